/*
 * Holds one bookable time slice: an id, a text label, an appointment count, the remaining quota,
 * and flags for whether the slice is enabled and selected. ParseJson.getTimeSlices builds lists of
 * these from JSON.
 */
package com.jalletec.zsxc.model;

public class TimeSlice {
	private int timeSliceId;
	private String timeSlice;
	/**
	 * appointCount and restQuota are stored independently. No method keeps them in step or rejects
	 * negative values.
	 */
	private int appointCount;
	private int restQuota;
	private boolean enable;
	private boolean selected;
	public TimeSlice(){}

	public TimeSlice(int timeSliceId, String timeSlice, int appointCount, int restQuota, boolean enable, boolean selected) {
		this.timeSliceId = timeSliceId;
		this.timeSlice = timeSlice;
		this.appointCount = appointCount;
		this.restQuota = restQuota;
		this.enable = enable;
		this.selected = selected;
	}

	/**
	 * Leaves out selected, so two slices that differ only in selection print the same text.
	 */
	@Override
	public String toString() {
		return "TimeSlice{" +
				"timeSliceId=" + timeSliceId +
				", timeSlice='" + timeSlice + '\'' +
				", appointCount=" + appointCount +
				", restQuota=" + restQuota +
				", enable=" + enable +
				'}';
	}

	public int getTimeSliceId() {
		return timeSliceId;
	}

	public void setTimeSliceId(int timeSliceId) {
		this.timeSliceId = timeSliceId;
	}

	public String getTimeSlice() {
		return timeSlice;
	}

	public void setTimeSlice(String timeSlice) {
		this.timeSlice = timeSlice;
	}

	public int getAppointCount() {
		return appointCount;
	}

	public void setAppointCount(int appointCount) {
		this.appointCount = appointCount;
	}

	public int getRestQuota() {
		return restQuota;
	}

	public void setRestQuota(int restQuota) {
		this.restQuota = restQuota;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
