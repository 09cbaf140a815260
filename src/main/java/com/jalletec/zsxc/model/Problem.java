/*
 * Holds a menu entry's label and type code; both are fixed at construction and exposed read-only.
 */
package com.jalletec.zsxc.model;

/**
 * 列表菜单项(问题/设置/个人菜单)，type决定点击后的去向
 */
public class Problem {
	private String name;
	private int type;

	public Problem(String name, int id, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
