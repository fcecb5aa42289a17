/*
 * Carries one product line: catalogue data, prices and quantities, ordered and billed amounts,
 * distributor details with closing and dial information, stock, scheme data and mapping info.
 * Values are strings, except bestSchemeItem, which is a JSONArray. Accessors store and return
 * values as given, with no parsing, rounding or cross-checks. Some fields are private and
 * reachable only through accessors, while others are public and can be written directly. Any field
 * left unset reads null.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class ProductsBean {

    /**
     * id and productId are separate strings: getID and setID use id, while getProductID and
     * setProductID use productId.
     */
    private String id;
    private String productId;
    /**
     * Backs getProductName and setProductName.
     */
    private String name;
    private String packSize;
    /**
     * Read and written through getManufacture and setManufacture; mfr below is a separate field
     * with its own getMFR and setMFR.
     */
    private String manufaturer;
    private String location;
    private String mfr;
    /**
     * ptr, mrp, rate, unitRate and total are independent strings. Nothing here derives total from
     * qty and rate, so changing qty or rate leaves total as it was until setTotal is called.
     */
    private String ptr;
    private String mrp;
    private String qty;
    private String rate;
    private String offer;
    private String freeQty;
    private String total;
    /**
     * distributor, distributorName and distributorID are three independent fields, read through
     * getDistributor, getDistributorName and getDistributorID.
     */
    private String distributor;
    private String distributorCity;
    private String distributorStatus;
    private String distributorID;
    /**
     * billedQty and billedFreeQty are separate from qty and freeQty; no accessor copies them or
     * compares them.
     */
    private String billedFreeQty;
    private String billedQty;
    private String orderID;
    private String orderProductID;
    private String orderDate;
    /**
     * Stored as given; nothing in this class interprets its value.
     */
    private String pageFlag;

    public String unitRate;
    public String mappedProductName;
    /**
     * stock and stockDisplay are set independently, so updating stock does not refresh
     * stockDisplay.
     */
    private String stock;
    private String stockDisplay;

    public String schemeIconDisplay;
    /**
     * setBestSchemeItem stores the JSONArray reference it receives, so later changes to that array
     * made through other holders show through getBestSchemeItem.
     */
    public JSONArray bestSchemeItem;
    public String benefitAmount;

    public String distributorName;
    public String showActionLyt;
    public String lockedStatus;

    /**
     * This field is private, unlike the public fields around it, so code outside the class writes
     * it only through setShortageCount.
     */
    private String shortageCount;

    public String originalProductInfo;
    public String mappingType;

    /**
     * The closing and dial fields are public strings kept as given. Nothing checks close_from
     * against close_to or ties either one to close_status.
     */
    public String close_status;
    public String close_from;
    public String close_to;
    public String close_text;
    public String showDialIcon;
    public String primaryNumber;
    public String otherNumbers;
    public String billing_on;

    public JSONArray getBestSchemeItem(){return bestSchemeItem;}

    public String getBenefitAmount(){return benefitAmount;}

    public String getSchemeIconDisplay(){return schemeIconDisplay;}
    public String getDistributorName(){return distributorName;}

    public String getMappedProductName(){return mappedProductName;}

    public String getStock() {
        return stock;
    }

    public String getStockDisplay() {
        return stockDisplay;
    }

    public String getUnitRate(){return unitRate;}

    public String getID(){return id;}
    public String getProductID(){return productId;}
    public String getProductName(){return name;}
    public String getPackSize(){return packSize;}
    public String getManufacture(){return manufaturer;}
    public String getLocation(){return location;}
    public String getMFR(){return mfr;}
    public String getPTR(){return ptr;}
    public String getMRP(){return mrp;}
    public String getQty(){return qty;}
    public String getRate(){return rate;}
    public String getOffer(){return offer;}
    public String getFreeQty(){return freeQty;}
    public String getTotal(){return total;}
    public String getDistributor(){return distributor;}
    public String getDistributorCity(){return distributorCity;}
    public String getDistributorStatus(){return distributorStatus;}
    public String getDistributorID(){return distributorID;}
    public String getBilledFreeQty(){return billedFreeQty;}
    public String getBilledQty(){return billedQty;}
    public String getOrderID(){return orderID;}
    public String getOrderProductID(){return orderProductID;}
    public String getOrderDate(){return orderDate;}
    public String getPageFlag(){return pageFlag;}

    public String getLockedStatus(){return lockedStatus;}

    public String getShortageCount(){ return shortageCount; }

    public String getOriginalProductInfo(){ return originalProductInfo; }
    public String getMappingType(){ return mappingType; }

    public String getClose_status(){ return close_status; }
    public String getClose_from(){ return close_from; }
    public String getClose_to(){ return close_to; }
    public String getClose_text(){ return close_text; }
    public String getShowDialIcon(){ return showDialIcon; }
    public String getPrimaryNumber(){ return primaryNumber; }
    public String getOtherNumbers(){ return otherNumbers; }
    public String getBilling_on(){ return billing_on; }

    public String getShowActionLyt(){return showActionLyt;}

    public void setBestSchemeItem(JSONArray bestSchemeItem){this.bestSchemeItem = bestSchemeItem;}
    public void setBenefitAmount(String benefitAmount){this.benefitAmount = benefitAmount;}

    public void setSchemeIconDisplay(String schemeItem){this.schemeIconDisplay = schemeItem;}

    public void setDistributorName(String distributorName){this.distributorName = distributorName;}
    /**
     * Writes mappedProductName only; mappingType and originalProductInfo are set separately
     * through their own setters.
     */
    public void setMappedProductName(String mappedProduct){this.mappedProductName = mappedProduct;}
    public void setStock(String stock) {
        this.stock = stock;
    }
    public void setStockDisplay(String stk_display) {
        this.stockDisplay = stk_display;
    }
    public void setUnitRate(String unitRate){this.unitRate = unitRate;}
    public void setID(String id){this.id = id;}
    public void setProductID(String productId){this.productId = productId;}
    public void setProductName(String name){this.name = name;}
    public void setPackSize(String packSize){this.packSize = packSize;}
    public void setManufacture(String manufaturer){this.manufaturer = manufaturer;}
    public void setLocation(String location){this.location = location;}
    public void setMFR(String mfr){this.mfr = mfr;}
    public void setPTR(String ptr){this.ptr = ptr;}
    public void setMRP(String mrp){this.mrp = mrp;}
    public void setQty(String qty){this.qty = qty;}
    public void setRate(String rate){this.rate = rate;}
    public void setOffer(String offer){this.offer = offer;}
    public void setFreeQty(String freeQty){this.freeQty = freeQty;}
    public void setTotal(String total){this.total = total;}
    public void setDistributor(String distributor){this.distributor = distributor;}
    public void setDistributorCity(String distributorCity){this.distributorCity = distributorCity;}
    public void setDistributorStatus(String distributorStatus){this.distributorStatus = distributorStatus;}
    public void setDistributorID(String distributorID){this.distributorID = distributorID;}
    public void setBilledFreeQty(String billedFreeQty){this.billedFreeQty = billedFreeQty;}
    public void setBilledQty(String billedQty){this.billedQty = billedQty;}
    public void setOrderID(String orderID){this.orderID = orderID;}
    public void setOrderProductID(String orderProductID){this.orderProductID = orderProductID;}
    public void setOrderDate(String orderDate){this.orderDate = orderDate;}
    public void setPageFlag(String pageFlag){this.pageFlag = pageFlag;}
    public void setShowActionLyt(String showActionLyt){this.showActionLyt = showActionLyt;}


    public void setLockedStatus(String lockedStatus){this.lockedStatus = lockedStatus;}

    public void setShortageCount(String shortageCount){this.shortageCount = shortageCount;}

    public void setOriginalProductInfo(String originalProductInfo){this.originalProductInfo = originalProductInfo;}
    public void setMappingType(String mappingType){this.mappingType = mappingType;}

    public void setClose_status(String close_status){ this.close_status = close_status; }
    public void setClose_from(String close_from){ this.close_from = close_from; }
    public void setClose_to(String close_to){ this.close_to = close_to; }
    public void setClose_text(String close_text){ this.close_text = close_text; }
    public void setShowDialIcon(String showDialIcon){ this.showDialIcon = showDialIcon; }
    public void setPrimaryNumber(String primaryNumber){ this.primaryNumber = primaryNumber; }
    public void setOtherNumbers(String otherNumbers){ this.otherNumbers = otherNumbers; }
    public void setBilling_on(String billing_on){ this.billing_on = billing_on; }

    /**
     * Declared beside its accessors rather than with the other fields; like those fields it is
     * public and starts null.
     */
    public String ownerNumber;
    public void setOwnerNumber(String ownerNumber){this.ownerNumber = ownerNumber;}
    public String getOwnerNumber(){return ownerNumber;}

}
