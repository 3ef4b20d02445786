/*
 * Mutable record shared by the caller, the download thread and its listener, with no
 * synchronisation between them.
 */
package com.qihoo.download.model;

/**
 * One download: statusCode is the HTTP status once it ends (200 when the whole file is written),
 * 0 while it runs and -1 when the connection fails.
 */
public class DownloadTask {
	public String url;
	public String savePath;
	public int statusCode;
	public long currentSize;
	/**
	 * Stays -1 when the server sends no length.
	 */
	public long totalSize;
	public boolean autoInstall;
	public int downloadType;
}
