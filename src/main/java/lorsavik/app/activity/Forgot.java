/*
 * Runs the forgot-password flow: the user enters a mobile number or ID, and ForgotPassword posts
 * it to the forgot-password endpoint, which returns an OTP and the owner's contact number. It then
 * shows an OTP dialog with a 30-second resend countdown. The OTP, typed in or filled in by
 * SmsBroadcastReceiver through onOtpReceived, is compared on the device against customer_otp. On a
 * match, OTPAsyncTask posts verifiedMobile to the same endpoint, and loginWithMobileNumber then
 * calls the verified-number login. Its reply comes back through getData, which saves the login
 * state and opens the retailer list, the ChangePassword fragment or MainActivity. The steps share
 * customer_otp, verifiedMobile, mobileString, progressDialog, countDownTimer/counter and the
 * otpApiFlag and apiFlag guards.
 */
package lorsavik.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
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
import lorsavik.app.receiver.SmsBroadcastReceiver;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.MaskPhoneNo;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.OtpReceivedInterface;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

public class Forgot extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, OtpReceivedInterface, GoogleApiClient.OnConnectionFailedListener, AsyncTaskService.NetworkGetter {

	public Button submit;
	public ImageView back;
	/**
	 * Request code passed to startIntentSenderForResult by getHintPhoneNumber for the phone-number
	 * hint picker.
	 */
	private int RESOLVE_HINT = 2;
	public TextView otpSubmit, title, tv_resend;
	public GoogleApiClient mGoogleApiClient;
	public EditText mobile;
	public ProgressDialog progressDialog;
	public SmsBroadcastReceiver mSmsBroadcastReceiver;
	public String id;
	public EditText etOtp;
	public int REQUEST_CODE_READ_SMS = 1;
	public Dialog otp_dialog;
	public String otpEnterString = "";
	/**
	 * Owner contact number taken from a successful ForgotPassword response; OTPAsyncTask sends it
	 * as the verified_mobile parameter.
	 */
	public String verifiedMobile;
	public CountDownTimer countDownTimer;
	/**
	 * Number shown in the resend timer text: decremented on each tick and set back to 30 whenever
	 * a running timer is cancelled before a new one starts.
	 */
	public int counter = 30;
	public ProgressBar otpPb;

	public AppSharedPreferences mAppSharedPreferences;
	public String mobileString;
	/**
	 * Guards auto-read verification: 0 lets onOtpReceived start OTPAsyncTask, and
	 * OTPAsyncTask.onPreExecute sets it to 1, so a repeated SMS delivery does not start a second
	 * verification. A new submit or a manual OTP submit sets it back to 0.
	 */
	public int otpApiFlag = 0;
	public ProgressBar forgotPb;
	public String TAG = Forgot.class.getSimpleName();
	/**
	 * getData only handles a response while this is 1; loginWithMobileNumber sets it just before
	 * starting the login request.
	 */
	public int apiFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgot_password);
		mobile = (EditText) findViewById(R.id.lorsavikIdorMobile);
		submit = (Button) findViewById(R.id.submit);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		forgotPb = (ProgressBar) findViewById(R.id.forgotPb);

		// Prefills the field from the "phone" extra; id is kept so activityBack can hand the same
		// value back to LoginActivity.
		Intent i = getIntent();
		if (i != null) {
			id = i.getStringExtra("phone");
			mobile.setText(id);
		}

		mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

		Wrapper.removeStartingSpaceOfEt(mobile);

		// Asks for RECEIVE_SMS on every creation, using REQUEST_CODE_READ_SMS as the request code.
		String[] permissions = new String[]{Manifest.permission.RECEIVE_SMS};
		ActivityCompat.requestPermissions(Forgot.this, permissions, REQUEST_CODE_READ_SMS);

		// register receiver for sms verification
		registerBroacastReceiver();

		// Starts the SMS Retriever so that an OTP message can reach SmsBroadcastReceiver; the
		// retriever is restarted on each submit, dialog build and resend.
		startSMSListener();

		title.setText("Forgot Password");

		back.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onStop() {
		// Paired with the registration in onResume: unregistering nulls the field, so the next
		// onResume registers a fresh receiver.
		unRegisterBroacastReceiver();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerBroacastReceiver();

		// Marks this screen as current in Firebase Analytics and logs a VIEW_ITEM event with
		// category "screen" and the class name as item name.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
		if (mFirebaseAnalytics != null) {
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

			mFirebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		}
	}

	@Override
	public boolean supportRequestWindowFeature(int featureId) {
		return super.supportRequestWindowFeature(featureId);
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e("recived", "otp received failed");
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	/**
	 * The success and failure callbacks are empty, so a failed start is silent and the OTP then
	 * has to be typed by hand.
	 */
	public void startSMSListener() {
		SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);
		Task<Void> task = client.startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
			}

		});
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity; activityBack then opens LoginActivity with the phone extra
		// and from="1", and plays the back animation.
		super.onBackPressed();
		activityBack();

	}

	public void activityBack() {
		Intent i = new Intent(Forgot.this, LoginActivity.class);
		i.putExtra("phone", id);
		i.putExtra("from", "1");
		startActivity(i);
		finish();
		Wrapper.animActivityBack(Forgot.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				activityBack();
				break;

			case R.id.submit:
				if (mobile.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter Mobile No or LorsaVik ID", Toast.LENGTH_SHORT).show();
				} else {
					// Disables submit for 3000 ms so rapid repeat taps cannot send several
					// forgot-password requests.
					submit.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							submit.setEnabled(true); // enable again after 3 seconds
						}
					}, 3000);

					if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
						// Resets the verification guard and clears customer_otp, so this first
						// request sends an empty old_otp.
						otpApiFlag = 0;
						mobileString = mobile.getText().toString();

						customer_otp = "";
						// Placeholder dialog: ForgotPassword.onPostExecute dismisses otp_dialog
						// before building the real one, so the field must not be null at that
						// point.
						otp_dialog = new Dialog(Forgot.this);

						mAppSharedPreferences.setPassWord("");
						startSMSListener();

						// A finished timer is still non-null here, so this also sets counter back
						// to 30 for the next countdown.
						if (countDownTimer != null) {
							countDownTimer.cancel();
							counter = 30;
						}

						new ForgotPassword(mobileString, submit).execute();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	public void registerBroacastReceiver() {
		// automatically fills the otp value
		if (mSmsBroadcastReceiver == null) {
			mSmsBroadcastReceiver = new SmsBroadcastReceiver();
			mSmsBroadcastReceiver.setOnOtpListeners(Forgot.this);
			mSmsBroadcastReceiver.register(getApplicationContext());
		}
	}

	public void unRegisterBroacastReceiver() {
		if (mSmsBroadcastReceiver != null) {
			mSmsBroadcastReceiver.unregister(getApplicationContext());
			mSmsBroadcastReceiver = null;
		}
	}

	@Override
	public void onOtpReceived(String otp) {
		// Until ForgotPassword has inflated the OTP dialog, etOtp is null and the resulting
		// exception lands in the catch below.
		try {
			etOtp.setText(otp.trim());
			etOtp.setSelection(etOtp.getText().toString().length());
			etOtp.setText(otp.trim());
			mobileString = mobile.getText().toString().trim();

			if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
				// Compares the received code with the OTP the server returned; verification starts
				// only on a match and only while otpApiFlag is still 0.
				if (etOtp.getText().toString().trim().equals(customer_otp)) {
					if (otpApiFlag == 0) {
						new OTPAsyncTask(mobileString, forgotPb).execute();
					}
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
	public void onConnectionSuspended(int i) {
	}

	/**
	 * OTP from the latest successful ForgotPassword response. It is empty after a fresh submit,
	 * and on a resend it is sent back as old_otp.
	 */
	public static String customer_otp = "";

	/**
	 * Posts the entered key and the previous OTP, then on a "true" status builds the OTP dialog
	 * with its cancel, resend and submit handlers.
	 */
	public class ForgotPassword extends AsyncTask<String, String, String> {

		public String mobile;
		public Button submit;

		public ForgotPassword(String mobile, Button submit) {
			this.mobile = mobile;
			this.submit = submit;
		}

		@Override
		public String doInBackground(String... strings) {
			String postString = Common.BASEURL + Common.FORGOT_PASS_URL;
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("key", mobile)
					.appendQueryParameter("old_otp", customer_otp);

			// Runs off the main thread; the converted sendPost result is passed to onPostExecute.
			return UrlPostConnect.sendPost(getApplicationContext(), postString, builder).toString();
		}


		@Override
		public void onPostExecute(String response) {
			super.onPostExecute(response);
			// Closes the wait dialog opened in onPreExecute whether or not the response parses.
			progressDialog.dismiss();
			if (UrlPostConnect.parseResponse(getApplicationContext(), response) != null) {
				Log.e("forgot res", "response received");
				progressDialog.dismiss();
				progressDialog.setCanceledOnTouchOutside(true);
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("otp sent---", "sent");
					// The status is compared as the string "true". On success the reply must also
					// carry "otp" and "owner_contact_number", or getString throws into the catch
					// below.
					if (jsonObject.getString("status").equals("true")) {
						customer_otp = jsonObject.getString("otp");
						verifiedMobile = jsonObject.getString("owner_contact_number");

						Log.e("otp sent", "sent");

						MaskPhoneNo maskPhoneNo = new MaskPhoneNo();

						Toast toast = Toast.makeText(getApplicationContext(), "OTP sent to " + maskPhoneNo.maskPhoneNumber(jsonObject.getString("owner_contact_number"), "#XXXXXX###"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 200);
						toast.show();

						// Dismisses the previous dialog (the placeholder from submit, or the open
						// OTP dialog on a resend) before building a new one.
						otp_dialog.dismiss();
						otp_dialog = new Dialog(Forgot.this);
						otp_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						LayoutInflater layoutInflater = LayoutInflater.from(Forgot.this);
						View promptView = layoutInflater.inflate(R.layout.otp_dialog, null);
						otp_dialog.setCancelable(false);

						TextView alertTitle = (TextView) promptView.findViewById(R.id.alertTitle);
						TextView hintOtp2 = (TextView) promptView.findViewById(R.id.hintOtp2);
						tv_resend = (TextView) promptView.findViewById(R.id.resend);
						final TextView tv_timer = (TextView) promptView.findViewById(R.id.timer);

						final ProgressBar loadingPb = (ProgressBar) promptView.findViewById(R.id.loadingPb);

						alertTitle.setText("OTP");
						startSMSListener();

						// Cancels any running countdown first, so only one timer ticks down the
						// shared counter.
						if (countDownTimer != null) {
							countDownTimer.cancel();
							counter = 30;
						}

						resendDisable(tv_resend, tv_timer);

						Log.e("length - ", " lenght " + jsonObject.getString("owner_contact_number").length());
						// Only a 10-character number is masked with the pattern; any other length
						// is shown as returned.
						if (jsonObject.getString("owner_contact_number").length() == 10) {
							hintOtp2.setText(maskPhoneNo.maskPhoneNumber(jsonObject.getString("owner_contact_number"), "#XXXXXX###"));
						} else {
							hintOtp2.setText(jsonObject.getString("owner_contact_number"));
						}

						etOtp = (EditText) promptView.findViewById(R.id.otp);
						TextView hintOtp = (TextView) promptView.findViewById(R.id.hintOtp);
						otpSubmit = (TextView) promptView.findViewById(R.id.otpSubmit);
						otpPb = (ProgressBar) promptView.findViewById(R.id.otpPb);
						TextView cancel = (TextView) promptView.findViewById(R.id.cancel);

						otp_dialog.show();

						View.OnClickListener onClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {

									case R.id.cancel:
										otp_dialog.dismiss();
										break;

									case R.id.resend:
										if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
											startSMSListener();

											if (countDownTimer != null) {
												countDownTimer.cancel();
												counter = 30;
											}

											resendDisable(tv_resend, tv_timer);

											// A resend from inside the dialog: customer_otp now
											// holds the previous code, so this request sends it as
											// old_otp.
											new ForgotPassword(mobileString, submit).execute();
										} else {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
										}
										break;

									case R.id.otpSubmit:
										otpEnterString = etOtp.getText().toString();
										if (etOtp.getText().toString().equals("")) {
											Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
										} else {
											if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
												Log.e("OTP", "checking entered OTP");
												// Manual entry goes through the same local
												// comparison with customer_otp; the dialog's
												// loadingPb is handed on to the login request.
												if (etOtp.getText().toString().equals(customer_otp)) {
													otpApiFlag = 0;
													new OTPAsyncTask(mobile, loadingPb).execute();
												} else {
													Toast.makeText(getApplicationContext(), "Sorry you entered wrong OTP", Toast.LENGTH_SHORT).show();
												}
											} else {
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
											}
										}
										break;
								}
							}
						};

						otpSubmit.setOnClickListener(onClickListener);
						tv_resend.setOnClickListener(onClickListener);
						cancel.setOnClickListener(onClickListener);

						// The content is set after the first show call, and show is called again
						// so the dialog appears with the inflated layout.
						otp_dialog.setContentView(promptView);
						otp_dialog.show();
					} else {
						ToastMessage.showCustomToast1(getApplicationContext(), jsonObject.getString("message"));
					}

				} catch (Exception e) {
					Log.e("Forgot exception", e.toString());
				}

			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Forgot.this,
					"", getResources().getString(R.string.wait), true);
		}


		/**
		 * Greys out the resend link for a 30000 ms countdown with 1000 ms ticks. With counter at
		 * 30, the first tick shows "30" and leaves 29. onFinish hides the timer and re-enables the
		 * link.
		 */
		public void resendDisable(final TextView textView, final TextView tv_timer) {
			textView.setEnabled(false);
			textView.setAlpha(.4f);
			countDownTimer = new CountDownTimer(30000, 1000) {

				public void onTick(long millisUntilFinished) {
					tv_timer.setVisibility(View.VISIBLE);
					tv_timer.setText(String.valueOf(counter));
					counter--;
				}

				public void onFinish() {
					tv_timer.setVisibility(View.INVISIBLE);
					textView.setEnabled(true);
					textView.setAlpha(1.0f);
				}
			}.start();

		}
	}


	/**
	 * Second call to the forgot-password endpoint, sending the key together with verifiedMobile
	 * once the OTP has matched; a "true" status moves on to the mobile-number login.
	 */
	public class OTPAsyncTask extends AsyncTask<String, Void, String> {

		public String mobileString;

		public ProgressBar loadingPb;

		public OTPAsyncTask(String mobileString,
		             ProgressBar loadingPb) {
			this.mobileString = mobileString;
			this.loadingPb = loadingPb;
		}

		@Override
		public String doInBackground(String... strings) {
			String postString = Common.BASEURL + Common.FORGOT_PASS_URL;
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("key", mobileString)
					.appendQueryParameter("verified_mobile", verifiedMobile);

			return UrlPostConnect.sendPost(getApplicationContext(), postString, builder).toString();
		}

		@Override
		public void onPostExecute(String response) {
			super.onPostExecute(response);

			progressDialog.dismiss();
			// parseResponse's result replaces the raw string, and a null result skips all
			// handling.
			response = UrlPostConnect.parseResponse(getApplicationContext(), response);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("true")) {
						progressDialog.dismiss();
						loginWithMobileNumber(loadingPb);

					} else {
						progressDialog.dismiss();
						// On a non-"true" status the server's message is shown, and the user stays
						// in the OTP dialog.
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e("", "Exception " + e);
				}
			}
		}

		@Override
		public void onPreExecute() {
			// Sets otpApiFlag and opens the wait dialog only while the activity is not finishing.
			if (!Forgot.this.isFinishing()) {
				otpApiFlag = 1;
				super.onPreExecute();
				progressDialog = ProgressDialog.show(Forgot.this,
						"", "Please wait..", true);
				progressDialog.setCanceledOnTouchOutside(true);
			}
		}

	}

	/**
	 * Sends mobileString twice, URL-encoded in the query string and as a form parameter.
	 * AsyncTaskService returns the reply through getData because this activity is passed as the
	 * NetworkGetter.
	 */
	public void loginWithMobileNumber(ProgressBar loadingPb) {
		if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
			// Must be set before the request starts, because getData ignores responses while
			// apiFlag is 0.
			apiFlag = 1;
			String postString = Common.BASEURL + Common.Login_With_Verified_No_URL + "?mobile=" + Uri.encode(mobileString);
			Uri.Builder uri = new Uri.Builder().appendQueryParameter("mobile", mobileString);
			new AsyncTaskService(Forgot.this, Forgot.this, postString, uri, "", loadingPb).execute();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getData(String response) {
		Log.e("response - ", String.valueOf(response));

		if (response != null) {
			try {
				// Handles only the login response started by loginWithMobileNumber.
				if (apiFlag == 1) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optString("status").equals("true")) {

						// otp_dialog may be null if no submit has run yet, hence the check.
						if (otp_dialog != null) {
							otp_dialog.dismiss();
						}

						ToastMessage.showToast(getApplicationContext(), jsonObject.getString("message"));

						JSONObject object = jsonObject.getJSONObject("data");
						// Saves the logged-in flag, the user type (as both login type and admin
						// login type) and the user id, and clears the forgot status.
						mAppSharedPreferences.setmLoggedIn(true);
						mAppSharedPreferences.setLogintype(object.getString("user_type"));
						mAppSharedPreferences.setAdminLoginType(object.getString("user_type"));
						mAppSharedPreferences.setAdminUserID(object.getString("user_id"));
						mAppSharedPreferences.setForgotStatus("");

						mAppSharedPreferences.setVersionCode(false);

						// User types "1" and "-1" go straight to the retailer list without
						// LoginActivity.setLoginDetails. Other types store the full login response
						// first, then open ChangePassword when force_change_pwd is "1", and
						// otherwise the home page.
						if (mAppSharedPreferences.getmLoginType().equals("1") || mAppSharedPreferences.getmLoginType().equals("-1")) {
							retailersPage();
						} else {
							LoginActivity.setLoginDetails(response,mAppSharedPreferences);

							if (jsonObject.optString("force_change_pwd").equals("1")) {
								changePassword();
							} else {
								homePage();
							}
						}
					} else {
						ToastMessage.showToast(getApplicationContext(), jsonObject.getString("message"));
					}
				}
			} catch (Exception e) {
				Log.e("", "exception " + e);
			}
		}
	}

	/**
	 * Adds ChangePassword on top of the activity content with the tag "Forgot" and the argument
	 * from="Forgot"; the activity is not finished.
	 */
	public void changePassword() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment mFragment = new ChangePassword();
		Bundle bundle = new Bundle();
		bundle.putString("from", "Forgot");
		mFragment.setArguments(bundle);
		transaction.add(android.R.id.content, mFragment, "Forgot").commit();
	}

	/**
	 * Hides the keyboard and sets Common.deviceDetailsAfterLogin to 1, then opens MainActivity
	 * with from set to this class name and finishes with the forward animation.
	 */
	public void homePage() {
		mAppSharedPreferences.setVersionCode(false);
		CommonUtil.hideKeyboard(Forgot.this);
		Common.deviceDetailsAfterLogin = 1;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("from", TAG);
		startActivity(intent);
		finish();
		Wrapper.animActivityForward(Forgot.this);
	}

	/**
	 * Opens AllRetailerList, then finishes this activity and plays the forward animation.
	 */
	public void retailersPage() {
		Intent intent = new Intent(getApplicationContext(), AllRetailerList.class);
		startActivity(intent);
		finish();
		Wrapper.animActivityForward(Forgot.this);
	}

	/**
	 * Builds a phone-number hint request and launches the hint picker with RESOLVE_HINT; a
	 * SendIntentException is only printed.
	 */
	public void getHintPhoneNumber() {
		HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();

		PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);

		try {
			startIntentSenderForResult(intent.getIntentSender(),
					RESOLVE_HINT, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

}
