package com.yandex.runtime.sensors;

/**
 * Kinds of activity that activity recognition tells apart.
 */
public enum ActivityType {
    UNKNOWN,
    IN_VEHICLE,
    ON_BICYCLE,
    ON_FOOT,
    STILL,
    TILTING,
    WALKING,
    RUNNING
}
