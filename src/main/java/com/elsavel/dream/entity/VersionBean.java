package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

public class VersionBean extends BaseHttpResult {

    /**
     * data : {"androidAppVersion":"","iosAppVersion":"","weixinDisplay":"","androidLowVersionCoopenAdvertDisplay":"","androidHightVersionCoopenAdvertDisplay":"","androidLowVersionInsertionAdvertDisplay":"","androidHightVersionInsertionAdvertDisplay":"","androidLowVersionBannerAdvertDisplay":"","androidHightVersionBannerAdvertDisplay":"","advertDisplayPageNumber":""}
     */

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * androidAppVersion :
         * iosAppVersion :
         * weixinDisplay :
         * androidLowVersionCoopenAdvertDisplay :
         * androidHightVersionCoopenAdvertDisplay :
         * androidLowVersionInsertionAdvertDisplay :
         * androidHightVersionInsertionAdvertDisplay :
         * androidLowVersionBannerAdvertDisplay :
         * androidHightVersionBannerAdvertDisplay :
         * advertDisplayPageNumber :
         */

        private String androidAppVersion;
        private String iosAppVersion;
        private int weixinDisplay;
        private int androidLowVersionCoopenAdvertDisplay;
        private int androidHightVersionCoopenAdvertDisplay;
        private int androidLowVersionInsertionAdvertDisplay;
        private int androidHightVersionInsertionAdvertDisplay;
        private int androidLowVersionBannerAdvertDisplay;
        private int androidHightVersionBannerAdvertDisplay;
        private int advertDisplayPageNumber;

        public String getAndroidAppVersion() {
            return androidAppVersion;
        }

        public void setAndroidAppVersion(String androidAppVersion) {
            this.androidAppVersion = androidAppVersion;
        }

        public String getIosAppVersion() {
            return iosAppVersion;
        }

        public void setIosAppVersion(String iosAppVersion) {
            this.iosAppVersion = iosAppVersion;
        }

        public int getWeixinDisplay() {
            return weixinDisplay;
        }

        public void setWeixinDisplay(int weixinDisplay) {
            this.weixinDisplay = weixinDisplay;
        }

        public int getAndroidLowVersionCoopenAdvertDisplay() {
            return androidLowVersionCoopenAdvertDisplay;
        }

        public void setAndroidLowVersionCoopenAdvertDisplay(int androidLowVersionCoopenAdvertDisplay) {
            this.androidLowVersionCoopenAdvertDisplay = androidLowVersionCoopenAdvertDisplay;
        }

        public int getAndroidHightVersionCoopenAdvertDisplay() {
            return androidHightVersionCoopenAdvertDisplay;
        }

        public void setAndroidHightVersionCoopenAdvertDisplay(int androidHightVersionCoopenAdvertDisplay) {
            this.androidHightVersionCoopenAdvertDisplay = androidHightVersionCoopenAdvertDisplay;
        }

        public int getAndroidLowVersionInsertionAdvertDisplay() {
            return androidLowVersionInsertionAdvertDisplay;
        }

        public void setAndroidLowVersionInsertionAdvertDisplay(int androidLowVersionInsertionAdvertDisplay) {
            this.androidLowVersionInsertionAdvertDisplay = androidLowVersionInsertionAdvertDisplay;
        }

        public int getAndroidHightVersionInsertionAdvertDisplay() {
            return androidHightVersionInsertionAdvertDisplay;
        }

        public void setAndroidHightVersionInsertionAdvertDisplay(int androidHightVersionInsertionAdvertDisplay) {
            this.androidHightVersionInsertionAdvertDisplay = androidHightVersionInsertionAdvertDisplay;
        }

        public int getAndroidLowVersionBannerAdvertDisplay() {
            return androidLowVersionBannerAdvertDisplay;
        }

        public void setAndroidLowVersionBannerAdvertDisplay(int androidLowVersionBannerAdvertDisplay) {
            this.androidLowVersionBannerAdvertDisplay = androidLowVersionBannerAdvertDisplay;
        }

        public int getAndroidHightVersionBannerAdvertDisplay() {
            return androidHightVersionBannerAdvertDisplay;
        }

        public void setAndroidHightVersionBannerAdvertDisplay(int androidHightVersionBannerAdvertDisplay) {
            this.androidHightVersionBannerAdvertDisplay = androidHightVersionBannerAdvertDisplay;
        }

        public int getAdvertDisplayPageNumber() {
            return advertDisplayPageNumber;
        }

        public void setAdvertDisplayPageNumber(int advertDisplayPageNumber) {
            this.advertDisplayPageNumber = advertDisplayPageNumber;
        }
    }
}
