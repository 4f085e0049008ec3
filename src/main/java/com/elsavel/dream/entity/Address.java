/*
 * Holds one image URL, which Gson or a caller fills through the setter.
 */
package com.elsavel.dream.entity;

/**
 * 图片浏览页的一页
 */
public class Address {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
