/*
 * Lets the signed-in user edit a profile field (only the nickname case is handled) and send the
 * whole user record to the server. initView reads the "type" extra once to set the title and
 * input, and ok copies the typed name straight into the shared MyApplication.user before calling
 * volley_update. The previous name is kept in oldName first. The POST body is built from that
 * shared user, so the edit must be applied before the request is queued. If the reply is not
 * status "1", cannot be parsed, or the request errors, the old name is put back; on success the
 * screen closes.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改用户资料页
 *
 */
@EActivity(R.layout.activity_edit_info)
public class EditInfoActivity extends CommonActivity {

    @ViewById
    TextView tvTitle;

    @ViewById
    EditText etName;

    private Context mContext;

    private int type;//类型

    /**
     * Captured in ok before the user is changed, and written back in every failure branch of
     * volley_update.
     */
    private String oldName;//保存失败时恢复的昵称

    @Click(R.id.back)
    public void back() { finish(); }

    @Click(R.id.ok)
    public void ok(){
        // Saved before any change, so a failed update can restore it even though the edit is made
        // in place on the shared user.
        oldName = MyApplication.user.getName();
        // Any type other than EDIT_NAME changes nothing but still sends the current user record.
        switch (type){
            case CommonData.EDIT_NAME:
                String name = etName.getText().toString();
                // An empty entry stops here with a toast and sends no request.
                if (MyTextUtil.isEmpty(name)){
                    T.showShort(mContext,"用户名不能为空哟");
                    return;
                }else {
                    MyApplication.user.setName(name);
                }
                break;
        }
        volley_update();
    }

    @AfterViews
    public void initView(){
        // mContext doubles as a run-once flag, so this setup happens only on the first AfterViews
        // call.
        if (mContext == null) {
            mContext = this;
            // Defaults to EDIT_NAME when the starting intent carries no "type" extra.
            type = getIntent().getIntExtra("type",CommonData.EDIT_NAME);
            switch (type){
                case CommonData.EDIT_NAME:
                    tvTitle.setText("昵称");
                    etName.setVisibility(View.VISIBLE);
                    etName.setHint("请输入您的昵称");
                    break;
            }
        }
    }

    /**
     * 更新用户信息
     */
    private void volley_update(){
        String root = getResources().getString(R.string.url_root);
        // The update is posted to root plus the url_saveSchool path.
        String url = getResources().getString(R.string.url_saveSchool);
        url = root + url;

        //加载中提示
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        System.out.println(result);

                        //加载取消
                        if (MyApplication.loadingDialog != null){
                            MyApplication.loadingDialog.cancel();
                            MyApplication.loadingDialog = null;
                        }

                        BaseResult bs = ParseJson.getResult(result);
                        if(bs != null) {
                            Log.i(TAG,bs.toString());
                            System.out.println(bs.toString());

                            //判断是否获取成功
                            if("1".equals(bs.getStatus()+"")) {
                                finish();
                            }
                            else {
                                MyApplication.user.setName(oldName);
                                T.showShort(mContext,"更新用户失败，请稍后再试");
                                System.out.println("第二步解析失败："+bs.toString());
                            }
                        }else{
                            System.out.println("第一步解析失败："+result);
                            MyApplication.user.setName(oldName);
                            T.showShort(mContext,"更新用户失败，请稍后再试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError result) {
                        System.out.println(result.toString());

                        //加载取消
                        if (MyApplication.loadingDialog != null){
                            MyApplication.loadingDialog.cancel();
                            MyApplication.loadingDialog = null;
                        }
                        MyApplication.user.setName(oldName);
                        T.showShort(mContext,"更新用户失败，请稍后再试");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> map = new HashMap<String, String>();
                map.put("id",MyApplication.user.getId()+"");//用户ID
                map.put("name",MyApplication.user.getName()+"");//用户昵称
                map.put("phone",MyApplication.user.getPhone()+"");//手机号
                map.put("image",MyApplication.user.getImage()+"");//用户头像
                map.put("email",MyApplication.user.getEmail()+"");//邮箱
                map.put("IDCard",MyApplication.user.getIDCard()+"");//身份证
                map.put("gender",MyApplication.user.getGender()+"");//性别
                map.put("state",MyApplication.user.getState()+"");//激活状态
                return map;
            }
        };
        sr.setTag(TAG);
        MyApplication.getHttpQueues().add(sr);
    }
}
