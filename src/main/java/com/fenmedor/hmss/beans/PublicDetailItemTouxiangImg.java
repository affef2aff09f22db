/*
 * Holds an id and a headimg string, each with a getter and setter.
 */
package com.fenmedor.hmss.beans;

public class PublicDetailItemTouxiangImg {
	private String id;
	private String headimg;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
