/*
 * Reads the stored permissions value, parses it as a JSON array and returns its entries as
 * strings, also keeping them in a shared static list.
 */
package lorsavik.app.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import lorsavik.app.utility.AppSharedPreferences;

public class Permissions {

    public static ArrayList<String> permissionsArrayList;

    public static ArrayList<String> getPermissions(Context mContext) {

        // A new list is made on each call, so when parsing fails the caller gets an empty list
        // rather than earlier contents.
        permissionsArrayList = new ArrayList<>();
        AppSharedPreferences mAppSharedPreferences = new AppSharedPreferences(mContext);

        try {
            JSONArray jsonArray = new JSONArray(mAppSharedPreferences.getPermissions());
            Log.e("Array ", "" + jsonArray);

            for (int i = 0; i < jsonArray.length(); i++) {
                permissionsArrayList.add(jsonArray.get(i).toString());
            }

            return permissionsArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return permissionsArrayList;
    }
}
