/*
 * Parses the user's collection list. Each entry wraps a collect object whose type says what was
 * collected, and for music it carries the song's id, name, singer, links and lyrics. Every field
 * is read-only once Gson fills it.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

/**
 * data is redeclared with the concrete Data type so Gson fills it and getData returns it.
 */
public class CollectionClientBean extends BaseHttpResult<CollectionClientBean.Data> {

    /**
     * data : {"collectClientList":[{"collect":{"type":3,"qqmusicId":"","musicName":"",...}}]}
     */

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Null when the reply lacks collectClientList.
         */
        private List<CollectClient> collectClientList;

        public List<CollectClient> getCollectClientList() {
            return collectClientList;
        }

        public static class CollectClient {

            /**
             * Each list entry is an object with a single collect field, hence this extra level.
             */
            private Collect collect;

            public Collect getCollect() {
                return collect;
            }

            /**
             * 通用收藏（type 3 为音乐）
             */
            public static class Collect {

                /**
                 * Only type 3 is described as music; the music fields are read as sent whatever
                 * the type.
                 */
                private int type;
                private long createTime;
                /**
                 * Spelled qqmusicId with a lower-case m, and Gson needs the JSON key to match
                 * exactly to fill it.
                 */
                private String qqmusicId;
                private String musicName;
                private int musicTime;
                private String singer;
                private String url;
                private String pic;
                private String lrc;

                public int getType() {
                    return type;
                }

                public long getCreateTime() {
                    return createTime;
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
}
