/*
 * Sends HTTP POST requests and turns their outcomes into strings that callers pass to
 * parseResponse. sendPost writes form-encoded parameters and returns either the response body or a
 * fixed marker string for timeouts, refused connections, missing resources, other I/O errors and
 * 500 or 404 codes. postData and postRequestDisconnect just forward to it. parseResponse
 * recognises those markers, shows the matching message and returns the body only when it is none
 * of them. postJSONObject sends a JSON body and returns a 200 reply's body, or null.
 */
package lorsavik.app.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import lorsavik.app.R;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.ToastMessage;

public class UrlPostConnect {

	public static String postJSONObject(String url, String jsonParams) {

		HttpURLConnection connection = null;
		try {
			URL obj = new URL(url);
			connection = (HttpURLConnection) obj.openConnection();
			// Both timeouts are 50 seconds, against 15 in sendPost.
			connection.setReadTimeout(50000);
			connection.setConnectTimeout(50000);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept","application/json");
			connection.setDoOutput(true);
			connection.setRequestMethod("POST"); // Specify the method i.e POST
			// Create the output Stream
			OutputStream os = new BufferedOutputStream(connection.getOutputStream());
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// Write the JSON parameters to the buffer.
			writer.write(jsonParams.toString());
			// Initiates the request
			connection.connect();
			// Close the writing object & the file etc
			writer.close();
			os.close();
			// Now send the request and get the response code.
			int responseCode = connection.getResponseCode();
			// Print it out.
			System.out.println("responseCode" + responseCode);
			System.out.println("url " + url + "\nparams" + jsonParams);
			// If the responseCode is 200 ( ie HTTP OK ) then the connection was
			// successful.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Create a reader.
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Read the response.
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the reply are lost.
					buffer.append(line);
				}
				reader.close();
				return  buffer.toString();
			} else {
				return null;
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return null;
	}


	/**
	 * Returns the body for a normal reply. It returns an empty string for a null context, for null
	 * or the text "null", and, after showing a message, for each marker sendPost produces. It
	 * never returns null, so callers that test for null always go on to parse.
	 */
	public static String parseResponse(Context context, String result) {


		try {
			if (context != null) {

				if (result == null || result.equals("null")) {
					Toast.makeText(context, "Something went wrong. Please try again after some time", Toast.LENGTH_LONG).show();
					return "";
				} else {
					// These strings must match the markers returned by sendPost character for
					// character.
					if (result.equals("Network error")) {
						// Casting to Activity throws for a non-Activity context. The outer catch
						// swallows that, and the method returns an empty string.
						AlertNoNet.alertDialogActivity((Activity) context, context.getResources().getString(R.string.noNetMessage));
					} else if (result.equals("Timeout")) {
						ToastMessage.showCustomToast1(context, "Connection Timeout, please try again after some time");

					} else if (result.equals("File Not found")) {
						ToastMessage.showCustomToast1(context, "Error! File Not found, please try again after some time");

					} else if (result.equals("IOExeption")) {
						ToastMessage.showCustomToast1(context, "Internal server Error, please try again after some time");

					} else if (result.equals("500")) {
						ToastMessage.showCustomToast1(context, "500 error! Internal server error, please try again after some time");

					} else if (result.equals("404")) {
						ToastMessage.showCustomToast1(context, "404 error! url not found, please try again after some time");

					} else {
						return result;
					}
				}
			}
		} catch (Exception e) {

		}
		return "";
	}

	public static String sendPost(Context mContext,String url,Uri.Builder builder) {

		HttpURLConnection con = null;
		try {
			URL objURL = new URL(url);
			con = (HttpURLConnection) objURL.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);

			// The connect and read timeouts are both 15 seconds.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);

			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			// getEncodedQuery gives the percent-encoded key=value pairs joined by &, which is
			// ASCII, so writeBytes keeping only each char's low byte loses nothing. With no
			// parameters the query is null, writeBytes throws and the method returns null.
			wr.writeBytes(builder.build().getEncodedQuery());
			wr.flush();
			wr.close();

			int responseCode = con.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + objURL);
			System.out.println("Post parameters : " + builder);
			System.out.println("Response Code : " + responseCode);
			// For error codes other than these two, getInputStream throws, so they come back as
			// the "File Not found" or general I/O marker instead of a body.
			if (responseCode == 500) {
				return "500";
			} else if (responseCode == 404) {
				return "404";
			} else {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String inputLine;
				StringBuilder response = new StringBuilder();

				try {
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
				} finally {
					in.close();
				}


				System.out.println(response.toString());

				return response.toString();
			}
		}
		catch(SocketTimeoutException e){
			return "Timeout";
		} catch (ConnectException e) {
			return "Network error";
		} catch(FileNotFoundException e) {
			return "File Not found";
		} catch(IOException e){
			return "IOExeption";
		} catch (Exception e){
			Log.e("","exception "+e);
			// parseResponse reports this null with the generic something-went-wrong toast.
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Same as sendPost.
	 */
	public static String postData(Context mContext, String url, Uri.Builder builder) {
		return sendPost(mContext, url, builder);
	}

	/**
	 * sendPost to the URL held in the StringBuilder.
	 */
	public static String postRequestDisconnect(StringBuilder url, Context mContext, Uri.Builder builder) {
		return sendPost(mContext, url.toString(), builder);
	}
}
