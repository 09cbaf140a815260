/*
 * Walks a picker's view tree and sets every NumberPicker found at any depth to the same fixed
 * width.
 */
package com.jalletec.zsxc.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

public class DateTimePickerUtil {
	/**
	 * 缩小DatePicker/TimePicker里的NumberPicker宽度
	 */
	public static void resizePicker(FrameLayout picker) {
		// 50 dp converted to pixels: at density 3 that is 150.
		resize(picker, (int) (50 * picker.getResources().getDisplayMetrics().density));
	}

	private static void resize(ViewGroup group, int width) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// NumberPicker is itself a ViewGroup, so it is matched first and its own children are
			// left alone.
			if (child instanceof NumberPicker) {
				ViewGroup.LayoutParams params = child.getLayoutParams();
				params.width = width;
				child.setLayoutParams(params);
			} else if (child instanceof ViewGroup) {
				resize((ViewGroup) child, width);
			}
		}
	}
}
