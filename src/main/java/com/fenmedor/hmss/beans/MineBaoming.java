/*
 * Holds one entry with its own id, an annID, a title, an add time and a boolean flag.
 */
package com.fenmedor.hmss.beans;

public class MineBaoming {
	private String id;
	/**
	 * annID is a separate value from id, and both are strings.
	 */
	private String annID;
	private String infotitle;
	private String addtime;
	/**
	 * Unlike the string fields, flag is a boolean and starts false.
	 */
	private boolean flag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAnnID() {
		return annID;
	}
	public void setAnnID(String annID) {
		this.annID = annID;
	}
	public String getInfotitle() {
		return infotitle;
	}
	public void setInfotitle(String infotitle) {
		this.infotitle = infotitle;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
