/*
 * Loads the signed-in user's business profile from the server into an edit form, lets the user
 * change it, checks the required fields and sends the update back. Business type and state are
 * picked from server lists, the district from a list filtered by the chosen state, and the address
 * from MapsActivity. Every request goes through AsyncTaskService, and getData, the NetworkGetter
 * callback, handles the reply. The shared int flag, set just before each request, tells getData
 * what the reply is: 1 profile, 2 business types, 3 states, 4 submit, 5 districts. The picked IDs
 * are kept in STATE_ID, BUSINESSTYPE_ID and districtID and sent on submit; after a successful
 * submit the form is cleared and the user goes back to MainActivity's profile tab.
 */
package lorsavik.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.ProfileBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.NetworkStatus;

public class EditProfile extends Activity implements AsyncTaskService.NetworkGetter {
    public TextView txtBusinessType, txtState, back, submit, cancel;
    public EditText etOwnerName, etOwnerEmail, etOwnerMobile, etTinNumber, etgSTNo, etPanNumber,
            etOwnerAltEmail, etAddress, etLocation, etCity, etLandMark, etZipCode, etMandal;
    public TextView etBusinessName;
    public ProgressBar loadingPb;
    public ListView lv;
    public ArrayList<ProfileBean> mList;
    /**
     * Tells getData which request the current reply belongs to: 1 profile load, 2 business types,
     * 3 states, 4 submit, 5 districts. getData and EditBaseAdapter's click handler read it when
     * they run, not when the request was made.
     */
    public int flag;
    /**
     * Server IDs for the chosen state and business type. Submit checks that they are non-empty
     * rather than checking the labels. email holds the trimmed owner email that is sent on submit.
     */
    public String STATE_ID = "", BUSINESSTYPE_ID = "", email = "";
    /**
     * Holds the last entry of a failed submit's "errors" array, which is the one shown in the
     * toast.
     */
    public String errors;
    /**
     * The business type or state picker built by loadData. EditBaseAdapter rows dismiss this field
     * when a choice is made, so it must point at the dialog on screen.
     */
    public Dialog dialog;
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * Boxed so they can be null before the profile loads or when its coordinates fail to parse.
     * Null is sent as an empty string on submit and makes the map launch use its fallback branch.
     */
    public Double latitude, longitude;
    public TextView updateLocation,tvDistrict;
    /**
     * etBusiness is the business name taken from the profile reply and sent as "name" on submit.
     * The on-screen etBusinessName is a TextView and is not read back. districtID is empty until a
     * profile or district pick supplies one.
     */
    public String etBusiness,districtID="";
    public FrameLayout districtLyt;
    public String TAG = EditProfile.class.getSimpleName();
    /**
     * Map keys for each district row in getDistricts. NAME is bound to the row text and ID is read
     * back when a row is clicked.
     */
    public String NAME = "name";
    public String ID = "id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        etBusinessName = (TextView) findViewById(R.id.etbusinessName);
        txtBusinessType = (TextView) findViewById(R.id.txtbusinesstype);
        etTinNumber = (EditText) findViewById(R.id.ettinnumber);
        etgSTNo = (EditText) findViewById(R.id.etgSTNo);
        etPanNumber = (EditText) findViewById(R.id.etpanNumber);
        etOwnerName = (EditText) findViewById(R.id.etownerName);
        etOwnerEmail = (EditText) findViewById(R.id.etownerEmail);
        etOwnerAltEmail = (EditText) findViewById(R.id.etownerAltEmail);
        etOwnerMobile = (EditText) findViewById(R.id.etownerMobile);
        etAddress = (EditText) findViewById(R.id.etaddress);
        etLocation = (EditText) findViewById(R.id.etlocation);
        etCity = (EditText) findViewById(R.id.etCity);
        etLandMark = (EditText) findViewById(R.id.etlandmark);
        etMandal = (EditText) findViewById(R.id.etMandal);
        etZipCode = (EditText) findViewById(R.id.etzipcode);
        txtState = (TextView) findViewById(R.id.txtstate);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);

        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);

        back = (TextView) findViewById(R.id.back);
        submit = (TextView) findViewById(R.id.submit);
        cancel = (TextView) findViewById(R.id.cancel);
        districtLyt = (FrameLayout) findViewById(R.id.districtLyt);

        updateLocation = (TextView) findViewById(R.id.update_location);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        districtLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDistrictAPI();
            }
        });
        updateLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the profile has set latitude (or if its parse failed),
                // latitude.toString() throws NullPointerException. The catch then opens the map
                // with empty coordinates. Request code 100 is the one onActivityResult checks for.
                try {
                    Intent intent = new Intent(EditProfile.this, MapsActivity.class);
                    intent.putExtra("from","edit");
                    intent.putExtra("latitude", latitude.toString());
                    intent.putExtra("longitude", longitude.toString());
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    Intent intent = new Intent(EditProfile.this, MapsActivity.class);
                    intent.putExtra("from","edit");
                    intent.putExtra("latitude", "");
                    intent.putExtra("longitude", "");
                    startActivityForResult(intent, 100);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches below leave email as the trimmed text, so an empty field is sent
                // as an empty email.
                email = etOwnerEmail.getText().toString().trim();
                Log.e("email", "email edit profile" + email);
                if (!email.equals("")) {
                    email=etOwnerEmail.getText().toString().trim();
                }else{
                    email="";
                }
                // Only the first failing check shows a toast, so the user sees one missing field
                // at a time. District, mandal, GST/TIN, PAN, alt email, landmark and coordinates
                // are optional and are sent even when empty.
                if (BUSINESSTYPE_ID.equals("")) {
                    Toast.makeText(EditProfile.this, "Please select Business type", Toast.LENGTH_SHORT).show();
                } else if (etOwnerName.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter Owner name", Toast.LENGTH_SHORT).show();
                } else if (etOwnerMobile.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter Owner Mobile number", Toast.LENGTH_SHORT).show();
                } else if (etAddress.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter Address", Toast.LENGTH_SHORT).show();
                } else if (etLocation.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter Location/Area", Toast.LENGTH_SHORT).show();
                } else if (etCity.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter City", Toast.LENGTH_SHORT).show();
                } else if (STATE_ID.equals("")) {
                    Toast.makeText(EditProfile.this, "Please select state", Toast.LENGTH_SHORT).show();
                } else if (etZipCode.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter Pincode", Toast.LENGTH_SHORT).show();
                } else {
                    // flag is set before the online check, so when offline it still reads 4 until
                    // the next request changes it.
                    flag = 4;
                    if (NetworkStatus.getInstance(EditProfile.this).isOnline()) {
                        // The user ID is appended to the path, and the form values go into the
                        // Uri.Builder handed to AsyncTaskService.
                        String url =
                                Common.BASEURL + Common.PROFILE_EDIT +
                                        mAppSharedPreferences.getUserID();
                        Uri.Builder builder = new Uri.Builder().
                                appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                                .appendQueryParameter("district_id", districtID);
                        builder = builder.appendQueryParameter("mandal", etMandal.getText().toString().trim());
                        // Field mapping: "gstin" takes etTinNumber and "gst_no" takes etgSTNo. The
                        // profile load fills these fields from "tin" and "cst_no". Null
                        // coordinates become "" so the request still builds.
                        builder = builder.appendQueryParameter("name", etBusiness)
                                .appendQueryParameter("business_type_id", BUSINESSTYPE_ID)
                                .appendQueryParameter("user_name", etOwnerName.getText().toString().trim())
                                .appendQueryParameter("email", email)
                                .appendQueryParameter("mobile", etOwnerMobile.getText().toString().trim())
                                .appendQueryParameter("address", etAddress.getText().toString().trim())
                                .appendQueryParameter("location", etLocation.getText().toString().trim())
                                .appendQueryParameter("city", etCity.getText().toString().trim())
                                .appendQueryParameter("state_id", STATE_ID)
                                .appendQueryParameter("pin", etZipCode.getText().toString().trim())
                                .appendQueryParameter("gstin", etTinNumber.getText().toString().trim())
                                .appendQueryParameter("gst_no", etgSTNo.getText().toString().trim())
                                .appendQueryParameter("pan", etPanNumber.getText().toString().trim())
                                .appendQueryParameter("alt_email", etOwnerAltEmail.getText().toString().trim())
                                .appendQueryParameter("landmark", etLandMark.getText().toString().trim())
                                .appendQueryParameter("latitude", latitude == null ? "" : String.valueOf(latitude))
                                .appendQueryParameter("longitude", longitude == null ? "" : String.valueOf(longitude));
                        Log.e("etOwnerAltEmail", "etOwnerAltEmail" + etOwnerAltEmail.getText().toString());

                        new AsyncTaskService(EditProfile.this,EditProfile.this, url, builder, "", loadingPb).execute();
                        Log.e("url", "url" + url);
                    } else {
                        Toast.makeText(EditProfile.this, getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        getProfileInfo();
        txtBusinessType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBusinnessTypes();
            }
        });
        txtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStates();
            }
        });

    }

    /**
     * Sets flag 2 so the reply goes to loadData as a business type list. The user ID goes in the
     * URL query, and no builder is passed.
     */
    private void getBusinnessTypes() {
        flag = 2;
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Common.BASEURL + Common.getBusinessType + "?user_id=" + mAppSharedPreferences.getUserID();
            new AsyncTaskService(this, EditProfile.this, url, null, "", loadingPb).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens MainActivity with tab=profile, then finishes this activity so Back does not return to
     * the form. Cancel, the back button and a successful submit all use it.
     */
    public void back() {
        Intent intent = new Intent(EditProfile.this, MainActivity.class);
        intent.putExtra("tab", "profile");
        startActivity(intent);
        finish();
    }

    /**
     * Sets flag 1 and asks for the profile, passing the stored user name as "field" and the user
     * ID. When offline only a toast is shown and the form stays empty.
     */
    private void getProfileInfo() {
        flag = 1;
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Common.BASEURL + Common.PROFILE_URL + mAppSharedPreferences.getUserID();
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("field", mAppSharedPreferences.getUserName())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            new AsyncTaskService(this, EditProfile.this, url, builder, "", loadingPb).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null result is ignored. Otherwise the branch is chosen by flag, the last request type that
     * was set.
     */
    @Override
    public void getData(String result) {
        if (result != null) {
            if (flag == 1) {
                try {
                    // Only a top-level JSON object is handled. An array or a bare value falls
                    // through without any message.
                    if ((new JSONTokener(result).nextValue()) instanceof JSONObject) {
                        JSONObject jj = new JSONObject(result);
                        if (jj.getString("status").equals("true")) {
                            JSONObject object = new JSONObject(result).getJSONObject("data");
                            Log.e("object", "object" + object);
                            // Android's org.json getString returns the text "null" for a JSON
                            // null, and each such value is turned into "". Keys read with
                            // getString must exist or a JSONException stops the filling at that
                            // point. Keys read with optString may be missing and give "".
                            etBusiness = object.getString("business_name").equals("null") ? "" : object.getString("business_name");
                            etBusinessName.setText(object.getString("business_name").equals("null") ? "" : object.getString("business_name"));
                            txtBusinessType.setText(object.getString("business_type").equals("null") ? "" : object.getString("business_type"));
                            BUSINESSTYPE_ID = object.getString("business_type_id").equals("null") ? "" : object.getString("business_type_id");
                            etTinNumber.setText(object.getString("tin").equals("null") ? "" : object.getString("tin"));
                            etgSTNo.setText( object.getString("cst_no").equals("null") ? "" : object.getString("cst_no"));
                            etPanNumber.setText(object.getString("pan").equals("null") ? "" : object.getString("pan"));
                            etOwnerName.setText(object.getString("owner_name").equals("null") ? "" : object.getString("owner_name"));
                            etOwnerEmail.setText(object.getString("email").equals("null") ? "" : object.getString("email"));
                            etOwnerAltEmail.setText(object.getString("alt_email").equals("null") ? "" : object.getString("alt_email"));
                            etOwnerMobile.setText(object.getString("mobile").equals("null") ? "" : object.getString("mobile"));
                            etAddress.setText(object.getString("address").equals("null") ? "" : object.getString("address"));
                            etLocation.setText(object.getString("location").equals("null") ? "" : object.getString("location"));
                            etCity.setText(object.getString("city").equals("null") ? "" : object.getString("city"));
                            etLandMark.setText(object.getString("landmark").equals("null") ? "" : object.getString("landmark"));
                            txtState.setText(object.getString("state_name").equals("null") ? "" : object.getString("state_name"));
                            STATE_ID=object.optString("state_id").equals("null") ? "" : object.optString("state_id");
                            districtID=object.optString("district_id").equals("null") ? "" : object.optString("district_id");
                            etZipCode.setText(object.getString("pin").equals("null") ? "" : object.getString("pin"));
                            etMandal.setText(object.optString("mandal").equals("null") ? "" : object.optString("mandal"));
                            tvDistrict.setText(object.optString("district_name").equals("null") ? "" : object.optString("district_name"));
                            // Double.valueOf needs a numeric string: "17.38" gives 17.38, but ""
                            // (missing key) or "null" throws NumberFormatException, which the
                            // catch below swallows. These lines run last, so every text field is
                            // filled already. If latitude parses and longitude fails, longitude
                            // keeps its old value.
                            latitude = Double.valueOf(object.optString("latitude"));
                            longitude = Double.valueOf(object.optString("longitude"));
                        } else {
                            // When status is not "true", the server message is shown and the form
                            // is left as it is.
                            Toast.makeText(EditProfile.this, jj.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag == 2 || flag == 3) {
                loadData(result);
            } else if (flag == 4) {
                try {
                    if ((new JSONTokener(result).nextValue()) instanceof JSONObject) {
                        JSONObject jj = new JSONObject(result);
                        Toast t = null;
                        // On success every field and stored ID is blanked before back() leaves the
                        // screen.
                        if (jj.getString("status").equals("true")) {
                            Toast.makeText(EditProfile.this, jj.getString("message"), Toast.LENGTH_SHORT).show();
                            etBusinessName.setText("");
                            txtBusinessType.setText("");
                            BUSINESSTYPE_ID = "";
                            etTinNumber.setText("");
                            etgSTNo.setText("");
                            etPanNumber.setText("");
                            etOwnerName.setText("");
                            etOwnerEmail.setText("");
                            etOwnerAltEmail.setText("");
                            etOwnerMobile.setText("");
                            etAddress.setText("");
                            etLocation.setText("");
                            etCity.setText("");
                            etLandMark.setText("");
                            txtState.setText("");
                            STATE_ID = "";
                            districtID="";
                            etZipCode.setText("");
                            tvDistrict.setText("");
                            etMandal.setText("");
                            back();
                        } else {
                            if (jj.has("errors")) {
                                // Each error is logged, but errors is overwritten on every pass.
                                // With ["a","b"] only "b" reaches the toast. An empty array leaves
                                // errors at its earlier value.
                                JSONArray errArr = jj.getJSONArray("errors");
                                for (int i = 0; i < errArr.length(); i++) {
                                    errors = (String) errArr.get(i);
                                    Log.e("errors", errors);
                                }
                                t = Toast.makeText(getApplicationContext(), errors + "\n", Toast.LENGTH_LONG);
                            } else {
                                t = Toast.makeText(getApplicationContext(), jj.getString("message"), Toast.LENGTH_LONG);
                            }
                            t.show();
                        }
                        submit.setEnabled(true);
                        submit.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(flag==5)
            {
                getDistricts(result);
            }
        }
    }

    /**
     * Unlike the other requests, flag is set only when online, so an offline tap leaves flag
     * unchanged. With no state picked, STATE_ID is "" and the query is "?state_id=". Toast
     * duration 0 is Toast.LENGTH_SHORT.
     */
    public void callDistrictAPI() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 5;
            String url = Common.BASEURL + Common.district_URL + "?state_id=" + STATE_ID;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            new AsyncTaskService(EditProfile.this, getApplicationContext(), url, null, "", loadingPb).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.networkConection), 0).show();

        }
    }

    /**
     * Builds a new picker dialog for each district reply. It turns the "districts" array into
     * NAME/ID maps and shows the names through SimpleAdapter in R.id.meg. The dialog is a local,
     * not the dialog field, so it closes itself.
     */
    public void getDistricts(String result) {
        final ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        final Dialog dialog = new Dialog(EditProfile.this);
        // setStatusBarColor exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);

        TextView titleDesc = (TextView) dialog.findViewById(R.id.alertTitle);
        ImageView close = (ImageView) dialog.findViewById(R.id.closePopup);
        titleDesc.setText("Select District");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView superLV = (ListView) dialog.findViewById(R.id.list);
        try {

            // If parsing fails partway, the rows read so far stay in arrayList, and the dialog
            // still opens with them (or empty).
            JSONObject jj = new JSONObject(result);
            JSONArray array = jj.getJSONArray("districts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String name = obj.getString("district_name");
                String id = obj.getString("district_id");
                HashMap<String, String> item = new HashMap<String, String>();
                item.put(NAME, name);
                item.put(ID, id);
                arrayList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleAdapter simpleadapter = new SimpleAdapter(EditProfile.this, arrayList, R.layout.row, new String[]{NAME}, new int[]{R.id.meg});

        superLV.setAdapter(simpleadapter);
        dialog.show();

        superLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {

                // The label comes from the row's text view and the ID from arrayList at the same
                // position. They match because the adapter was built from that list in the same
                // order.
                TextView tv = (TextView) view.findViewById(R.id.meg);

                tvDistrict.setText(tv.getText().toString());

                districtID = arrayList.get(position).get(ID);
                dialog.dismiss();


            }

        });

    }


    // loading data
    public void loadData(String result) {
        // Shows the business type or state picker for reply flags 2 and 3. The dialog is stored in
        // the dialog field so EditBaseAdapter clicks can dismiss it.
        dialog = new Dialog(EditProfile.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog the field ends up holding, and the one shown, is this translucent no-title
        // one.
        dialog = new Dialog(EditProfile.this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.droplist);

        TextView titleDesc = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView empty = (TextView) dialog.findViewById(R.id.empty);
        TextView done = (TextView) dialog.findViewById(R.id.done);
        done.setVisibility(View.GONE);

        ImageView close = (ImageView) dialog.findViewById(R.id.closePopup);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View.OnClickListener oclbtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.closePopup) {
                    dialog.cancel();
                }
            }
        };
        lv = (ListView) dialog.findViewById(R.id.list);
        try {
            JSONObject jsonObj = new JSONObject(result);
            // An empty "data" array shows the empty label in place of the list. A missing "data"
            // key throws, and the catch still lets the dialog open with only the default layout.
            if (flag == 2) {
                titleDesc.setText("Select Business Type");
                if (jsonObj.getJSONArray("data").length() != 0) {
                    jsonObj.getJSONArray("data");
                    empty.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    setList1(jsonObj, lv);
                } else {

                    empty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            }
            if (flag == 3) {
                titleDesc.setText("Select State");

                if (jsonObj.getJSONArray("data").length() != 0) {
                    jsonObj.getJSONArray("data");
                    empty.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    setList1(jsonObj, lv);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Sets flag 3 so the reply is shown as the state picker, and the state picked there scopes the
     * district request.
     */
    private void getStates() {
        flag = 3;
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Common.BASEURL + Common.getStates + "?user_id=" + mAppSharedPreferences.getUserID();
            Log.e("url", "profile url" + url);
            new AsyncTaskService(EditProfile.this, EditProfile.this, url, null, "", loadingPb).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refills mList from "data", reading the "state" or "business_type" name plus "id", chosen by
     * flag. A missing key in any entry throws before setAdapter, so the list stays without an
     * adapter.
     */
    private void setList1(JSONObject jsonObj, ListView lv) {
        try {
            if (flag == 3) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                mList = new ArrayList<>();
                jsonArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    ProfileBean bean = new ProfileBean();
                    bean.setName(data.getString("state"));
                    bean.setID(data.getString("id"));
                    mList.add(bean);
                }
            } else if (flag == 2) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                mList = new ArrayList<>();
                jsonArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    ProfileBean bean = new ProfileBean();
                    bean.setName(data.getString("business_type"));
                    bean.setID(data.getString("id"));
                    mList.add(bean);
                }
            }
            lv.setAdapter(new EditBaseAdapter(EditProfile.this, mList));
            // Single choice mode does not trigger selection by itself. Choices are made through
            // the per-row click listener in EditBaseAdapter.
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows ProfileBean names for the business type and state pickers. Taps are handled on each
     * row's name TextView, not through a ListView item listener.
     */
    public class EditBaseAdapter extends BaseAdapter {
        public ArrayList<ProfileBean> listDistributors = null;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public String name;

        public EditBaseAdapter(Context mainActivity, ArrayList<ProfileBean> listDistributors) {
            this.fragmentActivity = mainActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(mainActivity);
            this.name = name;
        }

        public int getCount() {
            return listDistributors.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row views are recycled through ViewHolder, so a recycled view is rebound to the bean at
         * the current position.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.profile_useradapter, null, true);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ProfileBean list = listDistributors.get(position);
            holder.name.setText(list.getName());

            // The listener is replaced on each bind so a recycled row points at its current
            // position and does not keep an earlier one.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileBean list = listDistributors.get(position);
                    // flag is read at tap time: 2 sets the business type, 3 sets the state, and
                    // any other value returns without closing the dialog.
                    if (flag == 2) {
                        txtBusinessType.setText(list.getName());
                        BUSINESSTYPE_ID = list.getID();
                    } else if (flag == 3) {
                        txtState.setText(list.getName());
                        // A district belongs to one state, so a different state clears it. With
                        // STATE_ID "12", tapping "12" keeps the district and tapping "7" blanks
                        // it.
                        if (!list.getID().equals(STATE_ID)) {
                            districtID = "";
                            tvDistrict.setText("");
                        }
                        STATE_ID = list.getID();
                    } else {
                        return;
                    }
                    // Closes the picker held in the dialog field, which is the one loadData
                    // opened.
                    dialog.dismiss();
                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView name;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            mFirebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                etAddress.setText(bundle
                        .getString("selectedaddress"));
                etLocation.setText(bundle
                        .getString("selectedarea"));
                etCity.setText(bundle
                        .getString("selectedCity"));
                etZipCode.setText(bundle
                        .getString("selectedpincode"));

                latitude = bundle.getDouble("selectedLatitude");

                longitude = bundle
                        .getDouble("selectedLongitude");
            }
        }
    }

}
