/*
 * Describes one drag of a player between position containers on the lineup screen. It carries the
 * lineup and roster row IDs plus the source and target positions. Positions are the view IDs of
 * the layout containers, so the static table maps each container ID to the string resource naming
 * that position for the bench, basketball, ice hockey and soccer layouts. Callers can check
 * hasPlayerMovedToNewPosition to skip drops that change nothing, build the database update with
 * getContentValues, and fetch the target's label for display.
 */
package com.aldevia.farpost2.view.play;

import android.content.ContentValues;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.Schema;

import java.util.HashMap;

/** Event object holding the player's before- and after-position as well as the two 
 * IDs of the lineup and roster entries of the player. */
public class PlayerMoveEvent {
    /**
     * Keyed by container view ID and valued by position-name string resource ID; it is filled once
     * when the class loads and afterwards only read by getToPositionTextResourceId.
     */
    private static final HashMap<Integer, Integer> POSITION_TEXT_IDS_BY_CONTAINER_ID = new HashMap<Integer, Integer>();
    
    static {
        // A single bench container ID is registered, so every sport's layout gets the same bench
        // label.
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.bench_player_container, R.string.position_bench);
        
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.basketball_center_player_container, R.string.basketball_position_center);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.basketball_point_guard_player_container, R.string.basketball_position_point_guard);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.basketball_shooting_guard_player_container, R.string.basketball_position_shooting_guard);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.basketball_power_forward_player_container, R.string.basketball_position_power_forward);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.basketball_small_forward_player_container, R.string.basketball_position_small_forward);
        
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.icehockey_center_player_container, R.string.icehockey_position_center);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.icehockey_goaltender_player_container, R.string.icehockey_position_goaltender);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.icehockey_left_defenseman_player_container, R.string.icehockey_position_left_defenseman);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.icehockey_right_defenseman_player_container, R.string.icehockey_position_right_defenseman);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.icehockey_left_winger_player_container, R.string.icehockey_position_left_winger);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.icehockey_right_winger_player_container, R.string.icehockey_position_right_winger);
        
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_goalkeeper_player_container, R.string.soccer_position_goalkeeper);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_left_back_player_container, R.string.soccer_position_left_back);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_center_back_player_container, R.string.soccer_position_center_back);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_right_back_player_container, R.string.soccer_position_right_back);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_left_midfield_player_container, R.string.soccer_position_left_midfield);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_center_midfield_player_container, R.string.soccer_position_center_midfield);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_right_midfield_player_container, R.string.soccer_position_right_midfield);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_left_forward_player_container, R.string.soccer_position_left_forward);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_center_forward_player_container, R.string.soccer_position_center_forward);
        POSITION_TEXT_IDS_BY_CONTAINER_ID.put(R.id.soccer_right_forward_player_container, R.string.soccer_position_right_forward);
    }
    
    private final long lineupId;
    private final long rosterId;
    /**
     * fromPosition and toPosition hold container view IDs, the same values used as keys in the
     * table above.
     */
    private final int fromPosition;
    private final int toPosition;

    public PlayerMoveEvent(long lineupId, long rosterId, int fromPosition, int toPosition) {
        this.lineupId = lineupId;
        this.rosterId = rosterId;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public long getLineupId() {
        return lineupId;
    }

    public long getRosterId() {
        return rosterId;
    }    

    public int getFromPosition() {
        return fromPosition;
    }


    public int getToPosition() {
        return toPosition;
    }
    
    /**
     * False when the player was dropped back onto the container it came from, e.g. from and to
     * both equal to the bench container ID.
     */
    public boolean hasPlayerMovedToNewPosition() {
        return fromPosition != toPosition;
    }

    /**
     * Holds only the new position under the lineup table's position column; the event builds no
     * selection, so which row receives it is decided by the caller.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Schema.LineupTable.POSITION, toPosition);
        return contentValues;
    }

    public int getToPositionTextResourceId() {
        // HashMap.get returns null for a container ID that is not in the table, e.g. a layout
        // container that was never registered above.
        Integer textResourceId = POSITION_TEXT_IDS_BY_CONTAINER_ID.get(toPosition);
        
        // Unboxing a null Integer into the int return would throw, so an unknown position yields 0
        // instead, and callers should read 0 as having no label.
        if (textResourceId == null)
            textResourceId = 0;
        return textResourceId;
    }
}
