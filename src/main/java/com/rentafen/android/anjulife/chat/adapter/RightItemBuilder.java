/*
 * Lays out one of the user's own messages in the chat list. initViews finds the child views that
 * bindViews and bindData then use, and the header and time setters are chained after them.
 * message, photoBody, text and friend come from AbsItemBuilder. Message type 2 is a photo. State 2
 * shows the sending spinner and state 4 shows the failed mark, which resend turns back into state
 * 2.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.activity.ChatActivity;
import com.rentafen.android.anjulife.chat.activity.ImagePreviewActivity;
import com.rentafen.android.anjulife.chat.operation.SendLogic;
import com.rentafen.android.anjulife.chat.utils.TimeUtil;
import com.rentafen.android.anjulife.common.views.CircleImageView;
import com.rentafen.android.api.request.chat.SendGroupMessageParams;
import com.rentafen.android.api.request.chat.SendMessageParams;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.utils.imageloader.DisplayImageOptionsFactory;
import com.rentafen.android.utils.imageloader.LifeImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

/**
 * Builds a row for the user's own messages, on the right: avatar, text or photo, and the send
 * state (sending, or failed with a tap to resend).
 */
public class RightItemBuilder extends AbsItemBuilder {

    /**
     * These views are null until initViews runs, so bindViews, bindData and the setters all need
     * it to run first.
     */
    private CircleImageView myUserIcon;
    private EmojiconTextView myMsgText;
    private ImageView myMsgImg;
    private TextView msgTime;
    private View sending;
    private View sendFail;

    public RightItemBuilder(Friend friend, int chatType) {
        super(friend, chatType);
    }

    /**
     * The local file of a photo this user sent, else the server's small picture.
     */
    private String localOr(String url) {
        String path = message.getLocalFilePath();
        if (TextUtils.isEmpty(path)) {
            return url;
        }
        return path.startsWith("/") ? "file://" + path : path;
    }

    private void resend() {
        // A photo in a group chat stays in its failed state, because the method returns before
        // changing anything.
        if (message.getMessageType() == 2 && isGroupChat) {
            return;
        }
        // State 2 and the spinner are set before the send starts, so the row shows sending at
        // once; the send calls below decide the later state.
        message.setMessageState(2);
        sendFail.setVisibility(View.GONE);
        sending.setVisibility(View.VISIBLE);
        // A photo is uploaded again through ChatActivity. Text goes to the group endpoint with the
        // group's type and id, or else to the friend with type 1, and the body is the same in both
        // cases.
        if (message.getMessageType() == 2) {
            ChatActivity.uploadPhoto(friend, message);
        } else if (isGroupChat) {
            SendLogic.sendGroupTextMessage(message, new SendGroupMessageParams(groupType, groupId, message.getMessageBody()));
        } else {
            SendLogic.sendTextMessage(message, new SendMessageParams(friend.getUserId(), 1, message.getMessageBody()), friend);
        }
    }

    @Override
    protected void bindData() {
        // Both listeners are set on every bind, so a reused row acts on the message it shows now.
        sendFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend();
            }
        });
        myMsgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String big = photoBody.getPic_big();
                // The preview opens the big picture. When the server has none, it opens the local
                // file, and when there is no local file either it gets the empty value.
                ImagePreviewActivity.start(view.getContext(), TextUtils.isEmpty(big) ? localOr(big) : big);
            }
        });
    }

    @Override
    protected void bindViews() {
        if (message.getMessageType() == 2) {
            myMsgText.setVisibility(View.GONE);
            myMsgImg.setVisibility(View.VISIBLE);
            // Photos are shown in a square of chat_img_max_size pixels on each side, and the size
            // is set on the layout params before the image loads.
            int size = view.getContext().getResources().getDimensionPixelSize(R.dimen.chat_img_max_size);
            myMsgImg.getLayoutParams().width = size;
            myMsgImg.getLayoutParams().height = size;
            // When a local file exists, the small picture is shown from it, so a photo that is
            // still sending appears without a download.
            LifeImageLoader.displayImage(localOr(photoBody.getPic_small()), myMsgImg, displayOptions,
                    new ItemImageLoaderListener(view));
        } else {
            myMsgImg.setVisibility(View.GONE);
            myMsgText.setVisibility(View.VISIBLE);
            myMsgText.setText(text);
        }
        // Any state other than 2 or 4 hides both marks.
        sending.setVisibility(message.getMessageState() == 2 ? View.VISIBLE : View.GONE);
        sendFail.setVisibility(message.getMessageState() == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        myUserIcon = (CircleImageView) view.findViewById(R.id.my_user_icon);
        myMsgText = (EmojiconTextView) view.findViewById(R.id.my_msg_text);
        myMsgImg = (ImageView) view.findViewById(R.id.my_msg_img);
        msgTime = (TextView) view.findViewById(R.id.msg_time);
        sending = view.findViewById(R.id.msg_sending);
        sendFail = view.findViewById(R.id.msg_send_fail);
    }

    @Override
    public RightItemBuilder setHeaderIcon(String url) {
        LifeImageLoader.displayImage(url, myUserIcon, DisplayImageOptionsFactory
                .createBasicImageOptionsByImageResource(R.mipmap.comm_grzx_icon_head));
        return this;
    }

    /**
     * Own rows show no name.
     */
    @Override
    public RightItemBuilder setHeaderName(String name) {
        return this;
    }

    @Override
    public RightItemBuilder setShowTime(Boolean showTime) {
        // The time is formatted only when it is shown.
        msgTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            msgTime.setText(TimeUtil.getChatTime(message.getMessageCreateTime()));
        }
        return this;
    }
}
