package com.rentafen.android.anjulife.common.message;

public class MessageOtherContent {
    private int action_type;
    private String content;
    private long create_time;
    private long rule_id;
    private String url;//网页推送Url

    public int getAction_type() {
        return action_type;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getRule_id() {
        return rule_id;
    }

    public String getUrl() {
        return url;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setRule_id(long rule_id) {
        this.rule_id = rule_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
