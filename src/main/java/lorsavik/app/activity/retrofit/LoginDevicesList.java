/*
 * Lists the entries returned for the stored user, each with its logged-in devices, and lets the
 * user log out one device or all devices of an entry. getDevicesList fetches JSON through
 * Retrofit, setDetails turns it into DevicesDistBean rows with DevicesBean children, and two
 * nested RecyclerView adapters show them, with one inner adapter per outer row. A logout runs
 * deleteDevicePopup, then deleteDevice; on success that reloads the list and opens
 * changePasswordPopup, which submits through changePasswordApi. These steps share state through
 * activity fields: the dialogs, backToRefreshFlag read by back(), deleteAllFlag read by
 * deleteDevice, and selectedPosition read by the outer adapter.
 */
package lorsavik.app.activity.retrofit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.bean.DevicesBean;
import lorsavik.app.bean.DevicesDistBean;
import lorsavik.app.fragments.ChangePassword;
import lorsavik.app.retrofit.ApiClient;
import lorsavik.app.retrofit.ApiInterface;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DeviceDetails;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.RetrofitErrors;

public class LoginDevicesList extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = LoginDevicesList.class.getSimpleName();
    public RecyclerView recyclerView;
    /**
     * tvDelete is hidden in initUI. Its click only sets deleteAllFlag and sends no request itself.
     */
    public TextView title, tvNoData, tvDelete;
    /**
     * Holds the application context, which has no activity theme. For that reason every dialog
     * below is built on LoginDevicesList.this instead.
     */
    public Context context;
    /**
     * Activity-level spinner, shown while the list loads. The delete and password dialogs use
     * their own spinners, held in locals that shadow this name.
     */
    public ProgressBar loadingPb;
    public ImageView back;
    /**
     * Holds the inner adapter of whichever outer row was bound last, because DevicesDistAdapter
     * replaces it on every bind.
     */
    public PriorityDistListAdapter listAdapter;
    public AppSharedPreferences mAppSharedPreferences;
    public DevicesDistAdapter distListAdapter;
    /**
     * Each popup method builds a new Dialog and overwrites its field. A callback that dismisses
     * through the field therefore reaches only the dialog created most recently.
     */
    public Dialog changePasswordDialog, deleteDeviceDialog, infoDialog;
    /**
     * backToRefreshFlag becomes 1 after any successful delete and makes back() reopen
     * MainActivity. deleteAllFlag is 1 from a tvDelete click until the next successful delete.
     * selectedPosition is the outer row drawn expanded on bind, with -1 meaning none.
     */
    public int backToRefreshFlag = 0, deleteAllFlag = 0, selectedPosition = -1, apiFlag;
    /**
     * Points at the device list built for the last entry parsed by setDetails. getDevicesList
     * clears it before a rebuild.
     */
    public ArrayList<DevicesBean> connectedDistList;
    /**
     * Rebuilt from scratch on every successful load, so an adapter created earlier keeps its old
     * list.
     */
    public ArrayList<DevicesDistBean> loggedDevicesList;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_devices_list);
        // Preferences must exist before initUI, because initUI calls getDevicesList, which reads
        // the user id from them.
        mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());
        context = getApplicationContext();
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initUI() {
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        tvNoData = findViewById(R.id.tvNoData);
        tvDelete = findViewById(R.id.tvDelete);
        tvDelete.setVisibility(View.GONE);
        loadingPb = findViewById(R.id.loadingPb);
        title.setText("Active Devices");
        // The request is asynchronous, so the listeners below are attached before any response can
        // change the screen.
        getDevicesList();
        back.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * Sends the stored user id as both arguments. On a "status" of "true" it passes the JSON to
     * setDetails. When offline it only shows a toast and sends nothing. An HTTP error goes to
     * RetrofitErrors, and any other status shows the server's "message".
     */
    public void getDevicesList() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 1;
            // Hidden again at the start of both callbacks, so it never stays visible after a reply
            // or a failure.
            loadingPb.setVisibility(View.VISIBLE);
            Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).loginDevicesListNew(mAppSharedPreferences.getUserID(), mAppSharedPreferences.getUserID());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            // The body can be read only once. Any exception from reading or
                            // parsing is caught below and only printed, which leaves the previous
                            // list on screen.
                            String resp = response.body().string();
                            Log.e("res", "" + resp);
                            JSONObject json = new JSONObject(resp);
                            // This comparison is case-sensitive, unlike the one in deleteDevice: a
                            // status of "True" shows the message toast here.
                            if (json.optString("status").equals("true")) {
                                // Empties the previous child list and refreshes the old adapter
                                // before setDetails swaps in new lists. connectedDistList is still
                                // null on the first load, hence the check.
                                if (connectedDistList != null) {
                                    connectedDistList.clear();
                                }
                                if (distListAdapter != null) {
                                    distListAdapter.notifyDataSetChanged();
                                }
                                setDetails(json);
                            } else {
                                Toast.makeText(LoginDevicesList.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new RetrofitErrors(getApplicationContext(), response).showMessages();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    public void setDetails(JSONObject json) {
        try {
            // getJSONArray throws when "logged_devices" is missing or is not an array. The catch
            // below swallows that and leaves the views unchanged.
            JSONArray jsonArray = json.getJSONArray("logged_devices");
            // An empty array switches to the no-data text and hides both the list and tvDelete.
            if (jsonArray.length() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loggedDevicesList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A new child list per entry, so each DevicesDistBean gets its own list. After
                    // the loop the field points at the last one.
                    connectedDistList = new ArrayList<>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    DevicesDistBean devicesDb = new DevicesDistBean();
                    // optString returns "" for a missing key. The device fields below use
                    // getString, which throws instead, so one missing device key aborts the whole
                    // parse.
                    devicesDb.setUser_id(object.optString("user_id"));
                    devicesDb.setLorsavik_id(object.optString("lorsavik_id"));
                    devicesDb.setName(object.optString("name"));
                    devicesDb.setUser_type_name(object.optString("user_type_name"));
                    JSONArray plArray = object.getJSONArray("device_list");
                    for (int j = 0; j < plArray.length(); j++) {
                        JSONObject object2 = plArray.getJSONObject(j);
                        DevicesBean db = new DevicesBean();
                        db.setDeviceId(object2.getString("device_id"));
                        db.setDeviceModel(object2.getString("device_model"));
                        db.setDeviceName(object2.getString("brand"));
                        // Moves the device whose id matches this device's id to the front.
                        // Example: ids A, B, C with B matching give [B, A, C]. If two ids matched,
                        // the later one would end up first.
                        if (object2.getString("device_id").equals(DeviceDetails.AndroidUniqueID)) {
                            connectedDistList.add(0, db);
                        } else {
                            connectedDistList.add(db);
                        }
                    }
                    devicesDb.setDevice_list(connectedDistList);
                    loggedDevicesList.add(devicesDb);
                }
                // A span count of 1 gives a single-column list.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                // A fresh adapter is built on each load rather than updating the old one. The
                // notify before setAdapter has no attached view to refresh yet.
                distListAdapter = new DevicesDistAdapter(getApplicationContext(), loggedDevicesList);
                distListAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(distListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first. back() then may start MainActivity and calls
        // finish on the already finishing activity.
        super.onBackPressed();
        back();
    }

    /**
     * When any delete has succeeded during this visit, opens MainActivity with the extra "tab" set
     * to "profile". This activity finishes in either case.
     */
    public void back() {
        if (backToRefreshFlag != 0) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("tab", "profile");
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only arms the flag. The branch taken in deleteDevice depends on it the next time a
            // delete succeeds.
            case R.id.tvDelete:
                deleteAllFlag = 1;
                break;
            case R.id.back:
                back();
                break;
        }
    }

    /**
     * Builds a non-cancelable confirm dialog. Yes runs deleteDevice with the dialog's own spinner,
     * and No dismisses. Rows in the inner list pass a device id with an empty exceptDeviceID. The
     * outer row's logout passes empty strings for both, with "All Devices" as the name shown.
     */
    public void deleteDevicePopup(final String deviceID, final String exceptDeviceID, String devicename, final String lorsavik_id) {
        deleteDeviceDialog = new Dialog(LoginDevicesList.this, R.style.AppBaseTheme);
        // setStatusBarColor exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteDeviceDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        deleteDeviceDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        deleteDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View layout = inflater.inflate(R.layout.popup_delete, null);
        // With cancel disabled, only No or a successful delete closes the dialog.
        deleteDeviceDialog.setCancelable(false);

        TextView subTitle = layout.findViewById(R.id.subTitle);
        subTitle.setText("Do you want to Logout " + lorsavik_id + " from " + devicename + " ?");
        TextView no = layout.findViewById(R.id.no);
        TextView yes = layout.findViewById(R.id.yes);
        // Local spinner inside the dialog, shadowing the activity's loadingPb. deleteDevice shows
        // and hides this one.
        final ProgressBar loadingPb = layout.findViewById(R.id.loadingPb);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yes:
                        deleteDevice(loadingPb, deviceID, exceptDeviceID, lorsavik_id);
                        break;
                    case R.id.no:
                        deleteDeviceDialog.dismiss();
                        break;
                }
            }
        };

        yes.setOnClickListener(listener);
        no.setOnClickListener(listener);
        deleteDeviceDialog.setContentView(layout);
        deleteDeviceDialog.show();
    }

    /**
     * Sends the user id, the entry's lorsavik_id, the device id and the except id. On a
     * case-insensitive "true" status it dismisses the confirm dialog and sets backToRefreshFlag.
     * Any other status shows the server's message and leaves the dialog open for another try.
     */
    public void deleteDevice(final ProgressBar loadingPb, final String deviceID, final String exceptDeviceID, final String lorsavik_id) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            loadingPb.setVisibility(View.VISIBLE);
            Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).deleteDeviceNew(mAppSharedPreferences.getUserID(), lorsavik_id, deviceID, exceptDeviceID);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            String resp = response.body().string();
                            Log.e("res", "" + resp);
                            JSONObject json = new JSONObject(resp);
                            if (json.optString("status").equalsIgnoreCase("true")) {
                                if (deleteDeviceDialog != null) {
                                    deleteDeviceDialog.dismiss();
                                }
                                backToRefreshFlag = 1;
                                // The flag is set only by the delete-all click. When it is set, a
                                // successful call logs this device out through CommonUtil and
                                // clears the flag. Otherwise the list is reloaded and a password
                                // change is offered.
                                if (deleteAllFlag == 1) {
                                    deleteAllFlag = 0;
                                    CommonUtil.logoutDevice(LoginDevicesList.this, mAppSharedPreferences);
                                } else {
                                    // Both calls start at once. The list reload is asynchronous,
                                    // so the password form opens while the list is still
                                    // refreshing underneath it.
                                    getDevicesList();
                                    changePasswordPopup(deviceID, exceptDeviceID);
                                }
                            } else {
                                Toast.makeText(LoginDevicesList.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new RetrofitErrors(getApplicationContext(), response).showMessages();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts this activity with the same intent. The zero transition right after finish
     * suppresses the exit animation.
     */
    public void reLoadActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
    }

    /**
     * Builds a non-cancelable form with two password fields and eye toggles. Cancel or back
     * dismisses it, and Submit validates and then calls changePasswordApi. deviceID and
     * exceptDeviceID are only passed along.
     */
    public void changePasswordPopup(final String deviceID, final String exceptDeviceID) {
        changePasswordDialog = new Dialog(LoginDevicesList.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changePasswordDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        changePasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.change_password, null);
        changePasswordDialog.setCancelable(false);
        TextView title = layout.findViewById(R.id.title);
        title.setText("Change Password");
        final ImageView back = layout.findViewById(R.id.back);
        TextView skip = layout.findViewById(R.id.skip);
        layout.findViewById(R.id.backLyt).setVisibility(View.VISIBLE);
        skip.setVisibility(View.VISIBLE);
        skip.setText("Cancel");
        skip.setAllCaps(true);
        TextView submit = layout.findViewById(R.id.submit);
        final EditText newPass = layout.findViewById(R.id.newPass);
        final EditText newConPass = layout.findViewById(R.id.newConPass);
        final ProgressBar loadingPb = layout.findViewById(R.id.forgotPb);
        final ImageView passShow2 = layout.findViewById(R.id.passShow2);
        final ImageView passShow3 = layout.findViewById(R.id.passShow3);
        final ImageView passHide2 = layout.findViewById(R.id.passHide2);
        final ImageView passHide3 = layout.findViewById(R.id.passHide3);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // A click on passShow2 masks the new-password text and swaps in passHide2. A
                    // click on passHide2 switches to the visible-password variation and swaps
                    // back. The 3 pair does the same for the confirm field.
                    case R.id.passShow2:
                        passShow2.setVisibility(View.GONE);
                        passHide2.setVisibility(View.VISIBLE);
                        newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the text.
                        newPass.setSelection(newPass.length());
                        break;
                    case R.id.passShow3:
                        passShow3.setVisibility(View.GONE);
                        passHide3.setVisibility(View.VISIBLE);
                        newConPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newConPass.setSelection(newConPass.length());
                        break;
                    case R.id.passHide2:
                        passShow2.setVisibility(View.VISIBLE);
                        passHide2.setVisibility(View.GONE);
                        newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPass.setSelection(newPass.length());
                        break;
                    case R.id.passHide3:
                        passShow3.setVisibility(View.VISIBLE);
                        passHide3.setVisibility(View.GONE);
                        newConPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newConPass.setSelection(newConPass.length());
                        break;
                    case R.id.skip:
                    case R.id.back:
                        changePasswordDialog.dismiss();
                        break;
                    case R.id.submit:
                        // The checks run in order, and the first failure shows a toast and stops:
                        // empty new password, passwordCharValidation false, empty confirm,
                        // mismatch, and fewer than 6 characters. By the length test both strings
                        // are equal, so testing both lengths is the same as testing one.
                        String newPassword = newPass.getText().toString().trim();
                        String confirmPassword = newConPass.getText().toString().trim();
                        if (newPassword.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please enter new password", Toast.LENGTH_SHORT).show();
                        } else if (!ChangePassword.passwordCharValidation(newPassword)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.passwordRules), Toast.LENGTH_LONG).show();
                        } else if (confirmPassword.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please enter confirm password", Toast.LENGTH_SHORT).show();
                        } else if (!newPassword.equals(confirmPassword)) {
                            Toast.makeText(getApplicationContext(), "New password and confirm password does not match", Toast.LENGTH_SHORT).show();
                        } else if (newPassword.length() >= 6 && confirmPassword.length() >= 6) {
                            // Validation uses the trimmed text, but the untrimmed text is sent.
                            // Example: "  secret1 " passes as "secret1" (7 characters) and reaches
                            // the server with its spaces.
                            changePasswordApi(loadingPb, deviceID, exceptDeviceID, newPass.getText().toString(), newConPass.getText().toString());
                        } else {
                            Toast.makeText(getApplicationContext(), "New password and Confirm password should be minimum 6 characters", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
        submit.setOnClickListener(listener);
        skip.setOnClickListener(listener);
        back.setOnClickListener(listener);
        passShow2.setOnClickListener(listener);
        passShow3.setOnClickListener(listener);
        passHide2.setOnClickListener(listener);
        passHide3.setOnClickListener(listener);
        changePasswordDialog.setContentView(layout);
        changePasswordDialog.show();
    }

    /**
     * password and newPassword receive the new and confirm texts, and the second request argument
     * is an empty string. Success closes the form and the delete dialog. A failure status keeps
     * the form open with the server's message, so the user can retry.
     */
    public void changePasswordApi(final ProgressBar loadingPb, final String deviceID, final String exceptDeviceID, String password, String newPassword) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            loadingPb.setVisibility(View.VISIBLE);
            Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).changePassword(mAppSharedPreferences.getUserID(), "", password, newPassword);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            String resp = response.body().string();
                            Log.e("res", "" + resp);
                            JSONObject json = new JSONObject(resp);
                            if (json.optString("status").equals("true")) {
                                if (changePasswordDialog != null) {
                                    changePasswordDialog.dismiss();
                                }
                                // The delete dialog was already dismissed when the delete
                                // succeeded; this closes it too in case it is still showing.
                                if (deleteDeviceDialog != null) {
                                    deleteDeviceDialog.dismiss();
                                }
                            } else {
                                Toast.makeText(LoginDevicesList.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new RetrofitErrors(getApplicationContext(), response).showMessages();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setCancelable is never called here, so unlike the other popups this one keeps the default
     * and also closes on back, besides the close button. Its layout is inflated with the activity
     * rather than the application context.
     */
    public void infoPopup() {
        infoDialog = new Dialog(LoginDevicesList.this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infoDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.info_popup, null);
        TextView title = view.findViewById(R.id.title);
        TextView close = view.findViewById(R.id.closePopup);
        ImageView infoImg = view.findViewById(R.id.infoImage);
        infoImg.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);

        final String titleStr = getResources().getString(R.string.byProductInfo);

        title.setText(titleStr);
        // Glide loads the drawable as an animated GIF into infoImg, with the load tied to this
        // activity's lifecycle.
        Glide.with(LoginDevicesList.this).asGif().load(R.drawable.priority_dist_disconnect).into(infoImg);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closePopup:
                        infoDialog.dismiss();
                        break;
                }
            }
        };

        close.setOnClickListener(clickListener);
        infoDialog.setContentView(view);
        infoDialog.show();
    }

    // 1st nested recycler view start
    public class DevicesDistAdapter extends RecyclerView.Adapter<DevicesDistAdapter.MyHolder> {
        /**
         * Application context passed in by setDetails, used to inflate each row.
         */
        public Context context;
        public ArrayList<DevicesDistBean> distList;

        public DevicesDistAdapter(Context context, ArrayList<DevicesDistBean> distList) {
            this.context = context;
            this.distList = distList;
        }

        @Override
        public long getItemId(int position) {
            // Uses the row index as the item id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type. RecyclerView pools holders
            // by type, so a holder is never reused for another row, and one holder is created per
            // position.
            return position;
        }

        @Override
        public int getItemCount() {
            return distList.size();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.devices_dist_adapter, parent, false);
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            DevicesDistBean db = distList.get(position);
            holder.tvDistName.setText(db.getName());
            holder.tvZid.setText(db.getLorsavik_id());
            holder.tvType.setText("( " + db.getUser_type_name() + " )");

            // On bind only the row equal to selectedPosition shows its devices. A scaleY of -1
            // flips the arrow vertically to mark it open.
            if (selectedPosition == position) {
                holder.rv_devicesList.setVisibility(View.VISIBLE);
                holder.arrow.setScaleY(-1);
            } else {
                holder.rv_devicesList.setVisibility(View.GONE);
                holder.arrow.setScaleY(1);
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            holder.rv_devicesList.setLayoutManager(gridLayoutManager);
            // Builds a new inner adapter on every bind and stores it in listAdapter, handing it
            // the activity spinner.
            listAdapter = new PriorityDistListAdapter(getApplicationContext(), db, loadingPb);
            listAdapter.notifyDataSetChanged();
            holder.rv_devicesList.setAdapter(listAdapter);

            holder.tvLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry through the position captured at bind time and asks to log
                    // out all its devices. The empty ids and the "All Devices" label reach
                    // deleteDevicePopup.
                    deleteDevicePopup("", "", "All Devices", distList.get(position).getLorsavik_id());
                }
            });

            holder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle changes only this holder. Expanding records selectedPosition, but
                    // other rows opened earlier stay open until rebound, and collapsing leaves
                    // selectedPosition as it was. Example: expand row 0, then row 2; both show and
                    // selectedPosition is 2. After a rebind only row 2 is open, even if it was
                    // collapsed.
                    if (holder.rv_devicesList.getVisibility() == View.VISIBLE) {
                        holder.rv_devicesList.setVisibility(View.GONE);
                        holder.arrow.setScaleY(1);
                    } else {
                        holder.rv_devicesList.setVisibility(View.VISIBLE);
                        holder.arrow.setScaleY(-1);
                        selectedPosition = position;
                    }
                }
            });
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public RecyclerView rv_devicesList;
            public TextView tvDistName, tvLogout, tvZid, tvType;
            public RelativeLayout checkLyt;
            public ImageView arrow;

            public MyHolder(View view) {
                super(view);
                // The logout control for the whole entry is the view with id imDelete, held here
                // as tvLogout.
                tvDistName = view.findViewById(R.id.tvName);
                tvZid = view.findViewById(R.id.tvZid);
                tvType = view.findViewById(R.id.tvEmpType);
                tvLogout = view.findViewById(R.id.imDelete);
                rv_devicesList = view.findViewById(R.id.rv_deviceList);
                checkLyt = view.findViewById(R.id.checkLyt);
                arrow = view.findViewById(R.id.arrow);
            }
        }
    }
    // 1st nested recycler view end

    // 2nd nested recycler view start
    public class PriorityDistListAdapter extends RecyclerView.Adapter<PriorityDistListAdapter.MyViewHolder> {

        /**
         * The outer row whose device list this adapter shows. getItemCount and every bind read
         * from it.
         */
        public DevicesDistBean listDistributors = null;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public ProgressBar loadingPb;
        /**
         * Overwritten on each bind, so it holds the device bound last. The click listener uses its
         * own local lookup instead.
         */
        public DevicesBean db;
        public List<Boolean> checkboxState;
        public int rowindex = -1;

        public PriorityDistListAdapter(Context fragmentActivity, DevicesDistBean listDistributors, ProgressBar loadingPb) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
            this.loadingPb = loadingPb;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_list_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Indexes the entry's device list directly, so the list must not shrink while this
            // adapter is attached.
            db = listDistributors.getDevice_list().get(position);
            // getString turns a JSON null into the text "null", which is dropped here. Examples:
            // brand "Acme" with model "X1" gives "Acme-X1"; brand "null" with model "X1" gives
            // "X1"; brand "Acme" with model "null" gives "Acme-".
            String name = db.getDeviceName().equals("null") ? "" : db.getDeviceName() + "-";
            name = name + (db.getDeviceModel().equals("null") ? "" : db.getDeviceModel());
            holder.tvName.setText(name);

            // Holders are reused within this list, so each branch sets the text, color, background
            // and typeface. Otherwise a reused row could keep the other branch's look.
            if (db.getDeviceId().equals(DeviceDetails.AndroidUniqueID)) {
                holder.imDelete.setText("Current Device");
                holder.imDelete.setTypeface(Typeface.DEFAULT_BOLD);
                holder.imDelete.setTextColor(getResources().getColor(R.color.blue));
                holder.imDelete.setBackgroundResource(0);
            } else {
                holder.imDelete.setText("Logout");
                holder.imDelete.setTextColor(getResources().getColor(R.color.white));
                holder.imDelete.setBackgroundResource(R.drawable.blue_bg);
                holder.imDelete.setTypeface(Typeface.DEFAULT);
            }

            holder.imDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides by the label text, so a tap on the current device's row opens no
                    // dialog.
                    if (!holder.imDelete.getText().toString().equalsIgnoreCase("Current Device")) {
                        DevicesBean db = listDistributors.device_list.get(position);
                        // The name shown in the dialog is the brand, or the model when the brand
                        // is "null" in any letter case. The empty except id marks a single-device
                        // logout.
                        String devicename = db.getDeviceName().equalsIgnoreCase("null") ? db.getDeviceModel() : db.getDeviceName();
                        deleteDevicePopup(db.getDeviceId(), "", devicename, listDistributors.getLorsavik_id());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count equals the entry's device count. An entry with an empty device list shows
            // no inner rows.
            return listDistributors.getDevice_list().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName, tvRank, imDelete;
            public RelativeLayout checkLyt;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvName);
                tvRank = itemView.findViewById(R.id.tvRank);
                imDelete = itemView.findViewById(R.id.imDelete);
                checkLyt = itemView.findViewById(R.id.checkLyt);
            }
        }
    }
    // 2nd nested recycler view end
}
