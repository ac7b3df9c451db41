/*
 * Builds the row of buttons for one swipe menu and reports which one was tapped. The constructor
 * turns each menu item into a vertical cell. Each cell's view id is the item's index, and this
 * view is every cell's click listener. A click goes to the OnSwipeItemClickListener with that
 * index only while the SwipeMenuLayout given through setLayout is open. So setLayout must be
 * called before any click arrives.
 */
package com.rentafen.android.uicomponent.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenuListView listView;
    private SwipeMenuLayout menuLayout;
    private OnSwipeItemClickListener itemClickListener;
    private SwipeMenu menu;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView menuListView) {
        super(menu.getContext());
        this.listView = menuListView;
        this.menu = menu;

        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addMenuItem(item, index++);
        }
    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setImageDrawable(item.getIcon());
        return ivIcon;
    }


    /**
     * The id set on each cell is the item's index in menu order, and onClick later hands it back
     * as the index; for example the third item gets id 2. Width comes from the item and height
     * fills this view. The icon, when present, is added before the title, so it sits above it.
     */
    private void addMenuItem(SwipeMenuItem item, int id) {
        LinearLayout.LayoutParams params = new LayoutParams(item.getWidth(),
                LayoutParams.MATCH_PARENT);

        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        // TextUtils.isEmpty treats null and "" alike, so an item without text gets no title view.
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }

    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return itemClickListener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.itemClickListener = onSwipeItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are passed on only while a listener is set and menuLayout reports open; otherwise
        // they are dropped.
        if (itemClickListener != null && menuLayout.isOpen()) {
            itemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    public void setLayout(SwipeMenuLayout layout) {
        this.menuLayout = layout;
    }
}
