/*
 * Shows a searchable, paged list of scheme products fetched from the server, with an all-items
 * filter and per-row actions for adding to the cart or dialling the distributor. initUI wires the
 * views and sends the first page request. getSchemeProducts (a fresh load) and getMoreData (an
 * appended page) both send through AsyncTaskService, which hands the reply text to getData.
 * getData uses the shared apiFlag to decide whether to replace or extend allProductsList, and on a
 * fresh load it rebuilds the adapter and the paging scroll listener. Row taps open
 * DialogBoxProductAdd to post a quantity, or loadContacts to list numbers to dial.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Serves as the click listener for the search-close, filter-icon and filter buttons, and as the
 * NetworkGetter whose getData receives each AsyncTaskService reply.
 */
public class Schemes extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public RelativeLayout tvFiltersLyt,tvFiltersLyt1,searchPartyLyt;
    public RadioGroup radioGroup;
    public RadioButton allItems,duesOnly;
    public TextView filterSelected,filtersClear,filtersApply;
    public EditText etPartySearch;
    public ProgressBar loadingPbMore,searchPb,loadingPb,partyCodePb;
    public RecyclerView recyclerView;
    public TextView tvNoData, partSearchClose,partySearchIcon,partCodeSearchClose,partyCodeSearchIcon;
    /**
     * The adapter holds this same list object, so clearing or appending here changes what it shows
     * once it is notified or rebuilt.
     */
    public ArrayList<SearchProductsBean> allProductsList = new ArrayList<>();
    public ProductsRecyclerViewAdapter searchProductsAdapter;
    public FrameLayout filterIconLyt;

    public AppSharedPreferences mAppSharedPreferences;

    /**
     * allItemsFlag starts at 1 and becomes 0 while the allItems radio button is checked; requests
     * send it inverted as no_stock_flag.
     */
    public int pageCount,allItemsFlag,flag;

    /**
     * The simple class name also serves as the screen name and item_name in the analytics event
     * logged in onResume.
     */
    public String TAG = Schemes.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.scheme_products,container,false);

        // initUI also sends the first request, so loading starts before the view is returned.
        initUI(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen logs another view_item event
        // with the same name.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "screen");
            bundle.putString("item_name", TAG);
            firebaseAnalytics.logEvent("view_item", bundle);
        }
    }

    public void initUI(View view){
        searchPartyLyt = view.findViewById(R.id.search_party);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNoData);
        loadingPb = view.findViewById(R.id.loadingPb);
        loadingPbMore = view.findViewById(R.id.loadingPbMore);
        etPartySearch = view.findViewById(R.id.partySerach);
        partSearchClose = view.findViewById(R.id.searchClose);
        partySearchIcon = view.findViewById(R.id.searchIcon);
        partyCodePb = view.findViewById(R.id.partyCodePb);
        partCodeSearchClose = view.findViewById(R.id.partyCodeCloseIcon);
        partyCodeSearchIcon = view.findViewById(R.id.partyCodeSearchIcon);
        searchPb = view.findViewById(R.id.partyPb);
        tvFiltersLyt = view.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt1);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        allItems = (RadioButton) view.findViewById(R.id.allItems);
        duesOnly = (RadioButton) view.findViewById(R.id.duesOnly);
        filterSelected = view.findViewById(R.id.filterSelected);
        filtersClear = view.findViewById(R.id.filtersClear);
        filtersApply = view.findViewById(R.id.filtersClear);
        filterIconLyt = view.findViewById(R.id.filterIconLyt);
        // The preferences object supplies the user id, the page limit and the URL decoding used by
        // every request here.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        // With allItemsFlag at 1, the first request sends no_stock_flag "0".
        allItemsFlag = 1;
        pageCount = 1;

        // The search bar stays hidden until a fresh load returns at least one row, and getData
        // then makes it visible.
        searchPartyLyt.setVisibility(View.GONE);

        // The first load sends an empty search key and uses the main loadingPb indicator.
        getSchemeProducts(loadingPb, "");

        partCodeSearchClose.setOnClickListener(this);

        etPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the paging guard here lets the scroll listener request another page
                // after the search text changes.
                isPartyLoading = false;
                if(etPartySearch.getText().toString().length()>0){
                    partySearchIcon.setVisibility(View.GONE);
                    partSearchClose.setVisibility(View.VISIBLE);
                }else{
                    partySearchIcon.setVisibility(View.VISIBLE);
                    partSearchClose.setVisibility(View.GONE);
                }

                // Search only once more than two characters are typed
                if(etPartySearch.getText().toString().length()>2){
                    // Results are cleared before the request, and getData replaces the list with
                    // each fresh reply, so the rows shown follow the latest reply. Every
                    // keystroke past two characters sends
                    // its own request: typing four letters sends two, one for three letters and
                    // one for four. Shortening the text back to two or fewer characters sends
                    // nothing.
                    allProductsList.clear();
                    // searchPb is the indicator for search requests, while loadingPb is used only
                    // by the first load.
                    getSchemeProducts(searchPb,etPartySearch.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        partSearchClose.setOnClickListener(this);

        // Touching the filter overlay hides it and moves the keyboard to the search box; returning
        // false leaves the touch unconsumed so other handlers still see it.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(getActivity(),etPartySearch);
                return false;
            }
        });

        // This also fires when filtersClear checks duesOnly from code, so clearing the filter
        // reloads through this path.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // allItemsFlag is 0 while allItems is checked and 1 otherwise. Page and list are
                // reset before the reload.
                if(allItems.isChecked()){
                    allItemsFlag =0;
                }else{
                    allItemsFlag = 1;
                }
                pageCount = 1;
                allProductsList.clear();
                // The current search text is resent, so a filter change keeps the same search
                // applied.
                getSchemeProducts(searchPb, etPartySearch.getText().toString());
                if(allItems.isChecked()){
                    filterSelected.setVisibility(View.VISIBLE);
                }else{
                    filterSelected.setVisibility(View.GONE);
                }
                // Both filter overlays close once a choice is made, so the user sees the reloaded
                // list.
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
            }
        });

        filterIconLyt.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersApply.setOnClickListener(this);

    }

    /**
     * A fresh load: apiFlag 1 tells getData to replace the list, and partyPageCount goes back to 1
     * so the next scroll asks for page 2. The page parameter is always "1" here.
     */
    public void getSchemeProducts(ProgressBar loadingpb,String searchKey){

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag =1;
            partyPageCount = 1;
            String url = Common.BASEURL + Common.schemeProductsURL;
            // getMoreData builds the same parameters apart from page, so both must change together
            // for appended pages to match the first.
            url = mAppSharedPreferences.decodeGetUrl(url);
            // no_stock_flag is the inverse of allItemsFlag: with allItems checked (flag 0) it
            // sends "1", and otherwise it sends "0". location and distributor_name are always
            // empty, and scheme_flag is always "1".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page","1")
                    .appendQueryParameter("user_id",""+mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key",searchKey)
                    .appendQueryParameter("location","")
                    .appendQueryParameter("distributor_name","")
                    .appendQueryParameter("no_stock_flag",allItemsFlag == 0 ? "1" : "0")
                    .appendQueryParameter("scheme_flag","1");
            Log.e("url",url);
            // The fragment is passed as the callback, so the reply arrives in getData. The
            // progress bar argument selects the indicator: loadingPb for the first load, searchPb
            // for search and filter, and loadingPbMore for paging.
            new AsyncTaskService(this,getActivity(), url,builder,"",loadingpb).execute();
        } else {
            // When offline nothing is sent; a caller that already cleared allProductsList leaves
            // it empty until the next successful load.
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An append: apiFlag 2 tells getData to add the rows after the existing ones, and the page
     * number comes from the scroll listener's partyPageCount.
     */
    public void getMoreData(ProgressBar loadingpb,int pageCount,String searchKey){

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag =2;
            String url = Common.BASEURL + Common.schemeProductsURL;
            url = mAppSharedPreferences.decodeGetUrl(url);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page",""+pageCount)
                    .appendQueryParameter("user_id",""+mAppSharedPreferences.getUserID())
                    .appendQueryParameter("search_key",searchKey)
                    .appendQueryParameter("location","")
                    .appendQueryParameter("distributor_name","")
                    .appendQueryParameter("no_stock_flag",allItemsFlag == 0 ? "1" : "0")
                    .appendQueryParameter("scheme_flag","1");
            Log.e("url",url);
            new AsyncTaskService(this,getActivity(), url,builder,"",loadingpb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError),Toast.LENGTH_SHORT).show();
            // Resetting the guard lets a later scroll try again once the device is back online.
            isPartyLoading = false;
        }
    }

    /**
     * Holds 1 for a fresh load or 2 for an appended page. It is set when a request is sent and
     * read in getData, so it reflects whichever kind of request went out last.
     */
    public int apiFlag;

    /**
     * The paging guard: the scroll listener sets it before asking for a page, and getData,
     * onTextChanged and an offline getMoreData clear it.
     */
    public boolean isPartyLoading = false;
    /**
     * The last page requested: getSchemeProducts resets it to 1, and the scroll listener
     * increments it before each getMoreData.
     */
    public int partyPageCount = 1;

    @Override
    public void getData(String data) {

        isPartyLoading = false;
        Log.e("response - ", "" + data);

        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                if(apiFlag ==1){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Each fresh reply replaces the list, so the latest reply decides the rows.
                    allProductsList.clear();
                    if(allProductsList.size()==0){
                        for (int j = 0; j < jsonArray.length(); j++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            // getJsonResults skips any row it cannot parse, so the list can end up
                            // shorter than the reply array.
                            getJsonResults(jsonObject1,allProductsList);
                        }
                    }

                    if(allProductsList.size()>=1){
                        searchPartyLyt.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A one-span GridLayoutManager gives a single column, and because it
                        // extends LinearLayoutManager, the cast in onScrolled works.
                        GridLayoutManager layoutManager
                                = new GridLayoutManager(getActivity(),1);
                        recyclerView.setLayoutManager(layoutManager);
                        // A new adapter is built on each fresh load, but it wraps the same
                        // allProductsList.
                        searchProductsAdapter = new ProductsRecyclerViewAdapter(getActivity(),allProductsList);
                        recyclerView.setAdapter(searchProductsAdapter);

                        // Each fresh load adds a listener, so the old ones are removed first;
                        // otherwise several listeners would each request the next page.
                        recyclerView.clearOnScrollListeners();
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView rv, int dx, int dy) {
                                super.onScrolled(rv, dx, dy);
                                LinearLayoutManager layoutManager = ((LinearLayoutManager) rv.getLayoutManager());
                                // Load the next page when the last item is fully visible while scrolling down
                                if (allProductsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allProductsList.size() - 1) {
                                        // dy > 0 limits this to downward scrolls, and the guard
                                        // stops repeated scroll events from sending the same page
                                        // twice.
                                        if (dy > 0 && !isPartyLoading) {
                                            partyPageCount++;
                                            isPartyLoading = true;
                                            getMoreData(loadingPbMore, partyPageCount, etPartySearch.getText().toString());
                                        }
                                    }
                                }

                            }
                        });
                    }else{
                        tvNoData.setText("No parties found");
                        tvNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }else if(apiFlag ==2){
                    // Appended rows are added after the existing ones without clearing, so the
                    // list grows by each page in order.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray1.length(); i++){
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        getJsonResults(jsonObject1,allProductsList);
                    }

                    if (allProductsList != null && allProductsList.size() > 0) {
                        // The adapter built by the last fresh load is notified; it already points
                        // at allProductsList, so no new adapter is needed.
                        searchProductsAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ",""+e);
                // An unreadable fresh reply shows the empty message, while an unreadable appended
                // page leaves the rows already shown in place.
                if(apiFlag ==1){
                    tvNoData.setText("No parties found");
                    tvNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each required key is read with getString, which throws when the key is missing; the catch
     * then skips the row and leaves listItems unchanged. Only show_dist_phone uses optString, so a
     * missing value becomes an empty string. Because "value" is read first, a row without it is
     * skipped even though the value is only logged.
     */
    public void getJsonResults(JSONObject jsonObject,ArrayList<SearchProductsBean> listItems) {
        try {
            String value = jsonObject.getString("value");

            SearchProductsBean bean = new SearchProductsBean();
            bean.setProductName(jsonObject.getString("name"));
            bean.setProductStock(jsonObject.getString("stock"));
            bean.setID(jsonObject.getString("id"));
            bean.setPackSize(jsonObject.getString("pack_size"));
            bean.setDistributor(jsonObject.getString("distributor"));
            // dist_city fills both the location field and the city field, so both hold the same
            // text.
            bean.setDistributorLocation(jsonObject.getString("dist_city"));
            bean.setOffer(jsonObject.getString("offer"));
            bean.setMRP(jsonObject.getString("mrp"));
            bean.setRate(jsonObject.getString("rate"));
            bean.setMFR(jsonObject.getString("manufacturer"));
            bean.setDistributorCity(jsonObject.getString("dist_city"));
            bean.setDistMobile(jsonObject.getString("dist_mobile"));
            bean.setStockDisplay(""+jsonObject.getString("display_stock"));
            bean.setOwnerNumber(""+jsonObject.getString("owner_mobile"));
            bean.setPrimaryNumber(""+jsonObject.getString("primary_contact"));
            bean.setOtherNumbers(""+jsonObject.getString("additional_phones"));
            bean.setShowDialIcon(""+jsonObject.optString("show_dist_phone"));

            Log.d("value", value);

            listItems.add(bean);

        } catch (Exception e) {
            Log.e("", "parsing error", e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the keyboard before showing both filter overlays so they are not covered.
            case R.id.filterIconLyt:
                CommonUtil.hideKeyBord(view, etPartySearch);
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;

            case R.id.searchClose:
                partSearchClose.setVisibility(View.GONE);
                partySearchIcon.setVisibility(View.VISIBLE);
                allProductsList.clear();
                // The list is cleared before the reload, so old results do not stay visible while
                // the unfiltered request runs.
                etPartySearch.setText("");
                // The setText("") above fires onTextChanged, which only resets the icons because
                // the text is shorter than three characters.
                getSchemeProducts(searchPb,etPartySearch.getText().toString());
                break;

            // Resets the icons and empties the list; no request is sent from this case.
            case R.id.partyCodeCloseIcon:
                partyCodeSearchIcon.setVisibility(View.VISIBLE);
                partCodeSearchClose.setVisibility(View.GONE);
                allProductsList.clear();
                break;

            case R.id.filtersClear:
                tvFiltersLyt.setVisibility(View.GONE);
                // Checking duesOnly fires the radio listener only if the checked button actually
                // changes; in that case it sets allItemsFlag to 1 and reloads. If duesOnly is
                // already checked, nothing reloads.
                duesOnly.setChecked(true);
                filterSelected.setVisibility(View.GONE);
                break;

            case R.id.filtersApply:
                // Only hides the overlay; filtering itself happens in the radio listener.
                tvFiltersLyt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binds SearchProductsBean rows into product_search_adapter_1 views. It reads the same list
     * the fragment fills, so getItemCount follows the fragment's clears and appends.
     */
    public class ProductsRecyclerViewAdapter extends RecyclerView.Adapter<ProductsRecyclerViewAdapter.MyViewHolder> {

        public Activity fragmentActivity;
        public ArrayList<SearchProductsBean> originalList;
        public String productName="";

        public ProductsRecyclerViewAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> listItems) {
            this.originalList = listItems;
            this.fragmentActivity = fragmentActivity;
        }

        @Override
        public int getItemCount() {
            return originalList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final SearchProductsBean bean = originalList.get(position);
            // Wrapper returns an HTML string built from stock, name and pack size, which is
            // rendered with Html.fromHtml below.
            String productNameColored = Wrapper.getProductNameColorSpanned(getActivity(), bean.getProductStock(), bean.getProductName(), bean.getPackSize());
            productName = productNameColored;

            // The flag-taking fromHtml overload exists from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.name.setText(Html.fromHtml(productNameColored, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.name.setText(Html.fromHtml(productNameColored));
            }
            holder.mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));
            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

            // Stock arrives as text, and "null" is what getString returns for a JSON null. The
            // cart button shows for stock "5" and hides for "0" or "null"; a value such as "0.0"
            // still shows it and is handled in the click listener.
            if (!originalList.get(position).getProductStock().equals("null") && !originalList.get(position).getProductStock().equals("0")) {
                holder.addToCart.setVisibility(View.VISIBLE);
            } else {
                holder.addToCart.setVisibility(View.GONE);
            }

            // Holders are recycled, so the old listener is removed first; otherwise a row without
            // a dial icon would keep the previous row's contact popup.
            holder.distLyt.setOnClickListener(null);
            // The dial icon needs show_dist_phone "1" and at least one of primary, additional or
            // dist_mobile that is neither "null" nor empty. loadContacts does not list
            // dist_mobile, so a row that has only dist_mobile opens a popup showing the owner
            // number.
            if ((!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals("")) || (!bean.getOtherNumbers().equals("null") && !bean.getOtherNumbers().equals(""))||(!bean.getDistMobile().equals("null") && !bean.getDistMobile().equals(""))) {
                if(bean.getShowDialIcon().equals("1")){
                    holder.dial.setVisibility(View.VISIBLE);
                    holder.distLyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is captured at bind time, so the click reads whichever
                            // bean is at that index when tapped.
                            final SearchProductsBean bean = originalList.get(position);
                            loadContacts(bean);
                        }
                    });
                }else{
                    holder.dial.setVisibility(View.GONE);
                }
            }else{
                holder.dial.setVisibility(View.GONE);
            }
            // "null" is shown as blank text rather than the literal word.
            if (originalList.get(position).getMRP().equals("null")) {
                holder.mrp.setText("");
            } else {
                holder.mrp.setText(originalList.get(position).getMRP());
            }
            if (originalList.get(position).getRate().equals("null")) {
                holder.rate.setText("");
            } else {
                holder.rate.setText((originalList.get(position).getRate()));
            }
            // "--" marks a row with no offer; INVISIBLE keeps the space so the row layout does not
            // shift.
            if (originalList.get(position).getOffer().equals("--")) {
                holder.offerName.setVisibility(View.INVISIBLE);
                holder.offer.setVisibility(View.INVISIBLE);
            } else {
                holder.offerName.setVisibility(View.VISIBLE);
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(originalList.get(position).getOffer());
            }
            // The check is case-sensitive and runs on the raw distributor name, while the
            // replacement runs on the camel-cased text.
            if(originalList.get(position).getDistributor().contains("Pharmaceutical")){
                holder.distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical","Pharma"));
            }else{
                holder.distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()));
            }

            if (!originalList.get(position).getDistributorLocation().equals("null")) {
                holder.location.setText(TextString.toCamelCase(originalList.get(position).getDistributorLocation()));
            } else {
                holder.location.setText("");
            }

            holder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("clicked","click");
                    final SearchProductsBean bean = originalList.get(position);

                    // The button is hidden for "0" and "null", so this zero branch catches numeric
                    // zeros written another way, such as "0.0", which logs and opens nothing.
                    double stock = Double.valueOf(bean.getProductStock());
                    if (stock == 0) {
                        Log.e("stock = 0","To add product");
                    } else {
                        // A new dialog helper is made on each tap, with "1" passed as its
                        // page_flag.
                        DialogBoxProductAdd popup = new DialogBoxProductAdd();

                        popup.showPopUp(view, fragmentActivity, bean.getProductName(), bean.getID()
                                , bean.getDistributor(), bean.getOffer(), bean.getProductStock(),bean.getStockDisplay(), "1");
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_search_adapter_1, viewGroup, false);
            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mfr, rate, mrp, stock, name, offerName, offer, distributor, location;
            public LinearLayout lyt,distLyt;
            public ImageView addToCart,dial;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                distributor = (TextView) view.findViewById(R.id.distributor);
                location = (TextView) view.findViewById(R.id.location);
                offer = (TextView) view.findViewById(R.id.offer);
                offerName = (TextView)view.findViewById(R.id.offerName);
                mfr = (TextView) view.findViewById(R.id.mfr);
                rate = (TextView) view.findViewById(R.id.rate);
                mrp = (TextView) view.findViewById(R.id.mrp);
                stock = (TextView) view.findViewById(R.id.stock);
                addToCart = view.findViewById(R.id.addCart);
                dial = view.findViewById(R.id.dial);
                lyt = view.findViewById(R.id.lyt);
                distLyt = view.findViewById(R.id.distLyt);

            }
        }
    }

    /**
     * Builds a fullscreen quantity dialog for one product and posts the chosen quantity through
     * AddProductToCart. productID, qtyString, contex and mAppSharedPreferences are set in
     * showPopUp or its click handler and read by the task, so showPopUp must run before any task
     * executes.
     */
    public class DialogBoxProductAdd {
        public String qtyString,addProductUrl,pageFlag;
        public EditText qty;
        public int addInt;
        public Activity contex;
        public AppSharedPreferences mAppSharedPreferences;
        public boolean visiblePopUp = false;
        public Dialog dialog;
        public String productID;

        /**
         * visiblePopUp is set to true before the dialog is built, so the return value is always
         * true.
         */
        public boolean showPopUp(final View view, Activity context, final String productName, final String productID, String distributorName, final String offer, final String stock, final String stockDisplay, final String pageFlag) {
            this.contex = context;
            this.productID = productID;
            this.pageFlag = pageFlag;
            this.visiblePopUp = true;
            mAppSharedPreferences = AppSharedPreferences.getInstance(context);
            dialog = new Dialog(context ,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // requestWindowFeature must come before setContentView, which is called near the end
            // of this method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            View convertView = LayoutInflater.from(context).inflate(R.layout.popup_productadd, null);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // Clearing these flags lets the dialog window take focus and input-method input, so
            // the quantity field can get the keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            TextView productName1 = (TextView) convertView.findViewById(R.id.removeTitle);
            productName1.setText(productName);
            qty = (EditText) convertView.findViewById(R.id.qty);
            final TextView add = (TextView) convertView.findViewById(R.id.add);
            final TextView addAndContinue = (TextView) convertView.findViewById(R.id.addAndContinue);
            final TextView topRemove = (TextView) convertView.findViewById(R.id.topRemove);
            TextView offerPrice = (TextView) convertView.findViewById(R.id.offer);
            TextView offerNameTv = (TextView) convertView.findViewById(R.id.offerName);
            TextView distributor = (TextView) convertView.findViewById(R.id.distributorName);
            TextView stockTv = (TextView) convertView.findViewById(R.id.stock);
            final ProgressBar loadingPb = (ProgressBar) convertView.findViewById(R.id.loadingPb);
            final ImageView qtyPlus = (ImageView) convertView.findViewById(R.id.qtyPlus);
            final ImageView qtyMinus = (ImageView) convertView.findViewById(R.id.qtyMinus);

                // Plus and minus appear only when the field has text, because both parse it with
                // Integer.valueOf, which throws on empty text.
                qty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (qty.getText().toString().length() > 0) {
                            qtyPlus.setVisibility(View.VISIBLE);
                            qtyMinus.setVisibility(View.VISIBLE);

                        } else {
                            qtyPlus.setVisibility(View.GONE);
                            qtyMinus.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            distributor.setText(distributorName);

            // "--" means no offer, so the offer text is removed from the layout.
            if (offer.equals("--")) {
                offerPrice.setVisibility(View.GONE);
            } else {
                offerPrice.setVisibility(View.VISIBLE);
                offerPrice.setText(offer);
            }

            KeyBoard.showKeyboard(context, qty);

            Wrapper.getProductStockWithColor(context, stockTv, stock,stockDisplay);
            final TextView notAvailable = (TextView) convertView.findViewById(R.id.notAvailable);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.add:
                            qtyString = qty.getText().toString();
                            // Empty text is rejected before parsing, and quantities below 1 show
                            // the inline message; for example, "0" shows "Please enter valid
                            // quantity" and sends nothing.
                            if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                                if (NetworkStatus.getInstance(contex).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    addInt = 1;
                                    // An AsyncTask can run only once, so each tap creates a new
                                    // AddProductToCart.
                                    new AddProductToCart(dialog, notAvailable, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                            break;

                        case R.id.addAndContinue:
                            qtyString = qty.getText().toString();
                            if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                                if (NetworkStatus.getInstance(contex).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    // Takes the same path as add; only addInt differs, and the
                                    // dialog closes on success in both cases.
                                    addInt = 0;
                                    new AddProductToCart(dialog, notAvailable, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                            break;

                        case R.id.topRemove:
                            dialog.dismiss();
                            break;

                        case R.id.qtyPlus:
                            int qty1 = Integer.valueOf(qty.getText().toString());
                            // Plus always steps up by one from zero or more, so "0" becomes "1".
                            if (qty1 >= 0) {
                                qty.setText("" + (qty1 + 1));
                                // setText moves the cursor to the start, so it is put back at the
                                // end for further typing.
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;

                        case R.id.qtyMinus:
                            int qty2 = Integer.valueOf(qty.getText().toString());
                            // Minus stops at 1: "2" becomes "1", and "1" stays.
                            if (qty2 > 1) {
                                qty.setText("" + (qty2 - 1));
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                    }
                }
            };

            addAndContinue.setOnClickListener(listener);
            topRemove.setOnClickListener(listener);
            qtyMinus.setOnClickListener(listener);
            qtyPlus.setOnClickListener(listener);
            dialog.setContentView(convertView);
            // With cancel turned off, the dialog closes only through topRemove or through the
            // task's reply handling.
            dialog.setCancelable(false);
            dialog.show();
            return visiblePopUp;
        }

        /**
         * Posts the product, page flag, quantity and user id, then decides from the JSON reply
         * whether to close the dialog, force a logout or show the error inline.
         */
        public class AddProductToCart extends AsyncTask<String, String, String> {
            public Dialog dialog;
            public String pageFlag;
            public TextView notAvailable;
            public ProgressBar loadingPb;

            public AddProductToCart(Dialog dialog, TextView notAvailable, String pageFlag, ProgressBar loadingPb) {
                this.dialog = dialog;
                this.notAvailable = notAvailable;
                this.pageFlag = pageFlag;
                this.loadingPb = loadingPb;
            }

            @Override
            public String doInBackground(String... params) {
                // Runs off the main thread and reads the outer fields, so qtyString is whatever
                // the last add tap stored.
                addProductUrl = Common.BASEURL + Common.addProductToCartURL;
                addProductUrl = mAppSharedPreferences.decodeGetUrl(addProductUrl);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("product_id", productID)
                        .appendQueryParameter("page_flag", pageFlag)
                        .appendQueryParameter("quantity", qtyString)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());


                return UrlPostConnect.sendPost(contex, addProductUrl, builder).toString();
            }

            @Override
            public void onPostExecute(String res) {
                super.onPostExecute(res);
                // A null reply leaves the dialog unchanged.
                if (null != res) {
                    Log.e("add product res", res);
                    notAvailable.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // status is compared as the text "true", not as a JSON boolean.
                        if (jsonObject.getString("status").equals("true")) {
                            dialog.dismiss();
                            ToastMessage.showCustomToastShort(contex, jsonObject.getString("message"));
                            new CartCount(getActivity(), mAppSharedPreferences);
                        } else {
                            // The presence of the user_status key alone triggers the logout,
                            // whatever its value.
                            if (jsonObject.has("user_status")) {
                                ForceLogout forceLogout = new ForceLogout();
                                forceLogout.forceLogout(contex);
                            } else {
                                // error_type "1" closes the dialog and shows a toast; any other
                                // error keeps the dialog open with the message inline so the
                                // quantity can be changed.
                                if (jsonObject.getString("error_type").equals("1")) {
                                    loadingPb.setVisibility(View.GONE);
                                    dialog.dismiss();
                                    ToastMessage.showCustomToastShort(contex, jsonObject.getString("message"));
                                } else {
                                    loadingPb.setVisibility(View.GONE);
                                    notAvailable.setText(jsonObject.getString("message"));
                                    notAvailable.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A missing status, message or error_type key ends up here and shows the
                        // retry message inline.
                        e.printStackTrace();
                        loadingPb.setVisibility(View.GONE);
                        notAvailable.setText("Could not add the product, please try again");
                        notAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground, so the indicator appears before
                // the post starts.
                loadingPb.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens a dialog listing the distributor numbers for one product; each listed number opens the
     * dialer when tapped.
     */
    public void loadContacts(SearchProductsBean bean){
        Dialog dialog =new Dialog(getActivity(),R.style.AppBaseTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window.setStatusBarColor exists only from API 21 (LOLLIPOP), hence the guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Called before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dist_contacts_popup);
        dialog.setCancelable(false);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView empty = (TextView) dialog.findViewById(R.id.empty);
        ImageView close = (ImageView) dialog.findViewById(R.id.closePopup);
        alertTitle.setText(bean.getDistributor());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.closePopup:
                        dialog.cancel();
                        break;
                }
            }
        });

        ListView listView =  (ListView) dialog.findViewById(R.id.list);

        try {
            empty.setVisibility(View.GONE);
            ArrayList<DistContactsBean>distContactsBeanArrayList = new ArrayList<>();

            // Fall back to the owner's number when no primary or additional numbers are given
            if ((!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals("")) || (!bean.getOtherNumbers().equals("null") && !bean.getOtherNumbers().equals(""))){
                if(!bean.getPrimaryNumber().equals("null") && !bean.getPrimaryNumber().equals("")){
                    DistContactsBean bean1 = new DistContactsBean();
                    bean1.setMobile(bean.getPrimaryNumber());
                    distContactsBeanArrayList.add(bean1);
                }if(!bean.getOtherNumbers().equals("null")&& !bean.getOtherNumbers().equals("")){
                    String otherNumbers = bean.getOtherNumbers();

                    List<String> otherNumberList = Arrays.asList(otherNumbers.split(","));
                    for (int j =0; j<otherNumberList.size(); j++){
                        System.out.println(""+otherNumberList.get(j));

                        DistContactsBean bean1 = new DistContactsBean();
                        bean1.setMobile(otherNumberList.get(j));
                        distContactsBeanArrayList.add(bean1);
                    }
                }
            }else{
                // The owner number is added even when it is "null" or empty; the adapter then
                // shows "No number available" for that row.
                DistContactsBean bean1 = new DistContactsBean();
                bean1.setMobile(bean.getOwnerNumber());
                distContactsBeanArrayList.add(bean1);
            }

            // This list can still be empty: with an empty primary and additional numbers of just
            // ",", the split returns no parts and nothing is added.
            if (distContactsBeanArrayList.size()==0){
                empty.setVisibility(View.VISIBLE);
            }

            listView.setAdapter(new DistContactsAdapter(getActivity(), distContactsBeanArrayList));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        }catch (Exception e){
            Log.e("","Exception ",e);
        }
        dialog.show();
    }

    /**
     * Shows one row per DistContactsBean, read straight from listDistributors in getView, which is
     * why getItem and getItemId return fixed values.
     */
    public class DistContactsAdapter extends BaseAdapter {

        public Context fragmentActivity;
        public LayoutInflater inflater;
        public List<DistContactsBean> listDistributors = null;
        public boolean[] checkBoxState;

        public DistContactsAdapter(Context fragmentActivity, ArrayList<DistContactsBean> listItems) {
            checkBoxState = new boolean[listItems.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listItems;
            this.inflater = LayoutInflater.from(fragmentActivity);
        }

        public class ViewHolder {
            public TextView number;
            public ImageView dial;
            public RelativeLayout lyt;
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
            final ViewHolder holder;

            // Rows are recycled: the holder is stored in the view's tag on first inflation and
            // read back for reused views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);
                holder = new ViewHolder();
                holder.lyt = convertView.findViewById(R.id.lyt);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.dial = convertView.findViewById(R.id.dial);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DistContactsBean bean = listDistributors.get(position);

            // "null" text or an empty number shows the fallback label and hides the dial icon.
            if((!bean.getMobile().equals("null") && !bean.getMobile().equals(""))){
                holder.number.setText(""+bean.getMobile());
                holder.dial.setVisibility(View.VISIBLE);
                holder.lyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final DistContactsBean bean1 = listDistributors.get(position);
                        // ACTION_DIAL only opens the dialer with the number filled in; it places
                        // no call and needs no call permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", bean1.getMobile(), null));
                        // startActivity here belongs to the enclosing fragment, since the adapter
                        // is an inner class.
                        startActivity(intent);
                    }
                });
            }else{
                holder.number.setText("No number available");
                holder.dial.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
