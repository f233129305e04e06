/*
 * Holds the integer ids under which screens register their loaders, so each loader can be found
 * again by id. The values are grouped by hundreds: 1xx for preference loaders, 2xx for team,
 * player and staff, 3xx for games and navigation lists, 4xx for game play, 5xx for statistics, and
 * 6xx for sport actions.
 */
package com.aldevia.farpost2.data;

public class Loaders {

    /**
     * Only constants live here, so the class cannot be instantiated.
     */
    private Loaders() {
    }

    /**
     * A LoaderManager keys loaders by id, so two loaders in the same manager must never share a
     * value; all values below are distinct.
     */
    public static final int ACTIVITY_TEAM_LOADER_ID = 202;
    public static final int FRAGMENT_GAME_LIST_LOADER_ID = 301;
    public static final int DETAIL_GAME_DB_LOADER_ID = 302;
    public static final int EDITOR_GAME_DB_LOADER_ID = 303;
    public static final int DETAIL_SCORING_SUMMARY_LOADER_ID = 304;
    public static final int READ_ONLY_GAME_LOG_LOADER_ID = 311;
    public static final int FRAGMENT_TEAM_LIST_LOADER_ID = 201;
    public static final int EDITOR_TEAM_LOADER_ID = 203;
    public static final int PLAYER_LIST_LOADER_ID = 211;
    public static final int EDITOR_PLAYER_LOADER_ID = 212;
    public static final int STAFF_LIST_LOADER_ID = 221;
    public static final int EDITOR_STAFF_LOADER_ID = 222;
    public static final int PLAY_ACTIONS_LOADER_ID = 431;
    public static final int PLAY_GAME_LOG_DB_LOADER_ID = 421;
    public static final int PLAY_GAME_ROSTER_LOADER_ID = 412;
    public static final int PLAY_GAME_LINEUP_LOADER_ID = 411;
    public static final int SQUAD_CHOOSER_LINEUP_LOADER_ID = 413;
    public static final int PLAY_FIELD_AREAS_LOADER_ID = 441;
    public static final int PLAY_SCOREBOARD_GAME_DB_LOADER_ID = 401;
    public static final int PLAY_UNSELECTABLE_ACTION_LOADER_ID = 432;
    public static final int STATISTICS_ACTIONS_LOADER_ID = 501;
    public static final int STATISTICS_GAME_EVENTS_LOADER_ID = 502;
    public static final int STATISTICS_GROUP_ACTIONS_LOADER_ID = 511;
    public static final int STATISTICS_TEAM_EVENTS_LOADER_ID = 512;
    public static final int SPORT_ACTIONS_LOADER_ID = 601;
    public static final int EDITOR_ACTION_LOADER_ID = 602;
    public static final int NAVIGATION_PREFERENCES_LOADER_ID = 101;
    public static final int DETAIL_GAME_PREFERENCES_LOADER_ID = 111;
    public static final int STATISTICS_PREFERENCES_LOADER_ID = 112;
    public static final int EDITOR_GAME_PREFERENCES_LOADER_ID = 121;
    public static final int PLAY_SCOREBOARD_PREFERENCES_LOADER_ID = 131;
    public static final int PLAY_GAME_LOG_PREFERENCES_LOADER_ID = 141;

    /**
     * These two navigation ids sit in the 3xx game range rather than the 1xx navigation range.
     */
    public static final int NAVIGATION_TEAM_LIST_LOADER_ID = 321;
    public static final int NAVIGATION_COMPETITION_LIST_LOADER_ID = 322;

}
