/*
 * Lets the signed-in user pick a day from a horizontal strip of dates and up to a server-set
 * number of time slots, then books them. On first layout, initView builds a 50-day list around
 * today, wires the tap handlers and calls volley_getPreTime. Its response sets how many days ahead
 * booking must be made, moves the strip forward by that many days and calls volley_getTimes for
 * that day. Each slot tap toggles a slice and updates selectedIDs, the positions of selected
 * slices, capped at selectMax by dropping the oldest. The OK button joins the chosen slice ids
 * with commas and sends them through volley_appoint, which opens the appointment list on success;
 * all three requests share one global loading dialog and the same request tag.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.AppointAdapter;
import com.jalletec.zsxc.adapter.DateAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.DateModel;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.model.TimeSlice;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.DateRecyclerView;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预约界面
 */
@EActivity(R.layout.activity_appoint)
public class AppointActivity extends CommonActivity {
    // 上下文对象
    private Context mContext;
    // 学车/约考类型(1：学车)
    private int type;
    /**
     * Position in mDates of the centred day; initDateTab sets it to 23 (today) and the lead-time
     * response then moves it forward by preTime + 1.
     */
    private int index;
    /**
     * Shared with mDateAdapter, so it is only cleared and refilled in place, each time followed by
     * a notify.
     */
    private LinkedList<DateModel> mDates;
    // 日期适配器
    private DateAdapter mDateAdapter;
    // 默认初始化50天
    private int initialDayCount = 50;

    // 表头
    @ViewById
    TextView tvTitle;
    // 学车按钮
    @ViewById
    Button btnCar;
    // 约考按钮
    @ViewById
    Button btnExam;
    /**
     * Horizontal date strip; its layout manager, adapter and scroll listener are installed once,
     * in initDateTab.
     */
    @ViewById
    DateRecyclerView rvDate;
    /**
     * Created lazily in initDateTab; its null check is what keeps the strip setup from running a
     * second time.
     */
    private LinearLayoutManager llManagerDate;

    // GridView显示时间段
    @ViewById
    GridView gvAppoints;
    // 时间适配器
    private AppointAdapter mAppointAdapter;
    // 数据
    private ArrayList<TimeSlice> mTimeSlices;

    private int chooseDay;

    // 无可预约时间时显示
    @ViewById
    TextView tvNone;
    // 预约课程按钮
    @ViewById
    Button btnOk;

    // 需要提前预约的天数
    private int preTime;
    // 选中的日期
    private Date mDate;
    // 选择的时间段序号
    private ArrayList<Integer> selectedIDs;
    // 允许预约的时间段个数
    private int selectMax = 3;

    /**
     * The mContext null check makes the body run once, so adapters and listeners are not rebuilt
     * if this is invoked again.
     */
    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;
            tvTitle.setText("预约学车");
            // 日期list
            mDates = new LinkedList<DateModel>();
            mDateAdapter = new DateAdapter(mDates, rvDate, mContext);
            // 时间段list
            mTimeSlices = new ArrayList<TimeSlice>();
            mAppointAdapter = new AppointAdapter(mContext, mTimeSlices);

            // Without the extra the screen books car lessons; any other value goes to selectExam,
            // which only shows a toast and leaves type as passed.
            type = getIntent().getIntExtra("type", CommonData.APPOINT_CAR);
            selectedIDs = new ArrayList<Integer>();
            if (type == CommonData.APPOINT_CAR) {
                // 预约学车
                selectCar();
            } else {
                // 约考
                selectExam();
            }

            // 设置时间
            gvAppoints.setAdapter(mAppointAdapter);

            initDateTab(new Date());

            // Must come after initDateTab, which is where llManagerDate is first created; earlier
            // it would hand over null.
            rvDate.setmLinearLayoutManager(llManagerDate);

            mDateAdapter
                    .setOnItemClickLitener(new DateAdapter.OnItemClickLitener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            // Until the lead-time response arrives preTime is 0, so no tap is
                            // refused by this check before then.
                            Date today = new Date();
                            mDate = mDates.get(position).getDate();
                            // A day fewer than preTime days from today hides the grid, shows
                            // tvNone and disables OK without any request; e.g. with preTime 2,
                            // tapping tomorrow is refused, though mDate has already been set to
                            // it.
                            if (MyTextUtil.getDateDiffDay(mDate, today) < preTime) {
                                Log.e(TAG, "选择的时间差："
                                        + MyTextUtil.getDateDiffDay(mDate, today)
                                        + " 标准" + preTime);
                                T.showShort(mContext, "您需要提前"
                                        + preTime + "天才能预约哟");
                                gvAppoints.setVisibility(View.GONE);
                                tvNone.setVisibility(View.VISIBLE);
                                btnOk.setEnabled(false);
                            } else {
                                // An accepted day is centred, recorded in index and loaded by
                                // volley_getTimes, which replaces the slot grid.
                                rvDate.setCurrentItem(position, true);
                                index = position;
                                mDate = mDates.get(index).getDate();
                                volley_getTimes();
                            }

                        }
                    });

            gvAppoints
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Toggles the tapped slice and redraws, then updateSelected records
                            // the change and enforces selectMax.
                            mTimeSlices.get(position).setSelected(
                                    !mTimeSlices.get(position).isSelected());
                            mAppointAdapter.notifyDataSetChanged();
                            // 更新选中的ID
                            updateSelected(position, mTimeSlices.get(position)
                                    .isSelected());

                        }

                    });

            // Starts the request chain: the first day's slots are only requested after the lead
            // time has arrived.
            volley_getPreTime();

        }
    }

    /**
     * 更新选中的ids
     */
    private void updateSelected(int pos, boolean isSelected) {
        // Positions are kept in tap order, so element 0 is the oldest pick. With selectMax 3 and
        // picks [1,4,6], tapping 2 gives [1,4,6,2]; slice 1 is then cleared and the list becomes
        // [4,6,2].
        if (isSelected) {
            // 如果选中了，加入selectedIds
            selectedIDs.add(pos);
        } else {
            // 如果取消选中，删除该位置
            for (int i = 0; i < selectedIDs.size(); i++) {
                // The stored Integer is unboxed for the comparison, and remove(i) removes by index
                // rather than by value.
                if (selectedIDs.get(i) == pos) {
                    selectedIDs.remove(i);
                }
            }
        }
        // 超过允许预约的个数时
        if (selectedIDs.size() > selectMax) {
            // 取消掉第一个selected的状态
            mTimeSlices.get(selectedIDs.get(0)).setSelected(false);
            // Redraws so the evicted slice no longer shows as selected.
            mAppointAdapter.notifyDataSetChanged();
            // 删除第一个selected
            selectedIDs.remove(0);
        }
    }

    /**
     * 预约课程
     */
    @Click(R.id.btnOk)
    public void appoint() {
        // getSelected returns an empty string when nothing is chosen, which stops here with a
        // toast; otherwise the comma list is sent as timeSliceId.
        String res = getSelected();
        if (MyTextUtil.isEmpty(res)) {
            T.showShort(mContext, "亲，您还没有选择哟");
        } else {
            volley_appoint(res);
        }

    }

    /**
     * 选择学车
     */
    @Click(R.id.btnCar)
    public void selectCar() {
        // type is sent with every slot query and booking; btnCar is styled active and btnExam
        // inactive.
        type = CommonData.APPOINT_CAR;
        btnCar.setTextColor(getResources().getColor(R.color.white));
        btnCar.setBackgroundResource(R.drawable.cri_full_blue_1);

        btnExam.setTextColor(getResources().getColor(R.color.my_blue));
        btnExam.setBackgroundResource(R.drawable.cri_empty_green);

    }

    /**
     * 选择约考(暂不可用)
     */
    @Click(R.id.btnExam)
    public void selectExam() {
        // Only shows a toast; type and button styles are left unchanged.
        T.showShort(mContext, "暂时还不能约考哟！");
    }

    /**
     * 初始化DatePicker
     */
    private void initDateTab(Date date) {
        // With initialDayCount 50 the calendar steps back 24 days, then each of the 50 passes adds
        // a day before storing it, so entries run from 23 days before date to 26 days after, with
        // date itself at position 23.
        mDate = date;
        if (llManagerDate == null) {
            llManagerDate = new LinearLayoutManager(mContext);
            llManagerDate.setOrientation(LinearLayoutManager.HORIZONTAL);

            rvDate.setLayoutManager(llManagerDate);

            rvDate.setHasFixedSize(true);
            rvDate.setCurrPos(initialDayCount / 2 + 1);
            rvDate.setAdapter(mDateAdapter);
            rvDate.setmAdapter(mDateAdapter);
            // The scroll listener is handed handlerGetNewDay so scroll events can post messages to
            // it.
            DateRecyclerView.RecyclerOnScrollListener r = rvDate.getRecyclerOnScrollListener(
                    rvDate, llManagerDate, handlerGetNewDay);
            rvDate.setmRecyclerOnScrollListener(r);
            rvDate.setOnScrollListener(r);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        mDates.clear();
        cal.add(Calendar.DAY_OF_MONTH, -(initialDayCount / 2 - 1));
        for (int i = 0; i < initialDayCount; i++) {
            cal.add(Calendar.DAY_OF_MONTH, +1);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes
            // CommonData.DAY_OF_WEEK from 0.
            mDates.add(new DateModel(cal.get(Calendar.DATE), CommonData.DAY_OF_WEEK[cal
                    .get(Calendar.DAY_OF_WEEK) - 1], 0, cal.getTime()));
        }
        mDateAdapter.notifyDataSetChanged();
        // Position 23 is the entry equal to date, so the centred item and index both point at the
        // starting day.
        rvDate.setCurrPos(initialDayCount / 2 - 2);
        rvDate.setCurrentItem(initialDayCount / 2 - 2, true);
        index = initialDayCount / 2 - 2;
    }

    /**
     * Receives messages from the date strip's scroll listener; DATE_RIGHT and every other message
     * end with no action.
     */
    Handler handlerGetNewDay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonData.DATE_RIGHT:

                    break;

                default:
                    break;
            }

        }
    };
    // ==========================================================Volley==========================================================

    private void volley_getPreTime() {

        // POSTs the user id to url_root + url_get_preTime. A new loading dialog is shown only if
        // none is showing, and both callbacks cancel and clear it.
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_get_preTime);
        url = root + url;
        if (MyApplication.loadingDialog == null
                || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                System.out.println("result:" + result);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;

                }

                BaseResult b = ParseJson.getResult(result);

                if (b != null) {
                    Log.i(TAG, b.toString());
                    // Status is turned into a string before comparing with "1", so the check works
                    // whatever type getStatus returns.
                    if ("1".equals(b.getStatus() + "")) {
                        preTime = ParseJson.getPreTime(b.getData());
                        // From today at 23, preTime 2 moves the strip to 26, three days ahead, and
                        // slots for that day are fetched.
                        index += preTime + 1;
                        rvDate.setCurrentItem(index, true);
                        mDate = mDates.get(index).getDate();
                        volley_getTimes();
                    } else {
                        T.showShort(mContext, "加载预约信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + b.toString());
                    }
                } else {
                    T.showShort(mContext, "加载预约信息失败，请稍后再试");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError result) {
                // A network failure only closes the dialog: no toast, and no slot query follows.
                System.out.println(result.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", MyApplication.user.getId() + "");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * GETs the slots for mDate and type; because it is a GET, uid, date and type travel in the
     * query string rather than through getParams.
     */
    private void volley_getTimes() {

        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_get_time);
        url = root + url;
        // mDate is formatted by MyTextUtil.dateToStr, the same form volley_appoint sends as
        // appointDate.
        url += "?uid=" + MyApplication.user.getId() + "&date="
                + MyTextUtil.dateToStr(mDate) + "&type=" + type;
        if (MyApplication.loadingDialog == null
                || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                System.out.println("result:" + result);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;

                }

                BaseResult b = ParseJson.getResult(result);

                if (b != null) {
                    Log.i(TAG, b.toString());
                    if ("1".equals(b.getStatus() + "")) {
                        // A total of 0 hides the previous day's grid and disables booking, as an
                        // empty list does.
                        if (b.getTotal() != 0) {
                            // 总记录数不为0才加载时间
                            ArrayList<TimeSlice> list = ParseJson.getTimeSlices(b
                                    .getData());
                            mTimeSlices.clear();
                            // 序号只对当前的时间段列表有效
                            selectedIDs.clear();
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    // 添加到mTimeSlices
                                    mTimeSlices.add(list.get(i));
                                    // Slices the server already marks selected go into selectedIDs
                                    // at their positions, so they count toward selectMax and are
                                    // sent on booking.
                                    if (list.get(i).isSelected()) {
                                        // 添加到selectIds
                                        selectedIDs.add(i);
                                    }
                                }

                                gvAppoints.setVisibility(View.VISIBLE);
                                tvNone.setVisibility(View.GONE);
                                btnOk.setEnabled(true);
                                // The per-day booking limit comes from the response size and
                                // replaces the initial 3.
                                selectMax = b.getSize();
                                mAppointAdapter.notifyDataSetChanged();
                            } else {
                                // A null list leaves mTimeSlices empty after the clear, and the
                                // grid is hidden with booking disabled.
                                gvAppoints.setVisibility(View.GONE);
                                tvNone.setVisibility(View.VISIBLE);
                                btnOk.setEnabled(false);
                                T.showShort(mContext, "今天没有可以预约的时间");
                            }
                        } else {
                            gvAppoints.setVisibility(View.GONE);
                            tvNone.setVisibility(View.VISIBLE);
                            btnOk.setEnabled(false);
                            T.showShort(mContext, "今天没有可以预约的时间");
                        }

                    } else {
                        T.showShort(mContext, "加载时间信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + b.toString());
                    }
                } else {
                    T.showShort(mContext, "加载时间信息失败，请稍后再试");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError result) {
                // Errors close the dialog without a toast, so the previous day's grid stays as it
                // was.
                System.out.println(result.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
            }
        }) {
            // Left empty because every value is already in the URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * POSTs uid, type, the comma-joined slice ids and mDate; these values are read when Volley
     * builds the request body.
     */
    private void volley_appoint(final String strSelected) {

        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_appoint);
        url = root + url;
        if (MyApplication.loadingDialog == null
                || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                System.out.println("result:" + result);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;

                }

                BaseResult b = ParseJson.getResult(result);

                if (b != null) {
                    Log.i(TAG, b.toString());
                    // On success opens the appointment list and finishes, so going back does not
                    // return to this booking screen.
                    if ("1".equals(b.getStatus() + "")) {
                        T.showShort(mContext, "预约成功");
                        Intent intent = new Intent(mContext,
                                MyAppointActivity_.class);
                        startActivity(intent);
                        finish();
                    } else {
                        T.showShort(mContext, "预约失败，请稍后再试");
                        System.out.println("第二步解析失败：" + b.toString());
                    }
                } else {
                    T.showShort(mContext, "预约失败，请稍后再试");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError result) {
                System.out.println(result.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                // Unlike the other two requests, a network error here also shows a failure toast.
                T.showShort(mContext, "预约失败，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", MyApplication.user.getId() + "");
                map.put("type", type + "");
                map.put("timeSliceId", strSelected);
                map.put("appointDate", "" + MyTextUtil.dateToStr(mDate));
                return map;
            }
        };
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * 获取预约的时间段，以逗号分隔
     */
    private String getSelected() {
        // Joins slice ids in tap order. All but the last are added, each with a trailing comma,
        // only if their slice is still selected; the last is appended without that check. E.g.
        // positions [4,6,2] holding ids 10, 12, 8 give "10,12,8"; an empty list gives "".
        String result = "";
        for (int i = 0; i < selectedIDs.size() - 1; i++) {
            if (mTimeSlices.get(selectedIDs.get(i)).isSelected()) {
                result += mTimeSlices.get(selectedIDs.get(i)).getTimeSliceId()
                        + ",";
            }
        }
        if (selectedIDs.size() > 0) {
            result += mTimeSlices
                    .get(selectedIDs.get(selectedIDs.size() - 1))
                    .getTimeSliceId();
        }

        Log.e(TAG, "您选择的是：" + result);
        return result;
    }

    // ================================ 返回键监听事件 ===========================

    /**
     * 关闭界面
     */
    @Click(R.id.llBack)
    public void back() {
        // Closes the screen; any request still in the queue is not cancelled here.
        finish();
    }

}
