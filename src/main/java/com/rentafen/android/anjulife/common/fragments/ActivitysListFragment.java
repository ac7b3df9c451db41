/*
 * Shows the ongoing and past activities for the current city and community, and opens a target
 * screen when an activity row is tapped. The fetchData override flattens the server reply into one
 * mixed list. Each group gets a String title before its first item and an Integer 1 divider before
 * every later item, followed by the ActivityItem rows. ActivitysAdapter picks a view type from
 * each element's class and a row kind from the past-activities title's position. onItemClick uses
 * both to log the tap and then routes on the item's numeric type code.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.activity.ChatSessionListActivity;
import com.rentafen.android.anjulife.chat.activity.NearbyActivity;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.activities.DecorateHomeActivity;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.homeservice.HomeServiceActivity;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.interest.activity.InterestListActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.nearbyshop.NearbyServiceActivity;
import com.rentafen.android.anjulife.property.activities.PropertyActivity;
import com.rentafen.android.anjulife.takeout.TakeOutActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.response.HttpResponse;
import com.rentafen.android.api.response.comm.ActivityItem;
import com.rentafen.android.api.response.comm.ActivitysList;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.android.utils.ScreenUtils;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivitysListFragment extends BaseListFragment {

    private final String latestTitle = "最新活动";
    /**
     * The adapter looks for the literal past-activities title, so this value must stay identical
     * to the string it compares against.
     */
    private final String overdueTitle = "往期活动";


    public ActivitysListFragment() {
    }

    /**
     * The two row kinds log different event codes under the same page code before routing; title
     * rows never reach this switch because only view type 1 gets through.
     */
    @Override
    protected void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only content rows (view type 1) react to clicks; titles and dividers are ignored.
        if (((ActivitysAdapter) adapter).getItemViewType(position) == 1) {
            // 数据行点击事件
            switch (((ActivitysAdapter) adapter).getItemTypeByPos(position)) {
                case OLD_ACTIVITY:
                    UserUtil.getInstance().setActionEvent("8-000000", "8-000003");
                    break;
                case NEW_ACTIVITY:
                    UserUtil.getInstance().setActionEvent("8-000000", "8-000002");
                    break;
                default:
                    break;
            }

            // The cast holds because view type 1 is returned only for ActivityItem elements.
            final ActivityItem activityItem = (ActivityItem) ((ActivitysAdapter) adapter).getItem(position);
            // Type codes 0 to 9 choose the destination screen; any other code leaves the tap with
            // no effect beyond the logging above.
            switch (activityItem.getType()) {

                case 0: { // 网页
                    // A page that needs login sends a logged-out user to the login screen instead,
                    // and the page itself is not opened.
                    if (activityItem.getLogin_required() == 1 && UserAccountCenter.getInstance().isLogin() == false) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // params is a JSON object string; target_url is read from it for web-page
                        // items.
                        String target_url = JSON.parseObject(activityItem.getParams()).getString("target_url");
                        if (activityItem.getLogin_required() == 1) {
                            // The user id and device id are added with the right separator:
                            // "page?x=1" becomes "page?x=1&user_id=7&dvid=…", while "page" becomes
                            // "page?user_id=7&dvid=…".
                            if (target_url.contains("?")) {
                                target_url += "&user_id=" + UserAccountCenter.getInstance().getLoginedUser().getUser_id() + "&dvid=" + PhoneInfo.getUniqueId();

                            } else {
                                target_url += "?user_id=" + UserAccountCenter.getInstance().getLoginedUser().getUser_id() + "&dvid=" + PhoneInfo.getUniqueId();
                            }
                        }
                        NormalWebViewActivity.launchActivity(getActivity(), target_url, activityItem.getName());
                    }
                    break;
                }
                case 1: {// 兴趣列表
                    Intent intent = new Intent(getActivity(), InterestListActivity.class);
                    startActivity(intent);
                    break;
                }
                case 2: {// 兴趣详情
                    // group_id arrives as a string inside params and is parsed to the int the
                    // detail screen takes.
                    String group_id = JSON.parseObject(activityItem.getParams()).getString("group_id");
                    InterestDetailActivity.start(getActivity(), Integer.parseInt(group_id));
                    break;
                }
                case 3: {// 社区对话
                    // The chat session list needs a logged-in user; otherwise the login screen
                    // opens instead.
                    if (UserAccountCenter.getInstance().isLogin()) {
                        ChatSessionListActivity.start(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                case 4: {// 附近的人
                    NearbyActivity.start(getActivity());
                    break;
                }
                case 5: //附近商家
                {
                    Intent i = new Intent(getActivity(), NearbyServiceActivity.class);
                    startActivity(i);
                    break;
                }
                case 6: { // 外卖
                    Intent i = new Intent(getActivity(), TakeOutActivity.class);
                    startActivity(i);
                    break;
                }
                case 7: { // 装修
                    Intent i = new Intent(getActivity(), DecorateHomeActivity.class);
                    startActivity(i);
                    break;
                }
                case 8: { // 物业报修
                    Intent i = new Intent(getActivity(), PropertyActivity.class);
                    startActivity(i);
                    break;
                }
                case 9: { // 到家
                    Intent i = new Intent(getActivity(), HomeServiceActivity.class);
                    startActivity(i);
                    break;
                }
                default: break;
            }
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // Goes through newActivitysAdapter so a subclass can supply its own adapter while the list
        // machinery stays the same.
        return newActivitysAdapter();
    }

    protected ActivitysAdapter newActivitysAdapter() {
        // Starts with an empty list; the rows come from fetchData.
        return new ActivitysAdapter(getActivity(), new ArrayList<Object>());
    }

    @Override
    protected List<Object> fetchData() {
        // Stays null when the reply or its datas is null. Example: ongoing [A, B] and overdue [C]
        // give ["最新活动", A, 1, B, "往期活动", C].
        List<Object> objectList = null;
        // The community id is turned into a string by appending an empty string; the current
        // community must be set before this call.
        HttpResponse<ActivitysList> activitysListHttpResponse = ApiClient.commService.getActivtiyList(CityHelper.getInstance().getCityId(), CommunityHelper.getInstance().getCommunity().getId() + "");
        if (activitysListHttpResponse != null && activitysListHttpResponse.getDatas() != null) {
            objectList = new ArrayList<>();
            // A group that is null or empty adds nothing, not even its title.
            if (activitysListHttpResponse.getDatas().getOngoing() != null && activitysListHttpResponse.getDatas().getOngoing().size() > 0) {
                for (int i = 0; i < activitysListHttpResponse.getDatas().getOngoing().size(); i++) {
                    if (i == 0) {
                        objectList.add(latestTitle);
                    } else {
                        objectList.add(Integer.valueOf(1));
                    }
                    objectList.add(activitysListHttpResponse.getDatas().getOngoing().get(i));
                }
            }
            if (activitysListHttpResponse.getDatas().getOverdue() != null) {
                for (int j = 0; j < activitysListHttpResponse.getDatas().getOverdue().size(); j++) {
                    if (j == 0) {
                        objectList.add(overdueTitle);
                    } else {
                        objectList.add(Integer.valueOf(1));
                    }
                    objectList.add(activitysListHttpResponse.getDatas().getOverdue().get(j));
                }
            }
        }

        return objectList;

    }

    public static class ActivitysAdapter extends BaseListAdapter<Object> {

        /**
         * ListView needs view types in the range 0 to getViewTypeCount() - 1; these three values
         * cover 0 to 2.
         */
        private final int titleViewType = 0;
        private final int contentViewType = 1;
        private final int dividerViewType = 2;
        // 往期活动标题所在位置
        private int oldTitlePosition;

        /**
         * Private, so only the enclosing fragment's factory method builds this adapter.
         */
        private ActivitysAdapter(Context context, List<Object> list) {
            super(context, list);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_activityslist_content;
        }

        /**
         * The image is sized to the full screen width and half of it in height; for example, a
         * width of 1080 gives 1080 by 540. The holder is stored as the view's tag for
         * bindViewHolder.
         */
        @Override
        protected void bindItemView(View convertView, int position) {
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.joinedNumView = (TextView) convertView.findViewById(R.id.joined_num);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context),
                    (int) (ScreenUtils.getScreenWidth(context) * 1 / 2D));
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        }

        @Override
        protected void bindViewHolder(Object viewHolder, Object data, int position) {
            // Only content rows reach here, so data is always an ActivityItem.
            ActivityItem item = (ActivityItem) data;
            ViewHolder holder = (ViewHolder) viewHolder;

            LifeImageLoader.displayImage(item.getImage_url(), holder.imageView, DisplayImageOptionsFactory.createBasicImageOptions());
            holder.joinedNumView.setText("已参与：" + item.getPeople_number());
        }

        public enum ItemType {
            NEW_ACTIVITY, OLD_TITLE, OLD_ACTIVITY
        }

        /**
         * Reads the past-activities title's position from the items; without that title every
         * row is NEW_ACTIVITY. Example: with the title at 4, position 1 is NEW_ACTIVITY, 4 is
         * OLD_TITLE and 5 is OLD_ACTIVITY.
         */
        public ItemType getItemTypeByPos(int position) {
            oldTitlePosition = items.contains("往期活动") ? items.indexOf("往期活动") : Integer.MAX_VALUE;
            return position < oldTitlePosition ? ItemType.NEW_ACTIVITY : (
                    position > oldTitlePosition ? ItemType.OLD_ACTIVITY : ItemType.OLD_TITLE
            );
        }

        /**
         * Picks the view type from the element's class: String gives a title, Integer gives a
         * divider, ActivityItem gives content. As a side effect it records the past-activities
         * title's position when it meets that title.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof String) {
                if (((String) getItem(position)).equals("往期活动")) this.oldTitlePosition = position;
                return titleViewType;
            } else if (getItem(position) instanceof Integer) {
                return dividerViewType;
            } else if (getItem(position) instanceof ActivityItem) {
                return contentViewType;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Title and divider rows build a fresh view on every call and ignore convertView; only
            // content rows go through the base adapter.
            switch (getItemViewType(position)) {
                case titleViewType:
                    convertView = View.inflate(context, R.layout.adapter_activityslist_title, null);
                    ((TextView) convertView.findViewById(R.id.title)).setText((String) getItem(position));
                    break;
                case contentViewType:
                    convertView = super.getView(position, convertView, parent);
                    break;
                case dividerViewType:
                    convertView = new View(context);
                    // Dividers are 15 dp tall and filled with the page background colour, which
                    // leaves a gap between items of the same group.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 15)));
                    convertView.setBackgroundResource(R.color.alBgPageColor);
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three view-type constants, because ListView keeps a separate recycle
            // pool for each type.
            return 3;
        }

        private static class ViewHolder {
            ImageView imageView;
            TextView joinedNumView;
        }
    }

}
