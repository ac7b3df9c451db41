/*
 * Lets the user pick a community in one city, either from a nearby list (recent picks followed by
 * server results) or from keyword search results. Both modes fill the shared listItems list that
 * backs the adapter. listType decides how applyListType sets up the adapter and footer, and which
 * retry action the loading view runs. onCreate reads the city from the intent, requests history
 * and then the nearby list. Tapping a community saves it locally and in history and updates the
 * server profile for a logged-in user, then either opens MainActivity or closes, depending on
 * whether a city came in the intent.
 */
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
import com.rentafen.android.anjulife.common.utils.Callback;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.anjulife.community.adapter.ChooseCommunityAdapter;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommHistoryUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.api.response.community.GetCommunity;
import com.rentafen.android.api.response.community.SearchCommunity;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;

public class ChooseCommunityActivity extends BaseSearchActivity
{
  /**
   * cityName and cityId come from the intent and are null when none were passed; the request
   * methods then fall back to CityHelper's saved city.
   */
  private String cityName;
  private LocationInfo location;
  List<Community> historyList;
  private View footerView;
  private TextView noCommunityView;
  private String cityId;
  /**
   * Starts in list mode; search switches it to search mode and reloadList switches it back.
   */
  private ListType listType = ListType.GET_LIST;
  /**
   * True while the search box holds text and the typing event has already been logged for that
   * run.
   */
  private boolean actionLogged;
  ChooseCommunityAdapter adapter;
  /**
   * Holds header Strings and Community items; the adapter reads this same list, so callbacks
   * change what is shown by editing it.
   */
  List<Object> listItems = new ArrayList<Object>();
  String keyword;

  private void loadHistory()
  {
    // historyList stays null until this callback runs; a list response handled before that shows
    // no history section.
    CommHistoryUtil.query(new HistoryLoadedCallback(this));
  }

  private void initFooter() {
    // Inflated without a parent; it is attached only briefly in onCreate and later by
    // updateEmptyState.
    this.footerView = LayoutInflater.from(this).inflate(R.layout.view_apply_add_new_community_btn, null);
    this.noCommunityView = ((TextView)this.footerView.findViewById(R.id.no_community_tv));
    Button btn = (Button)this.footerView.findViewById(R.id.apply_add_new_community_btn);
    btn.setOnClickListener(new ApplyButtonListener(this));
  }

  private void reloadList() {
    this.listType = ListType.GET_LIST;
    applyListType();
    showLoading();
    loadCommunities();
  }

  final void loadCommunities() {
    HashMap<String, Object> args = new HashMap<String, Object>();
    // Coordinates are sent only when the location's city is the chosen city, or when no city was
    // passed and the location's city is the saved one. Example: cityId "5" and a location in city
    // "5" at 31.2, 121.4 adds lat and lng; a location in city "7" sends only city_id and
    // page_size.
    if (((this.location != null) && (this.location.getCityId() != null) && (this.location.getCityId().equals(this.cityId))) || ((this.cityId == null) && (this.location != null) && (CityHelper.getInstance().getCityId().equals(this.location.getCityId()))))
    {
      // A zero latitude or longitude counts as no fix, so no coordinates go out.
      if ((0.0D != this.location.getLatitude()) && (0.0D != this.location.getLongitude())) {
        args.put("lat", this.location.getLatitude());
        args.put("lng", this.location.getLongitude());
      }
    }
    args.put("city_id", TextUtils.isEmpty(this.cityId) ? CityHelper.getInstance().getCityId() : this.cityId);
    args.put("page_size", 30);

    ApiClient.communityService.getCommunity(args, new CommunityListCallback(this));
  }

  final void updateEmptyState() {
    // Only the search path calls this: the footer's text shows for an empty result, and the count
    // check adds the footer with the apply button only once.
    if (this.listItems.isEmpty())
      this.noCommunityView.setVisibility(View.VISIBLE);
    else {
      this.noCommunityView.setVisibility(View.GONE);
    }
    if (this.mListView.getFooterViewsCount() == 0)
      this.mListView.addFooterView(this.footerView);
  }

  private void applyListType()
  {
    switch (this.listType) {
    case GET_LIST:
      // The adapter gets true only when a location exists but both coordinates are zero; a missing
      // location or any nonzero coordinate gives false. In either case list mode then drops the
      // footer, so the apply button appears only after a search.
      if ((this.location != null) && (0.0D == this.location.getLatitude()) && (0.0D == this.location.getLongitude())) {
        this.adapter.swapType(true);
      } else {
        this.adapter.swapType(false);
      }if (this.mListView.getFooterViewsCount() > 0)
        this.mListView.removeFooterView(this.footerView);
      // The retry action follows the mode: list mode reloads the nearby list, search mode repeats
      // the last search.
      this.loadingView.setRetryListener(new ListRetryListener(this));
      break;
    case SEARCH_LIST:
      this.adapter.swapType(true, this.keyword);
      this.loadingView.setRetryListener(new SearchRetryListener(this));
      break;
    default:
      break;
    }
  }

  @Override
  protected void onSearchTextChanged(Editable s)
  {
    // Logs the typing event once when the box goes from empty to non-empty; clearing the box arms
    // it again.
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
    // An empty keyword leaves search mode and reloads the nearby list, keeping the previous
    // keyword stored.
    if (TextUtils.isEmpty(keyword)) {
      reloadList();
    } else {
      this.keyword = keyword;
      this.listType = ListType.SEARCH_LIST;
      applyListType();
      // Same city fallback as loadCommunities: the passed city id, else the saved one.
      String searchCityId = TextUtils.isEmpty(this.cityId) ? CityHelper.getInstance().getCityId() : this.cityId;
      ApiClient.communityService.searchCommunity(searchCityId, keyword, new SearchCallback(this));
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
    // The footer is added before setAdapter and removed right after, which readies the list for
    // the footer that updateEmptyState adds later.
    this.mListView.addFooterView(this.footerView);
    this.mListView.setAdapter(this.adapter);
    this.mListView.removeFooterView(this.footerView);
    // location may be null; loadCommunities, applyListType and the click handler all check for
    // that.
    this.location = LifeApplication.getInstance().getLocationInfo();
    // History is requested before the list so it can be ready when the list response is built.
    loadHistory();
    reloadList();
  }

  @Override
  public void onListItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Section headers are Strings and ignore taps; so does the footer, past the last item.
    if (position >= this.adapter.getCount() || (this.adapter.getItem(position) instanceof String)) return;
    // listItems is indexed by the raw position, which matches the adapter because the only extra
    // row is the footer excluded above.
    Community target = (Community)this.listItems.get(position);
    if (target != null) {
      // The logged event depends on whether there is a location without coordinates, whether the
      // tapped item is the first server result (marked in CommunityListCallback), or neither.
      if ((this.location != null) && (0.0D == this.location.getLatitude()) && (0.0D == this.location.getLongitude()))
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140006", this.bp);
      else if (target.isLocationComm())
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140003", this.bp);
      else {
        UserUtil.getInstance().setActionEvent(this.pageId, "0-140004", this.bp);
      }
      CommunityHelper.getInstance().saveCommunityInfo(target);
      CommHistoryUtil.add(target);
      if (UserAccountCenter.getInstance().getLoginedUser() != null) {
        // For a logged-in user, push counts are reset and the profile's community is updated; the
        // success callback then requests fresh counts.
        PushMessageDispatcher.resetAllCount();
        UserModifyInfoParams params = new UserModifyInfoParams(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
        params.setCommunity_id(target.getId());
        ApiClient.userService.userModifyInfo(params, new CommunityUpdateCallback(this));
      }
      // A city passed in the intent, as ChooseCityActivity does, is saved as current and
      // MainActivity opens; otherwise the community is stored under the current city name and this
      // screen closes. cityId must parse as an integer here.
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

  private static class HistoryLoadedCallback implements Callback<LinkedList<Community>> {
    final ChooseCommunityActivity activity;

    HistoryLoadedCallback(ChooseCommunityActivity activity) {
      this.activity = activity;
    }

    @Override
    public void call(LinkedList<Community> list) {
      // Only stores the list; it is read the next time a nearby-list response is built.
      activity.historyList = list;
    }
  }

  private static class ApplyButtonListener implements View.OnClickListener {
    final ChooseCommunityActivity activity;

    ApplyButtonListener(ChooseCommunityActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      UserUtil.getInstance().setActionEvent(this.activity.pageId, "0-140005", this.activity.bp);
      // Passes the last searched keyword; the footer holding this button is shown only by the
      // search path.
      ApplyCommunityActivity.start(this.activity, this.activity.keyword);
    }
  }

  private static class CommunityListCallback extends HttpRequestCallback<GetCommunity> {
    final ChooseCommunityActivity activity;

    CommunityListCallback(ChooseCommunityActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public void onSuccess(GetCommunity response) {
      List<Community> list = response.getList();
      // A null or empty response leaves the previous items untouched. Example: 2 history items and
      // 3 results give 7 rows: a header, 2 history items, a header, 3 results.
      if (list != null && !list.isEmpty()) {
        this.activity.listItems.clear();
        if (this.activity.historyList != null && this.activity.historyList.size() > 0) {
          this.activity.listItems.add("历史小区");
          this.activity.listItems.addAll(this.activity.historyList);
        }
        this.activity.listItems.add("附近小区");
        // Marks the first server result, which onListItemClick uses to choose its event code.
        list.get(0).setIsLocationComm(true);
        this.activity.listItems.addAll(list);
      }
      this.activity.showResults(this.activity.adapter);
      // The no-data state shows only when nothing was ever loaded, since an empty response keeps
      // earlier items.
      if (this.activity.listItems.isEmpty()) {
        this.activity.loadingView.setNoDataState();
      }
    }

    @Override
    public void onError(int code, String message) {
      // Shows the no-network state, whose retry repeats the current mode.
      this.activity.showNoNetwork();
      DebugUtil.e("zhangsan", "ChooseCommunityActivity---onError:" + message);
    }

    @Override
    public void onFailure(RetrofitError error) {
      this.activity.showNoNetwork();
      DebugUtil.e("zhangsan", "ChooseCommunityActivity---onFailure:" + error.getMessage());
    }
  }

  private static class CommunityUpdateCallback extends HttpRequestCallback<User> {
    final ChooseCommunityActivity activity;

    CommunityUpdateCallback(ChooseCommunityActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public void onSuccess(User user) {
      // Refreshes the counts that onListItemClick reset before sending this request.
      PushMessageDispatcher.requestNotificationCount(0, null);
    }

    @Override
    public void onError(int code, String message) {}

    @Override
    public void onFailure(RetrofitError error) {}
  }

  private static class SearchCallback extends HttpRequestCallback<SearchCommunity> {
    final ChooseCommunityActivity activity;

    SearchCallback(ChooseCommunityActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public void onSuccess(SearchCommunity response) {
      List<Community> result = response.getList();
      // Search results replace every row, dropping history and headers, so all rows are Community
      // items.
      this.activity.listItems.clear();
      this.activity.listItems.addAll(result);
      this.activity.showResults(this.activity.adapter);
      // Runs after showResults so the footer and its empty text match the new result count.
      this.activity.updateEmptyState();
    }

    @Override
    public void onError(int code, String message) {
      this.activity.showNoNetwork();
      DebugUtil.e("zhangsan", "ChooseCommunityActivity---onError:" + message);
    }

    @Override
    public void onFailure(RetrofitError error) {
      this.activity.showNoNetwork();
      DebugUtil.e("zhangsan", "ChooseCommunityActivity---onFailure:" + error.getMessage());
    }
  }

  private static class ListRetryListener implements LoadingView.RetryListener {
    final ChooseCommunityActivity activity;

    ListRetryListener(ChooseCommunityActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onRetry() {
      this.activity.showLoading();
      // Repeats the nearby request without resetting list mode.
      this.activity.loadCommunities();
    }
  }

  private static class SearchRetryListener implements LoadingView.RetryListener {
    final ChooseCommunityActivity activity;

    SearchRetryListener(ChooseCommunityActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onRetry() {
      this.activity.showLoading();
      // Re-runs the stored keyword; an empty one falls back to the nearby list through search.
      this.activity.search(this.activity.keyword);
    }
  }
}
