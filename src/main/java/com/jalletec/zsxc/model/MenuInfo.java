/*
 * Immutable home menu entry: label, drawable id and colour resource id, all fixed by the
 * constructor.
 */
package com.jalletec.zsxc.model;

/**
 * 首页菜单：名称、图标、背景色(R.color)
 */
public class MenuInfo {
	private String name;
	private int drawable;
	private int color;

	public MenuInfo(String name, int drawable, int color) {
		this.name = name;
		this.drawable = drawable;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public int getDrawable() {
		return drawable;
	}

	public int getColor() {
		return color;
	}
}
