/*
 * Starts the two picking flows and turns their results into values for the caller.
 * pickImagesFormCamera starts DummyCameraActivity, and getImageFromCamera later reads its
 * imagePath extra; pickImagesFormGallery starts ImagePickerActivity, and getImagesFromGallery
 * reads its images list. getExifOrientation maps a photo's EXIF orientation tag to clockwise
 * degrees. As a Parcelable it carries only the last camera image path.
 */
package com.rentafen.android.uicomponent.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理用户选取图片结果的工具类
 * 
 * 
 */
public class ImagePicker implements Parcelable {

	/**
	 * Last path from the camera flow; it persists between calls and through parcelling.
	 */
	private String imagePath;

	public ImagePicker() {
	}

	/**
	 * Returns 90, 180 or 270 for the matching rotate tags; an unreadable file, a missing tag (read
	 * as -1) or any other tag value such as a flip gives 0.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			Log.e("ImagePicker", "cannot read exif", e);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90: {
					degree = 90;
				}
					break;
				case ExifInterface.ORIENTATION_ROTATE_180: {
					degree = 180;
				}
					break;
				case ExifInterface.ORIENTATION_ROTATE_270: {
					degree = 270;
				}
					break;
				}
			}

		}
		return degree;
	}

	public static ImagePicker getNewInstance() {
		return new ImagePicker();
	}

	private boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		// MATCH_DEFAULT_ONLY counts only activities that can answer an implicit intent for this
		// action.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * RESULT_OK requires a non-null intent; cancel clears the stored path and falls through to
	 * return null, while any other code returns whatever path was stored before.
	 */
	public String getImageFromCamera(int resultCode, Activity activity, Intent intent) {

		switch (resultCode) {
		case Activity.RESULT_OK:
			imagePath = intent.getStringExtra("imagePath");
			return imagePath;
		case Activity.RESULT_CANCELED:
			imagePath = null;
		default:
			return imagePath;
		}
	}

	public List<LocalImage> getImagesFromGallery(int resultCode, Intent intent) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Returns null if the result carries no images extra.
			return intent.getParcelableArrayListExtra("images");
		default:
			return new ArrayList<LocalImage>();
		}
	}

	/**
	 * 调用系统相机
	 * 
	 * @param activity
	 * @param requestCode
	 */
	public void pickImagesFormCamera(Activity activity, int requestCode, String albumName) {
		Intent intent = new Intent(activity, DummyCameraActivity.class);
		intent.putExtra("albumName", albumName);
		// Checks that some app handles ACTION_IMAGE_CAPTURE before starting the wrapper; if none
		// does, it shows a toast and returns, so no result ever arrives for requestCode.
		if (!isIntentAvailable(activity, MediaStore.ACTION_IMAGE_CAPTURE)) {
			Toast.makeText(activity, "相机应用不存在或存在异常", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 调用本地图片选取器
	 * 
	 * @param activity
	 * @param pickImageCount
	 * @param requestCode
	 */
	public void pickImagesFormGallery(Activity activity, int pickImageCount, int requestCode) {
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		// The same count is sent as both the starting pick count and the maximum; for example 3
		// puts the picker into multiple-pick mode with a limit of 3.
		intent.putExtra("num", pickImageCount);
		intent.putExtra("max_num", pickImageCount);
		activity.startActivityForResult(intent, requestCode);
	}

	public void pickImagesFormGallery(Activity activity, int pickImageCount, int requestCode, String title) {
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.putExtra("num", pickImageCount);
		intent.putExtra("max_num", pickImageCount);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must write fields in the same order the Parcel constructor reads them.
		dest.writeString(imagePath);
	}

	public static Parcelable.Creator<ImagePicker> CREATOR = new Parcelable.Creator<ImagePicker>() {
		public ImagePicker createFromParcel(Parcel pc) {
			return new ImagePicker(pc);
		}

		public ImagePicker[] newArray(int size) {
			return new ImagePicker[size];
		}

	};

	ImagePicker(Parcel parcel) {
		imagePath = parcel.readString();
	}

}
