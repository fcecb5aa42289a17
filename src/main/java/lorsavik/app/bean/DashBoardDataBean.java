/*
 * Holds one dashboard data point with every value as a String: distributor_id and distributor, a
 * total, the date parts day, month and yearMonth, and a display_label. Fields are public and also
 * have plain accessors. No field is derived from another.
 */
package lorsavik.app.bean;

public class DashBoardDataBean {

    /**
     * distributor_id and distributor are set independently, and the class does not look up one
     * from the other.
     */
    public String distributor_id;
    public String distributor;
    public String total;
    /**
     * date, day, month and yearMonth are separate values. Setting date does not fill day, month or
     * yearMonth, so a caller must set every part it intends to read back.
     */
    public String date;
    public String day;
    public String month;
    public String yearMonth;
    /**
     * display_label is kept verbatim and is not generated from the date or distributor fields.
     */
    public String display_label;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getDisplay_label() {
        return display_label;
    }

    public String getDistributor() {
        return distributor;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public String getMonth() {
        return month;
    }

    public String getTotal() {
        return total;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDisplay_label(String display_label) {
        this.display_label = display_label;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }
}
