/*
 * Fetches the topics of one interest group page by page, using the parameter names from
 * HttpConstants and the inherited page and limit. The group id can be swapped through setGroupId.
 * While it is null, loadData sends nothing and the listener is never called. Each page goes to
 * handleNewData with loadComplete and code 200. Nothing is cached, and the append and replace
 * hooks do nothing.
 */
package com.rentafen.android.anjulife.interest.accessor;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.api.response.interest.TopicListByInterest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class TopicListAccessor extends AbstractDataAccessor<TopicDetail> {

    /**
     * Nullable; a null value makes loadData do nothing.
     */
    private Integer groupId;

    public TopicListAccessor(Integer groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void loadData(final OnGetDataListener listener, final boolean loadComplete) {
        // Without a group no request is made and no DataMessage is delivered, so a waiting
        // listener gets no reply.
        if (groupId != null) {
            Map<String, String> params = new HashMap<>();
            params.put(HttpConstants.groupIdParam, groupId + "");
            params.put(HttpConstants.pageParam, page + "");
            params.put(HttpConstants.pageSizeParam, limit + "");

            ApiClient.interestService.getTopicListByInterest(params, new HttpRequestCallback<TopicListByInterest>() {
                @Override
                public void onSuccess(TopicListByInterest topicListByInterest) {
                    List<TopicDetail> topicDetails = topicListByInterest.getTopics();

                    // Only has_more equal to 1 allows another page; any other value stops paging.
                    hasNext = topicListByInterest.getHas_more() == 1 ? true : false;
                    DataMessage message = DataMessage.buildDataMessageFromServer(100,
                            handleNewData(loadComplete, topicDetails, 200), "");
                    listener.onGetData(message);
                }

                @Override
                public void onFailure(RetrofitError error) {
                    // A transport failure reports a fixed message, while onError passes the
                    // server's own text on.
                    listener.onGetData(DataMessage.buildFailedMessage("加载数据失败"));
                }

                @Override
                public void onError(int errno, String error) {
                    listener.onGetData(DataMessage.buildErrorMessage(error));
                }
            });
        }
    }

    @Override
    protected boolean loadFromCache(OnGetDataListener listener) {
        return false;
    }

    @Override
    protected void onDataAppended(List<TopicDetail> items, int limit) {}

    @Override
    protected void onDataReplaced(List<TopicDetail> items, int limit) {}

    /**
     * Only the group changes here, not page, so the next loadData uses the new id with whatever
     * page is current.
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
}
