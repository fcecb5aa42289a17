/*
 * Holds one ordered product line of a short supply as Strings with a getter and setter for each:
 * the ordered, billed and free quantities, its shortage and its status.
 */
package lorsavik.app.bean;

public class ShortSupplyDistProductsBean {
    /**
     * statusID and status are set separately, so this class does not keep the code and its text in
     * step.
     */
    public String productsName,productsPackSize,orderProductID,statusID,status,offer;
    /**
     * shortage is stored, not derived: nothing here computes it from orderQty and billedQty, so a
     * caller must set it to match, and all these quantities need parsing before arithmetic.
     */
    public String orderQty,billedQty,freeQty,billedFree,shortage;
    public String getProductsName(){return productsName;}
    public String getProductsPackSize(){return productsPackSize;}
    public String getOrderProductID(){return orderProductID;}
    public String getStatusID(){return statusID;}
    public String getStatus(){return status;}
    public String getOffer(){return offer;}
    public String getOrderQty(){return orderQty;}
    public String getBilledQty(){return billedQty;}
    public String getFreeQty(){return freeQty;}
    public String getBilledFree(){return billedFree;}
    public String getShortage(){return shortage;}
    public void setProductsName(String productsName){this.productsName=productsName;}
    public void setProductsPackSize(String productsPackSize){this.productsPackSize=productsPackSize;}
    public void setOrderProductID(String orderProductID){this.orderProductID=orderProductID;}
    public void setStatusID(String statusID){this.statusID=statusID;}
    public void setStatus(String status){this.status=status;}
    public void setOffer(String offer){this.offer=offer;}
    public void setOrderQty(String orderQty){this.orderQty=orderQty;}
    public void setBilledQty(String billedQty){this.billedQty=billedQty;}
    public void setFreeQty(String freeQty){this.freeQty=freeQty;}
    public void setBilledFree(String billedFree){this.billedFree=billedFree;}
    public void setShortage(String shortage){this.shortage=shortage;}
}
