/*
 * Exercises the best-scheme screen opened from a draft line, applying best schemes to the whole
 * draft, and the per-distributor summary that moves lines to the cart. Each test seeds new_order
 * lines with draftLine before calling NewOrderTest.open, whose count argument must equal the
 * number of seeded lines. Results are checked on the screens and in the backend's new_order, cart
 * and scheme_mappings tables, and started() follows the activity each click launches.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lorsavik.app.NewOrderDistributorsTest.started;
import static lorsavik.app.NewOrderTest.draftLine;
import static lorsavik.app.NewOrderTest.line;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.BestSchemesNew;
import lorsavik.app.activity.DistSummaryProducts;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.NewOrder;

/** Best schemes for a draft line and for all, the per-distributor summary and its move to the cart. */
public class NewOrderSchemesTest extends AppTest {

    /** Opens best schemes from the first draft line's scheme badge. */
    BestSchemesNew bestSchemes() {
        // The screen is opened with a count of one, so callers must seed exactly one line, and
        // that line's scheme badge has to be visible before it is clicked.
        NewOrder screen = NewOrderTest.open(this, 1);
        View first = row(NewOrder.listview, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.schemesLyt).getVisibility());
        first.findViewById(R.id.schemesLyt).performClick();
        BestSchemesNew b = started(screen.getActivity(), BestSchemesNew.class);
        assertTrue(waitFor(() -> b.bestSchemeAdapter != null));
        return b;
    }

    @Test
    public void bestSchemeRecommendsTheCheapestPerUnitAndSavesTheChoice() {
        draftLine(this, "1001", "10");
        BestSchemesNew b = bestSchemes();
        // The first item shows the line's own distributor next to a recommended distributor with a
        // "5+1" offer and one nested alternative.
        View item = bound(b.recyclerView, 0);
        assertEquals("Apollo Pharma Distributors", text(item, R.id.distributor));
        assertEquals("Lakshmi Drug House", text(item, R.id.recommendDistributor));
        assertEquals("5+1", text(item, R.id.recommendedOffer));
        assertEquals(1, ((RecyclerView) item.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Picking the recommended offer and pressing tvChange saves it: the line now holds product
        // 1003 with original_product_id 1001, and the screen returns to MainActivity with tab "0".
        item.findViewById(R.id.recommendedRadioButton).performClick();
        b.tvChange.performClick();
        assertTrue(waitFor(() -> "Scheme saved for Dolo 650 Tablet".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1001", line(this, "1003").get("original_product_id").getAsString());
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("tab"));
    }

    @Test
    public void mappingAnotherProductListsItAndUnmappingRemovesIt() {
        draftLine(this, "1001", "10");
        BestSchemesNew b = bestSchemes();
        // addDistributor opens a picker of two products; choosing entry 1 in the four-entry
        // distributor list narrows it to one.
        bound(b.recyclerView, 0).findViewById(R.id.addDistributor).performClick();
        assertTrue(waitFor(() -> NewOrderTest.rows(BestSchemesNew.productList) == 2));
        b.changeDistributorText.performClick();
        assertTrue(waitFor(() -> b.dialog1 != null && b.dialog1.isShowing()));
        ListView dists = b.dialog1.findViewById(R.id.list);
        assertEquals(4, NewOrderTest.rows(dists));
        row(dists, 1).findViewById(R.id.checkLyt).performClick();
        assertEquals("Apollo Pharma Distributors", b.changeDistributorText.getText().toString());
        assertTrue(waitFor(() -> NewOrderTest.rows(BestSchemesNew.productList) == 1));
        // changeProductSearch is static on BestSchemesNew, like productList.
        BestSchemesNew.changeProductSearch.setText("pantop");
        assertTrue(waitFor(() -> NewOrderTest.rows(BestSchemesNew.productList) == 1
                && text(row(BestSchemesNew.productList, 0), R.id.name).contains("Pantop 40")));
        row(BestSchemesNew.productList, 0).findViewById(R.id.lyt).performClick();
        // Picking the product stores one scheme_mappings row, closes the picker and gives the
        // first item two nested alternatives.
        assertTrue(waitFor(() -> backend.table("scheme_mappings").size() == 1 && !b.dialog.isShowing()
                && nested(b) == 2));

        RecyclerView mapped = bound(b.recyclerView, 0).findViewById(R.id.recyclerView);
        View pantop = bound(mapped, 1);
        assertEquals("Apollo Pharma Distributors", text(pantop, R.id.distributor));
        // productMap on the mapped alternative, confirmed with yes, deletes the mapping and brings
        // the item back to one alternative.
        pantop.findViewById(R.id.productMap).performClick();
        b.dialog.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> backend.table("scheme_mappings").size() == 0 && nested(b) == 1));
    }

    /** How many alternatives the first item lists under it. */
    static int nested(BestSchemesNew b) {
        RecyclerView.Adapter items = b.recyclerView.getAdapter();
        // Returns -1 while the outer list has no adapter or no items, so the waits that compare
        // with 1 or 2 keep polling instead of failing inside bound.
        return items == null || items.getItemCount() == 0 ? -1
                : ((RecyclerView) bound(b.recyclerView, 0).findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void applySchemesToAllSwitchesTheLinesWithABetterScheme() {
        draftLine(this, "1001", "10");
        draftLine(this, "1005", "2");
        // Of the two lines only one has a better scheme: product 1001's line is replaced, so no
        // line with that product remains, while 1005 keeps its product.
        NewOrder screen = NewOrderTest.open(this, 2);
        screen.bestLyt.performClick();
        assertTrue(waitFor(() -> "Best schemes applied to 1 products".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> NewOrderTest.rows(NewOrder.listview) == 2
                && text(row(NewOrder.listview, 0), R.id.distributor).equals("Lakshmi Drug House")));
        assertEquals("1005", line(this, "1005").get("product_id").getAsString());
        assertNull(line(this, "1001"));
    }

    @Test
    public void applySchemesWithAnEmptyDraftSendsNothing() {
        NewOrder screen = NewOrderTest.open(this, 0);
        int served = backend.log.size();
        screen.bestLyt.performClick();
        assertEquals("Products not found", ShadowToast.getTextOfLatestToast());
        // With an empty draft the button only shows "Products not found"; the request log does not
        // grow.
        assertEquals(served, backend.log.size());
    }

    /** The draft of three lines at two distributors, its summary panel open. */
    NewOrder summary() {
        // Three lines: 1001 x5, 1004 x1 and 1005 x2, totalling 181.90 in the summary.
        draftLine(this, "1001", "5");
        draftLine(this, "1004", "1");
        draftLine(this, "1005", "2");
        NewOrder screen = NewOrderTest.open(this, 3);
        screen.summaryLyt.performClick();
        assertTrue(waitFor(() -> screen.totalsRecyclerView.getVisibility() == View.VISIBLE));
        assertEquals("181.90", screen.disTotals.getText().toString());
        assertEquals("3", screen.tvDistCount.getText().toString());
        return screen;
    }

    @Test
    public void summaryMovesOneDistributorsLinesToTheCart() {
        NewOrder screen = summary();
        MainActivity main = (MainActivity) screen.getActivity();
        // Row 1 of the summary totals 36.00; moving it puts one line in the cart and leaves two in
        // new_order, and ok on the popup switches to MyCart once the looper is idle.
        View medplus = bound(screen.totalsRecyclerView, 1);
        assertEquals("Medplus Wholesale", text(medplus, R.id.distName));
        assertEquals("36.00", text(medplus, R.id.tvTotals));
        medplus.findViewById(R.id.addToCart).performClick();
        assertTrue(waitFor(() -> backend.table("cart").size() == 1 && ShadowDialog.getLatestDialog() != null));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("1 products added to cart\nfrom 1 distributors", text(popup, R.id.removeTitle));
        assertEquals(2, backend.table("new_order").size());
        popup.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyCart);
    }

    @Test
    public void distributorSummaryListsItsLinesRemovesOneAndMovesTheRestToTheCart() {
        NewOrder screen = summary();
        bound(screen.totalsRecyclerView, 0).findViewById(R.id.lyt0).performClick();
        // Row 0 opens DistSummaryProducts, which lists that distributor's two lines.
        DistSummaryProducts d = started(screen.getActivity(), DistSummaryProducts.class);
        assertEquals("Apollo Pharma Distributors", d.title.getText().toString());
        assertTrue(waitFor(() -> d.adapter != null && d.adapter.getItemCount() == 2));
        assertEquals("Items: 2", d.tvBottomItems.getText().toString());

        bound(d.productList, 0).findViewById(R.id.deleteProduct).performClick();
        d.deleteDialog.findViewById(R.id.ok).performClick();
        // Deleting one of them leaves one row and "Items: 1", and new_order drops from three lines
        // to two.
        assertTrue(waitFor(() -> d.adapter.getItemCount() == 1 && d.tvBottomItems.getText().toString().equals("Items: 1")));
        assertEquals(2, backend.table("new_order").size());

        // Moving the rest adds one cart row and leaves one line in new_order; ok then starts
        // MainActivity with tab "3".
        d.addToCart.performClick();
        assertTrue(waitFor(() -> backend.table("cart").size() == 1 && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("tab"));
        assertEquals(1, backend.table("new_order").size());
    }
}
