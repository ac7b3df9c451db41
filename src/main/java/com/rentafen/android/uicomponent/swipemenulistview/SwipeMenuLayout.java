/*
 * Lays out a row's content view with its menu view beside it, both slid sideways by offset, which
 * stays between 0 and the menu's measured width. Callers move the row through swipe, open and
 * close; each clamps the offset and requests a layout. onLayout then shifts the content by minus
 * offset times direction and places the menu against the content edge that the swipe uncovers.
 */
package com.rentafen.android.uicomponent.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * One row of a SwipeMenuListView: the adapter's row view with its SwipeMenuView beside it,
 * shifted sideways by the swipe offset.
 */
public class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final SwipeMenuView menuView;
    private final int direction;
    private int offset;
    private int position;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, int direction) {
        super(contentView.getContext());
        this.menuView = menuView;
        this.direction = direction;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
        addView(menuView);
        menuView.setLayout(this);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        // A recycled row often gets its own content view back, which needs no re-adding.
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Index 0 keeps the content before the menu in child order, so the menu draws over it.
        addView(view, 0);
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
        menuView.setPosition(position);
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        // An unmeasured or empty menu has width 0 and never counts as open.
        return getMenuWidth() > 0 && offset >= getMenuWidth();
    }

    /**
     * Moves the row by distance pixels towards the menu (negative: back), within 0..menu width.
     */
    void swipe(int distance) {
        // With a 300 px menu, 450 clamps to 300 and -50 clamps to 0; before the first measure
        // every value clamps to 0.
        offset = Math.max(0, Math.min(getMenuWidth(), distance));
        requestLayout();
    }

    void open() {
        swipe(getMenuWidth());
    }

    void close() {
        swipe(0);
    }

    int getOffset() {
        return offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Content with a fixed positive height gets exactly that height; otherwise it is measured
        // at its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = contentView.getMeasuredHeight();
        // The menu takes the content's height and whatever width its items need, and that width
        // becomes the swipe limit.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With width 1080, a 300 px menu and offset 300, direction 1 gives shift -300, content at
        // -300..780 and menu at 780..1080; direction -1 gives shift 300, content at 300..1380 and
        // menu at 0..300.
        int shift = -offset * direction;
        contentView.layout(shift, 0, shift + width, height);
        int menuLeft = direction > 0 ? width + shift : shift - menuView.getMeasuredWidth();
        menuView.layout(menuLeft, 0, menuLeft + menuView.getMeasuredWidth(), height);
    }
}
