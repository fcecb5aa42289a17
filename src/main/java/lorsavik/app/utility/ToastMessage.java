/*
 * Wraps Toast.makeText in short and long variants; showCustomToast1 and displayCustomToast both
 * show the long toast through showCustomToast, and showCustomToastShort shows the short one
 * through showToast.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers. The custom ones are long toasts, except showCustomToastShort.
 */
public class ToastMessage {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same long toast under another name, used by RetrofitErrors.
     */
    public static void showCustomToast1(Context context, String message) {
        showCustomToast(context, message);
    }

    public static void displayCustomToast(Context context, String message) {
        showCustomToast(context, message);
    }

    public static void showCustomToastShort(Context context, String message) {
        showToast(context, message);
    }
}
