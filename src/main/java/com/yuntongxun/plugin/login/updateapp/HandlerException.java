/*
 * Checked exception that only passes messages and causes to the standard Exception constructors,
 * adding no state of its own.
 */
package com.yuntongxun.plugin.login.updateapp;

public class HandlerException extends Exception {

	private static final long serialVersionUID = -7045902255371630679L;

	
	public HandlerException() {
		super();
	}

	
	public HandlerException(String detailMessage) {
		super(detailMessage);
	}

	public HandlerException(Throwable throwable) {
		super(throwable);
	}

	public HandlerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
