/*
 * Lays out a SwipeMenuListView of two rows, swiping leftwards, whose menu creator adds one
 * 200-pixel item to each row. It then feeds it synthetic touch events. A leftward drag across the
 * second row opens that row's menu. A tap inside the revealed item calls the listener with the row
 * position and item index. With the listener returning false, the row is closed after the click.
 */
package com.rentafen.android.uicomponent.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Swipe a row left to reveal its menu; a tap on a menu item reports the row, as the chat list deletes by it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

    /**
     * Holds {position, index} from the last menu click; -1 means no click yet.
     */
    private final int[] clicked = {-1, -1};

    private void touch(SwipeMenuListView list, int action, float x, float y) {
        // Down and event times are 0 and there are no meta keys. The looper is run for 50 ms after
        // each event so the row's scroll and any posted work happen before the next event.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void swipedRowShowsMenuAndItsItemReportsTheRow() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(activity);
                delete.setWidth(200);
                delete.setBackground(new ColorDrawable(0xFFE5412E));
                menu.addMenuItem(delete);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
                // Returning false is the case under test, in which the row ends closed after the
                // click.
                return false;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Child index 1 is adapter position 1 only because the list is unscrolled and its first
        // visible row is 0.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        int w = list.getWidth();
        // The vertical centre of the second row, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 20 px from the right edge and ends 280 px further left, wider than the
        // 200-px item, so the whole menu is exposed on release.
        touch(list, MotionEvent.ACTION_DOWN, w - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 120, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 300, y);
        touch(list, MotionEvent.ACTION_UP, w - 300, y);
        assertTrue(row.isOpen());

        // The opened menu covers the rightmost 200 px, from w − 200 to w. A tap at w − 50 falls
        // inside the only item, so index 0 is expected.
        touch(list, MotionEvent.ACTION_DOWN, w - 50, y);
        touch(list, MotionEvent.ACTION_UP, w - 50, y);
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);
        assertFalse("the menu closes after the click", row.isOpen());
    }
}
