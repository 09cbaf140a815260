/*
 * Backs a list of discover menu entries, inflating an icon-and-name row per entry and reusing
 * recycled rows through a view holder stored in the row's tag.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.DisMenu;

import java.util.ArrayList;

/**
 * Discover menu rows: icon and name.
 */
public class DisAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to the list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DisMenu> lists;
	LayoutInflater mInflater;

	public DisAdapter(Context context, ArrayList<DisMenu> list) {
		mInflater = LayoutInflater.from(context);
		this.lists = list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and its two views looked up once; a recycled row takes the
		// cached holder from its tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dis, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, so a recycled row never keeps the previous entry's
		// icon or name.
		viewHolder.imgIcon.setImageResource(lists.get(position).getDrawable());
		viewHolder.tvName.setText(lists.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
	}
}
