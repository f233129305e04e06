/*
 * Shows the custom actions of one sport. onCreate sets up the action bar and takes the sport from
 * saved state, or on first launch from the intent's "sport" extra. It adds
 * SportCustomActionsFragment only when there is no saved state. onSaveInstanceState stores the
 * sport so the title and the dialogs keep it after recreation. The menu offers up navigation to
 * CustomActionsActivity and an add item that opens ActionEditorFragment as a dialog for the
 * current sport.
 */
package com.aldevia.farpost2.view.actions;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;

import javax.inject.Inject;

/**
 * An activity containing information for a given custom action group.
 */
public class SportCustomActionsActivity extends AbstractInjectableFragmentActivity {

    private static final String LOG_TAG = SportCustomActionsActivity.class.getSimpleName();
    /**
     * The value matches SportCustomActionsFragment.SPORT_ARGUMENT, so the intent extras can be
     * passed unchanged as the fragment's arguments.
     */
    static final String SPORT_ARGUMENT = "sport";
    static final String ACTION_EDITOR_FRAGMENT_TAG = "action_editor";

    /**
     * Package-private so the injection adapter can assign it directly.
     */
    @Inject
    SQLiteCursorLoaderFactory cursorLoaderFactory;
    /**
     * This is null when neither the saved state nor the intent holds the key. In that case the
     * title begins with the text "null".
     */
    private String sport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeActionBar(savedInstanceState);

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another one here would show a second copy.
        if (savedInstanceState == null) {
            populateDetailFragment();
        }
    }

    private void initializeActionBar(Bundle savedInstanceState) {
        final ActionBar actionBar = getSupportActionBar();

        // enable the up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        // retrieve the sport name, taking it from the saved state if we have to
        if (savedInstanceState != null) {
            // Saved state comes first because onSaveInstanceState writes the same key.
            sport = savedInstanceState.getString(SPORT_ARGUMENT);
            Logger.debug(LOG_TAG, "Got Sport from saved instance state: " + sport);
        } else {
            sport = getIntent().getStringExtra(SPORT_ARGUMENT);
            Logger.debug(LOG_TAG, "Got Sport from intent: " + sport);
        }

        // update the title
        actionBar.setTitle(sport + " " + getString(R.string.title_action_custom));
    }

    /**
     * The whole extras bundle becomes the fragment's arguments. Adding the fragment to
     * android.R.id.content fills the window without a layout file.
     */
    private void populateDetailFragment() {
        // put the details fragment from the intent in to the screen
        SportCustomActionsFragment details = new SportCustomActionsFragment();

        // this sets the "sport" argument for the details fragment
        details.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the current sport for later
        outState.putString(SPORT_ARGUMENT, sport);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.custom_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for items not handled here lets other handlers, such as fragments,
        // process them.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateHome(null);
                break;

            case R.id.add_action_menuitem:
                // No action id is put in the arguments, only the sport under the editor's own
                // argument key.
                showDialogFragment(new ActionEditorFragment(), ActionEditorFragment.SPORT_ARGUMENT, ACTION_EDITOR_FRAGMENT_TAG);
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    private void navigateHome(Long deletedActionId)
    {
        Intent upIntent = new Intent(SportCustomActionsActivity.this, CustomActionsActivity.class);
        // CLEAR_TOP removes the activities that sit above an existing CustomActionsActivity, and
        // finish also removes this one, so the list activity is not stacked twice.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
        finish();
    }

    /**
     * Helper function to show a dialog fragment
     */
    private void showDialogFragment(SherlockDialogFragment dialogFragment, String sportArgument, String fragmentTag)
    {
        Bundle args = new Bundle();
        args.putString(sportArgument, sport);
        dialogFragment.setArguments(args);
        // The tag lets the fragment manager find this dialog again later.
        dialogFragment.show(getSupportFragmentManager(), fragmentTag);
    }

}
