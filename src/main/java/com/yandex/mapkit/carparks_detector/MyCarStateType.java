package com.yandex.mapkit.carparks_detector;

/**
 * Whether the user's car is parked or being driven.
 */
public enum MyCarStateType {
    PARKED,
    DRIVING
}
