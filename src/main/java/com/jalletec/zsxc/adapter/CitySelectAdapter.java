/*
 * Plugs City into the shared name spinner adapter, showing each city's name.
 */
package com.jalletec.zsxc.adapter;

import android.content.Context;

import com.jalletec.zsxc.model.City;

import java.util.ArrayList;

/**
 * Spinner adapter showing city names.
 */
public class CitySelectAdapter extends NameSelectAdapter<City> {

	public CitySelectAdapter(Context context, ArrayList<City> list) {
		super(context, list);
	}

	@Override
	String name(City item) {
		return item.getName();
	}

	@Override
	long key(City item) {
		// The id string's hash becomes the row id, so the id follows the city rather than its
		// position.
		return item.getCityId().hashCode();
	}
}
