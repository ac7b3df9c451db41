/*
 * A ScrollView that passes each scroll position change, with the new and old horizontal and
 * vertical offsets, to one optional listener. The listener is called before the base class handles
 * the change. Setting a listener replaces any earlier one, and null turns reporting off.
 */
package com.rentafen.android.uicomponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithListener extends ScrollView {

	private OnScrollChangedListener scrollListener;

	public interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public ScrollViewWithListener(Context context) {
		super(context);
	}

	public ScrollViewWithListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollChangedListener(
			ScrollViewWithListener.OnScrollChangedListener onScrollChangedListener) {
		scrollListener = onScrollChangedListener;

	}

}
