/*
 * Exercises MainActivity after login: which fragment lands in content_frame and which title it
 * shows, the home page's slider popup, tiles and call buttons, the tab extra with its
 * permission-driven fallbacks, and the drawer's items and the intents they start. Each test logs
 * in, then calls start() to build a fresh activity from an intent carrying the extras it needs.
 * permissions() rewrites the stored permissions before a start, so that start's drawer and
 * fallbacks see them. The helpers read the current fragment, the drawer's labels and the next
 * started intent, all through the activity last stored in main.
 */
package lorsavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorsavik.app.activity.Feedback;
import lorsavik.app.common.Common;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.fragments.ChangePassword;
import lorsavik.app.fragments.DashBoard;
import lorsavik.app.fragments.Distributors1;
import lorsavik.app.fragments.HomePage;
import lorsavik.app.fragments.MyCart;
import lorsavik.app.fragments.NewOrder;
import lorsavik.app.fragments.PreviousOrdersTab;
import lorsavik.app.fragments.ProductsSearchTabs1;
import lorsavik.app.fragments.Profile;
import lorsavik.app.fragments.Schemes;
import lorsavik.app.fragments.ShortSupply;
import lorsavik.app.fragments.ShortageBook;

/** MainActivity as the logged-in start reaches it: home, its tab extra, the drawer and its small items. */
public class HomeTest extends AppTest {

    /**
     * Replaced on every start(), so the helpers act on the latest activity; title, count,
     * titleLogo and slide_me are instead read as statics of MainActivity.
     */
    MainActivity main;

    /** Starts MainActivity logged in, with the extras given as name/value pairs (LoginActivity puts sliderShow=1). */
    MainActivity start(String... extras) {
        Intent in = new Intent(context, MainActivity.class);
        // Extras come as name, value pairs, so start("tab", "0") puts tab=0; an odd count fails at
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            in.putExtra(extras[i], extras[i + 1]);
        }
        main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        return main;
    }

    Fragment screen() {
        // The wait's result is ignored, so this returns null if the frame is still empty;
        // assertScreen then fails its type check.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    void assertScreen(Class<?> type, String title) {
        // The expected title doubles as the failure message, naming the screen that did not
        // appear.
        assertTrue(title, waitFor(() -> type.isInstance(screen())));
        assertEquals(title, MainActivity.title.getText().toString());
    }

    /** Leaves only these of the seeded permissions. */
    void permissions(String... keys) {
        // Stored as a JSON array string, so permissions("mycartView") stores ["mycartView"]; a new
        // start() is needed for the change to show.
        prefs.setPermissions(new JSONArray(Arrays.asList(keys)).toString());
    }

    List<String> drawerLabels() {
        ListView drawer = main.findViewById(R.id.left_drawer);
        List<String> labels = new ArrayList<>();
        // Builds each row with a null convertView and reads its textViewName, giving the labels in
        // drawer order.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            labels.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.textViewName)).getText().toString());
        }
        return labels;
    }

    void pick(String label) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The label must be listed in the drawer; indexOf gives -1 otherwise, which is no valid
        // row.
        int i = drawerLabels().indexOf(label);
        drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
    }

    Intent started() {
        // peek leaves the intent queued while waiting, then getNext removes it, so successive
        // calls each return the next start in turn.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    void whatsAppInstalled() {
        // Registers a package named com.whatsapp with the shadow package manager; without it the
        // share items toast a refusal, as sharingWithoutWhatsAppIsRefused checks.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void homeShowsTheSlidesTheCartCountAndOpensTheFirstSlide() throws Exception {
        // One cart line of quantity 4 is seeded before login; both badges are expected to read 1
        // for it, not 4.
        JsonObject line = new JsonObject();
        line.addProperty("id", "1");
        line.addProperty("retailer_id", "1");
        line.addProperty("product_id", "1001");
        line.addProperty("distributor_id", "101");
        line.addProperty("quantity", "4");
        line.addProperty("locked", "0");
        backend.table("cart").add(line);
        loginAs("9876543210");
        start("sliderShow", "1");
        assertScreen(HomePage.class, "");

        HomePage home = (HomePage) screen();
        ViewPager pager = home.getView().findViewById(R.id.pager);
        // The pager's two pages match the two sliders stored in prefs, asserted just below.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && HomePage.homePagecartCount.getText().toString().equals("1")));
        assertEquals("1", MainActivity.count.getText().toString());
        assertEquals(2, new JSONArray(prefs.getSliders()).length());
        // sliderShow=1: the first slide opens in a popup with its image and links.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imageView).getVisibility());
        // The links text begins with a newline before the slide's link.
        assertEquals("\nhttps://www.pharmacy-portal.example/offers/monsoon",
                ((TextView) popup.findViewById(R.id.links)).getText().toString());
    }

    @Test
    public void aDocumentSlideOpensItsDocumentInThePopup() {
        // Editing the first seeded slide before login turns it into a document slide: with no
        // image and a docs_path, the popup's WebView loads that path behind Common.googleDocsUrl.
        JsonObject slide = backend.table("sliders").get(0).getAsJsonObject();
        slide.addProperty("image", "");
        slide.addProperty("docs_path", "https://www.pharmacy-portal.example/offers/monsoon.pdf");
        loginAs("9876543210");
        start("sliderShow", "1");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals(Common.googleDocsUrl + "https://www.pharmacy-portal.example/offers/monsoon.pdf", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheCallButtonsDial() {
        loginAs("9876543210");
        start();
        // Each row gives a tile id, the fragment it must open and that fragment's title; the loop
        // returns home before each tap so every tile is pressed from HomePage.
        Object[][] tiles = {
                {R.id.newOrderLyt, NewOrder.class, "New Order"},
                {R.id.previousOrderLyt, PreviousOrdersTab.class, "Previous Orders"},
                {R.id.distributorLyt, Distributors1.class, "Distributors"},
                {R.id.productSearchLyt, ProductsSearchTabs1.class, "Product Search"},
                {R.id.cartLyt, MyCart.class, "Cart"},
                {R.id.shortSupplyLyt, ShortSupply.class, "Short Supply"},
                {R.id.schemeLyt, Schemes.class, "Schemes"},
                {R.id.dashBoardLyt, DashBoard.class, "DashBoard"},
                {R.id.shortageBookLyt, ShortageBook.class, "Shortage Book"}};
        for (Object[] tile : tiles) {
            // the title logo goes back home
            MainActivity.titleLogo.performClick();
            assertScreen(HomePage.class, "");
            screen().getView().findViewById((Integer) tile[0]).performClick();
            assertScreen((Class<?>) tile[1], (String) tile[2]);
        }

        MainActivity.titleLogo.performClick();
        assertScreen(HomePage.class, "");
        // call1 and call2 dial different numbers; each started() takes one dial intent off the
        // queue.
        screen().getView().findViewById(R.id.call1).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100101", dial.getDataString());
        screen().getView().findViewById(R.id.call2).performClick();
        assertEquals("tel:5550100102", started().getDataString());
    }

    @Test
    public void tabExtraOpensTheScreenItNames() {
        loginAs("9876543210");
        // The tab extra accepts both numeric codes and names; each start builds a new activity
        // with one of them.
        Object[][] tabs = {
                {"0", NewOrder.class, "New Order"},
                {"4", PreviousOrdersTab.class, "Previous Orders"},
                {"3", MyCart.class, "Cart"},
                {"distributor", Distributors1.class, "Distributors"},
                {"profile", Profile.class, "Profile"},
                {"Shortage Book", ShortageBook.class, "Shortage Book"}};
        for (Object[] tab : tabs) {
            start("tab", (String) tab[0]);
            assertScreen((Class<?>) tab[1], (String) tab[2]);
        }
    }

    @Test
    public void withoutTheNewOrdersPermissionTheStartFallsBackInOrder() {
        loginAs("9876543210");
        List<String> keep = new ArrayList<>(Arrays.asList("viewRetailerOrders", "viewRetailerDistributors",
                "retailerConnectToDistributor", "addProductToCart", "changePassword"));
        Object[][] fallbacks = {
                {PreviousOrdersTab.class, "Previous Orders", 1},
                {Distributors1.class, "Distributors", 2},
                {ProductsSearchTabs1.class, "Product Search", 1},
                {ChangePassword.class, "Change Password", 1},
                {Profile.class, "Profile", 0}};
        // Keys are dropped from the front after each start: all five give Previous Orders;
        // dropping 1 leaves the distributor keys, giving Distributors; dropping 2 leaves
        // addProductToCart and changePassword, giving Product Search; dropping 1 leaves
        // changePassword, giving Change Password; dropping the last gives Profile. The requested
        // Notifications tab never opens here.
        for (Object[] fallback : fallbacks) {
            permissions(keep.toArray(new String[0]));
            start("tab", "Notifications");
            assertScreen((Class<?>) fallback[0], (String) fallback[1]);
            keep.subList(0, (Integer) fallback[2]).clear();
        }
    }

    @Test
    public void drawerListsWhatThePermissionsAllowAndAPickClosesIt() {
        loginAs("9876543210");
        start();
        long now = SystemClock.uptimeMillis();
        // A touch-down at (1, 1) on menuList opens the drawer, checked through slide_me.
        main.findViewById(R.id.menuList).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(MainActivity.slide_me.isClosed());
        // Full list under the seeded permissions, in display order.
        assertEquals(Arrays.asList("Home", "New Order", "Previous Orders", "DashBoard", "Short Supply", "Distributors",
                "Product Search", "Shortage Book", "My SB Products", "Notifications", "Cart", "Profile",
                "Change Password", "Rate Us", "Share the App", "Share Profile", "Call Us", "Feedback", "Outstanding",
                "Settings"), drawerLabels());

        pick("Cart");
        assertScreen(MyCart.class, "Cart");
        assertTrue(MainActivity.slide_me.isClosed());

        // Without the gating permissions their items are left out.
        permissions("viewRetailerOrders", "mycartView");
        start();
        assertEquals(Arrays.asList("Home", "Previous Orders", "DashBoard", "Short Supply", "Shortage Book",
                "My SB Products", "Notifications", "Cart", "Profile", "Rate Us", "Share the App", "Share Profile",
                "Call Us", "Feedback", "Outstanding", "Settings"), drawerLabels());
    }

    @Test
    public void rateShareCallShareProfileAndFeedbackStartTheirIntents() {
        loginAs("9876543210");
        whatsAppInstalled();
        start();

        pick("Rate Us");
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=lorsavik.app", rate.getDataString());

        pick("Share the App");
        // The started intent carries the actual send in EXTRA_INTENT; its package pins it to
        // WhatsApp.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(context.getString(R.string.share_playstore_url)));

        pick("Call Us");
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100100", call.getDataString());

        pick("Share Profile");
        Intent profile = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share Profile logs this profile request before starting its share, whose text holds the
        // store details.
        assertTrue(backend.log.contains("POST customer/get-profile-info/11"));
        assertEquals("com.whatsapp", profile.getPackage());
        assertEquals("*My Store Details :* \n\n*Store Name :* Sri Sai Medicals\n*Owner Name :* Ravi Kumar"
                        + "\n*Mobile :* 9876543210\n*Address :* \n12-4 Main Road, Ameerpet, Khairatabad, Hyderabad, "
                        + "Telangana - 500016.\n*Email :* ravi@srisai.example",
                profile.getStringExtra(Intent.EXTRA_TEXT));

        pick("Feedback");
        Intent feedback = started();
        assertEquals(Feedback.class.getName(), feedback.getComponent().getClassName());
        assertEquals("0", feedback.getStringExtra("loginFlag"));
        // Opening Feedback also finishes MainActivity, unlike the other items here.
        assertTrue(main.isFinishing());
    }

    @Test
    public void sharingWithoutWhatsAppIsRefused() {
        loginAs("9876543210");
        start();
        pick("Share the App");
        // The app-share refusal is read straight away; the profile-share toast is awaited instead.
        assertEquals("App link can only be shared with WhatsApp. Please install.", ShadowToast.getTextOfLatestToast());
        pick("Share Profile");
        assertTrue(waitFor(() -> "Profile info can only be shared with WhatsApp. Please install."
                .equals(ShadowToast.getTextOfLatestToast())));
        // Neither refusal starts any activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
