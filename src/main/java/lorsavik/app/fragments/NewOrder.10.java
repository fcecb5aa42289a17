package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter,
        View.OnTouchListener {
    public Dialog dialog1;
    public boolean[] checkBoxState;
    public ProductSearchAdapter searchAdapter;
    public ProgressBar loadingPb;
    public String productUrl = "";
    public AppSharedPreferences mAppSharedPreferences;
    public String pageFlag = "1";
    public ListView productList;
    public TextView noProducts;
    public ArrayList<SearchProductsBean> names;
    public CheckBox schemeOnly, searchWithExactWordCheckBox;
    public EditText changeProductSearch;
    public int newOrderFlag = 1;
    public TextView changeselectedDistributor;
    public ArrayList<String> byDistributorDistArray;
    public String changeDistributorID = "";

    /**
     * Runs one product search off the UI thread, posts to productUrl and shows the results in
     * productList. The result handling runs on the UI thread.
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
            // newOrderFlag picks the request form. With 1 the search uses the saved distributor
            // preference; with any other value it uses the first id from byDistributorDistArray.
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
                    // The list's toString gives a form like "[12, 15]"; stripping the brackets and
                    // cutting at the first comma sends "12". An empty list ends up as "", and
                    // "[7]" becomes "7".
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
                // This concatenation is used only for the log line. The request itself was already
                // sent with data.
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
                // A null or empty parsed message only hides the progress bar. The previous names
                // and adapter stay on screen.
                if (toastMsg == null || toastMsg.equals("")) {
                    Log.e("result ", "Empty data came");
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    Log.e("result ", "--" + result);
                    // The raw result is parsed here, not toastMsg. A non-array body throws
                    // JSONException and the progress bar stays visible.
                    JSONArray jArray = new JSONArray(result);

                    // An empty array still gets an empty adapter, so the old rows are cleared
                    // while noProducts is shown.
                    if (jArray.length() == 0) {
                        noProducts.setVisibility(View.VISIBLE);
                    } else {
                        noProducts.setVisibility(View.GONE);
                    }
                    // Each response replaces names and builds a new adapter rather than appending.
                    names = new ArrayList<SearchProductsBean>();
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObject = jArray.getJSONObject(i);
                        // getString throws when a key is absent, so one object missing any of
                        // these keys drops the whole result set. "value" is required even though
                        // it is only logged.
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
                        // Location and distributor city both come from "dist_city".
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
     * Lists distributors in the change-distributor dialog. Tapping a row sets the chosen
     * distributor and re-runs the search.
     */
    public class FiltersBaseAdapter extends BaseAdapter {
        public Context fragmentActivity;
        public List<DistributorBean> listDistributors = null;
        public LayoutInflater inflater;
        public String check;
        public boolean[] checkBoxState;

        public FiltersBaseAdapter(Context fragmentActivity,
                                  ArrayList<DistributorBean> listBeans) {
            // The array length is fixed at construction. A list that grows afterwards is not
            // covered.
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
            // Items are read straight from listDistributors by position, so getItem and getItemId
            // are not used for lookups.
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
            // Recycled rows reuse their ViewHolder, so every field must be set again for the new
            // position below.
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
                    // position is the one captured when this row was bound.
                    final DistributorBean bean = (DistributorBean) listDistributors
                            .get(position);
                    changeDistributorID = String.valueOf(bean.getDistributorID());
                    changeselectedDistributor.setText(bean.getDistributorName());
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    changeselectedDistributor.setClickable(true);
                    changeselectedDistributor.setEnabled(true);
                    // "All" clears the id after it was set, so an empty changeDistributorID stands
                    // for no distributor filter.
                    if (bean.getDistributorName().equals("All")) {
                        changeDistributorID = "";

                    }
                    // The search runs only after the id and label are updated and the dialog is
                    // dismissed, so it sees the new selection.
                    changeProductsSearchApi(loadingPb, changeProductSearch, searchWithExactWordCheckBox,
                            schemeOnly);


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
