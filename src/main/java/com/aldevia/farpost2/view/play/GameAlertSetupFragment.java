/*
 * Dialog for editing live-alert settings: whether to tweet, and which phone numbers receive SMS.
 * Initial values come from the fragment arguments under USE_TWITTER_ARGUMENT and
 * SMS_DESTINATIONS_ARGUMENT. onCreateView finds the widgets, and onActivityCreated fills them and
 * wires the buttons. The destinations field suggests contact phone numbers through a cursor
 * adapter filtered by a provider from the injected factory, with comma-separated tokens. OK strips
 * one trailing separator and checks each number; only if all are well formed does it post a
 * GameAlertSetupEvent on the bus and dismiss.
 */
package com.aldevia.farpost2.view.play;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.FilterQueryProviderFactory;
import com.aldevia.farpost2.view.AbstractInjectableDialogFragment;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Dialog used to permit editing of game live alert options; e.g. twitter and SMS.
 * 
 */
public class GameAlertSetupFragment extends AbstractInjectableDialogFragment {
	static final String USE_TWITTER_ARGUMENT = "use_twitter";
	static final String SMS_DESTINATIONS_ARGUMENT = "sms_destinations";
	/**
	 * Separator used to append after the initial text, to strip a trailing entry, and to split
	 * entries for validation.
	 */
	private static final String COMMA_SPACE = ", ";
	
	/**
	 * Must be injected before onActivityCreated, where it creates the contact phone-number filter
	 * provider.
	 */
	@Inject FilterQueryProviderFactory filterQueryProviderFactory;

	CheckBox useTwitterCheck;
	private Button cancelButton;
	private Button okButton;

	MultiAutoCompleteTextView smsDestinationsAutocomplete;
	
	public GameAlertSetupFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_alert_setup, container, false);
		findEditWidgets(view);
		cancelButton = (Button) view.findViewById(R.id.cancel_button);
		okButton = (Button) view.findViewById(R.id.ok_button);
		return view;
	}
	
	private void findEditWidgets(View view) {
		useTwitterCheck = (CheckBox) view.findViewById(R.id.use_twitter_check);
		smsDestinationsAutocomplete = (MultiAutoCompleteTextView) view.findViewById(R.id.sms_destination_autocomplete);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getDialog().setTitle(getString(R.string.title_game_alert_setup));
		useTwitterCheck.setChecked(getArguments().getBoolean(USE_TWITTER_ARGUMENT));
		initializeSmsDestinationsAutocomplete();

		cancelButton.setOnClickListener(new CancelButtonClickListener());
		okButton.setOnClickListener(new OkButtonClickListener());
	}

	private void initializeSmsDestinationsAutocomplete() {
		String initialSmsDestinations = getArguments().getString(SMS_DESTINATIONS_ARGUMENT);
		if (initialSmsDestinations != null && initialSmsDestinations.length() > 0) {
			// Appending the separator lets the user start a new token right away. For example,
			// "555-1234" becomes "555-1234, ".
			smsDestinationsAutocomplete.setText(initialSmsDestinations + COMMA_SPACE);
		} else {
			smsDestinationsAutocomplete.setText("");
		}
		smsDestinationsAutocomplete.setAdapter(new AutoCompleteContactPhoneNumberAdapter(getActivity(), filterQueryProviderFactory));
		smsDestinationsAutocomplete.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}
	
	class AutoCompleteContactPhoneNumberAdapter extends CursorAdapter implements ListAdapter {
		private final String LOG_TAG = AutoCompleteContactPhoneNumberAdapter.class.getSimpleName();
		public AutoCompleteContactPhoneNumberAdapter(Context context, FilterQueryProviderFactory filterQueryProviderFactory) {
			// Starts with no cursor and without auto-requery; rows appear only as the filter
			// provider returns them for typed text.
			super(context, null, false);
			setFilterQueryProvider(filterQueryProviderFactory.createContactPhoneNumbersProvider(context.getContentResolver()));
		}
			
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// newView and bindView share populateView, so new and recycled rows show the same name
			// plus number-and-type text.
			View view = LayoutInflater.from(context).inflate(R.layout.spinner_item_twoline_dropdown, parent, false);
			populateView(view, context, cursor);
			return view;
		}
		
		private void populateView(View view, Context context, Cursor cursor) {
			TextView text1 = (TextView) view.findViewById(android.R.id.text1);
			text1.setText(DataUtils.getString(cursor, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			TextView text2 = (TextView) view.findViewById(android.R.id.text2);
			text2.setText(buildPhoneDescription(context, cursor));
		}

		private String buildPhoneDescription(Context context, Cursor cursor) {
			int phoneType =  DataUtils.getInt(cursor, ContactsContract.CommonDataKinds.Phone.TYPE);
			String customPhoneTypeText = DataUtils.getString(cursor, ContactsContract.CommonDataKinds.Phone.LABEL);
			// getTypeLabel returns the contact's custom LABEL when the type is custom, and the
			// standard localized label otherwise.
			CharSequence phoneTypeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, customPhoneTypeText);
			return context.getString(R.string.format_phone_description, DataUtils.getString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER), phoneTypeLabel);
		}
			
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			populateView(view, context, cursor);
		}
		
		@Override
		public CharSequence convertToString(Cursor cursor) {
			return DataUtils.getString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
		}
		
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			Cursor cursor = getFilterQueryProvider().runQuery(constraint);
			if (cursor == null) {
				Logger.verbose(LOG_TAG, "No valid cursor returned from filter query provider");
			
			} else {
				Logger.verbose(LOG_TAG, "Number of rows in cursor=" + cursor.getCount());
			}
			return cursor;
		}
	}
	
	private class CancelButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
	
	private class OkButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// On invalid input nothing is posted and the dialog stays open, showing the error on
			// the field.
			String smsDestinations = removeTrailingBlankSmsDestination();
			if (allDataIsValid(smsDestinations)) {
				bus.post(new GameAlertSetupEvent(useTwitterCheck.isChecked(), smsDestinations));
				dismiss();
			}
		}

		private String removeTrailingBlankSmsDestination() {
			String smsDestinations = smsDestinationsAutocomplete.getText().toString();
			// Removes only one trailing separator: "a, b, " becomes "a, b".
			if (smsDestinations.endsWith(COMMA_SPACE)) {
					smsDestinations = smsDestinations.substring(0, smsDestinations.length() - COMMA_SPACE.length());
			}
			return smsDestinations;
		}
		
		private boolean allDataIsValid(String smsDestinations) {
			boolean dataIsValid = true;
			// An empty string is accepted and means no SMS destinations.
			if (!smsDestinations.isEmpty()) {
				ArrayList<String>invalidSmsDestinations = checkForInvalidSmsDestinations(smsDestinations);
				if (!invalidSmsDestinations.isEmpty()) {
					String errorMessage = getString(R.string.error_sms_destinations_malformed);
					// The invalid entries are inserted in the list's toString form, for example
					// "[abc, 12x]".
					smsDestinationsAutocomplete.setError(String.format(errorMessage, invalidSmsDestinations.toString()));
					dataIsValid = false;
				}
			}
			return dataIsValid;
		}
		
		private ArrayList<String> checkForInvalidSmsDestinations(String smsDestinations) {
			ArrayList<String> invalidSmsDestinations = new ArrayList<String>();
			// Splits on the comma-space separator; each piece is trimmed before PhoneNumberUtils
			// checks it, and each failing piece is collected.
			String[] smsDestinationArray = smsDestinations.split(COMMA_SPACE);
			for (String smsDestination : smsDestinationArray) {
				smsDestination = smsDestination.trim();
				if (!PhoneNumberUtils.isWellFormedSmsAddress(smsDestination)) {
					invalidSmsDestinations.add(smsDestination);
				}
			}
			return invalidSmsDestinations;
		}
	}
}
