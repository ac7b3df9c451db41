/*
 * Sends every image load through the one shared Universal Image Loader instance, so init must run
 * once with a Context before any display or cancel call. init builds a configuration on the
 * application context and makes the factory's basic options the default for calls that pass none.
 * Each displayImage overload first rewrites the uri with toUri, then passes it with the remaining
 * arguments to the matching library call.
 */
package com.rentafen.android.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loading over Universal Image Loader. Uris may be http(s) URLs, file:// uris or
 * plain local paths ("/sdcard/..."), which are loaded as files.
 */
public class LifeImageLoader {

    public static void init(Context context) {
        // The application context is used so that the configuration, kept by the process-wide
        // singleton, holds no activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(DisplayImageOptionsFactory.createBasicImageOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static String toUri(String uri) {
        if (uri != null && uri.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(uri);
        }
        return uri;
    }

    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(toUri(uri), imageView);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(toUri(uri), imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(toUri(uri), imageView, options, listener);
    }

    public static void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
}
