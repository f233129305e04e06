/*
 * Runs GamePlayActivity under Robolectric to check game alerts from setup to the game's end. It
 * covers the alert setup dialog with its contact suggestions and number check, and SMS alerts for
 * period starts and stops, scores and score corrections. It also covers Twitter authorization
 * through a browser page served by the local Twitter server, with tweets retried after the server
 * has been down. The helpers drive the screens as a user would: play builds the activity,
 * alertSetup and ok open and confirm the setup dialog, authorize runs the OAuth round trip, and
 * opponentScores, deleteLatestEvent and endGame record events. Settings pass between the screens
 * through the default shared preferences held in the preferences field.
 */
package com.aldevia.farpost2.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.SentTexts;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.twitter.AuthorizeTwitterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.TwitterStandInServer;
import twitter4j.conf.ConfigurationContext;

@RunWith(RobolectricTestRunner.class)
public class GameAlertsTest {

    /** The phone's contacts: answers the phone filter query from the rows a test gives. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row holds id, display name, number, type and label, in the column order the cursor
         * declares. Tests add rows after building the provider.
         */
        final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL});
            for (Object[] row : rows) {
                // Only phone filter URIs match, and only rows whose display name starts with the
                // URI's last segment, the typed filter text. Any other query gets an empty cursor
                // with the same columns.
                if (uri.toString().startsWith(Phone.CONTENT_FILTER_URI + "/") && ((String) row[1]).startsWith(uri.getLastPathSegment())) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing, since the tests only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Only the tests that need a Twitter server set this; the others leave it null, which
     * stopTwitter checks.
     */
    private TwitterStandInServer twitter;

    @After
    public void stopTwitter() {
        if (twitter != null) {
            twitter.stop();
        }
    }

    /** The stand-in on the port that twitter4j's configuration (test resource twitter4j.properties) names. */
    static TwitterStandInServer twitterStandIn() {
        // GameAlertRulesTest builds its server through this method as well.
        return new TwitterStandInServer(URI.create(ConfigurationContext.getInstance().getRestBaseURL()).getPort());
    }

    /** Started as GameDetailFragment starts it, for the seeded basketball game not yet played. */
    private static ActivityController<GamePlayActivity> play() {
        return play(22L, "Basketball", "Farpost Shooters", "Jumpers");
    }

    private static ActivityController<GamePlayActivity> play(long gameId, String sport, String team, String opponent) {
        // Both scores start at 0, so every expected alert for a fresh game starts from 0 to 0.
        Intent play = new Intent().putExtra("game_id", gameId).putExtra("sport", sport)
                .putExtra("team_name", team).putExtra("points_for", 0)
                .putExtra("opponent_name", opponent).putExtra("points_against", 0);
        ActivityController<GamePlayActivity> game = Robolectric.buildActivity(GamePlayActivity.class, play).setup();
        // The host leaves the window's visibility GONE, and the game clock only ticks while shown.
        game.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Ui.settle();
        return game;
    }

    private static Dialog alertSetup(GamePlayActivity game) {
        // Opening the setup through the menu adds a DialogFragment tagged game_alert_setup, whose
        // dialog is returned. The lookup throws a NullPointerException if the item did not open
        // it.
        shadowOf(game).clickMenuItem(R.id.setup_game_alerts_menuitem);
        Ui.settle();
        return ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game_alert_setup")).getDialog();
    }

    private static void ok(Dialog dialog) {
        // Confirming can leave the dialog open when the input is refused, so callers check
        // isShowing afterwards.
        dialog.findViewById(R.id.ok_button).performClick();
        Ui.settle();
    }

    /**
     * Twitter ticked in the alert setup: the authorization screen opens, and the game stops while
     * it is shown, as on a phone.
     */
    private static ActivityController<AuthorizeTwitterActivity> openAuthorization(ActivityController<GamePlayActivity> game) {
        Dialog setup = alertSetup(game.get());
        ((CheckBox) setup.findViewById(R.id.use_twitter_check)).setChecked(true);
        ok(setup);
        Intent authorize = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(AuthorizeTwitterActivity.class.getName(), authorize.getComponent().getClassName());
        // The game is paused and stopped here; authorize, or the caller, brings it back later with
        // start().resume().
        game.pause().stop();
        ActivityController<AuthorizeTwitterActivity> authorization =
                Robolectric.buildActivity(AuthorizeTwitterActivity.class, authorize).setup();
        Ui.settle();
        return authorization;
    }

    /** Authorizes in the browser: the stand-in's page redirects to the app's callback; then the game shows again. */
    private static void authorize(ActivityController<GamePlayActivity> game) throws Exception {
        authorize(game, false);
    }

    /** recreated: the authorization screen is recreated (rotated) while the browser page is open. */
    private static void authorize(ActivityController<GamePlayActivity> game, boolean recreated) throws Exception {
        ActivityController<AuthorizeTwitterActivity> authorization = openAuthorization(game);
        // The authorization activity is expected to open the browser at the OAuth authentication
        // URL, carrying a request token.
        Intent browser = shadowOf(authorization.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(ConfigurationContext.getInstance().getOAuthAuthenticationURL() + "?oauth_token="));
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header, the app's
        // callback, can be read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        if (recreated) {
            authorization.recreate();
            Ui.settle();
            // After recreation the activity must not open the browser a second time.
            assertNull(shadowOf(authorization.get()).getNextStartedActivity());
        }
        // Delivers the callback to the existing authorization activity as a new intent, as the
        // browser would, after which the activity finishes.
        authorization.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        Ui.settle();
        assertTrue(authorization.get().isFinishing());
        // Brings the game back to the foreground, pairing with the pause and stop in
        // openAuthorization.
        game.start().resume();
        Ui.settle();
    }

    /** The opponent scores a field goal (the first scoring tile, recorded by a long press). */
    private static void opponentScores(GamePlayActivity game) {
        View lineup = game.findViewById(R.id.player_lineup_container);
        ((ToggleButton) lineup.findViewById(R.id.mode_selection_switch)).setChecked(false);
        // The mode switch is turned off before the opponent name is tapped, and that tap opens the
        // event_editor dialog.
        lineup.findViewById(R.id.opponent_text).performClick();
        Ui.settleLoadsAndWrites();
        Dialog editor = ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("event_editor")).getDialog();
        ((ViewGroup) editor.findViewById(R.id.scoring_action_container)).getChildAt(0).performLongClick();
        Ui.settleLoadsAndWrites();
    }

    /** Deletes the event log's top row through its action mode. */
    private static void deleteLatestEvent(GamePlayActivity game) {
        ListView log = (ListView) game.findViewById(R.id.event_log_container).findViewById(android.R.id.list);
        // The long-press listener is called directly on the first row to start the action mode.
        // Its delete item is then clicked through the window's decor view, and callers let the
        // work finish afterwards.
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(0), 0, log.getAdapter().getItemId(0));
        game.getWindow().getDecorView().findViewById(R.id.delete_event_menuitem).performClick();
    }

    private static void endGame(GamePlayActivity game) {
        shadowOf(game).clickMenuItem(R.id.end_game_menuitem);
        // The looper is idled so that the game_ender dialog exists before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game_ender")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void alertSetupOffersContactsRefusesAWrongNumberAndSavesAndAppliesTheSettings() throws Exception {
        // The provider is registered under the contacts authority so the phone filter query
        // reaches these rows.
        Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        contacts.rows.add(new Object[] {1, "Sam Coach", "555-0100", Phone.TYPE_MOBILE, null});
        contacts.rows.add(new Object[] {2, "Sam Coach", "555-0101", Phone.TYPE_CUSTOM, "Gym"});
        // Tara's name does not start with the typed "Sa", so only Sam Coach's two numbers can be
        // offered.
        contacts.rows.add(new Object[] {3, "Tara Parent", "555-0199", Phone.TYPE_HOME, null});
        GamePlayActivity game = play().get();

        Dialog setup = alertSetup(game);
        MultiAutoCompleteTextView sms = (MultiAutoCompleteTextView) setup.findViewById(R.id.sms_destination_autocomplete);
        sms.requestFocus();
        sms.getText().insert(sms.length(), "Sa");
        List<String> offered = new ArrayList<String>();
        // The suggestions may take several rounds to arrive, so the loop tries up to 200 times
        // until the adapter has lines, reading each line's name and number.
        for (int i = 0; i < 200 && offered.isEmpty(); i++) {
            Ui.settle();
            ListAdapter adapter = sms.getAdapter();
            for (int line = 0; line < adapter.getCount(); line++) {
                View view = adapter.getView(line, null, (ViewGroup) setup.getWindow().getDecorView());
                offered.add(((TextView) view.findViewById(android.R.id.text1)).getText() + " | "
                        + ((TextView) view.findViewById(android.R.id.text2)).getText());
            }
        }
        // The phone type shows in brackets: Mobile for TYPE_MOBILE, and the custom label Gym for
        // TYPE_CUSTOM.
        assertEquals(Arrays.asList("Sam Coach | 555-0100 (Mobile)", "Sam Coach | 555-0101 (Gym)"), offered);
        // The host's dialog window never gets window focus, so the drop-down is shown as focus would.
        sms.showDropDown();
        // Commits the offer at position 1, the second one, which puts its number and a ", "
        // separator into the field.
        sms.onCommitCompletion(new CompletionInfo(2, 1, null));
        assertEquals("555-0101, ", sms.getText().toString());
        // "Tara" is a name rather than a number, so the check on confirm refuses it.
        sms.getText().append("Tara, 555-0199");
        ((CheckBox) setup.findViewById(R.id.use_twitter_check)).setChecked(true);
        ok(setup);
        // The error lists the refused entries and the dialog stays open, so nothing is saved yet.
        assertEquals("Not valid SMS numbers: [Tara]", sms.getError().toString());
        assertTrue(setup.isShowing());

        sms.setText("555-0101, 555-0199, ");
        ok(setup);
        assertFalse(setup.isShowing());
        // The saved list drops the trailing separator, and reopening the dialog shows the list
        // with ", " again.
        assertEquals("555-0101, 555-0199", preferences.getString("com.aldevia.farpost2.LiveSmsDestinations", null));
        assertTrue(preferences.getBoolean("com.aldevia.farpost2.LiveUseTwitter", false));
        // The alerter of the EventLogFragment takes the new settings as soon as the dialog is
        // confirmed.
        GameAlerter alerter = ((EventLogFragment) game.getSupportFragmentManager().findFragmentById(R.id.event_log_container)).gameAlerter;
        assertEquals("555-0101, 555-0199", alerter.getSmsDestinationsCsv());
        assertTrue(alerter.isUsingTwitter());
        Dialog again = alertSetup(game);
        assertEquals("555-0101, 555-0199, ", ((TextView) again.findViewById(R.id.sms_destination_autocomplete)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.use_twitter_check)).isChecked());
    }

    @Test
    public void smsAlertsGoToEveryDestinationForPeriodsScoresAndScoreCorrections() {
        SentTexts.texts.clear();
        // Destinations are saved before the game starts, so the alerter can read them when the
        // activity is built.
        preferences.edit().putString("com.aldevia.farpost2.LiveSmsDestinations", "555-0100, 555-0199").commit();
        GamePlayActivity game = play().get();

        shadowOf(game).clickMenuItem(R.id.start_period_menuitem);
        // 125500 ms is 2 min 5.5 s of game clock, which the alerts show as 02:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125500));
        opponentScores(game);
        // Deleting the field goal brings the score back to 0 to 0 and sends a score correction.
        deleteLatestEvent(game);
        Ui.settle();
        shadowOf(game).clickMenuItem(R.id.stop_period_menuitem);
        Ui.settle();

        // Each alert goes to both numbers, in the saved order, before the next alert is sent.
        List<String> expected = new ArrayList<String>();
        for (String alert : new String[] {"Period 1, 00:00: Period started. Farpost Shooters 0, Jumpers 0",
                "Period 1, 02:05: Opponent: Field goal (2 points). Farpost Shooters 0, Jumpers 2",
                "Period 1, 02:05: Score correction. Farpost Shooters 0, Jumpers 0",
                "Period 1, 02:05: Period ended. Farpost Shooters 0, Jumpers 0"}) {
            expected.add("555-0100: " + alert);
            expected.add("555-0199: " + alert);
        }
        assertEquals(expected, SentTexts.texts);
    }

    @Test
    public void twitterIsAuthorizedThroughTheBrowserThenEveryAlertIsTweetedAgainAfterAFailure() throws Exception {
        twitter = twitterStandIn();
        twitter.start();
        ActivityController<GamePlayActivity> game = play();
        ConnectivityManager connectivity = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network, choosing Twitter is refused with a toast and no authorization
        // screen is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Dialog setup = alertSetup(game.get());
        ((CheckBox) setup.findViewById(R.id.use_twitter_check)).setChecked(true);
        ok(setup);
        assertEquals("Twitter alerts: no network is available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // The saved network is put back before authorizing.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        authorize(game);
        // Once authorized, the access token and its secret are in the preferences, and a first
        // status names the two teams.
        assertFalse(preferences.getString("com.aldevia.farpost2.Live.TwitterAccessToken", "").isEmpty());
        assertFalse(preferences.getString("com.aldevia.farpost2.Live.TwitterAccessTokenSecret", "").isEmpty());
        assertEquals(Arrays.asList("Live updates: Farpost Shooters vs Jumpers"), twitter.statuses());

        // The next alerts are tweeted with the token just granted.
        shadowOf(game.get()).clickMenuItem(R.id.start_period_menuitem);
        // No clock time passes here, so the period start and the score both carry 00:00.
        opponentScores(game.get());
        Ui.settle();
        // The server goes down before the period stops, so that alert's tweet fails first.
        twitter.stop();
        shadowOf(game.get()).clickMenuItem(R.id.stop_period_menuitem);
        // Waits up to 500 × 10 ms for the task's first log line. That line must be a warning,
        // meaning the tweet is retried rather than given up.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("RetryingTweetTask").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("RetryingTweetTask").get(0).type);
        // Once the server is back, the retried "Period ended" status is posted after the earlier
        // ones.
        twitter.start();
        Ui.settle();
        assertEquals(Arrays.asList("Live updates: Farpost Shooters vs Jumpers",
                "Period 1, 00:00: Period started. Farpost Shooters 0, Jumpers 0",
                "Period 1, 00:00: Opponent: Field goal (2 points). Farpost Shooters 0, Jumpers 2",
                "Period 1, 00:00: Period ended. Farpost Shooters 0, Jumpers 2"), twitter.statuses());
    }

    @Test
    public void theNextGameAuthorizesTwitterAgainAndTweetsWhileACancelledAuthorizationStaysClosed() throws Exception {
        twitter = twitterStandIn();
        twitter.start();
        ActivityController<GamePlayActivity> first = play();
        authorize(first);
        endGame(first.get());
        Ui.settle();
        // Ending the game finishes the activity and removes the access token, so the next game has
        // to authorize again.
        assertTrue(first.get().isFinishing());
        assertFalse(preferences.contains("com.aldevia.farpost2.Live.TwitterAccessToken"));
        first.pause().stop().destroy();

        // A second game, id 32, with different teams.
        ActivityController<GamePlayActivity> second = play(32L, "Ice Hockey", "Farpost Skaters", "Blades");
        ActivityController<AuthorizeTwitterActivity> cancelled = openAuthorization(second);
        // The browser is opened, but the authorization activity is destroyed without receiving any
        // callback.
        assertEquals(Intent.ACTION_VIEW, shadowOf(cancelled.get()).getNextStartedActivity().getAction());
        cancelled.pause().stop().destroy();
        second.start().resume();
        Ui.settle();
        // Resuming the game after the cancelled authorization starts no activity, so the
        // authorization screen is not reopened.
        assertNull(shadowOf(second.get()).getNextStartedActivity());

        // This time the authorization screen is recreated while the browser page is open.
        authorize(second, true);
        shadowOf(second.get()).clickMenuItem(R.id.start_period_menuitem);
        Ui.settle();
        // The server still holds the first game's status, since it runs for the whole test.
        assertEquals(Arrays.asList("Live updates: Farpost Shooters vs Jumpers", "Live updates: Farpost Skaters vs Blades",
                "Period 1, 00:00: Period started. Farpost Skaters 0, Blades 0"), twitter.statuses());
    }

    @Test
    public void whileTwitterIsDownEventsDeletionsAndTheGameEndReachTheDatabaseAtOnceAndTheTweetsRetry() throws Exception {
        twitter = twitterStandIn();
        twitter.start();
        ActivityController<GamePlayActivity> game = play();
        authorize(game);
        twitter.stop();
        // Reads the app's database directly to see what is stored, whatever happens to the tweets.
        SQLiteDatabase db = ((FarpostContext) RuntimeEnvironment.getApplication()).getSQLiteOpenHelper().getReadableDatabase();
        // The query lists game 22's action names in event id order, joined by commas.
        String events = "SELECT group_concat(action_name) FROM (SELECT action_name FROM event_log e"
                + " JOIN action a ON e.action_id = a._id WHERE game_id = 22 ORDER BY e._id)";

        shadowOf(game.get()).clickMenuItem(R.id.start_period_menuitem);
        opponentScores(game.get());
        // The events are stored even though the server is down.
        assertEquals("Start,Field goal", DatabaseUtils.stringForQuery(db, events, null));
        assertEquals(2, ((ListView) game.get().findViewById(R.id.event_log_container).findViewById(android.R.id.list)).getAdapter().getCount());
        deleteLatestEvent(game.get());
        endGame(game.get());
        Ui.settleLoadsAndWrites();
        // The deletion and the game end are stored before any tweet gets through: only Start is
        // left and complete is 1.
        assertEquals("Start", DatabaseUtils.stringForQuery(db, events, null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT complete FROM game WHERE _id = 22", null));
        assertTrue(game.get().isFinishing());

        twitter.start();
        Ui.settle();
        // The tweets held back while the server was down arrive after it restarts, including the
        // score correction for the deletion.
        assertEquals(Arrays.asList("Live updates: Farpost Shooters vs Jumpers",
                "Period 1, 00:00: Period started. Farpost Shooters 0, Jumpers 0",
                "Period 1, 00:00: Opponent: Field goal (2 points). Farpost Shooters 0, Jumpers 2",
                "Period 1, 00:00: Score correction. Farpost Shooters 0, Jumpers 0"), twitter.statuses());
    }
}
