/*
 * Holds one distributor row as text fields plus a boxed checked flag, with a getter and setter for
 * each. Every field is public, so code may read or write a field directly or through its accessor,
 * and both reach the same storage. No method parses, validates or links fields to each other. Each
 * setter keeps exactly what it is given, null included, and each getter returns it unchanged.
 */
package lorsavik.app.bean;

public class ReviewDitributorBean {
    /**
     * Amounts, counts and status codes such as total and minimumOrderAmt are kept as String, so
     * callers must parse them before doing arithmetic; a null or non-numeric value passes through
     * unchecked.
     */
    public String id,name,city,primaryNumber,otherNumbers,total,ownerNumber,distributorStatus;
    public String salesRepUserId,salesPersonName,salesPersonCounterSale,salesPersonMobile,minimumOrderAmt;
    public String status,statusName;
    /**
     * Boxed Boolean: it starts as null, and unboxing it in a condition before setChecked has been
     * called throws NullPointerException.
     */
    public Boolean checked;
    /**
     * checkedValue is a separate String; setting checked does not update it, nor the reverse, so
     * callers that use both must keep them in step.
     */
    public String checkedValue,distributorLocked;
    /**
     * closedto, closedFrom, closedText and closedStatus are independent strings; nothing here
     * checks that the from value comes before the to value or that they agree with closedStatus.
     */
    public String closedto,closedFrom,closedText,closedStatus,comment,distributorDisabled;
    public String partyName,partyCode;
    public String totalProducts,showDialIcon;
    /**
     * The id property uses the upper-case ID accessor pair, getID and setID, rather than getId.
     */
    public String getID() { return id; }
    public String getName() { return name; }
    public String getCity() { return city; }
    public String getPrimaryNumber() { return primaryNumber; }
    public String getOtherNumbers() { return otherNumbers; }
    public String getOwnerNumber() { return ownerNumber; }
    public String getTotal() { return total; }
    public String getStatus() { return status; }
    public String getSalesRepUserId() { return salesRepUserId; }
    public String getSalesPersonName() { return salesPersonName; }
    public String getSalesPersonCounterSale() { return salesPersonCounterSale; }
    public String getSalesPersonMobile() { return salesPersonMobile; }
    public String getMinimumOrderAmt() { return minimumOrderAmt; }
    public String getStatusName() { return statusName; }
    public String getDistributorStatus() { return distributorStatus; }
    public Boolean getChecked() { return checked; }
    public String getCheckedValue(){return checkedValue;}
    public String getDistributorLocked() { return distributorLocked; }
    /**
     * The accessor keeps the lowercase "to" of the field name, so the pair is getClosedto and
     * setClosedto, not getClosedTo.
     */
    public String getClosedto() { return closedto; }
    public String getClosedFrom() { return closedFrom; }
    public String getClosedText() { return closedText; }
    public String getClosedStatus() { return closedStatus; }
    public String getComment() { return comment; }
    public String getDistributorDisabled() { return distributorDisabled; }
    public String getPartyName() { return partyName; }
    public String getPartyCode() { return partyCode; }
    public String getTotalProducts(){return totalProducts;}
    public String getShowDialIcon(){return showDialIcon;}



    /**
     * Setters store the given reference directly and overwrite any earlier value, so calling one
     * twice keeps only the last value.
     */
    public void setID(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setCity(String city) { this.city = city; }
    public void setPrimaryNumber(String primaryNumber) { this.primaryNumber = primaryNumber; }
    public void setOtherNumbers(String otherNumbers) { this.otherNumbers = otherNumbers; }
    public void setOwnerNumber(String ownerNumber) { this.ownerNumber = ownerNumber; }
    public void setTotal(String total) { this.total = total; }
    public void setStatus(String status) { this.status = status; }
    public void setSalesRepUserId(String salesRepUserId) { this.salesRepUserId = salesRepUserId; }
    public void setSalesPersonName(String salesPersonName) { this.salesPersonName = salesPersonName; }
    public void setSalesPersonCounterSale(String salesPersonCounterSale) { this.salesPersonCounterSale = salesPersonCounterSale; }
    public void setSalesPersonMobile(String salesPersonMobile) { this.salesPersonMobile = salesPersonMobile; }
    public void setMinimumOrderAmt(String minimumOrderAmt) { this.minimumOrderAmt = minimumOrderAmt; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public void setDistributorStatus(String distributorStatus) { this.distributorStatus = distributorStatus; }
    /**
     * Accepts null, which returns the flag to its unset state.
     */
    public void setChecked(Boolean checked) { this.checked = checked; }
    public void setCheckedValue(String checkedValue){this.checkedValue=checkedValue;}
    public void setDistributorLocked(String distributorLocked) { this.distributorLocked = distributorLocked; }
    public void setClosedto(String closedto) { this.closedto = closedto; }
    public void setClosedFrom(String closedFrom) { this.closedFrom = closedFrom; }
    public void setClosedText(String closedText) { this.closedText = closedText; }
    public void setClosedStatus(String closedStatus) { this.closedStatus = closedStatus; }
    public void setComment(String comment) { this.comment = comment; }
    public void setDistributorDisabled(String distributorDisabled) { this.distributorDisabled = distributorDisabled; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setPartyCode(String partyCode) { this.partyCode = partyCode; }
    public void setTotalProducts(String totalProducts){this.totalProducts=totalProducts;}
    public void setShowDialIcon(String showDialIcon){this.showDialIcon=showDialIcon;}
}
