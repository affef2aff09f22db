/*
 * Holds a single id string.
 */
package com.fenmedor.hmss.beans;

public class ResigstersucBean {
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
