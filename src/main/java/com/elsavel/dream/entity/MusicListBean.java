/*
 * Holds one page of a user's music list as Gson fills it from JSON, plus a like flag for the
 * listing. MusicBean, the song entry, is also built directly by client code through its
 * constructor. It is compared by value, so stored song lists can be searched and de-duplicated
 * with equals, contains and hash-based collections.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MusicListBean extends BaseHttpResult<MusicListBean.DataBean> {

    /**
     * data : {"endId":0,"like":0,"userMusicList":[{"qqmusicId":"","musicName":"","musicTime":0,"singer":"","url":"","pic":"","lrc":""}]}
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
        private int like;//1 已喜欢（/music/like）
        /**
         * Null when the response has no userMusicList key, so null-check it before iterating.
         */
        private List<MusicBean> userMusicList;

        public long getEndId() {
            return endId;
        }

        public int getLike() {
            return like;
        }

        public List<MusicBean> getUserMusicList() {
            return userMusicList;
        }
    }

    /**
     * 歌曲，保存在 Hawk（recent_musicList、favority_music_list、choose_music）；按值比较
     */
    public static class MusicBean implements Serializable {

        private String qqmusicId;
        private String musicName;
        private int musicTime;
        private String singer;
        private String url;
        private String pic;
        private String lrc;

        /**
         * Takes all seven fields in declaration order. Swapping two of the String arguments still
         * compiles, so keep the order qqmusicId, musicName, musicTime, singer, url, pic, lrc.
         */
        public MusicBean(String qqmusicId, String musicName, int musicTime, String singer, String url, String pic, String lrc) {
            this.qqmusicId = qqmusicId;
            this.musicName = musicName;
            this.musicTime = musicTime;
            this.singer = singer;
            this.url = url;
            this.pic = pic;
            this.lrc = lrc;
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

        /**
         * Every field takes part, including url, pic and lrc. The same qqmusicId with a changed
         * url therefore counts as a different song, and Objects.equals treats two nulls as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MusicBean that = (MusicBean) o;
            return musicTime == that.musicTime
                    && Objects.equals(qqmusicId, that.qqmusicId)
                    && Objects.equals(musicName, that.musicName)
                    && Objects.equals(singer, that.singer)
                    && Objects.equals(url, that.url)
                    && Objects.equals(pic, that.pic)
                    && Objects.equals(lrc, that.lrc);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the seven fields equals compares, which keeps both consistent for
            // HashSet and HashMap. Change the two together.
            return Objects.hash(qqmusicId, musicName, musicTime, singer, url, pic, lrc);
        }
    }
}
