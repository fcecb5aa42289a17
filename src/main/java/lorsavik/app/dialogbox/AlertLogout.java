/*
 * Shows a logout confirmation dialog over an activity and, when the user confirms while logged in,
 * ends the session. Both methods build the same dialog from the logout_dialog layout and differ
 * only in accepting a FragmentActivity or any Activity. Confirming opens the phone login screen,
 * finishes the calling activity, clears the logged-in flag, the version-code flag and the
 * retailer, and calls DBHelper.deleteAllProducts. Cancelling only closes the dialog.
 */
package lorsavik.app.dialogbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import lorsavik.app.R;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.DBHelper;
import lorsavik.app.utility.Wrapper;

public class AlertLogout {



    /**
     * Takes the FragmentActivity only as an Activity; the dialog, the intent and the preferences
     * all use that one reference.
     */
    public static void alertDialog(FragmentActivity mActivity, String title) {
        final Activity activity = mActivity;

        final Dialog dialog = new Dialog(activity);
        // The transparent window background lets the layout draw its own frame instead of the
        // default dialog frame. The window feature is requested before setContentView, which
        // Android requires.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.logout_dialog, null);
        TextView removeTitle = dialogView.findViewById(R.id.alertTitle);
        TextView tvSave = dialogView.findViewById(R.id.subTitle);
        TextView remove = dialogView.findViewById(R.id.yes);
        TextView cancel = dialogView.findViewById(R.id.no);

        // Not cancelable, so the back key and outside taps do not close it; only the two buttons
        // dismiss it.
        dialog.setCancelable(false);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One listener serves both buttons and tells them apart by view id.
                switch (v.getId()) {

                    case R.id.no:
                        dialog.dismiss();
                        break;
                    case R.id.yes:

                        AppSharedPreferences mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
                        // When the logged-in flag is already false, confirming just closes the
                        // dialog and changes nothing else.
                        if (mAppSharedPreferences.getmLoggedIn()) {
                            Intent i = new Intent(activity, LoginActivityPhone.class);
                            // NO_HISTORY keeps the login screen out of the back stack once the
                            // user leaves it.
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            activity.startActivity(i);
                            // The activity is finished after the login screen is started, so back
                            // does not return to it. The preference and database calls below still
                            // run, because finish only schedules the teardown.
                            activity.finish();
                            mAppSharedPreferences.setmLoggedIn(false);
                            // Resets the flag that the Later button in DialogAppUpdate sets to
                            // true.
                            mAppSharedPreferences.setVersionCode(false);
                            mAppSharedPreferences.setRetailer("");


                            DBHelper mDBHelper = new DBHelper(activity);
                            // The return value of deleteAllProducts is only logged; the logout
                            // goes on whatever it returns.
                            Log.e("delete products value", "" + mDBHelper.deleteAllProducts());

                            Wrapper.animActivityBack(activity);
                        }
                        dialog.dismiss();

                        break;
                }

            }
        };


        remove.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dialog.setContentView(dialogView);
        dialog.show();

    }


    /**
     * Same flow as alertDialog for callers that are a plain Activity rather than a
     * FragmentActivity; a change to one should be made in the other too.
     */
    public static void alertDialogActivity(Activity mActivity, String title) {
        final Activity activity = mActivity;

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.logout_dialog, null);
        TextView removeTitle = dialogView.findViewById(R.id.alertTitle);
        TextView tvSave = dialogView.findViewById(R.id.subTitle);
        TextView remove = dialogView.findViewById(R.id.yes);
        TextView cancel = dialogView.findViewById(R.id.no);

        dialog.setCancelable(false);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.no:
                        dialog.dismiss();
                        break;
                    case R.id.yes:

                        AppSharedPreferences mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
                        if (mAppSharedPreferences.getmLoggedIn()) {
                            Intent i = new Intent(activity, LoginActivityPhone.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            activity.startActivity(i);
                            activity.finish();
                            mAppSharedPreferences.setmLoggedIn(false);
                            mAppSharedPreferences.setVersionCode(false);
                            mAppSharedPreferences.setRetailer("");


                            DBHelper mDBHelper = new DBHelper(activity);
                            Log.e("delete products value", "" + mDBHelper.deleteAllProducts());

                            Wrapper.animActivityBack(activity);
                        }
                        dialog.dismiss();

                        break;
                }

            }
        };


        remove.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dialog.setContentView(dialogView);
        dialog.show();

    }


}
