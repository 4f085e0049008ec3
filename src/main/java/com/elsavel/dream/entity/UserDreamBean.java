/*
 * Holds one dream as Gson fills it from JSON, and is Serializable so it can be stored or passed as
 * a whole. Only the font colour and background have setters, so they are the only fields the
 * client can change on an existing bean. Everything else comes as the server sent it.
 */
package com.elsavel.dream.entity;

import java.io.Serializable;

/**
 * 梦想
 */
public class UserDreamBean implements Serializable {

    private long userDreamId;
    private String dream;
    private String androidDreamFontColour;//"#rrggbb"
    private String androidDreamBackground;//颜色、内置背景名或图片名
    private int isPublic;
    private int status;//0 进行中 1 已完成
    private String category;//空格分隔的分类名
    private long createTime;
    /**
     * These music fields use the same names as MusicListBean.MusicBean and UserProfileBean, so a
     * song can be rebuilt from them field by field.
     */
    private int hasMusic;
    private String qqmusicId;
    private String musicName;
    private int musicTime;
    private String singer;
    private String url;
    private String pic;
    private String lrc;

    public long getUserDreamId() {
        return userDreamId;
    }

    public String getDream() {
        return dream;
    }

    public String getAndroidDreamFontColour() {
        return androidDreamFontColour;
    }

    public void setAndroidDreamFontColour(String androidDreamFontColour) {
        this.androidDreamFontColour = androidDreamFontColour;
    }

    public String getAndroidDreamBackground() {
        return androidDreamBackground;
    }

    /**
     * Stored as given. Nothing here checks which of the three kinds of value it holds, so callers
     * decide how to read it.
     */
    public void setAndroidDreamBackground(String androidDreamBackground) {
        this.androidDreamBackground = androidDreamBackground;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public int getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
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
