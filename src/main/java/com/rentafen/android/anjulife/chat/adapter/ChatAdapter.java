/*
 * Backs a chat message list. It holds the messages in display order, picks a row layout for each
 * message and decides which rows show a timestamp. resolveMessageType maps each message to one of
 * four view types, and getView inflates the matching layout and builds it with a left, right or
 * service item builder; recycled rows reuse the builder stored in their tag. Time flags are kept
 * in showTimeFlags by list index and updated by the add, remove and reset methods, which share
 * lastMessageTime. The mode setters affect rows bound afterwards.
 */
package com.rentafen.android.anjulife.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表数据适配器
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Message> messages = new ArrayList<Message>();
    /**
     * Keyed by list index, so any change that shifts positions must rebuild it through
     * refreshShowTimes.
     */
    private HashMap<Integer, Boolean> showTimeFlags = new HashMap<>();
    private LayoutInflater inflater;
    /**
     * Creation time of the latest message whose row shows a time. Each new message is compared
     * against it, not against the message just before it.
     */
    private long lastMessageTime;
    private boolean isServiceMsg;
    private boolean isGroupChat;
    private long groupId;
    private int groupType;
    private Friend friend;
    private int chatType;

    /**
     * 我的用户信息.
     */
    @Deprecated
    private User user;

    public ChatAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.user = UserAccountCenter.getInstance().getLoginedUser();
    }

    /**
     * Type 0 means no layout applies. In service mode a message from uid -10000 goes left for body
     * types 1 and 2 and becomes a service row for type 3, while one sent by the user goes right.
     * Otherwise messages addressed to the user go left and ones sent by the user go right.
     * Example: in service mode, fromUid -10000 with body type 4 gives 0.
     */
    private int resolveMessageType(Message message) {
        int type = 0;
        if (isServiceMsg) {
            if (message.getFromUid() == -10000) {
                switch (message.getMessageType()) {
                    case 1:
                    case 2:
                        type = 1;
                        break;
                    case 3:
                        type = 3;//客服消息
                        break;
                }
            } else if (message.getSelfUid() == message.getFromUid()) {//消息从自己发出
                type = 2;//自己发出的消息在右边
            }
        } else {//消息在自己和好友间传播
            if (message.getSelfUid() == message.getToUid()) {//消息发送到自己
                type = 1;//收到的消息在左边
            } else if (message.getSelfUid() == message.getFromUid()) {//消息从自己发出
                type = 2;//自己发出的消息在右边
            }
        }
        return type;
    }

    /**
     * Recomputes every flag from the start. Example with times 0, 200000 and 400000 ms: index 0
     * always shows and sets lastMessageTime to 0. 200000 is not more than 300000 past that, so it
     * is hidden; 400000 is, so it is shown.
     */
    private void refreshShowTimes() {
        showTimeFlags.clear();
        for (int i = 0; i < messages.size(); i++) {
            boolean isShowTime;
            Message message = messages.get(i);
            long currentMessageTime = message.getMessageCreateTime();
            if (i == 0 || currentMessageTime - lastMessageTime > 300000L) {//间隔5分钟才显示时间
                isShowTime = true;
                lastMessageTime = currentMessageTime;
            } else {
                isShowTime = false;
            }
            showTimeFlags.put(i, isShowTime);//判断每一条消息是否显示时间
        }
    }

    /**
     * Continues from the current lastMessageTime without forcing a time on the first item, so
     * startIndex must be the index the first new message will occupy.
     */
    private void markShowTimes(int startIndex, List<Message> datas) {
        for (Message message : datas) {
            boolean isShowTime;
            long currentMessageTime = message.getMessageCreateTime();
            if (currentMessageTime - lastMessageTime > 300000L) {//间隔5分钟才显示时间
                lastMessageTime = currentMessageTime;
                isShowTime = true;
            } else {
                isShowTime = false;
            }
            showTimeFlags.put(startIndex++, isShowTime);
        }
    }

    /**
     * Must run after the message is appended, since it flags index size - 1.
     */
    private void markNewShowTime(Message newMessage) {
        boolean isShowTime;
        long currentMessageTime = newMessage.getMessageCreateTime();
        int index = messages.size() - 1;
        if (currentMessageTime - lastMessageTime > 300000L) {
            lastMessageTime = currentMessageTime;
            isShowTime = true;
        } else {
            isShowTime = false;
        }
        showTimeFlags.put(index, isShowTime);
    }

    public void add(Message message) {
        if (message != null) {
            messages.add(message);
            markNewShowTime(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Prepending shifts every existing index, so all flags are rebuilt rather than only the new
     * ones marked.
     */
    public void addAllToFront(List<Message> messages) {
        if (messages != null && messages.size() > 0) {
            this.messages.addAll(0, messages);
            refreshShowTimes();
            notifyDataSetChanged();
        }
    }

    public void addAllToTail(List<Message> messages) {
        if (messages != null && messages.size() > 0) {
            // Marks before adding, so this.messages.size() is still the index where the first new
            // message lands.
            markShowTimes(this.messages.size(), messages);
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public List<Message> getData() {
        return messages;
    }

    /**
     * Returns 0 when the list is empty. This reads getId, while getLastMsgId reads getMessageId.
     */
    public long getFirstMsgId() {
        long firstMessageId = 0;
        if (messages.size() != 0) {
            firstMessageId = messages.get(0).getId();
        }
        return firstMessageId;
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }//position是数组索引号

    @Override
    public int getItemViewType(int position) {
        return resolveMessageType(getItem(position));
    }

    public Message getLastItem() {
        Message message = null;
        if (messages.size() > 0) {
            message = messages.get(messages.size() - 1);
        }
        return message;
    }

    public long getLastMsgId() {
        long lastMessageId = 0;
        if (messages.size() != 0) {
            lastMessageId = messages.get(messages.size() - 1).getMessageId();
        }
        return lastMessageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = getItem(position);

        if (convertView == null) {
            // A fresh row: inflate the layout for its type and build it, which also stores the
            // builder in the view's tag.
            switch (getItemViewType(position)) {
                default:
                    try {
                        throw new Exception("不可识别的消息类型");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty row, since the list must get a view for every position.
                    convertView = new View(context);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_chat_left, parent, false);
                    new LeftItemBuilder(null, chatType).buildView(isGroupChat, convertView, message).setShowTime(showTimeFlags.get(position));
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_chat_right, parent, false);
                    // Right rows take the adapter's friend, and the logged-in user's photo as
                    // header icon, or "" when no user is logged in. Group id and type are applied
                    // after buildView has returned.
                    new RightItemBuilder(friend, chatType).buildView(isGroupChat, convertView, message)
                            .setShowTime(showTimeFlags.get(position))
                            .setHeaderIcon(UserAccountCenter.getInstance().getLoginedUser() == null ? "" : UserAccountCenter.getInstance().getLoginedUser().getPhoto())
                            .setGroupId(groupId)
                            .setGroupType(groupType);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.item_chat_service, parent, false);
                    new ServiceItemBuilder(null, chatType).buildView(convertView, message, true).setShowTime(showTimeFlags.get(position));
                    break;
            }
        } else {
            // A recycled row: ListView reuses views only within one view type, so the tag holds a
            // builder of the matching kind.
            switch (getItemViewType(position)) {
                // A type 0 row is returned unchanged as the plain view it already is.
                default:
                    try {
                        throw new Exception("不可识别的消息类型");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    ((AbsItemBuilder) convertView.getTag()).buildView(isGroupChat, convertView, message).setShowTime(showTimeFlags.get(position));
                    break;
                // Unlike the fresh path, the friend is passed through setFriend, since the stored
                // builder may still hold one from an earlier binding.
                case 2:
                    ((AbsItemBuilder) convertView.getTag()).buildView(isGroupChat, convertView, message)
                            .setShowTime(showTimeFlags.get(position))
                            .setHeaderIcon(UserAccountCenter.getInstance().getLoginedUser() == null ? "" : UserAccountCenter.getInstance().getLoginedUser().getPhoto())
                            .setFriend(friend)
                            .setGroupId(groupId)
                            .setGroupType(groupType);
                    break;
                case 3:
                    ((AbsItemBuilder) convertView.getTag()).buildView(convertView, message, true).setShowTime(showTimeFlags.get(position));
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie between 0 and this count minus
        // one, and resolveMessageType returns 0 to 3.
        return 4;
    }

    /**
     * Removes by equals. On success the flags are rebuilt, because every later index shifts down
     * by one.
     */
    public boolean remove(Message message) {
        boolean result = false;
        if (message != null) {
            result = this.messages.remove(message);
            if (result) {
                refreshShowTimes();
                notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * Matches on getId and removes only the first match.
     */
    public boolean removeById(long id) {
        boolean result = false;

        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (id == message.getId()) {
                result = remove(message);
                break;
            }
        }

        return result;
    }

    /**
     * An empty or null list leaves the adapter empty without calling notifyDataSetChanged.
     * lastMessageTime is reset, so the first new message shows its time.
     */
    public void resetData(List<Message> messages) {
        this.messages.clear();
        lastMessageTime = 0;
        addAllToTail(messages);
    }

    /**
     * Applies only to rows built after the call; recycled rows keep the chatType their builder was
     * constructed with.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIsGroupChat(boolean isGroupChat) {
        this.isGroupChat = isGroupChat;
    }

    public void setIsServiceMsg(boolean isServiceMsg) {
        this.isServiceMsg = isServiceMsg;
    }

    /**
     * Replaces the first message with the same getId in place and does nothing if none matches.
     * Time flags are not recomputed, so the row keeps the flag from the old message's time.
     */
    public void updata(Message message) {
        if (message != null && this.messages.size() > 0) {
            for (int i = 0; i < this.messages.size(); i++) {
                Message m = this.messages.get(i);
                if (message.getId() == m.getId()) {
                    this.messages.set(i, message);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
