/*
 * Drives a retailer's order-by-product screen. It loads the items already on the order from the
 * server into a paged list and searches products as the user types. It also posts adds, quantity
 * changes, deletions, priority-distributor choices, distributor disconnects and the move to cart.
 * initUI must run first: it wires the views, sets productUrl through searchProducts and then calls
 * loadProducts. Each successful add, quantity change, delete or distributor choice clears
 * listProducts, resets pagination and reloads, and readJsonData rebuilds the adapter and listeners
 * from each first page. count1, pagesLoading and pagination steer paging, and apiFlag tells
 * getData which AsyncTaskService reply it is handling.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.activity.BestSchemeBestPrice;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.ProductSearchByProduct;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DistributorTotals;
import lorsavik.app.utility.DoubleRound;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Implements View.OnClickListener for the views registered in initUI. It also implements
 * AsyncTaskService.NetworkGetter, whose getData receives the replies of the distributor-list and
 * disconnect requests started with this fragment as the getter.
 */
@TargetApi(11)
public class NewOrderByProduct extends Fragment implements
		View.OnClickListener, AsyncTaskService.NetworkGetter {

	/**
	 * Rows of the order list. The adapter built in readJsonData holds this same object, so rows
	 * appended by LoadMoreProducts appear after notifyDataSetChanged. The pull-to-refresh listener
	 * replaces it with a new list, which an adapter sees only once readJsonData builds the next
	 * one.
	 */
	private List<ProductsBean> listProducts = new ArrayList<ProductsBean>();
	/**
	 * Buffer for one extra page. LoadMoreProducts creates it anew, getJsonResults fills it while
	 * count1 is above 1, and its rows are then appended to listProducts.
	 */
	private List<ProductsBean> listMoreProducts;
	public URL url;
	/**
	 * Several views and the adapter are static, so each refers to what the most recently run
	 * initUI or readJsonData assigned, whichever instance of this fragment ran it.
	 */
	public static TextView tvAddToCart;
	public String search[];

	public JSONArray ja, json ;
	public JSONObject obj;
	public AppSharedPreferences mAppSharedPreferences;
	public TextView noOfProducts, total, tvTotals, searchCloseIcon, noProducts,
			tvDistCount, tvOrderSummaryClose, disTotals, disNoData,
			distributorsSelected;
	public static TextView filterSelected;
	public static EditText searchEt;
	public LinearLayout hintsLyt;
	public RelativeLayout tvFiltersLyt, tvTotalLyt, tvFiltersLyt1;
	public FrameLayout distFrameLyt, filterIconLyt;
	public static LinearLayout lyt1;
	public ProgressBar loadingPb, loadingMorePb, progressLoadMore,
			progressProductSearch;
	public ImageView searchIcon, imDistributors;
	/**
	 * count1 holds the page number of the last list request. LoadProducts resets it to 1, each
	 * scroll to the end adds 1, and a failed extra page takes it back by one. pageCount is parsed
	 * from the stored page limit in initUI.
	 */
	public int scrolcount = 0, pageCount, count1;
	public int adapterRefresh = 0;
	public static ListView listview, productList;
	/**
	 * Either empty or "completed". Once it is "completed", a scroll to the end requests no further
	 * page until a reload sets it back to empty.
	 */
	public String pagination = "";
	/**
	 * pageFlag "1" is sent with products added from search results. connectDistLimit is replaced
	 * by connected_dist_limit from each first page. While it is "0", no priority distributor can
	 * be ticked, since the chosen count must stay below it.
	 */
	public String pageFlag = "1", versionName = MainActivity.versionName,
			connectDistLimit = "0";
	public static ProductsBaseAdapter productAdapter;
	/**
	 * The shared dialog field is assigned by loadContacts, DialogBox, showPopupDialog,
	 * DialogBoxAddToCart and DialogBoxMessage, each time one of them opens. DialogBoxProductAdd
	 * and DialogBoxUpdate keep dialogs of their own.
	 */
	public Dialog dialog, infoDialog, distDisconnectDialog;
	public AutoCompleteTextView productAutoComplete;
	public ProductSearchAdapter searchAdapter;
	/**
	 * Search endpoint with the retailer ID appended, set by searchProducts. Until then it is
	 * empty, and callProductsSearchApi starts no search.
	 */
	public String productUrl = "";
	/**
	 * Results of the latest search reply. Paserdata replaces it for each reply, and
	 * getJsonResults1 fills it.
	 */
	public ArrayList<SearchProductsBean> names;
	public  RadioButton allStock, inStock ,schemeAll,distAllSelected,distSelected;
	// schemeOnly is a CheckBox in the neworder layout (NewOrder casts it so); only CompoundButton members are used.
	public CompoundButton schemeOnly;
	public static boolean activity;
	public RadioGroup stockRadioGroup, schemeRadioGroup,distRadioGroup;
	public TextView filtersClear, filtersApply;
	/**
	 * Rows of the priority-distributor popup. After a confirmed disconnect, getData removes the
	 * row at distributorSelectedPos from here.
	 */
	public ArrayList<DistributorBean> connectedDistList;
	public JSONArray priorityDistributorsArray;
	/**
	 * IDs of the ticked priority distributors. loadDistributors rebuilds it from is_checked, the
	 * popup checkboxes add and remove IDs, and CheckDistributors posts it as dist_ids.
	 */
	public ArrayList<String> distributorArray;
	/**
	 * Tick state per popup row, indexed by DistributorBean ID. showPopupDialog sets that ID to the
	 * row's index in the server array, and the distributor adapter sizes this array to its row
	 * count.
	 */
	public boolean[] checkBoxState;
	public DistributorConnectedListAdapter distributorConnectedListAdapter;
	/**
	 * distributorSelectedPos is the popup row whose disconnect is pending. apiFlag is set to 1
	 * before a disconnect request and to 2 before the connected-distributor list request, and
	 * getData branches on it.
	 */
	public int distributorSelectedPos = -1,apiFlag;
	public TextView addProduct;
	public DialogBoxProductAdd dialogBox;
	public RelativeLayout bestLyt;
	/**
	 * Number of LoadProducts and LoadMoreProducts tasks started and not yet finished. The scroll
	 * listener asks for another page only while this is 0, so scrolling starts no page request
	 * while one is in flight.
	 */
	private int pagesLoading;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public String TAG = NewOrderByProduct.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so layout parameters on the root of neworder are not resolved
		// against a container.
		View v = inflater.inflate(R.layout.neworder, null);
		initUI(v);

		return v;

	}

	@Override
	public void onResume() {

		super.onResume();

		// Each resume turns analytics collection on, records the current screen under TAG and logs
		// a view_item event with item_category "screen".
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

	@SuppressLint("ClickableViewAccessibility")
	public void initUI(View v) {
		activity = true;
		productAutoComplete = (AutoCompleteTextView) v
				.findViewById(R.id.productAutoComplete);
		listview = (ListView) v.findViewById(R.id.listview);
		productList = (ListView) v.findViewById(R.id.productList);
		progressLoadMore = (ProgressBar) v.findViewById(R.id.progressBar);
		progressProductSearch = (ProgressBar) v
				.findViewById(R.id.progressBarSearch);
		noOfProducts = (TextView) v.findViewById(R.id.noOfProducts);
		lyt1 = (LinearLayout) v.findViewById(R.id.lyt1);
		total = (TextView) v.findViewById(R.id.total);
		addProduct = (TextView) v.findViewById(R.id.addProduct);
		searchEt = (EditText) v.findViewById(R.id.serach);
		tvAddToCart = (TextView) v.findViewById(R.id.tvAddToCart);
		pullToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.pullToRefresh);
		hintsLyt = (LinearLayout) v.findViewById(R.id.hintsLyt);
		filterIconLyt = (FrameLayout) v.findViewById(R.id.filterIconLyt);
		tvFiltersLyt = (RelativeLayout) v.findViewById(R.id.tvFiltersLyt);
		tvFiltersLyt1 = (RelativeLayout) v.findViewById(R.id.tvFiltersLyt1);
		stockRadioGroup = (RadioGroup) v.findViewById(R.id.stockRadioGroup);
		schemeRadioGroup = (RadioGroup) v.findViewById(R.id.schemeRadioGroup);
		filtersClear = (TextView) v.findViewById(R.id.filtersClear);
		filtersApply = (TextView) v.findViewById(R.id.filtersApply);
		inStock = (RadioButton) v.findViewById(R.id.inStock);
		allStock = (RadioButton) v.findViewById(R.id.allStock);
		schemeOnly=(CompoundButton)v.findViewById(R.id.schemeOnly);
		schemeAll=(RadioButton)v.findViewById(R.id.schemeAll);
		imDistributors = (ImageView) v.findViewById(R.id.imByProductConnectedDists);
		distributorsSelected = (TextView) v
				.findViewById(R.id.distributorsSelected);
		filterSelected = (TextView) v.findViewById(R.id.filterSelected);

		// The list, search box, add-to-cart button and lyt1 are made visible, and the distributor
		// frame hidden, whatever the layout file sets.
		listview.setVisibility(View.VISIBLE);
		searchEt.setVisibility(View.VISIBLE);
		tvAddToCart.setVisibility(View.VISIBLE);
		lyt1.setVisibility(View.VISIBLE);
		searchCloseIcon = (TextView) v.findViewById(R.id.searchCloseIcon);
		searchIcon = (ImageView) v.findViewById(R.id.searchIcon);
		noProducts = (TextView) v.findViewById(R.id.noProducts);
		distFrameLyt = (FrameLayout) v.findViewById(R.id.distFrameLyt);
		loadingPb = (ProgressBar) v.findViewById(R.id.loadingPb);
		loadingMorePb = (ProgressBar) v.findViewById(R.id.loadingMorePb);
		tvTotals = (TextView) v.findViewById(R.id.tvTotals);
		tvTotalLyt = (RelativeLayout) v.findViewById(R.id.tvTotalLyt);
		totalsRecyclerView = (RecyclerView) v.findViewById(R.id.totalsRecyclerView);
		disNoData = (TextView) v.findViewById(R.id.disNoData);
		disTotals = (TextView) v.findViewById(R.id.disTotals);
		tvDistCount = (TextView) v.findViewById(R.id.tvDistCount);
		tvDistCount = (TextView) v.findViewById(R.id.tvDistCount);
		tvOrderSummaryClose = (TextView) v.findViewById(R.id.tvOrderSummaryClose);
		bestLyt=(RelativeLayout)v.findViewById(R.id.bestLyt);
		distFrameLyt.setVisibility(View.GONE);

		pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);

		// Initializing shared preferences
		mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

		addProduct.setOnClickListener(this);
		searchEt.setOnClickListener(this);
		tvAddToCart.setOnClickListener(this);
		imDistributors.setOnClickListener(this);
		searchCloseIcon.setOnClickListener(this);
		tvTotals.setOnClickListener(this);
		filterIconLyt.setOnClickListener(this);
		filtersClear.setOnClickListener(this);
		filtersApply.setOnClickListener(this);
		bestLyt.setOnClickListener(this);

		// A touch on the totals panel hides it and reopens the keyboard. Returning false leaves
		// the event to other handlers.
		tvTotalLyt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				tvTotalLyt.setVisibility(View.GONE);
				openKeyBoard();
				return false;
			}
		});
		// Returning true consumes every touch on the totals list, unlike tvTotalLyt's listener,
		// which closes the panel and returns false.
		totalsRecyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		// Touching the outer filter layout closes it and brings the keyboard back to the search
		// box.
		tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				tvFiltersLyt.setVisibility(View.GONE);
				KeyBoard.showKeyboard(getActivity(), searchEt);
				return false;
			}
		});

		tvOrderSummaryClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvTotalLyt.setVisibility(View.GONE);
				KeyBoard.showKeyboard(getActivity(), searchEt);

			}
		});
		// Returning true consumes each touch on the inner filter layout, unlike tvFiltersLyt's
		// listener, which closes the panel and returns false.
		tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		// Restores the stock filter from preferences. All stock checks allStock and shows the
		// filter badge; otherwise inStock is checked and the badge is hidden. This runs before the
		// listener below is attached, so restoring the choice posts no search.
		if (mAppSharedPreferences
				.getAllStock()) {

			allStock.setChecked(true);
			filterSelected.setVisibility(View.VISIBLE);
		} else {

			inStock.setChecked(true);
			filterSelected.setVisibility(View.GONE);
		}
		// Saves the stock choice, re-runs the search when more than two characters are typed, then
		// updates the badge here and on NewOrder. The badge is shown for all stock. It is hidden
		// only when in-stock, all schemes and all distributors all hold, and any other combination
		// leaves it as it was.
		stockRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (allStock.isChecked()) {

							mAppSharedPreferences
									.setAllStock(true);

						} else {

							mAppSharedPreferences
									.setAllStock(false);
						}
						// Search Products API - From EditText filed text

						if (searchEt.getText().toString().length() > 2) {

							callProductsSearchApi(loadingPb);

						}
						if (allStock.isChecked()){
							NewOrder.filterSelected.setVisibility(View.VISIBLE);
							filterSelected.setVisibility(View.VISIBLE);
						}
						else if(inStock.isChecked() && schemeAll.isChecked() && mAppSharedPreferences.getSearchAllDist()){
							filterSelected.setVisibility(View.GONE);
							NewOrder.filterSelected.setVisibility(View.GONE);
						}
						tvFiltersLyt.setVisibility(View.GONE);
						tvFiltersLyt1.setVisibility(View.GONE);
					}
				});
		// Same pattern for the scheme filter, with two differences: any non-empty search text
		// re-runs the search, and the badge is shown when schemeOnly is checked.
		schemeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (schemeAll.isChecked()) {

							mAppSharedPreferences
									.setSearchAllScheme(true);

						} else {

							mAppSharedPreferences
									.setSearchAllScheme(false);
						}
						// Search Products API - From EditText filed text

						if (searchEt.getText().toString().length() > 0) {

							callProductsSearchApi(loadingPb);

						}
						if (schemeOnly.isChecked()){
							filterSelected.setVisibility(View.VISIBLE);
							NewOrder.filterSelected.setVisibility(View.VISIBLE);
						}
						else if(inStock.isChecked() && schemeAll.isChecked() && mAppSharedPreferences.getSearchAllDist()){
							filterSelected.setVisibility(View.GONE);
							NewOrder.filterSelected.setVisibility(View.GONE);
						}
						tvFiltersLyt.setVisibility(View.GONE);
						tvFiltersLyt1.setVisibility(View.GONE);
					}
				});
		openKeyBoard();
		// Integer.parseInt throws NumberFormatException if the stored page limit is not an
		// integer.
		pageCount = Integer.parseInt(mAppSharedPreferences
				.getPageLimit());
			// searchProducts must run before loadProducts. It sets productUrl and attaches the
			// text watcher, and loadProducts empties the search box through closeProductsSearch,
			// which that watcher then handles.
			searchProducts();
		loadProducts();

	}


	public SwipeRefreshLayout pullToRefresh;
	public RecyclerView totalsRecyclerView;

	/**
	 * Builds productUrl from the base URL, the search path and the retailer ID. It then registers
	 * the watcher that shows, hides and fills the result list from the search box.
	 */
	public void searchProducts() {

		productUrl = Common.BASEURL + Common.NewOrder_Product_Search_URL;
		productUrl = productUrl + mAppSharedPreferences.getRetailerID();

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// s is the text before the edit, so these checks use the old length. With one
				// character in the box, any edit first clears the result adapter and hides the
				// list. With two or more old characters, the list is made visible straight away.
				Log.e("clear", "data" + s.length());

				if (s.length() >= 1) {
					searchCloseIcon.setVisibility(View.GONE);
					searchIcon.setVisibility(View.VISIBLE);
					productList.setVisibility(View.GONE);
					hintsLyt.setVisibility(View.GONE);
					noProducts.setVisibility(View.GONE);


				}
				if (s.length() < 2) {
					productList.setAdapter(null);
					productList.setVisibility(View.INVISIBLE);
					hintsLyt.setVisibility(View.GONE);
					noProducts.setVisibility(View.GONE);

				} else {

					productList.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A leading space empties the box; setText fires this watcher again with empty
				// text, which takes the short-text branch. From three characters on, each change
				// posts a new search with the box text. At two or fewer, the results are cleared
				// and hidden.
				if (s.length() > 0
						&& s.subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
					searchEt.setText("");
				} else {

					if (s.length() >= 1) {
						searchCloseIcon.setVisibility(View.VISIBLE);
						searchIcon.setVisibility(View.GONE);
					}
					if(s.length()>2){
						productList.setVisibility(View.VISIBLE);
						// search holds the text split at commas. Paserdata is given the whole box
						// text, read again by callProductsSearchApi, not these pieces.
						search = searchEt.getText().toString()
								.trim().split(",");
						search.toString().replace(" ", "%20").trim();
						callProductsSearchApi(progressProductSearch);
					}else{
						productList.setAdapter(null);
						productList.setVisibility(View.GONE);
						hintsLyt.setVisibility(View.GONE);
						noProducts.setVisibility(View.GONE);

					}

				}

			}
		});

	}

	public void setDistributors(JSONArray array) {

		mAppSharedPreferences.setDistributorData(array.toString());
	}

	/**
	 * Adapter for search result rows. A tap on a row with stock opens DialogBoxProductAdd with the
	 * row's product ID, distributor, offer and stock, and pageFlag is passed through to
	 * AddProduct.
	 */
	public class ProductSearchAdapter extends BaseAdapter {

		private ArrayList<SearchProductsBean> originalList;
		public Activity fragmentActivity;
		public LayoutInflater inflater;
		public EditText productAutoComplete;
		public String productName = "";
		public String pageFlag;

		public ProductSearchAdapter(
				Activity fragmentActivity,

				ArrayList<SearchProductsBean> arrayList, String pageFlag) {

			this.fragmentActivity = fragmentActivity;
			originalList = arrayList;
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
		public View getView(final int position, View v, ViewGroup parent) {

			// A row is inflated only when no recycled view is passed in. Every view below is set
			// again on each bind, so a recycled row shows no values from its previous item.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) fragmentActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.neworder_product_search_adapter1,
						parent, false);
			}

			SearchProductsBean sdb = originalList.get(position);
			// The name is HTML text built from stock, name and pack size. From API 24,
			// Html.fromHtml takes a mode argument; below that, only the one-argument form exists.
			productName = Wrapper.getProductNameColorSpanned(
					fragmentActivity, sdb.getProductStock(),
					sdb.getProductName(), sdb.getPackSize());
			TextView name;
			if (Build.VERSION.SDK_INT >= 24) {

				name = ((TextView) v.findViewById(R.id.name));
				name.setText(Html.fromHtml(productName,
						Html.FROM_HTML_MODE_LEGACY));

			} else {

				name = ((TextView) v.findViewById(R.id.name));
				name.setText(Html.fromHtml(productName));
			}


			TextView distributor = ((TextView) v
					.findViewById(R.id.distributor));
			TextView offer = ((TextView) v.findViewById(R.id.offer));
			TextView mfr = ((TextView) v.findViewById(R.id.mfr));
			TextView rate = ((TextView) v.findViewById(R.id.rate));
			TextView Mrp = ((TextView) v.findViewById(R.id.mrp));
			TextView stock = ((TextView) v.findViewById(R.id.stock));
			RelativeLayout lyt = ((RelativeLayout) v.findViewById(R.id.lyt));
			LinearLayout addProduct = (LinearLayout)v.findViewById(R.id.add_pdct);
			ImageView addCart = (ImageView)v.findViewById(R.id.addCart);
			TextView location = ((TextView) v.findViewById(R.id.location));
			Log.e("offer -- ", originalList.get(position).getOffer());
			Log.e("MFR -- ", originalList.get(position).getMFR());
			mfr.setText(TextString.toCamelCase(originalList.get(position)
					.getMFR()));

			// The cart icon shows unless the stock text is "null" or exactly "0".
			if (originalList.get(position).getProductStock().equals("null") || originalList.get(position).getProductStock().equals("0")) {

				addCart.setVisibility(View.GONE);
			} else {
				addCart.setVisibility(View.VISIBLE);
			}
			Wrapper.getProductStockWithColor(fragmentActivity, stock,
					originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

			// An MRP or rate equal to the text "null" is shown as empty.
			if (originalList.get(position).getMRP().equals("null")) {

				Mrp.setText("");
			} else {
				Mrp.setText(originalList.get(position).getMRP());
			}
location.setText(originalList.get(position).getLocation());


			if (originalList.get(position).getRate().equals("null")) {

				rate.setText("");
			} else {

				rate.setText(originalList.get(position).getRate());
			}

			// An offer of "--" marks no offer: the field is emptied and hidden.
			if (originalList.get(position).getOffer().equals("--")) {

				offer.setVisibility(View.GONE);
				offer.setText("");
			} else {
				offer.setVisibility(View.VISIBLE);
				offer.setText(originalList.get(position).getOffer());
			}

			// Distributor names containing "Pharmaceutical" are shortened to "Pharma" after
			// camel-casing.
			if (originalList.get(position).getDistributor().contains("Pharmaceutical")) {

				distributor.setText(TextString.toCamelCase(
						originalList.get(position).getDistributor()).replace(
						"Pharmaceutical", "Pharma"));

			} else {
				distributor.setText(TextString.toCamelCase(originalList.get(
						position).getDistributor()));
			}

			lyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.e("clicked", "click");

					SearchProductsBean spb = originalList
							.get(position);

					// Tapping a row with zero stock does nothing. Any other stock opens the
					// add-quantity dialog. The text "null" counts as zero stock; any other value
					// must be numeric text, or Double.valueOf throws.
					if (spb.getProductStock().equals("null")
							|| Double.valueOf(spb.getProductStock()) == 0) {

						Log.e("stock = 0", "To add product");

					} else {
						new DialogBoxProductAdd().showPopUp(v,
								fragmentActivity,
								spb.getProductName(), spb.getID(),
								spb.getDistributor(), spb.getOffer(),
								spb.getProductStock(), spb.getStockDisplay(),
								pageFlag);

					}

				}
			});

			return v;
		}

	}

	/**
	 * Full-screen quantity popup for a product picked from search. It keeps the product ID, page
	 * flag and entered quantity in fields that its AddProduct task reads when posting.
	 */
	public class DialogBoxProductAdd {

		public int addInt;
		public String addProductUrl;
		public Activity contex;
		public boolean visiblePopUp = false;
		public EditText qty;
		public Dialog dialog;
		public String qtyString;

		public AppSharedPreferences mAppSharedPreferences;
		public String productID, pageFlag;

		public boolean showPopUp(View v, Activity context2,

		String title, String id, String distributor, String offer,
				String stockLimit, String stockDisplay, String pageFlag) {

			contex = context2;
			this.productID = id;
			this.pageFlag = pageFlag;
			this.visiblePopUp = true;
			// Initializing shared preferences
			mAppSharedPreferences = AppSharedPreferences
					.getInstance(context2);

			// Transparent full-screen dialog with no title, built on the activity passed in.
			dialog = new Dialog(context2, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			LayoutInflater inflater = LayoutInflater.from(context2);
			View layout = inflater.inflate(R.layout.popup_productadd, null);

			dialog.setCanceledOnTouchOutside(false);

			Window window = dialog.getWindow();
			// Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the quantity box take
			// focus and typed input. STATE_ALWAYS_VISIBLE asks for the keyboard whenever the
			// window gets focus.
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			TextView removeTitle = (TextView) layout
					.findViewById(R.id.removeTitle);
			removeTitle.setText(title);

			qty = (EditText) layout.findViewById(R.id.qty);

			TextView add = (TextView) layout.findViewById(R.id.add);
			TextView addAndContinue = (TextView) layout
					.findViewById(R.id.addAndContinue);
			TextView topRemove = (TextView) layout.findViewById(R.id.topRemove);
			TextView offerValue = (TextView) layout.findViewById(R.id.offer);
			TextView offerNameValue = (TextView) layout
					.findViewById(R.id.offerName);
			TextView disNameValue = (TextView) layout
					.findViewById(R.id.distributorName);
			TextView stockValue = (TextView) layout.findViewById(R.id.stock);

			ProgressBar loadingPb = (ProgressBar) layout.findViewById(R.id.loadingPb);

			final ImageView qtyPlus = (ImageView) layout.findViewById(R.id.qtyPlus);
			final ImageView qtyMinus = (ImageView) layout.findViewById(R.id.qtyMinus);

			// Plus and minus are shown only while the quantity box holds text. Both parse that
			// text with Integer.parseInt.
			qty.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (qty.getText().toString().length() > 0) {

						qtyPlus.setVisibility(View.VISIBLE);
						qtyMinus.setVisibility(View.VISIBLE);
					} else {
						qtyPlus.setVisibility(View.GONE);
						qtyMinus.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});


			disNameValue.setText(distributor);
			// An offer of "--" hides the offer line; any other offer is shown.
			if (offer.equals("--")) {

				offerValue.setVisibility(View.GONE);

			} else {
				offerValue.setVisibility(View.VISIBLE);
				offerValue.setText(offer);
			}
			KeyBoard.showKeyboard(context2, qty);

			Wrapper.getProductStockWithColor(context2, stockValue,
					stockLimit, stockDisplay);

			final TextView notAvailable = (TextView) layout.findViewById(R.id.notAvailable);

			View.OnClickListener click = new View.OnClickListener() {

				public void onClick(View v) {

					switch (v.getId()) {

					// A quantity is valid when it is non-empty and at least 1. Text that is not an
					// integer, such as "1.5", makes Integer.valueOf throw NumberFormatException.
					case R.id.add:
						qtyString = qty.getText().toString();
						if (qtyString.equals("")
								|| Integer.valueOf(qtyString) < 1) {
							notAvailable.setText("Please enter valid quantity");
							notAvailable.setVisibility(View.VISIBLE);
						} else {
							// The request goes out only when online. Otherwise a toast shows the
							// network message and the popup stays open.
							if (NetworkStatus.getInstance(context2)
									.isOnline()) {

								notAvailable.setVisibility(View.INVISIBLE);

								addInt = 1;

								new AddProduct(dialog, notAvailable, pageFlag,
										loadingPb).execute();
							} else {
								Toast.makeText(
										context2,
										context2.getResources()
												.getString(
                                                        R.string.networkConection),
										Toast.LENGTH_SHORT).show();
							}
						}
						break;

					// Adds 1 to the current integer, so 4 becomes 5, and moves the cursor to the
					// end.
					case R.id.qtyPlus:

						int QtyQty = Integer.parseInt(qty.getText().toString());

						if (QtyQty >= 0) {
							qty.setText("" + (QtyQty + 1));
							qty.setSelection(qty.getText().toString().trim()
									.length());

						}

						break;
					// Subtracts 1 only above 1, so this button never takes the quantity below 1: 2
					// becomes 1, and 1 stays 1.
					case R.id.qtyMinus:

						int QtyQty1 = Integer.parseInt(qty.getText().toString());

						if (QtyQty1 > 1) {
							qty.setText("" + (QtyQty1 - 1));
							qty.setSelection(qty.getText().toString().trim()
									.length());
						}

						break;

					// Same checks and request as add, except that addInt is set to 0 instead of 1.
					case R.id.addAndContinue:
						qtyString = qty.getText().toString();
						if (qtyString.equals("")
								|| Integer.valueOf(qtyString) < 1) {
							notAvailable.setText("Please enter valid quantity");
							notAvailable.setVisibility(View.VISIBLE);
						} else {
							if (NetworkStatus.getInstance(context2)
									.isOnline()) {

								notAvailable.setVisibility(View.INVISIBLE);

								addInt = 0;

								new AddProduct(dialog, notAvailable, pageFlag,
										loadingPb).execute();
							} else {
								Toast.makeText(
										context2,
										context2.getResources()
												.getString(
                                                        R.string.networkConection),
										Toast.LENGTH_SHORT).show();
							}
						}
						break;

					// Closes the popup without sending anything.
					case R.id.topRemove:

						dialog.dismiss();

						break;
					default:
						break;
					}

				}
			};

			addAndContinue.setOnClickListener(click);

			topRemove.setOnClickListener(click);
			qtyMinus.setOnClickListener(click);
			qtyPlus.setOnClickListener(click);

			dialog.setContentView(layout);
			// Neither the back key nor a touch outside closes the popup. Only topRemove or an
			// AddProduct reply with status "true" or error_type "1" closes it.
			dialog.setCancelable(false);
			dialog.show();
			return true;
		}

		/**
		 * Posts the chosen product with the quantity read when the button was pressed. The reply
		 * decides whether the popup closes.
		 */
		public class AddProduct extends AsyncTask<String, String, String> {

			public Dialog dialog;
			public TextView notAvailable;
			public String pageFlag;
			public ProgressBar loadingPb;

			public AddProduct(Dialog dialog, TextView notAvailable,
					String pageFlag, ProgressBar loadingPb) {

				this.dialog = dialog;
				this.notAvailable = notAvailable;
				this.pageFlag = pageFlag;
				this.loadingPb = loadingPb;

			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				loadingPb.setVisibility(View.VISIBLE);

			}

			protected String doInBackground(String... params) {

				// The URL is the add path plus the retailer ID. product_id, page_flag, quantity
				// and user_id are appended to the builder passed to sendPost.
				addProductUrl = Common.BASEURL
						+ Common.ADD_PRODUCT_SEARCH_URL;
				addProductUrl = addProductUrl
						+ mAppSharedPreferences.getRetailerID();

				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("product_id", productID)
						.appendQueryParameter("page_flag", pageFlag)
						.appendQueryParameter("quantity", qtyString)
						.appendQueryParameter("user_id",

						mAppSharedPreferences.getUserID());

				return UrlPostConnect.sendPost(DialogBoxProductAdd.this.contex, addProductUrl, builder).toString();
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
// With a non-null reply, status "true" closes the popup and reloads the order list from page 1. A
// reply with user_status logs the user out. error_type "1" closes the popup with a toast, and any
// other error keeps it open with the message in notAvailable. JSON errors are printed and
// otherwise ignored.
if(result!=null){
	Log.e("add product res", result);

	notAvailable.setVisibility(View.GONE);
	JSONObject obj;
	try {
		obj = new JSONObject(result);
		if (obj.getString("status").equals("true")) {

			dialog.dismiss();
			pagination = "";
			listProducts.clear();
			// pagination is reset so that paging starts over for the reloaded list.
			loadProducts();
		} else {

			if (obj.has("user_status")) {

				new ForceLogout();
				ForceLogout.forceLogout(contex);

			} else {

				if (obj.getString("error_type").equals(
						"1")) {

					loadingPb.setVisibility(View.GONE);
					dialog.dismiss();
					ToastMessage.showCustomToastShort(
							contex,
							obj.getString("message"));
				} else {

					loadingPb.setVisibility(View.GONE);
					notAvailable.setText(obj
							.getString("message"));
					notAvailable
							.setVisibility(View.VISIBLE);
				}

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
	 * Popup for changing the quantity of a row already on the order. Its update button posts the
	 * row ID and the new quantity through UpdateProductQty.
	 */
	public class DialogBoxUpdate {

		public Dialog dialog;

		public String addProductUrl;

		public EditText qty;

		public String id, qtyString;

		public ProgressDialog progressDialog;

		public Context context;

		public AppSharedPreferences mAppSharedPreferences;

		public void showPopUp(View v, Context context2, String title,
                              String id, String disName, String offer, String qty,
                              String stockLimit, String stockDisplay) {

			this.context = context2;
			this.id = id;

			dialog = new Dialog(context2);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			// The themed full-screen dialog assigned here is the one configured and shown below.
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			Window window = dialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(context2);
			View layout = inflater.inflate(R.layout.popup_qty_update, null);

			// Getting popup references from view
			TextView removeTitle = (TextView) layout
					.findViewById(R.id.removeTitle);
			removeTitle.setText(title);

			this.qty = (EditText) layout.findViewById(R.id.qty);

			// The stored quantity may be decimal text; it is shown as its integer part, so "5.0"
			// appears as 5. The cursor is then put at the end.
			this.qty.setText(""
					+ new Double(qty).intValue());

			this.qty.setSelection(this.qty.getText().length());

			TextView update = (TextView) layout.findViewById(R.id.update);
			TextView notAvailable = (TextView) layout
					.findViewById(R.id.notAvailable);
			TextView topRemove = (TextView) layout.findViewById(R.id.topRemove);
			TextView offerValue = (TextView) layout.findViewById(R.id.offer);
			TextView offerNameValue = (TextView) layout
					.findViewById(R.id.offerName);
			TextView disNameValue = (TextView) layout
					.findViewById(R.id.distributorName);
			TextView stockValue = (TextView) layout.findViewById(R.id.stock);
			ProgressBar loadingPb = (ProgressBar) layout.findViewById(R.id.loadingPb);

			final ImageView qtyPlus = (ImageView) layout.findViewById(R.id.qtyPlus);
			final ImageView qtyMinus = (ImageView) layout.findViewById(R.id.qtyMinus);

			this.qty.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (DialogBoxUpdate.this.qty.getText().toString().length() > 0) {

						qtyPlus.setVisibility(View.VISIBLE);
						qtyMinus.setVisibility(View.VISIBLE);
					} else {
						qtyPlus.setVisibility(View.GONE);
						qtyMinus.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			disNameValue.setText(disName);
			Wrapper.getProductStockWithColor(context2, stockValue,
					stockLimit, stockDisplay);
			if (offer.equals("--")) {

				offerValue.setVisibility(View.GONE);
			} else {
				offerValue.setVisibility(View.VISIBLE);
				offerValue.setText(offer);
			}
			KeyBoard.showKeyboard(context2, this.qty);

			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {

					case R.id.qtyPlus:

						int QtyQty = Integer.parseInt(DialogBoxUpdate.this.qty.getText().toString());

						if (QtyQty >= 0) {
							DialogBoxUpdate.this.qty.setText("" + (QtyQty + 1));
							DialogBoxUpdate.this.qty.setSelection(DialogBoxUpdate.this.qty.getText().toString().trim()
									.length());

						}

						break;
					case R.id.qtyMinus:

						int QtyQty1 = Integer.parseInt(DialogBoxUpdate.this.qty.getText().toString());

						if (QtyQty1 > 1) {
							DialogBoxUpdate.this.qty.setText("" + (QtyQty1 - 1));
							DialogBoxUpdate.this.qty.setSelection(DialogBoxUpdate.this.qty.getText().toString().trim()
									.length());
						}

						break;

					// Any number of 1 or more passes, checked as a decimal, so "2.5" is accepted
					// and sent unchanged. Text that is not a number makes Double.valueOf throw
					// NumberFormatException.
					case R.id.update:

						qtyString = DialogBoxUpdate.this.qty.getText()
								.toString();

						// Update product quantity API calling
						if (!qtyString.isEmpty()
								&& (Double.valueOf(qtyString) >= 1)) {

							if (NetworkStatus.getInstance(getActivity())
									.isOnline()) {
								notAvailable.setVisibility(View.INVISIBLE);
								new UpdateProductQty(context, notAvailable, loadingPb).execute();
							} else {
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.networkConection),
										Toast.LENGTH_SHORT).show();
							}
						} else {

							notAvailable.setText("Please enter valid quantity");
							notAvailable.setVisibility(View.VISIBLE);
						}

						break;
					case R.id.topRemove:

						dialog.dismiss();

						break;
					default:
						break;
					}
				}
			};

			update.setOnClickListener(click);

			topRemove.setOnClickListener(click);
			qtyMinus.setOnClickListener(click);
			qtyPlus.setOnClickListener(click);

			dialog.setContentView(layout);
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * Sends the new quantity in the URL path after the row ID, with user_id as a parameter. On
		 * success it reloads the order list.
		 */
		public class UpdateProductQty extends AsyncTask<String, String, String> {

			public TextView notAvailable;
			public Context context1;
			public Activity activity;
			public ProgressBar loadingPb;

			public UpdateProductQty(Context context1,
					TextView notAvailable, ProgressBar loadingPb) {

				this.context1 = context1;
				this.notAvailable = notAvailable;
				this.loadingPb = loadingPb;
				// context1 must be an Activity, or this cast throws ClassCastException. The caller
				// passes the dialog's context, set from getActivity().
				activity = (Activity) context1;

			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				loadingPb.setVisibility(View.VISIBLE);

			}

			protected String doInBackground(String... params) {

				mAppSharedPreferences = AppSharedPreferences
						.getInstance(DialogBoxUpdate.this.context);

				// For example, row ID 42 and quantity 3 give the update path followed by "42/3".
				addProductUrl = Common.BASEURL
						+ Common.UPDATE_PRODUCT_QTY_URL + id + "/"
						+ qtyString;

				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter(
								"user_id",
								mAppSharedPreferences.getUserID());

				return UrlPostConnect.sendPost(
				        DialogBoxUpdate.this.context, addProductUrl,
                        builder).toString();
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				loadingPb.setVisibility(View.GONE);

				// Nothing is read unless parseResponse returns non-null. On status "true" the
				// popup closes, the server message is toasted and the list reloads from page 1.
				// Otherwise the message stays inline in the popup. JSON errors are swallowed.
				String res = UrlPostConnect.parseResponse(
                        getActivity(), result);

				if (res != null) {

					notAvailable.setVisibility(View.GONE);
					Log.e("qty update product res", result);

					JSONObject obj;

					try {

						obj = new JSONObject(result);

						if (obj.getString("status").equals("true")) {

							notAvailable.setVisibility(View.INVISIBLE);
							dialog.dismiss();

							Toast.makeText(DialogBoxUpdate.this.context,
									obj.getString("message"),
									Toast.LENGTH_SHORT).show();
							adapterRefresh = 1;
							pagination = "";
							listProducts.clear();
							loadProducts();

						}

						else {
							notAvailable.setVisibility(View.VISIBLE);
							notAvailable.setText(obj.getString("message"));
						}

					}

					catch (Exception e) {

					}
				}

			}
		}
	}

	/**
	 * Binds each order row: name, stock, quantities, prices, offer, stock warnings and the dial
	 * icon. It routes taps to contacts, delete and the quantity editor.
	 */
	public class ProductsBaseAdapter extends BaseAdapter {

		public String productName;
		/**
		 * Holds the list passed in, not a copy, and shadows the fragment's listProducts inside
		 * this adapter. Row clicks therefore read from the list this adapter was built with.
		 */
		public List<ProductsBean> listProducts = null;
		public ArrayList<ProductsBean> arrayList;
		public LayoutInflater inflater;
		public Context fragmentActivity;

		public ProductsBaseAdapter(Context context,
				List<ProductsBean> listProducts) {

			this.fragmentActivity = context;
			this.listProducts = listProducts;
			inflater = LayoutInflater.from(context);
			this.arrayList = new ArrayList<ProductsBean>();
			this.arrayList.addAll(listProducts);

		}

		public class ViewHolder {

			public TextView tvProductName;
			public TextView tvDistributor;
			public TextView tvQty;
			public TextView tvFreeQty;
			public TextView tvTotal;
			public TextView notAvailable;
			public TextView tvOFFERName;
			public LinearLayout lyt;
			public LinearLayout qtyLyt;
			public LinearLayout qtyLyt1;
			public ImageView tvDelete;
			public TextView tvRate;
			public TextView tvMRP;
			public TextView tvOFFER;
			public TextView tvPlus;
			public TextView tvPackSize;
			public TextView tvID;
			public LinearLayout freeQtyLyt;
			public TextView stock;
			public ImageView dial;

			public RelativeLayout detailLyt;
			public LinearLayout distributorLyt;

		}

		@Override
		public int getCount() {

			return listProducts.size();
		}

		/**
		 * getItem returns null and getItemId returns 0. Rows are read from listProducts by
		 * position instead.
		 */
		@Override
		public Object getItem(int i) {

			return null;
		}

		@Override
		public long getItemId(int i) {

			return 0;
		}

		@SuppressLint({ "NewApi", "ServiceCast" })
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			final ViewHolder holder;

			// A ViewHolder is created once per inflated row and stored as its tag, so recycled
			// rows skip the findViewById calls.
			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(
						R.layout.new_order_added_products_adapter, null);

				holder.tvProductName = ((TextView) view
						.findViewById(R.id.productName));
				holder.tvDistributor = ((TextView) view
						.findViewById(R.id.distributor));

				holder.tvQty = ((TextView) view.findViewById(R.id.qty2));
				holder.tvFreeQty = ((TextView) view.findViewById(R.id.qty3));
				holder.notAvailable = ((TextView) view
						.findViewById(R.id.notAvailable));
				holder.tvDelete = (ImageView) view.findViewById(R.id.remove);
				holder.tvTotal = ((TextView) view.findViewById(R.id.total));
				holder.tvRate = ((TextView) view.findViewById(R.id.rate));
				holder.tvMRP = ((TextView) view.findViewById(R.id.mrp));
				holder.tvOFFER = ((TextView) view.findViewById(R.id.offer));
				holder.tvPlus = ((TextView) view.findViewById(R.id.plus));
				holder.freeQtyLyt = (LinearLayout) view
						.findViewById(R.id.freeQtyLyt);
				holder.stock = (TextView) view.findViewById(R.id.stock);
				holder.dial = (ImageView) view.findViewById(R.id.dial);
				holder.distributorLyt = (LinearLayout) view
						.findViewById(R.id.distributorLyt);
				holder.qtyLyt = (LinearLayout) view.findViewById(R.id.qtyLyt);
				holder.qtyLyt1 = (LinearLayout) view.findViewById(R.id.qtyLyt1);

				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}

			final ProductsBean productsBean = listProducts.get(position);

			productName = Wrapper.getProductNameColorSpanned(
					getActivity(), productsBean.getStock(),
					productsBean.getProductName(), productsBean.getPackSize());

			if (Build.VERSION.SDK_INT >= 24) {

				holder.tvProductName.setText(Html.fromHtml(productName,
						Html.FROM_HTML_MODE_LEGACY));

			} else {

				holder.tvProductName.setText(Html.fromHtml(productName));
			}
			Wrapper.getProductStockWithColor(fragmentActivity,
					holder.stock, productsBean.getStock(),
					productsBean.getStockDisplay());

			holder.tvQty.setText(productsBean.getQty());

			// A free quantity of "0", "0.0", "0.00" or empty shows neither the plus sign nor a
			// value, and the free-quantity background is removed.
			if (productsBean.getFreeQty().equals("0")
                    || productsBean.getFreeQty().equals("0.0")
                    || productsBean.getFreeQty().equals("0.00")
                    || productsBean.getFreeQty().equals("")) {

				holder.tvPlus.setText("");
				holder.tvFreeQty.setText("");
				holder.tvFreeQty.setBackgroundResource(0);
			} else {

				holder.tvPlus.setText("+");
				holder.tvFreeQty.setText(productsBean.getFreeQty());
			}
			holder.tvTotal.setText((productsBean.getTotal()));

			if (productsBean.getDistributor().contains("Pharmaceutical")) {

				holder.tvDistributor.setText(
						TextString.toCamelCase(productsBean.getDistributor()
								.replace("Pharmaceutical", "Pharma")));

			} else {
				holder.tvDistributor.setText(TextString.toCamelCase(
						productsBean.getDistributor()));
			}

			new DoubleRound();

			holder.tvMRP.setText(productsBean.getMRP());

			holder.tvRate.setText(productsBean.getRate());
			holder.tvOFFER.setText(productsBean.getOffer());

			// An offer of "--" hides the offer view but keeps its space, since INVISIBLE is used.
			if (productsBean.getOffer().equals("--")) {

				holder.tvOFFER.setVisibility(View.INVISIBLE);

			} else {
				holder.tvOFFER.setVisibility(View.VISIBLE);
				holder.tvOFFER.setText(productsBean.getOffer());

			}

			// Stock, quantity and free quantity are parsed as decimals, so each must be numeric
			// text, except that an empty free quantity counts as 0. A value such as "null" throws
			// and stops the row from binding.
			if (Double.valueOf(productsBean.getStock()) == 0) {

				// Zero stock marks the row "No Stock", with the error background and red quantity,
				// whatever quantity is entered.
				holder.notAvailable.setVisibility(View.VISIBLE);
				holder.notAvailable.setText("No Stock");

				holder.qtyLyt
						.setBackgroundResource(R.drawable.qty_error_bg);

				holder.tvQty.setTextColor(getResources().getColor(
						R.color.red_error));
			} else if (Double.valueOf(productsBean.getStock()) < Double
					.valueOf(holder.tvQty.getText().toString())
					+ (productsBean.getFreeQty().equals("") ? 0
							: Double.valueOf(productsBean.getFreeQty()))) {

				// Reached when stock is below quantity plus free quantity. For example, stock 10,
				// quantity 8 and free 3 give 10 < 11, so the row shows "Order Upto:10", with
				// "(Total)" appended when an offer is present.
				if (productsBean.getStockDisplay().equals("1")) {

					holder.notAvailable.setVisibility(View.VISIBLE);

					if (productsBean.getOffer().equals("--")
                            || productsBean.getOffer().equals("")
                            || productsBean.getOffer().equals("null")) {

						holder.notAvailable.setText("Order Upto:"
								+ productsBean.getStock());
					} else {
						holder.notAvailable
								.setText("Order Upto:"
										+ productsBean.getStock()
										+ "(Total)");
					}

				} else {
					holder.notAvailable.setVisibility(View.VISIBLE);

					if (productsBean.getOffer().equals("--")
                            || productsBean.getOffer().equals("")
                            || productsBean.getOffer().equals("null")) {

						holder.notAvailable.setText("Order Upto:"
								+ productsBean.getStock());
					} else {
						holder.notAvailable
								.setText("Order Upto:"
										+ productsBean.getStock()
										+ "(Total)");
					}

				}

				holder.qtyLyt
						.setBackgroundResource(R.drawable.qty_error_bg);

				holder.tvQty.setTextColor(getResources().getColor(
						R.color.red_error));
			} else {
				// Within stock, a quantity of 0 asks for a valid quantity. Any other quantity
				// clears the warning and restores the normal background and blue text.
				if (Double.valueOf(holder.tvQty.getText().toString())
						.doubleValue() == 0) {

					holder.notAvailable.setVisibility(View.VISIBLE);
					holder.notAvailable.setText("Enter valid Qty");

					holder.qtyLyt
							.setBackgroundResource(R.drawable.qty_error_bg);

					holder.tvQty.setTextColor(getResources().getColor(
							R.color.red_error));

				} else {
					holder.notAvailable.setVisibility(View.GONE);

					holder.qtyLyt.setBackgroundResource(R.drawable.qty_bg);

					holder.tvQty.setTextColor(getResources().getColor(
							R.color.blue));

				}

			}

			// The dial icon can show only when the primary, additional or owner number, tried in
			// that order, is neither empty nor the text "null". It then shows only if
			// show_dist_phone is "1". getJsonResults reads that key with optString, so a missing
			// key gives "" and hides the icon.
			if (productsBean.getPrimaryNumber().equals("null")
                    || productsBean.getPrimaryNumber().equals("")) {

				if (productsBean.getOtherNumbers().equals("null")
                        || productsBean.getOtherNumbers().equals("")) {

					if (productsBean.getOwnerNumber().equals("null")
                            || productsBean.getOwnerNumber().equals("")) {

						holder.dial.setVisibility(View.GONE);
					} else {

						if (productsBean.getShowDialIcon().equals("1")) {
							holder.dial.setVisibility(View.VISIBLE);
						} else {
							holder.dial.setVisibility(View.GONE);
						}

					}

				} else {

					if (productsBean.getShowDialIcon().equals("1")) {
						holder.dial.setVisibility(View.VISIBLE);
					} else {
						holder.dial.setVisibility(View.GONE);
					}

				}
			} else {

				if (productsBean.getShowDialIcon().equals("1")) {
					holder.dial.setVisibility(View.VISIBLE);
				} else {
					holder.dial.setVisibility(View.GONE);
				}
			}

			// The contacts popup opens only while the dial icon is visible. Rows without a usable
			// number, or without show_dist_phone "1", ignore the tap.
			holder.distributorLyt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (holder.dial.getVisibility() == View.VISIBLE) {
						final ProductsBean pb = listProducts.get(position);
						loadContacts(pb);
					}

				}
			});

			// Delete needs the deleleRetailerProduct permission string. The popup is given the row
			// ID, not the product ID, together with the distributor ID.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (Permissions
							.getPermissions(getActivity()).contains(
									getResources().getString(
											R.string.deleleRetailerProduct))) {

						Log.e("product id",
                                ""
                                        + listProducts.get(position)
                                        .getProductID());
						DialogBox display = new DialogBox();
						display.showPopUp(v, fragmentActivity, listProducts
								.get(position).getProductName(), listProducts
								.get(position).getID(), listProducts.get(
								position).getDistributorID());
					} else {
						Toast.makeText(
								getActivity(),
								"Sorry you don\'t have permissions to delete",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Taps on the quantity area, the quantity and the free quantity all open the same
			// quantity editor.
			holder.qtyLyt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					ProductsBean pdb = listProducts.get(position);
					qtyUpdate(v, pdb);

				}
			});
			holder.tvQty.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					ProductsBean pdb = listProducts.get(position);
					qtyUpdate(v, pdb);
				}
			});
			holder.tvFreeQty.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					ProductsBean pdb = listProducts.get(position);
					qtyUpdate(v, pdb);
				}
			});
			return view;
		}
	}

	/**
	 * Opens DialogBoxUpdate for the row when the user's permissions contain the add-product
	 * string; otherwise a toast refuses.
	 */
	public void qtyUpdate(View v, ProductsBean pdb) {

		if (Permissions.getPermissions(getActivity())
				.contains(getResources().getString(R.string.addProductRetailer))) {
			new DialogBoxUpdate().showPopUp(v, getActivity(), pdb.getProductName(), pdb.getID(),
                    pdb.getDistributor(), pdb.getOffer(), pdb.getQty(), pdb.getStock(), pdb.getStockDisplay());
		} else {

			Toast.makeText(getActivity(), "Sorry you don't have permissions to edit Qty",

			Toast.LENGTH_SHORT)
					.show();

		}

	}

	/**
	 * Shows a popup listing the distributor's phone numbers. It lists the primary number, then
	 * each comma-separated additional number, or only the owner number when neither of the first
	 * two is set. For example, primary "111" and additional "222,333" give three rows.
	 */
	public void loadContacts(final ProductsBean pdb) {
		dialog = new Dialog(getActivity());
		dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dist_contacts_popup);
		// The back key does not close this popup; only closePopup does.
		dialog.setCancelable(false);
		TextView alertTitle = (TextView) dialog
				.findViewById(R.id.alertTitle);
		TextView empty = (TextView) dialog
				.findViewById(R.id.empty);

		ImageView closePopup = (ImageView) dialog
				.findViewById(R.id.closePopup);
		alertTitle.setText(pdb.getDistributor());
		closePopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.closePopup:

					dialog.cancel();
					break;

				default:
					break;
				}
			}
		});
		ListView list = (ListView) dialog.findViewById(R.id.list);

		try {
			empty.setVisibility(View.GONE);
			ArrayList<DistContactsBean> arrayList = new ArrayList<DistContactsBean>();

			if ((!pdb.getPrimaryNumber().equals("null") && !pdb
					.getPrimaryNumber().equals(""))
					|| (!pdb.getOtherNumbers().equals("null") && !pdb
							.getOtherNumbers().equals(""))) {

				if (!pdb.getPrimaryNumber().equals("null") && !pdb
						.getPrimaryNumber().equals("")) {
					DistContactsBean dcb = new DistContactsBean();
					dcb.setMobile(pdb.getPrimaryNumber());
					arrayList.add(dcb);
				}

				if (!pdb.getOtherNumbers().equals("null") && !pdb
						.getOtherNumbers().equals("")) {
					// split(",") keeps spaces around numbers, so "222, 333" yields " 333" as its
					// second entry.
					List<String> otherNumbers = Arrays.asList(pdb
							.getOtherNumbers().split(","));

					for (int i = 0; i < otherNumbers.size(); i++) {
						System.out.println("" + otherNumbers.get(i));
						DistContactsBean dcb = new DistContactsBean();
						dcb.setMobile(otherNumbers.get(i));
						arrayList.add(dcb);
					}
				}
			}
			else {
					// The owner number is used as it stands. When it is also empty or "null", the
					// row's dial icon is hidden, so a tap on that row does not open this popup.
					DistContactsBean dcb = new DistContactsBean();
					dcb.setMobile(pdb.getOwnerNumber());
					arrayList.add(dcb);
				}

			if (arrayList.size() == 0) {
				empty.setVisibility(View.VISIBLE);

			}

			DistContactsAdapter adapter = new DistContactsAdapter(
					getActivity(),arrayList);

			list.setAdapter(adapter);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception e) {

			Log.e("", "Exception " + e.toString());
		}
		dialog.show();

	}

	/**
	 * Lists one number per row from the beans built in loadContacts.
	 */
	public class DistContactsAdapter extends BaseAdapter {

		public List<DistContactsBean> listDistributors = null;

		public LayoutInflater inflater;
		public Context fragmentActivity;

		public boolean[] checkBoxState;

		public DistContactsAdapter(
				Context fragmentActivity,

				ArrayList<DistContactsBean> arrayList) {

			this.checkBoxState = new boolean[arrayList.size()];

			this.fragmentActivity = fragmentActivity;
			this.listDistributors = arrayList;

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

		@SuppressLint({ "NewApi", "ServiceCast" })
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			final ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.dist_contacts_adapter, null,
						true);

				holder.lyt = (RelativeLayout) view.findViewById(R.id.lyt);
				holder.number = (TextView) view.findViewById(R.id.number);

				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}

			final DistContactsBean db = listDistributors.get(position);

			holder.number.setText(db.getMobile());


			holder.lyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the phone dialer.
					DistContactsBean db1 = listDistributors
							.get(position);

					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.fromParts("tel", db1.getMobile(), null));
					startActivity(intent);
				}
			});

			return view;
		}

		public class ViewHolder {

			public TextView number;

			public RelativeLayout lyt;
		}

	}

	/**
	 * Reloads page 1 of the order list when online. It first empties and closes the search, then
	 * starts LoadProducts. Offline, it only shows the no-network alert.
	 */
	public void loadProducts() {

		if (NetworkStatus.getInstance(getActivity()).isOnline()) {

			closeProductsSearch();
			new LoadProducts().execute();
		} else {

			AlertNoNet.alertDialogFragment(getActivity(), getResources()
					.getString(R.string.noNetMessage));
		}
	}

	/**
	 * Fetches the first page of the order list. A reply with status "true" goes to readJsonData,
	 * which adds the rows to listProducts and builds a new adapter.
	 */
	public class LoadProducts extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String url = Common.BASEURL + Common.NEW_BY_PRODUCT_BY_DIST_URL
					+ mAppSharedPreferences.getRetailerID();

			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("page", count1 + "")
					.appendQueryParameter("user_id",
							mAppSharedPreferences.getUserID());
			return UrlPostConnect.sendPost(getActivity(), url, builder).toString();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// pagesLoading is decremented before anything else, so a failed or unreadable reply
			// still lets the scroll listener request pages.
			pagesLoading--;
			Log.e("ProductsBean ", result);
			loadingPb.setVisibility(View.GONE);

			String res = UrlPostConnect.parseResponse(getActivity(), result);

			if (res != null) {

				// The pull-to-refresh spinner stops only when parseResponse returns non-null.
				pullToRefresh.setRefreshing(false);
				try {

					JSONObject object = new JSONObject(result);

					if (object.getString("status").equals("true")) {
                        // pagination is reset before parsing. Because a non-empty noData is
                        // passed, readJsonData does not mark paging "completed" here, even for an
                        // empty page.
                        pagination = "";
 						readJsonData(result,"No products");

					} else {

						// A reply carrying user_status forces a logout; any other failure toasts
						// the server message.
						if (object.has("user_status")) {
							Log.e("user status",
									"" + object.has("user_status"));
							new ForceLogout();
							ForceLogout.forceLogout(getActivity());

						} else {
	ToastMessage.showCustomToast1(getActivity(), object.getString("message"));
						}
					}

				} catch (Exception e) {

				}
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loadingPb.setVisibility(View.VISIBLE);
		// Resetting count1 here, on the main thread before doInBackground runs, makes every full
		// reload request page 1 and restarts scroll paging from there.
		count1 = 1;
			pagesLoading++;

		}
	}

	/* PRODUCTS LIST BEAN */

	public void getJsonResults(JSONObject jobj) {

		// Maps one new_orders item to a ProductsBean. Every key except show_dist_phone is read
		// with getString, so a missing key throws, the item is skipped and the stack trace
		// printed. The location joins dist_location and dist_city with ", ".
		try {

			ProductsBean productsBean = new ProductsBean();

			productsBean.setID(jobj.getString("id"));
			productsBean.setProductID(jobj.getString("product_id"));
			productsBean.setProductName(jobj.getString("name"));
			productsBean.setPackSize(jobj.getString("pack_size"));
			productsBean.setDistributor(jobj.getString("distributor"));
			productsBean.setDistributorID(jobj.getString("distributor_id"));
			productsBean.setQty(jobj.getString("quantity"));
			productsBean.setLocation(jobj.getString("dist_location")+", "+jobj.getString("dist_city"));

			productsBean.setMFR(jobj.getString("manufacturer"));
			productsBean.setOffer(jobj.getString("offer"));
			productsBean.setPTR(jobj.getString("ptr"));
			productsBean.setMRP(jobj.getString("mrp"));
			productsBean.setStock(jobj.getString("stock_limit"));
			productsBean.setFreeQty(jobj.getString("free_qty"));
			productsBean.setRate(jobj.getString("rate"));
			productsBean.setTotal(jobj.getString("total"));
			productsBean.setPageFlag(jobj.getString("page_flag"));
			productsBean.setStockDisplay(jobj.getString("display_stock"));
			productsBean.setOwnerNumber(jobj.getString("owner_mobile"));
			productsBean.setPrimaryNumber(jobj.getString("primary_contact"));
			productsBean.setOtherNumbers(jobj.getString("additional_phones"));
			productsBean.setShowDialIcon(jobj.optString("show_dist_phone"));

			// count1 decides where the row goes. Page 1 rows go straight into listProducts, and
			// later pages into listMoreProducts, which LoadMoreProducts appends afterwards.
			if (count1 == 1) {

				listProducts.add(productsBean);
			} else {

				listMoreProducts.add(productsBean);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void getJsonResults1(JSONObject jobj) {

		// Maps one search result into names. Every key is read with getString, including "value",
		// which is only logged, so an item missing any of them is dropped with a logged message.
		// The location is dist_city alone.
		try {

			SearchProductsBean productsBean = new SearchProductsBean();
			String json = jobj.getString("value");

			productsBean.setProductName(jobj.getString("name"));
			productsBean.setID(jobj.getString("id"));
			productsBean.setPackSize(jobj.getString("pack_size"));
			productsBean.setDistributor(jobj.getString("distributor"));
			productsBean.setOffer(jobj.getString("offer"));
			productsBean.setMRP(jobj.getString("mrp"));
			productsBean.setRate(jobj.getString("rate"));
			productsBean.setMFR(jobj.getString("manufacturer"));
			productsBean.setDistributorCity(jobj.getString("dist_city"));
			productsBean.setProductStock(jobj.getString("stock"));
			productsBean.setStockDisplay(jobj.getString("display_stock"));
			productsBean.setLocation(jobj.getString("dist_city"));
			Log.d("value", json);

			names.add(productsBean);

		} catch (Exception e) {

			Log.e("", "data parsing" + e.toString());
		}
	}

	/**
	 * Fetches the products matching the search text.
	 * **/
	public class Paserdata extends AsyncTask<Void, String, String> {

		public ProgressBar loadingPb;
		public String json;
		public String searchEtString;

		public Paserdata(String searchEtString, ProgressBar loadingPb) {

			this.searchEtString = searchEtString;
			this.loadingPb = loadingPb;
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(Void... params) {

			// The filters are read from preferences when the request runs. dist_flag is "0" for
			// all distributors, no_stock_flag is "1" when out-of-stock items are wanted, and
			// scheme_flag is "0" for all schemes. For example, all distributors, in stock only and
			// scheme-only give 0, 0 and 1.
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("term", searchEtString)
					.appendQueryParameter("user_id",
                            mAppSharedPreferences.getUserID())
					.appendQueryParameter("dist_flag",mAppSharedPreferences.getSearchAllDist()?"0":"1")
					.appendQueryParameter("no_stock_flag", mAppSharedPreferences.getAllStock()?"1":"0")
					.appendQueryParameter("scheme_flag", mAppSharedPreferences.getSearchAllScheme()?"0":"1");
			json = UrlPostConnect.sendPost(getActivity(), productUrl, builder);

			Log.e("productUrl", "productUrl" + productUrl);
			return json.toString();

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			String res = UrlPostConnect.parseResponse(getActivity(),
					result);

			// An empty or null parsed reply only hides the progress bar. A JSON array reply
			// replaces names and the result adapter, and an empty array shows the no-products
			// message instead of the hints.
			if (res != null && !res.equals("")) {

				try {

					// Get Array from Response
					JSONArray jArray = new JSONArray(result);

					Log.e("json", "json array" + jArray);

					if (jArray.length() == 0) {

						noProducts.setVisibility(View.VISIBLE);
						hintsLyt.setVisibility(View.GONE);
					} else {

						noProducts.setVisibility(View.GONE);
						hintsLyt.setVisibility(View.VISIBLE);

					}
					names = new ArrayList<SearchProductsBean>();

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jsonObject = jArray.getJSONObject(i);
						getJsonResults1(jsonObject);

					}

					// A new adapter is built for each reply, with the fragment's pageFlag, so
					// AddProduct later posts that flag.
					searchAdapter = new ProductSearchAdapter(
							getActivity(), names,
							pageFlag);
					productList.setAdapter(searchAdapter);
					loadingPb.setVisibility(View.INVISIBLE);
				} catch (IllegalArgumentException e) {
					Toast.makeText(getContext(), "Error data parsing",
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "Error data parsing",
							Toast.LENGTH_SHORT).show();
				}
				loadingPb.setVisibility(View.INVISIBLE);

			} else {

				Log.e("result ", "Empty data came");
				loadingPb.setVisibility(View.INVISIBLE);

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingPb.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * new URL checks productUrl first and throws MalformedURLException for an empty or
	 * protocol-less string, so no search starts. Otherwise, when online, Paserdata starts with the
	 * current box text and the given progress bar. Offline, the no-network alert shows.
	 */
	public void callProductsSearchApi( ProgressBar progressBar){
		try {

			url = new URL(productUrl);
			System.out.println(url.toString());

			if (NetworkStatus.getInstance(getActivity())
					.isOnline()) {
				new Paserdata(searchEt.getText()
						.toString(), progressBar).execute();

			} else {
				AlertNoNet.alertDialogActivity(getActivity(), getResources()
						.getString(R.string.noNetMessage));
			}

		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Confirmation popup for removing one order row. OK starts DeleteProduct and closes the popup
	 * at once, without waiting for the reply.
	 */
	public class DialogBox {

		public void showPopUp(View v, Context context,
                              String productName, final String productID,
                              final String distributorID) {

			// Hides the keyboard for the tapped view before the popup opens.
			CommonUtil.hideKeyboard(getActivity(), v);
			dialog = new Dialog(context);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.remove_popup, null);

			dialog.setCancelable(false);
			TextView removeTitle = (TextView) layout
					.findViewById(R.id.removeTitle);
			removeTitle.setText("Do you want to remove " + productName + "?");
			TextView cancel = (TextView) layout.findViewById(R.id.cancel);
			TextView ok = (TextView) layout.findViewById(R.id.ok);

			// The listener reads the shared dialog field when clicked, so it closes whichever
			// popup last assigned that field.
			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.cancel:
						dialog.dismiss();
						break;
					case R.id.ok:

						new DeleteProduct(getActivity(), productID,
								distributorID).execute();
						dialog.dismiss();
						break;

					default:
						break;
					}
				}
			};

			ok.setOnClickListener(click);
			cancel.setOnClickListener(click);

			dialog.setContentView(layout);
			dialog.show();
		}

	}

	/**
	 * Deletes one order row: the row ID goes in the URL path, and the retailer, distributor and
	 * user IDs go as parameters. On status "true" the message is toasted and the list reloads from
	 * page 1; otherwise only the message is toasted.
	 */
	public class DeleteProduct extends AsyncTask<String, String, String> {

		public String distributorID, id;
		public Context fg;

		public DeleteProduct(Context fg, String id, String distributorID) {

			this.id = id;
			this.distributorID = distributorID;
			this.fg = fg;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loadingPb.setVisibility(View.VISIBLE);

		}

		protected String doInBackground(String... params) {

			String url = Common.BASEURL + Common.DELETE_PRODUCT_QTY_URL + id;

			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("retailer_id",
							mAppSharedPreferences.getRetailerID())
					.appendQueryParameter("distributor_id", distributorID)
					.appendQueryParameter("user_id",
							mAppSharedPreferences.getUserID());

			String jp = UrlPostConnect.sendPost(getActivity(), url, builder);

			Log.e("builder", builder.toString());
			return jp.toString();

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			loadingPb.setVisibility(View.GONE);

			String res = UrlPostConnect.parseResponse(getActivity(),
					result);

			if (res != null) {

				Log.e("delete product res", result);

				JSONObject obj;

				try {

					obj = new JSONObject(result);
					if (obj.getString("status").equals("true")) {
						Toast.makeText(getActivity(), obj.getString("message"),
								Toast.LENGTH_SHORT).show();
						pagination = "";
						listProducts.clear();
						loadProducts();

					} else {
						Toast.makeText(getActivity(), obj.getString("message"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.e("delete exception", "" + e.toString());
				}

			}

		}

	}

	/**
	 * Fetches page count1 of the order list and appends it. count is the page number this task was
	 * started for, and it is used to roll count1 back when the page fails.
	 */
	public class LoadMoreProducts extends AsyncTask<String, String, String> {

		public int count, scrollCount;

		public LoadMoreProducts(int scrollcount, int count) {

			this.scrollCount = scrollcount;
			this.count = count;
		}

		@Override
		protected String doInBackground(String... params) {

			Uri.Builder builder = new Uri.Builder();
			// The page parameter reads count1 when the task runs, which is the value the scroll
			// listener has just set.
			builder.appendQueryParameter("page", count1 + "").appendQueryParameter(
					"user_id", mAppSharedPreferences.getUserID());

			String url = Common.BASEURL
                        +  Common.NEW_BY_PRODUCT_BY_DIST_URL
					+ mAppSharedPreferences.getRetailerID();
			String jp = UrlPostConnect.sendPost(getActivity(), url, builder).toString();

			return jp;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			String res = UrlPostConnect.parseResponse(getActivity(),
					result);
			// pagesLoading drops before any check, so even a failed reply lets the next scroll
			// request a page.
			pagesLoading--;
			progressLoadMore.setVisibility(View.GONE);
			boolean loaded = false;
			if (res != null) {

				progressLoadMore.setVisibility(View.GONE);

				pullToRefresh.setRefreshing(false);

				JSONObject obj;
				listMoreProducts = new ArrayList<ProductsBean>();
				try {

					obj = new JSONObject(result);
					ja = obj.getJSONArray("new_orders");

					// An empty new_orders array marks pagination "completed" whatever the status,
					// so scrolling stops asking for pages until a reload.
					if (ja.length() == 0) {

						pagination = "completed";
					}
					if (obj.getString("status").equals("true")) {

						for (int i = 0; i < ja.length(); i++) {

							JSONObject jobj = ja.getJSONObject(i);
							getJsonResults(jobj);

						}

						// The page is appended to listProducts, the list the current adapter
						// holds, and the adapter is told to redraw.
						listProducts.addAll(listMoreProducts);
						productAdapter.notifyDataSetChanged();
						loaded = true;
					}

				}

				catch (Exception e) {

					Log.e("at Json format", "Exception - " + e.getMessage());
				}
			} else {

				Toast.makeText(getContext(), "Error data parsing",
						Toast.LENGTH_SHORT).show();
			}
			// A page that did not load is requested again on the next scroll to the end.
			if (!loaded && count1 == count) {
				// For example, count1 went to 3 for this task and the reply failed, so count1
				// returns to 2. If count1 has already moved past count, it is left alone.
				count1 -= 1;
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressLoadMore.setVisibility(View.VISIBLE);
			pagesLoading++;

		}

	}

	/**
	 * Parses a first-page reply. It stores connected_dist_limit and priority_distributors and
	 * rebuilds the ticked distributor IDs through loadDistributors before adding each new_orders
	 * item. A missing key stops parsing at that point, but the adapter and listeners below are
	 * still set up.
	 */
	public void readJsonData(String result,  String noData) {

		JSONObject obj;
		try {
			obj = new JSONObject(result);
			ja = obj.getJSONArray("new_orders");

			connectDistLimit = obj.getString("connected_dist_limit");
			priorityDistributorsArray = obj
					.getJSONArray("priority_distributors");
			loadDistributors(obj.getJSONArray("priority_distributors"));

            // An empty first page sets pagination to "completed" only when noData is the empty
            // string.
            if (ja.length() == 0 ){
                if (noData.equals(""))
				pagination = "completed";
            } else {
				Log.e("ProductsBean ", result);
				for (int i = 0; i < ja.length(); i++) {

					JSONObject jobj = ja.getJSONObject(i);
					getJsonResults(jobj);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs after the try block whatever happened in it, so the list shows listProducts as
		// it stands.
		productAdapter = new ProductsBaseAdapter(getActivity(), listProducts);
		listview.setAdapter(productAdapter);
		productAdapter.notifyDataSetChanged();

		// Pull-to-refresh puts a new empty listProducts in place before reloading. The current
		// adapter keeps showing the previous rows until readJsonData builds the next adapter.
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			public void onRefresh() {

				pagination = "";

				listProducts = new ArrayList<ProductsBean>();
				loadProducts();

			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The end counts as reached once the last row is visible. With 20 rows the
				// threshold is 19, so when scrolling stops with row 19 shown, page count1 + 1 is
				// requested. This happens only if pagination is not "completed" and no page task
				// is running.
				int threshold = listview.getCount() - 1;

				if (scrollState == SCROLL_STATE_IDLE) {

					if (listview.getLastVisiblePosition() >= threshold) {

						if (!pagination.equals("completed") && pagesLoading == 0) {

							count1 += 1;

							Log.e("count1 -- ", "" + count1);

							new LoadMoreProducts(scrolcount, count1).execute();

						} else {

							Log.e("pagination", "completed");
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

				if (firstVisibleItem > 0) {
					tvAddToCart.setVisibility(View.VISIBLE);
				} else {
					tvAddToCart.setVisibility(View.GONE);
				}

				if (firstVisibleItem < 3) {
					tvAddToCart.setVisibility(View.VISIBLE);
				}

			}
		});


	}

	public void openKeyBoard() {

		KeyBoard.showKeyboard(getActivity(), searchEt);
	}

	/**
	 * Shows a full-screen info popup whose close view dismisses it. It is opened from the info
	 * icon of the distributor popup.
	 */
	public void infoPopup() {
		infoDialog = new Dialog(getActivity());
		infoDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		infoDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.info_by_product_dist, null);

		TextView tvID = (TextView) view.findViewById(R.id.title);

		TextView tvSave = (TextView) view.findViewById(R.id.closePopup);
		tvSave.setVisibility(View.VISIBLE);
		tvSave.setOnClickListener(new View.OnClickListener() {


			public void onClick(View view) {
				switch (view.getId()) {

					case R.id.closePopup:
						infoDialog.dismiss();
						break;
				}
			}
		});
		infoDialog.setContentView(view);
		infoDialog.show();
	}

	/**
	 * Builds the priority-distributor popup from priorityDistributorsArray. Each item becomes a
	 * DistributorBean whose ID is its index, which the adapter uses to index checkBoxState. Items
	 * with is_checked "1" are counted for the adapter. A null array or a missing key throws, is
	 * swallowed, and leaves the list without an adapter.
	 */
	public void showPopupDialog() {
		dialog = new Dialog(getActivity());
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

		View view = layoutInflater.inflate(R.layout.drop_down_list1,null);
		TextView noDistributors = (TextView) view
				.findViewById(R.id.noDistributors);

		TextView tvCancel = (TextView) view.findViewById(R.id.done);
		TextView tvDone = (TextView) view.findViewById(R.id.cancel);
		LinearLayout addDistributorLyt = (LinearLayout) view
				.findViewById(R.id.addDistributorLyt);

		ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
		ImageView imInfo=(ImageView) view.findViewById(R.id.imInfo);
		RecyclerView filterList = (RecyclerView) view
				.findViewById(R.id.filterList);

		filterList.setHasFixedSize(true);

		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		filterList.setLayoutManager(llm);


		try {

			JSONArray array = priorityDistributorsArray;
			Log.e("Distributors array ", array.toString());

			if (array.length() == 0) {
				noDistributors.setVisibility(View.VISIBLE);
			} else {

				noDistributors.setVisibility(View.GONE);

				connectedDistList = new ArrayList<DistributorBean>();
				int checkedCount = 0;

				for (int i = 0; i < array.length(); i++) {

					JSONObject obj = array.getJSONObject(i);

					DistributorBean db = new DistributorBean();
					db.setDistributorName(obj.getString("distributor_name"));
					db.setDistributorCity(obj.getString("dist_city"));
					db.setDistributorLocation(obj.getString("dist_location"));
					db.setDistributorID(obj.getString("distributor_id"));
					db.setDistributorChecked(obj.getString("is_checked"));
					db.setDistributorRadioChecked(obj
							.getString("is_radio_checked"));
					db.setID(i);

					if (obj.getString("is_checked").equals("1")) {
						checkedCount ++;
					}

					connectedDistList.add(db);

				}

				distributorConnectedListAdapter = new DistributorConnectedListAdapter(
						getActivity(),connectedDistList, loadingPb,
                        checkedCount);

				filterList.setAdapter(distributorConnectedListAdapter);

				distributorConnectedListAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {

		}

		// The behaviour follows the view IDs in this switch: the done view sends the selection,
		// the cancel view closes the popup, and the info icon opens infoPopup.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {

					case R.id.imInfo:
						infoPopup();
						break;
						case R.id.done:

						// Done posts the current distributorArray. The popup closes only when the
						// server accepts the choice.
						new CheckDistributors(dialog).execute();

						break;
					case R.id.cancel:
						dialog.dismiss();
						break;
					// Opens MainActivity with tab "distributor" and pos "1", leaving the popup
					// open.
					case R.id.addDistributorLyt:

						Intent i = new Intent(getActivity(),
								MainActivity.class);
						i.putExtra("tab", "distributor");
						i.putExtra("pos", "1");
						startActivity(i);

						break;
					default:
						break;
				}
			}
		};


		tvDone.setOnClickListener(click);
		tvCancel.setOnClickListener(click);
		addDistributorLyt.setOnClickListener(click);
		imInfo.setOnClickListener(click);


		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Saves the priority-distributor choice. dist_ids is the list's toString form, so IDs "12" and
	 * "15" are sent as "[12, 15]". On status "true" the popup closes, the order list reloads and
	 * the keyboard reopens.
	 */
	public class CheckDistributors extends AsyncTask<String, String, String> {

		public Dialog dialog;

		public CheckDistributors(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		protected String doInBackground(String... params) {

			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("user_id",
							mAppSharedPreferences.getUserID())
					.appendQueryParameter("retailer_id",
							mAppSharedPreferences.getRetailerID())
					.appendQueryParameter("dist_ids", distributorArray.toString());

			String url = Common.BASEURL
                    + Common.New_OrderByProdyct_Dist_check_URL;

			String jp = UrlPostConnect.sendPost(getActivity(), url, builder).toString();

			return jp;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			String res = UrlPostConnect.parseResponse(getActivity(),
					result);

			JSONObject obj;

			if (res != null) {
				try {
					obj = new JSONObject(result);
					if (obj.getString("status").equals("true")) {

						dialog.dismiss();
						pagination = "";
						listProducts.clear();
						loadProducts();

						openKeyBoard();

					} else {

						ToastMessage.showCustomToast1(getActivity(),
								obj.getString("message"));

					}
				} catch (Exception e) {

					Log.e("at Json format", "Exception - " + e.toString());
				}
			} else {

				Toast.makeText(getContext(), "Error data parsing",
						Toast.LENGTH_SHORT).show();
			}

			productAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds distributorArray from the server array, keeping the IDs whose is_checked is "1".
	 * The distributorsSelected badge shows when at least one is kept. An empty array leaves
	 * distributorArray empty and the icon and badge unchanged.
	 */
	public void loadDistributors(JSONArray array) {

		try {
			Log.e("Distributors array ", array.toString());

			distributorArray = new ArrayList<String>();

			if (array.length() != 0) {

				for (int i = 0; i < array.length(); i++) {

					JSONObject obj = array.getJSONObject(i);

					if (obj.getString("is_checked").equals("1")) {

						distributorArray.add(obj.getString("distributor_id"));
					}

				}
				Log.e("array -- >> ", "" + distributorArray);
				if (distributorArray.size() > 0) {

				imDistributors.setImageResource(R.drawable.distributors_filter);
					distributorsSelected.setVisibility(View.VISIBLE);
				} else {
					imDistributors.setImageResource(R.drawable.distributors_filter);
					distributorsSelected.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {

			Log.e("distributors load", "exception " + e.toString());
		}
	}

	/**
	 * Resets the search area. Emptying the text fires the search watcher, and the result list,
	 * hints and no-products message are hidden.
	 */
	public void closeProductsSearch() {

		searchEt.setText("");
		searchIcon.setVisibility(View.VISIBLE);
		searchCloseIcon.setVisibility(View.GONE);
		productList.setVisibility(View.GONE);
		hintsLyt.setVisibility(View.GONE);
		noProducts.setVisibility(View.GONE);
	}

	/**
	 * RecyclerView adapter for the priority-distributor popup. It keeps tick state in the
	 * fragment's checkBoxState and the chosen IDs in the fragment's distributorArray, which
	 * CheckDistributors later posts.
	 */
	@SuppressLint("InlinedApi")
	public class DistributorConnectedListAdapter
            extends
            RecyclerView.Adapter<DistributorConnectedListAdapter.MyViewHolder> {

		public List<DistributorBean> listDistributors = null;
		public List<Boolean> checkboxState;
		public LayoutInflater inflater;
		public Context fragmentActivity;
		public ProgressBar loadingPb;
		public DistributorBean db;
		public int distCheckedItem;

		public DistributorConnectedListAdapter(
				Context fragmentActivity,

				ArrayList<DistributorBean> arrayList, ProgressBar loadingPb, int distCheckedItem) {

			this.fragmentActivity = fragmentActivity;
			this.listDistributors = arrayList;
			this.inflater = LayoutInflater.from(fragmentActivity);
			checkboxState = new ArrayList<Boolean>(Collections.nCopies(
                    distributorArray.size(), Boolean.valueOf(true)));
			// Assigns the fragment's checkBoxState, not a field of this adapter, sized to the
			// number of rows. Each new popup therefore starts with every row unticked until it is
			// bound.
			checkBoxState = new boolean[arrayList.size()];
			this.loadingPb = loadingPb;
			this.distCheckedItem = distCheckedItem;

		}

		public class MyViewHolder extends RecyclerView.ViewHolder {

			public TextView tvName;
			public TextView tvCity,tvDisconnect;
			public CheckBox checkBox;
			public RelativeLayout checkLyt;

			public View viewLine;

			public MyViewHolder(View v) {

				super(v);
				tvName = (TextView) v.findViewById(R.id.name);
				tvCity = (TextView) v.findViewById(R.id.city);
				checkLyt = (RelativeLayout) v.findViewById(R.id.checkLyt);
				checkBox = (CheckBox) v.findViewById(R.id.checkBox);
				tvDisconnect=(TextView)v.findViewById(R.id.tvDisconnect);
				viewLine = v.findViewById(R.id.viewLine);
			}

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.distributor_filter_adapter, parent, false);

			MyViewHolder vh = new MyViewHolder(v);
			return vh;

		}

		@Override
		public int getItemCount() {

			return listDistributors.size();
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder,
                                     final int position) {

			// db is an adapter field reassigned on each bind and each click, so the click
			// listeners read the row again by position before using it.
			db = listDistributors.get(position);

			String productName2 = "<font color=#373737>"
                        + db.getDistributorName();
			db.getDistributorLocation();

			// The row at index distCheckedItem minus 1 gets a blue divider and the others gray.
			// With 3 server-ticked distributors, the row at index 2 is blue.
			if(position==distCheckedItem-1){

				holder.viewLine.setBackgroundColor(getResources().getColor(R.color.blue));
			}
				else{
				holder.viewLine.setBackgroundColor(getResources().getColor(R.color.light_gray));
			}
			if (Build.VERSION.SDK_INT >= 24) {

				holder.checkBox.setText(Html.fromHtml(productName2,
						Html.FROM_HTML_MODE_LEGACY));

			} else {

				holder.checkBox.setText(Html.fromHtml(productName2));
			}

			Log.e("checked ids", db.getDistributorChecked());

			// A row the server marked with is_checked "1" is set ticked on every bind. Other rows
			// show their stored state.
			if (db.getDistributorChecked().equals("1")) {

				checkBoxState[db.getID()] = true;
				holder.checkBox.setChecked(true);

			}

			holder.checkBox.setChecked(checkBoxState[db.getID()]);


			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					db = listDistributors.get(position);

					Log.e("fdaf id ", "" + db.getID() + " "
                                    + db.getDistributorID());

					// Ticking is allowed while fewer IDs are chosen than connectDistLimit. With a
					// limit of "3" and two chosen, a third can be ticked, but a fourth is unticked
					// again with a toast naming the limit. An ID already in the list is not added
					// twice.
					if (((CheckBox) v).isChecked()) {

						if (distributorArray.size() < Integer
								.valueOf(connectDistLimit)) {

							Log.e("Position id ", "" + db.getID());
							checkBoxState[db.getID()] = true;

							Log.e("NAME", db.getDistributorID());

							if (!distributorArray
									.contains(db.getDistributorID())) {

								distributorArray.add(db.getDistributorID());
							} else {

								Log.e("added already", "added");
							}

							System.out.println("added" + distributorArray);

							Log.e("Checked ", "already checked");
						} else {

							holder.checkBox.setChecked(false);
							checkBoxState[db.getID()] = false;
							ToastMessage.showCustomToast1(
									getActivity(),
                                    "" + "You can only select a"
											+ " maximum of "
											+ connectDistLimit
											+ " priority distributors");
						}
					} else {

						// Unticking clears the row's state and removes its ID if the ID is
						// present.
						Log.e("Position id ", "" + db.getID());
						checkBoxState[db.getID()] = false;

						Log.e("NAME remove", db.getDistributorID());

						if (distributorArray
								.contains(db.getDistributorID())) {

							distributorArray.remove(db.getDistributorID());
						} else {

							Log.e("already", "removed");
						}

						System.out.println("removed" + distributorArray);

					}

				}
			});

			// Disconnect is offered only when online. The row position is kept in
			// distributorSelectedPos so that getData can remove that row once the server agrees.
			holder.tvDisconnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (NetworkStatus.getInstance(
							getActivity()).isOnline()) {
						db = listDistributors.get(position);
distributorSelectedPos=position;
						disconnectDistributorPopup(db);

					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.internetError),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}


	}

	/**
	 * Asks the user to confirm a disconnect. Yes sets apiFlag to 1 and posts status "2" with the
	 * distributor, retailer and user IDs through AsyncTaskService; getData handles the reply. No
	 * closes the popup.
	 */
	public void disconnectDistributorPopup(final DistributorBean db) {

		distDisconnectDialog = new Dialog(getActivity());
		distDisconnectDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		distDisconnectDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		distDisconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.popup_delete, null);
		distDisconnectDialog.setCancelable(false);
		TextView subTitle = (TextView) layout.findViewById(R.id.subTitle);
		subTitle.setText("Do you want to disconnect " + db.getDistributorName() + "?");
		TextView no = (TextView) layout.findViewById(R.id.no);
		TextView yes = (TextView) layout.findViewById(R.id.yes);

		ProgressBar loadingPb = (ProgressBar) layout.findViewById(R.id.loadingPb);

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.no:
						distDisconnectDialog.dismiss();
						break;
					case R.id.yes:
						apiFlag = 1;
						String url =  Common.BASEURL + Common.distributorDisconnectURL;
						Uri.Builder builder = new Uri.Builder().appendQueryParameter("status", "2")
								.appendQueryParameter("distributor_id", db.getDistributorID())
								.appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
								.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
						Log.e("url ", url);

						new AsyncTaskService(NewOrderByProduct.this, getActivity(), url, builder,"", loadingPb).execute();

						break;
				}
			}
		};
		yes.setOnClickListener(click);
		no.setOnClickListener(click);
		distDisconnectDialog.setContentView(layout);
		distDisconnectDialog.show();
	}

	/*************************** Takes New Order ByProduct Distributor Connected List *************************************************/
	public void getConnectedDistributorsList() {
		// Requests page 1 of the by-product list to read its priority_distributors. apiFlag 2
		// makes getData refresh the distributor state and open the popup from that reply. Offline,
		// a toast shows instead.
		if (NetworkStatus.getInstance(
				getActivity()).isOnline()) {
			apiFlag = 2;
		String url = Common.BASEURL + Common.NEW_ORDERBYPRODUCT_URL;
		url = url + mAppSharedPreferences.getRetailerID();
		Uri.Builder builder = new Uri.Builder().appendQueryParameter("page", "1")
				.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
		Log.e("url ", url);


		new AsyncTaskService(NewOrderByProduct.this, getActivity(), url, builder,"", loadingPb).execute();
	} else {
		Toast.makeText(
				getActivity(),
				getResources().getString(
						R.string.internetError),
				Toast.LENGTH_SHORT).show();
	}
	}

	/**
	 * Handles the click listeners registered in initUI, by view ID.
	 */
	@Override
	public void onClick(View v) {

		Intent i;
		switch (v.getId()) {

			// Adding products opens ProductSearchByProduct when the add-product permission string
			// is held.
			case R.id.addProduct:

				if (Permissions.getPermissions(getActivity())
						.contains(getResources().getString(R.string.addProductRetailer))) {

					i = new Intent(getActivity(),
							ProductSearchByProduct.class);
					startActivity(i);
				} else {
					Toast.makeText(getActivity(),
							"Sorry you don't have permissions",
							Toast.LENGTH_SHORT).show();
				}

				break;

			// Opening the filters hides the keyboard, syncs the stock radio buttons with the
			// stored choice and shows both filter layers.
			case R.id.filterIconLyt:
				CommonUtil.hideKeyboard(getActivity(),v);
				CommonUtil.stockSelection(mAppSharedPreferences,allStock,inStock);

					tvFiltersLyt.setVisibility(View.VISIBLE);
					tvFiltersLyt1.setVisibility(View.VISIBLE);

				break;
			case R.id.filtersApply:
				tvFiltersLyt.setVisibility(View.GONE);
				break;
			// Clearing resets the stored and shown filters and turns on search across all
			// distributors. It re-runs any search of three or more characters and hides the badge.
			case R.id.filtersClear:
				tvFiltersLyt.setVisibility(View.GONE);
				CommonUtil.clearProductSearchFilers(mAppSharedPreferences,inStock,allStock,schemeAll,
                        schemeOnly);
				mAppSharedPreferences.setSearchAllDist(true);
				KeyBoard.showKeyboard(getActivity(), searchEt);
				if (searchEt.getText().toString().length() > 2) {
					callProductsSearchApi((loadingPb));
				}
				filterSelected.setVisibility(View.GONE);

				break;
			// The distributor icon fetches the connected list first. The popup opens from getData
			// once the reply arrives.
			case R.id.imByProductConnectedDists:
				KeyBoard.hideKeyBord(v, searchEt);
				getConnectedDistributorsList();
				break;
			// Shows the totals panel and hands its views, with mode 1, to a new DistributorTotals.
			case R.id.tvTotals:
			     tvTotalLyt.setVisibility(View.VISIBLE);
				KeyBoard.hideKeyBord(v, searchEt);

				new DistributorTotals(getActivity(), tvTotalLyt, totalsRecyclerView, disNoData, mAppSharedPreferences, loadingPb, 1,disTotals, tvDistCount);
				break;

			case R.id.searchCloseIcon:

				closeProductsSearch();
				break;

			case R.id.bestLyt:

				Intent intent = new Intent(getActivity(), BestSchemeBestPrice.class);
				intent.putExtra("page_flag", "1");
				startActivity(intent);

				break;

			// Moving to the cart is tried only when the order list has rows.
			case R.id.tvAddToCart:

				if (listview.getCount() > 0) {

					new AddToCart().execute();
				} else {
					Log.e("cart", "no products to move cart");
				}
				break;

			default:
				break;
		}

	}
	/**
	 * Posts page_flag "1" to move the order to the cart. On status "true", each backslash followed
	 * by n in the message becomes a real line break before DialogBoxAddToCart shows it. Other
	 * replies open DialogBoxMessage.
	 */
	public class AddToCart extends AsyncTask<String, String, String> {

		public String message;

		@Override
		protected String doInBackground(String... params) {
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("page_flag", "1")
					.appendQueryParameter("user_id",
							mAppSharedPreferences.getUserID());

			String url = Common.BASEURL + Common.ADDTOCART_URL
                    + mAppSharedPreferences.getRetailerID();
			String sa = UrlPostConnect.sendPost(getActivity(), url, builder);
			return sa;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			loadingPb.setVisibility(View.GONE);

			String res = UrlPostConnect
					.parseResponse(getActivity(), result);

			if (res != null) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("status").equals("true")) {

						DialogBoxAddToCart dialogBox = new DialogBoxAddToCart();
						message = obj.getString("message").replace("\\n",
								System.getProperty("line.separator"));
						dialogBox.showPopUp(getActivity(),
								message);

					} else {

						new DialogBoxMessage().showPopUp(getActivity(),
								obj.getString("message"));

					}

				} catch (Exception e) {

					Log.e("exception", e+"");
				}

			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loadingPb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the add-to-cart result. Cancel stays on this screen and reloads the order list from
	 * page 1. View cart, with the mycartView permission, replaces content_frame with MyCart.
	 */
	public class DialogBoxAddToCart
	{

		public Activity activity;

		public void showPopUp(Context context, String message) {

			// context must be an Activity, or this cast throws ClassCastException. The activity is
			// later used for the permission check.
			activity = (Activity) context;

			dialog = new Dialog(context);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(
					R.layout.remove_popup, null);
			dialog.setCancelable(false);
			TextView removeTitle = (TextView) layout
                    .findViewById(R.id.removeTitle);
			removeTitle.setText(message);
			TextView cancel = (TextView) layout
					.findViewById(R.id.cancel);
			TextView ok = (TextView) layout.findViewById(R.id.ok);
			ok.setText("View cart");

			new CartCount(getActivity(), mAppSharedPreferences);

			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.cancel:

						listProducts.clear();

						pagination = "";

						loadProducts();

						dialog.dismiss();

						break;
					case R.id.ok:

						if (Permissions
								.getPermissions(
										activity)
								.contains(
										getResources()
                                                .getString(R.string.mycartView))) {
							FragmentTransaction ft = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							MyCart newOrder = new MyCart();
							ft.replace(R.id.content_frame, newOrder);

							ft.commit();

							dialog.dismiss();

						} else {

							Toast.makeText(
											activity,
											"Sorry you don't have permissions"
                                                    + " to view cart",
											Toast.LENGTH_SHORT)
									.show();
						}

						break;
					default:
						break;
					}
				}
			};

			ok.setOnClickListener(click);
			cancel.setOnClickListener(click);

			dialog.setContentView(layout);
			dialog.show();

		}
	}

	/**
	 * Shows a failure message. Its OK button starts MainActivity with tab "0" and finishes the
	 * current activity, and the back key cannot close it.
	 */
	public class DialogBoxMessage {

		public void showPopUp(Context context, String message) {

			dialog = new Dialog(context);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(
					R.layout.popup_message, null);
			dialog.setCancelable(false);
			TextView removeTitle = (TextView) layout
                    .findViewById(R.id.removeTitle);
			removeTitle.setText(message);
			TextView ok = (TextView) layout.findViewById(R.id.ok);

			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {

					case R.id.ok:

						Intent i = new Intent(getActivity(),
								MainActivity.class);
						i.putExtra("tab", "0");
						getActivity().startActivity(i);
						getActivity().finish();
						dialog.dismiss();

						break;
					default:
						break;
					}
				}
			};

			ok.setOnClickListener(click);

			dialog.setContentView(layout);
			dialog.show();

		}
	}
	/**
	 * Handles AsyncTaskService replies. Only JSON objects are read: apiFlag 1 means a disconnect
	 * reply and 2 the connected-distributor list. Any exception is logged and ignored.
	 */
	@Override
	public void getData(String result) {
		Log.e("response - ", "" + result);
		if (result != null) {

			try {
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONObject) {
					JSONObject object = new JSONObject(result);

					if (apiFlag == 1) {
						// The disconnect popup closes whatever the outcome.
						if (distDisconnectDialog != null)
							distDisconnectDialog.dismiss();

						if (object.getString("status").equals("true")) {
							// The ID is read from connectedDistList before the row is removed from
							// that list, so distributorArray has to be updated first.
							distributorArray.remove(connectedDistList.get(distributorSelectedPos).getDistributorID());
							connectedDistList.remove(distributorSelectedPos);
							distributorConnectedListAdapter.notifyDataSetChanged();
						} else {
							if (object.has("user_status")) {
								Log.e("user status", "" + object.getString("user_status"));

							} else if(object.has("errors")) {
								// Each error string is logged. The toast shows the last one, since
								// errors is overwritten on each pass.
								JSONArray array = object.getJSONArray("errors");
								String errors = "";
								for (int i = 0; i < array.length(); i++) {

									errors = (String) array.get(i);
									Log.e("errors", errors);
								}
								Toast.makeText(getActivity(), errors + "\n", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();

							}
						}
					} else if (apiFlag == 2) {
						// A "true" reply refreshes the stored distributor array and the ticked
						// IDs, then opens the popup. Other replies show nothing.
						if (object.getString("status").equals("true")) {
							priorityDistributorsArray = object
									.getJSONArray("priority_distributors");
							loadDistributors( object
									.getJSONArray("priority_distributors"));
							showPopupDialog();

						}
					}
				}


			} catch (Exception e) {
				Log.e("", "exception " + e.toString());
			}

		}

	}

}
