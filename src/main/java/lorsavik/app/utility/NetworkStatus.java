/*
 * Reports whether the device has an available, connected active network. It does this through one
 * shared instance that stores the application context given to getInstance, so getInstance must
 * run before isOnline. On any exception, isOnline returns the last stored connected value.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStatus
{
    private static NetworkStatus instance = new NetworkStatus();
    public static Context context;
    public ConnectivityManager cm;
    public NetworkInfo mobileData, wifi;
    public boolean connected = false;
    // Singleton: only one instance is created

    public static NetworkStatus getInstance(Context ctx)
    {
        // Storing the application context instead of the caller keeps this static field from
        // holding an Activity.
        context =  ctx.getApplicationContext();
        return instance;
    }
    public NetworkStatus()
    {

    }


    public boolean isOnline()
    {

        try
        {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return connected;
        }
        catch (Exception e)
        {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
