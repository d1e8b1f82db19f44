/*
 * Mutable holder for one parsed model; data stays null until setData is called.
 */
package com.lecloud.common.base.net.json;

/**
 * What a BaseJsonParser gives: the parsed model of one response.
 */
public class ResultJson<T> {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
