/*
 * Holds one school zone's id, name and selection flag. The constructor with arguments sets all
 * three, and the no-argument one leaves them null, null and false.
 */
package com.jalletec.zsxc.model;

public class School {
	private String schooZoneID;
	private String schoolZoneName;
	private boolean isSelected;
	
	public School(){}
	
	public School(String schooZoneID, String schoolZoneName, boolean isSelected){
		this.schooZoneID = schooZoneID;
		this.schoolZoneName = schoolZoneName;
		this.isSelected = isSelected;
	}
	
	public String getSchooZoneID() {
		return schooZoneID;
	}
	public void setSchooZoneID(String schooZoneID) {
		this.schooZoneID = schooZoneID;
	}
	public String getSchoolZoneName() {
		return schoolZoneName;
	}
	public void setSchoolZoneName(String schoolZoneName) {
		this.schoolZoneName = schoolZoneName;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * Writes the isSelected field. Its pairing getter is isSelected(), so bean-style tools see the
	 * property under that name.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
