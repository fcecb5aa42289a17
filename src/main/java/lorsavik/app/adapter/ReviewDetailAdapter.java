/*
 * Shows the products of a cart for one distributor, with the name and pack size as HTML, quantity,
 * rate, manufacturer, offer and a remove icon. Tapping remove starts a DeleteProduct task, which
 * shows a progress dialog and posts the product, distributor, user ID and API token to the delete
 * endpoint. A "true" status toasts the server message and reopens MyCartDetails to show the
 * updated cart. A failed status forces a logout when user_status is present, and otherwise toasts
 * the message. The adapter and each task share the progressDialog field, which the task opens and
 * later dismisses.
 */
package lorsavik.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lorsavik.app.utility.SharedHelpers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MyCartDetails;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;

public class ReviewDetailAdapter extends BaseAdapter {

    public List<ProductsBean> listProducts = null;
    public LayoutInflater inflater;
    /**
     * The distributor ID is fixed for the adapter's lifetime and goes with every delete request.
     */
    public String distibutorID;
    public Context fragmentActivity;
    public AppSharedPreferences mAppSharedPreferences;
    public ProgressDialog progressDialog;
    public ArrayList<ProductsBean> arrayList;

    public ReviewDetailAdapter(Context fragmentActivity, List<ProductsBean> listProducts, String distibutorID) {

        this.fragmentActivity = fragmentActivity;

        this.listProducts = listProducts;
        this.distibutorID = distibutorID;
        inflater = LayoutInflater.from(fragmentActivity);
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(listProducts);
    }

    @Override
    public int getCount() {
        return listProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The ViewHolder keeps the view lookups. It is attached as the tag on first inflation and
        // read back when a row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_cart_detail_adapter, null);

            holder.tvProductName = (TextView) convertView.findViewById(R.id.productName);
            holder.tvManfature = (TextView) convertView.findViewById(R.id.manfacture);
            holder.tvQty = (TextView) convertView.findViewById(R.id.qty2);
            holder.offer = (TextView)convertView.findViewById(R.id.offer);
            holder.tvRate = (TextView) convertView.findViewById(R.id.total);
            holder.remove = (ImageView) convertView.findViewById(R.id.remove);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        ProductsBean bean = listProducts.get(position);

       // Pack size is appended after the product name as bold grey HTML, so both render in one
       // TextView.
       final String packsize = "<font color=#767676><font size=16dp><b> " + bean.getPackSize() + "</b>";

        // The fromHtml overload with a mode flag exists only from API 24 (N), so older versions
        // use the single-argument call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) holder.tvProductName.setText(Html.fromHtml(bean.getProductName() + packsize, Html.FROM_HTML_MODE_LEGACY));
        else holder.tvProductName.setText(Html.fromHtml(bean.getProductName() + packsize));

        Log.e("rate", bean.getRate());

        holder.tvQty.setText(bean.getQty());
        holder.tvRate.setText(bean.getRate());

        // Any manufacturer text that contains "null", even inside a longer string, is shown as
        // blank.
        if (bean.getManufacture().contains("null")) holder.tvManfature.setText("");
        else holder.tvManfature.setText(bean.getManufacture());

        holder.offer.setText(bean.getOffer());

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up at tap time, using the position this row was last bound
                // with.
                ProductsBean bean = listProducts.get(position);
                // An AsyncTask instance can run only once, so each tap builds a new DeleteProduct.
                new DeleteProduct(fragmentActivity, bean.getProductID(), distibutorID).execute();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView tvProductName, tvDistributor, tvManfature, tvQty, offer, tvRate, mrp;
        public ImageView remove;
    }

    /**
     * DeleteProduct runs the delete request for one product. onPreExecute runs on the UI thread,
     * then doInBackground runs on a worker thread, then onPostExecute runs back on the UI thread.
     */
    public class DeleteProduct extends AsyncTask<String, String, String> {

        public String productID, distributorID;
        public Context fg;

        public DeleteProduct(Context fg, String productID, String distibutorID) {
            this.productID = productID;
            this.distributorID = distibutorID;
            this.fg = fg;
        }

        @Override
        public String doInBackground(String... params) {

            // The preferences must be loaded before deleteData runs, because it reads the API key
            // and user ID from them.
            mAppSharedPreferences = AppSharedPreferences.getInstance(fragmentActivity);

            // The endpoint is BASEURL followed by DELETE_PRODUCT_QTY_URL, passed to
            // SharedHelpers.buildUrl together with the preferences.
            String deleteUrl = SharedHelpers.buildUrl(mAppSharedPreferences, new StringBuilder().append(Common.BASEURL).append(Common.DELETE_PRODUCT_QTY_URL));
            Uri.Builder builder = deleteData(deleteUrl);

            // sendPost returns the server's reply as a string, and that string becomes the result
            // passed to onPostExecute.
            String url = UrlPostConnect.sendPost(fragmentActivity, deleteUrl, builder);

            Log.e("builder", builder.toString());

            return url.toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // the dialog is closed whatever the server answers
            if (progressDialog != null) progressDialog.dismiss();

            // With a null result, nothing is shown to the user beyond the dismissed dialog.
            if (result != null) {
                JSONObject jobj = null;
                Log.e("delete product res", result);
                try {
                    jobj = new JSONObject(result);

                    // Status is compared as the string "true", so a JSON boolean or any other
                    // value takes the failure branch.
                    if (jobj.getString("status").equals("true")) {
                        Toast.makeText(fragmentActivity, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        // A fresh MyCartDetails is started so the cart is shown again without the
                        // deleted product.
                        Intent intent = new Intent(fragmentActivity, MyCartDetails.class);
                        fragmentActivity.startActivity(intent);
                    } else {
                        // The mere presence of the user_status key triggers the logout, whatever
                        // its value.
                        if (jobj.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(fragmentActivity);
                        } else {
                            Toast.makeText(fragmentActivity, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON, or lacks status or message, is only logged,
                    // and the user sees no toast.
                    Log.e("delete exception", e.toString());
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog is stored in the adapter field so onPostExecute can dismiss it. Touching
            // outside closes the dialog but does not stop the request.
            progressDialog = ProgressDialog.show(fragmentActivity, "", "Deleting..", true);
            progressDialog.setCanceledOnTouchOutside(true);
        }

        /**
         * Only query parameters are built here, with no scheme or host. sendPost receives the URL
         * separately and sends these parameters as the request data.
         */
        private Uri.Builder deleteData(String deleteUrl) {

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("checked_products", productID)
                    .appendQueryParameter("distributor_id", distributorID)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            return builder;
        }
    }
}
