/*
 * Runs the screen where a retailer builds a pending order. It loads the added products page by
 * page, shows them with totals, and lets the user search and add products, remove rows, edit
 * quantities, move a row to another distributor and finally send the whole order to the cart. Two
 * search modes share the screen: newOrderFlag 1 searches across the checked priority distributors,
 * and 2 searches the one radio-selected distributor. LoadProducts fetches page 1 and
 * LoadMoreProducts fetches later pages; both feed getAddedProductsJson, which fills listProducts
 * for ProductsBaseAdapter. Search text flows from the searchProducts watcher through
 * callProductsSearchApi to Paserdata and ProductSearchAdapter, whose rows open the add popup. The
 * successful writes here (add, update, delete, move, scheme refresh, distributor selection) each
 * end by clearing pagination and listProducts and calling loadProducts, so the list is rebuilt
 * from page 1.
 */
package lorsavik.app.fragments;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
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
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.navdrawer.SimpleSideDrawer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.Arrays;
import lorsavik.app.activity.BestSchemesNew;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.ProductSearchByProduct;
import lorsavik.app.activity.retrofit.NewOrderPriorityDistributors;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.ApiHelper;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.DistributorTotals;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Fragment for placing new orders by distributor or by product. Every request goes through
 * AsyncTaskService, and its result comes back to getData. That reply is routed by apiFlag as it
 * stands when the reply arrives, not when the request was sent.
 * Many views and flags below are static, so they are shared by every instance of this fragment and
 * outlive its view. Each call to initUI rebinds them to the newest layout.
 * TargetApi only affects lint. The runtime SDK checks below still guard the Lollipop and N calls.
 * Fragment for building a new order. It also hosts the distributor and contact adapters and the
 * add-product dialog, which read and write its fields directly.
 * Fragment for placing a new order. It lists products through two adapters and opens popups to
 * add, remove or change the quantity of a product. Popups are built on the fragment's resources
 * and activity, so they must only be opened while the fragment is attached.
 * The annotation only silences lint for calls above the minimum SDK. It does not guard them at
 * runtime; the popups check SDK 21 themselves.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements
		View.OnTouchListener,View.OnClickListener,AsyncTaskService.NetworkGetter {

    /**
     * These fields are static, so all instances of this fragment share them.
     * These are static, so every instance of this fragment shares them and they outlive any one
     * instance.
     */
	public static boolean activity;
	/**
	 * Marker shown while any main-screen filter is active. initUI sets it from the saved stock
	 * choice, and the Apply and Clear handlers in onClick turn it on or off.
	 */
	public static TextView filterSelected;
	public static ListView listview;
	public static LinearLayout lyt1;
	/**
	 * readJsonData replaces this with a new adapter on every page 1 load. LoadMoreProducts,
	 * CheckDistributors and DialogBoxAddToCart notify whichever adapter is current at that moment.
	 */
	public static ProductsBaseAdapter productAdapter;
	/**
	 * This class only writes it, setting it to 1 just before it starts the priority distributors
	 * screen.
	 */
	public static int reorderRefresh = 1;
	/**
	 * The main product search box. The watcher attached in searchProducts starts every main search
	 * from its text, in either mode.
	 */
	public static EditText searchEt;
	public static String stockValue = "";
	public static TextView tvAddToCart;
	public TextView addProduct;
	/**
	 * Number of rows in the last parsed new_orders array, from either a first-page or a load-more
	 * reply.
	 */
	public int addProductsCount;
	public ArrayAdapter<String> adp;
	public RadioButton allStock;
	/**
	 * Chooses the getData branch for the next AsyncTaskService reply. 1 and 3 handle a distributor
	 * disconnect sent from the by-distributor and by-product lists. 2 loads the connected list for
	 * the checkbox popup. 4 is the change-distributor product search. 5 moves a row to another
	 * distributor. 6 loads the pick list for the change popup. 7 refreshes schemes.
	 */
	public int apiFlag;
	/**
	 * Rows of the by-distributor popup in display order, with radio-checked distributors first.
	 * The adapter built in loadDistributorsData receives this same list object.
	 */
	public ArrayList<DistributorBean> arrayList;
	public RelativeLayout bestLyt;
	/**
	 * IDs of the radio-selected distributor for by-distributor mode. Paserdata sends only its
	 * first entry as distributor_ids[].
	 */
	public ArrayList<String> byDistributorDistArray;
	public ByDistributorDistListAdapter byDistributorDistListAdapter;
	/**
	 * IDs of the checked priority distributors in by-product mode. loadDistributors rebuilds it
	 * from is_checked, the checkboxes edit it, and CheckDistributors posts it.
	 */
	public ArrayList<String> byProductDistArray;
	public ByProductConnectedDistListAdapter byProductDistConnectedListAdapter;

	/**
	 * Change Distributor Popup
	 */
	public RadioButton changeDistAllStock;
	/**
	 * Not null while the change-distributor popup is open. Row taps open a new popup only when it
	 * is null. The close paths in this class (back icon, back key, a successful move) set it back
	 * to null.
	 */
	public Dialog changeDistDialog;
	public RadioButton changeDistInStock;
	public ListView changeDistList;
	public TextView changeDistNoData;
	public ArrayList<SearchProductsBean> changeDistProductNames;
	public CheckBox changeDistSchemeOnly;
	public CheckBox changeDistSearchWithExactWordCheckBox;
	/**
	 * Distributor name of the row being moved, recorded when its change-distributor control is
	 * tapped.
	 */
	public String changeDistributorFrom;
	/**
	 * Distributor of the chosen search result. getData shows it in the toast after the move
	 * succeeds.
	 */
	public String changeDistributorTo;
	public EditText changeProductSearch;
	public TextView changeselectedDistributor;

	/**
	 * Per-row check state shared by both distributor list adapters. Each adapter's constructor
	 * replaces it with a new array sized to its own list, and rows index it by the bean's ID
	 * rather than by position.
	 */
	public boolean[] checkBoxState;
	public Dialog connectedDistDialog;
	/**
	 * Rows of the by-product checkbox popup. The drag callback reorders this list in place.
	 */
	public ArrayList<DistributorBean> connectedDistList;
	/**
	 * Current page number of the product list. LoadProducts resets it to 1, each load-more raises
	 * it by one, and a failed load-more lowers it again. getAddedProductsJson reads it to choose
	 * between listProducts and listMoreProducts.
	 */
	public int count1;
	/**
	 * Number of product page requests in flight. Each onPreExecute raises it and each
	 * onPostExecute lowers it, and the scroll listener starts a load-more only while it is zero.
	 */
	private int pagesLoading;
	/**
	 * Offset between the dragged view's position and the finger, recorded on ACTION_DOWN in
	 * onTouch so the view does not jump to the finger.
	 */
	public float dX;
	public float dY;
	public Dialog dialog;
	public Dialog dialog1;
	public TextView disNoData;
	public TextView disTotals;
	/**
	 * Distributor being disconnected, as an int. getData compares it with selectedDistID once the
	 * server confirms the disconnect.
	 */
	public int disconnectDistID;
	public Dialog distDisconnectDialog;
	public FrameLayout distFrameLyt;
	public FrameLayout distSelectFrameLyt;
	public LinearLayout distributorFilterLyt;
	public LinearLayout distributorHintLyt;
	public TextView distributors;
	public TextView distributorsSelected;
	public LinearLayout draftOrderLyt;
	public FrameLayout filterIconLyt;
	public TextView filtersApply;
	public TextView filtersCancel;
	public TextView filtersClear;
	public LinearLayout hintsLyt;
	public ImageView imByProductConnectedDists;
	public ImageView imMore;
	public RadioButton inStock;
	public Dialog infoDialog;
	/**
	 * Last parsed new_orders array, written by readJsonData and by LoadMoreProducts.
	 */
	public JSONArray ja;
	public JSONArray json;
	/**
	 * Rows of the load-more page being parsed. LoadMoreProducts creates a fresh list,
	 * getAddedProductsJson fills it while count1 is above 1, and the rows are then appended to
	 * listProducts.
	 */
	private List<ProductsBean> listMoreProducts;
	public ProgressBar loadingMorePb;
	public ProgressBar loadingPb;
	public AppSharedPreferences mAppSharedPreferences;

	/***
	 * Pagination counts declaring here
	 */
	public int moreClickFlag;
	public RelativeLayout moreFilterLyt;
	public FrameLayout moreFrameLyt;
	public LinearLayout moreItemsLinearLyt;
	public ArrayList<SearchProductsBean> names;
	public TextView noOfDistributors;
	public TextView noOfProducts;
	public TextView noProducts;
	public JSONObject obj;
	/**
	 * Page size parsed with Integer.parseInt from the stored page limit in initUI.
	 */
	public int pageCount;
	/**
	 * Latest priority_distributors array, from either a page 1 load or the connected-list reply.
	 * showConnectedDistListPopup builds its rows from this field.
	 */
	public JSONArray priorityDistributorsArray;
	public AutoCompleteTextView productAutoComplete;
	public ListView productList;
	public ProgressBar progressLoadMore;
	public ProgressBar progressProductSearch;
	public SwipeRefreshLayout pullToRefresh;
	/**
	 * Raw text of the last page 1 reply handed to readJsonData, kept for the by-distributor popup.
	 */
	public String response;
	public LinearLayout saveDraftOrderLyt;
	public CheckBox schemeOnly;
	/**
	 * Search text split on commas, recomputed each time the watcher starts a search.
	 */
	public String[] search;
	public ProductSearchAdapter searchAdapter;
	public TextView searchCloseIcon;
	public ImageView searchIcon;
	public CheckBox searchWithExactWordCheckBox;
	public LinearLayout searchWithWordLyt;
	public SimpleSideDrawer slide_me_right;
	public RadioGroup stockRadioGroup;
	public RelativeLayout summaryLyt;
	public TextView tabByDistributor;
	public TextView tabByProducts;
	public TextView total;
	public RecyclerView totalsRecyclerView;
	public TextView tvBenefitTotal;
	public TextView tvBottomItems;
	public TextView tvBottomTotal;
	public TextView tvByDistributorDistDropDown;
	public TextView tvDistCount;
	public RelativeLayout tvFiltersLyt;
	public RelativeLayout tvFiltersLyt1;
	public TextView tvOrderSummaryClose;
	public RelativeLayout tvTotalLyt;
	public TextView tvTotals;
	public TextView update;
	public URL url;
	public int scrolcount = 0;
	/**
	 * Set to 1 after a quantity update succeeds.
	 */
	public int adapterRefresh = 0;
	/**
	 * Holds "completed" once a load-more page comes back empty, which stops further load-more
	 * requests. The reload paths after edits set it back to "".
	 */
	public String pagination = "";
	/**
	 * Endpoint used by Paserdata. searchProducts sets it first, and callProductsSearchApi
	 * overwrites it before each search.
	 */
	public String productUrl = "";
	/**
	 * Sent as page_flag when a product is added and when the order moves to the cart.
	 */
	public String pageFlag = "1";
	public String distName = "";
	/**
	 * ID of the distributor shown in the by-distributor dropdown. It stays "-1" until
	 * loadDistributors finds a radio-checked entry.
	 */
	public String distID = "-1";
	/**
	 * Radio-checked distributor from the last by-distributor load. getData parses it with
	 * Integer.valueOf, so it must hold a number; its "-1" default parses fine.
	 */
	public String selectedDistID = "-1";
	/**
	 * Row index of the distributor whose disconnect was confirmed. getData uses it to remove that
	 * row when the reply succeeds.
	 */
	public int distributorSelectedPos = -1;
	public String TAG = NewOrder.class.getSimpleName();
	/**
	 * Maximum number of priority distributors that may be checked, taken from
	 * connected_dist_limit. It is kept as text and parsed on each checkbox tap.
	 */
	public String connectDistLimit = "0";
	/**
	 * Search mode: 1 searches by product and 2 by distributor. The two tabs set it, and several
	 * getData branches and Paserdata read it.
	 */
	public int newOrderFlag = 1;
	/**
	 * Name of the radio-checked distributor in by-product mode, shown in the dropdown.
	 */
	public String selectedDistItems = "";
    /**
     * -1 means no removal is in progress. It holds the row position while a DeleteProduct request
     * runs.
     * -1 means no row is marked as deleted. Quantity taps compare against this value.
     * Reset to -1 after each successful first-page load.
     */
	public int deletedItemPos = -1;
	/**
	 * Set to 1 before the distributor search page opens from one of the popups.
	 */
	public int distributorPageFlag = 0;
	/**
	 * Main filter choices as last applied, 0 or 1 each. checkFilersSelection copies them back onto
	 * the checkboxes, so box changes that were never applied are dropped when the panel reopens.
	 */
	public int searchWithExactWorValue = 0;
	public int schemeOnlyValue = 0;
	public int allStockValue = 0;
	/**
	 * Order row being moved to another distributor. It forms the end of the move URL, and it is
	 * cleared when the popup closes or the move succeeds.
	 */
	public String oldProductID = "";
	/**
	 * The same applied filter values for the change-distributor popup, restored onto its boxes by
	 * checkFilersSelection1.
	 */
	public int changeDistSearchWithExactWorValue = 0;
	public int changeDistSchemeOnlyValue = 0;
	public int changeDistAllStockValue = 0;
	/**
	 * Distributor picked in the change popup's list. Empty means all distributors, which leaves
	 * distributor_ids[] out of the search.
	 */
	public String changeDistributorID = "";
	/**
	 * Last successful reply for the change popup's distributor list.
	 */
	public String distributorResponse = "";
	/**
	 * Distributor ID of the row being moved. It is set on the row tap and cleared whenever the
	 * popup closes or the move succeeds.
	 */
	public String changePreviousDistributor = "";

	// Drag-to-reorder of the connected distributor list
	public ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
		// Allows dragging up, down, start and end, and gives no swipe directions. makeFlag puts
		// these directions under the drag action state.
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
					ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// The backing list is swapped first so that notifyItemMoved redraws from the new
			// order. Each call moves the dragged row to the target row's place.
			Collections.swap(connectedDistList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
			byProductDistConnectedListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(),
					target.getAdapterPosition());
			// Returning true tells ItemTouchHelper the move was applied, so the drag continues
			// from the new position.
			return true;
		}

		// No swipe direction is enabled in the movement flags, so ItemTouchHelper has no swipe to
		// report here.
		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}
	};
	/**
	 * Rows of the added-products list. readJsonData hands this list to each new
	 * ProductsBaseAdapter, and the reload paths clear it before calling loadProducts because page
	 * 1 rows are appended to it.
	 */
	private List<ProductsBean> listProducts = new ArrayList<>();

	/**
	 * Opens the full-screen popup that looks for the same product at other distributors, so that
	 * one order row can be moved. The row tap must set oldProductID and changePreviousDistributor
	 * before this runs. Picking a result sends the move, and getData branch 5 handles the reply.
	 */
	private void showChangeDistributorPopup(final ProductsBean redorderList) {
		changeDistDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
		changeDistDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// To change the color of status bar dynamically for different devices
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			changeDistDialog.getWindow().setStatusBarColor(
					getResources().getColor(R.color.colorPrimary));
		}

		// A window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		changeDistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View updateView = LayoutInflater.from(getActivity()).inflate(
				R.layout.distributor_change_popup, null);

		changeDistDialog.setCancelable(true);
		final TextView distName = (TextView) updateView.findViewById(R.id.distName);
		LinearLayout ll_distName = (LinearLayout) updateView.findViewById(R.id.ll_distName);
		TextView hint = (TextView) updateView.findViewById(R.id.hint);
		changeselectedDistributor = (TextView) updateView.findViewById(R.id.distributor);
		ImageView backBtn = (ImageView) updateView.findViewById(R.id.backIm);
		changeProductSearch = (EditText) updateView.findViewById(R.id.productSearch);
		final ProgressBar progressProductSearch1 = (ProgressBar) updateView.findViewById(R.id.searchPb1);
		final TextView searchProductIcon = (TextView) updateView.findViewById(R.id.searchProductIcon);
		final TextView closeProductIcon = (TextView) updateView.findViewById(R.id.closeProductIcon);
		final ImageView imMoreFilters = (ImageView) updateView.findViewById(R.id.filters);
		final TextView filterSelected = (TextView) updateView.findViewById(R.id.filterSelected);
		changeDistNoData = (TextView) updateView.findViewById(R.id.noData);
		changeDistList = (ListView) updateView.findViewById(R.id.list);
		final RelativeLayout tvFiltersLyt = (RelativeLayout) updateView.findViewById(R.id.tvFiltersLyt);
		final RelativeLayout tvFiltersLyt1 = (RelativeLayout) updateView.findViewById(R.id.tvFiltersLyt1);
		final TextView filtersClear = (TextView) updateView.findViewById(R.id.filtersClear);
		changeDistSearchWithExactWordCheckBox = (CheckBox) updateView.findViewById(R.id.searchWithExactWordCheckBox);
		changeDistSchemeOnly = (CheckBox) updateView.findViewById(R.id.schemeOnly);
		changeDistInStock = (RadioButton) updateView.findViewById(R.id.inStock);
		changeDistAllStock = (RadioButton) updateView.findViewById(R.id.allStock);
		final TextView filtersCancel = (TextView) updateView.findViewById(R.id.filtersCancel) ;
		final TextView filtersApply = (TextView) updateView.findViewById(R.id.filtersApply) ;
		final TextView changeDistFilterSelected = (TextView) updateView.findViewById(R.id.filterSelected);

		// Starts with no distributor filter shown. changeDistributorID is empty after any earlier
		// close, which matches this "ALL" label.
		changeselectedDistributor.setText("ALL");

		distName.setVisibility(View.VISIBLE);
		ll_distName.setVisibility(View.VISIBLE);
		distName.setText(redorderList.getDistributor());
		// A pack size of "null" from the server is left out. For example, name "Dolo 650" with
		// pack "15 Tab" gives "For Dolo 650  15 Tab", and with pack "null" gives "For Dolo 650 ".
		hint.setText("For "+ redorderList.getProductName()+" " + ((redorderList.getPackSize().equals("null")) ? "" : " " + redorderList.getPackSize()));
		// Prefills the first word of the name to find the same product elsewhere; for example,
		// "Dolo 650 Tablet" gives "Dolo". The watcher is attached only after this, so the prefill
		// starts no search of its own.
		changeProductSearch.setText(redorderList.getProductName().trim().split(" ", 2)[0]);
		mAppSharedPreferences.setSearchAllScheme(true);

		// The stock radios start from the saved all-stock preference, not from values applied in
		// an earlier popup.
		if (mAppSharedPreferences.getAllStock()) {
			changeDistAllStock.setChecked(true);
			filterSelected.setVisibility(View.VISIBLE);
			changeDistAllStockValue = 1;

		} else {
			changeDistInStock.setChecked(true);
			filterSelected.setVisibility(View.GONE);
			changeDistAllStockValue = 0;
		}

		// Cursor after the prefilled product name
		changeProductSearch.setSelection(changeProductSearch.getText()
				.toString().length());
		KeyBoard.showKeyboard(getActivity(), changeProductSearch);

		// Runs the first search for the prefilled word straight away, since the watcher has not
		// seen any change yet.
		changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
		changeProductSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

				// Before each edit, the close icon and results hide while typing. Text shorter
				// than 2 characters also drops the old adapter.
				if (s.length() >= 1) {
					closeProductIcon.setVisibility(View.GONE);
					searchProductIcon.setVisibility(View.VISIBLE);
					changeDistList.setVisibility(View.GONE);
					changeDistNoData.setVisibility(View.GONE);
				}
				if (s.length() < 2) {
					changeDistList.setAdapter(null);
					changeDistList.setVisibility(View.GONE);
					changeDistNoData.setVisibility(View.GONE);
				} else {
					changeDistList.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				// After each edit, text longer than 2 characters starts a new search, 1 or 2
				// characters clear the results, and empty text brings back the search icon. For
				// example, "abc" searches and "ab" clears.
				if (s.length() > 2) {
					searchProductIcon.setVisibility(View.GONE);
					closeProductIcon.setVisibility(View.VISIBLE);
					changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
				} else if (s.length() > 0) {
					searchProductIcon.setVisibility(View.GONE);
					closeProductIcon.setVisibility(View.VISIBLE);
					changeDistList.setAdapter(null);
					changeDistNoData.setVisibility(View.GONE);
					changeDistList.setVisibility(View.GONE);
				} else {
					searchProductIcon.setVisibility(View.VISIBLE);
					closeProductIcon.setVisibility(View.GONE);
					changeDistList.setAdapter(null);
					changeDistNoData.setVisibility(View.GONE);
					changeDistList.setVisibility(View.GONE);
				}
				Log.e("edit", s.length() + "");

			}
		});


		View.OnClickListener onClickListener1  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.closeProductIcon:
						// Clearing the text also fires the watcher, which drops the adapter.
						changeProductSearch.setText("");
						searchProductIcon.setVisibility(View.VISIBLE);
						closeProductIcon.setVisibility(View.GONE);
						changeDistNoData.setVisibility(View.GONE);
						changeDistList.setVisibility(View.GONE);
						break;

					case R.id.filtersCancel:
						tvFiltersLyt.setVisibility(View.GONE);
						break;

					case R.id.filtersClear:
						tvFiltersLyt.setVisibility(View.GONE);
						tvFiltersLyt1.setVisibility(View.GONE);
						changeDistFilterSelected.setVisibility(View.GONE);
						CommonUtil.clearAllStockFilters(mAppSharedPreferences, inStock);
						// The applied values return to 0, and checkFilersSelection1 then unchecks
						// the boxes to match.
						changeDistSearchWithExactWorValue = 0;
						changeDistSchemeOnlyValue = 0;
						changeDistAllStockValue = 0;
						checkFilersSelection1();

						// Searches again only when the current text is long enough to search on
						// its own, meaning more than 2 characters.
						if (changeProductSearch.getText().toString().length() > 2) {
							changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
						}
						break;
					case R.id.filtersApply:
						tvFiltersLyt.setVisibility(View.GONE);
						// The stock choice is saved in preferences because changeProductsSearchApi
						// reads no_stock_flag from there, while the two checkboxes are read
						// directly.
						if (changeDistAllStock.isChecked()) {
							mAppSharedPreferences.setAllStock(true);
						} else {
							mAppSharedPreferences.setAllStock(false);
						}

						if (changeProductSearch.getText().toString().length() > 2) {
							changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
						}
						// The popup's marker shows when any of the three filters is on.
						if (changeDistSearchWithExactWordCheckBox.isChecked() || changeDistSchemeOnly.isChecked() || changeDistAllStock.isChecked())
							changeDistFilterSelected.setVisibility(View.VISIBLE);
						else {
							changeDistFilterSelected.setVisibility(View.GONE);
						}

						// Records the applied values so that reopening the panel through
						// checkFilersSelection1 restores these boxes.
						if (changeDistSearchWithExactWordCheckBox.isChecked())
							changeDistSearchWithExactWorValue = 1;
						else
							changeDistSearchWithExactWorValue = 0;

						if (changeDistSchemeOnly.isChecked())
							changeDistSchemeOnlyValue = 1;
						else
							changeDistSchemeOnlyValue = 0;

						if (changeDistAllStock.isChecked())
							changeDistAllStockValue = 1;
						else
							changeDistAllStockValue = 0;

						break;
					case R.id.filters:
						// checkFilersSelection1 resets the boxes to the last applied values each
						// time the panel opens.
						tvFiltersLyt.setVisibility(View.VISIBLE);
						tvFiltersLyt1.setVisibility(View.VISIBLE);
						CommonUtil.hideKeyboard(getActivity(),v);
						checkFilersSelection1();

						break;
					case R.id.backIm:
					case R.id.cancel:
						KeyBoard.hideKeyBord(v, changeProductSearch);
						// Clears the move state so the next row tap starts fresh. Nulling the
						// dialog lets rows open a new popup.
						oldProductID="";
						changeDistributorID="";
						changePreviousDistributor="";
						changeDistDialog.dismiss();
						changeDistDialog = null;
						break;
					case R.id.distributor:
						// The selector is disabled until the distributor-list reply fails or its
						// pick list closes, so repeated taps cannot start overlapping requests.
						changeselectedDistributor.setClickable(false);
						changeselectedDistributor.setEnabled(false);
						// Sends the request with the fragment's loadingPb and sets apiFlag to 6,
						// so the reply opens the pick list.
						getConnectedDistributorList(loadingPb);
						break;
					default:
						break;
				}
			}
		};

		filtersApply.setOnClickListener(onClickListener1);
		filtersCancel.setOnClickListener(onClickListener1);
		filtersClear.setOnClickListener(onClickListener1);
		imMoreFilters.setOnClickListener(onClickListener1);
		closeProductIcon.setOnClickListener(onClickListener1);
		backBtn.setOnClickListener(onClickListener1);
		changeselectedDistributor.setOnClickListener(onClickListener1);



		changeDistDialog.setContentView(updateView);
		changeDistDialog.setCancelable(true);
		changeDistDialog.show();

		// Returns true for every key, so the dialog's own key handling never runs. Only the back
		// key's release closes it and clears the move state.
		changeDistDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					oldProductID="";
					changeDistributorID="";
					changePreviousDistributor="";
					changeDistDialog.dismiss();
					changeDistDialog = null;

				}
				return true;


			}

		});
	}
	/**
	 * Asks the server to refresh the scheme choices for the order. The reply goes to getData
	 * branch 7, which shows the message and on success reloads page 1.
	 */
	private void updateSchemes() {
		if (NetworkStatus.getInstance(getActivity()).isOnline()) {

			apiFlag = 7;
			String uri = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.updateNewOrderSchemes;
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
			Log.e("url ",uri);
			new AsyncTaskService(this, getActivity(), uri, builder, "Schemes", null).execute();
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts a main search for the current searchEt text through Paserdata, which reads
	 * newOrderFlag and the filter boxes itself.
	 */
	public void callProductsSearchApi(ProgressBar progress){
		try {
			// Both modes use the same search endpoint; the mode changes only the parameters
			// Paserdata sends.
			productUrl = newOrderFlag == 1 ? (Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID()) :
					(Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID());

			StringBuilder urlString = new StringBuilder(productUrl);

			// Building a URL object checks the string. A MalformedURLException skips the search
			// and only prints the trace.
			url = new URL(urlString.toString());
			System.out.println(url.toString());

			if (NetworkStatus.getInstance(getActivity()).isOnline()) {

				// The text is read here on the UI thread and passed in, because doInBackground
				// runs on a worker thread.
				new Paserdata(searchEt.getText().toString(),progress).execute();
			} else {
				AlertNoNet.alertDialogActivity(getActivity(), getResources()
						.getString(R.string.noNetMessage));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches products for the change-distributor popup using the given text and the two popup
	 * checkboxes. The reply is a JSON array, which getData routes to branch 4.
	 */
	public void changeProductsSearchApi(ProgressBar progress,EditText editText, CheckBox enableSchemes, CheckBox enableExactWord) {

		if (NetworkStatus.getInstance(getActivity()).isOnline()) {
			String noStockFlag ="";
			apiFlag = 4;

			// Reads the saved all-stock choice: "1" when it is on, "0" otherwise.
			if(mAppSharedPreferences.getAllStock())
				noStockFlag = "1";
			else
				noStockFlag = "0";

			String uri =  "";
			Uri.Builder builder = null;
			// An empty changeDistributorID searches every distributor. Otherwise the same request
			// also carries that one ID as distributor_ids[].
			if (changeDistributorID.equals("")) {
				uri = Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID();
				builder = new Uri.Builder()
						.appendQueryParameter("term", editText.getText().toString())
						.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
						.appendQueryParameter("no_stock_flag", noStockFlag)
						.appendQueryParameter("scheme_flag", enableSchemes.isChecked() ? "1" : "0")
						.appendQueryParameter("first_word_exact_match", enableExactWord.isChecked() ? "1" : "0");
			} else {
				uri = Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID();
				builder = new Uri.Builder()
						.appendQueryParameter("term", editText.getText().toString())
						.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
						.appendQueryParameter("distributor_ids[]", changeDistributorID)
						.appendQueryParameter("no_stock_flag", noStockFlag)
						.appendQueryParameter("scheme_flag", enableSchemes.isChecked() ? "1" : "0")
						.appendQueryParameter("first_word_exact_match", enableExactWord.isChecked() ? "1" : "0");
			}

			Log.e("url",uri + builder);

			try {
				new AsyncTaskService(this, getActivity(), uri, builder, "", progress).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the applied main filter values back onto the checkboxes and stock radios. It runs
	 * when the filter panel opens and on every change to the search text.
	 */
	public void checkFilersSelection(){
		searchWithExactWordCheckBox.setChecked(searchWithExactWorValue !=0);
		schemeOnly.setChecked(schemeOnlyValue !=0);
		// Both stock radios are set explicitly, one on and one off.
		if(allStockValue==0){
			allStock.setChecked(false);
			inStock.setChecked(true);
		}else{
			allStock.setChecked(true);
			inStock.setChecked(false);
		}
	}



    /**
     * Empties the search box and hides the results. setText also runs the searchEt watcher, which
     * drops the result adapter.
     */
    public void closeProductsSearch() {
        searchEt.setText("");
        searchIcon.setVisibility(View.VISIBLE);
        searchCloseIcon.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        noProducts.setVisibility(View.GONE);
    }public void checkFilersSelection1() {

        // 0 - false, 1 - true

        if (changeDistSearchWithExactWorValue == 0) {
            // Maps each 0/1 value onto its popup box; this is the popup's version of
            // checkFilersSelection.
            changeDistSearchWithExactWordCheckBox.setChecked(false);
        } else {
            changeDistSearchWithExactWordCheckBox.setChecked(true);
        }

        if (changeDistSchemeOnlyValue == 0) {
            changeDistSchemeOnly.setChecked(false);
        } else {
            changeDistSchemeOnly.setChecked(true);
        }

        // The stock radios are set as a pair so only one of them shows as checked.
        if (changeDistAllStockValue == 0) {
            changeDistAllStock.setChecked(false);
            changeDistInStock.setChecked(true);
        } else {
            changeDistAllStock.setChecked(true);
            changeDistInStock.setChecked(false);
        }
    }
    /**
     * Asks the user to confirm disconnecting a distributor, then posts status 2 for it. The id
     * argument chooses the reply branch: 1, passed by the by-product list, uses apiFlag 3, and any
     * other value uses apiFlag 1. The caller stores distributorSelectedPos first so getData can
     * remove the right row.
     */
    public void disconnectDistributorPopup(final DistributorBean db, final int id) {

        distDisconnectDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = distDisconnectDialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        distDisconnectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        distDisconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View convertView = inflater.inflate(R.layout.popup_delete, null);
        distDisconnectDialog.setCancelable(false);
        ((TextView) convertView.findViewById(R.id.subTitle)).setText("Do you want to disconnect " + db.getDistributorName() + "?");

        TextView no = (TextView) convertView.findViewById(R.id.no);
        TextView yes = (TextView) convertView.findViewById(R.id.yes);
        final ProgressBar loadingPb = (ProgressBar) convertView.findViewById(R.id.loadingPb);

        View.OnClickListener commonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.no:
                        distDisconnectDialog.dismiss();
                        break;

                    case R.id.yes:
                        // Stored as an int for the comparison with selectedDistID when the reply
                        // arrives.
                        disconnectDistID = Integer.valueOf(db.getDistributorID());

                        apiFlag = 1;
                        if (id == 1) {
                            apiFlag = 3;
                        }
                        String url = Common.BASEURL + Common.distributorDisconnectURL;
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("status", "2")
                                .appendQueryParameter("distributor_id", db.getDistributorID())
                                .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                        Log.e("url ", url);
                        // The popup's own progress bar shows while the request runs, and getData
                        // dismisses the popup when the reply arrives.
                        new AsyncTaskService(NewOrder.this, getActivity(), url, builder, "", loadingPb).execute();
                        break;

                    default:

                        break;
                }
            }
        };
        yes.setOnClickListener(commonListener);
        no.setOnClickListener(commonListener);

        distDisconnectDialog.setContentView(convertView);
        distDisconnectDialog.show();
    }

    /**
     * Turns one new_orders entry into a ProductsBean. Every key read with getString must be
     * present; otherwise the exception is caught before the add and the whole row is skipped. Keys
     * read with optString fall back to an empty string.
     */
    public void getAddedProductsJson(JSONObject result) {
        try {
            ProductsBean pb = new ProductsBean();
            pb.setID(result.getString("id"));
            pb.setProductID(result.getString("product_id"));
            pb.setProductName(result.getString("name"));
            pb.setPackSize(result.getString("pack_size"));
            pb.setTotal(result.getString("total"));
            pb.setDistributor(result.getString("distributor"));
            pb.setDistributorID(result.getString("distributor_id"));
            pb.setQty(result.getString("quantity"));
            pb.setFreeQty(result.getString("free_qty"));
            // Location joins two fields; for example, "MG Road" and "Pune" give "MG Road, Pune".
            pb.setLocation(result.getString("dist_location") + ", " + result.getString("dist_city"));
            pb.setMFR(result.getString("manufacturer"));
            pb.setOffer(result.getString("offer"));
            pb.setPTR(result.getString("ptr"));
            pb.setMRP(result.getString("mrp"));
            pb.setStock(result.getString("stock_limit"));
            pb.setRate(result.getString("rate"));
            pb.setPageFlag(result.getString("page_flag"));
            pb.setStockDisplay(result.getString("display_stock"));
            pb.setOwnerNumber(result.getString("owner_mobile"));
            pb.setPrimaryNumber(result.getString("primary_contact"));
            pb.setOtherNumbers(result.getString("additional_phones"));
            pb.setShowDialIcon(result.optString("show_dist_phone"));
            pb.setBenefitAmount(result.optString("benefit_amt"));
            pb.setOriginalProductInfo(result.optString("original_product"));
            pb.setBilling_on(result.getString("billing_on"));
            pb.setClose_from(result.optString("close_from"));
            pb.setClose_to(result.optString("close_to"));
            pb.setClose_status(result.optString("close_status"));
            pb.setClose_text(result.optString("close_text"));
            pb.setSchemeIconDisplay(result.optString("scheme_icon_display"));

            // Page 1 rows go straight into listProducts. Later pages collect in listMoreProducts,
            // which LoadMoreProducts appends after parsing.
            if (count1 == 1) {

                listProducts.add(pb);
            } else {

                listMoreProducts.add(pb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/**
 * Loads the priority distributors for the change-distributor popup. The given progress bar shows
 * during the request, and getData branch 6 builds the pick list from the reply.
 */
public void getConnectedDistributorList(ProgressBar bar) {
        apiFlag = 6;

        String url = Common.BASEURL + Common.PRIORITY_DISTRIBUTOR_URL;
        url = Common.getURL(mAppSharedPreferences, url);
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
        Log.e("url ", url + builder);
        new AsyncTaskService(NewOrder.this, getActivity(), url, builder, "", bar).execute();
    }
    /**
     * Loads page 1 of the by-product data to get the priority distributors. getData branch 2
     * refreshes the selections from it and opens the checkbox popup.
     */
    public void getConnectedDistributorsList() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;
            String url = Common.BASEURL + Common.NEW_ORDERBYPRODUCT_URL;
            url = Common.getURL(mAppSharedPreferences, url);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "1")
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            Log.e("url ", url);
            new AsyncTaskService(this, getActivity(), url, builder, "", loadingPb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives every AsyncTaskService reply and routes it by the current apiFlag. Object replies
     * are handled for flags 1, 2, 3, 5, 6 and 7; array replies only for flag 4. A parse or view
     * error is caught and logged, and the branch stops at that point.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        if (result != null)
            try {
                JSONObject object = null;

                // Peeks at the first JSON value to tell an object reply from an array reply before
                // choosing how to parse it.
                if (new JSONTokener(result).nextValue() instanceof JSONObject) {

                    object = new JSONObject(result);
                    if (apiFlag == 1) {
                        if (distDisconnectDialog != null)
                            distDisconnectDialog.dismiss();
                        if (object.getString("status").equals("true")) {
                            arrayList.remove(distributorSelectedPos);
                            byDistributorDistListAdapter.removeAt(distributorSelectedPos);
                            Log.e("asdsadasdas", disconnectDistID + " - " + selectedDistID);
                            // When the disconnected distributor was the selected one, the name,
                            // selection and dropdown text reset to none.
                            if (disconnectDistID == Integer.valueOf(selectedDistID)) {

                                distName = "";
                                selectedDistID = "-1";
                                if (byDistributorDistArray != null)
                                    byDistributorDistArray.clear();
                                tvByDistributorDistDropDown.setText("");
                            }
                            if (listProducts != null)
                                listProducts.clear();
                        } else {
                            // A user_status key is only logged here. Otherwise the errors array,
                            // or the message when there is no errors array, is shown as a toast.
                            if (object.has("user_status")) {
                                Log.e("user status", "" + object.getString("user_status"));

                            } else {
                                if (object.has("errors")) {
                                    JSONArray errors = object.getJSONArray("errors");
                                    String error = "";
                                    // The loop keeps only the last entry, so errors ["a", "b"]
                                    // produce the toast "b".
                                    for (int i = 0; i < errors.length(); i++) {
                                        error = (String) errors.get(i);
                                        Log.e("errors", error);
                                    }
                                    Toast.makeText(getActivity(), error + "\n", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (apiFlag == 2) {
                        if (object.getString("status").equals("true")) {
                            priorityDistributorsArray = object.getJSONArray("priority_distributors");
                            loadDistributors(object.getJSONArray("priority_distributors"));
                            showConnectedDistListPopup();
                        }
                    } else if (apiFlag == 3) {
                        if (distDisconnectDialog != null)
                            distDisconnectDialog.dismiss();
                        if (object.getString("status").equals("true")) {
                            // Which list loses the row depends on the mode at reply time, not on
                            // which popup sent the request.
                            if (newOrderFlag == 2) {
                                arrayList.remove(distributorSelectedPos);
                                byDistributorDistListAdapter.removeAt(distributorSelectedPos);
                                if (disconnectDistID == Integer.valueOf(selectedDistID)) {

                                    distName = "";
                                    selectedDistID = "-1";
                                    if (byDistributorDistArray != null)
                                        byDistributorDistArray.clear();
                                    tvByDistributorDistDropDown.setText("");
                                }
                            } else {

                                // In by-product mode the row leaves connectedDistList, and the
                                // whole popup list redraws.
                                connectedDistList.remove(distributorSelectedPos);
                                byProductDistConnectedListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (object.has("user_status")) {
                                Log.e("user status", "" + object.getString("user_status"));

                            } else {
                                if (object.has("errors")) {
                                    JSONArray errors = object.getJSONArray("errors");
                                    String error = "";
                                    for (int i = 0; i < errors.length(); i++) {
                                        error = (String) errors.get(i);
                                        Log.e("errors", error);
                                    }
                                    Toast.makeText(getActivity(), error + "\n", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (apiFlag == 5) {

                        // On success the popup closes, the move state clears, the toast names the
                        // new distributor, and page 1 reloads into a cleared list.
                        if (object.getString("status").equals("true")) {
                            if (changeDistDialog != null) {

                                changeDistDialog.dismiss();
                                changeDistDialog = null;
                            }
                            changeDistributorID = "";
                            oldProductID = "";
                            changePreviousDistributor = "";
                            ToastMessage.displayCustomToast(getActivity(), "changed to "+changeDistributorTo);
                            listProducts.clear();
                            loadProducts();
                        } else {
                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                        }
                    } else if (apiFlag == 6) {

                        JSONObject jsonObject = new JSONObject(result);

                        // The status here is compared ignoring case, so "TRUE" also passes.
                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                            distributorResponse = result;
                            // The raw reply is kept, and the pick list dialog is built from it.
                            loadChangeDistributorsData(result);
                        } else {
                            // On failure the distributor selector is enabled again, because no
                            // pick list will open to do it.
                            changeselectedDistributor.setClickable(true);
                            changeselectedDistributor.setEnabled(true);

                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                        }

                    } else if (apiFlag == 7) {

                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {

                            // Clearing pagination lets load-more run again after the reload.
                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                            pagination = "";
                            listProducts.clear();
                            loadProducts();
                        } else {
                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                        }

                    }


                } else {
                    // Only the change-distributor search (flag 4) is expected to return an array;
                    // any other flag ignores an array reply.
                    if (apiFlag == 4) {
                        JSONArray array = new JSONArray(result);
                        // Searching Edit text Cursor moving end position
                        if (changeProductSearch != null)
                            changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                        changeDistProductNames = new ArrayList<>();
                        // Results show only when the trimmed text has more than 2 characters.
                        // Shorter text hides both the list and the no-data label, even if results
                        // came back.
                        if (changeProductSearch.getText().toString().trim().length() > 2) {
                            if (array.length() != 0) {

                                changeDistNoData.setVisibility(View.GONE);
                                changeDistList.setVisibility(View.VISIBLE);
                            } else {

                                changeDistNoData.setVisibility(View.VISIBLE);
                                changeDistList.setVisibility(View.GONE);
                            }
                        } else {
                            changeDistNoData.setVisibility(View.GONE);
                            changeDistList.setVisibility(View.GONE);
                        }
                        Log.e("edit", "" + array.length());
                        // Each item is parsed by getJsonResults1 into changeDistProductNames,
                        // which was replaced just above, so results never mix with those of an
                        // earlier search.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);

                            getJsonResults1(c);
                        }
                        // A new adapter per reply also resets the highlighted row to none.
                        ChangeDistProductSearchAdapter adapter = new ChangeDistProductSearchAdapter(getActivity(), changeDistProductNames);
                        changeDistList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Log.e("", "exception ", e);
            }
    }

    /**
     * Parses one search result for the change popup. The add is the last step, so an item missing
     * value or any other getString key is logged and left out, never half-filled.
     */
    public void getJsonResults1(JSONObject result) {

        try {

            String value = result.getString("value");
            SearchProductsBean pb = new SearchProductsBean();
            pb.setProductName(result.getString("name"));
            pb.setID(result.getString("id"));
            pb.setPackSize(result.getString("pack_size"));
            pb.setDistributor(result.getString("distributor"));
            pb.setOffer(result.getString("offer"));
            pb.setMRP(result.getString("mrp"));
            pb.setRate(result.getString("rate"));
            pb.setMFR(result.getString("manufacturer"));
            pb.setDistributorCity(result.getString("dist_city"));
            pb.setProductStock(result.getString("stock"));
            pb.setStockDisplay(result.getString("display_stock"));
            Log.d("value", value);
            changeDistProductNames.add(pb);

        } catch (Exception e) {
            Log.e("", "data parsing", e);
        }
    }

    /**
     * Shows the by-product help layout in a full-screen dialog kept in infoDialog, with a close
     * text that dismisses it.
     */
    public void infoByProductPopup() {

        infoDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = infoDialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.info_by_product_dist, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView closePopup = (TextView) dialogView.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closePopup:
                        infoDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        closePopup.setOnClickListener(listener);
        infoDialog.setContentView(dialogView);
        infoDialog.show();

    }

    /**
     * Same dialog as infoByProductPopup, but with the info_popup layout and the by-distributor
     * help title.
     */
    public void infoPopup() {

        infoDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = infoDialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.info_popup, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView closePopup = (TextView) dialogView.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        title.setText(R.string.byDistInfo);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closePopup:
                        infoDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        closePopup.setOnClickListener(listener);
        infoDialog.setContentView(dialogView);
        infoDialog.show();

    }



    /**
     * Binds every view of the new order layout, resets the tabs to by-product mode, restores the
     * stock filter from preferences, attaches the search watcher and starts the page 1 load.
     * mAppSharedPreferences is set before searchProducts and loadProducts because both read it.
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

        // FROM_HTML_MODE_LEGACY exists only from Android N, so older versions use the one-argument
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

        // The by-product tab starts selected, which matches newOrderFlag's starting value of 1.
        tabByProducts.setBackgroundResource(R.drawable.bg_toggle_select);
        tabByDistributor.setBackgroundResource(0);
        tabByProducts.setTextColor(getResources().getColor(R.color.blue));
        tabByDistributor.setTextColor(getResources().getColor(R.color.white));
        distSelectFrameLyt.setVisibility(View.VISIBLE);
        searchWithWordLyt.setVisibility(View.VISIBLE);
        distFrameLyt.setVisibility(View.GONE);

        // Fresh ID lists for each new view, so selections kept from an earlier view of this
        // fragment are dropped.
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

        // The stock radios and marker follow the saved all-stock choice. Only allStockValue is
        // restored here; the other applied values keep whatever they already held.
        if (mAppSharedPreferences.getAllStock()) {
            allStock.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
            allStockValue = 1;
        } else {
            inStock.setChecked(true);
            filterSelected.setVisibility(View.GONE);
            allStockValue = 0;
        }

        pageCount = Integer.parseInt(mAppSharedPreferences.getPageLimit());

        // searchProducts attaches the watcher before loadProducts runs closeProductsSearch, so
        // that clear also passes through the watcher.
        searchProducts();

        loadProducts();
        summaryLyt.setOnClickListener(this);
        // Any touch on the totals overlay hides it. Returning false lets the touch go on to other
        // handlers.
        tvTotalLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvTotalLyt.setVisibility(View.GONE);
                return false;
            }
        });
        // Returning true consumes every touch, so the recycler view's own touch handling does not
        // run and the touch goes no further.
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
        // Touches on this panel are consumed here and go no further.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                KeyBoard.showKeyboard(getActivity(), searchEt);
                return false;
            }
        });
        // Touching the result list hides the keyboard. Returning false keeps list scrolling and
        // row taps working.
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
        // The hint layout consumes every touch.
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
     * Builds the change popup's distributor pick list from a priority_distributors reply, with an
     * "All" row first whose ID is empty. Tapping a row in FiltersBaseAdapter sets
     * changeDistributorID and searches again.
     */
    public void loadChangeDistributorsData(String jsonArrayListString) {
        dialog1 = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);
        // Not cancelable, so it ends through the close icon or a row pick, and both enable the
        // distributor selector again.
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
        try {
            JSONObject jsonObject = new JSONObject(jsonArrayListString);

            JSONArray jr = jsonObject.getJSONArray("priority_distributors");
            Log.e("Distributors array ", jr.toString());
            // An empty array shows the empty label and leaves the list without an adapter.
            if (jr.length() == 0) {
                empty.setVisibility(View.VISIBLE);

            } else {
                empty.setVisibility(View.GONE);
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
                    // The ID is the JSON index, counted from 0 for the first distributor after the
                    // "All" row.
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
     * Copies radio and checkbox state from a priority_distributors array into the fragment's
     * selection fields. In by-product mode it rebuilds byProductDistArray from is_checked and
     * shows the radio-checked name. In by-distributor mode it rebuilds arrayList and appends the
     * radio-checked ID to byDistributorDistArray. A parse error ends the method without any
     * message.
     */
    public void loadDistributors(JSONArray jsonArray) {

        try {
            JSONObject t;

            Log.e("Distributors array ", jsonArray.toString());
            DistributorBean distributorsBean;
            if (newOrderFlag == 1) {
                // An empty array leaves byProductDistArray and the dropdown as they were.
                if (jsonArray.length() != 0) {
                    byProductDistArray = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        t = jsonArray.getJSONObject(i);
                        if (t.getString("is_checked").equals("1")) {
                            byProductDistArray.add(t.getString("distributor_id"));
                            Log.e("DISTID:", t.getString("distributor_id") + "");
                        }
                        // If several entries are radio-checked, the last one wins.
                        if (t.getString("is_radio_checked").equals("1")) {
                            distName = t.getString("distributor_name");
                            selectedDistItems = t.getString("distributor_name");
                            distID = t.getString("distributor_id");
                        }
                    }
                    tvByDistributorDistDropDown.setText(selectedDistItems);
                    // distID is appended even when no entry was radio-checked; it then keeps its
                    // earlier value, which is "-1" at first.
                    byDistributorDistArray.add(distID);

                    Log.e("array -- >> ", byProductDistArray + "");
                }
            }
            else {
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
                            selectedDistID= distributorsBean.getDistributorID();
                            // distID and distName change only when the checked ID is not listed
                            // yet; otherwise they keep their earlier values.
                            if (!byDistributorDistArray.contains(distributorsBean.getDistributorID())) {
                                distID = distributorsBean.getDistributorID();
                                distName = distributorsBean.getDistributorName();
                            }
                            else {
                                Log.e("added already","added");
                            }
                        }
                    }
                    // One entry is appended per load, and Paserdata sends only the list's first
                    // entry.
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
     * Lists a row's distributor phone numbers in a dialog titled with the distributor name.
     * Tapping a number opens the dialer through DistContactsAdapter.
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
        try {
            empty.setVisibility(View.GONE);
            ArrayList<DistContactsBean> dist_ContactsList = new ArrayList();
            // Without a primary or other number, the owner's number is the only contact
            if (((productsBean.getPrimaryNumber().equals("null") || productsBean.getPrimaryNumber().equals("")) || (productsBean.getOtherNumbers().equals("null") || productsBean.getOtherNumbers().equals("")))
                    && (productsBean.getPrimaryNumber().equals("null") || productsBean.getPrimaryNumber().equals(""))
                    && (productsBean.getOtherNumbers().equals("null") || productsBean.getOtherNumbers().equals(""))) {
                DistContactsBean distContactsBean = new DistContactsBean();
                distContactsBean.setMobile(productsBean.getOwnerNumber());
                dist_ContactsList.add(distContactsBean);
            } else {
                // Otherwise the primary number comes first, followed by each comma-separated other
                // number; for example, "111,222" adds two rows. The owner's number is not added in
                // this case.
                if (!productsBean.getPrimaryNumber().equals("null") && !productsBean.getPrimaryNumber().equals("")) {
                    DistContactsBean distContactsBean = new DistContactsBean();
                    distContactsBean.setMobile(productsBean.getPrimaryNumber());
                    dist_ContactsList.add(distContactsBean);
                }
                if (!productsBean.getOtherNumbers().equals("null") && !productsBean.getOtherNumbers().equals("")) {
                    List<String> items = Arrays.asList(productsBean.getOtherNumbers().split(","));
                    for (int i = 0; i < items.size(); i++) {
                        System.out.println("" + items.get(i));

                        DistContactsBean distContactsBean = new DistContactsBean();
                        distContactsBean.setMobile(items.get(i));
                        dist_ContactsList.add(distContactsBean);
                    }
                }
            }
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

	/**
	 * Opens the by-distributor popup. Distributors that are not radio-checked are sorted by name,
	 * then each radio-checked one is inserted at the top. Rows use ByDistributorDistListAdapter,
	 * whose radio tap picks the distributor and reloads the order.
	 */
	public void loadDistributorsData(String result) {
		connectedDistDialog = new Dialog(getActivity());
		connectedDistDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		connectedDistDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
		if (Build.VERSION.SDK_INT >= 21) {
			connectedDistDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
		connectedDistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.distributors_down_list, null);
		LinearLayout addDistributorLyt = (LinearLayout) layout.findViewById(R.id.addDistributorLyt);
		TextView alertTitle = (TextView) layout.findViewById(R.id.alertTitle);
		ImageView closePopup = (ImageView) layout.findViewById(R.id.closePopup);
		ImageView imInfo = (ImageView) layout.findViewById(R.id.imInfo);
		TextView noDistributors = (TextView) layout.findViewById(R.id.noDistributors);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		ProgressBar distLoadingPb = (ProgressBar) layout.findViewById(R.id.loadingPb);
		alertTitle.setText("Connected Distributors");

		RecyclerView filterList = (RecyclerView) layout.findViewById(R.id.filterList);
		filterList.setHasFixedSize(true);
		filterList.setLayoutManager(new LinearLayoutManager(getActivity()));

		try {
			JSONArray distributors = new JSONObject(result).getJSONArray("priority_distributors");
			Log.e("Distributors array ", distributors.toString());
			if (distributors.length() != 0) {
				noDistributors.setVisibility(View.GONE);
				filterList.setVisibility(View.VISIBLE);
				arrayList = new ArrayList<DistributorBean>();

				// unselected distributors, sorted by name
				for (int i = 0; i < distributors.length(); i++) {
					JSONObject distributor = distributors.getJSONObject(i);
					if (distributor.getString("is_radio_checked").equals("0")) {
						DistributorBean bean = new DistributorBean();
						bean.setDistributorName(distributor.getString("distributor_name"));
						bean.setDistributorCity(distributor.getString("dist_city"));
						bean.setDistributorLocation(distributor.getString("dist_location"));
						bean.setDistributorID(distributor.getString("distributor_id"));
						bean.setDistributorChecked(distributor.getString("is_checked"));
						bean.setDistributorRadioChecked(distributor.getString("is_radio_checked"));
						bean.setCloseFrom(distributor.optString("close_from"));
						bean.setCloseTo(distributor.optString("close_to"));
						bean.setCloseStatus(distributor.optString("close_status"));
						bean.setCloseText(distributor.optString("close_text"));
						// The ID is the JSON index, and rows use it to index the shared
						// checkBoxState.
						bean.setID(i);
						arrayList.add(bean);
					}
				}
				arrayList = Wrapper.sortArrayListByAlphabet(arrayList);

				// selected distributors go to the top
				for (int i = 0; i < distributors.length(); i++) {
					JSONObject distributor = distributors.getJSONObject(i);
					if (distributor.getString("is_radio_checked").equals("1")) {
						DistributorBean bean = new DistributorBean();
						bean.setDistributorName(distributor.getString("distributor_name"));
						bean.setDistributorCity(distributor.getString("dist_city"));
						bean.setDistributorLocation(distributor.getString("dist_location"));
						bean.setDistributorID(distributor.getString("distributor_id"));
						bean.setDistributorChecked(distributor.getString("is_checked"));
						bean.setDistributorRadioChecked(distributor.getString("is_radio_checked"));
						bean.setCloseFrom(distributor.optString("close_from"));
						bean.setCloseTo(distributor.optString("close_to"));
						bean.setCloseStatus(distributor.optString("close_status"));
						bean.setCloseText(distributor.optString("close_text"));
						bean.setID(i);
						// add at 0 puts each checked distributor first. With two checked, the
						// later one in the JSON ends up on top.
						arrayList.add(0, bean);
					}
				}
				byDistributorDistListAdapter = new ByDistributorDistListAdapter(getActivity(), arrayList, distLoadingPb);
				filterList.setAdapter(byDistributorDistListAdapter);
			} else {
				noDistributors.setVisibility(View.VISIBLE);
				filterList.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("Exception ", "" + e);
		}

		View.OnClickListener popupClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// The popup is closed and nulled before the distributor search page opens, so
					// a later flag-1 load may open a fresh popup.
					case R.id.addDistributorLyt:
						distributorPageFlag = 1;
						connectedDistDialog.dismiss();
						connectedDistDialog = null;
						moveToDistributorPage();
						break;
					case R.id.cancel:
					case R.id.closePopup:
						connectedDistDialog.cancel();
						connectedDistDialog = null;
						break;
					case R.id.imInfo:
						if (newOrderFlag == 1) {
							infoByProductPopup();
						} else {
							infoPopup();
						}
						break;
					default:
						break;
				}
			}
		};
		addDistributorLyt.setOnClickListener(popupClickListener);
		closePopup.setOnClickListener(popupClickListener);
		cancel.setOnClickListener(popupClickListener);
		imInfo.setOnClickListener(popupClickListener);

		connectedDistDialog.setContentView(layout);
		connectedDistDialog.show();
		// Consumes every key, and closes the popup on the back key's release.
		connectedDistDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					connectedDistDialog.cancel();
					connectedDistDialog = null;
				}
				return true;
			}
		});
	}

	/**
	 * Handles taps on the main screen's own views, which initUI registers with this fragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.tvByDistributorDistDropDown:
				KeyBoard.hideKeyBord(v, searchEt);
				// By-product mode fetches the connected list and opens the checkbox popup.
				// By-distributor mode reloads page 1 with flag 1, so readJsonData opens the radio
				// popup.
				if (newOrderFlag == 1) {
					getConnectedDistributorsList();
				} else {
					if (listProducts != null)
						listProducts.clear();
					pagination = "";
					new LoadProducts(1).execute();
				}
				break;
			case R.id.bestLyt:
				// Schemes refresh only when the list has rows; an empty order gets a toast
				// instead.
				if (listview.getCount() > 0) {
					updateSchemes();
				} else {
					Toast.makeText(getActivity(), "Products not found", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.filterIconLyt:
				CommonUtil.hideKeyboard(getActivity(), v);
				// The boxes are reset to the applied values before the panel shows.
				checkFilersSelection();
				tvFiltersLyt.setVisibility(View.VISIBLE);
				tvFiltersLyt1.setVisibility(View.VISIBLE);
				break;
			case R.id.summaryLyt:
				KeyBoard.hideKeyBord(v, searchEt);
				tvTotalLyt.setVisibility(View.VISIBLE);
				totalsRecyclerView.setVisibility(View.GONE);
				new DistributorTotals(getActivity(), tvTotalLyt, totalsRecyclerView, disNoData,mAppSharedPreferences, loadingPb, 1, disTotals,tvDistCount);
				break;
			case R.id.filtersCancel:
				tvFiltersLyt.setVisibility(View.GONE);

				break;
			case R.id.filtersClear:
				tvFiltersLyt.setVisibility(View.GONE);


				CommonUtil.clearAllStockFilters(mAppSharedPreferences,inStock);

	
				// The applied values return to 0, and checkFilersSelection unchecks the boxes to
				// match.
				searchWithExactWorValue = 0;
				schemeOnlyValue = 0;
				allStockValue = 0;
				checkFilersSelection();
				KeyBoard.showKeyboard(getActivity(), searchEt);

				// Searches again only for text longer than 2 characters, the same threshold the
				// watcher uses.
				if (searchEt.getText().toString().length() > 2) {
					callProductsSearchApi(loadingPb);
				}
				filterSelected.setVisibility(View.GONE);
				break;
			case R.id.filtersApply:
				tvFiltersLyt.setVisibility(View.GONE);
				// The stock choice is saved in preferences because Paserdata reads no_stock_flag
				// from there, while the two checkboxes are read directly.
				mAppSharedPreferences.setAllStock(allStock.isChecked());
				if (searchEt.getText().toString().length() > 2) {
					callProductsSearchApi(loadingPb);
				}
				if (searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked()|| allStock.isChecked()) {
					filterSelected.setVisibility(View.VISIBLE);
				} else {
					filterSelected.setVisibility(View.GONE);
				}

					// These values are what checkFilersSelection restores when the panel next
					// opens.
					if (searchWithExactWordCheckBox.isChecked()) {
					searchWithExactWorValue = 1;
				}else {
					searchWithExactWorValue = 0;
				}
				if (schemeOnly.isChecked()) {
					schemeOnlyValue = 1;
				}else {
					schemeOnlyValue = 0;
				}

				if (allStock.isChecked()) {
					allStockValue = 1;
				}else {
					allStockValue = 0;
				}
				break;
			case R.id.imMore:
				if (moreClickFlag == 1){
					moreClickFlag = 0;
					moreFilterLyt.setClickable(true);
					moreItemsLinearLyt.setVisibility(View.VISIBLE);
				}else {
					moreClickFlag =1;
					moreItemsLinearLyt.setVisibility(View.GONE);
					moreFilterLyt.setClickable(false);
				}
				break;


			case R.id.searchCloseIcon:
				closeProductsSearch();
				break;


			case R.id.tabByProducts:
				// Switching mode runs the current search again at once with the new mode's
				// parameters.
				newOrderFlag = 1;
				tabByProducts.setBackgroundResource(R.drawable.bg_toggle_select);
				tabByDistributor.setBackgroundResource(0);
				tabByProducts.setTextColor(getResources().getColor(R.color.blue));
				tabByDistributor.setTextColor(getResources().getColor(R.color.white));
				distSelectFrameLyt.setVisibility(View.VISIBLE);
				searchWithWordLyt.setVisibility(View.VISIBLE);
				distributorFilterLyt.setVisibility(View.VISIBLE);
				distFrameLyt.setVisibility(View.GONE);
				callProductsSearchApi(progressProductSearch);
				break;
			case R.id.tabByDistributor:
				newOrderFlag = 2;
				tabByDistributor.setBackgroundResource(R.drawable.bg_toggle_select);
				tabByProducts.setBackgroundResource(0);
				tabByDistributor.setTextColor(getResources().getColor(R.color.blue));
				tabByProducts.setTextColor(getResources().getColor(R.color.white));
				distSelectFrameLyt.setVisibility(View.VISIBLE);
				searchWithWordLyt.setVisibility(View.VISIBLE);
				distributorFilterLyt.setVisibility(View.GONE);
				distFrameLyt.setVisibility(View.VISIBLE);
				callProductsSearchApi(progressProductSearch);
				break;

	        case R.id.imByProductConnectedDists:
				KeyBoard.hideKeyBord(v,searchEt);
	        	Intent moveIntent = new Intent(getActivity(), NewOrderPriorityDistributors.class);
				reorderRefresh = 1;
				startActivity(moveIntent);
			break;
				 
			case R.id.addProduct:
				// Adding products needs the addProductRetailer string in the user's permission
				// list.
				if(Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addProductRetailer))){
					Intent moveIntent1 = new Intent(getActivity(), ProductSearchByProduct.class);
					moveIntent1.putExtra("page_flag", pageFlag);
					startActivity(moveIntent1);
				}else{
					FragmentActivity activity = getActivity();
					Toast.makeText(activity, "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
				}
			break;
			
			case R.id.tvAddToCart:
				// Only a non-empty list is sent. AddToCart posts the whole order, not single rows.
				if (listview.getCount() > 0) {
					new AddToCart().execute();
				} else {
					Log.e("cart", "no products to move cart");
				}
			break;
		}
	
	}

	/**
	 * Applies a page 1 reply. It updates the distributor selections, totals and cart button,
	 * parses the rows into listProducts, then sets a new adapter and registers the refresh and
	 * scroll listeners again. A flag of 1 also opens the by-distributor popup when none is open. A
	 * null result skips all of it.
	 */
	public void readJsonData(String result, String pagination, int flag) {
		if (result != null) {

			pullToRefresh.setRefreshing(false);

			try {

				response = result;

				// The popup is opened before parsing, so it appears even if the rest of the reply
				// fails to parse.
				if(flag ==1 && connectedDistDialog == null){
					loadDistributorsData(response);
				}

				Log.e("ressss ", result);

				JSONObject json = new JSONObject(result);
				ja = json.getJSONArray("new_orders");
				addProductsCount = ja.length();
				// getString needs connected_dist_limit. Without it parsing stops here and no rows
				// are added, but the adapter below is still rebuilt.
				connectDistLimit = json.getString("connected_dist_limit");
				priorityDistributorsArray = json.getJSONArray("priority_distributors");
				loadDistributors(json.getJSONArray("priority_distributors"));

				// The cart button is dimmed to half opacity and disabled when the server reports
				// zero products.
				if(json.optString("total_no_of_products").equals("0")){
					tvAddToCart.setAlpha(0.5f);
					tvAddToCart.setEnabled(false);
					tvAddToCart.setClickable(false);
				}else{
					tvAddToCart.setAlpha(1);
					tvAddToCart.setEnabled(true);
					tvAddToCart.setClickable(true);
				}


				String itemCount = "<font color="+ContextCompat.getColor(getActivity(),R.color.black)+">Items:</font><font color="+ContextCompat.getColor(getActivity(),R.color.black)+"><b> " +json.optString("total_no_of_products")+"</b>";
				String amount = "<font color="+ContextCompat.getColor(getActivity(),R.color.black)+">Total:</font><font color="+ContextCompat.getColor(getActivity(),R.color.black)+"><b> "+json.optString("order_grand_total")+"</b>";

				/*----------- Benefit Total --------------*/
				String benefitTotall = "<font color="+ContextCompat.getColor(getActivity(),R.color.black)+">Benefit Total:</font><font color="+ContextCompat.getColor(getActivity(),R.color.distgreen)+"><b> " + Wrapper.decimalFormateAfterZero(json.optString("benefit_total"))+"</b>";
				tvBottomItems.setText(Html.fromHtml(itemCount));
				tvBottomTotal.setText(Html.fromHtml(amount));
				// A benefit of "0", "0.0" or "0.00" leaves the text empty. The view is hidden
				// right after in either case.
				if(json.optString("benefit_total").equals("0.00") || json.optString("benefit_total").equals("0.0") || json.optString("benefit_total").equals("0")){
					tvBenefitTotal.setText("");
				}else{
					tvBenefitTotal.setText(Html.fromHtml(benefitTotall));
				}
				tvBenefitTotal.setVisibility(View.GONE);


				// This check reads the pagination parameter, not the field. LoadProducts passes
				// "No products", so an empty first page leaves the field as it was.
				if(ja.length()==0){
					if(pagination.equals("")){
						this.pagination = "completed";
					}

				}else{
					for (int i = 0; i < ja.length(); i++) {
						getAddedProductsJson(ja.getJSONObject(i));

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
			// A new adapter wraps listProducts on each load, so the adapter's copy in arrayList
			// reflects this load.
			productAdapter = new ProductsBaseAdapter(getActivity(),listProducts);

			listview.setAdapter(productAdapter);
			productAdapter.notifyDataSetChanged();

			// Pull-to-refresh swaps in a new empty list instead of clearing the old one, so the
			// current adapter keeps its rows until the reply builds a new adapter.
			pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					NewOrder.this.pagination="";
					listProducts = new ArrayList<ProductsBean>();
					loadProducts();
				}
			});

			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					final int lastItem = listview.getCount()-1;
					// Loading more fires when scrolling stops with the last row visible and no load
					// is running. Every such load raises count1, so it goes 1, 2, 3 over three loads.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listview.getLastVisiblePosition() >= (lastItem) ) {				       
					if(!NewOrder.this.pagination.equals("completed") && pagesLoading == 0){
						
						count1++;
						Log.e("count1 -- ", "" + count1);
						new LoadMoreProducts(scrolcount,count1).execute();
				
					}else{
						Log.e("pagination", "completed");
					}

					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
					
					if(firstVisibleItem>0){
						tvAddToCart.setVisibility(View.VISIBLE);
						
					}else{
						tvAddToCart.setVisibility(View.GONE);
					}
					if(firstVisibleItem<3){
						tvAddToCart.setVisibility(View.VISIBLE);
					}
					
				}
			});
			
	}
	}



	/**
	 * Starts a page 1 load. It empties the search box first and clears
	 * DistributorTotals.isRefreshNewOrder, so onResume does not reload a second time. Rows from
	 * the reply are appended to listProducts, which is why callers that reload clear it first.
	 */
	public void loadProducts(){
		if (NetworkStatus.getInstance(getActivity()).isOnline()) {
			closeProductsSearch();
			DistributorTotals.isRefreshNewOrder = false;
			new LoadProducts(0).execute();
		} else {
			AlertNoNet.alertDialogFragment(getActivity(), getResources()
					.getString(R.string.noNetMessage));
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.neworder, null);

		initUI(rootView);

		return rootView;
	}

	/**
	 * Logs the screen view to Firebase Analytics each time the screen resumes. If
	 * DistributorTotals.isRefreshNewOrder was set, it also reloads page 1 and reopens the totals
	 * overlay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		if (firebaseAnalytics != null) {
			firebaseAnalytics.setAnalyticsCollectionEnabled(true);
			firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
			Bundle params = new Bundle();
			params.putString("item_category", "screen");
			params.putString("item_name", TAG);
			firebaseAnalytics.logEvent("view_item", params);
		}
		// loadProducts clears this flag, so each time the flag is set the reload runs once.
		if (DistributorTotals.isRefreshNewOrder) {
			listProducts.clear();
			loadProducts();
			tvTotalLyt.setVisibility(View.VISIBLE);
			totalsRecyclerView.setVisibility(View.GONE);
			new DistributorTotals(getActivity(), tvTotalLyt, totalsRecyclerView, disNoData, mAppSharedPreferences,
					loadingPb, 1, disTotals, tvDistCount);
		}
	}


	/**
	 * Adds DistributorSearchAll over the whole activity content with from set to "New Order". add
	 * keeps this fragment in place underneath instead of replacing it.
	 */
	public void moveToDistributorPage(){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment someFragment = new DistributorSearchAll();
		Bundle args = new Bundle();
		MainActivity.distributorSelectedTab = 1;
		args.putString("from", "New Order");
		someFragment.setArguments(args);
		fragmentTransaction.add(android.R.id.content,someFragment,"New Order").commit();
	}


	/**
	 * Lets the touched view follow the finger; showOriginalProductInfo attaches it to its layout.
	 * Example: view x 100 and finger raw x 250 give dX -150, and moving the finger to 300 puts the
	 * view at 150.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// finger went down
			dX = v.getX() - event.getRawX();
			dY = v.getY() - event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// finger moves on the screen
			v.animate().x(event.getRawX() + dX).y(event.getRawY() + dY)
					.setDuration(0).start();
			break;
		// Other actions return false, so those events are not consumed.
		default:
			return false;
		}
		return true;
	}

	public void openKeyBoard() {
		KeyBoard.showKeyboard(getActivity(), searchEt);
	}

	/**
	 * Opens the quantity popup for a row, filled with the row's current values, when the user has
	 * the add-product permission.
	 */
	public void qtyUpdate(View v, ProductsBean product) {
		if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addProductRetailer))) {
			new DialogBoxUpdate().showPopUp(v, getActivity(), product.getProductName(), product.getID(),
					product.getDistributor(), product.getOffer(), product.getQty(), product.getStock(),
					product.getStockDisplay());
		} else {
			Toast.makeText(getActivity(), "Sorry you don't have permissions to edit Qty", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Sets the product search URL and searches products as the user types
     */
    public void searchProducts() {

        StringBuilder builder = new StringBuilder().append(Common.BASEURL)
                .append(Common.PRODUCT_SEARCH_BYDISTRIBUTORURL);
        productUrl = ApiHelper.buildUrl(mAppSharedPreferences, builder);

        searchEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                checkFilersSelection();
                // A leading space is removed by clearing the whole text, which runs this watcher
                // again with empty text.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" "))
                    searchEt.setText("");
                else {
                    Log.e("count ", "" + s.length());
                    if (s.length() >= 1) {
                        searchCloseIcon.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);

                    }
                    // Above 2 characters, every edit starts a new search; for example, typing
                    // "para" searches at "par" and again at "para".
                    if (s.length() > 2) {
                        productList.setVisibility(View.VISIBLE);
                        search = searchEt.getText().toString().trim().split(",");
                        search.toString().replace(" ", "%20");
                        callProductsSearchApi(progressProductSearch);
                    } else {
                        productList.setAdapter(null);
                        productList.setVisibility(View.GONE);
                        noProducts.setVisibility(View.GONE);
                    }
                }
            }

            // Before each edit the results hide, so only a search started after the edit brings
            // the list back.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("clear", "data" + s.length());
                if (s.length() >= 1) {
                    searchCloseIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    productList.setVisibility(View.GONE);
                    noProducts.setVisibility(View.GONE);

                }
                if (s.length() < 2) {
                    productList.setAdapter(null);
                    productList.setVisibility(View.GONE);
                    noProducts.setVisibility(View.GONE);
                } else {
                    productList.setVisibility(View.VISIBLE);
                }


            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


        });
    }




    /**
     * Stores the distributor array in preferences as its JSON text.
     */
    public void setDistributors(JSONArray distributor_names) {
        mAppSharedPreferences.setDistributorData(distributor_names.toString());
    }

    /**
     * Shows a popup listing the connected distributors to select from
     */
    public void showConnectedDistListPopup() {
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down_list1, null);
        TextView noDistributorsTV = view.findViewById(R.id.noDistributors);
        TextView done = view.findViewById(R.id.done);
        TextView cancel = view.findViewById(R.id.cancel);
        LinearLayout addDistributors = view.findViewById(R.id.addDistributorLyt);
        RecyclerView byProductDist = view.findViewById(R.id.filterList);
        ProgressBar pb = view.findViewById(R.id.loadingPb);
        ImageView imInfo = view.findViewById(R.id.imInfo);
        byProductDist.setHasFixedSize(true);
        byProductDist.setLayoutManager(new LinearLayoutManager(getActivity()));

        /**
         * get list of distributors and add them in a recycler view
         */
        try {
            // The rows come from priorityDistributorsArray, which the calling getData branch set
            // just before. Any error while building them skips the list silently.
            JSONArray x = priorityDistributorsArray;
            Log.e("Distributors array ", x.toString());
            if (priorityDistributorsArray.length() == 0) {
                noDistributorsTV.setVisibility(View.VISIBLE);
                byProductDist.setVisibility(View.GONE);
            } else {
                noDistributorsTV.setVisibility(View.GONE);
                byProductDist.setVisibility(View.VISIBLE);
                connectedDistList = new ArrayList<>();
                int count = 0;
                for (int i = 0; i < priorityDistributorsArray.length(); i++) {
                    JSONObject jsonObject = priorityDistributorsArray.getJSONObject(i);
                    DistributorBean distBean = new DistributorBean();
                    distBean.setDistributorName(jsonObject.getString("distributor_name"));
                    distBean.setDistributorCity(jsonObject.getString("dist_city"));
                    distBean.setDistributorLocation(jsonObject.getString("dist_location"));
                    distBean.setDistributorID(jsonObject.getString("distributor_id"));
                    distBean.setDistributorChecked(jsonObject.getString("is_checked"));
                    distBean.setDistributorRadioChecked(jsonObject.getString("is_radio_checked"));
                    distBean.setID(i);
                    // count is the number of checked distributors. The adapter draws the blue
                    // divider at row count-1.
                    if (jsonObject.getString("is_checked").equals("1")) {
                        count = count + 1;
                    }
                    connectedDistList.add(distBean);
                }
                byProductDistConnectedListAdapter = new ByProductConnectedDistListAdapter(getActivity(), connectedDistList, pb, count);
                byProductDist.setAdapter(byProductDistConnectedListAdapter);
                // Drag handles reorder connectedDistList through _ithCallback.
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(_ithCallback);
                itemTouchHelper.attachToRecyclerView(byProductDist);
            }



        } catch (Exception e) {
        }
        View.OnClickListener mylistener = v -> {
            switch (v.getId()) {
                case R.id.done:
                    // Done posts byProductDistArray. CheckDistributors closes this dialog only
                    // when the server accepts it.
                    new CheckDistributors(dialog).execute();
                    break;
                case R.id.cancel:
                    dialog.dismiss();
                    break;
                case R.id.imInfo:
                    infoPopup();
                    break;
                case R.id.addDistributorLyt:
                    distributorPageFlag = 1;
                    dialog.dismiss();
                    moveToDistributorPage();
                    break;
            }
        };

        cancel.setOnClickListener(mylistener);
        addDistributors.setOnClickListener(mylistener);
        done.setOnClickListener(mylistener);
        imInfo.setOnClickListener(mylistener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shows a one-button notice that the best benefit needs at least one product. The No button is
     * hidden and Yes reads Ok.
     */
    public void showNoBestSchemeAlert() {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);
        dialog.setCancelable(false);
        TextView subtitle = view.findViewById(R.id.subTitle);
        subtitle.setText("Add at least one product to see the best benefit");
        TextView no = view.findViewById(R.id.no);
        TextView yes = view.findViewById(R.id.yes);
        ProgressBar pb = view.findViewById(R.id.loadingPb);
        no.setVisibility(View.GONE);
        yes.setText("Ok");
        KeyBoard.hideKeyboard(getActivity());
        yes.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.yes:
                    dialog.dismiss();
                    break;
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Show alert dialog to display the original details of a product added to the new order
     */
    public void showOriginalProductInfo(ProductsBean listBean) {
        KeyBoard.hideKeyboard(getActivity());
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_order_original_product_info, null);
        dialog.setCancelable(true);

        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel1);
        RelativeLayout lyt = view.findViewById(R.id.lyt0);
        // Touches drag this layout through the fragment's onTouch.
        lyt.setOnTouchListener(this);

        TextView productName = view.findViewById(R.id.productName);
        TextView distributor = view.findViewById(R.id.distributor);
        TextView offer = view.findViewById(R.id.offer);
        TextView qty = view.findViewById(R.id.tvQty);
        TextView mrp = view.findViewById(R.id.mrp);
        TextView rate = view.findViewById(R.id.rate);
        TextView total = view.findViewById(R.id.total);
        TextView stock = view.findViewById(R.id.stock);

        try {
            // originalProductInfo holds a JSON object string. Text that does not parse skips every
            // field below.
            JSONObject jsonObject = new JSONObject(listBean.getOriginalProductInfo());
            String htmlString = Wrapper.getProductNameColorSpanned(getActivity(), jsonObject.optString("stock"), jsonObject.optString("name"), jsonObject.optString("pack_size"));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                productName.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
            } else {
                productName.setText(Html.fromHtml(htmlString));
            }
            distributor.setText(jsonObject.optString("dist_name"));
            // The offer shows as quantity plus free; for example, scheme_quantity 10 and
            // scheme_free 2 give "10+2".
            if (!jsonObject.getString("scheme_quantity").equals("0") && !jsonObject.getString("scheme_quantity").equals("")) {
                offer.setVisibility(View.VISIBLE);
                offer.setText(jsonObject.optString("scheme_quantity") + (jsonObject.optString("scheme_quantity").equals("0") ? "" : "+" + jsonObject.optString("scheme_free")));
            } else {
                offer.setText("");
                offer.setVisibility(View.GONE);
            }

            // A free quantity of "0" is left out; for example, 5 and 1 give "5+1", while 5 and 0
            // give "5".
            qty.setText(listBean.getQty() + (listBean.getFreeQty().equals("0") ? "" : "+" + listBean.getFreeQty()));
            mrp.setText(jsonObject.optString("mrp"));
            rate.setText(jsonObject.optString("rate"));
            // The total is the original rate with commas removed times the ordered quantity; for
            // example, "1,250.50" and 2 give 2501.0 before formatting. A quantity that is not a
            // whole number throws here and leaves the remaining fields empty.
            String rate1= String.valueOf(Double.valueOf(jsonObject.optString("rate").replaceAll(",", "")) * Integer.valueOf(listBean.getQty()));
            total.setText(CommonUtil.indianCurrencyFormat(Wrapper.decimalFormateAfterZero(rate1)));
            Wrapper.getProductStockWithColor(getActivity(), stock, jsonObject.optString("stock"), jsonObject.optString("display_stock"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        View.OnClickListener mylistener = v -> {
            switch (v.getId()) {
                case R.id.ok:
                    dialog.dismiss();
                    break;
                case R.id.cancel1:
                    dialog.dismiss();
                    break;
            }
        };
        ok.setOnClickListener(mylistener);
        cancel.setOnClickListener(mylistener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shows the full product and distributor name; row taps open it when the name is cut off. It
     * uses a local dialog, so the shared dialog field is not touched.
     */
    public void showProductFullNamePopUp(String product, String distributor_name) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_product_name, null);
        dialog.setCancelable(false);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView pdctName = view.findViewById(R.id.product_name);
        TextView distributor = view.findViewById(R.id.distributor);
        pdctName.setText(product);
        distributor.setText(distributor_name);
        View.OnClickListener mylistener = v -> {
            switch (v.getId()) {
                case R.id.cancel:
                    dialog.dismiss();
                    break;
            }
        };
        cancel.setOnClickListener(mylistener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Adapter for product search results used to change a product's distributor
     */
    public class ChangeDistProductSearchAdapter extends BaseAdapter {
        private static final int MAX_RESULTS = 10;
        public String productName = "";
        private ArrayList<SearchProductsBean> originalList;
        public Activity fragmentActivity;
        public LayoutInflater inflater;
        public int placeSearchAdapter;
        public EditText productAutoComplete;
        private RadioButton lastCheckedRB = null;
        /**
         * Row highlighted as picked; -1 means none.
         */
        public int lastSelectedPosition = -1;
        public ChangeDistProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList) {
            this.fragmentActivity = fragmentActivity;
            this.originalList = originalList;
            this.productAutoComplete = productAutoComplete;
        }

        public int getCount() {
            return originalList.size();
        }

        public SearchProductsBean getItem(int position) {
            return originalList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {

            // Rows are reused when offered, and each field shown below is set again, so a reused
            // row keeps no old values.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.change_dist_product_search_adapter,
                        parent, false);
            }
            final SearchProductsBean searchResultBean = originalList.get(position);
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, searchResultBean.getProductStock(), searchResultBean.getProductName(), searchResultBean.getPackSize());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }

            TextView distributor = convertView.findViewById(R.id.distributor);
            TextView offer = convertView.findViewById(R.id.offer);
            TextView mfr = convertView.findViewById(R.id.mfr);
            TextView rate = convertView.findViewById(R.id.rate);
            TextView mrp = convertView.findViewById(R.id.mrp);
            TextView stock = convertView.findViewById(R.id.stock);
            RelativeLayout layout = convertView.findViewById(R.id.lyt);
            LinearLayout c1 = convertView.findViewById(R.id.add_pdct);
            ImageView plus = convertView.findViewById(R.id.imPlus);
            TextView outOfStock = convertView.findViewById(R.id.outOfStock);
            plus.setVisibility(View.GONE);
            Log.e("offer -- ", originalList.get(position).getOffer());
            Log.e("MFR -- ", originalList.get(position).getMFR());
            mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

            Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(),  originalList.get(position).getStockDisplay());
            if (originalList.get(position).getMRP().equals("null")) {
                mrp.setText("");
            } else {
                mrp.setText(originalList.get(position).getMRP());
            }
            // The rate is blank for "null", "0", "0.0", "0.00" or empty text.
            if (originalList.get(position).getRate().equals("null") || originalList.get(position).getRate() == null || originalList.get(position).getRate().equals("0") || originalList.get(position).getRate().equals("0.0") || originalList.get(position).getRate().equals("0.00") || originalList.get(position).getRate().equals("")) {
                rate.setText("");
            } else {
                rate.setText(originalList.get(position).getRate());
            }
            if (originalList.get(position).getOffer().equals("--")) {
                offer.setVisibility(View.INVISIBLE);
                offer.setText("");

            } else {
                offer.setVisibility(View.VISIBLE);
                offer.setText(originalList.get(position).getOffer());

            }
            // The word Pharmaceutical is shortened to Pharma in the shown name.
            if (originalList.get(position).getDistributor().contains("Pharmaceutical")) {
                distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma"));
            } else {
                distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()));
            }
            if (lastSelectedPosition == position) {
                layout.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
            } else {
                layout.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("clicked", "click");
                    SearchProductsBean select_product = originalList.get(position);
                    String product_name = select_product.getProductName();
                    String product_id = select_product.getID();
                    CommonUtil.hideKeyboard(fragmentActivity, v);
                    // The picked row is marked before the request is sent, and the redraw shows
                    // the highlight.
                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    // An empty product ID only shows a toast.
                    if (!product_id.equals("")) {
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            // apiFlag 5 sends the reply to the move branch of getData.
                            // oldProductID at the end of the URL names the order row to move.
                            apiFlag = 5;
                            changeDistributorTo = select_product.getDistributor();
                            String url = Common.BASEURL +Common.subBaseUrl+  mAppSharedPreferences.getRetailerID() + Common.changeDistNewOrderProduct +oldProductID;
                            Uri.Builder builder = new Uri.Builder();
                            Uri.Builder params = ApiHelper.addParams(mAppSharedPreferences, builder,
                                    "user_id", "product_id", product_id);
                            Log.e("url", url + params);
                            new AsyncTaskService(NewOrder.this, getActivity(), url, params, "", loadingPb).execute();

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Sends the selected distributors to the server and reloads the products on success
     */
    public class CheckDistributors extends AsyncTask<String, String, String> {
        /**
         * The popup to close on success. It is held here because the fragment's dialog field may
         * be replaced by another popup meanwhile.
         */
        public Dialog dialog;

        public CheckDistributors(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("dist_ids", byProductDistArray.toString());
            return ApiHelper.postRequest(new StringBuilder().append(Common.BASEURL), Common.New_OrderByProdyct_Dist_check_URL, getActivity(), builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null from parseResponse shows a parsing toast instead of reading the reply.
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getString("status").equals("true")) {
                        dialog.dismiss();
                        pagination="";
                        listProducts.clear();
                        loadProducts();
                        openKeyBoard();
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jObject.getString("message"));
                    }
                } catch (Exception e) {
                    ApiHelper.logException("at Json format",e,"Exception - ");
                }
            } else {
                Toast.makeText(getContext(), "Error data parsing", Toast.LENGTH_SHORT).show();
            }
            // The product adapter is notified whatever the outcome.
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checkbox list of connected distributors for by-product mode. Each tap edits
     * byProductDistArray and the shared checkBoxState, up to connectDistLimit entries, and Done in
     * the popup posts the result. The disconnect text opens the confirmation with id 1.
     */
    public class ByProductConnectedDistListAdapter extends RecyclerView.Adapter<ByProductConnectedDistListAdapter.MyViewHolder> {

        public List<DistributorBean> listDistributors = null;
        public ProgressBar loadingPb;
        public int distCheckedItem;
        public LayoutInflater inflater;
        public Context fragmentActivity;
        public List<Boolean> checkboxState;
        public DistributorBean db;


        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName,tvCity,tvDisconnect;
            public RelativeLayout checkLyt;
            public CheckBox checkBox;
            public View viewLine;

            public MyViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.name);
                tvCity = (TextView) view.findViewById(R.id.city);
                checkLyt = (RelativeLayout) view.findViewById(R.id.checkLyt);
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                tvDisconnect = (TextView) view.findViewById(R.id.tvDisconnect);
                viewLine = view.findViewById(R.id.viewLine);
            }
        }


        public ByProductConnectedDistListAdapter(final Context fragmentActivity, final ArrayList<DistributorBean> listDistributors, ProgressBar loadingPb, int distCheckedItem) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
            checkboxState = new ArrayList<Boolean>(Collections.nCopies(byProductDistArray.size(), true));
            // Replaces the fragment's shared checkBoxState with one slot per row. Bean IDs from
            // showConnectedDistListPopup run from 0 to size-1, so each ID has a slot.
            checkBoxState = new boolean[listDistributors.size()];
            this.loadingPb = loadingPb;
            this.distCheckedItem = distCheckedItem;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.distributor_filter_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // db is an adapter field overwritten on every bind, which is why the click listeners
            // fetch the row again by position.
            db = listDistributors.get(position);
            String distName = "<font color=" + "#373737" + ">" + db.getDistributorName();
            db.getDistributorLocation();
            // The blue divider goes on row distCheckedItem-1; for example, 3 checked gives it to
            // row 2, and with 0 checked no row gets it.
            if (position == distCheckedItem - 1) {
                holder.viewLine.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                holder.viewLine.setBackgroundColor(getResources().getColor(R.color.light_gray));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.checkBox.setText(Html.fromHtml(distName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.checkBox.setText(Html.fromHtml(distName));
            }

            Log.e("checked ids", db.getDistributorChecked());
            // A row checked by the server forces its slot on. A row checked only on the device
            // keeps its slot from earlier taps.
            if (db.getDistributorChecked().equals("1")) {
                checkBoxState[db.getID()] = (true);
                holder.checkBox.setChecked(true);
            }
            holder.checkBox.setChecked(checkBoxState[db.getID()]);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    db = listDistributors.get(position);
                    Log.e("fdaf id ", db.getID() + " " + db.getDistributorID());
                    if (((CheckBox) v).isChecked()) {
                        // Only up to connectDistLimit priority distributors may be selected
                        if (byProductDistArray.size() < Integer.valueOf(connectDistLimit)) {
                            Log.e("Position id ", db.getID() + "");
                            checkBoxState[db.getID()] = (true);
                            Log.e("NAME", db.getDistributorID());
                            // Adding is skipped when the ID is already listed, so a repeated tap
                            // does not take another slot.
                            if (!byProductDistArray.contains(db.getDistributorID())) {
                                byProductDistArray.add(db.getDistributorID());
                            } else {
                                Log.e("added already", "added");
                            }
                            System.out.println("added" + byProductDistArray);
                            Log.e("Checked ", "already checked");
                        } else {
                            // At the limit the tap is undone; for example, limit "3" with three
                            // IDs already listed leaves the box unchecked and shows the toast.
                            holder.checkBox.setChecked(false);
                            checkBoxState[db.getID()] = (false);
                            ToastMessage.showCustomToast1(getActivity(), "You can only select a maximum of " + connectDistLimit + " priority distributors");
                        }

                    } else {
                        Log.e("Position id ", db.getID() + "");
                        // Unchecking removes the ID by value, because a String argument selects
                        // remove(Object), not remove by index.
                        checkBoxState[db.getID()] = (false);
                        Log.e("NAME remove", db.getDistributorID());
                        if (byProductDistArray.contains(db.getDistributorID())) {
                            byProductDistArray.remove(db.getDistributorID());
                        } else {
                            Log.e("already", "removed");
                        }
                        System.out.println("removed" + byProductDistArray);
                    }
                    System.out.println("ARRAY" + byProductDistArray);
                }
            });
            holder.tvDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        db = listDistributors.get(position);
                        // The position is stored so getData can remove the row after the server
                        // confirms.
                        distributorSelectedPos = position;
                        disconnectDistributorPopup(db, 1);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listDistributors.size();
        }

        /**
         * Removes one row and renumbers the rows after it, so their bound positions stay right.
         */
        public void removeAt(int position) {
            listDistributors.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, listDistributors.size());
        }
    }


    /**
     * Phone number list for the contacts dialog. Tapping a row opens the dialer with that number
     * filled in; ACTION_DIAL does not place the call itself.
     */
    public class DistContactsAdapter extends BaseAdapter {
        public List<DistContactsBean> listDistributors = null;
        public boolean[] checkBoxState;
        public LayoutInflater inflater;
        public Context fragmentActivity;

        public class ViewHolder {
            public TextView number;
            public RelativeLayout lyt;
        }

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

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);

                holder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                holder.number = (TextView) convertView.findViewById(R.id.number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DistContactsBean db = listDistributors.get(position);
            holder.number.setText(db.getMobile());

            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistContactsBean db = listDistributors.get(position);
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                            "tel", db.getMobile(), null));
                    startActivity(phoneIntent);
                }
            });

            return convertView;
        }

    }


    /**
     * Quantity popup for adding a search result to the order. It keeps its own dialog and
     * preferences, and AddProduct posts the quantity and reloads the order on success.
     */
    public class DialogBoxProductAdd {

        public Dialog dialog;
        public boolean visiblePopUp = false;
        public Activity contex;
        public EditText qty;
        public String qtyString, productID, addProductUrl, pageFlag;
        public AppSharedPreferences mAppSharedPreferences;
        public int addInt;

        /**
         * Returns true once the dialog is shown. stockValue and stockColor only feed the stock
         * label.
         */
        public boolean showPopUp(final View v, final Activity context, String productName, final String productId, String distName, String offerName, final String stockValue, final String stockColor, final String pageFlag) {
            contex = context;
            productID = productId;
            this.pageFlag = pageFlag;
            mAppSharedPreferences = AppSharedPreferences.getInstance(context);
            visiblePopUp = true;
            dialog = new Dialog(context, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View subView = inflater.inflate(R.layout.popup_productadd, null);
            dialog.setCanceledOnTouchOutside(false);
            final Window window = dialog.getWindow();
            // Clearing these flags lets the dialog take focus and text input, so the keyboard can
            // open over it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            TextView removeTitle, add, addAndContinue, topRemove, offer, stock, offerName1, distName1;
            ProgressBar loadingPb;
            ImageView qtyPlus, qtyMinus;
            removeTitle = (TextView) subView.findViewById(R.id.removeTitle);
            removeTitle.setText(productName);
            qty = (EditText) subView.findViewById(R.id.qty);
            add = (TextView) subView.findViewById(R.id.add);
            addAndContinue = (TextView) subView.findViewById(R.id.addAndContinue);
            topRemove = (TextView) subView.findViewById(R.id.topRemove);
            offer = (TextView) subView.findViewById(R.id.offer);
            offerName1 = (TextView) subView.findViewById(R.id.offerName);
            distName1 = (TextView) subView.findViewById(R.id.distributorName);
            stock = (TextView) subView.findViewById(R.id.stock);
            loadingPb = (ProgressBar) subView.findViewById(R.id.loadingPb);
            qtyPlus = (ImageView) subView.findViewById(R.id.qtyPlus);
            qtyMinus = (ImageView) subView.findViewById(R.id.qtyMinus);
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The plus and minus buttons show only while a quantity is typed, so their
                    // handlers find some text to parse.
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
            distName1.setText(distName);
            // "--" means no offer, which hides the offer label.
            if (offerName.equals("--")) {
                offer.setVisibility(View.GONE);
            } else {
                offer.setVisibility(View.VISIBLE);
                offer.setText(offerName);
            }


            KeyBoard.showKeyboard(context, qty);

            Wrapper.getProductStockWithColor(context, stock, stockValue, stockColor);
            final TextView notAvailable = (TextView) subView.findViewById(R.id.notAvailable);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.add:
                            qtyString = qty.getText().toString();
                            // The quantity must be non-empty and at least 1; "0" shows the error
                            // text instead.
                            if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                                if (NetworkStatus.getInstance(context).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    addInt = 1;
                                    new AddProduct(dialog, notAvailable, pageFlag, loadingPb).execute();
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
                                if (NetworkStatus.getInstance(context).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    addInt = 0;
                                    new AddProduct(dialog, notAvailable, pageFlag, loadingPb).execute();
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
                            int i = Integer.valueOf(qty.getText().toString());
                            // Plus adds one, e.g. 4 becomes 5, and moves the cursor to the end.
                            if (i >= 0) {
                                i = ++i;
                                qty.setText("" + i);
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyMinus:
                            int m = Integer.valueOf(qty.getText().toString());
                            // Minus stops at 1; for example, 3 becomes 2 and 1 stays 1.
                            if (m > 1) {
                                m = --m;
                                qty.setText("" + m);
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                    }
                }
            };

            addAndContinue.setOnClickListener(onClickListener);
            topRemove.setOnClickListener(onClickListener);
            qtyPlus.setOnClickListener(onClickListener);
            qtyMinus.setOnClickListener(onClickListener);

            dialog.setContentView(subView);
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        /**
         * Posts the product, page flag and quantity for the add popup. On success it closes the
         * popup, clears listProducts and reloads page 1.
         */
        public class AddProduct extends AsyncTask<String, String, String> {
            public Dialog dialog;
            public TextView notAvailable;
            public String pageFlag;
            public ProgressBar loadingPb;

            public AddProduct(Dialog dialog, TextView notAvailable, String pageFlag, ProgressBar loadingPb) {
                this.dialog = dialog;
                this.notAvailable = notAvailable;
                this.pageFlag = pageFlag;
                this.loadingPb = loadingPb;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public String doInBackground(String... param) {
                // The URL ends with the user ID, and user_id is also sent as a parameter.
                addProductUrl = Common.BASEURL + Common.ADD_PRODUCT_SEARCH_URL + mAppSharedPreferences.getUserID();
                return UrlPostConnect.sendPost(contex, addProductUrl, new Uri.Builder().appendQueryParameter("product_id", productID)
                        .appendQueryParameter("page_flag", pageFlag)
                        .appendQueryParameter("quantity", qtyString)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID()));
            }

            @Override
            public void onPostExecute(String res) {
                super.onPostExecute(res);
                if (res != null) {
                    Log.e("add product res", res);
                    notAvailable.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(res);
                        String status = json.getString("status");
                        if (status.equals("true")) {
                            dialog.dismiss();
                            pagination = "";
                            listProducts.clear();
                            KeyBoard.showKeyboard(getActivity(), searchEt);
                            loadProducts();
                        } else {
                            // A user_status key forces a logout. error_type "1" closes the popup
                            // with a toast. Any other error stays in the popup as text.
                            if (json.has("user_status")) {
                                new ForceLogout();
                                ForceLogout.forceLogout(contex);
                            } else if (json.getString("error_type").equals("1")) {
                                loadingPb.setVisibility(View.GONE);
                                dialog.dismiss();
                                ToastMessage.showCustomToastShort(contex, json.getString("message"));
                            } else {
                                loadingPb.setVisibility(View.GONE);
                                notAvailable.setText(json.getString("message"));
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Confirmation popup for removing one order row. OK stores the row in deletedItemPos and
     * starts DeleteProduct.
     */
    public class DialogBox {
        public void showPopUp(View v, int pos, Context context, String productName, String productID, String distID, String distribut) {
            CommonUtil.hideKeyboard(getActivity(), v);
            dialog = new Dialog(context, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();

                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View updateDialog = LayoutInflater.from(context).inflate(R.layout.remove_popup, null);
            dialog.setCancelable(false);

            TextView removeTitle = (TextView) updateDialog.findViewById(R.id.removeTitle);
            removeTitle.setText("Do you want to remove " + productName + "?");

            TextView cancel = (TextView) updateDialog.findViewById(R.id.cancel);
            TextView ok = (TextView) updateDialog.findViewById(R.id.ok);
            TextView top_cancel = (TextView) updateDialog.findViewById(R.id.cancel1);
            TextView distributor = (TextView) updateDialog.findViewById(R.id.distributor);
            distributor.setText(distribut);

            distributor.setVisibility(View.VISIBLE);
            top_cancel.setVisibility(View.VISIBLE);

            final String productID1 = productID;
            final String distID1 = distID;
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {


                        case R.id.ok:

                            // The row is marked before the request starts.
                            deletedItemPos = pos;
                            new DeleteProduct(getActivity(), pos, productID1, distID1).execute();

                            // falls through: the dialog is closed after starting the delete
                        case R.id.cancel1:
                             dialog.dismiss();
                            break;
                        case R.id.cancel:
                             dialog.dismiss();

                            break;
                    }
                }

            };

            ok.setOnClickListener(listener);
            cancel.setOnClickListener(listener);
            top_cancel.setOnClickListener(listener);

            dialog.setContentView(updateDialog);

            dialog.show();
        }
    }

    /**
     * Quantity edit popup for an existing order row. UpdateProductQty posts the new quantity in
     * the URL and reloads the order on success.
     */
    public class DialogBoxUpdate {

        /**
         * This field hides the fragment's dialog field, so UpdateProductQty closes this popup and
         * not another one.
         */
        public Dialog dialog;
        public EditText qty;
        public ProgressDialog progressDialog;
        public AppSharedPreferences mAppSharedPreferences;
        public String addProductUrl;
        public String qtyString;
        public Context context;
        public String productID;

        public void showPopUp(View v, Context context, String productName, String productID, String distributorName, String offer, String quantity, String productStock, String displayStock) {

            this.context = context;
            this.productID = productID;

            dialog = new Dialog(context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog = new Dialog(context, R.style.AppBaseTheme);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();

                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View updateView = LayoutInflater.from(context).inflate(R.layout.popup_qty_update, null);
            TextView removeTitle = (TextView) updateView.findViewById(R.id.removeTitle);

            removeTitle.setText(productName);
            qty = (EditText) updateView.findViewById(R.id.qty);

            // Quantities arrive as decimals and are shown whole; for example, "5.0" shows as 5.
            qty.setText(new StringBuilder("").append(new Double(quantity).intValue()).toString());
            qty.setSelection(qty.getText().length());
            // update is the fragment's field, so UpdateProductQty can enable it again after a
            // failed reply.
            update = (TextView) updateView.findViewById(R.id.update);
            TextView notAvailable = (TextView) updateView.findViewById(R.id.notAvailable);
            TextView cancel = (TextView) updateView.findViewById(R.id.topRemove);
            TextView offerPrice = (TextView) updateView.findViewById(R.id.offer);
            TextView offerTxt = (TextView) updateView.findViewById(R.id.offerName);
            TextView distributor = (TextView) updateView.findViewById(R.id.distributorName);
            TextView stock = (TextView) updateView.findViewById(R.id.stock);
            ProgressBar loadingPb = (ProgressBar) updateView.findViewById(R.id.loadingPb);

            ImageView qtyPlus = (ImageView) updateView.findViewById(R.id.qtyPlus);
            ImageView qtyMinus = (ImageView) updateView.findViewById(R.id.qtyMinus);


            KeyBoard.showKeyboard(context, qty);

            // the +/- buttons are only shown while a quantity is entered
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(qty.getText().toString().length()>0)
                    {
                        qtyPlus.setVisibility(View.VISIBLE);
                        qtyMinus.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        qtyPlus.setVisibility(View.GONE);
                        qtyMinus.setVisibility(View.GONE);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            distributor.setText(distributorName);

            Wrapper.getProductStockWithColor(context, stock, productStock, displayStock);

            if (offer.equals("--")) {

                offerPrice.setVisibility(View.GONE);
            } else {
                offerPrice.setVisibility(View.VISIBLE);
                offerPrice.setText(offer);
            }

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.qtyPlus:
                            int quantity = Integer.parseInt(qty.getText().toString());
                            if (quantity >= 0) {
                                qty.setText(new StringBuilder("").append(quantity + 1).toString());
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyMinus:
                            int quantity1 = Integer.parseInt(qty.getText().toString());
                            if (quantity1 > 1) {
                                qty.setText(new StringBuilder("").append(quantity1 - 1).toString());
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.update:

                            qtyString = qty.getText().toString();
                            // Empty text or a value under 1 shows the error; for example, "0" or
                            // "0.5" is rejected.
                            if (qty.getText().toString().isEmpty() || !(Double.valueOf(qtyString)>=1)) {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);

                            } else {
                                boolean isInternetPresent = NetworkStatus.getInstance(getActivity()).isOnline();
                                if (isInternetPresent) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    // The button stays disabled while the request runs, so one tap
                                    // sends one update.
                                    update.setClickable(false);
                                    update.setEnabled(false);

                                    KeyBoard.hideKeyBord(v, qty);
                                    new UpdateProductQty(context, notAvailable, loadingPb).execute();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            }

                            break;

                        case R.id.topRemove:
                            KeyBoard.hideKeyBord(v, qty);
                            dialog.dismiss();

                            break;
                    }
                }
            };

            update.setOnClickListener(listener);
            cancel.setOnClickListener(listener);

            qtyMinus.setOnClickListener(listener);
            qtyPlus.setOnClickListener(listener);
            dialog.setContentView(updateView);
            dialog.setCancelable(false);
            dialog.show();
        }

        public class UpdateProductQty extends AsyncTask<String, String, String> {

            public Context appContext;
            public TextView notAvailable;
            public ProgressBar loadingPb;
            public Activity activity;

            public UpdateProductQty(Context appContext, TextView notAvailable, ProgressBar loadingPb) {
                this.appContext = appContext;
                this.notAvailable = notAvailable;
                this.loadingPb = loadingPb;
                this.activity = (Activity) appContext;
            }

            @Override
            public String doInBackground(String... strings) {

                Uri.Builder uriBuilder;
                mAppSharedPreferences = AppSharedPreferences.getInstance(context);

                uriBuilder = new Uri.Builder()
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                // Product and quantity go in the path; for example, product 77 with quantity 4
                // ends the URL with "77/4".
                addProductUrl = Common.BASEURL + Common.UPDATE_PRODUCT_QTY_URL + productID + "/" + qtyString;

                String response = UrlPostConnect.sendPost(context, addProductUrl, uriBuilder);

                return response;

            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                loadingPb.setVisibility(View.GONE);
                // A null from parseResponse leaves the popup open with the button still disabled.
                if (UrlPostConnect.parseResponse(getActivity(), s) == null) {

                } else {

                    notAvailable.setVisibility(View.GONE);

                    Log.e("qty update product res", "" + s);
                    try {

                        JSONObject res_obj = new JSONObject(s);

                        if (res_obj.getString("status").equals("true")) {
                            notAvailable.setVisibility(View.INVISIBLE);
                            dialog.dismiss();

                            Toast.makeText(context, res_obj.getString("message"), Toast.LENGTH_SHORT).show();

                            adapterRefresh=1;
                            pagination="";
                             listProducts.clear();
                            KeyBoard.hideSoftKeyboard(getActivity());
                            loadProducts();

                        } else {
                            update.setClickable(true);
                            update.setEnabled(true);
                            KeyBoard.showKeyboard(context, qty);
                            notAvailable.setVisibility(View.VISIBLE);
                            notAvailable.setText(res_obj.getString("message"));
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingPb.setVisibility(View.VISIBLE);

            }
        }


    }


    /**
     * Adapter for the product list. listProducts is the caller's list itself, so clearing it here
     * also clears it for the caller. arrayList is a separate copy of the contents taken at
     * construction.
     * This adapter binds ProductsBean rows to new_order_added_products_adapter. Its own
     * listProducts field hides the fragment's field of the same name, so row callbacks read the
     * adapter's list.
     */
    public class ProductsBaseAdapter extends BaseAdapter {

        public List<ProductsBean> listProducts = null;
        public ArrayList<ProductsBean> arrayList;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public String productName;

        public ProductsBaseAdapter(Context fragmentActivity, List<ProductsBean> listProducts) {

            this.fragmentActivity = fragmentActivity;
            this.listProducts = listProducts;

            inflater = LayoutInflater.from(fragmentActivity);
            this.arrayList = new ArrayList<ProductsBean>();
            this.arrayList.addAll(listProducts);

        }

        public class ViewHolder {

            public RelativeLayout adapterLyt;


            public TextView tvPackSize;
            public TextView tvProductName;
            public TextView tvDistributor;
            public TextView tvQty;
            public TextView tvTotal;
            public TextView tvRate;
            public TextView tvMRP;
            public TextView tvOFFER;
            public TextView tvFreeQty;
            public TextView tvPlus;
            public LinearLayout freeQtyLyt;
            public ImageView dial;
            public TextView tvID;
            public RelativeLayout detailLyt;
            public LinearLayout lyt;
            public TextView notAvailable;

            public ImageView tvDelete;

            public LinearLayout qtyLyt, qtyLyt1, distributorLyt, change_distributor;

            public TextView tvOFFERName;
            public TextView stock;

            public TextView benefitAmt;
            public LinearLayout benefitAmtLyt;
            public TextView tvSchemes;
            public TextView tvPTRValue;
            public LinearLayout schemesLyt;
            public TextView tvCloseText;

            public TextView tvLocation;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ProductsBaseAdapter.ViewHolder holder;

            if (convertView == null) {

                holder = new ProductsBaseAdapter.ViewHolder();

                convertView = inflater.inflate(R.layout.new_order_added_products_adapter, null);

                holder.adapterLyt= (RelativeLayout) convertView.findViewById(R.id.adapterLyt);


                holder.tvProductName = (TextView) convertView.findViewById(R.id.productName);
                holder.tvDistributor = (TextView) convertView.findViewById(R.id.distributor);
                holder.tvQty = (TextView) convertView.findViewById(R.id.qty2);
                holder.tvFreeQty = (TextView) convertView.findViewById(R.id.qty3);
                holder.notAvailable = (TextView) convertView.findViewById(R.id.notAvailable);
                holder.tvDelete = (ImageView) convertView.findViewById(R.id.remove);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.total);
                holder.tvRate = (TextView) convertView.findViewById(R.id.rate);
                holder.tvMRP = (TextView) convertView.findViewById(R.id.mrp);
                holder.tvOFFER = (TextView) convertView.findViewById(R.id.offer);
                holder.tvPlus = (TextView) convertView.findViewById(R.id.plus);
                holder.freeQtyLyt = (LinearLayout) convertView.findViewById(R.id.freeQtyLyt);
                holder.stock = (TextView) convertView.findViewById(R.id.stock);
                holder.dial = (ImageView) convertView.findViewById(R.id.dial);
                holder.distributorLyt = (LinearLayout) convertView.findViewById(R.id.distributorLyt);
                holder.qtyLyt = (LinearLayout) convertView.findViewById(R.id.qtyLyt);
                holder.qtyLyt1 = (LinearLayout) convertView.findViewById(R.id.qtyLyt1);
                holder.benefitAmtLyt=(LinearLayout)convertView.findViewById(R.id.benefitAmtLyt);
                holder.benefitAmt=(TextView)convertView.findViewById(R.id.benefitAmt);
                holder.tvPTRValue=(TextView)convertView.findViewById(R.id.ptr_value);
                holder.tvLocation=(TextView) convertView.findViewById(R.id.location);
                holder.tvCloseText=(TextView)convertView.findViewById(R.id.store_close_text);
                holder.change_distributor=(LinearLayout) convertView.findViewById(R.id.change_distributor);
                holder.tvSchemes=(TextView)convertView.findViewById(R.id.schemes);
                holder.schemesLyt=(LinearLayout)convertView.findViewById(R.id.schemesLyt);

                convertView.setTag(holder);
            } else {
                holder = (ProductsBaseAdapter.ViewHolder) convertView.getTag();
            }

            ProductsBean productsBean = listProducts.get(position);

            // Benefit amounts above 0 after formatting get click handlers that open the original
            // product details.
            if(!(productsBean.getBenefitAmount().equals("")) && !(productsBean.getBenefitAmount().equals("null"))
                    && Double.valueOf(Wrapper.decimalFormateAfterZero(productsBean.getBenefitAmount()))>0)
            {
                holder.benefitAmtLyt.setVisibility(View.GONE);
                holder.benefitAmt.setText(Wrapper.decimalFormateAfterZero(productsBean.getBenefitAmount()));

                holder.benefitAmtLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductsBean productInfo = listProducts.get(position);
                        if(!(productInfo.getOriginalProductInfo().equals("null")) && !(productInfo.getOriginalProductInfo().equals(null)))
                        {
                            showOriginalProductInfo(productInfo);
                        }
                    }
                });

                holder.benefitAmt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductsBean productInfo = listProducts.get(position);
                        if(!(productInfo.getOriginalProductInfo().equals("null")) && !(productInfo.getOriginalProductInfo().equals(null)))
                        {
                            showOriginalProductInfo(productInfo);
                        }
                    }
                });

            }
            else
            {
                holder.benefitAmtLyt.setVisibility(View.GONE);
                holder.benefitAmt.setText("");
            }

            productName=Wrapper.getProductNameColorSpanned(getActivity(),productsBean.getStock(),productsBean.getProductName(),productsBean.getPackSize());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                holder.tvProductName.setText(Html.fromHtml(productName,0));
            }
            else {
                holder.tvProductName.setText(Html.fromHtml(productName));
            }

            Wrapper.getProductStockWithColor(fragmentActivity,holder.stock,productsBean.getStock(),productsBean.getStockDisplay());

            holder.tvQty.setText(productsBean.getQty());
            // A free quantity of 0, 0.0, 0.00 or empty shows no plus sign and no free count.
            if(productsBean.getFreeQty().equals("0") || productsBean.getFreeQty().equals("0.0") || productsBean.getFreeQty().equals("0.00") || productsBean.getFreeQty().equals("")){
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                holder.tvFreeQty.setBackgroundResource(0);
            }
            else{
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(productsBean.getFreeQty());

            }
            holder.tvTotal.setText(productsBean.getTotal());

            if(productsBean.getDistributor().contains("Pharmaceutical"))
            {
                holder.tvDistributor.setText(productsBean.getDistributor().replace("Pharmaceutical","Pharma"));
            }
            else
                holder.tvDistributor.setText(productsBean.getDistributor());


            if(productsBean.getLocation()!=null && !productsBean.getLocation().equals(""))
            {
                holder.tvLocation.setVisibility(View.VISIBLE);
                holder.tvLocation.setText(productsBean.getLocation());
            }

            // Scheme icon code 1 hides the scheme badge; 2 and 3 show it on two different
            // backgrounds.
            if(productsBean.getSchemeIconDisplay().equals("1")){
                holder.schemesLyt.setVisibility(View.GONE);
            }
            else if(productsBean.getSchemeIconDisplay().equals("2")){
                holder.schemesLyt.setVisibility(View.VISIBLE);
                holder.schemesLyt.setBackground(getResources().getDrawable(R.drawable.scheme_bg));
            }
            else if(productsBean.getSchemeIconDisplay().equals("3")){
                holder.schemesLyt.setVisibility(View.VISIBLE);
                holder.schemesLyt.setBackground(getResources().getDrawable(R.drawable.scheme_bg_blue));
            }

            // With close text, close_status 1 paints the label red and the distributor area red,
            // and anything else paints them blue and green. Without text the label hides and the
            // area is green.
            if(!productsBean.getClose_text().equals(""))
            {
                holder.tvCloseText.setVisibility(View.VISIBLE);
                holder.tvCloseText.setText(productsBean.getClose_text());
                if(productsBean.getClose_status().equalsIgnoreCase("1"))
                {
                    holder.tvCloseText.setTextColor(getResources().getColor(R.color.red_dark));
                    holder.distributorLyt.setBackground(getResources().getDrawable(R.drawable.red_bg));
                }
                else
                {
                    holder.tvCloseText.setTextColor(getResources().getColor(R.color.blue));
                    holder.distributorLyt.setBackground(getResources().getDrawable(R.drawable.green_bg));
                }
            }
            else
            {
                holder.distributorLyt.setBackground(getResources().getDrawable(R.drawable.green_bg));
                holder.tvCloseText.setVisibility(View.GONE);
            }

            holder.tvRate.setText(productsBean.getRate());
            // The rate is blank when the server sends a zero or null-like value.
            if(productsBean.getRate().equalsIgnoreCase("null") || productsBean.getRate().equals("0.00") || productsBean.getRate().equals("0")|| productsBean.getRate().equals("0.0") || productsBean.getRate().equals("") || productsBean.getRate()==null)
            {
                holder.tvRate.setText("");
            }
            holder.tvMRP.setText(productsBean.getMRP());
            holder.tvOFFER.setText(productsBean.getOffer());

            try {
                // PTR is hidden when billing is already on PTR or when the value is missing or
                // zero; otherwise it shows formatted.
                if ((productsBean.getBilling_on().equalsIgnoreCase("ptr") || productsBean.getPTR().equalsIgnoreCase("null") || productsBean.getPTR() == null || productsBean.getPTR().equals("0.00") || productsBean.getPTR().equals("0.0") || productsBean.getPTR().equals("0") || productsBean.getPTR().equals(""))) {
                    holder.tvPTRValue.setVisibility(View.GONE);
                }
                else
                {
                    holder.tvPTRValue.setVisibility(View.VISIBLE);
                    holder.tvPTRValue.setText("PTR : "+Wrapper.decimalFormateAfterZero(productsBean.getPTR()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (productsBean.getOffer().equals("--")) {
                holder.tvOFFER.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOFFER.setVisibility(View.VISIBLE);
                holder.tvOFFER.setText(productsBean.getOffer());
            }

            // Checks run in order. Zero stock shows No Stock. Stock below ordered plus free shows
            // the limit: stock 10, qty 8 and free 3 give 10 < 11 and "Order Upto:10", with
            // "(Total)" added when an offer exists. A quantity of 0 asks for a valid one.
            // Otherwise the row uses the normal style.
            if (Double.valueOf(productsBean.getStock()) == 0.0) {
                holder.notAvailable.setVisibility(View.VISIBLE);
                holder.notAvailable.setText("No Stock");
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
            } else if (Double.valueOf(productsBean.getStock()) < Double.valueOf(holder.tvQty.getText().toString())+Double.valueOf(productsBean.getFreeQty())) {
                // ordered plus free quantity exceeds the available stock
                if(productsBean.getStockDisplay().equals("1"))
                {
                    holder.notAvailable.setVisibility(View.VISIBLE);
                    if(productsBean.getOffer().equals("--") || productsBean.getOffer().equals("") || productsBean.getOffer().equals("null"))
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock());
                    else
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock() + "(Total)");
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                }
                else
                {

                    holder.notAvailable.setVisibility(View.VISIBLE);
                    if(productsBean.getOffer().equals("--") || productsBean.getOffer().equals("") || productsBean.getOffer().equals("null"))
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock());
                    else
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock() + "(Total)");
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                }
            }
            else if (Double.valueOf(holder.tvQty.getText().toString())==0){
                holder.notAvailable.setVisibility(View.VISIBLE);
                holder.notAvailable.setText("Enter valid Qty");
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
            }
            else {
                holder.notAvailable.setVisibility(View.GONE);
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.blue));
            }

            // The dial icon needs at least one phone number and show_dist_phone "1".
            if (!(productsBean.getPrimaryNumber().equals("null") || productsBean.getPrimaryNumber().equals("")) ||
                    !(productsBean.getOtherNumbers().equals("null") || productsBean.getOtherNumbers().equals("")) ||
                    !(productsBean.getOwnerNumber().equals("null") || productsBean.getOwnerNumber().equals("")))
            {
                if(productsBean.getShowDialIcon().equals("1")){
                    holder.dial.setVisibility(View.VISIBLE);
                }
                else{
                    holder.dial.setVisibility(View.GONE);
                }

            } else {
                holder.dial.setVisibility(View.GONE);
            }


            holder.distributorLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Contacts open only while the dial icon is visible.
                    if (holder.dial.getVisibility() == View.VISIBLE) {
                        ProductsBean productsBean = listProducts.get(position);
                        loadContacts(productsBean);
                    }
                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String errMsg="", errType="";

                    try {
                        // block repeated taps for two seconds
                        holder.tvDelete.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.tvDelete.setEnabled(true);
                            }
                        },2000);
                        // Removal needs the deleleRetailerProduct string in the user's permission
                        // list.
                        if(Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.deleleRetailerProduct))) {
                            Log.e("product id",""+listProducts.get(position).getProductID());
                            DialogBox dialBox = new DialogBox();
                            dialBox.showPopUp(v, position, fragmentActivity, listProducts.get(position).getProductName(), listProducts.get(position).getID(),listProducts.get(position).getDistributorID(),listProducts.get(position).getDistributor());
                        }
                        else
                            Toast.makeText(getActivity(), "Sorry you don't have permissions to delete", Toast.LENGTH_SHORT).show();
                    } catch (IndexOutOfBoundsException e) {
                        errType = "IOBException";
                        errMsg = "" + e.getMessage();
                        Log.e(errType, errMsg);
                    } catch (IllegalStateException e) {
                        errType = "ISException";
                        errMsg = "" + e.getMessage();
                        Log.e(errType, errMsg);
                    } catch (Exception e) {
                        errType = "Exception";
                        errMsg = "" + e.getMessage();
                        Log.e(errType, errMsg);
                    }
                }
            });

            holder.qtyLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(deletedItemPos!=position)
                        {
                        ProductsBean productsBean = listProducts.get(position);
                        qtyUpdate(v, productsBean);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    }
                }
            });

            holder.tvQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(deletedItemPos!=position)
                        {
                        ProductsBean productsBean = listProducts.get(position);
                        qtyUpdate(v, productsBean);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    }
                }
            });

            holder.tvFreeQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(deletedItemPos!=position)
                        {
                        ProductsBean productsBean = listProducts.get(position);
                        qtyUpdate(v, productsBean);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    }
                }
            });

            holder.tvProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-name popup opens only when the last line is ellipsized, meaning the
                    // name was cut off.
                    int count=holder.tvProductName.getLineCount();
                    boolean isEllipsis=holder.tvProductName.getLayout().getEllipsisCount(count - 1)>0;
                    if(isEllipsis)
                    {
                        showProductFullNamePopUp(listProducts.get(position).getProductName(),listProducts.get(position).getDistributor());
                    }
                }
            });

            holder.change_distributor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean productsBean = listProducts.get(position);
                    // The move state is recorded on every tap, and a popup opens only if none is
                    // open yet.
                    oldProductID=productsBean.getID();
                    changePreviousDistributor=productsBean.getDistributorID();
                    changeDistributorFrom=productsBean.getDistributor();
                    if(changeDistDialog==null)
                    showChangeDistributorPopup(productsBean);
                }
            });

            holder.schemesLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String itemVal=listProducts.get(position).getID();
                    Intent intent=new Intent(getActivity(),BestSchemesNew.class);
                    intent.putExtra("page_flag","1");
                    intent.putExtra("item_id",itemVal);
                    startActivity(intent);

                }
            });


            return convertView;
        }

        @Override
        public int getCount() {
            return listProducts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Result list for the main search. Tapping a row with stock opens DialogBoxProductAdd for that
     * product.
     */
    public class ProductSearchAdapter extends BaseAdapter {

        private final ArrayList<SearchProductsBean> originalList;
        public String productName="";
        public Activity fragmentActivity;
        public LayoutInflater inflater;
        public String pageFlag;
        public EditText productAutoComplete;

        public ProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> recentData, String pageFlag) {

            this.fragmentActivity = fragmentActivity;
            this.originalList = recentData;
            this.pageFlag = pageFlag;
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

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater;
            View row;

            // Rows are reused when offered.
            if (view == null) {

                inflater = (LayoutInflater) fragmentActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.neworder_product_search_adapter1, parent, false);

            } else {
                row = view;
            }

            SearchProductsBean product = originalList.get(position);

            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, product.getProductStock(), product.getProductName(),product.getPackSize());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) row.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));

            } else {
                ((TextView) row.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }

            TextView distributor=(TextView) row.findViewById(R.id.distributor);
            TextView offer=(TextView) row.findViewById(R.id.offer);
            TextView mfr=(TextView) row.findViewById(R.id.mfr);
            TextView rate=(TextView) row.findViewById(R.id.rate);
            TextView mrp=(TextView) row.findViewById(R.id.mrp);
            TextView stock=(TextView) row.findViewById(R.id.stock);
            RelativeLayout lyt=(RelativeLayout) row.findViewById(R.id.lyt);
            LinearLayout add_pdct=(LinearLayout) row.findViewById(R.id.add_pdct);
            ImageView add_cart=(ImageView)row.findViewById(R.id.addCart);
            TextView loc=(TextView) row.findViewById(R.id.location);

            Log.e("offer -- ", originalList.get(position).getOffer());
            Log.e("MFR -- ", originalList.get(position).getMFR());

            mfr.setText(TextString.toCamelCase((originalList.get(position).getMFR())));

            // The add icon hides for a stock of "null" or "0".
            if (originalList.get(position).getProductStock().equals("null") || originalList.get(position).getProductStock().equals("0")){

                add_cart.setVisibility(View.GONE);
            }
            else {

                add_cart.setVisibility(View.VISIBLE);
            }

            Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

            if (originalList.get(position).getMRP().equals("null")) {
                mrp.setText("");
            } else {

                mrp.setText(originalList.get(position).getMRP());
            }

            if ((originalList.get(position).getLocation() != null) && !(originalList.get(position).getLocation().equals(""))) {
                loc.setVisibility(View.VISIBLE);
                loc.setText(originalList.get(position).getLocation());
            }

            if ((originalList.get(position).getRate() != null) && (!originalList.get(position).getRate().equalsIgnoreCase("null")) && !(originalList.get(position).getRate().equals("0.00")) && !(originalList.get(position).getRate().equals("0")) && !(originalList.get(position).getRate().equals("0.0")) && !(originalList.get(position).getRate().equals(""))) {

                    rate.setText(originalList.get(position).getRate());

            } else {

                rate.setText("");
            }

            if(originalList.get(position).getOffer().equals("--"))
            {
                offer.setVisibility(View.GONE);
            }
            else {

                offer.setVisibility(View.VISIBLE);
                offer.setText(originalList.get(position).getOffer());
            }

            distributor.setText(originalList.get(position).getDistributor().contains("Pharmaceutical") ? TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical","Pharma") : TextString.toCamelCase(originalList.get(position).getDistributor()));

            lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("clicked","click");
                    SearchProductsBean selectedProduct = originalList.get(position);
                    // A stock that parses to zero, or the text "null", only logs and opens no
                    // popup. Any other text that is not a number throws here.
                    if (selectedProduct.getProductStock().equals("null")
                            || Double.valueOf(selectedProduct.getProductStock()) == 0){
                        Log.e("stock = 0","To add product");
                    }
                    else {


                        new DialogBoxProductAdd().showPopUp(view, fragmentActivity, selectedProduct.getProductName(), selectedProduct.getID(), selectedProduct.getDistributor(), selectedProduct.getOffer(), selectedProduct.getProductStock(), selectedProduct.getStockDisplay(), pageFlag);
                    }
                }
            });

            return row;
        }
    }

    /**
     * Fetches page 1 of the order. The constructor flag is passed on to readJsonData, where 1
     * opens the by-distributor popup.
     */
    public class LoadProducts extends AsyncTask<String, String, String> {
        public int connectedDistPopupDisplayFlag;

        public LoadProducts(int connectedDistPopupDisplayFlag) {
            this.connectedDistPopupDisplayFlag = connectedDistPopupDisplayFlag;
        }

        @Override
        public String doInBackground(String... params) {
            // count1 was reset to 1 in onPreExecute, which runs on the UI thread before this
            // method.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.NEW_BY_PRODUCT_BY_DIST_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            // Lowered first, so load-more is allowed again even if this reply fails.
            pagesLoading--;
            Log.e("ProductsBean ", "" + string);
            loadingPb.setVisibility(View.GONE);
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                pullToRefresh.setRefreshing(false);
                try {
                    // The delete mark is cleared before parsing, and only a true status passes the
                    // reply to readJsonData.
                    deletedItemPos=-1;
                    JSONObject obj = new JSONObject(string);
                    String s = obj.getString("status");
                    if (s.equals("true")) {
                        readJsonData(string, "No products", connectedDistPopupDisplayFlag);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
            // Resetting count1 here makes the next load-more ask for page 2.
            count1 = 1;
            pagesLoading++;
        }
    }

    /*
    * ----AsyncTask for LoadMorePRoducts
    * */
    public class LoadMoreProducts extends AsyncTask<String, String, String> {
        public int scrollCount, count;


        public LoadMoreProducts(int scrollCount, int count) {
            this.scrollCount = scrollCount;
            this.count = count;
        }

        @Override
        public String doInBackground(String... params) {
            // Reads count1 when the background work starts; the scroll listener raised it just
            // before execute.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.NEW_BY_PRODUCT_BY_DIST_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            progressLoadMore.setVisibility(View.GONE);
            pagesLoading--;
            boolean loaded = false;
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                pullToRefresh.setRefreshing(false);
                // A fresh list for each reply, so only this page's rows are appended.
                listMoreProducts = new ArrayList<>();
                try {
                    JSONObject jobj = new JSONObject(string);
                    ja = jobj
                            .getJSONArray("new_orders");
                    addProductsCount=ja.length();
                    // An empty page marks pagination as completed, which stops further load-more
                    // requests.
                    if (ja.length() == 0) {
                        pagination = "completed";
                    }

                    String status = jobj.getString("status");
                    if (status.equals("true")) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject parseJson = ja.getJSONObject(i);
                            getAddedProductsJson(parseJson);
                        }
                        listProducts.addAll(listMoreProducts);
                        productAdapter.notifyDataSetChanged();
                        loaded = true;
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Json format" + e);
                }
            } else {
                Toast.makeText(getContext(), "Error data", Toast.LENGTH_SHORT).show();
            }
            // A page that did not load is requested again on the next scroll to the end.
            if (!loaded && count1 == count) {
                count1 -= 1;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLoadMore.setVisibility(View.VISIBLE);
            pagesLoading++;
        }
    }
    /**
     * Posts the removal of one order row. On success it removes the row from listProducts, then
     * clears the list and reloads page 1.
     */
    public class DeleteProduct extends AsyncTask<String, String, String> {
        public int pos;
        public String id,distributorID;
        public Context fg;

        public DeleteProduct(Context fg,int pos,String id, String distributorID) {
            this.pos = pos;
            this.id = id;
            this.distributorID = distributorID;
            this.fg = fg;
        }

        @Override
        public String doInBackground(String... params) {
            // The row ID goes in the path; retailer, distributor and user go as parameters.
            String url_ = Common.BASEURL + Common.DELETE_PRODUCT_QTY_URL + id;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            String response = UrlPostConnect.sendPost(getActivity(), url_, builder);
            Log.e("builder", builder.toString());
            return response;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            loadingPb.setVisibility(View.GONE);
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                Log.e("delete product res", "" + string);
                try {
                    JSONObject obj = new JSONObject(string);
                    String status = obj.getString("status");
                    if (status.equals("true")) {
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        if (productAdapter != null) {
                            // listProducts here is the fragment's list, the one readJsonData
                            // handed to the current adapter.
                            listProducts.remove(pos);
                            productAdapter.notifyDataSetChanged();
                        }
                        pagination="";
                        listProducts.clear();
                        loadProducts();
                    } else {
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("delete exception", e.toString());
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }
    }

    /*
    --Alert for AddToCart msg
     */
    public class DialogBoxAddToCart {
        public Dialog dialog;

        public void showPopUp(Context context, String title) {
            dialog = new Dialog(context,R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUp = inflater.inflate(R.layout.remove_popup, null);
            dialog.setCancelable(false);
            TextView popUpTitle = (TextView) popUp.findViewById(R.id.removeTitle);
            popUpTitle.setText(title);
            TextView ok = (TextView) popUp.findViewById(R.id.ok);
            TextView textViewCancel = (TextView) popUp.findViewById(R.id.cancel);
            TextView textViewCancel1 = (TextView) popUp.findViewById(R.id.cancel1);
            textViewCancel1.setVisibility(View.VISIBLE);
            ok.setText("View cart");
            new CartCount(getActivity(), mAppSharedPreferences);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.cancel1:
                        case R.id.cancel:
                            pagination="";
                            listProducts.clear();
                            dialog.dismiss();
                            loadProducts();
                            break;
                        case R.id.ok:
                            // The product list adapter is dropped before the screen switches to
                            // the cart.
                            listview.setAdapter(null);
                            productAdapter.notifyDataSetChanged();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // replace puts MyCart in R.id.content_frame, and the transaction is
                            // not added to the back stack.
                            fragmentTransaction.replace(R.id.content_frame, new MyCart());
                            fragmentTransaction.commit();
                            dialog.dismiss();
                            break;
                    }
                }
            };
            ok.setOnClickListener(clickListener);
            textViewCancel.setOnClickListener(clickListener);
            textViewCancel1.setOnClickListener(clickListener);
            dialog.setContentView(popUp);
            dialog.show();
        }
    }


    /*
    ---Message popup that returns to the main screen
     */
    public class DialogBoxMessage {

        public void showPopUp(Context context, String title) {
            dialog = new Dialog(context,R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUp = inflater.inflate(R.layout.popup_message, null);
            dialog.setCancelable(false);
            TextView popUpTitle = (TextView) popUp.findViewById(R.id.removeTitle);
            popUpTitle.setText(title);
            TextView ok = (TextView) popUp.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ok:
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("tab", "1");
                            getActivity().startActivity(intent);
                            getActivity().finish();
                            dialog.dismiss();
                            break;
                    }
                }
            });

            dialog.setContentView(popUp);
            dialog.show();
        }



    }
    /**
     * Posts the whole order to the cart with page_flag and user_id. Success shows the server
     * message in DialogBoxAddToCart; failure forces a logout on user_status or shows the message.
     */
    public class AddToCart extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page_flag", pageFlag)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.ADDTOCART_URL + mAppSharedPreferences.getRetailerID(), builder);
            return response;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            loadingPb.setVisibility(View.GONE);
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                try {
                    JSONObject obj = new JSONObject(string);
                    String s = obj.getString("status");
                    if (s.equals("true")) {
                        DialogBoxAddToCart popupShow = new DialogBoxAddToCart();
                        String message=obj.getString("message");
                        // Turns literal backslash-n pairs from the server into real line breaks;
                        // for example, "Added\nDone" shows on two lines.
                        message =message.replace("\\n",System.getProperty("line.separator"));
                        popupShow.showPopUp(getActivity(), message);
                    } else {
                        if(obj.has("user_status")) {
                            Log.e("user status", "" + obj.has("user_status"));
                            ForceLogout fLogout=new ForceLogout();
                            fLogout.forceLogout(getActivity());
                        }else{
                            DialogBoxMessage popupShow1 = new DialogBoxMessage();
                            popupShow1.showPopUp(getActivity(), obj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("exception", e.toString());
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }
    }
    /*
    --Adapter for displaying Distributors in popup
    */
    public class ByDistributorDistListAdapter extends RecyclerView.Adapter<ByDistributorDistListAdapter.MyViewHolder> {
        public List<DistributorBean> listDistributors = null;
        public List<Boolean> checkboxState;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public DistributorBean db;
        public ProgressBar loadingPb;

        public ByDistributorDistListAdapter(Context fragmentActivity, ArrayList<DistributorBean> listDistributors, ProgressBar loadingPb) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(this.fragmentActivity);
            checkboxState = new ArrayList<Boolean>(Collections.nCopies(byProductDistArray.size(), true));
            // Replaces the shared checkBoxState with one slot per row, indexed by bean ID.
            checkBoxState = new boolean[listDistributors.size()];
            this.loadingPb = loadingPb;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.distributor_filter_radio_adapter, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The first row, where radio-checked distributors are placed, gets the blue divider.
            holder.viewLine.setBackgroundColor(position == 0 ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.light_gray));
            db = listDistributors.get(position);
            final DistributorBean tempDB = listDistributors.get(position);

            final String name = tempDB.getDistributorName();
            holder.radioButton.setText(name);
            // Close text colors both the label and the name, red for close_status 1 and black
            // otherwise. Without text the name is blue.
            if (!tempDB.getCloseText().equals("")) {
                holder.tvCloseText.setVisibility(View.VISIBLE);
                holder.tvCloseText.setText(tempDB.getCloseText());
                int closeColor;
                if (tempDB.getCloseStatus().equalsIgnoreCase("1")) {
                    closeColor = R.color.red_dark;
                } else {
                    closeColor = R.color.black;
                }
                holder.tvCloseText.setTextColor(getResources().getColor(closeColor));
                holder.radioButton.setTextColor(getResources().getColor(closeColor));
            } else {
                holder.radioButton.setTextColor(getResources().getColor(R.color.blue));
                holder.tvCloseText.setVisibility(View.GONE);
            }

            Log.e("checked ids", tempDB.getDistributorRadioChecked());
            // A row selected by the server adds its ID if missing and stays checked.
            if(tempDB.getDistributorRadioChecked().equals("1")){
                if(!byDistributorDistArray.contains(tempDB.getDistributorID())) {
                    byDistributorDistArray.add(tempDB.getDistributorID());
                }
                else {
                    Log.e("added already", "added");
                }
                checkBoxState[tempDB.getID()]=true;
                holder.radioButton.setChecked(true);
            }

            holder.radioButton.setChecked(checkBoxState[tempDB.getID()]);
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        // Clearing first leaves exactly one ID in the list once the pick is added.
                        if (!byDistributorDistArray.isEmpty()) {
                            byDistributorDistArray.clear();

                            Log.e("clar -- ", "" + byDistributorDistArray.toString());
                            Log.e("array-->", "" + byDistributorDistArray);
                        }
                        DistributorBean db = listDistributors.get(position);
                        byDistributorDistArray.add(db.getDistributorID());
                        checkBoxState[db.getID()] = true;
                        Log.e("array1-->", "" + byDistributorDistArray);
                        // The popup is closed and nulled so the next flag-1 load can open a new
                        // one.
                        connectedDistDialog.dismiss();
                        connectedDistDialog = null;
                        distName = db.getDistributorName();
                        tvByDistributorDistDropDown.setText(db.getDistributorName());
                        new CheckDistributor("1", db.getDistributorID()).execute();
                        notifyDataSetChanged();
                        Log.e("array2-->", "" + byDistributorDistArray);
                    } else {
                        AlertNoNet.alertDialogActivity(getActivity(), getResources().getString(R.string.noNetMessage));
                    }
                }
            });

            holder.tvDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        DistributorBean db = listDistributors.get(position);
                        distributorSelectedPos = position;
                        disconnectDistributorPopup(db, 2);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return listDistributors.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView never hands one position's
            // holder to another position.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName, tvCity, tvDisconnect, tvCloseText;
            public CheckBox checkBox;
            public RadioButton radioButton;
            public View viewLine;

            public MyViewHolder(View view) {
                super(view);

                this.tvName = (TextView) view.findViewById(R.id.name);
                this.tvCity = (TextView) view.findViewById(R.id.city);
                radioButton = view.findViewById(R.id.radioButton);
                this.tvDisconnect = (TextView) view.findViewById(R.id.tvDisconnect);
                viewLine = view.findViewById(R.id.viewLine);
                tvCloseText = view.findViewById(R.id.tvCloseText);
            }
        }

        public void removeAt(int position) {
            listDistributors.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, listDistributors.size());
        }
    }
    /*
    -to check/uncheck distributor from by distributor distributors
     */
    public class CheckDistributor extends AsyncTask<String, String, String> {
        public String is_checked, distributorID;

        public CheckDistributor(String is_checked, String distributorID) {
            this.distributorID = distributorID;
            this.is_checked = is_checked;
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("is_radio_checked", is_checked);
            String response = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.DISTRIBUTOR_RADIO_CHECK_URL, builder);
            return response;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                try {
                    JSONObject obj = new JSONObject(string);
                    String s = obj.getString("status");
                    // Success clears the search box, results and list, then reloads page 1 under
                    // the new selection.
                    if (s.equals("true")) {
                        openKeyBoard();
                        pagination="";
                        listProducts.clear();
                        Log.e("message", obj.getString("message"));
                        productList.setAdapter(null);
                        searchEt.setText("");
                        noProducts.setVisibility(View.GONE);
                        searchCloseIcon.setVisibility(View.GONE);
                        loadProducts();
                    } else {
                        // user_status forces a logout; other failures show the message.
                        if(obj.has("user_status")) {
                            Log.e("user status", "" + obj.getString("user_status"));
                            ForceLogout fLogout=new ForceLogout();
                            fLogout.forceLogout(getActivity());
                        }else{
                            ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Runs the main product search in the background with the current mode and filters, then fills
     * productList with a new ProductSearchAdapter.
     */
    public class Paserdata extends AsyncTask<Void, String, String> {

        public ProgressBar progress;
        public String searchEtString;
        public String json;

        public Paserdata(String str, ProgressBar progress) {
            this.searchEtString = str;
            this.progress = progress;
        }

        @SuppressLint("NewApi")
        @Override
        public String doInBackground(Void... params) {
            // By-product mode sends dist_flag from the search-all-distributors preference.
            // By-distributor mode sends one distributor ID instead.
            if (newOrderFlag == 1) {

                Uri.Builder data = new Uri.Builder().appendQueryParameter(
                        "term", searchEtString).appendQueryParameter(
                        "user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("dist_flag",
                                (mAppSharedPreferences.getSearchAllDist()) ? "0"
                                        : "1").appendQueryParameter(
                                "no_stock_flag",
                                (mAppSharedPreferences.getAllStock() ? "1"
                                        : "0"))
                        .appendQueryParameter("scheme_flag",
                                (schemeOnly.isChecked() ? "1" : "0"))
                        .appendQueryParameter("first_word_exact_match",
                                (searchWithExactWordCheckBox.isChecked() ? "1"
                                        : "0"));
                json = UrlPostConnect.sendPost(getActivity(), productUrl, data);
                Log.e("productUrl", "productUrl" + productUrl);
            } else {
                String productUrlArray = "";
                String array = "";

                // only the first selected distributor id is sent
                if (byDistributorDistArray.toString().contains("[")) {
                    // Example: "[12, 40]" becomes "12, 40" and then "12".
                    array = byDistributorDistArray.toString().replace("[", "");
                }
                if (array.contains("]")) {
                    array = array.replace("]", "");
                }
                if (array.indexOf(",") != -1) {
                    array = array.substring(0, array.indexOf(","));
                }

                Log.e("array ", array);
                Log.e("distributor array ",
                        byDistributorDistArray.toString());

                Uri.Builder data = new Uri.Builder().appendQueryParameter(
                        "term", searchEtString);
                data = data.appendQueryParameter("user_id",
                        mAppSharedPreferences.getUserID())
                        .appendQueryParameter("distributor_ids[]", array)
                        .appendQueryParameter(
                                "no_stock_flag",
                                (mAppSharedPreferences.getAllStock() ? "1"
                                        : "0"))
                        .appendQueryParameter("scheme_flag",
                                (schemeOnly.isChecked() ? "1" : "0"))
                        .appendQueryParameter("first_word_exact_match",
                                (searchWithExactWordCheckBox.isChecked() ? "1"
                                        : "0"));
                json = UrlPostConnect.sendPost(getActivity(), productUrl, data);
                productUrlArray = productUrl + data;
                Log.e("productUrl", productUrlArray);
            }
            return json;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            String toastMsg = UrlPostConnect
                    .parseResponse(getActivity(), result);
            try {
                // A null or empty parse result only hides the progress bar, leaving the earlier
                // results in place.
                if (toastMsg == null || toastMsg.equals("")) {
                    Log.e("result ", "Empty data came");
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    Log.e("result ", "--" + result);
                    JSONArray jArray = new JSONArray(result);

                    // An empty array shows the no-products label but still sets an empty adapter.
                    if (jArray.length() == 0) {
                        noProducts.setVisibility(View.VISIBLE);
                    } else {
                        noProducts.setVisibility(View.GONE);
                    }
                    names = new ArrayList<SearchProductsBean>();
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObject = jArray.getJSONObject(i);
                        String value = jObject.getString("value");
                        SearchProductsBean bean = new SearchProductsBean();
                        bean.setProductName(jObject.getString("name"));
                        bean.setID(jObject.getString("id"));
                        bean.setPackSize(jObject.getString("pack_size"));
                        bean.setDistributor(jObject.getString("distributor"));
                        bean.setOffer(jObject.getString("offer"));
                        bean.setMRP(jObject.getString("mrp"));
                        bean.setRate(jObject.getString("rate"));
                        bean.setMFR(jObject.getString("manufacturer"));
                        bean.setDistributorCity(jObject
                                .getString("dist_city"));
                        bean.setProductStock(jObject.getString("stock"));
                        bean.setStockDisplay(jObject
                                .getString("display_stock"));
                        // The location shown in search rows is the distributor's city.
                        bean.setLocation(jObject.getString("dist_city"));

                        Log.d("value", value);
                        names.add(bean);
                    }

                    searchAdapter = new ProductSearchAdapter(getActivity(),
                            names, pageFlag);
                    productList.setAdapter(searchAdapter);
                    progress.setVisibility(View.INVISIBLE);
                }

            } catch (IllegalArgumentException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Pick list of distributors for the change popup, with an "All" row first. Tapping a row
     * records its ID (empty for All), shows its name on the selector, closes the pick list and
     * runs the popup search again.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public Context fragmentActivity;
        public List<DistributorBean> listDistributors = null;
        public LayoutInflater inflater;
        public String check;
        public boolean[] checkBoxState;

        public FiltersBaseAdapter(Context fragmentActivity,
                                  ArrayList<DistributorBean> listBeans) {
            checkBoxState = new boolean[listBeans.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listBeans;
            inflater = LayoutInflater.from(fragmentActivity);

        }

        @Override
        public int getCount() {
            return listDistributors.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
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

            final DistributorBean bean = (DistributorBean) listDistributors
                    .get(position);
            holder.tvName.setText(bean.getDistributorName());
            holder.tvCity.setText(bean.getDistributorLocation() + ", " + bean.getDistributorCity());
            if (bean.getDistributorName().equals("All")) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvCity.setVisibility(View.GONE);
            }

            holder.checkLyt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final DistributorBean bean = (DistributorBean) listDistributors
                            .get(position);
                    changeDistributorID = String.valueOf(bean.getDistributorID());
                    changeselectedDistributor.setText(bean.getDistributorName());
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    changeselectedDistributor.setClickable(true);
                    changeselectedDistributor.setEnabled(true);
                    if (bean.getDistributorName().equals("All")) {
                        // "All" forces the empty ID, so the search leaves out distributor_ids[].
                        changeDistributorID = "";

                    }
                    // Uses the fragment's loadingPb, not the popup's search progress bar.
                    changeProductsSearchApi(loadingPb, changeProductSearch, changeDistSchemeOnly,
                            changeDistSearchWithExactWordCheckBox);


                }
            });

            return view;
        }

        public class ViewHolder {
            public LinearLayout checkLyt;
            public TextView tvName;
            public TextView tvCity;

        }
    }
}
