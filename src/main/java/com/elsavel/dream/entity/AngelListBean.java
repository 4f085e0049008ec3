/*
 * Parses the reply list for dream records: the envelope's data holds a list of replies, each tied
 * to a record by dreamId and marked read or unread.
 */
package com.elsavel.dream.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

/**
 * Redeclares data with the concrete type, so Gson fills this field and the overrides return it.
 */
public class AngelListBean extends BaseHttpResult<AngelListBean.DataBean> {

    /**
     * data : {"dreamAngelList":[{"dreamAngelId":1,"dreamId":2,"hasRead":0,"content":""}]}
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
         * Null when the reply has no dreamAngelList key, since Gson leaves absent fields unset.
         */
        private List<DreamAngelListBean> dreamAngelList;

        public List<DreamAngelListBean> getDreamAngelList() {
            return dreamAngelList;
        }

        /**
         * 温妮回复
         */
        public static class DreamAngelListBean implements MultiItemEntity {

            /**
             * These fields have no setters, so Gson writes them by reflection.
             */
            private long dreamAngelId;
            private long dreamId;//回复的记录id
            private int hasRead;//0 未读
            private String content;

            public long getDreamAngelId() {
                return dreamAngelId;
            }

            public long getDreamId() {
                return dreamId;
            }

            public int getHasRead() {
                return hasRead;
            }

            public String getContent() {
                return content;
            }

            /**
             * AngelReplyAdapter decides the row type itself (getItemViewType), so this value is not used.
             */
            @Override
            public int getItemType() {
                return 0;
            }
        }
    }
}
