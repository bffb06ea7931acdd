/*
 * Callback that receives the IndoorBuilding when the active building changes.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

public interface IndoorStateListener {
    public void onActiveBuildingChanged(@NonNull IndoorBuilding indoorBuilding);
}
