/*
 * Holds nine string fields plus a list of SearchTypeval items, through getters and setters that
 * store and return each value unchanged. Nothing is validated, so any field stays null until its
 * setter runs.
 */
package com.fenmedor.hmss.beans;

import java.util.List;

public class SearchBean {
	private String lanmu_tuijiancode;
	/**
	 * The only field that is not a string; its getter hands back the same list reference that was
	 * set, so callers share one list with this object.
	 */
	private List<SearchTypeval> searchZhicheng;
	/**
	 * The id is kept as a string, so any numeric meaning or comparison is left to the callers.
	 */
	private String id;
	private String cover;
	private String name;
	private String utype;
	private String awards;
	private String typeval;
	private String company;
	private String headico;
	
	
	
	  public String getLanmu_tuijiancode() {
		return lanmu_tuijiancode;
	}
	public void setLanmu_tuijiancode(String lanmu_tuijiancode) {
		this.lanmu_tuijiancode = lanmu_tuijiancode;
	}
	public String getHeadico() {
		return headico;
	}
	public void setHeadico(String headico) {
		this.headico = headico;
	}
	public List<SearchTypeval> getSearchZhicheng() {
		return searchZhicheng;
	}
	public void setSearchZhicheng(List<SearchTypeval> searchZhicheng) {
		this.searchZhicheng = searchZhicheng;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getTypeval() {
		return typeval;
	}
	public void setTypeval(String typeval) {
		this.typeval = typeval;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	
	
}
