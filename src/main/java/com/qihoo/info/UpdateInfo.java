/*
 * Plain data that UpdateInstaller turns into a download task.
 */
package com.qihoo.info;

/**
 * One available update: where to download it and the file name it is saved under.
 */
public class UpdateInfo {
	public String downloadUrl;
	public String fileName;
}
