package com.rentafen.android.uicomponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children run left to right and wrap onto new lines, up to maxLines lines.
 */
public class AutoFeedLinearLayout extends ViewGroup {

	private int verticalSpace;
	private int horizontalSpace;
	private int maxLines = Integer.MAX_VALUE;
	private int lineCount = 1;
	private boolean startSpacing = false;

	public AutoFeedLinearLayout(Context context) {
		super(context);
	}

	public AutoFeedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public AutoFeedLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets a measured width first, because layoutChildren reads getMeasuredWidth as its
		// wrap limit.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		int height = layoutChildren(false);
		setMeasuredDimension(width, height);
	}

	// Places children left to right, wrapping to a new line when the width is
	// exceeded; returns the bottom of the lowest child placed.
	private int layoutChildren(boolean doLayout) {
		// The wrap limit is the full measured width. Padding is not subtracted.
		int paddingRight = getMeasuredWidth();
		int count = getChildCount();
		int left, right = 0, top, bottom, lineTop = 0, maxBottom = 0;
		lineCount = 1;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// The first child always opens the first line. For the others horizontalSpace counts
			// in the test. For example, width 300, right 200, space 10 and child 100 give 310 >
			// 300, so it wraps.
			if (i > 0 && (horizontalSpace + right + child.getMeasuredWidth()) > paddingRight) {
				lineCount++;
				// Children beyond maxLines are not counted in the height. On layout they get empty
				// bounds, so none keeps a position from an earlier layout and is drawn.
				if (lineCount > maxLines) {
					if (doLayout) {
						for (int j = i; j < count; j++) {
							getChildAt(j).layout(0, 0, 0, 0);
						}
					}
					break;
				}
				left = (startSpacing ? horizontalSpace : 0);
				// A new line starts verticalSpace below the lowest bottom so far, so a tall child
				// pushes the next line down.
				top = maxBottom + verticalSpace;
				right = left + child.getMeasuredWidth();
				bottom = top + child.getMeasuredHeight();
				lineTop = maxBottom;
			} else {
				left = (i == 0 ? 0 : right + horizontalSpace);
				// verticalSpace is also added above the first line.
				top = lineTop + verticalSpace;
				right = left + child.getMeasuredWidth();
				bottom = top + child.getMeasuredHeight();
			}

			if (doLayout) {
				child.layout(left, top, right, bottom);
			}
			if (bottom > maxBottom) {
				maxBottom = bottom;
			}
		}
		// No bottom padding is added to the returned height.
		return maxBottom;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(true);
	}

	public void setStartSpaceing(boolean startSpaceing) {
		this.startSpacing = startSpaceing;
		requestLayout();
	}

	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
		requestLayout();
	}

	public void setVerticalSpace(int verticalSpace) {
		this.verticalSpace = verticalSpace;
		requestLayout();
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		requestLayout();
	}
}
