package com.aldevia.farpost2.view;

import com.aldevia.android.data.DataUtils;

import java.util.GregorianCalendar;

/**
 * Posted by DatePickerFragment with the picked date; the month is 0-based.
 */
public class DateChangedEvent {

	private final int year;
	private final int month;
	private final int day;

	public DateChangedEvent(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public String getFormattedDate() {
		return DataUtils.formatAsDate(new GregorianCalendar(year, month, day).getTime());
	}

}
