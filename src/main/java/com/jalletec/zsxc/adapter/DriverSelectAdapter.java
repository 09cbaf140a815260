package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.DriverSchoolList;

import java.util.ArrayList;

/**
 * Spinner adapter showing driving school names; the caller refills the list in place and notifies.
 */
public class DriverSelectAdapter extends BaseAdapter {

	private ArrayList<DriverSchoolList> lists;
	LayoutInflater mInflater;

	public DriverSelectAdapter(Context context, ArrayList<DriverSchoolList> list) {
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
		// Keyed by the item: after a refill, other items at the same position fire onItemSelected again
		return lists.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(lists.get(position).getDriverSchoolName());
		return convertView;
	}
}
