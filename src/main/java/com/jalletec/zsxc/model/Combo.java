/*
 * Holds one package's id, title, price and content text; id and price are boxed, so either may be
 * null.
 */
package com.jalletec.zsxc.model;

/**
 * 套餐
 */
public class Combo {
	private Long id;
	private String title;
	/**
	 * A whole number; the package list appends the yuan unit when it shows the price.
	 */
	private Integer price;
	private String content;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
