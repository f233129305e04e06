/*
 * Holds a picked time and renders it with the app's shared time format.
 */
package com.aldevia.farpost2.view;

import com.aldevia.android.data.DataUtils;

import java.util.Calendar;

/**
 * Posted by TimePickerFragment with the picked hour (0-23) and minute.
 */
public class TimeChangedEvent {

	private final int hourOfDay;
	private final int minute;

	public TimeChangedEvent(int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
	}

	public String getFormattedTime() {
		Calendar time = Calendar.getInstance();
		// clear() resets every field, so only the hour and minute set below come from the event,
		// and the seconds are 0.
		time.clear();
		time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		time.set(Calendar.MINUTE, minute);
		return DataUtils.formatAsTime(time.getTime());
	}

}
