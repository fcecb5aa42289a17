/*
 * Fetches the cart and notification counts for the stored retailer and user, then writes them into
 * static views on MainActivity and HomePage. Constructing an instance starts the request at once;
 * AsyncTaskService later calls getData on the main thread with the response. Every view update is
 * skipped when its static reference is null, and the notification count is also saved to
 * AppSharedPreferences.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.common.Common;
import lorsavik.app.fragments.HomePage;

public class CartCount implements AsyncTaskService.NetworkGetter {

    public Context context;
    public AppSharedPreferences mAppSharedPreferences;
    public int apiFlag=1;

    public CartCount(Context context, AppSharedPreferences appSharedPreferences){
        this.context = context;
        this.mAppSharedPreferences = appSharedPreferences;
        // The request starts from the constructor, so each refresh needs a new instance.
        getCartCount();
    }

    public void getCartCount() {
        if(NetworkStatus.getInstance(context).isOnline()) {
            apiFlag=1;
            // The retailer id goes into the path and the user id into the query string, e.g.
            // BASEURL + subBaseUrl + "12" + cartCount + "?user_id=7".
            String url = Common.BASEURL + Common.subBaseUrl + mAppSharedPreferences.getRetailerID() + Common.cartCount+"?user_id="+mAppSharedPreferences.getUserID();
            Log.e("url ", url);
            // A null builder makes this a GET; message "" with a null ProgressBar matches no
            // keyword, so no progress indicator is shown.
            new AsyncTaskService(this, context, url, null, "", null).execute();
        }else {
            Toast.makeText(context, context.getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData(String result) {

        Log.e("Res:", "" + result);

        try {
            // apiFlag is only ever set to 1, so this branch always runs.
            if(apiFlag == 1){
                JSONObject obj = new JSONObject(result);
                if (obj.getString("status").equals("true")) {

                    String url = obj.getString("cart_count");

                    // Each static view is updated only if it is currently set.
                    if(MainActivity.count != null)
                        MainActivity.count.setText(url);

                    if(HomePage.homePagecartCount != null)
                        HomePage.homePagecartCount.setText(url);

                    if(MainActivity.notificationCount != null)
                    {
                        // optString gives "" for a missing key, and "" is not "0", so a missing
                        // count still makes both views visible with empty text.
                        if (!obj.optString("notification_count").equals("0"))
                        {

                            MainActivity.notificationCount.setVisibility(View.VISIBLE);
                            // notificationDot is assumed non-null whenever notificationCount is.
                            MainActivity.notificationDot.setVisibility(View.VISIBLE);
                        } else {

                            MainActivity.notificationCount.setVisibility(View.GONE);
                            MainActivity.notificationDot.setVisibility(View.GONE);
                        }
                        MainActivity.notificationCount.setText(obj.optString("notification_count"));
                        mAppSharedPreferences.setNotificationCount(obj.optString("notification_count"));
                        // The menu adapter is refreshed so its items redraw with the count just
                        // saved.
                        if(MenuClass.adapter != null){
                            MenuClass.adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        } catch (Exception e) {
           // Malformed JSON or a missing "status" or "cart_count" key throws JSONException; it is
           // logged and no view changes.
           SharedHelpers.logException("", e, "exception ");
        }
    }
}
