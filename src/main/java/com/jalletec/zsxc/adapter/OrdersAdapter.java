package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.Order;

import java.util.ArrayList;

/**
 * The user's orders: each group is an order's school and package, its one child the order details.
 */
public class OrdersAdapter extends BaseExpandableListAdapter {

	private ArrayList<Order> mDatas;
	private LayoutInflater mInflater;

	public OrdersAdapter(ArrayList<Order> orders, Context context) {
		this.mDatas = orders;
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_group, parent, false);
		}
		Order order = mDatas.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tvSchool)).setText(order.getSchoolName());
		((TextView) convertView.findViewById(R.id.tvCombo)).setText(order.getComboTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order, parent, false);
		}
		Order order = mDatas.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tvOrderNo)).setText("订单号：" + order.getOrderNo());
		((TextView) convertView.findViewById(R.id.tvPrice)).setText("价格：" + order.getPrice() + "元");
		((TextView) convertView.findViewById(R.id.tvState)).setText("状态：" + order.getState());
		((TextView) convertView.findViewById(R.id.tvCreateTime)).setText("下单时间：" + order.getCreateTime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
