/*
 * Reads and writes strings in the app-private preferences file named "config".
 */
package com.fenmedor.hmss.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串存取，全部存在 "config" 文件中
 */
public class SharedPreferencesUtils {
	private static final String NAME = "config";
	private SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void setString(String key, String value) {
		// commit writes before it returns, so the calling thread waits for the storage write.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * "" for a key never set.
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}
}
