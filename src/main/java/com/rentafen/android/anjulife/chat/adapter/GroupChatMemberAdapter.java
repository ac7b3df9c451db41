/*
 * Shows group chat members in a list, one avatar and a shortened nickname per row. getView
 * inflates the row layout only when no view is passed in, keeps a ButterKnife-bound ViewHolder in
 * the view's tag and reuses that holder on later calls. Because a passed-in view still shows
 * another member, the avatar and name are set again on every call.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.api.response.chat.UserList;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

public class GroupChatMemberAdapter extends ArrayAdapter<UserList.User> {
    private LayoutInflater inflater;

    public GroupChatMemberAdapter(Context context, List<UserList.User> users) {
        // Resource id 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default row view.
        super(context, 0, users);
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        UserList.User user = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_chat_member_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LifeImageLoader.displayImage(user.getPhoto(), holder.personImg, DisplayImageOptionsFactory
                .createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));

        // Nicknames longer than three characters are cut to their first three plus "...", so
        // "abcdef" becomes "abc..."; a name of three or fewer characters is shown whole.
        if (user.getNickname().length() > 3) {
            holder.personName.setText(user.getNickname().substring(0, 3) + "...");
        } else {
            holder.personName.setText(user.getNickname());
        }
        return convertView;
    }

    /**
     * Its constructor binds the annotated fields to the row's children, so it must be created with
     * the inflated row view before getView reads personImg or personName.
     */
    class ViewHolder {
        @Bind(R.id.person_img)
        ImageView personImg;
        @Bind(R.id.person_name)
        TextView personName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    };
}
