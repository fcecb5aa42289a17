package lorsavik.app.fragments;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.ApiHelper;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * TargetApi only affects lint. The runtime SDK checks below still guard the Lollipop and N calls.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter,
        View.OnTouchListener {
    public String changeDistributorTo;
    public Dialog dialog;
    private List<ProductsBean> listProducts = new ArrayList<>();
    public int apiFlag;
    public ArrayList<String> byProductDistArray;
    public ByProductConnectedDistListAdapter byProductDistConnectedListAdapter;
    public ArrayList<DistributorBean> connectedDistList;
    public int distributorPageFlag = 0;
    public JSONArray priorityDistributorsArray;

    /**
     * These are static, so every instance of this fragment shares them and they outlive any one
     * instance.
     */
    public static EditText searchEt;
    public static ProductsBaseAdapter productAdapter;
    public static boolean activity;
    public String[] search;

    public ListView productList;
    public TextView searchCloseIcon, noProducts;
    public ImageView searchIcon;

    public TextView total;

    public AppSharedPreferences mAppSharedPreferences;
    public String oldProductID ="";
    public ProgressBar loadingPb;
    public ProgressBar progressProductSearch;
    public String pagination = "";
    public String productUrl = "";

    /**
     * Sets the product search URL and searches products as the user types
     */
    public void searchProducts() {

        StringBuilder builder = new StringBuilder().append(Common.BASEURL)
                .append(Common.PRODUCT_SEARCH_BYDISTRIBUTORURL);
        productUrl = ApiHelper.buildUrl(mAppSharedPreferences, builder);

        // Each call adds one more watcher to searchEt, so every watcher added runs on each edit.
        searchEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                checkFilersSelection();
                // A leading space clears the field instead of searching. That setText("") runs
                // this watcher again with empty text, which lands in the short-text branch below
                // and hides the list.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" "))
                    searchEt.setText("");
                else {
                    Log.e("count ", "" + s.length());
                    if (s.length() >= 1) {
                        searchCloseIcon.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.GONE);

                    }
                    // A search only starts at three characters. One or two characters drop the
                    // adapter and hide both the list and the no-products text, so stale results
                    // never stay on screen.
                    if (s.length() > 2) {
                        productList.setVisibility(View.VISIBLE);
                        // The trimmed input is split on commas, and the parts keep their inner
                        // spaces. For example, "para, 500" gives ["para", " 500"].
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

            // This runs with the text as it was before the edit. Any non-empty old text hides the
            // results until afterTextChanged decides again. Old text shorter than two characters
            // also drops the adapter.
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
     * Stores the whole array as its JSON text through shared preferences.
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

        // Android requires requestWindowFeature to be called before setContentView, which happens
        // at the end of this method.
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
            JSONArray x = priorityDistributorsArray;
            Log.e("Distributors array ", x.toString());
            // An empty array shows the no-distributors text in place of the list.
            if (priorityDistributorsArray.length() == 0) {
                noDistributorsTV.setVisibility(View.VISIBLE);
                byProductDist.setVisibility(View.GONE);
            } else {
                noDistributorsTV.setVisibility(View.GONE);
                byProductDist.setVisibility(View.VISIBLE);
                connectedDistList = new ArrayList<>();
                // This counts the entries whose is_checked is exactly "1" and hands the total to
                // the adapter. For example, flags "1", "0", "1" give 2.
                int count = 0;
                for (int i = 0; i < priorityDistributorsArray.length(); i++) {
                    // getString throws when a key is missing, which skips the rest of this block
                    // and leaves the list without an adapter.
                    JSONObject jsonObject = priorityDistributorsArray.getJSONObject(i);
                    DistributorBean distBean = new DistributorBean();
                    distBean.setDistributorName(jsonObject.getString("distributor_name"));
                    distBean.setDistributorCity(jsonObject.getString("dist_city"));
                    distBean.setDistributorLocation(jsonObject.getString("dist_location"));
                    distBean.setDistributorID(jsonObject.getString("distributor_id"));
                    distBean.setDistributorChecked(jsonObject.getString("is_checked"));
                    distBean.setDistributorRadioChecked(jsonObject.getString("is_radio_checked"));
                    // The bean's ID is its position in the array.
                    distBean.setID(i);
                    if (jsonObject.getString("is_checked").equals("1")) {
                        count = count + 1;
                    }
                    connectedDistList.add(distBean);
                }
                byProductDistConnectedListAdapter = new ByProductConnectedDistListAdapter(getActivity(), connectedDistList, pb, count);
                byProductDist.setAdapter(byProductDistConnectedListAdapter);
                // Touch gestures on rows are handled by _ithCallback.
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(_ithCallback);
                itemTouchHelper.attachToRecyclerView(byProductDist);
            }



        } catch (Exception e) {
        }
        View.OnClickListener mylistener = v -> {
            switch (v.getId()) {
                case R.id.done:
                    // Done sends the selection in a background task. The popup is closed by that
                    // task, and only when the server reports success.
                    new CheckDistributors(dialog).execute();
                    break;
                case R.id.cancel:
                    dialog.dismiss();
                    break;
                case R.id.imInfo:
                    infoPopup();
                    break;
                case R.id.addDistributorLyt:
                    // Set to 1 before leaving for the distributor page.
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

    public void showNoBestSchemeAlert() {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);
        // Not cancelable, so only the Ok button closes it.
        dialog.setCancelable(false);
        TextView subtitle = view.findViewById(R.id.subTitle);
        subtitle.setText("Add at least one product to see the best benefit");
        TextView no = view.findViewById(R.id.no);
        TextView yes = view.findViewById(R.id.yes);
        ProgressBar pb = view.findViewById(R.id.loadingPb);
        no.setVisibility(View.GONE);
        yes.setText("Ok");
        // Hides the keyboard before the popup appears.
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
            // The original info is stored as JSON text. A parse or lookup failure stops filling
            // the remaining fields, but the popup still opens.
            JSONObject jsonObject = new JSONObject(listBean.getOriginalProductInfo());
            String htmlString = Wrapper.getProductNameColorSpanned(getActivity(), jsonObject.optString("stock"), jsonObject.optString("name"), jsonObject.optString("pack_size"));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                productName.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
            } else {
                productName.setText(Html.fromHtml(htmlString));
            }
            distributor.setText(jsonObject.optString("dist_name"));
            // The offer shows as "quantity+free". For example, scheme_quantity "10" and
            // scheme_free "2" give "10+2". A quantity of "0" or empty hides it.
            if (!jsonObject.getString("scheme_quantity").equals("0") && !jsonObject.getString("scheme_quantity").equals("")) {
                offer.setVisibility(View.VISIBLE);
                offer.setText(jsonObject.optString("scheme_quantity") + (jsonObject.optString("scheme_quantity").equals("0") ? "" : "+" + jsonObject.optString("scheme_free")));
            } else {
                offer.setText("");
                offer.setVisibility(View.GONE);
            }

            // The free quantity is appended only when it is not "0". For example, qty "5" with
            // free "1" shows "5+1".
            qty.setText(listBean.getQty() + (listBean.getFreeQty().equals("0") ? "" : "+" + listBean.getFreeQty()));
            mrp.setText(jsonObject.optString("mrp"));
            rate.setText(jsonObject.optString("rate"));
            // Commas are stripped from the rate before parsing, and the total uses the paid
            // quantity only. For example, rate "1,250.50" with qty "3" gives 3751.5.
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

    public void showProductFullNamePopUp(String product, String distributor_name) {
        // Uses a local dialog, so the shared dialog field still refers to whichever popup set it
        // last.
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
         * A value of -1 means no row is selected. Only the row at this position gets the highlight
         * colour.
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

            // Rows are recycled. Every field below is set on both branches so no value from an
            // earlier row shows through.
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
            // A rate of "null", empty, or any spelling of zero ("0", "0.0", "0.00") leaves the
            // rate blank.
            if (originalList.get(position).getRate().equals("null") || originalList.get(position).getRate() == null || originalList.get(position).getRate().equals("0") || originalList.get(position).getRate().equals("0.0") || originalList.get(position).getRate().equals("0.00") || originalList.get(position).getRate().equals("")) {
                rate.setText("");
            } else {
                rate.setText(originalList.get(position).getRate());
            }
            // "--" means no offer. INVISIBLE keeps the view's space so rows stay aligned.
            if (originalList.get(position).getOffer().equals("--")) {
                offer.setVisibility(View.INVISIBLE);
                offer.setText("");

            } else {
                offer.setVisibility(View.VISIBLE);
                offer.setText(originalList.get(position).getOffer());

            }
            // The check runs on the raw name, but the replacement runs on the camel-cased one.
            // Both must contain "Pharmaceutical" with that exact case for it to shorten to
            // "Pharma".
            if (originalList.get(position).getDistributor().contains("Pharmaceutical")) {
                distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma"));
            } else {
                distributor.setText(TextString.toCamelCase(originalList.get(position).getDistributor()));
            }
            // The background is set on every bind because a recycled row may still carry the
            // highlight.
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
                    // The selection is recorded and the list redrawn before the request, so the
                    // highlight shows at once.
                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    // An empty product id sends nothing and asks the user to pick a product.
                    if (!product_id.equals("")) {
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            // Marks this request as the change-distributor call and keeps the
                            // target distributor until the response arrives through the
                            // NetworkGetter callback.
                            apiFlag = 5;
                            changeDistributorTo = select_product.getDistributor();
                            // The path ends with oldProductID, the product whose distributor is
                            // being replaced. The chosen product goes as the product_id parameter.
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
         * Holds the popup so it can be closed only after a successful response.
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
            // Runs on a background thread, keeping the network call off the main thread.
            return ApiHelper.postRequest(new StringBuilder().append(Common.BASEURL), Common.New_OrderByProdyct_Dist_check_URL, getActivity(), builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null parse result shows a toast, and the popup stays open.
            if (UrlPostConnect.parseResponse(getActivity(), result) != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getString("status").equals("true")) {
                        dialog.dismiss();
                        // Pagination is reset and the list cleared before loadProducts, so the
                        // reload starts from the first page rather than appending.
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
            // Runs on every outcome. It relies on the static productAdapter already being set.
            productAdapter.notifyDataSetChanged();
        }
    }



}
