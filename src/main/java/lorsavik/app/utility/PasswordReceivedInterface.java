package lorsavik.app.utility;

/**
 * Called by PasswordSmsBroadcastReceiver with the password read from the SMS, or on timeout.
 */
public interface PasswordReceivedInterface {
    void onPasswordReceived(String password);

    void onPasswordTimeout();
}
