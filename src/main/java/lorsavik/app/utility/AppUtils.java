package lorsavik.app.utility;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Readable names for the SharedHelpers helpers, plus query parameter helpers for GET URLs.
 */
public final class AppUtils {

    public static void logException(String prefix, Exception e, String tag) {
        SharedHelpers.logException(prefix, e, tag);
    }

    public static void logError(Exception e, StringBuilder message, String tag) {
        SharedHelpers.logError(e, message, tag);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Adds the field's text under key.
     */
    public static Uri.Builder addSearchParam(EditText editText, Uri.Builder builder, String key) {
        return builder.appendQueryParameter(key, editText.getText().toString());
    }

    public static Uri.Builder queryParam(String key, String value) {
        return SharedHelpers.queryParam(key, value);
    }

    /**
     * Adds the page number, appended to the text already in the StringBuilder, under key.
     */
    public static Uri.Builder addPageParam(StringBuilder text, int page, Uri.Builder builder, String key) {
        return builder.appendQueryParameter(key, text.append(page).toString());
    }

    public static int textLength(EditText editText) {
        return SharedHelpers.textLength(editText);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return SharedHelpers.inflate(parent, layout, root, attach);
    }
}
