/*
 * Carries one city: its id, its display name and a selection flag, each read and written through
 * plain accessors.
 */
package com.jalletec.zsxc.model;

public class City {
	private String cityId;
	private String name;
	private boolean isSelected;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
