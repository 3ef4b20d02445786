/*
 * Runs update-info queries for registered requests on a background HandlerThread, then reports or
 * installs the results. Call init once to start the worker, then addRequest to register a callback
 * and get an id, then startQuery with that id. On the worker, query asks the callback for its
 * result and either notifies it through onCheckResult or installs the request's first update info.
 * Finished auto-install downloads are handed to the download manager.
 */
package com.qihoo.update;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.qihoo.DownloadManager;
import com.qihoo.download.DownloadListener;
import com.qihoo.download.model.DownloadTask;
import com.qihoo.info.UpdateInfo;
import com.qihoo.utils.AppContext;
import com.qihoo.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查版本更新的入口
 */
public class UpdateEngine implements DownloadListener {
	private String tag = "UpdateEngine";
	UpdateInstaller installer = new UpdateInstaller();
	Handler workHandler;
	HandlerThread workThread;
	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created eagerly when the class loads, so every caller shares one engine and its request
	 * list.
	 */
	private static UpdateEngine instance = new UpdateEngine();

	/**
	 * Starts at 0 and grows with each addRequest, so the first two ids are 0 and 1; ids are not
	 * reused after removal.
	 */
	private int nextRequestId;
	private List<UpdateRequest> requests = new ArrayList<UpdateRequest>();

	public static UpdateEngine getInstance() {
		return instance;
	}

	/**
	 * 初始化查询线程
	 *
	 * @param context 上下文
	 */
	public void init(Context context) {
		AppContext.setContext(context);
		this.workThread = new HandlerThread("query-update-info");
		this.workThread.start();
		this.workHandler = new Handler(workThread.getLooper());
	}

	/**
	 * 添加一个请求
	 *
	 * @param qid      接口id
	 * @param listener 请求回调监听器
	 * @return 请求id
	 */
	public int addRequest(String qid, UpdateCallback listener) {
		Logger.checkState(this.workThread != null, "please call UpdateEngine.init()");
		UpdateRequest req = new UpdateRequest();
		req.qid = qid;
		req.id = nextRequestId++;
		req.callback = listener;
		this.requests.add(req);
		return req.id;
	}

	/**
	 * 删除一个请求
	 *
	 * @param reqId 请求id
	 */
	public void removeRequest(int reqId) {
		UpdateRequest req = null;
		if (requests != null && requests.size() > 0)
			for (UpdateRequest aRequest : requests) {
				if (aRequest.id == reqId) {
					req = aRequest;
					break;
				}
			}

		if (req != null) {
			// Clearing the callback makes an already posted query for this request skip, because
			// isRequestValid then fails.
			req.callback = null;
			requests.remove(req);
		}
	}

	/**
	 * 开始更新查询
	 *
	 * @param context 上下文
	 * @param reqId   请求id
	 */
	public void startQuery(Context context, int reqId) {
		// An unknown id posts nothing.
		if (requests != null && requests.size() > 0)
			for (UpdateRequest req : requests) {
				if (req.id == reqId) {
					postQuery(req);
					break;
				}
			}
	}

	private void postQuery(final UpdateRequest request) {
		Logger.assertTrue(request != null);
		if (request != null) {
			// A one-element array lets the callback set has[0], which query reads afterwards.
			final Boolean has[] = new Boolean[] { false };
			workHandler.post(new Runnable() {
				@Override
				public void run() {
					query(request, has);
				}
			});
		}
	}

	/**
	 * 回调返回2时仅在has[0]为true时通知结果，否则安装第一个更新信息
	 */
	private void query(UpdateRequest request, Boolean[] has) {
		// A request removed after its query was posted is skipped.
		if (!isRequestValid(request))
			return;
		Logger.debug(tag, request.qid + ": onQueryUpdateInfoSucess");
		if (2 == request.callback.onQueryResult(request, has)) {
			// Validity is checked again because removeRequest may run while onQueryResult is in
			// progress.
			if (has[0] && isRequestValid(request))

				request.callback.onCheckResult(false, 2, request, null);
		} else
			installer.install(request.updateInfos.get(0));
	}

	/**
	 * from DownloadListener
	 * 
	 * @param task 下载任务
	 */
	@Override
	public void onDownload(DownloadTask task) {
	}

	/**
	 * 下载完成且需要安装时交给下载管理器处理
	 */
	@Override
	public void onDownloadChanged(DownloadTask task, boolean isNewTask) {
		Logger.debug(tag, "onDownloadChange " + task.statusCode + " " + task.currentSize + " " + task.totalSize + " " + task.savePath);
		// Only a task with status 200, autoInstall set and downloadType 1 is installed.
		if (task != null && task.statusCode == 200 && task.autoInstall && 1 == task.downloadType) {
			DownloadManager.getInstance().installDownloaded(AppContext.getContext(), task);
		}
	}

	final boolean isRequestValid(UpdateRequest request) {
		return request != null && request.callback != null;
	}

	/**
	 * 手动调用检查
	 * 
	 * @param info 更新信息
	 * @return 安装器的处理结果
	 */
	public boolean checkUpdate(UpdateInfo info) {
		// Installs on the caller's thread, without a registered request or the worker thread.
		return installer.install(info);
	}
}
