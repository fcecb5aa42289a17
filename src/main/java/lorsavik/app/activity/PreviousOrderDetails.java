/*
 * Shows one past order: a header with dates, status, totals, distributor and shortage, a list of
 * its products with ordered, billed and shortage quantities, and a re-order action. initUI reads
 * orderID and orderProductID from the launching Intent and starts OrderDetails, an AsyncTask that
 * posts to the previous-orders endpoint with the current search text. A "true" reply goes to
 * readJsonData, which fills the header views, rebuilds listProducts through getJsonResults, sorts
 * it with Wrapper and binds a fresh PreviousOrderDetailAdapter. The adapter reads the activity's
 * orderStatusID and orderProductID, so readJsonData sets orderStatusID before the new adapter
 * draws any row. Re-order goes through a confirmation dialog and reOrder, and getData handles a
 * status/message reply by returning to MainActivity on success.
 */
package lorsavik.app.activity;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Acts as the click listener for the back, search-toggle, clear-search and re-order views, and
 * passes itself to AsyncTaskService in reOrder through the NetworkGetter role.
 */
public class PreviousOrderDetails extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public ListView listView;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView orderIdTv, title, items, tvItems, total, reOrder, date, tvStatus, tvBilled,
            tvNoProductData, distributor, tvShortage, closeProductIcon, searchProductIcon;
    /**
     * Holds the last "products_details" array parsed by readJsonData.
     */
    public JSONArray ja1;
    /**
     * loadingPb is shown for full loads and refreshes, searchPb1 for loads started from the search
     * box, and progressLoadMore only by LoadMoreProducts.
     */
    public ProgressBar progressLoadMore, loadingPb, searchPb1;
    public SwipeRefreshLayout pullToRefresh;
    /**
     * orderID comes from the Intent and is appended to the request URLs; orderProductID picks one
     * row to highlight; orderStatusID is filled by readJsonData, and "9" switches the adapter to
     * its billed/shortage layout.
     */
    public String orderID, shortageCount = "", orderProductID = "", orderStatusID = "";
    /**
     * count1 is the page number LoadMoreProducts sends; pageCount is parsed from the stored page
     * limit in initUI.
     */
    public int count1, pageCount, scrolcount = 0;
    public PreviousOrderDetailAdapter productAdapter;
    /**
     * Reset to "" after every successful OrderDetails load and on pull-to-refresh; readJsonData
     * sets it to "completed" when an empty product page arrives with an empty message.
     */
    public String pagination = "";
    public String TAG = PreviousOrderDetails.class.getSimpleName();
    /**
     * Text of "no_of_products" from the last load, used in the re-order confirmation; it stays ""
     * until a load succeeds.
     */
    public String noOfItems = "";
    public EditText productSearch;
    public ImageView back, imCaution, imSearch;
    public FrameLayout searchLyt;
    /**
     * The re-order confirmation; getData closes it only on a successful reply, so it stays up
     * after a failure.
     */
    public Dialog dialog;
    /**
     * Replaced by a new list at the start of readJsonData and on refresh; the adapter built in
     * readJsonData is given this list.
     */
    private ArrayList<ProductsBean> listProducts;

    public void backToMainActivity() {
        finish();
    }

    /**
     * org.json's getString returns the text "null" for a JSON null, and that text counts as 0
     * here; anything else is parsed, so "2.5" gives 2.5, while "" or other non-numeric text throws
     * NumberFormatException.
     */
    private double freeQtyValue(String freeQty) {
        return freeQty.equals("null") ? 0 : Double.valueOf(freeQty);
    }


    /**
     * Handles a reply with "status" and "message". A null response is ignored, and a parse error
     * is only logged, leaving the dialog open.
     */
    public void getData(String response) {
        if (response != null) {
            JSONObject jObj;
            try {
                jObj = new JSONObject(response);
                if (jObj.getString("status").equals("true")) {
                    // The dialog is closed before leaving so it is not left attached to a
                    // finishing activity.
                    if (dialog != null)
                        dialog.dismiss();
                    ToastMessage.showCustomToast1(getApplicationContext(), jObj.getString("message"));
                    // Opens MainActivity with the extra tab="1", then finishes so this screen is
                    // not returned to with the old order.
                    Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    mainActivity.putExtra("tab", "1");
                    startActivity(mainActivity);
                    finish();

                } else {
                    ToastMessage.showCustomToast1(getApplicationContext(), jObj.getString("message"));
                }

            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }

        }

    }

    /**
     * Copies one product object into a ProductsBean and appends it to listProducts. The twelve
     * fields read with getString throw if their key is missing, so such a product is skipped after
     * the stack trace is printed. display_stock and order_product_id use optString and become ""
     * when absent. JSON nulls are stored as the text "null", which the adapter tests for.
     */
    public void getJsonResults(JSONObject jObj) {

        try {
            ProductsBean productBean = new ProductsBean();

            productBean.setProductID(jObj.getString("product_id"));
            productBean.setProductName(jObj.getString("product_name"));
            productBean.setPackSize(jObj.getString("pack_size"));
            productBean.setRate(jObj.getString("rate"));
            productBean.setTotal(jObj.getString("total"));
            productBean.setManufacture(jObj.getString("manufacturer"));
            productBean.setQty(jObj.getString("quantity"));
            productBean.setFreeQty(jObj.getString("free_qty"));
            productBean.setBilledQty(jObj.getString("billed_qty"));
            productBean.setBilledFreeQty(jObj.getString("billed_free"));
            productBean.setOffer(jObj.getString("offer"));
            productBean.setMRP(jObj.getString("mrp"));
            productBean.setStockDisplay(jObj.optString("display_stock"));
            productBean.setOrderProductID(jObj.optString("order_product_id"));

            listProducts.add(productBean);

        } catch (Exception t) {
            t.printStackTrace();
        }

    }

    /**
     * Runs once from onCreate after the layout is set; it binds the views, reads preferences and
     * Intent extras, starts the first load and then attaches the search watcher.
     */
    public void initUI() {

        back = findViewById(R.id.back);
        total = findViewById(R.id.total);
        orderIdTv = findViewById(R.id.orderId);
        listView = findViewById(R.id.listView);
        title = findViewById(R.id.title);
        distributor = findViewById(R.id.distributor);
        date = findViewById(R.id.date);
        progressLoadMore = findViewById(R.id.progressBar);
        loadingPb = findViewById(R.id.loadingPb);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        productSearch = findViewById(R.id.productSearch);
        searchPb1 = findViewById(R.id.searchPb1);
        searchProductIcon = findViewById(R.id.searchProductIcon);
        closeProductIcon = findViewById(R.id.closeProductIcon);
        tvNoProductData = findViewById(R.id.tvNoProductData);
        reOrder = findViewById(R.id.reOrder);
        tvItems = findViewById(R.id.tvItems);
        tvStatus = findViewById(R.id.tvStatus);
        tvStatus = findViewById(R.id.tvStatus);
        tvBilled = findViewById(R.id.tvBilled);
        tvShortage = findViewById(R.id.shortage);
        imCaution = findViewById(R.id.imCaution);
        imSearch = findViewById(R.id.imSearch);
        searchLyt = findViewById(R.id.searchLyt);
        items = findViewById(R.id.items);

        // The search bar stays hidden until the imSearch click handler toggles it.
        searchLyt.setVisibility(View.GONE);

        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);


        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        // Integer.parseInt throws if the stored page limit is not a whole-number string, which
        // would stop onCreate.
        pageCount = Integer.parseInt(mAppSharedPreferences.getPageLimit());

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be null when the launcher omits it; the adapter checks
            // orderProductID for null, while a null orderID ends up in the request URL.
            orderID = intent.getStringExtra("orderID");
            orderProductID = intent.getStringExtra("orderProductID");
        }

        back.setOnClickListener(this);
        imSearch.setOnClickListener(this);
        // orderID must be read before this call because OrderDetails builds its URL from it;
        // searchProducts comes after, so the first load is not started by the watcher.
        orderInfo(loadingPb);
        searchProducts();

        closeProductIcon.setOnClickListener(this);
        reOrder.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Activity's default back handling already finishes the screen; backToMainActivity then
        // calls finish on the same activity.
        super.onBackPressed();
        backToMainActivity();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                backToMainActivity();
                break;
            case R.id.imSearch:
                // Toggles the search bar and swaps the icon between its search and search-off
                // images.
                if (searchLyt.getVisibility() == View.VISIBLE) {
                    searchLyt.setVisibility(View.GONE);
                    imSearch.setImageResource(R.drawable.ic_white_search);
                } else {
                    searchLyt.setVisibility(View.VISIBLE);
                    imSearch.setImageResource(R.drawable.ic_white_search_off);
                }
                break;
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                // Clearing the text also runs the watcher in searchProducts, which swaps the icons
                // back; the explicit orderInfo below reloads the full list with the main progress
                // bar.
                productSearch.setText("");
                orderInfo(loadingPb);
                break;
            case R.id.reOrder:
                // Builds a confirmation dialog from the logout_dialog layout, with the title
                // hidden and the subtitle rewritten for re-ordering.
                dialog = new Dialog(this);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view1 = inflater.inflate(R.layout.logout_dialog, null);

                TextView alertTitle = view1.findViewById(R.id.alertTitle);
                TextView subTitle = view1.findViewById(R.id.subTitle);
                TextView yes = view1.findViewById(R.id.yes);
                TextView no = view1.findViewById(R.id.no);
                // This dialog-local progress bar hides the activity's loadingPb field inside the
                // listener, so reOrder shows progress inside the dialog.
                final ProgressBar loadingPb = view1.findViewById(R.id.loadingPb);

                alertTitle.setVisibility(View.GONE);
                // noOfItems and the distributor title come from the last readJsonData, e.g. "Do
                // you want re-order 5 items to" followed by the distributor name on a new line.
                subTitle.setText("Do you want re-order " + noOfItems + " items to\n" + title.getText().toString() + "?");


                // Not cancelable, so only the yes or no buttons, or a successful getData, close
                // the dialog.
                dialog.setCancelable(false);

                View.OnClickListener yesNoClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.yes:
                                // Yes leaves the dialog open while the request runs; getData
                                // closes it on success.
                                reOrder(loadingPb);
                                break;


                            case R.id.no:
                                dialog.dismiss();
                                break;
                        }

                    }
                };

                yes.setOnClickListener(yesNoClick);
                no.setOnClickListener(yesNoClick);

                dialog.setContentView(view1);
                dialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_order_detail);
        initUI();

    }

    @Override
    public void onResume() {
        // Each resume turns analytics collection on, sets the current screen and logs a VIEW_ITEM
        // event with TAG as the item name.
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if ((mFirebaseAnalytics) != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(PreviousOrderDetails.this, TAG, getClass().getSimpleName());
            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params1);
        }


    }

    /**
     * Starts a new OrderDetails on every call, showing the given progress bar; offline, it shows
     * the no-network dialog instead. Calls are not serialized, so several loads can be in flight,
     * and each successful reply rebuilds the list through readJsonData.
     */
    public void orderInfo(ProgressBar progressBar) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

            new OrderDetails(progressBar).execute();

        } else {
            AlertNoNet.alertDialogActivity(PreviousOrderDetails.this, getResources().getString(R.string.noNetMessage));
        }


    }

    /**
     * Posts user_id and order_id to the re-order endpoint through AsyncTaskService, with the given
     * progress bar. Offline, it only shows a toast and leaves the dialog open.
     */
    public void reOrder(final ProgressBar loadingProgress) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

            String url = Common.BASEURL + Common.reOrder;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("order_id", orderID);
            Log.e("url ", url + builder);

            new AsyncTaskService(PreviousOrderDetails.this, getApplicationContext(), url, builder, getResources()
                    .getString(R.string.progressDialogLogin), loadingProgress).execute();

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills the header from order_details[0], then rebuilds listProducts from products_details.
     * msg decides the empty case: OrderDetails passes "No products" so the no-data text appears,
     * and LoadMoreProducts passes "" so pagination is marked completed. Any exception stops
     * parsing, but the list, possibly partial or empty, is still sorted and bound to a new
     * adapter.
     */
    public void readJsonData(String result, String msg) {

        // Reset before parsing, so a reply that fails early leaves an empty list instead of the
        // previous rows.
        listProducts = new ArrayList<>();

        pullToRefresh.setRefreshing(false);

        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONArray orderDetails = jsonObject.getJSONArray("order_details");
            // getJSONObject(0) throws on an empty array, which skips straight to the catch and
            // leaves the header and list unchanged or empty.
            JSONObject orderObject = orderDetails.getJSONObject(0);
            String billedTime = "";
            // The billed line is shown only when billed_time is non-empty; otherwise tvBilled is
            // cleared.
            if (!orderObject.optString("billed_time").equals("")) {
                billedTime = "Billed: " + orderObject.optString("billed_date") + " " + orderObject.optString("billed_time");
            }
            date.setText("Placed: " + orderObject.getString("created_date")+" "+orderObject.getString("created_time"));
            tvBilled.setText(billedTime);
            orderIdTv.setText("Order# " + orderID);
            // The shortage line and caution icon appear only for status "9" with a shortage_count
            // other than "0", e.g. "3" gives "Shortage: 3". An absent count reads as "", which
            // also passes this check but leaves tvShortage empty. Neither view is hidden again
            // here.
            if (orderObject.optString("order_status").equals("9") && !orderObject.optString("shortage_count").equals("0")) {
                String shortageCount = "";
                if (!orderObject.optString("shortage_count").equals("")) {
                    shortageCount = "Shortage: " + orderObject.optString("shortage_count");
                }
                tvShortage.setText(shortageCount);
                imCaution.setVisibility(View.VISIBLE);
            }
            tvItems.setText("Items: " + orderObject.optString("no_of_products"));
            noOfItems = orderObject.optString("no_of_products");
            tvStatus.setText(orderObject.optString("status_name"));
            total.setText("Total: " + orderObject.optString("total"));
            items.setText("Items: " + orderObject.optString("no_of_products"));
            // Must be set before the adapter below is created, because getView compares it with
            // "9" for every row.
            orderStatusID = orderObject.optString("order_status");
            title.setText(TextString.toCamelCase(orderObject.optString("distributor_name")));
            distributor.setText(TextString.toCamelCase(orderObject.optString("location")));


            ja1 = jsonObject.getJSONArray("products_details");
            Log.e("ja1 ", ja1.toString());

            // getString throws if retailer_id is missing; a JSON null reads as "null" and hides
            // the re-order button.
            if (!orderObject.getString("retailer_id").equals("null") && !orderObject.getString("retailer_id").equals(null)) {
                reOrder.setVisibility(View.VISIBLE);
            } else {
                reOrder.setVisibility(View.GONE);
            }

            if (ja1.length() == 0) {

                // An empty product array shows the no-data text only for a normal load; for a page
                // load with "" it just marks pagination as completed.
                if (!msg.equals("")) {
                    tvNoProductData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    pagination = "completed";
                }

            } else {
                tvNoProductData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Each product goes through getJsonResults, which appends to the listProducts
                // created above.
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jObj = ja1.getJSONObject(i);
                    getJsonResults(jObj);

                }
            }


        } catch (Exception e) {
            Log.e("exception ", e.toString());
        }

        // Runs even after an exception, so the rows added before the failure are still sorted and
        // shown.
        listProducts = Wrapper.sortByPreviousOrderProducts(listProducts);

        productAdapter = new PreviousOrderDetailAdapter(getApplicationContext(), listProducts);
        listView.setAdapter(productAdapter);


        // The refresh listener is registered again on every load; each refresh clears pagination
        // and the list and reloads with the main progress bar.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                pagination = "";
                listProducts = new ArrayList<>();
                orderInfo(loadingPb);

            }
        });


    }


    /**
     * Attaches a watcher that reloads the order as the user types, using the search progress bar.
     * The current text is sent as search_key by OrderDetails.
     */
    public void searchProducts() {

        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit, so the check sees the old text: deleting the only
                // character of "a" still reloads.
                if (productSearch.getText().toString().length() > 0)
                    orderInfo(searchPb1);
            }


            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From the third character on, every change reloads. Typing "par" step by step
                // gives no load for "p", one load before "a" is added, and two before and after
                // "r" is added.
                if (productSearch.getText().toString().length() > 2) {
                    orderInfo(searchPb1);
                }
                // Shows the clear icon while there is text and the search icon when the box is
                // empty.
                if (productSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Loads the whole order once per execution and owns the progress bar it was given, showing it
     * in onPreExecute and hiding it when the reply arrives.
     */
    public class OrderDetails extends AsyncTask<String, String, String> {

        public ProgressBar loadingPb;

        public OrderDetails(ProgressBar loadingPb) {
            this.loadingPb = loadingPb;
        }

        @Override
        public String doInBackground(String... params) {

            // POST parameters are api_token, user_id and the search text; the URL is BASEURL +
            // PREVOIUS_ORDERS_URL + user ID + "/" + orderID.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", productSearch.getText().toString());
            return UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.PREVOIUS_ORDERS_URL + mAppSharedPreferences.getUserID() + "/" + orderID, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the response check, so the bar also goes away when the reply is
            // rejected.
            loadingPb.setVisibility(View.GONE);

            // parseResponse must return non-null for the reply to be used; otherwise nothing else
            // happens here.
            if (UrlPostConnect.parseResponse(getApplicationContext(), result) != null) {
                Log.e("order details ", "" + result);
                pullToRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        pagination = "";
                        // "No products" makes an empty product array show the no-data text instead
                        // of marking pagination as completed.
                        readJsonData(result, "No products");
                    } else {
                        // A reply carrying user_status is only logged here, with no toast; any
                        // other failure toasts the server message. JSON errors are ignored
                        // silently.
                        if (jsonObject.has("user_status")) {
                            Log.e("user status", "" + jsonObject.getString("user_status"));
                        } else {
                            ToastMessage.showCustomToast1(getApplicationContext(), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fetches one page of the same order endpoint and passes it to readJsonData with an empty
     * message, so an empty page sets pagination to "completed".
     */
    public class LoadMoreProducts extends AsyncTask<String, String, String> {

        public int scrollCount, count;

        public LoadMoreProducts(int scrollCount, int count) {
            this.scrollCount = scrollCount;
            this.count = count;
        }

        @Override
        public String doInBackground(String... params) {

            // The page sent is the activity's count1, not the values given to the constructor.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("page", count1 + "");
            return UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.PREVOIUS_ORDERS_URL + mAppSharedPreferences.getUserID() + "/" + orderID, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressLoadMore.setVisibility(View.GONE);

            if (UrlPostConnect.parseResponse(getApplicationContext(), result) != null) {
                pullToRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {

                        readJsonData(result, "");

                        // Moves the list to the row one page limit from the end, e.g. 30 rows with
                        // a limit of 10 select row 20.
                        listView.setSelection((listView.getCount() - Integer.valueOf(mAppSharedPreferences.getPageLimit())));

                    } else {
                        // A failed reply with user_status forces a logout; any other failure
                        // toasts the server message.
                        if (jsonObject.has("user_status")) {

                            ForceLogout forceLogout = new ForceLogout();
                            forceLogout.forceLogout(getApplicationContext());

                        } else {
                            ToastMessage.showCustomToast1(getApplicationContext(), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Json format" + e);
                }
            } else {

                // A reply rejected by parseResponse gives a generic toast.
                Toast.makeText(getApplicationContext(), "Error data", Toast.LENGTH_SHORT).show();
            }

            // Runs after every outcome and needs productAdapter to have been created by an earlier
            // readJsonData.
            productAdapter.notifyDataSetChanged();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLoadMore.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds ProductsBean rows to previous_detail_adapter views. It keeps the list it was given for
     * getCount and getView, and arrayList is a separate copy filled at construction.
     */
    public class PreviousOrderDetailAdapter extends BaseAdapter {

        public List<ProductsBean> listProducts = null;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public String productName;
        public ArrayList<ProductsBean> arrayList;

        public PreviousOrderDetailAdapter(Context fragmentActivity, List<ProductsBean> listProducts) {
            this.fragmentActivity = fragmentActivity;
            this.listProducts = listProducts;
            inflater = LayoutInflater.from(fragmentActivity);
            this.arrayList = new ArrayList<>();
            this.arrayList.addAll(listProducts);

        }

        @Override
        public int getCount() {
            return listProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through ViewHolder, so each branch sets the colors and visibilities
         * that later rows need. For status "9", the name color and the billed/shortage rows
         * reflect how much was billed against how much was ordered; other statuses show the plain
         * name with no billed rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated and its views looked up only once; later calls reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.previous_detail_adapter, null);

                holder.tvProductName = convertView.findViewById(R.id.productName);
                holder.tvManfature = convertView.findViewById(R.id.manfacture);
                holder.tvQty = convertView.findViewById(R.id.qty2);
                holder.tvFreeQty = convertView.findViewById(R.id.qty3);
                holder.tvTotal = convertView.findViewById(R.id.total);
                holder.offer = convertView.findViewById(R.id.offer);
                holder.mrp = convertView.findViewById(R.id.mrp);
                holder.rate = convertView.findViewById(R.id.rate);
                holder.tvPlus = convertView.findViewById(R.id.plus);
                holder.freeQtyLyt = convertView.findViewById(R.id.freeQtyLyt);
                holder.billedQtyLyt = convertView.findViewById(R.id.billedQtyLyt);
                holder.shortageQtyLyt = convertView.findViewById(R.id.shortageQtyLyt);
                holder.billedQty = convertView.findViewById(R.id.billedQty);
                holder.billedFree = convertView.findViewById(R.id.billedFreeQty);
                holder.shortageQty = convertView.findViewById(R.id.shortageQty);
                holder.shortageFree = convertView.findViewById(R.id.shortageFreeQty);
                holder.billedFreeQtyLyt = convertView.findViewById(R.id.billedFreeQtyLyt);
                holder.shortageFreeQtyLyt = convertView.findViewById(R.id.shortageFreeQtyLyt);
                holder.mainLyt = convertView.findViewById(R.id.mainLyt);

                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ProductsBean products = listProducts.get(position);


            // Highlight the product the screen was opened for
            if (orderProductID != null && !orderProductID.equals("")) {
                Log.e("adasdasdas: ", orderProductID + "-" + products.getOrderProductID());
                if (orderProductID.equals(products.getOrderProductID())) {
                    holder.mainLyt.setBackgroundColor(getResources().getColor(R.color.read_notification));
                } else {
                    holder.mainLyt.setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else {
                holder.mainLyt.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Reset to black first, because a recycled row may still carry the red color set
            // below.
            holder.shortageQty.setTextColor(getResources().getColor(R.color.black));
            if (orderStatusID.equals("9")) {
                // The name turns red (#d9534f) when either billed value is missing, or when billed
                // plus billed free is 0, e.g. 0 + 0.
                if (products.getBilledQty().equals("null") || products.getBilledFreeQty().equals("null")) {
                    productName = "<font color=#d9534f> " + products.getProductName() + "</font>";
                    holder.shortageQty.setTextColor(getResources().getColor(R.color.red));
                } else if (Double.valueOf(products.getBilledQty()) + Double.valueOf(products.getBilledFreeQty()) == 0) {
                    productName = "<font color=#d9534f> " + products.getProductName() + "</font>";
                    holder.shortageQty.setTextColor(getResources().getColor(R.color.red));
                } else {
                    // Partly billed rows get a black name, e.g. ordered 10 + 2 free against billed
                    // 8 + 2 gives 10 < 12; fully or over-billed rows get blue (#0a589a).
                    if (!products.getQty().equals("null") && !products.getFreeQty().equals("null") && Double.valueOf(products.getBilledQty()) + Double.valueOf(products.getBilledFreeQty()) < Double.valueOf(products.getQty()) + Double.valueOf(products.getFreeQty())) {
                        productName = "<font color=#000000> " + products.getProductName() + "</font>";
                        holder.shortageQty.setTextColor(getResources().getColor(R.color.red));
                    } else if (!products.getQty().equals("null") && !products.getFreeQty().equals("null") && Double.valueOf(products.getBilledQty()) + Double.valueOf(products.getBilledFreeQty()) >= Double.valueOf(products.getQty()) + Double.valueOf(products.getFreeQty())) {
                        productName = "<font color=#0a589a> " + products.getProductName() + "</font>";
                        holder.shortageQty.setTextColor(getResources().getColor(R.color.red));
                    }

                }
                holder.billedQtyLyt.setVisibility(View.VISIBLE);
                holder.shortageQtyLyt.setVisibility(View.VISIBLE);
                // Shortage = (qty - billed) + (free - billed free), with each "null" billed value
                // counted as 0. E.g. qty 10, free "null", billed 7, billed free "null" gives (10 -
                // 7) + (0 - 0) = 3.
                if (products.getBilledQty().equals("null") && products.getBilledFreeQty().equals("null")) {
                    holder.billedQty.setText("0");
                    holder.billedFree.setText("0");
                    holder.billedFreeQtyLyt.setVisibility(View.GONE);
                    double shortageQty = Double.valueOf(products.getQty()) - 0;
                    double shortagefreeQty = freeQtyValue(products.getFreeQty()) - 0;
                    holder.shortageQty.setText("" + Wrapper.decimalFormat(String.valueOf(shortageQty + shortagefreeQty)));
                } else if (products.getBilledQty().equals("null")) {
                    holder.billedQty.setText("0");
                    holder.billedFree.setText(Wrapper.decimalFormat(String.valueOf(products.getBilledFreeQty())));
                    holder.billedFreeQtyLyt.setVisibility(View.VISIBLE);
                    double shortageQty = Double.valueOf(products.getQty()) - 0;
                    double shortagefreeQty = freeQtyValue(products.getFreeQty()) - Double.valueOf(products.getBilledFreeQty());
                    holder.shortageQty.setText("" + Wrapper.decimalFormat(String.valueOf(shortageQty + shortagefreeQty)));
                } else if (products.getBilledFreeQty().equals("null")) {
                    holder.billedQty.setText(Wrapper.decimalFormat(String.valueOf(products.getBilledQty())));
                    holder.billedFree.setText("0");
                    holder.billedFreeQtyLyt.setVisibility(View.GONE);
                    double shortageQty = Double.valueOf(products.getQty()) - Double.valueOf(products.getBilledQty());
                    double shortagefreeQty = freeQtyValue(products.getFreeQty()) - 0;
                    holder.shortageQty.setText("" + Wrapper.decimalFormat(String.valueOf(shortageQty + shortagefreeQty)));
                } else if (!products.getBilledQty().equals("null") && !products.getBilledFreeQty().equals("null")) {
                    holder.billedQty.setText(Wrapper.decimalFormat(String.valueOf(products.getBilledQty())));
                    holder.billedFree.setText(Wrapper.decimalFormat(String.valueOf(products.getBilledFreeQty())));
                    holder.billedFreeQtyLyt.setVisibility(View.VISIBLE);
                    double shortageQty = Double.valueOf(products.getQty()) - Double.valueOf(products.getBilledQty());
                    double shortagefreeQty = freeQtyValue(products.getFreeQty()) - Double.valueOf(products.getBilledFreeQty());
                    holder.shortageQty.setText("" + Wrapper.decimalFormat(String.valueOf(shortageQty + shortagefreeQty)));
                    // Both rows are hidden when the formatted billed quantity equals the formatted
                    // qty + free, e.g. qty 10, free 2, billed 12.
                    if (Wrapper.decimalFormat(String.valueOf(products.getBilledQty())).equals(Wrapper.decimalFormat(String.valueOf(Double.valueOf(products.getQty()) + freeQtyValue(products.getFreeQty()))))) {
                        holder.billedQtyLyt.setVisibility(View.GONE);
                        holder.shortageQtyLyt.setVisibility(View.GONE);
                    } else {
                        holder.billedQtyLyt.setVisibility(View.VISIBLE);
                        // A zero shortage uses INVISIBLE, not GONE, so the row keeps its space.
                        if ((shortageQty + shortagefreeQty) == 0)
                            holder.shortageQtyLyt.setVisibility(View.INVISIBLE);
                        else
                            holder.shortageQtyLyt.setVisibility(View.VISIBLE);

                    }
                }
                // A billed free text of "0", as set in the "null" branches above, hides the
                // billed-free box.
                if (holder.billedFree.getText().toString().equals("0"))
                    holder.billedFreeQtyLyt.setVisibility(View.GONE);
                if (holder.shortageFree.getText().toString().equals("0"))
                    holder.shortageFreeQtyLyt.setVisibility(View.GONE);

                // A shortage text with a minus sign, as when 6 were billed against 5 ordered (-1),
                // hides both rows.
                if (holder.shortageQty.getText().toString().contains("-")) {
                    holder.billedQtyLyt.setVisibility(View.GONE);
                    holder.shortageQtyLyt.setVisibility(View.GONE);

                }
            } else {
                holder.billedQtyLyt.setVisibility(View.GONE);
                holder.shortageQtyLyt.setVisibility(View.GONE);
                productName = products.getProductName();
            }
            // A pack size of "null" is passed as ""; the size text from Wrapper is appended to the
            // name HTML before parsing.
            String productSize = Wrapper.getProductSize(getApplicationContext(), products.getPackSize().equals("null") ? "" : products.getPackSize());
            // The two-argument Html.fromHtml exists only from API 24, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvProductName.setText(Html.fromHtml(productName + productSize, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvProductName.setText(Html.fromHtml(productName + productSize));
            }

            holder.tvQty.setText(Wrapper.decimalFormat(products.getQty()));


            // Free quantity counts as absent for "0", "0.0", "0.00", "" and "null". For any other
            // text the "+" separator is shown.
            if (products.getFreeQty().equals("0") || products.getFreeQty().equals("0.0") || products.getFreeQty().equals("0.00") || products.getFreeQty().equals("") || products.getFreeQty().equals("null")) {
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                // Background resource 0 removes the free-quantity badge background when there is
                // no free quantity.
                holder.tvFreeQty.setBackgroundResource(0);
            } else {
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(Wrapper.decimalFormat(products.getFreeQty()));
            }

            holder.tvTotal.setText(products.getTotal());
            // Any manufacturer text containing "null" is blanked; other text is shown in camel
            // case.
            if (products.getManufacture().contains("null")) {
                holder.tvManfature.setText("");
            } else {
                holder.tvManfature.setText(TextString.toCamelCase(products.getManufacture()));
            }


            if (products.getMRP().equals("null")) {
                holder.mrp.setText("");
            } else {
                holder.mrp.setText(products.getMRP());
            }

            // Rate "null" or exactly "0.00" shows "NA"; other text, including "0", is shown
            // unchanged.
            if (products.getRate().equals("null") || products.getRate().equals("0.00")) {
                holder.rate.setText("NA");
            } else {
                holder.rate.setText(products.getRate());
            }
            Log.e("offerrr--- ", "" + products.getOffer());
            Log.e("name--- ", "" + products.getProductName());

            if (products.getOffer().equals(null)) {
                Log.e("offer", "null");
            } else {
                // An offer of "--" is hidden with INVISIBLE, keeping its space, and any other text
                // is shown.
                if (products.getOffer().equals("--")) {
                    holder.offer.setVisibility(View.INVISIBLE);
                    holder.offer.setText("");
                } else {
                    holder.offer.setVisibility(View.VISIBLE);
                    holder.offer.setText(products.getOffer());
                }
            }


            return convertView;
        }

        /**
         * Caches one row's views so getView does not look them up again on each bind.
         */
        public class ViewHolder {
            public TextView tvProductName, tvManfature, tvQty, tvFreeQty, tvTotal, mrp;
            public TextView offer, rate, billedQty, billedFree, shortageQty, shortageFree, tvPlus;
            public LinearLayout freeQtyLyt, billedQtyLyt, shortageQtyLyt, billedFreeQtyLyt, shortageFreeQtyLyt;
            public RelativeLayout mainLyt;

        }

    }


}
