/*
 * Holds one notification's id, message, purpose, date, order ID and status, each a String with a
 * getter and setter. Nothing is validated: date and status are kept as the text given, and any
 * field left unset reads null.
 */
package lorsavik.app.bean;

public class NotificationBean {

    private String id;
    private String message;
    private String purpose;
    private String date;
    private String orderId;
    private String status;

    public String getId(){ return id; }
    public void setId(String id){ this.id = id; }

    public String getMessage(){ return message; }
    public void setMessage(String message){ this.message = message; }

    public String getPurpose(){ return purpose; }
    public void setPurpose(String purpose){ this.purpose = purpose; }

    public String getDate(){ return date; }
    public void setDate(String date){ this.date = date; }

    public String getOrderId(){ return orderId; }
    public void setOrderId(String orderId){ this.orderId = orderId; }

    public String getStatus(){ return status; }
    public void setStatus(String status){ this.status = status; }

}
