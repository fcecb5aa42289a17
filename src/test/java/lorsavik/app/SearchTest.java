/*
 * Tests the drawer's product search: the search tab and its filters, the catalogue of
 * distributors, the CompanyWiseProducts screen with its paged lists, and adding products to the
 * new order. Tests reach fragments through openFromDrawer and shown, and search() and catalogue()
 * take the inner fragment from ProductsSearchTabs1's own child content_frame. Several views are
 * read as static fields of ProductsSearch and CompanyWiseProducts, so each read sees the instance
 * that assigned them last. Some tests first add rows to the backend's products table, which
 * changes the expected counts.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.CompanyWiseProducts;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.ProductSearchCatalogue;
import lorsavik.app.fragments.ProductsSearch;
import lorsavik.app.fragments.ProductsSearchTabs1;

/** Product search from the drawer: search with filters, the catalogue, adding a found product to the new order. */
public class SearchTest extends AppTest {

    /** Logs in, starts the app's main screen and picks the drawer item. */
    static MainActivity openFromDrawer(AppTest test, String item) {
        // Static, so it logs in through the passed test instance; SchemesTest-style callers pass
        // themselves.
        test.loginAs("9876543210");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showDrawerItem(main, item);
        return main;
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Types the quantity into the latest add popup and presses "Add & continue". */
    static Dialog addQuantity(String qty) {
        // Assumes the add popup is the dialog shown last, and that it has a qty field and an "Add
        // & continue" button.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.qty)).setText(qty);
        popup.findViewById(R.id.addAndContinue).performClick();
        return popup;
    }

    /**
     * Fails unless the table holds exactly one row, then returns that row.
     */
    static JsonObject only(JsonArray table) {
        assertEquals(1, table.size());
        return table.get(0).getAsJsonObject();
    }

    private ProductsSearch search() {
        MainActivity main = openFromDrawer(this, "Product Search");
        ProductsSearchTabs1 tabs = (ProductsSearchTabs1) shown(main);
        // The search tab's fragment sits in the tab host fragment's child manager, not in the
        // activity's.
        return (ProductsSearch) tabs.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int rows(ProductsSearch s) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before a search
        // answer arrives.
        return s.listProducts.getAdapter() == null ? -1 : s.listProducts.getAdapter().getCount();
    }

    @Test
    public void productSearchFindsInStockProductsAndAddsOneToTheNewOrder() {
        ProductsSearch s = search();
        // "dolo" gives two in-stock rows, the first from the distributor checked below.
        ProductsSearch.prodctSearch.setText("dolo");
        assertTrue(waitFor(() -> rows(s) == 2));
        View row = s.listProducts.getAdapter().getView(0, null, s.listProducts);
        assertEquals("Apollo Pharma Distributors", ((TextView) row.findViewById(R.id.distributor)).getText().toString());
        row.findViewById(R.id.addCart).performClick();
        Dialog popup = addQuantity("3");
        assertTrue(waitFor(() -> !popup.isShowing()));
        JsonObject line = only(backend.table("new_order"));
        assertEquals("1001", line.get("product_id").getAsString());
        assertEquals("3", line.get("quantity").getAsString());
        assertEquals("Dolo 650 Tablet added to new order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filtersLocationAndDistributorNarrowTheSearch() {
        ProductsSearch s = search();
        ProductsSearch.prodctSearch.setText("dolo");
        assertTrue(waitFor(() -> rows(s) == 2));
        s.filterIconLyt.performClick();
        // "All stock" adds an out-of-stock row (2 to 3), and "scheme only" then leaves 2 and marks
        // a filter as selected.
        s.allStock.setChecked(true);
        s.filtersApply.performClick();
        assertTrue(waitFor(() -> rows(s) == 3));
        s.filterIconLyt.performClick();
        s.schemeOnly.setChecked(true);
        s.filtersApply.performClick();
        assertTrue(waitFor(() -> rows(s) == 2));
        assertEquals(View.VISIBLE, s.filterSelected.getVisibility());
        // Location and distributor searches combine: "kukat" leaves 1, adding "apollo" leaves 0
        // and shows noProducts, and clearing the location brings back 1.
        s.locationSearch.setText("kukat");
        assertTrue(waitFor(() -> rows(s) == 1));
        s.distributorSearch.setText("apollo");
        assertTrue(waitFor(() -> s.noProducts.getVisibility() == View.VISIBLE && rows(s) == 0));
        s.closeLocationIcon.performClick();
        assertTrue(waitFor(() -> rows(s) == 1));
        s.filterIconLyt.performClick();
        // With exact-word search on, "650" matches no product, so noProducts is shown.
        s.searchWithExactWordCheckBox.setChecked(true);
        ProductsSearch.prodctSearch.setText("650");
        assertTrue(waitFor(() -> s.noProducts.getVisibility() == View.VISIBLE));
    }

    @Test
    public void shorteningTheProductTextUnderThreeCharactersLeavesAListThatScrolls() {
        ProductsSearch s = search();
        ProductsSearch.prodctSearch.setText("dolo");
        assertTrue(waitFor(() -> rows(s) == 2));
        // Lays out 720 by 200 pixels, then shortens the text to two characters and scrolls by 150.
        // The list must end with no children and the scroll must not throw.
        layout(s.listProducts, 720, 200);
        ProductsSearch.prodctSearch.setText("do");
        s.listProducts.scrollListBy(150);
        layout(s.listProducts, 720, 200);
        assertEquals(0, s.listProducts.getChildCount());
    }

    @Test
    public void addingRefusesAnEmptyQuantityAndShowsTheServersRefusal() {
        ProductsSearch s = search();
        ProductsSearch.prodctSearch.setText("azithral");
        assertTrue(waitFor(() -> rows(s) == 2));
        s.listProducts.getAdapter().getView(1, null, s.listProducts).findViewById(R.id.addCart).performClick();
        // Snapshot of the request log: an empty quantity must be refused in the popup with no
        // request sent.
        int served = backend.log.size();
        Dialog popup = addQuantity("");
        TextView message = popup.findViewById(R.id.notAvailable);
        assertEquals("Please enter valid quantity", message.getText().toString());
        assertEquals(served, backend.log.size());
        // Quantity 16 does reach the server. The server's refusal replaces the "Please..." text,
        // the popup stays open, and no order line is written.
        addQuantity("16");
        assertTrue(waitFor(() -> backend.log.size() > served && !message.getText().toString().startsWith("Please")));
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(0, backend.table("new_order").size());
    }

    private ProductSearchCatalogue catalogue() {
        ProductsSearchTabs1 tabs = (ProductsSearchTabs1) shown(openFromDrawer(this, "Product Search"));
        // Idling the main looper commits the switch to the catalogue fragment before it is looked
        // up.
        tabs.tabCatalogue.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ProductSearchCatalogue) tabs.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void catalogueOpensADistributorsCompaniesAndAddsAProduct() {
        ProductSearchCatalogue c = catalogue();
        assertTrue(waitFor(() -> c.recyclerView.getAdapter() != null && c.recyclerView.getAdapter().getItemCount() == 4));
        bound(c.recyclerView, 0).findViewById(R.id.lyt).performClick();
        Intent next = shadowOf(c.getActivity()).getNextStartedActivity();
        assertEquals(CompanyWiseProducts.class.getName(), next.getComponent().getClassName());
        // Opening the first distributor starts CompanyWiseProducts with its id "101" as distID.
        assertEquals("101", next.getStringExtra("distID"));

        Robolectric.buildActivity(CompanyWiseProducts.class, next).setup();
        // The static field is only valid after setup() has run the new activity.
        RecyclerView list = CompanyWiseProducts.companyRecyclerView;
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        View microLabs = bound(list, 3);
        assertEquals("Micro Labs (1)", ((TextView) microLabs.findViewById(R.id.textViewName)).getText().toString());
        // Expanding a company fills its nested products list; "(1)" in the label matches the
        // single product found there.
        microLabs.findViewById(R.id.lyt).performClick();
        RecyclerView products = microLabs.findViewById(R.id.productsRecyclerView);
        assertTrue(waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1));
        bound(products, 0).findViewById(R.id.lyt).performClick();
        Dialog popup = addQuantity("4");
        assertTrue(waitFor(() -> !popup.isShowing()));
        JsonObject line = only(backend.table("new_order"));
        assertEquals("1001", line.get("product_id").getAsString());
        assertEquals("4", line.get("quantity").getAsString());
    }

    @Test
    public void companyProductsSearchListsTheProductsTheServerFoundPageByPage() {
        // Medplus holds 14 products that match, more than the page limit of 10.
        for (int i = 2; i <= 14; i++) {
            JsonObject p = backend.find("products", "id", "1005").deepCopy();
            p.addProperty("id", "20" + i);
            p.addProperty("code", "CRO" + i);
            p.addProperty("name", "Crocin " + i);
            backend.table("products").add(p);
        }
        ProductSearchCatalogue c = catalogue();
        assertTrue(waitFor(() -> c.recyclerView.getAdapter() != null && c.recyclerView.getAdapter().getItemCount() == 4));
        View medplus = bound(c.recyclerView, 1);
        assertEquals("Medplus", text(medplus, R.id.partyName));
        medplus.findViewById(R.id.lyt).performClick();
        Robolectric.buildActivity(CompanyWiseProducts.class, shadowOf(c.getActivity()).getNextStartedActivity()).setup();
        // The companies are in before the search is typed.
        assertTrue(waitFor(() -> CompanyWiseProducts.companyRecyclerView.getAdapter() != null));
        CompanyWiseProducts.etProductSearch.setText("crocin");
        RecyclerView found = CompanyWiseProducts.productsListView;
        // The first answer holds one page of 10 rows, headed by the original product shown as
        // code, bullet, name.
        assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 10));
        assertTrue(text(bound(found, 0), R.id.name).trim().startsWith("CRO05 \u2022 Crocin Advance"));
        assertEquals(View.GONE, CompanyWiseProducts.tvNoProducts.getVisibility());
        // Scrolling to the list's end brings the next page, each product once.
        layout(found, 720, 300);
        // A 300-pixel layout and a long scroll reach the list's end, which must load the last 4
        // without repeating any.
        found.scrollBy(0, 100000);
        assertTrue(waitFor(() -> found.getAdapter().getItemCount() == 14));
        assertTrue(text(bound(found, 13), R.id.name).contains("Crocin 14"));
    }

    @Test
    public void aCompanyOpenedWhileTheNextPageLoadsShowsItsProductsAndThePageComesIn() {
        // Apollo then has 14 companies, more than the page limit of 10.
        for (int i = 1; i <= 10; i++) {
            JsonObject p = backend.find("products", "id", "1006").deepCopy();
            p.addProperty("id", "30" + i);
            p.addProperty("company", "Zeta " + i);
            backend.table("products").add(p);
        }
        loginAs("9876543210");
        Intent open = new Intent(context, CompanyWiseProducts.class).putExtra("distID", "101").putExtra("distName", "Apollo Pharma");
        Robolectric.buildActivity(CompanyWiseProducts.class, open).setup();
        RecyclerView list = CompanyWiseProducts.companyRecyclerView;
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        layout(list, 720, 300);
        // The scroll starts loading the next page, and the first company is expanded while that
        // load is under way.
        list.scrollBy(0, 100000);
        View alembic = bound(list, 0);
        alembic.findViewById(R.id.lyt).performClick();
        RecyclerView products = alembic.findViewById(R.id.productsRecyclerView);
        // Both must happen: the page arrives (14 companies) and the expanded company gets its
        // products.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 14 && products.getAdapter() != null));
        assertEquals(1, products.getAdapter().getItemCount());
    }

    @Test
    public void catalogueSearchesDistributorsAndCompaniesAndTellsWhenNoneMatch() {
        ProductSearchCatalogue c = catalogue();
        // The first page must be in before the search, or its late answer replaces the search's.
        assertTrue(waitFor(() -> c.recyclerView.getAdapter() != null && c.recyclerView.getAdapter().getItemCount() == 4));
        c.etPartySearch.setText("zzz");
        assertTrue(waitFor(() -> c.tvNoData.getVisibility() == View.VISIBLE));
        assertEquals("No distributors found", c.tvNoData.getText().toString());

        Intent open = new Intent(context, CompanyWiseProducts.class).putExtra("distID", "101").putExtra("distName", "Apollo Pharma");
        Robolectric.buildActivity(CompanyWiseProducts.class, open).setup();
        RecyclerView list = CompanyWiseProducts.companyRecyclerView;
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        // "gs" leaves one company, and "none" shows tvNoCompany.
        CompanyWiseProducts.etCompany.setText("gs");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        CompanyWiseProducts.etCompany.setText("none");
        assertTrue(waitFor(() -> CompanyWiseProducts.tvNoCompany.getVisibility() == View.VISIBLE));
    }
}
