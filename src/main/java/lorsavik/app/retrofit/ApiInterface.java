/*
 * Declares the app's HTTP endpoints as a Retrofit service interface; Retrofit builds the
 * implementation, and each method returns a Call that sends nothing until execute or enqueue is
 * called. Form methods put their @Field values in an application/x-www-form-urlencoded body, and
 * multipart methods send each @Part as its own body part. @Path and @Query values go into the URL,
 * which is resolved against the base URL the Retrofit instance was built with. Every method but
 * getProfileData returns the raw ResponseBody for the caller to read and close.
 */
package lorsavik.app.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import lorsavik.app.Models.ShareProfileModel;

public interface ApiInterface {
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("retailer/distributor-disconnect")
    Call<ResponseBody> disconnectDistributor(@Field("status") String status,
                                             @Field("distributor_id") String selcted_distributor_id,
                                             @Field("retailer_id") String retailer_id,
                                             @Field("user_id") String selcted_user_id);

    /**
     * The retailer id fills the {retailerID} segment while user_id travels in the body; a null
     * path value makes Retrofit throw IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("retailer/priority-distributors/{retailerID}")
    Call<ResponseBody> newOrderPriorityDistributors(
            @Path("retailerID") String retailer_id, @Field("user_id") String user_id);

    /**
     * Example: cartAddComment("5", "9", "3", "ok") posts to retailer/cart/add-update-comment/5/9
     * with the body user_id=3&comment=ok.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("retailer/cart/add-update-comment/{retailerID}/{distributorID}")
    Call<ResponseBody> cartAddComment(@Path("retailerID") String retailer_id,
                                             @Path("distributorID")String distributor_id,
                                      @Field("user_id") String user_id,
                                      @Field("comment") String comment);

    /**
     * A List field is expanded into one pair per element in list order, so [4, 2, 7] is sent as
     * dist_ids[]=4&dist_ids[]=2&dist_ids[]=7, and the server receives the ids in the order of the
     * list.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("retailer/{retailerID}/connected-distributors/change-rank")
    Call<ResponseBody> priorityDistributorsRankUpdate(@Path("retailerID") String retailer_id,
                                                           @Field("user_id") String user_id,
                                                           @Field("dist_ids[]") List<Integer> dist_ids);

    /**
     * The parameter named retailer_id fills {userID}, while device_id and except_device_id go in
     * the form body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("retailer/profile/logout-from-device/{userID}")
    Call<ResponseBody> deleteDevice(@Path("userID") String retailer_id,
                                      @Field("device_id") String device_id,
                                      @Field("except_device_id") String except_device_id);

    /**
     * Unlike deleteDevice, this one sends the user id twice, once as the {userID} segment and once
     * as the user_id form field.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("retailer/profile/logout-from-device-new/{userID}")
    Call<ResponseBody> deleteDeviceNew(@Path("userID") String userID,
                                       @Field("user_id") String user_id,
                                    @Field("device_id") String device_id,
                                    @Field("except_device_id") String except_device_id);

    /**
     * encoded = true inserts the id into the path exactly as given, without percent-encoding, so
     * the caller must pass a value that is already URL-safe; user_id is appended as a query
     * parameter.
     */
    @GET("retailer/profile/logged-devices-new/{userID}")
    Call<ResponseBody> loginDevicesListNew(@Path(value = "userID", encoded = true) String id,
                                           @Query("user_id") String user_id);

    /**
     * Same request shape as loginDevicesListNew, on the path without the -new suffix.
     */
    @GET("retailer/profile/logged-devices/{userID}")
    Call<ResponseBody> loginDevicesList(@Path(value = "userID", encoded = true) String id,
                                        @Query("user_id") String user_id);

    /**
     * The single user_id value is sent as a form field to a .php path on the same base URL as the
     * retailer paths.
     */
    @POST("profile.php")
    @FormUrlEncoded
    Call<ResponseBody> getProfile(@Field("user_id") String user_id);

    /**
     * Carries no body fields; both ids go in the URL, so getProfileData("42", "7") posts to
     * customer/get-profile-info/42?user_id=7. The response is turned into a ShareProfileModel by
     * the converter factory the Retrofit instance was built with.
     */
    @POST("customer/get-profile-info/{user_id}")
    Call<ShareProfileModel> getProfileData(@Path("user_id") String user_id,
                                           @Query("user_id") String currentUserId);

    @POST("get-info.php")
    @FormUrlEncoded
    Call<ResponseBody> getBasicInfo(@Field("user_id") String user_id);

    /**
     * Sends eleven form fields; any null argument is omitted, so only non-null values reach the
     * server.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("update-profile.php")
    Call<ResponseBody> updateProfile(@Field("user_id") String user_id,
                                     @Field("name") String name,
                                     @Field("surname") String surname,
                                     @Field("gender") String gender,
                                     @Field("email") String email,
                                     @Field("mobile") String mobile,
                                     @Field("dob") String dob,
                                     @Field("position") String position,
                                     @Field("health_insurance_no") String health_insurance_no,
                                     @Field("codice_fiscale") String codice_fiscale,
                                     @Field("nationality") String nationality);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("update-password.php")
    Call<ResponseBody> updatePassword(@Field("field") String field,
                                      @Field("new_password") String new_password);

    @FormUrlEncoded
    @POST("forgot-password.php")
    Call<ResponseBody> forgotPassword(@Field("field") String field);


    /**
     * A GET with no parameters, so the request URL is questions.php on the base URL with nothing
     * appended.
     */
    @GET("questions.php")
    Call<ResponseBody> getQuestions();

    @Multipart
    @POST("update-profile-pic.php")
    Call<ResponseBody> uploadProfilePic(@Part("user_id") String user_id,
                                        @Part MultipartBody.Part doc_file,
                                        @Part("doc_file") RequestBody doc_filepart);


    @POST("sub_questions.php")
    @FormUrlEncoded
    Call<ResponseBody> getSubQuestions(@Field("question_id") String category_id);

    /**
     * Sixteen named text parts followed by the same doc_file pair as uploadProfilePic; Retrofit
     * leaves out any part whose argument is null.
     */
    @Multipart
    @POST("create-appointment.php")
    Call<ResponseBody> bookAppointment(@Part("email") String email,
                                       @Part("user_id") String user_id,
                                       @Part("user_name") String user_name,
                                       @Part("height") String height,
                                       @Part("weight") String weight,
                                       @Part("bmi") String bmi,
                                       @Part("blood_pressure") String blood_pressure,
                                       @Part("pulse_rate") String pulse_rate,
                                       @Part("body_temperature") String body_temperature,
                                       @Part("respiratory_rate") String respiratory_rate,
                                       @Part("request_date") String request_date,
                                       @Part("request_time") String request_time,
                                       @Part("reason") String reason,
                                       @Part("doctor_name") String doctor_name,
                                       @Part("doctor_email") String doctor_email,
                                       @Part("doctor_mobile") String doctor_mobile,
                                       @Part MultipartBody.Part doc_file, @Part("doc_file") RequestBody doc_filepart);

    /**
     * Posts the same sixteen values to the same endpoint as a form body rather than multipart,
     * with no file parts.
     */
    @POST("create-appointment.php")
    @FormUrlEncoded
    Call<ResponseBody> bookAppointment1(@Field("email") String email,
                                        @Field("user_id") String user_id,
                                        @Field("user_name") String user_name,
                                        @Field("height") String height,
                                        @Field("weight") String weight,
                                        @Field("bmi") String bmi,
                                        @Field("blood_pressure") String blood_pressure,
                                        @Field("pulse_rate") String pulse_rate,
                                        @Field("body_temperature") String body_temperature,
                                        @Field("respiratory_rate") String respiratory_rate,
                                        @Field("request_date") String request_date,
                                        @Field("request_time") String request_time,
                                        @Field("reason") String reason,
                                        @Field("doctor_name") String doctor_name,
                                        @Field("doctor_email") String doctor_email,
                                        @Field("doctor_mobile") String doctor_mobile);

    @POST("medical_request_list.php")
    @FormUrlEncoded
    Call<ResponseBody> getMedicalRequests(@Field("user_id") String user_id);

    @POST("appointments.php")
    @FormUrlEncoded
    Call<ResponseBody> getAppointments(@Field("user_id") String user_id);

    /**
     * Uses the same doc_file pair as uploadProfilePic, with doc_name sent as a separate text part
     * next to user_id.
     */
    @Multipart
    @POST("medical_request.php")
    Call<ResponseBody> uploadMedicalDocs(@Part("user_id") String user_id, @Part("doc_name") String doc_name,
                                         @Part MultipartBody.Part doc_file, @Part("doc_file") RequestBody doc_filepart);

    /**
     * Sends both ids as form fields, so a null req_id is left out of the body rather than sent
     * empty.
     */
    @POST("medical_request_questions.php")
    @FormUrlEncoded
    Call<ResponseBody> medicalRequestQuestions(@Field("user_id") String user_id, @Field("req_id") String req_id);

    @POST("medical_docs.php")
    @FormUrlEncoded
    Call<ResponseBody> getMedicalDocs(@Field("doc_id") String doc_id);

    @POST("appointment_docs.php")
    @FormUrlEncoded
    Call<ResponseBody> getAppointmentDocs(@Field("doc_id") String doc_id);

    @POST("vaccination.php")
    @FormUrlEncoded
    Call<ResponseBody> getVaccination(@Field("user_id") String user_id);

    /**
     * Sends nine form fields; the dose dates and arms are plain strings, so their format is
     * whatever the caller passes.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("create_vaccination.php")
    Call<ResponseBody> createVaccination(@Field("user_id") String user_id,
                                         @Field("place") String place,
                                         @Field("vaccine") String vaccine,
                                         @Field("batchNo") String batchNo,
                                         @Field("firstDose") String firstDose,
                                         @Field("firstDoseArm") String firstDoseArm,
                                         @Field("secondDose") String secondDose,
                                         @Field("secondDoseArm") String secondDoseArm,
                                         @Field("moreInfo") String moreInfo);

    /**
     * Sends the user_id and record id together in the form body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("delete_vaccination.php")
    Call<ResponseBody> deleteVaccination(@Field("user_id") String user_id,
                                         @Field("id") String id);

    /**
     * questions is a single form value, so any set of answers must reach this call already
     * serialized into one string.
     */
    @POST("create_medical_request.php")
    @FormUrlEncoded
    Call<ResponseBody> createMedicalRequest(@Field("user_id") String user_id,
                                            @Field("questions") String questions);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("delete_medical_history.php")
    Call<ResponseBody> deleteMedicalHistory(@Field("user_id") String user_id,
                                            @Field("id") String id);

    /**
     * Java resolves the two changePassword overloads by argument count: two strings go to
     * change-password.php with user_id in the body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("change-password.php")
    Call<ResponseBody> changePassword(@Field("user_id") String user_id,
                                      @Field("new_password") String new_password);

    /**
     * With four strings, the user id fills {userID} and the three password values travel in the
     * form body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("profile/change-password/{userID}")
    Call<ResponseBody> changePassword(@Path("userID") String user_id,
                                      @Field("old_password") String old_password,
                                      @Field("new_password") String new_password,
                                      @Field("new_password_confirmation") String new_password_confirmation);

    /**
     * Has no explicit Content-Type header; the form annotation sets the body's content type by
     * itself.
     */
    @FormUrlEncoded
    @POST("testing_passport.php")
    Call<ResponseBody> getTestingPassport(@Field("user_id") String user_id);


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("delete_testing_passport.php")
    Call<ResponseBody> deleteTestingPassport(@Field("user_id") String user_id,
                                             @Field("id") String id);

    /**
     * All five values are strings, so date and result are sent exactly as the caller formats them.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("create_testing_passport.php")
    Call<ResponseBody> createTestingPassport(@Field("user_id") String user_id,
                                             @Field("type_test") String type_test,
                                             @Field("date") String date,
                                             @Field("place") String place,
                                             @Field("result") String result);


}
