/*
 * Shows the members of one team in a list fragment, leaving subclasses to supply the adapter, the
 * loader, the team id column name and the long-click behaviour. When the arguments hold a team id,
 * onActivityCreated puts it into a loader bundle and starts a loader. The loader's callbacks,
 * based on the nested AbstractCursorLoaderCallbacks, read the id back, build a cursor loader and
 * swap each result into the list's CursorAdapter. The nested AbstractItemActionModeCallback drives
 * a contextual action mode for one member, whose edit and delete items open an editor dialog or a
 * delete confirmation dialog.
 */
package com.aldevia.farpost2.view.team;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;
import com.aldevia.farpost2.view.AbstractEditorFragment;
import com.aldevia.farpost2.view.AbstractInjectableListFragment;

public abstract class AbstractTeamMemberListFragment extends AbstractInjectableListFragment
{
  /**
   * Argument key the caller puts the team id under; without it no loader is started and no
   * long-click listener is set, but the adapter is still created.
   */
  protected static final String TEAM_ID_ARGUMENT = "team_id";

  @Override
  public void onActivityCreated( Bundle savedInstanceState )
  {
    super.onActivityCreated( savedInstanceState );

    // getArguments() is dereferenced directly, so the fragment must be given an arguments bundle
    // even when that bundle carries no team id.
    if( getArguments().containsKey( TEAM_ID_ARGUMENT ) )
    {
      long teamId = getArguments().getLong( TEAM_ID_ARGUMENT );

      Bundle loaderArgs = new Bundle();
      // The id is keyed by the subclass's team id column name because onCreateLoader reads it back
      // with getTeamIdColumnName(); if the two keys differ, getLong returns 0.
      loaderArgs.putLong( getTeamIdColumnName(), teamId );

      // initLoader reuses an existing loader with this id, for example after a configuration
      // change, instead of making a new one, so getLoaderId() must differ from the id of any other
      // loader in this fragment's loader manager.
      getLoaderManager().initLoader( getLoaderId(),
                                     loaderArgs,
                                     createLoaderCallbacks( this, cursorLoaderFactory ) );

      getListView().setOnItemLongClickListener( createItemLongClickListener( getParentActivity(), teamId ) );
    }

    // The loader callbacks cast getListAdapter() to CursorAdapter, so createListAdapter must
    // return a CursorAdapter or delivering a result throws ClassCastException.
    setListAdapter( createListAdapter( getActivity(),
                                       getActivity().getLayoutInflater() ) );
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Asks the activity to rebuild its options menu each time this fragment resumes, so the menu
    // callbacks run again.
    getParentActivity().invalidateOptionsMenu();
  }

  protected abstract AdapterView.OnItemLongClickListener createItemLongClickListener( SherlockFragmentActivity activity,
                                                                                     long teamId );

  protected abstract ListAdapter createListAdapter( Context context, LayoutInflater layoutInflater );

  protected abstract LoaderManager.LoaderCallbacks<Cursor> createLoaderCallbacks( ListFragment listFragment,
                                                                                  SQLiteCursorLoaderFactory cursorLoaderFactory );

  protected abstract int getLoaderId();

  protected abstract String getTeamIdColumnName();

  /**
   * Callbacks that turn the team id in the loader bundle into a loader made by createLoader, and
   * feed each result into the list fragment's CursorAdapter.
   */
  protected abstract class AbstractCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks< Cursor >
  {
    private final ListFragment             listFragment;
    private final SQLiteCursorLoaderFactory loaderFactory;

    public AbstractCursorLoaderCallbacks( ListFragment listFragment,
                                          SQLiteCursorLoaderFactory loaderFactory )
    {
      this.listFragment = listFragment;
      this.loaderFactory = loaderFactory;
    }

    @Override
    public Loader< Cursor > onCreateLoader( int id, Bundle args )
    {
      FragmentActivity activity = listFragment.getActivity();

      long teamId = args.getLong( getTeamIdColumnName() );

      // Passing the application context means a loader that survives a configuration change holds
      // no reference to the old activity through this argument.
      return createLoader( loaderFactory,
                           teamId,
                           activity.getApplicationContext(),
                           getSQLiteOpenHelper( activity ) );
    }

    protected abstract Loader< Cursor > createLoader( SQLiteCursorLoaderFactory cursorLoaderFactory,
                                                      long teamId,
                                                      Context context,
                                                      SQLiteOpenHelper sqLiteOpenHelper );

    /**
     * swapCursor replaces the adapter's cursor and refreshes the list; unlike changeCursor, it
     * does not close the cursor it replaces.
     */
    @Override
    public void onLoadFinished( Loader< Cursor > loader, Cursor cursor )
    {
      ( ( CursorAdapter )listFragment.getListAdapter() ).swapCursor( cursor );
    }

    /**
     * Clearing the cursor on reset keeps the adapter from reading a cursor the loader is
     * releasing.
     */
    @Override
    public void onLoaderReset( Loader< Cursor > loader )
    {
      ( ( CursorAdapter )listFragment.getListAdapter() ).swapCursor( null );
    }
  }

  /**
   * Keeps the activity and both ids, so the edit and delete actions can open their dialogs for the
   * member that was long-pressed.
   */
  protected abstract class AbstractItemActionModeCallback implements ActionMode.Callback
  {

    private final SherlockFragmentActivity activity;
    private final long memberId;
    private final long teamId;

    public AbstractItemActionModeCallback( SherlockFragmentActivity activity, long memberId, long teamId )
    {
      this.activity = activity;
      this.memberId = memberId;
      this.teamId = teamId;
    }

    long getMemberId()
    {
      return memberId;
    }

    long getTeamId()
    {
      return teamId;
    }

    @Override
    public boolean onCreateActionMode( ActionMode mode, Menu menu )
    {
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate( getMenuResourceId(), menu );

      return true;
    }

    @Override
    public boolean onPrepareActionMode( ActionMode actionMode, Menu menu )
    {
      // Returning false tells the action mode that the menu was not changed.
      return false;
    }

    /**
     * The item ids come from abstract getters rather than constants, so they are compared with
     * if/else instead of a switch. Either dialog finishes the action mode once shown, and any
     * other item returns false to leave it unhandled.
     */
    @Override
    public boolean onActionItemClicked( ActionMode mode, MenuItem item )
    {
      boolean handled = true;

      if( item.getItemId() == getEditMenuItemResourceId() )
      {
        showEditorFragment();
        mode.finish();
      }
      else if( item.getItemId() == getDeleteMenuItemResourceId() )
      {
        showDeleterFragment();
        mode.finish();
      }
      else
      {
        handled = false;
      }

      return handled;
    }

    @Override
    public void onDestroyActionMode( ActionMode actionMode )
    {
    }

    protected abstract int getMenuResourceId();

    protected abstract int getEditMenuItemResourceId();

    protected abstract int getDeleteMenuItemResourceId();

    protected abstract AbstractEditorFragment createEditorFragment();

    protected abstract String getMemberIdEditorFragmentArgumentKey();

    protected abstract String getTeamIdEditorFragmentArgumentKey();

    private void showEditorFragment()
    {
      // The editor gets both the member id and the team id, under keys from the subclass that must
      // match the keys the editor reads.
      AbstractEditorFragment editorFragment = createEditorFragment();

      Bundle args = new Bundle();
      args.putLong( getMemberIdEditorFragmentArgumentKey(), memberId );
      args.putLong( getTeamIdEditorFragmentArgumentKey(), teamId );
      editorFragment.setArguments( args );

      editorFragment.show( activity.getSupportFragmentManager(), getEditorFragmentTag() );
    }

    protected abstract String getEditorFragmentTag();

    protected abstract AbstractChickenDialogFragment createDeleteConfirmationFragment();

    protected abstract String getMemberIdDeleterFragmentArgumentKey();

    protected abstract String getDeleterFragmentTag();

    private void showDeleterFragment()
    {
      AbstractChickenDialogFragment deleterFragment = createDeleteConfirmationFragment();

      // Only the member id is passed; the confirmation dialog reports nothing but the id of the
      // item.
      Bundle args = new Bundle();
      args.putLong( getMemberIdDeleterFragmentArgumentKey(), memberId );
      deleterFragment.setArguments( args );

      deleterFragment.show( activity.getSupportFragmentManager(), getDeleterFragmentTag() );
    }
  }
}
