package com.aldevia.farpost2.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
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
        final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL});
            for (Object[] row : rows) {
                if (uri.toString().startsWith(Phone.CONTENT_FILTER_URI + "/") && ((String) row[1]).startsWith(uri.getLastPathSegment())) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private TwitterStandInServer twitter;

    @After
    public void stopTwitter() {
        if (twitter != null) {
            twitter.stop();
        }
    }

    /** The stand-in on the port that twitter4j's configuration (test resource twitter4j.properties) names. */
    static TwitterStandInServer twitterStandIn() {
        return new TwitterStandInServer(URI.create(ConfigurationContext.getInstance().getRestBaseURL()).getPort());
    }

    /** Started as GameDetailFragment starts it, for the seeded basketball game not yet played. */
    private static GamePlayActivity play() {
        Intent play = new Intent().putExtra("game_id", 22L).putExtra("sport", "Basketball")
                .putExtra("team_name", "Farpost Shooters").putExtra("points_for", 0)
                .putExtra("opponent_name", "Jumpers").putExtra("points_against", 0);
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, play).setup().get();
        // The host leaves the window's visibility GONE, and the game clock only ticks while shown.
        game.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Ui.settle();
        return game;
    }

    private static Dialog alertSetup(GamePlayActivity game) {
        shadowOf(game).clickMenuItem(R.id.setup_game_alerts_menuitem);
        Ui.settle();
        return ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game_alert_setup")).getDialog();
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.ok_button).performClick();
        Ui.settle();
    }

    @Test
    public void alertSetupOffersContactsRefusesAWrongNumberAndSavesAndAppliesTheSettings() throws Exception {
        Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        contacts.rows.add(new Object[] {1, "Sam Coach", "555-0100", Phone.TYPE_MOBILE, null});
        contacts.rows.add(new Object[] {2, "Sam Coach", "555-0101", Phone.TYPE_CUSTOM, "Gym"});
        contacts.rows.add(new Object[] {3, "Tara Parent", "555-0199", Phone.TYPE_HOME, null});
        GamePlayActivity game = play();

        Dialog setup = alertSetup(game);
        MultiAutoCompleteTextView sms = (MultiAutoCompleteTextView) setup.findViewById(R.id.sms_destination_autocomplete);
        sms.requestFocus();
        sms.getText().insert(sms.length(), "Sa");
        List<String> offered = new ArrayList<String>();
        for (int i = 0; i < 200 && offered.isEmpty(); i++) {
            Ui.settle();
            ListAdapter adapter = sms.getAdapter();
            for (int line = 0; line < adapter.getCount(); line++) {
                View view = adapter.getView(line, null, (ViewGroup) setup.getWindow().getDecorView());
                offered.add(((TextView) view.findViewById(android.R.id.text1)).getText() + " | "
                        + ((TextView) view.findViewById(android.R.id.text2)).getText());
            }
        }
        assertEquals(Arrays.asList("Sam Coach | 555-0100 (Mobile)", "Sam Coach | 555-0101 (Gym)"), offered);
        // The host's dialog window never gets window focus, so the drop-down is shown as focus would.
        sms.showDropDown();
        sms.onCommitCompletion(new CompletionInfo(2, 1, null));
        assertEquals("555-0101, ", sms.getText().toString());
        sms.getText().append("Tara, 555-0199");
        ((CheckBox) setup.findViewById(R.id.use_twitter_check)).setChecked(true);
        ok(setup);
        assertEquals("Not valid SMS numbers: [Tara]", sms.getError().toString());
        assertTrue(setup.isShowing());

        sms.setText("555-0101, 555-0199, ");
        ok(setup);
        assertFalse(setup.isShowing());
        assertEquals("555-0101, 555-0199", preferences.getString("com.aldevia.farpost2.LiveSmsDestinations", null));
        assertTrue(preferences.getBoolean("com.aldevia.farpost2.LiveUseTwitter", false));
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
        preferences.edit().putString("com.aldevia.farpost2.LiveSmsDestinations", "555-0100, 555-0199").commit();
        GamePlayActivity game = play();

        shadowOf(game).clickMenuItem(R.id.start_period_menuitem);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125500));
        View lineup = game.findViewById(R.id.player_lineup_container);
        ((ToggleButton) lineup.findViewById(R.id.mode_selection_switch)).setChecked(false);
        lineup.findViewById(R.id.opponent_text).performClick();
        Ui.settle();
        Dialog editor = ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("event_editor")).getDialog();
        ((ViewGroup) editor.findViewById(R.id.scoring_action_container)).getChildAt(0).performLongClick();
        Ui.settle();
        ListView log = (ListView) game.findViewById(R.id.event_log_container).findViewById(android.R.id.list);
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(0), 0, log.getAdapter().getItemId(0));
        game.getWindow().getDecorView().findViewById(R.id.delete_event_menuitem).performClick();
        Ui.settle();
        shadowOf(game).clickMenuItem(R.id.stop_period_menuitem);
        Ui.settle();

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
        GamePlayActivity game = play();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Dialog setup = alertSetup(game);
        ((CheckBox) setup.findViewById(R.id.use_twitter_check)).setChecked(true);
        ok(setup);
        assertEquals("Twitter alerts: no network is available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        ok(alertSetup(game));
        Intent authorize = shadowOf(game).getNextStartedActivity();
        assertEquals(AuthorizeTwitterActivity.class.getName(), authorize.getComponent().getClassName());
        ActivityController<AuthorizeTwitterActivity> authorization =
                Robolectric.buildActivity(AuthorizeTwitterActivity.class, authorize).setup();
        Ui.settle();
        Intent browser = shadowOf(authorization.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(ConfigurationContext.getInstance().getOAuthAuthenticationURL() + "?oauth_token="));
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        authorization.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        Ui.settle();
        assertTrue(authorization.get().isFinishing());
        assertFalse(preferences.getString("com.aldevia.farpost2.Live.TwitterAccessToken", "").isEmpty());
        assertFalse(preferences.getString("com.aldevia.farpost2.Live.TwitterAccessTokenSecret", "").isEmpty());
        assertEquals(Arrays.asList("Live updates: Farpost Shooters vs Jumpers"), twitter.statuses());

        // With the token saved, confirming the alert setup again hands it to the alerter.
        ok(alertSetup(game));
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(game).clickMenuItem(R.id.start_period_menuitem);
        Ui.settle();
        twitter.stop();
        shadowOf(game).clickMenuItem(R.id.stop_period_menuitem);
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("RetryingTweetTask").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("RetryingTweetTask").get(0).type);
        twitter.start();
        Ui.settle();
        assertEquals(Arrays.asList("Live updates: Farpost Shooters vs Jumpers",
                "Period 1, 00:00: Period started. Farpost Shooters 0, Jumpers 0",
                "Period 1, 00:00: Period ended. Farpost Shooters 0, Jumpers 0"), twitter.statuses());
    }
}
