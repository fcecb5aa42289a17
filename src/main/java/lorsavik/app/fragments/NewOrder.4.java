package lorsavik.app.fragments;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.ProductSearchByProduct;
import lorsavik.app.activity.retrofit.NewOrderPriorityDistributors;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Permissions;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DistributorTotals;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

@TargetApi(11)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter,
		View.OnTouchListener {

	public static int reorderRefresh  = 1;
	public int count1,addProductsCount, moreClickFlag,scrolcount = 0;

	public static ProductsBaseAdapter productAdapter;

	public SwipeRefreshLayout pullToRefresh;

	public static TextView tvAddToCart;
	
	public String pagination = "";
	
	public static ListView listview;

	private List<ProductsBean> listProducts = new ArrayList<ProductsBean>();

	public static EditText searchEt;

	public String TAG = NewOrder.class.getSimpleName();

	public RelativeLayout tvFiltersLyt;

	public RelativeLayout tvFiltersLyt1;
	public RelativeLayout moreFilterLyt;

	public TextView tabByProducts, tabByDistributor;

	public FrameLayout distSelectFrameLyt;

	public LinearLayout searchWithWordLyt;

	public LinearLayout distributorFilterLyt;

	public FrameLayout distFrameLyt;

	public static TextView filterSelected;

	public TextView tvBottomItems, tvBottomTotal,tvBenefitTotal;

	public AppSharedPreferences mAppSharedPreferences;
	public ProgressBar loadingPb,progressProductSearch;

	public LinearLayout moreItemsLinearLyt;

	public CheckBox searchWithExactWordCheckBox,schemeOnly;
	public RadioButton inStock,allStock;

	public RelativeLayout tvTotalLyt;

	public RecyclerView totalsRecyclerView;
	
	public TextView disTotals,disNoData;
	public TextView tvDistCount;

	public float dX,dY;

	public ArrayList<DistributorBean> arrayList;
	public ByDistributorDistListAdapter byDistributorDistListAdapter;
	public Dialog connectedDistDialog;
	public JSONArray ja;
	public JSONArray priorityDistributorsArray;
	public String response;
	public String connectDistLimit = "0";
	public int newOrderFlag = 1;
	public int distributorPageFlag = 0;
	public int searchWithExactWorValue = 0;
	public int schemeOnlyValue = 0;
	public int allStockValue = 0;

	/**
	 * Builds and shows the connected-distributors dialog from a response holding
	 * "priority_distributors". If parsing fails, the dialog still shows, but without an adapter.
	 */
	public void loadDistributorsData(String result) {
		connectedDistDialog = new Dialog(getActivity());
		connectedDistDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		connectedDistDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
		// setStatusBarColor exists only from API 21.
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
					// Only "0" goes here and only "1" goes in the loop below. An entry with any
					// other is_radio_checked value appears in neither.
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
						// The ID is the index in the JSON array, not the position in arrayList,
						// which changes after sorting and the inserts at index 0.
						bean.setID(i);
						arrayList.add(bean);
					}
				}
				// The sort runs before the checked distributors are added, so it only orders the
				// unchecked ones by name.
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
						// Each checked distributor is inserted at index 0, so several checked ones
						// end up in reverse of their JSON order. They are added after the sort, so
						// they stay above the name-sorted unchecked ones and are not sorted
						// themselves.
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
					case R.id.addDistributorLyt:
						distributorPageFlag = 1;
						connectedDistDialog.dismiss();
						// Setting this to null lets readJsonData open a new dialog on a later
						// response.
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
		connectedDistDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					connectedDistDialog.cancel();
					connectedDistDialog = null;
				}
				// Returning true consumes every key. Back closes the dialog only on ACTION_UP, so
				// one press closes it once instead of twice.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.tvByDistributorDistDropDown:
				KeyBoard.hideKeyBord(v, searchEt);
				if (newOrderFlag == 1) {
					getConnectedDistributorsList();
				} else {
					// The distributor tab reloads from the first page, so the list and pagination
					// are reset first.
					if (listProducts != null)
						listProducts.clear();
					pagination = "";
					new LoadProducts(1).execute();
				}
				break;
			case R.id.bestLyt:
				// Schemes update only when the list has rows.
				if (listview.getCount() > 0) {
					updateSchemes();
				} else {
					Toast.makeText(getActivity(), "Products not found", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.filterIconLyt:
				CommonUtil.hideKeyboard(getActivity(), v);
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

	
				searchWithExactWorValue = 0;
				schemeOnlyValue = 0;
				allStockValue = 0;
				checkFilersSelection();
				KeyBoard.showKeyboard(getActivity(), searchEt);

				// Searching runs only with at least 3 characters typed.
				if (searchEt.getText().toString().length() > 2) {
					callProductsSearchApi(loadingPb);
				}
				filterSelected.setVisibility(View.GONE);
				break;
			case R.id.filtersApply:
				tvFiltersLyt.setVisibility(View.GONE);
				// The all-stock preference is stored before the search call below.
				mAppSharedPreferences.setAllStock(allStock.isChecked());
				if (searchEt.getText().toString().length() > 2) {
					callProductsSearchApi(loadingPb);
				}
				if (searchWithExactWordCheckBox.isChecked() || schemeOnly.isChecked()|| allStock.isChecked()) {
					filterSelected.setVisibility(View.VISIBLE);
				} else {
					filterSelected.setVisibility(View.GONE);
				}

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
				// moreClickFlag starts at 0, so the first tap hides the extra filter items and
				// sets the flag to 1. The next tap shows them again.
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
				if(Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.addProductRetailer))){
					Intent moveIntent1 = new Intent(getActivity(), ProductSearchByProduct.class);
					startActivity(moveIntent1);
				}else{
					FragmentActivity activity = getActivity();
					Toast.makeText(activity, "Sorry you don't have permissions", Toast.LENGTH_SHORT).show();
				}
			break;
			
			case R.id.tvAddToCart:
				if (listview.getCount() > 0) {
					new AddToCart().execute();
				} else {
					Log.e("cart", "no products to move cart");
				}
			break;
		}
	
	}

	/**
	 * Parses one page of new-order products into listProducts, updates the bottom totals and the
	 * cart button, and rebinds the list. A flag of 1 also opens the distributor dialog.
	 */
	public void readJsonData(String result, String pagination, int flag) {
		if (result != null) {

			// The refresh indicator stops before parsing, so it stops even if parsing throws. When
			// result is null, nothing is updated, including the indicator.
			pullToRefresh.setRefreshing(false);

			try {

				response = result;

				// A flag of 1 opens the distributor dialog only when none is open. Every close
				// path sets connectedDistDialog to null, so the next flag-1 response can open it
				// again.
				if(flag ==1 && connectedDistDialog == null){
					loadDistributorsData(response);
				}

				Log.e("ressss ", result);

				JSONObject json = new JSONObject(result);
				ja = json.getJSONArray("new_orders");
				addProductsCount = ja.length();
				// getString and getJSONArray throw when the key is missing. That skips all product
				// parsing below, but the adapter is still rebuilt with the existing list.
				connectDistLimit = json.getString("connected_dist_limit");
				priorityDistributorsArray = json.getJSONArray("priority_distributors");
				loadDistributors(json.getJSONArray("priority_distributors"));

				// optString gives "" for a missing key, which is not "0", so the cart button stays
				// enabled in that case.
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
				// Only these three spellings count as zero. Something like "0.000" would still set
				// the text.
				if(json.optString("benefit_total").equals("0.00") || json.optString("benefit_total").equals("0.0") || json.optString("benefit_total").equals("0")){
					tvBenefitTotal.setText("");
				}else{
					tvBenefitTotal.setText(Html.fromHtml(benefitTotall));
				}
				// Whatever text was set above, the benefit view ends up hidden here.
				tvBenefitTotal.setVisibility(View.GONE);


				// An empty page when the pagination argument is "" marks the field "completed".
				// This stops the scroll listener from requesting more pages.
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
			
		
			// The adapter is rebuilt over listProducts on every non-null response.
			productAdapter = new ProductsBaseAdapter(getActivity(),listProducts);

			listview.setAdapter(productAdapter);
			productAdapter.notifyDataSetChanged();

			pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					NewOrder.this.pagination="";
					// This swaps in a new list instead of clearing the old one. The current
					// adapter keeps showing the old list until the next response builds a new
					// adapter.
					listProducts = new ArrayList<ProductsBean>();
					loadProducts();
				}
			});

			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					final int lastItem = listview.getCount()-1;
					// Loading more fires each time scrolling stops with the last row visible.
					// Every such stop raises count1, so it goes 1, 2, 3 over three loads.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listview.getLastVisiblePosition() >= (lastItem) ) {				       
					if(!NewOrder.this.pagination.equals("completed")){
						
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



	public void loadProducts(){
		if (NetworkStatus.getInstance(getActivity()).isOnline()) {
			closeProductsSearch();
			// Clearing this flag before loading keeps onResume from reloading again until
			// something sets it back.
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

		// With a null parent, the root's layout parameters from the XML are not applied.
		View rootView = inflater.inflate(R.layout.neworder, null);

		initUI(rootView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		// Analytics calls are skipped if no instance is returned.
		if (firebaseAnalytics != null) {
			firebaseAnalytics.setAnalyticsCollectionEnabled(true);
			firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
			Bundle params = new Bundle();
			params.putString("item_category", "screen");
			params.putString("item_name", TAG);
			firebaseAnalytics.logEvent("view_item", params);
		}
		// onResume reloads the product list and the totals only when DistributorTotals asked for a
		// refresh.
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
	 * Opens the distributor search over this screen, tagged with "New Order" as its source.
	 */
	public void moveToDistributorPage(){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment someFragment = new DistributorSearchAll();
		Bundle args = new Bundle();
		// The static tab index is set before the distributor fragment is created.
		MainActivity.distributorSelectedTab = 1;
		args.putString("from", "New Order");
		someFragment.setArguments(args);
		// add puts the fragment over the whole content area without removing this one. No
		// back-stack entry is recorded.
		fragmentTransaction.add(android.R.id.content,someFragment,"New Order").commit();
	}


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
		default:
			// Other actions, such as UP and CANCEL, return false so they are not consumed here.
			return false;
		}
		return true;
	}

	public void openKeyBoard() {
		KeyBoard.showKeyboard(getActivity(), searchEt);
	}

	/**
	 * Opens the quantity editor only for users holding the add-product permission.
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

}
