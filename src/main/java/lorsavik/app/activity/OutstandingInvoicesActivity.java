/*
 * Fetches and shows the outstanding invoices for one distributor. onCreate runs initUI first,
 * which reads the IDs, binds the views and attaches InvoicesAdapter to the shared invoiceList.
 * Only then does it run getInvoices, which builds the URL from those values and starts
 * AsyncTaskService. That task hands the reply body to getData, which refills invoiceList in place,
 * notifies the adapter and switches between the list and the empty message. The activity and
 * adapter share that one list, so it is only cleared and refilled, never replaced. onResume logs a
 * screen view to Firebase Analytics each time.
 */
package lorsavik.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.InvoiceBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;

/**
 * Lists the pending invoices of the distributor given by the distributor_id extra (opened from
 * Outstanding). The list is one GET of retailer/<retailer id>/outstanding/<distributor id>; nothing
 * is returned to the caller.
 */
public class OutstandingInvoicesActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    public ImageView back;
    public TextView title, tvNoData;
    public ProgressBar loadingPb;
    public RecyclerView recyclerView;
    public ArrayList<InvoiceBean> invoiceList = new ArrayList<>();
    public InvoicesAdapter mAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * Stays empty when the distributor_id extra is absent; the URL is then built with an empty
     * distributor segment.
     */
    public String distributorID = "";
    public String TAG = OutstandingInvoicesActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_invoices);
        initUI();
        getInvoices();
    }

    public void initUI() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        Bundle data = getIntent().getExtras();
        // getString gives null for a missing key. The check keeps distributorID at its empty
        // default, since a null would be concatenated into the URL as the text "null".
        if (data != null && data.getString("distributor_id") != null) {
            distributorID = data.getString("distributor_id");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to invoiceList, so a reload only needs
        // notifyDataSetChanged.
        mAdapter = new InvoicesAdapter(invoiceList);
        recyclerView.setAdapter(mAdapter);

        back.setOnClickListener(this);
    }

    public void getInvoices() {
        // Offline, only a toast is shown: no request is made, the list stays as it was and
        // tvNoData keeps its layout visibility.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // With retailer ID 12, distributor ID 34 and user ID 5, this is Common.BASEURL +
            // "retailer/12" + Common.outstandingUrl + "/34?user_id=5".
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.outstandingUrl +
                    "/" + distributorID + "?user_id=" + mAppSharedPreferences.getUserID();
            Log.e("url", url);
            // A null builder makes AsyncTaskService send a GET.
            new AsyncTaskService(this, this, url, null, "", loadingPb).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData(String response) {
        Log.e("response - ", "" + response);
        // A null body ends here with no toast, leaving the list and views as they were.
        if (response == null) {
            return;
        }
        try {
            JSONObject jobj = new JSONObject(response);
            // A missing status key throws and lands in the catch below. Android's org.json
            // getString turns a boolean true into "true", so both a JSON true and the string
            // "true" pass.
            if (jobj.getString("status").equals("true")) {
                JSONArray jsonArray = jobj.getJSONArray("data");
                // Cleared only after getJSONArray succeeds, so a reply without a data array leaves
                // the old rows in place.
                invoiceList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    InvoiceBean bean = new InvoiceBean();
                    // optString returns "" for a missing key, so every bean field is non-null.
                    bean.setInv_no(json.optString("inv_no"));
                    bean.setInv_date(json.optString("inv_date"));
                    bean.setInv_amt(json.optString("inv_amt"));
                    bean.setBal_amt(json.optString("bal_amt"));
                    bean.setReceived_amt(json.optString("received_amt"));
                    bean.setCredit_note_amt(json.optString("credit_note_amt"));
                    bean.setInv_type(json.optString("inv_type"));
                    invoiceList.add(bean);
                }
                // Notified once after the whole loop, so the RecyclerView rebinds all rows against
                // the refilled list.
                mAdapter.notifyDataSetChanged();
                // An empty data array, e.g. [], gives the "No pending invoices" message in place
                // of the list.
                if (invoiceList.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setText("No pending invoices");
                    tvNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                // Any status other than "true" shows the server's message, and the list is left
                // untouched. If message is absent, optString makes the toast text empty.
                Toast.makeText(getApplicationContext(), jobj.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A parse failure is only logged, and the views keep their previous state.
            e.printStackTrace();
            Log.e("exception ", e + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only back is handled; it closes the screen and sets no result.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Logs a VIEW_ITEM event with this class name on every resume, not only on first open.
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    /**
     * One row per invoice: number, type, date, invoice amount, received, credit note and balance.
     * optString stores a JSON null as the text "null", which shows as blank.
     */
    public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.MyViewHolder> {
        public List<InvoiceBean> settingsList;

        public InvoicesAdapter(List<InvoiceBean> settingsList) {
            this.settingsList = settingsList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView invNo, invType, invDate, invAmt, receivedAmt, creditNoteAmt, balAmt;

            public MyViewHolder(View view) {
                super(view);
                invNo = (TextView) view.findViewById(R.id.invNo);
                invType = (TextView) view.findViewById(R.id.invType);
                invDate = (TextView) view.findViewById(R.id.invDate);
                invAmt = (TextView) view.findViewById(R.id.invAmt);
                receivedAmt = (TextView) view.findViewById(R.id.receivedAmt);
                creditNoteAmt = (TextView) view.findViewById(R.id.creditNoteAmt);
                balAmt = (TextView) view.findViewById(R.id.balAmt);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself; parent is still
            // passed so the row's layout params are resolved against it.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.outstanding_invoice_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // position runs from 0 to getItemCount() - 1, so get never goes past the end of
            // settingsList.
            InvoiceBean bean = settingsList.get(position);
            holder.invNo.setText(text(bean.getInv_no()));
            holder.invType.setText(text(bean.getInv_type()));
            holder.invDate.setText(text(bean.getInv_date()));
            // Amounts are shown as the server's text with no currency formatting: inv_amt "1500"
            // gives "Amount: 1500", and a JSON null gives "Amount: ".
            holder.invAmt.setText("Amount: " + text(bean.getInv_amt()));
            holder.receivedAmt.setText("Received: " + text(bean.getReceived_amt()));
            holder.creditNoteAmt.setText("Credit note: " + text(bean.getCredit_note_amt()));
            holder.balAmt.setText("Balance: " + text(bean.getBal_amt()));
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        /**
         * Null or the exact lower-case "null" becomes ""; any other value, e.g. "0", is shown as
         * is.
         */
        public String text(String value) {
            return (value == null || value.equals("null")) ? "" : value;
        }
    }
}
