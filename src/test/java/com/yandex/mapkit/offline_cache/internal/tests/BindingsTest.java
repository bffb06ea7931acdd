/*
 * Checks the wait in the offline cache test bindings. By the time doTest returns, Bindings has
 * added a listener to the manager, and waitListUpdated throws after a timeout unless that
 * listener's onListUpdated has fired. The manager is an anonymous subclass that only collects
 * listeners and reports no regions.
 */
package com.yandex.mapkit.offline_cache.internal.tests;

import static org.junit.Assert.assertThrows;

import com.yandex.mapkit.offline_cache.OfflineCacheManager;
import com.yandex.mapkit.offline_cache.OfflineCacheManagerListener;
import com.yandex.mapkit.offline_cache.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The engine's log, boostMessage, is native: it runs as a no-op here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.yandex.mapkit.offline_cache.internal.tests")
public class BindingsTest {
    private final List<OfflineCacheManagerListener> listeners = new ArrayList<>();
    private final OfflineCacheManager manager = new OfflineCacheManager() {
        @Override
        public void addListener(OfflineCacheManagerListener listener) {
            listeners.add(listener);
        }

        @Override
        public List<Region> regions() {
            return List.of();
        }
    };

    @Test
    public void waitTimesOutWithoutAnUpdateAndReturnsOnceTheListIsUpdated() throws Exception {
        Bindings bindings = new Bindings(manager);
        bindings.doTest();
        // No update has fired yet, so the wait has to end in a RuntimeException.
        assertThrows(RuntimeException.class, bindings::waitListUpdated);

        // Firing from a second thread lets the update arrive while waitListUpdated blocks the test
        // thread; join makes sure that thread has finished before the test ends.
        Thread update = new Thread(() -> listeners.get(0).onListUpdated());
        update.start();
        bindings.waitListUpdated();
        update.join();
    }
}
