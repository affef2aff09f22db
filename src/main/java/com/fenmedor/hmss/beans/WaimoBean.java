/*
 * Holds a single img string.
 */
package com.fenmedor.hmss.beans;

public class WaimoBean {
	private String img;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
