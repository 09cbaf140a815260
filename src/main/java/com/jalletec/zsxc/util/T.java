/*
 * Shows a short Toast with the given message in the given context.
 */
package com.jalletec.zsxc.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class T {
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
