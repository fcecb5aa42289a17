/*
 * Fetches the retailer's distributors from the server and lists only those whose status_id is "0",
 * with pull-to-refresh to reload. onCreateView inflates the layout and calls initUI, which binds
 * the views, loads the shared preferences and starts the first load through
 * getPendingDistributorInfo. That method checks connectivity and runs GetPendingDistributors: the
 * background step posts the stored token and ids, and onPostExecute turns the JSON reply into
 * beans in names and hands them to DistributorPedingAdapter. The names field is shared between the
 * task, which replaces it on each load, and the item-click listener, which reads it at click time.
 */
package lorsavik.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.DistributorProfile;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;

public class DistributorPending  extends Fragment
{
    public ListView listView;
    public ArrayList<DistributorSearchBean> names;
    public DistributorPedingAdapter searchAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView emptyData;
    public SwipeRefreshLayout pullToRefresh;
    public String TAG=DistributorPending.class.getSimpleName();

    /**
     * Single entry point for every load: first display and each pull-to-refresh. When offline it
     * shows the no-network dialog instead of starting a task.
     */
    public void getPendingDistributorInfo()
    {

        if (NetworkStatus.getInstance(DistributorPending.this.getActivity()).isOnline()) {
            new DistributorPending.GetPendingDistributors().execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
            // Without this the refresh spinner started by a pull gesture would keep spinning,
            // since no task runs to stop it.
            pullToRefresh.setRefreshing(false);
        }
    }

    public void initUI(View view)
    {
        listView = (ListView) view.findViewById(R.id.listView);
        emptyData=(TextView)view.findViewById(R.id.emptyData);
        pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPendingDistributorInfo();
            }
        });
        // Keeps the soft keyboard hidden while this list is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must be assigned before the next line, because the background task reads the API key and
        // ids from this object.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        getPendingDistributorInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.distributor_listview, container, false);
        initUI(view);
        return view;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so each return to this screen logs another screen view and
        // view-item event.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseAnalytics != null)
        {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            //Make sure this contains only Alphabets and Numbers i.e. [a-zA-Z0-9] do not use special characters and white spaces
            mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName() /* class override */);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    public class GetPendingDistributors extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {


            // These form parameters are sent in the POST body; the retailer id is also appended to
            // the URL path below.
            Uri.Builder builder = new Uri.Builder()

                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey()).
                            appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID()).
                            appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            // The URL is BASEURL, then CONNECTED_DISTRIBUTORS_URL, then the retailer id. Whatever
            // sendPost returns is handed to onPostExecute on the main thread.
            String data = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL + mAppSharedPreferences.getRetailerID(), builder);
            return data;
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // When parseResponse returns null, or the request gave no result at all, only the
            // dialog and spinner are stopped and no list is built.
            if (UrlPostConnect.parseResponse(getActivity(), result) == null || result == null) {
                // The dialog was created in onPreExecute, so it exists here whenever the task ran
                // normally.
                progressDialog.dismiss();
                pullToRefresh.setRefreshing(false);
            } else {

                if (result != null) {
                    Log.e("connect res", result);
                    // Both the dialog and the spinner stop before parsing, so a parse exception
                    // below still leaves the UI usable.
                    progressDialog.dismiss();
                    pullToRefresh.setRefreshing(false);
                    try {
                        // The status field is compared as the string "true"; any other value goes
                        // to the logout-or-toast branch.
                        JSONObject jsonObject = new JSONObject(result); if (jsonObject.getString("status").equals("true"))
                      {
                            JSONArray jsonArray = jsonObject.getJSONArray("distributors");
                            // This only checks the raw array; entries filtered out below are
                            // handled again by the names.isEmpty() check after the loop.
                            if (jsonArray.length() == 0)
                            {
                                emptyData.setVisibility(View.VISIBLE);
                                emptyData.setText("No distributors are pending");
                            } else
                                {
                                emptyData.setVisibility(View.GONE);

                            }
                            // A fresh list is built on every load, so refreshing never duplicates
                            // rows from a previous reply.
                            names = new ArrayList<DistributorSearchBean>();
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // Only entries with status_id "0" are kept. For example, entries
                                // with status ids "0", "1", "0" give two rows, and the label stays
                                // hidden. If every entry is "1", the label is hidden above and
                                // then shown again after the loop.
                                if (jsonObject1.getString("status_id").equals("0"))
                                {

                                    DistributorSearchBean bean = new DistributorSearchBean();
                                    // Any missing key throws JSONException here, which skips the
                                    // rest of the reply, so the adapter is not replaced on that
                                    // load.
                                    bean.setID(jsonObject1.getString("dist_zennxid"));
                                    bean.setDistributorFullName(jsonObject1.getString("dist_fullname"));
                                    bean.setDistributorShortName(jsonObject1.getString("dist_name"));
                                    bean.setOwnerName(jsonObject1.getString("owner_name"));
                                    bean.setMobile(jsonObject1.getString("dist_mobile"));
                                    bean.setEmail(jsonObject1.getString("dist_email"));
                                    bean.setAddress(jsonObject1.getString("address"));
                                    // The location line is shown as "location, city", joined with
                                    // a comma and a space.
                                    bean.setLocation(jsonObject1.getString("location") + ", " + jsonObject1.getString("city"));
                                    bean.setConnectionStatus(jsonObject1.getString("connection_status"));
                                    bean.setConnectionStatusID(jsonObject1.getString("status_id"));
                                    Log.d("search ", jsonObject1.getString("location") + ", " + jsonObject1.getString("city"));
                                    names.add(bean);
                                }
                            }
                            if (names.isEmpty())
                            {
                                emptyData.setVisibility(View.VISIBLE);
                                emptyData.setText("No distributors are pending");
                            }


                            // The adapter holds the same list object as names, so row positions
                            // and names indexes line up.
                            searchAdapter = new DistributorPedingAdapter(getActivity(), names);
                            searchAdapter.notifyDataSetChanged();
                            listView.setAdapter(searchAdapter);

                            // Pull to refresh is also wired in initUI; this sets it again here.
                            // Refreshing re-runs the network check and starts a new task.
                            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    getPendingDistributorInfo();
                                }
                            });

                            // The position is used directly as an index into names, matching the
                            // adapter's order.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    DistributorSearchBean bean = names.get(position);
                                    // The profile screen opens only for beans whose connection
                                    // status id is "1"; the extras carry the short name, id, owner
                                    // name, mobile, email and address.
                                    if (bean.getConnectionStatusID().equals("1")) {
                                        Intent intent = new Intent(getActivity(), DistributorProfile.class);
                                        intent.putExtra("distributorName", bean.getDistributorShortName());
                                        intent.putExtra("id", bean.getID());
                                        intent.putExtra("name", bean.getOwnerName());
                                        intent.putExtra("mobile", bean.getMobile());
                                        intent.putExtra("email", bean.getEmail());
                                        intent.putExtra("address", bean.getAddress());
                                        startActivity(intent);
                                    } else {
                                        Log.e("to see ", " only connected can see");
                                    }
                                }
                            });
                        } else {

                            // A failed reply that carries user_status forces the user to log out;
                            // any other failure shows the server's message as a toast.
                            if(jsonObject.has("user_status"))
                            {
                                Log.e("user status", "" + jsonObject.getString("user_status"));
                                new ForceLogout();
                                ForceLogout.forceLogout(getActivity());
                            }
                            else {
                                ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                            }

                        }
                    } catch (Exception e) {
                        // Parse errors are only logged, and whatever the list showed before this
                        // reply stays on screen.
                        Log.e("exception", "" + e);
                    }
                }
            }
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is indeterminate and shows the loading text while the request runs in the
            // background.
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loadingWait), true);
            // Cancelling only closes the dialog; the task keeps running and still updates the list
            // when it finishes.
            progressDialog.setCancelable(true);
        }
    }


    /**
     * Read-only adapter over the list it was built with. Each row shows the camel-cased short
     * name, the id and the combined location.
     */
    public class DistributorPedingAdapter extends BaseAdapter
    {
        private ArrayList<DistributorSearchBean> originalList;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public EditText productAutoComplete;
        public int placeSearchAdapter;
        private static final int MAX_RESULTS = 10;

        public DistributorPedingAdapter(Context con,ArrayList<DistributorSearchBean>namesTemp)
        {
            this.fragmentActivity = con;
            this.originalList = namesTemp;
            this.productAutoComplete=productAutoComplete;
        }

        @Override
        public int getCount()
        {
            // The row count follows the list size, so an empty list shows no rows and only the
            // empty label is visible.
            return originalList.size();
        }

        @Override
        public DistributorSearchBean getItem(int position) {
            return originalList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; nothing here uses a stable id from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled row view is reused as it is, and only a missing one is inflated. Every
            // text field is reset below, so no old text is left from a reused row.
            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater)fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.distributor_pending_adapter, parent, false);
            }

            final DistributorSearchBean bean = originalList.get(position);

            TextView textViewDistributorName = (TextView) v.findViewById(R.id.distributorName);
            TextView textViewDistributorIdValue = (TextView) v.findViewById(R.id.distributorID);
            TextView textViewDistributorLocation = (TextView) v.findViewById(R.id.location);

            // The short name goes through TextString.toCamelCase before display, while the id and
            // location are shown unchanged.
            textViewDistributorName.setText(TextString.toCamelCase(originalList.get(position).getDistributorShortName()));
            textViewDistributorIdValue.setText(originalList.get(position).getID());
            textViewDistributorLocation.setText(originalList.get(position).getLocation());
            return v;
        }

    }
}
