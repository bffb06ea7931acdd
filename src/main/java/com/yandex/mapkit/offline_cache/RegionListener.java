package com.yandex.mapkit.offline_cache;

import androidx.annotation.NonNull;

/**
 * Callbacks for one region's state, progress and errors.
 */
public interface RegionListener {
    void onRegionStateChanged(@NonNull Region region);

    void onRegionProgress(@NonNull Region region);

    void onRegionError(@NonNull Region region, @NonNull com.yandex.runtime.Error error);
}
