/*
 * Checks the Outstanding fragment opened from the drawer through SearchTest's helpers.
 * outstanding() opens it, checks the toolbar title and waits until the party adapter has the
 * expected number of rows. One test reads the bound rows' names, places and dues, then clicks a
 * row through to OutstandingInvoicesActivity and reads that party's pending invoices. The other
 * ticks allItems to add parties owing nothing, whose click only toasts, then filters by typed
 * name.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static lorsavik.app.NewOrderDistributorsTest.started;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.OutstandingInvoicesActivity;
import lorsavik.app.fragments.Outstanding;

/** Outstanding from the drawer: what is owed to each distributor, and one distributor's pending invoices. */
public class OutstandingTest extends AppTest {

    /**
     * rows is the party count expected for the current filter; waiting on the adapter covers the
     * time until the answer is bound.
     */
    private Outstanding outstanding(int rows) {
        MainActivity main = SearchTest.openFromDrawer(this, "Outstanding");
        Outstanding o = (Outstanding) SearchTest.shown(main);
        assertEquals("Outstanding", MainActivity.title.getText().toString());
        assertTrue(waitFor(() -> o.searchAdapterParties != null && o.searchAdapterParties.getItemCount() == rows));
        return o;
    }

    @Test
    public void drawerOutstandingListsDuesAndOpensTheDistributorsPendingInvoices() {
        Outstanding o = outstanding(2);
        View apollo = bound(o.recyclerView, 0);
        assertEquals("Apollo Pharma Distributors", text(apollo, R.id.partyName));
        assertEquals("Koti, Hyderabad", text(apollo, R.id.partyLocation));
        assertEquals("\u20B9 10,201", text(apollo, R.id.tvTotal));
        assertEquals("\u20B9 1,500", text(bound(o.recyclerView, 1), R.id.tvTotal));
        apollo.findViewById(R.id.lyt).performClick();
        // started, from NewOrderDistributorsTest, gives the OutstandingInvoicesActivity the click
        // launched, so its adapter can be awaited.
        OutstandingInvoicesActivity invoices = started(o.getActivity(), OutstandingInvoicesActivity.class);
        assertTrue(waitFor(() -> invoices.mAdapter.getItemCount() == 2));
        View first = bound(invoices.recyclerView, 0);
        assertEquals("APD/24-25/1187", text(first, R.id.invNo));
        assertEquals("Received: 5000.00", text(first, R.id.receivedAmt));
        assertEquals("Balance: 7000.00", text(first, R.id.balAmt));
        assertEquals("Balance: 3200.50", text(bound(invoices.recyclerView, 1), R.id.balAmt));
    }

    @Test
    public void allItemsAddsDistributorsOwedNothingWhoseInvoicesDoNotOpen() {
        Outstanding o = outstanding(2);
        o.allItems.setChecked(true);
        assertTrue(waitFor(() -> o.searchAdapterParties.getItemCount() == 3));
        View medplus = bound(o.recyclerView, 2);
        assertEquals("Medplus Wholesale", text(medplus, R.id.partyName));
        // A party owing nothing shows an empty total rather than zero.
        assertEquals("", text(medplus, R.id.tvTotal));
        medplus.findViewById(R.id.lyt).performClick();
        assertEquals("No pending Invoices for this Distributor", ShadowToast.getTextOfLatestToast());
        // Null means the click started no activity and only toasted.
        assertNull(shadowOf(o.getActivity()).getNextStartedActivity());
        // A lower-case name still narrows the list to one party, so matching ignores case.
        o.etPartySearch.setText("lakshmi");
        assertTrue(waitFor(() -> o.searchAdapterParties.getItemCount() == 1));
        assertEquals("Lakshmi Drug House", text(bound(o.recyclerView, 0), R.id.partyName));
    }
}
