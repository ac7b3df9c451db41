package com.rentafen.android.uicomponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// -2147483648 is MeasureSpec.AT_MOST, and 536870911 is the largest size a spec holds.
		// Together they make the grid take the full height of all its rows.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
	}
}
