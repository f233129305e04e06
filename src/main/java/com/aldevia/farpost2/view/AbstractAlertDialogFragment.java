/*
 * Builds an OK/Cancel alert dialog whose title, OK event and any extra settings come from subclass
 * hooks. The item id is read from the fragment arguments when the dialog is created and is stored
 * in the OK listener. Pressing OK posts the event the subclass builds from that id on the bus.
 * Cancel runs no code of its own.
 */
package com.aldevia.farpost2.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.aldevia.farpost2.R;

public abstract class AbstractAlertDialogFragment extends AbstractInjectableDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getDialogTitleResourceId())
		  .setPositiveButton(
			  R.string.button_ok,
			  new PositiveButtonClickListener(getItemIdArgumentValue())
		   )
		   .setNegativeButton(R.string.button_cancel, new NegativeButtonClickListener());
		
		// Runs after the title and both buttons are set, so a subclass can add to these settings
		// or replace them on the same builder.
		addAdditionalConfigurationTo(builder);

		return builder.create();
	}

	/**
	 * A missing arguments bundle gives 0, and so does a missing key, because Bundle.getLong
	 * defaults to 0. The OK event then carries id 0.
	 */
	private long getItemIdArgumentValue() {
		long itemId = 0;
		Bundle arguments = getArguments();
		if (arguments != null) {
			itemId = arguments.getLong(getItemIdArgumentKey());
		}
		return itemId;
	}

	protected abstract void addAdditionalConfigurationTo(AlertDialog.Builder builder);

	protected abstract String getItemIdArgumentKey();

	protected abstract int getDialogTitleResourceId();
	
	protected abstract Object createPositiveButtonClickedEvent(long itemId);

	protected class PositiveButtonClickListener implements DialogInterface.OnClickListener {
		private final long itemId;
		
		public PositiveButtonClickListener(long itemId) {
			this.itemId = itemId;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Uses the id captured when the dialog was built. It does not re-read the arguments on
			// each click.
			bus.post(createPositiveButtonClickedEvent(itemId));
		}
	}

	protected class NegativeButtonClickListener implements DialogInterface.OnClickListener {
		public NegativeButtonClickListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			// empty on purpose
		}
	}

}
