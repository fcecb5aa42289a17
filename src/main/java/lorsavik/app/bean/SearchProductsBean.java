/*
 * Holds one product search result together with details of the distributor offering it, as String
 * fields with accessor pairs. The first two field lines are private and reachable only through the
 * accessors, while the rest are public and can also be written directly. Several accessors are
 * named differently from their fields: name sits behind getProductName, stock behind
 * getProductStock and mfr behind getMFR. Values pass through unchanged.
 */
package lorsavik.app.bean;

public class SearchProductsBean {

    /**
     * stock and stockDisplay are separate fields, and setting one leaves the other as it was, so a
     * caller that shows stockDisplay must fill it itself.
     */
    private String id,name,stock,mrp,ptr,distributor,distributorCity,distributorLocation;
    private String mfr,packSize,offer,qty,rate,location,distMobile,stockDisplay;
    public String  productsCount,ownerNumber,primaryNumber,otherNumbers,showDialIcon;
    /**
     * billing_on keeps its underscore in getBilling_on and setBilling_on.
     */
    public String code, billing_on;
    public String getID() { return id; }
    public String getProductName() { return name; }
    public String getProductStock() { return stock; }
    /**
     * MRP and PTR use upper-case accessor names and, like the other amounts, hold unparsed
     * strings.
     */
    public String getMRP() { return mrp; }
    public String getPTR() { return ptr; }
    public String getDistributor() { return distributor; }
    public String getDistributorCity() { return distributorCity; }
    public String getMFR() { return mfr; }
    public String getPackSize() { return packSize; }
    public String getOffer() { return offer; }
    public String getQty() { return qty; }
    public String getRate() { return rate; }
    public String getLocation() { return location; }
    public String getProductsCount() { return productsCount; }
    public String getDistributorLocation() { return distributorLocation; }
    public String getDistMobile() { return distMobile; }
    public String getOwnerNumber() { return ownerNumber; }
    public String getPrimaryNumber() { return primaryNumber; }
    public String getOtherNumbers() { return otherNumbers; }
    public String getCode() { return code; }
    public String getBilling_on() { return billing_on; }

    public String getStockDisplay(){return stockDisplay;}
    public String getShowDialIcon(){return showDialIcon;}



    /**
     * setID is the only way to write the private id field from outside the class.
     */
    public void setID(String id) { this.id = id; }
    public void setProductName(String name) { this.name = name; }
    public void setProductStock(String stock) { this.stock = stock; }
    public void setMRP(String mrp) { this.mrp = mrp; }
    public void setPTR(String ptr) { this.ptr = ptr; }
    public void setDistributor(String distributor) { this.distributor = distributor; }
    public void setDistributorCity(String distributorCity) { this.distributorCity = distributorCity; }
    public void setMFR(String mfr) { this.mfr = mfr; }
    public void setPackSize(String packSize) { this.packSize = packSize; }
    public void setOffer(String offer) { this.offer = offer; }
    public void setQty(String qty) { this.qty = qty; }
    public void setRate(String rate) { this.rate = rate; }
    public void setLocation(String location) { this.location = location; }
    public void setProductsCount(String productsCount) { this.productsCount = productsCount; }
    /**
     * Although its parameter is called location, this setter writes distributorLocation; the
     * location field is set only through setLocation, so the two can hold different values.
     */
    public void setDistributorLocation(String location) { this.distributorLocation = location; }
    public void setDistMobile(String distMobile) { this.distMobile = distMobile; }
    public void setOwnerNumber(String ownerNumber) { this.ownerNumber = ownerNumber; }
    public void setPrimaryNumber(String primaryNumber) { this.primaryNumber = primaryNumber; }
    public void setOtherNumbers(String otherNumbers) { this.otherNumbers = otherNumbers; }
    public void setCode(String code) { this.code = code; }
    public void setBilling_on(String billing_on) { this.billing_on = billing_on; }


    public void setStockDisplay(String stockDisplay){this.stockDisplay=stockDisplay;}
    public void setShowDialIcon(String showDialIcon){this.showDialIcon=showDialIcon;}

}
