/*
 * Pages the logged-in user's interest messages by cursor rather than by page number. Each request
 * sends start_id, and each non-empty reply moves startId to its last msg_id. A first load, where
 * loadComplete is false, resets the cursor to 0. Nothing is cached, and the append and replace
 * hooks do nothing.
 */
package com.rentafen.android.anjulife.interest.accessor;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.interest.InterestMessage;
import com.rentafen.android.api.response.interest.InterestMessageList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class InterestMessageAccessor extends AbstractDataAccessor<InterestMessage> {
    /**
     * Cursor for the next request; 0 means the start. It is package-private.
     */
    long startId;
    private long userId;

    public InterestMessageAccessor() {
        // The user id is read once here, so this accessor keeps asking for the user who was logged
        // in when it was built.
        this.userId = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
    }

    @Override
    protected void loadData(OnGetDataListener listener, final boolean loadComplete) {
        if (!loadComplete) {
            startId = 0;
        }
        Map<String, String> args = new HashMap<>();
        args.put("user_id", String.valueOf(userId));
        args.put("start_id", String.valueOf(startId));
        args.put("page_size", String.valueOf(limit));

        ApiClient.interestService.getMessageList(args, new HttpRequestCallback<InterestMessageList>() {

            @Override
            public void onError(int statusCode, String errorMsg) {
                listener.onGetData(DataMessage.buildErrorMessage(errorMsg));
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onGetData(DataMessage.buildFailedMessage("加载数据失败"));
            }

            @Override
            public void onSuccess(InterestMessageList result) {
                List<InterestMessage> interestMessageLists = result.getList();

                // A null or empty page leaves startId unchanged, so a further request repeats the
                // same start_id. With msg ids 90, 85, 80 the next request sends start_id=80.
                if (interestMessageLists != null && !interestMessageLists.isEmpty()) {
                    // the next page is requested starting from the last message received
                    startId = interestMessageLists.get(interestMessageLists.size() - 1).getMsg_id();
                }

                // Only has_more equal to 1 allows another request.
                hasNext = result.getHas_more() == 1 ? true : false;
                DataMessage msg = DataMessage.buildDataMessageFromServer(100,
                        handleNewData(loadComplete, interestMessageLists, 200), "");

                listener.onGetData(msg);
            }
        });

    }

    @Override
    protected boolean loadFromCache(OnGetDataListener listener) {
        // Returning false offers no cached messages.
        return false;
    }

    @Override
    protected void onDataAppended(List<InterestMessage> items, int limit) {

    }

    @Override
    protected void onDataReplaced(List<InterestMessage> items, int limit) {

    }

}
