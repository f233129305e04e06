/*
 * Binds each row of a game cursor to one inflated list item, showing opponent, score, start time,
 * location, competition and a progress bar. newView inflates the layout and attaches a
 * GameViewWrapper as the view's tag. bindView, called for new and recycled views alike, reads that
 * tag back and fills the cached child views from the cursor's current row. The score and the
 * in-progress flag both come from the POINTS_FOR and POINTS_AGAINST columns, so a game with no
 * score shows neither.
 */
package com.aldevia.farpost2.view.game;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.Schema;

public class GameListCursorAdapter extends CursorAdapter {
    
    /**
     * Holds the child views of one list item. Each is looked up with findViewById on first request
     * and then kept, so recycled rows skip repeated lookups.
     */
    static class GameViewWrapper {

        private final View base;
        private ProgressBar inProgress;
        private TextView opponent;
        private TextView score;
        private TextView startTime;
        private TextView location;
        private TextView competition;
        
        
        public GameViewWrapper(View base) {
            this.base = base;
        }
        
        public ProgressBar getInProgress() {
            if (inProgress == null) {
                inProgress = (ProgressBar) base.findViewById(R.id.in_progress_bar);
            }
            return inProgress;
        }
        
        public TextView getOpponent() {
            if (opponent == null) {
                opponent = (TextView) base.findViewById(R.id.opponent_text);
            }
            return opponent;
        }
        
        public TextView getScore() {
            if (score == null) {
                score = (TextView) base.findViewById(R.id.score_text);
            }
            return score;
        }
        
        public TextView getStartTime() {
            if (startTime == null) {
                startTime = (TextView) base.findViewById(R.id.start_time_text);
            }
            return startTime;
        }
        
        public TextView getLocation() {
            if (location == null) {
                location = (TextView) base.findViewById(R.id.location_text);
            }
            return location;
        }
        
        public TextView getCompetition() {
            if (competition == null) {
                competition = (TextView) base.findViewById(R.id.competition_text);
            }
            return competition;
        }    
    }
    
    private final LayoutInflater layoutInflater;
    
    /**
     * Flags of 0 turn off auto-requery and content observing, so new data arrives only when a
     * cursor is swapped in. The starting cursor may be null.
     */
    public GameListCursorAdapter(Context context, Cursor c, LayoutInflater layoutInflater) {
        super(context, c, 0);
        this.layoutInflater = layoutInflater;
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.list_item_game, parent, false);
        // bindView casts this tag back, so every view it receives must come from here.
        view.setTag(new GameViewWrapper(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GameViewWrapper wrapper = (GameViewWrapper) view.getTag();
        wrapper.getInProgress().setVisibility(isInProgress(cursor) ? View.VISIBLE : View.GONE);
        wrapper.getOpponent().setText(DataUtils.getString(cursor, Schema.GameTable.OPPONENT));
        wrapper.getScore().setText(buildScore(cursor));
        wrapper.getStartTime().setText(DataUtils.getFormattedDate(cursor, Schema.GameTable.START_TIME));
        wrapper.getLocation().setText(DataUtils.getString(cursor, Schema.GameTable.LOCATION));
        wrapper.getCompetition().setText(DataUtils.getString(cursor, Schema.GameTable.COMPETITION));
    }
    
    /**
     * Scores count as entered only when neither points column is null, and the bar then shows
     * until COMPLETE is true. For example, points 2 and 1 with COMPLETE false give true, and a
     * null points value gives false whatever COMPLETE holds.
     */
    private boolean isInProgress(Cursor cursor) {
        boolean scoreHasBeenEntered = DataUtils.isAnyNull(cursor, Schema.GameTable.POINTS_FOR, Schema.GameTable.POINTS_AGAINST) == false;
        final boolean gameIsStillInProgress = scoreHasBeenEntered && DataUtils.getBoolean(cursor, Schema.GameTable.COMPLETE) == false;
        return gameIsStillInProgress;
    }
    
    /**
     * Either points column being null yields an empty string. Otherwise the for and against points
     * are joined by a hyphen, so 3 and 1 give "3-1".
     */
    private String buildScore(Cursor cursor) {
        return DataUtils.isAnyNull(cursor, Schema.GameTable.POINTS_FOR, Schema.GameTable.POINTS_AGAINST) ? "" : DataUtils.getInt(cursor, Schema.GameTable.POINTS_FOR)  +  "-" + DataUtils.getInt(cursor, Schema.GameTable.POINTS_AGAINST);
    }    
}
