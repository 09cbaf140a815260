package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalletec.zsxc.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing one name per item; the caller refills the list in place and notifies.
 */
public abstract class NameSelectAdapter<T> extends BaseAdapter {

	private ArrayList<T> lists;
	LayoutInflater mInflater;

	public NameSelectAdapter(Context context, ArrayList<T> list) {
		mInflater = LayoutInflater.from(context);
		this.lists = list;
	}

	abstract String name(T item);

	abstract long key(T item);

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
		return key(lists.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(name(lists.get(position)));
		return convertView;
	}
}
