/*
 * Shows the retailer's past orders as a paged list grouped under per-day header rows, with date,
 * order-type and status filters, an order-ID search, a product search and order cancellation.
 * GetPreviousList fetches a first page and hands it to readJsonData. readJsonData flattens the
 * reply into the shared people list of header maps and PreviousOrderBean rows, and installs a
 * scroll listener that starts LoadMoreProducts to append later pages until pagination is marked
 * completed. Filter state lives in fragment fields that each request reads when it runs. Product
 * search and cancellation go through AsyncTaskService and both arrive in getData, which uses flag
 * to tell the replies apart.
 */
package lorsavik.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.bean.PreviousOrderBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.StatusTypeBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DoubleRound;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * getData is this class's NetworkGetter callback and handles both AsyncTaskService requests made
 * here.
 */
public class PreviousOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    public ListView listview;
    public int scrolcount = 0;
    /**
     * Page number of the orders list, starting at 1. Each restart from the first page sets it back
     * to 1 together with clearing pagination. The scroll listener raises it before each load-more
     * request. readJsonData treats an empty reply on page 1 as no orders, and on any later page as
     * the end of the list.
     */
    public int count1 = 1;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * Holds "completed" once an empty page arrives, and the scroll listener then stops asking for
     * more. Every path that restarts at page 1 sets it back to empty.
     */
    public String pagination = "";
    public ProgressBar progressBar, progressLoadMore, loadingPb, searchPb1, searchPb2;
    public SwipeRefreshLayout pullToRefresh;
    public PreviousOrderAdapter adapter;
    public RelativeLayout filterIconLyt, tvFiltersLyt, tvFiltersLyt1;
    public EditText productSearch, orderIDSearch;
    public TextView search;
    public TextView tvNoData, tvFromDate, tvToDate, tvNoProductData;
    public TextView tvApply, tvCancel, filtersClear;

    public RecyclerView searchRecyclerView, statusRecyclerView;
    public ProductsSearchAdapter nAdapter;
    public ArrayList<ProductsBean> productList;
    /**
     * Header map built by the latest getJsonResultsDates call. Each call replaces it with a new
     * map, so headers already in people are left untouched.
     */
    public HashMap<String, String> map;

    public RelativeLayout historyLyt;
    /**
     * Page limit read from preferences in initUI. Integer.parseInt throws if the stored value is
     * not a whole number.
     */
    public int pageCount;
    /**
     * Date text of the last header added to people. Load-more pages compare against it so a day
     * that spans two pages keeps a single header.
     */
    public String previousOrderDate = "";
    /**
     * Backing list of the orders adapter, mixing HashMap headers and PreviousOrderBean rows in
     * display order. The adapter holds this same list object, so appending and then calling
     * notifyDataSetChanged updates the screen. onRefresh swaps in a new list, which the next
     * non-empty reply hands to a new adapter.
     */
    public ArrayList<Object> people = new ArrayList<>();
    /**
     * The open cancel-confirmation dialog, kept so getData can dismiss it once the cancel request
     * succeeds.
     */
    public Dialog dialog;
    /**
     * Tells getData which AsyncTaskService reply it is handling: 1 for a product search set by
     * searchAPI, 2 for an order cancellation set in changeOrderStatus.
     */
    public int flag;

    /**
     * dateFormatter shows picked dates as "dd MMM yyyy". simpleDateFormat produces the yyyy-MM-dd
     * strings sent as from_date and to_date, and parses picker values into date1 and date2.
     */
    public SimpleDateFormat dateFormatter, simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DatePickerDialog datePickerDialogFrom;
    public DatePickerDialog datePickerDialogTo;
    /**
     * Static, and set to 1 whenever previousOderDetailPage opens the detail screen; nothing in
     * this class sets it back.
     */
    public static int backFlag;

    /**
     * Keys of the header HashMaps placed in people. The adapter reads the same keys, and its own
     * TITLEDATE copy holds the same text.
     */
    public String TITLEDATE = "title date";
    public String ORDER_COUNT = "count";
    public String ORDER_ITEMS = "items";
    public String ORDER_TOTAL = "total";
    public String BENEFITE_AMOUNT = "benefited Amount";
    public String BENEFITE_AMOUNT_VAL = "benefited Amount Value";

    /**
     * The data array of the latest first-page reply, stored by readJsonData.
     */
    public JSONArray jaa;
    public LinearLayout searchProductsLyt, orderLyt;
    public TextView searchProductIcon, closeProductIcon, searchOrderIDIcon, closeOrderIDIcon, filterSelected;

    public String TAG = PreviousOrder.class.getSimpleName();
    /**
     * Status choices for the filter panel, filled by readJsonData from a reply's
     * order_status_types while the list is still empty. Each bean's checked flag, "0" or "1", is
     * what the panel shows.
     */
    public ArrayList<StatusTypeBean> statusTypeList = new ArrayList<>();
    /**
     * IDs of ticked statuses. Request builders send them as a comma list, so [3, 7] becomes "3,7",
     * and an empty list sends an empty value.
     */
    public ArrayList<Integer> selectedStatusFilters = new ArrayList<>();
    public CheckBox myOrdersCheckBox, salesRepOrdersCheckBox;
    /**
     * yyyy-MM-dd bounds sent with every orders request and product search. Empty means no bound on
     * that side.
     */
    public String fromDate = "", toDate = "";
    /**
     * Value sent as order_type. Apply sets 1 when only myOrdersCheckBox is ticked and 2 when only
     * salesRepOrdersCheckBox is ticked. It sets 3 when both or neither are ticked.
     */
    public int orderTypeID;
    public int pageFlag = 1;
    /**
     * Picked start and end dates as parsed Date values. The to-date picker compares them to reject
     * a range that ends before it starts.
     */
    public Date date1, date2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUI runs on the new view before it is returned, so every field it fills exists before
        // onResume uses it.
        View v = inflater.inflate(R.layout.previous_order, container, false);
        initUI(v);
        return v;
    }

    /**
     * Binds the views, sets the default filter state and starts the first page load, then wires
     * the listeners. searchProducts must run here because it creates the two date-picker dialogs
     * that onResume and the date-field clicks rely on.
     */
    public void initUI(View v) {
        listview = v.findViewById(R.id.listview);
        progressBar = v.findViewById(R.id.progressBar);
        loadingPb = v.findViewById(R.id.loadingPb);
        pullToRefresh = v.findViewById(R.id.pullToRefresh);
        // Looks up the same R.id.progressBar as progressBar, so both fields refer to one view.
        // LoadMoreProducts shows it through progressLoadMore and hides it through progressBar.
        progressLoadMore = v.findViewById(R.id.progressBar);

        productSearch = v.findViewById(R.id.productSearch);
        orderIDSearch = v.findViewById(R.id.orderIDSearch);
        searchPb1 = v.findViewById(R.id.searchPb1);
        searchPb2 = v.findViewById(R.id.searchPb2);

        tvNoProductData = v.findViewById(R.id.tvNoProductData);
        searchRecyclerView = v.findViewById(R.id.searchRecyclerView);
        statusRecyclerView = v.findViewById(R.id.statusRecyclerView);
        // Keeps the status list out of nested scrolling with its parent.
        statusRecyclerView.setNestedScrollingEnabled(false);

        searchProductIcon = v.findViewById(R.id.searchProductIcon);
        closeProductIcon = v.findViewById(R.id.closeProductIcon);

        searchOrderIDIcon = v.findViewById(R.id.searchOrderIDIcon);
        closeOrderIDIcon = v.findViewById(R.id.closeOrderIDIcon);
        search = v.findViewById(R.id.search);
        tvFiltersLyt = v.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = v.findViewById(R.id.tvFiltersLyt1);
        tvFromDate = v.findViewById(R.id.tvFromDate);
        tvToDate = v.findViewById(R.id.tvToDate);
        filterSelected = v.findViewById(R.id.filterSelected);
        filtersClear = v.findViewById(R.id.filtersClear);
        tvApply = v.findViewById(R.id.tvApply);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvNoData = v.findViewById(R.id.tvNoData);
        filterIconLyt = v.findViewById(R.id.filterIconLyt);

        searchProductsLyt = v.findViewById(R.id.searchProductLyt);
        orderLyt = v.findViewById(R.id.ordersLyt);
        myOrdersCheckBox = v.findViewById(R.id.myOrdersCheckBox);
        salesRepOrdersCheckBox = v.findViewById(R.id.salesRepOrdersCheckBox);
        historyLyt = v.findViewById(R.id.historyLyt);

        // These defaults match the Apply mapping for both boxes ticked, so the first request sends
        // order type 3 and the filter indicator starts out visible.
        myOrdersCheckBox.setChecked(true);
        salesRepOrdersCheckBox.setChecked(true);
        filterSelected.setVisibility(View.VISIBLE);
        orderTypeID = 3;

        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 with a new people list. It passes no progress
                // bar because the swipe spinner is already showing, and GetPreviousList stops that
                // spinner when the reply arrives.
                pagination = "";
                count1 = 1;
                people = new ArrayList<>();
                previousOrder(null);
            }
        });

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        pageCount = Integer.parseInt(mAppSharedPreferences.getPageLimit());
        // Keeps the keyboard hidden when the screen opens, even though the screen has search
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first page request starts before the date pickers exist. Its reply is handled later
        // on the main thread, after initUI has finished.
        previousOrderPage();
        searchProducts();
        filterIconLyt.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        myOrdersCheckBox.setOnClickListener(this);
        salesRepOrdersCheckBox.setOnClickListener(this);
        search.setOnClickListener(this);
        orderIDSearch.setOnEditorActionListener(editorListner);
        // Any touch that reaches the filter overlay hides it. Returning false lets the event carry
        // on to other handlers.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;

            }
        });

        // Cancel only hides the panel. Status ticks and picked dates are already stored in their
        // fields and are used by the next request.
        tvCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;

            }
        });

        // Returning true consumes every touch on this layout, so those touches are not passed up
        // to parent views as unhandled.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Runs the order-ID search when the keyboard's search action is pressed. The orderIDSearch
     * watcher already reset count1 to 1 when the text changed. Returning false leaves the
     * keyboard's default handling in place.
     */
    private TextView.OnEditorActionListener editorListner = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                previousOrder(searchPb2);
            }
            return false;
        }
    };

    /**
     * Handles the filter panel, the date fields, the search button and both close icons. The
     * Clear, Apply and order-ID close cases reset pagination and count1 before reloading, so their
     * requests start at page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both checkbox cases keep the box in its current state. The ticks only become
            // orderTypeID when Apply is pressed.
            case R.id.myOrdersCheckBox:
                if (myOrdersCheckBox.isChecked()) {
                    myOrdersCheckBox.setChecked(true);
                } else {
                    myOrdersCheckBox.setChecked(false);
                }
                break;
            case R.id.salesRepOrdersCheckBox:
                if (salesRepOrdersCheckBox.isChecked()) {
                    salesRepOrdersCheckBox.setChecked(true);
                } else {
                    salesRepOrdersCheckBox.setChecked(false);
                }
                break;
            case R.id.filtersClear:
                // Replaces each status bean with an unchecked copy that keeps its id and name, so
                // the panel shows no ticks the next time it opens. It also empties the ID list
                // that requests send.
                if (statusTypeList.size() != 0) {
                    for (int i = 0; i < statusTypeList.size(); i++) {
                        StatusTypeBean bean = new StatusTypeBean();
                        bean.setId(statusTypeList.get(i).getId());
                        bean.setName(statusTypeList.get(i).getName());
                        bean.setChecked("0");
                        statusTypeList.set(i, bean);
                    }
                    selectedStatusFilters.clear();
                }
                // Both boxes end up unticked, yet orderTypeID is 3, the same value Apply uses for
                // both or neither ticked.
                salesRepOrdersCheckBox.setChecked(false);
                myOrdersCheckBox.setChecked(false);
                orderTypeID = 3;
                tvFromDate.setText("");
                tvToDate.setText("");
                fromDate = "";
                toDate = "";
                pagination = "";
                count1 = 1;
                previousOrder(loadingPb);
                tvFiltersLyt.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                break;
            case R.id.tvApply:
                // Example: with only the second box ticked, orderTypeID becomes 2. Unticking both
                // falls through to the last branch and sends 3, just as ticking both does.
                if (myOrdersCheckBox.isChecked() && salesRepOrdersCheckBox.isChecked()) {
                    orderTypeID = 3;
                } else if (myOrdersCheckBox.isChecked()) {
                    orderTypeID = 1;
                } else if (salesRepOrdersCheckBox.isChecked()) {
                    orderTypeID = 2;
                } else {
                    orderTypeID = 3;
                }

                tvFiltersLyt.setVisibility(View.GONE);
                // The filter indicator is hidden only when both date fields are blank and neither
                // box is ticked; status ticks alone do not affect it.
                if (tvFromDate.getText().toString().trim().length() == 0 && tvToDate.getText().toString().trim().length() == 0 && !myOrdersCheckBox.isChecked() && !salesRepOrdersCheckBox.isChecked()) {
                    filterSelected.setVisibility(View.GONE);
                } else {
                    filterSelected.setVisibility(View.VISIBLE);
                }

                // An open-ended range gets today as its end. With a from date picked and no to
                // date, toDate becomes the current date in yyyy-MM-dd before the request.
                if (tvFromDate.getText().toString().trim().length() > 0 && tvToDate.getText().toString().trim().length() == 0) {
                    toDate = CommonUtil.getCurrentDate("yyyy-MM-dd");
                }
                pagination = "";
                count1 = 1;
                previousOrder(loadingPb);
                break;
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                // A new status adapter is built each time the panel opens, over the same
                // statusTypeList and selectedStatusFilters, so earlier ticks reappear. Until a
                // reply has filled statusTypeList, no adapter is set.
                if (statusTypeList.size() != 0) {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                    statusRecyclerView.setLayoutManager(manager);
                    StatusFilterListAdapter adapter = new StatusFilterListAdapter(statusTypeList, selectedStatusFilters);
                    statusRecyclerView.setAdapter(adapter);
                }
                break;
            case R.id.tvFromDate:
                // Both pickers are created by searchProducts during initUI.
                datePickerDialogFrom.show();
                break;
            case R.id.tvToDate:
                datePickerDialogTo.show();
                break;
            // Clearing the product field fires its watcher, which hides the result panel and swaps
            // the icons back. The orders area is then shown again.
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                productSearch.setText("");
                searchProductsLyt.setVisibility(View.GONE);
                orderLyt.setVisibility(View.VISIBLE);
                break;
            case R.id.search:
                // The search key is the order-ID text at this moment. count1 was already set to 1
                // by the text watcher when the field last changed to non-empty text.
                previousOrder(searchPb2);
                break;
            case R.id.closeOrderIDIcon:
                pagination = "";
                count1 = 1;
                closeOrderIDIcon.setVisibility(View.GONE);
                searchOrderIDIcon.setVisibility(View.GONE);
                // Emptying the field fires its watcher's empty branch. The full list then reloads
                // from page 1 with an empty search key.
                orderIDSearch.setText("");
                searchProductsLyt.setVisibility(View.GONE);
                orderLyt.setVisibility(View.VISIBLE);
                previousOrder(loadingPb);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Calendar cal = Calendar.getInstance();
        // The cap is recomputed on every resume, so it follows the clock and future days cannot be
        // picked.
        datePickerDialogFrom.getDatePicker().setMaxDate(cal.getTimeInMillis());
        datePickerDialogTo.getDatePicker().setMaxDate(cal.getTimeInMillis());

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Records a screen view under TAG on each resume.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    /**
     * Opens PreviousOrderDetails for one order. Rows of the main list pass an empty
     * orderProductID, while product search results pass the matched order product's ID.
     */
    public void previousOderDetailPage(String orderID, String orderProductID, String shortageCount) {
        backFlag = 1;
        Intent i1 = new Intent(getActivity(), PreviousOrderDetails.class);
        i1.putExtra("from", TAG);
        i1.putExtra("orderID", orderID);
        i1.putExtra("orderProductID", orderProductID);
        i1.putExtra("shortageCount", shortageCount);
        startActivity(i1);
    }

    /**
     * Starts a fresh orders request when online; otherwise it shows the no-network alert. The list
     * is emptied and the adapter notified at once, so old rows disappear while waiting. The
     * order-ID text is captured now as the search key. Page, dates, order type and status filters
     * are read from fields when the task runs, so callers set count1 and pagination first.
     */
    public void previousOrder(ProgressBar progressBar1) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            if (people != null) {
                people.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new GetPreviousList(progressBar1, orderIDSearch.getText().toString()).execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Initial load from initUI: shows the history area and requests page 1 with the main loading
     * spinner.
     */
    public void previousOrderPage() {
        pageFlag = 1;
        historyLyt.setVisibility(View.VISIBLE);
        pagination = "";
        count1 = 1;
        previousOrder(loadingPb);
    }

    /**
     * Handles a successful first-page reply. Any JSON error, including a missing data array, is
     * caught and only logged, so the list stays as the request left it, emptied.
     */
    public void readJsonData(String response, String message) {
        try {

            JSONObject jObject = new JSONObject(response);
            jaa = jObject.getJSONArray("data");
            // order_status_types is read with opt and used only while statusTypeList is still
            // empty. Status choices therefore come from the first reply that fills them and are
            // not refreshed by later replies.
            JSONArray jaat = jObject.optJSONArray("order_status_types");
            if (statusTypeList.size() == 0) {
                for (int i = 0; i < jaat.length(); i++) {
                    JSONObject jso1 = jaat.optJSONObject(i);
                    StatusTypeBean bean = new StatusTypeBean();
                    bean.setId(jso1.optString("id"));
                    bean.setName(jso1.optString("ret_order_status"));
                    bean.setChecked("0");
                    statusTypeList.add(bean);
                }

            }

            // An empty data array on page 1 shows the given message and hides the list. On a later
            // page it only marks the end, so scrolling stops asking for more.
            if (jaa.length() == 0) {
                if (count1 == 1) {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(message);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    pagination = "completed";
                }
            } else {
                listview.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                Log.e("count", pageCount + " " + jaa.length());

                // Flattens each day group into people as one header followed by its orders.
                // Example: two days with 2 and 1 orders give header, order, order, header, order,
                // which is five entries.
                for (int m = 0; m < jaa.length(); m++) {
                    JSONObject job = jaa.getJSONObject(m);
                    getJsonResultsDates(job, false);
                    JSONArray job1 = job.getJSONArray("get_orders");
                    for (int n = 0; n < job1.length(); n++) {
                        JSONObject job2 = job1.getJSONObject(n);
                        getJsonResults(job2);
                    }
                }

                // A new adapter is created on every non-empty first-page load, over the same
                // people list that load-more later appends to.
                adapter = new PreviousOrderAdapter(getActivity(), people);
                listview.setAdapter(adapter);

                // This listener is set again on every non-empty fresh load. Each call replaces the
                // earlier listener, so only one is ever active.
                listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Header rows count as entries. Example: with 25 entries, count is 24, so
                        // the next page loads once the scroll has stopped with position 24, the
                        // final entry, visible.
                        int threshold = 1;
                        int count = listview.getCount() - threshold;

                        // Load the next page once the list comes to rest on its last row
                        if (scrollState == SCROLL_STATE_IDLE) {
                            if (listview.getLastVisiblePosition() >= count) {
                                if (!pagination.equals("completed")) {
                                    // The page number is raised first and passed into
                                    // LoadMoreProducts, so the request asks for the next page.
                                    count1 = count1 + 1;
                                    Log.e("count1 -- ", count1 + "");
                                    new LoadMoreProducts(scrolcount, count1, orderIDSearch.getText().toString()).execute();
                                } else {
                                    Log.e("pagination", "completed");
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Json error", "format " + e.getMessage());
        }
    }

    /**
     * List adapter over people with two row kinds. PreviousOrderBean entries become order rows,
     * and any other entry is cast to a header HashMap. Reporting two view types keeps a recycled
     * view of one kind from being handed to the other.
     */
    public class PreviousOrderAdapter extends BaseAdapter {
        private static final int TYPE_PERSON = 0;
        private static final int TYPE_DIVIDER = 1;
        /**
         * Reassigned on every getView call, so after binding it holds the last bound row. The
         * click handlers below fetch their own bean by position instead of relying on it.
         */
        public PreviousOrderBean bean;
        private ArrayList<Object> personArray;
        public Context context;
        private LayoutInflater inflater;
        public String TITLEDATE = "title date";
        public Activity activity;

        public PreviousOrderAdapter(Context context, ArrayList<Object> list) {
            this.context = context;
            this.personArray = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The context is cast to Activity, so the adapter must be built with an Activity, as
            // readJsonData does with getActivity().
            activity = (Activity) context;
        }

        @Override
        public int getCount() {
            return personArray.size();
        }

        @Override
        public Object getItem(int position) {
            return personArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            return (item instanceof PreviousOrderBean) ? TYPE_PERSON : TYPE_DIVIDER;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(position);

            if (convertView == null) {
                switch (type) {
                    case TYPE_PERSON:
                        convertView = inflater.inflate(R.layout.previous_order_adapter, viewGroup, false);
                        break;
                    case TYPE_DIVIDER:
                        convertView = inflater.inflate(R.layout.row_header1, viewGroup, false);
                        break;
                }
            }

            switch (type) {
                case TYPE_PERSON:
                    bean = (PreviousOrderBean) getItem(position);

                    TextView distributorSalesRep = convertView.findViewById(R.id.distributorSalesRep);
                    TextView deliveryBoyHint = convertView.findViewById(R.id.deliveryStatusHint);
                    ImageView deliveryBoyIm = convertView.findViewById(R.id.deliveryStatusIm);
                    TextView deleteTV = convertView.findViewById(R.id.delete);
                    TextView statusTV = convertView.findViewById(R.id.status);
                    TextView distributorNameTV = convertView.findViewById(R.id.distributorName);
                    TextView totalTV = convertView.findViewById(R.id.total);
                    TextView noOfProductsTV = convertView.findViewById(R.id.noOfProducts);
                    final TextView orderIDTV = convertView.findViewById(R.id.orderId);
                    LinearLayout previousLyt = convertView.findViewById(R.id.previousLyt1);
                    ImageView shortageAlert = convertView.findViewById(R.id.shortageAlert);
                    LinearLayout shortageLyt = convertView.findViewById(R.id.shortageLyt);
                    TextView shortageCount = convertView.findViewById(R.id.shortageCount);
                    LinearLayout billedTimeLyt = convertView.findViewById(R.id.billedTimeLyt);
                    TextView billedTime = convertView.findViewById(R.id.billedTime);
                    TextView locationTV = convertView.findViewById(R.id.location);
                    TextView orderTimeTV = convertView.findViewById(R.id.orderTime);
                    ImageView comment = convertView.findViewById(R.id.commentIcon);

                    // Recycled rows may still show the shortage and billed views of an earlier
                    // order. They are reset first, and then this order's status decides what is
                    // shown.
                    shortageLyt.setVisibility(View.GONE);
                    shortageCount.setText("");
                    billedTimeLyt.setVisibility(View.GONE);

                    statusTV.setText("" + TextString.toCamelCase(bean.getStatusName()));
                    distributorSalesRep.setText(bean.getSalesrepName());
                    // The sales rep line appears only when the name is neither empty nor the text
                    // "null".
                    if (!bean.getSalesrepName().equals("") && !bean.getSalesrepName().equals("null")) {
                        distributorSalesRep.setVisibility(View.VISIBLE);
                    } else {
                        distributorSalesRep.setVisibility(View.GONE);
                    }

                    // Each listed status code picks its badge background. A code without a branch
                    // keeps whatever background and visibility the recycled view already had.
                    if (bean.getStatus().equals("1")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_blue_curve);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("2")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_accepted);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("3")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_rejected);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("8")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_viewed);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("5")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_completed);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("6")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_cancled);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("7")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_transferred);
                        statusTV.setVisibility(View.VISIBLE);
                    } else if (bean.getStatus().equals("9")) {
                        statusTV.setBackgroundResource(R.drawable.status_bg_processed);
                        statusTV.setVisibility(View.VISIBLE);
                        // Only status "9" shows the billed time, and the shortage count when
                        // shortage_count parses to more than 0.
                        billedTimeLyt.setVisibility(View.VISIBLE);
                        if (Integer.valueOf(bean.getShortageCount()) > 0) {
                            shortageLyt.setVisibility(View.VISIBLE);
                            shortageCount.setText(bean.getShortageCount());
                        } else {
                            shortageLyt.setVisibility(View.GONE);
                            shortageCount.setText("");
                        }

                        // The billed date is shown only when it differs from the order date. On
                        // the same day the row shows just the billed time; otherwise it shows the
                        // billed date, a space, then the time.
                        if (bean.getOrderDate().equals(bean.getBilledDate())) {
                            billedTime.setText(bean.getBilledTime());
                        } else {
                            billedTime.setText(bean.getBilledDate() + " " + bean.getBilledTime());
                        }
                    }

                    orderIDTV.setText(bean.getOrderId());
                    orderTimeTV.setText(bean.getOrderTime());
                    locationTV.setText(bean.getLocation());
                    distributorNameTV.setText(TextString.toCamelCase(bean.getName()));
                    totalTV.setText(Wrapper.decimalFormateAfterZero(String.valueOf(bean.getTotal())));
                    noOfProductsTV.setText(bean.getNoofProducts());

                    // The comment icon shows for any additional_info other than empty or the text
                    // "null". The click re-reads the bean for this position, so the popup shows
                    // this row's comment.
                    if (bean.getComment().equals("") || bean.getComment().equals("null") || bean.getComment().equals(null)) {
                        comment.setVisibility(View.GONE);
                    } else {
                        comment.setVisibility(View.VISIBLE);

                        comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bean = (PreviousOrderBean) getItem(position);
                                infoPopup(bean.getComment());
                            }
                        });
                    }

                    // Passes the order ID and shortage count taken from this row's text views. The
                    // shortage is therefore empty unless the row displayed one.
                    previousLyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previousOderDetailPage(orderIDTV.getText().toString(), "", shortageCount.getText().toString());
                        }
                    });

                    // The cancel action is offered only when cancel_flag is "1". Its handler
                    // re-reads this row's bean and asks for confirmation through
                    // changeOrderStatus.
                    if (bean.getCancelFlag().equals("1")) {
                        deleteTV.setVisibility(View.VISIBLE);
                    } else {
                        deleteTV.setVisibility(View.GONE);
                    }

                    deleteTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean = (PreviousOrderBean) getItem(position);
                            changeOrderStatus(orderIDTV.getText().toString(), TextString.toCamelCase(bean.getName()));
                        }
                    });

                    if (bean.getDeliveryStatus().equals("1")) {
                        deliveryBoyIm.setVisibility(View.VISIBLE);
                    } else {
                        deliveryBoyIm.setVisibility(View.GONE);
                    }

                    // Tapping the delivery icon shows the hint text for 3000 ms, then hides it
                    // again.
                    deliveryBoyIm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deliveryBoyHint.setVisibility(View.VISIBLE);
                            deliveryBoyHint.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deliveryBoyHint.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    });
                    break;
                case TYPE_DIVIDER:
                    TextView date = convertView.findViewById(R.id.date);
                    TextView noOfOrders = convertView.findViewById(R.id.tvOrders);
                    TextView noOfItems = convertView.findViewById(R.id.tvItems);
                    TextView total = convertView.findViewById(R.id.tvTotal);
                    LinearLayout dateLyt = convertView.findViewById(R.id.dateLyt);

                    LinearLayout ll_benefit = convertView.findViewById(R.id.ll_benefit);
                    TextView tvBenefitTotal = convertView.findViewById(R.id.tvBenefitTotal);

                    HashMap<String, String> map = (HashMap<String, String>) getItem(position);
                    // The header whose date equals today's date in "dd MMM yy" form gets the
                    // prefix "Today, ". This matches only when the server's date text uses that
                    // same format.
                    if (map.get(TITLEDATE).equals(CommonUtil.getCurrentDate("dd MMM yy"))) {
                        date.setText("Today, " + map.get(TITLEDATE));
                    } else {
                        date.setText(map.get(TITLEDATE));
                    }
                    // The benefit line is hidden when benefit_amt_val is 0, 0.0, 0.00 or the text
                    // "null". Otherwise the display string from benefit_amt is shown.
                    if (map.get(BENEFITE_AMOUNT_VAL).equals("0") || map.get(BENEFITE_AMOUNT_VAL).equals("0.0") || map.get(BENEFITE_AMOUNT_VAL).equals("0.00") || map.get(BENEFITE_AMOUNT_VAL).equals("null")) {
                        ll_benefit.setVisibility(View.GONE);
                    } else {
                        ll_benefit.setVisibility(View.VISIBLE);
                        tvBenefitTotal.setText(map.get(BENEFITE_AMOUNT));
                    }
                    noOfOrders.setText(map.get(ORDER_COUNT));
                    noOfItems.setText(map.get(ORDER_ITEMS));
                    total.setText(map.get(ORDER_TOTAL));
                    break;
            }
            return convertView;
        }
    }

    /**
     * Adds a day header to people from a group's date and totals. With date false, used for first
     * pages, every group that has a date gets one. With date true, used for later pages, the date
     * is compared with previousOrderDate. Example: page 1 ends with day D and page 2 starts with
     * D, so page 2's D orders join the existing header, whose counts stay as page 1 sent them.
     * Errors are swallowed without logging.
     */
    public void getJsonResultsDates(JSONObject jso, boolean date) {
        try {
            map = new HashMap<>();
            // When appending a further page, a date that continues the previous page gets no new header
            if (date) {
                if (!previousOrderDate.equals(jso.getString("date"))) {
                    previousOrderDate = jso.getString("date");

                    map.put(TITLEDATE, jso.getString("date"));
                    map.put(ORDER_COUNT, jso.optString("orders_count"));
                    map.put(ORDER_ITEMS, jso.optString("items_count"));
                    map.put(ORDER_TOTAL, jso.optString("total"));
                    map.put(BENEFITE_AMOUNT, jso.optString("benefit_amt"));
                    map.put(BENEFITE_AMOUNT_VAL, jso.optString("benefit_amt_val"));
                    people.add(map);
                }
            } else {
                // Each first-page header records its date, so after the loop previousOrderDate
                // holds the last day shown.
                previousOrderDate = jso.getString("date");
                map.put(TITLEDATE, jso.getString("date"));
                map.put(ORDER_COUNT, jso.optString("orders_count"));
                map.put(ORDER_ITEMS, jso.optString("items_count"));
                map.put(ORDER_TOTAL, jso.optString("total"));
                map.put(BENEFITE_AMOUNT, jso.optString("benefit_amt"));
                map.put(BENEFITE_AMOUNT_VAL, jso.optString("benefit_amt_val"));
                people.add(map);
            }


        } catch (Exception e) {
        }
    }

    /**
     * Builds one order row. Every listed field is read with getString, so a reply missing any of
     * them throws; the order is then skipped and the error logged. additional_info alone is
     * optional. Location and city are joined as "location, city".
     */
    public void getJsonResults(JSONObject jso) {
        try {
            String orderID = jso.getString("order_id"),
                    distName = jso.getString("dist_name"),
                    location = jso.getString("location"),
                    city = jso.getString("city"),
                    productCount = jso.getString("no_of_products"),
                    statusID = jso.getString("status"),
                    statusName = jso.getString("status_name"),
                    total = jso.getString("total"),
                    shortageCount = jso.getString("shortage_count"),
                    cancel = jso.getString("cancel_flag"),
                    billedDate = jso.getString("billed_date"),
                    billedTime = jso.getString("billed_time"),
                    orderedTime = jso.getString("created_time"),
                    orderedDate = jso.getString("created_date"),
                    deliveryStatus = jso.getString("delivery_status"),
                    salesrepName = jso.getString("salesrep_name");

            String comment = jso.optString("additional_info");

            PreviousOrderBean previousOrder = new PreviousOrderBean(orderID, distName, location + ", " + city, productCount, statusID, statusName, total, shortageCount, cancel, orderedDate, orderedTime, billedDate, billedTime, deliveryStatus, salesrepName, comment);
            people.add(previousOrder);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
        }
    }

    /**
     * Fetches a first page and passes a successful reply to readJsonData. people is cleared when
     * the task is built and again just before the reply is parsed, so the result always starts
     * from an empty list.
     */
    public class GetPreviousList extends AsyncTask<String, String, String> {
        public String searchKey;
        public ProgressBar loadingPb;

        public GetPreviousList(ProgressBar progressBar1, String searchKey) {
            loadingPb = progressBar1;
            this.searchKey = searchKey;
            if (people != null) {
                people.clear();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // With a null bar, as in pull-to-refresh, nothing is shown here because the swipe
            // spinner is already visible.
            if (loadingPb != null) {
                loadingPb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String doInBackground(String... params) {
            // The form fields are read on the background thread when the task runs: page count1,
            // the captured search key, both date bounds, the order type, and the status IDs joined
            // without brackets or spaces, so [2, 5] becomes "2,5".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("from_date", fromDate)
                    .appendQueryParameter("to_date", toDate)
                    .appendQueryParameter("order_type", "" + orderTypeID)
                    .appendQueryParameter("status_filter", selectedStatusFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", ""));

            // Posted to the orders URL for the stored retailer ID.
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.PREVOIUS_ORDERS_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null from parseResponse means no usable reply. The spinners are stopped and a
            // toast is shown.
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                // The main spinner, the caller's bar and the swipe spinner are all stopped before
                // the reply is read.
                progressBar.setVisibility(View.GONE);

                if (loadingPb != null) {
                    loadingPb.setVisibility(View.GONE);
                }
                if (people != null) {
                    people.clear();
                }

                pullToRefresh.setRefreshing(false);
                try {
                    JSONObject jobt = new JSONObject(result);
                    String status = jobt.getString("status");
                    // A status of "true" goes to readJsonData. Otherwise a user_status field
                    // forces logout, and any other failure shows the server's message field.
                    if (status.equals("true")) {
                        readJsonData(result, "No previous orders found");
                    } else {
                        if (jobt.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(getActivity());
                        } else {
                            ToastMessage.showCustomToast1(getActivity(), jobt.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Trucks Json format" + e.getMessage());
                }
            } else {
                progressBar.setVisibility(View.GONE);
                if (loadingPb != null) {
                    loadingPb.setVisibility(View.GONE);
                }
                pullToRefresh.setRefreshing(false);
                Toast.makeText(getContext(), "Error retrieving Previous orders data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches one later page and appends it to people without clearing anything, then refreshes
     * the existing adapter. The page number is fixed when the task is built, unlike
     * GetPreviousList, which reads count1 when it runs.
     */
    public class LoadMoreProducts extends AsyncTask<String, String, String> {
        public int scrollCount;
        public int count;
        public String searchKey;

        public LoadMoreProducts(int scrollCount, int count, String searchKey) {
            this.scrollCount = scrollCount;
            this.count = count;
            this.searchKey = searchKey;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // progressLoadMore is the same view as progressBar, which onPostExecute hides.
            progressLoadMore.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("from_date", fromDate)
                    .appendQueryParameter("to_date", toDate)
                    .appendQueryParameter("order_type", "" + orderTypeID)
                    .appendQueryParameter("status_filter", selectedStatusFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", ""));

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.PREVOIUS_ORDERS_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                pullToRefresh.setRefreshing(false);

                try {
                    JSONObject job = new JSONObject(result);
                    String status = job.getString("status");
                    if (status.equals("true")) {
                        JSONArray jaa = job.getJSONArray("data");
                        // An empty page marks the end, and the loop then adds nothing.
                        if (jaa.length() == 0) {
                            pagination = "completed";
                        }
                        for (int i = 0; i < jaa.length(); i++) {
                            JSONObject js = jaa.getJSONObject(i);
                            getJsonResultsDates(js, true);
                            JSONArray jaa1 = js.getJSONArray("get_orders");
                            for (int j = 0; j < jaa1.length(); j++) {
                                JSONObject js1 = jaa1.getJSONObject(j);
                                getJsonResults(js1);
                            }
                        }
                        // adapter is set by this point, because load-more starts only from the
                        // scroll listener that readJsonData installs after creating the adapter.
                        adapter.notifyDataSetChanged();
                    } else {
                        if (job.has("user_status")) {
                            Log.e("user status", "" + job.getString("user_status"));
                            new ForceLogout();
                            ForceLogout.forceLogout(getActivity());
                        } else {
                            ToastMessage.showCustomToast1(getActivity(), job.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Trucks Json format" + e.getMessage());
                }
            } else {
                Toast.makeText(getContext(), "Error retrieving Previous orders data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wires the two search fields and builds both date-picker dialogs. initUI calls it once.
     */
    public void searchProducts() {
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches products on every change while the text has 3 or more characters: "abc"
                // runs a search, while "ab" hides the results. The icons switch to the close icon
                // whenever the field holds any text.
                if (productSearch.getText().toString().length() > 2) {
                    searchProductsLyt.setVisibility(View.VISIBLE);
                    searchAPI(searchPb1);
                } else {
                    searchProductsLyt.setVisibility(View.GONE);
                }

                if (productSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        orderIDSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty order-ID text empties the shown list and resets paging, so the
                // search started by the keyboard action or the search button begins at page 1.
                // Empty text hides both icons and leaves the list as it is.
                if (orderIDSearch.getText().toString().length() > 0) {
                    searchOrderIDIcon.setVisibility(View.GONE);
                    closeOrderIDIcon.setVisibility(View.VISIBLE);
                    if (people != null) {
                        people.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pagination = "";
                    count1 = 1;
                } else {
                    searchOrderIDIcon.setVisibility(View.GONE);
                    closeOrderIDIcon.setVisibility(View.GONE);
                }

                orderLyt.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeOrderIDIcon.setOnClickListener(this);
        closeProductIcon.setOnClickListener(this);
        // Both pickers open on today's date.
        final Calendar newCalendar = Calendar.getInstance();
        final int mYear = newCalendar.get(Calendar.YEAR);
        final int mMonth = newCalendar.get(Calendar.MONTH);
        final int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        final Calendar fromDateCal = Calendar.getInstance();
        final Calendar toDateCal = Calendar.getInstance();
        // Stores the start bound as display text and as yyyy-MM-dd, and blanks the displayed end
        // date so a new end must be picked. The toDate field itself keeps its last value until
        // something else changes it.
        datePickerDialogFrom = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromDateCal.set(year, monthOfYear, dayOfMonth);
                tvFromDate.setText(dateFormatter.format(fromDateCal.getTime()));
                fromDate = simpleDateFormat.format(fromDateCal.getTime());
                tvToDate.setText("");


                try {
                    // monthOfYear is zero-based, hence the +1: picker month 0 becomes "1" and
                    // parses as the first month.
                    date1 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);


        // Accepts an end date only after a start date is shown, and only if the start is not after
        // the end; the same day for both is allowed. On acceptance it stores the bound and reloads
        // at once.
        datePickerDialogTo = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toDateCal.set(year, monthOfYear, dayOfMonth);

                try {
                    date2 = simpleDateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tvFromDate.getText().toString() != null && tvFromDate.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please select from date first", Toast.LENGTH_LONG).show();
                } else {
                    if (date1.after(date2)) {
                        Toast.makeText(getActivity(), "Please select higher date", Toast.LENGTH_LONG).show();
                    } else {

                        tvToDate.setText(dateFormatter.format(toDateCal.getTime()));
                        toDate = simpleDateFormat.format(toDateCal.getTime());
                        // With 3 or more characters typed, the product search runs again with the
                        // new range; otherwise the orders list reloads from page 1.
                        if (productSearch.getText().toString().length() > 2) {
                            searchAPI(searchPb1);
                        } else {
                            pagination = "";
                            count1 = 1;
                            previousOrder(loadingPb);
                        }
                        tvFiltersLyt.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, mYear, mMonth, mDay);

    }

    /**
     * Runs a product search with both search terms URL-encoded and the date bounds as they stand.
     * Setting flag to 1 makes getData treat the reply as product results.
     */
    public void searchAPI(ProgressBar progressBar) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 1;
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.searchPreviousOrdersProducts + "?user_id=" + mAppSharedPreferences.getUserID() + "&term=" + Uri.encode(productSearch.getText().toString()) + "&term1=" + Uri.encode(orderIDSearch.getText().toString()) + "&from_date=" + fromDate + "&to_date=" + toDate;
            Log.e("url", url);
            new AsyncTaskService(PreviousOrder.this, getActivity(), url, null, "", progressBar).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows product search hits. Tapping a row opens the order it belongs to through
     * previousOderDetailPage.
     */
    public class ProductsSearchAdapter extends RecyclerView.Adapter<ProductsSearchAdapter.MyViewHolder> {
        public List<ProductsBean> settingsList;
        public String statusName = "";

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvID, tvProductName, tvDistributor, tvQty, tvFreeQty, notAvailable, tvTotal, tvMRP, tvRate, tvOFFER, tvOFFERName, tvPlus, tvOrderDate;
            public ImageView tvDelete;
            public RelativeLayout adapterLyt;
            public LinearLayout lyt, freeQtyLyt, offerLyt;

            public MyViewHolder(View view) {
                super(view);
                tvProductName = view.findViewById(R.id.productName);
                tvDistributor = view.findViewById(R.id.distributor);
                tvQty = view.findViewById(R.id.qty2);
                tvFreeQty = view.findViewById(R.id.qty3);
                notAvailable = view.findViewById(R.id.notAvailable);
                tvDelete = view.findViewById(R.id.remove);
                tvTotal = view.findViewById(R.id.total);
                tvRate = view.findViewById(R.id.rate);
                tvMRP = view.findViewById(R.id.mrp);
                tvOFFER = view.findViewById(R.id.offer);
                tvOFFERName = view.findViewById(R.id.offerName);
                tvPlus = view.findViewById(R.id.plus);
                tvOrderDate = view.findViewById(R.id.tvOrderDate);
                freeQtyLyt = view.findViewById(R.id.freeQtyLyt);
                adapterLyt = view.findViewById(R.id.adapterLyt);
                offerLyt = view.findViewById(R.id.offerLyt);
            }
        }

        public ProductsSearchAdapter(List<ProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public ProductsSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_order_product_search_adapter, parent, false);
            return new ProductsSearchAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ProductsSearchAdapter.MyViewHolder holder, final int position) {
            final ProductsBean bean = settingsList.get(position);

            String p;
            // fromHtml with a flags argument exists from API 24 (N); older devices use the
            // one-argument form. A pack size of the text "null" is treated as empty before
            // formatting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                p = Wrapper.getProductSize(getActivity(), bean.getPackSize().equals("null") ? "" : bean.getPackSize());
                holder.tvProductName.setText(Html.fromHtml(bean.getProductName() + p, 0));
            } else {
                p = Wrapper.getProductSize(getActivity(), bean.getPackSize().equals("null") ? "" : bean.getPackSize());
                holder.tvProductName.setText(Html.fromHtml(bean.getProductName() + p));
            }
            holder.tvQty.setText(Wrapper.decimalFormat(bean.getQty()));

            // Free quantity and its "+" show only when free_quantity is not 0, 0.0, 0.00 or empty.
            // Otherwise both are blanked and the quantity background is removed.
            if (!bean.getFreeQty().equals("0") && !bean.getFreeQty().equals("0.0") && !bean.getFreeQty().equals("0.00") && !bean.getFreeQty().equals("")) {
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(bean.getFreeQty());
            } else {
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                holder.tvFreeQty.setBackgroundResource(0);
            }

            holder.tvTotal.setText(bean.getTotal());
            // Distributor names containing "Pharmaceutical" are shortened to "Pharma" before
            // title-casing.
            if (bean.getDistributor().contains("Pharmaceutical")) {
                holder.tvDistributor.setText(TextString.toCamelCase(bean.getDistributor().replace("Pharmaceutical", "Pharma")));
            } else {
                holder.tvDistributor.setText(TextString.toCamelCase(bean.getDistributor()));
            }

            DoubleRound doubleRound = new DoubleRound();
            holder.tvMRP.setText(bean.getMRP());
            holder.tvRate.setText(bean.getRate());
            // A rate of "null" or "0.00" is shown as "NA".
            if (bean.getRate().equals("null") || bean.getRate().equals("0.00")) {
                holder.tvRate.setText("NA");
            }

            holder.tvOFFER.setText(bean.getOffer());

            // An offer of "--" hides the offer texts but keeps their space. An offer of "0"
            // removes the whole offer block.
            if (bean.getOffer().equals("--")) {
                holder.tvOFFER.setVisibility(View.INVISIBLE);
                holder.tvOFFERName.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOFFER.setVisibility(View.VISIBLE);
                holder.tvOFFERName.setVisibility(View.VISIBLE);
                holder.tvOFFER.setText(bean.getOffer());
            }
            if (bean.getOffer().equals("0")) {
                holder.offerLyt.setVisibility(View.GONE);
            } else {
                holder.offerLyt.setVisibility(View.VISIBLE);
            }
            holder.tvOrderDate.setText("Dt: " + bean.getOrderDate() + "  Order#: " + bean.getOrderID());

            // The click reads the bean by position and passes its order, order-product and
            // shortage values to the details screen.
            holder.adapterLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean bean = settingsList.get(position);
                    previousOderDetailPage(bean.getOrderID(), bean.getOrderProductID(), bean.getShortageCount());
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Receives AsyncTaskService replies for both product search and cancellation, and routes them
     * by flag. All three spinners are hidden first, whichever request finished. A null reply, or
     * one that is not a JSON object, is ignored.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        searchPb1.setVisibility(View.GONE);
        searchPb2.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);

        try {
            if (result != null) {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jObject = new JSONObject(result);
                    if (flag == 1) {
                        if (jObject.getString("status").equals("true")) {
                            try {
                                // Each successful search replaces the previous results with a new
                                // list and adapter. An empty data array shows the no-products
                                // message instead.
                                productList = new ArrayList<>();
                                JSONArray jArray = jObject.getJSONArray("data");
                                if (jArray.length() == 0) {
                                    tvNoProductData.setVisibility(View.VISIBLE);
                                    searchRecyclerView.setVisibility(View.GONE);
                                } else {
                                    tvNoProductData.setVisibility(View.GONE);
                                    searchRecyclerView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObj = jArray.getJSONObject(i);

                                        ProductsBean bean = new ProductsBean();
                                        bean.setID(jObj.optString("id"));
                                        bean.setProductID(jObj.optString("product_id"));
                                        bean.setProductName(jObj.optString("name"));
                                        bean.setPackSize(jObj.optString("pack_size"));
                                        bean.setDistributor(jObj.optString("distributor"));
                                        bean.setDistributorID(jObj.optString("distributor_id"));
                                        bean.setQty(jObj.optString("quantity"));
                                        bean.setLocation(jObj.optString("dist_location") + ", " + jObj.optString("dist_city"));
                                        bean.setMFR(jObj.optString("manufacturer"));
                                        bean.setOffer(jObj.optString("offer"));
                                        bean.setPTR(jObj.optString("ptr"));
                                        bean.setMRP(jObj.optString("mrp"));
                                        bean.setStock(jObj.optString("stock_limit"));
                                        bean.setFreeQty(jObj.optString("free_quantity"));
                                        bean.setRate(jObj.optString("net_rate"));
                                        bean.setTotal(jObj.optString("total"));
                                        bean.setPageFlag(jObj.optString("page_flag"));
                                        bean.setStockDisplay(jObj.optString("display_stock"));
                                        bean.setOrderDate(jObj.optString("datetime"));
                                        bean.setOrderID(jObj.optString("order_id"));
                                        bean.setOrderProductID(jObj.optString("order_product_id"));

                                        productList.add(bean);
                                    }

                                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                                    searchRecyclerView.setLayoutManager(manager);
                                    nAdapter = new ProductsSearchAdapter(productList);
                                    searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                    searchRecyclerView.setAdapter(nAdapter);
                                }
                            } catch (Exception e) {
                                Log.e("Exception ", e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            // On failure, user_status is only logged here. An errors array is
                            // joined one entry per line into a single toast; otherwise the msg
                            // field is shown.
                            if (jObject.has("user_status")) {
                                Log.e("user status", "" + jObject.getString("user_status"));
                            } else if (jObject.has("errors")) {
                                JSONArray jArray = jObject.getJSONArray("errors");
                                String errors = "";
                                for (int i = 0; i < jArray.length(); i++) {
                                    errors = errors + "\n" + (String) jArray.get(i);
                                    Log.e("errors", errors);
                                }
                                Toast.makeText(getActivity(), errors + "\n", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), jObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (flag == 2) {
                        // A successful cancel reloads the orders from page 1 and closes the
                        // confirmation dialog.
                        if (jObject.getString("status").equals("true")) {
                            pagination = "";
                            count1 = 1;
                            previousOrder(loadingPb);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("exception ", "" + e.toString());
        }
    }

    /**
     * Shows a comment in a dialog with a close button. The dialog is a local variable, so it
     * leaves the dialog field used for cancellation alone. The status bar colour call needs API 21
     * or later.
     */
    public void infoPopup(String info) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogLayout = inflater.inflate(R.layout.info_popup, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        TextView closePopup = dialogLayout.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        title.setText(info);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.closePopup:
                        dialog.dismiss();
                        break;
                }
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Asks for confirmation before cancelling an order. The dialog is stored in the dialog field
     * and is not cancelable, so it closes only through No or through getData after a successful
     * request.
     */
    public void changeOrderStatus(final String orderID, String name) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogLayout = inflater.inflate(R.layout.popup_delete, null);
        dialog.setCancelable(false);

        TextView no = dialogLayout.findViewById(R.id.no);
        TextView yes = dialogLayout.findViewById(R.id.yes);
        TextView subTitle = dialogLayout.findViewById(R.id.subTitle);
        final ProgressBar loadingPb = dialogLayout.findViewById(R.id.loadingPb);

        subTitle.setText("Do you want to cancel order#" + orderID + " with " + name + "?");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.no:
                        dialog.dismiss();
                        break;
                    case R.id.yes:
                        // Yes sets flag to 2, so getData handles the reply as a cancellation. It
                        // then posts user_id and status_id "6" to this order's change-status URL
                        // and shows the dialog's own spinner.
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            flag = 2;
                            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.changeOrderStatus + orderID + "?user_id=" + mAppSharedPreferences.getUserID();
                            Uri.Builder builder = new Uri.Builder();
                            builder = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("status_id", "6");
                            Log.e("url ", url + builder);
                            new AsyncTaskService(PreviousOrder.this, getActivity(), url, builder, "", loadingPb).execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        no.setOnClickListener(clickListener);
        yes.setOnClickListener(clickListener);
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Checkbox list for the status filter. It holds the fragment's own statusTypeList and
     * selectedStatusFilters, so ticks change the state that the next orders request sends.
     */
    public class StatusFilterListAdapter extends RecyclerView.Adapter<StatusFilterListAdapter.MyViewHolder> {
        public ArrayList<StatusTypeBean> originalList;
        public ArrayList<Integer> selectedFilters;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public MyViewHolder(View view) {
                super(view);
                checkBox = view.findViewById(R.id.checkBox);
            }
        }

        public StatusFilterListAdapter(ArrayList<StatusTypeBean> originalList, ArrayList<Integer> selectedFilters) {
            this.originalList = originalList;
            this.selectedFilters = selectedFilters;
        }


        @NonNull
        @Override
        public StatusFilterListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.distributor_all_filter_popup_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            StatusTypeBean bean = originalList.get(position);


            holder.checkBox.setText(bean.getName());
            // The tick is taken from the bean's "1" flag on every bind, since recycled holders
            // keep the previous row's tick.
            if(bean.getChecked().equals("1")){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position rather than the position captured at bind
                    // time.
                    int position = holder.getAdapterPosition();
                    StatusTypeBean bean = originalList.get(position);
                    // The click has already toggled the box; restore it, then apply the change explicitly
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());

                    // After the revert, isChecked shows the state from before the tap. Example:
                    // tapping an unticked box toggles it on and the revert turns it off, so the
                    // else branch ticks it, marks the bean "1" and adds its ID.
                    String checked = "0";
                    if (holder.checkBox.isChecked()) {
                        Log.e("Array11", "hhhjhj");
                        holder.checkBox.setChecked(false);
                        checked = "0";
                        // Integer.valueOf makes this remove the matching ID object rather than the
                        // element at that index.
                        selectedFilters.remove(Integer.valueOf(bean.getId()));
                    } else {
                        holder.checkBox.setChecked(true);
                        checked = "1";
                        selectedFilters.add(Integer.valueOf(bean.getId()));
                    }

                    bean.setChecked(checked);


                    Log.e("Array", "" + selectedFilters);

                    // The joined ID list, such as "2,5", is also saved to preferences.
                    mAppSharedPreferences.setSelectedDistributorID(selectedFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "")
                            .replaceAll(" ", ""));
                }
            });
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }
}
