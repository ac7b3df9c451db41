/*
 * Runs the account flows against the in-process server: SMS, Weibo and WeChat login, the account
 * centre's rows, profile likes, profile editing and a camera avatar, settings and logout. The
 * static helpers at the end are shared. loginBySms and openProfileOf drive the login screen, and
 * click and type act on views. answer builds the screen an activity started for a result, and
 * giveBack returns that screen's result to its starter. answer must come before giveBack for the
 * same request, since answer only peeks at the queued intent and giveBack takes it.
 */
package com.rentafen.android.anjulife.useraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountCenterActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountEditActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.request.user.Photo;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.share.weibo.AccessTokenKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs against the in-process server, entered as the app enters them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void smsLoginFromTheCentreRefusesBadInputShowsServerErrorsAndShowsTheUser() throws Exception {
        MainActivity home = Home.start();
        // The more menu opens a popup whose content is a ListView; position 1 in it leads to the
        // account centre.
        shadowOf(home).clickMenuItem(R.id.main_more_menu);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        Activity centre = Screens.next(home).get();
        assertTrue(centre instanceof UserAccountCenterActivity);
        assertTrue(Screens.texts(centre).contains("点击登录"));
        centre.findViewById(R.id.account_info_container).performClick();
        Activity login = Screens.next(centre).get();
        assertTrue(login instanceof LoginActivity);

        // Validation comes in this order: an empty phone and then a malformed phone on the code
        // button, and then a missing code on the login button.
        click(login, R.id.login_get_code_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone_et, "1380000");
        click(login, R.id.login_get_code_btn);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone_et, "13800001111");
        click(login, R.id.login_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(login, R.id.login_get_code_btn);
        assertTrue(Screens.waitFor(toast("验证码已发送"), 5000));
        // Reads the code the server recorded for this phone and types a value certain to differ:
        // 1001 if the real code is 1000, otherwise 1000.
        String code = backend.server().lastSmsCode("13800001111");
        type(login, R.id.login_code_et, code.equals("1000") ? "1001" : "1000");
        click(login, R.id.login_btn);
        assertTrue(Screens.waitFor(toast("验证码错误"), 5000));
        // A wrong code leaves the login screen open; only the right one finishes it with
        // RESULT_OK.
        assertFalse(login.isFinishing());

        type(login, R.id.login_code_et, code);
        click(login, R.id.login_btn);
        assertTrue(Screens.waitFor(finished(login), 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        User user = UserAccountCenter.getInstance().getLoginedUser();
        assertEquals("13800001111", user.getPhone());
        // the community chosen in this run went with the login: the server recorded it
        assertEquals("101", user.getCommunity().getId());
        // The centre that started the login now shows the default nickname, 用户 followed by the
        // phone's last four digits, and the phone itself.
        assertTrue(Screens.texts(centre).contains("用户1111"));
        assertTrue(Screens.texts(centre).contains("13800001111"));
    }

    @Test
    public void weiboAndWechatLoginGiveTheirAccountsUser() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Weibo login completes with no further screens, and the server stores a Weibo-named user.
        click(login, R.id.login_weibo_btn);
        assertTrue(Screens.waitFor(finished(login), 5000));
        assertEquals("微博用户", UserAccountCenter.getInstance().getLoginedUser().getNickname());
        // the server keeps the account under the Weibo client's uid, not the query's common uid
        assertEquals("2000000001", backend.server().user(UserAccountCenter.getInstance().getLoginedUser().getUser_id()).getString("weibo"));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_wechat_btn);
        // the WeChat client answers to the app's wxapi.WXEntryActivity
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.rentafen.android.anjulife.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // Loads the entry class by the intent's component name and builds it with that intent, so
        // it handles the answer as it would on a device, which finishes the login.
        Robolectric.buildActivity(Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class), answer).setup();
        assertTrue(Screens.waitFor(finished(login), 5000));
        User user = UserAccountCenter.getInstance().getLoginedUser();
        assertEquals("微信用户", user.getNickname());
        // The shared ApiCommonInfo.userId follows the newly logged-in user.
        assertEquals(user.getUser_id(), ApiCommonInfo.userId);
    }

    @Test
    public void centreShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        // With nobody signed in, the profile row leads to login and the bind-phone row only shows
        // a toast.
        Activity centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        assertTrue(Screens.texts(centre).contains("未登录"));
        click(centre, R.id.my_profile);
        assertEquals("LoginActivity", started(centre));
        click(centre, R.id.bind_phone_wrap);
        assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());

        loginBySms(backend, "13800002222");
        // A new centre is built after login so that it reads the signed-in user.
        centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        assertTrue(Screens.texts(centre).containsAll(Arrays.asList("用户2222", "13800002222")));
        click(centre, R.id.bind_phone_wrap);
        assertEquals("手机号码已绑定，暂时不支持解绑", ShadowToast.getTextOfLatestToast());
        // rows and screens are parallel arrays: clicking rows[i] must start the screen whose
        // simple name is screens[i]. started() takes each intent, so every check reads only the
        // latest click.
        int[] rows = {R.id.my_profile, R.id.account_info_container, R.id.setting, R.id.my_community,
                R.id.user_account_main_photo_rl, R.id.user_account_main_group_rl};
        String[] screens = {"UserAccountEditActivity", "UserAccountMainActivity", "SettingActivity",
                "ChooseCommunityActivity", "UserAlbumActivity", "InterestListActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(centre, rows[i]);
            assertEquals(screens[i], started(centre));
        }
    }

    @Test
    public void likingAnotherUsersProfileThreeTimesAddsThreeWhenLeaving() throws Exception {
        // Logs in as 13800003333, then as 13800004444, and opens the first user's profile as the
        // second user.
        ActivityController<UserAccountMainActivity> profile = openProfileOf(backend, "13800003333", "13800004444");
        long other = profile.get().getIntent().getLongExtra("user_id", 0);
        // The three likes show as 3 at once, but the server count is polled only after pause and
        // stop, so they are sent when the page is left.
        for (int i = 0; i < 3; i++) {
            click(profile.get(), R.id.user_like_lay);
        }
        assertTrue(Screens.texts(profile.get()).contains("3"));
        profile.pause().stop();
        // The same JSON object is polled, so the wait relies on the server updating that object in
        // place.
        final JSONObject him = backend.server().user(other);
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return him.getIntValue("liked_count") == 3;
            }
        }, 5000));
        click(profile.get(), R.id.user_account_main_chat_btn);
        assertEquals("ChatActivity", started(profile.get()));
    }

    @Test
    public void editedNicknameSignatureHobbiesAndDefaultAvatarAreSavedAndShown() throws Exception {
        loginBySms(backend, "13800005555");
        long me = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        Activity centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        click(centre, R.id.my_profile);
        BaseActivity edit = (BaseActivity) Screens.next(centre).get();
        type(edit, R.id.edit_nickname_et, "小王");

        // The signature screen is built from the pending request, filled in and saved; giveBack
        // then passes its result to the edit screen.
        click(edit, R.id.edit_sign_row);
        Activity sign = answer(edit);
        type(sign, R.id.sign_edit, "今天天气不错");
        assertEquals("18", ((TextView) sign.findViewById(R.id.count_text)).getText().toString());
        click(sign, R.id.save_btn);
        giveBack(edit, sign);

        click(edit, R.id.edit_hobby_row);
        Activity hobby = answer(edit);
        final ViewGroup tags = (ViewGroup) hobby.findViewById(R.id.tags);
        // Waits for more than three tags, so that a fourth exists to check after three are picked.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getChildCount() > 3;
            }
        }, 5000));
        String hobbyName = ((TextView) tags.getChildAt(0)).getText().toString();
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        // Once three tags are selected, tag 3, a fourth one, must be disabled.
        assertFalse("at most 3 hobbies", tags.getChildAt(3).isEnabled());
        click(hobby, R.id.save_btn);
        giveBack(edit, hobby);

        click(edit, R.id.edit_avatar_row);
        // The dialog's RecyclerView has no size in the test, so it is measured and laid out before
        // a view holder can be found. Position 2 leads to the screen with net_img_gv, while the
        // camera test uses position 0.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 600, 600);
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity choose = answer(edit);
        final GridView grid = (GridView) choose.findViewById(R.id.net_img_gv);
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        }, 5000));
        // The grid is laid out the same way so that child 1 exists; the second image is picked and
        // submitted.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(choose, R.id.submit_btn);
        giveBack(edit, choose);

        // The toolbar's right title saves the edit screen, which finishes once the server has
        // answered.
        edit.toolbarDelegate.getRightTitleTv().performClick();
        assertTrue(Screens.waitFor(finished(edit), 5000));
        JSONObject stored = backend.server().user(me);
        assertEquals("小王", stored.getString("nickname"));
        assertEquals(3, stored.getJSONArray("hobby").size());
        // The stored photo path ends with the picked Photo's img_id.
        assertTrue(stored.getString("photo").endsWith("/" + ((Photo) grid.getAdapter().getItem(1)).getImg_id()));
        // The centre built before editing now shows the new nickname and signature.
        assertTrue(Screens.texts(centre).containsAll(Arrays.asList("小王", "今天天气不错")));
        // A profile built without a user_id extra must show the chosen hobby, polled for up to
        // 5000 ms.
        Activity profile = Robolectric.buildActivity(UserAccountMainActivity.class).setup().get();
        assertTrue(Screens.texts(profile).contains(hobbyName));
    }

    @Test
    public void cameraAvatarIsCroppedUploadedAndSaved() throws Exception {
        loginBySms(backend, "13800006666");
        long me = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        String before = UserAccountCenter.getInstance().getLoginedUser().getPhoto();
        BaseActivity edit = (BaseActivity) Robolectric.buildActivity(UserAccountEditActivity.class).setup().get();
        // Registers a camera activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so
        // the capture intent resolves in the test.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(edit, R.id.edit_avatar_row);
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 600, 600);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        // what the camera screen answers: the photo it took
        File photo = new File(edit.getCacheDir(), "shot.png");
        OutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The request the screen started is answered with RESULT_OK and the photo path in
        // "imagePath", as the camera screen would answer.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getPath()));

        // This leads to the crop screen, which must receive the same path as "imageUri".
        BaseActivity crop = (BaseActivity) answer(edit);
        assertEquals(photo.getPath(), crop.getIntent().getStringExtra("imageUri"));
        // Confirming the crop and then saving the edit screen must store a new photo on the
        // server, which the local user also holds.
        crop.toolbarDelegate.getRightTitleTv().performClick();
        giveBack(edit, crop);
        edit.toolbarDelegate.getRightTitleTv().performClick();
        assertTrue(Screens.waitFor(finished(edit), 5000));
        String stored = backend.server().user(me).getString("photo");
        // If the photo is unchanged, the assertion message prints the stored value.
        assertFalse(stored, stored.equals(before));
        assertEquals(stored, UserAccountCenter.getInstance().getLoginedUser().getPhoto());
    }

    @Test
    public void settingsSwitchDoNotDisturbAndLogOutClearsTheUserAndWeiboToken() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_weibo_btn);
        assertTrue(Screens.waitFor(finished(login), 5000));
        // Weibo login leaves a valid token in AccessTokenKeeper, which logout must clear.
        assertTrue(AccessTokenKeeper.readAccessToken(login).isSessionValid());
        long me = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        Activity centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        click(centre, R.id.setting);
        Activity settings = Screens.next(centre).get();

        ToggleButton dnd = (ToggleButton) settings.findViewById(R.id.say_hello_tb);
        // The expectation follows from the starting state. If the toggle was checked, a click
        // shows 已关闭 and the server stores no_disturb 1; if it was unchecked, the click shows 已开启
        // and stores 0.
        boolean on = dnd.isChecked();
        dnd.performClick();
        assertTrue(Screens.waitFor(toast(on ? "已关闭" : "已开启"), 5000));
        assertEquals(on ? 1 : 0, backend.server().user(me).getIntValue("no_disturb"));

        click(settings, R.id.about_us);
        assertEquals("file:///android_asset/anlifeIntro.html", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        // AssetManager.open throws when the asset is missing, so this line proves that the page
        // the intent names is bundled.
        settings.getAssets().open("anlifeIntro.html").close();

        // save_btn on settings logs out: the screen finishes, the user is cleared, the older
        // centre shows 未登录 and the Weibo token is no longer valid.
        click(settings, R.id.save_btn);
        assertTrue(Screens.waitFor(finished(settings), 5000));
        assertNull(UserAccountCenter.getInstance().getLoginedUser());
        assertTrue(Screens.texts(centre).contains("未登录"));
        assertFalse(AccessTokenKeeper.readAccessToken(settings).isSessionValid());
    }

    // --- helpers ---

    /** Logs in with phone and the code the server sent, through the login screen. */
    static void loginBySms(LocalBackend backend, String phone) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_et, phone);
        click(login, R.id.login_get_code_btn);
        assertTrue(Screens.waitFor(toast("验证码已发送"), 5000));
        // The code is read only after the sent toast, once the server has recorded it for this
        // phone.
        type(login, R.id.login_code_et, backend.server().lastSmsCode(phone));
        click(login, R.id.login_btn);
        assertTrue(Screens.waitFor(finished(login), 5000));
    }

    /** Logs in as him, then as me, and opens his profile page once it shows his name. */
    static ActivityController<UserAccountMainActivity> openProfileOf(LocalBackend backend, String hisPhone, String myPhone) throws Exception {
        loginBySms(backend, hisPhone);
        long other = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        // The second login replaces the first, so the profile is viewed by myPhone's user.
        loginBySms(backend, myPhone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountMainActivity.class);
        intent.putExtra("user_id", other);
        ActivityController<UserAccountMainActivity> profile = Robolectric.buildActivity(UserAccountMainActivity.class, intent).setup();
        // The default name is 用户 plus the phone from index 7; for example, 13800003333 gives
        // 用户3333.
        assertTrue(Screens.waitFor(shows(profile.get(), "用户" + hisPhone.substring(7)), 5000));
        return profile;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) throws Exception {
        // After each click, Screens.waitFor is called with a condition that is already true and a
        // 100 ms cap, so whatever waitFor runs while polling happens once before the next step.
        activity.findViewById(id).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        }, 100);
    }

    /** Simple name of the screen the activity started last. */
    static String started(Activity activity) {
        // Takes the next started intent off the queue and keeps the text after the last dot, so
        // a.b.LoginActivity gives LoginActivity. If nothing was started, next is null and this
        // throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        String name = next.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Shows the screen the activity started for a result. */
    static Activity answer(Activity from) throws Exception {
        // Peeks rather than takes, leaving the request queued for giveBack; the class is loaded by
        // the intent's component name and set up with that same intent.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void giveBack(Activity to, Activity finished) throws Exception {
        // The finished screen must already have called finish. Its result code and data are
        // delivered for the request taken off the queue, and a short wait lets the receiving
        // screen act on them.
        assertTrue(finished.isFinishing());
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screens.waitFor(finished(finished), 100);
    }

    static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only the latest toast, so an expected toast that is followed by another
                // one no longer matches.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }
}
