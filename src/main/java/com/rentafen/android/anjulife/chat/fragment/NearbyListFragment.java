/*
 * Shows a pull-to-load list of users near a given latitude and longitude. newInstance stores the
 * coordinates in the fragment arguments, and createDataAccessor reads them back to build the
 * accessor, so a fragment made without newInstance has no arguments to read. afterOpen starts a
 * load, and pulling from the list's end fetches the next page. Each load result tells a hosting
 * NearbyActivity whether to show its location error.
 */
package com.rentafen.android.anjulife.chat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.accessor.NearbyAccessor;
import com.rentafen.android.anjulife.chat.activity.NearbyActivity;
import com.rentafen.android.anjulife.chat.adapter.NearbyAdapter;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.fragments.BasePullListFragment;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.uicomponent.pulltorefresh.PullToRefreshBase;

public class NearbyListFragment extends BasePullListFragment<User> {

	public static NearbyListFragment newInstance(double lat, double lng) {

		Bundle args = new Bundle();
		args.putDouble("lat", lat);
		args.putDouble("lng", lng);

		NearbyListFragment fragment = new NearbyListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void handleLoadResult(int reqid, int errorCode) {
		super.handleLoadResult(reqid, errorCode);

		// Only a NearbyActivity host is told. Code 32001 passes true; any other code passes false,
		// so a later load without that code can hide the error again.
		if (baseActivity instanceof NearbyActivity) {
			// 32001: location error
			((NearbyActivity) baseActivity).showError(errorCode == 32001);
		}
	}

	@Override
	protected void onListItemClick(AdapterView parent, View view, int position, long id) {
	}

	public void afterOpen() {
		loadData();
	}

	@Override
	protected int getBackgroundColor() {
		return getResources().getColor(R.color.alBgPageColor);
	}

	@Override
	protected AbstractDataAccessor<User> createDataAccessor() {
		double lat = getArguments().getDouble("lat");
		double lng = getArguments().getDouble("lng");

		return new NearbyAccessor(lat, lng);
	}

	@Override
	protected void createAdapter() {
		// The adapter is built over the accessor's own list, so dataAccessor must already be set
		// when this runs.
		adapter = new NearbyAdapter(baseActivity, dataAccessor.getListData());
	}

	@Override
	protected void loadData() {
		// The false flag marks a fresh load; loadMoreData passes true when fetching the next page.
		dataAccessor.getData(createDataListener(false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setNoDataDesc("找不到附近的人");
	}

	@Override
	protected void loadMoreData() {
		dataAccessor.getNextData(createDataListener(true));
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}
}
