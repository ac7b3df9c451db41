/*
 * Drives TopicDetailActivity under Robolectric against a fresh LocalBackend for each test. Each
 * test may first sign a user in through TopicFlows.login, then opens the screen with open() and
 * taps views. It then polls with TopicFlows.until until the UI, a toast or the backend's recorded
 * state changes. open() starts the screen from a plain host and waits for a known text, so later
 * findViewById calls see a loaded topic. replies() and popupItem() reach the reply list and the
 * more popup by unwrapping a header adapter and reading a private field.
 */
package com.rentafen.android.anjulife.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.interest.activity.TopicDetailActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.api.response.interest.Reply;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A topic's detail: like, reply (after the sensitive-word check), @ and report a replier, delete. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /**
     * A new backend per test; replierIsReportedAndAnswered reads its server's recorded reports
     * through this field.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Starts the screen the way app code does (TopicDetailActivity.start on a caller), builds the
     * activity from the intent the caller recorded, and blocks until title is among the screen's
     * texts; that text is the sign the topic has loaded, so callers pass text the topic is known
     * to show.
     */
    private TopicDetailActivity open(long topicId, String title) throws Exception {
        Activity caller = TopicFlows.host();
        TopicDetailActivity.start(caller, topicId);
        TopicDetailActivity a = TopicFlows.<TopicDetailActivity>started(caller).get();
        TopicFlows.untilShown(a, title);
        return a;
    }

    @Test
    public void likeCountsUpThenBack() throws Exception {
        TopicFlows.login(10003);
        TopicDetailActivity a = open(1, "本周六晨跑集合");
        final TextView like = (TextView) a.findViewById(R.id.topic_like);
        // The count is read from the label rather than fixed, so the test holds for whatever count
        // the backend seeds; a non-numeric label makes parseInt throw.
        final int before = Integer.parseInt(like.getText().toString());

        like.performClick();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return like.getText().toString().equals(String.valueOf(before + 1));
            }
        });
        // Index 0 means the like broadcast must be the first broadcast the application sent in
        // this test.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.rentafen.android.anjulife.ACTION_LIKE_OR_UNLIKE_TOPIC", sent.getAction());

        // A second click toggles back, so the label must return to the count read before the first
        // click, e.g. 5 to 6 and back to 5.
        like.performClick();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return like.getText().toString().equals(String.valueOf(before));
            }
        });
    }

    @Test
    public void replyIsCheckedSentAndListed() throws Exception {
        // No login before opening: the reply flow starts signed out.
        final TopicDetailActivity a = open(2, "先去专业店测一下足型。");
        EditText input = (EditText) a.findViewById(R.id.reply_edit);
        View send = a.findViewById(R.id.reply_send);
        // Rows are counted once, before any send; every later step compares the list length
        // against this number.
        final Adapter list = replies(a);
        final int rows = list.getCount();

        // logged out, a clean reply opens the login screen; send works again after the login
        input.setText("hello");
        send.performClick();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so polling it repeatedly does
                // not consume it.
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // The login goes straight through the backend, not the login screen, yet send must be
        // enabled afterwards.
        TopicFlows.login(10003);
        assertTrue(send.isEnabled());

        // an empty reply is not sent
        input.setText("");
        send.performClick();
        // A condition that never holds turns waitFor into a fixed wait of 500, giving any send
        // caused by the empty click time to land before the count is checked.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 500);
        assertEquals(rows, list.getCount());

        // This text must be stopped by the sensitive-word check: the toast appears and the list
        // keeps its length.
        input.setText("这里能赌博吗");
        send.performClick();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return "您输入内容具有敏感词汇，请删除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(rows, list.getCount());

        input.setText("hello");
        send.performClick();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                // The new reply must be appended: with 4 rows before, it is the one at getItem(4),
                // the index rows.
                return list.getCount() == rows + 1 && "hello".equals(((Reply) list.getItem(rows)).getContent());
            }
        });
    }

    @Test
    public void replierIsReportedAndAnswered() throws Exception {
        TopicFlows.login(10003);
        final TopicDetailActivity a = open(1, "我报名！");

        // Tapping the reply row opens a dialog of actions; choose taps the report entry in it.
        assertTrue(Screens.clickRow(a, "我报名！"));
        TopicFlows.choose("举报");
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the backend's recorded reports for one with report_type 2 sent by the
                // signed-in user 10003.
                for (JSONObject r : backend.server().reports()) {
                    if (r.getIntValue("report_type") == 2 && r.getLongValue("user_id") == 10003) {
                        return true;
                    }
                }
                return false;
            }
        });

        assertTrue(Screens.clickRow(a, "我报名！"));
        // Choosing the reply entry on a replier's row makes the next sent reply carry that
        // replier's name, checked through getAt_who_name below.
        TopicFlows.choose("回复");
        ((EditText) a.findViewById(R.id.reply_edit)).setText("一起跑");
        a.findViewById(R.id.reply_send).performClick();
        final Adapter list = replies(a);
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                // Only the last item is checked, since the reply is expected at the end of the
                // list.
                Reply last = (Reply) list.getItem(list.getCount() - 1);
                return "一起跑".equals(last.getContent()) && "李四".equals(last.getAt_who_name());
            }
        });
    }

    @Test
    public void authorDeletesTopicAndItTurnsIllegal() throws Exception {
        // The user signed in here becomes the author, because addTopic publishes as the signed-in
        // user.
        TopicFlows.login(10001);
        long id = TopicFlows.addTopic(1, "要删除的话题", "马上删");
        TopicDetailActivity a = open(id, "要删除的话题");

        // Position 3 of the more popup; the dialog it shows is confirmed with its positive button.
        popupItem(a, 3);
        TopicFlows.positive();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The screen finishes itself once the deletion succeeds.
        assertTrue(a.isFinishing());

        // Reopening the same id must show the deleted-topic text while the detail container stays
        // hidden.
        TopicDetailActivity again = open(id, "该话题已被删除");
        assertFalse(again.findViewById(R.id.topic_detail_container).isShown());
    }

    private static Adapter replies(TopicDetailActivity a) {
        // The cast needs the list to carry header or footer views; positions in the wrapped
        // adapter start at the first reply, not the header, which is why getItem(rows) is the
        // first new reply.
        ListView list = Screens.firstList(a.findViewById(R.id.topic_detail_container));
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps an item of the screen's "more" popup, as the toolbar's more icon opens it. */
    private static void popupItem(TopicDetailActivity a, int position) throws Exception {
        // listView is private to LifePopupMenu, so it is read by reflection; a rename of that
        // field makes getDeclaredField throw NoSuchFieldException.
        Field f = LifePopupMenu.class.getDeclaredField("listView");
        f.setAccessible(true);
        ListView items = (ListView) f.get(a.getLifePopupMenu());
        // A null view with the position also used as id stands in for a tap, without needing the
        // row view to be laid out.
        items.performItemClick(null, position, position);
    }
}
