package com.yandex.mapkit;

/**
 * Version of these sources, compared between apps in the master election.
 */
public class SourcesVersion {
    private static final String VERSION = "1.0.0";

    public static String get() {
        return VERSION;
    }
}
