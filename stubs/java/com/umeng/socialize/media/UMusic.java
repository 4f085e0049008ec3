package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share library: a small working replacement with only the members this
 * app calls. A music card to share: the music URL plus a page it links to.
 */
public class UMusic {
    private final String url;
    private String title;
    private String description;
    private String targetUrl;
    private UMImage thumb;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
