/*
 * The state one query carries between addRequest, startQuery and the callback.
 */
package com.qihoo.update;

import com.qihoo.info.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One update query added with UpdateEngine.addRequest(); the callback's query fills updateInfos
 * with UpdateInfo objects.
 */
public class UpdateRequest {
	public String qid;
	/**
	 * The value addRequest returns, which startQuery and removeRequest take.
	 */
	public int id;
	public UpdateCallback callback;
	/**
	 * Starts empty rather than null, so a callback can add to it at once.
	 */
	public List<UpdateInfo> updateInfos = new ArrayList<UpdateInfo>();
}
