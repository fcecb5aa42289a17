/*
 * Tests the New Order draft screen and holds the static helpers the other New Order test classes
 * import. draftLine seeds a line straight into new_order, open logs in and opens the screen from
 * the drawer, rows counts a ListView's entries, and line finds a stored line by product. Tests
 * seed first and then open with the matching line count. Where a refusal happens in a popup
 * without a request, the tests record backend.log.size() before the click and compare it
 * afterwards.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.NewOrder;
import lorsavik.app.utility.DistributorTotals;

/** The New Order screen from the drawer: the draft list, search and add, change distributor, to the cart. */
public class NewOrderTest extends AppTest {

    /** Puts a draft line of the product (as an earlier add did). */
    static void draftLine(AppTest t, String productId, String qty) {
        // The id comes from the backend's nextId for new_order, and the distributor is copied from
        // the product's own row; find returns null for an unknown id, so productId must exist in
        // products or the get call throws NullPointerException.
        JsonObject line = new JsonObject();
        line.addProperty("id", t.backend.nextId("new_order"));
        line.addProperty("retailer_id", "1");
        line.addProperty("product_id", productId);
        line.addProperty("distributor_id", t.backend.find("products", "id", productId).get("distributor_id").getAsString());
        line.addProperty("quantity", qty);
        t.backend.table("new_order").add(line);
    }

    /** Logs in, starts the main screen and picks "New Order" in the drawer; waits for the draft. */
    static NewOrder open(AppTest t, int lines) {
        t.loginAs("9876543210");
        // Static fields keep their values between tests in one JVM, so the flag is cleared before
        // every launch.
        DistributorTotals.isRefreshNewOrder = false; // as a new process starts
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showDrawerItem(main, "New Order");
        NewOrder screen = (NewOrder) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A wait for 0 lines needs an adapter that is present but empty, because rows reports -1
        // when there is none; the totals text shows the bottom bar has been filled.
        assertTrue(waitFor(() -> rows(NewOrder.listview) == lines && screen.tvBottomItems.getText().length() > 0));
        return screen;
    }

    static int rows(ListView list) {
        // -1 for a missing adapter keeps a wait for 0 rows from passing before the list has
        // loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static JsonObject line(AppTest t, String productId) {
        // Returns the first draft line with that product_id, or null when there is none.
        for (JsonElement e : t.backend.table("new_order")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void draftListShowsTheLinesAndEditsAndRemovesThem() {
        draftLine(this, "1005", "2");
        draftLine(this, "1001", "5");
        NewOrder screen = open(this, 2);
        View first = row(NewOrder.listview, 0);
        assertTrue(text(first, R.id.productName).contains("Dolo 650 Tablet"));
        assertEquals("Apollo Pharma Distributors", text(first, R.id.distributor));
        // Row 0 is product 1001's line, seeded second: 5 x 25.50 = 127.50, so product 1005's two
        // units make up the remaining 36.00 of the 163.50 total.
        assertEquals("127.50", text(first, R.id.total));
        assertEquals("Items: 2", screen.tvBottomItems.getText().toString());
        assertEquals("Total: 163.50", screen.tvBottomTotal.getText().toString());

        first.findViewById(R.id.qty2).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.qty)).setText("10");
        edit.findViewById(R.id.update).performClick();
        // With quantity 10, 1001's line becomes 255.00, and 255.00 + 36.00 gives the awaited total
        // of 291.00.
        assertTrue(waitFor(() -> !edit.isShowing() && screen.tvBottomTotal.getText().toString().equals("Total: 291.00")));
        assertEquals("10", line(this, "1001").get("quantity").getAsString());
        assertEquals("1", text(row(NewOrder.listview, 0), R.id.qty3));

        // Removing row 1 (product 1005), confirmed with ok, leaves one row in the list and one
        // line in the table.
        row(NewOrder.listview, 1).findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> rows(NewOrder.listview) == 1 && screen.tvBottomItems.getText().toString().equals("Items: 1")));
        assertEquals("Crocin Advance removed from new order", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.table("new_order").size());
    }

    @Test
    public void quantityEditRefusesZeroAndShowsTheServersLimit() {
        draftLine(this, "1003", "5");
        open(this, 1);
        row(NewOrder.listview, 0).findViewById(R.id.qtyLyt).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        TextView message = edit.findViewById(R.id.notAvailable);
        int served = backend.log.size();
        ((EditText) edit.findViewById(R.id.qty)).setText("0");
        // Quantity 0 is refused inside the popup without a request.
        edit.findViewById(R.id.update).performClick();
        assertEquals("Please enter valid quantity", message.getText().toString());
        assertEquals(served, backend.log.size());
        ((EditText) edit.findViewById(R.id.qty)).setText("41");
        edit.findViewById(R.id.update).performClick();
        // Quantity 41 is over the limit of 40, so the popup stays open and the stored quantity is
        // still "5".
        assertTrue(waitFor(() -> message.getText().toString().equals("Order upto 40 only")));
        assertTrue(edit.isShowing());
        assertEquals("5", line(this, "1003").get("quantity").getAsString());
    }

    @Test
    public void searchWithFiltersThenAddPutsTheProductInTheDraft() {
        NewOrder screen = open(this, 0);
        // searchEt is static on NewOrder.
        NewOrder.searchEt.setText("dolo");
        assertTrue(waitFor(() -> rows(screen.productList) == 2));
        assertEquals("Lakshmi Drug House", text(row(screen.productList, 0), R.id.distributor));

        // All stock widens the results from 2 to 3 rows and shows the filterSelected marker,
        // scheme-only narrows them back to 2, and exact word sets searchWithExactWorValue to 1, so
        // the partial word "dol" then matches nothing.
        screen.filterIconLyt.performClick();
        screen.allStock.setChecked(true);
        screen.filtersApply.performClick();
        assertTrue(waitFor(() -> rows(screen.productList) == 3));
        assertEquals(View.VISIBLE, NewOrder.filterSelected.getVisibility());
        screen.filterIconLyt.performClick();
        screen.schemeOnly.setChecked(true);
        screen.filtersApply.performClick();
        assertTrue(waitFor(() -> rows(screen.productList) == 2));
        screen.filterIconLyt.performClick();
        screen.searchWithExactWordCheckBox.setChecked(true);
        screen.filtersApply.performClick();
        assertTrue(waitFor(() -> screen.searchWithExactWorValue == 1 && rows(screen.productList) == 2));
        NewOrder.searchEt.setText("dol");
        assertTrue(waitFor(() -> screen.noProducts.getVisibility() == View.VISIBLE && rows(screen.productList) == 0));
        screen.filtersClear.performClick();
        NewOrder.searchEt.setText("dolo 650");
        assertTrue(waitFor(() -> rows(screen.productList) == 2));

        // Row 1 of the results is product 1001, which quantity 4 puts into the draft.
        row(screen.productList, 1).findViewById(R.id.lyt).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Apollo Pharma Distributors", text(add, R.id.distributorName));
        ((EditText) add.findViewById(R.id.qty)).setText("4");
        add.findViewById(R.id.addAndContinue).performClick();
        assertTrue(waitFor(() -> !add.isShowing() && rows(NewOrder.listview) == 1));
        assertEquals("4", line(this, "1001").get("quantity").getAsString());
        assertTrue(text(row(NewOrder.listview, 0), R.id.productName).contains("Dolo 650 Tablet"));
    }

    @Test
    public void addRefusesAnEmptyQuantityAndMoreThanTheStock() {
        NewOrder screen = open(this, 0);
        NewOrder.searchEt.setText("azithral");
        assertTrue(waitFor(() -> rows(screen.productList) == 2));
        row(screen.productList, 0).findViewById(R.id.lyt).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        TextView message = add.findViewById(R.id.notAvailable);
        int served = backend.log.size();
        // An empty quantity is refused without a request, and 16 is over the stock limit of 15, so
        // nothing is stored.
        add.findViewById(R.id.addAndContinue).performClick();
        assertEquals("Please enter valid quantity", message.getText().toString());
        assertEquals(served, backend.log.size());
        ((EditText) add.findViewById(R.id.qty)).setText("16");
        add.findViewById(R.id.addAndContinue).performClick();
        assertTrue(waitFor(() -> message.getText().toString().startsWith("Order upto 15 only")));
        assertTrue(add.isShowing());
        assertEquals(0, backend.table("new_order").size());
    }

    @Test
    public void changeDistributorSwitchesTheLineToAnotherDistributorsProduct() {
        draftLine(this, "1003", "5");
        NewOrder screen = open(this, 1);
        row(NewOrder.listview, 0).findViewById(R.id.change_distributor).performClick();
        assertTrue(waitFor(() -> rows(screen.changeDistList) == 2));
        screen.changeDistDialog.findViewById(R.id.filters).performClick();
        screen.changeDistAllStock.setChecked(true);
        screen.changeDistSchemeOnly.setChecked(true);
        screen.changeDistDialog.findViewById(R.id.filtersApply).performClick();
        assertTrue(waitFor(() -> screen.changeDistSchemeOnlyValue == 1 && rows(screen.changeDistList) == 2));
        // Each pair is the entry to pick in the four-entry distributor list, followed by how many
        // product rows should remain: entry 2 leaves none, entry 1 leaves one.
        for (String[] pick : new String[][] {{"2", "0"}, {"1", "1"}}) {
            screen.changeselectedDistributor.performClick();
            assertTrue(waitFor(() -> screen.dialog1 != null && screen.dialog1.isShowing()));
            ListView dists = screen.dialog1.findViewById(R.id.list);
            assertEquals(4, rows(dists));
            row(dists, Integer.parseInt(pick[0])).findViewById(R.id.checkLyt).performClick();
            assertTrue(waitFor(() -> !screen.dialog1.isShowing() && rows(screen.changeDistList) == Integer.parseInt(pick[1])));
        }
        assertEquals("Apollo Pharma Distributors", text(row(screen.changeDistList, 0), R.id.distributor));
        row(screen.changeDistList, 0).findViewById(R.id.lyt).performClick();
        // Picking the offered product closes the dialog, after which changeDistDialog is null, and
        // replaces the line with product 1001, keeping 1003 as original_product_id.
        assertTrue(waitFor(() -> screen.changeDistDialog == null && line(this, "1001") != null));
        assertEquals("changed to Apollo Pharma Distributors", ShadowToast.getTextOfLatestToast());
        assertEquals("1003", line(this, "1001").get("original_product_id").getAsString());
        assertTrue(waitFor(() -> rows(NewOrder.listview) == 1 && text(row(NewOrder.listview, 0), R.id.distributor).equals("Apollo Pharma Distributors")));
    }

    @Test
    public void addToCartMovesTheWholeDraftToTheCart() {
        draftLine(this, "1001", "5");
        draftLine(this, "1005", "2");
        MainActivity main = (MainActivity) open(this, 2).getActivity();
        NewOrder.tvAddToCart.performClick();
        // Adding to the cart empties new_order and moves both lines to the cart, one from each
        // distributor.
        assertTrue(waitFor(() -> backend.table("new_order").size() == 0 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("2 products added to cart\nfrom 2 distributors", text(popup, R.id.removeTitle));
        assertEquals(2, backend.table("cart").size());
        popup.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyCart);
    }

    @Test
    public void addToCartWithAnEmptyDraftSendsNothing() {
        open(this, 0);
        int served = backend.log.size();
        // With an empty draft the button sends no request and ends up disabled.
        NewOrder.tvAddToCart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(served, backend.log.size());
        assertFalse(NewOrder.tvAddToCart.isEnabled());
    }
}
