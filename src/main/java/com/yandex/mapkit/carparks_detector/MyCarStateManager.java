package com.yandex.mapkit.carparks_detector;

import androidx.annotation.NonNull;

/**
 * Provides updates about the user's car state to subscribed listeners.
 */
public interface MyCarStateManager {
    /**
    * Subscribes for notifications from car state information provider.
    * @param listener Listener for car state updates.
    */
    void subscribe(@NonNull MyCarStateListener listener);

    /**
     * Unsubscribes from notifications from car state information provider.
     * @param listener Listener for car state updates.
     */
    void unsubscribe(@NonNull MyCarStateListener listener);

    /**
     * Checks if a car state manager is valid.
     * @return true, if the manager is valid.
     */
    boolean isValid();
}
