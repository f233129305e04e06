/*
 * Holds the SharedPreferences key names for the current team and for the live game being scored,
 * and builds a Loader that delivers the app's SharedPreferences. Every key starts with one common
 * prefix, and the live-game keys add "Live". `createPreferencesLoader` wraps the CWAC
 * SharedPreferencesLoader in a subclass that returns the exact Context it was built with.
 */
package com.aldevia.farpost2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.Loader;

import com.commonsware.cwac.loaderex.acl.SharedPreferencesLoader;

public class SharedPreferencesLoaderFactory {
    /**
     * Every key below starts with this, so the app's entries stay apart from any other keys in the
     * same preferences file.
     */
    private static final String KEY_PREFIX = "com.aldevia.farpost2.";
    /**
     * Gives "com.aldevia.farpost2.Live". Keys built on it append their suffix directly, with no
     * separator.
     */
    private static final String LIVE_KEY_PREFIX = KEY_PREFIX + "Live";
    
    public static final String CURRENT_TEAM_NAME_KEY = KEY_PREFIX + "CurrentTeamName";
    public static final String CURRENT_TEAM_ID_KEY = KEY_PREFIX + "CurrentTeamId";
    
    // Persistent state for scoring current game
    public static final String LIVE_IN_PROGRESS_KEY = LIVE_KEY_PREFIX + "InProgress";
    /**
     * This gives "com.aldevia.farpost2.LiveBaseTime", with no separator after "Live".
     */
    public static final String LIVE_BASE_TIME_KEY = LIVE_KEY_PREFIX + "BaseTime";
    public static final String LIVE_PAUSE_TIME_KEY = LIVE_KEY_PREFIX + "PauseTime";
    public static final String LIVE_GAME_ID = LIVE_KEY_PREFIX + "GameId";
    public static final String LIVE_PERIOD_KEY = LIVE_KEY_PREFIX + "Period";
    public static final String LIVE_LAST_PERIOD_ELAPSED_TIME_KEY = 
        LIVE_KEY_PREFIX + "LastPeriodElapsedTime";
    public static final String LIVE_USE_TWITTER_KEY = LIVE_KEY_PREFIX + "UseTwitter";
    public static final String LIVE_SMS_DESTINATIONS_KEY = LIVE_KEY_PREFIX + "SmsDestinations";
    
    /**
     * Unlike the other live keys, this one has a dot after "Live":
     * "com.aldevia.farpost2.Live.TwitterAccessToken".
     */
    public static final String LIVE_TWITTER_ACCESS_TOKEN_KEY = 
        KEY_PREFIX + "Live.TwitterAccessToken";
    public static final String LIVE_TWITTER_ACCESS_TOKEN_SECRET_KEY = 
        KEY_PREFIX + "Live.TwitterAccessTokenSecret";
    
    /**
     * Each call returns a fresh loader, and the factory itself holds no state.
     */
    public Loader<SharedPreferences> createPreferencesLoader(Context context) {
        return new ContextExposingSharedPreferencesLoader(context);
    }

    /**
     * The support Loader base keeps only the application context, so this subclass stores the
     * Context it was given itself.
     */
    static final class ContextExposingSharedPreferencesLoader extends SharedPreferencesLoader {
        private final Context context;
        
        public ContextExposingSharedPreferencesLoader(Context context) {
            super(context);
            this.context = context;
        }
        
        /**
         * Returns the Context passed to the constructor, not the one the base Loader holds.
         */
        @Override
        public Context getContext() {
            return context;
        }
    }
}
