/*
 * Contract for answering car state requests while enabled and broadcasting each new state.
 */
package com.yandex.mapkit.carparks_detector.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.carparks_detector.MyCarState;

public interface CarStatePublisherInterface {
    void enable();
    void disable();
    void broadcastCarState(@NonNull MyCarState carState);
}
