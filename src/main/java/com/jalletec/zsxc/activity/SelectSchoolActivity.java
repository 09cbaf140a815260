/*
 * Loads the list of driving schools for a selection screen. After view injection, initView runs
 * once and initData sends a POST through the shared Volley queue. A successful response replaces
 * the contents of mDriverSchools and binds a new adapter to lsSchools. A parse failure or a
 * non-"1" status shows a toast, and the shared loading dialog is closed on both a response and a
 * network error.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.DriverSelectSchoolAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.DriverSchoolList;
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

@EActivity(R.layout.activity_select_school)
public class SelectSchoolActivity extends CommonActivity{
    @ViewById
    ListView lsSchools;
    @ViewById
    TextView tvTitle;
    private Context mContext;
    private ArrayList<DriverSchoolList> mDriverSchools;
    private DriverSelectSchoolAdapter mSelectAdapter;

    @Click(R.id.btnBack)
    public void back() {
        finish();
    }

    @AfterViews
    public void initView(){
        // mContext being null marks the first run, so the title and the request are set up only
        // once.
        if(mContext==null) {
            mContext = this;
            mDriverSchools = new ArrayList<>();
            tvTitle.setText("找驾校");
            initData();
        }
    }
    private void initData(){
        volley_getDriverSchools();
    }

    /**
     * 获取驾校
     */
    private void volley_getDriverSchools(){
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_get_driverschools);
        url = root + url;
        // If another dialog is already showing, it is reused rather than a second one being
        // stacked.
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest sq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println(s);
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                BaseResult bs = ParseJson.getResult(s);
                if (bs != null) {
                    Log.i(TAG, bs.toString());
                    System.out.println(bs.toString());
                    // Only status "1" counts as success; anything else or an unparsable body shows
                    // the same failure toast.
                    if ("1".equals(bs.getStatus() + "")) {
                        // Clearing first means a later response replaces the list instead of
                        // appending to it; the same list object is then handed to the new adapter.
                        mDriverSchools.clear();
                        ArrayList<DriverSchoolList> driverSchools = ParseJson.getDriverSchools(bs.getData());
                        for(int i=0;i<driverSchools.size();i++){
                            mDriverSchools.add(driverSchools.get(i));
                        }
                        // A new adapter is built for each successful response and also receives
                        // the ListView.
                        mSelectAdapter = new DriverSelectSchoolAdapter(mContext,mDriverSchools,lsSchools);
                        lsSchools.setAdapter(mSelectAdapter);
                    } else {
                        T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    System.out.println("第一步解析失败：" + bs);
                    T.showShort(mContext, "加载驾校信息失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError.toString());
                if (MyApplication.loadingDialog != null) {
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // userId is sent only when a user is logged in; otherwise the POST carries no
                // parameters.
                if(MyApplication.user!=null) {
                    map.put("userId", MyApplication.user.getId() + "");
                }
                return map;
            }
        };
        sq.setTag(TAG);
        MyApplication.getHttpQueues().add(sq);
    }
}
