/*
 * Checks the property screen reached by Home.open with 8. The first test expects the newest notice
 * and the phone to show, the phone to start a dial intent and the notice to open a web page under
 * the server's web/notice/ path. The second seeds 24 notices and expects a first page of 20 rows
 * and more rows after scrolling to the end. It also expects the new-notice flag on the top row to
 * disappear once that notice's page returns RESULT_OK. shows() builds the text polls both tests
 * wait on.
 */
package com.rentafen.android.anjulife.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.property.activities.PropertyActivity;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home → property: the newest notice and the phone; all notices, paged, read once opened. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Poll used with Screens.waitFor: true once the activity's visible texts include the exact
     * string.
     */
    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        };
    }

    @Test
    public void homeShowsNewestNoticeAndPhone() throws Exception {
        // Added for community 101 before the screen opens, so it is the newest notice when the
        // screen loads.
        backend.server().addPropertyNotice("101", "消防演习", "周六上午十点小区消防演习。");
        Activity property = Home.open(Home.start(), 8);
        assertTrue(property instanceof PropertyActivity);
        // The phone text is waited for because the screen fills in asynchronously; the notice
        // title is then checked without a wait.
        assertTrue(Screens.waitFor(shows(property, "010-60000101"), 5000));
        assertTrue(Screens.texts(property).contains("消防演习"));

        property.findViewById(R.id.property_phone_ll).performClick();
        Intent dial = shadowOf(property).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60000101", dial.getDataString());

        property.findViewById(R.id.property_latest_ll).performClick();
        Intent page = shadowOf(property).getNextStartedActivity();
        assertEquals(NormalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(backend.server().apiUrl() + "web/notice/"));
    }

    @Test
    public void noticesLoadMoreAndShowReadAfterOpening() throws Exception {
        // 24 notices is more than one page of 20; 通知24 is added last, so it is the newest and
        // shows on top.
        for (int i = 1; i <= 24; i++) {
            backend.server().addPropertyNotice("101", "通知" + i, "第" + i + "条通知");
        }
        Activity property = Home.open(Home.start(), 8);
        property.findViewById(R.id.property_all_notices_tv).performClick();
        final Activity notices = Screens.next(property).get();
        final ListView list = Screens.firstList(notices.getWindow().getDecorView());
        assertTrue("first page", Screens.waitFor(shows(notices, "通知24"), 5000));
        // Header views are subtracted so that rows counts notices only; the first page must hold
        // exactly 20.
        final int rows = list.getCount() - list.getHeaderViewsCount();
        assertEquals(20, rows);

        // Selecting the last position scrolls to the end, and the list must then load its next
        // page.
        list.setSelection(list.getCount() - 1);
        assertTrue("second page by load-more", Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() - list.getHeaderViewsCount() > rows;
            }
        }, 5000));

        list.setSelection(0);
        Screens.waitFor(shows(notices, "通知24"), 1000);
        int first = list.getHeaderViewsCount();
        // getChildAt is indexed by visible position, so the first notice, at adapter position
        // first, is child first minus getFirstVisiblePosition.
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        View flag = row.findViewById(R.id.property_notification_new_notification_flag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        list.performItemClick(row, first, first);

        ActivityController<? extends Activity> web = Screens.next(notices);
        assertTrue(web.get() instanceof NormalWebViewActivity);
        // Leaving the web page must finish it with RESULT_OK. The notice list is then handed that
        // result for the web page's intent, and the row's flag must turn GONE.
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web.get()).getResultCode());
        shadowOf(notices).receiveResult(web.get().getIntent(), Activity.RESULT_OK, null);
        Screens.waitFor(shows(notices, "通知24"), 500);
        // The row is looked up again, since the list may have rebuilt its child views after the
        // result.
        row = list.getChildAt(first - list.getFirstVisiblePosition());
        assertEquals(View.GONE, row.findViewById(R.id.property_notification_new_notification_flag).getVisibility());
    }
}
