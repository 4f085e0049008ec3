/*
 * Strips emoji from a string with EmojiParser, then removes Chinese characters with a regex.
 */
package com.elsavel.dream.utils;

import com.vdurmont.emoji.EmojiParser;

/**
 * 过滤非法字符.
 */
public class StringFilter {
    final static String TAG = "StringFilter";

    public static String removeEmojiAndChinese(String string) {
        String result = EmojiParser.removeAllEmojis(string);
        // The character class covers U+4E00 to U+9FA5, the common CJK Unified Ideographs block.
        result = result.replaceAll("[(\\u4e00-\\u9fa5)]", "");
        return result;
    }

}
