/*
 * Fetches the replies of one topic page by page, using the inherited page and limit. Each reply
 * list goes to handleNewData with loadComplete and code 200, and has_more decides hasNext.
 * Failures and server errors each reach the listener as their own kind of DataMessage. Nothing is
 * cached, and the append and replace hooks do nothing.
 */
package com.rentafen.android.anjulife.interest.accessor;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.interest.Reply;
import com.rentafen.android.api.response.interest.TopicReplyList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class ReplyAccessor extends AbstractDataAccessor<Reply> {

    /**
     * Fixed at construction; every request asks for this topic.
     */
    private long topicId;

    public ReplyAccessor(long topicId) {
        this.topicId = topicId;
    }

    @Override
    protected void loadData(final OnGetDataListener listener, final boolean loadComplete) {
        Map<String, String> args = new HashMap<>();

        // Topic 7 on page 1 with limit 20 sends topic_id=7, page=1, page_size=20.
        args.put("topic_id", String.valueOf(topicId));
        args.put("page", String.valueOf(page));
        args.put("page_size", String.valueOf(limit));

        ApiClient.interestService.getReplyList(args, new HttpRequestCallback<TopicReplyList>() {
            @Override
            public void onSuccess(TopicReplyList topicReplyList) {
                List<Reply> replyList = topicReplyList.getPosts();

                // Only has_more equal to 1 allows another page.
                hasNext = topicReplyList.getHas_more() == 1 ? true : false;
                DataMessage message = DataMessage.buildDataMessageFromServer(100,
                        handleNewData(loadComplete, replyList, 200), "");
                listener.onGetData(message);
            }

            @Override
            public void onFailure(RetrofitError error) {
                // A transport failure reports a fixed message, while onError passes the server's
                // own message on.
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
        // Returning false offers no cached replies.
        return false;
    }

    @Override
    protected void onDataAppended(List<Reply> items, int limit) {}

    @Override
    protected void onDataReplaced(List<Reply> items, int limit) {}
}
