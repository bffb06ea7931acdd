/*
 * Tests the offline-cache download session against a shadowed system DownloadManager and shadowed
 * native callbacks. In Downloads, enqueue records the request and returns id 7, query returns a
 * cursor holding the one row a test sets (or no row), and remove counts its calls. Engine replaces
 * the session's static native callbacks so that each appends a string to a list, and tests assert
 * on the whole sequence. complete broadcasts ACTION_DOWNLOAD_COMPLETE for an id and drains the
 * main looper. setUp resets the static state, because shadow fields outlive each test.
 */
package com.yandex.mapkit.offline_cache.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import com.yandex.mapkit.MapKitFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadSessionTest.Downloads.class, DownloadSessionTest.Engine.class})
public class DownloadSessionTest {
    /** The system download manager: one download, id 7, in the row the test sets. */
    @Implements(DownloadManager.class)
    public static class Downloads {
        /**
         * The last request given to enqueue, kept so a test can check its allowed network types.
         */
        static DownloadManager.Request enqueued;
        /**
         * Values for status, reason, bytes so far and local URI, in the cursor's column order;
         * null gives an empty cursor, which the missing-download test relies on.
         */
        static Object[] row;
        /**
         * Volatile so that the polling loop in the first test sees an increment made by remove
         * even when remove runs off the test thread.
         */
        static volatile int removals;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            enqueued = request;
            return 7;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_LOCAL_URI});
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Implementation
        protected int remove(long... ids) {
            removals++;
            return 0;
        }
    }

    /** The engine's side of the session's native callbacks. */
    @Implements(DownloadSession.class)
    public static class Engine {
        /**
         * One entry per callback, duplicates included, so a repeated completion would show up as a
         * second entry.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onCompleted(String fullPath, long size, long callback) {
            // Path, size and callback handle all go into the string, so the expected value shows
            // the constructor's last argument, 42, passed through unchanged.
            calls.add("completed " + fullPath + " " + size + " " + callback);
        }

        @Implementation
        protected static void onDiskFull(String reason, long callback) {
            calls.add("disk full");
        }

        @Implementation
        protected static void onDiskError(String reason, long callback) {
            calls.add("disk error");
        }

        @Implementation
        protected static void onNetworkError(String reason, long callback) {
            calls.add("network error");
        }

        @Implementation
        protected static void onServerError(int code, long callback) {
            calls.add("server error " + code);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MapKitFactory.initialize(app);
        Downloads.row = null;
        Downloads.removals = 0;
        Engine.calls.clear();
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Broadcast delivery runs on the main looper, so idling it makes the session's receiver
        // handle the intent before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void failWith(int reason) {
        // The row must be set before the constructor, because attaching to id 7 queries the
        // manager and throws when no row comes back; each call attaches a fresh session with
        // callback handle 1.
        Downloads.row = new Object[] {DownloadManager.STATUS_FAILED, reason, 0, null};
        new DownloadSession(7, 1);
        complete(7);
    }

    @Test
    public void finishedDownloadIsReportedOnceAndItsFileDeletedOnCancel() throws Exception {
        // The four-argument constructor enqueues a new download. With the boolean false, the
        // request allows Wi-Fi only, as the next assertion checks, and 42 becomes the handle
        // passed to the callbacks.
        DownloadSession session = new DownloadSession("http://localhost/region.zip", "Region", false, 42);
        assertEquals(7, session.getId());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(Downloads.enqueued).getAllowedNetworkTypes());

        File file = File.createTempFile("region", ".zip");
        // A successful 1024-byte download whose local URI is the temp file's URI; the session
        // turns that URI back into the absolute path reported to onCompleted.
        Downloads.row = new Object[] {DownloadManager.STATUS_SUCCESSFUL, 0, 1024L, file.toURI().toString()};
        // Id 8 belongs to some other download, so this broadcast must produce no callback.
        complete(8);
        assertEquals(List.of(), Engine.calls);
        // Two completions for id 7 yield a single onCompleted, so repeat broadcasts are ignored.
        complete(7);
        complete(7);
        assertEquals(List.of("completed " + file.getAbsolutePath() + " 1024 42"), Engine.calls);

        // cancel deletes the downloaded file before it returns, but removal from the manager may
        // come later, so the loop polls up to 100 times at 10 ms, about one second.
        session.cancel();
        assertFalse(file.exists());
        for (int i = 0; i < 100 && Downloads.removals == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(Downloads.removals > 0);
    }

    @Test
    public void attachingToAMissingDownloadThrows() {
        assertThrows(RuntimeException.class, () -> new DownloadSession(7, 1));
    }

    @Test
    public void failureReasonsMapToNetworkDiskDiskFullAndServerErrors() {
        // Expected mapping, in order: HTTP data error and cannot-resume give network errors, file
        // error gives a disk error, insufficient space and device not found both give disk full,
        // and a reason outside these, such as 404, gives a server error carrying that code.
        failWith(DownloadManager.ERROR_HTTP_DATA_ERROR);
        failWith(DownloadManager.ERROR_CANNOT_RESUME);
        failWith(DownloadManager.ERROR_FILE_ERROR);
        failWith(DownloadManager.ERROR_INSUFFICIENT_SPACE);
        failWith(DownloadManager.ERROR_DEVICE_NOT_FOUND);
        failWith(404);
        assertEquals(List.of("network error", "network error", "disk error", "disk full", "disk full",
                "server error 404"), Engine.calls);
    }
}
