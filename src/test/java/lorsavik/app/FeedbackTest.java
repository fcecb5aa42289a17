/*
 * Drives the feedback screen end to end under Robolectric. Before each test the setup logs in,
 * taps the Feedback item in MainActivity's drawer and builds Feedback from the intent that tap
 * started, so every test begins on a form already filled with the stored shop name, mobile and
 * email. Tests pick a category through its list dialog and submit. They then check either the row
 * the backend stored and the return to MainActivity, or the toast raised by each missing field.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.Feedback;
import lorsavik.app.activity.MainActivity;

/** Feedback from the drawer: pick a category, write, send; empty fields refused. */
public class FeedbackTest extends AppTest {

    /**
     * Rebuilt before each test by open(); the tests read and write its public views directly.
     */
    Feedback feedback;

    /** Picks "Feedback" in MainActivity's drawer, starts the screen it opens and waits for the categories. */
    @Before
    public void open() {
        loginAs("9876543210");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, "Feedback");
        Intent next = shadowOf(main).getNextStartedActivity();
        // The drawer marks this start with loginFlag 0; the same intent is then handed unchanged
        // to Feedback.
        assertEquals("0", next.getStringExtra("loginFlag"));
        feedback = Robolectric.buildActivity(Feedback.class, next).setup().get();
        // category() taps categoryText, which has no effect until it has a click listener, so this
        // wait must pass first.
        assertTrue(waitFor(() -> feedback.categoryText.hasOnClickListeners()));
    }

    /**
     * Opens the category dialog and clicks every row whose meg text equals name, passing the index
     * as both position and id; a name with no matching row clicks nothing and leaves the field
     * unset.
     */
    void category(String name) {
        feedback.categoryText.performClick();
        ListView list = feedback.dialog.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.meg)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
            }
        }
    }

    @Test
    public void sendKeepsTheMessageAndReturnsToMain() {
        assertEquals("Sri Sai Medicals", feedback.businessNameEt.getText().toString());
        assertEquals("9876543210", feedback.mobileEt.getText().toString());
        assertEquals("ravi@srisai.example", feedback.emailEt.getText().toString());

        category("App problem");
        assertEquals("App problem", feedback.categoryText.getText().toString());
        feedback.DescriptionEt.setText("Cart count does not refresh");
        feedback.submit.performClick();

        // Both conditions are awaited: the stored row shows the request reached the backend, and
        // the re-enabled button is required too before the toast and finish state are read.
        assertTrue(waitFor(() -> backend.table("feedback").size() == 1 && feedback.submit.isEnabled()));
        JsonObject sent = backend.table("feedback").get(0).getAsJsonObject();
        assertEquals("Sri Sai Medicals", sent.get("business_name").getAsString());
        // The category goes out as its id, 3 for App problem here, not as the label shown in the
        // field.
        assertEquals("3", sent.get("category_id").getAsString());
        assertEquals("Cart count does not refresh", sent.get("description").getAsString());
        assertEquals("9876543210", sent.get("mobile").getAsString());
        assertEquals("Thank you for your feedback. We will get back to you soon.", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each submit stops at the first failing check and toasts it: shop name, then mobile (the
     * five-digit 98765 fails), then category, then description; fixing one field moves the refusal
     * to the next.
     */
    @Test
    public void emptyFieldsAreRefusedInOrder() {
        feedback.businessNameEt.setText("");
        feedback.submit.performClick();
        assertEquals("Please enter Shop Name", ShadowToast.getTextOfLatestToast());

        feedback.businessNameEt.setText("Sri Sai Medicals");
        feedback.mobileEt.setText("98765");
        feedback.submit.performClick();
        assertEquals("Please enter valid mobile", ShadowToast.getTextOfLatestToast());

        feedback.mobileEt.setText("9876543210");
        feedback.submit.performClick();
        assertEquals("Please select Category", ShadowToast.getTextOfLatestToast());

        category("Orders");
        feedback.submit.performClick();
        assertEquals("Please enter Description", ShadowToast.getTextOfLatestToast());

        // No refusal may reach the server, checked both in the request log and in the feedback
        // table.
        assertFalse(backend.log.contains("POST retailer/contact-us"));
        assertEquals(0, backend.table("feedback").size());
    }
}
