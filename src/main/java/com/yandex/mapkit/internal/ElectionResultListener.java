package com.yandex.mapkit.internal;

/**
 * Told when this app becomes the master of the election or stops being it.
 */
public interface ElectionResultListener {
    void onObtainMasterStatus();

    void onLoseMasterStatus();
}
