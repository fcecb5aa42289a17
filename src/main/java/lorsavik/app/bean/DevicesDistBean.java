/*
 * Holds one user's details (name, user_id, lorsavik_id and user_type_name) together with an
 * ArrayList of DevicesBean entries. Values are reached through public fields or plain accessors,
 * and nothing here validates them.
 */
package lorsavik.app.bean;

import java.util.ArrayList;

public class DevicesDistBean {
    public String name;
    public String user_id;
    /**
     * user_id and lorsavik_id are separate identifiers with separate setters, and nothing in this
     * class relates them.
     */
    public String lorsavik_id;
    public String user_type_name;
    /**
     * The list is held by reference, and getDevice_list returns that same ArrayList. Adding or
     * removing entries through it changes the bean for every holder, and the getter returns null
     * if the setter was never called.
     */
    public ArrayList<DevicesBean> device_list;

    public ArrayList<DevicesBean> getDevice_list() {
        return device_list;
    }

    public String getName() {
        return name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_type_name() {
        return user_type_name;
    }

    public String getLorsavik_id() {
        return lorsavik_id;
    }

    public void setDevice_list(ArrayList<DevicesBean> device_list) {
        this.device_list = device_list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_type_name(String user_type_name) {
        this.user_type_name = user_type_name;
    }

    public void setLorsavik_id(String lorsavik_id) {
        this.lorsavik_id = lorsavik_id;
    }


}
