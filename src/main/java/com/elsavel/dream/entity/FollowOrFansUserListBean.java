package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

public class FollowOrFansUserListBean extends BaseHttpResult{

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int followNumber;
        private int fanNumber;
        private int likeNumber;
        private List<LoginBean.DataBean.UserProfileBean> userProfileList;

        public List<LoginBean.DataBean.UserProfileBean> getUserProfileList() {
            return userProfileList;
        }

        public void setUserProfileList(List<LoginBean.DataBean.UserProfileBean> userProfileList) {
            this.userProfileList = userProfileList;
        }


        public int getFollowNumber() {
            return followNumber;
        }

        public void setFollowNumber(int followNumber) {
            this.followNumber = followNumber;
        }

        public int getFanNumber() {
            return fanNumber;
        }

        public void setFanNumber(int fanNumber) {
            this.fanNumber = fanNumber;
        }

        public int getLikeNumber() {
            return likeNumber;
        }

        public void setLikeNumber(int likeNumber) {
            this.likeNumber = likeNumber;
        }
    }
}
