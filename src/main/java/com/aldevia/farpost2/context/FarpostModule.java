/*
 * Dagger module that tells the object graph how to build each dependency, using the application
 * context passed to its constructor. Methods marked @Singleton return one instance for the life of
 * the graph, so the bus, the loader and filter factories and the reference-data cache are shared
 * by every injected class. Unmarked methods run again on each injection, so each injection gets a
 * new connection tester, statistics calculator and alerter. The alerter and Twitter methods share
 * the alerterTwitter field, which ties a Twitter injection to the most recently built alerter.
 */
package com.aldevia.farpost2.context;

import android.content.Context;

import com.aldevia.farpost2.data.FilterQueryProviderFactory;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.remote.ConnectionTester;
import com.aldevia.farpost2.twitter.AuthorizeTwitterActivity;
import com.aldevia.farpost2.twitter.TwitterConstants;
import com.aldevia.farpost2.view.DatePickerFragment;
import com.aldevia.farpost2.view.TimePickerFragment;
import com.aldevia.farpost2.view.actions.ActionDeleteConfirmationFragment;
import com.aldevia.farpost2.view.actions.ActionEditorFragment;
import com.aldevia.farpost2.view.actions.CustomActionsActivity;
import com.aldevia.farpost2.view.actions.CustomActionsFragment;
import com.aldevia.farpost2.view.actions.SportCustomActionsActivity;
import com.aldevia.farpost2.view.actions.SportCustomActionsFragment;
import com.aldevia.farpost2.view.game.GameDeleteConfirmationFragment;
import com.aldevia.farpost2.view.game.GameDetailActivity;
import com.aldevia.farpost2.view.game.GameDetailFragment;
import com.aldevia.farpost2.view.game.GameEditorFragment;
import com.aldevia.farpost2.view.game.GameListActivity;
import com.aldevia.farpost2.view.game.GameListFragment;
import com.aldevia.farpost2.view.game.GameStatisticsFragment;
import com.aldevia.farpost2.view.game.ReadOnlyEventLogFragment;
import com.aldevia.farpost2.view.play.EventEditorFragment;
import com.aldevia.farpost2.view.play.EventLogFragment;
import com.aldevia.farpost2.view.play.GameAlertSetupFragment;
import com.aldevia.farpost2.view.play.GameAlerter;
import com.aldevia.farpost2.view.play.GameEndConfirmationFragment;
import com.aldevia.farpost2.view.play.GamePlayActivity;
import com.aldevia.farpost2.view.play.LiveScoreboardFragment;
import com.aldevia.farpost2.view.play.PlayerLineupFragment;
import com.aldevia.farpost2.view.play.ReferenceDataCache;
import com.aldevia.farpost2.view.play.SquadChooserFragment;
import com.aldevia.farpost2.view.statistics.StatisticsCalculator;
import com.aldevia.farpost2.view.statistics.TeamFieldTimeFragment;
import com.aldevia.farpost2.view.statistics.TeamStatisticsActivity;
import com.aldevia.farpost2.view.statistics.TeamStatisticsFragment;
import com.aldevia.farpost2.view.team.PlayerDeleteConfirmationFragment;
import com.aldevia.farpost2.view.team.PlayerEditorFragment;
import com.aldevia.farpost2.view.team.StaffDeleteConfirmationFragment;
import com.aldevia.farpost2.view.team.StaffEditorFragment;
import com.aldevia.farpost2.view.team.TeamDeleteConfirmationFragment;
import com.aldevia.farpost2.view.team.TeamDetailActivity;
import com.aldevia.farpost2.view.team.TeamEditorFragment;
import com.aldevia.farpost2.view.team.TeamListActivity;
import com.aldevia.farpost2.view.team.TeamListFragment;
import com.aldevia.farpost2.view.team.TeamRosterFragment;
import com.aldevia.farpost2.view.team.TeamStaffFragment;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * The bindings of the application's object graph, and every class that injects itself from it.
 */
@Module(injects = {
        GameListActivity.class, GameListFragment.class, GameDetailActivity.class,
        GameDetailFragment.class, GameEditorFragment.class, GameDeleteConfirmationFragment.class,
        GameStatisticsFragment.class, ReadOnlyEventLogFragment.class,
        DatePickerFragment.class, TimePickerFragment.class,
        TeamListActivity.class, TeamListFragment.class, TeamDetailActivity.class,
        TeamEditorFragment.class, TeamDeleteConfirmationFragment.class, TeamRosterFragment.class,
        TeamStaffFragment.class, PlayerEditorFragment.class, PlayerDeleteConfirmationFragment.class,
        StaffEditorFragment.class, StaffDeleteConfirmationFragment.class,
        GamePlayActivity.class, LiveScoreboardFragment.class, PlayerLineupFragment.class,
        EventLogFragment.class, EventEditorFragment.class, SquadChooserFragment.class,
        GameAlertSetupFragment.class, GameEndConfirmationFragment.class,
        TeamStatisticsActivity.class, TeamStatisticsFragment.class, TeamFieldTimeFragment.class,
        CustomActionsActivity.class, CustomActionsFragment.class, SportCustomActionsActivity.class,
        SportCustomActionsFragment.class, ActionEditorFragment.class,
        ActionDeleteConfirmationFragment.class, AuthorizeTwitterActivity.class
})
public class FarpostModule {

    // The context handed to the tester, calculator, cache and alerter. FarpostApplication passes
    // itself.
    private final Context appContext;
    // Written only by provideGameAlerter and read only by provideTwitter. It stays null until the
    // first alerter is provided, and after that it holds the newest alerter's client.
    private Twitter alerterTwitter;

    public FarpostModule(Context appContext) {
        this.appContext = appContext;
    }

    @Provides @Singleton
    Bus provideBus() {
        // One bus for the whole graph, so an event posted by one screen reaches the subscribers
        // registered by another.
        return new Bus();
    }

    @Provides @Singleton
    SQLiteCursorLoaderFactory provideCursorLoaderFactory() {
        return new SQLiteCursorLoaderFactory();
    }

    @Provides @Singleton
    SharedPreferencesLoaderFactory providePreferencesLoaderFactory() {
        return new SharedPreferencesLoaderFactory();
    }

    @Provides @Singleton
    FilterQueryProviderFactory provideFilterQueryProviderFactory() {
        return new FilterQueryProviderFactory();
    }

    @Provides
    ConnectionTester provideConnectionTester() {
        // Not a singleton, so every injection builds a new tester on the application context.
        return new ConnectionTester(appContext);
    }

    @Provides
    StatisticsCalculator provideStatisticsCalculator() {
        return new StatisticsCalculator(appContext);
    }

    /**
     * One shared cache: GamePlayActivity fills it and EventEditorFragment reads it.
     */
    @Provides @Singleton
    ReferenceDataCache provideReferenceDataCache() {
        // A singleton because the activity and the fragment are injected separately and must both
        // get the same instance.
        return new ReferenceDataCache(appContext);
    }

    /**
     * Each alerter gets a new client, which AuthorizeTwitterActivity then authorizes: an alerter
     * starts authorization only while no access token is saved, and a client that holds one can't
     * ask for a request token.
     */
    @Provides
    GameAlerter provideGameAlerter() {
        // The field is overwritten before the alerter is built. A Twitter injected after this
        // point therefore gets this same client, and if two alerters exist, a later injection gets
        // the second alerter's client.
        alerterTwitter = newTwitter();
        return new GameAlerter(appContext, alerterTwitter);
    }

    /**
     * The latest alerter's client, so that the alerter tweets with the access token it is given.
     */
    @Provides
    Twitter provideTwitter() {
        // If no alerter has been provided yet, a new client configured the same way is returned,
        // and it is not stored.
        return alerterTwitter != null ? alerterTwitter : newTwitter();
    }

    private static Twitter newTwitter() {
        Twitter twitter = new TwitterFactory().getInstance();
        // Only the consumer key and secret are set here, so the returned client holds no access
        // token.
        twitter.setOAuthConsumer(TwitterConstants.TWITTER_CONSUMER_KEY,
                TwitterConstants.TWITTER_CONSUMER_SECRET);
        return twitter;
    }
}
