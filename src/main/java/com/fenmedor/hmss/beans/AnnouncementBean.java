/*
 * Carries one announcement as parsed data: strings for its id, title, people, images, time and
 * type, a list of zhicheng name entries, two string flags and one boolean flag.
 */
package com.fenmedor.hmss.beans;

import java.util.List;

public class AnnouncementBean {
	private String id;
	private String title;
	/**
	 * Shown as the people text of a row in FeiMoteMyAnnouncementAdapter.
	 */
	private String peple;
	private String headimg;
	private String img;
	private String datetime;
	private String typeval;
	/**
	 * FeiMoteMyAnnouncementAdapter shows only the first four entries and treats null as an empty
	 * list.
	 */
	private List<AnnouncementErJiBean> zhicheng;
	/**
	 * FeiMoteMyAnnouncementAdapter shows datetime only when this is exactly "1".
	 */
	private String flagtime;
	private String flagdelete;
	/**
	 * A boolean that is false until set, separate from the two string flags above.
	 */
	private boolean flag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPeple() {
		return peple;
	}
	public void setPeple(String peple) {
		this.peple = peple;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getTypeval() {
		return typeval;
	}
	public void setTypeval(String typeval) {
		this.typeval = typeval;
	}
	public List<AnnouncementErJiBean> getZhicheng() {
		return zhicheng;
	}
	public void setZhicheng(List<AnnouncementErJiBean> zhicheng) {
		this.zhicheng = zhicheng;
	}
	public String getFlagtime() {
		return flagtime;
	}
	public void setFlagtime(String flagtime) {
		this.flagtime = flagtime;
	}
	public String getFlagdelete() {
		return flagdelete;
	}
	public void setFlagdelete(String flagdelete) {
		this.flagdelete = flagdelete;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
