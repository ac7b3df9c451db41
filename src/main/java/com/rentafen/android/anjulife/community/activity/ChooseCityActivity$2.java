package com.rentafen.android.anjulife.community.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.api.response.community.Community;

/**
 * Handles a tap on a city or on the location entry.
 */
class ChooseCityActivity$2 implements AdapterView.OnItemClickListener {
	final ChooseCityActivity activity;

	ChooseCityActivity$2(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the location entry at position 0 is only clickable once the city was located
		if ((position != 0) || (activity.hasLocation)) {
			// A position past the end of cityList is ignored.
			if (activity.cityList.size() <= position) {
				return;
			}
			City city = (City) activity.cityList.get(position);
			if (city != null) {
				// If a community is already stored for this city, the flow ends here. Otherwise
				// the user picks one in ChooseCommunityActivity.
				Community community = CityHelper.getInstance().getCommunityByCity(city.getCity_name());
				if (community != null) {
					CityHelper.getInstance()
							.saveCityInfo(city.getCity_id(), city.getCity_name());
					CommunityHelper.getInstance().saveCommunityInfo(community);
					// The server profile is updated only for a logged-in user. The local save
					// always happens.
					if (UserAccountCenter.getInstance().getLoginedUser() != null) {
						UserModifyInfoParams p = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser()
								.getUser_id());
						p.setCommunity_id(community.getId());
						ApiClient.userService.userModifyInfo(p,
								new ChooseCityActivity$2$1(this));
					}
					activity.finish();
				} else {
					Intent intent = new Intent(activity, ChooseCommunityActivity.class);
					// These extra keys must match the ones ChooseCommunityActivity reads in
					// onCreate.
					intent.putExtra("city_name", city.getCity_name());
					intent.putExtra("city_id", city.getCity_id());
					activity.startActivity(intent);
				}
			}
		}
	}
}
