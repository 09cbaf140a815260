/*
 * Backs the home menu grid, inflating one cell per MenuInfo and filling its background, icon and
 * name; recycled cells reuse the view holder kept in their tag.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.MenuInfo;

import java.util.ArrayList;

/**
 * Home menu grid: each cell shows the entry's icon and name on its colour.
 */
public class HomeMenuAdapter extends BaseAdapter {

	/**
	 * Held by reference; the adapter neither copies nor changes the list.
	 */
	private ArrayList<MenuInfo> lists;
	LayoutInflater mInflater;

	public HomeMenuAdapter(Context context, ArrayList<MenuInfo> list) {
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
		// Only a new cell pays for inflation and the three lookups; after that the holder in the
		// tag supplies them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_menu, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so a reused cell drops the colour, icon and name of its
		// previous entry.
		MenuInfo menu = lists.get(position);
		// getColor() is a colour resource id (R.color.*)
		viewHolder.llayout.setBackgroundResource(menu.getColor());
		viewHolder.imgIcon.setImageResource(menu.getDrawable());
		viewHolder.tvName.setText(menu.getName());
		return convertView;
	}

	/**
	 * Caches the cell's views so findViewById runs once per inflated cell.
	 */
	private class ViewHolder {
		LinearLayout llayout;
		ImageView imgIcon;
		TextView tvName;
	}
}
