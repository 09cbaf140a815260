/*
 * Holds one booking's id, subject code, booking and operation times as strings, and a state code,
 * all through plain accessors.
 */
package com.jalletec.zsxc.model;

/**
 * 我的预约。subject: 2科目二 3科目三; state: 1已预约 2已取消
 */
public class MyAppoint {
	private int id;
	/**
	 * A bare int with no range check, so values outside the documented codes pass through
	 * unchanged.
	 */
	private int subject;
	private String appointTime;
	private String operTime;
	private int state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
