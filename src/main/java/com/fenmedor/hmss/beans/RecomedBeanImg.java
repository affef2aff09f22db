/*
 * Holds a single headico string.
 */
package com.fenmedor.hmss.beans;

public class RecomedBeanImg {
	private String headico;
	public String getHeadico() {
		return headico;
	}
	public void setHeadico(String headico) {
		this.headico = headico;
	}
}
