/*
 * Offers an app update in a dialog. The Update button opens Common.playStoreURL through an
 * ACTION_VIEW intent, and the Later button sets the version-code flag in AppSharedPreferences.
 * Both methods build the same appupdate_dialog layout, replace its title and button texts, and
 * store the new dialog and the preferences instance in the static fields before showing it. The
 * flag written by Later is the one AlertLogout resets to false at logout.
 */
package lorsavik.app.dialogbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import lorsavik.app.R;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;

public class DialogAppUpdate {


    /**
     * Every dialog built here shares these fields, and each call replaces both, so dialog is the
     * latest one and callers can dismiss it. The click handlers act on their own dialog.
     */
    public static AppSharedPreferences mAppSharedPreferences;
    public static Dialog dialog;


    /**
     * Variant for a FragmentActivity; alertDialogActivity does the same for any Activity.
     */
    public static void alertDialog(FragmentActivity mActivity) {
        final Activity activity = mActivity;
        mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
        final Dialog dialog = new Dialog(activity);
        // Publishing the dialog in the static field lets other code dismiss it; a second call
        // replaces the reference, so the field no longer points at the earlier dialog.
        DialogAppUpdate.dialog = dialog;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.appupdate_dialog, null);
        TextView removeTitle = dialogView.findViewById(R.id.alertTitle);
        TextView remove = dialogView.findViewById(R.id.yes);
        TextView cancel = dialogView.findViewById(R.id.no);
        // The layout's texts are replaced in code, so its own defaults are not what the user sees.
        removeTitle.setText("New version is available,\nplease update now");
        remove.setText("Update");
        cancel.setText("Later");

        // setCancelable is not called, so the dialog keeps the Dialog default of closing on back.
        // Closing that way runs neither branch and leaves the flag unchanged.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.no:
                        // Reads the static preferences field at click time, so it uses whichever
                        // instance the most recent call stored.
                        mAppSharedPreferences.setVersionCode(true);
                        dialog.dismiss();
                        break;
                    case R.id.yes:

                        String playStoreURL = Common.playStoreURL;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(playStoreURL));
                        // The dialog closes once the store link is launched, whether or not the
                        // user installs anything; the flag is not set on this path.
                        activity.startActivity(i);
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
     * Same as alertDialog for a plain Activity; keep the two in step.
     */
    public static void alertDialogActivity(Activity mActivity) {
        final Activity activity = mActivity;
        mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
        final Dialog dialog = new Dialog(activity);
        DialogAppUpdate.dialog = dialog;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.appupdate_dialog, null);
        TextView removeTitle = dialogView.findViewById(R.id.alertTitle);
        TextView remove = dialogView.findViewById(R.id.yes);
        TextView cancel = dialogView.findViewById(R.id.no);
        removeTitle.setText("New version is available,\nplease update now");
        remove.setText("Update");
        cancel.setText("Later");

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.no:
                        mAppSharedPreferences.setVersionCode(true);
                        dialog.dismiss();
                        break;
                    case R.id.yes:

                        String playStoreURL = Common.playStoreURL;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(playStoreURL));
                        activity.startActivity(i);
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
