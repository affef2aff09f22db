/*
 * Holds two string fields, code and msg_count, read and written through plain getters and setters.
 */
package com.fenmedor.hmss.beans;

public class YanzhengmaBean {
	private String code;
	private String msg_count;
	public String getMsg_count() {
		return msg_count;
	}
	public void setMsg_count(String msg_count) {
		this.msg_count = msg_count;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
}
