/*
 * Shows a retailer's previous orders in three nested levels: a date header, the distributors under
 * that date, and each distributor's orders, with a search box and a from/to date filter.
 * getDisributorProducts sends a fresh request for page 1 and getMoreDisributorProducts sends the
 * next page once the list is scrolled to its end. Both push their request kind onto sentFlags, and
 * getData pops it to decide whether to rebuild the list or append to it. Each date bean keeps its
 * distributors as raw JSON, which ByDistDatesAdapter and ByDistAdapter parse only when a row is
 * bound, each building a fresh nested adapter.
 */
package lorsavik.app.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.bean.ByDistBean;
import lorsavik.app.bean.ByDistOrdersBean;
import lorsavik.app.bean.ByDistributorDistBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AppUtils;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.NetworkStatus;

/**
 * The fragment is both the click listener for its filter and search views and the callback that
 * AsyncTaskService hands each server answer to through getData.
 */
public class ByDistributor extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter{
    public RecyclerView recyclerView;
    /**
     * Empty while more pages may exist. It is set to "completed" when a next-page answer holds an
     * empty data array, which stops the scroll listener from asking again. A fresh load sets it
     * back to empty.
     */
    public String pagination="";
    /**
     * Set to 1 or 2 when a request is sent, and overwritten in getData with the kind of the
     * request that actually answered.
     */
    public int apiFlag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    public ProgressBar progressBar,loadingPb,progressLoadMore;
    public SwipeRefreshLayout pullToRefresh;
    public EditText distributorSearch;
    public ProgressBar searchPb1;
    public TextView tvNoData;
    public TextView searchProductIcon,closeProductIcon;
    public TextView search;
    public TextView filtersCancel,filtersAppy,filtersClear;
    public TextView filterSelected;
    public RelativeLayout tvFiltersLyt;
    public RelativeLayout tvFiltersLyt1;
    public FrameLayout filterIconLyt;
    public LinearLayout orderLyt;
    public TextView tvFromDate, tvToDate;
    /**
     * Display format for the date labels, for example day, short month name and four-digit year,
     * fixed to Locale.US so month names do not follow the device language.
     */
    public SimpleDateFormat dateFormatter;
    public AppSharedPreferences mAppSharedPreferences;
    public String TAG = ByDistributor.class.getSimpleName();
    public ByDistAdapter distAdapter;
    public ByDistItemsAdapter itemsAdapter;
    public Calendar fromDateCal;
    public Calendar toDateCal;
    public DatePickerDialog datePickerDialogFrom;
    public DatePickerDialog datePickerDialogTo;
    /**
     * The last parsed from and to picks. Only the to-date listener uses them, to reject a range
     * whose start lies after its end.
     */
    public Date date1, date2;
    /**
     * Sent as the from_date and to_date query values in yyyy-MM-dd form. An empty string means no
     * date has been chosen, and Apply refuses to run until both are set.
     */
    public String fromDate = "";
    public String toDate = "";
    /**
     * Request format for fromDate and toDate. Because the fields are zero-padded and run from year
     * down to day, comparing two such strings as text gives their order in time, which the
     * from-date listener relies on.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Number of the last page requested. The scroll listener raises it before asking for the next
     * page, and each failure path for a next page lowers it again so the same page is asked for on
     * the next scroll.
     */
    public int pageCount=1;
    /**
     * The same list object is handed to ByDistDatesAdapter, so readDatesJson appends to it and
     * notifyDataSetChanged are enough to show new pages without building a new adapter.
     */
    public ArrayList<ByDistBean> allDistDataByDate = new ArrayList<>();  //array list where we are adding data by date. for every date we are creating one header and under that all distributors orders
    public ByDistDatesAdapter datesAdapter;
    /**
     * Date of the most recent header parsed. It lives outside readDatesJson so that a date that
     * continues across a page boundary does not get a second header. Only a fresh load resets it.
     */
    public String lastDate="";

    /**
     * Receives every server answer in the order the requests were sent. It first hides the search
     * and loading bars, then takes the oldest kind from sentFlags and drops the answer if a newer
     * fresh load is still pending. An answer of kind 1 rebuilds the adapter. An answer of kind 2
     * appends a page, and a failed, unparsable or null next page rolls pageCount back by one.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        searchPb1.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);
        // Taking the head of the queue pairs this answer with the request that produced it. If the
        // queue is empty, the apiFlag value set when the request was sent is kept.
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        // A fresh load sent after this request replaces whatever this answer holds.
        if (sentFlags.contains(1)) {
            return;
        }
        if (result != null) {
            try {
                pullToRefresh.setRefreshing(false);
                JSONObject mainObj;
                // apiFlag is the kind of the request that answered, taken from sentFlags. 1 is a
                // fresh load that rebuilds the list, and 2 is a next page that is appended to it.
                if (apiFlag == 1) {
                    mainObj = new JSONObject(result);
                    if (mainObj.getString("status").equals("true")) {
                        JSONArray data = mainObj.getJSONArray("data");

                        // The list is parsed only while it is empty. getDisributorProducts clears
                        // it when sending, and an answer that arrives while this load is queued
                        // returns early above, so this load fills the list exactly once.
                        if(allDistDataByDate.size()==0){
                            pagination="";
                            readDatesJson(data,allDistDataByDate);
                        }
                        if (allDistDataByDate.size() >= 1) {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            ArrayList<ByDistributorDistBean> orders = new ArrayList<>();
                            // A new adapter is built on every fresh load. Its distributor list
                            // starts empty because each date row parses its own distributors when
                            // it is bound.
                            datesAdapter = new ByDistDatesAdapter(allDistDataByDate,orders);
                            recyclerView.setAdapter(datesAdapter);

                            // Registered on each successful fresh load, so the list asks for the
                            // next page by itself once the user scrolls to the bottom.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int visibleItemCount = layoutManager.getChildCount();
                                    int totalItemCount = layoutManager.getItemCount();
                                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                    // No request is made while the load-more bar is showing, or
                                    // when scrolling upward, or after pagination has been marked
                                    // completed.
                                    if (progressLoadMore.getVisibility()!= View.VISIBLE){
                                        if (dy > 0) { //check for scroll down
                                            if (pagination.equals("")) {
                                                // The end has been reached when the last visible
                                                // position reaches the item count. For example, with
                                                // 5 rows visible starting at position 15 out of 20,
                                                // 5 + 15 = 20 ≥ 20 and the next page is requested.
                                                // firstVisibleItemPosition is -1 when nothing is
                                                // laid out, so that case is skipped.
                                                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                                    if (firstVisibleItemPosition >= 0) {
                                                        // The count is raised before the request is sent, so
                                                        // the URL asks for the new page number. Every
                                                        // failure path lowers it again.
                                                        pageCount++;
                                                        //api call here
                                                        getMoreDisributorProducts(progressBar);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                        } else {
                            // An answer with no dates shows the empty message. The old adapter, if
                            // one exists, is refreshed so it stops showing stale rows.
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            allDistDataByDate.clear();
                            if(datesAdapter==null)
                                return;
                            datesAdapter.notifyDataSetChanged();
                        }
                    } else if (mainObj.has("user_status")) {
                        Log.e("user status", "" + mainObj.getString("user_status"));
                    } else {
                        // The error strings are joined with a leading newline each, for example
                        // two errors give "\na\nb", and shown together in one toast. When there is
                        // no errors array, the server's msg is shown instead.
                        if (mainObj.has("errors")) {
                            JSONArray errors = mainObj.getJSONArray("errors");
                            String programs = "";
                            for (int i = 0; i < errors.length(); i++) {
                                programs += "\n" + (String) errors.get(i);
                                Log.e("errors", programs);
                            }
                            Toast.makeText(getActivity(), programs + "\n", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), mainObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }  else if (apiFlag == 2) {
                    mainObj = new JSONObject(result);
                    if (mainObj.getString("status").equals("true")) {
                        if(allDistDataByDate.size()>0){
                            JSONArray data = mainObj.getJSONArray("data");
                            // An empty page marks the end of the data. readDatesJson still runs
                            // but adds nothing.
                            if (data.length()==0){
                                pagination="completed";
                            }
                            readDatesJson(data,allDistDataByDate);
                            if(datesAdapter==null)
                                return;
                            datesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The server rejected this page, so the counter is rolled back and the
                        // next scroll asks for the same page again.
                        pageCount--;
                    }
                }
            } catch (Exception e) {
                AppUtils.logException("", e, "exception ");
                // A parsing or UI error on a next page is treated like a rejected page. A fresh
                // load has no counter to roll back.
                if (apiFlag == 2)
                    pageCount--;
            }
        } else if (apiFlag == 2) {
            pageCount--;
        }
    }


    /**
     * Turns each element of the server's date array into one ByDistBean and adds it to
     * allDistByDate. The header fields are copied only when an element's date differs from
     * lastDate, so for elements dated A, A, B the second bean has no date and its row shows no
     * header. The bean for B starts a new header. If an element fails to parse, the loop stops
     * there and the beans added so far stay in the list.
     */
    public void readDatesJson(JSONArray data,ArrayList<ByDistBean> allDistByDate){
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                ByDistBean bean = new ByDistBean();

                if(!lastDate.equalsIgnoreCase(obj.optString("date"))){
                    lastDate=obj.optString("date");
                    bean.setDate(obj.optString("date"));
                    bean.setOrders_count(obj.optString("orders_count"));
                    bean.setItems(obj.optString("items"));
                    bean.setTotal(obj.optString("total"));
                }

                // The distributors are kept as raw JSON and parsed by ByDistDatesAdapter when the
                // row is bound, not here.
                bean.setDistributorArray(obj.optJSONArray("distributors"));

                allDistByDate.add(bean);
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppUtils.newStringBuilder(""), "parsing error");
        }
    }

    /**
     * Flattens one date's distributor array into ByDistributorDistBean objects. Missing keys
     * become the empty strings that optString returns, and each distributor's orders stay as raw
     * JSON for ByDistAdapter to parse.
     */
    public void readDistJson(JSONArray data,ArrayList<ByDistributorDistBean> allDistList){
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                ByDistributorDistBean bean = new ByDistributorDistBean();

                bean.setDistributor_id(obj.optString("distributor_id"));
                bean.setDist_name(obj.optString("dist_name"));
                bean.setDist_lorsavik_id(obj.optString("dist_lorsavik_id"));
                bean.setOrders_count(obj.optString("orders_count"));
                bean.setItems(obj.optString("items"));
                bean.setTotal(obj.optString("total"));
                bean.setOrders(obj.optJSONArray("orders"));



                allDistList.add(bean);
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppUtils.newStringBuilder(""), "parsing error");
        }
    }

    /**
     * Builds the order beans for one distributor. The server's order_total field is stored through
     * setTotal, which is what the order row shows as its total.
     */
    public void readOrdersData(JSONArray data,ArrayList<ByDistOrdersBean> orders){
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                ByDistOrdersBean bean = new ByDistOrdersBean();

                bean.setOrder_id(obj.optString("order_id"));
                bean.setTotal(obj.optString("order_total"));
                bean.setRetailer_lorsavik_id(obj.optString("retailer_lorsavik_id"));
                bean.setRetailer_id(obj.optString("retailer_id"));
                bean.setProducts_count(obj.optString("products_count"));
                bean.setShortage_count(obj.optString("shortage_count"));
                bean.setOrder_time(obj.optString("order_time"));
                orders.add(bean);
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppUtils.newStringBuilder(""), "parsing error");
        }
    }


    /**
     * Starts a fresh load of page 1 using the current search text and date filter. The paging
     * state is reset first, so a later scroll counts pages from 1 and date headers are built from
     * scratch. When offline it only shows the no-network dialog and changes no state.
     */
    public void getDisributorProducts(ProgressBar progressBar){
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            // The list is cleared now, before the answer comes back, so getData's empty-list check
            // lets the new answer fill it.
            pagination="";
            allDistDataByDate.clear();
            apiFlag = 1;
            pageCount=1;
            lastDate="";
            // The URL is the base address, then retailer/ with the retailer id, then the
            // previous-orders-by-distributor path. The query adds page=1, user_id,
            // search_distributor from the search box, and from_date and to_date, which may be
            // empty.
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.prevOrdersByDist;
            url += AppUtils.addSearchParam(distributorSearch, AppUtils.queryParam("page", "1").appendQueryParameter("user_id", mAppSharedPreferences.getUserID()), "search_distributor").appendQueryParameter("from_date", fromDate).appendQueryParameter("to_date", toDate);
            // The kind is queued before the task starts, so that getData always finds an entry for
            // this answer.
            sentFlags.add(apiFlag);
            new AsyncTaskService(this, getActivity(), url, null, "", loadingPb).execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Requests page pageCount, which the scroll listener has already raised, with the same search
     * and date parameters as the fresh load. Its answer is appended by getData.
     */
    public void getMoreDisributorProducts(ProgressBar progressBar){
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;
            String moreUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.prevOrdersByDist;
            moreUrl += AppUtils.addSearchParam(distributorSearch,AppUtils.addPageParam(AppUtils.newStringBuilder(""), pageCount, new Uri.Builder(), "page").appendQueryParameter("user_id", mAppSharedPreferences.getUserID()), "search_distributor").appendQueryParameter("from_date", fromDate).appendQueryParameter("to_date", toDate);
            Log.e("moreUrl:", moreUrl + "");
            sentFlags.add(apiFlag);
            new AsyncTaskService(this, getActivity(), moreUrl, null, "", progressLoadMore).execute();
        } else {
            // No request was sent, so the increment made by the scroll listener is undone.
            pageCount--;
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Binds the views and wires the listeners, then starts the first load. searchProducts runs
     * here because it creates both date picker dialogs, which onClick, resetDate and onResume use
     * later.
     */
    public void initUI(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        progressBar = v.findViewById(R.id.progressBar);
        loadingPb = v.findViewById(R.id.loadingPb);
        progressLoadMore = v.findViewById(R.id.progressLoadMore);
        pullToRefresh = v.findViewById(R.id.pullToRefresh);
        distributorSearch = v.findViewById(R.id.distributorSearch);
        searchPb1 = v.findViewById(R.id.searchPb1);
        searchProductIcon = v.findViewById(R.id.searchProductIcon);
        closeProductIcon = v.findViewById(R.id.closeProductIcon);
        search = v.findViewById(R.id.search);
        tvFiltersLyt = v.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = v.findViewById(R.id.tvFiltersLyt1);
        filterSelected = v.findViewById(R.id.filterSelected);
        filtersClear = v.findViewById(R.id.filtersClear);
        filtersAppy = v.findViewById(R.id.filtersApply);
        filtersCancel = v.findViewById(R.id.filtersCancel);
        tvNoData = v.findViewById(R.id.tvNoData);
        filterIconLyt = v.findViewById(R.id.filterIconLyt);
        orderLyt = v.findViewById(R.id.ordersLyt);

        tvFromDate = v.findViewById(R.id.tvFromDate);
        tvToDate = v.findViewById(R.id.tvToDate);
        // Shown dates use this format, while the request values use simpleDateFormat in yyyy-MM-dd
        // form.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);


        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Pull-to-refresh drops what is shown and reloads page 1 with the current search and date
        // filter.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDisributorProducts(progressBar);
            }
        });
        // Asks the window to keep the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchProducts();
        //get all data
        getDisributorProducts(progressBar);


        filterIconLyt.setOnClickListener(this);
        filtersAppy.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        search.setOnClickListener(this);
        distributorSearch.setOnEditorActionListener(editorListner);

        // Any touch on the outer filter layout hides it. Returning false leaves the touch free to
        // be handled normally.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        // Returning true consumes every touch on this layout here, so it is not passed on.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    /**
     * Pressing the keyboard's search action starts a fresh load with the typed text. It returns
     * false, so the editor's default handling of the action still runs.
     */
    private TextView.OnEditorActionListener editorListner = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int action, KeyEvent event) {
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                getDisributorProducts(progressBar);
            }
            return false;
        }
    };

    /**
     * Routes the clicks of every view given this listener in initUI and searchProducts. Clear,
     * Apply, close-search and search all end in a fresh load of page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.GONE);
                distributorSearch.setText("");
                orderLyt.setVisibility(View.VISIBLE);
                getDisributorProducts(progressBar);
                break;
            case R.id.search:
                getDisributorProducts(progressBar);
                break;
            // Clears both filter dates, resets both dialogs to today, and reloads without a date
            // range.
            case R.id.filtersClear:
                fromDate = "";
                toDate = "";
                tvFromDate.setText("");
                tvToDate.setText("");
                resetDate(datePickerDialogFrom, datePickerDialogTo);
                getDisributorProducts(progressBar);
                tvFiltersLyt.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                break;
            // A range is sent only when both ends are chosen. The listeners in searchProducts
            // already make sure the start is not after the end.
            case R.id.filtersApply:
                if (fromDate.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                } else if (toDate.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Select To Date", Toast.LENGTH_SHORT).show();
                } else {
                    getDisributorProducts(progressBar);
                    tvFiltersLyt.setVisibility(View.GONE);
                    tvFiltersLyt1.setVisibility(View.GONE);
                    filterSelected.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                break;
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;
            case R.id.tvFromDate:
                datePickerDialogFrom.show();
                break;
            case R.id.tvToDate:
                datePickerDialogTo.show();
                break;
        }
    }

    /**
     * Inflates the layout and lets initUI wire it and start the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.by_distributor, container, false);
        initUI(view);
        return view;
    }

    /**
     * Sets the latest selectable date to the current moment again on each resume, so the pickers
     * never offer a day in the future even after the screen stays open across midnight. It then
     * logs the screen view to Firebase Analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialogFrom.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());//setting max date as current date
        datePickerDialogTo.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }

    }

    /**
     * Moves both pickers back to today's date. It changes only the dialogs, so the caller clears
     * fromDate and toDate separately.
     */
    public void resetDate(DatePickerDialog datePickerDialogFrom, DatePickerDialog datePickerDialogTo) {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialogFrom.updateDate(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialogTo.updateDate(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Despite its name, this method both sets up the search box icons and creates the two date
     * picker dialogs, each opening on today's date.
     */
    public void searchProducts() {
        distributorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close icon shows only while there is text to clear. The search icon is
                // hidden in both cases.
                if (AppUtils.textLength(distributorSearch) > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        closeProductIcon.setOnClickListener(this);
        // fromDateCal and toDateCal are kept as fields and changed in place by the listeners, so
        // each holds the last picked day of its own dialog.
        fromDateCal = Calendar.getInstance();
        int year = fromDateCal.get(Calendar.YEAR);
        int month = fromDateCal.get(Calendar.MONTH);
        int day = fromDateCal.get(Calendar.DAY_OF_MONTH);
        toDateCal = Calendar.getInstance();
        // Records the start date. If a to date is already set and now lies before the new start,
        // the to date is cleared and the user is asked to pick it again.
        datePickerDialogFrom = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromDateCal.set(year, monthOfYear, dayOfMonth);
                tvFromDate.setText(dateFormatter.format(fromDateCal.getTime()));
                // fromDate is written before the comparison below, so the new start is compared
                // with the existing end.
                fromDate = simpleDateFormat.format(fromDateCal.getTime());
                try {
                    // DatePicker months are zero-based, so one is added before the text is parsed
                    // into date1.
                    date1 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Plain string comparison is enough here because both values are in zero-padded
                // yyyy-MM-dd form.
                if (!toDate.equals("") && fromDate.compareTo(toDate) > 0) {
                    toDate = "";
                    tvToDate.setText("");
                    Toast.makeText(getActivity(), "Please select to date again", Toast.LENGTH_LONG).show();
                }
            }
        }, year, month, day);
        // Accepts an end date only after a start date has been chosen and only when it is not
        // before that start. Otherwise toDate and its label stay as they were.
        datePickerDialogTo = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toDateCal.set(year, monthOfYear, dayOfMonth);
                try {
                    date2 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty from-date label means no start has been picked yet, so date1 has not
                // been set by the from-date listener.
                if (tvFromDate.getText().toString() != null && tvFromDate.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please select from date first", Toast.LENGTH_LONG).show();
                } else if (date1.after(date2)) {
                    Toast.makeText(getActivity(), "Please select higher date", Toast.LENGTH_LONG).show();
                } else {
                    tvToDate.setText(dateFormatter.format(toDateCal.getTime()));
                    toDate = simpleDateFormat.format(toDateCal.getTime());
                }
            }
        }, year, month, day);
    }

    /**
     * Opens the order detail screen, passing this fragment's tag under "from" and the order id
     * under "orderID".
     */
    public void previousOderDetailPage(String id){
        Intent intent = new Intent(getActivity(),PreviousOrderDetails.class);
        intent.putExtra("from",TAG);
        intent.putExtra("orderID",id);
        startActivity(intent);
    }

    /**
     * One row per distributor under a date header. Each row shows the distributor's counts and
     * total, and expands to list its orders when tapped.
     */
    public class ByDistAdapter extends RecyclerView.Adapter<ByDistAdapter.MyViewHolder> {
        public ArrayList<ByDistributorDistBean> allDistList;
        public ArrayList<ByDistOrdersBean> orders;

        public ByDistAdapter(ArrayList<ByDistributorDistBean> allDistList,ArrayList<ByDistOrdersBean> orders) {
            this.allDistList = allDistList;
            this.orders = orders;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            v = AppUtils.inflate(parent, R.layout.by_dist_prev_order, parent, false);
            return new ByDistAdapter.MyViewHolder(v);
        }

        /**
         * Parses the row's raw orders JSON on every bind and gives the row's nested list a new
         * ByDistItemsAdapter, so nothing parsed is kept between binds.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            ByDistributorDistBean distBean = allDistList.get(position);

            holder.distName.setText(distBean.getDist_name());
            holder.tvDistItems.setText(distBean.getItems());
            holder.tvDistOrders.setText(distBean.getOrders_count());
            holder.tvDistTotal.setText(distBean.getTotal());

            // A distributor without an orders array keeps whatever adapter its nested list already
            // has.
            if(distBean.getOrders()!=null){
                JSONArray dataorders = distBean.getOrders();
                ArrayList<ByDistOrdersBean> allOrders = new ArrayList<>();
                readOrdersData(dataorders,allOrders);
                if (allDistList.size() >= 1) {
                    ArrayList<ByDistOrdersBean> selectedProductsAdapterList = new ArrayList<>();
                    ByDistItemsAdapter adapter = new ByDistItemsAdapter(allOrders);
                    holder.itemRecycler.setAdapter(adapter);
                }
            }

            // Tapping the distributor header shows or hides its order list. The arrow is flipped
            // vertically with a scaleY of -1 while the list is open.
            holder.distLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.itemRecycler.getVisibility()==View.VISIBLE){
                        holder.itemRecycler.setVisibility(View.GONE);
                        holder.arrow.setScaleY(1);
                    }else {
                        holder.itemRecycler.setVisibility(View.VISIBLE);
                        holder.arrow.setScaleY(-1);
                    }
                }
            });
        }

        /**
         * Returning the position as the view type means RecyclerView pools holders by position, so
         * a row's view, including its open or closed state, is never reused for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return allDistList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView distName, tvDistOrders,tvDistItems, tvDistTotal;
            public RecyclerView itemRecycler;
            public LinearLayout distLyt;
            public ImageView arrow;

            public MyViewHolder(View view) {
                super(view);
                itemRecycler = view.findViewById(R.id.itemsRecyclerView);
                distLyt = view.findViewById(R.id.distLyt);
                distName = view.findViewById(R.id.distName);
                tvDistOrders = view.findViewById(R.id.tvDistOrders);
                tvDistItems = view.findViewById(R.id.tvDistItems);
                tvDistTotal = view.findViewById(R.id.tvDistTotal);
                arrow = view.findViewById(R.id.arrow);
            }
        }
    }

    /**
     * One row per order of a distributor. Tapping a row opens that order's detail screen.
     */
    public class ByDistItemsAdapter extends RecyclerView.Adapter<ByDistItemsAdapter.MyViewHolder> {
        public ArrayList<ByDistOrdersBean> ordersData;

        public ByDistItemsAdapter(ArrayList<ByDistOrdersBean> ordersData) {
            this.ordersData = ordersData;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            v = AppUtils.inflate(parent, R.layout.by_dist_item, parent, false);
            return new ByDistItemsAdapter.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final ByDistOrdersBean order = ordersData.get(position);

            holder.tvTime.setText(order.getOrder_time());
            holder.tvItems.setText(order.getProducts_count());
            holder.tvItemTotal.setText(order.getTotal());

            // The shortage line is shown, with its count, only when the shortage count parses to
            // an integer above zero.
            if(Integer.parseInt(order.getShortage_count())>0) {
                holder.shortageLyt.setVisibility(View.VISIBLE);
                holder.shortageCount.setText(order.getShortage_count());
            }
            else holder.shortageLyt.setVisibility(View.GONE);

            // The final order captured here gives each row's click the id of its own order.
            holder.itemLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previousOderDetailPage(order.getOrder_id());  //passing order id to the previous order details page
                }
            });


        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return ordersData.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvTime, tvItems, tvItemTotal, shortageCount;
            public LinearLayout shortageLyt;
            public LinearLayout itemLyt;

            public MyViewHolder(View view) {
                super(view);
                tvTime = view.findViewById(R.id.tvTime);
                tvItems = view.findViewById(R.id.tvItems);
                tvItemTotal = view.findViewById(R.id.tvItemTotal);
                shortageCount = view.findViewById(R.id.shortageCount);
                shortageLyt = view.findViewById(R.id.shortageLyt);
                itemLyt = view.findViewById(R.id.itemLyt);
            }
        }
    }

    /**
     * Top-level adapter of the screen, bound to the fragment's allDistDataByDate list. Each row is
     * one ByDistBean: an optional date header with totals, followed by a nested list of that
     * date's distributors.
     */
    public class ByDistDatesAdapter extends RecyclerView.Adapter<ByDistDatesAdapter.MyViewHolder> {
        public ArrayList<ByDistBean> allDistDataByDate;  //array list where we are adding data by date. for every date we are creating one header and under that all distributors orders
        public ArrayList<ByDistributorDistBean> allDistList;

        public ByDistDatesAdapter(ArrayList<ByDistBean> allDistDataByDate,ArrayList<ByDistributorDistBean> allDistList) {
            this.allDistDataByDate = allDistDataByDate;
            this.allDistList = allDistList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            v = AppUtils.inflate(parent, R.layout.by_dist_date_header, parent, false);
            return new ByDistDatesAdapter.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // The items, orders and total labels are filled even for a bean with no date, in which
            // case they are whatever readDatesJson left unset for that continuing date.
            final ByDistBean bean = allDistDataByDate.get(position);

            //we need to display header data ie dates and order of distributor
            holder.tvItems.setText(bean.getItems());
            holder.tvOrders.setText(bean.getOrders_count());
            holder.tvTotal.setText(bean.getTotal());

            //setting dates
            if(bean.getDate()==null){
                holder.dateLyt.setVisibility(View.GONE);
                holder.devider.setVisibility(View.GONE);
            } else {
                holder.dateLyt.setVisibility(View.VISIBLE);
                holder.devider.setVisibility(View.VISIBLE);
                // The server date is compared as text with today formatted as "dd MMM yy". The
                // "Today, " prefix appears only when the two strings match exactly.
                if(bean.getDate().equals(CommonUtil.getCurrentDate("dd MMM yy"))){
                    holder.date.setText("Today, "+bean.getDate());
                } else{
                    holder.date.setText(bean.getDate());
                }

            }

            // The allDistList field is replaced on each bind, so after binding it holds the
            // distributors of the row bound last and not of any particular row.
            if(bean.getDistributorArray()!=null){ //checking if distributor array is present
                JSONArray datadist = bean.getDistributorArray();
                //reading the distributors into an array list
                allDistList = new ArrayList<>();  //array list of all distributors for distributors prev orders list
                readDistJson(datadist,allDistList);
                if (allDistList.size() >= 1) {
                    ArrayList<ByDistOrdersBean> orders = new ArrayList<>();
                    ByDistAdapter adapter = new ByDistAdapter(allDistList,orders);
                    holder.distRecycler.setAdapter(adapter);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return allDistDataByDate.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView date, tvItems, tvOrders, tvTotal;
            public View devider;
            public RecyclerView distRecycler;
            public LinearLayout dateLyt;

            public MyViewHolder(View view) {
                super(view);
                distRecycler = view.findViewById(R.id.distRecyclerView);

                date = view.findViewById(R.id.date);
                tvOrders = view.findViewById(R.id.tvOrders);
                tvItems = view.findViewById(R.id.tvItems);
                tvTotal = view.findViewById(R.id.tvTotal);
                dateLyt = view.findViewById(R.id.dateLyt);
                devider = view.findViewById(R.id.view);
            }
        }
    }
}
