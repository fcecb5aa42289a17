package lorsavik.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import lorsavik.app.activity.LoginActivity;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.backend.Backend;

/** Base of the app's tests: a fresh backend replacement per test, with Common.BASEURL pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PhoneInstanceId.class)
public abstract class AppTest {

    protected Backend backend;
    protected Context context;
    protected AppSharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        Common.BASEURL = backend.baseUrl();
        context = RuntimeEnvironment.getApplication();
        prefs = new AppSharedPreferences(context);
        // The device has an id, as a phone has.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The app keeps one AppSharedPreferences per process; here each test is a new process.
        java.lang.reflect.Field instance = AppSharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The device has no network here: anything but this machine (Firebase's own servers, say)
        // is refused at once, on this machine.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                Proxy.Type type = uri.getScheme().startsWith("http") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
                return Collections.singletonList(new Proxy(type, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // A phone's external storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android starts the app's providers with its process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "lorsavik.app.firebaseinitprovider");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Firebase answers the app's getInstanceId as on a phone, with a made-up token and no network. */
    @Implements(FirebaseInstanceId.class)
    public static class PhoneInstanceId {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "iid-1";
                }

                @Override
                public String getToken() {
                    return "fcm-token-1";
                }
            });
        }
    }

    /** Logs the user in as LoginActivity does with the server's answer for that user. */
    protected void loginAs(String mobile) {
        String answer = backend.loginAnswer(mobile);
        prefs.setmLoggedIn(true);
        prefs.setLogintype(backend.find("users", "mobile", mobile).get("user_type").getAsString());
        LoginActivity.setLoginDetails(answer, prefs);
    }

    /** Runs the main looper until the condition holds (background work runs on its own threads). */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    // ---- views ----

    /** The text of the view of that id in the parent ("" while the parent is not there). */
    protected static String text(View parent, int id) {
        return parent == null ? "" : ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the view of that id in the dialog. */
    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types the text into the view of that id in the parent. */
    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** Types the text into the view of that id on the activity's screen. */
    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Measures and lays the view out at that size (in px), so its lists make their rows. */
    protected static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Lays the view out as a 720 x 1280 screen, so its lists make their rows. */
    protected static void layout(View root) {
        layout(root, 720, 1280);
    }

    // ---- lists and menus ----

    /** The list's row at the position, as its adapter makes it (with the adapter's own listeners). */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The list's row at the position, as its adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    protected static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the item of the popup menu shown last. */
    protected static void pickPopupMenuItem(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    // ---- the main screen's drawer ----

    /** Taps the item with that label in the main screen's drawer. */
    protected static void tapDrawerItem(MainActivity main, String label) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View item = row(drawer, i);
            if (text(item, R.id.textViewName).equals(label)) {
                drawer.performItemClick(item, i, i);
                return;
            }
        }
        fail("no drawer item " + label);
    }

    /** Taps the drawer item, then runs the main looper so the screen it picks is shown. */
    protected static void showDrawerItem(MainActivity main, String label) {
        tapDrawerItem(main, label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the drawer item of a tabbed screen, waits for that screen, shows its tab (the main screen
     * laid out 720 x 2560) and returns the tab's page of that type once it is there.
     */
    protected static <T extends Fragment> T openTabPage(MainActivity main, String label,
            Class<? extends Fragment> screen, int tab, Class<T> page) {
        tapDrawerItem(main, label);
        assertTrue(waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame))));
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        layout(main.getWindow().getDecorView(), 720, 2560);
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        layout(main.getWindow().getDecorView(), 720, 2560);
        Object[] found = new Object[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }));
        return page.cast(found[0]);
    }
}
