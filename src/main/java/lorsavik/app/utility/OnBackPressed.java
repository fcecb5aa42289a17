/*
 * Declares a single no-argument callback for handling a back press.
 */
package lorsavik.app.utility;

public interface OnBackPressed {
    void onBackPressed();
}
