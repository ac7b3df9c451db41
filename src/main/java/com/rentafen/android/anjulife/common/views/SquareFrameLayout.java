package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Height follows width. A 300 px wide spec yields a 300 by 300 layout whatever the height spec
 * says.
 */
public class SquareFrameLayout extends FrameLayout {

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// The width spec is used for both dimensions to keep the layout square
	@Override
	protected void onMeasure(int widthMeasuredSpec, int heightMeasuredSpec) {
		super.onMeasure(widthMeasuredSpec, widthMeasuredSpec);
	}

}
