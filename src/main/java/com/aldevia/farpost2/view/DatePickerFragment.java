/*
 * Opens a date picker dialog starting at the date given as a formatted-date argument, or today if
 * there is none. When the user sets a date, the year, month and day are posted on the bus as a
 * DateChangedEvent.
 */
package com.aldevia.farpost2.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.aldevia.farpost2.context.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class DatePickerFragment extends AbstractInjectableDialogFragment implements DatePickerDialog.OnDateSetListener {

	public static final String FORMATTED_DATE_ARGUMENT = "formatted_date";

	private static final String LOG_TAG = DatePickerFragment.class.getSimpleName();
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar initialDate = determineInitialDate();
		
		return createDatePickerDialog(initialDate);
	}

	private Calendar determineInitialDate() {
		// Starting from now means that an absent argument bundle, or a string that fails to parse,
		// leaves today's date selected.
		Calendar initialDate = Calendar.getInstance();
		if (getArguments() != null) {
			String formattedDate = getArguments().getString(FORMATTED_DATE_ARGUMENT);
			try {
				// Parses with the default locale's default date style, so the caller must format
				// the argument with the same DateFormat.
				initialDate.setTime(DateFormat.getDateInstance().parse(formattedDate));
			} catch (ParseException e) {
				Logger.warn(LOG_TAG, "Unable to parse formatted date argument value: " + formattedDate);
			}
		}
		return initialDate;
	}

	private Dialog createDatePickerDialog(Calendar initialDate) {
		int year = initialDate.get(Calendar.YEAR);
		// Calendar months start at 0, which is what DatePickerDialog expects, so no conversion is
		// needed.
		int month = initialDate.get(Calendar.MONTH);
		int day = initialDate.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Logger.verbose(LOG_TAG, "In onDateSet: year=" + year + ", month=" + month + ", day=" + day);
		
		// Report date set event back to caller
		bus.post(new DateChangedEvent(year, month, day));
	}
	
}
