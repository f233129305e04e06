/*
 * Shows a time picker dialog seeded from an optional formatted time argument and publishes the
 * chosen time on the bus. onCreateDialog works out the initial time and then builds a
 * TimePickerDialog with this fragment as its listener. onTimeSet posts a TimeChangedEvent carrying
 * the hour and minute.
 */
package com.aldevia.farpost2.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.aldevia.farpost2.context.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class TimePickerFragment extends AbstractInjectableDialogFragment
                                implements TimePickerDialog.OnTimeSetListener {
    /**
     * Argument key. Its value must be in the default-locale DateFormat time style to be parsed.
     */
    public static final String FORMATTED_TIME_ARGUMENT = "formatted_time";
    private static final String LOG_TAG = TimePickerFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar initialTime = determineInitialTime();
        return createTimePickerDialog(initialTime);
    }

    private Calendar determineInitialTime() {
        // Defaults to the current time, which is kept when there are no arguments or parsing
        // fails.
        Calendar initialTime = Calendar.getInstance();

        if (getArguments() != null) {
            String formattedTime = getArguments().getString(FORMATTED_TIME_ARGUMENT);
            try {
                // Only the hour of day and minute are read afterwards, so the date part of the
                // parsed value has no effect.
                initialTime.setTime(DateFormat.getTimeInstance().parse(formattedTime));
            } catch (ParseException e) {
                Logger.warn(LOG_TAG, "Unable to parse formatted date argument value: " + formattedTime);
            }
        }
        return initialTime;
    }

    private Dialog createTimePickerDialog(final Calendar initialTime) {
        int hour = initialTime.get(Calendar.HOUR_OF_DAY);
        int minute = initialTime.get(Calendar.MINUTE);
        
        // Whether the picker shows 24-hour mode follows the device's time format setting.
        return new TimePickerDialog(getActivity(), this, hour, minute,
                                    android.text.format.DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.verbose(LOG_TAG, "In onTimeSet: hourOfDay=" + hourOfDay + ", minute=" + minute);
        // The bus field comes from the base class.
        bus.post(new TimeChangedEvent(hourOfDay, minute));
    }
}
