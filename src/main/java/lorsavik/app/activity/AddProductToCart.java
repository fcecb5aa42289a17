/*
 * Lets the user search one distributor's products, narrow the results with stock, scheme and
 * exact-word filters, and add a chosen product to the cart with a quantity. onCreate reads the
 * distributor and source page from the launching intent and wires the search box, filter panel and
 * back button. The text watcher and filter buttons call getList, which sends the query through
 * AsyncTaskService, and every reply comes back to getData. getData reads the shared flag field,
 * set just before each request, to decide whether the text is a result array, a further page or an
 * add-to-cart answer. Tapping a row in ViewProductsBaseAdapter opens showAddProductPopUp, whose
 * add button posts the quantity; a successful answer updates the cart badge and moves on to the
 * cart details screen.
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
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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
 * Serves as its own network callback and click listener: AsyncTaskService replies arrive in
 * getData, and the filter icon and the panel's Apply, Cancel and Clear buttons all share onClick.
 */
public class AddProductToCart extends AppCompatActivity implements AsyncTaskService.NetworkGetter, View.OnClickListener {
    public TextView title, noData, searchProductIcon, closeProductIcon, filterSelected, filtersApply, filtersCancel, filtersClear, distTitle;
    public ImageView back, imSearch, imClose;
    public EditText productSearch;
    public LinearLayout hintsLyt, mainFilter;
    /**
     * flag picks how getData parses the next reply and is written immediately before each request.
     * One field serves all three request kinds, so a reply is read according to whichever request
     * was started last.
     */
    public int flag, pageCount;
    public ProgressBar pb, loadingPb, productprogressBarSearch, loadingMorePb;
    public ArrayList<SearchProductsBean> list, loadMoreList;
    public RecyclerView productsRecyclerView;
    /**
     * pagination switches to paginationValue, "END", once a further page comes back with no rows.
     */
    public String pagination = "", paginationValue = "END", firstResponse = "", errors = "";
    public ViewProductsBaseAdapter nAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    public Dialog dialog;
    /**
     * productID holds the id last seen by setBean, blanked when the server sent "null" or an empty
     * string.
     */
    public String searchKey = "", fromPage, manufacturer = "", url_main = "", productID;
    public boolean data;
    public String distributor_id = "", distributor_name = "", allStockName = "1", schemeName = "0";
    public String TAG = AddProductToCart.class.getSimpleName();
    public String qtyString = "";
    public FrameLayout filterIconLyt;
    public RadioGroup itemsRadioGroup, instockRadioGroup;
    public CheckBox schemeOnly, searchWithExactWordCheckBox;
    public RadioButton allStock, inStockOnly;
    public RelativeLayout tvFiltersLyt, tvFiltersLyt1;
    /**
     * These three mirror the filter panel at the last Apply or Clear, 1 for on and 0 for off;
     * checkFilersSelection copies them back onto the widgets. allStockValue is 1 when all stock is
     * shown and 0 for in-stock only.
     */
    public int searhID, searchWithExactWorValue = 0, schemeOnlyValue = 0, allStockValue = 0;
    /**
     * Static, so it is shared by every instance and outlives this activity after it finishes; it
     * is set to 1 after a product is added successfully.
     */
    public static int backFlag = 0;
    /**
     * Gate for live search: the text watcher only searches while this is 1. It becomes 1 after any
     * non-empty edit and drops back to 0 when an add-to-cart reply is parsed.
     */
    public int productSearchFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_product_to_cart);
        title = (TextView) findViewById(R.id.title);
        distTitle = (TextView) findViewById(R.id.distName);
        noData = (TextView) findViewById(R.id.noData);
        back = (ImageView) findViewById(R.id.back);
        productsRecyclerView = (RecyclerView) findViewById(R.id.productsRecyclerView);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        productSearch = (EditText) findViewById(R.id.prodctSearch);
        pb = (ProgressBar) findViewById(R.id.progressBar);
        imSearch = (ImageView) findViewById(R.id.imSearch);
        imClose = (ImageView) findViewById(R.id.imClose);
        loadingMorePb = (ProgressBar) findViewById(R.id.loadingMorePb);
        hintsLyt = (LinearLayout) findViewById(R.id.hintsLyt);
        productprogressBarSearch = (ProgressBar) findViewById(R.id.productprogressBarSearch);
        searchProductIcon = (TextView) findViewById(R.id.searchProductIcon);
        closeProductIcon = (TextView) findViewById(R.id.closeProductIcon);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        // The intent should carry distributor_id, distributor_name and from. fromPage is later
        // compared with equals by the back button, the clear icon and the text watcher, so the
        // "from" extra must be supplied.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            distributor_id = extras.getString("distributor_id");
            distributor_name = extras.getString("distributor_name");
            fromPage = extras.getString("from");
            // The distributor is persisted to shared preferences as well as kept in the fields
            // above.
            mAppSharedPreferences.setDistributorID(distributor_id);
            mAppSharedPreferences.setDistributorName(distributor_name);
        }



        title.setText("Add New Product To ");
        distTitle.setVisibility(View.VISIBLE);
        distTitle.setText(distributor_name);


        pageCount = 1;

        filterIconLyt = (FrameLayout) findViewById(R.id.filterIconLyt);
        itemsRadioGroup = (RadioGroup) findViewById(R.id.itemsRadioGroup);
        instockRadioGroup = (RadioGroup) findViewById(R.id.instockRadioGroup);
        schemeOnly = (CheckBox) findViewById(R.id.schemeOnly);
        searchWithExactWordCheckBox = (CheckBox) findViewById(R.id.searchWithExactWordCheckBox);
        allStock = (RadioButton) findViewById(R.id.allStock);
        inStockOnly = (RadioButton) findViewById(R.id.inStockOnly);
        tvFiltersLyt = (RelativeLayout) findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = (RelativeLayout) findViewById(R.id.tvFiltersLyt1);
        filtersApply = (TextView) findViewById(R.id.filtersApply);
        filtersCancel = (TextView) findViewById(R.id.filtersCancel);
        filtersClear = (TextView) findViewById(R.id.filtersClear);
        filterSelected = (TextView) findViewById(R.id.filterSelected);

        mAppSharedPreferences.setSearchAllScheme(true);


        // Shows the soft keyboard on the search field as soon as the screen opens.
        KeyBoard.showKeyboard(getApplicationContext(), productSearch);
        filtersClear.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        filterIconLyt.setOnClickListener(this);

        // When opened from "Cart" the screen simply finishes; from any other page it starts
        // MyCartDetails instead, which also finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromPage.equals("Cart"))
                    finish();
                else
                    moveCartDetailsPage();

            }
        });

        // Touching tvFiltersLyt1 hides both filter layouts and returns true, consuming the event
        // so it goes no further.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                return true;
            }
        });
        // Touching tvFiltersLyt hides only that layout and reopens the keyboard. Returning false
        // leaves the event unconsumed, so the view's normal touch handling still runs.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(AddProductToCart.this, productSearch);
                return false;
            }
        });


        // Restores the stock radio button from the saved preference. In-stock only counts as an
        // active filter, so the filter-selected marker is shown for it.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 1;
        } else {
            inStockOnly.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 0;
        }

        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                productSearch.setCursorVisible(true);
                searchKey = productSearch.getText().toString();
                // Searches on each edit once the text has three or more characters and the gate is
                // open. Example: typing a, b, c one at a time opens the gate on "a" in the else
                // branch below, so "abc" triggers getList; pasting "abc" while the gate is closed
                // only opens it, and the search waits for the next edit.
                if (searchKey.length() > 2) {
                    if (productSearchFlag == 1) {
                        // Hides the other two progress bars so that only productprogressBarSearch
                        // shows for this search.
                        loadingPb.setVisibility(View.GONE);
                        loadingMorePb.setVisibility(View.GONE);
                        getList(1, productprogressBarSearch);
                    }
                }
                // An empty box restores the search icon. From the Distributors page the list is
                // reloaded with an empty term; from other pages the previous results stay on
                // screen.
                if (productSearch.getText().toString().length() == 0) {
                    closeProductIcon.setVisibility(View.GONE);
                    searchProductIcon.setVisibility(View.VISIBLE);
                    if (fromPage.equals("Distributors")) {
                        getList(1, productprogressBarSearch);
                    }
                } else {
                    productSearchFlag = 1;
                    closeProductIcon.setVisibility(View.VISIBLE);
                    searchProductIcon.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // setText("") runs the text watcher's empty-text branch before the fields below are reset,
        // so the watcher sees the old searchKey and manufacturer values.
        closeProductIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSearch.setText("");
                pageCount = 1;
                searchKey = "";
                manufacturer = "";
                if (fromPage.equals("Distributors")) {
                    getList(1, productprogressBarSearch);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on each resume, naming the screen with TAG, the simple class name.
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
     * Starts a fresh search; flag 1 tells getData to replace the list with the reply. The query
     * sends productSearch's current text, the saved all-stock preference as no_stock_flag, and the
     * live checkbox states, so checkbox changes not yet applied are sent too. The session token is
     * appended to the URL, and the given progress bar goes to AsyncTaskService. Offline, only a
     * toast is shown and flag is left as it was.
     */
    public void getList(int pageNo, ProgressBar pb) {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 1;
            String url = Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getToken();
            Uri.Builder params = new Uri.Builder()
                    .appendQueryParameter("term", productSearch.getText().toString())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("distributor_ids[]", distributor_id)
                    .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", (schemeOnly.isChecked()) ? "1" : "0")
                    .appendQueryParameter("first_word_exact_match", (searchWithExactWordCheckBox.isChecked() == true) ? "1" : "0");
            Log.e("url", "url" + url + params);
            new AsyncTaskService(this, this, url, params, "", pb).execute();
        } else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();

    }

    /**
     * Sends the same query as getList but sets flag 2, so getData appends the reply as a further
     * page. It relies on list and nAdapter already existing from an earlier flag-1 reply.
     */
    public void getLoadMoreList(int pageNo, ProgressBar pb) {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 2;
            String url = Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getToken();
            Uri.Builder params = new Uri.Builder()
                    .appendQueryParameter("term", productSearch.getText().toString())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("distributor_ids[]", distributor_id)
                    .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", (schemeOnly.isChecked()) ? "1" : "0")
                    .appendQueryParameter("first_word_exact_match", (searchWithExactWordCheckBox.isChecked() == true) ? "1" : "0");
            Log.e("url", "url" + url + params);
            new AsyncTaskService(this, this, url, params, "", pb).execute();
        } else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();

    }

    // flag: 1 = search results, 2 = more results, 3 = add to cart
    @Override
    public void getData(String s) {
        // A null reply is ignored. Any parse error, such as a missing key or a non-numeric
        // cart_count, is caught at the end and only logged.
        Log.e("response - ", "" + s);
        if (s != null) {
            try {
                if (flag == 1) {
                    // Search replies are a bare JSON array. A new list replaces the old one each
                    // time; an empty array shows noData and hides the list.
                    JSONArray jsonArray = new JSONArray(s);
                    list = new ArrayList<>();
                    if (jsonArray.length() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        productsRecyclerView.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        productsRecyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every key read with getString must be present, or the rest of the
                            // reply is abandoned in the catch below. dist_city fills both the
                            // distributor city and the location.
                            JSONObject c = jsonArray.getJSONObject(i);
                            String value = c.getString("value");
                            SearchProductsBean searchProductsBean = new SearchProductsBean();
                            searchProductsBean.setProductName(c.getString("name"));
                            searchProductsBean.setID(c.getString("id"));
                            searchProductsBean.setPackSize(c.getString("pack_size"));
                            searchProductsBean.setDistributor(c.getString("distributor"));
                            searchProductsBean.setOffer(c.getString("offer"));

                            searchProductsBean.setMRP(c.getString("mrp"));
                            searchProductsBean.setRate(c.getString("rate"));
                            searchProductsBean.setMFR(c.getString("manufacturer"));
                            searchProductsBean.setDistributorCity(c.getString("dist_city"));
                            searchProductsBean.setProductStock(c.getString("stock"));
                            searchProductsBean.setStockDisplay(c.getString("display_stock"));
                            searchProductsBean.setLocation(c.getString("dist_city"));

                            Log.d("value", value);

                            list.add(searchProductsBean);
                        }
                        // A new layout manager and adapter are built for each search reply rather
                        // than updating the existing adapter.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                        productsRecyclerView.setLayoutManager(mLayoutManager);
                        nAdapter = new ViewProductsBaseAdapter(list);
                        productsRecyclerView.setAdapter(nAdapter);
                    }

                } else if (flag == 2) {

                    // Page replies are an object. status must be the string "true", a distributor
                    // object must exist even though it is not used, and the rows sit in
                    // products.data.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("true")) {
                        jsonObject.getJSONObject("distributor");
                        JSONObject prdoductObj = jsonObject.getJSONObject("products");
                        JSONArray jsonArray = prdoductObj.getJSONArray("data");
                        // An empty page marks the end of paging and leaves the list untouched.
                        if (jsonArray.length() == 0) {
                            pagination = paginationValue;
                            return;
                        }
                        loadMoreList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            SearchProductsBean searchProductsBean = new SearchProductsBean();
                            // Page rows use product_id rather than id, so they go through setBean
                            // instead of the mapping used for search replies.
                            setBean(searchProductsBean, jsonObj);
                            loadMoreList.add(searchProductsBean);
                        }
                        if (jsonArray.length() >= 1) {
                            list.addAll(loadMoreList);
                        } else {
                            pagination = paginationValue;
                            return;
                        }
                        // Clearing the recycled view pool discards cached holders, so every row is
                        // bound again from new holders after notifyDataSetChanged.
                        if (!list.isEmpty()) {
                            productsRecyclerView.getRecycledViewPool().clear();
                            nAdapter.notifyDataSetChanged();
                        }
                    }



                } else if (flag == 3) {
                    // Closes the live-search gate, so text changes do not search again until the
                    // next non-empty edit reopens it.
                    productSearchFlag = 0;
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(this, "Product Added to\n" + distributor_name);
                        if (dialog != null)
                            dialog.dismiss();
                        // The cart badge on MainActivity is capped: a cart_count of 1200 shows
                        // "999+", while 42 shows "42". backFlag is then set and the cart details
                        // screen opened.
                        if (Integer.parseInt(jsonObject.getString("cart_count")) > 999)
                            MainActivity.count.setText("999+");
                        else
                            MainActivity.count.setText(jsonObject.getString("cart_count"));
                        backFlag = 1;
                        moveCartDetailsPage();

                    } else if (jsonObject.has("user_status")) {
                        // Without success, a user_status key triggers a forced logout; any other
                        // failure shows the server's message.
                        new ForceLogout();
                        ForceLogout.forceLogout(AddProductToCart.this);
                    } else
                        ToastMessage.showCustomToastShort(AddProductToCart.this, jsonObject.getString("message"));


                }


            } catch (Exception e) {
                Log.e("", "exception " + e);
            }
        }
    }

    /**
     * Opens MyCartDetails, hides the keyboard and finishes this screen, so going back from the
     * cart does not return here.
     */
    public void moveCartDetailsPage() {
        Intent back = new Intent(getApplicationContext(), MyCartDetails.class);
        startActivity(back);
        KeyBoard.hideKeyboard(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The filter icon opens the panel and hides the keyboard so the panel is not covered.
        switch (view.getId()) {
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                CommonUtil.hideKeyboard(getApplicationContext(), view);
                break;

            // Only the stock choice is saved to preferences. The scheme and exact-word boxes are
            // read live by getList and are remembered only in the fields below.
            case R.id.filtersApply:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                if (allStock.isChecked())
                    mAppSharedPreferences.setAllStock(true);
                else
                    mAppSharedPreferences.setAllStock(false);
                // Re-runs the search with loadingPb when the text is long enough to search.
                // getList reads the widgets, not the fields updated below, so this ordering does
                // not matter to the request.
                if (productSearch.getText().toString().length() > 2) {
                    getList(1, loadingPb);
                }
                // The marker shows when any narrowing filter is on; all stock with both boxes
                // clear counts as no filter.
                if (searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked() || inStockOnly.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }
                if (searchWithExactWordCheckBox.isChecked() == true) {
                    searchWithExactWorValue = 1;
                } else {
                    searchWithExactWorValue = 0;
                }
                if (schemeOnly.isChecked() == true) {
                    schemeOnlyValue = 1;
                } else {
                    schemeOnlyValue = 0;
                }
                if (inStockOnly.isChecked() == true) {
                    allStockValue = 0;
                } else {
                    allStockValue = 1;
                }
                break;
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                break;
            // Clear resets preferences through CommonUtil, zeroes the three fields, then has
            // checkFilersSelection push those zeros onto the widgets before the optional
            // re-search, so that request sees cleared boxes.
            case R.id.filtersClear:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStockOnly);
                searchWithExactWorValue = 0;
                schemeOnlyValue = 0;
                allStockValue = 0;
                checkFilersSelection();
                if (productSearch.getText().toString().length() > 2) {
                    getList(1, loadingPb);
                }
                filterSelected.setVisibility(View.GONE);
                break;

        }

    }


    /**
     * Copies the remembered values onto the widgets: 0 unchecks and any other value checks. For
     * the stock pair only allStock is set; inStockOnly is left as it is.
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
        } else {
            allStock.setChecked(true);
        }
    }

    /**
     * Finishing on stop means that leaving this screen by any route, including going to the
     * background, ends it rather than keeping it on the back stack.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
    /**
     * Adapter for the result rows. It keeps a reference to the list it is given, so rows that
     * getData appends to that same list appear after notifyDataSetChanged.
     */
    public class ViewProductsBaseAdapter extends RecyclerView.Adapter<ViewProductsBaseAdapter.MyViewHolder> {

        public List<SearchProductsBean> settingsList;
        /**
         * Scratch value overwritten on every bind.
         */
        public String productName;

        /**
         * Looks up each row view once when the holder is created, so binding does not search the
         * layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, offer, offerName, mfr, rate, mrp, stock, outOfStock, location, distributor;
            public RelativeLayout lyt;
            public ImageView addToCart;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                lyt = (RelativeLayout) view.findViewById(R.id.lyt);
                offer = (TextView) view.findViewById(R.id.offer);
                offerName = (TextView) view.findViewById(R.id.offerName);
                mfr = (TextView) view.findViewById(R.id.mfr);
                rate = (TextView) view.findViewById(R.id.rate);
                mrp = (TextView) view.findViewById(R.id.mrp);
                stock = (TextView) view.findViewById(R.id.stock);
                addToCart = (ImageView) view.findViewById(R.id.addCart);
                outOfStock = (TextView) view.findViewById(R.id.outOfStock);
            }
        }


        public ViewProductsBaseAdapter(List<SearchProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_product_to_cart_adapter, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final SearchProductsBean toDoBean = settingsList.get(position);
            // Wrapper builds the name as HTML from stock, name and pack size. Html.fromHtml takes
            // a mode flag on API 24 and later; older versions use the one-argument form.
            productName = Wrapper.getProductNameColorSpanned(AddProductToCart.this, toDoBean.getProductStock(), toDoBean.getProductName(), toDoBean.getPackSize());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) holder.name.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) holder.name.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }

            Log.e("offer -- ", settingsList.get(position).getOffer());
            Log.e("MFR -- ", settingsList.get(position).getMFR());
            holder.mfr.setText(TextString.toCamelCase(settingsList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(getApplicationContext(), holder.stock, toDoBean.getProductStock(), toDoBean.getStockDisplay());
            // A stock of "0" or the text "null" shows the out-of-stock label and hides the add
            // icon. The row itself stays clickable below.
            if (settingsList.get(position).getProductStock().equals("null") || settingsList.get(position).getProductStock().equals("0")) {
                holder.outOfStock.setVisibility(View.VISIBLE);
                holder.addToCart.setVisibility(View.GONE);
            } else {
                holder.outOfStock.setVisibility(View.GONE);
                holder.addToCart.setVisibility(View.VISIBLE);
            }
            if (settingsList.get(position).getMRP().equals("null")) {
                holder.mrp.setText("");
            } else {
                holder.mrp.setText(settingsList.get(position).getMRP());
            }

            // A rate that is empty, "null" or zero written as 0, 0.0 or 0.00 is shown blank. For
            // example, "0.00" shows nothing, while "12.50" is shown as is.
            if (settingsList.get(position).getRate().equals("") || settingsList.get(position).getRate().equals("null") || settingsList.get(position).getRate() == null || settingsList.get(position).getRate().equals("0") || settingsList.get(position).getRate().equals("0.0") || settingsList.get(position).getRate().equals("0.00")) {
                holder.rate.setText("");
            } else {
                holder.rate.setText(settingsList.get(position).getRate());
            }

            // An offer of "--" means there is none. INVISIBLE keeps the space the views occupy, so
            // the row layout does not shift.
            if (settingsList.get(position).getOffer().equals("--")) {
                holder.offerName.setVisibility(View.INVISIBLE);
                holder.offer.setVisibility(View.INVISIBLE);
            } else {
                holder.offerName.setVisibility(View.VISIBLE);
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(settingsList.get(position).getOffer());
            }

            // Tapping anywhere on the row opens the quantity dialog, even for an out-of-stock
            // product. position is the one captured when this row was bound.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SearchProductsBean toDoBean = settingsList.get(position);
                    showAddProductPopUp(toDoBean.getProductName(), toDoBean.getID(), toDoBean.getDistributor(), toDoBean.getOffer(), toDoBean.getProductStock(), toDoBean.getStockDisplay());
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

    }


    /**
     * Fills a bean from a page row. A failure is printed and leaves the bean partly filled, and
     * the caller still adds it to the list.
     */
    public void setBean(SearchProductsBean toDoBean, JSONObject jsonObject) {
        try {

            // productID gets "" for "null" or empty, but the bean below stores the raw product_id
            // value.
            if (jsonObject.getString("product_id").equals("null") || jsonObject.getString("product_id").equals("")) {
                productID = "";
            } else {
                productID = jsonObject.getString("product_id");
            }

            toDoBean.setID(jsonObject.getString("product_id"));
            toDoBean.setProductName(jsonObject.getString("name"));
            toDoBean.setRate(jsonObject.getString("rate"));
            toDoBean.setMRP(jsonObject.getString("mrp"));
            toDoBean.setProductStock(jsonObject.getString("stock"));
            toDoBean.setMFR(jsonObject.getString("manufacturer"));
            toDoBean.setPackSize(jsonObject.getString("pack_size"));
            toDoBean.setOffer(jsonObject.getString("offer"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the quantity dialog for one product and always returns true; removeTitle is
     * the product name shown as the heading. Outside touches and the back key are both disabled,
     * so it closes through topRemove or after a successful add.
     */
    public boolean showAddProductPopUp(String removeTitle, String id, String distributor, String offer, String stock, String stockDisplay) {
        // The dialog uses the app theme with a transparent window background and no title, and its
        // status bar colour is set on API 21 and later.
        dialog = new Dialog(AddProductToCart.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup layout is inflated without a parent; the dialog's content view is set from it
        // at the end.
        View removeDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_productadd, null);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        // lets the dialog take focus so its EditText can receive keyboard input
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // keeps the soft keyboard shown while the dialog is open
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final TextView removeContent = (TextView) removeDialogView.findViewById(R.id.removeTitle);
        removeContent.setText(removeTitle);
        final TextView notAvailable = (TextView) removeDialogView.findViewById(R.id.notAvailable);
        final EditText qty = (EditText) removeDialogView.findViewById(R.id.qty);
        final TextView add = (TextView) removeDialogView.findViewById(R.id.add);
        final TextView addAndContinue = (TextView) removeDialogView.findViewById(R.id.addAndContinue);
        final TextView topRemove = (TextView) removeDialogView.findViewById(R.id.topRemove);
        final TextView productOffer = (TextView) removeDialogView.findViewById(R.id.offer);
        final TextView productOfferName = (TextView) removeDialogView.findViewById(R.id.offerName);
        final TextView productDistributorName = (TextView) removeDialogView.findViewById(R.id.distributorName);
        final TextView productStock = (TextView) removeDialogView.findViewById(R.id.stock);
        final ProgressBar loadingPb = (ProgressBar) removeDialogView.findViewById(R.id.loadingPb);
        final ImageView qtyPlus = (ImageView) removeDialogView.findViewById(R.id.qtyPlus);
        final ImageView qtyMinus = (ImageView) removeDialogView.findViewById(R.id.qtyMinus);


        // The plus and minus buttons appear only while the field has text, which keeps their
        // Integer.parseInt calls from receiving an empty string.
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (qty.getText().toString().length() > 0) {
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

        productDistributorName.setText(distributor);
        // As in the list, "--" means no offer; here the offer view is made GONE, and
        // productOfferName is not changed.
        if (offer.equals("--")) {

            productOffer.setVisibility(View.GONE);
        } else {
            productOffer.setVisibility(View.VISIBLE);
            productOffer.setText(offer);
        }

        KeyBoard.showKeyboard(getApplicationContext(), qty);
        Wrapper.getProductStockWithColor(getApplicationContext(), productStock, stock, stockDisplay);



        View.OnClickListener onClick_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topRemove:
                        dialog.dismiss();
                        break;
                    case R.id.addAndContinue:
                        qtyString = qty.getText().toString();
                        // Accepts only a non-empty quantity of at least 1, such as "3"; an empty
                        // field or "0" shows the validation message instead of sending a request.
                        if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                            if (!NetworkStatus.getInstance(getApplicationContext()).isOnline())
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                            else {
                                notAvailable.setVisibility(View.INVISIBLE);
                                // flag 3 must be set before the request so that getData parses the
                                // reply as an add-to-cart answer. The dialog's own loadingPb, not
                                // the activity's field, shows progress.
                                flag = 3;
                                String url = Common.BASEURL + Common.addProductToCartURL + mAppSharedPreferences.getToken();
                                Uri.Builder params = new Uri.Builder()
                                        .appendQueryParameter("product_id", id)
                                        .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("quantity", qty.getText().toString());

                                Log.e("url ", url);
                                new AsyncTaskService(AddProductToCart.this, getApplicationContext(), url, params, "", loadingPb).execute();
                            }
                        } else {
                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);
                        }

                        break;
                    // Adds one and moves the cursor to the end of the text: 4 becomes 5.
                    case R.id.qtyPlus:
                        int addQty = Integer.parseInt(qty.getText().toString());
                        if (addQty >= 0) {
                            qty.setText(String.valueOf(addQty + 1));
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;
                    // Subtracts one but never goes below 1: 2 becomes 1, and 1 stays 1.
                    case R.id.qtyMinus:
                        int minusQty = Integer.parseInt(qty.getText().toString());
                        if (minusQty > 1) {
                            qty.setText(String.valueOf(minusQty - 1));
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        addAndContinue.setOnClickListener(onClick_listener);
        topRemove.setOnClickListener(onClick_listener);
        qtyMinus.setOnClickListener(onClick_listener);
        qtyPlus.setOnClickListener(onClick_listener);


        // setCancelable(false) also blocks the back key, so the dialog stays until topRemove or a
        // successful add dismisses it.
        dialog.setContentView(removeDialogView);
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }
}
