/*
 * Base for expandable lists where each data item is both a group and its single child: the group
 * count is the list size, every group reports one child, and getGroupView and getChildView inflate
 * the layouts given at construction, then hand the item to the subclass's bindGroup or bindChild.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Expandable list where each item is a group row with exactly one child row of its details.
 */
public abstract class OneChildExpandableAdapter<T> extends BaseExpandableListAdapter {

	private ArrayList<T> mDatas;
	private LayoutInflater mInflater;
	private int mGroupLayout, mChildLayout;

	public OneChildExpandableAdapter(ArrayList<T> datas, Context context, int groupLayout, int childLayout) {
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
		mGroupLayout = groupLayout;
		mChildLayout = childLayout;
	}

	/**
	 * Subclasses fill a group row from the item; the row may be recycled, so every shown field
	 * must be set.
	 */
	abstract void bindGroup(View row, T item);

	abstract void bindChild(View row, T item);

	/**
	 * The id must name a TextView inside row, or the lookup or the cast fails.
	 */
	static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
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
		// Child and group resolve to the same item, since the child row shows that item's details.
		return mDatas.get(groupPosition);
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
		// Ids are plain positions, so they do not stay stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mGroupLayout, parent, false);
		}
		bindGroup(convertView, mDatas.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mChildLayout, parent, false);
		}
		bindChild(convertView, mDatas.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
