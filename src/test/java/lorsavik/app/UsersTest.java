/*
 * Tests the Users tab of the profile screen: adding and editing users through the AddUser
 * activity, and acting on users through each row's popup menu. It borrows ProfileTest's helpers to
 * open the profile, find rows by their text, pick list entries and attach an image. Each test logs
 * in, acts through the screens, then checks toasts, list rows and the users stored by the fake
 * backend. Activities started by a tap are built from the intent they were started with, so each
 * step runs as it would in the app.
 */
package lorsavik.app;

import static lorsavik.app.ProfileTest.openProfile;
import static lorsavik.app.ProfileTest.pick;
import static lorsavik.app.ProfileTest.pickImage;
import static lorsavik.app.ProfileTest.profile;
import static lorsavik.app.ProfileTest.rowWith;
import static lorsavik.app.ProfileTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import lorsavik.app.activity.AddUser;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.Profile;

/** Profile's Users tab: list, add and edit with roles and photo, status, reset, delete, primary contact. */
public class UsersTest extends AppTest {

    /** Opens the row's menu and taps the item (1 edit, 2 reset password, 3 (in)activate, 4 delete). */
    private static void menu(Profile p, String name, int item) {
        // The row is found by the user's name, and the menu entry is then chosen by its index in
        // the popup that opens.
        rowWith(p.profileRecyclerView, name).findViewById(R.id.menuprofile).performClick();
        pickPopupMenuItem(item);
    }

    @Test
    public void addUserWithRolesAndPhoto() {
        loginAs("9876543210");
        MainActivity main = openProfile();
        Profile p = profile(main);
        // A listed user's roles appear as text in that user's row.
        assertEquals("Store Manager", text(rowWith(p.profileRecyclerView, "Suma Reddy"), R.id.txtroles));
        p.userCreateIcon.performClick();
        // Tapping the create icon starts AddUser, and the test builds that activity from the
        // started intent.
        AddUser add = Robolectric.buildActivity(AddUser.class, started(main, AddUser.class)).setup().get();
        type(add, R.id.userName, "Kiran Babu");
        type(add, R.id.eMail, "kiran@srisai.example");
        type(add, R.id.mobileNumber, "9876500003");
        add.role_text.performClick();
        // The role picker is a dialog, so the test waits for it to show before picking.
        assertTrue(waitFor(() -> add.dialog != null && add.dialog.isShowing()));
        pick("Staff");
        pick("Billing");
        add.done.performClick();
        // Spaces are stripped before comparing, so only the order and the comma between the names
        // matter.
        assertEquals("Staff,Billing", add.role_text.getText().toString().replace(" ", ""));
        add.upload_file.performClick();
        File image = pickImage(add);
        // The attach field shows the path of the picked image file.
        assertEquals(image.getPath(), add.attach_text.getText().toString());
        add.submit.performClick();

        // Submitting returns to MainActivity, which is opened on the profile again so the list can
        // be checked.
        MainActivity back = openProfile(started(add, MainActivity.class));
        assertTrue(ShadowToast.showedToast("User created successfully"));
        JsonObject kiran = backend.find("users", "mobile", "9876500003");
        // The two picked roles are stored by id in the order they were picked, and the user is
        // stored with type 6.
        assertEquals("[\"2\",\"4\"]", kiran.get("role_ids").toString());
        assertEquals("6", kiran.get("user_type").getAsString());
        JsonObject photo = kiran.getAsJsonObject("photo_file");
        // The stored photo size must equal the length of the file of that name in the cache
        // folder.
        assertEquals(String.valueOf(new File(context.getCacheDir(), photo.get("name").getAsString()).length()), photo.get("size").getAsString());
        assertEquals("Staff,Billing", text(rowWith(profile(back).profileRecyclerView, "Kiran Babu"), R.id.txtroles).replace(" ", ""));
    }

    @Test
    public void addUserRefusesMissingFieldsAndShowsTheServersError() {
        loginAs("9876543210");
        AddUser add = Robolectric.buildActivity(AddUser.class).setup().get();
        // The screen's own checks come first: an empty name is refused, then a five-digit mobile
        // number.
        add.submit.performClick();
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.userName, "Kiran Babu");
        type(add, R.id.mobileNumber, "98765");
        add.submit.performClick();
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a request.
        assertTrue(backend.log.isEmpty());

        type(add, R.id.mobileNumber, "9876500002");
        add.submit.performClick();
        // A mobile number that is already taken is refused by the server, and its message is shown
        // as a toast, trailing newline included.
        assertTrue(waitFor(() -> ShadowToast.showedToast("The mobile has already been taken.\n")));
        // After the refusal the submit button is enabled again, and no screen is started.
        assertTrue(add.submit.isEnabled());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void editUserFromTheRowMenuKeepsRoles() {
        loginAs("9876543210");
        MainActivity main = openProfile();
        menu(profile(main), "Suma Reddy", 1);
        AddUser edit = Robolectric.buildActivity(AddUser.class, started(main, AddUser.class)).setup().get();
        assertEquals("Edit User", edit.title.getText().toString());
        // The edit screen loads the user's current role, whose text shows without a space.
        assertEquals("StoreManager", edit.role_text.getText().toString());
        type(edit, R.id.eMail, "suma.reddy@srisai.example");
        edit.submit.performClick();

        openProfile(started(edit, MainActivity.class));
        assertTrue(ShadowToast.showedToast("User updated successfully"));
        JsonObject suma = backend.find("users", "id", "13");
        assertEquals("suma.reddy@srisai.example", suma.get("email").getAsString());
        // The role ids are stored unchanged even though only the email was edited.
        assertEquals("[\"3\"]", suma.get("role_ids").toString());
    }

    @Test
    public void statusMenuActivatesOrInactivatesByStatus() {
        loginAs("9876543210");
        Profile p = profile(openProfile());
        // The same menu item activates an inactive user and inactivates an active one.
        menu(p, "Anil Rao", 3);
        assertTrue(waitFor(() -> ShadowToast.showedToast("User activated successfully")));
        // The first user goes to status 1, and the row then reads Active.
        assertEquals("1", backend.find("users", "id", "12").get("status").getAsString());
        assertTrue(waitFor(() -> text(rowWith(p.profileRecyclerView, "Anil Rao"), R.id.txtinactivate).equals("Active")));

        menu(p, "Suma Reddy", 3);
        assertTrue(waitFor(() -> ShadowToast.showedToast("User inactivated successfully")));
        assertEquals("0", backend.find("users", "id", "13").get("status").getAsString());
        // Each toggle sends one change-status request, two in all.
        assertTrue(backend.log.stream().filter(l -> l.equals("POST retailer/profile/employees/change-status")).count() == 2);
    }

    @Test
    public void resetPasswordAndDeleteUser() {
        loginAs("9876543210");
        Profile p = profile(openProfile());
        menu(p, "Suma Reddy", 2);
        // Resetting stores a new password, sets forgot_status to 1 and names the mobile number in
        // the toast.
        assertTrue(waitFor(() -> ShadowToast.showedToast("Password reset, the new password is sent to 9876500002")));
        JsonObject suma = backend.find("users", "id", "13");
        assertEquals("lv0002", suma.get("password").getAsString());
        assertEquals("1", suma.get("forgot_status").getAsString());

        menu(p, "Anil Rao", 4);
        assertTrue(waitFor(() -> ShadowToast.showedToast("Employee deleted successfully")));
        // Deleting removes the user from the backend and leaves one row in the list.
        assertNull(backend.find("users", "id", "12"));
        assertTrue(waitFor(() -> p.profileRecyclerView.getAdapter().getItemCount() == 1));
    }

    @Test
    public void makePrimaryContactFromTheActiveUsers() {
        loginAs("9876543210");
        Profile p = profile(openProfile());
        // With no primary contact yet, the add control shows and the primary layout is hidden.
        assertEquals(View.VISIBLE, p.addcontactlayout.getVisibility());
        assertEquals(View.GONE, p.primaryLyt.getVisibility());
        p.addcontactlayout.performClick();
        // The add control opens a dialog, and its role layout opens the user picker.
        View popup = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.role_layout);
        popup.performClick();
        assertTrue(waitFor(() -> p.dialog != null && p.dialog.isShowing()));
        // The picker lists two entries.
        assertEquals(2, p.lv.getAdapter().getCount());
        pick("Suma Reddy");
        // Picking stores the chosen user's id in USERID, which is the id the backend then holds as
        // the primary contact.
        assertEquals("13", p.USERID);
        popup.getRootView().findViewById(R.id.submit).performClick();
        // After the update the primary contact's name is shown and the add control is no longer
        // visible.
        assertTrue(waitFor(() -> p.primaryLyt.getVisibility() == View.VISIBLE));
        assertTrue(ShadowToast.showedToast("Primary contact updated successfully"));
        assertEquals("13", backend.find("retailers", "id", "1").get("primary_contact_id").getAsString());
        assertEquals("Suma Reddy", p.txtprimaryname.getText().toString());
        assertFalse(p.addcontactlayout.getVisibility() == View.VISIBLE);
    }
}
