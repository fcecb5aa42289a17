/*
 * Holds one distributor's summary row, with text fields for identifiers, names, order count, item
 * count and total, plus a JSONArray of orders. Fields are public and also exposed through plain
 * accessors. The count fields are not derived from the orders array here.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class ByDistributorDistBean {
    /**
     * distributor_id and dist_lorsavik_id are separate identifiers with separate setters, and
     * setting one does not fill or check the other.
     */
    public String distributor_id;
    public String orders_count;
    public String total;
    /**
     * dist_name and display_name are stored independently. Nothing here falls back from one to the
     * other, so a reader that wants a name must choose one and handle the case where it is null.
     */
    public String dist_name;
    public String display_name;
    public String items;
    public String dist_lorsavik_id;
    /**
     * The orders array is held by reference. orders_count is a separate string, so for example an
     * orders array of three entries and an orders_count of "5" can coexist unchanged.
     */
    public JSONArray orders;

    public String getDisplay_name() {
        return display_name;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getDist_lorsavik_id() {
        return dist_lorsavik_id;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public String getItems() {
        return items;
    }

    public JSONArray getOrders() {
        return orders;
    }

    public String getOrders_count() {
        return orders_count;
    }

    public String getTotal() {
        return total;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setDist_name(String dist_name) {
        this.dist_name = dist_name;
    }

    public void setDist_lorsavik_id(String dist_lorsavik_id) {
        this.dist_lorsavik_id = dist_lorsavik_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setOrders(JSONArray orders) {
        this.orders = orders;
    }

    public void setOrders_count(String orders_count) {
        this.orders_count = orders_count;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
