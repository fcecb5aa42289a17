/*
 * Holds one summary record with four text fields (date, items, orders_count and total) and two
 * JSONArrays, one of distributor entries and one of product entries. Each field can be reached
 * directly or through its getter and setter. Nothing here checks that items or orders_count agree
 * with the lengths of the arrays.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class ByDistBean {
    public String date;
    public String items;
    public String orders_count;
    public String total;
    /**
     * Both arrays are stored by reference. The getters hand back the same instances, so changing
     * either array through any holder affects every reader of the bean.
     */
    public JSONArray distributorArray;
    public JSONArray productsArray;

    public String getDate() {
        return date;
    }

    public JSONArray getDistributorArray() {
        return distributorArray;
    }

    public String getItems() {
        return items;
    }

    public String getOrders_count() {
        return orders_count;
    }

    public JSONArray getProductsArray() {
        return productsArray;
    }

    public String getTotal() {
        return total;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistributorArray(JSONArray distributorArray) {
        this.distributorArray = distributorArray;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setOrders_count(String orders_count) {
        this.orders_count = orders_count;
    }

    public void setProductsArray(JSONArray productsArray) {
        this.productsArray = productsArray;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
