package com.rentafen.android.anjulife.community.activity;

import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.community.dao.CityDao;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.api.response.community.GetCityList;
import com.rentafen.android.utils.DebugUtil;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Refreshes the stored city list only. The screen now showing is not updated.
 */
class ChooseCityActivity$1 extends HttpRequestCallback<GetCityList> {
	final ChooseCityActivity activity;

	ChooseCityActivity$1(ChooseCityActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(GetCityList model) {
		// The table is replaced only when updated is 1. A null or empty list never clears the
		// stored cities.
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

	/**
	 * Errors and failures are only logged, and the stored list stays as it was.
	 */
	@Override
	public void onError(int code, String message) {
		DebugUtil.d("zhangsan", "ChooseCityActivity---onError:" + message);
	}

	@Override
	public void onFailure(RetrofitError error) {
		DebugUtil.d("zhangsan", "ChooseCityActivity---onFailure:" + error.getMessage());
	}
}
