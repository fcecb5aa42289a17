/*
 * Holds one ordered product line: the order date and IDs, distributor details, product details,
 * quantities, prices and a shortage count. Every value is stored as a String in a public field
 * that also has a plain getter and setter. The class performs no arithmetic, so totals, rates and
 * counts are exactly what the caller supplied.
 */
package lorsavik.app.bean;

public class ByProductsProductBean {
    /**
     * date and products_count are stored alongside the line's own fields. Nothing here relates
     * products_count to how many product rows actually exist.
     */
    public String date;
    public String products_count;
    public String dist_name;
    public String dist_lorsavik_id;
    /**
     * order_id and order_product_id are independent strings. The class does not tie a product line
     * to its order beyond holding both values side by side.
     */
    public String order_id;
    public String order_product_id;
    public String product_name;
    public String product_id;
    /**
     * quantity, scheme_quantity, scheme_free and free_qty are each set separately, and this class
     * does not compute free_qty from the scheme fields. Because they are Strings, they must be
     * parsed before any sum; joining quantity "2" and free_qty "1" with + gives "21".
     */
    public String quantity;
    public String pack_size;
    /**
     * mrp, net_rate and product_total are unrelated as far as this class is concerned. With
     * quantity "3" and net_rate "10.50", product_total is whatever the caller stored, not an
     * automatically computed 31.50.
     */
    public String mrp;
    public String scheme_quantity;
    public String scheme_free;
    public String free_qty;
    public String net_rate;
    public String product_total;
    /**
     * distributor_id and dist_lorsavik_id are two distinct distributor identifiers, each with its own
     * setter.
     */
    public String distributor_id;
    /**
     * dist_product_id and product_id are two separate product identifiers, and the class does not
     * map one to the other.
     */
    public String dist_product_id;
    /**
     * dist_location is free text, stored and returned unchanged.
     */
    public String dist_location;
    /**
     * shortage_count is not checked against quantity or products_count.
     */
    public String shortage_count;

    public String getDate() {
        return date;
    }

    public String getDist_location() {
        return dist_location;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getDist_product_id() {
        return dist_product_id;
    }

    public String getDist_lorsavik_id() {
        return dist_lorsavik_id;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public String getFree_qty() {
        return free_qty;
    }

    public String getMrp() {
        return mrp;
    }

    public String getNet_rate() {
        return net_rate;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public String getPack_size() {
        return pack_size;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_total() {
        return product_total;
    }

    public String getProducts_count() {
        return products_count;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getScheme_free() {
        return scheme_free;
    }

    public String getScheme_quantity() {
        return scheme_quantity;
    }

    public String getShortage_count() {
        return shortage_count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDist_location(String dist_location) {
        this.dist_location = dist_location;
    }

    public void setDist_name(String dist_name) {
        this.dist_name = dist_name;
    }

    public void setDist_product_id(String dist_product_id) {
        this.dist_product_id = dist_product_id;
    }

    public void setDist_lorsavik_id(String dist_lorsavik_id) {
        this.dist_lorsavik_id = dist_lorsavik_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public void setFree_qty(String free_qty) {
        this.free_qty = free_qty;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setNet_rate(String net_rate) {
        this.net_rate = net_rate;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public void setPack_size(String pack_size) {
        this.pack_size = pack_size;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }

    public void setProducts_count(String products_count) {
        this.products_count = products_count;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setScheme_free(String scheme_free) {
        this.scheme_free = scheme_free;
    }

    public void setScheme_quantity(String scheme_quantity) {
        this.scheme_quantity = scheme_quantity;
    }

    public void setShortage_count(String shortage_count) {
        this.shortage_count = shortage_count;
    }
}
