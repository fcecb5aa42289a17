/*
 * Sends file data as a multipart POST in the background and forwards the reply to a NetworkGetter
 * only when the reply parses as a JSON object. Only a method equal to Common.POST triggers a
 * request; any other value finishes with a null result. Every lifecycle step touches loadingPb
 * without a null check, so a ProgressBar must always be passed.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.common.Common;

public class AsyncTaskServiceMultiform extends AsyncTask<String, String, String>{

    public String url, message, method,fileKeyName,fileData;
    public static String res;
    public Context context;
    private WeakReference<NetworkGetter> mCallBack;
    public static JSONObject obj1;
    public static String serverRes;
    public ProgressBar loadingPb;
    public File file;

    public AsyncTaskServiceMultiform(NetworkGetter networkGetter, Context context, String url,  String message, ProgressBar pb, String method ,String fileKeyName,String fileData){
        this.context = context;
        this.url = url;
        this.message = message;
        this.loadingPb=pb;
        mCallBack = new WeakReference<>(networkGetter);
        this.method=method;
        this.file=file;
        this.fileKeyName = fileKeyName;
        this.fileData = fileData;
    }
    @Override
    public String doInBackground(String... args) {
        // null, "" or any method other than Common.POST returns null without contacting the
        // network.
        if (method == null || method.equals("") || !method.equals(Common.POST)) {
                return null;
            }else {
                return UrlPostMultiformData.sendPost(context, url,fileKeyName,fileData);
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        // Hidden before parsing so the bar disappears even when the response is rejected.
        loadingPb.setVisibility(View.GONE);
        String parsed = UrlPostMultiformData.parseResponse(context, result);

        if (parsed != null) {
            try {
                // nextValue reads only the first JSON value: "{...}" reaches the callback, while
                // "[1]" gives a JSONArray and a bare string gives a String, and both are dropped.
                JSONTokener tokener =  new JSONTokener(parsed);
                Object json = tokener.nextValue();
                if(json instanceof JSONObject)
                {
                     NetworkGetter networkGetterRef = mCallBack.get();
                    if(networkGetterRef != null) {
                        // The raw result is passed on, not the parsed string.
                        networkGetterRef.getData(result);
                    }
                }
                else {
                        loadingPb.setVisibility(View.GONE);
                }
            } catch (Exception e) {
               SharedHelpers.logException("", e, "exception ");
                loadingPb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        loadingPb.setVisibility(View.VISIBLE);
    }

    public interface NetworkGetter {
        void getData(String result);

    }

}
