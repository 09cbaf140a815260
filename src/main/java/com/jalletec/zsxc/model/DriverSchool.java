/*
 * Describes a driving school as plain data: its identity, address, areas, car type and count, two
 * prices, rating figures, logo, description, state and training-time values.
 * ParseJson.getDriverSchoolDetail fills it from JSON text through the setters. Two getters turn a
 * null number into 0 and the rest return fields unchanged. The class is Serializable, so every
 * non-transient field, including the selection flag, goes along when an instance is serialized.
 */
package com.jalletec.zsxc.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class DriverSchool implements Serializable {
    /**
     * 学校ID
     */
    private Long schoolID;

    /**
     * 学校名称
     */
    private String schoolName;

    /**
     * 学校开业年限
     */
    private String openTime;

    /**
     * 学校地址
     */
    private String address;
    /**
     * 学校车型,考场名称,授课区域
     */
    private String carType;
    private String testArea;
    private String trainArea;
    /**
     * 车辆数量
     */
    private Integer carAmount;

    /**
     * 学校报班价格优惠价
     */
    private Integer discountPrice;

    /**
     * 学校报班价格门店价
     */
    private Integer storePrice;
    private Integer trainYN;
    private Integer trainTime;
    
    public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public Integer getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Integer discountPrice) {
		this.discountPrice = discountPrice;
	}

	public Integer getStorePrice() {
		return storePrice;
	}

	public void setStorePrice(Integer storePrice) {
		this.storePrice = storePrice;
	}

	/**
     * 学校logo图片地址
     */
    private String logo;
    /**
     * 简介
     */
    private String message;
    private String circle;//商圈
    private String distance;//距离
    private Integer service;//服务等级
    private BigDecimal rate;//好评率
    private Integer comprehensive;//综合满意
    /**
     * Holds selection state alongside the school data. It is not transient, so it is written out
     * with the rest of the object.
     */
    private boolean selected;
    /**
     * 学校状态
     */
    private String state;
    /**
     * Separate from the Integer trainTime field; the two have their own accessors, and setting one
     * leaves the other unchanged.
     */
    private String train_time;

	public String getTrain_time() {
		return train_time;
	}

	public void setTrain_time(String train_time) {
		this.train_time = train_time;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public Long getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(Long schoolID) {
		this.schoolID = schoolID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * This overload stores a null as given; getCarAmount later reports that null as 0.
	 */
	public void setCarAmount(Integer carAmount) {
		this.carAmount = carAmount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns a primitive even though the field is an Integer, mapping null to 0. A school with no
	 * car count therefore reads as 0 cars, with no NullPointerException from unboxing.
	 */
	public int getCarAmount() {
		return carAmount==null?0:carAmount;
	}

	/**
	 * With both overloads present, an int argument picks this one and an Integer or null picks the
	 * one above. Both write the same field.
	 */
	public void setCarAmount(int carAmount) {
		this.carAmount = carAmount;
	}
	public Integer getTrainYN() {
		return trainYN;
	}

	public void setTrainYN(Integer trainYN) {
		this.trainYN = trainYN;
	}

	public String getTrainArea() {
		return trainArea;
	}

	public void setTrainArea(String trainArea) {
		this.trainArea = trainArea;
	}

	public String getTestArea() {
		return testArea;
	}

	public void setTestArea(String testArea) {
		this.testArea = testArea;
	}

	/**
	 * The shuttle field is declared further down; where a field sits in the class does not change
	 * its use here.
	 */
	public String getShuttle() {
		return shuttle;
	}

	public void setShuttle(String shuttle) {
		this.shuttle = shuttle;
	}

	/**
     *是否有班车
     */
    private String shuttle;
    public Integer getTrainTime() {
		return trainTime;
	}

	public void setTrainTime(Integer trainTime) {
		this.trainTime = trainTime;
	}

	public String getCircle() {
		return circle;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Integer getService() {
		return service;
	}

	public void setService(Integer service) {
		this.service = service;
	}

	/**
	 * Kept as BigDecimal, so a rate such as 0.95 stays exact rather than being rounded to a binary
	 * fraction.
	 */
	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	public Integer getComprehensive() {
		// Like getCarAmount, replaces null with 0, but the return type stays Integer.
		return comprehensive==null?0:comprehensive;
	}

	public void setComprehensive(Integer comprehensive) {
		this.comprehensive = comprehensive;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
