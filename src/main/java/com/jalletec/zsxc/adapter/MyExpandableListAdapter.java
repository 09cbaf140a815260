package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.Combo;

import java.util.ArrayList;

/**
 * School packages: each group is a package (title and price) with one child holding its content.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private ArrayList<Combo> mDatas;
	private LayoutInflater mInflater;

	public MyExpandableListAdapter(ArrayList<Combo> combos, Context context) {
		this.mDatas = combos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDatas.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_combo_group, parent, false);
		}
		Combo combo = mDatas.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(combo.getTitle());
		((TextView) convertView.findViewById(R.id.tvPrice)).setText(combo.getPrice() + "元");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_combo, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvContent)).setText(mDatas.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
