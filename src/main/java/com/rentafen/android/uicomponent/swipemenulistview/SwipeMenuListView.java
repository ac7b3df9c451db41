/*
 * Makes a ListView whose rows slide sideways to reveal per-row menus. setAdapter wraps the
 * caller's adapter in MenuAdapter, which puts each row into a SwipeMenuLayout with a menu from the
 * SwipeMenuCreator. onInterceptTouchEvent records the down point and row, and closes any other
 * open row while swallowing that gesture. onTouchEvent turns a clearly sideways drag into a row
 * swipe and snaps the row open or shut on release. setRowOpen is the only code that changes
 * openRow and notifies the state listener.
 */
package com.rentafen.android.uicomponent.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide sideways to reveal the menu that the SwipeMenuCreator built.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Multiplies the finger's leftward travel: with 1, a leftward drag opens the menu at the right
     * edge; -1 mirrors this.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open after the click; false, or having no listener, closes
         * the open row.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    /**
     * Read when a row is built, so rows created before a change keep their old direction while the
     * touch code uses the new one.
     */
    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnMenuStateChangeListener menuStateChangeListener;

    /**
     * Horizontal travel, in pixels, that a drag must exceed before it counts as a swipe.
     */
    private final int touchSlop;
    private float downX, downY;
    private boolean swiping;
    /** The gesture that closed an open menu is not passed on as a click. */
    private boolean swallow;
    /**
     * The row under the latest ACTION_DOWN, or null when that point holds no SwipeMenuLayout.
     */
    private SwipeMenuLayout touchRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void setRowOpen(SwipeMenuLayout row, boolean open) {
        // Comparing the state before and after means that repeating an open or a close notifies
        // nothing.
        boolean wasOpen = row.isOpen();
        if (open) {
            row.open();
            openRow = row;
        } else {
            row.close();
            if (openRow == row) {
                openRow = null;
            }
        }
        if (menuStateChangeListener != null && wasOpen != row.isOpen()) {
            if (open) {
                menuStateChangeListener.onMenuOpen(row.getPosition());
            } else {
                menuStateChangeListener.onMenuClose(row.getPosition());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition gives -1 off any row, so the index is negative and getChildAt yields
            // null.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (openRow != null && openRow != touchRow) {
                // A touch elsewhere only closes the open menu.
                setRowOpen(openRow, false);
                // Returning true takes the gesture from the children; swallow then makes
                // onTouchEvent consume it through ACTION_UP or ACTION_CANCEL.
                swallow = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swallow) {
            swallow = ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL;
            return true;
        }
        // Leftward travel is positive when direction is 1: down at 500 and now at 380 gives 120.
        int distance = (int) ((downX - ev.getX()) * direction);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A swipe starts only on a row, past the slop, and when the drag is more sideways
                // than vertical; otherwise the list scrolls as usual.
                if (!swiping && touchRow != null && Math.abs(downX - ev.getX()) > touchSlop
                        && Math.abs(downX - ev.getX()) > Math.abs(downY - ev.getY())) {
                    swiping = true;
                    // A cancel copy ends the list's own handling of this gesture, such as pressed
                    // state and scrolling, before the row takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // An open row starts from its full menu width, so dragging back shrinks it:
                    // with a 300 px menu, a 100 px drag to the right gives swipe(200).
                    int start = touchRow == openRow ? touchRow.getMenuWidth() : 0;
                    touchRow.swipe(start + distance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps at half the menu: with 300 px, offset 160 opens and 150 closes.
                    setRowOpen(touchRow, touchRow.getOffset() > touchRow.getMenuWidth() / 2);
                    return true;
                }
                if (touchRow != null && touchRow == openRow) {
                    // A tap on the open row's content closes its menu instead of clicking the row.
                    boolean onContent = direction > 0 ? ev.getX() < getWidth() - touchRow.getMenuWidth()
                            : ev.getX() > touchRow.getMenuWidth();
                    // With width 1080 and a 300 px menu, direction 1 counts x below 780 as content
                    // and direction -1 counts x above 300; touches on the menu part go on to
                    // super.onTouchEvent.
                    if (onContent) {
                        setRowOpen(touchRow, false);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout with a fresh menu.
     */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
        /**
         * The caller's adapter; every ListAdapter call except getView is forwarded to it
         * unchanged, so counts, ids, view types and observers match it.
         */
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            // A recycled row keeps the menu it was built with; only its content is rebound, and
            // the old content is offered back to the wrapped adapter as its convertView.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.setContentView(adapter.getView(position, row.getContentView(), parent));
                // The recycled row now shows another position, so a menu left open on it is
                // closed.
                if (row == openRow) {
                    setRowOpen(row, false);
                }
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    // Without a creator, the row gets an empty menu.
                    menuCreator.create(menu);
                }
                SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
                menuView.setOnSwipeItemClickListener(this);
                row = new SwipeMenuLayout(adapter.getView(position, null, parent), menuView, direction);
            }
            // Set on every call so that menu clicks report the position the row shows now.
            row.setPosition(position);
            return row;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            // Only an explicit true from the listener keeps the menu open; otherwise the close
            // goes to openRow.
            boolean keepOpen = menuItemClickListener != null
                    && menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            if (!keepOpen && openRow != null) {
                setRowOpen(openRow, false);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
