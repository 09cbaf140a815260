/*
 * Holds one driving school list entry: id, name, address, two prices and an image string, all
 * boxed or reference types that may be null.
 */
package com.jalletec.zsxc.model;

/**
 * 驾校列表项
 */
public class DriverSchoolList {
	/**
	 * Boxed; the school spinner adapter unboxes it as the row id, so it must be set before the
	 * school is listed there.
	 */
	private Long id;
	private String driverSchoolName;
	private String driverSchoolAddress;
	private Integer storePrice;//门店价
	private Integer discountPrice;//优惠价
	private String image;//logo地址

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDriverSchoolName() {
		return driverSchoolName;
	}

	public void setDriverSchoolName(String driverSchoolName) {
		this.driverSchoolName = driverSchoolName;
	}

	public String getDriverSchoolAddress() {
		return driverSchoolAddress;
	}

	public void setDriverSchoolAddress(String driverSchoolAddress) {
		this.driverSchoolAddress = driverSchoolAddress;
	}

	public Integer getStorePrice() {
		return storePrice;
	}

	public void setStorePrice(Integer storePrice) {
		this.storePrice = storePrice;
	}

	public Integer getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Integer discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
