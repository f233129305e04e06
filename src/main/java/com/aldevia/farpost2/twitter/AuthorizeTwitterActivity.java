/*
 * Runs Twitter's OAuth flow in two background steps and then posts a tweet. onCreate injects the
 * client and starts a task that fetches a request token and opens the browser at the login page;
 * that task stores the token in the shared requestToken field. The browser later returns through
 * the callback scheme to onNewIntent, which starts a second task. That task exchanges the token
 * and verifier for an access token, saves it in the default shared preferences and posts the
 * launching intent's message. requestToken is saved and restored across recreation so the callback
 * can still finish the exchange.
 */
package com.aldevia.farpost2.twitter;

import static com.aldevia.farpost2.context.Logger.error;
import static com.aldevia.farpost2.context.Logger.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;

import javax.inject.Inject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Manages the retrieval and storage of the Access Token on behalf of the application.
 */
public class AuthorizeTwitterActivity extends Activity {

    /**
     * The launching intent must carry this extra, because the tweet text is read from
     * getIntent().getExtras() after authorization succeeds.
     */
    public static final String INITIAL_TWEET_MESSAGE_ARGUMENT = "tweet_msg";

    static final String LOG_TAG = AuthorizeTwitterActivity.class.getSimpleName();

    @Inject
    Twitter twitter;

    /**
     * Written on the main thread by onPostExecute or restored from saved state. It stays null
     * until the request token task finishes, and also if that task failed.
     */
    RequestToken requestToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((FarpostContext) getApplication()).getObjectGraph().inject(this);

        // Recreated while the browser page is open: the saved request token waits for the callback.
        if (savedInstanceState != null) {
            requestToken = (RequestToken) savedInstanceState.getSerializable("request_token");
            return;
        }
        info(LOG_TAG, "Starting task to retrieve request token.");
        // Injection must come first because the task captures the injected client when it is
        // constructed.
        new RetrieveRequestTokenTask(this, twitter).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the request token across recreation so the callback arriving in onNewIntent can
        // still complete the exchange.
        outState.putSerializable("request_token", requestToken);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final Uri uri = intent.getData();
        // Only intents whose data URI uses the callback scheme start the exchange, and any other
        // new intent is ignored.
        if (uri != null && uri.getScheme().equals(TwitterConstants.TWITTER_CALLBACK_SCHEME)) {
            // The callback URI carries the OAuth verifier, so only its scheme is logged
            info(LOG_TAG, "Callback received: " + uri.getScheme() + " - retrieving Access Token...");
            // The token, client and preferences are captured now, so the task keeps running after
            // finish() below closes the activity.
            new RetrieveAccessTokenTask(requestToken, twitter, preferences).execute(uri);
            finish();
        }
    }

    private class RetrieveRequestTokenTask extends AsyncTask<Void, Void, RequestToken> {

        private final Context context;

        private final Twitter twitter;

        public RetrieveRequestTokenTask(Context context, Twitter twitter) {
            this.context = context;
            this.twitter = twitter;
        }

        @Override
        protected RequestToken doInBackground(Void... args) {
            try {
                info(LOG_TAG, "Retrieving request token from Twitter");
                // Passing the callback URL makes Twitter redirect the browser back to the scheme
                // handled in onNewIntent.
                RequestToken requestToken = twitter.getOAuthRequestToken(TwitterConstants.TWITTER_CALLBACK_URL);
                String authenticationUrl = getAuthenticationUrlWithForcedLogin(requestToken);
                info(LOG_TAG, "Popping a browser with the authentication URL : " + authenticationUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authenticationUrl));

                // NO_HISTORY drops the login page from the back stack once the user leaves it;
                // FROM_BACKGROUND marks a launch that comes from the worker thread rather than a
                // direct user action.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_FROM_BACKGROUND);

                // The browser opens from the worker thread as soon as the token arrives, before
                // onPostExecute stores it in the field.
                context.startActivity(intent);
                return requestToken;
            } catch (TwitterException e) {
                error(LOG_TAG, "Unable to retrieve the Twitter Request Token", e);
                // On failure no browser opens and onPostExecute stores null.
                return null;
            }
        }

        private String getAuthenticationUrlWithForcedLogin(RequestToken requestToken) {
                // The authentication URL already carries a query string, hence the '&' before the
                // extra parameter.
                return requestToken.getAuthenticationURL() + "&force_login=true";
        }

        @Override
        protected void onPostExecute(RequestToken result) {
            // Runs on the main thread, so the shared field is written there and never from the
            // worker.
            requestToken = result;
        }
    }

    private class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void> {

        private static final String OAUTH_VERIFIER_QUERY_PARAMETER = "oauth_verifier";

        private final RequestToken requestToken;

        private final Twitter twitter;

        private final SharedPreferences preferences;

        public RetrieveAccessTokenTask(RequestToken requestToken, Twitter twitter, SharedPreferences preferences) {
            this.requestToken = requestToken;
            this.twitter = twitter;
            this.preferences = preferences;
        }

        @Override
        protected Void doInBackground(Uri... uris) {

            // Only the first URI is read, and onNewIntent passes exactly one.
            final Uri uri = uris[0];
            final String oauthVerifier = uri.getQueryParameter(OAUTH_VERIFIER_QUERY_PARAMETER);

            try {
                // If the exchange throws, nothing is saved and no tweet is posted; the token is
                // saved before the tweet is attempted.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                saveTwitterAccessToken(accessToken);
                executeAfterAccessTokenRetrieval();
                info(LOG_TAG, "Twitter Access Token retrieved and saved for future use");
            } catch (TwitterException e) {
                error(LOG_TAG, "Unable to retrieve the Twitter Access Token", e);
            }

            return null;
        }

        private void saveTwitterAccessToken(AccessToken accessToken) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SharedPreferencesLoaderFactory.LIVE_TWITTER_ACCESS_TOKEN_KEY, accessToken.getToken());
            editor.putString(SharedPreferencesLoaderFactory.LIVE_TWITTER_ACCESS_TOKEN_SECRET_KEY, accessToken.getTokenSecret());
            // commit writes synchronously, which blocks only this worker thread.
            editor.commit();
        }

        private void executeAfterAccessTokenRetrieval() {
            // The message comes from the intent that launched the activity, not from the callback
            // intent.
            String message = getIntent().getExtras().getString(INITIAL_TWEET_MESSAGE_ARGUMENT);

            try {
                twitter.updateStatus(message);
            } catch (Exception e) {
                error(LOG_TAG, "Unable to Tweet", e);
            }
        }
    }
}
