/*
 * Plugs Province into the shared name spinner adapter, showing each province's name.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;

import com.jalletec.zsxc.model.Province;

import java.util.ArrayList;

/**
 * Spinner adapter showing province names.
 */
public class ProSelectAdapter extends NameSelectAdapter<Province> {

	public ProSelectAdapter(Context context, ArrayList<Province> list) {
		super(context, list);
	}

	@Override
	String name(Province item) {
		return item.getName();
	}

	@Override
	long key(Province item) {
		// The province id's hash is the row id, so the id follows the province rather than its
		// position.
		return item.getProvinceId().hashCode();
	}
}
