/*
 * Immutable pair of a drawable resource id and a label, set once by the constructor.
 */
package com.jalletec.zsxc.model;

/**
 * 发现页菜单：图标、名称
 */
public class DisMenu {
	private int drawable;
	private String name;

	public DisMenu(int drawable, String name) {
		this.drawable = drawable;
		this.name = name;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getName() {
		return name;
	}
}
