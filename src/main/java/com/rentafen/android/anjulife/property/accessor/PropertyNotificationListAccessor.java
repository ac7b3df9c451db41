/*
 * Loads property notifications one page per request from the property service and keeps a
 * message-id cursor for paging. loadData sends the user, community, cursor and page size. It
 * passes the outcome to the listener as an error, failure or data message. On success it also
 * updates hasNext and moves the cursor to the last item received. changeStartId lets a caller
 * reset the cursor; the list fragment does this on pull-down refresh.
 */
package com.rentafen.android.anjulife.property.accessor;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.property.PropertyNotification;
import com.rentafen.android.api.response.property.PropertyNotificationReponse;

import java.util.List;

import retrofit.RetrofitError;

public class PropertyNotificationListAccessor extends AbstractDataAccessor<PropertyNotification> {
    /**
     * Paging cursor: "0" on creation and after a pull-down refresh, otherwise the msg_id of the
     * last item received.
     */
    private String startId = "0";
    private String userId;
    private String communityId;

    public PropertyNotificationListAccessor(String userId, String communityId) {
        this.userId = userId;
        this.communityId = communityId;
    }

    @Override
    protected void loadData(final OnGetDataListener listener, final boolean isAppend) {
        ApiClient.propertyService.getPropertyMsg(userId, communityId, startId, String.valueOf(limit), new HttpRequestCallback<PropertyNotificationReponse>() {
			@Override
			public void onError(int code, String message) {
				// Errors and network failures leave hasNext and the cursor unchanged, so the next
				// request asks for the same page again.
				listener.onGetData(DataMessage.buildErrorMessage(message));
		    }

		    @Override
		    public void onFailure(RetrofitError retrofitError) {
		        listener.onGetData(DataMessage.buildFailedMessage("加载数据失败"));
		    }

            @Override
            public void onSuccess(PropertyNotificationReponse propertyNotificationReponse) {
                List<PropertyNotification> list = propertyNotificationReponse.getList();
                // Only a has_more of exactly 1 allows another page; any other value ends paging.
                hasNext = propertyNotificationReponse.getHas_more() == 1;
                DataMessage dataMessage = DataMessage.buildDataMessageFromServer(100,
                        handleNewData(isAppend, list, 200), "");
                listener.onGetData(dataMessage);

                // A null or empty page leaves the cursor where it was. For example, a page whose
                // last item has msg_id "57" makes the next request send startId "57".
                if (list != null && list.size() > 0) {
                    changeStartId(list.get(list.size() - 1).getMsg_id());
                }
            }
        });

    }


    @Override
    protected void onDataAppended(List<PropertyNotification> datas, int fromIndex) {

    }

    @Override
    protected boolean loadFromCache(OnGetDataListener listener) {
        // Reports that nothing was served from a cache.
        return false;
    }

    @Override
    protected void onDataReplaced(List<PropertyNotification> datas, int fromIndex) {
    }

    public void changeStartId(String startId) {
        this.startId = startId;
    }
}
