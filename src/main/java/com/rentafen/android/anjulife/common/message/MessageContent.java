package com.rentafen.android.anjulife.common.message;

public class MessageContent {
    private int biz_type;// 业务类型
    private int sub_biz_type; // 消息子类型
    private boolean is_notify;// 是否提醒
    private String msg_id;//消息唯一id
    private String other_content;// 其他内容（JSON）

    public int getBiz_type() {
        return biz_type;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getOther_content() {
        return other_content;
    }

    public int getSub_biz_type() {
        return sub_biz_type;
    }

    public boolean is_notify() {
        return is_notify;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public void setIs_notify(boolean is_notify) {
        this.is_notify = is_notify;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setOther_content(String other_content) {
        this.other_content = other_content;
    }

    public void setSub_biz_type(int sub_biz_type) {
        this.sub_biz_type = sub_biz_type;
    }

    @Override
    public String toString() {
        return "MessageContent{" +
                "biz_type=" + biz_type +
                ", sub_biz_type=" + sub_biz_type +
                ", is_notify=" + is_notify +
                ", msg_id='" + msg_id + '\'' +
                ", other_content='" + other_content + '\'' +
                '}';
    }
}
