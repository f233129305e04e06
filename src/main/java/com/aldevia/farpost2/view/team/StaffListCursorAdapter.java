/*
 * Binds staff cursor rows to list items that show a name and a type, showing the type text only on
 * the first row of each run of equal types so that it works as a group heading. newView inflates
 * the row and tags it with a StaffViewWrapper. bindView fills in the name and type, then steps the
 * cursor back to compare with the previous row's type before restoring the cursor. Headings group
 * correctly only when rows of the same type are next to each other in the cursor.
 */
package com.aldevia.farpost2.view.team;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.Schema;

class StaffListCursorAdapter extends CursorAdapter
{
  private final LayoutInflater layoutInflater;

  public StaffListCursorAdapter( Context context,
                                 Cursor cursor,
                                 LayoutInflater layoutInflater )
  {
    // Flag 0 turns on neither automatic requery nor content observer registration, so new data
    // arrives only as a new cursor.
    super( context, cursor, 0 );
    this.layoutInflater = layoutInflater;
  }

  @Override
  public View newView( Context context, Cursor cursor, ViewGroup parent )
  {
    View view = layoutInflater.inflate( R.layout.list_item_staff, parent, false );

    StaffViewWrapper staffViewWrapper = new StaffViewWrapper( view );
    view.setTag( staffViewWrapper );

    return view;
  }

  @Override
  public void bindView( View view, Context context, Cursor cursor )
  {
    StaffViewWrapper staffViewWrapper = ( StaffViewWrapper )view.getTag();

    staffViewWrapper
        .getName()
        .setText( DataUtils.getString( cursor, Schema.StaffTable.NAME ) );

    String currentType = DataUtils.getString( cursor, Schema.StaffTable.TYPE );
    TextView typeView = staffViewWrapper
                                       .getType();
    typeView.setText( currentType );
    // Visibility is set on every bind, to VISIBLE or GONE, because a recycled view keeps the
    // visibility from the row it showed before.
    showTypeViewIfFirstOccurenceOfStaffTypeInCursor( typeView, cursor, currentType );
  }

  /**
   * For types X, X, Y: row 0 has no previous row, so its type shows; row 1's previous type is also
   * X, so its type view is GONE; row 2's previous type is X, not Y, so its type shows.
   */
  private void showTypeViewIfFirstOccurenceOfStaffTypeInCursor( TextView typeView, Cursor cursor, String currentType )
  {
    // check previous item's type
    int position = cursor.getPosition();
    if( cursor.moveToPrevious() )
    {
      if( currentType.equals( DataUtils.getString( cursor, Schema.StaffTable.TYPE ) ) )
      {
        // hide this view; this is not the first occurrence of this staff type
        typeView.setVisibility( View.GONE );
      }
      else
      {
        typeView.setVisibility( View.VISIBLE );
      }
    }
    else
    {
      typeView.setVisibility( View.VISIBLE );
    }
    // Moves the cursor back to the row being bound, so stepping back to the previous row has no
    // effect outside this method.
    cursor.moveToPosition( position );
  }

  /**
   * Caches the two TextViews after their first lookup so that recycled rows skip findViewById.
   */
  static class StaffViewWrapper
  {

    private final View     base;
    private TextView type;
    private TextView name;

    public StaffViewWrapper( View base )
    {
      this.base = base;
    }

    public TextView getName()
    {
      if( name == null )
      {
        name = ( TextView )base.findViewById( R.id.name_text );
      }
      return name;
    }

    public TextView getType()
    {
      if( type == null )
      {
        type = ( TextView )base.findViewById( R.id.type_text );
      }
      return type;
    }
  }
}
