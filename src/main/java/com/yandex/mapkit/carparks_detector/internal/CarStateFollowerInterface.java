/*
 * Contract for starting and stopping delivery of car states to a listener.
 */
package com.yandex.mapkit.carparks_detector.internal;

import androidx.annotation.NonNull;

public interface CarStateFollowerInterface {
    void subscribe(@NonNull CarStateListener listener);
    void unsubscribe(@NonNull CarStateListener listener);
}
