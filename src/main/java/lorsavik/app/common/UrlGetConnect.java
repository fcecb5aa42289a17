package lorsavik.app.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * GET counterpart of UrlPostConnect.sendPost.
 */
public final class UrlGetConnect {

	/**
	 * GETs the URL, which already carries its query string. Returns the response body or one of
	 * the marker strings that UrlPostConnect.parseResponse recognises.
	 */
	public static String sendPost(Context mContext, String url) {
		return exchange(() -> {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			// The connect and read timeouts are both 15 seconds, as in UrlPostConnect.sendPost.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			return con;
		});
	}

	/** Opens a connection and sends its request. */
	public interface Request {
		HttpURLConnection send() throws IOException;
	}

	/**
	 * Sends the request and returns the response body, or the marker string that
	 * UrlPostConnect.sendPost returns for the same outcome.
	 */
	public static String exchange(Request request) {

		try {
			HttpURLConnection con = request.send();
			int responseCode = con.getResponseCode();
			System.out.println("\nSending '" + con.getRequestMethod() + "' request to URL : " + con.getURL());
			System.out.println("Response Code : " + responseCode);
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
			return null;
		}
	}
}
