/*
 * Holds one device's ID, model and name as plain Strings with getters and setters; nothing is
 * checked or defaulted, so unset fields read as null.
 */
package lorsavik.app.bean;

public class DevicesBean {

    private String deviceId;
    private String deviceModel;
    private String deviceName;

    public String getDeviceId(){ return deviceId; }
    public void setDeviceId(String deviceId){ this.deviceId = deviceId; }

    public String getDeviceModel(){ return deviceModel; }
    public void setDeviceModel(String deviceModel){ this.deviceModel = deviceModel; }

    public String getDeviceName(){ return deviceName; }
    public void setDeviceName(String deviceName){ this.deviceName = deviceName; }

}
