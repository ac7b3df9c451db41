/*
 * Binds TopicDetail rows showing author, title, text, up to nine photos and counters, and greys
 * out rows whose status is "2" or "3" when the adapter type is 1, 2 or 3. bindItemView attaches a
 * TopicListAdapter.ViewHolder to each row view that has no tag yet, and bindViewHolder fills it. A
 * row click bumps the local view count, marks the topic browsed, queues a list refresh, opens the
 * detail screen and records the id in TopicBrowerHistoryHelper. The same helper's check receives
 * unbrowsed topics together with this adapter, and the browsed flag then picks the read-count
 * icon.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.utils.HandlerUtil;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.anjulife.interest.activity.TopicDetailActivity;
import com.rentafen.android.anjulife.interest.fragment.TopicListFragment;
import com.rentafen.android.anjulife.interest.util.TopicBrowerHistoryHelper;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.uicomponent.views.TouchInterceptGridView;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class MyTopicListAdapter extends BaseListAdapter<TopicDetail> {

    /**
     * Display options shared by every avatar load, built once from the default head icon resource.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Colours are resolved once in the constructor, so binding does no colour resource lookups.
     */
    private int blackColor;
    private int mediumGrayColor;
    private int lightGrayColor;

    /**
     * Only the values 1, 2 and 3 make status styling run; any other value leaves the colours and
     * photo alpha untouched.
     */
    private int adapterType;
    TopicListFragment.OnItemClickedLogCallback logCallback;

    public MyTopicListAdapter(Context context, List<TopicDetail> collection, int adapterType) {
        super(context, collection);
        imageOptions = DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head);
        loadColors(context.getResources());

        // logCallback is set only when the context implements the callback; otherwise it stays
        // null and row clicks skip logging.
        if (context instanceof TopicListFragment.OnItemClickedLogCallback) {
            logCallback = (TopicListFragment.OnItemClickedLogCallback) context;
        }

        this.adapterType = adapterType;
    }

    /**
     * Turns a null field into blank text before it reaches setText.
     */
    private String emptyIfNull(String s) {
        return s == null ? "" : s;
    }


    private void loadColors(Resources res) {
        blackColor = res.getColor(R.color.alBlackColor);
        mediumGrayColor = res.getColor(R.color.alMediumGrayColor);
        lightGrayColor = res.getColor(R.color.alLightGrayColor);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_topic_list_adapter;
    }

    /**
     * Types 1, 2 and 3 take the same path. Type 4, for example, returns without touching the row,
     * so a recycled row keeps the styling from its previous binding.
     */
    private void applyStatusStyle(TopicListAdapter.ViewHolder holder, TopicDetail detail) {
        String status = detail.getStatus();
        if (adapterType == 1) {
            applyStatus(holder, detail, status);
        } else if (adapterType == 2 || adapterType == 3) {
            applyStatus(holder, detail, status);
        }
    }

    /**
     * Status "2" or "3" dims every text to light grey, fades both photo views to 60% opacity and
     * shows the status label. Any other value, null included, restores the normal colours and full
     * opacity and hides the label. Both branches set every styled field, so a recycled row does
     * not carry over the other state.
     */
    private void applyStatus(TopicListAdapter.ViewHolder holder, TopicDetail detail, String status) {
        if ("2".equals(status) || "3".equals(status)) {
            holder.nickName.setTextColor(lightGrayColor);
            holder.title.setTextColor(lightGrayColor);
            holder.desp.setTextColor(lightGrayColor);
            holder.updateTime.setTextColor(lightGrayColor);
            holder.readNum.setTextColor(lightGrayColor);
            holder.replyNum.setTextColor(lightGrayColor);
            holder.likeNum.setTextColor(lightGrayColor);
            // The 10 ms animation sets alpha almost at once; it is restarted on every bind, so a
            // reused row moves to the value this item needs.
            holder.photo.animate().alpha(0.6F).setDuration(10).start();
            holder.gridPhoto.animate().alpha(0.6F).setDuration(10).start();
            holder.status.setVisibility(View.VISIBLE);
            // status is non-null inside this branch because the outer test matched a literal. "2"
            // shows "已删除" (deleted) and "3" shows "内容违规" (content violation).
            if (status.equals("2")) {
                holder.status.setText("已删除");
            } else if (status.equals("3")) {
                holder.status.setText("内容违规");
            }
        } else {
            holder.nickName.setTextColor(mediumGrayColor);
            holder.title.setTextColor(blackColor);
            holder.desp.setTextColor(mediumGrayColor);
            holder.updateTime.setTextColor(mediumGrayColor);
            holder.readNum.setTextColor(mediumGrayColor);
            holder.replyNum.setTextColor(mediumGrayColor);
            holder.likeNum.setTextColor(mediumGrayColor);
            holder.photo.animate().alpha(1F).setDuration(10).start();
            holder.gridPhoto.animate().alpha(1F).setDuration(10).start();
            holder.status.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindItemView(View view, final int position) {
        // A view that already has a tag keeps its holder. Only a fresh view gets its children
        // looked up and a holder attached, whose root is the row itself and later serves as the
        // click target.
        if (view.getTag() == null) {
            TopicListAdapter.ViewHolder holder = new TopicListAdapter.ViewHolder();
            holder.photo = (CircleImageView) view.findViewById(R.id.photo);
            holder.nickName = (EmojiconTextView) view.findViewById(R.id.nick_name);
            holder.title = (EmojiconTextView) view.findViewById(R.id.title);
            holder.desp = (EmojiconTextView) view.findViewById(R.id.desp);
            holder.gridPhoto = (TouchInterceptGridView) view.findViewById(R.id.grid_photo);
            holder.updateTime = (TextView) view.findViewById(R.id.update_time);
            holder.readNum = (TextView) view.findViewById(R.id.read_num);
            holder.replyNum = (TextView) view.findViewById(R.id.reply_num);
            holder.likeNum = (TextView) view.findViewById(R.id.like_num);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.bottom = (RelativeLayout) view.findViewById(R.id.bottom);
            holder.root = view;
            view.setTag(holder);
        }

    }

    @Override
    protected void bindViewHolder(Object viewHolder, final TopicDetail detail, final int position) {
        // The cast needs a TopicListAdapter.ViewHolder with status, bottom and root filled, which
        // this class's bindItemView provides and TopicListAdapter's own bindItemView does not.
        TopicListAdapter.ViewHolder holder = (TopicListAdapter.ViewHolder) viewHolder;
        LifeImageLoader.displayImage(detail.getAuthor_photo(), holder.photo, imageOptions);
        holder.nickName.setText(emptyIfNull(detail.getAuthor_name()));
        holder.title.setText(emptyIfNull(detail.getTitle()));
        holder.desp.setText(emptyIfNull(detail.getContent()));

        // A new SimplePhotoAdapter is built on each bind, so the grid shows this item's images; a
        // null or empty list hides the grid instead.
        if (detail.getShow_images() != null && !detail.getShow_images().isEmpty()) {
            holder.gridPhoto.setVisibility(View.VISIBLE);
            SimplePhotoAdapter simplePhotoAdapter = new SimplePhotoAdapter(context, detail.getShow_images());
            holder.gridPhoto.setAdapter(simplePhotoAdapter);
        } else {
            holder.gridPhoto.setVisibility(View.GONE);
        }

        holder.updateTime.setText(emptyIfNull(detail.getUpdated_time_str()));

        // Counts are concatenated into strings because setText with a bare int would be read as a
        // string resource id.
        holder.readNum.setText("" + detail.getView_count());
        holder.replyNum.setText("" + detail.getReply_count());
        holder.likeNum.setText("" + detail.getLike_count());

        applyStatusStyle(holder, detail);

        // A fresh listener per bind captures this row's detail, so a recycled view opens the topic
        // now shown in it.
        holder.root.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (logCallback != null) {
                            logCallback.log();
                        }
                        // The count and flag change only on the local object; for example, a view
                        // count of 12 becomes 13 and the read icon switches on the next redraw.
                        detail.setView_count(detail.getView_count() + 1);
                        detail.setIsBrowsed(true);
                        // The refresh is queued through HandlerUtil.post rather than called
                        // inline; it redraws every row, picking up the new count and icon.
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                MyTopicListAdapter.this.notifyDataSetChanged();
                            }
                        });

                        // Both the detail screen and the browse history take the topic id, not the
                        // list position.
                        TopicDetailActivity.start(context, detail.getTopic_id());
                        TopicBrowerHistoryHelper.getInstance().add(detail.getTopic_id());
                    }
                }
        );

        // An unbrowsed topic is handed to the history helper together with this adapter, which
        // redraws the row once the history marks it browsed.
        if (!detail.isBrowsed()) {
            TopicBrowerHistoryHelper.getInstance().check(detail, MyTopicListAdapter.this);
        }
        // A browsed topic, whether marked by a click or by the helper, gets xxgc_icon_comments
        // beside the read count; otherwise it gets xxgc_icon_browser.
        Drawable drawable;
        if (detail.isBrowsed()) {
            drawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_comments);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_browser);
        }
        // setCompoundDrawables uses the bounds already on the drawable, so each icon is first
        // given its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.readNum.setCompoundDrawables(drawable, null, null, null);

        if (detail.isLiked()) {
            drawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_liked);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_like);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.likeNum.setCompoundDrawables(drawable, null, null, null);

        // The reply icon follows isReplied. No drawable padding is set in this class, so the icon
        // spacing comes from the layout.
        Drawable replyDrawable;
        if (detail.isReplied()) {
            replyDrawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_opinion);
        } else {
            replyDrawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_comment);
        }
        replyDrawable.setBounds(0, 0, replyDrawable.getIntrinsicWidth(), replyDrawable.getIntrinsicHeight());
        holder.replyNum.setCompoundDrawables(replyDrawable, null, null, null);
    }

    static class ListItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }
    }
}
