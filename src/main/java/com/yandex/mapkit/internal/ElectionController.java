/*
 * Contract for joining or leaving an election and receiving its result.
 */
package com.yandex.mapkit.internal;

import androidx.annotation.NonNull;

public interface ElectionController {
    void enable();
    void disable();

    void setElectionResultListener(@NonNull ElectionResultListener listener);
}
