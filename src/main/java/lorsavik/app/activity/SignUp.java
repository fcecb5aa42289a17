/*
 * Runs a two-page retailer registration screen: a profile page of shop, owner, phone and address
 * fields, then a license page of drug license number, type and expiry. The choices for state,
 * district, business type and license type, and a pin code search, are fetched over the network
 * and shown in dialogs. Their replies come back through getData, which routes them by apiFlag and
 * selectID. When the phone number was not supplied by the device, Register posts the form,
 * receives an OTP and opens an OTP dialog; a matching code, typed in or read from an SMS by the
 * registered receiver, calls loginWithMobileNumber. With a device-supplied number that call is
 * made at once, and a successful reply stores the login in shared preferences and opens the next
 * screen by user type.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.PincodeBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.JSONParser;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.fragments.ChangePassword;
import lorsavik.app.receiver.SmsBroadcastReceiver;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.MaskPhoneNo;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.OtpReceivedInterface;
import lorsavik.app.utility.Wrapper;

/**
 * Holds the whole registration state in public fields shared by the click handlers, the nested
 * AsyncTask classes, the OTP dialog and the network callback. It implements the click listener for
 * the form views, the OTP receiver callbacks and the NetworkGetter callback that AsyncTaskService
 * requests answer through.
 */
@SuppressLint("SimpleDateFormat")
public class SignUp extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, OtpReceivedInterface, GoogleApiClient.OnConnectionFailedListener, AsyncTaskService.NetworkGetter {

    /**
     * Used both as the analytics screen name and as the "from" extra handed to MainActivity.
     */
    public static String TAG = SignUp.class.getSimpleName();
    public EditText businessName, contactName, phone, drugNumber, etOtp;
    public AutoCompleteTextView location, city;
    public TextView tvDistrict;
    public EditText address, area, etMandal;
    public TextView state, expiry, radio1, radio2,fromMaps;
    public Button signUp;
    public ImageView back;
    public TextView title, drugType, businessType;
    public EditText pincode;
    public Dialog otp_dialog;
    public ProgressDialog progressDialog;
    public int mmonth, mday, myear;
    /**
     * Two formats for the same picked expiry date: the "dd MMM yyyy" one is only shown in the
     * expiry view, while the "yyyy-MM-dd" one is what goes to the server.
     */
    public SimpleDateFormat dateFormatterView, dateFormatterUpload;
    /**
     * Snapshots of the form taken when the sign-up button is pressed; Register, OTPAsyncTask and
     * loginWithMobileNumber read these fields rather than the views, so the snapshot must be taken
     * before any of them runs.
     */
    public String businessNameString, mobileString, locationString, areaString, cityString, mandalString;
    public String addressString, stateString, pinCodeString, drugNumberString, ownerNameString, expiryString;
    /**
     * Stays null until a real license type is chosen; choosing the placeholder row sets it back to
     * null, and the license page refuses to continue when a license number is typed while it is
     * null.
     */
    public String drugId;
    /**
     * Empty until a date is picked in setDate; the sign-up handler copies it into expiryString, so
     * the text shown in the expiry view is never sent.
     */
    public String EXPIRE_DATE = "";
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * IDs sent with the registration; stateID and districtID stay empty until picked from the
     * drop-downs, and businessTypeID starts at "1" to match the default "Retailer" label.
     */
    public String stateID = "", districtID = "", businessTypeID = "1";
    public String stateId;
    public String businessTypeString;
    /**
     * Which drop-down was last asked for: 1 license type, 2 state, 3 district, 4 business type. It
     * picks the URL in getTypes(), the parser in getData and the field filled on selection, so it
     * must not change while a list request is pending.
     */
    public int selectID;
    /**
     * Set to 1 only when the launching intent marks the phone number as taken from the device;
     * that case skips the OTP round trip and registers directly.
     */
    public int systemPickedNo;

    private DatePickerDialog date;
    public Dialog dialog;
    /**
     * Rebuilt from scratch on every pin code search reply, so it only holds the latest search
     * results.
     */
    public List<PincodeBean> pincodeList;
    public RecyclerView pincodeRecyclerView;
    public PincodesAdapter pAdapter;
    public static final int DATE_DIALOG_ID = 999;
    public Button backButton;
    public LinearLayout profileLyt, licenseLyt;
    /**
     * Points at the empty-state text of the pin code popup most recently opened; getData shows it
     * when a search returns no rows.
     */
    public TextView pinCodeNoDataTv;
    public ProgressBar loadingPb;
    /**
     * 0 while the profile page is shown, 1 on the license page; the sign-up button, the back arrow
     * and the system back key all branch on it.
     */
    public int pageFlag = 0;

    public JSONObject json;
    /**
     * Map keys for the SimpleAdapter rows of the drop-down dialogs; only NAME or DRUGNAME is
     * displayed, the ID keys carry the server id of the picked row.
     */
    public String DRUGID = "drug id", DRUGNAME = "drug name", NAME = "name", ID = "id";
    public SmsBroadcastReceiver mSmsBroadcastReceiver;
    // Which request getData() is handling: 1 registration, 2 pin code search, 3 drop-down lists
    public int apiFlag = 0;
    /**
     * The OTP returned by the signup endpoint; the entered or SMS-read code is compared with it.
     * It is cleared before each first send, so the request's old_otp is empty then and holds the
     * previous code on a resend.
     */
    public String customer_otp = "";

    /**
     * Filled only from the map screen result; otherwise both are sent to the server as empty
     * strings.
     */
    public String latitude = "",longitude="";

    public CountDownTimer countDownTimer;
    /**
     * Seconds shown in the OTP dialog's countdown; each tick shows the value and then decrements
     * it, and it is only reset to 30 where a running countdown is cancelled.
     */
    public int counter = 30;

    /**
     * Loads the license types and shows the first entry as the default choice, storing its id in
     * drugId. It walks the "states" array of the same reply without keeping any of it.
     */
    public class GetDefaultDrugTypes extends AsyncTask<String, String, String> {

        public String id, name;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared progressDialog field, so whichever task opened it last is the
            // one dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(SignUp.this, "", "Loading..", true);

        }

        @Override
        public String doInBackground(String... params) {
            String url = Common.BASEURL + Common.DRUG_TYPE_URL;
            // Performs a blocking GET on the background thread and hands the JSON text to
            // onPostExecute.
            return JSONParser.getJSONFromUrl(url).toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("res", result);
            if (result.equals(null)) {
                progressDialog.dismiss();
                AlertNoNet.alertDialogFragment(getApplicationContext(),
                        getResources().getString(R.string.noNetMessage));
            } else {
                progressDialog.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(result);
                    // Only the first element of "drugs" is used; an empty array throws here, the
                    // exception is caught below and the license type stays unset.
                    JSONArray licenceJarray = responseJson.getJSONArray("drugs");
                    JSONObject licenceJsonObject = licenceJarray.getJSONObject(0);
                    name = licenceJsonObject.getString("licence_type");
                    id = licenceJsonObject.getString("id");
                    drugType.setText(name);
                    drugId = id;
                    Log.e("drug id", drugId);

                    JSONArray stateJarray = responseJson.getJSONArray("states");
                    for (int Count = 0; Count < stateJarray.length(); Count++) {
                        JSONObject stateJason = stateJarray.getJSONObject(Count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used when the map screen is started from the map button, so only
        // that screen's result fills the address fields.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK reply with no extras leaves the form untouched.
                Bundle bundle = data.getExtras();
                if (bundle!= null) {
                    address.setText(bundle.getString("selectedaddress"));
                    area.setText(bundle.getString("selectedarea"));
                    city.setText(bundle.getString("selectedCity"));
                    pincode.setText(bundle.getString("selectedpincode"));
                    // Bundle.getDouble returns 0.0 for a missing key, so a result without
                    // coordinates stores "0.0" rather than an empty string.
                    double lat = bundle.getDouble("selectedLatitude");
                    latitude = String.valueOf(lat);

                    double lng = bundle.getDouble("selectedLongitude");
                    longitude = String.valueOf(lng);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, since every view lookup there searches this
        // content view.
        setContentView(R.layout.register);

        initUI();
    }

    public void initUI() {
        businessName = findViewById(R.id.businessName);
        contactName = findViewById(R.id.contactName);
        phone = findViewById(R.id.phone);
        location = findViewById(R.id.location_signup);
        area = findViewById(R.id.area_signup);
        city = findViewById(R.id.city_signup);
        etMandal = findViewById(R.id.etMandal);
        state = findViewById(R.id.state);
        tvDistrict = findViewById(R.id.tvDistrict);
        signUp = findViewById(R.id.signUpButton);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        drugType = findViewById(R.id.drugType);

        address = findViewById(R.id.address_signup);
        drugNumber = findViewById(R.id.drug_number);
        pincode = findViewById(R.id.pincode);

        expiry = findViewById(R.id.expiry);

        radio1 = findViewById(R.id.radioButton);
        radio2 = findViewById(R.id.radioButton2);
        loadingPb = findViewById(R.id.loadingPb);
        profileLyt = findViewById(R.id.profileLyt);
        licenseLyt = findViewById(R.id.licenseLyt);
        backButton = findViewById(R.id.backButton);
        businessType = findViewById(R.id.businessType);
        businessType.setText("Retailer");
        fromMaps = findViewById(R.id.map);

        Wrapper.removeStartingSpaceOfEt(businessName);
        Wrapper.removeStartingSpaceOfEt(contactName);
        Wrapper.removeStartingSpaceOfEt(phone);
        Wrapper.removeStartingSpaceOfEt(location);
        Wrapper.removeStartingSpaceOfEt(address);
        Wrapper.removeStartingSpaceOfEt(area);
        Wrapper.removeStartingSpaceOfEt(city);
        Wrapper.removeStartingSpaceOfEt(pincode);
        Wrapper.removeStartingSpaceOfEt(drugNumber);
        // Locale.US keeps month names and digits in English whatever the device language, so the
        // upload format always produces ASCII year-month-day text.
        dateFormatterView = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        dateFormatterUpload = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());

        // Keeps the sign-up label in step with the license page: with no license number, no expiry
        // text and no license type text the button offers skipping; once any of them has text it
        // reads as a normal register action.
        drugNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (drugNumber.getText().toString().trim().length() == 0 && expiry.getText().toString().trim().length() == 0 && drugType.getText().toString().trim().length() == 0) {
                    signUp.setText(getResources().getString(R.string.skipRegister));
                } else {
                    signUp.setText(getResources().getString(R.string.register));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Puts the screen on the profile page before the intent is read, so the back button is
        // hidden and the button reads "Next".
        profilePage();

        KeyBoard.showKeyboard(getApplicationContext(), businessName);

        // The phone extra prefills the number; when the DeviceNo extra is "1" the number is locked
        // so the user cannot change a device-supplied number, and registration later bypasses the
        // OTP dialog.
        Intent intent = getIntent();
        if (intent != null) {
            phone.setText("" + intent.getStringExtra("phone"));
            if (intent.getStringExtra(Common.DeviceNo).equals("1")) {
                systemPickedNo = 1;
                phone.setEnabled(false);
                phone.setInputType(InputType.TYPE_NULL);
            }
        }
        title.setText("Retailer Registration");

        back.setOnClickListener(this);
        signUp.setOnClickListener(this);
        drugType.setOnClickListener(this);
        expiry.setOnClickListener(this);
        state.setOnClickListener(this);
        pincode.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        businessType.setOnClickListener(this);
        fromMaps.setOnClickListener(this);

        // Starts listening for an OTP SMS as the screen opens, then resets any running resend
        // countdown and registers the receiver that delivers the code to onOtpReceived.
        startSMSListener();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            counter = 30;
        }
        registerBroacastReceiver();
        startSMSListener();

        // "Retailer" is the default business type; the two toggles below only swap this value and
        // their own background and text colours.
        businessTypeString = "Retailer";

        radio1.setBackgroundResource(R.drawable.select_check_right);
        radio2.setBackgroundResource(R.drawable.border_check_left_1);
        radio1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        radio2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_gray));

        // Selected style for the first toggle: filled background with white text, while the other
        // gets the bordered style and dark grey text.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                businessTypeString = "Retailer";

                radio1.setBackgroundResource(R.drawable.select_check_right);
                radio2.setBackgroundResource(R.drawable.border_check_left_1);
                radio1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                radio2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_gray));
            }
        });

        // Mirror image of the first toggle's handler, choosing "Distributor" and swapping the two
        // styles.
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                businessTypeString = "Distributor";

                radio1.setBackgroundResource(R.drawable.border_check_right_1);
                radio2.setBackgroundResource(R.drawable.select_check_left);
                radio1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_gray));
                radio2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            }
        });
    }

    /**
     * The null check stops double registration, since both initUI and onResume call this;
     * unRegisterBroacastReceiver nulls the field so the next onResume registers a fresh receiver.
     */
    public void registerBroacastReceiver() {
        if (mSmsBroadcastReceiver == null) {
            mSmsBroadcastReceiver = new SmsBroadcastReceiver();
            // Passing this makes the activity's onOtpReceived and onOtpTimeout the receiver's
            // callbacks.
            mSmsBroadcastReceiver.setOnOtpListeners(this);
            mSmsBroadcastReceiver.register(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activityBack();
                break;
            case R.id.tvDistrict:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    KeyBoard.hideKeyboard(this);
                    // The district list is requested by state id, so it cannot be opened until a
                    // state has been picked and stateID is non-empty.
                    if (!stateID.equals("")) {
                        selectID = 3;
                        getTypes();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select state first.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.signUpButton:
                // Every field is read and trimmed before either page's checks, so the page-1 path
                // sends the values exactly as they stood at this press.
                businessNameString = businessName.getText().toString().trim();
                // The business type sent is the text of the business type view, picked from its
                // drop-down, which replaces any value the two toggles set.
                businessTypeString = businessType.getText().toString().trim();
                mandalString = etMandal.getText().toString().trim();
                ownerNameString = contactName.getText().toString().trim();
                mobileString = phone.getText().toString().trim();
                addressString = address.getText().toString().trim();
                locationString = location.getText().toString().trim();
                areaString = area.getText().toString().trim();
                cityString = city.getText().toString().trim();
                stateString = state.getText().toString().trim();
                pinCodeString = pincode.getText().toString().trim();
                drugNumberString = drugNumber.getText().toString().trim();
                expiryString = EXPIRE_DATE;
                System.out.println("drugNumberString ---" + drugNumberString);
                // Profile checks run in a fixed order and stop at the first failure with a single
                // toast; the page only advances when every check passes.
                if (pageFlag == 0) {
                    if (businessNameString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Shop Name", Toast.LENGTH_SHORT).show();
                    } else if (ownerNameString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Owner/Contact person Name", Toast.LENGTH_SHORT).show();
                    } else if (mobileString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Mobile number", Toast.LENGTH_SHORT).show();
                    } else if (mobileString.length() < 10) {
                        Toast.makeText(getApplicationContext(), "Your Mobile Number must be 10 digits", Toast.LENGTH_SHORT).show();
                    } else if (addressString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Address", Toast.LENGTH_SHORT).show();
                    } else if (areaString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Area/Location", Toast.LENGTH_SHORT).show();
                    } else if (cityString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter City", Toast.LENGTH_SHORT).show();
                    } else if (stateString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select State", Toast.LENGTH_SHORT).show();
                    } else if (pinCodeString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Pin code", Toast.LENGTH_SHORT).show();
                    } else if (pinCodeString.length() < 6) {
                        Toast.makeText(getApplicationContext(), "Please enter valid Pin code", Toast.LENGTH_SHORT).show();
                    } else {
                        // Moves to the license page and sets the button label by the same
                        // empty-field rule as the license number watcher.
                        pageFlag = 1;
                        backButton.setVisibility(View.VISIBLE);
                        profileLyt.setVisibility(View.GONE);
                        licenseLyt.setVisibility(View.VISIBLE);
                        if (drugNumber.getText().toString().trim().length() == 0 && expiry.getText().toString().trim().length() == 0 && drugType.getText().toString().trim().length() == 0) {
                            signUp.setText(getResources().getString(R.string.skipRegister));
                        } else {
                            signUp.setText(getResources().getString(R.string.register));
                        }
                    }
                } else if (!drugNumber.getText().toString().equals("") && drugId == null) {
                    Toast.makeText(getApplicationContext(), "Please select Drug Type", Toast.LENGTH_SHORT).show();
                } else {
                    startSMSListener();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        counter = 30;
                    }
                    // A new first send must not carry an earlier code as old_otp, so the stored
                    // OTP is cleared before Register runs.
                    customer_otp = "";

                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        // The button stays disabled for 3000 ms so repeated taps in that window
                        // cannot start a second registration request.
                        signUp.setEnabled(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                signUp.setEnabled(true);
                            }
                        }, 3000);
                        if (systemPickedNo == 0) {
                            // The dialog is created before Register runs because Register's
                            // onPostExecute dismisses it before building its replacement.
                            otp_dialog = new Dialog(this, R.style.AppBaseTheme);
                            new Register().execute();
                        } else {
                            // A device-supplied number needs no OTP, so the final registration
                            // request is made directly with the screen's progress bar.
                            loginWithMobileNumber(loadingPb);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.expiry:
                setDate();
                break;
            case R.id.drugType:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    KeyBoard.hideKeyboard(this);
                    selectID = 1;
                    getTypes();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.state:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    KeyBoard.hideKeyboard(this);
                    selectID = 2;
                    getTypes();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pincode:
                loadPincodePopup();
                break;
            case R.id.backButton:
                profilePage();
                break;
            case R.id.businessType:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    KeyBoard.hideKeyboard(this);
                    selectID = 4;
                    getTypes();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                }
                break;
            // The map screen is told it was opened from sign-up; its chosen address comes back to
            // onActivityResult under request code 100.
            case R.id.map:
                Intent mapsIntent = new Intent(SignUp.this, MapsActivity.class);
                mapsIntent.putExtra("from","signup");
                startActivityForResult(mapsIntent,100);
                break;
            default:
                break;
        }
    }

    /**
     * On the license page this only returns to the profile page; on the profile page it opens the
     * phone login screen with the current number and closes this screen.
     */
    public void activityBack() {

        if (pageFlag == 1) {
            profilePage();
        } else {
            Intent intent = new Intent(SignUp.this, LoginActivityPhone.class);
            intent.putExtra("mobileNo", phone.getText().toString());
            startActivity(intent);
            finish();
            Wrapper.animActivityBack(this);
        }
    }

    /**
     * Opens a date picker on today; picking a date writes the display form into the expiry view
     * and the upload form into EXPIRE_DATE.
     */
    public void setDate() {
        final Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int yr, int month, int day) {
                // The same Calendar instance is reused, so its time of day stays the time the
                // picker was opened; only the date part matters to both formats.
                newCalendar.set(yr, month, day);
                String viewDate = dateFormatterView.format(newCalendar.getTime());
                EXPIRE_DATE = dateFormatterUpload.format(newCalendar.getTime());
                expiry.setText(viewDate);
            }
        }, mYear, mMonth, mDay);
        // Subtracting one second sets the minimum just before now, so today remains selectable and
        // every earlier day is blocked.
        date.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        date.show();
    }

    /**
     * Asks the SMS Retriever client to wait for one verification SMS; a matching message is
     * broadcast to the receiver, which calls onOtpReceived. Success and failure of starting are
     * both ignored.
     */
    public void startSMSListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });

    }

    /**
     * Builds a full-screen, non-cancelable search dialog for pin codes; typed text triggers
     * searches and tapping a result row fills the pin code field and closes the dialog.
     */
    public void loadPincodePopup() {
        dialog = new Dialog(SignUp.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pincodes_popup);
        dialog.setCancelable(false);
        ImageView back = dialog.findViewById(R.id.back);
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView emptytv = dialog.findViewById(R.id.empty);
        TextView searchicon = dialog.findViewById(R.id.searchIcon);
        TextView closeicon = dialog.findViewById(R.id.closeIcon);
        EditText productSearch = dialog.findViewById(R.id.productSearch);
        ProgressBar searchPb = dialog.findViewById(R.id.searchPb);
        alertTitle.setText("PinCode\nSelect closest");
        // Kept in a field so getData, which handles the search replies, can show or hide this
        // dialog's empty-state text.
        this.pinCodeNoDataTv = emptytv;
        KeyBoard.showKeyboard(getApplicationContext(), productSearch);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        dialog.cancel();
                        break;
                    case R.id.closeIcon:
                        // Clearing the search hides the result list and empties the box; the text
                        // watcher then swaps the close icon back to the search icon.
                        if (pincodeRecyclerView != null) {
                            pincodeRecyclerView.setVisibility(View.GONE);
                        }
                        productSearch.setText("");
                        break;
                }
            }
        };
        back.setOnClickListener(listener);
        closeicon.setOnClickListener(listener);
        pincodeRecyclerView = dialog.findViewById(R.id.recyclerView);
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // A search is sent on every change once the trimmed text has at least 2
                // characters, so typing a 6-digit code issues up to 5 requests.
                if (productSearch.getText().toString().trim().length() > 1) {
                    getPinCodeList(searchPb, productSearch.getText().toString());
                }
                if (productSearch.getText().toString().trim().length() > 0) {
                    searchicon.setVisibility(View.GONE);
                    closeicon.setVisibility(View.VISIBLE);
                } else {
                    searchicon.setVisibility(View.VISIBLE);
                    closeicon.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends a pin code search for the chosen state and typed term; the reply reaches getData,
     * which uses apiFlag 2 to fill the popup list.
     */
    public void getPinCodeList(ProgressBar progressBar, String pincode) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 2;
            String url = Common.BASEURL + Common.PIN_CODE_LIST;

            // Here the parameters are appended to the URL as an encoded query and no body builder
            // is passed, unlike the registration call that hands its builder over as the request
            // body.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("state_id", stateID)
                    .appendQueryParameter("term", pincode);

            AsyncTaskService mAsyncTaskService = new AsyncTaskService(SignUp.this, SignUp.this, url + "?" + builder.build().getEncodedQuery(), null, "", progressBar);
            mAsyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData(String data) {
        Log.e("response - ", "" + data);
        if (data != null) {
            try {
                if (apiFlag == 1) {
                    JSONObject responseJson = new JSONObject(data);
                    String status = responseJson.optString("status");
                    // The status is compared as text, so anything other than the string "true",
                    // including a missing key, takes the error branch.
                    if (status.equals("true")) {
                        JSONObject jsonObject = responseJson.getJSONObject("data");
                        // Marks the user as logged in and stores the returned user type and id for
                        // later screens; the forgot-password state and version flag are reset.
                        mAppSharedPreferences.setmLoggedIn(true);
                        mAppSharedPreferences.setLogintype(jsonObject.getString("user_type"));
                        mAppSharedPreferences.setAdminLoginType(jsonObject.getString("user_type"));
                        mAppSharedPreferences.setAdminUserID(jsonObject.getString("user_id"));
                        mAppSharedPreferences.setForgotStatus("");
                        mAppSharedPreferences.setVersionCode(false);

                        if (otp_dialog != null) {
                            otp_dialog.dismiss();
                        }

                        // User types "1" and "-1" go to the retailer list; every other type gets
                        // the full login details stored and then either a forced password change
                        // or the home screen.
                        if (mAppSharedPreferences.getmLoginType().equals("1") || mAppSharedPreferences.getmLoginType().equals("-1")) {
                            retailersPage();
                        } else {
                            LoginActivity.setLoginDetails(data, mAppSharedPreferences);

                            if (responseJson.optString("force_change_pwd").equals("1")) {
                                changePassword();
                            } else {
                                homePage();
                            }
                        }
                    } else {
                        // Each error is appended after a newline; with message "M" and errors
                        // ["a","b"] the toast reads "M", a blank line, then "a" and "b" on their
                        // own lines. A non-string entry throws and only reaches the log.
                        JSONArray jarr = responseJson.getJSONArray("errors");
                        String errors = "";
                        for (int i = 0; i < jarr.length(); i++) {
                            Object object = jarr.get(i);
                            String error = "" + (String) object;
                            errors += "\n" + error;
                        }

                        Toast.makeText(getApplicationContext(), responseJson.getString("message") + "\n" + errors, Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 2) {
                    try {
                        JSONObject responseJson = new JSONObject(data);
                        JSONArray jArray = responseJson.getJSONArray("data");
                        // An empty result swaps the list for the no-data text; otherwise the list
                        // is rebuilt from the reply.
                        if (jArray.length() == 0) {
                            pinCodeNoDataTv.setVisibility(View.VISIBLE);
                            pincodeRecyclerView.setVisibility(View.GONE);
                        } else {
                            pinCodeNoDataTv.setVisibility(View.GONE);
                            pincodeRecyclerView.setVisibility(View.VISIBLE);
                            // Each row needs id, pincode, district and mandal; a row missing any
                            // of them throws and the inner catch leaves the previous results on
                            // screen.
                            pincodeList = new ArrayList<PincodeBean>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                PincodeBean pBean = new PincodeBean();
                                pBean.setId(jObject.getString("id"));
                                pBean.setPincode(jObject.getString("pincode"));
                                pBean.setDistrictName(jObject.getString("district"));
                                String mandal = jObject.getString("mandal");
                                pBean.setMandalName(mandal);
                                pincodeList.add(pBean);
                            }

                            // One column makes the grid layout behave as a plain vertical list.
                            int mNoOfColumns = 1;
                            RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(getApplicationContext(), mNoOfColumns);
                            pincodeRecyclerView.setLayoutManager(recyclerViewLayoutManager);

                            // A new adapter is set for each reply rather than updating the old
                            // one, so the shown rows always match the latest search.
                            pAdapter = new PincodesAdapter(pincodeList);
                            pincodeRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            pincodeRecyclerView.setAdapter(pAdapter);
                            pAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        Log.e("Exception ", "" + e);
                    }
                } else if (apiFlag == 3) {
                    // License type lists need the placeholder row and drugId handling of
                    // getTypes(String); states, districts and business types share getStates.
                    if (selectID == 1) {
                        getTypes(data);
                    } else {
                        getStates(data);
                    }
                }

            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * Adds the password change fragment on top of this screen's content instead of starting a new
     * activity; the "from" argument tells it the request came from sign-up.
     */
    public void changePassword() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        ChangePassword changePassword = new ChangePassword();
        Bundle bundle = new Bundle();
        bundle.putString("from", "SignUp");
        changePassword.setArguments(bundle);
        mFragmentTransaction.add(android.R.id.content, changePassword, "SignUp").commit();
    }

    public void homePage() {
        // Resets the version flag and sets Common.deviceDetailsAfterLogin before opening the main
        // screen, then closes this one so back does not return to the form.
        mAppSharedPreferences.setVersionCode(false);
        CommonUtil.hideKeyboard(this);
        Common.deviceDetailsAfterLogin = 1;
        Intent main = new Intent(SignUp.this, MainActivity.class);
        main.putExtra("from", TAG);
        startActivity(main);
        finish();
        Wrapper.animActivityForward(this);
    }

    public void retailersPage() {
        Intent i = new Intent(this, AllRetailerList.class);
        startActivity(i);
        finish();
        Wrapper.animActivityForward(this);
    }

    /**
     * Lists pin code search results; a tap copies only the pin code into the form and closes the
     * popup, leaving district and mandal untouched.
     */
    public class PincodesAdapter extends RecyclerView.Adapter<PincodesAdapter.MyViewHolder> {

        public List<PincodeBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public RelativeLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tvName);
                lyt = view.findViewById(R.id.lyt1);
            }
        }


        public PincodesAdapter(List<PincodeBean> moviesList) {
            this.settingsList = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pincode_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            PincodeBean pincodeBean = settingsList.get(position);

            // Each row reads as pincode, mandal and district joined by " - ".
            holder.tvName.setText(pincodeBean.getPincode() + " - " + pincodeBean.getMandalName() + " - " + pincodeBean.getDistrictName());

            holder.lyt.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // Uses the position captured when the row was bound to look the bean up again
                    // in the adapter's list.
                    PincodeBean pBean = settingsList.get(position);

                    pincode.setText(pBean.getPincode());

                    // dialog holds the most recently opened pin code popup, so a tap closes that
                    // one.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Sends the final registration with the snapshot fields and the mobile number as the verified
     * number; the reply reaches getData through apiFlag 1, which stores the login and leaves the
     * screen on success.
     */
    public void loginWithMobileNumber(ProgressBar progressBar) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 1;
            // A different endpoint from Register, which only requests the OTP.
            String url = Common.BASEURL + Common.Registration_With_OTP_URL;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("state_id", stateID)
                    .appendQueryParameter("district_id", districtID)
                    .appendQueryParameter("mandal", mandalString)
                    .appendQueryParameter("business_name", businessNameString)
                    .appendQueryParameter("business_type", businessTypeString)
                    .appendQueryParameter("business_type_id", businessTypeID)
                    .appendQueryParameter("mobile", mobileString)
                    .appendQueryParameter("city", cityString)
                    .appendQueryParameter("area", "")
                    .appendQueryParameter("location", areaString)
                    .appendQueryParameter("address", addressString)
                    .appendQueryParameter("postal_code", pinCodeString)
                    .appendQueryParameter("owner_name", ownerNameString)
                    .appendQueryParameter("name", ownerNameString)
                    .appendQueryParameter("retailer_latitude", latitude)
                    .appendQueryParameter("retailer_longitude", longitude)
                    .appendQueryParameter("dl_number", drugNumberString)
                    .appendQueryParameter("expiry_date", expiryString)
                    .appendQueryParameter("drug", drugId)
                    .appendQueryParameter("verified_mobile", mobileString);

            // The builder is passed as the request body here, not appended to the URL as in the
            // pin code search.
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(SignUp.this, SignUp.this, url, builder, "", progressBar);
            mAsyncTaskService.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the form to the signup endpoint to get an OTP, then replaces otp_dialog with a freshly
     * built OTP entry dialog. Submitting the right code there calls loginWithMobileNumber, and
     * Resend runs another Register.
     */
    public class Register extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SignUp.this, "", getResources().getString(R.string.wait), true);
        }

        @SuppressLint("InlinedApi")
        @Override
        public String doInBackground(String... arg0) {
            // Same form parameters as the final registration call, except that the last one
            // carries the earlier OTP as old_otp in place of verified_mobile.
            String result = "";
            String url = Common.BASEURL + Common.SIGNUP_URL;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("state_id", stateID)
                    .appendQueryParameter("district_id", districtID)
                    .appendQueryParameter("mandal", mandalString)
                    .appendQueryParameter("business_name", businessNameString)
                    .appendQueryParameter("business_type", businessTypeString)
                    .appendQueryParameter("business_type_id", businessTypeID)
                    .appendQueryParameter("mobile", mobileString)
                    .appendQueryParameter("city", cityString)
                    .appendQueryParameter("area", "")
                    .appendQueryParameter("location", areaString)
                    .appendQueryParameter("address", addressString)
                    .appendQueryParameter("postal_code", pinCodeString)
                    .appendQueryParameter("owner_name", ownerNameString)
                    .appendQueryParameter("name", ownerNameString)
                    .appendQueryParameter("retailer_latitude", latitude)
                    .appendQueryParameter("retailer_longitude", longitude)
                    .appendQueryParameter("dl_number", drugNumberString)
                    .appendQueryParameter("expiry_date", expiryString)
                    .appendQueryParameter("drug", drugId)
                    .appendQueryParameter("old_otp", customer_otp);

            // Runs on the background thread; the raw reply is handed to onPostExecute for parsing.
            result = UrlPostConnect.sendPost(SignUp.this, url, builder);
            return result.toString();
        }

        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);
            progressDialog.dismiss();
            // parseResponse decides whether the raw reply is usable; a null result leaves the
            // screen as it is after the progress dialog closes.
            String response = UrlPostConnect.parseResponse(getApplicationContext(), data);
            if (response != null) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String status = responseJson.getString("status");

                    if (status.equals("true")) {
                        // The returned code is kept so both the manual submit and the SMS path can
                        // compare against it.
                        customer_otp = responseJson.getString("otp");
                        progressDialog.dismiss();
                        progressDialog.setCanceledOnTouchOutside(true);

                        MaskPhoneNo maskPhone = new MaskPhoneNo();
                        Toast toast = Toast.makeText(getApplicationContext(), "OTP sent to " + maskPhone.maskPhoneNumber(responseJson.getString("owner_contact_number"), "#XXXXXX###"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 200);
                        toast.show();

                        // A resend answers here while the dialog already holds its content, so a
                        // fresh dialog is made each time.
                        otp_dialog.dismiss();
                        otp_dialog = new Dialog(SignUp.this, R.style.AppBaseTheme);
                        if (Build.VERSION.SDK_INT >= 21) {
                            otp_dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                        }
                        otp_dialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        LayoutInflater mInflater = LayoutInflater.from(SignUp.this);
                        View v = mInflater.inflate(R.layout.otp_dialog, null);
                        otp_dialog.setCancelable(false);
                        TextView alertTitle = v.findViewById(R.id.alertTitle);
                        TextView hintOtp2 = v.findViewById(R.id.hintOtp2);
                        TextView resend = v.findViewById(R.id.resend);
                        TextView cancel = v.findViewById(R.id.cancel);
                        TextView timer = v.findViewById(R.id.timer);
                        ProgressBar otpPb = v.findViewById(R.id.loadingPb);
                        alertTitle.setText("OTP");
                        Log.e("length - ", " lenght " + responseJson.getString("owner_contact_number").length());

                        // Only a 10-character number is masked in the dialog hint; any other
                        // length is shown as returned.
                        if (responseJson.getString("owner_contact_number").length() == 10) {
                            hintOtp2.setText(maskPhone.maskPhoneNumber(responseJson.getString("owner_contact_number"), "#XXXXXX###"));
                        } else {
                            hintOtp2.setText(responseJson.getString("owner_contact_number"));
                        }

                        etOtp = v.findViewById(R.id.otp);
                        TextView submitOtp = v.findViewById(R.id.otpSubmit);
                        KeyBoard.showKeyboard(getApplicationContext(), etOtp);
                        // Disables Resend and starts the 30-second countdown as soon as the dialog
                        // is built.
                        resendDisable(resend, timer);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.otpSubmit:
                                        // An empty entry is refused before any connectivity check.
                                        if (etOtp.getText().toString().equals("")) {
                                            Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

                                                // The entered code is compared with the stored one
                                                // as exact strings, so surrounding spaces make it a
                                                // mismatch here, whereas the SMS path trims.
                                                if (etOtp.getText().toString().equals(customer_otp)) {
                                                    loginWithMobileNumber(otpPb);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Sorry you entered wrong OTP", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        break;
                                    case R.id.cancel:
                                        // Only closes the dialog; the stored OTP and the countdown
                                        // are left as they are.
                                        otp_dialog.dismiss();
                                        break;
                                    case R.id.resend:
                                        // A resend restarts the SMS listener, resets the countdown
                                        // to 30 and disables Resend again before asking the server
                                        // for a new code.
                                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                            startSMSListener();
                                            if (countDownTimer != null) {
                                                countDownTimer.cancel();
                                                counter = 30;
                                            }
                                            resendDisable(resend, timer);
                                            new Register().execute();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }

                            }
                        };
                        resend.setOnClickListener(listener);
                        submitOtp.setOnClickListener(listener);
                        cancel.setOnClickListener(listener);
                        // The inflated view is set after all its listeners are attached, then the
                        // dialog is shown.
                        otp_dialog.setContentView(v);
                        otp_dialog.show();
                    } else {
                        // Builds the error toast like getData's registration failure: the message,
                        // then each error on its own line.
                        String error = "";
                        progressDialog.dismiss();
                        JSONArray jarr = responseJson.getJSONArray("errors");
                        for (int i = 0; i < jarr.length(); i++) {
                            Object object = jarr.get(i);
                            error += "\n" + (String) object;
                        }
                        Toast.makeText(getApplicationContext(), responseJson.getString("message") + "\n" + error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("exception ", "" + e);
                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Disables Resend and dims it for 30 seconds while the timer view counts down once a
         * second; when the timer finishes the countdown text hides and Resend is usable again.
         */
        public void resendDisable(final TextView resend, final TextView timer) {
            resend.setEnabled(false);
            resend.setAlpha(0.4f);
            countDownTimer = new CountDownTimer(30000, 1000) {

                // Shows the current counter before decrementing it, so the first tick shows 30 and
                // each later tick one less.
                public void onTick(long millisUntilFinished) {
                    timer.setVisibility(View.VISIBLE);
                    timer.setText(String.valueOf(counter));
                    counter--;
                }

                public void onFinish() {
                    timer.setVisibility(View.INVISIBLE);
                    resend.setEnabled(true);
                    resend.setAlpha(1.0f);
                }
            }.start();
        }
    }

    /**
     * Unregisters and drops the receiver so a later registerBroacastReceiver call creates a new
     * one.
     */
    public void unRegisterBroacastReceiver() {
        if (mSmsBroadcastReceiver != null) {
            mSmsBroadcastReceiver.unregister(getApplicationContext());
            mSmsBroadcastReceiver = null;
        }
    }

    /**
     * Paired with the registration in onResume: OTP messages are only taken while the screen is
     * visible.
     */
    @Override
    public void onStop() {
        unRegisterBroacastReceiver();
        super.onStop();
    }

    /**
     * Builds a drop-down dialog for states (selectID 2), districts (3) or business types (4) from
     * one reply; each array's name and id fields are copied into NAME and ID maps. A parse failure
     * is only logged and the dialog opens with whatever rows were read.
     */
    public void getStates(String result) {

        @SuppressWarnings("rawtypes")
        final ArrayList meterialTypeList = new ArrayList();
        // Unlike the license list this dialog uses the default dialog theme.
        final Dialog dialog = new Dialog(this);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        ImageView closePopup = dialog.findViewById(R.id.closePopup);
        if(selectID==2)
        {
            alertTitle.setText("Select State");
        }
        else if(selectID==3)
        {
            alertTitle.setText("Select District");
        }
        else if(selectID==4)
        {
            alertTitle.setText("Select Business Type");
        }

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView list = dialog.findViewById(R.id.list);
        try {

            JSONObject responseJson = new JSONObject(result);
            if(selectID==2)
            {
                JSONArray licenceJarray = responseJson.getJSONArray("states");
                for (int Count = 0; Count < licenceJarray.length(); Count++) {
                    JSONObject stateJason = licenceJarray.getJSONObject(Count);
                    String state = stateJason.getString("state");
                    String stateId = stateJason.getString("id");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(NAME, state);
                    map.put(ID, stateId);
                    meterialTypeList.add(map);
                }
            }
            else if(selectID==3)
            {
                JSONArray distJarray = responseJson.getJSONArray("districts");
                for (int Count = 0; Count < distJarray.length(); Count++) {
                    JSONObject distJason = distJarray.getJSONObject(Count);
                    String district = distJason.getString("district_name");
                    String districtId = distJason.getString("district_id");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(NAME, district);
                    map.put(ID, districtId);
                    meterialTypeList.add(map);
                }
            }
            else if(selectID==4)
            {
                JSONArray districtJarray = responseJson.getJSONArray("business_types");
                for (int Count = 0; Count < districtJarray.length(); Count++) {
                    JSONObject districtJason = districtJarray.getJSONObject(Count);
                    String district = districtJason.getString("business_type");
                    String districtId = districtJason.getString("id");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(NAME, district);
                    map.put(ID, districtId);
                    meterialTypeList.add(map);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the NAME value of each map is displayed; the ID stays behind for the selection
        // handler.
        ListAdapter adapter = new SimpleAdapter(SignUp.this, meterialTypeList,
                R.layout.row, new String[]{NAME}, new int[]{
                R.id.meg});
        list.setAdapter(adapter);
        dialog.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView selectedText = (TextView) view.findViewById(R.id.meg);
                // Picking a state stores its id and clears the district, since a district from the
                // old state would no longer match; district and business type picks only store
                // their own id.
                if (selectID == 2) {
                    state.setText(selectedText.getText().toString());
                    stateID = ((HashMap<String, String>) meterialTypeList.get(position)).get(ID);
                    Log.e("state id", stateID);
                    districtID = "";
                    tvDistrict.setText("");
                } else if (selectID == 3) {
                    tvDistrict.setText(selectedText.getText().toString());
                    districtID = ((HashMap<String, String>) meterialTypeList.get(position)).get(ID);
                } else {
                    businessType.setText(selectedText.getText().toString());
                    businessTypeID = ((HashMap<String, String>) meterialTypeList.get(position)).get(ID);
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the license type dialog, starting with a placeholder row whose id is "0" followed by
     * one row per entry of "drugs".
     */
    @SuppressWarnings("rawtypes")
    public void getTypes(String result) {
        final ArrayList meterialTypeList = new ArrayList();
        final Dialog dialog = new Dialog(this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.licence_drop_down_list);
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        alertTitle.setText("Select License Type");
        ImageView closePopup = dialog.findViewById(R.id.closePopup);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView list = dialog.findViewById(R.id.list);
        try {

            JSONObject responseJson = new JSONObject(result);

            // The placeholder lets the user clear a license type they picked earlier.
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put(DRUGNAME, getResources().getString(R.string.selectLicenceType));
            map1.put(DRUGID, "0");
            meterialTypeList.add(map1);

            JSONArray licenceJarray = responseJson.getJSONArray("drugs");
            for (int Count = 0; Count < licenceJarray.length(); Count++) {
                JSONObject licenceJsonObject = licenceJarray.getJSONObject(Count);
                String licenceType = licenceJsonObject.getString("licence_type");
                String licenceTypeId = licenceJsonObject.getString("id");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DRUGNAME, licenceType);
                map.put(DRUGID, licenceTypeId);
                Log.e("meterialName ", DRUGNAME);
                meterialTypeList.add(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ListAdapter adapter = new SimpleAdapter(SignUp.this, meterialTypeList,
                R.layout.row, new String[]{DRUGNAME}, new int[]{
                R.id.meg});
        list.setAdapter(adapter);
        dialog.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView selectedText = (TextView) view.findViewById(R.id.meg);
                // Choosing the placeholder sets drugId back to null and the button to the skip
                // label; any other row stores its id and shows the register label.
                if (((HashMap<String, String>) meterialTypeList.get(position)).get(DRUGID).equals("0")) {
                    drugType.setText(selectedText.getText().toString());
                    drugId = null;
                    signUp.setText(getResources().getString(R.string.skipRegister));
                    dialog.dismiss();
                } else {
                    drugType.setText(selectedText.getText().toString());
                    drugId = ((HashMap<String, String>) meterialTypeList.get(position)).get(DRUGID);
                    Log.e("drug id", drugId);
                    dialog.dismiss();
                    signUp.setText(getResources().getString(R.string.register));
                }

            }
        });
    }

    /**
     * Fetches the district list for the chosen state when selectID is 3, otherwise the license and
     * lookup data, then opens the matching dialog.
     */
    public class GetDrugTypes extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SignUp.this, "", "Loading..", true);

        }

        @Override
        public String doInBackground(String... params) {
            String url;
            if (selectID == 3) {
                url = Common.BASEURL + Common.district_URL + "?" + "state_id=" + stateID;
            } else {
                url = Common.BASEURL + Common.DRUG_TYPE_URL;
            }
            return JSONParser.getJSONFromUrl(url).toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (selectID == 1) {
                    getTypes(result);
                } else {
                    getStates(result);
                }

                // The progress dialog is only dismissed when a result came back.
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        try {
            String otpFinal = otp.trim();
            etOtp.setText(otpFinal);
            etOtp.setSelection(etOtp.getText().toString().length());
            etOtp.setText(otpFinal);
            // Refreshes the phone snapshot before the final call, since loginWithMobileNumber
            // sends mobileString.
            mobileString = phone.getText().toString().trim();
            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                if (etOtp.getText().toString().trim().equals(customer_otp)) {
                    loginWithMobileNumber(loadingPb);
                } else {
                    Log.e("Forgot", "Sorry wrong OTP read");
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("exception", "null pointer" + e);
        }
    }

    @Override
    public void onOtpTimeout() {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the receiver that onStop removed, so OTP messages reach this screen again
        // after it returns to the front.
        registerBroacastReceiver();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // Records this screen as the current one and logs a view-item event with category
            // "screen" and the screen's tag as item name.
            mFirebaseAnalytics.setCurrentScreen(SignUp.this, TAG, getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("recived", "otp received failed");
    }

    @Override
    public void onBackPressed() {
        // On the license page the back key only returns to the profile page.
        if (pageFlag == 1) {
            activityBack();
            return;
        }
        super.onBackPressed();
        activityBack();
    }

    /**
     * Resets the screen to the profile page; the license fields keep whatever was typed in them.
     */
    public void profilePage() {
        pageFlag = 0;
        backButton.setVisibility(View.GONE);
        profileLyt.setVisibility(View.VISIBLE);
        licenseLyt.setVisibility(View.GONE);
        signUp.setText("Next");
    }

    /**
     * Clears the stored password and opens the login screen with the phone number and a "from"
     * value of "2", closing this screen.
     */
    public class DialogBoxMessage {
        public void showPopUp(Context context, String message) {
            mAppSharedPreferences.setPassWord("");
            Intent i = new Intent(SignUp.this, LoginActivity.class);
            i.putExtra("phone", phone.getText().toString().trim());
            i.putExtra("from", "2");
            startActivity(i);
            finish();
            Wrapper.animActivityBack(SignUp.this);
        }
    }


    /**
     * Posts the form to the signup endpoint with the mobile number as verified; on success it
     * closes the OTP dialog and moves to the login screen, otherwise it shows an error toast.
     */
    public class OTPAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SignUp.this, "", "Please wait..", true);
            progressDialog.setCanceledOnTouchOutside(true);
        }

        @SuppressLint("InlinedApi")
        @Override
        public String doInBackground(String... arg0) {
            String result = "";

            String url = Common.BASEURL + Common.SIGNUP_URL;

            // Sends neither old_otp, coordinates nor the empty area parameter, unlike Register and
            // loginWithMobileNumber.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("state_id", stateID)
                    .appendQueryParameter("district_id", districtID)
                    .appendQueryParameter("mandal", mandalString)
                    .appendQueryParameter("business_name", businessNameString)
                    .appendQueryParameter("business_type", businessTypeString)
                    .appendQueryParameter("business_type_id", businessTypeID)
                    .appendQueryParameter("mobile", mobileString)
                    .appendQueryParameter("city", cityString)
                    .appendQueryParameter("location", areaString)
                    .appendQueryParameter("address", addressString)
                    .appendQueryParameter("postal_code", pinCodeString)
                    .appendQueryParameter("owner_name", ownerNameString)
                    .appendQueryParameter("name", ownerNameString)
                    .appendQueryParameter("dl_number", drugNumberString)
                    .appendQueryParameter("expiry_date", expiryString)
                    .appendQueryParameter("drug", drugId)
                    .appendQueryParameter("verified_mobile", mobileString);


            result = UrlPostConnect.sendPost(SignUp.this, url, builder);
            return result.toString();
        }

        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);
            progressDialog.dismiss();
            String response = UrlPostConnect.parseResponse(getApplicationContext(), data);
            if (response != null) {
                try {
                    JSONObject responseJson = new JSONObject(data);
                    String status = responseJson.getString("status");
                    String error = null;
                    Toast toast;

                    if (status.equals("true")) {
                        otp_dialog.dismiss();
                        DialogBoxMessage dg = new DialogBoxMessage();
                        dg.showPopUp(getApplicationContext(), responseJson.getString("message"));
                        toast = Toast.makeText(getApplicationContext(), responseJson.getString("message"), Toast.LENGTH_SHORT);
                    } else {
                        progressDialog.dismiss();
                        JSONArray jarr = responseJson.getJSONArray("errors");
                        for (int i = 0; i < jarr.length(); i++) {
                            Object object = jarr.get(i);
                            error = (String) object;
                            Log.e("errors", error);
                        }
                        // Only the last error is kept: with errors ["a","b"] the toast reads "b"
                        // followed by a newline.
                        toast = Toast.makeText(getApplicationContext(), error + "\n", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } catch (Exception e) {
                    Log.e("Exception resonse", "Exception" + e);
                }
            }
        }
    }

    /**
     * Requests the list for the current selectID: the district list for the chosen state when it
     * is 3, otherwise the license and lookup data. apiFlag 3 makes getData open the matching
     * dialog.
     */
    public void getTypes() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 3;
            String url, params;
            if (selectID == 3) {
                url = Common.BASEURL + Common.district_URL + "?" + "state_id=" + stateID;
                params = "";
            } else {
                url = Common.BASEURL + Common.DRUG_TYPE_URL;
                params = "";
            }

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            // Both branches send no extra parameters and no body, so the list is fetched from the
            // URL alone.
            AsyncTaskService m1 = new AsyncTaskService(this, getApplicationContext(), url, null, params, loadingPb);
            m1.execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
