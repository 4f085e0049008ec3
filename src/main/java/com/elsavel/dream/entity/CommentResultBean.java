/*
 * Parses a reply whose data carries a single commentId, which is 0 when the key is absent.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

/**
 * Redeclares data so Gson fills the typed field.
 */
public class CommentResultBean extends BaseHttpResult<CommentResultBean.DataBean> {

    /**
     * data : {"commentId":0}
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

        private long commentId;

        public long getCommentId() {
            return commentId;
        }
    }
}
