/*
 * Shows a multi-choice dialog of roster players with their current active flags, then reports only
 * the players whose flag the user changed. The three arrays in the fragment arguments are
 * parallel: index i of the descriptions, flags and lineup IDs refers to the same player, so they
 * must have equal length. The dialog writes each toggle back into the flags array it was given,
 * which the inner listener also holds, while the listener keeps a copy of the starting flags. When
 * the positive button fires, the two are compared to build a SquadSelectionEvent.
 */
package com.aldevia.farpost2.view.play;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/** A dialog which displays a list of the team roster, and the active status of each
 * player. Selecting/deselecting entries in the list toggles the active status of that
 * player. */
public class SquadChooserFragment extends AbstractAlertDialogFragment {
    static final String GAME_ID_ARGUMENT = "game_id";
    static final String LINEUP_IDS_ARGUMENT = "lineup_ids";
    static final String ACTIVE_FLAGS_ARGUMENT = "active_flags";
    static final String PLAYER_DESCRIPTIONS_ARGUMENT = "player_descriptions";
    
    private static final String LOG_TAG = SquadChooserFragment.class.getSimpleName();
    /**
     * Created in addAdditionalConfigurationTo; createPositiveButtonClickedEvent relies on that
     * having run first.
     */
    private LineupItemClickListener listener;

    @Override
    protected String getItemIdArgumentKey() {
        return GAME_ID_ARGUMENT;
    }

    @Override
    protected int getDialogTitleResourceId() {
        return R.string.title_squad_chooser;
    }

    @Override
    protected void addAdditionalConfigurationTo(AlertDialog.Builder builder) {
        Logger.verbose(LOG_TAG, "Adding multichoice items to AlertDialog builder");

        String[] items = getArguments().getStringArray(PLAYER_DESCRIPTIONS_ARGUMENT);
        boolean[] checkedItems = getArguments().getBooleanArray(ACTIVE_FLAGS_ARGUMENT);
        // The same checkedItems array goes to both the listener and the builder, so the listener
        // sees the dialog's in-place updates.
        listener = new LineupItemClickListener(getArguments().getLongArray(LINEUP_IDS_ARGUMENT), checkedItems);
        builder.setMultiChoiceItems(items, checkedItems, listener);
    }
    
    @Override
    protected Object createPositiveButtonClickedEvent(long itemId) {
        // The itemId parameter is not used; the event carries two parallel lists, the changed
        // lineup IDs and their new flags.
        return new SquadSelectionEvent(listener.getChangedLineupIds(), listener.getChangedActiveFlags());
    }

    private class LineupItemClickListener implements DialogInterface.OnMultiChoiceClickListener {
        private final long[] lineupIds;
        private final boolean[] activeFlags;
        private boolean[] originalActiveFlags;
        
        public LineupItemClickListener(long[] lineupIds, boolean[] activeFlags) {
            this.lineupIds = lineupIds;
            this.activeFlags = activeFlags;
            
            // Must copy now, because activeFlags is the live array the dialog mutates, and keeping
            // only a reference would leave nothing to compare against.
            this.rememberOriginalActiveFlags(activeFlags);
        }

        private void rememberOriginalActiveFlags(boolean[] activeFlags) {
            originalActiveFlags = new boolean[activeFlags.length];
            
            for (int i = 0; i < activeFlags.length; i++) {
                originalActiveFlags[i] = activeFlags[i];
            }
        }

        /**
         * Only logs; the toggle itself is recorded by the dialog in activeFlags, not here.
         */
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            Logger.verbose(LOG_TAG, "Clicking item in dialog - which=" + which + "; isChecked=" + isChecked);
        }
        
        /**
         * Example: ids {10,20,30}, original flags {true,false,true} and current flags
         * {true,true,false} give [20,30], and getChangedActiveFlags gives [true,false] in the same
         * order. Both lists are empty when nothing changed.
         */
        public List<Long> getChangedLineupIds() {
            List<Long> changedLineupIds = new ArrayList<Long>();
            
            for (int i = 0; i < activeFlags.length; i++) {
                if (activeFlags[i] != originalActiveFlags[i]) {
                    changedLineupIds.add(lineupIds[i]);
                }
            }
            return changedLineupIds;
        }

        public List<Boolean> getChangedActiveFlags() {
            List<Boolean> changedActiveFlags = new ArrayList<Boolean>();
            
            for (int i = 0; i < activeFlags.length; i++) {
                if (activeFlags[i] != originalActiveFlags[i]) {
                    changedActiveFlags.add(activeFlags[i]);
                }
            }
            return changedActiveFlags;
        }
    }
}
