/*
 * Base activity whose TAG holds the running subclass's simple class name.
 */
package com.jalletec.zsxc.activity;

import android.app.Activity;

/**
 * 大部分界面的基类，TAG用于日志和Volley请求标记
 */
public class CommonActivity extends Activity {
    protected String TAG = getClass().getSimpleName();
}
