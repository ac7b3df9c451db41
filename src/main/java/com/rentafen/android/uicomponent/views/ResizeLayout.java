/*
 * A RelativeLayout that reports each size change to one optional listener, after the base class
 * has handled it. setResizeListener replaces any earlier listener, and removeListener clears it,
 * after which size changes go unreported.
 */
package com.rentafen.android.uicomponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {

	private SizeChangeListener sizeChangeListener;

	public interface SizeChangeListener {
		public void onResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener gets the new and old width and height; the old values are 0 when the view
		// is first sized.
		if (sizeChangeListener != null) {
			sizeChangeListener.onResize(w, h, oldw, oldh);
		}
	}

	public void setResizeListener(
			ResizeLayout.SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	public void removeListener() {
		sizeChangeListener = null;
	}

}
