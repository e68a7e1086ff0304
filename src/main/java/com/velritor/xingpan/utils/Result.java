/*
 * Holder for one server reply: a success flag, a message, a typed payload, an extra attribute and
 * a total. total can be set, but no getter is shown.
 */
package com.velritor.xingpan.utils;

/**
 * 
 *		功能说明：		服务端请求结果
 */
public class Result<T> {
	private boolean success;
	private String msg;
	private T returnObj;
	private Object attr;
	private int total;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setReturnObj(T returnObj) {
		this.returnObj = returnObj;
	}

	public T getReturnObj() {
		return returnObj;
	}

	public void setAttr(Object attr) {
		this.attr = attr;
	}

	public Object getAttr() {
		return attr;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
