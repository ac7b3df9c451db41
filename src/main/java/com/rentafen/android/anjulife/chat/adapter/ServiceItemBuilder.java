/*
 * Fills a service-message chat row: a title, date, image and description from serviceBody, plus a
 * read-all link that logs an action event and opens serviceBody's URL in a web page titled with
 * its title. The header setters only return this, because initViews finds no avatar or name views
 * for this row, while setShowTime toggles the send time. initViews must run first, because the
 * other methods use the child views it looks up.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.utils.TimeUtil;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

public class ServiceItemBuilder extends AbsItemBuilder {

    private TextView sendTime,title,date,desc,readAll;
    private ImageView img;

    public ServiceItemBuilder(Friend friend, int groupType) {
        super(friend, groupType);
    }

    @Override
    protected void bindData() {
        readAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtil.getInstance().setActionEvent("5-530000", "5-530009");
                NormalWebViewActivity.launchActivity(view.getContext(),
                        serviceBody.getUrl(), serviceBody.getTitle());

            }
        });
    }

    @Override
    protected void bindViews() {
        title.setText(serviceBody.getTitle());

        // This date comes from the service body itself and is separate from the message creation
        // time that setShowTime shows.
        date.setText(TimeUtil.getChatTime(serviceBody.getDate()));
        LifeImageLoader.displayImage(serviceBody.getImg(),img);
        desc.setText(serviceBody.getDesc());
    }

    @Override
    protected void initViews() {
        sendTime = (TextView) view.findViewById(R.id.service_msg_send_time);
        title = (TextView) view.findViewById(R.id.service_msg_title);
        date = (TextView) view.findViewById(R.id.service_msg_date);
        img = (ImageView) view.findViewById(R.id.service_msg_img);
        desc = (TextView) view.findViewById(R.id.service_msg_desc);
        readAll = (TextView) view.findViewById(R.id.service_msg_read_all);
    }

    @Override
    public ServiceItemBuilder setHeaderIcon(String iconUrl) {
        return this;
    }

    @Override
    public ServiceItemBuilder setHeaderName(String name) {
        return this;
    }


    @Override
    public ServiceItemBuilder setShowTime(Boolean showTime) {
        // The Boolean is unboxed here, so showTime must not be null; when true, the text is the
        // message's creation time.
        sendTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            sendTime.setText(TimeUtil.getChatTime(message.getMessageCreateTime()));
        }
        return this;
    }
}
