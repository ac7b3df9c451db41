/*
 * Shows a user profile page, either the logged-in user's own page or another user's, chosen first
 * from the "user_id" extra by resolveIsSelf. onCreate draws any cached own profile, then asks the
 * server for the profile through loadUserInfo. It also listens to UserAccountCenter so that login
 * and info changes redraw the own page. refreshUI turns one User into the header, album, hobby and
 * group sections. Likes on another user's page are counted locally in pendingLikes, shown when
 * each tap's animation ends, and sent as one batch in onStop. The click handlers that need the
 * user skip their work while it is still null.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.activity.ChatActivity;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.interest.activity.InterestListActivity;
import com.rentafen.android.anjulife.interest.activity.MyInterestGroupActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.SetLikeParams;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.api.response.user.Group;
import com.rentafen.android.api.response.user.Hobby;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.NetworkUtil;
import com.rentafen.android.utils.TextUtil;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

import retrofit.RetrofitError;

/**
 * 个人主页
 */
public class UserAccountMainActivity extends BaseActivity {

    /**
     * Decided by resolveIsSelf, the first step of onCreate. Every later branch that
     * separates the user's own page from another user's page reads this value.
     */
    boolean isSelf = true;

    /**
     * The views below are filled by ButterKnife.bind in onCreate and are null before it runs. Each
     * must exist in activity_user_account_main, or binding fails.
     */
    @Bind(R.id.user_account_main_like_tv)
    TextView likeTv;
    @Bind(R.id.user_like_icon)
    View likeIcon;
    @Bind(R.id.user_photo_mask)
    ImageView userPhotoMaskIv;
    @Bind(R.id.user_photo)
    ImageView userPhotoIv;

    @Bind(R.id.user_account_main_nickname_tv)
    TextView nicknameTv;
    @Bind(R.id.user_sign)
    TextView userSignTv;
    @Bind(R.id.user_account_main_edit_btn)
    TextView editBtn;

    @Bind(R.id.gender_img)
    ImageView genderIv;
    @Bind(R.id.user_account_main_photo_rl)
    RelativeLayout albumRl;
    @Bind(R.id.user_account_main_photo_one_iv)
    ImageView albumOneIv;
    @Bind(R.id.user_account_main_photo_two_iv)
    ImageView albumTwoIv;
    @Bind(R.id.user_account_main_photo_three_iv)
    ImageView albumThreeIv;
    @Bind(R.id.user_account_main_photo_empty_tv)
    TextView albumEmptyTv;
    @Bind(R.id.my_age_tv)
    TextView userAgeTv;
    @Bind(R.id.my_constellation_tv)
    TextView userConstellationTv;
    @Bind(R.id.interest_one_tv)
    TextView interestOneTv;
    @Bind(R.id.interest_two_tv)
    TextView interestTwoTv;
    @Bind(R.id.interest_three_tv)
    TextView interestThreeTv;
    @Bind(R.id.no_interest_tv)
    TextView noInterestTv;
    @Bind(R.id.user_account_main_group_one_iv)
    ImageView groupOneIv;
    @Bind(R.id.user_account_main_group_two_iv)
    ImageView groupTwoIv;
    @Bind(R.id.user_account_main_group_three_iv)
    ImageView groupThreeIv;
    @Bind(R.id.user_account_main_no_group_tv)
    TextView noGroupTv;
    @Bind(R.id.user_account_main_group_rl)
    RelativeLayout groupRl;
    @Bind(R.id.user_account_main_chat_btn)
    Button chatBtn;

    /**
     * The like count the server reported at the last refreshUI, plus any taps onStop has sent
     * since then. The screen shows this value plus pendingLikes.
     */
    int likedCount;
    /**
     * Taps on the like button that have not yet been sent. onStop folds them into likedCount as it
     * sends them, and gives them back to pendingLikes if the request fails.
     */
    int pendingLikes;

    /**
     * Set by showGroups. On the own page it decides whether the group row opens the user's groups
     * or the interest list.
     */
    private boolean hasGroups = false;
    /**
     * Built in onCreate. Its end listener writes the like total, so the text changes only when a
     * run ends or is cancelled.
     */
    private AnimatorSet likeAnimator;
    /**
     * The profile being shown. On the own page it comes from UserAccountCenter; on another user's
     * page it comes from the server reply. It is null until then.
     */
    User user;

    /**
     * Passing -1 as userId has the same effect as passing no id: resolveIsSelf treats it as the
     * own page.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UserAccountMainActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Reads isSelf, which is correct only after resolveIsSelf has run at the start of onCreate;
     * before that it keeps its default of true.
     */
    @Override
    protected void initViews() {
        if (isSelf) {
            setPageId("0-240000");
        } else {
            setPageId("0-250000");
        }
    }

    /**
     * The order matters. isSelf is settled before super.onCreate and every later step, bind must
     * follow setContentView, and likeIcon is used only after bind has filled it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resolveIsSelf();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_main);
        ButterKnife.bind(this);
        setupToolbar();
        // Loads the profile. On the own page with nobody logged in it loads nothing, and the
        // page stays empty.
        loadProfile();
        // Registered after the first load. onDestroy removes both listeners, since the account
        // center could otherwise keep holding them, and through them this activity.
        registerUserListeners();
        if (isSelf) {
            // The own page dims the like icon, and setLikeTvOnClick ignores taps there.
            log("0-240001");
            //点赞按钮透明
            likeIcon.setAlpha(0.5f);
        } else {
            log("0-250001");
        }

        // Scales the icon from 0.3 up to 1.4 and back to 1.0 on both axes together, over the 500
        // ms set below.
        likeAnimator = new AnimatorSet();
        likeAnimator.playTogether(
                ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.3f, 1.4f, 1.0f),
                ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.3f, 1.4f, 1.0f)
        );
        likeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows taps before they are sent. For example, likedCount 12 with 3 pending taps
                // shows the text for 15.
                likeTv.setText(TextUtil.convertCount(likedCount + pendingLikes));
            }
        });
        likeAnimator.setDuration(500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        // Both calls need the inflated menu, so they run after inflate.
        initMoreIconView(menu);
        setupPopupMenu();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerUserListeners. Both listener fields are anonymous inner instances that
        // hold this activity.
        UserAccountCenter.getInstance().removeUserLoginedLister(loginStatusListener);
        UserAccountCenter.getInstance().removeUserInfoChangedListener(userInfoListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_more:
                // Shows the popup built in setupPopupMenu, anchored to the toolbar.
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                log("0-240002");
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //Activity从后台切换到前台
        if (isSelf && user != null) {
            // Reloads the own profile each time the page comes back to the foreground, so changes
            // made meanwhile show up. Another user's page is not reloaded.
            loadUserInfo(user.getUser_id());
        }
    }

    @Override
    protected void onStop() {
        // Nothing is sent on the own page, where pendingLikes never grows, nor before the profile
        // loads, nor while logged out. In those cases the unsent taps stay in pendingLikes.
        if (user != null && UserAccountCenter.getInstance().isLogin() && pendingLikes > 0) {
            log("0-250005");
            User loginUser = UserAccountCenter.getInstance().getLoginedUser();
            // The taps sent now; taps made while the request is in flight stay pending.
            final int sentLikes = pendingLikes;
            // Moving the taps into likedCount keeps likedCount + pendingLikes, the shown total,
            // unchanged. For example, 12 and 3 become 15 and 0.
            likedCount += sentLikes;
            pendingLikes = 0;
            // The sender is the logged-in user, the receiver is the profile user, and the count is
            // the whole batch.
            ApiClient.userService.setLike(new SetLikeParams(loginUser.getUser_id(), user.getUser_id(), sentLikes), new HttpRequestCallback<String>() {
                // Errors and failures give the sent taps back, so they are sent again on the next
                // stop.
                @Override
                public void onError(int code, String message) {
                    // Reverses the move made before sending. With 3 taps sent, 15 and 0 become 12
                    // and 3; if two more taps came meanwhile, 15 and 2 become 12 and 5.
                    likedCount -= sentLikes;
                    pendingLikes += sentLikes;
                }

                @Override
                public void onFailure(RetrofitError error) {
                    likedCount -= sentLikes;
                    pendingLikes += sentLikes;
                }

                @Override
                public void onSuccess(String data) {
                }
            });
        }
        super.onStop();
    }

    private void loadProfile() {
        if (isSelf) {
            // On the own page the cached account is drawn at once, then reloaded from the server.
            // With no login, user stays null and nothing is requested.
            user = UserAccountCenter.getInstance().getLoginedUser();
            if (user != null) {
                refreshUI(user);
                loadUserInfo(user.getUser_id());
            }
        } else {
            // This branch runs only with a real id, since resolveIsSelf sends a missing or -1 id
            // to the own page.
            long userId = getIntent().getLongExtra("user_id", -1);
            loadUserInfo(userId);
        }
    }

    /**
     * Redraws every section from one User, which must not be null. It also resets likedCount to
     * the server's value.
     */
    public void refreshUI(@NonNull User user) {
        // On another user's page the avatar overlay stops opening the edit screen and the chat
        // button is shown. The own page leaves both as the layout has them.
        if (!isSelf) {
            userPhotoMaskIv.setClickable(false);
            chatBtn.setVisibility(View.VISIBLE);
        }

        //我的点赞数
        likedCount = user.getLiked_count();
        likeTv.setText(TextUtil.convertCount(likedCount));

        //我的相册
        showAlbums(user.getAlbum());

        //我的年龄
        if (user.getAge() == 0) {
            // An age of 0 means none was given, so a placeholder is shown instead of "0".
            userAgeTv.setText("未填写");
        } else {
            userAgeTv.setText(String.valueOf(user.getAge()));
        }
        // 我的兴趣
        showHobbies(user.getHobby());

        // 我的圈子
        showGroups(user.getGroup());

        //我的星座
        if (!TextUtils.isEmpty(user.getHoroscope())) {
            userConstellationTv.setVisibility(View.VISIBLE);
            userConstellationTv.setText(user.getHoroscope());
        } else {
            userConstellationTv.setVisibility(View.GONE);
        }

        // 性别
        if (user.getSex() == 1) {
            // Only the values 1 and 2 pick an icon; any other value leaves the icon as it was.
            genderIv.setImageResource(R.mipmap.comm_grzx_icon_boy);
        } else if (user.getSex() == 2) {
            genderIv.setImageResource(R.mipmap.comm_grzx_icon_girl);
        }

        //用户昵称--电话号--匿名用户
        if (!TextUtils.isEmpty(user.getNickname())) {
            nicknameTv.setText(user.getNickname());
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            nicknameTv.setText(user.getPhone());
        } else {
            nicknameTv.setText("匿名用户");
        }

        //签名
        if (!TextUtils.isEmpty(user.getSignature())) {
            userSignTv.setText(user.getSignature());
        } else {
            // Cleared explicitly, so a redraw with no signature does not leave the previous one on
            // screen.
            userSignTv.setText("");
        }

        //头像
        if (!TextUtils.isEmpty(user.getPhoto())) {
            LifeImageLoader.displayImage(user.getPhoto(), userPhotoIv);
        } else {
            userPhotoIv.setImageResource(R.mipmap.comm_grzx_icon_head);
        }
    }

    /**
     * On another user's page, refreshUI makes the overlay unclickable once the profile is drawn,
     * so after that this runs only on the own page.
     */
    @OnClick(R.id.user_photo_mask)
    void setUserPhotoMaskIvOnClick() {
        openEditProfile();
        log("0-240005");
    }

    @OnClick(R.id.user_account_main_chat_btn)
    void setChatBtnOnClick() {
        // A logged-out user is sent to login first. A logged-in user can start a chat only once
        // the profile has loaded.
        if (!UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (user != null) {
                ChatActivity.start(this, user);
            }
        }
        log("0-250004");
    }

    @OnClick(R.id.user_account_main_group_rl)
    void setGroupRlOnClick() {
        if (isSelf) {
            // On the own page, the row opens the user's group list if there are groups and the
            // interest list otherwise. The choice rests on hasGroups from the last showGroups.
            if (hasGroups) {
                startActivity(new Intent(this, MyInterestGroupActivity.class));
            } else {
                startActivity(new Intent(this, InterestListActivity.class));
            }
        } else {
            // On another user's page, the row opens that user's groups and passes the id as a
            // string. Nothing happens before the profile loads.
            if (user!=null){
                UserAccountGroupActivity.start(this, String.valueOf(user.getUser_id()));
            }
        }

        if (isSelf) {
            log("0-240008");
        } else {
            log("0-250003");
        }
    }

    @OnClick(R.id.user_like_lay)
    void setLikeTvOnClick() {
        // Taps on the own page are ignored. Each accepted tap only counts locally; onStop sends
        // the count.
        if (!isSelf) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                toast("网络连接失败，请稍后重试");
            } else if (likedCount + pendingLikes >= 1000000) {
                toast("人气太高，超过点赞上限啦");
            } else {
                // Cancelling a running animation ends it, which writes the total so far. Then the
                // count grows and the animation restarts from scale 0.3, and the new total appears
                // when this run ends.
                likeAnimator.cancel();
                pendingLikes++;
                likeAnimator.start();
            }
        }
    }

    /**
     * Does nothing until a profile is loaded. The album screen is told whether this is the own
     * page.
     */
    @OnClick(R.id.user_account_main_photo_rl)
    void setPhotoRlOnClick() {
        if (user != null) {
            UserAlbumActivity.start(this, String.valueOf(user.getUser_id()), user.getNickname(), isSelf);
            if (isSelf) {
                log("0-240009");
            } else {
                log("0-250006");
            }
        }
    }

    private void setupToolbar() {
        hideToolbarBottomLine();
        setToolbarBackIcon();
    }

    /**
     * Field initializers run before onCreate, so both listeners already exist when
     * registerUserListeners adds them.
     */
    UserAccountCenter.UserLoginStatusChangedListener loginStatusListener = new UserAccountCenter.UserLoginStatusChangedListener() {
        @Override
        public void onLoginStatusChanged(User user) {
            // Null users are ignored, so logging out leaves the last profile on screen. Another
            // user's page keeps showing that user.
            if (user != null && isSelf) {
                refreshUI(user);
            }
        }
    };

    UserAccountCenter.UserInfoChangedListener userInfoListener = new UserAccountCenter.UserInfoChangedListener() {
        @Override
        public void onChanged(User user) {
            // Same rule as the login listener: only the own page redraws, and a null user is
            // ignored.
            if (user != null && isSelf) {
                refreshUI(user);
            }
        }
    };

    private void registerUserListeners() {
        UserAccountCenter.getInstance().addUserLoginedLister(loginStatusListener);
        UserAccountCenter.getInstance().addUserInfoChangedListener(userInfoListener);
    }

    /**
     * Groups fill the images from first to third. The first group goes to groupOneIv through index
     * 2 of showGroupImage, the second to groupTwoIv and the third to groupThreeIv. Any groups past
     * the third are not shown.
     */
    private void showGroups(List<Group> groups) {
        if (groups != null && !groups.isEmpty()) {
            hasGroups = true;
            switch (groups.size()) {
                case 1:
                    showGroupImage(2, groups.get(0).getLogo_url());
                    // With one group the other two images are hidden explicitly, so images left
                    // over from an earlier, longer list do not stay on screen.
                    groupTwoIv.setVisibility(View.GONE);
                    groupThreeIv.setVisibility(View.GONE);
                    break;
                case 2:
                    showGroupImage(2, groups.get(0).getLogo_url());
                    showGroupImage(1, groups.get(1).getLogo_url());
                    groupThreeIv.setVisibility(View.GONE);
                    break;
                default:
                    showGroupImage(2, groups.get(0).getLogo_url());
                    showGroupImage(1, groups.get(1).getLogo_url());
                    showGroupImage(0, groups.get(2).getLogo_url());
            }
        } else {
            hasGroups = false;
            // With no groups, another user's page hides the whole group row. The own page keeps
            // the row, with the "no group" text, so it can still be tapped.
            if (!isSelf) {
                groupRl.setVisibility(View.GONE);
            } else {
                noGroupTv.setVisibility(View.VISIBLE);
                groupOneIv.setVisibility(View.GONE);
                groupTwoIv.setVisibility(View.GONE);
                groupThreeIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Indexes 0, 1 and 2 map to the first, second and third text view. The "no interest" text is
     * hidden even when the text is empty, and an empty text leaves that view as it was.
     */
    private void showInterestText(int tvIndex, String text) {
        noInterestTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            switch (tvIndex) {
                case 0:
                    interestOneTv.setText(text);
                    interestOneTv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    interestTwoTv.setText(text);
                    interestTwoTv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    interestThreeTv.setText(text);
                    interestThreeTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The first hobby goes to the third text view (index 2). Hobbies past the third are not
     * shown. An empty list shows the "no interest" text.
     */
    private void showHobbies(List<Hobby> hobbies) {
        if (hobbies != null && !hobbies.isEmpty()) {
            switch (hobbies.size()) {
                case 1:
                    showInterestText(2, hobbies.get(0).getHobby_name());
                    interestOneTv.setVisibility(View.GONE);
                    interestTwoTv.setVisibility(View.GONE);
                    break;
                case 2:
                    showInterestText(2, hobbies.get(0).getHobby_name());
                    showInterestText(1, hobbies.get(1).getHobby_name());
                    interestOneTv.setVisibility(View.GONE);
                    break;
                case 3:
                default:
                    showInterestText(2, hobbies.get(0).getHobby_name());
                    showInterestText(1, hobbies.get(1).getHobby_name());
                    showInterestText(0, hobbies.get(2).getHobby_name());
                    break;
            }
        } else {
            noInterestTv.setVisibility(View.VISIBLE);
            interestOneTv.setVisibility(View.GONE);
            interestTwoTv.setVisibility(View.GONE);
            interestThreeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Albums past the third are not shown.
     */
    private void showAlbums(List<Album> albums) {
        if (albums != null && !albums.isEmpty()) {
            albumEmptyTv.setVisibility(View.GONE);
            // Unlike hobbies and groups, albums fill the images in list order. The images are made
            // visible even when a URL is empty.
            switch (albums.size()) {
                case 1:
                    LifeImageLoader.displayImage(albums.get(0).getAlbum_url(), albumOneIv);
                    albumOneIv.setVisibility(View.VISIBLE);
                    albumTwoIv.setVisibility(View.GONE);
                    albumThreeIv.setVisibility(View.GONE);
                    break;
                case 2:
                    LifeImageLoader.displayImage(albums.get(0).getAlbum_url(), albumOneIv);
                    LifeImageLoader.displayImage(albums.get(1).getAlbum_url(), albumTwoIv);
                    albumOneIv.setVisibility(View.VISIBLE);
                    albumTwoIv.setVisibility(View.VISIBLE);
                    albumThreeIv.setVisibility(View.GONE);
                    break;
                case 3:
                default:
                    LifeImageLoader.displayImage(albums.get(0).getAlbum_url(), albumOneIv);
                    LifeImageLoader.displayImage(albums.get(1).getAlbum_url(), albumTwoIv);
                    LifeImageLoader.displayImage(albums.get(2).getAlbum_url(), albumThreeIv);
                    albumOneIv.setVisibility(View.VISIBLE);
                    albumTwoIv.setVisibility(View.VISIBLE);
                    albumThreeIv.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            albumEmptyTv.setVisibility(View.VISIBLE);
            albumOneIv.setVisibility(View.GONE);
            albumTwoIv.setVisibility(View.GONE);
            albumThreeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Indexes 2, 1 and 0 map to the first, second and third image, the reverse of the index order.
     * An empty URL leaves that image's visibility unchanged, though the "no group" text is still
     * hidden.
     */
    private void showGroupImage(int ivIndex, String group_url) {
        noGroupTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(group_url)) {
            switch (ivIndex) {
                case 0:
                    LifeImageLoader.displayImage(group_url, groupThreeIv);
                    groupThreeIv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    LifeImageLoader.displayImage(group_url, groupTwoIv);
                    groupTwoIv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    LifeImageLoader.displayImage(group_url, groupOneIv);
                    groupOneIv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * An error shows the server's message and a failure shows a network toast; in both cases the
     * page stays as it was.
     */
    private void loadUserInfo(long userId) {
        ApiClient.userService.getUserInfo(userId, new HttpRequestCallback<User>() {
            @Override
            public void onError(int code, String msg) {
                toast(msg);
            }

            @Override
            public void onFailure(RetrofitError error) {
                toast("网络连接失败，请稍后重试");
            }

            @Override
            public void onSuccess(User data) {
                // Another user's page stores and draws the reply here. The own page only hands the
                // reply to UserAccountCenter.updateUserInfo, so it is redrawn only if that update
                // reaches userInfoListener.
                if (!isSelf) {
                    UserAccountMainActivity.this.user = data;
                    refreshUI(UserAccountMainActivity.this.user);
                } else {
                    UserAccountCenter.getInstance().updateUserInfo(UserAccountMainActivity.this.user = data);
                }
            }
        });
    }

    /**
     * The page is the own page when the extra is missing or -1, or when the logged-in user's id
     * equals it. For example, start(ctx, 42) gives the own page while logged in as 42, and another
     * user's page while logged out.
     */
    private void resolveIsSelf() {
        long userId = getIntent().getLongExtra("user_id", -1);
        if (userId == -1 || (UserAccountCenter.getInstance().isLogin() && UserAccountCenter.getInstance().getLoginedUser().getUser_id() == userId)) {
            isSelf = true;
        } else {
            isSelf = false;
        }

    }

    /**
     * Item positions follow the order added: 0 is home, and 1 is report, which exists only on
     * another user's page.
     */
    private void setupPopupMenu() {
        getLifePopupMenu().addItem(R.mipmap.xqz_xl_icon_home, "首页");
        if (!isSelf) {
            getLifePopupMenu().addItem(R.mipmap.xqz_xl_icon_report, "举报");
        }

        getLifePopupMenu().setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    //首页
                    case 0:
                        // Choosing home leaves this page.
                        goToMainAndFinish();
                        if (isSelf) {
                            log("0-240003");
                        } else {
                            log("0-250002");
                        }
                        break;
                    //举报
                    case 1:
                        // Opens the report screen with the page type and the reported user's id,
                        // and is skipped if the profile is not loaded. The isSelf check covers the
                        // own page, where position 1 has no item.
                        if (!isSelf && user != null) {
                            Intent intent = new Intent(UserAccountMainActivity.this, FeedbackActivity.class);
                            intent.putExtra("page_type", 2);
                            intent.putExtra("object_user_id", user.getUser_id());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Editing needs a logged-in user, so without one the login screen opens instead.
     */
    private void openEditProfile() {
        if (UserAccountCenter.getInstance().getLoginedUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, UserAccountEditActivity.class));
        }
    }
}
