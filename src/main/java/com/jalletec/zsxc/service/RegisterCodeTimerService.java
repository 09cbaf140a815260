/*
 * Starts a 60-second timer that ticks each second whenever the service is started, using the
 * static Handler set beforehand.
 */
package com.jalletec.zsxc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 短信验证码倒计时服务，启动后倒计时60秒
 */
public class RegisterCodeTimerService extends Service {
	/**
	 * Static and shared; setHandler must run before startService, or the timer is built with a
	 * null Handler.
	 */
	private static Handler mHandler;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new RegisterCodeTimer(60 * 1000, 1000, mHandler, this).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
