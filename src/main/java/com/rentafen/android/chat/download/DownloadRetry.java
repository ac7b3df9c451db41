package com.rentafen.android.chat.download;

/**
 * URL plus a count of failed attempts, raised by ChatPhotoDownloader.addTask.
 */
public class DownloadRetry {

	private String url;
	private int retryTime;
	
	public DownloadRetry()	{}
	
	public DownloadRetry(String url)	{
		this.url = url;
	}
	
	public int getRetryTime() {
		return retryTime;
	}

	public String getUrl() {
		return url;
	}

	public void setRetryTime(int retry) {
		this.retryTime = retry;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
