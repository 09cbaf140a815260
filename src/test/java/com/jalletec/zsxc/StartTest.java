package com.jalletec.zsxc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.jalletec.zsxc.activity.LoginActivity_;
import com.jalletec.zsxc.activity.MainActivity_;
import com.jalletec.zsxc.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: no saved user goes to the login screen, a saved user stays on the main screen. */
public class StartTest extends AppTest {

    private ActivityController<MainActivity_> start() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity_.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity_.class, launcher).setup();
    }

    /** The finished main screen is destroyed as Android does; the banner's ticks stop, and one already on its way must not crash. */
    @Test
    public void withoutSavedUserLoginShows() throws Exception {
        ActivityController<MainActivity_> c = start();
        MainActivity_ main = c.get();
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        HomeFragment home = MainScreenTest.frag(main, HomeFragment.class);
        Thread ticker = field(home, "ticker");
        Handler tick = field(home, "handler");
        c.pause().stop().destroy();
        assertStopped(ticker);
        tick.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withSavedUserMainShowsThreeTabs() {
        signIn(1, "13800000001", 2);
        restart();
        MainActivity_ main = start().get();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ViewPager pager = main.findViewById(R.id.vpContainer);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
