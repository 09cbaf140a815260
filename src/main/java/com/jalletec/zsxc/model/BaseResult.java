/*
 * Holds a server result's status code, an untyped data payload and two counts, with a toString
 * that prints all four.
 */
package com.jalletec.zsxc.model;

/**
 * 服务器返回的顶层结果 {status, data, total, size}
 */
public class BaseResult {
	private int status;
	/**
	 * Typed as Object, so callers cast or convert it to whatever shape they expect.
	 */
	private Object data;
	private int total;
	private int size;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "BaseResult{status=" + status + ", data=" + data + ", total=" + total + ", size=" + size + '}';
	}
}
