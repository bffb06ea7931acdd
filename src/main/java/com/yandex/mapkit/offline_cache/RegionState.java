package com.yandex.mapkit.offline_cache;

/**
 * Where a region stands in its download.
 */
public enum RegionState {
    AVAILABLE,
    DOWNLOADING,
    PAUSED,
    COMPLETED
}
