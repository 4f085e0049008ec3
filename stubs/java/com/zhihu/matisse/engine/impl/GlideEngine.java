package com.zhihu.matisse.engine.impl;

/**
 * Stand-in for the Matisse image picker (crop-capable fork): a small working replacement with only
 * the members this app calls. Names the thumbnail loader; the system picker used by the stand-in
 * draws its own thumbnails, so it has no members.
 */
public class GlideEngine {
}
