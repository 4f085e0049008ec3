package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

public class DreamAngelResult extends BaseHttpResult {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        UserDreamBean userDream;
        LoginBean.DataBean.UserProfileBean userProfile;
        DreamNodeBean.DataBean.DreamBean dream;
        List<AngelListBean.DataBean.DreamAngelListBean> dreamAngelList;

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

        public DreamNodeBean.DataBean.DreamBean getDream() {
            return dream;
        }

        public void setDream(DreamNodeBean.DataBean.DreamBean dream) {
            this.dream = dream;
        }

        public List<AngelListBean.DataBean.DreamAngelListBean> getDreamAngelList() {
            return dreamAngelList;
        }

        public void setDreamAngelList(List<AngelListBean.DataBean.DreamAngelListBean> dreamAngelList) {
            this.dreamAngelList = dreamAngelList;
        }
    }
}
