/*
 * Binds the views of a RecentContactsActivity from its layout and undoes that on unbind. bind
 * looks up each required view by id, casts it into the target's field, and routes list item clicks
 * to the activity's handler, passing only the clicked position; unbind clears both fields.
 */
package com.rentafen.android.anjulife.chat.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenuListView;

public class RecentContactsActivity$$ViewBinder<T extends com.rentafen.android.anjulife.chat.activity.RecentContactsActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field and method that need this view, and goes into the
        // error ButterKnife raises when the id is absent from source.
        view = finder.findRequiredView(source, R.id.listView, "field 'swipeMenuListView' and method 'onRecentContactsListItemClick'");
        target.swipeMenuListView = finder.castView(view, R.id.listView, "field 'swipeMenuListView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id
            ) {
                target.onRecentContactsListItemClick(position
                );
            }
        });
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the item click listener set in bind stays attached to the
        // list view.
        target.swipeMenuListView = null;
        target.rootView = null;
    }
}
