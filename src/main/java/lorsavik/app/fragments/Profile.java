/*
 * Drives the profile screen: it fetches the signed-in account from the server, caches it in
 * AppSharedPreferences, and fills the business header, the staff list and, on a second tab, the
 * licence list with its document thumbnails. Most network work runs in AsyncTask subclasses or
 * through AsyncTaskService and AsyncTaskServiceMultiform, whose replies all come back to getData.
 * The int field flag is set just before each of those requests and tells getData which reply it
 * is: 1 user picker, 2 licence list, 3 licence delete, 4 document upload, 5 document delete, 6
 * picture upload, 7 picture delete. Picking a file is a chain of calls: a dialog sets imgFlag and
 * clears pdfPathHolderString, showPicSourcePopUp checks permissions and launches the camera,
 * gallery or document picker, onActivityResult stores the chosen path, and the dialog's submit
 * uploads it. Successful edits mostly call loginToRefresh, which re-fetches the profile and
 * redraws the screen through displayProfileData.
 */
package lorsavik.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lorsavik.app.R;
import lorsavik.app.activity.AddUser;
import lorsavik.app.activity.AttachmentsView;
import lorsavik.app.activity.CreateLicence;
import lorsavik.app.activity.EditProfile;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.retrofit.LoginDevicesList;
import lorsavik.app.bean.ProfileBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UpdateDeviceDetails;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.dialogbox.AlertLogout;
import lorsavik.app.retrofit.ApiClient;
import lorsavik.app.retrofit.ApiInterface;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.AsyncTaskServiceMultiform;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.CompressImage;
import lorsavik.app.utility.DeviceDetails;
import lorsavik.app.utility.FilePath;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.InputMethodKeyboard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Replies from both helper classes, which are handed this fragment, come back through the one
 * getData method. The fragment is also the click listener for the logout, active-devices and
 * hub-disconnect views.
 */
public class Profile extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, AsyncTaskServiceMultiform.NetworkGetter {

    /**
     * Request codes for startActivityForResult and requestPermissions. onActivityResult switches
     * on the three pickup codes GALLERY_PICKUP, CAMERA_PICKUP and PDF_REQ_CODE.
     */
    private static final int GALLERY_PICKUP = 2000;
    private static final int READ_STORAGE_PERMISSION_CODE = 200;
    public RelativeLayout hubLayout;
    public String url;
    public static Bitmap bitmap;
    /**
     * Static, so the last tapped document's URL and its kind, "png" or "pdf", stay set across
     * fragment instances. LicenceImageBaseAdapter writes both when a thumbnail is opened.
     */
    public static String docUrl = "", docType = "";
    /**
     * Employee id chosen in the primary-contact picker. It starts empty, which makes submit
     * refuse, and the placeholder row carries "-1".
     */
    public String USERID = "";
    public RecyclerView profileRecyclerView;
    public FrameLayout filterFrameLyt;
    public ImageView userCreateIcon, licenceCreateIcon, filterIcon, profilePic;
    public TextView txtdistname, txtId, txtemail, txtaddress, txtownername, txtownerphone, txtprimaryname, txtprimaryPhone, licence,
            noData, users, name_text, employeeName, tvLogout, tvActiveDevices, tv_hubDisconnect, tv_hubName;
    public LinearLayout ownerLayout, primaryLyt, listLyt, addcontactlayout, usersLyt, licenceLayout, allDetailsLyt;
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_PICKUP = 1000;
    private static final int PDF_REQ_CODE = 3000;
    public ProgressBar loadingPb;
    public Context context;
    private Uri mImageUri;
    /**
     * flag routes the next getData reply. imgFlag is 0 while a profile picture is being picked and
     * 1 while a licence document is being picked, which decides whether "Docs" acts in
     * showPicSourcePopUp. primary becomes 1 when displayProfileData finds an active primary
     * contact.
     */
    public int primary = 0, flag, imgFlag;
    public String status, is_primary, employee_id, licenceID;
    public ProfileBaseAdapter nAdapter;
    public LicenceBaseAdapter licenceBaseAdapter;
    public LicenceImageBaseAdapter licenceImageBaseAdapter;
    /**
     * mList is reused for the staff list, the licence list and the primary-contact picker, so each
     * loader replaces or clears it before filling it. mList1 holds one licence row's documents
     * while that row binds.
     */
    public ArrayList<ProfileBean> mList, mList1;
    public ArrayList<String> stringArray;
    public ArrayList<String> RoleidArray;
    public AppSharedPreferences mAppSharedPreferences;
    private static final int CAMERA_AND_WRITE_PERMISSION_CODE = 150;
    /**
     * dialog is reassigned by loadRes, showPicSourcePopUp and showPopUp, so code that dismisses it
     * acts on whichever of those opened last. dialog2 is the upload dialog and dialog1 the licence
     * delete confirmation.
     */
    public Dialog dialog, dialog1, dialog2, dialog3;
    public ListView lv;
    public TextView editProfile;
    public ImageView mainprofileimg, edit;
    public int i;
    public String imagepath;
    public File file;
    public JSONArray documentsjsonArray;
    /**
     * DOC_TYPE records whether the last pick was an image or a PDF. DOC_KEY_NAME is the multipart
     * field name that uploadProfileImage chooses by login type.
     */
    public String imageString = "", DOC_TYPE = "", DOC_KEY_NAME;
    public String imgType = "img";
    public Uri fileUri;
    /**
     * Points at the path label of the upload dialog that opened most recently, and
     * onActivityResult writes into it.
     */
    public TextView uploadtxt;
    /**
     * Path of the file to upload: a compressed copy for images, or the PDF path. It is emptied
     * each time an upload dialog opens, so submit refuses until a new pick arrives.
     */
    public String pdfPathHolderString = "";
    public String pdfType = "pdf";
    public String employeeNameSt = "";
    public Uri.Builder builder;
    public LinearLayout licenceExpDateLyt, licenceLyt, employeeLyt, emilLyt;
    public Bitmap scaledBitmap = null;
    /**
     * clickflag is 0 while the users tab is selected and 1 while the licence tab is selected.
     */
    public int documentsLength, clickflag;
    public String[] names;
    /**
     * Screen name reported to analytics in onResume.
     */
    public String TAG = Profile.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the soft keyboard on arrival when InputMethodKeyboard judges it open for the
        // current window height. Otherwise it only logs.
        InputMethodKeyboard inputMethodKeyboard = new InputMethodKeyboard();
        int height = inputMethodKeyboard.windowHeight(getActivity());
        boolean result = inputMethodKeyboard.keyOpen(getActivity(), height);


        if (result) {
            Log.e("keyboard open", "keyboard open");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view in the activity, because the window token comes from
            // getCurrentFocus.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } else {
            Log.e("keyboard closed", "keyboard closed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context is set to the host activity before initUI runs, because the logout path and
        // several listeners cast it to Activity.
        View rootView = inflater.inflate(R.layout.profile_new, container, false);

        context = getActivity();

        initUI(rootView);

        return rootView;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            int grantResult = grantResults[0];
        }


    }

    /**
     * Returns the decode divisor for BitmapFactory. Each side's ratio to the requested size is
     * rounded, and the smaller ratio is used so that neither decoded side falls much below the
     * request. Example: a 3000x2000 image asked for at 1000x1000 gives heightRatio 3 and
     * widthRatio 2, so the result is 2.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        //raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int heightRatio;
        int widthRatio;

        // An image that fits within the requested size on both sides keeps the sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            heightRatio = Math.round((float) height / (float) reqHeight);
            widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    //clicklisteners

    @Override
    public void onClick(View v) {
        // Handles the three views that initUI registers with this fragment. Any other id matches
        // no case and nothing happens.
        switch (v.getId()) {
            case R.id.tvLogout:
                Context addRetailer;
                Activity addRetailer_a;
                addRetailer = context;
                addRetailer_a = (Activity) addRetailer;
                // A logged-in user gets the logout confirmation dialog. Otherwise the login screen
                // opens and the host activity finishes.
                boolean status = mAppSharedPreferences.getmLoggedIn();
                if (status) {
                    new AlertLogout();
                    AlertLogout.alertDialogActivity((Activity) context, "");
                } else {
                    Intent intent = new Intent(context, LoginActivityPhone.class);
                    context.startActivity(intent);
                    addRetailer_a.finish();
                }
                // Runs after either branch has started its dialog or screen change. It asks the
                // server to drop this device's record, using DeviceDetails.AndroidUniqueID and an
                // empty player id.
                deleteDevice(DeviceDetails.AndroidUniqueID, "");

                break;

            case R.id.tvActiveDevices:
                Intent intent1 = new Intent(context, LoginDevicesList.class);
                context.startActivity(intent1);
                break;

            // Opens the chain-hub disconnect confirmation built in showPopUp.
            case R.id.hub_disconnect:
                showPopUp();
                break;
        }
    }

    //initialize UI variables

    public void initUI(View rootView) {

        // Binds every header view first, then wires the listeners and applies the
        // permission-driven visibility. The network load comes last, so every view that the reply
        // touches already exists.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        txtdistname = (TextView) rootView.findViewById(R.id.txtdistname);
        txtId = (TextView) rootView.findViewById(R.id.txtId);
        employeeName = (TextView) rootView.findViewById(R.id.employeeName);
        txtemail = (TextView) rootView.findViewById(R.id.txtemail);
        txtaddress = (TextView) rootView.findViewById(R.id.txtaddress);
        txtownername = (TextView) rootView.findViewById(R.id.txtownername);
        txtownerphone = (TextView) rootView.findViewById(R.id.txtownerphone);
        txtprimaryname = (TextView) rootView.findViewById(R.id.txtprimaryname);
        txtprimaryPhone = (TextView) rootView.findViewById(R.id.txtprimaryPhone);

        noData = (TextView) rootView.findViewById(R.id.noData);
        users = (TextView) rootView.findViewById(R.id.users);
        licence = (TextView) rootView.findViewById(R.id.licence);
        usersLyt = (LinearLayout) rootView.findViewById(R.id.userLyt);
        licenceLayout = (LinearLayout) rootView.findViewById(R.id.licenceLayout);
        loadingPb = (ProgressBar) rootView.findViewById(R.id.loadingPb);
        profileRecyclerView = (RecyclerView) rootView.findViewById(R.id.profileRecyclerView);
        filterIcon = (ImageView) rootView.findViewById(R.id.filterIcon);
        userCreateIcon = (ImageView) rootView.findViewById(R.id.userCreateIcon);
        licenceCreateIcon = (ImageView) rootView.findViewById(R.id.licenceCreateIcon);
        filterFrameLyt = (FrameLayout) rootView.findViewById(R.id.filterFrameLyt);
        ownerLayout = (LinearLayout) rootView.findViewById(R.id.ownerLayout);
        listLyt = (LinearLayout) rootView.findViewById(R.id.listLyt);
        mainprofileimg = (ImageView) rootView.findViewById(R.id.profileimg);
        allDetailsLyt = (LinearLayout) rootView.findViewById(R.id.allDetailsLyt);
        tvLogout = rootView.findViewById(R.id.tvLogout);
        tvActiveDevices = rootView.findViewById(R.id.tvActiveDevices);
        tv_hubName = rootView.findViewById(R.id.hub_name);
        tv_hubDisconnect = rootView.findViewById(R.id.hub_disconnect);
        hubLayout = rootView.findViewById(R.id.lyt_hub);

        tvLogout.setOnClickListener(this);
        tvActiveDevices.setOnClickListener(this);
        tv_hubDisconnect.setOnClickListener(this);
        // Tapping the avatar opens the upload dialog. imgFlag 0 marks the pick as a profile
        // picture, which limits the sources to camera and gallery.
        mainprofileimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateProfileImg();


                imgFlag = 0;
            }
        });
        addcontactlayout = (LinearLayout) rootView.findViewById(R.id.addcontactlayout);
        primaryLyt = (LinearLayout) rootView.findViewById(R.id.primaryLyt);
        editProfile = (TextView) rootView.findViewById(R.id.editProfile);
        // Tapping the primary contact reopens the picker so another employee can be chosen. It is
        // gated by the addretailerprimarycontact permission.
        primaryLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.addretailerprimarycontact))) {
                    addPrimaryContact();
                } else {
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to add primary contact", Toast.LENGTH_SHORT).show();
                }


            }
        });

        editProfile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login type "6" edits the signed-in employee's own record in AddUser, with
                // "profile" set to "0" and the cached employee fields. Any other type opens
                // EditProfile. Each branch checks its own permission string first.
                if (mAppSharedPreferences.getmLoginType().equals("6")) {

                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.editretaileremployee))) {
                        Intent intent = new Intent(getActivity(), AddUser.class);
                        intent.putExtra("profile", "0");
                        Log.e("edit", "edit2");
                        intent.putExtra("employee_name", mAppSharedPreferences.getEmployeeName());
                        intent.putExtra("employee_mobile", mAppSharedPreferences.getmobile());
                        intent.putExtra("employee_id", mAppSharedPreferences.getEmployeeId());
                        intent.putExtra("employee_email", mAppSharedPreferences.getEmail());
                        intent.putExtra("employee_role", mAppSharedPreferences.getmRoleId().toString());
                        intent.putExtra("employee_rolename", mAppSharedPreferences.getmRoleName().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Sorry you don't have permissions to edit", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.editretailer))) {
                        Intent intent = new Intent(getActivity(), EditProfile.class);
                        startActivity(intent);
                        Log.e("edit", "edit3");
                    } else {
                        Toast.makeText(getActivity(), "Sorry you don't have permissions to edit", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Login type "6" hides the whole business details block. For other types, lacking
        // viewretaileremployees hides the staff area and replaces the avatar listener with a
        // refusal toast.
        if (mAppSharedPreferences.getmLoginType().equals("6")) {
            allDetailsLyt.setVisibility(View.GONE);
        } else {

            if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.viewretaileremployees))) {

                if (mList != null) {
                    mList.clear();
                }
                profileRecyclerView.setVisibility(View.VISIBLE);

            } else {
                if (mList != null) {
                    mList.clear();
                }

                addcontactlayout.setVisibility(View.GONE);
                primaryLyt.setVisibility(View.GONE);
                ownerLayout.setVisibility(View.GONE);
                listLyt.setVisibility(View.GONE);
                profileRecyclerView.setVisibility(View.GONE);
                mainprofileimg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "Sorry you don't have permissions to edit", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


        // Both contact rows start hidden. displayProfileData shows one of them once it has read
        // the users array.
        addcontactlayout.setVisibility(View.GONE);
        primaryLyt.setVisibility(View.GONE);
        addcontactlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.addretailerprimarycontact))) {
                    addPrimaryContact();
                } else {
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to add primary contact", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The users tab starts selected. The two tab listeners below swap the blue text, the
        // underline and the create icon between users and licences.
        users.setTextColor(getResources().getColor(R.color.blue));
        usersLyt.setBackgroundResource(R.drawable.edit_text_bottom_line_pressed);
        userCreateIcon.setVisibility(View.VISIBLE);
        usersLyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickflag = 0;
                users.setTextColor(getResources().getColor(R.color.blue));
                usersLyt.setBackgroundResource(R.drawable.edit_text_bottom_line_pressed);
                licence.setTextColor(getResources().getColor(R.color.dark_gray));
                licenceLayout.setBackgroundResource(R.color.white);
                userCreateIcon.setVisibility(View.VISIBLE);
                licenceCreateIcon.setVisibility(View.GONE);
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.viewretaileremployees))) {

                    if (mList != null) {
                        mList.clear();
                    }
                    // Reloads the whole profile rather than the list alone, because the staff rows
                    // come from the users array inside the profile reply.
                    loginToRefresh();
                    profileRecyclerView.setVisibility(View.VISIBLE);

                } else {
                    if (mList != null) {
                        mList.clear();
                    }
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to View users list", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Selects the licence tab and fetches its list through getLicenceList. The reply arrives
        // in getData under flag 2 and replaces the recycler's adapter, so the same recycler holds
        // staff or licences depending on the tab.
        licenceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickflag = 1;
                users.setTextColor(getResources().getColor(R.color.dark_gray));
                usersLyt.setBackgroundResource(R.color.white);
                licence.setTextColor(getResources().getColor(R.color.blue));
                licenceLayout.setBackgroundResource(R.drawable.edit_text_bottom_line_pressed);
                userCreateIcon.setVisibility(View.GONE);
                licenceCreateIcon.setVisibility(View.VISIBLE);
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.viewRetailerLicence))) {

                    if (mList != null) {
                        mList.clear();
                    }
                    getLicenceList();
                } else {
                    if (mList != null) {
                        mList.clear();
                    }
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to View licence list", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Each create icon opens its form only when the user has the matching create permission.
        // Otherwise it shows a toast.
        userCreateIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.createretaileremployee))) {
                    Intent intent = new Intent(getActivity(), AddUser.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to Add User", Toast.LENGTH_SHORT).show();
                }

            }
        });
        licenceCreateIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.addretailerlicence))) {
                    Intent intent = new Intent(getActivity(), CreateLicence.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to Add licence", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps the keyboard hidden while the fragment's window is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // First data load. Its reply fills the preferences and then calls displayProfileData.
        loginToRefresh();

    }


    private void disconnectFromChain() {
        // Starts the hub disconnect only when NetworkStatus reports a connection. Otherwise it
        // shows the shared no-network alert.
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            new disconnectChainHub().execute();
        } else
            AlertNoNet.
                    alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
    }

    //display profile data

    public void displayProfileData() {
        // Draws the header and staff list from the profile JSON cached by LoginServiceAsyncTask or
        // UpdateProfile, without a fresh request. Any JSON or string error jumps to the catch and
        // leaves the rest of the screen as drawn so far.
        try {

            String pofileData = mAppSharedPreferences.getPofileData();
            JSONObject obj = new JSONObject(pofileData);
            Log.e("obj", "obj" + obj);

            // The server sends missing values as the text "null", so each field checks for that
            // string as well as for empty.
            if (obj.getString("business_name").equals("null") || obj.getString("business_name").equals("")) {
                txtdistname.setText("");
            } else {
                txtdistname.setText(obj.getString("business_name"));
            }


            if (obj.getString("lorsavik_id").equals("null") || obj.getString("lorsavik_id").equals("")) {
                txtId.setText("");
            } else {
                txtId.setText("Lorsavik Id : " + obj.getString("lorsavik_id"));
            }


            txtemail.setText(obj.getString("email").equals("null") ? "" : obj.getString("email"));
            // Joins address and location with " ,". For example, address "A1" and location "null"
            // yield "A1 ,".
            txtaddress.setText((obj.getString("address").equals("null") ? "" : obj.getString("address")) + " ," + (obj.getString("location").equals("null") ? "" : obj.getString("location")));
            Log.e("location", "location" + obj.getString("location"));
            txtownername.setText(obj.getString("owner_name").equals("null") ? "" : obj.getString("owner_name"));
            txtownerphone.setText(obj.getString("mobile").equals("null") ? "" : obj.getString("mobile"));
            employee_id = obj.getString("employee_id").equals("null") ? "" : obj.getString("employee_id");

            // Stores the raw owner_name so that the display-name fallback below can read it.
            mAppSharedPreferences.setOwnerName(obj.getString("owner_name"));

            Log.e("imagepath", "imagepath" + mAppSharedPreferences.getProfileImage());

            String chainHubId = mAppSharedPreferences.getChainHubId();
            String chainhHubName = mAppSharedPreferences.getChainHubName();
            // The hub row appears only when the cached hub id and hub name are both non-empty.
            // LoginServiceAsyncTask stores them with optString, so a reply that lacks them yields
            // empty strings and hides the row.
            if (!chainHubId.equals("") && !chainhHubName.equals("")) {
                hubLayout.setVisibility(View.VISIBLE);
                tv_hubName.setText(chainhHubName);
            } else {
                hubLayout.setVisibility(View.GONE);
            }

            // Uses the employee name unless it is the text "null", and falls back to the owner
            // name otherwise. The first letter is upper-cased, so "owner" becomes "Owner". An
            // empty name makes substring throw; the outer catch absorbs it, and the staff list is
            // then not drawn.
            employeeNameSt = ((!mAppSharedPreferences.getEmployeeName().equals((null))) && !mAppSharedPreferences.getEmployeeName().equals("null") ? mAppSharedPreferences.getEmployeeName().substring(0, 1).toUpperCase() + mAppSharedPreferences.getEmployeeName().substring(1) : mAppSharedPreferences.getOwnerName().substring(0, 1).toUpperCase() + mAppSharedPreferences.getOwnerName().substring(1));
            employeeName.setText(employeeNameSt);


            // Without viewretaileremployees, the staff list is cleared instead of built.
            if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.viewretaileremployees))) {

                JSONArray jsonArray = obj.getJSONArray("users");
                Log.e("profile", "user json" + jsonArray.length());
                mList = new ArrayList<ProfileBean>();
                // An empty users array shows the no-data text and the add-contact row in place of
                // the list.
                if (jsonArray.length() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    primaryLyt.setVisibility(View.GONE);
                    addcontactlayout.setVisibility(View.VISIBLE);
                    profileRecyclerView.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                    profileRecyclerView.setVisibility(View.VISIBLE);
                    // Reset before the scan, so that a primary contact from an earlier load cannot
                    // keep primaryLyt visible.
                    primary = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ProfileBean profileBean = new ProfileBean();

                        is_primary = jsonObject.getString("is_primary");
                        status = jsonObject.getString("status");
                        Log.e("profile status", "profile status" + status);
                        // Overwritten on every row, so after the loop the stored status belongs to
                        // the last user. InActivateUserAsynTask reads it back.
                        mAppSharedPreferences.setmStatus(status);
                        // A row counts as the primary contact only if is_primary is "1" and its
                        // status equals Common.ActivateUser. If several rows qualify, the last
                        // one's name and phone remain.
                        if (jsonObject.getString("is_primary").equals("1") && jsonObject.getString("status").equals(Common.ActivateUser)) {
                            primary = 1;

                            txtprimaryname.setText(jsonObject.getString("name").equals("null") ? "" : jsonObject.getString("name"));
                            txtprimaryPhone.setText(jsonObject.getString("mobile").equals("null") ? "" : jsonObject.getString("mobile"));
                        }

                        setList(profileBean, jsonObject);

                        mList.add(profileBean);
                    }

                    // A single-column grid with a new adapter on every load, so the list shows the
                    // freshly built mList.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);

                    profileRecyclerView.setLayoutManager(mLayoutManager);
                    nAdapter = new ProfileBaseAdapter(mList);
                    profileRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    profileRecyclerView.setAdapter(nAdapter);
                    nAdapter.notifyDataSetChanged();

                    // Shows the primary contact row when one was found, and the add-contact row
                    // otherwise.
                    if (primary == 1) {

                        primaryLyt.setVisibility(View.VISIBLE);
                        addcontactlayout.setVisibility(View.GONE);
                    } else {
                        addcontactlayout.setVisibility(View.VISIBLE);
                        primaryLyt.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mList != null) {
                    mList.clear();
                }
            }
        } catch (Exception e) {
            Log.e("exception ", e.toString());

        }


    }

    /**
     * Opens a full-screen dialog for choosing the primary contact. Tapping the role row fetches
     * candidates through getUsers; a tap in that list writes name_text and USERID; submit posts
     * the choice.
     */
    private void addPrimaryContact() {

        final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.profile_primary_user_popup, null);


        RelativeLayout role_layout = (RelativeLayout) v.findViewById(R.id.role_layout);
        name_text = (TextView) v.findViewById(R.id.name_text);


        TextView submit = (TextView) v.findViewById(R.id.submit);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        final ProgressBar loadingPb = (ProgressBar) v.findViewById(R.id.loadingPb);

        // Back presses and outside taps do not close it; only submit or cancel does.
        dialog.setCancelable(false);


        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.submit:

                        // Submit needs a pick. USERID starts empty, so nothing is sent until a row
                        // has been tapped.
                        if (USERID.equals("")) {
                            Toast.makeText(getActivity(), "Please select user", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // No break follows, so after the request starts, control continues into
                        // the cancel case and the dialog closes as well. The task keeps using this
                        // dialog's progress bar.
                        new createPrimaryContact(loadingPb).execute();
                    case R.id.cancel:
                        dialog.dismiss();

                        break;

                }
            }
        };
        submit.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        role_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getUsers(loadingPb);
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Builds the candidate list for the picker, and only acts for flag 1. The first row is a
     * "Select User" placeholder with id "-1", which createPrimaryContact sends as an empty
     * employee_id. Only rows whose status is "1" are added, and their name and id are copied only
     * when the status also equals Common.ActivateUser.
     */
    private void setList1(JSONObject obj, ListView lv) {

        try {
            if (flag == 1) {
                obj.getJSONArray("data");

                mList = new ArrayList<ProfileBean>();

                JSONArray jsonArray1 = obj.getJSONArray("data");
                ProfileBean profileBean = new ProfileBean();
                profileBean.setName("Select User");
                profileBean.setEmployee_id("-1");
                mList.add(profileBean);
                for (int i = 0; i < jsonArray1.length(); i++) {

                    JSONObject jsonObject = jsonArray1.getJSONObject(i);

                    if (jsonObject.getString("status").equals("1")) {

                        profileBean = new ProfileBean();

                        is_primary = jsonObject.getString("is_primary");

                        if (jsonObject.getString("status").equals(Common.ActivateUser)) {
                            profileBean.setName(jsonObject.getString("name"));
                            profileBean.setEmployee_id(jsonObject.getString("employee_id"));
                        }
                        Log.e("emplpoyee_id", "employee_id" + jsonObject.getString("employee_id"));
                        mList.add(profileBean);
                    }
                }
                UserBaseAdapter adapter = new UserBaseAdapter(getActivity(), mList);
                lv.setAdapter(adapter);
                // 1 is ListView.CHOICE_MODE_SINGLE.
                lv.setChoiceMode(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one users-array entry into the bean. A missing key stops the copy at that field and
     * the exception is only logged, so the bean can be left partly filled.
     */
    private void setList(ProfileBean profileBean, JSONObject jsonObject) {
        try {
            profileBean.setName((jsonObject.getString("name")));
            profileBean.setEmail(jsonObject.getString("email"));
            profileBean.setMobile(jsonObject.getString("mobile"));
            profileBean.setZenxID(jsonObject.getString("lorsavik_id"));
            profileBean.setEmployee_id(jsonObject.getString("employee_id"));
            profileBean.setStatus(jsonObject.getString("status"));

            profileBean.setRole(jsonObject.getJSONArray("roles"));
            profileBean.setRoleids(jsonObject.getJSONArray("role_ids"));
            profileBean.setIs_primary(jsonObject.getString("is_primary"));
            profileBean.setEmployee_id(jsonObject.getString("employee_id"));

            profileBean.setProfile_image(jsonObject.getString("profile_image"));
            Log.e("mobile", "primary num" + profileBean.getIs_primary());

        } catch (Exception e) {
            Log.e("Profile ", "exception");
        }
    }

    /**
     * Recycler adapter for the staff rows. Each row's overflow menu builds its items at tap time
     * from the row's current status and sends the choice to the matching AsyncTask.
     */
    public class ProfileBaseAdapter extends RecyclerView.Adapter<ProfileBaseAdapter.MyViewHolder> {
        /**
         * Menu item ids. MENU_InactivateUser and MENU_ActivateUser share the value 3, and only one
         * of them is added per row, chosen by status.
         */
        private static final int MENU_LoginAs = 5;
        private static final int MENU_InactivateUser = 3;
        private static final int MENU_Reset_Password = 2;
        private static final int MENU_DeleteUser = 4;
        private static final int MENU_ActivateUser = 3;
        private static final int MENU_EditUser = 1;
        public List<ProfileBean> settingsList;
        public String productName;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView profileimg, menuprofile;
            public TextView txtcode, txtname, txtphone, txtmail, txtroles, txtinactivate;

            public MyViewHolder(View view) {
                super(view);
                txtcode = (TextView) view.findViewById(R.id.txtcode);
                txtname = (TextView) view.findViewById(R.id.txtname);
                txtphone = (TextView) view.findViewById(R.id.txtphone);
                txtmail = (TextView) view.findViewById(R.id.txtmail);
                txtroles = (TextView) view.findViewById(R.id.txtroles);
                txtinactivate = (TextView) view.findViewById(R.id.txtinactivate);
                menuprofile = (ImageView) view.findViewById(R.id.menuprofile);
                profileimg = (ImageView) view.findViewById(R.id.profileimg);
            }
        }

        public ProfileBaseAdapter(List<ProfileBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ProfileBean profileBean = settingsList.get(position);


            // The server's "null" text becomes an empty label.
            holder.txtcode.setText(profileBean.getZenxID().equals("null") ? "" : profileBean.getZenxID());
            holder.txtname.setText(profileBean.getName().equals("null") ? "" : profileBean.getName());
            holder.txtphone.setText(profileBean.getMobile().equals("null") ? "" : profileBean.getMobile());
            holder.txtmail.setText(profileBean.getEmail().equals("null") ? "" : profileBean.getEmail());

            Log.e("status", "statysprofile" + profileBean.getStatus());
            // A row whose status equals Common.inActivateUser shows "InActive" in red. Every other
            // status shows "Active" in dark gray.
            if (profileBean.getStatus().equals(Common.inActivateUser)) {
                holder.txtinactivate.setText("InActive");
                holder.txtinactivate.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.txtinactivate.setText("Active");
                holder.txtinactivate.setTextColor(getResources().getColor(R.color.dark_gray));
            }




            // Loads the avatar only when a URL is present. Both the memory and network caches are
            // bypassed, so a replaced picture at the same URL is fetched again.
            if (!settingsList.get(position).getProfile_image().equals("") && !settingsList.get(position).getProfile_image().equals("null")) {
                Picasso.with(getActivity()).
                        load(settingsList.get(position).getProfile_image()).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().
                        centerCrop().
                        into(holder.profileimg);
            }


            try {
                // Role names are joined into one label through CommonUtil. Role ids are collected
                // into the RoleidArray field, which every bind overwrites.
                stringArray = new ArrayList<>();
                for (int i = 0; i < profileBean.getRole().length(); i++) {
                    String string = profileBean.getRole().getString(i);

                    stringArray.add(string);
                }
                holder.txtroles.setText(CommonUtil.convertArrayToString(stringArray));


                RoleidArray = new ArrayList<>();
                for (int i = 0; i < profileBean.getRoleids().length(); i++) {
                    String string = profileBean.getRoleids().getString(i);

                    RoleidArray.add(string);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }


            holder.menuprofile.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.e("postion", "status position" + profileBean.getStatus());

                    // The wrapper applies the PopupMenu style to the popup.
                    Context wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
                    PopupMenu popup = new PopupMenu(wrapper, holder.menuprofile);
                    Menu menu = popup.getMenu();
                    menu.add(Menu.NONE, MENU_EditUser, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.edit_user),
                            getResources().getString(R.string.edituser)));

                    menu = popup.getMenu();
                    menu.add(Menu.NONE, MENU_Reset_Password, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.disconnect),
                            getResources().getString(R.string.resetpassword)));


                    String status = profileBean.getStatus();
                    Log.e("status", "status month" + status);
                    // Activate or inactivate is offered depending on the status. A status that
                    // matches neither constant gets neither item.
                    if (status.equals(Common.inActivateUser)) {

                        menu = popup.getMenu();
                        menu.add(Menu.NONE, MENU_ActivateUser, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.party),
                                getResources().getString(R.string.activateuser)));
                    } else if (status.equals(Common.ActivateUser)) {
                        menu = popup.getMenu();
                        menu.add(Menu.NONE, MENU_InactivateUser, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.party),
                                getResources().getString(R.string.inactivateuser)));
                    }


                    menu = popup.getMenu();

                    menu.add(Menu.NONE, MENU_DeleteUser, Menu.NONE, menuIconWithText(getResources().getDrawable(R.drawable.del_user),
                            getResources().getString(R.string.deleteuser)));
                    // Register menu item click event
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {


                            // Edit opens AddUser with "profile" set to "1" and this row's fields.
                            // Roles and role ids travel as JSON array text.
                            if (item.getItemId() == MENU_EditUser) {
                                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.editretaileremployee))) {
                                    Intent intent = new Intent(getActivity(), AddUser.class);
                                    intent.putExtra("profile", "1");
                                    intent.putExtra("name", settingsList.get(position).getName());
                                    intent.putExtra("email", settingsList.get(position).getEmail());
                                    intent.putExtra("mobile", settingsList.get(position).getMobile());
                                    intent.putExtra("profileimg", settingsList.get(position).getProfile_image());
                                    intent.putExtra("employee_id", settingsList.get(position).getEmployee_id());
                                    try {
                                        intent.putExtra("roles", profileBean.getRole().toString());
                                        intent.putExtra("roles_ids", profileBean.getRoleids().toString());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to Edit user", Toast.LENGTH_SHORT).show();
                                }
                            } else if (item.getItemId() == MENU_Reset_Password) {
                                // Reset, delete, activate and inactivate each start an AsyncTask
                                // with the row's employee id. On success each one calls
                                // loginToRefresh to redraw the list.
                                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.resetretaileremployeepassword))) {
                                    new ResetPassowrdAsynTask(settingsList.get(position).getEmployee_id()).execute();
                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to Reset passowrd", Toast.LENGTH_SHORT).show();
                                }
                            } else if (item.getItemId() == MENU_DeleteUser) {

                                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.deleteretaileremployee))) {
                                    new DeleteUserAsynTask(settingsList.get(position).getEmployee_id()).execute();
                                } else {
                                    Toast.makeText(getActivity(), "Sorry you don't have permissions to delete user", Toast.LENGTH_SHORT).show();
                                }

                            } else if (settingsList.get(position).getStatus().equals(Common.inActivateUser)) {
                                if (item.getItemId() == MENU_ActivateUser) {
                                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.activateretaileremployee))) {
                                        new ActivateUserAsynTask(settingsList.get(position).getEmployee_id()).execute();
                                    } else {
                                        Toast.makeText(getActivity(), "Sorry you don't have permissions to activate user", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else if (settingsList.get(position).getStatus().equals(Common.ActivateUser)) {
                                if (item.getItemId() == MENU_InactivateUser) {

                                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.inactivateretaileremployee))) {
                                        new InActivateUserAsynTask(settingsList.get(position).getEmployee_id()).execute();
                                    } else {
                                        Toast.makeText(getActivity(), "Sorry you don't have permissions to Inactivate user", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }


                            // Returning false leaves the click unconsumed.
                            return false;
                        }
                    });
                    popup.show();

                }


            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Posts user_id and employee_id to the delete-user endpoint on a worker thread and handles the
     * JSON reply on the main thread. This task reads the reply's text from "msg", while the
     * sibling tasks read "message".
     */
    public class DeleteUserAsynTask extends AsyncTask<String, String, String> {
        public String employeeId;

        public DeleteUserAsynTask(String employeeId) {
            this.employeeId = employeeId;
        }

        @Override
        protected String doInBackground(String... params) {

            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("employee_id", employeeId);
            String res = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.deleteUser, builderBuilder);
            Log.e("res", "dele" + res);

            return res;


        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            // Only a non-null result from parseResponse leads on; then the progress bar hides and
            // the JSON is checked.
            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {

            } else {
                Log.e("res", results);
                loadingPb.setVisibility(View.GONE);
                JSONObject obj;
                try {
                    obj = new JSONObject(results);

                    // Status "true" refreshes the profile. A reply carrying user_status forces a
                    // logout through ForceLogout. Anything else only shows the server message.
                    if (obj.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("msg"));
                        loginToRefresh();
                    } else if (obj.has("user_status")) {
                        Log.e("user status", "" + obj.getString("user_status"));

                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same shape as DeleteUserAsynTask, but it posts to Common.resetPassowrd and reads the text
     * from "message". A JSON error in the reply is dropped without logging.
     */
    public class ResetPassowrdAsynTask extends AsyncTask<String, String, String> {
        public String employeeId;

        public ResetPassowrdAsynTask(String employeeId) {
            this.employeeId = employeeId;
        }


        @Override
        protected String doInBackground(String... params) {

            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("employee_id", employeeId);
            Log.e("user", "deleteprofile" + mAppSharedPreferences.getUserID());
            Log.e("user", "distID" + employeeId);
            String res = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.resetPassowrd, builderBuilder);

            Log.e("res", "dele" + res);
            return res;


        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {

            } else {
                Log.e("res", results);
                loadingPb.setVisibility(View.GONE);
                JSONObject obj;
                try {
                    obj = new JSONObject(results);
                    if (obj.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                        loginToRefresh();
                    } else if (obj.has("user_status")) {
                        Log.e("user status", "" + obj.getString("user_status"));

                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                    }
                } catch (Exception e) {
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends status Common.ActivateUser with the user and employee ids to the activate endpoint.
     * Reply handling matches the other user tasks.
     */
    public class ActivateUserAsynTask extends AsyncTask<String, String, String> {
        public String employeeId;

        public ActivateUserAsynTask(String employeeId) {
            this.employeeId = employeeId;
        }


        @Override
        protected String doInBackground(String... params) {


            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("status", Common.ActivateUser)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("employee_id", employeeId);


            String res = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.activateUser, builderBuilder);

            Log.e("res", "res" + res);
            return res;


        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {

            } else {
                Log.e("res", results);
                loadingPb.setVisibility(View.GONE);

                JSONObject obj;
                try {
                    obj = new JSONObject(results);

                    if (obj.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                        loginToRefresh();
                    } else if (obj.has("user_status")) {
                        Log.e("user status", "" + obj.getString("user_status"));

                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                    }
                } catch (Exception e) {
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends status Common.inActivateUser with the user and employee ids to the inactivate
     * endpoint. Reply handling matches the other user tasks, with one extra check on success.
     */
    public class InActivateUserAsynTask extends AsyncTask<String, String, String> {
        public String employeeId;

        public InActivateUserAsynTask(String employeeId) {
            this.employeeId = employeeId;
        }


        @Override
        protected String doInBackground(String... params) {

            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("status", Common.inActivateUser)
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("employee_id", employeeId);
            Log.e("user", "oseridprofile" + mAppSharedPreferences.getUserID());
            Log.e("user", "distID" + employeeId);
            String res = UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.inactivateUser, builderBuilder);
            Log.e("res", "res" + res);
            return res;


        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {


            } else {
                Log.e("res", results);
                loadingPb.setVisibility(View.GONE);

                JSONObject obj;
                try {
                    obj = new JSONObject(results);

                    if (obj.getString("status").equals("true")) {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                        loginToRefresh();
                        // loginToRefresh only starts a new request, so this check reads the status
                        // cached by the previous displayProfileData, which is the last user row's
                        // status. It hides the primary contact row when that status is "0".
                        if (mAppSharedPreferences.getStatus().equals("0")) {
                            primaryLyt.setVisibility(View.GONE);
                        }
                        Log.e("status", "status" + status);
                    } else if (obj.has("user_status")) {
                        Log.e("user status", "" + obj.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                    }
                } catch (Exception e) {
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ListView adapter for the primary-contact picker. A tap on a row's name writes the pick back
     * into the open addPrimaryContact dialog and closes the list dialog.
     */
    public class UserBaseAdapter extends BaseAdapter {
        public Context fragmentActivity;
        public ArrayList<ProfileBean> listDistributors = null;
        public LayoutInflater inflater;
        public String name;

        public UserBaseAdapter(Context mContext, ArrayList<ProfileBean> lDistributors) {
            fragmentActivity = mContext;
            listDistributors = lDistributors;
            inflater = LayoutInflater.from(mContext);
            this.name = name;
        }


        @Override
        public int getCount() {
            return listDistributors.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // View-holder reuse: a recycled row keeps its TextView in the tag, so only the text
            // and the listener change.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.profile_useradapter, null, true);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.name.setTextColor(getResources().getColor(R.color.black));
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final ProfileBean db = listDistributors.get(position);
            holder.name.setText(db.getName());
            holder.name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // name_text belongs to the dialog from addPrimaryContact. dialog here is the
                    // field last set by loadRes, which is the list popup.
                    name_text.setText(db.getName());
                    USERID = db.getEmployee_id();
                    dialog.dismiss();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView name;
        }

    }

    /**
     * Recycler adapter for licence rows. Each row shows type, number and expiry, a nested grid of
     * its documents, and actions to add a document, delete the licence or edit it.
     */
    public class LicenceBaseAdapter extends RecyclerView.Adapter<LicenceBaseAdapter.MyViewHolder> {
        public List<ProfileBean> settingsList;
        public String productName;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView closePopup, docImage;
            public TextView licencetype, licencenumber, expdate, delete, editlic;
            public LinearLayout adddoc_layout, imageLyt;
            public RecyclerView docRecyclerView;

            public MyViewHolder(View view) {
                super(view);

                licencetype = (TextView) view.findViewById(R.id.licencetype);
                licencenumber = (TextView) view.findViewById(R.id.licencenumber);
                expdate = (TextView) view.findViewById(R.id.expdate);
                adddoc_layout = (LinearLayout) view.findViewById(R.id.adddoc_layout);
                imageLyt = (LinearLayout) view.findViewById(R.id.imageLyt);
                delete = (TextView) view.findViewById(R.id.delete);
                editlic = (TextView) view.findViewById(R.id.editlic);

                docRecyclerView = (RecyclerView) view.findViewById(R.id.docRecyclerView);
            }
        }

        public LicenceBaseAdapter(List<ProfileBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.licence_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ProfileBean profileBean = settingsList.get(position);


            holder.licencetype.setText(profileBean.getLicencetype().equals("null") ? "" : profileBean.getLicencetype());
            holder.licencenumber.setText(profileBean.getLicence_no().equals("null") ? "" : profileBean.getLicence_no());
            // An expiry of "null" becomes an empty string before CommonUtil.changeDateFormate1
            // formats it.
            holder.expdate.setText(CommonUtil.changeDateFormate1((!profileBean.getExpiry().equals("null") ? profileBean.getExpiry() : "")));

            // Builds a fresh document list for each bind from the row's documents array. An entry
            // missing document or doc_id is logged and skipped.
            mList1 = new ArrayList<>();
            for (int i = 0; i < settingsList.get(position).getDocumentArray().length(); i++) {
                try {
                    JSONObject jsonObject = profileBean.getDocumentArray().getJSONObject(i);

                    ProfileBean profileBean1 = new ProfileBean();
                    profileBean1.setDocument(jsonObject.getString("document"));
                    profileBean1.setDoc_id(jsonObject.getString("doc_id"));

                    mList1.add(profileBean1);
                    Log.e("document()", "documentsjsonArray.length()" + mList1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Four documents per grid row. Each licence gets its own image adapter carrying its
            // licence number, which the document viewer receives as licence_no.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
            holder.docRecyclerView.setLayoutManager(mLayoutManager);
            licenceImageBaseAdapter = new LicenceImageBaseAdapter(mList1, settingsList.get(position).getLicence_no());
            holder.docRecyclerView.setItemAnimator(new DefaultItemAnimator());
            holder.docRecyclerView.setAdapter(licenceImageBaseAdapter);
            licenceImageBaseAdapter.notifyDataSetChanged();


            holder.adddoc_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.addretailerlicencedocument))) {
                        // Clearing the path first means submit refuses until a new file has been
                        // picked in this dialog.
                        pdfPathHolderString = "";
                        dialog2 = new Dialog(getActivity(), R.style.AppBaseTheme);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            dialog2.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                        }
                        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setContentView(R.layout.licence_documents);

                        RelativeLayout upload_layout = (RelativeLayout) dialog2.findViewById(R.id.upload_layout);
                        TextView docSubmit = (TextView) dialog2.findViewById(R.id.docSubmit);
                        TextView cancel = (TextView) dialog2.findViewById(R.id.cancel);
                        final ProgressBar loadingPb = (ProgressBar) dialog2.findViewById(R.id.loadingPb);
                        uploadtxt = (TextView) dialog2.findViewById(R.id.txtupload);

                        dialog2.setCancelable(false);

                        upload_layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // imgFlag 1 enables the "Docs" option, so a PDF can be chosen as
                                // well as a photo.
                                imgFlag = 1;
                                showPicSourcePopUp(new String[]{"Camera", "Gallery", "Docs"});
                            }
                        });

                        docSubmit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submits only once onActivityResult has set a path. The upload
                                // reply comes back through getData under flag 4.
                                if (!pdfPathHolderString.equals("") && !pdfPathHolderString.equals("null")) {
                                    uploadLicenceDoc(settingsList.get(position).getLicence_id(), loadingPb);
                                    dialog2.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please move your PDF file to internal storage & try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog2.dismiss();
                            }
                        });
                        dialog2.show();
                    } else {
                        Toast.makeText(getActivity(), "Sorry you don't have permissions to add licence document", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            holder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete asks for confirmation first. deleteLicence then sends the request,
                    // and its reply arrives under flag 3 and reloads the licence list.
                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.deleteretailerlicencedocument))) {
                        dialog1 = new Dialog(getActivity(), R.style.AppBaseTheme);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                        }
                        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.delete_licence_popup);

                        TextView no = (TextView) dialog1.findViewById(R.id.no);
                        TextView yes = (TextView) dialog1.findViewById(R.id.yes);
                        dialog1.setCancelable(false);


                        no.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog1.dismiss();
                            }
                        });
                        yes.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                deleteLicence(settingsList.get(position).getLicence_id());
                                dialog1.dismiss();
                            }
                        });


                        dialog1.show();
                    } else {
                        Toast.makeText(getActivity(), "Sorry you don't have permissions to delete licence document", Toast.LENGTH_SHORT).show();
                    }


                }

            });
            holder.editlic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Edit opens CreateLicence pre-filled with this licence's number, expiry,
                    // type, type id and licence id. It requires the deleteretailerlicencedocument
                    // permission string.
                    if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.deleteretailerlicencedocument))) {


                        Intent intent = new Intent(getActivity(), CreateLicence.class);
                        intent.putExtra("number", profileBean.getLicence_no());
                        intent.putExtra("expiry", profileBean.getExpiry());
                        intent.putExtra("type", profileBean.getLicencetype());
                        intent.putExtra("typeid", profileBean.getLicence_type_id());
                        intent.putExtra("licenceid", profileBean.getLicence_id());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Sorry you don't have permissions to edit licence document", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    private void updateProfileImg() {

        // Uses the same dialog layout as the licence document flow, set up for the profile
        // picture. Submit uploads through uploadProfileImage, whose reply returns under flag 6.
        pdfPathHolderString = "";

        dialog2 = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog2.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.licence_documents);

        RelativeLayout upload_layout = (RelativeLayout) dialog2.findViewById(R.id.upload_layout);
        TextView docSubmit = (TextView) dialog2.findViewById(R.id.docSubmit);
        TextView cancel = (TextView) dialog2.findViewById(R.id.cancel);
        TextView docDelete = (TextView) dialog2.findViewById(R.id.docDelete);
        final ProgressBar loadingPb = (ProgressBar) dialog2.findViewById(R.id.loadingPb);
        uploadtxt = (TextView) dialog2.findViewById(R.id.txtupload);

        // The delete button shows only when a picture URL is cached, that is, when it is neither
        // empty nor "null".
        if (mAppSharedPreferences.getProfileImage().equals("") || mAppSharedPreferences.getProfileImage().equals("null")) {
            docDelete.setVisibility(View.GONE);
        } else {
            docDelete.setVisibility(View.VISIBLE);
        }

        upload_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFlag = 0;
                showPicSourcePopUp(new String[]{"Camera", "Gallery"});
            }
        });

        docSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pdfPathHolderString.equals("") && !pdfPathHolderString.equals("null")) {
                    uploadProfileImage(loadingPb);
                    dialog2.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please pick document", Toast.LENGTH_SHORT).show();
                }
            }
        });
        docDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through deleteUploadedLogo. Its reply comes back under flag 7 and
                // refreshes the profile on success.
                deleteUploadedLogo(loadingPb);
                dialog2.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Grid adapter for one licence's documents. PDFs show a fixed icon and other URLs load as
     * images; a tap opens AttachmentsView, and the delete icon asks for confirmation before
     * calling deleteLicenceDoc.
     */
    public class LicenceImageBaseAdapter extends RecyclerView.Adapter<LicenceImageBaseAdapter.MyViewHolder> {
        public List<ProfileBean> settingsList;
        public String licence_no;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView docimg, deleteDoc;


            public MyViewHolder(View view) {
                super(view);

                docimg = (ImageView) view.findViewById(R.id.docimg);
                deleteDoc = (ImageView) view.findViewById(R.id.deleteDoc);


            }
        }

        public LicenceImageBaseAdapter(List<ProfileBean> settingsList, String licence_no) {
            this.settingsList = settingsList;
            this.licence_no = licence_no;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final ProfileBean profileBean = settingsList.get(position);
            Log.e("image", "imageadapter" + settingsList.get(position).getDocument());

            // The lower-cased URL counts as a PDF if it contains ".pdf" or "_pdf". For example,
            // ".../LIC_PDF_7" shows the PDF icon.
            if (settingsList.get(position).getDocument().toLowerCase().contains(".pdf") || settingsList.get(position).getDocument().toLowerCase().contains("_pdf")) {

                holder.docimg.setImageResource(R.drawable.pdf_chat);


            } else {
                Picasso.with(getActivity()).
                        load(settingsList.get(position).getDocument()).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().
                        centerCrop().
                        into(holder.docimg);
            }

            holder.docimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settingsList.get(position).getDocument().equals("null")
                            || settingsList.get(position).getDocument().equals("")) {
                        Toast.makeText(getActivity(), "Document not added", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent;
                        // Opening uses its own test: a case-sensitive match on ".png", ".jpeg" or
                        // ".jpg" opens an image, for example "scan.jpg". Anything else is passed
                        // as a document path with curly braces stripped.
                        if (settingsList.get(position).getDocument().contains(".png") || settingsList.get(position).getDocument().contains(".jpeg") || settingsList.get(position).getDocument().contains(".jpg")) {
                            docType = "png";
                            docUrl = settingsList.get(position).getDocument();
                            intent = new Intent(getActivity(), AttachmentsView.class);
                            intent.putExtra("image_path", settingsList.get(position).getDocument());
                            intent.putExtra("docs_path", "");
                        } else {
                            docType = "pdf";
                            docUrl = settingsList.get(position).getDocument();
                            intent = new Intent(getActivity(), AttachmentsView.class);
                            intent.putExtra("docs_path", docUrl.replaceAll("\\{", "").replaceAll("\\}", ""));
                            intent.putExtra("image_path", "");
                        }
                        intent.putExtra("licence_no", licence_no);
                        startActivity(intent);
                        Wrapper.animActivityForward(getActivity());
                    }
                }
            });
            holder.deleteDoc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog deleteDialog = new Dialog(getActivity(), R.style.AppBaseTheme);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        deleteDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    }
                    deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deleteDialog.setContentView(R.layout.delete_licence_popup);

                    TextView no = (TextView) deleteDialog.findViewById(R.id.no);
                    TextView yes = (TextView) deleteDialog.findViewById(R.id.yes);
                    deleteDialog.setCancelable(false);


                    no.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            deleteDialog.dismiss();
                        }
                    });
                    yes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sends the document's doc_id through deleteLicenceDoc. The reply
                            // arrives under flag 5 and reloads the licence list.
                            deleteLicenceDoc(settingsList.get(position).getDoc_id());
                            deleteDialog.dismiss();
                        }
                    });


                    deleteDialog.show();

                }

            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    public void loginToRefresh() {
        // Single entry point for reloading the profile. It starts LoginServiceAsyncTask when
        // online and shows the no-network alert otherwise.
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            new LoginServiceAsyncTask().execute();
        } else {
            AlertNoNet.
                    alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    public void back() {
        // Restarts MainActivity with the "tab" extra set to "profile" and finishes the current
        // activity.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tab", "profile");
        startActivity(intent);
        getActivity().finish();
    }

    private CharSequence menuIconWithText(Drawable r, String title) {

        // ImageSpan needs bounds to measure the drawable, so they are set to its intrinsic size.
        // The title gets four leading spaces; the icon replaces the first one and the other three
        // keep the text clear of it.
        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + title);
        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    public class LoginServiceAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            Log.e("username", "username" + mAppSharedPreferences.getUserName());


            // Posts the stored user name as "field" together with the user id to PROFILE_URL, with
            // the user id appended to the path.
            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("field", mAppSharedPreferences.getUserName())
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());


            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.PROFILE_URL + mAppSharedPreferences.getUserID(), builderBuilder);


        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            // The progress bar hides before any check, even when the reply is discarded.
            loadingPb.setVisibility(View.GONE);
            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {


            } else {

                JSONObject obj;
                try {
                    obj = new JSONObject(results);

                    if (obj.getString("status").equals("true")) {
                        JSONObject dataObj = obj.getJSONObject("data");


                        // Shows the count of logged_devices entries. For example, three entries
                        // give "Active Devices(3)".
                        tvActiveDevices.setText("Active Devices" + "(" + obj.getJSONArray("logged_devices").length() + ")");

                        // Only user types "3" and "6" may use this screen. Their data is written
                        // to preferences before displayProfileData runs, so it reads the fresh
                        // copy.
                        if (dataObj.getString("user_type").equals("3") || dataObj.getString("user_type").equals("6")) {


                            mAppSharedPreferences.setmLoggedIn(true);
                            mAppSharedPreferences.setPofileData(obj.getJSONObject("data").toString());
                            mAppSharedPreferences.setLogintype(dataObj.getString("user_type"));
                            mAppSharedPreferences.setLorsavikID(dataObj.getString("lorsavik_id"));
                            mAppSharedPreferences.setEmail(dataObj.getString("email"));
                            mAppSharedPreferences.setPermissions(obj.getJSONArray("permissions").toString());
                            mAppSharedPreferences.setAPIKey(dataObj.getString("api_token").toString());
                            mAppSharedPreferences.setRetailerID(dataObj.getString("retailer_id").toString());
                            mAppSharedPreferences.setUserID(dataObj.getString("user_id").toString());
                            mAppSharedPreferences.setPageLimit(dataObj.getString("page_limit").toString());
                            mAppSharedPreferences.setmobile(dataObj.getString("mobile"));
                            Log.e("mobile", "mobileni" + mAppSharedPreferences.getmobile());
                            mAppSharedPreferences.setLicenceNo(dataObj.getString("licence_no"));
                            mAppSharedPreferences.setlicenceId(dataObj.getString("licence_id"));
                            mAppSharedPreferences.setExpiryDate(dataObj.getString("expiry_date"));
                            mAppSharedPreferences.setBusinessName(dataObj.getString("business_name").toString());
                            mAppSharedPreferences.setOwnerName(dataObj.getString("owner_name").toString());
                            mAppSharedPreferences.setEmployeeName(dataObj.getString("employee_name").toString());
                            mAppSharedPreferences.setEmployeeId(dataObj.getString("employee_id").toString());
                            mAppSharedPreferences.setLocation(dataObj.getString("location").toString() + "," + dataObj.getString("city").toString());
                            mAppSharedPreferences.setmRoleId(dataObj.getJSONArray("role_ids"));
                            Log.e("rolename", "rolename" + mAppSharedPreferences.getmRoleId());
                            mAppSharedPreferences.setmRoleName(dataObj.getJSONArray("roles"));

                            // optString stores an empty string when the hub keys are absent, and
                            // displayProfileData treats that as no hub.
                            mAppSharedPreferences.setChainHubId(dataObj.optString("chain_hub_id"));
                            mAppSharedPreferences.setChainHubName(dataObj.optString("chain_hub_name"));

                            Log.e("rolename", "rolenaid" + mAppSharedPreferences.getmRoleName());
                            displayProfileData();
                            new UpdateDeviceDetails().updateDeviceDetails(getActivity(), mAppSharedPreferences);
                            // The picture key depends on the type: "profile_image" for type "6"
                            // and "image" for type "3". It is stored after displayProfileData has
                            // run, so the avatar below uses the new value.
                            if (dataObj.getString("user_type").equals("6")) {
                                mAppSharedPreferences.setProfileImage(dataObj.getString("profile_image").toString());
                            } else if (dataObj.getString("user_type").equals("3")) {
                                mAppSharedPreferences.setProfileImage(dataObj.getString("image").toString());
                            }
                            if (!mAppSharedPreferences.getProfileImage().equals("null") && !mAppSharedPreferences.getProfileImage().equals("")) {
                                Picasso.with(getActivity()).
                                        load(mAppSharedPreferences.getProfileImage()).
                                        memoryPolicy(MemoryPolicy.NO_CACHE).
                                        networkPolicy(NetworkPolicy.NO_CACHE).
                                        fit().
                                        centerCrop().
                                        into(mainprofileimg);
                            } else {
                                mainprofileimg.setImageResource(R.drawable.userprofile);
                            }

                        } else if (dataObj.getString("user_type").equals("2") || dataObj.getString("user_type").equals("5")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.invalidUser), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.loginInvalid), Toast.LENGTH_SHORT).show();
                        }


                    } else if (obj.has("user_status")) {
                        Log.e("user status", "" + obj.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        ToastMessage.showCustomToast1(getActivity(), obj.getString("message"));
                    }
                } catch (Exception e) {
                    Log.e("exception ", "" + e);
                }
            }

        }
    }

    /**
     * Posts edited name, email, mobile and licence fields, with the stored retailer id and the
     * licenceID field, to PROFILE_EDIT with the user id appended. On success it closes the given
     * dialog, caches the returned data and redraws.
     */
    public class UpdateProfile extends AsyncTask<String, String, String> {
        public String name, mobile, email, licenceNo, expDate, errors;
        public Dialog dialog;

        private UpdateProfile(Dialog dialog, String name, String mobile, String email, String licenceNo, String expDate) {
            this.dialog = dialog;
            this.name = name;
            this.mobile = mobile;
            this.email = email;
            this.licenceNo = licenceNo;
            this.expDate = expDate;

        }

        @Override
        protected String doInBackground(String... params) {

            // Name, email, mobile and licence number are trimmed; expDate and licenceID are sent
            // as given.
            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("user_name", name.trim())
                    .appendQueryParameter("email", email.trim())
                    .appendQueryParameter("mobile", mobile.trim())
                    .appendQueryParameter("licence_id", licenceID)
                    .appendQueryParameter("licence_no", licenceNo.trim())
                    .appendQueryParameter("expiry_date", expDate);

            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.PROFILE_EDIT + mAppSharedPreferences.getUserID(), builderBuilder);
        }

        protected void onPreExecute() {
            super.onPreExecute();

            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            loadingPb.setVisibility(View.GONE);
            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {

            } else {

                JSONObject obj;
                try {
                    obj = new JSONObject(results);

                    if (obj.getString("status").equals("true")) {

                        dialog.dismiss();
                        obj.getJSONObject("data");
                        ToastMessage.showToast(getActivity(), obj.getString("message"));


                        mAppSharedPreferences.setPofileData(obj.getJSONObject("data").toString());
                        displayProfileData();

                    } else if (obj.has("user_status")) {
                        Log.e("user status", "" + obj.getString("user_status"));
                        new ForceLogout();
                        ForceLogout.forceLogout(getActivity());
                    } else {
                        // When an errors array comes back, each loop pass overwrites errors, so
                        // the toast shows the last entry.
                        if (obj.has("errors")) {
                            JSONArray jsonArray = obj.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                errors = (String) jsonArray.get(i);
                                Log.e("errors", errors);

                            }
                            Toast.makeText(getActivity(), errors + "\n", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("exception ", "" + e);
                }
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Receives the three picker results and leaves the chosen file's path in
        // pdfPathHolderString for the open upload dialog's submit. A cancelled pick changes
        // nothing.
        switch (requestCode) {
            case GALLERY_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    fileUri = data.getData();
                    try {
                        String path = FilePath.getPath(getActivity(), fileUri);
                        Log.e("path", "path" + path);
                        DOC_TYPE = imgType;
                        if (imgFlag == 0) {
                            uploadtxt.setText(path);
                        } else {
                            uploadtxt.setText(path);
                        }

                        // Images are uploaded from the compressed copy that CompressImage returns,
                        // not from the original path.
                        pdfPathHolderString = CompressImage.compressImage(getActivity(), path);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;


            case CAMERA_PICKUP:

                if (resultCode == Activity.RESULT_OK) {

                    //this will be used to get camera image uri

                    try {

                        // The camera wrote to mImageUri, which checkCameraPermission set before
                        // launching, so that file's path is used.
                        String path = mImageUri.getPath();

                        DOC_TYPE = imgType;

                        pdfPathHolderString = CompressImage.compressImage(getActivity(), path);

                        if (imgFlag == 0) {
                            uploadtxt.setText(path);
                            Log.e("profile path", "profile path" + path);
                        } else {
                            uploadtxt.setText(path);
                        }

                        Log.i("v", "pdfPathHolderString" + pdfPathHolderString);


                    } catch (Exception e) {


                    }

                }
                break;
            case PDF_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    DOC_TYPE = pdfType;
                    try {
                        String path = null;
                        // From Android 11 (API R) on, the picked content is copied into app
                        // storage and that copy's path is used; older releases resolve a path
                        // through FilePath. A null path means no file could be located, and the
                        // user is asked to move the PDF.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            path = copyFileToInternalStorage(uri, "LorsavikCopyInternal");
                        } else {
                            path = FilePath.
                                    getPath(getActivity(), uri);
                        }
                        if (path == null) {
                            CommonUtil.toastMethod
                                    (getActivity(), "Please move your PDF file to internal storage & try again.");
                        } else {
                            // The label shows the content URI's path, while the upload uses the
                            // resolved file path.
                            uploadtxt.setText(uri.getPath());

                            file = new File(path);
                            long fileSizeInKB = file.length() / 1024;
                            int maxSize = Integer.parseInt(String.valueOf(fileSizeInKB));
                            Log.e("pdf ", path);
                            pdfPathHolderString = path;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

        }
    }

    /**
     * Copies the content behind a URI into the app's files directory under newDirName, named by
     * the provider's display name, and returns the copy's path. For example, "report.pdf" with
     * "LorsavikCopyInternal" lands at filesDir/LorsavikCopyInternal/report.pdf and replaces any
     * earlier file of that name.
     */
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        Uri returnUri = uri;
        Cursor returnCursor = requireContext().getContentResolver().query(returnUri, new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
        }, null, null, null);

        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor, get the data,
         * and display it.
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        if (name != null) {
            // Keeps only the last path segment of the display name, so "a/b.pdf" becomes "b.pdf".
            name = new File(name).getName();
        }
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        File output;
        // An empty newDirName writes straight into the files directory.
        if (!newDirName.equals("")) {
            File dir = new File(requireContext().getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            output = new File(requireContext().getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(requireContext().getFilesDir() + "/" + name);
        }
        try {
            InputStream inputStream = requireContext().getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(output);
            int read = 0;
            int bufferSize = 1024;
            final byte[] buffers = new byte[bufferSize];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        return output.getPath();
    }


    private void checkCameraPermission() {
        int storage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum equals
        // PERMISSION_GRANTED (0) only when both permissions are granted.
        if (camera + storage == PackageManager.PERMISSION_GRANTED) {
            //means permission granted, get camera capture
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = null;
            try {
                // Creates a uniquely named file and then deletes it, leaving a free path for the
                // camera to write to. Its file URI is kept in mImageUri for onActivityResult.
                photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
            } catch (Exception e) {

            }
            mImageUri = Uri.fromFile(photo);
            Log.e("mImageUri", "profilemImageUri" + mImageUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, CAMERA_PICKUP);
        } else {
            //permission not granted
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_CODE);
        }
    }

    private void checkPdfPermission() {
        // Opens a chooser for application/pdf content once READ_EXTERNAL_STORAGE is granted.
        // Otherwise it requests that permission.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //means permission granted, pick a pdf
            Intent intent = new Intent();
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PDF_REQ_CODE);
        } else {
            //permission not granted
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);
        }
    }

    private void checkStoragePermission() {
        // Opens the gallery picker on the external images collection once READ_EXTERNAL_STORAGE is
        // granted. It shares READ_STORAGE_PERMISSION_CODE with the PDF path.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //means permission granted, get gallery capture
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICKUP);
        } else {
            //permission not granted
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);
        }
    }

    private File createTemporaryFile(String part, String ext) throws IOException {
        File tempDir = null;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The folder is Documents/Lorsavik/attachment in public external storage. mkdirs
            // creates any missing parents first.
            tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/Lorsavik/attachment/");
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // createTempFile puts a generated number between prefix and suffix, giving something like
        // picture12345.jpg.
        return File.createTempFile(part, ext, tempDir);
    }


    /**
     * Posts the chosen employee as the primary contact for the stored retailer, using the progress
     * bar passed in from the dialog. The placeholder id "-1" is sent as an empty employee_id.
     */
    public class createPrimaryContact extends AsyncTask<String, String, String> {
        public ProgressBar progressBar;

        public createPrimaryContact(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected String doInBackground(String... params) {

            Uri.Builder builderBuilder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                    .appendQueryParameter("employee_id", USERID.equals("-1") ? "" : USERID);
            return UrlPostConnect.sendPost(getActivity(), Common.BASEURL + Common.addeditprimarycontact, builderBuilder);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            String info1 = UrlPostConnect.parseResponse(getActivity(), results);
            if (info1 == null) {
            } else {
                progressBar.setVisibility(View.GONE);

                JSONObject obj;
                try {
                    obj = new JSONObject(results);

                    // On success the add row is hidden at once, and the profile reload then shows
                    // the new contact.
                    if (obj.getString("status").equals("true")) {
                        Toast.makeText(getActivity(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        addcontactlayout.setVisibility(View.GONE);
                        loginToRefresh();
                    } else {
                        Toast.makeText(getActivity(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }


        }
    }


    private void getUsers(ProgressBar loadingPb) {

        // Sets flag 1 and requests candidates with the user and retailer ids in the query string.
        // The reply reaches getData, which hands it to loadRes to open the list.
        flag = 1;

        if (NetworkStatus.getInstance
                (getActivity()).isOnline()) {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("test", null);
            StringBuilder url = new StringBuilder();
            url.append(Common.BASEURL);
            url.append(Common.getPrimaryUsers);
            url.append("?user_id=")
                    .append(mAppSharedPreferences.getUserID())
                    .append("&retailer_id=")
                    .append(mAppSharedPreferences.getRetailerID());
            // No form builder is passed; the parameters travel in the URL, as in getLicenceList.
            new AsyncTaskService(this, getActivity(), url.toString(), null, "", loadingPb).
                    execute();
        } else {

            Toast.makeText(getActivity(),
                    getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void getData(String data) {

        try {

            // Parsing comes first, so a reply that is not a JSON object ends in the outer catch
            // whatever flag holds.
            JSONObject obj = new JSONObject(data);
            if (flag == 1) {
                loadRes(data);
            } else if (flag == 2) {
                // Licence rows replace mList, so after this the staff data is gone until the users
                // tab reloads it.
                mList = new ArrayList<ProfileBean>();
                JSONArray jsonArray = obj.getJSONArray("data");
                if (jsonArray.length() == 0) {


                    noData.setVisibility(View.VISIBLE);
                    profileRecyclerView.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                    profileRecyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ProfileBean profileBean = new ProfileBean();
                        profileBean.setLicence_id(jsonObject.getString("licence_id"));
                        profileBean.setLicence_no(jsonObject.getString("licence_no"));
                        profileBean.setExpiry(jsonObject.getString("expiry"));
                        profileBean.setLicence_type_id(jsonObject.getString("licence_type_id"));
                        profileBean.setLicencetype(jsonObject.getString("licencetype"));
                        // documentsjsonArray ends up holding the last licence's documents. Each
                        // bean carries its own array for LicenceBaseAdapter.
                        documentsjsonArray = jsonObject.getJSONArray("documents");

                        profileBean.setDocumentArray(jsonObject.getJSONArray("documents"));


                        Log.e(" profileBean.setDoc_id", " profileBean.setDoc_id" + profileBean.getDocumentArray());
                        mList.add(profileBean);
                    }


                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);

                    profileRecyclerView.setLayoutManager(mLayoutManager);
                    licenceBaseAdapter = new LicenceBaseAdapter(mList);
                    profileRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    profileRecyclerView.setAdapter(licenceBaseAdapter);
                    licenceBaseAdapter.notifyDataSetChanged();
                }
            } else if (flag == 3) {

                try {

                    if (new JSONTokener(data).nextValue() instanceof JSONObject) {
                        JSONObject obj1 = new JSONObject(data);
                        if (obj1.getString("status").equals("true")) {
                            Toast.makeText(getActivity(), obj1.optString("message"), Toast.LENGTH_SHORT).show();
                            getLicenceList();
                        } else {
                            Toast.makeText(getActivity(), obj1.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (flag == 4) {

                try {

                    if (new JSONTokener(data).nextValue() instanceof JSONObject) {

                        JSONObject obj1 = new JSONObject(data);
                        if (obj1.getString("status").equals("true")) {
                            Toast.makeText(getActivity(), obj1.getString("message"), Toast.LENGTH_SHORT).show();
                            getLicenceList();
                        } else {
                            Toast.makeText(getActivity(), obj1.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (flag == 5) {
                try {

                    if (new JSONTokener(data).nextValue() instanceof JSONObject) {

                        JSONObject obj1 = new JSONObject(data);
                        if (obj1.getString("status").equals("true")) {
                            Toast.makeText(getActivity(), obj1.getString("message"), Toast.LENGTH_SHORT).show();
                            getLicenceList();
                        } else {
                            Toast.makeText(getActivity(), obj1.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (flag == 6 || flag == 7) {

                try {

                    if (new JSONTokener(data).nextValue() instanceof JSONObject) {
                        JSONObject obj1 = new JSONObject(data);
                        if (obj1.getString("status").equals("true")) {
                            Toast.makeText(getActivity(), obj1.getString("message"), Toast.LENGTH_SHORT).show();
                            loginToRefresh();
                        } else {
                            Toast.makeText(getActivity(), obj1.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadRes(String results) {
        // Opens the droplist dialog in the shared dialog field. For flag 1 it fills the dialog
        // through setList1, or shows the empty text when data has no entries.
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.droplist);

        final TextView lbl = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView empty = (TextView) dialog.findViewById(R.id.empty);
        TextView done = (TextView) dialog.findViewById(R.id.done);

        ImageView close = (ImageView) dialog.findViewById(R.id.closePopup);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.closePopup:
                        dialog.cancel();

                        break;

                }
            }
        };

        lv = (ListView) dialog.findViewById(R.id.list);
        try {
            final JSONObject obj = new JSONObject(results);
            if (flag == 1) {
                lbl.setText("Select User");

                // The list picks on tap, so the done button is hidden.
                done.setVisibility(View.GONE);

                JSONArray jsonArray = obj.getJSONArray("data");
                if (jsonArray.length() == 0) {

                    empty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                } else {

                    jsonArray = obj.getJSONArray("data");
                    empty.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);

                    setList1(obj, lv);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.show();
    }

    private void showPicSourcePopUp(String[] items) {
        // Lists the given source names in a dialog stored in the shared dialog field. The choice
        // is matched by its text, and "Docs" acts only while imgFlag is not 0.
        final ArrayList<HashMap<String, String>> durationList
                = new ArrayList<HashMap<String, String>>();
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);

        TextView alertTitle = (TextView) dialog.findViewById(R.id.alertTitle);
        ImageView closePopup = (ImageView) dialog.findViewById(R.id.closePopup);

        // setting the main title
        alertTitle.setText("Choose your option");

        ListView list = (ListView) dialog.findViewById(R.id.list);

        try {

            for (int i = 0; i < items.length; i++) {
                HashMap<String, String> hmDurationList
                        = new HashMap<String, String>();
                hmDurationList.put("name", items[i]);
                durationList.add(hmDurationList);
            }

        } catch (Exception e) {
        }

        list.setAdapter(new SimpleAdapter(getActivity(), durationList,
                R.layout.adapter_browse, new String[]{"name"},
                new int[]{R.id.meg}));


        dialog.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                TextView txtNo = (TextView) view.findViewById(R.id.meg);
                if (imgFlag == 0) {
                    if (txtNo.getText().toString().equals("Camera")) {
                        dialog.dismiss();
                        checkCameraPermission();

                    } else if (txtNo.getText().toString().equals("Gallery")) {
                        dialog.dismiss();
                        checkStoragePermission();
                    }
                } else {
                    if (txtNo.getText().toString().equals("Camera")) {
                        dialog.dismiss();
                        checkCameraPermission();

                    } else if (txtNo.getText().toString().equals("Gallery")) {
                        dialog.dismiss();
                        checkStoragePermission();
                    } else {
                        // Any other label here is "Docs". This branch does not dismiss first; the
                        // dismiss after the if does it.
                        checkPdfPermission();
                    }
                }


                // Runs for every tap, so the dialog closes whichever item was chosen.
                dialog.dismiss();
            }
        });
        closePopup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    private void uploadLicenceDoc(String licence_id, ProgressBar loadingPb) {
        // Uploads the picked file as the multipart field "licence_document", with the user and
        // licence ids in the query. flag 4 routes the reply.
        flag = 4;

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            Uri.Builder builder =
                    new Uri.Builder().appendEncodedPath(Common.BASEURL + Common.addLicenceDoc)
                            .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                            .appendQueryParameter("licence_id", licence_id);
            // Building from an empty Uri with appendEncodedPath gives a string that starts with
            // "/" before the base URL. replaceFirst removes that slash, so the URL begins with its
            // scheme.
            String url = builder.build().toString().replaceFirst("/", "");
            Log.e("url ", url);
            Log.i("pdfPathHolderString", "profile pdfPathHolderString" + pdfPathHolderString);
            AsyncTaskServiceMultiform asyncTaskService = new AsyncTaskServiceMultiform(this, getActivity(), url, getResources().getString(R.string.loadingWait),
                    loadingPb, Common.POST, "licence_document", pdfPathHolderString);
            asyncTaskService.execute();
        } else {

            Toast.makeText(getActivity(), getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void getLicenceList() {

        // Sets flag 2 and requests the licences for the stored user and retailer. getData rebuilds
        // the recycler from the reply.
        flag = 2;

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("test", null);
            StringBuilder url = new StringBuilder();
            url.append(Common.BASEURL);
            url.append(Common.getLicencelist);
            url.append("?user_id=")
                    .append(mAppSharedPreferences.getUserID())
                    .append("&retailer_id=")
                    .append(mAppSharedPreferences.getRetailerID());
            new AsyncTaskService(this, getActivity(), url.toString(), null, "", loadingPb).
                    execute();
        } else {

            Toast.makeText(getActivity(), getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }

    }

    private void deleteLicence(String licence_id) {

        // Sends the licence id as form data. flag 3 routes the reply, which reloads the list on
        // success.
        flag = 3;
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            Uri.Builder builder;
            String url = Common.BASEURL + Common.deleteLicence;
            builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("licence_id", licence_id);

            new AsyncTaskService(this, getActivity(), url, builder, "", loadingPb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }

    }


    private void deleteLicenceDoc(String doc_id) {

        // Sends the doc_id as form data. flag 5 routes the reply, which reloads the licence list
        // on success.
        flag = 5;
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            Uri.Builder builder;
            String url = Common.BASEURL + Common.deleteLicenceDoc;
            builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("doc_id", doc_id);

            new AsyncTaskService(this, getActivity(), url, builder, "", loadingPb).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }

    }

    private void uploadProfileImage(ProgressBar loadingPb) {
        // Chooses the endpoint, field name and id by login type: "6" sends the picture as
        // "profile_picture" with employee_id, and "3" sends it as "image" with retailer_id. url
        // and builder are fields shared with deleteUploadedLogo.
        flag = 6;

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            if (mAppSharedPreferences.getmLoginType().equals("6")) {
                url = Common.BASEURL + Common.uploadEmployeeimg;
                DOC_KEY_NAME = "profile_picture";
                builder = new Uri.Builder()
                        .appendEncodedPath(url)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("employee_id", mAppSharedPreferences.getEmployeeId());


            } else if (mAppSharedPreferences.getmLoginType().equals("3")) {

                url = Common.BASEURL + Common.uploadLogo;
                DOC_KEY_NAME = "image";

                builder = new Uri.Builder()
                        .appendEncodedPath(url)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID());

            }

            // Same leading-slash removal as in uploadLicenceDoc.
            String url1 = builder.build().toString().replaceFirst("/", "");
            Log.e("uploadEmppic ", "uploadEmppic" + url1);
            Log.i("pdfPathHolderString", "profile pdfPathHolderString" + pdfPathHolderString);
            AsyncTaskServiceMultiform asyncTaskService = new AsyncTaskServiceMultiform(this, getActivity(), url1,
                    getResources().getString(R.string.loadingWait),
                    loadingPb, Common.POST, DOC_KEY_NAME, pdfPathHolderString);
            asyncTaskService.execute();
        } else {

            Toast.makeText(getActivity(), getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void deleteUploadedLogo(ProgressBar loadingPb) {

        // Uses the same login-type split as uploadProfileImage for the delete endpoints, sent as
        // form data. flag 7 routes the reply, which reloads the profile on success.
        flag = 7;
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            if (mAppSharedPreferences.getmLoginType().equals("6")) {
                url = Common.BASEURL + Common.deleteEmployeeimg;

                builder = new Uri.Builder()
                        .appendEncodedPath(url)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("employee_id", mAppSharedPreferences.getEmployeeId());


            } else if (mAppSharedPreferences.getmLoginType().equals("3"))

            {

                url = Common.BASEURL + Common.deleteLogo;
                builder = new Uri.Builder()
                        .appendEncodedPath(url)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID());

            }
            Log.e("uploadEmppic ", "uploadEmppic" + url);
            Log.i("pdfPathHolderString", "profile pdfPathHolderString" + pdfPathHolderString);
            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url,
                    builder, "", loadingPb);
            asyncTaskService.execute();
        } else {

            Toast.makeText(getActivity(), getResources().getString(R.string.internetError),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showPopUp() {
        // Asks the user to confirm leaving the chain hub, showing the cached hub name in title
        // case. The dialog is kept in the shared dialog field.
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_popup, null);

        dialog.setCancelable(false);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView ok = (TextView) v.findViewById(R.id.ok);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView title1 = (TextView) v.findViewById(R.id.title1);

        String hubName = Wrapper.titleCaseConversion(mAppSharedPreferences.getChainHubName());

        title.setText(getResources().getString(R.string.dissconnect_text));
        title1.setText(hubName);



        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.ok:

                        // No break follows, so after the disconnect starts, control continues to
                        // the cancel case and the dialog closes.
                        disconnectFromChain();

                    case R.id.cancel:
                        dialog.dismiss();

                        break;

                }
            }
        };


        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);


        dialog.setContentView(v);
        dialog.show();
    }

    public class disconnectChainHub extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Posts user_id to retailer/<retailer id>/disconnect-from-chain/<hub id> under the
            // base URL, built from the cached retailer and hub ids.
            Uri.Builder builderBuilder = new Uri.Builder()

                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            StringBuilder url = new StringBuilder();
            url.append(Common.BASEURL);
            url.append("retailer/");
            url.append(mAppSharedPreferences.getRetailerID());
            url.append("/disconnect-from-chain/");
            url.append(mAppSharedPreferences.getChainHubId());

            Log.e("disconnectURL", url.toString());

            String info1 = UrlPostConnect.sendPost(getActivity(), url.toString(), builderBuilder);

            return info1;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            loadingPb.setVisibility(View.GONE);
            String info1 = UrlPostConnect.parseResponse(getActivity(), response);
            if (info1 != null) {


                JSONObject obj;
                try {
                    // The JSON is read from parseResponse's return value, not from the raw reply
                    // as in the other tasks.
                    obj = new JSONObject(info1);


                    // A status of "true" in any letter case reloads the profile, and the reload
                    // decides whether the hub row stays.
                    if (obj.getString("status").equalsIgnoreCase("true")) {

                        loginToRefresh();


                    } else {
                        Toast.makeText(getActivity(), "somthing went wrong", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: collection is enabled, the current screen is set to TAG, and a
        // view_item event with category "screen" is logged.
        FirebaseAnalytics firebaseAnalytics  = FirebaseAnalytics.getInstance(getActivity());
        if (firebaseAnalytics != null){

            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());


            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    public void deleteDevice(String deviceId, String playerId) {

        // Removes the given device and player id for the stored user through the Retrofit
        // ApiInterface, and does nothing when offline. The page progress bar shows while the call
        // runs.
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            loadingPb.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiInterface.deleteDevice(
                    mAppSharedPreferences.getUserID(),
                    deviceId,
                    playerId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());

                    loadingPb.setVisibility(View.GONE);
                    // A "true" status is only logged, and a failed call only hides the bar, so the
                    // screen does not change either way.
                    if (response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            Log.e("res", "" + res);
                            JSONObject object = new JSONObject(res);

                            String status = object.optString("status");
                            if (status.equals("true")) {
                                Log.e("Device", "Logout and removed");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                }
            });

        }
    }

}
