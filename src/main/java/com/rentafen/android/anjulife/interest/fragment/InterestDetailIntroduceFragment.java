package com.rentafen.android.anjulife.interest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.fragments.AbstractBaseFragment;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.AddInterestParams;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import retrofit.RetrofitError;

/**
 * Header card of a group's detail screen: logo, title, description, member count, community row,
 * join/quit and group chat. The host supplies the data and hears the results through Settings.
 */
public class InterestDetailIntroduceFragment extends AbstractBaseFragment {

    /** join_type of /group/join */
    private static final int JOIN = 1;
    private static final int QUIT = 2;

    public interface ActionLogCallBack {
        void showDescClick();

        void hideDescClick();

        void exitInterestClick();

        void joinInterestClick();
    }

    public interface Settings {
        Integer getGroupId();

        int getGroupType();

        InterestItem getGroupModelData();

        String getIntroduceTitle(InterestItem model);

        /** Called off the main thread. */
        InterestItem requestIntroduceData();

        boolean setCommRlIsVisibile(View v);

        void onDetailSucess(boolean joined, Integer groupId);

        void onAddInterestSucess(boolean status, boolean gotoWechat);

        void interestGroupStatusChanged();

        void startWeiChatActivity();

        void topicListLoadFailed();
    }

    private Settings settings;
    private ActionLogCallBack actionLog;
    private InterestItem detail;
    private boolean descExpanded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageView logo;
    private TextView title;
    private TextView memberCount;
    private TextView desc;
    private TextView descToggle;
    private TextView commName;
    private View commRl;
    private View grayLine;
    private Button joinBtn;

    public static InterestDetailIntroduceFragment newInstance() {
        return new InterestDetailIntroduceFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_interest_detail_introduce;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settings = (Settings) activity;
        if (activity instanceof ActionLogCallBack) {
            actionLog = (ActionLogCallBack) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logo = (ImageView) rootView.findViewById(R.id.interest_logo);
        title = (TextView) rootView.findViewById(R.id.interest_title);
        memberCount = (TextView) rootView.findViewById(R.id.interest_member_count);
        desc = (TextView) rootView.findViewById(R.id.interest_desc);
        descToggle = (TextView) rootView.findViewById(R.id.interest_desc_toggle);
        commName = (TextView) rootView.findViewById(R.id.comm_name);
        commRl = rootView.findViewById(R.id.comm_rl);
        grayLine = rootView.findViewById(R.id.gray_line);
        joinBtn = (Button) rootView.findViewById(R.id.interest_join_btn);

        descToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descExpanded = !descExpanded;
                if (actionLog != null) {
                    if (descExpanded) {
                        actionLog.showDescClick();
                    } else {
                        actionLog.hideDescClick();
                    }
                }
                bindDesc();
            }
        });
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean joined = detail != null && detail.getIs_join() == 1;
                if (actionLog != null) {
                    if (joined) {
                        actionLog.exitInterestClick();
                    } else {
                        actionLog.joinInterestClick();
                    }
                }
                addInterest(joined ? QUIT : JOIN);
            }
        });
        rootView.findViewById(R.id.interest_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.startWeiChatActivity();
            }
        });

        // What the caller already knows is shown until the detail arrives.
        if (settings.getGroupModelData() != null) {
            bind(settings.getGroupModelData());
        }
        loadIntroduceData();
    }

    /**
     * The host's request is a synchronous Retrofit call, so it runs on its own thread and the
     * result is handed back to the main thread.
     */
    public void loadIntroduceData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final InterestItem item = settings.requestIntroduceData();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (item == null) {
                            settings.topicListLoadFailed();
                            return;
                        }
                        detail = item;
                        bind(item);
                        settings.onDetailSucess(item.getIs_join() == 1, item.getInterest_id());
                    }
                });
            }
        }).start();
    }

    public void refreshInterestDetail() {
        loadIntroduceData();
    }

    private void bind(InterestItem item) {
        LifeImageLoader.displayImage(item.getLogo(), logo);
        title.setText(settings.getIntroduceTitle(item));
        memberCount.setText(getString(R.string.interest_member_count, item.getMember_count()));
        commName.setText(item.getCommunity_name());
        settings.setCommRlIsVisibile(commRl);
        joinBtn.setText(item.getIs_join() == 1 ? R.string.interest_quit : R.string.interest_join);
        bindDesc();
    }

    private void bindDesc() {
        String content = detail != null ? detail.getContent() : null;
        desc.setText(content);
        desc.setMaxLines(descExpanded ? Integer.MAX_VALUE : 2);
        descToggle.setText(descExpanded ? R.string.interest_desc_hide : R.string.interest_desc_show);
    }

    public void setGrayLineIsVisiable(boolean visible) {
        if (grayLine != null) {
            grayLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void login() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Joins (1) or quits (2) the group; the count and the button follow the answer.
     */
    public void addInterest(final int joinType) {
        User user = UserAccountCenter.getInstance().getLoginedUser();
        if (user == null) {
            login();
            return;
        }
        if (settings.getGroupId() == null) {
            return;
        }
        AddInterestParams params = new AddInterestParams();
        params.setGroup_id(String.valueOf(settings.getGroupId()));
        params.setUser_id(String.valueOf(user.getUser_id()));
        params.setJoin_type(String.valueOf(joinType));
        ApiClient.interestService.addInterest(params, new HttpRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (!isAdded()) {
                    return;
                }
                boolean joined = joinType == JOIN;
                if (detail != null) {
                    detail.setIs_join(joined ? 1 : 0);
                    detail.setMember_count(Math.max(0, detail.getMember_count() + (joined ? 1 : -1)));
                    bind(detail);
                } else {
                    loadIntroduceData();
                }
                settings.interestGroupStatusChanged();
                settings.onAddInterestSucess(joined, false);
            }

            @Override
            public void onError(int code, String msg) {
                if (isAdded()) {
                    baseActivity.toast(msg == null || msg.length() == 0 ? "操作失败" : msg);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (isAdded()) {
                    baseActivity.toast("网络连接失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group chat may have changed the membership.
        refreshInterestDetail();
    }
}
