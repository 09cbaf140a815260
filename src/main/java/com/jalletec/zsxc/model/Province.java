/*
 * Carries one province: its id, its display name and a selection flag, each read and written
 * through plain accessors.
 */
package com.jalletec.zsxc.model;

public class Province {
	private String provinceId;
	private String name;
	private boolean isSelected;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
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
