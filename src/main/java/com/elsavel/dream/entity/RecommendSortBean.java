package com.elsavel.dream.entity;

public class RecommendSortBean {
    private int sortImage;//分类图标
    private String sortName;//分类名称

    public int getSortImage() {
        return sortImage;
    }

    public void setSortImage(int sortImage) {
        this.sortImage = sortImage;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
