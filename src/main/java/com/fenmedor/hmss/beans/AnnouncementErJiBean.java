/*
 * Holds one name, which is shown as an announcement's zhicheng label.
 */
package com.fenmedor.hmss.beans;

public class AnnouncementErJiBean {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
