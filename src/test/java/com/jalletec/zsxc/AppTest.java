package com.jalletec.zsxc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.backend.BackendServer;
import com.jalletec.zsxc.model.UserInfo;
import com.jalletec.zsxc.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend in-process for each test and waits for Volley's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(8089, null);
        MyApplication.loadingDialog = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a user as LoginActivity does and makes it the current one. */
    protected static UserInfo signIn(long id, String phone, int state) {
        UserInfo user = new UserInfo(id, "学员" + id, phone, null, null, null, 0, state, 1);
        new SharePreferenceUtil(app(), "ZSXC").setUserInfo(user);
        MyApplication.user = user;
        return user;
    }

    /** A new process: MyApplication reads the saved user again. */
    protected static void restart() {
        MyApplication.user = null;
        ((MyApplication) app()).onCreate();
    }

    /** Runs the main looper until the condition holds (Volley answers on it). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Intent waitStarted(Activity a) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A private field of a generated screen or tab, declared in the app's class it extends (the banner's ticker, its handler). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getSuperclass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    protected static void assertStopped(Thread t) throws InterruptedException {
        t.join(2000);
        assertFalse(t.isAlive());
    }
}
