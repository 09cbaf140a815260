/*
 * Signs a user in by phone number and password and routes them on from the result. login reads
 * both fields and checks the phone format and that the password is not empty; volley_login then
 * posts the phone and an MD5 hash of the password. A success reply is parsed into a UserInfo,
 * which is saved to preferences and to MyApplication.user, and the first-use flag is cleared. The
 * screen is then replaced by PosSelectActivity_ or MainActivity_, depending on the user's flag.
 * Back must be pressed twice within two seconds to quit.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.model.UserInfo;
import com.jalletec.zsxc.util.MD5;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.SharePreferenceUtil;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登录页
 *
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends CommonActivity {

    @ViewById
    ImageView imgBack;

    @ViewById
    EditText etAccount,etPassword;

    private Context mContext;

    /**
     * Filled by getInput just before validation, and read again by getParams when Volley builds
     * the request body.
     */
    private String phone,password;//手机号、密码

    @Click(R.id.back)
    public void back(){ finish(); }

    @Click({R.id.login})
    public void login() {
        //获取输入的手机号、密码等
        getInput();
        //验证合法性
        if (checkPhone() && checkPassword())
            //验证账号密码是否正确
            volley_login();
    }

    @Click(R.id.tvReg)
    public void register(){
        Intent intent = new Intent(this,RegisterActivity_.class);
        //跳转到注册页
        intent.putExtra("type", CommonData.INTENT_TYPE_REGISTER);
        startActivity(intent);
    }

    @Click(R.id.tvForget)
    public void forget(){
        Intent intent = new Intent(this,RegisterActivity_.class);
        //跳转到找回密码页
        intent.putExtra("type", CommonData.INTENT_TYPE_FORGET);
        startActivity(intent);
    }

    @AfterViews
    public void initView() {
        // Run-once guard, so the icons are not set up again on a later AfterViews call.
        if(mContext==null) {
            mContext = this;

            //连接图标
            int padd = 80;
            Drawable drawPhone = this.getResources().getDrawable(R.drawable.account);
            drawPhone.setBounds(0,0,padd,padd);
            etAccount.setCompoundDrawables(drawPhone, null, null, null);

            //隐藏返回按钮
            imgBack.setVisibility(View.GONE);

            Drawable drawPass = this.getResources().getDrawable(R.drawable.key);
            drawPass.setBounds(0,0,padd,padd);
            etPassword.setCompoundDrawables(drawPass, null, null, null);

            //是否第一次使用判断
            if (MyApplication.isFirstUse())
                //隐藏返回按钮
                imgBack.setVisibility(View.GONE);
        }
    }

    /**
     * 获取输入
     */
    private void getInput(){
        phone = etAccount.getText().toString();
        password = etPassword.getText().toString();
    }

    /**
     * 验证手机号码
     * @return boolean
     */
    private boolean checkPhone(){
        //首先判断手机号码是否合法
        if (MyTextUtil.isMobileNO(phone)){
            return true;
        }else {
            T.showShort(mContext,"手机号码不正确，请重新输入");
            return false;
        }
    }

    /**
     * 验证密码
     * @return boolean
     */
    private boolean checkPassword(){
        //判断手机密码是否合法
        if (MyTextUtil.isEmpty(password)) {
            T.showShort(mContext, "密码不能为空哟");
            return false;
        }else {
            return true;
        }
    }

    /**
     * 访问登录接口
     */
    private void volley_login(){
        String root = getResources().getString(R.string.url_root);
        String url = getResources().getString(R.string.url_login);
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
                                //获取用户数据
                                UserInfo user = ParseJson.getUserInfo(bs.getData());
                                System.out.println("登陆结果："+user);
                                // A success reply whose data can't be turned into a UserInfo has
                                // its dialog closed but shows no toast, and the user stays on this
                                // screen.
                                if (user != null) {
                                    T.showShort(mContext, "登录成功");
                                    Log.i(TAG, "获取成功");
                                    //保存用户信息
                                    SharePreferenceUtil sp = new SharePreferenceUtil(mContext, SharePreferenceUtil.ZSXC);
                                    sp.setUserInfo(user);
                                    MyApplication.user = user;
                                    //保存第一次使用数据
                                    MyApplication.saveFirstUse(false);

                                    Intent intent = new Intent();

                                    //注册信息不完善跳转到学车信息页
                                    if (user.getFlag() == 0){
                                        intent.setClass(mContext, PosSelectActivity_.class);
                                        //跳转到PosSelectActivity页面
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }else
                                        //跳转到首页MainActivity
                                        intent.setClass(mContext, MainActivity_.class);

                                    startActivity(intent);
                                    finish();
                                }else {
                                    System.out.println("第二步解析失败，获取用户信息失败："+bs.toString());
                                }
                            }
                            else {
                                T.showShort(mContext,"登录失败，请重新登录");
                                System.out.println("登录失败："+bs.toString());
                            }
                        }else{
                            System.out.println("第一步解析失败："+result);
                            T.showShort(mContext,"登录失败，请重新输入");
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
                        T.showShort(mContext,"登录失败，请重新输入");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> map = new HashMap<String, String>();
                // The phone goes through MyTextUtil.parseUtf8, and the password is sent only as
                // its MD5 hash.
                map.put("phone", MyTextUtil.parseUtf8(phone));//手机号
                map.put("password", MD5.getMD5(password));//密码
                return map;
            }
        };
        sr.setTag(TAG);
        MyApplication.getHttpQueues().add(sr);
    }

    /**
     * Static, so it is shared by every instance of this class; it is reset by the timer task after
     * two seconds or by onDestroy.
     */
    private static Boolean isQuit = false;
    Timer timer = new Timer();

    /**
     * 监听返回按键，两秒内连按两次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press arms the flag and schedules a reset in 2000 ms; a second press
            // before then finishes and ends the process with System.exit(0).
            if (!isQuit) {
                isQuit = true;
                Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                };
                // The task runs on the Timer's own background thread, not the main thread.
                timer.schedule(task, 2000);
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        // Other keys (volume and the rest) keep their usual handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer's thread; a pending reset would not run, so it is done here.
        timer.cancel();
        isQuit = false;
    }
}
