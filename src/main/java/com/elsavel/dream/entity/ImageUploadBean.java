package com.elsavel.dream.entity;

/**
 * 图片上传实体类
 */
public class ImageUploadBean {
    public String imageName;//返回的name

    public String imagePath;//本地路径

    public boolean isUploaded = false;//是否上传成功

    public boolean isHeadIcon;//是否是头像上传

    public ImageUploadBean(String imageName, String imagePath, boolean isHeadIcon) {
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.isHeadIcon = isHeadIcon;
        isUploaded = false;
    }

    @Override
    public String toString() {
        return "name:" + imageName + " path:" + imagePath + " isUploaded:" + isUploaded;
    }
}
