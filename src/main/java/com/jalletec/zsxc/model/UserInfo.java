/*
 * Holds one user's profile: id, name, phone, image, email, ID card number, and the gender, state
 * and flag codes, with plain accessors, a full constructor and a toString that prints every field.
 */
package com.jalletec.zsxc.model;

/**
 * 用户信息。state: -1未报名 0报名 1~4科目一~四 5通过; flag: 0未选择学校
 */
public class UserInfo {
	private Long id;
	private String name;
	private String phone;
	private String image;
	private String email;
	/**
	 * The capitalised name matches getIDCard and setIDCard; the constructor's IDcard parameter
	 * feeds it.
	 */
	private String IDCard;
	private int gender;
	private int state;
	private int flag;

	/**
	 * Leaves references null and the three codes zero; under the codes above, zero state and flag
	 * read as enrolled with no school chosen.
	 */
	public UserInfo() {}

	/**
	 * Takes every field in declaration order, so two swapped arguments of the same type still
	 * compile.
	 */
	public UserInfo(Long id, String name, String phone, String image, String email, String IDcard, int gender, int state, int flag) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.image = image;
		this.email = email;
		this.IDCard = IDcard;
		this.gender = gender;
		this.state = state;
		this.flag = flag;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "UserInfo{id=" + id + ", name='" + name + "', phone='" + phone + "', image='" + image + "', email='" + email
				+ "', IDCard='" + IDCard + "', gender=" + gender + ", state=" + state + ", flag=" + flag + '}';
	}
}
