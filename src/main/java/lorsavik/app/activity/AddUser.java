/*
 * Runs a create-or-edit user form: the name, email and mobile fields are filled from the launching
 * intent's extras when present, roles are picked from a server-fetched checkbox list, and one
 * optional photo comes from the camera or the gallery. Role fetches and submits both answer
 * through getData, and the shared int flag, set just before each request (2 for roles, 1 for
 * submit), tells it which one replied. The chosen role ids live in role_ids and their names in
 * role_names, and the checkbox adapter and the submit handler both read and change those lists.
 * When an image has been picked, pdfPathHolderString holds the compressed copy's path, and a
 * non-empty value switches submit from a plain request to a multipart upload. mImageUri is saved
 * and restored across recreation so a camera result can still be found after the activity is
 * rebuilt.
 */
package lorsavik.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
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
import lorsavik.app.utility.AsyncTaskServiceMultiform;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.CompressImage;
import lorsavik.app.utility.FilePath;
import lorsavik.app.utility.NetworkStatus;

/**
 * Implements both NetworkGetter interfaces so the plain and multipart tasks can each deliver their
 * response to the same getData callback.
 */
public class AddUser extends Activity implements AsyncTaskServiceMultiform.NetworkGetter, lorsavik.app.utility.AsyncTaskService.NetworkGetter {

    /**
     * Supplies the logged-in user id and retailer id that are sent with every request.
     */
    public AppSharedPreferences mAppSharedPreferences;
    public lorsavik.app.activity.AddUser.RoleBaseAdapter adpter;
    /**
     * Rebuilt by loadData from each role response; each entry's sId is its index in this list.
     */
    public ArrayList<ProfileBean> mList;
    /**
     * Ids of the chosen roles, sent as checked_roles by calling toString and stripping brackets
     * and spaces: ["3", "7"] becomes "[3, 7]" and then "3,7". In edit mode it is seeded with a
     * single entry holding the whole bundle string.
     */
    public ArrayList<String> role_ids = new ArrayList<String>();
    /**
     * Display names of the chosen roles, added and removed together with role_ids by the adapter's
     * checkbox clicks.
     */
    public ArrayList<String> role_names = new ArrayList<String>();
    public String url, name, e_mail, mobile_number;
    public String roles;
    public String roleIds;
    public ListView lv;
    /**
     * One slot per role row, indexed by the ProfileBean sId (its list position), and reallocated
     * each time a RoleBaseAdapter is built.
     */
    public boolean[] checkBoxState;
    public ProgressBar loadingPb;
    public EditText userName, email, mobileNo;
    public String imageString = "";
    public String CHECKED_NAMES;
    public ImageView back;
    public TextView cancel, title, role_text, attach_text, done;
    public String CHECKED_ROLES;
    public Button submit, upload_file;
    public RelativeLayout role_layout, upload_layout;
    public LinearLayout roleLyt;
    public File file;
    /**
     * Set to imgType whenever a camera or gallery image is accepted.
     */
    public String DOC_TYPE = "";
    public String imgType = "img";
    public String pdfType = "pdf";
    /**
     * Path of the compressed attachment; empty means no attachment, which routes submit to the
     * plain, non-multipart request. It is cleared after a successful submit.
     */
    public String pdfPathHolderString = "";
    /**
     * Empty when creating a user; in edit mode it is taken from the intent extras and sent with
     * the submit.
     */
    public String employee_id = "";
    /**
     * Request selector read by getData and loadData: 1 while a submit is pending, 2 while a role
     * fetch is pending.
     */
    public int flag;
    /**
     * Filled from the server's errors array, one entry per line, and then shown in a toast.
     */
    public String errors = "";
    public String TAG = AddUser.class.getSimpleName();
    //this is the action code we use in our intent,
    //this way we know we're looking at the response from our own action

    private static final int CAMERA_PICKUP = 1000;
    /**
     * Request code for the gallery pick intent, matched in onActivityResult.
     */
    private static final int GALLERY_PICKUP = 2000;

    /**
     * Request code passed when asking for the camera and write-storage permissions together.
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * Request code passed when asking for read-storage permission before the gallery opens.
     */
    private static final int READ_STORAGE_PERMISSION_CODE = 200;

    public Dialog dialog;
    public Bitmap scaledBitmap = null;
    /**
     * Content URI returned by the gallery, resolved to a file path by FilePath before compression.
     */
    public Uri fileUri;
    /**
     * profileFlag "0" selects the employee_* extras keys and hides the role section; any other
     * value reads the plain keys.
     */
    public String profileFlag, profileimg;
    /**
     * Target the camera writes its photo to. It is kept in the saved state so the path survives if
     * this activity is destroyed while the camera app is open.
     */
    private Uri mImageUri;

    /**
     * Launches the camera with a fixed output file when both permissions are held, and otherwise
     * asks for them.
     */
    private void checkCameraPermission() {
        int writeExternalPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
        // only when both are granted; one denial gives -1 and two give -2.
        int permission = writeExternalPermission + cameraPermission;

        // see if we have camera permission
        if (permission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = null;
            try {
                file = createTemporaryFile("picture", ".jpg");
                // Only the unique path is kept: the file is removed at once and the camera app
                // writes the photo at that path through EXTRA_OUTPUT.
                file.delete();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to create image file", Toast.LENGTH_SHORT).show();
                // Returning here keeps the camera from being launched with no output URI.
                return;
            }
            mImageUri = Uri.fromFile(file);
            Log.e("mImageUri", "mImageUri" + mImageUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, CAMERA_PICKUP);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    /**
     * Opens the system image picker when read-storage permission is held, and otherwise requests
     * it; the result arrives in onActivityResult under GALLERY_PICKUP.
     */
    private void checkStoragePermission() {
        int readExternalPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readExternalPermission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK
                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, GALLERY_PICKUP);
        } else {
            // if not requesting for permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);
        }

    }


    /**
     * Creates a uniquely named file under Lorsavik/attachment on external storage, creating that
     * folder if needed. createTempFile puts random digits between prefix and suffix, e.g.
     * picture12345.jpg.
     */
    private File createTemporaryFile(String part, String ext) throws IOException {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty builder disables every VM-policy check for the whole process, not just for this
        // file.
        StrictMode.setVmPolicy(builder.build());


        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/Lorsavik/attachment/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    private void getRoles() {
        // Set before the request so the response is routed to loadData. It is set even when
        // offline and no request is made.
        flag = 2;
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {


            // GET request with only user_id in the query; the null builder means no body
            // parameters are sent.
            String rolesUrl = Common.BASEURL + Common.retailerRoles + "?user_id=" + mAppSharedPreferences.getUserID();
            String mWebServiceCallName = "";
            new AsyncTaskService(this, this, rolesUrl, null, mWebServiceCallName, loadingPb).execute();

        } else {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a titled dialog listing the given labels. Choosing one dismisses the dialog and starts
     * the matching permission check.
     */
    private void showPicSourcePopUp(String[] b) {
        final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        final Dialog dialog = new Dialog(AddUser.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);
        TextView t = (TextView) dialog.findViewById(R.id.alertTitle);
        t.setText("Choose your option");
        final ListView lv = (ListView) dialog.findViewById(R.id.list);
        try {

            // A null array throws here and is swallowed, leaving the dialog with an empty list.
            for (int i = 0; i < b.length; i++) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", b[i]);
                data.add(map);
            }

        } catch (Exception e) {

        }


        ListAdapter adapter = new SimpleAdapter(getApplicationContext(), data,
                R.layout.adapter_browse,
                new String[]{"name"}, new int[]{
                R.id.meg});


        // updating listview
        lv.setAdapter(adapter);
        dialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long Ig) {
                // getting values from selected ListItem
                TextView name = (TextView) v.findViewById(R.id.meg);
                // Matching is by the shown text, so the labels passed in must be exactly "Camera"
                // and "Gallery" to do anything.
                if (name.getText().toString().equals("Camera")) {
                    dialog.dismiss();
                    checkCameraPermission();
                } else if (name.getText().toString().equals("Gallery")) {
                    dialog.dismiss();
                    checkStoragePermission();
                }
                // Closes the dialog for any other label too; dismissing an already dismissed
                // dialog does nothing.
                dialog.dismiss();

            }
        });

        ImageView closePopup = (ImageView) dialog.findViewById(R.id.closePopup);
        closePopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Returns to MainActivity on its profile tab and finishes this screen, so it is not left on
     * the back stack.
     */
    public void back() {
        Intent intent = new Intent(AddUser.this, MainActivity.class);
        intent.putExtra("tab", "profile");
        startActivity(intent);
        finish();
    }

    /**
     * Picks a power-free downsampling factor from the decoded bounds in options. A 4000x3000 image
     * with a 1000x1000 request gives ratios 4 and 3, so the result is 3, producing about
     * 1333x1000. An image already within bounds gives 1.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal
            // to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    @Override
    public void getData(String mJsonResponse) {

        try {
            JSONObject jobject = new JSONObject(mJsonResponse);
            // Both network callbacks end here, and flag says which request answered: 1 is the
            // submit, 2 is the role list. Any other value is ignored. A response that is not a
            // JSON object throws at the line above, which is logged, and a pending submit gets
            // its button turned back on.
            switch (flag) {
                case 1:
                    // Re-enabled first because the plain submit path turns the button off while
                    // its request runs.
                    submit.setEnabled(true);
                    submit.setClickable(true);
                    // Only an object response is handled; an array or bare value skips the branch
                    // entirely.
                    Object json = new JSONTokener(mJsonResponse).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jobj = new JSONObject(mJsonResponse);
                        // Android's getString coerces values, so both a boolean true and the
                        // string "true" count as success.
                        if (jobj.getString("status").equals("true")) {
                            // The form and the selections are cleared before leaving, so nothing
                            // carries over if this screen is opened again.
                            pdfPathHolderString = "";
                            Toast.makeText(AddUser.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                            userName.setText("");
                            email.setText("");
                            mobileNo.setText("");
                            attach_text.setText("");
                            role_text.setText("");
                            role_ids.clear();
                            CHECKED_NAMES = "";
                            back();
                        } else {
                            // A failed response without an errors key shows no message; the button
                            // is still re-enabled below.
                            if (jobj.has("errors")) {
                                JSONArray jarray = jobj.getJSONArray("errors");
                                // Every entry is gathered on its own line, so the toast shows all
                                // of them. A non-string entry fails the cast and lands in the
                                // catch below.
                                errors = "";
                                for (int i = 0; i < jarray.length(); i++) {
                                    errors += (i > 0 ? "\n" : "") + (String) jarray.get(i);
                                    Log.e("errors", errors);
                                }
                                Toast.makeText(getApplicationContext(), errors + "\n", Toast.LENGTH_LONG).show();

                            }
                        }
                        submit.setEnabled(true);
                        submit.setClickable(true);
                    }
                    break;

                case 2:
                    // The raw response goes on to loadData, which parses it again and builds the
                    // role dialog.
                    loadData(mJsonResponse);
                    break;
            }
        } catch (Exception me) {
            me.printStackTrace();
            if (flag == 1) {
                submit.setEnabled(true);
                submit.setClickable(true);
            }
        }
    }

    /**
     * Builds the role dialog from the response's "data" array, reading display_name and id for
     * each role. If parsing fails, the exception is logged and the dialog still opens, with no
     * adapter set.
     */
    public void loadData(String mJsonResponse) {
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This dialog replaces the one created two lines above, and it is the one every listener
        // and show() call below uses.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.droplist);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView empty = (TextView) dialog.findViewById(R.id.empty);
        done = (TextView) dialog.findViewById(R.id.done);
        ImageView closePopup = (ImageView) dialog.findViewById(R.id.closePopup);
        alertTitle.setText("Select Roles");

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The names currently held in role_names are shown, so they match role_ids.
                role_text.setText(CommonUtil.convertArrayToString1(role_names));
                dialog.dismiss();
            }
        });

        closePopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final View.OnClickListener thisListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.closePopup:
                        dialog.cancel();
                        break;

                }
            }
        };

        lv = (ListView) dialog.findViewById(R.id.list);
        try {
            JSONObject jobject = new JSONObject(mJsonResponse);
            mList = new ArrayList<ProfileBean>();
            ProfileBean dataUnit;
            JSONObject jObj;
            JSONArray jarray;
            switch (flag) {
                case 2:
                    jarray = jobject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        jObj = jarray.getJSONObject(i);
                        dataUnit = new ProfileBean();
                        // The index becomes sId so that checkBoxState, sized to this list, can be
                        // indexed by it.
                        dataUnit.setsId("" + i);
                        dataUnit.setName(jObj.getString("display_name"));
                        dataUnit.setID(jObj.getString("id"));
                        mList.add(dataUnit);
                    }
                    break;

            }

            RoleBaseAdapter adapter = new RoleBaseAdapter(this, mList);
            lv.setAdapter(adapter);
            // Choice mode concerns list-row selection only; roles are added and removed through
            // the checkbox clicks in RoleBaseAdapter, so more than one can still be chosen.
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception me) {

            me.printStackTrace();
        }

        dialog.show();
    }

    /**
     * Handles camera and gallery results by compressing the chosen image and showing its original
     * path. Cancelled results leave the previous attachment in place, and any exception is logged
     * and leaves the state unchanged.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == CAMERA_PICKUP) {
                if (resultCode == RESULT_OK) {

                    // Relies on mImageUri having been set by checkCameraPermission or restored in
                    // onCreate; null would throw into the catch below.
                    String mFile = mImageUri.getPath();
                    Log.e("profile path", "adduser path" + mFile);
                    DOC_TYPE = imgType;
                    // The compressed copy's path is what gets uploaded, while attach_text shows
                    // the original path.
                    pdfPathHolderString = CompressImage.compressImage(getApplicationContext(), mFile);
                    Log.e("profile path", "profile path" + mFile);
                    attach_text.setText(mFile);
                    Log.i("v", "pdfPathHolderString" + pdfPathHolderString);


                }

            }
            if (requestCode == GALLERY_PICKUP) {
                if (resultCode == RESULT_OK) {

                    // data is null on some pickers; the resulting exception is caught below and
                    // nothing is attached.
                    fileUri = data.getData();
                    String path = FilePath.getPath(getApplicationContext(), fileUri);
                    Log.e("path", "path" + path);
                    DOC_TYPE = imgType;
                    attach_text.setText(path);
                    pdfPathHolderString = CompressImage.compressImage(getApplicationContext(), path);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the form, switches to edit mode when extras are present, and wires the buttons. The
     * endpoint starts as addUser and becomes updateUser in edit mode.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before anything else so a camera result delivered after recreation can
            // still find its output file.
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }
        setContentView(R.layout.add_user);
        title = (TextView) findViewById(R.id.title);
        title.setText("Create User");
        role_text = (TextView) findViewById(R.id.role_text);
        userName = (EditText) findViewById(R.id.userName);
        email = (EditText) findViewById(R.id.eMail);
        mobileNo = (EditText) findViewById(R.id.mobileNumber);
        role_layout = (RelativeLayout) findViewById(R.id.role_layout);
        upload_layout = (RelativeLayout) findViewById(R.id.upload_layout);
        submit = (Button) findViewById(R.id.submit);
        upload_file = (Button) findViewById(R.id.upload_file);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        attach_text = (TextView) findViewById(R.id.Attachment);
        back = (ImageView) findViewById(R.id.back);
        cancel = (TextView) findViewById(R.id.cancel);
        roleLyt = (LinearLayout) findViewById(R.id.roleLyt);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        name = userName.getText().toString();
        e_mail = email.getText().toString();
        mobile_number = mobileNo.getText().toString();
        roleLyt.setVisibility(View.VISIBLE);
        url = Common.BASEURL + Common.addUser;

        Bundle bundle = getIntent().getExtras();

        // Any extras bundle means edit mode and must contain "profile"; a missing key makes
        // getString return null, and the equals call then throws.
        if (bundle != null) {
            title.setText("Edit User");

            // The literal text "null", as sent by the server, is treated as empty here and for the
            // fields below.
            profileFlag = bundle.getString("profile").equals("null") ? "" : bundle.getString("profile");

            if (profileFlag.equals("0")) {
                if (!bundle.getString("employee_name").equals("null") && !bundle.getString("employee_name").equals(""))
                    userName.setText(bundle.getString("employee_name"));
                else
                    userName.setText("");
                employee_id = bundle.getString("employee_id");
                email.setText((bundle.getString("employee_email").equals("null")) ? "" : bundle.getString("employee_email"));
                mobileNo.setText((bundle.getString("employee_mobile").equals("null")) ? "" : bundle.getString("employee_mobile"));

                roleLyt.setVisibility(View.GONE);
                roles = bundle.getString("employee_rolename");
                roleIds = bundle.getString("employee_role");
                Log.e("roleIds", "roleIds" + roleIds);
                // Brackets and spaces are stripped and the result is added as one entry, e.g. "[3,
                // 7]" becomes the single string "3,7".
                role_ids.add(roleIds.replace("[", "").replace("]", "").replace(" ", ""));

                url = Common.BASEURL + Common.updateUser;

            } else {
                roleLyt.setVisibility(View.VISIBLE);
                if (!bundle.getString("name").equals("null") && !bundle.getString("name").equals(""))
                    userName.setText(bundle.getString("name"));
                else
                    userName.setText("");
                email.setText((bundle.getString("email").equals("null")) ? "" : bundle.getString("email"));
                mobileNo.setText((bundle.getString("mobile").equals("null")) ? "" : bundle.getString("mobile"));
                roles = bundle.getString("roles");
                roleIds = bundle.getString("roles_ids");
                Log.e("roleIds", "roleIds" + roleIds);
                role_ids.add(roleIds.replace("[", "").replace("]", "").replace(" ", ""));

                // Quotes are stripped as well for display: ["Admin", "Sales"] shows as
                // Admin,Sales.
                role_text.setText(roles.replace("[", "").replace("]", "").replace(" ", "").replace("\"", ""));
                attach_text.setText(bundle.getString("profileimg"));

                employee_id = bundle.getString("employee_id");
                profileimg = bundle.getString("profileimg");
                url = Common.BASEURL + Common.updateUser;
            }
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (name, then mobile present, then at least 10 characters),
                // and the first failure stops the submit with a toast. Email is not checked.
                if (userName.getText().toString().equals(""))
                    Toast.makeText(AddUser.this, "Please enter Name", Toast.LENGTH_SHORT).show();
                else if ((mobileNo.getText().toString().equals("")))
                    Toast.makeText(AddUser.this, "Please enter Mobile Number", Toast.LENGTH_SHORT).show();
                else if (mobileNo.getText().toString().length() < 10)
                    Toast.makeText(AddUser.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                else {
                    // Set before the request so getData treats the reply as a submit.
                    flag = 1;
                    if (NetworkStatus.getInstance(AddUser.this).isOnline()) {
                        // With no attachment the fields go as parameters of a plain request, and
                        // the button stays off until getData turns it back on.
                        if (pdfPathHolderString.equals("")) {
                            submit.setEnabled(false);
                            submit.setClickable(false);

                            // Each text field has the listed substrings removed in order and
                            // case-sensitively, e.g. "O'Brien<x>" becomes "OBrienx" and "Systems"
                            // becomes "s".
                            Uri.Builder AddDetailsBuilder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("name", userName.getText().toString().replace("/", "")
                                            .replace("|*|", "")
                                            .replace("|##|", "")
                                            .replace("|**|", "")
                                            .replace("*", "")
                                            .replace("%", "")
                                            .replace("'", "")
                                            .replace("||", "")
                                            .replace(";;", "")
                                            .replace("'''", "")
                                            .replace("const", "")
                                            .replace("System", "")
                                            .replace("<", "")
                                            .replace(">", ""))
                                    .appendQueryParameter("employee_id", employee_id)
                                    .appendQueryParameter("email", email.getText().toString().replace("/", "")
                                            .replace("|*|", "")
                                            .replace("|##|", "")
                                            .replace("|**|", "")
                                            .replace("*", "")
                                            .replace("%", "")
                                            .replace("'", "")
                                            .replace("||", "")
                                            .replace(";;", "")
                                            .replace("'''", "")
                                            .replace("const", "")
                                            .replace("System", "")
                                            .replace("<", "")
                                            .replace(">", ""))
                                    .appendQueryParameter("mobile", mobileNo.getText().toString().replace("/", "")
                                            .replace("|*|", "")
                                            .replace("|##|", "")
                                            .replace("|**|", "")
                                            .replace("*", "")
                                            .replace("%", "")
                                            .replace("'", "")
                                            .replace("||", "")
                                            .replace(";;", "")
                                            .replace("'''", "")
                                            .replace("const", "")
                                            .replace("System", "")
                                            .replace("<", "")
                                            .replace(">", ""))
                                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                                    .appendQueryParameter("checked_roles", "" + role_ids.toString().replace("[", "").replace("]", "").replace(" ", ""));

                            String mWebServiceCallName = "";
                            new AsyncTaskService(AddUser.this, AddUser.this, url, AddDetailsBuilder, mWebServiceCallName, loadingPb).execute();
                            Log.e("url", "url" + url);


                        } else {
                            // With an attachment, every field travels in the query string of the
                            // upload URL, and the image goes as the multipart body.
                            Uri.Builder AddDetailsBuilder = new Uri.Builder()
                                    .appendEncodedPath(url)
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("name", userName.getText().toString().replace("/", "")
                                            .replace("|*|", "")
                                            .replace("|##|", "")
                                            .replace("|**|", "")
                                            .replace("*", "")
                                            .replace("%", "")
                                            .replace("'", "")
                                            .replace("||", "")
                                            .replace(";;", "")
                                            .replace("'''", "")
                                            .replace("const", "")
                                            .replace("System", "")
                                            .replace("<", "")
                                            .replace(">", ""))
                                    .appendQueryParameter("email", email.getText().toString().replace("/", "")
                                            .replace("|*|", "")
                                            .replace("|##|", "")
                                            .replace("|**|", "")
                                            .replace("*", "")
                                            .replace("%", "")
                                            .replace("'", "")
                                            .replace("||", "")
                                            .replace(";;", "")
                                            .replace("'''", "")
                                            .replace("const", "")
                                            .replace("System", "")
                                            .replace("<", "")
                                            .replace(">", ""))
                                    .appendQueryParameter("employee_id", employee_id)
                                    .appendQueryParameter("mobile", mobileNo.getText().toString().replace("/", "")
                                            .replace("|*|", "")
                                            .replace("|##|", "")
                                            .replace("|**|", "")
                                            .replace("*", "")
                                            .replace("%", "")
                                            .replace("'", "")
                                            .replace("||", "")
                                            .replace(";;", "")
                                            .replace("'''", "")
                                            .replace("const", "")
                                            .replace("System", "")
                                            .replace("<", "")
                                            .replace(">", ""))
                                    .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                                    .appendQueryParameter("checked_roles", "" + role_ids.toString().replace("[", "").replace("]", "").replace(" ", ""));
                            String depositUrl = AddDetailsBuilder.build().toString();
                            depositUrl = depositUrl.replaceFirst("/", "");

                            Log.e("url", "url" + depositUrl);

                            // The compressed image is posted as the "profile_picture" part, with
                            // the POST method taken from Common.
                            new AsyncTaskServiceMultiform(AddUser.this, AddUser.this, depositUrl, getResources().getString(R.string.loadingWait), loadingPb, Common.POST, "profile_picture", pdfPathHolderString).execute();

                        }
                    } else {
                        Toast.makeText(AddUser.this, getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        role_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection is wiped before the fetch, so the list opens with no role
                // ticked and picks must be made again. Nothing happens while a request is pending.
                if (loadingPb.getVisibility() == View.VISIBLE) return;
                role_text.setText("");
                role_ids.clear();
                role_names.clear();
                getRoles();
            }
        });


        // The labels passed here must match the exact strings that showPicSourcePopUp compares
        // against.
        upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicSourcePopUp(new String[]{"Camera", "Gallery"});
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Saves the camera target so onCreate can restore it if the system destroys this activity
     * while the camera app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mImageUri != null) {
            outState.putParcelable("mImageUri", mImageUri);
        }
    }

    /**
     * Turns on analytics collection and logs this screen as a view_item event on every resume,
     * including the return from the camera or gallery.
     */
    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(AddUser.this, TAG, this.getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent("view_item", bundle);
        }
    }

    /**
     * Renders the role list as checkboxes and keeps role_ids, role_names and role_text in step
     * with each tick.
     */
    public class RoleBaseAdapter extends BaseAdapter {
        public ArrayList<ProfileBean> listDistributors = null;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public String name;

        public RoleBaseAdapter(Context context, ArrayList<ProfileBean> mList) {
            this.fragmentActivity = context;
            this.listDistributors = mList;
            inflater = LayoutInflater.from(context);
            this.name = name;
            // A fresh all-false array per adapter, so each opened dialog starts from role_ids
            // rather than from older tick states.
            checkBoxState = new boolean[mList.size()];
        }

        @Override
        public int getCount() {

            return listDistributors.size();
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.profile_role_adapter, null, true);
                holder = new ViewHolder();
                holder.name = (CheckBox) convertView.findViewById(R.id.check);
                holder.name.setTextColor(getResources().getColor(R.color.black));


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ProfileBean mModel = listDistributors.get(position);
            holder.name.setText(mModel.getName());
            holder.name.setChecked(checkBoxState[Integer.parseInt(mModel.getsId())]);
            // Membership in role_ids sets the final state either way, so a recycled row never
            // keeps another row's tick.
            if (role_ids.contains(mModel.getID())) {
                Log.i(" ids", "" + mModel.getID());
                holder.name.setChecked(true);
            } else {
                holder.name.setChecked(false);
            }

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean state;
                    final ProfileBean mModel = listDistributors.get(position);
                    if (((CheckBox) view).isChecked()) {
                        checkBoxState[Integer.parseInt(mModel.getsId())] = true;

                        // A checked box appends both the id and the name; unchecking removes the
                        // first equal entry from each list.
                        role_ids.add(mModel.getID());
                        role_names.add(mModel.getName());
                        state = true;

                    } else {
                        checkBoxState[Integer.parseInt(mModel.getsId())] = false;
                        Log.e("NAME remove", mModel.getName());

                        role_ids.remove(mModel.getID());
                        role_names.remove(mModel.getName());

                        state = false;
                    }
                    // Both joined strings are recomputed after every change, and role_text shows
                    // the names at once, before Done is pressed.
                    CHECKED_ROLES = CommonUtil.convertArrayToString(role_ids);
                    CHECKED_NAMES = CommonUtil.convertArrayToString1(role_names);
                    role_text.setText(CHECKED_NAMES);
                    holder.name.setChecked(state);

                }
            });


            return convertView;
        }

        /**
         * Caches the row's checkbox so getView does not look it up again on reuse.
         */
        public class ViewHolder {
            public CheckBox name;


        }


    }

}
