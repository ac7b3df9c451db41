/*
 * Holds a blacklist reply: a total kept as a string and a list of entries, each giving a user's
 * id, nickname, photo and a created value, all as strings.
 */
package com.rentafen.android.api.response.chat;

import java.util.List;

/**
 * @Description: 黑名单列表
 */
public class BlackListData {
    /**
     * Total arrives as a String, so callers must parse it before using it as a number; nothing
     * here keeps it equal to blacklist.size().
     */
    private String total;

    private List<BlacklistEntity> blacklist;

    public List<BlacklistEntity> getBlacklist() {
        return blacklist;
    }

    public String getTotal() {
        return total;
    }

    public void setBlacklist(List<BlacklistEntity> blacklist) {
        this.blacklist = blacklist;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public static class BlacklistEntity {
        private String created;
        private String nickname;
        private String photo;
        private String userId;

        public String getCreated() {
            return created;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        /**
         * Exposed as the user_id property even though the field is userId.
         */
        public String getUser_id() {
            return userId;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setUser_id(String userId) {
            this.userId = userId;
        }
    }
}
