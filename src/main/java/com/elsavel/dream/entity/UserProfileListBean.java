package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

public class UserProfileListBean extends BaseHttpResult{

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private long endId;
        private List<LoginBean.DataBean.UserProfileBean> userProfileList;

        public List<LoginBean.DataBean.UserProfileBean> getUserProfileList() {
            return userProfileList;
        }

        public void setUserProfileList(List<LoginBean.DataBean.UserProfileBean> userProfileList) {
            this.userProfileList = userProfileList;
        }


        public long getEnd_id() {
            return endId;
        }

        public void setEnd_id(long endId) {
            this.endId = endId;
        }

    }
}
