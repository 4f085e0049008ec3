/*
 * Parses one dream record, returned under data.dream, with its text, images, location, visibility,
 * time and optional song fields. The record class is Serializable so it can travel in an Intent or
 * Bundle. Only isPublic and replyType can be changed after parsing.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * Redeclares data with the concrete DataBean type so Gson fills it and getData returns it.
 */
public class DreamNodeBean extends BaseHttpResult<DreamNodeBean.DataBean> {

    /**
     * data : {"dream":{...}}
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
         * Null when the reply has no dream object.
         */
        private DreamBean dream;

        public DreamBean getDream() {
            return dream;
        }

        /**
         * 梦想记录（节点）
         */
        public static class DreamBean implements Serializable {

            private long dreamId;
            private String userId;
            private String content;
            /**
             * Null when the record has no imageList key.
             */
            private List<String> imageList;
            private String location;
            private int isPublic;//0 私密 1 公开 2 粉丝 3 我关注的人 4 好友
            private long createTime;
            private int replyType;//客户端用：-1 有未读回复 0 无回复 1 已读
            private int hasMusic;
            /**
             * Spelled qqmusicId here but qqMusicId in InvitationBean; Gson matches names exactly,
             * so each class follows its own JSON key.
             */
            private String qqmusicId;
            private String musicName;
            private int musicTime;
            private String singer;
            private String url;
            private String pic;
            private String lrc;

            public long getDreamId() {
                return dreamId;
            }

            public String getUserId() {
                return userId;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImageList() {
                return imageList;
            }

            public String getLocation() {
                return location;
            }

            public int getIsPublic() {
                return isPublic;
            }

            /**
             * Takes the 0 to 4 codes noted above and changes only this object.
             */
            public void setIsPublic(int isPublic) {
                this.isPublic = isPublic;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getReplyType() {
                return replyType;
            }

            /**
             * replyType is client-side per the note above, so after parsing it holds 0 unless the
             * JSON carried it or code sets it here.
             */
            public void setReplyType(int replyType) {
                this.replyType = replyType;
            }

            public int getHasMusic() {
                return hasMusic;
            }

            public String getQqmusicId() {
                return qqmusicId;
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
