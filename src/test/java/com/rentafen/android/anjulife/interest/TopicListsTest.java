/*
 * Exercises the screens around topic lists under Robolectric, with a fresh LocalBackend for each
 * test. It covers a group's topic list and its browsed mark, my topics with its drafts screen, the
 * picture picker fed by a local content provider, and the picture preview. Screens are started
 * from a host and built from the recorded intent through TopicFlows. row() finds topics by title,
 * polling until the adapter holds a matching TopicDetail. readIcon reports which drawable resource
 * a row's read counter shows, which is how the tests tell browsed rows from unbrowsed ones.
 */
package com.rentafen.android.anjulife.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.interest.activity.DraftTopicListActivity;
import com.rentafen.android.anjulife.interest.activity.ImagePickActivity;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.interest.activity.MyTopicListActivity;
import com.rentafen.android.anjulife.interest.activity.TopicDetailActivity;
import com.rentafen.android.anjulife.interest.activity.TopicPicturePreviewActivity;
import com.rentafen.android.anjulife.interest.databases.TopicDraftDao;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.api.response.interest.TopicDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A group's topic list (browsed mark, refresh after a like), my topics and drafts, picking and previewing pictures. */
@RunWith(RobolectricTestRunner.class)
public class TopicListsTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Returns the first ListView found inside the given container.
     */
    private static ListView list(Activity a, int container) {
        return Screens.firstList(a.findViewById(container));
    }

    /** Position in the list of the row showing the topic, once loaded. */
    private static int row(final ListView list, final String title) throws Exception {
        // A one-element array lets the anonymous Callable hand the position back; the -1 never
        // reaches a caller, because until throws when no row matches.
        final int[] at = {-1};
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object o = list.getAdapter().getItem(i);
                    // The instanceof check skips adapter items that are not topics, and the first
                    // row with the title wins.
                    if (o instanceof TopicDetail && title.equals(((TopicDetail) o).getTitle())) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return at[0];
    }

    private static int readIcon(ListView list, int position) {
        // setSelection and populateItems make Robolectric lay out rows around position; the child
        // index is relative to the first visible row, e.g. position 12 with row 10 first visible
        // is child 2.
        list.setSelection(position);
        shadowOf(list).populateItems();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView read = (TextView) row.findViewById(R.id.read_num);
        // Index 0 is the left compound drawable; its shadow gives the resource id it was created
        // from, which is compared against mipmap ids.
        return shadowOf(read.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void groupListMarksBrowsedAndRefreshesAfterALike() throws Exception {
        TopicFlows.login(10003);
        Activity caller = TopicFlows.host();
        InterestDetailActivity.start(caller, 1);
        ActivityController<InterestDetailActivity> group = TopicFlows.started(caller);
        final ListView list = list(group.get(), R.id.topic_list);
        int at = row(list, "跑鞋推荐");
        final TopicDetail shoes = (TopicDetail) list.getAdapter().getItem(at);
        final int likes = shoes.getLike_count();
        // Before any click the row shows the browser icon, the unbrowsed mark.
        assertEquals(R.mipmap.xxgc_icon_browser, readIcon(list, at));

        list.performItemClick(null, at, 0);
        // The mark changes at the click itself, before the detail screen is built.
        assertEquals(R.mipmap.xxgc_icon_comments, readIcon(list, at));
        // Pausing the list stands for the detail screen coming to the front, so the later resume
        // is what must trigger the refresh checked below.
        group.pause();
        ActivityController<TopicDetailActivity> detail = TopicFlows.started(group.get());
        TopicFlows.untilShown(detail.get(), "跑鞋推荐");
        final TextView like = (TextView) detail.get().findViewById(R.id.topic_like);
        like.performClick();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return like.getText().toString().equals(String.valueOf(likes + 1));
            }
        });
        // Ending the detail screen and resuming the list is the path by which the list must pick
        // up the new like count.
        detail.pause().stop().destroy();
        group.resume();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // row() runs inside the poll because a refresh may rebuild the adapter and move
                // the topic; its own wait nests inside this one.
                return ((TopicDetail) list.getAdapter().getItem(row(list, "跑鞋推荐"))).getLike_count() == likes + 1;
            }
        });

        // the browsed mark is kept for the user: a new list shows it again
        InterestDetailActivity.start(caller, 1);
        // A new list screen for the same group from the same caller; it must show the comments
        // icon for the same topic without another click.
        ListView again = list(TopicFlows.<InterestDetailActivity>started(caller).get(), R.id.topic_list);
        final int pos = row(again, "跑鞋推荐");
        final ListView l = again;
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return readIcon(l, pos) == R.mipmap.xxgc_icon_comments;
            }
        });
    }

    @Test
    public void myPublishedTopicsShowDeletedOnesAndLeadToDrafts() throws Exception {
        // Signs in user 10001, who is the author of the topic published below and the user id on
        // the draft.
        TopicFlows.login(10001);
        final long id = TopicFlows.addTopic(1, "已撤下的话题", "稍后删除");
        // Deleted right away, so my topics must still list it, labelled as deleted.
        TopicFlows.deleteTopic(id);
        PublishTopicParams draft = new PublishTopicParams();
        draft.setGroup_id(1);
        draft.setUser_id(10001);
        draft.setTitle("没发出去的草稿");
        draft.setContent("草稿内容");
        // Written straight through the static DAO, which TopicFlows.login pointed at this test's
        // database.
        TopicDraftDao.insertTopicDraft(draft);

        Activity caller = TopicFlows.host();
        // Started by an explicit intent carrying the extra which set to 1, unlike the static start
        // helpers used elsewhere.
        caller.startActivity(new Intent(caller, MyTopicListActivity.class).putExtra("which", 1));
        MyTopicListActivity mine = TopicFlows.<MyTopicListActivity>started(caller).get();
        assertEquals("1-170000", mine.getPageId());
        TopicFlows.untilShown(mine, "已删除");
        assertTrue(Screens.texts(mine).contains("已撤下的话题"));

        // The menu item starts the drafts screen from mine, so started(mine) reads mine's queue,
        // not the host's.
        assertTrue(shadowOf(mine).clickMenuItem(R.id.item_topic_draft));
        DraftTopicListActivity drafts = TopicFlows.<DraftTopicListActivity>started(mine).get();
        TopicFlows.untilShown(drafts, "没发出去的草稿");
        assertTrue(Screens.clickRow(drafts, "没发出去的草稿"));
        // Tapping the draft row opens a dialog whose delete entry is chosen; both the screen and
        // the DAO are then checked.
        TopicFlows.choose("删除");
        final DraftTopicListActivity shown = drafts;
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                return !Screens.texts(shown).contains("没发出去的草稿");
            }
        });
        // Empty afterwards, so the deletion removed the database row and not only the list entry.
        assertTrue(TopicDraftDao.queryAllTopicDrafts().isEmpty());
    }

    /** The device's pictures, as MediaStore answers (images and their thumbnails). */
    public static class Pictures extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Any URI whose path contains thumbnails gets an empty cursor; others get three rows in
         * the caller's projection, so the projection must name exactly two columns or addRow
         * throws IllegalArgumentException.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().contains("thumbnails")) {
                return c;
            }
            for (int i = 1; i <= 3; i++) {
                c.addRow(new Object[]{"/sdcard/DCIM/p" + i + ".jpg", i});
            }
            return c;
        }

        /**
         * Only query is exercised; the other operations answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPicturesAreReturned() throws Exception {
        // Registers Pictures under the media authority before the picker runs its queries.
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity caller = TopicFlows.host();
        // The 9 passed here reappears as the limit in the toolbar title, so two picks read 2/9.
        caller.startActivityForResult(ImagePickActivity.newIntent(caller, 9), 101);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // The picker is built from the intent recorded for request 101, so it sees the same
        // extras.
        final ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, request.intent).setup().get();
        final GridView grid = (GridView) pick.findViewById(R.id.gridView);
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                // Three grid cells, one per provider row.
                return grid.getChildCount() == 3;
            }
        });
        // The first and third cells are picked, so the result must hold p1 and p3 in that order.
        grid.getChildAt(0).findViewById(R.id.select_photo_iv).performClick();
        grid.getChildAt(2).findViewById(R.id.select_photo_iv).performClick();
        assertEquals("确定2/9", pick.toolbarDelegate.getRightTitleTv().getText().toString());

        // The right title acts as the confirm button; getDataFromResult turns the result code and
        // intent into the list of file URIs.
        pick.toolbarDelegate.getRightTitleTv().performClick();
        assertEquals(Arrays.asList("file:///sdcard/DCIM/p1.jpg", "file:///sdcard/DCIM/p3.jpg"),
                ImagePickActivity.getDataFromResult(shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent()));
    }

    @Test
    public void previewDeletesOnlyWhenAskedAndReturnsTheRest() throws Exception {
        Activity caller = TopicFlows.host();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"));
        TopicPicturePreviewActivity view = Robolectric.buildActivity(TopicPicturePreviewActivity.class,
                TopicPicturePreviewActivity.getPicturePreviewActivityIntent(caller, paths, false, "查看图片", 0)).setup().get();
        // The condition never holds, so this is a fixed wait of 300 that lets the toolbar menu be
        // built; the preview opened through this intent must keep delete hidden.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 300);
        assertFalse(view.toolbarHelper.getToolbar().getMenu().findItem(R.id.delete).isVisible());

        final TopicPicturePreviewActivity edit = Robolectric.buildActivity(TopicPicturePreviewActivity.class,
                TopicPicturePreviewActivity.enterTopicPicturePreviewActivityIntent(caller, paths, 1)).setup().get();
        TopicFlows.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the menu to be inflated; findItem returns null until then.
                return edit.toolbarHelper.getToolbar().getMenu().findItem(R.id.delete) != null;
            }
        });
        assertTrue(edit.toolbarHelper.getToolbar().getMenu().findItem(R.id.delete).isVisible());
        assertTrue(shadowOf(edit).clickMenuItem(R.id.delete));
        // Back, not a toolbar button, returns RESULT_OK with the remaining paths under imagePaths.
        edit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(Arrays.asList("file:///a.jpg", "file:///c.jpg"),
                shadowOf(edit).getResultIntent().getStringArrayListExtra("imagePaths"));
    }
}
