/*
 * Drives the retailer profile screen under Robolectric against the backend object the tests share.
 * Each test logs in, reaches the Profile fragment inside MainActivity, acts through its views and
 * dialogs, and then checks both the screen and the backend's tables or log. The static helpers are
 * also used by other test classes. openProfile builds MainActivity and blocks until refreshed sees
 * the device count and a hidden spinner. started drains the queue of started activities to find
 * one class, and rowWith and shows search views by exact text. pick taps a row in the latest
 * dialog's list, and pickImage answers the gallery request with a PNG file.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import lorsavik.app.activity.EditProfile;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.MapsActivity;
import lorsavik.app.fragments.Profile;

/** Profile: view and refresh, edit the business profile, logo and photo, leave the chain. */
public class ProfileTest extends AppTest {

    // Helpers shared with UsersTest, LicencesTest and DevicesTest.

    /** MainActivity as after login, then the drawer's "Profile"; waits for the profile refresh. */
    static MainActivity openProfile() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // drawer exists before tapDrawerItem uses it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, "Profile");
        // profile(main) is checked for null on every poll because the fragment may not be in
        // content_frame yet. Only then is the refresh condition evaluated.
        assertTrue(waitFor(() -> profile(main) != null && refreshed(profile(main))));
        return main;
    }

    /** MainActivity as a screen's back() starts it (tab=profile), with the profile refreshed. */
    static MainActivity openProfile(Intent intent) {
        // Fails at once if the caller's intent does not target the profile tab, rather than
        // leaving the wait below to fail with a less telling message.
        assertEquals("profile", intent.getStringExtra("tab"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> profile(main) != null && refreshed(profile(main))));
        return main;
    }

    /**
     * Gives null while content_frame is empty, and throws ClassCastException if a different
     * fragment is shown there.
     */
    static Profile profile(FragmentActivity activity) {
        return (Profile) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static boolean refreshed(Profile p) {
        // Both parts are required. For example, "Active Devices(2)" with loadingPb GONE gives
        // true, while a text without "(" or a still-visible spinner gives false.
        return p.tvActiveDevices.getText().toString().contains("(") && p.loadingPb.getVisibility() == View.GONE;
    }

    /** The next activity the screen started, of the class. */
    static Intent started(Activity activity, Class<?> cls) {
        // A one-slot array lets the lambda hand the match back out, because captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call removes an intent from the shadow's queue, so
            // intents for other classes ahead of the match are consumed and lost. A poll ends when
            // the queue returns null.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The waitFor result above is ignored. This null check is what fails the test, naming the
        // class that never started.
        assertNotNull("no " + cls.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /** The row of the RecyclerView that shows the text (laid out first so rows exist). */
    static View rowWith(RecyclerView rv, String text) {
        // A 1080 by 20000 pixel layout makes the RecyclerView attach rows as children; without
        // layout it has none to scan, and rows beyond that height would still be missing.
        layout(rv, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search that returns true when v or any descendant is a TextView whose whole text
     * equals text. A partial match returns false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the row showing the label in the list of the latest dialog, as a tap does. */
    static void pick(String label) {
        // Uses whichever dialog showed last, so the caller must open the chooser first. A dialog
        // without R.id.list makes the loop throw NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position,
            // and that new row is what gets clicked.
            View row = list.getAdapter().getView(i, null, list);
            // The label may sit in any of three TextView ids depending on the row layout. The
            // first row and id that match end the search.
            for (int id : new int[]{R.id.name, R.id.meg, R.id.check}) {
                TextView text = row.findViewById(id);
                if (text != null && text.getText().toString().equals(label)) {
                    // If the text view has its own listener, that is what a tap fires. Otherwise
                    // the ListView's item-click listener runs, with i as both position and id.
                    if (text.hasOnClickListeners()) {
                        text.performClick();
                    } else {
                        list.performItemClick(row, i, i);
                    }
                    return;
                }
            }
        }
        fail("no " + label + " to pick");
    }

    /** Picks "Gallery" in the open source popup and hands back a small PNG as the picker does. */
    static File pickImage(Activity activity) {
        // Grants storage read first so the app's permission check passes and the Gallery choice
        // goes on to start the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick("Gallery");
        // The same request object is passed to receiveResult below, so the result reaches the app
        // with the request code it asked with.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The PNG is written into the app's files directory and handed back as a file Uri, the
        // same shape of answer a gallery pick delivers.
        File image = new File(activity.getFilesDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAIAAAAUMWhjAAAAJElEQVR42mOQ63hKU8QwasGoBaMWjFowasGoBaMWjFowNCwAAPuuoT3v8HldAAAAAElFTkSuQmCC", 0));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Delivers RESULT_OK with the file Uri as data, which runs the activity's result handling
        // as a real pick would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    // Jobs.

    @Test
    public void profileShowsTheShopAndRefreshesFromTheUsersTab() {
        loginAs("9876543210");
        MainActivity main = openProfile();
        Profile p = profile(main);
        assertEquals("Sri Sai Medicals", p.txtdistname.getText().toString());
        assertEquals("Lorsavik Id : LV1001", p.txtId.getText().toString());
        assertEquals("12-4 Main Road ,Ameerpet", p.txtaddress.getText().toString());
        // The count in the label and the adapter's item count must agree, and one of the device
        // rows shows the InActive state.
        assertEquals("Active Devices(2)", p.tvActiveDevices.getText().toString());
        assertEquals(2, p.profileRecyclerView.getAdapter().getItemCount());
        assertEquals("InActive", ((TextView) rowWith(p.profileRecyclerView, "Anil Rao").findViewById(R.id.txtinactivate)).getText().toString());

        // Changing the backend row before tapping the users tab means the new name can only come
        // from a fresh fetch. The prefs check shows that the refresh also stores it.
        backend.find("retailers", "id", "1").addProperty("business_name", "Sri Sai Medicals & General");
        p.usersLyt.performClick();
        assertTrue(waitFor(() -> p.txtdistname.getText().toString().equals("Sri Sai Medicals & General")));
        assertEquals("Sri Sai Medicals & General", prefs.getBusinessName());
    }

    @Test
    public void editProfileSavesPickedTypeStateDistrictAndLocation() {
        loginAs("9876543210");
        Profile p = profile(openProfile());
        p.editProfile.performClick();
        // Building EditProfile from the intent the profile screen started keeps whatever extras
        // that screen passed.
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, started(p.getActivity(), EditProfile.class)).setup().get();
        assertTrue(waitFor(() -> edit.etOwnerName.getText().toString().equals("Ravi Kumar")));
        assertEquals("Retail Pharmacy", edit.txtBusinessType.getText().toString());

        edit.txtBusinessType.performClick();
        // The wait's result is not asserted because pick fails anyway if no dialog list is there.
        waitFor(() -> edit.dialog != null && edit.dialog.isShowing());
        pick("Clinic");
        edit.txtState.performClick();
        // The state and district choosers are told apart by their title, since getLatestDialog
        // returns whichever dialog showed last.
        waitFor(() -> "Select State".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString()));
        pick("Andhra Pradesh");
        edit.districtLyt.performClick();
        waitFor(() -> "Select District".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString()));
        pick("Visakhapatnam");
        assertEquals("Visakhapatnam", edit.tvDistrict.getText().toString());

        edit.updateLocation.performClick();
        // The map screen is built from the request EditProfile made, so it opens with that
        // request's extras; the latitude check reads the value it arrived with.
        Intent mapRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapRequest).setup().get();
        assertEquals("17.4375", map.etLatitude.getText().toString());
        type(map, R.id.etAddress, "7-1 Beach Road");
        type(map, R.id.etArea, "Siripuram");
        type(map, R.id.etCity, "Visakhapatnam");
        type(map, R.id.etPincode, "530003");
        type(map, R.id.etLatitude, "17.7200");
        type(map, R.id.etLongitude, "83.3150");
        map.save.performClick();
        assertTrue(map.isFinishing());
        // The finished map's result code and intent are passed back to EditProfile through
        // receiveResult with the original request, as the platform would.
        shadowOf(edit).receiveResult(mapRequest, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("Siripuram", edit.etLocation.getText().toString());

        edit.submit.performClick();
        // After submit, the app returns to MainActivity on the profile tab. openProfile(Intent)
        // checks the tab extra and waits for the refresh.
        MainActivity main = openProfile(started(edit, MainActivity.class));
        assertTrue(ShadowToast.showedToast("Profile updated successfully"));
        JsonObject retailer = backend.find("retailers", "id", "1");
        // The picked Clinic type is stored as id 3. The latitude typed as "17.7200" is stored as
        // "17.72", so it went through a numeric value.
        assertEquals("3", retailer.get("business_type_id").getAsString());
        assertEquals("Andhra Pradesh", retailer.get("state_name").getAsString());
        assertEquals("Visakhapatnam", retailer.get("district_name").getAsString());
        assertEquals("17.72", retailer.get("latitude").getAsString());
        // The profile address joins the address and the area with " ,".
        assertEquals("7-1 Beach Road ,Siripuram", profile(main).txtaddress.getText().toString());
    }

    @Test
    public void editProfileRefusesAnEmptyOwnerAndShowsTheServersError() {
        loginAs("9876543210");
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        // Waits for the loaded owner name so that the typing below comes after the load and is not
        // replaced by it.
        assertTrue(waitFor(() -> edit.etOwnerName.getText().length() > 0));
        // A lone space is refused as an empty owner name, with a toast and no further step.
        type(edit, R.id.etownerName, " ");
        edit.submit.performClick();
        assertEquals("Please enter Owner name", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etownerName, "Ravi Kumar");
        // A 5-digit pin gets past the screen to the server, which refuses it. The toast carries
        // the server's message with its trailing newline, the stored pin stays unchanged, and the
        // screen stays open.
        type(edit, R.id.etzipcode, "5000");
        edit.submit.performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("The pin must be 6 digits.\n")));
        assertEquals("500016", backend.find("retailers", "id", "1").get("pin").getAsString());
        assertFalse(edit.isFinishing());
    }

    /**
     * Native graphics mode lets BitmapFactory decode real pixels, which the size comparison below
     * depends on.
     */
    @Test
    @GraphicsMode(NATIVE)
    public void logoUploadsFromTheGalleryAndIsDeleted() throws IOException {
        loginAs("9876543210");
        MainActivity main = openProfile();
        Profile p = profile(main);
        p.mainprofileimg.performClick();
        // With no logo yet, delete is hidden, and submitting before a file is picked only shows a
        // toast.
        assertEquals(View.GONE, p.dialog2.findViewById(R.id.docDelete).getVisibility());
        p.dialog2.findViewById(R.id.docSubmit).performClick();
        assertEquals("Please pick document", ShadowToast.getTextOfLatestToast());

        p.dialog2.findViewById(R.id.upload_layout).performClick();
        Bitmap picked = BitmapFactory.decodeFile(pickImage(main).getPath());
        p.dialog2.findViewById(R.id.docSubmit).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Logo uploaded successfully") && !prefs.getProfileImage().isEmpty()));
        // Reads the image back from the stored URL. Equal "width x height" strings show the upload
        // kept the picture's size even though it was sent as JPEG.
        Bitmap served = BitmapFactory.decodeStream(new URL(prefs.getProfileImage()).openStream());
        assertEquals(picked.getWidth() + "x" + picked.getHeight(), served.getWidth() + "x" + served.getHeight());
        JsonObject logo = backend.find("retailers", "id", "1").getAsJsonObject("logo_file");
        assertEquals("image/jpeg", logo.get("content_type").getAsString());
        // The sent file is in the app's cache under the name the backend recorded, and its byte
        // length must equal the recorded size.
        File sent = new File(context.getCacheDir(), logo.get("name").getAsString());
        assertEquals(String.valueOf(sent.length()), logo.get("size").getAsString());
        assertTrue(prefs.getProfileImage().endsWith("/uploads/logos/" + sent.getName()));

        p.mainprofileimg.performClick();
        p.dialog2.findViewById(R.id.docDelete).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Logo deleted successfully")));
        // Deleting empties the retailer's image column.
        assertEquals("", backend.find("retailers", "id", "1").get("image").getAsString());
    }

    @Test
    public void employeePhotoUploadsAndIsDeleted() {
        // An employee login, whose profile hides the business details block and stores the picture
        // on the user row rather than the retailer.
        loginAs("9876500002");
        MainActivity main = openProfile();
        Profile p = profile(main);
        assertEquals(View.GONE, p.allDetailsLyt.getVisibility());
        p.mainprofileimg.performClick();
        p.dialog2.findViewById(R.id.upload_layout).performClick();
        pickImage(main);
        p.dialog2.findViewById(R.id.docSubmit).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Profile picture uploaded successfully")));
        JsonObject suma = backend.find("users", "id", "13");
        assertTrue(suma.getAsJsonObject("photo_file").get("name").getAsString().endsWith(".jpg"));

        // Waits for the stored picture URL before reopening the dialog, so that the dialog treats
        // a picture as present and its delete acts on it.
        assertTrue(waitFor(() -> !prefs.getProfileImage().isEmpty()));
        p.mainprofileimg.performClick();
        p.dialog2.findViewById(R.id.docDelete).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Profile picture deleted successfully")));
        assertEquals("", suma.get("profile_image").getAsString());
    }

    @Test
    public void disconnectFromTheChainHidesTheHub() {
        loginAs("9876543210");
        Profile p = profile(openProfile());
        assertEquals(View.VISIBLE, p.hubLayout.getVisibility());
        assertEquals("sai health chain", p.tv_hubName.getText().toString());
        // Disconnect first asks for confirmation, and only the ok button in that dialog sends the
        // request.
        p.tv_hubDisconnect.performClick();
        p.dialog.findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> p.hubLayout.getVisibility() == View.GONE));
        // Success shows as an empty chain_members table and a logged POST naming retailer 1 and
        // chain 501.
        assertTrue(backend.table("chain_members").isEmpty());
        assertTrue(backend.log.contains("POST retailer/1/disconnect-from-chain/501"));
    }
}
