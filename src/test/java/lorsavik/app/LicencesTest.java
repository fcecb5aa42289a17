/*
 * Drives the profile screen's Licence tab and the screens it starts: CreateLicence for adding and
 * editing, AttachmentsView for viewing and downloading a document, and the upload and delete
 * dialogs. Most tests log in, open the profile through ProfileTest's helpers, switch to the tab
 * with licences(), and find the seeded licence's row by its number. The intent a tap starts is
 * taken with started() and built into the next activity. Outcomes are checked in the backend's
 * licences and licence_documents tables, in the toasts shown and in the rows listed.
 */
package lorsavik.app;

import static lorsavik.app.ProfileTest.openProfile;
import static lorsavik.app.ProfileTest.pick;
import static lorsavik.app.ProfileTest.pickImage;
import static lorsavik.app.ProfileTest.profile;
import static lorsavik.app.ProfileTest.rowWith;
import static lorsavik.app.ProfileTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import lorsavik.app.activity.AttachmentsView;
import lorsavik.app.activity.CreateLicence;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.Profile;

/** Profile's Licence tab: list, add, edit, delete, and a licence's documents. */
public class LicencesTest extends AppTest {

    /**
     * Number of the seeded licence, used to find its row; that licence has one document.
     */
    private static final String NUMBER = "TS/HYD/20B/1234";

    /** The profile with its Licence tab opened and listed. */
    private static Profile licences(MainActivity main) {
        Profile p = profile(main);
        // Tapping the tab swaps the recycler's adapter; the wait needs both the swap and the
        // spinner gone, so rows read afterwards come from the loaded list.
        p.licenceLayout.performClick();
        assertTrue(waitFor(() -> p.profileRecyclerView.getAdapter() == p.licenceBaseAdapter && p.loadingPb.getVisibility() == View.GONE));
        return p;
    }

    @Test
    public void licenceTabListsLicencesWithDocuments() {
        loginAs("9876543210");
        Profile p = licences(openProfile());
        View row = rowWith(p.profileRecyclerView, NUMBER);
        assertEquals("Drug", text(row, R.id.licencetype));
        // The row shows expiry as day, short month and year, while the backend keeps it as
        // 2027-03-31.
        assertEquals("31 Mar 2027", text(row, R.id.expdate));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.docRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void addLicenceWithTypeAndExpiry() {
        loginAs("9876543210");
        Profile p = licences(openProfile());
        p.licenceCreateIcon.performClick();
        // started() takes the intent the tap started for CreateLicence, and the form is built from
        // it.
        CreateLicence add = Robolectric.buildActivity(CreateLicence.class, started(p.getActivity(), CreateLicence.class)).setup().get();
        type(add, R.id.txtlicence, "TS/HYD/21C/0077");
        add.type_text.performClick();
        assertTrue(waitFor(() -> add.dialog != null && add.dialog.isShowing()));
        pick("Retail");
        add.expiry_text.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 0 is January; the field then reads 15 Jan 2030 and the backend
        // stores 2030-01-15.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> add.expiry_text.getText().toString().equals("15 Jan 2030")));
        add.submit.performClick();

        // Submitting starts MainActivity; the profile is reopened there to check the new row and
        // its type label.
        MainActivity back = openProfile(started(add, MainActivity.class));
        assertTrue(ShadowToast.showedToast("Licence added successfully"));
        JsonObject added = backend.find("licences", "number", "TS/HYD/21C/0077");
        // Retail is sent as type id 2.
        assertEquals("2", added.get("licence_type_id").getAsString());
        assertEquals("2030-01-15", added.get("expiry").getAsString());
        assertEquals("Retail", text(rowWith(licences(back).profileRecyclerView, "TS/HYD/21C/0077"), R.id.licencetype));
    }

    @Test
    public void addLicenceRefusesAnEmptyNumberAndShowsTheServersError() {
        loginAs("9876543210");
        // Built with no intent, so the form opens in add mode with every field empty.
        CreateLicence add = Robolectric.buildActivity(CreateLicence.class).setup().get();
        add.submit.performClick();
        assertEquals("Please enter Licence Number", ShadowToast.getTextOfLatestToast());
        type(add, R.id.txtlicence, "TS/HYD/21C/0077");
        // With a number but no expiry the request still goes out, and the server's own error is
        // shown as a toast; nothing is stored and the screen stays open.
        add.submit.performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("The expiry date field is required.")));
        assertNull(backend.find("licences", "number", "TS/HYD/21C/0077"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void editLicenceKeepsItsType() {
        // Setting type 3 before login makes the edit form show Wholesale; the edit must send this
        // type and the expiry back unchanged while only the number changes.
        backend.find("licences", "id", "1").addProperty("licence_type_id", "3");
        loginAs("9876543210");
        Profile p = licences(openProfile());
        rowWith(p.profileRecyclerView, NUMBER).findViewById(R.id.editlic).performClick();
        CreateLicence edit = Robolectric.buildActivity(CreateLicence.class, started(p.getActivity(), CreateLicence.class)).setup().get();
        assertEquals("Edit Licence", edit.title.getText().toString());
        assertEquals("Wholesale", edit.type_text.getText().toString());
        type(edit, R.id.txtlicence, "TS/HYD/20B/1234-R");
        edit.submit.performClick();

        openProfile(started(edit, MainActivity.class));
        assertTrue(ShadowToast.showedToast("Licence updated successfully"));
        JsonObject licence = backend.find("licences", "id", "1");
        assertEquals("TS/HYD/20B/1234-R", licence.get("number").getAsString());
        assertEquals("3", licence.get("licence_type_id").getAsString());
        assertEquals("2027-03-31", licence.get("expiry").getAsString());
    }

    @Test
    public void deleteLicence() {
        loginAs("9876543210");
        Profile p = licences(openProfile());
        rowWith(p.profileRecyclerView, NUMBER).findViewById(R.id.delete).performClick();
        // dialog1 is the confirmation; its yes button sends the delete.
        p.dialog1.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Licence deleted successfully") && p.noData.getVisibility() == View.VISIBLE));
        assertTrue(backend.table("licences").isEmpty());
        // Deleting the licence also removes its documents, and the emptied tab shows noData.
        assertTrue(backend.table("licence_documents").isEmpty());
    }

    /** Logs in, taps the seeded licence's first document and opens the viewer it starts. */
    private AttachmentsView openFirstDocument() {
        loginAs("9876543210");
        MainActivity main = openProfile();
        RecyclerView docs = rowWith(licences(main).profileRecyclerView, NUMBER).findViewById(R.id.docRecyclerView);
        // Laying out the nested recycler creates its view holders;
        // findViewHolderForAdapterPosition finds none before that.
        layout(docs, 1080, 400);
        docs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.docimg).performClick();
        AttachmentsView viewer = Robolectric.buildActivity(AttachmentsView.class, started(main, AttachmentsView.class)).setup().get();
        // Grants external storage write permission so the download can save into Documents.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return viewer;
    }

    @Test
    public void imageDocumentDownloadsIntoDocumentsAndClosesTheViewer() throws Exception {
        AttachmentsView viewer = openFirstDocument();
        assertEquals(View.VISIBLE, viewer.download.getVisibility());
        viewer.download.performClick();
        assertTrue(waitFor(viewer::isFinishing));
        // The image lands under Documents/Lorsavik as exactly one file, byte for byte the resource
        // the backend serves.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Lorsavik").listFiles();
        assertEquals(1, saved.length);
        try (InputStream served = getClass().getResourceAsStream("/uploads/licences/drug_licence_front.png")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
    }

    @Test
    public void failedDownloadClosesItsDialogAndKeepsTheViewer() {
        backend.find("licence_documents", "id", "1").addProperty("name", "gone.png"); // not on the server
        AttachmentsView viewer = openFirstDocument();
        viewer.download.performClick();
        // A progress dialog shows while the download runs and closes when it fails; the viewer
        // stays open, unlike after a successful download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(waitFor(() -> !progress.isShowing()));
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void addAndDeleteALicenceDocument() {
        loginAs("9876543210");
        MainActivity main = openProfile();
        Profile p = licences(main);
        rowWith(p.profileRecyclerView, NUMBER).findViewById(R.id.adddoc_layout).performClick();
        // upload_layout opens the picker, and pickImage answers it with an image before
        // submitting.
        p.dialog2.findViewById(R.id.upload_layout).performClick();
        pickImage(main);
        p.dialog2.findViewById(R.id.docSubmit).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Document uploaded successfully")));
        assertEquals(2, backend.table("licence_documents").size());
        JsonObject doc = backend.find("licence_documents", "id", "2");
        assertEquals("1", doc.get("licence_id").getAsString());
        // The new document gets id 2, belongs to licence 1 and has a non-zero size.
        assertTrue(Integer.parseInt(doc.get("size").getAsString()) > 0);

        // A one-element array lets the lambda keep the recycler it found for use after the wait.
        RecyclerView[] docs = new RecyclerView[1];
        assertTrue(waitFor(() -> (docs[0] = rowWith(p.profileRecyclerView, NUMBER).findViewById(R.id.docRecyclerView)).getAdapter().getItemCount() == 2));
        rowWith(p.profileRecyclerView, NUMBER).findViewById(R.id.adddoc_layout).performClick();
        // A second submit with no file picked is refused locally with the PDF toast; the log size
        // stays the same, so no request was made.
        int served = backend.log.size();
        p.dialog2.findViewById(R.id.docSubmit).performClick();
        assertEquals("Please move your PDF file to internal storage & try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(served, backend.log.size());
        layout(docs[0], 1080, 400);
        // Position 0 holds the seeded document, id 1; confirming deletes it and leaves only the
        // uploaded one.
        docs[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteDoc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("Document deleted successfully")));
        assertNull(backend.find("licence_documents", "id", "1"));
        assertEquals(1, backend.table("licence_documents").size());
    }
}
