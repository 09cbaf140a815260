/*
 * Fetches the signed-in user's orders once after the views are bound and shows them in an
 * expandable list. volley_getMyOrders POSTs the user id and closes the shared loading dialog when
 * a response or an error arrives. On status 1 it parses the data into mOrders and installs a new
 * OrdersAdapter. A parse failure at either step, a non-1 status or a network error each show the
 * same failure toast.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.OrdersAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.Order;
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

@EActivity(R.layout.activity_my_orders)
public class MyOrdersActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;

    @ViewById
    ExpandableListView lsOrders;

    private OrdersAdapter adapter;
    /**
     * Set on the first initView call and used as a guard so the orders load only once.
     */
    private Context mContext;
    /**
     * Replaced wholesale by each successful parse rather than appended to.
     */
    private ArrayList<Order> mOrders;

    @Click(R.id.btBack)
    public void back() {
        finish();
    }

    @AfterViews
    public void initView() {
        if (mContext == null) {
            mContext = this;
            tvTitle.setText("我的订单");

            volley_getMyOrders();
        }
    }

    private void volley_getMyOrders() {
        String hosturl = getResources().getString(R.string.url_root);
        String typeUrl = getResources().getString(R.string.url_get_orders);
        String url = hosturl + typeUrl;

        // A dialog that is already showing is reused. The static field is shared with other
        // screens, so the listeners below check it for null before cancelling.
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
                    // "" + status compares the status's string form, so 1 and "1" both count as
                    // success.
                    if ("1".equals("" + bs.getStatus())) {
                        mOrders = ParseJson.getOrder(bs.getData());
                        // A null or empty result leaves the list as it was and shows no message.
                        if (mOrders != null && mOrders.size() > 0) {
                            adapter = new OrdersAdapter(mOrders, mContext);
                            lsOrders.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        T.showShort(mContext, "加载套餐信息失败，请稍后再试");
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    // First-step failure means the raw response could not be turned into a
                    // BaseResult, so the raw text is printed.
                    System.out.println("第一步解析失败：" + result);
                    T.showShort(mContext, "加载套餐信息失败，请稍后再试");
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
                // Unlike the appointment load, a network error here also tells the user.
                T.showShort(mContext, "加载套餐信息失败，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Read when Volley builds the POST body, so MyApplication.user must be set by
                // then.
                map.put("userId", "" + MyApplication.user.getId());
                return map;
            }
        };
        // The TAG lets the queue cancel this screen's requests as a group.
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }
}
