/*
 * Plugs School into the shared name spinner adapter, showing each school zone's name.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;

import com.jalletec.zsxc.model.School;

import java.util.ArrayList;

/**
 * Spinner adapter showing school zone names.
 */
public class SchoolSelectAdapter extends NameSelectAdapter<School> {

	public SchoolSelectAdapter(Context context, ArrayList<School> list) {
		super(context, list);
	}

	@Override
	String name(School item) {
		return item.getSchoolZoneName();
	}

	@Override
	long key(School item) {
		// The zone id's hash becomes the row id, tying the id to the zone instead of its position.
		return item.getSchooZoneID().hashCode();
	}
}
