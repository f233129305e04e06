/*
 * Each method passes its tag, message and any throwable unchanged to the Log method of the same
 * level: v, d, i, w or e. The private constructor means the class is only used through its static
 * methods.
 */
package com.aldevia.farpost2.context;

import android.util.Log;

/**
 * The app's logging calls, passed on to android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
