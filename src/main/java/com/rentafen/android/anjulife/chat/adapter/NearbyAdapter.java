/*
 * Fills each row of a list of nearby users and opens a user's page when the row is tapped.
 * bindItemView runs for a new row view: it finds the child views and keeps them in a ViewHolder
 * set as the view's tag. bindViewHolder then gets that holder with the row's User and writes every
 * field. Rows are reused, so each bind sets every field, and clears the ones that have no value.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

/**
 * People nearby: avatar, nickname, sex, age and signature; a tap opens the person's page.
 */
public class NearbyAdapter extends BaseListAdapter<User> {

    public NearbyAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_nearby_list;
    }

    @Override
    protected void bindItemView(View item, int position) {
        // One holder is made per row view, and its views are found once here, so later binds on
        // the same reused view skip the lookups.
        ViewHolder holder = new ViewHolder();
        holder.root = item;
        holder.photo = (ImageView) item.findViewById(R.id.person_img);
        holder.name = (TextView) item.findViewById(R.id.person_name);
        holder.sex = (ImageView) item.findViewById(R.id.person_sex);
        holder.age = (TextView) item.findViewById(R.id.person_age);
        holder.signature = (TextView) item.findViewById(R.id.person_signature);
        item.setTag(holder);
    }

    @Override
    protected void bindViewHolder(Object holder, final User user, int position) {
        // This cast needs the holder to be the ViewHolder built in bindItemView.
        ViewHolder viewHolder = (ViewHolder) holder;
        LifeImageLoader.displayImage(user.getPhoto(), viewHolder.photo,
                DisplayImageOptionsFactory.createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
        viewHolder.name.setText(user.getNickname());
        // Sex 1 shows the boy icon and 2 shows the girl icon. Any other value clears the icon, so
        // a reused row does not keep the previous person's icon.
        if (user.getSex() == 1) {
            viewHolder.sex.setImageResource(R.mipmap.comm_grzx_icon_boy);
        } else if (user.getSex() == 2) {
            viewHolder.sex.setImageResource(R.mipmap.comm_grzx_icon_girl);
        } else {
            viewHolder.sex.setImageDrawable(null);
        }
        // An age of 0 shows nothing, and an age of 25 shows "25岁".
        viewHolder.age.setText(user.getAge() == 0 ? "" : user.getAge() + "岁");
        viewHolder.signature.setText(user.getSignature());
        // The listener is replaced on every bind, so a reused row opens the page of the user it
        // shows now. The tap is also logged as an action event.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccountMainActivity.start(context, user.getUser_id());
                UserUtil.getInstance().setActionEvent("7-720000", "7-720002");
            }
        });
    }

    static class ViewHolder {
        View root;
        ImageView photo;
        TextView name;
        ImageView sex;
        TextView age;
        TextView signature;
    }
}
