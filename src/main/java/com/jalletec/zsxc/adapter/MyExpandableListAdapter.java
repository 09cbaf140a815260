package com.jalletec.zsxc.adapter;

import android.content.Context;
import android.view.View;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.model.Combo;

import java.util.ArrayList;

/**
 * School packages: each group is a package (title and price) with one child holding its content.
 */
public class MyExpandableListAdapter extends OneChildExpandableAdapter<Combo> {

	public MyExpandableListAdapter(ArrayList<Combo> combos, Context context) {
		super(combos, context, R.layout.item_combo_group, R.layout.item_combo);
	}

	@Override
	void bindGroup(View row, Combo combo) {
		setText(row, R.id.tvTitle, combo.getTitle());
		setText(row, R.id.tvPrice, combo.getPrice() + "元");
	}

	@Override
	void bindChild(View row, Combo combo) {
		setText(row, R.id.tvContent, combo.getContent());
	}
}
