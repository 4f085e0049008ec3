package com.qq.e.comm.pi;

/**
 * Stand-in for the Tencent GDT ad SDK: a small working replacement with only the members this app
 * calls. What an ad view shows.
 */
public interface AdData {
    String getTitle();

    String getDesc();

    /** 2 for a video ad. */
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
