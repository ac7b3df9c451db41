/*
 * Checks two layouts. TagLayout, with a choice limit of two, is given a new adapter after a tag of
 * the old list was chosen. It must show only the new tags and count choices from zero.
 * AutoFeedLinearLayout, measured at exactly 300 px wide with 10 px between children, must wrap
 * children onto lines, and past its max lines it gives the rest zero size.
 */
package com.rentafen.android.uicomponent.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.rentafen.android.uicomponent.tag.TagLayout;
import com.rentafen.android.uicomponent.tag.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tag grid given a new list after a choice, and the flow layout's lines at a width. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutsTest {

    @Test
    public void tagLayoutGivenANewListShowsOnlyItsTagsAndCountsChoicesAfresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagLayout tags = new TagLayout(activity);
        tags.setmMaxChooseCount(2);
        tags.setAdapter(new StringAdapter(activity, new ArrayList<String>(Arrays.asList("读书", "旅行", "音乐"))));
        // A choice in the old list. If it survived the new adapter, the chosen list would end with
        // two entries and the limit of two would already be reached.
        tags.getChildAt(0).performClick();
        tags.setAdapter(new StringAdapter(activity, new ArrayList<String>(Arrays.asList("跑步", "摄影", "游泳"))));
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(0).performClick();
        // one of two chosen: the other tags stay clickable
        assertTrue(tags.getChildAt(1).isEnabled());
        assertEquals(Arrays.<Object>asList("跑步"), tags.getChooseList());
    }

    @Test
    public void feedLayoutKeepsAWideFirstChildOnItsFirstLineAndDrawsNothingPastMaxLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoFeedLinearLayout feed = new AutoFeedLinearLayout(activity);
        feed.setHorizontalSpace(10);
        // 295 fits alone on a 300-px line. Adding the next child needs 295 + 10 + 100 = 405 px, so
        // child 1 starts line two at x 0. Child 2 follows at 100 + 10 = 110, and the height is two
        // lines of 50 = 100.
        for (int width : new int[] {295, 100, 100}) {
            feed.addView(new View(activity), new ViewGroup.LayoutParams(width, 50));
        }
        layout(feed);
        assertEquals(100, feed.getHeight());
        assertEquals(110, feed.getChildAt(2).getLeft());

        // With one line allowed, the height is a single 50-px line. Children 1 and 2 belong to the
        // second line and are laid out with zero width and height.
        feed.setMaxLines(1);
        layout(feed);
        assertEquals(50, feed.getHeight());
        assertEquals(295, feed.getChildAt(0).getWidth());
        assertEquals(0, feed.getChildAt(1).getWidth());
        assertEquals(0, feed.getChildAt(2).getHeight());
    }

    private static void layout(View view) {
        // An exact width of 300 sets the wrap point. The unspecified height lets the layout report
        // the height of its lines, and it is then placed at its measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
