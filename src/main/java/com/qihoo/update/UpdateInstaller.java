/*
 * Builds a DownloadTask from an UpdateInfo and starts it, with UpdateEngine as listener. The
 * download thread, not the caller, later triggers installation.
 */
package com.qihoo.update;

import android.text.TextUtils;

import com.qihoo.DownloadManager;
import com.qihoo.download.model.DownloadTask;
import com.qihoo.info.UpdateInfo;
import com.qihoo.utils.AppContext;

import java.io.File;

/**
 * Downloads an update into the app's files; UpdateEngine, the download's listener, hands the
 * finished file to the installer.
 */
public class UpdateInstaller {

	/**
	 * @return false, and nothing is started, when the info has no download url
	 */
	public boolean install(UpdateInfo info) {
		if (TextUtils.isEmpty(info.downloadUrl)) {
			return false;
		}
		DownloadTask task = new DownloadTask();
		task.url = info.downloadUrl;
		// AppContext.setContext must have run first, because a null context fails here. The file
		// lands directly under the app's files directory.
		task.savePath = new File(AppContext.getContext().getFilesDir(), info.fileName).getPath();
		task.downloadType = 1;
		// autoInstall and downloadType 1 are only recorded on the task here; nothing in this
		// method reads them.
		task.autoInstall = true;
		DownloadManager.getInstance().download(task, UpdateEngine.getInstance());
		return true;
	}
}
