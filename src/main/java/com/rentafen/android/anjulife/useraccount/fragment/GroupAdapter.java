/*
 * Adapts a list of the user's interest groups for a list view, one cell per group showing its logo
 * and name. getView inflates item_my_group once per cell and lets a ViewHolder bind its views
 * through ButterKnife. The holder is kept as the view's tag, so recycled cells skip the lookup.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.api.response.interest.MyInterestGroup;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyInterestGroup> groups;

    public GroupAdapter(Context context,List<MyInterestGroup> groups) {
        inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null; count and items come straight from
        // it.
        return groups.size();
    }

    @Override
    public MyInterestGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyInterestGroup item = getItem(position);
        // Every bind sets both the logo and the name, so a recycled cell never keeps the previous
        // group's values.
        LifeImageLoader.displayImage(item.getLogo(), holder.myInterestGroupIcon);
        holder.myInterestGroupName.setText(item.getName());


        return convertView;
    }


    static class ViewHolder {
        @Bind(R.id.my_interest_group_icon)
        CircleImageView myInterestGroupIcon;
        @Bind(R.id.my_interest_group_name)
        TextView myInterestGroupName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
