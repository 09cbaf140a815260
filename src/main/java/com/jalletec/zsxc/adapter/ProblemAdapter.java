/*
 * Feeds a list view with one row per Problem, showing the row's name and, for rows whose type
 * equals CommonData.MENU_TYPE_XUECGEZHUANGTAI, a state label read from the logged-in user instead
 * of the right-hand image. Each row view is inflated once and then reused through a ViewHolder
 * stored in its tag. The adapter reads the caller's list directly, so the caller adds items and
 * then calls notifyDataSetChanged.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.activity.MyApplication;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.Problem;

import java.util.ArrayList;

public class ProblemAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Handler mHandler;
	Context context;
	private ArrayList<Problem> lists;
	private int type;

	public ProblemAdapter(Context context, ArrayList<Problem> list, int type) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the root's XML layout parameters, which is why
			// full-width, wrap-height parameters are set below before the view is tagged.
			convertView = mInflater.inflate(R.layout.item_ver_menu, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imgRight);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(lists.get(position).getName());
		// Only rows of this type get the label, and the label comes from the shared
		// MyApplication.user, not from the Problem itself.
		if (lists.get(position).getType() == CommonData.MENU_TYPE_XUECGEZHUANGTAI) {
			viewHolder.tvState.setVisibility(View.VISIBLE);
			viewHolder.img.setVisibility(View.GONE);
			// No user, or state -1, shows the not-enrolled label; states 0 to 5 each map to one
			// fixed label, e.g. state 2 shows the second-subject label; any other state leaves the
			// reused row's old text.
			if (MyApplication.user == null || MyApplication.user.getState() == -1) {
				viewHolder.tvState.setText("未报名");
			} else
				switch (MyApplication.user.getState()) {
				case 0:
					viewHolder.tvState.setText("报名");
					break;
				case 1:
					viewHolder.tvState.setText("科目一");
					break;
				case 2:
					viewHolder.tvState.setText("科目二");
					break;
				case 3:
					viewHolder.tvState.setText("科目三");
					break;
				case 4:
					viewHolder.tvState.setText("科目四");
					break;
				case 5:
					viewHolder.tvState.setText("通过");
					break;
				}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvName, tvState;
	}
}
