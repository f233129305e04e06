/*
 * Adds a message, taken from a string resource the subclass supplies, to the parent's OK/Cancel
 * alert dialog through the builder hook.
 */
package com.aldevia.farpost2.view;

import android.app.AlertDialog;

public abstract class AbstractChickenDialogFragment extends
		AbstractAlertDialogFragment {

	@Override
	protected void addAdditionalConfigurationTo(AlertDialog.Builder builder) {
		builder.setMessage(getDialogMessageResourceId());
	}

	protected abstract int getDialogMessageResourceId();

}
