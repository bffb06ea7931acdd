/*
 * Static helpers that forward each message to android.util.Log at debug, warning or error level
 * under one fixed tag.
 */
package com.yandex.runtime.logging;

import android.util.Log;

/**
 * Writes the runtime's messages to the Android log.
 */
public class Logger {
    private static final String TAG = "yandex.maps";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
