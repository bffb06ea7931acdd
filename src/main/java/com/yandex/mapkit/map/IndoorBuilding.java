package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A building whose indoor levels can be listed and switched; check isValid before use.
 */
public interface IndoorBuilding {
    boolean isValid();

    /**
     * Get levels for current building
     *
     * @return levels of building
     */
    @NonNull
    List<IndoorLevel> getLevels();

    /**
     * Index of the active {@link IndoorLevel}
     *
     * @return                          if value is not valid (isValid() ==
     *                                  false) the result of this call is undefined
     */
    int getActiveLevelIndex();

    /**
     * Set active level of building
     *
     * @param activeLevelIndex          index in vector of levels.
     */
    void setActiveLevelIndex(int activeLevelIndex);

}
