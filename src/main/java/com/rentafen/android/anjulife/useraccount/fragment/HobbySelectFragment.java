/*
 * Lets the user pick interest tags, either one or up to maxCount, and returns the choice to the
 * hosting activity as its result. onCreate reads the preselected hobbies and the limit from the
 * arguments. onActivityCreated sets the tag spacing, then either fetches the hobby list or reuses
 * the copy cached in the static hobbies field. bindUI turns each hobby into a tag view that stores
 * its index in hobbies. Clicks update the view's selected flag and selectedHobbies together
 * through selectHobby or deselectHobby, then updateTagStates enables or disables the other tags;
 * Save writes selectedHobbies into the activity's intent and finishes the activity.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.fragments.AbstractBaseFragment;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.user.Hobby;
import com.rentafen.android.api.response.user.HobbyList;
import com.rentafen.android.uicomponent.UIUtils;
import com.rentafen.android.uicomponent.views.AutoFeedLinearLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 兴趣标签选择页面
 */
public class HobbySelectFragment extends AbstractBaseFragment implements View.OnClickListener {
    /**
     * Selection limit. 1 means single choice: a new pick replaces the old one, and updateTagStates
     * never disables anything. onCreate overwrites it from the "max_count" argument.
     */
    int maxCount = 1;
    /**
     * The current choice in click order; these objects are what Save sends back.
     */
    private ArrayList<Hobby> selectedHobbies = new ArrayList<Hobby>();

    @Bind(R.id.save_btn) View saveBtn;

    LoadingView loadingView;
    @Bind(R.id.root_wrap) ViewGroup rootWrap;
    @Bind(R.id.tags) AutoFeedLinearLayout tagWrap;
    @Bind(R.id.content) View content;
    /**
     * Shared by every instance for the life of the process. Tag views store positions in this
     * list, so those positions stay valid only while it holds the same list.
     */
    static List<Hobby> hobbies; //数据放在静态变量中，节约再次进入该界面的网络时间
    /**
     * Hobbies shown as selected on entry; bindUI matches them against hobbies by hobby id.
     */
    private List<Hobby> preselectedHobbies;
    /**
     * Null when the activity does not implement ActionLog; every call site checks for that.
     */
    ActionLog actionLog;

    public HobbySelectFragment() {
        // Required empty public constructor
    }

    /**
     * Starts with an empty preselection, so Save begins disabled.
     */
    public static HobbySelectFragment newInstance(int maxCount) {
        return newInstance(new ArrayList<Hobby>(), maxCount);
    }

    /**
     * onCreate reads these arguments back; the list goes in as parcelables, so Hobby must be
     * Parcelable.
     */
    public static HobbySelectFragment newInstance(ArrayList<Hobby> hobbies, int maxCount) {
        Bundle args = new Bundle();
        args.putInt("max_count", maxCount);
        args.putParcelableArrayList("hobby", hobbies);
        HobbySelectFragment hobbySelectFragment= new HobbySelectFragment();
        hobbySelectFragment.setArguments(args);
        return hobbySelectFragment;
    }

    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Routes Save clicks to this fragment's onClick.
     */
    public void bindEvent() {
        saveBtn.setOnClickListener(this);
    }

    public void bindUI() {
        // Sets the initial Save state from the preselection; selectHobby updates it again for each
        // matching tag.
        if (preselectedHobbies != null && preselectedHobbies.size() > 0) {
            saveBtn.setEnabled(true);
        } else {
            saveBtn.setEnabled(false);
        }

        if (hobbies != null && hobbies.size() > 0) {
            for (int i = 0; i < hobbies.size(); i++) {
                // Inflated with tagWrap as the parent but not attached, so the layout params come
                // from tagWrap; addView at the end of the loop attaches it.
                TextView tag = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_hobby_tag_select, tagWrap, false);
                tag.setText(hobbies.get(i).getHobby_name());
                // The view keeps the index, not the hobby; click handlers map it back through
                // hobbies.
                tag.setTag(Integer.valueOf(i));
                if (preselectedHobbies != null && preselectedHobbies.size() > 0) {
                    for (int j = 0; j < preselectedHobbies.size(); j++) {
                        // Matches by hobby id rather than by object.
                        if (hobbies.get(i).getHobby_id() == preselectedHobbies.get(j).getHobby_id()) {
                            tag.setSelected(true);
                            selectHobby(i);
                            break;
                        }
                    }
                }
                tag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        if (v.isSelected()) { //取消选中
                            v.setSelected(false);
                            deselectHobby(index);
                        } else {
                            // Single choice: clear the selected look of every other tag first;
                            // selectHobby replaces the list entry to match.
                            if (maxCount == 1) {
                                for (int i = 0; i < tagWrap.getChildCount(); i++) {
                                    if (tagWrap.getChildAt(i).isSelected()) {
                                        tagWrap.getChildAt(i).setSelected(false);
                                    }
                                }
                            }
                            v.setSelected(true);
                            selectHobby(index);
                        }
                        // Runs after both select and deselect, so tags disabled when the limit was
                        // reached are enabled again after a deselect.
                        updateTagStates();
                        if (actionLog != null) {
                            actionLog.hobbyClickLog();
                        }
                    }
                });
                tagWrap.addView(tag);
            }

            // Applies the limit to preselected tags too; for example, with maxCount 2 and two
            // hobbies preselected, every other tag starts disabled.
            updateTagStates();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hobby_select;
    }

    void selectHobby(int hobbyPosition) {
        // Clearing first keeps exactly one entry in single mode.
        if (maxCount == 1) { //单选
            selectedHobbies.clear();
            selectedHobbies.add(hobbies.get(hobbyPosition));
        } else {
            // contains prevents duplicates; every entry comes from hobbies, so the same object is
            // found again.
            if (!selectedHobbies.contains(hobbies.get(hobbyPosition))) {
                selectedHobbies.add(hobbies.get(hobbyPosition));
            }
        }

        if (selectedHobbies.size() > 0) {
            saveBtn.setEnabled(true);
        } else {
            saveBtn.setEnabled(false);
        }
    }

    /**
     * Single mode empties the selection. Multi mode removes the matching entry if present. An
     * emptied selection disables Save.
     */
    void deselectHobby(int hobbyPosition) {
        if (maxCount == 1) {
            selectedHobbies.clear();
        } else {
            if (selectedHobbies.contains(hobbies.get(hobbyPosition))) {
                selectedHobbies.remove(hobbies.get(hobbyPosition));
            }
        }
        // Save stays enabled only while something is selected.
        saveBtn.setEnabled(selectedHobbies.size() > 0);
    }

    void loadHobbies() {
        // Needs a logged-in user, which onActivityCreated checks before calling this. loadingView
        // must already exist because the callbacks use it.
        ApiClient.userService.getHobbyList(UserAccountCenter.getInstance().getLoginedUser().getUser_id(), new HttpRequestCallback<HobbyList>() {
            @Override
            public void onSuccess(HobbyList hobbyList) {
				if(getActivity() != null){
					// Stores the list in the static cache so later instances skip this request.
					hobbies = hobbyList.getHobbies();
					loadingView.setContentState();
					// content was hidden while loading and is shown before the tags are built.
					content.setVisibility(View.VISIBLE);
					bindUI();
				}
            }

            @Override
            public void onError(int errno, String errstr) {
				if(getActivity() != null){
					loadingView.setNoNetworkState();
					showToast(errstr);
				}

            }

            @Override
            public void onFailure(RetrofitError error) {
				if(getActivity() != null){
					loadingView.setNoNetworkState();
					showToast("网络连接失败");
				}
            }
        });
    }

    /**
     * Multi-select only. Once the count reaches maxCount, unselected tags are disabled; below it
     * they are enabled again, and selected tags are never changed. For example, with maxCount 3
     * and three chosen, all the others are disabled, and deselecting one re-enables them.
     */
    final void updateTagStates() {
        if (maxCount == 1) {
            return;
        }

        if (selectedHobbies.size() >= maxCount) { //已选满
            for (int i = 0; i < tagWrap.getChildCount(); i++) {
                if (!tagWrap.getChildAt(i).isSelected()) {
                    tagWrap.getChildAt(i).setEnabled(false); //将未选中的置为不可用状态
                }
            }
        } else {
            for (int i = 0; i < tagWrap.getChildCount(); i++) {
                if (!tagWrap.getChildAt(i).isSelected()) {
                    tagWrap.getChildAt(i).setEnabled(true); //将未选中的置为可用状态
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindEvent();
        if (maxCount == 1) {
            if (preselectedHobbies != null && preselectedHobbies.size() > 1) { //最大选择数为1时，清除遗留的多选结果
                // All of them are dropped, not trimmed to one, so no tag starts selected and Save
                // begins disabled.
                preselectedHobbies.clear();
            }
        }
        // The space left for gaps when four 66dp tags fit between the two side paddings, split
        // over three gaps. Example: a width of 1080px, 30px padding and 198px per tag (density 3)
        // give 1080 - 60 - 792 = 228, so each gap is 76px.
        int horizontalPadding = UIUtils.getDisplayMetrics(getActivity()).widthPixels - (int) getResources().getDimension(R.dimen.normalPadding) * 2 - UIUtils.dip2px(getActivity(), 66) * 4;
        int width = horizontalPadding / 3;
        tagWrap.setHorizontalSpace(width);
        tagWrap.setVerticalSpace((int) getResources().getDimension(R.dimen.normalPadding));
        tagWrap.setStartSpaceing(false);
        // Fetch only when nothing is cached and a user is logged in. Otherwise bind at once; with
        // no cached list, that only sets the Save state.
        if (hobbies == null && UserAccountCenter.getInstance().getLoginedUser() != null) {
            // The loading view is created only in this branch, so loadHobbies and its retry can
            // run only on this path.
            loadingView = new LoadingView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootWrap.addView(loadingView.getRootView(), lp);
            loadingView.setLoadingState();
            content.setVisibility(View.GONE);
            loadingView.setRetryListener(new LoadingView.RetryListener() {
                @Override
                public void onRetry() {
                    loadHobbies();
                }
            });
            loadHobbies();
        } else {
            bindUI();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement ActionLog, the cast throws, the exception is
            // swallowed and actionLog stays null.
            actionLog = (ActionLog) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // Uses the activity's own intent as the result data, under "hobby", the same key
                // used for the preselection argument.
                getActivity().getIntent().putParcelableArrayListExtra("hobby", selectedHobbies);
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                getActivity().finish();
                if (actionLog != null) {
                    actionLog.saveBtnClickLog();
                }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "max_count" leaves maxCount at 1.
        if (getArguments() != null) {
            if (getArguments().containsKey("hobby")) {
                preselectedHobbies = getArguments().getParcelableArrayList("hobby");
            }

            if (getArguments().containsKey("max_count")) {
                maxCount = getArguments().getInt("max_count");
            }
        }
    }

    /**
     * Optional callbacks from the hosting activity, called after each tag click and after Save.
     */
    public interface ActionLog {
        public void hobbyClickLog();
        public void saveBtnClickLog();
    }

    /**
     * Like the inline retry listener, it just calls loadHobbies again.
     */
    private static class HobbyRetryListener implements LoadingView.RetryListener {
        final HobbySelectFragment fragment;

        HobbyRetryListener(HobbySelectFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onRetry() {
            fragment.loadHobbies();
        }
    }

    /**
     * Mirrors the inline callback in loadHobbies, including the write to the static cache.
     */
    private static class HobbyListCallback extends HttpRequestCallback<HobbyList> {
        final HobbySelectFragment fragment;

        HobbyListCallback(HobbySelectFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onError(int errorCode, String s) {
            if (fragment.getActivity() != null) {
                fragment.loadingView.setNoNetworkState();
                fragment.showToast(s);
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            if (fragment.getActivity() != null) {
                fragment.loadingView.setNoNetworkState();
                fragment.showToast("网络连接失败");
            }
        }

        @Override
        public void onSuccess(HobbyList hobbyList) {
            if (fragment.getActivity() != null) {
                HobbySelectFragment.hobbies = hobbyList.getHobbies();
                fragment.loadingView.setContentState();
                fragment.content.setVisibility(View.VISIBLE);
                fragment.bindUI();
            }
        }
    }

    /**
     * The same select, deselect and limit logic as the inline tag listener in bindUI.
     */
    private static class TagClickListener implements View.OnClickListener {
        final HobbySelectFragment fragment;

        TagClickListener(HobbySelectFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            if (v.isSelected()) {
                v.setSelected(false);
                fragment.deselectHobby(i);
            } else {
                if (fragment.maxCount == 1) {
                    for (int j = 0; j < fragment.tagWrap.getChildCount(); j++) {
                        if (fragment.tagWrap.getChildAt(j).isSelected()) {
                            fragment.tagWrap.getChildAt(j).setSelected(false);
                        }
                    }
                }
                v.setSelected(true);
                fragment.selectHobby(i);
            }
            fragment.updateTagStates();
            if (fragment.actionLog != null)
                fragment.actionLog.hobbyClickLog();
        }
    }
}
