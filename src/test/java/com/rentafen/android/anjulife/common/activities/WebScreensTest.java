/*
 * Robolectric tests of the web screens opened from home, against the local server: the home
 * service, nearby shops and takeout pages each load a URL built from the stored city, the
 * simulated location and the chosen community. They also check that links leaving the app's site
 * go to the browser, that a destroyed page's menu no longer follows the unread count, and that
 * push notifications open their page with the right extras and log the opening. loaded and fetch
 * read a screen's URL and the server's answer for it.
 */
package com.rentafen.android.anjulife.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.applog.AppLog;
import com.rentafen.android.anjulife.common.applog.AppLogDao;
import com.rentafen.android.anjulife.common.message.ChatUnreadMsgManager;
import com.rentafen.android.anjulife.common.message.MessageContent;
import com.rentafen.android.anjulife.common.message.NotifitionManager;
import com.rentafen.android.anjulife.common.views.toolbar.MoreIconView;
import com.rentafen.android.anjulife.homeservice.HomeServiceActivity;
import com.rentafen.android.anjulife.nearbyshop.NearbyServiceActivity;
import com.rentafen.android.anjulife.takeout.TakeOutActivity;
import com.rentafen.mobile.pushclient.Consts;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home → home service / nearby shops / takeout: each web screen loads the URL of my city, place, community. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Gives each test the local server whose api port builds the expected URLs.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Reads the last URL the screen's web view was told to load.
     */
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.base_webview_wb)).getLastLoadedUrl();
    }

    /**
     * Fetches the URL from the local server and returns its body as UTF-8, closing the stream even
     * when reading fails.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @Test
    public void homeServiceAndNearbyShopsLoadPagesOfMyCityAndPlace() throws Exception {
        // The simulated fix, at 39.91 and 116.41, is echoed by the nearby page's URL and by the
        // takeout URL.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.41);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        MainActivity main = Home.start();
        String host = "http://127.0.0.1:" + backend.server().apiPort();

        Activity homeService = Home.open(main, 9);
        assertTrue(homeService instanceof HomeServiceActivity);
        // The home service page carries the stored city, city_id 1, and the server's page repeats
        // it.
        assertEquals(host + "/web/door/index?from=anlife&city_id=1", loaded(homeService));
        assertTrue(fetch(loaded(homeService)).contains("city_id=1"));
        // a link to another site opens in the browser, one to the app's site in the page
        WebView web = (WebView) homeService.findViewById(R.id.base_webview_wb);
        // A link to another host starts a browser intent and leaves the page's URL unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/item");
        Intent browser = shadowOf(homeService).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/item", browser.getDataString());
        assertEquals(host + "/web/door/index?from=anlife&city_id=1", loaded(homeService));
        // A link to the app's own host loads in the page, even without the from parameter.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/web/door/index?city_id=2");
        assertEquals(host + "/web/door/index?city_id=2", loaded(homeService));

        Activity nearby = Home.open(main, 5);
        assertTrue(nearby instanceof NearbyServiceActivity);
        assertEquals(host + "/web/surrounding?lat=39.91&lon=116.41", loaded(nearby));
        // The server's page repeats the coordinates it received.
        assertTrue(fetch(loaded(nearby)).contains("lat=39.91<br>lon=116.41"));

        Activity takeout = Home.open(main, 6);
        assertTrue(takeout instanceof TakeOutActivity);
        // Takeout formats the position to four decimals, so 39.91 becomes 39.9100, and encodes the
        // city and community names.
        assertTrue(loaded(takeout).endsWith("?city=" + Uri.encode("北京") + "&lat=39.9100&lng=116.4100&address=" + Uri.encode("安居花园")));
    }

    @Test
    public void closedWebScreenNoLongerShowsUnreadCounts() throws Exception {
        Home.start();
        ActivityController<HomeServiceActivity> page = Robolectric.buildActivity(HomeServiceActivity.class).setup();
        page.get().invalidateOptionsMenu(); // the menu is prepared again
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's view is kept before the page is destroyed, to read it afterwards.
        MoreIconView more = page.get().getLifePopupMenu().getMoreIconView();
        page.pause().stop().destroy();
        // A count of 3 set after the page is gone must leave its dot hidden; the count is reset to
        // 0 before the assertion, so it never leaks into later tests.
        ChatUnreadMsgManager.setUnreadMsgCount(3);
        int dot = more.getChildAt(1).getVisibility();
        ChatUnreadMsgManager.setUnreadMsgCount(0);
        assertEquals(View.GONE, dot);
    }

    @Test
    public void homeServiceNotificationIsLogged() throws Exception {
        Home.start();
        MessageContent content = new MessageContent();
        // A notification of sub-business type 3 whose content carries rule id 77.
        content.setSub_biz_type(3);
        content.setOther_content("{\"content\":\"上门保洁八折\",\"rule_id\":77}");
        Context app = RuntimeEnvironment.getApplication();
        NotifitionManager.handleNotification(app, "到家服务", content);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The intent the notification would start when tapped.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();

        // Opening the page with that intent must store a log with action 0-230004 and the rule id,
        // sent as the number 77 and logged as the string "77".
        Robolectric.buildActivity(HomeServiceActivity.class, intent).setup();
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (AppLog log : AppLogDao.queryUnfinishedByStatus()) {
                    if (log.getData().contains("\"act\":\"0-230004\"") && log.getData().contains("\"rule_id\":\"77\"")) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }

    @Test
    public void eachPageNotificationOpensItsOwnPage() throws Exception {
        String host = "http://127.0.0.1:" + backend.server().apiPort();
        Context app = RuntimeEnvironment.getApplication();
        // The first notification gets the id one above Consts.notificationId, and each later one
        // the next id.
        int first = Consts.notificationId + 1;
        for (int rule = 1; rule <= 2; rule++) {
            MessageContent content = new MessageContent();
            content.setSub_biz_type(4);
            content.setOther_content("{\"content\":\"新活动\",\"rule_id\":" + rule + ",\"url\":\"" + host + "/web/act" + rule + "\"}");
            // Each rule gets its own notification, so the second does not replace the first.
            NotifitionManager.handleNotification(app, "活动", content);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int rule = 1; rule <= 2; rule++) {
            // Rule r's notification has id first + r - 1; for rule 2 that is Consts.notificationId
            // + 2.
            Intent intent = shadowOf(shadowOf(nm).getNotification(first + rule - 1).contentIntent).getSavedIntent();
            assertEquals(host + "/web/act" + rule, intent.getStringExtra("url"));
            // The rule id is passed as a long extra, so 0 is read only when it is missing.
            assertEquals(rule, intent.getLongExtra("notification_rule_id", 0));
        }
    }
}
