/*
 * Shows the logged-in user's interest groups for one tab of MyInterestGroupActivity, built as
 * plain views rather than a ListView. onActivityCreated reads the tab index, shows the loading
 * view and calls loadGroups. Each request callback hides the loading view and then either adds
 * rows through addItemViews or shows the empty view. Item counts, page numbers, the "finished"
 * flag and the pager height all live in the host activity, so this fragment only reports to it and
 * reads the count back in checkAndShowEmptyview. The fragment needs the "which_page" argument that
 * newInstance sets, because onActivityCreated reads it from getArguments().
 */
package com.rentafen.android.anjulife.interest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.fragments.AbstractBaseFragment;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.interest.activity.MyInterestGroupActivity;
import com.rentafen.android.anjulife.interest.adapter.MyInterestGroupAdapter;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.interest.MyInterestGroup;
import com.rentafen.android.api.response.interest.MyInterestGroupList;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.uicomponent.UIUtils;

import java.util.List;

import retrofit.RetrofitError;

public class MyInterestGroupListFragment extends AbstractBaseFragment {

    /**
     * Tab index. Page 0 requests type 2 and any other value requests type 1, and it is the key for
     * every per-tab counter in the host activity.
     */
    int whichPage;
    /**
     * Host activity set in onAttach, and stays null when the host is not a
     * MyInterestGroupActivity; later steps call into it for counts, paging and toasts.
     */
    MyInterestGroupActivity activity;
    private View emptyView;
    private TextView emptyTextView;

    /**
     * Stores the tab index under "which_page", the key onActivityCreated reads back with a default
     * of 0.
     */
    public static MyInterestGroupListFragment newInstance(int whichPage) {
        MyInterestGroupListFragment fragment = new MyInterestGroupListFragment();
        Bundle args = new Bundle();
        args.putInt("which_page", whichPage);
        fragment.setArguments(args);
        return fragment;
    }
    public MyInterestGroupListFragment(){
    }
    /**
     * Asks the adapter for each row without a recycled view and appends it directly to rootView,
     * so the layout root has to be a LinearLayout or the cast fails. Valid groups become clickable
     * and open the detail screen; invalid ones get the same background but ignore taps.
     */
    public void addItemViews(List<MyInterestGroup> groups, int whichPage) {
        MyInterestGroupAdapter adapter = new MyInterestGroupAdapter(getActivity(), groups, whichPage);
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout parent = ((LinearLayout)rootView);
            View cell = adapter.getView(i, null, parent );
            if (adapter.getItem(i).isValidGroup()) {
                cell.setClickable(true);
                cell.setOnClickListener(new ItemClickedListener(activity, i, adapter.getItem(i)));
                cell.setBackgroundResource(R.drawable.selector_list_item_with_bottom_separator);
            } else {
                cell.setClickable(false);
                cell.setBackgroundResource(R.drawable.selector_list_item_with_bottom_separator);
            }
            parent.addView(cell);
            // The 15dp padding is applied after setBackgroundResource, because setting a
            // background can replace a view's padding with the drawable's own padding.
            int padding = UIUtils.dip2px(activity, 15.0F);
            cell.setPadding(padding, padding, padding, padding);
        }
    }
    
    /**
     * Static, so it keeps no reference to the fragment, only the activity and the group it opens.
     */
    static class ItemClickedListener implements View.OnClickListener {
        private Activity activity;
        private int position;
        private MyInterestGroup group;
		public ItemClickedListener(Activity activity, int position, MyInterestGroup group){
			this.activity = activity;
			this.position = position;
			this.group = group;
		}
		@Override
        public void onClick(View v) {
			// Started for result with REQUEST_GROUP_DETAIL, so the outcome returns to the passed
			// activity's result handling.
			InterestDetailActivity.startForResult(activity, new InterestItem(group),
					MyInterestGroupActivity.REQUEST_GROUP_DETAIL);
		}
    }
    /**
     * Uses the host's count for this tab, which appendListCount raises, rather than counting child
     * views. emptyView is found in onActivityCreated, so this must not run earlier.
     */
    public void checkAndShowEmptyview() {
        if (activity.getCurrentListItemCount(whichPage) > 0) {
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request callbacks check this first, so they don't touch views or the host after the fragment
     * has been detached.
     */
    public boolean isFragmentValid(){
        return getActivity() != null && isAdded();
    }
    /**
     * Requests only the first page, with the default page size. Page 0 asks for type 2 and every
     * other page for type 1. Without a logged-in user it shows a toast and the empty view, and
     * sends no request.
     */
    private void loadGroups(){
        int type = 1;
        if(whichPage== 0){
            type = 2;
        }
        User loginedUser = UserAccountCenter.getInstance().getLoginedUser();
        // Without a user, the fragment shows the same end state as a failed request and makes no
        // call.
        if(loginedUser == null){
            activity.toast("没有登录");
            rootView.findViewById(R.id.load_view).setVisibility(View.GONE);
            checkAndShowEmptyview();
            activity.checkAndSetEmptyViewPagerHeight();
            return;
        }
        // Page number 1 is fixed here, so this fragment only ever loads the first page itself.
        String user_id = String.valueOf(loginedUser.getUser_id());
        ApiClient.interestService.getUserGroupsByUserId(type, user_id, 1,
            HttpConstants.defaultPageSize , new HttpRequestCallback<MyInterestGroupList>() {
                @Override
                public void onError(int code, String message) {
                    if(!isFragmentValid()) {
                        return ;
                    }
                    rootView.findViewById(R.id.load_view).setVisibility(View.GONE);
                    checkAndShowEmptyview();
                    activity.checkAndSetEmptyViewPagerHeight();
                }

                @Override
                public void onFailure(final RetrofitError error) {
                    if(!isFragmentValid()) return ;
                    rootView.findViewById(R.id.load_view).setVisibility(View.GONE);
                    checkAndShowEmptyview();
                    activity.checkAndSetEmptyViewPagerHeight();
                }

                @Override
                public void onSuccess(MyInterestGroupList result) {
                    if(!isFragmentValid()) return ;
                    rootView.findViewById(R.id.load_view).setVisibility(View.GONE);
                    final List<MyInterestGroup> groups = result.getGroups();
                    // An empty or null list marks the tab finished before the empty view is
                    // checked, so later paging stops for this tab.
                    if(groups == null || groups.size() == 0){
                        activity.pageLoadFinished(whichPage);
                        activity.checkAndSetEmptyViewPagerHeight();
                        checkAndShowEmptyview();
                    }else{
                        addItemViews(groups,whichPage);
                        activity.appendListCount(whichPage, groups.size());
                        // Only the visible tab resizes the pager, so a background tab finishing
                        // its load does not change the height shown.
                        if(activity.getWhichPage() == whichPage){
                            activity.changeViewPagerHeight(whichPage);
                        }
                        activity.increaseOneForPageNum(whichPage);
                        // When has_more is 0 the tab is marked finished; otherwise the page number
                        // has already been advanced for the next request.
                        if(result.getHas_more() == 0){
                            activity.pageLoadFinished(whichPage);
                            return;
                        }
                    }
                }
            });
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_interest_group_list_container;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the cast fails, the exception is printed and the activity field stays null.
        try {
			this.activity = (MyInterestGroupActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // whichPage and emptyView are set before loadGroups, because its not-logged-in path calls
        // checkAndShowEmptyview right away.
        whichPage = getArguments().getInt("which_page", 0);
        emptyView = rootView.findViewById(R.id.my_interest_group_empty_view);
        emptyTextView = (TextView)rootView.findViewById(R.id.my_interest_group_empty_tv);
        rootView.findViewById(R.id.load_view).setVisibility(View.VISIBLE);
        loadGroups();
    }
}
