/*
 * Implements IndoorBuilding through native methods on the held NativeObject; levels, the active
 * index and validity are read and set natively with no Java-side copy.
 */
package com.yandex.mapkit.map.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.map.IndoorBuilding;
import com.yandex.mapkit.map.IndoorLevel;
import com.yandex.runtime.NativeObject;

import java.util.List;

public class IndoorBuildingBinding implements IndoorBuilding {
    private final NativeObject nativeObject;

    protected IndoorBuildingBinding(NativeObject nativeObject) {
        this.nativeObject = nativeObject;
    }

    @Override
    public native boolean isValid();

    @Override
    @NonNull
    public native List<IndoorLevel> getLevels();

    @Override
    public native int getActiveLevelIndex();

    /**
     * Takes an index into the list getLevels() returns.
     */
    @Override
    public native void setActiveLevelIndex(int activeLevelIndex);
}
