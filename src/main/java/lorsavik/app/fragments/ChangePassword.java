/*
 * Lets the user set a new password and then routes them either back to phone login or on to the
 * main screen. initUI reads the "from" argument and sets goToLoginPageFlag and fromSignUp, which
 * later decide where back or cancel leads. It also wires the show/hide icons of four password
 * fields and strips spaces from the new-password fields as they are typed. On submit, onClick
 * checks the two new-password fields locally and stores them in newPassString and
 * newConPassString, which ChangePasswordAsyTask then posts. A successful response ends in
 * goToHomePage. initUI must run before any click, because it sets mAppSharedPreferences, which the
 * click paths and the background task use.
 */
package lorsavik.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import lorsavik.app.utility.SharedHelpers;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.SignUp;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

public class ChangePassword extends Fragment implements View.OnClickListener {

    /**
     * Simple class name, used as both the screen name and the item name in the analytics calls in
     * onResume.
     */
    public String TAG=ChangePassword.class.getSimpleName();
    public AppSharedPreferences mAppSharedPreferences;
    /**
     * goToLoginPageFlag is 1 whenever a "from" argument is present and 0 when there is no
     * arguments bundle; the back and cancel handler branches on it. fromSignUp becomes 1 only for
     * "SignUp", and goToHomePage reads it.
     */
    public int goToLoginPageFlag =0,fromSignUp=0;
    public Button submit,skip;
    public EditText oldPass1,oldPass01,newPass,newConPass;
    /**
     * Each password field has a show/hide icon pair, and a click on one icon of a pair hides that
     * icon and shows the other.
     */
    public ImageView passShow1,passShow01,passShow2,passShow3,passHide1,passHide01,passHide2,passHide3,back,showAllPass;
    /**
     * Captured on submit and read later on the background thread by doInBackground, so they always
     * hold the values from the most recent submit.
     */
    public String newPassString,newConPassString;
    public TextView title;
    public View backLyt;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of the password task.
     */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.change_password,container,false);
        initUI(v);
        return v;
    }

    public void initUI(View v) {
        oldPass1=(EditText)v.findViewById(R.id.oldPass);
        oldPass01=(EditText)v.findViewById(R.id.oldPass01);
        newPass=(EditText)v.findViewById(R.id.newPass);
        newConPass=(EditText)v.findViewById(R.id.newConPass);
        submit=(Button)v.findViewById(R.id.submit);
        skip=(Button)v.findViewById(R.id.skip);
        passShow1=(ImageView)v.findViewById(R.id.passShow1);
        passShow01=(ImageView)v.findViewById(R.id.passShow01);
        passShow2=(ImageView)v.findViewById(R.id.passShow2);
        passShow3=(ImageView)v.findViewById(R.id.passShow3);
        passHide1=(ImageView)v.findViewById(R.id.passHide1);
        passHide01=(ImageView)v.findViewById(R.id.passHide01);
        passHide2=(ImageView)v.findViewById(R.id.passHide2);
        passHide3=(ImageView)v.findViewById(R.id.passHide3);
        back=(ImageView)v.findViewById(R.id.back);
        title=(TextView)v.findViewById(R.id.title);
        backLyt=(View)v.findViewById(R.id.backLyt);

        // Mapping of arguments: no bundle gives flag 0 with CANCEL shown. "Forgot" gives flag 1
        // with CANCEL. "SignUp" also sets fromSignUp. Any other "from" value gives flag 1 with
        // skip hidden, leaving only back. A bundle without "from" changes neither flags nor skip.
        if(getArguments()!=null){
            if(getArguments().getString("from")!=null){
                goToLoginPageFlag =1;
                title.setText("Change Password");
                backLyt.setVisibility(View.VISIBLE);
                back.setOnClickListener(this);

                if(getArguments().getString("from").equals("Forgot")){
                    goToLoginPageFlag =1;
                    skip.setVisibility(View.VISIBLE);
                    skip.setText("CANCEL");
                }
                else if(getArguments().getString("from").equals("SignUp")){
                    fromSignUp =1;
                    goToLoginPageFlag =1;
                    skip.setVisibility(View.VISIBLE);
                    skip.setText("CANCEL");
                }
                else {
                    goToLoginPageFlag =1;
                    skip.setVisibility(View.GONE);
                }
            }
        }else {
            goToLoginPageFlag =0;
            skip.setVisibility(View.VISIBLE);
            skip.setText("CANCEL");
        }

        // Applied to oldPass1, newPass and newConPass; oldPass01 gets no such call.
        Wrapper.removeStartingSpaceOfEt(oldPass1);
        Wrapper.removeStartingSpaceOfEt(newPass);
        Wrapper.removeStartingSpaceOfEt(newConPass);
        Log.e("activity ",NewOrderByProduct.activity+"");
        // While this screen is open, both lyt1 views are hidden whenever either order screen's
        // activity flag is set. NewOrderByProduct's lyt1 is null until that page has been made.
        if(NewOrderByProduct.activity  || NewOrder.activity){
            if (NewOrderByProduct.lyt1 != null)
                NewOrderByProduct.lyt1.setVisibility(View.GONE);
            NewOrder.lyt1.setVisibility(View.GONE);
        }
        // Obtained here before any listener is attached, so onClick, goToHomePage and the async
        // task can rely on it being set.
        mAppSharedPreferences= AppSharedPreferences.getInstance(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        passShow1.setOnClickListener(this);
        passShow01.setOnClickListener(this);
        passShow2.setOnClickListener(this);
        passShow3.setOnClickListener(this);
        passHide1.setOnClickListener(this);
        passHide01.setOnClickListener(this);
        passHide2.setOnClickListener(this);
        passHide3.setOnClickListener(this);

        submit.setOnClickListener(this);
        skip.setOnClickListener(this);

        // afterTextChanged removes every space. The setText call fires this watcher again, but the
        // text then has no spaces, so the check fails and the recursion stops. Example: typing "ab
        // c" becomes "abc", the caret moves to index 3 (the end) even if the space was typed
        // mid-text, and a toast is shown.
        newPass.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(str)) {
                    newPass.setText(str);
                    newPass.setSelection(str.length());
                    Toast.makeText(getActivity(), "No Spaces Allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same space stripping for the confirmation field, with the same single re-entry through
        // setText.
        newConPass.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(str)) {
                    newConPass.setText(str);
                    newConPass.setSelection(str.length());
                    Toast.makeText(getActivity(), "No Spaces Allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Set only by cases that change a field's input type, so after the switch the caret can be
        // moved to the end of that one field; the back and cancel cases leave it null.
        EditText[] editTextArray=null;
        switch (v.getId()){
            case R.id.passShow1:
                // A click on a passShow icon masks the field with TYPE_TEXT_VARIATION_PASSWORD;
                // the passHide cases below do the reverse with
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
                passShow1.setVisibility(View.GONE);
                passHide1.setVisibility(View.VISIBLE);
                oldPass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editTextArray=new EditText[]{this.oldPass1};
                break;
            case R.id.passShow01:
                passShow01.setVisibility(View.GONE);
                passHide01.setVisibility(View.VISIBLE);
                oldPass01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editTextArray=new EditText[]{this.oldPass01};
                break;
            case R.id.passShow2:
                passShow2.setVisibility(View.GONE);
                passHide2.setVisibility(View.VISIBLE);
                newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editTextArray=new EditText[]{this.newPass};
                break;
            case R.id.passShow3:
                passShow3.setVisibility(View.GONE);
                passHide3.setVisibility(View.VISIBLE);
                newConPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editTextArray=new EditText[]{this.newConPass};
                break;
            case R.id.passHide1:
                passShow1.setVisibility(View.VISIBLE);
                passHide1.setVisibility(View.GONE);
                oldPass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editTextArray=new EditText[]{this.oldPass1};
                break;
            case R.id.passHide01:
                passShow01.setVisibility(View.VISIBLE);
                passHide01.setVisibility(View.GONE);
                oldPass01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editTextArray=new EditText[]{this.oldPass01};
                break;
            case R.id.passHide2:
                passShow2.setVisibility(View.VISIBLE);
                passHide2.setVisibility(View.GONE);
                newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editTextArray=new EditText[]{this.newPass};
                break;
            case R.id.passHide3:
                passShow3.setVisibility(View.VISIBLE);
                passHide3.setVisibility(View.GONE);
                newConPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editTextArray=new EditText[]{this.newConPass};
                break;

            case R.id.back:
            case R.id.skip:
                // With flag 1, LoginActivityPhone is opened before the host finishes. With flag 2,
                // the host finishes without opening anything. With flag 0, goToHomePage runs and
                // the return skips the logout steps below, since goToHomePage marks the user
                // logged in itself.
                if(goToLoginPageFlag ==1){
                    startActivity(new Intent(getActivity(), LoginActivityPhone.class));
                }else if(goToLoginPageFlag ==2){
                }else {
                    goToHomePage();
                    return;
                }
                getActivity().finish();
                Wrapper.animActivityBack(getActivity());
                // Clears the forgot-password status and records the user as logged out after
                // leaving via back or cancel.
                mAppSharedPreferences.setForgotStatus("");
                mAppSharedPreferences.setmLoggedIn(false);
                break;

            case R.id.submit:
                // Checks run in order and stop at the first failure: empty new password, pattern,
                // empty confirmation, mismatch, then length. Example: "abc12" fails the pattern
                // (only 5 chars) and shows passwordRules. "abc123" against "abc124" passes the
                // first three checks and shows the mismatch toast. Only when every check passes is
                // the network state tested.
                newPassString=SharedHelpers.trimmedText(newPass);
                newConPassString=SharedHelpers.trimmedText(newConPass);
                if(newPassString.equals("")){
                    Toast.makeText(getActivity(), "Please enter new password", Toast.LENGTH_SHORT).show();
                }else if(!passwordCharValidation(newPassString)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.passwordRules), Toast.LENGTH_LONG).show();
                }else if(newConPassString.equals("")){
                    Toast.makeText(getActivity(), "Please enter confirm password", Toast.LENGTH_SHORT).show();
                }else if(!newPassString.equals(newConPassString)){
                    Toast.makeText(getActivity(), "New password and confirm password does not match", Toast.LENGTH_SHORT).show();
                }else if(newPassString.length()>=6 && newConPassString.length()>=6){
                    // When offline, an alert dialog is shown and no request is sent.
                    if(NetworkStatus.getInstance(getActivity()).isOnline()) {
                        new ChangePasswordAsyTask().execute();
                    }else{
                        AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
                    }
                }else {
                    Toast.makeText(getActivity(), "New password and Confirm password should be minimum 6 characters", Toast.LENGTH_SHORT).show();
                }
                // submitting also masks the old password field
                passShow1.setVisibility(View.GONE);
                passHide1.setVisibility(View.VISIBLE);
                oldPass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editTextArray=new EditText[]{this.oldPass1};
                break;
        }
        // setSelection with the text length puts the caret after the last character of the field
        // whose input type just changed.
        if(editTextArray!=null)
            editTextArray[0].setSelection(editTextArray[0].length());
    }


    /**
     * Used both by cancel with flag 0 and after a successful password change. It clears the two
     * new-password fields, sets Common.deviceDetailsAfterLogin to 1, clears the forgot status,
     * marks the user logged in, and replaces the host activity with MainActivity.
     */
    public void goToHomePage(){
        newPass.setText("");
        newConPass.setText("");
        Common.deviceDetailsAfterLogin=1;
        mAppSharedPreferences.setForgotStatus("");
        mAppSharedPreferences.setmLoggedIn(true);
        Intent intent=new Intent(getActivity(),MainActivity.class);
        // MainActivity gets a "from" extra of SignUp.TAG only when this screen was opened with
        // "from" = "SignUp".
        if(fromSignUp ==1)
            intent.putExtra("from",SignUp.TAG);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The whole string must be at least 6 characters, each one a letter, a digit or one of ! # @
     * $. Examples: "pass@12" matches; "pass 12" (space) and "abc%12" (percent) do not. The pattern
     * is compiled again on every call.
     */
    public static boolean passwordCharValidation(String password){
        Pattern pattern=Pattern.compile("^[A-Za-z\\d!#@$]{6,}$");
        Matcher matcher=pattern.matcher(password);
        if(matcher.matches()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Inner, non-static task that reads the fragment's fields. onPreExecute and onPostExecute run
     * on the UI thread and doInBackground on a worker thread, so the dialog is shown before the
     * POST and handled after it.
     */
    public class ChangePasswordAsyTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and can be dismissed by an outside touch; dismissing it
            // does not cancel the running task.
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait), true);
            progressDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public String doInBackground(String... params) {
            // Form body with the three fields old_password, new_password and
            // new_password_confirmation; the last two come from the strings captured on submit.
            Uri.Builder parameters = SharedHelpers.queryParam("old_password", "")
                    .appendQueryParameter("new_password", newPassString)
                    .appendQueryParameter("new_password_confirmation", newConPassString);

            // The target is the base URL plus the change-password path with the stored user ID
            // appended directly; the response object is returned as its string form.
            return UrlPostConnect.sendPost(getActivity(),
                    Common.BASEURL + Common.CHANGE_PASS_URL + mAppSharedPreferences.getUserID(), parameters).toString();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Toast toast = null;
            // The raw result is parsed only when parseResponse accepts it. A "status" of the
            // string "true" toasts the server message and goes home. Otherwise every entry of
            // "errors" is logged, but only the last one is toasted; for ["too short","mismatch"]
            // the toast reads "mismatch" plus a newline. With no "errors", the server "message" is
            // toasted instead.
            if(UrlPostConnect.parseResponse(getActivity(),result)!=null) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String message = jo.getString("status");
                    if (message.equals("true")) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                                goToHomePage();
                    } else {
                        progressDialog.dismiss();
                        if(jo.has("errors")) {
                            JSONArray jsError = jo.getJSONArray("errors");
                            String err = null;
                            for (int j = 0; j < jsError.length(); j++) {
                                err = (String) jsError.get(j);
                                Log.e("errors",err);
                            }
                            toast = Toast.makeText(getActivity(), err + "\n", Toast.LENGTH_SHORT);
                        }else{
                            toast = Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }

                } catch (Exception e) {
                   // A missing "status" or "message", or a non-string entry in "errors", lands
                   // here: it is logged and no toast is shown.
                   SharedHelpers.logException("Exception", e, "Exception resonse");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It turns collection on, sets the current screen to TAG, and logs a
        // VIEW_ITEM event with category "screen" and item name TAG.
        FirebaseAnalytics mFireAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFireAnalytics != null) {
            //Sets whether analytics collection is enabled for this app on this device.
            mFireAnalytics.setAnalyticsCollectionEnabled(true);
            mFireAnalytics.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFireAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

}
