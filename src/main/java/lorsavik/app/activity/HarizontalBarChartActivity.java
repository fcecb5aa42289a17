/*
 * Shows per-distributor order totals for a chosen period as a horizontal bar chart fetched from
 * the server. onCreate reads the period from the "from" extra, sets the title, wires the sort
 * toggles and issues the first request sorted by total descending. callAPI builds the request URL
 * from the stored retailer and user IDs plus the current sortBy and sortType. The response arrives
 * in getData, which parses rows into dataList and then builds bars, labels, axes and the formatter
 * in that order. Each toggle tap changes the sort fields and refetches, and the chart is redrawn
 * from the new response.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DashBoardDataBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;

/**
 * Implements NetworkGetter so the response can reach getData, and OnClickListener so one onClick
 * serves all three sort toggles and the back button.
 */
public class HarizontalBarChartActivity extends AppCompatActivity implements AsyncTaskService.NetworkGetter, View.OnClickListener {

    public AppSharedPreferences mAppSharedPreferences;
    public ArrayList<DashBoardDataBean> dataList;
    public ArrayList<BarEntry> values;
    public HorizontalBarChart mChart;
    public TextView title, highToLow, lowToHigh, aToZ;
    public ImageView back;
    public ProgressBar loadingPb;
    /**
     * from is the period flag sent as date_flag. sortBy and sortType go out with every request,
     * and sortBy also decides in getData whether rows are reversed.
     */
    public String from, sortBy, sortType;
    private static final DecimalFormat dfZero = new DecimalFormat("0.00");
    public ArrayList<String> xLabels;
    private static final String SET_LABEL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harizontal_bar_chart);
        mChart = findViewById(R.id.mchart);

        title = findViewById(R.id.title);
        highToLow = findViewById(R.id.highToLow);
        lowToHigh = findViewById(R.id.lowToHigh);
        aToZ = findViewById(R.id.aToZ);
        back = findViewById(R.id.back);
        loadingPb = findViewById(R.id.forgotPb);
        mAppSharedPreferences = AppSharedPreferences.getInstance(this);

        Bundle args = getIntent().getExtras();
        // The same extra drives both the title and each request. A value not listed below leaves
        // the title unchanged but is still sent as date_flag.
        from = String.valueOf(args.get("from"));

        if (from.equals("today")) {
            title.setText("Distributor Today Orders");
        } else if (from.equals("yesterday")) {
            title.setText("Distributor yesterday Orders");
        } else if (from.equals("30days")) {
            title.setText("Distributor Last 30days Orders");
        } else if (from.equals("180days")) {
            title.setText("Distributor Last 180days Orders");
        }

        highToLow.setOnClickListener(this);
        lowToHigh.setOnClickListener(this);
        aToZ.setOnClickListener(this);
        back.setOnClickListener(this);

        // Sizes the chart before the first request, so it keeps half-screen height while loading.
        getDisplayMatrics();

        // These defaults match the highToLow toggle, so the first load is sorted by total,
        // descending.
        sortBy = "total";
        sortType = "DESC";
        callAPI(from);
    }

    //callAPI function used for calling dashboard data API...
    private void callAPI(String from) {
        // When offline, no request is made and the chart keeps whatever it last showed, while the
        // no-network dialog is shown instead.
        if (NetworkStatus.getInstance(HarizontalBarChartActivity.this).isOnline()) {
            loadingPb.setVisibility(View.VISIBLE);
            // The path is the base URL, "retailer/", the stored retailer ID and the
            // distributor-orders suffix, and the four query parameters follow.
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.dashBoardDistOrders;
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            builder.appendQueryParameter("date_flag", from);
            builder.appendQueryParameter("sort_by", sortBy);
            builder.appendQueryParameter("sort_type", sortType);
            // query parameters are appended to the url itself
            new AsyncTaskService(HarizontalBarChartActivity.this, HarizontalBarChartActivity.this, url + builder, null, "", loadingPb).execute();
        } else {
            AlertNoNet.alertDialogFragment(HarizontalBarChartActivity.this, getResources().getString(R.string.noNetMessage));
        }
    }

    @Override
    public void getData(String data) {
        // The spinner is hidden first, so it stops on every outcome, including a null response.
        loadingPb.setVisibility(View.GONE);
        if (data != null) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                // The status is compared as the string "true", and any other value skips parsing
                // entirely.
                if (json.getString("status").equals("true")) {
                    JSONArray dataArry = json.optJSONArray("data");
                    if (dataArry.length() > 0) {
                        ArrayList<DashBoardDataBean> rows = new ArrayList<>();
                        // When sorting by total, the array is read back to front, so the server's
                        // last row lands at index 0. For example, a response [A=900, B=500, C=100]
                        // becomes rows C, B, A at x 0, 1, 2. Other sorts keep the server's order.
                        if (sortBy.equalsIgnoreCase("total")){
                            for (int j=dataArry.length()-1; j>=0; j--){
                                JSONObject json1 = new JSONObject(String.valueOf(dataArry.get(j)));
                                DashBoardDataBean data_bean = new DashBoardDataBean();
                                data_bean.setDistributor_id(json1.getString("distributor_id"));
                                data_bean.setDistributor(json1.getString("distributor"));
                                data_bean.setDisplay_label(json1.getString("display_label"));
                                data_bean.setTotal(json1.getString("total"));
                                rows.add(data_bean);
                            }
                        } else{
                            for (int j = 0; j < dataArry.length(); j++) {
                                JSONObject json1 = new JSONObject(String.valueOf(dataArry.get(j)));
                                DashBoardDataBean data_bean = new DashBoardDataBean();
                                data_bean.setDistributor_id(json1.getString("distributor_id"));
                                data_bean.setDistributor(json1.getString("distributor"));
                                data_bean.setDisplay_label(json1.getString("display_label"));
                                data_bean.setTotal(json1.getString("total"));
                                rows.add(data_bean);
                            }
                        }
                        // The list is replaced only after every row has parsed, so an exception
                        // midway leaves the previous list untouched.
                        dataList = rows;

                    } else {
                        // An empty array sets the no-data message, and dataList is not replaced
                        // here.
                        mChart.setNoDataText("No Orders");
                        mChart.setNoDataTextColor(getResources().getColor(R.color.blue));
                    }
                }
            } catch (Exception e) {
                // Parse errors are logged and the chart is cleared so no partial or stale list is
                // shown.
                Log.e("exception ", "" + e.getMessage());
                mChart.clear();
                return;
            }
            // Null means no list has been parsed yet, so there is nothing to plot and the no-data
            // text stays.
            if (dataList == null) {
                return;
            }
            // createChartData and configureChartAppearance both read dataList, so they must run
            // after it is set. prepareChartData attaches the data last.
            BarData data1 = createChartData();
            configureChartAppearance();
            axisControls();
            prepareChartData(data1);
        }
    }

    //axisContols used for configuration of Axis
    private void axisControls() {
        // Values above bars is switched on here, but prepareChartData turns value text off, so
        // totals show only through the right-axis labels.
        mChart.setDrawBarShadow(false);
        mChart.setPinchZoom(false);
        mChart.setDrawValueAboveBar(true);

        // This axis carries the distributor names, and granularity 1 gives one label per whole bar
        // index.
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawLabels(true);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);

        // y-axis
        final YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setCenterAxisLabels(false);
        // The left value axis is hidden, while the right one starts at zero and shows totals with
        // the compact formatter.
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);

        // right axis
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(true);
        rightAxis.setAxisMinimum(0f);


        //legend configuration...
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(14f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);
    }

    //createChartData used for setting data-set data into Axis
    private BarData createChartData() {

        values = new ArrayList<>();
        // One bar per row, at an x equal to the row index and with a height from the parsed total,
        // so totals must be numeric strings.
        for (int i = 0; i < dataList.size(); i++) {
            float val = Float.parseFloat(dataList.get(i).getTotal());
            values.add(new BarEntry(i, val));
        }

        BarDataSet d = new BarDataSet(values, SET_LABEL);

        d.setColor(getResources().getColor(R.color.bar_blue));
        d.setValueTextColor(getResources().getColor(R.color.black));

        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(d);

        BarData cd = new BarData(sets);
        // A bar width of 0.5 of the one-unit spacing leaves a gap as wide as each bar between
        // neighbours.
        cd.setBarWidth(0.50f);

        return cd;
    }

    private void getDisplayMatrics() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Only the chart height is changed, set to half the screen height in pixels.
        mChart.getLayoutParams().height = screenHeight / 2;
    }

    //getXAixsData used to fetching x-axis data and putting into the x-axis
    private void getXAixsData(ArrayList<DashBoardDataBean> dates) {
        // x-axis values.
        xLabels = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            // Labels use display_label in row order, so label i names bar i.
            xLabels.add(dates.get(i).getDisplay_label());
        }
    }

    //configureChartAppearance used for configuration with Axis
    private void configureChartAppearance() {
        mChart.getDescription().setEnabled(false);
        AxisBase xlabel = mChart.getXAxis();
        // Labels are rebuilt from the current dataList on each redraw, which keeps them aligned
        // with the bars made by createChartData.
        getXAixsData(dataList);
        xlabel.setValueFormatter(new IndexAxisValueFormatter(xLabels));
    }

    //prepareChartData used for preparing data for Axis
    @SuppressLint("WrongConstant")
    private void prepareChartData(BarData data1) {
        mChart.getAxisRight().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return getYAxisFormat(value);
            }
        });
        data1.setValueTextSize(12f);
        // Per-bar value text is off, so the size set above applies only if values are turned back
        // on.
        data1.setDrawValues(false);
        mChart.setData(data1);

        mChart.setDrawBorders(true);
        // At most seven bars are visible at once, and moveViewTo below scrolls back to index 0
        // after each reload.
        mChart.setVisibleXRangeMaximum(7);
        mChart.setFitBars(true);
        // The animation replays on every redraw, including after a sort change, and invalidate
        // forces that redraw.
        mChart.animateXY(1000, 1000);
        mChart.setScaleEnabled(true);
        mChart.moveViewTo(0, 0, YAxis.AxisDependency.LEFT);
        mChart.invalidate();
    }

    //getYAxisFormat used for making data care into Crore, Lakhs and Thousands
    public String getYAxisFormat(Float value) {
        // Scales by the largest unit reached. 3500000 reaches 1e5 but not 1e7, so 35 formats as
        // "35.00L". Values under 1000 print as plain floats, such as "750.0".
        return value >= 10000000 ? dfZero.format(value / 10000000) + "Cr" : value >= 100000 ? dfZero.format(value / 100000) + "L" : value >= 1000 ? dfZero.format(value / 1000) + "K" : value + "";
    }

    @Override
    public void onClick(View v) {
        // Each sort toggle highlights itself, clears the other two, stores its sort fields and
        // refetches. The chart changes only when the response arrives in getData.
        switch (v.getId()) {
            case R.id.highToLow:
                highToLow.setBackgroundResource(R.drawable.bg_toggle_select);
                lowToHigh.setBackgroundResource(0);
                aToZ.setBackgroundResource(0);
                highToLow.setTextColor(getResources().getColor(R.color.blue));
                lowToHigh.setTextColor(getResources().getColor(R.color.white));
                aToZ.setTextColor(getResources().getColor(R.color.white));
                sortBy = "total";
                sortType = "DESC";
                callAPI(from);
                break;
            case R.id.lowToHigh:
                highToLow.setBackgroundResource(0);
                lowToHigh.setBackgroundResource(R.drawable.bg_toggle_select);
                aToZ.setBackgroundResource(0);
                highToLow.setTextColor(getResources().getColor(R.color.white));
                lowToHigh.setTextColor(getResources().getColor(R.color.blue));
                aToZ.setTextColor(getResources().getColor(R.color.white));
                sortBy = "total";
                sortType = "ASC";
                callAPI(from);
                break;
            case R.id.aToZ:
                highToLow.setBackgroundResource(0);
                lowToHigh.setBackgroundResource(0);
                aToZ.setBackgroundResource(R.drawable.bg_toggle_select);
                highToLow.setTextColor(getResources().getColor(R.color.white));
                lowToHigh.setTextColor(getResources().getColor(R.color.white));
                aToZ.setTextColor(getResources().getColor(R.color.blue));
                // Sorting by distributor keeps the server's row order in getData, because sortBy
                // is no longer "total".
                sortBy = "distributor";
                sortType = "DESC";
                callAPI(from);
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
