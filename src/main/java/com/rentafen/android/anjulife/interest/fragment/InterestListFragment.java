/*
 * Lists the interest groups of the current community in a pull-to-refresh list, with a banner
 * carousel added as the list header. onListViewAttached creates the banner, and onActivityCreated
 * then relies on it when measuring the header height for updateStateViewHeight. Banners are
 * fetched each time the adapter is bound. A community change triggers initContent, because the
 * fragment registers itself in onActivityCreated and unregisters in onDestroy. Banner auto-scroll
 * runs between onResume and onStop.
 */
package com.rentafen.android.anjulife.interest.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.fragments.BasePullListFragment;
import com.rentafen.android.anjulife.common.views.BannerView;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.interest.accessor.InterestListAccessor;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.interest.adapter.InterestListAdapter;
import com.rentafen.android.anjulife.interest.log.InterestListActionLog;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.comm.BannerList;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;

import retrofit.RetrofitError;

public class InterestListFragment extends BasePullListFragment<InterestItem> implements CommunityHelper.CommunityChangedListener {

    BannerView bannerView;

    /**
     * Only records action-log events for banner clicks and slides.
     */
    private BannerView.BannerAction bannerAction = new BannerView.DefaultAction() {
        @Override
        public void click() {
            InterestListActionLog.clickInterestAd();
        }

        @Override
        public void slide() {
            InterestListActionLog.slideInterestAd();
        }
    };

    private void loadBanners(){
        ApiClient.commService.getBannerList(1, new HttpRequestCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList result) {
                // isAdded skips results that arrive after the fragment is detached. A null or
                // empty banner list leaves the current banners untouched.
                if (isAdded() && result != null && result.getBanners() != null && !result.getBanners().isEmpty()) {
                   bannerView.updateData(result.getBanners());
                }
            }

            // Failures and error codes are ignored, so the banner keeps whatever it showed before.
            @Override
            public void onFailure(RetrofitError error) {

            }

            @Override
            public void onError(int retcode, String errorMsg) {

            }
        });
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Uses id rather than position, because position also counts the banner header. A header
          // row's id is negative and is skipped, as is any id at or past the adapter's count.
          if(id >=0 && adapter != null && id < adapter.getCount()){
              InterestItem item = adapter.getItem((int)id);
              if(item != null) {
                  InterestListActionLog.enterInterestDetail();
                  InterestDetailActivity.start(getActivity(), item);
              }
          }
    }

    @Override
    protected void onListViewAttached(ListView listView) {
        bannerView = new BannerView(getActivity(), bannerAction);
        // The banner goes in as a header of the inner list, ahead of the data rows.
        refreshListView.getRefreshableView().addHeaderView(bannerView.getBannerLayout());
    }

    @Override
    protected AbstractDataAccessor<InterestItem> createDataAccessor() {
        // The accessor is bound to the community id read at creation time.
        String communityId = CommunityHelper.getInstance().getCommunity().getId();
        return new InterestListAccessor(communityId, getActivity());
    }

    @Override
    protected void createAdapter() {
        adapter = new InterestListAdapter(getActivity(), dataAccessor.getListData());
    }

    @Override
    protected void loadData() {
        dataAccessor.getData(createDataListener(false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CommunityHelper.getInstance().addCommunityChangedListener(this);

        // Passes the banner's measured height to updateStateViewHeight on each pre-draw, and
        // removes the listener once the height is above zero. Returning true lets the draw go
        // ahead.
        bannerView.getBannerLayout().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = bannerView.getBannerLayout().getMeasuredHeight();
                updateStateViewHeight(height);
                if (height > 0) {
                    bannerView.getBannerLayout().getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    @Override
    public void onChanged(Community community) {
        // Re-runs initContent whenever the current community changes.
        initContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommunityHelper.getInstance().removeCommunityChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            // Guarded because bannerView is set only once the list view has been attached.
            bannerView.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }

    @Override
    protected void loadMoreData() {
        dataAccessor.getNextData(createDataListener(true));
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Allows both pull-down refresh and pull-up loading of the next page.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void onAdapterBound() {
        // Runs on every adapter bind, so banners are refetched along with the list.
        loadBanners();
    }

}
