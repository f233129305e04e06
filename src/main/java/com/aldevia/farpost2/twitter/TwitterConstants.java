/*
 * Holds the OAuth consumer credentials and the callback address for the Twitter authorization
 * flow. The scheme must equal the callback URL's part before "://", because incoming intents are
 * matched against it.
 */
package com.aldevia.farpost2.twitter;

public class TwitterConstants {

    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";

    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    public static final String TWITTER_CALLBACK_URL = "farpost2-twitter-authorization://callback";

    public static final String TWITTER_CALLBACK_SCHEME = "farpost2-twitter-authorization";
}
