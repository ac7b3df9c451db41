package com.rentafen.android.anjulife.community.activity;

import android.text.TextUtils;

import com.rentafen.android.anjulife.common.location.AnjuLifeLocationListener;
import com.rentafen.android.anjulife.common.location.AnjuLifeLocationManager;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.anjulife.community.dao.CityDao;
import com.rentafen.android.api.response.community.City;

/**
 * Handles one location result, then unregisters itself.
 */
class ChooseCityActivity$4 extends AnjuLifeLocationListener {
	final ChooseCityActivity activity;

	ChooseCityActivity$4(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccessLocation(LocationInfo locationInfo) {
		// Set before the lookup. If the placeholder is removed, position 0 holds a real city and
		// must stay clickable.
		this.activity.hasLocation = true;
		String curCityName = locationInfo.getCityName();
		// replace removes every occurrence of the character, not only a trailing one.
		curCityName = curCityName.replace("市", "");
		curCityName = curCityName.replace("省", "");
		// A known city fills in the placeholder's name and id. Otherwise the placeholder is
		// dropped, which moves every city up one position.
		if ((!TextUtils.isEmpty(curCityName)) && (CityDao.isExistByName(curCityName))) {
			((City) this.activity.cityList.getFirst()).setCity_name(curCityName);
			((City) this.activity.cityList.getFirst()).setCity_id(CityDao.queryCityIdByName(curCityName));
		} else {
			this.activity.cityList.removeFirst();
		}
		this.activity.adapter.notifyDataSetChanged();
		AnjuLifeLocationManager.getInstance().unRegisterLocationListener(this);
	}
}
