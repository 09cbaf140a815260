/*
 * Describes one day in the date bar: day of month, weekday label, the Date itself and whether it
 * is selected, which is the only mutable field.
 */
package com.jalletec.zsxc.model;

import java.util.Date;

/**
 * 日期栏的一天
 */
public class DateModel {
	private int dayOfMonth;
	private String dayOfWeek;
	private boolean selected;
	private Date date;

	/**
	 * selected: 1选中 0未选中
	 */
	public DateModel(int dayOfMonth, String dayOfWeek, int selected, Date date) {
		this.dayOfMonth = dayOfMonth;
		this.dayOfWeek = dayOfWeek;
		// Only 1 counts as selected; any other number, such as 2, gives false.
		this.selected = selected == 1;
		this.date = date;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public Date getDate() {
		return date;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
