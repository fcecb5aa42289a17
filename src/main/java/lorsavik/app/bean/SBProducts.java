/*
 * Holds a product's id and name with getters, plus retailerID and status. Those two have setters
 * only and so cannot be read back through this class.
 */
package lorsavik.app.bean;

public class SBProducts {

    private String id;
    private String name;
    private String retailerID;
    private String status;

    public String getId(){ return id; }
    public void setId(String id){ this.id = id; }

    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }

    public void setRetailerID(String retailerID){ this.retailerID = retailerID; }

    public void setStatus(String status){ this.status = status; }

}
