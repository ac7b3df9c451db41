/*
 * start stores city 1 and community 101, builds MainActivity, and waits until its first list holds
 * an ActivityItem of type 9. open then taps the row for a given type and builds the activity that
 * the tap started. Both rely on tile, which scans the first ListView's items by position.
 */
package com.rentafen.android.anjulife;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.response.comm.ActivityItem;
import com.rentafen.android.api.response.community.Community;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * Test helper: home (MainActivity) of someone who chose 北京 / 安居花园 (city 1, community 101 of the
 * server's seed), and its activity tiles.
 */
public final class Home {

    private Home() {
    }

    /** Stores the chosen city and community, shows home and waits for its activity list. */
    public static MainActivity start() throws Exception {
        CityHelper.getInstance().saveCityInfo("1", "北京");
        // Parsed from JSON so that lat and lng are set as well as id and name.
        CommunityHelper.getInstance().saveCommunityInfo(Community.parse(
                "{\"id\":\"101\",\"name\":\"安居花园\",\"lat\":\"39.9100\",\"lng\":\"116.4100\"}"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Allows up to 10 s of wall time; the calling test fails if no type 9 tile appears.
        assertTrue("home shows the activity list", Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tile(main, 9) >= 0;
            }
        }, 10000));
        return main;
    }

    /** Taps the tile of the given activity type and shows the screen it started. */
    public static Activity open(MainActivity main, int type) throws Exception {
        ListView list = Screens.firstList(main.getWindow().getDecorView());
        int position = tile(main, type);
        // Passes a null view and uses the position as the id.
        list.performItemClick(null, position, position);
        return Screens.next(main).get();
    }

    private static int tile(MainActivity main, int type) {
        ListView list = Screens.firstList(main.getWindow().getDecorView());
        // The null check sits in the loop condition, so a screen without a list yields -1.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows that are not ActivityItems are skipped, but they still count toward the index,
            // so the result is an adapter position.
            if (item instanceof ActivityItem && ((ActivityItem) item).getType() == type) {
                return i;
            }
        }
        return -1;
    }
}
