/*
 * Builds Universal Image Loader display options; every factory method starts from a fresh basic
 * builder, so each returns an independent options object that differs only in placeholder and
 * display behaviour.
 */
package com.rentafen.android.utils.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Display options of the app's images (Universal Image Loader).
 */
public class DisplayImageOptionsFactory {

    private static DisplayImageOptions.Builder basic() {
        // Caches in memory and on disk, rotates by EXIF orientation, and decodes to RGB_565, which
        // uses two bytes per pixel and has no alpha channel.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Cached images, no placeholder. */
    public static DisplayImageOptions createBasicImageOptions() {
        return basic().build();
    }

    /** The resource is shown while loading, for an empty uri and when loading fails. */
    public static DisplayImageOptions createBasicImageOptionsByImageResource(int resId) {
        return basic().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).build();
    }

    /** The resource replaces the old image at once and stays when the uri is empty or fails. */
    public static DisplayImageOptions createCustomImageOptions(int resId) {
        // resetViewBeforeLoading clears the view's previous image when a load starts, so a
        // recycled view does not keep showing an old picture.
        return basic().resetViewBeforeLoading(true).showImageForEmptyUri(resId).showImageOnFail(resId).build();
    }

    /** Cached images that fade in over the given milliseconds (local thumbnails). */
    public static DisplayImageOptions createBrokerImageOptions(int fadeInMillis) {
        return basic().resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(fadeInMillis)).build();
    }
}
