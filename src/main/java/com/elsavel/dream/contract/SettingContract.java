/*
 * Declares the settings presenter for profile edits: nickname, head icon from a file path, sex,
 * email and phone. setPhone takes only a country code, while uploadPhoneInfo sends the code, the
 * number and the verification code together.
 */
package com.elsavel.dream.contract;

public class SettingContract {

    public interface SettingView {

    }

    public interface SettingPresenter {

        /**
         * 修改昵称
         */
        void setNickname(String nickname);

        /**
         * 修改头像
         */
        void setHeadIcon(String path);

        /**
         * 修改性别
         */
        void setSex(int sex);

        /**
         * 上传手机号
         */
        void setPhone(String countryCode);

        /**
         * 上传手机和验证码
         */
        void uploadPhoneInfo(String code, String phoneNumber, String verifyCode);

        /**
         * 设置邮箱
         */
        void setEmail(String email);

    }


}
