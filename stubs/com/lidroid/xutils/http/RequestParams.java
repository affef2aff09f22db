// Stand-in for xUtils 2's RequestParams, written for this app: query parameters and body parameters (text and files).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
	/** Values are String or File, in the order they were added. */
	private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new java.util.AbstractMap.SimpleEntry<>(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new java.util.AbstractMap.SimpleEntry<>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new java.util.AbstractMap.SimpleEntry<>(name, file));
	}

	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryParams;
	}

	public List<Map.Entry<String, Object>> getBodyParams() {
		return bodyParams;
	}
}
