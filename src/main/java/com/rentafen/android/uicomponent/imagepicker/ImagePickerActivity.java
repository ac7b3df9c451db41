/*
 * Hosts a two-step local image picker: first a folder grid, then, after a folder is chosen, an
 * image grid for that folder pushed on the back stack. The num and max_num extras decide single or
 * multiple mode. A single pick returns through the fragment's callback, and a multiple pick
 * returns through the title button. Both paths put the selected LocalImage list under images with
 * RESULT_OK. The shared ImageLoader is configured here only if nothing initialised it earlier.
 */
package com.rentafen.android.uicomponent.imagepicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rentafen.android.uicomponent.R;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImageFloder;
import com.rentafen.android.uicomponent.imagepicker.fragment.ImageFolderGridFragment;
import com.rentafen.android.uicomponent.imagepicker.fragment.ImageGridFragment;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 图片选取Activity
 * 
 * 
 */
public class ImagePickerActivity extends FragmentActivity implements ImageFolderGridFragment.SelectFolderListener,
		ImageGridFragment.SelectPicListener, View.OnClickListener {

	private Button titleButton;
	ImageGridFragment imageGridFragment;
	/**
	 * Starting pick count from num, default 1; any value other than 1 shows the confirm button.
	 */
	private int pickNum;
	/**
	 * Upper limit from max_num, default 1; a value above 1 selects multiple-pick mode.
	 */
	private int maxNum;
	private String title;
	/**
	 * Passed through to the image grid fragment; ImagePicker's launchers never set it, so it is
	 * null for them.
	 */
	private String from;

	private void initImageLoader() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.rentafen_icon_photo_loading)
				.showImageForEmptyUri(R.mipmap.rentafen_icon_photo_lose)
				.showImageOnFail(R.mipmap.rentafen_icon_photo_lose).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).build();

		// ImageLoader is a process-wide singleton, so init runs only when isInited() is false.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onBackPressed() {
		// One back-stack entry means the image grid is showing; popping it returns to the folder
		// grid, where the confirm button does not apply.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			titleButton.setVisibility(View.GONE);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.activity_image_picker_title_btn) {
			// Checks the selection against maxNum again before returning it; too many selected
			// keeps the activity open with a toast.
			if (imageGridFragment.getAdapter().getSelected().size() > maxNum) {
				Toast.makeText(this, "最多只可选" + maxNum + "张", Toast.LENGTH_SHORT).show();
			} else {

				Intent intent = getIntent();
				intent.putParcelableArrayListExtra("images", imageGridFragment.getAdapter().getSelected());
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		pickNum = getIntent().getIntExtra("num", 1);
		maxNum = getIntent().getIntExtra("max_num", 1);
		from = getIntent().getStringExtra("from");
		title = getIntent().getStringExtra("title");

		// After recreation the fragment manager restores the tagged folder fragment, so adding
		// another would stack a duplicate.
		if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.add(R.id.main_container, new ImageFolderGridFragment(), "ImageGridActivity");
			transaction.commit();
		}

		titleButton = (Button) findViewById(R.id.activity_image_picker_title_btn);

		if (title != null) {
			titleButton.setText(title);
		}

		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items shows an empty options menu.
		return true;
	}

	@Override
	public void onSelectFolder(LocalImageFloder folder) {

		// Example: a gallery pick for 3 images gives maxNum 3 and multiple mode with limits 3 and
		// 3; a pick for 1 gives single mode with both limits forced to 1.
		if (maxNum > 1) {
			imageGridFragment = ImageGridFragment.newInstance(folder, "rentafen.ACTION_MULTIPLE_PICK", pickNum,
					maxNum, from);

		} else {

			imageGridFragment = ImageGridFragment.newInstance(folder, "rentafen.ACTION_PICK", 1, 1, from);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_container, imageGridFragment);
		// Pushing onto the back stack lets Back return to the folder grid, which onBackPressed
		// relies on.
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();

		// With exactly one pick the grid returns its choice through onSelectPicsListener, so the
		// confirm button is hidden.
		if (pickNum != 1) {
			titleButton.setVisibility(View.VISIBLE);
			titleButton.setOnClickListener(this);

		} else {
			titleButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSelectPicsListener(ArrayList<LocalImage> images) {

		Intent intent = getIntent();
		// Reuses the launching intent so getImagesFromGallery finds the list under the images key.
		intent.putParcelableArrayListExtra("images", images);

		setResult(RESULT_OK, intent);
		finish();

	}

}
