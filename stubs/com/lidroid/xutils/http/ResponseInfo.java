// Stand-in for xUtils 2's ResponseInfo, written for this app: carries the answer to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The response body (String) or the downloaded File. The app reads and reassigns it. */
	public T result;
	public int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
