/*
 * Holds one short-book entry as Strings with a getter and setter for each: who added a product and
 * when, and who ordered it, to whom and when. Fields are public, so direct writes bypass the
 * setters.
 */
package lorsavik.app.bean;

public class ShortBookProductsBean {

    /**
     * addedTime and orderedDate are unparsed strings, with no format check.
     */
    public String id,addedBy,addedTime,mappedProduct,orderedBy,orderedDate;
    /**
     * deleteFlag and qty are kept as text, so callers must compare or parse their string values;
     * this class does not turn a null into false or zero.
     */
    public String orderedTo,productName,note,qty,deleteFlag;

    public String getId() { return id; }
    public String getAddedBy() { return addedBy; }
    public String getAddedTime() { return addedTime; }
    public String getMappedProduct() { return mappedProduct; }
    public String getOrderedBy() { return orderedBy; }
    public String getOrderedDate() { return orderedDate; }
    public String getOrderedTo() { return orderedTo; }
    public String getProductName() { return productName; }
    public String getNote() { return note; }
    public String getQty() { return qty; }
    public String getDeleteFlag() { return deleteFlag; }

    public void setId(String id) { this.id = id; }
    public void setAddedBy(String addedBy) { this.addedBy = addedBy; }
    public void setAddedTime(String addedTime) { this.addedTime = addedTime; }
    public void setMappedProduct(String mappedProduct) { this.mappedProduct = mappedProduct; }
    public void setOrderedBy(String orderedBy) { this.orderedBy = orderedBy; }
    public void setOrderedDate(String orderedDate) { this.orderedDate = orderedDate; }
    public void setOrderedTo(String orderedTo) { this.orderedTo = orderedTo; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setNote(String note) { this.note = note; }
    public void setQty(String qty) { this.qty = qty; }
    public void setDeleteFlag(String deleteFlag) { this.deleteFlag = deleteFlag; }

}
