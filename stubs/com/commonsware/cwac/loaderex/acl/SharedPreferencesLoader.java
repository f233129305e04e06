/*
 * Stand-in for CommonsWare's loaderex SharedPreferencesLoader (not served by any registry we
 * reach): only the members this app calls, written from its callers.
 */
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads the default shared preferences of getContext() off the main thread.
 */
public class SharedPreferencesLoader extends AsyncTaskLoader<SharedPreferences> {

    private SharedPreferences preferences;

    public SharedPreferencesLoader(Context context) {
        super(context);
    }

    @Override
    public SharedPreferences loadInBackground() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void deliverResult(SharedPreferences preferences) {
        this.preferences = preferences;
        if (isStarted()) {
            super.deliverResult(preferences);
        }
    }

    @Override
    protected void onStartLoading() {
        if (preferences != null) {
            deliverResult(preferences);
        }
        if (takeContentChanged() || preferences == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public static void persist(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
