/*
 * Lists the user's interest messages in a pull-to-refresh list and opens the screen that each
 * message's sub-type points to when it is tapped. A tap also marks the message read, redraws the
 * list and records an action event. A pull-down records a second event.
 */
package com.rentafen.android.anjulife.interest.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.fragments.BasePullListFragment;
import com.rentafen.android.anjulife.interest.accessor.InterestMessageAccessor;
import com.rentafen.android.anjulife.interest.activity.InterestDetailActivity;
import com.rentafen.android.anjulife.interest.activity.MyInterestGroupActivity;
import com.rentafen.android.anjulife.interest.activity.MyTopicListActivity;
import com.rentafen.android.anjulife.interest.activity.TopicDetailActivity;
import com.rentafen.android.anjulife.interest.adapter.InterestMessageAdapter;
import com.rentafen.android.api.response.interest.InterestMessage;

public class InterestMessageFragment extends BasePullListFragment<InterestMessage> {

    public static InterestMessageFragment newInstance() {
        return new InterestMessageFragment();
    }


    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {
        // Taps on header rows are ignored. getItemAtPosition on the parent takes the headers into
        // account for the rest.
        if(position < refreshListView.getRefreshableView().getHeaderViewsCount()){
            return;
        }
        InterestMessage uMessage = (InterestMessage) parent.getItemAtPosition(position);
        if(uMessage != null){
            // Types 1 and 5 open the topic detail, and 2 opens the group detail from group_id.
            // Type 3 opens the user's group list with page set to 1, and 4 opens the topic list
            // with which set to 1. Any other type only marks the message read.
            switch (uMessage.getSub_biz_type()){
                case 1:
                    TopicDetailActivity.start(baseActivity, uMessage.getMsg_content().getTopic_id());
                    break;
                case 2:
                    InterestDetailActivity.start(baseActivity, Integer.valueOf(uMessage.getMsg_content().getGroup_id()));
                    break;
                case 3:
                    Intent groupsIntent = new Intent(baseActivity, MyInterestGroupActivity.class);
                    groupsIntent.putExtra("page", 1);
                    baseActivity.startActivity(groupsIntent);
                    break;
                case 4:
                    Intent topicsIntent = new Intent(baseActivity, MyTopicListActivity.class);
                    topicsIntent.putExtra("which", 1);
                    baseActivity.startActivity(topicsIntent);
                    break;
                case 5:
                    TopicDetailActivity.start(baseActivity, uMessage.getMsg_content().getTopic_id());
                    break;
                default:
                    break;
            }
            // Sets the read flag on the shown message object and redraws, so the row can reflect
            // it at once.
            uMessage.setIs_read(1);
            adapter.notifyDataSetChanged();
            UserUtil.getInstance().setActionEvent(baseActivity.getPageId(), "1-210004");
        }
    }

    @Override
    protected AbstractDataAccessor<InterestMessage> createDataAccessor() {
        return new InterestMessageAccessor();
    }

    @Override
    protected void createAdapter() {
        adapter = new InterestMessageAdapter(baseActivity, dataAccessor.getListData());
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
    protected void onPullDownRefresh() {
        // Only records the pull-down action event.
        UserUtil.getInstance().setActionEvent(baseActivity.getPageId(), "1-210005");
    }

}
