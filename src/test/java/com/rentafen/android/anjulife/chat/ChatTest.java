/*
 * Drives the chat screens end to end under Robolectric against the in-process backend. Before each
 * test user A is logged in and registered on push, while user B's messages are posted straight to
 * the server's HTTP API. Outcomes are checked in three places: the server's recorded messages and
 * pushes, the app's SessionDao and ChatUnreadMsgManager counts, and the activities, broadcasts and
 * notifications Robolectric recorded. The helpers build on each other: receiveTwo leaves two
 * unread messages, sessionList reaches the conversation list, and chatWithB opens B's chat from
 * it. Every asynchronous effect is awaited by polling with until rather than asserted at once.
 */
package com.rentafen.android.anjulife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.chat.activity.ChatActivity;
import com.rentafen.android.anjulife.chat.activity.ChatSessionListActivity;
import com.rentafen.android.anjulife.chat.activity.ImagePreviewActivity;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.common.activities.TranslucentActivity;
import com.rentafen.android.anjulife.common.message.ChatUnreadMsgManager;
import com.rentafen.android.anjulife.common.message.SocketManager;
import com.rentafen.android.anjulife.common.views.toolbar.MoreIconView;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.chat.dao.SessionDao;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
import com.rentafen.android.uicomponent.imagepicker.ImagePickerActivity;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenuView;
import com.rentafen.mobile.pushclient.socket.SocketConsts;
import com.rentafen.mobile.pushclient.socket.SocketService;
import com.rentafen.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


/**
 * Chat and push between user A, whom the app logs in, and user B, driven through the server's
 * HTTP API (or a raw push client), over the in-process server and push server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Fixed user ids that the stub server knows; A is the app's logged-in user and B the peer
     * whose session with A is checked throughout.
     */
    private static final long A = 10001;
    private static final long B = 10002;

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private StubServer server;
    private Application app;
    private ServiceController<SocketService> push;
    /**
     * A's server-side message count taken right after login; lastSentByA counts new sends relative
     * to it, so messages already present don't shift the expected totals.
     */
    private int sentByABefore;

    @Before
    public void logInA() throws Exception {
        server = backend.server();
        app = RuntimeEnvironment.getApplication();
        // the push service the app asked for at its start (Robolectric only records startService)
        push = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        // The baseline below is read only after login, so it includes anything the login itself
        // caused A to send.
        login(A);
        sentByABefore = sentBy(A).size();
    }

    @After
    public void stopPush() {
        // Logging out before destroying the service lets the app drop its push registration
        // itself, as pushRegistersTheLoggedInUserAndLeavesOnLogout shows logout does.
        SocketManager.userLogout(app);
        push.destroy();
    }

    private static boolean until(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s and answers whether the condition came true; callers wrap it in
        // assertTrue so a timeout fails the test instead of passing silently.
        return Screens.waitFor(condition, 15000);
    }

    /** Logs the app in as LoginActivity does once the server answered with the user. */
    private void login(final long uid) throws Exception {
        // Marks uid as the app's user, then restarts the chat service so it registers under that
        // user; the assertion fails the test if the server never sees uid on push in time.
        LocalBackend.login(uid);
        SocketManager.restartChatService(app);
        assertTrue("push registered", until(new Callable<Boolean>() {
            public Boolean call() {
                return server.isPushConnected(uid);
            }
        }));
    }

    /** A message from one user to another through the server's API; answers its error code. */
    private int send(long from, long to, int type, String message) throws Exception {
        // All parameters travel in the query string of a bodiless POST; only message is
        // URL-encoded, because it holds JSON, while ids and type are plain numbers. Callers treat
        // an error_code of 0 as accepted.
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "chat/message/sendMessage?uid=" + from
                + "&to_uid=" + to + "&send_type=" + type + "&message=" + URLEncoder.encode(message, "UTF-8")).openConnection();
        c.setRequestMethod("POST");
        return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getIntValue("error_code");
    }

    private long unread() throws Exception {
        Session session = new SessionDao(app).querySession(A, B);
        // -1 stands for no session row between A and B, which lets the delete test tell a removed
        // session apart from one with zero unread.
        return session == null ? -1 : session.getUnreadCount();
    }

    /** B sends "hi" and a photo; waits until A stored both and counted them. */
    private void receiveTwo() throws Exception {
        assertEquals(0, send(B, A, 1, "{\"text\":\"hi\"}"));
        // the photo goes once the text is stored, so it is the newest message
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread() == 1;
            }
        }));
        // Type 2 is a photo given as pic_host plus pic_id; the preview test later expects the URL
        // apiUrl() + "img/a2.png" built from these two fields.
        assertEquals(0, send(B, A, 2, "{\"pic_host\":\"" + server.apiUrl() + "img\",\"pic_id\":\"a2.png\"}"));
        assertTrue("stored and counted", until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both the session's own unread count and the app-wide ChatUnreadMsgManager count
                // must reach 2 before the helper returns.
                return unread() == 2 && ChatUnreadMsgManager.getUnreadMsgCount() == 2;
            }
        }));
    }

    private List<JSONObject> sentBy(long uid) {
        // The list is rebuilt from the server's full log on every call, so polling loops always
        // see messages recorded since the previous poll.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : server.chatMessages()) {
            if (m.getLongValue("from") == uid) {
                out.add(m);
            }
        }
        return out;
    }

    private JSONObject lastSentByA(final int count) throws Exception {
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly count messages added since login, then returns the newest. For
                // example, with sentByABefore = 3 and count = 2 it waits for 5 and returns the
                // fifth; a second call with the same count returns at once, which lets tests read
                // another field.
                return sentBy(A).size() == sentByABefore + count;
            }
        }));
        List<JSONObject> sent = sentBy(A);
        return sent.get(sent.size() - 1);
    }

    /** Home (its menu showing the unread dot) → activity "社区对话" → the conversation list. */
    private Activity sessionList() throws Exception {
        MainActivity home = Home.start();
        MoreIconView more = find(home.getWindow().getDecorView(), MoreIconView.class);
        // The second child of the toolbar's MoreIconView must be visible before navigating;
        // Home.open with index 3 must then land on ChatSessionListActivity.
        assertEquals("unread dot", View.VISIBLE, more.getChildAt(1).getVisibility());
        Activity list = Home.open(home, 3);
        assertTrue(list instanceof ChatSessionListActivity);
        return list;
    }

    private ActivityController<? extends Activity> chatWithB() throws Exception {
        Activity list = sessionList();
        // Taps the row showing B's nickname and returns the controller of the activity that tap
        // started, so the caller can drive its lifecycle.
        assertTrue(Screens.clickRow(list, "李四"));
        return Screens.next(list);
    }

    /** The shown view with the id (rows repeat ids). */
    private static View shown(View v, int id) {
        // Depth-first search that returns the first match both by id and by visibility; it answers
        // null when no shown view carries the id.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushRegistersTheLoggedInUserAndLeavesOnLogout() throws Exception {
        // Logout alone must drop A's registration, before any other login happens; after B then
        // logs in, A must still be unregistered.
        SocketManager.userLogout(app);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return !server.isPushConnected(A);
            }
        }));
        login(B);
        assertFalse(server.isPushConnected(A));
    }

    /** The app's news of stored one-to-one messages. */
    private List<Intent> saved() {
        List<Intent> out = new ArrayList<>();
        // Reads every broadcast Robolectric recorded for the application; the list only grows
        // during a test, so callers compare its size with a running total.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.rentafen.android.chat.message.success.action".equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    private void untilSaved(final int count) throws Exception {
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // The wait is on the exact total, not a minimum, so an extra broadcast beyond
                // count also makes it time out.
                return saved().size() == count;
            }
        }));
    }

    @Test
    public void receivedMessagesAreStoredAcknowledgedCountedAndQuitShowsTheDialog() throws Exception {
        receiveTwo();
        assertTrue("acknowledged", until(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject m : sentBy(B)) {
                    // Passes only once every message B sent to A lists A in its received array on
                    // the server.
                    if (m.getLongValue("to") == A && !m.getJSONArray("received").contains(A)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        untilSaved(2);
        for (Intent i : saved()) {
            // Every stored-message broadcast must be addressed to this app's package rather than
            // sent without one.
            assertEquals("only this app hears of the message", app.getPackageName(), i.getPackage());
        }

        // the text's push comes again (its ack was lost): nothing is added and the session keeps a last message
        String hi = null;
        // Picks A's recorded push whose body message ends in ": hi"; if several match, the last
        // one wins. Its body is then replayed through LocalBroadcastManager under the push
        // client's receive action.
        for (JSONObject push : server.pushes()) {
            if (push.getLongValue("user_id") == A && push.getJSONObject("body").getString("message").endsWith(": hi")) {
                hi = push.getJSONObject("body").toJSONString();
            }
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SocketConsts.actionReceiveData).putExtra(SocketConsts.keyBody, hi));
        // The replay still yields a third stored broadcast, yet unread stays at 2 and the
        // session's last message is now the text (type 1) rather than the photo.
        untilSaved(3);
        assertEquals(2, unread());
        assertEquals(1, new SessionDao(app).querySession(A, B).getLastMessage().getMessageType());

        // a photo the server no longer has is stored without a local file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(0, send(B, A, 2, "{\"pic_host\":\"" + server.apiUrl() + "img\",\"pic_id\":\"gone.png\"}"));
        untilSaved(4);
        Message photo = new SessionDao(app).querySession(A, B).getLastMessage();
        assertEquals(2, photo.getMessageType());
        assertEquals(null, photo.getLocalFilePath());

        // the same account registers on another device
        Socket other = new Socket("127.0.0.1", server.pushPort());
        byte[] register = ("{\"type\":\"register\",\"deviceId\":\"other\",\"userId\":" + A + "}").getBytes("UTF-8");
        OutputStream out = other.getOutputStream();
        out.write(new byte[]{(byte) 0x90, 0, 0, 0, 0, (byte) register.length});
        out.write(register);
        out.flush();
        final Intent[] started = new Intent[1];
        // Each poll takes one recorded start off Robolectric's list, so the loop ends at the first
        // activity the app started after the second registration.
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        other.close();
        // The app must react by starting TranslucentActivity and logging A out; building that
        // activity from the recorded intent shows its dialog, whose negative button must lead to
        // LoginActivity.
        assertEquals(TranslucentActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(UserAccountCenter.getInstance().isLogin());
        Activity dialog = Robolectric.buildActivity(TranslucentActivity.class, started[0]).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conversationListShowsTheSenderUnreadAndDeletes() throws Exception {
        receiveTwo();
        Activity list = sessionList();
        List<String> texts = Screens.texts(list);
        // The row must show B's nickname, the placeholder for the newest message (a photo) and the
        // unread count 2.
        assertTrue(texts.toString(), texts.contains("李四") && texts.contains("[图片]") && texts.contains("2"));

        // swipe the row left, then tap its delete
        ListView listView = (ListView) list.findViewById(R.id.chat_session_list);
        // Four events 50 ms apart drag across the first row at its vertical middle, from 10 px
        // inside the right edge to 10 px from the left; a 480 px wide list, for instance, gives x
        // = 470, 240, 10, 10.
        View row = listView.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float[] xs = {listView.getWidth() - 10, listView.getWidth() / 2f, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * i, actions[i], xs[i], y, 0));
        }
        // The drag opens the row's SwipeMenuView, and its first child is the delete action.
        find(row, SwipeMenuView.class).getChildAt(0).performClick();
        // Deletion must remove the session row (unread -1) and clear the global count; afterwards
        // nearby_btn must be shown on the list screen.
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread() == -1 && ChatUnreadMsgManager.getUnreadMsgCount() == 0;
            }
        }));
        assertTrue(list.findViewById(R.id.nearby_btn).isShown());
    }

    @Test
    public void chatShowsReceivedSendsTextAndPhotoAndSeesTheReplyLive() throws Exception {
        receiveTwo();
        ActivityController<? extends Activity> controller = chatWithB();
        final Activity chat = controller.get();
        assertTrue(Screens.texts(chat).contains("hi"));

        EditText edit = (EditText) chat.findViewById(R.id.reply_edit);
        // A whitespace-only draft is tapped first; lastSentByA(1) then proves that only the second
        // tap reached the server.
        edit.setText("  ");
        chat.findViewById(R.id.reply_send).performClick();
        edit.setText("你好");
        chat.findViewById(R.id.reply_send).performClick();
        assertEquals("{\"text\":\"你好\"}", lastSentByA(1).getString("body"));
        assertEquals(B, lastSentByA(1).getLongValue("to"));

        // a photo from the gallery
        chat.findViewById(R.id.bt_add).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.gv_more).isShown();
            }
        }, 2000);
        GridView more = (GridView) chat.findViewById(R.id.gv_more);
        more.performItemClick(more.getChildAt(0), 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer is made by hand: a small file in the cache dir is returned as a
        // one-item images list with RESULT_OK.
        File photo = new File(app.getCacheDir(), "photo.png");
        FileOutputStream png = new FileOutputStream(photo);
        png.write("\u0089PNG fake".getBytes("ISO-8859-1"));
        png.close();
        LocalImage image = new LocalImage();
        image.setData(photo.getAbsolutePath());
        ArrayList<LocalImage> images = new ArrayList<>();
        images.add(image);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        // The second new message from A must be a photo (msg_type 2) whose body contains pic_big.
        assertEquals(2, lastSentByA(2).getIntValue("msg_type"));
        assertTrue(lastSentByA(2).getString("body").contains("pic_big"));

        // B answers while A looks
        send(B, A, 1, "{\"text\":\"收到\"}");
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(chat).contains("收到");
            }
        }));
        // After back and a full teardown, both the session's unread count and the global count
        // must reach 0.
        chat.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue("read", until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread() == 0 && ChatUnreadMsgManager.getUnreadMsgCount() == 0;
            }
        }));
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedFailed() throws Exception {
        // The refused id gets a failed mark on the message row, and the sending indicator must be
        // hidden once it does.
        User stranger = new User();
        stranger.setUser_id(99999);
        stranger.setNickname("陌生人");
        // ChatActivity.start is called from a freshly built list activity so that Screens.next can
        // pick up the chat it started.
        Activity list = Robolectric.buildActivity(ChatSessionListActivity.class).setup().get();
        ChatActivity.start(list, stranger);
        final Activity chat = Screens.next(list).get();
        ((EditText) chat.findViewById(R.id.reply_edit)).setText("在吗");
        chat.findViewById(R.id.reply_send).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.msg_send_fail).isShown();
            }
        }));
        assertFalse(chat.findViewById(R.id.msg_sending).isShown());
    }

    @Test
    public void chatPhotoOpensThePreviewWhichATapCloses() throws Exception {
        receiveTwo();
        Activity chat = chatWithB().get();
        // shown() picks the image view actually on screen, because list rows repeat ids.
        shown(chat.getWindow().getDecorView(), R.id.other_msg_img).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // The preview must receive the photo's full URL, pic_host "…img" joined to pic_id "a2.png"
        // from receiveTwo.
        assertEquals(server.apiUrl() + "img/a2.png", intent.getStringExtra("extra_data"));
        final Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // The progress bar hiding marks the load as done; the photo view must then be visible, and
        // a tap on the container must finish the preview.
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return !preview.findViewById(R.id.progress_bar).isShown();
            }
        }));
        assertTrue(preview.findViewById(R.id.photo_view).isShown());
        preview.findViewById(R.id.container).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void noticeIsNotifiedAndOpensItsScreen() throws Exception {
        // A notice added on the server must reach the app by push and post exactly one
        // notification with its title and text.
        server.addPropertyNotice("101", "停水通知", "明天上午停水");
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() == 1;
            }
        }));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("停水通知", shadowOf(notification).getContentTitle());
        assertEquals("明天上午停水", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NormalWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The content intent must open NormalWebViewActivity with a positive notification_rule_id,
        // and that activity must not finish as it starts.
        assertTrue(open.getLongExtra("notification_rule_id", 0) > 0);
        assertFalse(Robolectric.buildActivity(NormalWebViewActivity.class, open).setup().get().isFinishing());
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first search for the first view of the type, the view itself included; it answers
        // null when none exists.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
