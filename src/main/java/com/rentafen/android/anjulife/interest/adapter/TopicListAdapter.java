/*
 * Binds TopicDetail rows with author avatar, name, title, text, an optional photo grid, update
 * time, and read, reply and like counts whose icons follow the item's flags. bindItemView attaches
 * a new ViewHolder to each row view, and bindViewHolder fills it and hands unbrowsed topics,
 * together with this adapter, to TopicBrowerHistoryHelper. Its ViewHolder is also used by
 * MyTopicListAdapter, which fills the extra root, status and bottom fields that this class leaves
 * null.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.anjulife.interest.util.TopicBrowerHistoryHelper;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.uicomponent.views.TouchInterceptGridView;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class TopicListAdapter extends BaseListAdapter<TopicDetail> {

    /**
     * Avatar display options built once from the default head icon resource.
     */
    private DisplayImageOptions imageOptions;
    private boolean enabled = false;

    public TopicListAdapter(Context context, List<TopicDetail> collection) {
        super(context, collection);
        imageOptions = DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head);
    }

    /**
     * Returns "" for null so that author, title, text and time never pass null to setText.
     */
    private String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_topic_list_adapter;
    }

    @Override
    protected void bindItemView(View view, final int position) {

            // Always builds a new holder and replaces the tag. Only the nine views this adapter
            // binds are looked up, so root, status and bottom stay null.
            ViewHolder holder = new ViewHolder();
            holder.photo = (CircleImageView) view.findViewById(R.id.photo);
            holder.nickName = (EmojiconTextView) view.findViewById(R.id.nick_name);
            holder.title = (EmojiconTextView) view.findViewById(R.id.title);
            holder.desp = (EmojiconTextView) view.findViewById(R.id.desp);
            holder.gridPhoto = (TouchInterceptGridView) view.findViewById(R.id.grid_photo);
            holder.updateTime = (TextView) view.findViewById(R.id.update_time);
            holder.readNum = (TextView) view.findViewById(R.id.read_num);
            holder.replyNum = (TextView) view.findViewById(R.id.reply_num);
            holder.likeNum = (TextView) view.findViewById(R.id.like_num);
            view.setTag(holder);
    }

    @Override
    protected void bindViewHolder(Object viewHolder, final TopicDetail detail, final int position) {
        // The cast needs the object to be this ViewHolder, the type that bindItemView attaches.
        ViewHolder holder = (ViewHolder) viewHolder;
        LifeImageLoader.displayImage(detail.getAuthor_photo(), holder.photo, imageOptions);
        holder.nickName.setText(emptyIfNull(detail.getAuthor_name()));
        holder.title.setText(emptyIfNull(detail.getTitle()));
        holder.desp.setText(emptyIfNull(detail.getContent()));

        // A null or empty image list hides the grid. Otherwise a new SimplePhotoAdapter, which
        // shows at most nine images, replaces the grid's previous adapter.
        if (detail.getShow_images() != null && !detail.getShow_images().isEmpty()) {
            holder.gridPhoto.setVisibility(View.VISIBLE);
            SimplePhotoAdapter simplePhotoAdapter = new SimplePhotoAdapter(context, detail.getShow_images());
            holder.gridPhoto.setAdapter(simplePhotoAdapter);
        } else {
            holder.gridPhoto.setVisibility(View.GONE);
        }

        holder.updateTime.setText(emptyIfNull(detail.getUpdated_time_str()));

        // Counts become strings first, since setText(int) would look up a string resource with
        // that number.
        holder.readNum.setText("" + detail.getView_count());
        holder.replyNum.setText("" + detail.getReply_count());
        holder.likeNum.setText("" + detail.getLike_count());

        Drawable drawable;
        // Each icon gets its intrinsic bounds before setCompoundDrawables, which uses the bounds
        // already set. The 3dp padding is applied again on every bind.
        if (detail.isLiked()) {
            drawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_liked);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_like);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.likeNum.setCompoundDrawables(drawable, null, null, null);
        holder.likeNum.setCompoundDrawablePadding(DensityUtils.dp2px(context, 3.0F));

        Drawable replyDrawable;
        // Replied topics get xxgc_icon_opinion, others xxgc_icon_comment.
        if (detail.isReplied()) {
            replyDrawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_opinion);
        } else {
            replyDrawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_comment);
        }
        replyDrawable.setBounds(0, 0, replyDrawable.getIntrinsicWidth(), replyDrawable.getIntrinsicHeight());
        holder.replyNum.setCompoundDrawables(replyDrawable, null, null, null);
        holder.replyNum.setCompoundDrawablePadding(DensityUtils.dp2px(context, 3.0F));

        // An unbrowsed topic goes to the history helper with this adapter, which redraws the row
        // once the history marks it browsed.
        if (!detail.isBrowsed()) {
            TopicBrowerHistoryHelper.getInstance().check(detail, this);
        }
        Drawable browseDrawable;
        // isBrowsed is read after check, so the icon reflects the flag as it stands here; a later
        // change shows once the row is redrawn.
        if (detail.isBrowsed()) {
            browseDrawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_comments);
        } else {
            browseDrawable = context.getResources().getDrawable(R.mipmap.xxgc_icon_browser);
        }
        browseDrawable.setBounds(0, 0, browseDrawable.getIntrinsicWidth(), browseDrawable.getIntrinsicHeight());
        holder.readNum.setCompoundDrawables(browseDrawable, null, null, null);
        holder.readNum.setCompoundDrawablePadding(DensityUtils.dp2px(context, 3.0F));
    }

    /**
     * Shared by both topic adapters; each field holds a child of view_topic_list_adapter.
     */
    public static class ViewHolder {
        /**
         * The row view, used as the click target; only MyTopicListAdapter sets it.
         */
        public View root;

        public CircleImageView photo;

        public EmojiconTextView nickName;

        public EmojiconTextView title;

        public EmojiconTextView desp;

        public TouchInterceptGridView gridPhoto;

        public TextView updateTime;

        public TextView readNum;

        public TextView replyNum;

        public TextView likeNum;

        /**
         * Label shown by MyTopicListAdapter for status "2" or "3"; it stays null under this
         * adapter.
         */
        public TextView status;

        public RelativeLayout bottom;
    }
}
