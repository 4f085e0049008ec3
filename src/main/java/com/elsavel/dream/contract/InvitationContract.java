/*
 * Declares the comment presenter for a post: it lists comments, adds top-level comments or replies
 * aimed at a comment and user, and deletes a comment at a list position.
 */
package com.elsavel.dream.contract;

public class InvitationContract {

    public interface InvitationPresenter {
        /**
         * 获取评论列表
         */
        void getCommentList(long userId, long invitationId);

        /**
         * 添加一级评论
         */
        void addComment1(long userId, long invitationId, String content);

        /**
         * 添加二级评论
         */
        void addComment2(long userId, long invitationId, long commentId, long repliedUserId, String content);

        /**
         * 删除评论
         */
        void deleteComment(long userId, long commentId, int position);

    }
}
