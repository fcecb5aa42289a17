/*
 * Runs a form screen for adding a licence, or editing one when the launching intent carries
 * extras, by posting the licence number, type id and expiry date to the server. The licence type
 * is picked from a popup list that is fetched from the server on each tap of the type label. Both
 * requests go through AsyncTaskService and come back to the same getData callback. The shared flag
 * field, set just before each request (1 for the type list, 2 for the submit), tells getData which
 * handling to apply. Choosing a row in the type popup writes the name to the label and the id to
 * licence_type_id, which the next submit sends.
 */
package lorsavik.app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.ProfileBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.NetworkStatus;

/**
 * The activity passes itself to AsyncTaskService as the NetworkGetter, so every server reply for
 * this screen arrives in getData.
 */
public class CreateLicence extends Activity implements AsyncTaskService.NetworkGetter {
    public EditText txtlicenceNumber;
    public ListView lv;
    public TextView title;
    public ImageView back;
    public TextView expiry_text, cancel;
    public TextView type_text;
    public Dialog dialog;
    public AppSharedPreferences mAppSharedPreferences;
    public String url;
    public ProgressBar loadingPb;
    public ArrayList<ProfileBean> mList;
    /**
     * licence_id is only assigned in the edit branch of onCreate, so it stays null when the screen
     * opens without extras. licence_type_id is replaced whenever a type row is tapped.
     */
    public String licence_id, licence_type_id;
    public TextView submit;
    /**
     * Set to 1 by getLicencetypes and to 2 by SubmitLicence just before the request starts.
     * getData and the list-building methods branch on it, so it must be set before execute is
     * called.
     */
    public int flag;
    /**
     * dateFormatter gives the "dd MMM yyyy" text shown on screen. dateFormatter1 gives the
     * "yyyy-MM-dd" text sent to the server. Both use Locale.US, so month names do not change with
     * the device language.
     */
    private SimpleDateFormat dateFormatter, dateFormatter1;
    /**
     * START_DATE is the value posted as expiry_date, and START_DATE1 is only the label text. Empty
     * until a date is picked or an expiry arrives in the edit extras.
     */
    public String START_DATE = "", START_DATE1 = "";
    private DatePickerDialog fromDatePickerDialog;
    public String TAG = CreateLicence.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createlicence);
        title = (TextView) findViewById(R.id.title);
        title.setText("Create Licence");
        submit = (TextView) findViewById(R.id.submit);
        expiry_text = (TextView) findViewById(R.id.expiry_text);
        type_text = (TextView) findViewById(R.id.type_text);
        cancel = (TextView) findViewById(R.id.cancel);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        txtlicenceNumber = (EditText) findViewById(R.id.txtlicence);
        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        back = (ImageView) findViewById(R.id.back);
        // The add endpoint is the default; the edit branch below swaps it for the edit endpoint,
        // so the same submit code serves both modes.
        url = Common.BASEURL + Common.AddLicence;

        mAppSharedPreferences = AppSharedPreferences
                .getInstance(getApplicationContext());
        // Any extras at all switch the screen into edit mode. The literal text "null" in any field
        // is treated as no value and replaced by an empty string.
        Bundle extras = getIntent().getExtras();
        type_text.setText("Drug");
        // The type id starts as "1", matching the default "Drug" label; the edit branch below
        // takes the licence's own type, until a type is picked from the list.
        licence_type_id = "1";
        // Check for the edit data
        if (extras != null) {
            title.setText("Edit Licence");
            txtlicenceNumber
                    .setText(extras.getString("number").equals("null") ? ""
                            : extras.getString("number"));
            // Only the label goes through CommonUtil.changeDateFormate1. START_DATE keeps the
            // expiry exactly as received, so a resubmit without a new pick sends the original
            // value.
            expiry_text.setText(CommonUtil.changeDateFormate1(extras.getString("expiry")
                    .equals("null") ? "" : extras.getString("expiry")));
            type_text.setText(extras.getString("type").equals("null") ? ""
                    : extras.getString("type"));
            licence_type_id = extras.getString("typeid").equals("null") ? ""
                    : extras.getString("typeid");
            licence_id = extras.getString("licenceid").equals("null") ? ""
                    : extras.getString("licenceid");
            START_DATE = extras.getString("expiry").equals("null") ? ""
                    : extras.getString("expiry");
            url = Common.BASEURL + Common.editLicenceDoc;

        }

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the licence number is checked for being empty; the type and the expiry date
                // are sent as they are.
                if (txtlicenceNumber.getText().toString().equals("")) {
                    Toast.makeText(CreateLicence.this,
                            "Please enter Licence Number", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    SubmitLicence();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        expiry_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate();

            }
        });
        type_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getLicencetypes();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, collection is enabled and a VIEW_ITEM event is logged with
        // the activity's simple name as both screen name and item name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(CreateLicence.this, TAG, getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }


    /**
     * Opens a date picker that starts on today's date. The listener reuses the same Calendar, so
     * the picked day overwrites it before being formatted both ways. The server value goes to
     * START_DATE and the display value goes to the label.
     */
    public void setDate() {
        Calendar newCalendar = Calendar.getInstance();

        int year, month, day;
        year = newCalendar.get(Calendar.YEAR);
        month = newCalendar.get(Calendar.MONTH);
        day = newCalendar.get(Calendar.DAY_OF_MONTH);
        fromDatePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        newCalendar.set(year, monthOfYear, dayOfMonth);
                        START_DATE = dateFormatter1.format(newCalendar.getTime());
                        START_DATE1 = dateFormatter.format(newCalendar.getTime());
                        Log.i("starttime", "" + START_DATE);
                        expiry_text.setText(START_DATE1);

                    }
                }, year, month, day);

        // The minimum is just before the current time, so the picker offers today and later days
        // but none before today.
        fromDatePickerDialog.getDatePicker().setMinDate(
                System.currentTimeMillis() - 1000);
        fromDatePickerDialog.show();

    }

    /**
     * Sends user id and retailer id from shared preferences, plus the type id, number, licence id
     * and expiry date, to url. That url is either the add or the edit endpoint, chosen in
     * onCreate. When offline, only a toast is shown and flag is still left at 2.
     */
    private void SubmitLicence() {
        flag = 2;
        if (NetworkStatus.getInstance(this).isOnline()) {

            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("user_id",
                    mAppSharedPreferences.getUserID());
            builder.appendQueryParameter("retailer_id",
                    mAppSharedPreferences.getRetailerID());
            builder.appendQueryParameter("licence_type_id", licence_type_id);
            builder.appendQueryParameter("number",
                    txtlicenceNumber.getText().toString());
            builder.appendQueryParameter("licence_id", licence_id);
            builder.appendQueryParameter("expiry_date", START_DATE);
            // The builder carries the parameters and loadingPb is handed over with them; the reply
            // reaches getData.
            AsyncTaskService async = new AsyncTaskService(this, this, url,
                    builder, "", loadingPb);
            async.execute();

        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns to MainActivity with the "profile" tab extra and closes this screen. Cancel uses it,
     * and so does a successful submit.
     */
    public void back() {
        Intent messageintent = new Intent(this, MainActivity.class);
        messageintent.putExtra("tab", "profile");
        startActivity(messageintent);
        finish();
    }

    /**
     * Requests the list of licence types for the current user and retailer, with the ids placed
     * directly in the query string. No builder is passed, so nothing else is sent with the
     * request. Offline, a toast is shown instead.
     */
    private void getLicencetypes() {
        flag = 1;
        if (NetworkStatus.getInstance(this).isOnline()) {
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("test", null);
            String url = Common.BASEURL + Common.getLicencelist + "?user_id="
                    + mAppSharedPreferences.getUserID() + "&retailer_id="
                    + mAppSharedPreferences.getRetailerID();
            AsyncTaskService async = new AsyncTaskService(this, this, url,
                    null, "", loadingPb);
            async.execute();

        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void getData(String response) {
        try {
            if (flag == 1) {

                loadRes(response);
            } else if (flag == 2) {
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject obj = new JSONObject(response);

                        if (obj.getString("status").equals("true")) {
                            Toast.makeText(CreateLicence.this,
                                    obj.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                            txtlicenceNumber.setText("");
                            expiry_text.setText("");
                            type_text.setText("");
                            licence_type_id = "";
                            START_DATE = "";
                            back();
                        } else {
                            Toast.makeText(CreateLicence.this,
                                    obj.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Runs for both the success and the failure reply, once the JSON object
                        // has been read.
                        submit.setEnabled(true);
                        submit.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a full-screen, translucent, title-less dialog from the droplist layout and hides its
     * "done" button, since a single tap on a row completes the choice. When "licence_types" is
     * missing or JSON null, the empty-text view is shown instead of rows.
     */
    public void loadRes(String response) {
        // setting content view on popup

        dialog = new Dialog(CreateLicence.this);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog = new Dialog(CreateLicence.this,
                android.R.style.Theme_Translucent_NoTitleBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must be set before findViewById is called on the dialog, or the lookups
        // return nothing.
        dialog.setContentView(R.layout.droplist);
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView emptyTxt = (TextView) dialog.findViewById(R.id.empty);

        TextView done = (TextView) dialog.findViewById(R.id.done);
        done.setVisibility(View.GONE);

        ImageView close = (ImageView) dialog.findViewById(R.id.closePopup);

        title.setText("Select Type");
        close.setOnClickListener(new View.OnClickListener() {
            // handling close icon
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                switch (v.getId()) {
                    case R.id.closePopup:
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        };

        ListView lv = (ListView) dialog.findViewById(R.id.list);
        // Kept in the field as well, so the current popup's list is reachable outside this method.
        this.lv = lv;

        JSONObject obj;
        try {
            obj = new JSONObject(response);

            if (flag == 1) {

                if (obj.isNull("licence_types")) {
                    emptyTxt.setVisibility(View.VISIBLE);
                } else {

                    JSONArray jsonArray = obj.getJSONArray("licence_types");
                    setList1(obj, lv);

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Shown even when parsing failed, in which case the list has no rows.
        dialog.show();

    }

    /**
     * Turns each element of "licence_types" into a ProfileBean, taking the name from
     * "licence_type" and the id from "id", and attaches them to the list in single-choice mode.
     * Each element needs both keys. A missing key throws before setAdapter, leaving the list
     * without rows. An empty array gives an empty list.
     */
    private void setList1(final JSONObject object, final ListView lv) {
        try {
            if (flag == 1) {

                JSONArray jsonArray = object.getJSONArray("licence_types");
                mList = new ArrayList<ProfileBean>();
                jsonArray = object.getJSONArray("licence_types");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ProfileBean retailerInfo = new ProfileBean();
                    retailerInfo.setName(obj.getString("licence_type"));
                    retailerInfo.setID(obj.getString("id"));
                    mList.add(retailerInfo);
                }

                LicenceTypeAdapter adapter = new LicenceTypeAdapter(this,
                        mList);
                lv.setAdapter(adapter);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fetched licence types by name, one row per entry in listDistributors. The count
     * follows the size of that list.
     */
    public class LicenceTypeAdapter extends BaseAdapter {
        public String name;
        public ArrayList<ProfileBean> listDistributors = null;

        public class ViewHolder {
            public TextView name;
        }

        public LayoutInflater inflater;
        public Context fragmentActivity;

        public LicenceTypeAdapter(Context fragmentActivity,
                                  ArrayList<ProfileBean> listDistributors) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            this.inflater = LayoutInflater.from(fragmentActivity);
            this.name = name;
        }

        @Override
        public int getCount() {
            return listDistributors.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.profile_useradapter,
                        null, true);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                // The colour is set only on newly inflated rows; recycled rows keep it through the
                // holder.
                holder.name.setTextColor(getResources().getColor(R.color.black));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ProfileBean db = (ProfileBean) listDistributors.get(position);
            holder.name.setText(db.getName());
            holder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Picking a type updates both the label and the id that the next submit sends,
                    // then closes the popup.
                    type_text.setText(db.getName());
                    licence_type_id = db.getID();
                    dialog.dismiss();
                }
            });

            return convertView;
        }
    }
}
