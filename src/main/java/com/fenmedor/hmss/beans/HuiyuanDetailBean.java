package com.fenmedor.hmss.beans;

/**
 * Holds a profile record made entirely of String fields covering identity and type, contact
 * details with a show-telephone switch, body measurements, descriptive text and image values. Even
 * numeric-looking values stay text, so callers must parse or compare them, and a value that was
 * never set stays null. The class does not override equals or hashCode, so two beans compare by
 * identity.
 */
public class HuiyuanDetailBean {
	private String id;
	private String name;
	private String utype;
	private String typeval;
	/**
	 * citycode is kept as text; nothing in this class looks it up or checks it against any code
	 * list.
	 */
	private String citycode;
	private String awards;
	private String company;
	private String weixin;
	/**
	 * This is a string, not a boolean, so compare it as text against whatever values fill the
	 * bean.
	 */
	private String is_show_tel;
	private String telphone;
	private String sex;
	/**
	 * Height, weight and the measurements below are stored as given, with no format check. Parse
	 * them before doing any arithmetic.
	 */
	private String height;
	private String weight;
	private String bust;
	private String waist;
	private String hip;
	private String shoulder;
	private String shoessize;
	private String skincolor;
	private String hairlong;
	private String remark;
	/**
	 * coverico, headico and photo hold strings only; this class loads no images itself.
	 */
	private String coverico;
	private String headico;
	private String photo;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getTypeval() {
		return typeval;
	}
	public void setTypeval(String typeval) {
		this.typeval = typeval;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getIs_show_tel() {
		return is_show_tel;
	}
	public void setIs_show_tel(String is_show_tel) {
		this.is_show_tel = is_show_tel;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBust() {
		return bust;
	}
	public void setBust(String bust) {
		this.bust = bust;
	}
	public String getWaist() {
		return waist;
	}
	public void setWaist(String waist) {
		this.waist = waist;
	}
	public String getHip() {
		return hip;
	}
	public void setHip(String hip) {
		this.hip = hip;
	}
	public String getShoulder() {
		return shoulder;
	}
	public void setShoulder(String shoulder) {
		this.shoulder = shoulder;
	}
	public String getShoessize() {
		return shoessize;
	}
	public void setShoessize(String shoessize) {
		this.shoessize = shoessize;
	}
	public String getSkincolor() {
		return skincolor;
	}
	public void setSkincolor(String skincolor) {
		this.skincolor = skincolor;
	}
	public String getHairlong() {
		return hairlong;
	}
	public void setHairlong(String hairlong) {
		this.hairlong = hairlong;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCoverico() {
		return coverico;
	}
	public void setCoverico(String coverico) {
		this.coverico = coverico;
	}
	public String getHeadico() {
		return headico;
	}
	public void setHeadico(String headico) {
		this.headico = headico;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
