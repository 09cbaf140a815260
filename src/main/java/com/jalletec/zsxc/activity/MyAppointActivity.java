/*
 * Shows the signed-in user's driving-lesson appointments in an expandable list and lets them be
 * cancelled. After the views are bound, initView runs one load that POSTs the user id, appends the
 * parsed appointments to myAppointCars and builds a new adapter over that list. The adapter is
 * also given handler, and a message with what 1 carrying an appointment id makes handler start a
 * cancel request. The cancel request POSTs that id with state 2 and, on success, sets state 2 on
 * the matching local entries and redraws the list. Both requests reuse the application-wide
 * loading dialog and are tagged with TAG.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.MyAppointAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.MyAppoint;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_apponit)
public class MyAppointActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;

    @ViewById
    ExpandableListView expRecords;

    private MyAppointAdapter adapter;
    /**
     * Set to this on the first initView call and doubles as a once-only guard, so a repeated
     * AfterViews call does not load the list again.
     */
    private Context mContext;
    /**
     * Created once in initView before the request is sent; the load appends to it, and the cancel
     * response updates its entries in place.
     */
    private ArrayList<MyAppoint> myAppointCars;
    /**
     * Searched by the cancel response only when the type passed in is not APPOINT_CAR.
     */
    private ArrayList<MyAppoint> myAppointExams;

    @Click(R.id.btBack)
    public void back() {
        finish();
    }

    //预约学车
    @Click(R.id.btCarRegist)
    public void appointCar() {
        Intent intent = new Intent();
        // Passes APPOINT_CAR under the key "type" for the started activity to read.
        intent.putExtra("type", CommonData.APPOINT_CAR);
        // AppointActivity_ is the subclass that AndroidAnnotations generates for AppointActivity,
        // which must be the one started.
        intent.setClass(mContext, AppointActivity_.class);
        startActivity(intent);
    }

    //预约考试
    @Click(R.id.btExamRegist)
    public void appointExam() {
        T.showShort(mContext, "暂时还不能约考哟！");
    }

    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;
            tvTitle.setText("我的预约");

            myAppointCars = new ArrayList<MyAppoint>();

            volley_getMyAppoint();
        }
    }

    private void volley_getMyAppoint() {
        String hosturl = getResources().getString(R.string.url_root);
        String typeUrl = getResources().getString(R.string.url_get_appointCar);
        String url = hosturl + typeUrl;

        // A dialog that is already showing is reused; otherwise a new one bound to this activity
        // is shown. Because the field is static, whichever response comes back first closes it.
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                System.out.println("result:" + result);
                // The null check is needed because another response may already have cancelled and
                // cleared the shared dialog.
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                BaseResult bs = ParseJson.getResult(result);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    // Prefixing "" turns the status into its string form whatever its type, so a
                    // status of 1 becomes "1" and matches. Any other value shows the failure
                    // toast.
                    if ("1".equals("" + bs.getStatus())) {
                        ArrayList<MyAppoint> appoints = ParseJson.getAppointCar(bs.getData());
                        // A null list leaves the screen unchanged and shows no message.
                        if (appoints != null) {
                            for (MyAppoint appoint : appoints) {
                                myAppointCars.add(appoint);
                            }
                            // A new adapter is built on every successful load, over the same
                            // myAppointCars list that the cancel path later edits.
                            adapter = new MyAppointAdapter(myAppointCars, myAppointCars, mContext, handler);
                            expRecords.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        T.showShort(mContext, "加载预约信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    T.showShort(mContext, "加载预约信息失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError result) {
                // A network error here only prints and closes the dialog. Unlike the cancel path,
                // it shows no toast.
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
                map.put("userId", "" + MyApplication.user.getId());
                return map;
            }
        };
        // The TAG lets the queue cancel this activity's requests as a group.
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

    /**
     * The Handler is built with the looper of the constructing thread, the main thread here, so
     * handleMessage runs there. A what of 1 with a null obj is ignored, as is any other what
     * value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // The cast unboxes an Integer. An obj of any other type throws
                        // ClassCastException.
                        int id = (int) msg.obj;
                        volley_changeMyAppoint(id, CommonData.APPOINT_CAR);
                    }
                    break;
            }
        }
    };

    /**
     * periodId and type are final so the anonymous listener and request classes can capture them.
     */
    private void volley_changeMyAppoint(final int periodId, final int type) {
        String hosturl = getResources().getString(R.string.url_root);
        String typeUrl = getResources().getString(R.string.url_update_appoint);
        String url = hosturl + typeUrl;

        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                System.out.println("result:" + result);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                BaseResult bs = ParseJson.getResult(result);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    if ("1".equals("" + bs.getStatus())) {
                        // The loop does not stop at the first match. With periodId 7, every entry
                        // whose id is 7 becomes state 2, matching the state sent to the server.
                        if (type == CommonData.APPOINT_CAR) {
                            for (int i = 0;i < myAppointCars.size();i++) {
                                if (myAppointCars.get(i).getId() == periodId) {
                                    myAppointCars.get(i).setState(2);
                                }
                            }
                        } else {
                            for (int i = 0;i < myAppointExams.size();i++) {
                                if (myAppointExams.get(i).getId() == periodId) {
                                    myAppointExams.get(i).setState(2);
                                }
                            }
                        }
                        T.showShort(mContext, "取消成功");
                        // The adapter was built over myAppointCars, so notifying it redraws with
                        // the new states. A cancel can only come from that adapter, so a load has
                        // already set the adapter field.
                        adapter.notifyDataSetChanged();
                    } else {
                        T.showShort(mContext, "取消失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    T.showShort(mContext, "取消失败，请稍后再试");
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
                T.showShort(mContext, "取消失败，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("periodId", "" + periodId);
                Log.e(TAG, "选择的periodId:" + periodId);
                // This is the same state value the success path writes into the local entries.
                map.put("state", "2");
                return map;
            }
        };
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }
}
