/*
 * Holds one comment entry: the commenter's uid and name, the remark text, a datetime string and an
 * img value.
 */
package com.fenmedor.hmss.beans;

public class PublicDetailPinglunBean {
	private String uid;
	private String name;
	private String remark;
	/**
	 * datetime stays text; no parsing or time zone is applied in this class.
	 */
	private String datetime;
	private String img;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
