package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push SDK: a small working replacement with only the members this app
 * calls. How startWork logs in to the push service.
 */
public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
