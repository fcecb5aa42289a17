/*
 * Groups one short-supply date and its item-count text with JSON arrays of distributors and
 * products.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class ShortSupplyBean {
    public String date,items;
    public JSONArray distributorArray,productsArray;
    public String getDate(){return date;}
    public String getItems(){return items;}
    public JSONArray getDistributorArray(){return distributorArray;}
    public JSONArray getProductsArray(){return productsArray;}
    public void setDate(String date){this.date=date;}
    public void setItems(String items){this.items=items;}
    /**
     * Stores the caller's JSONArray reference without copying, so later edits to that array show
     * through the getter.
     */
    public void setDistributorArray(JSONArray distributorArray){this.distributorArray=distributorArray;}
    public void setProductsArray(JSONArray productsArray){this.productsArray=productsArray;}
}
