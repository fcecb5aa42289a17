/*
 * Shows a retailer's order items beside alternative products from other distributors, lets the
 * user pick one product per item, and uploads the picks. Each request sets apiFlag, starts an
 * AsyncTaskService (or the upload variant) and queues the flag in sentFlags; getData or
 * getObjectResponse polls the flag back and routes the reply to a parser. List replies become
 * BestSchemeBestPriceBean rows through getJsonResults and are shown by BestSchemeBestPriceAdapter,
 * whose binding also records each row's default pick in changeSelectedItemsArray through
 * updateSelectedList. Choosing, mapping or unmapping a product first writes the shared fields
 * itemID, baseProductID, selectedProductID, benefitAmt, productQty and distID, which the request
 * builders and updateSelectedList then read, and a successful reply reloads just that row at
 * selectedItemPos. The change button serializes changeSelectedItemsArray with convertJson and
 * posts it through changeProducts.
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
import android.widget.FrameLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.BestSchemeBestPriceBean;
import lorsavik.app.bean.ChangeProductsBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.AsyncTaskServiceUploadObject;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

/**
 * BestSchemeBestPrice Class
 */

public class BestSchemeBestPrice extends Activity implements View.OnClickListener,
        AsyncTaskService.NetworkGetter, AsyncTaskServiceUploadObject.NetworkGetter {
    /**
     * Outer list of order items; its layout manager and adapter are replaced on each successful
     * list reply in getData.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout pullToRefresh;
    public ImageView expandAllImg;
    public TextView tvChange, tvAvlBenefit, tvSelectedBenefit;
    public RelativeLayout tvFiltersLyt;
    public RelativeLayout tvFiltersLyt1;
    public RadioButton noStockRB;
    public CheckBox searchWithExactWordCheckBox;
    public RadioGroup bestSchemeRadioGroup;
    public EditText etProduct;
    public TextView closeIcon, searchIcon, dropDown, tvTotalItems;
    public FrameLayout filterIconLyt;
    public ProgressBar loadingPbMore;
    public LinearLayout search_layout;
    public ImageView back, headerImg, filterImg;
    public TextView tvCancel, filtersClear, filtersApply, filterSelected;
    /**
     * Rows of the screen, one bean per order item. getBestSchemeData swaps in a new empty list
     * when it sends, while the adapter keeps the old object until the flag 1 reply builds a new
     * adapter on the current list; a flag 9 reply overwrites one element in place.
     */
    public ArrayList<BestSchemeBestPriceBean> bestSchemeProductsList = new ArrayList<>();
    public BestSchemeBestPriceAdapter bestSchemeAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * Results of the latest product search in the change popup, recreated empty by each flag 3
     * reply before getJsonResults1 fills it.
     */
    public ArrayList<SearchProductsBean> names;
    public ArrayList<ChangeProductsBean> selectedProductsArray = new ArrayList<ChangeProductsBean>();
    /**
     * apiFlag is the kind of the request that answered. Each request sets it just before starting
     * and queues it in sentFlags, and getData and getObjectResponse take it back from there to
     * choose how to parse a reply. Codes used here: 1 list load, 2 next page, 3 product search, 4
     * connected distributors, 5 map product, 6 unmap product, 7 save selection, 9 reload one row,
     * 11 upload selections.
     */
    public int pageFlag, pageCount, apiFlag, flag, searchFlag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * Bound only inside showChangeDistributorPopup, so checkFilersSelection and searchAPI, which
     * read these and the two filter checkboxes, need that popup to have been built first.
     */
    public RadioButton inStock, allStock;
    public String TAG = BestSchemeBestPrice.class.getSimpleName();
    public TextView tvNoData, changeDistributorText;
    public CheckBox schemeOnly;
    public ProgressBar loadingPb, partyCodePb, searchPb;
    public BestSchemeBestPriceBean changedBestSchemeBean;
    public Toast toast;
    public int partyPageCount = 1;
    /**
     * JSON body for the upload; convertJson writes it and changeProducts sends it, so the two must
     * run in that order, as the change button does.
     */
    public String jsonSelectedProducts = "";
    /**
     * Last connected-distributors reply that carried a distributors array. While it is non-empty,
     * the distributor label in the change popup reuses it instead of asking again.
     */
    public String distributorResponse = "";
    /**
     * Distributor filter for searchAPI: an empty string searches all distributors, and any other
     * value is sent as distributor_ids[]. It is set by the change popup and the distributor
     * picker, and cleared by the popup's cancel and back buttons.
     */
    public String changeDistributorID = "";
    /**
     * Product the next request is about: the chosen product for saveSelectedItem, the product to
     * drop for unMapProduct, the product to add for the map request, and the product recorded by
     * updateSelectedList. Callers write it just before sending.
     */
    public String selectedProductID = "";
    /**
     * Benefit of the pending choice over the whole quantity, as a string, or the text "null" when
     * the main product is chosen; updateSelectedList divides it by productQty to get the per-unit
     * value.
     */
    public String benefitAmt = "";
    public String productQty = "";
    /**
     * Distributor recorded with the pending choice in changeSelectedItemsArray.
     */
    public String distID = "";
    /**
     * Record of the pick for each order item, with at most one entry per item id, holding item id,
     * distributor, product, benefit over the quantity and per-unit benefit. It is filled by
     * updateSelectedList, summed by getTotalSelectedBenefitAmt and serialized by convertJson.
     */
    public ArrayList<BestSchemeBestPriceBean> changeSelectedItemsArray = new ArrayList<>();
    /**
     * Static, so the values belong to the class rather than one instance. itemID names the order
     * item a request targets and is sent by saveSelectedItem and getSelectedProductResponce;
     * baseProductID is that item's original product and must be non-empty before a search result
     * can be mapped.
     */
    public static String itemID = "", baseProductID = "", productNAME = "";
    /**
     * Index in bestSchemeProductsList whose bean a flag 9 reply replaces; every path that sends a
     * row request sets it first. With the initial -1 the replacement would throw, and
     * getJsonResults would catch it.
     */
    public int selectedItemPos = -1;
    /**
     * 0 shows every row collapsed; 1 opens every row's list of mapped products during binding.
     */
    public int expandAllFlag = 0;
    /**
     * hideNoStockRBSelected goes out as stock_check, with "1" hiding items without stock.
     * searchName is the list search text. selectedDistributorID is the distributor passed to the
     * change popup, where "0" opens it to add a distributor and any other value to edit an
     * existing one.
     */
    public String hideNoStockRBSelected = "0", searchName = "", selectedDistributorID = "";
    /**
     * dialog is reused for the product type, change, info and remove popups, and the flag 5 and 6
     * reply handlers cancel whichever one it last held. dialog1 serves the distributor picker and
     * the mapping info popup.
     */
    public Dialog dialog, dialog1;
    /**
     * Static views of the change popup, rebound each time it opens; the flag 3 handler and the
     * distributor picker reach the current popup through them.
     */
    public static EditText changeProductSearch;
    public static TextView changeDistNoData;
    /**
     * Total of the recommended benefits over all rows, recomputed in full on each
     * onBindViewHolder. Paths that lead to a rebind also reset it to 0.0 first.
     */
    public Double totalAvlBenefitAmt = 0.0;
    /**
     * Adapter of the most recently expanded row's nested list; each setMappedProducts call
     * replaces it.
     */
    public MappedProductsAdapter mappedProductsAdapter;
    /**
     * Saved states of the change popup's filters, 1 meaning checked, restored onto the widgets by
     * checkFilersSelection.
     */
    public int searchWithExactWorValue = 0, schemeOnlyValue = 0, allStockValue = 0;
    public static ListView productList;

    /**
     * function for initialize the UI components
     */
    public void initUI() {
        // Views must be bound before anything below, since the first load's reply writes into
        // tvNoData, recyclerView and the benefit labels.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView); // recyclerView initialize
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh); // pull to refresh initialize
        tvNoData = (TextView) findViewById(R.id.tvNoData); // tv no data initialize
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        loadingPbMore = (ProgressBar) findViewById(R.id.loadingPbMore);
        // Preferences supply the retailer and user ids in every request URL, so this must come
        // before getBestSchemeDataFirstTime below.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        back = (ImageView) findViewById(R.id.back); // back initialize
        tvChange = (TextView) findViewById(R.id.tvChange); // tv Change initialize
        tvCancel = (TextView) findViewById(R.id.tvCancel); // tv cancel initialize
        headerImg = (ImageView) findViewById(R.id.headerImg);
        expandAllImg = (ImageView) findViewById(R.id.expandAllImg);
        tvAvlBenefit = (TextView) findViewById(R.id.tvAvlBenefit); // available benefit amount tv initialize
        tvSelectedBenefit = (TextView) findViewById(R.id.tvSelectedBenefit);// selected benefit amount
        filterIconLyt = (FrameLayout) findViewById(R.id.filterIconLyt);
        filtersApply = (TextView) findViewById(R.id.filtersApply);
        tvFiltersLyt = (RelativeLayout) findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = (RelativeLayout) findViewById(R.id.tvFiltersLyt1);
        filtersClear = (TextView) findViewById(R.id.filtersClear);
        bestSchemeRadioGroup = (RadioGroup) findViewById(R.id.bestSchemeRadioGroup);
        noStockRB = (RadioButton) findViewById(R.id.noStockRB);
        filterSelected = (TextView) findViewById(R.id.filterSelected);
        etProduct = (EditText) findViewById(R.id.etProduct);
        searchIcon = (TextView) findViewById(R.id.searchIcon);
        closeIcon = (TextView) findViewById(R.id.closeIcon);
        filterImg = (ImageView) findViewById(R.id.filterImg);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        dropDown = (TextView) findViewById(R.id.dropDown);
        tvTotalItems = (TextView) findViewById(R.id.tvTotalItems);

        // The list search bar starts hidden; the filterImg button toggles it in onClick.
        headerImg.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        filterImg.setVisibility(View.VISIBLE);

        // pageCount is reset to 1 on each search change; the list requests themselves send a
        // literal page 1.
        pageCount = 1; // pageCount value
        // page_flag must arrive as a numeric string extra, because Integer.valueOf throws
        // NumberFormatException on null or non-numeric text. It is passed back unchanged in every
        // list request.
        Intent i = getIntent();
        if (i != null) {
            pageFlag = Integer.valueOf(i.getStringExtra("page_flag"));
        }

        // The first load runs after pageFlag is read, because its URL carries it.
        getBestSchemeDataFirstTime(); // function call for get best scheme details

        recyclerView.setNestedScrollingEnabled(false);

        back.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        headerImg.setOnClickListener(this);
        expandAllImg.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filterImg.setOnClickListener(this);
        search_layout.setOnClickListener(this);
        dropDown.setOnClickListener(this);
        // Touching the dimmed filter area hides it; returning false leaves the event to other
        // handlers.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        filterIconLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens both filter layers and drops the keyboard so it does not cover them.
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                CommonUtil.hideKeyboard(getApplicationContext(), view);
            }
        });

        bestSchemeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking the hide option reloads at once with stock_check 1. Clearing it only
                // resets the value to "0", and the list picks it up on the next request, such as
                // from the clear or apply buttons.
                if (noStockRB.isChecked()) {
                    hideNoStockRBSelected = "1";
                    filterSelected.setVisibility(View.VISIBLE);
                    tvFiltersLyt.setVisibility(View.GONE);
                    getBestSchemeData(loadingPb);
                } else {
                    hideNoStockRBSelected = "0";
                    filterSelected.setVisibility(View.GONE);
                    tvFiltersLyt.setVisibility(View.GONE);
                }
            }
        });

        /**
         * search with editText search name function
         */
        etProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etProduct.setCursorVisible(true);
                // before is a character count and is never negative, so this test holds on every
                // change: each edit resets to page 1, updates searchFlag and requests the list
                // again.
                if (start > 0 || before >= 0) {
                    searchName = etProduct.getText().toString();
                    pageCount = 1;
                    if (etProduct.getText().toString().length() == 0) {
                        // searchFlag 0 lets binding record default picks and lets a list reply
                        // clear the pick record; searchFlag 1, while text is present, keeps the
                        // record as it was built from the full list.
                        searchFlag = 0;
                        closeIcon.setVisibility(View.GONE);
                        searchIcon.setVisibility(View.VISIBLE);
                    } else {
                        searchFlag = 1;
                        closeIcon.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);
                    }
                    getBestSchemeData(loadingPb);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires onTextChanged above, which resets searchFlag to 0, swaps the icons
                // back and already requests page 1; the call below then queues one more list
                // request.
                etProduct.setText("");
                pageCount = 1;
                searchName = "";
                getBestSchemeData(loadingPb);
            }
        });

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh goes through the first-time path, which also empties
                // changeSelectedItemsArray so picks are rebuilt from the fresh rows.
                getBestSchemeDataFirstTime(); // function call for get best scheme details
            }
        });
    }


    /**
     * Builds and shows the distributor picker from a connected-distributors reply. Each choice in
     * it, through FiltersBaseAdapter, narrows the product search in the change popup.
     */
    public void loadDistributorsData(String response) {
        dialog1 = new Dialog(this);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);

        TextView title = (TextView) dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        TextView noDistributors = (TextView) dialog1.findViewById(R.id.noDistributors);
        title.setText("Connected Distributors");
        ListView list = (ListView) dialog1.findViewById(R.id.list);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });

        try {
            JSONObject object = new JSONObject(response);
            // getJSONArray throws when the key is missing; the catch below then logs it and the
            // picker opens without a list.
            JSONArray distributors_array = object.getJSONArray("distributors");
            Log.e("Distributors array ", distributors_array.toString());
            if (distributors_array.length() == 0) {
                noDistributors.setVisibility(View.VISIBLE);
            } else {
                noDistributors.setVisibility(View.GONE);
                List<DistributorBean> listDistributors = new ArrayList<DistributorBean>();
                // An "All" entry with an empty id heads the list; choosing it clears the
                // distributor filter so the search covers every distributor.
                DistributorBean allDistBean = new DistributorBean();
                allDistBean.setDistributorName("All");
                allDistBean.setDistributorCity("");
                allDistBean.setDistributorLocation("");
                allDistBean.setDistributorID("");
                listDistributors.add(allDistBean);

                for (int i = 0; i < distributors_array.length(); i++) {

                    JSONObject distributor_object = distributors_array.getJSONObject(i);
                    DistributorBean distributorBean = new DistributorBean();
                    distributorBean.setDistributorName(distributor_object.getString("dist_fullname"));
                    distributorBean.setDistributorCity(distributor_object.getString("city"));
                    distributorBean.setDistributorLocation(distributor_object.getString("location"));
                    distributorBean.setDistributorID(distributor_object.getString("distributor_id"));
                    // The id is the entry's index in the reply, so the first real distributor gets
                    // 0, while the "All" entry has no id set here.
                    distributorBean.setID(i);
                    listDistributors.add(distributorBean);
                }
                // The cast holds because listDistributors was created as an ArrayList above.
                FiltersBaseAdapter filtersBaseAdapter = new FiltersBaseAdapter(this, (ArrayList<DistributorBean>) listDistributors);
                list.setAdapter(filtersBaseAdapter);
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
        // The picker is shown even when parsing failed, so the user can still close it.
        dialog1.show();
    }

    /**
     * getJsonResults function
     *
     * @param object object
     * @param from   from
     */
    public void getJsonResults(JSONObject object, int from) {
        // Turns one item of a list or row reply into a row bean. With from 0 the bean is appended;
        // with any other value it replaces the bean at selectedItemPos, which the caller must have
        // set. A parse failure, such as a missing mapped_products array or a non-numeric quantity
        // or unit rate beside a present alternative, skips the item without touching the list.
        try {
            BestSchemeBestPriceBean bestSchemeBestPriceBean = new BestSchemeBestPriceBean();
            bestSchemeBestPriceBean.setItemID(object.optString("id"));
            bestSchemeBestPriceBean.setProductID(object.optString("product_id"));
            bestSchemeBestPriceBean.setOriginalProductID(object.optString("original_prod_id"));
            bestSchemeBestPriceBean.setProductName(object.optString("product_name"));
            bestSchemeBestPriceBean.setPackSize(object.optString("pack_size"));
            bestSchemeBestPriceBean.setDistributor(object.optString("distributor_name"));
            bestSchemeBestPriceBean.setDistributorID(object.optString("distributor_id"));
            bestSchemeBestPriceBean.setRate(object.optString("rate"));
            bestSchemeBestPriceBean.setUnitRate(object.optString("unit_rate"));
            bestSchemeBestPriceBean.setStock(object.optString("stock"));
            bestSchemeBestPriceBean.setStockDisplay(object.optString("display_stock"));
            bestSchemeBestPriceBean.setSchemeQty(object.optString("scheme_quantity"));
            bestSchemeBestPriceBean.setSchemeFree(object.optString("scheme_free"));
            // The main product carries the text "null" as its benefit; a main-product pick copies
            // it into benefitAmt, and updateSelectedList and getTotalSelectedBenefitAmt skip such
            // values instead of parsing them.
            bestSchemeBestPriceBean.setBenefitAmt("null");
            String qty = Wrapper.decimalFormat(object.optString("quantity"));
            bestSchemeBestPriceBean.setQty(qty);
            String freeQty = Wrapper.decimalFormat(object.optString("free_qty"));
            bestSchemeBestPriceBean.setFreeQty(freeQty);

            // Both alternative benefits default to "0.0" so the adapter can always parse them,
            // even for items that lack that alternative.
            bestSchemeBestPriceBean.setRecommendBenefitAmt("0.0");
            bestSchemeBestPriceBean.setMyChoiceBenefitAmt("0.0");

            // Without best_price_item all recommended fields stay unset, and the adapter treats a
            // null recommended product id as no recommendation.
            if (!object.isNull("best_price_item")) {
                JSONObject best_price_item = object.getJSONObject("best_price_item");

                // The recommended and chosen alternatives take the item's own id, so a pick of
                // either is saved against the order item.
                bestSchemeBestPriceBean.setRecommendItemID(object.optString("id"));
                bestSchemeBestPriceBean.setRecommendProductID(best_price_item.optString("product_id"));
                bestSchemeBestPriceBean.setRecommendProductName(best_price_item.optString("mapped_name"));
                bestSchemeBestPriceBean.setRecommendProductPackSize(best_price_item.optString("pack_size"));
                bestSchemeBestPriceBean.setRecommendDistributor(best_price_item.optString("distributor_name"));
                bestSchemeBestPriceBean.setRecommendDistributorID(best_price_item.optString("distributor_id"));
                bestSchemeBestPriceBean.setRecommendRate(best_price_item.optString("rate"));
                bestSchemeBestPriceBean.setRecommendUnitRate(best_price_item.optString("unit_rate"));
                bestSchemeBestPriceBean.setRecommendStock(best_price_item.optString("stock"));
                bestSchemeBestPriceBean.setRecommendStockDisplay(best_price_item.optString("display_stock"));
                bestSchemeBestPriceBean.setRecommendMappingType(best_price_item.optString("mapping_type"));
                bestSchemeBestPriceBean.setRecommendSchemeQty(best_price_item.optString("scheme_quantity"));
                bestSchemeBestPriceBean.setRecommendSchemeFree(best_price_item.optString("scheme_free"));
                bestSchemeBestPriceBean.setRecommendQty(qty);
                bestSchemeBestPriceBean.setRecommendFreeQty(freeQty);
                // Benefit is the ordered quantity times the unit-rate saving over the ordered
                // product. Example: quantity 10, unit_rate 12.5 and a best unit_rate of 11.0 give
                // 10 × 1.5 = 15.0, stored as "15.0"; a dearer alternative gives a negative value.
                double recommendBenefitAmt = Double.valueOf(object.optString("quantity")) * (Double.valueOf(object.optString("unit_rate")) - Double.valueOf(best_price_item.optString("unit_rate")));
                bestSchemeBestPriceBean.setRecommendBenefitAmt(recommendBenefitAmt + "");
            }

            if (!object.isNull("selected_item")) {
                JSONObject selected_item = object.getJSONObject("selected_item");
                bestSchemeBestPriceBean.setMyChoiceItemID(object.optString("id"));
                bestSchemeBestPriceBean.setMyChoiceProductID(selected_item.optString("product_id"));
                bestSchemeBestPriceBean.setMyChoiceProductName(selected_item.optString("mapped_name"));
                bestSchemeBestPriceBean.setMyChoiceProductPackSize(selected_item.optString("pack_size"));
                bestSchemeBestPriceBean.setMyChoiceDistributor(selected_item.optString("distributor_name"));
                bestSchemeBestPriceBean.setMyChoiceDistributorID(selected_item.optString("distributor_id"));
                bestSchemeBestPriceBean.setMyChoiceRate(selected_item.optString("rate"));
                bestSchemeBestPriceBean.setMyChoiceUnitRate(selected_item.optString("unit_rate"));
                bestSchemeBestPriceBean.setMyChoiceStock(selected_item.optString("stock"));
                bestSchemeBestPriceBean.setMyChoiceStockDisplay(selected_item.optString("display_stock"));
                bestSchemeBestPriceBean.setMyChoiceMappingType(selected_item.optString("mapping_type"));
                bestSchemeBestPriceBean.setMyChoiceSchemeQty(selected_item.optString("scheme_quantity"));
                bestSchemeBestPriceBean.setMyChoiceSchemeFree(selected_item.optString("scheme_free"));
                bestSchemeBestPriceBean.setMyChoiceQty(qty);
                bestSchemeBestPriceBean.setMyChoiceFreeQty(freeQty);
                // Same rule for the saved choice: quantity 10, unit_rate 12.5 and a chosen
                // unit_rate of 13.0 give -5.0.
                double myChoiceBenefitAmt = Double.valueOf(object.optString("quantity")) * (Double.valueOf(object.optString("unit_rate")) - Double.valueOf(selected_item.optString("unit_rate")));
                bestSchemeBestPriceBean.setMyChoiceBenefitAmt(myChoiceBenefitAmt + "");
            }
            bestSchemeBestPriceBean.setAllMappedProducts(object.getJSONArray("mapped_products"));
            // The saved choice is kept as JSON text, or the word "null" when absent;
            // onBindViewHolder compares against that word to decide whether a pick exists.
            bestSchemeBestPriceBean.setSelectedItem("" + (object.isNull("selected_item") ? "null" : object.getJSONObject("selected_item").toString()));
            // Replacement keeps the row's place, so reloading one row does not reorder the list.
            if (from == 0)
                bestSchemeProductsList.add(bestSchemeBestPriceBean);
            else
                bestSchemeProductsList.set(selectedItemPos, bestSchemeBestPriceBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function for get the JSONObject to Objects
     *
     * @param object JSONObject
     */
    public void getJsonResults1(JSONObject object) {
        // Adds one product search result to names. getString throws on any missing key, so a
        // result lacking a field is dropped and only logged; value is read only for the log.
        try {
            String value = object.getString("value");
            SearchProductsBean data = new SearchProductsBean();
            data.setProductName(object.getString("name"));
            data.setID(object.getString("id"));
            data.setPackSize(object.getString("pack_size"));
            data.setDistributor(object.getString("distributor"));
            data.setOffer(object.getString("offer"));
            data.setMRP(object.getString("mrp"));
            data.setRate(object.getString("rate"));
            data.setMFR(object.getString("manufacturer"));
            data.setDistributorCity(object.getString("dist_city"));
            data.setProductStock(object.getString("stock"));
            data.setStockDisplay(object.getString("display_stock"));

            Log.d("value", value);
            names.add(data);
        } catch (Exception e) {
            Log.e("data parsing", "" + e.getMessage());
        }
    }

    /**
     * function for Change the Product Types
     */
    public void productTypeDialog() {
        // Dialog offering all items or only items in stock. The current choice is read back from
        // the dropDown label, so that label text and the stock_check value must change together,
        // as the click handler does.
        dialog = new Dialog(this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.select_product_type_popup, null);

        final RadioButton tvAllItems = (RadioButton) view.findViewById(R.id.tvAllItems);
        final RadioButton tvNoStockItems = (RadioButton) view.findViewById(R.id.tvNoStockItems);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        if (dropDown.getText().toString().equals("Hide No Stock Items")) {
            tvAllItems.setChecked(false);
            tvNoStockItems.setChecked(true);
        } else {
            tvAllItems.setChecked(true);
            tvNoStockItems.setChecked(false);
        }
        // Not cancelable, so it closes only through one of its three buttons, each of which
        // dismisses it.
        dialog.setCancelable(false);

        View.OnClickListener clickListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Each choice sets the label and stock_check together and reloads from page 1;
                    // cancel only closes.
                    case R.id.tvAllItems:
                        totalAvlBenefitAmt = 0.0;
                        dropDown.setText("All Items");
                        hideNoStockRBSelected = "0";
                        getBestSchemeData(loadingPb);
                        break;

                    case R.id.tvNoStockItems:
                        totalAvlBenefitAmt = 0.0;
                        dropDown.setText("Hide No Stock Items");
                        hideNoStockRBSelected = "1";
                        getBestSchemeData(loadingPb);
                        break;
                    case R.id.cancel:
                        break;
                }
                dialog.dismiss();
            }
        };
        cancel.setOnClickListener(clickListner);
        tvNoStockItems.setOnClickListener(clickListner);
        tvAllItems.setOnClickListener(clickListner);

        dialog.setContentView(view);
        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {

        // Clicks from the views registered in initUI. Back and cancel just close the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.dropDown:
                productTypeDialog();
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.filterImg:
                // filterImg toggles the search bar and its icon; hiding the bar leaves the current
                // search text and results in place.
                if (search_layout.getVisibility() == View.VISIBLE) {
                    filterImg.setImageResource(R.drawable.ic_white_search);
                    search_layout.setVisibility(View.GONE);
                } else {
                    filterImg.setImageResource(R.drawable.ic_white_search_off);
                    search_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.headerImg:
                showInfoPopup(); // function for show info dialog
                break;
            case R.id.tvChange:
                // The pick record is serialized before the upload so the request carries the
                // latest picks; the upload reply, handled in getObjectResponse, opens the main
                // screen on success.
                convertJson();
                changeProducts(loadingPb);
                break;
            case R.id.expandAllImg:
                // Expanding or collapsing all rows is ignored on an empty list. The rebind reads
                // expandAllFlag, and expanding builds each visible row's nested list through
                // setMappedProducts.
                if (bestSchemeProductsList.size() > 0) {
                    if (expandAllFlag == 0) {
                        expandAllFlag = 1;
                        expandAllImg.setImageResource(R.drawable.collapse);
                    } else {
                        expandAllFlag = 0;
                        expandAllImg.setImageResource(R.drawable.expnad);
                    }
                    totalAvlBenefitAmt = 0.0;
                    if (bestSchemeAdapter != null) {
                        bestSchemeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.filtersClear:
                // Clear resets hideNoStockRBSelected before its reload, so the request asks for
                // all items.
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                noStockRB.setChecked(false);
                hideNoStockRBSelected = "0";
                getBestSchemeData(loadingPb);
                break;
            case R.id.filtersApply:
                // Apply only hides the layer and reloads; the stock choice was already stored when
                // the radio button changed.
                tvFiltersLyt.setVisibility(View.GONE);
                getBestSchemeData(loadingPb);
                break;
            default:
                break;
        }
    }

    /**
     * Binds each order item to a card with up to three options, the ordered product, the
     * recommended alternative and the saved choice, each with a radio button that saves that pick
     * through saveSelectedItem. Binding also decides the default pick, records it, and recomputes
     * both benefit totals shown in the header.
     */
    public class BestSchemeBestPriceAdapter extends RecyclerView.Adapter<BestSchemeBestPriceAdapter.MyViewHolder> {
        public ArrayList<BestSchemeBestPriceBean> originalList;
        public Activity fragmentActivity;
        public String productName, recommendProductName, myChoiceProductName;
        /**
         * Set during each bind by the saved-choice section and read later in the same bind: 1 when
         * the saved choice is absent or equals the recommended product, so the recommended option
         * stands for it.
         */
        public int recommendItemSelected = 0;

        public BestSchemeBestPriceAdapter(Activity fragmentActivity,
                                          ArrayList<BestSchemeBestPriceBean> originalList) {
            this.originalList = originalList;
            this.fragmentActivity = fragmentActivity;
            // A new adapter starts the available total from zero; the first bind sums it again
            // over all rows.
            totalAvlBenefitAmt = 0.0;
        }

        @Override
        public BestSchemeBestPriceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.best_schemes_adapter1, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Holders are recycled, so every visibility, check state and listener below is set on
            // each bind rather than only when it changes.
            final BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);

            // The nested list starts hidden and is shown again further down only when all rows are
            // expanded.
            holder.recyclerView.setVisibility(View.GONE);

            // With neither a recommendation nor a saved choice there is nothing to switch from, so
            // the main option cannot be clicked.
            if (bestSchemeBestPriceBean.getRecommendProductID() == null && bestSchemeBestPriceBean.getMyChoiceProductID() == null) {
                holder.mainProductRadioButton.setEnabled(false);
                holder.mainProductRadioButton.setClickable(false);
            } else {
                holder.mainProductRadioButton.setEnabled(true);
                holder.mainProductRadioButton.setClickable(true);
            }

            // The expand arrow shows for more than one mapped product, or for a single one when
            // the recommendation and saved choice are the same product. With one mapped product
            // otherwise, it shows only if that product is neither the recommended nor the saved
            // one. Example: one mapped product whose id equals the recommended id and no saved
            // choice leaves it INVISIBLE.
            if ((bestSchemeBestPriceBean.getAllMappedProducts() != null && bestSchemeBestPriceBean.getAllMappedProducts().length() > 1) || (bestSchemeBestPriceBean.getMyChoiceProductID() != null && bestSchemeBestPriceBean.getRecommendProductID() != null && bestSchemeBestPriceBean.getRecommendProductID().equals(bestSchemeBestPriceBean.getMyChoiceProductID()) && bestSchemeBestPriceBean.getAllMappedProducts().length() == 1)) {
                holder.cardViewDown.setVisibility(View.VISIBLE);
            } else {
                try {
                    if (bestSchemeBestPriceBean.getAllMappedProducts() != null && bestSchemeBestPriceBean.getAllMappedProducts().length() == 1 && (!bestSchemeBestPriceBean.getAllMappedProducts().getJSONObject(0).getString("product_id").equals(bestSchemeBestPriceBean.getRecommendProductID())) && (!bestSchemeBestPriceBean.getAllMappedProducts().getJSONObject(0).getString("product_id").equals(bestSchemeBestPriceBean.getMyChoiceProductID()))) {
                        holder.cardViewDown.setVisibility(View.VISIBLE);
                    } else {
                        holder.cardViewDown.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.cardViewDown.setVisibility(View.INVISIBLE);
                }
            }
            // Main Product
            productName = Wrapper.getProductNameColorSpanned
                    (getApplicationContext(), bestSchemeBestPriceBean.getStock(), bestSchemeBestPriceBean.getProductName(), bestSchemeBestPriceBean.getPackSize());
            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the single-argument form
            // of Html.fromHtml.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.productNameTv.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.productNameTv.setText(Html.fromHtml(productName));
            }

            holder.distributor.setText(bestSchemeBestPriceBean.getDistributor());
            holder.rate.setText(bestSchemeBestPriceBean.getRate());
            holder.unitRate.setText(bestSchemeBestPriceBean.getUnitRate());
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, bestSchemeBestPriceBean.getStock(), bestSchemeBestPriceBean.getStockDisplay());

            // The free quantity is appended after a plus when above zero, so quantity "10" with
            // free "2" shows 10+2. Double.valueOf throws on a free quantity that is not a number.
            holder.qty.setText(bestSchemeBestPriceBean.getQty() + ((Double.valueOf(bestSchemeBestPriceBean.getFreeQty()) > 0) ? "+" + Wrapper.decimalFormat(bestSchemeBestPriceBean.getFreeQty()) : ""));

            // A scheme of "0" hides the offer; otherwise it reads scheme quantity plus free units,
            // for example 10+1.
            if (bestSchemeBestPriceBean.getSchemeQty().equals("0")) {
                holder.offer.setVisibility(View.GONE);
                holder.offer.setText("");
            } else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(bestSchemeBestPriceBean.getSchemeQty() + "+" + bestSchemeBestPriceBean.getSchemeFree());
            }

            // Recommended Product
            if (bestSchemeBestPriceBean.getRecommendProductID() == null) {
                holder.recommendedProductLyt.setVisibility(View.GONE);
            } else {

                // An out-of-stock recommendation cannot be picked and its hints are hidden. In
                // stock, the name uses the dist_bg_green colour with the first hint when its
                // benefit is positive, and the blue colour without the hint when the benefit is
                // zero or negative.
                if (bestSchemeBestPriceBean.getRecommendStock().equals("0")) {

                    holder.recommendedRadioButton.setEnabled(false);
                    recommendProductName = Wrapper.getProductNameColorCodeSpanned
                            (getApplicationContext(), bestSchemeBestPriceBean.getRecommendStock(), bestSchemeBestPriceBean.getRecommendProductName(), bestSchemeBestPriceBean.getRecommendProductPackSize(), R.color.colorPrimary);
                    holder.recommendHint1.setVisibility(View.GONE);
                    holder.recommendHint2.setVisibility(View.GONE);
                } else {
                    holder.recommendedRadioButton.setEnabled(true);
                    recommendProductName = Wrapper.getProductNameColorCodeSpanned
                            (getApplicationContext(), bestSchemeBestPriceBean.getRecommendStock(), bestSchemeBestPriceBean.getRecommendProductName(), bestSchemeBestPriceBean.getRecommendProductPackSize(), R.color.dist_bg_green);
                    holder.recommendHint2.setVisibility(View.GONE);
                    holder.recommendHint1.setVisibility(View.VISIBLE);
                    if (Double.valueOf(bestSchemeBestPriceBean.getRecommendBenefitAmt()) <= 0) {
                        holder.recommendHint1.setVisibility(View.GONE);
                        recommendProductName = Wrapper.getProductNameColorCodeSpanned
                                (getApplicationContext(), bestSchemeBestPriceBean.getRecommendStock(), bestSchemeBestPriceBean.getRecommendProductName(), bestSchemeBestPriceBean.getRecommendProductPackSize(), R.color.blue);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.recommendProductNameTv.setText(Html.fromHtml(recommendProductName, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.recommendProductNameTv.setText(Html.fromHtml(recommendProductName));
                        }
                    }
                }
                holder.recommendedProductLyt.setVisibility(View.VISIBLE);

                // The name is set here for every case; the blue case above has already set the
                // same text.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.recommendProductNameTv.setText(Html.fromHtml(recommendProductName, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.recommendProductNameTv.setText(Html.fromHtml(recommendProductName));
                }
                holder.recommendDistributor.setText(bestSchemeBestPriceBean.getRecommendDistributor());
                holder.recommendQty.setText(bestSchemeBestPriceBean.getRecommendQty());
                holder.recommendRate.setText(bestSchemeBestPriceBean.getRecommendRate());
                holder.recommendUnitRate.setText(bestSchemeBestPriceBean.getRecommendUnitRate());

                Wrapper.getProductStockWithColor(fragmentActivity, holder.recommendStock, bestSchemeBestPriceBean.getRecommendStock(), bestSchemeBestPriceBean.getRecommendStockDisplay());

                if (bestSchemeBestPriceBean.getRecommendSchemeQty().equals("0")) {
                    holder.recommendedOffer.setVisibility(View.GONE);
                    holder.recommendedOffer.setText("");
                } else {
                    holder.recommendedOffer.setVisibility(View.VISIBLE);
                    holder.recommendedOffer.setText(bestSchemeBestPriceBean.getRecommendSchemeQty() + "+" + bestSchemeBestPriceBean.getRecommendSchemeFree());
                }

                // The benefit box appears only for a positive formatted benefit and stays
                // INVISIBLE, keeping its space, otherwise.
                if (Double.valueOf(Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getRecommendBenefitAmt())) > 0) {
                    holder.recommendBenefitAmtLyt.setVisibility(View.VISIBLE);
                    holder.recommendBenefitAmt.setText(Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getRecommendBenefitAmt()));
                } else {
                    holder.recommendBenefitAmtLyt.setVisibility(View.INVISIBLE);
                    holder.recommendBenefitAmt.setText("");
                }
            }

            // My Choice
            if (bestSchemeBestPriceBean.getMyChoiceProductID() == null || (bestSchemeBestPriceBean.getRecommendProductID() != null && bestSchemeBestPriceBean.getMyChoiceProductID() != null && bestSchemeBestPriceBean.getRecommendProductID().equals(bestSchemeBestPriceBean.getMyChoiceProductID()))) {
                holder.myChoiceProductLyt.setVisibility(View.GONE);
                recommendItemSelected = 1;
            } else {
                recommendItemSelected = 0;
                // An out-of-stock saved choice cannot be picked; in stock, its second hint shows
                // and its name uses the best_scheme_my_selection colour.
                if (bestSchemeBestPriceBean.getMyChoiceStock().equals("0")) {
                    holder.myChoiceRadioButton.setEnabled(false);
                    myChoiceProductName = Wrapper.getProductNameColorCodeSpanned(
                            getApplicationContext(), bestSchemeBestPriceBean.getMyChoiceStock(), bestSchemeBestPriceBean.getMyChoiceProductName(), bestSchemeBestPriceBean.getMyChoiceProductPackSize(), R.color.colorPrimary);
                    holder.myChoiceHint2.setVisibility(View.GONE);

                } else {
                    holder.myChoiceRadioButton.setEnabled(true);
                    holder.myChoiceProductMap.setVisibility(View.INVISIBLE);
                    holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
                    myChoiceProductName = Wrapper.getProductNameColorCodeSpanned(
                            getApplicationContext(), bestSchemeBestPriceBean.getMyChoiceStock(), bestSchemeBestPriceBean.getMyChoiceProductName(), bestSchemeBestPriceBean.getMyChoiceProductPackSize(), R.color.best_scheme_my_selection);
                    holder.myChoiceHint2.setVisibility(View.VISIBLE);
                }
                holder.myChoiceProductLyt.setVisibility(View.VISIBLE);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.myChoiceProductNameTv.setText(Html.fromHtml(myChoiceProductName, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.myChoiceProductNameTv.setText(Html.fromHtml(myChoiceProductName));
                }


                holder.myChoiceDistributor.setText(bestSchemeBestPriceBean.getMyChoiceDistributor());
                holder.myChoiceQty.setText(bestSchemeBestPriceBean.getMyChoiceQty());
                holder.myChoiceRate.setText(bestSchemeBestPriceBean.getMyChoiceRate());
                holder.myChoiceUnitRate.setText(bestSchemeBestPriceBean.getMyChoiceUnitRate());

                Wrapper.getProductStockWithColor(fragmentActivity, holder.myChoiceStock, bestSchemeBestPriceBean.getMyChoiceStock(), bestSchemeBestPriceBean.getMyChoiceStockDisplay());

                if (bestSchemeBestPriceBean.getMyChoiceSchemeQty().equals("0")) {
                    holder.myChoiceOffer.setVisibility(View.GONE);
                    holder.myChoiceOffer.setText("");
                } else {
                    holder.myChoiceOffer.setVisibility(View.VISIBLE);
                    holder.myChoiceOffer.setText(bestSchemeBestPriceBean.getMyChoiceSchemeQty() + "+" + bestSchemeBestPriceBean.getMyChoiceSchemeFree());
                }

                if (Double.valueOf(Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getMyChoiceBenefitAmt())) > 0) {
                    holder.myChoiceBenefitAmtLyt.setVisibility(View.VISIBLE);
                    holder.myChoiceBenefitAmt.setText(Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getMyChoiceBenefitAmt()));
                } else {

                    holder.myChoiceBenefitAmtLyt.setVisibility(View.INVISIBLE);
                    holder.myChoiceBenefitAmt.setText("");
                }
            }

            // Each radio button is ignored while either of the screen's progress bars is visible.
            // Otherwise it checks only itself, writes the shared fields for the pick and sends
            // saveSelectedItem; the flag 7 reply records the pick and reloads this row.
            holder.mainProductRadioButton.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        holder.mainProductRadioButton.setChecked(true);
                        holder.recommendedRadioButton.setChecked(false);
                        holder.myChoiceRadioButton.setChecked(false);
                        BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                        changedBestSchemeBean = bestSchemeBestPriceBean;
                        selectedItemPos = position;
                        itemID = bestSchemeBestPriceBean.getItemID();
                        baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                        // The main product is saved as the original product choosing itself, with
                        // benefit "null"; updateSelectedList then stores "null" in both benefit
                        // values, so the row adds nothing to the selected total.
                        selectedProductID = bestSchemeBestPriceBean.getOriginalProductID();
                        totalAvlBenefitAmt = 0.0;
                        Log.e("aasdasdasda", "" + bestSchemeBestPriceBean.getProductID());
                        benefitAmt = bestSchemeBestPriceBean.getBenefitAmt();
                        productQty = bestSchemeBestPriceBean.getQty();
                        distID = bestSchemeBestPriceBean.getDistributorID();
                        saveSelectedItem(bestSchemeBestPriceBean, 1);
                    } else {
                        if (null != toast) {
                            toast.cancel(); // Dismiss Toast
                        }
                        // The previous toast is cancelled first so repeated taps do not queue
                        // messages.
                        toast = Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });

            holder.recommendedRadioButton.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        holder.mainProductRadioButton.setChecked(false);
                        holder.recommendedRadioButton.setChecked(true);
                        holder.myChoiceRadioButton.setChecked(false);
                        // The chosen option's map and edit icons are hidden while it is the pick;
                        // the next bind shows them again for options that are not.
                        holder.recommendProductMap.setVisibility(View.INVISIBLE);
                        holder.recommendProductEdit.setVisibility(View.INVISIBLE);

                        BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                        changedBestSchemeBean = bestSchemeBestPriceBean;
                        selectedItemPos = position;
                        itemID = bestSchemeBestPriceBean.getRecommendItemID();
                        baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                        selectedProductID = bestSchemeBestPriceBean.getRecommendProductID();
                        // The benefit is formatted before being stored, so updateSelectedList
                        // divides the formatted total by the quantity.
                        benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getRecommendBenefitAmt());
                        productQty = bestSchemeBestPriceBean.getRecommendQty();
                        distID = bestSchemeBestPriceBean.getRecommendDistributorID();
                        totalAvlBenefitAmt = 0.0;
                        saveSelectedItem(bestSchemeBestPriceBean, 2);
                    } else {
                        if (null != toast) {
                            toast.cancel(); // Dismiss Toast
                        }
                        toast = Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            holder.myChoiceRadioButton.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        holder.mainProductRadioButton.setChecked(false);
                        holder.recommendedRadioButton.setChecked(false);
                        holder.myChoiceRadioButton.setChecked(true);
                        holder.myChoiceProductMap.setVisibility(View.INVISIBLE);
                        holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
                        BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                        changedBestSchemeBean = bestSchemeBestPriceBean;
                        selectedItemPos = position;
                        itemID = bestSchemeBestPriceBean.getMyChoiceItemID();
                        baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                        selectedProductID = bestSchemeBestPriceBean.getMyChoiceProductID();
                        benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getMyChoiceBenefitAmt());
                        productQty = bestSchemeBestPriceBean.getMyChoiceQty();
                        distID = bestSchemeBestPriceBean.getMyChoiceDistributorID();
                        totalAvlBenefitAmt = 0.0;
                        saveSelectedItem(bestSchemeBestPriceBean, 3);
                    } else {
                        if (null != toast) {
                            toast.cancel(); // Dismiss Toast
                        }
                        toast = Toast.makeText(getApplicationContext(), "Please wait other action is performing", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            // All three buttons are cleared and all four icons shown before the default pick is
            // applied, so a recycled holder keeps nothing from the row it showed before.
            holder.mainProductRadioButton.setChecked(false);
            holder.recommendedRadioButton.setChecked(false);
            holder.myChoiceRadioButton.setChecked(false);
            holder.recommendProductMap.setVisibility(View.VISIBLE);
            holder.recommendProductEdit.setVisibility(View.VISIBLE);
            holder.myChoiceProductMap.setVisibility(View.VISIBLE);
            holder.myChoiceProductEdit.setVisibility(View.VISIBLE);

            // The available total is rebuilt over all rows on every bind, counting a
            // recommendation only when its benefit is positive and its stock above zero. Example:
            // rows with benefits 15.0 at stock 20, 4.0 at stock 0 and 0.0 without a recommendation
            // add up to 15.0. The zero default of rows without a recommendation stops the test
            // before their null stock is parsed.
            totalAvlBenefitAmt = 0.0;
            for (BestSchemeBestPriceBean rowBean : originalList) {
                if (rowBean.getRecommendBenefitAmt() != null && Double.valueOf(rowBean.getRecommendBenefitAmt()) > 0 && Integer.valueOf(rowBean.getRecommendStock()) > 0) {
                    totalAvlBenefitAmt = totalAvlBenefitAmt + Double.valueOf(rowBean.getRecommendBenefitAmt());
                }
            }

            // The label text carries an HTML line break and goes through Html.fromHtml, so <br>
            // becomes a new line.
            String myChoiceBenefitAmtString = Wrapper.getBenefitAmtColorSpanned(getApplicationContext(), "Available<br>Benefit: ", Wrapper.decimalFormateAfterZero(totalAvlBenefitAmt.toString()));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvAvlBenefit.setText(Html.fromHtml(myChoiceBenefitAmtString, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvAvlBenefit.setText(Html.fromHtml(myChoiceBenefitAmtString));
            }

            // With no saved choice the main product is checked. Otherwise the first in-stock
            // option wins, in this order: recommended when My Choice is hidden, else My Choice,
            // else recommended. When neither alternative is in stock it falls back to the main
            // product. Binding sets the shared item fields for updateSelectedList on alternatives
            // and restores them afterwards. So changeSelectedItemsArray only ever holds rows that
            // have been bound at least once.
            String savedItemID = itemID, savedBaseProductID = baseProductID, savedSelectedProductID = selectedProductID;
            String savedBenefitAmt = benefitAmt, savedProductQty = productQty, savedDistID = distID;
            // An item with no saved choice shows the main product and is not recorded, so it adds
            // no entry to the upload.
            if (bestSchemeBestPriceBean.getSelectedItem().equals("null")) {
                holder.mainProductRadioButton.setChecked(true);
                itemID = bestSchemeBestPriceBean.getItemID();
                baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                selectedProductID = bestSchemeBestPriceBean.getProductID();
                distID = bestSchemeBestPriceBean.getRecommendDistributorID();
            } else {
                // At least one alternative is in stock here. When the saved choice is in stock it
                // becomes the pick, or the recommended one when the two are the same product;
                // otherwise the recommended one is picked. Each picked alternative is recorded
                // through updateSelectedList, which does nothing while a search is active.
                if (((bestSchemeBestPriceBean.getRecommendStock() != null) && !bestSchemeBestPriceBean.getRecommendStock().equals("0")) || ((bestSchemeBestPriceBean.getMyChoiceStock() != null) && !bestSchemeBestPriceBean.getMyChoiceStock().equals("0"))) {
                    if (bestSchemeBestPriceBean.getMyChoiceStock() != null && !bestSchemeBestPriceBean.getMyChoiceStock().equals("0")) {
                        if (recommendItemSelected == 1) {
                            holder.recommendedRadioButton.setChecked(true);
                            holder.recommendProductMap.setVisibility(View.INVISIBLE);
                            holder.recommendProductEdit.setVisibility(View.INVISIBLE);
                            itemID = bestSchemeBestPriceBean.getRecommendItemID();
                            baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                            selectedProductID = bestSchemeBestPriceBean.getRecommendProductID();
                            benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getRecommendBenefitAmt());
                            productQty = bestSchemeBestPriceBean.getRecommendQty();
                            distID = bestSchemeBestPriceBean.getRecommendDistributorID();
                            updateSelectedList(1, searchFlag);
                            Log.e("AAA", "AAAA");
                        } else {
                            holder.myChoiceRadioButton.setChecked(true);
                            holder.myChoiceProductMap.setVisibility(View.INVISIBLE);
                            holder.myChoiceProductEdit.setVisibility(View.INVISIBLE);
                            itemID = bestSchemeBestPriceBean.getMyChoiceItemID();
                            baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                            selectedProductID = bestSchemeBestPriceBean.getMyChoiceProductID();
                            benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getMyChoiceBenefitAmt());
                            productQty = bestSchemeBestPriceBean.getMyChoiceQty();
                            distID = bestSchemeBestPriceBean.getMyChoiceDistributorID();
                            updateSelectedList(1, searchFlag);
                            Log.e("BBB", "BBB");
                        }
                    } else {
                        holder.recommendedRadioButton.setChecked(true);
                        holder.recommendProductMap.setVisibility(View.INVISIBLE);
                        holder.recommendProductEdit.setVisibility(View.INVISIBLE);
                        itemID = bestSchemeBestPriceBean.getRecommendItemID();
                        baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                        selectedProductID = bestSchemeBestPriceBean.getRecommendProductID();
                        benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getRecommendBenefitAmt());
                        productQty = bestSchemeBestPriceBean.getRecommendQty();
                        distID = bestSchemeBestPriceBean.getRecommendDistributorID();
                        updateSelectedList(1, searchFlag);
                    }
                } else {
                    // Neither alternative is in stock, so the main product stays the pick and
                    // nothing is recorded.
                    holder.mainProductRadioButton.setChecked(true);
                    itemID = bestSchemeBestPriceBean.getItemID();
                    baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                    selectedProductID = bestSchemeBestPriceBean.getProductID();
                    distID = bestSchemeBestPriceBean.getRecommendDistributorID();
                }
            }
            // Restoring the fields keeps a click's pending values intact for its reply, since
            // binding can run between a click and the flag 7, 6 or 9 reply that reads them.
            itemID = savedItemID;
            baseProductID = savedBaseProductID;
            selectedProductID = savedSelectedProductID;
            benefitAmt = savedBenefitAmt;
            productQty = savedProductQty;
            distID = savedDistID;
            // The selected total is recomputed from the record after this row's entry may have
            // changed.
            getTotalSelectedBenefitAmt();
            // A rotation of 180 on the arrow doubles as the expanded state that the card's click
            // handler reads.
            if (expandAllFlag == 0) {
                holder.mainProductDown.setRotation(0);
                holder.recyclerView.setVisibility(View.GONE);
                holder.mainProductDown.setRotation(0);
            } else {
                holder.mainProductDown.setRotation(180);
                holder.recyclerView.setVisibility(View.VISIBLE);
                if (bestSchemeBestPriceBean.getRecommendProductID() != null)
                    if (bestSchemeBestPriceBean.getRecommendProductID().equals(""))
                        ;
                if (bestSchemeBestPriceBean.getMyChoiceProductID() != null)
                    if (bestSchemeBestPriceBean.getMyChoiceProductID().equals(""))
                        ;
                Log.e("adhashsajh", bestSchemeBestPriceBean.getItemID() + "--" + bestSchemeBestPriceBean.getProductID());
                // The ordered product's unit rate is passed as the rate every mapped product is
                // compared against.
                setMappedProducts(bestSchemeBestPriceBean.getAllMappedProducts(), position,
                        bestSchemeBestPriceBean.getItemID(), bestSchemeBestPriceBean.getOriginalProductID(), bestSchemeBestPriceBean.getProductID(), bestSchemeBestPriceBean.getQty(), bestSchemeBestPriceBean.getFreeQty(), bestSchemeBestPriceBean.getMyChoiceProductID(), bestSchemeBestPriceBean.getUnitRate(), holder.recyclerView);
            }

            holder.mainProductLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the card toggles its nested list, but only for items with mapped
                    // products; the arrow rotation tells which way to toggle, and each opening
                    // rebuilds the nested adapter.
                    if (bestSchemeBestPriceBean.getAllMappedProducts() != null && bestSchemeBestPriceBean.getAllMappedProducts().length() > 0) {
                        BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                        baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                        if (holder.mainProductDown.getRotation() == 180) {
                            holder.recyclerView.setVisibility(View.GONE);
                            holder.mainProductDown.setRotation(0);
                        } else {
                            holder.recyclerView.setVisibility(View.VISIBLE);
                            holder.mainProductDown.setRotation(180);
                            if (bestSchemeBestPriceBean.getRecommendProductID() != null)
                                if (bestSchemeBestPriceBean.getRecommendProductID().equals(""))
                                    ;

                            if (bestSchemeBestPriceBean.getMyChoiceProductID() != null)
                                if (bestSchemeBestPriceBean.getMyChoiceProductID().equals(""))
                                    ;
                            Log.e("adhashsajh", bestSchemeBestPriceBean.getItemID() + "--" + bestSchemeBestPriceBean.getProductID());
                            setMappedProducts(bestSchemeBestPriceBean.getAllMappedProducts(), position,
                                    bestSchemeBestPriceBean.getItemID(), bestSchemeBestPriceBean.getOriginalProductID(), bestSchemeBestPriceBean.getProductID(), bestSchemeBestPriceBean.getQty(), bestSchemeBestPriceBean.getFreeQty(), bestSchemeBestPriceBean.getMyChoiceProductID(), bestSchemeBestPriceBean.getUnitRate(), holder.recyclerView);

                        }
                    }
                }
            });

            // Add distributor opens the change popup in add mode: distributor "0" leaves the
            // search open across all distributors and lets a chosen result be mapped to this item.
            holder.addDistributor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                    baseProductID =  bestSchemeBestPriceBean.getOriginalProductID();
                    selectedItemPos = position;
                    itemID = bestSchemeBestPriceBean.getItemID();
                    totalAvlBenefitAmt = 0.0;
                    showChangeDistributorPopup(bestSchemeBestPriceBean, bestSchemeBestPriceBean.getProductName(), bestSchemeBestPriceBean.getPackSize(), "0", "");

                }
            });

            // Edit opens the popup locked to the recommended product's distributor, with the
            // distributor label hidden, so results come only from that distributor.
            holder.recommendProductEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BestSchemeBestPriceBean selectedBean = originalList.get(position);
                    baseProductID = selectedBean.getOriginalProductID();
                    selectedItemPos = position;
                    totalAvlBenefitAmt = 0.0;
                    itemID = selectedBean.getItemID();
                    showChangeDistributorPopup(selectedBean, selectedBean.getRecommendProductName(), bestSchemeBestPriceBean.getRecommendProductPackSize(), bestSchemeBestPriceBean.getRecommendDistributorID(), bestSchemeBestPriceBean.getRecommendDistributor());
                }
            });

            // Mapping type "1" marks a product the user may unmap, shown with the unmap icon; any
            // other type shows the info icon, whose tap only opens showAIMappedInfo.
            if (bestSchemeBestPriceBean.getRecommendMappingType() != null && bestSchemeBestPriceBean.getRecommendMappingType().equals("1")) {
                holder.recommendProductMap.setImageResource(R.drawable.un_map);
            } else {
                holder.recommendProductMap.setImageResource(R.drawable.monitor);
            }

            holder.recommendProductMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context mContext;
                    if (bestSchemeBestPriceBean.getRecommendMappingType().equals("1")) {
                        mContext = BestSchemeBestPrice.this;
                        dialog = new Dialog(mContext);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View view1 = inflater.inflate(R.layout.logout_dialog, null);
                        TextView alertTitle = (TextView) view1.findViewById(R.id.alertTitle);
                        alertTitle.setVisibility(View.GONE);
                        TextView subTitle = (TextView) view1.findViewById(R.id.subTitle);
                        subTitle.setText("Do you want to remove " + bestSchemeBestPriceBean.getRecommendDistributor() + " for " + bestSchemeBestPriceBean.getRecommendProductName() + "?");
                        TextView yes = (TextView) view1.findViewById(R.id.yes);
                        TextView no = (TextView) view1.findViewById(R.id.no);
                        dialog.setCancelable(false);
                        View.OnClickListener clickListner = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Yes sets the shared fields to the recommended product and
                                    // sends unMapProduct. The dialog stays open until the flag 6
                                    // reply cancels it through the dialog field.
                                    case R.id.yes:
                                        BestSchemeBestPriceBean selectedBean = originalList.get(position);
                                        selectedProductID = selectedBean.getRecommendProductID();
                                        selectedItemPos = position;
                                        itemID = selectedBean.getItemID();
                                        baseProductID = selectedBean.getOriginalProductID();
                                        // A numeric pending benefit has the recommended benefit
                                        // taken off; otherwise it becomes that benefit. Pending
                                        // "20.0" and recommended "15.0" leave 5.0 before
                                        // formatting.
                                        if (!benefitAmt.equals("") && benefitAmt != null && !benefitAmt.equals("null")) {
                                            double iAmt = Double.valueOf(benefitAmt) - Double.valueOf(bestSchemeBestPriceBean.getRecommendBenefitAmt());
                                            benefitAmt = Wrapper.decimalFormateAfterZero(iAmt + "");

                                        } else {
                                            benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getRecommendBenefitAmt());
                                        }
                                        productQty = bestSchemeBestPriceBean.getRecommendQty();
                                        distID = bestSchemeBestPriceBean.getRecommendDistributorID();
                                        totalAvlBenefitAmt = 0.0;

                                        unMapProduct();
                                        break;
                                    case R.id.no:
                                        dialog.dismiss();
                                        break;
                                    default:
                                }
                            }
                        };
                        yes.setOnClickListener(clickListner);
                        no.setOnClickListener(clickListner);
                        dialog.setContentView(view1);
                        dialog.show();
                    } else {
                        showAIMappedInfo();
                    }
                }
            });

            // Same as the recommended edit, but locked to the saved choice's distributor.
            holder.myChoiceProductEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BestSchemeBestPriceBean selectedBean = originalList.get(position);
                    baseProductID = selectedBean.getOriginalProductID();
                    selectedItemPos = position;
                    itemID = selectedBean.getItemID();
                    totalAvlBenefitAmt = 0.0;
                    showChangeDistributorPopup(selectedBean, selectedBean.getMyChoiceProductName(), selectedBean.getMyChoiceProductPackSize(), bestSchemeBestPriceBean.getMyChoiceDistributorID(), bestSchemeBestPriceBean.getMyChoiceDistributor());
                }
            });

            if (bestSchemeBestPriceBean.getMyChoiceMappingType() != null && bestSchemeBestPriceBean.getMyChoiceMappingType().equals("1")) {
                holder.myChoiceProductMap.setImageResource(R.drawable.un_map);
            } else {
                holder.myChoiceProductMap.setImageResource(R.drawable.monitor);
            }

            holder.myChoiceProductMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context mContext;


                    if (bestSchemeBestPriceBean.getMyChoiceMappingType().equals("1")) {
                        mContext = BestSchemeBestPrice.this;
                        dialog = new Dialog(mContext);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View view1 = inflater.inflate(R.layout.logout_dialog, null);
                        TextView alertTitle = (TextView) view1.findViewById(R.id.alertTitle);
                        alertTitle.setVisibility(View.GONE);
                        TextView subTitle = (TextView) view1.findViewById(R.id.subTitle);
                        subTitle.setText("Do you want to remove " + bestSchemeBestPriceBean.getMyChoiceDistributor() + " for " + bestSchemeBestPriceBean.getMyChoiceProductName() + "?");
                        TextView yes = (TextView) view1.findViewById(R.id.yes);
                        TextView no = (TextView) view1.findViewById(R.id.no);
                        dialog.setCancelable(false);
                        View.OnClickListener clickListner = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Yes prepares the shared fields for the saved choice and
                                    // unmaps it in the same way as the recommended option.
                                    case R.id.yes:
                                        BestSchemeBestPriceBean selectedBean = originalList.get(position);
                                        selectedProductID = selectedBean.getMyChoiceProductID();
                                        selectedItemPos = position;
                                        itemID = selectedBean.getItemID();
                                        baseProductID = selectedBean.getOriginalProductID();
                                        if (!benefitAmt.equals("") && !benefitAmt.equals("null")) {
                                            double iAmt = Double.valueOf(benefitAmt) - Double.valueOf(bestSchemeBestPriceBean.getMyChoiceBenefitAmt());
                                            benefitAmt = Wrapper.decimalFormateAfterZero(iAmt + "");

                                        } else {
                                            benefitAmt = Wrapper.decimalFormateAfterZero(bestSchemeBestPriceBean.getMyChoiceBenefitAmt());
                                        }
                                        productQty = bestSchemeBestPriceBean.getMyChoiceQty();
                                        distID = bestSchemeBestPriceBean.getMyChoiceDistributorID();
                                        totalAvlBenefitAmt = 0.0;
                                        unMapProduct();
                                        break;
                                    case R.id.no:
                                        dialog.dismiss();
                                        break;
                                    default:
                                }
                            }
                        };
                        yes.setOnClickListener(clickListner);
                        no.setOnClickListener(clickListner);
                        dialog.setContentView(view1);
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

        /**
         * Holds the card views of one order item: the main product, recommended and saved-choice
         * sections, and the nested list of mapped products.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout mainProductLyt, recommendedProductLyt;
            public RelativeLayout myChoiceProductLyt;
            public RecyclerView recyclerView;

            public RadioButton mainProductRadioButton, recommendedRadioButton, myChoiceRadioButton;
            public TextView addDistributor;
            public TextView productNameTv, distributor, rate, unitRate, stock, qty, offer;
            public ImageView mainProductDown;
            public LinearLayout mainProductAmountsLyt;

            public TextView recommendHint1, recommendHint2, recommendProductNameTv, recommendDistributor, recommendRate, recommendUnitRate, recommendStock, recommendBenefitAmt, recommendQty, recommendQty3, recommendedOffer;
            public ImageView recommendProductMap, recommendProductEdit;
            public LinearLayout recommendProductAmountsLyt, recommendEditLyt, recommendBenefitAmtLyt;

            public TextView myChoiceProductNameTv, myChoiceDistributor, myChoiceRate, myChoiceUnitRate, myChoiceStock, myChoiceHint1, myChoiceHint2, myChoiceBenefitAmt, myChoiceQty3;
            public ImageView myChoiceProductMap, myChoiceProductEdit;
            public TextView myChoiceQty, myChoiceOffer;
            public LinearLayout myChoiceProductAmountsLyt, myChoiceEditLyt, myChoiceBenefitAmtLyt;

            public CardView cardViewDown;

            public MyViewHolder(View view) {
                super(view);
                mainProductLyt = (RelativeLayout) view.findViewById(R.id.mainProductLyt);
                cardViewDown = (CardView) view.findViewById(R.id.cardViewDown);
                recommendedProductLyt = (RelativeLayout) view.findViewById(R.id.recommendedProductLyt);
                myChoiceProductLyt = (RelativeLayout) view.findViewById(R.id.myChoiceProductLyt);

                mainProductRadioButton = (RadioButton) view.findViewById(R.id.mainProductRadioButton);
                recommendedRadioButton = (RadioButton) view.findViewById(R.id.recommendedRadioButton);
                myChoiceRadioButton = (RadioButton) view.findViewById(R.id.myChoiceRadioButton);
                recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

                addDistributor = (TextView) view.findViewById(R.id.addDistributor);
                productNameTv = (TextView) view.findViewById(R.id.productName);
                distributor = (TextView) view.findViewById(R.id.distributor);
                rate = (TextView) view.findViewById(R.id.rate);
                unitRate = (TextView) view.findViewById(R.id.unitRate);
                stock = (TextView) view.findViewById(R.id.stock);
                qty = (TextView) view.findViewById(R.id.qty);
                offer = (TextView) view.findViewById(R.id.offer);
                mainProductDown = (ImageView) view.findViewById(R.id.mainProductDown);
                mainProductAmountsLyt = (LinearLayout) view.findViewById(R.id.mainProductAmountsLyt);

                recommendProductNameTv = (TextView) view.findViewById(R.id.recommendProductName);
                recommendDistributor = (TextView) view.findViewById(R.id.recommendDistributor);
                recommendRate = (TextView) view.findViewById(R.id.recommendRate);
                recommendUnitRate = (TextView) view.findViewById(R.id.recommendUnitRate);
                recommendStock = (TextView) view.findViewById(R.id.recommendStock);
                recommendHint1 = (TextView) view.findViewById(R.id.recommendHint1);
                recommendHint2 = (TextView) view.findViewById(R.id.recommendHint2);
                recommendProductAmountsLyt = (LinearLayout) view.findViewById(R.id.recommendProductAmountsLyt);
                recommendEditLyt = (LinearLayout) view.findViewById(R.id.recommendEditLyt);
                recommendBenefitAmt = (TextView) view.findViewById(R.id.recommendBenefitAmt);
                recommendProductMap = (ImageView) view.findViewById(R.id.recommendProductMap);
                recommendProductEdit = (ImageView) view.findViewById(R.id.recommendProductEdit);
                recommendQty = (TextView) view.findViewById(R.id.recommendQty);
                recommendQty3 = (TextView) view.findViewById(R.id.recommendQty3);
                recommendedOffer = (TextView) view.findViewById(R.id.recommendedOffer);
                recommendBenefitAmtLyt = (LinearLayout) view.findViewById(R.id.recommendBenefitAmtLyt);

                myChoiceProductNameTv = (TextView) view.findViewById(R.id.myChoiceProductName);
                myChoiceDistributor = (TextView) view.findViewById(R.id.myChoiceDistributor);
                myChoiceRate = (TextView) view.findViewById(R.id.myChoiceRate);
                myChoiceUnitRate = (TextView) view.findViewById(R.id.myChoiceUnitRate);
                myChoiceStock = (TextView) view.findViewById(R.id.myChoiceStock);
                myChoiceHint1 = (TextView) view.findViewById(R.id.myChoiceHint1);
                myChoiceHint2 = (TextView) view.findViewById(R.id.myChoiceHint2);
                myChoiceProductAmountsLyt = (LinearLayout) view.findViewById(R.id.myChoiceProductAmountsLyt);
                myChoiceEditLyt = (LinearLayout) view.findViewById(R.id.myChoiceEditLyt);

                myChoiceBenefitAmt = (TextView) view.findViewById(R.id.myChoiceBenefitAmt);
                myChoiceProductMap = (ImageView) view.findViewById(R.id.myChoiceProductMap);
                myChoiceProductEdit = (ImageView) view.findViewById(R.id.myChoiceProductEdit);
                myChoiceQty = (TextView) view.findViewById(R.id.myChoiceQty);
                myChoiceQty3 = (TextView) view.findViewById(R.id.myChoiceQty3);
                myChoiceOffer = (TextView) view.findViewById(R.id.myChoiceOffer);
                myChoiceBenefitAmtLyt = (LinearLayout) view.findViewById(R.id.myChoiceBenefitAmtLyt);

            }
        }
    }

    /**
     * function for call the change selected items API
     * @param loadingPb
     */
    public void changeProducts(ProgressBar loadingPb) {
        // Posts jsonSelectedProducts as the body through AsyncTaskServiceUploadObject, whose reply
        // is handled in getObjectResponse rather than getData; flag 11 is queued for it.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 11;
            String URL = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.changeSelectedItemsUrl +
                    "?user_id=" + mAppSharedPreferences.getUserID();
            Log.e("url", URL + "\n" + jsonSelectedProducts);
            new AsyncTaskServiceUploadObject(this, getApplicationContext(), URL, jsonSelectedProducts, loadingPb).execute();
            sentFlags.add(apiFlag);
        } else {
            // Offline, nothing is sent and no flag is queued, so the queue stays in step with the
            // requests actually started.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function for restore the filter selections from the saved values
     */
    public void checkFilersSelection() {
        // Copies the saved filter values back onto the popup's widgets; stock is a pair, so 0
        // checks in-stock and 1 checks all-stock.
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
     * function for call the bestSchemePriceAPI
     * @param loadingPb
     */
    public void getBestSchemeData(ProgressBar loadingPb) {
        // Requests page 1 of the list with the current search text and stock filter, and starts a
        // fresh list so the reply does not add to old rows. Uri.encode keeps spaces and symbols in
        // the search text from breaking the query.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 1;
            bestSchemeProductsList = new ArrayList<BestSchemeBestPriceBean>();
            String URL = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getBestSchemes +
                    "?user_id=" + mAppSharedPreferences.getUserID() +
                    "&page_flag=" + pageFlag +
                    "&page=" + "1" +
                    "&search_key=" + Uri.encode(searchName) +
                    "&stock_check=" + hideNoStockRBSelected;
            Log.e("url", URL);
            new AsyncTaskService(this, getApplicationContext(), URL, null, "", loadingPb).execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    public void getBestSchemeDataFirstTime() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Clearing the record here means the picks are rebuilt only from rows bound after this
            // load.
            changeSelectedItemsArray.clear();
            apiFlag = 1;
            bestSchemeProductsList = new ArrayList<BestSchemeBestPriceBean>();
            String URL = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getBestSchemes +
                    "?user_id=" + mAppSharedPreferences.getUserID() +
                    "&page_flag=" + pageFlag +
                    "&page=" + "1" +
                    "&search_key=" + Uri.encode(searchName) +
                    "&stock_check=" + hideNoStockRBSelected;
            Log.e("url", URL);
            // Unlike the other list load, this passes the activity itself as context, the tag
            // "BSBP" and no progress bar; its reply is still handled as flag 1.
            new AsyncTaskService(this, this, URL, null, "BSBP", null).execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function for call get More data
     * @param loadingPb
     * @param page
     */
    public void getMoreData(ProgressBar loadingPb, int page) {
        // Requests a given page without the search and stock parameters. Its flag 2 reply reads a
        // data array instead of items and clears the list before parsing, so the list then holds
        // that page alone.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 2;
            String URL = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getBestSchemes +
                    "?user_id=" + mAppSharedPreferences.getUserID() +
                    "&page_flag=" + pageFlag +
                    "&page=" + page;
            Log.e("url", URL);
            new AsyncTaskService(this, getApplicationContext(), URL, null, "", loadingPb).execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    public void convertJson() {
        // Serializes the whole pick record with Gson; by default Gson leaves out null fields, so
        // any field left null is absent from the JSON.
        Gson gson = new Gson();
        Type gsonType = new TypeToken<ArrayList<BestSchemeBestPriceBean>>() {
        }.getType();
        String gsonString = gson.toJson(changeSelectedItemsArray, gsonType);
        jsonSelectedProducts = gsonString;
        System.out.println("Gson:" + gsonString);
    }



    @Override
    public void getData(String response) {
        // Flags come back from the queue oldest first; if the queue is empty, the last apiFlag set
        // stays in use.
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        Log.e("response - ", "" + response);
        // A null response is ignored entirely, with no state change.
        if (response != null) {
            try {
                if (apiFlag == 1) {
                    // The pick record is rebuilt only for unfiltered lists; during a search it
                    // keeps the entries made from the full list.
                    if (searchFlag == 0) {
                        changeSelectedItemsArray.clear();
                    }
                    pullToRefresh.setRefreshing(false);

                    JSONObject object = new JSONObject(response);

                    if (object.getString("status").equals("true")) {
                        // The count label shows best_price_count with new_order_count in brackets,
                        // for example Count: 12(3).
                        tvTotalItems.setText("Count: " + object.getString("best_price_count") + "(" + object.getString("new_order_count") + ")");
                        JSONArray jsonArray = object.getJSONArray("items");
                        // The list is cleared before parsing although a new one was created on
                        // sending, so a second reply for the same list cannot double the rows.
                        bestSchemeProductsList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            getJsonResults(jsonArray.getJSONObject(i), 0);
                        }
                        if (bestSchemeProductsList.size() >= 1) {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A new single-column adapter is built on each load; its constructor
                            // zeroes the available total and its binds fill both totals. The
                            // return skips the reset of the selected label below, leaving that
                            // label to getTotalSelectedBenefitAmt during binding.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            bestSchemeAdapter = new BestSchemeBestPriceAdapter(BestSchemeBestPrice.this, bestSchemeProductsList);
                            recyclerView.setAdapter(bestSchemeAdapter);
                            return;
                        } else {
                            // An empty or failed list shows the no-data text and zeroes the count
                            // and available benefit.
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            tvTotalItems.setText("Count: 0");
                            tvAvlBenefit.setText("Available\nBenefit: 0");
                        }
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        tvTotalItems.setText("Count: 0");
                        tvAvlBenefit.setText("Available\nBenefit: 0");
                    }
                    tvSelectedBenefit.setText("Selected\nBenefit: 0");
                } else if (apiFlag == 2) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        bestSchemeProductsList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            getJsonResults(jsonArray.getJSONObject(i), 0);
                        }
                        if (bestSchemeProductsList != null) {
                            if (bestSchemeProductsList.size() > 0) {
                                bestSchemeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (apiFlag == 3) {

                    JSONArray array = new JSONArray(response);
                    if (changeProductSearch != null) {
                        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                    }
                    // names is replaced rather than cleared, so an adapter already showing earlier
                    // results keeps its old list until the new adapter is set below.
                    names = new ArrayList<>();

                    if (array.length() == 0) {
                        changeDistNoData.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);
                    } else {
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        getJsonResults1(object);
                        Log.e("sakbasjfasfajsfjas1", "lasddsjbajbf");
                    }

                    // A new adapter per reply also resets the highlighted result.
                    BaseAdapter adapter = new ChangeDistProductSearchAdapter(this, names);
                    productList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (apiFlag == 4) {
                    // A reply with a distributors array is cached so reopening the picker reuses
                    // it without another request.
                    if (new JSONObject(response).optJSONArray("distributors") != null) {
                        distributorResponse = response;
                    }
                    loadDistributorsData(response);
                } else if (apiFlag == 5) {
                    // The map reply cancels whichever popup dialog holds, which after a result tap
                    // is the change popup. On success the affected row is fetched again; on
                    // failure the server message is shown.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        getSelectedProductResponce();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 6) {
                    // On a successful unmap the item's entry is removed from the pick record
                    // before the row is fetched again, so the upload no longer carries the removed
                    // product.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        updateSelectedList(2, 0);
                        getSelectedProductResponce();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 7) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        // searchFlag 0 is passed explicitly, so a choice saved by the user is
                        // recorded even while a search is active. The other rows' entries stay,
                        // as rows off screen are not bound again to restore theirs.
                        updateSelectedList(1, 0);
                        getSelectedProductResponce();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 9) {
                    // The row reply holds a single item whose parsed bean replaces the one at
                    // selectedItemPos, and a full rebind refreshes the totals.
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("items");
                        getJsonResults(jsonArray.getJSONObject(0), 1);
                        if (bestSchemeAdapter != null) {
                            bestSchemeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ", "" + e.getMessage());
            }
        }
    }

    @Override
    public void getObjectResponse(String response) {
        // Takes the next queued flag the same way as getData; only flag 11 has a handler here.
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        Log.e("response - ", "" + response);
        if (response != null) {
            try {
                // The reply is parsed before the flag is checked, so a reply that is not JSON is
                // logged whatever its flag.
                JSONObject object = new JSONObject(response);
                if (apiFlag == 11) {
                    if (object.getString("status").equals("true")) {
                        // A successful upload opens MainActivity with tab "0"; this activity is
                        // not finished here.
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("tab", "0");
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ", "" + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before initUI because initUI looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_scheme_best_price);
        // Resets a static flag of BestSchemeBestPriceViewAll each time this screen is created.
        BestSchemeBestPriceViewAll.statusChangeFlag = 0;
        KeyBoard.hideKeyboard(this);// function call for hide keyboard
        initUI(); // function for initialize the views
    }

    /**
     * function for call the saveSelectedItem API
     * @param selectedProduct
     * @param position
     */
    public void saveSelectedItem(BestSchemeBestPriceBean selectedProduct, int position) {
        // Sends the pick as item_id, original_product_id and selected_product_id taken from the
        // shared fields, which callers set just before; the reply is handled as flag 7. Unlike the
        // list requests, no network check is made first.
        apiFlag = 7;
        String URL = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.productSelectionUrl;
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("item_id", itemID)
                .appendQueryParameter("original_product_id", baseProductID)
                .appendQueryParameter("selected_product_id", selectedProductID);
        Log.e("url ", URL + builder);
        new AsyncTaskService(BestSchemeBestPrice.this, getApplicationContext(), URL, builder, "", loadingPb).execute();
        sentFlags.add(apiFlag);

    }

    public void unMapProduct() {
        // Asks the server to drop selectedProductID from the products mapped to baseProductID; on
        // success the flag 6 reply removes the item's pick and reloads its row.
        apiFlag = 6;
        String URL = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.unMapProductUrl;
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("product_id", selectedProductID)
                .appendQueryParameter("base_product_id", baseProductID);
        Log.e("url ", URL + builder);
        new AsyncTaskService(BestSchemeBestPrice.this, getApplicationContext(), URL, builder, "", loadingPb).execute();
        sentFlags.add(apiFlag);
    }

    /**
     * List adapter of the distributor picker, showing one name per entry.
     */
    public class FiltersBaseAdapter extends BaseAdapter {

        public List<DistributorBean> listDistributors = null;
        public LayoutInflater inflater;
        public String check;
        public boolean[] checkBoxState;
        public Context fragmentActivity;

        public FiltersBaseAdapter(Context fragmentActivity, ArrayList<DistributorBean> listDistributors) {
            checkBoxState = new boolean[listDistributors.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);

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

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and their views kept in a tag holder for reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.change_distributor_adapter, null,
                        true);
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.name);
                holder.tvCity = (TextView) view.findViewById(R.id.city);
                holder.checkLyt = (LinearLayout) view.findViewById(R.id.checkLyt);
                view.setTag(holder);

            } else {

                holder = (ViewHolder) view.getTag();
            }
            final DistributorBean distributorBean = listDistributors.get(position);
            holder.tvName.setText(distributorBean.getDistributorName());
            // City and location are set but hidden for every entry, so only names show.
            holder.tvCity.setText(distributorBean.getDistributorLocation() + ", " + distributorBean.getDistributorCity());

            if (distributorBean.getDistributorName().equals("All")) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            }

            holder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DistributorBean distributorBean = listDistributors.get(position);
                    // Choosing a distributor sets the search filter, updates the popup's label,
                    // closes the picker and searches again with the current text; "All" resets the
                    // filter to every distributor. The search reuses the activity's loadingPb, not
                    // the popup's.
                    changeDistributorID = String.valueOf(distributorBean.getDistributorID());
                    changeDistributorText.setText(distributorBean.getDistributorName());
                    if (dialog1 != null)
                        dialog1.dismiss();

                    if (distributorBean.getDistributorName().equals("All")) {
                        changeDistributorID = "";
                    }

                    searchAPI(loadingPb, changeProductSearch);

                }
            });

            return view;
        }

        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;

        }
    }

    /**
     * function for show the change distributor popup
     * @param selectedProduct
     * @param productNmae
     * @param packSize
     * @param distributorID
     * @param distributorName
     */
    public void showChangeDistributorPopup(final BestSchemeBestPriceBean selectedProduct, String productNmae, String packSize, String distributorID, String distributorName) {
        // Full-screen popup for searching products to map to the current item, in add mode when
        // distributorID is "0" and in edit mode otherwise. It rebinds the static popup views and
        // the filter widgets that searchAPI reads, fills the search with the first word of the
        // product name and searches at once; tapping a result sends the map request.
        selectedDistributorID = distributorID;

        dialog = new Dialog(this);
        dialog = new Dialog(BestSchemeBestPrice.this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.distributor_change_popup, null);
        dialog.setCancelable(true);

        TextView removeTitle = (TextView) view.findViewById(R.id.removeTitle);
        TextView hint = (TextView) view.findViewById(R.id.hint);
        // The hint shows the name and, when there is one, the pack size after a double space.
        hint.setText(productNmae + " " + (packSize.equals("") ? "" : " " + packSize));
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView submit = (TextView) view.findViewById(R.id.submit);
        productList = (ListView) view.findViewById(R.id.list);
        changeProductSearch = (EditText) view.findViewById(R.id.productSearch);
        final ProgressBar searchPb = (ProgressBar) view.findViewById(R.id.searchPb1);
        final TextView searchProductIcon = (TextView) view.findViewById(R.id.searchProductIcon);
        final TextView closeProductIcon = (TextView) view.findViewById(R.id.closeProductIcon);

        changeDistributorText = (TextView) view.findViewById(R.id.distributor);
        final ImageView filtersImg = (ImageView) view.findViewById(R.id.filters);
        changeDistNoData = (TextView) view.findViewById(R.id.noData);
        final RelativeLayout tvFiltersLyt = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt);
        final RelativeLayout tvFiltersLyt1 = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt1);

        RadioGroup stockRadioGroup = (RadioGroup) view.findViewById(R.id.stockRadioGroup);
        final TextView filtersClear = (TextView) view.findViewById(R.id.filtersClear);
        final TextView filtersApply = (TextView) view.findViewById(R.id.filtersApply);
        final TextView filtersCancel = (TextView) view.findViewById(R.id.filtersCancel);
        final TextView filterSelected = (TextView) view.findViewById(R.id.filterSelected);
        final ImageView backImage = (ImageView) view.findViewById(R.id.backIm);

        inStock = (RadioButton) view.findViewById(R.id.inStock);
        allStock = (RadioButton) view.findViewById(R.id.allStock);
        schemeOnly = (CheckBox) view.findViewById(R.id.schemeOnly);
        searchWithExactWordCheckBox = (CheckBox) view.findViewById(R.id.searchWithExactWordCheckBox);
        // This local progress bar shadows the field of the same name, so the distributor fetch
        // below shows the popup's own spinner.
        final ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);

        LinearLayout searchWithWordLyt = (LinearLayout) view.findViewById(R.id.searchWithWordLyt);
        LinearLayout schemesLyt = (LinearLayout) view.findViewById(R.id.schemesLyt);
        // The exact-word and scheme-only filters are hidden, but searchAPI still sends their
        // checkbox states.
        searchWithWordLyt.setVisibility(View.GONE);
        schemesLyt.setVisibility(View.GONE);
        // Edit mode locks the search to the given distributor and hides its label so it cannot be
        // changed; add mode searches all distributors.
        if (!selectedDistributorID.equals("0")) {
            changeDistributorID = distributorID;
            changeDistributorText.setText(distributorName);
            changeDistributorText.setVisibility(View.GONE);
            removeTitle.setText("Edit Product");
        } else {
            changeDistributorID = "";
            changeDistributorText.setText("All");
            removeTitle.setText("Add Distributor");
        }

        mAppSharedPreferences.setSearchAllScheme(true);

        // The stock filter comes from preferences, so the last applied choice carries over between
        // popups; the badge marks the all-stock choice.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 1;
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 0;
        }

        // Only the first word of the name seeds the search, followed by a space: "Alpha Tablet 10"
        // becomes "Alpha ". The text is set before the watcher below is attached, so only the
        // explicit call searches.
        String test = productNmae.trim();
        String result[] = test.split(" ", 2);
        changeProductSearch.setText(result[0] + " ");
        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
        KeyBoard.showKeyboard(getApplicationContext(), changeProductSearch);

        searchAPI(searchPb, changeProductSearch);
        changeProductSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Searches start at three characters: "ab" only swaps the icons, while "abc" and
                // each later change send a request. Empty text hides both the list and the no-data
                // text.
                if (changeProductSearch.getText().toString().length() > 2) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                    searchAPI(searchPb, changeProductSearch);
                } else if (changeProductSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                    changeDistNoData.setVisibility(View.GONE);
                    productList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel:
                        // Closing clears the shared product fields and the distributor filter;
                        // with baseProductID empty, a later result tap is refused until an item
                        // sets it again.
                        baseProductID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        selectedProductID = "";
                        dialog.dismiss();
                        break;
                    case R.id.backIm:
                        baseProductID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        selectedProductID = "";
                        dialog.dismiss();
                        break;
                    case R.id.closeProductIcon:
                        changeProductSearch.setText("");
                        searchProductIcon.setVisibility(View.VISIBLE);
                        closeProductIcon.setVisibility(View.GONE);
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.GONE);
                        break;
                    case R.id.distributor:
                        // The cached picker data is reused when present; otherwise the list is
                        // fetched and the flag 4 reply opens the picker.
                        if(!distributorResponse.equals("")){
                            loadDistributorsData(distributorResponse);
                        }else{
                            getConnectedDistributorList(loadingPb); // function call to get the distributor list
                        }
                        break;
                    case R.id.filters:
                        tvFiltersLyt.setVisibility(View.VISIBLE);
                        tvFiltersLyt1.setVisibility(View.VISIBLE);
                        CommonUtil.hideKeyboard(getApplicationContext(), view);
                        break;
                    case R.id.filtersClear:
                        tvFiltersLyt.setVisibility(View.GONE);
                        tvFiltersLyt1.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.GONE);
                        // Clear resets the saved values and rechecks the widgets through
                        // checkFilersSelection, which checks in-stock, then searches again if the
                        // text is long enough.
                        CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStock);
                        searchWithExactWorValue = 0;
                        schemeOnlyValue = 0;
                        allStockValue = 0;
                        checkFilersSelection();
                        if (changeProductSearch.getText().toString().length() > 2) {
                            searchAPI(searchPb, changeProductSearch);
                        }
                        break;
                    case R.id.filtersCancel:
                        tvFiltersLyt.setVisibility(View.GONE);
                        break;
                    case R.id.filtersApply:
                        tvFiltersLyt.setVisibility(View.GONE);
                        // Apply stores the stock choice in preferences before searching, because
                        // searchAPI reads no_stock_flag from there rather than from the radio
                        // button.
                        if (allStock.isChecked()) {
                            mAppSharedPreferences.setAllStock(true);
                        } else {
                            mAppSharedPreferences.setAllStock(false);
                        }

                        if (changeProductSearch.getText().toString().length() > 2) {
                            searchAPI(searchPb, changeProductSearch);
                        }

                        // The badge shows whenever any of the three filters is set.
                        if (!searchWithExactWordCheckBox.isChecked() && !schemeOnly.isChecked() && !allStock.isChecked()) {
                            filterSelected.setVisibility(View.GONE);
                        } else {
                            filterSelected.setVisibility(View.VISIBLE);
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
                }
            }
        };

        submit.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        filtersClear.setOnClickListener(clickListener);
        filtersApply.setOnClickListener(clickListener);
        filtersCancel.setOnClickListener(clickListener);
        filtersImg.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        closeProductIcon.setOnClickListener(clickListener);
        changeDistributorText.setOnClickListener(clickListener);

        dialog.setContentView(view);
        dialog.show();

        // Touching the outer filter area closes the filter panel and passes the touch on.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                tvFiltersLyt.setVisibility(View.GONE);

                return false;
            }
        });

        // consume touches so they do not reach the layout underneath
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
    }

    public void showInfoPopup() {
        // Shows the help text from the best_scheme_help.html asset, rendered as HTML in a
        // scrolling text view. A failure to read the asset is rethrown as RuntimeException, so the
        // click ends with an exception.
        dialog = new Dialog(this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_message2, null);
        dialog.setCancelable(false);
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final TextView title = (TextView) view.findViewById(R.id.title);

        InputStream json;
        try {
            json = getAssets().open("best_scheme_help.html");
            // The buffer is sized from available() and filled by a single read, and new String
            // decodes the bytes with the platform charset.
            byte[] buffer = new byte[json.available()];
            json.read(buffer);
            json.close();
            String html = new String(buffer);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                title.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            else {
                title.setText(Html.fromHtml(html));
            }

            title.setMovementMethod(new ScrollingMovementMethod());


        } catch (IOException e) {
            throw new RuntimeException(e);

        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ok:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        ok.setOnClickListener(clickListener);

        dialog.setContentView(view);
        dialog.show();
    }

    public void searchAPI(final ProgressBar searchPb, EditText changeProductSearch) {

        // Searches products using the text of the given field. The two query builders differ only
        // in distributor_ids[], sent when a distributor is chosen. no_stock_flag comes from the
        // saved all-stock preference and the scheme and exact-word flags straight from the popup
        // checkboxes, so those must be bound. The reply is handled as flag 3.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 3;
            String URL = null;
            Uri.Builder builder;
            if (changeDistributorID.equals("")) {
                URL = Common.BASEURL + Common.PRODUCT_SEARCHS_URL;
                URL = CommonUtil.interceptApiCall(mAppSharedPreferences, URL);
                builder = new Uri.Builder()
                        .appendQueryParameter("term", changeProductSearch.getText().toString())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("no_stock_flag", (mAppSharedPreferences.getAllStock() ? "1" : "0"))
                        .appendQueryParameter("scheme_flag", (schemeOnly.isChecked() ? "1" : "0"))
                        .appendQueryParameter("first_word_exact_match", (searchWithExactWordCheckBox.isChecked() ? "1" : "0"))
                        .appendQueryParameter("rate_flag", "1");
            } else {
                URL = Common.BASEURL + Common.PRODUCT_SEARCHS_URL;
                URL = CommonUtil.interceptApiCall(mAppSharedPreferences, URL);
                builder = new Uri.Builder()
                        .appendQueryParameter("term", changeProductSearch.getText().toString())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("distributor_ids[]", changeDistributorID)
                        .appendQueryParameter("no_stock_flag", (mAppSharedPreferences.getAllStock() ? "1" : "0"))
                        .appendQueryParameter("scheme_flag", (schemeOnly.isChecked() ? "1" : "0"))
                        .appendQueryParameter("first_word_exact_match", (searchWithExactWordCheckBox.isChecked() ? "1" : "0"))
                        .appendQueryParameter("rate_flag", "1");
            }
            Log.e("url", URL + "" + builder);
            new AsyncTaskService(this, getApplicationContext(), URL, builder, "", searchPb).execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    public void getSelectedProductResponce() {

        // Fetches one item again by itemID with the current stock filter; the flag 9 reply puts it
        // back at selectedItemPos. No network check is made here.
        apiFlag = 9;
        String URL = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.getSelectedProductResUrl + itemID +
                "?user_id=" + mAppSharedPreferences.getUserID() + "&stock_check=" + hideNoStockRBSelected;

        Log.e("url ", URL);
        new AsyncTaskService(this, getApplicationContext(), URL, null, "", loadingPb).execute();
        sentFlags.add(apiFlag);
    }

    public void getConnectedDistributorList(ProgressBar loading) {
        // Fetches the retailer's connected distributors; the flag 4 reply caches and shows them.
        apiFlag = 4;
        String URL = Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL;
        URL = CommonUtil.interceptApiCall(mAppSharedPreferences, URL);
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
        Log.e("url ", URL);
        new AsyncTaskService(this, getApplicationContext(), URL, builder, "", loading).execute();
        sentFlags.add(apiFlag);
    }

    public void showAIMappedInfo() {
        // Shows the info popup for products whose mapping type is not "1". It uses dialog1, the
        // same field as the distributor picker, and closes through its close icon or back.
        Context mContext = this;
        dialog1 = new Dialog(mContext, R.style.AppBaseTheme);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog1.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(true);
        dialog1.setContentView(R.layout.ai_mapped_dialog);
        TextView alertTitle = (TextView) dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
        LinearLayout mainLyt = (LinearLayout) dialog1.findViewById(R.id.mainLyt);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    public void getTotalSelectedBenefitAmt() {
        // Sums the benefit over the whole quantity of every recorded pick whose per-unit benefit
        // is a number and whose total is positive. Example: entries of 15.0, -3.0 and a
        // main-product pick holding "null" give 15.0, and the "null" entry is skipped before any
        // parsing.
        Double selectedBenefitAmt = 0.0;
        for (int i = 0; i < changeSelectedItemsArray.size(); i++) {
            BestSchemeBestPriceBean mapProductBean = changeSelectedItemsArray.get(i);
            if (mapProductBean.getBenefitAmt()!= null && !mapProductBean.getBenefitAmt().equals("null") && Double.valueOf(mapProductBean.getBenefitAmtWithQty()) > 0) {
                selectedBenefitAmt = selectedBenefitAmt + Double.valueOf(mapProductBean.getBenefitAmtWithQty());
            }
        }
        String myChoiceBenefitAmtString = Wrapper.getBenefitAmtColorSpanned(getApplicationContext(), "Selected<br>Benefit: ", Wrapper.decimalFormateAfterZero(selectedBenefitAmt.toString()));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSelectedBenefit.setText(Html.fromHtml(myChoiceBenefitAmtString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvSelectedBenefit.setText(Html.fromHtml(myChoiceBenefitAmtString));
        }
    }

    @Override
    public void onResume() {
        // Logs a screen view to Firebase Analytics on each resume, naming the screen by TAG.
        super.onResume();
        Bundle params = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    /**
     * List adapter for search results in the change popup; tapping a result maps that product to
     * the current item's original product.
     */
    public class ChangeDistProductSearchAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public int placeSearchAdapter;
        public String productName = "";
        public EditText productAutoComplete;
        private static final int MAX_RESULTS = 10;
        public Activity fragmentActivity;
        private ArrayList<SearchProductsBean> originalList;
        private RadioButton lastCheckedRB = null;
        public int lastSelectedPosition = -1;


        public ChangeDistProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList) {
            this.fragmentActivity = fragmentActivity;
            this.originalList = originalList;
            this.productAutoComplete = productAutoComplete;
        }

        @Override
        public int getCount() {
            return originalList.size();
        }

        @Override
        public SearchProductsBean getItem(int i) {
            return originalList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.change_dist_product_search_adapter, parent, false);
            }

            SearchProductsBean data = originalList.get(position);
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, data.getProductStock(), data.getProductName(), data.getPackSize());
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) view.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) view.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }
            TextView tvOffer = (TextView) view.findViewById(R.id.offer);
            TextView tvMfr = (TextView) view.findViewById(R.id.mfr);
            TextView tv_rate = (TextView) view.findViewById(R.id.rate);
            TextView tv_mrp = (TextView) view.findViewById(R.id.mrp);
            TextView tv_stock = (TextView) view.findViewById(R.id.stock);
            RelativeLayout rlt = (RelativeLayout) view.findViewById(R.id.lyt);
            LinearLayout add_pdct = (LinearLayout) view.findViewById(R.id.add_pdct);
            TextView outOfStock = (TextView) view.findViewById(R.id.outOfStock);
            TextView tvReplace = (TextView) view.findViewById(R.id.tvReplace);
            ImageView plus = (ImageView) view.findViewById(R.id.imPlus);

            // Edit mode shows a replace label on each result; add mode shows a plus icon.
            if(!selectedDistributorID.equals("0")){
                tvReplace.setVisibility(View.VISIBLE);
                plus.setVisibility(View.GONE);
            }else{
                tvReplace.setVisibility(View.GONE);
                plus.setVisibility(View.VISIBLE);
            }

            Log.e("offer -- ", originalList.get(position).getOffer() + "");

            Log.e("MFR -- ", originalList.get(position).getMFR() + "");


            tvMfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

            Wrapper.getProductStockWithColor(fragmentActivity, tv_stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());
            // Missing prices arrive as the text "null" and show blank; an offer of "--" hides the
            // offer text.
            if (originalList.get(position).getMRP().equals("null")) {
                tv_mrp.setText("");
            } else {
                tv_mrp.setText(originalList.get(position).getMRP());
            }
            if (originalList.get(position).getRate().equals("null")) {
                tv_rate.setText("");
            } else {
                tv_rate.setText(originalList.get(position).getRate());
            }
            if (originalList.get(position).getOffer().equals("--")) {
                tvOffer.setVisibility(View.INVISIBLE);
                tvOffer.setText("");
            } else {
                tvOffer.setVisibility(View.VISIBLE);
                tvOffer.setText(originalList.get(position).getOffer());
            }


            String dist_name = "";
            dist_name = TextString.toCamelCase(originalList.get(position).getDistributor());
            // A distributor name containing "Pharmaceutical" is shortened to "Pharma" after
            // camel-casing.
            if (originalList.get(position).getDistributor().contains("Pharmaceutical")) {
                dist_name = dist_name.replace("Pharmaceutical", "Pharma");
            }

            ((TextView) view.findViewById(R.id.distributor)).setText( dist_name );

            // The tapped result is highlighted; lastSelectedPosition belongs to this adapter, so
            // each new result list starts with none.
            if (lastSelectedPosition == position) {
                rlt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
            } else {
                rlt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));
            }


            rlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "click");
                    SearchProductsBean searchProductsBean = originalList.get(position);
                    productNAME = searchProductsBean.getProductName();
                    selectedProductID = searchProductsBean.getID();
                    CommonUtil.hideKeyboard(fragmentActivity, v);
                    lastSelectedPosition = position;
                    notifyDataSetChanged();

                    // A result is mapped only while baseProductID is set; the popup's cancel and
                    // back buttons clear it.
                    if (baseProductID.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                            // Map request: product_id is the tapped result and base_product_id the
                            // item's original product; the flag 5 reply closes the popup and
                            // reloads the row at selectedItemPos.
                            apiFlag = 5;
                            String URL = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.mapProductUrl;
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("product_id", selectedProductID)
                                    .appendQueryParameter("base_product_id", baseProductID);
                            Log.e("url", URL + "" + builder);
                            new AsyncTaskService(BestSchemeBestPrice.this, getApplicationContext(), URL, builder, "", loadingPb).execute();
                            sentFlags.add(apiFlag);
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
     * Nested list under an expanded row, one entry per mapped product built by setMappedProducts.
     * selectPos is the outer row's index, written to selectedItemPos before any request from here
     * so the reply reloads the right row.
     */
    public class MappedProductsAdapter extends RecyclerView.Adapter<MappedProductsAdapter.MyViewHolder> {

        public ArrayList<BestSchemeBestPriceBean> originalList;
        public Activity fragmentActivity;
        public String productName = "";
        public int selectPos;

        public MappedProductsAdapter(Activity fragmentActivity, int selectPos,
                                     ArrayList<BestSchemeBestPriceBean> originalList) {
            this.originalList = originalList;
            this.fragmentActivity = fragmentActivity;
            this.selectPos = selectPos;
        }

        @Override
        public MappedProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.best_schemes_adapter_more_details, parent, false);
            return new MappedProductsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            final BestSchemeBestPriceBean mapProductBean = originalList.get(position);

            productName = Wrapper.getProductNameColorCodeSpanned(getApplicationContext(), mapProductBean.getStock(), mapProductBean.getProductName(), mapProductBean.getPackSize(), R.color.colorPrimary);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.productName.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.productName.setText(Html.fromHtml(productName));
            }
            holder.distributor.setText(mapProductBean.getDistributor());
            holder.rate.setText(mapProductBean.getRate());
            holder.unitRate.setText(mapProductBean.getUnitRate());
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, mapProductBean.getStock(), mapProductBean.getStockDisplay());
            holder.qty.setText(mapProductBean.getQty());

            // The benefit was computed in setMappedProducts; it shows only when positive after
            // formatting.
            double benifitAmtVal = Double.valueOf(Wrapper.decimalFormateAfterZero(mapProductBean.getBenefitAmt()));
            if (benifitAmtVal > 0) {
                holder.benefitAmtLyt.setVisibility(View.VISIBLE);
                holder.benefitAmt.setText(Wrapper.decimalFormateAfterZero(mapProductBean.getBenefitAmt()));
            } else {
                holder.benefitAmtLyt.setVisibility(View.INVISIBLE);
                holder.benefitAmt.setText("");
            }

            if (mapProductBean.getMappingType() != null && mapProductBean.getMappingType().equals("1")) {
                holder.productMap.setImageResource(R.drawable.un_map);
            } else {
                holder.productMap.setImageResource(R.drawable.monitor);
            }

            // An out-of-stock mapped product cannot be picked.
            if (mapProductBean.getStock().equals("0")) {
                holder.radioButton.setEnabled(false);
            } else {
                holder.radioButton.setEnabled(true);
            }

            if (mapProductBean.getSchemeQty().equals("0")) {
                holder.offer.setVisibility(View.GONE);
                holder.offer.setText("");
            } else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(mapProductBean.getSchemeQty() + "+" + mapProductBean.getSchemeFree());
            }

            // Edit opens the change popup locked to this mapped product's distributor, for the
            // item's original product.
            holder.productEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                    outerActivity().selectedItemPos = selectPos;
                    itemID = mapProductBean.getItemID();
                    baseProductID = bestSchemeBestPriceBean.getOriginalProductID();
                    totalAvlBenefitAmt = 0.0;
                    showChangeDistributorPopup(bestSchemeBestPriceBean, bestSchemeBestPriceBean.getProductName(), bestSchemeBestPriceBean.getPackSize(), mapProductBean.getDistributorID(),mapProductBean.getDistributor());

                }
            });

            holder.productMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context mContext;
                    if (mapProductBean.getMappingType() != null && mapProductBean.getMappingType().equals("1")) {
                        mContext = BestSchemeBestPrice.this;
                        dialog = new Dialog(mContext);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View view1 = inflater.inflate(R.layout.logout_dialog, null);
                        TextView alertTitle = (TextView) view1.findViewById(R.id.alertTitle);
                        alertTitle.setVisibility(View.GONE);
                        TextView subTitle = (TextView) view1.findViewById(R.id.subTitle);
                        subTitle.setText("Do you want to remove " + mapProductBean.getDistributor() + " for " + mapProductBean.getProductName() + "?");
                        TextView yes = (TextView) view1.findViewById(R.id.yes);
                        TextView no = (TextView) view1.findViewById(R.id.no);
                        dialog.setCancelable(false);
                        View.OnClickListener clickListner = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Yes prepares the shared fields for this mapped product, with
                                    // its unformatted benefit, and unmaps it; the flag 6 reply
                                    // removes the item's pick and reloads the row.
                                    case R.id.yes:
                                        BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                                        outerActivity().selectedItemPos = selectPos;
                                        itemID = mapProductBean.getItemID();
                                        baseProductID = mapProductBean.getOriginalProductID();
                                        selectedProductID = mapProductBean.getMappedProductID();
                                        benefitAmt = mapProductBean.getBenefitAmt();
                                        productQty = mapProductBean.getQty();
                                        distID = mapProductBean.getDistributorID();
                                        totalAvlBenefitAmt = 0.0;
                                        unMapProduct();
                                        break;
                                    case R.id.no:
                                        dialog.dismiss();
                                        break;
                                    default:
                                }
                            }
                        };
                        yes.setOnClickListener(clickListner);
                        no.setOnClickListener(clickListner);
                        dialog.setContentView(view1);
                        dialog.show();
                    } else {
                        showAIMappedInfo();
                    }
                }
            });

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    // Picking a mapped product saves it like the card's own options; the flag 7
                    // reply records it with the mapped product's id and benefit.
                    if (loadingPb.getVisibility() != View.VISIBLE && loadingPbMore.getVisibility() != View.VISIBLE) {
                        BestSchemeBestPriceBean bestSchemeBestPriceBean = originalList.get(position);
                        changedBestSchemeBean = bestSchemeBestPriceBean;
                        outerActivity().selectedItemPos = selectPos;


                        itemID = mapProductBean.getItemID();
                        totalAvlBenefitAmt = 0.0;
                        baseProductID = mapProductBean.getOriginalProductID();
                        selectedProductID = mapProductBean.getMappedProductID();
                        benefitAmt = mapProductBean.getBenefitAmt();
                        productQty = mapProductBean.getQty();
                        distID = mapProductBean.getDistributorID();
                        saveSelectedItem(mapProductBean, 4);
                    } else {
                        if (null != toast) {
                            toast.cancel(); // Dismiss Toast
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

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView productName, distributor, rate, unitRate, stock, qty, offer, benefitAmt;
            public ImageView productEdit, productMap;
            public RelativeLayout mainProductLyt;
            public LinearLayout benefitAmtLyt;

            public RadioButton radioButton;

            public MyViewHolder(View view) {
                super(view);
                mainProductLyt = (RelativeLayout) view.findViewById(R.id.mainProductLyt);
                radioButton = (RadioButton) view.findViewById(R.id.radioButton);
                productName = (TextView) view.findViewById(R.id.productName);
                distributor = (TextView) view.findViewById(R.id.distributor);
                rate = (TextView) view.findViewById(R.id.rate);
                unitRate = (TextView) view.findViewById(R.id.unitRate);
                stock = (TextView) view.findViewById(R.id.stock);
                qty = (TextView) view.findViewById(R.id.qty);
                productEdit = (ImageView) view.findViewById(R.id.productEdit);
                productMap = (ImageView) view.findViewById(R.id.productMap);
                offer = (TextView) view.findViewById(R.id.offer);
                benefitAmt = (TextView) view.findViewById(R.id.benefitAmt);
                benefitAmtLyt = (LinearLayout) view.findViewById(R.id.benefitAmtLyt);
            }
        }

        /**
         * Gives the handlers above explicit access to the enclosing activity's selectedItemPos.
         */
        final BestSchemeBestPrice outerActivity() {
            return BestSchemeBestPrice.this;
        }
    }

    public void setMappedProducts(JSONArray allMappedProducts, int selectPos,
                           String itemID, String orginalProductID, String productID, String qty, String freeQty, String MyChoiceProductId, String recommendedProductRate, RecyclerView recyclerViewSelectedMappedProductList) {

        // Builds the nested list for one item from its mapped products. The saved choice, when
        // there is one, is left out, while the recommended product is not filtered. Each entry
        // carries the item's ids and quantity, so a pick or unmap from it targets the same item.
        ArrayList<BestSchemeBestPriceBean> list = new ArrayList<>();
        try {
            for (int i = 0; i < allMappedProducts.length(); i++) {
                JSONObject object = allMappedProducts.getJSONObject(i);
                if ((MyChoiceProductId != null) && (!MyChoiceProductId.equals(object.getString("product_id")))) {
                    Log.e("HHH:", "" + i);
                    BestSchemeBestPriceBean mapProductBean = new BestSchemeBestPriceBean();
                    mapProductBean.setItemID(itemID);
                    mapProductBean.setProductID(productID);
                    mapProductBean.setOriginalProductID(orginalProductID);
                    mapProductBean.setMappedProductID(object.optString("product_id"));
                    mapProductBean.setProductName(object.optString("mapped_name"));
                    mapProductBean.setPackSize(object.optString("pack_size"));
                    mapProductBean.setDistributor(object.optString("distributor_name"));
                    mapProductBean.setDistributorID(object.optString("distributor_id"));
                    mapProductBean.setRate(object.optString("rate"));
                    mapProductBean.setUnitRate(object.optString("unit_rate"));
                    mapProductBean.setStock(object.optString("stock"));
                    mapProductBean.setStockDisplay(object.optString("display_stock"));
                    mapProductBean.setMappingType(object.optString("mapping_type"));
                    mapProductBean.setSchemeQty(object.optString("scheme_quantity"));
                    mapProductBean.setSchemeFree(object.optString("scheme_free"));
                    mapProductBean.setQty(qty);
                    // Benefit compares each mapped product with the rate passed in: quantity "10",
                    // rate 12.5 and a mapped unit_rate of 11.0 give 15.0. Double.valueOf throws on
                    // a non-numeric value, and the catch then leaves the nested list as it was.
                    double benefitAmt = Double.valueOf(qty) * (Double.valueOf(recommendedProductRate) - Double.valueOf(object.optString("unit_rate")));
                    mapProductBean.setBenefitAmt(benefitAmt + "");
                    list.add(mapProductBean);
                } else if (MyChoiceProductId == null) {
                    Log.e("JJJ:", "" + i);
                    BestSchemeBestPriceBean mapProductBean = new BestSchemeBestPriceBean();
                    mapProductBean.setItemID(itemID);
                    mapProductBean.setProductID(productID);
                    mapProductBean.setOriginalProductID(orginalProductID);
                    mapProductBean.setMappedProductID(object.optString("product_id"));
                    mapProductBean.setProductName(object.optString("mapped_name"));
                    mapProductBean.setPackSize(object.optString("pack_size"));
                    mapProductBean.setDistributor(object.optString("distributor_name"));
                    mapProductBean.setDistributorID(object.optString("distributor_id"));
                    mapProductBean.setRate(object.optString("rate"));
                    mapProductBean.setUnitRate(object.optString("unit_rate"));
                    mapProductBean.setStock(object.optString("stock"));
                    mapProductBean.setStockDisplay(object.optString("display_stock"));
                    mapProductBean.setMappingType(object.optString("mapping_type"));
                    mapProductBean.setSchemeQty(object.optString("scheme_quantity"));
                    mapProductBean.setSchemeFree(object.optString("scheme_free"));
                    mapProductBean.setQty(qty);
                    double benefitAmt = Double.valueOf(qty) * (Double.valueOf(recommendedProductRate) - Double.valueOf(object.optString("unit_rate")));
                    mapProductBean.setBenefitAmt(benefitAmt + "");
                    list.add(mapProductBean);
                }

            }
            // A fresh layout manager and adapter are set each time the row is opened.
            recyclerViewSelectedMappedProductList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            mappedProductsAdapter = new MappedProductsAdapter(BestSchemeBestPrice.this, selectPos, list);
            recyclerViewSelectedMappedProductList.setAdapter(mappedProductsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the pending pick from the shared fields into changeSelectedItemsArray, keyed by
     * itemID. Flag 2 removes the item's entry; any other flag adds it or replaces the existing
     * one, so each item keeps at most one entry. With searchFlag other than 0 it only logs.
     */
    public void updateSelectedList(int flag, int searchFlag) {
        if (searchFlag == 0) {
            int itemOccurrenceIndex = -1;
            // The loop keeps the last match, which is the only one, since entries are added only
            // when none exists.
            for (int i = 0; i < changeSelectedItemsArray.size(); i++) {
                if (changeSelectedItemsArray.get(i).getItemID().equals(itemID)) {
                    itemOccurrenceIndex = i;
                }
            }
            if (itemOccurrenceIndex == -1) {
                BestSchemeBestPriceBean bestSchemeBestPriceBean = new BestSchemeBestPriceBean();
                bestSchemeBestPriceBean.setItemID(itemID);
                bestSchemeBestPriceBean.setDistributorID(distID);
                bestSchemeBestPriceBean.setProductID(selectedProductID);
                // The total benefit is kept as given and the per-unit benefit derived from it:
                // "15.0" over quantity "10" gives 1.5. A "null" benefit from a main-product pick
                // is copied unchanged to both.
                bestSchemeBestPriceBean.setBenefitAmtWithQty(benefitAmt);
                String unitBenefitAmt;
                if(benefitAmt!=null && !benefitAmt.equals("null"))
                    unitBenefitAmt = Wrapper.decimalFormateAfterZero((Double.valueOf(benefitAmt) / Double.valueOf(productQty)) + "");
                else
                    unitBenefitAmt = benefitAmt;
                bestSchemeBestPriceBean.setBenefitAmt(unitBenefitAmt);

                if (flag != 2) {
                    changeSelectedItemsArray.add(bestSchemeBestPriceBean);
                } else {
                    if (itemOccurrenceIndex >= 0) {
                        changeSelectedItemsArray.remove(itemOccurrenceIndex);
                    } else {
                        changeSelectedItemsArray.remove(bestSchemeBestPriceBean);
                    }
                    Log.e("delete1", itemOccurrenceIndex + "");
                }
            } else {
                // An entry already exists: it is overwritten in place, keeping its position in the
                // upload, or removed for flag 2.
                BestSchemeBestPriceBean bestSchemeBestPriceBean = new BestSchemeBestPriceBean();
                bestSchemeBestPriceBean.setItemID(itemID);
                bestSchemeBestPriceBean.setDistributorID(distID);
                bestSchemeBestPriceBean.setProductID(selectedProductID);
                bestSchemeBestPriceBean.setBenefitAmtWithQty(benefitAmt);
                String unitBenefitAmt;
                if(benefitAmt!=null && !benefitAmt.equals("null"))
                    unitBenefitAmt = Wrapper.decimalFormateAfterZero((Double.valueOf(benefitAmt) / Double.valueOf(productQty)) + "");
                else
                    unitBenefitAmt = benefitAmt;
                bestSchemeBestPriceBean.setBenefitAmt(unitBenefitAmt);
                if (flag != 2) {
                    changeSelectedItemsArray.set(itemOccurrenceIndex, bestSchemeBestPriceBean);
                } else {
                    if (itemOccurrenceIndex >= 0) {
                        changeSelectedItemsArray.remove(itemOccurrenceIndex);
                    } else {
                        changeSelectedItemsArray.remove(bestSchemeBestPriceBean);
                    }
                    Log.e("delete", itemOccurrenceIndex + "");
                }
            }
            Log.e("sadasdasda", itemOccurrenceIndex + "\n" + changeSelectedItemsArray);
        } else {
            Log.e("Search", "Searching the list:" + changeSelectedItemsArray);
        }
    }
}
