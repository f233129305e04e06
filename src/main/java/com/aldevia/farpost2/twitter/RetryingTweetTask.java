/*
 * Posts one or more tweets on a background thread, retrying failed ones on a backoff schedule.
 * Each attempt waits its backoff delay, then resends only the messages not yet sent. Any message
 * still unsent after the last attempt is logged as given up.
 */
package com.aldevia.farpost2.twitter;

import static com.aldevia.farpost2.context.Logger.error;
import static com.aldevia.farpost2.context.Logger.warn;

import android.os.AsyncTask;

import twitter4j.Twitter;

public class RetryingTweetTask extends AsyncTask<String, Void, Void> {

    /**
     * With these defaults there are four attempts: one at once, then after 2, 4 and 8 seconds, so
     * 14 seconds of waiting at most.
     */
    static final long[] DEFAULT_BACKOFF_MILLIS = {0L, 2000L, 4000L, 8000L};

    private static final String LOG_TAG = RetryingTweetTask.class.getSimpleName();

    private final Twitter twitter;

    private final long[] backoffMillis;

    public RetryingTweetTask(Twitter twitter) {
        this.twitter = twitter;
        this.backoffMillis = DEFAULT_BACKOFF_MILLIS;
    }

    /**
     * The array's length sets the number of attempts; an empty array makes none and logs every
     * message as failed.
     */
    public RetryingTweetTask(Twitter twitter, long[] backoffMillis) {
        this.twitter = twitter;
        this.backoffMillis = backoffMillis;
    }

    @Override
    protected Void doInBackground(String... messages) {
        // Per-message flags let retries skip messages that already went out. For example, if A
        // fails and B succeeds at attempt 0, only A is resent after 2 s.
        boolean[] messagesSent = new boolean[messages.length];
        // One attempt per backoff entry; attempts stop once every message has been sent
        // A cancelled task stops after the wait that the cancel interrupts.
        for (int attempt = 0; attempt < backoffMillis.length && !isCancelled(); attempt++) {

            if (unprocessedMessagesRemain(messagesSent)) {
                // Attempt n waits backoffMillis[n], so with the defaults the first attempt has no
                // delay.
                sleep(attempt);
                for (int i = 0; i < messages.length && !isCancelled(); i++) {
                    if (!messagesSent[i]) {
                        try {
                            twitter.updateStatus(messages[i]);
                            messagesSent[i] = true;
                        } catch (Exception e) {
                            warn(LOG_TAG, "Unable to tweet message=" + messages[i] + "; will retry", e);
                        }
                    }
                }
            }
        }
        logFailuresOfAnyRemainingMessages(messagesSent, messages);
        return null;
    }

    private boolean unprocessedMessagesRemain(boolean[] success) {
        for (int i = 0; i < success.length; i++) {
            if (!success[i]) {
                return true;
            }
        }
        return false;
    }

    private void sleep(int attempt) {
        try {
            Thread.sleep(backoffMillis[attempt]);
        } catch (InterruptedException e) {
            warn(LOG_TAG, "Unable to pause execution", e);
            // Restores the interrupt flag so later checks on this thread can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private void logFailuresOfAnyRemainingMessages(boolean[] messagesSent, String... messages) {
        for (int i = 0; i < messagesSent.length; i++) {
            if (!messagesSent[i]) {
                error(LOG_TAG, "Giving up trying to tweet message=" + messages[i]);
            }
        }
    }
}
