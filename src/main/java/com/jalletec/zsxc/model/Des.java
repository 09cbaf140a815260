/*
 * Carries one area: its id, its display name and a selection flag, each exposed through plain
 * getters and setters.
 */
package com.jalletec.zsxc.model;

public class Des {
	private String areaId;
	private String name;
	private boolean isSelected;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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
