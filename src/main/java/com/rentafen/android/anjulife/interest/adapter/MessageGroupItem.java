/*
 * Builds or refreshes a list row for a group message. For a new row, getView inflates the group
 * layout, gives it a fixed 85 dp height and caches its child views in a holder kept as the row's
 * tag. A reused row gets its holder back from the tag. getView then fills the title, content, time
 * and picture from the message's inner content, and shows the unread marker unless is_read is 1.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.api.response.interest.InterestMessage;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

public class MessageGroupItem {

    private static MessageGroupItem instance;

    private MessageGroupItem() {

    }

    public static MessageGroupItem getInstance() {
        if (instance == null) {
            synchronized (MessageGroupItem.class) {
                // The check is repeated inside the lock, so a thread that waited for the lock does
                // not make a second instance.
                if (instance == null) {
                    instance = new MessageGroupItem();
                }
            }
        }
        return instance;
    }

    public View getView(Context context, InterestMessage item, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with no parent drops the layout's root size settings, so the row's size is
            // set right after.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_interest_message_group, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 85)));
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.content = (EmojiconTextView) convertView.findViewById(R.id.message_content);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            holder.pic = (ImageView) convertView.findViewById(R.id.message_pic);
            holder.readIcon = (ImageView) convertView.findViewById(R.id.message_read_icon);
            convertView.setTag(holder);
        } else {
            // A reused view must have been made by this builder, or the tag cast fails. The
            // message adapter keeps this true by giving topic rows and group rows different view
            // types.
            holder = (ViewHolder) convertView.getTag();
        }

        InterestMessage.InnerMessage innerMessage = item.getMsg_content();
        holder.title.setText(innerMessage.getTitle());
        holder.content.setText(innerMessage.getContent());
        holder.time.setText(innerMessage.getTime_str());
        holder.readIcon.setVisibility(item.getIs_read() == 1 ? View.GONE : View.VISIBLE);
        LifeImageLoader.displayImage(innerMessage.getImage(), holder.pic);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        EmojiconTextView content;
        TextView time;
        ImageView pic;
        ImageView readIcon;
    }
}
