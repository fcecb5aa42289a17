/*
 * Loads the retailer's per-distributor order totals as soon as it is constructed and shows them in
 * the given RecyclerView, along with a grand total and a summed item count in two TextViews.
 * ShowList fetches and parses the list on a background thread, then builds a
 * DistributorTotalAdapter over it. Each row can open DistSummaryProducts or start an AddToCart
 * request. A successful add shows DialogBoxAddToCart, which swaps the activity's content_frame to
 * the cart or back to a new order. The inner classes share the outer fields: the context, the
 * preferences, the progress bar and the lyt container they hide.
 */
package lorsavik.app.utility;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.DistSummaryProducts;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlGetConnect;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.NewOrder;

public class DistributorTotals implements AsyncTaskService.NetworkGetter {
    public Context context;
    public TextView distNoData;
    public TextView tvDistCount;
    public RelativeLayout lyt;
    public RecyclerView recyclerView;
    /**
     * Static, so the flag raised when a row opens the product summary outlives this object and is
     * readable without an instance; nothing here resets it.
     */
    public static boolean isRefreshNewOrder = false;
    public DistributorTotalAdapter nAdapter;
    /**
     * Replaced with a fresh list on every successful ShowList parse and handed to the adapter, so
     * the adapter and this field share one list.
     */
    public ArrayList<DistributorBean> arrayList;
    public AppSharedPreferences mAppSharedPreferences;
    public ProgressBar loadingPb;
    public int pageFlag;
    public TextView tvTotals;
    public DistributorTotals(Context context, RelativeLayout lyt, RecyclerView recyclerView, TextView distnodata, AppSharedPreferences preference, ProgressBar loadingPb, int page_flag, TextView tvTotals, TextView tvDistCount) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.mAppSharedPreferences = preference;
        this.loadingPb = loadingPb;
        this.pageFlag = page_flag;
        this.distNoData = distnodata;
        this.tvTotals = tvTotals;
        this.tvDistCount = tvDistCount;
        this.lyt = lyt;
        // Runs last so every field is set before the task starts. onPreExecute runs on the calling
        // thread and uses loadingPb at once, and AsyncTask requires execute on the main thread, so
        // this object must be constructed there.
        new ShowList().execute();
    }

    /**
     * Left empty: both network tasks handle their results in their own onPostExecute methods, not
     * through this callback.
     */
    @Override
    public void getData(String s) {

    }

    /**
     * Binds one DistributorBean per row. Tapping the whole row opens the distributor's product
     * summary, while the add-to-cart text and its surrounding layout both post the distributor to
     * the cart.
     */
    public class DistributorTotalAdapter extends RecyclerView.Adapter<DistributorTotalAdapter.MyViewHolder> {
        public Context context;

        public List<DistributorBean> settingsList;
        public LayoutInflater inflater;

        public DistributorTotalAdapter(Context context, List<DistributorBean> settingsList) {

            this.settingsList = settingsList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.distributor_total_adapter, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final DistributorBean bean = settingsList.get(position);
            holder.distName.setText(bean.getDistributorName());
            holder.tvTotals.setText(bean.getDistributorTotal());
            holder.distItems.setText(bean.getDistributorItems());
            holder.mainLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributorBean bean = settingsList.get(position);
                    Intent intent = new Intent(context, DistSummaryProducts.class);
                    // The name, items, total and distID extras pass this row's values to the
                    // summary screen.
                    intent.putExtra("name", bean.getDistributorName());
                    intent.putExtra("items", bean.getDistributorItems());
                    intent.putExtra("total", bean.getDistributorTotal());
                    intent.putExtra("distID", bean.getDistributorID());
                    // The shared flag is raised and the container hidden before the new screen
                    // starts.
                    isRefreshNewOrder = true;
                    lyt.setVisibility(View.GONE);
                    context.startActivity(intent);
                }
            });

            holder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributorBean bean = settingsList.get(position);
                    new AddToCart(bean.getDistributorID()).execute();
                }
            });
            // The layout around the add-to-cart text starts the same request, so a tap on either
            // view adds the distributor.
            holder.lytAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributorBean bean = settingsList.get(position);
                    new AddToCart(bean.getDistributorID()).execute();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a recycled holder only
            // goes back to the position it was built for.
            return position;
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView distName, tvTotals, distItems, addToCart;
            public RelativeLayout mainLyt;
            public LinearLayout lytAddToCart;

            public MyViewHolder(View view) {
                super(view);
                distName = view.findViewById(R.id.distName);
                tvTotals = view.findViewById(R.id.tvTotals);
                distItems = view.findViewById(R.id.distItems);
                addToCart = view.findViewById(R.id.addToCart);
                mainLyt = view.findViewById(R.id.lyt0);
                lytAddToCart = view.findViewById(R.id.lytAddToCart);
            }
        }
    }

    /**
     * POSTs one distributor into the retailer's cart while the progress bar shows, then reacts to
     * the JSON reply. On success it hides lyt and shows the confirmation dialog; otherwise it
     * forces a logout when the reply carries user_status.
     */
    public class AddToCart extends AsyncTask<String, String, String> {
        public String distID;

        public AddToCart(String distID) {
            this.distID = distID;
        }

        @Override
        public String doInBackground(String... strings) {
            String response;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page_flag", "1").appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            // The retailer and distributor ids go in the path, so retailer 12 and distributor 7
            // end the URL with 12/7. page_flag and user_id travel as parameters in the builder.
            response = UrlPostConnect.sendPost(context, Common.BASEURL + Common.NewOrderDistSummaryAddToCart + mAppSharedPreferences.getRetailerID() + "/" + distID, builder);
            return response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingPb.setVisibility(View.GONE);
            // When parseResponse yields null nothing else happens; the progress bar is already
            // hidden above.
            String res = UrlPostConnect.parseResponse(context, s);
            if (res != null) {
                JSONObject object;
                try {
                    object = new JSONObject(s);
                    if (object.getString("status").equals("true")) {
                        lyt.setVisibility(View.GONE);
                        DialogBoxAddToCart boxAddToCart = new DialogBoxAddToCart();
                        String text = object.getString("message");
                        // The message holds a literal backslash followed by n. Each such pair
                        // becomes the platform line separator, so Added\nCheckout shows on two
                        // lines.
                        text = text.replace("\\n", System.getProperty("line.separator"));
                        boxAddToCart.showPopUp(context, text);
                    } else {
                        // A failed status without user_status shows nothing to the user.
                        if (object.has("user_status")) {
                            Log.e("user status", object.has("user_status") + "");
                            ForceLogout logout = new ForceLogout();
                            logout.forceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    // Malformed or missing fields are only logged.
                    Log.e("exception", e.toString());
                }
            }
        }
    }

    /**
     * Confirmation popup shown after a successful add; its buttons move the host activity to the
     * cart or back to a new order.
     */
    public class DialogBoxAddToCart {
        public Dialog dialog;

        public void showPopUp(final Context context, String text) {
            dialog = new Dialog(context, R.style.AppBaseTheme);
            // setStatusBarColor exists only from Lollipop (API 21) onward, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Must come before setContentView below, because a Dialog rejects window features once
            // its content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dist_summary_neworder_popup, null);
            // Not cancelable, so a back press or an outside tap cannot close it; only the three
            // buttons do.
            dialog.setCancelable(false);
            TextView title = view.findViewById(R.id.removeTitle);
            title.setText(text);
            TextView cancel = view.findViewById(R.id.cancel);
            TextView ok = view.findViewById(R.id.ok);
            TextView cancel1 = view.findViewById(R.id.cancel1);
            cancel1.setVisibility(View.VISIBLE);
            new CartCount(context, mAppSharedPreferences);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = null;
                    FragmentTransaction fragmentTransaction;
                    // R.id.cancel has no body and falls through to cancel1, so both open NewOrder;
                    // any other id returns without dismissing.
                    switch (v.getId()) {
                        case R.id.ok:
                            // The context must be a FragmentActivity, or this cast throws.
                            fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                            fragment = new MyCart();
                            break;

                        case R.id.cancel:

                        case R.id.cancel1:
                            fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                            fragment = new NewOrder();
                            break;
                        default:
                            return;
                    }
                    // The chosen fragment replaces whatever sits in content_frame, and then the
                    // popup closes.
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                    dialog.dismiss();
                }
            };
            ok.setOnClickListener(clickListener);
            cancel.setOnClickListener(clickListener);
            cancel1.setOnClickListener(clickListener);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Fetches the retailer's distributor totals by GET, then on the main thread fills in the grand
     * total, the summed item count and a fresh adapter.
     */
    public class ShowList extends AsyncTask<String, String, String> {


        @Override
        public String doInBackground(String... strings) {
            String response;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page_flag", "1").appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            // user_id and retailer_id are appended to the URL as query parameters.
            response = UrlGetConnect.sendPost(context, Common.BASEURL + Common.getDistributorTotals + "?user_id=" + mAppSharedPreferences.getUserID() + "&retailer_id=" + mAppSharedPreferences.getRetailerID());
            return response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingPb.setVisibility(View.GONE);
            String res = UrlPostConnect.parseResponse(context, s);
            if (res != null) {
                JSONObject object;
                try {
                    Log.e("Exception ", res + "");
                    object = new JSONObject(res);
                    // getJSONArray throws when data is missing, which skips every UI update below.
                    JSONArray array = object.getJSONArray("data");
                    distNoData.setVisibility(View.GONE);
                    // optString yields an empty string when dist_totals is absent, so the view is
                    // cleared instead of the parse failing.
                    tvTotals.setText(object.optString("dist_totals") + "");
                    int total = 0;
                    arrayList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        final DistributorBean bean = new DistributorBean();
                        bean.setDistributorName(object1.getString("name"));
                        bean.setDistributorTotal(object1.getString("total"));
                        bean.setDistributorItems(object1.getString("items"));
                        // An absent distributor_id becomes an empty string instead of an error.
                        bean.setDistributorID(object1.optString("distributor_id")+"");
                        // Item counts are summed as integers: items "3" and "5" show 8. A
                        // non-numeric value throws NumberFormatException.
                        total = total + Integer.valueOf(object1.getString("items"));
                        arrayList.add(bean);
                    }
                    tvDistCount.setText(total+"");
                    // A grid with one span lays the rows out as a single column.
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setVisibility(View.VISIBLE);
                    nAdapter = new DistributorTotalAdapter(context, arrayList);
                    recyclerView.setAdapter(nAdapter);
                    nAdapter.notifyDataSetChanged();
                    Log.e("Exception ", recyclerView.getVisibility() + "    " + arrayList.size());

                } catch (Exception e) {
                    // Errors are only logged. A bad items value, for example, stops the parse
                    // after distNoData is hidden and tvTotals is set, before any adapter is
                    // attached.
                    Log.e("Exception ", "" + e);
                }
            }
        }
    }
}
