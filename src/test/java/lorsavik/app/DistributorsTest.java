/*
 * Robolectric tests that drive the distributors screens against the fake backend, reading and
 * changing its connections, products, new_order, permissions and recommendations tables. Each test
 * logs in and opens a tab through open() or a products screen through products(). It then acts by
 * clicks and typed text and waits with waitFor for the asynchronous loads before asserting on
 * views and backend rows. The row and names helpers lay the screen out first so list children
 * exist, and connection looks up a distributor's connection row. The products helpers add copied
 * "Zinc" products so that searches have several pages to scroll through.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.ViewDistributorProducts;
import lorsavik.app.fragments.DistributorConnected1;
import lorsavik.app.fragments.DistributorRecommended;
import lorsavik.app.fragments.DistributorSearchAll;
import lorsavik.app.fragments.Distributors1;

/**
 * Distributors from the drawer: ALL (search, drug-type filter, connection request), CONNECTED (mapping
 * filter, sales reps, party code, disconnect, a distributor's products) and REFER. Seed: 101-103
 * connected (101 with its party code P-101), 104 Sai Surgicals not connected.
 */
public class DistributorsTest extends AppTest {

    /**
     * Set by open; layout() and the started-intent checks read it, so they need open to have run
     * first in the same test.
     */
    MainActivity main;

    /** Logs in, starts the main screen, picks "Distributors" in the drawer and shows the tab's page. */
    <T extends Fragment> T open(int tab, Class<T> page) {
        // Logged in before the activity is built, because setup() runs the activity's create and
        // resume right away.
        loginAs("9876543210");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 is ALL, 1 is CONNECTED and 2 is REFER, as the tests below use them.
        return openTabPage(main, "Distributors", Distributors1.class, tab, page);
    }

    /** Lays the main screen out as openTabPage does. */
    void layout() {
        // The same 720 by 2560 size is used each time, so rows laid out here match what
        // openTabPage laid out.
        layout(main.getWindow().getDecorView(), 720, 2560);
    }

    /** The laid-out row of the list whose view of that id shows the text. */
    View row(ViewGroup list, int id, String value) {
        // List rows exist as children only after a layout pass, so the scan below would find
        // nothing without it.
        layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The match is exact, so "Apollo Pharma" finds the CONNECTED list's row but would not
            // find the ALL list's "Apollo Pharma Distributors".
            if (text(list.getChildAt(i), id).equals(value)) {
                return list.getChildAt(i);
            }
        }
        // Null when no row shows the text; the waitFor after removing a sales rep checks for this
        // while the list reloads.
        return null;
    }

    /** The names the ALL list shows. */
    String names(DistributorSearchAll all) {
        layout();
        // Each name is followed by ", ", trailing one included, so the expected strings end in ",
        // " and an empty list gives "".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < all.listDistributors.getChildCount(); i++) {
            names.append(text(all.listDistributors.getChildAt(i), R.id.distributorName)).append(", ");
        }
        return names.toString();
    }

    DistributorSearchAll all() {
        DistributorSearchAll all = open(0, DistributorSearchAll.class);
        // A set adapter and a hidden progress bar together mean the first load has finished and
        // its rows can be read.
        assertTrue(waitFor(() -> all.searchAdapter != null && all.loadingPb.getVisibility() == View.GONE));
        return all;
    }

    @Test
    public void drawerDistributorsListsEveryDistributorWithItsConnection() {
        DistributorSearchAll all = all();

        assertEquals("Distributors", MainActivity.title.getText().toString());
        assertEquals("Apollo Pharma Distributors, Medplus Wholesale, Lakshmi Drug House, Sai Surgicals, ", names(all));
        View apollo = row(all.listDistributors, R.id.distributorName, "Apollo Pharma Distributors");
        assertEquals("Connected", text(apollo, R.id.request));
        assertEquals("LVD101", text(apollo, R.id.distributorID));
        assertEquals("Koti, Hyderabad", text(apollo, R.id.location));
        assertEquals("Connect", text(row(all.listDistributors, R.id.distributorName, "Sai Surgicals"), R.id.request));

        // Its phone numbers open the dialer.
        apollo.findViewById(R.id.dial).performClick();
        Dialog contacts = ShadowDialog.getLatestDialog();
        ListView numbers = contacts.findViewById(R.id.list);
        // Apollo has two numbers; picking the one at index 1 must dial 9000000111.
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.lyt).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000111", dial.getData().toString());
    }

    @Test
    public void searchLocationAndDrugTypeNarrowTheList() {
        DistributorSearchAll all = all();

        // The name search field is static on the fragment, so it is reached through the class.
        DistributorSearchAll.distributorSearch.setText("lak");
        assertTrue(waitFor(() -> names(all).equals("Lakshmi Drug House, ")));
        DistributorSearchAll.distributorSearch.setText("");
        all.locationSearch.setText("begumpet");
        // Clearing the name first means only the location narrows the list, to the one distributor
        // in Begumpet.
        assertTrue(waitFor(() -> names(all).equals("Medplus Wholesale, ")));
        all.locationSearch.setText("chennai");
        // No distributor is in Chennai, so the empty-list view shows instead of rows.
        assertTrue(waitFor(() -> all.noDistributors.getVisibility() == View.VISIBLE));
        all.locationSearch.setText("");
        // split drops the trailing empty string, so "a, b, c, d, " counts as 4 and the full list
        // is back.
        assertTrue(waitFor(() -> names(all).split(", ").length == 4));

        all.filterIconLyt.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The dialog has its own window, so it is laid out separately for its recycler to have
        // children.
        layout(filter.getWindow().getDecorView());
        ViewGroup types = filter.findViewById(R.id.recyclerView);
        assertEquals(3, types.getChildCount());
        // row() finds the drug type by the checkbox's own text, and the checkbox is then clicked
        // to tick it.
        row(types, R.id.checkBox, "Surgical").findViewById(R.id.checkBox).performClick();
        filter.findViewById(R.id.tvApply).performClick();
        assertTrue(waitFor(() -> names(all).equals("Sai Surgicals, ")));
        // The filter marker shows while a drug type filter is applied.
        assertEquals(View.VISIBLE, all.filterSelected.getVisibility());
    }

    @Test
    public void connectionRequestSendsThePartyCode() {
        DistributorSearchAll all = all();

        row(all.listDistributors, R.id.distributorName, "Sai Surgicals").findViewById(R.id.request).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        View ok = ask.findViewById(R.id.yes);
        // The confirm button stays disabled until a party code is typed.
        assertFalse(ok.isEnabled());
        ((EditText) ask.findViewById(R.id.partyCode)).setText("SS-500");
        assertTrue(ok.isEnabled());
        ok.performClick();

        assertTrue(waitFor(() -> "Your request has been sent to Sai Surgicals".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject c = connection("104");
        // A new request is stored with status "0", and the list then labels it "Requested".
        assertEquals("0", c.get("status").getAsString());
        assertEquals("SS-500", c.get("party_code").getAsString());
        assertTrue(waitFor(() -> "Requested".equals(text(row(all.listDistributors, R.id.distributorName, "Sai Surgicals"), R.id.request))));
    }

    @Test
    public void userWithoutTheConnectPermissionIsRefused() {
        // The permission is removed before the screen opens so its load sees the reduced list.
        for (JsonElement p : backend.table("permissions")) {
            if (p.getAsString().equals("retailerConnectToDistributor")) {
                backend.table("permissions").remove(p);
                // Leaving the loop right after the removal keeps the iteration from going on over
                // the changed array.
                break;
            }
        }
        DistributorSearchAll all = all();
        row(all.listDistributors, R.id.distributorName, "Sai Surgicals").findViewById(R.id.request).performClick();
        assertEquals("Sorry you don't have permissions", ShadowToast.getTextOfLatestToast());
        // Null here means the refusal happened before any connection row was written.
        assertNull(connection("104"));
    }

    /**
     * Returns the first connection row for the distributor id, or null when there is none.
     */
    JsonObject connection(String distributorId) {
        for (JsonElement e : backend.table("connections")) {
            if (e.getAsJsonObject().get("distributor_id").getAsString().equals(distributorId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    DistributorConnected1 connected() {
        DistributorConnected1 page = open(1, DistributorConnected1.class);
        // Same readiness check as all(), for the CONNECTED page.
        assertTrue(waitFor(() -> page.searchAdapter != null && page.loadingPb.getVisibility() == View.GONE));
        return page;
    }

    /** Opens the row's menu and picks the item. */
    void menu(View row, int itemId) {
        // Items are picked by number: 1 disconnects, 2 sets a sales rep, 3 sets the party code, 5
        // removes the sales rep.
        row.findViewById(R.id.menu).performClick();
        pickPopupMenuItem(itemId);
    }

    @Test
    public void connectedListsMappingStateAndFiltersIt() {
        DistributorConnected1 page = connected();

        // Of the three connections only 101 has a party code, giving Mapped 1 and UnMapped 2.
        assertEquals(3, page.names.size());
        assertEquals("Mapped 1", page.mapped.getText().toString());
        assertEquals("UnMapped 2", page.unMapped.getText().toString());
        assertEquals("Wrong 0", page.wrong.getText().toString());
        // The CONNECTED list shows shorter names than ALL, here "Apollo Pharma".
        assertEquals("P-101", text(row(page.listView, R.id.distributorName, "Apollo Pharma"), R.id.txtpartycode));

        page.unmapped.setChecked(true);
        // The unmapped filter leaves 102 and 103; the loading check keeps the count from being
        // read mid-reload.
        assertTrue(waitFor(() -> page.names.size() == 2 && page.loadingPb.getVisibility() == View.GONE));
        page.nameSearch.setText("lakshmi");
        // Adding the name search on top of the filter leaves only 103.
        assertTrue(waitFor(() -> page.names.size() == 1 && page.loadingPb.getVisibility() == View.GONE));
        assertEquals("103", page.names.get(0).getDistributorID());
    }

    @Test
    public void salesRepIsPickedByMobileThenRemoved() {
        DistributorConnected1 page = connected();

        menu(row(page.listView, R.id.distributorName, "Apollo Pharma"), 2);
        // The sales rep popup appears only after its load, so the test waits for its submit
        // button.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.submit).performClick();
        // Submitting with no rep picked is refused with a toast and nothing is saved.
        assertEquals("Please enter correct salesRep mobile no and select salesRep", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.etSearch)).setText("9000050102");
        // Typing the mobile filters the rep list to one entry; the popup is laid out so that entry
        // exists as a child.
        layout(popup.getWindow().getDecorView());
        ViewGroup reps = popup.findViewById(R.id.recyclerView);
        assertEquals(1, reps.getChildCount());
        reps.getChildAt(0).findViewById(R.id.name).performClick();
        popup.findViewById(R.id.submit).performClick();

        assertTrue(waitFor(() -> "Sales rep saved".equals(ShadowToast.getTextOfLatestToast())));
        // Picking Venkat Rao stores his user id 502 on Apollo's connection 101.
        assertEquals("502", connection("101").get("salesrep_user_id").getAsString());
        assertTrue(waitFor(() -> "Venkat Rao, 9000050102".equals(text(row(page.listView, R.id.distributorName, "Apollo Pharma"), R.id.salesRepName))));

        menu(row(page.listView, R.id.distributorName, "Apollo Pharma"), 5);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete salesRep Venkat Rao - 9000050102?", text(ask.findViewById(android.R.id.content), R.id.removeTitle));
        ask.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> "Sales rep removed".equals(ShadowToast.getTextOfLatestToast())));
        // Removal leaves the field as an empty string rather than dropping it.
        assertEquals("", connection("101").get("salesrep_user_id").getAsString());
        // row() is null-checked first because the list reloads after the removal.
        assertTrue(waitFor(() -> row(page.listView, R.id.distributorName, "Apollo Pharma") != null
                && row(page.listView, R.id.distributorName, "Apollo Pharma").findViewById(R.id.lytSalesRep).getVisibility() == View.GONE));
    }

    @Test
    public void partyCodeIsMappedAndADistributorDisconnected() {
        DistributorConnected1 page = connected();

        // Medplus starts without a party code; saving one moves it from unmapped to mapped, giving
        // Mapped 2.
        menu(row(page.listView, R.id.distributorName, "Medplus"), 3);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.partyCode)).setText("MW-2201");
        popup.findViewById(R.id.yes).performClick();
        assertTrue(waitFor(() -> "Party code saved".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("MW-2201", connection("102").get("party_code").getAsString());
        assertTrue(waitFor(() -> "Mapped 2".equals(page.mapped.getText().toString())));

        menu(row(page.listView, R.id.distributorName, "Lakshmi Drugs"), 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to disconnect Lakshmi Drugs?", text(ask.findViewById(android.R.id.content), R.id.subTitle));
        ask.findViewById(R.id.yes).performClick();
        // A disconnected distributor leaves the list, 3 down to 2, and its connection status
        // becomes "2".
        assertTrue(waitFor(() -> page.names.size() == 2 && page.loadingPb.getVisibility() == View.GONE));
        assertEquals("2", connection("103").get("status").getAsString());
    }

    @Test
    public void plusOnConnectedSearchesAllAndGoesBackToDistributorsAfterARequest() {
        DistributorConnected1 page = connected();
        // The plus button opens the ALL page under the "Distributors" tag, with a back bar shown.
        page.plusLayout.performClick();
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Distributors") != null));
        DistributorSearchAll all = (DistributorSearchAll) main.getSupportFragmentManager().findFragmentByTag("Distributors");
        assertTrue(waitFor(() -> all.searchAdapter != null && all.loadingPb.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, all.backLyt.getVisibility());

        // Cancel on the party code still asks to connect, without a code.
        row(all.listDistributors, R.id.distributorName, "Sai Surgicals").findViewById(R.id.request).performClick();
        // Cancel on the party code dialog still sends the request, which is stored with an empty
        // party code.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(waitFor(() -> "Your request has been sent to Sai Surgicals".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", connection("104").get("party_code").getAsString());
        // After a request made from here, MainActivity is started again with the "distributor"
        // tab.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("distributor", next.getStringExtra("tab"));
    }

    @Test
    public void distributorsProductsAreListedSearchedAndAddedToTheNewOrder() {
        DistributorConnected1 page = connected();
        // The products button starts ViewDistributorProducts with Apollo's id 101, and that intent
        // is then used to build the screen.
        row(page.listView, R.id.distributorName, "Apollo Pharma").findViewById(R.id.viewProducts).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewDistributorProducts.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("distributor_id"));

        ViewDistributorProducts products = Robolectric.buildActivity(ViewDistributorProducts.class, next).setup().get();
        assertTrue(waitFor(() -> products.nAdapter != null && products.loadingPb.getVisibility() == View.GONE));
        assertEquals("Apollo Pharma", products.title.getText().toString());
        // Apollo has 4 products before any search.
        assertEquals(4, products.list.size());

        products.prodctSearch.setText("pan");
        assertTrue(waitFor(() -> products.list.size() == 1));
        // "pan" leaves only product 1009.
        assertEquals("1009", products.list.get(0).getID());

        // Laid out so the recycler's first row exists to be clicked.
        layout(products.getWindow().getDecorView());
        products.productsRecyclerView.getChildAt(0).findViewById(R.id.lyt).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.addAndContinue).performClick();
        // Adding with no quantity is refused inside the dialog, which stays open.
        assertEquals("Please enter valid quantity", text(add.findViewById(android.R.id.content), R.id.notAvailable));
        ((EditText) add.findViewById(R.id.qty)).setText("3");
        add.findViewById(R.id.addAndContinue).performClick();

        assertTrue(waitFor(() -> !add.isShowing()));
        // The added line lands in new_order with the quantity and Apollo's distributor id.
        JsonObject line = backend.find("new_order", "product_id", "1009");
        assertEquals("3", line.get("quantity").getAsString());
        assertEquals("101", line.get("distributor_id").getAsString());
    }

    /** Apollo Pharma's products screen with its first page in, Apollo's 4 products joined by "Zinc 1" to "Zinc n". */
    ViewDistributorProducts products(int zinc) {
        // Copies of product 1001 get ids 3000+i and names "Zinc i", e.g. zinc 2 adds 3001 "Zinc 1"
        // and 3002 "Zinc 2"; they are added before the screen opens so its first load sees them.
        for (int i = 1; i <= zinc; i++) {
            // deepCopy keeps the edits below off product 1001 itself.
            JsonObject p = backend.find("products", "id", "1001").deepCopy();
            p.addProperty("id", String.valueOf(3000 + i));
            p.addProperty("name", "Zinc " + i);
            backend.table("products").add(p);
        }
        loginAs("9876543210");
        // The extras are the distributor id and name and the "from" value the screen is opened
        // with.
        Intent open = new Intent(context, ViewDistributorProducts.class).putExtra("distributor_id", "101")
                .putExtra("distributor_name", "Apollo Pharma").putExtra("from", "Distributors");
        ViewDistributorProducts products = Robolectric.buildActivity(ViewDistributorProducts.class, open).setup().get();
        assertTrue(waitFor(() -> products.nAdapter != null && ShortageBookTest.settled()));
        return products;
    }

    /** Scrolls the products list to its end and waits for what that asks for. */
    void scrollToEnd(ViewDistributorProducts products) {
        // A 300-pixel-high list fits only a few rows, so scrolling by 100000 reaches its end and
        // asks for the next page.
        layout(products.productsRecyclerView, 720, 300);
        products.productsRecyclerView.scrollBy(0, 100000);
        assertTrue(waitFor(ShortageBookTest::settled));
    }

    /** Searches the products and waits for the search's first page. */
    void search(ViewDistributorProducts products, String key, String first) {
        products.prodctSearch.setText(key);
        // Waiting for the expected first name keeps rows from the previous list from passing as
        // the search's result.
        assertTrue(waitFor(() -> first.equals(products.list.get(0).getProductName()) && ShortageBookTest.settled()));
    }

    @Test
    public void addingToTheCartWhileASearchLoadsStillShowsTheSearchsRows() {
        ViewDistributorProducts products = products(0);
        layout(products.getWindow().getDecorView());
        products.prodctSearch.setText("pan");
        // The row is clicked right after typing, while the "pan" search may still be loading.
        products.productsRecyclerView.getChildAt(0).findViewById(R.id.lyt).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.qty)).setText("3");
        add.findViewById(R.id.addAndContinue).performClick();
        assertTrue(waitFor(ShortageBookTest::settled));
        assertFalse(add.isShowing());
        // Once settled, only the search's one row 1009 is shown, not the list from before it.
        assertEquals(1, products.list.size());
        assertEquals("1009", products.list.get(0).getID());
    }

    @Test
    public void productSearchWithAnAmpersandFindsOnlyThatProduct() {
        // Renamed so "zinc & vit" must match this product only, not the two added "Zinc" copies.
        backend.find("products", "id", "1009").addProperty("name", "Zinc & Vitamin C");
        ViewDistributorProducts products = products(2);
        search(products, "zinc & vit", "Zinc & Vitamin C");
        assertEquals(1, products.list.size());
    }

    @Test
    public void aProductSearchBringsItsPagesOneScrollAtATime() {
        ViewDistributorProducts products = products(26);
        search(products, "zinc", "Zinc 1");
        scrollToEnd(products);
        // The search brings ten at a time: 10 at first, 20 after one scroll, all 26 after the
        // next.
        assertEquals(20, products.list.size());
        scrollToEnd(products);
        assertEquals(26, products.list.size());
    }

    @Test
    public void aNewSearchAfterTheLastPagePagesThroughItsOwnResults() {
        // 20 products: two full pages, then the empty third ends paging.
        ViewDistributorProducts products = products(16);
        // 4 Apollo products plus 16 copies make 20; the second scroll finds an empty third page,
        // which ends paging.
        scrollToEnd(products);
        scrollToEnd(products);
        assertEquals(20, products.list.size());
        search(products, "zinc", "Zinc 1");
        scrollToEnd(products);
        // The new search's pages still load after the earlier paging ended: 10, then 16 after one
        // scroll, ending with "Zinc 16" at index 15.
        assertEquals(16, products.list.size());
        assertEquals("Zinc 16", products.list.get(15).getProductName());
    }

    @Test
    public void aScrollWhileASearchLoadsDoesNotMixTheOldListIn() {
        ViewDistributorProducts products = products(16);
        products.prodctSearch.setText("zinc");
        // Scrolled before the search answer is in, yet the list ends up as the 16 zinc rows only.
        scrollToEnd(products);
        assertEquals("Zinc 1", products.list.get(0).getProductName());
        assertEquals(16, products.list.size());
    }

    @Test
    public void referringADistributorThanksOrSaysWhyNot() {
        DistributorRecommended refer = open(2, DistributorRecommended.class);

        refer.done.performClick();
        // An empty form is refused before any request.
        assertEquals("Please enter distributor name and location", ShadowToast.getTextOfLatestToast());
        refer.etDistributorName1.setText("Venkateswara Pharma, Nampally");
        refer.etcontactPerson1.setText("Rao");
        // A five-digit number is refused as a mobile number.
        refer.etmobileNumber1.setText("98480");
        refer.done.performClick();
        assertEquals("Please enter correct mobile number", ShadowToast.getTextOfLatestToast());

        // A distributor already on LorsaVik is refused by the server.
        refer.etmobileNumber1.setText("9000000104");
        refer.done.performClick();
        // The server refuses Sai Surgicals' number and nothing is stored.
        assertTrue(waitFor(() -> "Sai Surgicals is already on LorsaVik, connect from the ALL tab".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, backend.table("recommendations").size());

        refer.etmobileNumber1.setText("9848012345");
        refer.done.performClick();
        // A successful referral stores one recommendation and clears the name field.
        assertTrue(waitFor(() -> backend.table("recommendations").size() == 1 && refer.etDistributorName1.getText().length() == 0));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for recommending Venkateswara Pharma, Nampally. We will get in touch with them.",
                text(thanks.findViewById(android.R.id.content), R.id.text1));
        JsonObject r = backend.table("recommendations").get(0).getAsJsonObject();
        assertEquals("Rao", r.get("contact_person").getAsString());
        // The referral is stored with the contact person and the logged-in retailer's id "1".
        assertEquals("1", r.get("retailer_id").getAsString());
    }
}
