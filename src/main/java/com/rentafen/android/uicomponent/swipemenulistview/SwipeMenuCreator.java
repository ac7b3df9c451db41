/*
 * Called once for each newly built row, to fill its empty SwipeMenu.
 */
package com.rentafen.android.uicomponent.swipemenulistview;

/**
 * Fills the menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
