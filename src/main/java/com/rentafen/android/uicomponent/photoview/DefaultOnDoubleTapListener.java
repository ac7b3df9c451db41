package com.rentafen.android.uicomponent.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Default {@link GestureDetector.OnDoubleTapListener} that processes the
 * double tap and single tap events for a {@link PhotoViewAttacher}.
 */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher attacher;

    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        setPhotoViewAttacher(photoViewAttacher);
    }

    /**
     * Allows to change the associated {@see PhotoViewAttacher} instance of the listener
     * in runtime
     *
     * @param newPhotoViewAttacher new {@see PhotoViewAttacher}
     */
    public void setPhotoViewAttacher(PhotoViewAttacher newPhotoViewAttacher) {
        this.attacher = newPhotoViewAttacher;
    }

    /**
     * Each double tap gesture (not to be confused by double touch) will cycle
     * the displayed image's size between minimum, middle and maximum scale levels
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean result = true;

        // Without an attacher the event is left unconsumed.
        if (attacher == null) {
            result = false;
        } else {
            // An ArrayIndexOutOfBoundsException from this block is swallowed, and the tap is still
            // reported as consumed.
            try {
                float scale = attacher.getScale();
                float x = e.getX();
                float y = e.getY();
                // Cycles medium, maximum, then minimum, zooming around the tap point. With scales
                // 1, 1.75 and 3 the steps are 1 → 1.75 → 3 → 1. Any scale at or above maximum
                // drops to minimum.
                if (scale < attacher.getMediumScale()) {
                    attacher.setScale(attacher.getMediumScale(), x, y, true);
                } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                    attacher.setScale(attacher.getMaximumScale(), x, y, true);
                } else {
                    attacher.setScale(attacher.getMinimumScale(), x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException e2) {
                // ignored
            }
        }

        return result;
    }

    /**
     * Double tap events are not handled here; the event is not consumed.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Fired when a tap occurs.
     *
     * @param e The down motion event of the single-tap.
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher != null) {
            ImageView imageView = attacher.getImageView();

            if (null != attacher.getOnPhotoTapListener()) {
                final RectF displayRect = attacher.getDisplayRect();
                if (null != displayRect) {
                    final float x = e.getX(), y = e.getY();
                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {
                        // Tap position relative to the displayed image, from 0 to 1. With left
                        // 100, width 400 and x 300 the result is 0.5.
                        float xResult = (x - displayRect.left) / displayRect.width();
                        float yResult = (y - displayRect.top) / displayRect.height();
                        attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                        // A tap on the photo is consumed here, so the view-tap listener is not
                        // called.
                        return true;
                    }
                }
            }
            // Reached when the tap missed the photo, or there is no photo listener or display
            // rect. The event still goes unconsumed.
            if (null != attacher.getOnViewTapListener()) {
                attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
            }
        }
        return false;
    }

}
