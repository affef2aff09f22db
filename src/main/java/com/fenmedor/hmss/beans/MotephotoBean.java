/*
 * Holds one picture's picname, which ImagesAdapter loads as the page image. Serializable, so it
 * can travel in an Intent or Bundle.
 */
package com.fenmedor.hmss.beans;

import java.io.Serializable;

public class MotephotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picname;
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
}
