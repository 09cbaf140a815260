package com.jalletec.zsxc.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Small text helpers: emptiness and mobile-number checks, date formatting in the default time
 * zone, and calendar-day differences.
 */
public class MyTextUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 大陆手机号：1[3-9]开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so 13812345678 passes and 12812345678 fails; a
		// null argument throws.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 按UTF-8重新编码文本（Volley提交表单时会再做URL编码）
	 */
	public static String parseUtf8(String str) {
		return new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	public static String dateToStr(Date date) {
		// A new formatter is made on each call, so no formatter state is shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String dateToStrLong(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 两个日期相差的天数(按日历日，first - second)
	 */
	public static int getDateDiffDay(Date first, Date second) {
		return (int) (localDay(first) - localDay(second));
	}

	private static long localDay(Date date) {
		long time = date.getTime();
		// Adds the local offset at that instant before dividing, so the day number changes at
		// local midnight.
		return (time + TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000L);
	}
}
