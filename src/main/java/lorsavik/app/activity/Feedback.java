/*
 * Shows a feedback form that first fetches the category list from the server and then posts the
 * user's entries back to it. onCreate fills the fields from stored preferences and starts
 * GetCategories. The category picker is wired up only after that fetch reports status "true", and
 * its raw JSON is kept in res for selectCategory to parse when the dialog opens. Submit checks the
 * fields in a fixed order, then runs SubmitQueryAsyncTask. On a "true" reply the form is cleared
 * and the screen closes through back().
 */
package lorsavik.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlGetConnect;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.Wrapper;

public class Feedback extends Activity implements View.OnClickListener {
    public ImageView back;
    public TextView title;
    public EditText businessNameEt, DescriptionEt, mobileEt, emailEt;
    public Button submit;
    public TextView categoryText;
    public ProgressDialog progressDialog;
    public Context context;
    public AppSharedPreferences mAppSharedPreferences;
    public String res;
    public Dialog dialog;
    /**
     * Holds the id of the chosen category; an empty string means none has been picked, which
     * blocks submission and is restored after a successful send.
     */
    public String categoryID = "";
    /**
     * Map keys shared by selectCategory's row maps, its SimpleAdapter column list and the
     * item-click lookup, so all three must use the same values.
     */
    public String CATEGORY_NAME = "name", CATEGORY_ID = "id";
    public String TAG = Feedback.class.getSimpleName();
    public Intent in;
    /**
     * Taken from the launching intent's "loginFlag" extra; stays null when the intent has no
     * extras.
     */
    public String loginFlag;

    /**
     * When the flag is exactly "0", MainActivity is started before this screen finishes; any other
     * value, including null, just finishes.
     */
    public void back() {
        if ("0".equals(loginFlag)) {
            startActivity(new Intent(this, lorsavik.app.activity.MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the MainActivity redirect in back() still
        // applies on a hardware back press.
        back();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.back:
                back();
                break;

            case R.id.category:
                selectCategory();
                break;
            case R.id.submit:
                // Checks run in this order and stop at the first failure: shop name, email,
                // mobile, category, then description.
                if (businessNameEt.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Shop Name", Toast.LENGTH_SHORT).show();
                } else {
                    // Email may be left empty; only a non-empty value has to pass
                    // Wrapper.isValidEmail.
                    if (emailEt.getText().toString().length() != 0 && !Wrapper.isValidEmail(emailEt.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Please enter valid email", Toast.LENGTH_SHORT).show();
                    } else if(mobileEt.getText().toString().length() != 0 && mobileEt.getText().toString().length() < 10){
                        Toast.makeText(getApplicationContext(), "Please enter valid mobile", Toast.LENGTH_SHORT).show();
                    } else {
                        if (categoryID.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please select Category", Toast.LENGTH_SHORT).show();
                        } else {
                            if (DescriptionEt.getText().toString().equals("")) {
                                Toast.makeText(getApplicationContext(), "Please enter Description", Toast.LENGTH_SHORT).show();
                            } else {
                                // The button stays disabled until SubmitQueryAsyncTask's
                                // onPostExecute turns it back on, so repeated taps cannot start a
                                // second send.
                                submit.setEnabled(false);
                                // Email is passed before mobile, which matches the constructor's
                                // parameter order.
                                new SubmitQueryAsyncTask(context, businessNameEt.getText().toString(), categoryID, DescriptionEt.getText().toString(), emailEt.getText().toString(), mobileEt.getText().toString()).execute();
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        businessNameEt = (EditText) findViewById(R.id.businessName);
        categoryText = (TextView) findViewById(R.id.category);
        DescriptionEt = (EditText) findViewById(R.id.description);
        emailEt = (EditText) findViewById(R.id.email);
        mobileEt = (EditText) findViewById(R.id.mobile);
        submit = (Button) findViewById(R.id.submit);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("Feedback");
        context = getApplicationContext();
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        Wrapper.removeStartingSpaceOfEt(businessNameEt);
        Wrapper.removeStartingSpaceOfEt(DescriptionEt);
        Wrapper.removeStartingSpaceOfEt(emailEt);
        Wrapper.removeStartingSpaceOfEt(mobileEt);
        // Prefills the contact fields from stored preferences; a stored email equal to the literal
        // text "null" is shown as an empty field.
        mobileEt.setText(mAppSharedPreferences.getmobile());
        emailEt.setText(mAppSharedPreferences.getEmail().equals("null") ? "" : mAppSharedPreferences.getEmail());
        businessNameEt.setText(mAppSharedPreferences.getBusinessName());
        in = getIntent();
        if (in.getExtras() != null) {
            loginFlag = in.getStringExtra("loginFlag");
        }
        // The category view gets no click listener here; GetCategories adds it only when the fetch
        // succeeds.
        new GetCategories().execute();
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes it logs a VIEW_ITEM event, with TAG as both screen name and
        // item name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }


    //Select  categories name from dialog box
    public void selectCategory() {
        // Builds a fresh list of name/id maps from the cached response on every opening, so the
        // dialog always matches the last fetch.
        final ArrayList arrayList = new ArrayList();
        dialog = new Dialog(this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.alertTitle);
        dialogTitle.setText("Select License Type");
        final ListView listview = (ListView) dialog.findViewById(R.id.list);
        try {
            JSONArray jsonArray = null;
            // res is filled in GetCategories.doInBackground before the category view becomes
            // clickable, so it is set by the time this runs. If parsing fails, the stack trace is
            // printed and the dialog opens with whatever rows were added before the error.
            JSONObject jsonObjet = new JSONObject(res);
            jsonArray = jsonObjet.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String drug_name = jobj.getString("category");
                String drug_id = jobj.getString("id");
                HashMap map = new HashMap();
                map.put(CATEGORY_NAME, drug_name);
                map.put(CATEGORY_ID, drug_id);
                Log.e("categoryName ", CATEGORY_NAME);
                arrayList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int resource = R.layout.row;
        // Only the CATEGORY_NAME value is bound, shown in R.id.meg; ids stay in the maps for
        // lookup on click.
        SimpleAdapter IsAdapter = (SimpleAdapter) new SimpleAdapter(Feedback.this, arrayList, resource, new String[]{CATEGORY_NAME}, new int[]{
                R.id.meg});
        listview.setAdapter(IsAdapter);
        dialog.show();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView adapText = (TextView) view.findViewById(R.id.meg);
                categoryText.setText(adapText.getText().toString());
                // The click position indexes arrayList directly because the adapter was built on
                // that same list in the same order.
                categoryID = (String) ((HashMap) arrayList.get(position)).get(CATEGORY_ID);
                Log.e("drug id", categoryID);
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) dialog.findViewById(R.id.closePopup);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * get categories
     */
    public class GetCategories extends AsyncTask<String, String, String> {
        /**
         * Takes no arguments; the URL is built from Common constants and the stored user id in
         * doInBackground.
         */
        public GetCategories() {
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Sends the user id as a query parameter through a GET request.
            String url = Common.BASEURL + Common.CatergoriesUrl + "?user_id=" + mAppSharedPreferences.getUserID();
            String result = UrlGetConnect.sendPost(getApplicationContext(), url);
            // Caches the raw body in the activity field that selectCategory later parses.
            res = result.toString();
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // When parseResponse returns null, nothing further happens and the category view stays
            // unclickable.
            String jsonObject = UrlPostConnect.parseResponse(getApplicationContext(), s);
            if (jsonObject != null) {
                try {
                    JSONObject in = new JSONObject(s);
                    String status = in.getString("status");
                    if (status.equals("true")) {
                        // Registering the listener only here is what allows the picker to open,
                        // and only after categories were fetched with status "true".
                        categoryText.setOnClickListener(Feedback.this);
                    } else {
                        showError(in);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Exception resonse", e);
                }
            }

        }
    }

    /*
   Show error Array from response
     */
    public void showError(JSONObject in) {
        // Shows one toast per call: the last string in the "errors" array when that key exists,
        // otherwise the "message" field.
        Toast toast = null;
        try {
            if (in.has("errors")) {
                JSONArray Errors = in.getJSONArray("errors");
                String errors = null;
                for (int i = 0; i < Errors.length(); i++) {
                    // Each pass overwrites errors, so only the final array entry reaches the
                    // toast; every entry is logged.
                    errors = (String) Errors.get(i);
                    Log.e("errors", errors);
                }
                // If "errors" is an empty array, errors stays null and the toast text is "null"
                // followed by a newline.
                toast = Toast.makeText(getApplicationContext(), errors + "\n", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(getApplicationContext(), in.getString("message"), Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            Log.e("Exception", "Exception resonse", e);
        }

    }

    /**
     * Sends the validated form fields as a form-encoded POST to the contact endpoint while a
     * progress dialog is shown.
     */
    public class SubmitQueryAsyncTask extends AsyncTask<String, String, String> {
        public String businessName, catID, discription, mobile, email;
        public Context context;

        /**
         * The order is email then mobile, the reverse of the field declaration; callers must pass
         * arguments in this order.
         */
        public SubmitQueryAsyncTask(Context context, String businessName, String categoryId, String discription, String email, String mobile) {
            this.businessName = businessName;
            this.catID = categoryId;
            this.discription = discription;
            this.context = context;
            this.email = email;
            this.mobile = mobile;
        }


        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // The dialog is stored in the activity field so onPostExecute can dismiss it; touching
            // outside also dismisses it.
            progressDialog = ProgressDialog.show(Feedback.this, "",
                    getResources().getString(R.string.wait), true);
            progressDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public String doInBackground(String... params) {
            // Each value is URL-encoded by Uri.Builder as a query parameter, and the builder is
            // handed to UrlPostConnect to send.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("business_name", businessName)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("mobile", mobile)
                    .appendQueryParameter("category_id", catID)
                    .appendQueryParameter("description", discription);
            return UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.CONTACT_US, builder).toString();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed and the button re-enabled before the reply is parsed, so
            // both happen even when parsing fails.
            progressDialog.dismiss();
            submit.setEnabled(true);
            String jsonObject = UrlPostConnect.parseResponse(getApplicationContext(), s);
            if (jsonObject != null) {
                try {
                    JSONObject in = new JSONObject(s);
                    String status = in.getString("status");
                    // On success the description, category text and categoryID are cleared, then
                    // onBackPressed leaves the screen through back(). Business name, email and
                    // mobile are left as they are.
                    if (status.equals("true")) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), in.getString("message"), Toast.LENGTH_SHORT).show();
                        DescriptionEt.setText("");
                        categoryText.setText("");
                        categoryID = "";
                        onBackPressed();
                    } else {
                        progressDialog.dismiss();
                        showError(in);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Exception resonse", e);
                }
            }

        }
    }
}
