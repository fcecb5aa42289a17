package lorsavik.app.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells whether the soft keyboard is showing, by comparing the window height with the visible
 * part of it.
 */
public class InputMethodKeyboard {

    /**
     * Full height of the activity's window.
     */
    public static int windowHeight(Activity activity) {
        return activity.getWindow().getDecorView().getRootView().getHeight();
    }

    /**
     * True when more than 15% of the window height is hidden below the visible frame.
     */
    public boolean keyOpen(Activity activity, int windowHeight) {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        return windowHeight - visible.bottom > windowHeight * 0.15;
    }

    public InputMethodManager getInputMethodKeyBoard(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
