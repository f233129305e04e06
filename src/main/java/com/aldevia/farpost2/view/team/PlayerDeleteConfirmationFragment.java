/*
 * Confirmation dialog for deleting a rostered player; it gives the base dialog its argument key,
 * title and message, and turns the confirmed item id into a PlayerDeletedEvent.
 */
package com.aldevia.farpost2.view.team;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;

public class PlayerDeleteConfirmationFragment extends AbstractChickenDialogFragment
{
  /**
   * Callers must put the player's roster id under this key; it is the same key text as
   * PlayerEditorFragment.PLAYER_ID_ARGUMENT.
   */
  static final String PLAYER_ID_ARGUMENT = "roster_id";

  private static final String LOG_TAG = PlayerDeleteConfirmationFragment.class.getSimpleName();

  @Override
  protected String getItemIdArgumentKey()
  {
    return PLAYER_ID_ARGUMENT;
  }

  @Override
  protected int getDialogTitleResourceId()
  {
    return R.string.title_player_deleter;
  }

  @Override
  protected int getDialogMessageResourceId()
  {
    return R.string.confirmation_player_deleter;
  }

  @Override
  protected Object createPositiveButtonClickedEvent( long itemId )
  {
    Logger.debug( LOG_TAG, "Posting player deleted event to bus with roster Id=" + itemId );
    return new PlayerDeletedEvent( itemId );
  }
}
