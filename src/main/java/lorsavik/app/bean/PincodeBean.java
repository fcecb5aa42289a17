/*
 * Holds one pincode record, with its id, the pincode, and the district and mandal names, in public
 * string fields. Matching accessors store these values unchecked, and each field starts null.
 */
package lorsavik.app.bean;

public class PincodeBean {

    public String id;
    public String pincode;
    public String districtName;
    public String mandalName;


    public String getId(){return id;}
    public void setId(String id){this.id = id;}

    public String getPincode(){return pincode;}
    public void setPincode(String pincode){this.pincode = pincode;}

    public String getDistrictName(){return districtName;}
    public void setDistrictName(String districtName){this.districtName = districtName;}

    public String getMandalName(){return mandalName;}
    public void setMandalName(String mandalName){this.mandalName = mandalName;}

}
