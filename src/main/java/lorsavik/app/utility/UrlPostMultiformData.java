package lorsavik.app.utility;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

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

        String boundary = "----LorsavikBoundary" + System.currentTimeMillis();
        try {
            File file = new File(filePath);
            FileInputStream fileIn = new FileInputStream(file);
            URL objURL = new URL(url);
            HttpURLConnection con = (HttpURLConnection) objURL.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            String type = URLConnection.guessContentTypeFromName(file.getName());
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes("--" + boundary + "\r\n");
            wr.writeBytes("Content-Disposition: form-data; name=\"" + fileKeyName + "\"; filename=\"" + file.getName() + "\"\r\n");
            wr.writeBytes("Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fileIn.read(buffer)) != -1) {
                wr.write(buffer, 0, read);
            }
            fileIn.close();
            wr.writeBytes("\r\n--" + boundary + "--\r\n");
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            System.out.println("\nSending multipart 'POST' request to URL : " + objURL);
            System.out.println("File part : " + fileKeyName + " = " + filePath);
            System.out.println("Response Code : " + responseCode);
            if (responseCode == 500) {
                return "500";
            } else if (responseCode == 404) {
                return "404";
            } else {
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                System.out.println(response.toString());

                return response.toString();
            }
        } catch (SocketTimeoutException e) {
            return "Timeout";
        } catch (ConnectException e) {
            return "Network error";
        } catch (FileNotFoundException e) {
            return "File Not found";
        } catch (IOException e) {
            return "IOExeption";
        } catch (Exception e) {
            Log.e("", "exception " + e);
            return null;
        }
    }

    public static String parseResponse(Context context, String result) {
        return UrlPostConnect.parseResponse(context, result);
    }
}
