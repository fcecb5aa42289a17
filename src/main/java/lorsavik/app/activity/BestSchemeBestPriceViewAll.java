/*
 * Loads, from the ids and strings in the launching Intent, a paged list of mapped products, and
 * renders each row with a benefit amount and stock warnings. getData routes each answer by request
 * kind: 1 rebuilds the list, 2 appends a page, 3 opens the distributor chooser, 5 fills the search
 * results, and 6 or 7 reload the list. getObjectResponse handles kind 9, the posted change. The
 * row adapter writes the chosen row into selectedProductsArray, and convertJson turns it into the
 * body that changeProducts posts. showMapProductPopup stores its list, search box, no-data label
 * and distributor label in fields that the kind 5 answer and FiltersBaseAdapter later write to, so
 * those paths depend on the popup having been opened first.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.ChangeProductsBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.AsyncTaskServiceUploadObject;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DoubleRound;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

/**
 * Screen listing the products mapped to one product for best schemes. It also lets the user pick
 * one row to switch to, map another product, or unmap a row. Every request stores its kind in
 * apiFlag and queues it in sentFlags before it is sent. getData and getObjectResponse take the
 * kind of the request that answered from there.
 */
public class BestSchemeBestPriceViewAll extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter, AsyncTaskServiceUploadObject.NetworkGetter {

    /**
     * Application context taken in onCreate; showMapProductPopup inflates the popup layout with
     * it.
     */
    public Context context;
    /**
     * changeDistributorText is only assigned inside showMapProductPopup, and FiltersBaseAdapter
     * writes the chosen distributor name into it.
     */
    public TextView tvDistributorName, tvCancel, changeDistributorText, tvChange, tvAddMapping;

    public AppSharedPreferences mAppSharedPreferences;

    public RecyclerView recyclerView;
    public TextView tvNoData;
    /**
     * Replaced by a new adapter on every kind 1 answer; kind 2 answers only notify the adapter
     * already attached.
     */
    public DistributorsSearchRecyclerViewAdapter searchAdapterParties;
    /**
     * Rows of the mapped-product list, filled only by getJsonResults and shared by reference with
     * the RecyclerView adapter, so appending here and notifying is enough to show a new page.
     */
    public ArrayList<ProductsBean> allDistributorsList = new ArrayList<>();
    public TextView title;
    public ImageView back;
    /**
     * Kind of the request last sent, overwritten with the kind taken from sentFlags when an answer
     * arrives: 1 list, 2 next page, 3 distributors, 4 submit from popup, 5 search, 6 map, 7 unmap,
     * 9 change.
     */
    public int apiFlag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * dialog is the map-product popup and dialog1 the distributor chooser; a kind 6 answer
     * dismisses both if they exist.
     */
    public Dialog dialog, dialog1;
    public int pageCount;
    public ProgressBar loadingPb, loadingPbMore;
    /**
     * Static, so the picked search product outlives this activity and is seen by every instance;
     * the popup's cancel and distributor taps reset both to empty, and submit refuses an empty id.
     */
    public static String selectedProductID = "", productNAME = "";
    /**
     * Rebuilt as a new list on each kind 5 answer before getJsonResults1 appends to it, so results
     * never accumulate across searches.
     */
    public ArrayList<SearchProductsBean> names;
    /**
     * These three static widgets belong to the current map popup; showMapProductPopup assigns
     * them, and the search answer and distributor chooser update them.
     */
    public static ListView productList;
    public static EditText changeProductSearch;
    public static TextView changeDistNoData;
    public ProgressBar partyCodePb, searchPb;
    public String TAG = BestSchemeBestPriceViewAll.class.getSimpleName();
    /**
     * Id of the product whose mappings are shown; it goes into the list, map and unmap requests.
     */
    public int productID;
    /**
     * Holds at most one entry, because a row click clears it before adding; the Change button does
     * nothing while it is empty.
     */
    public ArrayList<ChangeProductsBean> selectedProductsArray = new ArrayList<>();
    /**
     * Page most recently requested; getDistributorsData resets it to 1 and the scroll listener
     * raises it by one before each next-page request.
     */
    public int partyPageCount = 1, flag;
    /**
     * jsonSelectedProducts is the request body written by convertJson and read by changeProducts;
     * unitRate is this product's unit rate from the Intent and the base of every row's benefit
     * amount.
     */
    public String jsonSelectedProducts = "", unitRate;
    /**
     * Static and set to 1 after a successful change; nothing in this class resets it.
     */
    public static int statusChangeFlag;
    /**
     * productName1 keeps the raw name for the map popup, productName the HTML-marked name, and
     * distributorResponse the cached kind 3 answer that later distributor taps reuse instead of
     * asking the server again.
     */
    public String productName1 = "", productName = "", productPackSize = "", productDistributor = "", distributorResponse = "";
    /**
     * An empty changeDistributorID means all distributors and chooses the general search URL;
     * oldProductID is appended to the submit URL and only ever reset to empty here.
     */
    public String changeDistributorID = "", oldProductID = "";
    public int backFlag = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_scheme_view_all);
        // Application context rather than the activity; dialogs are therefore built with the
        // activity itself elsewhere.
        context = getApplicationContext();
        initUI();

    }

    /**
     * Binds the views, reads the product from the Intent, shows its heading and starts the first
     * list request before wiring the buttons.
     */
    public void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText("Mappings for Best Schemes");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        loadingPbMore = (ProgressBar) findViewById(R.id.loadingPbMore);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        back = (ImageView) findViewById(R.id.back);
        tvChange = (TextView) findViewById(R.id.tvChange);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvDistributorName = (TextView) findViewById(R.id.tvDistributorName);
        tvAddMapping = (TextView) findViewById(R.id.tvAddMapping);

        pageCount = 1;
        Intent intent = getIntent();
        if (intent != null) {
            // The productID extra must be a decimal string; a missing or non-numeric value makes
            // Integer.valueOf throw and screen creation fails.
            productID = Integer.valueOf(intent.getStringExtra("productID"));
            productDistributor = intent.getStringExtra("productDistributor");
            unitRate = intent.getStringExtra("unitRate");
            productName1 = intent.getStringExtra("productName");
            productPackSize = intent.getStringExtra("productPackSize");
            String pStock = intent.getStringExtra("stock");
            // Markup built from stock, name and pack size; it is parsed as HTML when the heading
            // is set.
            productName = Wrapper.getProductNameColorSpanned(getApplicationContext(), pStock, intent.getStringExtra("productName"), intent.getStringExtra("productPackSize"));

        }

        // Heading text such as "Name Pack, Distributor", made by joining the parsed name with the
        // distributor from the Intent.
        tvDistributorName.setText(Html.fromHtml(productName) + ", " + productDistributor);

        // First load of the mapped list; its answer arrives in getData as kind 1.
        getDistributorsData(loadingPb);


        back.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvAddMapping.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports this screen under TAG and logs a VIEW_ITEM event with category
        // "screen", so returning from another screen counts again.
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
     * Starts a fresh load: page back to 1 and list emptied before the request, so the kind 1
     * answer rebuilds from nothing; offline it only shows a toast and queues nothing.
     */
    public void getDistributorsData(ProgressBar pb) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 1;
            partyPageCount = 1;
            // Needed because the kind 1 branch only parses rows while this list is empty; without
            // the clear a reload after mapping would keep stale rows.
            allDistributorsList.clear();
            // Example for retailer R, user U, product 42: BASEURL + "retailer/R" + path +
            // "?user_id=U&product_id=42&search_key=&page=1", with an empty search key.
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getAllMatchedBestSchemeProducts + "?user_id="
                    + mAppSharedPreferences.getUserID() + "&product_id=" + productID + "&search_key=" + "&page=1";
            Log.e("url", url);
            new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), url, null, "", pb).execute();
            // Queued after execute so the kind is waiting when the answer is routed.
            sentFlags.add(apiFlag);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as getDistributorsData but for the given page and without clearing, so the kind
     * 2 answer appends to the rows already shown.
     */
    public void getMoreData(ProgressBar pb, int page) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 2;
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getAllMatchedBestSchemeProducts + "?user_id="
                    + mAppSharedPreferences.getUserID() + "&product_id=" + productID + "&search_key=" + "&page=" + page;
            Log.e("url", url);
            new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), url, null, "", pb).execute();
            sentFlags.add(apiFlag);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvChange:
                // With no row picked the Change tap is ignored and no request is queued.
                if (selectedProductsArray.size() > 0) {
                    // Must come first: changeProducts sends whatever jsonSelectedProducts holds at
                    // that moment.
                    convertJson();
                    changeProducts(loadingPb);
                }
                break;
            case R.id.tvAddMapping:
                // Opens the search popup seeded from the raw product name and pack size.
                showMapProductPopup(productName1, productPackSize);
                break;

        }
    }

    @Override
    public void getData(String response) {
        // The kind is taken before the null check, so a failed request still leaves the queue and
        // later answers stay matched to their own kinds.
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        Log.e("response - ", "" + response);
        if (response != null) {
            try {
                if (apiFlag == 1) {

                    JSONObject mainObj;
                    mainObj = new JSONObject(response);
                    // The server's status is compared as the text "true"; any other value shows
                    // the server message instead.
                    if (mainObj.getString("status").equals("true")) {
                        JSONArray dataArray = mainObj.getJSONArray("data");
                        // Only the first element of "data" is read; its "mapped_products" array
                        // holds the rows.
                        JSONArray mappedArray = dataArray.getJSONObject(0).getJSONArray("mapped_products");
                        // Normally true because getDistributorsData cleared the list; if rows are
                        // already present, this answer adds nothing.
                        if (allDistributorsList.size() == 0) {
                            for (int i = 0; i < mappedArray.length(); i++) {
                                JSONObject row = mappedArray.getJSONObject(i);
                                getJsonResults(row);
                            }
                        }
                        if (allDistributorsList.size() >= 1) {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A grid with one column lays rows out as a single list, and since
                            // GridLayoutManager extends LinearLayoutManager the cast in the scroll
                            // listener works.
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            searchAdapterParties = new DistributorsSearchRecyclerViewAdapter(BestSchemeBestPriceViewAll.this, allDistributorsList);
                            recyclerView.setAdapter(searchAdapterParties);
                            // Each reload attaches a new listener, so old ones are removed first;
                            // otherwise one scroll would trigger several page requests.
                            recyclerView.clearOnScrollListeners();
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                                            .getLayoutManager();

                                    // Paging starts only once the list is at least one page long;
                                    // with a page limit of 20 and 15 rows, scrolling never asks
                                    // for page 2.
                                    if (allDistributorsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                                        //check for scroll down
                                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allDistributorsList.size() - 1) {
                                            if (dy > 0) {
                                                partyPageCount++;
                                                getMoreData(loadingPbMore, partyPageCount);
                                            }
                                        }
                                    }
                                }
                            });

                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), mainObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } else if (apiFlag == 2) {
                    JSONObject mainObj;
                    mainObj = new JSONObject(response);
                    if (mainObj.getString("status").equals("true")) {
                        JSONArray dataArray = mainObj.getJSONArray("data");
                        JSONArray mappedArray = dataArray.getJSONObject(0).getJSONArray("mapped_products");
                        for (int i = 0; i < mappedArray.length(); i++) {
                            JSONObject row = mappedArray.getJSONObject(i);
                            getJsonResults(row);

                        }
                        if (allDistributorsList != null && allDistributorsList.size() > 0) {
                            searchAdapterParties.notifyDataSetChanged();
                        }

                    }

                } else if (apiFlag == 3) {
                    // Cached before the chooser opens so later taps on the distributor label reuse
                    // it.
                    distributorResponse = response;
                    loadDistributorsData(response);
                } else if (apiFlag == 5) {
                    JSONArray jsonArray = new JSONArray(response);
                    if (changeProductSearch != null) {
                        // Keeps the cursor at the end of the search text while results are
                        // replaced.
                        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                    }
                    names = new ArrayList<>();

                    // An empty array shows the no-data label and hides the list; otherwise the
                    // list is shown before it is filled.
                    if (jsonArray.length() == 0) {
                        changeDistNoData.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);
                    } else {
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        getJsonResults1(row);
                        Log.e("sakbasjfasfajsfjas1", "lasddsjbajbf");
                    }

                    // A new adapter per search, so the highlighted row from an earlier search is
                    // dropped.
                    MapDistProductSearchAdapter mAdapter = new MapDistProductSearchAdapter(BestSchemeBestPriceViewAll.this, names);
                    productList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else if (apiFlag == 6 || apiFlag == 7) {
                    // only a new mapping closes the popups; both reload the list
                    if (apiFlag == 6) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                    }
                    // Reloads from page 1 so the list reflects the new or removed mapping.
                    getDistributorsData(loadingPb);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ", "" + e.getMessage());
            }
        }
    }

    /**
     * Turns one search result into a SearchProductsBean; every key is read with getString, so a
     * single missing key throws, is logged, and that product is left out, because the add is the
     * last step.
     */
    public void getJsonResults1(JSONObject row) {
        try {
            // Read only for the log line, yet a row without "value" is still skipped.
            String value = row.getString("value");
            SearchProductsBean avBean = new SearchProductsBean();
            avBean.setProductName(row.getString("name"));
            avBean.setID(row.getString("id"));
            avBean.setPackSize(row.getString("pack_size"));
            avBean.setDistributor(row.getString("distributor"));
            avBean.setOffer(row.getString("offer"));
            avBean.setMRP(row.getString("mrp"));
            avBean.setRate(row.getString("rate"));
            avBean.setMFR(row.getString("manufacturer"));
            avBean.setDistributorCity(row.getString("dist_city"));
            avBean.setProductStock(row.getString("stock"));
            avBean.setStockDisplay(row.getString("display_stock"));
            Log.d("value", value);
            names.add(avBean);

        } catch (Exception e) {
            Log.e("data parsing", "" + e.getMessage());

        }
    }

    /**
     * Parses one mapped row with optString, which gives an empty string for missing keys; free_qty
     * alone uses getString, so a row lacking it throws and is not added.
     */
    public void getJsonResults(JSONObject row) {
        try {
            ProductsBean bean = new ProductsBean();
            bean.setID(row.optString("id"));
            bean.setProductID(row.optString("product_id"));
            bean.setProductName(row.optString("product_name"));
            bean.setPackSize(row.optString("pack"));
            bean.setDistributor(row.optString("distributor_name"));
            bean.setDistributorID(row.optString("distributor_id"));
            bean.setQty(row.optString("quantity"));
            // Joined as "location, city"; if both are missing the text is just ", ".
            bean.setLocation(row.optString("dist_location") + ", " + row.optString("dist_city"));
            bean.setMFR(row.optString("manufacturer"));
            bean.setOffer(row.optString("offer"));
            bean.setPTR(row.optString("ptr"));
            bean.setMRP(row.optString("mrp"));
            bean.setStock(row.optString("stock"));
            bean.setFreeQty(row.getString("free_qty"));
            bean.setRate(row.optString("rate"));
            bean.setTotal(row.optString("total"));
            bean.setStockDisplay(row.optString("display_stock"));
            bean.setOwnerNumber(row.optString("owner_mobile"));
            bean.setPrimaryNumber(row.optString("primary_contact"));
            bean.setOtherNumbers(row.optString("additional_phones"));
            bean.setShowDialIcon(row.optString("show_dist_phone"));
            bean.setBenefitAmount(row.optString("benefit_amt"));
            bean.setMappedProductName(row.optString("mapped_name"));
            bean.setUnitRate(row.optString("unit_rate"));
            bean.setMappingType(row.optString("mapping_type"));


            // Only reached after every field is set, so a failed row never half-enters the list.
            allDistributorsList.add(bean);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a full-screen distributor chooser from the kind 3 answer, with an "All" row first;
     * the dialog is shown even if parsing fails, and the list is then left empty.
     */
    public void loadDistributorsData(String response) {
        dialog1 = new Dialog(BestSchemeBestPriceViewAll.this);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1 = new Dialog(BestSchemeBestPriceViewAll.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);
        TextView alertTitle = (TextView) dialog1.findViewById(R.id.alertTitle);

        ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        TextView noDistributors = (TextView) dialog1.findViewById(R.id.noDistributors);
        alertTitle.setText("Connected Distributors");
        ListView list = (ListView) dialog1.findViewById(R.id.list);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray distArray = obj.getJSONArray("distributors");
            Log.e("Distributors array ", distArray.toString());
            // An empty "distributors" array shows the no-distributors text and fills no list.
            if (distArray.length() == 0) {
                noDistributors.setVisibility(View.VISIBLE);
            } else {
                noDistributors.setVisibility(View.GONE);
                ArrayList<DistributorBean> listDistributors = new ArrayList<DistributorBean>();
                // The "All" row has an empty id; picking it makes the next search cover every
                // distributor.
                DistributorBean dBean = new DistributorBean();
                dBean.setDistributorName("All");
                dBean.setDistributorCity("");
                dBean.setDistributorLocation("");
                dBean.setDistributorID("");
                listDistributors.add(dBean);
                for (int i = 0; i < distArray.length(); i++) {
                    JSONObject objects = distArray.getJSONObject(i);
                    DistributorBean bean = new DistributorBean();
                    bean.setDistributorName(objects.getString("dist_fullname"));
                    bean.setDistributorCity(objects.getString("city"));
                    bean.setDistributorLocation(objects.getString("location"));
                    bean.setDistributorID(objects.getString("distributor_id"));
                    // Server rows get ids 0, 1, 2 in answer order; the "All" row gets none.
                    bean.setID(i);
                    listDistributors.add(bean);
                }

                FiltersBaseAdapter fAdapter = new FiltersBaseAdapter(BestSchemeBestPriceViewAll.this, listDistributors);
                list.setAdapter(fAdapter);
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }

        dialog1.show();
    }

    /**
     * Answer of the upload task; only kind 9 is acted on, and other kinds just leave the queue.
     */
    @Override
    public void getObjectResponse(String response) {
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        Log.e("response - ", response);
        if (response != null) {
            try {
                if (apiFlag == 9) {
                    JSONObject mainObj;
                    mainObj = new JSONObject(response);
                    // On success the server message is shown and the screen closes with
                    // statusChangeFlag at 1; on failure the message is shown and the screen stays
                    // open.
                    if (mainObj.getString("status").equals("true")) {
                        Toast.makeText(getApplicationContext(), mainObj.getString("message"), Toast.LENGTH_SHORT).show();
                        statusChangeFlag = 1;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), mainObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ", "" + e.getMessage());
            }
        }
    }

    /**
     * Serialises selectedProductsArray as a JSON array with one object per element; the TypeToken
     * gives Gson the element type of the generic list.
     */
    public void convertJson() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ChangeProductsBean>>() {
        }.getType();
        jsonSelectedProducts = gson.toJson(selectedProductsArray, type);
        System.out.println("Gson:" + jsonSelectedProducts);
    }

    /**
     * Binds the mapped rows and turns a radio tap into the single entry of selectedProductsArray;
     * the rows also offer unmap and remap actions.
     */
    public class DistributorsSearchRecyclerViewAdapter extends RecyclerView.Adapter<DistributorsSearchRecyclerViewAdapter.MyViewHolder> {

        public ArrayList<ProductsBean> originalList;
        public Activity fragmentActivity;
        public String productName = "";
        /**
         * Adapter position of the row whose radio is checked, or -1 for none; binding checks only
         * that row.
         */
        private int selectedPosition = -1;

        public DistributorsSearchRecyclerViewAdapter(Activity fragmentActivity, ArrayList<ProductsBean> patientList) {
            this.originalList = patientList;
            this.fragmentActivity = fragmentActivity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // create a new view
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_schemes_all_items_adapter, parent, false);
            final MyViewHolder vh = new MyViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ProductsBean bean = originalList.get(position);

            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, bean.getStock(), bean.getStockDisplay());
            // Shows the formatted quantity; this text is parsed back as a number by the stock
            // check below.
            holder.tvQty.setText(Wrapper.decimalFormat(bean.getQty()));
            productName = Wrapper.getProductNameColorSpanned(getApplicationContext(), bean.getStock(), bean.getMappedProductName(), bean.getPackSize());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.mappedProductName.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.mappedProductName.setText(Html.fromHtml(productName));
            }
            // Free quantity written as "0", "0.0", "0.00" or empty hides the plus sign and the
            // free-quantity box.
            if (bean.getFreeQty().equals("0") || bean.getFreeQty().equals("0.0") || bean.getFreeQty().equals("0.00") || bean.getFreeQty().equals("")) {
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                holder.tvFreeQty.setBackgroundResource(0);
            } else {
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(bean.getFreeQty());
            }
            String bAmount;
            // Benefit = (this product's unit rate - row unit rate) x row quantity; for example
            // 10.5 - 9.0 = 1.5, and with quantity 4 the result is 6.0, which is then formatted
            // twice. It is left blank when either rate or the quantity is missing.
            if (unitRate != null && !bean.getUnitRate().equals("") && !bean.getQty().equals("")) {
                Log.e("adada", "-" + bean.getQty());
                double unitPriceDiff = Double.valueOf(unitRate) - Double.valueOf(bean.getUnitRate());
                bAmount = Wrapper.decimalFormateAfterZero(String.valueOf((Double.valueOf(bean.getQty()) * unitPriceDiff)));
                holder.benefitAmount.setText(Wrapper.decimalFormat(String.valueOf(bAmount)));
            } else {
                holder.benefitAmount.setText("");
            }
            // Shortens "Pharmaceutical" to "Pharma" before camel-casing the distributor name.
            if (bean.getDistributor().contains("Pharmaceutical")) {
                holder.tvDistributor.setText(TextString.toCamelCase(bean.getDistributor().replace("Pharmaceutical", "Pharma")));
            } else {
                holder.tvDistributor.setText(TextString.toCamelCase(bean.getDistributor()));
            }

            DoubleRound dr = new DoubleRound();
            holder.unitRate.setText(bean.getUnitRate());
            holder.tvRate.setText(bean.getRate());
            holder.tvOFFER.setText(bean.getOffer());

            // The offer is hidden for "--", empty or "null"; INVISIBLE keeps its space so columns
            // stay aligned.
            if (bean.getOffer().equals("--") || bean.getOffer().equals("") || bean.getOffer().equals("null")) {
                holder.tvOFFER.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOFFER.setVisibility(View.VISIBLE);
                holder.tvOFFER.setText(bean.getOffer());
            }

            // Stock of zero always marks the quantity as an error. Otherwise the error style shows
            // when stock is below quantity plus free quantity, or when quantity is zero: stock 10
            // with quantity 8 and free 3 gives 11 > 10, which is an error.
            if (Double.valueOf(bean.getStock()) != 0) {
                if (Double.valueOf(bean.getStock()) < (Double.valueOf(holder.tvQty.getText().toString()) + Double.valueOf(bean.getFreeQty())) ||
                        Double.valueOf(holder.tvQty.getText().toString()) == 0) {
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                } else {
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
            }

            // The dial icon needs at least one number that is neither empty nor "null", and also
            // the show flag "1".
            if (((!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals("")) ||
                    (!bean.getOtherNumbers().equals("null") && !bean.getOtherNumbers().equals("")) ||
                    (!bean.getOwnerNumber().equals("null") && !bean.getOwnerNumber().equals(""))) && bean.getShowDialIcon().equals("1")) {
                holder.dial.setVisibility(View.VISIBLE);
            } else {
                holder.dial.setVisibility(View.GONE);
            }

            // Set on every bind so a recycled view never keeps the check of the row it showed
            // before.
            holder.select.setChecked(position == selectedPosition);
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time.
                    ProductsBean bean = originalList.get(position);
                    ChangeProductsBean pBean = new ChangeProductsBean();
                    pBean.setId(bean.getID());
                    pBean.setProduct_id(bean.getProductID());
                    pBean.setBenefit_amount(bean.getBenefitAmount());
                    Log.e("adasdasd", "" + holder.select.isChecked());
                    // Clearing first keeps the list to one entry, and notifyDataSetChanged rebinds
                    // so the previous row loses its check.
                    selectedProductsArray.clear();
                    selectedPosition = holder.select.isChecked() ? position : -1;
                    DistributorsSearchRecyclerViewAdapter.this.notifyDataSetChanged();
                    if (holder.select.isChecked()) {
                        holder.select.setChecked(true);
                        selectedProductsArray.add(pBean);
                    } else {
                        holder.select.setChecked(false);
                        selectedProductsArray.remove(pBean);
                    }
                }
            });


            // Unmap is offered only on rows whose mapping_type is "1".
            if (bean.getMappingType().equals("1")) {
                holder.unMapLyt.setVisibility(View.VISIBLE);
            } else {
                holder.unMapLyt.setVisibility(View.GONE);
            }

            // Sends kind 7 with user, this product and the row's product as base_product_id; the
            // answer reloads the list.
            holder.unMapLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = originalList.get(position);
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        apiFlag = 7;
                        String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.unMapProductUrl;
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("product_id", productID + "")
                                .appendQueryParameter("base_product_id", bean.getProductID());
                        Log.e("url", url + builder);
                        new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), url, builder, "", loadingPb).execute();
                        sentFlags.add(apiFlag);

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.reMapLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = originalList.get(position);
                    // Opens the same search popup as the Add Mapping button, for this screen's
                    // product.
                    showMapProductPopup(productName1, productPackSize);
                }
            });

        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }




        /**
         * Looks up the row views once per holder so binding does not search the layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvID, tvProductName, tvPackSize, tvDistributor, tvQty, tvFreeQty, tvOFFERName, mappedProductName;
            public TextView stock, unitRate, benefitAmount, tvRate, tvOFFER, tvPlus;
            public LinearLayout lyt, distributorLyt, qtyLyt;
            public LinearLayout qtyLyt1, freeQtyLyt, unMapLyt, reMapLyt;
            public RelativeLayout detailLyt;
            public ImageView tvDelete, dial;
            public RadioButton select;

            public MyViewHolder(View view) {
                super(view);
                tvProductName = (TextView) view.findViewById(R.id.productName);
                tvDistributor = (TextView) view.findViewById(R.id.distributor);
                tvQty = (TextView) view.findViewById(R.id.qty2);
                tvFreeQty = (TextView) view.findViewById(R.id.qty3);
                tvDelete = (ImageView) view.findViewById(R.id.remove);
                unitRate = (TextView) view.findViewById(R.id.unitRate);
                tvRate = (TextView) view.findViewById(R.id.rate);
                benefitAmount = (TextView) view.findViewById(R.id.benefitAmount);
                tvOFFER = (TextView) view.findViewById(R.id.offer);
                tvPlus = (TextView) view.findViewById(R.id.plus);
                freeQtyLyt = (LinearLayout) view.findViewById(R.id.freeQtyLyt);
                stock = (TextView) view.findViewById(R.id.stock);
                dial = (ImageView) view.findViewById(R.id.dial);
                distributorLyt = (LinearLayout) view.findViewById(R.id.distributorLyt);
                qtyLyt = (LinearLayout) view.findViewById(R.id.qtyLyt);
                qtyLyt1 = (LinearLayout) view.findViewById(R.id.qtyLyt1);
                select = (RadioButton) view.findViewById(R.id.select);
                mappedProductName = (TextView) view.findViewById(R.id.mappedProductName);
                unMapLyt = (LinearLayout) view.findViewById(R.id.unMapLyt);
                reMapLyt = (LinearLayout) view.findViewById(R.id.reMapLyt);
            }
        }
    }

    /**
     * Rows of the distributor chooser; tapping one sets the distributor filter, closes the chooser
     * and reruns the product search.
     */
    public class FiltersBaseAdapter extends BaseAdapter {

        public List<DistributorBean> listDistributors = null;
        public String check;
        public boolean[] checkBoxState;
        public Context fragmentActivity;
        public LayoutInflater inflater;

        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;
        }

        public FiltersBaseAdapter(Context fragmentActivity,
                                  ArrayList<DistributorBean> list) {
            checkBoxState = new boolean[list.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = list;
            inflater = LayoutInflater.from(fragmentActivity);
        }

        @Override
        public int getCount() {
            return listDistributors.size();
        }

        /**
         * Rows are read straight from listDistributors, so getItem and getItemId are not used in
         * this file.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;


            // Inflates once per recycled view and keeps the looked-up views in the tag for later
            // reuse.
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

            DistributorBean bean = listDistributors.get(position);
            holder.tvName.setText(bean.getDistributorName());
            holder.tvCity.setText(bean.getDistributorLocation() + ", " + bean.getDistributorCity());

            if (bean.getDistributorName().equals("All")) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            }

            // The listener reads the bean again by the captured position, so a recycled view acts
            // on the row it now shows.
            holder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributorBean bean = listDistributors.get(position);
                    changeDistributorID = String.valueOf(bean.getDistributorID());
                    changeDistributorText.setText(bean.getDistributorName());
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }

                    if (bean.getDistributorName().equals("All")) {
                        // The "All" row also sends an empty id, and it is cleared here after the
                        // label is set.
                        changeDistributorID = "";
                    }
                    // Searches with the current text even if it is shorter than three characters,
                    // unlike the text watcher.
                    searchProductsAPI(loadingPb, changeProductSearch);
                }
            });


            return convertView;
        }


    }

    /**
     * Opens the map popup for this product. It resets the distributor to All and the scheme filter
     * to all schemes, keeps the stored stock filter, seeds the search with the name's first word
     * and searches at once. Typing, filter changes and distributor picks then rerun
     * searchProductsAPI.
     */
    public void showMapProductPopup(String name, String size) {
        dialog = new Dialog(context);
        dialog = new Dialog(BestSchemeBestPriceViewAll.this, R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popup = LayoutInflater.from(context).inflate(R.layout.distributor_change_popup, null);
        dialog.setCancelable(true);

        TextView removeTitle = (TextView) popup.findViewById(R.id.removeTitle);
        TextView hint = (TextView) popup.findViewById(R.id.hint);
        removeTitle.setText("Mapping Product");
        // The size is dropped when it is the literal text "null"; the name goes through
        // Html.fromHtml so markup does not show.
        hint.setText("Mapping For \n" + Html.fromHtml(name + " ") + (size.equals("null") ? "" : " " + size));

        TextView cancel = (TextView) popup
                .findViewById(R.id.cancel);
        TextView submit = (TextView) popup
                .findViewById(R.id.submit);
        productList = (ListView) popup.findViewById(R.id.list);
        changeProductSearch = (EditText) popup.findViewById(R.id.productSearch);
        // Local bar used by the initial search, the text watcher and filter clearing; it is not
        // the activity's searchPb field.
        ProgressBar searchPb = (ProgressBar) popup.findViewById(R.id.searchPb1);
        final TextView searchProductIcon = (TextView) popup.findViewById(R.id.searchProductIcon);
        final TextView closeProductIcon = (TextView) popup.findViewById(R.id.closeProductIcon);
        changeDistributorText = (TextView) popup.findViewById(R.id.distributor);
        ImageView filters = (ImageView) popup.findViewById(R.id.filters);
        changeDistNoData = (TextView) popup.findViewById(R.id.noData);
        final RelativeLayout tvFiltersLyt = (RelativeLayout) popup.findViewById(R.id.tvFiltersLyt);
        final RelativeLayout tvFiltersLyt1 = (RelativeLayout) popup.findViewById(R.id.tvFiltersLyt1);
        RadioGroup stockRadioGroup = (RadioGroup) popup.findViewById(R.id.stockRadioGroup);
        RadioGroup schemeRadioGroup = (RadioGroup) popup.findViewById(R.id.schemeRadioGroup);
        TextView filtersClear = (TextView) popup.findViewById(R.id.filtersClear);
        TextView filtersApply = (TextView) popup.findViewById(R.id.filtersApply);
        final TextView filterSelected = (TextView) popup.findViewById(R.id.filterSelected);
        final RadioButton inStock = (RadioButton) popup.findViewById(R.id.inStock);
        final RadioButton allStock = (RadioButton) popup.findViewById(R.id.allStock);
        // schemeOnly is a CheckBox in distributor_change_popup; only CompoundButton members are used.
        final CompoundButton schemeOnly = (CompoundButton) popup.findViewById(R.id.schemeOnly);
        final RadioButton schemeAll = (RadioButton) popup.findViewById(R.id.schemeAll);
        // This local bar covers the submit and radio-filter requests, while the distributor
        // chooser's search still uses the activity's bar.
        final ProgressBar loadingPb = (ProgressBar) popup.findViewById(R.id.loadingPb);
        changeDistributorText.setText("All");
        // Each opening resets the stored scheme filter to all schemes, which becomes scheme_flag 0
        // in the search.
        mAppSharedPreferences.setSearchAllScheme(true);
        // The stored stock choice decides which radio starts checked and whether the filter
        // indicator shows.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
        }
        // Seeds the search with the first word and a space: "Crocin 500 Tab" becomes "Crocin ". It
        // is set before the watcher exists, so it fires no search of its own.
        changeProductSearch.setText(name.trim().split(" ", 2)[0] + " ");
        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
        KeyBoard.showKeyboard(getApplicationContext(), changeProductSearch);
        // The first search runs whatever the seed's length, so even a short name gives results.
        searchProductsAPI(searchPb, changeProductSearch);

        changeProductSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters search on every change, one or two only swap the icons,
                // and empty text hides both the list and the no-data label.
                if (changeProductSearch.getText().toString().length() > 2) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                    searchProductsAPI(searchPb, changeProductSearch);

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

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    // Cancel forgets the picked product, distributor and old product id before
                    // closing.
                    case R.id.cancel:
                        selectedProductID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        oldProductID = "";
                        dialog.dismiss();
                        break;

                    case R.id.submit:

                        // Submit needs a product picked from the results; it then sends kind 4 to
                        // the change URL ending in oldProductID.
                        if (selectedProductID.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
                        } else {
                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                apiFlag = 4;
                                String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.changeCartProduct + oldProductID;
                                Uri.Builder builder = new Uri.Builder()
                                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("product_id", selectedProductID);
                                Log.e("url", url + builder);
                                new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), url, builder, "", loadingPb).execute();
                                sentFlags.add(apiFlag);

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                            }
                        }


                        break;

                    case R.id.closeProductIcon:
                        // Emptying the text also runs the watcher's empty branch, which hides the
                        // results too.
                        changeProductSearch.setText("");
                        searchProductIcon.setVisibility(View.VISIBLE);
                        closeProductIcon.setVisibility(View.GONE);
                        changeDistNoData.setVisibility(View.GONE);
                        productList.setVisibility(View.GONE);
                        break;
                    case R.id.distributor:
                        productNAME = "";
                        selectedProductID = "";
                        // Uses the cached distributor answer when there is one; otherwise it asks
                        // the server, and the kind 3 answer opens the chooser.
                        if (!distributorResponse.equals("")) {
                            loadDistributorsData(distributorResponse);
                        } else {
                            getConnectedDistributorList(loadingPb);

                        }
                        break;
                    case R.id.filters:
                        tvFiltersLyt.setVisibility(View.VISIBLE);
                        tvFiltersLyt1.setVisibility(View.VISIBLE);
                        // Hides the keyboard so the filter overlay is not covered.
                        CommonUtil.hideKeyboard(getApplicationContext(), v);
                        break;
                    case R.id.filtersClear:
                        tvFiltersLyt.setVisibility(View.GONE);
                        tvFiltersLyt1.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.GONE);

                        // Resets the stock and scheme choices through CommonUtil and searches
                        // again only when there are three or more characters.
                        CommonUtil.clearProductSearchFilers(mAppSharedPreferences, inStock, allStock, schemeAll, schemeOnly);
                        if (changeProductSearch.getText().toString().length() > 2) {
                            searchProductsAPI(searchPb, changeProductSearch);
                        }

                        break;
                    case R.id.filtersApply:
                        // Apply only closes the outer overlay; the radio listeners have already
                        // stored each choice and searched.
                        tvFiltersLyt.setVisibility(View.GONE);
                        break;
                }
            }
        };

        submit.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        filtersClear.setOnClickListener(onClickListener);
        filtersApply.setOnClickListener(onClickListener);
        filters.setOnClickListener(onClickListener);
        closeProductIcon.setOnClickListener(onClickListener);
        changeDistributorText.setOnClickListener(onClickListener);

        // The popup view becomes the dialog content only now, after every listener on it is set.
        dialog.setContentView(popup);
        dialog.show();

        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the outer overlay hides it; returning false lets the touch go on to
                // other handlers.
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        // consume touches so they do not reach the dismissing background
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Stores the stock choice that becomes no_stock_flag (1 for all stock) and searches again
        // when the text has three or more characters.
        stockRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvFiltersLyt.setVisibility(View.GONE);
                if (allStock.isChecked()) {
                    mAppSharedPreferences.setAllStock(true);
                } else {
                    mAppSharedPreferences.setAllStock(false);
                }

                if (changeProductSearch.getText().toString().length() > 2) {
                    searchProductsAPI(loadingPb, changeProductSearch);
                }
                // The indicator shows for all stock, and hides only when both choices are back at
                // in-stock and all schemes.
                if (allStock.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else {
                    if (inStock.isChecked() && schemeAll.isChecked()) {
                        filterSelected.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Stores the scheme choice that becomes scheme_flag (0 for all schemes, 1 otherwise) and
        // searches again under the same three-character rule.
        schemeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvFiltersLyt.setVisibility(View.GONE);
                if (schemeAll.isChecked()) {
                    mAppSharedPreferences.setSearchAllScheme(true);
                } else {
                    mAppSharedPreferences.setSearchAllScheme(false);
                }

                if (changeProductSearch.getText().toString().length() > 2) {
                    searchProductsAPI(loadingPb, changeProductSearch);
                }
                // The indicator follows the scheme-only box and hides only when in-stock and all
                // schemes are both selected.
                if (schemeOnly.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else {
                    if (inStock.isChecked() && schemeAll.isChecked()) {
                        filterSelected.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Rows of the product search; tapping a row picks it, highlights it and at once sends kind 6
     * to map it to this screen's product.
     */
    public class MapDistProductSearchAdapter extends BaseAdapter {
        private ArrayList<SearchProductsBean> originalList;
        public LayoutInflater inflater;
        public String productName = "";
        public Activity fragmentActivity;
        public EditText productAutoComplete;
        public int placeSearchAdapter;

        public MapDistProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> list) {
            this.fragmentActivity = fragmentActivity;
            this.originalList = list;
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

        private static final int MAX_RESULTS = 10;

        /**
         * Row highlighted as picked, -1 for none; a new adapter from the next search starts again
         * at -1.
         */
        public int lastSelectedPosition = -1;
        private RadioButton lastCheckedRB = null;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Views are inflated once and reused; the per-row lookups below run on every bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) fragmentActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.change_dist_product_search_adapter, parent, false);
            }
            SearchProductsBean bean = originalList.get(position);
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, bean.getProductStock(), bean.getProductName(), bean.getPackSize());


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }
            TextView tvOFFER = (TextView) convertView.findViewById(R.id.offer);
            TextView tvMFR = (TextView) convertView.findViewById(R.id.mfr);
            TextView tvRate = (TextView) convertView.findViewById(R.id.rate);
            TextView tvMRP = (TextView) convertView.findViewById(R.id.mrp);
            TextView tvStock = (TextView) convertView.findViewById(R.id.stock);
            RelativeLayout lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
            LinearLayout add_pdct = (LinearLayout) convertView.findViewById(R.id.add_pdct);
            TextView outOfStock = (TextView) convertView.findViewById(R.id.outOfStock);

            Log.e("offer -- ", originalList.get(position).getOffer());
            Log.e("MFR -- ", originalList.get(position).getMFR());
            tvMFR.setText(TextString.toCamelCase(originalList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(fragmentActivity, tvStock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());
            // Text "null" for the MRP or the rate is shown as blank.
            if (originalList.get(position).getMRP().equals("null")) {
                tvMRP.setText("");
            } else {
                tvMRP.setText(originalList.get(position).getMRP());
            }
            if (originalList.get(position).getRate().equals("null")) {
                tvRate.setText("");
            } else {
                tvRate.setText(originalList.get(position).getRate());
            }

            // An offer of "--" hides the text and keeps its space.
            if (originalList.get(position).getOffer().equals("--")) {
                tvOFFER.setVisibility(View.INVISIBLE);
                tvOFFER.setText("");
            } else {
                tvOFFER.setVisibility(View.VISIBLE);
                tvOFFER.setText(originalList.get(position).getOffer());
            }
            ((TextView) convertView.findViewById(R.id.distributor)).setText(originalList.get(position).getDistributor().contains("Pharmaceutical") ? TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma") : TextString.toCamelCase(originalList.get(position).getDistributor()));

            // Only the picked row gets the highlight colour; all other rows are set back to white
            // so recycled views are correct.
            lyt.setBackgroundColor(lastSelectedPosition == position ? fragmentActivity.getResources().getColor(R.color.previous_order_bg) : fragmentActivity.getResources().getColor(R.color.white));
            lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "click");
                    selectedProductID = originalList.get(position).getID();
                    CommonUtil.hideKeyboard(fragmentActivity, v);
                    lastSelectedPosition = position;
                    // Rebinds every row so the highlight moves to the tapped one.
                    MapDistProductSearchAdapter.this.notifyDataSetChanged();
                    // A server row with an empty id is refused before any request is sent.
                    if (selectedProductID.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                            // Sends product_id as this screen's product and base_product_id as the
                            // picked one; the kind 6 answer closes both popups and reloads the
                            // list.
                            apiFlag = 6;
                            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.mapProductUrl;
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("product_id", productID + "")
                                    .appendQueryParameter("base_product_id", selectedProductID);
                            Log.e("url", url + builder);
                            new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), url, builder, "", loadingPb).execute();
                            sentFlags.add(apiFlag);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return convertView;
        }


    }

    /**
     * Searches with the given text and the stored filters, for example all stock and all schemes
     * give no_stock_flag=1 and scheme_flag=0. The URL depends on changeDistributorID, and the kind
     * 5 answer fills the popup list.
     */
    public void searchProductsAPI(ProgressBar pb, EditText productSearch) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 5;
            String formatString;
            // An empty distributor id uses the general search; otherwise the distributor search
            // with distributor_ids is used.
            if (changeDistributorID.equals("")) {
                formatString = Common.BASEURL + Common.NewOrder_Product_Search_URL;

                formatString = CommonUtil.addApiConditions(mAppSharedPreferences, formatString);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("term", productSearch.getText().toString())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("no_stock_flag", (mAppSharedPreferences.getAllStock() ? "1" : "0"))
                        .appendQueryParameter("scheme_flag", (mAppSharedPreferences.getSearchAllScheme() ? "0" : "1"));
                Log.e("url", formatString + builder);
                new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), formatString, builder, "", pb).execute();
                sentFlags.add(apiFlag);
            } else {

                formatString = Common.BASEURL + Common.PRODUCT_SEARCH_BYDISTRIBUTORURL;
                formatString = CommonUtil.addApiConditions(mAppSharedPreferences, formatString);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("term", productSearch.getText().toString())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("distributor_ids", changeDistributorID)
                        .appendQueryParameter("no_stock_flag", (mAppSharedPreferences.getAllStock() ? "1" : "0"))
                        .appendQueryParameter("scheme_flag", (mAppSharedPreferences.getSearchAllScheme() ? "0" : "1"));
                Log.e("url", formatString + builder);
                new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), formatString, builder, "", pb).execute();
                sentFlags.add(apiFlag);
            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the retailer's connected distributors; the kind 3 answer caches the response and
     * opens the chooser.
     */
    public void getConnectedDistributorList(ProgressBar pb) {
        apiFlag = 3;
        String formatString = Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL;

        formatString = CommonUtil.addApiConditions(mAppSharedPreferences, formatString);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
        Log.e("url ", formatString + builder);
        new AsyncTaskService(BestSchemeBestPriceViewAll.this, getApplicationContext(), formatString, builder, "", pb).execute();
        sentFlags.add(apiFlag);
    }

    /**
     * Posts jsonSelectedProducts through the upload task as kind 9; its answer goes to
     * getObjectResponse, which closes the screen on success.
     */
    public void changeProducts(ProgressBar pb) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 9;
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.changeAllMatchedBestSchemeProducts + "?user_id="
                    + mAppSharedPreferences.getUserID();
            Log.e("url", url);
            new AsyncTaskServiceUploadObject(BestSchemeBestPriceViewAll.this, getApplicationContext(), url, jsonSelectedProducts, pb).execute();
            sentFlags.add(apiFlag);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

}
