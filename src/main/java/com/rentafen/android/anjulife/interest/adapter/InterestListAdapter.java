/*
 * Fills the rows of an interest group list from InterestItem data. bindItemView stores a new
 * holder as the row view's tag. bindViewHolder casts the holder it receives back to that type and
 * sets the row's widgets from the item. An item flagged as first shows a community header with the
 * community name and distance. The user's current community is labelled as their own and shows no
 * distance. Null strings from the item become empty text before display.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class InterestListAdapter extends BaseListAdapter<InterestItem> {

    public InterestListAdapter(Context context, List<InterestItem> items) {
        super(context, items);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.fragment_interest_list_item;
    }

    @Override
    protected void bindItemView(View view, int position) {
        // The holder is kept as the view's tag, and bindViewHolder casts it back, so it must stay
        // this ViewHolder type.
        view.setTag(new ViewHolder(view));
    }

    @Override
    protected void bindViewHolder(Object holder, InterestItem item, int position) {
        // The cast holds only because bindItemView tags rows with this ViewHolder type.
        ViewHolder tagHolder = (ViewHolder) holder;

        // 小区分组标题
        if (item.isFirst()) {
            tagHolder.community_title.setVisibility(View.VISIBLE);
            tagHolder.line.setVisibility(View.VISIBLE);
            tagHolder.communityName.setText(nullToEmpty(item.getCommunity_name()));
            // 自己的小区不显示距离
            if (CommunityHelper.getInstance().getCommunity().getId().equals(item.getCommunity_id() + "")) {
                tagHolder.distance.setVisibility(View.GONE);
                // This replaces the community name set a few lines above.
                tagHolder.communityName.setText("我的小区");
            } else {
                tagHolder.distance.setVisibility(View.VISIBLE);
                tagHolder.distance.setText(nullToEmpty(item.getDistance()));
            }
        } else {
            tagHolder.community_title.setVisibility(View.GONE);
            tagHolder.line.setVisibility(View.GONE);
        }

        LifeImageLoader.displayImage(nullToEmpty(item.getLogo()), tagHolder.icon);
        tagHolder.title.setText(nullToEmpty(item.getName()));
        tagHolder.desp.setText(nullToEmpty(item.getContent()));
        // The resource string is a format pattern, filled here with the member count.
        tagHolder.focus.setText(String.format(context.getResources().getString(R.string.interest_list_item_focus), item.getMember_count()));
        tagHolder.time.setText(nullToEmpty(item.getUpdated_time_str()));
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    class ViewHolder {
        @Bind(R.id.title)
        RelativeLayout community_title;
        @Bind(R.id.interest_item_icon)
        CircleImageView icon;
        @Bind(R.id.interest_item_title)
        EmojiconTextView title;
        @Bind(R.id.interest_item_desp)
        EmojiconTextView desp;
        @Bind(R.id.interest_item_focus_num)
        TextView focus;
        @Bind(R.id.interest_item_time)
        TextView time;
        @Bind(R.id.community_name)
        TextView communityName;
        @Bind(R.id.distance)
        TextView distance;
        @Bind(R.id.line)
        View line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
