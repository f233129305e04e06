/*
 * Checks three parts of the alert path away from any game screen. These are how GameAlerter splits
 * and applies its SMS destination list, how RetryingTweetTask retries and logs failed tweets
 * against the local Twitter server, and which message ConnectionTester gives for each network
 * state. The twitter field is built on the port that twitter4j is configured for. stopTwitter runs
 * after every test, whether or not the server was started. SMS texts are read from the static
 * SentTexts.texts list, which the SMS test clears before each round of alerts.
 */
package com.aldevia.farpost2.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.aldevia.farpost2.SentTexts;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.remote.ConnectionTester;
import com.aldevia.farpost2.twitter.RetryingTweetTask;
import com.aldevia.farpost2.twitter.TwitterConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.TwitterStandInServer;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

@RunWith(RobolectricTestRunner.class)
public class GameAlertRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final TwitterStandInServer twitter = GameAlertsTest.twitterStandIn();

    @After
    public void stopTwitter() {
        twitter.stop();
    }

    @Test
    public void alertsGoToEachTrimmedDestinationAndToNoneWithoutAList() {
        // SentTexts.texts is static, so texts left by earlier tests would otherwise reach the
        // assertion.
        SentTexts.texts.clear();
        GameAlerter alerter = new GameAlerter(app, new TwitterFactory().getInstance());
        // Spaces around the commas are trimmed, so each of the three numbers gets its own text,
        // prefixed with the number and a colon.
        alerter.setup(false, "555-0100,555-0101 ,  555-0102");
        alerter.alertScoreCorrection(2, "10:00", "Us 1, Them 0");
        assertEquals(Arrays.asList("555-0100: Period 2, 10:00: Score correction. Us 1, Them 0",
                "555-0101: Period 2, 10:00: Score correction. Us 1, Them 0",
                "555-0102: Period 2, 10:00: Score correction. Us 1, Them 0"), SentTexts.texts);

        SentTexts.texts.clear();
        // An empty list, a null list and preferences holding no destinations each leave the
        // alerter with nobody to text, so none of the three alerts below sends anything.
        alerter.setup(false, "");
        alerter.alertPeriodStart(1, "00:00", "Us 0, Them 0");
        alerter.setup(false, null);
        alerter.alertPeriodStop(1, "20:00", "Us 0, Them 0");
        alerter.setup(false, "555-0100");
        // updateFrom replaces the 555-0100 set just above, as the empty list of texts shows.
        alerter.updateFrom(PreferenceManager.getDefaultSharedPreferences(app));
        alerter.alertScore(1, "05:00", "Sally: Goal", "Us 1, Them 0");
        assertEquals(Collections.emptyList(), SentTexts.texts);
        assertFalse(alerter.isUsingTwitter());
    }

    @Test
    public void aTweetTaskRetriesOnlyTheTweetsNotYetSentAndGivesUpAfterItsLastAttempt() throws Exception {
        twitter.start();
        Twitter client = new TwitterFactory().getInstance();
        client.setOAuthConsumer(TwitterConstants.TWITTER_CONSUMER_KEY, TwitterConstants.TWITTER_CONSUMER_SECRET);
        // Runs the OAuth exchange against the local server: first a request token, then the
        // authentication page fetched without following its redirect.
        RequestToken requestToken = client.getOAuthRequestToken(TwitterConstants.TWITTER_CALLBACK_URL);
        HttpURLConnection page = (HttpURLConnection) new URL(requestToken.getAuthenticationURL()).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        // The verifier is everything after "oauth_verifier=", and the offset of 15 skips exactly
        // those 15 characters.
        client.getOAuthAccessToken(requestToken, callback.substring(callback.indexOf("oauth_verifier=") + 15));

        // The stand-in refuses an empty status, as Twitter does.
        new RetryingTweetTask(client, new long[] {0, 10, 10}).execute("Goal by Sally", "");
        Ui.settle();
        // Only the non-empty status is posted, because the empty one fails on every attempt.
        assertEquals(Arrays.asList("Goal by Sally"), twitter.statuses());
        // The number of warnings before the error matches the number of delays given: three here,
        // two in the task below.
        assertEquals(Arrays.asList("W Unable to tweet message=; will retry", "W Unable to tweet message=; will retry",
                "W Unable to tweet message=; will retry", "E Giving up trying to tweet message="), logs());

        // With the server down the whole tweet fails. ShadowLog is cleared so that only this
        // task's lines are compared.
        twitter.stop();
        ShadowLog.clear();
        new RetryingTweetTask(client, new long[] {0, 10}).execute("Goal by Sadie");
        Ui.settle();
        assertEquals(Arrays.asList("W Unable to tweet message=Goal by Sadie; will retry",
                "W Unable to tweet message=Goal by Sadie; will retry", "E Giving up trying to tweet message=Goal by Sadie"), logs());
        // The server still reports only the status posted before it went down.
        assertEquals(Arrays.asList("Goal by Sally"), twitter.statuses());
    }

    /**
     * Turns the RetryingTweetTask log lines into "W " for warnings and "E " for any other level,
     * each followed by the message.
     */
    private static List<String> logs() {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetryingTweetTask")) {
            logs.add((item.type == android.util.Log.WARN ? "W " : "E ") + item.msg);
        }
        return logs;
    }

    @Test
    public void theConnectionTestNamesWhatIsWrongWithTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectionTester tester = new ConnectionTester(app);
        // With Robolectric's default active network the test passes and returns null.
        assertNull(tester.testAndReturnErrorMessage("Alerts"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each message starts with the label passed in, then a colon and the reason.
        assertEquals("Alerts: no network is available.", tester.testAndReturnErrorMessage("Alerts"));
        // ShadowNetworkInfo.newInstance takes the state, type and subtype, then isAvailable and
        // isConnected; here both are false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, false));
        assertEquals("Alerts: the active network is unavailable.", tester.testAndReturnErrorMessage("Alerts"));
        // This network is available but not connected, so the third message is chosen.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertEquals("Alerts: the active network is not connected.", tester.testAndReturnErrorMessage("Alerts"));
    }
}
