/*
 * Returns the number of days in a month, with the month given as 1 to 12.
 */
package com.dorvetix.cloudbutler.utils;

import java.util.Calendar;

public class CalendarUtil {

	// 某年某月（1-12）的天数
	public int getLastDayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time fields first. The month is converted to Calendar's
		// 0-based value, so month 4 yields 30 and a leap-year February yields 29.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
