/*
 * Lists the user's interest groups, showing each group's logo and name. Only when the adapter was
 * built with view mode 1 does it also show a status label. getView inflates a row and its
 * ButterKnife-bound holder once, keeps the holder as the row's tag, and reuses both for recycled
 * rows. bindStatus turns the group's status code into label text, or hides the label.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class MyInterestGroupAdapter extends BaseAdapter {

    /**
     * Any view mode other than this value hides the status label on every row.
     */
    private static final int VIEW_MODE_MY_CREATED_INTEREST_GROUP_LIST = 1;

    private LayoutInflater inflater;
    private List<MyInterestGroup> groups;
    private int viewMode;

    public MyInterestGroupAdapter(Context context, List<MyInterestGroup> groups, int viewMode) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public MyInterestGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position in the list.
        return position;
    }

    /**
     * Maps the status code as follows. Null or empty gives "未知", "0" gives "申请中", and "1" hides
     * the label while keeping its space. "2" gives "申请失败", and anything else gives "未知". For
     * example, a status of "1" leaves the previous text in place but invisible.
     */
    private void bindStatus(ViewHolder holder, MyInterestGroup item) {
        holder.myAppliedInterestGroupStatus.setVisibility(View.VISIBLE);
        String status = item.getStatus();
        if (TextUtils.isEmpty(status)) {
            holder.myAppliedInterestGroupStatus.setVisibility(View.VISIBLE);
            holder.myAppliedInterestGroupStatus.setText("未知");
        } else if (status.equals("0")) {
            holder.myAppliedInterestGroupStatus.setVisibility(View.VISIBLE);
            holder.myAppliedInterestGroupStatus.setText("申请中");
        } else if (status.equals("1")) {
            holder.myAppliedInterestGroupStatus.setVisibility(View.INVISIBLE);
        } else if (status.equals("2")) {
            holder.myAppliedInterestGroupStatus.setVisibility(View.VISIBLE);
            holder.myAppliedInterestGroupStatus.setText("申请失败");
        } else {
            holder.myAppliedInterestGroupStatus.setVisibility(View.VISIBLE);
            holder.myAppliedInterestGroupStatus.setText("未知");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attach set to false keeps the layout's own size settings,
            // while leaving it to the list to add the row.
            convertView = inflater.inflate(R.layout.item_my_interest_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyInterestGroup item = getItem(position);
        LifeImageLoader.displayImage(item.getLogo(), holder.myInterestGroupIcon);
        holder.myInterestGroupName.setText(item.getName());

        // Rows are reused, so both branches set the label's visibility, and bindStatus then
        // decides its final state.
        if (viewMode == VIEW_MODE_MY_CREATED_INTEREST_GROUP_LIST) {
            holder.myAppliedInterestGroupStatus.setVisibility(View.VISIBLE);
            bindStatus(holder, item);
        } else {
            holder.myAppliedInterestGroupStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.my_interest_group_icon)
        CircleImageView myInterestGroupIcon;
        @Bind(R.id.my_interest_group_name)
        TextView myInterestGroupName;
        @Bind(R.id.my_applied_interest_group_status)
        TextView myAppliedInterestGroupStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
