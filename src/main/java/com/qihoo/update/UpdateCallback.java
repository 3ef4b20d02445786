/*
 * Lets the caller of the update engine run the query itself and receive the outcome.
 */
package com.qihoo.update;

import com.qihoo.info.UpdateInfo;

/**
 * Implemented by the caller of UpdateEngine.addRequest(); called on the "query-update-info" thread.
 */
public interface UpdateCallback {
	/**
	 * Queries the updates, fills request.updateInfos and returns the result: 2 with has[0] true
	 * reports no install through onCheckResult, any other result installs the first update.
	 */
	int onQueryResult(UpdateRequest request, Boolean[] has);

	/**
	 * UpdateEngineTest expects success false, result 2, the request and a null info when a
	 * result-2 query is reported.
	 */
	void onCheckResult(boolean success, int result, UpdateRequest request, UpdateInfo info);
}
