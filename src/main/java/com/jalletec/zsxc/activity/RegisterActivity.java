/*
 * Runs one screen for two flows, signing up and resetting a forgotten password, chosen by the int
 * "type" extra that initView reads once. Tapping the get-code button checks the phone number and
 * posts it to the register or reset SMS endpoint. On status 1 the countdown service starts and the
 * button stays disabled until the service's END_RUNNING message reaches mCodeHandler. Tapping OK
 * checks all four fields. It then either registers, which saves the user and opens position
 * selection, or resets, which on success logs in again with the same phone and password. Every
 * request shares the global loading dialog in MyApplication and goes onto the app's Volley queue
 * tagged with TAG.
 */
package com.jalletec.zsxc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.model.UserInfo;
import com.jalletec.zsxc.service.RegisterCodeTimer;
import com.jalletec.zsxc.service.RegisterCodeTimerService;
import com.jalletec.zsxc.util.MD5;
import com.jalletec.zsxc.util.MyTextUtil;
import com.jalletec.zsxc.util.SharePreferenceUtil;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass with an underscore suffix that inflates this layout and
 * injects the annotated views and click handlers. That is why other screens are started through
 * classes such as PosSelectActivity_.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends CommonActivity {

    @ViewById
    Button btnOk,btnGetCode;
    @ViewById
    EditText etPhone,etCode,etPassword,etPassword1;
    @ViewById
    TextView tvTitle;

    /**
     * Snapshot of the four input fields, refreshed by getInput before each check. The getParams
     * overrides read these fields when Volley builds each request body, so a request sends
     * whatever getInput last copied.
     */
    private String phone,code,password,password1;
    /**
     * Stays null until initView runs, and initView also uses it as a run-once guard.
     */
    private Context mContext;

    //启动发送短信验证码的服务进行时间的倒计时
    private Intent mService;
    /**
     * Receives countdown messages from RegisterCodeTimerService once initView has passed it in
     * through setHandler. IN_RUNNING only updates the button text with msg.obj. END_RUNNING also
     * re-enables the button that the SMS success branches disabled. It is created as a field on
     * the thread that builds the activity, so its messages run on the main thread and may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RegisterCodeTimer.IN_RUNNING){
                btnGetCode.setText(msg.obj.toString());
            } else if (msg.what == RegisterCodeTimer.END_RUNNING){
                btnGetCode.setEnabled(true);
                btnGetCode.setText(msg.obj.toString());
            }
        }
    };
    /**
     * Selects the flow; when the extra is missing it defaults to registration.
     */
    private int type;

    @Click(R.id.img_back)
    public void back(){
        finish();
    }

    /**
     * Reads all four fields, but only the phone is checked here. With an invalid phone a toast is
     * shown and nothing is sent, and a type matching neither constant also sends nothing.
     */
    @Click(R.id.btnGetCode)
    public void getCode(){
        getInput();
        if (checkPhone()){
            switch (type){
                case CommonData.INTENT_TYPE_REGISTER:
                    volley_getSMS();
                    break;
                case CommonData.INTENT_TYPE_FORGET:
                    volley_getResetSMS();
                    break;
            }

        }

    }

    /**
     * 注册或者修改密码
     */
    @Click(R.id.btnOk)
    public void register(){
        //注册功能
        getInput();

        // The && chain stops at the first failing check, so only one toast appears. For example, a
        // bad phone with an empty code shows only the phone message.
        if (checkInput()){
            // The typed code goes straight to the server with the request, and the server reports
            // a wrong code (-1) or an expired one (-2) in the registration response.
            switch (type){
                case CommonData.INTENT_TYPE_REGISTER:
                    volley_register();
                    break;
                case CommonData.INTENT_TYPE_FORGET:
                    volley_reset();
                    break;
            }

        }

    }

    /**
     * The mContext check makes the setup below run only once for this activity instance.
     */
    @AfterViews
    public void initView(){
        if (mContext == null){
            mContext = this;
            type = getIntent().getIntExtra("type",CommonData.INTENT_TYPE_REGISTER);

            //初始化发送短信验证码的服务
            RegisterCodeTimerService.setHandler(mCodeHandler);
            // The same intent is passed to startService by both SMS success branches. setHandler
            // runs first, so the service already has the handler when it starts.
            mService = new Intent(this, RegisterCodeTimerService.class);

            //设置标题
            if (type == CommonData.INTENT_TYPE_REGISTER){
                tvTitle.setText("注册");
                btnOk.setText("注册");
            } else {
                tvTitle.setText("重置密码");
                btnOk.setText("重置密码");
            }

        }
    }

    /**
     * Order matters: the phone is checked first, then the code, the password and the confirmation.
     */
    private boolean checkInput() {
        return checkPhone() && checkCode() && checkPassword() && checkPassword1();
    }

    /**
     * The result is preset to false and then overwritten in both branches, so the return value
     * equals MyTextUtil.isMobileNO(phone).
     */
    private boolean checkPhone() {
        boolean result = false;
        if (!MyTextUtil.isMobileNO(phone)){
            T.showShort(this,"您输入的手机号码格式不对，请重新输入");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only emptiness is checked; the code's format and length are left for the server to judge.
     */
    private boolean checkCode() {
        boolean result = false;
        if (code == null || "".equals(code)){
            T.showShort(this,"验证码不能为空");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Accepts lengths from 6 to 10 inclusive. For example, "12345" (5) is rejected, "1234567890"
     * (10) is accepted and an 11-character password is rejected.
     */
    private boolean checkPassword() {
        boolean result = false;
        if (password == null || "".equals(password)){
            T.showShort(this,"密码不能为空");
            result = false;
        } else if (password.length() < 6){
            T.showShort(this,"密码长度不能低于6位，请重新输入");
            result = false;
        } else if (password.length() > 10){
            T.showShort(this,"密码长度不能超过于16位，请重新输入");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Applies the same 6 to 10 bounds before the equality test. A confirmation of the wrong length
     * therefore gets a length message rather than the mismatch message.
     */
    private boolean checkPassword1() {
        boolean result = false;
        if (password1 == null || "".equals(password1)){
            T.showShort(this,"密码不能为空");
            result = false;
        } else if (password1.length() < 6){
            T.showShort(this,"密码长度不能低于6位，请重新输入");
            result = false;
        } else if (password1.length() > 10){
            T.showShort(this,"密码长度不能超过于16位，请重新输入");
            result = false;
        } else if (!password1.equals(password)){
            T.showShort(this,"两次输入的密码不一致，请重新输入");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Handles SMSSDK events that registerSMS packs as arg1 = event, arg2 = result and obj = data.
     * A completed verification submit starts the same register or reset request as the OK button.
     * A completed code request only shows a toast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event="+event);
            // Any result other than RESULT_COMPLETE is handled as a failure, and data is cast to
            // Throwable to print its stack trace before its text is shown.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    switch (type){
                        case CommonData.INTENT_TYPE_REGISTER:
                            volley_register();
                            break;
                        case CommonData.INTENT_TYPE_FORGET:
                            volley_reset();
                            break;
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    //获取验证码成功
                    Toast.makeText(getApplicationContext(),"验证码已经发送", Toast.LENGTH_SHORT).show();
                }
            } else{
                ((Throwable)data).printStackTrace();
                System.err.println("错误：" + data.toString());
                T.showShort(getApplicationContext(),"获取验证码错误"+data.toString());
            }
        }
    };

    /**
     * Starts SMSSDK with the key and secret taken from string resources, then registers a
     * callback. The callback does no UI work itself; it forwards each event to handler so that the
     * UI work runs on the thread that owns handler.
     */
    private void registerSMS(){
        String appkey = getResources().getString(R.string.SMSSDK_APP_KEY);
        String appscret = getResources().getString(R.string.SMSSDK_APP_SCRET);
        SMSSDK.initSDK(this, appkey, appscret);
        EventHandler eh=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh); //注册短信回调
    }

    /**
     * Copies every field at once, so even the get-code path refreshes the code and password
     * snapshots.
     */
    private void getInput(){
        phone = etPhone.getText().toString();
        code = etCode.getText().toString();
        password = etPassword.getText().toString();
        password1 = etPassword1.getText().toString();
    }

    /**
     * Sends phone, SMS code and hashed password to url_root + url_register. Status 1 saves the
     * user and opens position selection, 2 means the account exists, -1 a wrong code, -2 an
     * expired code; anything else gives a generic failure.
     */
    private void volley_register(){
        String url_root = getResources().getString(R.string.url_root);
        String url_second = getResources().getString(R.string.url_register);
        String url = url_root + url_second;

        // A new dialog is made only when none is showing, so an overlapping request reuses the one
        // already on screen. Whichever response arrives first cancels it and sets the field to
        // null, so the later response finds null and skips the cancel.
        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                // A null result means the outer response could not be parsed; this is reported
                // with the same toast as a network error.
                BaseResult bs = ParseJson.getResult(response);
                if (bs != null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    switch (bs.getStatus()){
                        case 1:{
                            //success
                            UserInfo user = ParseJson.getUserInfo(bs.getData());
                            System.out.println("登陆结果：" + user);
                            if (user != null){
                                T.showShort(mContext, "注册成功");
                                Log.i(TAG, "获取成功");

                                // The phone typed on this screen is written into the user before
                                // the user is saved locally and stored in MyApplication.user.
                                user.setPhone(phone);

                                //对用户普通信息进行本地化存储
                                SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext, SharePreferenceUtil.ZSXC);
                                sharePreferenceUtil.setUserInfo(user);

                                //将用户信息设置到全局变量中
                                MyApplication.user = user;

                                //关闭本次活动
                                Intent it = new Intent();
                                // After registration the app always goes to position selection,
                                // whereas volley_login chooses the next screen from the user's
                                // flag.
                                it.setClass(mContext, PosSelectActivity_.class);
                                startActivity(it);
                                // Finishing removes this screen, so Back from the next screen does
                                // not return to the form.
                                RegisterActivity.this.finish();
                            } else {
                                //解析第三步骤失败
                                System.out.println("第三步解析失败，获取用户信息失败：" + bs.toString());
                            }
                            break;
                        }
                        case 2:{
                            //failed
                            T.showShort(mContext, "注册失败，账号已存在，你可以尝试找回密码");
                            break;
                        }
                        case -1:{
                            //注册码验证失败，重新输入
                            T.showShort(mContext, "注册码验证失败，请重新输入");
                            break;
                        }
                        case -2:{
                            //注册码已失效，重新获取
                            T.showShort(mContext, "注册码已失效，请重新获取");
                            break;
                        }
                        default:{
                            T.showShort(mContext, "注册失败，请重新注册");
                            break;
                        }
                    }
                } else {
                    System.out.println("第一步解析失败：" + response);
                    T.showShort(mContext,"注册失败，请重新输入");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                T.showShort(mContext,"注册失败，请重新输入");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", MyTextUtil.parseUtf8(phone));
                map.put("sms",MyTextUtil.parseUtf8(code));
                map.put("password",MD5.getMD5(password));
                return map;
            }

        };
        // Tagging groups the request so it can be cancelled in one go with the queue's
        // cancelAll(TAG).
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

    /**
     * Asks url_root + url_getsms to text a code to the phone. Status 1 starts the countdown, 2
     * means the account already exists, 3 a missing number, 4 a failed send.
     */
    private void volley_getSMS(){
        String url_root = getResources().getString(R.string.url_root);
        String url_second = getResources().getString(R.string.url_getsms);
        String url = url_root + url_second;

        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(response);
                if (bs != null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    switch (bs.getStatus()){
                        case 1:{
                            //验证码发送成功，启动短信验证码倒计时
                            startService(mService);
                            // The button stays disabled until the service's END_RUNNING message
                            // re-enables it. Both steps run on the main thread, so no countdown
                            // message can be handled before this line.
                            btnGetCode.setEnabled(false);
                            break;
                        }
                        case 2:{
                            //账号已经存在，请重新输入账号
                            T.showShort(mContext, "账号已经存在，请重新输入账号");
                            break;
                        }
                        case 3:{
                            //号码丢失，请重新注册
                            T.showShort(mContext, "号码丢失，请重新注册");
                            break;
                        }
                        case 4:{
                            //短信发送失败，请重新再试
                            T.showShort(mContext, "短信发送失败，请重新再试");
                            break;
                        }
                        default:{
                            T.showShort(mContext, "获取验证码失败，请重新注册");
                            break;
                        }
                    }
                } else {
                    System.out.println("第一步解析失败：" + response);
                    T.showShort(mContext,"获取验证码失败，请重新输入");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                T.showShort(mContext,"获取验证码失败，请重新输入");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", MyTextUtil.parseUtf8(phone));
                return map;
            }

        };
        // A 15000 ms initial timeout with one retry and backoff multiplier 1.0. Volley adds
        // timeout × multiplier on retry, so the second try waits 30000 ms, up to about 45 s in
        // all. Register and login keep Volley's default policy.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, 1, 1.0f));
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

    /**
     * 忘记密码时，获取手机验证码
     */
    private void volley_getResetSMS(){
        // Same countdown handling as volley_getSMS, but the status codes differ: 2 here means the
        // account does not exist, 3 a failed send and 0 a missing number.
        String url_root = getResources().getString(R.string.url_root);
        String url_second = getResources().getString(R.string.url_getResetSMS);
        String url = url_root + url_second;

        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(response);
                if (bs != null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    switch (bs.getStatus()){
                        case 1:{
                            //验证码发送成功，启动短信验证码倒计时
                            startService(mService);
                            btnGetCode.setEnabled(false);
                            break;
                        }
                        case 2:{
                            //账号不存在，请重新输入账号
                            T.showShort(mContext, "账号不存在，请重新输入账号");
                            break;
                        }
                        case 3:{
                            //短信发送失败
                            T.showShort(mContext, "短信发送失败，请重新再试");
                            break;
                        }
                        case 0:{
                            //号码丢失，请重新注册
                            T.showShort(mContext, "号码丢失，请重新注册");
                            break;
                        }
                        default:{
                            T.showShort(mContext, "获取验证码失败，请重新注册");
                            break;
                        }
                    }
                } else {
                    System.out.println("第一步解析失败：" + response);
                    T.showShort(mContext,"获取验证码失败，请重新输入");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                T.showShort(mContext,"获取验证码失败，请重新输入");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", MyTextUtil.parseUtf8(phone));
                return map;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, 1, 1.0f));
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

    /**
     * 重置密码，这里手机号已经判定，直接上传
     */
    private void volley_reset(){
        // Sends the phone, the code as typed and the MD5 of the new password to url_root +
        // url_reset. Status 1 triggers an automatic login, and any other status only shows a
        // toast.
        String url_root = getResources().getString(R.string.url_root);
        String url_second = getResources().getString(R.string.url_reset);
        String url = url_root + url_second;

        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }
        System.out.print("正在重置密码");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(response);
                if (bs != null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    // Appending "" turns the status into text before comparing, so a status of 1
                    // becomes "1".
                    if ("1".equals(bs.getStatus() + "")){
                        //修改密码成功，然后进行本地登录操作
                        T.showShort(mContext, "修改密码成功");
                        //上传本地密码，进行登录操作
                        volley_login();
                    } else {
                        // Only status 2 has its own message (the account does not exist); every
                        // other non-1 status gets the generic retry message.
                        if ("2".equals(bs.getStatus() + "")){
                            T.showShort(mContext, "重置密码失败，账号不存在");
                        } else {
                            T.showShort(mContext, "重置失败，请稍后再试");
                        }
                        System.out.println("第二步解析失败：" + bs.toString());
                    }
                } else {
                    System.out.println("第一步解析失败：" + response);
                    T.showShort(mContext,"重置密码失败，请重新输入");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                T.showShort(mContext,"重置密码失败，请重新输入");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", MyTextUtil.parseUtf8(phone));
                map.put("sms",code);
                map.put("newPassword",MD5.getMD5(password));
                return map;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, 1, 1.0f));
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

    /**
     * 这里重置密码成功后，直接将用户名和密码上传，直接登录
     */
    private void volley_login(){
        // Posts the phone and the MD5 password to url_root + url_login. On status 1 with a
        // parsable user it saves the user locally and globally and clears the first-use flag. It
        // then opens the next screen and finishes this one.
        String url_root = getResources().getString(R.string.url_root);
        String url_second = getResources().getString(R.string.url_login);
        String url = url_root + url_second;

        if (MyApplication.loadingDialog == null || !MyApplication.loadingDialog.isShowing()) {
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(response);
                if (bs != null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    if ("1".equals(bs.getStatus()+"")){
                        //第二步解析成功
                        UserInfo user = ParseJson.getUserInfo(bs.getData());
                        System.out.println("登陆结果：" + user);
                        if (user != null){
                            T.showShort(mContext, "登录成功");
                            Log.i(TAG, "获取成功");

                            //对用户普通信息进行本地化存储
                            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext, SharePreferenceUtil.ZSXC);
                            sharePreferenceUtil.setUserInfo(user);

                            //将用户信息设置到全局变量中
                            MyApplication.user = user;

                            //关闭首次使用的标志
                            MyApplication.saveFirstUse(false);

                            //关闭本次登录页面
                            Intent it = new Intent();
                            //用户已经选择了大学城，则直接进入主界面
                            if (user.getFlag() ==  0){
                                // A flag of 0 sends the user to position selection; any other
                                // value goes straight to MainActivity_.
                                it.setClass(mContext, PosSelectActivity_.class);
                            } else {
                                it.setClass(mContext, MainActivity_.class);
                            }
                            startActivity(it);

                            // Closing this screen here matches the registration path, so Back from
                            // the next screen does not reopen the form.
                            finish();
                        } else {
                            //解析第二步骤失败
                            System.out.println("第二步解析失败，获取用户信息失败：" + bs.toString());
                        }
                    } else {
                        // A parsed response with any status other than 1 counts as a failed login,
                        // and the user stays on this screen.
                        T.showShort(mContext, "登录失败，请重新登录");
                        System.out.println("登录失败：" + bs.toString());
                    }
                } else {
                    System.out.println("第一步解析失败：" + response);
                    T.showShort(mContext,"登录失败，请重新输入");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                if (MyApplication.loadingDialog != null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                T.showShort(mContext,"登录失败，请重新输入");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", MyTextUtil.parseUtf8(phone));
                map.put("password",MD5.getMD5(password));
                return map;
            }

        };
        request.setTag(TAG);
        MyApplication.getHttpQueues().add(request);
    }

}
