/*
 * Declares the post-list presenter, which loads a user's posts and deletes one post by its list
 * position.
 */
package com.elsavel.dream.contract;

public class DynamicContract {

    public interface DynamicPresenter {
        /**
         * 获取帖子列表
         */
        void getInvitationList(long userId);

        /**
         * 删除帖子
         */
        void deleteInvitation(int position);
    }


}
