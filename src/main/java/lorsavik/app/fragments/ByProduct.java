/*
 * Shows a retailer's past orders grouped by date, each date row holding a nested list of products,
 * narrowed by product and distributor text and an optional date range. getByProducts asks for the
 * first page and getMoreByProducts for a further page, both through AsyncTaskService, and each
 * queues its request kind in sentFlags. getData reads each answer, drops it when a newer
 * first-page load is still pending, and fills allByProductsData through readDatesJson. The scroll
 * listener that getData attaches moves the floating date hint and asks for the next page at the
 * end of the list. A row's products are parsed from JSON only when that date row is bound.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.ByDistBean;
import lorsavik.app.bean.ByProductsProductBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.NetworkStatus;

/**
 * getData is the NetworkGetter method. It receives the response text passed back by the
 * AsyncTaskService instances this class starts with itself as the getter, so all network answers
 * for both page kinds come through that one method.
 */
public class ByProduct extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public TextView filtersClear, filtersApply,filtersCancel, tvNoData, searchProductIcon, closeProductIcon, searchDistributorIcon, closeDistributorIcon, filterSelected,
             search,tvDateHint;
    public RelativeLayout tvFiltersLyt, tvFiltersLyt1;
    /**
     * An empty value means more pages may follow. getData sets it to "completed" once a further
     * page comes back with an empty data array, and the scroll listener only asks for more while
     * it is empty. getByProducts empties it again on each fresh load.
     */
    public String pagination="";
    /**
     * Holds the first visible list position seen at the previous scroll callback, which the
     * listener compares against to tell scroll direction. Being static, it is shared by every
     * instance of this fragment, and getByProducts does not reset it.
     */
    private static int firstVisibleInListview;
    /**
     * Tells getData how to read the response in hand. 1 means a first page that replaces the list;
     * 2 means a further page that is appended. Each request sets it and queues it in sentFlags;
     * getData takes the kind of the request that answered from there.
     */
    public int apiFlag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    public LinearLayout orderLyt,searchProductsLyt;
    public AppSharedPreferences mAppSharedPreferences;
    public RecyclerView recyclerView;
    /**
     * loadingPb goes to first-page requests and progressLoadMore to further-page requests. The
     * scroll listener holds off new page requests while progressLoadMore is visible.
     */
    public ProgressBar progressBar, loadingPb,searchPb2,searchPb1, progressLoadMore;
    public String TAG = ByProduct.class.getSimpleName();
    public SwipeRefreshLayout pullToRefresh;
    public EditText productSearch, distributorSearch;
    public DatePickerDialog datePickerDialogFrom, datePickerDialogTo;
    /**
     * Formats dates for display only. Query values and comparisons use simpleDateFormat below.
     */
    public SimpleDateFormat dateFormatter;
    public TextView tvFromDate, tvToDate;
    public String fromDate = "", toDate = "",hintDate;
    /**
     * Produces the fixed-width year-month-day text sent as from_date and to_date. Because every
     * field is zero-padded, comparing two such strings as text gives the same order as comparing
     * the dates, which the From picker relies on.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parsed from the numbers each picker returns. The To picker compares date2 with date1 to
     * reject a range that ends before it starts.
     */
    public Date date1, date2;
    public FrameLayout filterIconLyt;
    public ByProductDatesAdapter datesAdapter;
    /**
     * Page number of the latest request. The scroll listener raises it before calling
     * getMoreByProducts, and it is lowered again whenever that request cannot be sent or fails, so
     * the next scroll retries the same page. For example, if the request for page 3 fails, the
     * count goes back to 2 and the next trigger asks for 3 again.
     */
    public int pageCount=1;
    /**
     * Flat list with one row per element of the server's data arrays. A row carries a date only
     * when it starts a new date group. The dates adapter keeps this same list object, so appended
     * pages appear after notifyDataSetChanged.
     */
    public ArrayList<ByDistBean> allByProductsData=new ArrayList<>();
    /**
     * Overwritten each time a date row is bound, so it holds only the products of the most
     * recently bound row.
     */
    public ArrayList<ByProductsProductBean> allProducts;
    /**
     * Date of the last row parsed. readDatesJson compares against it so that a date group running
     * across a page boundary gets only one header. A fresh load empties it.
     */
    public String lastDate="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.by_product, container, false);
        initUI(rootView);
        return rootView;
    }

    /**
     * Views must be found before anything else here touches them. searchProducts must run before
     * the click listeners are set, because it builds the two date dialogs that the date fields
     * open.
     */
    public void initUI(View rootView) {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadingPb = rootView.findViewById(R.id.loadingPb);
        progressLoadMore = rootView.findViewById(R.id.progressLoadMore);
        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        productSearch = rootView.findViewById(R.id.productSearch);
        searchPb1 = rootView.findViewById(R.id.searchPb2);
        searchProductIcon = rootView.findViewById(R.id.searchProductIcon);
        closeProductIcon = rootView.findViewById(R.id.closeProductIcon);
        distributorSearch = rootView.findViewById(R.id.distributorSearch);
        searchPb2 = rootView.findViewById(R.id.searchPb1);
        searchDistributorIcon = rootView.findViewById(R.id.searchDistributorIcon);
        closeDistributorIcon = rootView.findViewById(R.id.closeDistributorIcon);
        search = rootView.findViewById(R.id.search);
        tvFiltersLyt =  rootView.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = rootView.findViewById(R.id.tvFiltersLyt1);
        filterSelected =  rootView.findViewById(R.id.filterSelected);
        filtersClear= rootView.findViewById(R.id.filtersClear);
        filtersApply= rootView.findViewById(R.id.filtersApply);
        filtersCancel= rootView.findViewById(R.id.filtersCancel);
        tvNoData =  rootView.findViewById(R.id.tvNoData);
        filterIconLyt = rootView.findViewById(R.id.filterIconLyt);
        orderLyt = rootView.findViewById(R.id.ordersLyt);
        tvFromDate =  rootView.findViewById(R.id.tvFromDate);
        tvToDate =  rootView.findViewById(R.id.tvToDate);
        tvDateHint =  rootView.findViewById(R.id.tvDateHint);
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Pulling down reloads from page 1. getData turns the spinner off when it handles the
        // answer.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getByProducts(progressBar);
            }
        });
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Builds the date dialogs that onClick and onResume use, and wires the search field
        // watchers.
        searchProducts();
        // First load as soon as the views exist, with empty search text and no date range.
        getByProducts(progressBar);

        filterIconLyt.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        search.setOnClickListener(this);

        distributorSearch.setOnEditorActionListener(editorListner);
        productSearch.setOnEditorActionListener(editorListner);

        // Touching the dimmed outer layer closes the filter. Returning false lets the touch carry
        // on to other handlers.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        // Consume touches on the filter panel so they do not close it
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Search on either keyboard reloads from page 1 with the current text of both fields. Next
     * makes the distributor field focusable. Returning false leaves the action unconsumed, so the
     * keyboard's default handling still runs.
     */
    private TextView.OnEditorActionListener editorListner = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId){
                case EditorInfo.IME_ACTION_NEXT:
                    distributorSearch.setFocusable(true);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    getByProducts(progressBar);
                    break;
            }
            return false;
        }
    };

    /**
     * Starts a fresh load: resets paging state and empties the list before the answer arrives. The
     * URL is the base path plus a query of page 1, user id, both search texts and the date range,
     * with each value encoded by Uri.Builder. Empty dates are sent as empty parameters. When
     * offline, nothing is reset and the current list stays.
     */
    public void getByProducts(ProgressBar progressBar) {

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            pagination = "";
            // getData only parses a first page into an empty list, so clearing here lets the new
            // answer replace the old rows.
            allByProductsData.clear();
            apiFlag = 1;
            pageCount = 1;
            lastDate="";
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.prevOrdersByProducts;
            // Concatenating the builder appends its built form, which holds only a query string,
            // directly after the path.
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("page", pageCount+"").appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_product", productSearch.getText().toString())
                    .appendQueryParameter("search_distributor", distributorSearch.getText().toString())
                    .appendQueryParameter("from_date", fromDate)
                    .appendQueryParameter("to_date", toDate);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url + builder, null, "", loadingPb);
            // The kind must be queued before the request runs so that getData can match it to the
            // answer.
            sentFlags.add(apiFlag);
            asyncTaskService.execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Takes the kind of the answering request from sentFlags. If another first-page request is
     * still queued, the answer is dropped. For example, pressing Search twice queues [1, 1]; the
     * first answer polls 1 and sees another 1 waiting, so it is ignored. With [2, 1], an old
     * page-2 answer is dropped rather than appended to the new list. Only answers that are not
     * dropped stop the pull-to-refresh spinner.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        // Both spinners are hidden for every answer, including ones that are dropped below.
        searchPb1.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);
        // With an empty queue, apiFlag keeps the value the last request set.
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        // A fresh load sent after this request replaces whatever this answer holds.
        if (sentFlags.contains(1)) {
            return;
        }
        // A null result means no usable answer. For a further page the count is rolled back so the
        // page is asked for again.
        if (result != null) {
            try {
                pullToRefresh.setRefreshing(false);
                // Expected shape: an object whose "status" is "true" with a "data" array of date
                // entries. Otherwise it carries "user_status", an "errors" array of strings, or a
                // "msg". A missing "status" throws and lands in the catch below.
                if(apiFlag==1){
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if(allByProductsData.size()==0){
                            pagination = "";
                            readDatesJson(data, allByProductsData);
                        }
                        if (allByProductsData.size() >= 1) {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            ArrayList<ByProductsProductBean> allProducts = new ArrayList<>();
                            // A new adapter is bound over the shared list on each successful first
                            // page, which also puts the list back at the top.
                            datesAdapter = new ByProductDatesAdapter(allByProductsData, allProducts);
                            recyclerView.setAdapter(datesAdapter);

                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);


                                    // Requires the list to use a LinearLayoutManager, otherwise
                                    // this cast throws.
                                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int visiblesItem = linearLayoutManager.getChildCount();
                                    int totalItem = linearLayoutManager.getItemCount();
                                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                                    // Keep the floating date hint on the date of the group at the top of the list
                                    if (allByProductsData.size() > 0) {
                                        // If the first visible position did not grow since the
                                        // last callback, the code looks back for the nearest
                                        // earlier row with a date. For example, with rows 0 (date
                                        // A), 1 and 2 (no date) and row 2 on top, it checks row 1
                                        // and then row 0 and picks A. The check below then prefers
                                        // the top row's own date when it has one.
                                        if (firstVisibleItem <= firstVisibleInListview) {
                                            Log.i("RecyclerView scrolled: ", "scroll down!");
                                            if(firstVisibleItem!=0){
                                                for (int i = 1; i <= firstVisibleItem; i++) {
                                                    if (allByProductsData.get(firstVisibleItem - i).getDate() != null) {
                                                        hintDate = allByProductsData.get(firstVisibleItem-i).getDate();
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.i("RecyclerView scrolled: ", "scroll up!");
                                            if (allByProductsData.get(firstVisibleItem).getDate() != null) {
                                                hintDate = allByProductsData.get(firstVisibleItem).getDate();
                                            }
                                        }
                                        // Stored for the direction test on the next callback.
                                        firstVisibleInListview = firstVisibleItem;
                                        tvDateHint.setVisibility(View.VISIBLE);

                                        // A top row that starts a date group always sets the hint,
                                        // whichever way the list moved.
                                        if (allByProductsData.get(firstVisibleItem).getDate() != null) {
                                            hintDate = allByProductsData.get(firstVisibleItem).getDate();
                                        }

                                        tvDateHint.setText(hintDate);
                                    }

                                    // Load the next page when the end of the list is reached
                                    if (progressLoadMore.getVisibility() != View.VISIBLE) {
                                        if (dy > 0) {
                                            if (pagination.equals("")) {
                                                if ((visiblesItem + firstVisibleItem) >= totalItem) {
                                                    if (firstVisibleItem >= 0) {
                                                        pageCount++;
                                                        getMoreByProducts(progressBar);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // An empty first page shows the no-data text. It also refreshes any
                            // adapter bound earlier so that old rows disappear. With no adapter
                            // yet there is nothing to refresh.
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            allByProductsData.clear();
                            if (datesAdapter == null) {
                                return;
                            }
                            datesAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // On failure, user_status is only logged. An errors array is joined into
                        // one toast, each message on its own line: ["a", "b"] gives "\na\nb\n".
                        // Otherwise the msg text is shown. An error element that is not a string
                        // throws, and the catch below handles it with no toast.
                        if (jsonObject.has("user_status")) {
                            Log.e("user status", jsonObject.getString("user_status") + "");
                        } else if (jsonObject.has("errors")) {
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            String errormsg = "";
                            for (int i = 0; i < errors.length(); i++) {
                                String errorMsg = (String) errors.get(i);
                                errormsg = errormsg + "\n" + errorMsg;
                                Log.e("errors", errormsg);
                            }
                            Toast.makeText(getActivity(), errormsg + "\n", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if(apiFlag==2){
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("true")) {
                        if(allByProductsData.size()>0){
                            JSONArray data = jsonObject.getJSONArray("data");
                            if (data.length() == 0) {
                                pagination = "completed";
                            }
                            readDatesJson(data, allByProductsData);
                            if (datesAdapter == null) {
                                return;
                            }
                            datesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pageCount--;
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
                if (apiFlag == 2)
                    pageCount--;
            }
        } else if (apiFlag == 2) {
            pageCount--;
        }
    }

    /**
     * Turns each product object into a bean, reading every field as text with optString. A missing
     * key gives an empty string and a JSON null gives the text "null", which is why
     * ByProductsAdapter tests for both. A bad element stops the loop, and the beans already added
     * stay in the list.
     */
    public void readProductsData(JSONArray data, ArrayList<ByProductsProductBean> allProducts) {
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jobjdata = data.getJSONObject(i);
                ByProductsProductBean byProductsProductBean = new ByProductsProductBean();
                byProductsProductBean.setOrder_id(jobjdata.optString("order_id"));
                byProductsProductBean.setProduct_name(jobjdata.optString("product_name"));
                byProductsProductBean.setPack_size(jobjdata.optString("pack_size"));
                byProductsProductBean.setMrp(jobjdata.optString("mrp"));
                byProductsProductBean.setNet_rate(jobjdata.optString("net_rate"));
                byProductsProductBean.setQuantity(jobjdata.optString("quantity"));
                byProductsProductBean.setFree_qty(jobjdata.optString("free_qty"));
                byProductsProductBean.setScheme_quantity(jobjdata.optString("scheme_quantity"));
                byProductsProductBean.setScheme_free(jobjdata.optString("scheme_free"));
                byProductsProductBean.setDistributor_id(jobjdata.optString("distributor_id"));
                byProductsProductBean.setDist_lorsavik_id(jobjdata.optString("dist_lorsavik_id"));
                byProductsProductBean.setDist_name(jobjdata.optString("dist_name"));
                byProductsProductBean.setDist_location(jobjdata.optString("dist_location"));
                byProductsProductBean.setProducts_count(jobjdata.optString("products_count"));
                byProductsProductBean.setShortage_count(jobjdata.optString("shortage_count"));
                byProductsProductBean.setProduct_total(jobjdata.optString("product_total"));

                allProducts.add(byProductsProductBean);
            }
        } catch (Exception e) {
            Log.e("parsing error", "" + e);

        }
    }
    /**
     * Adds one row per element and copies date, orders_count, items and total only when the date
     * differs from lastDate, ignoring case. For example, dates [X, X, Y] after a reset give a
     * header X, a row with no header, then a header Y, and leave lastDate at Y. A first element
     * with an empty or missing date gets no header, because it matches the empty lastDate.
     */
    public void readDatesJson(JSONArray data, ArrayList<ByDistBean> allByDistributorData) {
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jobjdata = data.getJSONObject(i);
                ByDistBean byDistBean = new ByDistBean();
                // Only the first entry of each date carries the date header values
                if (!lastDate.equalsIgnoreCase(jobjdata.optString("date"))) {
                    lastDate = jobjdata.optString("date");
                    byDistBean.setDate(jobjdata.optString("date"));
                    byDistBean.setOrders_count(jobjdata.optString("orders_count"));
                    byDistBean.setItems(jobjdata.optString("items"));
                    byDistBean.setTotal(jobjdata.optString("total"));
                }

                // optJSONArray gives null when "products" is missing or is not an array, and the
                // dates adapter then skips the nested list.
                byDistBean.setProductsArray(jobjdata.optJSONArray("products"));
                allByDistributorData.add(byDistBean);

            }
        } catch (Exception e) {
            Log.e("parsing error", "" + e);

        }
    }

    /**
     * The caller has already raised pageCount, so this asks for that page with the same search and
     * date parameters as the first page. When offline it lowers the count again to undo the
     * caller's increment. Passing progressLoadMore ties this request to the bar the scroll
     * listener checks.
     */
    public void getMoreByProducts(ProgressBar progressBar) {

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.prevOrdersByProducts;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("page", pageCount+"").appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_product", productSearch.getText().toString())
                    .appendQueryParameter("search_distributor", distributorSearch.getText().toString())
                    .appendQueryParameter("from_date", fromDate)
                    .appendQueryParameter("to_date", toDate);
            Log.e("moreUrl:",url+builder);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url + builder, null, "", progressLoadMore);
            sentFlags.add(apiFlag);
            asyncTaskService.execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
            pageCount--;
        }
    }

    /**
     * Clear empties both dates, moves the pickers back to today and reloads. Apply needs both
     * dates and leaves the panel open if either is missing. Cancel only hides the panel; dates
     * already picked stay in fromDate and toDate, so later loads still send them. The close icons
     * empty their field, which fires the text watchers, and then reload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFromDate:
                datePickerDialogFrom.show();
                break;
            case R.id.tvToDate:
                datePickerDialogTo.show();
                break;
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;
            case R.id.filtersClear:
                fromDate = "";
                toDate = "";
                tvFromDate.setText("");
                tvToDate.setText("");
                resetDate(datePickerDialogFrom, datePickerDialogTo);
                getByProducts(progressBar);
                tvFiltersLyt.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                break;
            case R.id.filtersApply:
                if(fromDate.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(toDate.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please Select To Date", Toast.LENGTH_SHORT).show();
                    break;
                }
                getByProducts(progressBar);
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                filterSelected.setVisibility(View.VISIBLE);
                break;
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                break;
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.GONE);
                productSearch.setText("");
                orderLyt.setVisibility(View.VISIBLE);
                getByProducts(progressBar);
                break;
            case R.id.closeDistributorIcon:
                closeDistributorIcon.setVisibility(View.GONE);
                distributorSearch.setText("");
                orderLyt.setVisibility(View.VISIBLE);
                getByProducts(progressBar);
                break;
            case R.id.search:
                getByProducts(progressBar);
                break;
        }
    }

    /**
     * Registers watchers that show a field's close icon while it has text. Both branches hide the
     * search icons. It also wires the close icons and builds both date dialogs, opening on today.
     */
    public void searchProducts() {
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (productSearch.length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        distributorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (distributorSearch.length() > 0) {
                    searchDistributorIcon.setVisibility(View.GONE);
                    closeDistributorIcon.setVisibility(View.VISIBLE);
                } else {
                    searchDistributorIcon.setVisibility(View.GONE);
                    closeDistributorIcon.setVisibility(View.GONE);
                }
                // Any change to the distributor text shows orderLyt again.
                orderLyt.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeDistributorIcon.setOnClickListener(this);
        closeProductIcon.setOnClickListener(this);
        // newCalendar1 is captured by the From listener and newCalendar2 by the To listener, so
        // each keeps the last date picked in its own dialog.
        final Calendar newCalendar1 = Calendar.getInstance();
        int mYear = newCalendar1.get(Calendar.YEAR);
        int mMonth = newCalendar1.get(Calendar.MONTH);
        int mDay = newCalendar1.get(Calendar.DAY_OF_MONTH);
        final Calendar newCalendar2 = Calendar.getInstance();
        datePickerDialogFrom = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked day is shown in the display format and stored in the query format.
                // monthOfYear is zero-based, so one is added before the number is parsed into
                // date1.
                newCalendar1.set(year, monthOfYear, dayOfMonth);
                tvFromDate.setText(dateFormatter.format(newCalendar1.getTime()));
                fromDate = simpleDateFormat.format(newCalendar1.getTime());
                try {
                    date1 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new start date later than the chosen end date clears the end date. The text
                // comparison is valid because both strings use the zero-padded query format.
                if (!toDate.equals("") && fromDate.compareTo(toDate) > 0) {
                    toDate = "";
                    tvToDate.setText("");
                    Toast.makeText(getActivity(), "Please select to date again", Toast.LENGTH_LONG).show();
                }

            }
        }, mYear, mMonth, mDay);
        datePickerDialogTo = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar2.set(year, monthOfYear, dayOfMonth);
                try {
                    date2 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An end date is refused until a start date is shown, and refused when it is
                // before the start. The same day is accepted, because after is strict.
                if (tvFromDate.getText().toString() != null && tvFromDate.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please select from date first", Toast.LENGTH_LONG).show();
                } else if (date1.after(date2)) {
                    Toast.makeText(getActivity(), "Please select higher date", Toast.LENGTH_LONG).show();
                } else {
                    tvToDate.setText(dateFormatter.format(newCalendar2.getTime()));
                    toDate = simpleDateFormat.format(newCalendar2.getTime());
                }
            }
        }, mYear, mMonth, mDay);
    }

    /**
     * Moves both pickers back to today so they match the cleared date fields. The calendars
     * captured by the pick listeners are left as they were.
     */
    public void resetDate(DatePickerDialog datePickerDialogFrom, DatePickerDialog datePickerDialogTo) {
        final Calendar newCalendar1 = Calendar.getInstance();
        int mYear = newCalendar1.get(Calendar.YEAR);
        int mMonth = newCalendar1.get(Calendar.MONTH);
        int mDay = newCalendar1.get(Calendar.DAY_OF_MONTH);
        datePickerDialogFrom.updateDate(mYear, mMonth, mDay);
        datePickerDialogTo.updateDate(mYear, mMonth, mDay);
    }

    /**
     * The maximum date is set to the current time on every resume, so neither picker offers future
     * days and the limit moves forward if the screen stays open into a new day. Analytics records
     * the screen under TAG and logs a VIEW_ITEM event with category "screen".
     */
    @Override
    public void onResume() {
        super.onResume();
        final Calendar newCalendar = Calendar.getInstance();
        datePickerDialogFrom.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        datePickerDialogTo.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }
    /**
     * One row per entry in allData, showing the date header fields and a nested product list.
     * allData is the fragment's own list, so appends made in getData show after
     * notifyDataSetChanged.
     */
    public class ByProductDatesAdapter extends RecyclerView.Adapter<ByProductDatesAdapter.MyViewHolder> {
        public ArrayList<ByDistBean> allData;
        public ArrayList<ByProductsProductBean> allProductsList;

        public ByProductDatesAdapter(ArrayList<ByDistBean> allData, ArrayList<ByProductsProductBean> allProductsList) {
            this.allData = allData;
            this.allProductsList = allProductsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.by_dist_date_header, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") int i) {

            // The header values are set for every row, but the date strip and divider show only
            // for rows that start a date group.
            ByDistBean byDistBean = allData.get(i);
            myViewHolder.tvItems.setText(byDistBean.getItems());
            myViewHolder.tvOrders.setText(byDistBean.getOrders_count());
            myViewHolder.tvTotal.setText(byDistBean.getTotal());
            if (allData.get(i).getDate() == null) {
                myViewHolder.dateLyt.setVisibility(View.GONE);
                myViewHolder.devider.setVisibility(View.GONE);
            } else {
                myViewHolder.dateLyt.setVisibility(View.VISIBLE);
                myViewHolder.devider.setVisibility(View.VISIBLE);
                // "Today, " is added only when the server's date text exactly matches today's date
                // formatted as "dd MMM yy".
                if (allData.get(i).getDate().equals(CommonUtil.getCurrentDate("dd MMM yy"))) {
                    myViewHolder.date.setText("Today, " + allData.get(i).getDate());
                } else {
                    myViewHolder.date.setText(allData.get(i).getDate());
                }
            }
            // Products are parsed again from JSON on every bind, and a new nested adapter is set
            // each time. When the array is empty, the holder keeps whatever nested adapter it
            // already had.
            if(byDistBean.getProductsArray()!=null)
            {
                JSONArray jsonArray = byDistBean.getProductsArray();
                allProducts = new ArrayList<>();
                readProductsData(jsonArray, allProducts);
                if (allProducts.size() >= 1) {
                    ByProductsAdapter distributorsAdapter = new ByProductsAdapter(allProducts);
                    myViewHolder.productRecycler.setAdapter(distributorsAdapter);
                }
            }

        }

        @Override
        public int getItemCount() {
            return allData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Using the position as the view type gives every row its own type. A holder is therefore
         * rebound only to the same position, so any nested adapter it keeps belongs to that row,
         * at the cost of no holder being shared between rows.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the views of one date row, including the nested product list.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView date, tvOrders, tvItems, tvTotal;
            public RecyclerView productRecycler;
            public LinearLayout dateLyt;
            public View devider;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                productRecycler = itemView.findViewById(R.id.distRecyclerView);
                date = itemView.findViewById(R.id.date);
                tvOrders = itemView.findViewById(R.id.tvOrders);
                tvItems = itemView.findViewById(R.id.tvItems);
                tvTotal = itemView.findViewById(R.id.tvTotal);
                dateLyt = itemView.findViewById(R.id.dateLyt);
                devider = itemView.findViewById(R.id.view);
            }
        }
    }
    /**
     * Lists the products of one date entry, with one view per product bean.
     */
    public class ByProductsAdapter extends RecyclerView.Adapter<ByProductsAdapter.MyViewHolder> {
        public ArrayList<ByProductsProductBean> allProducts;

        public ByProductsAdapter(ArrayList<ByProductsProductBean> allProducts) {
            this.allProducts = allProducts;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.by_product_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") int i) {

            ByProductsProductBean byProductsProductBean = allProducts.get(i);
            myViewHolder.tvProductName.setText(byProductsProductBean.getProduct_name());
            myViewHolder.tvDistributorName.setText(byProductsProductBean.getDist_name());
            myViewHolder.tvMrp.setText(byProductsProductBean.getMrp());
            myViewHolder.tvRate.setText(byProductsProductBean.getNet_rate());
            myViewHolder.tvTotal.setText(byProductsProductBean.getProduct_total());
            myViewHolder.tvProductQty.setText(byProductsProductBean.getQuantity());
            // The free quantity is hidden for "0", "0.0", "null" or empty text, which covers zero,
            // a JSON null and a missing key as read by optString.
            if((byProductsProductBean.getFree_qty().equals("0")) || (byProductsProductBean.getFree_qty().equals("0.0")) || byProductsProductBean.getFree_qty().equals("null") || (byProductsProductBean.getFree_qty().equals("")))
            {
                myViewHolder.freeQtyLyt.setVisibility(View.GONE);
            }
            else
            {
                myViewHolder.freeQtyLyt.setVisibility(View.VISIBLE);
                myViewHolder.tvFreeQty.setText(byProductsProductBean.getFree_qty());
            }

            // The scheme uses INVISIBLE rather than GONE, so its space stays in the layout. When
            // shown, it reads as quantity plus free: 10 and 1 give "10 + 1".
            if((byProductsProductBean.getScheme_quantity().equals(""))||byProductsProductBean.getScheme_quantity().equals("null")||byProductsProductBean.getScheme_quantity().equals("0") || byProductsProductBean.getScheme_quantity().equals("0.0"))
            {
                myViewHolder.schemeLyt.setVisibility(View.INVISIBLE);
            }

            else {
                myViewHolder.schemeLyt.setVisibility(View.VISIBLE);
                myViewHolder.tvScheme.setText(byProductsProductBean.getScheme_quantity()+" + "+byProductsProductBean.getScheme_free());
            }

        }

        @Override
        public int getItemCount() {
            return allProducts.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // As in the dates adapter, each position has its own view type, so holders are never
            // shared between rows.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvProductName,tvDistributorName, tvProductQty, tvFreeQty, tvMrp, tvRate, tvTotal, tvScheme;
            public LinearLayout freeQtyLyt, schemeLyt;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvProductName = itemView.findViewById(R.id.productName);
                tvDistributorName = itemView.findViewById(R.id.distributorName);
                tvProductQty = itemView.findViewById(R.id.productQty);
                tvFreeQty = itemView.findViewById(R.id.freeQty);
                tvMrp = itemView.findViewById(R.id.mrp);
                tvRate = itemView.findViewById(R.id.rate);
                tvTotal = itemView.findViewById(R.id.total);
                tvScheme = itemView.findViewById(R.id.scheme);
                freeQtyLyt = itemView.findViewById(R.id.freeQtyLyt);
                schemeLyt = itemView.findViewById(R.id.schemeLyt);
            }
        }
    }
}
