/*
 * Shows a paged, searchable list of parties with outstanding amounts and lets the user open a
 * party's pending invoices. Requests go out through AsyncTaskService with this fragment as the
 * NetworkGetter, and getData handles each reply according to apiFlag: 1 replaces the list after a
 * fresh search or filter change, 2 appends the next page during scrolling. Search text edits,
 * radio filter changes and the scroll listener all lead to getDistributorsData or getMoreData,
 * which build the same outstanding URL and differ only in page number and in whether they reset
 * the list. The adapter holds the same list instance as allDistributorsList, so clearing or
 * appending to it changes what the RecyclerView shows once the adapter is notified.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.OutstandingInvoicesActivity;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;

public class Outstanding extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public FrameLayout filterIconLyt;
    public RadioGroup radioGroup;
    public RadioButton allItems, duesOnly;
    public ProgressBar loadingPb, loadingPbMore, searchPb;
    public RelativeLayout searchPartyLyt, tvFiltersLyt, tvFiltersLyt1;
    public RecyclerView recyclerView;
    public TextView tvNoData, filterSelected, filtersClear, filtersApply;
    /**
     * Backing list shared by reference with the adapter; it is only cleared and appended to, never
     * reassigned, which keeps the adapter's view of it current.
     */
    public ArrayList<DistributorSearchBean> allDistributorsList = new ArrayList<>();
    public DistributorsSearchRecyclerViewAdapter searchAdapterParties;
    public AppSharedPreferences mAppSharedPreferences;
    public EditText etPartySearch;
    public String TAG = Outstanding.class.getSimpleName();
    public TextView partySearchIcon, partyCodeSearchIcon, partCodeSearchClose, partSearchClose;
    public ProgressBar partyCodePb;
    /**
     * Blocks a second page request while one is in flight; it is set by the scroll listener and
     * cleared in getMoreData's onPostExecute, when offline, and on every search edit.
     */
    public boolean isPartyLoading = false;
    /**
     * apiFlag records which kind of request was sent last and so decides how getData treats the
     * next reply. allItemsFlag is sent as filter_id: 0 when the allItems button is checked, 1
     * otherwise and at start.
     */
    public int partyPageCount = 1, pageCount, apiFlag, allItemsFlag, flag;

    /**
     * Parses the reply as JSON with a "status" string and a "data" array. A status other than
     * "true" is shown as a toast on a fresh load and ignored on a page load. Any parse error, for
     * example a row missing os_amount (read with getString, so required), is caught and logged
     * with no further UI update for that reply.
     */
    @Override
    public void getData(String response) {
        Log.e("response - ", "" + response);
        // A null response produces no message and no UI change.
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response);
                if (apiFlag == 1) {
                    if (jobj.getString("status").equals("true")) {
                        JSONArray jsonArray = jobj.getJSONArray("data");
                        allDistributorsList.clear();
                        if (allDistributorsList.size() == 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                DistributorSearchBean bean = new DistributorSearchBean();
                                bean.setDistributorShortName(json.optString("name"));
                                // Joins location, area and city with ", ", skipping parts that are
                                // the text "null" (what optString returns for a JSON null) or
                                // empty. Example: location null, area "Sector 4", city "Delhi"
                                // gives "Sector 4, Delhi".
                                String loc = "";
                                if(!json.optString("location").equals("null")){
                                    loc = json.optString("location");
                                }
                                if(!json.optString("area").equals("null") && !json.optString("area").isEmpty()){
                                    loc += (loc.isEmpty() ? "" : ", ")+json.optString("area");
                                }
                                if(!json.optString("city").equals("null") && !json.optString("city").isEmpty()){
                                    loc += (loc.isEmpty() ? "" : ", ")+json.optString("city");
                                }
                                bean.setLocation(loc);
                                bean.setOSAmount(json.getString("os_amount"));
                                bean.setDistributorID(json.optString("distributor_id"));
                                bean.setPendingInvoiceCount(json.optString("pending_inv_count"));
                                allDistributorsList.add(bean);
                            }
                        }
                        // Layout manager, adapter and scroll listener are rebuilt on every fresh
                        // load; clearing existing scroll listeners first keeps a single pager
                        // attached.
                        if (allDistributorsList.size() >= 1) {
                            searchPartyLyt.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // GridLayoutManager with one span extends LinearLayoutManager, which
                            // is why the cast in onScrolled succeeds.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            searchAdapterParties = new DistributorsSearchRecyclerViewAdapter(getActivity(), allDistributorsList);
                            recyclerView.setAdapter(searchAdapterParties);
                            recyclerView.clearOnScrollListeners();
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    // Paging is only tried when the list holds at least a full
                                    // page, as read from preferences; a shorter list means the
                                    // server has no more rows. With a limit of 20 and 20 rows,
                                    // fully showing index 19 while scrolling down asks for page 2.
                                    if (allDistributorsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allDistributorsList.size() - 1) {
                                            // Only downward scrolling counts, and isPartyLoading
                                            // stops repeated callbacks from requesting the same
                                            // next page while the last row stays visible.
                                            if (dy > 0 && !isPartyLoading) {
                                                partyPageCount++;
                                                isPartyLoading = true;
                                                getMoreData(loadingPbMore, partyPageCount, etPartySearch.getText().toString());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }
                            });
                        } else {
                            // An empty data array shows the message and hides the list; the search
                            // bar's visibility is left as it was.
                            tvNoData.setText("No parties found");
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 2) {
                    if (jobj.getString("status").equals("true")) {
                        JSONArray jsonArray = jobj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            DistributorSearchBean bean = new DistributorSearchBean();
                            bean.setDistributorShortName(json.optString("name"));
                            bean.setLocation(json.optString("location"));
                            bean.setOSAmount(json.getString("os_amount"));
                            bean.setDistributorID(json.optString("distributor_id"));
                            bean.setPendingInvoiceCount(json.optString("pending_inv_count"));
                            allDistributorsList.add(bean);
                        }
                        if (allDistributorsList != null && allDistributorsList.size() > 0) {
                            searchAdapterParties.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ", e + "");
            }
        }
    }

    /**
     * Starts a fresh search from page 1: resets the page counter, empties the list and notifies
     * the adapter at once so old rows vanish before the reply arrives. When offline it only shows
     * a toast and leaves flags and list untouched.
     */
    public void getDistributorsData(ProgressBar pb, String searchParam) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 1;
            partyPageCount = 1;
            allDistributorsList.clear();
            if(searchAdapterParties != null) {
                searchAdapterParties.notifyDataSetChanged();
            }
            // Search text goes through Uri.encode so characters like spaces or "&" stay inside the
            // search_key value; "A&B" is sent as "A%26B".
            String url = Common.BASEURL +"retailer/"+mAppSharedPreferences.getRetailerID()+ Common.outstandingUrl+"?user_id=" + mAppSharedPreferences.getUserID() +
                    "&search_key=" +Uri.encode(searchParam)+
                    "&filter_id=" +allItemsFlag+
                    "&page=1";
            Log.e("url", url);
            new AsyncTaskService(this, getActivity(), url, null, "", pb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one further page with the current filter and search text, without clearing the
     * list, so getData appends the rows.
     */
    public void getMoreData(ProgressBar pb, int page, String searchParam) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;
            String url = Common.BASEURL +"retailer/"+mAppSharedPreferences.getRetailerID()+ Common.outstandingUrl+"?user_id=" + mAppSharedPreferences.getUserID() +
                    "&search_key=" +Uri.encode(searchParam)+
                    "&filter_id=" +allItemsFlag+
                    "&page=" +page;
            Log.e("url", url);
            new AsyncTaskService(this, getActivity(), url, null, "", pb) {
                @Override
                public void onPostExecute(String result) {
                    // The next page may be asked for once this one has ended, loaded or failed.
                    isPartyLoading = false;
                    super.onPostExecute(result);
                }
            }.execute();
        } else {
            // Cleared here too, so a later scroll can try again once the device is back online.
            isPartyLoading = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds views, sets defaults, issues the first load and wires listeners; it needs the inflated
     * layout and is called from onCreateView.
     */
    public void initUI(View view) {
        searchPartyLyt = (RelativeLayout) view.findViewById(R.id.search_party);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
        loadingPbMore = (ProgressBar) view.findViewById(R.id.loadingPbMore);
        etPartySearch = view.findViewById(R.id.partySerach);
        partSearchClose = (TextView) view.findViewById(R.id.searchClose);
        partySearchIcon = (TextView) view.findViewById(R.id.searchIcon);
        partyCodePb = (ProgressBar) view.findViewById(R.id.partyCodePb);
        partCodeSearchClose = (TextView) view.findViewById(R.id.partyCodeCloseIcon);
        partyCodeSearchIcon = (TextView) view.findViewById(R.id.partyCodeSearchIcon);
        searchPb = (ProgressBar) view.findViewById(R.id.partyPb);
        tvFiltersLyt = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt1);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        allItems = (RadioButton) view.findViewById(R.id.allItems);
        duesOnly = (RadioButton) view.findViewById(R.id.duesOnly);
        filterSelected = (TextView) view.findViewById(R.id.filterSelected);
        filtersClear = (TextView) view.findViewById(R.id.filtersClear);
        filtersApply = (TextView) view.findViewById(R.id.filtersClear);
        filterIconLyt = (FrameLayout)view.findViewById(R.id.filterIconLyt);
        // Starting filter_id is 1, the value used whenever allItems is unchecked.
        allItemsFlag = 1;
        //INITIALIZE...
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        pageCount = 1;

        // Hidden until a fresh load returns at least one row, at which point getData shows it.
        searchPartyLyt.setVisibility(View.GONE);

        getDistributorsData(loadingPb, "");
        partCodeSearchClose.setOnClickListener(this);

        // Every change to the search text starts a fresh page-1 load with the whole current text,
        // and toggles between the search icon and the clear icon.
        etPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isPartyLoading = false;
                if (etPartySearch.length() > 0) {
                    partySearchIcon.setVisibility(View.GONE);
                    partSearchClose.setVisibility(View.VISIBLE);
                } else {
                    partySearchIcon.setVisibility(View.VISIBLE);
                    partSearchClose.setVisibility(View.GONE);
                }
                allDistributorsList.clear();
                getDistributorsData(searchPb,etPartySearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        partSearchClose.setOnClickListener(this);

        // Touching the filter overlay closes it and returns the keyboard to the search box;
        // returning false lets the touch continue to other handlers.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvFiltersLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(getActivity(),etPartySearch);
                return false;
            }
        });

        // Any change of checked button, including the programmatic one in the filtersClear click,
        // reloads from page 1 with the new filter_id and current search text, then closes both
        // filter layers. The filterSelected badge is shown only while allItems is checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (allItems.isChecked()) {
                    allItemsFlag = 0;
                } else {
                    allItemsFlag = 1;
                }

                pageCount = 1;
                allDistributorsList.clear();
                getDistributorsData(searchPb, etPartySearch.getText().toString());

                if (allItems.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else {
                    filterSelected.setVisibility(View.GONE);
                }

                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
            }
        });

        filterIconLyt.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's ID for the filter icon, filter actions and the two search
     * close icons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filterIconLyt:
                // Hides the keyboard before showing both filter layers so they are not covered.
                CommonUtil.hideKeyBord(view,etPartySearch);
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;

            case R.id.filtersClear:
                tvFiltersLyt.setVisibility(View.GONE);
                // Checking duesOnly fires the radio group listener when the selection actually
                // changes, which sets filter_id to 1 and reloads the list.
                duesOnly.setChecked(true);
                filterSelected.setVisibility(View.GONE);
                break;

            case R.id.filtersApply:
                tvFiltersLyt.setVisibility(View.GONE);
                break;

            case R.id.searchClose:
                partSearchClose.setVisibility(View.GONE);
                partySearchIcon.setVisibility(View.VISIBLE);
                allDistributorsList.clear();
                // Clearing the text fires the TextWatcher, which reloads the list with an empty
                // search key.
                etPartySearch.setText("");
                break;

            // Empties the list and refreshes the adapter without sending a new request.
            case R.id.partyCodeCloseIcon:
                partyCodeSearchIcon.setVisibility(View.VISIBLE);
                partCodeSearchClose.setVisibility(View.GONE);
                allDistributorsList.clear();
                if(searchAdapterParties != null) {
                    searchAdapterParties.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Inflates the layout and runs initUI, so the first network request starts as soon as the view
     * is created.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outstanding_detail, container, false);
        initUI(view);
        return view;
    }

    /**
     * Logs a screen view and a VIEW_ITEM event tagged with this class's name each time the
     * fragment resumes.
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
     * Binds each DistributorSearchBean to a row and opens the invoice screen for the tapped party.
     */
    public class DistributorsSearchRecyclerViewAdapter extends RecyclerView.Adapter<DistributorsSearchRecyclerViewAdapter.MyViewHolder> {
        public ArrayList<DistributorSearchBean> originalList;
        public String productName = "";
        public Activity fragmentActivity;

        public DistributorsSearchRecyclerViewAdapter(Activity activity, ArrayList<DistributorSearchBean> originalList) {
            this.originalList = originalList;
            this.fragmentActivity = activity;
        }

        @Override
        public int getItemCount() {
            return this.originalList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final DistributorSearchBean bean = originalList.get(position);
            holder.partyName.setText(TextString.toCamelCase(bean.getDistributorShortName()));
            // A location stored as the text "null" is shown blank; other values are camel-cased.
            holder.partyLocation.setText(bean.getLocation().equals("null") ? "" : TextString.toCamelCase(bean.getLocation()));

            // The text "null" shows "NA"; zero written with up to four decimals, or an empty
            // string, shows nothing; anything else is formatted by
            // getIndianCurrencyWithoutDecimal. Example: "0.00" is blank, while "1500" is
            // formatted.
            if(bean.getOSAmount().equals("null") || bean.getOSAmount().equals(null)){
                holder.tvTotal.setText("NA");
            } else {
                if (bean.getOSAmount().equals("0") || bean.getOSAmount().equals("0.0") || bean.getOSAmount().equals("0.00")|| bean.getOSAmount().equals("0.000")|| bean.getOSAmount().equals("0.0000") || bean.getOSAmount().equals("")) {
                    holder.tvTotal.setText("");
                } else {
                    holder.tvTotal.setText(CommonUtil.getIndianCurrencyWithoutDecimal(bean.getOSAmount()));
                }
            }

            // The listener is set on every bind so it captures this row's bean and position. The
            // check compares text, so only exactly "0" pending invoices shows the toast; any other
            // value opens OutstandingInvoicesActivity with the party's distributor_id.
            holder.mainLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!bean.getPendingInvoiceCount().equals("0")){
                        Intent intent = new Intent(getActivity(), OutstandingInvoicesActivity.class);
                        intent.putExtra("distributor_id",originalList.get(position).getDistributorID());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "No pending Invoices for this Distributor", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Inflates one row without attaching it, since RecyclerView attaches rows itself.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.outstanding_adpater, parent, false);
            return new MyViewHolder(listItem);
        }

        /**
         * Looks up each row's views once so binding does not repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView partyName, partyLocation, tvTotal;
            public LinearLayout mainLyt;
            public MyViewHolder(View itemView) {
                super(itemView);
                this.partyName = (TextView) itemView.findViewById(R.id.partyName);
                this.tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                this.partyLocation = (TextView) itemView.findViewById(R.id.partyLocation);
                this.mainLyt = (LinearLayout) itemView.findViewById(R.id.lyt);
            }
        }
    }

}
