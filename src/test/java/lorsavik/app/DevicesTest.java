/*
 * Covers the active-devices screen by reusing ProfileTest's helpers: it opens Profile, taps Active
 * Devices and builds LoginDevicesList from the intent Profile started. Logging out a device or an
 * account is done through the confirmation dialog's Yes, which is then followed by a
 * change-password dialog. passwords() therefore works only after logout() or an account logout has
 * shown that dialog. Results are checked in the backend's devices and users tables, in its request
 * log and in the activities started.
 */
package lorsavik.app;

import static lorsavik.app.ProfileTest.openProfile;
import static lorsavik.app.ProfileTest.profile;
import static lorsavik.app.ProfileTest.refreshed;
import static lorsavik.app.ProfileTest.rowWith;
import static lorsavik.app.ProfileTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.LoginActivity;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.retrofit.LoginDevicesList;

/** Active devices (Retrofit): list per account, log a device or an account out, change password. */
public class DevicesTest extends AppTest {

    private LoginDevicesList openDevices() {
        // The test logs in first, because the profile and its device list belong to the logged-in
        // account.
        loginAs("9876543210");
        return openDevices(openProfile());
    }

    /** Profile's "Active Devices (n)" opens the list, loaded. */
    private LoginDevicesList openDevices(MainActivity main) {
        // Robolectric does not launch the started activity, so the test builds it from the
        // captured intent and waits until the adapter is set and the progress bar is gone.
        profile(main).tvActiveDevices.performClick();
        LoginDevicesList devices = Robolectric.buildActivity(LoginDevicesList.class, started(main, LoginDevicesList.class)).setup().get();
        assertTrue(waitFor(() -> devices.distListAdapter != null && devices.loadingPb.getVisibility() == View.GONE));
        return devices;
    }

    /** Logs the account's device (brand-model) out through the row's Logout and the popup's Yes. */
    private void logout(LoginDevicesList devices, String account, String device) {
        // The account's group row must be expanded through checkLyt before its nested device list
        // holds the device row. Yes is expected to bring up the change-password dialog.
        View group = rowWith(devices.recyclerView, account);
        group.findViewById(R.id.checkLyt).performClick();
        rowWith((RecyclerView) group.findViewById(R.id.rv_deviceList), device).findViewById(R.id.imDelete).performClick();
        devices.deleteDeviceDialog.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> devices.changePasswordDialog != null && devices.changePasswordDialog.isShowing()));
    }

    private void passwords(LoginDevicesList devices, String password, String confirmation) {
        ((EditText) devices.changePasswordDialog.findViewById(R.id.newPass)).setText(password);
        ((EditText) devices.changePasswordDialog.findViewById(R.id.newConPass)).setText(confirmation);
        // This only submits the form; each caller checks the result itself.
        devices.changePasswordDialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void logOutADeviceThenChangePassword() {
        LoginDevicesList devices = openDevices();
        assertEquals("( Employee )", ((TextView) rowWith(devices.recyclerView, "Suma Reddy").findViewById(R.id.tvEmpType)).getText().toString());
        logout(devices, "Ravi Kumar", "samsung-SM-A515F");
        // The logged-out device's row gets login_status "0", and backToRefreshFlag is set to 1.
        assertEquals("0", backend.find("devices", "device_id", "5a1e7c90b2d40011").get("login_status").getAsString());
        assertEquals(1, devices.backToRefreshFlag);

        passwords(devices, "Ravi@2025", "Ravi@2025");
        assertTrue(waitFor(() -> !devices.changePasswordDialog.isShowing()));
        // The new password is stored on user 11, and Back returns to MainActivity on the "profile"
        // tab.
        assertEquals("Ravi@2025", backend.find("users", "id", "11").get("password").getAsString());
        devices.back.performClick();
        assertEquals("profile", started(devices, MainActivity.class).getStringExtra("tab"));
    }

    @Test
    public void logOutAllDevicesOfAnAccount() {
        LoginDevicesList devices = openDevices();
        // imDelete on an account row, not on a device row, offers to log that account out of every
        // device.
        rowWith(devices.recyclerView, "Suma Reddy").findViewById(R.id.imDelete).performClick();
        assertEquals("Do you want to Logout LV1003 from All Devices ?",
                ((TextView) devices.deleteDeviceDialog.findViewById(R.id.subTitle)).getText().toString());
        devices.deleteDeviceDialog.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> devices.changePasswordDialog != null && devices.changePasswordDialog.isShowing()));
        // The account's device row gets login_status "0", and its group leaves the list, which
        // leaves one group; Skip then closes the password dialog.
        assertEquals("0", backend.find("devices", "user_id", "13").get("login_status").getAsString());
        assertTrue(waitFor(() -> devices.distListAdapter.getItemCount() == 1));
        devices.changePasswordDialog.findViewById(R.id.skip).performClick();
        assertFalse(devices.changePasswordDialog.isShowing());
    }

    @Test
    public void deviceLoggedOutHereIsLoggedOutAtItsNextStartAndCanLogInAgain() {
        logout(openDevices(), "Ravi Kumar", "samsung-SM-A515F");
        // That device starts the app.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7c90b2d40011");
        // ANDROID_ID was set to the logged-out device's id, so the app starts as that device. Each
        // screen is built from the intent the previous one started: phone login, then main, then
        // back to phone login, with prefs now logged out.
        LoginActivityPhone start = Robolectric.buildActivity(LoginActivityPhone.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(start, MainActivity.class)).setup().get();
        LoginActivityPhone entry = Robolectric.buildActivity(LoginActivityPhone.class, started(main, LoginActivityPhone.class)).setup().get();
        assertFalse(prefs.getmLoggedIn());

        // It logs in again through the password screen, stays on home and is listed again.
        type(entry, R.id.etEmployeeID, "9876543210");
        // Logging in again by phone number and password leads to home, where Ravi Kumar's group
        // lists this device as "Current Device".
        entry.findViewById(R.id.next).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(entry, LoginActivity.class)).setup().get();
        type(login, R.id.etPassword, "ravi123");
        login.findViewById(R.id.signin).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class)).setup().get();
        tapDrawerItem(home, "Profile");
        assertTrue(waitFor(() -> profile(home) != null && refreshed(profile(home))));
        View group = rowWith(openDevices(home).recyclerView, "Ravi Kumar");
        group.findViewById(R.id.checkLyt).performClick();
        rowWith((RecyclerView) group.findViewById(R.id.rv_deviceList), "Current Device");
        assertFalse(home.isFinishing());
        assertTrue(prefs.getmLoggedIn());
    }

    @Test
    public void changePasswordChecksTheNewPassword() {
        LoginDevicesList devices = openDevices();
        logout(devices, "Ravi Kumar", "samsung-SM-A515F");
        // "ravi 12" is rejected with the password-rules toast and a mismatched confirmation gets
        // its own toast. The dialog stays open and no change-password request reaches the backend.
        passwords(devices, "ravi 12", "ravi 12");
        assertEquals(devices.getString(R.string.passwordRules), ShadowToast.getTextOfLatestToast());
        passwords(devices, "Ravi@2025", "Ravi@2026");
        assertEquals("New password and confirm password does not match", ShadowToast.getTextOfLatestToast());
        assertTrue(devices.changePasswordDialog.isShowing());
        assertFalse(backend.log.contains("POST profile/change-password/11"));
    }
}
