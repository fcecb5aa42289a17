/*
 * Groups six JSONArrays of order totals. Two of them are day-wise and month-wise series, and four
 * are distributor totals for named time windows. Each array is set and read as a whole object
 * reference through a public field or its accessor pair. The bean neither builds nor checks the
 * arrays' contents.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class DashBoardBean {
    /**
     * dayWiseOrdersTotals and monthWiseOrdersTotals are independent, and the month figures are not
     * summed from the day figures here.
     */
    public JSONArray dayWiseOrdersTotals;
    public JSONArray monthWiseOrdersTotals;
    /**
     * The four distributor-total arrays are stored separately. Nothing here makes their windows
     * consistent with each other, and nothing stops the same array instance from being assigned to
     * more than one of them.
     */
    public JSONArray yesterdayDistTotals;
    public JSONArray todayDistTotals;
    public JSONArray last30DistTotals;
    public JSONArray last180DistTotals;

    /**
     * Each getter returns the stored array itself, or null if it was never set, so callers must
     * null-check before iterating.
     */
    public JSONArray getDayWiseOrdersTotals() {
        return dayWiseOrdersTotals;
    }

    public JSONArray getLast180DistTotals() {
        return last180DistTotals;
    }

    public JSONArray getLast30DistTotals() {
        return last30DistTotals;
    }

    public JSONArray getMonthWiseOrdersTotals() {
        return monthWiseOrdersTotals;
    }

    public JSONArray getTodayDistTotals() {
        return todayDistTotals;
    }

    public JSONArray getYesterdayDistTotals() {
        return yesterdayDistTotals;
    }

    public void setDayWiseOrdersTotals(JSONArray dayWiseOrdersTotals) {
        this.dayWiseOrdersTotals = dayWiseOrdersTotals;
    }

    public void setLast180DistTotals(JSONArray last180DistTotals) {
        this.last180DistTotals = last180DistTotals;
    }

    public void setLast30DistTotals(JSONArray last30DistTotals) {
        this.last30DistTotals = last30DistTotals;
    }

    public void setMonthWiseOrdersTotals(JSONArray monthWiseOrdersTotals) {
        this.monthWiseOrdersTotals = monthWiseOrdersTotals;
    }

    public void setTodayDistTotals(JSONArray todayDistTotals) {
        this.todayDistTotals = todayDistTotals;
    }

    public void setYesterdayDistTotals(JSONArray yesterdayDistTotals) {
        this.yesterdayDistTotals = yesterdayDistTotals;
    }
}
