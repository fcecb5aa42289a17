package lorsavik.app.utility;

import android.content.Context;

/**
 * A short toast of the message, shown by showToast.
 */
public class CustomToast {
    private Context context;
    private String message;

    public CustomToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void showToast() {
        ToastMessage.showCustomToastShort(context, message);
    }
}
