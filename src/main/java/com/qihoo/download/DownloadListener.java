/*
 * Callbacks DownloadManager makes from its download thread, so implementations run off the main
 * thread.
 */
package com.qihoo.download;

import com.qihoo.download.model.DownloadTask;

/**
 * Told by DownloadManager about a download: onDownload as bytes arrive, onDownloadChanged when it
 * starts (isNewTask true) and when it ends.
 */
public interface DownloadListener {
	void onDownload(DownloadTask task);

	void onDownloadChanged(DownloadTask task, boolean isNewTask);
}
