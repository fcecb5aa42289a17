/*
 * Shows a retailer's short-supplied order lines and lets the user re-order any of them. initUI
 * wires the search box and the status filter to getShortageProducts. A successful first page
 * builds a three-level list: DatesAdapter for each date, DistAdapter for each distributor order
 * inside it, and DistProductsAdapter for each product inside that; each level parses its JSON
 * array only when its row is bound. Scrolling to the end fetches more pages through
 * getMoreShortageProducts, and a product's re-order icon opens a popup where searchAPI finds
 * replacement products, optionally limited to one distributor picked through
 * getConnectedDistributorList. Every reply reaches getData, which acts by the queued request kind
 * and reloads page one after a successful re-order.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.bean.ShortSupplyBean;
import lorsavik.app.bean.ShortSupplyDistBean;
import lorsavik.app.bean.ShortSupplyDistProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Fragment listing short-supplied order items, grouped by date, then by distributor order, then by
 * product, with a popup to re-order an item as another product or from another distributor. Every
 * request goes through AsyncTaskService and every response comes back through getData, which tells
 * them apart only by apiFlag, taken from the queue of flags sent.
 */
public class ShortSupply extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    /**
     * Outer list of date groups. A successful first-page reply gives it a fresh adapter and a
     * fresh paging listener.
     */
    public RecyclerView recyclerView;
    /**
     * loadingPb is the spinner handed to first-page and re-order requests, and getData hides it on
     * every reply. progressLoadMore is handed to next-page requests, and the scroll listener asks
     * for no further page while it is visible.
     */
    public ProgressBar progressBar, loadingPb, progressLoadMore;
    public SimpleDateFormat dateFormatter;
    /**
     * Date groups from every page loaded so far, in arrival order. It is cleared when page one is
     * requested and again when page one's reply is parsed, and next-page replies append to it.
     * DatesAdapter holds this same list object, so notifyDataSetChanged after a change redraws
     * from it.
     */
    public ArrayList<ShortSupplyBean> allShortSupplyList = new ArrayList<ShortSupplyBean>();
    /**
     * apiFlag records the request kind: 1 first page, 2 next page, 3 connected distributors,
     * 4 product search, 5 re-order. Each request sets it and queues it in sentFlags just after
     * starting, and getData parses each response by the kind of the request that answered.
     * pageCount is the last page requested; it starts at 1 and is raised before each next-page
     * call.
     */
    public int pageCount = 1, scrolcount = 0, count1 = 1, apiFlag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * pagination stays "" while more pages may exist. It becomes "completed" once a next-page
     * reply has an empty data array, which stops the scroll listener, and each first-page load
     * resets it. statusFlag is sent as status_filter: "" for all, "2" for re-ordered and "1" for
     * short supplied.
     */
    public String pagination = "", statusFlag;
    public TextView tvNoData;
    public FrameLayout filterIconLyt;
    public TextView filtersClear, filterSelected,  filtersCancel,tvCancel;
    public RadioGroup radioGroup;
    public String[] search;
    public ListView productListView;
    public RelativeLayout  tvFiltersLyt,  tvFiltersLyt1;
    /**
     * Quantity box of the latest re-order popup. It is kept here so a tap on a search result can
     * read the quantity. It stays null until a popup has opened once.
     */
    public EditText reOrderQtyEt;
    public RadioButton allRadio, reOrderedRadio, shortSuppliedRadio;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public String fromDate = "", toDate = "";
    public Date date1, date2;
    public DatesAdapter datesAdapter;
    /**
     * Hits of the latest product search. getData rebuilds the list for each search reply and shows
     * it through ChangeDistProductSearchAdapter.
     */
    public ArrayList<SearchProductsBean> names;
    /**
     * productSearch filters the main list. changeProductSearch points at the search box of the
     * popup opened last, and each new popup replaces it.
     */
    public EditText productSearch, changeProductSearch;
    public ProgressBar searchPb1;
    public TextView searchProductIcon, closeProductIcon;
    /**
     * dialog is the re-order popup and dialog1 is the connected-distributor picker. A successful
     * re-order dismisses both, when they exist.
     */
    public Dialog dialog, dialog1;
    public TextView tvApply, changeDistNoData, changeDistributorText;
    /**
     * Replacement product picked in the popup. Because the fields are static, every instance of
     * this fragment shares them. They are cleared on cancel or back, after a successful re-order,
     * and when the distributor picker is opened.
     */
    public static String productID = "", productNAME = "";
    public static int backFlag;
    /**
     * oldProductID is the order_product_id of the short-supplied line being replaced; it is set
     * when that line's re-order icon is tapped. A non-empty changeDistributorID limits product
     * searches to one distributor, and "" searches all. reOrderQty holds the quantity sent with
     * the last re-order.
     */
    public String oldProductID = "", changeDistributorID = "", distributorResponse = "", reOrderQty = "";
    public ArrayList<ProductsBean> productList;
    public LinearLayout orderLyt;
    public int flag;
    public CheckBox searchWithExactWordCheckBox, schemeOnly;
    public RadioButton allStock, inStock;
    /**
     * Popup filter choices stored as 0 or 1 and saved on apply or clear. checkFilersSelection
     * copies them back onto the controls, so choices left unapplied are undone when the panel
     * reopens.
     */
    public int searchWithExactWorValue = 0, schemeOnlyValue = 0, allStockValue = 0;
    public String TAG = ShortSupply.class.getSimpleName();
    public JSONArray jaa;
    public AppSharedPreferences mAppSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_supply, container, false);
        initUI(view);
        return view;
    }

    /**
     * Binds the views, sends the first list request with status all, and then installs the
     * listeners.
     */
    public void initUI(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
        progressLoadMore = (ProgressBar) view.findViewById(R.id.progressLoadMore);

        productSearch = (EditText) view.findViewById(R.id.productSearch);
        searchPb1 = (ProgressBar) view.findViewById(R.id.searchPb1);
        searchProductIcon = (TextView) view.findViewById(R.id.searchProductIcon);
        closeProductIcon = (TextView) view.findViewById(R.id.closeProductIcon);

        tvFiltersLyt = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt1);
        filterSelected = (TextView) view.findViewById(R.id.filterSelected);
        filtersClear = (TextView) view.findViewById(R.id.filtersClear);
        tvApply = (TextView) view.findViewById(R.id.filtersApply);
        filtersCancel = (TextView) view.findViewById(R.id.filtersCancel);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        filterIconLyt = (FrameLayout) view.findViewById(R.id.filterIconLyt);
        orderLyt = (LinearLayout) view.findViewById(R.id.ordersLyt);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        allRadio = (RadioButton) view.findViewById(R.id.allRadio);
        reOrderedRadio = (RadioButton) view.findViewById(R.id.reOrderedRadio);
        shortSuppliedRadio = (RadioButton) view.findViewById(R.id.shortSuppliedRadio);
        // dateFormatter and simpleDateFormat are not read anywhere in this class.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is on
        // screen.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        statusFlag = "";
        // These radios are set before the group listener is attached further down, so they cause
        // no extra reload.
        allRadio.setChecked(true);
        reOrderedRadio.setChecked(false);
        shortSuppliedRadio.setChecked(false);
        count1 = 1;
        // Initial load uses whatever text the search box holds, normally empty, so the unfiltered
        // list comes back.
        getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
        searchProducts();
        filterIconLyt.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        // A touch on the outer filter layer hides it. Returning false lets the touch carry on to
        // other handlers.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        // Returns true so every touch on this layer is consumed by it.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Any status change closes both filter layers and reloads page one with the new
        // status_filter. The filter-selected marker shows for every choice except all.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (allRadio.isChecked()) {
                    statusFlag = "";
                    allRadio.setChecked(true);
                    filterSelected.setVisibility(View.GONE);
                } else if (reOrderedRadio.isChecked()) {
                    statusFlag = "2";
                    reOrderedRadio.setChecked(true);
                    filterSelected.setVisibility(View.VISIBLE);
                } else if (shortSuppliedRadio.isChecked()) {
                    statusFlag = "1";
                    shortSuppliedRadio.setChecked(true);
                    filterSelected.setVisibility(View.VISIBLE);
                }
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
            }
        });
    }

    /**
     * Asks for the retailer's connected distributors for the popup's picker. The reply comes back
     * as kind 3 and loadDistributorsData shows it. The retailer id goes in the URL path, and
     * user_id travels in a separate builder instead of being appended to the URL as the list
     * requests do.
     */
    public void getConnectedDistributorList(ProgressBar loadingPb1) {
        apiFlag = 3;
        String url = Common.BASEURL + Common.PRIORITY_DISTRIBUTOR_URL + mAppSharedPreferences.getRetailerID();
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
        Log.e("url ", url + builder);
        new AsyncTaskService(this, getActivity(), url, builder, "", loadingPb1).execute();
        sentFlags.add(apiFlag);
    }


    /**
     * Starts over from page one. The stored list is cleared and the adapter notified at once, so
     * old rows disappear while the request runs, and pageCount goes back to 1. When offline, only
     * the no-network alert shows and the cleared list stays empty.
     */
    public void getShortageProducts(ProgressBar loadingPb1, String searchKey, String flag) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            pagination = "";
            allShortSupplyList.clear();
            if (datesAdapter != null) {
                datesAdapter.notifyDataSetChanged();
            }
            apiFlag = 1;
            pageCount = 1;
            // The address is the base URL plus "retailer/", the retailer id and the short-supply
            // path.
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortSupplyUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("page", "1");
            // appendQueryParameter returns the builder it was called on, so builder1 is builder.
            // Printed, it gives a query string such as
            // "?page=1&user_id=…&search_key=…&status_filter=…", which is appended straight to the
            // path.
            Uri.Builder builder1 = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("status_filter", "" + flag);
            new AsyncTaskService(this, getActivity(), url + builder1, null, "", loadingPb).execute();
            sentFlags.add(apiFlag);
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Fetches page pageCount with the same search text and status as page one. The scroll listener
     * raises pageCount before calling this.
     */
    public void getMoreShortageProducts(ProgressBar loadingPb1, String searchKey, String flag) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortSupplyUrl;
            Uri.Builder builder = new Uri.Builder();
            String pageKey = "";
            String key = "page";
            // pageKey is "", so this only turns the number into text: pageCount 3 gives page=3.
            builder.appendQueryParameter(key, pageKey + pageCount);
            Uri.Builder builder1 = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchKey)
                    .appendQueryParameter("status_filter", "" + flag);
            Log.e("moreUrl:", "" + url + builder1);
            // Uses the progressLoadMore spinner instead of loadingPb, so the scroll listener's
            // visibility check refers to this request.
            new AsyncTaskService(this, getActivity(), url + builder1, null, "", progressLoadMore).execute();
            sentFlags.add(apiFlag);
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void getData(String output) {
        if (!sentFlags.isEmpty()) {
            apiFlag = sentFlags.poll();
        }
        String message = "";
        Log.e("response - ", "" + output);
        // Both spinners are hidden whatever kind of reply this is, including search replies that
        // used a different spinner.
        searchPb1.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);
        if (output != null) {
            try {
                if (apiFlag == 1) {
                    JSONObject json = new JSONObject(output);
                    // getString also turns a JSON boolean into text, so both "true" and true count
                    // as success.
                    if (json.getString("status").equals("true")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Each first-page reply replaces the list, so the reply that arrives
                        // last is the one shown.
                        allShortSupplyList.clear();
                        if (allShortSupplyList.size() == 0) {
                            pagination = "";
                            readDatesJson(jsonArray, allShortSupplyList);
                        }
                        // On a non-empty page, the old scroll listeners are removed before the new
                        // one is added, so a single listener drives paging however often page one
                        // reloads.
                        if (allShortSupplyList.size() >= 1) {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A one-column grid lays out like a vertical list. GridLayoutManager
                            // extends LinearLayoutManager, which is what the listener casts it to.
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                            recyclerView.setLayoutManager(layoutManager);
                            ArrayList<ShortSupplyDistBean> allDistList = new ArrayList<ShortSupplyDistBean>();
                            datesAdapter = new DatesAdapter(allShortSupplyList, allDistList);
                            Log.e("listSize:", "" + allShortSupplyList.size());
                            recyclerView.setAdapter(datesAdapter);
                            recyclerView.clearOnScrollListeners();
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int visibleItemCount = linearLayoutManager.getChildCount();
                                    int totalItemCount = linearLayoutManager.getItemCount();
                                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                                    // A page is requested only when no next-page spinner is
                                    // showing, the user scrolls down (dy > 0), no empty page has
                                    // arrived yet, and the last item is on screen. Example: 10
                                    // items with the first visible at 6 and 4 on screen gives 6+4
                                    // >= 10, so page pageCount+1 is requested.
                                    // findFirstVisibleItemPosition returns -1 when nothing is
                                    // shown, and the inner check rejects that.
                                    if (progressLoadMore.getVisibility() != View.VISIBLE) {
                                        if (dy > 0) {
                                            if (pagination.equals("")) {
                                                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                                    if (pastVisibleItems >= 0) {
                                                        pageCount += 1;
                                                        getMoreShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // The reply was a success with no rows, so the no-data text replaces
                            // the list.
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            allShortSupplyList.clear();
                            if (datesAdapter != null) {
                                datesAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // On failure, a user_status field is only logged. An errors array is
                        // joined into one toast, so ["a","b"] shows "\na\nb\n". Otherwise the msg
                        // field is toasted.
                        if (json.has("user_status")) {
                            Log.e("user status", "" + json.getString("user_status"));
                        } else if (json.has("errors")) {
                            JSONArray jaa = json.getJSONArray("errors");
                            for (int i = 0; i < jaa.length(); i++) {
                                message = message + "\n" + (String) jaa.get(i);
                                Log.e("errors", message);
                            }
                            Toast.makeText(getActivity(), message + "\n", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (apiFlag == 2) {
                    // A next page is appended only while page one's rows are held. If a new search
                    // has emptied the list, the late reply is dropped. An empty data array ends
                    // paging, and a failure status is ignored.
                    JSONObject json = new JSONObject(output);
                    if (json.getString("status").equals("true")) {
                        if (allShortSupplyList.size() > 0) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                pagination = "completed";
                            }
                            readDatesJson(jsonArray, allShortSupplyList);
                            if (datesAdapter != null) {
                                datesAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (apiFlag == 3) {
                    // The raw reply is kept in distributorResponse before the picker is built from
                    // it.
                    this.distributorResponse = output;
                    loadDistributorsData(output);
                } else if (apiFlag == 4) {
                    // A search reply is a bare JSON array, not an object with a status. The cursor
                    // moves to the end of the popup search box, and emptiness decides between the
                    // no-data text and the list.
                    JSONArray jsonArray = new JSONArray(output);
                    if (changeProductSearch != null) {
                        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                    }
                    names = new ArrayList<>();
                    if (jsonArray.length() == 0) {
                        changeDistNoData.setVisibility(View.VISIBLE);
                        productListView.setVisibility(View.GONE);
                    } else {
                        changeDistNoData.setVisibility(View.GONE);
                        productListView.setVisibility(View.VISIBLE);
                    }
                    // getJsonResults1 adds each hit to names and skips any hit missing a field.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        getJsonResults1(js);
                        Log.e("sakbasjfasfajsfjas1", "lasddsjbajbf");
                    }

                    // A new adapter replaces the previous one, which also drops the highlight of
                    // the row selected before.
                    ChangeDistProductSearchAdapter adapter = new ChangeDistProductSearchAdapter(getActivity(), names);
                    productListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else if (apiFlag == 5) {
                    // On success, both popups close and the chosen product and ids are cleared so
                    // the next popup starts empty. The server message then shows, page one reloads
                    // with the current search and status, and a CartCount is created. On failure
                    // only the message shows, and the popup stays open for another try.
                    JSONObject json = new JSONObject(output);
                    if (json.getString("status").equals("true")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                        productID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        oldProductID = "";
                        ToastMessage.displayCustomToast(getActivity(), json.getString("msg"));
                        getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
                        new CartCount(getActivity(), mAppSharedPreferences);
                    } else {
                        ToastMessage.displayCustomToast(getActivity(), json.getString("msg"));
                    }
                }
            } catch (Exception e) {
                Log.e("", "exception " + e);
            }
        }
    }


    /**
     * Appends one ShortSupplyBean per element and keeps each distributors array unparsed;
     * DatesAdapter parses it at bind time. optString gives "" for a missing date, and optJSONArray
     * gives null for a missing or non-array value. An element that is not an object throws and
     * ends the loop, but beans already added stay.
     */
    public void readDatesJson(JSONArray jsonArray, ArrayList<ShortSupplyBean> allListData) {
        try {
            int itemcount = jsonArray.length();
            for (int i = 0; i < itemcount; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ShortSupplyBean cdb = new ShortSupplyBean();
                cdb.setDate(jsonObj.optString("date"));
                cdb.setDistributorArray(jsonObj.optJSONArray("distributors"));
                allListData.add(cdb);
            }
        } catch (Exception e) {
            Log.i("parsing error", "" + e);
        }
    }

    /**
     * Same pattern for the distributor orders of one date. The keys must match the capitalised
     * spelling sent, such as "Order_no". Missing text fields become "" and missing products become
     * null.
     */
    public void readDistJson(JSONArray jsonArray, ArrayList<ShortSupplyDistBean> allListData) {
        try {
            int itemcount = jsonArray.length();
            for (int i = 0; i < itemcount; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ShortSupplyDistBean cdb = new ShortSupplyDistBean();
                cdb.setDistName(jsonObj.optString("distributor_name"));
                cdb.setItems(jsonObj.optString("Items"));
                cdb.setOrderID(jsonObj.optString("Order_no"));
                cdb.setOrderTime(jsonObj.optString("Order_time"));
                cdb.setBilledTime(jsonObj.optString("Billed_time"));
                cdb.setProducts(jsonObj.optJSONArray("products"));
                allListData.add(cdb);
            }
        } catch (Exception e) {
            Log.i("parsing error", "" + e);
        }
    }

    /**
     * One bean per product line, with every value kept as text, quantities included. optString
     * turns a JSON null into the text "null", which is why the adapters compare against "null".
     */
    public void readDistProductsJson(JSONArray jsonArray, ArrayList<ShortSupplyDistProductsBean> allListData) {
        try {
            int itemcount = jsonArray.length();
            for (int i = 0; i < itemcount; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ShortSupplyDistProductsBean cdb = new ShortSupplyDistProductsBean();
                cdb.setProductsName(jsonObj.optString("item"));
                cdb.setProductsPackSize(jsonObj.optString("pack_size"));
                cdb.setOrderProductID(jsonObj.optString("order_product_id"));
                cdb.setOffer(jsonObj.optString("Scheme"));
                cdb.setOrderQty(jsonObj.optString("Ord_qty"));
                cdb.setFreeQty(jsonObj.optString("Free_qty"));
                cdb.setBilledQty(jsonObj.optString("Billed_qty"));
                cdb.setBilledFree(jsonObj.optString("Billed_free"));
                cdb.setShortage(jsonObj.optString("Shortage"));
                cdb.setStatus(jsonObj.optString("status"));
                cdb.setStatusID(jsonObj.optString("status_id"));
                allListData.add(cdb);
            }
        } catch (Exception e) {
            Log.i("parsing error", "" + e);
        }
    }

    /**
     * One row per date. Each bind parses that date's distributors into a new list and gives the
     * nested list a new DistAdapter, so parsed data is not cached between binds.
     */
    public class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.MyViewHolder> {
        public String statusName = "";
        public List<ShortSupplyBean> settingsList;
        public ArrayList<ShortSupplyDistBean> allDistList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvDate;
            public RecyclerView distRecyclerView;


            public MyViewHolder(View view) {
                super(view);
                tvDate = (TextView) view.findViewById(R.id.date);
                distRecyclerView = (RecyclerView) view.findViewById(R.id.distRecyclerView);
            }
        }


        public DatesAdapter(List<ShortSupplyBean> moviesList, ArrayList<ShortSupplyDistBean> allDistList) {
            this.settingsList = moviesList;
            this.allDistList = allDistList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.short_supply_date_header, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ShortSupplyBean allListData = settingsList.get(position);
            // The date is compared with today's date in the same "dd MMM yy" pattern and gets a
            // "Today, " prefix when they match.
            String date = CommonUtil.changeDateFormate(allListData.getDate(), "dd MMM yy", "dd MMM yy");
            if (date.equals(CommonUtil.getCurrentDate("dd MMM yy"))) {
                holder.tvDate.setText("Today, " + date);
            } else {
                holder.tvDate.setText(date);
            }

            if (allListData.getDistributorArray() != null) {
                JSONArray jsonArray = allListData.getDistributorArray();
                // The allDistList field is replaced with a fresh list on every bind, so the list
                // given to the constructor is dropped at the first bind.
                allDistList = new ArrayList<ShortSupplyDistBean>();
                readDistJson(jsonArray, allDistList);
                if (allDistList.size() >= 1) {
                    holder.distRecyclerView.setVisibility(View.VISIBLE);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                    holder.distRecyclerView.setLayoutManager(layoutManager);
                    ArrayList<ShortSupplyDistProductsBean> allDistProductsList = new ArrayList<ShortSupplyDistProductsBean>();
                    DistAdapter datesAdapter = new DistAdapter(allDistList, allDistProductsList);
                    Log.e("listSize:", "" + allDistList.size());
                    holder.distRecyclerView.setAdapter(datesAdapter);
                }
            }

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }


    }

    /**
     * One card per distributor order. It shows the order number, item count and times, builds the
     * nested product list as DatesAdapter does, and its View link opens the order's details.
     */
    public class DistAdapter extends RecyclerView.Adapter<DistAdapter.MyViewHolder> {
        public String statusName = "";
        public List<ShortSupplyDistBean> settingsList;
        public ArrayList<ShortSupplyDistProductsBean> allDistProductsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView distName, items, orderID, orderTime, tvView, billedTime;
            public RecyclerView distProductsRecyclerView;
            public LinearLayout billedTimeLyt;

            public MyViewHolder(View view) {
                super(view);
                distName = (TextView) view.findViewById(R.id.distName);
                items = (TextView) view.findViewById(R.id.items);
                orderID = (TextView) view.findViewById(R.id.orderID);
                orderTime = (TextView) view.findViewById(R.id.orderTime);
                billedTime = (TextView) view.findViewById(R.id.billedTime);
                billedTimeLyt = (LinearLayout) view.findViewById(R.id.billedTimeLyt);
                tvView = (TextView) view.findViewById(R.id.tvView);
                distProductsRecyclerView = (RecyclerView) view.findViewById(R.id.distProductsRecyclerView);
            }
        }


        public DistAdapter(List<ShortSupplyDistBean> moviesList, ArrayList<ShortSupplyDistProductsBean> allDistProductsList) {
            this.settingsList = moviesList;
            this.allDistProductsList = allDistProductsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.short_supply_dist_header, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ShortSupplyDistBean allListData = settingsList.get(position);
            holder.distName.setText(allListData.getDistName());
            holder.items.setText(allListData.getItems());
            holder.orderID.setText(allListData.getOrderID());
            holder.orderTime.setText(allListData.getOrderTime());
            holder.billedTime.setText(allListData.getBilledTime());
            // The billed-time row is hidden when the time is "" or the text "null" from a JSON
            // null.
            if (!allListData.getBilledTime().equals("") && !allListData.getBilledTime().equals("null")) {
                holder.billedTimeLyt.setVisibility(View.VISIBLE);
            } else {
                holder.billedTimeLyt.setVisibility(View.GONE);
            }

            if (allListData.getProducts() != null) {
                JSONArray jsonArray = allListData.getProducts();
                allDistProductsList = new ArrayList<ShortSupplyDistProductsBean>();
                readDistProductsJson(jsonArray, allDistProductsList);
                if (allDistProductsList.size() >= 1) {
                    holder.distProductsRecyclerView.setVisibility(View.VISIBLE);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                    holder.distProductsRecyclerView.setLayoutManager(layoutManager);
                    // The distributor's name is passed down so the re-order popup can show "By
                    // <name>".
                    DistProductsAdapter datesAdapter = new DistProductsAdapter(allDistProductsList, settingsList.get(position).getDistName());
                    Log.e("listSize:", "" + allDistProductsList.size());
                    holder.distProductsRecyclerView.setAdapter(datesAdapter);
                }
            }
            // OR adds underline to the existing paint flags, so repeated binds leave it set just
            // once.
            holder.tvView.setPaintFlags(holder.tvView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShortSupplyDistBean allListData = settingsList.get(position);
                    Intent prevIntent = new Intent(getActivity(), PreviousOrderDetails.class);
                    // PreviousOrderDetails receives this fragment's class name as "from" and the
                    // order number as "orderID".
                    prevIntent.putExtra("from", TAG);
                    prevIntent.putExtra("orderID", allListData.getOrderID());
                    startActivity(prevIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }


    }

    /**
     * One row per product line of an order, with quantities, scheme, status and a re-order icon.
     */
    public class DistProductsAdapter extends RecyclerView.Adapter<DistProductsAdapter.MyViewHolder> {
        public String statusName = "";
        public List<ShortSupplyDistProductsBean> settingsList;
        public String distName;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView productName, offer, status, orderQty, billedQty, shortage;
            public ImageView reOrderIm;

            public MyViewHolder(View view) {
                super(view);
                productName = (TextView) view.findViewById(R.id.productName);
                offer = (TextView) view.findViewById(R.id.offer);
                status = (TextView) view.findViewById(R.id.status);
                orderQty = (TextView) view.findViewById(R.id.orderQty);
                billedQty = (TextView) view.findViewById(R.id.billedQty);
                shortage = (TextView) view.findViewById(R.id.shortage);
                reOrderIm = (ImageView) view.findViewById(R.id.reOrderIm);
            }
        }


        public DistProductsAdapter(List<ShortSupplyDistProductsBean> moviesList, String distName) {
            this.settingsList = moviesList;
            this.distName = distName;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.short_supply_products_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ShortSupplyDistProductsBean allListData = settingsList.get(position);
            holder.productName.setText(allListData.getProductsName());
            // The scheme label hides for "" or "null". Its text is still set, so a shown label
            // never keeps a recycled row's text.
            if (allListData.getOffer().equals("") || allListData.getOffer().equals("null")) {
                holder.offer.setVisibility(View.GONE);
            } else {
                holder.offer.setVisibility(View.VISIBLE);
            }
            holder.offer.setText(allListData.getOffer());
            holder.status.setText(allListData.getStatus());
            // Free quantity follows a plus when present: Ord_qty "10" with Free_qty "2" shows
            // "10+2". An empty billed quantity shows "0", so "" and "" show "0".
            holder.orderQty.setText(allListData.getOrderQty() + (allListData.getFreeQty().equals("") ? "" : "+" + allListData.getFreeQty()));
            holder.billedQty.setText((allListData.getBilledQty().equals("") ? "0" : allListData.getBilledQty()) + (allListData.getBilledFree().equals("") ? "" : "+" + allListData.getBilledFree()));
            holder.shortage.setText(allListData.getShortage());

            // status_id "1" colours the shortage with the no-stock colour and hides the status
            // label. Any other id shows the label on a blue background with the shortage in the
            // in-stock colour.
            if (allListData.getStatusID().equals("1")) {
                holder.productName.setTextColor(getResources().getColor(R.color.instock_status));
                holder.shortage.setTextColor(getResources().getColor(R.color.nostock_status));
                holder.status.setBackgroundResource(R.drawable.red_bg);
                holder.status.setVisibility(View.GONE);
            } else {
                holder.productName.setTextColor(getResources().getColor(R.color.instock_status));
                holder.shortage.setTextColor(getResources().getColor(R.color.instock_status));
                holder.status.setBackgroundResource(R.drawable.blue_bg);
                holder.status.setVisibility(View.VISIBLE);
            }

            // Stores the tapped line's order_product_id before opening the popup, because every
            // re-order request sends it as order_product_id.
            holder.reOrderIm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShortSupplyDistProductsBean allListData = settingsList.get(position);
                    oldProductID = allListData.getOrderProductID();
                    showChangeDistributorPopup(allListData, distName);
                    Log.e("distName", distName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }


    }

    /**
     * On each resume, analytics collection is switched on and the screen is recorded twice: as the
     * current screen, and as a view_item event with category "screen" and this class's simple
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Turns one search hit into a SearchProductsBean and adds it to names. getString throws when a
     * key is absent, so a hit missing any field is logged and left out while the others still
     * appear. "value" is read only to log it, but its absence still drops the hit.
     */
    public void getJsonResults1(JSONObject js) {
        try {
            String value = js.getString("value");
            SearchProductsBean sp = new SearchProductsBean();
            sp.setProductName(js.getString("name"));
            sp.setID(js.getString("id"));
            sp.setPackSize(js.getString("pack_size"));
            sp.setDistributor(js.getString("distributor"));
            sp.setOffer(js.getString("offer"));
            sp.setMRP(js.getString("mrp"));
            sp.setRate(js.getString("rate"));
            sp.setMFR(js.getString("manufacturer"));
            sp.setDistributorCity(js.getString("dist_city"));
            sp.setProductStock(js.getString("stock"));
            sp.setStockDisplay(js.getString("display_stock"));

            Log.d("value", value);
            names.add(sp);

        } catch (Exception e) {
            Log.i("data parsing", "" + e);
        }

    }

    /**
     * Search hits shown in the popup. A tap on a row selects it and at once sends the re-order
     * with the popup's quantity, so a tap alone can place the order.
     */
    public class ChangeDistProductSearchAdapter extends BaseAdapter {
        public Activity fragmentActivity;
        private ArrayList<SearchProductsBean> originalList;
        public LayoutInflater inflater;
        public EditText productAutoComplete;
        public int placeSearchAdapter;
        public String productName = "";
        private RadioButton lastCheckedRB = null;
        /**
         * -1 means no row is selected. The selected row gets the previous-order background and all
         * others get white.
         */
        public int lastSelectedPosition = -1;

        public ChangeDistProductSearchAdapter(Activity activity, ArrayList<SearchProductsBean> originalList) {
            fragmentActivity = activity;
            this.originalList = originalList;
            this.productAutoComplete = productAutoComplete;
        }

        private static final int MAX_RESULTS = 10;

        public int getCount() {
            return originalList.size();
        }

        public SearchProductsBean getItem(int position) {
            return originalList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every field is set again on each call and no stale text
            // survives.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.change_dist_product_search_adapter, parent, false);
            }
            SearchProductsBean searchProductsBean = originalList.get(position);
            // Wrapper builds HTML from the stock, name and pack size. From API 24 the two-argument
            // fromHtml is used with flag 0, the legacy mode; older versions use the one-argument
            // form.
            productName = Wrapper.getProductNameColorSpanned(
                    fragmentActivity, searchProductsBean.getProductStock(), searchProductsBean.getProductName(), searchProductsBean.getPackSize());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName, 0));

            } else {
                ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }
            TextView tvDistributor, tvOffer, tvMRP, tvRate, tvMFR, tvProductStock;
            tvDistributor = (TextView) convertView.findViewById(R.id.distributor);
            tvOffer = (TextView) convertView.findViewById(R.id.offer);
            tvMFR = (TextView) convertView.findViewById(R.id.mfr);
            tvRate = (TextView) convertView.findViewById(R.id.rate);
            tvMRP = (TextView) convertView.findViewById(R.id.mrp);
            tvProductStock = (TextView) convertView.findViewById(R.id.stock);
            final RelativeLayout lyt = ((RelativeLayout) convertView.findViewById(R.id.lyt));
            final LinearLayout llAdd = ((LinearLayout) convertView.findViewById(R.id.add_pdct));
            final TextView outOfStock = (TextView) convertView.findViewById(R.id.outOfStock);
            final ImageView plus = (ImageView) convertView.findViewById(R.id.imPlus);
            plus.setVisibility(View.GONE);
            Log.e("offer -- ",originalList.get(position).getOffer());
            Log.e("MFR -- ",originalList.get(position).getMFR());
            tvMFR.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

            Wrapper.getProductStockWithColor(fragmentActivity, tvProductStock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

            // The text "null" stands for a missing price and shows as blank.
            if (originalList.get(position).getMRP().equals("null")) {
                tvMRP.setText("");
            } else {
                tvMRP.setText(originalList.get(position).getMRP());
            }
            if (originalList.get(position).getRate().equals("null")) {
                tvRate.setText("");
            } else {
                tvRate.setText(originalList.get(position).getRate());
            }

            // An offer of "--" means none. INVISIBLE keeps the space it would take, so the rows
            // stay aligned.
            if (originalList.get(position).getOffer().equals("--")) {
                tvOffer.setVisibility(View.INVISIBLE);
                tvOffer.setText("");
            } else {
                tvOffer.setVisibility(View.VISIBLE);
                tvOffer.setText(originalList.get(position).getOffer());
            }

            // The contains check runs on the raw name and the replace on the camel-cased one, so
            // shortening happens only when both hold "Pharmaceutical" with that capital P.
            tvDistributor.setText(originalList.get(position).getDistributor().contains("Pharmaceutical") ?
                    TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma") :
                    TextString.toCamelCase(originalList.get(position).getDistributor()));


            lyt.setBackgroundColor(lastSelectedPosition == position ? fragmentActivity.getResources().getColor(R.color.previous_order_bg) : fragmentActivity.getResources().getColor(R.color.white));
            lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "click");
                    SearchProductsBean searchProductsBean = originalList.get(position);
                    // The picked product goes into the static fields shared with the popup's
                    // submit button.
                    productNAME = searchProductsBean.getProductName();
                    productID = searchProductsBean.getID();
                    CommonUtil.hideKeyboard(fragmentActivity, v);
                    lastSelectedPosition = position;
                    // Redraws every row so the highlight moves to the tapped one.
                    notifyDataSetChanged();

                    // The quantity is read from the popup's box when one exists. Otherwise the
                    // last stored reOrderQty is sent.
                    if (reOrderQtyEt!=null){
                        reOrderQty = reOrderQtyEt.getText().toString();
                    }

                    // productID was just set from this row, so this check fails only for a hit
                    // whose id is "".
                    if (productID.equals("")) {
                        Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
                    } else if (reOrderQty.length() == 0) {
                        Toast.makeText(getActivity(), "Please enter qty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            // Sends the same request as the popup's submit: user_id, quantity, the
                            // short line's order_product_id and the picked product_id. It uses the
                            // fragment's loadingPb as its spinner, and the reply is handled as
                            // kind 5.
                            apiFlag = 5;
                            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID()
                                    + Common.reOrderShortSupplyUrl;
                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                            Uri.Builder qtyBuilder = builder.appendQueryParameter("quantity", reOrderQty);
                            Uri.Builder params = qtyBuilder.appendQueryParameter("order_product_id", oldProductID)
                                    .appendQueryParameter("product_id", productID);
                            Log.e("url", url + params);
                            new AsyncTaskService(ShortSupply.this, getActivity(), url, params, "", loadingPb).execute();
                            sentFlags.add(apiFlag);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Builds the re-order popup for one product line. The fields for the list, search box, no-data
     * text, distributor label and quantity box are pointed at this popup's views, so later search
     * replies and distributor picks update it.
     */
    public void showChangeDistributorPopup(final ShortSupplyDistProductsBean shortSupplyDistProductsBean, final String distName) {
        this.dialog = new Dialog(getActivity());
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.distributor_change_popup, null);
        this.dialog.setCancelable(true);
        TextView titleName = ((TextView) inflate.findViewById(R.id.removeTitle));
        titleName.setText("Re Order Short Supplied Item");
        TextView header = ((TextView) inflate.findViewById(R.id.hint));
        final LinearLayout llDistName = ((LinearLayout) inflate.findViewById(R.id.ll_distName));
        final TextView tvDistrName = ((TextView) inflate.findViewById(R.id.distName));
        final TextView tvFrom = ((TextView) inflate.findViewById(R.id.from));
        // A "null" pack size is left out; otherwise it follows after two spaces, so "Cough Syrup"
        // with "100ml" gives "Cough Syrup  100ml".
        header.setText(shortSupplyDistProductsBean.getProductsName()+" "+(shortSupplyDistProductsBean.getProductsPackSize().equals("null")?"":" "+shortSupplyDistProductsBean.getProductsPackSize()));
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView submit= (TextView) inflate.findViewById(R.id.submit);
        productListView = (ListView) inflate.findViewById(R.id.list);
        changeProductSearch = ((EditText) inflate.findViewById(R.id.productSearch));
        final ProgressBar pb = ((ProgressBar) inflate.findViewById(R.id.searchPb1));
        final TextView searchProductIcon1 = ((TextView) inflate.findViewById(R.id.searchProductIcon));
        final TextView closeProductIcon1 = ((TextView) inflate.findViewById(R.id.closeProductIcon));
        changeDistributorText = (TextView) inflate.findViewById(R.id.distributor);
        ImageView filters = (ImageView) inflate.findViewById(R.id.filters);
        changeDistNoData = (TextView) inflate.findViewById(R.id.noData);
        final RelativeLayout tvFiltersLyt =  (RelativeLayout) (inflate.findViewById(R.id.tvFiltersLyt));
        final RelativeLayout tvFiltersLyt1 =  (RelativeLayout) (inflate.findViewById(R.id.tvFiltersLyt1));
        RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.stockRadioGroup);
        TextView filtersClear = (TextView) (inflate.findViewById(R.id.filtersClear));
        TextView tvApply = (TextView) (inflate.findViewById(R.id.filtersApply));
        final TextView filterSelected = (TextView) (inflate.findViewById(R.id.filterSelected));
        //-----------------------------quantity_typed

        final EditText quantityET = (EditText) (inflate.findViewById(R.id.qty));
        quantityET.setVisibility(View.VISIBLE);
        // The quantity is prefilled with the shortage unless the shortage is the text "null".
        if (!shortSupplyDistProductsBean.getShortage().equals("null")) {
            quantityET.setText(shortSupplyDistProductsBean.getShortage());
        }
        reOrderQtyEt = quantityET;

        //-----------------------------filters
        inStock = (RadioButton) (inflate.findViewById(R.id.inStock));
        allStock = (RadioButton) (inflate.findViewById(R.id.allStock));
        schemeOnly = (CheckBox) (inflate.findViewById(R.id.schemeOnly));
        searchWithExactWordCheckBox = (CheckBox) (inflate.findViewById(R.id.searchWithExactWordCheckBox));
        final ProgressBar loadingPb1 = (ProgressBar) (inflate.findViewById(R.id.loadingPb));
        final ImageView backIcon = (ImageView) (inflate.findViewById(R.id.backIm));

        // Each popup starts searching all distributors, and its label reads "All" with the source
        // distributor under it.
        changeDistributorText.setText("All");
        llDistName.setVisibility(View.VISIBLE);
        tvDistrName.setVisibility(View.VISIBLE);
        tvFrom.setVisibility(View.GONE);
        tvDistrName.setBackgroundResource(0);
        tvDistrName.setText("By " + distName);
        // The search-all-scheme preference is set on every opening.
        mAppSharedPreferences.setSearchAllScheme(true);

        // The saved all-stock choice picks the stock radio, the marker and allStockValue.
        // searchAPI also sends it as no_stock_flag.
        boolean allStocks = mAppSharedPreferences.getAllStock();

        if (allStocks) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 1;
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 0;
        }
        // Prefills the first word of the product name: "Cough Syrup 100ml" trims and splits into
        // "Cough" and the rest. The " ".replace(" ", "") part adds "", so the box holds "Cough".
        changeProductSearch.setText(shortSupplyDistProductsBean.getProductsName().trim().split(" ", 2)[0] + " ".replace(" ", ""));
        changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
        KeyBoard.showKeyboard(getActivity(), changeProductSearch);
        // The first search runs with the prefilled word even when it has two or fewer characters,
        // unlike searches started by typing.
        searchAPI(pb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
        changeProductSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing starts a search only past two characters, and one or two characters just
                // swap the icons. Empty text hides both the results and the no-data text.
                if (changeProductSearch.getText().toString().length() > 2) {
                    searchProductIcon1.setVisibility(View.GONE);
                    closeProductIcon1.setVisibility(View.VISIBLE);
                    searchAPI(pb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                } else if (changeProductSearch.getText().toString().length() > 0) {
                    searchProductIcon1.setVisibility(View.GONE);
                    closeProductIcon1.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon1.setVisibility(View.VISIBLE);
                    closeProductIcon1.setVisibility(View.GONE);
                    changeDistNoData.setVisibility(View.GONE);
                    productListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // One listener serves every popup control, chosen by view id.
        View.OnClickListener onClick = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                   // Cancel and back both clear the picked product and the ids before closing, so
                   // the next popup starts clean.
                   case R.id.cancel:
                    case R.id.backIm:
                        productID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        oldProductID = "";
                        dialog.dismiss();
                        break;
                    // Submit needs a picked product and a non-empty quantity. The quantity is read
                    // from this popup's box, and the reply is handled as kind 5.
                    case R.id.submit:
                        if (productID.equals("")) {
                            Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
                        } else if (quantityET.getText().toString().length() == 0) {
                            Toast.makeText(getActivity(), "Please enter qty", Toast.LENGTH_SHORT).show();
                        } else {
                            if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                apiFlag = 5;
                                reOrderQty = quantityET.getText().toString();
                                String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID()
                                        + Common.reOrderShortSupplyUrl;
                                Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                                Uri.Builder qtyBuilder = builder.appendQueryParameter("quantity", reOrderQty);
                                Uri.Builder params = qtyBuilder.appendQueryParameter("order_product_id", oldProductID)
                                        .appendQueryParameter("product_id", productID);
                                Log.e("url", url + params);
                                new AsyncTaskService(ShortSupply.this, getActivity(), url, params, "", loadingPb1).execute();
                                sentFlags.add(apiFlag);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    case R.id.closeProductIcon:
                        changeProductSearch.setText("");
                        searchProductIcon1.setVisibility(View.VISIBLE);
                        closeProductIcon1.setVisibility(View.GONE);
                        changeDistNoData.setVisibility(View.GONE);
                        productListView.setVisibility(View.GONE);
                        break;
                    // Opening the distributor picker drops the picked product, since the results
                    // will be searched again for the new distributor.
                    case R.id.distributor:
                        productNAME = "";
                        productID = "";
                        getConnectedDistributorList(loadingPb1);
                        break;

                    // Resets the controls to the applied values before the panel shows. Unapplied
                    // edits from an earlier opening are lost.
                    case R.id.filters:
                        checkFilersSelection();
                        tvFiltersLyt.setVisibility(View.VISIBLE);
                        tvFiltersLyt1.setVisibility(View.VISIBLE);
                        CommonUtil.hideKeyboard(getActivity(), v);
                        checkFilersSelection();
                        break;
                    // Apply saves the stock choice to preferences before searching, so
                    // no_stock_flag uses it. scheme_flag and the exact-match flag are read from
                    // the checkboxes, so the search uses the new choices even though the 0/1
                    // values are stored after it.
                    case R.id.filtersApply:
                        tvFiltersLyt.setVisibility(View.GONE);
                        if (allStock.isChecked()) {
                            mAppSharedPreferences.setAllStock(true);
                        } else {
                            mAppSharedPreferences.setAllStock(false);
                        }
                        if (changeProductSearch.getText().toString().length() > 2) {
                            searchAPI(pb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                        }
                        if (searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked() || allStock.isChecked()) {
                            filterSelected.setVisibility(View.VISIBLE);
                        } else {
                            filterSelected.setVisibility(View.GONE);
                        }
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
                        if (allStock.isChecked()) {
                            allStockValue = 1;
                        } else {
                            allStockValue = 0;
                        }
                        break;

                    // Clear hides the panel, resets the saved stock filter through CommonUtil,
                    // zeroes the stored values and copies them back onto the controls, leaving
                    // in-stock selected. It then searches again when the box holds more than two
                    // characters.
                    case R.id.filtersClear:
                        tvFiltersLyt.setVisibility(View.GONE);
                        tvFiltersLyt1.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.GONE);
                        CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStock);
                        searchWithExactWorValue = 0;
                        schemeOnlyValue = 0;
                        allStockValue = 0;
                        checkFilersSelection();
                        if (changeProductSearch.getText().toString().length() > 2) {
                            searchAPI(pb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                        }
                        break;
                                    }
            }
        };
        submit.setOnClickListener(onClick);
        cancel.setOnClickListener(onClick);
        // The popup's filter layers take touches the same way as the main screen's.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        filtersClear.setOnClickListener(onClick);
        tvApply.setOnClickListener(onClick);
        filters.setOnClickListener(onClick);
        closeProductIcon1.setOnClickListener(onClick);
        backIcon.setOnClickListener(onClick);
        changeDistributorText.setOnClickListener(onClick);

        // The view is attached and shown only after every listener is set.
        this.dialog.setContentView(inflate);
        this.dialog.show();

    }

    /**
     * Every edit of the main search box with more than two characters reloads page one with that
     * text, so typing "par" reloads and "pa" does not. Emptying the box also reloads, with an
     * empty key, which brings back the full list.
     */
    public void searchProducts() {
       productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (productSearch.getText().toString().length() > 2) {
                    getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
                }

                if (productSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                    getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
       closeProductIcon.setOnClickListener(this);
    }

    /**
     * Handles the main screen's clear-search icon and filter panel buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                // Emptying the text fires the watcher, which reloads the unfiltered list.
                productSearch.setText("");
                orderLyt.setVisibility(View.VISIBLE);
                break;
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;

            // Apply reloads page one and then falls through to the cancel case, which hides both
            // filter layers.
            case R.id.filtersApply:
                getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                break;
            // Clear returns the status to all, reloads page one and hides the outer layer and the
            // marker.
            case R.id.filtersClear:
                statusFlag = "";
                allRadio.setChecked(true);
                reOrderedRadio.setChecked(false);
                shortSuppliedRadio.setChecked(false);
                getShortageProducts(loadingPb, productSearch.getText().toString(), statusFlag);
                tvFiltersLyt.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the distributor picker from a kind-3 reply. The list starts with an "All" entry whose
     * id is "", followed by each distributor in reply order, with its index as its ID. An empty
     * array shows the no-distributors text instead of a list. A parse error is logged, and the
     * picker is still shown.
     */
    public void loadDistributorsData(String output) {
        this.dialog1 = new Dialog(getActivity());
        this.dialog1.getWindow().setBackgroundDrawableResource(17170445);
        this.dialog1 = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog1.setContentView(R.layout.drop_down_list);
        TextView te = (TextView) this.dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = this.dialog1.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        TextView no_data = (TextView) this.dialog1.findViewById(R.id.noDistributors);
        te.setText("Connected Distributors");
        ListView lv = (ListView) this.dialog1.findViewById(R.id.list);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        try {
            JSONArray dataArray = new JSONObject(output).getJSONArray("priority_distributors");
            Log.e("Distributors array ", dataArray.toString());
            if (dataArray.length() == 0) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
                ArrayList<DistributorBean> listDistributorsBean = new ArrayList<DistributorBean>();
                DistributorBean distributorBean = new DistributorBean();
                distributorBean.setDistributorName("All");
                distributorBean.setDistributorCity("");
                distributorBean.setDistributorLocation("");
                distributorBean.setDistributorID("");
                listDistributorsBean.add(distributorBean);

                for (int index = 0; index < dataArray.length(); index++) {
                    JSONObject data = dataArray.getJSONObject(index);
                    distributorBean = new DistributorBean();

                    distributorBean.setDistributorName(data.getString("distributor_name"));
                    distributorBean.setDistributorCity(data.getString("dist_city"));
                    distributorBean.setDistributorLocation(data.getString("dist_location"));
                    distributorBean.setDistributorID(data.getString("distributor_id"));
                    distributorBean.setID(index);
                    listDistributorsBean.add(distributorBean);
                }

                FiltersBaseAdapter distributorsAdapter = new FiltersBaseAdapter(getActivity(), listDistributorsBean);
                lv.setAdapter(distributorsAdapter);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        } catch (Exception e) {
            Log.e("", "Exception " + e);
        }

        this.dialog1.show();
    }

    /**
     * Rows of the distributor picker. Each row shows the name only, since the city line is hidden
     * in both branches.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<DistributorBean> listDistributors = null;
        public Context fragmentActivity;
        public boolean[] checkBoxState;
        public String check;

        public FiltersBaseAdapter(Context fraActivity, ArrayList<DistributorBean> listDistributors) {
            checkBoxState = new boolean[listDistributors.size()];
            fragmentActivity = fraActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fraActivity);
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

        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.change_distributor_adapter,
                        null, true);
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.name);
                holder.tvCity = (TextView) view.findViewById(R.id.city);
                holder.checkLyt = (LinearLayout) view.findViewById(R.id.checkLyt);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DistributorBean listItemsBean = listDistributors.get(position);
            holder.tvName.setText(listItemsBean.getDistributorName());
            holder.tvCity.setText(listItemsBean.getDistributorLocation() + ", " + listItemsBean.getDistributorCity());

            if (listItemsBean.getDistributorName().equals("All")) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            }

            // A tap sets the distributor filter, puts the name on the popup's label, closes the
            // picker and searches again. Picking "All" resets the id to "", so the search leaves
            // out distributor_ids[]. This search uses the fragment's loadingPb as its spinner.
            holder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistributorBean items = listDistributors.get(position);
                    changeDistributorID = String.valueOf(items.getDistributorID());
                    changeDistributorText.setText(items.getDistributorName());
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    if (items.getDistributorName().equals("All")) {
                        changeDistributorID = "";
                    }
                    searchAPI(loadingPb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                }
            });

            return view;
        }
    }

    /**
     * Sends a product search, answered as kind 4, for the box's text. The two branches use the
     * same URL and differ only in the distributor_ids[] parameter added when one distributor is
     * chosen. Each flag is sent as "1" or "0": no_stock_flag from the saved all-stock choice, and
     * scheme_flag and first_word_exact_match from the given checkboxes.
     */
    public void searchAPI(ProgressBar loadingProgressBar, EditText searchEdittext, CheckBox scheme, CheckBox exactSearch) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 4;
            String url;
            Uri.Builder uriBuilder;
            if (changeDistributorID.equals("")) {
                url = Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID();
                uriBuilder = new Uri.Builder();
                uriBuilder.appendQueryParameter("term", searchEdittext.getText().toString())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                        .appendQueryParameter("scheme_flag", scheme.isChecked() ? "1" : "0")
                        .appendQueryParameter("first_word_exact_match", exactSearch.isChecked() ? "1" : "0");
            } else {
                url = Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID();
                uriBuilder = new Uri.Builder();
                uriBuilder.appendQueryParameter("term", searchEdittext.getText().toString())
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("distributor_ids[]", changeDistributorID)
                        .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                        .appendQueryParameter("scheme_flag", scheme.isChecked() ? "1" : "0")
                        .appendQueryParameter("first_word_exact_match", exactSearch.isChecked() ? "1" : "0");
            }
            Log.e("url", url + uriBuilder);
            new AsyncTaskService(this, getActivity(), url, uriBuilder, "", loadingProgressBar).execute();
            sentFlags.add(apiFlag);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the stored filter values onto the popup's controls, where any non-zero value counts
     * as on. The two stock radios are always set opposite to each other.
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
            inStock.setChecked(true);
        } else {
            allStock.setChecked(true);
            inStock.setChecked(false);
        }
    }
}
