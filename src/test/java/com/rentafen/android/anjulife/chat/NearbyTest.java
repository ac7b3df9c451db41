/*
 * Tests the nearby-people and recent-contacts screens as user A, with no push service running.
 * logInA fetches A's profile straight from the stub server's API and installs it as the logged-in
 * user and the API's user id. Server state is prepared through that same API, by creating and
 * locating extra users, while friends are written straight into FriendDao. Results are read from
 * the screens and from the server's user records, and until asserts on its own, so any wait that
 * times out fails the test.
 */
package com.rentafen.android.anjulife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.chat.activity.NearbyActivity;
import com.rentafen.android.anjulife.chat.activity.RecentContactsActivity;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.chat.dao.FriendDao;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.stubserver.StubServer;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** People nearby and recent contacts of user A (张三), entered from home as the app enters them. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private static final long A = 10001;

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private StubServer server;
    private Application app;

    /** The server's answer (its datas) to a call made by someone else than the app. */
    private JSONObject api(String call) throws Exception {
        // A plain GET outside the app's own client. It answers null when the response has no
        // datas, and an HTTP error status makes openStream throw.
        String body = new String(new URL(server.apiUrl() + call).openStream().readAllBytes(), "UTF-8");
        return JSONObject.parseObject(body).getJSONObject("datas");
    }

    @Before
    public void logInA() throws Exception {
        server = backend.server();
        app = RuntimeEnvironment.getApplication();
        // Setting both the account center's user and ApiCommonInfo.userId puts the app in A's
        // session without the login screen.
        UserAccountCenter.getInstance().setLoginedUser(api("user/getUserInfo?user_id=" + A).toJavaObject(User.class));
        ApiCommonInfo.userId = A;
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Unlike the other tests' until, this one asserts itself and waits at most 10 s.
        assertTrue(Screens.waitFor(condition, 10000));
    }

    private static Callable<Boolean> shows(final Activity a, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(a).contains(text);
            }
        };
    }

    /** Opens the toolbar's more popup and taps the item with the title. */
    private void popup(BaseActivity a, int menuId, String title) {
        // The menu item opens a popup whose first ListView holds the items; the row is found by
        // matching the title in the activity's LifePopupMenu titles.
        shadowOf(a).clickMenuItem(menuId);
        ListView items = Screens.firstList(shadowOf(app).getLatestPopupWindow().getContentView());
        int i = a.getLifePopupMenu().getTitles().indexOf(title);
        items.performItemClick(null, i, i);
    }

    @Test
    public void nearbyPagesOthersAndClearingTheLocationTurnsItOffUntilOpened() throws Exception {
        // 20 more neighbours a few km north, placed by their own lookups: 23 others, two pages
        for (int i = 0; i < 20; i++) {
            // Each distinct code creates a new user, and that user's own lookup records its
            // position. At lat 39.95 they are about 4.4 km north of the app's fix at 39.9102
            // (0.0398° × ~111 km).
            long id = api("user/wechatLoginAndGetUserInfo?code=nearby" + i).getLongValue("user_id");
            api("peopleNearby/getUserList?user_id=" + id + "&lat=39.95&lng=116.41");
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9102);
        fix.setLongitude(116.4103);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity home = Home.start();
        final NearbyActivity nearby = (NearbyActivity) Home.open(home, 4);
        until(shows(nearby, "两个孩子的妈妈"));
        final ListView list = Screens.firstList(nearby.findViewById(R.id.nearby_container));
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The first page holds 20 rows; the adapter wraps the real one behind headers, so the
        // first item after the headers is the nearest user.
        assertEquals(20, rows.getWrappedAdapter().getCount());
        assertEquals("nearest first", "李四", ((User) rows.getItem(rows.getHeadersCount())).getNickname());
        // Selecting the last position must load the next page, bringing the total to 23, and row
        // 22 must then carry the expected nickname.
        list.setSelection(list.getCount() - 1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getWrappedAdapter().getCount() == 23;
            }
        });
        assertEquals("赵六", ((User) rows.getWrappedAdapter().getItem(22)).getNickname());

        // Confirming the clear must finish the screen, set A's nearby flag to 0 on the server and
        // drop A's lat.
        popup(nearby, R.id.item_nearby_menu, "清除位置信息");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return nearby.isFinishing();
            }
        });
        assertEquals(0, server.user(A).getIntValue("nearby"));
        assertFalse(server.user(A).containsKey("lat"));

        // Reopening must show the open button instead of the list; tapping it must load the list
        // again and set nearby back to 1.
        final NearbyActivity again = (NearbyActivity) Home.open(home, 4);
        until(shows(again, "开启附近的人"));
        assertTrue(again.findViewById(R.id.open_btn).isShown() && !again.findViewById(R.id.nearby_container).isShown());
        again.findViewById(R.id.open_btn).performClick();
        until(shows(again, "两个孩子的妈妈"));
        assertEquals(1, server.user(A).getIntValue("nearby"));
    }

    @Test
    public void recentContactsListTemporaryFriendsOpenTheirPageAndReloadOnBlacklist() throws Exception {
        FriendDao friends = new FriendDao(app);
        // Entries are owned by A through selfUid; only the FRIEND_TEMP one may appear in recent
        // contacts.
        friends.insertFriend(friend(10003, "王五", Friend.FriendType.FRIEND_TEMP));
        friends.insertFriend(friend(10004, "赵六", Friend.FriendType.FRIEND));

        // Home tab 3 is the chat session list, and its popup's recent-contacts item must start
        // RecentContactsActivity.
        BaseActivity sessions = (BaseActivity) Home.open(Home.start(), 3);
        popup(sessions, R.id.item_chat_menu, "最近联系人");
        ActivityController<? extends Activity> controller = Screens.next(sessions);
        Activity recent = controller.get();
        assertTrue(recent instanceof RecentContactsActivity);
        until(shows(recent, "王五"));
        assertFalse("a friend is no temporary one", Screens.texts(recent).contains("赵六"));

        assertTrue(Screens.clickRow(recent, "王五"));
        // A row tap must open that user's page with their id as a long user_id extra.
        Intent page = shadowOf(recent).getNextStartedActivity();
        assertEquals(UserAccountMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10003, page.getLongExtra("user_id", 0));

        friends.insertFriend(friend(10002, "李四", Friend.FriendType.FRIEND_TEMP));
        // The list must reload after the add_black_action local broadcast, so the temporary friend
        // inserted just before it appears.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("add_black_action"));
        until(shows(recent, "李四"));

        // after a rotation the blacklist still reloads the list
        recent = controller.recreate().get();
        until(shows(recent, "李四"));
        friends.insertFriend(friend(10005, "孙七", Friend.FriendType.FRIEND_TEMP));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("add_black_action"));
        until(shows(recent, "孙七"));
    }

    private static Friend friend(long uid, String name, Friend.FriendType type) {
        // Builds an unsaved Friend owned by A; its type decides whether recent contacts lists it.
        Friend f = new Friend();
        f.setUserId(uid);
        f.setSelfUid(A);
        f.setNickName(name);
        f.setFriendType(type);
        return f;
    }
}
