/*
 * Drives the retailer's own product-name screen through listing, searching, adding, editing and
 * deleting, checking both the rows on screen and the my_sb_products table in the test backend.
 * Each test logs in through the @Before method and opens the screen with open(). It then reads the
 * list with names() or takes one row with row(). confirm() fills whichever popup was shown last
 * and presses its yes button inside answered, so the assertions after it see the resulting toast
 * and table. The seed data holds four products with ids 1 to 4.
 */
package lorsavik.app;

import static lorsavik.app.ShortageBookTest.answered;
import static lorsavik.app.ShortageBookTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lorsavik.app.fragments.MySBProducts;

/** My SB Products (drawer "My SB Products"): the retailer's own product names, listed, searched, added, edited, deleted. */
public class MySBProductsTest extends AppTest {

    /**
     * Runs before each test, so every screen is opened as the same retailer, whose four seeded
     * products the expected lists below name.
     */
    @Before
    public void login() {
        loginAs("9876543210");
    }

    MySBProducts open() {
        MySBProducts mine = ShortageBookTest.open("My SB Products", MySBProducts.class);
        // Waiting for both a non-null nAdapter and ShortageBookTest.settled() keeps later reads
        // from seeing an empty or half-loaded list.
        assertTrue(waitFor(() -> mine.nAdapter != null && ShortageBookTest.settled()));
        return mine;
    }

    /**
     * Collects the name text of each row in display order; tests compare it with whole expected
     * lists, so both order and count matter.
     */
    static List<String> names(MySBProducts mine) {
        List<String> names = new ArrayList<>();
        for (View row : rows(mine.recyclerView)) {
            names.add(text(row, R.id.tvProductName));
        }
        return names;
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive; when no row matches, the
     * test fails with an AssertionError naming the product rather than getting null back.
     */
    static View row(MySBProducts mine, String name) {
        for (View row : rows(mine.recyclerView)) {
            if (text(row, R.id.tvProductName).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types the name into the add/edit popup and confirms. */
    void confirm(String name) {
        // getLatestDialog takes the most recently shown dialog, so confirm() must come right after
        // the click that opens the add or edit popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.subTitle)).setText(name);
        // Running the click through answered is what lets the caller's next assertions see the
        // toast and the stored row.
        answered(this, () -> popup.findViewById(R.id.yes).performClick());
    }

    @Test
    public void drawerListsTheProductsAndSearchNarrowsThem() {
        MySBProducts mine = open();
        assertEquals(List.of("Becosules Capsule", "Digene Syrup", "Sinarest Tablet", "Volini Gel"), names(mine));
        // The lower-case query "gel" still finds the one product whose name ends in "Gel", and
        // closing the search brings back all four rows.
        answered(this, () -> mine.productSearch.setText("gel"));
        assertEquals(List.of("Volini Gel"), names(mine));
        answered(this, () -> mine.closeProductIcon.performClick());
        assertEquals(4, names(mine).size());
    }

    @Test
    public void addPutsTheNameInTheList() {
        MySBProducts mine = open();
        mine.add.performClick();
        assertEquals("Add Product", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.title));
        confirm("Zandu Balm");
        assertEquals("Zandu Balm added", ShadowToast.getTextOfLatestToast());
        // With ids 1 to 4 taken, the new product is stored as id 5 and is listed last, at index 4.
        assertEquals("Zandu Balm", backend.find("my_sb_products", "id", "5").get("name").getAsString());
        assertEquals("Zandu Balm", names(mine).get(4));
    }

    @Test
    public void refusedNamesShowTheServersMessage() {
        MySBProducts mine = open();
        mine.add.performClick();
        // This name differs from a seeded one only in letter case and is still refused; the blank
        // name after it gets its own message, and the table stays at four rows, so neither was
        // stored.
        confirm("volini gel");
        assertEquals("volini gel is already in your products", ShadowToast.getTextOfLatestToast());
        mine.add.performClick();
        confirm(" ");
        assertEquals("Please enter product name", ShadowToast.getTextOfLatestToast());
        assertEquals(4, backend.table("my_sb_products").size());
    }

    @Test
    public void editRenamesTheProduct() {
        MySBProducts mine = open();
        row(mine, "Digene Syrup").findViewById(R.id.edit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Edit Product", text(popup.findViewById(android.R.id.content), R.id.title));
        // The edit popup is prefilled with the current name; confirm() replaces it through
        // setText.
        assertEquals("Digene Syrup", ((EditText) popup.findViewById(R.id.subTitle)).getText().toString());
        confirm("Digene Gel");
        assertEquals("Digene Gel updated", ShadowToast.getTextOfLatestToast());
        // The renamed product keeps id 2 and its second place in the list.
        assertEquals("Digene Gel", backend.find("my_sb_products", "id", "2").get("name").getAsString());
        assertEquals(List.of("Becosules Capsule", "Digene Gel", "Sinarest Tablet", "Volini Gel"), names(mine));
    }

    @Test
    public void deleteAsksThenRemovesTheProduct() {
        MySBProducts mine = open();
        row(mine, "Volini Gel").findViewById(R.id.delete).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Do you want delete Volini Gel?", text(popup.findViewById(android.R.id.content), R.id.subTitle));
        answered(this, () -> popup.findViewById(R.id.yes).performClick());
        assertEquals("Volini Gel deleted", ShadowToast.getTextOfLatestToast());
        // find returns null once the row with id 4 is gone, and the list shrinks from four rows to
        // three.
        assertNull(backend.find("my_sb_products", "id", "4"));
        assertEquals(3, names(mine).size());
    }
}
