/*
 * Robolectric tests that start activities directly with the intent extras they read, plus one
 * check of the Settings screen, against the fake backend's shortage_book, connections, new_order
 * and scheme_mappings tables. start builds an intent from key and value pairs, and started checks
 * the class and "tab" extra of the next launched activity. Draft order lines are seeded with
 * NewOrderTest.draftLine before login and read back with line. waitFor and
 * ShortageBookTest.settled hold each assertion until the asynchronous loads have answered.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lorsavik.app.NewOrderTest.draftLine;
import static lorsavik.app.NewOrderTest.line;
import static lorsavik.app.NewOrderTest.rows;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.AddShortageBook;
import lorsavik.app.activity.BestSchemeBestPrice;
import lorsavik.app.activity.BestSchemeBestPriceViewAll;
import lorsavik.app.activity.DistributorActivity;
import lorsavik.app.activity.DistributorMainActivity;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.ProductSearchByDistributor;
import lorsavik.app.fragments.NewOrderByProduct;
import lorsavik.app.fragments.ProductsSearch;
import lorsavik.app.fragments.ProductsSearchTabs1;
import lorsavik.app.fragments.Settings;

/**
 * Screens the running program did not open before: the older activities started with the extras their
 * code reads, NewOrderByProduct in DistributorActivity, and the drawer's Settings
 * (Outstanding is in OutstandingTest).
 */
public class ExtraScreensTest extends AppTest {

    /**
     * Extras come in key then value pairs, so an even count is needed; a trailing key has no value
     * to read.
     */
    private <T extends android.app.Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(context, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each started activity can be
     * checked only once.
     */
    private static void started(android.app.Activity from, Class<?> type, String tab) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(tab, next.getStringExtra("tab"));
    }

    @Test
    public void addShortageBookPicksASuggestionAndSavesTheItem() {
        loginAs("9876543210");
        AddShortageBook add = start(AddShortageBook.class);
        add.etProduct.setText("azi");
        // "azi" gives exactly one suggestion, and picking it fills the product field.
        assertTrue(waitFor(() -> add.nAdapter != null && add.nAdapter.getItemCount() == 1));
        bound(add.recyclerView, 0).findViewById(R.id.lyt).performClick();
        assertEquals("Azithral 500", add.etProduct.getText().toString());
        add.etQty.setText("3");
        add.etNote.setText("for Monday");
        add.btSave.performClick();
        // peek leaves the intent queued so started() can still take it below.
        assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
        // The seed holds 6 shortage book items, so the new one gets id 7.
        assertEquals(7, backend.table("shortage_book").size());
        JsonObject item = backend.find("shortage_book", "id", "7");
        assertEquals("Azithral 500", item.get("product_name").getAsString());
        assertEquals("3", item.get("qty").getAsString());
        assertEquals("for Monday", item.get("notes").getAsString());
        assertEquals("Azithral 500 added to the shortage book", ShadowToast.getTextOfLatestToast());
        started(add, MainActivity.class, "Shortage Book");
    }

    @Test
    public void addShortageBookSearchesTheWholeTypedName() {
        loginAs("9876543210");
        AddShortageBook add = start(AddShortageBook.class);
        // The whole typed text, space included, is searched, which matches only "Pan 40 Tablet".
        add.etProduct.setText("pan 40");
        assertTrue(waitFor(() -> add.nAdapter != null));
        assertEquals(1, add.nAdapter.getItemCount());
        assertEquals("Pan 40 Tablet", add.list.get(0).getProductName());
    }

    @Test
    public void addShortageBookEditsTheGivenItemAndRefusesAnEmptyQuantity() {
        loginAs("9876543210");
        // Passing note_book_id 3 puts the screen in edit mode for that item with the given name,
        // qty and note.
        AddShortageBook edit = start(AddShortageBook.class, "note_book_id", "3", "name", "Pan 40", "qty", "20", "note", "");
        assertEquals("Pan 40", edit.etProduct.getText().toString());
        edit.etQty.setText("");
        edit.btSave.performClick();
        assertEquals("Please enter qty", ShadowToast.getTextOfLatestToast());
        edit.etQty.setText("12");
        edit.btSave.performClick();
        assertTrue(waitFor(() -> "Pan 40 updated".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("12", backend.find("shortage_book", "id", "3").get("qty").getAsString());
        // Editing changes item 3 in place, so the count stays at the seeded 6.
        assertEquals(6, backend.table("shortage_book").size());
    }

    @Test
    public void productSearchByDistributorSearchesTheChosenDistributorAndAddsToTheDraft() {
        loginAs("9876543210");
        ProductSearchByDistributor add = start(ProductSearchByDistributor.class, "page_flag", "1");
        // With page_flag 1 the dropdown starts on Apollo once the connections load.
        assertTrue(waitFor(() -> "Apollo Pharma Distributors".equals(add.distributorDropDown.getText().toString())));
        add.productSearch.setText("dolo");
        assertTrue(waitFor(() -> rows(add.productList) == 1));
        assertEquals("Apollo Pharma Distributors", text(add.productList.getAdapter().getView(0, null, add.productList), R.id.distributor));
        add.distributorDropDown.performClick();
        assertTrue(waitFor(() -> add.dialog != null && add.dialog.isShowing()));
        ListView picker = add.dialog.findViewById(R.id.list);
        View lakshmi = picker.getAdapter().getView(1, null, picker);
        lakshmi.findViewById(R.id.radioButton).performClick();
        // Choosing Lakshmi (103, index 1 in the picker) clears the product list and marks its
        // connection radio_checked "1".
        assertTrue(waitFor(() -> add.productList.getAdapter() == null));
        assertEquals("1", radio("103"));
        assertEquals("Lakshmi Drug House", add.distributorDropDown.getText().toString());
        add.productSearch.setText("dolo");
        assertTrue(waitFor(() -> rows(add.productList) == 1));
        View row = add.productList.getAdapter().getView(0, null, add.productList);
        assertEquals("Lakshmi Drug House", text(row, R.id.distributor));
        row.findViewById(R.id.lyt).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.qty)).setText("2");
        popup.findViewById(R.id.addAndContinue).performClick();
        // The added Dolo from Lakshmi is product 1003; the screen finishes and returns to
        // MainActivity on tab "0".
        assertTrue(waitFor(() -> line(this, "1003") != null && add.isFinishing()));
        assertEquals("2", line(this, "1003").get("quantity").getAsString());
        started(add, MainActivity.class, "0");
    }

    @Test
    public void distributorActivitiesHostNewOrderByProductWhichOpensBestSchemeBestPrice() {
        // The draft line is seeded before the activity starts so its first load lists it.
        draftLine(this, "1001", "10");
        loginAs("9876543210");
        DistributorActivity host = start(DistributorActivity.class);
        assertEquals("Sri Sai Medicals", DistributorActivity.name.getText().toString());
        // The host's first fragment is NewOrderByProduct, whose static list shows the one draft
        // line.
        NewOrderByProduct order = (NewOrderByProduct) host.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> NewOrderByProduct.listview.getAdapter() != null && NewOrderByProduct.listview.getAdapter().getCount() == 1));
        order.bestLyt.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BestSchemeBestPrice.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("page_flag"));
        // DistributorMainActivity must also start without finishing itself.
        assertFalse(Robolectric.buildActivity(DistributorMainActivity.class).setup().get().isFinishing());
    }

    private BestSchemeBestPrice bestPrice() {
        draftLine(this, "1001", "10");
        loginAs("9876543210");
        BestSchemeBestPrice b = start(BestSchemeBestPrice.class, "page_flag", "1");
        assertTrue(waitFor(() -> b.bestSchemeAdapter != null));
        // One draft line gives "Count: 1(1)".
        assertEquals("Count: 1(1)", b.tvTotalItems.getText().toString());
        return b;
    }

    @Test
    public void bestSchemeBestPriceSavesTheRecommendedChoiceAndAppliesIt() {
        BestSchemeBestPrice b = bestPrice();
        View item = bound(b.recyclerView, 0);
        assertEquals("Lakshmi Drug House", text(item, R.id.recommendDistributor));
        item.findViewById(R.id.recommendedRadioButton).performClick();
        assertTrue(waitFor(() -> line(this, "1003") != null && b.changeSelectedItemsArray.size() == 1));
        b.tvChange.performClick();
        assertTrue(waitFor(() -> shadowOf(b).peekNextStartedActivity() != null));
        // Change then applies the choice, and the new line keeps 1001 as its original product.
        assertEquals("1001", line(this, "1003").get("original_product_id").getAsString());
        started(b, MainActivity.class, "0");
    }

    @Test
    public void bestSchemeBestPriceKeepsAnOffScreenRowsChoiceWhenAnotherRowIsSaved() {
        draftLine(this, "1004", "10");
        draftLine(this, "1002", "10");
        loginAs("9876543210");
        BestSchemeBestPrice b = start(BestSchemeBestPrice.class, "page_flag", "1");
        assertTrue(waitFor(() -> b.bestSchemeAdapter != null && b.bestSchemeAdapter.getItemCount() == 2));
        // The screen shows only the first row (Apollo's Crocin); Medplus's Dolo is below it.
        assertEquals(1, b.recyclerView.getChildCount());
        bound(b.recyclerView, 1).findViewById(R.id.recommendedRadioButton).performClick();
        assertTrue(waitFor(() -> line(this, "1003") != null && b.loadingPb.getVisibility() != View.VISIBLE));
        bound(b.recyclerView, 0).findViewById(R.id.recommendedRadioButton).performClick();
        assertTrue(waitFor(() -> line(this, "1005") != null && b.loadingPb.getVisibility() != View.VISIBLE));
        assertEquals(2, b.changeSelectedItemsArray.size());
    }

    @Test
    public void bestSchemeBestPriceMappingTappedBeforeAnotherSearchClosesThePopupWhenItsAnswerComes() {
        BestSchemeBestPrice b = bestPrice();
        // The mapping popup's search is static on the activity.
        bound(b.recyclerView, 0).findViewById(R.id.addDistributor).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        BestSchemeBestPrice.changeProductSearch.setText("shelcal");
        assertTrue(waitFor(() -> BestSchemeBestPrice.productList.getAdapter() != null && ShortageBookTest.settled()));
        row(BestSchemeBestPrice.productList, 0).findViewById(R.id.lyt).performClick();
        // A second search is typed before the tapped mapping's answer comes; when it does, one
        // mapping is stored and the popup closes.
        BestSchemeBestPrice.changeProductSearch.setText("crocin");
        assertTrue(waitFor(ShortageBookTest::settled));
        assertEquals(1, backend.table("scheme_mappings").size());
        assertFalse(popup.isShowing());
    }

    @Test
    public void bestSchemeBestPriceChangeWithoutAChoiceShowsTheRefusal() {
        BestSchemeBestPrice b = bestPrice();
        // Row 0 is bound but nothing is chosen, so Change is refused and the draft keeps product
        // 1001.
        bound(b.recyclerView, 0);
        b.tvChange.performClick();
        assertTrue(waitFor(() -> "Please select product".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1001", backend.table("new_order").get(0).getAsJsonObject().get("product_id").getAsString());
    }

    @Test
    public void bestSchemeMappingsSwitchTheLineToThePickedProduct() {
        draftLine(this, "1001", "10");
        loginAs("9876543210");
        BestSchemeBestPriceViewAll all = start(BestSchemeBestPriceViewAll.class, "productID", "1001",
                "productDistributor", "Apollo Pharma Distributors", "unitRate", "23.18", "productName", "Dolo 650 Tablet",
                "productPackSize", "15 Tab", "stock", "500");
        // Dolo has two offering parties to list.
        assertTrue(waitFor(() -> all.searchAdapterParties != null && all.searchAdapterParties.getItemCount() == 2));
        all.tvAddMapping.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Add mapping opens a dialog, dismissed here so the list below can be used.
        ShadowDialog.getLatestDialog().dismiss();
        View lakshmi = bound(all.recyclerView, 1);
        assertEquals("Lakshmi Drug House", text(lakshmi, R.id.distributor));
        // Selecting Lakshmi's row and changing switches the draft line to 1003 and closes the
        // screen.
        lakshmi.findViewById(R.id.select).performClick();
        all.tvChange.performClick();
        assertTrue(waitFor(all::isFinishing));
        assertEquals("1 products changed in new order", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", line(this, "1003").get("original_product_id").getAsString());
        // The static flag is left at 1 after a change.
        assertEquals(1, BestSchemeBestPriceViewAll.statusChangeFlag);
    }

    @Test
    public void bestSchemeMappingTappedBeforeAnotherSearchClosesThePopupWhenItsAnswerComes() {
        draftLine(this, "1001", "10");
        loginAs("9876543210");
        BestSchemeBestPriceViewAll all = start(BestSchemeBestPriceViewAll.class, "productID", "1001",
                "productDistributor", "Apollo Pharma Distributors", "unitRate", "23.18", "productName", "Dolo 650 Tablet",
                "productPackSize", "15 Tab", "stock", "500");
        // Same sequence as the mapping test above, on the view-all screen and its static search
        // field.
        assertTrue(waitFor(() -> all.searchAdapterParties != null && ShortageBookTest.settled()));
        all.tvAddMapping.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        BestSchemeBestPriceViewAll.changeProductSearch.setText("shelcal");
        assertTrue(waitFor(() -> BestSchemeBestPriceViewAll.productList.getAdapter() != null && ShortageBookTest.settled()));
        row(BestSchemeBestPriceViewAll.productList, 0).findViewById(R.id.lyt).performClick();
        BestSchemeBestPriceViewAll.changeProductSearch.setText("crocin");
        assertTrue(waitFor(ShortageBookTest::settled));
        assertEquals(1, backend.table("scheme_mappings").size());
        assertFalse(popup.isShowing());
    }

    @Test
    public void settingsStockChoiceIsTheOneProductSearchUses() {
        MainActivity main = SearchTest.openFromDrawer(this, "Settings");
        Settings s = (Settings) SearchTest.shown(main);
        // Settings starts on the in-stock choice.
        assertEquals(R.id.inStock, s.stock.getCheckedRadioButtonId());
        s.getView().findViewById(R.id.noStock).performClick();
        // Picking no-stock stores all-stock in prefs, and Product Search then opens with its
        // all-stock box checked.
        assertTrue(prefs.getAllStock());
        showDrawerItem(main, "Product Search");
        ProductsSearchTabs1 tabs = (ProductsSearchTabs1) SearchTest.shown(main);
        ProductsSearch search = (ProductsSearch) tabs.getChildFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(search.allStock.isChecked());
        ProductsSearch.prodctSearch.setText("cetri");
        // With all stock, "cetri" finds one product.
        assertTrue(waitFor(() -> search.listProducts.getAdapter() != null && search.listProducts.getAdapter().getCount() == 1));
    }

    private String radio(String distributorId) {
        JsonObject c = backend.find("connections", "distributor_id", distributorId);
        // Null when the connection has no radio_checked field.
        return c.has("radio_checked") ? c.get("radio_checked").getAsString() : null;
    }
}
