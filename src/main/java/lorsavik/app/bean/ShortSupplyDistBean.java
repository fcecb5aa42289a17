/*
 * Holds one distributor's order within a short-supply listing: its name, order id, order and
 * billing times, item-count text and a JSON array of its products.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class ShortSupplyDistBean {
    public String distName,orderID,orderTime,billedTime,items;
    public JSONArray products;
    public String getDistName(){return distName;}
    public String getOrderID(){return orderID;}
    public String getOrderTime(){return orderTime;}
    public String getBilledTime(){return billedTime;}
    public String getItems(){return items;}
    public JSONArray getProducts(){return products;}
    public void setDistName(String distName){this.distName=distName;}
    public void setOrderID(String orderID){this.orderID=orderID;}
    public void setOrderTime(String orderTime){this.orderTime=orderTime;}
    public void setBilledTime(String billedTime){this.billedTime=billedTime;}
    public void setItems(String items){this.items=items;}
    /**
     * Keeps the given array reference rather than a copy, so the caller and this bean share one
     * mutable JSONArray.
     */
    public void setProducts(JSONArray products){this.products=products;}
}
