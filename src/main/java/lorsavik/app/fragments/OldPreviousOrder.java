/*
 * Shows a retailer's past orders as a paged list grouped under per-day header rows, with filters,
 * an order-ID search, a product search and tabs that swap other fragments into the container.
 * initUI wires the views, then either loads the history tab through previousOrderPage,
 * previousOrder and GetPreviousList, or replaces the container with ShortSupply. readJsonData
 * flattens each first-page response into the shared people list as header maps followed by
 * PreviousOrderBean rows, which PreviousOrderAdapter draws by type. Scrolling to the end runs
 * LoadMoreProducts for the next value of count1. Product search and order cancellation go through
 * AsyncTaskService and return in getData, where the flag field set before each call decides how
 * the reply is read.
 */
package lorsavik.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.bean.PreviousOrderBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.StatusTypeBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DoubleRound;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Implements View.OnClickListener so one onClick handles the tabs, filters and close icons, and
 * AsyncTaskService.NetworkGetter so product-search and cancel replies arrive in getData. The
 * filter fields below (fromDate, toDate, orderTypeID, selectedStatusFilters) and the paging fields
 * (count1, pagination) are shared state. Each list request reads them when it builds its query, so
 * they must be set before previousOrder is called.
 */
public class OldPreviousOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public PreviousOrderAdapter adapter;
    /**
     * Mixed row list behind the order list. Each day contributes one HashMap header followed by
     * that day's PreviousOrderBean rows. PreviousOrderAdapter tells the two apart with instanceof,
     * so anything added here must be one of these two types.
     */
    public ArrayList<Object> people = new ArrayList<>();
    /**
     * Set to 1 just before the details activity is started from this screen.
     */
    public static int backFlag;
    /**
     * Keys of the header maps built in getJsonResultsDates and read back in the adapter's divider
     * branch. The adapter declares its own TITLEDATE with the same text, so both must stay equal.
     */
    public String TITLEDATE = "title date";
    public String ORDER_COUNT = "count";
    public String ORDER_ITEMS = "items";
    public String ORDER_TOTAL = "total";
    public String BENEFITE_AMOUNT = "benefited Amount";
    public String BENEFITE_AMOUNT_VAL = "benefited Amount Value";
    public int scrolcount = 0;
    /**
     * Page number sent as "page" in list requests. Every full reload sets it back to 1 first, and
     * the scroll listener increments it before each load-more request.
     */
    public int count1 = 1;
    /**
     * Holds "completed" once a load-more page (or a later first-page load) returns no data, which
     * stops the scroll listener from asking for more. Any full reload resets it to "".
     */
    public String pagination = "";
    /**
     * Date of the most recently added header. In load-more mode it lets a page that continues the
     * same day skip a second header for that day.
     */
    public String previousOrderDate = "";
    public ListView listview;
    public ProgressBar progressBar, loadingPb;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * Read from the stored page limit and only logged here. Integer.parseInt throws
     * NumberFormatException if the stored value is not an integer string.
     */
    public int pageCount;
    public SwipeRefreshLayout pullToRefresh;
    public HashMap<String, String> map;
    public ProgressBar progressLoadMore, searchPb1, searchPb2;
    public EditText productSearch, orderIDSearch;
    public ProductsSearchAdapter nAdapter;
    public ArrayList<ProductsBean> productList;
    /**
     * Set to 1 before a product search and to 2 before a cancel request. getData reads it to
     * decide which kind of reply arrived, so a later call overwrites the meaning of a pending
     * reply.
     */
    public int flag;
    /**
     * Cancel-confirmation dialog kept as a field so getData can dismiss it after the cancel
     * request succeeds.
     */
    public Dialog dialog;
    public TextView tvNoProductData;
    public TextView tvNoData;
    public RecyclerView searchRecyclerView, statusRecyclerView;
    public LinearLayout searchProductsLyt, orderLyt;
    public TextView search, tvFromDate, tvToDate, filterSelected, tvApply, tvCancel, filtersClear;
    public TextView searchProductIcon, closeProductIcon, searchOrderIDIcon, closeOrderIDIcon;
    public RelativeLayout tvFiltersLyt, tvFiltersLyt1, filterIconLyt;
    public SimpleDateFormat dateFormatter;
    public DatePickerDialog datePickerDialogFrom, datePickerDialogTo;
    /**
     * Parsed from- and to-dates, used only to reject a to-date earlier than the from-date.
     */
    public Date date1, date2;
    public CheckBox myOrdersCheckBox, salesRepOrdersCheckBox;
    public TextView tabHistory, tabByDistributor, tabByProduct, tabShortSupply;
    public RelativeLayout historyLyt;
    /**
     * The "data" array of the most recent first-page response.
     */
    public JSONArray jaa;
    /**
     * Server format for fromDate and toDate, while dateFormatter ("dd MMM yyyy") formats the text
     * shown in the date fields.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Empty strings are sent as from_date and to_date when no range is chosen.
     */
    public String fromDate = "";
    public String toDate = "";
    public String TAG = OldPreviousOrder.class.getSimpleName();
    /**
     * Order-type filter derived on Apply: 1 when only my-orders is checked, 2 when only sales-rep
     * orders is checked, 3 when both or neither are checked.
     */
    public int orderTypeID;

    /**
     * pageFlag picks the starting tab in initUI: 1 opens the history list and any other value
     * opens short supply. Field initializers run before this body, so the `pageFlag = 1`
     * initializer below does not override the value passed here.
     */
    public OldPreviousOrder(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * Status choices for the filter panel. It is filled once from the first response that carries
     * order_status_types, and each bean's checked value is "0" or "1".
     */
    public ArrayList<StatusTypeBean> statusTypeList = new ArrayList<>();
    /**
     * Ids of the ticked statuses. Requests send them with the brackets and spaces removed from the
     * list's toString, so [2, 5] becomes "2,5" and an empty list becomes "".
     */
    public ArrayList<Integer> selectedStatusFilters = new ArrayList<>();
    public int pageFlag = 1;

    /**
     * Pressing the keyboard's search action in the order-ID field reloads the list using that
     * field's text as search_key. Returning false leaves the event unconsumed, so the default IME
     * handling still runs.
     */
    private TextView.OnEditorActionListener editorListner = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    previousOrder(searchPb2);
                    return false;
            }
            return false;
        }
    };

    /**
     * Marks the short-supply tab as selected and records pageFlag 2. It hides the history layout
     * and all three other tabs, then replaces whatever fragment is in R.id.container with a new
     * ShortSupply.
     */
    public void shortSupplyPage() {
        pageFlag = 2;
        tabShortSupply.setBackgroundResource(R.drawable.bg_toggle_select);
        tabHistory.setBackgroundResource(0);
        tabByProduct.setBackgroundResource(0);
        tabByDistributor.setBackgroundResource(0);
        tabShortSupply.setTextColor(getResources().getColor(R.color.blue));
        tabHistory.setTextColor(getResources().getColor(R.color.white));
        tabByProduct.setTextColor(getResources().getColor(R.color.white));
        tabByDistributor.setTextColor(getResources().getColor(R.color.white));

        historyLyt.setVisibility(View.GONE);

        // Only this tab hides the other tabs. The distributor and product tabs hide just the
        // short-supply tab.
        tabHistory.setVisibility(View.GONE);
        tabByDistributor.setVisibility(View.GONE);
        tabByProduct.setVisibility(View.GONE);

        Fragment fragment = new ShortSupply();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Highlights the distributor tab and hides the history layout and short-supply tab before
     * swapping ByDistributor into the container. Unlike the history and short-supply pages it
     * leaves pageFlag unchanged.
     */
    public void byDistributorPage() {
        tabByDistributor.setBackgroundResource(R.drawable.bg_toggle_select);
        tabHistory.setBackgroundResource(0);
        tabByProduct.setBackgroundResource(0);
        tabShortSupply.setBackgroundResource(0);
        tabByDistributor.setTextColor(getResources().getColor(R.color.blue));
        tabHistory.setTextColor(getResources().getColor(R.color.white));
        tabByProduct.setTextColor(getResources().getColor(R.color.white));
        tabShortSupply.setTextColor(getResources().getColor(R.color.white));
        historyLyt.setVisibility(View.GONE);
        tabShortSupply.setVisibility(View.GONE);
        Fragment fragment = new ByDistributor();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Same steps as byDistributorPage but swaps in ByProduct. pageFlag is not changed here either.
     */
    public void byProductPage() {
        tabByProduct.setBackgroundResource(R.drawable.bg_toggle_select);
        tabHistory.setBackgroundResource(0);
        tabByDistributor.setBackgroundResource(0);
        tabShortSupply.setBackgroundResource(0);
        tabByProduct.setTextColor(getResources().getColor(R.color.blue));
        tabHistory.setTextColor(getResources().getColor(R.color.white));
        tabByDistributor.setTextColor(getResources().getColor(R.color.white));
        tabShortSupply.setTextColor(getResources().getColor(R.color.white));

        historyLyt.setVisibility(View.GONE);
        tabShortSupply.setVisibility(View.GONE);
        Fragment fragment = new ByProduct();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * initUI starts the first network load or fragment swap, so creating this view also starts a
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.old_previous_order, container, false);

        initUI(view);

        return view;
    }

    /**
     * Binds every view, sets defaults, and chooses the starting tab. The shared preferences must
     * be read before the tab choice, because the first list request reads the retailer and user
     * ids from them. searchProducts must also run here, because it creates the date pickers that
     * onResume and the date-field clicks use.
     */
    public void initUI(View v) {
        listview = v.findViewById(R.id.listview);
        progressBar = v.findViewById(R.id.progressBar);
        loadingPb = v.findViewById(R.id.loadingPb);
        pullToRefresh = v.findViewById(R.id.pullToRefresh);
        // Looks up the same id as progressBar, so both fields refer to one view.
        progressLoadMore = v.findViewById(R.id.progressBar);
        productSearch = v.findViewById(R.id.productSearch);
        orderIDSearch = v.findViewById(R.id.orderIDSearch);
        searchPb1 = v.findViewById(R.id.searchPb1);
        searchPb2 = v.findViewById(R.id.searchPb2);
        tvNoProductData = v.findViewById(R.id.tvNoProductData);
        searchRecyclerView = v.findViewById(R.id.searchRecyclerView);
        statusRecyclerView = v.findViewById(R.id.statusRecyclerView);
        // Keeps the status checklist from taking part in nested scrolling with the panel that
        // contains it.
        statusRecyclerView.setNestedScrollingEnabled(false);

        searchProductIcon = v.findViewById(R.id.searchProductIcon);
        closeProductIcon = v.findViewById(R.id.closeProductIcon);
        searchOrderIDIcon = v.findViewById(R.id.searchOrderIDIcon);
        closeOrderIDIcon = v.findViewById(R.id.closeOrderIDIcon);
        search = v.findViewById(R.id.search);
        tvFiltersLyt = v.findViewById(R.id.tvFiltersLyt);

        tvFiltersLyt1 = v.findViewById(R.id.tvFiltersLyt1);
        tvFromDate = v.findViewById(R.id.tvFromDate);
        tvToDate = v.findViewById(R.id.tvToDate);
        filterSelected = v.findViewById(R.id.filterSelected);
        filtersClear = v.findViewById(R.id.filtersClear);
        tvApply = v.findViewById(R.id.tvApply);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvNoData = v.findViewById(R.id.tvNoData);

        filterIconLyt = v.findViewById(R.id.filterIconLyt);

        searchProductsLyt = v.findViewById(R.id.searchProductLyt);
        orderLyt = v.findViewById(R.id.ordersLyt);

        myOrdersCheckBox = v.findViewById(R.id.myOrdersCheckBox);
        salesRepOrdersCheckBox = v.findViewById(R.id.salesRepOrdersCheckBox);

        tabHistory = v.findViewById(R.id.tabHistory);
        tabByDistributor = v.findViewById(R.id.tabByDistributor);
        tabByProduct = v.findViewById(R.id.tabByProducts);
        tabShortSupply = v.findViewById(R.id.tabShortSupply);
        historyLyt = v.findViewById(R.id.historyLyt);

        // Both boxes start checked, which matches the default orderTypeID of 3 and the visible
        // filter marker.
        myOrdersCheckBox.setChecked(true);
        salesRepOrdersCheckBox.setChecked(true);
        filterSelected.setVisibility(View.VISIBLE);
        orderTypeID = 3;

        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Pull-to-refresh resets paging, gives people a new list, and reloads. It passes a null
        // bar, so the only spinner shown is the refresh indicator, which GetPreviousList turns off
        // when it finishes.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagination = "";
                count1 = 1;
                people = new ArrayList<>();
                previousOrder(null);
            }
        });
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        pageCount = Integer.parseInt(mAppSharedPreferences.getPageLimit());

        // Keeps the soft keyboard hidden when the screen opens, even though it contains text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // pageFlag 1 loads the history list. Any other value shows short supply instead, and no
        // list request is made.
        if (pageFlag == 1) {
            previousOrderPage();
        } else {
            shortSupplyPage();
        }
        searchProducts();

        filterIconLyt.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);

        myOrdersCheckBox.setOnClickListener(this);
        salesRepOrdersCheckBox.setOnClickListener(this);

        tabHistory.setOnClickListener(this);
        tabByDistributor.setOnClickListener(this);
        tabByProduct.setOnClickListener(this);
        tabShortSupply.setOnClickListener(this);
        search.setOnClickListener(this);

        orderIDSearch.setOnEditorActionListener(editorListner);
        // A touch anywhere on the outer filter overlay closes the panel. Returning false lets the
        // touch continue to other handlers.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        tvCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        // The inner panel consumes every touch. Taps inside the panel therefore stop at this child
        // and never reach the outer overlay's listener, which would close it.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Opens PreviousOrderDetails for one order. "from" carries this class's simple name. The order
     * list passes an empty product id, while the product search passes the matching order product
     * id.
     */
    public void previousOderDetailPage(String orderID, String orderProdID, String shortageCount) {
        backFlag = 1;
        Intent nxtpage = new Intent(getActivity(), PreviousOrderDetails.class);
        nxtpage.putExtra("from", TAG);
        nxtpage.putExtra("orderID", orderID);
        nxtpage.putExtra("orderProductID", orderProdID);
        nxtpage.putExtra("shortageCount", shortageCount);
        startActivity(nxtpage);
    }

    /**
     * Loads one page of the list for page count1 using the current filters and the given search
     * key. The constructor clears people on the calling thread before the task runs, and the
     * result replaces the list's contents.
     */
    public class GetPreviousList extends AsyncTask<String, String, String> {
        public ProgressBar loadingPb;
        public String searchKey;

        public GetPreviousList(ProgressBar loadingPb, String s) {
            this.loadingPb = loadingPb;
            this.searchKey = s;
            if (people != null) {
                people.clear();
            }
        }

        @Override
        public String doInBackground(String... params) {
            // The retailer id is appended to the path, and the parameters go as form fields built
            // with Uri.Builder and passed to UrlPostConnect.sendPost.
            String url = Common.BASEURL + Common.PREVOIUS_ORDERS_URL + mAppSharedPreferences.getRetailerID();
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", new StringBuilder("").append(count1).toString())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("from_date", fromDate)
                    .appendQueryParameter("to_date", toDate)
                    .appendQueryParameter("order_type", new StringBuilder("").append(orderTypeID).toString())
                    .appendQueryParameter("status_filter", new StringBuilder("").append(selectedStatusFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "")).toString());

            return UrlPostConnect.sendPost(getActivity(), url, builder);
        }

        /**
         * A null from parseResponse means no usable reply: the spinners and refresh indicator stop
         * and an error toast appears. Otherwise, status "true" hands the body to readJsonData. Any
         * other status force-logs-out when user_status is present, or shows the server message if
         * it is not. JSON errors are only logged.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                progressBar.setVisibility(View.GONE);
                if (loadingPb != null) {
                    loadingPb.setVisibility(View.GONE);
                }
                // Cleared again right before readJsonData, so the list holds only this response's
                // rows.
                if (people != null) {
                    people.clear();
                }
                pullToRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        readJsonData(result, "No previous orders found");
                    } else {
                        if (jsonObject.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(getActivity());
                        } else {
                            ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Trucks Json format" + e.getMessage());
                }
            } else {
                progressBar.setVisibility(View.GONE);
                if (loadingPb != null) {
                    loadingPb.setVisibility(View.GONE);
                }
                pullToRefresh.setRefreshing(false);
                Toast.makeText(getContext(), "Error retrieving Previous orders data", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows only the bar passed in. A null bar, as from pull-to-refresh, shows nothing.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadingPb != null) {
                loadingPb.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks connectivity first. When offline it only shows the no-network alert and leaves the
     * list untouched. When online it clears people and notifies the adapter so old rows vanish at
     * once, then requests with the current order-ID text as the search key. Callers reset
     * pagination and count1 beforehand when they want page 1.
     */
    public void previousOrder(ProgressBar loadingPb) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            if (people != null) {
                people.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new GetPreviousList(loadingPb, orderIDSearch.getText().toString()).execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Selects the history tab and shows its layout, then resets paging and loads page 1 with
     * loadingPb as the spinner.
     */
    public void previousOrderPage() {
        pageFlag = 1;
        tabHistory.setBackgroundResource(R.drawable.bg_toggle_select);
        tabByDistributor.setBackgroundResource(0);
        tabByProduct.setBackgroundResource(0);
        tabShortSupply.setBackgroundResource(0);
        tabHistory.setTextColor(getResources().getColor(R.color.blue));
        tabByDistributor.setTextColor(getResources().getColor(R.color.white));
        tabByProduct.setTextColor(getResources().getColor(R.color.white));
        tabShortSupply.setTextColor(getResources().getColor(R.color.white));

        historyLyt.setVisibility(View.VISIBLE);
        tabShortSupply.setVisibility(View.GONE);
        pagination = "";
        count1 = 1;
        previousOrder(loadingPb);
    }

    /**
     * One handler for the tabs, the date fields, the search button, both order-type boxes, Apply,
     * Clear, the filter icon and both close icons, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabHistory:
                previousOrderPage();
                break;
            case R.id.tabByDistributor:
                byDistributorPage();
                break;
            case R.id.tabByProducts:
                byProductPage();
                break;
            case R.id.tabShortSupply:
                shortSupplyPage();
                break;
            case R.id.tvFromDate:
                datePickerDialogFrom.show();
                break;
            case R.id.search:
                previousOrder(searchPb2);
                break;
            case R.id.tvToDate:
                datePickerDialogTo.show();
                break;
            // Checkbox changes only take effect when Apply maps them to orderTypeID.
            case R.id.myOrdersCheckBox:
                if (myOrdersCheckBox.isChecked()) {
                    myOrdersCheckBox.setChecked(true);
                } else {
                    myOrdersCheckBox.setChecked(false);
                }
                break;
            case R.id.salesRepOrdersCheckBox:
                if (salesRepOrdersCheckBox.isChecked()) {
                    salesRepOrdersCheckBox.setChecked(true);
                } else {
                    salesRepOrdersCheckBox.setChecked(false);
                }
                break;
            // Maps the two boxes to orderTypeID (both or neither gives 3, only my orders gives 1,
            // only sales rep gives 2) and closes the panel. It then updates the filter marker and
            // reloads page 1.
            case R.id.tvApply:
                if (myOrdersCheckBox.isChecked() && salesRepOrdersCheckBox.isChecked()) {
                    orderTypeID = 3;
                } else {
                    if (myOrdersCheckBox.isChecked()) {
                        orderTypeID = 1;
                    } else if (salesRepOrdersCheckBox.isChecked()) {
                        orderTypeID = 2;
                    } else {
                        orderTypeID = 3;
                    }
                }
                tvFiltersLyt.setVisibility(View.GONE);
                // The marker hides only when both date fields are empty and neither box is
                // checked. Any date or any ticked box keeps it visible.
                if (tvFromDate.getText().toString().trim().length() == 0 && tvToDate.getText().toString().trim().length() == 0 && !myOrdersCheckBox.isChecked() && !salesRepOrdersCheckBox.isChecked()) {
                    filterSelected.setVisibility(View.GONE);
                } else {
                    filterSelected.setVisibility(View.VISIBLE);
                }
                // A from-date with no to-date sends today's date as to_date, so choosing only a
                // start date filters from that day up to today.
                if (tvFromDate.getText().toString().trim().length() > 0 && tvToDate.getText().toString().trim().length() == 0) {
                    toDate = CommonUtil.getCurrentDate("yyyy-MM-dd");
                }
                pagination = "";
                count1 = 1;
                previousOrder(loadingPb);
                break;
            // Resets every status bean to unchecked by replacing it in place, then clears the
            // selected ids, both boxes and both dates, and sets orderTypeID to 3. It then reloads
            // page 1 and hides the panel and marker. Replacing beans inside the same list keeps
            // that list shared with the next StatusFilterListAdapter, so the panel reopens
            // unticked.
            case R.id.filtersClear:
                if (statusTypeList.size() != 0) {
                    for (int i = 0; i < statusTypeList.size(); i++) {
                        StatusTypeBean bean = new StatusTypeBean();
                        bean.setId(statusTypeList.get(i).getId());
                        bean.setName(statusTypeList.get(i).getName());
                        bean.setChecked("0");
                        statusTypeList.set(i, bean);
                    }
                    selectedStatusFilters.clear();
                }
                salesRepOrdersCheckBox.setChecked(false);
                myOrdersCheckBox.setChecked(false);
                orderTypeID = 3;
                tvFromDate.setText("");
                tvToDate.setText("");
                fromDate = "";
                toDate = "";
                pagination = "";
                count1 = 1;
                previousOrder(loadingPb);
                tvFiltersLyt.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                break;
            // Opens the panel and builds a new status adapter over the shared statusTypeList and
            // selectedStatusFilters, so earlier ticks are still shown. The checklist is only set
            // up once a response has supplied status types.
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                if (statusTypeList.size() != 0) {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                    statusRecyclerView.setLayoutManager(manager);
                    StatusFilterListAdapter nAdapter = new StatusFilterListAdapter(statusTypeList, selectedStatusFilters);
                    statusRecyclerView.setAdapter(nAdapter);
                }
                break;
            // Clearing the product text fires searchTextWatcher, which also hides the results. The
            // order list is shown again.
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                productSearch.setText("");
                searchProductsLyt.setVisibility(View.GONE);
                orderLyt.setVisibility(View.VISIBLE);
                break;
            // Resets paging and clears the order-ID text, which fires searchTextWatcher1. It then
            // reloads page 1 with an empty search key.
            case R.id.closeOrderIDIcon:
                pagination = "";
                count1 = 1;
                closeOrderIDIcon.setVisibility(View.GONE);
                searchOrderIDIcon.setVisibility(View.GONE);
                orderIDSearch.setText("");
                searchProductsLyt.setVisibility(View.GONE);
                orderLyt.setVisibility(View.VISIBLE);
                previousOrder(loadingPb);
                break;
        }
    }

    /**
     * Runs on every resume, so the pickers' upper limit moves forward to the current moment. It
     * also logs a VIEW_ITEM analytics event with this screen's name.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Disable the dates after the calendar current date so that users will get only current and past dates
        Calendar calendar = Calendar.getInstance();
        datePickerDialogFrom.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialogTo.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }

    }

    /**
     * Builds one PreviousOrderBean from an order object and appends it to people. getString throws
     * when a key is missing, so that order is skipped and only logged. additional_info uses
     * optString, so a missing comment becomes "". location is "location, city".
     */
    public void getJsonResults(JSONObject jsonObject) {
        try {

            String orderID = jsonObject.getString("order_id");
            String distributorName = jsonObject.getString("dist_name");
            String location = jsonObject.getString("location") + ", " + jsonObject.getString("city");
            String noofProducts = jsonObject.getString("no_of_products");
            String status = jsonObject.getString("status");
            String statusName = jsonObject.getString("status_name");
            String total = jsonObject.getString("total");
            String shortageCount = jsonObject.getString("shortage_count");
            String cancelFlag = jsonObject.getString("cancel_flag");
            String billedDate = jsonObject.getString("billed_date");
            String billedTime = jsonObject.getString("billed_time");
            String createdTime = jsonObject.getString("created_time");
            String created_date = jsonObject.getString("created_date");
            String deliveryStatus = jsonObject.getString("delivery_status");
            String salesrepName = jsonObject.getString("salesrep_name");
            String comment = jsonObject.optString("additional_info");

            PreviousOrderBean bean = new PreviousOrderBean(orderID, distributorName, location, noofProducts, status, statusName, total, shortageCount, cancelFlag, created_date, createdTime, billedDate, billedTime, deliveryStatus, salesrepName, comment);
            people.add(bean);

        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    /**
     * Appends a header map for one day. With b false (first page) it always adds one. With b true
     * (load more) it skips the header when the date matches previousOrderDate, so a day split
     * across pages gets one header, and its later orders follow the earlier ones. Any JSON error
     * is swallowed and no header is added.
     */
    public void getJsonResultsDates(JSONObject jsonObject, boolean b) {
        try {
            map = new HashMap<>();
            if (b) {
                if (previousOrderDate.equals(jsonObject.getString("date"))) {
                    return;
                } else {
                    previousOrderDate = jsonObject.getString("date");
                    map.put(TITLEDATE, jsonObject.getString("date"));
                    map.put(ORDER_COUNT, jsonObject.optString("orders_count"));
                    map.put(ORDER_ITEMS, jsonObject.optString("items_count"));
                    map.put(ORDER_TOTAL, jsonObject.optString("total"));
                    map.put(BENEFITE_AMOUNT, jsonObject.optString("benefit_amt"));
                    map.put(BENEFITE_AMOUNT_VAL, jsonObject.optString("benefit_amt_val"));
                    people.add(map);
                }
            } else {
                previousOrderDate = jsonObject.getString("date");
                map.put(TITLEDATE, jsonObject.getString("date"));
                map.put(ORDER_COUNT, jsonObject.optString("orders_count"));
                map.put(ORDER_ITEMS, jsonObject.optString("items_count"));
                map.put(ORDER_TOTAL, jsonObject.optString("total"));
                map.put(BENEFITE_AMOUNT, jsonObject.optString("benefit_amt"));
                map.put(BENEFITE_AMOUNT_VAL, jsonObject.optString("benefit_amt_val"));
                people.add(map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles a first-page response. It fills the status choices once, shows the empty text or
     * marks paging complete when "data" is empty, and otherwise flattens each day into a header
     * plus its orders. It then binds a new adapter and installs the load-more scroll listener.
     * JSON errors are logged and leave the screen as it was.
     */
    public void readJsonData(String response, String dataAvailabilityText) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            jaa = jsonObject.getJSONArray("data");
            JSONArray jsonArray = jsonObject.optJSONArray("order_status_types");

            // Status types are read only while the list is still empty, so later responses never
            // duplicate or refresh them.
            if (statusTypeList.size() == 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject job = jsonArray.optJSONObject(i);
                    StatusTypeBean bean = new StatusTypeBean();
                    bean.setId(job.optString("id"));
                    bean.setName(job.optString("ret_order_status"));
                    bean.setChecked("0");
                    statusTypeList.add(bean);
                }
            }
            // On page 1 an empty result shows dataAvailabilityText and hides the list, once an
            // adapter exists. On any later page it only marks paging complete.
            if (jaa.length() == 0) {
                if (count1 == 1) {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(dataAvailabilityText);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    pagination = "completed";
                }
            } else {
                listview.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                Log.e("count", pageCount + " " + jaa.length());
                // Each day object yields its header followed by every entry of its get_orders
                // array, keeping headers and orders in display order.
                for (int i = 0; i < jaa.length(); i++) {
                    JSONObject job = jaa.getJSONObject(i);
                    getJsonResultsDates(job, false);
                    JSONArray jaaa = job.getJSONArray("get_orders");
                    for (int ii = 0; ii < jaaa.length(); ii++) {
                        JSONObject jobb = jaaa.getJSONObject(ii);
                        getJsonResults(jobb);
                    }
                }
                // A new adapter over people is bound on every first-page load. LoadMoreProducts
                // later appends to the same list and calls notifyDataSetChanged on this adapter.
                adapter = new PreviousOrderAdapter(getActivity(), people);
                listview.setAdapter(adapter);

                // When scrolling stops with the last row visible (last visible position of at
                // least count minus 1), and paging is not complete, count1 is incremented and the
                // next page is fetched. For example, with 25 rows the index-24 row being visible
                // triggers page count1 + 1.
                listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        int threshold = 1;
                        int count = listview.getCount();

                        if (scrollState == SCROLL_STATE_IDLE) {
                            if (listview.getLastVisiblePosition() >= count - threshold) {
                                if (!pagination.equals("completed")) {
                                    count1++;
                                    Log.e("count1 -- ", "" + count1);
                                    new LoadMoreProducts(scrolcount, count1, orderIDSearch.getText().toString()).execute();
                                } else {
                                    Log.e("pagination", "completed");
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }

                });

            }
        } catch (Exception e) {
            Log.e("Json error", "format " + e.getMessage());
        }
    }


    // method to load more products
    public class LoadMoreProducts extends AsyncTask<String, String, String> {
        public int scrollCount;
        public int count;
        public String searchKey;

        public LoadMoreProducts(int scrollCount, int count, String searchKey) {
            this.scrollCount = scrollCount;
            this.count = count;
            this.searchKey = searchKey;
        }

        @Override
        public String doInBackground(String... params) {
            String url = Common.BASEURL + Common.PREVOIUS_ORDERS_URL + mAppSharedPreferences.getRetailerID();
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", new StringBuilder("").append(count).toString())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("from_date", fromDate)
                    .appendQueryParameter("to_date", toDate)
                    .appendQueryParameter("order_type", new StringBuilder("").append(orderTypeID).toString())
                    .appendQueryParameter("status_filter", new StringBuilder("").append(selectedStatusFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "")).toString());

            return UrlPostConnect.sendPost(getActivity(), url, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                pullToRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            pagination = "completed";
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = jsonArray.getJSONObject(i);
                            getJsonResultsDates(job, true);
                            JSONArray jaaa = job.getJSONArray("get_orders");
                            for (int ii = 0; ii < jaaa.length(); ii++) {
                                JSONObject jobb = jaaa.getJSONObject(ii);
                                getJsonResults(jobb);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (jsonObject.has("user_status")) {
                            Log.e("user status", "" + jsonObject.getString("user_status"));
                            new ForceLogout();
                            ForceLogout.forceLogout(getActivity());
                        } else {
                            ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Trucks Json format" + e.getMessage());
                }
            } else {
                Toast.makeText(getContext(), "Error retrieving Previous orders data", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ListView adapter over the mixed people list with two row types, an order row and a day
     * header. getViewTypeCount returns 2, so ListView only hands back a recycled view of the same
     * type, and the binding code can cast without checking.
     */
    public class PreviousOrderAdapter extends BaseAdapter {

        public Activity activity;
        private ArrayList<Object> personArray;
        public Context context;
        private LayoutInflater inflater;
        private static final int TYPE_PERSON = 0;
        private static final int TYPE_DIVIDER = 1;
        /**
         * Overwritten on each getView call, so the click handlers below fetch the bean again by
         * position instead of trusting this field.
         */
        public PreviousOrderBean bean;
        public String TITLEDATE = "title date";

        /**
         * The context is cast to Activity, so callers must pass an Activity; this class passes
         * getActivity().
         */
        public PreviousOrderAdapter(Context context, ArrayList<Object> personArray) {
            this.context = context;
            this.personArray = personArray;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activity = (Activity) context;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final int type = getItemViewType(position);
            View view = convertView;
            if (view == null) {
                switch (type) {
                    case TYPE_PERSON:
                        view = inflater.inflate(R.layout.previous_order_adapter, parent, false);
                        break;
                    case TYPE_DIVIDER:
                        view = inflater.inflate(R.layout.row_header1, parent, false);
                        break;
                }
            }
            switch (type) {
                case TYPE_PERSON:
                    bean = (PreviousOrderBean) getItem(position);
                    TextView status = view.findViewById(R.id.status);
                    TextView distributorName = view.findViewById(R.id.distributorName);
                    TextView total = view.findViewById(R.id.total);
                    TextView tvNoOfProducts = view.findViewById(R.id.noOfProducts);
                    TextView tvOrderID = view.findViewById(R.id.orderId);
                    LinearLayout previousLyt = view.findViewById(R.id.previousLyt1);
                    ImageView shortageAlert = view.findViewById(R.id.shortageAlert);
                    LinearLayout shortageLyt = view.findViewById(R.id.shortageLyt);
                    TextView tvShortageCount = view.findViewById(R.id.shortageCount);
                    TextView changeOrderStatus = view.findViewById(R.id.delete);
                    TextView tvLocation = view.findViewById(R.id.location);
                    TextView tvOrderTime = view.findViewById(R.id.orderTime);
                    TextView tvBilledTime = view.findViewById(R.id.billedTime);

                    LinearLayout billedTimeLyt = view.findViewById(R.id.billedTimeLyt);
                    ImageView ivDeliveryStatus = view.findViewById(R.id.deliveryStatusIm);
                    TextView ivDeliveryStatusHint = view.findViewById(R.id.deliveryStatusHint);
                    TextView distributorSalesRep = view.findViewById(R.id.distributorSalesRep);
                    ImageView commentIcon = view.findViewById(R.id.commentIcon);

                    // Shortage and billed-time parts start hidden and only status "9" can show
                    // them again, so a recycled row never shows another order's values.
                    shortageLyt.setVisibility(View.GONE);
                    tvShortageCount.setText("");
                    billedTimeLyt.setVisibility(View.GONE);
                    status.setText("" + TextString.toCamelCase(bean.getStatusName()));

                    distributorSalesRep.setText(bean.getSalesrepName());
                    // getString yields the text "null" for a JSON null, so both "" and "null" hide
                    // the sales-rep line.
                    if (bean.getSalesrepName().equals("") || bean.getSalesrepName().equals("null")) {
                        distributorSalesRep.setVisibility(View.GONE);
                    } else {
                        distributorSalesRep.setVisibility(View.VISIBLE);
                    }

                    // Each status code picks a badge background drawable. Only code "9"
                    // additionally shows the billed time and, when positive, the shortage count.
                    if (bean.getStatus().equals("1")) {
                        status.setBackgroundResource(R.drawable.status_bg_blue_curve);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("2")) {
                        status.setBackgroundResource(R.drawable.status_bg_accepted);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("3")) {
                        status.setBackgroundResource(R.drawable.status_bg_rejected);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("5")) {
                        status.setBackgroundResource(R.drawable.status_bg_completed);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("6")) {
                        status.setBackgroundResource(R.drawable.status_bg_cancled);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("7")) {
                        status.setBackgroundResource(R.drawable.status_bg_transferred);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("8")) {
                        status.setBackgroundResource(R.drawable.status_bg_viewed);
                        status.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("9")) {
                        status.setBackgroundResource(R.drawable.status_bg_processed);
                        status.setVisibility(View.VISIBLE);
                        billedTimeLyt.setVisibility(View.VISIBLE);
                        // Integer.valueOf throws NumberFormatException if shortage_count is not an
                        // integer string such as "null".
                        if (Integer.valueOf(bean.getShortageCount()) > 0) {
                            shortageLyt.setVisibility(View.VISIBLE);
                            tvShortageCount.setText(bean.getShortageCount());
                        } else {
                            shortageLyt.setVisibility(View.GONE);
                            tvShortageCount.setText("");
                        }
                        // When billed on the same date as ordered, only the billed time is shown.
                        // Otherwise the billed date is shown before the time.
                        if (bean.getOrderDate().equals(bean.getBilledDate())) {
                            tvBilledTime.setText(bean.getBilledTime());
                        } else {
                            tvBilledTime.setText(bean.getBilledDate() + " " + bean.getBilledTime());
                        }
                    }
                    tvOrderID.setText(bean.getOrderId());
                    tvOrderTime.setText(bean.getOrderTime());
                    tvLocation.setText(bean.getLocation());

                    distributorName.setText(TextString.toCamelCase(bean.getName()));
                    total.setText(Wrapper.decimalFormateAfterZero(String.valueOf(bean.getTotal())));
                    tvNoOfProducts.setText(bean.getNoofProducts());

                    // The comment icon appears unless the comment is "" or the text "null".
                    // Tapping it shows the comment in infoPopup.
                    if (bean.getComment().equals("") || bean.getComment().equals("null") || bean.getComment().equals(null)) {
                        commentIcon.setVisibility(View.GONE);
                    } else {
                        commentIcon.setVisibility(View.VISIBLE);
                        commentIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bean = (PreviousOrderBean) getItem(position);
                                infoPopup(bean.getComment());
                            }
                        });
                    }

                    // Reads the id and shortage count from this row's text views. The shortage is
                    // "" unless status is "9" with a positive count.
                    previousLyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previousOderDetailPage(tvOrderID.getText().toString(), "", tvShortageCount.getText().toString());
                        }
                    });

                    // The cancel control is shown only when cancel_flag is "1". Its click asks for
                    // confirmation in changeOrderStatus, using the camel-cased distributor name.
                    if (bean.getCancelFlag().equals("1")) {
                        changeOrderStatus.setVisibility(View.VISIBLE);
                    } else {
                        changeOrderStatus.setVisibility(View.GONE);
                    }

                    changeOrderStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean = (PreviousOrderBean) getItem(position);
                            changeOrderStatus(tvOrderID.getText().toString(), TextString.toCamelCase(bean.getName()));
                        }
                    });

                    if (bean.getDeliveryStatus().equals("1")) {
                        ivDeliveryStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivDeliveryStatus.setVisibility(View.GONE);
                    }

                    // Tapping the delivery icon shows its hint, and postDelayed hides it again
                    // 3000 ms later.
                    ivDeliveryStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivDeliveryStatusHint.setVisibility(View.VISIBLE);
                            ivDeliveryStatusHint.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivDeliveryStatusHint.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    });

                    break;

                // Binds a day header from its map. Every key is always put by getJsonResultsDates,
                // so the get calls below return strings.
                case TYPE_DIVIDER:
                    TextView date = view.findViewById(R.id.date);
                    TextView orders = view.findViewById(R.id.tvOrders);
                    TextView items = view.findViewById(R.id.tvItems);
                    TextView totalValue = view.findViewById(R.id.tvTotal);
                    LinearLayout dateLyt = view.findViewById(R.id.dateLyt);
                    // benefite amount indicator
                    LinearLayout ll_benefit = view.findViewById(R.id.ll_benefit);
                    TextView tvBenefitTotal = view.findViewById(R.id.tvBenefitTotal);

                    HashMap<String, String> mp = (HashMap<String, String>) getItem(position);
                    String d = mp.get(TITLEDATE);
                    // Adds a "Today, " prefix only when the server date string equals today's date
                    // in "dd MMM yy" form, so any other date format never gets the prefix.
                    if (d.equals(CommonUtil.getCurrentDate("dd MMM yy"))) {
                        date.setText(new StringBuilder("Today, ").append(mp.get(TITLEDATE)).toString());
                    } else {
                        date.setText(mp.get(TITLEDATE));
                    }
                    // The benefit line hides when the value field is "0", "0.0", "0.00" or "null".
                    // A missing benefit_amt_val arrives as "" from optString, which keeps the line
                    // visible. The shown text comes from the separate benefit_amt field.
                    if (mp.get(BENEFITE_AMOUNT_VAL).equals("0") || mp.get(BENEFITE_AMOUNT_VAL).equals("0.0") || mp.get(BENEFITE_AMOUNT_VAL).equals("0.00") || mp.get(BENEFITE_AMOUNT_VAL).equals("null")) {
                        ll_benefit.setVisibility(View.GONE);
                    } else {
                        ll_benefit.setVisibility(View.VISIBLE);
                        tvBenefitTotal.setText(mp.get(BENEFITE_AMOUNT));
                    }
                    orders.setText(mp.get(ORDER_COUNT));
                    items.setText(mp.get(ORDER_ITEMS));
                    totalValue.setText(mp.get(ORDER_TOTAL));

                    break;
            }
            return view;
        }

        @Override
        public int getCount() {
            return personArray.size();
        }

        @Override
        public Object getItem(int position) {
            return personArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Anything that is not a PreviousOrderBean is treated as a header and cast to HashMap when
         * bound.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof PreviousOrderBean) {
                return TYPE_PERSON;
            } else {
                return TYPE_DIVIDER;
            }
        }
    }

    /**
     * Asks for confirmation before cancelling one order. The dialog cannot be dismissed by back or
     * outside taps, so only No or a successful Yes closes it. Yes sets flag 2 and sends status_id
     * 6 through AsyncTaskService with the dialog's own spinner. getData reloads the list and
     * dismisses the dialog only when the reply's status is "true".
     */
    public void changeOrderStatus(String orderID, String distributorName) {

        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.popup_delete, null);
        dialog.setCancelable(false);

        final TextView no = promptsView.findViewById(R.id.no);
        final TextView yes = promptsView.findViewById(R.id.yes);
        final TextView subtitle = promptsView.findViewById(R.id.subTitle);
        final ProgressBar loadingPb = promptsView.findViewById(R.id.loadingPb);

        // For example, order 123 with "Abc Pharma" reads "Do you want to cancel order#123 with Abc
        // Pharma?".
        subtitle.setText("Do you want to cancel order#" + orderID + " with " + distributorName + "?");

        View.OnClickListener c = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.no:
                        dialog.dismiss();
                        break;
                    case R.id.yes:
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            flag = 2;
                            // user_id is sent both in the URL query and in the form body.
                            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.changeOrderStatus + orderID + "?user_id=" + mAppSharedPreferences.getUserID();
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("status_id", "6");
                            Log.e("url ", url + builder);
                            new AsyncTaskService(OldPreviousOrder.this, getActivity(), url, builder, "", loadingPb).execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
        no.setOnClickListener(c);
        yes.setOnClickListener(c);

        dialog.setContentView(promptsView);
        dialog.show();
    }

    /**
     * Shows a message in a themed dialog closed by its close control. setStatusBarColor exists
     * only from API 21 (LOLLIPOP), hence the version check.
     */
    public void infoPopup(String message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.info_popup, null);

        TextView title = promptsView.findViewById(R.id.title);
        TextView closePopup = promptsView.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        title.setText(message);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closePopup:
                        dialog.dismiss();
                        break;
                }
            }
        };
        closePopup.setOnClickListener(clickListener);
        dialog.setContentView(promptsView);
        dialog.show();
    }

    /**
     * Reply callback for AsyncTaskService requests started here. It hides all three spinners
     * whatever the request was, then handles only JSON-object replies and branches on flag. A null
     * result or a non-object reply changes nothing else, and parse errors are only logged.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        searchPb1.setVisibility(View.GONE);
        searchPb2.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);
        if (result != null) {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (flag == 1) {
                        if (jsonObject.getString("status").equals("true")) {
                            try {
                                productList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty product result shows the no-data text instead of the
                                // results list.
                                if (jsonArray.length() == 0) {
                                    tvNoProductData.setVisibility(View.VISIBLE);
                                    searchRecyclerView.setVisibility(View.GONE);
                                } else {
                                    tvNoProductData.setVisibility(View.GONE);
                                    searchRecyclerView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        ProductsBean bean = new ProductsBean();

                                        bean.setID(jsonObject1.optString("id"));
                                        bean.setProductID(jsonObject1.optString("product_id"));
                                        bean.setProductName(jsonObject1.optString("name"));
                                        bean.setPackSize(jsonObject1.optString("pack_size"));
                                        bean.setDistributor(jsonObject1.optString("distributor"));
                                        bean.setDistributorID(jsonObject1.optString("distributor_id"));
                                        bean.setQty(jsonObject1.optString("quantity"));
                                        bean.setLocation(jsonObject1.optString("dist_location") + ", " + jsonObject1.optString("dist_city"));
                                        bean.setMFR(jsonObject1.optString("manufacturer"));
                                        bean.setOffer(jsonObject1.optString("offer"));
                                        bean.setPTR(jsonObject1.optString("ptr"));
                                        bean.setMRP(jsonObject1.optString("mrp"));
                                        bean.setStock(jsonObject1.optString("stock_limit"));
                                        bean.setFreeQty(jsonObject1.optString("free_quantity"));
                                        bean.setRate(jsonObject1.optString("net_rate"));
                                        bean.setTotal(jsonObject1.optString("total"));
                                        bean.setPageFlag(jsonObject1.optString("page_flag"));
                                        bean.setStockDisplay(jsonObject1.optString("display_stock"));
                                        bean.setOrderDate(jsonObject1.optString("datetime"));
                                        bean.setOrderID(jsonObject1.optString("order_id"));
                                        bean.setOrderProductID(jsonObject1.optString("order_product_id"));

                                        productList.add(bean);
                                    }

                                    // Each search reply builds a new adapter, replacing the
                                    // previous results.
                                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                                    searchRecyclerView.setLayoutManager(manager);
                                    nAdapter = new ProductsSearchAdapter(productList);
                                    searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                    searchRecyclerView.setAdapter(nAdapter);
                                }
                            } catch (Exception e) {
                                Log.e("Exception ", e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            // Here user_status is only logged, while the list loads force a logout
                            // for the same field.
                            if (jsonObject.has("user_status")) {
                                Log.e("user status", "" + jsonObject.getString("user_status"));
                            } else {
                                // Error strings are joined with leading newlines, so ["a","b"]
                                // gives "\na\nb". A non-string element makes the (String) cast
                                // throw, and the outer catch logs it.
                                if (jsonObject.has("errors")) {
                                    JSONArray error = jsonObject.getJSONArray("errors");
                                    String errorMessage = "";
                                    for (int i = 0; i < error.length(); i++) {
                                        errorMessage = errorMessage + "\n" + (String) error.get(i);
                                        Log.e("errors", errorMessage);
                                    }
                                    Toast.makeText(getActivity(), errorMessage + "\n", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (flag == 2) {
                        // A successful cancel reloads page 1 so the order shows its new state. Any
                        // other status leaves the dialog open.
                        if (jsonObject.getString("status").equals("true")) {
                            pagination = "";
                            count1 = 1;
                            previousOrder(loadingPb);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("exception ", "" + e.getMessage());
            }
        }
    }

    /**
     * Checklist of status filters. It binds each bean's checked value and updates the fragment's
     * own statusTypeList beans and selectedStatusFilters, so changes persist and are sent with the
     * next list request.
     */
    public class StatusFilterListAdapter extends RecyclerView.Adapter<StatusFilterListAdapter.MyViewHolder> {
        public ArrayList<StatusTypeBean> originalList;
        public ArrayList<Integer> selectedFilters;

        public StatusFilterListAdapter(ArrayList<StatusTypeBean> originalList, ArrayList<Integer> selectedFilters) {
            this.originalList = originalList;
            this.selectedFilters = selectedFilters;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public MyViewHolder(View view) {
                super(view);

                checkBox = view.findViewById(R.id.checkBox);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.distributor_all_filter_popup_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final StatusTypeBean bean = originalList.get(position);
            holder.checkBox.setText(bean.getName());
            // A bean is shown as ticked only when its checked value is exactly "1".
            holder.checkBox.setChecked(bean.getChecked().equals("1") ? true : false);

            // The CheckBox has already toggled itself before onClick runs, so the handler flips it
            // back and branches on the pre-click state. Clicking an unticked box runs the else
            // branch, which ticks it, adds the id and sets "1". Clicking a ticked box runs the
            // first branch, which unticks it, removes the id and sets "0".
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position, since the bind-time position can be
                    // stale after changes.
                    int position = holder.getAdapterPosition();
                    StatusTypeBean bean = originalList.get(position);
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        Log.e("Array11", "hhhjhj");
                        holder.checkBox.setChecked(false);
                        // Removing an Integer object removes by value, not by index.
                        // Integer.valueOf throws if an id is not numeric.
                        selectedFilters.remove(Integer.valueOf(bean.getId()));
                        bean.setChecked("0");
                    } else {
                        holder.checkBox.setChecked(true);
                        selectedFilters.add(Integer.valueOf(bean.getId()));
                        bean.setChecked("1");
                    }
                    Log.e("Array", "" + selectedFilters);
                    // Also stores the comma-joined ids through setSelectedDistributorID.
                    mAppSharedPreferences.setSelectedDistributorID(selectedFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", ""));
                }
            });
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }

    /**
     * Results list for the product search. Each row shows one ordered product, and tapping it
     * opens that order's details.
     */
    public class ProductsSearchAdapter extends RecyclerView.Adapter<ProductsSearchAdapter.MyViewHolder> {
        public List<ProductsBean> settingsList;
        public String statusName = "";

        public ProductsSearchAdapter(List<ProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvProductName, tvQty, tvID, tvDistributor, tvTotal, tvRate, tvMRP, notAvailable, tvOFFER, tvOFFERName, tvFreeQty, tvPlus, tvOrderDate;
            public ImageView tvDelete;
            public LinearLayout lyt, freeQtyLyt, offerLyt;
            public RelativeLayout adapterLyt;

            public MyViewHolder(View view) {
                super(view);
                tvProductName = view.findViewById(R.id.productName);
                tvDistributor = view.findViewById(R.id.distributor);
                tvQty = view.findViewById(R.id.qty2);
                tvFreeQty = view.findViewById(R.id.qty3);
                notAvailable = view.findViewById(R.id.notAvailable);
                tvDelete = view.findViewById(R.id.remove);
                tvTotal = view.findViewById(R.id.total);
                tvRate = view.findViewById(R.id.rate);
                tvMRP = view.findViewById(R.id.mrp);
                tvOFFER = view.findViewById(R.id.offer);
                tvOFFERName = view.findViewById(R.id.offerName);
                tvPlus = view.findViewById(R.id.plus);
                tvOrderDate = view.findViewById(R.id.tvOrderDate);
                freeQtyLyt = view.findViewById(R.id.freeQtyLyt);
                adapterLyt = view.findViewById(R.id.adapterLyt);
                offerLyt = view.findViewById(R.id.offerLyt);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_order_product_search_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ProductsBean bean = settingsList.get(position);

            String productName = bean.getProductName();
            // A pack size of "null" becomes "". Name and size are parsed as HTML, using legacy
            // mode where the flags overload exists (API 24+).
            String packsize = Wrapper.getProductSize(getActivity(), bean.getPackSize().equals("null") ? "" : bean.getPackSize());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvProductName.setText(Html.fromHtml(productName + packsize, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvProductName.setText(Html.fromHtml(productName + packsize));
            }

            holder.tvQty.setText(Wrapper.decimalFormat(bean.getQty()));
            // Zero-like or empty free quantities blank the "+" and quantity and drop the quantity
            // background.
            if (bean.getFreeQty().equals("0") || bean.getFreeQty().equals("0.0") || bean.getFreeQty().equals("0.00") || bean.getFreeQty().equals("")) {
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                holder.tvFreeQty.setBackgroundResource(0);
            } else {
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(bean.getFreeQty());
            }

            holder.tvTotal.setText(bean.getTotal());
            // "Pharmaceutical" is shortened to "Pharma" before camel-casing the distributor name.
            if (bean.getDistributor().contains("Pharmaceutical")) {
                holder.tvDistributor.setText(TextString.toCamelCase(bean.getDistributor().replace("Pharmaceutical", "Pharma")));
            } else {
                holder.tvDistributor.setText(TextString.toCamelCase(bean.getDistributor()));
            }

            DoubleRound round = new DoubleRound();
            holder.tvMRP.setText(bean.getMRP());
            holder.tvRate.setText(bean.getRate());
            // A rate of "null" or "0.00" is shown as "NA".
            if (bean.getRate().equals("null") || bean.getRate().equals("0.00")) {
                holder.tvRate.setText("NA");
            }
            holder.tvOFFER.setText(bean.getOffer());
            // "--" hides the offer text and its label but keeps their space (INVISIBLE). A
            // separate check hides the whole offer layout when the offer is "0".
            if (bean.getOffer().equals("--")) {
                holder.tvOFFER.setVisibility(View.INVISIBLE);
                holder.tvOFFERName.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOFFER.setVisibility(View.VISIBLE);
                holder.tvOFFERName.setVisibility(View.VISIBLE);
                holder.tvOFFER.setText(bean.getOffer());
            }

            if (bean.getOffer().equals("0")) {
                holder.offerLyt.setVisibility(View.GONE);
            } else {
                holder.offerLyt.setVisibility(View.VISIBLE);
            }

            // The date and order id are shown together, as in "Dt: <date>  Order#: <id>".
            holder.tvOrderDate.setText(new StringBuilder("Dt: ").append(bean.getOrderDate()).append("  Order#: ").append(bean.getOrderID()).toString());

            // The click reads the bean at the bind-time position and opens the details with its
            // order and order-product ids.
            holder.adapterLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = settingsList.get(position);
                    previousOderDetailPage(bean.getOrderID(), bean.getOrderProductID(), bean.getShortageCount());
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Product-search watcher. More than two trimmed characters shows the results area and runs
     * searchAPI on every change, so "par" searches while "pa" hides the results. Any text at all
     * swaps the search icon for the close icon.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (productSearch.getText().toString().trim().length() > 2) {
                searchProductsLyt.setVisibility(View.VISIBLE);
                searchAPI(searchPb1);
            } else {
                searchProductsLyt.setVisibility(View.GONE);
            }
            if (productSearch.getText().toString().trim().length() > 0) {
                searchProductIcon.setVisibility(View.GONE);
                closeProductIcon.setVisibility(View.VISIBLE);
            } else {
                searchProductIcon.setVisibility(View.VISIBLE);
                closeProductIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Order-ID watcher. Non-empty text empties the list and resets paging but does not fetch; the
     * fetch happens on the keyboard search action or the search button. Empty text hides both
     * icons, and the order list stays visible in either case.
     */
    private TextWatcher searchTextWatcher1 = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (orderIDSearch.getText().toString().trim().length() > 0) {
                searchOrderIDIcon.setVisibility(View.GONE);
                closeOrderIDIcon.setVisibility(View.VISIBLE);
                if (people != null) {
                    people.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pagination = "";
                count1 = 1;
            } else {
                searchOrderIDIcon.setVisibility(View.GONE);
                closeOrderIDIcon.setVisibility(View.GONE);
            }
            orderLyt.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Starts a product search, with flag 1 routing the reply to the product branch of getData. It
     * runs only when online; otherwise it shows an error toast. Each call starts a new request, so
     * fast typing can leave several in flight.
     */
    public void searchAPI(ProgressBar loadingPb) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 1;

            // Searches products within the current order-id text and date range. The product
            // text is encoded; the other values are added to the URL as typed.
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.searchPreviousOrdersProducts + "?user_id=" + mAppSharedPreferences.getUserID() + "&term=" + Uri.encode(productSearch.getText().toString()) + "&term1=" + Uri.encode(orderIDSearch.getText().toString()) + "&from_date=" + fromDate + "&to_date=" + toDate;
            Log.e("url", url);
            new AsyncTaskService(this, getActivity(), url, null, "", loadingPb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers both text watchers and close-icon clicks, and creates the two date pickers,
     * opening on today's date. It must run before onResume and before either date field is tapped,
     * because both use the pickers.
     */
    public void searchProducts() {
        productSearch.addTextChangedListener(searchTextWatcher);
        orderIDSearch.addTextChangedListener(searchTextWatcher1);

        closeOrderIDIcon.setOnClickListener(this);
        closeProductIcon.setOnClickListener(this);

        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);
        final Calendar calendar2 = Calendar.getInstance();
        // A chosen from-date sets the shown text and the server-format fromDate, and clears the
        // shown to-date. DatePicker months start at 0, so monthOfYear + 1 gives the month number
        // parsed into date1 for the range check.
        datePickerDialogFrom = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar1.set(year, monthOfYear, dayOfMonth);
                String date = dateFormatter.format(calendar1.getTime());
                tvFromDate.setText(date);
                fromDate = simpleDateFormat.format(calendar1.getTime());
                tvToDate.setText("");

                try {
                    date1 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);

        // A chosen to-date is rejected with a toast when no from-date is shown or when the
        // from-date is after it; equal dates pass, since after() is false for them. On success it
        // stores toDate, then reruns the product search if more than two characters are typed, or
        // otherwise reloads page 1 of the list. Finally it closes the panel and shows the filter
        // marker.
        datePickerDialogTo = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar2.set(year, monthOfYear, dayOfMonth);
                try {
                    date2 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tvFromDate.getText().toString() != null && tvFromDate.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please select from date first", Toast.LENGTH_LONG).show();
                } else {
                    if ((date1.after(date2))) {
                        Toast.makeText(getActivity(), "Please select higher date", Toast.LENGTH_LONG).show();
                    } else {
                        String date = dateFormatter.format(calendar2.getTime());
                        tvToDate.setText(date);
                        toDate = simpleDateFormat.format(calendar2.getTime());
                        if (productSearch.getText().toString().trim().length() > 2) {
                            searchAPI(searchPb1);
                        } else {
                            pagination = "";
                            count1 = 1;
                            previousOrder(loadingPb);
                        }
                        tvFiltersLyt.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, year, month, day);
    }
}
