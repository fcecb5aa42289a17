// A plain address form standing in for a map picker (no map library is available to this build).
package lorsavik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import lorsavik.app.R;

/**
 * Started for result (request 100) by EditProfile ("from" = "edit", with "latitude" and
 * "longitude" Strings) and SignUp ("from" = "signup"). Save returns RESULT_OK with the Strings
 * selectedaddress, selectedarea, selectedCity, selectedpincode and the doubles selectedLatitude,
 * selectedLongitude. Back returns RESULT_CANCELED, so the caller keeps its fields.
 */
public class MapsActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView back;
    public TextView title;
    public EditText etAddress, etArea, etCity, etPincode, etLatitude, etLongitude;
    public Button save;
    public String from = "";
    public String TAG = MapsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        initUI();
    }

    public void initUI() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etArea = (EditText) findViewById(R.id.etArea);
        etCity = (EditText) findViewById(R.id.etCity);
        etPincode = (EditText) findViewById(R.id.etPincode);
        etLatitude = (EditText) findViewById(R.id.etLatitude);
        etLongitude = (EditText) findViewById(R.id.etLongitude);
        save = (Button) findViewById(R.id.save);

        // Only EditProfile sends coordinates; an empty String leaves the input blank.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.getString("from") != null) {
                from = data.getString("from");
            }
            if (data.getString("latitude") != null) {
                etLatitude.setText(data.getString("latitude"));
            }
            if (data.getString("longitude") != null) {
                etLongitude.setText(data.getString("longitude"));
            }
        }
        title.setText(from.equals("edit") ? "Update Location" : "Select Location");

        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.save:
                saveLocation();
                break;
            default:
                break;
        }
    }

    /**
     * A blank coordinate is sent as 0.0, which is what the callers' Bundle.getDouble gives for a
     * missing key; text that is not a number is refused with a toast.
     */
    public void saveLocation() {
        double latitude, longitude;
        try {
            latitude = toDouble(etLatitude.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "Please enter valid latitude", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            longitude = toDouble(etLongitude.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "Please enter valid longitude", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("selectedaddress", etAddress.getText().toString().trim());
        intent.putExtra("selectedarea", etArea.getText().toString().trim());
        intent.putExtra("selectedCity", etCity.getText().toString().trim());
        intent.putExtra("selectedpincode", etPincode.getText().toString().trim());
        intent.putExtra("selectedLatitude", latitude);
        intent.putExtra("selectedLongitude", longitude);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public double toDouble(String value) {
        value = value.trim();
        return value.length() == 0 ? 0.0 : Double.parseDouble(value);
    }

    @Override
    public void onResume() {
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
