/*
 * Lets the user crop a local image and returns the saved crop's path to the caller. onCreate reads
 * the path from the "imageUri" extra and sets the title bar. loadImageForCrop then decodes the
 * file downsampled to about 1.2 times the screen, turns it upright by its EXIF angle and passes it
 * to startCrop. startCrop creates the CropImage that saveCrop later uses.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.uicomponent.cropimage.CropImage;
import com.rentafen.android.uicomponent.cropimage.CropImageView;
import com.rentafen.android.uicomponent.imagepicker.ImagePicker;

public class CropImageActivity extends BaseActivity {

    /**
     * Given to each CropImage built in startCrop; its handleMessage acts on no message code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    private CropImageView cropImageView;

    private String imagePath;

    private CropImage cropImage;

    /**
     * Resets the view, shows the bitmap at its base scale, and starts a fresh CropImage on it,
     * replacing any earlier one.
     */
    private void startCrop(Bitmap bitmap) {
        cropImageView.clear();
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setImageBitmapResetBase(bitmap, true);
        cropImage = new CropImage(this, cropImageView, handler);
        cropImage.crop(bitmap);
    }


    /**
     * Starts from the rounded ratio of the photo's shorter side to the matching requested side,
     * then raises it until the sampled pixel count is at most twice the requested area. Example: a
     * 4000x3000 photo against 1296x2304 gives round(3000/2304) = 1. Its 12,000,000 pixels exceed 2
     * x 2,985,984 = 5,971,968, so the factor steps to 2, where 3,000,000 passes. A photo within
     * both bounds keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        final int photoHeight = opts.outHeight;
        final int photoWidth = opts.outWidth;

        int inSampleSize = 1;
        if (photoHeight > reqHeight || photoWidth > reqWidth) {

            // Ratio along the shorter side
            if (photoWidth > photoHeight) {
                inSampleSize = Math.round((float) photoHeight / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) photoWidth / (float) reqWidth);
            }

            final float totalPixels = photoWidth * photoHeight;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqestPixelsSize = reqWidth * reqHeight * 2;
            // A rounded ratio of 0 (3000x500 against height 2304 gives round(0.217)) makes this
            // float division infinite, so the loop lifts it to 1 first.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqestPixelsSize) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * The view lookup happens here, after setContentView in onCreate, and must come before
     * startCrop, which uses it.
     */
    private void loadImageForCrop() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Bitmap tempBitmap;
        int imageRotateAngle = ImagePicker.getExifOrientation(imagePath);

        if (imageRotateAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(imageRotateAngle);
            Bitmap bitmap = decodeSampledBitmapFromFile(imagePath, (int) (width * 1.2), (int) (height * 1.2));
            tempBitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The source is released once the rotated copy exists; only the rotated bitmap goes on
            // to the crop.
            bitmap.recycle();
        } else {
            tempBitmap = decodeSampledBitmapFromFile(imagePath, (int) (width * 1.2), (int) (height * 1.2));
        }

        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        startCrop(tempBitmap);
    }

    /**
     * The first pass, with inJustDecodeBounds, fills only outWidth and outHeight for
     * calculateInSampleSize; the second decodes pixels at that sample size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Needs cropImage from startCrop; returns the written file's path under the "path" extra with
     * RESULT_OK, then closes.
     */
    final void saveCrop() {
        Bitmap bitmap= cropImage.cropAndSave();
        String path=cropImage.saveToLocal(this,bitmap);
        Log.i("ender", "截取后图片的路径是 = " + path);
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    public void initTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbarDelegate.setCenterTitle("图片截取");
        toolbarDelegate.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        toolbarDelegate.setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Read before loadImageForCrop, which decodes from this path.
        imagePath = getIntent().getExtras().getString("imageUri");
        initTitle();
        loadImageForCrop();
    }

}
