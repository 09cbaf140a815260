/*
 * Holds one order's id, number, school name, package title, price, numeric state and creation time
 * string for display in the orders list.
 */
package com.jalletec.zsxc.model;

/**
 * 订单
 */
public class Order {
	private Long id;
	private String orderNo;
	private String schoolName;
	private String comboTitle;
	/**
	 * Boxed, so an unset price stays null and prints as null when concatenated.
	 */
	private Integer price;
	/**
	 * Kept as a raw int; the orders list shows the number itself.
	 */
	private int state;
	private String createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getComboTitle() {
		return comboTitle;
	}

	public void setComboTitle(String comboTitle) {
		this.comboTitle = comboTitle;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
