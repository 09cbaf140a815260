/*
 * Plugs DriverSchoolList into the shared name spinner adapter, showing each school's name.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;

import com.jalletec.zsxc.model.DriverSchoolList;

import java.util.ArrayList;

/**
 * Spinner adapter showing driving school names.
 */
public class DriverSelectAdapter extends NameSelectAdapter<DriverSchoolList> {

	public DriverSelectAdapter(Context context, ArrayList<DriverSchoolList> list) {
		super(context, list);
	}

	@Override
	String name(DriverSchoolList item) {
		return item.getDriverSchoolName();
	}

	@Override
	long key(DriverSchoolList item) {
		// The boxed id is unboxed here, so every school in the list needs a non-null id.
		return item.getId();
	}
}
