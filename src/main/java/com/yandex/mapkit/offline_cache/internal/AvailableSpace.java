package com.yandex.mapkit.offline_cache.internal;

import android.os.Environment;

import java.io.File;

/**
 * Free-space queries used to decide where offline data can be downloaded and installed.
 */
public class AvailableSpace {

    // Usable bytes on external storage if mounted, otherwise in the download cache directory.
    public static long getAvailableSpaceForDownloading() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getAvailableSpaceOnFilesystem(Environment.getExternalStorageDirectory().getPath());
        } else {
            return getAvailableSpaceOnFilesystem(Environment.getDownloadCacheDirectory().getPath());
        }
    }
    // Usable bytes on the filesystem holding the given directory.
    public static long getAvailableSpaceForInstallation(String dir) {
        // Returns 0 when the path cannot be queried, so callers cannot tell that apart from a full
        // disk.
        return getAvailableSpaceOnFilesystem(dir);
    }
    // True if the given directory is on mounted external storage.
    public static boolean isExternalStoragePartition(String aDir) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
            // A plain prefix test on path strings; a sibling path sharing the prefix also matches.
            return aDir.startsWith(externalStoragePath);
        }
        return false;
    }

    /**
     * Any exception, including one for a missing directory, yields 0 bytes instead of propagating.
     */
    private static long getAvailableSpaceOnFilesystem(String filesystemPath) {
        long usableBytes = 0;
        try {
            File path = new File(filesystemPath);
            usableBytes = path.getUsableSpace();
        } catch (Exception e) {
        }
        return usableBytes;
    }
}
