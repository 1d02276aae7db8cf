// Stand-in for xUtils 2's HttpException: a small working replacement written from this app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status of the reply, or 0 when no reply came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
