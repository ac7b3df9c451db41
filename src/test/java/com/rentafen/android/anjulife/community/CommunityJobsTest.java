/*
 * Robolectric tests of the community jobs against the local server: choosing a city, choosing or
 * searching a community, applying for a missing one, and the stored history and per-city community
 * the other screens read. openCities starts a fresh MainActivity and takes the city list it opens,
 * keeping home for later checks; openCommunities then picks a city. Lists fill in asynchronously,
 * so showsText and the waits poll the screen's texts until the expected one shows up. The
 * HangzhouGeocoder shadow places every point in Hangzhou for the located-city test.
 */
package com.rentafen.android.anjulife.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.utils.Callback;
import com.rentafen.android.anjulife.community.activity.ApplyCommunityActivity;
import com.rentafen.android.anjulife.community.activity.ChooseCityActivity;
import com.rentafen.android.anjulife.community.activity.ChooseCommunityActivity;
import com.rentafen.android.anjulife.community.adapter.ChooseCommunityAdapter;
import com.rentafen.android.anjulife.community.dao.CityDao;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommHistoryUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.api.response.community.Community;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Community jobs from home, against the in-process server: choose a city, choose or search a
 * community, apply for a missing one, and the stored state the other screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Gives each test the local server that supplies city refreshes and communities and keeps the
     * applications.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Set by openCities and read by chooseAndSearchCommunity to check what home shows.
     */
    private MainActivity home;

    /** Fresh start: home opens the city list (from the bundled asset); the server's refresh keeps its version. */
    @Test
    public void chooseCity() throws Exception {
        // Reset to 0 so the wait below passes only after the server's refresh sets it to 2.
        PhoneInfo.latestDataTime = 0;
        ChooseCityActivity city = openCities();
        List<String> texts = Screens.texts(city);
        // The list shows the located-city header, the section letters and the cities from the
        // bundled asset.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("GPS定位城市", "B", "北京", "C", "成都")));
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PhoneInfo.latestDataTime == 2;
            }
        }, 5000));

        assertTrue(Screens.clickRow(city, "北京"));
        ChooseCommunityActivity communities = (ChooseCommunityActivity) Screens.next(city).get();
        // The chosen city's id and name are passed to the community list.
        assertEquals("1", communities.getIntent().getStringExtra("city_id"));
        assertEquals("北京", communities.getIntent().getStringExtra("city_name"));
    }

    /** A stored city without pinyin: the others keep their order, it comes last under "#". */
    @Test
    public void cityWithoutPinyin() throws Exception {
        // Empties the city table so the list shows only the three cities below.
        CityDao.clear();
        CityDao.batchInsert(Arrays.asList(new City("6", "成都", "chengdu", City.Type.NORMAL),
                new City("9", "某市", "", City.Type.NORMAL), new City("10", "安庆", "anqing", City.Type.NORMAL)));
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        List<String> texts = Screens.texts(city);
        // the city table outlives this test's app: let the next one refill it from the asset
        CityDao.clear();
        // Sorted by pinyin, so anqing comes before chengdu, and the city with an empty pinyin
        // comes last under the "#" section.
        assertTrue(texts.toString(), texts.indexOf("安庆") < texts.indexOf("成都")
                && texts.indexOf("成都") < texts.indexOf("某市") && texts.contains("#"));
    }

    /** A search's row without address, in a recycled row: no address of the row before. */
    @Test
    public void searchRowWithoutAddress() {
        Application app = RuntimeEnvironment.getApplication();
        Community withAddress = new Community();
        withAddress.setName("安居花园");
        withAddress.setAddress("北京市东城区安居路1号");
        Community without = new Community();
        without.setName("安居新苑");
        without.setAddress("");
        ChooseCommunityAdapter adapter = new ChooseCommunityAdapter(app, new ArrayList<Object>(Arrays.asList(withAddress, without)));
        // Puts the adapter in search mode with the keyword, the mode whose rows this test checks.
        adapter.swapType(true, "安居");
        ListView list = new ListView(app);
        // Row 0's view is built first and passed in for row 1, so row 1 reuses the view that
        // showed an address.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // The empty address must clear the text, not keep the previous row's.
        assertEquals("", ((TextView) row.findViewById(R.id.choose_community_list_item_address_tv)).getText().toString());
    }

    /** A fix in Hangzhou names the top row; its communities then come nearest first, the nearest marked. */
    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locatedCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.21);
        fix.setLongitude(120.21);
        // Stamped with the current time, so the fix counts as recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ChooseCityActivity city = openCities();
        List<String> texts = Screens.texts(city);
        // The located city is listed before the others.
        assertTrue(texts.toString(), texts.contains("GPS定位城市") && texts.indexOf("杭州") < texts.indexOf("北京"));
        assertTrue(Screens.clickRow(city, "杭州"));
        ChooseCommunityActivity communities = (ChooseCommunityActivity) Screens.next(city).get();
        assertTrue(showsText(communities, "西湖人家"));
        texts = Screens.texts(communities);
        // The nearest community comes right after the nearby header.
        assertEquals(texts.indexOf("附近小区") + 1, texts.indexOf("滨江公寓"));
        // The row is found by the offset between the header's text and the name's text among the
        // screen's texts, counted from the list's first child.
        TextView nearest = (TextView) Screens.firstList(communities.getWindow().getDecorView())
                .getChildAt(texts.indexOf("滨江公寓") - texts.indexOf("附近小区"))
                .findViewById(R.id.choose_community_list_item_name_tv);
        // The nearest community's name is drawn in the red colour.
        assertEquals(app.getResources().getColor(R.color.alRedColor), nearest.getCurrentTextColor());
    }

    /** Nearby list, a search with the keyword, a pick: home shows it; the city list then reuses it. */
    @Test
    public void chooseAndSearchCommunity() throws Exception {
        final ChooseCommunityActivity communities = openCommunities("北京");
        // Before any search, the nearby list is shown under its header.
        assertTrue(showsText(communities, "朝阳新城"));
        assertTrue(Screens.texts(communities).contains("附近小区"));

        ((EditText) communities.findViewById(R.id.base_search_et)).setText("海淀");
        // A keyword that matches only some communities filters out the others and shows the apply
        // footer.
        assertTrue(showsText(communities, "申请添加小区"));
        assertFalse(Screens.texts(communities).contains("朝阳新城"));

        // Picking a search result stores community 103 and city 1, updates home and returns to
        // MainActivity.
        assertTrue(Screens.clickRow(communities, "海淀雅苑"));
        assertEquals("103", CommunityHelper.getInstance().getCommunity().getId());
        assertEquals("1", CityHelper.getInstance().getCityId());
        assertTrue(Screens.texts(home).contains("海淀雅苑"));
        assertEquals(MainActivity.class.getName(), shadowOf(communities).getNextStartedActivity().getComponent().getClassName());

        // A new city list, picked with the same city, finishes without starting any screen,
        // because the stored community is reused.
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        assertTrue(Screens.clickRow(city, "北京"));
        assertTrue(city.isFinishing());
        assertNull(shadowOf(city).getNextStartedActivity());
    }

    /** The footer of a fruitless search opens the form: an empty address is refused, then the server holds the application. */
    @Test
    public void applyForCommunity() throws Exception {
        ChooseCommunityActivity communities = openCommunities("成都");
        ((EditText) communities.findViewById(R.id.base_search_et)).setText("幸福里");
        // A search with no match shows the footer with the apply button.
        assertTrue(showsText(communities, "没有找到该小区"));
        communities.findViewById(R.id.apply_add_new_community_btn).performClick();
        final Activity apply = Screens.next(communities).get();
        assertTrue(apply instanceof ApplyCommunityActivity);

        Button submit = (Button) apply.findViewById(R.id.apply_community_submit_btn);
        // The search keyword is carried into the form as the community name.
        assertEquals("幸福里", ((EditText) apply.findViewById(R.id.apply_community_name_et)).getText().toString());
        // Submit stays disabled until an address is given, but performClick still runs its
        // listener, which refuses the empty address with a toast.
        assertFalse(submit.isEnabled());
        // Counted first, so the check below does not depend on applications made earlier.
        int before = backend.server().communityApplications().size();
        submit.performClick();
        assertEquals("请填写小区地址", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.apply_community_address_et)).setText("成都市幸福路1号");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The form finishes only after the server has accepted the application.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.isFinishing();
            }
        }, 5000));
        assertEquals("提交成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        List<JSONObject> all = backend.server().communityApplications();
        assertEquals(before + 1, all.size());
        assertEquals("成都市幸福路1号", all.get(all.size() - 1).getString("address"));
    }

    /** History keeps the newest 3, newest first, each community once; a city keeps its community. */
    @Test
    public void storedState() throws Exception {
        // With ids 1, 2, 3, 4, 2 the history goes [1], [2, 1], [3, 2, 1], [4, 3, 2] with 1
        // dropped, then [2, 4, 3] when 2 moves to the front.
        for (final String id : new String[]{"1", "2", "3", "4", "2"}) {
            Community c = new Community();
            c.setId(id);
            c.setName("c" + id);
            CommHistoryUtil.add(c);
            // adds run on a thread pool: let each one land before the next
            assertTrue(Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The history is null until the first add has stored something.
                    LinkedList<Community> h = history();
                    return h != null && id.equals(h.getFirst().getId());
                }
            }, 5000));
        }
        assertEquals("[2, 4, 3]", ids(history()));

        Community c = new Community();
        c.setId("9");
        c.setName("九");
        // The community is stored under the city name and read back by the same name.
        CityHelper.getInstance().saveCommunityByCity("杭州", c);
        assertEquals("九", CityHelper.getInstance().getCommunityByCity("杭州").getName());
        // A city with no stored community gives null.
        assertNull(CityHelper.getInstance().getCommunityByCity("武汉"));
    }

    /** Android's Geocoder for the fix of locatedCity: every point is in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Reports a geocoder as present, so the app uses it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Gives the locality 杭州市 for every point, whatever the coordinates or maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Arrays.asList(address);
        }
    }

    /**
     * A fresh MainActivity starts the city list as its next screen; home keeps the MainActivity
     * for later checks.
     */
    private ChooseCityActivity openCities() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ChooseCityActivity) Screens.next(home).get();
    }

    /**
     * Opens the city list and picks the named city, which opens its community list.
     */
    private ChooseCommunityActivity openCommunities(String cityName) throws Exception {
        ChooseCityActivity city = openCities();
        assertTrue(Screens.clickRow(city, cityName));
        return (ChooseCommunityActivity) Screens.next(city).get();
    }

    /**
     * Polls the activity's texts for up to 5 seconds; true once the text is shown.
     */
    private static boolean showsText(final Activity activity, final String text) throws Exception {
        return Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        }, 5000);
    }

    /**
     * Turns the asynchronous history query into a return value, waiting up to 5 seconds; if the
     * callback has not run by then, null is returned.
     */
    private static LinkedList<Community> history() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] out = new Object[1];
        CommHistoryUtil.query(new Callback<LinkedList<Community>>() {
            @Override
            public void call(LinkedList<Community> list) {
                out[0] = list;
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        @SuppressWarnings("unchecked")
        LinkedList<Community> list = (LinkedList<Community>) out[0];
        return list;
    }

    /**
     * Lists the communities' ids in order, as a string such as "[2, 4, 3]".
     */
    private static String ids(List<Community> list) {
        List<String> ids = new LinkedList<String>();
        for (Community c : list) {
            ids.add(c.getId());
        }
        return ids.toString();
    }
}
