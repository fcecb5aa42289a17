/*
 * Runs the distributor's main screen. It holds a two-tab pager, "New Order" and "Review & Order",
 * kept in step with a MaterialTabHost, plus a left slide-out menu filled by MenuClass. When the
 * device is online, a header with the business name, location and owner name is filled from shared
 * preferences. The company photo is then downloaded on a background task and drawn with rounded
 * corners. Several header views are kept in static fields and cleared on destroy only by the
 * instance that set them. A second back press sends the user to the home screen.
 */
package lorsavik.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.navdrawer.SimpleSideDrawer;
import com.squareup.picasso.Picasso;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import lorsavik.app.R;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.NewOrderByProduct;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.CircleTransform;
import lorsavik.app.utility.CustomToast;
import lorsavik.app.utility.ImageConverter;
import lorsavik.app.utility.MenuClass;
import lorsavik.app.utility.NetworkStatus;

public class DistributorActivity extends FragmentActivity implements MaterialTabListener {
    public ListView mDrawerList;
    /**
     * Static, so these views outlive the activity object and are reached through the class;
     * onDestroy nulls them.
     */
    public static TextView title, titleLogo, delete;
    public static ImageView profilePhoto, notifications;
    public ImageView leftMenu;
    public String companyProfileImage = "";
    /**
     * Static bitmap written by GetProfilePic in the background and read again in onPostExecute.
     */
    public static Bitmap bitmap;
    public static ImageView companyPhoto;

    public static TextView name, city;

    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private ViewPagerAdapter mAdapter;
    public ArrayList<String> list = new ArrayList<String>();
    public static MaterialTabHost mTabHost;

    public LinearLayout menuLyt;

    public SimpleSideDrawer slide_me;
    public AppSharedPreferences mAppSharedPreferences;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check makes sure a later instance's views stay in place when an older
        // instance is destroyed after it has set them.
        if (title != null && title.getContext() == this) {
            title = null;
            titleLogo = null;
            delete = null;
            profilePhoto = null;
            notifications = null;
            companyPhoto = null;
            name = null;
            city = null;
            mTabHost = null;
        }
    }

    /**
     * Serves NewOrderByProduct at position 0 and MyCart at position 1, and null for any other
     * position. count starts at 1 and is raised with setCount, which notifies the pager so it
     * picks up the new page.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public int count = 1;
        public FragmentManager fragmentManager;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        public int getCount() {
            return count;
        }

        public Fragment getItem(int position) {
            if (position == 0) {
                return new NewOrderByProduct();
            } else if (position == 1) {
                return new MyCart();
            } else {
                return null;
            }

        }

        public void setCount(int count) {

            this.count = count;
            notifyDataSetChanged();

        }

        public CharSequence getPageTitle(int position) {
            // Titles come from the "tabs" string array by position, so the array needs at least as
            // many entries as count.
            return getResources().getStringArray(R.array.tabs)[position];
        }
    }

    public void initUI() {
        leftMenu = (ImageView) findViewById(R.id.menuList);
        menuLyt = (LinearLayout) findViewById(R.id.menuLyt);
        profilePhoto = (ImageView) findViewById(R.id.profile);
        title = (TextView) findViewById(R.id.title);

        titleLogo = (TextView) findViewById(R.id.titleLogo);
        delete = (TextView) findViewById(R.id.delete);
        slide_me = new SimpleSideDrawer(this);
        slide_me.setLeftBehindContentView(R.layout.left_menu);

        companyPhoto = (ImageView) findViewById(R.id.companyPhoto);
        notifications = (ImageView) findViewById(R.id.notification);

        name = (TextView) findViewById(R.id.userName);
        city = (TextView) findViewById(R.id.city);

        mTabHost = (MaterialTabHost) findViewById(R.id.materialTabHost);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        list.add("New Order");
        list.add("Review & Order");
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Swiping selects the matching tab, and onTabSelected moves the pager when a tab is
        // tapped, keeping both sides in step.
        this.mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabHost.setSelectedNavigationItem(position);
            }
        });

        for (int i = 0; i < this.list.size(); i++) {

            mTabHost.addTab(mTabHost.newTab().setText(list.get(i)).setTabListener(this));

            mTabHost.notifyDataSetChanged();
            // Adds i to the current count. For the two labels this goes 1 + 0 = 1, then 1 + 1 = 2,
            // so both pages exist after the loop.
            mAdapter.setCount(mAdapter.getCount() + i);

        }

        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());

        // Offline, the menu and header are not filled and only an alert is shown.
        if (NetworkStatus.getInstance(this).isOnline()) {
            loadMenuPage();

            name.setText(mAppSharedPreferences.getBusinessName());
            // Capitalises the first letter of the location and of the owner name, and puts them on
            // two lines: "abc" and "xyz" become "Abc\nXyz". An empty location or owner name makes
            // substring(0, 1) throw.
            city.setText(mAppSharedPreferences.getLocation().substring(0, 1).toUpperCase()
                    + mAppSharedPreferences.getLocation().substring(1)
                    + "\n" + mAppSharedPreferences.getOwnerName().substring(0, 1).toUpperCase()
                    + mAppSharedPreferences.getOwnerName().substring(1));

            companyProfileImage = mAppSharedPreferences.getProfileImage();
            if (!companyProfileImage.equals("")) {
                // The download starts only when a profile image URL is stored; the photo keeps its
                // layout default otherwise.
                new GetProfilePic().execute();
            } else {
                Log.e("Retailer pic", "No profile pic");
            }
        } else {
            Log.e("No Internet connection", "To load profile pic");
            AlertNoNet.alertDialogActivity(this, getResources().getString(R.string.noNetMessage));
        }
        // Every touch event on the menu area toggles the drawer. Returning false leaves the event
        // unconsumed.
        menuLyt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slide_me.toggleLeftDrawer();
                return false;
            }
        });

    }

    /**
     * Loads an image URL with Picasso into the company photo, cropped to fit and drawn through
     * CircleTransform. A null or empty URL only logs.
     */
    public void getProfileImage(String imageUrl) {
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.with(getApplicationContext()).load(imageUrl)
                    .transform(new CircleTransform(getApplicationContext())).fit().into(companyPhoto);
        } else {
            Log.e("Profile pic", "no profile pic available");
        }
    }

    @SuppressLint("DefaultLocale")
    private void loadMenuPage() {
        // MenuClass receives the drawer list, the title views and the drawer itself to build the
        // side menu.
        MenuClass mMenuClass = new MenuClass(this, mDrawerList, title,
                titleLogo, slide_me);
        mMenuClass.getMenu();

    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // when the tab is clicked the pager swipe content to the tab position
        mViewPager.setCurrentItem(tab.getPosition());
        Log.e("tab--", "" + tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    /**
     * Counts back presses for the life of the activity. Nothing resets it, so the second press
     * exits whenever it comes.
     */
    public int counter = 0;

    @Override
    public void onBackPressed() {
        // The second press starts the home screen as a new task and finishes this activity. The
        // first press only shows the hint and, if the drawer is open, closes it and moves the menu
        // selection back to item 0.
        if (++counter == 2) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            super.onBackPressed();
            Log.e("on back pressed", "on back ");
        } else {

            new CustomToast(this, "Press again to Exit").showToast();

            if (!slide_me.isClosed()) {
                slide_me.closeRightSide();
                mDrawerList.setItemChecked(0, true);
                mDrawerList.setSelection(0);
            }
        }

    }

    /**
     * Downloads companyProfileImage into the static bitmap off the main thread. The result is then
     * rounded with a radius of 100 and placed in companyPhoto.
     */
    public class GetProfilePic extends AsyncTask<String, String, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {

            if (companyProfileImage.equals("")) {
                return bitmap;
            } else {
                bitmap = downloadImage(companyProfileImage);
                Log.e("bitmap ", bitmap + "");
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // companyPhoto may already have been nulled by onDestroy when the download finishes,
            // so the image is then dropped.
            if (bitmap != null && companyPhoto != null) {
                Bitmap bm = ImageConverter.getRoundedCornerBitmap(bitmap, 100);
                companyPhoto.setImageBitmap(bm);
                companyPhoto.setPadding(1, 1, 1, 1);
            }

        }

    }

    /**
     * inSampleSize 1 decodes at full resolution. Returns null when no stream came back or reading
     * failed. A malformed URL also ends up here as an IOException from getHttpConnection.
     */
    private Bitmap downloadImage(String URL) {
        Bitmap bitmap = null;
        InputStream in = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        try {
            in = getHttpConnection(URL);
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } else {
                Log.e("Profile pic", "Profile URL incorrect");
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Issues a GET and returns the body stream only for HTTP 200; the caller must close it. Other
     * status codes disconnect and return null. Exceptions thrown while connecting are swallowed
     * after a disconnect, so they also return null.
     */
    private InputStream getHttpConnection(String urlString) throws IOException {
        InputStream in = null;

        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            response = httpConn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            } else {
                Log.e("Response code-", "" + httpConn.getResponseCode());
                httpConn.disconnect();
            }

        } catch (Exception ex) {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }

        return in;
    }
}
