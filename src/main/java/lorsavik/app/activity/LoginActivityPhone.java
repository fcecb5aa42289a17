/*
 * Runs the phone-number entry step of login: it either forwards an already logged-in user, or asks
 * the phone's hint picker for a number, or lets the user type one. A picked number goes through
 * loginWithMobileNumber, whose reply comes back through getData because apiFlag is set to 1. A
 * typed number goes through MobileCheckServiceAsyncTask, whose reply picks the password screen,
 * sign-up or a message. Both paths store login state in AppSharedPreferences before leaving for
 * the retailer list, the home screen or a ChangePassword fragment shown over this screen, and
 * onBackPressed closes that fragment through backFlag.
 */
package lorsavik.app.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.fragments.ChangePassword;
import lorsavik.app.utility.AnalyticsApplication;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Also acts as the AsyncTaskService.NetworkGetter, so replies from the verified-number login
 * arrive in getData on this instance.
 */
public class LoginActivityPhone extends AppCompatActivity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    private EditText etEmployeeID;
    public TextView next, tvNotes;
    public LinearLayout call1, call2;
    public TextView tvCall1, tvCall2;
    public AppSharedPreferences mAppSharedPreferences;
    private View mLoginFormView;
    private View mProgressView;
    /**
     * empId holds the number being checked or logged in, whether it came from the hint picker or
     * from the text field.
     */
    public String phone, password, empId;
    /**
     * apiFlag tells getData which request a reply belongs to, and only 1 is handled; backFlag is 1
     * only while the ChangePassword fragment added by homePage is showing.
     */
    public int apiFlag, backFlag;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public String TAG = LoginActivity.class.getSimpleName();
    public ProgressBar loadingPb;
    /**
     * Request code for the hint picker, matched again in onActivityResult.
     */
    public int iRequestCodePhoneNumber = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone);
        mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // checks to see if user is already logged in
        if (mAppSharedPreferences.getmLoggedIn()) {
            Common.deviceDetailsAfterLogin = 0;
            if ((mAppSharedPreferences.getmLoginType().equals("1") ||
                    mAppSharedPreferences.getmLoginType().equals("-1")) && mAppSharedPreferences.getRetailer().equals("")) {
                startActivity(new Intent(getApplicationContext(), AllRetailerList.class));
                finish();
            } else {
                homePage();
            }
        }else{
            // Only users who are not logged in are shown the hint picker; its result arrives in
            // onActivityResult.
            getSIMNumbers();
        }
        // Runs in every branch, including those that called finish(), because finish() does not
        // end onCreate.
        initUI();
    }

    //initialization of UI
    public void initUI() {
        etEmployeeID = (EditText) findViewById(R.id.etEmployeeID);
        next = (TextView) findViewById(R.id.next);
        tvNotes = (TextView) findViewById(R.id.tvNotes);
        mProgressView = findViewById(R.id.uploadPb);
        call1 = (LinearLayout) findViewById(R.id.call1);
        tvCall1 = (TextView) findViewById(R.id.tvCall1);
        tvCall2 = (TextView) findViewById(R.id.tvCall2);
        call2 = (LinearLayout) findViewById(R.id.call2);
        loadingPb = findViewById(R.id.loadingPb);
        // Set up before the listeners so that typed input starts with no leading spaces.
        Wrapper.removeStartingSpaceOfEt(etEmployeeID);

        next.setOnClickListener(this);
        tvCall1.setOnClickListener(this);
        tvCall2.setOnClickListener(this);

        mAppSharedPreferences.setNotesCache(true);
        if (mAppSharedPreferences.getNotesCache()) {
            tvNotes.setVisibility(View.GONE);
        }
        // A "mobileNo" extra pre-fills the field and puts the cursor at its end, so the user can
        // keep typing without re-entering the number.
        Intent intent = getIntent();
        if (intent !=null && intent.getExtras() !=null && intent.getStringExtra("mobileNo") !=null){
            etEmployeeID.setText(intent.getStringExtra("mobileNo"));
            etEmployeeID.setSelection(etEmployeeID.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // A blank or all-space entry shows a toast and sends no request; otherwise the
                // trimmed text becomes empId.
                if (etEmployeeID.getText().toString().trim().equals("")) {
                    ToastMessage.showToast(getApplicationContext(), getResources().getString(R.string.etEmployeeID));
                } else {
                    empId = etEmployeeID.getText().toString().trim();
                    checkMobileNumber();
                }
                break;
            case R.id.tvCall1:
                call(Common.phone1);
                // phone is set after the dialer is started, so it records the last support number
                // the user chose.
                phone = Common.phone1;
                break;
            case R.id.tvCall2:
                call(Common.phone2);
                phone = Common.phone2;
                break;
        }

    }

    private void call(String no) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + no));
        startActivity(intent);
    }

    // validation for Employee id
    public String validate(String name) {
        // Reads the text field directly rather than the name argument, and returns a message
        // string rather than a boolean.
        if (etEmployeeID.getText().toString().trim().equals("")) {
            return "Mobile no empty";
        }
        return "Login success";
    }

    public void loginPage() {
        // Goes on to the password screen in LoginActivity with the trimmed number and from="1",
        // then finishes so that back does not return here.
        Intent registrationScreen = new Intent(LoginActivityPhone.this, LoginActivity.class);
        registrationScreen.putExtra("phone", etEmployeeID.getText().toString().trim());
        registrationScreen.putExtra("from", "1");
        startActivity(registrationScreen);
        finish();
        Wrapper.animActivityForward(LoginActivityPhone.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Each time the screen resumes, analytics collection is turned on and a VIEW_ITEM event
        // tagged "screen" is logged under TAG.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(LoginActivityPhone.this, TAG, getClass().getSimpleName());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    public void getSIMNumbers() {
        // Asks Play services for phone numbers only, not email addresses; the chosen number comes
        // back as a Credential.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .setEmailAddressIdentifierSupported(false)
                .build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            // If the picker cannot be launched, the exception is only printed and the user falls
            // back to typing the number.
            startIntentSenderForResult(intent.getIntentSender(),
                    iRequestCodePhoneNumber, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == iRequestCodePhoneNumber) {
            // A cancelled picker matches neither branch, so nothing happens and the field stays
            // empty for manual entry.
            if (requestCode == iRequestCodePhoneNumber && resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String phoneNumber = credential.getId();
                Log.e("phoneNumber", phoneNumber + "");
                if (phoneNumber != null) {
                    // Reduces the number to local digits: "+919876543210" contains "+91" and
                    // becomes "9876543210"; "919876543210" starts with "91" and has 12 characters,
                    // so it also becomes "9876543210"; "+447700900123" only loses the "+".
                    if (phoneNumber.contains("+91")) {
                        phoneNumber = phoneNumber.replace("+91", "").toString();
                    } else if (phoneNumber.startsWith("91") && phoneNumber.length() > 10) {
                        phoneNumber = phoneNumber.substring(2);
                    } else if (phoneNumber.contains("+")) {
                        phoneNumber = phoneNumber.replace("+", "").toString();
                    }
                    // A picked number skips the registration check and goes straight to the
                    // verified-number login.
                    empId = phoneNumber;
                    loginWithMobileNumber();

                }
            } else if (requestCode == iRequestCodePhoneNumber && resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE) {
                Toast.makeText(this, "No phone numbers found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * API Call to log in with a verified number
     */
    public void loginWithMobileNumber() {

        // Offline, only a toast is shown and no request is made.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Setting apiFlag to 1 before the request starts is what makes getData handle the
            // reply.
            apiFlag = 1;
            Common.deviceDetailsAfterLogin = 1;
            // The number is sent twice, once in the URL query and once as a form parameter in the
            // builder.
            String API = Common.BASEURL + Common.Login_With_Verified_No_URL + "?mobile=" + empId;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("mobile",empId);

            new AsyncTaskService(LoginActivityPhone.this, this, API, builder, "", loadingPb).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * API Call to check whether the mobile number is registered
     */
    public void checkMobileNumber() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Clears any stored logged-in and forgot-password state before checking, so a failed
            // check cannot leave an earlier session active.
            mAppSharedPreferences.setmLoggedIn(false);
            mAppSharedPreferences.setForgotStatus("");
            new MobileCheckServiceAsyncTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks whether the typed number is registered: the request runs on a worker thread, and the
     * reply is read on the UI thread.
     */
    public class MobileCheckServiceAsyncTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and is dismissed in onPostExecute whatever the reply.
            progressDialog = ProgressDialog.show(LoginActivityPhone.this, "", "Loading..", true);
        }

        @Override
        public String doInBackground(String... params) {

            String username = null;
            // The only form field sent is an empty api_token; the number itself goes in the URL
            // path.
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("api_token", "");
            try {
                String userNameEncode = etEmployeeID.getText().toString().trim();
                // The number is URL-encoded before being appended to the check URL; if the
                // encoding is not supported, username is still null and null is returned.
                username = URLEncoder.encode(userNameEncode, "utf-8");
                String url = Common.BASEURL + Common.LOGIN_PHONE_CHECK_URL + username;

                String response = UrlPostConnect.sendPost(getApplicationContext(), url, builder);
                return response;
            } catch (UnsupportedEncodingException e) {
                Log.e("Exception", "user name formate wrong");
            }
            return username;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            progressDialog.dismiss();

            // parseResponse acts as a gate: the JSON is read only when it returns non-null, and
            // the JSON itself is parsed from the raw str.
            String response1 = UrlPostConnect.parseResponse(getApplicationContext(), str);
            if (response1 != null) {
                try {
                    JSONObject jObj = new JSONObject(str);

                    String status = jObj.getString("status");
                    // A status of "true" with user_status "1" means an active registered user, who
                    // moves on to the password screen; any other user_status shows the server's
                    // message.
                    if (status.equals("true")) {

                        String status1 = jObj.getString("user_status");
                        if (status1.equals("1")) {
                            loginPage();
                        } else {
                            Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } else if (jObj.has("user_type")) {
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_SHORT).show();

                    } else if (etEmployeeID.getText().toString().trim().matches("^[0-9]*$") && etEmployeeID.getText().toString().trim().length() == 10) {
                        registrationPage(0);

                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Missing keys and malformed JSON end up here and are only logged, so the user
                    // stays on this screen.
                    Log.e("exception ", "" + e);
                }
            }

        }
    }

    /**
     * i is passed to SignUp as a string under Common.DeviceNo; the typed-number check passes 0 and
     * the verified-number login passes 1.
     */
    public void registrationPage(int i) {
        Intent registrationScreen = new Intent(LoginActivityPhone.this, SignUp.class);
        registrationScreen.putExtra("phone", empId);
        registrationScreen.putExtra(Common.DeviceNo, "" + i);
        startActivity(registrationScreen);
        finish();
        Wrapper.animActivityForward(LoginActivityPhone.this);
    }

    public void retailersPage() {
        startActivity(new Intent(getApplicationContext(), AllRetailerList.class));
        finish();
        Wrapper.animActivityForward(LoginActivityPhone.this);
    }

    @Override
    public void onBackPressed() {
        // While the ChangePassword fragment from homePage is showing, back removes that fragment
        // tagged "Login" instead of leaving; fragmentManager was set in the same homePage call
        // that set backFlag.
        if (backFlag == 1) {
            backFlag = 0;
            Fragment f = fragmentManager.findFragmentByTag("Login");
            if (f != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(f);
                fragmentTransaction.commit();
            }
        } else {
            // Otherwise back opens the launcher's home screen and finishes this activity.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Shared with MobileCheckServiceAsyncTask, which creates it in onPreExecute and dismisses it
     * in onPostExecute.
     */
    public ProgressDialog progressDialog;

    @Override
    public void getData(String result) {
        Log.e("response - ", result + "");
        if (result != null) {
            try {
                // Only replies to the verified-number login (apiFlag 1) are handled; other replies
                // are logged and ignored.
                if (apiFlag == 1) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("status").equals("true")) {
                        JSONObject jobj = jsonObject.getJSONObject("data");
                        // On success the login state, user type and user id are saved, and the
                        // forgot-password status is cleared, so homePage goes to MainActivity
                        // rather than ChangePassword.
                        mAppSharedPreferences.setmLoggedIn(true);
                        mAppSharedPreferences.setLogintype(jobj.getString("user_type"));
                        mAppSharedPreferences.setAdminLoginType(jobj.getString("user_type"));
                        mAppSharedPreferences.setAdminUserID(jobj.getString("user_id"));
                        mAppSharedPreferences.setForgotStatus("");
                        mAppSharedPreferences.setVersionCode(false);

                        // Login types "1" and "-1" must first choose a retailer; other types also
                        // get the full login details stored before the home screen.
                        if (mAppSharedPreferences.getmLoginType().equals("1") || mAppSharedPreferences.getmLoginType().equals("-1")) {
                            retailersPage();
                        } else {
                            LoginActivity.setLoginDetails(result, mAppSharedPreferences);
                            Common.deviceDetailsAfterLogin = 1;
                            homePage();
                        }

                    } else {
                        // getString throws if user_status is missing, and the catch below only
                        // logs it; the text "null" means the number is not registered, so sign-up
                        // opens with device flag 1.
                        if (jsonObject.getString("user_status").equals("null")) {
                            registrationPage(1);
                        } else {
                            ToastMessage.showToast(getApplicationContext(), jsonObject.getString("message"));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    public void homePage() {
        // A forgot status of "1" keeps the user here with ChangePassword laid over the whole
        // content area; any other value, including an empty one, opens MainActivity with
        // sliderShow "1".
        if (mAppSharedPreferences.getForgotStatus().equals("1")) {
            backFlag = 1;
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new ChangePassword();
            Bundle args = new Bundle();
            args.putString("from", "Login");
            fragment.setArguments(args);
            fragmentTransaction.add(android.R.id.content, fragment, "Login").commit();

        } else {
            mAppSharedPreferences.setVersionCode(false);
            Intent registrationScreen = new Intent(LoginActivityPhone.this, MainActivity.class);
            registrationScreen.putExtra("sliderShow", "1");
            startActivity(registrationScreen);
            finish();
            Wrapper.animActivityForward(LoginActivityPhone.this);
        }

    }


}
