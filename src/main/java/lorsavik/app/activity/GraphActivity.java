/*
 * Plots order totals passed in by the launching intent as a single line chart. onCreate reads the
 * "from" extra to pick daily or monthly mode, parses the JSON array in the "data" extra into
 * dataList, and builds the matching x-axis labels. It then configures the axes, builds the data
 * set, attaches the label formatter and sets the data on the chart last. Points are indexed by
 * list position, so dataList, MAX_X_VALUE and xLabels must all describe the same list. Point
 * values and left-axis labels share one compact Crore/Lakh/Thousand formatter.
 */
package lorsavik.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DashBoardDataBean;

public class GraphActivity extends AppCompatActivity {

    public ImageView back;
    public LineChart mChart;
    public TextView title, next, scrollHint;
    public String from;
    public ArrayList<DashBoardDataBean> frst10Days;
    public ArrayList<DashBoardDataBean> middileDays;
    public ArrayList<DashBoardDataBean> lastDays;
    public ArrayList<DashBoardDataBean> dataList;
    public int pageCount = 1;

    private static final String SET_LABEL = "";
    /**
     * Two fixed decimals for the scaled figures, so 4500 becomes 4.50 before the unit suffix is
     * added.
     */
    private static final DecimalFormat dfZero = new DecimalFormat("0.00");
    public ArrayList<String> xLabels;
    /**
     * Number of points to plot. It is static, so it is reset at the start of every onCreate, and
     * createChartData loops exactly this many times over dataList.
     */
    private static int MAX_X_VALUE;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        mChart = findViewById(R.id.mchart);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        scrollHint = findViewById(R.id.scrollHint);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Bundle args = getIntent().getExtras();
        from = String.valueOf(args.get("from"));
        // Reset before parsing so that a "from" value matching neither mode, or a parse failure
        // before the size is stored, plots zero points instead of a count left from an earlier
        // screen.
        MAX_X_VALUE = 0;
        if (args.get("from").equals("DailyOrders")) {
            title.setText("Daily Orders");
            try {
                // The extra must be the JSON array as a String, and each element must carry
                // "date", "day" and "total", or getString throws into the catch below.
                String jsonResponse = (String) args.get("data");
                JSONArray jsonarray = new JSONArray(jsonResponse);
                dataList = new ArrayList<>();
                for (int j = 0; j < jsonarray.length(); j++) {
                    JSONObject json = new JSONObject(String.valueOf(jsonarray.get(j)));
                    DashBoardDataBean data_bean = new DashBoardDataBean();
                    data_bean.setDate(json.getString("date"));
                    data_bean.setDay(json.getString("day"));
                    data_bean.setTotal(json.getString("total"));
                    dataList.add(data_bean);
                }

                // Set only after the whole array has parsed, so a failure partway through leaves
                // MAX_X_VALUE at 0 and nothing is plotted.
                MAX_X_VALUE = dataList.size();
                getXAixsData(dataList);
                // The scroll hint is made visible only in daily mode; the monthly branch leaves
                // its layout visibility unchanged.
                scrollHint.setVisibility(View.VISIBLE);
                Log.e("dataList", String.valueOf(dataList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (args.get("from").equals("monthlyOrders")) {
            title.setText("Monthly Orders");
            try {
                String jsonResponse = (String) args.get("data");
                JSONArray jsonarray = new JSONArray(jsonResponse);
                dataList = new ArrayList<>();
                for (int j = 0; j < jsonarray.length(); j++) {
                    JSONObject json = new JSONObject(String.valueOf(jsonarray.get(j)));
                    DashBoardDataBean data_bean = new DashBoardDataBean();
                    data_bean.setMonth(json.getString("month"));
                    data_bean.setYearMonth(json.getString("yearmonth"));
                    data_bean.setTotal(json.getString("total"));
                    dataList.add(data_bean);
                }
                MAX_X_VALUE = dataList.size();
                getXAixsData(dataList);
                Log.e("dataList", String.valueOf(dataList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order matters here. createChartData needs dataList and MAX_X_VALUE from above, and
        // configureChartAppearance needs xLabels from getXAixsData. prepareChartData sets the data
        // last, so the visible range it sets applies to the loaded points.
        axisControls();
        LineData data = createChartData();
        configureChartAppearance();
        prepareChartData(data);
    }

    public void back() {
        startActivity(new Intent(GraphActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //axisContols used for configuration of Axis
    public void axisControls() {

        //X-axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole indices, matching the integer x positions used for
        // the entries.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawLimitLinesBehindData(false);

        // y-axis
        final YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        // The left axis stays enabled for value scaling but draws no labels, even though
        // prepareChartData still gives it the compact formatter.
        leftAxis.setDrawLabels(false);

        // right axis
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawTopYLabelEntry(true);

        //legend configuration...
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(4f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);
    }

    //createChartData used for setting data-set data into Axis
    private LineData createChartData() {

        ArrayList<Entry> entries = new ArrayList<>();
        // Each total string is parsed as a float and placed at an x equal to its list index. For
        // example, totals "1200" and "800" become points (0,1200) and (1,800), so totals must be
        // numeric strings.
        for (int i = 0; i < MAX_X_VALUE; i++) {
            float val = Float.parseFloat(dataList.get(i).getTotal());
            entries.add(new Entry(i, val));
        }

        LineDataSet set = new LineDataSet(entries, SET_LABEL);
        // add the datasets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set); // add the data-set to data-sets
        set.setColor(getResources().getColor(R.color.blue));
        set.setDrawCircles(true);
        set.setCircleRadius(5f);
        set.setValueTypeface(Typeface.DEFAULT_BOLD);
        set.setCircleColor(getResources().getColor(R.color.blue));
        // Point labels use the same formatter as the axis, so a value of 1200 is drawn as 1.20K.
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return getYAxisFormat(value);
            }
        });
        // create a data object with the data-sets
        LineData data = new LineData(dataSets);

        return data;
    }

    private void getXAixsData(ArrayList<DashBoardDataBean> list) {
        // x-axis values.
        xLabels = new ArrayList<>();
        // Labels come from "day" in daily mode and from "month" in monthly mode, and index i
        // labels point i.
        if (from.equals("DailyOrders")) {
            for (int i = 0; i < list.size(); i++) {
                xLabels.add(list.get(i).getDay());
            }
        } else if (from.equals("monthlyOrders")) {
            for (int i = 0; i < list.size(); i++) {
                xLabels.add(list.get(i).getMonth());
            }
        }
    }

    //configureChartAppearance used for configuration with Axis
    private void configureChartAppearance() {
        mChart.getDescription().setEnabled(false);
        // IndexAxisValueFormatter maps each x position to the xLabels entry at that index, turning
        // 0, 1, 2 into day or month names.
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
    }

    //prepareChartData used for preparing data for Axis
    private void prepareChartData(LineData data1) {
        mChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return getYAxisFormat(value);
            }
        });
        data1.setValueTextSize(10f);
        data1.setValueTextColor(getResources().getColor(R.color.black));

        mChart.setDrawBorders(true);
        mChart.setBorderColor(getResources().getColor(R.color.black_transperency));
        mChart.setData(data1);
        // At most seven points are visible at once, and longer lists scroll horizontally.
        mChart.setVisibleXRangeMaximum(7);
    }

    //getYAxisFormat used for making data care into Crore, Lakhs and Thousands
    public String getYAxisFormat(Float value) {
        // Picks the largest unit the value reaches. 12345678 is at least 1e7, so 1.2345678 formats
        // as "1.23Cr". 250000 gives 2.5 and "2.50L", and 4500 gives "4.50K". Below 1000 the float
        // is printed as is, so 950 becomes "950.0".
        return value >= 10000000 ? dfZero.format(value / 10000000) + "Cr" : value >= 100000 ? dfZero.format(value / 100000) + "L" : value >= 1000 ? dfZero.format(value / 1000) + "K" : value + "";
    }
}
