/*
 * Carries one invitation's id together with its comment count, like count, like flag and collect
 * flag. Each value is set individually before the object is sent; none is filled by Gson in the
 * shown code.
 */
package com.elsavel.dream.entity;

/**
 * 邀约详情变化通知（RxBus "invitationUpdate"）
 */
public class NotifyItemBean {

    private long invitationId;
    private int commentNum;
    private int likeNum;
    /**
     * The like and collect flags are plain ints, passed on exactly as set.
     */
    private int isLike;
    private int isCollect;
    /**
     * position stays 0 when never set, and 0 is also a valid list index.
     */
    private int position;

    public long getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(long invitationId) {
        this.invitationId = invitationId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
