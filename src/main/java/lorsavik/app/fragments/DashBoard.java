/*
 * Loads a retailer's order and savings totals, shows them, and opens chart screens when the
 * summary tiles are tapped. initUI binds the views and starts getDashBoardData. That call sends a
 * GET through AsyncTaskService, which hands the response back through the NetworkGetter callback
 * getData. getData fills the eight total views and keeps the graph arrays in dashBoardData.
 * onClick reads that bean, so the two graph tiles do nothing until a successful response has
 * arrived. The four period tiles open the bar-chart screen without waiting for data.
 */
package lorsavik.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import lorsavik.app.utility.SharedHelpers;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.GraphActivity;
import lorsavik.app.activity.HarizontalBarChartActivity;
import lorsavik.app.bean.DashBoardBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;

public class DashBoard extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    /**
     * Used as screen name and item name in the onResume analytics calls.
     */
    public String TAG=DashBoard.class.getSimpleName();
    /**
     * Order totals are shown with the rupee_symbol string and a space in front; savings totals are
     * shown exactly as received.
     */
    public TextView tvTodayOrders,tvYesterdayOrders,tvLast30Orders,tvLast180Orders,tvTodaySavings,tvYesterdaySavings,
            tvLast30Savings,tvLast180Savings;
    public LinearLayout ordersTodayLyt,ordersYesterdayLyt,orders30daysLyt,orders180DaysLyt;
    /**
     * loadingPb is handed to AsyncTaskService with the request and is hidden again at the start of
     * getData.
     */
    public ProgressBar progressBar,loadingPb;
    public LinearLayout dailyOrdrsGrph,mnthOrdersGrph,grphsLayout;
    /**
     * Stays null until a response with status "true" arrives; each later success replaces it with
     * a new bean.
     */
    public DashBoardBean dashBoardData;
    public AppSharedPreferences mAppSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dash_board, container, false);
        initUI(v);
        return v;
    }

    /**
     * mAppSharedPreferences must be assigned before getDashBoardData, because the request URL is
     * built from the stored retailer and user IDs.
     */
    private void initUI(View v) {
        loadingPb = (ProgressBar)v.findViewById(R.id.loadingPb);
        tvTodayOrders = (TextView)v.findViewById(R.id.todayOrders);
        tvYesterdayOrders = (TextView)v.findViewById(R.id.yesterdayOrders);
        tvLast30Orders = (TextView)v.findViewById(R.id.last30Orders);
        tvLast180Orders = (TextView)v.findViewById(R.id.last180Orders);

        tvTodaySavings = (TextView)v.findViewById(R.id.todaySavings);
        tvYesterdaySavings = (TextView)v.findViewById(R.id.yesterdaySavings);
        tvLast30Savings = (TextView)v.findViewById(R.id.last30Savings);
        tvLast180Savings = (TextView)v.findViewById(R.id.last180Savings);

        dailyOrdrsGrph = (LinearLayout)v.findViewById(R.id.dailyOrdrsGrph);
        mnthOrdersGrph = (LinearLayout)v.findViewById(R.id.mnthOrdersGrph);

        grphsLayout = (LinearLayout)v.findViewById(R.id.grphsLayout);
        ordersTodayLyt = (LinearLayout) v.findViewById(R.id.ordersTodayLyt);
        ordersYesterdayLyt= (LinearLayout) v.findViewById(R.id.ordersYesterdayLyt);
        orders30daysLyt= (LinearLayout) v.findViewById(R.id.orders30daysLyt);
        orders180DaysLyt= (LinearLayout) v.findViewById(R.id.orders180DaysLyt);
        mAppSharedPreferences=AppSharedPreferences.getInstance(getActivity());

        getDashBoardData();

        dailyOrdrsGrph.setOnClickListener(this);
        mnthOrdersGrph.setOnClickListener(this);
        ordersTodayLyt.setOnClickListener(this);
        ordersYesterdayLyt.setOnClickListener(this);
        orders30daysLyt.setOnClickListener(this);
        orders180DaysLyt.setOnClickListener(this);
    }

    /**
     * Sends the request only when the device reports being online; otherwise it shows the
     * no-network dialog, leaving dashBoardData null so the graph tiles stay inert.
     */
    public void getDashBoardData() {
        if(NetworkStatus.getInstance(getActivity()).isOnline()) {
            // The retailer ID goes into the path, while the user ID goes as a query parameter
            // handed to SharedHelpers.urlWithQuery with the URL.
            String url = Common.BASEURL + "retailer" + "/" + mAppSharedPreferences.getRetailerID() + Common.dashBoardData;
            Uri.Builder param = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            // This fragment is passed as the NetworkGetter, so the response comes back through
            // getData below.
            new AsyncTaskService(this,getActivity(),SharedHelpers.urlWithQuery(url,param),null,"",loadingPb).execute();
        }else{
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * The progress bar is hidden before the null check, so it goes away even when no result
     * arrives. Any status other than "true" leaves the views and the graphs layout unchanged.
     */
    @Override
    public void getData(String result) {
        loadingPb.setVisibility(View.GONE);
        if(result!=null){
            try {
                JSONObject js = new JSONObject(result);
                if (js.getString("status").equals("true")) {
                    grphsLayout.setVisibility(View.VISIBLE);
                    // optString yields an empty string for a missing key, so an absent total shows
                    // as the symbol and a space with no number.
                    tvTodayOrders.setText(getResources().getString(R.string.rupee_symbol)+" "+js.optString("all_stores_total_today"));
                    tvYesterdayOrders.setText(getResources().getString(R.string.rupee_symbol)+" "+js.optString("all_stores_total_yday"));
                    tvLast30Orders.setText(getResources().getString(R.string.rupee_symbol)+" "+js.optString("all_stores_total_30days"));
                    tvLast180Orders.setText(getResources().getString(R.string.rupee_symbol)+" "+js.optString("all_stores_total_180days"));

                    tvTodaySavings.setText(js.optString("savings_total_today"));
                    tvYesterdaySavings.setText(js.optString("savings_total_yday"));
                    tvLast30Savings.setText(js.optString("savings_total_30days"));
                    tvLast180Savings.setText(js.optString("savings_total_180days"));

                    // optJSONArray returns null for a missing or non-array key, which is why
                    // onClick checks each graph array for null before opening a chart.
                    dashBoardData=new DashBoardBean();
                    // for daily orders graph data
                    dashBoardData.setDayWiseOrdersTotals(js.optJSONArray("day_wise_totals_30days"));
                    // for Monthly orders graph data
                    dashBoardData.setMonthWiseOrdersTotals(js.optJSONArray("monthly_store_totals"));

                    dashBoardData.setTodayDistTotals(js.optJSONArray("dist_totals_today"));
                    dashBoardData.setYesterdayDistTotals(js.optJSONArray("dist_totals_yday"));
                    dashBoardData.setLast30DistTotals(js.optJSONArray("dist_totals_30days"));
                    dashBoardData.setLast180DistTotals(js.optJSONArray("dist_totals_180_days"));
                }

            }catch (Exception e){
                // JSON parse errors and a missing "status" key end here: they are logged and the
                // screen keeps its earlier state.
                SharedHelpers.logException("", e, "exception ");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dailyOrdrsGrph:
                // The graph opens only once the bean and its array exist. The array is passed as
                // its JSON text in the "data" extra, with "from" set to "DailyOrders" or
                // "monthlyOrders" by the tapped tile.
                if(dashBoardData!=null && dashBoardData.getDayWiseOrdersTotals()!=null) {
                    Intent grphIntent = new Intent(getActivity(), GraphActivity.class);
                    grphIntent.putExtra("from", "DailyOrders");
                    grphIntent.putExtra("data", String.valueOf(dashBoardData.getDayWiseOrdersTotals()));
                    getActivity().startActivity(grphIntent);
                }
                break;
            case R.id.mnthOrdersGrph:
                if(dashBoardData!=null && dashBoardData.getMonthWiseOrdersTotals()!=null) {
                    Intent grphIntent = new Intent(getActivity(), GraphActivity.class);
                    grphIntent.putExtra("from", "monthlyOrders");
                    grphIntent.putExtra("data", String.valueOf(dashBoardData.getMonthWiseOrdersTotals()));
                    getActivity().startActivity(grphIntent);
                }
                break;
            // Each period tile opens HarizontalBarChartActivity with only a "from" key ("today",
            // "yesterday", "30days" or "180days") and no data from this fragment.
            case R.id.ordersTodayLyt:
                Intent intent01=new Intent(getActivity(), HarizontalBarChartActivity.class);
                intent01.putExtra("from","today");
                getActivity().startActivity(intent01);
                break;
            case R.id.ordersYesterdayLyt:
                Intent intent1=new Intent(getActivity(), HarizontalBarChartActivity.class);
                intent1.putExtra("from","yesterday");
                getActivity().startActivity(intent1);
                break;
            case R.id.orders30daysLyt:
                Intent intent=new Intent(getActivity(), HarizontalBarChartActivity.class);
                intent.putExtra("from","30days");
                getActivity().startActivity(intent);
                break;
            case R.id.orders180DaysLyt:
                Intent intent180=new Intent(getActivity(), HarizontalBarChartActivity.class);
                intent180.putExtra("from","180days");
                getActivity().startActivity(intent180);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. It enables collection, names the current screen TAG, and logs
        // VIEW_ITEM with category "screen".
        FirebaseAnalytics mFireAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFireAnalytics != null) {
            //Sets whether analytics collection is enabled for this app on this device.
            mFireAnalytics.setAnalyticsCollectionEnabled(true);
            mFireAnalytics.setCurrentScreen(getActivity(),TAG,this.getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);

            //Logs an app event.
            mFireAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }
}
