/*
 * Holds music search results from SearchService as Gson fills them. Here data is a bare JSON array
 * rather than an object, so the generic type is the List itself.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

/**
 * 音乐搜索结果（SearchService），code 200 为成功
 */
public class MusicSearchBean extends BaseHttpResult<List<MusicSearchBean.SearchBean>> {

    /**
     * data : [{"id":"","name":"","time":0,"singer":"","url":"","pic":"","lrc":""}]
     */

    private List<SearchBean> data;

    @Override
    public List<SearchBean> getData() {
        return data;
    }

    @Override
    public void setData(List<SearchBean> data) {
        this.data = data;
    }

    /**
     * Carries the same song fields as MusicListBean.MusicBean, but under the shorter names id,
     * name and time. MusicBean has no constructor taking a SearchBean, so a caller must map each
     * field across to build one.
     */
    public static class SearchBean {

        private String id;//即 qqmusicId
        private String name;
        private int time;
        private String singer;
        private String url;
        private String pic;
        private String lrc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTime() {
            return time;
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
