/*
 * Parses a page of comments on an invitation: the total count, an endId, and rows that pair each
 * comment with its author's profile and, for replies, the profile of the user answered. Unlike the
 * other beans, the row and comment classes have public no-arg constructors and setters, so a row
 * can also be built in code and added to the list. Profiles reuse LoginBean's UserProfileBean.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

/**
 * Redeclares data with the concrete DataBean type so Gson fills it and getData returns it.
 */
public class CommentListBean extends BaseHttpResult<CommentListBean.DataBean> {

    /**
     * data : {"endId":0,"commentTotal":0,"invitationCommentClientList":[{"invitationComment":{...},"commentUserProfile":{...},"beCommentUserProfile":{...}}]}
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

        /**
         * endId and commentTotal stay 0 when absent from the reply.
         */
        private long endId;
        private int commentTotal;
        /**
         * Null when the key is absent, and empty when the page has no comments.
         */
        private List<InvitationCommentClientListBean> invitationCommentClientList;

        public long getEndId() {
            return endId;
        }

        public int getCommentTotal() {
            return commentTotal;
        }

        public List<InvitationCommentClientListBean> getInvitationCommentClientList() {
            return invitationCommentClientList;
        }

        public static class InvitationCommentClientListBean {

            private InvitationCommentBean invitationComment;
            private LoginBean.DataBean.UserProfileBean commentUserProfile;
            private LoginBean.DataBean.UserProfileBean beCommentUserProfile;//一级评论为 null

            /**
             * The public no-arg constructor lets a row be assembled from setters as well as
             * parsed.
             */
            public InvitationCommentClientListBean() {
            }

            public InvitationCommentBean getInvitationComment() {
                return invitationComment;
            }

            public void setInvitationComment(InvitationCommentBean invitationComment) {
                this.invitationComment = invitationComment;
            }

            public LoginBean.DataBean.UserProfileBean getCommentUserProfile() {
                return commentUserProfile;
            }

            public void setCommentUserProfile(LoginBean.DataBean.UserProfileBean commentUserProfile) {
                this.commentUserProfile = commentUserProfile;
            }

            public LoginBean.DataBean.UserProfileBean getBeCommentUserProfile() {
                return beCommentUserProfile;
            }

            public void setBeCommentUserProfile(LoginBean.DataBean.UserProfileBean beCommentUserProfile) {
                this.beCommentUserProfile = beCommentUserProfile;
            }

            public static class InvitationCommentBean {

                private long commentId;
                /**
                 * A String here, while InvitationBean holds invitationId as a long, so code
                 * building a comment converts it.
                 */
                private String invitationId;
                private long authorId;
                private long commentUserId;
                private String comment;
                private int type;//1 评论 2 回复
                /**
                 * A long, as are all the ids here except invitationId.
                 */
                private long createTime;

                public InvitationCommentBean() {
                }

                public long getCommentId() {
                    return commentId;
                }

                public void setCommentId(long commentId) {
                    this.commentId = commentId;
                }

                public void setInvitationId(String invitationId) {
                    this.invitationId = invitationId;
                }

                /**
                 * authorId, commentUserId and invitationId have setters but no getters, so they
                 * are written but never read through this class.
                 */
                public void setAuthorId(long authorId) {
                    this.authorId = authorId;
                }

                public void setCommentUserId(long commentUserId) {
                    this.commentUserId = commentUserId;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }
            }
        }
    }
}
