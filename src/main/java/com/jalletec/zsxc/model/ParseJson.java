/*
 * Turns server response text into model objects. getResult reads the top-level result; the other
 * methods take a part of that result as an Object, call toString on it and map it with fastjson,
 * either to one object or to a list copied into an ArrayList. getPreTime instead reads one integer
 * with org.json. Each method catches its own parse failure and returns null, or 0 for getPreTime,
 * so callers must check the result before using it.
 */
package com.jalletec.zsxc.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	/**
	 * 解析顶层结果
	 */
	public static BaseResult getResult(String result) {
		// When parsing fails, prints an error and returns null. The "parse:" line still runs
		// afterwards and prints null.
		BaseResult bs = null;
		try {
			bs = JSON.parseObject(result, BaseResult.class);
		} catch (Exception e) {
			System.out.println("解析顶层信息错误");
		}
		System.out.println("parse: "+bs);
		return bs;
	}

	public static UserInfo getUserInfo(Object data){
		UserInfo userInfo = null;
		try {
			// A null data makes toString throw inside the try; the catch turns that into a null
			// result, as it does for malformed text.
			userInfo = JSON.parseObject(data.toString(),UserInfo.class);
		}catch (Exception e){
			System.out.println("解析用户返回信息错误");
		}
		return userInfo;
	}

	/**
	 * 解析省份
     */
	public static ArrayList<Province> getProvinces(Object result){
		ArrayList<Province> provinces = null;
		try {
			// Copies the list fastjson returns into an ArrayList. If parseArray yields null, the
			// ArrayList constructor throws, and the catch turns that into a null return rather
			// than an empty list.
			provinces = new ArrayList<>(JSONArray.parseArray(result.toString(),Province.class));
		}catch (Exception e){
			System.out.println("解析省份信息错误");
		}
		return provinces;
	}

	public static ArrayList<City> getCities(Object result){
		ArrayList<City> cities = null;
		try {
			cities = new ArrayList<>(JSONArray.parseArray(result.toString(),City.class));
		}catch (Exception e){
			System.out.println("解析城市信息错误");
		}
		return cities;
	}

	public static ArrayList<Des> getDeses(Object result){
		ArrayList<Des> deses = null;
		try {
			deses = new ArrayList<>(JSONArray.parseArray(result.toString(),Des.class));
		}catch (Exception e){
			System.out.println("解析区域信息错误");
		}
		return deses;
	}

	public static ArrayList<School> getSchools(Object result){
		ArrayList<School> schools = null;
		try {
			schools = new ArrayList<>(JSONArray.parseArray(result.toString(),School.class));
		}catch (Exception e){
			System.out.println("解析学校信息错误");
		}
		return schools;
	}

	public static ArrayList<DriverSchoolList> getDriverSchools(Object result){
		ArrayList<DriverSchoolList> schools = null;
		try {
			schools = new ArrayList<>(JSONArray.parseArray(result.toString(),DriverSchoolList.class));
		}catch (Exception e){
			System.out.println("解析驾校信息错误");
		}
		return schools;
	}

	public static DriverSchool getDriverSchoolDetail(Object data){
		DriverSchool driverSchool = null;
		try {
			driverSchool = JSON.parseObject(data.toString(),DriverSchool.class);
		}catch (Exception e){
			System.out.println("解析用户返回信息错误");
		}
		return driverSchool;
	}

	/**
	 * 解析套餐列表
     */
	public static ArrayList<Combo> getCombos(Object result){
		ArrayList<Combo> schools = null;
		try {
			// Unlike the methods above, the catch here prints nothing, so a failed parse shows up
			// only as the null return. getOrder, getImages, getAppointCar and getTimeSlices behave
			// the same way.
			schools = new ArrayList<>(JSONArray.parseArray(result.toString(),Combo.class));
		}catch (Exception e){}
		return schools;
	}

	public static ArrayList<Order> getOrder(Object result){
		ArrayList<Order> results = null;
		try {
			results = new ArrayList<>(JSONArray.parseArray(result.toString(),Order.class));
		}catch (Exception e){}
		return results;
	}

	public static ArrayList<Img> getImages(Object result){
		ArrayList<Img> imgs = null;
		try {
			imgs = new ArrayList<>(JSONArray.parseArray(result.toString(),Img.class));
		}catch (Exception e){}
		return imgs;
	}

	public static ArrayList<MyAppoint> getAppointCar(Object result) {
		ArrayList<MyAppoint> results = null;
		try {
			results = new ArrayList<>(JSONArray.parseArray(result.toString(),MyAppoint.class));
		}catch (Exception e){}
		return results;
	}

	/**
	 * Reads the integer under key "days". A missing key, a non-numeric value or bad JSON raises
	 * JSONException, which prints a stack trace and leaves the result at 0.
	 */
	public static int getPreTime(Object data) {
		int i = 0;
		try {
			JSONObject object = new JSONObject(data.toString());
			i = object.getInt("days");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	public static ArrayList<TimeSlice> getTimeSlices(Object result) {
		ArrayList<TimeSlice> results = null;
		try {
			results = new ArrayList<>(JSONArray.parseArray(result.toString(),TimeSlice.class));
		}catch (Exception e){}
		return results;
	}
}
