package com.yandex.mapkit.carparks_detector.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.carparks_detector.MyCarState;

public interface CarStateListener {
    boolean isValid();

    // Called with updated information about user's car state.
    void onCarStateChanged(@NonNull MyCarState state);
}
