/*
 * Holds the server and image base addresses. Each is chosen once, when the class is first loaded,
 * from GlobalApplication.isTest, so changing that flag later has no effect.
 */
package com.elsavel.dream.http;

import com.elsavel.dream.GlobalApplication;

public class UrlHelper {
    public static String BASE_URL = GlobalApplication.isTest ? "http://test.api-host.example" : "https://api-host.example";
    private static String BASE_IMAGE_URL = GlobalApplication.isTest ? "http://images-test.example" : "http://images.example";
    /**
     * These prefixes read BASE_IMAGE_URL during static initialization in declaration order, and
     * each ends in a slash so a file name can be appended.
     */
    public static String HEAD_ICON_ORIGINAL_URL = BASE_IMAGE_URL + "/icon-original/";
    public static String HEAD_ICON_THUMB_URL = BASE_IMAGE_URL + "/icon/";
    public static String DREAM_NODE_ORIGINAL_URL = BASE_IMAGE_URL + "/image-original/";
    public static String DREAM_NODE_THUMB_URL = BASE_IMAGE_URL + "/image/";

}
