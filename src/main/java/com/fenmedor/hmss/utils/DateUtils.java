/*
 * Formats the current moment to the minute, creating a new SimpleDateFormat on every call so that
 * no formatter is shared.
 */
package com.fenmedor.hmss.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * 当前时间，精确到分钟：yyyy-MM-dd HH:mm
	 */
	public static String getStringDateMin() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
