/*
 * Holds six string fields, each stored and returned unchanged by its getter and setter.
 */
package com.fenmedor.hmss.beans;

public class VersionBean {
	private String info_type;
	private String names;
	private String upd_cont;
	/**
	 * The time is kept as raw text; no date parsing or format check happens in this class.
	 */
	private String upd_time;
	private String upd_address;
	/**
	 * A string rather than a boolean, so the values it can take are decided by whoever sets and
	 * reads it.
	 */
	private String is_upd;
	public String getInfo_type() {
		return info_type;
	}
	public void setInfo_type(String info_type) {
		this.info_type = info_type;
	}
	public String getNames() {
		return names;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public String getUpd_cont() {
		return upd_cont;
	}
	public void setUpd_cont(String upd_cont) {
		this.upd_cont = upd_cont;
	}
	public String getUpd_time() {
		return upd_time;
	}
	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}
	public String getUpd_address() {
		return upd_address;
	}
	public void setUpd_address(String upd_address) {
		this.upd_address = upd_address;
	}
	public String getIs_upd() {
		return is_upd;
	}
	public void setIs_upd(String is_upd) {
		this.is_upd = is_upd;
	}
	
	
	
}
