/*
 * Asks the server in the background for the current app version and the user's account state. On
 * the main thread it then offers an update dialog once. If the account or login is reported
 * inactive, it sends the user to the phone login screen and clears local session data. The
 * constructor reads the app version and device ID up front. doInBackground builds a URL with query
 * parameters from them and the user ID and passes it to UrlGetConnect.sendPost. onPostExecute
 * filters the reply through UrlPostConnect.parseResponse before parsing it as JSON.
 */
package lorsavik.app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.dialogbox.DialogAppUpdate;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DBHelper;
import lorsavik.app.utility.DeviceDetails;
import lorsavik.app.utility.Wrapper;

public class VersionCheckAsynTask extends AsyncTask<String, String, String> {
    public Context context;
    public ProgressDialog progressDialog;
    public String versionName, deviceID;
    public AppSharedPreferences mAppSharedPreferences;
    public DialogAppUpdate dialogAppUpdate;

    public VersionCheckAsynTask(Context context) {
        super();
        this.context = context;
        mAppSharedPreferences = AppSharedPreferences.getInstance(context);
        DeviceDetails mDeviceDetails = new DeviceDetails();
        mDeviceDetails.getDeviceDetails(context);
        versionName = mDeviceDetails.appVersion;
        deviceID = mDeviceDetails.AndroidUniqueID;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    public String doInBackground(String... arg0) {

        // The user ID and device ID are inserted as they are, without URL encoding.
        final String url = Common.BASEURL + Common.appVersionCheck + "?user_id=" + CommonUtil.getUserID(mAppSharedPreferences) + "&device_id=" + deviceID;

        return UrlGetConnect.sendPost(context, url);
    }


    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        String jsonResponse = UrlPostConnect.parseResponse(context, result);

        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.getString("status").equals("true")) {
                    String versionPHP = jsonObject.getString("android-retailer-app-version");
                    Log.e("new Version res", versionName + " " + versionPHP + "  -- " + mAppSharedPreferences.getVersionCode());

                    // Versions are compared as exact strings, so any difference, older or newer,
                    // counts as a mismatch.
                    if (versionName.equals(versionPHP)) {
                        System.out.println("version code matched");
                    } else {
                        // The stored flag records that the update prompt was shown. This task
                        // therefore shows it only once until the flag is cleared, as the logout
                        // branch below does.
                        if (!mAppSharedPreferences.getVersionCode()) {
                            dialogAppUpdate = new DialogAppUpdate();
                            DialogAppUpdate.alertDialogActivity((Activity) context);
                            mAppSharedPreferences.setVersionCode(true);
                        } else {
                            Log.e("shows already", "update app popup");
                        }
                    }

                    // optString returns an empty string for a missing key, so only explicit "0"
                    // values or a "null" user_status trigger logout. This check runs whether or
                    // not the versions matched.
                    if (jsonObject.optString("user_status").equals("0") || jsonObject.optString("user_status").equals("null") ||
                            jsonObject.optString("login_status").equals("0")) {

                        // The update dialog may have just been shown above, so it is closed before
                        // this activity finishes.
                        if (DialogAppUpdate.dialog != null) {
                            DialogAppUpdate.dialog.dismiss();
                        }

                        Intent intent = new Intent(context, LoginActivityPhone.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        mAppSharedPreferences.setmLoggedIn(false);
                        mAppSharedPreferences.setVersionCode(false);
                        mAppSharedPreferences.setRetailer("");
                        DBHelper myDbHelper = new DBHelper(context);
                        int deleteStatus = myDbHelper.deleteAllProducts();
                        Log.e("delete products value", "" + deleteStatus);
                        Wrapper.animActivityBack((Activity) context);
                    }


                } else {
                    Log.e("res", "false");
                }
            } catch (Exception e) {
                Log.e("parse ", "Exception " + e);
            }
        }

    }
}
