/*
 * Runs the app's main screen: a side drawer, a title bar with cart and notification buttons, and a
 * content frame whose page is picked through MenuClass from the launching intent's "tab" extra and
 * the user's permissions. onCreate inflates the layout and calls initUI, which binds views, fills
 * the header from AppSharedPreferences, chooses the start page and wires listeners, then sends the
 * stored FCM token to the server or fetches a token first. AsyncTasks refresh the profile from the
 * server, read the store listing's version, download a profile bitmap and post device details.
 * Many views and flags are public static so fragments and MenuClass can reach them, so their
 * values outlive any one activity instance. The two-tab order pager is built only when
 * callOrderTabs is called.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.navdrawer.SimpleSideDrawer;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import lorsavik.app.R;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.fragments.Distributors1;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.NewOrder;
import lorsavik.app.fragments.NewOrderByProduct;
import lorsavik.app.fragments.Profile;
import lorsavik.app.fragments.ShortageBook;
import lorsavik.app.services.NotificationUtils;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.CircleTransform;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DeviceDetails;
import lorsavik.app.utility.ImageConverter;
import lorsavik.app.utility.InputMethodKeyboard;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.MenuClass;
import lorsavik.app.utility.MyTabFactory;
import lorsavik.app.utility.NetworkStatus;

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;
	/**
	 * Static so MenuClass and fragments can reach the drawer list; every MenuClass built here
	 * receives this same list.
	 */
	public static ListView mDrawerList;
	/**
	 * appUpdateFlag is set to 0 when a known tab or the home page is shown and to 1 for an
	 * unrecognised "tab" extra; pos is the current order-tab index, written by the tab listener
	 * and read by onPageScrollStateChanged.
	 */
	public static int appUpdateFlag, pos;
	/**
	 * counter counts back presses for the three-step exit in onBackPressed and, being static,
	 * keeps its value across activity instances; distributorSelectedTab is set to 1 when a
	 * distributor intent carries pos "1".
	 */
	public static int counter, distributorSelectedTab;
	private ViewPager mViewPager;
	private TabHost mTabHost;
	public ImageView leftMenu, editProfile, callImage;
	public static ImageView companyPhoto, profilePhoto, notifications;
	public LinearLayout cartLyt, notificationLyt, mainLayout, nameLyt;
	public static RelativeLayout notificationCallLyt;
	public static TextView name, city;
	public static TextView count, notificationCount, notificationDot, title, titleLogo, delete, version;
	private TabsPagerAdapter mAdapter;
	/**
	 * Written by GetProfilePic on its background thread and read in its onPostExecute; also the
	 * fallback result when no image URL is set.
	 */
	public static Bitmap bitmap;
	/**
	 * When left empty, GetProfilePic skips the download and returns whatever the static bitmap
	 * already holds.
	 */
	public String companyProfileImage = "";
	public static SimpleSideDrawer slide_me;
	public String TAG = MainActivity.class.getSimpleName();
	public AppSharedPreferences mAppSharedPreferences;
	/**
	 * Keeps this default if the package lookup fails; otherwise initUI may prefix it with an
	 * environment label, and CheckPlayStoreVersion compares it with the store's version text.
	 */
	public static String versionName = "Version not found";
	public static Tracker mTracker;
	public static TextView lorsavikID;
	/**
	 * noDistributorsFlag is 1 only when the screen was opened from SignUp; showSliderPopup mirrors
	 * the "sliderShow" extra; appPlayStoreVersionCodeFlag is 1 when the scraped store version
	 * differs from versionName.
	 */
	public static int noDistributorsFlag, showSliderPopup, appPlayStoreVersionCodeFlag;
	public View view;
	public static ImageView shortageBookProductSearch;
	public String employeeName = "";
	public String pid = "";
	/**
	 * Assigned only by pushNotifications; onResume registers it for two local actions and onPause
	 * unregisters it.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;

	/**
	 * TabHost needs a content source for each spec before addTab accepts it, so a MyTabFactory is
	 * supplied while the ViewPager shows the real pages.
	 */
	private static void AddTab(Context activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
	 * call permission is needed.
	 */
	private void call(String phone) {
		Intent in = new Intent(Intent.ACTION_DIAL);
		in.setData(Uri.parse("tel:" + phone));
		startActivity(in);
	}

	@SuppressLint("DefaultLocale")
	private void loadMenuPage() {
		MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
				title, titleLogo, slide_me);
		mc.getMenu();
	}

	/**
	 * The tab host must be set up before the adapter is attached, because the page listener added
	 * here calls mTabHost.setCurrentTab on every scroll.
	 */
	public void callOrderTabs() {
		initialiseTabHost();
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(this);
	}

	/**
	 * Online, the content frame is replaced with a fresh MyCart; offline, only an alert is shown
	 * and the current page stays.
	 */
	public void cartFragment() {
		if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			MyCart mycart = new MyCart();
			fragmentTransaction.replace(R.id.content_frame, mycart);
			fragmentTransaction.commit();
		} else {
			AlertNoNet.alertDialogActivity(MainActivity.this, getResources()
					.getString(R.string.noNetMessage));
		}
	}

	/**
	 * Starts the store check and returns at once; the outcome arrives later in
	 * appPlayStoreVersionCodeFlag.
	 */
	public void checkPlaystoreVersion() {
		new CheckPlayStoreVersion().execute();
	}

	/**
	 * Reads the profile JSON that BusinessName stored, copies profile_image and owner_name back
	 * into preferences and fills the header views. Any exception, such as a missing key or an
	 * empty name hitting substring(0, 1), is logged and skips the remaining steps.
	 */
	public void displayProfileData() {

		try {
			String pofileData = mAppSharedPreferences.getPofileData();
			JSONObject obj = new JSONObject(pofileData);
			Log.e("obj", "obj" + obj);
			mAppSharedPreferences.setProfileImage(obj
					.getString("profile_image"));
			// The server may send the literal text "null"; it is treated like an empty name and
			// clears the header.
			if (!obj.getString("business_name").equals("null")
					&& !obj.getString("business_name").equals("")) {
				name.setText(obj.getString("business_name"));
			} else {
				name.setText("");
			}
			mAppSharedPreferences.setOwnerName(obj.getString("owner_name"));

			// The employee name is preferred and the owner name is the fallback; the first letter
			// is upper-cased, so "abc" becomes "Abc".
			if (!mAppSharedPreferences.getEmployeeName().equals(null)
					&& !mAppSharedPreferences.getEmployeeName().equals("null")) {
				employeeName = mAppSharedPreferences.getEmployeeName()
						.substring(0, 1).toUpperCase()
						+ mAppSharedPreferences.getEmployeeName().substring(1);
			} else {
				employeeName = mAppSharedPreferences.getOwnerName()
						.substring(0, 1).toUpperCase()
						+ mAppSharedPreferences.getOwnerName().substring(1);
			}

			// Shows the capitalised location, a line break, then the chosen name; BusinessName
			// stores location as "location,city", so "north,delta" displays as "North,delta".
			city.setText(mAppSharedPreferences.getLocation().substring(0, 1)
					.toUpperCase()
					+ mAppSharedPreferences.getLocation().substring(1) + "\n"
					+ employeeName);

			Log.e("imagepath",
					"imagepath" + mAppSharedPreferences.getProfileImage());

		} catch (Exception e) {
			Log.e("exception ", e.toString());
		}
	}

	/**
	 * Downloading user profile image...
	 */
	public void getProfileImage(String image_path) {

        // A null or empty path only logs; otherwise Picasso loads the image off the main thread,
        // crops it to a circle and fits it into companyPhoto.
        if (image_path == null || image_path.equals("")) {
            Log.e("Profile pic", "no profile pic available");
        } else {

                Picasso.with(getApplicationContext())
                        .load(image_path)
                        .transform(new CircleTransform(getApplicationContext()))
                        .fit().into(companyPhoto);

        }
	}

	/**
	 * Must run after setContentView, since every view is looked up here; it also fixes the start
	 * page and registers for push notifications, so onCreate calls it once.
	 */
	public void initUI() {

		mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());
		mAppSharedPreferences.setNotesCache(true);
		leftMenu = (ImageView) findViewById(R.id.menuList);
		cartLyt = (LinearLayout) findViewById(R.id.cartLyt);
		notificationLyt = (LinearLayout) findViewById(R.id.notificationLyt);
		count = findViewById(R.id.count);
		notificationCount = findViewById(R.id.notificationCount);
		notificationDot = findViewById(R.id.notificationDot);

		profilePhoto = findViewById(R.id.profile);
		title = findViewById(R.id.title);
		titleLogo = findViewById(R.id.titleLogo);
		delete = findViewById(R.id.delete);

		mViewPager = findViewById(R.id.viewpager);
		mTabHost = findViewById(android.R.id.tabhost);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		notificationCallLyt = findViewById(R.id.notificationCallLyt);
		shortageBookProductSearch = findViewById(R.id.shortageBookProductSearch);

	    // The notification button starts hidden; the listener set below only matters once other
	    // code shows it.
	    notificationLyt.setVisibility(View.GONE);

		title.setText("New Order");
		// The drawer is created before any MenuClass, since each one is handed slide_me.
		slide_me = new SimpleSideDrawer(this);
		slide_me.setLeftBehindContentView(R.layout.left_menu);

		companyPhoto = findViewById(R.id.companyPhoto);
		notifications = findViewById(R.id.notification);
		name = findViewById(R.id.userName);
		city = findViewById(R.id.city);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		lorsavikID = findViewById(R.id.lorsavikID);
		version = findViewById(R.id.version);
		editProfile = findViewById(R.id.editProfile);
		nameLyt = (LinearLayout) findViewById(R.id.nameLyt);

		callImage = findViewById(R.id.callImage);
		// The root content view, kept so the keyboard can be hidden without a focused EditText.
		view = this.getWindow().getDecorView().findViewById(android.R.id.content);

		// ------get the listview------
		mDrawerList = findViewById(R.id.left_drawer);

		// Admin login types "1" and "-1" show the edit icon and make the name area clear the
		// selected retailer before opening AllRetailerList; other types hide the icon and leave
		// the area inert.
		if (mAppSharedPreferences.getAdminLoginType().equals("1") || mAppSharedPreferences.getAdminLoginType().equals("-1")) {
			editProfile.setVisibility(View.VISIBLE);
			nameLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAppSharedPreferences.setRetailer("");
					Intent i = new Intent(getApplicationContext(), AllRetailerList.class);
					startActivity(i);
				}
			});
		} else {
			editProfile.setVisibility(View.GONE);
		}

        PackageInfo pInfo = null;
        try {
            pInfo = MainActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            Log.i("Code", "Version Name: " + versionName);

			// Labels the version by the configured server base URL; a base URL that matches none
			// of these keeps the plain version name.
			if (Common.BASEURL.equalsIgnoreCase("http://203.0.113.10/~uat/orders/api/services/"))
				versionName = "UAT " + versionName;
			else if (Common.BASEURL.equalsIgnoreCase("http://203.0.113.20/orders/api/services/"))
				versionName = "Testing " + versionName;
			else if (Common.BASEURL.equalsIgnoreCase("http://203.0.113.30/api/services/"))
				versionName = "Primary " + versionName;
			else if (Common.BASEURL.equalsIgnoreCase("https://www.orders-portal.example/api/services/"))
				versionName = "" + versionName;

            version.setText("Version : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Package exception", "Exception Version Name: " + e.getLocalizedMessage());
        }

        // Offline, start-page selection, menu loading and the header name and ID are all skipped
        // and only the no-network alert appears.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

            // With the new-orders permission the intent decides the page; without it the first
            // permission found wins, in this order: previous orders, distributors, product search,
            // change password, and otherwise the profile page.
            if(Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.viewRetailerNewOrders))){

                Intent indent = getIntent();

                // Recognised "tab" values are "0" or "1" for new orders, "4" previous orders, "3"
                // cart, "distributor", "productSearch", "profile", "Notifications" and "Shortage
                // Book".
                if (indent != null && indent.getStringExtra("tab") != null) {

                    // an unrecognised tab leaves the update flag set
                    boolean unknownTab = false;

                    if (indent.getStringExtra("tab").equals("0")
                            || indent.getStringExtra("tab").equals("1")) {
                        MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                                title, titleLogo, slide_me);
                        mc.getNewOrdersMenu();
                    } else if (indent.getStringExtra("tab").equals("4")) {
                        if (Permissions.getPermissions(getApplicationContext()).contains(getApplicationContext().getResources().getString(R.string.viewRetailerOrders))) {
                            KeyBoard.hideKeyBordWithoutEt(view);
                            title.setText("Previous Orders");
                            MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                                    title, titleLogo, slide_me);
                            mc.getPreviousMenu();
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to view Previous orders", Toast.LENGTH_SHORT).show();
                        }
                    } else if (indent.getStringExtra("tab").equals("3")) {
                        if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.mycartView))) {
                            title.setText("Cart");
                            MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                                    title, titleLogo, slide_me);
                            mc.getCartMenu();
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to view cart", Toast.LENGTH_SHORT).show();
                        }
                    } else if (indent.getStringExtra("tab").equals("distributor")) {
                        if (Permissions.getPermissions(getApplicationContext()).contains(getApplicationContext().getString(R.string.viewRetailerDistributors)) || Permissions.getPermissions(getApplicationContext()).contains(getApplicationContext().getString(R.string.retailerConnectToDistributor))) {
                            title.setText("Distributors");
                            // Only pos "1" changes the preselected distributor tab; otherwise
                            // distributorSelectedTab keeps its earlier static value.
                            if (indent.getStringExtra("pos") != null
                                    && indent.getStringExtra("pos").equals("1")) {
                                distributorSelectedTab = 1;
                            }
                            MenuClass mc = new MenuClass(MainActivity.this,
                                    mDrawerList, title, titleLogo, slide_me);
                            mc.getDistributorMenu();
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to view Distributors", Toast.LENGTH_SHORT).show();
                        }
                    } else if (indent.getStringExtra("tab").equals("productSearch")) {
                        if (Permissions.getPermissions(getApplicationContext()).contains(getApplicationContext().getString(R.string.addProductToCart))) {
                            title.setText("Product Search");
                            MenuClass mc = new MenuClass(MainActivity.this,
                                    mDrawerList, title, titleLogo, slide_me);
                            mc.getProductSearchMenu();
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to search product", Toast.LENGTH_SHORT).show();
                        }

                    } else if (indent.getStringExtra("tab").equals("profile")) {
                        title.setText("Profile");
                        MenuClass mc = new MenuClass(MainActivity.this,
                                mDrawerList, title, titleLogo, slide_me);
                        mc.getProfileMenu();
                    } else if (indent.getStringExtra("tab").equals("Notifications")) {
					Log.e("NotificationIntent", "Notifications");
                        title.setText("Notifications");
                        MenuClass mc = new MenuClass(MainActivity.this,
                                mDrawerList, title, titleLogo, slide_me);
                        mc.getNotificationMenu();
                    }else if (indent.getStringExtra("tab").equals("Shortage Book")) {
						Log.e("tab", "shortage tab");
						title.setText("Shortage Book");
						MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
								title, titleLogo, slide_me);
						mc.getShortageBookMenu();
                    } else {
                        // An unrecognised value loads no page and leaves appUpdateFlag at 1.
                        appUpdateFlag = 1;
                        unknownTab = true;
                    }

                    // Any recognised value resets the flag, including the cases where a permission
                    // toast was shown instead of a page.
                    if (!unknownTab) {
                        appUpdateFlag = 0;
                    }
                } else {
                    // No "tab" extra means the home page; "sliderShow" equal to "1" asks for the
                    // slider popup.
                    title.setText("Home");

                    if (indent != null
                            && indent.getStringExtra("sliderShow") != null
                            && indent.getStringExtra("sliderShow").equals("1")) {
                        showSliderPopup = 1;
                    } else {
                        showSliderPopup = 0;
                    }

                    MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                            title, titleLogo, slide_me);
                    mc.getHomeMenu();
                    appUpdateFlag = 0;

                    // Arriving from SignUp shows the popup saying no distributors have been added
                    // yet and records that in noDistributorsFlag.
                    if (indent.getExtras() != null
                            && indent.getStringExtra("from") != null
                            && indent.getStringExtra("from").equals(SignUp.TAG)) {
                        noDistributorsFlag = 1;
                        noDistributorsAddedPopup();
                    } else {
                        noDistributorsFlag = 0;
                    }
                }

            } else if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.viewRetailerOrders))) {
                title.setText("Previous Orders");
                MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                        title, titleLogo, slide_me);
                mc.getPreviousMenu();
            } else if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.viewRetailerDistributors)) || Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.retailerConnectToDistributor))) {
                title.setText("Distributors");
                MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                        title, titleLogo, slide_me);
                mc.getDistributorMenu();
            } else if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.addProductToCart))) {
                title.setText("Product Search");
                MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                        title, titleLogo, slide_me);
                mc.getProductSearchMenu();
            } else if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.changePassword))) {
                title.setText("Change Password");
                MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                        title, titleLogo, slide_me);
                mc.getChangePasswordMenu();
            } else {
                title.setText("Profile");
                MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
                        title, titleLogo, slide_me);
                mc.getProfileMenu();
            }

            // The drawer menu is filled after the page-specific MenuClass call; the header name
            // then comes from the stored business name until displayProfileData replaces it.
            loadMenuPage();
            name.setText(mAppSharedPreferences.getBusinessName());
            lorsavikID.setText("LorsaVik ID : " + mAppSharedPreferences.getLorsavikID());
        } else {
            Log.e("No Internet connection", "To load profile pic");
            AlertNoNet.alertDialogActivity(MainActivity.this,
                    getResources().getString(R.string.noNetMessage));
        }


		InputMethodKeyboard.windowHeight(this);

		// Each touch toggles the drawer, refreshes the city and name text from preferences, hides
		// the keyboard and fetches the profile from the server; returning false leaves the event
		// unconsumed.
		leftMenu.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				slide_me.toggleLeftDrawer();
				if (!mAppSharedPreferences.getEmployeeName().equals(null)
						&& !mAppSharedPreferences.getEmployeeName().equals("null")) {
					employeeName = mAppSharedPreferences.getEmployeeName()
							.substring(0, 1).toUpperCase()
							+ mAppSharedPreferences.getEmployeeName().substring(1);
				} else {
					employeeName = mAppSharedPreferences.getOwnerName()
							.substring(0, 1).toUpperCase()
							+ mAppSharedPreferences.getOwnerName().substring(1);
				}

				city.setText(mAppSharedPreferences.getLocation().substring(0, 1)
						.toUpperCase()
						+ mAppSharedPreferences.getLocation().substring(1) + "\n"
						+ employeeName);
				CommonUtil.hideKeyboard(getApplicationContext(), v);
				getProfileInfo();
				return false;
			}
		});

		// Tapping the city line opens the Profile fragment directly in the content frame and
		// closes the drawer when one exists.
		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Profile profileNew = new Profile();
				title.setText("Profile");
				if (slide_me != null) {
					slide_me.closeRightSide();
				}
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, profileNew).commit();

			}
		});

		// Without the cart-view permission only a toast is shown; with it the drawer menu is
		// rebuilt and the cart page loaded.
		cartLyt.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Permissions.getPermissions(getApplicationContext()).contains(
						getResources().getString(R.string.mycartView))) {
					CommonUtil.hideKeyboard(getApplicationContext(), v);
					MainActivity.title.setText("Cart");
					MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
							title, titleLogo, slide_me);
					mc.getMenu();
					mc.getCartMenu();

				} else {
					Toast.makeText(getApplicationContext(),
							"Sorry you don't have permissions to view cart page",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});

		// Opening notifications hides the call layout, which the logo listener below makes visible
		// again.
		notificationLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notificationCallLyt.setVisibility(View.GONE);
				CommonUtil.hideKeyboard(getApplicationContext(), v);
				title.setText("Notifications");
				MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
						title, titleLogo, slide_me);
				mc.getMenu();
				mc.getNotificationMenu();
			}
		});

		// The call button starts hidden; if other code shows it, a tap opens the dialer with
		// Common.phone1.
		callImage.setVisibility(View.GONE);
		callImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse("tel:" + Common.phone1));
				startActivity(dialIntent);
			}
		});

		// Returns to the home page, shows the call layout again and stops the logo from taking
		// further clicks.
		titleLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoard.hideKeyboard(MainActivity.this);
				title.setText("Home");
				notificationCallLyt.setVisibility(View.VISIBLE);
				MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
						title, titleLogo, slide_me);
				mc.getMenu();
				mc.getHomeMenu();
				titleLogo.setClickable(false);
			}
		});

		// The shortage-book search button is handled by this activity's onClick.
		shortageBookProductSearch.setOnClickListener(this);

		/*
		 * gets the app notifications
		 */
		if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
			// A stored token is sent to the server at once; an empty one means none is stored yet,
			// so pushNotifications creates the receiver and requests a token, which is sent once
			// it arrives.
			if(!mAppSharedPreferences.getFcmRegId().equals("")){
				Log.e(TAG, "FCM_TokenShaPref: " + mAppSharedPreferences.getFcmRegId());
				new RegisterFCMIDInServer(mAppSharedPreferences.getFcmRegId()).execute();
			} else {
				pushNotifications();
			}
		}
		CommonUtil.hideKeyPad(this);
	}

	/*
	 * Shows the popup telling that no distributors have been added
	 */
	public void noDistributorsAddedPopup() {

		// Uses the full app theme with a transparent window background; on Lollipop and later the
		// status bar takes the primary colour.
		final Dialog dialog = new Dialog(MainActivity.this, R.style.AppBaseTheme);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			dialog.getWindow().setStatusBarColor(
					getResources().getColor(R.color.colorPrimary));
		}

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// requestWindowFeature has to come before setContentView, which is why the content is set
		// only at the end.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popup_no_dist_added, null);
		// Not cancelable, so back or an outside tap cannot close it; only the OK view dismisses
		// it.
		dialog.setCancelable(false);
		TextView ok = view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ok) {
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onBackPressed() {

		// First press (counter 0): go home, or restart on new orders if the distributor page
		// flagged it, then counter becomes 1. Second press: counter 2, which closes an open drawer
		// or shows "Press again to Exit". Third press: counter 3, which opens the launcher,
		// finishes and resets counter to 0.
		if (counter == 0) {
			// The distributor page sets this flag; the activity is restarted on the new-orders tab
			// and the flag cleared so the next back press takes the normal path.
			if (Distributors1.distributorPageFlag == 1) {
				final Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("tab", "0");
				startActivity(intent);
				finish();
				Distributors1.distributorPageFlag = 0;
			} else {
				title.setText("Home");
				MenuClass mc = new MenuClass(MainActivity.this, mDrawerList,
						title, titleLogo, slide_me);
				mc.getHomeMenu();
			}
			appUpdateFlag = 0;
			counter++;

		} else {
			counter++;
			if (counter == 3) {
				counter = 0;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				finish();
				super.onBackPressed();
				// The stored version-code flag is cleared when the app is left this way.
				mAppSharedPreferences.setVersionCode(false);
				Log.e("on back pressed", "on back ");
			} else if (!slide_me.isClosed()) {
				slide_me.closeRightSide();
				mDrawerList.setItemChecked(0, true);
				mDrawerList.setSelection(0);
			} else {
				Toast.makeText(getApplicationContext(),
						"Press again to Exit", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Toggles ShortageBook's static search layout and raises the keyboard on the field that
		// stays in use: hiding the layout focuses etAddProduct, showing it focuses productSearch.
		// ShortageBook's static views must already exist.
		switch (view.getId()) {
			case R.id.shortageBookProductSearch:
				if(ShortageBook.addedProductsSearchLyt.getVisibility() == View.VISIBLE) {
					ShortageBook.addedProductsSearchLyt.setVisibility(View.GONE);
					KeyBoard.showKeyboard(getApplicationContext(), ShortageBook.etAddProduct);
				} else {
					ShortageBook.addedProductsSearchLyt.setVisibility(View.VISIBLE);
					KeyBoard.showKeyboard(getApplicationContext(), ShortageBook.productSearch);
				}
				break;
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		// initUI depends on the views inflated by setContentView just above.
		initUI();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

		// Reads the static pos set by the tab listener, not the scroll state argument, and copies
		// the search text from the visible page's field into the other page's field, moving the
		// cursor to the end.
		if (pos == 0) {
			if (NewOrder.searchEt != null) {
				NewOrder.searchEt
						.setText(NewOrderByProduct.searchEt.getText().toString());
				NewOrder.searchEt
						.setSelection(NewOrderByProduct.searchEt.getText().toString()
								.length());
			}
		}
		if (pos == 1) {
			if (NewOrderByProduct.searchEt != null) {
				NewOrderByProduct.searchEt
						.setText(NewOrder.searchEt.getText().toString());
				NewOrderByProduct.searchEt
						.setSelection(NewOrder.searchEt.getText()
								.toString().length());
			}
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// This local pos hides the static field; it only keeps the tab header in line with the
		// page being dragged.
		int pos = mViewPager.getCurrentItem();

		mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPause() {
		// One unregister call removes the receiver from both filters registered in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRegistrationBroadcastReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The same receiver is registered for both actions; its onReceive tells them apart by the
		// intent action.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("pushNotification"));

		// clearing the notification tray
		NotificationUtils.clearNotifications(getApplicationContext());

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current process id as a string under "pid".
		outState.putString("pid", String.valueOf(android.os.Process.myPid()));
	}

	@Override
	public void onTabChanged(final String arg0) {

		// Moves the pager to the selected tab; the TabHost listener is replaced in
		// initialiseTabHost, where the same page switch is done.
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);

		Log.e("akndnkassnndk", "" + pos);
	}

	private void initialiseTabHost() {

		// setup() must be called before addTab when the TabHost is not hosted by a TabActivity.
		mTabHost.setup();
		TabHost.TabSpec tabSpec;

		tabSpec = mTabHost.newTabSpec("BY PRODUCT");
		tabSpec.setIndicator("BY PRODUCT");
		AddTab(getApplicationContext(), this.mTabHost, tabSpec);
		tabSpec = mTabHost.newTabSpec("BY DISTRIBUTOR");
		tabSpec.setIndicator("BY DISTRIBUTOR");
		AddTab(getApplicationContext(), this.mTabHost, tabSpec);

		// Starting look: tab 0 selected with the label background and full alpha, tab 1 plain blue
		// with its title at half alpha.
		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
		mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
		final TextView tv = mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(12);
		tv.setAlpha(1);
		tv.setPadding(0, 0, 0, 0);

		final TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv1.setTextColor(getResources().getColor(R.color.white));
		tv1.setTextSize(12);
		tv1.setPadding(0, 0, 0, 0);
		tv1.setAlpha((float) .5);
		mTabHost.setOnTabChangedListener(this);
		// TabHost keeps a single change listener, so this one replaces the activity set on the
		// line above; it restyles both tabs and moves the pager.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int currentTab = mTabHost.getCurrentTab();
				try {
					// Selecting a tab gives it the label background and full alpha and dims the
					// other tab's title to 0.5, mirroring the starting look.
					if (tabId.equals("BY DISTRIBUTOR")) {
						Log.e("tab ", "BY PRODUCT tab");
						mTabHost.getTabWidget().getChildAt(1)
								.setBackgroundResource(R.drawable.button_label);
						mTabHost.getTabWidget().getChildAt(0)
								.setBackgroundResource(R.color.blue);
						TextView selectedTab = (TextView) mTabHost.getTabWidget().getChildAt(1)
								.findViewById(android.R.id.title);
						selectedTab.setTextColor(getResources().getColor(R.color.white));
						selectedTab.setText("BY DISTRIBUTOR");
						selectedTab.setTextSize(12);
						selectedTab.setPadding(0, 0, 0, 0);
						selectedTab.setAlpha(1);
						tv.setAlpha((float) .5);
					} else if (tabId.equals("BY PRODUCT")) {
						Log.e("tab ", "BY PRODUCT tab");
						mTabHost.getTabWidget().getChildAt(0)
								.setBackgroundResource(R.drawable.button_label);
						mTabHost.getTabWidget().getChildAt(1)
								.setBackgroundResource(R.color.blue);
						TextView selectedTab = (TextView) mTabHost.getTabWidget().getChildAt(0)
								.findViewById(android.R.id.title);
						selectedTab.setTextColor(getResources().getColor(R.color.white));
						selectedTab.setText("BY PRODUCT");
						selectedTab.setTextSize(12);
						selectedTab.setPadding(0, 0, 0, 0);
						selectedTab.setAlpha(1);
						tv1.setAlpha((float) .5);
					}
				} catch (Exception e) {
					// styling failures are ignored; the page is still switched below
				}

				Log.e("error ", "" + currentTab);
				// Updates the static pos that onPageScrollStateChanged uses to pick the direction
				// in which search text is copied.
				pos = mTabHost.getCurrentTab();
				Log.e("position  ", "" + pos);
				mViewPager.setCurrentItem(pos);
			}
		});
	}

	public void pushNotifications() {
		// On "registrationComplete" the device subscribes to the "global" topic and asks for a
		// token again; on "pushNotification" the message extra is only logged. The receiver works
		// only while registered between onResume and onPause.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("registrationComplete")) {
					// subscribe to the `global` topic to receive app wide
					// notifications
					FirebaseMessaging.getInstance().subscribeToTopic("global");
					generateFirebaseRegId();
				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received
					String message = intent.getStringExtra("message");
					Log.e(TAG, "Push Notification Message: " + message);
				}
			}
		};
		// Requests a token straight away, without waiting for a broadcast; the success callback
		// sends it to the server.
		generateFirebaseRegId();
	}

	@SuppressLint("LongLogTag")
    private void getProfileInfo() {
		// Online it starts a profile refresh; offline it shows the no-network alert and leaves the
		// header as it is.
		if (NetworkStatus.getInstance(MainActivity.this).isOnline()) {
			BusinessName businessName = new BusinessName();
			businessName.execute();
		} else {
			AlertNoNet.alertDialogFragment(MainActivity.this,
					getResources().getString(R.string.noNetMessage));
		}
	}

	@SuppressLint("StaticFieldLeak")
    public class BusinessName extends AsyncTask<String, String, String> {

		@Override
		@SuppressLint("LongLogTag")
        public void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint({"WrongThread", "LongLogTag"})
        @Override
		public String doInBackground(String... args) {
			Log.e("username", "username"
					+ mAppSharedPreferences.getUserName());
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("field",
							mAppSharedPreferences.getUserName())
					.appendQueryParameter("user_id",
							mAppSharedPreferences.getUserID());

			return UrlPostConnect.sendPost(
					MainActivity.this,
					Common.BASEURL + Common.PROFILE_URL
							+ mAppSharedPreferences.getUserID(), builder);
		}

		@SuppressLint("LongLogTag")
        @Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// parseResponse acts as a gate only; on success the raw result, not its return value,
			// is parsed.
			String response = UrlPostConnect.parseResponse(MainActivity.this,
					result);

			if (response != null) {
				try {
					JSONObject jObj = new JSONObject(result);
					if (jObj.getString("status").equals("true")) {
						JSONObject data = jObj.getJSONObject("data");
						// Only user types "3" and "6" are stored; any other type leaves the stored
						// profile unchanged.
						if (data.getString("user_type").equals("3")
								|| data.getString("user_type").equals("6")) {

							// Keys are read one by one, so a missing key throws and is caught
							// below, leaving the values already set before it stored.
							mAppSharedPreferences.setmLoggedIn(true);
							mAppSharedPreferences.setPofileData(jObj
									.getJSONObject("data").toString());
							mAppSharedPreferences.setLogintype(data
									.getString("user_type"));
							mAppSharedPreferences.setLorsavikID(data
									.getString("lorsavik_id"));
							mAppSharedPreferences.setEmail(data
									.getString("email"));
							mAppSharedPreferences
									.setPermissions(jObj
											.getJSONArray("permissions").toString());
							mAppSharedPreferences.setAPIKey(data
									.getString("api_token").toString());
							mAppSharedPreferences.setRetailerID(data
									.getString("retailer_id").toString());
							mAppSharedPreferences.setUserID(data
									.getString("user_id").toString());
							mAppSharedPreferences.setPageLimit(data
									.getString("page_limit").toString());
							mAppSharedPreferences.setProfileImage(data
									.getString("image").toString());
							mAppSharedPreferences.setmobile(data
									.getString("mobile"));
							Log.e("mobile",
									"mobileni"
											+ mAppSharedPreferences
													.getmobile());
							mAppSharedPreferences.setLicenceNo(data
									.getString("licence_no"));
							mAppSharedPreferences.setlicenceId(data
									.getString("licence_id"));
							mAppSharedPreferences.setExpiryDate(data
									.getString("expiry_date"));
							mAppSharedPreferences.setBusinessName(data
									.getString("business_name").toString());
							mAppSharedPreferences.setOwnerName(data.getString(
									"owner_name").toString());
							mAppSharedPreferences.setEmployeeName(data
									.getString("employee_name").toString());
							mAppSharedPreferences.setEmployeeId(data.getString(
									"employee_id").toString());

							// Location and city are joined with a comma; displayProfileData later
							// capitalises only the first letter of this joined text.
							mAppSharedPreferences.setLocation(data
									.getString("location")
									+ ","
									+ data.getString("city"));
							mAppSharedPreferences.setmRoleId(data
									.getJSONArray("role_ids"));
							mAppSharedPreferences.setmRoleName(data
									.getJSONArray("roles"));
							Log.e("permssions",
									"permssions main activity"
											+ mAppSharedPreferences
													.getLocation());
							// Re-reads the profile JSON stored above to refresh the header name,
							// city line and image path.
							displayProfileData();

						}
					}
				} catch (Exception e) {
					Log.e("exception ", "" + e.toString());
				}
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
    public class CheckPlayStoreVersion extends AsyncTask<String, String, String> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("LongLogTag")
        @Override
		public String doInBackground(String... voids) {
			String newVersion = null;
			try {
				// Thirty-second timeout, with a fixed desktop browser user agent and referrer sent
				// with the request.
				Document document = Jsoup
						.connect(Common.playStoreURL)
						.timeout(30000)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com").get();
				newVersion = document
						.select("div[itemprop=softwareVersion]").first()
						.ownText();
				Log.e("new Version", newVersion);
			} catch (Exception e) {
				return null;
			}
			return newVersion;
		}

		@Override
		public void onPostExecute(String s) {

			super.onPostExecute(s);

			Log.e("new Version res", s + "  " + versionName
					+ " -- " + appPlayStoreVersionCodeFlag);
			// A null result leaves the flag unchanged; otherwise the match must be exact, so a
			// labelled name such as "UAT 1.2" against "1.2" sets the flag to 1.
			if (s != null) {
				Log.e("equal ", "" + versionName.equals(s));
				if (versionName.equals(s)) {
					System.out.println("version code matched");
					appPlayStoreVersionCodeFlag = 0;
					Log.e("new Version res1", s + " -- " + appPlayStoreVersionCodeFlag);
				} else {
					appPlayStoreVersionCodeFlag = 1;
					Log.e("flag ", "" + appPlayStoreVersionCodeFlag + "- -" + mAppSharedPreferences.getVersionCode());
				}
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	public class GetProfilePic extends AsyncTask<String, String, Bitmap> {

		@SuppressLint("LongLogTag")
        @Override
		public Bitmap doInBackground(String... arg0) {
			if (companyProfileImage.equals("")) {
				return bitmap;
			} else {
				bitmap = downloadImage(companyProfileImage);
				if (bitmap != null) {
					// Only the bitmap's string form is saved to preferences, not its pixels.
					mAppSharedPreferences.setBitMapImage(bitmap.toString());
				}
				Log.e("bitmap ", bitmap + "");
				return bitmap;
			}
		}

		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (bitmap != null) {
				Bitmap roundImage = ImageConverter.getRoundedCornerBitmap(bitmap,
						100);
				companyPhoto.setImageBitmap(roundImage);
				companyPhoto.setPadding(1, 1, 1, 1);
			}
		}
	}

	/**
	 * Registers the FCM token with the server and refreshes the notification count...
	 */
	@SuppressLint("StaticFieldLeak")
    public class RegisterFCMIDInServer extends AsyncTask<String , String , String> {

		/**
		 * Token posted with the device details; set once through the constructor.
		 */
		public String fcmID;

		public RegisterFCMIDInServer(String fcmID) {
			this.fcmID = fcmID;
		}

		@Override
		public String doInBackground(String... strings) {

			// Called before the builder below reads DeviceDetails' static fields for the device
			// id, model, software, manufacturer, brand and app version.
			DeviceDetails deviceDetails = new DeviceDetails();
			deviceDetails.getDeviceDetails(getApplicationContext());
			String url = Common.BASEURL + Common.DeviceDetailsURL
					+ CommonUtil.getUserID(mAppSharedPreferences);
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("user_id", CommonUtil.getUserID(mAppSharedPreferences))
					.appendQueryParameter("device_type", "Android")
					.appendQueryParameter("device_id", DeviceDetails.AndroidUniqueID)
					.appendQueryParameter("device_model", DeviceDetails.deviceModel)
					.appendQueryParameter("device_software", DeviceDetails.softwareVersion)
					.appendQueryParameter("device_manufacturer", DeviceDetails.deviceManufacturer)
					.appendQueryParameter("brand", DeviceDetails.deviceBrand)
					.appendQueryParameter("fcm_token", fcmID)
					.appendQueryParameter("app_version", DeviceDetails.appVersion);

			// login_status sends Common.deviceDetailsAfterLogin, which a successful reply resets
			// to 0, so later registrations send 0.
			builder = builder.appendQueryParameter("login_status", "" + Common.deviceDetailsAfterLogin);
			return UrlPostConnect.sendPost(getApplicationContext(), url, builder).toString();
		}

		@SuppressLint("LongLogTag")
        @Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			String response = UrlPostConnect.parseResponse(MainActivity.this, result);
			if (response != null) {
				try {
					// Checks that the response parses to an object rather than an array or plain
					// value before the raw result is parsed again as an object.
					Object jsonObj = new JSONTokener(response).nextValue();
					if (jsonObj instanceof JSONObject) {

						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("status").equals("true")) {
							Log.e(TAG, "FCM Token inserted successfully in our server");
							// optString puts an empty string in the badge when the count key is
							// absent.
							notificationCount.setText(jsonObject.optString("unread_notifications_count"));
							Common.deviceDetailsAfterLogin = 0;
						} else {
							// Failure handling: a user_status is only logged; otherwise each entry
							// of an errors array is logged and only the last one is toasted, so an
							// empty array toasts just a newline.
							if (jsonObject.has("user_status")) {
								Log.e(TAG , "" + jsonObject.getString("user_status"));
							} else {
								if (jsonObject.has("errors")) {

									String finalmessage = "";
									JSONArray erromessages = jsonObject.getJSONArray("errors");
									for (int i = 0; i < erromessages.length(); i++) {
										finalmessage = (String) erromessages.get(i);
										Log.e(TAG, finalmessage);
									}
									Toast.makeText(getApplicationContext(), finalmessage + "\n", Toast.LENGTH_SHORT).show();
								} else {
									Log.e(TAG, "FCM Token not inserted in our server");
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("exception ", "" + e.toString());
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Returns a stream only for HTTP 200; other codes disconnect and return null. Errors after
	 * opening, such as a failed connect or a non-HTTP connection, are caught and also give null,
	 * while a malformed URL is thrown to the caller.
	 */
	private InputStream getHttpConnection(String urlString) throws IOException {
		InputStream stream = null;
		URL url = new URL(urlString);
		URLConnection connection = url.openConnection();

		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();
			if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = httpUrlConnection.getInputStream();
			} else {
				Log.e("Response code-", "" + httpUrlConnection.getResponseCode());
				httpUrlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Decodes the image at full size (inSampleSize 1) and closes the stream itself; a null stream,
	 * an undecodable body or an IOException all lead to a null bitmap.
	 */
	private Bitmap downloadImage(final String urlString) {
		BitmapFactory.Options bmOptions;
		Bitmap bitmap = null;
		bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		try {
			InputStream inputStream = getHttpConnection(urlString);
			if (inputStream != null) {
				bitmap = BitmapFactory.decodeStream(inputStream, null, bmOptions);
				inputStream.close();
			} else {
				Log.e("Profile pic", "Profile URL incorrect");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * The success listener is bound to this activity, so the Tasks API drops it when the activity
	 * stops; with no failure listener, a failed request leaves the stored token as it was.
	 */
	private void generateFirebaseRegId() {
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(MainActivity.this,
						new OnSuccessListener<InstanceIdResult>() {
							@Override
							public void onSuccess(InstanceIdResult instanceIdResult) {
								// The new token replaces the stored one before the upload task is
								// started with it.
								String newToken = instanceIdResult.getToken();
								Log.e(TAG, "FCM_Token: " + newToken);
								mAppSharedPreferences.setFcmRegId(newToken);
								new RegisterFCMIDInServer(mAppSharedPreferences.getFcmRegId()).execute();
							}
						});
	}


	/**
	 * Index 0 is NewOrderByProduct under the "BY PRODUCT" tab and index 1 is NewOrder under "BY
	 * DISTRIBUTOR", matching the tab order in initialiseTabHost.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			// Stays null for any index other than 0 or 1, which the count of 2 below keeps the
			// pager from requesting.
			Fragment fragment = null;

			switch (index) {
				case 0:
					fragment = new NewOrderByProduct();
					break;
				case 1:
					fragment = new NewOrder();
					break;

			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
}
