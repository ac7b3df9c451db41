/*
 * Adapts a list of MoreItem entries, each an icon resource and a label, into cells for the chat
 * input's extra options. getView inflates a cell only when none is passed in, caches its icon and
 * text views in a ViewHolder tag, and then fills them from the item at that position. Item ids are
 * simply the positions.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;

import java.util.List;

public class MoreInputAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MoreItem> items;

    public MoreInputAdapter(Context context, List<MoreItem> items) {
        this.context = context;
        // The list is kept by reference, not copied, so getCount and getItem always read its
        // current contents.
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params to the
            // cell while leaving the adapter view to attach it.
            convertView = inflater.inflate(R.layout.item_chat_input_more, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.more_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MoreItem item = getItem(position);
        // Both fields are set on every call, because a passed-in cell still shows the icon and
        // label of an earlier item.
        viewHolder.icon.setImageResource(item.iconRes);
        viewHolder.desc.setText(item.desc);

        return convertView;
    }

    /**
     * Fields are package-private and read directly in getView; iconRes must be a drawable resource
     * id for setImageResource.
     */
    public static class MoreItem {
        int iconRes;
        String desc;

        public MoreItem(int iconRes, String desc) {
            this.iconRes = iconRes;
            this.desc = desc;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView desc;
    }
}
