/*
 * Builds or refreshes a list row for a topic message, much like the group row builder but with an
 * extra info text and two display choices. A new row is inflated at a fixed 85 dp height, and its
 * child views are cached in a holder kept as its tag. A reused row gets that holder back. The
 * title colour depends on the sub type. The right-hand slot shows the picture when the message has
 * an image, and the message text otherwise.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class MessageTopicItem {

    private static MessageTopicItem instance;

    private MessageTopicItem() {

    }

    public static MessageTopicItem getInstance() {
        if (instance == null) {
            synchronized (MessageTopicItem.class) {
                if (instance == null) {
                    instance = new MessageTopicItem();
                }
            }
        }
        return instance;
    }

    public View getView(Context context, InterestMessage item, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_interest_message_topic, null);
            // Set here because inflating without a parent drops the layout's own root size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 85)));
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.content = (EmojiconTextView) convertView.findViewById(R.id.message_content);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            holder.info = (TextView) convertView.findViewById(R.id.message_info);
            holder.pic = (ImageView) convertView.findViewById(R.id.message_pic);
            holder.readIcon = (ImageView) convertView.findViewById(R.id.message_read_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InterestMessage.InnerMessage innerMessage = item.getMsg_content();
        // Type 1 gets a yellow title, and the other types routed here, 4 and 5, get a dark grey
        // one. Both branches set the colour because a reused row keeps the colour of its last
        // message.
        if (item.getSub_biz_type() == 1) {
            holder.title.setTextColor(context.getResources().getColor(R.color.alYellowColor));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.alDarkGrayColor));
        }
        holder.title.setText(innerMessage.getTitle());
        holder.content.setText(innerMessage.getContent());
        holder.time.setText(innerMessage.getTime_str());
        holder.readIcon.setVisibility(item.getIs_read() == 1 ? View.GONE : View.VISIBLE);
        // A null or empty image shows the info text instead of the picture. INVISIBLE keeps the
        // picture's space in the layout, while the info text is removed with GONE when a picture
        // is shown.
        if (TextUtils.isEmpty(innerMessage.getImage())) {
            holder.pic.setVisibility(View.INVISIBLE);
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(innerMessage.getText());
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            holder.info.setVisibility(View.GONE);
            LifeImageLoader.displayImage(innerMessage.getImage(), holder.pic);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        EmojiconTextView content;
        TextView time;
        TextView info;
        ImageView pic;
        ImageView readIcon;
    }
}
