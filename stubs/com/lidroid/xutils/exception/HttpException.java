// Stand-in for xUtils 2's HttpException, written for this app: the error passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(String msg) {
		this(0, msg, null);
	}

	public HttpException(String msg, Throwable cause) {
		this(0, msg, cause);
	}

	public HttpException(int exceptionCode, String msg) {
		this(exceptionCode, msg, null);
	}

	private HttpException(int exceptionCode, String msg, Throwable cause) {
		super(msg, cause);
		this.exceptionCode = exceptionCode;
	}

	/** HTTP status of a non-2xx answer, 0 when the request itself failed. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
