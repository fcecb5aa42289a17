package lorsavik.app.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.KeyBoard;

/**
 * Many views and flags below are static, so they are shared by every instance of this fragment and
 * outlive its view. Each call to initUI rebinds them to the newest layout.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter,
        View.OnTouchListener {


    public static ListView listview;
    public static EditText searchEt;
    public static boolean activity;
    public static TextView tvAddToCart;
    public static LinearLayout lyt1;
    public static TextView filterSelected;
    public String[] search;
    public ListView productList;
    public AutoCompleteTextView productAutoComplete;
    public TextView total, noProducts, searchCloseIcon, noOfProducts, tvByDistributorDistDropDown;
    public ProgressBar progressLoadMore, progressProductSearch, loadingPb, loadingMorePb;
    public CheckBox searchWithExactWordCheckBox, schemeOnly;
    public ImageView searchIcon, imByProductConnectedDists;
    public TextView tvTotals, addProduct, filtersClear, filtersApply, filtersCancel, tabByProducts, tabByDistributor, tvBottomItems, tvBottomTotal, tvBenefitTotal, disNoData;
    public RecyclerView totalsRecyclerView;
    public LinearLayout hintsLyt, distributorFilterLyt, distributorHintLyt, searchWithWordLyt;
    public RelativeLayout tvTotalLyt, summaryLyt, tvFiltersLyt, tvFiltersLyt1, moreFilterLyt;
    public FrameLayout filterIconLyt, distFrameLyt, moreFrameLyt;
    public SwipeRefreshLayout pullToRefresh;
    public RadioGroup stockRadioGroup;
    public RadioButton inStock, allStock;
    public TextView distributorsSelected, changeselectedDistributor;
    public ArrayList<DistributorBean> arrayList;
    public Dialog dialog, dialog1;
    public ArrayList<String> byProductDistArray, byDistributorDistArray;
    public String selectedDistItems = "", distName = "", distID = "-1", selectedDistID = "-1";
    public int newOrderFlag = 1, allStockValue = 0;
    public FrameLayout distSelectFrameLyt;
    public TextView tvDistCount, tvOrderSummaryClose;
    public RelativeLayout bestLyt;
    public ImageView imMore;
    public LinearLayout moreItemsLinearLyt;
    public int pageCount;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView disTotals;



    /**
     * Binds every view, restores the stock filter from preferences, starts the first product
     * searches and wires the listeners. It must run before any other method here, because they all
     * use the fields assigned here.
     */
    public void initUI(View rootView) {
        activity = true;
        productAutoComplete = rootView.findViewById(R.id.productAutoComplete);
        listview = rootView.findViewById(R.id.listview);
        progressLoadMore = rootView.findViewById(R.id.progressBar);
        progressProductSearch = rootView.findViewById(R.id.progressBarSearch);
        noOfProducts = rootView.findViewById(R.id.noOfProducts);
        tvAddToCart = rootView.findViewById(R.id.tvAddToCart);
        lyt1 = rootView.findViewById(R.id.lyt1);
        total = rootView.findViewById(R.id.total);
        addProduct = rootView.findViewById(R.id.addProduct);
        searchEt = rootView.findViewById(R.id.search);

        // The two-argument fromHtml exists only from API 24. Older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchEt.setText(Html.fromHtml(getString(R.string.newOrderAddProductHint), Html.FROM_HTML_MODE_LEGACY));
        } else {
            searchEt.setText(Html.fromHtml(getString(R.string.newOrderAddProductHint)));
        }
        searchCloseIcon = rootView.findViewById(R.id.searchCloseIcon);
        searchIcon = rootView.findViewById(R.id.searchIcon);
        noProducts = rootView.findViewById(R.id.noProducts);
        tvByDistributorDistDropDown = rootView.findViewById(R.id.tvByDistributorDistDropDown);
        productList = rootView.findViewById(R.id.productList);
        hintsLyt = rootView.findViewById(R.id.hintsLyt);
        loadingPb = rootView.findViewById(R.id.loadingPb);
        loadingMorePb = rootView.findViewById(R.id.loadingMorePb);
        tvTotals = rootView.findViewById(R.id.tvTotals);
        summaryLyt = rootView.findViewById(R.id.summaryLyt);
        tvTotalLyt = rootView.findViewById(R.id.tvTotalLyt);
        distributorHintLyt = rootView.findViewById(R.id.lyt0);
        totalsRecyclerView = rootView.findViewById(R.id.totalsRecyclerView);
        disNoData = rootView.findViewById(R.id.disNoData);
        disTotals = rootView.findViewById(R.id.disTotals);
        tvDistCount = rootView.findViewById(R.id.tvDistCount);
        tvOrderSummaryClose = rootView.findViewById(R.id.tvOrderSummaryClose);
        filterIconLyt = rootView.findViewById(R.id.filterIconLyt);
        tvFiltersLyt = rootView.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = rootView.findViewById(R.id.tvFiltersLyt1);
        stockRadioGroup = rootView.findViewById(R.id.stockRadioGroup);
        filtersClear = rootView.findViewById(R.id.filtersClear);
        filtersApply = rootView.findViewById(R.id.filtersApply);
        filtersCancel = rootView.findViewById(R.id.filtersCancel);
        filterSelected = rootView.findViewById(R.id.filterSelected);
        bestLyt = rootView.findViewById(R.id.bestLyt);
        searchWithExactWordCheckBox = rootView.findViewById(R.id.searchWithExactWordCheckBox);
        inStock = rootView.findViewById(R.id.inStock);
        allStock = rootView.findViewById(R.id.allStock);
        schemeOnly = rootView.findViewById(R.id.schemeOnly);
        distributorFilterLyt = rootView.findViewById(R.id.distributorFilterLyt);
        distFrameLyt = rootView.findViewById(R.id.distFrameLyt);
        distributorsSelected = rootView.findViewById(R.id.distributorsSelected);
        searchWithWordLyt = rootView.findViewById(R.id.searchWithWordLyt);
        // distSelectFrameLyt and distFrameLyt are found by the same id, so they are one view. The
        // GONE set further down wins over the VISIBLE set on it.
        distSelectFrameLyt = rootView.findViewById(R.id.distFrameLyt);
        tabByProducts = rootView.findViewById(R.id.tabByProducts);
        tabByDistributor = rootView.findViewById(R.id.tabByDistributor);
        tvBottomItems = rootView.findViewById(R.id.tvBottomItems);
        tvBottomTotal = rootView.findViewById(R.id.tvBottomTotal);
        tvBenefitTotal = rootView.findViewById(R.id.tvBenefitTotal);
        imByProductConnectedDists = rootView.findViewById(R.id.imByProductConnectedDists);
        moreFilterLyt = rootView.findViewById(R.id.moreFilterLyt);
        moreFrameLyt = rootView.findViewById(R.id.moreFrameLyt);
        moreItemsLinearLyt = rootView.findViewById(R.id.moreItemsLinearLyt);
        imMore = rootView.findViewById(R.id.imMore);

        // The screen opens on the by-products tab, which matches the starting newOrderFlag of 1.
        tabByProducts.setBackgroundResource(R.drawable.bg_toggle_select);
        tabByDistributor.setBackgroundResource(0);
        tabByProducts.setTextColor(getResources().getColor(R.color.blue));
        tabByDistributor.setTextColor(getResources().getColor(R.color.white));
        distSelectFrameLyt.setVisibility(View.VISIBLE);
        searchWithWordLyt.setVisibility(View.VISIBLE);
        distFrameLyt.setVisibility(View.GONE);

        byProductDistArray = new ArrayList<>();
        byDistributorDistArray = new ArrayList<>();


        listview.setVisibility(View.VISIBLE);
        searchEt.setVisibility(View.VISIBLE);
        tvAddToCart.setVisibility(View.VISIBLE);
        lyt1.setVisibility(View.VISIBLE);

        // Refresh colors
        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        addProduct.setOnClickListener(this);
        searchEt.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);
        searchCloseIcon.setOnClickListener(this);
        tvByDistributorDistDropDown.setOnClickListener(this);
        tabByProducts.setOnClickListener(this);
        tabByDistributor.setOnClickListener(this);
        imByProductConnectedDists.setOnClickListener(this);
        bestLyt.setOnClickListener(this);
        imMore.setOnClickListener(this);

        // A stored all-stock choice checks the all-stock radio and shows the filter indicator.
        // allStockValue is 1 for all stock and 0 for in stock only.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 1;
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 0;
        }

        // parseInt throws NumberFormatException when the stored page limit is not a whole number,
        // and nothing here catches it.
        pageCount = Integer.parseInt(mAppSharedPreferences.getPageLimit());

        // allStockValue and pageCount are already set at this point, so these calls see the
        // restored filter and page size.
        searchProducts();

        loadProducts();
        summaryLyt.setOnClickListener(this);
        // Returning false lets the touch go on to normal handling. The panel hides on the first
        // event of any touch, including ACTION_DOWN.
        tvTotalLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvTotalLyt.setVisibility(View.GONE);
                return false;
            }
        });
        // Returning true consumes every touch. The list's own touch handling, including scrolling,
        // never receives these events.
        totalsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvTotalLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(getActivity(), searchEt);
                return false;
            }
        });
        tvOrderSummaryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTotalLyt.setVisibility(View.GONE);
            }
        });
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A view keeps only one touch listener, so this one replaces the listener set on
        // tvFiltersLyt above.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(getActivity(), searchEt);
                return false;
            }
        });
        productList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoard.hideKeyBord(v, searchEt);
                return false;
            }
        });
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoard.showKeyboard(getActivity(), searchEt);
                return false;
            }
        });
        distributorHintLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        filterIconLyt.setOnClickListener(this);
        filtersClear.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);


    }


    /**
     * Shows the connected-distributor picker from a JSON object holding "priority_distributors".
     * The dialog is not cancelable, so the close icon is the only way out.
     * changeselectedDistributor must be assigned by the time it is tapped, because initUI does not
     * set it.
     */
    public void loadChangeDistributorsData(String jsonArrayListString) {
        dialog1 = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // setStatusBarColor exists only from API 21.
            dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);
        dialog1.setCancelable(false);
        TextView alertTitle = dialog1.findViewById(R.id.alertTitle);
        ImageView cancel = dialog1.findViewById(R.id.closePopup);
        cancel.setVisibility(View.VISIBLE);
        TextView empty = dialog1.findViewById(R.id.noDistributors);
        alertTitle.setText("Connected Distributors");
        ListView list = dialog1.findViewById(R.id.list);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                changeselectedDistributor.setClickable(true);
                changeselectedDistributor.setEnabled(true);
            }
        });
        // A missing key or bad JSON stops the parse and is only logged. The dialog is still shown,
        // with no adapter set.
        try {
            JSONObject jsonObject = new JSONObject(jsonArrayListString);

            JSONArray jr = jsonObject.getJSONArray("priority_distributors");
            Log.e("Distributors array ", jr.toString());
            if (jr.length() == 0) {
                empty.setVisibility(View.VISIBLE);

            } else {
                empty.setVisibility(View.GONE);
                // Row 0 is always "All" with an empty id. Real distributors get IDs counted from
                // 0, so each sits at list position ID + 1. For example, 3 distributors give 4
                // rows, and ID 2 is row 3.
                ArrayList<DistributorBean> jsonArrayList = new ArrayList();
                DistributorBean distributorBean = new DistributorBean();
                distributorBean.setDistributorName("All");
                distributorBean.setDistributorCity("");
                distributorBean.setDistributorLocation("");
                distributorBean.setDistributorID("");
                jsonArrayList.add(distributorBean);
                for (int i = 0; i < jr.length(); i++) {
                    JSONObject t = jr.getJSONObject(i);
                    DistributorBean distributorsBean = new DistributorBean();

                    distributorsBean.setDistributorName(t.getString("distributor_name"));
                    distributorsBean.setDistributorCity(t.getString("dist_city"));
                    distributorsBean.setDistributorLocation(t.getString("dist_location"));
                    distributorsBean.setDistributorID(t.getString("distributor_id"));
                    distributorsBean.setID(i);

                    jsonArrayList.add(distributorsBean);
                }

                FiltersBaseAdapter slotsListAdapter = new FiltersBaseAdapter(getActivity(), jsonArrayList);
                list.setAdapter(slotsListAdapter);

                list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

            }
        } catch (Exception e) {
            Log.e("", "Exception " + e);
        }
        dialog1.show();
    }





    /**
     * Applies the distributor list for the current tab. With newOrderFlag 1 it fills the
     * by-product selection; otherwise it rebuilds arrayList for the by-distributor dropdown. Any
     * exception is swallowed and leaves the work done so far in place.
     */
    public void loadDistributors(JSONArray jsonArray) {

        try {
            JSONObject t;

            Log.e("Distributors array ", jsonArray.toString());
            DistributorBean distributorsBean;
            if (newOrderFlag == 1) {
                // An empty array leaves every field from earlier calls unchanged.
                if (jsonArray.length() != 0) {
                    byProductDistArray = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        t = jsonArray.getJSONObject(i);
                        // getString returns the text form of the value, so both a numeric 1 and
                        // the string "1" match here.
                        if (t.getString("is_checked").equals("1")) {
                            byProductDistArray.add(t.getString("distributor_id"));
                            Log.e("DISTID:", t.getString("distributor_id") + "");
                        }
                        // If several entries are radio-checked, the last one wins. If none is,
                        // distID and the dropdown text keep their earlier values, starting from
                        // distID "-1".
                        if (t.getString("is_radio_checked").equals("1")) {
                            distName = t.getString("distributor_name");
                            selectedDistItems = t.getString("distributor_name");
                            distID = t.getString("distributor_id");
                        }
                    }
                    tvByDistributorDistDropDown.setText(selectedDistItems);
                    // This appends to byDistributorDistArray without clearing it, so repeated
                    // calls can add the same id again.
                    byDistributorDistArray.add(distID);

                    Log.e("array -- >> ", byProductDistArray + "");
                }
            }
            else {
                // arrayList is reset even for an empty array, so an empty reply clears the
                // dropdown data.
                arrayList = new ArrayList<>();
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        t = jsonArray.getJSONObject(i);
                        distributorsBean = new DistributorBean();

                        distributorsBean.setDistributorName(t.getString("distributor_name"));
                        distributorsBean.setDistributorCity(t.getString("dist_city"));
                        distributorsBean.setDistributorLocation(t.getString("dist_location"));
                        distributorsBean.setDistributorID(t.getString("distributor_id"));
                        distributorsBean.setDistributorChecked(t.getString("is_checked"));
                        distributorsBean.setDistributorRadioChecked(t.getString("is_radio_checked"));
                        distributorsBean.setID(i);

                        arrayList.add(distributorsBean);
                        if(distributorsBean.getDistributorRadioChecked().equals("1")){
                            Log.e("visible ", "yes");
                            // selectedDistID always follows the radio-checked entry. distID and
                            // distName change only when that id is not yet in
                            // byDistributorDistArray.
                            selectedDistID= distributorsBean.getDistributorID();
                            if (!byDistributorDistArray.contains(distributorsBean.getDistributorID())) {
                                distID = distributorsBean.getDistributorID();
                                distName = distributorsBean.getDistributorName();
                            }
                            else {
                                Log.e("added already","added");
                            }
                        }
                    }
                    // This appends even when distID is already present in byDistributorDistArray.
                    byDistributorDistArray.add(distID);
                    tvByDistributorDistDropDown.setText(distName);

                    if (distName.equals("")){
                    }

                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Shows the contact numbers of the product's distributor. The literal "null" counts as absent,
     * the same as an empty string. The dialog is not cancelable, so only the close icon dismisses
     * it.
     */
    public void loadContacts(final ProductsBean productsBean) {

        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dist_contacts_popup);
        dialog.setCancelable(false);
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView empty = dialog.findViewById(R.id.empty);
        ImageView cancel = dialog.findViewById(R.id.closePopup);
        alertTitle.setText(productsBean.getDistributor());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.closePopup) {
                    dialog.cancel();
                }
            }
        });
        ListView list = dialog.findViewById(R.id.list);
        // A null number getter throws inside this block. The exception is only logged, and the
        // dialog then shows no list.
        try {
            empty.setVisibility(View.GONE);
            ArrayList<DistContactsBean> dist_ContactsList = new ArrayList();
            // Without a primary or other number, the owner's number is the only contact
            if (((productsBean.getPrimaryNumber().equals("null") || productsBean.getPrimaryNumber().equals("")) || (productsBean.getOtherNumbers().equals("null") || productsBean.getOtherNumbers().equals("")))
                    && (productsBean.getPrimaryNumber().equals("null") || productsBean.getPrimaryNumber().equals(""))
                    && (productsBean.getOtherNumbers().equals("null") || productsBean.getOtherNumbers().equals(""))) {
                // This row is added even when the owner number itself is empty or "null".
                DistContactsBean distContactsBean = new DistContactsBean();
                distContactsBean.setMobile(productsBean.getOwnerNumber());
                dist_ContactsList.add(distContactsBean);
            } else {
                if (!productsBean.getPrimaryNumber().equals("null") && !productsBean.getPrimaryNumber().equals("")) {
                    DistContactsBean distContactsBean = new DistContactsBean();
                    distContactsBean.setMobile(productsBean.getPrimaryNumber());
                    dist_ContactsList.add(distContactsBean);
                }
                if (!productsBean.getOtherNumbers().equals("null") && !productsBean.getOtherNumbers().equals("")) {
                    // Entries are not trimmed, so "111, 222" keeps a leading space on the second
                    // entry. Trailing empty pieces are dropped, and a value of only commas gives
                    // no entries at all.
                    List<String> items = Arrays.asList(productsBean.getOtherNumbers().split(","));
                    for (int i = 0; i < items.size(); i++) {
                        System.out.println("" + items.get(i));

                        DistContactsBean distContactsBean = new DistContactsBean();
                        distContactsBean.setMobile(items.get(i));
                        dist_ContactsList.add(distContactsBean);
                    }
                }
            }
            // Only reachable when the primary number is absent and the other numbers hold nothing
            // but commas.
            if (dist_ContactsList.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            }

            DistContactsAdapter slotsListAdapter = new DistContactsAdapter(getActivity(), dist_ContactsList);
            list.setAdapter(slotsListAdapter);
            list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            Log.e("", "Exception " + e);
        }
        dialog.show();
    }



}
