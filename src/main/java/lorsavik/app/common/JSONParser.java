/*
 * Fetches a URL's body with a plain connection, stores the text and parsed result in shared static
 * fields and returns the parsed JSONObject. A refused connection returns null.
 */
package lorsavik.app.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Last text read. If a later read fails, this earlier value is what gets parsed.
	 */
	public static String json = "";
	public static JSONObject jObj = null;
	public static InputStream is = null;
	public static String response;

	public static JSONObject getJSONFromUrl(String url) {


		try {

			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = in.readLine()) != null) {
					// readLine strips line endings, so each line gets a newline added back.
					sb.append(line).append("\n");

				}
				in.close();
				response = sb.toString();

				json = response;
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result " + e.toString());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				conn.disconnect();
			}

			// try parse the string to a JSON object
			try {
				// When parsing fails, jObj keeps its value from an earlier call, and that value is
				// returned.
				jObj = new JSONObject(json);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

		}

		catch (ConnectException e) {

			return null;
		} catch (Exception e) {

			Log.e("Exception"," server connection");
		}
		// return the parsed JSON object
		return jObj;
	}
	
}
