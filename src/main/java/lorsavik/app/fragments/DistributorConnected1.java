/*
 * Shows the retailer's connected distributors as a paged, filterable list and runs per-row actions
 * against the server. A full fetch through getConnectedDistributorsInfo resets the page counter
 * and posts the name text and the filter key. Its reply rebuilds names through setDataIntoList and
 * installs a fresh adapter plus scroll and pull-to-refresh listeners. Scrolling to the end loads
 * later pages with LoadMoreProducts until an empty page marks pagination completed. Each row's
 * popup menu opens dialogs whose AsyncTasks POST a change and refetch the list on success. The
 * shared dialog field holds the most recent popup, and the flag field tells getData which
 * AsyncTaskService reply it is handling.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.activity.ViewDistributorProducts;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.bean.SalesRepBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Implements NetworkGetter so that replies from AsyncTaskService reach getData. It implements
 * OnClickListener for the three filter-panel buttons (apply, clear and cancel) that initUI
 * registers with this fragment.
 */
public class DistributorConnected1 extends Fragment implements AsyncTaskService.NetworkGetter, View.OnClickListener {

    /**
     * Used both as the analytics screen class and as the ITEM_NAME of the VIEW_ITEM event logged
     * on every resume.
     */
    public String TAG = DistributorConnected1.class.getSimpleName();
    public View view;
    public ListView listView;
    public ProgressBar loadingPb;
    /**
     * names is the list the current row adapter shows; the adapter holds the same reference. A
     * full fetch replaces it, and setDataIntoList appends parsed rows to it for the first page and
     * for later pages alike.
     */
    public ArrayList<DistributorSearchBean> names, namesMoreList;
    public DistributorConnectedAdapter searchAdapter;
    public LinearLayout plusLayout, listLyt, hintsLyt;
    /**
     * Set to 1 when a row opens the products screen, so the onResume that follows the return skips
     * the reload; onResume always sets it back to 0 once its check is done.
     */
    public int pageFlag;
    public RadioGroup connectRadioGroup;
    /**
     * Each popup builder except infoPopup stores its dialog here, so this holds whichever popup
     * was built last. Listeners and getData dismiss through this field rather than through a local
     * reference.
     */
    public Dialog dialog;
    public Dialog infoDialog;
    public AppSharedPreferences mAppSharedPreferences;
    public RadioButton all, map, unmapped, wrongRadio;
    public FrameLayout filterIconLyt;
    public TextView filtersApply, filtersCancel;
    /**
     * searchName is posted as search_key by both fetch tasks. The name box watcher sets it and the
     * close icon clears it; locationName is not read in this class.
     */
    public String searchName = "", locationName = "";
    public String Search_key = "";
    /**
     * Holds "completed" once a later page comes back empty, which stops the scroll listener from
     * requesting more pages. getConnectedDistributorsInfo resets it to empty on each full fetch.
     */
    public String pagination = "";
    /**
     * Passed into LoadMoreProducts and stored there; the request itself posts count1.
     */
    public int scrolcount = 0;
    public ArrayList<String> distributorArray;

    public EditText nameSearch, locationSearch;
    public TextView wrong, searchIcon, closeIcon, searchLocationIcon, closeLocationIcon, filtersClear, filterSelected;
    public TextView unMapped, emptyData;
    public ProgressBar nameprogressBarSearch, locationprogressBarSearch, loadMorePb;
    public RelativeLayout tvFiltersLyt1, tvFiltersLyt;
    /**
     * Counts copied from the fetch reply's mapped_count, unmapped_count and wrong_mapped_count
     * keys and shown in the three header labels.
     */
    public String mapCount, unMapCount, partyWrongCount;
    public TextView mapped;
    public SwipeRefreshLayout pullToRefresh;
    /**
     * selectedRadiobutton is posted as search_list_key and is one of Common.allmapped, mapped,
     * unmapped or wrong, set by the radio group. counterSale is copied from a row before the sales
     * rep list is requested.
     */
    public String selectedRadiobutton = "", counterSale = "";


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view null check keeps this from running before onCreateView. Calling onResume by
        // hand lets a tab that becomes visible run the same permission check and fetch as a real
        // resume.
        if (isVisibleToUser && view != null) {
            onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initUI must run before the view is returned, because onResume reads listLyt, emptyData
        // and loadingPb, and an early setUserVisibleHint call also reaches onResume.
        view = inflater.inflate(R.layout.distributor_listview, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the manual one from setUserVisibleHint, enables collection and
        // logs a VIEW_ITEM event with category "screen".
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        // A fetch runs only for the visible tab and only when pageFlag is 0. For example, tapping
        // View Products sets pageFlag to 1; on return this check fails, the line after the block
        // resets it to 0, and the next resume reloads again.
        if (getUserVisibleHint() && pageFlag == 0) {
            // This local list shadows the field of the same name. The page loads only when the
            // user's permissions include the viewRetailerDistributors string; otherwise only the
            // empty-data text is shown.
            ArrayList<String> distributorArray = Permissions.getPermissions(getActivity());
            if (distributorArray.contains(getResources().getString(R.string.viewRetailerDistributors))) {
                // The list stays hidden until GetConnectedDistributors gets a reply with status
                // "true" and makes it visible again.
                listLyt.setVisibility(View.GONE);
                getConnectedDistributorsInfo(pageCount, loadingPb);
            } else {
                emptyData.setVisibility(View.VISIBLE);
                emptyData.setText("You don't have permissions to view this page");
            }
        }
        pageFlag = 0;
    }

    public void initUI(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        emptyData = (TextView) view.findViewById(R.id.emptyData);
        mapped = (TextView) view.findViewById(R.id.mapped);
        listLyt = (LinearLayout) view.findViewById(R.id.listLyt);
        unMapped = (TextView) view.findViewById(R.id.unMapped);
        wrong = (TextView) view.findViewById(R.id.wrong);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // The field list is created empty here. onResume reads a fresh permission list into a
        // local variable instead of using this field.
        distributorArray = new ArrayList<>();
        loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
        hintsLyt = (LinearLayout) view.findViewById(R.id.hintsLyt);
        tvFiltersLyt = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt1);
        plusLayout = (LinearLayout) view.findViewById(R.id.plusLayout);
        filtersClear = (TextView) view.findViewById(R.id.filtersClear);
        connectRadioGroup = (RadioGroup) view.findViewById(R.id.connectRadioGroup);
        all = (RadioButton) view.findViewById(R.id.all);
        map = (RadioButton) view.findViewById(R.id.map);
        unmapped = (RadioButton) view.findViewById(R.id.unmapped);
        wrongRadio = (RadioButton) view.findViewById(R.id.wrongRadio);
        filterIconLyt = (FrameLayout) view.findViewById(R.id.filterIconLyt);
        filtersApply = (TextView) view.findViewById(R.id.filtersApply);
        filtersCancel = (TextView) view.findViewById(R.id.filtersCancel);
        nameSearch = (EditText) view.findViewById(R.id.distributorSearch);
        searchIcon = (TextView) view.findViewById(R.id.searchIcon);
        closeIcon = (TextView) view.findViewById(R.id.closeIcon);
        nameprogressBarSearch = (ProgressBar) view.findViewById(R.id.nameprogressBarSearch);
        locationSearch = (EditText) view.findViewById(R.id.locationSearch);
        searchLocationIcon = (TextView) view.findViewById(R.id.searchLocationIcon);
        closeLocationIcon = (TextView) view.findViewById(R.id.closeLocationIcon);
        locationprogressBarSearch = (ProgressBar) view.findViewById(R.id.locationprogressBarSearch);
        filterSelected = (TextView) view.findViewById(R.id.filterSelected);
        loadMorePb = (ProgressBar) view.findViewById(R.id.progressBar);
        // The preferences give the retailer ID and user ID that every request in this class posts.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        // The filter starts as "all", which matches the radio button the radio listener treats as
        // the default.
        selectedRadiobutton = Common.allmapped;
        filtersApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);

        // Keeps the soft keyboard closed when the screen opens, even though it has two text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Any touch on the outer filter overlay hides it. Returning false lets the touch go on to
        // child views such as the radio buttons.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });

        // Opens the distributor search screen over the whole activity content with "from" set to
        // "Distributors". The transaction adds the fragment and is not placed on the back stack.
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment newFragment = new DistributorSearchAll();
                Bundle bundle = new Bundle();
                bundle.putString("from", "Distributors");
                newFragment.setArguments(bundle);
                ft.add(android.R.id.content, newFragment, "Distributors");
                ft.commit();

            }
        });

        // Shows both filter panel layers (the overlay and its inner layout) and hides the keyboard
        // from the tapped view.
        filterIconLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                CommonUtil.hideKeyboard(getActivity(), view);
            }
        });

        // Every branch that finds a checked button stores its filter key, hides the overlay and
        // refetches right away, so choosing a radio button applies the filter without pressing
        // Apply. The filterSelected marker is shown for every filter except "all".
        connectRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (all.isChecked()) {
                    selectedRadiobutton = Common.allmapped;
                    filterSelected.setVisibility(View.GONE);
                    tvFiltersLyt.setVisibility(View.GONE);
                    getConnectedDistributorsInfo(pageCount, loadingPb);
                    Log.e("selectedRadiobutton", "selectedRadiobutton all" + selectedRadiobutton);

                } else if (map.isChecked()) {
                    selectedRadiobutton = Common.mapped;
                    filterSelected.setVisibility(View.VISIBLE);
                    tvFiltersLyt.setVisibility(View.GONE);
                    getConnectedDistributorsInfo(pageCount, loadingPb);
                    Log.e("selectedRadiobutton", "selectedRadiobutton mapped" + selectedRadiobutton);
                } else if (unmapped.isChecked()) {
                    selectedRadiobutton = Common.unmapped;
                    tvFiltersLyt.setVisibility(View.GONE);
                    filterSelected.setVisibility(View.VISIBLE);
                    getConnectedDistributorsInfo(pageCount, loadingPb);
                    Log.e("selectedRadiobutton", "selectedRadiobutton unmapped" + selectedRadiobutton);
                } else if (wrongRadio.isChecked()) {
                    selectedRadiobutton = Common.wrong;
                    tvFiltersLyt.setVisibility(View.GONE);
                    filterSelected.setVisibility(View.VISIBLE);
                    getConnectedDistributorsInfo(pageCount, loadingPb);
                    Log.e("selectedRadiobutton", "selectedRadiobutton unmapped" + selectedRadiobutton);
                } else {
                    selectedRadiobutton = Common.allmapped;
                    filterSelected.setVisibility(View.GONE);
                    tvFiltersLyt.setVisibility(View.GONE);
                }
            }
        });


        nameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nameSearch.setCursorVisible(true);
                // The before count is never negative, so this test passes on every edit, including
                // deleting the last character. Each change therefore resets to page 1 and
                // refetches with the new text.
                if (i > 0 || i1 >= 0) {
                    searchName = nameSearch.getText().toString();
                    pageCount = 1;
                    // The name progress bar is only stored in the task; GetConnectedDistributors
                    // shows loadingPb in onPreExecute, and the page it posts is count1, which this
                    // call resets to 1.
                    getConnectedDistributorsInfo(pageCount, nameprogressBarSearch);
                    // Swaps the close and search icons so that only one of them shows: the close
                    // icon whenever the box has text.
                    if (nameSearch.getText().toString().length() == 0) {
                        closeIcon.setVisibility(View.GONE);
                        searchIcon.setVisibility(View.VISIBLE);
                    } else {
                        closeIcon.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the watcher above, which swaps the close icon back
                // to the search icon.
                nameSearch.setText("");
                pageCount = 1;
                searchName = "";
                getConnectedDistributorsInfo(pageCount, nameprogressBarSearch);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clear hides both panel layers, removes the filter marker and checks "all". Checking
            // "all" fires the radio listener when the selection changes, and the listener fetches
            // on its own.
            case R.id.filtersClear:
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                all.setChecked(true);
                selectedRadiobutton = Common.allmapped;
                getConnectedDistributorsInfo(pageCount, loadingPb);
                break;

            // Apply refetches with the current key and hides only the outer overlay.
            case R.id.filtersApply:
                tvFiltersLyt.setVisibility(View.GONE);
                getConnectedDistributorsInfo(pageCount, loadingPb);
                break;

            // Cancel hides the overlay and leaves the selected filter and the list unchanged.
            case R.id.filtersCancel:
                tvFiltersLyt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a full-screen, non-cancelable list of the distributor's phone numbers; only the close
     * icon dismisses it. The dialog is stored in the shared dialog field.
     */
    public void loadContacts(DistributorSearchBean listDistributorsBean) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dist_contacts_popup);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView empty = (TextView) dialog.findViewById(R.id.empty);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.closePopup);
        DistContactsAdapter groupCategoriesAdapter1;
        title.setText(listDistributorsBean.getDistributorFullName());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.closePopup:
                        dialog.cancel();
                        break;
                }
            }
        });
        ListView list = (ListView) dialog.findViewById(R.id.list);

        try {
            empty.setVisibility(View.GONE);
            ArrayList<DistContactsBean> productlistBeanArrayList = new ArrayList<>();

            // Numbers count as present only when they are neither empty nor the text "null". For
            // example, primary "111" with others "222,333" gives three rows, primary first.
            if ((!listDistributorsBean.getPrimaryNumber().equals("null") && !listDistributorsBean.getPrimaryNumber().equals(""))
                    || (!listDistributorsBean.getOtherNumbers().equals("null") && !listDistributorsBean.getOtherNumbers().equals(""))) {
                DistContactsBean groupCategories1 = null;

                if (!listDistributorsBean.getPrimaryNumber().equals("null") && !listDistributorsBean.getPrimaryNumber().equals("")) {
                    groupCategories1 = new DistContactsBean();
                    groupCategories1.setMobile(listDistributorsBean.getPrimaryNumber());
                    productlistBeanArrayList.add(groupCategories1);
                }

                if (!listDistributorsBean.getOtherNumbers().equals("null") && !listDistributorsBean.getOtherNumbers().equals("")) {
                    // Other numbers are split on commas with no trimming, so "222, 333" yields
                    // "222" and " 333" as separate rows, each passed on as typed.
                    List<String> myList = Arrays.asList(listDistributorsBean.getOtherNumbers().split(","));
                    for (int i = 0; i < myList.size(); i++) {
                        System.out.println("" + myList.get(i));

                        groupCategories1 = new DistContactsBean();
                        groupCategories1.setMobile(myList.get(i));
                        productlistBeanArrayList.add(groupCategories1);
                    }

                }

            } else {
                DistContactsBean groupCategories1 = new DistContactsBean();
                groupCategories1.setMobile(listDistributorsBean.getMobile());
                productlistBeanArrayList.add(groupCategories1);

            }

            if (productlistBeanArrayList.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            }
            // Single-choice mode is set on the list; each row's own click listener opens the
            // dialer.
            groupCategoriesAdapter1 = new DistContactsAdapter(getActivity(), productlistBeanArrayList);
            list.setAdapter(groupCategoriesAdapter1);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            Log.e("", "Exception ", e);
        }
        dialog.show();
    }

    /**
     * Rows of phone numbers. A tap opens the dialer with the number filled in (ACTION_DIAL places
     * no call).
     */
    public class DistContactsAdapter extends BaseAdapter {
        public List<DistContactsBean> listDistributors = null;
        public boolean[] checkBoxState;
        public Context fragmentActivity;
        public LayoutInflater inflater;

        public DistContactsAdapter(Context fragmentActivity, ArrayList<DistContactsBean> listDistributors) {
            checkBoxState = new boolean[listDistributors.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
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

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows reuse a recycled view and its tagged holder, so the click listener is set again
            // on every bind to point at the current position.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);
                holder = new ViewHolder();
                holder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DistContactsBean model = listDistributors.get(position);
            holder.number.setText(model.getMobile());
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistContactsBean model = listDistributors.get(position);
                    // Uri.fromParts builds a tel URI from the number so that characters in the
                    // number are encoded rather than parsed as URI syntax.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", model.getMobile(), null));
                    startActivity(intent);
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
     * Binds connected-distributor rows from originalList, which is the same list object as the
     * fragment's names. Rows appended to names therefore show after notifyDataSetChanged, without
     * building a new adapter.
     */
    public class DistributorConnectedAdapter extends BaseAdapter {
        public boolean[] checkState;
        public Context fragmentActivity;
        public ArrayList<DistributorSearchBean> originalList = null;
        public EditText productAutoComplete;
        public LayoutInflater inflater;
        public int placeSearchAdapter;
        public List<Boolean> checkboxState;
        private static final int MAX_RESULTS = 10;
        /**
         * Item IDs for the row popup menu; onMenuItemClick compares the tapped item's ID with
         * these to choose an action.
         */
        private static final int MENU_Disconnect = 1;
        private static final int MENU_Add_SalesRep = 2;
        private static final int MENU_Map_Party = 3;
        private static final int MENU_Edit_SalesRep = 4;
        private static final int MENU_Delete_SalesRep = 5;
        private static final int MENU_Party = 6;
        private static final int MENU_SEND_MSG = 7;


        public DistributorConnectedAdapter(Context fragmentActivity, ArrayList<DistributorSearchBean> buyList)
        {
            // Sized once from the list given to the constructor; it does not grow when more pages
            // are appended.
            checkState = new boolean[buyList.size()];
            this.fragmentActivity = fragmentActivity;
            this.originalList = buyList;
            this.productAutoComplete = productAutoComplete;
            inflater = LayoutInflater.from(fragmentActivity);
        }

        @Override
        public int getCount() {
            // Logs the list size on every getCount call the list view makes.
            Log.e("size ", originalList.size() + "");
            return originalList.size();
        }

        public DistributorSearchBean getItem(int position) {
            return originalList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Inflates and tags a holder only when no recycled view is given; otherwise it reads
            // the holder from the recycled view's tag.
            View view = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.distributor_connected_adapter1, null);

                holder.lyt0 = (RelativeLayout) view.findViewById(R.id.lyt0);
                holder.distributorName = (TextView) view.findViewById(R.id.distributorName);
                holder.id = (TextView) view.findViewById(R.id.distributorID);
                holder.location = (TextView) view.findViewById(R.id.location);
                holder.status = (TextView) view.findViewById(R.id.status);
                holder.hintSalesrepName = (TextView) view.findViewById(R.id.hintSalesrepName);
                holder.menu = (ImageView) view.findViewById(R.id.menu);
                holder.lytSalesRep = (LinearLayout) view.findViewById(R.id.lytSalesRep);
                holder.salesRepName = (TextView) view.findViewById(R.id.salesRepName);
                holder.newDist = (TextView) view.findViewById(R.id.newDist);
                holder.partycode = (TextView) view.findViewById(R.id.txtpartycode);
                holder.viewProducts = (TextView) view.findViewById(R.id.viewProducts);
                holder.dial = (ImageView) view.findViewById(R.id.dial);
                holder.distributorLyt = (RelativeLayout) view.findViewById(R.id.distributorLyt);
                holder.OSLyt = (LinearLayout) view.findViewById(R.id.ll_outstanding);
                holder.OSAmount = (TextView) view.findViewById(R.id.outstandingAmount);


                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DistributorSearchBean model = originalList.get(position);
            holder.distributorName.setText(originalList.get(position).getDistributorShortName());
            holder.id.setText(originalList.get(position).getID());
            holder.location.setText(originalList.get(position).getLocation());

            // A party code of "null" (a JSON null read through optString) or empty shows as blank
            // text.
            if (originalList.get(position).getPartyCode().equals("null") || originalList.get(position).getPartyCode().equals("")) {
                holder.partycode.setText("");
            } else {
                holder.partycode.setText(originalList.get(position).getPartyCode());
            }

            // The outstanding block is hidden on every bind. Its amount text is still filled, with
            // "0" shown as "Nil", for example "0" gives "Nil" and "1200" stays "1200".
            holder.OSLyt.setVisibility(View.GONE);
            if (!model.getOSAmount().equals("0"))
                holder.OSAmount.setText(model.getOSAmount());
            else
                holder.OSAmount.setText("Nil");


            holder.hintSalesrepName.setVisibility(View.VISIBLE);
            // The sales rep line shows only when the rep user ID is neither "null" nor empty. A
            // name of "null" becomes empty and a mobile of "null" drops the ", mobile" suffix, so
            // a name with mobile "null" shows just the camel-cased name.
            if (!originalList.get(position).getSalesRepUserID().equals("null") && !originalList.get(position).getSalesRepUserID().equals("")) {

                holder.lytSalesRep.setVisibility(View.VISIBLE);

                holder.salesRepName.setText(TextString.toCamelCase(originalList.get(position).getSalesRepName().equals("null") ? ""
                        : originalList.get(position).getSalesRepName()) + (originalList.get(position).getSalesRepMobile().equals("null") ? ""
                        : ", " + originalList.get(position).getSalesRepMobile()));

            } else {

                holder.lytSalesRep.setVisibility(View.GONE);
            }
            // Chooses the status strip colour. The first branch matches a code of "null", an empty
            // name, or an empty code with a "null" name, and gives unmapped. For example, code
            // "P1" with name "null" gives wrongMapped, and code "P1" with name "X" gives mapped.
            if (originalList.get(position).getPartyCode().equals("null")
                    || (originalList.get(position).getPartyCode().equals("") && originalList.get(position).getPartyName().equals("null"))
                    || originalList.get(position).getPartyName().equals("")) {
                holder.status.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unmapped));

            } else if (!originalList.get(position).getPartyCode().equals("null")
                    && originalList.get(position).getPartyName().equals("null")) {
                holder.status.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wrongMapped));

            } else if (!originalList.get(position).getPartyCode().equals("null")
                    && !originalList.get(position).getPartyName().equals("null")) {
                holder.status.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mapped));
            }


            // The dial icon needs at least one usable number (primary, other or mobile, each
            // neither "null" nor empty) and show_dist_phone equal to "1"; otherwise it is hidden.
            if (((!model.getPrimaryNumber().equals("null") && !model.getPrimaryNumber().equals("")) || (!model.getOtherNumbers().equals("null") && !model.getOtherNumbers().equals(""))
                    || (!model.getMobile().equals("null") && !model.getMobile().equals(""))) && model.getShowDialIcon().equals("1")) {
                holder.dial.setVisibility(View.VISIBLE);

            } else {
                holder.dial.setVisibility(View.GONE);
            }

            // Tapping the row body opens the contacts popup only when the dial icon is visible.
            // The icon's visibility is used as the check for usable numbers.
            holder.distributorLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.dial.getVisibility() == View.VISIBLE) {
                        DistributorSearchBean model = originalList.get(position);
                        loadContacts(model);

                    }
                }
            });
            holder.OSLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.viewProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting pageFlag before starting the activity makes the onResume on return
                    // skip the reload, so the list keeps its state.
                    pageFlag = 1;
                    Intent intent = new Intent(getActivity(), ViewDistributorProducts.class);
                    intent.putExtra("distributor_id", originalList.get(position).getDistributorID());
                    intent.putExtra("distributor_name", originalList.get(position).getDistributorShortName());
                    intent.putExtra("from", "Distributors");
                    startActivity(intent);
                }
            });

            // Computed once per bind and prefilled into the map-party dialog; "null" becomes
            // empty.
            String partyCodeInfo = originalList.get(position).getPartyCode().equals("null") ? ""
                    : originalList.get(position).getPartyCode();
            // The menu is rebuilt from the row's current data on each tap, so the items offered
            // always match the latest fetch.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ContextThemeWrapper wrapper = new ContextThemeWrapper(
                            getActivity(), R.style.PopupMenu);
                    PopupMenu menu = new PopupMenu(wrapper, holder.menu);
                    // Each row's menu has Disconnect, one or two sales rep items and one party
                    // item. menuIconWithText puts the icon in front of each title.
                    menu.getMenu().add(0, MENU_Disconnect, 0, menuIconWithText(getResources()
                            .getDrawable(R.drawable.disconnect), getResources().getString(R.string.disconnect)));

                    // A rep user ID that is neither "null" nor blank after trimming offers Edit
                    // and Delete; otherwise only Add is offered.
                    if (!originalList.get(position).getSalesRepUserID().equals("null") && !originalList.get(position).getSalesRepUserID().trim().equals("")) {
                        menu.getMenu().add(0, MENU_Edit_SalesRep, 0, menuIconWithText(getResources()
                                .getDrawable(R.drawable.edit_user), getResources().getString(R.string.salesRep)));
                        menu.getMenu().add(0, MENU_Delete_SalesRep, 0, menuIconWithText(getResources()
                                .getDrawable(R.drawable.del_user), getResources().getString(R.string.deleteSalesRep)));

                    } else {
                        menu.getMenu().add(0, MENU_Add_SalesRep, 0, menuIconWithText(getResources()
                                .getDrawable(R.drawable.party), getResources().getString(R.string.addSalesRep)));
                    }

                    // A non-empty party code offers the read-only party view; otherwise the map
                    // dialog is offered.
                    if (!originalList.get(position).getPartyCode().equals("null") && !originalList.get(position).getPartyCode().equals("")) {
                        menu.getMenu().add(0, MENU_Party, 0, menuIconWithText(getResources()
                                .getDrawable(R.drawable.party), getResources().getString(R.string.party)));
                    } else {
                        menu.getMenu().add(0, MENU_Map_Party, 0, menuIconWithText(getResources()
                                .getDrawable(R.drawable.party), getResources().getString(R.string.mapparty)));
                    }

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            Log.e("item ", menuItem.getItemId() + "");

                            if (menuItem.getItemId() == MENU_Disconnect) {
                                popupDisconnect(originalList.get(position).getDistributorID(), TextString.toCamelCase(originalList.get(position).getDistributorShortName()));
                            } else if (menuItem.getItemId() == MENU_Add_SalesRep) {
                                // Each rep action checks the addOREditRetailerSalesRep permission
                                // when tapped. Add and Edit then store the edit flag, counter
                                // sale, short name and current rep ID in fragment fields.
                                // popUpAddSalesRep reads these fields after getSalesRepsList's
                                // reply reaches getData.
                                ArrayList<String> retailerArray = Permissions.getPermissions(getActivity());
                                if (retailerArray.contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                    salesRepEditFlag = 0;
                                    counterSale = originalList.get(position).getCounterSale();
                                    distributorShortName = TextString.toCamelCase(originalList.get(position).getDistributorShortName());
                                    salesrepID = originalList.get(position).getSalesRepUserID();
                                    getSalesRepsList(originalList.get(position).getDistributorID());

                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                }
                            } else if (menuItem.getItemId() == MENU_Map_Party) {
                                popUpPartyAdd(partyCodeInfo, originalList.get(position).getDistributorID(), TextString.toCamelCase(originalList.get(position).getDistributorShortName()));
                            } else if (menuItem.getItemId() == MENU_Edit_SalesRep) {
                                ArrayList<String> retailerArray = Permissions.getPermissions(getActivity());
                                if (retailerArray.contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                    // Edit differs from Add only in the flag. The current rep ID
                                    // is kept in salesrepID, so the popup fills its list only when
                                    // that ID is set.
                                    salesRepEditFlag = 1;
                                    counterSale = originalList.get(position).getCounterSale();
                                    distributorShortName = TextString.toCamelCase(originalList.get(position).getDistributorShortName());
                                    salesrepID = originalList.get(position).getSalesRepUserID();
                                    getSalesRepsList(originalList.get(position).getDistributorID());

                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                }

                            } else if (menuItem.getItemId() == MENU_Delete_SalesRep) {
                                ArrayList<String> retailerArray = Permissions.getPermissions(getActivity());
                                if (retailerArray.contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                    // The delete dialog gets the raw rep name and mobile, so
                                    // deletePopUp can compare them with the "null" text.
                                    deletePopUp(originalList.get(position).getDistributorID(),
                                            TextString.toCamelCase(originalList.get(position).getDistributorShortName()),
                                            originalList.get(position).getSalesRepName(),
                                            originalList.get(position).getSalesRepMobile(),
                                            originalList.get(position).getCounterSale()
                                    );

                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to delete", Toast.LENGTH_SHORT).show();
                                }
                            } else if (menuItem.getItemId() == MENU_Party) {
                                popupPartyShow(TextString.toCamelCase(originalList.get(position).getDistributorShortName()),
                                        originalList.get(position).getPartyCode(),
                                        originalList.get(position).getPartyName());
                            }

                            // Returning true marks every menu click as handled.
                            return true;
                        }
                    });
                    menu.show();

                }

            });
            return view;
        }
        /**
         * Holds the row's view references so a recycled view skips findViewById. Some fields, such
         * as distributorsConnected, are never assigned in getView.
         */
        public class ViewHolder {
            public RelativeLayout lyt0;
            public TextView distributorName;
            public TextView id;
            public TextView location;
            public TextView status;
            public TextView partycode;
            public TextView distributorsConnected;
            public ImageView menu, dial;
            public TextView newDist;
            public LinearLayout lytSalesRep, OSLyt;
            public TextView hintSalesrepName;
            public RelativeLayout distributorLyt;
            public TextView salesRepName;
            public TextView viewProducts;
            public TextView OSAmount;

        }
    }

    /**
     * Prefixes four spaces and puts an ImageSpan over the first one, so the drawable stands in for
     * that character and the other three act as a gap. For example, "Disconnect" becomes "
     * Disconnect" with the icon at index 0. Bounds are set first because an ImageSpan draws with
     * the drawable's current bounds.
     */
    private CharSequence menuIconWithText(Drawable r, String title) {
        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + title);
        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Performs a full (first-page) fetch; the scroll and refresh listeners it installs drive the
     * later pages and the reloads.
     */
    public class GetConnectedDistributors extends AsyncTask<String, String, String> {
        public ProgressBar progressBar;
        public int index;
        public int pageCount;

        /**
         * The passed bar is kept only so the pull-to-refresh listener can pass it to the next
         * fetch.
         */
        public GetConnectedDistributors(int pageCount, ProgressBar nameprogressBarSearch) {
            this.progressBar = nameprogressBarSearch;
            this.pageCount = pageCount;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Always shows the main loading bar, whichever bar the caller passed.
            loadingPb.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... args) {
            // Posts the retailer and user IDs, the current name text and the filter key. The
            // retailer ID is also appended to the URL path.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchName)
                    .appendQueryParameter("search_list_key", selectedRadiobutton);

            // Sends the fragment's count1, not this task's pageCount field;
            // getConnectedDistributorsInfo set count1 to 1 just before starting this task.
            builder = builder.appendQueryParameter("page", count1 + "");
            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL + mAppSharedPreferences.getRetailerID(), builder);
            return response;
        }

        @Override
        public void onPostExecute(String  response) {
            super.onPostExecute(response);
            // Everything below runs only when parseResponse returns non-null; otherwise the
            // loading bar and the refresh indicator keep their current state.
            if (UrlPostConnect.parseResponse(getActivity(), response) != null) {
                Log.e("connect res", "" + response);
                loadingPb.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status other than "true" leads to a forced logout when the reply has a
                    // user_status key, and otherwise to a toast with the server message.
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("distributors");
                        listLyt.setVisibility(View.VISIBLE);

                        // An empty first page shows the "No distributors are connected" text,
                        // while the list layout is still made visible.
                        if (jsonArray.length() == 0) {
                            emptyData.setVisibility(View.VISIBLE);
                            emptyData.setText("No distributors are connected");
                        } else {
                            emptyData.setVisibility(View.GONE);
                        }

                        mapCount = jsonObject.optString("mapped_count");
                        unMapCount = jsonObject.optString("unmapped_count");
                        partyWrongCount = jsonObject.optString("wrong_mapped_count");

                        // A fresh list is needed because setDataIntoList appends to names; without
                        // it, each refetch would add its rows to those already shown.
                        names = new ArrayList<>();
                        setDataIntoList(jsonArray);

                        mapped.setText("Mapped " + mapCount);
                        unMapped.setText("UnMapped " + unMapCount);
                        wrong.setText("Wrong " + partyWrongCount);

                        // A new adapter is built on the new list on every full fetch, so any
                        // scroll position or row state from the earlier adapter is lost.
                        searchAdapter = new DistributorConnectedAdapter(getActivity(), names);
                        searchAdapter.notifyDataSetChanged();
                        listView.setAdapter(searchAdapter);

                        // Pull-to-refresh runs a full fetch again, with this task's page count and
                        // bar. The listener is replaced on every successful fetch.
                        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                getConnectedDistributorsInfo(pageCount,progressBar);
                            }
                        });

                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int i) {
                                // Loads more when scrolling stops with the last row in view. For
                                // example, with 10 rows lastItem is 9, and an idle state with last
                                // visible position 9 starts the next page.
                                int lastItem = listView.getCount() - 1;
                                if (i == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= lastItem) {

                                    // load the next page once the list is scrolled to its end
                                    if (!pagination.equals("completed")) {
                                        // count1 goes up before the request, so the first
                                        // end-of-list scroll after a full fetch asks for page 2.
                                        // The constructor arguments are stored, but the request
                                        // posts count1.
                                        count1++;
                                        Log.e("count1 -- ", "" + count1);
                                        new LoadMoreProducts(scrolcount, count1).execute();

                                    } else {
                                        Log.e("pagination", "completed");
                                    }
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                            }
                        });
                    } else if (jsonObject.has("user_status")) {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        // A reply with user_status and without status "true" forces a logout
                        // through ForceLogout.
                        ForceLogout forceLogout = new ForceLogout();
                        forceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        Log.e("ditribuotr ", "conneted1" + jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Log.e("", "exception", e);
                }
            }
        }
    }
    /**
     * The page number both fetch tasks post. It is reset to 1 by each full fetch and raised by one
     * on each end-of-list scroll that is not marked completed.
     */
    public int count1;

    /**
     * Offline, it shows the no-network alert and leaves the current list as it is. Online, it
     * resets count1 and pagination before starting the task, so a refresh or filter change always
     * starts again from page 1.
     */
    public void getConnectedDistributorsInfo(int pageCount, ProgressBar progressBar) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            this.count1 = 1;
            this.pagination = "";
            new GetConnectedDistributors(pageCount,progressBar).execute();
        } else {
            String message = getResources().getString(R.string.noNetMessage);
            AlertNoNet.alertDialogFragment(getActivity(), message);
        }
    }
    /**
     * Appends a bean to names for each entry whose status_id is "1"; other entries are skipped.
     * optString gives "" for a missing key and the text "null" for a JSON null, which is why rows
     * check both values.
     */
    public void setDataIntoList(JSONArray orderList) {
        try {
            for (int i = 0; i < orderList.length(); i++) {
                JSONObject jsonObject = orderList.getJSONObject(i);

                // getString throws when status_id is missing. The catch below then ends the loop,
                // keeping the rows already added and dropping those after it.
                if (jsonObject.getString("status_id").equals("1")) {
                    DistributorSearchBean productlistBean = new DistributorSearchBean();

                    // SNO is the entry's index in the reply array, counting skipped entries. For
                    // example, keeping entries 0 and 2 gives SNO 0 and 2.
                    productlistBean.setSNO(i);
                    productlistBean.setID(jsonObject.optString("dist_zennxid"));
                    productlistBean.setDistributorID(jsonObject.optString("distributor_id"));
                    productlistBean.setDistributorFullName(jsonObject.optString("dist_fullname"));
                    productlistBean.setDistributorShortName(jsonObject.optString("dist_name"));
                    productlistBean.setOwnerName(jsonObject.optString("owner_name"));
                    productlistBean.setEmail(jsonObject.optString("dist_email"));
                    productlistBean.setAddress(jsonObject.optString("address"));
                    // Joins location and city with ", ". For example, "A" and "B" give "A, B", and
                    // a missing city gives "A, ".
                    productlistBean.setLocation(jsonObject.optString("location") + ", " + jsonObject.optString("city"));
                    productlistBean.setConnectionStatus(jsonObject.optString("connection_status"));
                    productlistBean.setConnectionStatusID(jsonObject.optString("status_id"));
                    productlistBean.setPartyCode(jsonObject.optString("party_code"));
                    productlistBean.setPartyName(jsonObject.optString("party_name"));
                    productlistBean.setSalesRepName(jsonObject.optString("sales_rep_name"));
                    productlistBean.setSalesRepUserID(jsonObject.optString("salesrep_user_id"));
                    productlistBean.setSalesRepMobile(jsonObject.optString("sales_rep_mobile"));
                    productlistBean.setCounterSale(jsonObject.optString("counter_sale"));
                    productlistBean.setAddLater(jsonObject.optString("add_later"));
                    productlistBean.setNewDistFlag(jsonObject.optString("new_dist"));
                    productlistBean.setMobile(jsonObject.optString("dist_mobile"));
                    // These two use getString, so an entry without primary_contact or
                    // additional_phones throws and ends the loop like a missing status_id.
                    productlistBean.setPrimaryNumber(jsonObject.getString("primary_contact"));
                    productlistBean.setOtherNumbers(jsonObject.getString("additional_phones"));
                    productlistBean.setShowDialIcon(jsonObject.optString("show_dist_phone"));
                    productlistBean.setOSAmount(jsonObject.optString("total_os_amt"));
                    productlistBean.setOSStatus(jsonObject.optString("show_os_amt"));

                    names.add(productlistBean);

                }
            }

        } catch (Exception e) {
            Log.e("", "exception", e);
        }
    }
    /**
     * salesrepID holds the chosen or current rep. It is empty when none is chosen; the popup's
     * cancel button and the add/edit and delete tasks reset it. distID is the distributor whose
     * rep list was last requested.
     */
    public String salesrepID = "", distID = "";
    /**
     * 0 for Add and 1 for Edit; popUpAddSalesRep reads it for the title and to decide whether to
     * fill the list.
     */
    public int salesRepEditFlag;

    /**
     * Requests the distributor's sales reps through AsyncTaskService, whose reply arrives in
     * getData. Offline, it shows a toast instead.
     */
    public void getSalesRepsList(String distID) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            // The flag must be set before the request starts, because getData uses it to decide
            // how to handle the reply.
            flag = 2;
            this.distID = distID;
            // The retailer ID and distributor ID are part of the path, and the user ID is added as
            // a query parameter.
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.getSalesRepsList + distID + "?"
                    + "user_id" + "=" + mAppSharedPreferences.getUserID();
            Log.e("url ", url);
            new AsyncTaskService(this, getActivity(), url, null, "", loadingPb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }
    public int flag;

    /**
     * Handles replies from AsyncTaskService, dispatched by flag: 2 is the sales rep list and 3 is
     * the send-message reply. Any other flag value, or a null reply, does nothing.
     */
    @Override
    public void getData(String data) {
        Log.e("response - ", "" + data);
        if (data != null) {
            try {

                if (flag == 2) {
                    // A reply that is not a JSON object, such as an array or plain text, returns
                    // without any message.
                    if (!(new JSONTokener(data).nextValue() instanceof JSONObject)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("status").equals("true")) {
                        // On success the whole reply text is passed on, and setSaleReps later
                        // reads its "distributors" array as the rep list.
                        popUpAddSalesRep(distID, data);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (flag == 3) {
                    JSONObject jsonObject = new JSONObject(data);

                    // Closes whichever popup the dialog field holds at that moment, which is the
                    // send-message dialog when it is still the latest popup.
                    if (dialog != null) {
                        dialog.dismiss();
                    }


                    // The server message is toasted whether or not status is "true".
                    if (jsonObject.getString("status").equals("true")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }


            } catch (Exception e) {
                Log.e("", "exception ", e);
            }
        }
    }

    /**
     * The camel-cased distributor name copied from the row before the rep list is requested, used
     * in the popup title.
     */
    public String distributorShortName = "";

    /**
     * In add mode (salesRepEditFlag 0) the rep list is always filled. In edit mode it is filled
     * only when the row already has a sales rep ID. Submit needs a non-empty salesrepID and a
     * tapped row. This popup always picks a named rep, so counter_sale is sent as 0.
     */
    public void popUpAddSalesRep(final String id, String response) {
        // Stored in the shared dialog field so that the submit and cancel handlers below, and
        // AddOREditSalesRep's caller, dismiss this popup.
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_salesrep, null);
        // This popup can be closed with back or an outside tap. Those close it without running the
        // cancel handler, so salesrepID and the selection are not reset in that case.
        dialog.setCancelable(true);

        TextView title = (TextView) popupView.findViewById(R.id.removeTitle);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
        RadioButton counterSalesRadioBox = (RadioButton) popupView.findViewById(R.id.counterSales);
        RadioButton salesRepRadioBox = (RadioButton) popupView.findViewById(R.id.salesRepRadioBox);
        CheckBox addLater = (CheckBox) popupView.findViewById(R.id.addLater);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        TextView submit = (TextView) popupView.findViewById(R.id.submit);
        TextView noData = (TextView) popupView.findViewById(R.id.noData);
        EditText etSearch = (EditText) popupView.findViewById(R.id.etSearch);
        ImageView infoIcon = (ImageView) popupView.findViewById(R.id.infoIcon);


        if (salesRepEditFlag == 0) {
            title.setText("Add SalesRep - " + distributorShortName);
            setSaleReps(response, noData, recyclerView, etSearch);

        } else {
            title.setText("Edit SalesRep - " + distributorShortName);

            if (!salesrepID.equals("null") && !salesrepID.equals("")) {
                setSaleReps(response, noData, recyclerView, etSearch);
            }
        }

        // The add-later checkbox and the two radio buttons are found but not used here; only the
        // list and the search box drive the selection.
        addLater.setVisibility(View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.submit:
                        // The "No salesReps found" check applies only when arrayList exists and is
                        // empty; a null arrayList skips it and the selection checks decide.
                        if (arrayList != null && arrayList.size() == 0) {
                            ToastMessage.showCustomToast(getActivity(), "No salesReps found");
                        } else {
                            // Both a rep ID and a selected position are needed. In Edit mode
                            // salesrepID starts with the current rep, so the position check is
                            // what makes the user tap a row.
                            if (salesrepID.equals("")) {
                                ToastMessage.showCustomToast(getActivity(), "Please enter correct salesRep mobile no and select salesRep");
                            } else if (salesRepSelectedPos == -1) {
                                ToastMessage.showCustomToast(getActivity(), "Please enter correct salesRep mobile no and select salesRep");
                            } else {
                                // The permission is checked again at submit time, not only when
                                // the menu item is tapped.
                                ArrayList<String> retailerArray = Permissions.getPermissions(getActivity());
                                if (retailerArray.contains(getResources().getString(R.string.addOREditRetailerSalesRep))) {
                                    // The popup closes right after the task starts, and the task's
                                    // own progress dialog covers the request.
                                    new AddOREditSalesRep(id, salesrepID, 0).execute();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to add salesRep", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;

                    case R.id.cancel:
                        // Clearing the ID and the selected position, then refreshing the adapter,
                        // makes the next popup open with no row checked.
                        salesrepID = "";
                        if (nAdapter != null) {
                            salesRepSelectedPos = -1;
                            nAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        break;

                    case R.id.infoIcon:
                        // The info text opens in a separate infoDialog, so the dialog field still
                        // points at this popup for submit and cancel.
                        infoPopup();
                        break;
                }
            }
        };
        submit.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        infoIcon.setOnClickListener(clickListener);
        dialog.setContentView(popupView);
        dialog.show();
    }
    /**
     * Posts the chosen sales rep for a distributor along with the counter-sale flag, then reloads
     * the list on success.
     */
    public class AddOREditSalesRep extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public String distID, mobile;
        public String salesrepID1;
        public int counterSaleFlag;

        public AddOREditSalesRep(String distID, String salesrepID, int counterSaleFlag) {
            this.distID = distID;
            this.salesrepID1 = salesrepID;
            this.counterSaleFlag = counterSaleFlag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog can be cancelled by the user; cancelling it only hides it and
            // does not stop the request.
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... args) {

            // Posts the distributor, retailer and user IDs, the counter-sale flag as "0" or "1"
            // text, and the chosen rep's user ID.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("counter_sale", String.valueOf(counterSaleFlag))
                    .appendQueryParameter("salesrep_user_id", salesrepID1);
            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addOREditSalesRepURL, builder);
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // Everything below, including dismissing the progress dialog, runs only when
            // parseResponse returns non-null.
            boolean urlparsed = UrlPostConnect.parseResponse(getActivity(), response) != null;
            if (urlparsed) {
                Log.e("res", "" + response);
                progressDialog.dismiss();
                try {
                    // The selection is cleared before the reply is parsed, so it is reset whether
                    // the server accepts or rejects the change.
                    salesrepID = "";
                    salesRepSelectedPos = -1;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        // A full refetch shows the new rep on the row and rebuilds its menu.
                        getConnectedDistributorsInfo(pageCount, loadingPb);
                    } else if (jsonObject.has("user_status")) {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        ForceLogout forceLogout = new ForceLogout();
                        forceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {

                }
            }
        }

    }
    /**
     * Uses its own infoDialog field so that opening it does not replace the sales rep popup held
     * in dialog.
     */
    public void infoPopup() {
        infoDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            infoDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.info_popup1, null);

        TextView title = (TextView) popupView.findViewById(R.id.title);
        TextView closePopup = (TextView) popupView.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        title.setText(R.string.infoAddSalesRep);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.closePopup:
                        infoDialog.dismiss();
                        break;
                }
            }
        });

        infoDialog.setContentView(popupView);
        infoDialog.show();
    }
    /**
     * The adapter for the filtered rep list; it is recreated by each filter pass in setSaleReps.
     */
    public SalesRepAdapter nAdapter;
    /**
     * Index into the list currently shown (searchArrayList), -1 meaning no row chosen. Typing that
     * does not match, cancelling and finishing a task all reset it.
     */
    public int salesRepSelectedPos = -1;
    /**
     * arrayList holds every rep from the reply; searchArrayList holds only reps whose mobile
     * equals the search text.
     */
    public ArrayList<SalesRepBean> arrayList, searchArrayList;

    /**
     * Parses the rep list and attaches the search watcher. The list stays empty on screen until
     * more than three characters are typed, because the rows appear only through a filter pass.
     */
    public void setSaleReps(String response, final TextView noData, final RecyclerView recyclerView, final EditText etSearch) {
        try {
            arrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            // The rep array is read from the reply's "distributors" key.
            JSONArray jsonArray = jsonObject.getJSONArray("distributors");

            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            etSearch.setVisibility(View.VISIBLE);

            // getString throws on a missing id, name or mobile. The catch then skips attaching the
            // watcher, so the search box does nothing for that popup.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                SalesRepBean salesRepBean = new SalesRepBean();
                salesRepBean.setId(jsonObject1.getString("id"));
                salesRepBean.setName(jsonObject1.getString("name"));
                salesRepBean.setMobile(jsonObject1.getString("mobile"));
                arrayList.add(salesRepBean);
            }

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String searchCount = charSequence.length() + "";
                    Log.e("searchCount", searchCount);

                    // Filtering starts only past three characters. For example, "987" shows
                    // nothing, and "9876" compares every rep's mobile with the text.
                    if (charSequence.length() > 3) {
                        if (arrayList.size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            searchArrayList = new ArrayList<>();
                            for (SalesRepBean salesRepBean : arrayList) {
                                // Matching is exact equality with the trimmed text, not a prefix
                                // match, so a partly typed number shows no rows. Matching reps are
                                // copied into new beans.
                                if (salesRepBean.getMobile() != null && salesRepBean.getMobile().equals(etSearch.getText().toString().trim())) {
                                    SalesRepBean salesRepBean1 = new SalesRepBean();
                                    salesRepBean1.setId(salesRepBean.getId());
                                    salesRepBean1.setName(salesRepBean.getName());
                                    salesRepBean1.setMobile(salesRepBean.getMobile());
                                    searchArrayList.add(salesRepBean1);
                                } else {
                                    // Any rep that does not match clears the selection. With more
                                    // than one rep, typing therefore always clears it, and the
                                    // user must tap a row after typing.
                                    salesRepSelectedPos = -1;
                                    salesrepID = "";
                                }
                                // The layout manager and adapter are created on each pass of the
                                // loop; after the last pass the adapter holds the full filtered
                                // list.
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                                recyclerView.setLayoutManager(mLayoutManager);
                                nAdapter = new SalesRepAdapter(searchArrayList);
                                recyclerView.setAdapter(nAdapter);
                            }
                        }
                    } else {
                        // searchArrayList is non-null only after a filter pass, which also created
                        // nAdapter. Shortening the text to three characters or fewer empties the
                        // visible list.
                        if (searchArrayList != null) {
                            searchArrayList.clear();
                            nAdapter.notifyDataSetChanged();
                        }
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows reps as radio buttons; the fragment's salesRepSelectedPos decides which one is
     * checked.
     */
    public class SalesRepAdapter extends RecyclerView.Adapter<SalesRepAdapter.MyViewHolder> {

        public List<SalesRepBean> settingsList;
        public LayoutInflater inflater;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RadioButton name;

            public MyViewHolder(View view) {
                super(view);
                name = (RadioButton) view.findViewById(R.id.name);
            }
        }

        public SalesRepAdapter(List<SalesRepBean> settingList) {
            this.settingsList = settingList;
        }


        @Override
        public int getItemCount() {
            return settingsList.size();
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            SalesRepBean bean = settingsList.get(position);
            holder.name.setText(bean.getName() + ", " + bean.getMobile());
            // The checked state is set on every bind from the shared index, so a recycled view
            // does not keep the checked state of another row.
            holder.name.setChecked(position == salesRepSelectedPos);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SalesRepBean bean = settingsList.get(position);
                    // Stores the tapped row's index and rep ID, then rebinds every row so that the
                    // previously checked one is unchecked.
                    salesRepSelectedPos = position;
                    salesrepID = bean.getId();
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salesrep_adapter, parent, false);
            return new MyViewHolder(itemView);
        }
    }
    /**
     * Passed to each fetch and stored in the task, while the page actually posted is count1.
     */
    public int pageCount;

    /**
     * Builds a non-cancelable dialog that posts a party code for a distributor. It is stored in
     * the shared dialog field.
     */
    public void popUpPartyAdd(String partyCode, final String distID, String distName) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_party_code, null);
        dialog.setCancelable(false);
        final TextView cancel = popupView.findViewById(R.id.cancel);
        TextView empty = popupView.findViewById(R.id.note);
        cancel.setText("Cancel");
        empty.setVisibility(View.GONE);

        TextView title = popupView.findViewById(R.id.removeTitle);
        final EditText code = popupView.findViewById(R.id.partyCode);
        android.widget.ImageView cancel1 = popupView.findViewById(R.id.cancel1);

        // The code box is prefilled and the cursor placed after the text.
        code.setText(partyCode);
        title.setText("");
        title.setText("Party Code Mapping \n" + distName);

        code.setSelection(code.getText().length());
        Wrapper.removeStartingSpaceOfEt(code);

        final android.widget.TextView ok = (android.widget.TextView) popupView.findViewById(R.id.yes);
        // OK starts disabled and dimmed to half opacity. The watcher enables it only while the
        // trimmed text is non-empty.
        ok.setEnabled(false);
        ok.setAlpha(0.5f);

        code.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (code.getText().toString().trim().length() > 0) {
                    ok.setEnabled(true);
                    ok.setAlpha(1f);
                } else {
                    ok.setEnabled(false);
                    ok.setAlpha(0.5f);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            public void afterTextChanged(Editable s) {
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes:
                        // The check repeats the watcher's rule for a tap that somehow reaches a
                        // disabled button. The code is sent untrimmed, as it appears in the box.
                        if (code.getText().toString().equals("") || (code.getText().toString().trim().length() == 0)) {
                            ToastMessage.showCustomToast(getActivity(), "Please enter party code");
                        } else {
                            new mapPartyCodeAyncTask(code.getText().toString(), distID).execute();
                            dialog.dismiss();
                        }

                        break;

                    // Both the text cancel and the close icon only dismiss the dialog; no request
                    // is sent.
                    case R.id.cancel1:
                    case R.id.cancel:
                        dialog.dismiss();
                        break;


                }
            }
        };
        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        cancel1.setOnClickListener(clickListener);
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Posts a party code mapping and reloads the list on success, so the row's status colour and
     * menu update.
     */
    public class mapPartyCodeAyncTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public String partyCode, distID;

        public mapPartyCodeAyncTask(String partyCode, String distID) {
            this.partyCode = partyCode;
            this.distID = distID;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... args) {

            // Posts the party code, distributor ID, retailer ID and user ID.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("party_code", partyCode)
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addDistPartyCodeURL, builder);
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // As in the other tasks, the progress dialog is dismissed only when parseResponse
            // returns non-null.
            boolean urlparsed = UrlPostConnect.parseResponse(getActivity(), response) != null;
            if (urlparsed) {
                Log.e("res", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the row's new status comes from the refetch; user_status forces a
                    // logout; other failures toast the server message.
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        getConnectedDistributorsInfo(pageCount, loadingPb);
                    } else if (jsonObject.has("user_status")) {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        ForceLogout forceLogout = new ForceLogout();
                        forceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Confirms removing a distributor's sales rep. The title shows the camel-cased short name the
     * menu passes in, and the counterSale argument is not used here.
     */
    public void deletePopUp(final String distID, String distributorFullName, String salesRepName, String salesRepMobile, String counterSale) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_salesrep_delete, null);
        dialog.setCancelable(false);

        TextView title = (TextView) popupView.findViewById(R.id.title);
        TextView removeTitle = (TextView) popupView.findViewById(R.id.removeTitle);
        title.setText(distributorFullName);

        // The rep is named only when the name or the mobile differs from "null". For example, name
        // "A" with mobile "null" gives "delete salesRep A - null?".
        if (salesRepName.equals("null") && salesRepMobile.equals("null")) {
            removeTitle.setText("Do you want to delete ?");
        } else {
            removeTitle.setText("Do you want to delete salesRep " + salesRepName + " - " + salesRepMobile + "?");
        }

        TextView no = (TextView) popupView.findViewById(R.id.no);
        TextView yes = (TextView) popupView.findViewById(R.id.yes);


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes:
                        dialog.dismiss();
                        // The dialog is dismissed first, and the task's own progress dialog covers
                        // the request.
                        new DeleteSalesRep(distID).execute();
                        break;

                    case R.id.no:
                        dialog.dismiss();
                        break;
                }
            }
        };
        yes.setOnClickListener(clickListener);
        no.setOnClickListener(clickListener);
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Removes the sales rep from a distributor, then reloads the list.
     */
    public class DeleteSalesRep extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public String distID;

        public DeleteSalesRep(String distID) {
            this.distID = distID;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... args) {

            // Only the distributor, retailer and user IDs are posted; no rep ID is sent.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.removeSalesRepURL, builder);
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            boolean urlparsed = UrlPostConnect.parseResponse(getActivity(), response) != null;
            if (urlparsed) {
                Log.e("res", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The selection is cleared as soon as the reply is parsed as JSON, whatever
                    // its status.
                    salesrepID = "";
                    salesRepSelectedPos = -1;
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        getConnectedDistributorsInfo(pageCount, loadingPb);
                    } else if (jsonObject.has("user_status")) {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        ForceLogout forceLogout = new ForceLogout();
                        forceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Confirms disconnecting a distributor. The dialog is stored in the shared dialog field.
     */
    public void popupDisconnect(final String id, String distributorName) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);
        dialog.setCancelable(false);

        TextView subTitle = (TextView) popupView.findViewById(R.id.subTitle);
        subTitle.setText("Do you want to disconnect " + distributorName + "?");
        TextView yes = (TextView) popupView.findViewById(R.id.yes);
        TextView no = (TextView) popupView.findViewById(R.id.no);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes:
                        new DisconnectDistributorAsynTask(id).execute();
                        // falls through to dismiss the dialog
                    case R.id.no:
                        dialog.dismiss();
                        break;
                }
            }
        };
        yes.setOnClickListener(clickListener);
        no.setOnClickListener(clickListener);
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Posts the disconnect and, on success, reloads the list, which then includes only entries
     * whose status_id is "1".
     */
    public class DisconnectDistributorAsynTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public String distID;

        public DisconnectDistributorAsynTask(String id) {
            this.distID = id;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... args) {

            // Sends the fixed status value "2" along with the distributor, retailer and user IDs.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("status", "2")
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.distributorDisconnectURL, builder);
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            boolean urlparsed = UrlPostConnect.parseResponse(getActivity(), response) != null;
            if (urlparsed) {
                Log.e("res", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        getConnectedDistributorsInfo(pageCount, loadingPb);

                    } else if (jsonObject.has("user_status")) {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        ForceLogout forceLogout = new ForceLogout();
                        forceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {

                }

            }
        }

    }
    /**
     * Read-only view of a row's party mapping. The menu calls it only when the party code is
     * neither "null" nor empty.
     */
    public void popupPartyShow(String title, String partyCodeName, String partyName) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_party_show, null);
        dialog.setCancelable(false);

        TextView titleMap = (TextView) popupView.findViewById(R.id.title);
        TextView removeTitle = (TextView) popupView.findViewById(R.id.removeTitle);
        titleMap.setText(title);

        // A party name of "null" shows only the code, in the wrongMapped colour. Otherwise the
        // code and name are shown on two lines in blue.
        if (partyName.equals("null")) {
            removeTitle.setTextColor(getContext().getResources().getColor(R.color.wrongMapped));
            removeTitle.setText("Party Code: " + partyCodeName);
        } else {
            removeTitle.setTextColor(getContext().getResources().getColor(R.color.blue));
            removeTitle.setText("Party Code: " + partyCodeName + "\n" + "Party Name: " + partyName);
        }

        TextView ok = (TextView) popupView.findViewById(R.id.ok);


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ok:
                        dialog.dismiss();
                        break;


                }
            }
        };
        ok.setOnClickListener(clickListener);
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Builds a dialog that sends a title and message to a distributor's user through
     * AsyncTaskService. The dialog stays open until getData, with flag 3, dismisses it.
     */
    public void popupSendMessage(String title, String distName, String distUserId) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_send_message, null);
        dialog.setCancelable(false);

        TextView titleMap = (TextView) popupView.findViewById(R.id.title);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        EditText title1 = (EditText) popupView.findViewById(R.id.title1);
        EditText message = (EditText) popupView.findViewById(R.id.message);
        // The dialog's own progress bar is passed to AsyncTaskService, so the main list's loading
        // bar is not touched during the send.
        final android.widget.ProgressBar nameprogressBarSearch = (android.widget.ProgressBar) popupView.findViewById(R.id.loadingPb);

        titleMap.setText(title);

        TextView send = (TextView) popupView.findViewById(R.id.send);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.send:
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            // flag 3 makes getData close the dialog and toast the server message
                            // when the reply arrives.
                            flag = 3;
                            String url = Common.BASEURL + Common.sendNotification + distUserId;
                            // Posts the trimmed title and message, the user ID and the distributor
                            // user ID. The distributor user ID is also appended to the URL path.
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("title", title1.getText().toString().trim())
                                    .appendQueryParameter("message", message.getText().toString().trim())
                                    .appendQueryParameter("dist_id", distUserId);
                            Log.e("url ", url);
                            new AsyncTaskService(DistributorConnected1.this, getActivity(), url, builder, "", nameprogressBarSearch).execute();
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
        send.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Fetches the next page after an end-of-list scroll and adds its rows to the list that the
     * existing adapter shows.
     */
    public class LoadMoreProducts extends AsyncTask<String, String, String> {

        public int scrollCount;
        public int count;

        public LoadMoreProducts(int scrolcount, int count) {
            this.scrollCount = scrolcount;
            this.count = count;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the separate load-more bar, so the main loading bar stays hidden during
            // paging.
            loadMorePb.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... args) {

            // Uses the same name text and filter key as the full fetch, so later pages follow the
            // search and filter that the first page used.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key", searchName)
                    .appendQueryParameter("search_list_key", selectedRadiobutton);

            // Posts the fragment's count1, which the scroll listener raised just before starting
            // this task.
            builder = builder.appendQueryParameter("page", "" + count1);

            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL + mAppSharedPreferences.getRetailerID(), builder);

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null result from parseResponse shows the "Error data parsing" toast and leaves the
            // load-more bar visible.
            if (UrlPostConnect.parseResponse(getActivity(), response) != null) {
                loadMorePb.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);
                namesMoreList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("distributors");
                    // An empty page marks pagination completed whatever the status, so later
                    // end-of-list scrolls only log. For example, after page 3 comes back empty,
                    // count1 stays at 3 and no further requests are sent.
                    if (jsonArray.length() == 0) {
                        pagination = "completed";
                    }

                    if (jsonObject.getString("status").equals("true")) {
                        // setDataIntoList appends the new rows straight into names, which the
                        // adapter shares, and notifyDataSetChanged then shows them below the
                        // earlier pages.
                        setDataIntoList(jsonArray);
                        names.addAll(namesMoreList);
                        searchAdapter.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    Log.e("at Json format", "Exception - ", e);
                }
            } else {
                Toast.makeText(getContext(), "Error data parsing", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
