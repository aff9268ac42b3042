/*
 * Plain holder for one new voter. Every field is a String, dob and age included, so no date or
 * number checks happen here and any value, null included, is stored as given.
 */
package com.valdenia.election.model;

/**
 * A voter registered during the survey (table new_voters).
 */
public class NewVoter {
	private String id;
	private String name;
	private String village;
	private String address;
	/**
	 * The underscore carries into the accessor names getMobile_no and setMobile_no, which
	 * NewVotersArrayAdapter calls.
	 */
	private String mobile_no;
	private String remark;
	private String dob;
	/**
	 * Held apart from dob, and nothing here keeps the two consistent.
	 */
	private String age;
	private String gender;
	private String education;
	/**
	 * Free text with no format enforced here.
	 */
	private String color;
	private String wardGat;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVillage() {
		return village;
	}
	public void setVillage(String village) {
		this.village = village;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDob() {
		return dob;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getWardGat() {
		return wardGat;
	}
	public void setWardGat(String wardGat) {
		this.wardGat = wardGat;
	}
}
