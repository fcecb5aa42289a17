/*
 * Shows one attachment whose location arrives in the intent extras "image_path" and "docs_path",
 * and lets the user save it to the Documents/Lorsavik folder on external storage. An image path
 * takes precedence. It is drawn into the ImageView with Picasso. Otherwise the document URL is
 * opened in the WebView, and CustomWebViewClient shows or hides the download button and spinner as
 * the page loads or fails. The download button checks for write permission, then runs a
 * DownloadingTask with the same preference order. That task streams the file to disk off the UI
 * thread, then closes the activity on success.
 */
package lorsavik.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lorsavik.app.R;
import lorsavik.app.utility.Wrapper;

/**
 * The string fields use both the empty string and the literal text "null" to mean "no value", so
 * every presence check below tests for both.
 */
public class AttachmentsView extends Activity {
    public TextView download, title, share;
    public static final int REQUEST_WRITE_STORAGE = 1;
    public WebView webView;
    private ProgressDialog progressDialog;
    /**
     * downloadFileName starts as "layout.pdf" but is overwritten by each DownloadingTask before
     * onPostExecute reads it to build the saved file's path.
     */
    private String downloadUrl = "", downloadFileName = "layout.pdf";
    public ImageView imageView;
    public String file_path = "", file_name = "", attachment = "", imagePath="";
    public ImageView back;
    public String downloadDir = "/Lorsavik";
    /**
     * Static, so the path of the most recently saved download outlives this activity instance; it
     * is set only after a successful download.
     */
    public static File file;
    public ProgressBar loadingPb;
    public ProgressDialog mProgressDialog;
    public  TextView noData;
    public String document;
    public String TAG = AttachmentsView.class.getSimpleName();
    public Uri URI;


    /**
     * Used by the back button and the system back key; it closes this screen and then passes the
     * activity to Wrapper.animActivityBack.
     */
    public void back() {
        finish();
        Wrapper.animActivityBack(this);
    }

    /**
     * Picks the same source that onCreate displayed: imagePath if set, otherwise downloadUrl,
     * otherwise a toast saying nothing can be downloaded.
     */
    public void downloadAttachment() {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, this call only asks for it and starts no download, so
            // the user has to tap download again after granting it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        } else {
            // Replaces the VM policy with one built with no detections or penalties enabled,
            // before any file work starts.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            if ((downloadUrl.equals("null") || downloadUrl.equals("")) &&
                    (imagePath.equals("null") || imagePath.equals(""))) {
                Toast.makeText(this, "Sorry, no document found to download", Toast.LENGTH_SHORT).show();
                } else {

                if(!imagePath.equals("null") && !imagePath.equals(""))
                new DownloadingTask(imagePath).execute();
                else if(!downloadUrl.equals("null") && !downloadUrl.equals("")) new DownloadingTask(downloadUrl).execute();

            }
        }
    }

    /**
     * Whole seconds since the epoch as text, by integer division. For example, 5250 ms gives "5".
     * Two downloads within the same second therefore get the same name.
     */
    public String getTimeStamp() {
        return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    /**
     * super.onBackPressed() finishes the activity, and back() then finishes again and runs the
     * exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        back = findViewById(R.id.back);
        loadingPb = findViewById(R.id.loadingPb);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        download = findViewById(R.id.download);
        share = findViewById(R.id.share);
        title = findViewById(R.id.title);
        imageView = findViewById(R.id.imageView);
        back = findViewById(R.id.back);
        webView = findViewById(R.id.webView);
        noData = findViewById(R.id.noData);

        // Without extras both paths stay "", which leads to the "no data" view below. Title text
        // comes from the "licence_no" extra.
        if (getIntent().getExtras() != null) {
            downloadUrl = getIntent().getStringExtra("docs_path");
            imagePath = getIntent().getStringExtra("image_path");
            title.setText(getIntent().getStringExtra("licence_no"));
        }
          back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

          // The client is attached before any loadUrl call, so the first page's finish and error
          // callbacks reach it.
          webView.setWebViewClient(new CustomWebViewClient(webView, loadingPb));
        webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);

            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSaveFormData(true);

        // Exactly one of three states is shown: no data, image, or web page. The image branch wins
        // when both paths are present.
        if ((downloadUrl.equals("null") || downloadUrl.equals("")) &&
                (imagePath.equals("null") || imagePath.equals(""))){
            imageView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }else{
            if(!imagePath.equals("null") && !imagePath.equals("")){
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadingPb.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously, so the spinner hidden right after this call is
                // gone before the image actually arrives.
                Picasso.with(this)
                        .load(imagePath)
                        .fit()
                        .centerCrop()
                        .into(imageView);

                loadingPb.setVisibility(View.GONE);
            }else if(!downloadUrl.equals("null") && !downloadUrl.equals("")){
                loadingPb.setVisibility(View.VISIBLE);
                // URLs containing .pdf, _pdf, .doc or .xls (which also covers .docx and .xlsx) are
                // wrapped in Google's embedded document viewer with the raw URL appended. Any
                // other URL is loaded directly in the WebView.
                if(downloadUrl.toLowerCase().contains(".pdf") || downloadUrl.toLowerCase().contains("_pdf")){
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+ downloadUrl);
                }else  if(downloadUrl.toLowerCase().contains(".doc") || downloadUrl.toLowerCase().contains(".docx")){
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+ downloadUrl);
                }else  if(downloadUrl.toLowerCase().contains(".xls") || downloadUrl.toLowerCase().contains(".xlsx")){
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+ downloadUrl);
                }else
                    webView.loadUrl(downloadUrl);

            }

        }



         // The download button starts hidden or shown according to
         // CustomWebViewClient.onPageFinished. In the image branch the WebView never loads, so its
         // visibility stays as the layout defines it.
         download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAttachment();
            }
        });


        // This is the last listener set on back, so it replaces the earlier ones and back() is
        // what runs on tap.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen logs another VIEW_ITEM event with
        // category "screen" and this class name as the item.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analyticsBundle);
        }
    }

    /**
     * This downloads one URL into Documents/Lorsavik behind a progress dialog that cannot be
     * cancelled. The result is reported on the UI thread through outputFile.
     */
    public class DownloadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null if external storage is not mounted or the API level is below KITKAT.
         */
        public File apkStorage = null;
        public File outputFile = null;
        public String downloadURL = "";

        public DownloadingTask(String downloadURL) {

            this.downloadURL = downloadURL;
        }

        /**
         * Runs on the UI thread before doInBackground, and stores the dialog in the activity's
         * progressDialog field so onPostExecute can dismiss it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AttachmentsView.this);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // doInBackground sets outputFile to null on any exception, so a non-null value
                // here means the stream was copied to the end.
                if (outputFile != null) {
                    progressDialog.dismiss();
                    Toast.makeText(AttachmentsView.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Rebuilds the saved path from downloadFileName, which doInBackground has
                        // just set. For example, this gives Documents/Lorsavik/DL_1000.pdf.
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + downloadDir + "/" + downloadFileName);
                    }
                    Log.e("Attachments", "file" + file);
                    finish();

                } else {
                    // On failure the dialog is only dismissed and a log line written; the activity
                    // stays open.
                    progressDialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 3000);
                    Log.e("Attachments", "Download Failed");
                }
            } catch (Exception e) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);
                Log.e("Attachments", "Download Failed with Exception - " + e.getLocalizedMessage());
            }

            super.onPostExecute(result);
        }

        @Override
        public Void doInBackground(Void... arg0) {
            HttpURLConnection c = null;
            try {
                URL url = new URL(downloadURL);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                // Only a 15-second read timeout is set; how long the connect step may take is left
                // at the connection's default.
                c.setReadTimeout(15000);
                c.connect();
                // A non-200 status is only logged here. The code continues, and for error statuses
                // getInputStream throws below, which lands in the catch and marks the download as
                // failed.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("Attachments", "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());

                }

                // MEDIA_MOUNTED means the shared storage is mounted with read and write access.
                if (new CheckForSDCard().isSDCardPresent()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        apkStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + downloadDir);
                    }

                } else {
                    Toast.makeText(AttachmentsView.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                }

                // mkdir creates only the last folder level, so it relies on the public Documents
                // directory already existing.
                if (!apkStorage.exists()) {
                    apkStorage.mkdir();
                    Log.e("Attachments", "Directory Created.");
                }

                String[] urlS = downloadURL.split("/");

                String fileS = urlS[urlS.length - 1];

                String ext = fileS.substring(fileS.lastIndexOf("."), fileS.length());

                // Each save gets a new name of the form DL_<seconds><ext>, so earlier downloads
                // are not overwritten unless they fall in the same second.
                downloadFileName = "DL_" + getTimeStamp() + ext;
                outputFile = new File(apkStorage, downloadFileName);

                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Attachments", "File Created");
                }

                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                // Copies the response 1024 bytes at a time until read reports end of stream with
                // -1.
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Clearing outputFile is how failure is passed to onPostExecute, whatever step
                // threw.
                outputFile = null;
                Log.e("Attachments", "Download Error Exception " + e.getMessage());
                if (c != null) {
                    c.disconnect();
                }
            }

            return null;
        }
    }


    /**
     * Keeps its own references to the view and spinner. It also reaches the activity's download
     * button, because it is an inner class.
     */
    public class CustomWebViewClient extends WebViewClient {
        public WebView webView;
        public ProgressBar loadingPb;

        public CustomWebViewClient(WebView webView, ProgressBar loadingPb) {
            this.webView = webView;
            this.loadingPb = loadingPb;
        }

        /**
         * Makes the WebView visible once any page finishes. The download button is shown only when
         * the finished URL is the view's current URL, and hidden otherwise.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
            if (view.getUrl().equals(url)) {
                download.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.GONE);
            }
            loadingPb.setVisibility(View.GONE);
        }

        /**
         * Pre-M error callback: it only defers to the base class and leaves the button and spinner
         * unchanged.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Returning false lets the WebView itself follow every link inside the page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        /**
         * On M and later, a load error hides both the download button and the spinner.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            download.setVisibility(View.GONE);
            loadingPb.setVisibility(View.GONE);
        }

        /**
         * HTTP error responses, such as a 404 for the document, are handled the same way as load
         * errors.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            download.setVisibility(View.GONE);
            loadingPb.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the external storage state check used by DownloadingTask before it picks the Documents
     * folder.
     */
    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            return Environment.getExternalStorageState().equals(

                    Environment.MEDIA_MOUNTED);
        }
    }

}
