/*
 * Holds the detail of one posting, all as strings: the poster's uid, title, city name, add time,
 * price and remark, a name with awards and phone, and the pcount, people and typeval values.
 */
package com.fenmedor.hmss.beans;

public class PublicDetailBean {
	private String uid;
	private String title;
	private String cityname;
	private String addtime;
	/**
	 * Price is kept as text, so any numeric use needs parsing first.
	 */
	private String price;
	private String remark;
	private String name;
	private String awards;
	private String phone;
	/**
	 * pcount and people are both strings, and nothing here relates one to the other.
	 */
	private String pcount;
	private String people;
	private String typeval;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPcount() {
		return pcount;
	}
	public void setPcount(String pcount) {
		this.pcount = pcount;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getTypeval() {
		return typeval;
	}
	public void setTypeval(String typeval) {
		this.typeval = typeval;
	}
}
