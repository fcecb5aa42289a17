/*
 * Shows a non-cancelable confirmation popup whose two buttons both open MainActivity with the tab
 * extra "0" and close the popup. showPopUp builds the dialog from the remove_popup layout, sets
 * the given title and relabels the OK button. One listener handles both buttons by id.
 */
package lorsavik.app.dialogbox;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.utility.AppSharedPreferences;

public class DialogBoxAddToCart {

    public static Dialog dialog;
    public String addProductUrl, qtyString, message, pageFlag;
    public AppSharedPreferences mAppSharedPreferences;
    public EditText qty;
    public int addInt;
    public static boolean visiblePopUp = false;
    public Activity contex;
    public ProgressDialog progressDialog;


    /*Showing popUp*/

    public void showPopUp(Context context, String title) {


        // This local dialog shadows the static field, so the handlers close this instance and the
        // static field is left as it was.
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.remove_popup, null);
        // Not cancelable: the popup closes only through its buttons.
        dialog.setCancelable(false);
        TextView removeTitle = dialogView.findViewById(R.id.removeTitle);
        removeTitle.setText(title);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView ok = dialogView.findViewById(R.id.ok);
        ok.setText("View cart");

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both buttons start MainActivity with tab "0" and differ only in label. Any other
                // id returns before the dismiss below.
                switch (v.getId()) {
                    case R.id.cancel:
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("tab", "0");
                        context.startActivity(intent);
                        dialog.dismiss();
                        break;
                    case R.id.ok:
                        Intent intent1 = new Intent(context, MainActivity.class);
                        intent1.putExtra("tab", "0");
                        context.startActivity(intent1);
                        break;
                    default:
                        return;
                }
                // Reached only for the two button ids, since the default branch returns first.
                dialog.dismiss();
            }
        };


        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dialog.setContentView(dialogView);
        dialog.show();

    }


}
