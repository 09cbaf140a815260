/*
 * Robolectric tests for the person tab: its rows and state label, avatar picking through a gallery
 * pick, the orders gate, nickname editing and the settings page. Pics serves a one-row cursor that
 * maps a content URI to a file path. setUpPics creates the PNG bytes and registers Pics, and pick
 * uses both, so setUpPics must run before any pick. pick clicks the avatar, answers the pick
 * request with a content URI that streams those bytes, and runs the looper. head then reports
 * whether the avatar is the default one or its bitmap size.
 */
package com.jalletec.zsxc;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.jalletec.zsxc.activity.*;
import com.jalletec.zsxc.activity.intro.InfoActivity_;
import com.jalletec.zsxc.fragment.PersonFragment;
import com.jalletec.zsxc.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import static com.jalletec.zsxc.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Person tab, avatar, my orders, nickname and settings. */
public class PersonTest extends AppTest {

    /** Gallery stand-in: DATA is /sdcard/DCIM/<last path segment>. */
    public static class Pics extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The cursor takes the caller's projection but its single row carries one value, so a
         * query must ask for exactly one column or MatrixCursor rejects the row.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{"/sdcard/DCIM/" + u.getLastPathSegment()});
            return c;
        }
        /**
         * Type lookup and writes return null or zero; the tests only query.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static View person(MainActivity_ m) {
        // Idling after the tab tap runs the pager's queued work so the person view exists.
        m.findViewById(R.id.llPerson).performClick();
        idle();
        return frag(m, PersonFragment.class).getView();
    }

    /** Picks the picture through imgHead and the gallery's result. */
    private static void pick(MainActivity_ m, View p, String name) {
        p.findViewById(R.id.imgHead).performClick();
        // The avatar click must start an activity for result with ACTION_PICK; that same intent is
        // used to send the answer back.
        Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, i.getAction());
        Uri uri = Uri.parse("content://pics/" + name);
        // The supplier makes a fresh stream of the png bytes on every open, so repeated reads all
        // see the whole image.
        shadowOf(m.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        // RESULT_OK with the URI as data answers the pick; idle runs whatever handling the result
        // posts.
        shadowOf(m).receiveResult(i, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static String head(View p) {
        // The drawable must be a BitmapDrawable; the person_common resource counts as the default
        // avatar.
        BitmapDrawable d = (BitmapDrawable) ((ImageView) p.findViewById(R.id.imgHead)).getDrawable();
        return shadowOf(d).getCreatedFromResId() == R.drawable.person_common ? "default"
                : d.getBitmap().getWidth() + "x" + d.getBitmap().getHeight();
    }

    /**
     * Shared by pick and setUpPics; it stays null until setUpPics runs.
     */
    private static byte[] png;

    private void setUpPics() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 200x100 PNG; the avatar later shows it as 72x36, the same 2:1 ratio.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Registers Pics under the authority "pics" that pick's URIs use.
        Robolectric.setupContentProvider(Pics.class, "pics");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The person tab shows the phone and state, its rows open appointments, trial lesson and settings. */
    @Test
    public void personTab() {
        MainActivity_ m = main(1, "13800000001", 2);
        View p = person(m);
        assertEquals("13800000001", ((TextView) p.findViewById(R.id.tvPhone)).getText().toString());
        ListView list = p.findViewById(R.id.lsMean);
        // Eight pieces from seven rows, because the state row shows both its label and the state,
        // here stage 2.
        assertEquals("我的订单|我的预约|我的教练|学车状态|科目二|我的评价|我的体验|设置|", texts(list));
        assertEquals(MyAppointActivity_.class.getName(), cls(row(m, list, 1)));
        // Row 2 starts nothing.
        assertNull(row(m, list, 2));
        assertEquals(TasteActivity_.class.getName(), cls(row(m, list, 5)));
        assertEquals(SettingActivity_.class.getName(), cls(row(m, list, 6)));
    }

    /** A picked jpg shows scaled, is saved under the nickname and shows again on a new person tab. */
    @Test
    public void avatarPick() {
        setUpPics();
        // The expected file sits in SDPATH_HEAD and is named from user 1; deleting it first keeps
        // a leftover file from changing the default-avatar check.
        File saved = new File(FileUtils.SDPATH_HEAD, "学员1.png");
        saved.delete();
        MainActivity_ m = main(1, "13800000001", 2);
        View p = person(m);
        assertEquals("default", head(p));
        pick(m, p, "a.jpg");
        assertEquals("72x36", head(p));
        assertTrue(saved.exists());
        // A new main screen for the same user must read the saved file back into a new person tab.
        assertEquals("72x36", head(person(main(1, "13800000001", 2))));
        saved.delete();
    }

    /** Image-type rule: png is taken too; other endings (JPG, gif) show the alert and keep the avatar. */
    @Test
    public void avatarTypeCheck() {
        setUpPics();
        // User 2 in state -1, so no earlier avatar of user 1 can leak into this test.
        MainActivity_ m = main(2, "13800000002", -1);
        View p = person(m);
        pick(m, p, "b.gif");
        assertEquals("您选择的不是有效的图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("default", head(p));
        // Reset so the next check sees only dialogs from the next pick.
        ShadowAlertDialog.reset();
        // An upper-case JPG ending is refused too, so the ending check is case-sensitive.
        pick(m, p, "c.JPG");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.reset();
        pick(m, p, "d.png");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("72x36", head(p));
        // Removes the avatar the accepted png saved for user 2.
        new File(FileUtils.SDPATH_HEAD, "学员2.png").delete();
    }

    /** State-label rule: no user and -1 read 未报名, 0..5 the stages, others no text. */
    @Test
    public void stateLabels() throws Exception {
        ListView list = person(main(1, "13800000001", 2)).findViewById(R.id.lsMean);
        // Waits until the loading dialog is gone so a late answer cannot overwrite the states set
        // below.
        waitUntil(() -> MyApplication.loadingDialog == null);
        String[] labels = {"未报名", "报名", "科目一", "科目二", "科目三", "科目四", "通过", ""};
        // State s maps to labels[s + 1]; for example -1 gives index 0 and 6 gives index 7, the
        // empty label.
        for (int s = -1; s <= 6; s++) {
            MyApplication.user.setState(s);
            // getView with a null convert view builds a fresh row 3, so it reads the state just
            // set.
            assertEquals(labels[s + 1], ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tvState)).getText().toString());
        }
        // With no user the row still renders the same label as state -1.
        MyApplication.user = null;
        assertEquals("未报名|", texts(list.getAdapter().getView(3, null, list).findViewById(R.id.tvState)));
    }

    /** My orders and their gate: a user with orders opens them once the server answers; without orders a toast. */
    @Test
    public void ordersGateAndList() throws Exception {
        MainActivity_ m = main(2, "13800000002", -1);
        ListView list = person(m).findViewById(R.id.lsMean);
        waitUntil(() -> MyApplication.loadingDialog == null);
        // User 2 has no orders, so row 0 starts nothing and a toast explains.
        assertNull(row(m, list, 0));
        assertEquals("您当前在指上学车没有订单", ShadowToast.getTextOfLatestToast());
        m = main(1, "13800000001", 2);
        list = person(m).findViewById(R.id.lsMean);
        waitUntil(() -> MyApplication.loadingDialog == null);
        // User 1 has orders, so after loading the same row opens MyOrdersActivity_.
        Intent i = row(m, list, 0);
        assertEquals(MyOrdersActivity_.class.getName(), cls(i));
        MyOrdersActivity_ o = open(MyOrdersActivity_.class, i);
        ExpandableListView orders = o.findViewById(R.id.lsOrders);
        // The adapter is set only once the server answers, so its presence marks the load as
        // finished.
        waitUntil(() -> orders.getExpandableListAdapter() != null);
        assertEquals(2, orders.getExpandableListAdapter().getGroupCount());
        // Expanding group 0 adds its detail row, so the text shows group 0, its details, then
        // group 1.
        orders.expandGroup(0);
        idle();
        assertEquals("我的订单|", texts(o.findViewById(R.id.tvTitle)));
        assertEquals("光谷驾校|C1普通班|订单号：ZS201605120001|价格：3200元|状态：1|下单时间：2016-05-12 10:20:00|光谷驾校|C1VIP班|",
                texts(orders));
    }

    /** The nickname is saved on the server and the screen closes; an empty name is refused. */
    @Test
    public void nickname() throws Exception {
        MainActivity_ m = main(1, "13800000001", 2);
        // The view with id txExit opens the edit screen.
        person(m).findViewById(R.id.txExit).performClick();
        EditInfoActivity_ e = open(EditInfoActivity_.class, shadowOf(m).getNextStartedActivity());
        assertEquals("昵称|", texts(e.findViewById(R.id.tvTitle)));
        // An empty name is refused with a toast, and the screen stays open.
        e.findViewById(R.id.ok).performClick();
        assertEquals("用户名不能为空哟", ShadowToast.getTextOfLatestToast());
        ((TextView) e.findViewById(R.id.etName)).setText("小明");
        e.findViewById(R.id.ok).performClick();
        // Finishing marks the save as done.
        waitUntil(e::isFinishing);
        // Logging in through the server store reads the saved name back.
        Map<String, String> login = Map.of("phone", "13800000001", "password", "e14fcd72fc01736928c70c08a0328de5");
        assertEquals("小明", server.store.call("user/login", login, null).getJSONObject("data").getString("name"));
    }

    /** Settings lists three rows; 关于我们 opens the about page. */
    @Test
    public void settings() {
        MainActivity_ m = main(1, "13800000001", 2);
        SettingActivity_ s = open(SettingActivity_.class, row(m, person(m).findViewById(R.id.lsMean), 6));
        ListView list = s.findViewById(R.id.lsMenu);
        assertEquals("清除缓存|意见反馈|关于我们|", texts(list));
        // Row 0 starts no activity.
        assertNull(row(s, list, 0));
        InfoActivity_ about = open(InfoActivity_.class, row(s, list, 2));
        assertEquals("关于我们|", texts(about.findViewById(R.id.tvTitle)));
        assertEquals(app().getString(R.string.info_about) + "|", texts(about.findViewById(R.id.tvAbout)));
        // The about page hides tvContent and shows its text in tvAbout.
        assertEquals(View.GONE, about.findViewById(R.id.tvContent).getVisibility());
    }
}
