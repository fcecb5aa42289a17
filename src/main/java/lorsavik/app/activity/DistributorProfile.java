/*
 * Fills the profile screen once from the intent and logs a screen view on every resume. onCreate
 * sets the layout and then calls initUI, which finds the views, copies each extra through text()
 * into its TextView and wires the back button. The layout must be set first, since findViewById
 * only searches the content view that setContentView installed. After that, onClick's only job is
 * closing the screen.
 */
package lorsavik.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import lorsavik.app.R;

/**
 * Read-only details of one connected distributor, taken from the launching intent's extras
 * (distributorName, name, mobile, email, address). Nothing is sent back to the caller.
 */
public class DistributorProfile extends AppCompatActivity implements View.OnClickListener {
    public ImageView back;
    public TextView title, tvDistributorName, tvOwnerName, tvMobile, tvEmail, tvAddress;
    public String TAG = DistributorProfile.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_profile);
        initUI();
    }

    public void initUI() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tvDistributorName = (TextView) findViewById(R.id.distributorName);
        tvOwnerName = (TextView) findViewById(R.id.ownerName);
        tvMobile = (TextView) findViewById(R.id.mobile);
        tvEmail = (TextView) findViewById(R.id.email);
        tvAddress = (TextView) findViewById(R.id.address);

        // Missing extras show as blank; a JSON null stored as the text "null" shows blank too.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // The distributorName extra fills both the title bar and the name field.
            title.setText(text(data.getString("distributorName")));
            tvDistributorName.setText(text(data.getString("distributorName")));
            tvOwnerName.setText(text(data.getString("name")));
            tvMobile.setText(text(data.getString("mobile")));
            tvEmail.setText(text(data.getString("email")));
            tvAddress.setText(text(data.getString("address")));
        }

        back.setOnClickListener(this);
    }

    /**
     * Only the exact lower-case text "null" is blanked; "Null" or " null" are returned unchanged,
     * as equals is case- and space-sensitive.
     */
    public String text(String value) {
        return (value == null || value.equals("null")) ? "" : value;
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; clicks from any other view fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on each resume, so coming back to this screen from another logs a further VIEW_ITEM
        // event along with the current-screen call.
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }
}
