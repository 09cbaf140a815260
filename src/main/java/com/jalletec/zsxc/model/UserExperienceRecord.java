/*
 * Pairs a driving school id with an experience date. The date is kept as a String, and neither
 * constructor nor setter checks its format or null.
 */
package com.jalletec.zsxc.model;

public class UserExperienceRecord {
	private Long driverSchoolId;
	private String experienceDate;

	public UserExperienceRecord(){}

	public UserExperienceRecord(Long driverSchoolId, String experienceDate) {
		this.driverSchoolId = driverSchoolId;
		this.experienceDate = experienceDate;
	}

	public Long getDriverSchoolId() {
		return driverSchoolId;
	}

	public void setDriverSchoolId(Long driverSchoolId) {
		this.driverSchoolId = driverSchoolId;
	}

	public String getExperienceDate() {
		return experienceDate;
	}

	public void setExperienceDate(String experienceDate) {
		this.experienceDate = experienceDate;
	}
}
