/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager. The hide variants
 * differ only in where the window token comes from: a given view, the focused view, a placeholder
 * View, or the window's decor view. dismissKeyboard alone relies on the static productSearh and
 * context fields, which callers must set first. It is also the only method that clears
 * mKeyboardStatus.
 */
package lorsavik.app.utility;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoard {
    public static EditText productSearh;
    public static Context context;
    public static boolean mKeyboardStatus = false;


    // key board
    public static void dismissKeyboard() {
        // Throws if context or productSearh is still null.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(productSearh.getWindowToken(), 0);
        mKeyboardStatus = false;
    }

    public static void hideKeyBord(View view,EditText editText) {
        // Also hides the cursor; showKeyboard turns it back on.
        editText.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyBordWithoutEt(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // Does nothing when no view holds focus, since there is then no token to pass.
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboard1(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hide soft keyboard
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Returns quietly on a null activity, window or service instead of throwing.
        if (activity == null || activity.getWindow() == null)
            return;
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager == null)
            return;
        manager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Force the soft keyboard to show if the field takes focus
     */
    public static void isKeyboardActive(Context context, EditText editText) {
        // The keyboard is forced open only if the field actually accepts focus.
        if (editText.requestFocus()) {
            InputMethodManager imm;
            imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so if the keyboard is already up this call
            // can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            Log.e("keyboad", "shows");
        }
    }


    public static void showKeyboard(Context context, EditText editText) {
        editText.setCursorVisible(true);
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Focus is requested first, but the toggle runs whether or not that succeeded; the hide
        // flag 1 is HIDE_IMPLICIT_ONLY.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

    }

}
