/*
 * Runs the home screen: permission-gated tiles that switch the main activity to other screens
 * through a MenuClass, and an auto-advancing banner pager. Banner entries are cached as a JSON
 * string in AppSharedPreferences. initUI first draws the pager from that cache, then getSliders
 * requests fresh data, and getData compares it with the cache, stores it and redraws through
 * loadSliders. A daemon Timer posts the Update runnable to a main-thread Handler every
 * sliderPeriod milliseconds to step the pager; onPause cancels the timer and onResume recreates
 * it. Tapping a banner opens a dialog that shows either its main image or its document in a
 * WebView, plus any links.
 */
package lorsavik.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jsibbold.zoomage.ZoomageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.bean.SliderBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.Permissions;
import lorsavik.app.common.VersionCheckAsynTask;
import lorsavik.app.dialogbox.DialogAppUpdate;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.MenuClass;
import lorsavik.app.utility.NetworkStatus;

/**
 * Registered as the click listener for every tile, as the page listener and click listener for the
 * slider-library view, and as the AsyncTaskService.NetworkGetter whose getData receives the slider
 * response.
 */
public class HomePage extends Fragment implements View.OnClickListener, ViewPagerEx.OnPageChangeListener, AsyncTaskService.NetworkGetter, BaseSliderView.OnSliderClickListener {
    /**
     * Static, so it points at the count view found by the most recent initUI.
     */
    public static TextView homePagecartCount;
    /**
     * Period in milliseconds between auto-advance ticks; both timer set-ups pass it to
     * Timer.schedule.
     */
    public static int sliderPeriod = 2500;
    /**
     * Delay in milliseconds before the first tick; at 0 the first tick fires as soon as the timer
     * is scheduled.
     */
    public static int sliderTimeDelay = 0;
    /**
     * Number of banner entries, set by loadSliders; Update wraps currentPage back to 0 when it
     * reaches this value.
     */
    private static int NUM_PAGES = 0;
    /**
     * Index that the next Update tick will show; Update advances it after each tick and
     * onPageSelected resets it after a swipe.
     */
    private static int currentPage = 0;
    /**
     * Static pager, replaced each time initUI runs; loadSliders and Update both act on it.
     */
    private static ViewPager mPager = null;
    public String phone;
    /**
     * Sole key used in getSliderDetails' map, so each put overwrites the previous URL.
     */
    public String IMAGES = "images";
    /**
     * JSON array text that onSliderClick parses and indexes with pos.
     */
    public String imagesJsonArray;
    /**
     * Created in initUI on the thread that builds the view, so Update posts run on that thread's
     * looper rather than on the Timer thread.
     */
    public Handler handler;
    public Runnable Update;
    /**
     * Last page index reported by the slider-library view through onPageSelected.
     */
    public int pos;
    public MenuClass mc;
    /**
     * URL of the image or document most recently opened in a popup.
     */
    public String downloadUrl = "";
    /**
     * Set to true on every timer tick.
     */
    public boolean timerstate;
    /**
     * Kept in a field so onDestroy can dismiss a popup that is still open.
     */
    public AlertDialog mDialog;
    public LinearLayout newOrderLyt, previousOrderLyt, distributorLyt, productSearchLyt, cartLyt, shortageBookLyt, shortSupplyLyt, schemeLyt, dashBoardLyt;
    public ProgressBar loadingPb;
    public SliderLayout sliderLayout;
    public AppSharedPreferences mAppSharedPreferences;
    public PagerIndicator pagerIndicator;
    public CirclePageIndicator indicator;
    public LinearLayout call1, call2;
    /**
     * 1 when getData found a changed banner entry, in which case the adapter bypasses Glide's
     * caches; 0 otherwise.
     */
    public int refreshFlag = 0;
    public String TAG = HomePage.class.getSimpleName();
    /**
     * Static and shared; null means the auto-advance is stopped, which is how onResume knows to
     * restart it.
     */
    public static Timer swipeTimer;

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    private void call(String phone) {
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(i);
    }

    /**
     * Joins the links with a newline before each one, so ["a","b"] becomes "\na\nb". The text is
     * then underlined and Linkify turns web URLs into tappable links. An empty array hides the
     * view. A JSON error is printed and leaves the view as it was.
     */
    public void checkLinks(JSONArray linksArray, TextView tvLinks) {
        try {
            if (linksArray.length() > 0) {
                tvLinks.setVisibility(View.VISIBLE);
                String strLinks = "";
                for (int i = 0; i < linksArray.length(); i++) {
                    strLinks = strLinks + "\n" + linksArray.getString(i);
                }

                tvLinks.setText(strLinks);
                tvLinks.setPaintFlags(tvLinks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                Linkify.addLinks(tvLinks, Linkify.WEB_URLS);
            } else {
                tvLinks.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter holds the response body, not a URL. On status "true", getData sets refreshFlag
     * by comparing the new image_slider array with the cached one, stores the new array and calls
     * loadSliders. Otherwise it shows an error toast.
     */
    @Override
    public void getData(String url) {
        Log.e("response - ", "" + url);
        // A version check starts on every response, including a null one, before the body is
        // looked at.
        new VersionCheckAsynTask(getContext()).execute();

        if (url != null) {
            try {
                CartCount cartcount = new CartCount(getActivity(), mAppSharedPreferences);
                JSONObject jsonObject = new JSONObject(url);
                // Status is compared as the text "true", so a JSON boolean true also matches
                // through getString.
                if (jsonObject.getString("status").equals("true")) {

                    // A change can only be detected against an existing cache; on the first fetch
                    // refreshFlag stays 0.
                    if (!mAppSharedPreferences.getSliders().equals("")) {
                        JSONArray jsonNewSliderArray = new JSONArray(jsonObject.optJSONArray("image_slider").toString());
                        JSONArray jsonOldSliderArray = new JSONArray(mAppSharedPreferences.getSliders());

                        // With equal lengths, entries are compared pairwise. For example, three
                        // cached and three new entries whose second updated_at differs give
                        // refreshFlag 1.
                        if (jsonNewSliderArray.length() == jsonOldSliderArray.length()) {
                            refreshFlag = 0;
                            for (int i = 0; i < jsonNewSliderArray.length(); i++) {
                                JSONObject jsonObjectNewSlider = jsonNewSliderArray.getJSONObject(i);
                                JSONObject jsonObjectOldSlider = jsonOldSliderArray.getJSONObject(i);

                                // Old fields use optString, so a field missing from the cache
                                // reads as "" and counts as a change. New fields use getString,
                                // which throws if absent, and the catch below then skips storing
                                // and reloading.
                                if (!jsonObjectNewSlider.getString("thumb_image").equals(jsonObjectOldSlider.optString("thumb_image")) ||
                                        !jsonObjectNewSlider.getString("image").equals(jsonObjectOldSlider.optString("image")) ||
                                        !jsonObjectNewSlider.getString("updated_at").equals(jsonObjectOldSlider.optString("updated_at"))) {
                                    refreshFlag = 1;
                                }
                            }
                        } else {
                            // A different count, for example 3 cached against 4 new, leaves
                            // refreshFlag at 0.
                            refreshFlag = 0;
                        }
                    } else {
                        refreshFlag = 0;
                    }

                    Log.e("refreshFlag:::", "" + refreshFlag);

                    // Stored before loadSliders because loadSliders reads the sliders from
                    // preferences, not from this response. If image_slider is absent, optJSONArray
                    // returns null and toString throws into the catch, so the cache is left
                    // unchanged.
                    mAppSharedPreferences.setSliders(jsonObject.optJSONArray("image_slider").toString());
                    Log.e("slidersArray:::", "" + mAppSharedPreferences.getSliders());

                    loadSliders();

                } else {
                    Toast toast = null;
                    // Every entry in errors is logged, but only the last one reaches the toast.
                    if (jsonObject.has("errors")) {
                        String errorMessage = null;
                        JSONArray errorsArray = jsonObject.getJSONArray("errors");
                        for (int k = 0; k < errorsArray.length(); k++) {
                            errorMessage = (String) errorsArray.get(k);
                            Log.e("errors", errorMessage);
                        }

                        toast = Toast.makeText(getActivity(),
                                errorMessage + "\n", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(getActivity(),
                                jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("exception ", "" + e.getMessage());
            }
        }
    }

    /**
     * For each JSON entry, one DefaultSliderView is added to sliderLayout, showing thumb_image and
     * carrying it as the bundle's "extra". The transformer, indicator, animation, duration and
     * listener are then applied again.
     */
    public void getSliderDetails(String tempImages) {

        try {
            HashMap<String, String> url_maps = new HashMap<String, String>();
            JSONArray jsonArray = new JSONArray(tempImages);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Because the map only ever has the one key, the inner loop below runs exactly
                // once per entry, so three entries add three slider views.
                url_maps.put(IMAGES, jsonObject.getString("thumb_image"));

                for (String key : url_maps.keySet()) {
                    DefaultSliderView textSliderView = new DefaultSliderView(getContext());

                    textSliderView
                            .image(url_maps.get(key))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);

                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                            .putString("extra", url_maps.get(key));

                    sliderLayout.addSlider(textSliderView);
                }

                sliderLayout
                        .setPresetTransformer(SliderLayout.Transformer.Tablet);
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setCustomAnimation(new DescriptionAnimation());
                sliderLayout.setDuration(8000);
                sliderLayout.addOnPageChangeListener(this);
                sliderLayout.setCustomIndicator(pagerIndicator);
            }
        } catch (Exception e) {
            Log.e("exception ", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requests the banner list for the stored user when online; otherwise it only shows the
     * internet-error toast.
     */
    public void getSliders() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            String url = Common.BASEURL
                    + Common.getSliders;
            // With only a query set, the builder prints as "?user_id=<id>", so concatenation gives
            // base + endpoint + "?user_id=<id>".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());

            Log.e("url ", "" + url + builder);
            // This fragment is passed as the NetworkGetter callback, and the progress message
            // comes from the progressDialogLogin string.
            new AsyncTaskService(this, getActivity(), url + builder, null, getResources().getString(R.string.progressDialogLogin),
                    null).execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds the views and click listeners and builds the MenuClass. It draws cached banners,
     * fetches fresh ones and starts the auto-advance timer.
     */
    public void initUI(View view) {
        newOrderLyt = (LinearLayout) view.findViewById(R.id.newOrderLyt);
        previousOrderLyt = (LinearLayout) view.findViewById(R.id.previousOrderLyt);
        distributorLyt = (LinearLayout) view.findViewById(R.id.distributorLyt);
        productSearchLyt = (LinearLayout) view.findViewById(R.id.productSearchLyt);
        cartLyt = (LinearLayout) view.findViewById(R.id.cartLyt);
        shortSupplyLyt = (LinearLayout) view.findViewById(R.id.shortSupplyLyt);
        schemeLyt = (LinearLayout) view.findViewById(R.id.schemeLyt);
        dashBoardLyt = (LinearLayout) view.findViewById(R.id.dashBoardLyt);
        shortageBookLyt = (LinearLayout) view.findViewById(R.id.shortageBookLyt);
        homePagecartCount = (TextView) view.findViewById(R.id.homePageCount);
        loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
        sliderLayout = (SliderLayout) view.findViewById(R.id.slider);
        pagerIndicator = (PagerIndicator) view.findViewById(R.id.banner_slider_indicator);
        call1 = (LinearLayout) view.findViewById(R.id.call1);
        call2 = (LinearLayout) view.findViewById(R.id.call2);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        call1.setOnClickListener(this);
        call2.setOnClickListener(this);
        newOrderLyt.setOnClickListener(this);
        previousOrderLyt.setOnClickListener(this);
        distributorLyt.setOnClickListener(this);
        productSearchLyt.setOnClickListener(this);
        cartLyt.setOnClickListener(this);
        shortSupplyLyt.setOnClickListener(this);
        schemeLyt.setOnClickListener(this);
        shortageBookLyt.setOnClickListener(this);
        dashBoardLyt.setOnClickListener(this);

        // Must be set before the cache check and getSliders below, since both read from it.
        mAppSharedPreferences = AppSharedPreferences
                .getInstance(getActivity());

        // Built from MainActivity's static drawer, title and logo views, so MainActivity must have
        // set them before this fragment's view is created.
        mc = new MenuClass(getActivity(), MainActivity.mDrawerList, MainActivity.title, MainActivity.titleLogo, MainActivity.slide_me);

        if (MainActivity.noDistributorsFlag == 1) {
            distributorLyt.setBackgroundResource(R.drawable.border_home_tile_selected);
        }

        // The cached copy is drawn immediately so banners appear before, or without, a network
        // response.
        if (!mAppSharedPreferences.getSliders().equals("")) {
            loadSliders();
        }

        // getSliders repeats this online check; here it only avoids the offline toast.
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            getSliders();
        }

        // Must exist before the timer starts, because each tick posts through it.
        handler = new Handler();

        // The true argument makes it a daemon timer, so it does not keep the process alive. The
        // schedule call uses fixed-delay repetition at sliderPeriod.
        swipeTimer = new Timer("slider", true);
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                timerstate = true;
                Log.e("asjsfnanfa", "1");
                handler.post(Update);
            }
        }, HomePage.sliderTimeDelay, HomePage.sliderPeriod);

    }

    /**
     * Parses the cached array into SliderBeans, gives them to a new adapter with the current
     * refreshFlag and rebuilds Update. On any parse error the old adapter and Update stay in
     * place.
     */
    public void loadSliders() {
        try {
            // The counters reset before parsing, so a failed parse leaves NUM_PAGES at 0 while the
            // old adapter stays.
            currentPage = 0;
            NUM_PAGES = 0;

            ArrayList<SliderBean> sliderImages = new ArrayList<>();

            JSONArray jsonSliderArray = new JSONArray(mAppSharedPreferences.getSliders());

            for (int i = 0; i < jsonSliderArray.length(); i++) {
                JSONObject jsonObjectSlider = jsonSliderArray.getJSONObject(i);

                SliderBean sliderBean = new SliderBean();
                sliderBean.setMainImage(jsonObjectSlider.getString("image"));
                sliderBean.setThumbImage(jsonObjectSlider.getString("thumb_image"));
                // The fields image, thumb_image, links and updated_at are required; a missing one
                // throws and aborts the reload. Only docs_path is optional, falling back to "".
                sliderBean.setUrls(jsonObjectSlider.getJSONArray("links"));
                sliderBean.setUpdatedTime(jsonObjectSlider.getString("updated_at"));
                sliderBean.setDocsPath(jsonObjectSlider.optString("docs_path"));

                sliderImages.add(sliderBean);
            }

            // The adapter captures refreshFlag at creation, so the value set by getData must come
            // before this call.
            mPager.setAdapter(new SlidingImage_Adapter(getActivity(), sliderImages, refreshFlag));

            indicator.setViewPager(mPager);

            final float density = getResources().getDisplayMetrics().density;

            //Set circle indicator radius
            indicator.setRadius(5 * density);

            NUM_PAGES = jsonSliderArray.length();

            // Auto start of viewpager
            Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage++, true);
                }
            };

            // Pager listener over indicator
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // This points currentPage at the page after the one on screen, so auto-advance
                    // carries on from a page the user swiped to.
                    currentPage = position + 1;

                }

                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int pos) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard using the fragment view's window token; getView is non-null here
     * because onCreateView has already returned the view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Each tile sets the main title and opens its screen through MenuClass. Orders, previous
     * orders, distributors, product search and cart first require a permission string from
     * Permissions, and show a toast when it is missing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newOrderLyt:

                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.viewRetailerNewOrders))) {

                    MainActivity.title.setText("New Order");
                    mc.getMenu();
                    mc.getNewOrdersMenu();

                } else {
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to view Orders",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.previousOrderLyt:
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getResources()
                        .getString(R.string.viewRetailerOrders))) {
                    MainActivity.title.setText("Previous Orders");
                    mc.getMenu();
                    mc.getPreviousMenu();
                } else {
                    Toast.makeText(getActivity(),
                            "Sorry you don't have permissions to view Previous Orders",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.distributorLyt:
                // Either permission unlocks the distributor screen.
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.viewRetailerDistributors)) ||
                        Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.retailerConnectToDistributor))) {
                    MainActivity.title.setText("Distributors");
                    mc.getMenu();
                    mc.getDistributorMenu();
                } else {
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to view Distributors", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.productSearchLyt:
                if (Permissions.getPermissions(getActivity()).contains(getActivity().getString(R.string.addProductToCart))) {
                    MainActivity.title.setText("Product Search");
                    mc.getMenu();
                    mc.getProductSearchMenu();
                } else
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to search product", Toast.LENGTH_SHORT).show();

                break;
            case R.id.cartLyt:

                if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.mycartView))) {
                    MainActivity.title.setText("Cart");
                    mc.getMenu();
                    mc.getCartMenu();
                } else
                    Toast.makeText(getActivity(), "Sorry you don't have permissions to view cart", Toast.LENGTH_SHORT).show();

                break;
            // Short supply, schemes, dashboard, shortage book and notifications have no permission
            // check.
            case R.id.shortSupplyLyt:
                MainActivity.title.setText("Short Supply");
                mc.getMenu();
                mc.getShortSupplyMenu();
                break;
            case R.id.schemeLyt:
                MainActivity.title.setText("Schemes");
                mc.getMenu();
                mc.getSchemeMenu();
                break;
            // Unlike the other tiles, the dashboard skips mc.getMenu() before opening its screen.
            case R.id.dashBoardLyt:
                MainActivity.title.setText("DashBoard");
                mc.getDashBoardMenu();
                break;
            case R.id.shortageBookLyt:
                MainActivity.title.setText("Shortage Book");
                mc.getMenu();
                mc.getShortageBookMenu();
                break;
            // The dialer opens before phone is recorded.
            case R.id.call1:
                call(Common.phone1);
                phone = Common.phone1;
                break;
            case R.id.call2:
                call(Common.phone2);
                phone = Common.phone2;
                break;
            case R.id.notificationsLyt:
                MainActivity.title.setText("Notifications");
                mc.getMenu();
                mc.getNotificationMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard, then runs initUI on the freshly inflated view, so every field that
     * initUI binds is ready before any lifecycle method after this one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_main1, container, false);

        CommonUtil.hideKeyboard(getActivity());
        initUI(view);
        return view;
    }

    /**
     * Dismisses this fragment's popup and the static update dialog if either is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (DialogAppUpdate.dialog != null) {
            DialogAppUpdate.dialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Records which page the slider-library view selected, for onSliderClick to index with.
     */
    @Override
    public void onPageSelected(int pos) {
        this.pos = pos;
        Log.d("Slider Demo", "Page Changed: " + pos);
    }

    /**
     * Removes any pending Update post, then cancels and purges the timer. Nulling the timer marks
     * the auto-advance as stopped for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (swipeTimer != null) {
            handler.removeCallbacks(Update);
            Thread.interrupted();
            swipeTimer.cancel();
            swipeTimer.purge();
            swipeTimer = null;
        }
    }

    /**
     * Restarts the auto-advance only if onPause stopped it. On the first resume the timer started
     * by initUI is still set, so no second timer is created.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A null handler means initUI has not run, so there is nothing to post to yet.
        if (swipeTimer == null && handler != null) {
            swipeTimer = new Timer("slider", true);
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timerstate = true;
                    handler.post(Update);
                }
            }, HomePage.sliderTimeDelay, HomePage.sliderPeriod);
        }

        // Turns on analytics collection, records this screen under TAG and logs a view_item event
        // with category "screen".
        FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mfirebaseAnalytics != null) {
            mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mfirebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mfirebaseAnalytics.logEvent("view_item", bundle);
        }
    }

    /**
     * Opens a dialog for the entry at pos in imagesJsonArray, showing its image or its document.
     * Any exception, such as unparseable JSON or a pos out of range, is swallowed and no dialog
     * appears.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        try {

            // A theme id of 0 makes the builder use the dialog theme resolved from the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 0);

            final View dialoglayout = getLayoutInflater().inflate(R.layout.slider_alert_dialog, null);
            ZoomageView imageView = (ZoomageView) dialoglayout.findViewById(R.id.imageView);
            WebView webView = (WebView) dialoglayout.findViewById(R.id.webView);
            final ProgressBar loadingPb = (ProgressBar) dialoglayout.findViewById(R.id.loadingPb);

            TextView okButton = (TextView) dialoglayout.findViewById(R.id.ok);

            TextView tvLinks = (TextView) dialoglayout.findViewById(R.id.links);

            builder.setView(dialoglayout);

            final AlertDialog sliderDialog = builder.create();

            JSONArray jsonArray = new JSONArray(imagesJsonArray);
            JSONObject jsonObject = jsonArray.getJSONObject(pos);

            // Treats both an empty string and the text "null" as no image; org.json's getString
            // returns that text for a JSON null.
            if (!jsonObject.getString("image").equals("null") && !jsonObject.getString("image").equals("")) {

                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                downloadUrl = jsonObject.getString("image");

                // Caches both the source and the transformed image on disk, and shows a half-size
                // thumbnail while the full image loads.
                Glide.with(getActivity())
                        .load(downloadUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .thumbnail(0.5f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);

                checkLinks(jsonObject.optJSONArray("links"), tvLinks);

            } else if (jsonObject.getString("image").equals("null") || jsonObject.getString("image").equals("")) {

                webView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);

                downloadUrl = jsonObject.optString("docs_path");
                Log.e("url", downloadUrl);

                webView.setWebViewClient(new CustomWebViewClient(webView, loadingPb));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);

                String newUrl = null;

                // A path containing .pdf, .doc or .xls anywhere is prefixed with
                // Common.googleDocsUrl. Since ".doc" already matches "report.docx", the .docx and
                // .xlsx tests never decide anything; "photo.png" is loaded as is.
                if (downloadUrl.toLowerCase().contains(".pdf")) {
                    newUrl = Common.googleDocsUrl + downloadUrl;
                } else if (downloadUrl.toLowerCase().contains(".doc") || downloadUrl.toLowerCase().contains(".docx")) {
                    newUrl = Common.googleDocsUrl + downloadUrl;
                } else if (downloadUrl.toLowerCase().contains(".xls") || downloadUrl.toLowerCase().contains(".xlsx")) {
                    newUrl = Common.googleDocsUrl + downloadUrl;
                } else {
                    newUrl = downloadUrl;
                }

                webView.loadUrl(newUrl);
                checkLinks(jsonObject.optJSONArray("links"), tvLinks);

            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sliderDialog.dismiss();
                }
            });

            sliderDialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Stops the slider-library view's own auto-cycle; the pager's Timer is handled separately in
     * onPause.
     */
    @Override
    public void onStop() {
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * Shows a full-screen popup with a zoomable image when downloadUrl is usable. Otherwise
     * docsPath opens in a WebView with a loading spinner. The links go below either view, and both
     * OK and the close icon dismiss it.
     */
    public void showSelectedSliderImage(String downloadUrl, JSONArray linksArray, String docsPath) {

        // The no-title black theme makes the popup cover the whole screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar);

        final View dialoglayout = getLayoutInflater().inflate(R.layout.slider_alert_dialog, null);
        ZoomageView imageView = (ZoomageView) dialoglayout.findViewById(R.id.imageView);
        WebView webView = (WebView) dialoglayout.findViewById(R.id.webView);
        final ProgressBar loadingPb = (ProgressBar) dialoglayout.findViewById(R.id.loadingPb);

        TextView okButton = (TextView) dialoglayout.findViewById(R.id.ok);

        TextView tvLinks = (TextView) dialoglayout.findViewById(R.id.links);

        ImageView closePopUpIv = (ImageView) dialoglayout.findViewById(R.id.closePopup);

        builder.setView(dialoglayout);

        mDialog = builder.create();

        // Dimming is turned off and the window gets a semi-transparent colour resource, so the
        // screen behind shows through evenly.
        mDialog.getWindow().setDimAmount(0);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.black_transperency);

        if (!downloadUrl.equals("null") && !downloadUrl.equals("")) {

            imageView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            this.downloadUrl = downloadUrl;

            // The time-based signature gives a new cache key on every open, and memory caching is
            // skipped, so each popup downloads the image again.
            Glide.with(getActivity())
                    .load(this.downloadUrl)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.signatureOf(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                    .into(imageView);

            checkLinks(linksArray, tvLinks);

        } else if (downloadUrl.equals("null") || downloadUrl.equals("")) {

            webView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // The document path replaces the field's URL so the extension checks below read it.
            this.downloadUrl = docsPath;
            Log.e("url", docsPath);

            webView.setWebViewClient(new CustomWebViewClient(webView, loadingPb));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            String newUrl = null;

            // The same mapping as in onSliderClick: a .pdf, .doc or .xls match gets the
            // googleDocsUrl prefix, and anything else loads directly.
            if (this.downloadUrl.toLowerCase().contains(".pdf")) {
                newUrl = Common.googleDocsUrl + this.downloadUrl;
            } else if (this.downloadUrl.toLowerCase().contains(".doc") || this.downloadUrl.toLowerCase().contains(".docx")) {
                newUrl = Common.googleDocsUrl + this.downloadUrl;
            } else if (this.downloadUrl.toLowerCase().contains(".xls") || this.downloadUrl.toLowerCase().contains(".xlsx")) {
                newUrl = Common.googleDocsUrl + this.downloadUrl;
            } else {
                newUrl = this.downloadUrl;
            }

            webView.loadUrl(newUrl);
            checkLinks(linksArray, tvLinks);

        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        closePopUpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Pager adapter that shows each SliderBean's thumbnail with rounded corners. The first page it
     * builds may auto-open a popup, and tapping a page opens that page's popup.
     */
    public class SlidingImage_Adapter extends PagerAdapter {


        private LayoutInflater inflater;
        private Context context;
        public ArrayList<SliderBean> list;
        /**
         * Copied from the fragment at construction; 1 forces fresh downloads for every page.
         */
        public int refreshFlag;

        public SlidingImage_Adapter(Context context, ArrayList<SliderBean> list, int refreshFlag) {
            this.context = context;
            this.list = list;
            this.refreshFlag = refreshFlag;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Removes the page view that instantiateItem returned as its key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Inflates one page, loads its thumbnail according to refreshFlag, possibly triggers the
         * one-time popup and wires the tap handler.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

            final SliderBean sliderBean = list.get(position);
            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.image);

            // A changed banner set bypasses the memory cache, and a per-load timestamp signature
            // forces a fresh download.
            if (refreshFlag == 1) {
                Glide.with(context)
                        .load(sliderBean.getThumbImage())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.signatureOf(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                        .into(imageView);
            } else {
                // Keying the cache on updated_at keeps a thumbnail cached until the server changes
                // that value.
                RequestOptions requestOptions = new RequestOptions()
                        .signature(new ObjectKey(sliderBean.getUpdatedTime()));
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(context).load(sliderBean.getThumbImage()).apply(requestOptions)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(imageView);
            }

            // The flag is cleared before the popup shows, so only the first page built after
            // MainActivity sets it opens list entry 0's popup.
            if (MainActivity.showSliderPopup == 1) {
                if (list.size() > 0) {
                    MainActivity.showSliderPopup = 0;
                    SliderBean firstSliderBean = list.get(0);
                    showSelectedSliderImage(firstSliderBean.getMainImage(), firstSliderBean.getUrls(), firstSliderBean.getDocsPath());
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is read by the captured position at click time, so the popup shows
                    // the tapped page's main image (or its document) and links.
                    SliderBean bean = list.get(position);
                    showSelectedSliderImage(bean.getMainImage(), bean.getUrls(), bean.getDocsPath());
                }
            });
            // Inserting at index 0 puts the new page beneath any existing children in the
            // container.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter keeps no state across a save and restore; restoreState
         * ignores what it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Keeps navigation inside the WebView and swaps it with a progress bar while a page loads.
     */
    public class CustomWebViewClient extends WebViewClient {
        public WebView webView;
        public ProgressBar loadingPb;

        public CustomWebViewClient(WebView webView, ProgressBar loadingPb) {
            this.webView = webView;
            this.loadingPb = loadingPb;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the new URL itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView stays invisible while loading so a partly drawn page is not shown.
            view.setVisibility(View.INVISIBLE);
            loadingPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner and reveals the finished page.
            loadingPb.setVisibility(View.GONE);

            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

    }

}
