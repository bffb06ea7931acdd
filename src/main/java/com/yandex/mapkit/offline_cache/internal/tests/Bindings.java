/*
 * Lets a caller block until an offline cache manager reports an updated region list. doTest
 * creates the listener, clears the shared flag and subscribes. When the list updates, the listener
 * logs the region count and up to three names through the native boostMessage, then sets the flag
 * inside the listUpdatedLock monitor. waitListUpdated consumes that same flag, so doTest must run
 * first.
 */
package com.yandex.mapkit.offline_cache.internal.tests;

import com.yandex.mapkit.offline_cache.OfflineCacheManager;
import com.yandex.mapkit.offline_cache.OfflineCacheManagerListener;
import com.yandex.mapkit.offline_cache.Region;
import com.yandex.mapkit.offline_cache.RegionListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Bindings {
    private OfflineCacheManager manager;
    private ManagerListenerImpl listener;

    private final Lock listUpdatedLock = new ReentrantLock();
    /**
     * Shared between the listener thread and the waiter; true means an update arrived that no wait
     * has consumed yet.
     */
    private Boolean onListUpdatedDone;

    public Bindings(OfflineCacheManager manager) {
        this.manager = manager;

        onListUpdatedDone = false;
    }

    public void doTest() {
        listener = new ManagerListenerImpl();
        onListUpdatedDone = false;
        manager.addListener(listener);
    }

    /**
     * Blocks up to 5000 ms for onListUpdated, then clears the flag so the next call waits for a
     * fresh update. Returns at once, clearing the flag too, if the update already happened.
     */
    public void waitListUpdated() throws RuntimeException, InterruptedException {
        synchronized (listUpdatedLock) {
            if (!onListUpdatedDone) {
                listUpdatedLock.wait(5000);
                if (!onListUpdatedDone)
                    throw new RuntimeException("waiting for onListUpdated timeout");
            }
            onListUpdatedDone = false;
        }
    }

    private static native void boostMessage(String message);

    private static class RegionListenerImpl implements RegionListener {
        @Override
        public void onRegionStateChanged(Region region) {
        }

        @Override
        public void onRegionProgress(Region region) {
            boostMessage(region.getName() + ": " + region.getProgress());
        }

        @Override
        public void onRegionError(Region region, com.yandex.runtime.Error error) {
        }
    }

    private class ManagerListenerImpl implements OfflineCacheManagerListener {
        @Override
        public void onListUpdated() {
            boostMessage(String.format("Binding::ManagerListenerImplregions::onListUpdated: count: %d", manager.regions().size()));
            // Bounded by both 3 and the list size, so a list of 2 regions logs 2 names and an
            // empty list logs none.
            for (int i = 0; i < 3 && i < manager.regions().size(); ++i)
                boostMessage("Binding::ManagerListenerImplregions::onListUpdated: Region name: " + manager.regions().get(i).getName());
            synchronized (listUpdatedLock) {
                onListUpdatedDone = true;
                // The flag is set before notify within the same monitor, so a waiter that checks
                // it after waking, or one that arrives later, sees true.
                listUpdatedLock.notify();
            }
        }

        @Override
        public void onRegionStateUpdated(Region region) {
        }
    }
}
