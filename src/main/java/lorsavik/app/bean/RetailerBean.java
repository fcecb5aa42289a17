package lorsavik.app.bean;

public class RetailerBean {

    /**
     * retailerID and lorsavikId are separate identifiers; setting one leaves the other null until it
     * is set.
     */
    public String retailerID;
    public String lorsavikId;
    public String name;
    public String location;

    public String getLocation(){return location;}
    public String getName(){return name;}
    public String getRetailerID(){return retailerID;}
    public String getLorsavikId(){return lorsavikId;}
    public void setLocation(String location){this.location = location;}
    public void setName(String name){this.name = name;}
    public void setRetailerID(String retailerID){this.retailerID = retailerID;}
    public void setLorsavikId(String lorsavikId){this.lorsavikId = lorsavikId;}

}
