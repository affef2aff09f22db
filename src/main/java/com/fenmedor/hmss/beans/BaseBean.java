/*
 * The common shape of a server answer: a success flag, an error message and data kept as a string.
 * Utils.getNetSuccess parses raw text into this class to read success.
 */
package com.fenmedor.hmss.beans;

public class BaseBean {
	private boolean success;
	private String error_msg;
	private String data;
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
