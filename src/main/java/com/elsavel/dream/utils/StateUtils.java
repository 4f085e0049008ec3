/*
 * Three static string fields, each holding its own name as value.
 */
package com.elsavel.dream.utils;

public class StateUtils {
    public static String RESET_HEADICON = "RESET_HEADICON";
    public static String RESET_SEX = "RESET_SEX";
    public static String RESET_NICKNAME = "RESET_NICKNAME";
}
