/*
 * Robolectric tests that drive the account screens through clicks and typing against a shared fake
 * backend, then check the next screen, toasts, stored preferences and the backend's records. The
 * helpers build each screen with the intent extras the app uses to open it, wait for answers that
 * arrive on other threads, and count entries in the backend's request log. Tests seed or change
 * backend records and preferences first, so each case runs on known data. Reads of the backend are
 * synchronized on it, because answers are served while the main looper waits.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lorsavik.app.activity.AllRetailerList;
import lorsavik.app.activity.Forgot;
import lorsavik.app.activity.LoginActivity;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.MapsActivity;
import lorsavik.app.activity.SignUp;
import lorsavik.app.common.Common;
import lorsavik.app.fragments.ChangePassword;

/** Account jobs: log in, sign up, forgot and change password, admin's retailer list, log out, version check, device details. */
public class AccountTest extends AppTest {

    /**
     * The seeded owner's mobile; signing in with it is expected to give user ID 11, retailer 1 and
     * LorsaVik ID LV1001.
     */
    static final String OWNER = "9876543210";

    // ---- helpers ----

    /** The password screen as LoginActivityPhone opens it for a registered ID. */
    private LoginActivity passwordScreen(String id) {
        // The "phone" and "from" extras copy how the number screen opens this one; setup() runs
        // the activity through create, start and resume.
        Intent in = new Intent(context, LoginActivity.class).putExtra("phone", id).putExtra("from", "1");
        return Robolectric.buildActivity(LoginActivity.class, in).setup().get();
    }

    /** Waits for the next screen of the app the activity starts (system requests such as permissions are passed over). */
    private static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it found; intents with no component
        // are popped and skipped, so only an app screen ends the wait.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null));
        return next[0];
    }

    /**
     * The target class name, compared with X.class.getName() in the assertions.
     */
    private static String screen(Intent in) {
        return in.getComponent().getClassName();
    }

    /** Signs in on the password screen; the screen opened next. */
    private Intent signIn(String id, String password) {
        LoginActivity login = passwordScreen(id);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.signin).performClick();
        return next(login);
    }

    /**
     * The toast follows a server answer, so the check waits instead of reading the latest toast
     * once.
     */
    private boolean toast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int served(String entry) {
        // Counts exact log entries such as "POST register"; the lock guards against the log
        // growing while it is streamed.
        synchronized (backend) {
            return (int) backend.log.stream().filter(entry::equals).count();
        }
    }

    /** Lets answers already served reach the main thread. */
    private static void settle() {
        // The pause gives network threads time to post their results, and idling the main looper
        // then runs them; the interrupt flag is restored if the sleep is cut short.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject user(String mobile) {
        // The live "users" record for a mobile; tests change its fields to change what the backend
        // answers.
        return backend.find("users", "mobile", mobile);
    }

    /** An SMS as the SMS Retriever hands it to the app's receivers. */
    private void sms(String message) {
        // The message is read from EXTRA_SMS_MESSAGE; a SUCCESS status marks it as a delivered SMS
        // rather than a timeout.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        // Sent without a receiver permission by a sender (Play services) holding SEND_PERMISSION.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        context.sendBroadcast(sms);
        // Idling delivers the broadcast to the registered receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ChangePassword the activity shows under the tag; sets the new password and submits. */
    private ChangePassword changePassword(FragmentActivity a, String tag, String password) {
        // The fragment is added only after a server answer, hence the wait before the lookup.
        assertTrue(waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null));
        ChangePassword cp = (ChangePassword) a.getSupportFragmentManager().findFragmentByTag(tag);
        submitPassword(cp, password, password);
        return cp;
    }

    /**
     * Kept apart from changePassword so a case can send a confirmation that differs from the
     * password.
     */
    private static void submitPassword(ChangePassword cp, String password, String confirmation) {
        type(cp.getView(), R.id.newPass, password);
        type(cp.getView(), R.id.newConPass, confirmation);
        cp.getView().findViewById(R.id.submit).performClick();
    }

    /** Opens a picker of SignUp (a request, then a list dialog) and picks the row with that text. */
    private static void pick(View opener, String name) {
        // Keeping the previous dialog lets the wait notice a new one even when an earlier dialog
        // is still recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Rows are built through the adapter and matched on their R.id.meg text; the position
        // doubles as the item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.meg)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no row " + name);
    }

    /**
     * In order: business name, contact name, address, area and city; the map screen gets the last
     * three.
     */
    private static final String[] NEW_SHOP = {"Venkat Medicals", "Venkat Rao", "3-2 Station Road", "Kukatpally", "Hyderabad"};

    /** SignUp as LoginActivityPhone opens it for an unregistered number, page 1 filled in. */
    private SignUp signUpPage1(String mobile, String deviceNo) {
        // The phone number and the DeviceNo extra decide how the signup proceeds; "0" leads to the
        // OTP path, "1" to the path without OTP.
        Intent in = new Intent(context, SignUp.class).putExtra("phone", mobile).putExtra(Common.DeviceNo, deviceNo);
        SignUp s = Robolectric.buildActivity(SignUp.class, in).setup().get();
        type(s, R.id.businessName, NEW_SHOP[0]);
        type(s, R.id.contactName, NEW_SHOP[1]);
        // The location picker fills the address block and the coordinates.
        s.findViewById(R.id.map).performClick();
        // Pops the map request; the next line drops the same start from the plain started list so
        // a later next() does not return the map screen.
        ShadowActivity.IntentForResult map = shadowOf(s).getNextStartedActivityForResult();
        shadowOf(s).getNextStartedActivity();
        // The map screen is run from the intent SignUp sent, and its result code and intent are
        // handed back to SignUp, as the system would do.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, map.intent).setup().get();
        type(maps, R.id.etAddress, NEW_SHOP[2]);
        type(maps, R.id.etArea, NEW_SHOP[3]);
        type(maps, R.id.etCity, NEW_SHOP[4]);
        type(maps, R.id.etLatitude, "17.4948");
        type(maps, R.id.etLongitude, "78.3996");
        maps.findViewById(R.id.save).performClick();
        shadowOf(s).receiveResult(map.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());

        pick(s.findViewById(R.id.state), "Telangana");
        pick(s.findViewById(R.id.tvDistrict), "Medchal-Malkajgiri");
        s.findViewById(R.id.pincode).performClick();
        Dialog pins = ShadowDialog.getLatestDialog();
        // Searching "5000" is expected to list three pincodes; the third row, index 2, is 500072.
        type(pins.getWindow().getDecorView(), R.id.productSearch, "5000");
        assertTrue(waitFor(() -> s.pAdapter != null && s.pAdapter.getItemCount() == 3));
        RecyclerView rows = pins.findViewById(R.id.recyclerView);
        // Laying out the dialog gives the RecyclerView its child views, without which getChildAt
        // would return null.
        layout(pins.getWindow().getDecorView());
        rows.getChildAt(2).findViewById(R.id.lyt1).performClick();
        assertEquals("500072", s.pincode.getText().toString());

        // With page 1 valid, the button moves on to the licence page instead of registering.
        s.findViewById(R.id.signUpButton).performClick();
        assertEquals(View.VISIBLE, s.licenseLyt.getVisibility());
        return s;
    }

    /** The start screen with the number the user picked in the device's phone-number hint. */
    private LoginActivityPhone pickNumber(String number) {
        // The screen opens the phone-number hint at once; the picker launch is popped, and the
        // chosen number comes back as a Credential with the request code the screen used.
        LoginActivityPhone start = Robolectric.buildActivity(LoginActivityPhone.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        shadow.getNextStartedActivity(); // the picker
        Intent hint = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder(number).build());
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, hint);
        return start;
    }

    // ---- log in ----

    @Test
    public void rightPasswordStoresTheLoginAndOpensMainActivity() {
        // The expected values match the seeded owner; deviceDetailsAfterLogin set to 1 tells
        // MainActivity to send the device report.
        Intent next = signIn(OWNER, "ravi123");
        assertEquals(MainActivity.class.getName(), screen(next));
        assertEquals("1", next.getStringExtra("sliderShow"));
        assertTrue(prefs.getmLoggedIn());
        assertEquals("11", prefs.getUserID());
        assertEquals("1", prefs.getRetailerID());
        assertEquals("LV1001", prefs.getLorsavikID());
        assertEquals(1, Common.deviceDetailsAfterLogin);
    }

    @Test
    public void wrongOrEmptyPasswordDoesNotLogIn() {
        // An empty password is refused on the device: the etPassword prompt shows and the backend
        // log stays empty.
        LoginActivity login = passwordScreen("LV1001");
        login.findViewById(R.id.signin).performClick();
        assertEquals(login.getString(R.string.etPassword), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.log.size());

        type(login, R.id.etPassword, "ravi124");
        login.findViewById(R.id.signin).performClick();
        // A wrong password reaches the backend, which refuses it; nothing is stored and no screen
        // opens.
        assertTrue(toast("Invalid user ID or password"));
        assertFalse(prefs.getmLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordReadFromSmsLogsIn() {
        // The texted password is set on the user record so the backend accepts what the SMS
        // carries.
        user(OWNER).addProperty("password", "Rk7q"); // the 4-character password the server texted
        LoginActivity login = passwordScreen(OWNER);
        // The password is the line after the "<#>" header line.
        sms("<#> LorsaVik password\nRk7q");
        assertEquals("Rk7q", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        // Advances the main looper's clock by one second so that tasks posted with a delay after
        // the field is filled can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), screen(next(login)));
        assertEquals("11", prefs.getUserID());
        assertEquals("Rk7q", prefs.getPassWord());
    }

    @Test
    public void pickedPhoneNumberLogsInWithTheVerifiedMobile() {
        // The "+91" prefix is removed before the number is matched; exactly one verified-mobile
        // login request is expected.
        LoginActivityPhone start = pickNumber("+91" + OWNER);
        assertEquals(MainActivity.class.getName(), screen(next(start)));
        assertEquals(1, served("POST profile/login-with-verified-mobile"));
        assertTrue(prefs.getmLoggedIn());
        assertEquals("11", prefs.getUserID());
    }

    @Test
    public void pickedUnregisteredNumberSignsUpWithoutOtp() {
        // An unregistered picked number goes to SignUp with DeviceNo "1", which marks it as
        // verified already.
        Intent next = next(pickNumber("+919000000008"));
        assertEquals(SignUp.class.getName(), screen(next));
        assertEquals("1", next.getStringExtra(Common.DeviceNo));

        SignUp s = signUpPage1("9000000008", "1");
        // The verified number cannot be edited.
        assertFalse(s.phone.isEnabled());
        s.findViewById(R.id.signUpButton).performClick(); // "skip and register"
        changePassword(s, "SignUp", "Venkat@1");
        assertEquals(MainActivity.class.getName(), screen(next(s)));
        // No "POST register" request is served, yet the backend holds the new user with the chosen
        // password.
        assertEquals(0, served("POST register"));
        assertEquals("Venkat@1", user("9000000008").get("password").getAsString());
    }

    @Test
    public void pickedNumberWithoutPlusKeepsThe91WithinTheMobile() {
        // Example: "919000009100" loses only its leading "91", giving "9000009100", whose inner
        // "91" stays.
        Intent next = next(pickNumber("919000009100"));
        assertEquals(SignUp.class.getName(), screen(next));
        assertEquals("9000009100", next.getStringExtra("phone"));
    }

    // ---- admin ----

    /**
     * Waits until the retailer list has had its answers (a list asks for its next page once laid
     * out); the list handles answers in the order they come, so the user acts on a still list.
     */
    private void still(AllRetailerList list, int requests) {
        // The count of list requests and both hidden spinners together show that no answer is
        // still pending.
        assertTrue(waitFor(() -> served("GET retailer/get-retailers") == requests
                && list.loadingPb.getVisibility() == View.GONE && list.loadingMorePb.getVisibility() == View.GONE));
    }

    @Test
    public void adminPicksARetailerFromTheListAndActsForIt() {
        // Admin credentials lead to the retailer list, with login type "1" stored.
        Intent next = signIn("9999900001", "admin123");
        assertEquals(AllRetailerList.class.getName(), screen(next));
        assertEquals("1", prefs.getmLoginType());

        AllRetailerList list = Robolectric.buildActivity(AllRetailerList.class, next).setup().get();
        // Two requests: the first page, then the next page the list asks for once laid out; three
        // retailers in all.
        still(list, 2);
        assertEquals(3, list.list.size());
        type(list, R.id.search, "kukat");
        // The search adds two more requests, for four in all, and leaves one match.
        still(list, 4);
        assertEquals(1, list.list.size());
        assertEquals("Ganesh Pharmacy", list.list.get(0).getName());
        layout(list.getWindow().getDecorView());
        list.recyclerView.getChildAt(0).findViewById(R.id.lyt).performClick();

        Intent main = next(list);
        assertEquals(MainActivity.class.getName(), screen(main));
        // Acting for Ganesh Pharmacy stores its retailer ID 2 and its user ID 14 in place of the
        // admin's.
        assertEquals("retailer", prefs.getRetailer());
        assertEquals("2", prefs.getRetailerID());
        assertEquals("14", prefs.getUserID());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.editProfile).getVisibility());
    }

    @Test
    public void retailerSearchWithoutMatchShowsNoData() {
        // The admin login is set directly in preferences, skipping the sign-in screens.
        prefs.setmLoggedIn(true);
        prefs.setLogintype("1");
        AllRetailerList list = Robolectric.buildActivity(AllRetailerList.class).setup().get();
        still(list, 2);
        type(list, R.id.search, "no such shop");
        assertTrue(waitFor(() -> list.noData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void retailerTappedBeforeASearchIsAnsweredIsStillTheOneLoggedIn() {
        prefs.setmLoggedIn(true);
        prefs.setLogintype("1");
        AllRetailerList list = Robolectric.buildActivity(AllRetailerList.class).setup().get();
        still(list, 2);
        layout(list.getWindow().getDecorView());
        // The second row is tapped, and the search is typed before the tapped retailer has loaded;
        // the tapped retailer, ID 2, must still be the one logged in.
        list.recyclerView.getChildAt(1).findViewById(R.id.lyt).performClick();
        type(list, R.id.search, "kukat"); // typed while the retailer is still loading
        assertEquals(MainActivity.class.getName(), screen(next(list)));
        assertEquals("2", prefs.getRetailerID());
    }

    // ---- sign up ----

    @Test
    public void signUpWithTypedOtpCreatesTheRetailerWhoCanLogInAfterwards() {
        // DeviceNo "0" means the number is not verified, so an OTP is sent when the form is
        // complete.
        SignUp s = signUpPage1("9000000009", "0");
        pick(s.findViewById(R.id.drugType), "Allopathy");
        type(s, R.id.drug_number, "TS/HYD/2024/118");
        s.findViewById(R.id.signUpButton).performClick();
        assertTrue(waitFor(() -> s.etOtp != null && s.otp_dialog.isShowing()));

        // "000000" is expected to be wrong; the real OTP is then read from the backend's "otps"
        // record for the number.
        type(s.otp_dialog.getWindow().getDecorView(), R.id.otp, "000000");
        s.otp_dialog.findViewById(R.id.otpSubmit).performClick();
        assertEquals("Sorry you entered wrong OTP", ShadowToast.getTextOfLatestToast());

        String otp = backend.find("otps", "mobile", "9000000009").get("otp").getAsString();
        type(s.otp_dialog.getWindow().getDecorView(), R.id.otp, otp);
        s.otp_dialog.findViewById(R.id.otpSubmit).performClick();
        changePassword(s, "SignUp", "Venkat@1");
        Intent main = next(s);
        assertEquals(MainActivity.class.getName(), screen(main));
        assertEquals(SignUp.TAG, main.getStringExtra("from"));

        // The backend record must hold the values entered on page 1 and the drug type picked, and
        // its id becomes the stored retailer ID.
        JsonObject shop = backend.find("retailers", "business_name", "Venkat Medicals");
        assertEquals("500072", shop.get("pin").getAsString());
        assertEquals("Medchal-Malkajgiri", shop.get("district_name").getAsString());
        assertEquals("17.4948", shop.get("latitude").getAsString());
        assertEquals("1", shop.get("drug_type_id").getAsString());
        assertEquals(shop.get("id").getAsString(), prefs.getRetailerID());

        // Clearing the login flag is enough to reach the password screen again with the new
        // password.
        prefs.setmLoggedIn(false);
        assertEquals(MainActivity.class.getName(), screen(signIn("9000000009", "Venkat@1")));
    }

    @Test
    public void signUpRefusesAnEmptyShopName() {
        // Submitting page 1 with nothing typed is refused on the first check, and page 1 stays
        // showing.
        Intent in = new Intent(context, SignUp.class).putExtra("phone", "9000000009").putExtra(Common.DeviceNo, "0");
        SignUp s = Robolectric.buildActivity(SignUp.class, in).setup().get();
        s.findViewById(R.id.signUpButton).performClick();
        assertEquals("Please enter Shop Name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, s.profileLyt.getVisibility());
    }

    // ---- forgot password ----

    @Test
    public void forgotPasswordWithSmsOtpLogsInAndForcesANewPassword() {
        LoginActivity login = passwordScreen(OWNER);
        // The forgot link opens Forgot with the ID from the login screen, so submit asks for an
        // OTP without any typing.
        login.findViewById(R.id.forgot).performClick();
        Intent in = shadowOf(login).getNextStartedActivity();
        Forgot forgot = Robolectric.buildActivity(Forgot.class, in).setup().get();
        forgot.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> forgot.etOtp != null));

        // The OTP arrives by SMS, is read from the backend, and leads on to the ChangePassword
        // fragment under the tag "Forgot".
        sms("<#> LorsaVik OTP\n" + backend.find("otps", "mobile", OWNER).get("otp").getAsString());
        changePassword(forgot, "Forgot", "Ravi@456");
        assertEquals(MainActivity.class.getName(), screen(next(forgot)));
        assertEquals("Ravi@456", user(OWNER).get("password").getAsString());

        prefs.setmLoggedIn(false);
        assertEquals(MainActivity.class.getName(), screen(signIn(OWNER, "Ravi@456")));
    }

    @Test
    public void forgotPasswordRefusesAnUnknownIdAndAWrongOtp() {
        // "LV9999" is unknown to the backend, so submitting gives the not-registered toast.
        Forgot forgot = Robolectric.buildActivity(Forgot.class,
                new Intent(context, Forgot.class).putExtra("phone", "LV9999")).setup().get();
        forgot.findViewById(R.id.submit).performClick();
        assertTrue(toast("This mobile number or LorsaVik ID is not registered"));

        type(forgot, R.id.lorsavikIdorMobile, "LV1001");
        forgot.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> forgot.etOtp != null));
        // A wrong OTP is refused before any verified-mobile login is requested.
        forgot.etOtp.setText("999999x");
        forgot.otpSubmit.performClick();
        assertEquals("Sorry you entered wrong OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(0, served("POST profile/login-with-verified-mobile"));
    }

    // ---- change password ----

    @Test
    public void changePasswordFromTheDrawerReplacesTheOldOne() {
        loginAs(OWNER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showDrawerItem(main, "Change Password");
        // The drawer item puts ChangePassword into the content frame.
        ChangePassword cp = (ChangePassword) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        submitPassword(cp, "Ravi@789", "Ravi@789");
        assertEquals(MainActivity.class.getName(), screen(next(main)));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // The new password must now work and the old "ravi123" must be refused.
        prefs.setmLoggedIn(false);
        assertEquals(MainActivity.class.getName(), screen(signIn(OWNER, "Ravi@789")));
        prefs.setmLoggedIn(false);
        LoginActivity again = passwordScreen(OWNER);
        type(again, R.id.etPassword, "ravi123");
        again.findViewById(R.id.signin).performClick();
        assertTrue(toast("Invalid user ID or password"));
    }

    @Test
    public void changePasswordKeepsItsRulesBeforeSending() {
        loginAs(OWNER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showDrawerItem(main, "Change Password");
        ChangePassword cp = (ChangePassword) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // "abc" breaks the password rules and a differing confirmation fails the match check;
        // neither sends a change-password request for user 11.
        submitPassword(cp, "abc", "abc");
        assertEquals(main.getString(R.string.passwordRules), ShadowToast.getTextOfLatestToast());
        submitPassword(cp, "Ravi@789", "Ravi@788");
        assertEquals("New password and confirm password does not match", ShadowToast.getTextOfLatestToast());
        assertEquals(0, served("POST profile/change-password/11"));
    }

    @Test
    public void passwordResetByTheOwnerIsChangedRightAfterLogin() {
        // forgot_status "1" makes sign-in show ChangePassword under the tag "Login" before the
        // home screen; afterwards the backend holds "0" and the stored status is "".
        user(OWNER).addProperty("forgot_status", "1");
        LoginActivity login = passwordScreen(OWNER);
        type(login, R.id.etPassword, "ravi123");
        login.findViewById(R.id.signin).performClick();
        changePassword(login, "Login", "Ravi@321");
        assertEquals(MainActivity.class.getName(), screen(next(login)));
        assertEquals("0", user(OWNER).get("forgot_status").getAsString());
        assertEquals("", prefs.getForgotStatus());
        assertTrue(prefs.getmLoggedIn());
    }

    // ---- device details, log out, version check ----

    /** Logged in on a device with its id and FCM token; MainActivity started and its device report sent. */
    private MainActivity startOnDevice(String mobile) {
        loginAs(mobile);
        // Set before MainActivity starts, so that it sends one device report after the
        // version-info request.
        Common.deviceDetailsAfterLogin = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> served("GET application-information") == 1
                && served("POST retailer/profile/device-info/" + prefs.getUserID()) == 1));
        return main;
    }

    /**
     * The backend record for the test device's id, or null when none exists; the table is read
     * under the lock.
     */
    private JsonObject device() {
        synchronized (backend) {
            for (com.google.gson.JsonElement e : backend.table("devices")) {
                if (e.getAsJsonObject().get("device_id").getAsString().equals("a1b2c3d4e5f60718")) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    @Test
    public void mainActivitySendsTheDeviceDetailsTheServerKeeps() {
        // The report carries the user, FCM token, device model, app version 23.2.1 and login
        // status 1; afterwards the flag drops back to 0 and the notification count reads "2".
        MainActivity main = startOnDevice(OWNER);
        JsonObject device = device();
        assertEquals("11", device.get("user_id").getAsString());
        assertEquals("fcm-token-1", device.get("fcm_token").getAsString());
        assertEquals(android.os.Build.MODEL, device.get("device_model").getAsString());
        assertEquals("23.2.1", device.get("app_version").getAsString());
        assertEquals("1", device.get("login_status").getAsString());
        assertTrue(waitFor(() -> Common.deviceDetailsAfterLogin == 0));
        assertEquals("2", ((TextView) main.findViewById(R.id.notificationCount)).getText().toString());
    }

    @Test
    public void logoutFromProfileLogsTheDeviceOutAndReturnsToTheStart() {
        MainActivity main = startOnDevice(OWNER);
        showDrawerItem(main, "Profile");
        // The user waits for the profile's refresh, after which it reports the device again.
        assertTrue(waitFor(() -> served("POST retailer/profile/device-info/11") == 2));
        settle();
        main.findViewById(R.id.tvLogout).performClick();
        // Confirming the dialog logs out locally, returns to the number screen and sets the
        // device's login status to "0" on the backend.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        Intent next = next(main);
        assertEquals(LoginActivityPhone.class.getName(), screen(next));
        assertFalse(prefs.getmLoggedIn());
        assertEquals("", prefs.getRetailer());
        assertTrue(waitFor(() -> device().get("login_status").getAsString().equals("0")));
        assertEquals(1, served("POST retailer/profile/logout-from-device/11"));
    }

    @Test
    public void newVersionIsOfferedOnlyOnce() {
        // A server version of "24.0.0" is above the app's 23.2.1, so an update dialog is expected.
        backend.state.getAsJsonObject("app_info").addProperty("android-retailer-app-version", "24.0.0");
        startOnDevice(OWNER);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("New version is available,\nplease update now",
                ((TextView) update.findViewById(R.id.alertTitle)).getText().toString());
        // The stored flag marks the update as offered; the second MainActivity checks the version
        // again but must not show another dialog.
        assertTrue(prefs.getVersionCode());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> served("GET application-information") == 2));
        settle();
        assertSame(update, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deactivatedUserIsLoggedOutByTheVersionCheck() {
        // status "0" marks the user as deactivated; the version check at start then logs out.
        user(OWNER).addProperty("status", "0");
        loginAs(OWNER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivityPhone.class.getName(), screen(next(main)));
        assertFalse(prefs.getmLoggedIn());
        assertTrue(served("GET application-information") >= 1);
    }

    @Test
    public void refusedAnswerWithUserStatusForcesLogout() {
        MainActivity main = startOnDevice("9876500002");
        synchronized (backend) {
            // Deactivated after start, so the next request, made when opening Cart, gets a refused
            // answer carrying the user's status.
            user("9876500002").addProperty("status", "0"); // the owner deactivates the staff user
        }
        showDrawerItem(main, "Cart");
        assertEquals(LoginActivityPhone.class.getName(), screen(next(main)));
        assertFalse(prefs.getmLoggedIn());
    }
}
