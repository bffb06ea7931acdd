/*
 * Writes to Android's log under a tag the subclass supplies, prefixing every message and printing
 * nothing unless enabled. Plain messages go straight to Log.println, while messages with arguments
 * pass through the subclass's formatMessage first.
 */
package com.yandex.metrica.impl.logging;

import android.util.Log;

import androidx.annotation.VisibleForTesting;

public abstract class TaggedLogger {

    /**
     * Volatile so that an enable() on one thread is seen by logging calls on others; nothing here
     * sets it back to false.
     */
    private volatile boolean enabled = false;

    public TaggedLogger(final boolean enabled) {
        this.enabled = enabled;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    abstract String getTag();

    abstract String getPrefix();

    public void info(final String msg) {
        log(Log.INFO, msg);
    }

    public void warn(final String msg) {
        log(Log.WARN, msg);
    }

    public void error(final String msg) {
        log(Log.ERROR, msg);
    }

    /**
     * Calls with no extra arguments resolve to the single-String overloads instead, which skip
     * formatMessage.
     */
    public void info(final String msg, final Object... args) {
        log(Log.INFO, msg, args);
    }

    public void warn(final String msg, final Object... args) {
        log(Log.WARN, msg, args);
    }

    void log(final int priority, final String msg) {
        if (enabled) {
            Log.println(priority, getTag(), getPrefix() + nullToEmpty(msg));
        }
    }

    void log(final int priority, final String msg, final Object... args) {
        if (enabled) {
            Log.println(priority, getTag(), buildMessage(msg, args));
        }
    }

    abstract String formatMessage(final String msg, final Object[] values);

    /**
     * Any Throwable from formatMessage is caught and the line falls back to just the prefix, so a
     * formatting failure does not escape the logging call.
     */
    private String buildMessage(final String msg, final Object[] params) {
        try {
            return getPrefix() + formatMessage(nullToEmpty(msg), params);
        } catch (final Throwable e) {
            return getBasicMessage();
        }
    }

    @VisibleForTesting
    String getBasicMessage() {
        return getPrefix();
    }

    private static String nullToEmpty(final String msg) {
        return msg == null ? "" : msg;
    }
}
