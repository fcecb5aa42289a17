package lorsavik.app.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;

/**
 * The annotation only silences lint for calls above the minimum SDK. It does not guard them at
 * runtime; the popups check SDK 21 themselves.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, View.OnTouchListener {
    /**
     * These four fields are static, so every instance of this fragment shares them.
     */
    public static EditText searchEt;
    public static ListView listview;
    public static boolean activity = false;
    public static ProductsBaseAdapter productAdapter;
    public boolean[] checkBoxState;
    public int count1;
    public String pagination = "";
    public  ListView productList;
    public SwipeRefreshLayout pullToRefresh;
    public ProgressBar loadingPb, progressLoadMore;
    public JSONArray ja;
    public AppSharedPreferences mAppSharedPreferences;
    public String pageFlag = "1";
    /**
     * Reset to -1 after each successful first-page load.
     */
    public int deletedItemPos = -1;
    public int addProductsCount;
    public String distName = "";
    private List<ProductsBean> listProducts = new ArrayList<>();
    private List<ProductsBean> listMoreProducts;
    public ArrayList<String> byDistributorDistArray;
    public ArrayList<String> byProductDistArray;
    public Dialog connectedDistDialog;
    public Dialog dialog;
    public TextView noProducts,tvByDistributorDistDropDown;
    public TextView searchCloseIcon;
    /**
     * Stays -1 until a distributor's disconnect link is tapped.
     */
    public int distributorSelectedPos = -1;

    /**
     * Fetches page 1 of products for the current retailer. The flag is passed to readJsonData
     * untouched.
     */
    public class LoadProducts extends AsyncTask<String, String, String> {
        public int connectedDistPopupDisplayFlag;

        public LoadProducts(int connectedDistPopupDisplayFlag) {
            this.connectedDistPopupDisplayFlag = connectedDistPopupDisplayFlag;
        }

        @Override
        public String doInBackground(String... params) {
            // count1 is the shared page number. This task resets it to 1, and LoadMoreProducts
            // sends it without changing it, so whoever starts LoadMoreProducts must advance count1
            // first.
            count1 = 1;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            // The retailer ID is appended directly to the URL path. The page number and user go in
            // the POST body.
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.NEW_BY_PRODUCT_BY_DIST_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            Log.e("ProductsBean ", string);
            // The spinner is hidden before parsing, so it clears even when the response is
            // rejected.
            loadingPb.setVisibility(View.GONE);
            // The body is parsed only when parseResponse returns non-null. Otherwise nothing below
            // runs, including stopping the pull-to-refresh indicator.
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                pullToRefresh.setRefreshing(false);
                try {
                    deletedItemPos=-1;
                    JSONObject obj = new JSONObject(string);
                    String s = obj.getString("status");
                    // JSONObject.getString turns a JSON boolean true into the string "true", so
                    // either form passes.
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
        }
    }

    /*
    * ----AsyncTask for LoadMorePRoducts
    * */
    public class LoadMoreProducts extends AsyncTask<String, String, String> {
        public int scrollCount, count;


        /**
         * The two constructor arguments are stored, but the request uses count1 only.
         */
        public LoadMoreProducts(int scrollCount, int count) {
            this.scrollCount = scrollCount;
            this.count = count;
        }

        @Override
        public String doInBackground(String... params) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "" + count1)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.NEW_BY_PRODUCT_BY_DIST_URL + mAppSharedPreferences.getRetailerID(), builder);
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            progressLoadMore.setVisibility(View.GONE);
            String error = UrlPostConnect.parseResponse(getActivity(), string);
            if (error != null) {
                pullToRefresh.setRefreshing(false);
                // A fresh list for each page, so items from earlier pages are not appended twice
                // by listProducts.addAll.
                listMoreProducts = new ArrayList<>();
                try {
                    JSONObject jobj = new JSONObject(string);
                    ja = jobj
                            .getJSONArray("new_orders");
                    // This is set from the raw array length, even when status is not "true".
                    addProductsCount=ja.length();
                    // An empty page marks pagination as "completed". Every refresh path sets it
                    // back to "".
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
                    }
                } catch (Exception e) {
                    Log.e("Exception - ", "at Json format" + e);
                }
            } else {
                // Unlike the other tasks, a rejected load-more response also shows a toast.
                Toast.makeText(getContext(), "Error data", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLoadMore.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Deletes one product line by the ID in the URL path. On success the whole list is refetched
     * from page 1.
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
                Log.e("delete product res", string);
                try {
                    JSONObject obj = new JSONObject(string);
                    String status = obj.getString("status");
                    if (status.equals("true")) {
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        if (productAdapter != null) {
                            // pos must be a valid index in listProducts. If it is not, remove
                            // throws, the catch logs it, and the reload below never runs.
                            listProducts.remove(pos);
                            productAdapter.notifyDataSetChanged();
                        }
                        // The local removal is immediately replaced by a full reload. Resetting
                        // pagination first allows further pages to load again.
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
            // This dialog is stored in this class's own field, which hides the fragment's dialog
            // field.
            dialog = new Dialog(context,R.style.AppBaseTheme);
            // setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // requestWindowFeature must run before setContentView further down. Android rejects
            // window features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUp = inflater.inflate(R.layout.remove_popup, null);
            // Not cancelable, so only the buttons below close it.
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
                        // Both cancel buttons close the popup and reload the list from page 1.
                        case R.id.cancel1:
                        case R.id.cancel:
                            pagination="";
                            listProducts.clear();
                            dialog.dismiss();
                            loadProducts();
                            break;
                        case R.id.ok:
                            // The product list is detached before this fragment is replaced by the
                            // cart.
                            listview.setAdapter(null);
                            productAdapter.notifyDataSetChanged();
                            // No addToBackStack, so Back does not return to this screen from the
                            // cart.
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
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
            // Unlike DialogBoxAddToCart, this writes the fragment's own dialog field.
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
                            // Restarts MainActivity on tab "1" and finishes the current activity.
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
     * Posts the cart for the retailer with pageFlag. Success shows the add-to-cart popup. A
     * response with a "user_status" key forces logout. Any other failure shows a popup that leads
     * back to the main screen.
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
                        // The message carries a literal backslash followed by n. That pair is
                        // replaced with the platform line separator so the popup breaks lines
                        // there.
                        message =message.replace("\\n",System.getProperty("line.separator"));
                        popupShow.showPopUp(getActivity(), message);
                    } else {
                        // Only the presence of "user_status" is checked; its value is not.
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
            // This list is sized from byProductDistArray, not from the distributor list, so
            // byProductDistArray must already be non-null here.
            checkboxState = new ArrayList<Boolean>(Collections.nCopies(byProductDistArray.size(), true));
            // This replaces the fragment's checkBoxState array. It is indexed by getID() below, so
            // every distributor ID must lie between 0 and size − 1.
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
            // Only the first row gets a blue divider line.
            holder.viewLine.setBackgroundColor(position == 0 ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.light_gray));
            db = listDistributors.get(position);
            final DistributorBean tempDB = listDistributors.get(position);

            final String name = tempDB.getDistributorName();
            holder.radioButton.setText(name);
            // getCloseText must not be null. An empty text shows the name in blue and hides the
            // close label. A close status of "1" colours both dark red, anything else black.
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
            if(tempDB.getDistributorRadioChecked().equals("1")){
                // The contains check keeps each distributor ID in byDistributorDistArray at most
                // once across rebinds.
                if(!byDistributorDistArray.contains(tempDB.getDistributorID())) {
                    byDistributorDistArray.add(tempDB.getDistributorID());
                }
                else {
                    Log.e("added already", "added");
                }
                checkBoxState[tempDB.getID()]=true;
                holder.radioButton.setChecked(true);
            }

            // The checked state is reapplied on every bind from checkBoxState, not kept in the
            // view.
            holder.radioButton.setChecked(checkBoxState[tempDB.getID()]);
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        // Selection is single: the array is emptied and then receives just the
                        // tapped distributor's ID.
                        if (!byDistributorDistArray.isEmpty()) {
                            byDistributorDistArray.clear();

                            Log.e("clar -- ", "" + byDistributorDistArray.toString());
                            Log.e("array-->", "" + byDistributorDistArray);
                        }
                        DistributorBean db = listDistributors.get(position);
                        byDistributorDistArray.add(db.getDistributorID());
                        checkBoxState[db.getID()] = true;
                        Log.e("array1-->", "" + byDistributorDistArray);
                        // The popup is dismissed and dropped, so the next opening must build a new
                        // dialog.
                        connectedDistDialog.dismiss();
                        connectedDistDialog = null;
                        distName = db.getDistributorName();
                        tvByDistributorDistDropDown.setText(db.getDistributorName());
                        // "1" is sent as is_radio_checked. A successful response clears the search
                        // and reloads the products.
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
                        // The tapped row is recorded in the fragment before the disconnect popup
                        // opens.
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
            // IDs are positions, so they change whenever rows are removed.
            return position;
        }

        @Override
        public int getItemCount() {
            return listDistributors.size();
        }

        /**
         * Each position is its own view type, so a holder is only reused for the row at the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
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

        /**
         * Removes one distributor row from the popup list.
         */
        public void removeAt(int position) {
            listDistributors.remove(position);
            notifyItemRemoved(position);
            // Click listeners capture position at bind time. Rows after the removed one are
            // therefore rebound so their listeners use the shifted positions.
            notifyItemRangeChanged(position, listDistributors.size());
        }
    }
    /*
    -to check/uncheck distributor from by distributor distributors
     */
    public class CheckDistributor extends AsyncTask<String, String, String> {
        /**
         * is_checked is sent verbatim as is_radio_checked.
         */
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
                    if (s.equals("true")) {
                        // On success the search box is emptied, the placeholders are hidden, the
                        // adapter is detached and pagination is reset, so products reload from
                        // page 1.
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
                        // As in AddToCart, the presence of "user_status" forces logout. Otherwise
                        // the server message is shown as a toast.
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
}
