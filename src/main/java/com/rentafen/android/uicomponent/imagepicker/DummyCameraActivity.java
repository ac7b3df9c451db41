/*
 * Launches the system camera so it writes the photo into a file prepared from the albumName extra,
 * then hands that file's absolute path back to its caller under the imagePath extra. The camera is
 * launched only on the first creation, and albumName, requestCode and imagePath are saved in
 * instance state so the path survives the activity being recreated while the camera is in front.
 */
package com.rentafen.android.uicomponent.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.rentafen.android.uicomponent.R;
import com.rentafen.android.uicomponent.imagepicker.dir.CaptureUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用于调用系统的相机获取图片
 * 
 * 
 */
public class DummyCameraActivity extends Activity {
	private String tag = DummyCameraActivity.class.getSimpleName();
	/**
	 * Album name from the launching intent; it chooses where the photo file is prepared.
	 */
	private String albumName;
	/**
	 * Absolute path of the file the camera was told to write; null if preparing the file failed.
	 */
	private String imagePath;
	private int requestCode;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 如果成功获取返回码，则封装成imagePath传递
		Log.d("imageurl", "" + resultCode);
		// On cancel no result is set, so the caller receives the default RESULT_CANCELED with no
		// data.
		if (resultCode != RESULT_CANCELED) {
			// Reuses the launching intent, so the caller's original extras come back alongside
			// imagePath.
			Intent intent = getIntent();
			intent.putExtra("imagePath", imagePath);
			setResult(resultCode, intent);
			super.onActivityResult(requestCode, resultCode, intent);
		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dummy_camera);
		// A non-null bundle means the activity was recreated while the camera was already open, so
		// launching again would start a second capture.
		if (savedInstanceState == null) {
			// 调用系统相机
			Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			albumName = getIntent().getStringExtra("albumName");
			requestCode = getIntent().getIntExtra("requestCode", 0);
			// 给保存图片预备存储空间
			try {
				File photoFile = new CaptureUtil().setUpPhotoFile(albumName);
				imagePath = photoFile.getAbsolutePath();
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} catch (IOException e) {
				// The camera still starts, just without EXTRA_OUTPUT, and a successful result then
				// carries a null imagePath.
				imagePath = null;
				e.printStackTrace();
			}
			startActivityForResult(captureIntent, requestCode);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		albumName = savedInstanceState.getString("albumName");
		requestCode = savedInstanceState.getInt("rc");
		// The short keys must match those written in onSaveInstanceState.
		imagePath = savedInstanceState.getString("mcp");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("albumName", albumName);
		outState.putInt("rc", requestCode);
		outState.putString("mcp", imagePath);
		super.onSaveInstanceState(outState);
	}

}
