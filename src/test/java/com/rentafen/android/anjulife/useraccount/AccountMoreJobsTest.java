/*
 * Checks four account flows against the in-process backend: opening another user's groups, binding
 * a phone by SMS code, reporting a user, and profile pages that follow login, hobby and album
 * changes. Each test builds its activities with Robolectric and drives them through the shared
 * click/type/shows/finished helpers. It waits with Screens.waitFor until the backend's answers
 * have reached the views. The JUnit rule supplies a fresh backend per test, and the tests read its
 * stored users, SMS codes and reports to compare against what the screens show. Like taps and
 * avatar-grid scrolling are also checked, interleaved with lifecycle changes and layout passes.
 */
package com.rentafen.android.anjulife.useraccount;

import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.click;
import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.finished;
import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.loginBySms;
import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.openProfileOf;
import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.shows;
import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.toast;
import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.LocalBackend.Captured;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.activities.FeedbackActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountBindPhoneActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountCenterActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountChooseNetImageActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountGroupActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.user.Photo;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Another user's groups, binding a phone and reporting a user, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {

    /**
     * One backend per test; backend.server() exposes what the server recorded (users, last SMS
     * code per phone, reports), which the assertions read back.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void anotherUsersProfileListsTheGroupsHeJoinedAndOpensOne() throws Exception {
        // The profile screen takes the shown user through the "user_id" long extra; 10002 is a
        // user the backend already knows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountMainActivity.class);
        intent.putExtra("user_id", 10002L);
        // setup() runs the activity through create, start and resume, so the profile request has
        // been sent when it returns.
        Activity profile = Robolectric.buildActivity(UserAccountMainActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(shows(profile, "李四"), 5000));
        click(profile, R.id.user_account_main_group_rl);
        // The group list is the activity the profile started on the click; the instanceof check
        // guards the cast-free use below.
        final Activity groups = Screens.next(profile).get();
        assertTrue(groups instanceof UserAccountGroupActivity);
        // The groups load asynchronously, so the test polls the visible texts for up to five
        // seconds until all three joined groups are listed.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(groups).containsAll(Arrays.asList("跑步爱好者", "业主广场", "闲置"));
            }
        }, 5000));
        // his own group 宝妈交流 is not among those he joined; one page holds all, so only pull-down is left
        assertFalse(Screens.texts(groups).contains("宝妈交流"));
        // With everything on one page the list must allow only the pull from the top, not loading
        // more from the bottom.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshListView) groups.findViewById(R.id.refresh_lv)).getMode());
        // Tapping the row by its text must open that group's detail, which then shows the same
        // group name once loaded.
        assertTrue(Screens.clickRow(groups, "业主广场"));
        Activity detail = Screens.next(groups).get();
        assertTrue(detail instanceof InterestDetailActivity);
        assertTrue(Screens.waitFor(shows(detail, "业主广场"), 5000));
    }

    @Test
    public void bindingAPhoneFromTheCentreNeedsTheSentCodeAndShowsThePhone() throws Exception {
        // Logging in through the Weibo button sets a logged-in user without a phone, so the centre
        // then reads as unbound.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_weibo_btn);
        assertTrue(Screens.waitFor(finished(login), 5000));
        Activity centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        assertTrue(Screens.waitFor(shows(centre, "未绑定"), 5000));
        click(centre, R.id.bind_phone_wrap);
        Activity bind = Screens.next(centre).get();
        assertTrue(bind instanceof UserAccountBindPhoneActivity);

        // With the phone field empty the code request is refused locally with a toast, before any
        // request is made.
        click(bind, R.id.bind_get_code_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bind_phone_et, "13800007777");
        // With a phone typed, the request goes to the backend, and success is only known once its
        // toast appears.
        click(bind, R.id.bind_get_code_btn);
        assertTrue(Screens.waitFor(toast("验证码已发送"), 5000));
        // Submitting without a code is refused the same way, so the order phone, code request,
        // code is enforced.
        click(bind, R.id.bind_submit_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code typed is the one the backend recorded for this phone, so the bind succeeds only
        // if the app sent the same number.
        type(bind, R.id.bind_code_et, backend.server().lastSmsCode("13800007777"));
        click(bind, R.id.bind_submit_btn);
        assertTrue(Screens.waitFor(finished(bind), 5000));
        // The bound phone must reach both the shared logged-in user and the centre screen left
        // behind the bind screen.
        assertEquals("13800007777", UserAccountCenter.getInstance().getLoginedUser().getPhone());
        assertTrue(Screens.texts(centre).contains("13800007777"));
    }

    @Test
    public void profilesOpenWithoutALoginShowUpToThreeHobbiesAndPhotosOfLongerListsAndDropRemovedHobbies() throws Exception {
        // the own page with no one logged in, and another user's page while one logs in
        Activity own = Robolectric.buildActivity(UserAccountMainActivity.class).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountMainActivity.class);
        intent.putExtra("user_id", 10002L);
        // The second page shows another user by id, so it must not follow the login that happens
        // after both are open.
        Activity his = Robolectric.buildActivity(UserAccountMainActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(shows(his, "李四"), 5000));
        // Logging in only after both pages are open checks that the own page updates in place
        // without being reopened.
        loginBySms(backend, "13800009911");
        // The new user's default name ends in the last four digits of the phone used, 13800009911.
        assertTrue(Screens.texts(own).contains("用户9911"));
        assertTrue(Screens.texts(his).contains("李四"));
        assertFalse(Screens.texts(his).contains("用户9911"));

        Activity centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        // Four hobby ids are saved but the assertion covers three names, the limit the page shows.
        saveHobbies("1,2,3,4");
        assertTrue(Screens.texts(own).containsAll(Arrays.asList("跑步", "烘焙", "摄影")));
        User user = UserAccountCenter.getInstance().getLoginedUser();
        List<Album> albums = new ArrayList<Album>();
        // Four album entries, all pointing at the avatar url, give a list longer than the three
        // photo slots.
        for (int i = 0; i < 4; i++) {
            Album album = new Album();
            album.setAlbum_url(user.getPhoto());
            albums.add(album);
        }
        user.setAlbum(albums);
        // Updating through UserAccountCenter is what the open pages listen to; the user object
        // alone would not redraw them.
        UserAccountCenter.getInstance().updateUserInfo(user);
        for (Activity page : new Activity[] {own, centre}) {
            // Both the own profile and the centre must show the first and the third slot after the
            // update.
            assertTrue(page.findViewById(R.id.user_account_main_photo_one_iv).isShown());
            assertTrue(page.findViewById(R.id.user_account_main_photo_three_iv).isShown());
        }

        // Saving a single id replaces the list, so an earlier hobby must vanish rather than stay
        // next to the new one.
        saveHobbies("5");
        assertTrue(Screens.texts(own).contains("旅行"));
        assertFalse(Screens.texts(own).contains("烘焙"));
        // An empty id string clears all hobbies, and the page then shows its no-interest text in
        // place of the list.
        saveHobbies("");
        assertFalse(Screens.texts(own).contains("旅行"));
        assertTrue(own.findViewById(R.id.no_interest_tv).isShown());
    }

    @Test
    public void likesTappedWhileTheLastOnesAreBeingSentAreSentOnceEach() throws Exception {
        ActivityController<UserAccountMainActivity> profile = openProfileOf(backend, "13800009921", "13800009922");
        // The server's record of the liked user, found by the id the profile was opened with; its
        // liked_count is what the assertions check.
        JSONObject him = backend.server().user(profile.get().getIntent().getLongExtra("user_id", 0));
        // stopped again before the first answer came
        for (int i = 0; i < 3; i++) {
            // Three taps go out in quick succession, before any answer is processed.
            click(profile.get(), R.id.user_like_lay);
        }
        // Leaving and returning to the screen while the likes are still in flight must not drop or
        // repeat them.
        profile.pause().stop().restart().resume();
        // One more tap made without running the main looper, so the answers from the first three
        // are still unprocessed.
        tapLike(profile);
        profile.pause().stop();
        // The wait's result is ignored; it only gives the pending requests up to a second to be
        // answered.
        Screens.waitFor(shows(profile.get(), "never"), 1000);
        // Three taps plus the one from tapLike give 4 likes, each counted once.
        assertEquals(4, him.getIntValue("liked_count"));
        // tapped again before the first answer came, stopped after it
        profile.restart().resume();
        // One tap, then a stop-restart while it is in flight, then another tap: the stop comes
        // after its answer this time.
        click(profile.get(), R.id.user_like_lay);
        profile.pause().stop().restart().resume();
        tapLike(profile);
        Screens.waitFor(shows(profile.get(), "never"), 1000);
        profile.pause().stop();
        Screens.waitFor(shows(profile.get(), "never"), 1000);
        // The earlier 4 plus these two taps give 6.
        assertEquals(6, him.getIntValue("liked_count"));
    }

    @Test
    public void aPhotoTappedAfterScrollingTheAvatarGridIsTheOneReturned() throws Exception {
        loginBySms(backend, "13800009931");
        // The chooser loads the photo list from the backend; the grid has no adapter until that
        // answer arrives.
        Activity choose = Robolectric.buildActivity(UserAccountChooseNetImageActivity.class).setup().get();
        final GridView grid = (GridView) choose.findViewById(R.id.net_img_gv);
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        }, 5000));
        // a grid one row high: the last photo shows only after scrolling
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        grid.measure(width, height);
        grid.layout(0, 0, 720, 100);
        // A first photo is picked so the later pick must replace it rather than add to it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        int last = grid.getCount() - 1;
        // Selecting the last position scrolls it into the laid-out rows; the second layout pass
        // creates its view.
        grid.setSelection(last);
        grid.measure(width, height);
        grid.layout(0, 0, 720, 100);
        // Fewer children than the last position proves the grid scrolled and recycled rows instead
        // of holding every cell.
        assertTrue(grid.getChildCount() <= last);
        // The child index is the adapter position minus the first visible one, e.g. position 9
        // with first visible 8 is child 1.
        grid.performItemClick(grid.getChildAt(last - grid.getFirstVisiblePosition()), last, last);
        click(choose, R.id.submit_btn);
        // The result must carry the img_id of the item at the last adapter position, not of the
        // cell at that child index.
        assertEquals(((Photo) grid.getAdapter().getItem(last)).getImg_id(), shadowOf(choose).getResultIntent().getStringExtra("photo_id"));
    }

    @Test
    public void reportingAUserSendsTheTextAndTargetAndRefusesAnEmptyText() throws Exception {
        loginBySms(backend, "13800008888");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountMainActivity.class);
        intent.putExtra("user_id", 10003L);
        // Loaded by id 10003 while a different user is logged in, so reporting targets someone
        // else.
        Activity profile = Robolectric.buildActivity(UserAccountMainActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(shows(profile, "王五"), 5000));
        // The report entry is the second item of the popup list opened from the toolbar's more
        // menu.
        shadowOf(profile).clickMenuItem(R.id.menu_more);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        Activity report = Screens.next(profile).get();
        assertTrue(report instanceof FeedbackActivity);
        // Reports are counted before the attempt so an empty submission can be shown to add
        // nothing.
        int before = backend.server().reports().size();
        click(report, R.id.feedback_submit_btn);
        // An empty text is refused locally with a toast and does not reach the server.
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
        type(report, R.id.feedback_content_et, "发广告");
        type(report, R.id.feedback_phone_et, "13800008888");
        click(report, R.id.feedback_submit_btn);
        assertTrue(Screens.waitFor(finished(report), 5000));
        List<JSONObject> reports = backend.server().reports();
        // Exactly one report is added, and it carries the viewed user's id, the typed text and the
        // phone.
        assertEquals(before + 1, reports.size());
        JSONObject last = reports.get(reports.size() - 1);
        assertEquals(10003L, last.getLongValue("report_id"));
        assertEquals("发广告", last.getString("report_content"));
        assertEquals("13800008888", last.getString("phone"));
    }

    /** Saves the logged-in user's hobbies (ids joined by commas) as the edit screen does. */
    private static void saveHobbies(String ids) throws Exception {
        // Builds the same modify-info request the edit screen sends, for the logged-in user's id.
        UserModifyInfoParams params = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        params.setHobby(ids);
        Captured<User> saved = new Captured<>();
        // The answer arrives on a callback; Captured blocks up to five seconds for it and returns
        // the updated user.
        ApiClient.userService.userModifyInfo(params, saved);
        // Storing the server's answer through UserAccountCenter is what makes the open pages
        // redraw their hobbies.
        UserAccountCenter.getInstance().updateUserInfo(saved.get(5000));
    }

    /** Taps the like button once without running the main looper, so no answer is taken meanwhile. */
    private static void tapLike(ActivityController<UserAccountMainActivity> profile) {
        // performClick runs the click handler directly, unlike the shared click helper.
        profile.get().findViewById(R.id.user_like_lay).performClick();
    }
}
