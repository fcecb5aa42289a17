/*
 * Collects identifiers of the device and the installed app into public static fields when
 * getDeviceDetails is called with a Context. Until that call, every field is null. Any later call
 * overwrites the values for all readers.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DeviceDetails {


    public static String AndroidUniqueID;
    public static String deviceModel;
    public static String deviceManufacturer;
    public static String deviceBrand;
    public static String softwareVersion;
    public static String appVersion;

    public void getDeviceDetails(Context context) {

        PackageInfo pInfo = null;

        // ANDROID_ID is a per-device string from Settings.Secure, not a hardware serial.
        AndroidUniqueID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL; //the end user-visible name for the end product.

        deviceManufacturer = Build.MANUFACTURER;//the manufacturer of the product/hardware.

        deviceBrand = Build.BRAND;//the consumer-visible brand with which the product/hardware will be associated, if any.

        softwareVersion = Build.VERSION.RELEASE;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            Log.e("Package exception", "Exception Version Name: " + e.getLocalizedMessage());
            // Sets an empty version name rather than leaving it null when the package lookup
            // fails.
            appVersion = "";
        }

    }
}
