/*
 * Checks the free-space helpers under Robolectric. A path counts as being on the external storage
 * partition only when it lies under the external storage directory and that storage is mounted.
 * Space for downloading reads positive here, and space for installation is measured at the given
 * path, reading zero for a directory that does not exist.
 */
package com.yandex.mapkit.offline_cache.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AvailableSpaceTest {
    @Test
    public void spaceIsMeasuredWhereTheFilesGoAndOnlyMountedExternalStorageCounts() {
        String external = Environment.getExternalStorageDirectory().getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AvailableSpace.isExternalStoragePartition(external + "/maps"));
        assertFalse(AvailableSpace.isExternalStoragePartition("/data/maps"));
        assertTrue(AvailableSpace.getAvailableSpaceForDownloading() > 0);

        // The same path under the external directory stops counting once the storage state is no
        // longer mounted, so the partition check reads the state on each call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(AvailableSpace.isExternalStoragePartition(external + "/maps"));

        assertTrue(AvailableSpace.getAvailableSpaceForInstallation(System.getProperty("java.io.tmpdir")) > 0);
        assertEquals(0, AvailableSpace.getAvailableSpaceForInstallation(new File("/no/such/dir").getPath()));
    }
}
