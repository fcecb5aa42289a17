/*
 * Holds one retailer profile as seventeen public String fields. One constructor fills them, and
 * each field can be read or changed through its own getter and setter or directly. Nothing is
 * validated, parsed or converted, so coordinates, pin and mobile stay as the text they were given,
 * and null is stored as is.
 */
package lorsavik.app.Models;

/**
 * No no-arg constructor is declared, so every instance must supply all seventeen values, though
 * any of them may be null.
 */
public class ProfileModel {

    public String retailer_id;

    public String user_id;

    public String lorsavik_id;

    public String email;

    public String mobile;

    public String business_name;

    public String owner_name;

    public String address;

    public String mandal;

    public String district_name;

    public String city;

    public String landmark;

    public String state_name;

    /**
     * The pin is kept as text, so leading zeros survive and no numeric range is enforced.
     */
    public String pin;

    /**
     * Latitude and longitude are Strings, so callers must parse them before any numeric use; null
     * or non-numeric text fails at that parse, not here.
     */
    public String latitude;

    public String longitude;

    /**
     * Location is stored apart from latitude and longitude, and nothing here keeps the three in
     * step.
     */
    public String location;


    /**
     * Arguments are taken in field order and all are String, so two swapped arguments still
     * compile and silently land in the wrong fields.
     */
    public ProfileModel(String retailer_id,
                        String user_id,
                        String lorsavik_id,
                        String email,
                        String mobile,
                        String business_name,
                        String owner_name,
                        String address,
                        String mandal,
                        String district_name,
                        String city,
                        String landmark,
                        String state_name,
                        String pin,
                        String latitude,
                        String longitude,
                        String location){

        this.retailer_id = retailer_id;
        this.user_id = user_id;
        this.lorsavik_id = lorsavik_id;
        this.email = email;
        this.mobile = mobile;
        this.business_name = business_name;
        this.owner_name = owner_name;
        this.address = address;
        this.mandal = mandal;
        this.district_name = district_name;
        this.city = city;
        this.landmark = landmark;
        this.state_name = state_name;
        this.pin = pin;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
    }


    /**
     * Each getter returns the field as it is stored, including null when null was passed in or
     * set.
     */
    public String getAddress() {
        return address;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getEmail() {
        return email;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMandal() {
        return mandal;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getPin() {
        return pin;
    }

    public String getRetailer_id() {
        return retailer_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getLorsavik_id() {
        return lorsavik_id;
    }

    /**
     * Every field has a setter that replaces the value without checks, so any holder of an
     * instance can change it after construction.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLorsavik_id(String lorsavik_id) {
        this.lorsavik_id = lorsavik_id;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMandal(String mandal) {
        this.mandal = mandal;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }


}
