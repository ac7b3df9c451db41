package com.rentafen.android.anjulife.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseSearchActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.anjulife.common.message.PushMessageDispatcher;
import com.rentafen.android.anjulife.community.adapter.ChooseCommunityAdapter;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommHistoryUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.community.Community;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists one city's communities, with search and a footer to apply for a missing one. cityId and
 * cityName come from the intent and are null without those extras.
 */
public class ChooseCommunityActivity extends BaseSearchActivity
{
  private String cityName;
  private LocationInfo location;
  List<Community> historyList;
  private View footerView;
  private TextView noCommunityView;
  private String cityId;
  private ListType listType = ListType.GET_LIST;
  private boolean actionLogged;
  ChooseCommunityAdapter adapter;
  /**
   * Mixed list: String items are section headers and Community items are selectable rows.
   */
  List<Object> listItems = new ArrayList<Object>();
  String keyword;

  /**
   * The history is stored through a callback and used only by the next successful list load.
   */
  private void loadHistory()
  {
    CommHistoryUtil.query(new ChooseCommunityActivity$1(this));
  }

  private void initFooter() {
    this.footerView = LayoutInflater.from(this).inflate(R.layout.view_apply_add_new_community_btn, null);
    this.noCommunityView = ((TextView)this.footerView.findViewById(R.id.no_community_tv));
    Button btn = (Button)this.footerView.findViewById(R.id.apply_add_new_community_btn);
    btn.setOnClickListener(new ChooseCommunityActivity$2(this));
  }

  /**
   * Goes back to the default mode, drops the footer and requests the list again.
   */
  private void reloadList() {
    this.listType = ListType.GET_LIST;
    applyListType();
    showLoading();
    loadCommunities();
  }

  final void loadCommunities() {
    HashMap<String, Object> args = new HashMap<String, Object>();
    // Coordinates are sent only for the located city: it equals the intent's city id, or no id was
    // given and it equals the saved city.
    if (((this.location != null) && (this.location.getCityId() != null) && (this.location.getCityId().equals(this.cityId))) || ((this.cityId == null) && (this.location != null) && (CityHelper.getInstance().getCityId().equals(this.location.getCityId()))))
    {
      // A zero latitude or a zero longitude counts as no fix, and both are then left out.
      if ((0.0D != this.location.getLatitude()) && (0.0D != this.location.getLongitude())) {
        args.put("lat", this.location.getLatitude());
        args.put("lng", this.location.getLongitude());
      }
    }
    // A null or empty intent city id falls back to the saved city's id.
    args.put("city_id", TextUtils.isEmpty(this.cityId) ? CityHelper.getInstance().getCityId() : this.cityId);
    args.put("page_size", 30);

    ApiClient.communityService.getCommunity(args, new ChooseCommunityActivity$3(this));
  }

  /**
   * Shows the no-community text for an empty result. The footer is attached at most once.
   */
  final void updateEmptyState() {
    if (this.listItems.isEmpty())
      this.noCommunityView.setVisibility(0);
    else {
      this.noCommunityView.setVisibility(8);
    }
    if (this.mListView.getFooterViewsCount() == 0)
      this.mListView.addFooterView(this.footerView);
  }

  private void applyListType()
  {
    // Retry repeats the request that matches the current mode.
    switch (this.listType) {
    case GET_LIST:
      // A location with both coordinates at 0 gives swapType true, as search does. The footer is
      // removed from the default list.
      if ((this.location != null) && (0.0D == this.location.getLatitude()) && (0.0D == this.location.getLongitude())) {
        this.adapter.swapType(true);
      } else {
        this.adapter.swapType(false);
      }if (this.mListView.getFooterViewsCount() > 0)
        this.mListView.removeFooterView(this.footerView);
      this.loadingView.setRetryListener(new ChooseCommunityActivity$6(this));
      break;
    case SEARCH_LIST:
      this.adapter.swapType(true, this.keyword);
      this.loadingView.setRetryListener(new ChooseCommunityActivity$7(this));
      break;
    default:
      break;
    }
  }

  @Override
  protected void onSearchTextChanged(Editable s)
  {
    // The typing event is logged once per non-empty stretch of text; clearing the text allows it
    // again.
    if (s.length() > 0) {
      if (!this.actionLogged) {
        this.actionLogged = true;
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140002", this.bp);
      }
    } else
      this.actionLogged = false;
  }

  @Override
  protected void search(String keyword)
  {
    // An empty keyword shows the default list again instead of searching.
    if (TextUtils.isEmpty(keyword)) {
      reloadList();
    } else {
      // Kept for retry and for the apply-community footer.
      this.keyword = keyword;
      this.listType = ListType.SEARCH_LIST;
      applyListType();
      String query = TextUtils.isEmpty(this.cityId) ? CityHelper.getInstance().getCityId() : this.cityId;
      ApiClient.communityService.searchCommunity(query, keyword, new ChooseCommunityActivity$5(this));
    }
  }

  @Override
  protected void initViews()
  {
    setPageId("0-140000");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    UserUtil.getInstance().setActionEvent(this.pageId, "0-140001", this.bp);
    this.cityName = getIntent().getStringExtra("city_name");
    this.cityId = getIntent().getStringExtra("city_id");
    this.adapter = new ChooseCommunityAdapter(this, this.listItems);
    initFooter();
    // Added before setAdapter so the list wraps the adapter and can take the footer later, as
    // older Android versions require. It is removed at once until updateEmptyState adds it.
    this.mListView.addFooterView(this.footerView);
    this.mListView.setAdapter(this.adapter);
    this.mListView.removeFooterView(this.footerView);
    // Must be read before reloadList, which uses it to decide whether to send coordinates.
    this.location = LifeApplication.getInstance().getLocationInfo();
    loadHistory();
    reloadList();
  }

  @Override
  public void onListItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Section headers are Strings and ignore taps; so does the footer, past the last item.
    if (position >= this.adapter.getCount() || (this.adapter.getItem(position) instanceof String)) return;
    Community target = (Community)this.listItems.get(position);
    if (target != null) {
      // Picks the event: zero coordinates, the flagged first nearby community, or any other.
      if ((this.location != null) && (0.0D == this.location.getLatitude()) && (0.0D == this.location.getLongitude()))
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140006", this.bp);
      else if (target.isLocationComm())
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140003", this.bp);
      else {
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140004", this.bp);
      }
      CommunityHelper.getInstance().saveCommunityInfo(target);
      CommHistoryUtil.add(target);
      // Only a logged-in user gets push counts reset and the server community updated.
      if (UserAccountCenter.getInstance().getLoginedUser() != null) {
        PushMessageDispatcher.resetAllCount();
        UserModifyInfoParams params = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        params.setCommunity_id(target.getId());
        ApiClient.userService.userModifyInfo(params, new ChooseCommunityActivity$4(this));
      }
      // A city passed in from the city chooser is saved and MainActivity starts. Otherwise the
      // choice is filed under the saved city and the screen closes.
      if ((!TextUtils.isEmpty(this.cityName)) && (Integer.valueOf(this.cityId).intValue() != 0)) {
        CityHelper.getInstance().saveCityInfo(this.cityId, this.cityName);
        CityHelper.getInstance().saveCommunityByCity(this.cityName, target);
        startActivity(new Intent(this, MainActivity.class));
      } else {
        CityHelper.getInstance().saveCommunityByCity(CityHelper.getInstance().getCityName(), target);
        finish();
      }
    }
  }

  private enum ListType
  {
    GET_LIST, 
    SEARCH_LIST;
  }
}
