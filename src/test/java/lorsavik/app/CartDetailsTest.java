/*
 * Robolectric tests of one distributor's cart screen, run against the Backend replacement with a
 * logged-in user who has three cart lines across two distributors. open() starts MainActivity on
 * the cart tab, taps Apollo's row and builds MyCartDetails from the intent that tap started. Each
 * test then acts through the screen's views and dialogs and checks both the screen and the
 * backend's tables. shown() and row() lay the screen out before reading, because the ListView only
 * makes child rows during layout.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.AddProductToCart;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.MyCartDetails;
import lorsavik.app.fragments.MyCart;

/** One distributor's cart (MyCartDetails, from a cart row) and adding a product to it (AddProductToCart). */
public class CartDetailsTest extends AppTest {

    /**
     * Set by open(); shown() and row() read it, so every test calls open() before anything else.
     */
    MyCartDetails details;

    @Before
    public void fillCart() {
        loginAs("9876543210");
        CartTest.line(backend, "1", "1001", 10); // Apollo: Dolo 650, offer 10+1
        CartTest.line(backend, "2", "1004", 5);  // Apollo: Crocin Advance
        CartTest.line(backend, "3", "1005", 2);  // Medplus: Crocin Advance
    }

    /** The cart as the app returns to it (tab "3"), then a tap on Apollo's row. */
    MyCartDetails open() {
        // The "tab" extra of "3" starts MainActivity on the cart, as the app does when it returns
        // to it.
        Intent tab = new Intent(context, MainActivity.class).putExtra("tab", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        MyCart cart = CartTest.loaded(main);
        CartTest.row(main, cart, "Apollo Pharma Distributors").findViewById(R.id.lyt).performClick();
        // Under Robolectric the click only records the started intent, so building the activity
        // from getNextStartedActivity is what opens the screen.
        details = Robolectric.buildActivity(MyCartDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(this::shown));
        return details;
    }

    /**
     * Polled by waitFor; it lays the screen out on every call, since without layout getChildCount
     * stays zero and the check could never pass.
     */
    boolean shown() {
        layout(details.getWindow().getDecorView());
        return details.loadingPb.getVisibility() == View.GONE && details.listview.getChildCount() == details.mList.size();
    }

    View row(int i) {
        layout(details.getWindow().getDecorView());
        return details.listview.getChildAt(i);
    }

    /**
     * Returns null once the line is gone, which the delete and hold tests rely on.
     */
    JsonObject cartLine(String id) {
        return backend.find("cart", "id", id);
    }

    @Test
    public void listsTheDistributorsLinesAndChangesAQuantity() {
        open();
        assertEquals("Apollo Pharma Distributors", details.title.getText().toString());
        assertEquals(2, details.mList.size());
        assertTrue(details.tvBottomTotal.getText().toString().contains("347.00"));
        assertEquals("1", text(row(0), R.id.qty3)); // 10 + 1 free

        row(0).findViewById(R.id.qtyLyt).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText qty = popup.findViewById(R.id.qty);
        assertEquals("10", qty.getText().toString());
        // Zero is refused with a message inside the dialog, which stays open; 20 is then sent to
        // the backend.
        qty.setText("0");
        popup.findViewById(R.id.update).performClick();
        assertEquals("Please enter valid quantity", text(popup.findViewById(android.R.id.content), R.id.notAvailable));

        qty.setText("20");
        popup.findViewById(R.id.update).performClick();
        assertTrue(waitFor(() -> "Quantity updated".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("20", cartLine("1").get("quantity").getAsString());
        assertTrue(waitFor(() -> shown() && text(row(0), R.id.qty2).equals("20")));
        // With the 10+1 offer, 20 units earn two free units, so qty3 goes from 1 to 2.
        assertEquals("2", text(row(0), R.id.qty3));
    }

    @Test
    public void deletingLinesEmptiesTheDistributorsCartAndReturnsToTheCart() {
        open();
        row(1).findViewById(R.id.deletLyt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> cartLine("2") == null && shown() && details.mList.size() == 1));

        row(0).findViewById(R.id.deletLyt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> details.isFinishing()));
        assertEquals(1, backend.table("cart").size());
        assertEquals("3", shadowOf(details).getNextStartedActivity().getStringExtra("tab"));
    }

    @Test
    public void aHeldLineStaysInTheCartWhenTheOrderIsPlaced() {
        open();
        row(1).findViewById(R.id.lockLyt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> "Product is on hold".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", cartLine("2").get("locked").getAsString());
        assertTrue(waitFor(() -> shown() && text(row(1), R.id.lock).equals("Release")));

        details.placeOrderAll.performClick();
        assertTrue(waitFor(() -> "Order placed successfully".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject order = backend.table("orders").get(0).getAsJsonObject();
        assertEquals(1, order.getAsJsonArray("products").size());
        assertEquals("1001", order.getAsJsonArray("products").get(0).getAsJsonObject().get("product_id").getAsString());
        assertTrue(cartLine("2") != null && cartLine("1") == null);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("tab"));
    }

    @Test
    public void unverifiedRetailerCannotPlaceFromHere() {
        // Retailer 1 is marked unverified before the screen opens, so placing the order shows a
        // "Please contact" dialog and the backend logs no place-order request.
        backend.find("retailers", "id", "1").addProperty("verified", "0");
        open();
        details.placeOrderAll.performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.removeTitle).startsWith("Please contact"));
        assertFalse(backend.log.toString().contains("place-order"));
    }

    @Test
    public void aLineIsSwappedToAnotherDistributorsProduct() {
        open();
        row(0).findViewById(R.id.changeDistLyt).performClick();
        // The popup searches the line's first word among the connected distributors.
        assertTrue(waitFor(() -> MyCartDetails.productList.getAdapter() != null));
        // Laying out the popup's window is what makes productList build the rows searched below.
        Dialog popup = ShadowDialog.getLatestDialog();
        layout(popup.getWindow().getDecorView());
        View lakshmi = null;
        for (int i = 0; i < MyCartDetails.productList.getChildCount(); i++) {
            if (text(MyCartDetails.productList.getChildAt(i), R.id.distributor).equals("Lakshmi Drug House")) {
                lakshmi = MyCartDetails.productList.getChildAt(i);
            }
        }
        lakshmi.findViewById(R.id.lyt).performClick();
        assertTrue(waitFor(() -> "changed to Lakshmi Drug House".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1003", cartLine("1").get("product_id").getAsString());
        assertEquals("103", cartLine("1").get("distributor_id").getAsString());
        assertTrue(waitFor(() -> shown() && details.mList.size() == 1));

        // A product already in the cart is refused.
        row(0).findViewById(R.id.changeDistLyt).performClick();
        // productList is static and may still hold the first popup's adapter, so the wait also
        // needs rows to be present.
        assertTrue(waitFor(() -> MyCartDetails.productList.getAdapter() != null && MyCartDetails.productList.getCount() > 0));
        layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < MyCartDetails.productList.getChildCount(); i++) {
            if (text(MyCartDetails.productList.getChildAt(i), R.id.distributor).equals("Medplus Wholesale")) {
                MyCartDetails.productList.getChildAt(i).findViewById(R.id.lyt).performClick();
            }
        }
        assertTrue(waitFor(() -> "This product is already in the cart".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1004", cartLine("2").get("product_id").getAsString());
    }

    @Test
    public void aProductIsAddedToThisDistributorsCartDirectly() {
        open();
        details.tvAdd.performClick();
        Intent add = shadowOf(details).getNextStartedActivity();
        // The "from" extra tells AddProductToCart that it was opened from this screen; the last
        // check shows it returns to MyCartDetails.
        assertEquals("CartDetails", add.getStringExtra("from"));
        AddProductToCart screen = Robolectric.buildActivity(AddProductToCart.class, add).setup().get();

        screen.productSearch.setText("p");
        screen.productSearch.setText("pan");
        assertTrue(waitFor(() -> screen.list != null));
        layout(screen.getWindow().getDecorView());
        // The search covers only this distributor's products, so "pan" matches Apollo's one
        // product.
        assertEquals(1, screen.list.size()); // only Apollo's Pantop 40, not Medplus's Pan 40
        screen.productsRecyclerView.getChildAt(0).findViewById(R.id.lyt).performClick();

        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.addAndContinue).performClick();
        // Before a quantity is typed, the dialog refuses the add with this message.
        assertEquals("Please enter valid quantity", text(popup.findViewById(android.R.id.content), R.id.notAvailable));
        ((EditText) popup.findViewById(R.id.qty)).setText("3");
        popup.findViewById(R.id.addAndContinue).performClick();

        assertTrue(waitFor(() -> ("Product Added to\nApollo Pharma Distributors").equals(ShadowToast.getTextOfLatestToast())));
        JsonObject added = backend.find("cart", "product_id", "1009");
        assertEquals("3", added.get("quantity").getAsString());
        // The cart badge counts three existing lines plus the new one.
        assertEquals("4", MainActivity.count.getText().toString());
        assertEquals(MyCartDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
