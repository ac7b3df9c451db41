/*
 * Renders the personal center screen: avatar, name, signature, bound phone, chosen community, and
 * up to three album photos and group logos. The user comes from UserAccountCenter and the
 * community from CommunityHelper. refreshUI is the one full render path; it runs once on create
 * with the cached user, and again whenever the login-status or user-info listener fires, while the
 * community listener rewrites only the community row. loadUserInfo never touches views itself; it
 * hands the fetched user to UserAccountCenter. The three listeners are added in onCreate and
 * removed in onDestroy. Several click handlers send a logged-out user to LoginActivity, and most
 * handlers log an action code under this screen's page id.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.community.activity.ChooseCommunityActivity;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.interest.activity.InterestListActivity;
import com.rentafen.android.anjulife.interest.activity.MyInterestGroupActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.api.response.user.Group;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

import retrofit.RetrofitError;

public class UserAccountCenterActivity extends BaseActivity {

    @Bind(R.id.photo_view)
    ImageView photoView;
    @Bind(R.id.user_name_tv)
    TextView userNameTv;
    @Bind(R.id.community_name)
    TextView communityName;
    @Bind(R.id.my_community)
    LinearLayout myCommunity;
    @Bind(R.id.my_order)
    LinearLayout myOrder;
    @Bind(R.id.bind_phone_tv)
    TextView bindPhoneTv;
    @Bind(R.id.bind_phone_wrap)
    LinearLayout bindPhoneWrap;
    @Bind(R.id.my_stock)
    LinearLayout myStock;
    @Bind(R.id.setting)
    LinearLayout setting;
    @Bind(R.id.account_info_container)
    LinearLayout accountInfoContainer;

    @Bind(R.id.user_tip_tv)
    TextView userTipTv;
    @Bind(R.id.user_sign_tv)
    TextView userSignTv;

    @Bind(R.id.my_profile)
    LinearLayout myProfileLl;
    @Bind(R.id.my_profile_edit_tv)
    TextView profileEditTv;

    @Bind(R.id.center_invite_friends_wrap)
    LinearLayout inviteFriendsLl;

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

    /**
     * Set only by showGroups and read only by setGroupRlOnClick, so the group row opens the user's
     * own groups or the group list depending on the last rendered data. Before any render it is
     * false.
     */
    private boolean hasGroups = false;

    /**
     * Registered in registerListeners and removed in onDestroy; any login or logout re-renders the
     * whole screen through refreshUI, with null meaning logged out.
     */
    UserAccountCenter.UserLoginStatusChangedListener loginStatusListener = new UserAccountCenter.UserLoginStatusChangedListener() {

        @Override
        public void onLoginStatusChanged(User user) {
            refreshUI(user);
        }
    };

    UserAccountCenter.UserInfoChangedListener userInfoListener = new UserAccountCenter.UserInfoChangedListener() {

        @Override
        public void onChanged(User user) {
            refreshUI(user);
        }
    };

    /**
     * Reacts only to community changes, so a new community updates the community row without
     * re-rendering user data.
     */
    CommunityHelper.CommunityChangedListener communityListener = new CommunityHelper.CommunityChangedListener() {

        @Override
        public void onChanged(Community community) {
            updateCommunityName();
        }
    };

    void updateCommunityName() {
        // A community with a null or empty name counts as not chosen, so the placeholder text and
        // the lighter color are shown.
        if ((CommunityHelper.getInstance().getCommunity() != null
                && !TextUtils.isEmpty(CommunityHelper.getInstance().getCommunity().getName()))) {
            communityName.setText(CommunityHelper.getInstance().getCommunity().getName());
            setNameColor(communityName, true);
        } else {
            communityName.setText("未选择");
            setNameColor(communityName, false);
        }
    }

    @OnClick(R.id.my_community)
    void myCommunityClick() {
        this.startActivity(new Intent(this, ChooseCommunityActivity.class));
        // Opens the community chooser in both states; login state only selects which action code
        // is logged.
        if (UserAccountCenter.getInstance().isLogin()) {
            UserUtil.getInstance().setActionEvent(getPageId(), "0-110006");
        } else {
            UserUtil.getInstance().setActionEvent(getPageId(), "0-110005");
        }
    }

    @OnClick(R.id.setting)
    void settingClick() {
        startActivity(new Intent(this, SettingActivity.class));
        UserUtil.getInstance().setActionEvent(getPageId(), "0-110007");
    }

    @OnClick(R.id.account_info_container)
    void accountInfoContainerClick() {
        if (UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, UserAccountMainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        UserUtil.getInstance().setActionEvent(getPageId(), "0-110004");
    }

    @OnClick(R.id.bind_phone_wrap)
    void bindPhoneWrapClick() {
        // A logged-out tap shows a toast and logs no action event.
        if (!UserAccountCenter.getInstance().isLogin()) {
            Toast.makeText(this, "用户未登录，请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // Compares against the same placeholder text refreshUI writes when the user has no
            // phone. That makes the label itself the record of whether a phone is bound, so the
            // two strings must stay identical.
            if (bindPhoneTv.getText() != null && bindPhoneTv.getText().equals("未绑定")) {
                startActivity(new Intent(this, UserAccountBindPhoneActivity.class));
            } else {
                makeToast("手机号码已绑定，暂时不支持解绑");
            }
            UserUtil.getInstance().setActionEvent(getPageId(), "0-110010");
        }

    }

    @OnClick(R.id.my_profile)
    void setMyProfileOnClick() {
        if (UserAccountCenter.getInstance().isLogin()) {
            openProfileEdit();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        UserUtil.getInstance().setActionEvent(getPageId(), "0-110014");
    }

    @OnClick(R.id.center_invite_friends_wrap)
    void setInviteFriendsOnClick() {
    }

    @OnClick(R.id.user_account_main_photo_rl)
    void setPhotoRlOnClick() {
        // The event is logged before the login check, so it is recorded in both states.
        UserUtil.getInstance().setActionEvent(getPageId(), "0-110012");
        if (!UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            User user = UserAccountCenter.getInstance().getLoginedUser();
            // If the login flag is set but no user object is held, the tap does nothing.
            if (user != null) {
                // Passes the numeric user id as a string, the nickname, and true as the third
                // argument.
                UserAlbumActivity.start(this, String.valueOf(user.getUser_id()), user.getNickname(), true);
            }
        }
    }

    @OnClick(R.id.user_account_main_group_rl)
    void setGroupRlOnClick() {
        UserUtil.getInstance().setActionEvent(getPageId(), "0-110013");
        if (!UserAccountCenter.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (hasGroups) {
            startActivity(new Intent(this, MyInterestGroupActivity.class));
        } else {
            startActivity(new Intent(this, InterestListActivity.class));
        }
    }

    @Override
    protected void initViews() {
        setPageId("0-110000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede ButterKnife.bind, and binding must precede any call that
        // touches the bound views, including refreshUI in loadLoginedUser.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_center);
        ButterKnife.bind(this);
        // Listeners are added before the first render so a change arriving during the initial
        // fetch still reaches this screen.
        registerListeners();
        setupBackButton();
        loadLoginedUser();
        // getPageId returns the id set in initViews.
        UserUtil.getInstance().setActionEvent(getPageId(), "0-110001");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singletons would otherwise keep calling this destroyed activity.
        UserAccountCenter.getInstance().removeUserLoginedLister(loginStatusListener);
        UserAccountCenter.getInstance().removeUserInfoChangedListener(userInfoListener);
        CommunityHelper.getInstance().removeCommunityChangedListener(communityListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches on every return to this screen, for example after the edit or bind-phone
        // screens. Unlike loadLoginedUser, it does not check that the id is positive.
        if (UserAccountCenter.getInstance().getLoginedUser() != null) {
            loadUserInfo(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        }
    }

    private void setupBackButton() {
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_CANCELED to any caller that started this screen for a result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void loadLoginedUser() {
        // The cached user is drawn at once, so the screen is filled before the network answer; a
        // null user draws the logged-out state.
        User user = UserAccountCenter.getInstance().getLoginedUser();
        refreshUI(user);
        // An id of zero or below is never sent to the server.
        if (user != null && user.getUser_id() > 0) {
            loadUserInfo(user.getUser_id());
        }
    }

    private void loadUserInfo(long user_id) {
        ApiClient.userService.getUserInfo(user_id, new HttpRequestCallback<User>() {
            @Override
            public void onSuccess(User response) {
                // The response is handed on rather than drawn here. The screen is only redrawn
                // through refreshUI, which is called from loadLoginedUser and from the two user
                // listeners.
                UserAccountCenter.getInstance().updateUserInfo(response);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void onFailure(RetrofitError error) {
                toast("网络连接失败，请稍后重试");
            }

        });
    }

    private void registerListeners() {
        UserAccountCenter.getInstance().addUserLoginedLister(loginStatusListener);
        UserAccountCenter.getInstance().addUserInfoChangedListener(userInfoListener);
        CommunityHelper.getInstance().addCommunityChangedListener(communityListener);
    }

    public void refreshUI(User user) {
        if (user != null) {
            updateCommunityName();
            userTipTv.setVisibility(View.GONE);
            userNameTv.setVisibility(View.VISIBLE);
            userSignTv.setVisibility(View.VISIBLE);
            // The display name falls back from nickname to phone to a fixed anonymous label; for
            // example, a user with no nickname and a phone set shows the phone number.
            if (!TextUtils.isEmpty(user.getNickname())) {
                userNameTv.setText(user.getNickname());
            } else if (!TextUtils.isEmpty(user.getPhone())) {
                userNameTv.setText(user.getPhone());
            } else {
                userNameTv.setText("匿名用户");
            }

            if (!TextUtils.isEmpty(user.getSignature())) {
                userSignTv.setText(user.getSignature());
            } else {
                // With no signature the line is hidden instead of being left blank.
                userSignTv.setVisibility(View.GONE);
            }

            // The phone text doubles as the bound or unbound flag that bindPhoneWrapClick reads
            // back.
            if (!TextUtils.isEmpty(user.getPhone())) {
                bindPhoneTv.setText(user.getPhone());
                setNameColor(bindPhoneTv, true);
            } else {
                bindPhoneTv.setText("未绑定");
                setNameColor(bindPhoneTv, false);
            }

            if (!TextUtils.isEmpty(user.getPhoto())) {
                LifeImageLoader.displayImage(user.getPhoto(), photoView);
            } else {
                photoView.setImageResource(R.mipmap.comm_grzx_icon_head);
            }

            showAlbum(user.getAlbum());
            showGroups(user.getGroup());

        } else {
            // not logged in
            userTipTv.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.GONE);
            userSignTv.setVisibility(View.GONE);
            photoView.setImageResource(R.mipmap.comm_grzx_icon_head);
            bindPhoneTv.setText("未绑定");
            setNameColor(bindPhoneTv, false);
            // Unlike updateCommunityName, this path writes the name only when a community exists
            // and leaves its color unchanged.
            if (CommunityHelper.getInstance().getCommunity() != null) {
                communityName.setText(CommunityHelper.getInstance().getCommunity().getName());
            }
            // showAlbum(null) and showGroups(null) set the empty hints in the dark color and reset
            // hasGroups to false. The lines after them must come later, because they replace that
            // text with the logged-out label and the lighter color.
            showAlbum(null);
            showGroups(null);
            albumEmptyTv.setText("未登录");
            setNameColor(albumEmptyTv, false);
            noGroupTv.setText("未登录");
            setNameColor(noGroupTv, false);
        }
        // The profile edit hint is always drawn in the lighter color, whatever the login state.
        setNameColor(profileEditTv, false);
    }

    /**
     * Album entries fill the image slots in list order, starting with albumOneIv; entries past the
     * third are not shown. A null or empty list shows the empty hint instead.
     */
    private void showAlbum(List<Album> albums) {
        if (albums == null || albums.isEmpty()) {
            albumEmptyTv.setText(getResources().getString(R.string.my_gallery_empty_hint));
            setNameColor(albumEmptyTv, true);
            albumEmptyTv.setVisibility(View.VISIBLE);
            albumOneIv.setVisibility(View.GONE);
            albumTwoIv.setVisibility(View.GONE);
            albumThreeIv.setVisibility(View.GONE);

        } else {
            albumEmptyTv.setVisibility(View.GONE);
            // The list here holds at least one entry, so cases 1, 2 and the shared 3/default cover
            // every size. Each case sets all three slot visibilities so photos left over from an
            // earlier, longer list are hidden.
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
        }
    }

    /**
     * The slot index counts down from the left: 2 fills groupOneIv, 1 fills groupTwoIv and 0 fills
     * groupThreeIv; any other index shows nothing. With an empty URL only the empty hint is
     * hidden, and the slot's image and visibility are left as they were.
     */
    private void showGroupLogo(int index, String logoUrl) {
        // The hint is hidden on every call, before the URL check.
        noGroupTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(logoUrl)) {
            switch (index) {
                case 2:
                    LifeImageLoader.displayImage(logoUrl, groupOneIv);
                    groupOneIv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    LifeImageLoader.displayImage(logoUrl, groupTwoIv);
                    groupTwoIv.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    LifeImageLoader.displayImage(logoUrl, groupThreeIv);
                    groupThreeIv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void showGroups(List<Group> groups) {
        if (groups == null || groups.isEmpty()) {
            hasGroups = false;
            noGroupTv.setText(getResources().getString(R.string.my_group_empty_hint));
            setNameColor(noGroupTv, true);
            noGroupTv.setVisibility(View.VISIBLE);
            groupOneIv.setVisibility(View.GONE);
            groupTwoIv.setVisibility(View.GONE);
            groupThreeIv.setVisibility(View.GONE);
        } else {
            // Set before the logos are drawn, so a non-empty list counts as having groups even if
            // every logo URL is empty.
            hasGroups = true;
            // Example with two groups: groups[0] goes to index 2, which is groupOneIv, groups[1]
            // goes to index 1, which is groupTwoIv, and groupThreeIv is hidden. Entries past the
            // third are ignored.
            switch (groups.size()) {
                case 1:
                    showGroupLogo(2, groups.get(0).getLogo_url());
                    // showGroupLogo only ever shows a slot, so slots the list doesn't fill must be
                    // hidden here.
                    groupTwoIv.setVisibility(View.GONE);
                    groupThreeIv.setVisibility(View.GONE);
                    break;
                case 2:
                    showGroupLogo(2, groups.get(0).getLogo_url());
                    showGroupLogo(1, groups.get(1).getLogo_url());
                    groupThreeIv.setVisibility(View.GONE);
                    break;
                case 3:
                default:
                    showGroupLogo(2, groups.get(0).getLogo_url());
                    showGroupLogo(1, groups.get(1).getLogo_url());
                    showGroupLogo(0, groups.get(2).getLogo_url());
                    break;
            }
        }
    }

    /**
     * Dark gray marks a real value and medium gray a placeholder or prompt. Callers pass true when
     * the text came from data and false for fallback labels.
     */
    private void setNameColor(TextView nameTv, boolean isOk) {
        if (isOk) {
            nameTv.setTextColor(getResources().getColor(R.color.alDarkGrayColor));
        } else {
            nameTv.setTextColor(getResources().getColor(R.color.alMediumGrayColor));
        }
    }

    private void openProfileEdit() {
        // This checks the user object again even though the caller checked isLogin, so a set flag
        // with no held user still leads to login.
        if (UserAccountCenter.getInstance().getLoginedUser() == null) {
            this.startActivity(new Intent(this, LoginActivity.class));
        } else {
            this.startActivity(new Intent(this, UserAccountEditActivity.class));
        }
    }
}
