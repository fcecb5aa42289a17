/*
 * Posts a JSON string to a URL in the background and forwards the raw response to a
 * NetworkGetter's getObjectResponse. The ProgressBar is optional and shown or hidden only when
 * present. The callback runs only if UrlPostConnect.parseResponse returns non-null, and the
 * callback is held weakly so a collected caller gets nothing.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lorsavik.app.common.UrlPostConnect;

public class AsyncTaskServiceUploadObject extends AsyncTask<String, String, String> {

    public Uri.Builder builder;
    public String url, message, object;
    public static String res;
    public Context context;
    private WeakReference<NetworkGetter> mCallBack;
    public static JSONObject obj1;
    public static String serverRes;
    public ProgressBar loadingPb;

    public AsyncTaskServiceUploadObject(NetworkGetter networkGetter, Context context, String url, String object, ProgressBar pb){
        this.context = context;
        this.url = url;
        this.object = object;
        this.loadingPb=pb;
        mCallBack = new WeakReference<>(networkGetter);
    }
    @Override
    public String doInBackground(String... args) {
        // The object string is sent as given; execute() arguments and the builder field are not
        // used.
        return UrlPostConnect.postJSONObject(url,object);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        if (loadingPb != null) {
            loadingPb.setVisibility(View.GONE);
        }

        // A null from parseResponse skips the callback; the progress bar has already been hidden
        // above.
        if (UrlPostConnect.parseResponse(context, result) != null) {
            try {

                {
                    NetworkGetter netGetter = mCallBack.get();
                    if(netGetter != null) {
                        netGetter.getObjectResponse(result);
                    }
                }
            } catch (Exception e) {
                // Exceptions raised by the caller's getObjectResponse are caught and logged here.
                SharedHelpers.logException("", e, "exception ");
                if(loadingPb != null)
                    loadingPb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (loadingPb != null)
        {
            loadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Separate from the other task's interface, so a class can implement both callbacks without
     * clashing method names.
     */
    public interface NetworkGetter {
        void getObjectResponse(String result);

    }

}
