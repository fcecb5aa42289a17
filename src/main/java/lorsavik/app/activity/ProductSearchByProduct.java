/*
 * Runs a product search screen that queries the server as the user types and lists the matches;
 * tapping a match opens DialogBoxProductAdd to enter a quantity. onCreate checks the network and
 * then intiUI binds the views, builds the right-hand distributor drawer and starts
 * GetPriorityDistributorsData. That task fills the drawer through loadDistributors and sets
 * distributorArray, the checked distributor ids. Each keystroke past two characters starts
 * Paserdata, which posts the term plus those ids and rebuilds names and the list. Ticking a
 * distributor posts CheckDistributor and reloads the drawer; mAppSharedPreferences supplies the
 * token and ids for every request.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorsavik.app.utility.SharedHelpers;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.navdrawer.SimpleSideDrawer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.adapter.ProductSearchAdapter;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.DividerItemDecoration;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.dialogbox.DialogBoxProductAdd;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.InputMethodKeyboard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/*
 * ProductSearchByProduct
 * -> Lists the products matching the search
 * -> Selecting a product opens a dialog to enter the quantity
 */
public class ProductSearchByProduct extends Activity implements View.OnClickListener {

    /**
     * Result rows of the latest search, replaced in Paserdata.onPostExecute and filled by
     * getJsonResults; the item click indexes it by list position, so it must stay in the same
     * order as the adapter built from it.
     */
    public ArrayList<SearchProductsBean> names;
    public ProductSearchAdapter searchAdapter;
    public ListView productList;
    public EditText qty, productSearh;
    public TextView noProducts;
    public TextView title;
    public TextView searchCloseIcon;
    public ImageView back;
    /**
     * The trimmed search text split on commas; only element 0 is sent as the term, so "para, 500"
     * searches for "para".
     */
    public String[] search;
    public String productUrl = "";
    public URL url;
    public DialogBoxProductAdd dialogBox;
    public AppSharedPreferences mAppSharedPreferences;
    public ProgressBar progressProductSearch;
    public boolean isOpened = false;
    public int firstHeightDiff = -1;
    /**
     * Window height taken once in rightMenu and handed to InputMethodKeyboard.keyOpen by
     * hideKeyBoard, whereas keyBoardShow measures a fresh height each call.
     */
    public int sheight;
    //Side Menu
    public SimpleSideDrawer slide_me_right;
    public RecyclerView filterList;
    public TextView submit,noDistributors;
    public ArrayList<DistributorBean> arrayList;
    public String pageFlag;
    /**
     * Ids of the distributors the search is filtered by; loadDistributors replaces it,
     * CheckDistributor and FiltersBaseAdapter add to it, and Paserdata sends it as a
     * comma-separated string.
     */
    public ArrayList<String> distributorArray = new ArrayList<String>();
    public boolean[] checkBoxState;
    public List<Boolean> checkboxState;

    /**
     * Static, so onDestroy clears it only when the view belongs to the instance being destroyed.
     */
    public static ImageView distributors;
    /**
     * Stays 0 until a CheckDistributor response arrives and is then set to 1; while it is 0, each
     * finished distributor load shows the search box and the keyboard.
     */
    public int keypad_flag = 0;
    public String TAG = ProductSearchByProduct.class.getSimpleName();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neworder_product_search);

        /*
         * Applying screen transition
         */
        Wrapper.animActivityForward(this);
        // Offline, only the alert is shown and intiUI never runs, so no views are bound and no
        // search or distributor load starts.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            intiUI();
        } else {
            String message =getResources().getString(R.string.noNetMessage);
            AlertNoNet.alertDialogActivity(ProductSearchByProduct.this, message);
        }
    }

    /**
     * Order matters here: distributors is bound before rightMenu attaches its touch listener, and
     * mAppSharedPreferences is set before loadMenuData starts the task that reads the API key in
     * the background.
     */
    public void intiUI() {
        productSearh = (EditText) findViewById(R.id.productSearch);
        productSearh.setVisibility(View.VISIBLE);
        productSearh.requestFocus();
        qty = (EditText) findViewById(R.id.qty);
        productList = (ListView) findViewById(R.id.productList);
        progressProductSearch = (ProgressBar) findViewById(R.id.progressBarSearch);
        distributors = (ImageView) findViewById(R.id.distributors);
        noProducts = (TextView)findViewById(R.id.noProducts);
        searchCloseIcon = (TextView) findViewById(R.id.searchCloseIcon);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("Add Product");
        back.setOnClickListener(this);
        searchCloseIcon.setOnClickListener(this);
        /*
         * Initialising UI Elements
         * setting listeners
         * defining settinngs
         */
        mAppSharedPreferences = AppSharedPreferences.getInstance(ProductSearchByProduct.this);
        Intent intent = getIntent();
        // With no extras pageFlag stays null and is passed on as null to the adapter and the add
        // dialog.
        if (intent.getExtras() != null) {
            pageFlag = intent.getStringExtra("page_flag");
        }
        rightMenu();
        loadMenuData();
        StringBuilder productUrlBuilder = new StringBuilder().append(Common.BASEURL).append(Common.PRODUCT_SEARCHS_URL);
        // Computed once before the watcher is attached, so every search posts to the same URL.
        productUrl = SharedHelpers.buildUrl(mAppSharedPreferences, productUrlBuilder);
        productSearh.addTextChangedListener(new TextWatcher() {

            // Works on the new text: one or more characters shows the close icon, and three or
            // more starts a search, so "ab" clears the list while "abc" starts Paserdata.
            public void afterTextChanged(Editable s) {
                Log.e("distributor array", String.valueOf(distributorArray.toString()));
                if (s.length() >= 1) {
                    searchCloseIcon.setVisibility(View.VISIBLE);
                }
                if (s.length() > 2) {
                    productList.setVisibility(View.VISIBLE);
                    // Each qualifying keystroke queues another Paserdata; AsyncTask.execute runs
                    // tasks one after another, so responses arrive in typing order and the last
                    // one decides the list.
                    search = productSearh.getText().toString().trim().split(",");
                    search.toString().replace(" ", "%20").trim();
                    try {
                        // The URL object is only built and printed; a MalformedURLException skips
                        // the search for this keystroke without clearing the list.
                        StringBuilder returnUrl = new StringBuilder(productUrl);
                        url = new URL(returnUrl.toString());
                        System.out.println(url.toString());
                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                            new Paserdata().execute();
                        } else {
                            String message =getResources().getString(R.string.noNetMessage);
                            AlertNoNet.alertDialogActivity(ProductSearchByProduct.this, message);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    productList.setAdapter(null);
                    productList.setVisibility(View.INVISIBLE);
                    noProducts.setVisibility(View.GONE);
                }
            }

            // Sees the old text. Hiding the close icon whenever the old text was non-empty, then
            // re-showing it in afterTextChanged when the new text is non-empty, keeps the icon
            // matching whether the box holds text.
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.e("clear", "data" + s.length());
                if (s.length() >= 1) {
                    searchCloseIcon.setVisibility(View.GONE);
                }
                // An old length of 0 or 1 clears the list, so the third character typed starts
                // from an empty list until its results come back.
                if (s.length() < 2) {
                    productList.setAdapter(null);
                    productList.setVisibility(View.INVISIBLE);
                    noProducts.setVisibility(View.GONE);
                } else {
                    productList.setVisibility(View.VISIBLE);
                }

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
    }

    public void hideSearchBox() {
        productSearh.setVisibility(View.GONE);
    }

    /**
     * Called after each distributor load while keypad_flag is 0; requesting focus lets the
     * keyboard logic target the box.
     */
    public void showSearchBox() {
        productSearh.setVisibility(View.VISIBLE);
        productSearh.requestFocus();
    }

    /**
     * Maps one JSON result to a SearchProductsBean and appends it to names, which the caller must
     * create first. A missing key, including "value", throws inside the try, so that product is
     * skipped while the other rows still load.
     */
    public void getJsonResults(JSONObject person) {
        try {
            String value = person.getString("value");

            SearchProductsBean SearchProductsBean = new SearchProductsBean();

            SearchProductsBean.setProductName(person.getString("name"));
            SearchProductsBean.setID(person.getString("id"));

            SearchProductsBean.setPackSize(person.getString("pack_size"));
            SearchProductsBean.setDistributor(person.getString("distributor"));
            SearchProductsBean.setOffer(person.getString("offer"));
            SearchProductsBean.setMRP(person.getString("mrp"));
            SearchProductsBean.setRate(person.getString("rate"));
            SearchProductsBean.setMFR(person.getString("manufacturer"));
            SearchProductsBean.setDistributorCity(person.getString("dist_city"));
            SearchProductsBean.setProductStock(person.getString("stock"));
            SearchProductsBean.setStockDisplay(person.getString("display_stock"));
            Log.d("value", value);
            names.add(SearchProductsBean);
        } catch (Exception e) {
            SharedHelpers.logException("",e,"data parsing");
        }
    }

    /**
     * Handles the back arrow and the close icon; clearing the text through setText fires the text
     * watcher, which empties and hides the list because the length is now 0.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                backToMainActivity();
                break;

            case R.id.searchCloseIcon:
                productSearh.setText("");
                searchCloseIcon.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Opens MainActivity on tab "0" with FLAG_ACTIVITY_NO_HISTORY, finishes this screen and then
     * plays the backward transition.
     */
    public void backToMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("tab", "0");
        startActivity(intent);
        finish();
        Wrapper.animActivityBack(ProductSearchByProduct.this);
    }

    /**
     * The hardware back button takes the same path as the on-screen back arrow.
     */
    @Override
    public void onBackPressed() {
        backToMainActivity();
    }

    /**
     * Runs one search request. The distributor list is turned into a string in onPreExecute on the
     * UI thread, so the background step works on a fixed snapshot.
     */
    public class Paserdata extends AsyncTask<Void, String, String> {
        public String json;
        private String distributorIdList = "";

        public void onPreExecute() {
            super.onPreExecute();
            distributorIdList = distributorArray.toString();
            progressProductSearch.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi")
        @Override
        public String doInBackground(Void... params) {
            String str = "";
            String str1 = "";
            // Strips the brackets from the list's toString: "[12, 34]" becomes "12, 34", and an
            // empty list "[]" becomes "", which selects the request without a distributor filter.
            if (distributorIdList.contains("[")) {
                str = distributorIdList.replace("[", "");
            }
            if (str.contains("]")) {
                str1 = str.replace("]", "");
            }
            Log.e("array ", str1);

            Uri.Builder builder = null;
            // With ids, the term is added here, and user_id, distributor_ids and the id string are
            // passed to SharedHelpers.addParams; without ids, user_id is appended directly.
            if (str1.length() > 0) {
                Log.e("distributor array ", distributorIdList);
                builder = new Uri.Builder()
                        .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                        .appendQueryParameter("term", search[0]);
                builder = SharedHelpers.addParams(mAppSharedPreferences, builder, "user_id", "distributor_ids", str1);
            } else {
                Log.e("distributor array ", distributorIdList);
                builder = new Uri.Builder()
                        .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("term", search[0]);
            }

            json = UrlPostConnect.sendPost(ProductSearchByProduct.this, productUrl, builder);
            return json.toString();
        }

        /**
         * parseResponse only gates the branch; the raw json1 is what gets parsed as the result
         * array. An empty array shows the no-products text and still installs an empty adapter.
         */
        public void onPostExecute(String json1) {
            super.onPostExecute(json1);
            String response = UrlPostConnect.parseResponse(getApplicationContext(), json1);

            if (response != null && !response.equals("")) {
                try {
                    JSONArray jarray = new JSONArray(json1);
                    if (jarray.length() == 0) {
                        noProducts.setVisibility(View.VISIBLE);
                    } else {
                        noProducts.setVisibility(View.GONE);
                    }
                    // A fresh list and adapter are made for every response, so stale rows from an
                    // earlier term never mix with the new ones.
                    names = new ArrayList<SearchProductsBean>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject person = jarray.getJSONObject(i);
                        getJsonResults(person);
                    }

                    searchAdapter = new ProductSearchAdapter(ProductSearchByProduct.this, names, pageFlag);
                    searchAdapter.notifyDataSetChanged();
                    productList.setAdapter(searchAdapter);
                    progressProductSearch.setVisibility(View.INVISIBLE);

                    // Reads names when the row is tapped, so it always uses the list from the most
                    // recent response; the bean's name, id, distributor, offer, stock and display
                    // stock go to the dialog with pageFlag.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                                long id) {
                            Log.e("list", "clicked");
                            showKeyBoard();

                            SearchProductsBean vo = names.get(pos);
                            dialogBox = new DialogBoxProductAdd();
                            dialogBox.showPopUp(view, ProductSearchByProduct.this, vo.getProductName(),
                                    vo.getID(), vo.getDistributor(), vo.getOffer(), vo.getProductStock(), vo.getStockDisplay(), pageFlag);

                        }
                    });

                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "search list failed", e);
                    productList.setAdapter(null);
                    progressProductSearch.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    productList.setAdapter(null);
                    progressProductSearch.setVisibility(View.INVISIBLE);
                }
            } else {
                Log.e("result ", "Empty data came");
                progressProductSearch.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * toggleSoftInput flips the keyboard, so it is called only when keyOpen reports the keyboard
     * open; otherwise the toggle would open it instead of hiding it.
     */
    public void hideKeyBoard() {
        if (new InputMethodKeyboard().keyOpen(ProductSearchByProduct.this, sheight)) {
            Log.e("keyboard open", "keyboard open");
            InputMethodManager imm = new InputMethodKeyboard().getInputMethodKeyBoard(getApplicationContext());
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        } else {
            Log.e("keyboard closed", "keyboard closed");
        }

    }

    /**
     * Mirror of hideKeyBoard: the toggle runs only when keyOpen reports the keyboard closed,
     * because toggling an open keyboard would close it.
     */
    public void keyBoardShow() {
        int windowHeight = InputMethodKeyboard.windowHeight(ProductSearchByProduct.this);
        if (new InputMethodKeyboard().keyOpen(ProductSearchByProduct.this, windowHeight)) {
            Log.e("keyboard open", "keyboard open");
        } else {
            InputMethodManager imm = new InputMethodKeyboard().getInputMethodKeyBoard(getApplicationContext());
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            Log.e("keyboard closed", "keyboard closed");
        }
    }

    /**
     * Runs on every resume: it turns analytics collection on, sets the screen name to TAG and logs
     * a VIEW_ITEM event with category "screen".
     */
    @Override
    public void onResume() {
        super.onResume();
        //Getting the firebase analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (firebaseAnalytics != null) {
            //Setting the firebase analytics to active
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            //Setting the current screen name to the firebase analytics
            firebaseAnalytics.setCurrentScreen(this,TAG,getClass().getSimpleName());
            //Logging an event
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);
        }
    }

    /**
     * Clears the static image view only when it belongs to this instance, so the view is not held
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (distributors != null && distributors.getContext() == this) {
            distributors = null;
        }
    }

//side menu

    public void rightMenu() {
        // Makes the right-hand drawer with the distributor_filter layout behind the content; the
        // filter list, submit button and empty text are looked up after that layout is set.
        slide_me_right = new SimpleSideDrawer(this);
        slide_me_right.setRightBehindContentView(R.layout.distributor_filter);

        filterList = (RecyclerView) findViewById(R.id.filterList);
        submit = (TextView) findViewById(R.id.submit);
        noDistributors = (TextView) findViewById(R.id.noDistributors);

        Log.e("slide_me_right--->", "00" + slide_me_right.getRightBehindView().isActivated());
        filterList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        filterList.setLayoutManager(mLayoutManager);
        filterList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        filterList.setItemAnimator(new DefaultItemAnimator());
        // Stored for hideKeyBoard, which compares against this height rather than the current one.
        sheight = InputMethodKeyboard.windowHeight(ProductSearchByProduct.this);
        // Fires on each touch event, not once per click, and toggles the drawer and hides the
        // keyboard; returning false leaves the event to the view's own handling.
        distributors.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                slide_me_right.toggleRightDrawer();
                hideKeyBoard();
                return false;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer; the filter changes were already sent when each box was
                // ticked.
                slide_me_right.closeRightSide();
                showKeyBoard();
            }
        });
    }

    /**
     * Starts a new distributor fetch; it runs at startup and again after every checkbox tap, so
     * the drawer is rebuilt from the server's is_checked flags.
     */
    public void loadMenuData() {
        new GetPriorityDistributorsData().execute();
    }

    /**
     * Fetches the priority distributors behind a modal "Please wait.." dialog; the retailer id is
     * appended to the URL path, and token and user id go in the body.
     */
    public class GetPriorityDistributorsData extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ProductSearchByProduct.this, "", "Please wait..", true);
        }

        @Override
        public String doInBackground(String... params) {

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            return UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.PRIORITY_DISTRIBUTOR_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        /**
         * The dialog is dismissed in both branches, so a null response does not leave the screen
         * blocked.
         */
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            String response = UrlPostConnect.parseResponse(getApplicationContext(), json);

            if (response != null) {
                progressDialog.dismiss();
                Log.e("Distributors data ", response);
                loadDistributors(response);
                // Only loads finishing before any CheckDistributor response bring up the search
                // box and keyboard; reloads after a tick leave the keyboard hidden.
                if (keypad_flag == 0) {
                    showSearchBox();
                    if (productSearh.getVisibility() == View.VISIBLE) {
                        keyBoardShow();
                    }
                } else {
                    Log.e("keypad", "hide here");
                }

            } else {
                progressDialog.dismiss();
                Log.e("No data", "No distributor data");
            }
        }
    }

    /*
    Loads the distributors fetched from the api into the filter list
    */
    public void loadDistributors(String priorityDistributors) {
        try {
            JSONObject jObject = new JSONObject(priorityDistributors);
            JSONArray jsonArray = jObject.getJSONArray("priority_distributors");
            Log.e("Distributors array ", jsonArray.toString());
            // distributorArray is rebuilt on each load from the server's is_checked flags, so the
            // server decides which distributors filter the search. The text watcher and Paserdata
            // read this list; until a load succeeds they see an empty list and search unfiltered.
            ArrayList<String> checkedIds = new ArrayList<String>();
            // An empty array empties distributorArray and shows the no-distributors text, but
            // leaves the previous adapter and filter icon as they were.
            if (jsonArray.length() == 0) {
                distributorArray = checkedIds;
                noDistributors.setVisibility(View.VISIBLE);
            } else {
                noDistributors.setVisibility(View.GONE);
                arrayList = new ArrayList<DistributorBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DistributorBean db = new DistributorBean();
                    db.setDistributorName(jsonObject.getString("distributor_name"));
                    db.setDistributorCity(jsonObject.getString("dist_city"));
                    db.setDistributorLocation(jsonObject.getString("dist_location"));
                    db.setDistributorID(jsonObject.getString("distributor_id"));
                    db.setDistributorChecked(jsonObject.getString("is_checked"));
                    db.setDistributorRadioChecked(jsonObject.getString("is_radio_checked"));
                    // The id is the bean's index before the alphabetical sort, so after sorting it
                    // still indexes the boolean state array sized to the list, for example 0..2
                    // for three distributors.
                    db.setID(i);
                    // Only the string "1" counts as checked; any other value leaves the
                    // distributor out of the filter.
                    if (jsonObject.getString("is_checked").equals("1")) {
                        checkedIds.add(jsonObject.getString("distributor_id"));
                    }
                    arrayList.add(db);
                }
                // Assigned only after the loop finishes, so a missing key part-way through throws
                // into the catch and leaves the previous filter list in place.
                distributorArray = checkedIds;
                Log.e("array -- >> ", "" + distributorArray);
                // The filter icon shows the active drawable whenever at least one distributor is
                // checked.
                if (distributorArray.size() > 0) {
                    distributors.setImageResource(R.drawable.filter_active);
                } else {
                    distributors.setImageResource(R.drawable.filter);
                }
                arrayList = Wrapper.sortArrayListByAlphabet(arrayList);
                FiltersRecycleAdapter filtersRecycleAdapter = new FiltersRecycleAdapter(getApplicationContext(), arrayList);
                filterList.setAdapter(filtersRecycleAdapter);
                filtersRecycleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "distributor parsing failed", e);
        }
    }

    /**
     * ListView adapter for the same distributor rows; it shares the activity's distributorArray
     * and the filter icon with the rest of the screen.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public Context fragmentActivity;
        public List<DistributorBean> listDistributors = null;
        public DistributorBean db;
        public boolean[] checkBoxState;
        public List<Boolean> checkboxState;
        public ViewHolder holder;
        public String check;

        public LayoutInflater inflater;

        // Constructor
        public FiltersBaseAdapter(Context fragmentActivity, ArrayList<DistributorBean> arrayList) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = arrayList;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(fragmentActivity);
            // checkboxState is sized by the checked-id count, while checkBoxState is sized by the
            // row count and indexed by each bean's id.
            checkboxState = new ArrayList<Boolean>(Collections.nCopies(distributorArray.size(), true));
            checkBoxState = new boolean[arrayList.size()];

        }

        public class ViewHolder {
            public CheckBox checkBox;
            public TextView tvName;
            public TextView tvCity;
            public LinearLayout checkLyt;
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
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls to findViewById() on each row.
            View rowView;
            // The row's bean is stored in the adapter-wide db field, which the click listener
            // reads when the box is tapped.
            db = listDistributors.get(position);

            // When convertView is not null, we can reuse it directly, there is no
            // need to re-inflate it.

            if (convertView == null) {
                holder = new ViewHolder();
                // Creates a ViewHolder and stores references to the child
                // views we want to bind data to.
                rowView = inflater.inflate(R.layout.distributor_filter_adapter, null);
                holder.tvName = (TextView) rowView.findViewById(R.id.name);
                holder.tvCity = (TextView) rowView.findViewById(R.id.city);
                holder.checkLyt = (LinearLayout) rowView.findViewById(R.id.checkLyt);
                holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Name in dark grey and location in smaller light grey on a second line; Android N and
            // later take the HTML mode flag.
            String strName = "<font color=#373737>" + db.getDistributorName();
            String strLocation = "<font color=#767676><small><br />" + db.getDistributorLocation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.checkBox.setText(Html.fromHtml(strName + strLocation, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.checkBox.setText(Html.fromHtml(strName + strLocation));
            }
            Log.e("checked ids", db.getDistributorChecked());
            // A server-checked distributor is added to distributorArray once, since duplicates are
            // skipped, and its state is forced on.
            if (db.getDistributorChecked().equals("1")) {
                if (!distributorArray.contains(db.getDistributorID())) {
                    distributorArray.add(db.getDistributorID());
                } else {
                    Log.e("added already", "added");
                }
                System.out.println("array add" + distributorArray);
                checkBoxState[db.getID()] = true;
                holder.checkBox.setChecked(true);
                if (distributorArray.size() > 0) {
                    distributors.setImageResource(R.drawable.filter_active);
                } else {
                    distributors.setImageResource(R.drawable.filter);
                }
            }
            Log.e("array ---> ", distributorArray.toString());
            // Applies the stored state to the recycled checkbox, so a reused row does not keep the
            // previous row's tick.
            holder.checkBox.setChecked(checkBoxState[db.getID()]);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    // Records the new state, sends it to the server with "1" or "0", then reloads
                    // the drawer from the server.
                    if (isChecked) {
                        checkBoxState[db.getID()] = true;
                        new CheckDistributor("1", db.getDistributorID()).execute();
                    } else {
                        checkBoxState[db.getID()] = false;
                        new CheckDistributor("0", db.getDistributorID()).execute();
                    }
                    loadMenuData();
                }
            });

            return rowView;
        }
    }

    // recycle view adapter

    public class FiltersRecycleAdapter extends RecyclerView.Adapter<FiltersRecycleAdapter.MyViewHolder> {

        public Context fragmentActivity;
        public List<DistributorBean> listDistributors = null;
        public DistributorBean db;
        public List<Boolean> checkboxState;
        public FiltersBaseAdapter.ViewHolder holder;
        public String check;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public TextView tvName;
            public TextView tvCity;
            public LinearLayout checkLyt;

            public MyViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.name);
                tvCity = (TextView) view.findViewById(R.id.city);
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            }
        }

        public LayoutInflater inflater;

        // Constructor
        public FiltersRecycleAdapter(Context fragmentActivity, ArrayList<DistributorBean> arrayList) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = arrayList;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(fragmentActivity);
            // checkBoxState is not declared in this class, so this replaces the activity's array
            // with one sized to the new list.
            checkboxState = new ArrayList<Boolean>(Collections.nCopies(distributorArray.size(), true));
            checkBoxState = new boolean[arrayList.size()];

        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates the row through SharedHelpers.inflate with the parent, and attachToRoot
            // false as RecyclerView expects.
            View itemView = SharedHelpers.inflate(parent, R.layout.distributor_filter_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            db = (DistributorBean) listDistributors.get(position);

            String strName = "<font color=#373737>" + db.getDistributorName();
            String strLocation = "<font color=#767676><small><br />" + db.getDistributorLocation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.checkBox.setText(Html.fromHtml(strName + strLocation, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.checkBox.setText(Html.fromHtml(strName + strLocation));
            }

            Log.e("checked ids", db.getDistributorChecked());
            // A server-checked row is forced on; other rows keep the array's value, which starts
            // false in each new adapter.
            if (db.getDistributorChecked().equals("1")) {
                checkBoxState[db.getID()] = true;
                holder.checkBox.setChecked(true);
            }
            holder.checkBox.setChecked(checkBoxState[db.getID()]);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Re-reads the bean at the bound position when tapped rather than using the
                    // last bound db.
                    db = (DistributorBean) listDistributors.get(position);
                    Log.e("fdaf id ", "" + db.getID() + " " + db.getDistributorID());
                    // Offline, only the alert is shown and nothing is sent, though the CheckBox
                    // has already toggled its own display.
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        boolean isChecked = ((CheckBox) v).isChecked();
                        if (isChecked) {
                            Log.e("Checked ", "already checked");
                            new CheckDistributor("1", db.getDistributorID()).execute();
                        } else {
                            new CheckDistributor("0", db.getDistributorID()).execute();
                        }
                        // Runs after the check request is queued, and AsyncTask runs them in
                        // order, so the reload reads the server state after the change.
                        loadMenuData();
                    } else {
                        String message =getResources().getString(R.string.noNetMessage);
                        AlertNoNet.alertDialogActivity(ProductSearchByProduct.this, message);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listDistributors.size();
        }
    }
/*
add/remove distributors
 */

    public class CheckDistributor extends AsyncTask<String, String, String> {
        /**
         * is_checked is "1" to add a distributor to the retailer's filter and "0" to remove it.
         */
        public String distributorID, is_checked;

        public CheckDistributor(String is_checked, String distributorID) {
            this.distributorID = distributorID;
            this.is_checked = is_checked;
        }


        @Override
        public String doInBackground(String... params) {

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("is_checked", is_checked)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            // Posts token, retailer, distributor, flag and user id to the distributor-check
            // endpoint.
            return UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.DISTRIBUTOR_CHECK_URL, builder);
        }


        /**
         * Any non-null response hides the keyboard and sets keypad_flag to 1 before parsing, so a
         * malformed reply still changes the keyboard behaviour of later reloads.
         */
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            String json = UrlPostConnect.parseResponse(getApplicationContext(), response);

            if (json != null) {
                try {

                    hideKeyBoard();
                    keypad_flag = 1;

                    JSONObject Jobj = new JSONObject(json);

                    String Str = Jobj.getString("status");
                    if (Str.equals("true")) {
                        Log.e("message", Jobj.getString("message"));
                        // When status is "true", a non-empty connected_distids appends each
                        // dist_id to distributorArray and an empty one clears it; the next
                        // loadDistributors replaces the list wholesale.
                        if (Jobj.getJSONArray("connected_distids").length() > 0) {
                            distributors.setImageResource(R.drawable.filter_active);
                            JSONArray jsonArray = Jobj.getJSONArray("connected_distids");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                distributorArray.add(jsonObject.getString("dist_id"));
                            }
                        } else {
                            distributors.setImageResource(R.drawable.filter);
                            distributorArray.clear();
                        }

                    } else if (Jobj.has("user_status")) {
                        Log.e("user status", "" + Jobj.getString("user_status"));
                    } else {
                        ToastMessage.showCustomToast1(getApplicationContext(), Jobj.getString("message"));

                    }

                } catch (Exception e) {
                    SharedHelpers.logException("",e,"exception");
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

    }

  public void showKeyBoard(){
  }

    /**
     * On release of the back key it goes to MainActivity and returns false; every other event is
     * passed to dispatchKeyEvent and its result returned.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backToMainActivity();
            return false;

        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
