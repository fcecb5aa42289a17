/*
 * Holds one product line of a distributor listing as String fields, with a getter and setter for
 * each. Fields are public and named in snake_case, while most accessors use camelCase, so
 * distributor_id is read by getDistributorId and created_at by getCreatedAt. Values are stored as
 * given, with no parsing or validation.
 */
package lorsavik.app.bean;

public class ReviewDitributorProductsBean {
    public String id,distributor_id,name,pack_size,scheme_quantity,scheme_free,manufacturer,offer;
    /**
     * Prices (pts, mrp, ptr, rate), quantity and total are Strings, and nothing here computes
     * total from rate and quantity, so each must be set on its own.
     */
    public String product_id,retailer_id,pts,mrp,ptr,rate,created_at,quantity,total;
    public String getID() { return id; }
    public String getDistributorId() { return distributor_id; }
    public String getName() { return name; }
    /**
     * pack_size keeps its underscore in the accessor names getPack_size and setPack_size, unlike
     * the other snake_case fields.
     */
    public String getPack_size() { return pack_size; }
    public String getProductId() { return product_id; }
    public String getRate() { return rate; }
    public String getSchemeQuantity() { return scheme_quantity; }
    public String getSchemeFree() { return scheme_free; }
    public String getOffer() { return offer; }
    public String getManufacturer() { return manufacturer; }
    public String getQuantity() { return quantity; }
    public String getCreatedAt() { return created_at; }
    public String getMrp() { return mrp; }
    public String getPtr() { return ptr; }
    public String getTotal() { return total; }
    public String getRetailerId() { return retailer_id; }
    public String getPts() { return pts; }




    /**
     * Each setter replaces the field with the given reference, null included.
     */
    public void setID(String id) { this.id = id; }
    public void setDistributorId(String distributor_id) { this.distributor_id = distributor_id; }
    public void setName(String name) { this.name = name; }
    public void setPack_size(String pack_size) { this.pack_size = pack_size; }
    public void setProductId(String product_id) { this.product_id = product_id; }
    public void setRate(String rate) { this.rate = rate; }
    public void setSchemeQuantity(String scheme_quantity) { this.scheme_quantity = scheme_quantity; }
    public void setSchemeFree(String scheme_free) { this.scheme_free = scheme_free; }
    public void setOffer(String offer) { this.offer = offer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setCreatedAt(String created_at) { this.created_at = created_at; }
    public void setMrp(String mrp) { this.mrp = mrp; }
    public void setPtr(String ptr) { this.ptr = ptr; }
    public void setTotal(String total) { this.total = total; }
    public void setRetailerId(String retailer_id) { this.retailer_id = retailer_id; }
    public void setPts(String pts) { this.pts = pts; }
}
