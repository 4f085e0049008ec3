package com.zhihu.matisse.compress;

import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the Matisse image picker (crop-capable fork): a small working replacement with only
 * the members this app calls.
 */
public class FileUtil {
    /** The file at path, or null for an empty path. */
    public static File getFileByPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
