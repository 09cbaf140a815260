/*
 * Shows each order as a group row with its school and package title, expanding to one row with
 * number, price, state and creation time.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.View;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.Order;

import java.util.ArrayList;

/**
 * The user's orders: each group is an order's school and package, its one child the order details.
 */
public class OrdersAdapter extends OneChildExpandableAdapter<Order> {

	public OrdersAdapter(ArrayList<Order> orders, Context context) {
		super(orders, context, R.layout.item_order_group, R.layout.item_order);
	}

	@Override
	void bindGroup(View row, Order order) {
		setText(row, R.id.tvSchool, order.getSchoolName());
		setText(row, R.id.tvCombo, order.getComboTitle());
	}

	@Override
	void bindChild(View row, Order order) {
		// Each field gets a fixed Chinese label; a null price prints as null before the currency
		// unit, and state shows its raw number.
		setText(row, R.id.tvOrderNo, "订单号：" + order.getOrderNo());
		setText(row, R.id.tvPrice, "价格：" + order.getPrice() + "元");
		setText(row, R.id.tvState, "状态：" + order.getState());
		setText(row, R.id.tvCreateTime, "下单时间：" + order.getCreateTime());
	}
}
