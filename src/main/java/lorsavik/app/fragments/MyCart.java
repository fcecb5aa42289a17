/*
 * Shows the retailer's cart as one row per distributor, lets the user tick distributors and place
 * orders for them together or one at a time, and searches across products already in the cart.
 * Requests that answer through getData() go out via AsyncTaskService, the inner AsyncTask classes
 * post forms through UrlPostConnect, and comments use one Retrofit call. After most successful
 * changes the code reloads the whole cart through myCartInfo(), which rebuilds the rows and the
 * selection. The ticked distributors live in arrayDistributors and the three selected* counters,
 * and a deduplicated copy is kept in shared preferences so ticks survive a reload. clickFlag
 * blocks a second row action while one is pending and is cleared when a request answers or its
 * dialog is dismissed.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lorsavik.app.R;
import lorsavik.app.activity.AddProductToCart;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.MyCartDetails;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.ReviewDitributorBean;
import lorsavik.app.bean.SalesRepBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.retrofit.ApiClient;
import lorsavik.app.retrofit.ApiInterface;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DoubleRound;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.RetrofitErrors;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Cart screen that lists the cart grouped by distributor. Every AsyncTaskService request started
 * here reports back through getData(), which picks its branch from apiFlag: 1 is the sales rep
 * list, 2 is deleting one distributor's products, 3 is the cart count, 4 is the product search and
 * 5 is the cart review. Each request queues its apiFlag in sentFlags, and getData() reads each
 * response by the flag of the request that answered.
 */
public class MyCart extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    /**
     * cartRecyclerView sits inside pullToRefresh, and the two are swapped with searchRecyclerView:
     * while a search of three or more characters is active the refresh layout is hidden and the
     * search results are shown in its place.
     */
    public RecyclerView cartRecyclerView, searchRecyclerView;
    /**
     * Rebuilt from scratch on every cart review answer and sorted by name. getData() also removes
     * one entry from it by arrayDistributorLisPos after a successful delete, before reloading.
     */
    public ArrayList<ReviewDitributorBean> mList;
    public TextView placeOrderAll, tvOrderTotal, tvStatus, tvNoProductData, searchProductIcon, closeProductIcon, cartEmpty, tvItems, tvDistributors;
    /**
     * apiFlag is set just before each AsyncTaskService request and then overwritten in getData()
     * by the flag polled from sentFlags. flag is 0 when the sales rep radio is chosen and 1 for
     * counter sale, and is sent as the counter_sale value by AddOREditSalesRep.
     */
    public int apiFlag, flag;
    /**
     * Flags of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * Ids of the distributors ticked for a combined order, in tick order. PlaceAllOrders joins
     * them into the dist_checked parameter, and each change is written to preferences as a
     * HashSet, so the saved copy never holds an id twice.
     */
    public ArrayList<String> arrayDistributors = new ArrayList<>();
    public MyCartAdapter cartListAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * dialog is shared by several popups; each new popup replaces the reference, and a successful
     * delete answer dismisses whichever dialog it holds at that moment. commentDialog is used only
     * by the comment editor and its Retrofit callback.
     */
    public Dialog dialog, commentDialog;
    /**
     * salesrepID holds the id picked in the sales rep list and is "" when none is picked. distID
     * remembers which distributor the pending sales rep list request was for, so the answer can
     * open the popup for that distributor.
     */
    public String salesrepID = "", distID = "";
    public EditText productSearch;
    public ProgressBar loadingPb, searchPb1;
    public ArrayList<SalesRepBean> arrayList;
    public SwipeRefreshLayout pullToRefresh;
    /**
     * salesRepSelectedPos is -1 when no sales rep is selected. arrayDistributorLisPos is the cart
     * row waiting to be deleted, and stays -1 until a delete is confirmed.
     */
    public int salesRepSelectedPos = -1, arrayDistributorLisPos = -1;
    /**
     * 0 means no row action is pending and 1 means one is. Status taps do nothing while it is 1;
     * each path that opens no request or closes its dialog sets it back to 0.
     */
    public int clickFlag = 0;
    public ArrayList<ProductsBean> productList;
    public TextView title, back, plus, newOrderLytText1, newOrderLytText2;
    public LinearLayout search_layout, bottomDetailsLyt, byDistLyt, byProductLyt, placeSelectedLyt;
    public FrameLayout newOrderFrameLyt;
    public LinearLayout newOrderLinearLyt;
    public RelativeLayout relativeLyt;
    public SalesRepAdapter nAdapter;
    public String TAG = MyCart.class.getSimpleName();
    public ArrayList<SalesRepBean> searchArrayList;
    /**
     * selectedItems, selectedDist and selectedPrice describe only the ticked distributors; they
     * are filled while a review answer is parsed and moved up or down as boxes are ticked.
     */
    public int selectedItems = 0;
    public int selectedDist = 0;
    public double selectedPrice = 0.0;
    public TextView tvSelectedItems, tvSelectedDist, tvSelectedTotal;

    /**
     * Single-choice list of sales reps for the assign popup. Which radio is checked comes from the
     * shared salesRepSelectedPos, and a tap stores both the position and the rep's id in the
     * fragment's fields.
     */
    public class SalesRepAdapter extends RecyclerView.Adapter<SalesRepAdapter.MyViewHolder> {

        public LayoutInflater inflater;
        public List<SalesRepBean> settingsList;

        public SalesRepAdapter(List<SalesRepBean> settingsList) {
            this.settingsList = settingsList;
        }

        @NonNull
        @Override
        public SalesRepAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salesrep_adapter, parent, false);

            return new SalesRepAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final SalesRepAdapter.MyViewHolder holder, final int position) {
            final SalesRepBean selectedProduct = settingsList.get(position);

            holder.name.setText(selectedProduct.getName() + ", " + selectedProduct.getMobile());
            // The checked state is recomputed on every bind from salesRepSelectedPos, so a
            // recycled holder never keeps the check of the row it showed before.
            holder.name.setChecked(position == salesRepSelectedPos);

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SalesRepBean selectedProduct = settingsList.get(position);
                    // Refreshing every row is what clears the radio of the previously chosen rep,
                    // since each bind compares its position with the new selection.
                    salesRepSelectedPos = position;
                    salesrepID = selectedProduct.getId();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public RadioButton name;

            public MyViewHolder(View itemView) {
                super(itemView);

                name = (RadioButton) itemView.findViewById(R.id.name);
            }
        }
    }

    /**
     * Resets only the three counters; arrayDistributors and the text of the selected-totals views
     * are left as they are.
     */
    private void clearAllSelectedQty() {
        selectedDist = 0;
        selectedItems = 0;
        selectedPrice = 0.0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_cart, null);

        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks this screen as viewed in analytics each time it comes to the front, using the
        // class name as both screen and item name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }

        // Runs the search again if results are on screen, so quantities changed on another screen
        // show up on return.
        if (searchRecyclerView.getVisibility() == View.VISIBLE) {
            searchAPI(searchPb1);
        }

        // MyCartDetails sets this static flag; the cart is reloaded once and the flag reset so
        // later resumes do not reload again.
        if (MyCartDetails.isFromCartDetails) {
            myCartInfo(loadingPb);
            MyCartDetails.isFromCartDetails = false;
        }
    }

    /**
     * Binds the views, registers this fragment as click handler, and starts the first cart load
     * and the search watcher. The preferences instance must be assigned before myCartInfo() runs,
     * because the request URL and parameters read the retailer and user ids from it.
     */
    public void initUI(View Mview) {
        placeOrderAll = (TextView) Mview.findViewById(R.id.placeOrder);
        cartRecyclerView = (RecyclerView) Mview.findViewById(R.id.listview);
        title = (TextView) Mview.findViewById(R.id.title);
        cartEmpty = (TextView) Mview.findViewById(R.id.cartEmpty);
        pullToRefresh = (SwipeRefreshLayout) Mview.findViewById(R.id.pullToRefresh);
        newOrderFrameLyt = (FrameLayout) Mview.findViewById(R.id.newOrderFrameLyt);
        newOrderLinearLyt = (LinearLayout) Mview.findViewById(R.id.newOrderLinearLyt1);
        relativeLyt = (RelativeLayout) Mview.findViewById(R.id.relativeLyt1);
        newOrderLytText1 = (TextView) Mview.findViewById(R.id.newOrderLytText1);
        newOrderLytText2 = (TextView) Mview.findViewById(R.id.newOrderLytText2);
        byDistLyt = (LinearLayout) Mview.findViewById(R.id.newOrderLyt1);
        byProductLyt = (LinearLayout) Mview.findViewById(R.id.newOrderLyt2);
        plus = (TextView) Mview.findViewById(R.id.plus);
        tvItems = (TextView) Mview.findViewById(R.id.tvItems);
        tvDistributors = (TextView) Mview.findViewById(R.id.tvDistributors);
        tvOrderTotal = (TextView) Mview.findViewById(R.id.tvOrderTotal);
        loadingPb = (ProgressBar) Mview.findViewById(R.id.loadingPb);
        productSearch = (EditText) Mview.findViewById(R.id.productSearch);
        searchPb1 = (ProgressBar) Mview.findViewById(R.id.searchPb1);
        tvNoProductData = (TextView) Mview.findViewById(R.id.tvNoProductData);
        searchRecyclerView = (RecyclerView) Mview.findViewById(R.id.searchRecyclerView);
        searchProductIcon = (TextView) Mview.findViewById(R.id.searchProductIcon);
        closeProductIcon = (TextView) Mview.findViewById(R.id.closeProductIcon);
        search_layout = (LinearLayout) Mview.findViewById(R.id.search_layout);
        bottomDetailsLyt = (LinearLayout) Mview.findViewById(R.id.bottomDetailsLyt);
        placeSelectedLyt = (LinearLayout) Mview.findViewById(R.id.placeSelectedLyt);
        tvSelectedItems = (TextView) Mview.findViewById(R.id.tvSelectedItems);
        tvSelectedDist = (TextView) Mview.findViewById(R.id.tvSelectedDist);
        tvSelectedTotal = (TextView) Mview.findViewById(R.id.tvSelectedPrice);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        placeOrderAll.setOnClickListener(this);
        newOrderFrameLyt.setOnClickListener(this);
        newOrderLytText1.setOnClickListener(this);
        newOrderLytText2.setOnClickListener(this);
        byDistLyt.setOnClickListener(this);
        byProductLyt.setOnClickListener(this);
        closeProductIcon.setOnClickListener(this);

        // Sets the title shown by MainActivity through its static TextView.
        MainActivity.title.setText("Cart");

        myCartInfo(loadingPb);
        searchProducts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.placeOrder:
                // The combined order is only sent when no load is running; loadingPb is shown for
                // the whole time a cart or order request is open.
                if (loadingPb.getVisibility() == View.GONE) {
                    if (arrayDistributors.size() > 0) {
                        // Permissions returns the granted permission names; the order is refused
                        // unless the placeOrder string resource is among them.
                        if (!Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.placeOrder))) {
                            Toast.makeText(getActivity(), "Sorry you don't have permissions to place an order", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("Clicked 2", "Clicked selected button already");
                            new PlaceAllOrders().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No distributor selected", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("ProgressBar", "Loading progress bar is visible to api");
                }
                break;
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                productSearch.setText("");
                tvNoProductData.setVisibility(View.GONE);
                searchRecyclerView.setVisibility(View.GONE);
                pullToRefresh.setVisibility(View.VISIBLE);
                break;
            case R.id.newOrderFrameLyt:
                // A rotation of 45 degrees marks the new-order menu as open, so this tap closes
                // it; otherwise it is opened with a tinted overlay.
                if (plus.getRotation() == 45f) {
                    plus.setRotation(0);
                    newOrderLinearLyt.setVisibility(View.GONE);
                    relativeLyt.setBackgroundColor(0);
                    relativeLyt.setBackgroundColor(0);
                } else {
                    plus.setRotation(45);
                    newOrderLinearLyt.setVisibility(View.VISIBLE);
                    relativeLyt.setBackgroundColor(getResources().getColor(R.color.blue_transperency));
                    // While the menu is open, any touch on the overlay closes it and removes this
                    // listener; returning true consumes that touch so it reaches no view below.
                    relativeLyt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            relativeLyt.setOnTouchListener(null);
                            plus.setRotation(0);
                            newOrderLinearLyt.setVisibility(View.GONE);
                            relativeLyt.setBackgroundColor(0);
                            relativeLyt.setBackgroundColor(0);

                            return true;
                        }
                    });
                }
                break;
            // Both the by-distributor block and its label open the distributor flow; both the
            // by-product block and its label open the product flow.
            case R.id.newOrderLyt1:
            case R.id.newOrderLytText1:
                moveToNewOrderByDistributor();
                break;
            case R.id.newOrderLyt2:
                moveToNewOrderByProduct();
                break;
            case R.id.newOrderLytText2:
                moveToNewOrderByProduct();
                break;
        }
    }

    /**
     * Restarts MainActivity on tab "0" and finishes the current host activity, so the cart screen
     * is not left on the back stack.
     */
    public void backToMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tab", "0");
        startActivity(intent);
        (getActivity()).finish();
    }

    /**
     * Sends a connect request to one distributor with the given party code. Its answer clears
     * clickFlag and hides the progress bar whatever the outcome, and a response that
     * UrlPostConnect can parse triggers a full cart reload so the new connection status appears.
     */
    public class RequestConnect extends AsyncTask<String, String, String> {

        public String partyCode, distributorID;

        public RequestConnect(String distributorID, String partyCode) {
            this.distributorID = distributorID;
            this.partyCode = partyCode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", "" + mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("retailer_id", "" + mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("dist_customer_code", partyCode)
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.PLACE_ORDER_DISCONNECT, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            clickFlag = 0;
            loadingPb.setVisibility(View.GONE);
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                Log.e("connect res", "" + result);
                myCartInfo(loadingPb);

            }
        }
    }

    /**
     * Clears the local selection and asks the server for the cart review, which getData() handles
     * as flag 5. The parameter is the progress bar handed to AsyncTaskService; the swipe refresh
     * passes null so only the refresh spinner shows. Offline, nothing is cleared and a no-network
     * alert is shown instead.
     */
    public void myCartInfo(final ProgressBar pullToRefresh) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            // The selection is emptied before the request because the flag 5 answer rebuilds
            // arrayDistributors and the counters from the ids saved in preferences; keeping the
            // old entries would add every id twice.
            arrayDistributors.clear();
            clearAllSelectedQty();
            checkSelectedCount();

            apiFlag = 5;

            final Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

            String url = Common.BASEURL + Common.REVIEW_ORDER;

            // The retailer id is appended directly to the REVIEW_ORDER path, with no separator
            // added here.
            url = url + "" + mAppSharedPreferences.getRetailerID() + "";

            Log.e("url", url + builder);

            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url, builder, "", pullToRefresh);
            asyncTaskService.execute();
            // Adding the flag after execute() still comes before getData(): the answer is
            // delivered on the main thread, which is busy running this method until it returns.
            sentFlags.add(apiFlag);
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Shows the bar for placing the selected orders only while at least one distributor is ticked.
     */
    public void checkSelectedCount() {
        if (arrayDistributors.size() > 0) {
            placeSelectedLyt.setVisibility(View.VISIBLE);
        } else {
            placeSelectedLyt.setVisibility(View.GONE);
        }
    }

    /**
     * Places orders for every ticked distributor in one request and shows a per-distributor
     * summary. Distributors whose order went through are removed from the saved selection; the
     * rest stay ticked after the reload that follows the summary.
     */
    public class PlaceAllOrders extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            // ArrayList.toString() gives text such as "[12, 7]"; removing both brackets leaves
            // "12, 7", which is sent as dist_checked. An empty list ends as "".
            String array = "";

            if (arrayDistributors.toString().contains("[")) {
                array = arrayDistributors.toString().replace("[", "");
            }
            if (array.contains("]")) {
                array = array.replace("]", "");
            }

            Log.e("array ", "" + array);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", "" + mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("dist_checked", array)
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

            String url = Common.BASEURL + Common.PLACE_ALL_ORDER;

            url = url + mAppSharedPreferences.getRetailerID();

            return UrlPostConnect.sendPost(getActivity(), url, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingPb.setVisibility(View.GONE);

            // The raw result is checked against the texts "Network error" and "Timeout" before any
            // JSON parsing, giving a no-network alert and a timeout toast.
            if (!result.equals("Network error")) {
                if (!result.equals("Timeout")) {
                    Log.e("place all order res", "\"place all order res" + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // With status "true" and an errors key, the answer carries both failures
                        // and successes, each listed with its distributor name. Without that key
                        // only the server message is toasted and no selection is changed.
                        if (jsonObject.getString("status").equals("true")) {
                            if (jsonObject.has("errors")) {
                                JSONArray errorsArray = jsonObject.getJSONArray("errors");
                                JSONArray placedArray = jsonObject.getJSONArray("placed");

                                Log.e("place all order res", "\"place all order res" + jsonObject.getString("message"));

                                String errors = "";

                                for (int i = 0; i < errorsArray.length(); i++) {
                                    JSONObject object = errorsArray.getJSONObject(i);
                                    // Each failure becomes a colored HTML block: distributor name
                                    // in the primary color, the message in red, and the error text
                                    // in brackets on the next line.
                                    errors += "<font color=" + ContextCompat.getColor(getActivity(), R.color.colorPrimary) + "><br/>" + object.optString("distributor_name") + "</font><font color=" + ContextCompat.getColor(getActivity(), R.color.red_error) + "> - " + object.optString("msg") + "</font><font color=" + ContextCompat.getColor(getActivity(), R.color.colorPrimary) + "><br/>(" + object.optString("error") + ")<br/></font>";
                                    Log.e("errors", errors);
                                }

                                for (int i = 0; i < placedArray.length(); i++) {
                                    JSONObject object = placedArray.getJSONObject(i);
                                    // Successes reuse the same errors string, appended after all
                                    // failures, with the message in green, so the popup lists
                                    // every distributor in one scrollable text.
                                    errors += "<font color=" + ContextCompat.getColor(getActivity(), R.color.colorPrimary) + "><br/>" + object.optString("distributor_name") + "</font><font color=" + ContextCompat.getColor(getActivity(), R.color.status_green) + "> - " + object.optString("msg") + "<br/></font>";
                                    Log.e("errors", errors);

                                    // The placed distributor is dropped from the saved selection.
                                    // The remaining ids are stored again as a set, and when none
                                    // remain null is stored instead of an empty set.
                                    if (mAppSharedPreferences.getCartSelectedDist() != null) {
                                        ArrayList<String> selectedDist = new ArrayList<>();
                                        selectedDist.addAll(mAppSharedPreferences.getCartSelectedDist());
                                        if (selectedDist.contains(object.optString("distributor_id"))) {
                                            selectedDist.remove(object.optString("distributor_id"));
                                            Set<String> uniqueValues = new HashSet<>();
                                            uniqueValues.addAll(selectedDist);
                                            Log.e("selectedDist", uniqueValues.toString() + "     " + selectedDist.toString());
                                            if (uniqueValues.size() > 0) {
                                                mAppSharedPreferences.setCartSelectedDist(uniqueValues);
                                            } else {
                                                mAppSharedPreferences.setCartSelectedDist(null);
                                            }
                                        }
                                    }
                                }

                                showErrorsPopup(errors);
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A failed answer carrying user_status ends the session through
                            // ForceLogout; any other failure only shows the server message.
                            if (jsonObject.has("user_status")) {
                                Log.e("user status", "" + jsonObject.getString("user_status"));
                                ForceLogout forceLogout = new ForceLogout();
                                forceLogout.forceLogout(getActivity());
                            } else {
                                ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("exception ", "" + e);
                    }
                } else {
                    ToastMessage.showCustomToast1(getActivity(), "Connection Timeout");
                }
            } else {
                AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
            }
        }

    }

    /**
     * Posts a party code for one distributor under the retailer, behind a cancelable progress
     * dialog. A "true" status toasts the message and reloads the cart; user_status in a failed
     * answer forces logout, and a JSON error is dropped without notice.
     */
    public class mapPartyCodeAyncTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        public String partyCode, distID;

        public mapPartyCodeAyncTask(String partyCode, String distID) {
            this.partyCode = partyCode;
            this.distID = distID;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("party_code", partyCode)
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", "" + mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addDistPartyCodeURL, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                Log.e("res", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));

                        myCartInfo(loadingPb);
                    } else {
                        if (jsonObject.has("user_status")) {
                            Log.e("user status", "" + jsonObject.getString("user_status"));
                            ForceLogout forceLogout = new ForceLogout();
                            forceLogout.forceLogout(getActivity());
                        } else {
                            ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Places the order for a single distributor by posting to PLACE_ORDER followed by the retailer
     * id, "/", and the distributor id, for example ".../55/12". The status view may be null when
     * this follows a sales rep assignment.
     */
    public class PlaceOrder extends AsyncTask<String, String, String> {

        public String distributorID;
        public TextView status;

        public PlaceOrder(String distributorID, TextView status) {
            this.distributorID = distributorID;
            this.status = status;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", "" + mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

            String url = Common.BASEURL + Common.PLACE_ORDER;

            url = url + mAppSharedPreferences.getRetailerID() + "/";

            url = url + distributorID;

            return UrlPostConnect.sendPost(getActivity(), url, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // clickFlag is cleared before the response is checked, so the row actions work again
            // even when the answer cannot be parsed.
            clickFlag = 0;
            loadingPb.setVisibility(View.GONE);
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                Log.e("review res", "" + result);

                // The status view passed in is re-enabled once a parseable answer arrives; a null
                // view is skipped.
                if (status != null) {
                    status.setClickable(true);
                    status.setEnabled(true);
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Either outcome ends in a cart reload, through gotoCartPage() on success and
                    // refreshActivity() on failure, after the server message is toasted.
                    if (jsonObject.getString("status").equals("true")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        gotoCartPage();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        refreshActivity();
                    }
                } catch (Exception e) {
                    Log.e("exception ", "" + e);
                }
            }
        }
    }

    /**
     * Restarts MainActivity on tab "4" and finishes the host activity.
     */
    public void gotoPreviousPage() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tab", "4");
        startActivity(intent);
        (getActivity()).finish();
    }

    /**
     * Plays the rotate animation on the plus sign and fixes its rotation at 45 degrees so
     * onClick() sees the menu as open, then fades in the two option labels with separate
     * animations.
     */
    public void hideLayout() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_45);
        plus.startAnimation(rotate);
        plus.setRotation(45.0F);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        newOrderLytText1.startAnimation(fadeIn);
        Animation fadeIn1 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in1);
        newOrderLytText2.startAnimation(fadeIn1);
    }

    /**
     * Copies the row's details into preferences before opening MyCartDetails. The text "null" is
     * stored in place of the connection status when it is blank or the distributor is inactive,
     * locked or disabled.
     */
    public void moveToCartDetailsPage(ReviewDitributorBean bean) {
        Intent intent = new Intent(getActivity(), MyCartDetails.class);

        mAppSharedPreferences.setStatus(bean.getStatus().equals("") || bean.getDistributorStatus().equals("0") || bean.getDistributorLocked().equals("1") || bean.getDistributorDisabled().equals("1") ? "null" : bean.getStatus());
        mAppSharedPreferences.setDistributorName(bean.getName());
        mAppSharedPreferences.setDistributorID(bean.getID());
        mAppSharedPreferences.setSalesRepUserID(bean.getSalesRepUserId());
        mAppSharedPreferences.setSalesPersonCounterSale(bean.getSalesPersonCounterSale());

        startActivity(intent);
    }

    /**
     * Updates the selected bar from the current list, then reloads, which clears the selection and
     * rebuilds it from the saved ids.
     */
    public void gotoCartPage() {
        checkSelectedCount();
        myCartInfo(loadingPb);
    }

    /**
     * checkSelectedCount() runs here and again inside gotoCartPage(); the reload itself is
     * identical to gotoCartPage().
     */
    public void refreshActivity() {
        checkSelectedCount();
        gotoCartPage();
    }

    @Override
    public void getData(String result) {
        // The flag of the oldest open request is taken first. If the queue is empty, apiFlag keeps
        // whatever value was set last.
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        Log.e("response - ", "" + result);
        // Any answer, even null, clears clickFlag, so a failed request still frees the row
        // actions.
        clickFlag = 0;
        if (result != null) {
            try {
                // JSONTokener.nextValue() reveals the top-level type; only a JSON object is
                // handled, so an array or plain value falls through every branch and nothing is
                // shown.
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (apiFlag == 1) {
                        // tvStatus is the row button stored by getSalesRepsList(); it is enabled
                        // again before the result is checked.
                        tvStatus.setEnabled(true);
                        tvStatus.setClickable(true);
                        if (jsonObject.getString("status").equals("true")) {
                            popUpAddSalesRep(distID, result);
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (apiFlag == 2) {
                        // On success the open dialog is closed and the row removed at once, and
                        // then the cart is reloaded, which replaces the list and totals.
                        if (jsonObject.getString("status").equals("true")) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            // A recorded position of -1 or an empty list skips both the removal
                            // and the reload.
                            if (arrayDistributorLisPos != -1 && mList.size() > 0) {
                                mList.remove(arrayDistributorLisPos);

                                if (cartListAdapter != null)
                                    cartListAdapter.notifyDataSetChanged();
                                myCartInfo(loadingPb);
                            }
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (apiFlag == 3) {
                        if (jsonObject.getString("status").equals("true")) {
                            // Updates the cart badge that MainActivity exposes as a static view.
                            MainActivity.count.setText(jsonObject.getString("cart_count"));
                        }
                    } else if (apiFlag == 4) {
                        Log.e("asfsafasfa-", "" + apiFlag);
                        if (jsonObject.getString("status").equals("true")) {
                            try {
                                productList = new ArrayList<>();

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // An empty data array shows the no-results text instead of the
                                // list, while the cart list stays hidden.
                                if (jsonArray.length() == 0) {
                                    tvNoProductData.setVisibility(View.VISIBLE);
                                    searchRecyclerView.setVisibility(View.GONE);
                                } else {
                                    tvNoProductData.setVisibility(View.GONE);
                                    searchRecyclerView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject childObject = jsonArray.getJSONObject(i);

                                        ProductsBean bean = new ProductsBean();
                                        bean.setID(childObject.optString("id"));
                                        bean.setProductID(childObject.optString("product_id"));
                                        bean.setProductName(childObject.optString("value"));
                                        bean.setPackSize(childObject.optString("pack_size"));
                                        bean.setDistributor(childObject.optString("distributor"));
                                        bean.setDistributorID(childObject.optString("distributor_id"));
                                        bean.setDistributorStatus(childObject.optString("distributor_status_id"));
                                        bean.setQty(childObject.optString("quantity"));
                                        // Location is built from dist_location and dist_city
                                        // joined by ", ", for example "Market Road, Pune".
                                        bean.setLocation(childObject.optString("dist_location") + ", " + childObject.optString("dist_city"));
                                        bean.setMFR(childObject.optString("manufacturer"));
                                        bean.setOffer(childObject.optString("offer"));
                                        bean.setPTR(childObject.optString("ptr"));
                                        bean.setMRP(childObject.optString("mrp"));
                                        bean.setStock(childObject.optString("stock_limit"));
                                        bean.setFreeQty(childObject.optString("free_quantity"));
                                        bean.setRate(childObject.optString("net_rate"));
                                        bean.setTotal(childObject.optString("total"));
                                        bean.setPageFlag(childObject.optString("page_flag"));
                                        bean.setStockDisplay(childObject.optString("display_stock"));
                                        bean.setOrderDate(childObject.optString("datetime"));

                                        productList.add(bean);
                                    }

                                    // A new single-column layout manager and adapter are set on
                                    // each answer, replacing the earlier results.
                                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                                    searchRecyclerView.setLayoutManager(mLayoutManager);

                                    ProductsSearchAdapter productsSearchAdapter = new ProductsSearchAdapter(productList);
                                    searchRecyclerView.setAdapter(productsSearchAdapter);
                                }
                            } catch (Exception e) {
                                Log.e("Exception ", "" + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            // In this branch user_status is only logged, unlike the cart and order
                            // answers, which force a logout; other failures toast the msg field.
                            if (jsonObject.has("user_status")) {
                                Log.e("user status", "" + jsonObject.getString("user_status"));
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (apiFlag == 5) {
                        double cartTotal = 0.0;
                        // The swipe spinner is stopped before parsing, so a failed or malformed
                        // answer does not leave it spinning.
                        pullToRefresh.setRefreshing(false);

                        try {
                            if (jsonObject.getString("status").equals("true")) {
                                MainActivity.count.setText(jsonObject.getString("cart_count"));

                                JSONArray distributorsArray = jsonObject.getJSONArray("distributors");

                                // Totals are built as HTML with numeric color values taken from
                                // resources, then rendered by Html.fromHtml.
                                String itemsText = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Total Items:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + jsonObject.optString("cart_count") + "</b>";

                                String distributorsText = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Total Distributors:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + distributorsArray.length() + "</b>";

                                tvItems.setText(Html.fromHtml(itemsText));

                                tvDistributors.setText(Html.fromHtml(distributorsText));

                                // The verified status stored here decides later whether tapping
                                // "Place order" on a row sends the order or opens the contact
                                // popup.
                                mAppSharedPreferences.setRetailerVerifiedStatus(jsonObject.optString("verified_status"));

                                // With no distributors the empty message replaces the search bar
                                // and bottom totals.
                                if (distributorsArray.length() == 0) {
                                    cartEmpty.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    bottomDetailsLyt.setVisibility(View.GONE);
                                } else {
                                    cartEmpty.setVisibility(View.GONE);
                                    search_layout.setVisibility(View.VISIBLE);
                                    bottomDetailsLyt.setVisibility(View.VISIBLE);
                                }

                                // Counters are reset before the loop because every restored tick
                                // below adds to them.
                                mList = new ArrayList<>();
                                clearAllSelectedQty();
                                List<String> list = new ArrayList<>();

                                // Saved ids from preferences are the source of truth for which
                                // rows start ticked after a reload.
                                if (mAppSharedPreferences.getCartSelectedDist() != null) {
                                    list.addAll(mAppSharedPreferences.getCartSelectedDist());
                                }

                                for (int i = 0; i < distributorsArray.length(); i++) {
                                    JSONObject object = distributorsArray.getJSONObject(i);
                                    ReviewDitributorBean bean = new ReviewDitributorBean();
                                    bean.setID(object.getString("distributor_id"));
                                    bean.setName(object.getString("distributor_name"));
                                    bean.setStatus(object.getString("connection_status"));
                                    bean.setStatusName(object.getString("status_name"));
                                    bean.setTotal(object.getString("total"));
                                    bean.setTotalProducts(object.getString("total_product"));
                                    bean.setSalesRepUserId(object.getString("salesrep_user_id"));
                                    bean.setSalesPersonName(object.getString("sales_rep_name"));
                                    bean.setSalesPersonMobile(object.getString("sales_rep_mobile"));
                                    bean.setSalesPersonCounterSale(object.getString("counter_sale"));
                                    bean.setPartyName(object.getString("party_name"));
                                    bean.setPartyCode(object.getString("party_code"));

                                    // A saved id ticks the row and adds to the counters. Two saved
                                    // rows with total_product 3 and 5 and totals 100.5 and 200
                                    // give selectedDist 2, selectedItems 8 and selectedPrice
                                    // 300.5.
                                    if (list.size() > 0 && list.contains(object.getString("distributor_id"))) {
                                        bean.setCheckedValue("1");
                                        selectedDist++;
                                        selectedItems += Integer.parseInt(bean.getTotalProducts());
                                        selectedPrice += Double.parseDouble(bean.getTotal());
                                        arrayDistributors.add(object.getString("distributor_id"));
                                    } else {
                                        bean.setCheckedValue("0");
                                    }

                                    // Called per row, so the selected bar appears as soon as one
                                    // restored id has been added.
                                    checkSelectedCount();

                                    bean.setOwnerNumber(object.getString("owner_mobile"));
                                    bean.setPrimaryNumber(object.getString("primary_contact"));
                                    bean.setOtherNumbers(object.getString("additional_phones"));
                                    bean.setShowDialIcon(object.optString("show_dist_phone"));
                                    bean.setMinimumOrderAmt(object.optString("minimum_order_amt"));
                                    bean.setDistributorStatus(object.optString("distributor_status"));
                                    bean.setDistributorLocked(object.optString("dist_is_locked"));
                                    bean.setDistributorDisabled(object.optString("dist_is_disabled"));
                                    bean.setComment(object.optString("additional_info"));

                                    bean.setClosedStatus(object.optString("close_status"));
                                    bean.setClosedFrom(object.optString("close_from"));
                                    bean.setClosedto(object.optString("close_to"));
                                    bean.setClosedText(object.optString("close_text"));

                                    // cartTotal sums every distributor, ticked or not. A total
                                    // that is not a number throws, and the catch below then stops
                                    // the whole rebuild.
                                    cartTotal = cartTotal + Double.valueOf(object.optString("total"));

                                    mList.add(bean);
                                }

                                String total = Wrapper.decimalFormateAfterZero(String.valueOf(cartTotal));

                                String totalStr = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Total:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + CommonUtil.getIndianCurrencyWithoutDecimal1(total) + "</b>";

                                tvOrderTotal.setText(Html.fromHtml(totalStr));

                                // Sorting happens after the totals are summed, so it changes only
                                // the row order.
                                mList = Wrapper.sortMyCartArrayListByAlphabet(mList);

                                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                                cartRecyclerView.setLayoutManager(mLayoutManager);

                                cartListAdapter = new MyCartAdapter(mList);
                                cartRecyclerView.setAdapter(cartListAdapter);

                                // Swipe refresh passes a null progress bar so only the swipe
                                // spinner shows; the spinner is stopped again when the next review
                                // answer arrives.
                                pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        myCartInfo(null);
                                    }
                                });
                            } else {
                                if (jsonObject.has("user_status")) {
                                    Log.e("user status", "" + jsonObject.getString("user_status"));
                                    ForceLogout forceLogout = new ForceLogout();
                                    forceLogout.forceLogout(getActivity());
                                } else {
                                    ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exception ", "" + e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * Binds one cart row per distributor: name and closed notice, status button, minimum order
     * hint, sales rep line, totals, the menu button and the tick box that drives the combined
     * order. Listeners read the row from mainList again at click time.
     */
    public class MyCartAdapter extends RecyclerView.Adapter<MyCartAdapter.MyViewHolder> {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        public String statusName = "";
        public List<ReviewDitributorBean> mainList;

        public MyCartAdapter(List<ReviewDitributorBean> mainList) {
            this.mainList = mainList;
        }

        /**
         * Returning the position as the view type makes RecyclerView reuse a holder only for the
         * same position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public MyCartAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_cart_adapter, parent, false);

            return new MyCartAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyCartAdapter.MyViewHolder holder, final int position) {
            final ReviewDitributorBean listData = mainList.get(position);

            holder.name1.setText(TextString.toCamelCase(listData.getName()));

            // A closed notice turns the name and notice dark red when close_status is "1" and
            // black otherwise; rows without a notice show the name in blue.
            if (!listData.getClosedText().equals("")) {
                holder.storeClosedText.setVisibility(View.VISIBLE);
                holder.storeClosedText.setText(listData.getClosedText());

                //storeClosed
                if (listData.getClosedStatus().equals("1")) {
                    holder.name1.setTextColor(getResources().getColor(R.color.red_dark));
                    holder.storeClosedText.setTextColor(getResources().getColor(R.color.red_dark));
                } else {
                    holder.name1.setTextColor(getResources().getColor(R.color.black));
                    holder.storeClosedText.setTextColor(getResources().getColor(R.color.black));
                }

            } else {
                holder.name1.setTextColor(getResources().getColor(R.color.blue));
                holder.storeClosedText.setVisibility(View.GONE);
            }

            Log.e("status ", "" + listData.getStatus());


            // Backgrounds and the divider are reset before the status branches, because a reused
            // holder still carries the styling from its last bind.
            holder.rightLyt.setBackgroundResource(0);
            holder.status.setBackgroundResource(0);
            holder.dropMore.setBackgroundResource(0);
            holder.rightLyt.setBackgroundResource(0);
            holder.viewLine.setVisibility(View.GONE);

            // The comment icon appears only for a real comment; both "" and the text "null" count
            // as none.
            if (!listData.getComment().equals("") && !listData.getComment().equals("null") && !listData.getComment().equals(null)) {
                holder.commentIcon.setVisibility(View.VISIBLE);
                holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReviewDitributorBean listData = mainList.get(position);
                        infoPopup(listData.getComment());
                    }
                });
            } else {
                holder.commentIcon.setVisibility(View.GONE);
            }

            // Inactive, locked or disabled distributors show a gray "Contact Distributor" and
            // their tick box is disabled, whatever the connection status.
            if (listData.getDistributorStatus().equals("0") || listData.getDistributorLocked().equals("1") || listData.getDistributorDisabled().equals("1")) {
                holder.status.setText("Contact Distributor");
                holder.rightLyt.setBackgroundResource(R.drawable.rounded_corner_gray_1);
                holder.status.setTextColor(getResources().getColor(R.color.gray_tint));
                holder.viewLine.setBackgroundResource(R.color.gray_tint);
                holder.dropMore.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray_tint), PorterDuff.Mode.MULTIPLY);
                holder.viewLine.setVisibility(View.VISIBLE);
                holder.name.setEnabled(false);
            } else {
                // Connection status codes: 1 allows ordering and ticking, 2, 3 and 13 offer
                // Re-connect, 0 means the request is pending, 4 is Contact Distributor, and the
                // text "null" offers Connect. Other numbers and a blank status change none of the
                // row's label, tick box or styling.
                if (!listData.getStatus().equals("")) {
                    if (!listData.getStatus().equals("null")) {
                        if (Integer.parseInt(listData.getStatus()) == 1) {
                            holder.status.setText("Place order");
                            holder.rightLyt.setBackgroundResource(R.drawable.rounded_corner_blue_1);
                            holder.viewLine.setVisibility(View.VISIBLE);
                            holder.name.setEnabled(true);
                        } else if (Integer.parseInt(listData.getStatus()) == 2 || Integer.parseInt(listData.getStatus()) == 3 || Integer.parseInt(listData.getStatus()) == 13) {
                            holder.status.setText("Re-connect");
                            holder.rightLyt.setBackgroundResource(R.drawable.rounded_corner_blue_1);
                            holder.viewLine.setVisibility(View.VISIBLE);
                            holder.name.setEnabled(false);
                        } else if (Integer.parseInt(listData.getStatus()) == 0) {
                            holder.status.setText("Request Sent");
                            holder.dropMore.setBackgroundResource(R.drawable.rounded_corner_blue_1);
                            holder.rightLyt.setBackgroundResource(0);
                            holder.viewLine.setVisibility(View.GONE);
                            holder.name.setEnabled(false);
                        } else if (Integer.parseInt(listData.getStatus()) == 4) {
                            holder.status.setText("Contact Distributor");
                            holder.rightLyt.setBackgroundResource(R.drawable.rounded_corner_gray_1);
                            holder.viewLine.setBackgroundResource(R.color.gray_tint);
                            holder.status.setTextColor(getResources().getColor(R.color.gray_tint));
                            holder.viewLine.setVisibility(View.VISIBLE);
                            holder.name.setEnabled(false);
                        }
                    } else {
                        Log.e("status value: ", "--" + listData.getStatus());
                        holder.status.setText("Connect");
                        holder.rightLyt.setBackgroundResource(R.drawable.rounded_corner_blue_1);
                        holder.viewLine.setVisibility(View.VISIBLE);
                        holder.name.setEnabled(false);
                    }
                }
            }

            // The hint shows when the total is below the minimum: a total of 450 with a minimum of
            // 500 shows "* Minimum order value is" with the amount, while 500 and 500 hides it.
            if (!listData.getTotal().equals("null") && !listData.getMinimumOrderAmt().equals("null") && !listData.getMinimumOrderAmt().equals("null")) {
                if (Float.valueOf(listData.getTotal()) >= Float.valueOf(listData.getMinimumOrderAmt())) {
                    holder.minimumOrderValueHint.setVisibility(View.GONE);
                    holder.minimumOrderValueHint.setText("");
                } else {
                    holder.minimumOrderValueHint.setVisibility(View.VISIBLE);

                    String html = "<font color=" + ContextCompat.getColor(getActivity(), R.color.red_error) + ">* Minimum order value is <b>" + CommonUtil.getIndianCurrencyWithoutDecimal(listData.getMinimumOrderAmt()) + "</b></font>";

                    // Html.fromHtml with a mode flag exists only from Android N; older versions
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.minimumOrderValueHint.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.minimumOrderValueHint.setText(Html.fromHtml(html));
                    }
                }
            } else {
                holder.minimumOrderValueHint.setVisibility(View.GONE);
                holder.minimumOrderValueHint.setText("");
            }

            String salesRep = "";

            // A linked rep shows name and mobile, leaving out parts that are the text "null"; a
            // counter sale shows "Counter Sale"; with neither, the hint and name rows are set to
            // zero height.
            if (!listData.getSalesRepUserId().equals("null") && !listData.getSalesRepUserId().equals("")) {
                salesRep += TextString.toCamelCase(listData.getSalesPersonName().equals("null") ? "" : listData.getSalesPersonName());
                salesRep += listData.getSalesPersonMobile().equals("null") ? "" : ", " + listData.getSalesPersonMobile();
                holder.salesPersonName.setText(salesRep);
            } else if (listData.getSalesPersonCounterSale().equals("1")) {
                holder.salesPersonName.setText("Counter Sale");
            } else {
                holder.salesPersonHint.setText("");
                holder.salesPersonHint.setHeight(0);
                holder.salesPersonName.setHeight(0);
            }

            // The selected totals are redrawn on each bind while anything is ticked, so they match
            // the counters after a reload.
            if (arrayDistributors.size() > 0) {
                String total = Wrapper.decimalFormateAfterZero(String.valueOf(selectedPrice));
                String totalStr = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Order Total:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + CommonUtil.getIndianCurrencyWithoutDecimal1(total) + "</b>";
                String items = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Items:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + selectedItems + "</b>";
                String distributors = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Distributors:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + selectedDist + "</b>";


                tvSelectedTotal.setText(Html.fromHtml(totalStr));
                tvSelectedItems.setText(Html.fromHtml(items));
                tvSelectedDist.setText(Html.fromHtml(distributors));
            }

            holder.dropMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewDitributorBean listData = mainList.get(position);
                    showPopupMenu(listData, position, holder.dropMore);
                }
            });

            holder.total.setText(CommonUtil.getIndianCurrencyWithoutDecimal1(Wrapper.decimalFormateAfterZero(String.valueOf(listData.getTotal()))));
            holder.totalProducts.setText(listData.getTotalProducts());

            // Tap on the status button. Inactive rows only log. Otherwise one action may run at a
            // time: clickFlag is set to 1 first, and each path that neither starts a request nor
            // opens a dialog sets it back to 0.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewDitributorBean listData = mainList.get(position);

                    if (listData.getDistributorStatus().equals("0") || listData.getDistributorLocked().equals("1") || listData.getDistributorDisabled().equals("1")) {
                        Log.e("Distributor", "Locked/Inactive/Disabled");
                    } else {
                        if (clickFlag == 0) {
                            clickFlag = 1;
                            Log.e("Clicked1", "Clicked other buttons already " + clickFlag);


                            // A "null" status means no connection yet, so the party code popup
                            // opens with empty code and name.
                            if (listData.getStatus().equals("null")) {
                                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.retailerConnectToDistributor))) {
                                    popUpPartyAdd(listData.getID(), "", "");
                                } else {
                                    clickFlag = 0;
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else if (Integer.parseInt(listData.getStatus()) == 0) {
                                clickFlag = 0;
                                Log.e("Request sent", "clicked");
                            } else if (Integer.parseInt(listData.getStatus()) == 4) {
                                clickFlag = 0;
                                Log.e("Distributor", "Blocked");
                            } else if (Integer.parseInt(listData.getStatus()) == 1) {
                                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.placeOrder))) {
                                    // An order is sent only for a verified retailer, using the
                                    // status stored from the last review answer; others see the
                                    // contact popup.
                                    if (mAppSharedPreferences.getRetailerVerifiedStatus().equals("1"))
                                        new PlaceOrder(listData.getID(), holder.status).execute();
                                    else {
                                        clickFlag = 0;
                                        popUpNotVerified();
                                    }
                                } else {
                                    clickFlag = 0;
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to place an order", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Statuses not matched above (2, 3 and 13 among them) reopen the
                                // party code popup filled with the existing code and name.
                                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.retailerConnectToDistributor))) {
                                    popUpPartyAdd(listData.getID(), listData.getPartyCode(), listData.getPartyName());
                                } else {
                                    clickFlag = 0;
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Log.e("Clicked", "Clicked other buttons already");
                        }
                    }
                }
            });

            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewDitributorBean listData = mainList.get(position);
                    moveToCartDetailsPage(listData);
                }
            });

            // The listener is removed before the stored tick is applied, so restoring a row's
            // state does not run the handler and count it twice.
            holder.name.setOnCheckedChangeListener(null);

            if (listData.getCheckedValue() != null && !listData.getCheckedValue().equals("0")) {
                holder.name.setChecked(true);
            } else {
                holder.name.setChecked(false);
            }

            // Ticking adds the row's id, marks the bean, saves the deduplicated set and adds to
            // the counters: with 8 items selected, a row with total_product 4 raises the count to
            // 12 and the bar is redrawn.
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ReviewDitributorBean listData = mainList.get(position);

                    if (isChecked) {
                        arrayDistributors.add(listData.getID());
                        listData.setCheckedValue("1");
                        Set<String> uniqueValues = new HashSet<>();
                        uniqueValues.addAll(arrayDistributors);
                        mAppSharedPreferences.setCartSelectedDist(uniqueValues);
                        selectedDist++;
                        int totalItems = selectedItems;
                        selectedItems = Integer.parseInt(listData.getTotalProducts()) + totalItems;
                        selectedPrice += Double.parseDouble(listData.getTotal());

                        String total = Wrapper.decimalFormateAfterZero(String.valueOf(selectedPrice));
                        String totalStr = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Order Total:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + CommonUtil.getIndianCurrencyWithoutDecimal1(total) + "</b>";
                        String items = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Items:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + selectedItems + "</b>";
                        String distributors = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Distributors:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + selectedDist + "</b>";

                        tvSelectedTotal.setText(Html.fromHtml(totalStr));
                        tvSelectedItems.setText(Html.fromHtml(items));
                        tvSelectedDist.setText(Html.fromHtml(distributors));
                        System.out.println("added" + arrayDistributors + "-" + listData.getCheckedValue());
                    } else {
                        // Unticking removes the id and saves the set. While others stay ticked the
                        // row is subtracted; when none remain the counters are set to zero and the
                        // bar is then hidden.
                        arrayDistributors.remove(listData.getID());
                        listData.setCheckedValue("0");
                        Set<String> uniqueValues = new HashSet<>();
                        uniqueValues.addAll(arrayDistributors);
                        mAppSharedPreferences.setCartSelectedDist(uniqueValues);
                        if (arrayDistributors.size() > 0) {
                            selectedDist--;
                            selectedItems -= Integer.parseInt(listData.getTotalProducts());
                            selectedPrice -= Double.parseDouble(listData.getTotal());

                            String total = Wrapper.decimalFormateAfterZero(String.valueOf(selectedPrice));
                            String totalStr = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Order Total:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + CommonUtil.getIndianCurrencyWithoutDecimal1(total) + "</b>";
                            String items = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Items:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + selectedItems + "</b>";
                            String distributors = "<font color=" + ContextCompat.getColor(getActivity(), R.color.dark_gray) + ">Distributors:</font><font color=" + ContextCompat.getColor(getActivity(), R.color.black) + "><b> " + selectedDist + "</b>";

                            tvSelectedTotal.setText(Html.fromHtml(totalStr));
                            tvSelectedItems.setText(Html.fromHtml(items));
                            tvSelectedDist.setText(Html.fromHtml(distributors));
                        } else {
                            clearAllSelectedQty();
                        }

                        System.out.println("removed" + arrayDistributors);
                    }

                    checkSelectedCount();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mainList.size();
        }


        /**
         * Looks up each row view once per holder. delete and dial are found but no binding in this
         * adapter uses them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox name;
            public TextView name1, total, totalProducts, status, salesPersonName, salesPersonHint, minimumOrderValueHint, storeClosedText;
            public RelativeLayout lyt;
            public ImageView commentIcon, delete, dial, dropMore;
            public LinearLayout rightLyt;
            public View viewLine;

            public MyViewHolder(View itemView) {
                super(itemView);

                name = (CheckBox) itemView.findViewById(R.id.name);
                name1 = (TextView) itemView.findViewById(R.id.name1);
                status = (TextView) itemView.findViewById(R.id.status);
                total = (TextView) itemView.findViewById(R.id.total);
                totalProducts = (TextView) itemView.findViewById(R.id.totalProducts);
                lyt = (RelativeLayout) itemView.findViewById(R.id.lyt);
                salesPersonName = (TextView) itemView.findViewById(R.id.salesPersonName);
                salesPersonHint = (TextView) itemView.findViewById(R.id.salesRepHint);
                delete = (ImageView) itemView.findViewById(R.id.delete);
                dial = (ImageView) itemView.findViewById(R.id.dial);
                dropMore = (ImageView) itemView.findViewById(R.id.dropMore);
                minimumOrderValueHint = (TextView) itemView.findViewById(R.id.minimumOrderValueHint);
                rightLyt = (LinearLayout) itemView.findViewById(R.id.rightLyt);
                viewLine = (View) itemView.findViewById(R.id.viewLine);
                commentIcon = (ImageView) itemView.findViewById(R.id.commentIcon);
                storeClosedText = (TextView) itemView.findViewById(R.id.store_close_text);
            }
        }
    }

    /**
     * Shows the comment text in a full-screen-styled dialog with a transparent window background;
     * only the close button dismisses it.
     */
    public void infoPopup(String text) {
        final Dialog infodialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        // Window.setStatusBarColor exists from API 21 only, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            infodialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        infodialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title feature must be requested before content is set on the dialog, so this comes
        // before setContentView().
        infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_popup, null);

        TextView comment = (TextView) view.findViewById(R.id.title);
        TextView closePopup = (TextView) view.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);

        comment.setText(text);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.closePopup) {
                    infodialog.dismiss();
                }
            }
        });
        infodialog.setContentView(view);
        infodialog.show();
    }

    /**
     * Binds product search results and opens MyCartDetails for the tapped product, with the
     * product id in the intent and its distributor's name, id and status in preferences.
     */
    public class ProductsSearchAdapter extends RecyclerView.Adapter<ProductsSearchAdapter.MyViewHolder> {
        public List<ProductsBean> settingsList;
        public String statusName = "";

        public ProductsSearchAdapter(List<ProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @NonNull
        @Override
        public ProductsSearchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.previous_order_product_search_adapter, parent, false);

            return new ProductsSearchAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ProductsSearchAdapter.MyViewHolder holder, final int position) {
            final ProductsBean selectedProduct = settingsList.get(position);

            holder.orderInfo.setVisibility(View.GONE);

            String productName = selectedProduct.getProductName();
            // A pack size of "null" is shown as nothing; the product name and the text from
            // getProductSize are read as HTML.
            String packSize = selectedProduct.getPackSize().equals("null") ? "" : selectedProduct.getPackSize();
            String strPackSize = Wrapper.getProductSize(getActivity(), packSize);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvProductName.setText(Html.fromHtml(productName + strPackSize, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvProductName.setText(Html.fromHtml(productName + strPackSize));
            }

            holder.tvQty.setText(Wrapper.decimalFormat(selectedProduct.getQty()));

            // Free quantity and its "+" are hidden when the value is "", "0", "0.0" or "0.00".
            if (!(selectedProduct.getFreeQty().equals("0") || selectedProduct.getFreeQty().equals("0.0") || selectedProduct.getFreeQty().equals("0.00") || selectedProduct.getFreeQty().equals(""))) {
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(selectedProduct.getFreeQty());
            } else {
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                holder.tvFreeQty.setBackgroundResource(0);
            }

            holder.tvTotal.setText(selectedProduct.getTotal());

            // "Pharmaceutical" is shortened to "Pharma" before the case conversion.
            if (selectedProduct.getDistributor().contains("Pharmaceutical")) {
                holder.tvDistributor.setText(TextString.toCamelCase(selectedProduct.getDistributor().replace("Pharmaceutical", "Pharma")));
            } else {
                holder.tvDistributor.setText(TextString.toCamelCase(selectedProduct.getDistributor()));
            }

            new DoubleRound();

            holder.tvMRP.setText(selectedProduct.getMRP());

            // Rate stays blank for null, "null" in any case, empty text and any of the zero
            // spellings.
            if (selectedProduct.getRate() != null && !selectedProduct.getRate().equalsIgnoreCase("null") && !selectedProduct.getRate().equals("0.00") && !selectedProduct.getRate().equals("0") && !selectedProduct.getRate().equals("0.0") && !selectedProduct.getRate().equals("")) {
                holder.tvRate.setText(selectedProduct.getRate());
            } else {
                holder.tvRate.setText("");
            }

            holder.tvOFFER.setText(selectedProduct.getOffer());

            // An offer of "--" hides the offer and its label with INVISIBLE, so the row keeps its
            // layout space.
            if (selectedProduct.getOffer().equals("--")) {
                holder.tvOFFER.setVisibility(View.INVISIBLE);
                holder.tvOFFERName.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOFFER.setVisibility(View.VISIBLE);
                holder.tvOFFERName.setVisibility(View.VISIBLE);
                holder.tvOFFER.setText(selectedProduct.getOffer());
            }

            holder.adapterLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = settingsList.get(position);

                    Intent intent = new Intent(getActivity(), MyCartDetails.class);
                    intent.putExtra("productID", bean.getProductID());
                    // A blank distributor status is stored as the text "null", matching what
                    // moveToCartDetailsPage() stores for rows not ready to order.
                    mAppSharedPreferences.setStatus(bean.getDistributorStatus().equals("") ? "null" : bean.getDistributorStatus());
                    mAppSharedPreferences.setDistributorName(bean.getDistributor());
                    mAppSharedPreferences.setDistributorID(bean.getDistributorID());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvID, tvProductName, tvDistributor, tvQty, tvFreeQty, tvOrderDate, notAvailable, tvTotal, tvRate, tvMRP, tvOFFER, tvOFFERName, tvPlus;
            public ImageView tvDelete;
            public RelativeLayout adapterLyt;
            public LinearLayout lyt, freeQtyLyt, orderInfo;

            public MyViewHolder(View itemView) {
                super(itemView);

                tvProductName = (TextView) itemView.findViewById(R.id.productName);
                tvDistributor = (TextView) itemView.findViewById(R.id.distributor);
                tvQty = (TextView) itemView.findViewById(R.id.qty2);
                tvFreeQty = (TextView) itemView.findViewById(R.id.qty3);
                notAvailable = (TextView) itemView.findViewById(R.id.notAvailable);
                tvDelete = (ImageView) itemView.findViewById(R.id.remove);
                tvTotal = (TextView) itemView.findViewById(R.id.total);
                tvRate = (TextView) itemView.findViewById(R.id.rate);
                tvMRP = (TextView) itemView.findViewById(R.id.mrp);
                tvOFFER = (TextView) itemView.findViewById(R.id.offer);
                tvOFFERName = (TextView) itemView.findViewById(R.id.offerName);
                tvPlus = (TextView) itemView.findViewById(R.id.plus);
                tvOrderDate = (TextView) itemView.findViewById(R.id.tvOrderDate);
                freeQtyLyt = (LinearLayout) itemView.findViewById(R.id.freeQtyLyt);
                adapterLyt = (RelativeLayout) itemView.findViewById(R.id.adapterLyt);
                orderInfo = (LinearLayout) itemView.findViewById(R.id.orderInfo);
            }
        }
    }

    /**
     * Searches the cart with the current text; the term is URL-encoded, so "para cet" is sent as
     * "para%20cet". The answer is handled as flag 4 in getData(). The URL carries every parameter,
     * so no form builder is passed.
     */
    public void searchAPI(ProgressBar pullToRefresh) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            apiFlag = 4;

            String url = Common.BASEURL + "retailer/";

            url = url + mAppSharedPreferences.getRetailerID() + Common.searchCartProducts + "?user_id=" + mAppSharedPreferences.getUserID() + "&term=" + Uri.encode(productSearch.getText().toString());

            Log.e("url", url);

            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url, null, "", pullToRefresh);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the watcher that drives search: any text swaps the search icon for the close icon, and
     * each change with three or more characters sends a new search and hides the cart list.
     */
    public void searchProducts() {
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (productSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                }

                if (productSearch.getText().toString().length() > 2) {
                    searchAPI(searchPb1);
                    pullToRefresh.setVisibility(View.GONE);
                } else {
                    // Under three characters, results and the no-results text are hidden and the
                    // cart list is shown again.
                    tvNoProductData.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.GONE);
                    pullToRefresh.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeProductIcon.setOnClickListener(this);
    }

    /**
     * Shows the combined order summary in a dialog that only OK can close. The text scrolls for
     * long summaries.
     */
    public void showErrorsPopup(String errors) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_message1, null);
        dialog.setCancelable(false);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(Html.fromHtml(errors, Html.FROM_HTML_MODE_LEGACY));
        } else {
            title.setText(Html.fromHtml(errors));
        }

        title.setMovementMethod(new ScrollingMovementMethod());

        ok
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ok:
                                dialog.dismiss();
                                // The local selection is cleared before the reload; the reload
                                // itself clears it only when online, so this also covers the
                                // offline case.
                                arrayDistributors.clear();
                                refreshActivity();
                                break;
                        }
                    }
                });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * One dialog handles adding, editing and deleting a distributor comment. deleteFlag 1 hides
     * the text field and labels the button "Delete"; otherwise it reads "Add" when no comment
     * exists and "Update" when one does.
     */
    public void commentPopup(String distributorID, String distributorName, String distComment, int deleteFlag) {
        commentDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            commentDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        commentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_comment, null);
        commentDialog.setCancelable(false);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        EditText etComment = (EditText) view.findViewById(R.id.etComment);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);

        String text;

        if (deleteFlag == 1) {
            titleView.setText("Do you want to delete comment ?");
            etComment.setText("");
            etComment.setVisibility(View.GONE);
            text = "Delete";
        } else {
            if (distComment.equals("") || distComment.equals("null") || distComment.equals(null)) {
                titleView.setText("Add comment for " + distributorName);
                etComment.setText("");
                text = "Add";
            } else {
                titleView.setText("Edit comment for " + distributorName);
                etComment.setText(distComment);
                text = "Update";
            }
        }

        update.setText(text);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.update:
                        // Add and Update refuse an empty comment. Delete sends the field's text,
                        // which was set to "" above, so a delete is an empty comment through the
                        // same API.
                        if (update.getText().toString().equalsIgnoreCase("Add") || update.getText().toString().equalsIgnoreCase("Update")) {
                            if (etComment.getText().toString().isEmpty()) {
                                ToastMessage.displayCustomToast(getActivity(), "Please add any comment");
                            } else {
                                addCommentApi(loadingPb, distributorID, etComment.getText().toString());
                            }
                        } else {
                            addCommentApi(loadingPb, distributorID, etComment.getText().toString());
                        }
                        break;
                    case R.id.cancel:
                        commentDialog.dismiss();
                        break;
                }
            }
        };

        update.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        commentDialog.setContentView(view);
        commentDialog.show();
    }

    /**
     * Saves a comment through Retrofit using the popup's own progress bar. Retrofit delivers the
     * callback on the main thread, so views are updated there directly.
     */
    public void addCommentApi(final ProgressBar loadingPb, String distributorId, String comment) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            loadingPb.setVisibility(View.VISIBLE);

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<ResponseBody> call = apiService.cartAddComment(mAppSharedPreferences.getRetailerID(), distributorId, mAppSharedPreferences.getUserID(), comment);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            // The body can be read only once, so it is kept in a local before
                            // parsing.
                            String res = response.body().string();
                            Log.e("res", "" + res);

                            JSONObject jsonObject = new JSONObject(res);

                            // On success the comment dialog closes and the cart reloads to show
                            // the new comment icon state.
                            if (jsonObject.optString("status").equals("true")) {
                                if (commentDialog != null) {
                                    commentDialog.dismiss();
                                }

                                myCartInfo(loadingPb);
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-2xx responses go to RetrofitErrors, which shows the messages.
                        RetrofitErrors retrofitErrors = new RetrofitErrors(getActivity(), response);
                        retrofitErrors.showMessages();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before deleting all cart products of one distributor. OK marks the row position and
     * sends the request as flag 2 with the dialog's progress bar; the dialog stays open until a
     * successful answer closes it from getData().
     */
    public void deleteDistributorProducts(final int pos, String distributorID, String distributorName) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.remove_popup, null);
        dialog.setCancelable(false);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView cancel1 = (TextView) view.findViewById(R.id.cancel1);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView removeTitle = (TextView) view.findViewById(R.id.removeTitle);
        final ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);

        cancel1.setVisibility(View.VISIBLE);

        removeTitle.setText("Do you want to delete complete order of " + distributorName + "?");

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            clickFlag = 1;
                            arrayDistributorLisPos = pos;
                            apiFlag = 2;
                            String url = Common.BASEURL + "retailer/";

                            // The URL joins the retailer id, the deleteCartDistributorProducts
                            // path and the distributor id, then adds user_id as a query.
                            url = url + mAppSharedPreferences.getRetailerID() + Common.deleteCartDistributorProducts + distributorID + "?user_id=" + mAppSharedPreferences.getUserID();

                            final Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

                            Log.e("url ", url + builder);
                            AsyncTaskService asyncTaskService = new AsyncTaskService(MyCart.this, getActivity(), url, builder, "", loadingPb);
                            asyncTaskService.execute();
                            sentFlags.add(apiFlag);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.cancel:
                    case R.id.cancel1:
                        clickFlag = 0;
                        dialog.dismiss();
                        break;
                }
            }
        };

        ok
                .setOnClickListener(onClickListener);
        cancel
                .setOnClickListener(onClickListener);
        cancel1
                .setOnClickListener(onClickListener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Both new-order routes need the addProductRetailer permission; the distributor route restarts
     * MainActivity on tab "1", the product route on tab "0".
     */
    public void moveToNewOrderByDistributor() {
        if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addProductRetailer))) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("tab", "1");
            startActivity(intent);
            (getActivity()).finish();
        } else {
            Toast.makeText(getActivity(), "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
        }
    }

    public void moveToNewOrderByProduct() {
        if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addProductRetailer))) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("tab", "0");
            startActivity(intent);
            (getActivity()).finish();
        } else {
            Toast.makeText(getActivity(), "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests only the cart count, with no progress bar; the answer is flag 3 in getData().
     */
    public void getCartCount() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 3;
            String url = Common.BASEURL + Common.subBaseUrl;
            url = url + mAppSharedPreferences.getRetailerID() + Common.cartCount + "?user_id=" + mAppSharedPreferences.getUserID();
            Log.e("url ", url);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url, null, "", null);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the sales reps for one distributor as flag 1, keeping the distributor id and the
     * row's status view for the answer, which opens popUpAddSalesRep().
     */
    public void getSalesRepsList(final String distributorID, TextView status) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            apiFlag = 1;
            this.distID = distributorID;
            this.tvStatus = status;

            String url = Common.BASEURL + Common.subBaseUrl;
            url = url + mAppSharedPreferences.getRetailerID() + Common.getSalesRepsList + distributorID + "?user_id=" + mAppSharedPreferences.getUserID();
            Log.e("url ", url);

            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url, null, "", loadingPb);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the remove popup layout as a message box; OK and cancel both only dismiss it.
     */
    public void popUpNotVerified() {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.remove_popup, null);
        dialog.setCancelable(false);

        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView removeTitle = (TextView) view.findViewById(R.id.removeTitle);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        ok.setText("Ok");
        removeTitle.setText("Please contact Acme Customer Service at\n0123 456789 / 0123 456790");

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };

        ok
                .setOnClickListener(onClickListener);
        cancel
                .setOnClickListener(onClickListener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Opens the connect popup in one of three states: no code (text "null" or empty) shows an
     * input and a note; a code without a name shows it in red; a code with a name shows both in
     * green. Cancel reads "Skip".
     */
    public void popUpPartyAdd(final String distributorID, final String partyCode, final String partyName) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_party_code, null);
        dialog.setCancelable(false);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.yes);
        final EditText etParty = (EditText) view.findViewById(R.id.partyCode);
        TextView etPartyText = (TextView) view.findViewById(R.id.partyCodeText);
        TextView note = (TextView) view.findViewById(R.id.note);
        ImageView dismissDialog = (ImageView) view.findViewById(R.id.cancel1);

        cancel.setText("Skip");

        Wrapper.removeStartingSpaceOfEt(etParty);

        if (partyCode.equals("null") || partyCode.equals("")) {
            etParty.setVisibility(View.VISIBLE);
            etPartyText.setVisibility(View.GONE);
            note.setVisibility(View.VISIBLE);
        } else {
            if (!partyCode.equals("null") && partyName.equals("null")) {
                etPartyText.setVisibility(View.VISIBLE);
                etParty.setVisibility(View.GONE);
                etPartyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                etPartyText.setText(partyCode);
                note.setVisibility(View.GONE);
            } else if (!partyCode.equals("null") && !partyName.equals("null")) {
                etPartyText.setVisibility(View.VISIBLE);
                etParty.setVisibility(View.GONE);
                etPartyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.status_green));
                etPartyText.setText(partyCode + "\n" + partyName);
                note.setVisibility(View.GONE);
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yes:
                        if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.retailerConnectToDistributor))) {
                            clickFlag = 1;
                            if (etParty.getVisibility() == View.VISIBLE) {
                                // The typed and trimmed code is sent when the input is visible;
                                // otherwise the code the popup was opened with is sent.
                                new RequestConnect(distributorID, etParty.getVisibility() == View.GONE ? partyCode : etParty.getText().toString().trim()).execute();
                            } else {
                                new RequestConnect(distributorID, etParty.getVisibility() == View.GONE ? partyCode : etParty.getText().toString().trim()).execute();
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.cancel:
                    case R.id.cancel1:
                        // Skip and the close icon both clear clickFlag, so the row can be tapped
                        // again.
                        clickFlag = 0;
                        dialog.dismiss();
                        break;
                }
            }
        };

        ok
                .setOnClickListener(onClickListener);
        cancel
                .setOnClickListener(onClickListener);
        dismissDialog.setOnClickListener(onClickListener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Lets the user attach a sales rep or mark counter sale before ordering. The two radios behave
     * as one group by unchecking each other; choosing a sales rep parses the list from the earlier
     * answer into this popup.
     */
    public void popUpAddSalesRep(final String distributorID, final String res) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_salesrep, null);
        dialog.setCancelable(true);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final RadioButton counterSales = (RadioButton) view.findViewById(R.id.counterSales);
        final RadioButton salesRepRadioBox = (RadioButton) view.findViewById(R.id.salesRepRadioBox);
        CheckBox addLater = (CheckBox) view.findViewById(R.id.addLater);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        final TextView noData = (TextView) view.findViewById(R.id.noData);
        final EditText etSearch = (EditText) view.findViewById(R.id.etSearch);

        salesRepRadioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 0;
                    salesrepID = "";
                    recyclerView.setVisibility(View.VISIBLE);

                    if (nAdapter != null) {
                        salesRepSelectedPos = -1;
                        nAdapter.notifyDataSetChanged();
                    }

                    counterSales.setChecked(false);
                    setSaleReps(res, noData, recyclerView, etSearch);
                }
            }
        });

        counterSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 1;
                    recyclerView.setVisibility(View.INVISIBLE);
                    salesrepID = "";

                    if (nAdapter != null) {
                        salesRepSelectedPos = -1;
                        nAdapter.notifyDataSetChanged();
                    }
                    salesRepRadioBox.setChecked(false);
                }
            }
        });

        // The add-later option is hidden, so the user must pick one of the two radios.
        addLater.setVisibility(View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.submit:
                        if (salesRepRadioBox.isChecked() || counterSales.isChecked()) {
                            if (salesRepRadioBox.isChecked()) {
                                // A rep must be chosen unless the parsed list is empty, which
                                // shows "No salesReps found"; a list not yet built still goes on
                                // to the check for a chosen rep.
                                if (arrayList == null || arrayList.size() != 0) {
                                    if (!salesrepID.equals("")) {
                                        if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                            new AddOREditSalesRep(distributorID, salesrepID, flag).execute();
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(getActivity(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        ToastMessage.showCustomToast(getActivity(), "Please select salesRep");
                                    }
                                } else {
                                    ToastMessage.showCustomToast(getActivity(), "No salesReps found");
                                }
                            } else if (counterSales.isChecked()) {
                                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                    // Counter sale sends flag 1 with an empty rep id, since
                                    // choosing counter sale cleared salesrepID.
                                    new AddOREditSalesRep(distributorID, salesrepID, flag).execute();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            ToastMessage.showCustomToast(getActivity(), "Please select SalesRep or Counter Sale / No SalesRep");
                        }
                        break;
                    case R.id.cancel:
                        salesrepID = "";
                        if (nAdapter != null) {
                            salesRepSelectedPos = -1;
                            nAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        break;
                }
            }
        };

        submit
                .setOnClickListener(onClickListener);
        cancel
                .setOnClickListener(onClickListener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Reads the reps from the "distributors" array of the answer into arrayList. The list view
     * gets an adapter only from the search watcher below, so rows appear only after more than
     * three characters are typed.
     */
    public void setSaleReps(String result, TextView noData, RecyclerView recyclerView, EditText etSearch) {
        try {
            arrayList = new ArrayList<>();

            JSONObject jsonObjectMain = new JSONObject(result);

            JSONArray array = jsonObjectMain.getJSONArray("distributors");
            if (array.length() == 0) {
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                etSearch.setVisibility(View.INVISIBLE);
            } else {
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                etSearch.setVisibility(View.VISIBLE);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    SalesRepBean bean = new SalesRepBean();
                    bean.setId(jsonObject.getString("id"));
                    bean.setName(jsonObject.getString("name"));
                    bean.setMobile(jsonObject.getString("mobile"));
                    arrayList.add(bean);
                }

                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.e("searchCount", "" + s.length());
                        if (s.length() > 3) {
                            searchArrayList = new ArrayList<>();

                            for (SalesRepBean bean : arrayList) {
                                // Matching is exact on the whole mobile number: typing "98765"
                                // matches only a rep whose mobile is exactly "98765".
                                if (bean.getMobile() != null && bean.getMobile().equals(etSearch.getText().toString().trim())) {
                                    SalesRepBean bean1 = new SalesRepBean();
                                    bean1.setId(bean.getId());
                                    bean1.setName(bean.getName());
                                    bean1.setMobile(bean.getMobile());
                                    searchArrayList.add(bean1);
                                }
                                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                                recyclerView.setLayoutManager(mLayoutManager);

                                nAdapter = new SalesRepAdapter(searchArrayList);
                                recyclerView.setAdapter(nAdapter);
                            }
                        } else {
                            // At three characters or fewer the filtered list is emptied and the
                            // adapter refreshed.
                            if (searchArrayList != null) {
                                searchArrayList.clear();
                                nAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the rep choice or counter-sale flag for one distributor. On success it places that
     * distributor's order at once, passing no status view.
     */
    public class AddOREditSalesRep extends AsyncTask<String, String, String> {

        public String mobile, distID, salesrepID;
        public ProgressDialog progressDialog;
        public int counterSaleFlag;

        public AddOREditSalesRep(String distID, String salesrepID, int counterSaleFlag) {
            this.distID = distID;
            this.salesrepID = salesrepID;
            this.counterSaleFlag = counterSaleFlag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", "" + mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID())
                    .appendQueryParameter("counter_sale", String.valueOf(counterSaleFlag))
                    .appendQueryParameter("salesrep_user_id", salesrepID);
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addOREditSalesRepURL, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                Log.e("res", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToastShort(getActivity(), jsonObject.getString("message"));

                        new PlaceOrder(distID, null).execute();
                    } else {
                        if (jsonObject.has("user_status")) {
                            Log.e("user status", "" + jsonObject.getString("user_status"));
                            ForceLogout forceLogout = new ForceLogout();
                            forceLogout.forceLogout(getActivity());
                        } else {
                            ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds a menu title with an icon: four spaces are put before the title and an ImageSpan
     * covers the first, so "Call" becomes the icon followed by "   Call". Bounds must be set
     * because the span draws the drawable at them.
     */
    private CharSequence menuIconWithText(Drawable r, String title) {

        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + title);
        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Builds the row menu with item ids 1 add or edit comment, 5 delete comment, 2 add product, 3
     * call and 4 delete order. Comment items appear only for status "1", and call only when some
     * number exists and show_dist_phone is "1".
     */
    public void showPopupMenu(final ReviewDitributorBean rdb, final int position, ImageView anchor) {
        //creating a popup menu
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, anchor);

        if (rdb.getStatus().equals("1")) {
            if (!rdb.getComment().equals("null") && !rdb.getComment().equals("")) {
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.ic_comment), getResources().getString(R.string.editComment)));
                popup.getMenu().add(Menu.NONE, 5, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.ic_delete_black), getResources().getString(R.string.deleteComment)));
            } else
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.ic_comment), getResources().getString(R.string.addComment)));
        }

        popup.getMenu().add(Menu.NONE, 2, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.ic_plus_circle), getResources().getString(R.string.addProduct)));

        if (((!rdb.getPrimaryNumber().equals("null") && !rdb.getPrimaryNumber().equals("")) || (!rdb.getOtherNumbers().equals("null") && !rdb.getOtherNumbers().equals("")) || (!rdb.getOwnerNumber().equals("null") && !rdb.getOwnerNumber().equals(""))) && (rdb.getShowDialIcon().equals("1"))) {
            popup.getMenu().add(Menu.NONE, 3, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.ic_call_black), getResources().getString(R.string.call)));
        }

        popup.getMenu().add(Menu.NONE, 4, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.ic_delete_black), getResources().getString(R.string.delete)));


        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Log.e("item ", "" + item.getItemId());
                if (item.getItemId() == 4) {
                    deleteDistributorProducts(position, rdb.getID(), rdb.getName());
                } else if (item.getItemId() == 3) {
                    loadContacts(rdb);
                } else if (item.getItemId() == 2) {
                    Intent intent = new Intent(getActivity(), AddProductToCart.class);
                    intent.putExtra("distributor_id", rdb.getID());
                    intent.putExtra("distributor_name", rdb.getName());
                    intent.putExtra("from", "Cart");
                    startActivity(intent);
                } else if ((item.getItemId() == 1 && !rdb.getComment().equals("null") && !rdb.getComment().equals("")) || (item.getItemId() == 1)) {
                    commentPopup(rdb.getID(), rdb.getName(), rdb.getComment(), 0);
                } else if (item.getItemId() == 5) {
                    commentPopup(rdb.getID(), rdb.getName(), rdb.getComment(), 1);
                }

                return true;
            }
        });

        popup.show();//showing popup menu
    }

    /**
     * Lists the distributor's phone numbers in a dialog; tapping one opens the dialer.
     */
    public void loadContacts(ReviewDitributorBean rdb) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dist_contacts_popup);
        dialog.setCancelable(false);

        TextView distName = (TextView) dialog.findViewById(R.id.alertTitle);
        final TextView emptyText = (TextView) dialog.findViewById(R.id.empty);
        ImageView dismiss = (ImageView) dialog.findViewById(R.id.closePopup);

        distName.setText(rdb.getName());

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.closePopup) {
                    dialog.cancel();
                }
            }
        });

        ListView distNumbersList = (ListView) dialog.findViewById(R.id.list);

        try {
            emptyText.setVisibility(View.GONE);

            ArrayList<DistContactsBean> contactsArray = new ArrayList<>();

            // The owner number is listed only when both the primary and additional numbers are
            // missing; otherwise the primary number comes first, then each comma-separated
            // additional number, so "111,222" adds two rows.
            if ((rdb.getPrimaryNumber().equals("null") || rdb.getPrimaryNumber().equals("")) && (rdb.getOtherNumbers().equals("null") || rdb.getOtherNumbers().equals(""))) {
                DistContactsBean bean = new DistContactsBean();
                bean.setMobile(rdb.getOwnerNumber());
                contactsArray.add(bean);
            } else {
                if (!rdb.getPrimaryNumber().equals("null") && !rdb.getPrimaryNumber().equals("")) {
                    DistContactsBean bean = new DistContactsBean();
                    bean.setMobile(rdb.getPrimaryNumber());
                    contactsArray.add(bean);
                }

                if (!rdb.getOtherNumbers().equals("null") && !rdb.getOtherNumbers().equals("")) {
                    List<String> numbers = Arrays.asList(rdb.getOtherNumbers().split(","));
                    for (int j = 0; j < numbers.size(); j++) {
                        System.out.println("" + numbers.get(j));
                        DistContactsBean bean = new DistContactsBean();
                        bean.setMobile(numbers.get(j));
                        contactsArray.add(bean);
                    }
                }
            }

            // The empty text shows when no number was added to the list.
            if (contactsArray.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }

            DistContactsAdapter adapter = new DistContactsAdapter(getActivity(), contactsArray);
            distNumbersList.setAdapter(adapter);
            distNumbersList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            Log.e("Exception ", "" + e);
        }

        dialog.show();
    }

    /**
     * Plain ListView adapter for contact numbers; each row shows one number and opens the dialer
     * on tap.
     */
    public class DistContactsAdapter extends BaseAdapter {

        public Context fragmentActivity;
        public List<DistContactsBean> listDistributors = null;
        public LayoutInflater inflater;
        public boolean checkBoxState[];

        public DistContactsAdapter(Context activity, ArrayList<DistContactsBean> listDistributors) {
            checkBoxState = new boolean[listDistributors.size()];

            this.fragmentActivity = activity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
        }

        @Override
        public int getCount() {
            return listDistributors.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            public TextView number;
            public RelativeLayout lyt;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row view is inflated only when none is offered for reuse; its holder is kept
            // in the view's tag and read back on reuse.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);

                viewHolder = new ViewHolder();

                viewHolder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DistContactsBean bean = listDistributors.get(position);

            viewHolder.number.setText(bean.getMobile());

            viewHolder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills the dialer with the number; it does not place the
                    // call.
                    DistContactsBean bean = listDistributors.get(position);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", bean.getMobile(), null));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

}
