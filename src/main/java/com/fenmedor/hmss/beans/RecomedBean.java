/*
 * Holds five string fields and a list of RecomedBeanImg items, each reached through a plain getter
 * and setter with no validation or defaults.
 */
package com.fenmedor.hmss.beans;

import java.util.List;

public class RecomedBean {
	private String headimg;
	private String code;
	private String sname;
	private String members;
	private String headico;
	
	/**
	 * Stays null until setList_img is called; getList_img returns the stored list reference
	 * itself, so changes made through it show up in this object.
	 */
	private List<RecomedBeanImg> list_img;
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getHeadico() {
		return headico;
	}
	public void setHeadico(String headico) {
		this.headico = headico;
	}
	
	public List<RecomedBeanImg> getList_img() {
		return list_img;
	}
	public void setList_img(List<RecomedBeanImg> list_img) {
		this.list_img = list_img;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getMembers() {
		return members;
	}
	public void setMembers(String members) {
		this.members = members;
	}
	
}
