/*
 * Binds each roster cursor row to a list item showing the uniform number and the name. newView
 * inflates the row layout and tags it with a RosteredPlayerViewWrapper. bindView, which runs for
 * new and recycled rows alike, takes that wrapper from the tag and writes the current row's
 * columns into it.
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

class RosterCursorAdapter extends CursorAdapter
{
  private final LayoutInflater layoutInflater;

  public RosterCursorAdapter( Context context,
                              Cursor cursor,
                              LayoutInflater layoutInflater )
  {
    // Flag 0 turns on neither automatic requery nor content observer registration, so new data
    // reaches the list only through a new cursor.
    super( context, cursor, 0 );
    this.layoutInflater = layoutInflater;
  }

  @Override
  public View newView( Context context, Cursor cursor, ViewGroup parent )
  {
    // attachToRoot is false because the list adds the row itself; passing the parent still lets
    // the layout's own layout params apply.
    View view = layoutInflater.inflate( R.layout.list_item_rostered_player,
                                        parent,
                                        false );

    RosteredPlayerViewWrapper rosteredPlayerViewWrapper = new RosteredPlayerViewWrapper( view );
    view.setTag( rosteredPlayerViewWrapper );

    return view;
  }

  @Override
  public void bindView( View view, Context context, Cursor cursor )
  {
    RosteredPlayerViewWrapper rosteredPlayerViewWrapper = ( RosteredPlayerViewWrapper )view.getTag();

    rosteredPlayerViewWrapper
        .getUniformNumber()
        .setText( DataUtils.getString( cursor, Schema.RosterTable.UNIFORM_NUMBER ) );
    rosteredPlayerViewWrapper
        .getName()
        .setText( DataUtils.getString( cursor, Schema.RosterTable.NAME ) );
  }

  /**
   * Looks up each TextView on first request and keeps it, so recycled rows avoid repeated
   * findViewById calls; this relies on the tag set in newView.
   */
  static class RosteredPlayerViewWrapper
  {

    private final View     base;
    private TextView uniformNumber;
    private TextView name;

    public RosteredPlayerViewWrapper( View base )
    {
      this.base = base;
    }

    public TextView getUniformNumber()
    {
      if( uniformNumber == null )
      {
        uniformNumber = ( TextView )base.findViewById( R.id.uniform_number_text );
      }
      return uniformNumber;
    }

    public TextView getName()
    {
      if( name == null )
      {
        name = ( TextView )base.findViewById( R.id.name_text );
      }
      return name;
    }
  }
}
