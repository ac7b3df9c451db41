/*
 * Resizes an image view so a loaded bitmap fits inside a square bound while keeping its aspect
 * ratio. Only onLoadingComplete acts; the other callbacks do nothing. The bound is the
 * chat_img_max_size dimension, read once in the constructor, and after the target's layout params
 * change, the host view is asked to lay out again so the new size takes effect.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.rentafen.android.anjulife.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ItemImageLoaderListener implements ImageLoadingListener {

    private View hostView;
    private int maxSize;

    public ItemImageLoaderListener(View hostView) {
        this.hostView = hostView;
        maxSize = hostView.getContext().getResources().getDimensionPixelSize(R.dimen
                .chat_img_max_size);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Nothing changes unless a bitmap arrived and the target is an ImageView, since the cast
        // and setImageBitmap below need both.
        if (loadedImage != null && null != view && view instanceof ImageView) {

            // 不改变宽高比，缩放到指定大小
            float width = loadedImage.getWidth();
            float height = loadedImage.getHeight();

            // The longer side becomes maxSize and the shorter scales in proportion, truncated to
            // int: with maxSize 200 a 400x100 bitmap gives 200x50, a 100x400 one gives 50x200, and
            // a square gives 200x200.
            if (width > height) {
                view.getLayoutParams().width = maxSize;
                view.getLayoutParams().height = (int) ((height * maxSize) / width);
            } else if (width < height) {
                view.getLayoutParams().width = (int) ((width * maxSize) / height);
                view.getLayoutParams().height = maxSize;
            } else {
                view.getLayoutParams().width = maxSize;
                view.getLayoutParams().height = maxSize;
            }

            ImageView iv = (ImageView) view;
            // FIT_XY stretches the bitmap to the new bounds, which already share its aspect ratio,
            // so it fills them without visible distortion.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(loadedImage);

            // Changing layout params alone does not resize anything on screen; the request on
            // hostView makes the enclosing row measure and place the image again.
            hostView.requestLayout();

        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
