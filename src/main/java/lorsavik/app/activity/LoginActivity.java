/*
 * Collects a password for the ID or mobile number passed in from the previous screen, posts both
 * to the login endpoint on a background task, and routes the user by the login type the server
 * returns. onCreate starts the SMS Retriever and registers a receiver that calls back
 * onPasswordReceived, then either jumps to homePage when a session is already stored or wires up
 * the views in initUI. A sign-in tap or an auto-read password sets the shared empId and password
 * fields before LoginServiceAsyncTask runs, and that order is needed because doInBackground reads
 * those fields. On success the response is written into the static preferences object, and then
 * retailersPage, homePage or the ChangePassword fragment takes over.
 */
package lorsavik.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.fragments.ChangePassword;
import lorsavik.app.receiver.PasswordSmsBroadcastReceiver;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.PasswordReceivedInterface;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Password login page
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, PasswordReceivedInterface,
		GoogleApiClient.OnConnectionFailedListener {


	/**
	 * Filled by typing, by onPasswordReceived from an SMS, or by onActivityResult from a
	 * credential.
	 */
	private EditText etPassword;
	private View mLoginFormView;
	private View mProgressView;
	/**
	 * Set just before each login task starts and read by doInBackground, so it must be assigned
	 * before execute().
	 */
	public String empId;
	public TextView etEmployeeID;
	public TextView hintUserID;
	public TextView forgot, back, contactUs;
	public String password;
	/**
	 * Created in onPreExecute and dismissed at the start of onPostExecute.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Set to 1 only when homePage shows the ChangePassword fragment.
	 */
	public int backFlag;
	/**
	 * Static, but reassigned on every onCreate before any use.
	 */
	public static AppSharedPreferences mAppSharedPreferences;
	public LinearLayout call1, call2;
	public ImageView passShow, passHide;
	public TextView tvCall1, tvCall2;
	public Intent in;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	private static final String TAG = LoginActivity.class.getSimpleName();
	public PasswordSmsBroadcastReceiver mSmsBroadcastReceiver;
	public boolean running;
	/**
	 * Keeps the "phone" extra as it arrived; onPasswordReceived auto-logs in only while the ID
	 * field still equals it, and contactUs forwards it to Feedback.
	 */
	public String inEmployeeID = "";
    public String phone;
    /**
     * Request code matched in onActivityResult.
     */
    private int RESOLVE_HINT = 2;
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	private void call(String phone) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phone));
		startActivity(callIntent);
	}

	// Login Service Call
	public class LoginServiceAsyncTask extends AsyncTask<String, String, String> {


		/**
		 * The sign-in tap passes 0 and the SMS path passes 1; the value is not kept.
		 */
		public LoginServiceAsyncTask(int Mode) {

		}

		@Override
		public String doInBackground(String... params) {
			// Form-encoded body built from the outer fields at the time the task runs, not when it
			// was created.
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("field", empId)
					.appendQueryParameter("password", password);
			Log.e("url",Common.BASEURL + Common.LOGIN_URL);
			// Runs off the UI thread; the raw response string is handed to onPostExecute on the UI
			// thread.
			String response = UrlPostConnect.sendPost(getApplicationContext(), Common.BASEURL + Common.LOGIN_URL, builder);
			return response;
		}


		@Override
		public void onPostExecute(String result) {

			super.onPostExecute(result);
			// Dismissed first so the dialog closes on every path, including a null or unparsable
			// response.
			progressDialog.dismiss();
			if (UrlPostConnect.parseResponse(getApplicationContext(), result) != null) {
				try {
					JSONObject obj = new JSONObject(result);

					// Status is compared as the string "true".
					if (obj.getString("status").equals("true")) {

						JSONObject dataObj = obj.getJSONObject("data");
						// Stored before the type branch, so a later onCreate skips the form and
						// goes straight to homePage.
						mAppSharedPreferences.setmLoggedIn(true);

						mAppSharedPreferences.setLogintype(dataObj.getString("user_type"));
						mAppSharedPreferences.setAdminLoginType(dataObj.getString("user_type"));
						mAppSharedPreferences.setAdminUserID(dataObj.getString("user_id"));

						// Types "1" and "-1" go to the retailer list without setLoginDetails; any
						// other type stores the full profile first and then goes through homePage.
						if (mAppSharedPreferences.getmLoginType().equals("1") || mAppSharedPreferences.getmLoginType().equals("-1")) {
							retailersPage();
						} else {
							setLoginDetails(result, mAppSharedPreferences);
							homePage();
						}
					} else {
						// Failure path: the server's message is shown and focus and keyboard
						// return to the password field for another try.
						Log.e("rreeeesss:", "" + obj);
						Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
						KeyBoard.showKeyboard(getApplicationContext(), etPassword);
					}

				} catch (Exception e) {
					// Any JSON error is only printed; the user stays on this screen.
					System.out.println("exception " + e);
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.wait), true);
		}
	}

	// Login Info Getting
	public static void setLoginDetails(String response, AppSharedPreferences mAppSharedPreferences) {
		try {

			// Static so other screens can store a login response into their own preferences
			// instance.
			JSONObject jobj = new JSONObject(response);
			mAppSharedPreferences.setPofileData(jobj.getJSONObject("data").toString());
			mAppSharedPreferences.setPermissions(jobj.getJSONArray("permissions").toString());
			// optString turns a missing forgot_status into an empty string instead of throwing.
			mAppSharedPreferences.setForgotStatus(jobj.optString("forgot_status").toString());

			// Each getString throws on a missing key and jumps to the catch, so keys earlier in
			// the list are already saved; for instance, a missing "city" leaves everything through
			// employee_id stored but no location.
			JSONObject dataObj = jobj.getJSONObject("data");
			mAppSharedPreferences.setLorsavikID(dataObj.getString("lorsavik_id"));
			mAppSharedPreferences.setEmail(dataObj.getString("email"));
			mAppSharedPreferences.setmobile(dataObj.getString("mobile"));
			mAppSharedPreferences.setUserName(dataObj.getString("lorsavik_id"));
			mAppSharedPreferences.setProfileImage(dataObj.getString("image").toString());
			mAppSharedPreferences.setAPIKey(dataObj.getString("api_token"));
			mAppSharedPreferences.setRetailerID(dataObj.getString("retailer_id"));
			mAppSharedPreferences.setUserID(dataObj.getString("user_id"));
			mAppSharedPreferences.setPageLimit(dataObj.getString("page_limit"));
			mAppSharedPreferences.setBusinessName(dataObj.getString("business_name"));
			mAppSharedPreferences.setOwnerName(dataObj.getString("owner_name"));
			mAppSharedPreferences.setmRoleId(dataObj.getJSONArray("role_ids"));
			mAppSharedPreferences.setmRoleName(dataObj.getJSONArray("roles"));
			mAppSharedPreferences.setEmployeeName(dataObj.getString("employee_name").toString());
			mAppSharedPreferences.setEmployeeId(dataObj.getString("employee_id").toString());
			// Joined with a comma and no space: location "A" and city "B" are stored as "A,B".
			mAppSharedPreferences.setLocation(dataObj.getString("location") + "," + dataObj.getString("city"));
			Log.e("rolename", "rolenaid" + mAppSharedPreferences.getmRoleId());
		} catch (Exception e) {
			System.out.println("exception " + e);
		}
	}

	// Retailers Page
	public void retailersPage() {
		Intent in = new Intent(this, AllRetailerList.class);
		// finish() after starting the next screen so back does not return to the login form.
		startActivity(in);
		finish();
		Wrapper.animActivityForward(this);
	}

	// Home Page
	public void homePage() {
		// A forgot status of "1" overlays ChangePassword on the whole content area with "from" set
		// to "Login", and this activity stays open underneath.
		if (mAppSharedPreferences.getForgotStatus().equals("1")) {
			backFlag = 1;
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			Fragment fragment = new ChangePassword();
			Bundle b = new Bundle();
			b.putString("from", "Login");
			fragment.setArguments(b);
			fragmentTransaction.add(android.R.id.content, fragment, "Login").commit();
		} else {
			// Clears the forgot status and version flag before opening MainActivity with
			// sliderShow "1".
			mAppSharedPreferences.setForgotStatus("");
			mAppSharedPreferences.setVersionCode(false);
			Intent in = new Intent(this, MainActivity.class);
			in.putExtra("sliderShow", "1");
			startActivity(in);
			finish();
			Wrapper.animActivityForward(this);
		}
	}


	public void initUI() {

		etEmployeeID = (TextView) findViewById(R.id.etEmployeeID);
		hintUserID = (TextView) findViewById(R.id.hintUserID);
		etPassword = (EditText) findViewById(R.id.etPassword);
		forgot = (TextView) findViewById(R.id.forgot);
		back = (TextView) findViewById(R.id.back);
		contactUs = (TextView) findViewById(R.id.contactUs);
		mProgressView = findViewById(R.id.uploadPb);
		call1 = (LinearLayout) findViewById(R.id.call1);
		call2 = (LinearLayout) findViewById(R.id.call2);
		tvCall1 = (TextView) findViewById(R.id.tvCall1);
		tvCall2 = (TextView) findViewById(R.id.tvCall2);
		passShow = (ImageView) findViewById(R.id.passShow);
		passHide = (ImageView) findViewById(R.id.passHide);

		// ORs in the underline flag so existing paint flags are kept.
		forgot.setPaintFlags(forgot.getPaintFlags() |
				Paint.UNDERLINE_TEXT_FLAG);
		Wrapper.removeStartingSpaceOfEt(etPassword);
		Button login = (Button) findViewById(R.id.signin);
		// Every clickable view routes to onClick, which switches on the view id.
		login.setOnClickListener(this);
		call1.setOnClickListener(this);
		call2.setOnClickListener(this);
		passShow.setOnClickListener(this);
		passHide.setOnClickListener(this);
		forgot.setOnClickListener(this);
		back.setOnClickListener(this);
		contactUs.setOnClickListener(this);
		tvCall1.setOnClickListener(this);
		tvCall2.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_password);
		// Must come before homePage or initUI, which both read the preferences.
		mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());

		running = true;
		if(getIntent()!=null) {
			startSMSListener();
		}
		mSmsBroadcastReceiver = new PasswordSmsBroadcastReceiver();
		mSmsBroadcastReceiver.setOnPasswordListeners(LoginActivity.this);

		// Set Filter For Receving Msg.
		IntentFilter filter = new IntentFilter("lorsavik.app.activity.LoginActivity");
		// The filter accepts both the custom action string and the SMS Retriever result action.
		filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
		// SEND_PERMISSION limits senders to those holding it. The receiver is registered on the
		// application context and is unregistered in onDestroy.
		getApplicationContext().registerReceiver(mSmsBroadcastReceiver, filter, SmsRetriever.SEND_PERMISSION, null);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSmsBroadcastReceiver);

		// With a stored session initUI never runs, so no view fields are set on this path.
		if (mAppSharedPreferences.getmLoggedIn()) {
			homePage();//if already logged then it will navigate homepage
		} else {
			initUI();
			Intent intent = getIntent();
			if (intent != null) {
				// Exactly 10 characters with at least one digit counts as a mobile number, and
				// anything else as a LorsaVik ID. A "from" of "1" shows the manual prompt. Any other
				// value shows the auto-read prompt.
				if(intent.getStringExtra("phone").length()==10 && intent.getStringExtra("phone").matches(".*\\d+.*")){
				// For example "9876543210" passes the check above; "AB12345" or an 11-digit string
				// takes the ID branch.
				if (!intent.getStringExtra("from").equals("1")) {
					hintUserID.setText("Wait .. We are auto reading password.\nIf not, enter manually.");
				} else {
					hintUserID.setText("Enter password for Mobile Number");
				}
			}else{
					if (!intent.getStringExtra("from").equals("1")) {
						hintUserID.setText("Wait .. We are auto reading password.\nIf not, enter manually.");
					} else {
						hintUserID.setText("Enter password for LorsaVik ID");

					}

				}

			}

			// The field shows the incoming value, and inEmployeeID keeps it for the comparison in
			// onPasswordReceived.
			etEmployeeID.setText(intent.getStringExtra("phone"));
			inEmployeeID = intent.getStringExtra("phone");


		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens the mobile number screen instead of popping to any earlier activity.
		backToLoginPhone();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {

			case R.id.signin://signin click
				// Fields are checked after trimming, ID first, so only one toast shows per tap.
				if (etEmployeeID.getText().toString().trim().equals("")) {
					ToastMessage.showToast(getApplicationContext(), getResources().getString(R.string.etEmployeeID));
				} else if (etPassword.getText().toString().trim().equals("")) {
					ToastMessage.showToast(getApplicationContext(), getResources().getString(R.string.etPassword));
				} else {
					if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {//service call
						Common.deviceDetailsAfterLogin = 1;
						// Assigned here, before execute, because doInBackground reads these
						// fields.
						empId = etEmployeeID.getText().toString().trim();
						password = etPassword.getText().toString().trim();
						KeyBoard.hideKeyBord(view, etPassword);
						new LoginServiceAsyncTask(0).execute();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tvCall1://get number1
				call(Common.phone1);
				// The number is recorded after the dialer has been started.
				phone = Common.phone1;
				break;

			case R.id.tvCall2://get number2
				call(Common.phone2);
				phone = Common.phone2;
				break;

			case R.id.passShow://hide the password text
				passShow.setVisibility(View.GONE);
				passHide.setVisibility(View.VISIBLE);
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Changing the input type can reset the cursor, so it is put back at the end of
				// the text.
				etPassword.setSelection(etPassword.length());
				break;

			case R.id.passHide://show the password text
				passShow.setVisibility(View.VISIBLE);
				passHide.setVisibility(View.GONE);
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				etPassword.setSelection(etPassword.length());
				break;

			case R.id.forgot: {
				Intent in = new Intent(LoginActivity.this, Forgot.class);
				// Forgot receives the trimmed ID currently in the field, not the original extra.
				in.putExtra("phone", etEmployeeID.getText().toString().trim());
				startActivity(in);
				Wrapper.animActivityForward(this);
				break;
			}
			case R.id.back:
				backToLoginPhone();
				break;
			case R.id.contactUs: {
				// Clears the stored mobile, email and business name before Feedback opens with
				// loginFlag "1".
				mAppSharedPreferences.setmobile("");
				mAppSharedPreferences.setEmail("");
				mAppSharedPreferences.setBusinessName("");
				Intent in = new Intent(getApplicationContext(), Feedback.class);
				in.putExtra("loginFlag", "1");
				in.putExtra("phone", inEmployeeID);
				startActivity(in);
				break;
			}
		}
	}

	// Back To the Mobile Number Screen
	public void backToLoginPhone() {
		Intent in = new Intent(this, LoginActivityPhone.class);
		startActivity(in);
		// Finished so this screen does not stay under the phone screen.
		finish();
		Wrapper.animActivityBack(this);

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalytics message;
		// Each resume enables collection, sets the current screen and logs a view_item event with
		// category "screen" and this class's name.
		message = FirebaseAnalytics.getInstance(getApplicationContext());
		if (message != null) {
			message.setAnalyticsCollectionEnabled(true);
			message.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
			Bundle bundle1 = new Bundle();
			bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
			message.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle1);
		}
	}


	//Auto reading password from SMS
	public void startSMSListener() {
		// Both listeners are empty, so a failure to start the retriever is silent and manual entry
		// stays the only path.
		Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void result) {
			}
		});
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
			}
		});
	}


	@Override
	public void onPasswordReceived(String message) {
		try{
			if (message.trim().length() != 0) {
				// Keeps the first four characters after trimming; for instance " 7A3Bxyz " gives
				// "7A3B". A message shorter than four characters throws and ends up in the catch
				// below.
				etPassword.setText(message.trim().substring(0, 4));
				etPassword.setSelection(etPassword.getText().toString().trim().length());
			}
		// Continues only when no password is stored yet; otherwise it just logs.
		if (!mAppSharedPreferences.getPassWord().equals("")) {
			Log.e(TAG, "ID or Password not entered");
			} else {
			// Requires a non-empty ID, exactly four password characters, and an ID still equal to
			// the value this screen was opened with.
			if (etEmployeeID.getText().toString().trim().length() != 0 && etPassword.getText().toString().trim().length() == 4 && etEmployeeID.getText().toString().trim().equals(inEmployeeID)){
				// Goes on only if the four characters are not all digits: "1234" stops here,
				// "12a4" continues; saving it then makes the check above stop any later SMS.
				if (!etPassword.getText().toString().trim().matches("[0-9]+")) {
					mAppSharedPreferences.setPassWord(etPassword.getText().toString().trim());
					if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {//service call
						empId = etEmployeeID.getText().toString().trim();
						password = etPassword.getText().toString().trim();
						Handler handler = new Handler();
						// Login starts 1000 ms later, and only if password is still non-null at
						// that time.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (password != null) {
									new LoginServiceAsyncTask(1).execute();
								}
							}
						}, 1000);
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
					}
					LocalBroadcastManager.getInstance(this).unregisterReceiver(mSmsBroadcastReceiver);
				}
			}
		}
	}catch (Exception e) {
			// Also catches the substring error from messages shorter than four characters.
			Log.e("exception", "null pointer" + e.getMessage());
		}
	}

	@Override
	public void onPasswordTimeout() {

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration on the application context in onCreate, which outlives this
		// activity and would otherwise keep delivering broadcasts to it.
		getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESOLVE_HINT) {
			if (resultCode == RESULT_OK && data != null) {
				Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
				// The credential's id is written into the password field, not the ID field.
				etPassword.setText(credential.getId());
			}
		}
	}
}
