/*
 * Lists the products a retailer has queued for one distributor, fetched page by page from the
 * server, with an item count and grand total in a bottom bar, and lets the user edit a quantity,
 * remove a line, or move the whole list to the cart. onCreate calls initUi, which starts
 * getDistProducts; AsyncTaskService hands the response to getData, which either rebuilds the list,
 * adapter and listeners or appends a further page. Because one getData serves both requests,
 * apiFlag must be set before each request starts. Rows open the quantity or remove dialogs, whose
 * background tasks post to the server and, on success, reload from page 1 through getDistProducts.
 * The tasks and dialogs share the activity's mList, pageCount, adapter and progress bars.
 */
package lorsavik.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.EndlessRecyclerViewScrollListener;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

/**
 * Implements NetworkGetter so that AsyncTaskService can return the raw response text of the
 * listing requests to getData. It also acts as the click listener for the back arrow and the
 * add-to-cart button.
 */
public class DistSummaryProducts extends AppCompatActivity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    public ImageView back;
    public TextView tvBottomItems, tvBottomTotal, addToCart, title,update;
    public RecyclerView productList;

    //Dialog message
    public Dialog msgDialog;

    /**
     * distID comes from the "distID" intent extra. It is the last path segment of the listing and
     * add-to-cart URLs and is passed on to the remove dialog. TAG is set in the constructor and is
     * used as the analytics screen name.
     */
    public String distID, TAG;
    /**
     * 1 means the pending listing response is a first page that replaces the list; 2 means it is a
     * further page to append. getData reads whichever value the most recent request set.
     */
    public int apiFlag;
    /**
     * loadingPb is passed with first-page requests and is shown by the cart and delete tasks;
     * loadingMorePb goes with appended pages and is made visible by the scroll listener.
     */
    public ProgressBar loadingPb, loadingMorePb;

    public AppSharedPreferences mAppSharedPreferences;
    public SwipeRefreshLayout pullToRefresh;

    /**
     * Recreated on every successful first-page response and bound to the mList instance current at
     * that moment, so appends must go into that same list object.
     */
    public DistSummaryProductsAdapter adapter;

    //Load more pagination
    public String pagination = "";
    /**
     * One-based page number sent as the "page" parameter. getDistProducts resets it to 1, and the
     * scroll listener increments it before each getMoreDistProducts.
     */
    public int pageCount = 1;
    /**
     * mList holds the rows on screen. loadMoreList holds only the rows of the latest appended page
     * until they are added to mList.
     */
    public ArrayList<ProductsBean> mList = new ArrayList<>(), loadMoreList;
    /**
     * Kept as a field so the remove dialog's click listener can dismiss the dialog it belongs to.
     */
    public Dialog deleteDialog;

    public DistSummaryProducts() {
        TAG = DistSummaryProducts.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dist_summary_products);
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on creation. It enables collection,
        // records this screen and logs a VIEW_ITEM event whose category is "screen" and whose item
        // name is TAG.
        FirebaseAnalytics monitor = FirebaseAnalytics.getInstance(getApplicationContext());
        if (monitor != null) {
            monitor.setAnalyticsCollectionEnabled(true);
            monitor.setCurrentScreen(this, TAG, getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            monitor.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    private void initUi() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        tvBottomItems = (TextView) findViewById(R.id.tvBottomItems);
        tvBottomTotal = (TextView) findViewById(R.id.tvBottomTotal);
        addToCart = (TextView) findViewById(R.id.addToCart);
        productList = (RecyclerView) findViewById(R.id.productList);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        loadingMorePb = (ProgressBar) findViewById(R.id.loadingMorePb);
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);

        // Singleton preferences supply the user id and retailer id that every request in this
        // activity sends.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // If the intent has no extras, getExtras returns null and the resulting
        // NullPointerException is caught and printed. distID then stays null and the title stays
        // empty, yet the request below still runs.
        try {
            Bundle data = getIntent().getExtras();
            String name = data.getString("name");
            distID = data.getString("distID");
            title.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first page is requested before the click listeners are attached; the list and scroll
        // listeners are only set up once that response arrives in getData.
        getDistProducts();

        back.setOnClickListener(this);
        addToCart.setOnClickListener(this);
    }

    private void getDistProducts() {
        // When offline, only a toast appears; the list, the page counter and the flag are left
        // unchanged.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Set before the request starts so that getData treats the response as a fresh list
            // rather than an appended page.
            apiFlag = 1;
            pageCount = 1;
            // A new list instance is made here, but the current adapter still refers to the
            // previous list. The old rows therefore stay visible until getData builds an adapter
            // around this one.
            mList = new ArrayList<>();
            mList.clear();
            // Sends page and user_id as parameters. The path is the base URL, then the endpoint,
            // the retailer id, a slash and distID, so retailer "R7" with distributor "D3" ends in
            // "R7/D3".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + pageCount)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String url = Common.BASEURL + Common.NewOrderDistSummaryProducts + mAppSharedPreferences.getRetailerID() + "/" + distID;
            Log.e("url", url);
            // The activity is passed as the NetworkGetter, so the result comes back through
            // getData.
            AsyncTaskService call = new AsyncTaskService(DistSummaryProducts.this, getApplicationContext(), url, builder, "", loadingPb);
            call.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the page number that the scroll listener has just incremented. Unlike
     * getDistProducts it leaves pageCount and mList untouched, so the rows are appended.
     */
    private void getMoreDistProducts() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Flag 2 makes getData append into the existing mList and only notify the adapter,
            // without rebuilding anything.
            apiFlag = 2;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + pageCount)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String url = Common.BASEURL + Common.NewOrderDistSummaryProducts + mAppSharedPreferences.getRetailerID() + "/" + distID;
            Log.e("url", url);
            AsyncTaskService call = new AsyncTaskService(DistSummaryProducts.this, getApplicationContext(), url, builder, "", loadingMorePb);
            call.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData(String response) {
        // A null response changes nothing, including the pull-to-refresh indicator and the list.
        if (response != null) {
            try {
                // getString throws when a key is missing, and the catch at the end swallows it.
                // One row without a required key therefore stops the loop; rows already added stay
                // in mList, but on a first page the adapter is not rebuilt.
                JSONObject json = new JSONObject(response);
                if (apiFlag == 1) {
                    // Stopped before the status check, so that a failed refresh also clears the
                    // indicator.
                    pullToRefresh.setRefreshing(false);
                    // Compared case-insensitively, so "true" and "TRUE" both count as success. Any
                    // other value shows the server's message as a toast and leaves the list as it
                    // was.
                    if (json.getString("status").equalsIgnoreCase("true")) {
                        // Totals are refreshed only from first-page responses; appended pages
                        // leave the bottom bar as it is.
                        displayBottomValues(json);
                        JSONArray tempArray = json.getJSONArray("new_orders");
                        // An empty page marks pagination as "completed"; any non-empty page resets
                        // it to "".
                        if (tempArray.length() == 0) {
                            pagination = "completed";
                        } else {
                            pagination = "";
                        }
                        // Every field except distributor uses getString and is required.
                        // distributor uses optString, which yields "" when the key is absent.
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject obj = tempArray.getJSONObject(i);
                            ProductsBean item = new ProductsBean();
                            item.setID(obj.getString("id"));
                            item.setProductName(obj.getString("name"));
                            item.setPackSize(obj.getString("pack_size"));
                            item.setRate(obj.getString("rate"));
                            item.setTotal(obj.getString("total"));
                            item.setManufacture(obj.getString("manufacturer"));
                            item.setQty(obj.getString("quantity"));
                            item.setFreeQty(obj.getString("free_qty"));
                            item.setMRP(obj.getString("mrp"));
                            item.setPTR(obj.getString("ptr"));
                            item.setOffer(obj.getString("offer"));
                            item.setStock(obj.getString("stock_limit"));
                            item.setStockDisplay(obj.getString("display_stock"));
                            item.setProductID(obj.getString("product_id"));
                            item.setBilling_on(obj.getString("billing_on"));
                            item.setDistributorName(obj.optString("distributor"));
                            mList.add(item);
                        }
                        // A new layout manager and adapter are installed on each first-page
                        // response. The adapter holds the mList filled just above.
                        LinearLayoutManager lnr = new LinearLayoutManager(DistSummaryProducts.this);
                        productList.setLayoutManager(lnr);
                        adapter = new DistSummaryProductsAdapter(DistSummaryProducts.this, mList);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Re-registered on every first page. A pull resets pagination and mList,
                        // then reloads page 1 with flag 1.
                        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                pagination = "";
                                mList = new ArrayList<>();
                                getDistProducts();
                            }
                        });

                        // Bound to the layout manager created above. The page number sent comes
                        // from pageCount, not from the listener's page argument.
                        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(lnr) {
                            @Override
                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                Log.e("totalItemsCount", "" + totalItemsCount);
                                pageCount++;
                                loadingMorePb.setVisibility(View.VISIBLE);
                                getMoreDistProducts();
                            }
                        };
                        // Adds the scroll listener to RecyclerView
                        productList.clearOnScrollListeners();
                        productList.addOnScrollListener(scrollListener);
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 2) {
                    // Case-insensitive like the first-page branch. On failure only a toast
                    // appears, and pageCount keeps its incremented value.
                    if (json.getString("status").equalsIgnoreCase("true")) {
                        JSONArray tempArray = json.getJSONArray("new_orders");
                        if (tempArray.length() == 0) {
                            pagination = "completed";
                        } else {
                            pagination = "";
                        }
                        // The new page's rows are collected separately and then added to the mList
                        // that the adapter was built with, so notifyDataSetChanged shows them
                        // below the existing rows.
                        loadMoreList = new ArrayList<>();
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject obj = tempArray.getJSONObject(i);
                            ProductsBean item = new ProductsBean();
                            item.setID(obj.getString("id"));
                            item.setProductName(obj.getString("name"));
                            item.setPackSize(obj.getString("pack_size"));
                            item.setRate(obj.getString("rate"));
                            item.setTotal(obj.getString("total"));
                            item.setManufacture(obj.getString("manufacturer"));
                            item.setQty(obj.getString("quantity"));
                            item.setFreeQty(obj.getString("free_qty"));
                            item.setMRP(obj.getString("mrp"));
                            item.setPTR(obj.getString("ptr"));
                            item.setOffer(obj.getString("offer"));
                            item.setStock(obj.getString("stock_limit"));
                            item.setStockDisplay(obj.getString("display_stock"));
                            item.setProductID(obj.getString("product_id"));
                            item.setBilling_on(obj.getString("billing_on"));
                            item.setDistributorName(obj.optString("distributor"));
                            loadMoreList.add(item);
                        }
                        mList.addAll(loadMoreList);
                        // adapter is non-null here because the scroll listener that leads to flag
                        // 2 is only attached after a first page has built the adapter.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds two small HTML snippets from total_no_of_products and order_grand_total. The font
     * colour is the integer returned by getColor. For a count of "4" and a total of "1250.00", the
     * bar reads "Items: 4" and "Total: 1250.00" with the numbers in bold. A missing key is caught
     * and leaves the previous text.
     */
    private void displayBottomValues(JSONObject json) {
        try {
            String items = "<font color=" + ContextCompat.getColor(DistSummaryProducts.this, R.color.black) + ">Items:</font>"
                    + "<font color=" + ContextCompat.getColor(DistSummaryProducts.this, R.color.black) + "><b> " + json.getString("total_no_of_products") + "</b>";
            String total = "<font color=" + ContextCompat.getColor(DistSummaryProducts.this, R.color.black) + ">Total:</font>"
                    + "<font color=" + ContextCompat.getColor(DistSummaryProducts.this, R.color.black) + "><b> " + json.getString("order_grand_total") + "</b>";

            tvBottomTotal.setText(Html.fromHtml(total));
            tvBottomItems.setText(Html.fromHtml(items));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // back finishes the activity. addToCart only acts when mList has rows, and it disables
        // itself first so repeated taps cannot start a second request. AddToCart re-enables it on
        // every outcome except a forced logout.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addToCart:
                if (mList.size() > 0) {
                    addToCart.setClickable(false);
                    addToCart.setEnabled(false);
                    new AddToCart().execute();
                } else {
                    Log.e("cart", "no products to move cart");
                }
                break;
        }
    }

    /**
     * Moves all of this distributor's queued products into the cart with one POST. The progress
     * bar is shown before the request and hidden after it, whatever the result.
     */
    public class AddToCart extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            // page_flag is fixed at "1" and is sent together with user_id. The path ends with the
            // retailer id and distID, in the same way as the listing URL.
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("page_flag", "1").appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String url = Common.BASEURL + Common.NewOrderDistSummaryAddToCart + mAppSharedPreferences.getRetailerID() + "/" + distID;
            return UrlPostConnect.sendPost(DistSummaryProducts.this, url, builder);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            loadingPb.setVisibility(View.GONE);
            // When parseResponse returns null, the only effect is that the button is enabled
            // again.
            if (UrlPostConnect.parseResponse(DistSummaryProducts.this, response) != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Unlike getData, this is a case-sensitive comparison, so only the exact
                    // string "true" counts as success.
                    if (json.getString("status").equals("true")) {
                        addToCart.setClickable(true);
                        addToCart.setEnabled(true);
                        DialogBoxAddToCart alert = new DialogBoxAddToCart();
                        // The server message may contain a literal backslash followed by n. That
                        // two-character sequence is replaced by the platform line separator, so
                        // "Added\nView cart" appears on two lines.
                        String newMsg = json.getString("message").replace("\\n", System.getProperty("line.separator"));
                        alert.showPopUp(DistSummaryProducts.this, newMsg);
                    } else {
                        // Only the presence of user_status is checked; whatever its value, the
                        // user is logged out and the button stays disabled.
                        if (json.has("user_status")) {
                            Log.e("user status", "" + json.has("user_status"));
                            ForceLogout forceLogout = new ForceLogout();
                            forceLogout.forceLogout(DistSummaryProducts.this);
                        } else {
                            addToCart.setClickable(true);
                            addToCart.setEnabled(true);
                            // The popup's OK opens MainActivity on tab "1" and finishes this
                            // activity.
                            DialogBoxMessage msg = new DialogBoxMessage();
                            msg.showPopUp(DistSummaryProducts.this, json.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("exception", e.toString());
                    addToCart.setClickable(true);
                    addToCart.setEnabled(true);
                }
            } else {
                addToCart.setClickable(true);
                addToCart.setEnabled(true);
            }
        }

    }

    /**
     * Deletes one queued row on the server. pos is the adapter position captured when the remove
     * dialog opened, id is the row's ID and distributorID is the activity's distID. The stored
     * context is not used; the outer activity is used instead.
     */
    public class DeleteProduct extends AsyncTask<String, String, String> {

        public String id, distributorID;

        public int pos;

        public Context context;

        public DeleteProduct(Context context, int pos, String id, String distributorID) {
            this.pos = pos;
            this.id = id;
            this.distributorID = distributorID;
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            // The row id goes in the path, while the retailer, distributor and user ids go as POST
            // parameters.
            String url_set_address = Common.BASEURL + Common.DELETE_PRODUCT_QTY_URL + id;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String result = UrlPostConnect.sendPost(DistSummaryProducts.this, url_set_address, builder);
            Log.e("builder", builder.toString());
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingPb.setVisibility(View.GONE);
            if (UrlPostConnect.parseResponse(DistSummaryProducts.this, result) != null) {
                Log.e("delete product res", "" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // On success, the row at pos is removed for immediate feedback, then the list
                    // is cleared and page 1 is reloaded, so the server decides the final contents.
                    // Any exception in this block, including one from remove, is logged and the
                    // reload is skipped.
                    if (json.getString("status").equals("true")) {
                        Toast.makeText(DistSummaryProducts.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        if (adapter != null) {
                            mList.remove(pos);
                            adapter.notifyDataSetChanged();
                        }
                        pagination = "";
                        mList.clear();
                        getDistProducts();
                    } else {
                        Toast.makeText(DistSummaryProducts.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("delete exception", e.toString());
                }
            }
        }

    }

    /**
     * Checks connectivity first, then whether the stored permissions contain the add-product
     * permission string. Only then does it open the quantity dialog. Callers pass the activity
     * title as tvSubTitle, so the dialog shows the distributor name taken from the "name" extra.
     */
    public void qtyUpdate(View parentlyt, ProductsBean item, TextView tvSubTitle) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.addProductRetailer))) {
                DialogBoxUpdate dialog = new DialogBoxUpdate();
                dialog.showPopUp(parentlyt, DistSummaryProducts.this, item.getProductName(), item.getID(), tvSubTitle.getText().toString(), item.getOffer(), item.getQty(), item.getStock(), item.getStockDisplay());
            } else {
                Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to edit Qty", Toast.LENGTH_SHORT).show();
            }
        } else {
            AlertNoNet.alertDialogActivity(DistSummaryProducts.this, getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Binds ProductsBean rows to the dist_summary_product_adapter layout. It keeps the list
     * reference it was given rather than a copy, which is why appending to mList and notifying is
     * enough.
     */
    public class DistSummaryProductsAdapter extends RecyclerView.Adapter<DistSummaryProductsAdapter.MyHolder> {

        public ArrayList<ProductsBean> productList;
        public Context context;
        public String productName;

        public DistSummaryProductsAdapter(Context context, ArrayList<ProductsBean> productList) {
            this.productList = productList;
            this.context = context;
        }

        @Override
        public DistSummaryProductsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View list = LayoutInflater.from(context).inflate(R.layout.dist_summary_product_adapter, parent, false);
            return new MyHolder(list);
        }

        @Override
        public void onBindViewHolder(final DistSummaryProductsAdapter.MyHolder holder, final int position) {
            final ProductsBean item = productList.get(position);

            // Wrapper builds the coloured name HTML from stock, name and pack size. On API 24 and
            // later the two-argument fromHtml is used with legacy mode, and the older
            // single-argument form is used below that.
            productName = Wrapper.getProductNameColorSpanned(DistSummaryProducts.this, item.getStock(), item.getProductName(), item.getPackSize());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvProductName.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvProductName.setText(Html.fromHtml(productName));
            }
            holder.tvManufacture.setText(item.getManufacture());
            holder.tvQuantity.setText(item.getQty());
            // Free quantity is hidden for "0", "0.0", "0.00" or empty text; any other text, such
            // as "2", is shown as it is.
            if (item.getFreeQty().equals("0") || item.getFreeQty().equals("0.0") || item.getFreeQty().equals("0.00") || item.getFreeQty().equals("")) {
                holder.ll_freeQty.setVisibility(View.GONE);
                holder.tvFreeQuantity.setText("");
                holder.tvFreeQuantity.setBackgroundResource(0);
            } else {
                holder.ll_freeQty.setVisibility(View.VISIBLE);
                holder.tvFreeQuantity.setText(item.getFreeQty());
            }

            // A stock of zero always shows "No Stock" with the error background, whatever the
            // quantity. Stock must be numeric text here, because Double.valueOf is not guarded.
            if (Double.valueOf(item.getStock()) == 0) {
                holder.tvLessStock.setVisibility(View.VISIBLE);
                holder.tvLessStock.setText("No Stock");
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvLessStock.setTextColor(getResources().getColor(R.color.red_error));
            } else {
                // Compares stock against the ordered quantity, read back from the view just
                // filled, plus the free quantity, with empty free counting as 0. For stock 10, qty
                // 8 and free 3, 10 < 11, so the row shows "Order Upto:10" in error styling.
                double qty2 = Double.valueOf(item.getStock());
                double qty1 = Double.valueOf(holder.tvQuantity.getText().toString());
                if (qty2 < (item.getFreeQty().equals("") ? 0 : Double.valueOf(item.getFreeQty())) + qty1) {
                    // The shown text does not depend on display_stock. An offer other than "--",
                    // "" or "null" only appends "(Total)", giving "Order Upto:10(Total)".
                    if (item.getStockDisplay().equals("1")) {
                        holder.tvLessStock.setVisibility(View.VISIBLE);
                        if (item.getOffer().equals("--") || item.getOffer().equals("") || item.getOffer().equals("null")) {
                            holder.tvLessStock.setText("Order Upto:" + item.getStock());
                        } else {
                            holder.tvLessStock.setText("Order Upto:" + item.getStock() + "" + "(Total)");
                        }
                    } else {
                        holder.tvLessStock.setVisibility(View.VISIBLE);
                        if (item.getOffer().equals("--") || item.getOffer().equals("") || item.getOffer().equals("null")) {
                            holder.tvLessStock.setText("Order Upto:" + item.getStock());
                        } else {
                            holder.tvLessStock.setText("Order Upto:" + item.getStock() + "" + "(Total)");
                        }
                    }
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQuantity.setTextColor(getResources().getColor(R.color.red_error));

                } else {
                    // Within stock, a quantity of zero still gets an error. For stock 10, qty 0
                    // and free 0, the check 10 < 0 fails, and the row then shows "Enter valid
                    // Qty".
                    if (Double.parseDouble(holder.tvQuantity.getText().toString()) != 0) {
                        holder.tvLessStock.setVisibility(View.GONE);
                        holder.qtyLyt.setBackgroundResource(R.drawable.qty_bg);
                        holder.tvQuantity.setTextColor(getResources().getColor(R.color.blue));
                    } else {
                        holder.tvLessStock.setVisibility(View.VISIBLE);
                        holder.tvLessStock.setText("Enter valid Qty");
                        holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                        holder.tvLessStock.setTextColor(getResources().getColor(R.color.red_error));
                    }

                }
            }

            holder.tvMrp.setText(item.getMRP());
            holder.tvRate.setText(item.getRate());
            holder.tvTotal.setText(item.getTotal());

            // The rate is blanked when it is "null" in any case, a zero form ("0", "0.0", "0.00")
            // or empty.
            if (item.getRate().equalsIgnoreCase("null") || item.getRate().equals("0.00") || item.getRate().equals("0") || item.getRate().equals("0.0") || item.getRate().equals("") || item.getRate() == null) {
                holder.tvRate.setText("");
            }

            Wrapper.getProductStockWithColor(DistSummaryProducts.this, holder.tvStock, item.getStock(), item.getStockDisplay());
            try {
                // PTR is hidden when billing is on PTR (case-insensitive) or PTR is "null", zero
                // or empty. Otherwise it shows "PTR : " followed by Wrapper's formatting. Errors
                // are printed so that binding continues.
                if (item.getBilling_on().equalsIgnoreCase("ptr") || item.getPTR().equalsIgnoreCase("null") || item.getPTR() == null || item.getPTR().equals("0.00") || item.getPTR().equals("0.0") || item.getPTR().equals("0") || item.getPTR().equals("")) {
                    holder.tvPtr.setVisibility(View.GONE);
                } else {
                    holder.tvPtr.setVisibility(View.VISIBLE);
                    holder.tvPtr.setText("PTR : " + Wrapper.decimalFormateAfterZero(item.getPTR()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // INVISIBLE keeps the offer view's space in the row, whereas the quantity dialog uses
            // GONE for the same "--" value.
            if (item.getOffer().equals("--")) {
                holder.tvOffer.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOffer.setVisibility(View.VISIBLE);
                holder.tvOffer.setText(item.getOffer());
            }
            // The quantity box, the quantity text and the free-quantity text all open the same
            // dialog. Each uses the position captured at bind time to look up the row.
            holder.qtyLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View lyt) {
                    ProductsBean getProduct = productList.get(position);
                    qtyUpdate(lyt, getProduct, title);
                }
            });
            holder.tvQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tv_Qty) {
                    ProductsBean getProduct = productList.get(position);
                    qtyUpdate(tv_Qty, getProduct, title);
                }
            });
            holder.tvFreeQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tv_FreeQty) {
                    ProductsBean getProduct = productList.get(position);
                    qtyUpdate(tv_FreeQty, getProduct, title);
                }
            });
            // The delete icon is disabled for 2000 ms through a Handler, so a burst of taps opens
            // one dialog. A separate delete permission is then checked, and any exception is
            // logged instead of propagated.
            holder.deleteProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        holder.deleteProduct.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.deleteProduct.setEnabled(true);
                            }
                        }, 2000);
                        if (Permissions.getPermissions(DistSummaryProducts.this).contains(getResources().getString(R.string.deleleRetailerProduct))) {
                            Log.e("product id", "" + productList.get(position).getProductID());
                            DialogBox alert = new DialogBox();
                            // Passes the bound position, the row's name and ID, the activity's
                            // distID as the distributor id, and the row's distributor name for
                            // display.
                            alert.showPopUp(v, position, DistSummaryProducts.this, productList.get(position).getProductName(), productList.get(position).getID(), distID, productList.get(position).getDistributorName());
                        } else {
                            Toast.makeText(DistSummaryProducts.this, "Sorry you don't have permissions to delete", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.e("ISException", "" + e.getMessage());
                    } catch (Exception e) {
                        Log.e("Exception", "" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        /**
         * Ids are simply positions, so they change whenever rows shift.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position becomes its own view type, so RecyclerView reuses a holder only for the
         * same position and never mixes one row's styling into another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up every row view once per holder, so binding only sets values and never searches
         * the layout again.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView tvProductName, tvManufacture, tvQuantity, tvLessStock, tvMrp, tvStock, tvTotal,  tvRate, tvPtr, tvFreeQuantity, tvOffer;
            public LinearLayout ll_freeQty, qtyLyt;
            public ImageView deleteProduct;

            public MyHolder(View view) {
                super(view);
                tvProductName = (TextView) view.findViewById(R.id.productName);
                tvManufacture = (TextView) view.findViewById(R.id.manufacture);
                tvQuantity = (TextView) view.findViewById(R.id.qty);
                tvFreeQuantity = (TextView) view.findViewById(R.id.qty3);
                tvLessStock = (TextView) view.findViewById(R.id.notAvailable);
                tvMrp = (TextView) view.findViewById(R.id.mrp);
                tvRate = (TextView) view.findViewById(R.id.rate);
                tvTotal = (TextView) view.findViewById(R.id.total);
                tvStock = (TextView) view.findViewById(R.id.stock);
                tvPtr = (TextView) view.findViewById(R.id.ptr_value);
                tvOffer = (TextView) view.findViewById(R.id.offer);
                deleteProduct = (ImageView) view.findViewById(R.id.deleteProduct);
                ll_freeQty = (LinearLayout) view.findViewById(R.id.freeQtyLyt);
                qtyLyt = (LinearLayout) view.findViewById(R.id.qtyLyt);
            }
        }

    }

    //Alert dialog for remove product
    public class DialogBox {
        /**
         * Hides the keyboard, then shows a non-cancelable confirmation dialog with a transparent
         * background that names the product and its distributor. The second cancel control,
         * cancel1, is made visible.
         */
        public void showPopUp(final View parentlyt, final int pos, Context context, final String productName, final String productID, final String distributorID, String distributorName) {
            CommonUtil.hideKeyboard(DistSummaryProducts.this, parentlyt);//hide keyboard
            deleteDialog = new Dialog(context, R.style.AppBaseTheme);
            // setStatusBarColor only exists from API 21, so older devices keep the theme's colour.
            if (Build.VERSION.SDK_INT >= 21) {
                deleteDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // requestWindowFeature must be called before setContentView; it is done here, and the
            // view is set only after the listeners.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.remove_popup, null);
            deleteDialog.setCancelable(false);
            TextView removeTitle = ((TextView) view.findViewById(R.id.removeTitle));
            removeTitle.setText("Do you want to remove " + productName + "?");//product
            final TextView no = (TextView) view.findViewById(R.id.cancel);
            final TextView yes = (TextView) view.findViewById(R.id.ok);
            TextView no1 = (TextView) view.findViewById(R.id.cancel1);
            TextView distName = (TextView) view.findViewById(R.id.distributor);
            distName.setText(distributorName);
            distName.setVisibility(View.VISIBLE);
            no1.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ok case has no break, so after DeleteProduct starts, control falls
                    // through and dismisses the dialog just like either cancel control.
                    switch (v.getId()) {
                        case R.id.ok:
                            new DeleteProduct(DistSummaryProducts.this, pos, productID, distributorID).execute();
                        case R.id.cancel:
                        case R.id.cancel1:
                            deleteDialog.dismiss();
                            break;
                    }
                }

            };
            yes.setOnClickListener(listener);
            no.setOnClickListener(listener);
            no1.setOnClickListener(listener);
            deleteDialog.setContentView(view);
            deleteDialog.show();
        }

    }

    /**
     * A new instance is made for each dialog opened. It keeps the entered quantity and the product
     * ID for UpdateProductQty, which also writes its own prefs and URL fields while in the
     * background.
     */
    public class DialogBoxUpdate {
        public String qtyString;
        public EditText qty;
        public Dialog dialog;
        public String productID;
        public Context context;

        public ProgressDialog progressDialog;
        public AppSharedPreferences mAppSharedPreferences;
        public String addProductUrl;

        /**
         * The parameters carry the row's name, ID, offer, quantity, stock limit and display flag;
         * distributor is the text shown as the distributor name.
         */
        public void showPopUp(View parentlyt, Context context, String productName, String productID, String distributor, String offer, final String Qty, String stockLimit, String display) {
            this.context = context;
            this.productID = productID;
            dialog = new Dialog(DistSummaryProducts.this, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            Window window = dialog.getWindow();
            // Clearing both flags lets the dialog's EditText take focus and receive the soft
            // keyboard. The soft input mode asks for the keyboard to show once the window is
            // focused.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_qty_update, null);
            ((TextView) view.findViewById(R.id.removeTitle)).setText(productName);
            qty = ((EditText) view.findViewById(R.id.qty));
            // The stored quantity is parsed as a double and truncated, so "5.00" becomes "5" and
            // "2.7" becomes "2". Text that is not numeric throws.
            qty.setText("" + new Double(Qty).intValue());
            qty.setSelection(qty.getText().length());
            // update is the activity's field, so UpdateProductQty can re-enable the button of the
            // dialog most recently opened.
            update = (TextView) view.findViewById(R.id.update);
            final TextView notAvailable = (TextView) view.findViewById(R.id.notAvailable);
            TextView cancel1 = (TextView) view.findViewById(R.id.topRemove);
            TextView tvOffer = (TextView) view.findViewById(R.id.offer);
            TextView tvOfferName = (TextView) view.findViewById(R.id.offerName);
            final TextView distributorName = (TextView) view.findViewById(R.id.distributorName);
            TextView tvStock = (TextView) view.findViewById(R.id.stock);
            final ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);

            final ImageView qtyPlus = (ImageView) view.findViewById(R.id.qtyPlus);
            final ImageView qtyMinus = (ImageView) view.findViewById(R.id.qtyMinus);

            // The plus and minus buttons are hidden while the field is empty, so their
            // Integer.parseInt is never run on empty text.
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (qty.getText().length() > 0) {
                        qtyPlus.setVisibility(View.VISIBLE);
                        qtyMinus.setVisibility(View.VISIBLE);
                    } else {
                        qtyPlus.setVisibility(View.GONE);
                        qtyMinus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            distributorName.setText(distributor);
            // The stock line uses the same Wrapper helper as the list rows, so its colouring
            // matches the row.
            Wrapper.getProductStockWithColor(DistSummaryProducts.this, tvStock, stockLimit, display);
            if (offer.equals("--")) {
                tvOffer.setVisibility(View.GONE);
            } else {
                tvOffer.setVisibility(View.VISIBLE);
                tvOffer.setText(offer);
            }

            // Raised explicitly in addition to the soft input mode set above.
            KeyBoard.showKeyboard(context, qty);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.update:
                            qtyString = qty.getText().toString();
                            // qtyString is captured first because the task puts it into the URL.
                            // Empty input or a value below 1, such as "0" or "0.5", shows an
                            // inline message, while "3" passes.
                            if (qty.getText().toString().isEmpty() || !(Double.valueOf(qtyString) >= 1)) {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            } else {
                                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    // Disabled to block duplicate requests. UpdateProductQty
                                    // re-enables it on every failure path; on success the dialog
                                    // is dismissed instead.
                                    update.setClickable(false);
                                    update.setEnabled(false);

                                    new UpdateProductQty(context, notAvailable, loadingPb).execute();
                                } else {
                                    AlertNoNet.alertDialogActivity((Activity) context, getResources().getString(R.string.noNetMessage));
                                }
                            }
                            break;
                        case R.id.topRemove:
                            dialog.dismiss();
                            break;
                        case R.id.qtyMinus:
                            // Only decrements values above 1, so the minus button cannot take the
                            // field below 1.
                            int qtyM = Integer.parseInt(qty.getText().toString());
                            if (qtyM > 1) {
                                qty.setText("" + (int) (qtyM - 1));
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyPlus:
                            int qtyP = Integer.parseInt(qty.getText().toString());
                            // Increments any non-negative value, with no upper bound; the server
                            // checks stock on update.
                            if (qtyP >= 0) {
                                qty.setText("" + (int) (qtyP + 1));
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                    }
                }

            };
            update.setOnClickListener(listener);
            cancel1.setOnClickListener(listener);
            qtyMinus.setOnClickListener(listener);
            qtyPlus.setOnClickListener(listener);
            dialog.setContentView(view);
            // This last setCancelable(false) overrides the earlier true, so the back key does not
            // close the dialog. It closes through topRemove or a successful update.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Posts the new quantity for one row. The product ID and the quantity are path segments,
         * so ID "55" with quantity "3" ends the URL in "55/3", and user_id is the only parameter.
         */
        public class UpdateProductQty extends AsyncTask<String, String, String> {

            public Context context;
            public TextView notAvailable;
            public ProgressBar loadingPb;

            public UpdateProductQty(Context context, TextView notAvailable, ProgressBar loadingPb) {
                this.context = context;
                this.notAvailable = notAvailable;
                this.loadingPb = loadingPb;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public String doInBackground(String... params) {
                mAppSharedPreferences = AppSharedPreferences.getInstance(DialogBoxUpdate.this.context);
                addProductUrl = Common.BASEURL + Common.UPDATE_PRODUCT_QTY_URL + productID + "/" + qtyString;
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                String result = UrlPostConnect.sendPost(DialogBoxUpdate.this.context, addProductUrl, builder);
                return result.toString();
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                loadingPb.setVisibility(View.GONE);
                // When parseResponse returns null, nothing happens: the update button stays
                // disabled and the dialog stays open.
                if (UrlPostConnect.parseResponse(getApplicationContext(), result) != null) {
                    notAvailable.setVisibility(View.GONE);
                    Log.e("qty update product res", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Case-sensitive success check. The dialog closes, the message is toasted,
                        // and page 1 is reloaded, which also refreshes the totals.
                        if (json.getString("status").equals("true")) {
                            dialog.dismiss();
                            Toast.makeText(DialogBoxUpdate.this.context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            getDistProducts();
                        } else {
                            // As in AddToCart, the mere presence of user_status forces a logout.
                            if (json.has("user_status")) {
                                Log.e("user_status", "" + json.getString("user_status"));
                                ForceLogout forceLogout = new ForceLogout();
                                forceLogout.forceLogout(getApplicationContext());
                            } else {
                                // The dialog stays open with the server's message in the inline
                                // error line, and the update button is usable again.
                                update.setClickable(true);
                                update.setEnabled(true);
                                notAvailable.setVisibility(View.VISIBLE);
                                notAvailable.setText(json.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("qty update exception", e.toString());
                        update.setClickable(true);
                        update.setEnabled(true);
                    }
                }
            }

        }
    }


    //Message Popup
    public class DialogBoxMessage {
        /**
         * Non-cancelable message popup with a single OK, which opens MainActivity on tab "1" and
         * finishes this activity before dismissing.
         */
        public void showPopUp(final Context context, String msg) {
            msgDialog = new Dialog(context, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                msgDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            msgDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_message, null);
            msgDialog.setCancelable(false);
            TextView removeTitle = ((TextView) view.findViewById(R.id.removeTitle));
            removeTitle.setText(msg);
            final TextView no = (TextView) view.findViewById(R.id.ok);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ok:
                            Intent cashcoll = new Intent(DistSummaryProducts.this, MainActivity.class);
                            cashcoll.putExtra("tab", "1");
                            startActivity(cashcoll);
                            finish();
                            msgDialog.dismiss();
                            break;
                    }
                }

            };
            no.setOnClickListener(listener);
            msgDialog.setContentView(view);
            msgDialog.show();
        }
    }

    //Alert dialog
    public class DialogBoxAddToCart {

        /**
         * Held in a field so that the click listener can dismiss the dialog it belongs to.
         */
        public Dialog dialog;

        /**
         * Shown after a successful add-to-cart. It reuses the remove layout, with the server
         * message as the title and OK relabelled "View cart".
         */
        public void showPopUp(Context context, String msg) {
            dialog = new Dialog(context, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.remove_popup, null);
            dialog.setCancelable(false);
            TextView removeTitle = ((TextView) view.findViewById(R.id.removeTitle));
            removeTitle.setText(msg);
            final TextView cancel = (TextView) view.findViewById(R.id.cancel);
            final TextView ok = (TextView) view.findViewById(R.id.ok);
            TextView cancel1 = (TextView) view.findViewById(R.id.cancel1);
            cancel1.setVisibility(View.VISIBLE);
            ok.setText("View cart");

            CartCount cartCount = new CartCount(DistSummaryProducts.this, mAppSharedPreferences);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ok:
                            // The list is detached from its adapter before leaving for the cart.
                            productList.setAdapter(null);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            Intent i = new Intent(DistSummaryProducts.this, MainActivity.class);
                            i.putExtra("tab", "3");
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // This second setFlags call sets the flags that take effect:
                            // MainActivity opens on tab "3" as a new task that clears the existing
                            // one, and this activity also finishes.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                            Wrapper.animActivityForward(DistSummaryProducts.this);
                            break;
                        case R.id.cancel:
                        case R.id.cancel1:
                            // Either cancel clears the local list, closes the popup and finishes
                            // the activity without opening the cart.
                            pagination = "";
                            mList.clear();
                            dialog.dismiss();
                            finish();
                            break;
                    }
                }

            };
            ok.setOnClickListener(listener);
            cancel.setOnClickListener(listener);
            cancel1.setOnClickListener(listener);
            dialog.setContentView(view);
            dialog.show();
        }
    }

}
