/*
 * Two Robolectric tests of app start against the rule's local server. One test launches through
 * welcome and the guide to home with a community already stored. The other builds home with
 * nothing stored, sees it route to city choice, and then stores a community. chooseCommunity
 * writes through the helper singletons, and the rule clears those singletons after each test.
 */
package com.rentafen.android.anjulife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rentafen.android.anjulife.common.activities.GuideActivity;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.anjulife.community.activity.ChooseCityActivity;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.response.community.Community;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Before each test the rule points the api host at the local server; after each test it clears
     * the cached singletons.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void launcherGoesThroughWelcomeAndGuideToHomeWithTheCommunitysActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LifeApplication);
        // Stored before launch so that home finds a community and shows its activities instead of
        // routing to city choice.
        chooseCommunity("1", "北京", "101", "安居花园");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Welcome moves on after a delay on the looper clock, which waitFor advances 50 ms per
        // step; 5000 ms is a wall-clock limit.
        assertTrue(Screens.waitFor(startedSomething(welcome), 5000));

        Activity guide = Screens.next(welcome).get();
        assertTrue(guide instanceof GuideActivity);
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2, false);
        // Page index 2 is selected before enter is tapped, so the tap happens on the third guide
        // page.
        guide.findViewById(R.id.guide_enter).performClick();
        // The default true means a missing key would fail, so entering must have written false.
        assertFalse(Preferences.getSharedPreferences().getBoolean("SP_KEY_IS_SHOW_USER_GUIDE", true));

        final Activity home = Screens.next(guide).get();
        assertTrue(home instanceof MainActivity);
        // The toolbar title shows the name that was passed to chooseCommunity.
        assertEquals("安居花园", ((TextView) home.findViewById(R.id.toolbar_center_title)).getText().toString());
        // Texts come only from shown views and must match exactly, so this count from the server's
        // answer has to be visible on home.
        assertTrue("the server's activities on home", Screens.waitFor(shows(home, "已参与：128"), 30000));
        assertTrue(Screens.texts(home).contains("最新活动"));
    }

    @Test
    public void homeWithoutCommunityRoutesToCityChoiceAndShowsTheChosenOne() throws Exception {
        // Nothing stores a community before this home is built.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity consumes the intent; home routed to city choice while it was
        // being set up.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), next.getComponent().getClassName());

        // The title is checked after storing, with no new activity built, so the existing home
        // must reflect the stored change.
        chooseCommunity("1", "北京", "102", "朝阳新城");
        assertEquals("朝阳新城", ((TextView) home.findViewById(R.id.toolbar_center_title)).getText().toString());
        assertTrue(Screens.waitFor(shows(home, "最新活动"), 30000));
    }

    /** What the city and community choosers store. */
    private static void chooseCommunity(String cityId, String cityName, String id, String name) {
        CityHelper.getInstance().saveCityInfo(cityId, cityName);
        // Only id and name are set; every other Community field keeps its default.
        Community community = new Community();
        community.setId(id);
        community.setName(name);
        CommunityHelper.getInstance().saveCommunityInfo(community);
    }

    /**
     * True once the activity has started another; peek leaves the intent in place for Screens.next
     * to take.
     */
    private static Callable<Boolean> startedSomething(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /**
     * True once some shown TextView's whole text equals the given text, because List.contains uses
     * equals, so a substring does not count.
     */
    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        };
    }
}
