/*
 * Holds one entry with a title, remark text and an image value, each a plain string with a getter
 * and setter.
 */
package com.fenmedor.hmss.beans;

public class AboutUsBean {
	private String title;
	private String remark;
	private String img;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
