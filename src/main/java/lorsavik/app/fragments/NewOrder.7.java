package lorsavik.app.fragments;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

/**
 * Fragment for placing a new order. It lists products through two adapters and opens popups to
 * add, remove or change the quantity of a product. Popups are built on the fragment's resources
 * and activity, so they must only be opened while the fragment is attached.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, View.OnTouchListener{
    public TextView update;
    public ProgressBar loadingPb;
    public static boolean activity;

    public ArrayList<DistributorBean> arrayList;
    public AppSharedPreferences mAppSharedPreferences;
    private List<ProductsBean> listProducts = new ArrayList<>();
    /**
     * Set to 1 when the list must be rebuilt. The next getView of ProductsBaseAdapter clears its
     * list once and sets this back to 0.
     */
    public int adapterRefresh=0;
    public String pagination="", pageFlag="1";
    public Dialog dialog;
    /**
     * -1 means no removal is in progress. It holds the row position while a DeleteProduct request
     * runs.
     */
    public int deletedItemPos=-1;

    /**
     * Confirmation popup for removing one product from a distributor. The dialog is stored in the
     * fragment's dialog field, so each call replaces the previous one.
     */
    public class DialogBox {
        public void showPopUp(View v, int pos, Context context, String productName, String productID, String distID, String distribut) {
            CommonUtil.hideKeyboard(getActivity(), v);
            // The dialog is kept in the outer field so the click listener below can dismiss it.
            dialog = new Dialog(context, R.style.AppBaseTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();

                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Must come before setContentView, because Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View updateDialog = LayoutInflater.from(context).inflate(R.layout.remove_popup, null);
            // Back press does not close this popup. Only the ok, cancel or top cancel buttons do.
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

                            // Records the row before the request starts, so the position is known
                            // when the delete finishes.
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
     * Popup for editing a product's quantity. It has its own dialog and preferences fields, which
     * hide the fragment's fields of the same name. The listener and UpdateProductQty use these
     * inner fields.
     */
    public class DialogBoxUpdate {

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
            // Clearing these flags lets the EditText in the dialog take focus and receive the soft
            // keyboard. The input mode then shows the keyboard whenever the window gains focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View updateView = LayoutInflater.from(context).inflate(R.layout.popup_qty_update, null);
            TextView removeTitle = (TextView) updateView.findViewById(R.id.removeTitle);

            removeTitle.setText(productName);
            qty = (EditText) updateView.findViewById(R.id.qty);

            // The stored quantity may be decimal text. It is truncated for display: "5.0" shows as
            // 5 and "2.9" as 2. Non-numeric text throws NumberFormatException.
            qty.setText(new StringBuilder("").append(new Double(quantity).intValue()).toString());
            // Puts the cursor after the last digit so typing appends.
            qty.setSelection(qty.getText().length());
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

            // "--" is the no-offer value. In that case the offer line is hidden rather than shown
            // as "--".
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
                            // Increments any value from 0 upward, for example 0 becomes 1 and 7
                            // becomes 8.
                            if (quantity >= 0) {
                                qty.setText(new StringBuilder("").append(quantity + 1).toString());
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyMinus:
                            int quantity1 = Integer.parseInt(qty.getText().toString());
                            // Never goes below 1: 2 becomes 1, and 1 stays 1.
                            if (quantity1 > 1) {
                                qty.setText(new StringBuilder("").append(quantity1 - 1).toString());
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.update:

                            qtyString = qty.getText().toString();
                            // The empty check must come first, because Double.valueOf("") would
                            // throw. The negated comparison also rejects NaN, since NaN >= 1 is
                            // false. "1" and "1.5" pass, while "0" and "0.5" are refused. The raw
                            // text is kept in qtyString and sent as typed.
                            if (qty.getText().toString().isEmpty() || !(Double.valueOf(qtyString)>=1)) {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);

                            } else {
                                boolean isInternetPresent = NetworkStatus.getInstance(getActivity()).isOnline();
                                if (isInternetPresent) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    // Disabled to stop repeat submissions while the request runs.
                                    // It is enabled again only when the server reports a status
                                    // other than true.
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
            // Set after the content so that neither back press nor a touch outside closes the
            // popup. Only topRemove or a successful update dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Sends the new quantity for productID. The network call runs in doInBackground; all view
         * changes happen in onPreExecute and onPostExecute on the main thread.
         */
        public class UpdateProductQty extends AsyncTask<String, String, String> {

            public Context appContext;
            public TextView notAvailable;
            public ProgressBar loadingPb;
            public Activity activity;

            public UpdateProductQty(Context appContext, TextView notAvailable, ProgressBar loadingPb) {
                this.appContext = appContext;
                this.notAvailable = notAvailable;
                this.loadingPb = loadingPb;
                // The context passed in must be an Activity, or this cast throws
                // ClassCastException.
                this.activity = (Activity) appContext;
            }

            @Override
            public String doInBackground(String... strings) {

                Uri.Builder uriBuilder;
                // Uses the popup's context and stores the preferences in DialogBoxUpdate's field,
                // not the fragment's.
                mAppSharedPreferences = AppSharedPreferences.getInstance(context);

                uriBuilder = new Uri.Builder()
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                // Product ID and quantity are path segments, while user_id goes in the POST body.
                // For example, productID "42" and qty "3" give BASEURL + UPDATE_PRODUCT_QTY_URL +
                // "42/3".
                addProductUrl = Common.BASEURL + Common.UPDATE_PRODUCT_QTY_URL + productID + "/" + qtyString;

                String response = UrlPostConnect.sendPost(context, addProductUrl, uriBuilder);

                return response;

            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                loadingPb.setVisibility(View.GONE);
                // When parseResponse returns null, nothing more happens here. The progress bar is
                // already hidden, and the update button stays disabled.
                if (UrlPostConnect.parseResponse(getActivity(), s) == null) {

                } else {

                    notAvailable.setVisibility(View.GONE);

                    Log.e("qty update product res", s);
                    try {

                        JSONObject res_obj = new JSONObject(s);

                        // JSONObject.getString coerces a boolean, so both true and "true" from the
                        // server match.
                        if (res_obj.getString("status").equals("true")) {
                            notAvailable.setVisibility(View.INVISIBLE);
                            dialog.dismiss();

                            Toast.makeText(context, res_obj.getString("message"), Toast.LENGTH_SHORT).show();

                            // Order matters here. The refresh flag and empty pagination are set
                            // and the list is cleared before loadProducts is called.
                            adapterRefresh=1;
                            pagination="";
                             listProducts.clear();
                            KeyBoard.hideSoftKeyboard(getActivity());
                            loadProducts();

                        } else {
                            update.setClickable(true);
                            update.setEnabled(true);
                            // On a rejected update, the button and keyboard come back so the
                            // quantity can be corrected and sent again.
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

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // One-time clear requested after a successful quantity update; see adapterRefresh.
            if (adapterRefresh==1) {
                productName = "";
                listProducts.clear();
                adapterRefresh=0;
            }

            final ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.neworder_product_search_adapter, parent, false);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.distributor = (TextView) convertView.findViewById(R.id.distributor);
                holder.offer = (TextView) convertView.findViewById(R.id.offer);
                holder.mfr = (TextView) convertView.findViewById(R.id.mfr);
                holder.loc = (TextView) convertView.findViewById(R.id.location);
                holder.rate = (TextView) convertView.findViewById(R.id.rate);

                holder.mrp = (TextView) convertView.findViewById(R.id.mrp);
                holder.stock = (TextView) convertView.findViewById(R.id.stock);
                holder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                holder.add_pdct = (LinearLayout) convertView.findViewById(R.id.add_pdct);
                holder.add_cart=(ImageView)convertView.findViewById(R.id.addCart);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

             // Recycled rows keep their old tags, so the current position is written on every
             // bind. The cart listener reads it back from the tag.
             holder.add_cart.setTag(position);
             holder.add_pdct.setTag(position);

            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, listProducts.get(position).getStock(), listProducts.get(position).getName(),listProducts.get(position).getPackSize());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.name.setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));

            } else {
                holder.name.setText(Html.fromHtml(productName));
            }

            holder.add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (Integer) v.getTag();

                    // Stock is compared as a number here. Text such as "0.00" passes the check
                    // below and leaves the button visible, but tapping it hides the button instead
                    // of opening the popup.
                    if (Double.valueOf(listProducts.get(position).getStock()) == 0){

                        holder.add_cart.setVisibility(View.GONE);
                    }
                    else {
                        // This adapter always opens the add popup with page flag "3".
                        new DialogBoxProductAdd().showPopUp(v, getActivity(), listProducts.get(position).getName(),listProducts.get(position).getProductID(), listProducts.get(position).getDistributor(), listProducts.get(position).getOffer(), listProducts.get(position).getStock(), listProducts.get(position).getStockDisplay(), "3" /*Constant pageflag*/);
                    }
                }
            });

            // Only the exact strings "null" and "0" hide the cart button. Other zero forms such as
            // "0.0" are caught on tap.
            if(listProducts.get(position).getStock().equals("null") || listProducts.get(position).getStock().equals("0")) {

                holder.add_cart.setVisibility(View.GONE);
            }
            else {

                holder.add_cart.setVisibility(View.VISIBLE);
            }

            Wrapper.getProductStockWithColor(fragmentActivity, holder.stock, listProducts.get(position).getStock(), listProducts.get(position).getStockDisplay());


            // The server sends the text "null" for a missing MRP, and it is shown as blank.
            if (listProducts.get(position).getMrp().equals("null")) {
                holder.mrp.setText("");
            } else {

                holder.mrp.setText(listProducts.get(position).getMrp());
            }

            if ((listProducts.get(position).getLoc() != null) || (listProducts.get(position).getLoc().equals(""))) {
                holder.loc.setVisibility(View.VISIBLE);
                holder.loc.setText(listProducts.get(position).getLoc());
            }

            // A non-empty sale value replaces the location text with a tag. "1000" shows NEW and
            // "100" hides the tag. Any other value must be an integer, or parseInt throws.
            // Colours: below 50 is red, 50 to 199 is yellow, and 200 or more is green. For
            // example, 49 is red, 50 is yellow, and 200 is green.
            if((listProducts.get(position).getSale()!=null) && (!listProducts.get(position).getSale().isEmpty())) {

                holder.lyt.animate();
                holder.loc.setText("sale : "+listProducts.get(position).getSale());


                if(listProducts.get(position).getSale().equals("1000")) {

                    holder.loc.setBackground(getResources().getDrawable(R.drawable.circle_new_tag));
                    holder.loc.setText("NEW");
                }
                else if(listProducts.get(position).getSale().contentEquals("100"))
                {

                    holder.loc.setVisibility(View.GONE);
                    holder.loc.setText("OFFER");
                }
                else {

                    int sale = Integer.parseInt(listProducts.get(position).getSale());

                    if (sale < 50) {
                        holder.loc.setBackground(getResources().getDrawable(R.drawable.circle_red_tag));

                    } else if (sale < 200) {

                        holder.loc.setBackground(getResources().getDrawable(R.drawable.circle_yellow_tag));

                    } else {

                        holder.loc.setBackground(getResources().getDrawable(R.drawable.circle_green_tag));
                    }
                }
            }



            // Rate is blanked for null, any case of "null", and the zero forms "0", "0.0" and
            // "0.00". Other zero forms such as "0.000" are still shown.
            if ((listProducts.get(position).getRate() != null) && (!listProducts.get(position).getRate().equalsIgnoreCase("null")) && !(listProducts.get(position).getRate().equals("0.00")) && !(listProducts.get(position).getRate().equals("0")) && !(listProducts.get(position).getRate().equals("0.0"))) {

                if (!(listProducts.get(position).getRate().equals(""))) {

                    holder.rate.setText(listProducts.get(position).getRate());
                }
            } else {

                holder.rate.setText("");
            }

            holder.mfr.setText(TextString.toCamelCase((listProducts.get(position).getMfr())));

            if (listProducts.get(position).getOffer().equals("--")) {
                holder.offer.setVisibility(View.GONE);
            } else {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText(listProducts.get(position).getOffer());
            }

            // The contains check is case-sensitive and runs on the raw name. The shortening to
            // "Pharma" is applied to the camel-cased text.
            holder.distributor.setText(listProducts.get(position).getDistributor().contains("Pharmaceutical") ? TextString.toCamelCase(listProducts.get(position).getDistributor()).replace("Pharmaceutical","Pharma") : TextString.toCamelCase(listProducts.get(position).getDistributor()));
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("clicked","click");
                    // The listener is recreated on each bind, so the captured position matches the
                    // row currently shown.
                    ProductsBean selectedProduct = listProducts.get(position);
                    // Rows with zero stock ignore taps.
                    if (Double.valueOf(selectedProduct.getStock()) == 0){

                    }
                    else {
                        new DialogBoxProductAdd().showPopUp(view, getActivity(), selectedProduct.getName(),selectedProduct.getProductID(), selectedProduct.getDistributor(), selectedProduct.getOffer(), selectedProduct.getStock(), selectedProduct.getStockDisplay(), "3" /*Constant pageflag*/);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {

            TextView name, stock, distributor, offer, mrp, loc, rate, mfr;
            LinearLayout add_pdct;
            RelativeLayout lyt;
            ImageView add_cart;

        }

        @Override
        public int getCount() {
            return listProducts.size();
        }

        /**
         * Returns the position itself, not the product bean.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Adapter for search results. Rows are recycled through the view argument, but their child
     * views are looked up again on every bind.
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

            // Same stock rule as the product list: only "null" and "0" hide the cart button.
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

            // Same rate rule as the product list, with empty text also shown blank.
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
                    // A stock that parses to zero only logs and opens no popup. Text that is not a
                    // number throws here.
                    if (Double.valueOf(selectedProduct.getProductStock()) == 0){
                        Log.e("stock = 0","To add product");
                    }
                    else {


                        // Unlike the product list, this adapter passes on the page flag it was
                        // built with.
                        new DialogBoxProductAdd().showPopUp(view, fragmentActivity, selectedProduct.getProductName(), selectedProduct.getID(), selectedProduct.getDistributor(), selectedProduct.getOffer(), selectedProduct.getProductStock(), selectedProduct.getStockDisplay(), pageFlag);
                    }
                }
            });

            return row;
        }
    }
}
