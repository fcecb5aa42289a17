/*
 * Shows a searchable, paged list of distributors and opens a product screen for the one tapped.
 * initUI wires the views and sends the first request. Every edit of the search box sends a new
 * first-page request, and scrolling to the bottom of a full list sends a next-page request. Each
 * request goes through AsyncTaskService, and its answer arrives in getData. getData uses the
 * sentFlags queue to tell which kind of request answered and drops first-page answers that a newer
 * search has superseded. readJson turns JSON rows into beans added to allDistributorsList, which
 * the adapter reads directly.
 */
package lorsavik.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.CompanyWiseProducts;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;

public class ProductSearchCatalogue extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public RelativeLayout searchPartyLyt;
    public RecyclerView recyclerView;
    public ProgressBar loadingPb, loadingPbMore, partyCodePb;
    public TextView tvNoData, partSearchClose, partySearchIcon, partCodeSearchClose, partyCodeSearchIcon;

    public EditText etPartySearch;
    public DistributorsSearchRecyclerViewAdapter searchAdapterParties;

    public AppSharedPreferences mAppSharedPreferences;
    /**
     * Page number sent by getDistributorsData; initUI sets it to 1 and nothing in this class
     * changes it, so every first-page request asks for page 1.
     */
    public int pageCount;
    /**
     * Page number of the last next-page request; every text change resets it to 1 and each
     * bottom-of-list scroll raises it by one.
     */
    public int partyPageCount = 1;
    public ProgressBar searchPb;
    /**
     * Rows currently shown; the adapter holds this same list object, so rows added here appear
     * once the adapter is notified.
     */
    public ArrayList<DistributorSearchBean> allDistributorsList = new ArrayList<>();
    public int allItemsFlag;
    public String TAG = ProductSearchCatalogue.class.getSimpleName();
    /**
     * True while a next-page request is out, which stops the scroll listener from sending another;
     * getData clears it on any answer.
     */
    public boolean isPartyLoading = false;

    /**
     * apiFlag is 1 for a first page or new search (getDistributorsData) and 2 for a next page
     * (getMoreData). It is set just before each request is sent and queued in sentFlags, and
     * getData takes the kind of the request that answered from there.
     */
    public int flag, apiFlag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();

    /**
     * Inflates the layout and hands it to initUI, which also sends the first request, so that
     * request starts before the view is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.products_search_catalogue, container, false);
        initUI(rootView);
        return rootView;
    }

    /**
     * Handles the answer to the oldest unanswered request. Example: typing "a" then "b" queues [1,
     * 1]; when the "a" answer arrives, poll leaves [1], so that answer is dropped and only the "b"
     * answer fills the list. A null response only advances the queue.
     */
    public void getData(String response) {
        Log.e("response - ", "" + response);
        // Cleared before anything else so a dropped or failed answer still lets scrolling ask for
        // the next page.
        isPartyLoading = false;
        if (!sentFlags.isEmpty()) {
            // apiFlag is overwritten with the answered request's kind, because a newer send may
            // have changed it in the meantime.
            apiFlag = sentFlags.poll();
        }
        // A first page sent after this request replaces whatever this answer holds.
        if (sentFlags.contains(1)) {
            return;
        }
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (apiFlag == 1) {
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("distributors");
                        // First-page rows replace whatever the list already holds.
                        allDistributorsList.clear();
                        readJson(jsonArray, allDistributorsList);
                        if (allDistributorsList.size() >= 1) {
                            searchPartyLyt.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Each accepted first page builds a fresh one-column grid and a new
                            // adapter over the same list.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            searchAdapterParties = new DistributorsSearchRecyclerViewAdapter(getActivity(), allDistributorsList);
                            recyclerView.setAdapter(searchAdapterParties);
                            // Old listeners are removed first so repeated first pages do not stack
                            // one scroll listener per search.
                            recyclerView.clearOnScrollListeners();
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    // Next pages are requested only when the list holds at least
                                    // one page limit of rows, read from preferences as a numeric
                                    // string. Example: with a limit of 20 and 20 rows, the last
                                    // fully visible index is 19; scrolling down with no request
                                    // out then sends page 2.
                                    if (allDistributorsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allDistributorsList.size() - 1) {
                                            //bottom of list!
                                            if (dy > 0 && !isPartyLoading) {
                                                partyPageCount++;
                                                isPartyLoading = true;
                                                getMoreData(loadingPbMore, partyPageCount, etPartySearch.getText().toString());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);

                                }
                            });

                        } else {
                            // An empty first page hides the list and shows the no-data text
                            // instead.
                            tvNoData.setText("No distributors found");
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // When status is not "true", the server's message is shown and the list
                        // view is left as it was.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } else if (apiFlag == 2) {
                    // Next-page rows are appended to the same list; a status other than "true" is
                    // ignored without any message.
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("distributors");
                        readJson(jsonArray, allDistributorsList);
                        if (allDistributorsList != null && allDistributorsList.size() > 0) {
                            searchAdapterParties.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                // Any JSON error, such as a missing status key, is logged and the rest of this
                // answer is skipped.
                e.printStackTrace();
                Log.e("exception ", "" + e);
            }
        }
    }


    /**
     * Sends a first-page request for searchText and shows the given progress bar. When offline it
     * only shows a toast and queues nothing.
     */
    public void getDistributorsData(ProgressBar bar, String searchText) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 1;

            String url = Common.BASEURL + Common.DISTRIBUTOR_SEARCH_URL;
            // The endpoint URL is passed through the preferences helper, and the URL it returns is
            // the one used.
            url = mAppSharedPreferences.generateSHA1KeyForCatalog(url);

            Uri.Builder uriBuilder = new Uri.Builder()
                    .appendQueryParameter("search_key", searchText);
            // The preferences helper adds its fields to the query after search_key.
            uriBuilder = mAppSharedPreferences.appendAllDataFieldsToURL(uriBuilder, "user_id", "locate_key", "");
            uriBuilder = uriBuilder.appendQueryParameter("page", "" + pageCount);
            Log.e("url", url);
            AsyncTaskService getPartiesService = new AsyncTaskService(this, getActivity(), url, uriBuilder, "", bar);
            // The kind is queued before execute so the queue order matches the send order that
            // getData relies on.
            sentFlags.add(apiFlag);
            getPartiesService.execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the same request as getDistributorsData but with the given page number and kind 2, so
     * getData appends the rows instead of replacing them. The parameter pageCount hides the field
     * of that name; the scroll listener passes partyPageCount.
     */
    public void getMoreData(ProgressBar bar, int pageCount, String searchText) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;

            String url = Common.BASEURL + Common.DISTRIBUTOR_SEARCH_URL;

            url = mAppSharedPreferences.generateSHA1KeyForCatalog(url);
            Uri.Builder e = new Uri.Builder()
                    .appendQueryParameter("search_key", searchText);
            e = mAppSharedPreferences.appendAllDataFieldsToURL(e, "user_id", "locate_key", "");
            e = e.appendQueryParameter("page", "" + pageCount);

            Log.e("url", url);
            AsyncTaskService getPartiesService = new AsyncTaskService(this, getActivity(), url, e, "", bar);
            sentFlags.add(apiFlag);
            getPartiesService.execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
            // Offline, the loading guard is released so a later scroll can try again.
            isPartyLoading = false;
        }
    }

    /**
     * Appends one bean per JSON object to the given list. A missing key in any row throws and
     * stops the loop: rows before it stay added, the rest are lost, and the error is only printed.
     * show_dist_phone is read with optString, so it alone may be absent.
     */
    public void readJson(JSONArray array, ArrayList<DistributorSearchBean> searchBeanArrayList) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DistributorSearchBean bean = new DistributorSearchBean();
                bean.setID(jsonObject.getString("dist_zennxid"));
                bean.setDistributorID(jsonObject.getString("distributor_id"));
                bean.setDistributorFullName(jsonObject.getString("dist_fullname"));
                bean.setDistributorShortName(jsonObject.getString("dist_name"));
                bean.setOwnerName(jsonObject.getString("owner_name"));
                bean.setMobile(jsonObject.getString("dist_mobile"));
                bean.setEmail(jsonObject.getString("dist_email"));
                bean.setAddress(jsonObject.getString("address"));
                // If location is the text "null", the bean keeps "null", which the adapter hides.
                // Otherwise location and city are joined, so "Sector 4" and "Riverton" give
                // "Sector 4, Riverton".
                bean.setLocation(jsonObject.getString("location").equals("null") ? "null" : jsonObject.getString("location") + ", " + jsonObject.getString("city"));
                bean.setConnectionStatus(jsonObject.getString("connection_status"));
                bean.setConnectionStatusID(jsonObject.getString("status_id"));
                bean.setPartyCode(jsonObject.getString("party_code"));
                bean.setPartyName(jsonObject.getString("party_name"));
                bean.setNewDistFlag(jsonObject.getString("new_dist"));
                bean.setPrimaryNumber(jsonObject.getString("primary_contact"));
                bean.setOtherNumbers(jsonObject.getString("additional_phones"));
                bean.setShowDialIcon(jsonObject.optString("show_dist_phone"));
                searchBeanArrayList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each distributor to a row showing its short name and location. It reads the fragment's
     * list directly, so it must be notified after that list changes.
     */
    public class DistributorsSearchRecyclerViewAdapter extends RecyclerView.Adapter<DistributorsSearchRecyclerViewAdapter.MyViewHolder> {

        public Activity fragmentActivity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView partyName, partyLocation;
            public LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                partyName = view.findViewById(R.id.partyName);
                partyLocation = view.findViewById(R.id.partyLocation);
                lyt = view.findViewById(R.id.lyt);
            }
        }

        public ArrayList<DistributorSearchBean> originalList;
        public String productName = "";

        /**
         * Keeps the passed list object itself rather than a copy.
         */
        public DistributorsSearchRecyclerViewAdapter(Activity fragmentActivity, ArrayList<DistributorSearchBean> List) {
            this.originalList = List;
            this.fragmentActivity = fragmentActivity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_catalogue_adpater, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            DistributorSearchBean bean = originalList.get(position);
            holder.partyName.setText(TextString.toCamelCase(bean.getDistributorShortName()));
            // A location of "null" shows as blank; any other location is camel-cased.
            holder.partyLocation.setText(bean.getLocation().equals("null") ? "" : TextString.toCamelCase(bean.getLocation()));

            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is looked up again at tap time from the position bound here. Its ID
                    // and short name are then passed to CompanyWiseProducts.
                    DistributorSearchBean bean = originalList.get(position);
                    Intent intent = new Intent(getActivity(), CompanyWiseProducts.class);
                    intent.putExtra("distID", bean.getDistributorID());
                    intent.putExtra("distName", bean.getDistributorShortName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }

    /**
     * Finds the views, loads preferences, sets the first page to 1, sends an empty search with the
     * full-screen progress bar, and then attaches the listeners.
     */
    public void initUI(View v) {
        searchPartyLyt = (RelativeLayout) v.findViewById(R.id.search_party);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvNoData = (TextView) v.findViewById(R.id.tvNoData);
        loadingPb = (ProgressBar) v.findViewById(R.id.loadingPb);
        loadingPbMore = (ProgressBar) v.findViewById(R.id.loadingPbMore);
        etPartySearch = (EditText) v.findViewById(R.id.partySerach);
        partSearchClose = (TextView) v.findViewById(R.id.searchClose);
        partySearchIcon = (TextView) v.findViewById(R.id.searchIcon);
        partyCodePb = (ProgressBar) v.findViewById(R.id.partyCodePb);
        partCodeSearchClose = (TextView) v.findViewById(R.id.partyCodeCloseIcon);
        partyCodeSearchIcon = (TextView) v.findViewById(R.id.partyCodeSearchIcon);
        searchPb = (ProgressBar) v.findViewById(R.id.partyPb);
        // Preferences must be loaded before getDistributorsData, which reads them to build the
        // URL.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        allItemsFlag = 1;
        pageCount = 1;
        // The search row stays hidden until a first page with at least one row arrives.
        searchPartyLyt.setVisibility(View.GONE);
        getDistributorsData(loadingPb, "");
        partCodeSearchClose.setOnClickListener(this);
        etPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every text change, the list is cleared and page 1 is fetched for the whole
                // current text, starting again from page 1.
                isPartyLoading = false;
                partyPageCount = 1;
                if (etPartySearch.getText().toString().length() > 0) {
                    partySearchIcon.setVisibility(View.GONE);
                    partSearchClose.setVisibility(View.VISIBLE);
                } else {
                    partySearchIcon.setVisibility(View.VISIBLE);
                    partSearchClose.setVisibility(View.GONE);
                }
                allDistributorsList.clear();
                // Each keystroke sends its own request, and getData keeps only the answer to the
                // latest one.
                getDistributorsData(searchPb, etPartySearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        partSearchClose.setOnClickListener(this);
    }

    /**
     * Handles the clear buttons for the two search fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchClose:
                partSearchClose.setVisibility(View.GONE);
                partySearchIcon.setVisibility(View.VISIBLE);
                allDistributorsList.clear();
                // Setting empty text fires the text watcher, which sends a fresh empty search.
                etPartySearch.setText("");
                break;
            case R.id.partyCodeCloseIcon:
                partyCodeSearchIcon.setVisibility(View.VISIBLE);
                partCodeSearchClose.setVisibility(View.GONE);
                // The party-code clear only swaps its icons and empties the list; it sends no
                // request.
                allDistributorsList.clear();
                break;
            case R.id.filtersLyt:
                CommonUtil.hideKeyBord(v, etPartySearch);
                break;
            default:
                break;
        }
    }

    /**
     * On every resume, analytics collection is enabled, and a screen view and a VIEW_ITEM event
     * named by TAG are logged.
     */
    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (firebaseAnalytics != null) {

            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }
}
