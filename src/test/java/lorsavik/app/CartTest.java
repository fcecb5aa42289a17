/*
 * Drives the cart screen end to end: each test seeds rows into the fake backend's cart table,
 * opens MainActivity through Robolectric, reaches MyCart by the drawer or the badge, then clicks
 * rows, menus and dialogs and checks the views, toasts, prefs and backend tables. The cart is read
 * when it opens, so lines must be seeded, and any backend rows changed, before openCart or loaded
 * is called. The main field is shared state: openCart or the test sets it, and loaded, row and the
 * Previous Orders check read it. The static overloads take the backend and activity as arguments,
 * so they work without an instance of this class.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.MyCartDetails;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.PreviousOrder;
import lorsavik.backend.Backend;

/** The cart (MyCart) from the drawer's "Cart" and the cart badge: review, search, delete, comment, place. */
public class CartTest extends AppTest {

    /**
     * Must be assigned before loaded() or row() is called, since both read it.
     */
    MainActivity main;

    @Before
    public void login() {
        // The retailer id 1 written by line() is the same id that the order and verification tests
        // read back.
        loginAs("9876543210");
    }

    /** Puts a line of the product into the retailer's cart, as the new order's add-to-cart does. */
    protected void line(String id, String productId, int quantity) {
        // Passes this test's backend to the static overload.
        line(backend, id, productId, quantity);
    }

    /**
     * productId must name a row in the products table, because the line's distributor is copied
     * from that product; lines are grouped into cart rows by this distributor. Quantity is stored
     * as a string.
     */
    static void line(Backend backend, String id, String productId, int quantity) {
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("retailer_id", "1");
        l.addProperty("product_id", productId);
        l.addProperty("distributor_id", backend.find("products", "id", productId).get("distributor_id").getAsString());
        l.addProperty("quantity", String.valueOf(quantity));
        // "0" leaves the line free to order; aDistributorWhoseLinesAreAllHeldIsNotOrdered sets it
        // to "1" to hold it.
        l.addProperty("locked", "0");
        backend.table("cart").add(l);
    }

    /** Starts the app's main screen and picks "Cart" in the drawer; waits for the cart to load. */
    protected MyCart openCart() {
        // setup() takes the activity through create, start and resume, so the drawer exists before
        // it is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, "Cart");
        return loaded();
    }

    protected MyCart loaded() {
        return loaded(main);
    }

    static MyCart loaded(MainActivity main) {
        // There are two waits: first until content_frame holds a MyCart, then until its progress
        // bar is gone and mList is set. Only after both is the list ready to read, and a timeout
        // in either fails the test through assertTrue.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyCart));
        MyCart cart = (MyCart) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(waitFor(() -> cart.loadingPb.getVisibility() == View.GONE && cart.mList != null));
        return cart;
    }

    /** The view of the cart row of that distributor. */
    protected View row(MyCart cart, String distributorName) {
        return row(main, cart, distributorName);
    }

    static View row(MainActivity main, MyCart cart, String distributorName) {
        // Laying out the window makes the RecyclerView create its child views, or getChildCount
        // could be 0. Only attached children are searched, and the name match ignores case; if no
        // row matches, the test fails with an AssertionError.
        layout(main.getWindow().getDecorView());
        RecyclerView list = cart.cartRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name1)).getText().toString().equalsIgnoreCase(distributorName)) {
                return row;
            }
        }
        throw new AssertionError("no row " + distributorName);
    }

    /** Picks an item of the row's "more" menu. */
    protected static void menu(View row, int itemId) {
        // dropMore opens the row's popup menu, and pickPopupMenuItem picks by item id: in these
        // tests 1 opens the comment popup, 4 the delete confirmation and 5 the comment removal.
        row.findViewById(R.id.dropMore).performClick();
        pickPopupMenuItem(itemId);
    }

    @Test
    public void drawerCartListsEachDistributorsLinesWithTotals() {
        // Three lines under two distributors: the badge counts lines (3), while mList has one
        // entry per distributor (2).
        line("1", "1001", 10); // Apollo 10 x 25.50
        line("2", "1004", 5);  // Apollo 5 x 18.40
        line("3", "1005", 2);  // Medplus 2 x 18.00
        MyCart cart = openCart();

        assertEquals("Cart", MainActivity.title.getText().toString());
        assertEquals("3", MainActivity.count.getText().toString());
        assertEquals(2, cart.mList.size());
        View apollo = row(cart, "Apollo Pharma Distributors");
        assertEquals("2", text(apollo, R.id.totalProducts));
        // Apollo's total is 10 × 25.50 + 5 × 18.40 = 255.00 + 92.00 = 347.00; contains() keeps the
        // check independent of the currency sign and decimal format.
        assertTrue(text(apollo, R.id.total).contains("347"));
        assertEquals("Place order", text(apollo, R.id.status));
        assertTrue(text(cart.getView(), R.id.tvItems).contains("3"));
        assertTrue(text(cart.getView(), R.id.tvDistributors).contains("2"));

        // A row opens that distributor's cart.
        apollo.findViewById(R.id.lyt).performClick();
        // Tapping the row stores the distributor id (101, copied from product 1001) and a status
        // in prefs, then starts MyCartDetails.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCartDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("101", prefs.getDistributorID());
        assertEquals("1", prefs.getStatus());
    }

    @Test
    public void cartTotalsShowOnADeviceWhoseLocaleWritesADecimalComma() {
        // The default locale is saved and restored in finally, so the German locale does not leak
        // into later tests; "347" matches either "347,00" or "347.00".
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            line("1", "1001", 10);
            line("2", "1004", 5);
            MyCart cart = openCart();
            assertTrue(text(row(cart, "Apollo Pharma Distributors"), R.id.total).contains("347"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void cartBadgeOpensTheCartAndAnEmptyCartSaysSo() {
        // No lines are seeded, so this test checks the empty cart.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // The badge gets a single ACTION_DOWN touch at (1,1) rather than performClick, and that
        // touch alone is expected to open the cart.
        main.findViewById(R.id.cartLyt).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MyCart cart = loaded();

        assertEquals(View.VISIBLE, cart.cartEmpty.getVisibility());
        assertEquals(View.GONE, cart.search_layout.getVisibility());
        assertEquals("0", MainActivity.count.getText().toString());
    }

    @Test
    public void searchFindsCartLinesAndOpensTheirDistributorsCart() {
        line("1", "1001", 10);
        line("2", "1008", 3);
        MyCart cart = openCart();

        // Only product 1008 (Pan 40 Tablet) matches "pan", so exactly one result is expected. The
        // results appear later, so the test waits for them and lays out the window before reading
        // children.
        cart.productSearch.setText("pan");
        assertTrue(waitFor(() -> cart.searchRecyclerView.getVisibility() == View.VISIBLE));
        layout(main.getWindow().getDecorView());
        assertEquals(1, cart.searchRecyclerView.getAdapter().getItemCount());
        View found = cart.searchRecyclerView.getChildAt(0);
        assertTrue(text(found, R.id.productName).startsWith("Pan 40 Tablet"));

        // A result carries its product id in the started intent and puts its own distributor (102)
        // into prefs.
        found.findViewById(R.id.adapterLyt).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("1008", next.getStringExtra("productID"));
        assertEquals("102", prefs.getDistributorID());

        // A term with no match shows tvNoProductData instead of results.
        cart.productSearch.setText("xyz");
        assertTrue(waitFor(() -> cart.tvNoProductData.getVisibility() == View.VISIBLE));
    }

    @Test
    public void returningFromCartDetailsRefreshesBothTheSearchResultsAndTheCart() {
        line("1", "1001", 10);
        line("2", "1008", 3);
        // The controller is kept so pause and resume can be driven later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        tapDrawerItem(main, "Cart");
        MyCart cart = loaded();
        cart.productSearch.setText("pan");
        assertTrue(waitFor(() -> cart.searchRecyclerView.getVisibility() == View.VISIBLE));

        // Cart details changed the line, then the user comes back.
        backend.find("cart", "id", "2").addProperty("quantity", "7");
        // The backend row is changed directly to stand for an edit made on the details screen; the
        // static flag is set before resume so MyCart treats the resume as a return from cart
        // details.
        MyCartDetails.isFromCartDetails = true;
        screen.pause().resume();
        assertTrue(waitFor(() -> "7".equals(cart.productList.get(0).getQty()) && cart.loadingPb.getVisibility() == View.GONE));
        assertEquals(2, cart.mList.size());
    }

    @Test
    public void deletingADistributorsOrderEmptiesItFromTheCart() {
        line("1", "1001", 10);
        line("2", "1004", 5);
        line("3", "1005", 2);
        MyCart cart = openCart();

        // Item 4 asks for confirmation naming the distributor. OK removes both Apollo lines, which
        // leaves only Medplus's line, distributor 102.
        menu(row(cart, "Apollo Pharma Distributors"), 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.findViewById(android.R.id.content), R.id.removeTitle).contains("Apollo Pharma Distributors"));
        confirm.findViewById(R.id.ok).performClick();

        assertTrue(waitFor(() -> backend.table("cart").size() == 1));
        assertTrue(waitFor(() -> cart.mList.size() == 1 && cart.loadingPb.getVisibility() == View.GONE));
        assertEquals("102", backend.table("cart").get(0).getAsJsonObject().get("distributor_id").getAsString());
    }

    @Test
    public void commentIsAddedShownAndDeleted() {
        line("1", "1001", 10);
        MyCart cart = openCart();

        menu(row(cart, "Apollo Pharma Distributors"), 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Update with an empty comment shows a toast and leaves the same popup open, so the popup
        // can be filled and submitted again.
        popup.findViewById(R.id.update).performClick();
        assertEquals("Please add any comment", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.etComment)).setText("Deliver before noon");
        // A saved comment closes the popup, shows the row's comment icon and is stored in
        // cart_comments.
        popup.findViewById(R.id.update).performClick();
        assertTrue(waitFor(() -> !popup.isShowing()));
        assertTrue(waitFor(() -> row(cart, "Apollo Pharma Distributors").findViewById(R.id.commentIcon).getVisibility() == View.VISIBLE));
        assertEquals("Deliver before noon", backend.table("cart_comments").get(0).getAsJsonObject().get("comment").getAsString());

        // Item 5 then removes the comment through another dialog's update, and the icon is hidden
        // again.
        menu(row(cart, "Apollo Pharma Distributors"), 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        assertTrue(waitFor(() -> row(cart, "Apollo Pharma Distributors").findViewById(R.id.commentIcon).getVisibility() == View.GONE));
    }

    @Test
    public void placingOneDistributorsOrderMovesItsLinesIntoAnOrder() {
        line("1", "1001", 10);
        line("2", "1004", 5);
        line("3", "1005", 2);
        MyCart cart = openCart();

        // Status reads "Place order" for a connected distributor, and clicking it orders that
        // distributor alone: Apollo's two lines become one order of 2 products totalling 347.00,
        // and Medplus's line stays, so the badge drops to 1.
        row(cart, "Apollo Pharma Distributors").findViewById(R.id.status).performClick();
        assertTrue(waitFor(() -> "Order placed successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> cart.mList.size() == 1 && cart.loadingPb.getVisibility() == View.GONE));

        assertEquals(1, backend.table("cart").size());
        JsonObject order = backend.table("orders").get(0).getAsJsonObject();
        assertEquals("101", order.get("distributor_id").getAsString());
        assertEquals("1", order.get("retailer_id").getAsString());
        assertEquals(2, order.getAsJsonArray("products").size());
        assertEquals("347.00", order.get("total").getAsString());
        assertEquals("1", MainActivity.count.getText().toString());

        // It shows in Previous Orders (the app opens them with tab "4").
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("tab", "4")).setup().get();
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // found fragment out. The loop keeps the last PreviousOrder among the child fragments, and
        // the placed order is read from list child index 1.
        PreviousOrder[] page = new PreviousOrder[1];
        assertTrue(waitFor(() -> {
            layout(main.getWindow().getDecorView());
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
                page[0] = f instanceof PreviousOrder ? (PreviousOrder) f : page[0];
            }
            return page[0] != null && page[0].listview.getChildCount() > 1;
        }));
        View placed = page[0].listview.getChildAt(1);
        assertEquals(order.get("id").getAsString(), text(placed, R.id.orderId));
        assertEquals("Apollo Pharma Distributors", text(placed, R.id.distributorName));
    }

    @Test
    public void unverifiedRetailerIsToldToContactCustomerService() {
        // The retailer is unverified before the cart opens. Placing then shows a "Please contact"
        // popup, no place-order request appears in the backend log, and the line stays in the
        // cart.
        backend.find("retailers", "id", "1").addProperty("verified", "0");
        line("1", "1001", 10);
        MyCart cart = openCart();

        row(cart, "Apollo Pharma Distributors").findViewById(R.id.status).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(text(popup.findViewById(android.R.id.content), R.id.removeTitle).startsWith("Please contact"));
        assertFalse(backend.log.toString().contains("place-order"));
        assertEquals(1, backend.table("cart").size());
    }

    @Test
    public void aDistributorWhoseLinesAreAllHeldIsNotOrdered() {
        line("1", "1001", 10);
        // The only line is held, so placing reports that there is nothing to order and creates no
        // order.
        backend.find("cart", "id", "1").addProperty("locked", "1");
        MyCart cart = openCart();

        row(cart, "Apollo Pharma Distributors").findViewById(R.id.status).performClick();
        assertTrue(waitFor(() -> "No products to order".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, backend.table("orders").size());
        assertEquals(1, backend.table("cart").size());
    }

    @Test
    public void placingTheSelectedOrdersReportsEachDistributor() {
        // Medplus's line is 2 × 18.00 = 36.00, below the 500 minimum, so it is refused. Product
        // 1003 belongs to a third distributor that is never selected: after Apollo's order goes,
        // two rows remain.
        backend.find("distributors", "id", "102").addProperty("minimum_order_amt", "500");
        line("1", "1001", 10);
        line("2", "1005", 2);
        line("3", "1003", 4);
        MyCart cart = openCart();

        // With nothing selected, the place-all button only shows a toast; tapping a row's name
        // selects it and shows the selected bar.
        cart.placeOrderAll.performClick();
        assertEquals("No distributor selected", ShadowToast.getTextOfLatestToast());

        row(cart, "Apollo Pharma Distributors").findViewById(R.id.name).performClick();
        row(cart, "Medplus Wholesale").findViewById(R.id.name).performClick();
        assertEquals(View.VISIBLE, cart.placeSelectedLyt.getVisibility());
        assertTrue(cart.tvSelectedItems.getText().toString().contains("2"));
        cart.placeOrderAll.performClick();

        // The test waits for a dialog that has an ok button, because the report appears only after
        // the orders are processed.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null));
        Dialog report = ShadowDialog.getLatestDialog();
        String said = text(report.findViewById(android.R.id.content), R.id.title);
        assertTrue(said, said.contains("Medplus Wholesale - Order not placed"));
        assertTrue(said, said.contains("Minimum order value is 500.00"));
        assertTrue(said, said.contains("Apollo Pharma Distributors - Order placed"));
        assertEquals(1, backend.table("orders").size());

        // OK reloads the cart: the distributor not placed stays selected.
        report.findViewById(R.id.ok).performClick();
        // After the reload, only the refused distributor, 102, is still selected.
        assertTrue(waitFor(() -> cart.mList.size() == 2 && cart.loadingPb.getVisibility() == View.GONE));
        assertEquals(1, cart.arrayDistributors.size());
        assertEquals("102", cart.arrayDistributors.get(0));
    }

    @Test
    public void unconnectedDistributorAsksForAConnectionWithThePartyCode() {
        // Product 1011's distributor (104) has no connection, so its status offers "Connect".
        line("1", "1011", 2); // Sai Surgicals: not connected
        MyCart cart = openCart();

        View sai = row(cart, "Sai Surgicals");
        assertEquals("Connect", text(sai, R.id.status));
        sai.findViewById(R.id.status).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.partyCode)).setText("SS-77 ");
        // The party code is typed with a trailing space and is expected back trimmed; the new
        // connection has status "0", and the row then reads "Request Sent".
        popup.findViewById(R.id.yes).performClick();

        assertTrue(waitFor(() -> backend.find("connections", "distributor_id", "104") != null));
        JsonObject connection = backend.find("connections", "distributor_id", "104");
        assertEquals("0", connection.get("status").getAsString());
        assertEquals("SS-77", connection.get("party_code").getAsString());
        assertTrue(waitFor(() -> "Request Sent".equals(text(row(cart, "Sai Surgicals"), R.id.status))));
    }
}
