/*
 * Holds one order summary row with every value stored as a String: order_id, two retailer
 * identifiers, order_time, products_count, total and shortage_count. Each field is public and also
 * has a plain getter and setter, and no setter validates or converts its input.
 */
package lorsavik.app.bean;

public class ByDistOrdersBean {
    /**
     * order_id is plain text, and the class does not check it for uniqueness across instances. Two
     * rows with the same order_id can coexist, and because equals is not defined they remain
     * distinct objects.
     */
    public String order_id;
    /**
     * retailer_id and retailer_lorsavik_id are two separate identifiers with separate setters;
     * nothing here ties one to the other.
     */
    public String retailer_id;
    public String retailer_lorsavik_id;
    /**
     * order_time is kept as whatever string was supplied, with no parsing or time-zone handling
     * here. Sorting rows by this field compares text, not instants.
     */
    public String order_time;
    public String products_count;
    public String total;
    /**
     * shortage_count is independent of products_count, and no rule in this class keeps the
     * shortage count at or below the product count.
     */
    public String shortage_count;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getProducts_count() {
        return products_count;
    }

    public String getRetailer_id() {
        return retailer_id;
    }

    public String getRetailer_lorsavik_id() {
        return retailer_lorsavik_id;
    }

    public String getShortage_count() {
        return shortage_count;
    }

    public String getTotal() {
        return total;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setProducts_count(String products_count) {
        this.products_count = products_count;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public void setRetailer_lorsavik_id(String retailer_lorsavik_id) {
        this.retailer_lorsavik_id = retailer_lorsavik_id;
    }

    public void setShortage_count(String shortage_count) {
        this.shortage_count = shortage_count;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
