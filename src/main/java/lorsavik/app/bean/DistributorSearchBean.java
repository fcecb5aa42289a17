/*
 * Holds one distributor search result: identifiers, owner contact details, connection status,
 * outstanding amount and pending invoices, party and sales representative data, and dial numbers.
 * Values are strings kept exactly as set, except the int serial number, and the accessors do no
 * conversion. Most fields are private and reachable only through accessors. The serial number,
 * outstanding, pending invoice and dial fields are public and can also be written directly.
 */
package lorsavik.app.bean;

public class DistributorSearchBean {

    /**
     * Returned by getID; this is distinct from dis_id, which getDistributorID and setDistributorID
     * use, so the two identifiers must be set separately.
     */
    private String id;
    private String dis_id;
    /**
     * Exposed as the owner name through getOwnerName and setOwnerName.
     */
    private String name;
    private String address;
    private String mobile;
    private String location;
    /**
     * Read through getConnectionStatus; statusID holds a separate value for getConnectionStatusID.
     * The two are set independently, and nothing here keeps them in step, so updating one leaves
     * the other as it was.
     */
    private String status;
    private String statusID;
    private String email;
    private String addLater;
    /**
     * Serial number held as an int; it stays zero until setSNO is called or the public field is
     * written.
     */
    public int sNO;
    /**
     * OSAmount, OSStatus and pendingInvoiceCount are kept as strings with no numeric check, so any
     * arithmetic needs the caller to parse them first.
     */
    public String OSAmount;
    public String OSStatus;
    public String pendingInvoiceCount;

    /**
     * The dial fields are independent strings; otherNumbers is a single string, so splitting it
     * into several numbers is left to whoever reads it.
     */
    public String showDialIcon;
    public String primaryNumber;
    public String otherNumbers;

    public String getID(){return id;}
    public String getDistributorID(){return dis_id;}
    public void setDistributorID(String id){ this.dis_id = id; }
    public String getOwnerName(){return name;}
    public String getAddress(){return address;}
    public String getMobile(){return mobile;}
    public String getEmail(){return email;}
    public String getLocation(){return location;}
    public String getConnectionStatus(){return status;}

    public String getAddLater(){return addLater;}
    public void setAddLater(String addlater){this.addLater = addlater;}
    public int getSNO(){return sNO; }
    public void setSNO(int sno){this.sNO = sno;}
    public String getConnectionStatusID(){return statusID;}

    /**
     * The party, distributor name and sales representative fields below use private storage and
     * plain accessor pairs, with no link to the id, name or mobile fields above.
     */
    private String partyCode;
    private String partyName;
    private String distributorShortName;
    private String distributorFullName;
    private String salesRepMobile;
    private String salesRepName;
    private String salesRepUserID;
    private String newDistFlag;
    private String counterSale;

    public String getPartyCode(){return partyCode;}
    public String getPartyName(){return partyName;}
    public String getDistributorShortName(){return distributorShortName;}
    public String getDistributorFullName(){return distributorFullName;}
    public String getSalesRepMobile(){return salesRepMobile;}
    public String getSalesRepName(){return salesRepName;}
    public String getSalesRepUserID(){return salesRepUserID;}
    public String getNewDistFlag(){return newDistFlag;}
    public String getCounterSale(){return counterSale;}

    public void setPartyCode(String partyCode){ this.partyCode = partyCode; }
    public void setPartyName(String partyName){ this.partyName = partyName; }
    public void setDistributorShortName(String distributorShortName){ this.distributorShortName = distributorShortName; }
    public void setDistributorFullName(String distributorFullName){ this.distributorFullName = distributorFullName; }
    public void setSalesRepMobile(String salesRepMobile){ this.salesRepMobile = salesRepMobile; }
    public void setSalesRepName(String salesRepName){ this.salesRepName = salesRepName; }
    public void setSalesRepUserID(String salesRepUserID){ this.salesRepUserID = salesRepUserID; }
    public void setNewDistFlag(String newDistFlag){ this.newDistFlag = newDistFlag; }
    public void setCounterSale(String counterSale){ this.counterSale = counterSale; }

    public void setID(String id){this.id = id;}
    public void setOwnerName(String name){this.name = name;}
    public void setAddress(String address){this.address = address;}
    public void setMobile(String mobile){this.mobile = mobile;}
    public void setEmail(String email){this.email = email;}
    public void setLocation(String location){this.location = location;}
    public void setConnectionStatus(String status){this.status = status;}

    public void setConnectionStatusID(String statusID){this.statusID = statusID;}

    public String getOSAmount(){ return OSAmount; }
    public void setOSAmount(String os_amt){ this.OSAmount = os_amt; }

    public String getOSStatus(){ return OSStatus; }
    public void setOSStatus(String os_status){ this.OSStatus = os_status; }

    public String getPendingInvoiceCount(){ return pendingInvoiceCount; }
    public void setPendingInvoiceCount(String pending_invoice_count){ this.pendingInvoiceCount = pending_invoice_count; }

    public String getShowDialIcon(){ return showDialIcon; }
    public void setShowDialIcon(String showDialIcon){ this.showDialIcon = showDialIcon; }

    public String getPrimaryNumber(){ return primaryNumber; }
    public void setPrimaryNumber(String primaryNumber){ this.primaryNumber = primaryNumber; }

    public String getOtherNumbers(){ return otherNumbers; }
    public void setOtherNumbers(String otherNumbers){ this.otherNumbers = otherNumbers; }
}
