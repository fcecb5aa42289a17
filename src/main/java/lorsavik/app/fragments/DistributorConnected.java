/*
 * Shows the retailer's connected distributors and lets the user map a party code to each one, add,
 * edit or delete its sales rep, or disconnect it. onCreateView calls initUI, which checks a
 * permission and then calls getConnectedDistributorsInfo. That method starts
 * GetPendingDistributors, which posts to the server, turns the kept rows into
 * DistributorSearchBean objects, counts mapped, unmapped and wrong rows, sorts the list and
 * installs a new DistributorConnectedAdapter. Row controls open one of three dialogs or a popup
 * menu, and each of these starts a single-use AsyncTask. Every one of those tasks calls
 * getConnectedDistributorsInfo after a "true" status, so the whole list is reloaded rather than
 * patched. The fragment fields names, dialog, flag and mAppSharedPreferences are shared between
 * the adapter, the dialogs and the tasks.
 */
package lorsavik.app.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.DistributorProfile;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Fragment that owns the list screen. Its fields are written by initUI and the tasks, and read by
 * the adapter, the dialog methods and the click listeners, all on the main thread except the
 * doInBackground bodies, which only read the preferences.
 */
public class DistributorConnected extends Fragment
{
    /**
     * The simple class name "DistributorConnected", used as the screen name and item name in the
     * analytics calls in onResume.
     */
    public String TAG = DistributorConnected.class.getSimpleName();
    public ListView listView;
    /**
     * The mapped, unMapped and wrong views show the three totals from the most recent successful
     * load, for example "Mapped 3".
     */
    public TextView emptyData,mapped,unMapped,wrong;
    public SwipeRefreshLayout pullToRefresh;
    /**
     * Holds the dialog most recently opened by deletePopUp or popUpAddSalesRep. Their click
     * listeners read this field when a button is pressed, so they dismiss whichever of those two
     * dialogs was opened last.
     */
    public Dialog dialog;
    /**
     * Replaced by each successful load with a new, sorted list. The same list object is handed to
     * the adapter, and the header click reads rows from it by position.
     */
    public ArrayList<DistributorSearchBean> names;
    public DistributorConnectedAdapter searchAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    public ArrayList<String> distributorArray;
    /**
     * Counter-sale flag for the open sales-rep dialog, 1 or 0. It is read when submit builds
     * AddOREditSalesRep.
     */
    public int flag;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.distributor_listview, container, false);
        initUI(v);
        return v;
    }

    /**
     * Binds the screen's views, keeps the keyboard hidden and starts the first load only when the
     * user has the view permission.
     */
    public void initUI(View v)
    {
        {
            listView = v.findViewById(R.id.listView);
            emptyData = v.findViewById(R.id.emptyData);
            mapped = v.findViewById(R.id.mapped);
            unMapped = v.findViewById(R.id.unMapped);
            wrong = v.findViewById(R.id.wrong);
            pullToRefresh = v.findViewById(R.id.pullToRefresh);
            distributorArray = new ArrayList<>();

            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard closed whenever the activity
            // window gains focus. This setting applies to the whole host activity window, not only
            // this fragment.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

            // Without the viewRetailerDistributors permission, no request is sent. The swipe
            // listener is only installed in onPostExecute, so in that case swiping never triggers
            // a load either.
            ArrayList<String> p = Permissions.getPermissions(getActivity());
            if (p.contains(getResources().getString(R.string.viewRetailerDistributors)))
            {
                getConnectedDistributorsInfo();
            } else
            {
                emptyData.setVisibility(View.VISIBLE);
                emptyData.setText("You don't have permissions to view this page");
            }
        }
    }

    /**
     * Single entry point for loading the list. It is used by the first load, by a swipe, and after
     * every successful party-code, sales-rep or disconnect call. When offline it only shows the
     * no-network alert and starts no task.
     */
    public void getConnectedDistributorsInfo()
    {
        if (NetworkStatus.getInstance(getActivity()).isOnline())
        {
            // A new task object is created on every call because an AsyncTask instance can be
            // executed only once.
            new GetPendingDistributors().execute();
        } else
        {
            AlertNoNet.alertDialogFragment(getActivity(),getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Loads the connected distributors and rebuilds the list. Its counters are instance fields
     * that start at 0, so each new task counts from scratch and totals never carry over between
     * loads.
     */
    public class GetPendingDistributors extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;
        /**
         * j is the running serial number given to kept rows in response order: 1 for the first
         * kept row, 2 for the next, and so on. The other three are the mapped, unmapped and wrong
         * totals.
         */
        public int j,mapCount,unMapCount,partyWrongCount;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // An indeterminate progress dialog. Because it is cancelable, the back key can close
            // it, but that does not stop the request.
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(true);
        }

        @Override
        public String doInBackground(String... strings)
        {
            String res = "";
            // Form parameters are the API token, retailer id and user id. The retailer id is sent
            // both as a parameter and at the end of the URL path.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            // Runs on the background thread. The URL is BASEURL, then CONNECTED_DISTRIBUTORS_URL,
            // then the retailer id. The raw response text is passed to onPostExecute.
            res = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL + mAppSharedPreferences.getRetailerID(), builder);
            return res;
        }

        @Override
        public void onPostExecute(String res)
        {
            super.onPostExecute(res);
            // The value returned by parseResponse is only tested for null. The JSON parsed below
            // is the raw res string, not this value.
            String responseString = UrlPostConnect.parseResponse(getActivity(), res);
            // The loading dialog and the swipe spinner are cleared whatever parseResponse returns.
            progressDialog.dismiss();
            pullToRefresh.setRefreshing(false);
            // The swipe listener is installed once a load finishes. A swipe reruns the full fetch
            // and rebuilds the adapter rather than patching the existing list.
            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    getConnectedDistributorsInfo();
                }
            });
            // When parseResponse returns null, nothing else happens. The previous list, counts and
            // empty message stay on screen.
            if (responseString != null)
            {
                Log.e("connect res", res);
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    // status is compared as the text "true", so a JSON boolean true also matches,
                    // because getString returns its text form.
                    if (jsonObject.getString("status").equals("true"))
                    {
                        JSONArray ja = jsonObject.getJSONArray("distributors");
                        // A fresh list is used for each load, so rows from an earlier load never
                        // carry over.
                        names = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++)
                        {
                            JSONObject jo1 = ja.getJSONObject(i);
                            // Only rows whose status_id is "1" become list entries and count
                            // toward the totals. Every other row is skipped. The empty message
                            // below is decided on the filtered list.
                            if (jo1.getString("status_id").equals("1"))
                            {
                                DistributorSearchBean bean = new DistributorSearchBean();
                                // Pre-increment gives the first kept row serial 1, not 0.
                                bean.setSNO(++j);
                                // Each field is read with getString, which throws if the key is
                                // absent. That exception leaves the loop and is caught below, so
                                // the load sets no adapter and updates no counts.
                                bean.setID(jo1.getString("dist_zennxid"));
                                bean.setDistributorID(jo1.getString("distributor_id"));
                                bean.setDistributorFullName(jo1.getString("dist_fullname"));
                                bean.setDistributorShortName(jo1.getString("dist_name"));
                                bean.setOwnerName(jo1.getString("owner_name"));
                                bean.setMobile(jo1.getString("dist_mobile"));
                                bean.setEmail(jo1.getString("dist_email"));
                                bean.setAddress(jo1.getString("address"));
                                // Location and city are joined as "location, city". A JSON null in
                                // either one shows up as the text "null".
                                bean.setLocation(jo1.getString("location") + ", " + jo1.getString("city"));
                                bean.setConnectionStatus(jo1.getString("connection_status"));
                                bean.setConnectionStatusID(jo1.getString("status_id"));
                                bean.setPartyCode(jo1.getString("party_code"));
                                bean.setPartyName(jo1.getString("party_name"));
                                bean.setSalesRepName(jo1.getString("sales_rep_name"));
                                bean.setSalesRepMobile(jo1.getString("sales_rep_mobile"));
                                bean.setCounterSale(jo1.getString("counter_sale"));
                                bean.setAddLater(jo1.getString("add_later"));
                                // getString returns a JSON null as the text "null", so "null" here
                                // means the value is missing. Both code and name missing counts as
                                // unmapped.
                                if (jo1.getString("party_code").equals("null") && jo1.getString("party_name").equals("null"))
                                {
                                    unMapCount = unMapCount + 1;
                                }
                                // Code and name both present counts as mapped.
                                if (!jo1.getString("party_code").equals("null") && !jo1.getString("party_name").equals("null"))
                                {
                                    mapCount = mapCount + 1;
                                }
                                // Code present but name "null" counts as wrong. For example, code
                                // "P12" with name null goes here. A row with no code but a name
                                // matches none of the three checks, so the totals can add up to
                                // less than the list size.
                                if (!jo1.getString("party_code").equals("null") && jo1.getString("party_name").equals("null"))
                                {
                                    partyWrongCount = partyWrongCount + 1;
                                }

                                Log.d("search & Count", "" + j);
                                names.add(bean);
                            }
                        }
                        // The empty message is based on the rows kept after the status_id filter.
                        // A response with rows but none at status "1" therefore shows "No
                        // distributors are connected".
                        if (names.size() == 0)
                        {
                            emptyData.setVisibility(View.VISIBLE);
                            emptyData.setText("No distributors are connected");
                        } else
                        {
                            emptyData.setVisibility(View.GONE);
                        }
                        // The totals are written even when the list is empty, which shows "Mapped
                        // 0", "UnMapped 0" and "Wrong 0".
                        mapped.setText("Mapped " + mapCount);
                        unMapped.setText("UnMapped " + unMapCount);
                        wrong.setText("Wrong " + partyWrongCount);
                        // The list is reordered after the serial numbers were set, so SNO reflects
                        // response order, not display order. The returned list replaces names, and
                        // both the adapter and the header click read it.
                        names = Wrapper.sortDistributorConnectedArrayListByAlphabet(names);

                        // A new adapter is built on each load instead of updating the old one. It
                        // is attached with setAdapter, which redraws the list.
                        searchAdapter = new DistributorConnectedAdapter(getActivity(), names);
                        searchAdapter.notifyDataSetChanged();
                        listView.setAdapter(searchAdapter);
                    } else if (jsonObject.has("user_status"))
                    {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else
                    {
                        // Any other failed status shows the server's message field as a toast.
                        ToastMessage.showCustomToast1(getActivity(),jsonObject.getString("message"));
                    }
                } catch (Exception ex)
                {
                    // Any exception while parsing or building rows is only logged. The progress
                    // dialog and spinner were already cleared above.
                    Log.e("exception", "" + ex);
                }
            }
        }
    }

    /**
     * Binds each DistributorSearchBean to a row. It decides which party and sales-rep sections
     * appear from whether party code, party name and sales rep name are the text "null". Sections
     * are hidden by giving them 0×0 LinearLayout params, and shown with MATCH_PARENT×WRAP_CONTENT,
     * instead of changing their visibility.
     */
    public class DistributorConnectedAdapter extends BaseAdapter
    {
        /**
         * The constructor stores the list passed in as-is, so this is the fragment's names list
         * from the load that built the adapter.
         */
        public ArrayList<DistributorSearchBean> originalList = null;
        public EditText productAutoComplete;
        public LayoutInflater inflater;
        public Context fragmentActivity;
        public boolean[] checkState;
        public int placeSearchAdapter;
        private static final int MAX_RESULTS = 10;
        public List<Boolean> checkboxState;

        public DistributorConnectedAdapter(Context fragmentActivity2, ArrayList<DistributorSearchBean> names)
        {
            // One entry per row, sized when the adapter is built.
            checkState = new boolean[names.size()];
            fragmentActivity = fragmentActivity2;
            originalList = names;
            productAutoComplete = productAutoComplete;
            inflater = LayoutInflater.from(fragmentActivity2);
        }

        @Override
        public int getCount()
        {
            // getCount logs the size on every call, and the list view calls it often.
            Log.e("size ", "" + originalList.size());
            return originalList.size();
        }

        @Override
        public DistributorSearchBean getItem(int i)
        {
            return originalList.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            final ViewHolder holder;

            // A row view is inflated only when none is recycled. The holder is kept in the view's
            // tag, so the findViewById lookups run once per inflated view.
            if (view == null)
            {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.distributor_connected_adapter, null);

                {
                    holder.lyt0 = view.findViewById(R.id.lyt0);
                    holder.distributorName = view.findViewById(R.id.distributorName);
                    holder.id = view.findViewById(R.id.distributorID);
                    holder.location = view.findViewById(R.id.location);
                    holder.status = view.findViewById(R.id.status);

                    holder.menu = view.findViewById(R.id.menu);
                    holder.more = view.findViewById(R.id.more);
                    holder.arrow = view.findViewById(R.id.arrow);
                    holder.text = view.findViewById(R.id.text);
                    holder.lyt1 = view.findViewById(R.id.lyt1);

                    holder.partInfoMatched = view.findViewById(R.id.partInfoMatched);
                    holder.partInfoNotMatched = view.findViewById(R.id.partInfoNotMatched);

                    holder.partyCodeText = view.findViewById(R.id.partyCodeText);
                    holder.salesRepText = view.findViewById(R.id.salesRepText);
                    holder.partyHint = view.findViewById(R.id.partyHint);
                    holder.partyCode = view.findViewById(R.id.partyCode);
                    holder.partyName = view.findViewById(R.id.partyName);
                    holder.wrongPartyCode = view.findViewById(R.id.wrongPartyCode);
                    holder.counterSale = view.findViewById(R.id.counterSale);
                    holder.salesrepLyt = view.findViewById(R.id.salesrep);
                    holder.salesrepAddedLyt = view.findViewById(R.id.salesrepAddedLyt);
                    holder.salesPersonName = view.findViewById(R.id.salesPersonName);
                    holder.salesPersonMobile = view.findViewById(R.id.salesPersonMobile);
                    holder.editSalesRep = view.findViewById(R.id.editSalesRep);
                    holder.deleteSalesRep = view.findViewById(R.id.deleteSalesRep);

                    view.setTag(holder);
                }
            } else
            {
                // A recycled view may still show another row's state. Everything below is set
                // again for position i, including layout params, listeners, the status colour and
                // the expand state.
                holder = (ViewHolder) view.getTag();
            }
            // Tags the expandable section with its row position.
            holder.lyt1.setTag(i);
            final DistributorSearchBean bean = originalList.get(i);
            // The short name is shown through TextString.toCamelCase. The id text shows the bean's
            // ID, which is the dist_zennxid field.
            holder.distributorName.setText(TextString.toCamelCase(originalList.get(i).getDistributorShortName()));
            holder.id.setText(originalList.get(i).getID());
            holder.location.setText(originalList.get(i).getLocation());

            // These four values turn the text "null" into "" for display. partyCode1 is also used
            // to prefill the party-code dialog, so a row with no code opens it empty.
            final String partyCode1 = originalList.get(i).getPartyCode().equals("null") ? "" : originalList.get(i).getPartyCode();
            final String partyName1 = originalList.get(i).getPartyName().equals("null") ? "" : originalList.get(i).getPartyName();
            final String salesName1 = originalList.get(i).getSalesRepName().equals("null") ? "" : originalList.get(i).getSalesRepName();
            final String salesMobile1 = originalList.get(i).getSalesRepMobile().equals("null") ? "" : originalList.get(i).getSalesRepMobile();

            holder.partyCode.setText(partyCode1);
            // The code appears in both the matched and the not-matched party sections. Only one of
            // them is expanded by the branches below.
            holder.wrongPartyCode.setText(partyCode1);
            holder.partyName.setText(partyName1);
            holder.salesPersonName.setText(salesName1);
            holder.salesPersonMobile.setText(salesMobile1);
            holder.partyHint.setBackgroundColor(getResources().getColor(R.color.white));

            // Listeners are set again on every bind so they act on the current position i, not the
            // row the recycled view last showed.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup menu is anchored to the row's menu icon and inflated from
                    // R.menu.popup_menu each time it is opened.
                    PopupMenu popup = new PopupMenu(getActivity(), holder.menu);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Items are matched by their title text. Any other item does nothing,
                            // but it still returns true, which marks the click as handled.
                            if (item.getTitle().equals("Disconnect")) {
                                Log.e("title ", "" + item.getTitle());
                                // Disconnects this row's distributor_id. The list is reloaded only
                                // if the server replies with status "true".
                                new DisconnectDistributorAsynTask(originalList.get(i).getDistributorID()).execute();
                            }
                            return true;
                        }
                    });
                    popup.show();//showing popup menu
                }
            });

            Log.e("party ", originalList.get(i).getPartyCode() + " " + originalList.get(i).getPartyName());

            // Status colours follow the same rules as the counters in onPostExecute: red for
            // wrong, green for mapped, orange for unmapped. A row with no code but a name matches
            // none of the three, so no colour is set for it here.
            if (!originalList.get(i).getPartyCode().equals("null") && originalList.get(i).getPartyName().equals("null"))
            {
                holder.status.setBackgroundColor(getResources().getColor(R.color.red));
            }
            if (!originalList.get(i).getPartyCode().equals("null") && !originalList.get(i).getPartyName().equals("null"))
            {
                holder.status.setBackgroundColor(getResources().getColor(R.color.status_green));
            }
            if (originalList.get(i).getPartyCode().equals("null") && originalList.get(i).getPartyName().equals("null"))
            {
                holder.status.setBackgroundColor(getResources().getColor(R.color.status_orange));
            }


            // Tapping the party-code prompt opens popUpPartyAdd for this distributor, prefilled
            // with partyCode1.
            holder.partyCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "party name");
                    DistributorConnected.this.popUpPartyAdd(partyCode1,originalList.get(i).getDistributorID());
                }
            });

            // Tapping the add-sales-rep prompt opens the sales-rep dialog with empty name and
            // mobile. The row's counter_sale value is passed too, so a counter-sale row opens with
            // the counter-sale option already checked.
            holder.salesRepText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "sales rep name");
                    DistributorConnected.this.popUpAddSalesRep("","", originalList.get(i).getDistributorID(),originalList.get(i).getCounterSale());
                }
            });

            // Editing needs the "edit-retailer-salesrep" permission, which is checked on each tap.
            // The dialog is prefilled with the row's stored sales rep name and mobile.
            holder.editSalesRep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "sales rep name");
                    ArrayList<String> p = Permissions.getPermissions(getActivity());
                    if (p.contains("edit-retailer-salesrep"))
                    {
                        DistributorConnected.this.popUpAddSalesRep(originalList.get(i).getSalesRepName(),
                                originalList.get(i).getSalesRepMobile(), originalList.get(i).getDistributorID(),
                                originalList.get(i).getCounterSale());
                    } else
                    {
                        Toast.makeText(getActivity(),"Sorry you don't have permissions to edit",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Deleting checks the same "edit-retailer-salesrep" permission and then asks for
            // confirmation in deletePopUp.
            holder.deleteSalesRep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> p = Permissions.getPermissions(getActivity());
                    if (p.contains("edit-retailer-salesrep"))
                    {
                        DistributorConnected.this.deletePopUp(originalList.get(i).getDistributorID(),
                                originalList.get(i).getSalesRepName());
                    } else
                    {
                        Toast.makeText(getActivity(),"Sorry you don't have permissions to delete",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // One of four branches on party code and sales rep name, each either "null" or
            // present. Exactly one branch matches each row. This one handles a row with neither:
            // the party-code prompt is shown and both party sections are collapsed.
            if (originalList.get(i).getPartyCode().equals("null") && originalList.get(i).getSalesRepName().equals("null"))
            {
                holder.partyCodeText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                holder.partInfoMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.partInfoNotMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                holder.salesrepLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                // counter_sale "1" means the sales rep is a counter sale. The counter-sale label
                // replaces the add-rep prompt, and checkSalersDetailsView then decides from the
                // permission whether salesrepLyt stays expanded.
                if (originalList.get(i).getCounterSale().equals("1"))
                {
                    holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    // Called last, so the permission check overrides the size set for salesrepLyt
                    // a few lines above.
                    DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                } else
                {
                    holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.salesrepLyt.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    if (!originalList.get(i).getSalesRepName().equals("null"))
                    {
                        holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                        DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                    }
                }
            }
            // Both party code and sales rep are present. Both prompts and the counter-sale label
            // are hidden, the rep details are shown, and the permission decides salesrepLyt.
            if (!originalList.get(i).getPartyCode().equals("null") && !originalList.get(i).getSalesRepName().equals("null"))
            {
                holder.partyCodeText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                // The party name picks the section. A missing name shows the not-matched section,
                // which repeats the code in wrongPartyCode. A present name shows the matched
                // section with code and name.
                if (originalList.get(i).getPartyName().equals("null"))
                {
                    holder.partInfoNotMatched.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.partInfoMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                } else
                {
                    holder.partInfoNotMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.partInfoMatched.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                }
            }
            // No party code but a sales rep is present. The party-code prompt is shown, both party
            // sections are collapsed, and the add-rep prompt is hidden.
            if (originalList.get(i).getPartyCode().equals("null") && !originalList.get(i).getSalesRepName().equals("null"))
            {
                holder.salesrepLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.partyCodeText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.partInfoNotMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.partInfoMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                if (originalList.get(i).getCounterSale().equals("1"))
                {
                    holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                } else
                {
                    // Not a counter sale: salesrepLyt is collapsed first. Because the rep name is
                    // present in this branch, it is then expanded again if the user has the view
                    // permission.
                    holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.salesrepLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    if (!originalList.get(i).getSalesRepName().equals("null"))
                    {
                        holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                        DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                    }
                }
            }
            // Party code present but no sales rep. The add-rep prompt is shown, and the party
            // section is chosen by name as in the both-present branch.
            if (!originalList.get(i).getPartyCode().equals("null") && originalList.get(i).getSalesRepName().equals("null"))
            {
                holder.salesrepLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.partyCodeText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                if (originalList.get(i).getPartyName().equals("null"))
                {
                    holder.partInfoNotMatched.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.partInfoMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                } else
                {
                    holder.partInfoMatched.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.partInfoNotMatched.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }
                // A counter-sale row hides the add-rep prompt just shown and shows the
                // counter-sale label instead.
                if (originalList.get(i).getCounterSale().equals("1"))
                {
                    holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.salesRepText.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                } else
                {
                    holder.counterSale.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    holder.salesrepLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    if (!originalList.get(i).getSalesRepName().equals("null"))
                    {
                        holder.salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                        DistributorConnected.this.checkSalersDetailsView(holder.salesrepLyt);
                    }
                }
            }
            // Every bind collapses the extra section and resets the toggle to "More", so an
            // expanded recycled view does not open on a different row.
            holder.lyt1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            holder.arrow.setRotation(0);
            holder.text.setText("More");
            holder.more.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The arrow's rotation is the only record of the toggle state: 0 means
                    // collapsed and 180 means expanded. Each tap flips it and resizes lyt1 to
                    // match.
                    if (holder.arrow.getRotation() == 0)
                    {
                        holder.text.setText("Less");
                        holder.arrow.setRotation(180);
                        holder.lyt1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else
                    {
                        holder.text.setText("More");
                        holder.arrow.setRotation(0);
                        holder.lyt1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }
                }
            });
            // Tapping the row header opens DistributorProfile with the distributor's contact
            // fields as extras.
            holder.lyt0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reads from names rather than originalList. These are the same list while
                    // this adapter is the installed one, because each load replaces both names and
                    // the adapter.
                    DistributorSearchBean bean = names.get(i);
                    // Loaded rows only ever have status_id "1", so this check passes for every row
                    // from a load.
                    if (bean.getConnectionStatusID().equals("1"))
                    {
                        Intent intent = new Intent(getActivity(), DistributorProfile.class);
                        intent.putExtra("distributorName", bean.getDistributorShortName());
                        intent.putExtra("id", bean.getID());
                        intent.putExtra("name", bean.getOwnerName());
                        intent.putExtra("mobile", bean.getMobile());
                        intent.putExtra("email", bean.getEmail());
                        intent.putExtra("address", bean.getAddress());
                        startActivity(intent);
                    } else
                    {
                        Log.e("to see ", " only connected can see");
                    }
                }
            });
            return view;
        }

        /**
         * Holds the row's views so getView can rebind them without searching the view tree again.
         */
        public class ViewHolder
        {
            public TextView distributorName, id, location, status;
            public ImageView menu, arrow;
            public RelativeLayout lyt0;
            public LinearLayout lyt1, partInfoMatched, partInfoNotMatched, more,salesrepLyt,salesrepAddedLyt;
            public TextView text, partyCode, partyName, wrongPartyCode,partyCodeText,salesRepText,partyHint,
                    counterSale,salesPersonName,salesPersonMobile;
            public ImageView editSalesRep,deleteSalesRep;
        }
    }

    /**
     * Expands the given layout only if the user has the "view-retailer-salesrep" permission, and
     * otherwise collapses it to 0×0. Every caller passes the row's salesrepLyt. Permissions are
     * fetched again on each call, so the check runs on every bind that reaches it.
     */
    public void checkSalersDetailsView(LinearLayout salesrepAddedLyt)
    {
        ArrayList<String> p = Permissions.getPermissions(getActivity());
        if (p.contains("view-retailer-salesrep"))
        {
            salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        } else
        {
            salesrepAddedLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            Log.e("No Permissions", "To view sales rep details");
        }
    }


    /**
     * Asks the user to confirm deleting the row's sales rep, and starts DeleteSalesRep on ok. The
     * dialog cannot be closed with back or an outside tap, so it closes only through its three
     * buttons.
     */
    public void deletePopUp(final String distID, String name)
    {
        final View dialogView;
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The field ends up holding a full-screen translucent dialog without a title bar. This
        // replaces the plain dialog made two lines above.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.remove_popup, null);
        dialog.setCancelable(false);

        ((TextView) dialogView.findViewById(R.id.removeTitle)).setText("Do you want to delete salesRep " + name + "?");

        TextView notNowTextView = dialogView.findViewById(R.id.cancel);
        // The view with id R.id.ok is the one that confirms the delete.
        TextView noButton = dialogView.findViewById(R.id.ok);
        final TextView cancel = dialogView.findViewById(R.id.cancel1);
        cancel.setVisibility(View.VISIBLE);

        final View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Buttons are told apart by view id. Only ok starts a request, and it dismisses
                // the dialog before the task shows its own progress dialog.
                switch (v.getId())
                {
                    case R.id.ok:
                        dialog.dismiss();
                        new DeleteSalesRep(distID).execute();
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.cancel1:
                        dialog.dismiss();
                        break;
                }
            }
        };

        noButton.setOnClickListener(clickListener);
        notNowTextView.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Used both to add a sales rep (empty name and mobile) and to edit one (prefilled). When
     * submitted with valid input, it sends name, mobile and flag through AddOREditSalesRep. This
     * dialog can be cancelled with back, unlike the delete and party-code dialogs.
     */
    public void popUpAddSalesRep(String name, String mobile, final String distID, String counterSale)
    {
        final View dialogView;
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_salesrep, null);
        dialog.setCancelable(true);

        final EditText salesrepName =  dialogView.findViewById(R.id.salesrepName);
        final EditText salesrepMobile =  dialogView.findViewById(R.id.salesrepMobile);
        final RadioButton counterSales =  dialogView.findViewById(R.id.counterSales);
        CheckBox addLater =  dialogView.findViewById(R.id.addLater);
        TextView notNowTextView =  dialogView.findViewById(R.id.cancel);
        TextView noButton =  dialogView.findViewById(R.id.submit);

        salesrepName.setText(name);
        // Moves the cursor to the end of the prefilled name.
        salesrepName.setSelection(salesrepName.getText().toString().length());
        salesrepMobile.setText(mobile);
        // The change listener is attached after this pre-selection, so flag is set here directly
        // from counterSale.
        flag = counterSale.equals("1") ? 1 : 0;
        // If the row is already a counter sale, the option starts checked, and the name and mobile
        // fields are disabled and cleared.
        if (counterSale.equals("1"))
        {
            counterSales.setChecked(true);
            salesrepName.setEnabled(false);
            salesrepMobile.setEnabled(false);
            salesrepName.setText("");
            salesrepMobile.setText("");
        }

        counterSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b == true)
                {
                    salesrepName.setEnabled(false);
                    salesrepMobile.setEnabled(false);
                    salesrepName.setText("");
                    salesrepMobile.setText("");
                    // flag is a fragment field, set when the dialog opens and changed by this
                    // listener. It is sent as counter_sale: 1 when checked, 0 when unchecked.
                    flag = 1;
                } else
                {
                    salesrepName.setEnabled(true);
                    salesrepMobile.setEnabled(true);
                    flag = 0;
                }
            }
        });

        // The add-later checkbox from the shared layout is not used in this dialog and is hidden.
        addLater.setVisibility(View.GONE);

        final View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.submit:
                        // Name and mobile are only validated when counter sale is unchecked.
                        if (!counterSales.isChecked())
                        {
                            // An empty name shows a toast and leaves the dialog open so the user
                            // can fix it.
                            if (salesrepName.getText().toString().equals("") && salesrepName.length() == 0)
                            {
                                ToastMessage.showCustomToast(getActivity(),"Please enter salesRep name");
                            }else if (salesrepMobile.getText().toString().equals("") && salesrepMobile.length() == 0)
                            {
                                ToastMessage.showCustomToast(getActivity(),"Please enter salesRep mobile");
                            }else if ( salesrepMobile.length() != 10)
                            {
                                ToastMessage.showCustomToast(getActivity(),"Please enter correct salesRep mobile");
                            }else
                            {
                                // Valid input starts the request with the current flag, 0 here
                                // because counter sale is unchecked, and then closes the dialog.
                                new AddOREditSalesRep(distID,salesrepName.getText().toString(),salesrepMobile.getText().toString(),flag).execute();
                                dialog.dismiss();
                            }
                        } else
                        {
                            salesrepName.setEnabled(false);
                            salesrepMobile.setEnabled(false);
                            new AddOREditSalesRep(distID,salesrepName.getText().toString(),salesrepMobile.getText().toString(),flag).execute();
                            dialog.dismiss();
                        }
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };

        noButton.setOnClickListener(clickListener);
        notNowTextView.setOnClickListener(clickListener);

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Asks for a party code for one distributor and starts mapPartyCodeAyncTask. It uses its own
     * local dialog, so it never replaces the fragment's dialog field used by the other two
     * dialogs.
     */
    public void popUpPartyAdd(String partyCode1, final String distID)
    {
        final Dialog dialog;
        final View dialogView;
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_add_party_code, null);
        dialog.setCancelable(false);

        TextView notNowTextView = dialogView.findViewById(R.id.cancel);
        final EditText code = dialogView.findViewById(R.id.partyCode);
        final ImageView cancel = dialogView.findViewById(R.id.cancel1);

        code.setText(partyCode1);
        // Prefilled with the row's current code, or empty when it has none, with the cursor at the
        // end.
        code.setSelection(code.getText().length());
        TextView noButton = dialogView.findViewById(R.id.yes);
        final View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.yes:
                        // Only fully empty input is rejected. Any other text, including spaces, is
                        // sent as the party code.
                        if (code.getText().toString().equals("") && code.length() == 0)
                        {
                            ToastMessage.showCustomToast(getActivity(),"Please enter party code");
                        }else
                        {
                            // The code is sent as typed. The dialog closes right after the task
                            // starts, and the list reloads once the server replies with status
                            // "true".
                            new mapPartyCodeAyncTask(code.getText().toString(),distID).execute();
                            dialog.dismiss();
                        }
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.cancel1:
                        dialog.dismiss();
                        break;
                }
            }
        };

        noButton.setOnClickListener(clickListener);
        notNowTextView.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Removes the sales rep from one distributor. It sends the distributor, retailer and user ids,
     * with the counter-sale and sales-rep fields given null values.
     */
    public class DeleteSalesRep extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;
        public String distID;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // Uses the shorter "wait" text rather than the loading text used by the list load.
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }

        public DeleteSalesRep(String distID)
        {
            this.distID = distID;
        }

        public String doInBackground(String... params)
        {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("counter_sale", null)
                    .appendQueryParameter("sales_rep_name", null)
                    .appendQueryParameter("sales_rep_mobile", null);
            // Posts to removeSalesRepURL on the background thread and returns the raw response.
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.removeSalesRepURL, builder);
        }


        @Override
        public void onPostExecute(String res)
        {
            super.onPostExecute(res);
            String responseString = UrlPostConnect.parseResponse(getActivity(), res);
            if (responseString != null)
            {
                Log.e("res", res);
                progressDialog.dismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true"))
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        // On success the server message is shown and the whole list is reloaded,
                        // so the row's sections, colour and counts come from the server again.
                        getConnectedDistributorsInfo();
                    } else if (jsonObject.has("user_status"))
                    {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        new ForceLogout();
                        // A user_status in a failed reply ends the session, the same way as the
                        // list load does.
                        ForceLogout.forceLogout(getActivity());
                    } else
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Adds or edits a sales rep through one endpoint. Sending the same distributor id again with
     * new values is how an edit is made.
     */
    public class AddOREditSalesRep extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;
        public String distID,name,mobile;
        public int counterSaleFlag;
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }

        public AddOREditSalesRep(String distID, String name, String mobile,int counterSaleFlag)
        {
            this.distID = distID;
            this.name = name;
            this.mobile = mobile;
            this.counterSaleFlag = counterSaleFlag;
        }

        public String doInBackground(String... params)
        {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("counter_sale", String.valueOf(counterSaleFlag))
                    .appendQueryParameter("sales_rep_name", name)
                    .appendQueryParameter("sales_rep_mobile", mobile);
            // Posts to addOREditSalesRepURL and returns the raw response for onPostExecute.
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addOREditSalesRepURL, builder);
        }


        @Override
        public void onPostExecute(String res)
        {
            super.onPostExecute(res);
            String responseString = UrlPostConnect.parseResponse(getActivity(), res);
            if (responseString != null)
            {
                Log.e("res", res);
                progressDialog.dismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true"))
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        // After a successful add or edit, the list reload recomputes which
                        // sales-rep sections each row shows.
                        getConnectedDistributorsInfo();
                    } else if (jsonObject.has("user_status"))
                    {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Logs a screen view to Firebase Analytics each time the fragment resumes, so returning from
     * DistributorProfile logs it again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        FirebaseAnalytics mFireBaseAnalyticsInstance = FirebaseAnalytics.getInstance(getActivity());
        if(mFireBaseAnalyticsInstance != null)
        {
            // Collection is switched on here before the screen name and event are recorded.
            mFireBaseAnalyticsInstance.setAnalyticsCollectionEnabled(true);
            // The screen is named by TAG, and the class override is the fragment's simple class
            // name.
            mFireBaseAnalyticsInstance.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());

            Bundle params = new Bundle();

            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);

            // The screen view is logged as a VIEW_ITEM event, with item category "screen" and item
            // name TAG.
            mFireBaseAnalyticsInstance.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    /**
     * Maps a party code to one distributor for this retailer and user, then reloads the list when
     * the server replies with status "true".
     */
    public class mapPartyCodeAyncTask extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;
        public String partyCode,distID;
        public mapPartyCodeAyncTask(String partyCode, String distID)
        {
            this.partyCode = partyCode;
            this.distID = distID;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loadingWait), true);
            progressDialog.setCancelable(true);
        }

        public String doInBackground(String... params)
        {
            // Sends the party code exactly as typed, together with the distributor, retailer and
            // user ids.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("party_code", partyCode)
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addDistPartyCodeURL, builder);

        }
        @Override
        public void onPostExecute(String res)
        {
            super.onPostExecute(res);
            String responseString = UrlPostConnect.parseResponse(getActivity(), res);
            if (responseString != null)
            {
                Log.e("res", res);
                progressDialog.dismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true"))
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        // After a successful mapping, the reload recounts mapped, unmapped and
                        // wrong, so the totals and status colours follow the server.
                        getConnectedDistributorsInfo();
                    } else if (jsonObject.has("user_status"))
                    {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Disconnects one distributor, starting from the popup menu's "Disconnect" item.
     */
    public class DisconnectDistributorAsynTask extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;
        public String distID;
        public DisconnectDistributorAsynTask(String distID)
        {
            this.distID = distID;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }

        public String doInBackground(String... params)
        {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("status", "2")
                    .appendQueryParameter("distributor_id", distID)
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.distributorDisconnectURL, builder);
        }

        @Override
        public void onPostExecute(String res)
        {
            super.onPostExecute(res);
            String responseString = UrlPostConnect.parseResponse(getActivity(), res);
            if (responseString != null)
            {
                Log.e("res", res);
                progressDialog.dismiss();

                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true"))
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                        // The reload after a successful disconnect also rebuilds the adapter and
                        // updates the empty message.
                        getConnectedDistributorsInfo();
                    } else if (jsonObject.has("user_status"))
                    {
                        Log.e("user status", "" + jsonObject.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else
                    {
                        ToastMessage.showCustomToast1(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e)
                {

                }
            }
        }
    }
}
