/*
 * Writes a multipart/form-data POST by hand and passes the opened connection to
 * UrlGetConnect.exchange, whose string result sendPost returns; parseResponse hands that string on
 * to UrlPostConnect.parseResponse. The body is a boundary line, the part's headers, a blank line,
 * the raw file bytes and a closing boundary.
 */
package lorsavik.app.utility;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import lorsavik.app.common.UrlGetConnect;
import lorsavik.app.common.UrlPostConnect;

/**
 * Multipart form-data upload of one file. Other parameters travel in the URL's query string.
 */
public final class UrlPostMultiformData {

    /**
     * POSTs the file at filePath as the part fileKeyName. Returns the response body or one of
     * the marker strings that parseResponse recognises; a missing file gives "File Not found".
     */
    public static String sendPost(Context mContext, String url, String fileKeyName, String filePath) {

        // Time-stamped so that it is unlikely to occur in the file bytes; the same value goes into
        // the Content-Type header and both boundary lines.
        String boundary = "----LorsavikBoundary" + System.currentTimeMillis();
        return UrlGetConnect.exchange(() -> {
            File file = new File(filePath);
            // The file is opened before the connection, so a missing file throws before any
            // request is made.
            try (FileInputStream fileIn = new FileInputStream(file)) {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // Connecting and reading each time out after 15 seconds.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                // Guessed from the file name's extension; an unknown extension gives null, and the
                // part is then sent as application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                try (DataOutputStream wr = new DataOutputStream(con.getOutputStream())) {
                    wr.writeBytes("--" + boundary + "\r\n");
                    wr.writeBytes("Content-Disposition: form-data; name=\"" + fileKeyName + "\"; filename=\"" + file.getName() + "\"\r\n");
                    wr.writeBytes("Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
                    // Copies in 8 KB chunks and writes only the count each read returned, so the
                    // last partial chunk adds no stray bytes.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = fileIn.read(buffer)) != -1) {
                        wr.write(buffer, 0, read);
                    }
                    fileIn.close();
                    // The leading CRLF ends the file data, and the trailing "--" marks this
                    // boundary as the last one.
                    wr.writeBytes("\r\n--" + boundary + "--\r\n");
                    wr.flush();
                    wr.close();
                }
                System.out.println("File part : " + fileKeyName + " = " + filePath);
                return con;
            }
        });
    }

    public static String parseResponse(Context context, String result) {
        return UrlPostConnect.parseResponse(context, result);
    }
}
