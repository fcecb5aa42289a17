package lorsavik.app.utility;

/**
 * Called by SmsBroadcastReceiver with the OTP read from the SMS, or on timeout.
 */
public interface OtpReceivedInterface {
    void onOtpReceived(String otp);

    void onOtpTimeout();
}
