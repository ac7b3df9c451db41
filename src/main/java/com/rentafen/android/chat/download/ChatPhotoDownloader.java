package com.rentafen.android.chat.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.rentafen.android.chat.model.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that downloads chat photos on a pool of five threads. Each file is
 * written under .photo in external storage.
 */
public class ChatPhotoDownloader {

	private static ChatPhotoDownloader instance;
	
	private ExecutorService executor;
	
	private ChatPhotoDownloader()	{
		executor = Executors.newFixedThreadPool(5);
	}
	
	/**
	 * Null when external storage is not mounted; downloadToLocal then writes nothing and returns
	 * null.
	 */
	private String getStoragePath() {
		String path = null;
		File sdDir = null;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	sdDir = Environment.getExternalStorageDirectory();
       	 	path = (sdDir != null) ? sdDir.toString() : null;
		}

        return path;
	}
	
	final String downloadToLocal(String imageUrl) throws Exception	{
		File downloadFile = null;
		
		if (imageUrl != null) {
	        String[] parts = imageUrl.split("/");
	        String imageName = parts[parts.length-1];
	        String imageDirName = parts[parts.length-2];

			String base = getStoragePath();
	        if (base != null)	{
	        	
	        	File dir = new File(base + File.separator + ".photo" + File.separator);
	        	if (!dir.exists())	{
	        		dir.mkdir();
	        	}
	        	
	        	downloadFile = new File(dir, imageDirName + "@" + imageName);
	        	if (!downloadFile.exists())	{
	        		downloadFile.createNewFile();
	        	}

	        	InputStream in = openUrlStream(imageUrl);
	        	BufferedOutputStream bos = null;
	        	if (in != null) {
	        		Bitmap bitmap = BitmapFactory.decodeStream(in);
	        		
	        		if (bitmap != null) {
	        			bos = new BufferedOutputStream( new FileOutputStream(downloadFile) );
	        			// The image is decoded and re-encoded as JPEG at quality 100, so the saved
	        			// bytes differ from the downloaded ones.
	        			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos))	{
	        				bitmap.recycle();
	        			}
	        		}
	        		
	                if (bos != null)	{
		        		bos.flush();
		    	        bos.close();
	                }
	        	}
	        	
	        	// Nothing was written (a status other than 200 or undecodable data): the empty
	        	// file goes and null is returned, so the download counts as failed.
	        	if ((downloadFile.exists()) && (downloadFile.length() <= 0))	{
	        		downloadFile.delete();
	        		downloadFile = null;
	        	}
	        }
		}
		
        return (downloadFile != null) ? "file://" + downloadFile.getAbsolutePath() : null;
	}
	
	public static synchronized ChatPhotoDownloader getInstance() {
		if (ChatPhotoDownloader.instance == null) {
			ChatPhotoDownloader.instance = new ChatPhotoDownloader();
		}
		
		return ChatPhotoDownloader.instance;
	}
	
	protected InputStream openUrlStream(String url) throws Exception {
        URL image_url = new URL(url);

        HttpURLConnection conn = (HttpURLConnection)image_url.openConnection();       
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("GET");
        // Any status other than 200 yields null, and no file content is written.
        if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
        	return conn.getInputStream();
        }
        else {
        	return null;
        }
    }
	
	/**
	 * Blocks the calling thread for up to 30 seconds per attempt. A timeout, an exception or a
	 * null path counts as a failure.
	 */
	public void addTask(final Message message, final DownloadRetry retry, final GetLocalPathCallback callback)	{

		Callable<String> task = new Callable<String>()	{

			public String call() throws Exception {

				return downloadToLocal(retry.getUrl());
			}
			
		};

		final Future<String> future = executor.submit(task);

		try	{
			String localPath = future.get(30, TimeUnit.SECONDS);
			
			if (localPath != null) {
				if (callback != null)	{
					callback.onGetLocalPath(message, localPath);
				}
			}
			else {
				throw new Exception("localPath is null!");
			}
		}
		catch (Exception e)	{
			
			retry.setRetryTime(retry.getRetryTime() + 1);
			// retryTime starts at 0. Failures raise it to 1 and 2, each followed by a retry, and
			// stop at 3. So there are at most three attempts per DownloadRetry; when all of them
			// fail, the callback gets a null path.
			if (retry.getRetryTime() < 3)	{
				
				addTask(message, retry, callback);
			} else if (callback != null) {
				callback.onGetLocalPath(message, null);
			}
			
		}
	}
	
	public interface GetLocalPathCallback {
		void onGetLocalPath(Message message, String localPath);
	}
}
