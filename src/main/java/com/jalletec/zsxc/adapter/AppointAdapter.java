/*
 * Binds a list of TimeSlice entries to list rows, each showing the slice's time, how many people
 * have booked it and how many places remain. Rows are inflated once and then reused through a
 * ViewHolder kept as the view's tag. Each bind re-reads the entry at that position and picks blue
 * or grey styling from the entry's own selected flag. Because selection lives in the TimeSlice
 * objects, a change to it shows only when the list calls getView again.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.TimeSlice;

import java.util.ArrayList;

public class AppointAdapter extends BaseAdapter {

	private ArrayList<TimeSlice> lists;
	LayoutInflater mInflater;
	Context context;
	Handler mHandler;

	public AppointAdapter(Context context, ArrayList<TimeSlice> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list never asks getItem or getView for a position
		// and their direct indexing is not reached.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled convertView already carries its ViewHolder tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_appoint, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLeftCount = (TextView) convertView.findViewById(R.id.tvLeftCount);
			
			viewHolder.tvPastCount = (TextView) convertView.findViewById(R.id.tvPastCount);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout);
			// The row was inflated with a null parent, so the layout params of the XML root are
			// dropped; full width and wrapped height are set here instead.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTime.setText(lists.get(position).getTimeSlice());
		viewHolder.tvPastCount.setText("已约" + lists.get(position).getAppointCount() + "人");
		viewHolder.tvLeftCount.setText("可约" + lists.get(position).getRestQuota() + "人");
		
		//根据是否选中设置背景和文字颜色
		if(lists.get(position).isSelected()){
			viewHolder.llayout.setBackgroundResource(R.drawable.cri_empty_blue);
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.my_blue));
			viewHolder.tvPastCount.setTextColor(context.getResources().getColor(R.color.my_blue));
			viewHolder.tvLeftCount.setTextColor(context.getResources().getColor(R.color.my_blue));
		}else{
			// Both branches set the background and all three text colours, because a recycled row
			// may still show the other state.
			viewHolder.llayout.setBackgroundResource(R.drawable.cri_empty_grey);
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.grey));
			viewHolder.tvPastCount.setTextColor(context.getResources().getColor(R.color.grey));
			viewHolder.tvLeftCount.setTextColor(context.getResources().getColor(R.color.grey));
		}
		return convertView;
	}

	/**
	 * Caches the three text views and the container whose background marks the selected slice.
	 */
	private class ViewHolder {
		TextView tvTime;
		TextView tvPastCount;
		TextView tvLeftCount;
		LinearLayout llayout;

	}

}
