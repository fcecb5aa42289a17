/*
 * Screen where the user types a product name, picks from search suggestions, enters a quantity and
 * an optional note, and saves. Typing in the product box calls getList. Its array reply arrives in
 * getData and fills ProductsAdapter, and tapping a suggestion puts its name in the box without
 * starting another search. Saving sends a form through AsyncTaskService to the add or edit URL.
 * The object reply shows its message and, on success, opens MainActivity on the shortage-book tab.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

/**
 * One screen both adds and edits a shortage-book entry. Edit mode is chosen by the "note_book_id"
 * intent extra. Search and save share the single getData callback, told apart by the reply's shape.
 */
public class AddShortageBook extends Activity implements AsyncTaskService.NetworkGetter {
    public RecyclerView recyclerView;
    public TextView title, searchProductIcon, closeProductIcon;
    public ImageView back;
    /**
     * editFlag becomes 1 only when the launching intent carries "note_book_id", which makes
     * saveShortageBookItem send an edit; otherwise it stays 0 and an add is sent.
     */
    public int flag, pageCount, editFlag;
    public ProgressBar loadingPb, searchPb, loadingMorePb, pb;
    public ArrayList<ProductsBean> list = new ArrayList<>(),
            loadMoreList;
    public ProductsAdapter nAdapter;

    /**
     * firstResponse keeps the last raw reply given to getData; searchKey is the product text of
     * the current search and goes, encoded, into the search URL.
     */
    public String firstResponse = "", errors = "", searchKey = "";

    public EditText etProduct, etQty, etNote;

    public Button btSave;

    /**
     * productName is a one-shot marker: a suggestion tap sets it and the very next text change
     * clears it. shortBookID and the in* fields hold the values passed in for edit mode.
     */
    public String productName = "", productID = "",
            TAG = AddShortageBook.class.getSimpleName(),
            shortBookID = "", inProductName = "", inQty = "", inNote = "";


    /**
     * Supplies the retailer id used in every request path and the user id sent with each save.
     */
    public AppSharedPreferences mAppSharedPreferences;

    public boolean data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI runs, or its findViewById calls return null.
        setContentView(R.layout.add_shortage_book);
        initUI();
    }

    public void initUI() {

        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        loadingPb = findViewById(R.id.loadingPb);
        searchPb = findViewById(R.id.searchPb);
        etProduct = findViewById(R.id.etProduct);
        pb = findViewById(R.id.progressBar);
        searchProductIcon = findViewById(R.id.searchProductIcon);
        closeProductIcon = findViewById(R.id.closeProductIcon);
        etQty = findViewById(R.id.etQty);
        etNote = findViewById(R.id.etNote);
        btSave = findViewById(R.id.submit);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        title.setText("Add/Update");

        Intent intent = getIntent();

        // In edit mode the entry's id, name, quantity and note come from the intent and prefill
        // the fields. This runs before the text watcher is attached, so the prefilled name starts
        // no search.
        if (intent.getStringExtra("note_book_id") != null) {
            editFlag = 1;

            shortBookID = intent.getStringExtra("note_book_id");
            inProductName = intent.getStringExtra("name");
            inQty = intent.getStringExtra("qty");
            inNote = intent.getStringExtra("note");

            etProduct.setText(inProductName);
            etQty.setText(inQty);
            etNote.setText(inNote);
        }

        etProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                etProduct.setCursorVisible(true);

                // productName is only set when a suggestion was picked; that text change must not start a new search
                if (productName == "") {

                    // Only non-empty text starts a search; clearing the box, including through the
                    // close icon, sends no request.
                    if (etProduct.getText().toString().length() > 0) {

                        // Old suggestions are cleared first so they do not stay on screen while
                        // the new request runs.
                        list.clear();
                        if (nAdapter != null) {
                            nAdapter.notifyDataSetChanged();
                        }
                        searchKey = etProduct.getText().toString();
                        // A pageCount of 1 tells getData to build a new adapter over the reply
                        // instead of appending to the old list.
                        pageCount = 1;
                        getList();

                        if (etProduct.getText().toString().length() == 0) {
                            closeProductIcon.setVisibility(View.GONE);
                            searchProductIcon.setVisibility(View.VISIBLE);
                        } else {
                            closeProductIcon.setVisibility(View.VISIBLE);
                            searchProductIcon.setVisibility(View.GONE);
                        }
                    }
                }

                // This reset runs after every change, so a tap skips only the one change caused by
                // its own setText. Example: a tap sets productName, setText calls this method, the
                // search is skipped, productName goes back to empty, and the next keystroke
                // searches again.
                productName = "";

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        closeProductIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting empty text fires the watcher, but its length check blocks a search, so
                // the list is hidden here directly.
                etProduct.setText("");
                recyclerView.setVisibility(View.GONE);
                pageCount = 1;
                searchKey = "";
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Product and quantity must be non-blank after trimming, while the note may be
                // empty; the values sent are the untrimmed text.
                if(etProduct.getText().toString().trim().equals(""))
                    Toast.makeText(getApplicationContext(),"Please enter product name",Toast.LENGTH_LONG).show();
                else if(etQty.getText().toString().trim().equals(""))
                    Toast.makeText(getApplicationContext(),"Please enter qty",Toast.LENGTH_LONG).show();
                else{

                    saveShortageBookItem();
                    // The button is disabled as soon as the request starts and re-enabled 1500 ms
                    // later whatever the reply, so repeated taps within that time send no second
                    // save.
                    btSave.setEnabled(false);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            btSave.setEnabled(true);
                        }
                    }, 1500);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void getData(String response) {
        firstResponse = response;
        Log.e("response - ", "" + firstResponse);

        if (response != null) {
            try {
                // The reply's shape decides its kind: search replies are JSON arrays, save replies
                // are JSON objects, so overlapping requests are each parsed correctly.
                if (firstResponse.trim().startsWith("[")) {
                    JSONArray jsonResults = new JSONArray(firstResponse);

                    try {
                        // An empty array hides the suggestion list and refreshes the existing
                        // adapter.
                        if (jsonResults.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            if (nAdapter != null) {
                                nAdapter.notifyDataSetChanged();
                            }
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            list = new ArrayList<>();
                            if (list.size() == 0) {

                                // Each array element becomes one suggestion built from its "value"
                                // text; optString gives an empty string when that key is missing.
                                // Only the name is set, not a product id.
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    JSONObject obj = jsonResults.getJSONObject(i);
                                    ProductsBean bean = new ProductsBean();
                                    bean.setProductName(obj.optString("value"));
                                    list.add(bean);
                                }
                            }
                            if (pageCount == 1) {
                                // A one-column grid acts as a vertical list. The adapter is
                                // rebuilt because list was just replaced by a new object that the
                                // old adapter does not hold.
                                GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                                recyclerView.setLayoutManager(mLayoutManager);
                                nAdapter = new ProductsAdapter(list);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(nAdapter);
                            } else {
                                list.addAll(loadMoreList);
                            }

                            nAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e("Exception ", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(firstResponse);

                    // status is compared as text to "true"; a missing status or message key throws
                    // into the outer catch, so no toast appears.
                    if (jsonObject.getString("status").equals("true")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // On success MainActivity opens on the "Shortage Book" tab; this screen is
                        // not finished here but ends in onStop once it leaves view.
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("tab","Shortage Book");
                        startActivity(i);
                    }  else{
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * Shows search suggestions; tapping one copies its name into the product box and hides the
     * list.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

        public List<ProductsBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                lyt = view.findViewById(R.id.lyt);
            }
        }


        public ProductsAdapter(List<ProductsBean> settingsList) {
            // The given list is kept by reference, not copied.
            this.settingsList = settingsList;
        }

        @Override
        public ProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_product_adapter, parent, false);
            return new ProductsAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final ProductsAdapter.MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

            final ProductsBean bean = settingsList.get(position);

            viewHolder.name.setText(bean.getProductName());

            viewHolder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductsBean productsBean = settingsList.get(position);

                    // productName is set before the setText below, so the text watcher treats that
                    // change as a selection and skips the search.
                    productName = productsBean.getProductName();
                    productID = productsBean.getProductID();

                    recyclerView.setVisibility(View.GONE);
                    etProduct.setText(productsBean.getProductName());

                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Returns to MainActivity, closes this screen and plays the forward transition from Wrapper.
     */
    public void homePage() {
        startActivity(new Intent(AddShortageBook.this, MainActivity.class));
        finish();
        Wrapper.animActivityForward(AddShortageBook.this);
    }

    @Override
    public void onResume() {
        // Runs on every resume: it turns on analytics collection, reports this class as the
        // current screen, and logs a VIEW_ITEM event with category "screen" and the class name.
        super.onResume();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    @Override
    public void onStop() {
        // Finishing on stop destroys the screen whenever it leaves view, for example after a
        // successful save opens MainActivity, and any typed text is lost.
        super.onStop();
        finish();
    }

    public void getList() {

        // The search runs only when online, with searchPb shown while it runs; offline, a toast
        // appears and nothing is sent.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 1;
            // The typed text is encoded and goes into the URL after "?key=". The retailer id from
            // preferences becomes part of the path.
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.shortageBookProductSearchUrl + "?key=" + Uri.encode(searchKey);

            // No form parameters are passed here, unlike the save requests.
            AsyncTaskService asyncTaskService = new AsyncTaskService(AddShortageBook.this, AddShortageBook.this, url, null, "", searchPb);
            asyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }

    }

    public void getMoreList(int page) {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 2;
            // Builds a paged URL from the page number and the encoded searchKey; the reply to this
            // request also arrives in getData.
            String url = Common.BASEURL + Common.retailerListUrl + "?page=" + page + "&search_key=" + Uri.encode(searchKey);

            AsyncTaskService asyncTaskService = new AsyncTaskService(AddShortageBook.this, AddShortageBook.this, url, null, "", loadingMorePb);
            asyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }


    public void saveShortageBookItem() {

        // Sends the form to the edit or the add URL, chosen by editFlag, with the user id from
        // preferences; appendQueryParameter encodes each value.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 2;
            if(editFlag == 1){
                String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.editShortageBookItemUrl;

                // The edit form names the quantity "qty" and adds short_book_id, while the add
                // form below uses "quantity", so a change to one form must be matched by hand in
                // the other.
                Uri.Builder postParams = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("short_book_id", shortBookID)
                        .appendQueryParameter("qty", etQty.getText().toString())
                        .appendQueryParameter("product_name", etProduct.getText().toString())
                        .appendQueryParameter("note", etNote.getText().toString());

                AsyncTaskService asyncTaskService = new AsyncTaskService(AddShortageBook.this, AddShortageBook.this, url, postParams, "", loadingPb);
                asyncTaskService.execute();
            } else {
                String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.addShortageBookItemUrl;

                Uri.Builder postParams = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("quantity", etQty.getText().toString())
                        .appendQueryParameter("product_name", etProduct.getText().toString())
                        .appendQueryParameter("note", etNote.getText().toString());

                AsyncTaskService asyncTaskService = new AsyncTaskService(AddShortageBook.this, AddShortageBook.this, url, postParams, "", loadingPb);
                asyncTaskService.execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }
}
