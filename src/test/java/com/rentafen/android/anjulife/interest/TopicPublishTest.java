/*
 * Drives topic publishing end to end in Robolectric, with both tests sharing the LocalBackend
 * rule. group() opens a group's detail screen and waits until its topic list has rows. publish()
 * goes from the group's menu item through the publish screen (title, content and optional gallery
 * photos) and then runs the PublishTopicService intent the screen queued. The first test checks
 * that the new topic tops the list with its photos, and that a fresh service given a null intent
 * stops itself. The second makes the send fail, expects a dialog and one stored draft, restarts
 * the backend and resends from the drafts screen.
 */
package com.rentafen.android.anjulife.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.services.PublishTopicService;
import com.rentafen.android.anjulife.interest.activity.DraftTopicListActivity;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.interest.activity.PublishTopicActivity;
import com.rentafen.android.anjulife.interest.databases.TopicDraftDao;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.http.Config;
import com.rentafen.android.api.response.interest.TopicDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Publishing a topic with photos from a group; on failure a draft, resent from the drafts. */
@RunWith(RobolectricTestRunner.class)
public class TopicPublishTest {

    /**
     * JUnit rule that runs LocalBackend's set-up and tear-down around each test in this class.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /** The group's screen with its topic list, resumed. */
    private ActivityController<InterestDetailActivity> group(int groupId) throws Exception {
        Activity caller = TopicFlows.host();
        // start() fires an intent from the host, and TopicFlows.started is handed that same host,
        // so the start must come first for there to be a launch to pick up.
        InterestDetailActivity.start(caller, groupId);
        final ActivityController<InterestDetailActivity> group = TopicFlows.started(caller);
        // Waits until the unwrapped adapter has at least one row, so the tests can later read row
        // 0 and see it change to the new topic.
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(group.get()).getCount() > 0;
            }
        });
        return group;
    }

    /** From the group's publish item: title, content and the photos picked in the gallery; sent. */
    private void publish(ActivityController<InterestDetailActivity> group, String title, String... photos) throws Exception {
        final InterestDetailActivity g = group.get();
        // The menu click is repeated inside the wait until it launches something;
        // peekNextStartedActivity leaves that intent queued for TopicFlows.started below.
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(g).clickMenuItem(R.id.item_topic_publish);
                return shadowOf(g).peekNextStartedActivity() != null;
            }
        });
        // The group screen is paused while the publish screen is in front and resumed only after
        // that screen is destroyed, as in a real hand-over.
        group.pause();
        ActivityController<PublishTopicActivity> screen = TopicFlows.started(g);
        PublishTopicActivity p = screen.get();
        // A first send with every field empty must be refused with the missing-title toast, before
        // anything is typed.
        p.toolbarHelper.getRightTitleTv().performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.publish_topic_title_et)).setText(title);
        ((EditText) p.findViewById(R.id.publish_topic_content_et)).setText("内容：" + title);
        // The gallery branch runs only when photo names are given; with none, the topic is sent as
        // text only.
        if (photos.length > 0) {
            p.findViewById(R.id.image_add_photo).performClick();
            TopicFlows.choose("从相册选择");
            ArrayList<String> paths = new ArrayList<>();
            for (String name : photos) {
                paths.add("file://" + photo(name));
            }
            Intent picked = new Intent().putStringArrayListExtra("com.rentafen.android.anjulife.common.imagepicker.data", paths);
            // Answers the picker request that the screen started, with RESULT_OK and the path list
            // in the picker's data extra, as the picker would.
            shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        }
        // The second send passes validation and the screen finishes at once; the sending itself is
        // left to the service that runService runs.
        p.toolbarHelper.getRightTitleTv().performClick();
        assertTrue(p.isFinishing());
        screen.pause().stop().destroy();
        group.resume();
        runService();
    }

    /**
     * Drains the application's started services until one targets PublishTopicService, then builds
     * that service with the same intent and runs one startCommand with flags 0 and startId 1.
     * Services started earlier for other classes are discarded; if none matches,
     * getNextStartedService returns null and the loop ends in a NullPointerException.
     */
    private static void runService() {
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PublishTopicService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(PublishTopicService.class, start).create().startCommand(0, 1);
    }

    /**
     * Writes a 60×40 single-colour PNG named after the given name to the cache dir and returns its
     * absolute path; a second call with the same name overwrites the file.
     */
    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF4A90E2);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    private static Adapter rows(Activity a) {
        ListView list = Screens.firstList(a.findViewById(R.id.topic_list));
        // The topic list has header views, so its adapter is a HeaderViewListAdapter; unwrapping
        // it makes getItem(0) the first topic rather than a header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void topicWithTwoPhotosTopsItsGroup() throws Exception {
        TopicFlows.login(10001);
        ActivityController<InterestDetailActivity> group = group(1);
        publish(group, "周日骑行", "p1", "p2");

        // rows is fetched once, so the wait depends on this same adapter object being updated when
        // the new topic arrives.
        final Adapter rows = rows(group.get());
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getCount() > 0 && "周日骑行".equals(((TopicDetail) rows.getItem(0)).getTitle());
            }
        });
        // Both picked photos ended up attached to the published topic.
        assertEquals(2, ((TopicDetail) rows.getItem(0)).getShow_images().size());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the process dies and the system restarts the sticky service without an intent
        PublishTopicService restarted = Robolectric.buildService(PublishTopicService.class).create().get();
        // A service created fresh, with no queued publish, must answer a null intent with
        // START_NOT_STICKY and stop itself, so it is not restarted yet again.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void failedTopicIsDraftedThenResent() throws Exception {
        TopicFlows.login(10001);
        ActivityController<InterestDetailActivity> group = group(1);
        // The group screen has already loaded, so re-initialising ApiClient with the changed host
        // affects only the publish, which is expected to fail.
        Config.getInstance().setApiHost("http://127.0.0.1:1");
        ApiClient.debugInit(Config.getInstance());
        publish(group, "断网时写的", "p3");
        // The failure shows a dialog; by that point the topic has been stored as exactly one
        // draft.
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return TopicFlows.dialog() != null;
            }
        });
        assertEquals(1, TopicDraftDao.queryAllTopicDrafts().size());
        // Brings the backend back before the resend, so the second attempt can succeed.
        LocalBackend.start();

        // Confirming the dialog leads from the group screen to the drafts list.
        TopicFlows.positive();
        DraftTopicListActivity drafts = TopicFlows.<DraftTopicListActivity>started(group.get()).get();
        TopicFlows.untilShown(drafts, "断网时写的");
        // Tapping the draft and choosing resend queues the publish service again, and runService
        // then runs it.
        assertTrue(Screens.clickRow(drafts, "断网时写的"));
        TopicFlows.choose("重新发送");
        runService();

        final Adapter rows = rows(group.get());
        // The resend happened on another screen, so the group screen is paused and resumed to let
        // it reload its topics.
        group.pause().resume();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getCount() > 0 && "断网时写的".equals(((TopicDetail) rows.getItem(0)).getTitle());
            }
        });
        assertEquals(1, ((TopicDetail) rows.getItem(0)).getShow_images().size());
        // A successful resend removes the draft from the local table.
        assertTrue(TopicDraftDao.queryAllTopicDrafts().isEmpty());
    }
}
