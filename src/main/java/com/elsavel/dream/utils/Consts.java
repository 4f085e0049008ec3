/*
 * Holds one shared table that maps a background's stored index to a bundled drawable resource, so
 * code that draws a dream's background looks its picture up here by index.
 */
package com.elsavel.dream.utils;

import com.elsavel.dream.R;

/**
 * An entry's position is its meaning, so inserting or reordering entries shifts every later index
 * and a stored index would then open a different picture.
 */
public class Consts {

    /**
     * Bundled dream backgrounds, by the name stored for a dream:
     * 0-8 "background1.png".."background9.png" (older dreams);
     * 9-18 "background_1_0.png".."background_1_9.png", 19-21 "background_2_0.png".."background_2_2.png"
     * (the ones offered when adding a dream; random picks come from 9-21);
     * 22 the camera tile that picks an own picture.
     */
    public static int[] defaultBackgrounds = {
            R.drawable.background1, R.drawable.background2, R.drawable.background3,
            R.drawable.background4, R.drawable.background5, R.drawable.background6,
            R.drawable.background7, R.drawable.background8, R.drawable.background9,
            R.drawable.background_1_0, R.drawable.background_1_1, R.drawable.background_1_2,
            R.drawable.background_1_3, R.drawable.background_1_4, R.drawable.background_1_5,
            R.drawable.background_1_6, R.drawable.background_1_7, R.drawable.background_1_8,
            R.drawable.background_1_9, R.drawable.background_2_0, R.drawable.background_2_1,
            R.drawable.background_2_2,
            R.drawable.camera
    };
}
