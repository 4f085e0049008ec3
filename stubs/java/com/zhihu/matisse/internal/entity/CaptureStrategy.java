package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for the Matisse image picker (crop-capable fork): a small working replacement with only
 * the members this app calls. Where camera captures would be stored (the picker stand-in offers no
 * camera, so this is only carried along).
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
