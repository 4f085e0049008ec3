/*
 * Gives Gson the shape of the push payload: title and description at the top, then an object with
 * an int type and an inner object of ids.
 */
package com.elsavel.dream.entity;

/**
 * 百度透传消息：{"title":"","description":"","object":{"type":1,"object":{"userDreamId":0,"dreamId":0,"invitationId":"","commentId":""}}}
 * BaiduPushReceiver parses it with the raw class, so the nested objects are declared with concrete types.
 */
public class NotificationBean<T> {

    private String title;
    private String description;
    private ObjectEntity<ObjectEntity.InfoEntity> object;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ObjectEntity<ObjectEntity.InfoEntity> getObject() {
        return object;
    }

    public static class ObjectEntity<T> {

        private int type;//1 温妮回复 2 评论 3 点赞 4 关注
        /**
         * Null when the payload has no inner object, so check getObject() before reading its ids.
         */
        private InfoEntity object;

        public int getType() {
            return type;
        }

        public InfoEntity getObject() {
            return object;
        }

        public static class InfoEntity {

            private long userDreamId;
            private long dreamId;
            /**
             * invitationId and commentId are Strings here while the two dream ids are longs.
             * MessageBean holds the same ids as longs, so convert them before comparing.
             */
            private String invitationId;
            private String commentId;

            public long getUserDreamId() {
                return userDreamId;
            }

            public long getDreamId() {
                return dreamId;
            }

            public String getInvitationId() {
                return invitationId;
            }

            public String getCommentId() {
                return commentId;
            }
        }
    }
}
