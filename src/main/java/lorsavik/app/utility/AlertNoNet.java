/*
 * Shows a modal no-network dialog built from the no_net_dialog layout. It uses a fixed title
 * resource, the caller's message as subtitle and one visible Exit button. The public methods only
 * choose a builder: Activity and FragmentActivity callers go through alert, and plain Context
 * callers go through alertFragment. Both builders set up the same views and the same listener.
 * Pressing Exit brings up the home screen and then ends the process; on the Activity path the
 * calling activity is also finished first.
 */
package lorsavik.app.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import lorsavik.app.R;

public class AlertNoNet {

    private static void alert(final Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        // The transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // With both outside-touch and back-key cancel disabled, the user cannot dismiss the
        // dialog; the Exit button is the only way out.
        dialog.setCancelable(false);
        // This must run before setContentView below, because Android rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with no parent, so its root is not given layout params from a
        // container until setContentView attaches it.
        View layout = LayoutInflater.from(activity).inflate(R.layout.no_net_dialog, null);
        TextView alertTitle = layout.findViewById(R.id.alertTitle);
        TextView subTitle = layout.findViewById(R.id.subTitle);
        alertTitle.setText(activity.getResources().getString(R.string.noNetTitle));
        subTitle.setText(msg);
        TextView exit = layout.findViewById(R.id.exit);
        TextView netSettings = layout.findViewById(R.id.netSettings);
        exit.setText("Exit");
        // The settings button is hidden, so Exit is the only button the user sees.
        netSettings.setVisibility(View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on both buttons but acts only on the exit id; a click on any
                // other view does nothing.
                if (v.getId() == R.id.exit) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK plus CLEAR_TOP makes the launcher the foreground task, so the app
                    // disappears before the process is ended.
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(startMain);
                    // The activity is finished before System.exit so it leaves the back stack
                    // before the process stops.
                    activity.finish();
                    System.exit(0);
                    dialog.dismiss();
                }
            }
        };
        exit.setOnClickListener(clickListener);
        netSettings.setOnClickListener(clickListener);
        dialog.setContentView(layout);
        dialog.show();
    }


    /*
     * Use this when you want to show this dialog form an activity.
     * @param activity: Put (this) in place where you call this class from an activity
     * @param msg: To alert user of what kind of alert this is.
     */
    public static void alertDialogActivity(final Activity activity, String msg) {
        alert(activity, msg);
    }

    /*
     * Use this when you want to show this dialog form a fragment.
     * @param activity: Put (getAtivity) in place where you call this class from a fragment
     * @param msg: To alert user of what kind of alert this is.
     */
    public static void alertDialogFragment(final Context activity, String msg) {
        alertFragment(activity, msg);
    }

    /**
     * This mirrors alert but does not call finish, since a plain Context has no finish method.
     */
    private static void alertFragment(final Context activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().
                setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(activity).inflate(R.layout.no_net_dialog, null);
        TextView alertTitle = (TextView) layout.findViewById(R.id.alertTitle);
        TextView subTitle = (TextView) layout.findViewById(R.id.subTitle);
        alertTitle.setText(activity.getResources().getString(R.string.noNetTitle));
        subTitle.setText(msg);
        TextView exit = (TextView) layout.findViewById(R.id.exit);
        TextView netSettings = (TextView) layout.findViewById(R.id.netSettings);
        exit.setText("Exit");
        netSettings.setVisibility(View.GONE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.exit) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Starting an activity from a non-Activity Context requires the NEW_TASK flag
                    // set above, otherwise the call throws.
                    activity.startActivity(startMain);
                    System.exit(0);
                    dialog.dismiss();
                }
            }
        };
        exit.setOnClickListener(clickListener);
        netSettings.setOnClickListener(clickListener);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * A FragmentActivity is an Activity, so this reuses the same builder as alertDialogActivity.
     */
    public static void alertDialog(final FragmentActivity activity, String msg) {
        alert(activity, msg);
    }
}
