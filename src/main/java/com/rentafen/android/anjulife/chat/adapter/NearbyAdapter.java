package com.rentafen.android.anjulife.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

/**
 * People nearby, as an avatar and nickname (the nearby issue gives the rows their full job).
 */
public class NearbyAdapter extends BaseListAdapter<User> {

    public NearbyAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.item_recent_contacts_list;
    }

    @Override
    protected void bindItemView(View item, int position) {
        ViewHolder holder = new ViewHolder();
        holder.photo = (ImageView) item.findViewById(R.id.person_img);
        holder.name = (TextView) item.findViewById(R.id.person_name);
        item.setTag(holder);
    }

    @Override
    protected void bindViewHolder(Object holder, User user, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        LifeImageLoader.displayImage(user.getPhoto(), viewHolder.photo,
                DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
        viewHolder.name.setText(user.getNickname());
    }

    static class ViewHolder {
        ImageView photo;
        TextView name;
    }
}
