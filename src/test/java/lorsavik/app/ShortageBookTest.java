/*
 * Exercises the shortage book screen end to end against the fake backend, and provides the shared
 * helpers that the Short Supply tests import. open() starts the main activity and waits for the
 * drawer's fragment. rows() and items() lay out the screen so RecyclerView children exist, then
 * flatten day rows into item rows. answered(), reloads() and settled() decide when a tap's work is
 * done: they count the backend's request log and check that AsyncTask's executors and the main
 * looper are idle. The tests then find rows by product name and check both the screen and the
 * entries the backend stored.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.ShortageBook;

/** The shortage book (drawer "Shortage Book"): list, search, add, edit, delete, note, quantity, order an item. */
public class ShortageBookTest extends AppTest {

    @Before
    public void login() {
        loginAs("9876543210");
    }

    /** Starts the main screen and picks the drawer item; returns the fragment it shows. */
    static <T extends Fragment> T open(String item, Class<T> type) {
        // setup() runs the activity through create, start and resume, so the drawer exists before
        // an item is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, item);
        // A one-slot array lets the lambda keep the fragment it found, since a lambda cannot
        // assign a local variable.
        Fragment[] f = new Fragment[1];
        // Waits until the content frame holds a fragment of the requested type whose view has been
        // created; a fragment of any other type does not count.
        assertTrue(waitFor(() -> type.isInstance(f[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && f[0].getView() != null));
        // The toolbar title must match the drawer item's label.
        assertEquals(item, MainActivity.title.getText().toString());
        return type.cast(f[0]);
    }

    ShortageBook book() {
        ShortageBook book = open("Shortage Book", ShortageBook.class);
        // The dates adapter is set only once the list has been fetched, so waiting for it as well
        // as settled() keeps tests from reading an empty list.
        assertTrue(waitFor(() -> book.datesAdapter != null && settled()));
        return book;
    }

    /** The laid-out rows of the list (its screen laid out 720 x 4000). */
    static List<View> rows(View list) {
        // Laying out a tall screen makes the RecyclerView create and attach its rows. Only rows
        // that fit within the 4000 pixels are returned, and a view that is not a RecyclerView
        // fails the cast.
        layout(list.getRootView(), 720, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            rows.add(((RecyclerView) list).getChildAt(i));
        }
        return rows;
    }

    /** The item rows of the book, every day's in turn. */
    static List<View> items(ShortageBook book) {
        List<View> items = new ArrayList<>();
        for (View day : rows(book.addedProductsRecyclerView)) {
            items.addAll(rows(day.findViewById(R.id.productsRecyclerView)));
        }
        return items;
    }

    /** Runs the action and waits until the app has sent a request and handled every answer. */
    static void answered(AppTest t, Runnable action) {
        // Counting from the log size taken before the action means only requests sent by the
        // action itself satisfy the wait; an action that sends none fails the assertion.
        int before = requests(t);
        action.run();
        assertTrue(waitFor(() -> requests(t) > before && settled()));
    }

    static int requests(AppTest t) {
        // The log size is read while holding the backend's monitor, the same one lists() holds.
        synchronized (t.backend) {
            return t.backend.log.size();
        }
    }

    /** How many times the book's list was asked for. */
    int lists() {
        synchronized (backend) {
            // Only entries equal to the list's GET line are counted, so other requests, such as a
            // note update, do not end the wait in reloads().
            return (int) backend.log.stream().filter(l -> l.equals("GET retailer/1/shortage-book")).count();
        }
    }

    /** Runs the action and waits until the book has shown the list it asks for again. */
    void reloads(ShortageBook book, Runnable action) {
        // Unlike answered(), this waits for the list itself to be requested again, which the add,
        // edit, delete, search and filter actions below must cause.
        int before = lists();
        action.run();
        assertTrue(waitFor(() -> lists() > before && settled()));
    }

    /** The item row with that product name. */
    static View item(ShortageBook book, String name) {
        // Returns the first row with that name; a later row with the same name is never reached.
        for (View row : items(book)) {
            if (text(row, R.id.productName).equals(name)) {
                return row;
            }
        }
        // Failing with the missing name in the message makes the cause clear in the test report.
        throw new AssertionError("no item " + name);
    }

    static List<String> names(ShortageBook book) {
        List<String> names = new ArrayList<>();
        for (View row : items(book)) {
            names.add(text(row, R.id.productName));
        }
        return names;
    }

    /**
     * Looks the entry up by id in the backend's shortage_book table; the delete test expects null
     * once the entry is gone.
     */
    static JsonObject entry(AppTest t, String id) {
        return t.backend.find("shortage_book", "id", id);
    }

    @Test
    public void drawerShowsTheBookByDayNewestFirst() {
        ShortageBook book = book();
        List<View> days = rows(book.addedProductsRecyclerView);
        // Four day rows. The first is today's, holds two items and shows its order control.
        assertEquals(4, days.size());
        assertTrue(text(days.get(0), R.id.date).startsWith("Today, "));
        assertEquals("(2)", text(days.get(0), R.id.itemsCount));
        assertEquals(View.VISIBLE, days.get(0).findViewById(R.id.dateOrder).getVisibility());
        // Names run day by day in screen order, newest day first, six items in all.
        assertEquals(List.of("Crocin Advance", "Dolo 650", "Azithral 500", "Pan 40", "Dolo 650 Tablet", "Shelcal 500"), names(book));
        View ordered = item(book, "Azithral 500");
        // An item that has already been ordered shows Re-order, plus a line naming who ordered it,
        // from which distributor and when.
        assertEquals("Re-order", text(ordered, R.id.tvOrder));
        assertTrue(text(ordered, R.id.orderTo).startsWith("Ravi Kumar to Apollo Pharma Distributors on "));
        assertEquals("Fever season", text(item(book, "Dolo 650"), R.id.tvNotes));
    }

    @Test
    public void headerIconOpensTheSearchThatNarrowsTheList() {
        ShortageBook book = book();
        // The search icon sits in MainActivity's header rather than in the fragment, so it is
        // reached through the static field.
        MainActivity.shortageBookProductSearch.performClick();
        assertEquals(View.VISIBLE, book.addedProductsSearchLyt.getVisibility());
        // Each change of the search text fetches the list again; here it is narrowed to the two
        // names containing the typed text.
        reloads(book, () -> book.productSearch.setText("dolo"));
        assertEquals(List.of("Dolo 650", "Dolo 650 Tablet"), names(book));
        // Closing the search fetches the full list of six again.
        reloads(book, () -> book.closeProductIcon.performClick());
        assertEquals(6, names(book).size());
    }

    @Test
    public void statusFilterListsTheOrderedItemsWhoseLineHasThatStatus() {
        ShortageBook book = book();
        // The filter icon has to be tapped before each choice, since it shows the panel that holds
        // the radios.
        book.filterIconLyt.performClick();
        assertEquals(View.VISIBLE, book.tvFiltersLyt.getVisibility());
        reloads(book, () -> book.shortSuppliedRadio.performClick());
        // With short supplied chosen, only the one ordered item whose short-supply line has that
        // status is listed.
        assertEquals(List.of("Azithral 500"), names(book));
        // Short Supply's re-order marks Azithral's line 502 re-ordered.
        backend.find("short_supply", "id", "502").addProperty("status_id", "2");
        book.filterIconLyt.performClick();
        reloads(book, () -> book.reOrderedRadio.performClick());
        assertEquals(List.of("Azithral 500"), names(book));
        book.filterIconLyt.performClick();
        reloads(book, () -> book.shortSuppliedRadio.performClick());
        // After the backend change, the same item no longer matches the short-supplied filter.
        assertTrue(names(book).isEmpty());
        book.filterIconLyt.performClick();
        reloads(book, () -> book.allRadio.performClick());
        assertEquals(6, names(book).size());
    }

    @Test
    public void pickedSuggestionIsAddedWithQuantityAndNote() {
        ShortageBook book = book();
        book.etAddProduct.setText("sinar");
        // Suggestions come from a search, so the test waits until the adapter holds exactly one
        // match.
        assertTrue(waitFor(() -> book.nAdapter != null && book.nAdapter.getItemCount() == 1));
        View suggestion = rows(book.searchProductsRecyclerView).get(0);
        assertEquals("Sinarest Tablet", text(suggestion, R.id.name));
        suggestion.findViewById(R.id.lyt).performClick();
        Dialog popup = book.dialog;
        // The add popup opens with the picked suggestion's name already filled in.
        assertEquals("Sinarest Tablet", text(popup.findViewById(android.R.id.content), R.id.etProduct));
        ((EditText) popup.findViewById(R.id.qty)).setText("3");
        ((EditText) popup.findViewById(R.id.etNote)).setText("For cold");
        reloads(book, () -> popup.findViewById(R.id.addAndContinue).performClick());

        assertFalse(popup.isShowing());
        // The new entry is stored under id 7 and leads the list as the newest item.
        JsonObject added = entry(this, "7");
        assertEquals("Sinarest Tablet", added.get("product_name").getAsString());
        assertEquals("3", added.get("qty").getAsString());
        assertEquals("For cold", added.get("notes").getAsString());
        assertEquals("Sinarest Tablet", names(book).get(0));
    }

    @Test
    public void nameWithNoSuggestionIsAddedAsTyped() {
        ShortageBook book = book();
        book.etAddProduct.setText("Zincovit Syrup");
        // When the typed text has no suggestion, a separate add control appears and is used
        // instead.
        assertTrue(waitFor(() -> book.tvAddProduct.getVisibility() == View.VISIBLE));
        book.tvAddProduct.performClick();
        Dialog popup = book.dialog;
        ((EditText) popup.findViewById(R.id.qty)).setText("2");
        reloads(book, () -> popup.findViewById(R.id.addAndContinue).performClick());

        assertEquals("2", entry(this, "7").get("qty").getAsString());
        assertEquals("Zincovit Syrup", names(book).get(0));
        // After adding, the entry field is emptied, ready for the next name.
        assertEquals("", book.etAddProduct.getText().toString());
    }

    @Test
    public void editChangesNameQuantityAndNote() {
        ShortageBook book = book();
        item(book, "Crocin Advance").findViewById(R.id.editNameLyt).performClick();
        Dialog popup = book.dialog;
        EditText name = popup.findViewById(R.id.etProduct);
        assertEquals("Crocin Advance", name.getText().toString());
        assertEquals("5", ((EditText) popup.findViewById(R.id.qty)).getText().toString());
        name.setText("Crocin Pain Relief");
        // The plus control raises the quantity by one, from 5 to 6.
        popup.findViewById(R.id.qtyPlus).performClick();
        ((EditText) popup.findViewById(R.id.etNote)).setText("Big pack");
        reloads(book, () -> popup.findViewById(R.id.addAndContinue).performClick());

        JsonObject edited = entry(this, "6");
        assertEquals("Crocin Pain Relief", edited.get("product_name").getAsString());
        assertEquals("6", edited.get("qty").getAsString());
        assertEquals("Big pack", edited.get("notes").getAsString());
        assertEquals("6", text(item(book, "Crocin Pain Relief"), R.id.qty));
    }

    @Test
    public void deleteAsksThenRemovesTheItem() {
        ShortageBook book = book();
        item(book, "Crocin Advance").findViewById(R.id.deleteLyt).performClick();
        Dialog popup = book.dialog;
        assertEquals("Do you want delete Crocin Advance?", text(popup.findViewById(android.R.id.content), R.id.subTitle));
        // Answering no closes the question and leaves the entry in the backend.
        popup.findViewById(R.id.no).performClick();
        assertNotNull(entry(this, "6"));
        item(book, "Crocin Advance").findViewById(R.id.deleteLyt).performClick();
        // The question is opened again, so book.dialog now refers to the new popup.
        reloads(book, () -> book.dialog.findViewById(R.id.yes).performClick());

        // With the first item deleted, the next name moves to the top.
        assertNull(entry(this, "6"));
        assertEquals("Dolo 650", names(book).get(0));
    }

    @Test
    public void noteIsUpdatedAndAnEmptyOneRefused() {
        ShortageBook book = book();
        item(book, "Dolo 650").findViewById(R.id.editNoteLyt).performClick();
        Dialog popup = book.dialog;
        EditText note = popup.findViewById(R.id.etNote);
        assertEquals("Fever season", note.getText().toString());
        // A note made only of spaces counts as empty.
        note.setText("  ");
        int requests = backend.log.size();
        popup.findViewById(R.id.update).performClick();
        assertEquals("Please enter note", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any request, so the log size is unchanged.
        assertEquals(requests, backend.log.size());
        note.setText("Ask for strips");
        reloads(book, () -> popup.findViewById(R.id.update).performClick());

        assertEquals("Ask for strips", entry(this, "5").get("notes").getAsString());
        assertEquals("Ask for strips", text(item(book, "Dolo 650"), R.id.tvNotes));
    }

    @Test
    public void quantityIsUpdatedAndBelowOneRefused() {
        ShortageBook book = book();
        item(book, "Azithral 500").findViewById(R.id.qtyLyt).performClick();
        // Tapping the quantity of an item that has already been ordered opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        item(book, "Crocin Advance").findViewById(R.id.qtyLyt).performClick();
        Dialog popup = book.dialog;
        EditText qty = popup.findViewById(R.id.qty);
        assertEquals("5", qty.getText().toString());
        qty.setText("0");
        popup.findViewById(R.id.update).performClick();
        // A quantity of 0 is refused by showing the popup's notAvailable view.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.notAvailable).getVisibility());
        qty.setText("12");
        reloads(book, () -> popup.findViewById(R.id.update).performClick());

        assertEquals("Quantity updated", ShadowToast.getTextOfLatestToast());
        assertEquals("12", entry(this, "6").get("qty").getAsString());
        assertEquals("12", text(item(book, "Crocin Advance"), R.id.qty));
    }

    /** Opens the order popup on the item and waits for the distributor products found for its first word. */
    static Dialog order(ShortageBook book, String name) {
        // The popup searches distributor products using the item's first word, and its adapter
        // appears once that answer has been shown.
        item(book, name).findViewById(R.id.orderLyt).performClick();
        Dialog popup = book.dialog;
        assertTrue(waitFor(() -> book.productListView.getAdapter() != null && settled()));
        return popup;
    }

    /** No request is in flight and every answer has been handled. */
    static boolean settled() {
        // AsyncTask's serial executor holds a task as active from its hand-off to the pool until
        // it has run, which the pool's counts miss while a worker thread is starting.
        synchronized (AsyncTask.SERIAL_EXECUTOR) {
            // mActive is the serial executor's slot for the task it has handed to the pool, and
            // null means none is pending. The read is made under the executor's own lock, which
            // its execute and scheduleNext methods also hold.
            if (ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) {
                return false;
            }
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool must have no running worker and no queued task, and the main looper no pending
        // message, so results posted back to the main thread have been handled as well.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void orderMovesTheChosenDistributorProductToTheNewOrder() {
        ShortageBook book = book();
        Dialog popup = order(book, "Dolo 650");
        View content = popup.findViewById(android.R.id.content);
        // The hint shows the whole item name, while the search field holds only its first word.
        assertEquals("Dolo 650", text(content, R.id.hint));
        assertEquals("Dolo", book.changeProductSearch.getText().toString());
        // Two distributor products match that word.
        assertEquals(2, book.productListView.getAdapter().getCount());

        popup.findViewById(R.id.distributor).performClick();
        // The distributor list opens as a second dialog, dialog1.
        assertTrue(waitFor(() -> book.dialog1 != null && book.dialog1.isShowing()));
        ListView distributors = book.dialog1.findViewById(R.id.list);
        assertEquals(4, distributors.getAdapter().getCount());
        // The fourth of four distributor rows is ticked. That narrows the products to one and
        // names the distributor in the popup.
        assertEquals("Lakshmi Drug House", text(row(distributors, 3), R.id.name));
        row(distributors, 3).findViewById(R.id.checkLyt).performClick();
        assertTrue(waitFor(() -> book.productListView.getAdapter().getCount() == 1 && settled()));
        assertEquals("Lakshmi Drug House", text(content, R.id.distributor));

        ((EditText) popup.findViewById(R.id.qty)).setText("12");
        // Tapping the product with quantity 12 adds it to the new order and moves the popup on to
        // the next open item.
        row(book.productListView, 0).findViewById(R.id.lyt).performClick();
        assertTrue(waitFor(() -> text(content, R.id.hint).equals("Pan 40") && settled()));

        assertEquals("Dolo 650 Tablet added to new order for Lakshmi Drug House", ShadowToast.getTextOfLatestToast());
        JsonObject line = backend.table("new_order").get(0).getAsJsonObject();
        assertEquals("1003", line.get("product_id").getAsString());
        assertEquals("103", line.get("distributor_id").getAsString());
        assertEquals("12", line.get("quantity").getAsString());
        // Once ordered, the book entry's status becomes 1, and the quantity field now reads 20
        // instead of the 12 that was typed.
        assertEquals("1", entry(this, "5").get("status").getAsString());
        assertEquals("20", ((EditText) popup.findViewById(R.id.qty)).getText().toString());

        // Cancelling closes the popup and reloads the book, where the ordered item now offers
        // Re-order.
        reloads(book, () -> popup.findViewById(R.id.cancel).performClick());
        assertEquals("Re-order", text(item(book, "Dolo 650"), R.id.tvOrder));
    }

    @Test
    public void orderWithoutQuantityShowsTheRefusal() {
        ShortageBook book = book();
        Dialog popup = order(book, "Dolo 650");
        ((EditText) popup.findViewById(R.id.qty)).setText("");
        row(book.productListView, 0).findViewById(R.id.lyt).performClick();
        // The test waits for the refusal toast rather than reading it at once. After it, nothing
        // is in new_order and the entry's status stays 0.
        assertTrue(waitFor(() -> "Please enter valid quantity".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, backend.table("new_order").size());
        assertEquals("0", entry(this, "5").get("status").getAsString());
    }

    @Test
    public void nextAndPreviousStepThroughTheOpenItems() {
        ShortageBook book = book();
        Dialog popup = order(book, "Dolo 650");
        View content = popup.findViewById(android.R.id.content);
        // Next skips the ordered item that lies between them in the list and moves to the
        // following open one. Its search uses that name's first word and finds product 1008 first.
        popup.findViewById(R.id.nextLyt).performClick();
        assertTrue(waitFor(() -> text(content, R.id.hint).equals("Pan 40") && settled()));
        assertEquals("Pan", book.changeProductSearch.getText().toString());
        assertEquals("1008", ((lorsavik.app.bean.SearchProductsBean) book.productListView.getAdapter().getItem(0)).getID());
        popup.findViewById(R.id.backLyt).performClick();
        assertTrue(waitFor(() -> text(content, R.id.hint).equals("Dolo 650") && settled()));
        // Stepping back twice from that item reaches the first item of the book.
        popup.findViewById(R.id.backLyt).performClick();
        assertTrue(waitFor(() -> text(content, R.id.hint).equals("Crocin Advance") && settled()));
        // Going back from the first item closes the popup with an end-of-list toast.
        popup.findViewById(R.id.backLyt).performClick();
        assertTrue(waitFor(() -> !popup.isShowing()));
        assertEquals("End of the List", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duplicatesShowEarlierEntriesOfThePickedPeriod() {
        ShortageBook book = book();
        Dialog popup = order(book, "Dolo 650");
        // The popup lists one earlier entry of the same product, whose date line starts with its
        // distributor.
        assertEquals(1, book.duplicateProductsList.getAdapter().getItemCount());
        View earlier = bound(book.duplicateProductsList, 0);
        assertEquals("Dolo 650 Tablet", text(earlier, R.id.productName));
        assertTrue(text(earlier, R.id.tvDate).startsWith("Lakshmi Drug House, "));

        ((android.widget.RadioGroup) popup.findViewById(R.id.lyt3)).check(R.id.radio1);
        // After radio1 is checked the no-data view shows; after radio3 the list shows its single
        // entry again.
        assertTrue(waitFor(() -> book.duplicateProductsNoData.getVisibility() == View.VISIBLE && settled()));
        ((android.widget.RadioGroup) popup.findViewById(R.id.lyt3)).check(R.id.radio3);
        assertTrue(waitFor(() -> book.duplicateProductsList.getVisibility() == View.VISIBLE && settled()));
        assertEquals(1, book.duplicateProductsList.getAdapter().getItemCount());
    }
}
