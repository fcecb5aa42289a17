/*
 * Shows a retailer's best-scheme list, in which each ordered item offers its main product, a
 * recommended alternative, the user's earlier choice and a nested list of other mapped distributor
 * products, and lets the user pick one, map or unmap products, and save the pick. Each server call
 * goes through an AsyncTaskService that gets this activity as its getter, and getData parses the
 * reply according to apiFlag, which the request method sets just before it executes. The two
 * RecyclerView adapters and the popups share selection state through activity fields such as
 * itemID, baseProductID, selectedProductID, distID and selectedItemPos; row binds and clicks write
 * these fields, and changeProducts, unMapProduct and the mapping call read them. A product search
 * popup with distributor and stock filters lets the user map a new product to an item, and a
 * successful map or unmap reloads the whole list.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.BestSchemeBestPriceBean;
import lorsavik.app.bean.ChangeProductsBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

/**
 * The activity passes itself as the getter to every AsyncTaskService it creates, so replies for
 * all request types come back through the single getData method below.
 */
public class BestSchemesNew extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    public ImageView back, headerImg;
    public TextView tvNoData,tvChange,tvCancel;
    public ProgressBar loadingPb,loadingPbMore;
    public ProgressBar searchPb;
    public AppSharedPreferences mAppSharedPreferences;
    public Dialog dialog,dialog1;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout pullToRefresh;
    public MappedProductsAdapter mappedProductsAdapter;
    public Toast toast;
    /**
     * Holds the top-level rows. getBestSchemeDataFirstTime replaces it with a new list on each
     * full reload, and getJsonResults fills it one item at a time.
     */
    public ArrayList<BestSchemeBestPriceBean> bestSchemeProductsList = new ArrayList<>();
    public ArrayList<ChangeProductsBean> selectedProductsArray = new ArrayList<>();
    public BestSchemesNewAdapter bestSchemeAdapter;
    public String TAG = BestSchemesNew.class.getSimpleName();
    /**
     * apiFlag identifies the last request sent: 1 full list, 3 product search, 4 connected
     * distributors, 5 map, 6 unmap, 9 single item refresh, 11 save choice. pageFlag is read from
     * the launching intent and sent back as page_flag.
     */
    public int pageCount, apiFlag, pageFlag, flag;
    /**
     * Set to null on every full reload and set to the clicked row by any radio click. While it is
     * non-null, binding a row restores the user's pick into the shared ID fields after applying
     * that row's default.
     */
    public BestSchemeBestPriceBean changedBestSchemeBean;
    /**
     * These static popup views are assigned by showChangeDistributorPopup. The search branch of
     * getData and the distributor list read them, so a search reply is only handled correctly once
     * the popup has been built.
     */
    public static EditText changeProductSearch;
    public static ListView productList;
    public static TextView changeDistNoData;
    public TextView changeDistributorText;
    public ArrayList<SearchProductsBean> names;
    public int partyPageCount = 1;
    /**
     * distributorResponse caches the raw connected-distributor reply, so later taps on the
     * distributor label reopen the list from memory and send no new request.
     */
    public String jsonSelectedProducts= "",distributorResponse="";
    public ProgressBar partyCodePb;
    public CheckBox searchWithExactWordCheckBox,schemeOnly;
    /**
     * Static, so the value is shared by every instance of the activity. itemID is the item sent by
     * changeProducts and the single-item refresh, and baseProductID is the base product sent by
     * map and unmap.
     */
    public static String itemID = "",baseProductID="",productNAME="";
    /**
     * An empty changeDistributorID means the search covers all distributors. selectedProductID is
     * the product that changeProducts, unMapProduct and the mapping call send.
     */
    public String changeDistributorID ="",selectedProductID ="",productQty = "",distID = "";
    public ArrayList<BestSchemeBestPriceBean> changeSelectedItemsArray = new ArrayList<>();
    /**
     * selectedItemPos is the index in bestSchemeProductsList that a single-item refresh replaces.
     * The three filter ints hold 0 or 1 and keep the popup's checkbox and stock radio state
     * between openings.
     */
    public int selectedItemPos =-1,expandAllFlag = 0,searchWithExactWorValue = 0, schemeOnlyValue = 0,allStockValue = 0;
    public RadioButton inStock, allStock;
    public String originalProductId = "";
    /**
     * selectedPosition is the checked row inside a nested list, or -1 for none. selectedRowPos
     * names the top-level row that owns that nested list, so both must match for a nested radio to
     * draw as checked.
     */
    public int selectedPosition = -1;
    private int selectedRowPos = -1;
    /**
     * hideNoStockRBSelected is sent as stock_check on the full reload and the single-item refresh.
     * searchName is sent as search_key, and it is empty unless some other code sets it.
     */
    public String hideNoStockRBSelected = "1",searchName = "";
    public String selectedDistributorID = "";

    /**
     * Saves the current pick for the current item. It sends user_id, the static itemID and
     * selectedProductID to the retailer's saveBestSchemes path, and it sets apiFlag 11 so getData
     * shows the server message and, on success, opens MainActivity on tab "0". When offline it
     * only shows a toast and leaves apiFlag unchanged.
     */
    public void changeProducts(ProgressBar pbar){
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 11;
            String profileAPIUrl = Common.BASEURL+"retailer/"+mAppSharedPreferences.getRetailerID()+Common.saveBestSchemes;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("item_id", itemID)
                    .appendQueryParameter("selected_product_id", selectedProductID);
            Log.e("url", profileAPIUrl + builder);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, this, profileAPIUrl, builder, "BSBP",pbar);
            asyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.internetError),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the stored 0/1 filter values into the popup widgets, so reopening the filter panel
     * shows what was last applied. An allStockValue of 1 checks All Stock and unchecks In Stock,
     * and 0 does the reverse. Run it only after showChangeDistributorPopup has assigned these
     * widget fields, otherwise they are still null.
     */
    public void checkFilersSelection(){
        if(searchWithExactWorValue==0) {
            searchWithExactWordCheckBox.setChecked(false);
        }else{
            searchWithExactWordCheckBox.setChecked(true);
        }
        if(schemeOnlyValue==0) {
            schemeOnly.setChecked(false);
        }else{
            schemeOnly.setChecked(true);
        }
        if(allStockValue==0) {
            allStock.setChecked(false);
            inStock.setChecked(true);
        }else{
            allStock.setChecked(true);
            inStock.setChecked(false);
        }
    }

    /**
     * Requests page 1 of the list with page_flag, search_key, stock_check and the intent's item_id
     * in the query string. It also resets the change state, so the rows bound after the reply pick
     * their own defaults. When offline it only shows a toast, and the list and flags stay
     * unchanged.
     */
    public void getBestSchemeDataFirstTime() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            changeSelectedItemsArray.clear();
            // A null changedBestSchemeBean makes each row bind keep its default pick instead of
            // restoring an earlier user pick.
            changedBestSchemeBean = null;
            apiFlag = 1;
            // A new list instance: the adapter on screen keeps the old list until the flag-1 reply
            // builds a new adapter over this one.
            bestSchemeProductsList = new ArrayList<>();
            String profileAPIUrl = Common.BASEURL+"retailer/"+mAppSharedPreferences.getRetailerID()+Common.getBestSchemesNew+"?user_id="
                    +mAppSharedPreferences.getUserID()+"&page_flag="+pageFlag+"&page=1&search_key="+searchName+"&stock_check="+hideNoStockRBSelected+"&item_id="+originalProductId;
            Log.e("url", profileAPIUrl);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, this, profileAPIUrl, null, "BSBP",null);
            asyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.internetError),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Requests the retailer's connected distributors with api_token, retailer_id and user_id.
     * apiFlag 4 routes the reply to loadDistributorsData. Unlike the other request methods, it
     * does not check connectivity first.
     */
    public void getConnectedDistributorList(ProgressBar pbar) {
        apiFlag = 4;
        String connectedDistributorsURL = Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL;
        connectedDistributorsURL = mAppSharedPreferences.addToURL(connectedDistributorsURL);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
        Log.e("url ", connectedDistributorsURL);
        AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), connectedDistributorsURL, builder, "",pbar);
        asyncTaskService.execute();

    }

    /**
     * A null response is ignored. Any parsing exception is logged and swallowed, so the screen
     * keeps its previous state and no error is shown to the user. Branches that read a status
     * field accept only the exact string "true".
     */
    @Override
    public void getData(String response) {
        if (response != null){
            Log.e("response - ", response);
            try {
                if(apiFlag==1){
                    // Stops the pull-to-refresh spinner before anything is parsed, so it also
                    // stops when the status is false or the JSON is malformed.
                    pullToRefresh.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        // Cleared before parsing, so a repeated reply does not append duplicates
                        // to the list.
                        bestSchemeProductsList.clear();
                        for (int i = 0; i<jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            getJsonResults(data,0);
                        }
                        // With at least one parsed item, the list is shown with a fresh adapter in
                        // a one-column grid, which is a plain vertical list. With zero items, or a
                        // status other than "true", the no-data text is shown instead.
                        if(bestSchemeProductsList.size()>=1){
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(llm);
                            bestSchemeAdapter = new BestSchemesNewAdapter(this, bestSchemeProductsList);
                            recyclerView.setAdapter(bestSchemeAdapter);
                        }else{
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }else{
                        tvNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }else if(apiFlag==2){
                    // This branch reads the array under "data" rather than "items", refills the
                    // list, and notifies the existing adapter only when at least one row was
                    // parsed.
                    JSONObject respObj=new JSONObject(response);
                    if(respObj.getString("status").equals("true")){
                        JSONArray jsonArray=respObj.getJSONArray("data");
                        bestSchemeProductsList.clear();
                        for (int i = 0; i<jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            getJsonResults(data,0);
                        }
                        if(bestSchemeProductsList!=null && bestSchemeProductsList.size()>0){
                            bestSchemeAdapter.notifyDataSetChanged();
                        }
                    }
                }else if(apiFlag==3){
                    // The search reply is a bare JSON array. The cursor moves to the end of the
                    // search text, and the results are rebuilt into a fresh names list. A new
                    // adapter is created each time, so any highlighted result from the previous
                    // search is dropped.
                    JSONArray jsonArray = new JSONArray(response);
                    if(changeProductSearch!=null){
                        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                    }
                    names = new ArrayList<SearchProductsBean>();
                    // An empty array shows the popup's no-data text and hides the results list.
                    // Otherwise the list is shown.
                    if(jsonArray.length()==0){
                        changeDistNoData.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);

                    }else{
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        getJsonResults1(data);
                        Log.e("sakbasjfasfajsfjas1","lasddsjbajbf");
                    }
                    ChangeDistProductSearchAdapter adapter = new ChangeDistProductSearchAdapter(this, names);
                    productList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else if(apiFlag==4 && !response.trim().startsWith("[")){
                    distributorResponse = response;
                    loadDistributorsData(response);
                }else if(apiFlag==5){
                    // The map and unmap replies first cancel whatever dialog is held in dialog,
                    // which is the search popup or the unmap confirmation. A status of "true" then
                    // reloads the whole list; otherwise the server message is shown.
                    if(dialog!=null){
                        dialog.cancel();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        getBestSchemeDataFirstTime();
                    }else{
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if(apiFlag==6){
                    if(dialog!=null){
                        dialog.cancel();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        getBestSchemeDataFirstTime();
                    }else{
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if(apiFlag==7){
                    // Same reload-or-message handling as the map and unmap branches, without
                    // closing a dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        getBestSchemeDataFirstTime();
                    }else{
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if(apiFlag==9){
                    // Parses only the first element of "items" and writes it over the row at
                    // selectedItemPos through getJsonResults with flag 1. It returns early when no
                    // list adapter has been built yet.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        getJsonResults(jsonArray.getJSONObject(0),1);
                        if(bestSchemeAdapter==null){
                            return;
                        }
                        bestSchemeAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if(apiFlag==11){
                    // Save reply: the server message is shown either way, and only on status
                    // "true" does the screen move to MainActivity on tab "0".
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        Intent main = new Intent(getApplicationContext(), MainActivity.class);
                        main.putExtra("tab","0");
                        startActivity(main);
                    }else{
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception " , e+"");
            }
        }
    }

    // flag 0 appends the parsed item, any other value replaces the item at selectedItemPos
    public void getJsonResults(JSONObject object, int flag) {
        // Missing keys read through optString give "", and a failure anywhere in this block drops
        // the item: it is neither added nor set in the list. For example, a non-numeric quantity
        // or unit_rate inside a present best_price_item throws in Double.valueOf, so that item is
        // left out.
        try {
            BestSchemeBestPriceBean bean = new BestSchemeBestPriceBean();
            bean.setItemID(object.optString("id"));
            bean.setProductID(object.optString("product_id"));
            bean.setOriginalProductID(object.optString("original_prod_id"));
            bean.setProductName(object.optString("product_name"));
            bean.setPackSize(object.optString("pack_size"));
            bean.setDistributor(object.optString("distributor_name"));
            bean.setDistributorID(object.optString("distributor_id"));
            bean.setRate(object.optString("rate"));
            bean.setUnitRate(object.optString("unit_rate"));
            bean.setStock(object.optString("stock"));
            bean.setStockDisplay(object.optString("display_stock"));
            bean.setSchemeQty(object.optString("scheme_quantity"));
            bean.setSchemeFree(object.optString("scheme_free"));
            // Top-level rows carry the literal string "null" as their benefit amount. Only the
            // nested beans built in setMappedProducts get a computed amount.
            bean.setBenefitAmt("null");
            bean.setQty(Wrapper.decimalFormat(object.optString("quantity")));
            // An empty free_qty stays "" and is not formatted. The adapters later display "0" for
            // both "" and "0".
            String free_qty = object.optString("free_qty").equals("")?"":Wrapper.decimalFormat(object.optString("free_qty"));
            bean.setBenefitPercentage(object.optString("bnf_percentage"));
            bean.setFreeQty(free_qty);

            // Both alternative benefit amounts start at "0.0", so a row without a recommended or
            // chosen product still holds numeric text.
            bean.setRecommendBenefitAmt("0.0");
            bean.setMyChoiceBenefitAmt("0.0");

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the recommended block.
            if(!object.isNull("best_price_item")) {
                JSONObject best_rice_object = object.getJSONObject("best_price_item");
                // The recommended item ID is the parent item's id, not an id from the nested
                // object, so choosing the recommended product still targets the same item.
                bean.setRecommendItemID(object.optString("id"));
                bean.setRecommendProductID(best_rice_object.optString("product_id"));
                bean.setRecommendProductName(best_rice_object.optString("mapped_name"));
                bean.setRecommendProductPackSize(best_rice_object.optString("pack_size"));
                bean.setRecommendDistributor(best_rice_object.optString("distributor_name"));
                bean.setRecommendDistributorID(best_rice_object.optString("distributor_id"));
                bean.setRecommendRate(best_rice_object.optString("rate"));
                bean.setRecommendUnitRate(best_rice_object.optString("unit_rate"));
                bean.setRecommendStock(best_rice_object.optString("stock"));
                bean.setRecommendStockDisplay(best_rice_object.optString("display_stock"));
                bean.setRecommendMappingType(best_rice_object.optString("mapping_type"));

                bean.setRecommendSchemeQty(best_rice_object.optString("scheme_quantity"));
                bean.setRecommendSchemeFree(best_rice_object.optString("scheme_free"));
                bean.setRecommendQty(Wrapper.decimalFormat(best_rice_object.optString("quantity")));
                bean.setRecommendFreeQty(best_rice_object.optString("free_qty").equals("") ? "" : Wrapper.decimalFormat(best_rice_object.optString("free_qty")));
                bean.setRecommendBenefitPercentage(best_rice_object.optString("bnf_percentage"));
                // Benefit equals the item quantity times the unit-rate saving against the
                // recommended product. For example, quantity "20", item unit_rate "5.0" and
                // recommended unit_rate "4.5" give 20 × 0.5 = 10.0, stored as "10.0".
                double recommendBenefitAmt = Double.valueOf(object.optString("quantity")) * (Double.valueOf(object.optString("unit_rate")) - Double.valueOf(best_rice_object.optString("unit_rate")));
                bean.setRecommendBenefitAmt(String.valueOf(recommendBenefitAmt));
            }

            // This runs only when a real selected_item object is present.
            if(!object.isNull("selected_item")) {
                JSONObject best_rice_object = object.getJSONObject("selected_item");
                bean.setMyChoiceItemID(object.optString("id"));
                bean.setMyChoiceProductID(best_rice_object.optString("product_id"));
                bean.setMyChoiceProductName(best_rice_object.optString("mapped_name"));
                bean.setMyChoiceProductPackSize(best_rice_object.optString("pack_size"));
                bean.setMyChoiceDistributor(best_rice_object.optString("distributor_name"));
                bean.setMyChoiceDistributorID(best_rice_object.optString("distributor_id"));
                bean.setMyChoiceRate(best_rice_object.optString("rate"));
                bean.setMyChoiceUnitRate(best_rice_object.optString("unit_rate"));
                bean.setMyChoiceStock(best_rice_object.optString("stock"));
                bean.setMyChoiceStockDisplay(best_rice_object.optString("display_stock"));
                bean.setMyChoiceMappingType(best_rice_object.optString("mapping_type"));

                bean.setMyChoiceSchemeQty(best_rice_object.optString("scheme_quantity"));
                bean.setMyChoiceSchemeFree(best_rice_object.optString("scheme_free"));
                bean.setMyChoiceQty(Wrapper.decimalFormat(best_rice_object.optString("quantity")));
                bean.setMyChoiceFreeQty(best_rice_object.optString("free_qty").equals("") ? "" : Wrapper.decimalFormat(best_rice_object.optString("free_qty")));
                bean.setMyChoiceBenefitPercentage(best_rice_object.optString("bnf_percentage"));
                // Same formula against the chosen product's unit rate. For example, quantity "10",
                // unit_rate "12" and chosen unit_rate "11.5" give 10 × 0.5 = 5.0; a dearer choice
                // gives a negative amount.
                double myChoiceBenefitAmt = Double.valueOf(object.optString("quantity")) * (Double.valueOf(object.optString("unit_rate")) - Double.valueOf(best_rice_object.optString("unit_rate")));
                bean.setMyChoiceBenefitAmt(String.valueOf(myChoiceBenefitAmt));
            }

            // getJSONArray throws when mapped_products is missing or not an array, which sends
            // control to the catch and drops the item.
            bean.setAllMappedProducts(object.getJSONArray("mapped_products"));
            // Stores the literal "null" when there is no selected_item. The row binder compares
            // against this exact string to decide on the main-product default.
            bean.setSelectedItem(object.isNull("selected_item") ? "null" : object.getJSONObject("selected_item").toString());

            // With flag 1, selectedItemPos must be a valid index. A value of -1, or one beyond the
            // list, makes set throw, and the exception is caught and only printed.
            if(flag==0)
                bestSchemeProductsList.add(bean);
            else
                bestSchemeProductsList.set(selectedItemPos, bean);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Parses one search result into names. Each key is read with getString, so a result missing
     * any of them, including "value", which is read only for logging, is skipped and the exception
     * is logged.
     */
    public void getJsonResults1(JSONObject object) {
        try {
            String value = object.getString("value");
            SearchProductsBean bean = new SearchProductsBean();
            bean.setProductName(object.getString("name"));
            bean.setID(object.getString("id"));
            bean.setPackSize(object.getString("pack_size"));
            bean.setDistributor(object.getString("distributor"));
            bean.setOffer(object.getString("offer"));
            bean.setMRP(object.getString("mrp"));
            bean.setRate(object.getString("rate"));
            bean.setMFR(object.getString("manufacturer"));
            bean.setDistributorCity(object.getString("dist_city"));
            bean.setProductStock(object.getString("stock"));
            bean.setStockDisplay(object.getString("display_stock"));
            Log.d("value", value);
            names.add(bean);
        } catch (Exception ex) {
            Log.e("data parsing", "" + ex);
        }
    }


    /**
     * Fetches the current state of the single item in the static itemID with the same stock_check.
     * apiFlag 9 makes getData replace the row at selectedItemPos with the reply.
     */
    public void getSelectedProductResponce() {
        apiFlag = 9;
        String profileAPIUrl = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.getSelectedSchemeProductResUrl + itemID + "?user_id=" + mAppSharedPreferences.getUserID() + "&stock_check=" + hideNoStockRBSelected;
        Log.e("url ", profileAPIUrl);
        AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), profileAPIUrl, null, "", loadingPb);
        asyncTaskService.execute();
    }

    /**
     * Binds views, reads the intent and starts the first load. mAppSharedPreferences and
     * pullToRefresh are assigned before getBestSchemeDataFirstTime runs, because that request and
     * its flag-1 reply both use them.
     */
    public void initUI() {
        recyclerView = findViewById(R.id.recyclerView);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        tvNoData = findViewById(R.id.tvNoData);
        loadingPb = findViewById(R.id.loadingPb);
        loadingPbMore = findViewById(R.id.loadingPbMore);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        back = (ImageView) findViewById(R.id.back);
        tvChange = (TextView) findViewById(R.id.tvChange);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        headerImg = (ImageView) findViewById(R.id.headerImg);
        headerImg.setVisibility(View.VISIBLE);
        pageCount = 1;
        Intent intent = getIntent();
        if(intent!=null){
            // The launching intent must carry page_flag as a numeric string. A missing or
            // non-numeric extra makes Integer.valueOf throw here, and nothing in this method
            // catches it.
            pageFlag = Integer.valueOf(intent.getStringExtra("page_flag"));
            originalProductId = intent.getStringExtra("item_id");
        }
        getBestSchemeDataFirstTime();

        recyclerView.setNestedScrollingEnabled(false);
        back.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        headerImg.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the nested-row selection, so no nested alternative stays checked after
                // the list is rebuilt.
                selectedPosition =-1;
                getBestSchemeDataFirstTime();
            }
        });
    }

    /**
     * Builds a full-screen translucent dialog listing the connected distributors, with an "All"
     * entry first. It stores the dialog in dialog1 so the list adapter can close it after a pick.
     */
    public void loadDistributorsData(String response) {
        dialog1 = new Dialog(this);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);

        TextView alertTitle = (TextView) dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        TextView noDataTv = (TextView) dialog1.findViewById(R.id.noDistributors);
        alertTitle.setText("Connected Distributors");

        ListView list_alert = (ListView) dialog1.findViewById(R.id.list);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        try {
            JSONObject response_obj = new JSONObject(response);
            JSONArray distributors_arr = response_obj.getJSONArray("distributors");
            Log.e("Distributors array ", distributors_arr.toString());
            // With an empty array, only the no-distributors text is shown and the list gets no
            // adapter.
            if (distributors_arr.length() == 0) {
                noDataTv.setVisibility(View.VISIBLE);
            } else {
                noDataTv.setVisibility(View.GONE);
                ArrayList<DistributorBean> distributorBeanList = new ArrayList<>();

                // The synthetic "All" entry has an empty distributor ID. FiltersBaseAdapter turns
                // a pick of "All" into an empty changeDistributorID, which removes the distributor
                // filter from the search.
                DistributorBean distributorBean = new DistributorBean();
                distributorBean.setDistributorName("All");
                distributorBean.setDistributorCity("");
                distributorBean.setDistributorLocation("");
                distributorBean.setDistributorID("");
                distributorBeanList.add(distributorBean);
                for (int k = 0; k < distributors_arr.length(); k++) {
                    JSONObject jsonObject = distributors_arr.getJSONObject(k);
                    distributorBean = new DistributorBean();
                    distributorBean.setDistributorName(jsonObject.getString("dist_fullname"));
                    distributorBean.setDistributorCity(jsonObject.getString("city"));
                    distributorBean.setDistributorLocation(jsonObject.getString("location"));
                    distributorBean.setDistributorID(jsonObject.getString("distributor_id"));
                    // The ID set here is the 0-based index in the server array, so the first real
                    // distributor gets ID 0 while it sits at list position 1, after "All".
                    distributorBean.setID(k);

                    distributorBeanList.add(distributorBean);
                }
                FiltersBaseAdapter listAdapter = new FiltersBaseAdapter(this, distributorBeanList);
                list_alert.setAdapter(listAdapter);
                list_alert.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e);
        }
        // Shown even when the JSON fails to parse, in which case the dialog has only its title and
        // close icon.
        dialog1.show();
    }


    /**
     * Back and Cancel both just close the screen, and Change sends the current pick through
     * changeProducts with the main progress bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.headerImg:
                showInfoPopup();
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvChange:
                changeProducts(loadingPb);
                break;

        }
    }

    /**
     * Resets a static flag on BestSchemeBestPriceViewAll, hides the keyboard, then builds the
     * screen through initUI, which also starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_scheme1);
        BestSchemeBestPriceViewAll.statusChangeFlag = 0;
        KeyBoard.hideKeyboard(this);
        initUI();
    }

    /**
     * Each time the screen resumes, it enables analytics collection, records the screen under TAG,
     * and logs a view-item event with category "screen".
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    /**
     * A non-cancelable popup for choosing the product type, which only its cancel text can close.
     */
    public void productTypeDialog(){
        dialog = new Dialog(this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_product_type_popup, null);
        RadioButton allItemsRB = (RadioButton) dialogView.findViewById(R.id.tvAllItems);
        RadioButton tvNoStockItems = (RadioButton) dialogView.findViewById(R.id.tvNoStockItems);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        dialog.setCancelable(false);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tvAllItems:
                        break;
                    case R.id.tvNoStockItems:
                        break;
                }
            }
        };
        cancel.setOnClickListener(mOnClickListener);
        tvNoStockItems.setOnClickListener(mOnClickListener);
        allItemsRB.setOnClickListener(mOnClickListener);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Searches products by the text in the given field. When changeDistributorID is non-empty, the
     * search is limited to that distributor through distributor_ids[]. apiFlag 3 sends the reply
     * to the popup's result list. When offline it only shows a toast.
     */
    public void searchAPI(ProgressBar pbar,final EditText product) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 3;
            String profileAPIUrl;
            Uri.Builder builder;
            if(changeDistributorID.equals("")) {
                profileAPIUrl = Common.BASEURL + Common.SCHEMES_PRODUCT_SEARCHS_URL;
                profileAPIUrl = mAppSharedPreferences.addToURL(profileAPIUrl);
                builder = new Uri.Builder()
                        .appendQueryParameter("term",
                                product.getText().toString())
                        .appendQueryParameter("user_id",mAppSharedPreferences.getUserID())
                        .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0");
            }else{
                profileAPIUrl = Common.BASEURL + Common.SCHEMES_PRODUCT_SEARCHS_URL;
                profileAPIUrl = mAppSharedPreferences.addToURL(profileAPIUrl);
                builder = new Uri.Builder()
                        .appendQueryParameter("term",
                                product.getText().toString())
                        .appendQueryParameter("user_id",mAppSharedPreferences.getUserID())
                        .appendQueryParameter("distributor_ids[]", changeDistributorID)
                        .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0");
            }

            Log.e("url", profileAPIUrl + builder);
            // A Uri.Builder holding only query parameters renders as "?term=...&user_id=..." with
            // encoded values, so the concatenation forms the complete GET URL and the builder is
            // passed as null. For example, the term "para cet" goes out as "para%20cet".
            profileAPIUrl = profileAPIUrl + builder;
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), profileAPIUrl, null, "", pbar);
            asyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.internetError),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the nested list of alternative mapped products for one top-level row and attaches a
     * MappedProductsAdapter to that row's RecyclerView. The row's three top radios are handed over
     * so a nested pick can uncheck them.
     */
    public void setMappedProducts(JSONArray mapped_products, int posSelected, String item_id, String product_id, String mrp, String qty, String free_qty, String myChoiceProductID, String unitRate, RecyclerView mRecyclerView,RadioButton mainProdRB,RadioButton recommendedProdRB,RadioButton myChoiceRb) {
        ArrayList<BestSchemeBestPriceBean> bestSchemeProductsList = new ArrayList<>();
        try {
            for (int i = 0; i < mapped_products.length(); i++) {
                JSONObject jsonObject = mapped_products.getJSONObject(i);
                BestSchemeBestPriceBean bean;
                // Three cases: with a chosen product, every mapped product except that one is
                // kept; with no chosen product, all are kept; the mapped product equal to the
                // chosen one is skipped, because it already appears in the row's my-choice block.
                if(myChoiceProductID!=null && !myChoiceProductID.equals(jsonObject.getString("product_id"))) {
                    Log.e("HHH:",i+"");
                    bean = new BestSchemeBestPriceBean();
                    bean.setItemID(item_id);
                    // The caller fills the mrp argument with the row's product ID, and product_id
                    // with the row's original product ID, so each nested bean carries the parent's
                    // IDs beside its own mapped product ID.
                    bean.setProductID(mrp);
                    bean.setOriginalProductID(product_id);
                    bean.setMappedProductID(jsonObject.optString("product_id"));
                    bean.setProductName(jsonObject.optString("mapped_name"));
                    bean.setPackSize(jsonObject.optString("pack_size"));
                    bean.setDistributor(jsonObject.optString("distributor_name"));
                    bean.setDistributorID(jsonObject.optString("distributor_id"));
                    bean.setRate(jsonObject.optString("rate"));
                    bean.setUnitRate(jsonObject.optString("unit_rate"));
                    bean.setStock(jsonObject.optString("stock"));
                    bean.setStockDisplay(jsonObject.optString("display_stock"));
                    bean.setMappingType(jsonObject.optString("mapping_type"));
                    bean.setSchemeQty(jsonObject.optString("scheme_quantity"));
                    bean.setSchemeFree(jsonObject.optString("scheme_free"));
                    bean.setQty(Wrapper.decimalFormat(jsonObject.optString("quantity")));
                    bean.setFreeQty(jsonObject.optString("free_qty").equals("") ? "" : Wrapper.decimalFormat(jsonObject.optString("free_qty")));
                    bean.setBenefitPercentage(jsonObject.optString("bnf_percentage"));
                    // The nested benefit uses the parent row's quantity and unit rate against this
                    // mapped product's unit rate. For example, qty "10", parent unitRate "12.5"
                    // and mapped unit_rate "11" give 10 × 1.5 = 15.0, stored as "15.0".
                    double benefitAmount = Double.valueOf(qty) * (Double.valueOf(unitRate) - Double.valueOf(jsonObject.optString("unit_rate")));
                    bean.setBenefitAmt(String.valueOf(benefitAmount));
                }else if(myChoiceProductID==null){
                    Log.e("JJJ:",i+"");
                    bean = new BestSchemeBestPriceBean();
                    bean.setItemID(item_id);
                    bean.setProductID(mrp);
                    bean.setOriginalProductID(product_id);
                    bean.setMappedProductID(jsonObject.optString("product_id"));
                    bean.setProductName(jsonObject.optString("mapped_name"));
                    bean.setPackSize(jsonObject.optString("pack_size"));
                    bean.setDistributor(jsonObject.optString("distributor_name"));
                    bean.setDistributorID(jsonObject.optString("distributor_id"));
                    bean.setRate(jsonObject.optString("rate"));
                    bean.setUnitRate(jsonObject.optString("unit_rate"));
                    bean.setStock(jsonObject.optString("stock"));
                    bean.setStockDisplay(jsonObject.optString("display_stock"));

                    bean.setMappingType(jsonObject.optString("mapping_type"));
                    bean.setSchemeQty(jsonObject.optString("scheme_quantity"));
                    bean.setSchemeFree(jsonObject.optString("scheme_free"));
                    bean.setQty(Wrapper.decimalFormat(jsonObject.optString("quantity")));
                    bean.setFreeQty(jsonObject.optString("free_qty").equals("") ? "" : Wrapper.decimalFormat(jsonObject.optString("free_qty")));
                    bean.setBenefitPercentage(jsonObject.optString("bnf_percentage"));
                    double benefitAmount = Double.valueOf(qty) * (Double.valueOf(unitRate) - Double.valueOf(jsonObject.optString("unit_rate")));
                    bean.setBenefitAmt(String.valueOf(benefitAmount));
                }else{
                    continue;
                }

                bestSchemeProductsList.add(bean);
            }
            // The mappedProductsAdapter field is overwritten on every nested bind. The top-level
            // radio handlers therefore notify the adapter held by their own row's RecyclerView
            // instead of this field.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            mappedProductsAdapter = new MappedProductsAdapter(BestSchemesNew.this, posSelected, bestSchemeProductsList,mainProdRB,recommendedProdRB,myChoiceRb);
            mRecyclerView.setAdapter(mappedProductsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the info dialog that map icons open when a product's mapping type is not "1". Unlike
     * the other popups it is cancelable, and its close icon also dismisses it.
     */
    public void showAIMappedInfo(){
        dialog1 = new Dialog(this, R.style.AppBaseTheme);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(true);
        dialog1.setContentView(R.layout.ai_mapped_dialog);

        TextView alertTitle = (TextView) dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
        LinearLayout mainLyt = (LinearLayout) dialog1.findViewById(R.id.mainLyt);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Opens the product search popup used to map a product to the current item. A distributorId of
     * "0" opens it in add mode across all distributors, and any other value opens it in edit mode
     * locked to that distributor. The caller must set baseProductID and itemID first, because
     * picking a result sends them.
     */
    public void showChangeDistributorPopup(BestSchemeBestPriceBean bean,String productN, String packSize,String distributorId, String distributorName) {

        selectedDistributorID = distributorId;
        dialog = new Dialog(this);
        dialog = new Dialog(this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.distributor_change_popup, null);
        dialog.setCancelable(true);
        TextView removeTitle = (TextView) dialogView.findViewById(R.id.removeTitle);
        TextView hint = (TextView) dialogView.findViewById(R.id.hint);

        // Builds the hint from the name and pack size. For example, "Abc" with pack "10s" gives
        // "Abc  10s", with two spaces, and an empty pack size gives "Abc ".
        hint.setText("" + productN + " " + (packSize.equals("") ? "" : " " + packSize));

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView submit = (TextView) dialogView.findViewById(R.id.submit);
        productList = (ListView) dialogView.findViewById(R.id.list);
        changeProductSearch = (EditText) dialogView.findViewById(R.id.productSearch);
        ProgressBar searchPb = (ProgressBar) dialogView.findViewById(R.id.searchPb1);
        TextView searchProductIcon = (TextView) dialogView.findViewById(R.id.searchProductIcon);
        TextView crossProductIcon = (TextView) dialogView.findViewById(R.id.closeProductIcon);

        changeDistributorText = (TextView) dialogView.findViewById(R.id.distributor);
        ImageView filters = (ImageView) dialogView.findViewById(R.id.filters);

        changeDistNoData = (TextView) dialogView.findViewById(R.id.noData);
        final RelativeLayout tvFiltersLyt = (RelativeLayout) dialogView.findViewById(R.id.tvFiltersLyt);

        final RelativeLayout tvFiltersLyt1 = (RelativeLayout) dialogView.findViewById(R.id.tvFiltersLyt1);

        final RadioGroup stockRadioGroup = (RadioGroup)dialogView.findViewById(R.id.stockRadioGroup);
        TextView filtersClear = (TextView) dialogView.findViewById(R.id.filtersClear);
        TextView filtersApply = (TextView) dialogView.findViewById(R.id.filtersApply);
        TextView filtersCancel = (TextView) dialogView.findViewById(R.id.filtersCancel);
        TextView filterSelected = (TextView) dialogView.findViewById(R.id.filterSelected);
        ImageView backIm = (ImageView) dialogView.findViewById(R.id.backIm);
        inStock = (RadioButton) dialogView.findViewById(R.id.inStock);
        allStock = (RadioButton) dialogView.findViewById(R.id.allStock);
        schemeOnly = (CheckBox) dialogView.findViewById(R.id.schemeOnly);
        searchWithExactWordCheckBox = (CheckBox) dialogView.findViewById(R.id.searchWithExactWordCheckBox);
        final ProgressBar loadingPb = (ProgressBar) dialogView.findViewById(R.id.loadingPb);

        final LinearLayout searchWithWordLyt = (LinearLayout) dialogView.findViewById(R.id.searchWithWordLyt);
        final LinearLayout schemesLyt = (LinearLayout) dialogView.findViewById(R.id.schemesLyt);
        searchWithWordLyt.setVisibility(View.GONE);
        schemesLyt.setVisibility(View.GONE);

        // In edit mode the distributor is fixed and its label is hidden, so the user cannot switch
        // distributor. In add mode the label reads "All" and the filter is empty.
        if(!distributorId.equals("0"))
        {
            changeDistributorID = distributorId;
            changeDistributorText.setText(distributorName);
            changeDistributorText.setVisibility(View.GONE);
            removeTitle.setText("Edit Product");
        }else
        {
            changeDistributorID = "";
            changeDistributorText.setText("All");
            removeTitle.setText("Add Distributor For Mapping");
        }

        mAppSharedPreferences.setSearchAllScheme(true);

        // Restores the stock radio from the stored preference, and shows the filter-active marker
        // only when All Stock is on.
        if(mAppSharedPreferences.getAllStock()){
            allStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 1;
        }else{
            inStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 0;
        }
        // Prefills the search with the first word of the product name plus a space. For example, "
        // Paracetamol 500 Tab" becomes "Paracetamol ".
        changeProductSearch.setText(productN.trim().split(" ", 2)[0] + " ");
        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
        KeyBoard.showKeyboard(getApplicationContext(), changeProductSearch);

        // The text watcher is attached only after this, so the prefilled text does not trigger a
        // search. This explicit call runs the initial search instead.
        searchAPI(searchPb, changeProductSearch);

        changeProductSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every change once the text is longer than 2 characters: "ab" only
                // swaps the search icon for the clear icon, "abc" sends a request, and empty text
                // hides both the results and the no-data text.
                if (changeProductSearch.getText().toString().length() > 2) {
                    searchProductIcon.setVisibility(View.GONE);
                    crossProductIcon.setVisibility(View.VISIBLE);
                    searchAPI(searchPb, changeProductSearch);
                } else if (changeProductSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    crossProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    crossProductIcon.setVisibility(View.GONE);
                    changeDistNoData.setVisibility(View.GONE);
                    productList.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Opens the filter overlay, made of a dimmed outer layout and an inner panel,
                    // and hides the keyboard so the panel is not covered.
                    case R.id.filters:
                        tvFiltersLyt.setVisibility(View.VISIBLE);
                        tvFiltersLyt1.setVisibility(View.VISIBLE);
                        CommonUtil.hideKeyboard(getApplicationContext(), v);
                        break;
                    case R.id.searchProductIcon:

                        break;
                    case R.id.closeProductIcon:
                        changeProductSearch.setText("");
                        searchProductIcon.setVisibility(View.VISIBLE);
                        crossProductIcon.setVisibility(View.GONE);
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.GONE);
                        break;
                    case R.id.backIm:
                        // Back and Cancel clear the IDs the popup shares with the rest of the
                        // screen before closing, so a later mapping cannot reuse a stale base
                        // product or selection.
                        baseProductID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        selectedProductID = "";
                        dialog.dismiss();
                        break;
                    case R.id.cancel:
                        baseProductID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        selectedProductID = "";
                        dialog.dismiss();
                        break;
                    case R.id.distributor:

                        // Reuses the cached distributor reply when there is one. Otherwise it
                        // requests the list, and the flag-4 reply caches it and opens the same
                        // dialog.
                        if (!distributorResponse.equals("")) {
                            loadDistributorsData(distributorResponse);
                        } else {
                            getConnectedDistributorList(loadingPb);
                        }
                        break;
                    case R.id.filtersCancel:
                        tvFiltersLyt.setVisibility(View.GONE);
                        break;
                    case R.id.filtersClear:
                        // Clear closes both filter layers, resets the stored stock preference and
                        // all three filter values to 0, syncs the widgets, and searches again only
                        // when the text is longer than 2 characters.
                        tvFiltersLyt.setVisibility(View.GONE);
                        tvFiltersLyt1.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.GONE);
                        CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStock);
                        searchWithExactWorValue = 0;
                        schemeOnlyValue = 0;
                        allStockValue = 0;
                        checkFilersSelection();

                        if(changeProductSearch.getText().toString().length()>2){
                            searchAPI(searchPb, changeProductSearch);
                        }
                        break;
                    case R.id.filtersApply:
                        // The stock preference is saved before the repeat search, so the request
                        // carries the new no_stock_flag. The marker shows when any filter is on,
                        // and the 0/1 values are stored for checkFilersSelection.
                        tvFiltersLyt.setVisibility(View.GONE);
                        if(allStock.isChecked())
                        {
                            mAppSharedPreferences.setAllStock(true);
                        }else{
                            mAppSharedPreferences.setAllStock(false);
                        }
                        if(changeProductSearch.getText().toString().length()>2){
                            searchAPI(searchPb, changeProductSearch);
                        }
                        if(searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked() || allStock.isChecked())
                        {
                            filterSelected.setVisibility(View.VISIBLE);
                        }else{
                            filterSelected.setVisibility(View.GONE);
                        }
                        if(searchWithExactWordCheckBox.isChecked()){
                            searchWithExactWorValue = 1;
                        }else{
                            searchWithExactWorValue = 0;
                        }
                        if(schemeOnly.isChecked()){
                            schemeOnlyValue = 1;
                        }else{
                            schemeOnlyValue = 0;
                        }
                        if(allStock.isChecked()){
                            allStockValue = 1;
                        }else{
                            allStockValue = 0;
                        }
                        break;
                    case R.id.submit:

                        break;
                }
            }
        };
        filtersApply.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);
        filtersClear.setOnClickListener(mOnClickListener);
        filtersCancel.setOnClickListener(mOnClickListener);
        submit.setOnClickListener(mOnClickListener);
        filters.setOnClickListener(mOnClickListener);
        backIm.setOnClickListener(mOnClickListener);
        crossProductIcon.setOnClickListener(mOnClickListener);
        changeDistributorText.setOnClickListener(mOnClickListener);
        dialog.setContentView(dialogView);
        dialog.show();
        // A touch on the dimmed outer layer hides it and returns false, so the touch is not
        // consumed.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v,MotionEvent arg1){
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        // The inner panel consumes every touch, so touches inside it do not reach the layer
        // beneath.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v,MotionEvent arg1){
                return true;
            }
        });
    }

    /**
     * Shows the help text from the best_scheme_help.html asset as scrollable formatted text in a
     * non-cancelable dialog closed by OK.
     */
    public void showInfoPopup() {
        dialog = new Dialog(this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_message2, null);
        dialog.setCancelable(false);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.title);
        try {
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset before being rendered as HTML.
            InputStream is = getAssets().open("best_scheme_help.html");
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            String text = new String(buffer);
            if (Build.VERSION.SDK_INT >= 24) {
                tvMsg.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMsg.setText(Html.fromHtml(text));
            }
            tvMsg.setMovementMethod(new ScrollingMovementMethod());

        } catch (IOException e) {
            // A missing or unreadable asset is rethrown unchecked, so it is not handled here.
            throw new RuntimeException(e);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                        dialog.dismiss();
                        break;
                }
            }
        };
        ok.setOnClickListener(clickListener);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Removes the mapping between selectedProductID and baseProductID for the retailer. Callers
     * set both just before calling. apiFlag 6 makes getData close the confirmation dialog and
     * reload the list on success.
     */
    public void unMapProduct() {
        apiFlag = 6;
        String profileAPIUrl = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.unMapProductUrl;

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("product_id", selectedProductID)
                .appendQueryParameter("base_product_id", baseProductID);
        Log.e("url ", profileAPIUrl + builder);
        AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), profileAPIUrl, builder, "", loadingPb);
        asyncTaskService.execute();
    }

    /**
     * Adapter for the nested alternatives of one top-level row. selectPos is that row's index, and
     * the three radios belong to that row, so a nested pick unchecks them. A nested radio draws as
     * checked only when the activity's nested selection points at this row and this position.
     */
    public class MappedProductsAdapter extends RecyclerView.Adapter<MappedProductsAdapter.MyViewHolder> {
        public ArrayList<BestSchemeBestPriceBean> originalList;
        public Activity fragmentActivity;
        public int selectPos;
        public String productName="";
        public RadioButton mainProductRadioButton,recommendedRadioButton,myChoiceRadioButton;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout mainProductLyt;
            public RadioButton radioButton;
            public TextView productName,distributor,stock,qty,freeQty,benefitPercentage,offer;
            public ImageView productEdit,productMap;
            public LinearLayout benefitAmtLyt;

            public MyViewHolder(View view) {
                super(view);
                mainProductLyt = (RelativeLayout) view.findViewById(R.id.mainProductLyt);
                radioButton = (RadioButton) view.findViewById(R.id.radioButton);
                productName = (TextView) view.findViewById(R.id.productName);
                distributor = view.findViewById(R.id.distributor);
                stock = view.findViewById(R.id.stock);
                qty = view.findViewById(R.id.qty);
                freeQty = view.findViewById(R.id.freeQty);
                benefitPercentage = view.findViewById(R.id.benefitPercentage);
                productEdit = view.findViewById(R.id.productEdit);
                productMap = view.findViewById(R.id.productMap);
                offer = view.findViewById(R.id.offer);
                benefitAmtLyt = (LinearLayout) view.findViewById(R.id.benefitAmtLyt);
            }
        }

        public MappedProductsAdapter(Activity fragment, int posSelected, ArrayList<BestSchemeBestPriceBean> bestSchemeBestPriceBeans,RadioButton mainProdRB,RadioButton recommendedProdRB,RadioButton myChoiceRb) {
            this.originalList = bestSchemeBestPriceBeans;
            this.fragmentActivity = fragment;
            this.selectPos = posSelected;
            mainProductRadioButton = mainProdRB;
            recommendedRadioButton = recommendedProdRB;
            myChoiceRadioButton  = myChoiceRb;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_schemes_adapter_more_details2, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final BestSchemeBestPriceBean bean = originalList.get(position);

            // The name is colored with the primary color through the stock-aware helper, then
            // rendered as HTML, using legacy mode on API 24 and later.
            productName = Wrapper.getProductNameColorCodeSpanned(getApplicationContext(), bean.getStock(),bean.getProductName(), bean.getPackSize(),R.color.colorPrimary);
            if (Build.VERSION.SDK_INT >= 24) {
                holder.productName.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.productName.setText(Html.fromHtml(productName));
            }
            holder.distributor.setText(bean.getDistributor());
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, bean.getStock(),bean.getStockDisplay());

            holder.qty.setText(bean.getQty());
            // Shows "0" when the free quantity is empty or "0", and otherwise shows the formatted
            // value.
            if(!bean.getFreeQty().equals("") && !bean.getFreeQty().equals("0")) {
                holder.freeQty.setText(bean.getFreeQty());
            }else {
                holder.freeQty.setText("0");
            }

            // Mapping type "1" shows the unmap icon, and any other value, including null, shows
            // the info icon.
            if(bean.getMappingType()!=null && bean.getMappingType().equals("1")){
                holder.productMap.setImageResource(R.drawable.un_map);
            }else{
                holder.productMap.setImageResource(R.drawable.monitor);
            }

            // selectedPosition is compared against position and selectedRowPos against this row,
            // so only the picked row's nested alternate draws as checked, and -1 means no nested
            // row is selected.
            if(selectedPosition == position && selectedRowPos == selectPos){
                holder.radioButton.setChecked(true);
            }else{
                holder.radioButton.setChecked(false);
            }

            // A product with stock "0" cannot be picked.
            if(bean.getStock().equals("0")){
                holder.radioButton.setEnabled(false);
            }else{
                holder.radioButton.setEnabled(true);
            }

            // A scheme quantity of "0" hides the offer. Otherwise it shows as quantity plus free,
            // so 10 with 1 free reads "10+1".
            if(bean.getSchemeQty().equals("0")){
                holder.offer.setVisibility(View.GONE);
                holder.offer.setText("");
            }else{
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(bean.getSchemeQty()+"+"+bean.getSchemeFree());
            }

            // Without this check the view keeps whatever percentage it showed before, because
            // views are reused.
            if(!bean.getBenefitPercentage().equals("")){
                holder.benefitPercentage.setText(Wrapper.integerFormatAfterZero(bean.getBenefitPercentage()));
            }

            // Opens the search popup in edit mode for this alternative's distributor.
            // selectedItemPos and itemID point at the parent row so a later mapping targets it.
            holder.productEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BestSchemeBestPriceBean bean = originalList.get(position);
                    selectedItemPos = selectPos;
                    itemID = bean.getItemID();
                    baseProductID = bean.getOriginalProductID();
                    showChangeDistributorPopup(bean,bean.getProductName(), bean.getPackSize(),bean.getDistributorID(),bean.getDistributor());
                }
            });

            // Type "1" asks for confirmation and then unmaps. Any other type shows the info
            // dialog.
            holder.productMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getMappingType()!=null && bean.getMappingType().equals("1")) {
                        dialog = new Dialog(BestSchemesNew.this);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View dialogView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.logout_dialog, null);
                        TextView title = (TextView) dialogView1.findViewById(R.id.alertTitle);
                        title.setVisibility(View.GONE);
                        TextView subTitle = (TextView) dialogView1.findViewById(R.id.subTitle);
                        subTitle.setText("Do you want to remove mapping "+bean.getDistributor()+" for "+bean.getProductName() + "?");
                        TextView yes = (TextView) dialogView1.findViewById(R.id.yes);
                        TextView no = dialogView1.findViewById(R.id.no);
                        dialog.setCancelable(false);
                        View.OnClickListener viewFilterOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.no:
                                        dialog.dismiss();
                                        break;
                                    case R.id.yes:
                                        // Loads the shared IDs from this nested alternative just
                                        // before unMapProduct reads them. The unmap reply then
                                        // cancels this confirmation dialog, because it is held in
                                        // dialog.
                                        BestSchemeBestPriceBean bean = originalList.get(position);
                                        selectedItemPos = selectPos;
                                        itemID = bean.getItemID();
                                        baseProductID = bean.getOriginalProductID();
                                        selectedProductID = bean.getMappedProductID();
                                        productQty = bean.getQty();
                                        distID = bean.getDistributorID();
                                        unMapProduct();
                                        break;
                                }
                            }
                        };
                        yes.setOnClickListener(viewFilterOnClickListener);
                        no.setOnClickListener(viewFilterOnClickListener);
                        dialog.setContentView(dialogView1);
                        dialog.show();
                    }else{
                        showAIMappedInfo();
                    }
                }
            });

            // Ignored while either progress bar is visible, with a toast instead, so a pick cannot
            // change the shared IDs while a request is running.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        // A nested pick replaces the row's top-level choice, so all three top
                        // radios are unchecked.
                        mainProductRadioButton.setChecked(false);
                        recommendedRadioButton.setChecked(false);
                        myChoiceRadioButton.setChecked(false);
                        BestSchemeBestPriceBean bean = originalList.get(position);
                        // Setting changedBestSchemeBean to non-null makes later row binds restore
                        // this pick instead of applying their own defaults.
                        changedBestSchemeBean = bean;
                        selectedItemPos = selectPos;
                        selectedPosition = position;
                        selectedRowPos = selectPos;

                        itemID = bean.getItemID();
                        baseProductID = bean.getOriginalProductID();
                        selectedProductID = bean.getMappedProductID();
                        productQty = bean.getQty();
                        distID = bean.getDistributorID();

                        // Redraws only this nested list so the old nested check clears here. Other
                        // rows' nested lists pick up the change when they are rebound.
                        notifyDataSetChanged();
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }

    /**
     * Adapter for the top-level rows. Each row shows its main product, an optional recommended
     * block, an optional my-choice block and a nested list of other mapped products. Binding a row
     * also applies a default pick and writes it into the shared ID fields.
     */
    public class BestSchemesNewAdapter extends RecyclerView.Adapter<BestSchemesNewAdapter.MyViewHolder> {
        public String productName,recommendProductName,myChoiceProductName;
        /**
         * Set during each bind to 1 when the my-choice block is hidden and 0 when it is shown,
         * then read later in the same bind to choose the default radio. It holds only the value
         * from the most recent bind.
         */
        public int recommendItemSelected = 0;
        public ArrayList<BestSchemeBestPriceBean> originalList;
        public Activity fragmentActivity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout mainProductLyt;
            public CardView cardViewDown;
            public RelativeLayout recommendedProductLyt,myChoiceProductLyt;
            public RadioButton mainProductRadioButton;
            public RadioButton recommendedRadioButton;
            public RadioButton myChoiceRadioButton;

            public RecyclerView recyclerView;

            public TextView addDistributor;
            public TextView productNameTv,distributor,stock,qty,freeQty,benefitPercentage,offer;
            public ImageView mainProductDown;
            public LinearLayout mainProductAmountsLyt;

            public TextView recommendProductNameTv,recommendDistributor,recommendHint1,recommendHint2;
            public LinearLayout recommendProductAmountsLyt,recommendEditLyt;
            public TextView recommendBenefitAmt;
            public ImageView recommendProductMap,recommendProductEdit;
            public TextView recommendStock,recommendQty,recommendFree,recommendBenefitPercentage,recommendedOffer;
            public LinearLayout recommendBenefitAmtLyt;

            public TextView myChoiceProductNameTv,myChoiceDistributor,myChoiceHint1,myChoiceHint2;
            public LinearLayout myChoiceProductAmountsLyt,myChoiceEditLyt;
            public TextView myChoiceBenefitAmt;
            public ImageView myChoiceProductMap,myChoiceProductEdit;
            public TextView myChoiceStock,myChoiceQty,myChoiceFree,myChoiceBenefitPercentage,myChoiceOffer;
            public LinearLayout myChoiceBenefitAmtLyt;

            public MyViewHolder(View view) {
                super(view);
                mainProductLyt = (RelativeLayout) view.findViewById(R.id.mainProductLyt);
                cardViewDown = (CardView) view.findViewById(R.id.cardViewDown);
                recommendedProductLyt = (RelativeLayout) view.findViewById(R.id.recommendedProductLyt);
                myChoiceProductLyt = (RelativeLayout) view.findViewById(R.id.myChoiceProductLyt);

                mainProductRadioButton = (RadioButton) view.findViewById(R.id.mainProductRadioButton);
                recommendedRadioButton = (RadioButton) view.findViewById(R.id.recommendedRadioButton);
                myChoiceRadioButton  = view.findViewById(R.id.myChoiceRadioButton);

                recyclerView = view.findViewById(R.id.recyclerView);

                addDistributor = view.findViewById(R.id.addDistributor);

                productNameTv = (TextView) view.findViewById(R.id.productName);
                distributor = view.findViewById(R.id.distributor);
                stock = view.findViewById(R.id.stock);
                qty = view.findViewById(R.id.qty);
                freeQty = view.findViewById(R.id.freeQty);
                benefitPercentage = view.findViewById(R.id.benefitPercentage);
                offer = view.findViewById(R.id.offer);
                mainProductDown = view.findViewById(R.id.mainProductDown);
                mainProductAmountsLyt = view.findViewById(R.id.mainProductAmountsLyt);

                recommendProductNameTv = (TextView) view.findViewById(R.id.recommendProductName);
                recommendDistributor = (TextView) view.findViewById(R.id.recommendDistributor);
                recommendHint1 = (TextView) view.findViewById(R.id.recommendHint1);
                recommendHint2 = (TextView) view.findViewById(R.id.recommendHint2);
                recommendProductAmountsLyt = view.findViewById(R.id.recommendProductAmountsLyt);
                recommendEditLyt = view.findViewById(R.id.recommendEditLyt);
                recommendBenefitAmt = view.findViewById(R.id.recommendBenefitAmt);
                recommendProductMap = view.findViewById(R.id.recommendProductMap);
                recommendProductEdit = view.findViewById(R.id.recommendProductEdit);
                recommendStock = view.findViewById(R.id.recommendStock);
                recommendQty = view.findViewById(R.id.recommendedQty);
                recommendFree = view.findViewById(R.id.recommendFree);
                recommendBenefitPercentage = view.findViewById(R.id.recommendBenefitPercentage);
                recommendedOffer = view.findViewById(R.id.recommendedOffer);
                recommendBenefitAmtLyt = view.findViewById(R.id.recommendBenefitAmtLyt);

                myChoiceProductNameTv = (TextView) view.findViewById(R.id.myChoiceProductName);
                myChoiceDistributor = view.findViewById(R.id.myChoiceDistributor);
                myChoiceHint1 = view.findViewById(R.id.myChoiceHint1);
                myChoiceHint2 = view.findViewById(R.id.myChoiceHint2);
                myChoiceProductAmountsLyt = view.findViewById(R.id.myChoiceProductAmountsLyt);
                myChoiceEditLyt = view.findViewById(R.id.myChoiceEditLyt);
                myChoiceBenefitAmt = view.findViewById(R.id.myChoiceBenefitAmt);
                myChoiceProductMap = view.findViewById(R.id.myChoiceProductMap);
                myChoiceProductEdit = view.findViewById(R.id.myChoiceProductEdit);
                myChoiceStock = view.findViewById(R.id.myChoiceStock);
                myChoiceQty = view.findViewById(R.id.myChoiceQty);
                myChoiceFree = view.findViewById(R.id.myChoiceFree);
                myChoiceBenefitPercentage = view.findViewById(R.id.myChoiceBenefitPercentage);
                myChoiceOffer = view.findViewById(R.id.myChoiceOffer);
                myChoiceBenefitAmtLyt = view.findViewById(R.id.myChoiceBenefitAmtLyt);
            }
        }

        public BestSchemesNewAdapter(Activity fragment, ArrayList<BestSchemeBestPriceBean> bestSchemeBestPriceBeans) {
            this.originalList = bestSchemeBestPriceBeans;
            this.fragmentActivity = fragment;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_schemes_adapter2, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final BestSchemeBestPriceBean bean = originalList.get(position);
            // Hidden until setMappedProducts has attached this row's nested adapter later in the
            // bind.
            holder.recyclerView.setVisibility(View.GONE);
            //main Product Name, Distributor and Stock etc Info
            if(bean.getRecommendProductID()== null && bean.getMyChoiceProductID()==null){
                holder.mainProductRadioButton.setEnabled(false);
                holder.mainProductRadioButton.setClickable(false);
            }else{
                holder.mainProductRadioButton.setEnabled(true);
                holder.mainProductRadioButton.setClickable(true);
            }
            productName = Wrapper.getProductNameColorSpanned(getApplicationContext(), bean.getStock(),bean.getProductName(), bean.getPackSize());
            if (Build.VERSION.SDK_INT >= 24) {
                holder.productNameTv.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.productNameTv.setText(Html.fromHtml(productName));
            }
            holder.distributor.setText(bean.getDistributor());
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, bean.getStock(),bean.getStockDisplay());
            holder.qty.setText(bean.getQty());
            if(!bean.getFreeQty().equals("") && !bean.getFreeQty().equals("0")) {
                holder.freeQty.setText(bean.getFreeQty());
            }else {
                holder.freeQty.setText("0");
            }

            if(bean.getSchemeQty().equals("0")){
                holder.offer.setVisibility(View.GONE);
                holder.offer.setText("");
            }else{
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(bean.getSchemeQty()+"+"+bean.getSchemeFree());
            }

            // Skipped only when the percentage is null. An empty string is still passed to the
            // formatter.
            if(bean.getBenefitPercentage()!=null){
                holder.benefitPercentage.setText(Wrapper.integerFormatAfterZero(bean.getBenefitPercentage()));
            }

            //recommended Product Name, Distributor and Stock etc Info

            if(bean.getRecommendProductID()==null){
                holder.recommendedProductLyt.setVisibility(View.GONE);
            }else{
                // A recommended product with stock "0" cannot be picked, and its name uses the
                // primary color. An in-stock one uses the green distributor color.
                if(bean.getRecommendStock().equals("0")){
                    holder.recommendedRadioButton.setEnabled(false);
                    recommendProductName = Wrapper.getProductNameColorCodeSpanned(getApplicationContext(), bean.getRecommendStock(),bean.getRecommendProductName(), bean.getRecommendProductPackSize(),R.color.colorPrimary);
                    holder.recommendHint1.setVisibility(View.GONE);
                    holder.recommendHint2.setVisibility(View.GONE);
                }else{
                    holder.recommendedRadioButton.setEnabled(true);
                    recommendProductName = Wrapper.getProductNameColorCodeSpanned(getApplicationContext(), bean.getRecommendStock(),bean.getRecommendProductName(), bean.getRecommendProductPackSize(),R.color.dist_bg_green);
                    holder.recommendHint2.setVisibility(View.GONE);
                    holder.recommendHint1.setVisibility(View.GONE);
                }
                holder.recommendHint1.setVisibility(View.GONE);
                holder.recommendedProductLyt.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.recommendProductNameTv.setText(Html.fromHtml(recommendProductName, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.recommendProductNameTv.setText(Html.fromHtml(recommendProductName));
                }
                holder.recommendDistributor.setText(bean.getRecommendDistributor());

                holder.recommendQty.setText(bean.getRecommendQty());
                if(!bean.getRecommendFreeQty().equals("") && !bean.getRecommendFreeQty().equals("0")) {
                    holder.recommendFree.setText(bean.getRecommendFreeQty());
                }else {
                    holder.recommendFree.setText("0");
                }
                Wrapper.getProductStockWithColor(fragmentActivity, holder.recommendStock, bean.getRecommendStock(),bean.getRecommendStockDisplay());

                if(bean.getRecommendSchemeQty().equals("0")){
                    holder.recommendedOffer.setVisibility(View.GONE);
                    holder.recommendedOffer.setText("");
                }else{
                    holder.recommendedOffer.setVisibility(View.VISIBLE);
                    holder.recommendedOffer.setText(bean.getRecommendSchemeQty()+"+"+bean.getRecommendSchemeFree());
                }
                if(!bean.getRecommendBenefitPercentage().equals("")){
                holder.recommendBenefitPercentage.setText(Wrapper.integerFormatAfterZero(bean.getRecommendBenefitPercentage()));
            }
            }

            // My-choice is hidden when it is absent or is the same product as the recommended one.
            // For example, recommended "P7" and chosen "P7" hide my-choice and set
            // recommendItemSelected to 1.
            if(bean.getMyChoiceProductID() ==null || (bean.getRecommendProductID()!=null && bean.getMyChoiceProductID()!=null && bean.getRecommendProductID().equals(bean.getMyChoiceProductID()))){
                holder.myChoiceProductLyt.setVisibility(View.GONE);
                recommendItemSelected = 1;
            }else{
                recommendItemSelected = 0;
                if(bean.getMyChoiceStock().equals("0")){
                    holder.myChoiceRadioButton.setEnabled(false);
                }else{
                    holder.myChoiceRadioButton.setEnabled(true);
                    // When my-choice is in stock, its map and edit icons are hidden.
                    holder.myChoiceProductMap.setVisibility(View.INVISIBLE);
                    holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
                }
                myChoiceProductName = Wrapper.getProductNameColorCodeSpanned(getApplicationContext(), bean.getMyChoiceStock(),bean.getMyChoiceProductName(), bean.getMyChoiceProductPackSize(),R.color.colorPrimary);
                holder.myChoiceProductLyt.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.myChoiceProductNameTv.setText(Html.fromHtml(myChoiceProductName, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.myChoiceProductNameTv.setText(Html.fromHtml(myChoiceProductName));
                }
                holder.myChoiceDistributor.setText(bean.getMyChoiceDistributor());

                holder.myChoiceQty.setText(bean.getMyChoiceQty());
                if(!bean.getMyChoiceFreeQty().equals("") && !bean.getMyChoiceFreeQty().equals("0")) {
                    holder.myChoiceFree.setText(bean.getMyChoiceFreeQty());
                }else {
                    holder.myChoiceFree.setText("0");
                }
                Wrapper.getProductStockWithColor(fragmentActivity, holder.myChoiceStock, bean.getMyChoiceStock(),bean.getMyChoiceStockDisplay());

                if(bean.getMyChoiceSchemeQty().equals("0")){
                    holder.myChoiceOffer.setVisibility(View.GONE);
                    holder.myChoiceOffer.setText("");
                }else{
                    holder.myChoiceOffer.setVisibility(View.VISIBLE);
                    holder.myChoiceOffer.setText(bean.getMyChoiceSchemeQty()+"+"+bean.getMyChoiceSchemeFree());
                }
                if(!bean.getMyChoiceBenefitPercentage().equals("")){
                    holder.myChoiceBenefitPercentage.setText(Wrapper.integerFormatAfterZero(bean.getMyChoiceBenefitPercentage()));
                }
            }

            // A main-product pick makes the item point at its original product. The nested adapter
            // is refreshed after the reset so any nested check on this row clears. This pick is
            // ignored while a request is running.
            holder.mainProductRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        holder.mainProductRadioButton.setChecked(true);
                        holder.recommendedRadioButton.setChecked(false);
                        holder.myChoiceRadioButton.setChecked(false);
                        BestSchemeBestPriceBean bean = originalList.get(position);
                        changedBestSchemeBean = bean;
                        selectedItemPos = position;
                        itemID = bean.getItemID();
                        baseProductID = bean.getOriginalProductID();
                        // Both baseProductID and selectedProductID take the original product ID,
                        // so saving this pick asks for the item's own product.
                        selectedProductID = bean.getOriginalProductID();
                        Log.e("aasdasdasda",bean.getProductID());
                        productQty = bean.getQty();
                        distID = bean.getDistributorID();
                        selectedPosition = -1;
                        // Resetting selectedPosition and redrawing this row's nested list unchecks
                        // its nested alternate.
                        if (holder.recyclerView.getAdapter() != null) {
                            holder.recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        Toast toast =   Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
            });
            // A recommended pick loads the recommended item, product, quantity and distributor
            // into the shared fields. The recommended item ID equals the parent item's id, as set
            // by getJsonResults.
            holder.recommendedRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        holder.mainProductRadioButton.setChecked(false);
                        holder.recommendedRadioButton.setChecked(true);
                        holder.myChoiceRadioButton.setChecked(false);
                        holder.recommendProductMap.setVisibility(View.VISIBLE);
                        holder.recommendProductEdit.setVisibility(View.INVISIBLE);
                        BestSchemeBestPriceBean bean = originalList.get(position);
                        changedBestSchemeBean = bean;
                        selectedItemPos = position;
                        itemID = bean.getRecommendItemID();
                        baseProductID = bean.getOriginalProductID();
                        selectedProductID = bean.getRecommendProductID();
                        productQty = bean.getRecommendQty();
                        distID = bean.getRecommendDistributorID();
                        selectedPosition = -1;
                        if (holder.recyclerView.getAdapter() != null) {
                            holder.recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A my-choice pick loads the chosen product's fields and hides its map and edit icons.
            // Like the other radios, it is ignored while a request is running.
            holder.myChoiceRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        holder.mainProductRadioButton.setChecked(false);
                        holder.recommendedRadioButton.setChecked(false);
                        holder.myChoiceRadioButton.setChecked(true);
                        holder.myChoiceProductMap.setVisibility(View.INVISIBLE);
                        holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
                        BestSchemeBestPriceBean bean = originalList.get(position);
                        changedBestSchemeBean = bean;
                        selectedItemPos = position;
                        itemID = bean.getMyChoiceItemID();
                        baseProductID = bean.getOriginalProductID();
                        selectedProductID = bean.getMyChoiceProductID();
                        productQty = bean.getMyChoiceQty();
                        distID = bean.getMyChoiceDistributorID();
                        selectedPosition = -1;
                        if (holder.recyclerView.getAdapter() != null) {
                            holder.recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Reused view holders keep their earlier radio and icon state, so everything is reset
            // before the default is applied. setChecked does not fire the click listeners set
            // above, so these resets do not change the shared fields.
            holder.mainProductRadioButton.setChecked(false);
            holder.recommendedRadioButton.setChecked(false);
            holder.myChoiceRadioButton.setChecked(false);
            holder.recommendProductMap.setVisibility(View.VISIBLE);
            holder.recommendProductEdit.setVisibility(View.INVISIBLE);
            holder.myChoiceProductMap.setVisibility(View.VISIBLE);
            holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
            // Default choice when a row is bound. The main product is picked when there is no
            // selected item, or when neither alternative is in stock. My-choice is picked when it
            // is in stock, unless it is hidden as equal to the recommended one. Otherwise the
            // recommended product is picked. This writes the shared itemID, baseProductID,
            // selectedProductID and distID, which are put back afterwards once the user has picked,
            // so without a click the last row bound decides what changeProducts sends.
            String[] userPick = changedBestSchemeBean == null ? null : new String[]{itemID, baseProductID, selectedProductID, productQty, distID};
            // For example, a row with a selected item, recommended stock "5" and my-choice stock
            // "0" fails both tests and falls to the final branch, so the recommended radio is
            // checked.
            if(bean.getSelectedItem().equals("null") || ((bean.getRecommendStock()==null || bean.getRecommendStock().equals("0")) && (bean.getMyChoiceStock()==null || bean.getMyChoiceStock().equals("0")))){
                holder.mainProductRadioButton.setChecked(true);
                itemID = bean.getItemID();
                baseProductID = bean.getOriginalProductID();
                selectedProductID = bean.getProductID();
                distID = bean.getRecommendDistributorID();
            }else if(bean.getMyChoiceStock()!=null && !bean.getMyChoiceStock().equals("0")){
                if(recommendItemSelected ==1){
                    holder.recommendedRadioButton.setChecked(true);
                    holder.recommendProductMap.setVisibility(View.VISIBLE);
                    holder.recommendProductEdit.setVisibility(View.INVISIBLE);
                    itemID = bean.getRecommendItemID();
                    baseProductID = bean.getOriginalProductID();
                    selectedProductID = bean.getRecommendProductID();
                    productQty = bean.getRecommendQty();
                    distID = bean.getRecommendDistributorID();
                    Log.e("AAA","AAAA");
                }else{
                    holder.myChoiceRadioButton.setChecked(true);
                    holder.myChoiceProductMap.setVisibility(View.INVISIBLE);
                    holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
                    itemID = bean.getMyChoiceItemID();
                    baseProductID = bean.getOriginalProductID();
                    selectedProductID = bean.getMyChoiceProductID();
                    productQty = bean.getMyChoiceQty();
                    distID = bean.getMyChoiceDistributorID();
                    Log.e("BBB","BBB");
                }
            }else{
                holder.recommendedRadioButton.setChecked(true);
                holder.recommendProductMap.setVisibility(View.VISIBLE);
                holder.recommendProductEdit.setVisibility(View.INVISIBLE);
                itemID = bean.getRecommendItemID();
                baseProductID = bean.getOriginalProductID();
                selectedProductID = bean.getRecommendProductID();
                productQty = bean.getRecommendQty();
                distID = bean.getRecommendDistributorID();
            }
            // Puts back the pick saved before the defaults ran, so the shared fields again name
            // what the user clicked.
            if(userPick != null){
                itemID = userPick[0];
                baseProductID = userPick[1];
                selectedProductID = userPick[2];
                productQty = userPick[3];
                distID = userPick[4];
            }
            holder.recyclerView.setVisibility(View.VISIBLE);
            // Passes the row's item ID, original product ID, product ID, quantity, free quantity,
            // chosen product ID and unit rate, plus this holder's nested list and three radios, to
            // build the nested alternatives.
            setMappedProducts(bean.getAllMappedProducts(), position, bean.getItemID(), bean.getOriginalProductID(), bean.getProductID(), bean.getQty(), bean.getFreeQty(),bean.getMyChoiceProductID(),bean.getUnitRate(),holder.recyclerView,holder.mainProductRadioButton,holder.recommendedRadioButton,holder.myChoiceRadioButton);

            // Opens the search popup in add mode, with distributor "0", for this row's base
            // product and item.
            holder.addDistributor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BestSchemeBestPriceBean bean = originalList.get(position);
                    baseProductID = bean.getOriginalProductID();
                    selectedItemPos = position;
                    itemID = bean.getItemID();
                    showChangeDistributorPopup(bean,bean.getProductName(), bean.getPackSize(),"0","");
                }
            });

            // Opens the search popup in edit mode, locked to the recommended product's
            // distributor.
            holder.recommendProductEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BestSchemeBestPriceBean bean = originalList.get(position);
                    baseProductID = bean.getOriginalProductID();
                    selectedItemPos = position;
                    itemID = bean.getItemID();
                    showChangeDistributorPopup(bean,bean.getRecommendProductName(), bean.getRecommendProductPackSize(),bean.getRecommendDistributorID(),bean.getRecommendDistributor());
                }
            });

            if(bean.getRecommendMappingType()!=null && bean.getRecommendMappingType().equals("1")){
                holder.recommendProductMap.setImageResource(R.drawable.un_map);
            }else{
                holder.recommendProductMap.setImageResource(R.drawable.monitor);
            }

            // getRecommendMappingType is compared without a null check here, unlike the icon
            // choice above. On "yes" the product to unmap comes from the recommended block, while
            // the item and base product come from the row.
            holder.recommendProductMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getRecommendMappingType().equals("1")) {
                        dialog = new Dialog(BestSchemesNew.this);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View dialogView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.logout_dialog, null);
                        TextView title = (TextView) dialogView1.findViewById(R.id.alertTitle);
                        title.setVisibility(View.GONE);
                        TextView subTitle = (TextView) dialogView1.findViewById(R.id.subTitle);
                        subTitle.setText("Do you want to remove " + bean.getRecommendDistributor() + " for " + bean.getRecommendProductName() + "?");
                        TextView yes = (TextView) dialogView1.findViewById(R.id.yes);
                        TextView no = dialogView1.findViewById(R.id.no);
                        dialog.setCancelable(false);
                        View.OnClickListener viewFilterOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.no:
                                        dialog.dismiss();
                                        break;
                                    case R.id.yes:
                                        BestSchemeBestPriceBean bean1 = originalList.get(position);
                                        selectedProductID = bean.getRecommendProductID();
                                        selectedItemPos = position;
                                        itemID = bean1.getItemID();
                                        baseProductID = bean1.getOriginalProductID();
                                        productQty = bean.getRecommendQty();
                                        distID = bean.getRecommendDistributorID();
                                        unMapProduct();
                                        break;
                                }
                            }
                        };
                        yes.setOnClickListener(viewFilterOnClickListener);
                        no.setOnClickListener(viewFilterOnClickListener);
                        dialog.setContentView(dialogView1);
                        dialog.show();
                    } else {
                        showAIMappedInfo();
                    }
                }
            });

            // Opens the search popup in edit mode, locked to the chosen product's distributor.
            holder.myChoiceProductEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BestSchemeBestPriceBean bean = originalList.get(position);
                    baseProductID = bean.getOriginalProductID();
                    selectedItemPos = position;
                    itemID = bean.getItemID();
                    showChangeDistributorPopup(bean,bean.getMyChoiceProductName(), bean.getMyChoiceProductPackSize(),bean.getMyChoiceDistributorID(),bean.getMyChoiceDistributor());
                }
            });

            if(bean.getMyChoiceMappingType()!=null && bean.getMyChoiceMappingType().equals("1")){
                holder.myChoiceProductMap.setImageResource(R.drawable.un_map);
            }else{
                holder.myChoiceProductMap.setImageResource(R.drawable.monitor);
            }

            // Same confirm-and-unmap flow as the recommended block, using the chosen product's ID,
            // quantity and distributor.
            holder.myChoiceProductMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getMyChoiceMappingType().equals("1")) {
                        dialog = new Dialog(BestSchemesNew.this);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View dialogView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.logout_dialog, null);
                        TextView title = (TextView) dialogView1.findViewById(R.id.alertTitle);
                        title.setVisibility(View.GONE);
                        TextView subTitle = (TextView) dialogView1.findViewById(R.id.subTitle);
                        subTitle.setText("Do you want to remove " + bean.getMyChoiceDistributor() + " for " + bean.getMyChoiceProductName() + "?");
                        TextView yes = (TextView) dialogView1.findViewById(R.id.yes);
                        TextView no = dialogView1.findViewById(R.id.no);
                        dialog.setCancelable(false);
                        View.OnClickListener viewFilterOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.no:
                                        dialog.dismiss();
                                        break;
                                    case R.id.yes:
                                        BestSchemeBestPriceBean bean1 = originalList.get(position);
                                        selectedProductID = bean.getMyChoiceProductID();
                                        selectedItemPos = position;
                                        itemID = bean1.getItemID();
                                        baseProductID = bean1.getOriginalProductID();
                                        productQty = bean.getMyChoiceQty();
                                        distID = bean.getMyChoiceDistributorID();
                                        unMapProduct();
                                        break;
                                }
                            }
                        };
                        yes.setOnClickListener(viewFilterOnClickListener);
                        no.setOnClickListener(viewFilterOnClickListener);
                        dialog.setContentView(dialogView1);
                        dialog.show();
                    } else {
                        showAIMappedInfo();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }

    /**
     * List adapter for the popup's search results. Tapping a result highlights it and immediately
     * maps that product to baseProductID, so no separate submit step is needed.
     */
    public class ChangeDistProductSearchAdapter extends BaseAdapter {
        public int placeSearchAdapter;
        public EditText productAutoComplete;
        private ArrayList<SearchProductsBean> originalList;
        public Activity fragmentActivity;
        private static final int MAX_RESULTS = 10;
        public LayoutInflater inflater;
        public String productName = "";
        private RadioButton lastCheckedRB = null;
        public int lastSelectedPosition =-1;
        public ChangeDistProductSearchAdapter(Activity fragment, ArrayList<SearchProductsBean> regNumberBeans) {
            this.fragmentActivity = fragment;
            this.originalList = regNumberBeans;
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

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Reuses a recycled row view when one is given, and inflates a new one only when it is
            // null.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.change_dist_product_search_adapter, parent, false);
            }
            final SearchProductsBean bean = originalList.get(position);
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity,bean.getProductStock(),bean.getProductName(),bean.getPackSize());
            if (Build.VERSION.SDK_INT >= 24) {
                ((TextView) view.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) view.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }

            TextView distributor = (TextView) view.findViewById(R.id.distributor);
            TextView offer = (TextView) view.findViewById(R.id.offer);
            TextView mfr = (TextView) view.findViewById(R.id.mfr);
            TextView rate = (TextView) view.findViewById(R.id.rate);
            TextView mrp = (TextView) view.findViewById(R.id.mrp);
            TextView stock = (TextView) view.findViewById(R.id.stock);
            RelativeLayout lyt = (RelativeLayout) view.findViewById(R.id.lyt);
            LinearLayout tvadd = (LinearLayout) view.findViewById(R.id.add_pdct);
            TextView tvReplace = (TextView) view.findViewById(R.id.outOfStock);
            TextView replace = (TextView) view.findViewById(R.id.tvReplace);
            ImageView tvPlus = view.findViewById(R.id.imPlus);
            tvPlus.setVisibility(View.GONE);
            Log.e("offer -- ", originalList.get(position).getOffer());
            Log.e("MFR -- ", originalList.get(position).getMFR());
            mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(),originalList.get(position).getStockDisplay());

            // The literal string "null" for MRP or rate is shown as empty text.
            if (originalList.get(position).getMRP().equals("null")) {
                mrp.setText("");
            } else {
                mrp.setText(originalList.get(position).getMRP());
            }
            if(originalList.get(position).getRate().equals("null")){
                rate.setText("");
            }else{
                rate.setText(originalList.get(position).getRate());
            }

            // An offer of "--" means no offer, so the text is cleared and made invisible while its
            // space is kept.
            if (originalList.get(position).getOffer().equals("--")) {
                offer.setVisibility(View.INVISIBLE);
                offer.setText("");

            } else {
                offer.setVisibility(View.VISIBLE);
                offer.setText(originalList.get(position).getOffer());
            }
            // Checks the raw name for "Pharmaceutical" and replaces that word with "Pharma" in the
            // camel-cased text.
            if(originalList.get(position).getDistributor().contains("Pharmaceutical")){
                distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical","Pharma"));
            }else{
                distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()));
            }
            // Highlights only the last tapped result, and every other row is painted white,
            // because reused rows keep their old background.
            if(lastSelectedPosition==position){
                lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
            }else{
                lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));
            }
            lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked","click");
                    SearchProductsBean bean = originalList.get(position);
                    productNAME = bean.getProductName();
                    selectedProductID = bean.getID();
                    CommonUtil.hideKeyboard(fragmentActivity, v);
                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    // Mapping needs a base product. After Back or Cancel has cleared
                    // baseProductID, a tap only shows a toast.
                    if (baseProductID.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                            // apiFlag 5 makes getData close the popup held in dialog and reload
                            // the list on success. The progress bar used here is the activity's
                            // loadingPb field, not the popup's.
                            apiFlag = 5;
                            String profileAPIUrl = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.schemeMapProductUrl;

                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("product_id", selectedProductID)
                                    .appendQueryParameter("base_product_id", baseProductID);
                            Log.e("url", profileAPIUrl + builder);
                            AsyncTaskService asyncTaskService = new AsyncTaskService(BestSchemesNew.this, getApplicationContext(), profileAPIUrl, builder, "",loadingPb);
                            asyncTaskService.execute();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.internetError),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * List adapter for the connected-distributor dialog. A tap stores the distributor as the
     * search filter, updates the popup label, closes the dialog and searches again.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public List<DistributorBean> listDistributors = null;
        public boolean[] checkBoxState;
        public String check;

        public FiltersBaseAdapter(Context context, ArrayList<DistributorBean> beans) {
            checkBoxState = new boolean[beans.size()];
            fragmentActivity = context;
            listDistributors = beans;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return listDistributors.size();
        }

        @Override
        public Object getItem(int i) {

            return null;
        }

        @Override
        public long getItemId(int i) {

            return 0;
        }

        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Standard holder pattern: the holder is created once per inflated row, stored as the
            // view tag and read back when the row is reused.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.change_distributor_adapter, null, true);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.name);
                holder.tvCity = (TextView) convertView.findViewById(R.id.city);

                holder.checkLyt = (LinearLayout) convertView.findViewById(R.id.checkLyt);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DistributorBean distributorBean = listDistributors.get(position);
            holder.tvName.setText(distributorBean.getDistributorName());
            holder.tvCity.setText(distributorBean.getDistributorLocation() + ", " + distributorBean.getDistributorCity());
            if(distributorBean.getDistributorName().equals("All")){
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            }else{
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            }
            holder.checkLyt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DistributorBean bean = listDistributors.get(position);
                    changeDistributorID = String.valueOf(bean.getDistributorID());
                    changeDistributorText.setText(bean.getDistributorName());
                    if(dialog1 != null) {
                        dialog1.dismiss();
                    }
                    // Picking "All" clears the filter, so searchAPI sends no distributor_ids[].
                    if(bean.getDistributorName().equals("All")){
                        changeDistributorID ="";
                    }
                    // Unlike the text watcher, this search runs whatever the length of the search
                    // text, including when it is empty.
                    searchAPI(loadingPb,changeProductSearch);
                }
            });
            return convertView;
        }

    }
}
