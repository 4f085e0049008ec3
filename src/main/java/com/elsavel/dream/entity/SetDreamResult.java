package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

public class SetDreamResult extends BaseHttpResult {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private UserDreamBean userDream;
        private LoginBean.DataBean.UserProfileBean userProfile;

        public LoginBean.DataBean.UserProfileBean getUserProfile() {
            return userProfile;
        }

        public void setUserProfile(LoginBean.DataBean.UserProfileBean userProfile) {
            this.userProfile = userProfile;
        }

        public UserDreamBean getUserDream() {
            return userDream;
        }

        public void setUserDream(UserDreamBean userDream) {
            this.userDream = userDream;
        }
    }
}
