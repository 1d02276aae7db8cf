/*
 * Generic reply wrapper with a code, a msg and a payload of type T, read only through getters.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class CommonBean<T> {
	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
