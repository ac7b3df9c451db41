/*
 * Lists recent contacts, each row showing a friend's avatar and nickname. getView inflates a row
 * only when none is passed in, keeps a ButterKnife-bound ViewHolder in the view's tag and reuses
 * it afterwards. The image and name are set again on every call, since a reused row still shows an
 * earlier friend.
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
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

public class RecentContactsAdapter extends ArrayAdapter<Friend>{
    private LayoutInflater inflater;

    public RecentContactsAdapter(Context context, List<Friend> friends) {
        // Resource id 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default row view.
        super(context, 0, friends);
        this.inflater = LayoutInflater.from(context);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        Friend friend = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recent_contacts_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Display options are built afresh on each call from the default head image resource.
        LifeImageLoader.displayImage(friend.getIcon(), holder.personImg, DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
        holder.personName.setText(friend.getNickName());
        return convertView;
    }

    /**
     * Its constructor binds the annotated fields to the row's children, so it must be given the
     * inflated row view.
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
