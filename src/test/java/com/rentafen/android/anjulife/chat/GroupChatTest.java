/*
 * Tests group chat across two logins within one test: A joins group 2 from its detail screen and
 * writes to it, then B opens the same chat and must see the message. Both users share the app
 * process, so the detail intent recorded for A is reused for B. @After removes A from the server's
 * member list, so the group is left as the test found it.
 */
package com.rentafen.android.anjulife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.chat.activity.GroupChatActivity;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.message.SocketManager;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.mobile.pushclient.socket.SocketService;
import com.rentafen.stubserver.StubServer;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * Group chat of "宝妈交流" (group 2, member 李四 = B): 王五 (A) joins it from its detail, opens the
 * chat and writes to it; B then opens the chat and gets the message by push while looking.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * A starts as a non-member of GROUP and B is already a member; the ids must match the stub
     * server's fixtures.
     */
    private static final long A = 10003;
    private static final long B = 10002;
    private static final int GROUP = 2;

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private StubServer server;
    private Application app;
    private ServiceController<SocketService> push;

    @Before
    public void startPush() {
        server = backend.server();
        app = RuntimeEnvironment.getApplication();
        // the push service the app asked for at its start (Robolectric only records startService)
        push = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
    }

    @After
    public void leave() {
        SocketManager.userLogout(app);
        push.destroy();
        // A is boxed as a Long, which selects remove(Object), so the member is removed by value
        // rather than by index.
        server.group(GROUP).getJSONArray("members").remove(A);
    }

    private static boolean until(Callable<Boolean> condition) throws Exception {
        return Screens.waitFor(condition, 15000);
    }

    /** Home → interest groups → "宝妈交流": the intent of the group's detail. */
    private Intent groupDetail() throws Exception {
        // Home tab 1 shows the interest groups. The detail's intent is returned rather than
        // launched, so it can be started once for each user.
        final Activity list = Home.open(Home.start(), 1);
        assertTrue(shows(list, "宝妈交流"));
        assertTrue(Screens.clickRow(list, "宝妈交流"));
        return shadowOf(list).getNextStartedActivity();
    }

    /** The group's detail → "群聊" (joining first when asked) → the chat, request 100. */
    private ActivityController<GroupChatActivity> openChat(Intent groupDetail, boolean join) throws Exception {
        // The detail must show the join or the leave label to match membership; as a non-member,
        // the chat button opens a dialog whose negative button is the one that joins.
        final Activity detail = Robolectric.buildActivity(InterestDetailActivity.class, groupDetail).setup().get();
        assertTrue(shows(detail, join ? "加入小组" : "退出小组"));
        detail.findViewById(R.id.interest_chat_btn).performClick();
        if (join) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        }
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // started activities are recorded app-wide: skip any the list started before
                started[0] = shadowOf(detail).getNextStartedActivityForResult();
                return started[0] != null && started[0].intent.getComponent().getClassName()
                        .equals(GroupChatActivity.class.getName());
            }
        }));
        // The chat must be started for result with request code 100; the returned controller is
        // already set up.
        assertEquals(100, started[0].requestCode);
        return Robolectric.buildActivity(GroupChatActivity.class, started[0].intent).setup();
    }

    private List<JSONObject> groupMessages() {
        // Keeps server messages addressed to GROUP's id whose group_type is not negative.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : server.chatMessages()) {
            if (m.getIntValue("group_type") >= 0 && m.getLongValue("to") == GROUP) {
                out.add(m);
            }
        }
        return out;
    }

    private static boolean shows(final Activity activity, final String text) throws Exception {
        // Waits up to 15 s for the text among the activity's texts and answers false on timeout,
        // so callers assert it.
        return until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        });
    }

    @Test
    public void aNewMemberWritesToTheGroupAndTheOtherMemberGetsItByPush() throws Exception {
        // A is logged in without restarting the chat service, since A only sends in this part.
        LocalBackend.login(A);
        Intent detail = groupDetail();
        ActivityController<GroupChatActivity> controller = openChat(detail, true);
        final Activity chat = controller.get();
        assertTrue(server.group(GROUP).getJSONArray("members").contains(A));

        // the members, behind the toolbar's right text
        final ListView members = (ListView) chat.findViewById(R.id.member_list);
        // Both members must be loaded before the toolbar's right text is tapped; by then the
        // chat's result code must be RESULT_OK.
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter() != null && members.getAdapter().getCount() == 2;
            }
        }));
        ((BaseActivity) chat).toolbarDelegate.getRightTitleTv().performClick();
        assertTrue(shows(chat, "李四") && shows(chat, "王五"));
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());

        // Counting first makes earlier group messages irrelevant. The blank draft must not reach
        // the server, so exactly one message is added; with before = 3, sent is 4 and A's message
        // sits at index 3.
        int before = groupMessages().size();
        EditText edit = (EditText) chat.findViewById(R.id.reply_edit);
        edit.setText("  ");
        chat.findViewById(R.id.reply_send).performClick();
        edit.setText("hello all");
        chat.findViewById(R.id.reply_send).performClick();
        assertTrue(shows(chat, "hello all"));
        final int sent = before + 1;
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return groupMessages().size() == sent;
            }
        }));
        JSONObject held = groupMessages().get(sent - 1);
        assertEquals(A, held.getLongValue("from"));
        assertEquals("{\"text\":\"hello all\"}", held.getString("body"));

        // B, looking at the group's chat, gets it by push
        controller.pause().stop().destroy();
        LocalBackend.login(B);
        Activity other = openChat(detail, false).get();
        SocketManager.restartChatService(app);
        assertTrue(shows(other, "hello all"));
        assertTrue(Screens.texts(other).contains("王五"));
    }
}
