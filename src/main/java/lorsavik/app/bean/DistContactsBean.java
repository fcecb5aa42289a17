/*
 * Holds one mobile number as a String; unset, it reads null.
 */
package lorsavik.app.bean;

public class DistContactsBean {

    private String mobile;

    public String getMobile(){ return mobile; }
    public void setMobile(String mobile){ this.mobile = mobile; }

}
