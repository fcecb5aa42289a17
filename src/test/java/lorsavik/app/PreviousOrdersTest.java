/*
 * Drives the Previous Orders pages and the order details screen. open() builds MainActivity and
 * goes through openTabPage to page 0 (by date), 1 (by distributor) or 2 (by product), while
 * details() starts PreviousOrderDetails directly with an order id. Checks read laid-out child
 * views rather than adapter data, so row() and shownOrders() first lay the screen out tall enough
 * for every seeded row. Tests also edit backend tables before or during a flow to check filters, a
 * refused cancel, searches racing a paging or earlier answer, and what re-order writes to the
 * new_order table.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.fragments.ByDistributor;
import lorsavik.app.fragments.ByProduct;
import lorsavik.app.fragments.PreviousOrder;
import lorsavik.app.fragments.PreviousOrdersTab;

/**
 * Previous orders from the drawer (BY DATE, BY DISTRIBUTOR, BY PRODUCT) and an order's details with
 * re-order. Seeded history (seed-distributors.json): 5001 Apollo billed, 5002 Medplus placed (both
 * 06 Jan 25), 5003 Lakshmi accepted, by a sales rep (08 Jan 25).
 */
public class PreviousOrdersTest extends AppTest {

    /**
     * Set by open() each time it runs; details() starts its own activity and leaves it alone.
     */
    MainActivity main;

    @Before
    public void login() {
        loginAs("9876543210");
    }

    /** Starts the main screen, picks "Previous Orders" in the drawer and shows the tab's page. */
    <T extends Fragment> T open(int tab, Class<T> page) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return openTabPage(main, "Previous Orders", PreviousOrdersTab.class, tab, page);
    }

    /** Lays the main screen out as openTabPage does. */
    void layout() {
        // The 2560-pixel height gives every seeded row a child view, since rows past the bottom
        // would not exist and row() could not find them.
        layout(main.getWindow().getDecorView(), 720, 2560);
    }

    /** The laid-out row of the list (or any of its nested lists) holding a view with that text. */
    View row(ViewGroup list, int id, String value) {
        layout();
        // Only direct children are rows, but findViewById searches each row's whole subtree. The
        // first child holding a TextView with that id and text is returned, or null when none
        // does.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View v = row.findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    PreviousOrder byDate() {
        PreviousOrder page = open(0, PreviousOrder.class);
        // Waits for the spinner to hide and for at least one row, since the list answer arrives
        // after open() returns.
        assertTrue(waitFor(() -> page.loadingPb.getVisibility() == View.GONE && page.people.size() > 0));
        layout();
        return page;
    }

    /** Order ids shown by the BY DATE list, top to bottom. */
    String shownOrders(PreviousOrder page) {
        layout();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < page.listview.getChildCount(); i++) {
            View id = page.listview.getChildAt(i).findViewById(R.id.orderId);
            // Children without an orderId view, or with it empty, add nothing, so only order rows
            // build the string, e.g. "5003 5002 5001".
            if (id != null && ((TextView) id).length() > 0) {
                ids.append(((TextView) id).getText()).append(' ');
            }
        }
        return ids.toString().trim();
    }

    void pick(DatePickerDialog picker, int year, int month, int day) {
        // The month argument is zero-based as in DatePickerDialog, so 0 is January.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that holds at once, giving the screen one waitFor pass to react to the
        // confirmed date.
        waitFor(() -> true);
    }

    @Test
    public void drawerPreviousOrdersListsOrdersByDayAndOpensOne() {
        PreviousOrder page = byDate();

        assertEquals("Previous Orders", MainActivity.title.getText().toString());
        // Orders are listed newest day first, and within a day by descending id.
        assertEquals("5003 5002 5001", shownOrders(page));
        View day = page.listview.getChildAt(0);
        assertEquals("08 Jan 25", text(day, R.id.date));
        assertEquals("1", text(day, R.id.tvOrders));
        View billed = row(page.listview, R.id.orderId, "5001");
        assertEquals("Apollo Pharma Distributors", text(billed, R.id.distributorName));
        assertEquals("Billed", text(billed, R.id.status));
        assertEquals("1", text(billed, R.id.shortageCount));
        assertEquals("Ramesh", text(row(page.listview, R.id.orderId, "5003"), R.id.distributorSalesRep));

        // The click passes the order id and its shortage count as string extras.
        billed.findViewById(R.id.previousLyt1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviousOrderDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("orderID"));
        assertEquals("1", next.getStringExtra("shortageCount"));
    }

    @Test
    public void filtersNarrowByOrderTypeStatusDatesAndOrderId() {
        PreviousOrder page = byDate();

        // My orders only: the sales rep's order goes.
        page.filterIconLyt.performClick();
        // Unticking the sales-rep box removes the order placed by the rep.
        page.salesRepOrdersCheckBox.performClick();
        page.tvApply.performClick();
        assertTrue(waitFor(() -> shownOrders(page).equals("5002 5001")));

        // Status "Billed" as well.
        page.filterIconLyt.performClick();
        layout();
        View billed = null;
        // The status checkbox is found by its label rather than its position.
        for (int i = 0; i < page.statusRecyclerView.getChildCount(); i++) {
            if (text(page.statusRecyclerView.getChildAt(i), R.id.checkBox).equals("Billed")) {
                billed = page.statusRecyclerView.getChildAt(i).findViewById(R.id.checkBox);
            }
        }
        billed.performClick();
        page.tvApply.performClick();
        // Both filters now hold together, leaving only the billed order.
        assertTrue(waitFor(() -> shownOrders(page).equals("5001")));

        // Clear, then a date range: a To date before the From date is refused.
        page.filtersClear.performClick();
        assertTrue(waitFor(() -> shownOrders(page).equals("5003 5002 5001")));
        // Picking a To date with no From date is refused with a toast.
        page.tvToDate.performClick();
        pick(page.datePickerDialogTo, 2025, 0, 7);
        assertEquals("Please select from date first", ShadowToast.getTextOfLatestToast());
        page.tvFromDate.performClick();
        pick(page.datePickerDialogFrom, 2025, 0, 7);
        page.tvToDate.performClick();
        // A To date one day before the From date is refused.
        pick(page.datePickerDialogTo, 2025, 0, 6);
        assertEquals("Please select higher date", ShadowToast.getTextOfLatestToast());
        page.tvToDate.performClick();
        // A later To date applies the range, which keeps only the order placed after the From
        // date.
        pick(page.datePickerDialogTo, 2025, 0, 31);
        assertTrue(waitFor(() -> shownOrders(page).equals("5003")));
        // The From field shows the chosen day with a four-digit year, unlike the list's two-digit
        // one.
        assertEquals("07 Jan 2025", page.tvFromDate.getText().toString());

        // An order id with no match says so.
        page.filtersClear.performClick();
        // The order id search runs on the button, not on typing.
        page.orderIDSearch.setText("9999");
        page.search.performClick();
        assertTrue(waitFor(() -> page.tvNoData.getVisibility() == View.VISIBLE));
        assertEquals("No previous orders found", page.tvNoData.getText().toString());
    }

    @Test
    public void productSearchFindsOrderedProductsAndOpensTheirOrder() {
        PreviousOrder page = byDate();

        page.productSearch.setText("dolo");
        // Typing alone runs the product search; the result list must be shown and hold two
        // matches.
        assertTrue(waitFor(() -> page.searchRecyclerView.getVisibility() == View.VISIBLE
                && page.searchRecyclerView.getAdapter() != null && page.searchRecyclerView.getAdapter().getItemCount() == 2));
        // The row is found by its combined date and order-number label.
        View found = row(page.searchRecyclerView, R.id.tvOrderDate, "Dt: 06 Jan 25  Order#: 5001");
        assertTrue(text(found, R.id.productName).startsWith("Dolo 650 Tablet"));
        assertEquals("Apollo Pharma Distributors", text(found, R.id.distributor));

        found.findViewById(R.id.adapterLyt).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("5001", next.getStringExtra("orderID"));
        // Besides the order id, the product row passes its own line id.
        assertEquals("5001-1", next.getStringExtra("orderProductID"));

        page.productSearch.setText("xyz");
        assertTrue(waitFor(() -> page.tvNoProductData.getVisibility() == View.VISIBLE));
    }

    @Test
    public void placedOrderIsCancelledButATakenUpOneIsNot() {
        PreviousOrder page = byDate();
        // Delete is hidden for the billed order and shown for the placed one.
        assertEquals(View.GONE, row(page.listview, R.id.orderId, "5001").findViewById(R.id.delete).getVisibility());
        View placed = row(page.listview, R.id.orderId, "5002");
        assertEquals(View.VISIBLE, placed.findViewById(R.id.delete).getVisibility());

        // Taken up meanwhile: the server refuses and the question stays.
        placed.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask.findViewById(android.R.id.content), R.id.subTitle).contains("order#5002 with Medplus Wholesale"));
        // Changing status_id before Yes makes the server refuse. The request is logged and the
        // spinner hides, but the dialog stays and the stored value keeps the changed "2".
        backend.find("past_orders", "id", "5002").addProperty("status_id", "2");
        ask.findViewById(R.id.yes).performClick();
        View asking = ask.findViewById(R.id.loadingPb);
        // Waiting on the request log as well as the spinner ensures the check runs after the
        // answer, not before the request went out.
        assertTrue(waitFor(() -> backend.log.toString().contains("change-order-status/5002") && asking.getVisibility() == View.GONE));
        assertTrue(ask.isShowing());
        assertEquals("2", backend.find("past_orders", "id", "5002").get("status_id").getAsString());

        // With the earlier value restored, Yes succeeds: the dialog closes, status_id becomes "6",
        // the row reads Cancelled and its delete button hides.
        backend.find("past_orders", "id", "5002").addProperty("status_id", "1");
        ask.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> !ask.isShowing()));
        assertEquals("6", backend.find("past_orders", "id", "5002").get("status_id").getAsString());
        assertTrue(waitFor(() -> text(row(page.listview, R.id.orderId, "5002"), R.id.status).equals("Cancelled")));
        assertEquals(View.GONE, row(page.listview, R.id.orderId, "5002").findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void byDistributorGroupsEachDaysOrdersAndOpensOne() {
        ByDistributor page = open(1, ByDistributor.class);
        // Two days are expected, one per seeded order date.
        assertTrue(waitFor(() -> page.datesAdapter != null && page.allDistDataByDate.size() == 2));
        layout();
        View day = row(page.recyclerView, R.id.date, "06 Jan 25");
        assertEquals("2", text(day, R.id.tvOrders));
        // Each day row holds its own list of parties, which row() searches like the outer list.
        RecyclerView dists = day.findViewById(R.id.distRecyclerView);
        View apollo = row(dists, R.id.distName, "Apollo Pharma Distributors");
        // Clicking a party expands its orders list, and the second layout gives that nested list
        // its children.
        apollo.findViewById(R.id.distLyt).performClick();
        layout();
        RecyclerView orders = apollo.findViewById(R.id.itemsRecyclerView);
        assertEquals(View.VISIBLE, orders.getVisibility());
        View order = orders.getChildAt(0);
        // The order row shows two items, one of them short.
        assertEquals("2", text(order, R.id.tvItems));
        assertEquals("1", text(order, R.id.shortageCount));
        order.findViewById(R.id.itemLyt).performClick();
        assertEquals("5001", shadowOf(main).getNextStartedActivity().getStringExtra("orderID"));

        page.distributorSearch.setText("lakshmi");
        page.search.performClick();
        // The search narrows the result to one day, and the spinner must be gone so the list is
        // final.
        assertTrue(waitFor(() -> page.allDistDataByDate.size() == 1 && page.loadingPb.getVisibility() == View.GONE));
        assertEquals("08 Jan 25", page.allDistDataByDate.get(0).getDate());

        page.filterIconLyt.performClick();
        // Applying filters without a From date is refused with a toast.
        page.filtersAppy.performClick();
        assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void byProductListsEachDaysProductsAndSearchesThem() {
        ByProduct page = open(2, ByProduct.class);
        assertTrue(waitFor(() -> page.datesAdapter != null && page.allByProductsData.size() == 2));
        layout();
        RecyclerView products = row(page.recyclerView, R.id.date, "08 Jan 25").findViewById(R.id.distRecyclerView);
        View azithral = row(products, R.id.productName, "Azithral 500");
        // Shows the quantity, the scheme as paid plus free, and the line total.
        assertEquals("4", text(azithral, R.id.productQty));
        assertEquals("10 + 1", text(azithral, R.id.scheme));
        assertEquals("386.00", text(azithral, R.id.total));

        page.productSearch.setText("crocin");
        page.search.performClick();
        // The product search leaves one day holding a single product.
        assertTrue(waitFor(() -> page.allByProductsData.size() == 1 && page.loadingPb.getVisibility() == View.GONE));
        assertEquals("06 Jan 25", page.allByProductsData.get(0).getDate());
        assertEquals(1, page.allByProductsData.get(0).getProductsArray().length());

        // The product text stays in its box, and this distributor matches none of its rows, so the
        // empty view shows.
        page.distributorSearch.setText("medplus");
        page.search.performClick();
        assertTrue(waitFor(() -> page.tvNoData.getVisibility() == View.VISIBLE));

        page.filterIconLyt.performClick();
        page.filtersApply.performClick();
        assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void byDistributorSearchWhileTheNextPageIsOnItsWayShowsTheSearchsRows() {
        // Ten more days of orders, so the list has a second page (08 and 06 Jan).
        for (int day = 10; day <= 19; day++) {
            JsonObject o = backend.find("past_orders", "id", "5001").deepCopy();
            o.addProperty("id", "60" + day);
            o.addProperty("date", "2025-01-" + day + " 10:15:00");
            // Adding the copy is safe only because deepCopy left order 5001 unchanged.
            backend.table("past_orders").add(o);
        }
        ByDistributor page = open(1, ByDistributor.class);
        assertTrue(waitFor(() -> page.datesAdapter != null && page.allDistDataByDate.size() == 10));
        // A 300-pixel-high list can be scrolled to its end, and the large scrollBy reaches the
        // end, which asks for page 2.
        layout(page.recyclerView, 720, 300);
        page.recyclerView.scrollBy(0, 100000);
        assertEquals(2, page.pageCount); // page 2 is asked for
        // The search goes out while page 2 is pending; the checks expect only the search's single
        // day once all work settles.
        page.distributorSearch.setText("lakshmi");
        page.search.performClick();
        assertTrue(waitFor(ShortageBookTest::settled));
        assertEquals(1, page.allDistDataByDate.size());
        assertEquals("08 Jan 25", page.allDistDataByDate.get(0).getDate());
    }

    @Test
    public void byProductSecondSearchSentBeforeTheFirstsAnswerShowsItsOwnRows() {
        ByProduct page = open(2, ByProduct.class);
        assertTrue(waitFor(() -> page.datesAdapter != null && page.allByProductsData.size() == 2));
        // The second search is sent before the first is answered, and only the later one's single
        // day is expected.
        page.productSearch.setText("azithral");
        page.search.performClick();
        page.productSearch.setText("crocin");
        page.search.performClick();
        assertTrue(waitFor(ShortageBookTest::settled));
        assertEquals(1, page.allByProductsData.size());
        assertEquals("06 Jan 25", page.allByProductsData.get(0).getDate());
    }

    PreviousOrderDetails details(String orderId) {
        // Empty orderProductID and shortageCount stand for opening an order without a chosen
        // product line.
        Intent intent = new Intent(context, PreviousOrderDetails.class).putExtra("from", "PreviousOrder")
                .putExtra("orderID", orderId).putExtra("orderProductID", "").putExtra("shortageCount", "");
        return Robolectric.buildActivity(PreviousOrderDetails.class, intent).setup().get();
    }

    @Test
    public void detailsShowTheOrderAndReOrderFillsTheNewOrder() {
        // A pending new-order line for product 1001 with quantity 2, so re-order must merge with
        // it rather than add a row.
        JsonObject draft = new JsonObject();
        draft.addProperty("id", "1");
        draft.addProperty("retailer_id", "1");
        draft.addProperty("product_id", "1001");
        draft.addProperty("distributor_id", "101");
        draft.addProperty("quantity", "2");
        backend.table("new_order").add(draft);
        PreviousOrderDetails details = details("5001");
        // Waits for both the product adapter and the hidden spinner, since the details load after
        // setup.
        assertTrue(waitFor(() -> details.productAdapter != null && details.loadingPb.getVisibility() == View.GONE));

        assertEquals("Apollo Pharma Distributors", details.title.getText().toString());
        assertEquals("Order# 5001", details.orderIdTv.getText().toString());
        assertEquals("Billed", details.tvStatus.getText().toString());
        assertEquals("Shortage: 1", details.tvShortage.getText().toString());
        assertEquals("Total: 347.00", details.total.getText().toString());
        assertEquals(2, details.productAdapter.getCount());

        // Filtering the lines to one does not change what re-order covers.
        details.productSearch.setText("cro");
        assertTrue(waitFor(() -> details.productAdapter.getCount() == 1));

        details.reOrder.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The question still counts 2 items while the list is filtered to 1, so re-order takes the
        // whole order.
        assertEquals("Do you want re-order 2 items to\nApollo Pharma Distributors?",
                text(ask.findViewById(android.R.id.content), R.id.subTitle));
        ask.findViewById(R.id.yes).performClick();
        // After Yes the details screen finishes and MainActivity is started on tab "1".
        assertTrue(waitFor(() -> details.isFinishing()));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tab"));
        assertEquals("2 products of order #5001 added to the new order", ShadowToast.getTextOfLatestToast());
        // Still two rows: product 1001's draft went from 2 to 12, adding the order's 10, and
        // product 1004 got a new row with its ordered 5.
        assertEquals(2, backend.table("new_order").size());
        assertEquals("12", backend.find("new_order", "product_id", "1001").get("quantity").getAsString());
        assertEquals("5", backend.find("new_order", "product_id", "1004").get("quantity").getAsString());
    }

    @Test
    public void aFullyBilledLineShowsNoBilledOrShortageRow() {
        PreviousOrderDetails details = details("5001");
        assertTrue(waitFor(() -> details.productAdapter != null && details.loadingPb.getVisibility() == View.GONE));
        // Five ordered and five billed, so neither the billed nor the shortage row shows.
        View crocin = row(details.listView, 0); // 5 ordered, 5 billed
        assertTrue(text(crocin, R.id.productName).contains("Crocin"));
        assertEquals(View.GONE, crocin.findViewById(R.id.billedQtyLyt).getVisibility());
        assertEquals(View.GONE, crocin.findViewById(R.id.shortageQtyLyt).getVisibility());
        View dolo = row(details.listView, 1); // 10 + 1 ordered, 8 + 1 billed
        assertTrue(text(dolo, R.id.productName).contains("Dolo 650"));
        assertEquals(View.VISIBLE, dolo.findViewById(R.id.billedQtyLyt).getVisibility());
        // Shortage is 10 ordered minus 8 billed, with the free quantity equal, giving 2.
        assertEquals("2", text(dolo, R.id.shortageQty));
    }

    @Test
    public void reOrderOfProductsNoLongerSoldIsRefusedAndAnUnknownOrderSaysSo() {
        // Removing products 1007 and 1003 leaves none of order 5003's products on sale, as the
        // toast below shows.
        backend.table("products").remove(backend.find("products", "id", "1007"));
        backend.table("products").remove(backend.find("products", "id", "1003"));
        PreviousOrderDetails details = details("5003");
        assertTrue(waitFor(() -> details.productAdapter != null));
        details.reOrder.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> "None of the products of order #5003 is available now".equals(ShadowToast.getTextOfLatestToast())));
        // Refused: the dialog stays, the screen does not finish and new_order stays empty.
        assertTrue(ask.isShowing());
        assertFalse(details.isFinishing());
        assertEquals(0, backend.table("new_order").size());

        // An unknown order id only toasts, and no product adapter is ever set.
        PreviousOrderDetails unknown = details("4242");
        assertTrue(waitFor(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(unknown.productAdapter);
    }
}
