/*
 * Confirmation dialog for deleting a staff member; it gives the base dialog its argument key,
 * title and message, and turns the confirmed item id into a StaffDeletedEvent.
 */
package com.aldevia.farpost2.view.team;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;

public class StaffDeleteConfirmationFragment extends AbstractChickenDialogFragment
{
  /**
   * Callers must put the staff id under this key; it is the same key text as
   * StaffEditorFragment.STAFF_ID_ARGUMENT.
   */
  static final String STAFF_ID_ARGUMENT = "staff_id";

  private static final String LOG_TAG = StaffDeleteConfirmationFragment.class.getSimpleName();

  @Override
  protected String getItemIdArgumentKey()
  {
    return STAFF_ID_ARGUMENT;
  }

  @Override
  protected int getDialogTitleResourceId()
  {
    return R.string.title_staff_deleter;
  }

  @Override
  protected int getDialogMessageResourceId()
  {
    return R.string.confirmation_staff_deleter;
  }

  @Override
  protected Object createPositiveButtonClickedEvent( long itemId )
  {
    Logger.debug( LOG_TAG, "Posting staff deleted event to bus with staff Id=" + itemId );
    return new StaffDeletedEvent( itemId );
  }
}
