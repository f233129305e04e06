/*
 * Edits a staff member's name and type, with the type chosen from a spinner filled from the
 * staffTypes string array. It implements the AbstractEditorFragment hooks to find, fill, reset and
 * save its widgets, taking existing values from saved state or from a cursor loaded for the staff
 * id. The type moves around as text, not as a spinner position. It is saved, loaded and put into
 * the event as the selected string, and getArrayPositionOfItem maps it back to a position. OK
 * requires a name and then builds a StaffModifiedEvent from the ids in the arguments, the name and
 * the type text.
 */
package com.aldevia.farpost2.view.team;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractEditorFragment;

public class StaffEditorFragment extends AbstractEditorFragment
{
  /**
   * Same key text as AbstractTeamMemberListFragment.TEAM_ID_ARGUMENT and
   * PlayerEditorFragment.TEAM_ID_ARGUMENT.
   */
  static final String TEAM_ID_ARGUMENT  = "team_id";

  static final String STAFF_ID_ARGUMENT = "staff_id";

  private static final String LOG_TAG = StaffEditorFragment.class.getSimpleName();

  static final String STATE_NAME = "name";
  static final String STATE_TYPE = "type";

  private EditText nameEditText;
  private Spinner  typeSpinner;

  @Override
  protected int getLayoutResourceId()
  {
    return R.layout.fragment_staff_editor;
  }

  @Override
  protected void findEditWidgets( View rootView )
  {
    nameEditText = ( EditText )rootView.findViewById( R.id.name_edittext );
    typeSpinner = ( Spinner )rootView.findViewById( R.id.type_spinner );
  }

  @Override
  protected int getTitleResourceId()
  {
    return R.string.title_staff_editor;
  }

  @Override
  protected int getLoaderId()
  {
    return Loaders.EDITOR_STAFF_LOADER_ID;
  }

  @Override
  protected String getItemIdArgumentKey()
  {
    return STAFF_ID_ARGUMENT;
  }

  @Override
  protected void initializeEditWidgets()
  {
    // The setSelection calls in this class index into these entries, so the spinner needs this
    // adapter before they run.
    ArrayAdapter< CharSequence > typeSpinnerAdapter =
                                  ArrayAdapter.createFromResource( getActivity(),
                                                                   R.array.staffTypes,
                                                                   android.R.layout.simple_spinner_item );
    typeSpinnerAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
    typeSpinner.setAdapter( typeSpinnerAdapter );
  }

  @Override
  protected View.OnClickListener createOkButtonClickListener()
  {
    // The ids default to 0 when there are no arguments, and Bundle.getLong also gives 0 for a
    // missing key.
    long staffId = 0;
    long teamId = 0;
    Bundle arguments = getArguments();
    if( arguments != null )
    {
      staffId = arguments.getLong( STAFF_ID_ARGUMENT );
      teamId = arguments.getLong( TEAM_ID_ARGUMENT );
    }

    return new OkButtonClickListener( staffId, teamId );
  }

  @Override
  protected Loader< Cursor > createLoader( long staffId, SQLiteOpenHelper sqLiteOpenHelper )
  {
    Logger.debug( LOG_TAG, "Creating loader with staff Id=" + staffId );

    // The cursor passed to populateEditWidgets(Cursor) must carry the NAME and TYPE columns read
    // there.
    return cursorLoaderFactory.createStaffMemberLoader( staffId,
                                                        getActivity().getApplicationContext(),
                                                        sqLiteOpenHelper );
  }

  @Override
  protected void populateEditWidgets( Bundle savedInstanceState )
  {
    nameEditText.setText( savedInstanceState.getString( STATE_NAME ) );

    // The saved type text came from getSelectedItem on this same array, so it is mapped back to
    // its index in staffTypes.
    int spinnerPositionToSelect = getArrayPositionOfItem( savedInstanceState.getString( STATE_TYPE ),
                                                          R.array.staffTypes );
    typeSpinner.setSelection( spinnerPositionToSelect );
  }

  @Override
  protected void populateEditWidgets( Cursor staffCursor )
  {
    nameEditText.setText( DataUtils.getString( staffCursor, Schema.StaffTable.NAME ) );

    // The stored type text has to equal one of the staffTypes entries for getArrayPositionOfItem
    // to find its position.
    int spinnerPositionToSelect =
                                  getArrayPositionOfItem( DataUtils.getString( staffCursor,
                                                                               Schema.StaffTable.TYPE ),
                                                          R.array.staffTypes );
    typeSpinner.setSelection( spinnerPositionToSelect );
  }

  @Override
  protected void resetEditWidgets()
  {
    nameEditText.setText( "" );
    // Resetting selects the first staffTypes entry as the default type.
    typeSpinner.setSelection( 0 );
  }

  private class OkButtonClickListener extends AbstractOkButtonClickListener
  {
    private final long staffId;
    private final long teamId;

    public OkButtonClickListener( long staffId, long teamId )
    {
      this.staffId = staffId;
      this.teamId = teamId;
    }

    @Override
    protected boolean allDataValid()
    {
      boolean valid = true;

      valid = validateTextExists( nameEditText, R.string.error_staff_name_required, valid );
      return valid;
    }

    @Override
    protected Object createItemModifiedEvent()
    {
      Logger.debug( LOG_TAG,
                    "Posting staff modified event to bus with staff Id="
                        + staffId
                        + " and teamId="
                        + teamId );
      // toString() on the selected CharSequence entry gives the type's text, so the event carries
      // the type name and not its spinner index.
      return new StaffModifiedEvent( staffId,
                                     nameEditText.getText().toString(),
                                     typeSpinner.getSelectedItem().toString(),
                                     teamId );
    }
  }

  @Override
  public void onSaveInstanceState( Bundle savedInstanceState )
  {
    super.onSaveInstanceState( savedInstanceState );

    savedInstanceState.putString( STATE_NAME, nameEditText.getText().toString() );
    // Saves the type as text, which populateEditWidgets(Bundle) turns back into a position.
    savedInstanceState.putString( STATE_TYPE, typeSpinner.getSelectedItem().toString() );
  }
}
