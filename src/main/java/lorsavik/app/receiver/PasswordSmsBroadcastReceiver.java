/*
 * Receives SMS Retriever broadcasts and turns a successful message into a password string, or a
 * timeout into a timeout callback, both delivered to a listener held in a static field. A caller
 * sets the listener and then calls register on a context; unregister detaches this instance and
 * unbindListener clears the listener. Because the listener is static, every instance reports to
 * whichever listener was set last.
 */
package lorsavik.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import lorsavik.app.utility.PasswordReceivedInterface;

public class PasswordSmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PasswordBroadcastRec";
    /**
     * Static, so it is shared by all instances and stays set until unbindListener or another
     * setOnPasswordListeners call replaces it.
     */
    public static PasswordReceivedInterface passwordReceiveInterface = null;
    /**
     * Per-instance flag that makes register and unregister do nothing when repeated;
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean isRegistered;

    public static void unbindListener() {
        passwordReceiveInterface = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        // An intent delivered for the other filtered action, "PASSWORD", fails this check and is
        // ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status mStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            Log.d("mStatus", "mStatus" + mStatus.getStatusCode());
            // Only SUCCESS and TIMEOUT lead to a callback; any other status code is logged above
            // and then dropped.
            switch (mStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d(TAG, "onReceive: message received");
                    // With no listener set, the message is read and logged but not delivered
                    // anywhere.
                    if (passwordReceiveInterface != null) {
                        // Strips the prefix, using the "<#>" form when the message contains it.
                        // Example: "<#> LorsaVik password\nAb12 " becomes "Ab12". replace removes
                        // every occurrence of the prefix. Text whose spacing or case differs keeps
                        // its prefix.
                        String smsZennPass = "LorsaVik password\n";
                        if (message.contains("<#>")) {
                            smsZennPass = "<#> LorsaVik password\n";
                        }
                        String password = message.replace(smsZennPass, "");
                        passwordReceiveInterface.onPasswordReceived(password.replaceAll("^\\\\s+", "").trim());
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Log.d(TAG, "onReceive: failure");
                    if (passwordReceiveInterface != null) {
                        passwordReceiveInterface.onPasswordTimeout();
                    }

                    break;
            }
        }
    }

    public void register(Context context) {
        if (!isRegistered) {
            Log.d(this.toString() + "", " going to register this broadcast receiver");

            IntentFilter intentFilter = new IntentFilter("PASSWORD");
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Passing SEND_PERMISSION makes the system deliver only broadcasts from senders that
            // hold that permission.
            context.registerReceiver(this, intentFilter, SmsRetriever.SEND_PERMISSION, null);
            isRegistered = true;
        }
    }

    public void setOnPasswordListeners(PasswordReceivedInterface passwordReceivedInterface) {
        PasswordSmsBroadcastReceiver.passwordReceiveInterface = passwordReceivedInterface;
    }

    public void unregister(Context context) {
        if (isRegistered) {
            Log.d(this.toString() + "", " going to unregister this broadcast receiver");
            context.unregisterReceiver(this);
            isRegistered = false;
        }
    }
}
