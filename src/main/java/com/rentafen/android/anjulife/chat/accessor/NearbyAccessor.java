/*
 * Pages through users near a given latitude and longitude for the logged-in user, fetching each
 * page from the chat API with no cache. Results and errors both reach the caller through the
 * listener as DataMessage objects, and hasNext is updated from each successful response.
 */
package com.rentafen.android.anjulife.chat.accessor;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.chat.NearbyList;
import com.rentafen.android.api.response.user.User;

import java.util.List;

import retrofit.RetrofitError;

public class NearbyAccessor extends AbstractDataAccessor<User> {

    private final double latitude;

    private final double longitude;

    private final long userId;

    public NearbyAccessor(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        // The user id is read once at construction, so a logged-in user must exist by then;
        // getUser_id on a null user would throw NullPointerException.
        userId = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
    }

    @Override
    protected boolean loadFromCache(OnGetDataListener listener) {
        // Always returns false and never calls the listener.
        return false;
    }

    @Override
    protected void loadData(final OnGetDataListener listener, final boolean append) {
        ApiClient.chatService.getNearbyList(userId, latitude, longitude, page,  getLimit(), new HttpRequestCallback<NearbyList>() {
            @Override
            public void onError(int errno, String errmsg) {
                // Server-reported errors pass the errno through with empty text, while transport
                // failures in onFailure carry a fixed message instead.
                listener.onGetData(DataMessage.buildErrorMessage("", errno));
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onGetData(DataMessage.buildFailedMessage("加载数据失败"));
            }

            @Override
            public void onSuccess(NearbyList response) {
                List<User> users = response.getList();
                // Only a has_more value of exactly 1 allows another page; 0 or any other value
                // ends paging.
                hasNext = (response.getHas_more() == 1);

                DataMessage data = DataMessage.buildDataMessageFromServer(100, handleNewData(append, users, 200), "");

                listener.onGetData(data);
            }
        });
    }

    @Override
    protected void onDataReplaced(List<User> objects, int cacheCount) {
    }

    @Override
    protected void onDataAppended(List<User> objects, int cacheCount) {
    }
}
