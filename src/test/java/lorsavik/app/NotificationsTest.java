/*
 * Checks the notifications inbox fragment under Robolectric against the base class's backend
 * tables. Each test logs in, then opens the screen through the drawer's row 9, and waits with
 * quiet() until the screen's requests and their answers are all handled. After that it acts on
 * rows, dialogs or the clear-all button. Every check compares what the fragment holds or shows
 * with the "notifications" table. The field main holds the test's single MainActivity, which
 * open() builds only when a test has not built it first.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.bean.NotificationBean;
import lorsavik.app.fragments.Notifications;

/** The notifications inbox from the drawer: list, read, open (deep link), delete one, clear all. */
public class NotificationsTest extends AppTest {

    /**
     * Shared by open() and the first test, which builds the activity itself so it can read the
     * drawer's count before the screen marks everything read.
     */
    MainActivity main;

    @Before
    public void login() {
        loginAs("9876543210");
    }

    /**
     * Binds a fresh row from the drawer's adapter, passing null so no recycled view is reused, so
     * the text can be read whether or not the row is on screen.
     */
    String drawerText(int row, int id) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        return ((TextView) drawer.getAdapter().getView(row, null, drawer).findViewById(id)).getText().toString();
    }

    /** Starts MainActivity (unless started), picks "Notifications" in the drawer and waits for the list. */
    Notifications open() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The drawer's rows may not be in place right after setup, so this waits until row 9 reads
        // "Notifications" before clicking it.
        waitFor(() -> drawerText(9, R.id.textViewName).equals("Notifications"));
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(9, null, drawer), 9, 9);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Notifications);
        Notifications screen = (Notifications) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Either ending counts as loaded: an adapter means rows came back, a visible noData means
        // the answer was empty, which lets the empty-list test use open() too.
        assertTrue(waitFor(() -> screen.nAdapter != null || screen.noData.getVisibility() == View.VISIBLE));
        // Lets the mark-read request that follows the list answer finish before the caller reads
        // the table or the badge.
        quiet();
        return screen;
    }

    /**
     * Waits until no request is running or answered but unhandled: one shared flag routes the screen's
     * answers (list, then mark-read, then load-more once the list is laid out), so a tap waits for them.
     */
    static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] calm = {0};
        // calm[0] counts consecutive polls in which the pool has no running or queued task and the
        // main looper is idle; any busy poll resets it to 0. Five quiet polls in a row are needed,
        // so a request started by a just-handled answer is seen before the wait ends. A
        // one-element array is used because the lambda cannot assign a local int.
        assertTrue(waitFor(() -> (calm[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? calm[0] + 1 : 0) >= 5));
    }

    List<String> titles(Notifications screen) {
        List<String> titles = new ArrayList<>();
        // Reads purposes from the fragment's own list, in the order the adapter shows them.
        for (NotificationBean n : screen.arrayList) {
            titles.add(n.getPurpose());
        }
        return titles;
    }

    /** Taps the row at that position and returns the dialog it opens. */
    Dialog tap(Notifications screen, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder, so the window is laid out first and the position must fit on screen.
        layout(main.getWindow().getDecorView());
        quiet();
        screen.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns whatever dialog opened last, so this is only the tapped row's dialog if the
        // click opened one.
        return ShadowDialog.getLatestDialog();
    }

    int unread() {
        int n = 0;
        for (JsonElement e : backend.table("notifications")) {
            // A row counts as unread when its "read" field is the string "0".
            n += e.getAsJsonObject().get("read").getAsString().equals("0") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listShowsNewestFirstMarksThemReadAndOpensTheLinkedOrder() {
        // Built here rather than through open(), so the drawer's unread count of 2 can be read
        // before opening the screen marks the rows read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the cart count answer brings the unread count to the drawer's Notifications row
        assertTrue(waitFor(() -> drawerText(9, R.id.textViewCount).equals("2")));

        Notifications screen = open();
        assertEquals(Arrays.asList("Order accepted", "New scheme", "Welcome"), titles(screen));
        // Opening the list marks every row read: the static badge reads 0 and no table row keeps
        // "0".
        assertEquals("0", MainActivity.notificationCount.getText().toString());
        assertEquals(0, unread());

        Dialog dialog = tap(screen, 0);
        assertEquals("Order accepted", ((TextView) dialog.findViewById(R.id.purpose)).getText().toString());
        // For a notification linked to an order, this button starts PreviousOrderDetails with the
        // order id and a "from" extra, then dismisses the dialog.
        dialog.findViewById(R.id.tvView).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviousOrderDetails.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("orderID"));
        assertEquals("Notifications", order.getStringExtra("from"));
        assertFalse(dialog.isShowing());

        // without an order the button only closes the dialog
        dialog = tap(screen, 1);
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.tvView)).getText().toString());
        dialog.findViewById(R.id.tvView).performClick();
        // The started intent was already taken above, so null here means this click started
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteOneThenClearAll() {
        Notifications screen = open();
        tap(screen, 1).findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> titles(screen).equals(Arrays.asList("Order accepted", "Welcome"))));
        // The list changes as soon as the row goes; waiting lets the delete request reach the
        // table before it is checked.
        quiet();
        assertNull(backend.find("notifications", "id", "2"));

        // Clear all empties the table, hides its own button and shows the empty view.
        screen.clearAll.performClick();
        assertTrue(waitFor(() -> screen.noData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.clearAll.getVisibility());
        assertEquals(0, backend.table("notifications").size());
    }

    @Test
    public void afterASwipeTheRowsBelowOpenThemselvesAndClearAllEmptiesTheList() {
        Notifications screen = open();
        // the first row swiped away: the rows below move up without being bound again
        screen.nAdapter.removeItem(0);
        quiet();
        assertNull(backend.find("notifications", "id", "1"));
        Dialog dialog = tap(screen, 0);
        assertEquals("New scheme", text(dialog, R.id.purpose));
        // Closing without acting ensures the next tap is read from a new dialog.
        dialog.findViewById(R.id.tvClose).performClick();
        dialog = tap(screen, 1);
        assertEquals("Welcome", text(dialog, R.id.purpose));
        dialog.findViewById(R.id.tvClose).performClick();

        screen.clearAll.performClick();
        assertTrue(waitFor(() -> screen.noData.getVisibility() == View.VISIBLE));
        // The backing list is emptied as well, not only the view.
        assertTrue(screen.arrayList.isEmpty());
    }

    @Test
    public void theNextPageAskedForWhileThePageIsMarkedReadIsShown() {
        // 13 rows: page 2 is asked for once page 1 is laid out, while its mark-read is on its way
        for (int i = 4; i <= 13; i++) {
            // deepCopy keeps row 3 itself unchanged while the copy gets id i and day 10+i, from 14
            // for i=4 to 23 for i=13, so every copy is newer than the seed rows.
            JsonObject n = backend.find("notifications", "id", "3").deepCopy();
            n.addProperty("id", String.valueOf(i));
            n.addProperty("created_at", "2024-05-" + (10 + i) + " 09:00:00");
            backend.table("notifications").add(n);
        }
        Notifications screen = open();
        // Laying out asks for page 2, whose answer can arrive while page 1's mark-read is pending;
        // quiet() waits for both before counting 3 seeded plus 10 copies.
        layout(main.getWindow().getDecorView());
        quiet();
        assertEquals(13, screen.arrayList.size());
    }

    @Test
    public void noNotificationsShowsTheEmptyView() {
        // Removes index 0 until the size is 0, emptying the table before the screen asks for it.
        while (backend.table("notifications").size() > 0) {
            backend.table("notifications").remove(0);
        }
        Notifications screen = open();
        assertEquals(View.VISIBLE, screen.noData.getVisibility());
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
        assertEquals(View.GONE, screen.clearAll.getVisibility());
    }
}
