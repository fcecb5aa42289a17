/*
 * Covers the launch screen and the phone check that follows it, running the activities under
 * Robolectric against the fake backend. start() launches the app logged out and takes the
 * hint-picker intent it starts first, so later reads of started activities see only what the check
 * starts. check() types a number, taps next and returns the next started activity, or null if none
 * starts. The tests use it to tell registered, unregistered and inactive numbers apart.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.LoginActivity;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.SignUp;

/** The start and the first step a user takes: the mobile/ID check. */
public class StartTest extends AppTest {

    /**
     * Intent action of the phone-number hint picker, which the logged-out launcher starts first.
     */
    private static final String HINT_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";

    /** Starts the launcher logged out; it first asks the device for the phone number to use. */
    private LoginActivityPhone start() {
        LoginActivityPhone activity = Robolectric.buildActivity(LoginActivityPhone.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so this assertion also clears the
        // picker from the queue.
        assertEquals(HINT_PICKER, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    @Test
    public void loggedOutShowsThePhoneEntryScreen() {
        LoginActivityPhone activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etEmployeeID).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
        // With the picker consumed, nothing else has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loggedInGoesOnToMainActivity() {
        loginAs("9876543210");
        // Once logged in, the launcher goes straight on to the main screen, and the returned
        // intent is then used to build it.
        LoginActivityPhone activity = Robolectric.buildActivity(LoginActivityPhone.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    @Test
    public void homeBannerPagesShowTheirPictures() {
        loginAs("9876543210");
        LoginActivityPhone activity = Robolectric.buildActivity(LoginActivityPhone.class).setup().get();
        // The main activity is built from the intent the launcher started, as it would be in the
        // app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Both banner pages, and the first slide's popup that the start opens, show their pictures.
        assertTrue(waitFor(() -> {
            ViewPager pager = main.findViewById(R.id.pager);
            return pager != null && pager.getChildCount() == 2
                    && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                    && ((ImageView) pager.getChildAt(1).findViewById(R.id.image)).getDrawable() != null
                    && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView)).getDrawable() != null;
        }));
    }

    private Intent check(String input) {
        LoginActivityPhone activity = start();
        ((EditText) activity.findViewById(R.id.etEmployeeID)).setText(input);
        activity.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        // The wait's result is not asserted, so a number that starts nothing yields null here
        // instead of failing.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void registeredNumberOpensThePasswordScreen() {
        Intent next = check("9876543210");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("phone"));
    }

    @Test
    public void unregisteredNumberOpensSignUp() {
        Intent next = check("9000000009");
        assertEquals(SignUp.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000009", next.getStringExtra("phone"));
    }

    @Test
    public void inactiveUserIsToldAndStays() {
        // An inactive account starts no activity and only shows a toast.
        assertNull(check("9876500001"));
        assertEquals("Your account is inactive", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivityPhone activity = start();
        activity.findViewById(R.id.next).performClick();
        // An empty field is refused with the field's own prompt string, and no request reaches the
        // backend.
        assertEquals(activity.getString(R.string.etEmployeeID), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.log.isEmpty());
    }
}
