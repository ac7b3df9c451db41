/*
 * Binds Reply items into rows showing the author's avatar and name, an optional reply-to name, the
 * content and the creation time. bindItemView builds a ViewHolder, looks up its children and sets
 * the time icon once. bindViewHolder then sets only data, plus an avatar click that opens the
 * author's account screen.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.response.interest.Reply;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * Covers Resources.getDrawable(int), which is deprecated in the Android SDK and is used in
 * bindItemView.
 */
@SuppressWarnings("deprecation")
public class ReplyAdapter extends BaseListAdapter<Reply> {

    /**
     * Avatar display options, created once per adapter from the default head icon resource.
     */
    private DisplayImageOptions imageOptions = DisplayImageOptionsFactory.createBasicImageOptionsByImageResource
            (R.mipmap.comm_grzx_icon_head);

    public ReplyAdapter(Context context, List<Reply> collection) {
        super(context, collection);
    }

    /**
     * Each listener captures one author id, so a recycled row opens the account of the reply
     * currently bound to it.
     */
    private View.OnClickListener createAuthorClickListener(final long userId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccountMainActivity.start(context, userId);
            }
        };
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_topic_detail;
    }

    @Override
    protected void bindItemView(View view, int position) {
        // Builds a new holder every time it runs and overwrites any earlier tag on the view.
        ViewHolder holder = new ViewHolder();

        holder.authorPhoto = (CircleImageView) view.findViewById(R.id.author_photo);
        holder.authorName = (TextView) view.findViewById(R.id.author_name);
        holder.atWhoLayout = view.findViewById(R.id.at_who_lay);
        holder.atWhoName = (TextView) view.findViewById(R.id.at_who_name);
        holder.replyContent = (EmojiconTextView) view.findViewById(R.id.reply_content);
        holder.replyTime = (TextView) view.findViewById(R.id.reply_time);

        // The time icon and its 3dp gap are set here, once per holder, because they are the same
        // for every reply.
        int drawablePadding = DensityUtils.dp2px(context, 3.0F);
        Drawable timeDrawable = resources.getDrawable(R.mipmap.xqz_lb_icon_time);

        holder.replyTime.setCompoundDrawablePadding(drawablePadding);
        holder.replyTime.setCompoundDrawablesWithIntrinsicBounds(timeDrawable, null, null, null);

        view.setTag(holder);
    }

    @Override
    protected void bindViewHolder(Object vHolder, Reply item, int position) {
        // A null item leaves the row showing whatever it was last bound with.
        if (item != null) {
            ViewHolder holder = (ViewHolder) vHolder;

            LifeImageLoader.displayImage(item.getAuthor_photo(), holder.authorPhoto, imageOptions);
            holder.authorName.setText(item.getAuthor_name());

            // TextUtils.isEmpty treats null and "" alike, so either one hides the whole reply-to
            // layout; a non-empty name shows it.
            if (TextUtils.isEmpty(item.getAt_who_name())) {
                holder.atWhoLayout.setVisibility(View.GONE);
            } else {
                holder.atWhoLayout.setVisibility(View.VISIBLE);
                holder.atWhoName.setText(item.getAt_who_name());
            }

            holder.replyContent.setText(item.getContent());
            holder.replyTime.setText(item.getCreate_str());
            holder.authorPhoto.setOnClickListener(createAuthorClickListener(item.getAuthor_id()));
        }
    }

    static class ViewHolder {
        CircleImageView authorPhoto;
        TextView authorName;
        View atWhoLayout;
        TextView atWhoName;
        EmojiconTextView replyContent;
        TextView replyTime;
    }
}
