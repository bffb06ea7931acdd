package com.yandex.mapkit.offline_cache;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Keeps the offline cache regions and tells its listeners about changes.
 */
public interface OfflineCacheManager {
    void addListener(@NonNull OfflineCacheManagerListener listener);

    @NonNull
    List<Region> regions();
}
