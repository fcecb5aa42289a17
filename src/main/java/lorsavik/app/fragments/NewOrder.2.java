package lorsavik.app.fragments;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;

/**
 * Fragment for placing new orders by distributor or by product. Every request goes through
 * AsyncTaskService, and its result comes back to getData. That reply is routed by apiFlag as it
 * stands when the reply arrives, not when the request was sent.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, View.OnTouchListener {
    /**
     * These fields are static, so all instances of this fragment share them.
     */
    public static boolean activity;
    public static EditText searchEt;
    public ImageView searchIcon;
    public TextView tvByDistributorDistDropDown, noProducts;
    public ListView productList;
    public ByDistributorDistListAdapter byDistributorDistListAdapter;
    public ArrayList<String> byDistributorDistArray;
    public ArrayList<DistributorBean> arrayList;
    public ArrayList<DistributorBean> connectedDistList;
    public ByProductConnectedDistListAdapter byProductDistConnectedListAdapter;
    public String distName = "";
    /**
     * Starts as "-1" so the numeric comparison in getData always has a number to parse before any
     * distributor is picked.
     */
    public String selectedDistID = "-1";
    public int distributorSelectedPos = -1, disconnectDistID;
    public int newOrderFlag = 1;
    public ListView changeDistList;
    public ArrayList<SearchProductsBean> changeDistProductNames;
    public String oldProductID = "",changeDistributorTo;
    public int changeDistSearchWithExactWorValue = 0, changeDistSchemeOnlyValue = 0, changeDistAllStockValue = 0;
    public String changeDistributorID = "";
    public AppSharedPreferences mAppSharedPreferences;
    public ProgressBar loadingPb;
    public Dialog infoDialog, distDisconnectDialog, changeDistDialog;
    private List<ProductsBean> listProducts = new ArrayList<>();
    /**
     * This list has no initial value, so it must be assigned before getAddedProductsJson runs with
     * count1 other than 1.
     */
    private List<ProductsBean> listMoreProducts;
    public TextView changeDistNoData;
    public EditText changeProductSearch;
    public TextView changeselectedDistributor,searchCloseIcon;
    public CheckBox changeDistSchemeOnly, changeDistSearchWithExactWordCheckBox;
    public RadioButton changeDistAllStock, changeDistInStock;
    public String distributorResponse = "";
    public String changePreviousDistributor = "",pagination = "";
    public JSONArray priorityDistributorsArray;
    /**
     * apiFlag picks the getData branch, so each request sets it just before it starts. If a second
     * request starts before the first reply comes back, the first reply is handled under the
     * second flag. When count1 is 1, parsed products go to listProducts; any other value sends
     * them to listMoreProducts.
     */
    public int apiFlag,count1 ;


    /**
     * Puts the product search back to its idle state: empty text, search icon shown, close icon,
     * results and no-results label hidden.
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
            // Any non-zero value counts as checked, not only 1.
            changeDistSearchWithExactWordCheckBox.setChecked(false);
        } else {
            changeDistSearchWithExactWordCheckBox.setChecked(true);
        }

        if (changeDistSchemeOnlyValue == 0) {
            changeDistSchemeOnly.setChecked(false);
        } else {
            changeDistSchemeOnly.setChecked(true);
        }

        // The two stock radios are always set as a pair, so exactly one is checked. 0 means "in
        // stock", anything else means "all stock".
        if (changeDistAllStockValue == 0) {
            changeDistAllStock.setChecked(false);
            changeDistInStock.setChecked(true);
        } else {
            changeDistAllStock.setChecked(true);
            changeDistInStock.setChecked(false);
        }
    }
    /**
     * Asks before disconnecting db. When id is 1 the reply goes to the apiFlag 3 branch, otherwise
     * to the apiFlag 1 branch. Both branches remove the row at distributorSelectedPos, so that
     * index must point at db.
     */
    public void disconnectDistributorPopup(final DistributorBean db, final int id) {

        distDisconnectDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = distDisconnectDialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        distDisconnectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A window feature must be requested before content is set, so this stays ahead of
        // setContentView.
        distDisconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View convertView = inflater.inflate(R.layout.popup_delete, null);
        // Back and outside taps do not close it. Only "no" closes it directly; after "yes" it
        // closes when getData handles the reply.
        distDisconnectDialog.setCancelable(false);
        ((TextView) convertView.findViewById(R.id.subTitle)).setText("Do you want to disconnect " + db.getDistributorName() + "?");

        TextView no = (TextView) convertView.findViewById(R.id.no);
        TextView yes = (TextView) convertView.findViewById(R.id.yes);
        // This local shadows the field, so the spinner shown during the request is the one inside
        // this dialog.
        final ProgressBar loadingPb = (ProgressBar) convertView.findViewById(R.id.loadingPb);

        View.OnClickListener commonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.no:
                        distDisconnectDialog.dismiss();
                        break;

                    case R.id.yes:
                        // getDistributorID must hold a number here. It is kept to decide later
                        // whether the disconnected distributor was the selected one.
                        disconnectDistID = Integer.valueOf(db.getDistributorID());

                        apiFlag = 1;
                        // Sets which branch of getData will handle the reply to this request.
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
     * Builds one ProductsBean from a product row. getString throws on a missing key, and then the
     * whole row is skipped and only the stack trace is printed. Keys read with optString may be
     * absent and give an empty string. Location joins two fields, for example "A" and "B" give "A,
     * B".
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

            // 1 adds to the first list; any other value adds to the extra list, which must already
            // exist.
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
 * Sets apiFlag 6, so the reply fills the change-distributor data. Unlike
 * getConnectedDistributorsList, it does not check for a network first.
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
     * Fetches page 1 of the priority distributors when online; the reply is handled under apiFlag
     * 2. When offline it only shows a toast.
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

    @Override
    public void getData(String result) {
        Log.e("response - ", "" + result);
        // A null result is ignored, and nothing on screen changes.
        if (result != null)
            try {
                JSONObject object = null;

                // The first token decides the shape of the reply. Object replies are routed by
                // apiFlag; array replies are handled only for apiFlag 4.
                if (new JSONTokener(result).nextValue() instanceof JSONObject) {

                    object = new JSONObject(result);
                    if (apiFlag == 1) {
                        if (distDisconnectDialog != null)
                            distDisconnectDialog.dismiss();
                        if (object.getString("status").equals("true")) {
                            // The backing list and the adapter are trimmed at the same index so
                            // the two stay in step.
                            arrayList.remove(distributorSelectedPos);
                            byDistributorDistListAdapter.removeAt(distributorSelectedPos);
                            Log.e("asdsadasdas", disconnectDistID + " - " + selectedDistID);
                            // If the removed distributor was the one selected, the selection,
                            // dropdown list and label are cleared.
                            if (disconnectDistID == Integer.valueOf(selectedDistID)) {

                                distName = "";
                                selectedDistID = "";
                                if (byDistributorDistArray != null)
                                    byDistributorDistArray.clear();
                                tvByDistributorDistDropDown.setText("");
                            }
                            // Products shown for the old selection are dropped after any
                            // successful disconnect.
                            if (listProducts != null)
                                listProducts.clear();
                        } else {
                            if (object.has("user_status")) {
                                Log.e("user status", "" + object.getString("user_status"));

                            } else {
                                if (object.has("errors")) {
                                    JSONArray errors = object.getJSONArray("errors");
                                    String error = "";
                                    // Every error is logged, but only the last one is shown in the
                                    // toast. An empty errors array shows a blank toast.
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
                            // With newOrderFlag 2 the row is taken from the by-distributor list.
                            // Otherwise it is taken from the connected list shown by product.
                            if (newOrderFlag == 2) {
                                arrayList.remove(distributorSelectedPos);
                                byDistributorDistListAdapter.removeAt(distributorSelectedPos);
                                if (disconnectDistID == Integer.valueOf(selectedDistID)) {

                                    distName = "";
                                    selectedDistID = "";
                                    if (byDistributorDistArray != null)
                                        byDistributorDistArray.clear();
                                    tvByDistributorDistDropDown.setText("");
                                }
                            } else {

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

                        if (object.getString("status").equals("true")) {
                            if (changeDistDialog != null) {

                                changeDistDialog.dismiss();
                                // Setting this to null lets a later check tell that no change
                                // dialog is open.
                                changeDistDialog = null;
                            }
                            changeDistributorID = "";
                            oldProductID = "";
                            changePreviousDistributor = "";
                            ToastMessage.displayCustomToast(getActivity(), "changed to "+changeDistributorTo);
                            listProducts.clear();
                            // The list is cleared before reloading so new results are not appended
                            // to the old ones.
                            loadProducts();
                        } else {
                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                        }
                    } else if (apiFlag == 6) {

                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                            distributorResponse = result;
                            loadChangeDistributorsData(result);
                        } else {
                            // The selector is enabled again on failure so the user can try again.
                            changeselectedDistributor.setClickable(true);
                            changeselectedDistributor.setEnabled(true);

                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                        }

                    } else if (apiFlag == 7) {

                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {

                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                            // Paging state and the list are reset before reloading after success.
                            pagination = "";
                            listProducts.clear();
                            loadProducts();
                        } else {
                            ToastMessage.displayCustomToast(getActivity(), object.getString("message"));
                        }

                    }


                } else {
                    if (apiFlag == 4) {
                        JSONArray array = new JSONArray(result);
                        // Searching Edit text Cursor moving end position
                        if (changeProductSearch != null)
                            changeProductSearch.setSelection(changeProductSearch.getText().toString().length());
                        // Each reply builds a new list, so results from earlier searches never
                        // pile up.
                        changeDistProductNames = new ArrayList<>();
                        // Results or the no-data label show only once the trimmed query has more
                        // than 2 characters. With fewer, both stay hidden, although the adapter is
                        // still rebuilt.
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
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);

                            getJsonResults1(c);
                        }
                        ChangeDistProductSearchAdapter adapter = new ChangeDistProductSearchAdapter(getActivity(), changeDistProductNames);
                        changeDistList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Any parse or UI error in a reply is logged and dropped, and the screen stays as
                // it was.
                Log.e("", "exception ", e);
            }
    }

    /**
     * Adds one search hit to changeDistProductNames. "value" is read first only for logging, but a
     * row missing it, or any other key, is skipped.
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
     * A full-screen info dialog with the same window setup as the other popups. Only closePopup
     * dismisses it.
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
     * Same as infoByProductPopup, but with the by-distributor layout and title.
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
}
