/*
 * Counts down and posts each tick's remaining seconds as text to a Handler, then posts the resend
 * prompt and stops the owning service.
 */
package com.jalletec.zsxc.service;

import android.app.Service;
import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 验证码重发倒计时：每秒发送 IN_RUNNING("N秒后重发")，结束发送 END_RUNNING 并停止服务
 */
public class RegisterCodeTimer extends CountDownTimer {
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;

	/**
	 * Must be non-null, since both callbacks post through it.
	 */
	private Handler mHandler;
	private Service mService;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler, Service service) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
		mService = service;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors the seconds, so 59,999 ms left reads 59.
		mHandler.obtainMessage(IN_RUNNING, millisUntilFinished / 1000 + "秒后重发").sendToTarget();
	}

	@Override
	public void onFinish() {
		mHandler.obtainMessage(END_RUNNING, "重新获取验证码").sendToTarget();
		mService.stopSelf();
	}
}
