/*
 * Callback interface through which a download reports its progress, its completion, or an error
 * code.
 */
package com.landicorp.liu.comm.api;

public interface DownloadCallback{
	public void onDownloadProgress(int total, final int current);
	public void onDownloadComplete();
	public void onDownloadError(final int error);
}
