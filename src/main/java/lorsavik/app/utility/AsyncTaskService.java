/*
 * Runs one HTTP request off the main thread and hands the raw response text to a caller's
 * NetworkGetter. A non-null form builder selects a POST, otherwise a GET is sent. onPreExecute
 * shows either the supplied ProgressBar or, when none is given, a ProgressDialog picked by
 * keywords in the message. onPostExecute hides that indicator and calls the callback only if
 * UrlPostConnect.parseResponse accepts the result. progressDialog is static, so every instance
 * shares one dialog.
 */
package lorsavik.app.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.common.UrlGetConnect;
import lorsavik.app.common.UrlPostConnect;

public class AsyncTaskService extends AsyncTask<String, String, String>
{


    public Uri.Builder builder;
    public String url, message;
    public static String res;
    public Context context;
    public static JSONObject obj1;
    public static ProgressDialog progressDialog;
    public static String serverRes;
    public ProgressBar loadingPb;
    private WeakReference<NetworkGetter> mCallBack;

    public AsyncTaskService(NetworkGetter networkGetter, Context context, String url, Uri.Builder builder, String message, ProgressBar pb)
    {
        this.context = context;
        this.url = url;
        this.builder = builder;
        this.message = message;
        this.loadingPb = pb;

        // The callback is held weakly, so a caller that has been garbage-collected simply never
        // receives the result.
        mCallBack = new WeakReference<>(networkGetter);
    }
    @Override
    public String doInBackground(String... args)
    {
        // The varargs passed to execute() are ignored; the request is fully defined by the
        // constructor fields.
        if (builder != null)
            return UrlPostConnect.sendPost(context, url, builder);
        else
        {

            return UrlGetConnect.sendPost(context, url);
        }
    }

    @Override
    public void onPostExecute(String result)
    {
        super.onPostExecute(result);

        if (loadingPb != null)
        {
            loadingPb.setVisibility(View.GONE);
        }
        else {
            // Dismisses only for the same keywords that created a dialog in onPreExecute; message
            // must be non-null whenever no ProgressBar is given.
            if (message.contains("BSBP")||message.contains("Schemes")) {
                progressDialog.dismiss();
            }
        }

        // getData receives the unparsed result string, not the value parseResponse returned; a
        // null from parseResponse means no callback at all.
        if (UrlPostConnect.parseResponse(context, result) != null)
        {
            try
            {

                NetworkGetter netGetter = mCallBack.get();
                Log.e("Exception ",""+netGetter);
                if(netGetter != null) {

                    netGetter.getData(result);

                }
            } catch (Exception e)
            {
                // Any exception thrown inside the caller's getData ends up here and is only
                // logged.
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
        else {
            // "BSBP" is checked first, so a message containing both keywords gets
            // bestSchemeMessage; any other message, including "", shows no indicator.
            if(message.contains("BSBP")){
                progressDialog = ProgressDialog.show(context, "",
                        context.getResources().getString(R.string.bestSchemeMessage), true);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
            }else if(message.contains("Schemes")){

            progressDialog = ProgressDialog.show(context, "",
                    context.getResources().getString(R.string.schemesUpdate), true);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);}

        }
    }

    public interface NetworkGetter {
        void getData(String result);
    }

}
