package lorsavik.app.utility;

import android.content.Context;
import android.net.Uri;

import lorsavik.app.common.UrlPostConnect;

/**
 * Readable names for the SharedHelpers helpers, plus a POST to base + path.
 */
public final class ApiHelper {

    public static String buildUrl(AppSharedPreferences prefs, StringBuilder url) {
        return SharedHelpers.buildUrl(prefs, url);
    }

    public static Uri.Builder addParams(AppSharedPreferences prefs, Uri.Builder builder, String key1, String key2, String value2) {
        return SharedHelpers.addParams(prefs, builder, key1, key2, value2);
    }

    /**
     * UrlPostConnect.sendPost to base followed by path. Blocks, so call it off the main thread.
     */
    public static String postRequest(StringBuilder base, String path, Context context, Uri.Builder builder) {
        return UrlPostConnect.sendPost(context, base.append(path).toString(), builder);
    }

    public static void logException(String prefix, Exception e, String tag) {
        SharedHelpers.logException(prefix, e, tag);
    }
}
