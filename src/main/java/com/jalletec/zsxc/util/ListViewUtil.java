package com.jalletec.zsxc.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Sizes a ListView from its row count: rows at a fixed height, capped at a total, plus one divider
 * per row.
 */
public class ListViewUtil {
	/**
	 * 按行数设置ListView高度：每行item高(行高合计最多total)，加上分隔线
	 */
	public static void setListViewHeight(Context context, ListView listView, float total, float item) {
		int count = listView.getAdapter().getCount();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With total 300, item 60, 10 rows and divider 2, this gives min(300, 600) + 20 = 320.
		params.height = (int) (Math.min(total, item * count) + listView.getDividerHeight() * count);
		listView.setLayoutParams(params);
	}
}
