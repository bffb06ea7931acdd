package com.yandex.mapkit.map;

/**
 * Told when an asynchronous map task has finished.
 */
public interface Callback {
    void onTaskFinished();
}
