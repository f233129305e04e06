/*
 * Edits a rostered player's name and uniform number by implementing the AbstractEditorFragment
 * hooks that find, fill, reset and save its two text fields. Existing values are filled either
 * from a saved state bundle or from a cursor created by createLoader for the player id. When OK is
 * pressed, the listener checks that a name was entered. It then builds a PlayerModifiedEvent with
 * the roster id and team id from the arguments, the name, and the uniform number parsed to an
 * Integer or null.
 */
package com.aldevia.farpost2.view.team;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractEditorFragment;

/**
 * To use this fragment, you must provide arguments whose keys are {@link PlayerEditorFragment#TEAM_ID_ARGUMENT} and
 * {@link PlayerEditorFragment#PLAYER_ID_ARGUMENT}.
 */
public class PlayerEditorFragment extends AbstractEditorFragment
{
  /**
   * Same key text as AbstractTeamMemberListFragment.TEAM_ID_ARGUMENT.
   */
  static final String TEAM_ID_ARGUMENT   = "team_id";

  static final String PLAYER_ID_ARGUMENT = "roster_id";

  /**
   * Bundle keys for the field text: onSaveInstanceState writes them and
   * populateEditWidgets(Bundle) reads them back.
   */
  static final String STATE_NAME   = "name";
  static final String STATE_UNIFORM_NUMBER = "uniform_number";

  private static final String LOG_TAG = PlayerEditorFragment.class.getSimpleName();

  private EditText nameEditText;
  private EditText uniformNumberEditText;

  @Override
  protected int getLayoutResourceId()
  {
    return R.layout.fragment_player_editor;
  }

  @Override
  protected void findEditWidgets( View rootView )
  {
    nameEditText = ( EditText )rootView.findViewById( R.id.name_edittext );
    uniformNumberEditText = ( EditText )rootView.findViewById( R.id.uniform_number_edittext );
  }

  @Override
  protected int getTitleResourceId()
  {
    return R.string.title_player_editor;
  }

  @Override
  protected int getLoaderId()
  {
    return Loaders.EDITOR_PLAYER_LOADER_ID;
  }

  @Override
  protected String getItemIdArgumentKey()
  {
    return PlayerEditorFragment.PLAYER_ID_ARGUMENT;
  }

  @Override
  protected void initializeEditWidgets()
  {
    // nothing to do here
  }

  @Override
  protected View.OnClickListener createOkButtonClickListener()
  {
    // The ids default to 0 when there are no arguments, and Bundle.getLong also returns 0 for a
    // missing key.
    long rosterId = 0;
    long teamId = 0;
    Bundle arguments = getArguments();
    if( arguments != null )
    {
      rosterId = arguments.getLong( PlayerEditorFragment.PLAYER_ID_ARGUMENT );
      teamId = arguments.getLong( PlayerEditorFragment.TEAM_ID_ARGUMENT );
    }

    return new OkButtonClickListener( rosterId, teamId );
  }

  @Override
  protected Loader< Cursor > createLoader( long playerId, SQLiteOpenHelper sqLiteOpenHelper )
  {
    Logger.debug( LOG_TAG, "Creating loader with player Id=" + playerId );

    // populateEditWidgets(Cursor) reads NAME and UNIFORM_NUMBER, so the cursor it receives must
    // carry both columns.
    return cursorLoaderFactory.createRosteredPlayerLoader( playerId,
                                                           getActivity().getApplicationContext(),
                                                           sqLiteOpenHelper );
  }

  @Override
  protected void populateEditWidgets( Bundle savedInstanceState )
  {
    // getString returns null for a missing key, and setText(null) shows an empty field.
    nameEditText.setText( savedInstanceState.getString( STATE_NAME ));
    uniformNumberEditText.setText( savedInstanceState.getString( STATE_UNIFORM_NUMBER ) );
  }

  @Override
  protected void populateEditWidgets( Cursor cursor )
  {
    nameEditText.setText( DataUtils.getString( cursor, Schema.RosterTable.NAME ) );
    uniformNumberEditText.setText( DataUtils.getString( cursor, Schema.RosterTable.UNIFORM_NUMBER ) );
  }

  @Override
  protected void resetEditWidgets()
  {
    nameEditText.setText( "" );
    uniformNumberEditText.setText( "" );
  }

  @Override
  public void onSaveInstanceState( Bundle savedInstanceState )
  {
    super.onSaveInstanceState( savedInstanceState );

    // Saves the text exactly as typed, so an unparsable number such as "12a" survives a
    // configuration change even though OK would drop it.
    savedInstanceState.putString( STATE_NAME, nameEditText.getText().toString() );
    savedInstanceState.putString( STATE_UNIFORM_NUMBER, uniformNumberEditText.getText().toString() );
  }

  /**
   * Holds the ids taken when the listener was created, so the event names the player and team this
   * dialog was opened for.
   */
  class OkButtonClickListener extends AbstractEditorFragment.AbstractOkButtonClickListener
  {
    private final long rosterId;
    private final long teamId;

    public OkButtonClickListener( long rosterId, long teamId )
    {
      this.rosterId = rosterId;
      this.teamId = teamId;
    }

    @Override
    protected boolean allDataValid()
    {
      boolean valid = true;

      // Only the name is required; a blank or invalid uniform number is accepted and becomes null.
      valid = validateTextExists( nameEditText, R.string.error_player_name_required, valid );

      return valid;
    }

    @Override
    protected Object createItemModifiedEvent()
    {
      Logger.debug( LOG_TAG,
                    "Posting player modified event to bus with roster Id="
                        + rosterId
                        + " and teamId="
                        + teamId );

      // Parsed when OK is pressed: "12" gives 12 and "007" gives 7, while "", " 12" and "12a"
      // throw NumberFormatException and give null.
      Integer uniformNumber = parseUniformNumber( uniformNumberEditText.getText().toString() );

      return new PlayerModifiedEvent( rosterId,
                                      nameEditText.getText().toString(),
                                      uniformNumber,
                                      teamId );
    }

    /**
     * Returns null instead of throwing; the exception is logged as a warning and swallowed, so a
     * bad number never stops the event from being created.
     */
    private Integer parseUniformNumber( String uniformNumberText )
    {
      Integer uniformNumber = null;
      try
      {
        uniformNumber = Integer.valueOf( uniformNumberText );
      }
      catch( RuntimeException e )
      {
        Logger.warn( LOG_TAG,
                     String.format( "Ignoring invalid uniform number '%s'",
                                    uniformNumberText ),
                     e );
      }
      return uniformNumber;
    }

  }
}
