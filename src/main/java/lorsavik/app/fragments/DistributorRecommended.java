/*
 * Collects recommended distributors from a fixed form of ten rows and posts them to the server.
 * Each row holds a name, a contact person and a mobile number. onCreateView inflates the layout
 * and calls initUI, which binds every field and wires the done button. The button handler
 * validates the first row, wraps it in a one-element JSON array and starts RefferAsynTask. The
 * task shows a progress dialog and posts the array with the business name, user ID and retailer ID
 * from AppSharedPreferences; on a success status it clears all thirty fields. Each resume also
 * reports a screen view to Firebase Analytics.
 */
package lorsavik.app.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.common.Common;
import lorsavik.app.common.RecommendationDialog;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

public class DistributorRecommended extends Fragment {
    /**
     * Holds the simple class name, which onResume uses as both the analytics screen name and the
     * item name.
     */
    public String TAG = DistributorRecommended.class.getSimpleName();

    /**
     * Thirty form fields in ten rows of three. The digit suffix is the row number and matches the
     * suffix of the layout ID each field is bound to in initUI. All of them stay null until initUI
     * runs.
     */
    public EditText etDistributorName1, etcontactPerson1,
            etDistributorName2, etcontactPerson2,
            etDistributorName3, etcontactPerson3,
            etDistributorName4, etcontactPerson4,
            etDistributorName5, etcontactPerson5,
            etDistributorName6, etcontactPerson6,
            etDistributorName7, etcontactPerson7,
            etDistributorName8, etcontactPerson8,
            etDistributorName9, etcontactPerson9,
            etDistributorName10, etcontactPerson10,etmobileNumber1,etmobileNumber2,
            etmobileNumber3,etmobileNumber4,etmobileNumber5,etmobileNumber6,etmobileNumber7,
            etmobileNumber8,etmobileNumber9,etmobileNumber10;
    public LinearLayout lyt1, lyt2, lyt3, lyt4, lyt5, lyt6, lyt7, lyt8, lyt9, lyt10;
    public Button done;
    /**
     * Set in initUI. RefferAsynTask reads the business name, user ID and retailer ID from it on
     * the background thread, so initUI must have run before the task starts.
     */
    public AppSharedPreferences mAppSharedPreferences;

    /**
     * Builds a JSON array with one object per row that has text in at least one of its three
     * fields. Objects are added in row order, 1 to 10, with the keys distributor_name,
     * contact_person and mobile_number. For example, if only rows 1 and 4 have text, the array
     * holds two objects, row 1 first and then row 4. The method returns null if any step throws,
     * because json is assigned only after every row has been read.
     */
    public JSONArray getJsonData() {
        JSONArray json = null;
        JSONObject mJsonObject;
        try {

            ArrayList<JSONObject> jsonList = new ArrayList<>();

            // A row is kept when any one of its fields is non-empty. Blank fields in a kept row
            // are sent as empty strings rather than left out. Emptiness is tested on the untrimmed
            // text, so a field holding only spaces counts as filled.
            if (!etDistributorName1.getText().toString().equals("") ||
                    !etcontactPerson1.getText().toString().equals("") ||
                    !etmobileNumber1.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName1.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson1.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber1.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName2.getText().toString().equals("") ||
                    !etcontactPerson2.getText().toString().equals("") ||
                    !etmobileNumber2.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName2.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson2.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber2.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName3.getText().toString().equals("") ||
                    !etcontactPerson3.getText().toString().equals("") ||
                    !etmobileNumber3.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName3.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson3.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber3.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName4.getText().toString().equals("") ||
                    !etcontactPerson4.getText().toString().equals("") ||
                    !etmobileNumber4.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName4.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson4.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber4.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName5.getText().toString().equals("") ||
                    !etcontactPerson5.getText().toString().equals("") ||
                    !etmobileNumber5.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName5.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson5.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber5.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName6.getText().toString().equals("") ||
                    !etcontactPerson6.getText().toString().equals("") ||
                    !etmobileNumber6.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName6.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson6.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber6.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName7.getText().toString().equals("") ||
                    !etcontactPerson7.getText().toString().equals("") ||
                    !etmobileNumber7.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName7.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson7.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber7.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName8.getText().toString().equals("") ||
                    !etcontactPerson8.getText().toString().equals("") ||
                    !etmobileNumber8.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName8.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson8.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber8.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName9.getText().toString().equals("") ||
                    !etcontactPerson9.getText().toString().equals("") ||
                    !etmobileNumber9.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName9.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson9.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber9.getText().toString());
                jsonList.add(mJsonObject);
            }

            if (!etDistributorName10.getText().toString().equals("") ||
                    !etcontactPerson10.getText().toString().equals("") ||
                    !etmobileNumber10.getText().toString().equals("")) {
                mJsonObject = new JSONObject();
                mJsonObject.put("distributor_name", etDistributorName10.getText().toString());
                mJsonObject.put("contact_person", etcontactPerson10.getText().toString());
                mJsonObject.put("mobile_number", etmobileNumber10.getText().toString());
                jsonList.add(mJsonObject);
            }

            // The array is built only after all ten rows are checked. An all-blank form gives an
            // empty array, not null.
            json = new JSONArray(jsonList);
            Log.e("Data -- > ", "json " + json);
        } catch (Exception e) {
            // The exception is logged and the method falls through, returning the null set at the
            // top.
            Log.e("Exception ", "" + e);
        }
        return json;
    }

    /**
     * Must run with the inflated distributor_recommended view before any other method here touches
     * the fields. It binds the views by ID, fetches the shared preferences instance for the
     * current activity and installs the done handler.
     */
    public void initUI(View view) {
        etDistributorName1 = (EditText) view.findViewById(R.id.distributorName1);
        etDistributorName2 = (EditText) view.findViewById(R.id.distributorName2);
        etDistributorName3 = (EditText) view.findViewById(R.id.distributorName3);
        etDistributorName4 = (EditText) view.findViewById(R.id.distributorName4);
        etDistributorName5 = (EditText) view.findViewById(R.id.distributorName5);
        etDistributorName6 = (EditText) view.findViewById(R.id.distributorName6);
        etDistributorName7 = (EditText) view.findViewById(R.id.distributorName7);
        etDistributorName8 = (EditText) view.findViewById(R.id.distributorName8);
        etDistributorName9 = (EditText) view.findViewById(R.id.distributorName9);
        etDistributorName10 = (EditText) view.findViewById(R.id.distributorName10);

        etcontactPerson1 = (EditText) view.findViewById(R.id.contactPerson1);
        etcontactPerson2 = (EditText) view.findViewById(R.id.contactPerson2);
        etcontactPerson3 = (EditText) view.findViewById(R.id.contactPerson3);
        etcontactPerson4 = (EditText) view.findViewById(R.id.contactPerson4);
        etcontactPerson5 = (EditText) view.findViewById(R.id.contactPerson5);
        etcontactPerson6 = (EditText) view.findViewById(R.id.contactPerson6);
        etcontactPerson7 = (EditText) view.findViewById(R.id.contactPerson7);
        etcontactPerson8 = (EditText) view.findViewById(R.id.contactPerson8);
        etcontactPerson9 = (EditText) view.findViewById(R.id.contactPerson9);
        etcontactPerson10 = (EditText) view.findViewById(R.id.contactPerson10);

        etmobileNumber1 = (EditText) view.findViewById(R.id.mobileNumber1);
        etmobileNumber2 = (EditText) view.findViewById(R.id.mobileNumber2);
        etmobileNumber3 = (EditText) view.findViewById(R.id.mobileNumber3);
        etmobileNumber4 = (EditText) view.findViewById(R.id.mobileNumber4);
        etmobileNumber5 = (EditText) view.findViewById(R.id.mobileNumber5);
        etmobileNumber6 = (EditText) view.findViewById(R.id.mobileNumber6);
        etmobileNumber7 = (EditText) view.findViewById(R.id.mobileNumber7);
        etmobileNumber8 = (EditText) view.findViewById(R.id.mobileNumber8);
        etmobileNumber9 = (EditText) view.findViewById(R.id.mobileNumber9);
        etmobileNumber10 = (EditText) view.findViewById(R.id.mobileNumber10);

        // Applied only to the three fields of row 1. Rows 2 to 10 get no such handling here.
        Wrapper.removeStartingSpaceOfEt(etDistributorName1);
        Wrapper.removeStartingSpaceOfEt(etcontactPerson1);
        Wrapper.removeStartingSpaceOfEt(etmobileNumber1);

        done = (Button) view.findViewById(R.id.done);

        Wrapper.removeStartingSpaceOfEt(etDistributorName1);
        Wrapper.removeStartingSpaceOfEt(etcontactPerson1);
        Wrapper.removeStartingSpaceOfEt(etmobileNumber1);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Calls getJsonData only to log how many rows hold text. What is actually sent is
                // built separately below.
                Log.e("json data", "data -" + getJsonData().length());
                // Validation runs in this order and stops at the first failure, showing one toast.
                // It checks the distributor name, then the contact person, then that the mobile is
                // present, then that the mobile is exactly 10 characters after trimming. Only row
                // 1 is checked. For example, a trimmed 9-character mobile passes the empty check
                // but fails the length check. The length counts characters, not digits.
                if (etDistributorName1.getText().toString().trim().length()==0){
                    ToastMessage.showCustomToastShort(getActivity(), "Please enter distributor name and location");
                }
                else if (etcontactPerson1.getText().toString().trim().length()==0){
                    ToastMessage.showCustomToastShort(getActivity(), "Please enter contact person name");
                }

                else if (etmobileNumber1.getText().toString().trim().length()==0){
                    ToastMessage.showCustomToastShort(getActivity(), "Please enter mobile number");
                }

                else if (etmobileNumber1.getText().toString().trim().length()!=10){
                    ToastMessage.showCustomToastShort(getActivity(), "Please enter correct mobile number");
                }

                else {
                    // Only row 1 is packed and sent, as a one-element array, even if other rows
                    // hold text. The values go out untrimmed, although the checks above compared
                    // trimmed text.
                    ArrayList<JSONObject> jsonList = new ArrayList<>();
                    JSONArray json;
                    JSONObject mJsonObject;

                    try {


                        mJsonObject = new JSONObject();
                        mJsonObject.put("distributor_name", etDistributorName1.getText().toString());
                        mJsonObject.put("contact_person", etcontactPerson1.getText().toString());
                        mJsonObject.put("mobile_number", etmobileNumber1.getText().toString());
                        jsonList.add(mJsonObject);


                        json = new JSONArray(jsonList);
                        Log.e("Data -- > ", "json " + json);

                        // A new task instance is created on each click, because an AsyncTask can
                        // be executed only once.
                        new RefferAsynTask(json).execute();

                    } catch (Exception e) {
                        Log.e("Exception ", "" + e);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.distributor_recommended, container, false);

        initUI(v);

        return v;
    }

    /**
     * Being an inner class, the task reads the fragment's fields and getActivity(). onPreExecute
     * shows a dialog on the UI thread, doInBackground posts the data, and onPostExecute parses the
     * reply and updates the form. Its input comes through the constructor.
     */
    public class RefferAsynTask extends AsyncTask<String, String, String> {

        public JSONArray jsonData;
        public ProgressDialog progressDialog;

        public RefferAsynTask(JSONArray jsonData) {
            this.jsonData = jsonData;
        }

        @Override
        public String doInBackground(String... params) {

            // Form-encodes the request: the recommendations array as JSON text, plus the business
            // name, user ID and retailer ID. The builder carries only query parameters, with no
            // scheme or host; postData receives it together with the full URL.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("recommendations", jsonData.toString())
                    .appendQueryParameter("retailer_name", mAppSharedPreferences.getBusinessName())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID());

            // Returns the raw response string, which AsyncTask hands to onPostExecute on the UI
            // thread.
            return UrlPostConnect.postData(getActivity(), Common.BASEURL + Common.distributorRecommendedURL, builder);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // parseResponse turns the raw string into the text that is parsed below. When it
            // yields null, the rest of this method is skipped.
            result = UrlPostConnect.parseResponse(getActivity(), result);
            if (result != null) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObjMain = new JSONObject(result);
                    // status is compared with the string true. On success a RecommendationDialog
                    // shows the server message, all thirty fields are cleared, and the keyboard
                    // opens on the first name field so another entry can start.
                    if (jsonObjMain.getString("status").equals("true")) {

                        new RecommendationDialog(getActivity(), jsonObjMain.getString("message")).showAlert();

                        etDistributorName1.setText("");
                        etDistributorName2.setText("");
                        etDistributorName3.setText("");
                        etDistributorName4.setText("");
                        etDistributorName5.setText("");
                        etDistributorName6.setText("");
                        etDistributorName7.setText("");
                        etDistributorName8.setText("");
                        etDistributorName9.setText("");
                        etDistributorName10.setText("");

                        etcontactPerson1.setText("");
                        etcontactPerson2.setText("");
                        etcontactPerson3.setText("");
                        etcontactPerson4.setText("");
                        etcontactPerson5.setText("");
                        etcontactPerson6.setText("");
                        etcontactPerson7.setText("");
                        etcontactPerson8.setText("");
                        etcontactPerson9.setText("");
                        etcontactPerson10.setText("");

                        etmobileNumber1.setText("");
                        etmobileNumber2.setText("");
                        etmobileNumber3.setText("");
                        etmobileNumber4.setText("");
                        etmobileNumber5.setText("");
                        etmobileNumber6.setText("");
                        etmobileNumber7.setText("");
                        etmobileNumber8.setText("");
                        etmobileNumber9.setText("");
                        etmobileNumber10.setText("");

                        KeyBoard.showKeyboard(getActivity(), etDistributorName1);

                    } else if (jsonObjMain.has("user_status")) {
                        Log.e("user status", "" + jsonObjMain.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), jsonObjMain.getString("message"));
                    }
                } catch (Exception e) {
                    Log.e("Exception ", "" + e);
                }

            }

        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            // Shows an indeterminate dialog with an empty title and the wait string. Making it
            // cancelable lets the back key close the dialog while the task keeps running.
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait), true);
            progressDialog.setCancelable(true);
        }


    }

    /**
     * On every resume, enables analytics collection and reports this screen through
     * setCurrentScreen. It also logs a VIEW_ITEM event with category screen and item name TAG.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundleAnalytics);
        }
    }
}
