/*
 * Fills a received-message chat row: the other user's avatar and name, an optional send time, and
 * either a text bubble or a photo. It uses fields from AbsItemBuilder such as view, message, text,
 * photoBody, displayOptions and isGroupChat. initViews must run before the other methods, because
 * they all use the child views it looks up. bindViews picks the text or photo layout by message
 * type, bindData wires the avatar and photo taps, and the setter methods return this so calls can
 * be chained.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.activity.ImagePreviewActivity;
import com.rentafen.android.anjulife.chat.utils.TimeUtil;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

public class LeftItemBuilder extends AbsItemBuilder {

    private RelativeLayout container;
    private CircleImageView otherUserIcon;
    private TextView otherUserName;
    private EmojiconTextView otherMsgText;
    private ImageView otherMsgImg;
    private TextView msgTime;

    public LeftItemBuilder(Friend friend, int groupType) {
        super(friend, groupType);
    }

    /**
     * Hides the text bubble before showing the image, so only one of the two is visible on the
     * row.
     */
    private void showPhotoMessage() {
        otherMsgText.setVisibility(View.GONE);
        otherMsgImg.setVisibility(View.VISIBLE);
        loadImage();

    }

    /**
     * The image view first gets a maxSize square so the row has a fixed size while loading;
     * ItemImageLoaderListener later shrinks one side to match the bitmap's aspect ratio.
     */
    private void loadImage() {

        int size = view.getContext().getResources().getDimensionPixelSize(R.dimen
                .chat_img_max_size);
        otherMsgImg.getLayoutParams().width = size;
        otherMsgImg.getLayoutParams().height = size;

        // A non-empty local file path wins over the photo body's small picture URL.
        String url = !TextUtils.isEmpty(message.getLocalFilePath()) ? message.getLocalFilePath()
                : photoBody.getPic_small();
        LifeImageLoader.displayImage(url, otherMsgImg, displayOptions,
                new ItemImageLoaderListener(view));
    }

    private void showTextMessage() {
        otherMsgImg.setVisibility(View.GONE);
        otherMsgText.setVisibility(View.VISIBLE);
        otherMsgText.setText(text);
    }

    @Override
    protected void bindData() {
        // Tapping the avatar opens the sender's account page by fromUid; in a group chat an action
        // event is logged first.
        otherUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupChat) {
                    UserUtil.getInstance().setActionEvent("6-620000", "6-620009");
                }
                UserAccountMainActivity.start(view.getContext(), message.getFromUid());
            }
        });
        // The preview opens the photo body's big picture, not the small one or the local file
        // shown in the row.
        otherMsgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewActivity.start(view.getContext(), photoBody.getPic_big());
            }
        });
    }

    @Override
    protected void bindViews() {
        otherUserName.setText(message.getChatObjectName());

        LifeImageLoader.displayImage(message.getChatObjectIcon(), otherUserIcon,
                DisplayImageOptionsFactory
                        .createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));

        // Types other than 1 and 2 leave both bubbles' visibility and content as they already
        // were.
        switch (message.getMessageType()) {
            case 1: // text
                showTextMessage();
                break;
            case 2: // photo
                showPhotoMessage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        container = (RelativeLayout) view.findViewById(R.id.container_left);
        otherUserIcon = (CircleImageView) view.findViewById(R.id.other_user_icon);
        otherUserName = (TextView) view.findViewById(R.id.other_user_name);
        otherMsgText = (EmojiconTextView) view.findViewById(R.id.other_msg_text);
        otherMsgImg = (ImageView) view.findViewById(R.id.other_msg_img);
        msgTime = (TextView) view.findViewById(R.id.msg_time);
    }

    /**
     * Replaces the avatar chosen in bindViews with the given URL, using the same default head
     * image options.
     */
    @Override
    public LeftItemBuilder setHeaderIcon(String url) {
        LifeImageLoader.displayImage(url, otherUserIcon, DisplayImageOptionsFactory
                .createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
        return this;
    }

    @Override
    public LeftItemBuilder setHeaderName(String name) {
        otherUserName.setText(name);
        return this;
    }

    /**
     * The Boolean is unboxed here, so showTime must not be null; when true, the time comes from
     * the message's creation time.
     */
    @Override
    public LeftItemBuilder setShowTime(Boolean showTime) {
        msgTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            msgTime.setText(TimeUtil.getChatTime(message.getMessageCreateTime()));
        }
        return this;
    }
}
