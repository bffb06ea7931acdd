/*
 * RegionBinding implements every method of this interface as a native method, which
 * EngineBindingsTest asserts. Callers register RegionListener objects here to hear of state
 * changes, progress and errors, and they read the current state as a RegionState.
 */
package com.yandex.mapkit.offline_cache;

import androidx.annotation.NonNull;

import com.yandex.mapkit.LocalizedValue;
import com.yandex.mapkit.geometry.Point;

import java.util.List;

/**
 * An offline cache region that can be downloaded, paused and dropped.
 */
public interface Region {
    void addListener(@NonNull RegionListener listener);

    void removeListener(@NonNull RegionListener listener);

    int getRegionId();

    boolean isValid();

    void drop();

    @NonNull
    String getName();

    @NonNull
    Point getCenter();

    @NonNull
    LocalizedValue getDownloadSize();

    long getReleaseTime();

    float getProgress();

    @NonNull
    List<String> getCities();

    @NonNull
    String getCountry();

    @NonNull
    RegionState getState();

    void start();

    void stop();

    void pause();

    boolean mayBeOutOfAvailableSpace();
}
