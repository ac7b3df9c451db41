/*
 * Shared steps of the topic tests: signing in and pointing the static draft DAOs at the current
 * test's database, and publishing or deleting topics directly through ApiClient. It also builds
 * the activity a caller just started, polls conditions, and drives the latest MaterialDialog.
 * login must come before addTopic or deleteTopic, which read the author id from UserAccountCenter.
 * started() consumes the caller's next started intent, so each start needs exactly one started()
 * call, in order. choose() and positive() act on whichever MaterialDialog ShadowDialog reports as
 * latest and still showing.
 */
package com.rentafen.android.anjulife.interest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.LocalBackend.Captured;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.rentafen.android.anjulife.interest.databases.TopicDraftDao;
import com.rentafen.android.anjulife.interest.databases.UploadImageDao;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.interest.DeleteTopicParams;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.api.response.user.User;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Test helper of the topic tests: a signed-in user, screens opened as the app opens them, dialogs. */
final class TopicFlows {

    /**
     * Holds static helpers only; no instances are made.
     */
    private TopicFlows() {
    }

    /** Signs the user in as the app keeps it (UserAccountCenter), with the server's own record. */
    static User login(long userId) throws Exception {
        // The backend signs the user in first; the DAOs are repointed afterwards, so draft reads
        // and writes made after login reach this test's database.
        User user = LocalBackend.login(userId);
        useThisAppsDatabase();
        return user;
    }

    /**
     * The draft DAOs are static, made once per JVM sandbox, while each test's app has its own
     * database: point both at this test's, as one process would have them.
     */
    private static void useThisAppsDatabase() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
        // topicDraftDao is a private static field, so it is set by reflection with a null
        // receiver; UploadImageDao's field is assigned directly.
        Field drafts = TopicDraftDao.class.getDeclaredField("topicDraftDao");
        drafts.setAccessible(true);
        drafts.set(null, helper.getLifeDao(PublishTopicParams.class));
        UploadImageDao.uploadImageDao = helper.getLifeDao(Image.class);
    }

    /** Publishes a topic straight through the api, as its author (the signed-in user). */
    static long addTopic(int groupId, String title, String content) throws Exception {
        PublishTopicParams params = new PublishTopicParams();
        params.setGroup_id(groupId);
        // Needs a signed-in user: the author id comes from UserAccountCenter.
        params.setUser_id(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        params.setTitle(title);
        params.setContent(content);
        // The callback captures the new topic's id as a string; get(8000) waits for it, and a
        // non-numeric id makes Long.parseLong throw NumberFormatException.
        Captured<String> id = new Captured<>();
        ApiClient.interestService.publishTopic(params, id);
        return Long.parseLong(id.get(8000));
    }

    /** Deletes a topic straight through the api, as its author. */
    static void deleteTopic(long topicId) throws Exception {
        DeleteTopicParams params = new DeleteTopicParams();
        params.setUser_id(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        params.setTopic_id(topicId);
        params.setType(1);
        Captured<Integer> done = new Captured<>();
        ApiClient.interestService.deleteTopic(params, done);
        // Waits for the callback so the deletion has finished before the test goes on; the
        // returned value is ignored.
        done.get(8000);
    }

    /** A plain screen to start others from, as a caller inside the app does. */
    static Activity host() {
        // setup() takes the activity through create, start and resume, so it can start other
        // screens as a visible one would.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the screen that the caller last started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> started(Activity caller) throws Exception {
        // getNextStartedActivity removes the intent from the caller's queue; with nothing queued
        // it returns null and the next line throws NullPointerException.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The class comes from the intent's component, so the unchecked cast is right only when T
        // matches the activity actually started.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // Fails the test through assertTrue when the condition has not held within the waitFor
        // bound of 8000.
        assertTrue(Screens.waitFor(condition, 8000));
    }

    /**
     * Waits until text is among the texts Screens.texts reports for the activity.
     */
    static void untilShown(final Activity a, final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(a).contains(text);
            }
        });
    }

    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null unless the latest dialog is a MaterialDialog that is still showing; choose
        // and positive then throw NullPointerException, so they must run while such a dialog is
        // up.
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    /** Taps the list item of the shown dialog that reads text. */
    static void choose(String text) throws Exception {
        // The dialog is fixed once, before waiting, so the poll watches this dialog's RecyclerView
        // fill in.
        final MaterialDialog d = dialog();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return d.getRecyclerView().getChildCount() > 0;
            }
        });
        RecyclerView list = d.getRecyclerView();
        // Only attached children are searched, so an item outside the laid-out rows is not found
        // and the AssertionError is raised.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog item " + text);
    }

    static void positive() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; contentEquals compares
     * characters, so a styled CharSequence still matches.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
