/*
 * Value object pairing a required car state type with an optional location, convertible to and
 * from bytes through the runtime Archive.
 */
package com.yandex.mapkit.carparks_detector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.bindings.Archive;
import com.yandex.runtime.bindings.Serializable;

public class MyCarState implements Serializable {
    private MyCarStateType state;

    @Nullable
    private Point location;

    /**
     * Rejects a null state, so every instance built here has one; the location may be null.
     */
    public MyCarState(
            @NonNull MyCarStateType state,
            @Nullable Point location) {
        if (state == null) {
            throw new IllegalArgumentException("Required field \"state\" cannot be null");
        }
        this.state = state;

        this.location = location;
    }

    public MyCarState() {
    }

    @NonNull
    public MyCarStateType getState() {
        return this.state;
    }

    @Nullable
    public Point getLocation() {
        return this.location;
    }

    @Override
    public void serialize(Archive archive) {
        // Assigning the Archive results back to the fields lets the same method fill an empty
        // instance made by the no-arg constructor; the flag is false for the non-null state and
        // true for the nullable location.
        this.state = archive.add(this.state, false, MyCarStateType.class);
        this.location = archive.add(this.location, true, Point.class);
    }
}
