/*
 * Fetches the topics tied to one user id and type, one page at a time, through interestService.
 * The inherited page and limit choose the page. Each result list goes to handleNewData with
 * loadComplete and code 200, and has_more sets hasNext. Nothing is cached, and the append and
 * replace hooks do nothing.
 */
package com.rentafen.android.anjulife.interest.accessor;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.api.response.interest.TopicList;

import java.util.List;

import retrofit.RetrofitError;

public class MyTopicListAccessor extends AbstractDataAccessor<TopicDetail> {
    /**
     * Both are fixed at construction and are sent unchanged with every request.
     */
    private String  userId;
    private int     type;

    public MyTopicListAccessor(String userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    @Override
    protected void loadData(final OnGetDataListener listener, final boolean loadComplete) {
        ApiClient.interestService.getTopicListByUserId(userId, type, page, limit,
                new HttpRequestCallback<TopicList>() {
                    @Override
                    public void onSuccess(TopicList topicList) {
                        List<TopicDetail> groupList = topicList.getTopics();

                        // Only has_more equal to 1 allows another page; any other value stops
                        // paging.
                        hasNext = topicList.getHas_more() == 1 ? true : false;
                        DataMessage message = DataMessage.buildDataMessageFromServer(100,
                                handleNewData(loadComplete, groupList, 200), "");
                        listener.onGetData(message);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // A transport failure reports a fixed message, while onError passes the
                        // server's own message on.
                        listener.onGetData(DataMessage.buildFailedMessage("加载数据失败"));
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        listener.onGetData(DataMessage.buildErrorMessage(errorMsg));
                    }
                });
    }

    @Override
    protected boolean loadFromCache(OnGetDataListener listener) {
        // Returning false offers no cached topics.
        return false;
    }

    @Override
    protected void onDataAppended(List<TopicDetail> items, int limit) {}

    @Override
    protected void onDataReplaced(List<TopicDetail> items, int limit) {}
}
