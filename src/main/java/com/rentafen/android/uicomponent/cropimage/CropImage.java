/*
 * Picks a centred square inside a bitmap and hands it to a CropImageView for display and dragging,
 * then cuts that square out; it can also write a bitmap to a JPEG in the cache directory. crop
 * must run before cropAndSave, because it stores the bitmap, and the rectangle read back from the
 * view is in that bitmap's pixels.
 */
package com.rentafen.android.uicomponent.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a square out of the bitmap shown in a CropImageView.
 */
public class CropImage {

    private final CropImageView imageView;
    private Bitmap bitmap;

    public CropImage(Context context, CropImageView imageView, Handler handler) {
        this.imageView = imageView;
    }

    /**
     * Starts cropping bitmap: a centred square of four fifths of its shorter side.
     */
    public void crop(Bitmap bitmap) {
        this.bitmap = bitmap;
        // E.g. a 1000x600 bitmap gives side 480, left 260 and top 60.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5;
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        imageView.setCropRect(new Rect(left, top, left + side, top + side));
    }

    /**
     * The part of the bitmap inside the crop square.
     */
    public Bitmap cropAndSave() {
        Rect rect = imageView.getCropRect();
        // The rectangle is the view's current one, so any drag made since crop is included.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Writes bitmap as a JPEG file in the app's cache and returns its path, or null on failure.
     */
    public String saveToLocal(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100; the finally block closes the stream on success and failure alike.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
