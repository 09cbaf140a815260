/*
 * Lets the user book a trial driving lesson by picking a driving school from a spinner, a time
 * from a date-time dialog and adding a remark. On first view setup it creates the dialog with a
 * Handler that receives the chosen Date, binds an empty school list to the spinner and starts a
 * POST that fills that list. Selecting a spinner row stores that school's id. Pressing the request
 * button checks that a time was chosen and then POSTs the user id, school id, displayed time and
 * remark. Both requests share the app-wide loading dialog in MyApplication and close it in each of
 * their response and error callbacks.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.DriverSelectAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.DriverSchoolList;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.DateTimeDialog;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_taste)
public class TasteActivity extends CommonActivity {

    @ViewById
    EditText etInfo;
    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvTime;
    @ViewById
    Spinner sp_school;

    private Context mContext;
    private DateTimeDialog mDateTimeDialog;
    /**
     * Set only by the handler from the dialog; null means no time has been picked yet, and ok()
     * refuses to send in that case.
     */
    private Date date;
    /**
     * Remark text, copied from etInfo in ok() just before the save request is queued.
     */
    private String info;
    /**
     * Id of the selected school; it stays null until the spinner reports a selection while the
     * list is non-empty.
     */
    private Long schoolId;

    private DriverSelectAdapter mDriverSelectAdapter;
    private ArrayList<DriverSchoolList> mDriverSchools;

    /**
     * Receives the Date that DateTimeDialog puts in msg.obj. A null obj clears date but leaves the
     * shown text, so submitting stays blocked until a new time arrives.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            date = (Date) msg.obj;
            if (date != null) {
                tvTime.setText(MyTextUtil.dateToStrLong(date));
            }
        }

    };

    @Click(R.id.tvBack)
    public void back() {
        finish();
    }

    @Click(R.id.tvTime)
    public void setTime() {
        // Avoids a second show call while the dialog is already open.
        if (!mDateTimeDialog.isShowing()) {
            mDateTimeDialog.show();
        }
    }

    @Click(R.id.btnRequest)
    public void ok() {
        info = etInfo.getText().toString();

        // Only the time is checked here; the school id and remark are sent as they are.
        if (date == null) {
            T.showShort(mContext, "您还没有选择时间呢");
        } else {
            //发起预约并反馈提示信息
            volley_saveTaste();
        }
    }

    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;
            // Created here before any click can reach setTime, which uses the dialog without a
            // null check.
            mDateTimeDialog = new DateTimeDialog(mContext, handler);

            mDriverSchools = new ArrayList<>();

            tvTitle.setText("体验学车");

            // The adapter holds the same list instance that the school response later refills, so
            // notifyDataSetChanged is enough to refresh the spinner.
            mDriverSelectAdapter = new DriverSelectAdapter(mContext, mDriverSchools);
            sp_school.setAdapter(mDriverSelectAdapter);
            volley_getDriverSchools();

            sp_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // With an empty list, get(position) would throw, so selection events that
                    // arrive before the schools load are ignored.
                    if (mDriverSchools != null && mDriverSchools.size() > 0) {
                        schoolId = mDriverSchools.get(position).getId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void volley_getDriverSchools() {
        // The endpoint URL is the shared root string resource joined with this request's path
        // resource.
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_get_driverschools);
        url = root + url;

        // Reuses a loading dialog that is already showing, for example one opened by another
        // request, instead of stacking a second one.
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                System.out.println(result);
                if (MyApplication.loadingDialog != null) {
                    // Cancelling and then nulling the shared reference makes the next request
                    // create a fresh dialog.
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(result);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    // String concatenation lets the check work whatever type getStatus returns;
                    // for example an integer 1 becomes "1" and passes.
                    if ("1".equals("" + bs.getStatus())) {
                        // Clearing before adding makes a repeated load replace the schools rather
                        // than append to them.
                        mDriverSchools.clear();
                        ArrayList<DriverSchoolList> driverSchools = ParseJson.getDriverSchools(bs.getData());
                        for (int i = 0; i < driverSchools.size(); i++) {
                            mDriverSchools.add(driverSchools.get(i));
                        }
                        mDriverSelectAdapter.notifyDataSetChanged();
                    } else {
                        T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    // Reached when the raw response could not be parsed into a BaseResult at all.
                    System.out.println("第一步解析失败：" + bs);
                    T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError result) {
                // A network failure here only dismisses the dialog; no message is shown and the
                // spinner keeps its current contents.
                System.out.println(result.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if (MyApplication.user != null)
                    params.put("userId", "" + MyApplication.user.getId());
                return params;
            }
        };

        // Tagging lets the request queue cancel this screen's pending requests by TAG.
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

    private void volley_saveTaste() {
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_taste_appoint);
        url = root + url;

        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                System.out.println(result);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(result);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    if ("1".equals("" + bs.getStatus())) {
                        T.showShort(mContext, "预约已发送，我们会尽快为您安排");
                        // On success the toast is shown and the booking screen closes at once.
                        finish();
                    } else {
                        T.showShort(mContext, "预约失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    System.out.println("第一步解析失败：" + bs);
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
                // Unlike the school-list request, a failed booking shows the failure toast to the
                // user.
                T.showShort(mContext, "预约失败，请稍后再试");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if (MyApplication.user != null)
                    params.put("userId", "" + MyApplication.user.getId());

                // String.valueOf on a null Long gives the text "null", which is what gets sent if
                // no school was ever selected.
                params.put("driverSchoolId", String.valueOf(schoolId));
                // Sends the text shown in tvTime, which the handler wrote with
                // MyTextUtil.dateToStrLong, rather than the Date object itself.
                params.put("experienceDate", tvTime.getText().toString());
                params.put("remark", info);

                return params;
            }
        };

        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

}
