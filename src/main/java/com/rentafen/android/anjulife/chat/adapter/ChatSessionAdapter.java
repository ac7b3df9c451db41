/*
 * Renders each chat session as a list row for BaseListAdapter: bindItemView looks up the row's
 * child views and stores them in a ViewHolder tag, and bindViewHolder fills that holder from a
 * Session. A row shows the friend's name and avatar, the last update time, a one-line preview of
 * the last message and an unread marker. Each branch below writes every widget it is responsible
 * for, so a row view bound again for another session keeps no name, avatar, time, preview or
 * marker state from the earlier one.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.chat.api.ChatTextBody;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
import com.rentafen.android.utils.DateUtil;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class ChatSessionAdapter extends BaseListAdapter<Session> {

    /**
     * Built once in the constructor from the default head image, so every row reuses the same
     * options instead of building new ones on each bind.
     */
    private DisplayImageOptions displayOptions;

    public ChatSessionAdapter(Context context, List<Session> list) {
        super(context, list);
        displayOptions = DisplayImageOptionsFactory.createCustomImageOptions(R.mipmap
                .comm_grzx_icon_head);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_chat_session;
    }

    @Override
    protected void bindItemView(View item, int position) {
        // Caches the six child views in a new ViewHolder and stores it as the view's tag;
        // bindViewHolder casts its holder argument to ViewHolder, so both methods must agree on
        // this type.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (CircleImageView) item.findViewById(R.id.session_user_icon);
        viewHolder.name = (TextView) item.findViewById(R.id.session_user_name);
        viewHolder.time = (TextView) item.findViewById(R.id.session_time);
        viewHolder.unreadCount = (TextView) item.findViewById(R.id.session_unread_count);
        viewHolder.content = (EmojiconTextView) item.findViewById(R.id.session_content);
        viewHolder.unreadDot = (ImageView) item.findViewById(R.id.session_unread_dot);
        item.setTag(viewHolder);
    }

    @Override
    protected void bindViewHolder(Object holder, Session data, int pos) {
        // A null session returns before any widget is touched, so the row keeps whatever it showed
        // before.
        if (data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        Friend friend = data.getFriend();
        // Without a friend the name is cleared and the avatar is reset to the same default head
        // image used in displayOptions, so no earlier identity remains on the row.
        if (friend != null) {
            viewHolder.name.setText(friend.getNickName());
            LifeImageLoader.displayImage(data.getFriend().getIcon(), viewHolder.icon,
                    displayOptions);
        } else {
            viewHolder.name.setText("");
            viewHolder.icon.setImageResource(R.mipmap.comm_grzx_icon_head);
        }

        // If the last update time cannot be parsed as a number, the catch shows the current time
        // rather than leaving the field unset; both paths pass milliseconds to getSessionTime.
        try {
            viewHolder.time.setText(DateUtil.getSessionTime(Long.valueOf(data.getLastUpdateTime())
                    .longValue()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            viewHolder.time.setText(DateUtil.getSessionTime(System.currentTimeMillis()));
        }

        Message msg = data.getLastMessage();
        if (msg != null) {
            // A type 1 body is JSON matching ChatTextBody and only its text is shown; type 2 shows
            // a fixed placeholder label instead of the picture, and any other type gets an empty
            // preview.
            switch (msg.getMessageType()) {
                case 1: // text
                    viewHolder.content.setText(JSON.parseObject(msg.getMessageBody(), ChatTextBody
                            .class).getText());
                    break;
                case 2: // photo
                    viewHolder.content.setText("[图片]");
                    break;
                default:
                    viewHolder.content.setText("");
                    break;
            }
        } else {
            viewHolder.content.setText("");
        }

        // A positive count shows exactly one of the two markers, and zero or a negative count
        // hides both; for example 3 unread in a group of type 2 shows the badge with "3", while
        // type 4 shows only the dot.
        if (data.getUnreadCount() > 0) {
            // group type 4 shows only a dot instead of the unread count
            if (data.getGroupType() != 4) {
                viewHolder.unreadDot.setVisibility(View.GONE);
                viewHolder.unreadCount.setVisibility(View.VISIBLE);
                viewHolder.unreadCount.setText(String.valueOf(data.getUnreadCount()));
            } else {
                viewHolder.unreadCount.setVisibility(View.GONE);
                viewHolder.unreadDot.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.unreadCount.setVisibility(View.GONE);
            viewHolder.unreadDot.setVisibility(View.GONE);
        }
    }

    /**
     * Fields stay package-private so bindViewHolder reads them directly without accessors.
     */
    static class ViewHolder {
        CircleImageView icon;
        TextView name;
        TextView time;
        TextView unreadCount;
        EmojiconTextView content;
        ImageView unreadDot;
    }

}
