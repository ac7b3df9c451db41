/*
 * Draws a bitmap fitted to the view and, while a crop square is set, dims everything outside it
 * and outlines it; a drag shifts the square and keeps it inside the picture. The square lives in
 * bitmap coordinates, and screenRect maps it to view coordinates on every use through the image
 * matrix, so onDraw and the touch handler always agree with the current fit. CropImage sets the
 * square and reads it back.
 */
package com.rentafen.android.uicomponent.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop square over it; dragging moves the square within the picture.
 */
public class CropImageView extends ImageView {

    /** The crop square in bitmap pixels, or null when nothing is to be cropped. */
    private Rect cropRect;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3);
        outline.setColor(0xFFFFFFFF);
    }

    public void clear() {
        setImageBitmap(null);
        cropRect = null;
    }

    public void setImageBitmapResetBase(android.graphics.Bitmap bitmap, boolean resetSupp) {
        setImageBitmap(bitmap);
        if (resetSupp) {
            cropRect = null;
        }
    }

    /**
     * Returns the live Rect, which drags offset in place.
     */
    Rect getCropRect() {
        return cropRect;
    }

    void setCropRect(Rect rect) {
        cropRect = rect;
        invalidate();
    }

    private RectF screenRect() {
        RectF rect = new RectF(cropRect);
        Matrix matrix = new Matrix(getImageMatrix());
        // The image matrix does not include the view's padding, so the padding is added after it.
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect == null) {
            return;
        }
        RectF rect = screenRect();
        canvas.save();
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        // Clipping out the square lets drawColor dim only the area around it; restore then lifts
        // the clip so the outline can be drawn on the square's edge.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(0xAA000000);
        canvas.restore();
        canvas.drawRect(rect, outline);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (cropRect == null || drawable == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claiming ACTION_DOWN is what makes the following MOVE events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // scale is view pixels per bitmap pixel, used to turn finger movement into bitmap
                // pixels.
                float scale = screenRect().width() / cropRect.width();
                int dx = Math.round((event.getX() - lastX) / scale);
                int dy = Math.round((event.getY() - lastY) / scale);
                // Clamps so the square never leaves the drawable: with right at 980 in a 1000 wide
                // drawable, dx is at most 20.
                dx = Math.max(-cropRect.left, Math.min(drawable.getIntrinsicWidth() - cropRect.right, dx));
                dy = Math.max(-cropRect.top, Math.min(drawable.getIntrinsicHeight() - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                // lastX advances only by the movement actually used, so rounding remainders and
                // clamped movement carry into the next event; after hitting an edge the square
                // stays put until the finger comes back.
                lastX += dx * scale;
                lastY += dy * scale;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
