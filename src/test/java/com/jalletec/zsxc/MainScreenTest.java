/*
 * Robolectric tests for the main screen: tab switching and highlighting, the double-back exit, the
 * home menu grid, the self-scrolling banners, the guide and customer-service pages, the web banner
 * and the discover list. main signs a user in and opens MainActivity_. frag finds an attached
 * fragment by class. texts flattens the visible text of a view tree into one string. row clicks a
 * list item and returns the intent it started, and page adds opening that screen and checking its
 * strings. The tests also share static state, such as MyApplication.user and what KFAPIs recorded
 * for the last login and chat, and PersonTest imports these helpers statically.
 */
package com.jalletec.zsxc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.appkefu.lib.interfaces.KFAPIs;
import com.jalletec.zsxc.activity.*;
import com.jalletec.zsxc.activity.intro.*;
import com.jalletec.zsxc.adapter.MyViewPagerAdapter;
import com.jalletec.zsxc.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, home tab, guide pages, customer-service tab, web banner and DiscoverFragment. */
public class MainScreenTest extends AppTest {
    /**
     * Prefix of the broadcast actions sent in mainScreenTabsAndChat; the appended suffix names the
     * event.
     */
    static final String XMPP = "com.appkefu.lib.action.XMPP.";
    /**
     * One ACTION_DOWN back event, reused wherever a test presses back; both the double-back exit
     * and the web history steps are driven by dispatching it.
     */
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Signs in before opening because the activity starts with whatever user is signed in; tests
     * call it again for a fresh main screen, as mainScreenTabsAndChat does with id 4 and an empty
     * phone.
     */
    static MainActivity_ main(long id, String phone, int state) {
        signIn(id, phone, state);
        return open(MainActivity_.class, null);
    }

    /**
     * Returns the first attached fragment that is an instance of c, so subclasses match too; when
     * none is attached it throws AssertionError carrying the class name instead of returning null.
     */
    static <T> T frag(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c.getName());
    }

    /** The visible non-empty texts under v, each followed by "|". */
    static String texts(View v) {
        // GONE or INVISIBLE views give "" and their children are never visited, so hidden subtrees
        // add nothing.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView, buttons and edit fields included, is a leaf: empty text gives "", other
        // text gives the text plus "|"; for example children "a", "" and "b" yield "a|b|".
        if (v instanceof TextView) return ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
        StringBuilder s = new StringBuilder();
        // Children are visited in index order, depth first, so the pieces come out in layout
        // order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * Clicks the child at pos with pos also used as position and id, then pops the next started
     * intent; null means the click started nothing, which tests use to prove a gate held.
     * getChildAt counts laid-out children, so pos must be a row currently on screen.
     */
    static Intent row(Activity a, AdapterView<?> list, int pos) {
        list.performItemClick(list.getChildAt(pos), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The resource id the shadow recorded for the ImageView's drawable; a view that is not an
     * ImageView fails with ClassCastException.
     */
    static int res(View img) {
        return shadowOf(((ImageView) img).getDrawable()).getCreatedFromResId();
    }

    /**
     * Resolves a colour resource to its ARGB int, the form getCurrentTextColor and
     * ColorDrawable.getColor return.
     */
    static int color(int res) {
        return app().getResources().getColor(res);
    }

    /**
     * Runs every task queued on the paused main looper; an exception thrown by one of those tasks
     * comes out of idle, which is how mainScreenTabsAndChat catches receiver errors.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the row's page and checks its class, title and texts. */
    static void page(Activity a, AdapterView<?> list, int pos, Class<? extends Activity> c, int... strings) {
        Intent i = row(a, list, pos);
        // The intent must name exactly class c, compared by name through cls.
        assertEquals(c.getName(), cls(i));
        // Opens c with the clicked row's intent so its extras reach the page, then reads all
        // visible text under the decor view.
        String shown = texts(open(c, i).getWindow().getDecorView());
        // Each expected string resource must appear as a substring; on failure the message is the
        // whole shown text.
        for (int s : strings) assertTrue(shown, shown.contains(app().getString(s)));
    }

    static void assertLit(Activity m, int tab) {
        // Parallel arrays indexed 0 home, 1 message, 2 person; the same index picks a tab's
        // layout, label, icon and both drawables.
        int[] ll = {R.id.llHome, R.id.llMessage, R.id.llPerson}, tv = {R.id.tvHome, R.id.tvMessage, R.id.tvPerson};
        int[] img = {R.id.imgHome, R.id.imgMessage, R.id.imgPerson};
        int[] on = {R.drawable.home_selected, R.drawable.cs_selected, R.drawable.person_selected};
        int[] off = {R.drawable.home_common, R.drawable.cs_common, R.drawable.person_common};
        for (int i = 0; i < 3; i++) {
            // The lit tab must have white text, a my_blue background and its selected icon, and
            // the other two dimGray, darkgray and their common icons; the background cast assumes
            // a plain colour background.
            boolean lit = i == tab;
            assertEquals(color(lit ? R.color.white : R.color.dimGray), ((TextView) m.findViewById(tv[i])).getCurrentTextColor());
            assertEquals(color(lit ? R.color.my_blue : R.color.darkgray), ((ColorDrawable) m.findViewById(ll[i]).getBackground()).getColor());
            assertEquals(lit ? on[i] : off[i], res(m.findViewById(img[i])));
        }
    }

    /** Tabs and their highlight: taps and swipes show the page and light its tab; chat login; SDK broadcasts reach the receiver. */
    @Test
    public void mainScreenTabsAndChat() {
        MainActivity_ m = main(1, "13800000001", 2);
        ViewPager vp = m.findViewById(R.id.vpContainer);
        // With a non-empty phone the chat login id is the phone itself; the later sign-in with an
        // empty phone yields "ID_" followed by the user id.
        assertEquals("13800000001", KFAPIs.getLoginUserId());
        assertLit(m, 0);
        m.findViewById(R.id.llPerson).performClick();
        // llPerson leads to page 2 and llMessage to page 1, the same order assertLit uses.
        assertEquals(2, vp.getCurrentItem());
        assertLit(m, 2);
        m.findViewById(R.id.llMessage).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertLit(m, 1);
        // Changes the page without any tap, so the highlight must also follow swipes, not only
        // clicks.
        vp.setCurrentItem(0);
        assertLit(m, 0);
        // Sending only queues the delivery; the receiver runs inside idle, and the test expects
        // IllegalStateException for state 7.
        m.sendBroadcast(new Intent(XMPP + "CONNECTION_CHANGED").putExtra("new_state", 7));
        assertThrows(IllegalStateException.class, MainScreenTest::idle);
        // An online-status broadcast sent without extras is expected to surface as
        // NullPointerException from idle.
        m.sendBroadcast(new Intent(XMPP + "WORKGROUP_ONLINESTATUS"));
        assertThrows(NullPointerException.class, MainScreenTest::idle);
        main(4, "", 2);
        assertEquals("ID_4", KFAPIs.getLoginUserId());
    }

    /** Double-back rule: one back hints, a second within 2 s exits, after 2 s it only hints again; other keys stay with the system, also on the login screen. */
    @Test
    public void doubleBackTimer() throws Exception {
        MainActivity_ m = main(1, "13800000001", 2);
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // False means the key was not consumed and stays with the system; the login screen is
        // checked for the same rule.
        assertFalse(m.onKeyDown(volume.getKeyCode(), volume));
        assertFalse(open(LoginActivity_.class, null).onKeyDown(volume.getKeyCode(), volume));
        m.dispatchKeyEvent(BACK);
        // The first back press shows the hint toast and does not finish.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // isQuit is static, so it is read with get(null); waitUntil polls it until it turns false,
        // meaning the 2 s window after the first press has lapsed.
        Field quit = MainActivity.class.getDeclaredField("isQuit");
        quit.setAccessible(true);
        waitUntil(() -> { try { return !(Boolean) quit.get(null); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        // A back after the window only hints again, giving a second toast, and the activity keeps
        // running.
        m.dispatchKeyEvent(BACK);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(m.isFinishing());
        SecurityManager sm = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException, so
        // the exit path can be observed without ending the test JVM; the message proves exit
        // status 0.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Third press, inside the window the second press opened, so this one exits.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> m.dispatchKeyEvent(BACK)).getMessage());
        } finally {
            // Restored in finally so a failing assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(sm);
        }
        // Finishing already happened when exit threw, so finish runs before the exit call.
        assertTrue(m.isFinishing());
    }

    /** The four menu cells (icon, name, colour) open their screens; booking only in states 2 and 3. */
    @Test
    public void homeMenu() {
        MainActivity_ m = main(1, "13800000001", 2);
        // The menu grid lives in HomeFragment's view, reached through frag.
        AdapterView<?> gv = frag(m, HomeFragment.class).getView().findViewById(R.id.gvMenu);
        String[] names = {"立即报名", "预约学车", "体验学车", "学车须知"};
        int[] icons = {R.drawable.ljbm, R.drawable.yyxc, R.drawable.smqd, R.drawable.xcxz};
        int[] colors = {R.color.mediumpurple, R.color.sandybrown, R.color.darkseagreen, R.color.steelblue};
        Class<?>[] opens = {SelectSchoolActivity_.class, AppointActivity_.class, TasteActivity_.class, IntroductionActivity_.class};
        // Each cell must show its name, icon and background colour and open its screen; state 2 is
        // in force, so cell 1 opens booking.
        for (int i = 0; i < 4; i++) {
            View cell = gv.getChildAt(i);
            assertEquals(names[i] + "|", texts(cell));
            assertEquals(icons[i], res(cell.findViewById(R.id.imgIcon)));
            assertEquals(color(colors[i]), ((ColorDrawable) cell.getBackground()).getColor());
            assertEquals(opens[i].getName(), cls(row(m, gv, i)));
        }
        // State 3 also lets booking open.
        MyApplication.user.setState(3);
        assertEquals(AppointActivity_.class.getName(), cls(row(m, gv, 1)));
        // State 1 blocks booking: row returns null and a toast explains.
        MyApplication.user.setState(1);
        assertNull(row(m, gv, 1));
        assertEquals("只有科目二和科目三才能约车哟", ShadowToast.getTextOfLatestToast());
    }

    /** A tab whose view is destroyed and made again while the fragment stays sets up the new view; the old banner ticks stop. */
    @Test
    public void tabViewsSetUpAgain() throws Exception {
        MainActivity_ m = main(1, "13800000001", 2);
        // The banner's ticker thread is taken from the first view, before any view is made again.
        Thread ticker = field(frag(m, HomeFragment.class), "ticker");
        // Moves the pager to the person page before the loop; each tab fragment is then found
        // through the manager.
        m.findViewById(R.id.llPerson).performClick();
        Class<?>[] tabs = {HomeFragment.class, CusSerFrament.class, PersonFragment.class};
        int[] lists = {R.id.gvMenu, R.id.lsProblems, R.id.lsMean}, rows = {4, 6, 7};
        for (int i = 0; i < 3; i++) {
            Fragment f = (Fragment) frag(m, tabs[i]);
            View old = f.getView();
            // Detach and attach with commitNow destroy the view and create a new one at once,
            // while the fragment instance stays the same.
            m.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            m.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            assertNotSame(old, f.getView());
            // The rebuilt lists must be filled again, with 4, 6 and 7 rows.
            assertEquals(rows[i], ((AdapterView<?>) f.getView().findViewById(lists[i])).getAdapter().getCount());
        }
        // The ticker from the first home view must have stopped once that view was replaced.
        assertStopped(ticker);
        // The new home view must build its own three-page banner.
        assertEquals(3, ((ViewPager) frag(m, HomeFragment.class).getView().findViewById(R.id.bannars)).getAdapter().getCount());
    }

    /** The banners scroll by themselves back and forth with their dots; taps open their screens, the third pauses. */
    @Test
    public void homeBanners() throws Exception {
        MainActivity_ m = main(1, "13800000001", 2);
        HomeFragment home = frag(m, HomeFragment.class);
        ViewPager b = home.getView().findViewById(R.id.bannars);
        LinearLayout dots = home.getView().findViewById(R.id.llayout);
        // Waiting for page 1 with no input proves the banner moves by itself.
        waitUntil(() -> b.getCurrentItem() == 1);
        // Sending message 0 to the banner's handler forces one tick, and idle runs it.
        Handler tick = field(home, "handler");
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            seen.append(b.getCurrentItem());
            // "+" is an enabled dot and "-" a disabled one; the current page's dot is the disabled
            // one.
            for (int d = 0; d < 3; d++) seen.append(dots.getChildAt(d).isEnabled() ? "+" : "-");
            tick.sendEmptyMessage(0);
            idle();
        }
        // Traced: pages 1, 2, 1, 0, 1, so the scroll turns at each end (1+-+, then 2++-, then
        // 0-++), and after the fifth tick the page is 2.
        assertEquals("1+-+2++-1+-+0-++1+-+", seen.toString());
        List<View> views = ((MyViewPagerAdapter) b.getAdapter()).views;
        Class<?>[] opens = {SelectSchoolActivity_.class, BannarActivity_.class, TasteActivity_.class};
        for (int i = 0; i < 3; i++) {
            // Clicks each page's own view and checks the screen it opens.
            views.get(i).performClick();
            Intent next = shadowOf(m).getNextStartedActivity();
            assertEquals(opens[i].getName(), cls(next));
            // Only the second banner passes a url extra, which BannarActivity_ loads.
            if (i == 1) assertEquals(app().getString(R.string.bannar_tager_url_2), next.getStringExtra("url"));
        }
        // The third banner's click paused the scroll, so a tick leaves the page at 2 instead of
        // turning back to 1.
        tick.sendEmptyMessage(0);
        idle();
        assertEquals(2, b.getCurrentItem());
    }

    /** The guide's rows open the static pages (1, 2) and the info page (3) with title and text. */
    @Test
    public void guidePages() {
        IntroductionActivity_ a = open(IntroductionActivity_.class, null);
        ListView list = a.findViewById(R.id.lsMenu);
        // Rows 0 and 1 open the same activity with different strings, so what that page shows must
        // come from the row's intent.
        page(a, list, 0, IntroStaticActivity_.class, R.string.syzn_title, R.string.syzn);
        page(a, list, 1, IntroStaticActivity_.class, R.string.xclc_title, R.string.xclc);
        page(a, list, 2, InfoActivity_.class, R.string.zysx_title, R.string.zysx);
    }

    /** The six questions open their pages; bt_msg starts the chat; bt_call asks, then dials. */
    @Test
    public void customerService() {
        MainActivity_ m = main(1, "13800000001", 2);
        // Tapping the message tab first makes the pager create the customer-service view.
        m.findViewById(R.id.llMessage).performClick();
        View cs = frag(m, CusSerFrament.class).getView();
        ListView list = cs.findViewById(R.id.lsProblems);
        page(m, list, 0, IntroStaticActivity_.class, R.string.ssm_title, R.string.ssm);
        page(m, list, 1, BMFSActivity_.class, R.string.bmfs_title, R.string.bmfs_xs, R.string.bmfs_xx);
        page(m, list, 2, ZFFSActivity_.class, R.string.zflc_title, R.string.zflc_xs, R.string.zflc_xx);
        page(m, list, 3, YDJActivity_.class, R.string.ydj_title, R.string.ydj_time_fastest, R.string.ydj_time_common);
        page(m, list, 4, YBYSLActivity_.class, R.string.ybysl_title, R.string.ybysl);
        page(m, list, 5, InfoActivity_.class, R.string.nxkm_title, R.string.nxkm);
        // Starting a chat records the client id and the signed-in phone as user id in KFAPIs.
        cs.findViewById(R.id.bt_msg).performClick();
        assertEquals("abcd0000", KFAPIs.getLastChat().get("clientId"));
        assertEquals("13800000001", KFAPIs.getLastChat().get("userId"));
        cs.findViewById(R.id.bt_call).performClick();
        // The call button starts nothing by itself; it first asks for confirmation.
        assertNull(shadowOf(m).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要拨打客服电话：12345678900吗？", shadowOf(ask).getMessage().toString());
        // The positive button is clicked, and idle then runs any work it queued before the call
        // intent is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(m).getNextStartedActivity();
        // The number from the dialog text becomes a tel: data URI on an ACTION_CALL intent.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345678900", call.getDataString());
    }

    /** The web banner loads its url, keeps links inside, back steps through history, then closes. */
    @Test
    public void webBanner() {
        String url = app().getString(R.string.bannar_tager_url_2), more = url + "/more";
        BannarActivity_ a = open(BannarActivity_.class, new Intent(app(), BannarActivity_.class).putExtra("url", url));
        WebView wv = a.findViewById(R.id.wvContent);
        // The url extra is loaded on start.
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // The test pushes history entries itself; the back steps below read this history.
        shadowOf(wv).pushEntryToHistory(url);
        // True means the link was handled inside the activity, and it loads into the same WebView.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, more));
        assertEquals(more, shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).pushEntryToHistory(more);
        // With two entries, back steps to the previous url and keeps the activity open.
        a.dispatchKeyEvent(BACK);
        assertEquals(url, wv.getUrl());
        assertFalse(a.isFinishing());
        // With one entry left, back finishes the activity.
        a.dispatchKeyEvent(BACK);
        assertTrue(a.isFinishing());
    }

    /** DiscoverFragment added to an activity lists its four entries with icons, also in a view made again. */
    @Test
    public void discoverList() {
        // A plain FragmentActivity hosts the fragment so it is checked apart from the main screen.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment_ d = new DiscoverFragment_();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, d).commitNow();
        // Detach and attach make the view again before anything is checked, so the checks cover a
        // re-created view.
        a.getSupportFragmentManager().beginTransaction().detach(d).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(d).commitNow();
        idle();
        ListView list = a.findViewById(R.id.lsMenu);
        // One header followed by four entries, in layout order.
        assertEquals("发现|使用指南|理论考试|新手上路|常见问题|", texts(a.findViewById(android.R.id.content)));
        int[] icons = {R.drawable.dis_zl, R.drawable.dis_ks, R.drawable.dis_sl, R.drawable.dis_wt};
        for (int i = 0; i < 4; i++) assertEquals(icons[i], res(list.getChildAt(i).findViewById(R.id.imgIcon)));
    }
}
