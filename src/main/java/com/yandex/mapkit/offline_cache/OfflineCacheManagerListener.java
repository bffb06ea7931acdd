package com.yandex.mapkit.offline_cache;

import androidx.annotation.NonNull;

/**
 * Callbacks for changes to offline cache regions.
 */
public interface OfflineCacheManagerListener {

    /** Invoked when a region's state changes. You can get new state by calling region.getState(). */
    public void onRegionStateUpdated(@NonNull Region region);

    /**
     * Notifies about a global change to the region list. At least one
     * region in the list has been added or removed. Only the provided
     * regions are valid, all other regions, if any, are invalid.
     */
    public void onListUpdated();
}
