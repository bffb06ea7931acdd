package com.yandex.mapkit;

/**
 * A value with its text for display, as the native side gives it.
 */
public class LocalizedValue {
}
