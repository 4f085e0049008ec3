/*
 * Parses a page of invitations. Each row pairs an invitation with its author's profile, and a
 * search reply adds the matching user profiles. The invitation holds content, images, location,
 * times, counters, the viewer's like, collect and follow state, and optional song fields. Only the
 * viewer state and the like and comment counts have setters, so a screen can update a row in place
 * after an action without reloading.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

/**
 * Redeclares data with the concrete DataBean type so Gson fills it and getData returns it.
 */
public class InvitationListBean extends BaseHttpResult<InvitationListBean.DataBean> {

    /**
     * data : {"endId":0,"invitationClientList":[{"invitation":{...},"userProfile":{...}}],"userProfileList":[...]}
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
         * Null when the key is absent.
         */
        private List<InvitationClientListBean> invitationClientList;
        /**
         * Null in non-search replies, so read it only after a search.
         */
        private List<LoginBean.DataBean.UserProfileBean> userProfileList;//仅搜索时返回

        public long getEndId() {
            return endId;
        }

        public List<InvitationClientListBean> getInvitationClientList() {
            return invitationClientList;
        }

        public List<LoginBean.DataBean.UserProfileBean> getUserProfileList() {
            return userProfileList;
        }

        public static class InvitationClientListBean {

            /**
             * Either half is null when the row object lacks it.
             */
            private InvitationBean invitation;
            private LoginBean.DataBean.UserProfileBean userProfile;

            public InvitationBean getInvitation() {
                return invitation;
            }

            public LoginBean.DataBean.UserProfileBean getUserProfile() {
                return userProfile;
            }

            /**
             * 邀约（动态）
             */
            public static class InvitationBean {

                /**
                 * A long here, while CommentListBean's InvitationCommentBean stores invitationId
                 * as a String.
                 */
                private long invitationId;
                private String content;
                /**
                 * Named images here but imageList in DreamBean, and Gson needs the exact JSON key.
                 */
                private List<String> images;
                private String location;
                private long createTime;
                private long updateTime;//-1 未编辑过
                private int like;//1 已点赞
                /**
                 * likeNumbers and like are separate fields: changing like does not change the
                 * count, so a caller sets both.
                 */
                private int likeNumbers;
                /**
                 * Has a setter too, so the count can change without a reload.
                 */
                private int commentNumber;
                /**
                 * collect has a setter but collectId does not, so changing collect locally leaves
                 * collectId as parsed.
                 */
                private int collect;//1 已收藏
                private int follow;//0 未关注 1 已关注 2 相互关注
                /**
                 * Stays 0 in replies other than the collect page.
                 */
                private long collectId;//仅 /collect/page 返回
                private int hasMusic;
                /**
                 * Spelled qqMusicId, unlike DreamBean's qqmusicId, and Gson matches field names
                 * exactly.
                 */
                private String qqMusicId;
                private String musicName;
                private int musicTime;
                private String singer;
                private String url;
                private String pic;
                private String lrc;

                public long getInvitationId() {
                    return invitationId;
                }

                public String getContent() {
                    return content;
                }

                public List<String> getImages() {
                    return images;
                }

                public String getLocation() {
                    return location;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public long getUpdateTime() {
                    return updateTime;
                }

                public int getLike() {
                    return like;
                }

                public void setLike(int like) {
                    this.like = like;
                }

                public int getLikeNumbers() {
                    return likeNumbers;
                }

                public void setLikeNumbers(int likeNumbers) {
                    this.likeNumbers = likeNumbers;
                }

                public int getCommentNumber() {
                    return commentNumber;
                }

                public void setCommentNumber(int commentNumber) {
                    this.commentNumber = commentNumber;
                }

                public int getCollect() {
                    return collect;
                }

                public void setCollect(int collect) {
                    this.collect = collect;
                }

                public int getFollow() {
                    return follow;
                }

                public void setFollow(int follow) {
                    this.follow = follow;
                }

                public long getCollectId() {
                    return collectId;
                }

                public int getHasMusic() {
                    return hasMusic;
                }

                public String getQqMusicId() {
                    return qqMusicId;
                }

                public String getMusicName() {
                    return musicName;
                }

                public int getMusicTime() {
                    return musicTime;
                }

                public String getSinger() {
                    return singer;
                }

                public String getUrl() {
                    return url;
                }

                public String getPic() {
                    return pic;
                }

                public String getLrc() {
                    return lrc;
                }
            }
        }
    }
}
