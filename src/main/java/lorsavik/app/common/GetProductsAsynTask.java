/*
 * Fetches the retailer's new-order data in the background and updates the cart badge in
 * MainActivity from the reply, while a nested task separately checks the app version the server
 * publishes. doInBackground posts user_id to the new-orders path with the retailer ID appended.
 * onPostExecute then reads status, cart_count, user_status and message from the reply on the main
 * thread. checkPlaystoreVersion starts the nested task, which shows the update dialog at most
 * once, guarded by a flag in AppSharedPreferences. The version check also needs the context to be
 * an Activity.
 */
package lorsavik.app.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import lorsavik.app.activity.MainActivity;
import lorsavik.app.dialogbox.DialogAppUpdate;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.ToastMessage;

public class GetProductsAsynTask extends AsyncTask<String, String, String> {

    public Context context;
    /**
     * Copied from MainActivity.versionName when the task is constructed, so that value has to be
     * set before then.
     */
    public String versionName = MainActivity.versionName;
    public AppSharedPreferences mAppSharedPreferences;


    public GetProductsAsynTask(Context context) {
        this.context = context;
        mAppSharedPreferences = AppSharedPreferences.getInstance(this.context);
    }

    public void checkPlaystoreVersion() {
        CheckPlayStoreVersion task1 = new CheckPlayStoreVersion();
        task1.execute();
    }

    /**
     * The varargs are ignored; the request is built entirely from values in preferences.
     */
    @Override
    public String doInBackground(String... strings) {

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

        String urls = Common.BASEURL + Common.NEW_ORDERBYPRODUCT_URL + mAppSharedPreferences.getRetailerID();
        String resultJson = urls;
        resultJson = UrlPostConnect.sendPost(context, resultJson, builder).toString();
        return resultJson;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        Log.e("ProductsBean ", s);
        // A null from parseResponse ends handling with no change to the UI; otherwise the raw s,
        // not ServerResponse, is what gets parsed below.
        String ServerResponse = UrlPostConnect.parseResponse(context, s);
        if (ServerResponse != null) {
            try {

                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("true")) {
                    try {

                        // Caps the badge text: a cart_count of 1200 shows 999+, while 999 shows
                        // 999. A non-numeric value throws and is caught below, leaving the badge
                        // as it was.
                        if (Integer.parseInt(jsonObject.getString("cart_count")) > 999) {
                            MainActivity.count.setText("999+");
                        } else {
                            MainActivity.count.setText(jsonObject.getString("cart_count"));
                        }
                    } catch (Exception e) {
                        Log.e("Exception", "" + e);
                    }

                } else {
                    // Only the presence of the key is checked, not its value. With it the user is
                    // logged out; without it the server's message is shown.
                    if (jsonObject.has("user_status")) {
                        Log.e("user status", "" + jsonObject.has("user_status"));
                        ForceLogout mForceLogout = new ForceLogout();
                        mForceLogout.forceLogout(context);
                    } else
                        ToastMessage.showCustomToast1(context, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                // malformed response is ignored
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    //fetches the latest app version from the server
    public class CheckPlayStoreVersion extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {

            String urls = Common.BASEURL + Common.appVersionCheck;
            String resString = "";
            resString = UrlGetConnect.sendPost(context, urls);

            return resString;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            String ServerResponse = UrlPostConnect.parseResponse(context, s);
            if (ServerResponse != null) {
                try {

                    JSONObject jsonobject = new JSONObject(ServerResponse);

                    if (jsonobject.getString("status").equals("true")) {

                        String APPVersion = jsonobject.getString("android-retailer-app-version");

                        Log.e("new Version res", versionName + " " + APPVersion + "  -- " + mAppSharedPreferences.getVersionCode());
                        // Exact string match, not an ordering: an installed 1.2 against a server
                        // 1.10 counts as a mismatch, so the prompt runs even when the installed
                        // build is newer.
                        if (versionName.equals(APPVersion))
                            System.out.println("version code matched");
                        else {
                            // The flag is set only after the dialog is shown, and nothing here
                            // clears it, so later mismatches only log.
                            if (!mAppSharedPreferences.getVersionCode()) {
                                DialogAppUpdate mDialogAppUpdate = new DialogAppUpdate();
                                // The cast throws ClassCastException for a context that is not an
                                // Activity, which the catch below turns into a log line.
                                mDialogAppUpdate.alertDialogActivity((Activity) context);
                                mAppSharedPreferences.setVersionCode(true);
                            } else
                                Log.e("shows already", "update app popup");

                        }
                    } else
                        Log.e("res", "false");

                } catch (Exception e) {
                    Log.e("parse ", e + "Exception ");
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }
    }

}
