/*
 * Shows interest messages in a list, where each message's sub business type chooses both its view
 * type and the builder that makes its row. buildView sends types 1, 4 and 5 to the topic row
 * builder and types 2 and 3 to the group row builder, passing convertView on for reuse. Type 0,
 * any other value, or a null item returns convertView unchanged.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.api.response.interest.InterestMessage;

import java.util.List;

public class InterestMessageAdapter extends BaseListAdapter<InterestMessage> {

    public InterestMessageAdapter(Context context, List<InterestMessage> items) {
        super(context, items);
    }

    @Override
    public int getViewTypeCount() {
        // The list expects each view type to lie from 0 to this count minus one. getItemViewType
        // returns the sub type as is, so sub types must stay within 0 to 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        InterestMessage message = getItem(position);
        // A missing message counts as type 0.
        return message != null ? message.getSub_biz_type() : 0;
    }

    @Override
    public int getCustomedViewCount() {
        // 有items就有相应个数的view
        return items.size();
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        InterestMessage item = getItem(position);
        if (item != null) {
            switch (viewType) {
                case 1:
                case 4:
                case 5:
                    // 话题类消息
                    convertView = MessageTopicItem.getInstance().getView(context, item, convertView);
                    break;
                case 2:
                case 3:
                    // 小组类消息
                    convertView = MessageGroupItem.getInstance().getView(context, item, convertView);
                    break;
                case 0:
                default:
                    // 无
                    break;
            }
        }
        return convertView;
    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }

    @Override
    protected void bindItemView(View view, int position) {

    }

    @Override
    protected void bindViewHolder(Object holder, InterestMessage item, int position) {

    }
}
