/*
 * Exercises the Schemes fragment reached from the home screen's scheme tile: listing offer
 * products, filtering by stock, searching and adding one to the cart. Every test starts from
 * schemes(), which logs in, taps the tile, runs the main looper so the fragment switch commits,
 * and waits for the five default rows. Adding a product reuses SearchTest's popup helpers, and the
 * results are checked in the backend's cart table and in toasts.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.Schemes;

/** Schemes from the home tile: the offer products, adding one to the cart. */
public class SchemesTest extends AppTest {

    private Schemes schemes() {
        loginAs("9876543210");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment shown at this point is the home screen, whose view holds the scheme tile.
        SearchTest.shown(main).getView().findViewById(R.id.schemeLyt).performClick();
        // Runs the pending main-looper work, including the fragment transaction the tap posted, so
        // shown(main) returns Schemes.
        shadowOf(Looper.getMainLooper()).idle();
        Schemes s = (Schemes) SearchTest.shown(main);
        assertTrue(waitFor(() -> s.recyclerView.getAdapter() != null && s.recyclerView.getAdapter().getItemCount() == 5));
        return s;
    }

    @Test
    public void schemesTileListsOfferProductsAndAddsOneToTheCart() {
        Schemes s = schemes();
        // bound gives the row at position 2 after binding, which must show the "20+2" offer.
        View row = bound(s.recyclerView, 2);
        assertEquals("20+2", ((TextView) row.findViewById(R.id.offer)).getText().toString());
        row.findViewById(R.id.addCart).performClick();
        Dialog popup = SearchTest.addQuantity("2");
        assertTrue(waitFor(() -> !popup.isShowing()));
        // only asserts that the cart holds exactly one line before returning it.
        JsonObject line = SearchTest.only(backend.table("cart"));
        assertEquals("1005", line.get("product_id").getAsString());
        assertEquals("2", line.get("quantity").getAsString());
        assertEquals("Product added to the cart", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterIconOpensTheStockChoiceThatReloadsTheSchemes() {
        // Gives an out-of-stock product an offer, so it appears only under "all items". The count
        // goes from 5 to 6 and back to 5 with "dues only".
        backend.find("products", "id", "1002").addProperty("offer", "5+1"); // Medplus's Dolo, out of stock
        Schemes s = schemes();
        s.filterIconLyt.performClick();
        assertEquals(View.VISIBLE, s.tvFiltersLyt.getVisibility());
        s.allItems.performClick();
        assertTrue(waitFor(() -> s.recyclerView.getAdapter().getItemCount() == 6));
        assertEquals(View.VISIBLE, s.filterSelected.getVisibility());
        s.filterIconLyt.performClick();
        s.duesOnly.performClick();
        assertTrue(waitFor(() -> s.recyclerView.getAdapter().getItemCount() == 5));
    }

    @Test
    public void searchNarrowsTheSchemesAndTellsWhenNoneMatch() {
        Schemes s = schemes();
        // "azi" matches one scheme, and "zzz" matches none, which shows the empty message.
        s.etPartySearch.setText("azi");
        assertTrue(waitFor(() -> s.recyclerView.getAdapter().getItemCount() == 1));
        s.etPartySearch.setText("zzz");
        assertTrue(waitFor(() -> s.tvNoData.getVisibility() == View.VISIBLE));
        assertEquals("No parties found", s.tvNoData.getText().toString());
    }

    @Test
    public void searchTypedQuickShowsTheRowsOfTheLatestText() {
        Schemes s = schemes();
        // Two texts set in quick succession. The screen must end on the answer for "azix", which
        // matches nothing, not on a late answer for "azi".
        s.etPartySearch.setText("azi");
        s.etPartySearch.setText("azix");
        assertTrue(waitFor(() -> s.tvNoData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, s.recyclerView.getVisibility());
    }

    @Test
    public void addingRefusesAnEmptyQuantityAndShowsTheServersRefusal() {
        Schemes s = schemes();
        bound(s.recyclerView, 0).findViewById(R.id.addCart).performClick();
        // A quantity of zero is refused inside the popup without closing it.
        Dialog popup = SearchTest.addQuantity("0");
        TextView message = popup.findViewById(R.id.notAvailable);
        assertEquals("Please enter valid quantity", message.getText().toString());
        // With stock set to zero, quantity 2 reaches the server and is refused. The popup stays
        // open with the server's text, and no cart line is written.
        backend.find("products", "id", "1001").addProperty("stock", "0");
        SearchTest.addQuantity("2");
        assertTrue(waitFor(() -> message.getText().toString().equals("Product is out of stock")));
        assertTrue(popup.isShowing());
        assertEquals(0, backend.table("cart").size());
    }
}
