/*
 * Modal loading indicator: a MyDialog-styled dialog showing the loading layout that taps outside
 * it cannot dismiss.
 */
package com.jalletec.zsxc.view;

import android.app.Dialog;
import android.content.Context;

import com.jalletec.zsxc.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
