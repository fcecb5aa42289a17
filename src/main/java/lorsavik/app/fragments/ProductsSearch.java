/*
 * Runs a product search screen. Typing at least three characters in the product box, optionally
 * narrowed by the location and distributor boxes, posts a paged search to a retailer-scoped
 * endpoint and lists the matches. Text watchers on the three boxes call searchProduct, which
 * starts a Paserdata task; its onPostExecute hands the reply to readJsonData, which rebuilds names
 * through getJsonResults and binds a new ProductsSearchAdapter. A scroll listener then fetches
 * later pages with LoadMoreProducts into that same names list. Each row can open a distributor
 * contacts dialog or an add-to-cart popup, whose server reply comes back through getData. A filter
 * panel keeps the stock, scheme and exact-word choices in int fields, shared preferences and
 * checkboxes, and both search tasks read the checkboxes and the stored stock flag when a request
 * is built.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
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
 * Acts as its own click listener for the filter and close icons, and as the
 * AsyncTaskService.NetworkGetter that receives the add-to-cart reply in getData.
 */
public class ProductsSearch extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    /**
     * Holds the rows currently shown. readJsonData points this field at a fresh list for each
     * first-page reply and gives that list to the adapter, and LoadMoreProducts appends later
     * pages to whichever list the field holds at that moment.
     */
    public ArrayList<SearchProductsBean> names = new ArrayList<SearchProductsBean>();
    public ArrayList<SearchProductsBean> namesMoreList;
    /**
     * Static, so the field holds the product box of whichever instance last ran initUI; the
     * watchers and tasks in this class read it each time instead of a per-instance copy.
     */
    public static EditText prodctSearch;
    public EditText locationSearch;
    public EditText distributorSearch;
    public ListView listProducts;
    public TextView noProducts;
    public ProgressBar loadingPb;
    public TextView closeProductIcon;
    public TextView searchProductIcon;
    public TextView closeLocationIcon;
    public TextView searchLocationIcon;
    public TextView closeDistributorIcon;
    public TextView searchDistributorIcon;
    public String searchProducts;
    public String[] search;
    public CharSequence character;
    public String searchLoc;
    public String searchDis;
    /**
     * Chooses which box searchProducts splits: 0 selects the product box, 2 the distributor box,
     * and any other value the location box.
     */
    public int searhID;
    public String[] search2;
    public String[] search1;
    public AppSharedPreferences mAppSharedPreferences;
    public Uri.Builder builder;
    public String productSearchUrl;
    public URL url;
    public String json;
    public TextView filterSelected;
    public ProgressBar productprogressBarSearch;
    public ProgressBar locationprogressBarSearch;
    public ProgressBar distributorprogressBarSearch;
    /**
     * Applied state of the exact-word filter as 0 or 1; checkFilersSelection copies it back into
     * the checkbox whenever the panel opens.
     */
    public int searchWithExactWorValue = 0;
    public CheckBox searchWithExactWordCheckBox;
    public int schemeOnlyValue = 0;
    /**
     * 1 means all stock, including items with none, and 0 means in stock only; it mirrors the
     * radio choice as of the last Apply, Clear or start-up.
     */
    public int allStockValue = 0;
    public int searchCout;
    /**
     * Page number of the current search. Paserdata resets it to 1 and the scroll listener
     * increments it before each LoadMoreProducts request.
     */
    public int count1;
    public ProductsSearchAdapter searchAdapter;
    public ProgressBar progressLoadMore;
    /**
     * The scroll listener stops requesting further pages only once this equals "completed".
     */
    public String pagination = "";
    /**
     * Set to 3 just before an add-to-cart request; getData only handles a reply while it holds 3.
     */
    public int flag;
    public int scrolcount = 0;
    public LinearLayout hintsLyt;
    /**
     * Error line inside the most recently built add popup; it stays null until a popup has been
     * shown, which is why getData falls back to a toast.
     */
    public TextView notAvailable;
    public FrameLayout filterIconLyt;
    public RelativeLayout tvFiltersLyt;
    public RelativeLayout tvFiltersLyt1;
    public TextView filtersClear, filtersApply, filtersCancel;
    public CheckBox schemeOnly;
    public RadioGroup stockRadioGroup;
    public RadioButton inStock, allStock;
    public String TAG = ProductsSearch.class.getSimpleName();
    /**
     * Most recent add-to-cart popup, kept so getData can dismiss it when the server confirms the
     * add.
     */
    public Dialog dialog;
    public String qtyString = "";
    public String pageFlag;

    /**
     * Inflates the layout and lets initUI wire every view before the view is returned, so all
     * fields are set by the time the user can type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.products_search, container, false);
        initUI(fragmentView);
        return fragmentView;

    }

    /**
     * Binds views, hides the order screens' strip, builds the search URL, attaches the text
     * watchers and click listeners, then restores the stock filter from preferences.
     */
    public void initUI(View convertView) {

        prodctSearch = convertView.findViewById(R.id.prodctSearch);
        locationSearch = convertView.findViewById(R.id.locationSearch);
        distributorSearch = convertView.findViewById(R.id.distributorSearch);
        listProducts = convertView.findViewById(R.id.listProducts);
        noProducts = convertView.findViewById(R.id.noDistributors);
        loadingPb = convertView.findViewById(R.id.loadingPb);
        progressLoadMore = convertView.findViewById(R.id.progressBar);

        searchProductIcon = convertView.findViewById(R.id.searchProductIcon);
        closeProductIcon = convertView.findViewById(R.id.closeProductIcon);
        searchLocationIcon = convertView.findViewById(R.id.searchLocationIcon);
        closeLocationIcon = convertView.findViewById(R.id.closeLocationIcon);
        searchDistributorIcon = convertView.findViewById(R.id.searchDistributorIcon);
        closeDistributorIcon = convertView.findViewById(R.id.closeDistributorIcon);
        filterSelected = convertView.findViewById(R.id.filterSelected);

        filtersApply = convertView.findViewById(R.id.filtersApply);
        hintsLyt = convertView.findViewById(R.id.hintsLyt);

        filterIconLyt = convertView.findViewById(R.id.filterIconLyt);
        tvFiltersLyt = convertView.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = convertView.findViewById(R.id.tvFiltersLyt1);
        filtersClear = convertView.findViewById(R.id.filtersClear);
        filtersApply = convertView.findViewById(R.id.filtersApply);
        filtersCancel = convertView.findViewById(R.id.filtersCancel);

        stockRadioGroup = convertView.findViewById(R.id.stockRadioGroup);

        inStock = convertView.findViewById(R.id.inStock);
        allStock = convertView.findViewById(R.id.allStock);

        schemeOnly = convertView.findViewById(R.id.schemeOnly);
        searchWithExactWordCheckBox = convertView.findViewById(R.id.searchWithExactWordCheckBox);

        productprogressBarSearch = convertView.findViewById(R.id.productprogressBarSearch);
        locationprogressBarSearch = convertView.findViewById(R.id.locationprogressBarSearch);
        distributorprogressBarSearch = convertView.findViewById(R.id.distributorprogressBarSearch);

        // The preferences object supplies the retailer and user ids for every request and stores
        // the all-stock choice between visits.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        // Asks for the keyboard on the product box so the user can start typing a search straight
        // away.
        KeyBoard.showKeyboard(getActivity(), prodctSearch);
        Log.e("activity ", "" + NewOrderByProduct.activity);
        // NewOrderByProduct's lyt1 is null until that page has been created (the New Order
        // screen alone sets NewOrder.activity).
        if (NewOrderByProduct.activity || NewOrder.activity) {
            if (NewOrderByProduct.lyt1 != null)
                NewOrderByProduct.lyt1.setVisibility(View.GONE);
            NewOrder.lyt1.setVisibility(View.GONE);
        }
        locationSearch.setCursorVisible(true);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        productSearchUrl = Common.BASEURL + Common.productSearchURL;
        // the search endpoint is scoped to the current retailer
        productSearchUrl = productSearchUrl + mAppSharedPreferences.getRetailerID();

        // The watchers are attached only after productSearchUrl is complete, because the first
        // search they start posts to that URL.
        searchData();
        searchByLocation();
        searchByDistributor();

        filterIconLyt.setOnClickListener(this);
        // Touching the outer overlay closes the filter panel; returning false lets the touch
        // continue to its usual handling.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        filtersApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFiltersLyt.setVisibility(View.GONE);

            }
        });
        // Returning true consumes every touch on the inner panel, so those touches do not pass on
        // to the views behind it.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // The all-scheme preference is set to true each time the screen is built.
        mAppSharedPreferences.setSearchAllScheme(true);
        // The stored all-stock flag picks the radio button and allStockValue; the "filter
        // selected" marker is shown only for the in-stock restriction, the one narrowing active by
        // default.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 1;
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 0;
        }

        // The close icons and the Clear, Apply and Cancel buttons all route to onClick, which
        // switches on the view id.
        closeProductIcon.setOnClickListener(this);
        closeLocationIcon.setOnClickListener(this);
        closeDistributorIcon.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
    }

    /**
     * Attaches the product-box watcher, which drives searching as the user types.
     */
    public void searchData() {

        prodctSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing names also empties the list the current adapter holds, since
                // readJsonData hands the adapter this same instance, so the adapter is told.
                if (names.size() > 0) {
                    names.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                // More than two trimmed characters start a search, for example "par" (3). One or
                // two characters only swap the search icon for the close icon. An empty box hides
                // both the list and the no-results text.
                if (prodctSearch.getText().toString().trim().length() > 2) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                    searchProduct(2, productprogressBarSearch);
                } else if (prodctSearch.getText().toString().trim().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                    noProducts.setVisibility(View.GONE);
                    listProducts.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Attaches the location watcher, which re-runs the search as the location text changes, as
     * long as a product term is present.
     */
    public void searchByLocation() {

        locationSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This length test is untrimmed, unlike the product watcher's, so "ab " (3
                // characters) counts as long enough here.
                if (prodctSearch.getText().toString().length() > 2) {
                    if (names.size() > 0) {
                        names.clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    // Emptying the location by hand only swaps the icons; the list cleared above
                    // stays empty until another edit or a close-icon tap starts a new search.
                    if (locationSearch.getText().toString().trim().length() > 0) {
                        searchLocationIcon.setVisibility(View.GONE);
                        closeLocationIcon.setVisibility(View.VISIBLE);
                        searchProduct(2, locationprogressBarSearch);
                    } else {

                        searchLocationIcon.setVisibility(View.VISIBLE);
                        closeLocationIcon.setVisibility(View.GONE);


                    }
                } else {
                    // With a short product term no request is made; only the icon state follows
                    // the location text.
                    if (locationSearch.getText().toString().trim().length() > 0) {
                        searchLocationIcon.setVisibility(View.GONE);
                        closeLocationIcon.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Attaches the distributor watcher, which works like the location watcher but uses the
     * distributor box, icons and progress bar.
     */
    private void searchByDistributor() {

        distributorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Distributor edits search only when the untrimmed product text is longer than two
                // characters.
                if (prodctSearch.getText().toString().length() > 2) {
                    if (names.size() > 0) {
                        names.clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    // A non-empty distributor filter re-runs the search; clearing it by hand only
                    // restores the search icon.
                    if (distributorSearch.getText().toString().trim().length() > 0) {
                        searchDistributorIcon.setVisibility(View.GONE);
                        closeDistributorIcon.setVisibility(View.VISIBLE);
                        searchProduct(2, distributorprogressBarSearch);
                    } else {

                        searchDistributorIcon.setVisibility(View.VISIBLE);
                        closeDistributorIcon.setVisibility(View.GONE);


                    }
                } else {
                    // A short product term means no request, so only the close icon is shown for
                    // the typed distributor text.
                    if (distributorSearch.getText().toString().trim().length() > 0) {
                        searchDistributorIcon.setVisibility(View.GONE);
                        closeDistributorIcon.setVisibility(View.VISIBLE);

                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Logs both ids and passes on the progress bar that should spin beside the box that triggered
     * this search.
     */
    public void searchProduct(int searchFromID, ProgressBar progressBar) {

        Log.e("coikdfnfdn ", "" + searchFromID + ", " + searhID);


        searchProducts(progressBar);

    }

    /**
     * Splits the box chosen by searhID on commas; the trim applies to the whole text, so "a, b"
     * gives "a" and " b". The request itself reads the raw box texts in Paserdata.onPreExecute.
     */
    public void searchProducts(ProgressBar progressBar) {


        if (searhID == 0) {

            search = prodctSearch.getText().toString().trim().split(",");

            Log.e("search", "distributor");
        } else if (searhID == 2) {
            search2 = distributorSearch.getText().toString().trim().split(",");


        } else {
            search1 = locationSearch.getText().toString().trim().split(",");

            Log.e("search", "location");


        }

        connectToServer(progressBar);

    }


    /**
     * Builds a URL object from productSearchUrl and starts the search task with the given progress
     * bar; a MalformedURLException only prints a stack trace, and no task starts.
     */
    public void connectToServer(ProgressBar progressBar) {
        try {

            // The task posts to the productSearchUrl string; this URL object is printed and
            // reaches the task only if the string parses.
            url = new URL(new StringBuilder(productSearchUrl).toString());
            System.out.println(url.toString());

            new Paserdata(progressBar).execute();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the first page of results off the UI thread and hands the reply to readJsonData;
     * progressBar is whichever bar belongs to the box that triggered the search.
     */
    public class Paserdata extends AsyncTask<Void, String, String> {
        public ProgressBar progressBar;

        public Paserdata(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Shows the bar and copies the three box texts into fields on the UI thread before
         * doInBackground runs on a worker thread.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            searchProducts = prodctSearch.getText().toString();
            searchLoc = locationSearch.getText().toString();
            searchDis = distributorSearch.getText().toString();


        }


        /**
         * Resets paging to page 1 and posts the search form; the reply body from
         * UrlPostConnect.sendPost becomes the task result.
         */
        @SuppressLint("NewApi")
        @Override
        public String doInBackground(Void... params) {


            // A fresh search always starts at page 1, and the scroll listener counts up from here.
            count1 = 1;


            // no_stock_flag comes from the stored preference, while scheme_flag and
            // first_word_exact_match are read from the checkboxes at send time. For example, with
            // all stock on, scheme ticked and exact word unticked, the form carries 1, 1 and 0.
            builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchProducts)
                    .appendQueryParameter("location", searchLoc)
                    .appendQueryParameter("distributor_name", searchDis)

                    .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("first_word_exact_match", searchWithExactWordCheckBox.isChecked() ? "1" : "0");

            Log.e("builder", "" + builder);
            json = UrlPostConnect.sendPost(getActivity(), productSearchUrl, builder);
            Log.e("product serach", "productsearch" + productSearchUrl);
            Log.e("res--", json);


            return json.toString();
        }

        /**
         * Runs on the UI thread. It parses and shows the reply first, then hides the bar with
         * INVISIBLE, which keeps the bar's space in the layout.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            readJsonData(result);
            progressBar.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Turns a first-page reply into a new list and adapter and installs the click and paging
     * listeners on the list view.
     */
    public void readJsonData(String result) {
        // UrlPostConnect.parseResponse filters the raw reply first; a null or empty result takes
        // the else branch below.
        result = UrlPostConnect.parseResponse(getActivity(), result);
        if (result != null && !result.equals("")) {

            try {

                JSONObject mainObject = new JSONObject(result);
                JSONArray docs = mainObject.getJSONArray("data");
                // An empty "data" array shows the no-results text instead of the list, and an
                // adapter over an empty list is still installed below.
                if (docs.length() == 0) {
                    noProducts.setVisibility(View.VISIBLE);
                    listProducts.setVisibility(View.INVISIBLE);
                } else {
                    noProducts.setVisibility(View.GONE);
                    listProducts.setVisibility(View.VISIBLE);
                }
                // A new list instance replaces the old one. The previous adapter keeps the old
                // list, so only the adapter created below sees these rows, and later appends go to
                // this list.
                names = new ArrayList<SearchProductsBean>();


                for (int i = 0; i < docs.length(); i++) {
                    JSONObject jsonObject = docs.getJSONObject(i);
                    getJsonResults(jsonObject);
                }

                searchAdapter = new ProductsSearchAdapter(getActivity(), names);

                searchAdapter.notifyDataSetChanged();
                listProducts.setAdapter(searchAdapter);

                // Tapping a row only logs and looks up its bean; the cart and contacts actions
                // come from the row's own views.
                listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        Log.e("list", "clicked");
                        SearchProductsBean productsBean = names.get(position);

                    }
                });

                // Registered again with every first-page reply and replacing the previous
                // listener, since a view holds one scroll listener.
                listProducts.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        int n = listProducts.getCount() - 1;
                        // State 0 is SCROLL_STATE_IDLE. With 20 rows, n is 19, so stopping with
                        // row 19 visible moves count1 to 2 and requests page 2.
                        if (scrollState == 0 && listProducts.getLastVisiblePosition() >= n) {
                            // Each idle stop at the bottom requests another page until pagination
                            // reads "completed".
                            if (!pagination.equals("completed")) {
                                count1++;
                                Log.e("count1 -- ", "" + count1);
                                new LoadMoreProducts(scrolcount, count1).execute();
                            } else {
                                Log.e("pagination", "completed");
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }

                });


            } catch (IllegalArgumentException e) {
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        } else {
            // On an empty or rejected reply, both the list and the no-results text are hidden, so
            // the screen shows neither.
            Log.e("result ", "Empty data came");
            if (names.size() > 0) {
                names.clear();

            }
            listProducts.setVisibility(View.GONE);
            noProducts.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a later page and appends it to the rows the current adapter shows.
     */
    public class LoadMoreProducts extends AsyncTask<String, String, String> {
        public int scrollCount;
        public int count;

        /**
         * scrollCount and count record the values at creation; the page actually sent is read from
         * count1 when doInBackground runs.
         */
        public LoadMoreProducts(int scrollCount, int count) {
            this.scrollCount = scrollCount;
            this.count = count;
        }

        /**
         * Takes fresh copies of the box texts, so a page request follows whatever the boxes hold
         * when it starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLoadMore.setVisibility(View.VISIBLE);
            searchProducts = prodctSearch.getText().toString();
            searchLoc = locationSearch.getText().toString();
            searchDis = distributorSearch.getText().toString();

        }

        @Override
        public String doInBackground(String... params) {
            // Sends the same form as Paserdata with the next page number, so the filters and stock
            // flag are read again for every page.
            builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchProducts)
                    .appendQueryParameter("distributor_name", searchDis)
                    .appendQueryParameter("location", searchLoc)
                    .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                    .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                    .appendQueryParameter("first_word_exact_match", searchWithExactWordCheckBox.isChecked() ? "1" : "0");

            Log.e("builder", "" + builder);
            json = UrlPostConnect.sendPost(getActivity(), productSearchUrl, builder);
            Log.e("res--", json);
            return json.toString();
        }


        /**
         * Hides the footer spinner and appends each row of the returned page, notifying the
         * adapter after each one so the rows appear in the list.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressLoadMore.setVisibility(View.GONE);

            result = UrlPostConnect.parseResponse(getActivity(), result);
            if (result != null && !result.equals("")) {

                try {

                    JSONObject mainObject = new JSONObject(result);
                    JSONArray docs = mainObject.getJSONArray("data");
                    // An empty page appends nothing and leaves the rows already shown in place.
                    if (docs.length() != 0) {
                        for (int i = 0; i < docs.length(); i++) {
                            JSONObject jsonObject = docs.getJSONObject(i);

                            getJsonResults(jsonObject);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    Log.e("at Json format", "Exception - " + e.getMessage());
                }

            } else {
                // A null or empty parsed reply hides the list with INVISIBLE, which keeps its
                // space in the layout.
                Log.e("result ", "Empty data came");
                listProducts.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Maps one result object onto a SearchProductsBean and appends it to names. getString throws
     * on a missing key, so a row lacking any required key is skipped and logged rather than added
     * half-filled.
     */
    public void getJsonResults(JSONObject productObject) {
        try {

            // org.json returns a JSON null as the text "null", which is why the adapter compares
            // fields against that string.
            String value = productObject.getString("value");
            SearchProductsBean searchProducts = new SearchProductsBean();
            searchProducts.setProductName(productObject.getString("name"));
            searchProducts.setProductStock(productObject.getString("stock"));
            searchProducts.setID(productObject.getString("id"));
            searchProducts.setPackSize(productObject.getString("pack_size"));
            searchProducts.setDistributor(productObject.getString("distributor"));
            searchProducts.setDistributorLocation(productObject.getString("dist_city"));
            searchProducts.setOffer(productObject.getString("offer"));

            searchProducts.setPTR(productObject.getString("ptr"));
            searchProducts.setMRP(productObject.getString("mrp"));
            searchProducts.setRate(productObject.getString("rate"));

            searchProducts.setMFR(productObject.getString("manufacturer"));

            searchProducts.setDistributorCity(productObject.getString("dist_city"));
            searchProducts.setDistMobile(productObject.getString("dist_mobile"));
            searchProducts.setStockDisplay(productObject.getString("display_stock"));
            searchProducts.setOwnerNumber(productObject.getString("owner_mobile"));

            searchProducts.setPrimaryNumber(productObject.getString("primary_contact"));
            searchProducts.setOtherNumbers(productObject.getString("additional_phones"));

            // optString is the one lenient read here: a missing show_dist_phone becomes "", which
            // hides the dial icon.
            searchProducts.setShowDialIcon(productObject.optString("show_dist_phone"));

            searchProducts.setBilling_on(productObject.getString("billing_on"));

            Log.d("value", value);

            // The bean goes into whichever list names points to at this moment, which is the list
            // the current adapter reads.
            names.add(searchProducts);
        } catch (Exception e) {
            Log.e("", "parsing error" + e.getMessage());
        }

    }


    /**
     * Renders search rows straight from the list it is given, without copying it, so rows added to
     * that list appear after notifyDataSetChanged.
     */
    public class ProductsSearchAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Activity fragmentActivity;
        public String productName;
        private ArrayList<SearchProductsBean> originalList;

        public ProductsSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> namesList) {
            this.fragmentActivity = fragmentActivity;
            this.originalList = namesList;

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
         * Reuses a recycled row when one is offered, otherwise inflates one, then sets every field
         * and listener from the bean at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            if (rowView == null) {

                LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.product_search_adapter_1, parent, false);
            }
            SearchProductsBean searchProducts = originalList.get(position);

            // Wrapper builds the name as HTML markup, which is parsed here; API 24 and later use
            // the flag-taking fromHtml overload.
            productName = Wrapper.getProductNameColorSpanned(getActivity(), searchProducts.getProductStock(), searchProducts.getProductName(), searchProducts.getPackSize());
            if (Build.VERSION.SDK_INT >= 24) {
                ((TextView) rowView.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) rowView.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }
            TextView distributor = (TextView) rowView.findViewById(R.id.distributor);
            TextView location = (TextView) rowView.findViewById(R.id.location);
            TextView offer = (TextView) rowView.findViewById(R.id.offer);
            TextView offerName = (TextView) rowView.findViewById(R.id.offerName);
            TextView mfr = (TextView) rowView.findViewById(R.id.mfr);
            TextView rate = (TextView) rowView.findViewById(R.id.rate);
            TextView mrp = (TextView) rowView.findViewById(R.id.mrp);
            TextView stock = (TextView) rowView.findViewById(R.id.stock);
            ImageView addProductToCart= rowView.findViewById(R.id.addCart);
            ImageView dial = (ImageView) rowView.findViewById(R.id.dial);
            LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.lyt);
            LinearLayout distLyt = (LinearLayout) rowView.findViewById(R.id.distLyt);
            TextView ptr = (TextView) rowView.findViewById(R.id.ptr_value);
            String distName;


            mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

            // The add-to-cart icon is hidden when stock is "null" or "0" and shown otherwise, for
            // example for "5". Both branches set visibility because rows are recycled.
            if (originalList.get(position).getProductStock().equals("null") || originalList.get(position).getProductStock().equals("0")) {
                addProductToCart.setVisibility(View.GONE);
            }else{
                addProductToCart.setVisibility(View.VISIBLE);
            }

            // The dial icon shows only when at least one of the primary, additional or distributor
            // numbers is non-empty and not "null", and the server flag is "1". The contacts dialog
            // opens from the distributor area either way.
            if (!(searchProducts.getPrimaryNumber().equals("null") || searchProducts.getPrimaryNumber().equals(""))
                    || !(searchProducts.getOtherNumbers().equals("null") || searchProducts.getOtherNumbers().equals(""))
                    || !(searchProducts.getDistMobile().equals("null") || searchProducts.getDistMobile().equals(""))) {
                if (searchProducts.getShowDialIcon().equals("1")) {
                    dial.setVisibility(View.VISIBLE);
                } else dial.setVisibility(View.GONE);
            } else {
                dial.setVisibility(View.GONE);
            }
            // The listener captures this row's final position and looks the bean up again when
            // tapped.
            distLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchProductsBean searchProducts = originalList.get(position);
                    loadContacts(searchProducts);
                }
            });
            if (originalList.get(position).getMRP().equals("null")) {
                mrp.setText("");

            } else {

                mrp.setText(originalList.get(position).getMRP());
            }

            // The rate stays blank for "null", "", "NA" in any case, and the zero forms "0", "0.0"
            // and "0.00"; a value such as "12.50" is shown as is.
            if (originalList.get(position).getRate().equals("null") || originalList.get(position).getRate() == null || originalList.get(position).getRate().equals("0") || originalList.get(position).getRate().equals("0.0") || originalList.get(position).getRate().equals("0.00") || originalList.get(position).getRate().equals("") || originalList.get(position).getRate().equalsIgnoreCase("NA")) {
                rate.setText("");
            } else {
                rate.setText(originalList.get(position).getRate());
            }


            // The PTR line is hidden when billing is on PTR, and also when PTR is "null", empty or
            // zero; otherwise it shows "PTR : " with Wrapper's formatting. Any exception only
            // prints a trace, leaving the recycled view's last state.
            try {
                if (originalList.get(position).getBilling_on().equalsIgnoreCase("ptr")) {
                    ptr.setVisibility(View.GONE);
                } else if (originalList.get(position).getPTR().equalsIgnoreCase("null") || originalList.get(position).getPTR() == null || originalList.get(position).getPTR().equals("0.00") || originalList.get(position).getPTR().equals("0.0") || originalList.get(position).getPTR().equals("0") || originalList.get(position).getPTR().equals("")) {
                    ptr.setVisibility(View.GONE);
                } else {
                    ptr.setVisibility(View.VISIBLE);
                    ptr.setText("PTR : " + Wrapper.decimalFormateAfterZero(originalList.get(position).getPTR()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "--" marks a missing offer. INVISIBLE keeps both offer views' space, so row heights
            // stay the same.
            if (originalList.get(position).getOffer().equals("--")) {
                offerName.setVisibility(View.INVISIBLE);
                offer.setVisibility(View.INVISIBLE);
            } else {
                offerName.setVisibility(View.VISIBLE);
                offer.setVisibility(View.VISIBLE);
                offer.setText(originalList.get(position).getOffer());
            }
            // Both branches camel-case the distributor; the first also shortens "Pharmaceutical"
            // to "Pharma" in the cased text.
            if (originalList.get(position).getDistributor().contains("Pharmaceutical")) {
                distName = TextString.toCamelCase(originalList.get(position).getDistributor());
                distName=distName.replace("Pharmaceutical","Pharma");
            } else {
                distName = TextString.toCamelCase(originalList.get(position).getDistributor());
            }
            distributor.setText(distName);
            // The location is blank when the server sent null.
            if (!originalList.get(position).getDistributorLocation().equals("null"))
                location.setText(TextString.toCamelCase(originalList.get(position).getDistributorLocation()));
            else location.setText("");


           // Opens the quantity popup with this row's name, id, distributor, offer and stock
           // values.
           addProductToCart.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                 SearchProductsBean productsBean= originalList.get(position);
                    showAddProductPopUp(productsBean.getProductName(),productsBean.getID(),productsBean.getDistributor(),productsBean.getOffer(),productsBean.getProductStock(),productsBean.getStockDisplay());
               }
           });

            return rowView;
        }
    }


    /**
     * Shows a full-screen dialog listing the distributor's phone numbers; it cannot be cancelled
     * by back or outside taps, only by the close icon.
     */
    public void loadContacts(SearchProductsBean contacts) {

        final Dialog mDialog;
        mDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mDialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        mDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dist_contacts_popup);
        mDialog.setCancelable(false);

        TextView title = (TextView) mDialog.findViewById(R.id.alertTitle);
        TextView empty = (TextView) mDialog.findViewById(R.id.empty);
        ImageView closePopup = (ImageView) mDialog.findViewById(R.id.closePopup);
        String distributor = contacts.getDistributor();
        title.setText(distributor);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.closePopup) {
                    mDialog.cancel();
                }
            }
        });
        ListView contactList = (ListView) mDialog.findViewById(R.id.list);

        try {
            empty.setVisibility(View.GONE);
            ArrayList<DistContactsBean> arrayList = new ArrayList<>();
            // With a primary or additional number present, the list is the primary number first,
            // then each additional number. Otherwise it holds one row with the owner number, which
            // may be "null" and then displays the placeholder text.
            if ((!(contacts.getPrimaryNumber().equals("null") || contacts.getPrimaryNumber().equals("")))
                    || ((!(contacts.getOtherNumbers().equals("null") || contacts.getOtherNumbers().equals(""))))) {
                if (!(contacts.getPrimaryNumber().equals("null") || contacts.getPrimaryNumber().equals(""))) {
                    DistContactsBean bean = new DistContactsBean();
                    bean.setMobile(contacts.getPrimaryNumber());
                    arrayList.add(bean);
                }
                // The split does not trim, so additional "222, 333" with primary "111" yields
                // three rows: "111", "222" and " 333".
                if (!(contacts.getOtherNumbers().equals("null") || contacts.getOtherNumbers().equals("")))
                    for (String otherNumbers : Arrays.asList(contacts.getOtherNumbers().split(","))) {
                        System.out.println("" + otherNumbers);
                        DistContactsBean otherContacts = new DistContactsBean();
                        otherContacts.setMobile(otherNumbers);
                        arrayList.add(otherContacts);
                    }
            } else {
                DistContactsBean otherContacts = new DistContactsBean();
                otherContacts.setMobile(contacts.getOwnerNumber());
                arrayList.add(otherContacts);
            }

            if (arrayList.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            }
            DistContactsAdapter mAdapter = new DistContactsAdapter(getActivity(), arrayList);
            contactList.setAdapter(mAdapter);
            // Mode 1 is ListView.CHOICE_MODE_SINGLE.
            contactList.setChoiceMode(1);

        } catch (Exception e) {
            Log.e("", "Exception " + e.getMessage());
        }
        mDialog.show();

    }

    /**
     * Renders the numbers in the contacts dialog, caching each row's views in a ViewHolder stored
     * as the view tag.
     */
    public class DistContactsAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public Context fragmentActivity;
        public List<DistContactsBean> listDistributors = null;
        /**
         * Sized to the number list when the adapter is constructed.
         */
        public boolean checkBoxState[];

        public DistContactsAdapter(Context fragmentActivity, ArrayList<DistContactsBean> listDistributors) {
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds the row views and holder on first use, otherwise takes the holder from the tag,
         * then fills in the number and dial behaviour.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);
                holder = new ViewHolder();
                holder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.dial = (ImageView) convertView.findViewById(R.id.dial);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DistContactsBean contactsBean = listDistributors.get(position);
            // A "null" or empty number shows placeholder text and hides the dial icon, and no tap
            // listener is attached for it.
            if ((contactsBean.getMobile().equals("null") || contactsBean.getMobile().equals(""))) {
                holder.number.setText("No number available");
                holder.dial.setVisibility(View.GONE);
            } else {
                holder.number.setText(contactsBean.getMobile());
                holder.dial.setVisibility(View.VISIBLE);
                // Tapping the row opens the system dialer with the number pre-filled; ACTION_DIAL
                // does not place the call by itself.
                holder.lyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DistContactsBean bean = listDistributors.get(position);
                        Intent dial = new Intent("android.intent.action.DIAL",
                                Uri.fromParts("tel", bean.getMobile(), null));
                        startActivity(dial);
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the three views each contact row updates.
         */
        public class ViewHolder {
            public RelativeLayout lyt;
            public ImageView dial;
            public TextView number;

        }

    }


    /**
     * Receives the add-to-cart reply from AsyncTaskService; replies arriving while flag is not 3
     * are ignored, and any parse error is only logged.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        if (result != null) {
            try {
                if (flag == 3) {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the popup closes and the server message is shown as a toast.
                    if (jsonObject.getString("status").equals("true")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));

                    } else {
                        // A user_status key triggers a forced logout; error_type "2" puts the
                        // message under the quantity field when a popup has been built; any other
                        // failure shows a toast.
                        if (jsonObject.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(getActivity());

                        } else if (jsonObject.optString("error_type").equals("2")) {
                            if (notAvailable != null) {
                                notAvailable.setText(jsonObject.getString("message"));
                                notAvailable.setVisibility(View.VISIBLE);
                            } else {
                                ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                            }

                        } else {
                            ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        }

                    }


                }
            } catch (Exception e) {
                Log.e("", "exception " + e.getMessage());
            }

        }
    }

    /**
     * Builds and shows the quantity popup for one product and keeps it in the dialog field;
     * pressing Add & Continue sends the add request, whose reply reaches getData. Returns true
     * once the popup is shown.
     */
    public boolean showAddProductPopUp(String productName, String productID,String distributorName,String offer,String productStock,String stockDisplay) {
        dialog= new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View addProductView;
        addProductView = inflater.inflate(R.layout.popup_productadd, null);

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Clearing these two flags lets the dialog's EditText take focus and receive the soft
        // keyboard, and ALWAYS_VISIBLE then shows the keyboard when the popup opens.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        TextView removeTitle = (TextView) addProductView.findViewById(R.id.removeTitle);
        removeTitle.setText(productName);

        final EditText qty = (EditText) addProductView.findViewById(R.id.qty);
        TextView add = (TextView) addProductView.findViewById(R.id.add);
        TextView addAndContinue = (TextView) addProductView.findViewById(R.id.addAndContinue);
        TextView topRemove = (TextView) addProductView.findViewById(R.id.topRemove);
        TextView offerName = (TextView) addProductView.findViewById(R.id.offer);
        TextView offerTitle = (TextView) addProductView.findViewById(R.id.offerName);

        TextView distributorNameTv = (TextView) addProductView.findViewById(R.id.distributorName);
        TextView stock=(TextView) addProductView.findViewById(R.id.stock);

        final ProgressBar loadingPb=(ProgressBar) addProductView.findViewById(R.id.loadingPb);
        final ImageView qtyPlus=(ImageView)addProductView.findViewById(R.id.qtyPlus);
        final ImageView qtyMinus=(ImageView)addProductView.findViewById(R.id.qtyMinus);

        // Plus and minus appear only while the quantity has non-blank text, so their parseInt
        // calls do not receive an empty string.
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(qty.getText().toString().trim().length()>0 ) {
                    qtyPlus.setVisibility(View.VISIBLE);
                    qtyMinus.setVisibility(View.VISIBLE);
                }else{
                    qtyPlus.setVisibility(View.GONE);
                    qtyMinus.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        distributorNameTv.setText(distributorName);

        // An offer of "--" or "" hides the offer text entirely in the popup.
        if(offer.equals("--") || offer.equals("")){
            offerName.setVisibility(View.GONE);

        }else{
            offerName.setVisibility(View.VISIBLE);
            offerName.setText(offer);

        }
       KeyBoard.showKeyboard(getActivity(),qty);
        Wrapper.getProductStockWithColor(getActivity(), stock, productStock, stockDisplay);
        // Overwriting the field points getData's error messages at this popup rather than an
        // earlier one.
        notAvailable = (TextView) addProductView.findViewById(R.id.notAvailable);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topRemove:
                        dialog.dismiss();
                        break;
                    case R.id.qtyPlus:
                        // Plus adds one, for example 4 to 5, and moves the cursor to the end of
                        // the new text.
                        int i = Integer.parseInt(qty.getText().toString().trim());
                        if (i >= 0) {
                            qty.setText("" + (i + 1));
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;
                    case R.id.qtyMinus:
                        i = Integer.parseInt(qty.getText().toString().trim());
                        // Minus stops at 1: 2 becomes 1, and 1 stays 1.
                        if (i > 1) {
                            qty.setText("" + (i - 1));
                            qty.setSelection(qty.getText().toString().trim().length());


                        }
                        break;
                    case R.id.addAndContinue:
                        qtyString = qty.getText().toString();
                        // An empty quantity or one below 1, such as "0", shows an inline message
                        // and sends nothing.
                        if (qtyString.equals("") || Integer.valueOf(qtyString)<1) {
                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);
                        } else {
                            // The request is sent only when NetworkStatus reports a connection;
                            // otherwise a network toast is shown.
                            if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                notAvailable.setVisibility(View.INVISIBLE);
                                // getData acts on a reply only while flag is 3, so this is set
                                // before the request starts.
                                flag = 3;
                                String urlStr = Common.BASEURL + Common.ADD_PRODUCT_SEARCH_URL;
                                urlStr = urlStr + mAppSharedPreferences.getRetailerID();
                                // page_flag 1 goes with the product id, user id and typed quantity
                                // to the retailer-scoped add URL.
                                Uri.Builder builder = new Uri.Builder()
                                        .appendQueryParameter("product_id", productID)
                                                .appendQueryParameter("page_flag","1")
                                        .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("quantity", qty.getText().toString());
                                Log.e("url ", urlStr);
                                // The popup's own loadingPb is passed to AsyncTaskService, and
                                // this fragment receives the result through getData.
                                new AsyncTaskService(ProductsSearch.this, getActivity(), urlStr, builder,"",loadingPb).execute();
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;


                }
            }
        };
        addAndContinue.setOnClickListener(l);
        topRemove.setOnClickListener(l);
        qtyMinus.setOnClickListener(l);
        qtyPlus.setOnClickListener(l);
       dialog.setContentView(addProductView);
        // Back presses and outside taps do not close the popup; only the top close control or a
        // successful add in getData does.
        dialog.setCancelable(false);

        dialog.show();


        return true;
    }

    /**
     * Handles the filter panel buttons and the three close icons, switching on the tapped view's
     * id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Syncing the controls from the applied values first means ticks changed and then
            // cancelled last time are not shown again.
            case R.id.filterIconLyt:
                checkFilersSelection();
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                CommonUtil.hideKeyboard(getActivity(), v);
                break;

            // Clear resets the stock preference through CommonUtil and the ints to exact off,
            // scheme off and all stock, syncs the controls, then re-searches.
            case R.id.filtersClear:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);

                CommonUtil.clearInStockFilters(mAppSharedPreferences,allStock);
                searchWithExactWorValue = 0;
                schemeOnlyValue = 0;
                allStockValue = 1;

                checkFilersSelection();

                // connectToServer runs after the controls are synced because the search task reads
                // the checkboxes and the stock preference when it builds the request.
                if (prodctSearch.getText().toString().trim().length() > 2) {
                    connectToServer(productprogressBarSearch);
                }
                filterSelected.setVisibility(View.GONE);
                break;


            // Apply stores the stock choice in preferences before searching, since no_stock_flag
            // is read from there.
            case R.id.filtersApply:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                if (allStock.isChecked()) {
                    mAppSharedPreferences.setAllStock(true);
                } else {
                    mAppSharedPreferences.setAllStock(false);
                }

                if (prodctSearch.getText().toString().trim().length() > 2) {
                    connectToServer(productprogressBarSearch);
                }

                // The marker shows when any restriction is ticked, including in-stock, and hides
                // only when all three are off.
                if (searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked() || inStock.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }

                // The applied ints are updated after the request starts; that request reads the
                // checkboxes directly, so the order does not change what it sends.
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
                if (inStock.isChecked()) {

                    allStockValue = 0;
                } else {
                    allStockValue = 1;
                }

                break;
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                break;
            // Clearing the box runs the product watcher, which hides the list; the search below is
            // then sent with an empty search_key.
            case R.id.closeProductIcon:
                prodctSearch.setText("");
                searchProductIcon.setVisibility(View.VISIBLE);
                closeProductIcon.setVisibility(View.GONE);
                listProducts.setVisibility(View.INVISIBLE);
                listProducts.setVisibility(View.GONE);
                noProducts.setVisibility(View.GONE);
                // The 2 is only logged by searchProduct; the product progress bar is the one
                // shown.
                searchProduct(2, productprogressBarSearch);
                if (inStock.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                }

                break;
            // Clears the location filter and re-runs the search without it, using the location
            // progress bar.
            case R.id.closeLocationIcon:
                locationSearch.setText("");
                searchLocationIcon.setVisibility(View.VISIBLE);
                closeLocationIcon.setVisibility(View.GONE);
                noProducts.setVisibility(View.GONE);
                searchProduct(2, locationprogressBarSearch);
                break;
            // Clears the distributor filter and re-runs the search without it.
            case R.id.closeDistributorIcon:
                distributorSearch.setText("");
                // The list is hidden only when no product term remains; otherwise the new search
                // replaces its contents.
                if (prodctSearch.getText().toString().trim().equals("")) {
                    listProducts.setVisibility(View.INVISIBLE);
                    listProducts.setVisibility(View.GONE);
                }
                searchDistributorIcon.setVisibility(View.VISIBLE);
                closeDistributorIcon.setVisibility(View.GONE);
                noProducts.setVisibility(View.GONE);
                searchProduct(2, distributorprogressBarSearch);
                break;

        }

    }

    /**
     * Copies the applied int values into the panel controls: 0 unticks, and any other value ticks.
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

        // allStockValue 0 selects the in-stock radio, and any other value selects all stock.
        if (allStockValue == 0) {
            allStock.setChecked(false);
            inStock.setChecked(true);
        } else {
            allStock.setChecked(true);
            inStock.setChecked(false);

        }
    }

    /**
     * Each resume enables analytics collection and logs this screen, using TAG as both the screen
     * name and the item name.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    /**
     * Posts an add-to-cart request with quantity "0" behind a blocking progress dialog, then
     * updates the cart badge in MainActivity.
     */
    public class AddProductToCart extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public String productID;
        public ImageView addToCart;

        public AddProductToCart(String productID, ImageView addToCart) {
            this.productID = productID;
            this.addToCart = addToCart;
        }


        /**
         * The progress dialog cannot be cancelled, so the user waits until onPostExecute dismisses
         * it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(false);

        }

        /**
         * Sends the product id, page_flag 1, the user id and quantity "0" to the retailer-scoped
         * add URL and returns the reply body.
         */
        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("product_id", productID)
                    .appendQueryParameter("page_flag","1")
                    .appendQueryParameter("user_id", "" + mAppSharedPreferences.getUserID()).appendQueryParameter("quantity", "0");
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.ADD_PRODUCT_SEARCH_URL + mAppSharedPreferences.getRetailerID(), builder);
        }


        /**
         * Dismisses the progress dialog before parsing; a null parsed reply leaves the cart icon
         * untouched.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            result = UrlPostConnect.parseResponse(getActivity(), result);
            if (result != null) {
                // The icon is re-enabled for any non-null reply, whether the add succeeded or not.
                addToCart.setEnabled(true);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToastShort(getActivity(), jsonObject.getString("message"));
                        // The badge is capped for display, so a cart_count of 1200 shows "999+"
                        // and 37 shows "37"; a non-numeric count throws, and the exception is only
                        // logged.
                        if (Integer.parseInt(jsonObject.getString("cart_count"))> 999) {
                            MainActivity.count.setText("999+");
                        } else {
                            MainActivity.count.setText(jsonObject.getString("cart_count"));
                        }
                    } else {
                        if (jsonObject.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(getActivity());

                        } else
                            ToastMessage.showCustomToastShort(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Log.e("", "exception " + e.getMessage());
                }
            }

        }


    }

}
