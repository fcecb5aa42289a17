/*
 * Checks the purchase dashboard against five seeded orders with dates relative to today, one of
 * them cancelled. Each test opens DashBoard from the drawer and waits for its data, then either
 * reads the period totals and savings or follows the intent a graph tile starts. The test builds
 * GraphActivity or HarizontalBarChartActivity itself from the captured intent and reads the
 * chart's labels and data.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import lorsavik.app.activity.GraphActivity;
import lorsavik.app.activity.HarizontalBarChartActivity;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.DashBoard;

/** The purchase dashboard from the drawer, its daily/monthly line chart and the per-distributor bar chart. */
public class DashBoardTest extends AppTest {

    /**
     * Set by openDashBoard; shadowOf(main) later returns the intents the dashboard started.
     */
    MainActivity main;

    /** An order placed daysAgo with one product line (cancelled when status is 6). */
    void order(String distributorId, int daysAgo, int quantity, double rate, double mrp, String statusId) {
        JsonObject p = new JsonObject();
        p.addProperty("quantity", String.valueOf(quantity));
        p.addProperty("rate", String.valueOf(rate));
        p.addProperty("mrp", String.valueOf(mrp));
        p.addProperty("total", String.format(Locale.US, "%.2f", quantity * rate));
        JsonArray products = new JsonArray();
        products.add(p);
        JsonObject o = new JsonObject();
        // Ids come from the backend, so the seeded orders never share one.
        o.addProperty("id", backend.nextId("orders"));
        o.addProperty("retailer_id", "1");
        o.addProperty("distributor_id", distributorId);
        o.addProperty("date", LocalDate.now().minusDays(daysAgo).toString());
        o.addProperty("status_id", statusId);
        o.addProperty("total", String.format(Locale.US, "%.2f", quantity * rate));
        o.add("products", products);
        backend.table("orders").add(o);
    }

    @Before
    public void orders() {
        loginAs("9876543210");
        order("101", 0, 2, 25.50, 31.00, "1");     // today, Apollo: 51.00, saves 11.00
        order("102", 1, 10, 18.00, 22.00, "1");    // yesterday, Medplus: 180.00, saves 40.00
        order("103", 20, 4, 96.50, 119.50, "1");   // Lakshmi: 386.00, saves 92.00
        order("101", 100, 1, 110.00, 140.00, "1"); // Apollo: 110.00, saves 30.00
        // Status 6 marks the order cancelled, so its 1000.00 is left out of every total below.
        order("102", 0, 50, 20.00, 25.00, "6");    // cancelled: not counted
    }

    DashBoard openDashBoard() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, "DashBoard");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoard);
        DashBoard board = (DashBoard) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The dashboard counts as loaded once dashBoardData is set.
        assertTrue(waitFor(() -> board.dashBoardData != null));
        return board;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void dashBoardShowsTotalsAndSavingsPerPeriod() {
        DashBoard board = openDashBoard();
        assertEquals("DashBoard", text(MainActivity.title));
        assertEquals(View.VISIBLE, board.grphsLayout.getVisibility());
        // Last 30 days: 51 + 180 + 386 = 617.00. Last 180 days adds the 100-day-old 110.00, giving
        // 727.00. Savings sum the same way: 11 + 40 + 92 = 143.00, and 143 + 30 = 173.00.
        assertEquals("₹ 51.00", text(board.tvTodayOrders));
        assertEquals("₹ 180.00", text(board.tvYesterdayOrders));
        assertEquals("₹ 617.00", text(board.tvLast30Orders));
        assertEquals("₹ 727.00", text(board.tvLast180Orders));
        assertEquals("11.00", text(board.tvTodaySavings));
        assertEquals("40.00", text(board.tvYesterdaySavings));
        assertEquals("143.00", text(board.tvLast30Savings));
        assertEquals("173.00", text(board.tvLast180Savings));
    }

    @Test
    public void dailyAndMonthlyGraphsDrawTheirLineChart() throws Exception {
        DashBoard board = openDashBoard();
        board.dailyOrdrsGrph.performClick();
        Intent daily = shadowOf(main).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals("DailyOrders", daily.getStringExtra("from"));
        // The data extra is a JSON array of 30 days ending today, so index 29 holds today's 51.00,
        // and the chart's x-axis label 29 is today's "dd MMM" date.
        JSONArray days = new JSONArray(daily.getStringExtra("data"));
        assertEquals(30, days.length());
        assertEquals("51.00", days.getJSONObject(29).getString("total"));

        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, daily).setup().get();
        assertEquals("Daily Orders", text(graph.title));
        assertEquals(View.VISIBLE, graph.scrollHint.getVisibility());
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM", Locale.US));
        assertEquals(today, graph.mChart.getXAxis().getFormattedLabel(29));

        board.mnthOrdersGrph.performClick();
        Intent monthly = shadowOf(main).getNextStartedActivity();
        assertEquals("monthlyOrders", monthly.getStringExtra("from"));
        graph = Robolectric.buildActivity(GraphActivity.class, monthly).setup().get();
        assertEquals("Monthly Orders", text(graph.title));
        // The monthly chart has 6 points, and the last, index 5, is the current month.
        assertEquals(6, graph.dataList.size());
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM", Locale.US)),
                graph.mChart.getXAxis().getFormattedLabel(5));
    }

    @Test
    public void distributorBarChartShowsThePeriodInTheChosenSort() {
        DashBoard board = openDashBoard();
        // The 30-day bar chart covers Apollo 51, Medplus 180 and Lakshmi 386; the 100-day-old
        // Apollo order falls outside it.
        board.orders30daysLyt.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HarizontalBarChartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30days", next.getStringExtra("from"));

        HarizontalBarChartActivity chart = Robolectric.buildActivity(HarizontalBarChartActivity.class, next).setup().get();
        assertEquals("Distributor Last 30days Orders", text(chart.title));
        assertTrue(waitFor(() -> chart.dataList != null));
        // highest total on top: Lakshmi 386, Medplus 180, Apollo 51
        assertEquals(Arrays.asList("Apollo Pharma", "Medplus", "Lakshmi Drugs"), chart.xLabels);

        // Low to high reverses the order, so the highest, Lakshmi, moves to index 0, the bottom
        // bar.
        chart.lowToHigh.performClick();
        assertTrue(waitFor(() -> chart.xLabels.get(0).equals("Lakshmi Drugs")));

        chart.aToZ.performClick();
        // A to Z from the top (the last index is the top bar)
        assertTrue(waitFor(() -> chart.xLabels.equals(Arrays.asList("Medplus", "Lakshmi Drugs", "Apollo Pharma"))));
    }

    @Test
    public void aPeriodWithoutOrdersDrawsNoBars() {
        // Index 0 is the first order seeded, today's Apollo order. Only today's cancelled order is
        // left, so today reads 0.00 and the today chart finishes loading with no data.
        backend.table("orders").remove(0); // today's only counted order
        DashBoard board = openDashBoard();
        assertEquals("₹ 0.00", text(board.tvTodayOrders));
        board.ordersTodayLyt.performClick();
        HarizontalBarChartActivity chart = Robolectric.buildActivity(HarizontalBarChartActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> chart.loadingPb.getVisibility() == View.GONE));
        assertNull(chart.dataList);
    }
}
