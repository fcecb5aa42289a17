/*
 * Shows one distributor's products as a paged, scrollable list and lets the user add a chosen
 * quantity of a product through a dialog. getList asks for a first page, and getLoadMoreList asks
 * for the next page when a downward scroll reaches the bottom; requests from the product field,
 * the manufacturer field and the filter panel all start again at page 1. Each request pushes its
 * kind into sentFlags before AsyncTaskService is started. getData pops that kind into flag to
 * decide whether to rebuild the list, append to it or handle an add-to-cart reply. The stock
 * filter travels through the saved all-stock preference, while the scheme filter is read from its
 * radio button each time a URL is built.
 */
package lorsavik.app.activity;

import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Acts as the NetworkGetter that AsyncTaskService hands responses to, and as the click listener
 * for the four filter-panel controls registered in onCreate.
 */
public class ViewDistributorProducts extends AppCompatActivity implements AsyncTaskService.NetworkGetter, View.OnClickListener {


    public TextView noData;
    public RecyclerView productsRecyclerView;
    /**
     * Replaced by each successful non-empty first-page response; load-more keeps the same adapter
     * and only notifies it, since it wraps list itself.
     */
    public ViewDistributorProducts.ViewProductsBaseAdapter nAdapter;
    /**
     * loadingPb goes with first-page loads made at start and from the filter panel, and
     * loadingMorePb with paging requests; the two search fields use their own bars.
     */
    public ProgressBar loadingPb, loadingMorePb,pb;
    /**
     * pagination equals paginationValue once a load-more returns no products. From then on,
     * scrolling no longer asks for pages until a new first page comes in.
     */
    public String pagination = "", paginationValue = "END";
    /**
     * The same object the adapter holds, so rows appended here by a load-more appear once the
     * adapter is notified. Stays null until the first successful non-empty first-page response.
     */
    public ArrayList<SearchProductsBean> list;
    /**
     * Holds just the rows of the latest extra page before they are added to list.
     */
    public ArrayList<SearchProductsBean> loadMoreList;
    /**
     * Number of the last page asked for. getList sets it, and the scroll listener raises it by one
     * before each load-more.
     */
    public int pageCount;
    public TextView title;
    public ImageView back;
    public String productSearchUrl;
    public String firstResponse = "";
    public EditText prodctSearch, companySearch;
    public boolean data;
    public  String errors = "";
    /**
     * Current product text and manufacturer text, both sent URL-encoded in every list request; an
     * empty string goes out as an empty parameter.
     */
    public String searchKey = "", manufacturer = "";
    /**
     * url_main keeps the path and query of the last list request. distributor_id and
     * distributor_name come from the launching intent and stay empty when it carries no extras.
     */
    public String url_main = "", distributor_id = "", distributor_name = "";
    /**
     * Intent extra "from". It is compared with equals without a null check, so the intent must
     * supply it. "Distributors" shows the company search and loads rows at start and when the
     * product field is emptied; "Cart" sends the user to MainActivity after an add succeeds.
     */
    public String fromPage;
    /**
     * Text values for no_stock_flag and scheme_flag, worked out again before every list request.
     */
    public String allStockName = "1", schemeName = "0";
    public String TAG = ViewDistributorProducts.class.getSimpleName();
    /**
     * Written by setBean with the id of the last parsed product, or empty when that id is empty or
     * JSON null.
     */
    public String productID;
    public ProgressBar productprogressBarSearch,companyprogressBarSearch;
    public TextView searchProductIcon,closeProductIcon,searchCompanyIcon,closeCompanyIcon;
    public RadioGroup itemsRadioGroup, instockRadioGroup;
    public RadioButton allItems, allStock, inStockOnly, schemeOnly;
    public FrameLayout companySearchLyt,filterIconLyt;
    public RelativeLayout tvFiltersLyt,tvFiltersLyt1;
    public TextView filtersApply, filtersCancel, filtersClear,filterSelected;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * display_stock from the distributor part of each list response, handed to Wrapper with each
     * stock value when rows and the dialog are drawn.
     */
    public String displayStock = "0";
    public String qtyString="";
    public ImageView imSearch,imClose;
    public LinearLayout mainFilter,hintsLyt;
    /**
     * Latest add-product dialog, dismissed when an add succeeds.
     */
    public Dialog dialog;
    /**
     * flag is the kind of request being sent or answered: 1 first page, 2 next page, 3 add
     * product. schemeOnlyValue and allStockValue store the last applied filters as 0 or 1, where 1
     * means scheme only or all stock.
     */
    public int flag, searhID,searchWithExactWorValue=0,schemeOnlyValue=0,allStockValue=0;
    /**
     * Kinds (flag) of the requests sent and not yet answered, oldest first. AsyncTaskService runs
     * them one at a time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * Sets the radio buttons back to the last applied filters, so reopening the panel after Cancel
     * drops taps that were never applied. allStock and inStockOnly are always set opposite each
     * other.
     */
    public void checkFilersSelection()
    {
        if(schemeOnlyValue==0)
        {
            schemeOnly.setChecked(false);
        }else {
            schemeOnly.setChecked(true);
        }
        if(allStockValue==0)
        {
            allStock.setChecked(false);
            inStockOnly.setChecked(true);
        }else {
            allStock.setChecked(true);
            inStockOnly.setChecked(false);
        }
    }
    /**
     * Receives each response. The oldest entry in sentFlags becomes flag, so a reply is handled as
     * the kind of the request sent first; with an empty queue, flag keeps its last value. A null
     * response is ignored, and any parse error or missing key is caught and logged, leaving the
     * screen as it was.
     */
    @Override
    public void getData(String response) {
        if (!sentFlags.isEmpty()) {
            flag = sentFlags.poll();
        }
        Log.e("response - ", "" + response);
        if (response != null) {
            try {
                if (flag == 1) {
                    // Only a JSON object is handled for a first page; an array or plain text falls
                    // through with no change.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject generalObj = new JSONObject(response);
                        if (generalObj.getString("status").equals("true")) {

                            // Each first-page response builds a new list and binds a new adapter
                            // to it, so earlier results are dropped, and paging may go on again.
                            list = new ArrayList<>();
                            pagination = "";

                            JSONObject distr_obj = generalObj.getJSONObject("distributor");
                            // optString gives an empty string when display_stock is absent,
                            // whereas the load-more branch uses getString, which throws in that
                            // case.
                            displayStock = distr_obj.optString("display_stock");

                            JSONObject distrib_obj = generalObj.getJSONObject("products");
                            JSONArray products_Array = distrib_obj.getJSONArray("data");

                            // An empty first page shows the noData text in place of the list.
                            if (products_Array.length() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                productsRecyclerView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                productsRecyclerView.setVisibility(View.VISIBLE);

                                for (int i = 0; i < products_Array.length(); i++) {
                                    JSONObject generalObjDept = products_Array.getJSONObject(i);
                                    SearchProductsBean searchProductsBean = new SearchProductsBean();
                                    setBean(searchProductsBean, generalObjDept);
                                    list.add(searchProductsBean);
                                }

                                // A new layout manager and adapter put the list back at the top,
                                // replacing any rows from an earlier search.
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                                productsRecyclerView.setLayoutManager(mLayoutManager);
                                nAdapter = new ViewDistributorProducts.ViewProductsBaseAdapter(list);
                                productsRecyclerView.setAdapter(nAdapter);

                                /**
                                 * Loading more data
                                 */

                                productsRecyclerView.clearOnScrollListeners();
                                // Old listeners are cleared first so only one is attached;
                                // otherwise each refresh would add another, and a single scroll
                                // could request several pages. dy above 0 means scrolling down,
                                // and canScrollVertically(1) returning false means the last row is
                                // in view.
                                productsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        Log.e("name", "name" + dy);
                                        if (dy > 0) {
                                            if (!pagination.equals(paginationValue)) {
                                                if (!recyclerView.canScrollVertically(1)) {
                                                    // Example: after page 1 is shown, reaching the
                                                    // bottom makes pageCount 2 and requests page=2 with
                                                    // the same search text and filters; the next bottom
                                                    // hit asks for page 3.
                                                    pageCount++;
                                                    getLoadMoreList(pageCount,loadingMorePb);
                                                }
                                            }

                                        } else {
                                            Log.e("scroll", "Scroll down");
                                        }
                                    }
                                });
                            }
                        } else {
                            // A status other than "true" shows the server's message and leaves the
                            // current list in place.
                            Toast.makeText(this, generalObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if (flag == 2) {
                    JSONObject generalObj = new JSONObject(response);
                    if (generalObj.getString("status").equals("true")) {

                        JSONObject distr_obj = generalObj.getJSONObject("distributor");
                        displayStock = distr_obj.getString("display_stock");

                        JSONObject distrib_obj = generalObj.getJSONObject("products");
                        JSONArray products_Array = distrib_obj.getJSONArray("data");

                        // An empty page marks the end, so scrolling stops asking for more.
                        if (products_Array.length() != 0) {
                            loadMoreList = new ArrayList<>();
                            for (int i = 0; i < products_Array.length(); i++) {
                                JSONObject generalObjDept = products_Array.getJSONObject(i);
                                SearchProductsBean searchProductsBean = new SearchProductsBean();
                                setBean(searchProductsBean, generalObjDept);
                                loadMoreList.add(searchProductsBean);
                            }
                            if (products_Array.length() >= 1) {
                                // list is the adapter's own list, so adding here is enough.
                                // Clearing the recycled view pool drops cached row views before
                                // notifyDataSetChanged rebinds every visible row.
                                list.addAll(loadMoreList);
                                if (!list.isEmpty()) {
                                    productsRecyclerView.getRecycledViewPool().clear();
                                    nAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                pagination = paginationValue;
                            }
                        } else {
                            pagination = paginationValue;
                        }
                    }
                }
                else if (flag == 3) {
                    JSONObject generalObj = new JSONObject(response);
                    if (generalObj.getString("status").equals("true")) {

                        // A successful add closes the quantity dialog and shows the server
                        // message.
                        if(dialog!=null){
                            dialog.dismiss();

                        }
                        ToastMessage.showCustomToastShort(this, generalObj.getString("message"));
                        // When the screen was opened from the cart, a successful add opens
                        // MainActivity with tab "3".
                        if(fromPage.equals("Cart"))
                        {
                            Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                            homeIntent.putExtra("tab","3");
                            startActivity(homeIntent);
                        }

                    }
                    else if (generalObj.has("user_status"))
                    {
                        new ForceLogout();
                        ForceLogout.forceLogout(this);
                    }
                    else {
                        ToastMessage.showCustomToastShort(this, generalObj.getString("message"));
                    }

                }


            } catch (Exception e) {
                Log.e("", "exception " + e);
            }
        }
    }


    /**
     * Requests a first page, normally 1, with the current search text, manufacturer and filters.
     * pageCount is set to the page asked for, so the next load-more asks for the one after it.
     * progressBar is handed to AsyncTaskService with the request. When offline, only a toast is
     * shown and nothing is queued, so getData gets no reply to match.
     */
    public void getList(int PageCount,ProgressBar progressBar) {
        if(NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Marks the response as a fresh list, so getData replaces list and the adapter instead
            // of appending. Load-more goes on from this page.
            this.flag = 1;
            pageCount = PageCount;
            // The stock flag comes from the saved preference, which only Apply and Clear change,
            // while the scheme flag reads the radio button as it is at this moment.
            if(mAppSharedPreferences.getAllStock())
            {
                allStockName="1";
            }else {
                allStockName="0";
            }
            if (schemeOnly.isChecked()){
                schemeName="1";
            }else {
                schemeName="0";
            }
            Log.e("pageCount","pagecount"+ PageCount);
            // Example with user 42, distributor 7, search "par" and no manufacturer:
            // retailer/42/distributors/7/products?user_id=42&page=1&search_key=par&manufacturer=&no_stock_flag=1&scheme_flag=0.
            // The search and manufacturer text go in encoded.
            url_main = "retailer/" + mAppSharedPreferences.getUserID() + "/distributors/" +
                    distributor_id + "/products?user_id=" + mAppSharedPreferences.getUserID() + "&page=" + PageCount +
                    "&search_key=" + Uri.encode(searchKey) + "&manufacturer=" + Uri.encode(manufacturer) + "&no_stock_flag="
            +allStockName+"&scheme_flag="+schemeName;
            String url = Common.BASEURL + url_main;
            Log.e("pageCount","pagecount"+ PageCount);
            Log.e("url", "url" + url);
            // The kind is queued before the task starts so that getData can match the reply to it.
            sentFlags.add(flag);
            // No query builder is passed, so every parameter travels in the URL itself.
            new AsyncTaskService(this, this, url, null, "",progressBar).execute();

        }else {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.internetError),Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Requests page PageCount with the same URL form as getList, marked with flag 2 so that the
     * reply is appended. It leaves pageCount alone because the scroll listener has already raised
     * it.
     */
    public void getLoadMoreList(int PageCount, ProgressBar progressBar) {
        if(NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            this.flag = 2;
            if(mAppSharedPreferences.getAllStock())
            {
                allStockName="1";
            }else {
                allStockName="0";
            }
            if (schemeOnly.isChecked()){
                schemeName="1";
            }else {
                schemeName="0";
            }
            url_main = "retailer/" + mAppSharedPreferences.getUserID() + "/distributors/" + distributor_id + "/products?" +
                    "user_id=" + mAppSharedPreferences.getUserID() + "&page=" + PageCount +
                    "&search_key=" + Uri.encode(searchKey) + "&manufacturer=" + Uri.encode(manufacturer) + "&no_stock_flag="
                    +allStockName+"&scheme_flag="+schemeName;
            String url = Common.BASEURL + url_main;
            Log.e(url, "urls_main" + url);
            sentFlags.add(flag);
            new AsyncTaskService(this, this, url, null, "", progressBar).execute();

        }else {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.internetError),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the views, reads the distributor extras, sets the default filters, wires the search
     * fields and close icons, and loads page 1 at once only when the screen was opened from the
     * distributors screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_products);

        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        back = findViewById(R.id.back);
        productsRecyclerView = findViewById(R.id.productsRecyclerView);
        loadingPb = findViewById(R.id.loadingPb);
        prodctSearch = findViewById(R.id.prodctSearch);
        companySearch = findViewById(R.id.companySearch);
        pb = findViewById(R.id.progressBar);
        imSearch = findViewById(R.id.imSearch);
        imClose = findViewById(R.id.imClose);
        loadingMorePb = findViewById(R.id.loadingMorePb);
        hintsLyt = findViewById(R.id.hintsLyt);
        productprogressBarSearch = findViewById(R.id.productprogressBarSearch);
        companyprogressBarSearch = findViewById(R.id.companyprogressBarSearch);
        searchProductIcon = findViewById(R.id.searchProductIcon);
        closeProductIcon = findViewById(R.id.closeProductIcon);
        searchCompanyIcon = findViewById(R.id.searchCompanyIcon);
        closeCompanyIcon = findViewById(R.id.closeCompanyIcon);
        companySearchLyt = findViewById(R.id.companySearchLyt);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Without extras, the distributor fields keep their empty defaults and fromPage stays
        // null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            distributor_id = bundle.getString("distributor_id");
            distributor_name = bundle.getString("distributor_name");
            fromPage = bundle.getString("from");
        }

        title.setText(distributor_name);

        pageCount = 1;


        //product filters
        filterIconLyt=findViewById(R.id.filterIconLyt);
        itemsRadioGroup = findViewById(R.id.itemsRadioGroup);
        instockRadioGroup = findViewById(R.id.instockRadioGroup);
        allItems=findViewById(R.id.allItems);
        schemeOnly=findViewById(R.id.schemeOnly);
        allStock=findViewById(R.id.allStock);
        inStockOnly=findViewById(R.id.inStockOnly);

        tvFiltersLyt=findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1=findViewById(R.id.tvFiltersLyt1);
        filtersApply=findViewById(R.id.filtersApply);
        filtersCancel=findViewById(R.id.filtersCancel);
        filtersClear =findViewById(R.id.filtersClear);
        filterSelected=findViewById(R.id.filterSelected);
        // Writes true to the saved scheme-search setting every time the screen opens.
        mAppSharedPreferences.setSearchAllScheme(true);
        filtersClear.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        filterIconLyt.setOnClickListener(this);

        // Touching this layer hides both filter layers and consumes the touch, which closes the
        // panel without applying anything.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                return true;

            }
        });

        // Touching this layer hides it and brings up the keyboard on the product field; returning
        // false leaves the touch unconsumed.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvFiltersLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(ViewDistributorProducts.this,prodctSearch);
                return false;

            }
        });
        //set default filters
        if(mAppSharedPreferences.getAllStock())
        {
            // Default filters follow the saved all-stock preference: all stock hides the filter
            // indicator and sets allStockValue to 1, while in-stock-only shows it and sets 0.
            allStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue=1;
        }else {
            inStockOnly.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue=0;
        }
        // More than two characters reload page 1 on each change, so typing "para" sends one
        // request for "par" and another for "para"; one or two characters send nothing. Emptying
        // the field reloads page 1 only when the screen was opened from the distributors screen.
        prodctSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                prodctSearch.setCursorVisible(true);
                searchKey = prodctSearch.getText().toString();
                if(searchKey.length()>2)
                {
                    loadingPb.setVisibility(View.GONE);
                    loadingMorePb.setVisibility(View.GONE);
                    getList(1,productprogressBarSearch);
                }

                if (prodctSearch.getText().toString().length() == 0)
                {
                    closeProductIcon.setVisibility(View.GONE);
                    searchProductIcon.setVisibility(View.VISIBLE);
                    if (fromPage.equals("Distributors")) {
                        getList(1,productprogressBarSearch);
                    }
                } else {
                    closeProductIcon.setVisibility(View.VISIBLE);
                    searchProductIcon.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clears both search texts. Each setText also fires its field's watcher, so together with
        // the explicit call several page-1 requests can be queued; each is answered in turn.
        closeProductIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prodctSearch.setText("");
                pageCount=1;
                searchKey="";
                companySearch.setText("");
                manufacturer="";
                if (fromPage.equals("Distributors")) {
                    getList(1,productprogressBarSearch);
                }
            }
        });

        companySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                companySearch.setCursorVisible(true);
                // before is never negative, so this branch runs on every change, including
                // clearing the field. Each keystroke stores the manufacturer text and reloads page
                // 1.
                if (start > 0 || before >= 0) {
                    manufacturer=companySearch.getText().toString();
                    pageCount=1;
                    loadingPb.setVisibility(View.GONE);
                    loadingMorePb.setVisibility(View.GONE);
                    getList(1,companyprogressBarSearch);
                    if(companySearch.getText().toString().length()==0)
                    {
                        closeCompanyIcon.setVisibility(View.GONE);
                        searchCompanyIcon.setVisibility(View.VISIBLE);
                    }else {
                        closeCompanyIcon.setVisibility(View.VISIBLE);
                        searchCompanyIcon.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Clearing the field here fires the watcher's reload as well as the explicit one below.
        closeCompanyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companySearch.setText("");
                pageCount=1;
                manufacturer="";
                getList(1,companyprogressBarSearch);
            }
        });
        // Screens opened from elsewhere hide the company search and show no rows until the user
        // types a product search.
        if (fromPage.equals("Distributors")) {
            companySearchLyt.setVisibility(View.VISIBLE);
            getList(pageCount,loadingPb);
        }else {
            companySearchLyt.setVisibility(View.GONE);
        }
    }

    /**
     * On each resume, turns on analytics collection and logs a view_item event that carries the
     * screen's class name.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
            Bundle analBndl = new Bundle();
            analBndl.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            analBndl.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analBndl);
        }


    }

    /**
     * Finishing on stop means that leaving this screen, for example for MainActivity after an add
     * from the cart, closes it rather than keeping it on the back stack.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Binds SearchProductsBean rows to list items. It keeps the list it is given rather than a
     * copy, so rows appended by the activity show after a notify.
     */
    public class ViewProductsBaseAdapter extends RecyclerView.Adapter<ViewDistributorProducts.ViewProductsBaseAdapter.MyViewHolder> {

        public String productName;
        public List<SearchProductsBean> settingsList;

        public ViewProductsBaseAdapter(List<SearchProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        /**
         * Each row shows the HTML name built by Wrapper, the manufacturer in camel case, coloured
         * stock, MRP, rate, PTR and offer. Values the JSON held as null arrive here as the text
         * "null", because org.json's getString turns JSON null into that string.
         */
        @Override
        public void onBindViewHolder(ViewDistributorProducts.ViewProductsBaseAdapter.MyViewHolder holder, final int position) {
            SearchProductsBean searchProductsBean= settingsList.get(position);
            productName = Wrapper.getProductNameColorSpanned(ViewDistributorProducts.this,searchProductsBean.getProductStock(),
                    searchProductsBean.getProductName(),searchProductsBean.getPackSize());
            // Android N and later parse the HTML with the legacy mode flag; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) holder.name.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) holder.name.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }

            Log.e("offer -- ",settingsList.get(position).getOffer());
            Log.e("MFR -- ",settingsList.get(position).getMFR());
            holder.mfr.setText(TextString.toCamelCase(settingsList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(getApplicationContext(),holder.stock,searchProductsBean.getProductStock(),displayStock);
            // Stock "null" or "0" shows the out-of-stock label and hides the add-to-cart icon.
            if (settingsList.get(position).getProductStock().equals("null") || settingsList.get(position).getProductStock().equals("0")) {
                holder.outOfStock.setVisibility(View.VISIBLE);
                holder.addToCart.setVisibility(View.GONE);
            } else {
                holder.outOfStock.setVisibility(View.GONE);
                holder.addToCart.setVisibility(View.VISIBLE);

            }

            // An MRP of "null" is shown as blank text.
            if (settingsList.get(position).getMRP().equals("null"))
            {
                holder.mrp.setText("");
            }else {
                holder.mrp.setText(settingsList.get(position).getMRP());
            }
            // A rate that is empty or zero in any of its written forms is left blank.
            if (settingsList.get(position).getRate().equals("null") || settingsList.get(position).getRate() == null || settingsList.get(position).getRate().equals("0.00") || settingsList.get(position).getRate().equals("0")|| settingsList.get(position).getRate().equals("0.0")|| settingsList.get(position).getRate().equals(""))
            {
                holder.rate.setText("");
            }else {
                holder.rate.setText(settingsList.get(position).getRate());
            }

            // PTR is hidden when billing is on PTR; otherwise it shows only when non-zero,
            // formatted by Wrapper. An exception here is printed, and the rest of the bind still
            // runs.
            try {
                if (searchProductsBean.getBilling_on().equalsIgnoreCase("ptr")){
                    holder.tvPTRValue.setVisibility(View.GONE);

                }else {

                    if (searchProductsBean.getPTR().equalsIgnoreCase("null") || searchProductsBean.getPTR() == null || searchProductsBean.getPTR().equals("0.00") || searchProductsBean.getPTR().equals("0.0")|| searchProductsBean.getPTR().equals("0")|| searchProductsBean.getPTR().equals(""))
                    {
                        holder.tvPTRValue.setVisibility(View.GONE);

                    }else {
                        holder.tvPTRValue.setVisibility(View.VISIBLE);
                        holder.tvPTRValue.setText("PTR : " + Wrapper.decimalFormateAfterZero(searchProductsBean.getPTR()));
                    }

                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            // An offer of "--" means no offer, and the field is hidden.
            if (settingsList.get(position).getOffer().equals("--"))
            {
                holder.offer.setVisibility(View.GONE);
            }else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(settingsList.get(position).getOffer());
            }

            // Tapping a row opens the quantity dialog for that product; the bean's distributor
            // value is passed as the dialog's distributor text.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchProductsBean searchProductsBean=settingsList.get(position);
                    showAddProductPopUp(searchProductsBean.getProductName(), searchProductsBean.getID(),
                            searchProductsBean.getDistributor(), searchProductsBean.getOffer(),
                            searchProductsBean.getProductStock(), displayStock);
                }
            });


        }

        /**
         * Inflates with the parent for its layout params but without attaching, because
         * RecyclerView adds the view itself.
         */
        @Override
        public ViewDistributorProducts.ViewProductsBaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_products_adapter, parent, false);
            return new ViewDistributorProducts.ViewProductsBaseAdapter.MyViewHolder(itemView);

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mfr, mrp, rate,name, distributor, stock,location,offerName, offer;
            public RelativeLayout lyt;
            public ImageView addToCart;
            public TextView outOfStock,tvPTRValue;

            /**
             * Looks up every row view once, so each bind only sets values.
             */
            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                lyt = (RelativeLayout) view.findViewById(R.id.lyt);
                offer = (TextView) view.findViewById(R.id.offer);
                mfr = (TextView) view.findViewById(R.id.mfr);

                rate = (TextView) view.findViewById(R.id.rate);
                mrp = (TextView) view.findViewById(R.id.mrp);
                stock = (TextView) view.findViewById(R.id.stock);
                addToCart = (ImageView) view.findViewById(R.id.addCart);
                outOfStock = (TextView) view.findViewById(R.id.outOfStock);
                tvPTRValue = (TextView) view.findViewById(R.id.ptr_value);


            }
        }
    }

    /**
     * Fills a product bean from its JSON object.
     */

    public void setBean(SearchProductsBean bean, JSONObject object) {
        // Copies the product fields from the JSON into the bean. getString throws for a missing
        // key, and the catch then leaves that field and the ones after it unset, while the caller
        // still adds the bean. ptr and billing_on use optString and become empty when absent.
        try {
            if (object.getString("product_id").equals("null") || object.getString("product_id").equals("")) {
                productID = "";
            } else {
                productID = object.getString("product_id");
            }
            bean.setID(object.getString("product_id"));
            bean.setProductName(object.getString("name"));
            bean.setRate(object.getString("rate"));
            bean.setMRP(object.getString("mrp"));
            bean.setPTR(object.optString("ptr"));
            bean.setProductStock(object.getString("stock"));
            bean.setMFR(object.getString("manufacturer"));
            bean.setPackSize(object.getString("pack_size"));
            bean.setOffer(object.getString("offer"));
            bean.setBilling_on(object.optString("billing_on"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog without a title for entering a quantity, with the keyboard forced
     * open. Back presses and outside touches do not close it; only the close control or a
     * successful add does. Always returns true.
     */
    public boolean showAddProductPopUp(final String productName, final String productID, final String distributotId, final String offer,
                                        final String productStock, final String displayStock) {
        dialog = new Dialog(this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View sampleView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_productadd, null);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Clearing these flags lets the dialog window take focus and keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        TextView tvTitle = (TextView) sampleView.findViewById(R.id.removeTitle);
        tvTitle.setText(productName);
        final EditText qty = sampleView.findViewById(R.id.qty);
        TextView add = sampleView.findViewById(R.id.add);
        TextView addAndContinue = sampleView.findViewById(R.id.addAndContinue);
        TextView topRemove = sampleView.findViewById(R.id.topRemove);
        TextView Offer = (TextView) sampleView.findViewById(R.id.offer);
        TextView offerName = (TextView) sampleView.findViewById(R.id.offerName);
        TextView distributorName = (TextView) sampleView.findViewById(R.id.distributorName);
        TextView stock = (TextView) sampleView.findViewById(R.id.stock);
        final ProgressBar loadingPb = (ProgressBar) sampleView.findViewById(R.id.loadingPb);
        final ImageView qtyPlus = (ImageView) sampleView.findViewById(R.id.qtyPlus);
        final ImageView qtyMinus = (ImageView) sampleView.findViewById(R.id.qtyMinus);
        // Plus and minus show only while the field has text, which keeps their handlers from
        // parsing an empty field.
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (qty.getText().toString().length() > 0) {
                    qtyPlus.setVisibility(View.VISIBLE);
                    qtyMinus.setVisibility(View.VISIBLE);
                }else {
                    qtyPlus.setVisibility(View.GONE);
                    qtyMinus.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // Shows the value passed as distributotId as the distributor name.
        distributorName.setText(distributotId);
        if(offer.equals("--"))
        {
            Offer.setVisibility(View.GONE);
        }else {
            Offer.setVisibility(View.VISIBLE);
            Offer.setText(offer);
        }
        KeyBoard.showKeyboard(getApplicationContext(), qty);
        Wrapper.getProductStockWithColor(getApplicationContext(), stock, productStock, displayStock);
        final TextView notAvailable = sampleView.findViewById(R.id.notAvailable);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.addAndContinue:
                        qtyString = qty.getText().toString();
                        // An empty quantity, or one below 1, shows a message in the dialog and
                        // sends nothing.
                        if (qtyString.equals("") || Integer.valueOf(qtyString)<1 ) {
                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);
                        } else {

                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                notAvailable.setVisibility(View.INVISIBLE);

                                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                    // Marks the request as an add, so getData closes the dialog on
                                    // success.
                                    flag=3;

                                    String productSearchUrl = Common.BASEURL + Common.ADD_PRODUCT_SEARCH_URL;

                                    // The user id is appended to the path, and the rest goes as
                                    // query parameters. For example, product 15 with quantity 3
                                    // for user 42 gives product_id=15, page_flag=1, user_id=42 and
                                    // quantity=3.
                                    productSearchUrl = productSearchUrl + mAppSharedPreferences.getUserID();

                                    Uri.Builder builder = new Uri.Builder();
                                    builder.appendQueryParameter("product_id", productID);

                                    builder.appendQueryParameter("page_flag", "1");
                                    builder.appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID());

                                    builder.appendQueryParameter("quantity", qty.getText().toString());
                                    Log.e("url ", productSearchUrl);
                                    sentFlags.add(flag);
                                    new AsyncTaskService(ViewDistributorProducts.this, getApplicationContext(), productSearchUrl, builder, "",loadingPb).execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    case R.id.topRemove:
                        dialog.dismiss();
                        break;
                    // Minus stops at 1, so 2 becomes 1 and 1 stays 1; the cursor then moves to the
                    // end of the new text.
                    case R.id.qtyMinus:
                        int minBtnCount = Integer.parseInt(qty.getText().toString());
                        if(minBtnCount > 1) {
                            qty.setText("" + (minBtnCount - 1));
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;
                    // Plus adds 1 to any value of 0 or more, so 0 becomes 1.
                    case R.id.qtyPlus:
                        int plusBtnCount = Integer.parseInt(qty.getText().toString());
                        if(plusBtnCount >= 0) {
                            qty.setText("" + (plusBtnCount + 1));
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;
                }
            }
        };
        addAndContinue.setOnClickListener(onClickListener);
        topRemove.setOnClickListener(onClickListener);
        qtyMinus.setOnClickListener(onClickListener);
        qtyPlus.setOnClickListener(onClickListener);

        dialog.setContentView(sampleView);
        dialog.setCancelable(false);
        dialog.show();

        return true;
    }
    /**
     * Handles the filter panel. Clear resets the filters through CommonUtil, records scheme off
     * and all stock, and reloads page 1. Apply saves the stock choice, reloads page 1, shows the
     * indicator when either filter is on and records both values for the next opening. Cancel only
     * hides the panel, and the filter icon reopens it with the recorded values.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.filtersClear:

                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                CommonUtil.clearProductSearchFilers1(mAppSharedPreferences, inStockOnly, allStock,allItems,schemeOnly);
                schemeOnlyValue=0;
                allStockValue=1;
                checkFilersSelection();
                getList(1,loadingPb);
                break;
            case R.id.filtersApply:

                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);

                if(allStock.isChecked())
                {
                    mAppSharedPreferences.setAllStock(true);
                }else {
                    mAppSharedPreferences.setAllStock(false);
                }
                // getList runs after the preference is saved because it reads the stock flag from
                // there.
                getList(1,loadingPb);

                if(schemeOnly.isChecked()||inStockOnly.isChecked())
                {
                    filterSelected.setVisibility(View.VISIBLE);
                }else {
                    filterSelected.setVisibility(View.GONE);
                }
                if (schemeOnly.isChecked()){
                    schemeOnlyValue=1;
                }else {
                    schemeOnlyValue=0;
                }
                if (inStockOnly.isChecked()){
                    allStockValue=0;
                }else {
                    allStockValue=1;
                }
                break;

            case R.id.filtersCancel:

                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);

                break;

            case R.id.filterIconLyt:
                checkFilersSelection();
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                CommonUtil.hideKeyboard(getApplicationContext(), view);
                break;

        }
    }

}
