/*
 * Builds a dialog with no title and a transparent window background from the recommendation
 * layout. It puts the given message in its text view and dismisses the dialog when the close view
 * is tapped.
 */
package lorsavik.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import lorsavik.app.R;

/**
 * <h1>RecommendationDialog</h1>
 * Shows a recommendation message in a dialog
 */

public class RecommendationDialog {

    public String message;
    public Context context;

    public RecommendationDialog(Context mContext, String message) {
        context = mContext;
        this.message = message;
    }

    public void showAlert() {
        // The context is cast to Activity, so constructing with any other kind of Context makes
        // showAlert throw a ClassCastException.
        final Dialog dialog = new Dialog((Activity) context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before content is set, so this line
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from((Activity) context);
        View dialogView = inflater.inflate(R.layout.popup_recommendation, null);

        TextView mTextView = (TextView) dialogView.findViewById(R.id.text1);
        mTextView.setText(message);

        TextView mCloseTextView = (TextView) dialogView.findViewById(R.id.close);

        mCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.close) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }
}
