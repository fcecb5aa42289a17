/*
 * Shows the current retailer's cart for one distributor and lets the user change quantities,
 * delete lines, hold or release lines, swap a line to another product, and place the order. Rows
 * load from the server a page at a time. Requests made through AsyncTaskService pass this activity
 * as the callback, so each one first sets apiFlag and getData branches on that value to handle the
 * reply; PlaceOrder, AddOREditSalesRep, DeleteProduct and UpdateProductQty are separate tasks that
 * handle their own replies. onCreate runs initUI, which calls mycartDetails, which empties mList
 * and requests page one; that reply builds ReviewDetailAdapter over mList and wires
 * pull-to-refresh, paging and the place-order button, and later pages are appended to the same
 * mList. Static fields carry the chosen replacement product and the swap popup's search views
 * between that popup, its adapters and getData.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SalesRepBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

public class MyCartDetails extends Activity implements AsyncTaskService.NetworkGetter {

    /**
     * Backing list for the cart ListView. ReviewDetailAdapter keeps this same object, so pages
     * appended here appear after notifyDataSetChanged. Several paths swap in a new list before
     * reloading, and the page-one reply then builds a fresh adapter over whichever list is current
     * at that moment.
     */
    public ArrayList<ProductsBean> mList = new ArrayList<>();
    public AppSharedPreferences mAppSharedPreferences;
    public TextView title, subTitle, update, tvBottomItems, tvBottomTotal, tvStatus, placeOrderAll;
    public ListView listview;
    /**
     * Adapter for the sales-rep search results. setSaleReps rebuilds it on each search pass, and
     * it stays null until the first search, which is why the radio listeners check it before
     * refreshing.
     */
    public SalesRepAdapter nAdapter;
    public ReviewDetailAdapter productAdapter;
    /**
     * dialog holds whichever full-screen popup was opened last (sales rep, not verified, swap,
     * hold/release or delete confirm), and dialog1 holds the connected-distributor picker. Replies
     * in getData dismiss both through these references, so opening a new popup replaces the one a
     * later reply will close.
     */
    public Dialog dialog, dialog1;
    public ImageView back;
    public Context context;
    /**
     * Scratch list for one later page's parsed rows. It is rebuilt on every successful paging
     * reply and added to mList in one step.
     */
    public ArrayList<ProductsBean> moreProductsList;
    public ProgressBar loadingPb, progressLoadMore;
    /**
     * Distributor whose cart is shown. mycartDetails rereads it from shared preferences on every
     * call, and it is used in the review-order URL path and as the origin of a swap.
     */
    public String distributorID;
    /**
     * Page number of the last requested cart page. getCartProducts resets it to 1, and the scroll
     * listener increments it before each getCartMoreProducts call, so the third load asks for page
     * 3.
     */
    public int count1 = 1;
    public SwipeRefreshLayout pullToRefresh;
    public TextView tvAdd;
    /**
     * Holds either an empty string or "completed". A reply with an empty product array sets
     * "completed", which stops the scroll listener from asking for more pages until a first-page
     * reload clears it.
     */
    public String pagination = "";
    public int scrolcount = 0;
    // identifies which request the pending getData() response belongs to
    public int apiFlag;
    /**
     * All sales reps of the distributor, parsed from the sales-rep reply. Search results are
     * copied out of this list, and submit refuses the sales-rep choice when it is empty.
     */
    public ArrayList<SalesRepBean> arrayList;
    /**
     * 0 when the sales-rep option is checked and 1 for counter sale. It is sent as counter_sale
     * and saved to preferences after a successful update.
     */
    public int flag;
    public TextView changeDistributorText;
    /**
     * salesrepID is the id of the tapped sales rep. It is reset to empty whenever the choice or
     * the search text changes, so submit can detect that nothing is selected. distID is the
     * distributor that the sales-rep request was made for.
     */
    public String salesrepID = "", distID = "";
    public ArrayList<SalesRepBean> searchArrayList;
    /**
     * Adapter position of the checked sales rep, or -1 for none. SalesRepAdapter checks only the
     * row whose position equals this value.
     */
    public int salesRepSelectedPos = -1;
    /**
     * Raw connected-distributor reply, kept as it was received.
     */
    public String distributorResponse = "";
    /**
     * Product id passed in the launching intent. Rows whose product id equals it get the selected
     * background. A missing extra leaves it null, which matches no row.
     */
    public String selectedProductID = "";
    /**
     * Distributor picked to narrow the replacement search. Empty means all distributors, and
     * searchAPI then leaves out the distributor_ids[] parameter.
     */
    public String changeDistributorID = "";
    /**
     * Cart-line id of the row being swapped. It is appended to the change-cart-product URL and
     * cleared after a successful swap or when the popup is cancelled.
     */
    public String oldProductID = "";
    public String changePreviousDistributor = "";
    /**
     * Search box of the swap popup. It is static, like productList and changeDistNoData, so
     * getData can update the popup's views when a search reply arrives.
     */
    public static EditText changeProductSearch;
    public String changeDistributorFrom, changeDistributorTo;
    public static boolean isFromCartDetails;
    /**
     * Holds the product picked as a replacement, or the product to hold or release. Both flows
     * share this field and clear it on success or cancel, so submit treats an empty value as
     * nothing picked.
     */
    public static String productID = "";
    public static String productNAME = "";
    /**
     * Filter controls of the swap popup. searchAPI reads the two checkboxes directly, while the
     * stock choice reaches it through shared preferences after Apply.
     */
    public CheckBox searchWithExactWordCheckBox, schemeOnly;
    public RadioButton allStock, inStock;
    /* global declaration of autocompleted view*/
    public static ListView productList;
    public static TextView changeDistNoData;
    public ArrayList<SearchProductsBean> names;
    /**
     * 0 means back simply finishes this screen. It becomes 1 after any cart change, after an
     * order, when the cart is empty, or when AddProductToCart.backFlag is 1; back then opens
     * MainActivity on tab 3 instead.
     */
    public int backFlag = 0;
    public String TAG = MyCartDetails.class.getSimpleName();
    /**
     * Last applied filter state, 0 or 1 each. checkFilersSelection resets the controls to these
     * values when the filter panel opens, so unapplied ticks are dropped.
     */
    public int searchWithExactWorValue = 0;
    public int schemeOnlyValue = 0;
    public int allStockValue = 0;


    /**
     * With backFlag 0 it builds a CartCount from the preferences and finishes with the back
     * animation. With backFlag 1 it starts MainActivity with tab "3" and finishes, so the host
     * screen is rebuilt around the changed cart. Callers set backFlag before calling it.
     */
    public void backToMainActivity() {
        if (backFlag == 0) {
            CartCount cartCount = new CartCount(getApplicationContext(), mAppSharedPreferences);
            finish();
            Wrapper.animActivityBack(MyCartDetails.this);
        } else {
            Intent i = new Intent(MyCartDetails.this, MainActivity.class);
            i.putExtra("tab", "3");
            startActivity(i);
            finish();
        }
    }

    /**
     * Requests page count1 of the same review-order URL that getCartProducts uses. apiFlag 7 makes
     * getData append the rows instead of rebuilding the list, and the bottom progressLoadMore bar
     * shows instead of the full-screen one. Offline it only shows a toast, even though the scroll
     * listener has already raised count1.
     */
    public void getCartMoreProducts() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 7;
            Uri.Builder uri = new Uri.Builder().appendQueryParameter("page", count1 + "");
            uri = uri.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String url = Common.BASEURL + Common.REVIEW_ORDER;
            url = url + mAppSharedPreferences.getRetailerID() + "/" + distributorID;
            Log.e("url", url);
            AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, uri, "", progressLoadMore);
            taskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a first-page load: it clears the paging marker, sets apiFlag 6 and resets count1 to 1
     * so scroll loads continue from page 2. It does not empty mList itself. Every caller clears or
     * replaces mList first, because the reply appends rows to it. The URL path is the retailer id
     * then the distributor id, with page and user_id as parameters.
     */
    public void getCartProducts() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            pagination = "";
            apiFlag = 6;
            count1 = 1;
            Uri.Builder uri = new Uri.Builder().appendQueryParameter("page", "1");
            uri = uri.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String url = Common.BASEURL + Common.REVIEW_ORDER;
            url = url + mAppSharedPreferences.getRetailerID() + "/" + distributorID;
            Log.e("url", url);
            AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, uri, "", loadingPb);
            taskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single reply handler for every AsyncTaskService request started here. The branch is chosen
     * by the apiFlag value the last request set, so a reply is parsed by the branch of whichever
     * request set apiFlag most recently. A null response is ignored, and any parse or key error is
     * only logged.
     */
    @Override
    public void getData(String response) {
        Log.e("AAAAA", "lasddsjbajbf " + apiFlag);
        if (response != null) {
            try {
                if (apiFlag == 1) {
                    tvStatus.setEnabled(true);
                    tvStatus.setClickable(true);
                    // The sales-rep reply is handled only when it parses as a JSON object. An
                    // array or a plain value returns after the status view has been re-enabled.
                    if (!(new JSONTokener(response).nextValue() instanceof JSONObject)) {
                        return;
                    }
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        // The raw reply is handed on so the popup can parse its distributors array
                        // each time the sales-rep option is checked.
                        popUpAddSalesRep(distID, response);

                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 2) {
                    // apiFlag 2: the connected-distributor list, which opens the picker for the
                    // swap search.
                    distributorResponse = response;
                    loadDistributorsData(response);
                } else if (apiFlag == 3) {
                    // apiFlag 3: product search. The reply is a bare array of products, and the
                    // cursor is moved to the end of the search text.
                    JSONArray responseObj = new JSONArray(response);
                    if (changeProductSearch != null) {
                        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                    }

                    /**
                     * get auto completed data
                     **/

                    names = new ArrayList<>();
                    // An empty array shows the popup's no-data text in place of the result list.
                    if (responseObj.length() == 0) {
                        changeDistNoData.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);
                    } else {
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);
                    }
                    // getJsonResults1 skips any row that lacks a key, so names can end up shorter
                    // than the array.
                    for (int i = 0; i < responseObj.length(); i++) {
                        getJsonResults1(responseObj.getJSONObject(i));
                        Log.e("sakbasjfasfajsfjas1", "lasddsjbajbf");

                    }

                    // A new adapter is built for each reply, which also clears the highlighted
                    // row.
                    ChangeDistProductSearchAdapter adapter = new ChangeDistProductSearchAdapter(this, names);
                    productList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (apiFlag == 4) {
                    // apiFlag 4: result of swapping a cart line to another product. On success
                    // both popups close, the cart is marked as changed, every swap field is
                    // cleared and the cart reloads from page one. On failure the popups stay open
                    // and the server message is shown.
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                        ToastMessage.displayCustomToast(this, "changed to " + changeDistributorTo);
                        backFlag = 1;
                        productID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        oldProductID = "";
                        changePreviousDistributor = "";
                        mycartDetails();
                    } else {
                        ToastMessage.displayCustomToast(this, obj.getString("message"));
                    }
                } else if (apiFlag == 5) {
                    // apiFlag 5: result of a hold or release. On success the popups close and the
                    // cart reloads, so the lock badge and label show the new state.
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                        backFlag = 1;
                        productID = "";
                        mycartDetails();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 6) {
                    // apiFlag 6: the first page. It stops the refresh spinner, fills the footer
                    // totals, parses rows into mList, and then rebuilds the adapter and every list
                    // listener.
                    pullToRefresh.setRefreshing(false);
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        moreProductsList = new ArrayList<>();
                        JSONArray productsArray = obj.getJSONArray("distributor_products");
                        String items, total;
                        // Each footer text is a small HTML string: a plain label followed by the
                        // bold items_count or order_total. optString leaves the value empty when
                        // the key is absent.
                        items = "<font color=" + ContextCompat.getColor(getApplicationContext(), R.color.black) + ">Items:" + "</font>" +
                                "<font color=" + ContextCompat.getColor(getApplicationContext(), R.color.black) + ">" + "<b> " + obj.optString("items_count") + "</b>";
                        total = "<font color=" + ContextCompat.getColor(getApplicationContext(), R.color.black) + ">Total:" + "</font>" +
                                "<font color=" + ContextCompat.getColor(getApplicationContext(), R.color.black) + ">" + "<b> " + obj.optString("order_total") + "</b>";
                        tvBottomItems.setText(Html.fromHtml(items));
                        tvBottomTotal.setText(Html.fromHtml(total));

                        // An empty first page marks paging as finished, so scrolling never
                        // requests page 2.
                        if (productsArray.length() == 0) {
                            pagination = "completed";
                        } else {
                            pagination = "";
                        }
                        // getString throws on any missing key. The outer catch then ends parsing
                        // for the whole page, and no adapter update follows. Only distributor_name
                        // is optional here.
                        for (int i = 0; i < productsArray.length(); i++) {
                            JSONObject productObj = productsArray.getJSONObject(i);
                            ProductsBean bean = new ProductsBean();
                            bean.setID(productObj.getString("id"));
                            bean.setProductName(productObj.getString("name"));
                            bean.setPackSize(productObj.getString("pack_size"));
                            bean.setRate(productObj.getString("rate"));
                            bean.setTotal(productObj.getString("total"));
                            bean.setManufacture(productObj.getString("manufacturer"));
                            bean.setQty(productObj.getString("quantity"));
                            bean.setFreeQty(productObj.getString("free_qty"));
                            bean.setMRP(productObj.getString("mrp"));
                            bean.setPTR(productObj.getString("ptr"));
                            bean.setOffer(productObj.getString("offer"));
                            bean.setStock(productObj.getString("stock"));
                            bean.setStockDisplay(productObj.getString("display_stock"));
                            bean.setProductID(productObj.getString("product_id"));
                            bean.setLockedStatus(productObj.getString("locked"));
                            bean.setShowActionLyt("0");
                            bean.setBilling_on(productObj.getString("billing_on"));
                            bean.setDistributorName(productObj.optString("distributor_name"));
                            mList.add(bean);
                        }
                        // No rows at all means this distributor's cart is empty. backFlag is set
                        // so the screen leaves for MainActivity tab 3 at once. The adapter lines
                        // below still run before the activity finishes.
                        if (mList.size() == 0) {
                            backFlag = 1;
                            backToMainActivity();
                        }
                        // The adapter wraps mList itself, so apiFlag 7 replies can append to mList
                        // and then only notify.
                        productAdapter = new ReviewDetailAdapter(this, mList, distributorID);
                        listview.setAdapter(productAdapter);
                        // Pull-to-refresh swaps in a new empty mList and reruns mycartDetails,
                        // which rereads the distributor and requests page one.
                        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {

                                pagination = "";
                                mList = new ArrayList<>();
                                mycartDetails();
                            }
                        });
                        // onScrollStateChanged fires on every scroll state change (touch scroll,
                        // fling, idle), not only at the list end. Only an idle state with the last
                        // row visible bumps count1 and requests the next page, until a page comes
                        // back empty and pagination becomes "completed".
                        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                final int currentFirstVisibleItem = listview.getCount();

                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1 && !pagination.equals("completed")) {
                                    count1 = count1 + 1;
                                    Log.e("count1 -- ", "" + count1);
                                    getCartMoreProducts();
                                } else {
                                    Log.e("pagination", "completed");
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem,
                                                 int visibleItemCount, int totalItemCount) {

                            }
                        });
                        Log.e("salesRep ", mAppSharedPreferences.getSalesPersonName() + " " + mAppSharedPreferences.getSalesPersonCounterSale());
                        // Placing the order needs a connection, at least one row, the placeOrder
                        // entry in the user's permissions, and a retailer verified status of "1".
                        // An unverified retailer gets the contact popup instead, and an empty list
                        // sends the user back.
                        placeOrderAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                    if (listview.getCount() <= 0) {
                                        Toast.makeText(getApplicationContext(), "No Products are available to place an order", Toast.LENGTH_SHORT).show();
                                        backToMainActivity();
                                    } else {
                                        if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.placeOrder))) {
                                            if (mAppSharedPreferences.getRetailerVerifiedStatus().equals("1")) {
                                                placeOrder(placeOrderAll);
                                            } else {
                                                popUpNotVerified();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to place an order", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } else if (apiFlag == 7) {
                    // apiFlag 7: a later page. Rows go into moreProductsList first and join mList
                    // only after the whole page has parsed, so a bad row drops the whole page
                    // rather than part of it. An empty page sets pagination to "completed". Unlike
                    // on page one, ptr and billing_on are optional here.
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        moreProductsList = new ArrayList<>();
                        JSONArray productsArray = obj.getJSONArray("distributor_products");
                        if (productsArray.length() == 0) {
                            pagination = "completed";
                        } else {
                            pagination = "";
                            for (int i = 0; i < productsArray.length(); i++) {
                                JSONObject productObj = productsArray.getJSONObject(i);
                                ProductsBean bean = new ProductsBean();
                                bean.setID(productObj.getString("id"));
                                bean.setProductName(productObj.getString("name"));
                                bean.setPackSize(productObj.getString("pack_size"));
                                bean.setRate(productObj.getString("rate"));
                                bean.setTotal(productObj.getString("total"));
                                bean.setManufacture(productObj.getString("manufacturer"));
                                bean.setQty(productObj.getString("quantity"));
                                bean.setFreeQty(productObj.getString("free_qty"));
                                bean.setMRP(productObj.getString("mrp"));
                                bean.setPTR(productObj.optString("ptr"));
                                bean.setOffer(productObj.getString("offer"));
                                bean.setStock(productObj.getString("stock"));

                                bean.setStockDisplay(productObj.getString("display_stock"));
                                bean.setProductID(productObj.getString("product_id"));
                                bean.setLockedStatus(productObj.getString("locked"));
                                bean.setShowActionLyt("0");
                                bean.setBilling_on(productObj.optString("billing_on"));
                                bean.setDistributorName(productObj.optString("distributor_name"));
                                moreProductsList.add(bean);
                            }
                            mList.addAll(moreProductsList);
                            productAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e("", "exception ", e);
            }
        }
    }

    /**
     * Parses one cart row into mList with the same keys as page one, minus ptr, billing_on and the
     * distributor name. The bean is added only after every key has been read, so a row with a
     * missing key is logged and left out.
     */
    public void getJsonResults(JSONObject productObj) {
        try {

            ProductsBean bean = new ProductsBean();
            bean.setID(productObj.getString("id"));
            bean.setProductName(productObj.getString("name"));
            bean.setPackSize(productObj.getString("pack_size"));
            bean.setRate(productObj.getString("rate"));
            bean.setTotal(productObj.getString("total"));
            bean.setManufacture(productObj.getString("manufacturer"));
            bean.setQty(productObj.getString("quantity"));
            bean.setFreeQty(productObj.getString("free_qty"));
            bean.setMRP(productObj.getString("mrp"));
            bean.setOffer(productObj.getString("offer"));
            bean.setStock(productObj.getString("stock"));
            bean.setStockDisplay(productObj.getString("display_stock"));
            bean.setProductID(productObj.getString("product_id"));
            bean.setLockedStatus(productObj.getString("locked"));
            bean.setShowActionLyt("0");
            mList.add(bean);
        } catch (Exception e) {
            Log.e("", "Exception", e);
        }


    }

    /**
     * Turns one search result into a SearchProductsBean in names, which must already be a fresh
     * list. The value key is read only for logging, yet if it is missing the row is still skipped,
     * as with any other missing key.
     */
    public void getJsonResults1(JSONObject productObj) {
        try {

            String value = productObj.getString("value");
            SearchProductsBean bean = new SearchProductsBean();
            bean.setProductName(productObj.getString("name"));
            bean.setID(productObj.getString("id"));
            bean.setPackSize(productObj.getString("pack_size"));
            bean.setDistributor(productObj.getString("distributor"));
            bean.setOffer(productObj.getString("offer"));
            bean.setMRP(productObj.getString("mrp"));
            bean.setRate(productObj.getString("rate"));
            bean.setMFR(productObj.getString("manufacturer"));
            bean.setDistributorCity(productObj.getString("dist_city"));
            bean.setProductStock(productObj.getString("stock"));
            bean.setStockDisplay(productObj.getString("display_stock"));

            Log.d("value", value);

            names.add(bean);
        } catch (Exception e) {
            Log.e("", "data parsing", e);
        }

    }


    /**
     * Fetches the distributor's sales reps with apiFlag 1. distID and the tapped status view are
     * stored on the activity so getData can re-enable that view and open the sales-rep popup for
     * the same distributor. user_id is written into the URL directly, so no parameter builder is
     * passed.
     */
    public void getSalesRepsList(String distID, TextView tvStatus) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 1;
            this.distID = distID;
            this.tvStatus = tvStatus;
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.getSalesRepsList + distID + "?user_id=" + mAppSharedPreferences.getUserID();
            Log.e("url ", url);
            AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, null, "", loadingPb);
            taskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AddProductToCart for the distributor saved in preferences, marks this screen as the
     * source, and finishes this activity.
     */
    public void goToAddCartProductPage() {
        Intent addIntent = new Intent(getApplicationContext(), AddProductToCart.class);
        addIntent.putExtra("distributor_id", mAppSharedPreferences.getDistributorID());
        addIntent.putExtra("distributor_name", mAppSharedPreferences.getDistributorName());
        addIntent.putExtra("from", "CartDetails");
        startActivity(addIntent);
        finish();
    }

    /**
     * Binds the views and reads the optional productID extra used to highlight a row. It carries
     * AddProductToCart.backFlag over to backFlag and then calls mycartDetails, which needs title,
     * placeOrderAll, back and mAppSharedPreferences to be set already.
     */
    public void initUI() {
        placeOrderAll = findViewById(R.id.placeOrder);
        listview = findViewById(R.id.listview);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        back = findViewById(R.id.back);
        progressLoadMore = findViewById(R.id.progressBar);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        loadingPb = findViewById(R.id.loadingPb);
        tvAdd = findViewById(R.id.tvAdd);
        tvBottomItems = findViewById(R.id.tvBottomItems);
        tvBottomTotal = findViewById(R.id.tvBottomTotal);
        tvAdd.setVisibility(View.VISIBLE);
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Preferences must be obtained before mycartDetails runs, because it reads the distributor
        // id, name and status from them.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            selectedProductID = intent.getStringExtra("productID");
        }
        isFromCartDetails = true;
        if (AddProductToCart.backFlag == 1) {
            backFlag = 1;
        }
        mycartDetails();
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddCartProductPage();
            }
        });
    }

    /**
     * Shows the connected-distributor picker in dialog1, built from a reply that holds a
     * priority_distributors array. The dialog is shown even when the array is empty or parsing
     * fails; in that case the list has no adapter.
     */
    public void loadDistributorsData(String data) {
        dialog1 = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog1.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);
        TextView alertTitle = dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = dialog1.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        TextView tvNoData = dialog1.findViewById(R.id.noDistributors);

        alertTitle.setText("Connected Distributors");

        ListView listView = dialog1.findViewById(R.id.list);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray distributorsArray = obj.getJSONArray("priority_distributors");
            Log.e("Distributors array ", distributorsArray.toString());
            if (distributorsArray.length() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
                ArrayList<DistributorBean> list = new ArrayList<>();
                for (int i = 0; i < distributorsArray.length(); i++) {
                    JSONObject distObject = distributorsArray.getJSONObject(i);
                    DistributorBean bean = new DistributorBean();
                    bean.setDistributorName(distObject.getString("distributor_name"));
                    bean.setDistributorCity(distObject.getString("dist_city"));
                    bean.setDistributorLocation(distObject.getString("dist_location"));
                    bean.setDistributorID(distObject.getString("distributor_id"));
                    // setID keeps each distributor's index in server order, recorded before
                    // sorting.
                    bean.setID(i);
                    list.add(bean);
                }
                // After sorting, a synthetic "All" entry with an empty id is put first. Picking it
                // clears changeDistributorID, so the search covers every distributor. With three
                // distributors the list shows four rows, with "All" at position 0.
                ArrayList<DistributorBean> listD = Wrapper.sortArrayListByAlphabet(list);
                DistributorBean bean = new DistributorBean();
                bean.setDistributorName("All");
                bean.setDistributorCity("");
                bean.setDistributorLocation("");
                bean.setDistributorID("");
                listD.add(0, bean);
                FiltersBaseAdapter adapter1 = new FiltersBaseAdapter(this, listD);
                listView.setAdapter(adapter1);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }

        } catch (Exception e) {
            Log.e("", "Exception ", e);
        }
        dialog1.show();
    }

    /**
     * Reloads the screen for the distributor saved in preferences. It empties mList and refreshes
     * any existing adapter so stale rows vanish at once, updates the title, shows the place-order
     * button only for a status of 1, rebinds back, and requests page one.
     */
    public void mycartDetails() {
        context = getApplicationContext();
        mList.clear();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        distributorID = mAppSharedPreferences.getDistributorID();
        title.setText(mAppSharedPreferences.getDistributorName());
        Log.e("connection status", "cart details " + mAppSharedPreferences.getStatus());
        // The status string may be the text "null", empty, or an integer. Only a value that parses
        // to 1 shows the button: "1" shows it and "0" hides it.
        if (!mAppSharedPreferences.getStatus().equals("null")) {
            Log.e("connection status === ", "cart details " + mAppSharedPreferences.getStatus());
            if (!mAppSharedPreferences.getStatus().equals("null") && !mAppSharedPreferences.getStatus().equals("") && Integer.parseInt(mAppSharedPreferences.getStatus()) == 1) {
                placeOrderAll.setVisibility(View.VISIBLE);
            } else {
                placeOrderAll.setVisibility(View.GONE);
            }
        } else {
            placeOrderAll.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMainActivity();
            }
        });
        getCartProducts();

    }

    /**
     * super.onBackPressed finishes the activity first. backToMainActivity still runs afterwards
     * and adds the MainActivity launch when backFlag is 1.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMainActivity();
    }

    /**
     * The content view must be set before initUI, because initUI looks up every view by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cart_detail);
        Wrapper.animActivityForward(this);
        initUI();
    }

    /**
     * Each resume enables analytics collection, names the current screen after the class, and logs
     * a view-item event with category "screen", so every return to this screen is counted.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(getApplicationContext());
        if (firebaseAnalyticsInstance != null) {
            firebaseAnalyticsInstance.setAnalyticsCollectionEnabled(true);
            firebaseAnalyticsInstance.setCurrentScreen(this, TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalyticsInstance.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    /**
     * Rechecks the placeOrder permission, then disables the given button before starting
     * PlaceOrder so it cannot be tapped twice while the request runs. PlaceOrder re-enables
     * placeOrderAll once a reply passes parseResponse.
     */
    public void placeOrder(TextView tvStatus) {
        if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.placeOrder))) {
            tvStatus.setClickable(false);
            tvStatus.setEnabled(false);
            PlaceOrder placeOrder = new PlaceOrder(mAppSharedPreferences.getDistributorID(), tvStatus);
            placeOrder.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to place an order", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Asks whether the order goes through a sales rep or as a counter sale, using the sales-rep
     * reply for the rep list. Each radio listener unchecks the other to keep them exclusive, and
     * every change clears the selected rep. Submit runs AddOREditSalesRep, which places the order
     * on success.
     */
    public void popUpAddSalesRep(String distID, String response) {
        dialog = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.popup_add_salesrep, null);
        dialog.setCancelable(true);
        RecyclerView recyclerView = promptView.findViewById(R.id.recyclerView);
        RadioButton counterSales = promptView.findViewById(R.id.counterSales);
        RadioButton salesRepRadioBox = promptView.findViewById(R.id.salesRepRadioBox);
        CheckBox cbReminders = promptView.findViewById(R.id.addLater);
        TextView cancel = promptView.findViewById(R.id.cancel);
        TextView submit = promptView.findViewById(R.id.submit);
        TextView tvNoData = promptView.findViewById(R.id.noData);
        EditText etSearch = promptView.findViewById(R.id.etSearch);

        salesRepRadioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing the sales-rep option sets flag to 0 and parses the rep list again from
                // the reply passed to this popup.
                if (isChecked) {
                    flag = 0;
                    salesrepID = "";
                    recyclerView.setVisibility(View.VISIBLE);
                    if (nAdapter != null) {
                        salesRepSelectedPos = -1;
                        nAdapter.notifyDataSetChanged();
                    }
                    counterSales.setChecked(false);
                    setSaleReps(response, tvNoData, recyclerView, etSearch);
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
        cbReminders.setVisibility(View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.submit:
                        // Validation failures return before dialog.dismiss below, so the popup
                        // stays open for correction. Only a started request or cancel reaches the
                        // dismiss.
                        if (salesRepRadioBox.isChecked() == false && counterSales.isChecked() == false) {
                            ToastMessage.showCustomToast(getApplicationContext(), "Please select SalesRep or Counter Sale / No SalesRep");
                            return;
                        } else if (salesRepRadioBox.isChecked()) {
                            // An empty arrayList, which a reply with no reps leaves behind, blocks
                            // the sales-rep choice before the selection check.
                            if (arrayList != null && arrayList.size() == 0) {
                                ToastMessage.showCustomToast(getApplicationContext(), "No salesReps found");
                                return;
                            } else if (salesrepID.equals("")) {
                                ToastMessage.showCustomToast(getApplicationContext(), "Please select salesRep");
                                return;
                            } else if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                AddOREditSalesRep addOREditSalesRep = new AddOREditSalesRep(distID, salesrepID, flag);
                                addOREditSalesRep.execute();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (counterSales.isChecked()) {
                            if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                AddOREditSalesRep addOREditSalesRep = new AddOREditSalesRep(distID, salesrepID, flag);
                                addOREditSalesRep.execute();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;

                    case R.id.cancel:
                        salesrepID = "";
                        if (nAdapter != null) {
                            salesRepSelectedPos = -1;
                            nAdapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        return;
                }
                dialog.dismiss();
            }
        };
        submit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        dialog.setContentView(promptView);
        dialog.show();
    }

    /**
     * Shows a fixed contact message to retailers whose verified status is not "1".
     * setCancelable(false) blocks back and outside taps, so OK and cancel are the only ways out.
     */
    public void popUpNotVerified() {
        dialog = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.remove_popup, null);
        dialog.setCancelable(false);
        TextView btnOk = promptView.findViewById(R.id.ok);
        TextView removeTitle = promptView.findViewById(R.id.removeTitle);
        TextView cancel = promptView.findViewById(R.id.cancel);
        btnOk.setText("Ok");

        removeTitle.setText("Please contact Example Customer Service at\n0000 000000 / 0000 000001");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                    case R.id.cancel:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        btnOk.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        dialog.setContentView(promptView);
        dialog.show();

    }

    /**
     * Starts a product search (apiFlag 3) for the text in the search box. no_stock_flag comes from
     * the saved all-stock preference, and scheme_flag and first_word_exact_match come from the two
     * checkboxes, each sent as "1" or "0". A non-empty changeDistributorID adds distributor_ids[]
     * to limit results to that distributor. The given progress bar shows while the request runs.
     */
    public void searchAPI(final ProgressBar searchPb, final EditText productSearch, final CheckBox cbSchemeOnly, final CheckBox cbExactWord) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 3;
            String apiPath;
            Uri.Builder uri;
            // Both branches build the same URL. They differ only in the distributor filter
            // parameter.
            if (changeDistributorID.equals("")) {
                apiPath = Common.BASEURL + Common.PRODUCT_SEARCHS_URL;
                apiPath = apiPath + mAppSharedPreferences.getRetailerID();

                uri = new Uri.Builder().appendQueryParameter("term", productSearch.getText().toString());
                uri = uri.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                uri = uri.appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                        .appendQueryParameter("scheme_flag", cbSchemeOnly.isChecked() ? "1" : "0")
                        .appendQueryParameter("first_word_exact_match", cbExactWord.isChecked() ? "1" : "0");
            } else {
                apiPath = Common.BASEURL + Common.PRODUCT_SEARCHS_URL;
                apiPath = apiPath + mAppSharedPreferences.getRetailerID();

                uri = new Uri.Builder().appendQueryParameter("term", productSearch.getText().toString());
                uri = uri.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                uri = uri.appendQueryParameter("distributor_ids[]", changeDistributorID);
                uri = uri.appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                        .appendQueryParameter("scheme_flag", cbSchemeOnly.isChecked() ? "1" : "0")
                        .appendQueryParameter("first_word_exact_match", cbExactWord.isChecked() ? "1" : "0");
            }

            Log.e("url", "" + apiPath + uri);
            AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), apiPath, uri, "", searchPb);
            taskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the distributors array of the sales-rep reply into arrayList, keeping each entry's
     * id, name and mobile. An empty array shows the no-data text and hides both the list and the
     * search box. Reps appear only through the search box: the recycler gets no adapter until a
     * search runs.
     */
    public void setSaleReps(String data, TextView tvNoData, RecyclerView recyclerView, EditText etSearch) {
        try {
            arrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("distributors");
            if (jsonArray.length() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                etSearch.setVisibility(View.INVISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                etSearch.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SalesRepBean repBean = new SalesRepBean();
                    repBean.setId(object.getString("id"));
                    repBean.setName(object.getString("name"));
                    repBean.setMobile(object.getString("mobile"));
                    arrayList.add(repBean);
                }

                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.e("searchCount", "" + s.length());
                        // sales reps are matched by their full mobile number
                        if (s.length() > 3) {
                            // Text longer than three characters rebuilds the results from scratch
                            // and drops any selection, since positions change. Matching uses the
                            // whole trimmed text, so typing "12345" lists only reps whose mobile
                            // is exactly "12345".
                            searchArrayList = new ArrayList<>();
                            salesRepSelectedPos = -1;
                            salesrepID = "";

                            for (SalesRepBean bean : arrayList) {

                                if (bean.getMobile() != null && bean.getMobile().equals(etSearch.getText().toString().trim())) {
                                    SalesRepBean bean1 = new SalesRepBean();
                                    bean1.setId(bean.getId());
                                    bean1.setName(bean.getName());
                                    bean1.setMobile(bean.getMobile());
                                    searchArrayList.add(bean1);
                                }
                                // The layout manager and adapter are replaced for every rep
                                // checked, so after the loop the list shows the finished
                                // searchArrayList.
                                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                                recyclerView.setLayoutManager(manager);
                                nAdapter = new SalesRepAdapter(searchArrayList);
                                recyclerView.setAdapter(nAdapter);
                            }
                        } else {
                            // Three or fewer characters empty the shown results. nAdapter exists
                            // whenever searchArrayList does, because the loop that sets both runs
                            // at least once for a non-empty rep list.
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
     * Shows search results as single-choice radio rows. The checked row and the chosen id live on
     * the activity (salesRepSelectedPos and salesrepID), so the choice survives rebinding and
     * submit can read it.
     */
    public class SalesRepAdapter extends RecyclerView.Adapter<SalesRepAdapter.MyViewHolder> {
        public List<SalesRepBean> settingsList = new ArrayList<>();
        public LayoutInflater inflater;

        public SalesRepAdapter(List<SalesRepBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.salesrep_adapter, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            SalesRepBean bean = settingsList.get(position);
            holder.name.setText(bean.getName() + ", " + bean.getMobile());
            // The checked state is set on every bind, because recycled holders keep the previous
            // row's state.
            holder.name.setChecked(position == salesRepSelectedPos);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at bind time and refreshes all rows, so
                    // the previously checked radio is unchecked.
                    SalesRepBean bean = settingsList.get(position);
                    salesRepSelectedPos = position;
                    salesrepID = bean.getId();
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

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
            }
        }

    }

    /**
     * Lists replacement products from a search. Tapping a row stores it in the static productID
     * and productNAME, highlights it, and at once sends the swap request (apiFlag 4) for
     * oldProductID. The popup's submit button sends the same request for the last tapped product.
     */
    public class ChangeDistProductSearchAdapter extends BaseAdapter {
        private static final int MAX_RESULTS = 10;
        public String productName = "";
        public Activity fragmentActivity;
        public int placeSearchAdapter;
        public EditText productAutoComplete;
        public LayoutInflater inflater;
        public int lastSelectedPosition = -1;
        private ArrayList<SearchProductsBean> originalList;
        private RadioButton lastCheckedRB = null;

        public ChangeDistProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList
               ) {
            this.fragmentActivity = fragmentActivity;
            this.originalList = originalList;
            this.productAutoComplete = productAutoComplete;
        }


        @Override
        public int getCount() {
            return originalList.size();
        }

        @Override
        public SearchProductsBean getItem(int position) {
            return originalList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view when one is given. Every visible field, including the highlight
         * colour, is reset on each bind, so recycled rows never keep another product's values.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.change_dist_product_search_adapter, parent, false);
            }
            SearchProductsBean bean = originalList.get(position);
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, bean.getProductStock(), bean.getProductName(), bean.getPackSize());
            TextView tvName;
            Spanned span;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvName = view.findViewById(R.id.name);
                span = Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY);
            } else {
                tvName = view.findViewById(R.id.name);
                span = Html.fromHtml(productName);
            }
            tvName.setText(span);
            TextView tvDistributor = view.findViewById(R.id.distributor);
            TextView tvOffer = view.findViewById(R.id.offer);
            TextView tvMfr = view.findViewById(R.id.mfr);
            TextView tvRate = view.findViewById(R.id.rate);
            TextView tvMrp = view.findViewById(R.id.mrp);
            TextView tvStock = view.findViewById(R.id.stock);
            RelativeLayout lytBg = view.findViewById(R.id.lyt);
            LinearLayout lytPdct = view.findViewById(R.id.add_pdct);
            TextView tvOutST = view.findViewById(R.id.outOfStock);
            ImageView imPlus = view.findViewById(R.id.imPlus);
            // The add icon is hidden; a tap anywhere on the row background triggers the swap
            // instead.
            imPlus.setVisibility(View.GONE);
            Log.e("offer -- ", originalList.get(position).getOffer());
            Log.e("MFR -- ", originalList.get(position).getMFR());
            tvMfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(fragmentActivity, tvStock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());
            // The server sends missing numbers as the text "null", and those show blank.
            if (originalList.get(position).getMRP().equals("null")) {
                tvMrp.setText("");
            } else {
                tvMrp.setText(originalList.get(position).getMRP());
            }
            // A rate of "null", empty, or the zero spellings "0", "0.0" and "0.00" shows blank;
            // any other text, "0.000" included, is shown as it is.
            if (originalList.get(position).getRate().equals("null") || originalList.get(position).getRate() == null
                    || originalList.get(position).getRate().equals("0") || originalList.get(position).getRate().equals("0.0") || originalList.get(position).getRate().equals("0.00") || originalList.get(position).getRate().equals("")) {
                tvRate.setText("");
            } else {
                tvRate.setText(originalList.get(position).getRate());
            }

            // An offer of "--" means there is no offer, so the view is hidden but keeps its space.
            if (originalList.get(position).getOffer().equals("--")) {
                tvOffer.setVisibility(View.INVISIBLE);
                tvOffer.setText("");
            } else {
                tvOffer.setVisibility(View.VISIBLE);
                tvOffer.setText(originalList.get(position).getOffer());
            }
            String distName = originalList.get(position).getDistributor();
            // The check runs on the raw name before camel-casing, so only names that already
            // contain the exact word "Pharmaceutical" get it shortened to "Pharma".
            if (distName.contains("Pharmaceutical")) {
                distName = TextString.toCamelCase(distName).replace("Pharmaceutical", "Pharma");
            } else {
                distName = TextString.toCamelCase(distName);
            }
            tvDistributor.setText(distName);
            // lastSelectedPosition marks the last tapped row; -1 means none.
            if (lastSelectedPosition == position) {
                lytBg.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
            } else {
                lytBg.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));
            }

            lytBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "click");
                    SearchProductsBean bean = originalList.get(position);
                    productNAME = bean.getProductName();
                    productID = bean.getID();
                    CommonUtil.hideKeyboard(fragmentActivity, v);

                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    // getID supplies the replacement product, and an empty id is refused before
                    // any request is made.
                    if (productID.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                            // The request path ends with oldProductID, the cart line being
                            // replaced, and the product_id parameter names the replacement.
                            // changeDistributorTo is stored for the success toast in getData.
                            apiFlag = 4;
                            changeDistributorTo = bean.getDistributor();
                            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.changeCartProduct + oldProductID;
                            Uri.Builder uri = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("product_id", productID);
                            Log.e("url", url + uri);
                            AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, uri, "", loadingPb);
                            taskService.execute();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Renders cart rows from the list it was given, which is mList, and handles the per-row
     * actions: quantity edit, delete, hold or release, and swap. arrayList is a copy taken at
     * construction and does not follow later appends.
     */
    public class ReviewDetailAdapter extends BaseAdapter {
        public List<ProductsBean> listProducts = null;
        public Context fragmentActivity;
        public String distibutorID, productName;
        public ProgressDialog progressDialog;
        public ArrayList<ProductsBean> arrayList;
        public LayoutInflater inflater;

        public ReviewDetailAdapter(Context fragmentActivity, List<ProductsBean> listProducts, String distributorID) {
            this.fragmentActivity = fragmentActivity;
            this.listProducts = listProducts;
            this.distibutorID = distributorID;
            inflater = LayoutInflater.from(this.fragmentActivity);
            this.arrayList = new ArrayList<>();
            arrayList.addAll(listProducts);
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
         * Builds or reuses the row holder, then resets every field from the bean. Recycled rows
         * depend on each branch below setting both states of a view.
         */
        @SuppressWarnings("unused")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.my_cart_detail_adapter_2, null);
                holder.tvProductName = convertView.findViewById(R.id.productName);
                holder.tvManfature = convertView.findViewById(R.id.manfacture);
                holder.tvQty = convertView.findViewById(R.id.qty2);
                holder.tvFreeQty = convertView.findViewById(R.id.qty3);
                // The free-qty background is saved in the tag once, so rows with a free quantity
                // can get it back after a zero-free row has cleared it with
                // setBackgroundResource(0).
                holder.tvFreeQty.setTag(holder.tvFreeQty.getBackground());
                holder.total = convertView.findViewById(R.id.total);
                holder.remove = convertView.findViewById(R.id.remove);
                holder.rate = convertView.findViewById(R.id.rate);
                holder.offer = convertView.findViewById(R.id.offer);
                holder.mrp = convertView.findViewById(R.id.mrp);
                holder.notAvailable = convertView.findViewById(R.id.notAvailable);
                holder.tvPlus = convertView.findViewById(R.id.plus);
                holder.freeQtyLyt = convertView.findViewById(R.id.freeQtyLyt);
                holder.stock = convertView.findViewById(R.id.stock);
                holder.changeDistributor = convertView.findViewById(R.id.changeDistributor);
                holder.lockImg = convertView.findViewById(R.id.lockImg);
                holder.lockImg1 = convertView.findViewById(R.id.lockImg1);
                holder.qtyLyt = convertView.findViewById(R.id.qtyLyt);
                holder.actionsLyt = convertView.findViewById(R.id.actionsLyt);
                holder.arrowMore = convertView.findViewById(R.id.arrowMore);
                holder.lockLyt = convertView.findViewById(R.id.lockLyt);
                holder.changeDistLyt = convertView.findViewById(R.id.changeDistLyt);
                holder.deletLyt = convertView.findViewById(R.id.deletLyt);
                holder.lock = convertView.findViewById(R.id.lock);
                holder.topLyt = convertView.findViewById(R.id.lyt0);
                holder.tvPTRValue = convertView.findViewById(R.id.ptr_value);
                holder.amountsLyt = convertView.findViewById(R.id.amountsLyt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ProductsBean product = listProducts.get(position);
            // The product name is built as HTML coloured by stock. FROM_HTML_MODE_LEGACY is used
            // from API 24 on, and the single-argument form before that.
            productName = Wrapper.getProductNameColorSpanned(getApplicationContext(), product.getStock(), product.getProductName(), product.getPackSize());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvProductName.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvProductName.setText(Html.fromHtml(productName));
            }
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, product.getStock(), product.getStockDisplay());
            Log.e("rate", product.getTotal());
            holder.tvQty.setText(Wrapper.decimalFormat(product.getQty()));
            // A free quantity that is empty or any zero spelling hides both the plus sign and the
            // free-qty box.
            if (product.getFreeQty().equals("0") || product.getFreeQty().equals("0.0") || product.getFreeQty().equals("0.00") || product.getFreeQty().equals("")) {
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                holder.tvFreeQty.setBackgroundResource(0);
            } else {
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(product.getFreeQty());
                holder.tvFreeQty.setBackground((Drawable) holder.tvFreeQty.getTag());
            }
            holder.total.setText(product.getTotal());
            // The row matching the intent's productID gets the selected background; every other
            // row is reset to white.
            if (product.getProductID().equals(selectedProductID)) {
                holder.topLyt.setBackgroundResource(R.color.selected_item_bg);
            } else {
                holder.topLyt.setBackgroundResource(R.color.white);
            }
            holder.offer.setText(product.getOffer());
            if (product.getManufacture().contains("null")) {
                holder.tvManfature.setText("");
            } else {
                holder.tvManfature.setText(TextString.toCamelCase(product.getManufacture()));
            }

            if (product.getMRP().contains("null")) {
                holder.mrp.setText("");
            } else {
                holder.mrp.setText(product.getMRP());
            }

            if (product.getRate().contains("null") || product.getRate().equals("0.00") || product.getRate().equals("0.0") || product.getRate().equals("0") || product.getRate().equals("") || product.getRate() == null) {
                holder.rate.setText("");
            } else {
                holder.rate.setText(product.getRate());
            }

            try {
                // The PTR line shows only when billing_on is not "ptr" and the PTR value is real
                // and non-zero; it then reads "PTR : " plus the formatted value. Any exception
                // here leaves the view as it was.
                if (product.getBilling_on().equalsIgnoreCase("ptr") || product.getPTR().equalsIgnoreCase("null") || product.getPTR() == null || product.getPTR().equals("0.00") || product.getPTR().equals("0.0") || product.getPTR().equals("0") || product.getPTR().equals("")) {
                    holder.tvPTRValue.setVisibility(View.GONE);
                } else {
                    holder.tvPTRValue.setVisibility(View.VISIBLE);
                    holder.tvPTRValue.setText("PTR : " + Wrapper.decimalFormateAfterZero(product.getPTR()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (product.getOffer().equals("--")) {
                holder.offer.setVisibility(View.INVISIBLE);
            } else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(product.getOffer());
            }
            // The expanded state is stored on the bean as "0" or "1" rather than in the view, so
            // it survives recycling. The arrow is flipped with scaleY -1 when the row is expanded.
            if (product.getShowActionLyt().equals("0")) {
                holder.actionsLyt.setVisibility(View.GONE);
                holder.arrowMore.setScaleY(1);
            } else {
                holder.actionsLyt.setVisibility(View.VISIBLE);
                holder.arrowMore.setScaleY(-1);
            }

            // Tapping the amounts area toggles both the views and the bean flag directly, without
            // a full list refresh.
            holder.amountsLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = listProducts.get(position);
                    if (bean.getShowActionLyt().equals("0")) {
                        holder.actionsLyt.setVisibility(View.VISIBLE);
                        holder.arrowMore.setScaleY(-1);
                        bean.setShowActionLyt("1");
                    } else {
                        holder.actionsLyt.setVisibility(View.GONE);
                        holder.arrowMore.setScaleY(1);
                        bean.setShowActionLyt("0");
                    }
                }
            });

            // locked "1" means the line is held: the lock badge shows and the action reads
            // Release. Otherwise the action reads Hold.
            if (product.getLockedStatus().equals("1")) {
                holder.lockImg1.setImageResource(R.drawable.unlock_light);
                holder.lockImg.setVisibility(View.VISIBLE);
                holder.lock.setText("Release");

            } else {
                holder.lockImg1.setImageResource(R.drawable.lock_light);
                holder.lockImg.setVisibility(View.GONE);
                holder.lock.setText("Hold");
            }
            // The static productID is set before the popup opens, because the hold/release request
            // reads it from there.
            holder.lockLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productID = product.getProductID();
                    ProductsBean bean = listProducts.get(position);
                    showLockStatusUpdatePopup(bean.getLockedStatus(), bean.getProductName());
                }
            });
            holder.lockImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "This product is on Hold", Toast.LENGTH_SHORT).show();
                }
            });
            // Stock checks run in order. Zero stock shows "No Stock". Stock below ordered plus
            // free shows "Order Upto:" and the stock, with "(Total)" when there is an offer.
            // Otherwise a quantity of 0 asks for a valid quantity. For example, stock 10, quantity
            // 8 and free 3 gives 10 < 11, so the row reads "Order Upto:10(Total)" when there is an
            // offer. The quantity compared is the formatted text in tvQty.
            if (Double.valueOf(product.getStock()).doubleValue() == 0) {
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                holder.notAvailable.setVisibility(View.VISIBLE);
                holder.notAvailable.setText("No Stock");
            } else if (Double.valueOf(product.getStock()) < (Double.valueOf(holder.tvQty.getText().toString()) + Double.valueOf(product.getFreeQty()))) {
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                if (product.getStockDisplay().equals("1")) {
                    holder.notAvailable.setVisibility(View.VISIBLE);
                    if (product.getOffer().equals("--") || product.getOffer().equals("") || product.getOffer().equals("null")) {
                        holder.notAvailable.setText("Order Upto:" + product.getStock());
                    } else {
                        holder.notAvailable.setText("Order Upto:" + product.getStock() + "(Total)");
                    }
                } else {
                    holder.notAvailable.setVisibility(View.VISIBLE);
                    if (product.getOffer().equals("--") || product.getOffer().equals("") || product.getOffer().equals("null")) {
                        holder.notAvailable.setText("Order Upto:" + product.getStock());
                    } else {
                        holder.notAvailable.setText("Order Upto:" + product.getStock() + "(Total)");
                    }
                }
            } else {
                if (Double.valueOf(holder.tvQty.getText().toString()) == 0) {
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                    holder.notAvailable.setVisibility(View.VISIBLE);
                    holder.notAvailable.setText("Enter valid Qty");
                } else {
                    holder.notAvailable.setVisibility(View.GONE);
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.blue));
                }
            }
            // Delete needs a connection and the delete permission. The confirmation DialogBox then
            // starts DeleteProduct.
            holder.deletLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.deleleRetailerProduct))) {
                            ProductsBean product = listProducts.get(position);
                            DialogBox dialogBox = new DialogBox();
                            dialogBox.showPopUp(v, fragmentActivity, listProducts.get(position).getProductName(),
                                    listProducts.get(position).getID(), listProducts.get(position).getDistributorID());
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to delete", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        AlertNoNet.alertDialogActivity(MyCartDetails.this, getResources().getString(R.string.noNetMessage));
                    }

                }
            });

            // The quantity row, the quantity text and the free qty all open the same update popup.
            // The text of title, which is the distributor name, is passed along as the popup's
            // distributor line.
            holder.qtyLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = listProducts.get(position);
                    qtyUpdate(v, bean, title);
                }
            });
            holder.tvQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = listProducts.get(position);
                    qtyUpdate(v, bean, title);
                }
            });
            holder.tvFreeQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = listProducts.get(position);
                    qtyUpdate(v, bean, title);
                }
            });

            // Before the swap popup opens, the row's cart-line id, the current distributor and the
            // row's distributor name are stored on the activity, for the swap request and for
            // resetting it later.
            holder.changeDistLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = listProducts.get(position);
                    oldProductID = bean.getID();
                    changePreviousDistributor = distributorID;
                    changeDistributorFrom = bean.getDistributorName();
                    showChangeDistributorPopup(bean);
                }
            });

            return convertView;
        }

        /**
         * Opens the swap popup for one cart row. It publishes its search views to the static
         * fields that getData reads, restores the filter state, prefills the search with the first
         * word of the product name, and searches at once. Later edits search again once the text
         * is longer than two characters, and the distributor label opens the connected-distributor
         * picker.
         */
        public void showChangeDistributorPopup(ProductsBean bean) {
            productID = "";
            productNAME = "";
            dialog = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View promptView = layoutInflater.inflate(R.layout.distributor_change_popup, null);
            dialog.setCancelable(true);
            TextView removeTitle = promptView.findViewById(R.id.removeTitle);
            TextView hintTv = promptView.findViewById(R.id.hint);
            LinearLayout lyt_distName = promptView.findViewById(R.id.ll_distName);
            TextView tv_distName = promptView.findViewById(R.id.distName);
            TextView cancel = promptView.findViewById(R.id.cancel);
            TextView submit = promptView.findViewById(R.id.submit);
            productList = promptView.findViewById(R.id.list);
            changeProductSearch = promptView.findViewById(R.id.productSearch);
            final ProgressBar pbSearch = promptView.findViewById(R.id.searchPb1);
            final TextView tvSearchIcon = promptView.findViewById(R.id.searchProductIcon);
            final TextView tvClose = promptView.findViewById(R.id.closeProductIcon);
            changeDistributorText = promptView.findViewById(R.id.distributor);
            ImageView ivFilters = promptView.findViewById(R.id.filters);
            changeDistNoData = promptView.findViewById(R.id.noData);

            /* FILTERS */
            RelativeLayout filtersPopUp = promptView.findViewById(R.id.tvFiltersLyt);
            final RelativeLayout filtersPopUpLyt = promptView.findViewById(R.id.tvFiltersLyt1);
            RadioGroup stockRadioGrp = promptView.findViewById(R.id.stockRadioGroup);
            TextView clearFillters = promptView.findViewById(R.id.filtersClear);
            TextView applyFillters = promptView.findViewById(R.id.filtersApply);
            TextView cancelFillters = promptView.findViewById(R.id.filtersCancel);
            TextView filtersCount = promptView.findViewById(R.id.filterSelected);
            inStock = promptView.findViewById(R.id.inStock);
            allStock = promptView.findViewById(R.id.allStock);
            schemeOnly = promptView.findViewById(R.id.schemeOnly);
            searchWithExactWordCheckBox = promptView.findViewById(R.id.searchWithExactWordCheckBox);
            // This local loadingPb shadows the activity's bar. The distributor-list and submit
            // requests started from this popup show the local bar, while row taps and distributor
            // picks use the activity's bar.
            ProgressBar loadingPb = promptView.findViewById(R.id.loadingPb);
            ImageView ivBack = promptView.findViewById(R.id.backIm);

            changeDistributorText.setText("All");
            lyt_distName.setVisibility(View.VISIBLE);
            tv_distName.setVisibility(View.VISIBLE);
            tv_distName.setText(bean.getDistributorName());
            // A pack size of "null" is left out of the hint.
            hintTv.setText("For " + bean.getProductName() + " " + (bean.getPackSize().equals("null") ? "" : " " + bean.getPackSize()));
            String productName = bean.getProductName().trim();


            mAppSharedPreferences.setSearchAllScheme(true);
            // The stock filter starts from the saved all-stock preference, and allStockValue
            // mirrors it, so opening the filter panel shows the same choice.
            if (mAppSharedPreferences.getAllStock()) {
                allStock.setChecked(true);
                filtersCount.setVisibility(View.VISIBLE);
                allStockValue = 1;
            } else {
                inStock.setChecked(true);
                filtersCount.setVisibility(View.GONE);
                allStockValue = 0;
            }
            // prefill the search with the first word of the product name
            changeProductSearch.setText((productName.split(" ", 2)[0] + " ").replace(" ", ""));
            // The text is set before the watcher is added, so the prefill does not trigger a
            // second search. For example, "Abc 500 Tab" prefills "Abc", and searchAPI runs once
            // even when that word is shorter than three letters.
            changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
            KeyBoard.showKeyboard(getApplicationContext(), changeProductSearch);
            searchAPI(pbSearch, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
            changeProductSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Three or more characters search again on every edit. One or two characters
                    // only swap the search icon for the clear icon. Empty text hides both the
                    // results and the no-data text.
                    if (changeProductSearch.getText().toString().length() > 2) {
                        tvSearchIcon.setVisibility(View.GONE);
                        tvClose.setVisibility(View.VISIBLE);
                        searchAPI(pbSearch, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                    } else if (changeProductSearch.getText().toString().length() > 0) {
                        tvSearchIcon.setVisibility(View.GONE);
                        tvClose.setVisibility(View.VISIBLE);

                    } else {
                        tvSearchIcon.setVisibility(View.VISIBLE);
                        tvClose.setVisibility(View.GONE);
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Submit repeats the row-tap swap request for the last tapped product and
                        // refuses when none has been picked.
                        case R.id.submit:
                            if (productID.equals("")) {
                                Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
                            } else {
                                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                    apiFlag = 4;
                                    String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.changeCartProduct + oldProductID;
                                    Uri.Builder uri = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                            .appendQueryParameter("product_id", productID);
                                    Log.e("url", url + uri);
                                    AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, uri, "", loadingPb);
                                    taskService.execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        // Cancel and back clear every swap field, so the next popup starts clean.
                        case R.id.cancel:
                        case R.id.backIm:
                            productID = "";
                            productNAME = "";
                            changeDistributorID = "";
                            oldProductID = "";
                            changePreviousDistributor = "";
                            dialog.dismiss();
                            break;

                        // Choosing another distributor clears the picked product, since the
                        // results will be replaced.
                        case R.id.distributor:
                            productNAME = "";
                            productID = "";
                            getConnectedDistributorList(loadingPb);
                            break;
                        // Opening the filter panel restores the controls to the last applied
                        // values.
                        case R.id.filters:
                            filtersPopUp.setVisibility(View.VISIBLE);
                            filtersPopUpLyt.setVisibility(View.VISIBLE);
                            CommonUtil.hideKeyboard(getApplicationContext(), v);
                            checkFilersSelection();
                            break;
                        // Clear resets the filters and the saved stock preference, then searches
                        // again when the text is long enough.
                        case R.id.filtersClear:
                            filtersPopUp.setVisibility(View.GONE);
                            filtersPopUpLyt.setVisibility(View.GONE);
                            filtersCount.setVisibility(View.GONE);
                            CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStock);
                            searchWithExactWorValue = 0;
                            schemeOnlyValue = 0;
                            allStockValue = 0;
                            checkFilersSelection();
                            if (changeProductSearch.getText().toString().length() > 2) {
                                searchAPI(pbSearch, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                            }
                            break;
                        // Apply saves the stock choice to preferences, which is where searchAPI
                        // reads it. It then searches again for text of three or more characters,
                        // shows the filter marker when any filter is on, and records the applied
                        // values.
                        case R.id.filtersApply:
                            filtersPopUp.setVisibility(View.GONE);
                            if (allStock.isChecked()) {
                                mAppSharedPreferences.setAllStock(true);
                            } else {
                                mAppSharedPreferences.setAllStock(false);
                            }
                            if (changeProductSearch.getText().toString().length() > 2) {
                                searchAPI(pbSearch, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                            }
                            if (searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked() || allStock.isChecked()) {
                                filtersCount.setVisibility(View.VISIBLE);
                            } else {
                                filtersCount.setVisibility(View.GONE);
                            }
                            if (searchWithExactWordCheckBox.isChecked()) {
                                searchWithExactWorValue = 1;
                            } else {
                                searchWithExactWorValue = 0;
                            }
                            if (schemeOnly.isChecked()) {
                                schemeOnlyValue = 1;
                            } else {
                                schemeOnlyValue = 0;
                            }
                            if (allStock.isChecked()) {
                                allStockValue = 1;
                            } else {
                                allStockValue = 0;
                            }

                            break;
                        case R.id.filtersCancel:
                            filtersPopUp.setVisibility(View.GONE);
                            break;
                        case R.id.closeProductIcon:
                            changeProductSearch.setText("");
                            tvSearchIcon.setVisibility(View.VISIBLE);
                            tvClose.setVisibility(View.GONE);
                            changeDistNoData.setVisibility(View.GONE);
                            productList.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            };
            submit.setOnClickListener(listener);
            cancel.setOnClickListener(listener);
            clearFillters.setOnClickListener(listener);
            applyFillters.setOnClickListener(listener);
            cancelFillters.setOnClickListener(listener);
            ivFilters.setOnClickListener(listener);
            tvClose.setOnClickListener(listener);
            ivBack.setOnClickListener(listener);
            changeDistributorText.setOnClickListener(listener);
            dialog.setContentView(promptView);
            dialog.show();

            // A touch on the outer overlay hides the panel. The inner panel consumes its own
            // touches, so taps inside it do not reach the overlay.
            filtersPopUp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    filtersPopUp.setVisibility(View.GONE);
                    return false;
                }
            });
            filtersPopUpLyt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        /**
         * Sets the checkboxes and stock radios from the stored 0/1 values. allStockValue 0 checks
         * In Stock, and 1 checks All Stock.
         */
        public void checkFilersSelection() {
            if (searchWithExactWorValue == 0) {
                searchWithExactWordCheckBox.setChecked(false);
            } else {
                searchWithExactWordCheckBox.setChecked(true);
            }
            if (schemeOnlyValue == 0) {
                schemeOnly.setChecked(false);
            } else {
                schemeOnly.setChecked(true);
            }
            if (allStockValue == 0) {
                allStock.setChecked(false);
                inStock.setChecked(true);
            } else {
                allStock.setChecked(true);
                inStock.setChecked(false);
            }
        }
        /**
         * Requests the retailer's priority distributors with apiFlag 2 and shows the given bar
         * meanwhile. The URL is the base, the priority-distributor path and the retailer id, with
         * user_id as the only parameter. The reply opens the picker through getData.
         */
        public void getConnectedDistributorList(ProgressBar hintPb) {
            apiFlag = 2;
            StringBuilder sb = new StringBuilder()
                    .append(Common.BASEURL)
                    .append(Common.PRIORITY_DISTRIBUTOR_URL);
            String url = sb.append(mAppSharedPreferences.getRetailerID()).toString();
            Uri.Builder uri = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            Log.e("url ", url + uri);
            AsyncTaskService taskService = new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, uri, "", hintPb);
            taskService.execute();
        }


        /**
         * Checks for a connection and the add-product permission, then opens the quantity popup.
         * counter supplies the text shown as the distributor name.
         */
        public void qtyUpdate(View v, ProductsBean bean, TextView counter) {
            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.addProductRetailer))) {
                    DialogBoxUpdate dialogBoxUpdate = new DialogBoxUpdate();
                    dialogBoxUpdate.showPopUp(v, fragmentActivity, bean.getProductName(), bean.getID(), counter.getText().toString(), bean.getOffer(),
                            bean.getQty(), bean.getStock(), bean.getStockDisplay());
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to edit Qty", Toast.LENGTH_SHORT).show();
                }
            } else {
                AlertNoNet.alertDialogActivity(MyCartDetails.this, getResources().getString(R.string.noNetMessage));
            }
        }

        /**
         * Confirms a hold or a release. For lockStatus "0" it asks to hold and sends locked=1;
         * otherwise it sends locked=0. The product comes from the static productID. The popup
         * stays open while the request runs and is closed by the apiFlag 5 success branch.
         */
        public void showLockStatusUpdatePopup(final String lockStatus, String productName) {
            dialog = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View promptView = layoutInflater.inflate(R.layout.remove_popup, null);
            dialog.setCancelable(false);
            TextView removetitle = promptView.findViewById(R.id.removeTitle);
            String str = lockStatus.equals("0") ?
                    "HOLD will keep the product in the CART. Placing order will exclude it until you release. Do you want to hold " + productName + "?" :
                    "Product will be RELEASED to include it in the order list. Do you want to RELEASE " + productName + "?";
            removetitle.setText(str);
            TextView btnCancel = promptView.findViewById(R.id.cancel);
            TextView btnOk = promptView.findViewById(R.id.ok);
            TextView btnCancel1 = promptView.findViewById(R.id.cancel1);
            btnCancel1.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ok:
                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                apiFlag = 5;
                                String url = Common.BASEURL + Common.lockProduct;
                                Uri.Builder uri = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                                        .appendQueryParameter("product_id", productID)
                                        .appendQueryParameter("locked", lockStatus.equals("0") ? "1" : "0");

                                Log.e("url", url + uri);
                                AsyncTaskService taskService =
                                        new AsyncTaskService(MyCartDetails.this, getApplicationContext(), url, uri, "", loadingPb);
                                taskService.execute();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.cancel:
                        case R.id.cancel1:
                            dialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }
            };
            btnOk.setOnClickListener(listener);
            btnCancel.setOnClickListener(listener);
            btnCancel1.setOnClickListener(listener);
            dialog.setContentView(promptView);

            dialog.show();

        }

        /**
         * Removes one cart line, whose id goes in the URL, through a POST carrying api_token,
         * retailer id and user id, under a progress dialog. On success it marks the cart as
         * changed, builds a CartCount and reloads page one into a new list. A failure with
         * user_status is only logged; other failures show the message.
         */
        public class DeleteProduct extends AsyncTask<String, String, String> {
            public Context fg;
            public String id;
            public String distributorID;

            public DeleteProduct(Context fg, String id, String distributorID) {
                this.id = id;
                this.distributorID = distributorID;
                this.fg = fg;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is kept in the adapter's field and closed when the reply
                // arrives; touching outside it also closes it.
                progressDialog = ProgressDialog.show(fragmentActivity, "", getResources().getString(R.string.deletingWait), true);
                progressDialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public String doInBackground(String... params) {
                mAppSharedPreferences = AppSharedPreferences.getInstance(fragmentActivity);
                String url = Common.BASEURL + Common.DELETE_CART_PRODUCT_QTY_URL + id;
                Uri.Builder uris = new Uri.Builder()
                        .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                        .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                String resopnse = UrlPostConnect.sendPost(fragmentActivity, url, uris);
                return resopnse.toString();
            }

            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);
                progressDialog.dismiss();
                // parseResponse runs on the raw reply before the null check below.
                UrlPostConnect.parseResponse(getApplicationContext(), response);
                if (response != null) {
                    Log.e("delete product res", response);

                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("status").equals("true")) {
                            backFlag = 1;
                            progressDialog.dismiss();
                            CartCount cartCount = new CartCount(getApplicationContext(), mAppSharedPreferences);
                            // A new list replaces mList so the reload does not append to the old
                            // rows. The old adapter keeps the previous list until page one
                            // rebuilds it.
                            mList = new ArrayList<>();
                            getCartProducts();
                        } else {
                            if (obj.has("user_status")) {
                                Log.e("user_status", obj.getString("user_status") + "");
                            } else {
                                ToastMessage.showCustomToast1(getApplicationContext(), obj.getString("message"));
                            }
                        }

                    } catch (Exception e) {
                        Log.e("delete exception", "" + e.toString());
                    }
                }
            }
        }

        /**
         * Delete confirmation, built in the shared dialog field. It cannot be cancelled, so one of
         * its buttons must be used.
         */
        public class DialogBox {
            public void showPopUp(View v, final Context context, String productName, final String productID, final String distributorID) {
                dialog = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
                if (Build.VERSION.SDK_INT >= 21) {
                    dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View promptView = layoutInflater.inflate(R.layout.remove_popup, null);
                dialog.setCancelable(false);
                TextView removetitle = promptView.findViewById(R.id.removeTitle);
                removetitle.setText("Do you want to remove " + productName + "?");
                TextView btnCancel = promptView.findViewById(R.id.cancel);
                TextView btnOk = promptView.findViewById(R.id.ok);
                TextView btnCancel1 = promptView.findViewById(R.id.cancel1);
                btnCancel1.setVisibility(View.VISIBLE);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ok:
                                new DeleteProduct(fragmentActivity, productID, distributorID).execute();
                                // falls through to close the dialog
                            case R.id.cancel:
                            case R.id.cancel1:
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                };
                btnOk.setOnClickListener(listener);
                btnCancel.setOnClickListener(listener);
                btnCancel1.setOnClickListener(listener);
                dialog.setContentView(promptView);
                dialog.show();
            }

        }

        /**
         * Quantity editor for one cart line. Its own dialog field shadows the activity's, so
         * replies to other requests never close it. productID and qtyString are kept for
         * UpdateProductQty to build its URL.
         */
        public class DialogBoxUpdate {
            public String productID;
            public Dialog dialog;
            public EditText qty;
            public Context context;
            public AppSharedPreferences mAppSharedPreferences;
            public ProgressDialog progressDialog;
            public String addProductUrl;
            public String qtyString;

            public void showPopUp(View v, final Context context, String productName, final String productID, String distributorName, String offer, String currentQty, String stock, String stockDisplay) {
                this.context = context;
                this.productID = productID;
                dialog = new Dialog(MyCartDetails.this, R.style.AppBaseTheme);
                if (Build.VERSION.SDK_INT >= 21) {
                    dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Window window = dialog.getWindow();
                // Clearing the not-focusable flags and forcing the soft input visible lets the
                // keyboard open for the quantity box inside the dialog.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View promptView = layoutInflater.inflate(R.layout.popup_qty_update, null);
                TextView removeTitle = promptView.findViewById(R.id.removeTitle);
                removeTitle.setText(productName);
                qty = promptView.findViewById(R.id.qty);
                // A decimal quantity is shown truncated to a whole number, so "5.00" becomes 5.
                qty.setText("" + new Double(currentQty).intValue());
                qty.setSelection(qty.getText().length());
                update = promptView.findViewById(R.id.update);
                final TextView notAvailable = promptView.findViewById(R.id.notAvailable);
                TextView cancel = promptView.findViewById(R.id.topRemove);
                TextView offer_name = promptView.findViewById(R.id.offer);
                TextView offer_val = promptView.findViewById(R.id.offerName);
                TextView tvDistributorName = promptView.findViewById(R.id.distributorName);
                TextView tvStock = promptView.findViewById(R.id.stock);
                final ProgressBar loadingPb = promptView.findViewById(R.id.loadingPb);
                final ImageView plus = promptView.findViewById(R.id.qtyPlus);
                final ImageView minus = promptView.findViewById(R.id.qtyMinus);
                qty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Plus and minus are hidden while the box is empty, so their
                        // Integer.parseInt calls never see empty text.
                        if (qty.getText().toString().length() > 0) {
                            plus.setVisibility(View.VISIBLE);
                            minus.setVisibility(View.VISIBLE);
                        } else {
                            plus.setVisibility(View.GONE);
                            minus.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                tvDistributorName.setText(distributorName);
                Wrapper.getProductStockWithColor(fragmentActivity, tvStock, stock, stockDisplay);
                if (offer.equals("--")) {
                    offer_name.setVisibility(View.GONE);
                } else {
                    offer_name.setVisibility(View.VISIBLE);
                    offer_name.setText(offer);
                }

                KeyBoard.showKeyboard(context, qty);
                View.OnClickListener listeners = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // Plus adds one with no upper bound. Minus stops at 1, so 2 becomes 1
                            // but 1 stays 1.
                            case R.id.qtyPlus:
                                int value1 = Integer.parseInt(qty.getText().toString());
                                if (value1 >= 0) {
                                    qty.setText("" + (value1 + 1));
                                    qty.setSelection(qty.getText().toString().trim().length());
                                }
                                break;
                            case R.id.qtyMinus:
                                value1 = Integer.parseInt(qty.getText().toString());
                                if (value1 > 1) {
                                    qty.setText("" + (value1 - 1));
                                    qty.setSelection(qty.getText().toString().trim().length());
                                }
                                break;
                            case R.id.update:
                                qtyString = qty.getText().toString();
                                // Empty text or a value below 1 is refused, so "0" shows the error
                                // while "3" goes ahead.
                                if (qty.getText().toString().isEmpty() || !(Double.valueOf(qtyString) >= 1)) {
                                    notAvailable.setText("Please enter valid quantity");
                                    notAvailable.setVisibility(View.VISIBLE);
                                } else if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    // The button stays disabled while the request runs, and only a
                                    // failure reply enables it again.
                                    update.setClickable(false);
                                    update.setEnabled(false);
                                    UpdateProductQty updateProductQty = new UpdateProductQty(context, notAvailable, loadingPb);
                                    updateProductQty.execute();
                                } else {
                                    AlertNoNet.alertDialogActivity((Activity) context, getResources().getString(R.string.noNetMessage));
                                }
                                break;
                            case R.id.topRemove:
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                };
                update.setOnClickListener(listeners);
                cancel.setOnClickListener(listeners);
                minus.setOnClickListener(listeners);
                plus.setOnClickListener(listeners);
                dialog.setContentView(promptView);
                // This final setCancelable(false) overrides the earlier true, so back and outside
                // taps no longer close the dialog. Only the top remove button or a successful
                // update closes it.
                dialog.setCancelable(false);
                dialog.show();
            }


            /**
             * POSTs the new quantity with the cart-line id and the quantity in the URL path, plus
             * api_token and user_id parameters, while the popup's progress bar shows. For example,
             * id 42 and quantity 3 give a path ending in "42/3".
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
                    mAppSharedPreferences = AppSharedPreferences.getInstance(context);
                    addProductUrl = Common.BASEURL + Common.UPDATE_CART_PRODUCT_QTY_URL + productID + "/" + qtyString;
                    Uri.Builder uris = new Uri.Builder()
                            .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                            .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                    String resopnse = UrlPostConnect.sendPost(context, addProductUrl, uris);
                    return resopnse.toString();

                }

                @Override
                public void onPostExecute(String result) {
                    super.onPostExecute(result);
                    loadingPb.setVisibility(View.GONE);
                    if (UrlPostConnect.parseResponse(getApplicationContext(), result) == null) {
                        return;
                    }
                    notAvailable.setVisibility(View.GONE);
                    Log.e("qty update product res", result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Success closes the popup and reloads page one into a fresh list. A
                        // user_status reply forces a logout. Other failures re-enable the button
                        // and show the message inside the popup.
                        if (obj.getString("status").equals("true")) {
                            dialog.dismiss();
                            Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            mList = new ArrayList<>();
                            mList.clear();
                            getCartProducts();
                        } else {
                            if (obj.has("user_status")) {
                                Log.e("user_status", obj.getString("user_status") + "");
                                new ForceLogout();
                                ForceLogout.forceLogout(getApplicationContext());
                            } else {
                                update.setClickable(true);
                                update.setEnabled(true);
                                notAvailable.setVisibility(View.VISIBLE);
                                notAvailable.setText(obj.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("qty update product", "exception ", e);
                        update.setClickable(true);
                        update.setEnabled(true);
                        notAvailable.setVisibility(View.VISIBLE);
                        notAvailable.setText("Unable to update quantity, please try again");
                    }

                }
            }
        }

        /**
         * Caches the row's views so reused rows skip findViewById.
         */
        public class ViewHolder {
            public TextView tvProductName, tvManfature, tvQty, tvFreeQty, total, mrp, rate,
                    offer, notAvailable, stock, offerName, tvDistributor, tvPlus, lock, tvPTRValue;
            public ImageView remove, changeDistributor, lockImg, lockImg1, arrowMore;
            public LinearLayout freeQtyLyt, qtyLyt, qtyLyt1, actionsLyt, lockLyt, changeDistLyt, deletLyt, amountsLyt;
            public RelativeLayout topLyt;

        }
    }

    /**
     * Rows of the connected-distributor picker. Only names are shown; the city line is hidden.
     * Tapping a row sets the search's distributor filter, closes the picker, and reruns the
     * product search with the activity's loading bar.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public String check;
        public List<DistributorBean> listDistributors = null;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public boolean[] checkBoxState;

        public FiltersBaseAdapter(Context fragmentActivity, ArrayList<DistributorBean> listCategories) {
            checkBoxState = new boolean[listCategories.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listCategories;
            inflater = LayoutInflater.from(this.fragmentActivity);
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

        @SuppressLint("NewApi")
        @SuppressWarnings("unused")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.change_distributor_adapter, null, true);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.name);
                holder.tvCity = convertView.findViewById(R.id.city);
                holder.checkLyt = convertView.findViewById(R.id.checkLyt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DistributorBean bean = listDistributors.get(position);
            holder.tvName.setText(bean.getDistributorName());
            holder.tvCity.setText(bean.getDistributorLocation() + ", " + bean.getDistributorCity());
            bean.getDistributorName().equals("All");
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvCity.setVisibility(View.GONE);

            holder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DistributorBean distributorBean = listDistributors.get(position);

                    changeDistributorID = String.valueOf(distributorBean.getDistributorID());
                    changeDistributorText.setText(distributorBean.getDistributorName());
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    // Picking "All" leaves changeDistributorID empty, so searchAPI sends no
                    // distributor filter.
                    if (distributorBean.getDistributorName().equals("All")) {
                        changeDistributorID = "";
                    }
                    searchAPI(loadingPb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;
        }
    }

    /**
     * POSTs the order for one distributor's cart to the place-order URL, with the retailer and
     * distributor ids in the path. On success it leaves through backToMainActivity with backFlag 1
     * and removes the distributor from the saved cart selection. On any failure other than
     * user_status it shows the message and reloads the cart.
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
            Uri.Builder uris = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            // The reply string is returned as it is; onPostExecute passes it to parseResponse
            // before anything else.
            String resopnse = UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.PLACE_ORDER + mAppSharedPreferences.getRetailerID() + "/" +
                    distributorID, uris);
            return resopnse;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            loadingPb.setVisibility(View.GONE);
            if (UrlPostConnect.parseResponse(getApplicationContext(), response) == null) {
                return;
            }
            Log.e("review res", "" + response);
            // placeOrder disabled this button before the request started. It is enabled again once
            // a reply passes parseResponse.
            if (placeOrderAll != null) {
                placeOrderAll.setClickable(true);
                placeOrderAll.setEnabled(true);
            }
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equals("true")) {
                    ToastMessage.showCustomToast1(getApplicationContext(), obj.getString("message"));
                    backFlag = 1;
                    backToMainActivity();
                    // the ordered distributor is no longer part of the cart selection
                    if (mAppSharedPreferences.getCartSelectedDist() != null) {
                        // The saved set is copied into a list, the id is removed, and a new
                        // HashSet is saved, so the stored set is replaced rather than changed in
                        // place. For example, a selection {A, B} becomes {A} after ordering B.
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(mAppSharedPreferences.getCartSelectedDist());

                        if (list.contains(distributorID)) {

                            list.remove(distributorID);
                            Set<String> selectedDist = new HashSet<>();
                            selectedDist.addAll(list);
                            Log.e("selectedDist", selectedDist.toString() + "     " + list.toString());
                            mAppSharedPreferences.setCartSelectedDist(selectedDist);
                        }
                    }
                } else {
                    if (obj.has("user_status")) {
                        Log.e("user_status", obj.getString("user_status") + "");
                    } else {
                        ToastMessage.showCustomToast1(getApplicationContext(), obj.getString("message"));
                        mList = new ArrayList<>();
                        mycartDetails();
                    }
                }
            } catch (Exception e) {
                Log.e("", "exception ", e);
            }
        }
    }

    /**
     * Saves the sales-rep or counter-sale choice for the retailer and distributor under a progress
     * dialog. counter_sale carries the flag, and salesrep_user_id carries salesrepID, which
     * choosing counter sale clears. Success stores the counter-sale flag and starts PlaceOrder for
     * that distributor with no status view. A user_status reply forces a logout.
     */
    public class AddOREditSalesRep extends AsyncTask<String, String, String> {
        public String distID;
        public String salesrepID, mobile;
        public int counterSaleFlag;
        public ProgressDialog progressDialog;

        public AddOREditSalesRep(String distID, String salesrepID, int counterSaleFlag) {
            this.distID = distID;
            this.salesrepID = salesrepID;
            this.counterSaleFlag = counterSaleFlag;
        }

        @Override
        public String doInBackground(String... params) {

            Uri.Builder uris = new Uri.Builder()
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("counter_sale", String.valueOf(counterSaleFlag))
                    .appendQueryParameter("salesrep_user_id", salesrepID);
            String response = UrlPostConnect.sendPost(context, Common.BASEURL + Common.addOREditSalesRepURL, uris);

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (UrlPostConnect.parseResponse(context, response) == null) {
                return;
            }
            Log.e("res", "" + response);
            progressDialog.dismiss();
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equals("true")) {
                    ToastMessage.showCustomToast1(context, obj.getString("message"));
                    mAppSharedPreferences.setSalesPersonCounterSale(String.valueOf(flag));

                    new PlaceOrder(distID, null).execute();
                } else if (obj.has("user_status")) {
                    Log.e("user status", obj.getString("user_status") + "");
                    new ForceLogout();
                    ForceLogout.forceLogout(context);
                } else {
                    ToastMessage.showCustomToast1(context, obj.getString("message"));
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MyCartDetails.this, "", getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(true);
        }
    }

}
