/*
 * Screen for a retailer's shortage book. It loads the short items grouped by date, lets the user
 * search and filter them, add, edit, delete, annotate and requantify items, and order or re-order
 * an item against a product found in a distributor search. Every server call goes through
 * AsyncTaskService with this fragment as the callback. Each caller sets the shared apiFlag field
 * just before sending, and getData switches on that field to parse the reply, so the branch taken
 * follows the most recently started request. Most popups are held in the shared dialog field, and
 * getData dismisses it after many mutating replies and then reloads page one through
 * getAddedShortageBookProducts. The list is paged: a reload clears allShortSupplyList and asks for
 * page 1, and scrolling to the end asks for the next page until an empty page marks pagination
 * "completed".
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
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
import android.view.animation.AnimationUtils;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.DuplicateProductsBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.bean.ShortBookProductsBean;
import lorsavik.app.bean.ShortSupplyBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DBHelper;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.OnSwipeTouchListener;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Implements AsyncTaskService.NetworkGetter so that every request started here reports its reply
 * to getData. The View.OnClickListener side handles only the main screen's buttons; each popup
 * builds its own listener.
 */
public class ShortageBook extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
   /**
    * Direction of the last item move in the order popup. It is true after a next press, a left
    * swipe or a successful order, and false after back or a right swipe. The apiFlag 11 branch of
    * getData reads it to pick the slide-in animation for the new title.
    */
   public boolean isForward;
   /**
    * Adapter of the date groups. getData replaces it on every page-one reply and only notifies it
    * when a later page is appended, so it always wraps allShortSupplyList.
    */
   public DatesAdapter datesAdapter;
   /**
    * Last search-results adapter, built by getData for apiFlag 12 or 16 over masterProductsList.
    * The etAddProduct watcher notifies it after clearing that list, so old results vanish while
    * the new request runs.
    */
   public ProductsAdapter nAdapter;
   public AppSharedPreferences mAppSharedPreferences;
   public TextView tvCancel;
   public TextView tvApply;
   public SwipeRefreshLayout pullToRefresh;
   public String fromDate = "";
   public String toDate = "";
   public SimpleDateFormat dateFormatter;
   public List<ShortBookProductsBean> totalProductsList;
   /**
    * dialog holds whichever popup was opened most recently, because every popup method and
    * DialogBoxUpdate assign to it; the dismiss calls in getData therefore close the newest one.
    * dialog1 holds only the connected-distributor picker.
    */
   public Dialog dialog, dialog1;
   public OnSwipeTouchListener onSwipeTouchListener;
   public String[] search;
   public RadioButton reOrderedRadio;
   /**
    * Status filter from the radio group, sent as status_filter: "" for all, "2" for re-ordered, "1"
    * for short supplied.
    */
   public String statusFlag;
   public LinearLayout orderLyt;
   public TextView closeProductIcon, searchProductIcon;
   /**
    * Product chosen from a search list, shared by the add flow and the order popup; an empty
    * productID means nothing was picked. Every exit path of the order popup resets both to empty,
    * and the apiFlag 9 branch treats an empty productID as a typed name that must be stored
    * locally.
    */
   public static String productID = "", productNAME = "";
   public TextView etChangeProductTitleField;
   /**
    * References into the open order popup (title and search field) and the edit popup (name
    * field), which getData and ProductsAdapter write to after a reply. reOrderQtyEt is the order
    * popup's quantity field and is read at the moment a search result is tapped.
    */
   public EditText etChangeProductField, reOrderQtyEt, editEtProduct;
   public static EditText productSearch;
   /**
    * Spinners handed to AsyncTaskService. getData hides searchPb1 and loadingPb on every reply,
    * whatever the request was.
    */
   public ProgressBar loadingPb, changeProductSearchPb, progressLoadMore, progressBar, addProductPb, searchPb1;
   public int scrolcount = 0;
   public RadioGroup radioGroup;
   public RadioButton allRadio, shortSuppliedRadio;
   public TextView changeDistributorText, closeAddProductIcon, tvNoData, duplicateProductsCloseHint, duplicateProductsNoData;
   public ListView productListView;
   public int count1 = 1;
   /**
    * Paging state of the shortage list. It is empty while more pages may exist and "completed"
    * once a load-more reply returns an empty page. The scroll listener asks for another page only
    * while it is empty, and each page-one reload sets it back to empty.
    */
   public String pagination = "";
   /**
    * apiFlag names the request in flight and picks the branch that getData runs; because it is set
    * just before each request, the branch follows the most recently started one. editFlag 1 makes
    * saveShortageBookItem edit SHORT_BOOK_ID instead of adding a new item.
    */
   public int flag, editFlag, apiFlag;
   public static int backFlag;
   /**
    * Results list inside the edit popup. searchEditProductsAPI stores it here so the apiFlag 16
    * branch can fill it, and a page-one reply or a ProductsAdapter tap hides it.
    */
   public RecyclerView selectedRecyclerView;
   /**
    * tvFiltersLyt is the overlay around the status filter panel tvFiltersLyt1. filterIconLyt shows
    * both, and applying a filter or touching the overlay hides them again.
    */
   public RelativeLayout tvFiltersLyt, tvFiltersLyt1, duplicateProductsDisplayLyt, searchAddLyt;
   public TextView filtersClear, filterSelected, searchAddProductIcon;
   public TextView tvAddProduct;
   public static EditText etAddProduct;
   public EditText qty;
   /**
    * Server id of the item being edited, annotated, ordered or moved through. It goes into request
    * paths and parameters. The apiFlag 11 branch replaces it when moving to another item, and it
    * is set back to empty after an apiFlag 7 reply or a cancelled note edit.
    */
   public String SHORT_BOOK_ID = "";
   public RecyclerView addedProductsRecyclerView;
   public static LinearLayout addedProductsSearchLyt;
   public FrameLayout filterIconLyt;
   public RecyclerView addProductRecyclerView, searchProductsRecyclerView, duplicateProductsList;
   /**
    * Page number of the latest list request. It is 1 after every reload, and the scroll listener
    * increments it just before getMoreAddedShortageBookProducts sends it.
    */
   public int pageCount = 1;
   public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
   public String oldProductID = "";
   public String changeDistributorID = "";
   /**
    * reOrderQty is the quantity captured when an order is placed, and productName is the name
    * addProductPopup sends. today_date is the date parameter of getShortageBookProducts.
    * duplicateProductTerm is the first word of the order search plus a trailing space, sent as the
    * duplicates term.
    */
   public String distributorResponse = "", reOrderQty = "", productName = "", today_date = "", duplicateProductTerm = "", qtyString = "";
   public CheckBox schemeOnly, searchWithExactWordCheckBox;
   /**
    * Suppresses one search. A value of 1 makes the next watcher call on etAddProduct or on the
    * edit popup's name field skip the request, and every such call then sets it back to 0. It is
    * set before code fills a field itself, so choosing a product does not search again for the
    * chosen name.
    */
   public int addProductSearchKey;

   /**
    * Set to 1 while the order popup's search text is being replaced by code (on open and on back
    * or next), so its watcher skips searching; afterTextChanged resets it to 0.
    * getDuplicateJsonResults also reads 1 as the cue to open the duplicates panel once, and then
    * clears it.
    */
   public int changeProductSearchFlag = 0;
   public ArrayList<ProductsBean> masterProductsList = new ArrayList<>();
   public ArrayList<ProductsBean> productList;
   /**
    * Incremented when a master search list is scrolled to its last fully visible row and holds at
    * least a page limit of results.
    */
   public int masterProductsPageCount;
   /**
    * searchFlag is 1 after typing in etAddProduct and 2 after typing in productSearch, and decides
    * which field gets the keyboard back after a list reload. editProductSearch is 1 while results
    * belong to the edit popup and 0 for the add search, and decides what a ProductsAdapter tap
    * does. duplicateProductsDateKey is sent as pick_date: 1, 2 or 3 from the radio buttons, reset
    * to 2 by back and next.
    */
   public int searchFlag = 1, pos = 0, editProductSearch, duplicateProductsDateKey = 2;
   /**
    * Saved state of the order popup's filter panel, 0 for off and 1 for on. filtersApply writes
    * them from the controls, and checkFilersSelection writes them back onto the controls each time
    * the panel opens, so changes that were not applied are dropped.
    */
   public int searchWithExactWorValue = 0, schemeOnlyValue = 0, allStockValue = 0;
   /**
    * Date groups shown in the main list, shared by reference with datesAdapter. A page-one reload
    * clears it, and readDatesJson appends each page to it.
    */
   public ArrayList<ShortSupplyBean> allShortSupplyList = new ArrayList<>();
   public JSONArray jaa;
   public RadioButton inStock, allStock;
   /**
    * Order-search results. They are recreated for each apiFlag 4 reply and filled row by row by
    * getJsonResults1.
    */
   public ArrayList<SearchProductsBean> names;
   public ArrayList<DuplicateProductsBean> duplicateProductsAList;
   public Date date1, date2;

   /**
    * No-results label of the order popup's search list, looked up again each time the popup opens.
    */
   public TextView changeDistNoData;
   /**
    * Also used as the analytics screen name in onResume.
    */
   public String TAG = ShortageBook.class.getSimpleName();

   /**
    * Inflates the screen and hands the root to initUI, which also starts the first list request.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.shortage_book, container, false);
      Common.searchPageFlag = 1;
      initUI(rootView);
      return rootView;
   }

   /**
    * Binds the main screen's views, sets the status filter to all, requests page one, then
    * attaches the watchers and listeners.
    */
   public void initUI(View v) {
      addedProductsRecyclerView = (RecyclerView) v.findViewById(R.id.addedProductsRecyclerView);
      searchProductsRecyclerView = (RecyclerView) v.findViewById(R.id.searchProductsRecyclerView);
      progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
      loadingPb = (ProgressBar) v.findViewById(R.id.loadingPb);
      addProductPb = (ProgressBar) v.findViewById(R.id.addProductPb);
      progressLoadMore = (ProgressBar) v.findViewById(R.id.progressLoadMore);
      pullToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.pullToRefresh);
      productSearch = (EditText) v.findViewById(R.id.productSearch);
      searchPb1 = (ProgressBar) v.findViewById(R.id.searchPb1);
      addedProductsSearchLyt = (LinearLayout) v.findViewById(R.id.addedProductsSearchLyt);
      addedProductsSearchLyt.setVisibility(View.GONE);
      searchProductIcon = (TextView) v.findViewById(R.id.searchProductIcon);
      closeProductIcon = (TextView) v.findViewById(R.id.closeProductIcon);
      tvFiltersLyt = (RelativeLayout) v.findViewById(R.id.tvFiltersLyt);
      tvFiltersLyt1 = (RelativeLayout) v.findViewById(R.id.tvFiltersLyt1);
      filterSelected = (TextView) v.findViewById(R.id.filterSelected);
      filtersClear = (TextView) v.findViewById(R.id.filtersClear);
      tvApply = (TextView) v.findViewById(R.id.filtersApply);
      tvCancel = (TextView) v.findViewById(R.id.tvCancel);
      tvNoData = (TextView) v.findViewById(R.id.tvNoData);
      filterIconLyt = (FrameLayout) v.findViewById(R.id.filterIconLyt);
      orderLyt = (LinearLayout) v.findViewById(R.id.ordersLyt);
      radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
      allRadio = (RadioButton) v.findViewById(R.id.allRadio);
      reOrderedRadio = (RadioButton) v.findViewById(R.id.reOrderedRadio);
      shortSuppliedRadio = (RadioButton) v.findViewById(R.id.shortSuppliedRadio);
      etAddProduct = (EditText) v.findViewById(R.id.etAddProduct);
      addProductRecyclerView = (RecyclerView) v.findViewById(R.id.addProductsRecyclerView);
      searchAddLyt = (RelativeLayout) v.findViewById(R.id.searchAddLyt);
      searchAddProductIcon = (TextView) v.findViewById(R.id.searchAddProductIcon);
      closeAddProductIcon = (TextView) v.findViewById(R.id.closeAddProductIcon);
      tvAddProduct = (TextView) v.findViewById(R.id.tvAddProduct);
      dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
      // Preferences supply the retailer id, user id, page limit and stock filter that the requests
      // and lists here read.
      mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

      // statusFlag must agree with the checked radio button, since every list request sends it as
      // status_filter.
      statusFlag = "";
      // These buttons are set before the group's listener is attached further down, so this starts
      // no second list request.
      allRadio.setChecked(true);
      reOrderedRadio.setChecked(false);
      shortSuppliedRadio.setChecked(false);

      closeAddProductIcon.setOnClickListener(this);
      tvAddProduct.setOnClickListener(this);

      count1 = 1;
      // The search box is empty when the view is first created, so this loads the whole first page
      // with no search term.
      getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());


      searchProducts();
      filterIconLyt.setOnClickListener(this);
      tvApply.setOnClickListener(this);
      filtersClear.setOnClickListener(this);

      // A touch on the overlay hides it. Returning false leaves the touch unconsumed, so it can
      // still reach other handlers.
      tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            tvFiltersLyt.setVisibility(View.GONE);
            return false;
         }
      });
      // Returning true consumes every touch that lands on the panel itself.
      tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return true;
         }
      });


      // Any change of status filter updates statusFlag and shows the filter-active marker for
      // anything but all. It then closes the panel and reloads page one with the current search
      // text.
      radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup radioGroup, int i) {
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
            getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
         }
      });


      // Typing in the add field searches the master product list once the field holds three or
      // more characters, and swaps the shortage list for the results. Clearing the field brings
      // the shortage list back.
      etAddProduct.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Marks the add field as the last one typed in, so the keyboard returns here after a
            // list reload.
            searchFlag = 1;
            // More than two characters are needed: "ab" only updates the icons, while "abc" starts
            // a search.
            if (etAddProduct.getText().toString().length() > 2) {
               // Skipped when addProductSearchKey is 1, which code sets before filling a field
               // itself.
               if (addProductSearchKey == 0) {
                  editProductSearch = 0;
                  // Old results are cleared and the adapter notified before the request, so they
                  // disappear while the new search runs.
                  masterProductsList.clear();
                  if (nAdapter != null) {
                     nAdapter.notifyDataSetChanged();
                  }
                  searchProductsRecyclerView.setVisibility(View.VISIBLE);
                  addedProductsRecyclerView.setVisibility(View.GONE);
                  tvNoData.setVisibility(View.GONE);
                  getMasterProducts(etAddProduct.getText().toString());
               }
               // Reset here so that only one change is skipped after a fill made by code.
               addProductSearchKey = 0;
            }

            if (etAddProduct.getText().toString().length() > 0) {
               closeAddProductIcon.setVisibility(View.VISIBLE);
               searchAddProductIcon.setVisibility(View.GONE);
               addedProductsSearchLyt.setVisibility(View.GONE);
            } else {
               searchProductsRecyclerView.setVisibility(View.GONE);
               tvAddProduct.setVisibility(View.GONE);
               addedProductsRecyclerView.setVisibility(View.VISIBLE);
               pullToRefresh.setVisibility(View.VISIBLE);
               closeAddProductIcon.setVisibility(View.GONE);
               searchAddProductIcon.setVisibility(View.VISIBLE);

            }
         }

         @Override
         public void afterTextChanged(Editable s) {
            addProductSearchKey = 0;
         }
      });


   }

   /**
    * Wires the shortage-list search box. Three or more characters reload page one filtered by that
    * text, and emptying the box reloads the unfiltered list; one or two characters change only the
    * icons.
    */
   public void searchProducts() {
      productSearch.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Marks this box as the last one typed in, so the apiFlag 1 branch of getData gives it
            // the keyboard back.
            searchFlag = 2;
            if (productSearch.getText().toString().length() > 2) {
               getAddedShortageBookProducts(addProductPb, productSearch.getText().toString());
            }
            if (productSearch.getText().toString().length() > 0) {
               searchProductIcon.setVisibility(View.GONE);
               closeProductIcon.setVisibility(View.VISIBLE);
            } else {
               searchProductIcon.setVisibility(View.VISIBLE);
               closeProductIcon.setVisibility(View.GONE);
               getAddedShortageBookProducts(addProductPb, productSearch.getText().toString());
            }
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });
      closeProductIcon.setOnClickListener(this);
   }


   /**
    * Enables analytics collection and records a screen view named by TAG each time the fragment
    * resumes. The null check skips this when no analytics instance is returned.
    */
   @Override
   public void onResume() {
      super.onResume();
      FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
      if (firebaseAnalytics != null) {
         firebaseAnalytics.setAnalyticsCollectionEnabled(true);
         firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
         Bundle bundle = new Bundle();
         bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
         bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
         firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
      }
   }

   /**
    * Main-screen clicks only; the popups register their own listeners.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.closeAddProductIcon:
            // Clearing the text fires the add-field watcher's empty branch, which restores the
            // shortage list before page one is requested again.
            etAddProduct.setText("");
            searchProductsRecyclerView.setVisibility(View.GONE);
            tvAddProduct.setVisibility(View.GONE);
            addedProductsRecyclerView.setVisibility(View.VISIBLE);
            getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
            break;
         case R.id.closeProductIcon:
            closeProductIcon.setVisibility(View.GONE);
            searchProductIcon.setVisibility(View.VISIBLE);
            // Emptying the search box fires its watcher, which reloads the unfiltered list, so no
            // request is sent from here.
            productSearch.setText("");
            orderLyt.setVisibility(View.VISIBLE);
            break;
         case R.id.filterIconLyt:
            tvFiltersLyt.setVisibility(View.VISIBLE);
            tvFiltersLyt1.setVisibility(View.VISIBLE);
            break;
         case R.id.filtersApply:
            // Applies the status already stored in statusFlag by the radio listener.
            getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
            tvFiltersLyt.setVisibility(View.GONE);
            tvFiltersLyt1.setVisibility(View.GONE);
            break;
         case R.id.filtersClear:
            statusFlag = "";
            // If another button was checked, checking allRadio fires the group listener, which
            // also resets statusFlag and reloads page one.
            allRadio.setChecked(true);
            reOrderedRadio.setChecked(false);
            shortSuppliedRadio.setChecked(false);
            getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
            tvFiltersLyt.setVisibility(View.GONE);
            filterSelected.setVisibility(View.GONE);
            break;
         case R.id.tvAddProduct:
            // null makes the popup take the product name from the text typed in etAddProduct
            // rather than from a picked result.
            addProductPopup(null);
            break;
      }
   }


   /**
    * Asks for confirmation and, on yes, sends the delete for the item id with apiFlag 7. The reply
    * branch dismisses this dialog and reloads page one. Without a connection only a toast appears
    * and the dialog stays open.
    */
   public void deletePopup(View v, Context context, String productName, String notes, String id) {
      dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
      // Status bar colouring exists only from API 21, so older versions skip it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);
      // Not cancelable: the back key does not close it, only the buttons do.
      dialog.setCancelable(false);
      TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
      subTitle.setText("Do you want delete " + productName + "?");
      TextView no = (TextView) view.findViewById(R.id.no);
      TextView yes = (TextView) view.findViewById(R.id.yes);
      ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               case R.id.no:
                  dialog.dismiss();
                  break;
               case R.id.yes:
                  if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                     apiFlag = 7;
                     // The item id goes both into the path and into the short_book_id parameter.
                     String updateDeleteUrl = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + "/shortage-book/" + id + Common.deleteShortageBookItemUrl;
                     Uri.Builder builder = new Uri.Builder()
                         .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                         .appendQueryParameter("short_book_id", id);
                     Log.e("url", updateDeleteUrl + builder);
                     new AsyncTaskService(ShortageBook.this, getActivity(), updateDeleteUrl, builder, "", loadingPb).execute();
                  } else {
                     Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                  }
                  break;
            }
         }
      };
      no.setOnClickListener(onClickListener);
      yes.setOnClickListener(onClickListener);

      dialog.setContentView(view);
      dialog.show();
   }

   /**
    * Edits an item's note. The field is prefilled, and blank input is refused with a toast. The
    * update is sent with apiFlag 7, so the reply dismisses the dialog, clears SHORT_BOOK_ID and
    * reloads page one.
    */
   public void editNotePopup(View v, final Context context, String productName, String notes, final String id) {
      dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_note_update, null);
      dialog.setCancelable(false);
      TextView removeTitle = (TextView) view.findViewById(R.id.removeTitle);
      removeTitle.setText("Update Note");


      EditText etNote = (EditText) view.findViewById(R.id.etNote);
      TextView cancel = (TextView) view.findViewById(R.id.cancel);
      TextView update = (TextView) view.findViewById(R.id.update);
      ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
      // org.json's optString turns a JSON null into the text "null", which readDistProductsJson
      // stores as it is, so that text is shown as an empty field.
      etNote.setText(notes.equals("null") ? "" : notes);

      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               case R.id.cancel:
                  // Clears the id that the edit-note click stored, since no request follows.
                  SHORT_BOOK_ID = "";
                  dialog.dismiss();
                  break;
               case R.id.update:
                  // A note of only whitespace counts as empty after trim.
                  if (etNote.getText().toString().trim().equals("")) {
                     Toast.makeText(getActivity(), "Please enter note", Toast.LENGTH_SHORT).show();
                  } else {
                     if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        apiFlag = 7;
                        String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.updateNoteUrl;
                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("short_book_id", id).appendQueryParameter("quantity", etNote.getText().toString());
                        Log.e("url", url + builder);
                        new AsyncTaskService(ShortageBook.this, getActivity(), url, builder, "", loadingPb).execute();
                     } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                     }
                  }
                  break;
            }
         }
      };
      update.setOnClickListener(onClickListener);
      cancel.setOnClickListener(onClickListener);
      dialog.setContentView(view);
      dialog.show();
   }


   /**
    * Shows an item's note read-only by reusing the delete layout: No is hidden and Yes becomes Ok,
    * which only dismisses.
    */
   public void noteViewPopup(View v, final Context context, ShortBookProductsBean shortBookProductsBean) {
      dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);
      dialog.setCancelable(false);
      TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
      subTitle.setText(!shortBookProductsBean.getNote().equals("null") ? shortBookProductsBean.getNote() : "");
      TextView no = (TextView) view.findViewById(R.id.no);
      TextView yes = (TextView) view.findViewById(R.id.yes);
      ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
      no.setVisibility(View.GONE);
      yes.setText("Ok");
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               case R.id.yes:
                  dialog.dismiss();
                  break;
            }
         }
      };

      yes.setOnClickListener(onClickListener);
      dialog.setContentView(view);
      dialog.show();
   }

   /**
    * One row per date group. Each bind parses that group's items JSON into a fresh list and gives
    * the row its own nested DistProductsAdapter, so the allProductsList passed to the constructor
    * is replaced on the first bind.
    */
   public class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.MyViewHolder> {
      public List<ShortSupplyBean> settingsList;
      public ArrayList<ShortBookProductsBean> allProductsList;
      public String statusName = "";
      public boolean nonOrderProduct = false;

      public DatesAdapter(List<ShortSupplyBean> settingsList, ArrayList<ShortBookProductsBean> allProductsList) {
         this.settingsList = settingsList;
         this.allProductsList = allProductsList;
      }

      @Override
      public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_book_date_header, parent, false);
         return new MyViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(MyViewHolder holder, int position) {
         final ShortSupplyBean bean = settingsList.get(position);
         // Reformats the group date into the same pattern used for today's date, so a group from
         // today compares equal and gets a "Today, " prefix.
         String addedDate = CommonUtil.changeDateFormate(bean.getDate(), "dd MMM yy", "dd MMM yy");
         if (addedDate.equals(CommonUtil.getCurrentDate("dd MMM yy"))) {
            holder.tvDate.setText("Today, " + addedDate);
         } else {
            holder.tvDate.setText(addedDate);
         }
         // Shows the count string sent by the server, not the size of the parsed list.
         holder.itemsCount.setText("(" + bean.getItems() + ")");

         // A group whose items array is missing skips the nested list and the order-button check.
         if (bean.getProductsArray() != null) {
            JSONArray jArray = bean.getProductsArray();
            allProductsList = new ArrayList<>();
            readDistProductsJson(jArray, allProductsList);
            if (allProductsList.size() >= 1) {
               holder.productsRecyclerView.setVisibility(View.VISIBLE);

               GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 1);
               holder.productsRecyclerView.setLayoutManager(layoutmanager);
               DistProductsAdapter dAdapter = new DistProductsAdapter(allProductsList, addedDate);
               Log.e("listSize:", "" + allProductsList.size());
               holder.productsRecyclerView.setAdapter(dAdapter);

               // The date-level order button appears only if at least one item has status "0", the
               // state whose row offers Order rather than Re-order.
               nonOrderProduct = false;
               for (int j = 0; j < allProductsList.size(); j++) {
                  if (allProductsList.get(j).getDeleteFlag().equals("0")) {
                     nonOrderProduct = true;
                     break;
                  }
               }

               if (nonOrderProduct) {
                  holder.dateOrder.setVisibility(View.VISIBLE);
               } else {
                  holder.dateOrder.setVisibility(View.GONE);
               }

            }
         }

         // Parses the items again and opens the order popup at the first item with status "0". The
         // popup's back, next and swipe controls move on from there.
         holder.dateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (bean.getProductsArray() != null) {
                  JSONArray jArray = bean.getProductsArray();
                  ArrayList<ShortBookProductsBean> allProductsList = new ArrayList<>();
                  readDistProductsJson(jArray, allProductsList);
                  if (allProductsList.size() >= 1) {
                     for (int j = 0; j < allProductsList.size(); j++) {
                        if (allProductsList.get(j).getDeleteFlag().equals("0")) {
                           orderProductPopup(j, allProductsList);
                           break;
                        }
                     }
                  }
               }
            }
         });
      }

      @Override
      public int getItemCount() {
         return settingsList.size();
      }

      public class MyViewHolder extends RecyclerView.ViewHolder {
         public TextView tvDate, itemsCount;
         public RecyclerView productsRecyclerView;
         public LinearLayout dateOrder;

         public MyViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.date);
            itemsCount = (TextView) view.findViewById(R.id.itemsCount);
            productsRecyclerView = (RecyclerView) view.findViewById(R.id.productsRecyclerView);
            dateOrder = (LinearLayout) view.findViewById(R.id.dateOrder);
         }
      }
   }

   /**
    * Item rows of one date group. addedDate is the group's date in "dd MMM yy" and is used to
    * shorten the ordered time when the order happened on that same day.
    */
   public class DistProductsAdapter extends RecyclerView.Adapter<DistProductsAdapter.MyViewHolder> {
      public List<ShortBookProductsBean> settingsList;
      public String addedDate = "";

      public DistProductsAdapter(List<ShortBookProductsBean> settingsList, String addedDate) {
         this.settingsList = settingsList;
         this.addedDate = addedDate;
      }

      @Override
      public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortage_book_products_adapter, parent, false);
         return new MyViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(final MyViewHolder holder, final int position) {
         ShortBookProductsBean shortBookProductsBean = settingsList.get(position);
         holder.productName.setText(shortBookProductsBean.getProductName());
         holder.addedBy.setText(shortBookProductsBean.getAddedBy());
         holder.tvOrder.setText(shortBookProductsBean.getAddedBy());
         // Only the clock time is shown, since the date is already in the group header.
         holder.time.setText(CommonUtil.changeDateFormate(shortBookProductsBean.getAddedTime(), "dd MMM yy hh:mm a", "hh:mm a"));

         // Cleared first because holders are recycled and an item without an order must not keep
         // the previous row's text.
         String orderDetails = "";
         holder.orderTo.setText(orderDetails);
         if (!shortBookProductsBean.getOrderedDate().equals("")) {
            String orderedDate = "";
            Log.e("adsjdjas::", CommonUtil.getCurrentDate("dd MMM yy"));
            // If the ordered date matches the group date, only hh:mm a is shown, otherwise dd MMM
            // yy hh:mm a. The line reads "<ordered by> to <ordered to> on <time>".
            if (addedDate.equals(CommonUtil.changeDateFormate(shortBookProductsBean.getOrderedDate(), "dd MMM yy hh:mm a", "dd MMM yy"))) {
               orderedDate = CommonUtil.changeDateFormate(shortBookProductsBean.getOrderedDate(), "dd MMM yy hh:mm a", "hh:mm a");
            } else {
               orderedDate = CommonUtil.changeDateFormate(shortBookProductsBean.getOrderedDate(), "dd MMM yy hh:mm a", "dd MMM yy hh:mm a");
            }

            orderDetails = shortBookProductsBean.getOrderedBy() + " to " + shortBookProductsBean.getOrderedTo() + " on " + orderedDate;
            holder.orderTo.setText(orderDetails);
         }

         holder.qty.setText(shortBookProductsBean.getQty());
         String note = shortBookProductsBean.getNote().equals("null") ? "" : shortBookProductsBean.getNote();
         holder.tvNotes.setText(note);
         // The note block is hidden for a missing note, which arrives as the text "null", and for
         // an empty one.
         if (shortBookProductsBean.getNote().equals("null") || shortBookProductsBean.getNote().equals("")) {
            holder.noteLyt.setVisibility(View.GONE);
         } else {
            holder.noteLyt.setVisibility(View.VISIBLE);
         }
         // A mapped product name, when present, is shown in parentheses; "" or "null" hides it.
         if (shortBookProductsBean.getMappedProduct().equals("") || shortBookProductsBean.getMappedProduct().equals("null")) {
            holder.mappedProduct.setVisibility(View.GONE);
            holder.mappedProduct.setText("");
         } else {
            holder.mappedProduct.setVisibility(View.VISIBLE);
            holder.mappedProduct.setText("(" + shortBookProductsBean.getMappedProduct() + ")");
         }

         // Status "1" rows show Re-order, hide delete and edit name, and strike the name through
         // in black. Other rows show Order with those actions and a blue name with no strike. Both
         // branches set the strike flag explicitly because recycled holders keep their paint
         // flags.
         if (shortBookProductsBean.getDeleteFlag().equals("1")) {
            holder.tvOrder.setText("Re-order");
            holder.orderLyt.setVisibility(View.VISIBLE);
            holder.deleteLyt.setVisibility(View.GONE);
            holder.editNameLyt.setVisibility(View.GONE);
            holder.productName.setPaintFlags(holder.productName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.productName.setTextColor(getResources().getColor(R.color.black));
            holder.addedByLyt.setVisibility(View.VISIBLE);
            holder.orderedToLyt.setVisibility(View.VISIBLE);
         } else {
            holder.tvOrder.setText("Order");
            holder.orderLyt.setVisibility(View.VISIBLE);
            holder.deleteLyt.setVisibility(View.VISIBLE);
            holder.editNameLyt.setVisibility(View.VISIBLE);
            holder.productName.setPaintFlags(holder.productName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.productName.setTextColor(getResources().getColor(R.color.profile_bg_blue));
            holder.addedByLyt.setVisibility(View.VISIBLE);
            holder.orderedToLyt.setVisibility(View.GONE);
         }

         // Every bind starts collapsed with the arrow at 0 degrees. lay0 toggles between that and
         // expanded at 180, using the arrow's rotation itself as the state.
         holder.orderedDetailsLyt.setVisibility(View.GONE);
         holder.actionsLyt.setVisibility(View.GONE);
         holder.downArrow.setRotation(0);
         holder.lay0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (holder.downArrow.getRotation() == 0) {
                  holder.downArrow.setRotation(180);
                  holder.orderedDetailsLyt.setVisibility(View.VISIBLE);
                  holder.actionsLyt.setVisibility(View.VISIBLE);
               } else {
                  holder.downArrow.setRotation(0);
                  holder.orderedDetailsLyt.setVisibility(View.GONE);
                  holder.actionsLyt.setVisibility(View.GONE);
               }

            }
         });
         // Stores the item id before opening the note editor; the editor's cancel clears it again.
         holder.editNoteLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ShortBookProductsBean s = settingsList.get(position);
               SHORT_BOOK_ID = s.getId();
               editNotePopup(view, getActivity(), s.getProductName(), s.getNote(), s.getId());
            }
         });

         // Shows the add-search bar and sets addProductSearchKey to 1 before opening the edit
         // popup. That popup fills its name field before attaching its watcher, so the flag is
         // still 1 at the user's first change there, and that change starts no search.
         holder.editNameLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               searchAddLyt.setVisibility(View.VISIBLE);
               addProductSearchKey = 1;
               ShortBookProductsBean s = settingsList.get(position);
               SHORT_BOOK_ID = s.getId();
               // editFlag 1 makes saveShortageBookItem send an edit for SHORT_BOOK_ID.
               editFlag = 1;
               editProductPopup(s);
            }
         });
         // Remembers the list of the most recently bound group.
         totalProductsList = settingsList;
         holder.orderLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               final ShortBookProductsBean shortBookProductsBean = settingsList.get(position);
               // The popup gets this group's list, so its index and SHORT_BOOK_ID refer to this
               // row.
               orderProductPopup(position, settingsList);
            }
         });

         holder.deleteLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ShortBookProductsBean s = settingsList.get(position);
               // The confirmation dialog sends the delete itself; nothing changes on screen until
               // the reply reloads the list.
               deletePopup(view, getActivity(), s.getProductName(), s.getNote(), s.getId());
            }
         });
         holder.tvNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ShortBookProductsBean s = settingsList.get(position);
               noteViewPopup(view, getActivity(), s);
            }
         });
         // The quantity opens DialogBoxUpdate for an item not yet ordered.
         holder.qtyLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ShortBookProductsBean s = settingsList.get(position);
               if (!s.getDeleteFlag().equals("1")) {
                  new DialogBoxUpdate().showPopUp(view, getActivity(), s.getId(), s.getProductName(), s.getQty());
               }
            }
         });
      }

      @Override
      public int getItemCount() {
         return settingsList.size();
      }

      public class MyViewHolder extends RecyclerView.ViewHolder {
         public TextView productName, addedBy, time, orderTo, qty, tvNotes, tvOrder, mappedProduct;
         public LinearLayout orderLyt, deleteLyt, editNameLyt, editNoteLyt, orderByLyt, qtyLyt, actionsLyt, noteLyt, addedByLyt, orderedToLyt;
         public RelativeLayout lay0, orderedDetailsLyt;
         public ImageView downArrow;

         public MyViewHolder(View view) {
            super(view);
            productName = (TextView) view.findViewById(R.id.productName);
            addedBy = (TextView) view.findViewById(R.id.addedBy);
            time = (TextView) view.findViewById(R.id.time);
            orderTo = (TextView) view.findViewById(R.id.orderTo);
            qty = (TextView) view.findViewById(R.id.qty);
            qtyLyt = (LinearLayout) view.findViewById(R.id.qtyLyt);
            editNoteLyt = (LinearLayout) view.findViewById(R.id.editNoteLyt);
            orderLyt = (LinearLayout) view.findViewById(R.id.orderLyt);
            deleteLyt = (LinearLayout) view.findViewById(R.id.deleteLyt);
            editNameLyt = (LinearLayout) view.findViewById(R.id.editNameLyt);
            orderByLyt = (LinearLayout) view.findViewById(R.id.orderByLyt);
            actionsLyt = (LinearLayout) view.findViewById(R.id.actionsLyt);
            tvNotes = (TextView) view.findViewById(R.id.tvNotes);
            lay0 = (RelativeLayout) view.findViewById(R.id.lay0);
            orderedDetailsLyt = (RelativeLayout) view.findViewById(R.id.orderedDetailsLyt);
            addedByLyt = (LinearLayout) view.findViewById(R.id.addedByLyt);
            orderedToLyt = (LinearLayout) view.findViewById(R.id.orderedToLyt);
            mappedProduct = (TextView) view.findViewById(R.id.mappedProduct);
            downArrow = (ImageView) view.findViewById(R.id.downArrow);
            noteLyt = (LinearLayout) view.findViewById(R.id.noteLyt);
            tvOrder = (TextView) view.findViewById(R.id.tvOrder);
         }
      }
   }

   /**
    * Edits an item's name, quantity and note. Typing three or more characters in the name searches
    * with apiFlag 16 into this popup's own list, and tapping a result copies its name back. Add
    * and continue sends all three fields with apiFlag 13, after which getData dismisses the popup
    * and reloads.
    */
   public void editProductPopup(ShortBookProductsBean s) {
      dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The window resizes for the keyboard, the focus flags that block input-method access are
      // cleared, and the keyboard is asked to stay visible.
      dialog.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_shrt_book_product_edit, null);
      dialog.setCanceledOnTouchOutside(false);
      Window window = dialog.getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
          WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      TextView title = (TextView) view.findViewById(R.id.title);
      title.setText("Edit");
      EditText etProduct = (EditText) view.findViewById(R.id.etProduct);
      // Filled before the watcher below is attached, so showing the current name starts no search.
      etProduct.setText(s.getProductName());
      EditText qty = (EditText) view.findViewById(R.id.qty);
      TextView addAndContinue = (TextView) view.findViewById(R.id.addAndContinue);
      TextView update = (TextView) view.findViewById(R.id.topRemove);
      ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
      ImageView ivPlus = (ImageView) view.findViewById(R.id.qtyPlus);
      ImageView ivMinus = (ImageView) view.findViewById(R.id.qtyMinus);

      EditText etNote = (EditText) view.findViewById(R.id.etNote);
      etNote.setText(s.getNote().equals("null") ? "" : s.getNote());

      final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
      final TextView searchProductIcon = (TextView) view.findViewById(R.id.searchProductIcon);
      final TextView closeProductIcon = (TextView) view.findViewById(R.id.closeProductIcon);
      final ProgressBar searchPb1 = (ProgressBar) view.findViewById(R.id.searchPb1);

      etProduct.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // editProductSearch 1 routes a ProductsAdapter tap back to this field, and
            // editEtProduct tells the adapter which field to fill.
            if (etProduct.getText().toString().length() > 2) {
               if (addProductSearchKey == 0) {
                  editProductSearch = 1;
                  editEtProduct = etProduct;
                  recyclerView.setVisibility(View.VISIBLE);
                  searchEditProductsAPI(recyclerView, etProduct.getText().toString(), searchPb1);
               }
               addProductSearchKey = 0;
            }
            // An empty name hides the results and swaps the clear icon back for the search icon.
            if (etProduct.getText().toString().length() == 0) {
               closeProductIcon.setVisibility(View.GONE);
               searchProductIcon.setVisibility(View.VISIBLE);
               recyclerView.setVisibility(View.GONE);
            } else {
               closeProductIcon.setVisibility(View.VISIBLE);
               searchProductIcon.setVisibility(View.GONE);
            }
         }

         @Override
         public void afterTextChanged(Editable s) {
            addProductSearchKey = 0;
         }
      });

      // Set before the quantity watcher is attached, so the plus and minus buttons are shown
      // explicitly.
      qty.setText(s.getQty());
      ivPlus.setVisibility(View.VISIBLE);
      ivMinus.setVisibility(View.VISIBLE);


      qty.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Plus and minus are hidden while the field is empty.
            if (qty.getText().toString().length() > 0) {
               ivPlus.setVisibility(View.VISIBLE);
               ivMinus.setVisibility(View.VISIBLE);
            } else {
               ivPlus.setVisibility(View.GONE);
               ivMinus.setVisibility(View.GONE);
            }
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });
      KeyBoard.showKeyboard(getActivity(), qty);
      final TextView notAvailable = (TextView) view.findViewById(R.id.notAvailable);
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               case R.id.topRemove:
                  dialog.dismiss();
                  break;
               case R.id.closeProductIcon:
                  etProduct.setText("");
                  recyclerView.setVisibility(View.GONE);
                  break;
               case R.id.qtyMinus:
                  // Minus never goes below 1. Text that is not a number, such as an empty field,
                  // counts as 0.
                  int value = parseQuantity(qty.getText().toString());
                  if (value > 1) {
                     qty.setText(String.valueOf(--value));
                     qty.setSelection(qty.getText().toString().trim().length());
                  }
                  break;
               case R.id.qtyPlus:
                  // Plus steps up from any value of 0 or more: "" or text that is not a number
                  // counts as 0 and becomes "1", "4.9" truncates to 4 and becomes "5", while "-2"
                  // stays unchanged.
                  int value1 = parseQuantity(qty.getText().toString());
                  if (value1 >= 0) {
                     qty.setText(String.valueOf(++value1));
                     qty.setSelection(qty.getText().toString().trim().length());
                  }
                  break;
               case R.id.addAndContinue:
                  if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                     apiFlag = 13;
                     // SHORT_BOOK_ID was set by the edit-name click and is used in both the path
                     // and the parameters.
                     String addProductFalse = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + "/shortage-book/" + SHORT_BOOK_ID + Common.editShortageBookItemUrl;
                     Uri.Builder builder = new Uri.Builder()
                         .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                         .appendQueryParameter("short_book_id", SHORT_BOOK_ID)
                         .appendQueryParameter("quantity", qty.getText().toString())
                         .appendQueryParameter("product_name", etProduct.getText().toString())
                         .appendQueryParameter("notes", etNote.getText().toString());
                     new AsyncTaskService(ShortageBook.this, getActivity(), addProductFalse, builder, "", loadingPb).execute();
                  } else {
                     Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                  }
                  break;
            }
         }
      };
      addAndContinue.setOnClickListener(onClickListener);
      update.setOnClickListener(onClickListener);
      ivMinus.setOnClickListener(onClickListener);
      ivPlus.setOnClickListener(onClickListener);
      closeProductIcon.setOnClickListener(onClickListener);


      dialog.setContentView(view);
      dialog.setCancelable(false);
      dialog.show();
   }

   /**
    * Adds a new item with quantity and note. With a picked product, the name comes from that
    * result and productName was already set by the tap. With null, the text typed in etAddProduct
    * is shown and copied into productName, which is the name the request sends.
    */
   public void addProductPopup(final ProductsBean productsBean) {
      dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_shrt_book_product_add, null);
      dialog.setCanceledOnTouchOutside(false);
      Window window = dialog.getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
          WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      TextView title = (TextView) view.findViewById(R.id.removeTitle);
      TextView etProduct = (TextView) view.findViewById(R.id.etProduct);
      if (productsBean != null) {
         etProduct.setText(productsBean.getProductName());
      } else {
         etProduct.setText(etAddProduct.getText().toString());
         productName = etAddProduct.getText().toString();
      }

      final EditText qty = (EditText) view.findViewById(R.id.qty);
      TextView addAndContinue = (TextView) view.findViewById(R.id.addAndContinue);
      TextView remove = (TextView) view.findViewById(R.id.topRemove);
      ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
      ImageView ivPlus = (ImageView) view.findViewById(R.id.qtyPlus);
      ImageView ivMinus = (ImageView) view.findViewById(R.id.qtyMinus);
      EditText etNote = (EditText) view.findViewById(R.id.etNote);

      qty.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hiding plus and minus while the field is empty keeps the Integer.parseInt calls
            // below from seeing empty text.
            if (qty.getText().toString().length() > 0) {
               ivPlus.setVisibility(View.VISIBLE);
               ivMinus.setVisibility(View.VISIBLE);
            } else {
               ivPlus.setVisibility(View.GONE);
               ivMinus.setVisibility(View.GONE);
            }
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });
      KeyBoard.showKeyboard(getActivity(), qty);
      final TextView notAvailable = (TextView) view.findViewById(R.id.notAvailable);
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               case R.id.topRemove:
                  dialog.dismiss();
                  break;
               case R.id.qtyMinus:
                  // Minus stops at 1: "3" becomes "2", and "1" stays "1".
                  int value = Integer.parseInt(qty.getText().toString());
                  if (value > 1) {
                     qty.setText(String.valueOf(--value));
                     qty.setSelection(qty.getText().toString().trim().length());
                  }
                  break;
               case R.id.qtyPlus:
                  int value1 = Integer.parseInt(qty.getText().toString());
                  if (value1 >= 0) {
                     qty.setText(String.valueOf(++value1));
                     qty.setSelection(qty.getText().toString().trim().length());
                  }
                  break;
               case R.id.addAndContinue:
                  if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                     apiFlag = 13;
                     // The short_book_id parameter carries whatever SHORT_BOOK_ID holds at this
                     // moment, and the name sent is productName rather than the popup's text.
                     String addProductFalse = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.addShortageBookItemUrl;
                     Uri.Builder builder = new Uri.Builder()
                         .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                         .appendQueryParameter("short_book_id", SHORT_BOOK_ID)
                         .appendQueryParameter("quantity", qty.getText().toString())
                         .appendQueryParameter("product_name", productName)
                         .appendQueryParameter("notes", etNote.getText().toString());
                     new AsyncTaskService(ShortageBook.this, getActivity(), addProductFalse, builder, "", loadingPb).execute();
                  } else {
                     Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                  }
                  break;
            }
         }
      };
      addAndContinue.setOnClickListener(onClickListener);
      remove.setOnClickListener(onClickListener);
      ivMinus.setOnClickListener(onClickListener);
      ivPlus.setOnClickListener(onClickListener);


      dialog.setContentView(view);
      dialog.setCancelable(false);
      dialog.show();
   }


   /**
    * Reloads the shortage list from page one. It hides search results, resets paging, and empties
    * the shared list and notifies the adapter before sending, so no stale rows remain. It then
    * requests page 1 with the search term and statusFlag under apiFlag 1. Offline it shows an
    * alert and leaves the list as it was.
    */
   public void getAddedShortageBookProducts(ProgressBar progressBar, String searchKey) {

      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         searchProductsRecyclerView.setVisibility(View.GONE);
         tvAddProduct.setVisibility(View.GONE);
         addedProductsRecyclerView.setVisibility(View.VISIBLE);
         pagination = "";
         pageCount = 1;
         allShortSupplyList.clear();
         if (datesAdapter != null) {
            datesAdapter.notifyDataSetChanged();
         }
         apiFlag = 1;
         String shortageBooksUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookUrl;

         Uri.Builder builder = new Uri.Builder()
             .appendQueryParameter("page", "1")
             .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
             .appendQueryParameter("search_key", searchKey)
             .appendQueryParameter("status_filter", statusFlag);
         // Here the query is appended to the URL and no builder is passed, unlike the popup
         // requests that hand the builder over separately.
         new AsyncTaskService(this, getActivity(), shortageBooksUrl + builder, null, "", progressBar).execute();
      } else {
         AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
      }
   }

   /**
    * Requests page pageCount with the same search term and status filter under apiFlag 2; the
    * caller must already have incremented pageCount. The reply is appended to allShortSupplyList.
    */
   public void getMoreAddedShortageBookProducts(ProgressBar progressBar, String searchKey) {

      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         apiFlag = 2;
         String shortageBooksUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookUrl;
         Uri.Builder builder = new Uri.Builder()
             .appendQueryParameter("page", String.valueOf(pageCount))
             .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
             .appendQueryParameter("search_key", searchKey)
             .appendQueryParameter("status_filter", statusFlag);
         Log.e("moreUrl:", shortageBooksUrl + builder);

         // Always uses progressLoadMore, the view the scroll listener checks before asking for
         // another page.
         new AsyncTaskService(this, getActivity(), shortageBooksUrl + builder, null, "", progressLoadMore).execute();
      } else {
         AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
      }
   }


   /**
    * Fetches the retailer's shortage-book product master for the today_date parameter under
    * apiFlag 8. getData passes the raw reply to InsertProducts for storage in the local database.
    */
   public void getShortageBookProducts() {
      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         apiFlag = 8;
         String masterProductsUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookMasterProductsUrl;
         Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("date", today_date);
         new AsyncTaskService(this, getActivity(), masterProductsUrl + builder, null, "", loadingPb).execute();
      } else {
         AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
      }
   }


   /**
    * Rows of the duplicates panel. A row whose dist_name is the text "null" has no distributor and
    * shows a blue name. Otherwise the name is struck through in black and the distributor prefixes
    * the date, as in "<distributor>, <date>".
    */
   public class DuplicateProductsAdapter extends RecyclerView.Adapter<DuplicateProductsAdapter.MyViewHolder> {
      public List<DuplicateProductsBean> settingsList;


      public DuplicateProductsAdapter(List<DuplicateProductsBean> settingsList) {
         this.settingsList = settingsList;
      }

      @Override
      public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortage_duplicate_products_adapter, parent, false);
         return new MyViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(MyViewHolder holder, int position) {
         DuplicateProductsBean bean = settingsList.get(position);
         String distributor = bean.getDistributor().equals("null") ? "" : bean.getDistributor() + ", ";
         holder.name.setText(bean.getName());
         if (!bean.getDistributor().equals("null")) {
            holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.name.setTextColor(getResources().getColor(R.color.black));
         } else {
            holder.name.setPaintFlags(holder.name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.name.setTextColor(getResources().getColor(R.color.profile_bg_blue));
         }

         // created_at arrives as yyyy-MM-dd hh:mm:ss and is shown as dd MMM yy hh:mm a.
         holder.tvDate.setText(distributor + CommonUtil.changeDateFormate(bean.getDate(), "yyyy-MM-dd hh:mm:ss", "dd MMM yy hh:mm a"));
         holder.qty.setText(bean.getQty());
      }

      @Override
      public int getItemCount() {
         return settingsList.size();
      }

      public class MyViewHolder extends RecyclerView.ViewHolder {
         public TextView name, tvDate, qty;
         public LinearLayout lyt;

         public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.productName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            qty = (TextView) view.findViewById(R.id.qty);
         }
      }
   }


   /**
    * Master-search result rows used by both the add search (apiFlag 12) and the edit popup search
    * (apiFlag 16). What a tap does depends on editProductSearch.
    */
   public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
      public List<ProductsBean> settingsList;


      public ProductsAdapter(List<ProductsBean> settingsList) {
         this.settingsList = settingsList;
      }

      @Override
      public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_product_adapter, parent, false);
         return new MyViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(MyViewHolder holder, final int position) {
         ProductsBean bean = settingsList.get(position);
         holder.name.setText(bean.getProductName());
         holder.lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ProductsBean s = settingsList.get(position);
               // Edit popup: addProductSearchKey is set first so filling the name starts no
               // further search, then the popup's results are hidden.
               if (editProductSearch == 1) {
                  addProductSearchKey = 1;
                  editEtProduct.setText(s.getProductName());
                  selectedRecyclerView.setVisibility(View.GONE);
               } else {
                  // Add flow: remember the pick and open the add popup showing its name.
                  productName = s.getProductName();
                  productID = s.getProductID();
                  addProductPopup(s);
               }

            }
         });
      }

      @Override
      public int getItemCount() {
         return settingsList.size();
      }

      public class MyViewHolder extends RecyclerView.ViewHolder {
         public TextView name;
         public LinearLayout lyt;

         public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            lyt = (LinearLayout) view.findViewById(R.id.lyt);
         }
      }
   }


   /**
    * Replaces the locally stored shortage-book products with a server reply off the main thread
    * while a blocking progress popup is shown. Its own dialog field hides the fragment's, so the
    * progress popup never replaces a popup held in ShortageBook.dialog.
    */
   public class InsertProducts extends AsyncTask<Boolean, Boolean, Boolean> {
      public String res;
      public Dialog dialog;

      public InsertProducts(String res) {
         this.res = res;

      }

      @Override
      public Boolean doInBackground(Boolean... params) {
         try {
            DBHelper mDbhelper = new DBHelper(getActivity());

            // Rows for this retailer with the value "2" are removed first; the apiFlag 9 branch
            // inserts locally typed names with that same value.
            int deleted = mDbhelper.deleteProducts(mAppSharedPreferences.getRetailerID(), "2");
            Log.e("deleted", "status 2 products: " + deleted);

            // On a successful bulk insert the sync date is saved as yyyy-MM-dd. A failed insert or
            // any exception, including a reply that is not a JSON array, returns false and leaves
            // the date unchanged.
            if (mDbhelper.insertProductsFast(new JSONArray(res))) {
               Log.e("Data", "Products data imported successfully");
               mAppSharedPreferences.setShortageBookProductsSyncDate(CommonUtil.getCurrentDate("yyyy-MM-dd"));
               return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return false;
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         {
            dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_products_save, null);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
         }
      }

      /**
       * Dismisses the progress popup whether or not the import succeeded.
       */
      @Override
      public void onPostExecute(Boolean res) {
         super.onPostExecute(res);
         if (dialog != null) {
            dialog.dismiss();
         }
      }
   }


   /**
    * Single callback for every request of this class. The spinners are hidden, then the branch for
    * apiFlag parses the reply. null replies are ignored, and any exception is logged and dropped,
    * so a malformed reply leaves the screen as it was apart from the spinners.
    */
   @Override
   public void getData(String data) {
      Log.e("response - ", "" + data);
      searchPb1.setVisibility(View.GONE);
      loadingPb.setVisibility(View.GONE);
      if (data != null) {
         try {

            if (apiFlag == 1) {
               // Gives the keyboard back to the field the user last typed in, as recorded by
               // searchFlag.
               KeyBoard.showKeyboard(getActivity(), searchFlag == 2 ? productSearch : etAddProduct);
               if (selectedRecyclerView != null) {
                  selectedRecyclerView.setVisibility(View.GONE);
               }
               pullToRefresh.setRefreshing(false);
               JSONObject object = new JSONObject(data);
               if (object.getString("status").equals("true")) {
                  JSONArray jArray = object.getJSONArray("data");

                  // Parsed only into an empty list. Every page-one request clears the list first,
                  // so if a second page-one reply arrives after the list has filled, its rows are
                  // not read again.
                  if (allShortSupplyList.size() == 0) {
                     pagination = "";
                     readDatesJson(jArray, allShortSupplyList);
                  }

                  // No rows: show the no-data text; the adapter is notified only if one already
                  // exists.
                  if (allShortSupplyList.size() < 1) {
                     tvNoData.setVisibility(View.VISIBLE);
                     addedProductsRecyclerView.setVisibility(View.GONE);
                     allShortSupplyList.clear();
                     if (datesAdapter == null)
                        return;
                     datesAdapter.notifyDataSetChanged();
                  } else {
                     tvNoData.setVisibility(View.GONE);
                     addedProductsRecyclerView.setVisibility(View.VISIBLE);

                     // A new layout manager and DatesAdapter are set for the reply, and the
                     // refresh and scroll listeners are registered here, after a successful load
                     // with rows.
                     GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 1);
                     addedProductsRecyclerView.setLayoutManager(layoutmanager);
                     ArrayList<ShortBookProductsBean> allExternalDistList = new ArrayList<ShortBookProductsBean>();
                     datesAdapter = new DatesAdapter(allShortSupplyList, allExternalDistList);
                     Log.e("listSize:", "" + allShortSupplyList.size());
                     addedProductsRecyclerView.setAdapter(datesAdapter);
                     pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                           // Pull to refresh reloads page one with the current search text and
                           // passes no spinner.
                           pagination = "";
                           pageCount = 1;
                           getAddedShortageBookProducts(null, productSearch.getText().toString());
                        }
                     });
                     addedProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                           super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                           super.onScrolled(recyclerView, dx, dy);
                           LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                               .getLayoutManager();
                           int visibleItemCount = layoutManager.getChildCount();
                           int totalItemCount = layoutManager.getItemCount();
                           int firstVisibleItemPosition = layoutManager
                               .findFirstVisibleItemPosition();
                           // Loads the next page only while no load-more is running, while
                           // scrolling down, while pagination is empty and when the last row is
                           // visible. Example: 5 rows on screen, first visible position 15, 20
                           // rows loaded: 5 + 15 >= 20, so pageCount goes from 1 to 2 and page 2
                           // is requested.
                           if (progressLoadMore.getVisibility() != View.VISIBLE) {
                              if (dy > 0 && pagination.equals("")) {
                                 if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                                     && firstVisibleItemPosition >= 0) {
                                    pageCount++;
                                    getMoreAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                                 }
                              }
                           }
                        }
                     });
                  }
               } else {
                  // Failure handling: a user_status field is only logged. Otherwise an errors
                  // array is shown as one toast with each entry on its own line, and without that
                  // array the msg text is shown.
                  if (object.has("user_status")) {
                     Log.e("user status", "" + object.getString("user_status"));
                  } else {
                     if (object.has("errors")) {
                        JSONArray errors = object.getJSONArray("errors");
                        String errorMessage = "";
                        for (int i = 0; i < errors.length(); i++) {
                           String jsonObject = (String) errors.get(i);
                           errorMessage = errorMessage + "\n" + jsonObject;
                           Log.e("errors", errorMessage);
                        }
                        Toast.makeText(getActivity(), errorMessage + "\n", Toast.LENGTH_SHORT).show();
                     } else {
                        String message = object.getString("msg");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                     }
                  }
               }
            } else if (apiFlag == 2) {
               // Load-more reply. It is ignored if a reload emptied the list meanwhile. An empty
               // page sets pagination to "completed", which stops the scroll listener; a non-empty
               // one is appended and the adapter notified.
               JSONObject object = new JSONObject(data);
               if (object.getString("status").equals("true")) {
                  if (allShortSupplyList.size() > 0) {
                     JSONArray jArray = object.getJSONArray("data");
                     if (jArray.length() == 0)
                        pagination = "completed";

                     readDatesJson(jArray, allShortSupplyList);
                     if (datesAdapter != null && jArray.length() > 0) {
                        datesAdapter.notifyDataSetChanged();
                     }

                  }

               }
            } else if (apiFlag == 3) {
               // Keeps the raw distributor reply and opens the picker built from it.
               distributorResponse = data;
               loadDistributorsData(distributorResponse);
            } else if (apiFlag == 4) {
               JSONObject jsonObject = new JSONObject(data);
               JSONArray jArray = jsonObject.getJSONArray("product_search");
               // Each order-search reply also carries duplicate_data, handled first so the
               // duplicates panel follows every search; its own errors are caught inside
               // getDuplicateJsonResults.
               getDuplicateJsonResults(jsonObject);
               if (changeProductSearch != null) {
                  changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
               }
               if (jArray != null) {
                  names = new ArrayList<SearchProductsBean>();
                  // Empty results show the no-data label instead of the list.
                  if (jArray.length() == 0) {
                     changeDistNoData.setVisibility(View.VISIBLE);
                     productListView.setVisibility(View.GONE);
                  } else {
                     changeDistNoData.setVisibility(View.GONE);
                     productListView.setVisibility(View.VISIBLE);
                  }
                  for (int i = 0; i < jArray.length(); i++) {
                     JSONObject jsonObject1 = jArray.getJSONObject(i);
                     getJsonResults1(jsonObject1);
                     Log.e("sakbasjfasfajsfjas1", "lasddsjbajbf");
                  }
                  // A new adapter over the freshly built names list replaces the previous one.
                  OrderProductSearchAdapter changeSearchProductsAdapter = new OrderProductSearchAdapter(getActivity(), names);
                  productListView.setAdapter(changeSearchProductsAdapter);
                  changeSearchProductsAdapter.notifyDataSetChanged();
               }
            } else if (apiFlag == 5) {
               // Order placed: clear the chosen product and distributor, strike through the
               // current title, and load the next item, so the popup moves on by itself.
               JSONObject object = new JSONObject(data);
               if (object.getString("status").equals("true")) {
                  productID = "";
                  productNAME = "";
                  changeDistributorID = "";
                  oldProductID = "";
                  ToastMessage.displayCustomToast(getActivity(), object.optString("message"));
                  isForward = true;
                  etChangeProductTitleField.setPaintFlags(etChangeProductTitleField.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                  getChangeProduct(Common.shortageBookNextProduct);

               } else {
                  Toast.makeText(getActivity(), object.optString("message"), Toast.LENGTH_SHORT).show();
               }
            } else if (apiFlag == 6) {
               // Quantity update: both dialogs are closed whatever the outcome, and page one is
               // reloaded only on success.
               if (dialog != null) {
                  dialog.dismiss();
               }
               if (dialog1 != null) {
                  dialog1.dismiss();
               }
               JSONObject object = new JSONObject(data);
               if (object.getString("status").equals("true")) {
                  Toast.makeText(getActivity(), object.optString("message"), Toast.LENGTH_SHORT).show();
                  getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());

               } else {
                  Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
               }
            } else if (apiFlag == 7) {
               // Delete or note update: SHORT_BOOK_ID is cleared whatever the status, and page one
               // is reloaded on success.
               if (dialog != null) {
                  dialog.dismiss();
               }
               if (dialog1 != null) {
                  dialog1.dismiss();
               }
               JSONObject object = new JSONObject(data);
               SHORT_BOOK_ID = "";
               if (object.getString("status").equals("true")) {
                  getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());

               } else {
                  Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
               }

            } else if (apiFlag == 8) {
               // The product import runs on its own task, so this callback returns at once.
               new InsertProducts(data).execute();
            } else if (apiFlag == 9) {
               // Save from the add field. On success, a name with no picked productID is stored in
               // the local database with the value "2" and a timestamp. The add field is then
               // cleared and refocused, and the list reloaded.
               JSONObject object = new JSONObject(data);
               addProductRecyclerView.setVisibility(View.GONE);
               if (object.getString("status").equals("true")) {

                  Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                  if (productID != null && productID.equals("")) {
                     DBHelper db = new DBHelper(getActivity());
                     db.insertProduct(getActivity(), etAddProduct.getText().toString(), "2", CommonUtil.getCurrentDate("yyyy-MM-dd hh:mm:ss"));
                  }

                  // Clearing etAddProduct fires its watcher, which swaps the results back for the
                  // shortage list.
                  etAddProduct.setText("");
                  etAddProduct.setCursorVisible(true);
                  etAddProduct.setSelection(etAddProduct.getText().toString().length());
                  etAddProduct.requestFocus();
                  productID = "";
                  editFlag = 0;
                  getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
               } else {
                  Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
               }
            } else if (apiFlag == 10) {
               // Duplicates reply for the order popup's radio buttons.
               JSONObject jsonObject = new JSONObject(data);
               getDuplicateJsonResults(jsonObject);
            } else if (apiFlag == 11) {
               // Next or previous item for the order popup. The first object of data becomes the
               // current item: its full name goes into the title, its first word into the search
               // field, and its short_book_id and qty replace the current ones, so later orders
               // apply to it.
               JSONObject jObject = new JSONObject(data);
               if (jObject.getString("status").equals("true")) {
                  JSONArray jArray = jObject.getJSONArray("data");
                  JSONObject productObject = jArray.getJSONObject(0);
                  // Skipped when the order popup has never been opened, since only
                  // orderProductPopup sets these views.
                  if (etChangeProductField != null && etChangeProductTitleField != null) {
                     etChangeProductTitleField.setText(productObject.getString("product"));
                     // First word only: "Amoxicillin Caps 500" splits into "Amoxicillin" and the
                     // rest, and the appended space is removed again below, leaving "Amoxicillin".
                     String p = productObject.getString("product").trim().split(" ", 2)[0] + " ";
                     // Changing the search field fires its watcher. After back or next,
                     // changeProductSearchFlag is 1 and the watcher skips, so the search comes
                     // only from the explicit call below; a swipe leaves the flag as it was.
                     etChangeProductField.setText(p.replace(" ", ""));
                     SHORT_BOOK_ID = productObject.getString("short_book_id");
                     qty.setText(productObject.optString("qty"));
                     etChangeProductTitleField.setPaintFlags(etChangeProductTitleField.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                     // isForward picks the slide direction of the new title.
                     if (isForward) {
                        etChangeProductTitleField.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_intent));
                     } else {
                        etChangeProductTitleField.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.lfttorghtreverse));
                     }
                     searchAPI(changeProductSearchPb, etChangeProductField, schemeOnly, searchWithExactWordCheckBox);
                  }
               } else {
                  // No further item: reset the order state, close the popup and reload the main
                  // list.
                  Toast.makeText(getActivity(), "End of the List", Toast.LENGTH_SHORT).show();
                  changeProductSearchFlag = 0;
                  productID = "";
                  productNAME = "";
                  changeDistributorID = "";
                  oldProductID = "";
                  dialog.dismiss();
                  getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
               }
            } else if (apiFlag == 12) {
               // Add-search results arrive as a bare array of value and id objects. An empty array
               // shows the add-new option, so the user can add the typed name as a new item.
               pullToRefresh.setRefreshing(false);
               searchProductsRecyclerView.setVisibility(View.VISIBLE);
               pullToRefresh.setVisibility(View.GONE);
               masterProductsList = new ArrayList<ProductsBean>();
               JSONArray array = new JSONArray(data);
               if (array.length() == 0) {
                  tvAddProduct.setVisibility(View.VISIBLE);
               } else {
                  tvAddProduct.setVisibility(View.GONE);
               }
               for (int i = 0; i < array.length(); i++) {
                  JSONObject jsonObject = array.getJSONObject(i);

                  ProductsBean p = new ProductsBean();
                  p.setProductName(jsonObject.optString("value"));
                  p.setID(jsonObject.optString("id"));

                  masterProductsList.add(p);

               }
               GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 1);
               searchProductsRecyclerView.setLayoutManager(layoutmanager);
               nAdapter = new ProductsAdapter(masterProductsList);
               searchProductsRecyclerView.setItemAnimator(new DefaultItemAnimator());
               searchProductsRecyclerView.setAdapter(nAdapter);
               searchProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                  @Override
                  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                     super.onScrollStateChanged(recyclerView, newState);
                  }

                  @Override
                  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                     super.onScrolled(recyclerView, dx, dy);
                     LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                         recyclerView.getLayoutManager();

                     // The page counter advances only when at least a full page was returned and
                     // the last row is completely visible while scrolling down. Example: page
                     // limit 20, 20 results, and last visible index 19, which equals 20 - 1.
                     if (masterProductsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                        if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == masterProductsList.size() - 1 && dy > 0) {
                           masterProductsPageCount++;
                           Integer.parseInt(mAppSharedPreferences.getPageLimit());
                        }
                     }
                  }
               });
            } else if (apiFlag == 13) {
               // Add or edit from a popup: close it, clear the add field and reload page one.
               if (dialog != null) {
                  dialog.dismiss();
               }
               etAddProduct.setText("");
               getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());

            } else if (apiFlag == 14) {
               if (dialog != null) {
                  dialog.dismiss();
               }
               etAddProduct.setText("");
               getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());

            } else if (apiFlag == 15) {
               // Close the popup and reload page one.
               if (dialog != null) {
                  dialog.dismiss();
               }
               getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());

            } else if (apiFlag == 16) {
               // Edit-popup results go into the popup's own list held in selectedRecyclerView,
               // built the same way as the add-search results.
               pullToRefresh.setRefreshing(false);
               selectedRecyclerView.setVisibility(View.VISIBLE);
               pullToRefresh.setVisibility(View.GONE);
               masterProductsList = new ArrayList<ProductsBean>();
               JSONArray array = new JSONArray(data);
               for (int i = 0; i < array.length(); i++) {
                  JSONObject jsonObject = array.getJSONObject(i);

                  ProductsBean p = new ProductsBean();
                  p.setProductName(jsonObject.optString("value"));
                  p.setID(jsonObject.optString("id"));

                  masterProductsList.add(p);

               }
               GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 1);
               selectedRecyclerView.setLayoutManager(layoutmanager);
               nAdapter = new ProductsAdapter(masterProductsList);
               selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
               selectedRecyclerView.setAdapter(nAdapter);
               selectedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                  @Override
                  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                     super.onScrollStateChanged(recyclerView, newState);
                  }

                  @Override
                  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                     super.onScrolled(recyclerView, dx, dy);
                     LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                         recyclerView.getLayoutManager();

                     if (masterProductsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                        if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == masterProductsList.size() - 1 && dy > 0) {
                           masterProductsPageCount++;
                           Integer.parseInt(mAppSharedPreferences.getPageLimit());
                        }
                     }
                  }
               });

            }
         } catch (Exception e) {
            Log.e("exception ", "" + e.getMessage());
         }
      }
   }

   /**
    * Requests the retailer's connected distributors under apiFlag 3; loadDistributorsData shows
    * the reply.
    */
   public void getConnectedDistributorList(ProgressBar progressBar) {
      apiFlag = 3;
      String url = Common.BASEURL + Common.PRIORITY_DISTRIBUTOR_URL;
      url = url + mAppSharedPreferences.getRetailerID();
      Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
      Log.e("url ", url + builder);
      new AsyncTaskService(this, getActivity(), url, builder, "", progressBar).execute();

   }

   /**
    * Rows of the distributor picker. A tap stores the distributor id in changeDistributorID, with
    * the All row mapped to empty. It then shows the name on the order popup, closes the picker,
    * and reruns the order search so results are limited to that distributor.
    */
   public class FiltersBaseAdapter extends BaseAdapter {
      public LayoutInflater inflater;
      public String check;
      public List<DistributorBean> listDistributors = null;
      public Context fragmentActivity;
      public boolean checkBoxState[];

      public FiltersBaseAdapter(Context fragmentActivity, ArrayList<DistributorBean> listDistributors) {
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

      @SuppressLint("NewApi")
      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         View vi = convertView;
         ViewHolder holder;
         // Inflated views are reused through the holder kept in the view's tag.
         if (convertView == null) {
            vi = inflater.inflate(R.layout.change_distributor_adapter, null, true);
            holder = new ViewHolder();
            holder.tvName = (TextView) vi.findViewById(R.id.name);
            holder.tvCity = (TextView) vi.findViewById(R.id.city);
            holder.checkLyt = (LinearLayout) vi.findViewById(R.id.checkLyt);
            vi.setTag(holder);
         } else {
            holder = (ViewHolder) vi.getTag();
         }
         DistributorBean searchProductsBean = listDistributors.get(position);

         holder.tvName.setText(searchProductsBean.getDistributorName());
         holder.tvCity.setText(searchProductsBean.getDistributorLocation() + ", " + searchProductsBean.getDistributorCity());

         if (searchProductsBean.getDistributorName().equals("All")) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvCity.setVisibility(View.GONE);
         } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvCity.setVisibility(View.GONE);
         }

         holder.checkLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DistributorBean searchProductsBean = listDistributors.get(position);
               changeDistributorID = String.valueOf(searchProductsBean.getDistributorID());
               changeDistributorText.setText(searchProductsBean.getDistributorName());
               if (dialog1 != null) {
                  dialog1.dismiss();
               }
               if (searchProductsBean.getDistributorName().equals("All")) {
                  changeDistributorID = "";
               }
               // The search reads changeDistributorID to decide whether to add distributor_ids[].
               searchAPI(searchPb1, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);

            }


         });
         return vi;
      }

      public class ViewHolder {
         public TextView tvName, tvCity;
         public LinearLayout checkLyt;
      }
   }

   /**
    * Builds the distributor picker in dialog1 from the priority_distributors array, with an All
    * row placed first. An empty array shows the no-data label, and a parse error is logged while
    * the picker still opens.
    */
   public void loadDistributorsData(String response) {
      dialog1 = new Dialog(getActivity(), R.style.AppBaseTheme);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog1.setContentView(R.layout.drop_down_list);

      TextView title = (TextView) dialog1.findViewById(R.id.alertTitle);
      ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
      closePopup.setVisibility(View.VISIBLE);
      TextView noData = (TextView) dialog1.findViewById(R.id.noDistributors);

      title.setText("Connected Distributors");
      ListView listView = (ListView) dialog1.findViewById(R.id.list);
      closePopup.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog1.dismiss();
         }
      });
      try {
         JSONObject jsonObject = new JSONObject(response);
         JSONArray jsonArray = jsonObject.getJSONArray("priority_distributors");
         Log.e("Distributors array ", jsonArray.toString());
         if (jsonArray.length() == 0) {
            noData.setVisibility(View.VISIBLE);
         } else {
            noData.setVisibility(View.GONE);
            ArrayList<DistributorBean> allDistributors = new ArrayList<DistributorBean>();
            DistributorBean searchProductsBean1 = new DistributorBean();
            searchProductsBean1.setDistributorName("All");
            searchProductsBean1.setDistributorCity("");
            searchProductsBean1.setDistributorLocation("");
            searchProductsBean1.setDistributorID("");
            // The All row is always index 0, ahead of the server's distributors.
            allDistributors.add(searchProductsBean1);
            for (int i = 0; i < jsonArray.length(); i++) {
               JSONObject jsonObject2 = jsonArray.getJSONObject(i);
               DistributorBean searchProductsBean = new DistributorBean();
               searchProductsBean.setDistributorName(jsonObject2.getString("distributor_name"));
               searchProductsBean.setDistributorCity(jsonObject2.getString("dist_city"));
               searchProductsBean.setDistributorLocation(jsonObject2.getString("dist_location"));
               searchProductsBean.setDistributorID(jsonObject2.getString("distributor_id"));
               // Each server distributor gets its index in the array as its local id.
               searchProductsBean.setID(i);
               allDistributors.add(searchProductsBean);
            }

            listView.setAdapter(new FiltersBaseAdapter(getActivity(), allDistributors));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
         }

      } catch (Exception e) {
         Log.e("Exception ", "" + e);
      }


      dialog1.show();
   }

   /**
    * Copies the saved filter values back onto the order popup's controls; in-stock and all-stock
    * are always set opposite to each other.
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

   public EditText changeProductSearch;

   /**
    * Opens the order popup for one item of a group. It makes that item current in SHORT_BOOK_ID,
    * prefills the quantity and the first word of the name, searches at once, and stores the
    * popup's views in fields so getData can update them. Tapping a result orders it (apiFlag 5),
    * back, next and swipes move to other items (apiFlag 11), and the bottom sheet lists duplicates
    * (apiFlag 10).
    */
   public void orderProductPopup(final int pos1, List<ShortBookProductsBean> settingsList) {

      final ShortBookProductsBean shortBookProductsBean = settingsList.get(pos1);
      SHORT_BOOK_ID = shortBookProductsBean.getId();
      dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.distributor_change_popup1, null);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
      }
      dialog.setCancelable(true);
      TextView removeTitle = (TextView) view.findViewById(R.id.removeTitle);
      TextView hint = (TextView) view.findViewById(R.id.hint);
      removeTitle.setText("Order");
      hint.setText(shortBookProductsBean.getProductName());
      TextView cancel = (TextView) view.findViewById(R.id.cancel);
      TextView submit = (TextView) view.findViewById(R.id.submit);
      productListView = (ListView) view.findViewById(R.id.list);
      changeProductSearch = (EditText) view.findViewById(R.id.productSearch);
      ProgressBar searchPb = (ProgressBar) view.findViewById(R.id.searchPb1);
      ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
      TextView searchProductIcon = (TextView) view.findViewById(R.id.searchProductIcon);
      TextView closeProductIcon = (TextView) view.findViewById(R.id.closeProductIcon);
      changeDistributorText = (TextView) view.findViewById(R.id.distributor);
      ImageView filters = (ImageView) view.findViewById(R.id.filters);
      changeDistNoData = (TextView) view.findViewById(R.id.noData);
      RelativeLayout tvFiltersLyt = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt);
      RelativeLayout tvFiltersLyt1 = (RelativeLayout) view.findViewById(R.id.tvFiltersLyt1);
      RadioGroup stockRadioGroup = (RadioGroup) view.findViewById(R.id.stockRadioGroup);

      TextView filtersClear = (TextView) view.findViewById(R.id.filtersClear);
      TextView filtersApply = (TextView) view.findViewById(R.id.filtersApply);
      TextView filtersCancel = (TextView) view.findViewById(R.id.filtersCancel);
      TextView filterSelected = (TextView) view.findViewById(R.id.filterSelected);
      qty = (EditText) view.findViewById(R.id.qty);
      RelativeLayout backLyt = (RelativeLayout) view.findViewById(R.id.backLyt);
      RelativeLayout nextLyt = (RelativeLayout) view.findViewById(R.id.nextLyt);
      RelativeLayout lyt2 = (RelativeLayout) view.findViewById(R.id.duplicateProductsLyt);
      RelativeLayout lyt1 = (RelativeLayout) view.findViewById(R.id.productsDetailsLyt);
      BottomSheetBehavior mBehavior = BottomSheetBehavior.from(lyt2);
      RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.duplicatesList);
      TextView noData = (TextView) view.findViewById(R.id.duplicateProductsNoData);
      TextView closeDuplicates = (TextView) view.findViewById(R.id.closeDuplicates);
      ImageView backIm = (ImageView) view.findViewById(R.id.backIm);

      // Stored for getDuplicateJsonResults, which fills these after a search or duplicates reply.
      duplicateProductsList = recyclerView;
      duplicateProductsNoData = noData;

      RadioGroup componentGroup = (RadioGroup) view.findViewById(R.id.lyt3);
      // Each radio button sends pick_date 1, 2 or 3, with the first word of the search text plus a
      // space as the term; for example "Cetirizine 10mg" gives "Cetirizine ".
      componentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
               case R.id.radio1:
                  duplicateProductsDateKey = 1;
                  duplicateProductTerm = changeProductSearch.getText().toString().trim().split(" ", 2)[0] + " ";
                  getDuplicateProducts(loadingPb);
                  break;
               case R.id.radio2:
                  duplicateProductsDateKey = 2;
                  duplicateProductTerm = changeProductSearch.getText().toString().trim().split(" ", 2)[0] + " ";
                  getDuplicateProducts(loadingPb);
                  break;
               case R.id.radio3:
                  duplicateProductsDateKey = 3;
                  duplicateProductTerm = changeProductSearch.getText().toString().trim().split(" ", 2)[0] + " ";
                  getDuplicateProducts(loadingPb);
                  break;
            }

         }
      });
      duplicateProductsDisplayLyt = lyt1;
      duplicateProductsCloseHint = closeDuplicates;


      // Expanding the sheet shows the details layout and the close hint; collapsing hides both.
      mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
         @Override
         public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
               case BottomSheetBehavior.STATE_COLLAPSED:
                  lyt1.setVisibility(View.GONE);
                  closeDuplicates.setVisibility(View.GONE);
                  break;
               case BottomSheetBehavior.STATE_EXPANDED:
                  lyt1.setVisibility(View.VISIBLE);
                  closeDuplicates.setVisibility(View.VISIBLE);
                  break;
            }
         }

         @Override
         public void onSlide(View bottomSheet, float slideOffset) {
         }
      });

      backLyt.setVisibility(View.VISIBLE);
      nextLyt.setVisibility(View.VISIBLE);
      qty.setVisibility(View.VISIBLE);
      // A JSON-null quantity arrives as the text "null" and leaves the field as the layout defines
      // it.
      if (!shortBookProductsBean.getQty().equals("null")) {
         qty.setText(shortBookProductsBean.getQty());
      }
      // Read by OrderProductSearchAdapter when an order is placed.
      reOrderQtyEt = qty;

      inStock = (RadioButton) view.findViewById(R.id.inStock);
      allStock = (RadioButton) view.findViewById(R.id.allStock);
      schemeOnly = (CheckBox) view.findViewById(R.id.schemeOnly);
      searchWithExactWordCheckBox = (CheckBox) view.findViewById(R.id.searchWithExactWordCheckBox);
      changeDistributorText.setText("All");
      mAppSharedPreferences.setSearchAllScheme(true);

      // The stock filter comes from preferences, and allStockValue is kept in step so the filter
      // panel shows the same choice.
      if (mAppSharedPreferences.getAllStock()) {
         allStock.setChecked(true);
         filterSelected.setVisibility(View.VISIBLE);
         allStockValue = 1;

      } else {
         inStock.setChecked(true);
         filterSelected.setVisibility(View.GONE);
         allStockValue = 0;
      }

      // Splitting at the first space and then removing spaces keeps only the first word:
      // "Cetirizine 10mg Tab" becomes "Cetirizine".
      String p = shortBookProductsBean.getProductName().trim().split(" ", 2)[0] + " ";
      changeProductSearch.setText(p.replace(" ", ""));
      changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
      KeyBoard.showKeyboard(getActivity(), changeProductSearch);
      // This search runs before the watcher is attached, so filling the field above starts no
      // second search.
      searchAPI(searchPb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
      etChangeProductTitleField = hint;
      etChangeProductField = changeProductSearch;
      changeProductSearchPb = searchPb;
      // Left at 1, which lets the first non-empty duplicates reply open the details panel. While
      // it is still 1, the watcher's next call skips searching, and afterTextChanged then resets
      // it.
      changeProductSearchFlag = 1;
      changeProductSearch.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Three or more characters search, one or two only swap the icons, and an empty field
            // hides the list and the no-data label.
            if (changeProductSearchFlag == 0) {
               if (changeProductSearch.getText().toString().length() > 2) {
                  searchProductIcon.setVisibility(View.GONE);
                  closeProductIcon.setVisibility(View.VISIBLE);
                  searchAPI(searchPb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
               } else if (changeProductSearch.getText().toString().length() > 0) {
                  searchProductIcon.setVisibility(View.GONE);
                  closeProductIcon.setVisibility(View.VISIBLE);
               } else {
                  searchProductIcon.setVisibility(View.VISIBLE);
                  closeProductIcon.setVisibility(View.GONE);
                  changeDistNoData.setVisibility(View.GONE);
                  productListView.setVisibility(View.GONE);
               }
            }

         }

         @Override
         public void afterTextChanged(Editable s) {
            changeProductSearchFlag = 0;
         }
      });
      LinearLayout mainLyt = (LinearLayout) view.findViewById(R.id.listLyt);
      // Swipes on the list move like next and previous but leave changeProductSearchFlag and the
      // duplicates date unchanged.
      mainLyt.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

         @Override
         public void onSwipeLeft() {
            isForward = true;
            getChangeProduct(Common.shortageBookNextProduct);
         }

         @Override
         public void onSwipeRight() {

            isForward = false;
            getChangeProduct(Common.shortageBookPreviousProduct);

         }

         @Override
         public void onSwipeTop() {
         }

         @Override
         public void onSwipeBottom() {
         }

      });


      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(final View v) {

            switch (v.getId()) {
               case R.id.backLyt:
                  // Back and next set changeProductSearchFlag so the search text filled in by the
                  // reply does not trigger the watcher, and reset the duplicates date to radio2,
                  // key 2.
                  changeProductSearchFlag = 1;
                  duplicateProductsDateKey = 2;
                  componentGroup.check(R.id.radio2);
                  isForward = false;
                  getChangeProduct(Common.shortageBookPreviousProduct);
                  break;
               case R.id.nextLyt:
                  changeProductSearchFlag = 1;
                  duplicateProductsDateKey = 2;
                  componentGroup.check(R.id.radio2);
                  isForward = true;
                  getChangeProduct(Common.shortageBookNextProduct);
                  break;

               case R.id.backIm:
               // Leaving the popup clears the chosen product and distributor and reloads the main
               // list.
               case R.id.cancel:
                  changeProductSearchFlag = 0;
                  productID = "";
                  productNAME = "";
                  changeDistributorID = "";
                  oldProductID = "";
                  dialog.dismiss();
                  getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                  break;
               case R.id.filtersClear:
                  // Clears every filter, including the stored stock choice through CommonUtil,
                  // then reruns the search if it has three or more characters.
                  tvFiltersLyt.setVisibility(View.GONE);
                  tvFiltersLyt1.setVisibility(View.GONE);
                  filterSelected.setVisibility(View.GONE);
                  CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStock);
                  searchWithExactWorValue = 0;
                  schemeOnlyValue = 0;
                  allStockValue = 0;
                  checkFilersSelection();
                  if (changeProductSearch.getText().toString().length() > 2) {

                     searchAPI(searchPb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                  }


                  break;
               // Hides the duplicate details without collapsing the sheet.
               case R.id.closeDuplicates:
                  lyt1.setVisibility(View.GONE);
                  closeDuplicates.setVisibility(View.GONE);
                  break;
               // Opening the panel restores the controls from the saved values, so changes not
               // applied earlier are dropped.
               case R.id.filters:
                  tvFiltersLyt.setVisibility(View.VISIBLE);
                  tvFiltersLyt1.setVisibility(View.VISIBLE);
                  CommonUtil.hideKeyboard(getActivity(), v);
                  checkFilersSelection();
                  break;
               case R.id.distributor:
                  // Changing distributor drops any product already chosen.
                  productNAME = "";
                  productID = "";
                  getConnectedDistributorList(loadingPb);
                  break;
               case R.id.closeProductIcon:
                  changeProductSearch.setText("");
                  searchProductIcon.setVisibility(View.VISIBLE);
                  closeProductIcon.setVisibility(View.GONE);
                  changeDistNoData.setVisibility(View.GONE);
                  productListView.setVisibility(View.GONE);
                  break;
               case R.id.filtersCancel:
                  tvFiltersLyt.setVisibility(View.GONE);
                  break;

               case R.id.filtersApply:
                  // The stock choice is written to preferences before searching, because searchAPI
                  // reads no_stock_flag from there, while the scheme and exact-word flags come
                  // straight from the checkboxes.
                  tvFiltersLyt.setVisibility(View.GONE);
                  if (allStock.isChecked()) {
                     mAppSharedPreferences.setAllStock(true);
                  } else {
                     mAppSharedPreferences.setAllStock(false);
                  }
                  if (changeProductSearch.getText().toString().length() > 2) {
                     searchAPI(searchPb, changeProductSearch, schemeOnly, searchWithExactWordCheckBox);
                  }
                  // The filter-active marker shows if any of the three filters is on.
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

            }
         }
      };
      submit.setOnClickListener(onClickListener);
      cancel.setOnClickListener(onClickListener);
      filtersClear.setOnClickListener(onClickListener);
      filtersApply.setOnClickListener(onClickListener);
      filtersCancel.setOnClickListener(onClickListener);
      filters.setOnClickListener(onClickListener);
      closeProductIcon.setOnClickListener(onClickListener);
      changeDistributorText.setOnClickListener(onClickListener);
      backLyt.setOnClickListener(onClickListener);
      nextLyt.setOnClickListener(onClickListener);
      closeDuplicates.setOnClickListener(onClickListener);
      backIm.setOnClickListener(onClickListener);


      // Overlay touches hide the filter panel and touches on the panel are consumed, as on the
      // main screen.
      dialog.setContentView(view);
      dialog.show();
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
   }

   /**
    * Asks for the item after or before SHORT_BOOK_ID, with tag choosing the direction's path
    * suffix, under apiFlag 11 and the main screen's loadingPb.
    */
   public void getChangeProduct(String tag) {
      apiFlag = 11;
      String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + "/shortage-book/" + SHORT_BOOK_ID + tag;
      Uri.Builder builder = new Uri.Builder()
          .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
          .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID()).appendQueryParameter("short_book_id", SHORT_BOOK_ID);
      Log.e("url ", url + builder);
      new AsyncTaskService(this, getActivity(), url + builder, null, "", loadingPb).execute();
   }

   /**
    * Searches product names for the edit popup under apiFlag 16. The given list is stored in
    * selectedRecyclerView so the reply lands in it, and the main list is hidden meanwhile.
    */
   public void searchEditProductsAPI(RecyclerView recyclerView, String searchKey, ProgressBar progressBar) {

      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         selectedRecyclerView = recyclerView;
         this.selectedRecyclerView.setVisibility(View.VISIBLE);
         pullToRefresh.setVisibility(View.GONE);
         apiFlag = 16;
         String shortageBooksUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookProductSearchUrl;
         Uri.Builder builder = new Uri.Builder()
             .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
             .appendQueryParameter("term", searchKey);

         new AsyncTaskService(this, getActivity(), shortageBooksUrl + builder, null, "", progressBar).execute();
      } else {
         AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
      }
   }

   /**
    * Same endpoint and term as the edit search, but under apiFlag 12, so the results fill
    * searchProductsRecyclerView on the main screen.
    */
   public void searchProductsAPI(String searchKey, ProgressBar progressBar) {

      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         searchProductsRecyclerView.setVisibility(View.VISIBLE);
         tvAddProduct.setVisibility(View.GONE);
         pullToRefresh.setVisibility(View.GONE);
         apiFlag = 12;
         String shortageBooksUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookProductSearchUrl;
         Uri.Builder builder = new Uri.Builder()
             .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
             .appendQueryParameter("term", searchKey);

         new AsyncTaskService(this, getActivity(), shortageBooksUrl + builder, null, "", progressBar).execute();
      } else {
         AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
      }
   }

   /**
    * Requests duplicates of the current item under apiFlag 10, sending the date key and the
    * first-word term chosen by the popup's radio buttons.
    */
   public void getDuplicateProducts(ProgressBar loadingPb) {
      apiFlag = 10;
      String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + "/shortage-book/" + SHORT_BOOK_ID + Common.shortageBookDuplicates;

      Uri.Builder builder = new Uri.Builder()
          .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
          .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
          .appendQueryParameter("pick_date", String.valueOf(duplicateProductsDateKey))
          .appendQueryParameter("term", duplicateProductTerm)
          .appendQueryParameter("short_book_id", SHORT_BOOK_ID);

      Log.e("url ", url + builder);
      new AsyncTaskService(this, getActivity(), url + builder, null, "", loadingPb).execute();
   }

   /**
    * Rebuilds the duplicates list from duplicate_data. An empty array shows the no-data label and
    * hides the details. A non-empty one opens the details only while changeProductSearchFlag is 1
    * and resets that flag, so later replies leave the panel alone. A missing array, or popup views
    * not set yet, ends in the catch, which only logs.
    */
   public void getDuplicateJsonResults(JSONObject jsonObject) {
      try {
         JSONArray jArray = jsonObject.getJSONArray("duplicate_data");
         duplicateProductsAList = new ArrayList<>();


         if (jArray.length() == 0) {
            duplicateProductsNoData.setVisibility(View.VISIBLE);
            duplicateProductsList.setVisibility(View.GONE);
            if (duplicateProductsDisplayLyt != null && duplicateProductsCloseHint != null) {
               duplicateProductsDisplayLyt.setVisibility(View.GONE);
               duplicateProductsCloseHint.setVisibility(View.GONE);
            }
         } else {
            duplicateProductsNoData.setVisibility(View.GONE);
            duplicateProductsList.setVisibility(View.VISIBLE);

            if (changeProductSearchFlag == 1) {
               if (duplicateProductsDisplayLyt != null && duplicateProductsCloseHint != null) {
                  changeProductSearchFlag = 0;
                  duplicateProductsDisplayLyt.setVisibility(View.VISIBLE);
                  duplicateProductsCloseHint.setVisibility(View.VISIBLE);
               }

            }

         }
         for (int i = 0; i < jArray.length(); i++) {
            JSONObject jsonObject1 = jArray.getJSONObject(i);

            DuplicateProductsBean p = new DuplicateProductsBean();
            p.setId(jsonObject1.optString("short_book_id"));
            p.setName(jsonObject1.optString("product_name"));
            p.setQty(jsonObject1.optString("quantity"));
            p.setDistributor(jsonObject1.optString("dist_name"));
            p.setDate(jsonObject1.optString("created_at"));
            duplicateProductsAList.add(p);
         }
         GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 1);
         duplicateProductsList.setLayoutManager(layoutmanager);
         DuplicateProductsAdapter duplicateAdapter = new DuplicateProductsAdapter(duplicateProductsAList);
         duplicateProductsList.setAdapter(duplicateAdapter);
         duplicateAdapter.notifyDataSetChanged();

      } catch (Exception e) {
         Log.e("parsing error", "" + e.getMessage());
      }
   }

   /**
    * Adds one order-search result to names. getString throws on any missing field, so such a
    * result is logged and left out while the others are kept.
    */
   public void getJsonResults1(JSONObject jsonObject1) {
      String value;
      try {
         value = jsonObject1.getString("value");
         SearchProductsBean searchProductsBean = new SearchProductsBean();
         searchProductsBean.setProductName(jsonObject1.getString("name"));
         searchProductsBean.setID(jsonObject1.getString("id"));
         searchProductsBean.setPackSize(jsonObject1.getString("pack_size"));
         searchProductsBean.setDistributor(jsonObject1.getString("distributor"));
         searchProductsBean.setOffer(jsonObject1.getString("offer"));
         searchProductsBean.setMRP(jsonObject1.getString("mrp"));
         searchProductsBean.setRate(jsonObject1.getString("rate"));
         searchProductsBean.setMFR(jsonObject1.getString("manufacturer"));
         searchProductsBean.setDistributorCity(jsonObject1.getString("dist_city"));
         searchProductsBean.setProductStock(jsonObject1.getString("stock"));
         searchProductsBean.setStockDisplay(jsonObject1.getString("display_stock"));

         Log.d("value", value);
         names.add(searchProductsBean);
      } catch (Exception e) {
         Log.e("data parsing", "" + e.getMessage());
      }
   }

   /**
    * Order-search result rows. The row at lastSelectedPosition is highlighted, and a tap places
    * the order at once with the quantity typed in the popup.
    */
   public class OrderProductSearchAdapter extends BaseAdapter {
      private static final int MAX_RESULTS = 10;
      private ArrayList<SearchProductsBean> originalList;
      public LayoutInflater inflater;
      public Activity fragmentActivity;
      public String productName = "";
      public EditText productAutoComplete;
      public int placeSearchAdapter;
      private RadioButton lastCheckedRB = null;
      public int lastSelectedPosition = -1;

      public OrderProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> listNames) {
         this.fragmentActivity = fragmentActivity;
         originalList = listNames;
         this.productAutoComplete = productAutoComplete;
      }

      @Override
      public int getCount() {
         return originalList.size();
      }

      @Override
      public SearchProductsBean getItem(int position) {
         return originalList.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }


      @SuppressWarnings("deprecation")
      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.change_dist_product_search_adapter, parent, false);
         }

         SearchProductsBean s = originalList.get(position);
         // Wrapper builds an HTML name from stock, name and pack size. From API 24 fromHtml takes
         // an explicit mode; older versions use the one-argument form.
         productName = Wrapper.getProductNameColorSpanned(fragmentActivity, s.getProductStock(), s.getProductName(), s.getPackSize());
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //for 24 api and more
            ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
         } else {
            //for below 24 api
            ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName));
         }
         TextView distributor = ((TextView) convertView.findViewById(R.id.distributor));
         TextView offer = ((TextView) convertView.findViewById(R.id.offer));
         TextView mfr = ((TextView) convertView.findViewById(R.id.mfr));
         TextView rate = ((TextView) convertView.findViewById(R.id.rate)
         );
         TextView mrp = ((TextView) convertView.findViewById(R.id.mrp));
         TextView stock = ((TextView) convertView.findViewById(R.id.stock)
         );
         RelativeLayout lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
         LinearLayout addPdct = (LinearLayout) convertView.findViewById(R.id.add_pdct);
         TextView outOfStock = (TextView) convertView.findViewById(R.id.outOfStock);
         ImageView imPlus = (ImageView) convertView.findViewById(R.id.imPlus);
         imPlus.setVisibility(View.GONE);

         Log.e("offer -- ", originalList.get(position).getOffer());
         Log.e("MFR -- ", originalList.get(position).getMFR());
         mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

         Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());
         // JSON-null MRP and rate arrive as the text "null" and are shown blank.
         if (originalList.get(position).getMRP().equals("null")) {
            mrp.setText("");
         } else {
            mrp.setText(originalList.get(position).getMRP());
         }

         if (originalList.get(position).getRate().equals("null")) {
            rate.setText("");
         } else {
            rate.setText(originalList.get(position).getRate());
         }
         // An offer of "--" means none; INVISIBLE keeps the row's layout from shifting.
         if (originalList.get(position).getOffer().equals("--")) {
            offer.setVisibility(View.INVISIBLE);
            offer.setText("");
         } else {
            offer.setVisibility(View.VISIBLE);
            offer.setText(originalList.get(position).getOffer());
         }
         // Distributor names are camel-cased, and when the original text contains "Pharmaceutical"
         // that word is shortened to "Pharma".
         distributor.setText(originalList.get(position).getDistributor().contains("Pharmaceutical") ?
             TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma")
             : TextString.toCamelCase(originalList.get(position).getDistributor()));
         if (lastSelectedPosition == position)
            lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
         else
            lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));
         // Records the pick, highlights it and redraws the list, then sends the order for
         // SHORT_BOOK_ID with the chosen product and quantity under apiFlag 5. An empty product id
         // only shows a toast.
         lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Log.e("clicked", "click");
               SearchProductsBean s = originalList.get(position);
               productNAME = s.getProductName();
               productID = s.getID();
               editFlag = 0;
               CommonUtil.hideKeyboard(fragmentActivity, v);
               lastSelectedPosition = position;
               notifyDataSetChanged();
               // The quantity is read at tap time, so edits made after opening the popup are
               // included.
               if (reOrderQtyEt != null) {
                  reOrderQty = reOrderQtyEt.getText().toString();
               }

               if (productID.equals("")) {
                  Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
               } else {
                  if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                     apiFlag = 5;
                     String reOrderUrl = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + "/shortage-book/" + SHORT_BOOK_ID + Common.shortageBookNewOrderUrl;
                     Uri.Builder builder = new Uri.Builder()
                         .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                         .appendQueryParameter("quantity", reOrderQty)
                         .appendQueryParameter("id", SHORT_BOOK_ID)
                         .appendQueryParameter("product_id", productID);
                     Log.e("url", reOrderUrl + builder);
                     new AsyncTaskService(ShortageBook.this, getActivity(), reOrderUrl, builder, "", loadingPb).execute();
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
    * Quantity editor for an item not yet ordered, held in the fragment's dialog. Update accepts
    * text whose numeric value is at least 1 and sends it under apiFlag 6, and getData closes the
    * dialogs and reloads on success.
    */
   public class DialogBoxUpdate {
      public Context context;
      public EditText qty;
      public String addProductUrl, qtyString, id;
      public ProgressDialog progressDialog;

      public void showPopUp(View v, Context context, final String id, final String name, String qtyProgress) {
         this.context = context;
         this.id = id;

         dialog = new Dialog(context, R.style.AppBaseTheme);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
         }
         dialog.setCancelable(true);
         dialog.setCanceledOnTouchOutside(true);
         dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         Window window = dialog.getWindow();
         window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
             WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
         window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         View view = LayoutInflater.from(context).inflate(R.layout.popup_qty_update, null);
         TextView removeTitle = ((TextView) view.findViewById(R.id.removeTitle));
         removeTitle.setText(name);
         qty = (EditText) view.findViewById(R.id.qty);
         // qtyProgress may be decimal text, and parseQuantity truncates it: "3.0" gives 3 and "2.7"
         // gives 2. Text that is not a number, such as "" or "null", shows as 0.
         qty.setText("" + parseQuantity(qtyProgress));
         qty.setSelection(qty.getText().length());
         TextView update = (TextView) view.findViewById(R.id.update);
         final TextView notAvailable = (TextView) view.findViewById(R.id.notAvailable);
         TextView topRemove = (TextView) view.findViewById(R.id.topRemove);
         TextView offer = (TextView) view.findViewById(R.id.offer);
         TextView offerName = (TextView) view.findViewById(R.id.offerName);
         TextView distributorName = (TextView) view.findViewById(R.id.distributorName);
         TextView stock = (TextView) view.findViewById(R.id.stock);
         TextView stockHint = (TextView) view.findViewById(R.id.stockHint);
         stockHint.setVisibility(View.GONE);
         stock.setVisibility(View.GONE);

         offer.setVisibility(View.GONE);
         offerName.setVisibility(View.GONE);
         distributorName.setVisibility(View.GONE);
         stock.setVisibility(View.GONE);

         final ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
         final ImageView qtyPlus = (ImageView) view.findViewById(R.id.qtyPlus);
         final ImageView qtyMinus = (ImageView) view.findViewById(R.id.qtyMinus);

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
         KeyBoard.showKeyboard(context, qty);

         View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               switch (v.getId()) {
                  case R.id.topRemove:
                     dialog.dismiss();
                     break;
                  case R.id.qtyMinus:
                     // The field starts as a whole number from parseQuantity, and the buttons are
                     // hidden while it is empty. Minus stops at 1, and plus counts up from any
                     // value of 0 or more.
                     int value = Integer.parseInt(qty.getText().toString());
                     if (value > 1) {
                        qty.setText(String.valueOf(--value));
                        qty.setSelection(qty.getText().toString().trim().length());
                     }
                     break;
                  case R.id.qtyPlus:
                     int value1 = Integer.parseInt(qty.getText().toString());
                     if (value1 >= 0) {
                        qty.setText(String.valueOf(++value1));
                        qty.setSelection(qty.getText().toString().trim().length());
                     }
                     break;
                  case R.id.update:
                     qtyString = qty.getText().toString();
                     // isEmpty is checked first, so Double.valueOf never sees empty text. "0.5" is
                     // refused, while "1" and "2.5" pass.
                     if (qty.getText().toString().isEmpty() || !(Double.valueOf(qtyString) >= 1)) {
                        notAvailable.setText("Please enter valid quantity");
                        notAvailable.setVisibility(View.VISIBLE);
                     } else {
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                           apiFlag = 6;
                           notAvailable.setVisibility(View.INVISIBLE);
                           String udtQtyUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + "/shortage-book/" + id + Common.shortageBookProductQtyUpdate;
                           Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("short_book_id", id).appendQueryParameter("quantity", qty.getText().toString());
                           new AsyncTaskService(ShortageBook.this, getActivity(), udtQtyUrl, builder, "", loadingPb).execute();
                        } else {
                           Toast.makeText(getActivity(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                        }
                     }
                     break;
               }
            }
         };

         update.setOnClickListener(onClickListener);
         topRemove.setOnClickListener(onClickListener);
         qtyMinus.setOnClickListener(onClickListener);
         qtyPlus.setOnClickListener(onClickListener);


         dialog.setContentView(view);
         dialog.setCancelable(false);
         dialog.show();
      }
   }

   /**
    * Appends one ShortSupplyBean per date group, in reply order. optJSONArray gives null for a
    * missing items array, which DatesAdapter checks. A parse error stops the loop but keeps the
    * groups already added.
    */
   public void readDatesJson(JSONArray jArray, ArrayList<ShortSupplyBean> allShortSupplyList) {

      try {
         for (int j = 0; j < jArray.length(); j++) {
            JSONObject jsonObject = jArray.getJSONObject(j);
            ShortSupplyBean s = new ShortSupplyBean();

            s.setDate(jsonObject.optString("date"));
            s.setItems(jsonObject.optString("count"));
            s.setProductsArray(jsonObject.optJSONArray("items"));
            allShortSupplyList.add(s);
         }

      } catch (Exception e) {
         Log.e("parsing error", "" + e.getMessage());
      }
   }

   /**
    * Appends one bean per item. The status field is stored as the delete flag, which the adapters
    * read as "1" for Re-order rows and "0" for rows that can still be ordered. optString gives ""
    * for missing keys and "null" for JSON nulls.
    */
   public void readDistProductsJson(JSONArray jArray, ArrayList<ShortBookProductsBean> allShortBookProductsList) {
      try {
         for (int j = 0; j < jArray.length(); j++) {
            JSONObject jsonObject = jArray.getJSONObject(j);
            ShortBookProductsBean p = new ShortBookProductsBean();
            p.setId(jsonObject.optString("short_book_id"));
            p.setProductName(jsonObject.optString("product_name"));
            p.setQty(jsonObject.optString("qty"));
            p.setNote(jsonObject.optString("notes"));
            p.setAddedBy(jsonObject.optString("added_by"));
            p.setAddedTime(jsonObject.optString("added_at"));
            p.setOrderedTo(jsonObject.optString("ordered_to"));
            p.setOrderedBy(jsonObject.optString("ordered_by"));
            p.setOrderedDate(jsonObject.optString("ordered_at"));
            p.setMappedProduct(jsonObject.optString("mapped_name"));
            p.setDeleteFlag(jsonObject.optString("status"));
            allShortBookProductsList.add(p);
         }

      } catch (Exception e) {
         Log.e("parsing error", "" + e.getMessage());
      }
   }

   /**
    * Saves the text of etAddProduct as an item under apiFlag 9. editFlag 1 edits SHORT_BOOK_ID,
    * otherwise a new item is added; in both cases quantity and note are sent empty.
    */
   public void saveShortageBookItem() {
      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         apiFlag = 9;
         if (editFlag == 1) {
            String addProductFalse = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.editShortageBookItemUrl;
            Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("short_book_id", SHORT_BOOK_ID)
                .appendQueryParameter("qty", "")
                .appendQueryParameter("product_name", etAddProduct.getText().toString())
                .appendQueryParameter("note", "");
            new AsyncTaskService(ShortageBook.this, getActivity(), addProductFalse, builder, "", loadingPb).execute();
         } else {
            String addProductFalse = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.addShortageBookItemUrl;
            Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("qty", "")
                .appendQueryParameter("product_name", etAddProduct.getText().toString())
                .appendQueryParameter("note", "");
            new AsyncTaskService(ShortageBook.this, getActivity(), addProductFalse, builder, "", loadingPb).execute();
         }
      } else {

         Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Clears the master results and searches with the current text of etAddProduct.
    */
   public void getMasterProducts(String p) {
      masterProductsList.clear();
      searchProductsAPI(etAddProduct.getText().toString(), addProductPb);
   }

   /**
    * Whole part of a quantity. Surrounding spaces are trimmed, so " 5 " gives 5; the cast
    * truncates toward zero, so "-1.5" gives -1; and text that does not parse gives 0.
    */
   private int parseQuantity(String text) {
      try {
         return (int) Double.parseDouble(text.trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /**
    * Order-popup product search under apiFlag 4. Both branches send the term, the stock, scheme
    * and exact-word flags, and SHORT_BOOK_ID; only a chosen distributor adds distributor_ids[].
    * Offline it shows a toast.
    */
   public void searchAPI(ProgressBar progressBar, EditText searchField, CheckBox schemeOnly, CheckBox searchWithExactWordCheckBox) {
      if (NetworkStatus.getInstance(getActivity()).isOnline()) {
         apiFlag = 4;
         String url = null;
         Uri.Builder builder = null;

         if (changeDistributorID.equals("")) {
            url = Common.BASEURL + Common.PRODUCT_SEARCHS_URL;
            url = url + mAppSharedPreferences.getRetailerID();
            builder = new Uri.Builder()
                .appendQueryParameter("term", searchField.getText().toString())
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                .appendQueryParameter("first_word_exact_match", searchWithExactWordCheckBox.isChecked() ? "1" : "0")
                .appendQueryParameter("short_book_id", SHORT_BOOK_ID);
         } else {
            url = Common.BASEURL + Common.PRODUCT_SEARCHS_URL;
            url = url + mAppSharedPreferences.getRetailerID();
            builder = new Uri.Builder()
                .appendQueryParameter("term", searchField.getText().toString())
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                .appendQueryParameter("distributor_ids[]", changeDistributorID)
                .appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock() ? "1" : "0")
                .appendQueryParameter("scheme_flag", schemeOnly.isChecked() ? "1" : "0")
                .appendQueryParameter("first_word_exact_match", searchWithExactWordCheckBox.isChecked() ? "1" : "0")
                .appendQueryParameter("short_book_id", SHORT_BOOK_ID);
         }

         Log.e("url", url + builder);

         new AsyncTaskService(this, getActivity(), url, builder, "", progressBar).execute();
      } else {

         Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
      }
   }

}
