/*
 * Holds two string fields, mote and other, each exposed through a plain getter and setter.
 */
package com.fenmedor.hmss.beans;

public class AllShenFenBean {
	private String mote;
	private String other;
	public String getMote() {
		return mote;
	}
	public void setMote(String mote) {
		this.mote = mote;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	
}
