package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

public class DreamNodeListBean extends BaseHttpResult<DreamNodeListBean.DataBean> {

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
        private List<DreamNodeBean.DataBean.DreamBean> dreamList;

        public long getEndId() {
            return endId;
        }

        public void setEndId(long endId) {
            this.endId = endId;
        }

        public List<DreamNodeBean.DataBean.DreamBean> getDreamList() {
            return dreamList;
        }

        public void setDreamList(List<DreamNodeBean.DataBean.DreamBean> dreamList) {
            this.dreamList = dreamList;
        }
    }


}
