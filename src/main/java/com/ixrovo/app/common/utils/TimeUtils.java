package com.ixrovo.app.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * The current time as yyyyMMddHHmmss, the form of the collection times written to the database.
	 */
	public static String getCurrentTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * The time since startTime, a System.nanoTime() value, as milliseconds.
	 */
	public static String elapsedTime(long startTime) {
		return String.format("%.3f ms", (System.nanoTime() - startTime) / 1000000.0);
	}
}
