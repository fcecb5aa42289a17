/*
 * Builds the app's side-drawer menu and carries out whatever the user picks from it. getMenu puts
 * together the labels and icons, adding some entries only when the user holds the matching
 * permission, and loads them into the drawer ListView. Its click listener passes the tapped row's
 * text to selectItem. selectItem maps that text either to a fragment that goes into content_frame
 * or to an action such as rating, sharing through WhatsApp, dialling, feedback or logout, and it
 * also updates MainActivity's shared views and the title. All of this runs on static fields set by
 * the constructor, so a MenuClass must be built before any static method runs. Network results
 * come back through getData for the notification count and through LoginServiceAsyncTask for the
 * shared profile text.
 */
package lorsavik.app.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.activity.Feedback;
import lorsavik.app.activity.LoginActivityPhone;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.bean.MenuBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.dialogbox.AlertLogout;
import lorsavik.app.fragments.ChangePassword;
import lorsavik.app.fragments.DashBoard;
import lorsavik.app.fragments.Distributors1;
import lorsavik.app.fragments.HomePage;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.MySBProducts;
import lorsavik.app.fragments.NewOrder;
import lorsavik.app.fragments.Notifications;
import lorsavik.app.fragments.Outstanding;
import lorsavik.app.fragments.PreviousOrdersTab;
import lorsavik.app.fragments.ProductsSearchTabs1;
import lorsavik.app.fragments.Profile;
import lorsavik.app.fragments.Schemes;
import lorsavik.app.fragments.Settings;
import lorsavik.app.fragments.ShortSupply;
import lorsavik.app.fragments.ShortageBook;

/**
 * Implements AsyncTaskService.NetworkGetter so that an AsyncTaskService started with this instance
 * sends its response to getData.
 */
public class MenuClass implements AsyncTaskService.NetworkGetter {

    /**
     * Parallel lists: entry i of array is a drawer label and entry i of arrayInteger is its icon
     * drawable. getMenu must add to both in the same order or labels get the wrong icons.
     */
    public ArrayList<String> array = new ArrayList<String>();
    public ArrayList<Integer> arrayInteger = new ArrayList<Integer>();
    /**
     * Rows built by pairing the two lists; this is the data the drawer adapter shows.
     */
    public ArrayList<MenuBean> mResults;
    /**
     * Kept static so that the static selectItem can refresh the list after a screen change.
     */
    public static DrawerItemCustomAdapter adapter;
    public static ListView mDrawerList;
    /**
     * Index of the highlighted row. selectItem writes a fixed number for each label, and the click
     * listener then overwrites it with the real list position.
     */
    public static int mSelectedItem;
    public static Wrapper mWrapper;
    /**
     * These static references are shared by all instances and static methods. Each new MenuClass
     * replaces them, so selectItem, rateUs, share and call always act on the views of the most
     * recently built instance.
     */
    public static Activity context;
    public static TextView title, titleLogo;
    public static SimpleSideDrawer slide_me;
    public static AppSharedPreferences mAppSharedPreferences;
    /**
     * Tags the request in flight so getData knows how to read the response; 1 means a
     * notification-count request.
     */
    public static int flag;
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;

    /**
     * Even though it uses this, every assignment here goes to a static field. Until this
     * constructor has run, selectItem and the helpers it calls would dereference null context,
     * titleLogo and preferences.
     */
    public MenuClass(Activity context, ListView mDrawerList, TextView title, TextView titleHome, SimpleSideDrawer slide_me) {
        this.context = context;
        this.mDrawerList = mDrawerList;
        this.title = title;
        this.titleLogo = titleHome;
        this.slide_me = slide_me;
        mAppSharedPreferences = AppSharedPreferences.getInstance(context);
    }

    /**
     * Fills the drawer in a fixed order and adds the permission-gated entries only when allowed,
     * so row positions change with the user's permissions.
     */
    public void getMenu() {
        mWrapper = Wrapper.getInstance(context);
        // The lists are not cleared first, so every call appends to whatever earlier calls on this
        // instance added.
        array.add("Home");
        arrayInteger.add(R.drawable.home_sidemenu);
        // An optional entry is added only if Permissions' list contains the permission name stored
        // in the matching string resource. Its icon is added inside the same branch so the lists
        // stay aligned.
        if (Permissions.getPermissions(context).contains(context.getResources().getString(R.string.viewRetailerNewOrders))) {
            array.add("New Order");
            arrayInteger.add(R.drawable.orders_sidemenu);
        }

        if (Permissions.getPermissions(context).contains(context.getResources().getString(R.string.viewRetailerOrders))) {
            array.add("Previous Orders");
            arrayInteger.add(R.drawable.previous_orders_sidemenu);
        }
        array.add("DashBoard");
        arrayInteger.add(R.drawable.menu_dashboard);
        array.add("Short Supply");
        arrayInteger.add(R.drawable.short_supply_menu);
        // Distributors appears if the user holds either of the two permissions.
        if (Permissions.getPermissions(context).contains(context.getString(R.string.viewRetailerDistributors)) ||
                Permissions.getPermissions(context).contains(context.getString(R.string.retailerConnectToDistributor))) {
            array.add("Distributors");
            arrayInteger.add(R.drawable.distributors_sidemenu);
        }
        if (Permissions.getPermissions(context).contains(context.getString(R.string.addProductToCart))) {
            array.add("Product Search");
            arrayInteger.add(R.drawable.product_search_sidemenu);
        }
        array.add("Shortage Book");
        arrayInteger.add(R.drawable.shortage_book_menu);
        array.add("My SB Products");
        arrayInteger.add(R.drawable.ic_my_sb_products);
        array.add("Notifications");
        arrayInteger.add(R.drawable.notifications_sidemenu);
        if (Permissions.getPermissions(context).contains(context.getString(R.string.mycartView))) {
            array.add("Cart");
            arrayInteger.add(R.drawable.cart_sidemenu);
        }
        array.add("Profile");
        arrayInteger.add(R.drawable.profile_sidemenu);

        if (Permissions.getPermissions(context).contains(context.getString(R.string.changePassword))) {
            array.add("Change Password");
            arrayInteger.add(R.drawable.password_sidemenu);
        }

        // The five names go in before their five icons, so the icon lines below must keep the same
        // order: Rate Us, Share the App, Share Profile, Call Us, Feedback. Both share entries use
        // the same icon.
        array.add("Rate Us");
        array.add("Share the App");
        array.add("Share Profile");
        array.add("Call Us");
        array.add("Feedback");
        arrayInteger.add(R.drawable.rateus_sidemenu);
        arrayInteger.add(R.drawable.share_sidemenu);
        arrayInteger.add(R.drawable.share_sidemenu);
        arrayInteger.add(R.drawable.call_sidemenu);
        arrayInteger.add(R.drawable.feedback_sidemenu);
        // The label comes from a Common constant, and that same constant is a case label in
        // selectItem, so the two always match.
        array.add(Common.outstandingMenu);
        arrayInteger.add(R.drawable.outstanding_sidemenu);
        array.add(Common.settingsMenu);
        arrayInteger.add(R.drawable.settings_sidemenu);
        mResults = new ArrayList<MenuBean>();
        // Builds one MenuBean per label. With no optional permissions there are 14 rows, and with
        // all of them there are 20. The size check ends the loop at the shorter list if the two
        // ever differ.
        for (int i = 0; i < array.size(); i++) {
            if (i < arrayInteger.size()) {
                MenuBean mMenuBean = new MenuBean();
                mMenuBean.setName(array.get(i));
                mMenuBean.setImage(arrayInteger.get(i));
                mResults.add(mMenuBean);
            } else {
                break;
            }
        }
        // The adapter gets the value mSelectedItem has at this moment.
        adapter = new DrawerItemCustomAdapter(context, mDrawerList, R.layout.listview_item_row, mResults, mSelectedItem);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerList.setAdapter(adapter);
    } //getMenu()

    /**
     * Inner class, created only by getMenu, that turns a row tap into a selectItem call using the
     * instance's shared views.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {

        private DrawerItemClickListener() {
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The label is read from the row's textViewName view, not from mResults, so the text
            // shown must exactly match a case in selectItem. Otherwise nothing opens.
            selectItem(((TextView) view.findViewById(R.id.textViewName)).getText().toString(), context, mDrawerList, title, slide_me);
            if (slide_me != null)
                slide_me.closeRightSide();
            // Runs after selectItem, so the real position replaces the fixed number. For example,
            // without the New Order permission, Previous Orders sits at position 1; selectItem
            // stores 2 and this line changes it to 1.
            mSelectedItem = position;
            Log.e("AAAAAA", mSelectedItem + "");
            // Builds a CartCount from the context and preferences after every tap; the object
            // itself is not kept.
            CartCount mCartCount = new CartCount(context, mAppSharedPreferences);
        }
    } //DrawerItemClickListener

    /**
     * Static entry point used by the drawer and by the get*Menu helpers. Each case sets the
     * highlight index, shows or hides MainActivity's notification/call layout and shortage-book
     * search, sets the title, and picks a fragment. Action entries instead pick null.
     */
    public static void selectItem(String name, Context mContext, ListView mDrawerList, TextView title, SimpleSideDrawer mSideDrawer) {
        Log.e("name ", name);
        Fragment mFragment;
        Intent intent;
        // Clears MainActivity.counter on every selection, before the switch.
        MainActivity.counter = 0;
        // Matches on the exact label text. Schemes, Users and Logout are cases here but are not
        // added by getMenu. Any unmatched text falls through to default with no fragment.
        switch (name) {
            case "Home":
                // Home is the only case that shows notificationCallLyt, clears the title and makes
                // titleLogo unclickable and disabled; every other screen case enables it.
                mSelectedItem = 0;
                MainActivity.notificationCallLyt.setVisibility(View.VISIBLE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new HomePage();
                title.setText("");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(false);
                MainActivity.titleLogo.setEnabled(false);
                break;

            case "Schemes":
                mSelectedItem = 6;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new Schemes();
                title.setText("Schemes");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "New Order":
                mSelectedItem = 1;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // Opening New Order sets the three search-scope preferences back to true before
                // the fragment is created.
                mAppSharedPreferences.setSearchAllDist(true);
                mAppSharedPreferences.setSearchAllScheme(true);
                mAppSharedPreferences.setByDistSearchAllScheme(true);
                mFragment = new NewOrder();
                title.setText("New Order");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Previous Orders":
                mSelectedItem = 2;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new PreviousOrdersTab();
                title.setText("Previous Orders");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Cart":
                mSelectedItem = 10;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new MyCart();
                title.setText("Cart");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "DashBoard":
                mSelectedItem = 3;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new DashBoard();
                title.setText("DashBoard");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Distributors":
                // Sets MainActivity.noDistributorsFlag back to 0 each time Distributors is opened.
                MainActivity.noDistributorsFlag = 0;
                mSelectedItem = 5;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                title.setText("Distributors");
                mFragment = new Distributors1();
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;

            case "Product Search":
                mSelectedItem = 6;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new ProductsSearchTabs1();
                title.setText("Product Search");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Feedback":
                mSelectedItem = 17;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // Feedback opens its own activity with loginFlag "0" and finishes the host
                // activity, so mContext must be an Activity. Because the host ends, the drawer and
                // title logo are left as they are.
                intent = new Intent(mContext, Feedback.class);
                intent.putExtra("loginFlag", "0");
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
                mFragment = null;
                break;

            case "Rate Us":
                mSelectedItem = 13;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // rateUs uses the static context, not mContext.
                rateUs();
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                mFragment = null;
                break;

            case "Users":
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // The Users case only shows a toast for login type "2" or "3", leaves
                // mSelectedItem and the title unchanged, and does nothing for any other type.
                if (mAppSharedPreferences.getmLoginType().equals("2")) {
                    Toast.makeText(mContext, "user type 2", Toast.LENGTH_SHORT).show();
                } else if (mAppSharedPreferences.getmLoginType().equals("3")) {
                    Toast.makeText(mContext, "user type 3", Toast.LENGTH_SHORT).show();
                }
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                mFragment = null;
                break;
            case "Change Password":
                mSelectedItem = 12;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new ChangePassword();
                title.setText("Change Password");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Notifications":
                mSelectedItem = 9;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new Notifications();
                title.setText("Notifications");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Profile":
                mSelectedItem = 11;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new Profile();
                title.setText("Profile");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Logout":
                mSelectedItem = 15;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // A logged-in user gets the logout confirmation dialog. Otherwise the app goes to
                // the phone login screen and finishes this activity.
                if (mAppSharedPreferences.getmLoggedIn()) {
                    AlertLogout webURL = new AlertLogout();
                    webURL.alertDialogActivity((Activity) mContext, "");
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivityPhone.class));
                    ((Activity) mContext).finish();
                }
                mFragment = null;
                break;
            case "Call Us":
                mSelectedItem = 16;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // Opens the dialer with a fixed number; see call.
                call("5550100100");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                mFragment = null;
                break;
            case "Share the App":
                mSelectedItem = 14;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                share();
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                mFragment = null;
                break;
            case "Short Supply":
                mSelectedItem = 4;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new ShortSupply();
                title.setText("Short Supply");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "My SB Products":
                mSelectedItem = 8;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new MySBProducts();
                title.setText("My SB Products");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Shortage Book":
                mSelectedItem = 7;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                // Shortage Book is the only case that shows the shortageBookProductSearch view;
                // every other case hides it.
                MainActivity.shortageBookProductSearch.setVisibility(View.VISIBLE);
                mFragment = new ShortageBook();
                title.setText("Shortage Book");
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case "Share Profile":
                mSelectedItem = 15;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                // Starts the network request, unless offline. The drawer closes at once, and the
                // share sheet only appears later, in LoginServiceAsyncTask.onPostExecute.
                shareProfileData();
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                mFragment = null;
                break;
            // A Java switch on String needs constant case labels, so Common.outstandingMenu and
            // Common.settingsMenu must be compile-time constants.
            case Common.outstandingMenu:
                mSelectedItem = 18;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new Outstanding();
                title.setText(Common.outstandingMenu);
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            case Common.settingsMenu:
                mSelectedItem = 20;
                MainActivity.notificationCallLyt.setVisibility(View.GONE);
                MainActivity.shortageBookProductSearch.setVisibility(View.GONE);
                mFragment = new Settings();
                title.setText(Common.settingsMenu);
                if (mSideDrawer != null)
                    mSideDrawer.closeRightSide();
                MainActivity.titleLogo.setClickable(true);
                MainActivity.titleLogo.setEnabled(true);
                break;
            default:
                mFragment = null;
        }
        // Uses the static titleLogo, not a parameter, and runs for every label, including
        // unmatched ones.
        titleLogo.setVisibility(View.VISIBLE);

        // Only screen cases reach the transaction. Action cases and unknown labels leave mFragment
        // null and end in the log line below.
        if (mFragment != null) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // mContext must be a FragmentActivity for this cast to work.
            FragmentManager mFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // replace takes out whatever fragment content_frame holds and adds the new one. commit
            // only schedules the change, so it happens after this method returns.
            mFragmentTransaction.replace(R.id.content_frame, mFragment).commit();
            CartCount mCartCount = new CartCount(mContext, mAppSharedPreferences);
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    } //SelectItem

    /**
     * Tries the market: URI first so an installed store app handles it. If no activity can open
     * it, ActivityNotFoundException sends the same package id to the web store page instead.
     */
    private static void rateUs() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }
    } //rateUs()

    /**
     * Shares an invite text made of a fixed sentence plus the store URL from the
     * share_playstore_url string resource, and only through WhatsApp.
     */
    public static void share() {
        PackageManager pm = context.getPackageManager();
        try {
            String shareMessage = "I’m using PharmaCart for my pharma orders. It is Amazing. Try it out. " + context.getResources().getString(R.string.share_playstore_url);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage limits the intent to WhatsApp, so the chooser can offer only that app.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);

            // Checks for the package first, so a missing WhatsApp gives an explanatory toast
            // instead of a failed start.
            if (appInstalledOrNot("com.whatsapp")) {
                context.startActivity(Intent.createChooser(intent, "Share with"));
            } else {
                Toast.makeText(context, "App link can only be shared with WhatsApp. Please install.", Toast.LENGTH_LONG).show(); // Whatsapp not installed.
            }
        } catch (Exception e) {
            Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    } //share()

    /**
     * Checks connectivity before starting the profile request. When offline, the no-network dialog
     * is shown and no task starts.
     */
    private static void shareProfileData() {
        if (NetworkStatus.getInstance(context).isOnline()) {
            LoginServiceAsyncTask mLoginServiceAsyncTask = new LoginServiceAsyncTask();
            mLoginServiceAsyncTask.execute();
        } else {
            AlertNoNet.alertDialogFragment(context, context.getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Fetches the user's profile and shares it as text. doInBackground runs on a worker thread and
     * onPostExecute on the main thread, which is why the intent and toasts are only started there.
     */
    public static class LoginServiceAsyncTask extends AsyncTask<String, String, String> {
        public LoginServiceAsyncTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... arg0) {
            Log.e("username", "username" + mAppSharedPreferences.getUserName());
            // Posts the username as field and the user id as user_id; the user id is also added to
            // the end of the URL path.
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("field", mAppSharedPreferences.getUserName()).appendQueryParameter("user_id",
                    mAppSharedPreferences.getUserID());
            String url = Common.BASEURL + Common.PROFILE_URL + mAppSharedPreferences.getUserID();
            String result = UrlPostConnect.sendPost(context, url, builder);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // parseResponse decides whether the result can be used; when it returns non-null, the
            // raw result, not its return value, is parsed as JSON.
            String response = UrlPostConnect.parseResponse(context, result);
            if (response != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    // status is compared as the string "true", so a JSON boolean true also matches
                    // through getString.
                    if (mJsonObject.getString("status").equals("true")) {
                        JSONObject mMainObject = mJsonObject.getJSONObject("data");
                        String storeDetails = "";
                        String orderMessage = "";
                        try {
                            // Address and location are skipped only when empty. Mandal and
                            // district are skipped only when optString returns "null", which
                            // Android's org.json gives for a JSON null value. A missing key gives
                            // "" instead, and that is still appended.
                            if (!mMainObject.optString("address").equals(""))
                                storeDetails = storeDetails + mMainObject.optString("address");
                            if (!mMainObject.optString("location").equals(""))
                                storeDetails = storeDetails + ", " + mMainObject.optString("location");
                            if (!mMainObject.optString("mandal").equals("null"))
                                storeDetails = storeDetails + ", " + mMainObject.optString("mandal");
                            // Both branches end in ", " so the state name always follows a
                            // separator. For example, address "Road 1", location "Town", null
                            // mandal and district "East" give "Road 1, Town, East, ".
                            if (!mMainObject.optString("district_name").equals("null"))
                                storeDetails = storeDetails + ", " + mMainObject.optString("district_name") + ", ";
                            else
                                storeDetails = storeDetails + ", ";

                            // Continuing the example, state "North" and pin "100001" complete it
                            // as "Road 1, Town, East, North - 100001.".
                            storeDetails = storeDetails + mMainObject.optString("state_name") + " - " + mMainObject.optString("pin") + ".";
                            String email = "";
                            // Email stays empty when the field is JSON null, and then the Email
                            // line is left out of the message below.
                            if (!mMainObject.optString("owner_email").equals("null"))
                                email = mMainObject.optString("owner_email");
                            String owner_name = mMainObject.optString("owner_name");
                            // Text between asterisks is shown in bold by WhatsApp. Name, owner,
                            // mobile and the address block are always included, even when a field
                            // is empty.
                            orderMessage = orderMessage + "*My Store Details :* \n\n*Store Name :* " + mMainObject.optString("business_name") + "\n*Owner Name :* " + owner_name + "\n*Mobile :* " + mMainObject.optString("owner_mobile") + "\n*Address :* \n" + storeDetails + "\n";
                            if (!email.equals(""))
                                orderMessage = orderMessage + "*Email :* " + email;
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_TEXT, orderMessage);
                            // Same WhatsApp-only rule as share: start the chooser if the package
                            // is installed, otherwise show a toast.
                            if (appInstalledOrNot("com.whatsapp")) {
                                context.startActivity(Intent.createChooser(intent, "Share with"));
                            } else {
                                Toast.makeText(context, "Profile info can only be shared with WhatsApp. Please install.", Toast.LENGTH_LONG).show(); // Whatsapp not installed.
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Exception Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("exception ", "" + e);
                }
            }
        }
    } //LoginServiceAsyncTask

    //check whether a package is installed
    private static boolean appInstalledOrNot(String uri) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means it was found.
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user must still press
     * call, so no phone-call permission is needed here.
     */
    private static void call(String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        context.startActivity(intent);
    }

    @Override
    public void getData(String responseObj) {
        Log.e("response - ", "" + responseObj);
        String response = responseObj;
        if (response != null) {
            try {
                // Checks the top-level JSON type first; an array or plain string is ignored
                // instead of raising an error in the JSONObject constructor.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonResponse1 = new JSONObject(response);
                    if (flag == 1) {
                        if (jsonResponse1.getString("status").equals("true")) {
                            // Shows the server's count as badge text. optString gives "" if the
                            // count key is missing, which clears the badge.
                            MainActivity.notificationCount.setText(jsonResponse1.optString("count"));
                        } else {
                            Log.e("Notification ", "Notification not read");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * Sets flag before starting the request so getData treats the reply as a notification count.
     * The URL is BASEURL + "retailer/" + retailer id + the getNotificationCount path + "?user_id="
     * + user id; for retailer 42 and user 7 it ends in "retailer/42<path>?user_id=7".
     */
    public void callNotificationCountAPI(Context context1) {
        if (NetworkStatus.getInstance(context).isOnline()) {
            flag = 1;
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getNotificationCount + "?user_id=" + mAppSharedPreferences.getUserID();
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            Log.e("url ", url);
            // Passes this instance as the listener, so the response comes back through getData.
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, context, url, null, "", null);
            mAsyncTaskService.execute();
        } else {
            Toast.makeText(context, context.getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    // to get the cart title display
    public void getCartMenu() {
        // Each get*Menu helper reloads a screen only if the title already shows that screen's
        // label, by running selectItem again with the shared views; otherwise it does nothing.
        if (title.getText().toString().equals("Cart"))
            MenuClass.selectItem("Cart", context, mDrawerList, title, slide_me);
    }

    // to get the dashboard title display
    public void getDashBoardMenu() {
        if (title.getText().toString().equals("DashBoard"))
            MenuClass.selectItem("DashBoard", context, mDrawerList, title, slide_me);
    }

    // to get the HomeMenu title display
    public void getHomeMenu() {
        if (title.getText().toString().equals("Home"))
            MenuClass.selectItem("Home", context, mDrawerList, title, slide_me);
    }

    // to get the distributors title display
    public void getDistributorMenu() {
        if (title.getText().toString().equals("Distributors"))
            MenuClass.selectItem("Distributors", context, mDrawerList, title, slide_me);
    }

    // to get the product search title display
    public void getProductSearchMenu() {
        if (title.getText().toString().equals("Product Search"))
            MenuClass.selectItem("Product Search", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Shortage Book, showing its search view again, if it is the current title.
     */
    public void getShortageBookMenu() {
        if (title.getText().toString().equals("Shortage Book"))
            MenuClass.selectItem("Shortage Book", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Schemes if it is the current title; getMenu never adds this label.
     */
    public void getSchemeMenu() {
        if (title.getText().toString().equals("Schemes"))
            MenuClass.selectItem("Schemes", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads New Order, which also sets the three search-scope preferences back to true, if it is
     * the current title.
     */
    public void getNewOrdersMenu() {
        if (title.getText().toString().equals("New Order"))
            MenuClass.selectItem("New Order", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Previous Orders if it is the current title.
     */
    public void getPreviousMenu() {
        if (title.getText().toString().equals("Previous Orders"))
            MenuClass.selectItem("Previous Orders", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Short Supply if it is the current title.
     */
    public void getShortSupplyMenu() {
        if (title.getText().toString().equals("Short Supply"))
            MenuClass.selectItem("Short Supply", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Notifications if it is the current title.
     */
    public void getNotificationMenu() {
        if (title.getText().toString().equals("Notifications"))
            MenuClass.selectItem("Notifications", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Profile if it is the current title.
     */
    public void getProfileMenu() {
        if (title.getText().toString().equals("Profile"))
            MenuClass.selectItem("Profile", context, mDrawerList, title, slide_me);
    }

    /**
     * Reloads Change Password if it is the current title.
     */
    public void getChangePasswordMenu() {
        if (title.getText().toString().equals("Change Password"))
            MenuClass.selectItem("Change Password", context, mDrawerList, title, slide_me);
    }
}
