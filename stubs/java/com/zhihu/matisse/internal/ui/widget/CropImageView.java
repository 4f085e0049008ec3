package com.zhihu.matisse.internal.ui.widget;

/**
 * Stand-in for the Matisse image picker (crop-capable fork): a small working replacement with only
 * the members this app calls. Only the crop overlay styles are used by the app.
 */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
