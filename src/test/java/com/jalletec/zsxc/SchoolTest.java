/*
 * Robolectric tests for choosing a school zone with chained spinners, the school list, and the
 * school detail screen with its photo banner and four tabs. Most server answers arrive
 * asynchronously, so tests wait with waitUntil on what the screen shows. names reads a spinner's
 * rows, loaded tells a downloaded image by its width, schoolList and detail open a screen and wait
 * for its data, and tab taps a header and returns that tab's view. One test holds the lock on
 * server.store while it switches tabs, and a request listener counts the detail answers.
 */
package com.jalletec.zsxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.activity.MainActivity_;
import com.jalletec.zsxc.activity.PosSelectActivity_;
import com.jalletec.zsxc.activity.SchoolDetailActivity_;
import com.jalletec.zsxc.activity.SelectSchoolActivity_;
import com.jalletec.zsxc.adapter.MyViewPagerAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School-zone pick, find a driving school, school detail with its four tabs. */
public class SchoolTest extends AppTest {

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /**
     * Casts to TextView, so a view of another type fails with ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The names a spinner offers, as its rows show them. */
    private static String names(Spinner s) {
        // Each row is built fresh with a null convert view and read from tvName, joined with
        // commas and no trailing comma; an empty adapter gives "", which marks an area without
        // schools.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(s.getAdapter().getView(i, null, s).findViewById(R.id.tvName)));
        }
        return b.toString();
    }

    private static boolean loaded(ImageView img) {
        // Width 96 marks the downloaded image; any other drawable type or width counts as not
        // loaded yet.
        return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 96;
    }

    private SelectSchoolActivity_ schoolList() throws InterruptedException {
        signIn(1, "13800000001", 2);
        SelectSchoolActivity_ a = open(SelectSchoolActivity_.class, null);
        ListView list = a.findViewById(R.id.lsSchools);
        // Three laid-out children means the list answer has arrived and been shown.
        waitUntil(() -> list.getChildCount() == 3);
        return a;
    }

    private SchoolDetailActivity_ detail(long id, String name) throws InterruptedException {
        SchoolDetailActivity_ d = open(SchoolDetailActivity_.class, new Intent(app(), SchoolDetailActivity_.class).putExtra("id", id));
        // The title turning into the given name marks the detail answer as applied.
        waitUntil(() -> name.equals(text(d, R.id.tvTitle)));
        return d;
    }

    /** The view of tab i once the header is tapped. */
    private static View tab(SchoolDetailActivity_ d, int header, int i) {
        d.findViewById(header).performClick();
        ViewPager pager = d.findViewById(R.id.mViewpager);
        // The tapped header must move the pager to page i before the view is read.
        assertEquals(i, pager.getCurrentItem());
        // The view may be null if that page's fragment has no view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The zone chosen through the chained spinners is saved for the user (flag 1) and MainActivity_ opens. */
    @Test
    public void zonePickSavesZone() throws Exception {
        signIn(2, "13800000002", -1);
        PosSelectActivity_ pos = open(PosSelectActivity_.class, null);
        Spinner pro = pos.findViewById(R.id.sp_pro), school = pos.findViewById(R.id.sp_school);
        // The school spinner fills for the first province once the zone lists arrive.
        waitUntil(() -> names(school).equals("光谷大学城,南湖大学城"));
        // Choosing the second province refills the levels below it, down to a single school.
        pro.setSelection(1);
        waitUntil(() -> names(school).equals("广州大学城"));
        pos.findViewById(R.id.ok).performClick();
        // waitStarted waits for the next started intent; saving then finishing moves the user on
        // to MainActivity_.
        assertEquals(MainActivity_.class.getName(), waitStarted(pos).getComponent().getClassName());
        assertTrue(pos.isFinishing());
        Map<String, String> p = new HashMap<>();
        p.put("phone", "13800000002");
        p.put("password", "e14fcd72fc01736928c70c08a0328de5");
        JSONObject user = server.store.call("user/login", p, "").getJSONObject("data");
        // The saved user has flag 1 and the chosen zone's id "4".
        assertEquals(1, user.getIntValue("flag"));
        assertEquals("4", user.getString("schoolZoneId"));
    }

    /** Zone-pick rules: each level refills the one below in place; an area without schools leaves none chosen; a save the server refuses keeps the screen with a toast. */
    @Test
    public void zoneLevelsChainAndRefusedSave() throws Exception {
        // The server refuses the save for user 99, which the last part of the test relies on.
        signIn(99, "13800000099", -1);
        PosSelectActivity_ pos = open(PosSelectActivity_.class, null);
        Spinner pro = pos.findViewById(R.id.sp_pro), city = pos.findViewById(R.id.sp_city),
                des = pos.findViewById(R.id.sp_des), school = pos.findViewById(R.id.sp_school);
        waitUntil(() -> names(school).equals("光谷大学城,南湖大学城"));
        // Initial state: first province, first city and first district are chosen.
        assertEquals("湖北省,广东省|武汉市,宜昌市|洪山区,江夏区", names(pro) + "|" + names(city) + "|" + names(des));
        // A new district refills only the school spinner.
        des.setSelection(1);
        waitUntil(() -> names(school).equals("藏龙岛大学城"));
        city.setSelection(1);
        // The second city has one district and no schools, so nothing is chosen.
        waitUntil(() -> names(des).equals("西陵区") && names(school).isEmpty());
        pos.findViewById(R.id.ok).performClick();
        // OK with no school chosen only shows a toast.
        waitToast("请选择学校");
        // Choosing the first city again must refill both lower levels from scratch.
        city.setSelection(0);
        waitUntil(() -> names(des).equals("洪山区,江夏区") && names(school).equals("光谷大学城,南湖大学城"));
        pos.findViewById(R.id.ok).performClick();
        // A refused save shows this toast, starts nothing and keeps the screen open.
        waitUntil(() -> ShadowToast.showedToast("记录学校信息失败，请重新选择"));
        assertNull(shadowOf(pos).getNextStartedActivity());
        assertFalse(pos.isFinishing());
    }

    /** "立即报名" and the first banner open the list; a row shows the school and its logo; a tap opens its detail. */
    @Test
    public void findSchoolOpensDetail() throws Exception {
        signIn(1, "13800000001", 2);
        restart();
        MainActivity_ main = open(MainActivity_.class, null);
        GridView menu = main.findViewById(R.id.gvMenu);
        // Menu cell 0 and the first banner page must both open the school list.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(SelectSchoolActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((MyViewPagerAdapter) ((ViewPager) main.findViewById(R.id.bannars)).getAdapter()).views.get(0).performClick();
        assertEquals(SelectSchoolActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Signs in again and waits for three rows.
        SelectSchoolActivity_ sel = schoolList();
        ListView list = sel.findViewById(R.id.lsSchools);
        // The list's adapter also serves as its scroll listener.
        assertSame(list.getAdapter(), shadowOf(list).getOnScrollListener());
        View row = list.getChildAt(1);
        // Row 1 shows name, address, store price and app price.
        assertEquals("南湖驾校|地址：武汉市洪山区南湖路8号|门店价：4200元|指上学车价3800元", text(row.findViewById(R.id.tvName)) + "|"
                + text(row.findViewById(R.id.tvAddress)) + "|" + text(row.findViewById(R.id.tvPrePrice)) + "|" + text(row.findViewById(R.id.tvRealPrice)));
        ImageView logo = row.findViewById(R.id.imgLogo);
        // The logo loads asynchronously, so loaded is polled until the image is in.
        waitUntil(() -> loaded(logo));
        row.performClick();
        Intent next = shadowOf(sel).getNextStartedActivity();
        assertEquals(SchoolDetailActivity_.class.getName(), next.getComponent().getClassName());
        // The row click passes the school's id 2 as a long extra.
        assertEquals(2L, next.getLongExtra("id", 0));
    }

    /** School-list rule: the saving is store minus app price, hidden when they are equal. */
    @Test
    public void savingShownOnlyWhenDiscounted() throws Exception {
        ListView list = schoolList().findViewById(R.id.lsSchools);
        TextView first = list.getChildAt(0).findViewById(R.id.tvYouHui), last = list.getChildAt(2).findViewById(R.id.tvYouHui);
        // First row: the shown saving of 400 and the view is visible; the last row's prices are
        // equal, so its saving view is GONE.
        assertEquals("优惠400元", text(first));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, last.getVisibility());
    }

    /** The detail shows the school and its photo banner with dots; each tab header switches the pager and is coloured. */
    @Test
    public void detailShowsSchoolBannerAndTabs() throws Exception {
        SchoolDetailActivity_ d = detail(1, "光谷驾校");
        assertEquals("门店地点:武汉市洪山区光谷大道1号|练车地点:光谷训练场|40|光谷商圈|1.2km", text(d, R.id.tvSchoolAddress) + "|"
                + text(d, R.id.tvPractiveAddress) + "|" + text(d, R.id.tvCarNum) + "|" + text(d, R.id.tvStudyTime) + "|" + text(d, R.id.tvDistance));
        ViewPager banner = d.findViewById(R.id.bannars);
        // The banner adapter is set only after the photos answer.
        waitUntil(() -> banner.getAdapter() != null);
        MyViewPagerAdapter pages = (MyViewPagerAdapter) banner.getAdapter();
        assertEquals(3, pages.getCount());
        LinearLayout dots = d.findViewById(R.id.llayout);
        assertEquals(3, dots.getChildCount());
        banner.setCurrentItem(1);
        // The current page's dot is disabled and the others enabled, as on the home banner.
        assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled() && dots.getChildAt(2).isEnabled());
        // Pages on both sides of the current one are loaded too.
        waitUntil(() -> loaded((ImageView) pages.views.get(0)) && loaded((ImageView) pages.views.get(2)));
        int[] headers = {R.id.linear_package, R.id.linear_guarantee, R.id.linear_value, R.id.linear_dataile};
        int[] texts = {R.id.textview_package, R.id.textview_guarantee, R.id.textview_value, R.id.textview_dataile};
        ViewPager pager = d.findViewById(R.id.mViewpager);
        for (int i = 0; i < 4; i++) {
            d.findViewById(headers[i]).performClick();
            // Header i leads to page (i + 1) % 4: details is page 0 and package, guarantee and
            // value are 1 to 3; for example i = 3 gives 0.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            for (int j = 0; j < 4; j++) {
                // Only the tapped header's label is red; the other three are white.
                assertEquals(d.getResources().getColor(i == j ? R.color.red : R.color.white), ((TextView) d.findViewById(texts[j])).getCurrentTextColor());
            }
        }
    }

    /** A school without photos shows the three default banners with their dots; leaving the screen stops the banner's ticks. */
    @Test
    public void detailWithoutPhotosShowsDefaultBanner() throws Exception {
        // A controller is kept so the lifecycle can be driven down to destroy.
        ActivityController<SchoolDetailActivity_> c = Robolectric.buildActivity(SchoolDetailActivity_.class,
                new Intent(app(), SchoolDetailActivity_.class).putExtra("id", 3L)).setup();
        ViewPager banner = c.get().findViewById(R.id.bannars);
        waitUntil(() -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) c.get().findViewById(R.id.llayout)).getChildCount());
        // The ticker is read before destroy so it can be checked afterwards.
        Thread ticker = field(c.get(), "ticker");
        c.pause().stop().destroy();
        assertStopped(ticker);
    }

    /** Detail rules: ground, shuttle and day codes, the rate as a percentage and the stars from the service score. */
    @Test
    public void detailCodesRateAndStars() throws Exception {
        String[] names = {"光谷驾校", "南湖驾校", "江夏驾校"};
        // Per school: ground code, shuttle code, day code, the rate with one decimal and a percent
        // sign, then the star rating as a float.
        String[] shown = {"自有|有|全天|96.0%|4.0", "租用|无|半天|88.0%|3.0", "共用|有|全天|75.0%|2.0"};
        for (int i = 0; i < 3; i++) {
            SchoolDetailActivity_ d = detail(i + 1, names[i]);
            assertEquals(shown[i], text(d, R.id.tvPlaceInfo) + "|" + text(d, R.id.tvPickupServer) + "|" + text(d, R.id.tvPractiveTime)
                    + "|" + text(d, R.id.tvFar) + "|" + ((RatingBar) d.findViewById(R.id.ratServer)).getRating());
        }
    }

    /** Detail, first tab: test area, car type, training time and introduction. */
    @Test
    public void firstTabShowsDetails() throws Exception {
        SchoolDetailActivity_ d = detail(2, "南湖驾校");
        View v = tab(d, R.id.linear_dataile, 0);
        // The tab's text arrives asynchronously.
        waitUntil(() -> text(v.findViewById(R.id.tvPlace)).equals("考试场地:南湖考场"));
        assertEquals("练车车型:C1 手动挡/C2 自动挡|练车时间:每天 13:00-18:00|  半天练车，适合在校学生。", text(v.findViewById(R.id.tvCarType))
                + "|" + text(v.findViewById(R.id.tvTime)) + "|" + text(v.findViewById(R.id.tvIntroduce)));
    }

    /** Detail, first tab: the user goes two tabs on before the details come (they come while its view is gone), then back; the new view loads them. */
    @Test
    public void firstTabLoadsInViewMadeAgain() throws Exception {
        // A one-element array, so the listener lambda can change the count.
        int[] done = {0};
        // Counts only finished requests tagged "detail"; other events add 0.
        RequestQueue.RequestEventListener count = (r, e) -> done[0] += "detail".equals(r.getTag()) && e == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0;
        MyApplication.getHttpQueues().addRequestEventListener(count);
        try {
            SchoolDetailActivity_ d;
            // While the lock is held, the screen opens and the user moves to the third tab.
            synchronized (server.store) { // the server answers once the user is on the third tab
                d = open(SchoolDetailActivity_.class, new Intent(app(), SchoolDetailActivity_.class).putExtra("id", 2L));
                tab(d, R.id.linear_package, 1);
                tab(d, R.id.linear_guarantee, 2);
            }
            // Three finished detail requests means the answers came while the first tab's view was
            // gone.
            waitUntil(() -> done[0] == 3);
            // Going back makes a new first-tab view, which must show the loaded details.
            View v = tab(d, R.id.linear_dataile, 0);
            waitUntil(() -> text(v.findViewById(R.id.tvPlace)).equals("考试场地:南湖考场"));
        } finally {
            // Removed in finally so later tests' requests are not counted.
            MyApplication.getHttpQueues().removeRequestEventListener(count);
        }
    }

    /** Detail, second tab: tv1 lists the packages beside the expandable list, once, also after onResume reloads them. */
    @Test
    public void secondTabListsPackages() throws Exception {
        ActivityController<SchoolDetailActivity_> c = Robolectric.buildActivity(SchoolDetailActivity_.class,
                new Intent(app(), SchoolDetailActivity_.class).putExtra("id", 2L)).setup();
        View v = tab(c.get(), R.id.linear_package, 1);
        // Each package adds its name line with the price after two tabs, then a line with three
        // tabs and the class name.
        String listed = "套餐1:\t\t3800\n\t\t\tC1普通班\n套餐2:\t\t4100\n\t\t\tC2周末班\n";
        TextView tv1 = v.findViewById(R.id.tv1);
        waitUntil(() -> text(tv1).equals(listed));
        // The expandable list has the same two packages.
        assertEquals(2, ((ExpandableListView) v.findViewById(R.id.lsCombos)).getExpandableListAdapter().getGroupCount());
        // After clearing, pause and resume must make the text exactly the same again, listed once
        // and not appended twice.
        tv1.setText("");
        c.pause().resume();
        waitUntil(() -> text(tv1).equals(listed));
    }

    /** Detail, third tab: the guarantee text from the server shows. */
    @Test
    public void thirdTabShowsGuarantee() throws Exception {
        View v = tab(detail(3, "江夏驾校"), R.id.linear_guarantee, 2);
        waitUntil(() -> text(v.findViewById(R.id.tvContent)).equals("合同明码标价，无隐性收费。"));
    }

    /** The guarantee tab refills its new view after the user went two tabs away and came back. */
    @Test
    public void thirdTabRefillsWhenShownAgain() throws Exception {
        SchoolDetailActivity_ d = detail(3, "江夏驾校");
        View first = tab(d, R.id.linear_guarantee, 2);
        waitUntil(() -> text(first.findViewById(R.id.tvContent)).equals("合同明码标价，无隐性收费。"));
        // Page 0 is two pages away from page 2, and the guarantee view is made again when the user
        // comes back.
        tab(d, R.id.linear_dataile, 0);
        View again = tab(d, R.id.linear_guarantee, 2);
        assertNotSame(first, again);
        waitUntil(() -> text(again.findViewById(R.id.tvContent)).equals("合同明码标价，无隐性收费。"));
    }

    /** Detail, fourth tab: its static page shows. */
    @Test
    public void fourthTabShowsStaticPage() throws Exception {
        View v = tab(detail(1, "光谷驾校"), R.id.linear_value, 3);
        // The fourth tab's first child holds the static page text.
        assertTrue(text(((ViewGroup) v).getChildAt(0)).startsWith("报名指上学车的驾校"));
    }
}
