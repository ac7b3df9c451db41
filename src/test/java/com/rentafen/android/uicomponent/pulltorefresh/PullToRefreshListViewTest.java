/*
 * Drives a PullToRefreshListView in BOTH mode over a two-row adapter and counts onPullUpToRefresh
 * calls across layout passes. With the foot flag off, nothing loads. With it on, one load starts
 * when the list end is laid out, and none starts while it runs. A failed page waits for a tap on
 * its footer, which runs the retry Runnable and refreshes again without another pull-up call.
 * After completion, turning the flag off stops further loads.
 */
package com.rentafen.android.uicomponent.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Load-more at the end of the list, as BasePullListFragment drives it with setFootFlag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    /**
     * Counters bumped from the anonymous callbacks. JUnit makes a new instance per test, so each
     * starts at 0.
     */
    private final int[] pullUps = {0};
    private final int[] retries = {0};

    private void relayout(ArrayAdapter<String> adapter) {
        adapter.notifyDataSetChanged();
        // Asks for a new layout and runs the main looper for 100 ms, so the layout and anything
        // the view posts from it get processed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsNextPageOnlyWhenOneIsLeftAndRetriesAFailedPageOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUps[0]++;
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] {"a", "b"});
        view.setAdapter(adapter);
        // Flag off before the view is attached: the first page is also the last, so the end of the
        // list must not trigger a load.
        view.setFootFlag(false);
        activity.setContentView(view);
        relayout(adapter);
        assertEquals("first page only: nothing more to load", 0, pullUps[0]);

        view.setFootFlag(true);
        relayout(adapter);
        assertEquals(1, pullUps[0]);
        // The started load leaves the view refreshing, and that state is what keeps the next
        // layout pass from calling onPullUpToRefresh again.
        assertTrue(view.isRefreshing());
        relayout(adapter);
        assertEquals("no second request while one is running", 1, pullUps[0]);

        // Reporting a failure with a retry Runnable ends the refreshing state; the Runnable only
        // runs when the footer is tapped.
        view.getLoadingLayoutProxy().onFailed(new Runnable() {
            @Override
            public void run() {
                retries[0]++;
            }
        });
        assertFalse(view.isRefreshing());
        relayout(adapter);
        assertEquals("a failed page waits for the tap", 1, pullUps[0]);
        // The tap runs the retry Runnable and refreshes, but does not go through
        // onPullUpToRefresh, which is why the count stays 1 at the end.
        view.getLoadingLayoutProxy().performClick();
        assertEquals(1, retries[0]);
        assertTrue(view.isRefreshing());

        view.onRefreshComplete();
        view.setFootFlag(false);
        relayout(adapter);
        assertEquals("last page: pull-up loads nothing again", 1, pullUps[0]);
    }
}
