/*
 * Shows cities sorted by pinyin, with a located-city entry on top, and lets the user pick one.
 * onCreate builds the list from the local city store, seeding the store from assets when it is
 * empty. It then starts a one-shot location whose result fills or drops the top entry, and asks
 * the server for a newer city list; that list only updates the store for later visits. Picking a
 * city either reuses the community already saved for it and closes, or opens
 * ChooseCommunityActivity with the city's name and id. The static listeners reach back into the
 * activity's cityList, adapter and hasLocation fields.
 */
package com.rentafen.android.anjulife.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.location.AnjuLifeLocationListener;
import com.rentafen.android.anjulife.common.location.AnjuLifeLocationManager;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.anjulife.common.views.SideBar;
import com.rentafen.android.anjulife.community.adapter.ChooseCityAdapter;
import com.rentafen.android.anjulife.community.dao.CityDao;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CityListUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.community.GetCityList;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.DebugUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ChooseCityActivity extends BaseActivity {

	@Bind(R.id.city_list_lv)
	StickyListHeadersListView mListView;
	@Bind(R.id.city_list_side_bar)
	SideBar mSideBar;
	@Bind(R.id.city_list_mask_tv)
	TextView mTextView;
	
	/**
	 * Built over cityList itself, so edits to cityList show after notifyDataSetChanged.
	 */
	ChooseCityAdapter adapter;
	LinkedList<City> cityList = new LinkedList<City>();

	/**
	 * Set once a location result arrives; until then taps on the top placeholder entry are
	 * ignored.
	 */
	boolean hasLocation;

	/**
	 * Sends the stored data version; the callback only touches the city store and that version,
	 * never the list on screen.
	 */
	private void fetchCityList() {
		ApiClient.communityService.getCityList(PhoneInfo.latestDataTime, new CityListRefreshCallback(this));
	}

	/**
	 * A null city or an empty pinyin sorts after every city with a pinyin, and equal to another
	 * such entry.
	 */
	private class PinyinComparator implements Comparator<City> {

		@Override
		public int compare(City o1, City o2) {
			if (o1 != null && o2 != null && !TextUtils.isEmpty(o1.getCity_pinyin()) && !TextUtils.isEmpty(o2.getCity_pinyin())) {
				return o1.getCity_pinyin().compareTo(o2.getCity_pinyin());
			}
			// Example: o1 without a pinyin and o2 with one gives 1 - 0 = 1, so o1 sorts after o2.
			return (o1 == null || TextUtils.isEmpty(o1.getCity_pinyin()) ? 1 : 0)
					- (o2 == null || TextUtils.isEmpty(o2.getCity_pinyin()) ? 1 : 0);
		}

	}

	private void loadCityList() {
		// A null or empty store falls back to the bundled assets list, which is also written to
		// the store so the next visit reads it from there.
		List<City> list = CityDao.queryForAll();
		if (list == null || list.isEmpty()) {
			list = CityListUtil.getCityListFromAssets();
			CityDao.clear();
			CityDao.batchInsert(list);
			DebugUtil.d("zhangsan", "从assets取并存入数据库");
		} else {
			DebugUtil.d("zhangsan", "数据库中有城市列表");
		}

		// Every stored city is marked NORMAL so only the placeholder added below carries the
		// LOCATION type.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setType(City.Type.NORMAL);
		}
		Collections.sort(list, new PinyinComparator());
		// Positions in cityList match list positions, which the click listener relies on.
		cityList.addAll(list);
		// the first entry is a placeholder for the located city
		cityList.addFirst(new City(getString(R.string.choose_city_location), City.Type.LOCATION));

		adapter = new ChooseCityAdapter(this, cityList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new CityClickListener(this));

		// The side bar drives the wrapped plain list view rather than the sticky-header wrapper.
		mSideBar.setListView(mListView.getWrappedList());
		mSideBar.setOnTouchChangedListener(new SideBarTouchListener(this));
	}

	private void locateCity() {
		AnjuLifeLocationManager.getInstance().startLocationOnce(this, new CityLocationListener(this));
	}

	@Override
	protected void initViews() {
		setPageId("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// Views must be bound before loadCityList uses them, and loadCityList must run before
		// locateCity, since the location result edits cityList's first entry and calls the
		// adapter.
		ButterKnife.bind(this);
		setToolbarBackIcon();

		loadCityList();

		locateCity();

		fetchCityList();
	}

	private static class CityListRefreshCallback extends HttpRequestCallback<GetCityList> {
		final ChooseCityActivity activity;

		CityListRefreshCallback(ChooseCityActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onSuccess(GetCityList model) {
			// The stored list and version are replaced only when the response is flagged as
			// updated (1) and carries at least one city; otherwise the store is left alone.
			if (model.getUpdated() == 1) {
				List<City> list = model.getList();
				if (list != null && !list.isEmpty()) {
					CityDao.clear();
					CityDao.batchInsert(list);
					PhoneInfo.latestDataTime = model.getVer();
				}
			}
			DebugUtil.d("zhangsan",
					"ChooseCityActivity---onSuccess:updated: " + model.getUpdated() + " listSize:"
							+ (model.getList() == null ? 0 : model.getList().size()));
		}

		@Override
		public void onError(int code, String message) {
			DebugUtil.d("zhangsan", "ChooseCityActivity---onError:" + message);
		}

		@Override
		public void onFailure(RetrofitError error) {
			DebugUtil.d("zhangsan", "ChooseCityActivity---onFailure:" + error.getMessage());
		}
	}

	private static class CityClickListener implements AdapterView.OnItemClickListener {
		final ChooseCityActivity activity;

		CityClickListener(ChooseCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the location entry at position 0 is only clickable once the city was located
			if ((position != 0) || (activity.hasLocation)) {
				// cityList is indexed by the raw list position; taps past its end do nothing.
				if (activity.cityList.size() <= position) {
					return;
				}
				City city = activity.cityList.get(position);
				if (city != null) {
					// A community already saved for this city name lets the pick finish here; with
					// none, the user must choose one in ChooseCommunityActivity.
					Community community = CityHelper.getInstance().getCommunityByCity(city.getCity_name());
					if (community != null) {
						CityHelper.getInstance()
								.saveCityInfo(city.getCity_id(), city.getCity_name());
						CommunityHelper.getInstance().saveCommunityInfo(community);
						// The server profile is updated only for a logged-in user, and the
						// activity finishes without waiting for the response.
						if (UserAccountCenter.getInstance().getLoginedUser() != null) {
							UserModifyInfoParams p = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser()
									.getUser_id());
							p.setCommunity_id(community.getId());
							ApiClient.userService.userModifyInfo(p,
									new CommunityUpdateCallback(this));
						}
						activity.finish();
					} else {
						// ChooseCommunityActivity reads these two extras in its onCreate; this
						// activity stays open underneath.
						Intent intent = new Intent(activity, ChooseCommunityActivity.class);
						intent.putExtra("city_name", city.getCity_name());
						intent.putExtra("city_id", city.getCity_id());
						activity.startActivity(intent);
					}
				}
			}
		}

		private static class CommunityUpdateCallback extends HttpRequestCallback<User> {
			final CityClickListener listener;

			CommunityUpdateCallback(CityClickListener listener) {
				super();
				this.listener = listener;
			}

			@Override
			public void onSuccess(User model) {
				DebugUtil.d("zhangsan", "userService.userModifyInfo---onSuccess");
			}

			@Override
			public void onError(int code, String message) {}

			@Override
			public void onFailure(RetrofitError error) {}
		}
	}

	private static class SideBarTouchListener implements SideBar.OnTouchChangedListener {
		final ChooseCityActivity activity;

		SideBarTouchListener(ChooseCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchDown(char w) {
			// The touched letter shows in the mask view.
			activity.mTextView.setVisibility(View.VISIBLE);
			activity.mTextView.setText("" + w);
		}

		@Override
		public void onTouchUp() {
			activity.mTextView.setVisibility(View.GONE);
		}
	}

	private static class CityLocationListener extends AnjuLifeLocationListener {
		final ChooseCityActivity activity;

		CityLocationListener(ChooseCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccessLocation(LocationInfo locationInfo) {
			// Set before anything else, so position 0 becomes clickable even when the placeholder
			// is removed below and a real city takes its place.
			this.activity.hasLocation = true;
			String curCityName = locationInfo.getCityName();
			// Strips two suffix characters from the located name before it is matched against
			// names in the city store.
			curCityName = curCityName.replace("市", "");
			curCityName = curCityName.replace("省", "");
			if ((!TextUtils.isEmpty(curCityName)) && (CityDao.isExistByName(curCityName))) {
				this.activity.cityList.getFirst().setCity_name(curCityName);
				this.activity.cityList.getFirst().setCity_id(CityDao.queryCityIdByName(curCityName));
			} else {
				// With no usable match the placeholder is dropped, shifting every city up by one
				// position.
				this.activity.cityList.removeFirst();
			}
			this.activity.adapter.notifyDataSetChanged();
			// The listener removes itself after the first result, so later fixes do not edit the
			// list again.
			AnjuLifeLocationManager.getInstance().unRegisterLocationListener(this);
		}
	}
}
