package lorsavik.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import lorsavik.app.activity.LoginActivity;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.backend.Backend;

/** Base of the app's tests: a fresh backend replacement per test, with Common.BASEURL pointed at it. */
@RunWith(RobolectricTestRunner.class)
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
        // The app keeps one AppSharedPreferences per process; here each test is a new process.
        java.lang.reflect.Field instance = AppSharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Android starts the app's providers with its process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "lorsavik.app.firebaseinitprovider");
    }

    @After
    public void stopBackend() {
        backend.stop();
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
}
