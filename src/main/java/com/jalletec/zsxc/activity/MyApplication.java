/*
 * Holds app-wide static state: the single Volley request queue, the shared loading dialog, the
 * signed-in user and a preferences helper. onCreate builds the queue and the helper and then loads
 * the saved user. The static getters, isFirstUse and saveFirstUse work only after the application
 * has started.
 */
package com.jalletec.zsxc.activity;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalletec.zsxc.model.UserInfo;
import com.jalletec.zsxc.util.SharePreferenceUtil;
import com.jalletec.zsxc.view.LoadingDialog;

/**
 * 常用全局静态参数等提取区域
 */
public class MyApplication extends Application {
    public static RequestQueue queues;

    public static LoadingDialog loadingDialog;//加载提示框

    /**
     * Null until onCreate loads the saved user; LoginActivity replaces it after a successful
     * sign-in.
     */
    public static UserInfo user = null;//用户信息
    private static SharePreferenceUtil sharePreferenceUtil;

    public static Long schoolId;//报名驾校的ID

    @Override
    public void onCreate() {
        super.onCreate();

        queues = Volley.newRequestQueue(getApplicationContext());      //volley请求队列

        sharePreferenceUtil= new SharePreferenceUtil(getApplicationContext(), SharePreferenceUtil.ZSXC);
        user = getUserInfo();
    }


    public static RequestQueue getHttpQueues() {
        return queues;
    }

    /**
     * 保存用户信息
     * @param sp 存储对象
     */
    public static void saveUserInfo(SharePreferenceUtil sp){
        // Saves the current static user into the given store, not into this class's own
        // sharePreferenceUtil.
        sp.setUserInfo(user);
    }

    public static boolean isFirstUse(){
        return sharePreferenceUtil.isFirstStart();
    }

    public static void saveFirstUse(boolean isFirstUse){
        sharePreferenceUtil.setFirstStart(isFirstUse);
    }

    /**
     * 获取已保存的用户信息
     * @return 用户信息
     */
    public static UserInfo getUserInfo(){
        return sharePreferenceUtil.getUserInfo();
    }
}
