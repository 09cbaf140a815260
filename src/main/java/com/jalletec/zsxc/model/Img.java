/*
 * Wraps a single image string with a getter and a setter.
 */
package com.jalletec.zsxc.model;

public class Img {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
