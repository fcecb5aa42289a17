/*
 * Ends the session from any Activity. When the stored logged-in flag is set, it opens the phone
 * login screen without history, finishes the caller and clears the flag.
 */
package lorsavik.app.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lorsavik.app.activity.LoginActivityPhone;

public class ForceLogout {
    public static void forceLogout(Context context){
        // send a logged-in user back to the login screen
        AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(context);
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        if (appSharedPreferences.getmLoggedIn()) {
            Intent intent = new Intent(context, LoginActivityPhone.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
            activity.finish();
            appSharedPreferences.setmLoggedIn(false);
            Wrapper.animActivityBack(activity);
        }
    }
}
