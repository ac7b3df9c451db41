/*
 * Base for objects that fill one chat row view from a Message. Each buildView overload stores the
 * view and message, decodes the JSON body into the field for the message type, then runs the
 * subclass hooks initViews, bindViews and bindData in that order. Finally it stores itself as the
 * view's tag, so an adapter can fetch it and run it again when the view is recycled. The chainable
 * setters change state or the bound view afterwards and return the same builder.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.chat.api.ChatPhotoBody;
import com.rentafen.android.chat.api.ChatServicePhotoTextBody;
import com.rentafen.android.chat.api.ChatTextBody;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class AbsItemBuilder {
    /**
     * Shared by every builder: RGB_565 bitmaps with memory and disk caching, and the same empty
     * chat image while loading, on failure and for an empty URI.
     */
    protected static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.drawable_chat_img_empty)
            .showImageOnFail(R.drawable.drawable_chat_img_empty)
            .showImageForEmptyUri(R.drawable.drawable_chat_img_empty)
            .build();

    protected View view;
    protected Message message;
    protected ChatPhotoBody photoBody;////图片消息初始编码的格式：空字符串的JSON对象
    protected String text;
    protected ChatServicePhotoTextBody serviceBody;////客服消息初始编码的格式：空字符串的JSON对象
    protected boolean isServiceMsg;
    protected boolean isGroupChat;
    protected Friend friend;
    protected long groupId;
    protected int groupType;
    protected int chatType;

    public AbsItemBuilder(Friend friend, int chatType) {
        this.friend = friend;
        this.chatType = chatType;
    }

    /**
     * 解析消息体.
     */
    private void parseMessageBody() {
        // Only the field for the current type is written; text, photoBody and serviceBody
        // otherwise keep what an earlier buildView on this builder set. Type 1 takes the text from
        // a ChatTextBody, or "" when TextUtil.isValidText rejects the body. Type 2 falls back to a
        // ChatPhotoBody built from two empty strings.
        switch (message.getMessageType()) {
            case 1:
                text = TextUtil.isValidText(message.getMessageBody()) ? JSON.parseObject(message.getMessageBody(), ChatTextBody.class).getText() : "";
                break;
            case 2:
                photoBody = TextUtil.isValidText(message.getMessageBody()) ? JSON.parseObject(message.getMessageBody(), ChatPhotoBody.class) : new ChatPhotoBody("", "");
                break;
        }

        // Type 3 is decoded only when isServiceMsg is already set, so that flag must be in place
        // before parsing, as the overload taking isSvMsg ensures.
        if (isServiceMsg) {
            if (message.getMessageType() == 3) {
                serviceBody = TextUtil.isValidText(message.getMessageBody()) ? JSON.parseObject(message.getMessageBody(), ChatServicePhotoTextBody.class) : new ChatServicePhotoTextBody("", 0L, "", "", "");
            }
        }
    }

    protected abstract void bindData();

    protected abstract void bindViews();

    /**
     * Sets isServiceMsg before parsing because parseMessageBody reads it; isGroupChat keeps its
     * earlier value.
     */
    public AbsItemBuilder buildView(View view, Message message, boolean isSvMsg) {
        this.view = view;
        this.message = message;
        this.isServiceMsg = isSvMsg;

        // The hooks run only after the body fields are filled, and always in the order initViews,
        // bindViews, bindData.
        parseMessageBody();
        initViews();
        bindViews();
        bindData();

        // The tag lets the adapter recover this builder from a recycled row instead of creating a
        // new one.
        view.setTag(this);
        return this;
    }

    /**
     * Leaves isServiceMsg and isGroupChat as they were, either false from construction or whatever
     * the setters or earlier calls stored.
     */
    public AbsItemBuilder buildView(View view, Message message) {
        this.view = view;
        this.message = message;
        parseMessageBody();
        initViews();
        bindViews();
        bindData();

        view.setTag(this);
        return this;
    }

    /**
     * Sets isGroupChat, while isServiceMsg keeps its earlier value, so a type 3 body is parsed
     * only if that flag was set before.
     */
    public AbsItemBuilder buildView(boolean isGroupChat, View view, Message message) {
        this.view = view;
        this.message = message;
        this.isGroupChat = isGroupChat;
        parseMessageBody();
        initViews();
        bindViews();
        bindData();

        view.setTag(this);
        return this;
    }

    protected abstract void initViews();

    public AbsItemBuilder setFriend(Friend friend) {
        this.friend = friend;

        return this;
    }

    public AbsItemBuilder setGroupId(long groupId) {
        this.groupId = groupId;

        return this;
    }

    public AbsItemBuilder setGroupType(int groupType) {
        this.groupType = groupType;

        return this;
    }

    public abstract AbsItemBuilder setHeaderIcon(String icon);

    public abstract AbsItemBuilder setHeaderName(String name);

    public AbsItemBuilder setIsGroupChat(boolean isGroupChat) {
        this.isGroupChat = isGroupChat;

        return this;
    }

    public AbsItemBuilder setIsServiceMsg(boolean isServiceMsg) {
        this.isServiceMsg = isServiceMsg;

        return this;
    }

    /**
     * Needs a prior buildView, because view is null until then, and resId must exist in the bound
     * row.
     */
    public AbsItemBuilder setOnClickListener(int resId, View.OnClickListener l) {
        view.findViewById(resId).setOnClickListener(l);

        return this;
    }

    public AbsItemBuilder setOnLongClickListener(int resId, View.OnLongClickListener l) {
        view.findViewById(resId).setOnLongClickListener(l);

        return this;
    }

    public abstract AbsItemBuilder setShowTime(Boolean showTime);

    public AbsItemBuilder setVisibility(int resId, boolean visibility) {
        view.findViewById(resId).setVisibility(visibility ? View.VISIBLE : View.GONE);

        return this;
    }
}
