/*
 * Receives SMS Retriever broadcasts for one-time codes. A successful message is cut down to the
 * code and passed to the listener set on this instance, and a timeout is reported to that
 * listener. Callers set the listener with setOnOtpListeners, attach the receiver with register and
 * later detach it with unregister.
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

import lorsavik.app.utility.OtpReceivedInterface;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsBroadcastReceiver";
    /**
     * Belongs to the instance, unlike the static listener in PasswordSmsBroadcastReceiver, so each
     * receiver reports only to its own listener; while it is null, results are dropped.
     */
    public OtpReceivedInterface otpReceiveInterface = null;
    /**
     * Guards register and unregister so that repeated calls neither register twice nor unregister
     * a receiver that is not registered.
     */
    private boolean isRegistered;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        // An intent delivered for the "OTP" action fails this check and is ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status mStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            Log.d("mStatus", "mStatus" + mStatus.getStatusCode());
            // Statuses other than SUCCESS and TIMEOUT match no case and produce no callback.
            switch (mStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d(TAG, "onReceive: message received");
                    if (otpReceiveInterface != null) {
                        // This prefix has no trailing newline, and trim removes it instead.
                        // Example: "<#> LorsaVik OTP\n123456" becomes "\n123456" and then "123456".
                        // Every occurrence of the prefix is removed.
                        String smsZennOtp = "LorsaVik OTP";
                        if (message.contains("<#>")) {
                            smsZennOtp = "<#> LorsaVik OTP";
                        }
                        String otp = message.replace(smsZennOtp, "");
                        otpReceiveInterface.onOtpReceived(otp.trim());
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Log.d(TAG, "onReceive: failure");
                    if (otpReceiveInterface != null) {
                        otpReceiveInterface.onOtpTimeout();
                    }

                    break;
            }
        }
    }

    public void register(Context context) {
        if (!isRegistered) {
            Log.d(this.toString() + "", " going to register this broadcast receiver");

            IntentFilter intentFilter = new IntentFilter("OTP");
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // SEND_PERMISSION limits delivery to broadcasters holding that permission, and
            // isRegistered is set only after the call returns.
            context.registerReceiver(this, intentFilter, SmsRetriever.SEND_PERMISSION, null);
            isRegistered = true;
        }
    }

    public void setOnOtpListeners(OtpReceivedInterface otpReceivedInterface) {
        this.otpReceiveInterface = otpReceivedInterface;
    }

    public void unregister(Context context) {
        if (isRegistered) {
            Log.d(this.toString() + "", " going to unregister this broadcast receiver");
            context.unregisterReceiver(this);
            isRegistered = false;
        }
    }
}
