/*
 * Checks TaggedLogger through an anonymous subclass with a fixed tag and prefix and String.format
 * as its formatter, reading the output back from Robolectric's ShadowLog for that tag. A logger
 * built with false writes nothing until enable is called, and after that it writes each message at
 * its own level behind the prefix.
 */
package com.yandex.metrica.impl.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {
    private final TaggedLogger logger = new TaggedLogger(false) {
        @Override
        String getTag() {
            return "Tag";
        }

        @Override
        String getPrefix() {
            return "[prefix] ";
        }

        @Override
        String formatMessage(String msg, Object[] values) {
            return String.format(msg, values);
        }
    };

    /**
     * Each entry is rendered as its numeric priority followed by the message, so expectations are
     * built from Log.INFO and the other level constants.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("Tag").stream()
                .map(item -> item.type + " " + item.msg).collect(Collectors.toList());
    }

    @Test
    public void writesNothingUntilEnabledThenEachLevelWithPrefixAndFallsBackWhenFormattingFails() {
        logger.info("hidden");
        logger.warn("hidden %d", 1);
        assertEquals(List.of(), logged());

        logger.enable();
        logger.info("started");
        logger.warn("took %d ms", 12);
        // A null message logs only the prefix. So does a message whose arguments do not fit its
        // format: %d given a string makes String.format throw, and the logger writes an empty body
        // instead of passing the exception on.
        logger.error(null);
        logger.info("broken %d", "text");
        assertEquals(List.of(Log.INFO + " [prefix] started", Log.WARN + " [prefix] took 12 ms",
                Log.ERROR + " [prefix] ", Log.INFO + " [prefix] "), logged());
    }
}
