/*
 * Attaches the library's zoom and tap handling to an ImageView under this package's name.
 */
package com.rentafen.android.uicomponent.photoview;

import android.widget.ImageView;

/**
 * Zoom and tap handling for an ImageView, from the PhotoView library (uk.co.senab.photoview); its
 * OnViewTapListener and OnPhotoTapListener are the library's. Double taps cycle the scale levels
 * through DefaultOnDoubleTapListener.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
        // Set right after the library constructor, so every attacher gets the default double-tap
        // handling.
        setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
    }
}
