package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

public class GetDreamListResult extends BaseHttpResult {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        long userDreamEndId;
        long endId;
        private int followNumber;
        private int fanNumber;
        public int likeNumber;
        List<UserDreamBean> userDreamList;
        List<DreamNodeBean.DataBean.DreamBean> dreamList;
        LoginBean.DataBean.UserProfileBean userProfile;

        public LoginBean.DataBean.UserProfileBean getUserProfile() {
            return userProfile;
        }

        public void setUserProfile(LoginBean.DataBean.UserProfileBean userProfile) {
            this.userProfile = userProfile;
        }


        public List<UserDreamBean> getUserDreamList() {
            return userDreamList;
        }

        public void setUserDreamList(List<UserDreamBean> userDreamList) {
            this.userDreamList = userDreamList;
        }

        public long getUserDreamEndId() {
            return userDreamEndId;
        }

        public void setUserDreamEndId(long userDreamEndId) {
            this.userDreamEndId = userDreamEndId;
        }



        public List<DreamNodeBean.DataBean.DreamBean> getDreamList() {
            return dreamList;
        }

        public void setDreamList(List<DreamNodeBean.DataBean.DreamBean> dreamList) {
            this.dreamList = dreamList;
        }

        public long getEndId() {
            return endId;
        }

        public void setEndId(long endId) {
            this.endId = endId;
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
