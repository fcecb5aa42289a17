/*
 * Lets a retailer search one distributor's products and switch the distributor used for that
 * search. onCreate runs intiUI only when online. intiUI starts GetDefaultPriorityDistributorsData,
 * whose reply goes to loadDistributors to pick the server-marked distributor, put its id in
 * distributorArray and show the search box. From three typed characters on, the TextWatcher starts
 * Paserdata, which posts the first comma-separated term with the first id in distributorArray and
 * fills productList through ProductSearchAdapter. Tapping the distributor label runs
 * GetPriorityDistributorsData, whose reply builds a radio-list dialog via loadDistributorsData and
 * FiltersBaseAdapter. Picking a row replaces distributorArray and starts CheckDistributor, which
 * resets the search when the server accepts.
 */
package lorsavik.app.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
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
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.dialogbox.DialogBoxProductAdd;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.InputMethodKeyboard;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

public class ProductSearchByDistributor extends Activity implements View.OnClickListener {
    public EditText productSearch, qty;
    public ProgressBar progressProductSearch;
    public URL url;
    public String productUrl = "";
    public ListView productList;
    public ProductSearchAdapter searchAdapter;
    public ArrayList<SearchProductsBean> names;
    /**
     * Static, so it outlives this instance; onDestroy clears it only when it still holds this
     * activity's view. intiUI hides it, and FiltersBaseAdapter switches its image to filter_active
     * when a server-marked distributor is drawn.
     */
    public static ImageView distributors;
    public TextView noProducts, distributorDropDown,
            searchIcon, searchClearIcon, title;
    public ImageView back;
    /**
     * Rebuilt on each distributor reply. Each bean's ID is its index in server order, and that ID
     * stays fixed after loadDistributorsData sorts the list by name.
     */
    public ArrayList<DistributorBean> arrayList;
    public DialogBoxProductAdd dialogBox;
    public AppSharedPreferences mAppSharedPreferences;
    public String pageFlag;

    public SimpleSideDrawer slide_me_right;
    // distributor_filter's filterList is a RecyclerView (ProductSearchByProduct); only ViewGroup is needed here.
    public ViewGroup filterList;
    public TextView submit;
    /**
     * Ids of the chosen distributors, created empty in intiUI before any reply arrives. Paserdata
     * sends only the first entry, so a radio click clears the list before adding its single id.
     */
    public ArrayList<String> distributorArray;
    public Dialog dialog;

    private RadioButton mSelectedRB;
    private int mSelectedPosition = -1;
    private String mUserApllication = "";

    public String TAG = ProductSearchByDistributor.class.getSimpleName();

    /**
     * Trimmed query split on commas; only element 0 is sent as the term. For "para, 500" the array
     * is ["para", " 500"] and the term is "para".
     */
    public String[] search;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_search_distributor);
        Wrapper.animActivityForward(this);

        // Without a connection intiUI never runs, so the view fields stay null and only the
        // no-network alert is shown.
        NetworkStatus networkStatus = NetworkStatus.getInstance(getApplicationContext());
        if (networkStatus.isOnline()) {
            intiUI();
        } else {
            AlertNoNet.alertDialogActivity(ProductSearchByDistributor.this,getResources().getString(R.string.noNetMessage));
        }
    }
    /**
     * Used by both the back button and onBackPressed. It passes extra tab "1" to MainActivity, and
     * NO_HISTORY keeps that launched activity out of the back stack once the user leaves it.
     * Finishing here means going back never lands on this search screen again.
     */
    public void backToMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("tab", "1");
        startActivity(intent);
        finish();
        Wrapper.animActivityBack(ProductSearchByDistributor.this);
    }

    /**
     * Builds an App Indexing view action for this page with a fixed name, already marked as
     * completed.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ProductSearchByProduct Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Only the field and its icon are hidden; the clear icon and the list keep their state. Used
     * whenever no usable distributor is known.
     */
    public void hideSearchBox() {
        productSearch.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
    }
    public void intiUI() {
        productSearch = findViewById(R.id.productSearch);
        qty = findViewById(R.id.qty);
        productList = findViewById(R.id.productList);
        progressProductSearch = findViewById(R.id.progressBarSearch);
        distributors = findViewById(R.id.distributors);
        distributors.setVisibility(View.GONE);
        noProducts = findViewById(R.id.noProducts);
        distributorDropDown = findViewById(R.id.distributor);
        searchIcon = findViewById(R.id.searchIcon);
        searchClearIcon = findViewById(R.id.searchClearIcon);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        distributorArray = new ArrayList<>();

        title.setText("Add Product");

        back.setOnClickListener(this);
        distributorDropDown.setOnClickListener(this);
        searchClearIcon.setOnClickListener(this);

        // Must be set before loadDefaultSelectedDistributor, because that task's background step
        // reads the user id, API key and retailer id from these preferences.
        mAppSharedPreferences = AppSharedPreferences.getInstance(this);

        Intent i = getIntent();
        // page_flag is read only when extras exist. Otherwise pageFlag stays null and is still
        // handed to ProductSearchAdapter.
        if (i.getExtras() != null) {
            pageFlag = i.getStringExtra("page_flag");
        }

        loadDefaultSelectedDistributor();

        // Visibility here is whatever the layout set, because the distributor reply that may show
        // or hide the box arrives later on the UI thread.
        if (productSearch.getVisibility() == View.VISIBLE) {
            keyBoardShow();
        }
        /* loading base url for product search*/
        StringBuilder urlBuilder = new StringBuilder();
        // The retailer id is appended straight to the path, giving BASEURL +
        // PRODUCT_SEARCH_BYDISTRIBUTORURL + id. The query itself travels in the POST body built by
        // Paserdata.
        urlBuilder.append(Common.BASEURL).append(Common.PRODUCT_SEARCH_BYDISTRIBUTORURL);
        urlBuilder.append(mAppSharedPreferences.getRetailerID());
        productUrl = urlBuilder.toString();

        productSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // s is the text before the edit, so these checks run one keystroke behind. On the
                // first typed letter s has length 0 here, and afterTextChanged then sees length 1
                // and shows the clear icon. Below two old characters the list is emptied and
                // hidden.
                Log.e("clear", "data" + s.length());
                if (s.length() <= 1) {
                    searchClearIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                }

                if (s.length() < 2) {
                    productList.setAdapter(null);
                    productList.setVisibility(View.INVISIBLE);
                } else {
                    productList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("count ", "" + s.length());

                // Any text at all shows the clear icon in place of the search icon.
                if (s.length() >= 1) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }

                // Searching starts at three characters: "pa" clears the list and hides the
                // no-products label, while "par" starts a request. Each further keystroke starts
                // another Paserdata.
                if (s.length() > 2) {
                    productList.setVisibility(View.VISIBLE);
                    search = productSearch.getText().toString().trim().split(",");
                    search.toString().replace(" ", "%20");
                    try {

                        StringBuilder url = new StringBuilder(productUrl);

                        // Paserdata posts to productUrl, so building this URL serves to reject a
                        // malformed productUrl; the catch then skips the request.
                        ProductSearchByDistributor.this.url = new URL(url.toString());
                        System.out.println(ProductSearchByDistributor.this.url
                                .toString());

                        NetworkStatus networkStatus = NetworkStatus.getInstance(getApplicationContext());
                        // Connectivity is checked again on each keystroke, so losing the network
                        // while typing shows the alert instead of starting a request.
                        if (networkStatus.isOnline()) {
                            new Paserdata().execute();
                        } else {
                            AlertNoNet.alertDialogActivity(ProductSearchByDistributor.this,getResources().getString(R.string.noNetMessage));
                        }

                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    productList.setAdapter(null);
                    productList.setVisibility(View.INVISIBLE);
                    noProducts.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * InputMethodKeyboard.keyOpen judges from the current window height whether the keyboard is
     * up. The soft input is toggled with SHOW_IMPLICIT only when it judges the keyboard closed.
     * The status text is only logged.
     */
    public void keyBoardShow() {
        String status = "closed";
        int windowHeight = InputMethodKeyboard.windowHeight(this);

        if (new InputMethodKeyboard().keyOpen(this, windowHeight)) {
            status = "keyboard open";
        } else {
            InputMethodManager imm = new InputMethodKeyboard().getInputMethodKeyBoard(getApplicationContext());
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            status = "keyboard closed";
        }
        Log.e(status, status);
    }

    public void loadDefaultSelectedDistributor() {
        // Returns at once; the reply reaches loadDistributors later on the UI thread.
        new GetDefaultPriorityDistributorsData().execute();
    }

    /**
     * Posts user_id and api_token to PRIORITY_DISTRIBUTOR_URL with the retailer id appended,
     * behind a modal progress dialog. The parsed reply goes to loadDistributors.
     */
    public class GetDefaultPriorityDistributorsData extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Empty title and indeterminate. The dialog is dismissed in onPostExecute whatever the
            // reply.
            progressDialog = ProgressDialog.show(ProductSearchByDistributor.this,
                    "", "Please wait..", true);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id",
                            mAppSharedPreferences.getUserID())
                    .appendQueryParameter("api_token",
                            mAppSharedPreferences.getAPIKey());

            // Runs on the background thread, so the network call does not block the UI.
            String response = UrlPostConnect.sendPost(getApplicationContext(),
                    Common.BASEURL + Common.PRIORITY_DISTRIBUTOR_URL
                            + mAppSharedPreferences.getRetailerID(), builder);
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null from parseResponse skips loadDistributors, leaving the search box as the
            // layout showed it.
            String response = UrlPostConnect.parseResponse(getApplicationContext(), result);
            if (response != null) {
                progressDialog.dismiss();
                Log.e("Distributors data ", response);
                loadDistributors(response);
            } else {
                // No data from the server
                Log.e("No data", "No distributor data");
            }
        }
    }

    /**
     * Fills arrayList and selects the default distributor. Any JSON or missing-key error hides
     * the search box.
     */
    public void loadDistributors(String response) {
        try {
            // Every key read below is required: a missing one makes getString throw, and the catch
            // at the end hides the search box.
            JSONObject infoObject = new JSONObject(response);
            JSONArray tabsArray = infoObject
                    .getJSONArray("priority_distributors");
            Log.e("Distributors array ", tabsArray.toString());
            arrayList = new ArrayList<>();

            String assignDefultDistributorName = "", assignDefultDistributorID = "";
            if (tabsArray.length() == 0) {
                hideSearchBox();
            } else {
                for (int i = 0; i < tabsArray.length(); i++) {
                    JSONObject catObj = tabsArray.getJSONObject(i);
                    DistributorBean menu = new DistributorBean();
                    menu.setDistributorName(catObj.getString("distributor_name"));
                    menu.setDistributorCity(catObj.getString("dist_city"));
                    menu.setDistributorLocation(catObj.getString("dist_location"));
                    menu.setDistributorID(catObj.getString("distributor_id"));
                    menu.setDistributorChecked(catObj.getString("is_checked"));
                    menu.setDistributorRadioChecked(catObj.getString("is_radio_checked"));
                    // The index in server order; FiltersBaseAdapter uses it to index
                    // checkBoxState.
                    menu.setID(i);

                    arrayList.add(menu);

                    // When several entries carry "1", the last one whose id is not yet in
                    // distributorArray wins. For entries A (0), B (1, id 7) and C (0),
                    // distributorArray becomes ["7"] and the label reads B.
                    if (menu.getDistributorRadioChecked().equals("1")) {
                        Log.e("visible ", "yes");
                        /* add the distributor id */
                        if (!distributorArray.contains(menu.getDistributorID())) {
                            assignDefultDistributorID = menu.getDistributorID();
                            assignDefultDistributorName = menu.getDistributorName();
                        } else {
                            Log.e("added already", "added");
                        }
                    }
                }
                /* add the selected distributor */
                distributorArray.add(assignDefultDistributorID);

                /* show the selected distributor */
                distributorDropDown.setText(assignDefultDistributorName);

                // Search opens only when a default distributor name was found; the keyboard is
                // then requested for the focused field.
                if (!assignDefultDistributorName.equals("")) {
                    showSearchBox();
                    keyBoardShow();
                } else {
                    hideSearchBox();
                }
            }

        } catch (Exception e) {
            hideSearchBox();
        }
    }
    public void loadMenuData() {
        // Called from the distributor label's click; the reply opens the chooser dialog.
        new GetPriorityDistributorsData().execute();
    }
    public void loadDistributorsData(String response) {
        dialog = new Dialog(ProductSearchByDistributor.this);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // This full-screen, translucent, title-less dialog is the one shown. It is kept in a field
        // so the adapter's row click can dismiss it.
        dialog = new Dialog(ProductSearchByDistributor.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // A window feature must be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);

        TextView title = dialog.findViewById(R.id.alertTitle);
        TextView noDistributors = dialog.findViewById(R.id.noDistributors);

        title.setText("My Distributor");
        ListView listView = dialog.findViewById(R.id.list);


        try {
            JSONObject infoObject = new JSONObject(response);
            JSONArray tabsArray = infoObject
                    .getJSONArray("priority_distributors");
            Log.e("Distributors array ", tabsArray.toString());
            // With no distributors the dialog still opens, showing the empty message, and the
            // search box is hidden.
            if (tabsArray.length() == 0) {
                noDistributors.setVisibility(View.VISIBLE);
                hideSearchBox();
            } else {
                noDistributors.setVisibility(View.GONE);

                arrayList = new ArrayList<>();

                for (int i = 0; i < tabsArray.length(); i++) {
                    JSONObject catObj = tabsArray.getJSONObject(i);
                    DistributorBean menu = new DistributorBean();
                    menu.setDistributorName(catObj.getString("distributor_name"));
                    menu.setDistributorCity(catObj.getString("dist_city"));
                    menu.setDistributorLocation(catObj.getString("dist_location"));
                    menu.setDistributorID(catObj.getString("distributor_id"));
                    menu.setDistributorChecked(catObj.getString("is_checked"));
                    menu.setDistributorRadioChecked(catObj.getString("is_radio_checked"));
                    menu.setID(i);

                    arrayList.add(menu);
                }

                // Sorting happens after IDs are assigned, so a bean's ID no longer matches its
                // row. For server order Zeta (0), Alpha (1), row 0 shows Alpha while
                // checkBoxState[1] holds its state.
                arrayList = Wrapper.sortArrayListByAlphabet(arrayList);

                FiltersBaseAdapter adapter = new FiltersBaseAdapter(getApplicationContext(), arrayList);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }

        } catch (Exception e) {

        }

        // The close button only dismisses; the selection and distributorArray are left as they
        // were.
        ImageView closePopup = dialog.findViewById(R.id.closePopup);
        closePopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches on view id. Only back, the distributor label and the clear icon register this
        // listener, in intiUI.
        int id = arg0.getId();
        switch (id) {

            case R.id.back:
                backToMainActivity();
                break;

            case R.id.distributor:

                // Without a connection the chooser never opens.
                NetworkStatus networkStatus = NetworkStatus.getInstance(getApplicationContext());
                if (networkStatus.isOnline()) {
                    loadMenuData();
                } else {
                    AlertNoNet.alertDialogActivity(ProductSearchByDistributor.this,getResources().getString(R.string.noNetMessage));
                }

                break;

            case R.id.searchClearIcon:
                Log.e("clicked ", "clear");
                // Clearing the text fires the TextWatcher with length 0, which empties and hides
                // the list and hides the no-products label. The icons are also set here directly.
                productSearch.setText("");
                searchClearIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getContext() is the activity that inflated the view, so a view from a newer instance
        // stored in the static field is left alone.
        if (distributors != null && distributors.getContext() == this) {
            distributors = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. Each return to the screen enables collection, names the screen by
        // TAG and logs a VIEW_ITEM event with category "screen".
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(ProductSearchByDistributor.this, TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    public void rightMenu() {
        /* DistributorFilter */
        slide_me_right = new SimpleSideDrawer(ProductSearchByDistributor.this);
        // The drawer's right-hand content must be set before filterList and submit are looked up
        // through the activity. This method also needs intiUI to have set distributors, whose
        // touch toggles the drawer.
        slide_me_right.setRightBehindContentView(R.layout.distributor_filter);
        filterList = findViewById(R.id.filterList);
        submit = findViewById(R.id.submit);
        // Window height is captured once, when the drawer is built, and used as the baseline for
        // the keyboard checks in the touch handler.
        final int sheight = InputMethodKeyboard.windowHeight(ProductSearchByDistributor.this);

        distributors.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        slide_me_right.toggleRightDrawer();

                        Log.e("slide_me_right-->", "01" + slide_me_right.getRightBehindView().isActivated());
                        String status = "closed";
                        if (new InputMethodKeyboard().keyOpen(ProductSearchByDistributor.this, sheight)) {
                            status = "keyboard open";
                            Log.e(status, status);
                            InputMethodManager imm = new InputMethodKeyboard().getInputMethodKeyBoard(getApplicationContext());
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        } else {
                            status = "keyboard closed";
                            Log.e(status, status);
                        }
                        // Returning false leaves the event unconsumed, so the view's other
                        // handling still receives it.
                        return false;
                    }
                });

        submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the drawer and asks the keyboard to hide unless it was shown
                        // forcibly (HIDE_NOT_ALWAYS).
                        slide_me_right.closeRightSide();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
                                0);

                    }
                });
    }

    @Override
    public void onBackPressed() {
        backToMainActivity();
    }
    /**
     * Searches products for the current term and the first selected distributor. A fresh task is
     * built per keystroke, because an AsyncTask instance can execute only once.
     */
    public class Paserdata extends AsyncTask<Void, String, String> {
        public String json;
        private String distributorIdList = "";

        @SuppressLint("NewApi")
        @Override
        public String doInBackground(Void... args) {
            // Turns the list's text into one id. For ["7", "12"] the text "[7, 12]" loses its
            // brackets to become "7, 12" and is cut before the comma to "7". An empty list's "[]"
            // gives "".
            String ids = "";
            if (distributorIdList.contains("[")) {
                ids = distributorIdList.replace("[", "");
            }
            if (ids.contains("]")) {
                ids = ids.replace("]", "");
            }
            if (ids.indexOf(",") != -1) {
                ids = ids.substring(0, ids.indexOf(","));
            }
            Log.e("array ", ids);

            Log.e("distributor array ", distributorIdList);

            // search is read here on the background thread; afterTextChanged set it just before
            // calling execute.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("term", search[0]);

            builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("distributor_ids", ids);

            json = UrlPostConnect.sendPost(ProductSearchByDistributor.this, productUrl, builder);

            return json.toString();
        }

        @Override
        public void onPostExecute(String results) {
            super.onPostExecute(results);
            // parseResponse only decides whether parsing happens; the array itself is read from
            // the raw results.
            String response = UrlPostConnect.parseResponse(getApplicationContext(), results);
            if (response != null && !response.equals("")) {
                try {

                    Log.e("result ", "--" + results);
                    // The reply must be a top-level JSON array. Anything else throws JSONException
                    // and shows the no-products label.
                    JSONArray jsonarray = new JSONArray(results);

                    // An empty array still installs an empty adapter below, so earlier results
                    // disappear.
                    if (jsonarray.length() == 0) {
                        noProducts.setVisibility(View.VISIBLE);
                    } else {
                        noProducts.setVisibility(View.GONE);
                    }

                    names = new ArrayList<>();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // value is only logged, but getString throws when it is missing, so that
                        // key is required like the others.
                        String name = jsonobject.getString("value");

                        SearchProductsBean search = new SearchProductsBean();
                        search.setProductName(jsonobject.getString("name"));
                        search.setID(jsonobject.getString("id"));
                        search.setPackSize(jsonobject.getString("pack_size"));
                        search.setDistributor(jsonobject.getString("distributor"));
                        search.setOffer(jsonobject.getString("offer"));
                        search.setMRP(jsonobject.getString("mrp"));
                        search.setRate(jsonobject.getString("rate"));
                        search.setMFR(jsonobject.getString("manufacturer"));
                        search.setDistributorCity(jsonobject.getString("dist_city"));
                        search.setProductStock(jsonobject.getString("stock"));
                        // ProductSearchAdapter colours the stock by this flag.
                        search.setStockDisplay(jsonobject.getString("display_stock"));

                        Log.d("value", name);
                        names.add(search);
                    }

                    // A new adapter is built per reply and given pageFlag from the launching
                    // intent.
                    searchAdapter = new ProductSearchAdapter(ProductSearchByDistributor.this, names, pageFlag);
                    searchAdapter.notifyDataSetChanged();
                    productList.setAdapter(searchAdapter);
                    // The spinner is hidden here on success or an empty reply, and in the
                    // catches below when parsing throws.
                    progressProductSearch.setVisibility(View.INVISIBLE);

                } catch (IllegalArgumentException e) {
                    progressProductSearch.setVisibility(View.INVISIBLE);
                    productList.setAdapter(null);
                    noProducts.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    progressProductSearch.setVisibility(View.INVISIBLE);
                    productList.setAdapter(null);
                    noProducts.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            } else {
                // handle return code failure
                Log.e("result ", "Empty data came");
                // Only the spinner is hidden, so the previous results stay on screen.
                progressProductSearch.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Snapshots the selection on the UI thread, so the background step works on a fixed
            // string rather than the live list.
            distributorIdList = distributorArray.toString();
            progressProductSearch.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the same request as GetDefaultPriorityDistributorsData, but hands the reply to
     * loadDistributorsData to fill the chooser dialog.
     */
    public class GetPriorityDistributorsData extends
            AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ProductSearchByDistributor.this,
                    "", "Please wait..", true);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id",
                            mAppSharedPreferences.getUserID())
                    .appendQueryParameter("api_token",
                            mAppSharedPreferences.getAPIKey());

            String response = UrlPostConnect.sendPost(getApplicationContext(),
                    Common.BASEURL + Common.PRIORITY_DISTRIBUTOR_URL
                            + mAppSharedPreferences.getRetailerID(), builder);
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the reply is checked, so a null reply does not leave the dialog on
            // screen.
            progressDialog.dismiss();
            String response = UrlPostConnect.parseResponse(getApplicationContext(), result);
            if (response != null) {
                Log.e("Distributors data ", response);
                loadDistributorsData(response);
            } else {
                // No data from the server
                Log.e("No data", "No distributor data");
            }
        }
    }

    public void showKeyBoard() {
        KeyBoard.isKeyboardActive(getApplicationContext(), productSearch);
    }

    public void showSearchBox() {
        productSearch.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        // Focus moves to the field so the keyboard that keyBoardShow requests types into it.
        productSearch.requestFocus();
    }
    /**
     * Backs the radio rows of the chooser dialog. Selection state lives in checkBoxState and in
     * the activity's distributorArray, not in the ListView.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public List<DistributorBean> listDistributors = null;
        public LayoutInflater inflater;
        public boolean checkBoxState[];
        public List<Boolean> checkboxState;

        public String check;
        public Context fragmentActivity;

        public FiltersBaseAdapter(Context context,
                                  ArrayList<DistributorBean> distributors) {
            // Sized to the list and indexed by bean ID, which runs from 0 to size minus one as set
            // in the parse loop.
            checkBoxState = new boolean[distributors.size()];
            this.fragmentActivity = context;
            this.listDistributors = distributors;
            inflater = LayoutInflater.from(context);

            checkboxState = new ArrayList<>(Collections.nCopies(
                    distributorArray.size(), true));
        }

        @Override
        public int getCount() {
            return listDistributors.size();
        }

        /**
         * Lookups through the adapter give null and 0. Row data comes straight from
         * listDistributors, and clicks go to the radio listener.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder viewHolder;
            // Rows are reused: a row is inflated once and its holder is then fetched from the tag,
            // so every state below must be set again on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.distributor_filter_radio_adapter, null, true);
                viewHolder = new ViewHolder();
                viewHolder.tvName = convertView.findViewById(R.id.name);
                viewHolder.tvCity = convertView.findViewById(R.id.city);
                viewHolder.checkLyt = convertView.findViewById(R.id.checkLyt);
                viewHolder.radioButton = convertView.findViewById(R.id.radioButton);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DistributorBean mBean = listDistributors.get(position);

            // Shows the name in dark grey, then the location smaller and lighter on the next line.
            String strTemp = "<font color=#373737>";
            strTemp += mBean.getDistributorName();
            strTemp += "<font color=#767676><small><br />";
            strTemp += mBean.getDistributorLocation();

            // From Android N the flags argument is passed; older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolder.radioButton.setText(Html.fromHtml(strTemp,
                        Html.FROM_HTML_MODE_LEGACY));
            } else {
                viewHolder.radioButton.setText(Html.fromHtml(strTemp));
            }

            Log.e("checked ids", mBean.getDistributorRadioChecked());
            // Drawing a server-marked row adds its id if missing, so distributorArray can gain ids
            // as rows are drawn. Paserdata still uses only the first.
            if (mBean.getDistributorRadioChecked().equals("1")) {
                /* add the distributor id */
                if (!distributorArray.contains(mBean.getDistributorID())) {
                    distributorArray.add(mBean.getDistributorID());
                } else {
                    Log.e("added already", "added");
                }

                checkBoxState[mBean.getID()] = true;
                viewHolder.radioButton.setChecked(true);

                if (distributorArray.size() > 0) {
                    distributors.setImageResource(R.drawable.filter_active);
                }
            }

            // SET CHECKED OR UNCHECKED STATE OF EACH CHECKBOX OF LIST
            viewHolder.radioButton.setChecked(checkBoxState[mBean.getID()]);

            viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NetworkStatus networkStatus = NetworkStatus.getInstance(getApplicationContext());
                    if (networkStatus.isOnline()) {

                        // Clearing first leaves exactly one id, which Paserdata then sends.
                        if (!distributorArray.isEmpty()) {
                            distributorArray.clear();
                            Log.e("clar -- ", "" + distributorArray.toString());
                            Log.e("array-->", "" + distributorArray);
                        }

                        DistributorBean menu = listDistributors.get(position);

                        distributorArray.add(menu.getDistributorID());
                        checkBoxState[menu.getID()] = true;

                        Log.e("array1-->", distributorArray + "");
                        // Dismisses the activity's dialog field, the one loadDistributorsData
                        // showed.
                        dialog.dismiss();

                        /* show the selected distributor */
                        distributorDropDown.setText(menu.getDistributorName());

                        // Tells the server about the pick with is_radio_checked "1". The search
                        // box is reset only when the server's answer arrives.
                        new CheckDistributor("1", menu.getDistributorID()).execute();


                        notifyDataSetChanged();
                        Log.e("array2-->", distributorArray + "");
                    } else {
                        AlertNoNet.alertDialogActivity(ProductSearchByDistributor.this,getResources().getString(R.string.noNetMessage));
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views so their lookups run once per inflated row.
         */
        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;
            public RadioButton radioButton;

        }

    }

    /*
       * Sends the selected distributor to the server.
       */
    public class CheckDistributor extends AsyncTask<String, String, String> {

        /**
         * Passed in at construction because execute() is called with no arguments.
         */
        public String is_checked, distributorID;

        public CheckDistributor(String is_checked, String distributorID) {
            this.distributorID = distributorID;
            this.is_checked = is_checked;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... arg0) {
            // Posts the API key, retailer id, distributor id, user id and the flag to
            // DISTRIBUTOR_RADIO_CHECK_URL.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("is_radio_checked", is_checked);

            String response = UrlPostConnect.sendPost(getApplicationContext(),
                    Common.BASEURL + Common.DISTRIBUTOR_RADIO_CHECK_URL, builder);

            return response;
        }

        @Override
        public void onPostExecute(String results) {
            super.onPostExecute(results);
            String response = UrlPostConnect.parseResponse(getApplicationContext(), results);
            if (response != null) {
                // handle valid response
                try {
                    JSONObject infoObject = new JSONObject(results);
                    String status = infoObject.getString("status");

                    // On "true" the search is reset for the new distributor. setText("") also runs
                    // the TextWatcher, which empties the list. A missing status key throws and is
                    // only logged.
                    if (status.equals("true")) {
                        showSearchBox();
                        keyBoardShow();
                        Log.e("message", infoObject.getString("message"));
                        productList.setAdapter(null);
                        productSearch.setText("");
                        noProducts.setVisibility(View.GONE);
                        searchClearIcon.setVisibility(View.GONE);
                    } else if (infoObject.has("user_status")) {
                        String userStatus = infoObject
                                .getString("user_status");
                        Log.e("user status", "" + userStatus);
                        new ForceLogout();
                        ForceLogout.forceLogout(getApplicationContext());
                    } else {
                        // Any other refusal shows the server's message as a toast.
                        ToastMessage.showCustomToast1(getApplicationContext(),
                                infoObject.getString("message"));
                    }

                } catch (Exception e) {
                    // A bad reply or a missing key is only logged; the screen stays as it was.
                    Log.e(e + "", "exception");
                }
            }
        }
    }
}
