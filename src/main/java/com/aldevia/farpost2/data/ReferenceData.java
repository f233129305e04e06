/*
 * Seeds the action and field-area reference tables with localized rows for three sports, plus a
 * few actions shared by all sports. populate reads the sport names from a string-array resource
 * and first inserts the shared time actions with a null sport. It then runs one routine per sport,
 * which resolves five group captions, hands them to per-group helpers and finally inserts that
 * sport's field areas. Every row ends in one of two helpers that build ContentValues and call
 * SQLiteDatabase.insert, so all column mapping lives at the bottom of the class. Most text values
 * come from Context resources, so the stored strings follow the locale active when populate runs.
 */
package com.aldevia.farpost2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldevia.farpost2.R;

/**
 * Populate tables with sport-independent and sport-dependent statistical
 * actions and field areas. This class is non-instantiable.
 */
public class ReferenceData {
    /**
     * Stored verbatim as the NAME of the shared period-start action, so other code can find the
     * row by a fixed string whatever the locale. Sport actions take their names from resources
     * instead. The localized caption for this action goes into DESCRIPTION.
     */
    public static final String PERIOD_START_ACTION_NAME = "Start";
    /**
     * Fixed NAME of the shared period-end action. Its displayed text comes from
     * R.string.action_period_end_text, so changing the constant does not change what users read,
     * and the reverse also holds.
     */
    public static final String PERIOD_STOP_ACTION_NAME = "Stop";
    /**
     * Fixed NAME of the shared player-move action, the first of the three time actions inserted,
     * worth zero points.
     */
    public static final String PLAYER_MOVE_ACTION_NAME = "Move";

    /** Non-instantiable */
    private ReferenceData() {}

    /**
     * Static, package-private entry point; it needs a writable db and a Context able to resolve
     * resources. Nothing here checks for existing rows, so a second call issues every insert
     * again; whether duplicates are stored depends on constraints defined in Schema. No
     * transaction is opened here, so each insert runs on its own unless the caller has one open on
     * db.
     */
    static void populate(SQLiteDatabase db, Context context) {
        // Array position binds sports to routines: element 0 becomes the basketball sport value, 1
        // ice hockey and 2 soccer. Reordering R.array.sports changes which sport name each data
        // set is stored under.
        final String[] sports = context.getResources().getStringArray(R.array.sports);
        // Runs before the array is indexed, so the three shared time actions are written even if a
        // later sport step fails.
        populateSportIndependentReferenceData(db, context);
        // With an empty sports array, the next index throws ArrayIndexOutOfBoundsException here,
        // after the shared rows exist. With one or two entries the throw comes at a later call,
        // and the rows of the sports already handled stay in the table.
        populateBasketballReferenceData(db, context, sports[0]);
        populateIceHockeyReferenceData(db, context, sports[1]);
        populateSoccerReferenceData(db, context, sports[2]);
    }

    /**
     * Inserts three actions with a null sport, which is what separates them from the per-sport
     * rows. All three are in the time group, worth zero points, and named by the public constants
     * rather than resource strings.
     */
    private static void populateSportIndependentReferenceData(SQLiteDatabase db, Context context) {
        // The time group caption is resolved once and shared by all three rows.
        final String timeGroupName = context.getString(
                R.string.action_group_field_time);
        // Passing null for sport makes insertAction put a null SPORT entry, which SQLite stores as
        // NULL unless the column forbids it.
        insertAction(db, null, PLAYER_MOVE_ACTION_NAME,
                context.getString(R.string.action_player_move_text), timeGroupName, 0);
        insertAction(db, null, PERIOD_START_ACTION_NAME,
                context.getString(R.string.action_period_start_text), timeGroupName, 0);
        insertAction(db, null, PERIOD_STOP_ACTION_NAME,
                context.getString(R.string.action_period_end_text), timeGroupName, 0);
    }

    /**
     * Inserts 20 basketball actions (3 scoring, 5 shooting, 3 playmaking, 3 defense, 6
     * infractions) and then 15 field areas, all tagged with the sport string from sports[0]. The
     * caption resource ids match those in the ice hockey and soccer routines, so GROUP text is
     * identical across sports and only SPORT tells the rows apart.
     */
    private static void populateBasketballReferenceData(SQLiteDatabase db, Context context, String sport) {
        final String scoringGroupName = context.getString(
                R.string.action_group_scoring);
        // Each caption is fetched just before the helper that needs it and passed in, so helpers
        // never read group resources themselves. Moving a category under another caption for one
        // sport means changing only the argument here.
        insertBasketballScoringActions(db, context, sport, scoringGroupName);

        final String shootingGroupName = context.getString(
                R.string.action_group_shooting);
        insertBasketballShootingActions(db, context, sport, shootingGroupName);

        final String playmakingGroupName = context.getString(
                R.string.action_group_playmaking);
        insertBasketballPlaymakingActions(db, context, sport, playmakingGroupName);

        final String defenseGroupName = context.getString(
                R.string.action_group_defense);
        insertBasketballDefenseActions(db, context, sport, defenseGroupName);

        final String infractionGroupName = context.getString(
                R.string.action_group_infractions);
        insertBasketballInfractionActions(db, context, sport, infractionGroupName);

        // Field areas have no group or points, so this call takes only the sport.
        insertBasketballFieldAreas(db, context, sport);
    }

    /**
     * These are the only basketball rows with nonzero points, carrying the value of each made
     * shot. For example, two field goals and one free throw add up to 2 + 2 + 1 = 5.
     */
    private static void insertBasketballScoringActions(SQLiteDatabase db, Context context, String sport, String scoringGroupName) {
        // NAME here is a resource string rather than a constant, so it follows the locale at
        // population time, unlike the three shared actions.
        insertAction(db, sport, context.getString(R.string.basketball_action_field_goal),
                context.getString(R.string.basketball_action_field_goal_text), scoringGroupName, 2);
        insertAction(db, sport, context.getString(R.string.basketball_action_field_goal_3pt),
                context.getString(R.string.basketball_action_field_goal_3pt_text), scoringGroupName, 3);
        insertAction(db, sport, context.getString(R.string.basketball_action_free_throw),
                context.getString(R.string.basketball_action_free_throw_text), scoringGroupName, 1);
    }

    /**
     * Five shooting rows for blocked and missed attempts, each worth 0 points, so recording them
     * never changes a points total.
     */
    private static void insertBasketballShootingActions(SQLiteDatabase db, Context context, String sport, String shootingGroupName) {
        insertAction(db, sport, context.getString(R.string.basketball_action_blocked_field_goal),
                context.getString(R.string.basketball_action_blocked_field_goal_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_blocked_field_goal_3pt),
                context.getString(R.string.basketball_action_blocked_field_goal_3pt_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_missed_field_goal),
                context.getString(R.string.basketball_action_missed_field_goal_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_missed_field_goal_3pt),
                context.getString(R.string.basketball_action_missed_field_goal_3pt_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_missed_free_throw),
                context.getString(R.string.basketball_action_missed_free_throw_text), shootingGroupName, 0);
    }

    /**
     * Three playmaking rows, all at 0 points. The offensive rebound is filed here, while the
     * defensive rebound is under defense, so the two rebound kinds land in different groups.
     */
    private static void insertBasketballPlaymakingActions(SQLiteDatabase db, Context context, String sport, String playmakingGroupName) {
        insertAction(db, sport, context.getString(R.string.basketball_action_assist),
                context.getString(R.string.basketball_action_assist_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_rebound_offense),
                context.getString(R.string.basketball_action_rebound_offense_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_turnover),
                context.getString(R.string.basketball_action_turnover_text), playmakingGroupName, 0);
    }

    /**
     * Three defense rows at 0 points. The block row here is separate from the two
     * blocked-field-goal rows in the shooting group.
     */
    private static void insertBasketballDefenseActions(SQLiteDatabase db, Context context, String sport, String defenseGroupName) {
        insertAction(db, sport, context.getString(R.string.basketball_action_block),
                context.getString(R.string.basketball_action_block_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_rebound_defense),
                context.getString(R.string.basketball_action_rebound_defense_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_steal),
                context.getString(R.string.basketball_action_steal_text), defenseGroupName, 0);
    }

    /**
     * Six infraction rows, all at 0 points, so these carry only a name, description and group.
     */
    private static void insertBasketballInfractionActions(SQLiteDatabase db, Context context, String sport, String infractionGroupName) {
        insertAction(db, sport, context.getString(R.string.basketball_action_blocking),
                context.getString(R.string.basketball_action_blocking_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_charge),
                context.getString(R.string.basketball_action_charge_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_foul_defensive),
                context.getString(R.string.basketball_action_foul_defensive_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_foul_offensive),
                context.getString(R.string.basketball_action_foul_offensive_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_foul_technical),
                context.getString(R.string.basketball_action_foul_technical_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.basketball_action_foul_out),
                context.getString(R.string.basketball_action_foul_out_text), infractionGroupName, 0);
    }

    /**
     * Inserts 15 areas. The seven "their" entries are followed by midcourt and then the same seven
     * "our" positions in exactly reverse order, so the insertion sequence mirrors around midcourt.
     */
    private static void insertBasketballFieldAreas(SQLiteDatabase db, Context context, String sport) {
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_left_perimeter));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_inside_key));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_right_perimeter));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_top_of_key));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_left_3pt_line));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_center_3pt_line));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_their_right_3pt_line));
        // Midcourt is the single unpaired area and sits at the center, the eighth of fifteen
        // inserts.
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_midcourt));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_right_3pt_line));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_center_3pt_line));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_left_3pt_line));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_top_of_key));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_right_perimeter));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_inside_key));
        insertFieldArea(db, sport, context.getString(R.string.basketball_fieldarea_our_left_perimeter));
    }

    /**
     * Same shape as the basketball routine, using the sport string from sports[1]. It inserts 27
     * actions (5 scoring, 6 shooting, 5 playmaking, 5 defense, 6 infractions) and then 11 field
     * areas.
     */
    private static void populateIceHockeyReferenceData(SQLiteDatabase db, Context context, String sport) {
        final String scoringGroupName = context.getString(
                R.string.action_group_scoring);
        insertIceHockeyScoringActions(db, context, sport, scoringGroupName);

        final String shootingGroupName = context.getString(
                R.string.action_group_shooting);
        insertIceHockeyShootingActions(db, context, sport, shootingGroupName);

        final String playmakingGroupName = context.getString(
                R.string.action_group_playmaking);
        insertIceHockeyPlaymakingActions(db, context, sport, playmakingGroupName);

        final String defenseGroupName = context.getString(
                R.string.action_group_defense);
        insertIceHockeyDefenseActions(db, context, sport, defenseGroupName);

        final String infractionGroupName = context.getString(
                R.string.action_group_infractions);
        insertIceHockeyInfractionActions(db, context, sport, infractionGroupName);

        insertIceHockeyFieldAreas(db, context, sport);
    }

    /**
     * Every ice hockey scoring variant is worth 1 point, so the variant only classifies the goal.
     * For example, a power-play goal plus an empty-net goal sum to 1 + 1 = 2.
     */
    private static void insertIceHockeyScoringActions(SQLiteDatabase db, Context context, String sport, String scoringGroupName) {
        insertAction(db, sport, context.getString(R.string.icehockey_action_goal),
                context.getString(R.string.icehockey_action_goal_text), scoringGroupName, 1);
        insertAction(db, sport, context.getString(R.string.icehockey_action_goal_emptynet),
                context.getString(R.string.icehockey_action_goal_emptynet_text), scoringGroupName, 1);
        insertAction(db, sport, context.getString(R.string.icehockey_action_goal_powerplay),
                context.getString(R.string.icehockey_action_goal_powerplay_text), scoringGroupName, 1);
        insertAction(db, sport, context.getString(R.string.icehockey_action_goal_shorthanded),
                context.getString(R.string.icehockey_action_goal_shorthanded_text), scoringGroupName, 1);
        // A scored penalty counts as a goal with 1 point, while the missed penalty is filed under
        // shooting with 0.
        insertAction(db, sport, context.getString(R.string.icehockey_action_scored_penalty),
                context.getString(R.string.icehockey_action_scored_penalty_text), scoringGroupName, 1);
    }

    /**
     * Six shot outcomes, each at 0 points.
     */
    private static void insertIceHockeyShootingActions(SQLiteDatabase db, Context context, String sport, String shootingGroupName) {
        insertAction(db, sport, context.getString(R.string.icehockey_action_shot_hit_crossbar),
                context.getString(R.string.icehockey_action_shot_hit_crossbar_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_shot_hit_post),
                context.getString(R.string.icehockey_action_shot_hit_post_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_missed_penalty),
                context.getString(R.string.icehockey_action_missed_penalty_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_shot_saved),
                context.getString(R.string.icehockey_action_shot_saved_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_shot_wide_left),
                context.getString(R.string.icehockey_action_shot_wide_left_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_shot_wide_right),
                context.getString(R.string.icehockey_action_shot_wide_right_text), shootingGroupName, 0);
    }

    /**
     * Assists are split into plain, power-play and short-handed rows like the goal variants, but
     * all three are worth 0, as are faceoff wins and losses.
     */
    private static void insertIceHockeyPlaymakingActions(SQLiteDatabase db, Context context, String sport, String playmakingGroupName) {
        insertAction(db, sport, context.getString(R.string.icehockey_action_assist),
                context.getString(R.string.icehockey_action_assist_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_assist_powerplay),
                context.getString(R.string.icehockey_action_assist_powerplay_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_assist_shorthanded),
                context.getString(R.string.icehockey_action_assist_shorthanded_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_faceoff_loss),
                context.getString(R.string.icehockey_action_faceoff_loss_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_faceoff_win),
                context.getString(R.string.icehockey_action_faceoff_win_text), playmakingGroupName, 0);
    }

    /**
     * Conceding a goal is a defense row with 0 points, so within ice hockey only the scoring rows
     * carry points.
     */
    private static void insertIceHockeyDefenseActions(SQLiteDatabase db, Context context, String sport, String defenseGroupName) {
        insertAction(db, sport, context.getString(R.string.icehockey_action_concede_goal),
                context.getString(R.string.icehockey_action_concede_goal_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_giveaway),
                context.getString(R.string.icehockey_action_giveaway_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_hit),
                context.getString(R.string.icehockey_action_hit_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_save),
                context.getString(R.string.icehockey_action_save_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_takeaway),
                context.getString(R.string.icehockey_action_takeaway_text), defenseGroupName, 0);
    }

    /**
     * Six penalty categories, all at 0 points. No duration or other penalty attribute is stored,
     * only name, description, sport, group and points.
     */
    private static void insertIceHockeyInfractionActions(SQLiteDatabase db, Context context, String sport, String infractionGroupName) {
        insertAction(db, sport, context.getString(R.string.icehockey_action_minor_penalty),
                context.getString(R.string.icehockey_action_minor_penalty_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_major_penalty),
                context.getString(R.string.icehockey_action_major_penalty_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_misconduct),
                context.getString(R.string.icehockey_action_misconduct_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_game_misconduct),
                context.getString(R.string.icehockey_action_game_misconduct_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_match_penalty),
                context.getString(R.string.icehockey_action_match_penalty_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.icehockey_action_gross_misconduct),
                context.getString(R.string.icehockey_action_gross_misconduct_text), infractionGroupName, 0);
    }

    /**
     * Inserts eleven areas: five "their" entries, the neutral zone, then the same five positions
     * for the "our" side in reverse order, mirroring around the neutral zone.
     */
    private static void insertIceHockeyFieldAreas(SQLiteDatabase db, Context context, String sport) {
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_their_left_behind_goal));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_their_right_behind_goal));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_their_left_defending_zone));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_their_center_defending_zone));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_their_right_defending_zone));
        // The neutral zone is the one unpaired area, sixth of eleven.
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_neutral_zone));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_our_right_defending_zone));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_our_center_defending_zone));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_our_left_defending_zone));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_our_right_behind_goal));
        insertFieldArea(db, sport, context.getString(R.string.icehockey_fieldarea_our_left_behind_goal));
    }

    /**
     * Same pattern, using sports[2]. It inserts 27 actions (4 scoring, 9 shooting, 5 playmaking, 5
     * defense, 4 infractions) and then 15 field areas.
     */
    private static void populateSoccerReferenceData(SQLiteDatabase db, Context context, String sport) {
        final String scoringGroupName = context.getString(
                R.string.action_group_scoring);
        insertSoccerScoringActions(db, context, sport, scoringGroupName);

        final String shootingGroupName = context.getString(
                R.string.action_group_shooting);
        insertSoccerShootingActions(db, context, sport, shootingGroupName);

        final String playmakingGroupName = context.getString(
                R.string.action_group_playmaking);
        insertSoccerPlaymakingActions(db, context, sport, playmakingGroupName);

        final String defenseGroupName = context.getString(
                R.string.action_group_defense);
        insertSoccerDefenseActions(db, context, sport, defenseGroupName);

        final String infractionGroupName = context.getString(
                R.string.action_group_infractions);
        insertSoccerInfractionActions(db, context, sport, infractionGroupName);

        insertSoccerFieldAreas(db, context, sport);
    }

    /**
     * Three of the four soccer scoring rows are worth 1; the fourth is the only negative value in
     * the class.
     */
    private static void insertSoccerScoringActions(SQLiteDatabase db, Context context, String sport, String scoringGroupName) {
        insertAction(db, sport, context.getString(R.string.soccer_action_goal),
                context.getString(R.string.soccer_action_goal_text), scoringGroupName, 1);
        insertAction(db, sport, context.getString(R.string.soccer_action_headed_goal),
                context.getString(R.string.soccer_action_headed_goal_text), scoringGroupName, 1);
        // Own goal is stored with -1 points. A sum over POINTS for two goals and one own goal
        // gives 1 + 1 - 1 = 1.
        insertAction(db, sport, context.getString(R.string.soccer_action_own_goal),
                context.getString(R.string.soccer_action_own_goal_text), scoringGroupName, -1);
        insertAction(db, sport, context.getString(R.string.soccer_action_scored_penalty),
                context.getString(R.string.soccer_action_scored_penalty_text), scoringGroupName, 1);
    }

    /**
     * Nine rows, the largest group in the class, all at 0 points. The missed penalty sits here,
     * while the scored penalty is in scoring.
     */
    private static void insertSoccerShootingActions(SQLiteDatabase db, Context context, String sport, String shootingGroupName) {
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_at_goalie),
                context.getString(R.string.soccer_action_shot_at_goalie_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_blocked),
                context.getString(R.string.soccer_action_shot_blocked_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_hit_crossbar),
                context.getString(R.string.soccer_action_shot_hit_crossbar_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_hit_post),
                context.getString(R.string.soccer_action_shot_hit_post_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_missed_penalty),
                context.getString(R.string.soccer_action_missed_penalty_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_over_bar),
                context.getString(R.string.soccer_action_shot_over_bar_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_saved),
                context.getString(R.string.soccer_action_shot_saved_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_wide_left),
                context.getString(R.string.soccer_action_shot_wide_left_text), shootingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_shot_wide_right),
                context.getString(R.string.soccer_action_shot_wide_right_text), shootingGroupName, 0);
    }

    /**
     * Five playmaking rows (assist, corner, cross, free kick, throw-in), all at 0 points.
     */
    private static void insertSoccerPlaymakingActions(SQLiteDatabase db, Context context, String sport, String playmakingGroupName) {
        insertAction(db, sport, context.getString(R.string.soccer_action_assist),
                context.getString(R.string.soccer_action_assist_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_corner),
                context.getString(R.string.soccer_action_corner_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_cross),
                context.getString(R.string.soccer_action_cross_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_free_kick),
                context.getString(R.string.soccer_action_free_kick_text), playmakingGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_throw_in),
                context.getString(R.string.soccer_action_throw_in_text), playmakingGroupName, 0);
    }

    /**
     * Five defense rows at 0 points. The conceded goal, as in ice hockey, carries no points.
     */
    private static void insertSoccerDefenseActions(SQLiteDatabase db, Context context, String sport, String defenseGroupName) {
        insertAction(db, sport, context.getString(R.string.soccer_action_block),
                context.getString(R.string.soccer_action_block_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_clearance),
                context.getString(R.string.soccer_action_clearance_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_concede_goal),
                context.getString(R.string.soccer_action_concede_goal_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_goal_kick),
                context.getString(R.string.soccer_action_goal_kick_text), defenseGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_save),
                context.getString(R.string.soccer_action_save_text), defenseGroupName, 0);
    }

    /**
     * Four infraction rows at 0 points. The two card colours are rows of their own, separate from
     * the foul row.
     */
    private static void insertSoccerInfractionActions(SQLiteDatabase db, Context context, String sport, String infractionGroupName) {
        insertAction(db, sport, context.getString(R.string.soccer_action_foul),
                context.getString(R.string.soccer_action_foul_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_offside),
                context.getString(R.string.soccer_action_offside_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_red_card),
                context.getString(R.string.soccer_action_red_card_text), infractionGroupName, 0);
        insertAction(db, sport, context.getString(R.string.soccer_action_yellow_card),
                context.getString(R.string.soccer_action_yellow_card_text), infractionGroupName, 0);
    }

    /**
     * Fifteen areas arranged like basketball: seven "their" entries, midfield, then the same seven
     * positions in reverse order for the "our" side.
     */
    private static void insertSoccerFieldAreas(SQLiteDatabase db, Context context, String sport) {
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_left_goal_line));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_six_yard_box));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_right_goal_line));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_left_channel));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_inside_penalty_area));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_outside_penalty_area));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_their_right_channel));
        // Midfield is the unpaired center, eighth of fifteen.
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_midfield));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_right_channel));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_outside_penalty_area));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_inside_penalty_area));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_left_channel));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_right_goal_line));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_six_yard_box));
        insertFieldArea(db, sport, context.getString(R.string.soccer_fieldarea_our_left_goal_line));
    }

    /**
     * Builds one action row and inserts it. Sport may be null for shared actions, and every other
     * argument is put as given, with no check for empty strings or repeated names.
     * SQLiteDatabase.insert returns the new row id, or -1 on failure; the result is not read here,
     * so later inserts still run after a failed one.
     */
    private static ContentValues insertAction(SQLiteDatabase db, String sport,
                                              String name, String description, String group, int points)
    {
        // A fresh ContentValues per call keeps values from one row out of the next.
        ContentValues v = new ContentValues();
        v.put(Schema.ActionTable.NAME, name);
        v.put(Schema.ActionTable.DESCRIPTION, description);
        // ContentValues.put with a null String records a null entry, which insert writes as SQL
        // NULL.
        v.put(Schema.ActionTable.SPORT, sport);
        v.put(Schema.ActionTable.GROUP, group);
        // Points go in as an Integer, so the -1 for an own goal is stored as a negative number
        // rather than text.
        v.put(Schema.ActionTable.POINTS, points);
        // The null-column-hack argument is null. That has no effect here because v always holds
        // five keys.
        db.insert(Schema.ActionTable.TABLE_NAME, null, v);
        // Returns the same ContentValues that was passed to insert; no caller in this class uses
        // it.
        return v;
    }

    /**
     * A field area carries only a name and a sport, with no group, description or points. Every
     * call in this class passes a sport from the sports array, so no field area is shared across
     * sports.
     */
    private static ContentValues insertFieldArea(SQLiteDatabase db, String sport, String fieldareaName) {
        ContentValues v = new ContentValues();
        v.put(Schema.FieldAreaTable.NAME, fieldareaName);
        v.put(Schema.FieldAreaTable.SPORT, sport);
        // Same insert pattern as insertAction: a failure yields -1, which is not read, and v
        // always holds two keys, so the null-column hack never applies.
        db.insert(Schema.FieldAreaTable.TABLE_NAME, null, v);
        // Returned to the caller; none of the callers here uses it.
        return v;
    }
}
