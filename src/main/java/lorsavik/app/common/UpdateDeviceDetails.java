/*
 * Sends this device's details and push token to the server in the background and, on success,
 * resets the login flag that was sent with them. updateDeviceDetails starts an AsyncTask whose
 * doInBackground collects hardware and app details, encodes them with the user ID as form
 * parameters and posts them through UrlPostConnect.sendPost. onPostExecute runs on the main
 * thread. It turns error markers into user messages through parseResponse, then reads the status
 * and message from the JSON reply.
 */
package lorsavik.app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DeviceDetails;

public class UpdateDeviceDetails {

    public void updateDeviceDetails(Context mContext, AppSharedPreferences mAppSharedPreferences) {
        new UpdateDeviceDetailsAsynTask(mContext, mAppSharedPreferences).execute();
    }

    public class UpdateDeviceDetailsAsynTask extends AsyncTask<String, String, String> {
        public Context context;
        public ProgressDialog progressDialog;
        public AppSharedPreferences mAppSharedPreferences;

        public UpdateDeviceDetailsAsynTask(Context mContext, AppSharedPreferences mAppSharedPreferences) {
            super();
            this.context = mContext;
            this.mAppSharedPreferences = mAppSharedPreferences;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... arg0) {
            DeviceDetails mDeviceDetails = new DeviceDetails();
            mDeviceDetails.getDeviceDetails(context);

            Log.e("device Details", mDeviceDetails.AndroidUniqueID + "\nBrand " + mDeviceDetails.deviceBrand
                    + "\nMannufacturer " + mDeviceDetails.deviceManufacturer
                    + "\nModel: " + mDeviceDetails.deviceModel
                    + "\nSoftwareVersion: " + mDeviceDetails.softwareVersion + "\nApp version" + mDeviceDetails.appVersion);

            // appendQueryParameter encodes each value. The built query string later becomes the
            // POST body, not part of the URL.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", CommonUtil.getUserID(mAppSharedPreferences))
                    .appendQueryParameter("device_type", "Android")
                    .appendQueryParameter("device_id", mDeviceDetails.AndroidUniqueID)
                    .appendQueryParameter("device_model", mDeviceDetails.deviceModel)
                    .appendQueryParameter("device_software", mDeviceDetails.softwareVersion)
                    .appendQueryParameter("device_manufacturer", mDeviceDetails.deviceManufacturer)
                    .appendQueryParameter("brand", mDeviceDetails.deviceBrand)
                    .appendQueryParameter("fcm_token", mAppSharedPreferences.getFcmRegId())
                    .appendQueryParameter("app_version", mDeviceDetails.appVersion);

            // appendQueryParameter returns the same builder, so builderLogin and builder are one
            // object, with login_status added last.
            Uri.Builder builderLogin = builder.appendQueryParameter("login_status", "" + Common.deviceDetailsAfterLogin);

            // The user ID is both a form field and appended to the endpoint path.
            return UrlPostConnect.sendPost(context, Common.BASEURL + Common.DeviceDetailsURL + CommonUtil.getUserID(mAppSharedPreferences), builderLogin);
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // parseResponse returns an empty string for errors it has already reported. That
            // string fails JSON parsing below, and the catch swallows the failure.
            String jsonResponse = UrlPostConnect.parseResponse(context, result);

            if (jsonResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // Only the exact string "true" counts as success. A missing status key throws
                    // and is silently ignored.
                    if (jsonObject.getString("status").equals("true")) {
                        Log.e("Device data", jsonObject.getString("message"));
                        Common.deviceDetailsAfterLogin = 0;
                    } else {
                        Log.e("Device data", jsonObject.getString("message"));
                    }
                } catch (Exception e) {

                }
            }

        }
    }

}
