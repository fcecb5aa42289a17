package lorsavik.app.utility;

import android.content.Context;
import android.net.Uri;

import b.a.a.a.a_2;

import lorsavik.app.common.UrlPostConnect;

/**
 * Readable names for the a_2 helpers, plus a POST to base + path.
 */
public final class ApiHelper {

    public static String buildUrl(AppSharedPreferences prefs, StringBuilder url) {
        return a_2.G(prefs, url);
    }

    public static Uri.Builder addParams(AppSharedPreferences prefs, Uri.Builder builder, String key1, String key2, String value2) {
        return a_2.f(prefs, builder, key1, key2, value2);
    }

    /**
     * UrlPostConnect.sendPost to base followed by path. Blocks, so call it off the main thread.
     */
    public static String postRequest(StringBuilder base, String path, Context context, Uri.Builder builder) {
        return UrlPostConnect.sendPost(context, base.append(path).toString(), builder);
    }

    public static void logException(String prefix, Exception e, String tag) {
        a_2.R(prefix, e, tag);
    }
}
