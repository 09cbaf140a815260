package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.Province;

import java.util.ArrayList;

/**
 * Spinner adapter showing province names; the caller refills the list in place and notifies.
 */
public class ProSelectAdapter extends BaseAdapter {

	private ArrayList<Province> lists;
	LayoutInflater mInflater;

	public ProSelectAdapter(Context context, ArrayList<Province> list) {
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
		return lists.get(position).getProvinceId().hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(lists.get(position).getName());
		return convertView;
	}
}
