/*
 * Holds one user profile: contact details, status, role ids and roles, employee and primary flags,
 * licence and document data, and a profile image. Most values are strings, but roleids, role and
 * documentArray are JSONArray objects. Those three are stored by reference, so changes made to the
 * arrays elsewhere show through the getters. Every field is public with a matching getter and
 * setter, and none of the accessors validates or converts input.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class ProfileBean {

    /**
     * Accessed through getsId and setsId; it is a separate identifier from ID, which getID and
     * setID use.
     */
    public String sId;
    public String mobile;
    public String name;
    public String email;
    public String status;
    public JSONArray roleids;
    public JSONArray role;
    /**
     * employee_id and employeeID are two separate fields, each with its own accessors, so setting
     * one leaves the other unchanged.
     */
    public String employee_id;
    /**
     * Kept as a string rather than a boolean and not interpreted here.
     */
    public String is_primary;
    /**
     * Stands apart from the single-document fields below, such as document, doc_id and the licence
     * fields, and nothing here keeps them in step.
     */
    public JSONArray documentArray;
    public String licence_type_id;
    public String licencetype;
    /**
     * A plain string; no date parsing happens here, and no check is made against the current date.
     */
    public String expiry;
    public String document;
    public String licence_id;
    public String licence_no;
    public String employeeID;
    public String doc_id;
    public String profile_image;
    public String ID;
    public String ZenxID;

    public String getsId(){return sId;}
    public String getMobile(){return mobile;}
    public String getName(){return name;}
    public String getEmail(){return email;}
    public String getStatus(){return status;}
    public JSONArray getRoleids(){return roleids;}
    public JSONArray getRole(){return role;}
    public String getEmployee_id(){return employee_id;}
    public String getIs_primary(){return is_primary;}
    public JSONArray getDocumentArray(){return documentArray;}
    public String getLicence_type_id(){return licence_type_id;}
    public String getLicencetype(){return licencetype;}
    public String getExpiry(){return expiry;}
    public String getDocument(){return document;}
    public String getLicence_id(){return licence_id;}
    public String getLicence_no(){return licence_no;}
    public String getEmployeeID(){return employeeID;}
    public String getDoc_id(){return doc_id;}
    public String getProfile_image(){return profile_image;}
    public String getID(){return ID;}
    public String getZenxID(){return ZenxID;}

    public void setsId(String sId){this.sId = sId;}
    public void setMobile(String mobile){this.mobile = mobile;}
    public void setName(String name){this.name = name;}
    public void setEmail(String email){this.email = email;}
    public void setStatus(String status){this.status = status;}
    public void setRoleids(JSONArray roleids){this.roleids = roleids;}
    public void setRole(JSONArray role){this.role = role;}
    public void setEmployee_id(String employee_id){this.employee_id = employee_id;}
    public void setIs_primary(String is_primary){this.is_primary = is_primary;}
    public void setDocumentArray(JSONArray documentArray){this.documentArray = documentArray;}
    public void setLicence_type_id(String licence_type_id){this.licence_type_id = licence_type_id;}
    public void setLicencetype(String licencetype){this.licencetype = licencetype;}
    public void setExpiry(String expiry){this.expiry = expiry;}
    public void setDocument(String document){this.document = document;}
    public void setLicence_id(String licence_id){this.licence_id = licence_id;}
    public void setLicence_no(String licence_no){this.licence_no = licence_no;}
    public void setEmployeeID(String employeeID){this.employeeID = employeeID;}
    public void setDoc_id(String doc_id){this.doc_id = doc_id;}
    public void setProfile_image(String profile_image){this.profile_image = profile_image;}
    public void setID(String ID){this.ID = ID;}
    public void setZenxID(String ZenxID){this.ZenxID = ZenxID;}
}
