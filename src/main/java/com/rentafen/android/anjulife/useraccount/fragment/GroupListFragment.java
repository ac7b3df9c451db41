/*
 * Shows a paged, pull-to-refresh list of the interest groups a given user follows, and opens a
 * group's detail screen on tap. onCreateView binds the views and puts a LoadingView into the
 * frame. onActivityCreated then reads the user id, wires the adapter and listeners, and starts the
 * first load. Every load goes through loadGroups, which bumps the shared page counter and requests
 * 20 groups. Its callback replaces or extends the shared groups list, sets the paging mode and
 * sets the loading view's state; refresh and retry reset page to 0 first so the next request asks
 * for page 1.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.interest.MyInterestGroup;
import com.rentafen.android.api.response.interest.MyInterestGroupList;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 *
 * 我关注的圈子列表页
 */
public class GroupListFragment extends Fragment {
    /**
     * Both fields are filled by ButterKnife.bind in onCreateView and nulled by ButterKnife.unbind
     * in onDestroyView.
     */
    @Bind(R.id.group_list_fl) FrameLayout containerFl;
    @Bind(R.id.refresh_lv) PullToRefreshListView refreshLv;
    LoadingView loadingView;
    private String userId;
    /**
     * Backing list shared with the adapter; changes reach the screen only after
     * notifyDataSetChanged.
     */
    List<MyInterestGroup> groups;
    GroupAdapter adapter;
    /**
     * Last page requested. 0 means nothing has been requested yet; loadGroups increments before
     * sending, so the first request is page 1, which onSuccess treats as a fresh list.
     */
    int page;

    public GroupListFragment() {
        // Required empty public constructor
    }


    /**
     * The user id travels in the arguments Bundle under "user_id", which Android keeps when it
     * recreates the fragment.
     */
    public static GroupListFragment newInstance(String userId) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is wired or loaded; newInstance always supplies them.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            groups = new ArrayList<MyInterestGroup>();
            adapter = new GroupAdapter(getActivity(), groups);
            refreshLv.setAdapter(adapter);
            // BOTH allows pull-down refresh and pull-up paging. onSuccess narrows this to
            // PULL_FROM_START while the server reports no more pages.
            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
            refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Reset so that loadGroups asks for page 1 and onSuccess clears the old rows
                    // instead of appending.
                    page = 0;
                    loadGroups();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // No reset: page moves on to the next number and the results are appended.
                    loadGroups();
                }
            });

            refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions include the list's header views, so their count is subtracted
                    // to index groups; with one header, position 1 maps to groups.get(0).
                    int headerViewsCount = refreshLv.getRefreshableView().getHeaderViewsCount();
                    // The group id is a string parsed to int, so a non-numeric id makes parseInt
                    // throw NumberFormatException.
                    InterestDetailActivity.start(getActivity(), Integer.valueOf(Integer.parseInt(groups.get(position - headerViewsCount).getId())));
                    ((BaseActivity) getActivity()).log("1-310002");
                }
            });
            page = 0;
            loadGroups();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound here, before onActivityCreated, which uses refreshLv and loadingView.
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        ButterKnife.bind(this, view);
        loadingView = new LoadingView(getActivity());
        // The loading view sits in the same frame as the list; loadGroups' callbacks later switch
        // it to the content, no-data or no-network state.
        containerFl.addView(loadingView.getRootView());
        loadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 and discards whatever was listed.
                page = 0;
                loadGroups();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls containerFl and refreshLv through the view binder.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Increments page before the request, so the callback sees the page it asked for: after a
     * reset page goes from 0 to 1, and each pull-up moves it on by one. Page size is 20.
     */
    final void loadGroups() {
        page++;
        ApiClient.interestService.getUserGroupsByUserId(2, userId, page, 20,  new HttpRequestCallback<MyInterestGroupList>() {

            @Override
            public void onSuccess(MyInterestGroupList myInterestGroupList) {
                // Skips all UI work if the response arrives after the fragment has left its
                // activity, when getActivity is null or isAdded is false.
                if (getActivity() != null && isAdded()) {
                    // Ends the pull animation whichever direction started this load.
                    if (refreshLv.isRefreshing()) {
                        refreshLv.onRefreshComplete();
                    }
                    // Page 1 means a first load, refresh or retry, so old rows are dropped before
                    // the new ones are added; later pages append.
                    if (page == 1) {
                        groups.clear();
                    }
                    // A null or empty page adds nothing, but the mode, adapter and state updates
                    // below still run.
                    if (myInterestGroupList.getGroups() != null && !myInterestGroupList.getGroups().isEmpty()) {
                        groups.addAll(myInterestGroupList.getGroups());
                    }
                    // has_more == 0 turns off pull-up paging, and more pages turn it on again.
                    if (myInterestGroupList.getHas_more() == 0) {
                        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                    // The state follows the whole list, not just this page, so an empty later page
                    // after earlier rows still shows content.
                    if (!groups.isEmpty()) {
                        loadingView.setContentState();
                    } else {
                        loadingView.setNoDataState();
                    }
                }


            }

            @Override
            public void onError(int errno, String errstr) {
                if (getActivity() != null && isAdded()) {
                    if (refreshLv.isRefreshing()) {
                        refreshLv.onRefreshComplete();
                    }
                    // Server-reported error: the no-network state offers a retry, and the server's
                    // message is shown as a toast.
                    loadingView.setNoNetworkState();
                    Toast.makeText(getActivity(), errstr, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(RetrofitError error) {
                if (getActivity() != null && isAdded()) {
                    if (refreshLv.isRefreshing()) {
                        refreshLv.onRefreshComplete();
                    }
                    // Transport failure: the same retry state, without a toast.
                    loadingView.setNoNetworkState();
                }

            }
        });
    }

    /**
     * Refresh listener that holds an explicit fragment reference and behaves like the anonymous
     * one in onActivityCreated: pull-down resets page to 0, pull-up loads the next page.
     */
    private static class GroupRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        final GroupListFragment fragment;

        GroupRefreshListener(GroupListFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            fragment.page = 0;
            fragment.loadGroups();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            fragment.loadGroups();
        }
    }

    private static class GroupClickListener implements AdapterView.OnItemClickListener {
        final GroupListFragment fragment;

        GroupClickListener(GroupListFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The same header offset as in the inline click listener.
            int headerViewsCount = fragment.refreshLv.getRefreshableView().getHeaderViewsCount();
            InterestDetailActivity.start(fragment.getActivity(), Integer.valueOf(Integer.parseInt(fragment.groups.get(position - headerViewsCount).getId())));
            ((BaseActivity) fragment.getActivity()).log("1-310002");
        }
    }

    /**
     * Has the same attachment guards as the callback in loadGroups. Its onError and onFailure do
     * not end a running refresh, and its onSuccess only ever narrows the mode to PULL_FROM_START.
     */
    private static class GroupListCallback extends HttpRequestCallback<MyInterestGroupList> {
        final GroupListFragment fragment;

        GroupListCallback(GroupListFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onError(int errorCode, String message) {
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.loadingView.setNoNetworkState();
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.loadingView.setNoNetworkState();
            }
        }

        @Override
        public void onSuccess(MyInterestGroupList myInterestGroupList) {
            if (fragment.getActivity() == null || !fragment.isAdded())
                return;
            else {
                if (fragment.refreshLv.isRefreshing())
                    fragment.refreshLv.onRefreshComplete();
                if (fragment.page == 1)
                    fragment.groups.clear();
                if (myInterestGroupList.getGroups() != null && !myInterestGroupList.getGroups().isEmpty())
                    fragment.groups.addAll(myInterestGroupList.getGroups());
                if (myInterestGroupList.getHas_more() == 0)
                    fragment.refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                fragment.adapter.notifyDataSetChanged();
                if (!fragment.groups.isEmpty()) {
                    fragment.loadingView.setContentState();
                    return;
                }
                fragment.loadingView.setNoDataState();
                return;
            }
        }
    }

    /**
     * Retry restarts at page 1, like the inline retry listener.
     */
    private static class GroupRetryListener implements LoadingView.RetryListener {
        final GroupListFragment fragment;

        GroupRetryListener(GroupListFragment owner) {
            super();
            fragment = owner;
        }

        @Override
        public void onRetry() {
            fragment.page = 0;
            fragment.loadGroups();
        }
    }
}
