/*
 * Shows a searchable, pageable list of distributors for the signed-in user and lets the user ask
 * to connect to one, see its phone numbers or send it a note. Page one is requested by
 * getDistributors when the screen resumes, when the name or location field changes, when the
 * drug-type filter is applied or cleared, and after a successful connect. Scrolling to the end
 * calls getDistributorsLoadMore for the next page. Both go through AsyncTaskService, which hands
 * the reply to getData, and getData chooses how to parse it from apiFlag, which each request sets
 * just before it is sent. The names list is shared by the fetch methods, getData and
 * DistributorSearchAdapter, so clearing or appending to it changes what the list shows, while
 * connect requests run separately in RequestConnect.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.retrofit.NewOrderPriorityDistributors;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.DistributorDrugsBean;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.dialogbox.FilterDialogMenu;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.EndlessRecyclerViewScrollListener;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

/**
 * Acts as its own click listener for the header and search icons, and as the NetworkGetter that
 * AsyncTaskService calls back with each search or message reply.
 */
public class DistributorSearchAll extends Fragment implements View.OnClickListener,AsyncTaskService.NetworkGetter {
    public View view;
    /**
     * Static, and assigned again in initUI each time the view is inflated, so static access sees
     * the field of the most recently built view.
     */
    public static EditText distributorSearch;
    public EditText locationSearch;
    /**
     * Backing list for DistributorSearchAdapter: page-one loads clear and refill it, load-more
     * replies append to it, and the scroll listener uses its size to decide whether to ask for
     * another page.
     */
    public ArrayList<DistributorSearchBean> names = new ArrayList<>();
    public RecyclerView listDistributors;
    public TextView noDistributors;
    public TextView searchDistributorIcon, closeDistributorIcon, searchLocationIcon, closeLocationIcon;
    public DistributorSearchAdapter searchAdapter;
    public ProgressBar loadingMorePb, loadingPb, distSearchPb, locationSearchPb;
    /**
     * Static flag set to 1 in initUI when a "from" argument is present, and set back to 0 by each
     * of the three replaceTo methods.
     */
    public static int distributorPageFlag;
    /**
     * apiFlag selects how getData parses the next reply: 1 for a first page, 2 for an appended
     * page, 3 for a send-message result. pageCount is the last page requested; it is set to 1
     * before every first-page load and raised by one for each load-more.
     */
    public int flag, apiFlag, pageCount, counter, searchCout, searhID;
    public String transFlag = "", distributorUrl;
    public Dialog dialog;
    public AppSharedPreferences mAppSharedPreferences;
    public ArrayList<DistributorSearchBean> namesLoadMore;
    public CharSequence character;
    public URL url;
    public String[] search;
    public String[] search1;
    public String TAG = DistributorSearchAll.class.getSimpleName();
    /**
     * Drug type ID string copied from the stored selected ID when the filter is submitted, and
     * sent as drug_type_ids; an empty string means no filter.
     */
    public String drugIds = "";
    /**
     * The same list object is passed to FilterDialogMenu each time the dialog is built.
     */
    public ArrayList<Integer> selectedFilters = new ArrayList<>();
    public LinearLayout filterLyt;
    public FrameLayout filterIconLyt;
    public TextView filterSelected;
    /**
     * Value of the "from" argument. It chooses where the back button and a successful connect
     * navigate, and it turns on the custom back-key handling for "PriorityDistributorsList".
     */
    public String fromPage = "";
    public View backLyt;
    public ImageView back;
    public TextView title;
    /**
     * Back-key state for the PriorityDistributorsList case: it is 1 until the first back press,
     * which pops this screen and opens the priority list, and after that a back press finishes the
     * activity.
     */
    public int backValue = 1;
    /**
     * Drug types with status "1" taken from the first reply after the stored filter data was
     * cleared; while it is null, tapping the filter icon does nothing.
     */
    public ArrayList<DistributorDrugsBean> arrayListDrugTypes;

    /**
     * When this page becomes visible after its view exists, onResume is run again so the list
     * reloads from page one and the screen view is logged; the view null check keeps it from
     * touching widgets that initUI has not looked up yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && view != null) {
            onResume();
        }
    }

    /**
     * Inflates the layout and wires everything through initUI; the resize mode makes the window
     * shrink above the keyboard instead of letting the keyboard cover the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.distributor_search, container, false);
        initUI(view);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    /**
     * Looks up all widgets, clears the stored drug filter data so the next first-page reply
     * rebuilds the filter list, and applies the "from" argument. The text watchers are attached
     * here and are not fired by this method, because it does not change the fields afterwards.
     */
    public void initUI(View view) {
        distributorSearch = view.findViewById(R.id.distributorSearch);
        locationSearch = view.findViewById(R.id.locationSearch);
        listDistributors = view.findViewById(R.id.listDistributors);
        noDistributors = view.findViewById(R.id.noDistributors);
        searchDistributorIcon = view.findViewById(R.id.searchDistributorIcon);
        closeDistributorIcon = view.findViewById(R.id.closeDistributorIcon);
        searchLocationIcon = view.findViewById(R.id.searchLocationIcon);
        closeLocationIcon = view.findViewById(R.id.closeLocationIcon);
        loadingMorePb = view.findViewById(R.id.loadingMorePb);
        loadingPb = view.findViewById(R.id.loadingPb);
        distSearchPb = view.findViewById(R.id.distSearchPb);
        locationSearchPb = view.findViewById(R.id.locationSearchPb);
        filterLyt = view.findViewById(R.id.filterLyt);
        filterIconLyt = view.findViewById(R.id.filterIconLyt);
        filterSelected = view.findViewById(R.id.filterSelected);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        mAppSharedPreferences.setDrugsFiltersData("");
        locationSearch.setCursorVisible(true);
        getActivity().getCurrentFocus();
        back = view.findViewById(R.id.back);
        title = view.findViewById(R.id.title);
        backLyt = view.findViewById(R.id.backLyt);
        // A "from" argument switches the screen to sub-page mode: a titled header with a back
        // button whose target depends on the value.
        if (getArguments() != null) {
            if (getArguments().getString("from") != null) {
                fromPage = getArguments().getString("from");
                title.setText("Distributors");
                distributorPageFlag = 1;
                backLyt.setVisibility(View.VISIBLE);
                back.setOnClickListener(this);
            }
        }
        Log.e("transflag", "transflag" + transFlag);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Only listeners are registered here and no request is sent; the first load comes from
        // onResume.
        searchData();
        searchByLocation();
        searchDistributorIcon.setOnClickListener(this);
        closeDistributorIcon.setOnClickListener(this);
        searchLocationIcon.setOnClickListener(this);
        closeLocationIcon.setOnClickListener(this);
        filterIconLyt.setOnClickListener(this);
    }

    /**
     * Each replaceTo method starts an activity and resets distributorPageFlag to 0; this one opens
     * MainActivity on the distributor tab.
     */
    public static void replaceToDistributorsPage(Context mContext) {
        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra("tab", "distributor");
        mContext.startActivity(i);
        distributorPageFlag = 0;
    }

    /**
     * Same as replaceToDistributorsPage, but passes tab "0".
     */
    public static void replaceToNewOrderPage(Context mContext) {
        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra("tab", "0");
        mContext.startActivity(i);
        distributorPageFlag = 0;
    }

    /**
     * Sets NewOrder.reorderRefresh to 1 before opening the priority distributors screen.
     */
    public static void replaceToPriorityDistributors(Context mContext) {
        Intent i = new Intent(mContext, NewOrderPriorityDistributors.class);
        NewOrder.reorderRefresh = 1;
        mContext.startActivity(i);
        distributorPageFlag = 0;
    }

    @Override
    public void onClick(View view) {
        TextView icon = null;
        switch (view.getId()) {
            case R.id.back:
                // The back target depends on the origin. "Distributors" and "New Order" reopen
                // MainActivity on their tab, "PriorityDistributorsList" pops this screen first and
                // then opens the priority list, and any other value does nothing.
                if (fromPage.equals("Distributors")) {
                    replaceToDistributorsPage(getActivity());
                } else if (fromPage.equals("New Order")) {
                    replaceToNewOrderPage(getActivity());
                } else if (fromPage.equals("PriorityDistributorsList")) {
                    getActivity().onBackPressed();
                    replaceToPriorityDistributors(getActivity());
                }
                break;
            case R.id.closeDistributorIcon:
                // Clearing the field fires its text watcher, which reloads page one without a name
                // filter.
                distributorSearch.setText("");
                searchDistributorIcon.setVisibility(View.VISIBLE);
                icon = closeDistributorIcon;
                icon.setVisibility(View.GONE);
                break;
            case R.id.closeLocationIcon:
                locationSearch.setText("");
                searchLocationIcon.setVisibility(View.VISIBLE);
                icon = closeLocationIcon;
                icon.setVisibility(View.GONE);
                break;
            case R.id.filterIconLyt:
                // The drug type list exists only after a first-page reply has been parsed, so a
                // filter tap before that is ignored.
                if (arrayListDrugTypes == null) {
                    break;
                }
                Log.e("adasaaaa", "" + arrayListDrugTypes.size());
                // The dialog gets the current drug types and the shared selectedFilters list; each
                // callback below sets pageCount back to 1 before reloading.
                FilterDialogMenu menu = new FilterDialogMenu(getActivity(), arrayListDrugTypes, selectedFilters);
                menu.setListener(new FilterDialogMenu.OnClickListener() {
                    @Override
                    public void clear() {
                        // Removes the filter: it empties drugIds and both stored values, so the
                        // next reply also rebuilds arrayListDrugTypes with nothing checked, and
                        // then it loads page one.
                        pageCount = 1;
                        drugIds = "";
                        filterSelected.setVisibility(View.GONE);
                        mAppSharedPreferences.setDrugsFiltersData("");
                        mAppSharedPreferences.setSelectedDistributorID("");
                        getDistributors(loadingPb, 1);
                    }

                    @Override
                    public void submit() {
                        // Takes the stored selected ID string as the new filter, and an empty
                        // string turns the filter off and hides the indicator. If the stored value
                        // is null, drugIds keeps its previous value, and page one is reloaded
                        // either way.
                        pageCount = 1;
                        if (mAppSharedPreferences.getSelectedDistributorID() != null) {
                            Log.e("adas", "" + mAppSharedPreferences.getSelectedDistributorID());
                            if (mAppSharedPreferences.getSelectedDistributorID().equals("")) {
                                filterSelected.setVisibility(View.GONE);
                                drugIds = "";
                            } else {
                                filterSelected.setVisibility(View.VISIBLE);
                                drugIds = mAppSharedPreferences.getSelectedDistributorID();
                            }
                        }
                        getDistributors(loadingPb, 1);
                    }

                    @Override
                    public void cancel() {
                        // Cancelling only hides the filter indicator; drugIds and the list stay as
                        // they are.
                        filterSelected.setVisibility(View.GONE);
                    }
                });
                break;
        }


    }

    /**
     * Requests one page of the search with the current name, location and drug filter, and the
     * reply arrives in getData, which rebuilds the adapter for apiFlag 1. Cursor 1 also empties
     * names first so the old results are not shown under the new search. When offline, only a
     * toast is shown and names is left unchanged.
     */
    public void getDistributors(ProgressBar pb, int cursor) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            if (cursor == 1) {
                names.clear();
            }

            // Set before the request so getData treats the reply as a first page; getData reads
            // whatever value is current when a reply arrives, so a later request of another kind
            // overwrites it.
            apiFlag = 1;
            String searchUrl = Common.BASEURL + Common.DISTRIBUTOR_SEARCH_URL;
            // addVersionCodeAndName adds the app version to the URL before the query is built.
            searchUrl = mAppSharedPreferences.addVersionCodeAndName(searchUrl);
            // Every filter is sent with every page request, so paging keeps the same search.
            // Example: name "med", an empty location, no filter and cursor 1 give search_key=med,
            // locate_key=, drug_type_ids= and page=1.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("search_key", distributorSearch.getText().toString())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("locate_key", locationSearch.getText().toString())
                    .appendQueryParameter("drug_type_ids", drugIds)
                    .appendQueryParameter("page", "" + cursor);
            Log.e("url", searchUrl + builder);

            // pb is the progress bar AsyncTaskService uses for this call: loadingPb for reloads,
            // distSearchPb or locationSearchPb while typing, and loadingMorePb for paging.
            new AsyncTaskService(DistributorSearchAll.this, getActivity(), searchUrl, builder, "", pb).execute();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same request as getDistributors, but it keeps names, and apiFlag 2 makes getData
     * append the rows instead of replacing the list.
     */
    public void getDistributorsLoadMore(ProgressBar pb, int cursor) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            apiFlag = 2;
            String searchUrl = Common.BASEURL + Common.DISTRIBUTOR_SEARCH_URL;
            searchUrl = mAppSharedPreferences.addVersionCodeAndName(searchUrl);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("search_key", distributorSearch.getText().toString())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("locate_key", locationSearch.getText().toString())
                    .appendQueryParameter("drug_type_ids", drugIds)
                    .appendQueryParameter("page", "" + cursor);
            Log.e("url", searchUrl + builder);

            new AsyncTaskService(DistributorSearchAll.this, getActivity(), searchUrl, builder, "", pb).execute();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This single callback handles every AsyncTaskService request made here, and a null reply is
     * ignored. A JSON error on a first page shows the empty message, while errors on the other
     * kinds are only logged.
     */
    @Override
    public void getData(String data) {
        Log.e("AAAAA", "lasddsjbajbf " + apiFlag);

        if (data != null) {
            try {
                if (apiFlag == 1) {
                    // Cleared again so that a reply arriving after more typing replaces what is
                    // shown instead of adding to it.
                    names.clear();
                    JSONObject objectAll = new JSONObject(data);
                    JSONArray jsonArray = objectAll.getJSONArray("distributors");

                    // The drug type list is read only when the stored copy is empty, which is the
                    // case after initUI or a filter clear; otherwise the earlier list, with its
                    // checked state, is kept. Only entries whose status is "1" become filter
                    // options, and each starts unchecked.
                    if (mAppSharedPreferences.getDrugsFiltersData() == null || mAppSharedPreferences.getDrugsFiltersData().equals("")) {
                        mAppSharedPreferences.setDrugsFiltersData(objectAll.getJSONArray("drug_types") + "");
                        JSONArray jsonArrayDrugTypes = new JSONArray(mAppSharedPreferences.getDrugsFiltersData());
                        arrayListDrugTypes = new ArrayList<>();
                        for (int i = 0; i < jsonArrayDrugTypes.length(); i++) {
                            JSONObject obj = jsonArrayDrugTypes.optJSONObject(i);
                            DistributorDrugsBean bean = new DistributorDrugsBean();
                            if (obj.getString("status").equals("1")) {
                                bean.setId(obj.getString("id"));
                                bean.setName(obj.getString("nature_of_business"));
                                bean.setSort(obj.getString("sort"));
                                bean.setChecked("0");
                                arrayListDrugTypes.add(bean);
                            }
                        }
                    }
                    // A new layout manager and adapter are created for each first page, so the
                    // list starts again at the top.
                    readJson(jsonArray, names);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                    listDistributors.setLayoutManager(mLayoutManager);
                    searchAdapter = new DistributorSearchAdapter(names);
                    listDistributors.setAdapter(searchAdapter);
                    // Pages only when the list already holds at least ten rows; with fewer rows,
                    // the first page is taken as the whole result. Example: ten rows are shown,
                    // the user reaches the end, pageCount goes from 1 to 2, and page 2 is
                    // requested.
                    EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            if (names.size() > 9) {
                                Log.e("totalItemsCount", totalItemsCount + "");
                                pageCount++;
                                getDistributorsLoadMore(loadingMorePb, pageCount);
                            }
                        }
                    };
                    // Drop the listener of an earlier search so only one pages the list
                    listDistributors.clearOnScrollListeners();
                    listDistributors.addOnScrollListener(scrollListener);
                    // The parsed row count decides whether the empty message or the list is shown.
                    if (names.size() == 0) {
                        noDistributors.setVisibility(View.VISIBLE);
                        listDistributors.setVisibility(View.GONE);
                    } else {
                        noDistributors.setVisibility(View.GONE);
                        listDistributors.setVisibility(View.VISIBLE);
                    }

                } else if (apiFlag == 2) {
                    // Rows go into a fresh list first and are then appended to names, so a
                    // load-more reply never clears rows already shown; the adapter is notified
                    // once for the whole batch.
                    JSONObject objectAll = new JSONObject(data);
                    JSONArray jsonArray = objectAll.getJSONArray("distributors");
                    namesLoadMore = new ArrayList<>();
                    readJson(jsonArray, namesLoadMore);
                    names.addAll(namesLoadMore);
                    searchAdapter.notifyDataSetChanged();
                } else if (apiFlag == 3) {
                    // Reply to a message sent from popupSendMessage: the dialog is closed and the
                    // server's message is shown, whatever the status.
                    JSONObject obj = new JSONObject(data);
                    if (dialog != null)
                        dialog.dismiss();

                    if (obj.getString("status").equals("true")) {
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e("", "exception " + e);
                if (apiFlag == 1) {
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                    noDistributors.setVisibility(View.VISIBLE);
                    listDistributors.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns each entry of the distributors array into a DistributorSearchBean and adds it to
     * listNames. getString throws on a missing key and the catch is outside the loop, so parsing
     * stops at the first incomplete entry and keeps the rows before it.
     */
    public void readJson(JSONArray jsonArray, ArrayList<DistributorSearchBean> listNames) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                DistributorSearchBean bean = new DistributorSearchBean();
                bean.setID(obj.getString("dist_zennxid"));
                bean.setDistributorID(obj.getString("distributor_id"));
                bean.setDistributorFullName(obj.getString("dist_fullname"));
                bean.setDistributorShortName(obj.getString("dist_name"));
                bean.setOwnerName(obj.getString("owner_name"));
                bean.setMobile(obj.getString("dist_mobile"));
                bean.setEmail(obj.getString("dist_email"));
                bean.setAddress(obj.getString("address"));
                // Location and city are joined with a comma; for example, "A" and "B" give "A, B".
                bean.setLocation(obj.getString("location") + ", " + obj.getString("city"));
                bean.setConnectionStatus(obj.getString("connection_status"));
                bean.setConnectionStatusID(obj.getString("status_id"));
                bean.setPartyCode(obj.getString("party_code"));
                bean.setPartyName(obj.getString("party_name"));
                bean.setNewDistFlag(obj.getString("new_dist"));
                bean.setPrimaryNumber(obj.getString("primary_contact"));
                bean.setOtherNumbers(obj.getString("additional_phones"));
                // optString gives an empty string when the key is missing, which later keeps the
                // dial icon hidden.
                bean.setShowDialIcon(obj.optString("show_dist_phone"));
                listNames.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each change to the name field, including clearing it, swaps the search and close icons and,
     * when online, sends a new page-one request, one request per keystroke.
     */
    public void searchData() {
        distributorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (distributorSearch.getText().toString().length() > 0) {
                    searchDistributorIcon.setVisibility(View.GONE);
                    closeDistributorIcon.setVisibility(View.VISIBLE);
                } else {
                    searchDistributorIcon.setVisibility(View.VISIBLE);
                    closeDistributorIcon.setVisibility(View.GONE);
                }

                // names is emptied before the request so the old results are not shown beside the
                // new ones.
                names.clear();

                pageCount = 1;
                getDistributors(distSearchPb, 1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Follows the same pattern as searchData for the location field, using the location progress
     * bar.
     */
    public void searchByLocation() {
        locationSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (locationSearch.getText().toString().length() > 0) {
                    searchLocationIcon.setVisibility(View.GONE);
                    closeLocationIcon.setVisibility(View.VISIBLE);
                } else {
                    searchLocationIcon.setVisibility(View.VISIBLE);
                    closeLocationIcon.setVisibility(View.GONE);
                }
                names.clear();

                pageCount = 1;
                getDistributors(locationSearchPb, 1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Logs the screen view, then reloads page one when the user-visible hint is true, hiding both
     * the list and the empty message until the reply arrives. For the PriorityDistributorsList
     * origin it also takes over the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseInstance = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseInstance != null) {
            mFirebaseInstance.setAnalyticsCollectionEnabled(true);
            mFirebaseInstance.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseInstance.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        if (getUserVisibleHint()) {
            noDistributors.setVisibility(View.GONE);
            listDistributors.setVisibility(View.GONE);
            pageCount = 1;
            getDistributors(loadingPb, 1);
        }

        if (fromPage.equals("PriorityDistributorsList")) {
            // The root view must be focusable and focused to receive key events, so that the key
            // listener below can catch back presses.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-up is handled, so one press acts once, and returning true consumes
                    // the event so the activity does not also handle it.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (backValue == 1) {
                            backValue = 0;
                            getActivity().onBackPressed();
                            replaceToPriorityDistributors(getActivity());
                        } else {
                            getActivity().finish();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Binds rows of the shared names list; it keeps the list reference passed in, so changes made
     * in getData show after notifyDataSetChanged.
     */
    public class DistributorSearchAdapter extends RecyclerView.Adapter<DistributorSearchAdapter.MyViewHolder> {

        public List<DistributorSearchBean> originalList;
        public LayoutInflater inflater;
        public Context fragmentActivity;
        public int placeSearchAdapter;
        public EditText productAutoComplete;

        /**
         * Keeps each row's layout-defined backgrounds and text colours so that a recycled row can
         * be put back to them after it has shown a styled badge.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView distributor, id, location, newDist, request;
            public ImageView dial, message;
            public Drawable newDistBg, requestBg;
            public ColorStateList requestColors;

            public MyViewHolder(View view) {
                super(view);
                distributor = view.findViewById(R.id.distributorName);
                id = view.findViewById(R.id.distributorID);
                location = view.findViewById(R.id.location);
                newDist = view.findViewById(R.id.newDist);
                request = view.findViewById(R.id.request);
                dial = view.findViewById(R.id.dial);
                message = view.findViewById(R.id.message);
                newDistBg = newDist.getBackground();
                requestBg = request.getBackground();
                requestColors = request.getTextColors();
            }
        }


        public DistributorSearchAdapter(List<DistributorSearchBean> listValue) {
            this.originalList = listValue;
        }

        @Override
        public DistributorSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.distributor_search_adapter, parent, false);
            return new DistributorSearchAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
            // position is captured by the click listeners below, so each listener reads the row
            // that was at that position when the view was bound.
            final DistributorSearchBean bean = originalList.get(position);
            myViewHolder.distributor.setText(originalList.get(position).getDistributorFullName());
            myViewHolder.id.setText(originalList.get(position).getID());
            final String locationn = originalList.get(position).getLocation();
            myViewHolder.location.setText(locationn);

            // New distributors get a " - New" tag on the saved background. Other rows clear both
            // the text and the background, since the view may be recycled from a new one.
            if (originalList.get(position).getNewDistFlag().equals("1")) {
                myViewHolder.newDist.setText(" - New");
                myViewHolder.newDist.setBackground(myViewHolder.newDistBg);
            } else {
                myViewHolder.newDist.setText("");
                myViewHolder.newDist.setBackground(null);
            }

            // The message icon is hidden for every row.
            myViewHolder.message.setVisibility(View.GONE);

            // The status ID picks the badge style: "0" orange, "1" green, "2" or "3" blue, "4" no
            // background with primary-colour text, any other value orange_1, and the text "null" a
            // bordered badge. An empty ID restores the badge's layout style.
            if (!originalList.get(position).getConnectionStatusID().equals("")) {
                if (!originalList.get(position).getConnectionStatusID().equals("null")) {
                    if (originalList.get(position).getConnectionStatusID().equals("0")) {
                        myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                        myViewHolder.request.setBackgroundResource(R.drawable.status_bg_orange);
                        myViewHolder.request.setTextColor(getResources().getColor(R.color.white));
                    } else if (originalList.get(position).getConnectionStatusID().equals("1")) {
                        myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                        myViewHolder.request.setBackgroundResource(R.drawable.status_bg_green_1);
                        myViewHolder.request.setTextColor(getResources().getColor(R.color.white));
                    } else if (originalList.get(position).getConnectionStatusID().equals("2") || originalList.get(position).getConnectionStatusID().equals("3")) {
                        myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                        myViewHolder.request.setBackgroundResource(R.drawable.status_bg_blue1);
                        myViewHolder.request.setTextColor(getResources().getColor(R.color.white));
                    } else if (originalList.get(position).getConnectionStatusID().equals("4")) {
                        myViewHolder.request.setBackgroundResource(0);
                        myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                        myViewHolder.request.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                        myViewHolder.request.setBackgroundResource(R.drawable.status_bg_orange_1);
                        myViewHolder.request.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                    myViewHolder.request.setBackgroundResource(R.drawable.status_bg_border);
                    myViewHolder.request.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                myViewHolder.request.setText(originalList.get(position).getConnectionStatus());
                myViewHolder.request.setBackground(myViewHolder.requestBg);
                myViewHolder.request.setTextColor(myViewHolder.requestColors);
            }

            // Tapping the status badge does nothing when its text is empty and only logs for
            // status "1" or "0". For any other status, the user must be online and hold the
            // connect permission before the party code dialog opens.
            myViewHolder.request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!originalList.get(position).getConnectionStatus().equals("")) {
                        if (originalList.get(position).getConnectionStatusID().equals("1")) { // Connected
                            Log.e("connected ", "clicked");
                        } else if (originalList.get(position).getConnectionStatusID().equals("0")) { // Requested
                            Log.e("Request sent", "clicked");
                        } else {
                            if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.retailerConnectToDistributor))) {
                                    popUpPartyAdd(originalList.get(position).getDistributorID(), myViewHolder.request, position, originalList.get(position).getPartyCode(), originalList.get(position).getPartyName(), originalList.get(position).getConnectionStatusID());
                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getActivity(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            });

            // The dial icon is shown only when show_dist_phone is "1" and at least one of the
            // primary, additional or mobile numbers is neither empty nor the text "null".
            if (((!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals(""))
                    || (!bean.getOtherNumbers().equals("null") && !bean.getOtherNumbers().equals(""))
                    || (!bean.getMobile().equals("null") && !bean.getMobile().equals(""))) && bean.getShowDialIcon().equals("1")) {
                myViewHolder.dial.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.dial.setVisibility(View.GONE);
            }

            // Opens the contacts dialog for the distributor at the bound position.
            myViewHolder.dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributorSearchBean bean = originalList.get(position);
                    loadContacts(bean);
                }


            });
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }

    }

    /**
     * Asks for or confirms the party code before a connect request. When the status ID is "2" or
     * no code is stored, an input field is shown and OK stays disabled until the field has
     * non-space text. Otherwise the stored code is shown, in red on its own when the party name is
     * "null", or in green with the name on a second line when both are known.
     */
    public void popUpPartyAdd(final String distributorId, final TextView request, final int position, final String partyCode, final String partyName, String connectionId) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        // The status bar colour is set only from API 21, where Window.setStatusBarColor exists.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View convertView = (View) inflater.inflate(R.layout.popup_add_party_code, null);
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        TextView cancel = convertView.findViewById(R.id.cancel);
        final TextView ok = convertView.findViewById(R.id.yes);
        final EditText etParty = convertView.findViewById(R.id.partyCode);
        final TextView partyCodeText = convertView.findViewById(R.id.partyCodeText);
        final TextView noteText = convertView.findViewById(R.id.note);
        ImageView cancel1 = convertView.findViewById(R.id.cancel1);
        Wrapper.removeStartingSpaceOfEt(etParty);

        if (connectionId.equals("2") || partyCode.equals("null") || partyCode.equals("")) {
            etParty.setVisibility(View.VISIBLE);
            partyCodeText.setVisibility(View.GONE);
            noteText.setVisibility(View.VISIBLE);
            ok.setEnabled(false);
            ok.setAlpha((float) 0.5);
        } else {
            if (!partyCode.equals("null") && partyName.equals("null")) {
                partyCodeText.setVisibility(View.VISIBLE);
                etParty.setVisibility(View.GONE);
                partyCodeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                partyCodeText.setText(partyCode);
                noteText.setVisibility(View.GONE);
            } else if (!partyCode.equals("null") && !partyName.equals("null")) {
                partyCodeText.setVisibility(View.VISIBLE);
                etParty.setVisibility(View.GONE);
                partyCodeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.status_green));
                partyCodeText.setText(partyCode + "\n" + partyName);
                noteText.setVisibility(View.GONE);
            }

        }


            etParty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The trimmed length decides, so spaces alone keep OK disabled.
                    if (etParty.getText().toString().trim().length() > 0) {
                        ok.setEnabled(true);
                        ok.setAlpha((float) 1.0);
                    } else {
                        ok.setEnabled(false);
                        ok.setAlpha((float) 0.5);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // OK sends the trimmed typed code when the field is shown and the stored code when it
            // is hidden. Cancel also sends a request: the stored code when the field is hidden, or
            // an empty code when it is shown. The close icon sends nothing; each of these three
            // then dismisses the dialog, while any other view returns without closing it.
            View.OnClickListener view = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.yes:
                            if (etParty.getVisibility() == View.VISIBLE) {
                                new RequestConnect(etParty.getVisibility() == View.GONE ? partyCode : etParty.getText().toString().trim(), distributorId, request, position).execute();
                            } else {
                                new RequestConnect(etParty.getVisibility() == View.GONE ? partyCode : etParty.getText().toString().trim(), distributorId, request, position).execute();
                            }

                            break;

                        case R.id.cancel:
                            if (etParty.getVisibility() == View.VISIBLE) {
                                new RequestConnect(etParty.getVisibility() == View.GONE ? partyCode : "", distributorId, request, position).execute();
                            } else {
                                new RequestConnect(etParty.getVisibility() == View.GONE ? partyCode : "", distributorId, request, position).execute();
                            }
                            break;
                        case R.id.cancel1:
                            break;
                        default:
                            return;
                    }
                    dialog.dismiss();
                }
            };
            ok.setOnClickListener(view);
            cancel.setOnClickListener(view);
            cancel1.setOnClickListener(view);

            dialog.setContentView(convertView);
            dialog.show();
        }

        /**
         * Posts the connect request off the main thread while a progress dialog is shown, then
         * handles the reply on the main thread.
         */
        public class RequestConnect extends AsyncTask<String, String, String> {
            public ProgressDialog progressDialog;
            public String partyCode;
            public String distributorID;
            public TextView request;
            public int position;

            public RequestConnect(String partyCode, String distributorID, TextView request, int position) {
                this.partyCode = partyCode;
                this.distributorID = distributorID;
                this.request = request;
                this.position = position;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait), true);
                progressDialog.setCancelable(true);
            }

            @Override
            public String doInBackground(String... params) {

                // The party code, retailer ID, distributor ID and user ID are sent as form
                // parameters to the PLACE_ORDER_DISCONNECT path.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dist_customer_code", partyCode)
                        .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                        .appendQueryParameter("distributor_id", distributorID)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

                return UrlPostConnect.postRequestDisconnect(new StringBuilder().append(Common.BASEURL).append(Common.PLACE_ORDER_DISCONNECT), getActivity(), builder);

            }


            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();

                // Replies that parseResponse rejects are dropped. An OK status shows the message,
                // reloads page one, and navigates by fromPage the same way the back button does.
                if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                    Log.e("connect res", "" + result);

                    try {
                        JSONObject obj = new JSONObject(result);

                        if (obj.getString("status").equals("true")) {
                            String message = obj.getString("message");
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            names.clear();

                            pageCount = 1;
                            getDistributors(loadingPb, 1);
                            if (fromPage.equals("Distributors")) {
                                replaceToDistributorsPage(getActivity());
                            } else if (fromPage.equals("New Order")) {
                                replaceToNewOrderPage(getActivity());
                            } else if (fromPage.equals("PriorityDistributorsList")) {
                                getActivity().onBackPressed();
                                replaceToPriorityDistributors(getActivity());
                            }
                        } else {
                            // A failed reply with a user_status key forces a logout. Any other
                            // failure shows the message and clears the location field, whose
                            // watcher then reloads page one.
                            if (obj.has("user_status")) {
                                ForceLogout forceLogout = new ForceLogout();
                                forceLogout.forceLogout(getActivity());
                            } else {
                                String message = obj.getString("message");
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                locationSearch.setText("");
                                locationSearch.setText("");
                            }
                        }

                    } catch (Exception e) {
                        Log.e("", "exception" + e);
                    }
                }
            }
        }

        /**
         * Builds the phone list for the contacts dialog. Primary and additional numbers are used
         * when either is set, with the additional ones split on commas without trimming, and the
         * mobile number is used only if neither is set. Example: primary "111" and additional
         * "222,333" give three rows in that order.
         */
        public void loadContacts(DistributorSearchBean bean) {
            // The dialog is kept in the shared dialog field, replacing any earlier reference held
            // there.
            dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dist_contacts_popup);
            dialog.setCancelable(false);
            TextView alertTitle = dialog.findViewById(R.id.alertTitle);
            final TextView noData = dialog.findViewById(R.id.empty);
            final ImageView closePopup = dialog.findViewById(R.id.closePopup);
            dialog.setCancelable(false);
            alertTitle.setText(bean.getDistributorFullName());
            closePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.closePopup) {
                        dialog.cancel();
                    }
                }
            });
            ListView contactList = dialog.findViewById(R.id.list);
            try {
                noData.setVisibility(View.GONE);
                ArrayList<DistContactsBean> list = new ArrayList<>();
                if ((!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals(""))
                        || (!bean.getOtherNumbers().equals("null") && !bean.getOtherNumbers().equals(""))) {
                    if (!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals("")) {
                        DistContactsBean bean1 = new DistContactsBean();
                        bean1.setMobile(bean.getPrimaryNumber());
                        list.add(bean1);
                    }
                    if (!bean.getOtherNumbers().equals("null") && !bean.getOtherNumbers().equals("")) {
                        List<String> items = Arrays.asList(bean.getOtherNumbers().split(","));
                        for (int i = 0; i < items.size(); i++) {
                            System.out.println("" + items.get(i));
                            DistContactsBean bean1 = new DistContactsBean();
                            bean1.setMobile(items.get(i));
                            list.add(bean1);
                        }
                    }
                } else {
                    DistContactsBean bean1 = new DistContactsBean();
                    bean1.setMobile(bean.getMobile());
                    list.add(bean1);
                }
                if (list.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }

                contactList.setAdapter(new DistContactsAdapter(getActivity(), list));
                contactList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


            } catch (Exception e) {
                Log.e("", "Exception " + e);
            }
            dialog.show();
        }

        /**
         * List adapter for the contact numbers; tapping a row opens the phone dialer with its
         * number.
         */
        public class DistContactsAdapter extends BaseAdapter {
            public Context fragmentActivity;
            public List<DistContactsBean> listDistributors = null;
            public boolean[] checkBoxState;
            public LayoutInflater inflater;

            public DistContactsAdapter(Context context, ArrayList<DistContactsBean> productItems) {
                checkBoxState = new boolean[productItems.size()];
                this.fragmentActivity = context;
                this.listDistributors = productItems;
                inflater = LayoutInflater.from(context);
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses the holder stored in the view's tag when a row is recycled, so widgets
                // are looked up only once per inflated row.
                ViewHolder holder = null;
                final DistContactsBean item;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);
                    holder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                    holder.number = (TextView) convertView.findViewById(R.id.number);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                item = (DistContactsBean) listDistributors.get(position);
                holder.number.setText(item.getMobile());
                holder.lyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only fills in the dialer; the user still places the call.
                        DistContactsBean item = (DistContactsBean) listDistributors.get(position);

                        Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.getMobile(), null));
                        startActivity(dialerIntent);
                    }
                });
                return convertView;
            }

            public class ViewHolder {
                public RelativeLayout lyt;
                public TextView number;
            }
        }

        /**
         * Collects a title and a message for a distributor. Send sets apiFlag 3 and posts the user
         * ID, trimmed title, trimmed message and distributor ID to the notification path with the
         * distributor ID appended, and getData then closes the dialog and shows the server's
         * message. The dialog is not cancelable, and cancel only closes it.
         */
        public void popupSendMessage(String distributorName, String distributorImage, final String
                distributorId) {
            dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View convertView = (View) inflater.inflate(R.layout.popup_send_message, null);
            dialog.setCancelable(false);
            TextView title = convertView.findViewById(R.id.title);
            TextView cancel = convertView.findViewById(R.id.cancel);
            final EditText title1 = convertView.findViewById(R.id.title1);
            final EditText message = convertView.findViewById(R.id.message);
            final ProgressBar loadingPb = convertView.findViewById(R.id.loadingPb);
            title.setText(distributorName);

            TextView send = convertView.findViewById(R.id.send);
            View.OnClickListener view = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.send:
                            if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                apiFlag = 3;
                                // The distributor ID is appended directly to the notification path
                                // and is also sent as dist_id.
                                String notifyUrl = Common.BASEURL + Common.sendNotification + distributorId;
                                Uri.Builder builde = new Uri.Builder()
                                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("title", title1.getText().toString().trim())
                                        .appendQueryParameter("message", message.getText().toString().trim())
                                        .appendQueryParameter("dist_id", distributorId);
                                Log.e("url ", notifyUrl);
                                new AsyncTaskService(DistributorSearchAll.this, getActivity(), notifyUrl, builde, "", loadingPb).execute();

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case R.id.cancel:
                            dialog.dismiss();
                            break;

                    }

                }
            };
            send.setOnClickListener(view);
            cancel.setOnClickListener(view);

            dialog.setContentView(convertView);
            dialog.show();
        }

    }
