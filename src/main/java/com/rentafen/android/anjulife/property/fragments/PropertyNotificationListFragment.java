/*
 * Shows the user's property notifications in a pull-to-refresh list backed by the notification
 * accessor and adapter. Tapping a row remembers that item and opens its body URL in a web view for
 * a result. When readed is called, the remembered item is marked read and the list is redrawn,
 * which hides its unread flag. A pull-down refresh resets the accessor's cursor so paging
 * restarts. Loading more asks the accessor for the next page in append mode.
 */
package com.rentafen.android.anjulife.property.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.common.fragments.BasePullListFragment;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.property.accessor.PropertyNotificationListAccessor;
import com.rentafen.android.anjulife.property.activities.PropertyNotificationActivity;
import com.rentafen.android.anjulife.property.adapter.PropertyNotificationListAdapter;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.property.PropertyNotification;
import com.rentafen.android.api.response.property.PropertyNotificationBody;

public class PropertyNotificationListFragment extends BasePullListFragment<PropertyNotification>
        implements PropertyNotificationActivity.ReadedCallback {

    /**
     * Set by a tap and never cleared; while it is null, readed does nothing.
     */
    private PropertyNotification selectedNotification;

    private void openNotificationDetail(final AdapterView<?> parent, int position) {
        selectedNotification = getItemAtPosition(parent, position);

        PropertyNotificationBody body = selectedNotification.getMsg_content();
        // A notification without a body has no URL to open, so only a toast is shown.
        if (body != null) {
            NormalWebViewActivity.launchActivityForResult(getActivity(),body.getUrl(), "通知详情", 100);

        } else {
            baseActivity.toast("消息不存在");
        }
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        baseActivity.log("2-120004");
        // Positions below getHeaderCount belong to list headers and open nothing.
        if (position >= getHeaderCount()) {
            openNotificationDetail(parent, position);
        }
    }

    @Override
    protected AbstractDataAccessor<PropertyNotification> createDataAccessor() {
        // A logged-out user is sent as "0"; the community id always comes from the current
        // community.
        String uid = "0";
        if (UserAccountCenter.getInstance().isLogin()) {
            uid = String.valueOf(UserAccountCenter.getInstance().getLoginedUser()
                    .getUser_id());
        }
        return new PropertyNotificationListAccessor(uid, CommunityHelper.getInstance().getCommunity().getId());
    }

    @Override
    protected void createAdapter() {
        adapter = new PropertyNotificationListAdapter(getActivity(),
                dataAccessor.getListData());
    }

    @Override
    protected void loadData() {
        dataAccessor.getData(createDataListener(false));
    }

    @Override
    protected void loadMoreData() {
        dataAccessor.getNextData(createDataListener(true));
    }

	@Override
	public void readed() {
		// Skips the update when the fragment is no longer attached to an activity or no row has
		// been opened yet.
		if (getActivity() != null && isAdded() && selectedNotification != null) {
			selectedNotification.setIs_read(1);
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    protected void onAdapterBound() {
        super.onAdapterBound();
        ListView listView = refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.al_list_item_selector);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        baseActivity.log("2-120005");
        // The cast holds because createDataAccessor returns only this accessor type.
        PropertyNotificationListAccessor accessor = (PropertyNotificationListAccessor) this.dataAccessor;
        accessor.changeStartId("0");
    }

}
