/*
 * Runs one Android DownloadManager download and reports to native code through static callbacks
 * that receive the listener handle. A session enqueues a new request or attaches to an existing
 * id, then listens for download-complete broadcasts. For this id, handleStatus reads the final row
 * and sends at most one terminal callback; finished_ then blocks further reports. Progress is
 * polled separately, and cancel stops reporting, removes the download and deletes any completed
 * file.
 */
package com.yandex.mapkit.offline_cache.internal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.util.UUID;

public class DownloadSession {

	/**
	 * Text for each failure reason, passed by handleError to the native error callbacks.
	 */
	private static final SparseArray<String> REASONS = new SparseArray<String>(9) {{
		put(DownloadManager.ERROR_CANNOT_RESUME, "Failed to resume download.");
		put(DownloadManager.ERROR_DEVICE_NOT_FOUND, "No external storage device found.");
		put(DownloadManager.ERROR_FILE_ALREADY_EXISTS, "File already exists.");
		put(DownloadManager.ERROR_FILE_ERROR, "Unknown storage error.");
		put(DownloadManager.ERROR_INSUFFICIENT_SPACE, "Insufficient storage space.");
		put(DownloadManager.ERROR_HTTP_DATA_ERROR, "HTTP error.");
		put(DownloadManager.ERROR_TOO_MANY_REDIRECTS, "Too many redirects.");
		put(DownloadManager.ERROR_UNHANDLED_HTTP_CODE, "Unknown HTTP code.");
		put(DownloadManager.ERROR_UNKNOWN, "Unknown network error.");
		put(DownloadManager.ERROR_CANNOT_RESUME, "This download cannot be resumed for some reason.");
	}};

	private final static Context context_ = com.yandex.runtime.Runtime.getApplicationContext();
	private final String TAG = getClass().getCanonicalName();
	private final DownloadManager downloadManager_ =
		(DownloadManager) context_.getSystemService(Context.DOWNLOAD_SERVICE);
	private final DownloadStatusReceiver statusReceiver_ = new DownloadStatusReceiver();

	/**
	 * Every query filters on this id, and the receiver ignores broadcasts for other ids.
	 */
	private long id_;
	private long listener_;
	/**
	 * Set only on success, so cancel deletes a file only after completion.
	 */
	private String path_ = null;
	private boolean started_ = false;
	private boolean finished_ = false;
	/**
	 * Polls finding no running, pending or paused row; at ten, handleProgress reports disk full.
	 */
	private int fails_ = 0;
	private long downloaded_ = 0;

	/**
	 * True unless the downloads provider package is disabled, by setting or by the user; other
	 * states count as enabled.
	 */
	static boolean isDownloadManagerEnabled() {
		PackageManager pm = context_.getPackageManager();
		int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
		return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
			state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
	}

	/**
	 * The id must exist with any status, or a RuntimeException is thrown before the receiver is
	 * registered, leaving nothing to unregister.
	 */
	public DownloadSession(long id, long listener) {
		Log.d(TAG, "Attaching to download with id: " + id);
		id_ = id;
		listener_ = listener;
		Cursor c = cursor();
		try {
			if (c == null || !c.moveToFirst()) {
				Log.d(TAG, "No download with id " + id_ + " exists");
				throw new RuntimeException("No download with id " + id + " exists");
			}
		} finally {
			if (c != null)
				c.close();
		}
		context_.registerReceiver(statusReceiver_,
			new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public DownloadSession(String url, String region, boolean allowMobile, long listener) {
		listener_ = listener;
		context_.registerReceiver(statusReceiver_,
			new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
			.setVisibleInDownloadsUi(false)
			.setTitle(region);
		if (!allowMobile) {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		}
		// On mounted external storage the file goes to the app's external files directory under a
		// random UUID name; otherwise DownloadManager picks the location.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			request.setDestinationInExternalFilesDir(context_, null, UUID.randomUUID().toString());
		id_ = downloadManager_.enqueue(request);
	}

	public long getId() {
		return id_;
	}

	/**
	 * Call at most once, since unregistering an unregistered receiver throws. finished_ is set
	 * first so handleStatus reports nothing afterwards.
	 */
	public void cancel() {
		finished_ = true;
		context_.unregisterReceiver(statusReceiver_);
		// Removal runs off the caller's thread; remove is retried up to three times, 100 ms apart,
		// until it removes no rows.
		new Thread((new Runnable() {
			private final int MAX_RETRY_COUNT = 3;
			@Override
			public void run() {
				downloadManager_.remove(id_);
				for (int cntRetries = 0; cntRetries < MAX_RETRY_COUNT; cntRetries++) {
					final int removed = downloadManager_.remove(id_);
					if (removed == 0) {
						break;
					}
					// wait some time for deleting download
					SystemClock.sleep(100);
				}
			}
		})).start();
		if (path_ != null) {
			new File(path_).delete();
		}
	}

	// After repeated failures to find the download in computeProgress(), guess that
	// it is because of insufficient disk space and fire onDiskFull() here
	private void handleProgress () {
		// Example: the tenth poll with no row makes fails_ 10, and this call and all later ones
		// report disk full instead of progress.
		if (fails_ >= 10) {
			onDiskFull("Probably insufficient disk space.", listener_);
		} else {
			onProgress(downloaded_, listener_);
		}
	}

	private void computeProgress() {
		Cursor c = cursor(DownloadManager.STATUS_RUNNING);
		Cursor cPaused = null;
		try {
			if (c != null && c.moveToFirst()) {
				started_ = true;
				downloaded_ = c.getLong(c.getColumnIndex(
					DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			} else {
				// A pending or paused download is not a failure; only finding no row in either
				// state increments fails_.
				cPaused = cursor(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED);
				if (cPaused == null || !cPaused.moveToFirst()) {
					fails_++;
				}
			}
		} finally {
			if (c != null)
				c.close();
			if (cPaused != null)
				cPaused.close();
		}
	}

	/**
	 * Any reason not listed, such as an HTTP status code that DownloadManager stores as the reason
	 * (404, say), goes to onServerError unchanged.
	 */
	private void handleError(int error) {
		switch (error) {
			case DownloadManager.ERROR_HTTP_DATA_ERROR:
			case DownloadManager.ERROR_CANNOT_RESUME:
			case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
			case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
			case DownloadManager.ERROR_UNKNOWN:
				onNetworkError(REASONS.get(error), listener_);
				break;
			case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
			case DownloadManager.ERROR_FILE_ERROR:
				onDiskError(REASONS.get(error), listener_);
				break;
			case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			case DownloadManager.ERROR_INSUFFICIENT_SPACE:
				onDiskFull(REASONS.get(error), listener_);
				break;
			default:
				onServerError(error, listener_);
		}
	}

	/**
	 * status is a bitmask of STATUS_ flags; the caller must close the returned cursor, which may
	 * be null.
	 */
	private Cursor cursor(int status) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id_);
		query.setFilterByStatus(status);
		return downloadManager_.query(query);
	}

	private Cursor cursor() {
		return cursor(
			DownloadManager.STATUS_FAILED |
			DownloadManager.STATUS_PAUSED |
			DownloadManager.STATUS_PENDING |
			DownloadManager.STATUS_RUNNING |
			DownloadManager.STATUS_SUCCESSFUL);
	}

	/**
	 * Only terminal rows are queried; if none is found, nothing is reported and finished_ stays
	 * false, so a later broadcast can still report.
	 */
	private void handleStatus() {
		if (finished_)
			return;
		Cursor cursor = cursor(
			DownloadManager.STATUS_FAILED |
			DownloadManager.STATUS_SUCCESSFUL);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
					case DownloadManager.STATUS_FAILED:
						handleError(cursor.getInt(cursor.getColumnIndex(
							DownloadManager.COLUMN_REASON)));
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						long size = cursor.getLong(cursor.getColumnIndex(
							DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						path_ = downloadedFilePath(cursor);
						onCompleted(path_, size, listener_);
						break;
					default:
						break;
				}
				finished_ = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	String downloadedFilePath(Cursor cursor) {
		// From API 24 the path is read from the local URI, since COLUMN_LOCAL_FILENAME is
		// deprecated there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = Uri.parse(cursor.getString(cursor.
				getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			return new File(uri.getPath()).getAbsolutePath();
		} else {
			return cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		}
	}

	/**
	 * The id extra defaults to -1 when absent; only a broadcast for id_ reaches handleStatus.
	 */
	private class DownloadStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (id == -1) {
				Log.w(TAG, "No download id received.");
				return;
			}
			if (id == id_) {
				handleStatus();
			}
		}
	}

	private static native void onProgress(long size, long callback);
	private static native void onCompleted(
		String fullPath,
		long size,
		long callback);
	private static native void onDiskFull(String reason, long callback);
	private static native void onDiskError(String reason, long callback);
	private static native void onNetworkError(String reason, long callback);
	private static native void onServerError(int code, long callback);
}
