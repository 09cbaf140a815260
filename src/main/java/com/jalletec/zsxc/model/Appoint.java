/*
 * Holds one bookable period as plain data: its id and text label, a total amount, the amount
 * already applied, and a selection flag. The fields are only read and written through the
 * accessors, and no method links one field to another.
 */
package com.jalletec.zsxc.model;

public class Appoint {
	private int periodId;
	private String period;
	private int allAmount;
	private int appliedAmount;
	private boolean selected;
	private String name;

	public Appoint(){}

	/**
	 * Leaves selected at false and name at null. Nothing checks that appliedAmount stays at or
	 * below allAmount, or that either amount is non-negative.
	 */
	public Appoint(int periodId, String period, int allAmount, int appliedAmount){
		this.periodId = periodId;
		this.period = period;
		this.allAmount = allAmount;
		this.appliedAmount = appliedAmount;
	}

	public int getPeriodId() {
		return periodId;
	}

	public void setPeriodId(int periodId) {
		this.periodId = periodId;
	}

	public String getPeriod() {
		return period;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getAllAmount() {
		return allAmount;
	}

	public void setAllAmount(int allAmount) {
		this.allAmount = allAmount;
	}

	public int getAppliedAmount() {
		return appliedAmount;
	}

	public void setAppliedAmount(int appliedAmount) {
		this.appliedAmount = appliedAmount;
	}
}
