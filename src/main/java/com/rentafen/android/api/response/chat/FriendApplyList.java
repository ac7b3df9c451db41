/*
 * Models a friend-request reply nested two levels deep: the top object holds one ApplysEntity,
 * which holds a string total and the list of requests. Each ApplyFriend carries the sender's id,
 * nickname, photo, comment, created value and status, all as strings. Reading the requests
 * therefore goes through getApplys().getApplys(), and either step yields null if it was never set.
 */
package com.rentafen.android.api.response.chat;

import java.util.List;

/**
 * @Description: 好友申请
 */
public class FriendApplyList {
    /**
     * This is the wrapper object, not the list; the list is the applys field inside it.
     */
    private ApplysEntity applys;

    public ApplysEntity getApplys() {
        return applys;
    }

    public void setApplys(ApplysEntity applys) {
        this.applys = applys;
    }

    public static class ApplysEntity {
        /**
         * Kept as a String like BlackListData's total, and nothing here ties it to the list
         * length.
         */
        private String total;

        private List<ApplyFriend> applys;

        public List<ApplyFriend> getApplys() {
            return applys;
        }

        public String getTotal() {
            return total;
        }

        public void setApplys(List<ApplyFriend> applys) {
            this.applys = applys;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public static class ApplyFriend {
            private String comment;
            private String created;
            private String nickname;
            private String photo;
            /**
             * Status is a plain string whose values are not checked here.
             */
            private String status;
            private String userId;

            public String getComment() {
                return comment;
            }

            public String getCreated() {
                return created;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPhoto() {
                return photo;
            }

            public String getStatus() {
                return status;
            }

            public String getUser_id() {
                return userId;
            }

            public void setComment(String comment) {
                this.comment = comment;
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

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUser_id(String userId) {
                this.userId = userId;
            }
        }
    }
}
