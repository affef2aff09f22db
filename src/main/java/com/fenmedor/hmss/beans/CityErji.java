/*
 * Carries two string fields, mote and other, through plain accessors that perform no checks.
 */
package com.fenmedor.hmss.beans;

public class CityErji {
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
