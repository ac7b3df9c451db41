package com.rentafen.android.anjulife.interest.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.accessors.AbstractDataAccessor;
import com.rentafen.android.anjulife.common.fragments.BasePullListFragment;
import com.rentafen.android.anjulife.interest.accessor.ReplyAccessor;
import com.rentafen.android.anjulife.interest.activity.TopicDetailActivity;
import com.rentafen.android.anjulife.interest.activity.TopicPicturePreviewActivity;
import com.rentafen.android.anjulife.interest.adapter.ReplyAdapter;
import com.rentafen.android.anjulife.interest.adapter.SimplePhotoAdapter;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.TopicLikeParams;
import com.rentafen.android.api.response.interest.Reply;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * A topic (header: author, title, content, images, like) over its paged replies. Hosted by
 * TopicDetailActivity, which it calls back for the menu, the illegal view and the reply dialog.
 */
public class ReplyListFragment extends BasePullListFragment<Reply> {

    private long topicId;
    private TopicDetail topic;
    private View header;
    private boolean illegalShown;

    public static ReplyListFragment newInstance(long topicId) {
        ReplyListFragment fragment = new ReplyListFragment();
        Bundle args = new Bundle();
        args.putLong("topic_id", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getArguments().getLong("topic_id");
    }

    private TopicDetailActivity host() {
        return (TopicDetailActivity) getActivity();
    }

    @Override
    protected void onListViewAttached(ListView listView) {
        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_topic_detail_header, listView, false);
        header.findViewById(R.id.topic_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeOrCancel();
            }
        });
        listView.addHeaderView(header, null, false);
    }

    @Override
    protected AbstractDataAccessor<Reply> createDataAccessor() {
        return new ReplyAccessor(topicId);
    }

    @Override
    protected void createAdapter() {
        adapter = new ReplyAdapter(getActivity(), dataAccessor.getListData());
    }

    @Override
    protected void loadData() {
        loadTopic();
        dataAccessor.getData(createDataListener(false));
    }

    @Override
    protected void loadMoreData() {
        dataAccessor.getNextData(createDataListener(true));
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= getHeaderCount()) {
            Reply reply = getItemAtPosition(parent, position);
            if (reply != null) {
                host().showReplyDialog(reply);
            }
        }
    }

    /** The viewer's like state and the author menu depend on who is logged in. */
    public void onLogin(User user) {
        if (dataAccessor != null) {
            loadData();
        }
    }

    /** Reloads the topic (reply count) and the replies from the first page. */
    public void onReplySuccess() {
        loadData();
    }

    private void loadTopic() {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", String.valueOf(topicId));
        User user = UserAccountCenter.getInstance().getLoginedUser();
        if (user != null) {
            params.put("user_id", String.valueOf(user.getUser_id()));
        }
        ApiClient.interestService.getTopicInfo(params, new HttpRequestCallback<TopicDetail>() {
            @Override
            public void onSuccess(TopicDetail detail) {
                if (getActivity() == null || detail == null) {
                    return;
                }
                topic = detail;
                host().updateMenu(detail.getAuthor_id());
                if ("2".equals(detail.getStatus())) {
                    showIllegal(getString(R.string.topic_deleted));
                } else if ("3".equals(detail.getStatus())) {
                    showIllegal(getString(R.string.topic_illegal));
                } else {
                    bindTopic();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getActivity() != null) {
                    showIllegal(errorMsg);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                // The reply list below shows the failed state and its retry.
            }
        });
    }

    private void showIllegal(String msg) {
        // The host swaps in a ViewStub, which inflates only once.
        if (!illegalShown) {
            illegalShown = true;
            host().showIllegal(msg);
        }
    }

    private void bindTopic() {
        LifeImageLoader.displayImage(topic.getAuthor_photo(), (ImageView) header.findViewById(R.id.topic_author_photo),
                DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
        ((TextView) header.findViewById(R.id.topic_author_name)).setText(topic.getAuthor_name());
        ((TextView) header.findViewById(R.id.topic_time)).setText(topic.getUpdated_time_str());
        ((TextView) header.findViewById(R.id.topic_title)).setText(topic.getTitle());
        ((TextView) header.findViewById(R.id.topic_content)).setText(topic.getContent());
        ((TextView) header.findViewById(R.id.topic_reply_count)).setText(String.valueOf(topic.getReply_count()));

        GridView images = (GridView) header.findViewById(R.id.topic_images);
        if (topic.getShow_images() != null && !topic.getShow_images().isEmpty()) {
            images.setVisibility(View.VISIBLE);
            images.setAdapter(new SimplePhotoAdapter(getActivity(), topic.getShow_images()));
            images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TopicPicturePreviewActivity.start(getActivity(), (String) parent.getItemAtPosition(position),
                            getString(R.string.topic_view_picture), false);
                }
            });
        } else {
            images.setVisibility(View.GONE);
        }
        bindLike();
    }

    private void bindLike() {
        TextView like = (TextView) header.findViewById(R.id.topic_like);
        like.setText(String.valueOf(topic.getLike_count()));
        Drawable icon = getResources().getDrawable(topic.isLiked() ? R.mipmap.xxgc_icon_liked : R.mipmap.xxgc_icon_like);
        like.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /** Likes the topic, or takes the like back; the lists hear of it by broadcast. */
    final void likeOrCancel() {
        if (topic == null) {
            return;
        }
        User user = UserAccountCenter.getInstance().getLoginedUser();
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        final boolean like = !topic.isLiked();
        final View likeView = header.findViewById(R.id.topic_like);
        likeView.setEnabled(false);
        TopicLikeParams params = new TopicLikeParams();
        params.setUser_id(user.getUser_id());
        params.setTopic_id(topicId);
        params.setLike_type(like ? 1 : 2);
        ApiClient.interestService.likeOrCancelTopic(params, new HttpRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                likeView.setEnabled(true);
                if (getActivity() == null || result == null || result != 1) {
                    return;
                }
                topic.setIs_like(like ? 1 : 0);
                topic.setLike_count(topic.getLike_count() + (like ? 1 : -1));
                bindLike();
                getActivity().sendBroadcast(new Intent("com.rentafen.android.anjulife.ACTION_LIKE_OR_UNLIKE_TOPIC"));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                likeView.setEnabled(true);
                if (baseActivity != null && !TextUtils.isEmpty(errorMsg)) {
                    baseActivity.toast(errorMsg);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                likeView.setEnabled(true);
                if (baseActivity != null) {
                    baseActivity.toast("网络异常");
                }
            }
        });
    }
}
