/*
 * Pull-to-refresh variant whose scrolling content is a plain GridView; it adds nothing beyond
 * creating that view.
 */
package com.rentafen.android.uicomponent.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a new, unconfigured GridView; columns and adapter are left to the caller.
     */
    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }
}
