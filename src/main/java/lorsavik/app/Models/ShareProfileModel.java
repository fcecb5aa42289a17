package lorsavik.app.Models;

/**
 * Gson model of the customer/get-profile-info reply: {"status": ..., "message": ..., "data":
 * {profile fields}}.
 */
public class ShareProfileModel {

    public String status;

    public String message;

    public ProfileModel data;
}
