/*
 * Describes one past order: its id, name, location, product count, status, total, shortage and
 * cancel flags, order and billing times, delivery status, sales representative and comment. The
 * constructor fills all sixteen fields at once. Afterwards only the date, time, delivery,
 * salesrep, comment, shortage and cancel fields have setters. The id, name, location, product
 * count, status, status name and total therefore stay as constructed.
 */
package lorsavik.app.bean;

public class PreviousOrderBean {

    private String orderId;
    private String name;
    private String location;
    private String noOfProducts;
    private String status;
    private String statusName;
    private String shortageCount;
    private String cancelFlag;

    private String orderDate;
    private String orderTime;
    private String billedDate;
    private String billedTime;
    private String deliveryStatus;
    private String salesrepName;
    private String comment;

    private String total;

    /**
     * Every argument is a String and binds by position, so a swapped pair still compiles. Here
     * total comes seventh, after statusName and before shortageCount, which differs from the field
     * order above.
     */
    public PreviousOrderBean(String orderId, String name, String location, String noOfProducts, String status, String statusName, String total, String shortageCount, String cancelFlag, String orderDate, String orderTime, String billedDate, String billedTime, String deliveryStatus, String salesrepName, String comment){
        this.orderId = orderId;
        this.name = name;
        this.location = location;
        this.noOfProducts = noOfProducts;
        this.status = status;
        this.statusName = statusName;
        this.total = total;
        this.shortageCount = shortageCount;
        this.cancelFlag = cancelFlag;
        this.orderDate = orderDate;
        this.orderTime = orderTime;
        this.billedDate = billedDate;
        this.billedTime = billedTime;
        this.deliveryStatus = deliveryStatus;
        this.salesrepName = salesrepName;
        this.comment = comment;
    }

    public String getOrderId(){ return orderId; }
    public String getName(){ return name; }
    public String getLocation(){ return location; }
    /**
     * Returns noOfProducts as the string that was passed in, unparsed.
     */
    public String getNoofProducts(){ return noOfProducts; }
    public String getStatus(){ return status; }
    public String getStatusName(){ return statusName; }
    public String getTotal(){ return total; }

    public String getOrderDate(){ return orderDate; }
    public String getOrderTime(){ return orderTime; }
    public String getBilledDate(){ return billedDate; }
    public String getBilledTime(){ return billedTime; }
    public String getDeliveryStatus(){ return deliveryStatus; }
    public String getSalesrepName(){ return salesrepName; }
    public String getComment(){ return comment; }
    /**
     * shortageCount and cancelFlag come from the constructor but can be replaced later through
     * their setters, unlike status and total.
     */
    public String getShortageCount(){ return shortageCount; }
    public String getCancelFlag(){ return cancelFlag; }


    public void setOrderDate(String orderDate){ this.orderDate = orderDate; }
    public void setOrderTime(String orderTime){ this.orderTime = orderTime; }
    public void setBilledDate(String billedDate){ this.billedDate = billedDate; }
    public void setBilledTime(String billedTime){ this.billedTime = billedTime; }
    public void setDeliveryStatus(String deliveryStatus){ this.deliveryStatus = deliveryStatus; }
    public void setSalesrepName(String salesrepName){ this.salesrepName = salesrepName; }
    public void setComment(String comment){ this.comment = comment; }
    public void setShortageCount(String shortageCount){ this.shortageCount = shortageCount; }
    public void setCancelFlag(String cancelFlag){ this.cancelFlag = cancelFlag; }

}
