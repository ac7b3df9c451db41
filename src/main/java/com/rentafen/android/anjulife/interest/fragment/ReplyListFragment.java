package com.rentafen.android.anjulife.interest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentafen.android.api.response.user.User;

/**
 * A topic with its replies. Only what its caller (TopicDetailActivity) uses so far; the topics
 * issue gives it its job.
 */
public class ReplyListFragment extends Fragment {

    public static ReplyListFragment newInstance(long topicId) {
        ReplyListFragment fragment = new ReplyListFragment();
        Bundle args = new Bundle();
        args.putLong("topic_id", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    public void onLogin(User user) {
    }

    public void onReplySuccess() {
    }
}
