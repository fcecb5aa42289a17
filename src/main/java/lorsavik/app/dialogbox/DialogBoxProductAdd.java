/*
 * Lets the user enter a quantity for one product in a full-screen dialog and posts it to the
 * add-product endpoint. showPopUp stores the activity, product id and page flag on the instance,
 * fills the distributor, offer and stock views, shows the keyboard and wires the controls; a valid
 * quantity starts an AddProduct task. The task is an inner class, so it reads this instance's
 * preferences, product id and activity. It sends the request on a background thread and handles
 * the JSON reply on the UI thread: success closes the dialog and may reopen MainActivity, a
 * user_status reply forces logout, and other failures show a toast or an inline message.
 */
package lorsavik.app.dialogbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import lorsavik.app.utility.SharedHelpers;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

public class DialogBoxProductAdd {

    /**
     * Each showPopUp call replaces it with its new dialog.
     */
    public static Dialog dialog;
    /**
     * Set by showPopUp and the quantity handlers; AddProduct reads productID from here and copies
     * qtyString when it is created.
     */
    public String addProductUrl, qtyString, productID, pageFlag;
    public AppSharedPreferences mAppSharedPreferences;
    public EditText qty;
    /**
     * 1 keeps the user on the current screen after a successful add, and 0 reopens MainActivity;
     * AddProduct copies the value when it is created.
     */
    public int addInt;
    public static boolean visiblePopUp = false;
    public Activity contex;

    /**
     * Returns true after showing the dialog. offer must not be null, since it is compared with
     * "--" without a check.
     */
    public boolean showPopUp(View vw, Activity context, String title, String productID, String distName, String offer, String stockColor, String stockSize, String pageFlag) {

        this.contex = context;
        this.productID = productID;
        this.pageFlag = pageFlag;

        visiblePopUp = true;

        mAppSharedPreferences = AppSharedPreferences.getInstance(context);

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.popup_productadd, null);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the quantity field in this
        // window take keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView removeTitle = dialogView.findViewById(R.id.removeTitle);
        removeTitle.setText(title);

        qty = dialogView.findViewById(R.id.qty);
        TextView remove = dialogView.findViewById(R.id.add);
        TextView addContinue = dialogView.findViewById(R.id.addAndContinue);
        TextView cancel = dialogView.findViewById(R.id.topRemove);
        TextView offerTV = dialogView.findViewById(R.id.offer);
        TextView offerName = dialogView.findViewById(R.id.offerName);
        TextView distributorName = dialogView.findViewById(R.id.distributorName);
        TextView tvStock = dialogView.findViewById(R.id.stock);
        ProgressBar loadingPb = dialogView.findViewById(R.id.loadingPb);
        ImageView qtyPlus = dialogView.findViewById(R.id.qtyPlus);
        ImageView qtyMinus = dialogView.findViewById(R.id.qtyMinus);

        // Show the quantity increase and decrease buttons only while a quantity is entered
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (SharedHelpers.textLength(qty) > 0) {
                    qtyPlus.setVisibility(View.VISIBLE);
                    qtyMinus.setVisibility(View.VISIBLE);
                } else {
                    qtyPlus.setVisibility(View.GONE);
                    qtyMinus.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        distributorName.setText(distName);

        // The offer text "--" means no offer and hides its view; any other text is shown as it is.
        if (offer.equals("--")) {
            offerTV.setVisibility(View.GONE);
        } else {
            offerTV.setVisibility(View.VISIBLE);
            offerTV.setText(offer);

        }

        KeyBoard.showKeyboard(context, qty);

        Wrapper.getProductStockWithColor(context, tvStock, stockColor, stockSize);

        TextView notAvailable = dialogView.findViewById(R.id.notAvailable);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // One listener handles every wired control by view id.
                switch (v.getId()) {
                    case R.id.topRemove:
                        dialog.dismiss();
                        break;

                    case R.id.add:
                        qtyString = qty.getText().toString();

                        // Empty text or a number below 1 shows the inline message without
                        // contacting the server. A request starts only for a value of 1 or more
                        // while NetworkStatus reports online. Integer.valueOf requires the text to
                        // be a whole number in int range.
                        if (qtyString.equals("")) {

                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);
                        } else if (Integer.valueOf(qtyString) >= 1) {

                            // Offline, the user gets a toast and the dialog stays open with the
                            // quantity kept.
                            if (NetworkStatus.getInstance(context).isOnline()) {

                                notAvailable.setVisibility(View.INVISIBLE);
                                // 1 tells AddProduct to close the dialog on success and stay on
                                // this screen.
                                addInt = 1;
                                // The task copies qtyString and addInt when it is created, so a
                                // later tap does not change what this request sends or how its
                                // reply is handled.
                                new AddProduct(dialog, notAvailable, pageFlag, loadingPb).execute();

                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.addAndContinue:
                        // Same checks as the add branch; only the addInt value differs.
                        qtyString = qty.getText().toString();
                        if (qtyString.equals("")) {

                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);


                        } else if (Integer.valueOf(qtyString) >= 1) {

                            if (NetworkStatus.getInstance(context).isOnline()) {

                                notAvailable.setVisibility(View.INVISIBLE);
                                // 0 makes a successful reply reopen MainActivity and finish the
                                // current activity.
                                addInt = 0;
                                new AddProduct(dialog, notAvailable, pageFlag, loadingPb).execute();

                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            notAvailable.setText("Please enter valid quantity");
                            notAvailable.setVisibility(View.VISIBLE);
                        }
                        break;


                    case R.id.qtyPlus:

                        // Plus acts only while textAsInt reports 0 or more; for example, "4"
                        // becomes "5".
                        if (SharedHelpers.textAsInt(qty) >= 0) {
                            qty.setText("" + ((SharedHelpers.textAsInt(qty)) + 1));
                            // Moving the cursor to the end keeps further typing after the new
                            // number.
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;

                    case R.id.qtyMinus:
                        // Minus acts only while SharedHelpers.textAsInt reports more than 1.
                        if (SharedHelpers.textAsInt(qty) > 1) {
                            // For example, "3" becomes "2"; with "1" nothing happens, so minus
                            // does not go below 1.
                            qty.setText("" + ((SharedHelpers.textAsInt(qty)) - 1));
                            qty.setSelection(qty.getText().toString().trim().length());
                        }
                        break;

                }


            }
        };

        addContinue.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        qtyMinus.setOnClickListener(clickListener);
        qtyPlus.setOnClickListener(clickListener);

        dialog.setContentView(dialogView);
        // Not cancelable: back does not close it, and outside touches were already disabled above.
        // The close icon or a server reply closes it.
        dialog.setCancelable(false);
        dialog.show();
        return true;


    }


    //AddToCart

    public class AddProduct extends AsyncTask<String, String, String> {

        /**
         * Each task gets the dialog, message view, page flag and progress bar from its caller.
         * This page flag, not the outer field, is what the request sends and what picks the tab.
         */
        public Dialog dialog;
        public String pageFlag;
        public ProgressBar loadingPb;
        public TextView notAvailable;
        private final String qtyString = DialogBoxProductAdd.this.qtyString;
        private final int addInt = DialogBoxProductAdd.this.addInt;


        public AddProduct(Dialog dialog, TextView notAvailable, String pageFlag, ProgressBar loadingPb) {
            this.dialog = dialog;
            this.notAvailable = notAvailable;
            this.pageFlag = pageFlag;
            this.loadingPb = loadingPb;
        }

        @Override
        public String doInBackground(String... strings) {
            // Runs off the UI thread. It builds the endpoint from Common.BASEURL plus
            // ADD_PRODUCT_SEARCH_URL through SharedHelpers.buildUrl and stores it on the outer
            // instance.
            addProductUrl = SharedHelpers.buildUrl(mAppSharedPreferences, new StringBuilder().append(Common.BASEURL).append(Common.ADD_PRODUCT_SEARCH_URL));


            // Form parameters are the API token and user id from preferences, the outer productID,
            // this task's page flag, and the quantity text copied when the task was created (for
            // example, "12").
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("api_token", mAppSharedPreferences.getAPIKey())
                    .appendQueryParameter("product_id", productID).appendQueryParameter("page_flag", pageFlag).
                            appendQueryParameter("quantity", qtyString).appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            return UrlPostConnect.sendPost(contex, addProductUrl, builder).toString();
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result skips all handling, so the progress bar stays visible and the dialog
            // stays open.
            if (result != null) {

                Log.e("add product res", result);
                notAvailable.setVisibility(View.GONE);

                // A non-JSON reply or a missing key hides the progress bar and shows an inline
                // error, keeping the dialog open.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply is read in order: status "true" means success; otherwise a
                    // user_status key forces logout; otherwise error_type picks between closing
                    // with a toast ("1") and an inline message (any other value).
                    if (jsonObject.getString("status").equals("true")) {

                        notAvailable.setVisibility(View.INVISIBLE);
                        dialog.dismiss();
                        loadingPb.setVisibility(View.GONE);
                        // Only addInt 0 leaves this screen. MainActivity opens on tab "0" when the
                        // page flag is "1" and on tab "1" otherwise, and the current activity
                        // finishes.
                        if (addInt == 0) {

                            Intent intent = new Intent(contex, MainActivity.class);
                            if (pageFlag.equals("1")) {
                                intent.putExtra("tab", "0");
                            } else {
                                intent.putExtra("tab", "1");
                            }
                            contex.startActivity(intent);
                            contex.finish();
                            Wrapper.animActivityBack(contex);
                        }

                    } else if (jsonObject.has("user_status")) {
                        // This is the one reply path that leaves the progress bar visible.
                        new ForceLogout();
                        ForceLogout.forceLogout(contex);
                    } else {
                        if (jsonObject.getString("error_type").equals("1")) {
                            loadingPb.setVisibility(View.GONE);
                            dialog.dismiss();
                            ToastMessage.showCustomToastShort(contex, jsonObject.getString("message"));
                        } else {
                            loadingPb.setVisibility(View.GONE);
                            notAvailable.setText(jsonObject.getString("message"));
                            notAvailable.setVisibility(View.VISIBLE);

                        }

                    }
                } catch (Exception e) {
                    Log.e("add product res", "Unreadable reply", e);
                    loadingPb.setVisibility(View.GONE);
                    notAvailable.setText("Unable to add product, please try again");
                    notAvailable.setVisibility(View.VISIBLE);
                }

            }


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before doInBackground starts; onPostExecute hides it on each JSON path except
            // the forced logout.
            loadingPb.setVisibility(View.VISIBLE);
        }
    }
}
