/*
 * Loads interest items for one community page by page and keeps a local copy through InterestDao.
 * markFirstItems flags, on each server page, the first item of each community not seen before, and
 * remembers the seen ids in communityIds across pages. The page then goes to handleNewData with
 * loadComplete and code 200. loadFromCache reads every stored row and passes them as a fresh list
 * with code 201. onDataReplaced and onDataAppended update the items field and write the whole held
 * list back to the DAO.
 */
package com.rentafen.android.anjulife.interest.accessor;

import android.content.Context;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.accessors.DataMessage;
import com.rentafen.android.anjulife.common.accessors.OnGetDataListener;
import com.rentafen.android.anjulife.interest.databases.InterestDao;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.interest.InterestList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class InterestListAccessor extends AbstractDataAccessor<InterestItem> {

    private String          communityId;
    /**
     * Community ids already flagged; cleared only when a first page arrives with a non-null list.
     */
    private List<Integer>   communityIds = new ArrayList<>();
    /**
     * Null until loadFromCache or onDataReplaced assigns it; onDataAppended adds to it.
     */
    private List<InterestItem>  items;
    private Context         context;

    public InterestListAccessor(String communityId, Context context) {
        this.communityId = communityId;
        this.context = context;
    }

    /**
     * Flags an item only when its non-zero community id has not been seen before, so ids [5, 5, 7]
     * then [7, 9] flag the first 5, the 7, then the 9. Id 0 is never flagged. Seen ids carry
     * across pages until a first page clears them before it is marked.
     */
    private void markFirstItems(List<InterestItem> items) {
        int communityId = 0;

        if (items != null) {
            for (InterestItem item : items) {
                if (item.getCommunity_id() != 0) {
                    communityId = item.getCommunity_id();
                    if (!this.communityIds.contains(communityId)) {
                        this.communityIds.add(communityId);
                        item.setIsFirst(true);
                    }
                }
            }
        }
    }

    @Override
    protected void loadData(final OnGetDataListener listener, final boolean loadComplete) {
        HttpRequestCallback<InterestList> callback = new HttpRequestCallback<InterestList>() {
            @Override
            public void onSuccess(InterestList interestList) {
                List<InterestItem> items = interestList.getGroups();

                // A first page replaces the list, so it is marked against no earlier page.
                if (!loadComplete && items != null) {
                    communityIds.clear();
                }
                markFirstItems(items);
                // Only has_more equal to 1 allows another page; 0 or any other value stops paging.
                hasNext = interestList.getHas_more() == 1 ? true : false;
                DataMessage message = DataMessage.buildDataMessageFromServer(100,
                        handleNewData(loadComplete, items, 200), "");
                listener.onGetData(message);
            }

            @Override
            public void onFailure(RetrofitError error) {
                // A transport failure reports a fixed message, while onError passes the server's
                // own text on.
                listener.onGetData(DataMessage.buildFailedMessage("加载数据失败"));
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                listener.onGetData(DataMessage.buildErrorMessage(errorMsg));
            }
        };

        Map<String, String> params = new HashMap<>();
        // Values are joined as text, so community 42 on page 2 with limit 20 sends
        // community_id=42, page=2, page_size=20.
        params.put("community_id", communityId + "");
        params.put("page", page + "");
        params.put("page_size", limit + "");

        ApiClient.interestService.getInterestList(params, callback);
    }

    @Override
    protected void onDataAppended(List<InterestItem> items, int limit) {
        if (items != null) {
            // On each append the DAO is given the whole held list, not just the new page.
            this.items.addAll(items);

            InterestDao.createOrUpdate(this.items);
        }
    }

    @Override
    protected boolean loadFromCache(OnGetDataListener listener) {
        items = InterestDao.queryForAll();

        // Passing false treats the cached rows as a first load; an empty table still produces a
        // message.
        DataMessage msg = DataMessage.buildDataMessageFromDB(100,
                handleNewData(false, items, 201));
        listener.onGetData(msg);

        // Returns true whatever the query found.
        return true;
    }

    @Override
    protected void onDataReplaced(List<InterestItem> items, int limit) {
        // A null page leaves the held list and the DAO untouched.
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }

            // The received list itself becomes the held list, so later appends add to that same
            // list.
            this.items = items;

            InterestDao.createOrUpdate(this.items);
        }
    }
}
