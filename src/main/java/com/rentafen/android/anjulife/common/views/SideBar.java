/*
 * Draws a vertical A–Z plus '#' index strip and scrolls a ListView to the section under the user's
 * finger. onMeasure splits the view height into 27 equal cells, onDraw puts one letter per cell,
 * and onTouchEvent maps the touch Y back to a cell. The ListView's adapter must implement
 * SectionIndexer, and setListView must run before the first touch. An optional listener hears the
 * touched letter on down and move, and the end of the gesture on up or cancel.
 */
package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.utils.DensityUtils;

public class SideBar extends View {

	/**
	 * Order defines both drawing and hit testing; each letter is passed to getPositionForSection
	 * as its character code, e.g. 65 for 'A', not as 0–26.
	 */
	private final char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z', '#' };

	private int cellHeight;

	private Paint paint;

	private int centerX;

	private OnTouchChangedListener touchChangedListener;

	private ListView listView;

	private int selectedIndex = -1;

	private SectionIndexer indexer;

	private Context context;

	public SideBar(Context context) {
		super(context);
		initPaint(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources()
				.getColor(R.color.alDarkGrayColor));
		paint.setTextSize(DensityUtils.sp2px(context, 12.0F));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (int i = 0; i < letters.length; i++) {
			// The baseline of letter i is cellHeight * (i + 1); with cellHeight 20, 'A' sits on y
			// = 20 and '#' on y = 540, so each glyph is drawn inside its own cell.
			canvas.drawText(String.valueOf(letters[i]), centerX, cellHeight
					+ cellHeight * i, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerX = getMeasuredWidth() / 2;
		// Integer division drops the remainder: a 560 px view gives cells of 20 px and leaves 20
		// px unused at the bottom.
		cellHeight = getMeasuredHeight() / letters.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With cellHeight 20, y = 45 maps to index 2 ('C'); the clamps keep drags above or below
		// the strip on the first or last letter.
		int index = (int) event.getY() / cellHeight;
		if (index >= letters.length) {
			index = letters.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			invalidate();
			if (touchChangedListener != null) {
				touchChangedListener.onTouchUp();
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Covers a list whose adapter was attached only after setListView ran.
			if (indexer == null) {
				indexer = (SectionIndexer) listView.getAdapter();
			}
			int position = indexer.getPositionForSection(letters[index]);
			// -1 means the section has no rows, so the list stays put and the listener is not
			// told.
			if (position != -1) {
				listView.setSelection(position);
				invalidate();
				if (touchChangedListener != null) {
					touchChangedListener.onTouchDown(letters[index]);
				}
			}
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		indexer = (SectionIndexer) listView.getAdapter();
	}

	public void setOnTouchChangedListener(
			OnTouchChangedListener touchChangedListener) {
		this.touchChangedListener = touchChangedListener;
	}

	public interface OnTouchChangedListener {
		void onTouchDown(char letter);

		void onTouchUp();
	}
}
