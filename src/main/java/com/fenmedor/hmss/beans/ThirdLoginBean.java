/*
 * Holds a single uid string.
 */
package com.fenmedor.hmss.beans;

public class ThirdLoginBean {
	private String uid;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
