/*
 * Lists the companies one distributor carries, each expandable into its products, and switches to
 * a flat product result list while the product search box has text. Five request methods set
 * apiFlag to 1 to 5 and queue that flag: first and later pages of product search, first and later
 * pages of the company list, and one company's products. getData takes the oldest queued flag to
 * decide how to parse the JSON and which list, adapter and RecyclerView to refresh. Text watchers,
 * the filter panel and the close icons restart page one of whichever list is showing, and scroll
 * listeners installed on first-page answers ask for later pages. Tapping an in-stock product
 * inside an expanded company opens DialogBoxProductAdd, whose AddProductToCart task posts the
 * quantity and updates the cart count.
 */
package lorsavik.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorsavik.app.utility.SharedHelpers;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistCompanyBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Screen listing one distributor's companies, with a product search on top. Every request made
 * here reports back through getData, and the apiFlag field tells it how to read the response.
 * Each request queues its apiFlag in sentFlags, and getData reads each response by the flag of
 * the request that answered.
 */
public class CompanyWiseProducts extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    /**
     * Holds the application context, not the activity, and is set in initUI. AddProductToCart
     * hands it to CartCount after a successful add. Being static, it is shared by every instance
     * of this screen.
     */
    public static Context context;
    /**
     * These views and adapters are static, so they belong to whichever instance last ran initUI.
     * onDestroy resets them only when etProductSearch still belongs to the instance being
     * destroyed.
     */
    public static EditText etProductSearch;
    public static TextView tvNoProducts;
    public static CompanySearchAdapter companiesSearchAdapter;
    public static ProductSearchAdapter productSearchAdapter;
    public CompanyProductAdapter companyProductAdapter;
    /**
     * Guards product paging. The scroll listener sends a next-page request only while this is
     * false, and sets it to true when it does. getData, the product text watcher and the offline
     * branch of getSearchMoreProducts set it back to false.
     */
    public boolean isProductSearchLoading = false;
    /**
     * Same guard for company paging. The company scroll listener sets it, and getData or the
     * offline branch of getSearchMoreCompanies clears it.
     */
    public boolean isCompanySearchLoading = false;

    public static RecyclerView companyRecyclerView, productsListView;
    public RecyclerView productsRecyclerView;
    /**
     * Backing list of productSearchAdapter. getSearchProducts empties it when sending, an apiFlag
     * 1 answer refills it, an apiFlag 2 answer appends to it, and the scroll listener compares its
     * size with the page limit.
     */
    public ArrayList<SearchProductsBean> allSearchProductsList = new ArrayList<>();
    /**
     * Backing list of companiesSearchAdapter. getSearchCompanies empties it when sending, an
     * apiFlag 3 answer fills it, and an apiFlag 4 answer appends to it only if it already has
     * entries.
     */
    public ArrayList<DistCompanyBean> allSearchCompaniesList = new ArrayList<>();

    public ImageView back;
    public static ImageView productSearchClose, productSearchIcon;
    public TextView companySearchIcon, companySearchClose;
    public static TextView title;
    /**
     * Used in onResume as the analytics screen class and as the ITEM_NAME of the logged view
     * event.
     */
    public String TAG = CompanyWiseProducts.class.getSimpleName();
    public LinearLayout filtersLyt;
    public TextView filterSelected;
    // apiFlag tells getData which request the response belongs to
    public int searchCompanyPageCount, searchProductPageCount, apiFlag, flag;
    /**
     * Flags of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * Shared preferences read by every request builder for the user ID, the retailer ID and the
     * stock filter, and by the scroll listeners for the page limit.
     */
    public static AppSharedPreferences mAppSharedPreferences;
    public TextView addProduct;

    /* For Filters... */
    public RelativeLayout tvFiltersLyt, tvFiltersLyt1, companySearchLyt, productSearchLyt;
    public RadioGroup stockRadioGroup, schemeRadioGroup;
    public TextView filtersClear, filtersCancel, filtersClose;
    public RadioButton inStock, allStock, schemeOnly, schemeAll;

    /*For Companies search...*/
    public RelativeLayout productSearchEtLyt, searchCompanyLyt;
    public static TextView tvCompany;
    public static EditText etCompany;
    /**
     * loadingPb is shown for the first company load and for every company-products request.
     * companyPb is shown for later company searches, productsPb for both first and later product
     * pages, and companyLoadMorePb for later company pages.
     */
    public ProgressBar loadingPb, productsPb, companyPb, productsLoadMorePb, companyLoadMorePb, productCodePb;
    public static TextView tvNoCompany;

    public Intent intent;
    /**
     * Adapter position of the company row whose products are expanded, or -1 for none. Typing in
     * either box, and each company refresh from the filter panel, resets it, so a new list never
     * opens a row by an old index.
     */
    public int selectedPos = -1;
    /**
     * Name of the expanded company, set on click. When the expanded row is bound again, it is sent
     * again to fetch that row's products.
     */
    public String selectedCompanyName = "";
    /**
     * Taken from the "distID" extra and sent as dist_id on every request this screen makes.
     */
    public String distributorID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_products);
        // setContentView must run before initUI, because initUI looks up every view by ID in that
        // layout.
        initUI();
    }

    /**
     * Binds the views, reads the distributor from the intent, restores the stock filter, wires the
     * listeners and sends the first company request. The etCompany watcher is registered before
     * that request, and the etProductSearch watcher after it.
     */
    public void initUI() {
        etProductSearch = findViewById(R.id.serachProduct);
        tvNoProducts = findViewById(R.id.tvNoProducts);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        productsListView = findViewById(R.id.listviewProducts);
        filtersLyt = findViewById(R.id.filtersLyt);
        filterSelected = findViewById(R.id.filterSelected);
        productSearchEtLyt = findViewById(R.id.search_product);
        loadingPb = findViewById(R.id.loadingPb);
        tvFiltersLyt = findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = findViewById(R.id.tvFiltersLyt1);
        stockRadioGroup = findViewById(R.id.stockRadioGroup);
        schemeRadioGroup = findViewById(R.id.schemeRadioGroup);
        filtersClear = findViewById(R.id.filtersClear);
        filtersCancel = findViewById(R.id.filtersCancel);
        filtersClose = findViewById(R.id.filtersClose);
        inStock = findViewById(R.id.inStock);
        allStock = findViewById(R.id.allStock);
        schemeOnly = findViewById(R.id.schemeOnly);
        schemeAll = findViewById(R.id.schemeAll);
        productsPb = findViewById(R.id.productsPb);
        productsLoadMorePb = findViewById(R.id.productsLoadMorePb);
        productSearchClose = findViewById(R.id.searchClose2);
        productSearchIcon = findViewById(R.id.searchIcon1);
        productsListView = findViewById(R.id.listviewProducts);
        tvCompany = findViewById(R.id.tvCompany);
        searchCompanyLyt = findViewById(R.id.searchCompanyLyt);
        companySearchLyt = findViewById(R.id.companySearchLyt);
        productSearchLyt = findViewById(R.id.productSearchLyt);
        etCompany = findViewById(R.id.etCompanyName);
        tvNoCompany = findViewById(R.id.tvNoCompany);
        companyRecyclerView = findViewById(R.id.recyclerViewCompany);
        companyPb = findViewById(R.id.companyPb);
        companyLoadMorePb = findViewById(R.id.companyLoadMorePb);
        companySearchIcon = findViewById(R.id.companySearchIcon);
        companySearchClose = findViewById(R.id.companyCloseIcon);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        context = getApplicationContext();

        intent = getIntent();
        // The title shows the "distName" extra. Without an intent, distributorID keeps its empty
        // default.
        if (intent != null) {
            distributorID = intent.getStringExtra("distID");
            title.setText(intent.getStringExtra("distName"));
        }
        productSearchClose.setOnClickListener(this);
        filtersLyt.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        filtersClose.setOnClickListener(this);
        back.setOnClickListener(this);

        // Any touch on the panel background hides tvFiltersLyt, but tvFiltersLyt1 stays visible.
        // Returning false leaves the touch unconsumed.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        // The stored stock choice drives the radio buttons, the filter marker and allStockValue
        // together. For example, getAllStock() false checks inStock, shows filterSelected and sets
        // allStockValue to 0. schemeOnlyValue keeps its field default of 0.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 1;
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 0;
        }
        // Each time the screen opens, the scheme preference starts as "all schemes".
        // getCompanyProducts takes scheme_flag from the schemeOnly button, like the other requests.
        mAppSharedPreferences.setSearchAllScheme(true);

        // Each keystroke in the company box returns to the company list and restarts it at page
        // one. The request carries both box texts and shows companyPb, even when product text is
        // present.
        etCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isProductSearchLoading = false;
                selectedPos = -1;
                // The search icon and the close icon swap places depending on whether the box has
                // text.
                if (SharedHelpers.textLength(etCompany) > 0) {
                    tvNoCompany.setVisibility(View.GONE);
                    companySearchIcon.setVisibility(View.GONE);
                    companySearchClose.setVisibility(View.VISIBLE);
                } else {
                    companySearchIcon.setVisibility(View.VISIBLE);
                    companySearchClose.setVisibility(View.GONE);
                }
                // The product result layout is hidden on every company edit, whatever the product
                // box holds.
                productSearchLyt.setVisibility(View.GONE);
                companySearchLyt.setVisibility(View.VISIBLE);
                allSearchCompaniesList.clear();
                getSearchCompanies(etCompany.getText().toString(), etProductSearch.getText().toString(), companyPb);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // The first company load shows the full-screen loadingPb rather than companyPb. It sends
        // whatever both boxes hold at this point.
        allSearchCompaniesList.clear();
        getSearchCompanies(etCompany.getText().toString(), etProductSearch.getText().toString(), loadingPb);
        // A non-empty product box shows flat product results for that text, narrowed by the
        // trimmed company text. Emptying the box returns to the company list and reloads it.
        etProductSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isProductSearchLoading = false;
                selectedPos = -1;
                if (SharedHelpers.textLength(etProductSearch) > 0) {
                    tvNoProducts.setVisibility(View.GONE);
                    productSearchIcon.setVisibility(View.GONE);
                    productSearchClose.setVisibility(View.VISIBLE);
                    productSearchLyt.setVisibility(View.VISIBLE);
                    companySearchLyt.setVisibility(View.GONE);
                    allSearchProductsList.clear();
                    getSearchProducts(etProductSearch.getText().toString(), productsPb, etCompany.getText().toString().trim());
                } else {
                    productSearchIcon.setVisibility(View.VISIBLE);
                    productSearchClose.setVisibility(View.GONE);
                    productSearchLyt.setVisibility(View.GONE);
                    companySearchLyt.setVisibility(View.VISIBLE);
                    allSearchCompaniesList.clear();
                    getSearchCompanies(etCompany.getText().toString(), etProductSearch.getText().toString(), companyPb);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        searchCompanyLyt.setOnClickListener(this);
        companySearchClose.setOnClickListener(this);
    }

    /**
     * One handler serves the filter panel buttons, the two close icons and back, dispatching on
     * the view ID.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel only hides the panel. Radio changes made since opening are undone the next
            // time the panel opens, because checkFilersSelection restores the saved values.
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                break;
            // Clear closes both panel layers and resets the filters to show everything, then
            // refreshes the visible list.
            case R.id.filtersClear:
                tvFiltersLyt.setVisibility(View.GONE);
                CommonUtil.clearProductsFilers(mAppSharedPreferences, inStock, allStock, schemeAll, schemeOnly);
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                // schemeOnlyValue 0 and allStockValue 1 are the values with no filter.
                // checkFilersSelection then unchecks schemeOnly and checks allStock before the
                // refresh request below reads schemeOnly.
                schemeOnlyValue = 0;
                allStockValue = 1;
                checkFilersSelection();
                filterSelected.setVisibility(View.GONE);
                // Whichever list is on screen is reloaded: products if the product box has text,
                // otherwise companies.
                if (SharedHelpers.textLength(etProductSearch) > 0) {
                    allSearchProductsList.clear();
                    getSearchProducts(etProductSearch.getText().toString(), productsPb, etCompany.getText().toString().trim());
                } else {
                    selectedPos = -1;
                    allSearchCompaniesList.clear();
                    getSearchCompanies(etCompany.getText().toString(), etProductSearch.getText().toString(), companyPb);
                }
                break;
            // Close applies the panel. The stock choice is saved to preferences before the
            // refresh, because the request builders read no_stock from preferences, not from the
            // radio buttons.
            case R.id.filtersClose:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                if (allStock.isChecked()) {
                    mAppSharedPreferences.setAllStock(true);
                } else {
                    mAppSharedPreferences.setAllStock(false);
                }
                if (SharedHelpers.textLength(etProductSearch) > 0) {
                    allSearchProductsList.clear();
                    getSearchProducts(etProductSearch.getText().toString(), productsPb, etCompany.getText().toString().trim());
                } else {
                    selectedPos = -1;
                    allSearchCompaniesList.clear();
                    getSearchCompanies(etCompany.getText().toString(), etProductSearch.getText().toString(), companyPb);
                }

                // The marker shows when either filter narrows the results: scheme-only or
                // in-stock-only.
                if (schemeOnly.isChecked() || inStock.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }

                // The saved values are recorded only after the request has gone out, which is fine
                // because requests read the buttons directly. Only checkFilersSelection reads
                // these values, to restore the buttons later.
                if (schemeOnly.isChecked()) {
                    schemeOnlyValue = 1;
                } else {
                    schemeOnlyValue = 0;
                }

                if (inStock.isChecked()) {
                    allStockValue = 0;
                } else {
                    allStockValue = 1;
                }
                break;
            // Opening the panel first puts the radio buttons back to the last applied values and
            // hides the keyboard.
            case R.id.filtersLyt:
                checkFilersSelection();
                CommonUtil.hideKeyBord(view, etCompany);
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;
            // Setting the text here runs the etCompany watcher, which already requests companies
            // and shows the company layout. If the product box still has text, the branch below
            // switches back and also requests products, so both requests are queued.
            case R.id.companyCloseIcon:
                etCompany.setText("");
                companySearchClose.setVisibility(View.GONE);
                companySearchIcon.setVisibility(View.VISIBLE);
                if (etProductSearch.getText().toString().length() > 0) {
                    productSearchLyt.setVisibility(View.VISIBLE);
                    companySearchLyt.setVisibility(View.GONE);
                    allSearchProductsList.clear();
                    getSearchProducts(etProductSearch.getText().toString(), productsPb, etCompany.getText().toString().trim());
                } else {
                    // No request is needed here, since the watcher has already sent one; this only
                    // fixes visibility.
                    productSearchLyt.setVisibility(View.GONE);
                    companySearchLyt.setVisibility(View.VISIBLE);
                    companyRecyclerView.setVisibility(View.VISIBLE);
                    tvNoCompany.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                finish();
                break;
            // Setting the text runs the product watcher's empty branch, which sends the company
            // request. The lines after it hide the product result views.
            case R.id.searchClose2:
                etProductSearch.setText("");
                productSearchClose.setVisibility(View.GONE);
                productSearchIcon.setVisibility(View.VISIBLE);
                productsListView.setVisibility(View.GONE);
                tvNoProducts.setVisibility(View.GONE);
                productSearchLyt.setVisibility(View.GONE);
                companySearchLyt.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Last applied filter state. schemeOnlyValue 1 means scheme-only. allStockValue 1 means all
     * stock and 0 means in-stock only.
     */
    public int schemeOnlyValue = 0;
    public int allStockValue = 0;

    /**
     * Copies the saved values back onto the radio buttons. For example, schemeOnlyValue 1 with
     * allStockValue 0 checks schemeOnly and inStock and unchecks allStock. schemeAll is never
     * touched here.
     */
    public void checkFilersSelection() {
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
     * Runs once per answered request. The flag of the oldest pending request becomes apiFlag; if
     * the queue is empty, apiFlag keeps the value the last sender set. Only flags 1 to 5 have
     * branches, and a null result changes nothing except the loading guards.
     */
    @Override
    public void getData(String result) {
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        // Both guards are cleared before the stale check, so an answer that is dropped still lets
        // scrolling ask for the next page again.
        isProductSearchLoading = false;
        isCompanySearchLoading = false;
        // A product or company list reply is skipped when a newer first-page request for the same
        // list is still on its way; that request has cleared the list for its own answer.
        if ((apiFlag <= 2 && sentFlags.contains(1)) || (apiFlag == 3 && sentFlags.contains(3))) {
            // Example: the queue holds [3, 1, 3] when an answer arrives. 3 is polled, [1, 3] still
            // contains 3, so the answer is dropped. A flag 2 answer is likewise dropped while a 1
            // is queued. Flags 4 and 5 are never dropped here.
            return;
        }
        Log.e("response - ", "" + result);
        if (result != null) {
            try {
                JSONObject jobj_mainku = new JSONObject(result);
                if (apiFlag == 1) {
                    if (jobj_mainku.getString("status").equals("true")) {
                        if (allSearchProductsList == null) {
                            return;
                        }
                        // getJSONArray throws if "products_list" is missing. The catch at the end
                        // then logs the error and the list stays as cleared at send time.
                        JSONArray productsJsonArray = jobj_mainku.getJSONArray("products_list");
                        for (int i = 0; i < productsJsonArray.length(); i++) {
                            readCompanyProductsJson(productsJsonArray.getJSONObject(i), allSearchProductsList);
                        }
                        if (allSearchProductsList.size() >= 1) {
                            isProductSearchLoading = false;
                            tvNoProducts.setVisibility(View.GONE);
                            productsListView.setVisibility(View.VISIBLE);
                            // A grid with one column lays out like a list. It also satisfies the
                            // LinearLayoutManager cast in the scroll listener, because
                            // GridLayoutManager extends LinearLayoutManager.
                            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            productsListView.setLayoutManager(layoutManager);
                            productSearchAdapter = new ProductSearchAdapter(CompanyWiseProducts.this, allSearchProductsList);
                            Log.e("listSize:", "" + allSearchProductsList.size());
                            productsListView.setAdapter(productSearchAdapter);
                            // Each first-page answer installs a new listener. Removing the old
                            // ones first keeps repeated searches from stacking listeners that
                            // would each send their own next-page request.
                            productsListView.clearOnScrollListeners();
                            productsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    // Paging starts only once the list holds at least one page.
                                    // Example: with page limit "20" and 20 items, scrolling down
                                    // until item 19 is fully visible requests page 2. When 20 more
                                    // are appended, item 39 requests page 3.
                                    if (allSearchProductsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allSearchProductsList.size() - 1) {
                                            if (dy > 0 && !isProductSearchLoading) {
                                                searchProductPageCount += 1;
                                                isProductSearchLoading = true;
                                                getSearchMoreProducts(searchProductPageCount, etProductSearch.getText().toString(), etCompany.getText().toString());
                                            }
                                        }
                                    }

                                }
                            });

                        } else {
                            // With no results, the old adapter, if any, still points at the same
                            // cleared list, so notifying it empties the visible rows.
                            tvNoProducts.setVisibility(View.VISIBLE);
                            productsListView.setVisibility(View.GONE);
                            if (productSearchAdapter == null) {
                                return;
                            }
                            productSearchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A status other than "true" shows the server message, and the product
                        // list stays empty.
                        Toast.makeText(getApplicationContext(), jobj_mainku.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 2) {
                    // Further product pages are appended to the current list, as apiFlag 4 does
                    // for companies.
                    if (jobj_mainku.getString("status").equals("true")) {
                        // There is no branch for a false status; the list is left unchanged.
                        JSONArray productsJsonArray = jobj_mainku.getJSONArray("products_list");
                        for (int i = 0; i < productsJsonArray.length(); i++) {
                            readCompanyProductsJson(productsJsonArray.getJSONObject(i), allSearchProductsList);
                        }
                        if (productSearchAdapter != null) {
                            productSearchAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (apiFlag == 3) {
                    // First page of the company list.
                    if (allSearchCompaniesList == null) {
                        return;
                    }
                    if (jobj_mainku.getString("status").equals("true")) {
                        JSONArray jsonArrayCompanies = jobj_mainku.getJSONArray("companies_list");
                        // Companies are parsed only into an empty list, which getSearchCompanies
                        // has normally just cleared. The adapter below is rebuilt either way.
                        if (allSearchCompaniesList.size() == 0) {
                            readCompanyJson(jsonArrayCompanies, allSearchCompaniesList);
                        }
                        if (allSearchCompaniesList.size() >= 1) {
                            tvNoCompany.setVisibility(View.GONE);
                            companyRecyclerView.setVisibility(View.VISIBLE);
                            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            companyRecyclerView.setLayoutManager(layoutManager);
                            companiesSearchAdapter = new CompanySearchAdapter(allSearchCompaniesList);
                            Log.e("listSize:", "" + allSearchCompaniesList.size());
                            companyRecyclerView.setAdapter(companiesSearchAdapter);
                            companyRecyclerView.clearOnScrollListeners();
                            companyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    // Same rule as product paging. Here getSearchMoreCompanies
                                    // takes the company text before the product text.
                                    if (allSearchCompaniesList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allSearchCompaniesList.size() - 1) {
                                            if (dy > 0 && !isCompanySearchLoading) {
                                                searchCompanyPageCount += 1;
                                                isCompanySearchLoading = true;
                                                getSearchMoreCompanies(searchCompanyPageCount, etCompany.getText().toString(), etProductSearch.getText().toString());
                                            }
                                        }
                                    }

                                }
                            });

                        } else {
                            tvNoCompany.setVisibility(View.VISIBLE);
                            companyRecyclerView.setVisibility(View.GONE);
                            // The list is emptied before the old adapter, which shares it, is
                            // notified.
                            allSearchCompaniesList.clear();
                            if (companiesSearchAdapter == null) {
                                return;
                            }
                            companiesSearchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jobj_mainku.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 4) {
                    Log.e("partiesCount ", "" + jobj_mainku);
                    if (allSearchCompaniesList != null && allSearchCompaniesList.size() > 0) {
                        if (jobj_mainku.getString("status").equals("true")) {
                            JSONArray jsonArrayCompanies = jobj_mainku.getJSONArray("companies_list");
                            readCompanyJson(jsonArrayCompanies, allSearchCompaniesList);
                            if (companiesSearchAdapter == null) {
                                return;
                            }
                            companiesSearchAdapter.notifyDataSetChanged();
                        }

                    }
                } else if (apiFlag == 5) {
                    // Each answer builds a fresh list that only the new adapter keeps. It is shown
                    // in productsRecyclerView, the nested RecyclerView most recently passed to
                    // getCompanyProducts.
                    ArrayList<SearchProductsBean> allSearchProductsBeanList = new ArrayList<>();
                    if (jobj_mainku.getString("status").equals("true")) {
                        JSONArray allItemsJsonArray = jobj_mainku.getJSONArray("products_list");
                        if (allItemsJsonArray.length() != 0) {
                            for (int i = 0; i < allItemsJsonArray.length(); i++) {
                                JSONObject jsonObject = allItemsJsonArray.getJSONObject(i);
                                readCompanyProductsJson(jsonObject, allSearchProductsBeanList);
                                if (companyProductAdapter != null) {
                                    companyProductAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (allSearchProductsBeanList.size() >= 1) {
                            productsRecyclerView.setVisibility(View.VISIBLE);
                            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            productsRecyclerView.setLayoutManager(layoutManager);
                            companyProductAdapter = new CompanyProductAdapter(CompanyWiseProducts.this, allSearchProductsBeanList);
                            Log.e("listSize:", "" + allSearchProductsBeanList.size());
                            productsRecyclerView.setAdapter(companyProductAdapter);
                        } else {
                            // An empty result shows a toast and hides the expanded row's nested
                            // list.
                            Toast.makeText(getApplicationContext(), "No products found", Toast.LENGTH_SHORT).show();
                            productsRecyclerView.setVisibility(View.GONE);
                            if (companyProductAdapter == null) {
                                return;
                            }
                            companyProductAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SharedHelpers.logError(e, new StringBuilder().append(""), "exception ");
            }
        }

    }


    /**
     * Appends one bean per array entry. getString throws when a field is absent, which ends the
     * loop; entries added before that stay in the list.
     */
    public void readCompanyJson(JSONArray result, ArrayList<DistCompanyBean> allCompaniessearchBeanList) {
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                DistCompanyBean companySearchBean = new DistCompanyBean();
                companySearchBean.setCompanyName(jsonObject.getString("comapny_name"));
                companySearchBean.setCountProducts(jsonObject.getString("count"));
                allCompaniessearchBeanList.add(companySearchBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Company rows that expand in place. A row's arrow flips and its nested RecyclerView shows
     * that company's products, fetched through getCompanyProducts. selectedPos records the one
     * position last expanded.
     */
    public class CompanySearchAdapter extends RecyclerView.Adapter<CompanySearchAdapter.MyViewHolder> {

        public String productName = "";
        public ArrayList<DistCompanyBean> originalList;
        public Activity fragmentActivity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, count;
            public RecyclerView productsRecyclerView;
            public RelativeLayout lyt;
            public ImageView arrow;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.textViewName);
                productsRecyclerView = view.findViewById(R.id.productsRecyclerView);
                arrow = view.findViewById(R.id.arrow);
                count = view.findViewById(R.id.count);
                lyt = view.findViewById(R.id.lyt);
            }
        }

        public CompanySearchAdapter(ArrayList<DistCompanyBean> originalList) {
            this.originalList = originalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_companies_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The row text is the title-cased name followed by the product count in parentheses.
            // For example, a count of "12" ends the text with " (12)".
            final DistCompanyBean searchItem = originalList.get(position);
            holder.name.setText(Wrapper.titleCaseConversion(searchItem.getCompanyName()) + " (" + searchItem.getCountProducts() + ")");

            Log.e("poooosss", "" + selectedPos);
            // The arrow is mirrored vertically with scaleY -1 to mark the open row. Every time the
            // open row is bound, its products are requested again.
            if (selectedPos == position) {
                holder.arrow.setScaleY(-1f);
                holder.productsRecyclerView.setVisibility(View.VISIBLE);
                getCompanyProducts(selectedCompanyName, etProductSearch.getText().toString(), loadingPb, holder.productsRecyclerView);
            } else {
                holder.arrow.setScaleY(1f);
                holder.productsRecyclerView.setVisibility(View.GONE);
            }

            // The click captures the position from bind time. Whether the nested list is currently
            // visible decides between collapsing and expanding.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DistCompanyBean searchItem = originalList.get(position);
                    if (holder.productsRecyclerView.getVisibility() == View.VISIBLE) {
                        selectedPos = -1;
                        holder.arrow.setScaleY(1f);
                        holder.productsRecyclerView.setVisibility(View.GONE);
                        Log.e("selectedPos:", "" + selectedPos);
                    } else {
                        Log.e("selectedPos:", "" + position);
                        selectedPos = position;
                        selectedCompanyName = searchItem.getCompanyName();
                        holder.arrow.setScaleY(-1f);
                        holder.productsRecyclerView.setVisibility(View.VISIBLE);
                        getCompanyProducts(selectedCompanyName, etProductSearch.getText().toString(), loadingPb, holder.productsRecyclerView);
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
     * The list is cleared and the page reset to 1 before the network check, so when offline the
     * list stays empty and only a toast appears.
     */
    public void getSearchProducts(String searchKey, ProgressBar progressBar, String companyName) {
        allSearchProductsList.clear();
        searchProductPageCount = 1;
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            progressBar.setVisibility(View.VISIBLE);
            apiFlag = 1;
            StringBuilder urlBuilder = new StringBuilder().append(Common.BASEURL).append(Common.DISTRIBUTOR_SEARCH_URL);
            // The queued flag is added after execute. Since getData runs only when the request
            // answers, the flag is in the queue by then.
            String url = SharedHelpers.buildUrl(mAppSharedPreferences, urlBuilder);
            // Unlike the company requests, the parameters here are passed to AsyncTaskService as
            // the builder, not through SharedHelpers.urlWithQuery.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("company_name", companyName)
                    .appendQueryParameter("dist_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("no_stock", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("page", "" + 1);
            Log.e("url", url);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), url, builder, "", progressBar);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests one further company page without clearing the list. When offline, the guard is
     * released so a later scroll can try again.
     */
    public void getSearchMoreCompanies(int page, String companyName, String searchKey) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            companyLoadMorePb.setVisibility(View.VISIBLE);
            apiFlag = 4;
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() +
                    Common.distributorCompaniesUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("company_name", companyName)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("dist_id", distributorID)
                    .appendQueryParameter("no_stock", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("page", "" + page);
            Log.e("url", url);
            // The URL and parameters go through SharedHelpers.urlWithQuery, and null is passed as
            // the builder.
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), SharedHelpers.urlWithQuery(url, builder), null, "", companyLoadMorePb);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
            isCompanySearchLoading = false;
        }
    }

    /**
     * Requests one further product page with the current texts, showing productsPb. When offline,
     * the guard is released.
     */
    public void getSearchMoreProducts(int page, String searchKey, String companyName) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 2;
            StringBuilder urlBuilder = new StringBuilder().append(Common.BASEURL).append(Common.DISTRIBUTOR_SEARCH_URL);
            String url = SharedHelpers.buildUrl(mAppSharedPreferences, urlBuilder);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("company_name", companyName)
                    .appendQueryParameter("dist_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("no_stock", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("page", "" + page);
            Log.e("url", url);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), url, builder, "", productsPb);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
            isProductSearchLoading = false;
        }
    }

    /**
     * Clears the company list and resets its page to 1, then sends both box texts with page 1 and
     * the current filters.
     */
    public void getSearchCompanies(String companyName, String searchKey, ProgressBar progressBar) {
        allSearchCompaniesList.clear();
        searchCompanyPageCount = 1;
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 3;
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() +
                    Common.distributorCompaniesUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("company_name", companyName)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("dist_id", distributorID)
                    .appendQueryParameter("no_stock", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("page", "" + 1);
            Log.e("url", url);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), SharedHelpers.urlWithQuery(url, builder), null, "", progressBar);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Display-only rows for flat product search results. The add-to-cart icon is hidden, and no
     * click listener is set.
     */
    public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.MyViewHolder> {

        public String productName = "";
        public String productCode = "";
        public ArrayList<SearchProductsBean> originalList;
        public Activity fragmentActivity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, offer, mfr, rate, mrp, stock;
            public RelativeLayout lyt;
            public LinearLayout addLyt;
            public ImageView addCart;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                offer = view.findViewById(R.id.offer);
                mfr = view.findViewById(R.id.mfr);
                rate = view.findViewById(R.id.rate);
                mrp = view.findViewById(R.id.mrp);
                stock = view.findViewById(R.id.stock);
                lyt = view.findViewById(R.id.lyt);
                addLyt = view.findViewById(R.id.add_pdct);
                addCart = view.findViewById(R.id.addCart);
            }
        }

        public ProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList) {
            this.originalList = originalList;
            this.fragmentActivity = fragmentActivity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.neworder_product_search_adapter1, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final SearchProductsBean searchItem = originalList.get(position);
            holder.addCart.setVisibility(View.GONE);
            // productName and productCode are adapter fields overwritten on every bind. Wrapper
            // returns them as HTML, and they are joined with a bullet before parsing.
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, searchItem.getProductStock(), searchItem.getProductName(), searchItem.getPackSize());
            productCode = Wrapper.getProductCodeColorSpanned(fragmentActivity, searchItem.getProductStock(), searchItem.getCode());
            // The two-argument Html.fromHtml exists from API 24 (N). Older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.name.setText(Html.fromHtml(productCode + " \u2022 " + productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.name.setText(Html.fromHtml(productCode + " \u2022 " + productName));
            }
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, searchItem.getProductStock(), searchItem.getStockDisplay());
            // A JSON null reaches the bean as the text "null" through optString, so that text
            // blanks the field.
            if (searchItem.getMRP().equals("null")) {
                holder.mrp.setText("");
            } else {
                holder.mrp.setText(Wrapper.decimalFormateAfterZero(searchItem.getMRP()));
            }

            // A rate of "0.00" is blanked like a missing one.
            if (searchItem.getRate().equals("null") || searchItem.getRate().equals("0.00")) {
                holder.rate.setText("");
            } else {
                holder.rate.setText(Wrapper.decimalFormateAfterZero(searchItem.getRate()));
            }

            if (searchItem.getMFR().equals("null")) {
                holder.mfr.setText("");
            } else {
                holder.mfr.setText(Wrapper.titleCaseConversion(searchItem.getMFR()));
            }
            // An offer of "--" or "" hides the offer view.
            if (searchItem.getOffer().equals("--") || searchItem.getOffer().equals("")) {
                holder.offer.setVisibility(View.GONE);
                holder.offer.setText("");
            } else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(searchItem.getOffer());
            }
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }

    /**
     * optString never throws for a missing key: it returns "" for an absent key and "null" for a
     * JSON null. Each call therefore appends exactly one bean. "dist_city" fills both the location
     * and the city fields.
     */
    public void readCompanyProductsJson(JSONObject jsonObject, ArrayList<SearchProductsBean> allproductsearchBeanList) {
        try {
            SearchProductsBean searchBean = new SearchProductsBean();
            searchBean.setProductName(jsonObject.optString("name"));
            searchBean.setCode(jsonObject.optString("code"));
            searchBean.setProductStock(jsonObject.optString("stock"));
            searchBean.setID(jsonObject.optString("product_id"));
            searchBean.setPackSize(jsonObject.optString("pack_size"));
            searchBean.setDistributor(jsonObject.optString("distributor"));
            searchBean.setDistributorLocation(jsonObject.optString("dist_city"));
            searchBean.setOffer(jsonObject.optString("offer"));
            searchBean.setMRP(jsonObject.optString("mrp"));
            searchBean.setRate(jsonObject.optString("rate"));
            searchBean.setPTR(jsonObject.optString("ptr"));
            searchBean.setMFR(jsonObject.optString("manufacturer"));
            searchBean.setDistributorCity(jsonObject.optString("dist_city"));
            searchBean.setDistMobile(jsonObject.optString("dist_mobile"));
            searchBean.setStockDisplay(jsonObject.optString("display_stock"));
            searchBean.setOwnerNumber(jsonObject.optString("owner_mobile"));
            searchBean.setPrimaryNumber(jsonObject.optString("primary_contact"));
            searchBean.setOtherNumbers(jsonObject.optString("additional_phones"));
            searchBean.setShowDialIcon(jsonObject.optString("show_dist_phone"));
            searchBean.setBilling_on(jsonObject.optString("billing_on"));
            allproductsearchBeanList.add(searchBean);
        } catch (Exception e) {
            SharedHelpers.logException("", e, "parsing error");
        }
    }


    /**
     * The first argument is sent as cmpny_name and the second as search_key. The adapter passes
     * the company name first and the product box text second. The target RecyclerView is stored
     * for getData, so the answer to flag 5 fills whichever RecyclerView was passed last.
     */
    public void getCompanyProducts(String searchKey, String companyName, ProgressBar progressBar, RecyclerView recyclerView) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 5;
            recyclerView.setVisibility(View.VISIBLE);
            productsRecyclerView = recyclerView;
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() +
                    Common.distributorCompanyProductsUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("dist_id", distributorID)
                    .appendQueryParameter("search_key", companyName)
                    .appendQueryParameter("cmpny_name", searchKey)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("no_stock", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("page", "" + 1);
            Log.e("url", url);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getApplicationContext(), SharedHelpers.urlWithQuery(url, builder), null, "", loadingPb);
            asyncTaskService.execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Product rows inside an expanded company. Unlike the flat search rows, they can show PTR, and
     * tapping one opens the add-to-cart dialog.
     */
    public class CompanyProductAdapter extends RecyclerView.Adapter<CompanyProductAdapter.MyViewHolder> {

        public String productName = "";
        public String productCode = "";
        public ArrayList<SearchProductsBean> originalList;
        public Activity fragmentActivity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, offer, mfr, rate, mrp, stock, tvPTRValue;
            public RelativeLayout lyt;
            public LinearLayout addLyt;
            public ImageView addCart;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                offer = view.findViewById(R.id.offer);
                mfr = view.findViewById(R.id.mfr);
                rate = view.findViewById(R.id.rate);
                mrp = view.findViewById(R.id.mrp);
                stock = view.findViewById(R.id.stock);
                lyt = view.findViewById(R.id.lyt);
                addLyt = view.findViewById(R.id.add_pdct);
                addCart = view.findViewById(R.id.addCart);
                tvPTRValue = view.findViewById(R.id.ptr_value);
            }
        }

        public CompanyProductAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList) {
            this.originalList = originalList;
            this.fragmentActivity = fragmentActivity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.company_product_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final SearchProductsBean searchItem = originalList.get(position);
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, searchItem.getProductStock(), searchItem.getProductName(), searchItem.getPackSize());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.name.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.name.setText(Html.fromHtml(productName));
            }
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());
            if (originalList.get(position).getMRP().equals("null")) {
                holder.mrp.setText("");
            } else {
                holder.mrp.setText(Wrapper.decimalFormateAfterZero(originalList.get(position).getMRP()));
            }

            // The rate is blanked for "null", "", "0.00", "0.0" or "0".
            if (originalList.get(position).getRate().equals("null") || originalList.get(position).getRate().equals("") || (originalList.get(position).getRate() == null) || originalList.get(position).getRate().equals("0.00") || originalList.get(position).getRate().equals("0.0") || originalList.get(position).getRate().equals("0")) {
                holder.rate.setText("");
            } else {
                holder.rate.setText(Wrapper.decimalFormateAfterZero(originalList.get(position).getRate()));
            }

            // PTR is shown only when billing is not on PTR and the PTR has a real value. For
            // example, billing_on "rate" with ptr "12.50" shows "PTR : " plus the formatted value.
            // The try keeps a failure here from stopping the rest of the bind.
            try {
                if (!(searchItem.getBilling_on().equalsIgnoreCase("ptr"))) {
                    if (!(searchItem.getPTR().equalsIgnoreCase("null")) && !(searchItem.getPTR() == null) && !(searchItem.getPTR().equals("0.00")) && !(searchItem.getPTR().equals("0.0")) && !(searchItem.getPTR().equals("0")) && !(searchItem.getPTR().equals(""))) {
                        holder.tvPTRValue.setVisibility(View.VISIBLE);
                        holder.tvPTRValue.setText("PTR : " + Wrapper.decimalFormateAfterZero(searchItem.getPTR()));
                    } else {
                        holder.tvPTRValue.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvPTRValue.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (originalList.get(position).getMFR().equals("null")) {
                holder.mfr.setText("");
            } else {
                holder.mfr.setText(Wrapper.titleCaseConversion(originalList.get(position).getMFR()));
            }
            if (originalList.get(position).getOffer().equals("--") || originalList.get(position).getOffer().equals("")) {
                holder.offer.setVisibility(View.GONE);
                holder.offer.setText("");
            } else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(originalList.get(position).getOffer());
            }

            // The stock text is parsed as a number. Zero stock only logs. Otherwise the dialog
            // opens with page flag "1", which AddProductToCart later sends as page_flag.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("clicked", "click");
                    SearchProductsBean searchProductsBean = originalList.get(position);
                    if (Double.valueOf(searchProductsBean.getProductStock()) == 0) {
                        Log.e("stock = 0", "To add product");
                    } else {
                        DialogBoxProductAdd boxOpenMenu = new DialogBoxProductAdd();
                        boxOpenMenu.showPopUp(view, fragmentActivity, searchProductsBean.getProductName(), searchProductsBean.getID(), searchProductsBean.getDistributor(), searchProductsBean.getOffer(), searchProductsBean.getProductStock(), searchProductsBean.getStockDisplay(), "1");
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
     * Runs on every resume, so a screen view event is logged each time the screen comes back to
     * the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(this, TAG, CompanyWiseProducts.this.getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static fields in its own initUI. Checking
        // whose context etProductSearch has keeps an older instance from wiping them.
        if (etProductSearch != null && etProductSearch.getContext() == this) {
            etProductSearch = null;
            tvNoProducts = null;
            companiesSearchAdapter = null;
            productSearchAdapter = null;
            companyRecyclerView = null;
            productsListView = null;
            productSearchClose = null;
            productSearchIcon = null;
            title = null;
            tvCompany = null;
            etCompany = null;
            tvNoCompany = null;
        }
    }

    /**
     * Holds the state of one add popup. AddProductToCart reads productID, pageFlag and qtyString
     * from it when it runs. A new instance is created for each product tap.
     */
    public class DialogBoxProductAdd {
        public String productID;
        public String pageFlag;
        public EditText qty;
        public String qtyString;
        public int addInt;
        /**
         * This field hides the activity's static preferences inside the dialog and its task.
         * showPopUp sets it before any task can run.
         */
        public AppSharedPreferences mAppSharedPreferences;
        public String addProductUrl;
        public boolean visiblePopUp = false;
        public Dialog dialog;

        public Activity contex;

        /**
         * The product_code argument is stored as productID; the caller passes the bean's ID. The
         * method always returns true.
         */
        public boolean showPopUp(View view, Activity contex, String prodname, String product_code, String distributor, String offer, String stock, String displayStock, String flag) {
            this.contex = contex;
            this.productID = product_code;
            this.pageFlag = flag;
            visiblePopUp = true;
            mAppSharedPreferences = AppSharedPreferences.getInstance(contex);
            // Uses a full-screen theme with a transparent background, so only the inflated layout
            // is visible.
            dialog = new Dialog(contex, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            LayoutInflater inflater = LayoutInflater.from(contex);
            View mDialog_Layout = inflater.inflate(R.layout.popup_productadd, null);
            dialog.setCanceledOnTouchOutside(false);
            // Clearing these window flags lets the quantity field in the dialog take focus and
            // receive the keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            TextView remove = (TextView) mDialog_Layout.findViewById(R.id.removeTitle);
            remove.setText(prodname);
            qty = (EditText) mDialog_Layout.findViewById(R.id.qty);
            TextView addcart = (TextView) mDialog_Layout.findViewById(R.id.add);
            TextView addandcontine = (TextView) mDialog_Layout.findViewById(R.id.addAndContinue);
            TextView topclose = (TextView) mDialog_Layout.findViewById(R.id.topRemove);
            TextView offer_tv = (TextView) mDialog_Layout.findViewById(R.id.offer);
            TextView offerName_tv = (TextView) mDialog_Layout.findViewById(R.id.offerName);
            TextView distributor_tv = (TextView) mDialog_Layout.findViewById(R.id.distributorName);
            TextView stock_tv = (TextView) mDialog_Layout.findViewById(R.id.stock);
            ProgressBar loadingPb = (ProgressBar) mDialog_Layout.findViewById(R.id.loadingPb);
            final ImageView qtyPlus = (ImageView) mDialog_Layout.findViewById(R.id.qtyPlus);
            final ImageView qtyMinus = (ImageView) mDialog_Layout.findViewById(R.id.qtyMinus);

            // The plus and minus buttons are shown only while the quantity field has text.
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (SharedHelpers.textLength(qty) > 0) {
                        qtyPlus.setVisibility(View.VISIBLE);
                        qtyMinus.setVisibility(View.VISIBLE);
                    } else {
                        qtyPlus.setVisibility(View.GONE);
                        qtyMinus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            distributor_tv.setText(distributor);
            // Only "--" hides the offer here; an empty offer still shows the view.
            if (offer.equals("--")) {
                offer_tv.setVisibility(View.GONE);
            } else {
                offer_tv.setVisibility(View.VISIBLE);
                offer_tv.setText(offer);
            }

            KeyBoard.showKeyboard(contex, qty);

            Wrapper.getProductStockWithColor(contex, stock_tv, stock, displayStock);

            final TextView notAvalible = (TextView) mDialog_Layout.findViewById(R.id.notAvailable);

            // One listener handles the dialog buttons, dispatching on the view ID.
            final View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.add:
                            qtyString = qty.getText().toString();
                            if (qtyString.equals("") || Integer.valueOf(qtyString) < 1) {
                                notAvalible.setText("Please enter valid quantity");
                                notAvalible.setVisibility(View.VISIBLE);
                            } else {
                                if (NetworkStatus.getInstance(contex).isOnline()) {
                                    notAvalible.setVisibility(View.INVISIBLE);
                                    addInt = 1;
                                    new AddProductToCart(dialog, notAvalible, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(contex, contex.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case R.id.qtyMinus:
                            // Minus never goes below 1. For example, "3" becomes "2", while "1"
                            // stays "1". The cursor is moved to the end of the new text.
                            int aa = SharedHelpers.textAsInt(qty);
                            if (aa > 1) {
                                qty.setText("" + (aa - 1));
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyPlus:
                            // Plus adds one to the current number. For example, "2" becomes "3",
                            // and the cursor moves to the end.
                            int a = SharedHelpers.textAsInt(qty);
                            if (a >= 0) {
                                qty.setText("" + (a + 1));
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.addAndContinue:
                            // An empty quantity or one below 1 shows the message in the dialog and
                            // sends nothing. For example, "0" is refused and "2" is accepted.
                            qtyString = qty.getText().toString();
                            if (qtyString.equals("") || Integer.valueOf(qtyString) < 1) {
                                notAvalible.setText("Please enter valid quantity");
                                notAvalible.setVisibility(View.VISIBLE);
                            } else {
                                if (NetworkStatus.getInstance(contex).isOnline()) {
                                    notAvalible.setVisibility(View.INVISIBLE);
                                    addInt = 0;
                                    new AddProductToCart(dialog, notAvalible, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(contex, contex.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        // The dialog cannot be cancelled by touch or back. It closes only through
                        // this button or after certain server answers.
                        case R.id.topRemove:
                            dialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }

            };
            // Only these four views get the shared listener.
            addandcontine.setOnClickListener(onClick);
            topclose.setOnClickListener(onClick);
            qtyMinus.setOnClickListener(onClick);
            qtyPlus.setOnClickListener(onClick);
            dialog.setContentView(mDialog_Layout);
            dialog.setCancelable(false);
            dialog.show();
            return true;

        }

        /**
         * Posts the quantity for the dialog's product and updates the dialog from the JSON answer.
         * It must be created after showPopUp has set productID, pageFlag and qtyString.
         */
        public class AddProductToCart extends AsyncTask<String, String, String> {
            public Dialog dialog;
            public TextView notAvailable;
            public String pageFlag;
            public ProgressBar loadingPb;

            public AddProductToCart(Dialog dialog, TextView toshow, String pageFlag, ProgressBar progressBar) {
                this.dialog = dialog;
                this.notAvailable = toshow;
                this.pageFlag = pageFlag;
                this.loadingPb = progressBar;
            }


            @Override
            public String doInBackground(String... strings) {

                // The URL and parameters are built on the background thread. qtyString is read at
                // that moment, so it holds the value captured when the button was pressed.
                StringBuilder urlBuilder = new StringBuilder().append(Common.BASEURL).append(Common.ADD_PRODUCT_SEARCH_URL);
                addProductUrl = SharedHelpers.buildUrl(mAppSharedPreferences, urlBuilder);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("product_id", productID)
                        .appendQueryParameter("page_flag", pageFlag)
                        .appendQueryParameter("quantity", qtyString)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

                return UrlPostConnect.sendPost(contex, addProductUrl, builder).toString();
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null answer leaves the dialog and its progress bar as they were.
                if (s != null) {
                    Log.e("add product res", s);
                    notAvailable.setVisibility(View.GONE);
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(s);

                        // On success the dialog closes, the server message shows as a toast, and
                        // CartCount is created with the shared application context.
                        if (jobj.getString("status").equals("true")) {
                            dialog.dismiss();
                            ToastMessage.showCustomToastShort(contex, jobj.getString("message"));
                            new CartCount(context, mAppSharedPreferences);
                        } else if (jobj.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(contex);
                        } else {
                            // error_type "1" closes the dialog with a toast. Any other failure
                            // keeps the dialog open and shows the message inline so the quantity
                            // can be changed.
                            if (jobj.optString("error_type").equals("1")) {
                                loadingPb.setVisibility(View.GONE);
                                dialog.dismiss();
                                ToastMessage.showCustomToastShort(contex, jobj.getString("message"));
                            } else {
                                loadingPb.setVisibility(View.GONE);
                                notAvailable.setText(jobj.getString("message"));
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure only stops the progress bar; the dialog stays open.
                        e.printStackTrace();
                        loadingPb.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingPb.setVisibility(View.VISIBLE);
            }
        }
    }
}
