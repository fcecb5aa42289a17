/*
 * Shows the signed-in retailer's products in a searchable, paged list and lets the user add,
 * rename or delete entries through dialogs. Every server call goes through AsyncTaskService, which
 * answers by calling getData(). Each request sets flag to its kind and queues that kind in
 * sentFlags, so getData() knows what kind of answer it is reading. List answers either replace or
 * extend arrayList, which ProductsAdapter displays. A successful add, edit or delete clears the
 * search and reloads page 1. pageCount, taskCompleted and loadSearchProductsFlag are shared by the
 * search field, pull-to-refresh, endless scrolling and the response handler.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.SBProducts;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.EndlessRecyclerViewScrollListener;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;

public class  MySBProducts extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter  {

    public RecyclerView recyclerView;
    public ProductsAdapter nAdapter;
    /**
     * Backing list for the adapter. ProductsAdapter holds this same instance, so a page-1 request
     * empties it right away, and later responses refill or extend it before notifyDataSetChanged.
     */
    public ArrayList<SBProducts> arrayList = new ArrayList<>();
    public ProgressBar loadingPb,loadingMorePb,searchPb1;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView noData,add,searchProductIcon,closeProductIcon;
    public ImageView back;
    /**
     * Request kind of the response being read: 1 is the product list, 2 is delete, 3 is edit and
     * 4 is add. Each request sets it and queues it in sentFlags; getData() takes the kind of the
     * request that answered from there.
     */
    public int flag = 1;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    public SwipeRefreshLayout pullDownToRefresh;
    public String TAG = MySBProducts.class.getSimpleName();
    /**
     * Current page of the list. When a list response arrives, 1 means the response replaces the
     * list and anything higher means it is appended. The value is read when the response comes in
     * and is not stored per request.
     */
    public int pageCount;
    public EditText productSearch;
    /**
     * Set to 1 once the search field holds any text. Only the add path of editProductPopup resets
     * it to 0. While it is 1, emptying the field reloads the full list.
     */
    public int loadSearchProductsFlag = 0;
    public FrameLayout searchLyt;
    /**
     * Gate for further pages. getSBProducts() asks for a page after the first only while this is
     * true, and the answer to the latest list request sets it back.
     */
    public Boolean taskCompleted = true;
    public int deleteFlag;
    /**
     * Holds the products of the latest later page until they are appended to arrayList.
     */
    public ArrayList<SBProducts> arrayListLoadMore;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_sp_products, container, false);
        Common.searchPageFlag = 2;
        // initUI already sends the first list request, so the view is returned with loading under
        // way.
        initUI(v);
        return v;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.closeProductIcon: {
                // Clearing the text fires the TextWatcher, which swaps the icons back and reloads
                // the list if a search had been made.
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                productSearch.setText("");
            }
            break;
            case R.id.add: {

                // flagForIcon 0 with no bean opens the dialog in add mode.
                editProductPopup(0, null);
            }
            break;
            case R.id.tvSkip:{
                mAppSharedPreferences.setNotificationsHintsDisplay("No");
            }
            break;
        }
    }
    public void initUI(View v){
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        noData = (TextView) v.findViewById(R.id.noData);
        back = (ImageView) v.findViewById(R.id.back);
        add = (TextView) v.findViewById(R.id.add);
        loadingPb = (ProgressBar) v.findViewById(R.id.loadingPb);
        loadingMorePb = (ProgressBar) v.findViewById(R.id.loadingMorePb);
        // This must be set before the getSBProducts call below, which reads the retailer and user
        // IDs from it.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        productSearch= (EditText) v.findViewById(R.id.productSearch);
        searchPb1 = (ProgressBar) v.findViewById(R.id.searchPb1);
        searchProductIcon = (TextView) v.findViewById(R.id.searchProductIcon);
        closeProductIcon = (TextView) v.findViewById(R.id.closeProductIcon);
        searchLyt = (FrameLayout) v.findViewById(R.id.searchLyt);
        pullDownToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.pullDownToRefresh);
        pageCount = 1;
        // Page 1 is requested with the field's current text, which is empty on a fresh view. This
        // is sent before any listener is attached.
        getSBProducts(loadingPb,productSearch.getText().toString(),1);
        add.setOnClickListener(this);
        // A refresh resets to page 1 with the current search text. The spinner is turned off in
        // getData, and only by a list response that parses as a JSON object.
        pullDownToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownToRefresh.setRefreshing(true);
                pageCount = 1;
                getSBProducts(loadingPb,productSearch.getText().toString(),1);
            }
        });
        //Search Field implementation
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //Currently 3 letter search is enabled
                if(productSearch.getText().toString().length()>2) {
                    pageCount = 1;
                    getSBProducts(searchPb1,productSearch.getText().toString(),1);

                }
                if (productSearch.getText().toString().length()>0){
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                    loadSearchProductsFlag =1;

                }else {
                    // The field is empty here. If any text had been typed earlier, page 1 is
                    // reloaded with an empty key to show the full list. The flag is not cleared
                    // here, so every later emptying reloads as well.
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                    //If search is already performed
                    pageCount = 1;
                    if (loadSearchProductsFlag == 1) {

                        getSBProducts(searchPb1,productSearch.getText().toString(),1);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeProductIcon.setOnClickListener(this);



    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as viewed in Firebase Analytics each time the fragment resumes, tagged
        // with the class name.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (firebaseAnalytics!=null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(),TAG,getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    /**
     * Requests one page of products for the search key. count is the page sent to the server. The
     * progress bar shown and whether the list is cleared depend on the field pageCount, not on
     * count. If the device is offline, nothing is sent and a toast is shown instead.
     */
    public void getSBProducts(ProgressBar loadingPb, String key, int count) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 1;
            //flag 1 for list of products...
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.mySBProductsList + "?user_id=" + mAppSharedPreferences.getUserID() + "&page=" + count + "&search_key=" + Uri.encode(key);
            final Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            Log.e("url ", url);
            try {
                // A further page asked for while an earlier list request has not been answered is
                // dropped silently. A first page is always sent; it supersedes the earlier one.
                if (taskCompleted || count == 1) {
                    taskCompleted = false;
                    AsyncTask<String, String, String> asyncTaskService;
                    // Callers keep pageCount equal to count. For a page-1 request the caller's
                    // progress bar is used; for a later page it is always loadingMorePb.
                    if (pageCount== 1) {
                        // The list is emptied before the answer arrives, so the page-1 response
                        // fills it from scratch.
                        arrayList.clear();
                        asyncTaskService = new AsyncTaskService(MySBProducts.this, getActivity(), url, null,"", loadingPb).execute();
                    }
                    else {
                        asyncTaskService = new AsyncTaskService(MySBProducts.this, getActivity(), url, null,"", loadingMorePb).execute();
                    }
                    // The kind is queued only after execute() has returned. If starting the task
                    // throws, nothing is queued.
                    sentFlags.add(flag);

                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while starting the task is printed and swallowed;
                // getData is not expecting an answer for it.
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends a new product name. The answer arrives in getData as kind 4, and on success the list
     * is reloaded from page 1.
     */
    public void addProduct(String key){
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 4;
            String url = Common.BASEURL+"retailer/"+ mAppSharedPreferences.getRetailerID()+Common.mySBProductAdd;
            // These parameters are passed to AsyncTaskService together with the URL. The list
            // request passes null here and carries its values in the query string instead.
            final Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id",mAppSharedPreferences.getUserID())
                    .appendQueryParameter("retailer_id",mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("product_name",key);
            Log.e("url ", url);
            new AsyncTaskService(MySBProducts.this, getActivity(), url, builder,
                    getResources().getString(R.string.progressDialogLogin), loadingPb).execute();
            sentFlags.add(flag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Sends a delete for one product id. The answer arrives in getData as kind 2.
     */
    public void deleteProduct(String productID){
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 2;
            String url = Common.BASEURL+"retailer/"+mAppSharedPreferences.getRetailerID()+Common.mySBProductDelete;
            final Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id",mAppSharedPreferences.getUserID())
                    .appendQueryParameter("retailer_id",mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("id",productID);
            Log.e("url ", url);
           new AsyncTaskService(MySBProducts.this, getActivity(), url, builder,
                    getResources().getString(R.string.progressDialogLogin), loadingPb).execute();
            sentFlags.add(flag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends a new name for an existing product id. The answer arrives in getData as kind 3.
     */
    public void editProduct(String productID,String value ){
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 3;
            String url = Common.BASEURL+"retailer/"+ mAppSharedPreferences.getRetailerID()+Common.mySBProductEdit;
            final Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id",mAppSharedPreferences.getUserID())
                    .appendQueryParameter("retailer_id",mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("id",productID)
                    .appendQueryParameter("product_name",value);
            Log.e("url ", url);
           new AsyncTaskService(MySBProducts.this, getActivity(), url, builder,
                    getResources().getString(R.string.progressDialogLogin), loadingPb).execute();
            sentFlags.add(flag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * Opens the add or edit dialog. flagForIcon 1 edits bean; any other value adds a product, with
     * bean unused. When flagForIcon is 1, bean must not be null, because its id is read when the
     * user confirms.
     */
    public void editProductPopup(int flagForIcon, SBProducts bean) {
        TextView title;
        final EditText subTitle;
        TextView btnYes, btnNo;
        final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by back or an outside tap, so only the two buttons close
        // it.
        dialog.setCancelable(false);
        LayoutInflater li = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View view = li.inflate(R.layout.popup_mysbproduct_edit, null);
        title = (TextView) view.findViewById(R.id.title);

        subTitle = (EditText) view.findViewById(R.id.subTitle);
        btnNo = (TextView) view.findViewById(R.id.no);
        btnYes = (TextView) view.findViewById(R.id.yes);

        // When a bean is given, the field is prefilled with its name and the labels switch to edit
        // wording.
        if (bean!=null) {
            subTitle.setText(bean.getName());
            title.setText("Edit Product");
            btnYes.setText("UPDATE");
        }
        else {
            title.setText("Add Product");
            btnYes.setText("ADD");
        }
        btnNo.setText("CANCEL");

        subTitle.setCursorVisible(true);
        // Shows the keyboard for the name field as the dialog opens.
        KeyBoard.showKeyboard(getActivity(),subTitle);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.no:

                        dialog.dismiss();
                        break;
                    case R.id.yes:
                        if(flagForIcon==1){
                            // The text is sent exactly as typed, with no check, so an empty field
                            // is sent as an empty name.
                            editProduct(String.valueOf(bean.getId()),subTitle.getText().toString());
                        }
                        else{
                            // Resetting the search flag means the cleared field after a successful
                            // add does not trigger a second reload from the TextWatcher.
                            pageCount = 1;
                            loadSearchProductsFlag = 0;
                            addProduct(subTitle.getText().toString());
                        }

                        // The dialog closes as soon as the request is started. The result is shown
                        // later as a toast from getData.
                        dialog.dismiss();
                        break;
                }
            }
        };
        btnYes.setOnClickListener(listener);
        btnNo.setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Only a non-null response that parses as a JSON object is handled. Arrays, plain values and
     * parse errors are logged or ignored, though the latest list response still reopens the list
     * gate. A list response is skipped when a newer list request is still on its way.
     */
    @Override
    public void getData(String response) {
        // The oldest unanswered kind belongs to this answer. If the queue is empty, flag keeps the
        // value set by the last request.
        if (!sentFlags.isEmpty()) {
            flag = sentFlags.poll();
        }
        if (flag == 1) {
            // A newer list request is still on its way, so this answer is stale. For example,
            // typing "abc" and then "abcd" sends two page-1 requests; the answer for "abc" is
            // dropped here, and only the answer for "abcd" reopens the gate and fills the list.
            if (sentFlags.contains(1)) {
                return;
            }
            taskCompleted = true;
        }
        Log.e("response - ", "" + response);
        try {
            // A null response is logged as "null" and then ignored.
            if (response != null) {
                // The response is tokenized first, so that a JSON array or a plain value can be
                // told apart from an object without throwing.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {

                    JSONObject jsonObject = new JSONObject(response);
                    if(flag==1){//Get list of SB Products
                        // Reopens the gate before loading the list, so later scrolls can fetch
                        // further pages.
                        taskCompleted = true;
                        // This stops the pull-to-refresh spinner, whether or not a refresh started
                        // it.
                        pullDownToRefresh.setRefreshing(false);
                        loadProductsList(response);
                    }
                    else if(flag==2|| flag==3||flag==4){//Add/edit/delete products

                        // Success is the status field read as the exact string "true". A missing
                        // status or message throws, and the exception is logged by the catch
                        // below.
                        if (jsonObject.getString("status").equals("true")) {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // Clearing the field fires the TextWatcher, which may itself request a
                            // reload. Only the answer to the last of the two is shown.
                            productSearch.setText("");
                            pageCount = 1;
                            getSBProducts(searchPb1, productSearch.getText().toString(), 1);
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("", "exception " + e);
        }

    }
    /**
     * Parses the "data" array of a list response. Whether the result replaces or extends the list
     * is decided by the current pageCount. Any parse error, such as a missing "data" key or
     * product field, is logged, and no product from that response is shown.
     */
    public void loadProductsList(String response){
        try{


                JSONObject josnObject = new JSONObject(response);
                JSONArray jsonArray = josnObject.getJSONArray("data");
                // An empty page 1 shows the no-data text and hides the list. An empty later page
                // only logs that paging has ended.
                if (jsonArray.length() == 0) {
                    if (pageCount == 1) {
                        noData.setVisibility(View.VISIBLE);
                        searchLyt.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // On the first response of a fresh view no adapter exists yet, so there is
                        // nothing to notify.
                        if(nAdapter == null)
                        return;
                        nAdapter.notifyDataSetChanged();
                    } else {
                        Log.e("Notifications","Pagination completed");
                    }
                    return;
                }
                if(pageCount==1) {
                    // A non-empty page 1 brings the list back, even after an earlier empty result
                    // hid it.
                    noData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    searchLyt.setVisibility(View.VISIBLE);
                }
                arrayListLoadMore = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject productObject = jsonArray.getJSONObject(i);
                    SBProducts product = new SBProducts();
                    // The id, name, retailer_id and status fields are required; getString throws
                    // if any is missing, which aborts the whole page.
                    product.setId(productObject.getString("id"));
                    product.setName(productObject.getString("name"));
                    product.setRetailerID(productObject.getString("retailer_id"));
                    product.setStatus(productObject.getString("status"));
                    product.setStatus(productObject.optString("read"));

                    // Page-1 items go straight into arrayList, which getSBProducts has already
                    // emptied. Items of later pages are collected in arrayListLoadMore first.
                    if(pageCount==1)
                        arrayList.add(product);
                    else
                        arrayListLoadMore.add(product);
                }

                if(pageCount==1) {
                    // A grid with one column gives a vertical list. A new layout manager, adapter
                    // and scroll listener are built for every page 1.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    nAdapter = new ProductsAdapter(arrayList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(nAdapter);
                    nAdapter.notifyDataSetChanged();
                    // The listener is tied to this layout manager. It calls onLoadMore when the
                    // user scrolls near the end of the list.
                    EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            Log.e("totalItemsCount", totalItemsCount + "");
                            // The page is advanced before the request is made, so getSBProducts
                            // sees pageCount above 1 and shows loadingMorePb instead of the
                            // searchPb1 passed here.
                            pageCount = pageCount + 1;
                            loadingMorePb.setVisibility(View.VISIBLE);
                            // If an earlier list request is still unanswered, getSBProducts drops
                            // this call.
                            getSBProducts(searchPb1,productSearch.getText().toString(),pageCount);

                        }
                    };
                    // Earlier scroll listeners are removed, so only the listener for the current
                    // layout manager can request pages.
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(scrollListener);
                }
                else{
                    // New items are appended at the end, and the whole list is redrawn.
                    arrayList.addAll(arrayListLoadMore);
                    nAdapter.notifyDataSetChanged();
                }
        }catch (Exception ex){
            Log.e("", "Exception " + ex);
        }
    }


    /**
     * Shows one row per product, with edit and delete icons wired back to the fragment's dialogs
     * and requests.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
        public List<SBProducts> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvProductName;
            public ImageView edit, delete;
            public MyViewHolder(View view) {
                super(view);
                tvProductName = (TextView) view.findViewById(R.id.tvProductName);
                edit = (ImageView) view.findViewById(R.id.edit);
                delete = (ImageView) view.findViewById(R.id.delete);

            }
        }

        /**
         * The adapter keeps the list it is given, not a copy. The fragment passes arrayList, so
         * later changes to arrayList appear after notifyDataSetChanged.
         */
        public ProductsAdapter(ArrayList<SBProducts> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_sp_products_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Each row shows only the product name.
            SBProducts bean = settingsList.get(position);

            holder.tvProductName.setText(bean.getName());
            //delete prouct
            holder.delete.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The item is read again at click time, using the
                                                    // position captured when the row was bound.
                                                    final SBProducts bean = settingsList.get(position);
                                                    final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                        dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setCancelable(false);
                                                    LayoutInflater li = LayoutInflater.from(getActivity());
                                                    @SuppressLint("InflateParams") View view1 = li.inflate(R.layout.popup_delete, null);
                                                    TextView btnYes, btnNo;
                                                    TextView subTitle;
                                                    subTitle = (TextView) view1.findViewById(R.id.subTitle);
                                                    btnNo = (TextView) view1.findViewById(R.id.no);
                                                    btnYes = (TextView) view1.findViewById(R.id.yes);
                                                    // The confirmation text includes the product's name.
                                                    subTitle.setText("Do you want delete "+bean.getName()+"?");
                                                    View.OnClickListener listener = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            switch (v.getId()) {
                                                                case R.id.no:
                                                                    dialog.dismiss();
                                                                    break;
                                                                case R.id.yes:
                                                                    // Confirming sends the delete and closes the dialog
                                                                    // right away. The list is reloaded only after the
                                                                    // server reports success.
                                                                    deleteFlag = 2;
                                                                    deleteProduct(String.valueOf(bean.getId()));
                                                                    dialog.dismiss();
                                                                    break;
                                                            }
                                                        }
                                                    };
                                                    btnYes.setOnClickListener(listener);
                                                    btnNo.setOnClickListener(listener);
                                                    dialog.setContentView(view1);
                                                    dialog.show();

                                                }
                                            });
            //Edit product
            holder.edit.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   final SBProducts bean = settingsList.get(position);
                                                   // flagForIcon 1 opens the dialog in edit mode for
                                                   // this row's product.
                                                   editProductPopup(1,bean);
                                               }
                                           });
        }

        @Override
        public int getItemCount() {
            // The row count always follows the shared list's current size.
            return settingsList.size();
        }
    }

}
