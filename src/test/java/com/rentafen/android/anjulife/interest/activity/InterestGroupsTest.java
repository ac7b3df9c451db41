/*
 * Exercises the interest-group screens and list accessor against the StubServer held by the
 * LocalBackend rule. It covers opening groups from home, paging with refresh, joining and
 * quitting, the owners' square, the user's own groups, group messages and applying for a new
 * group. setUp stores a city and community 101, named 安居花园, the way the choosers would, so every
 * screen that queries by community sees them. Assertions read both the views, through the Screens
 * helpers, and the server's JSON state, so a test shows that the client's request reached the
 * server.
 */
package com.rentafen.android.anjulife.interest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.LocalBackend.Captured;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.interest.accessor.InterestListAccessor;
import com.rentafen.android.anjulife.interest.databases.InterestDao;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.interest.TopicDoReplyParams;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.interest.ReplyId;
import com.rentafen.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The interest-group jobs against the in-process server, from home on. */
@RunWith(RobolectricTestRunner.class)
public class InterestGroupsTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Stub server taken from the rule; it is read to check group members and messages, and two
     * tests edit it to set up state.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = backend.server();
        // what the city and community choosers store
        CityHelper.getInstance().saveCityInfo("1", "北京");
        // Community id 101 is the one the paging test expects in community_id and the one whose
        // groups are listed first from home.
        Community community = new Community();
        community.setId("101");
        community.setName("安居花园");
        CommunityHelper.getInstance().saveCommunityInfo(community);
    }

    /**
     * Polls the activity's visible texts for an exact string for up to 10000 ms and returns
     * whether it appeared; callers assert on the result.
     */
    private static boolean waitForText(final Activity activity, final String text) throws Exception {
        return Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        }, 10000);
    }

    /**
     * Collects group names in list order and skips rows that are not InterestItem, so counts and
     * indexes refer to groups only.
     */
    private static java.util.List<String> names(android.widget.ListView rows) {
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof InterestItem) {
                names.add(((InterestItem) rows.getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string,
     * returning null when nothing matches. contentEquals compares the CharSequence directly, and
     * isShown skips views in hidden branches, such as an inactive tab.
     */
    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeOpensTheCommunityGroupsAndARowOpensItsDetail() throws Exception {
        // setup() runs create, start and resume, so home loads its entries from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the server's activity of type 1 (interest groups), shown by its head count
        assertTrue(waitForText(main, "已参与：56"));
        assertTrue(Screens.clickRow(main, "已参与：56"));
        Activity list = Screens.next(main).get();
        assertTrue(list instanceof InterestListActivity);

        final android.widget.ListView rows = Screens.firstList(list.getWindow().getDecorView());
        // Waits for exactly three groups: two from the user's own community and one from another.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(rows).size() == 3;
            }
        }, 10000));
        // own community first, under "我的小区"; then the nearest other community's groups
        assertTrue(names(rows).subList(0, 2).containsAll(java.util.Arrays.asList("跑步爱好者", "宝妈交流")));
        assertEquals("摄影社", names(rows).get(2));
        assertTrue(Screens.texts(list).contains("我的小区"));
        assertTrue(Screens.texts(list).contains("2人关注"));
        // Every listed group has also been saved to the local table.
        assertEquals(3, InterestDao.queryForAll().size());

        assertTrue(Screens.clickRow(list, "跑步爱好者"));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(InterestDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole InterestItem as the "group" parcelable, not just an id.
        InterestItem item = detail.getParcelableExtra("group");
        assertEquals(1, item.getInterest_id());

        // the more-menu's entries beyond home need a signed-in user
        ((InterestListActivity) list).onMenuItem(2);
        // With no user signed in, menu entry 2 must lead to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paged one group at a time, then refreshed and paged again: the first group of a community is flagged, its next one not. */
    @Test
    public void aRefreshFlagsTheFirstGroupOfEachCommunityAgain() throws Exception {
        // With a limit of 1, each call fetches one group. The sequence load, next, load, next ends
        // with two items rather than four, which shows that getData replaces the list instead of
        // appending to it.
        InterestListAccessor groups = new InterestListAccessor("101", RuntimeEnvironment.getApplication());
        groups.setLimit(1);
        for (boolean next : new boolean[]{false, true, false, true}) {
            // A fresh holder is used for each call, so a reply from an earlier round cannot
            // satisfy this wait; only type 200 messages are kept.
            final AtomicReference<DataMessage> answer = new AtomicReference<>();
            OnGetDataListener listener = new OnGetDataListener() {
                @Override
                public void onGetData(DataMessage message) {
                    if (message.type == 200) {
                        answer.set(message);
                    }
                }
            };
            if (next) {
                groups.getNextData(listener);
            } else {
                groups.getData(listener);
            }
            assertTrue(Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer.get() != null;
                }
            }, 10000));
        }
        java.util.List<InterestItem> list = groups.getListData();
        assertEquals(2, list.size());
        // The first item is flagged and the next one, from community 101, is not; after the
        // refresh the flag follows the first group again instead of carrying over from the first
        // round.
        assertEquals(101, list.get(1).getCommunity_id());
        assertTrue(list.get(0).isFirst());
        assertFalse(list.get(1).isFirst());
    }

    @Test
    public void joiningAndQuittingChangeTheCountAndTheButton() throws Exception {
        // User 10003 starts outside group 1, which has 2 members, so the button begins as join.
        LocalBackend.login(10003);
        // Unlike the list, the detail is opened here with only the "group_id" extra.
        Activity detail = Robolectric.buildActivity(InterestDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterestDetailActivity.class).putExtra("group_id", 1))
                .setup().get();
        assertTrue(waitForText(detail, "成员 2"));
        assertTrue(Screens.texts(detail).contains("跑步爱好者"));
        // the group's topics below the header
        final android.widget.ListView topics = Screens.firstList(detail.getWindow().getDecorView());
        // Topic rows are matched by their TopicDetail title; rows of other types are skipped.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < topics.getCount(); i++) {
                    Object row = topics.getItemAtPosition(i);
                    if (row instanceof com.rentafen.android.api.response.interest.TopicDetail
                            && "本周六晨跑集合".equals(((com.rentafen.android.api.response.interest.TopicDetail) row).getTitle())) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));

        // The same button toggles membership: the first click joins, raising the count to 3 and
        // turning the label to quit; the second click undoes both.
        detail.findViewById(R.id.interest_join_btn).performClick();
        assertTrue(waitForText(detail, "成员 3"));
        assertTrue(Screens.texts(detail).contains("退出小组"));
        // A long literal is used because contains compares with equals, and an Integer never
        // equals a Long.
        assertTrue(server.group(1).getJSONArray("members").contains(10003L));

        detail.findViewById(R.id.interest_join_btn).performClick();
        assertTrue(waitForText(detail, "成员 2"));
        assertTrue(Screens.texts(detail).contains("加入小组"));
        assertFalse(server.group(1).getJSONArray("members").contains(10003L));
    }

    @Test
    public void theOwnersSquareIsTheCommunitysSpecialGroup() throws Exception {
        // newIntent with 1 opens the square.
        SpecialGroupActivity square = Robolectric.buildActivity(SpecialGroupActivity.class,
                SpecialGroupActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // type 1: the intro is titled with the community and hides the community row
        assertTrue(waitForText(square, "安居花园"));
        // The group id, 4, comes from the server's answer, not from the value the intent was built
        // with.
        assertEquals(Integer.valueOf(4), square.getGroupId());
        assertEquals(View.GONE, square.findViewById(R.id.comm_rl).getVisibility());
        assertTrue(Screens.texts(square).contains("业主广场"));
    }

    @Test
    public void myGroupsListsJoinedAndCreatedGroups() throws Exception {
        LocalBackend.login(10001);
        // The joined tab shows first, and it lists the square for user 10001; the created tab is
        // then chosen explicitly.
        MyInterestGroupActivity mine = Robolectric.buildActivity(MyInterestGroupActivity.class).setup().get();
        assertTrue(waitForText(mine, "业主广场"));

        mine.findViewById(R.id.my_interest_group_tab_created).performClick();
        assertTrue(waitForText(mine, "跑步爱好者"));

        ((View) viewWithText(mine.getWindow().getDecorView(), "跑步爱好者").getParent()).performClick();
        // The detail is started for a result, so this list can reload when the detail returns.
        Intent detail = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(InterestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((InterestItem) detail.getParcelableExtra("group")).getInterest_id());

        // a group joined in the detail: the tabs reload when it answers RESULT_OK (request 101)
        assertFalse(Screens.texts(mine).contains("宝妈交流"));
        // Membership in group 2 is added on the server directly, as a join in the detail would do.
        // RESULT_OK is then delivered for the same request, and the reloaded tab must show group
        // 2; the membership is removed again afterwards.
        server.group(2).getJSONArray("members").add(10001L);
        shadowOf(mine).receiveResult(detail, Activity.RESULT_OK, null);
        assertTrue(waitForText(mine, "宝妈交流"));
        server.group(2).getJSONArray("members").remove(10001L);
    }

    @Test
    public void aReplyToMyTopicShowsInGroupMessagesAndOpensTheTopic() throws Exception {
        // User 10002 replies to topic 1 straight through the API, and Captured.get blocks up to
        // 10000 ms for the answer; user 10001 then sees the reply among the group messages.
        LocalBackend.login(10002);
        TopicDoReplyParams reply = new TopicDoReplyParams();
        reply.setTopic_id(1);
        reply.setUser_id(10002);
        reply.setContent("同去同去");
        Captured<ReplyId> sent = new Captured<>();
        ApiClient.interestService.doReply(reply, sent);
        sent.get(10000);

        LocalBackend.login(10001);
        Activity messages = Robolectric.buildActivity(InterestMessageActivity.class).setup().get();
        assertTrue(waitForText(messages, "同去同去"));
        assertTrue(Screens.clickRow(messages, "同去同去"));
        Intent topic = shadowOf(messages).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The topic id must arrive as a long extra named "topicId"; if it is missing or of another
        // type, the default 0 makes the check fail.
        assertEquals(1L, topic.getLongExtra("topicId", 0));
    }

    @Test
    public void aNewGroupIsCreatedWithItsIconAndAnEmptyNameIsRefused() throws Exception {
        LocalBackend.login(10003);
        final ApplyForInterestGroupActivity apply = Robolectric.buildActivity(ApplyForInterestGroupActivity.class).setup().get();
        // Counts the group messages first, so the refused submit can be shown to have added none.
        int messages = server.groupMessages().size();

        apply.findViewById(R.id.interest_group_submit_btn).performClick();
        assertEquals("请输入小组名称", ShadowToast.getTextOfLatestToast());
        assertEquals(messages, server.groupMessages().size());

        ((EditText) apply.findViewById(R.id.interest_group_name_et)).setText("羽毛球");
        ((EditText) apply.findViewById(R.id.interest_group_desc_et)).setText("周末约球");
        // the icon comes from the album picker
        File picture = new File(apply.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(pngBytes());
        out.close();
        ArrayList<String> paths = new ArrayList<>();
        paths.add("file://" + picture.getAbsolutePath());
        shadowOf(apply).receiveResult(imagePickIntent(apply), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("com.rentafen.android.anjulife.common.imagepicker.data", paths));
        // The wait ends once the screen has written interest_group_icon.jpg to its cache dir from
        // the picked image, before the form is submitted.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(apply.getCacheDir(), "interest_group_icon.jpg").exists();
            }
        }, 10000));

        // A valid submit finishes the form screen, polled for up to 10000 ms.
        apply.findViewById(R.id.interest_group_submit_btn).performClick();
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.isFinishing();
            }
        }, 10000));
        // the application is answered with a message to its owner, naming the new group
        JSONObject applied = server.groupMessages().get(server.groupMessages().size() - 1).getJSONObject("msg_content");
        assertEquals("羽毛球", applied.getString("content"));
        JSONObject created = server.group(applied.getIntValue("group_id"));
        // The group is stored with status "0", owner 10003 and a non-empty logo, so the uploaded
        // icon was linked to it.
        assertEquals("0", created.getString("status"));
        assertEquals(10003L, created.getLongValue("owner_id"));
        assertFalse(created.getString("logo").isEmpty());

        // Opened with "page" 1, the my-groups screen must list the new group marked 申请中.
        MyInterestGroupActivity mine = Robolectric.buildActivity(MyInterestGroupActivity.class,
                new Intent(apply, MyInterestGroupActivity.class).putExtra("page", 1)).setup().get();
        assertTrue(waitForText(mine, "羽毛球"));
        assertTrue(Screens.texts(mine).contains("申请中"));
    }

    /** The album pick the form's icon dialog starts (its item 1). */
    private static Intent imagePickIntent(ApplyForInterestGroupActivity apply) {
        // Invokes the icon dialog's callback as if item 1 had been picked, so the screen starts
        // the album picker for a result. The intent is returned so the test can deliver a result
        // to it.
        new ApplyForInterestGroupActivity.IconSourceCallback(apply).onSelection(null, null, 1, "从相册选择");
        Intent started = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertNotNull(started);
        return started;
    }

    private static byte[] pngBytes() throws Exception {
        // Uses java.awt and ImageIO rather than Android's Bitmap; a new TYPE_INT_RGB image is all
        // black, 120×120, encoded as PNG.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
