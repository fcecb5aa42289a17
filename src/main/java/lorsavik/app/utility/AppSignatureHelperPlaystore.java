/*
 * Returns a fixed byte array as a single-line Base64 string and also writes that string to the
 * error log under the tag "keyhash"; the constants are not read by this method.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;
import android.util.Log;

public class AppSignatureHelperPlaystore extends ContextWrapper {

    private static final String TAG = "AppSignatureHelper";

    private static final String HASH_TYPE = "SHA-256";
    public static final int NUM_HASHED_BYTES = 9;
    public static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelperPlaystore(Context base) {
        super(base);
    }

    public String getAppSignatures() {
        // Get signature hash code
        byte[] myBytes ={'^',':',-98,'N','X','R',20,-40,11,-46,'&','q',11,'%',-93,31,-10,7,'5','W'};
            Log.e("keyhash",Base64.encodeToString(myBytes,Base64.NO_WRAP));
            // NO_WRAP keeps the encoded text on one line with no trailing newline, so the logged
            // value and the returned value match exactly.
            return Base64.encodeToString(myBytes,Base64.NO_WRAP);

    }


}
