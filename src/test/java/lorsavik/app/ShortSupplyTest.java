/*
 * Drives the Short Supply screen under Robolectric and checks what it shows against the fake
 * backend's rows and tables. Each test logs in, opens the screen from the drawer through
 * ShortageBookTest's shared helpers, and waits on settled() so that no request or answer is still
 * pending before it reads any view. orders() and lines() walk the nested lists: day rows hold
 * order rows, and order rows hold product lines. The re-order tests open a popup from a line and
 * pick a distributor product, then check the popup's toasts and what the backend stored.
 */
package lorsavik.app;

import static lorsavik.app.ShortageBookTest.answered;
import static lorsavik.app.ShortageBookTest.rows;
import static lorsavik.app.ShortageBookTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.fragments.ShortSupply;

/** Short supply (drawer "Short Supply"): lines billed short by day and order, the status filter, re-ordering the shortfall. */
public class ShortSupplyTest extends AppTest {

    @Before
    public void login() {
        loginAs("9876543210");
    }

    /**
     * Waits for the dates adapter as well as settled(), since the list is only filled once the
     * first request has been answered and bound.
     */
    ShortSupply open() {
        ShortSupply supply = ShortageBookTest.open("Short Supply", ShortSupply.class);
        assertTrue(waitFor(() -> supply.datesAdapter != null && settled()));
        return supply;
    }

    /** The order rows of every day in turn. */
    static List<View> orders(ShortSupply supply) {
        List<View> orders = new ArrayList<>();
        // Each day row carries its own nested list, so orders come back day by day in screen
        // order.
        for (View day : rows(supply.recyclerView)) {
            orders.addAll(rows(day.findViewById(R.id.distRecyclerView)));
        }
        return orders;
    }

    static List<View> lines(View order) {
        return rows(order.findViewById(R.id.distProductsRecyclerView));
    }

    /** Opens the re-order popup of the first line of the first order and waits for the products found. */
    static Dialog reOrder(ShortSupply supply) {
        // Only the first line of the first order is used; the drawer test shows this is the line
        // with a shortage of 8.
        lines(orders(supply).get(0)).get(0).findViewById(R.id.reOrderIm).performClick();
        // The popup searches for the product as it opens, and a non-null adapter on
        // productListView shows that the search answer has been displayed.
        assertTrue(waitFor(() -> supply.productListView.getAdapter() != null && settled()));
        return supply.dialog;
    }

    @Test
    public void drawerListsTheShortLinesByDayAndOrder() {
        ShortSupply supply = open();
        // Two day rows. In the first order's first line, ordered 20+2 and billed 12+1 give a
        // shortage of 8, which is 20 minus 12.
        assertEquals(2, rows(supply.recyclerView).size());
        List<View> orders = orders(supply);
        assertEquals("Apollo Pharma Distributors", text(orders.get(0), R.id.distName));
        assertEquals("7001", text(orders.get(0), R.id.orderID));
        assertEquals("2", text(orders.get(0), R.id.items));
        View dolo = lines(orders.get(0)).get(0);
        assertEquals("Dolo 650 Tablet", text(dolo, R.id.productName));
        assertEquals("20+2", text(dolo, R.id.orderQty));
        assertEquals("12+1", text(dolo, R.id.billedQty));
        assertEquals("8", text(dolo, R.id.shortage));
        assertEquals("Medplus Wholesale", text(orders.get(1), R.id.distName));
        // The second order has no billed time, so its row hides that layout instead of showing it
        // empty.
        assertEquals(View.GONE, orders.get(1).findViewById(R.id.billedTimeLyt).getVisibility());
        assertEquals("Re-ordered", text(lines(orders.get(1)).get(1), R.id.status));

        // Viewing an order starts PreviousOrderDetails, with the order number passed as the
        // orderID extra.
        orders.get(0).findViewById(R.id.tvView).performClick();
        Intent details = shadowOf(supply.getActivity()).getNextStartedActivity();
        assertEquals(PreviousOrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("7001", details.getStringExtra("orderID"));
    }

    @Test
    public void filterShowsOnlyReOrderedLines() {
        ShortSupply supply = open();
        supply.filterIconLyt.performClick();
        // answered() waits for the filter's request and its answer, so the list read next is the
        // filtered one: one order with one line.
        answered(this, () -> supply.reOrderedRadio.performClick());
        List<View> orders = orders(supply);
        assertEquals(1, orders.size());
        assertEquals(1, lines(orders.get(0)).size());
        assertEquals("Shelcal 500", text(lines(orders.get(0)).get(0), R.id.productName));
        // Clearing the filter asks again and brings back both orders.
        answered(this, () -> supply.filtersClear.performClick());
        assertEquals(2, orders(supply).size());
    }

    @Test
    public void filterChangedAgainBeforeTheAnswerShowsTheLastChoice() {
        ShortSupply supply = open();
        int before = ShortageBookTest.requests(this);
        supply.filterIconLyt.performClick();
        // Both filter choices are made without waiting, so two requests can be in flight together
        // and the answer to the earlier choice may arrive last.
        supply.reOrderedRadio.performClick();
        supply.filterIconLyt.performClick();
        supply.allRadio.performClick();
        // At least two new requests must be logged before the check, and the list must then show
        // both orders, matching the final choice of all lines.
        assertTrue(waitFor(() -> ShortageBookTest.requests(this) >= before + 2 && settled()));
        assertEquals(2, orders(supply).size());
    }

    @Test
    public void reOrderPutsTheShortfallInTheCart() {
        ShortSupply supply = open();
        Dialog popup = reOrder(supply);
        // The quantity field starts at the line's shortage, 8, not at its ordered quantity.
        assertEquals("8", ((EditText) popup.findViewById(R.id.qty)).getText().toString());
        ListView found = supply.productListView;
        assertEquals(2, found.getAdapter().getCount());
        View lakshmi = found.getAdapter().getView(0, null, found);
        assertEquals("Lakshmi Drug House", text(lakshmi, R.id.distributor));
        // Picking the first found product submits at once, so answered() waits for that request
        // before the cart is read.
        answered(this, () -> lakshmi.findViewById(R.id.lyt).performClick());

        assertFalse(popup.isShowing());
        assertEquals("Dolo 650 Tablet re-ordered, added to cart", ShadowToast.getTextOfLatestToast());
        JsonObject line = backend.table("cart").get(0).getAsJsonObject();
        assertEquals("1003", line.get("product_id").getAsString());
        assertEquals("8", line.get("quantity").getAsString());
        // The short-supply row behind the line gets status 2, which the list then shows as
        // Re-ordered.
        assertEquals("2", backend.find("short_supply", "id", "501").get("status_id").getAsString());
        assertEquals("Re-ordered", text(lines(orders(supply).get(0)).get(0), R.id.status));
    }

    @Test
    public void reOrderNeedsAProductAndAQuantity() {
        ShortSupply supply = open();
        Dialog popup = reOrder(supply);
        // Submitting before any product is picked is refused in the popup.
        popup.findViewById(R.id.submit).performClick();
        assertEquals("Please select product", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.qty)).setText("");
        // With the quantity cleared, picking a product is refused too; the popup stays open and
        // the cart stays empty.
        ListView found = supply.productListView;
        found.getAdapter().getView(0, null, found).findViewById(R.id.lyt).performClick();
        assertEquals("Please enter qty", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(0, backend.table("cart").size());
    }

    @Test
    public void distributorsAskedForDuringThePopupsFirstSearchComeAfterItsResults() {
        ShortSupply supply = open();
        // The distributor picker is tapped straight after the popup opens, before its first
        // product search has been answered.
        lines(orders(supply).get(0)).get(0).findViewById(R.id.reOrderIm).performClick();
        supply.dialog.findViewById(R.id.distributor).performClick();
        // Waits for the product results, the distributor dialog and no pending work. The products
        // must still number two, and the distributor list must have more than one entry.
        assertTrue(waitFor(() -> supply.productListView.getAdapter() != null && supply.dialog1 != null && settled()));
        assertEquals(2, supply.productListView.getAdapter().getCount());
        assertTrue(((ListView) supply.dialog1.findViewById(R.id.list)).getAdapter().getCount() > 1);
    }
}
