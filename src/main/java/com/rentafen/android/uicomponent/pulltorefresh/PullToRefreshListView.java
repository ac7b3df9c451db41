/*
 * Pull-to-refresh variant whose scrolling content is a ListView, created in createRefreshableView.
 */
package com.rentafen.android.uicomponent.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // The platform id android.R.id.list is the one that ListActivity and ListFragment look up.
        listView.setId(android.R.id.list);
        return listView;
    }
}
