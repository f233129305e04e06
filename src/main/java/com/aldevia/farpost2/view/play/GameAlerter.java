/*
 * Sends live game alerts: one SMS to each configured destination and, when enabled, a tweet.
 * Settings arrive either from shared preferences through updateFrom or directly through setup.
 * Both go through setSmsDestinationsCsv, which turns the comma-separated string into trimmed
 * numbers. isAuthorizedForTwitter loads the stored OAuth token onto the Twitter client. Each
 * public alert method funnels into alert, which builds the period-and-time prefix and then sends
 * the SMS messages before the tweet.
 */
package com.aldevia.farpost2.view.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.twitter.RetryingTweetTask;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

/**
 * Logic for live alerting of game events to Twitter and SMS.
 * 
 */
public class GameAlerter {
	static final String LOG_TAG = GameAlerter.class.getSimpleName();
	
	private final Twitter twitter;
	private final SmsManager smsManager;
	private final Context appContext;
	
	private final String periodStartAlert;
	private final String periodStopAlert;
	private final String scoreCorrectionAlert;
		
	private boolean usingTwitter;
	private String smsDestinationsCsv;
	/**
	 * Starts empty, and usingTwitter starts false, so alerts sent before any setup go nowhere.
	 */
	private String[] smsDestinations = {};

	public GameAlerter(Context appContext, Twitter twitter) {
		this.appContext = appContext;
		this.periodStartAlert = appContext.getString(R.string.action_period_start_text);
		this.periodStopAlert = appContext.getString(R.string.action_period_end_text);
		this.scoreCorrectionAlert = appContext.getString(R.string.alert_score_correction);
		this.twitter = twitter;
		this.smsManager = SmsManager.getDefault();
	}

	public boolean isUsingTwitter() {
		return usingTwitter;
	}
	
	private void setUsingTwitter(boolean usingTwitter) {
		this.usingTwitter = usingTwitter;
	}

	public String getSmsDestinationsCsv() {
		return smsDestinationsCsv;
	}
	
	private void setSmsDestinationsCsv(String smsDestinationsCsv) {
		this.smsDestinationsCsv = smsDestinationsCsv;
		// A null or empty value clears all destinations.
		if (smsDestinationsCsv == null || smsDestinationsCsv.isEmpty()) {
			this.smsDestinations = new String[]{};
		} else {
			// Splits on a bare comma and then trims each piece, so "555-1, 555-2" yields "555-1"
			// and "555-2"; the dialog's comma-space output parses this way.
			this.smsDestinations = smsDestinationsCsv.split(",");
			for (int i = 0; i < this.smsDestinations.length; i++) {
				this.smsDestinations[i] = smsDestinations[i].trim();
			}
		}
	}
	
	public void updateFrom(SharedPreferences preferences) {
		setUsingTwitter(preferences.getBoolean(SharedPreferencesLoaderFactory.LIVE_USE_TWITTER_KEY, false));
		setSmsDestinationsCsv(preferences.getString(SharedPreferencesLoaderFactory.LIVE_SMS_DESTINATIONS_KEY, ""));
	}
	
	public void setup(boolean usingTwitter, String smsDestinationsCsv) {
		setUsingTwitter(usingTwitter);
		setSmsDestinationsCsv(smsDestinationsCsv);
	}
	
	public boolean isAuthorizedForTwitter(SharedPreferences preferences) {
		String accessToken = preferences.getString(SharedPreferencesLoaderFactory.LIVE_TWITTER_ACCESS_TOKEN_KEY, "");
		String accessTokenSecret = preferences.getString(SharedPreferencesLoaderFactory.LIVE_TWITTER_ACCESS_TOKEN_SECRET_KEY, "");
		// Both the token and the secret must be non-empty. Otherwise the Twitter client is left
		// unchanged and false is returned.
		boolean authorizedForTwitter = !accessToken.isEmpty() && !accessTokenSecret.isEmpty();
		if (authorizedForTwitter) {
			twitter.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
		}
		return authorizedForTwitter;
	}
	
	public void alertPeriodStart(int period, String elapsedTime, String scoreline) {
		Logger.verbose(LOG_TAG, "Sending period start alerts");
		alert(period, elapsedTime, periodStartAlert, scoreline);
	}
	
	public void alertPeriodStop(int period, String elapsedTime, String scoreline) {
		Logger.verbose(LOG_TAG, "Sending period stop alerts");
		alert(period, elapsedTime, periodStopAlert, scoreline);
	}

	public void alertScore(int period, String elapsedTime, String eventDescription, String scoreLine) {
		Logger.verbose(LOG_TAG, "Sending score alerts");
		// Unlike the other alerts, the caller supplies the event text here rather than a fixed
		// resource string.
		alert(period, elapsedTime, eventDescription, scoreLine);
	}
	
	public void alertScoreCorrection(int period, String elapsedTime, String scoreLine) {
		Logger.verbose(LOG_TAG, "Sending score correction alerts");
		alert(period, elapsedTime, scoreCorrectionAlert, scoreLine);
	}
	
	private void alert(int period, String elapsedTime, String eventDescription, String scoreline) {
		String gameTimeInfo = buildGameTimeInfo(period, elapsedTime);
		sendSmsMessages(gameTimeInfo, eventDescription, scoreline);
		tweetMessages(gameTimeInfo, eventDescription, scoreline);
	}
	
	private String buildGameTimeInfo(int period, String elapsedTime) {
		return appContext.getString(R.string.alert_game_time, period, elapsedTime);
	}
	
	private void sendSmsMessages(String gameTimeInfo, String eventDescription, String scoreline) {
		String textMessage = appContext.getString(R.string.alert_sms, gameTimeInfo, eventDescription, scoreline);
		// One message is sent per destination, with no sent or delivered callbacks. With no
		// destinations, no SMS goes out.
		for (String destination: smsDestinations) {
			Logger.debug(LOG_TAG, "Sending SMS to " + destination + " with contents: " + textMessage);
			smsManager.sendTextMessage(destination, null, textMessage, null, null);
		}
	}

	private void tweetMessages(String gameTimeInfo, String eventDescription, String scoreline) {
		if (usingTwitter) {
			String tweetMessage = appContext.getString(R.string.alert_tweet, gameTimeInfo, eventDescription, scoreline);
			// A new task object is made for each tweet, and the tweet is sent through that task's
			// execute.
			new RetryingTweetTask(twitter).execute(tweetMessage);
		}
	}
}
