package com.rentafen.android.anjulife.community.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.location.AnjuLifeLocationManager;
import com.rentafen.android.anjulife.common.views.SideBar;
import com.rentafen.android.anjulife.community.adapter.ChooseCityAdapter;
import com.rentafen.android.anjulife.community.dao.CityDao;
import com.rentafen.android.anjulife.community.utils.CityListUtil;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.utils.DebugUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists cities by pinyin with a located-city entry on top. Picking a city either uses the
 * community already stored for it or opens ChooseCommunityActivity.
 */
public class ChooseCityActivity extends BaseActivity {

	@Bind(R.id.city_list_lv)
	StickyListHeadersListView mListView;
	@Bind(R.id.city_list_side_bar)
	SideBar mSideBar;
	@Bind(R.id.city_list_mask_tv)
	TextView mTextView;
	
	ChooseCityAdapter adapter;
	LinkedList<City> cityList = new LinkedList<City>();

	/**
	 * Set by the location callback; until then a tap on position 0 is ignored.
	 */
	boolean hasLocation;

	private void fetchCityList() {
		int latestDataTime = PhoneInfo.latestDataTime;
		ApiClient.communityService.getCityList(latestDataTime, new ChooseCityActivity$1(this));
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
			return (o1 == null || TextUtils.isEmpty(o1.getCity_pinyin()) ? 1 : 0)
					- (o2 == null || TextUtils.isEmpty(o2.getCity_pinyin()) ? 1 : 0);
		}

	}

	private void loadCityList() {
		// The database comes first. An empty table is refilled from the bundled assets, so an
		// empty list is never shown.
		List<City> list = CityDao.queryForAll();
		if (list == null || list.isEmpty()) {
			list = CityListUtil.getCityListFromAssets();
			CityDao.clear();
			CityDao.batchInsert(list);
			DebugUtil.d("zhangsan", "从assets取并存入数据库");
		} else {
			DebugUtil.d("zhangsan", "数据库中有城市列表");
		}

		// Every stored city becomes a normal entry, so the inserted first item is the only
		// location entry.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setType(City.Type.NORMAL);
		}
		Collections.sort(list, new PinyinComparator());
		cityList.addAll(list);
		// the first entry is a placeholder for the located city
		cityList.addFirst(new City(getString(R.string.choose_city_location), City.Type.LOCATION));

		adapter = new ChooseCityAdapter(this, cityList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new ChooseCityActivity$2(this));

		mSideBar.setListView(mListView.getWrappedList());
		mSideBar.setOnTouchChangedListener(new ChooseCityActivity$3(this));
	}

	private void locateCity() {
		AnjuLifeLocationManager.getInstance().startLocationOnce(this, new ChooseCityActivity$4(this));
	}

	@Override
	protected void initViews() {
		setPageId("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		ButterKnife.bind(this);
		setToolbarBackIcon();

		// Keep this order: the location callback edits cityList's first entry and notifies the
		// adapter, so both must exist first.
		loadCityList();

		locateCity();

		// Only refreshes the database; the list now on screen is not rebuilt.
		fetchCityList();
	}
}
