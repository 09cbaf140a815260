/*
 * Plugs Des into the shared name spinner adapter, showing each area's name.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;

import com.jalletec.zsxc.model.Des;

import java.util.ArrayList;

/**
 * Spinner adapter showing area names.
 */
public class DesSelectAdapter extends NameSelectAdapter<Des> {

	public DesSelectAdapter(Context context, ArrayList<Des> list) {
		super(context, list);
	}

	@Override
	String name(Des item) {
		return item.getName();
	}

	@Override
	long key(Des item) {
		// The area id's hash becomes the row id, so the id follows the area rather than its
		// position.
		return item.getAreaId().hashCode();
	}
}
