/*
 * Renders property notifications as list rows. Each row view gets a selector background and a
 * ViewHolder stored in its tag. Each bind fills the title, description and time from the
 * notification body and shows or hides an unread marker. The holder's fields are filled through
 * ButterKnife by the binder class for ViewHolder.
 */
package com.rentafen.android.anjulife.property.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.api.response.property.PropertyNotification;
import com.rentafen.android.api.response.property.PropertyNotificationBody;

import java.util.List;

public class PropertyNotificationListAdapter extends BaseListAdapter<PropertyNotification> {

    public PropertyNotificationListAdapter(Context context, List<PropertyNotification> datas) {
        super(context, datas);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_property_notification;
    }

    @Override
    protected void bindItemView(View itemView, int position) {
        itemView.setBackgroundResource(R.drawable.al_list_item_selector);

        // A recycled row already carries its holder, so the view lookup runs only once per row
        // view.
        if (itemView.getTag() == null) {
			itemView.setTag(new ViewHolder(itemView));
		}
    }

    @Override
    protected void bindViewHolder(Object h, PropertyNotification data, int position) {
        // Expects the ViewHolder that bindItemView stored in the row's tag.
        ViewHolder holder = (ViewHolder) h;
        PropertyNotificationBody body = data.getMsg_content();
        // Without a body, placeholder text and a 00:00 time are written, so a recycled row does
        // not keep the previous item's values.
        if (body != null) {
            holder.notificationTitle.setText(body.getTitle());
            holder.notificationDesc.setText(body.getContent());
            holder.notificationTime.setText(body.getTime_str());
        } else {
            holder.notificationTitle.setText("未知...");
            holder.notificationDesc.setText("未知...");
            holder.notificationTime.setText("00:00");
        }

        // An is_read of 0 marks the item unread and shows the flag. Any other value hides the flag
        // with GONE, which also frees its space.
        if (data.getIs_read() == 0) {
        	holder.newNotificationFlag.setVisibility(View.VISIBLE);
        } else {
        	holder.newNotificationFlag.setVisibility(View.GONE);
        }
    }

    static class ViewHolder{
        @Bind(R.id.property_notification_title)
        TextView notificationTitle;
        @Bind(R.id.property_notification_desc)
        TextView notificationDesc;
        @Bind(R.id.property_notification_time)
        TextView notificationTime;
        @Bind(R.id.property_notification_new_notification_flag)
        ImageView newNotificationFlag;

        public ViewHolder(View itemView){
            ButterKnife.bind(this,itemView);
        }
    }


}
