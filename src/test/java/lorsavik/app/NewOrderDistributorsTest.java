/*
 * Tests how New Order chooses distributors: the ticks on the add-product screen, the by-product
 * popup with its limit on ticked distributors, the by-distributor single choice with disconnect,
 * and the priority screen's drag and swipe. Each test opens New Order through NewOrderTest.open
 * and follows each launched activity with started(). Results are checked on screen and in the
 * backend's connections rows, read by distributor_id (101, 102, 103) through connection(). The
 * checked, radio_checked, rank and status fields are compared as strings. Where a cancel must send
 * nothing, the test records backend.log.size() before the click and compares it afterwards.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.ProductSearchByProduct;
import lorsavik.app.activity.retrofit.NewOrderPriorityDistributors;
import lorsavik.app.fragments.NewOrder;
import lorsavik.app.utility.SwipeToDeleteCallback;

/** The distributors New Order uses: the add-product screen's ticks, the by-product and by-distributor choice, priority order. */
public class NewOrderDistributorsTest extends AppTest {

    /** The laid-out holder of a position (dragging and swiping need the list's own holders). */
    static RecyclerView.ViewHolder holder(RecyclerView list, int i) {
        // The list is laid out at 1080x1920 first because findViewHolderForAdapterPosition returns
        // null for any position that has no bound holder yet.
        layout(list, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i);
    }

    /**
     * Returns the field of the first connections row with that distributor_id as a string, and
     * null both when no row matches and when the row lacks the field.
     */
    String connection(String distributorId, String field) {
        for (com.google.gson.JsonElement e : backend.table("connections")) {
            if (e.getAsJsonObject().get("distributor_id").getAsString().equals(distributorId)) {
                com.google.gson.JsonElement v = e.getAsJsonObject().get(field);
                return v == null ? null : v.getAsString();
            }
        }
        return null;
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the next queued intent, so each call consumes one start;
        // the same intent then builds the activity so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void addProductScreenSearchesTheTickedDistributorsAndAddsToTheDraft() {
        NewOrder screen = NewOrderTest.open(this, 0);
        screen.addProduct.performClick();
        ProductSearchByProduct add = started(screen.getActivity(), ProductSearchByProduct.class);
        // The filter list shows one entry for each of the three connected distributors.
        assertTrue(waitFor(() -> add.filterList.getAdapter() != null && add.filterList.getAdapter().getItemCount() == 3));
        add.productSearh.setText("dolo");
        assertTrue(waitFor(() -> NewOrderTest.rows(add.productList) == 2));

        CheckBox apollo = bound(add.filterList, 0).findViewById(R.id.checkBox);
        assertTrue(apollo.getText().toString().startsWith("Apollo Pharma Distributors"));
        apollo.performClick();
        // Unticking the first entry (distributor 101) stores checked "0" and leaves two
        // distributors in distributorArray, so the narrower search below returns one row from a
        // distributor that is still ticked.
        assertTrue(waitFor(() -> "0".equals(connection("101", "checked")) && add.distributorArray.size() == 2));
        add.productSearh.setText("dolo 650");
        assertTrue(waitFor(() -> NewOrderTest.rows(add.productList) == 1));
        View row = row(add.productList, 0);
        assertEquals("Lakshmi Drug House", text(row, R.id.distributor));

        row.findViewById(R.id.lyt).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.qty)).setText("3");
        // Adding quantity 3 stores a new_order line for product 1003 and finishes the add screen,
        // which starts MainActivity with the tab extra "0".
        popup.findViewById(R.id.addAndContinue).performClick();
        assertTrue(waitFor(() -> NewOrderTest.line(this, "1003") != null && add.isFinishing()));
        assertEquals("3", NewOrderTest.line(this, "1003").get("quantity").getAsString());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("tab"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling the main looper runs the pending fragment transaction, so the content frame holds
        // NewOrder when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NewOrder);
        assertTrue(waitFor(() -> NewOrderTest.rows(NewOrder.listview) == 1));
    }

    @Test
    public void addProductScreenStaysAndShowsTheServersRefusal() {
        NewOrder screen = NewOrderTest.open(this, 0);
        screen.addProduct.performClick();
        ProductSearchByProduct add = started(screen.getActivity(), ProductSearchByProduct.class);
        assertTrue(waitFor(() -> add.filterList.getAdapter() != null));
        add.productSearh.setText("cetrizine");
        // A search with no matches shows the noProducts view instead of rows.
        assertTrue(waitFor(() -> add.noProducts.getVisibility() == View.VISIBLE));
        add.productSearh.setText("shelcal");
        assertTrue(waitFor(() -> NewOrderTest.rows(add.productList) == 1));
        row(add.productList, 0).findViewById(R.id.lyt).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView message = popup.findViewById(R.id.notAvailable);
        ((EditText) popup.findViewById(R.id.qty)).setText("80");
        popup.findViewById(R.id.addAndContinue).performClick();
        // Quantity 80 is over the limit of 75 that the message reports; the popup stays open, no
        // line for 1012 is stored and the add screen does not finish.
        assertTrue(waitFor(() -> message.getText().toString().startsWith("Order upto 75 only")));
        assertTrue(popup.isShowing());
        assertNull(NewOrderTest.line(this, "1012"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void byProductChoiceKeepsTheTickedDistributorsWithinTheLimit() {
        // With the limit set to 2 and distributor 103 unticked, 101 and 102 already fill the limit
        // when the popup opens.
        backend.find("retailers", "id", "1").addProperty("connected_dist_limit", "2");
        backend.find("connections", "distributor_id", "103").addProperty("checked", "0");
        NewOrder screen = NewOrderTest.open(this, 0);
        assertTrue(screen.tvByDistributorDistDropDown.isShown());
        screen.tvByDistributorDistDropDown.performClick();
        assertTrue(waitFor(() -> screen.byProductDistConnectedListAdapter != null && screen.dialog.isShowing()));
        RecyclerView list = screen.dialog.findViewById(R.id.filterList);
        assertEquals(3, list.getAdapter().getItemCount());
        CheckBox lakshmi = bound(list, 2).findViewById(R.id.checkBox);
        // A third tick is refused with a toast and the box stays unchecked.
        lakshmi.performClick();
        assertEquals("You can only select a maximum of 2 priority distributors", ShadowToast.getTextOfLatestToast());
        assertFalse(lakshmi.isChecked());

        ((CheckBox) bound(list, 0).findViewById(R.id.checkBox)).performClick();
        // The box is looked up again after entry 0 was unticked, and this time the tick fits
        // within the limit.
        lakshmi = bound(list, 2).findViewById(R.id.checkBox);
        lakshmi.performClick();
        assertTrue(lakshmi.isChecked());
        // Done closes the popup and stores the ticks: 101 off, 102 and 103 on.
        screen.dialog.findViewById(R.id.done).performClick();
        assertTrue(waitFor(() -> !screen.dialog.isShowing()));
        assertEquals("0", connection("101", "checked"));
        assertEquals("1", connection("102", "checked"));
        assertEquals("1", connection("103", "checked"));
    }

    @Test
    public void byProductChoiceOfNoDistributorIsRefused() {
        NewOrder screen = NewOrderTest.open(this, 0);
        screen.tvByDistributorDistDropDown.performClick();
        assertTrue(waitFor(() -> screen.byProductDistConnectedListAdapter != null && screen.dialog.isShowing()));
        RecyclerView list = screen.dialog.findViewById(R.id.filterList);
        // All three distributors start ticked, so clicking each box leaves none ticked; Done is
        // then refused, the popup stays open and 101 keeps checked "1".
        for (int i = 0; i < 3; i++) {
            ((CheckBox) bound(list, i).findViewById(R.id.checkBox)).performClick();
        }
        screen.dialog.findViewById(R.id.done).performClick();
        assertTrue(waitFor(() -> "Please select at least one distributor".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen.dialog.isShowing());
        assertEquals("1", connection("101", "checked"));
    }

    /** Opens the by-distributor tab's distributor popup. */
    static RecyclerView byDistributorPopup(NewOrder screen) {
        // Switching to the by-distributor tab first makes the same dropdown open
        // connectedDistDialog instead of the by-product popup.
        screen.tabByDistributor.performClick();
        screen.tvByDistributorDistDropDown.performClick();
        assertTrue(waitFor(() -> screen.connectedDistDialog != null && screen.byDistributorDistListAdapter != null));
        return screen.connectedDistDialog.findViewById(R.id.filterList);
    }

    @Test
    public void byDistributorChoiceLimitsTheSearchToThatDistributor() {
        NewOrder screen = NewOrderTest.open(this, 0);
        RecyclerView list = byDistributorPopup(screen);
        assertEquals(3, list.getAdapter().getItemCount());
        // Entry 1 is distributor 103, as the radio_checked assertions below show, so the popup
        // does not list distributors in id order.
        TextView lakshmi = bound(list, 1).findViewById(R.id.radioButton);
        assertEquals("Lakshmi Drug House", lakshmi.getText().toString());
        // Only log entries after this index are searched, and they are read under the backend's
        // lock while the awaited request may still be being recorded.
        int served = backend.log.size();
        lakshmi.performClick();
        assertTrue(waitFor(() -> {
            synchronized (backend) { // the draft reloads once the choice is answered
                return backend.log.subList(served, backend.log.size()).contains("POST retailer/new-orders/by-dist-and-by-product/1");
            }
        }));
        // The chosen distributor gets radio_checked "1" and 101 is cleared to "0".
        assertEquals("1", connection("103", "radio_checked"));
        assertEquals("0", connection("101", "radio_checked"));
        assertEquals("Lakshmi Drug House", screen.tvByDistributorDistDropDown.getText().toString());
        // searchEt is static on NewOrder; with one distributor chosen, the search returns only
        // that distributor's product.
        NewOrder.searchEt.setText("dolo");
        assertTrue(waitFor(() -> NewOrderTest.rows(screen.productList) == 1));
        assertEquals("Lakshmi Drug House", text(row(screen.productList, 0), R.id.distributor));
    }

    @Test
    public void disconnectFromTheDistributorPopupAsksFirst() {
        NewOrder screen = NewOrderTest.open(this, 0);
        RecyclerView list = byDistributorPopup(screen);
        // Entry 2 here is distributor 102, whose status changes below.
        bound(list, 2).findViewById(R.id.tvDisconnect).performClick();
        assertEquals("Do you want to disconnect Medplus Wholesale?", text(screen.distDisconnectDialog, R.id.subTitle));
        int served = backend.log.size();
        screen.distDisconnectDialog.findViewById(R.id.no).performClick();
        // Answering no sends no request.
        assertEquals(served, backend.log.size());

        bound(list, 2).findViewById(R.id.tvDisconnect).performClick();
        screen.distDisconnectDialog.findViewById(R.id.yes).performClick();
        // Answering yes closes the dialog, removes the row so two remain, and stores status "2"
        // for 102.
        assertTrue(waitFor(() -> !screen.distDisconnectDialog.isShowing() && list.getAdapter().getItemCount() == 2));
        assertEquals("2", connection("102", "status"));
    }

    /** Opens the priority screen from New Order; its first load saves the order and reopens it. */
    NewOrderPriorityDistributors priorityScreen() {
        // The first priority screen finishes itself after starting a second one; started(first,
        // ...) follows that intent and waits for all three rows.
        NewOrder screen = NewOrderTest.open(this, 0);
        screen.imByProductConnectedDists.performClick();
        NewOrderPriorityDistributors first = started(screen.getActivity(), NewOrderPriorityDistributors.class);
        assertTrue(waitFor(() -> first.isFinishing()));
        NewOrderPriorityDistributors p = started(first, NewOrderPriorityDistributors.class);
        assertTrue(waitFor(() -> p.filterList.getAdapter() != null && p.filterList.getAdapter().getItemCount() == 3));
        return p;
    }

    @Test
    public void priorityScreenListsByRankAndSavesADraggedOrder() {
        NewOrderPriorityDistributors p = priorityScreen();
        View top = bound(p.filterList, 0);
        assertEquals("Apollo Pharma Distributors", text(top, R.id.tvName));
        assertEquals("1", text(top, R.id.tvRank));
        // The same holder is moved up one step at a time from position 2 to 0, and clearView ends
        // the drag, which saves the order and finishes the screen. The ranks become 103 = 1, 101 =
        // 2 and 102 = 3, so the rows started as 101, 102, 103.
        RecyclerView.ViewHolder lakshmi = holder(p.filterList, 2);
        p._ithCallback.onMove(p.filterList, lakshmi, holder(p.filterList, 1));
        p._ithCallback.onMove(p.filterList, lakshmi, holder(p.filterList, 0));
        p._ithCallback.clearView(p.filterList, lakshmi);
        assertTrue(waitFor(() -> p.isFinishing()));
        assertEquals("1", connection("103", "rank"));
        assertEquals("2", connection("101", "rank"));
        assertEquals("3", connection("102", "rank"));
        // The reopened screen lists distributor 103 first, so the saved ranks set the order.
        NewOrderPriorityDistributors again = started(p, NewOrderPriorityDistributors.class);
        assertTrue(waitFor(() -> again.filterList.getAdapter() != null && again.filterList.getAdapter().getItemCount() == 3));
        assertEquals("Lakshmi Drug House", text(bound(again.filterList, 0), R.id.tvName));
    }

    @Test
    public void priorityScreenSavesTheTopRowDraggedDown() {
        NewOrderPriorityDistributors p = priorityScreen();
        // One step down swaps the first two rows: 102 takes rank 1, 101 takes rank 2 and 103 stays
        // at 3.
        RecyclerView.ViewHolder apollo = holder(p.filterList, 0);
        p._ithCallback.onMove(p.filterList, apollo, holder(p.filterList, 1));
        p._ithCallback.clearView(p.filterList, apollo);
        assertTrue(waitFor(() -> p.isFinishing()));
        assertEquals("1", connection("102", "rank"));
        assertEquals("2", connection("101", "rank"));
        assertEquals("3", connection("103", "rank"));
    }

    @Test
    public void priorityScreenSwipeDisconnectsAfterConfirming() throws Exception {
        NewOrderPriorityDistributors p = priorityScreen();
        ItemTouchHelper.Callback swipe = null;
        // The swipe callback is found by reading ItemTouchHelper's private mCallback from each
        // item decoration and keeping the last one that is a SwipeToDeleteCallback.
        for (int i = 0; i < p.filterList.getItemDecorationCount(); i++) {
            Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
            callback.setAccessible(true);
            Object c = callback.get(p.filterList.getItemDecorationAt(i));
            swipe = c instanceof SwipeToDeleteCallback ? (ItemTouchHelper.Callback) c : swipe;
        }
        // Swiping position 1 left removes the row at once, before any answer, and opens the
        // disconnect popup; no puts the row back without a request.
        swipe.onSwiped(holder(p.filterList, 1), ItemTouchHelper.LEFT);
        assertEquals(2, p.filterList.getAdapter().getItemCount());
        int served = backend.log.size();
        p.distDisconnectDialog.findViewById(R.id.no).performClick();
        assertEquals(3, p.filterList.getAdapter().getItemCount());
        assertEquals(served, backend.log.size());

        swipe.onSwiped(holder(p.filterList, 1), ItemTouchHelper.LEFT);
        // Yes disconnects 102 (status "2") and finishes the screen, and 103 moves up to rank 2.
        p.distDisconnectDialog.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> p.isFinishing()));
        assertEquals("2", connection("102", "status"));
        assertEquals("2", connection("103", "rank"));
    }
}
