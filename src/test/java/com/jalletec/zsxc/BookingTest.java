/*
 * Exercises the booking screens against AppTest's backend: the home-menu gate, the appointment
 * screen's date strip and slot grid, the appointment records with cancel, and the trial-lesson
 * request. Each test signs a user in, optionally seeds bookings straight into the server store,
 * then drives the views and checks both what the screen shows and what the store holds. Chosen
 * slots and the highlighted strip day are recognised only by text colour equal to BLUE, and grid
 * rows are addressed by position, six slots to a day. held() turns the store's bookings into
 * "time/state" strings, so one list comparison covers both which slots were stored and their
 * state.
 */
package com.jalletec.zsxc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.jalletec.zsxc.activity.AppointActivity_;
import com.jalletec.zsxc.activity.MainActivity_;
import com.jalletec.zsxc.activity.MyAppointActivity_;
import com.jalletec.zsxc.activity.TasteActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking practice slots, my appointments with cancel, the trial lesson. */
public class BookingTest extends AppTest {
    /**
     * An opaque ARGB blue; chosen() and lit() compare text colour against it exactly, so a change
     * to the app's highlight colour breaks both helpers.
     */
    private static final int BLUE = 0xFF1E88E5;

    /**
     * Formats today plus the offset as yyyy-MM-dd, the same prefix appointTime has in held();
     * day(2) is two days ahead.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps a home menu entry as the signed-in user; returns the started screen's intent or null. */
    private static Intent fromHome(int item) {
        // Builds a new main screen on every call; the item click passes item as both position and
        // id, and null means the screen refused to open anything.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        GridView menu = main.findViewById(R.id.gvMenu);
        menu.performItemClick(menu.getChildAt(item), item, item);
        return shadowOf(main).getNextStartedActivity();
    }

    private static AppointActivity_ appoint() throws InterruptedException {
        // With no extras the screen opens on its default day, and the six-row wait means that
        // day's slots have arrived from the server.
        AppointActivity_ a = open(AppointActivity_.class, new Intent(app(), AppointActivity_.class));
        waitUntil(() -> grid(a).getChildCount() == 6);
        return a;
    }

    private static GridView grid(AppointActivity_ a) {
        return a.findViewById(R.id.gvAppoints);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps in the given order, repeats included, because which rows end up chosen depends on that
     * order.
     */
    private static void tapSlots(AppointActivity_ a, int... slots) {
        GridView g = grid(a);
        for (int i : slots) {
            g.performItemClick(g.getChildAt(i), i, 0);
        }
    }

    /** Which rows of the grid show as chosen (blue). */
    private static List<Integer> chosen(AppointActivity_ a) {
        // Idles first so that selection redraws are applied before the colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < grid(a).getChildCount(); i++) {
            if (((TextView) grid(a).getChildAt(i).findViewById(R.id.tvTime)).getCurrentTextColor() == BLUE) out.add(i);
        }
        return out;
    }

    /** The strip's day at pos, scrolled into view. */
    private static View stripDay(AppointActivity_ a, int pos) {
        RecyclerView strip = a.findViewById(R.id.rvDate);
        // Scrolling first is needed because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        strip.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return strip.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static boolean lit(AppointActivity_ a, int pos) {
        return ((TextView) stripDay(a, pos).findViewById(R.id.tvDate)).getCurrentTextColor() == BLUE;
    }

    private void book(String uid, String slices, String date) {
        // Seeds a booking straight into the store; slice ids count from 1 by grid row, e.g. slice
        // 3 is row 2, 13:00-15:00.
        server.store.call("appoint/book", Map.of("uid", uid, "type", "1", "timeSliceId", slices, "appointDate", date), "");
    }

    /** The server's bookings of a user as "practice time/state". */
    private List<String> held(String uid) {
        List<String> out = new ArrayList<>();
        // In the checks below, state 1 is booked and state 2 is cancelled.
        for (Object o : server.store.call("appoint/mine", Map.of("userId", uid), "").getJSONArray("data")) {
            out.add(((JSONObject) o).getString("appointTime") + "/" + ((JSONObject) o).getString("state"));
        }
        return out;
    }

    /** From the home menu, the strip moves past the advance days, two slots are booked on that day. */
    @Test
    public void bookSlotsFromHomeMenu() throws Exception {
        signIn(1, "13800000001", 2);
        Intent intent = fromHome(1);
        assertEquals(AppointActivity_.class.getName(), intent.getComponent().getClassName());
        AppointActivity_ a = open(AppointActivity_.class, intent);
        waitUntil(() -> grid(a).getChildCount() == 6);
        // Strip positions start at today on 23, so 25 is two days ahead, where the screen starts.
        assertTrue(lit(a, 25));
        assertFalse(lit(a, 23));
        // Row 0 shows its time range, how many have booked and how many places remain.
        View row = grid(a).getChildAt(0);
        assertEquals(Arrays.asList("08:00-10:00", "已约0人", "可约3人"),
                Arrays.asList(text(row, R.id.tvTime), text(row, R.id.tvPastCount), text(row, R.id.tvLeftCount)));
        // Rows 0 and 2 are stored as slices 1 and 3 for day(2), after which the screen opens my
        // appointments and finishes.
        tapSlots(a, 0, 2);
        assertEquals(Arrays.asList(0, 2), chosen(a));
        a.findViewById(R.id.btnOk).performClick();
        waitToast("预约成功");
        assertEquals(MyAppointActivity_.class.getName(), waitStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(day(2) + " 08:00-10:00/1", day(2) + " 13:00-15:00/1"), held("1"));
    }

    /** Booking gate: only users at state 2 or 3 reach the booking screen from the home menu. */
    @Test
    public void homeMenuBookingOnlyForSubjectTwoAndThree() {
        // A user at state -1 gets a toast and no screen; a user at state 3 reaches booking.
        signIn(2, "13800000002", -1);
        assertNull(fromHome(1));
        assertEquals("只有科目二和科目三才能约车哟", ShadowToast.getTextOfLatestToast());
        signIn(3, "13800000003", 3);
        assertEquals(AppointActivity_.class.getName(), fromHome(1).getComponent().getClassName());
    }

    /** Advance-days check and the strip's indicator: a day too soon is refused, a later tap moves the highlight and books that day. */
    @Test
    public void dayTooSoonIsRefusedAndTapMovesIndicator() throws Exception {
        signIn(1, "13800000001", 2);
        AppointActivity_ a = appoint();
        Button ok = a.findViewById(R.id.btnOk);
        // Today, at position 23, is refused: submit is disabled, the grid is hidden and the empty
        // text shows.
        stripDay(a, 23).performClick();
        assertEquals("您需要提前1天才能预约哟", ShadowToast.getTextOfLatestToast());
        assertFalse(ok.isEnabled());
        assertEquals(View.GONE, grid(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNone).getVisibility());
        // Tomorrow passes the one-day check; its slots load asynchronously, so the wait is on the
        // submit button becoming enabled again.
        stripDay(a, 24).performClick();
        waitUntil(() -> ok.isEnabled());
        assertEquals(View.VISIBLE, grid(a).getVisibility());
        assertTrue(lit(a, 24));
        assertFalse(lit(a, 23) || lit(a, 25));
        tapSlots(a, 1);
        ok.performClick();
        waitToast("预约成功");
        assertEquals(Arrays.asList(day(1) + " 10:00-12:00/1"), held("1"));
    }

    /** Nothing chosen is refused; past the day's most the oldest choice drops; the ids go comma-joined. */
    @Test
    public void mostPerDayDropsOldestAndIdsAreJoined() throws Exception {
        signIn(1, "13800000001", 2);
        AppointActivity_ a = appoint();
        // Submitting with nothing chosen is refused locally.
        a.findViewById(R.id.btnOk).performClick();
        assertEquals("亲，您还没有选择哟", ShadowToast.getTextOfLatestToast());
        // With at most two chosen per day, these taps leave rows 1 and 2; tapping 3 then drops 1
        // and tapping 4 drops 2, leaving 3 and 4.
        tapSlots(a, 0, 0, 1, 2);
        assertEquals(Arrays.asList(1, 2), chosen(a));
        tapSlots(a, 3, 4);
        assertEquals(Arrays.asList(3, 4), chosen(a));
        a.findViewById(R.id.btnOk).performClick();
        waitToast("预约成功");
        // Rows 3 and 4 go out as slices 4 and 5, stored as 15:00-17:00 and 17:00-19:00.
        assertEquals(Arrays.asList(day(2) + " 15:00-17:00/1", day(2) + " 17:00-19:00/1"), held("1"));
    }

    /** Slots the server marks as chosen show, count toward the most and are sent again; a full slot is refused. */
    @Test
    public void serverChosenSlotsCountAndFullSlotIsRefused() throws Exception {
        signIn(1, "13800000001", 2);
        // User 1 holds slice 1 (row 0), and user 3 takes slice 5, which fills row 4.
        book("1", "1", day(2));
        book("3", "5", day(2));
        AppointActivity_ a = appoint();
        assertEquals(Arrays.asList(0), chosen(a));
        View full = grid(a).getChildAt(4);
        assertEquals("已约1人 可约0人", text(full, R.id.tvPastCount) + " " + text(full, R.id.tvLeftCount));
        // Submitting with the full row fails, stays on the screen and stores nothing new.
        tapSlots(a, 4);
        a.findViewById(R.id.btnOk).performClick();
        waitToast("预约失败，请稍后再试");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList(day(2) + " 08:00-10:00/1"), held("1"));
        // Adding row 1 to rows 0 and 4 drops row 0 as the oldest choice; row 0's booking still
        // stays on the server, as held() shows afterwards.
        tapSlots(a, 1);
        assertEquals(Arrays.asList(1, 4), chosen(a));
        tapSlots(a, 4);
        a.findViewById(R.id.btnOk).performClick();
        waitToast("预约成功");
        assertEquals(Arrays.asList(day(2) + " 08:00-10:00/1", day(2) + " 10:00-12:00/1"), held("1"));
    }

    /** With the day's most already held, a further slot that day is refused and nothing new is stored. */
    @Test
    public void dayMostHeldRefusesMore() throws Exception {
        signIn(1, "13800000001", 2);
        // Slices 1 and 2 fill the day's most before the screen opens, so rows 0 and 1 both show as
        // chosen.
        book("1", "1,2", day(2));
        AppointActivity_ a = appoint();
        assertEquals(Arrays.asList(0, 1), chosen(a));
        tapSlots(a, 3);
        a.findViewById(R.id.btnOk).performClick();
        waitToast("预约失败，请稍后再试");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList(day(2) + " 08:00-10:00/1", day(2) + " 10:00-12:00/1"), held("1"));
    }

    /** The record group lists the appointment; cancelling asks, cancels on the server and the row shows it. */
    @Test
    public void myAppointmentsShowAndCancel() throws Exception {
        signIn(1, "13800000001", 2);
        // Slice 3 gives one 13:00-15:00 record on day(2).
        book("1", "3", day(2));
        MyAppointActivity_ a = open(MyAppointActivity_.class, new Intent(app(), MyAppointActivity_.class));
        ExpandableListView list = a.findViewById(R.id.expRecords);
        // Only the collapsed group header shows at first; expanding it adds a column header and
        // one record, three children in all.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("约车记录", text(list.getChildAt(0), R.id.tvName));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> list.getChildCount() == 3);
        View head = list.getChildAt(1), row = list.getChildAt(2);
        assertEquals("科目 练车时间 预约时间 状态", text(head, R.id.tvSubject) + " " + text(head, R.id.tvAppointTime)
                + " " + text(head, R.id.tvOperTime) + " " + text(head, R.id.tvState));
        assertEquals("科目二 " + day(2) + " 13:00-15:00 已预约", text(row, R.id.tvSubject) + " "
                + text(row, R.id.tvAppointTime) + " " + text(row, R.id.tvState));
        // Tapping the state asks for confirmation; the positive button cancels on the server, and
        // the list refreshes asynchronously to show the cancellation.
        row.findViewById(R.id.tvState).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消这次预约吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("取消成功");
        waitUntil(() -> "已取消".equals(text(list.getChildAt(2), R.id.tvState)));
        assertEquals(Arrays.asList(day(2) + " 13:00-15:00/2"), held("1"));
        // Exam booking only shows a toast, while car booking opens the booking screen.
        a.findViewById(R.id.btExamRegist).performClick();
        assertEquals("暂时还不能约考哟！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btCarRegist).performClick();
        assertEquals(AppointActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Trial lesson and the dialog's date text: a time is required, then the request is saved with school, time and remark. */
    @Test
    public void trialLessonRequest() throws Exception {
        signIn(1, "13800000001", 2);
        Intent intent = fromHome(2);
        assertEquals(TasteActivity_.class.getName(), intent.getComponent().getClassName());
        TasteActivity_ a = open(TasteActivity_.class, intent);
        Spinner schools = a.findViewById(R.id.sp_school);
        // The school spinner fills asynchronously with three entries.
        waitUntil(() -> schools.getCount() == 3);
        // Requesting before a time is chosen is refused locally.
        a.findViewById(R.id.btnRequest).performClick();
        assertEquals("您还没有选择时间呢", ShadowToast.getTextOfLatestToast());
        // The second spinner entry is what the store later records as school id 2.
        schools.setSelection(1);
        TextView time = a.findViewById(R.id.tvTime);
        time.performClick();
        // In the dialog, DatePicker months count from 0, so 4 is the fifth month; confirming
        // writes yyyy-MM-dd HH:mm:ss with seconds 00 and closes the dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(2016, 4, 9);
        TimePicker tp = d.findViewById(R.id.timePicker1);
        tp.setHour(8);
        tp.setMinute(5);
        d.findViewById(R.id.btnOk).performClick();
        waitUntil(() -> "2016-05-09 08:05:00".equals(time.getText().toString()));
        assertFalse(d.isShowing());
        ((EditText) a.findViewById(R.id.etInfo)).setText("周末练车");
        // The request succeeds and the screen finishes; the store's first trial request holds user
        // 1, school 2, the chosen time and the remark.
        a.findViewById(R.id.btnRequest).performClick();
        waitToast("预约已发送，我们会尽快为您安排");
        assertTrue(a.isFinishing());
        JSONObject t = server.store.tastes().get(0);
        assertEquals("1 2 2016-05-09 08:05:00 周末练车", t.getString("userId") + " " + t.getString("driverSchoolId")
                + " " + t.getString("experienceDate") + " " + t.getString("remark"));
    }
}
