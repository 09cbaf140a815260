/*
 * Gathers shared constants: weekday labels, integer codes for spinners, service results, date
 * sides, training-ground kinds, intent and info types, appointment kinds, menu entries and name
 * editing. It also has one helper that turns a subject number into its label. Every member is
 * static, so callers use the class without making an instance.
 */
package com.jalletec.zsxc.model;

public class CommonData {
	/**
	 * 星期
	 */
	public static final String[] DAY_OF_WEEK = new String[] { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * spinner
	 */
	public static final int SPINNER_TYPE_PROVINCE = 1;
	/**
	 * Groups reuse the same small numbers; 1 is SPINNER_TYPE_PROVINCE, GET_CITY, DATE_LEFT,
	 * TRAINYN_SELF, INFO_SYZN, APPOINT_CAR and EDIT_NAME. A bare value therefore only means
	 * something when the caller knows which group it belongs to.
	 */
	public static final int SPINNER_TYPE_CITY = 2;
	public static final int SPINNER_TYPE_DES = 3;
	public static final int SPINNER_TYPE_SCHOOL = 4;

	/**
	 * 服务返回code
	 */
	public static final int GET_CITY = 1;
	public static final int GET_AREA = 2;
	public static final int GET_SCHOOL = 3;

	public static final int DATE_LEFT = 1;
	public static final int DATE_RIGHT = 2;

	public static final int TRAINYN_SELF = 1;// 自有训练场
	public static final int TRAINYN_RENT = 2;// 租赁训练场
	public static final int TRAINYN_SHARE = 3;// 共享教练场
	
	public static final int INTENT_TYPE_PERSON = 101;
	public static final int INTENT_TYPE_CS = 102;
	public static final int INTENT_TYPE_SETTING = 103;
	public static final int INTENT_TYPE_REGISTER = 104;
	public static final int INTENT_TYPE_FORGET = 105;

	public static final int INFO_SYZN = 1;
	public static final int INFO_XCLC = 2;
	public static final int INFO_ZYSX = 3;
	public static final int INFO_LLKS = 4;
	public static final int INFO_XSSL = 5;
	public static final int INFO_CJWT = 6;//常见问题
	public static final int INFO_SSM = 7;
	public static final int INFO_BMFS = 8;//报名方式
	public static final int INFO_ZFLC = 9;
	public static final int INFO_KJZDJ = 10;
	public static final int INFO_YBYSL = 11;
	public static final int INFO_NXKM = 12;

	public static final int APPOINT_CAR = 1;//预约小车
	public static final int APPOINT_EXAM = 2;//预约考试
	
	public static final int EDIT_NAME = 1;//编辑昵称
	
	public static final int MENU_TYPE_DINGDAN = 1001;
	public static final int MENU_TYPE_YVYUE = 1002;
	public static final int MENU_TYPE_JIAOLIAN = 1003;
	public static final int MENU_TYPE_XUECGEZHUANGTAI = 1004;
	public static final int MENU_TYPE_PINGJIA = 1005;
	public static final int MENU_TYPE_TIYANXUECHE = 1006;
	public static final int MENU_TYPE_SHEZHI = 1007;
	
	/**
	 * Continues the INFO_ numbering after INFO_NXKM at 12, so a new info type must not reuse 13.
	 */
	public static final int INFO_ABOUTME = 13;//关于我们

	/**
	 * Only 2 and 3 have labels; any other number, for example 1 or 4, falls to the default branch
	 * and returns the subject-error label. Every branch overwrites the empty starting string, so
	 * it is never returned.
	 */
	public static String getSubject(int subject){
		String s = "";
		switch (subject) {
			case 2:s = "科目二";
				break;
			case 3:s = "科目三";
				break;
			default:s = "科目错误";
				break;
		}
		return s;
	}
}
