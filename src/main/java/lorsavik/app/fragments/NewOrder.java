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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements
		View.OnTouchListener,View.OnClickListener,AsyncTaskService.NetworkGetter {

	public static boolean activity;
	public static TextView filterSelected;
	public static ListView listview;
	public static LinearLayout lyt1;
	public static ProductsBaseAdapter productAdapter;
	public static int reorderRefresh = 1;
	public static EditText searchEt;
	public static String stockValue = "";
	public static TextView tvAddToCart;
	public TextView addProduct;
	public int addProductsCount;
	public ArrayAdapter<String> adp;
	public RadioButton allStock;
	public int apiFlag;
	public ArrayList<DistributorBean> arrayList;
	public RelativeLayout bestLyt;
	public ArrayList<String> byDistributorDistArray;
	public ByDistributorDistListAdapter byDistributorDistListAdapter;
	public ArrayList<String> byProductDistArray;
	public ByProductConnectedDistListAdapter byProductDistConnectedListAdapter;

	/**
	 * Change Distributor Popup
	 */
	public RadioButton changeDistAllStock;
	public Dialog changeDistDialog;
	public RadioButton changeDistInStock;
	public ListView changeDistList;
	public TextView changeDistNoData;
	public ArrayList<SearchProductsBean> changeDistProductNames;
	public CheckBox changeDistSchemeOnly;
	public CheckBox changeDistSearchWithExactWordCheckBox;
	public String changeDistributorFrom;
	public String changeDistributorTo;
	public EditText changeProductSearch;
	public TextView changeselectedDistributor;

	public boolean[] checkBoxState;
	public Dialog connectedDistDialog;
	public ArrayList<DistributorBean> connectedDistList;
	public int count1;
	public float dX;
	public float dY;
	public Dialog dialog;
	public Dialog dialog1;
	public TextView disNoData;
	public TextView disTotals;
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
	public JSONArray ja;
	public JSONArray json;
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
	public int pageCount;
	public JSONArray priorityDistributorsArray;
	public AutoCompleteTextView productAutoComplete;
	public ListView productList;
	public ProgressBar progressLoadMore;
	public ProgressBar progressProductSearch;
	public SwipeRefreshLayout pullToRefresh;
	public String response;
	public LinearLayout saveDraftOrderLyt;
	public CheckBox schemeOnly;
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
	public int adapterRefresh = 0;
	public String pagination = "";
	public String productUrl = "";
	public String pageFlag = "1";
	public String distName = "";
	public String distID = "-1";
	public String selectedDistID = "-1";
	public int distributorSelectedPos = -1;
	public String TAG = NewOrder.class.getSimpleName();
	public String connectDistLimit = "0";
	public int newOrderFlag = 1;
	public String selectedDistItems = "";
	public int deletedItemPos = -1;
	public int distributorPageFlag = 0;
	public int searchWithExactWorValue = 0;
	public int schemeOnlyValue = 0;
	public int allStockValue = 0;
	public String oldProductID = "";
	public int changeDistSearchWithExactWorValue = 0;
	public int changeDistSchemeOnlyValue = 0;
	public int changeDistAllStockValue = 0;
	public String changeDistributorID = "";
	public String distributorResponse = "";
	public String changePreviousDistributor = "";

	// Drag-to-reorder of the connected distributor list
	public ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
					ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// The backing list is swapped before the adapter is notified, so list order and
			// on-screen order agree. Each onMove call moves the item one slot, and a long drag is
			// a chain of such swaps.
			Collections.swap(connectedDistList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
			byProductDistConnectedListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(),
					target.getAdapterPosition());
			return true;
		}

		// Never reached, because getMovementFlags enables no swipe direction.
		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}
	};
	private List<ProductsBean> listProducts = new ArrayList<>();

	/**
	 * Full-screen dialog for finding the same product under another distributor. Back, the back
	 * arrow and cancel all clear oldProductID, changeDistributorID and changePreviousDistributor,
	 * so the next popup starts with no distributor chosen.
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

		// Must run before setContentView below, or Android throws because content has already been
		// added.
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
		// This local shadows the static field of the same name and refers to the same view as
		// changeDistFilterSelected. The static NewOrder.filterSelected is not touched here.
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

		changeselectedDistributor.setText("ALL");

		distName.setVisibility(View.VISIBLE);
		ll_distName.setVisibility(View.VISIBLE);
		distName.setText(redorderList.getDistributor());
		// A pack size stored as the literal text "null" is treated as absent.
		hint.setText("For "+ redorderList.getProductName()+" " + ((redorderList.getPackSize().equals("null")) ? "" : " " + redorderList.getPackSize()));
		// Prefills the search with the first word of the product name. For example, " Paracetamol
		// 500mg Tab" becomes "Paracetamol". Trimming first stops a leading space from producing an
		// empty first word.
		changeProductSearch.setText(redorderList.getProductName().trim().split(" ", 2)[0]);
		mAppSharedPreferences.setSearchAllScheme(true);

		// The stock radio buttons and changeDistAllStockValue (1 = all stock, 0 = in stock) start
		// from the stored preference.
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

		// The first search runs before the watcher is attached, so the prefilled text from setText
		// above does not trigger a second search.
		changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
		changeProductSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

				// Here s is the text before the edit, not the new text.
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

				// Searches need at least 3 characters. With 1 or 2 characters, or none, the old
				// results are cleared instead.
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
						// Setting empty text also fires afterTextChanged with length 0, which
						// clears the list adapter.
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
						changeDistSearchWithExactWorValue = 0;
						changeDistSchemeOnlyValue = 0;
						changeDistAllStockValue = 0;
						checkFilersSelection1();

						// Re-search only when the text meets the same 3-character minimum the
						// watcher uses.
						if (changeProductSearch.getText().toString().length() > 2) {
							changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
						}
						break;
					case R.id.filtersApply:
						tvFiltersLyt.setVisibility(View.GONE);
						// The stock choice is saved before searching, because
						// changeProductsSearchApi reads no_stock_flag from preferences rather than
						// from the radio button.
						if (changeDistAllStock.isChecked()) {
							mAppSharedPreferences.setAllStock(true);
						} else {
							mAppSharedPreferences.setAllStock(false);
						}

						if (changeProductSearch.getText().toString().length() > 2) {
							changeProductsSearchApi(progressProductSearch1, changeProductSearch, changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox);
						}
						if (changeDistSearchWithExactWordCheckBox.isChecked() || changeDistSchemeOnly.isChecked() || changeDistAllStock.isChecked())
							changeDistFilterSelected.setVisibility(View.VISIBLE);
						else {
							changeDistFilterSelected.setVisibility(View.GONE);
						}

						// These 1/0 values record the applied filter state separately from the
						// checkbox widgets.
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
						tvFiltersLyt.setVisibility(View.VISIBLE);
						tvFiltersLyt1.setVisibility(View.VISIBLE);
						CommonUtil.hideKeyboard(getActivity(),v);
						checkFilersSelection1();

						break;
					case R.id.backIm:
					case R.id.cancel:
						KeyBoard.hideKeyBord(v, changeProductSearch);
						// Resetting the distributor ID means the next popup's search covers all
						// distributors again.
						oldProductID="";
						changeDistributorID="";
						changePreviousDistributor="";
						changeDistDialog.dismiss();
						changeDistDialog = null;
						break;
					case R.id.distributor:
						// Disabled so repeated taps don't start another load while the distributor
						// list is being fetched.
						changeselectedDistributor.setClickable(false);
						changeselectedDistributor.setEnabled(false);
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

		changeDistDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back is handled only on ACTION_UP. Returning true for every key consumes the
				// event, so the dialog's default cancel never runs and this listener does the
				// cleanup and dismissal itself.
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
	 * Asks the server to update the new-order schemes for the current retailer. apiFlag is set
	 * just before the request, so any later request overwrites it before this response may arrive.
	 */
	private void updateSchemes() {
		if (NetworkStatus.getInstance(getActivity()).isOnline()) {

			apiFlag = 7;
			String uri = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.updateNewOrderSchemes;
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
			Log.e("url ",uri);
			// The progress bar argument is null, so no spinner is shown for this call.
			new AsyncTaskService(this, getActivity(), uri, builder, "Schemes", null).execute();
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the product search URL for the current retailer, then runs Paserdata with the main
	 * search box text. A BASEURL without a protocol raises MalformedURLException, which is only
	 * printed.
	 */
	public void callProductsSearchApi(ProgressBar progress){
		try {
			productUrl = newOrderFlag == 1 ? (Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID()) :
					(Common.BASEURL + Common.PRODUCT_SEARCHS_URL + mAppSharedPreferences.getRetailerID());

			StringBuilder urlString = new StringBuilder(productUrl);

			url = new URL(urlString.toString());
			System.out.println(url.toString());

			if (NetworkStatus.getInstance(getActivity()).isOnline()) {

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
	 * Searches products for the change-distributor popup. An empty changeDistributorID searches
	 * across all distributors. Otherwise the search is limited to that one distributor through
	 * distributor_ids[].
	 */
	public void changeProductsSearchApi(ProgressBar progress,EditText editText, CheckBox enableSchemes, CheckBox enableExactWord) {

		if (NetworkStatus.getInstance(getActivity()).isOnline()) {
			String noStockFlag ="";
			// Set only when online. When offline, apiFlag keeps whatever value the previous
			// request set.
			apiFlag = 4;

			// Comes from the saved all-stock preference, so the radio selection affects the search
			// only after Apply has stored it.
			if(mAppSharedPreferences.getAllStock())
				noStockFlag = "1";
			else
				noStockFlag = "0";

			String uri =  "";
			Uri.Builder builder = null;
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
				// The given progress bar is passed to AsyncTaskService. Any exception raised while
				// starting the task is printed and the search is dropped.
				new AsyncTaskService(this, getActivity(), uri, builder, "", progress).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Restores the main-screen filter widgets from the stored int values, where any nonzero value
	 * means checked. Both stock radios are set explicitly so exactly one ends up checked.
	 */
	public void checkFilersSelection(){
		searchWithExactWordCheckBox.setChecked(searchWithExactWorValue !=0);
		schemeOnly.setChecked(schemeOnlyValue !=0);
		if(allStockValue==0){
			allStock.setChecked(false);
			inStock.setChecked(true);
		}else{
			allStock.setChecked(true);
			inStock.setChecked(false);
		}
	}

}
