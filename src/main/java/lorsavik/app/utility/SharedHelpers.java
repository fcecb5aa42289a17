package lorsavik.app.utility;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Short shared helpers: URL building, query parameters, EditText text and exception logging.
 */
public final class SharedHelpers {

    /**
     * A path ending in "/" with the retailer ID appended.
     */
    public static String buildUrl(AppSharedPreferences prefs, StringBuilder url) {
        return prefs.addToURL(url.toString());
    }

    /**
     * The URL followed by the builder's query string ("?k=v&..."), for a GET request.
     */
    public static String urlWithQuery(String url, Uri.Builder builder) {
        return url + builder;
    }

    /**
     * Adds the user ID under key1, then key2 with value2.
     */
    public static Uri.Builder addParams(AppSharedPreferences prefs, Uri.Builder builder, String key1, String key2, String value2) {
        return builder.appendQueryParameter(key1, prefs.getUserID()).appendQueryParameter(key2, value2);
    }

    /**
     * A new builder holding one query parameter.
     */
    public static Uri.Builder queryParam(String key, String value) {
        return new Uri.Builder().appendQueryParameter(key, value);
    }

    /**
     * Inflates a row layout with the parent's context.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * Length of the field's text.
     */
    public static int textLength(EditText editText) {
        return editText.getText().toString().length();
    }

    /**
     * The field's text as an int. Non-numeric text throws NumberFormatException.
     */
    public static int textAsInt(EditText editText) {
        return Integer.parseInt(editText.getText().toString());
    }

    /**
     * The field's text, trimmed.
     */
    public static String trimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void logException(String prefix, Exception e, String tag) {
        Log.e(tag, prefix + e);
    }

    public static void logError(Exception e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e).toString());
    }
}
