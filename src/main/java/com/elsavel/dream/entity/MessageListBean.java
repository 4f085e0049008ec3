/*
 * Holds one page of the message list as Gson fills it from JSON. Each entry pairs a message with a
 * user profile of the same type LoginBean uses. endId comes back alongside the list; this code
 * only reads it.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

public class MessageListBean extends BaseHttpResult<MessageListBean.DataBean> {

    /**
     * data : {"endId":0,"messageClientList":[{"message":{...},"userProfile":{...}}]}
     */

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    @Override
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private long endId;
        /**
         * Null, not empty, when the response omits the key, so null-check it before iterating.
         */
        private List<MessageClientListBean> messageClientList;

        public long getEndId() {
            return endId;
        }

        public List<MessageClientListBean> getMessageClientList() {
            return messageClientList;
        }

        public static class MessageClientListBean {

            private MessageBean message;
            /**
             * Reuses the login profile type, so it is read with the same getters and has the same
             * defaults for missing keys.
             */
            private LoginBean.DataBean.UserProfileBean userProfile;

            public MessageBean getMessage() {
                return message;
            }

            public LoginBean.DataBean.UserProfileBean getUserProfile() {
                return userProfile;
            }

            public static class MessageBean {

                private int type;//1 温妮回复 2 评论 3 其他动态消息 4 新粉丝
                private String messageString;
                private String dreamAngelContent;
                private String commentContent;
                /**
                 * Any id below stays 0 when its key is missing for a message type, so a 0 here can
                 * mean absent rather than a real id.
                 */
                private long createTime;
                private long userDreamId;
                private long dreamId;
                private long invitationId;
                private long commentId;
                /**
                 * Arrives as a String, unlike the long userId in UserProfileBean.
                 */
                private String userId;

                public int getType() {
                    return type;
                }

                public String getMessageString() {
                    return messageString;
                }

                public String getDreamAngelContent() {
                    return dreamAngelContent;
                }

                public String getCommentContent() {
                    return commentContent;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public long getUserDreamId() {
                    return userDreamId;
                }

                public long getDreamId() {
                    return dreamId;
                }

                public long getInvitationId() {
                    return invitationId;
                }

                public long getCommentId() {
                    return commentId;
                }

                public String getUserId() {
                    return userId;
                }
            }
        }
    }
}
