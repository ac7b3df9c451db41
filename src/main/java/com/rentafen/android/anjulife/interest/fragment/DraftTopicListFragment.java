/*
 * Shows the user's saved topic drafts in a list, with a loading view layered into the content
 * frame. The host activity must implement DataAndUiIF. The host owns the draft list that the
 * adapter displays and handles item clicks; the fragment only reads that list. Each
 * notifyDataSetChanged on the adapter first switches the loading view between its no-data and
 * content states, depending on whether the host's list is empty. The host calls refeshList to
 * redraw after changing its list.
 */
package com.rentafen.android.anjulife.interest.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.fragments.AbstractBaseFragment;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.anjulife.interest.adapter.SimplePhotoAdapter;
import com.rentafen.android.anjulife.interest.adapter.TopicListAdapter;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.uicomponent.views.TouchInterceptGridView;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class DraftTopicListFragment extends AbstractBaseFragment {

    @Bind(R.id.list_view)
    ListView listView;

    @Bind(R.id.content_fl)
    FrameLayout contentFrameLayout;

    /**
     * Created in onActivityCreated and added on top of the list inside contentFrameLayout.
     */
    private LoadingView loadingView;

    /**
     * Stays null when the host activity does not implement DataAndUiIF.
     */
    DraftListAdapter draftAdapter;

    /**
     * Contract for the host activity. getDatas supplies the live list shown, and must not be null
     * because its isEmpty is called. onItemClick receives the adapter and the clicked position.
     */
    public interface DataAndUiIF{
        List<PublishTopicParams> getDatas();
        void onItemClick(DraftListAdapter adapter, int position);
    }

    public class DraftListAdapter extends BaseListAdapter<PublishTopicParams> {

        public DraftListAdapter(Context context, List<PublishTopicParams> datas) {
            super(context, datas);
        }

        /**
         * Turns a null title, content or nickname into an empty string before setText.
         */
        private String nullToEmpty(String old) {
            return old == null ? "" : old;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.view_topic_list_adapter;
        }

        @Override
        protected void bindItemView(View view, int position) {
            // Reuses TopicListAdapter's holder and the topic row layout, and stores the holder as
            // the view's tag for bindViewHolder.
            TopicListAdapter.ViewHolder viewHolder = new TopicListAdapter.ViewHolder();
            viewHolder.photo = (CircleImageView) view.findViewById(R.id.photo);

            viewHolder.nickName = (EmojiconTextView) view.findViewById(R.id.nick_name);
            viewHolder.title = (EmojiconTextView) view.findViewById(R.id.title);
            viewHolder.desp = (EmojiconTextView) view.findViewById(R.id.desp);
            viewHolder.gridPhoto = (TouchInterceptGridView) view.findViewById(R.id.grid_photo);

            viewHolder.bottom = (RelativeLayout) view.findViewById(R.id.bottom);

            view.setTag(viewHolder);
        }

        @Override
        protected void bindViewHolder(Object holder, PublishTopicParams data, int position) {
            TopicListAdapter.ViewHolder viewHolder = (TopicListAdapter.ViewHolder) holder;

            // Every row shows the logged-in user's avatar and nickname, not an author stored on
            // the draft. The avatar falls back to the default head icon.
            LifeImageLoader.displayImage(UserAccountCenter.getInstance().getLoginedUser().getPhoto(), viewHolder.photo, DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
            viewHolder.nickName.setText(nullToEmpty(UserAccountCenter.getInstance().getLoginedUser().getNickname()));

            viewHolder.title.setText(nullToEmpty(data.getTitle()));
            viewHolder.desp.setText(nullToEmpty(data.getContent()));
            if (data.getImages() != null && !data.getImages().isEmpty()) {
                viewHolder.gridPhoto.setVisibility(View.VISIBLE);
                List<String> uris = new ArrayList<String>();
                for (Image uploadImage : data.getImages()) {
                    if (uploadImage != null && uploadImage.getImagePath() != null) {
                        uris.add("file://"+uploadImage.getImagePath());
                    }
                }
                // A new photo adapter is built on every bind, so a recycled row never keeps a
                // previous draft's photos.
                SimplePhotoAdapter adapter = new SimplePhotoAdapter(context, uris);
                viewHolder.gridPhoto.setAdapter(adapter);
            } else{
                viewHolder.gridPhoto.setVisibility(View.GONE);
            }
            // The bottom bar of the shared topic row is always hidden for drafts.
            viewHolder.bottom.setVisibility(View.GONE);

        }

        @Override
        public void notifyDataSetChanged() {
            // Updates the empty or content state before redrawing, so every refresh also keeps the
            // loading view in step with the data.
            updateLoadingState();
            super.notifyDataSetChanged();
        }

    }

    /**
     * Must run after view binding, because it adds the loading view to contentFrameLayout.
     */
    private void initLoadingView() {
        loadingView = new LoadingView(getActivity());
        loadingView.setNoDataText("暂无数据");
        contentFrameLayout.addView(loadingView.getRootView());
    }

    private void updateLoadingState() {
        // Casts the host without checking. Only call this while the host implements DataAndUiIF.
        if (((DataAndUiIF)getActivity()).getDatas().isEmpty()) {
            loadingView.setNoDataState();
        } else {
            loadingView.setContentState();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft_topic_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadingView();
        // When the host does not implement the interface, no adapter or click listener is set and
        // the loading view keeps its initial state.
        if(getActivity() instanceof DataAndUiIF){
            draftAdapter = new DraftListAdapter(getActivity(), ((DataAndUiIF)getActivity()).getDatas());
            listView.setAdapter(draftAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((DataAndUiIF)getActivity()).onItemClick(draftAdapter,position);
                }
            });
            // Sets the first state directly, because the adapter has not been notified yet.
            updateLoadingState();
        }

    }

    public void refeshList(){
        // Depends on draftAdapter, which exists only after onActivityCreated ran with a
        // DataAndUiIF host.
        draftAdapter.notifyDataSetChanged();
    }
}
