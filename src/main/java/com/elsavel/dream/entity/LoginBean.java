/*
 * Holds the login response as Gson fills it from JSON through the converter Http installs, with
 * data carrying a single user profile. The nested UserProfileBean is reused by MessageListBean for
 * the user attached to each message, and it is Serializable so it can be stored or passed as a
 * whole object. Fields are matched by JSON key name. Renaming one leaves it at its default (0, or
 * null for strings) whenever the server sends the old key.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.io.Serializable;

public class LoginBean extends BaseHttpResult<LoginBean.DataBean> {

    /**
     * data : {"userProfile":{...}}
     */

    private DataBean data;

    /**
     * Returns the field Gson fills from the data key. It is null when the response has no data
     * object, so check it before use.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    @Override
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wrapper for the data object. Only userProfile is read from it, and it is null when that key
     * is absent.
     */
    public static class DataBean {

        private UserProfileBean userProfile;

        public UserProfileBean getUserProfile() {
            return userProfile;
        }

        /**
         * 用户资料，整体保存在 Hawk "user_profile_bean"
         */
        public static class UserProfileBean implements Serializable {

            /**
             * Kept as a long here, while MessageListBean's MessageBean carries userId as a String.
             * Convert one of them before comparing the two.
             */
            private long userId;
            private String name;
            private String icon;
            private String dreamNumber;
            private int dreamNumberReset;//1 已修改过凝梦号
            private String dream;
            private String image;//梦想图片
            private int isPublic;
            private String birthday;
            private int sex;//0 女 1 男 2 不显示
            /**
             * Each ...Display int sits next to the value it belongs to. The getters pass both
             * through unchanged, so any rule about whether a value is shown lives in the callers.
             */
            private int sexDisplay;
            private int age;
            private int ageDisplay;
            private String constellation;
            private int constellationDisplay;
            private String trade;
            private int tradeDisplay;
            private int followStatus;//0 未关注 1 已关注 2 相互关注 3 对方关注我
            private int mutualFollow;
            private long invitationId;
            /**
             * These are the same seven music fields, under the same names, that
             * MusicListBean.MusicBean takes in its constructor. A song can therefore be rebuilt
             * from a profile field by field.
             */
            private int hasMusic;
            private String qqmusicId;
            private String musicName;
            private int musicTime;
            private String singer;
            private String url;
            private String pic;
            private String lrc;

            /**
             * Gson uses this no-argument constructor when one is present, then sets the private
             * fields directly. This is why most fields need no setter.
             */
            public UserProfileBean() {
            }

            public long getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getDreamNumber() {
                return dreamNumber;
            }

            public int getDreamNumberReset() {
                return dreamNumberReset;
            }

            public String getDream() {
                return dream;
            }

            public String getImage() {
                return image;
            }

            public int getIsPublic() {
                return isPublic;
            }

            public String getBirthday() {
                return birthday;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getSexDisplay() {
                return sexDisplay;
            }

            public int getAge() {
                return age;
            }

            public int getAgeDisplay() {
                return ageDisplay;
            }

            public String getConstellation() {
                return constellation;
            }

            public int getConstellationDisplay() {
                return constellationDisplay;
            }

            public String getTrade() {
                return trade;
            }

            public int getTradeDisplay() {
                return tradeDisplay;
            }

            public int getFollowStatus() {
                return followStatus;
            }

            /**
             * Only name, icon, sex and followStatus can be changed on an existing bean. Setting
             * followStatus does not touch mutualFollow.
             */
            public void setFollowStatus(int followStatus) {
                this.followStatus = followStatus;
            }

            public int getMutualFollow() {
                return mutualFollow;
            }

            public long getInvitationId() {
                return invitationId;
            }

            public int getHasMusic() {
                return hasMusic;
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
        }
    }
}
