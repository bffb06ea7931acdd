package com.yandex.mapkit.carparks_detector;

import androidx.annotation.NonNull;

public interface MyCarStateListener {
    // Called with updated information about user's car state.
    void onMyCarStateUpdate(@NonNull MyCarState state);
}
