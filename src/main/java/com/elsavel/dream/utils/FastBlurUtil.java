/*
 * Blurs a bitmap by reading its pixels into an int array, running a sliding-window box blur over
 * rows and then columns three times, and writing the result back. doBlur owns both arrays and
 * chooses which bitmap is written; boxBlur does one direction per call, with clamp repeating the
 * edge pixels.
 */
package com.elsavel.dream.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in Java: three passes of a horizontal and a vertical box blur, which come close
 * to a Gaussian blur. Meant for small (scaled-down) bitmaps.
 */
public class FastBlurUtil {

    private static final int PASSES = 3;

    /**
     * Returns the blurred bitmap. With canReuseInBitmap and a mutable input the input itself is
     * blurred and returned; otherwise a copy is. A radius below 1 leaves the pixels as they are.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // getConfig() can return null for some bitmaps, so ARGB_8888 is the fallback handed to
            // copy().
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two w * h int arrays are needed: a 100 x 100 bitmap takes 2 x 10,000 ints, about 80 KB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int i = 0; i < PASSES; i++) {
            // Rows into buffer, then columns back into pixels.
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            // For columns the roles swap: length h, w lines, step w between pixels and 1 between
            // lines, so the pixel at column x, row y sits at x + y * w.
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of length len. Pixel j of line i is at i * lineStep + j * step. Each output pixel
     * is the mean of the 2 * radius + 1 pixels around it, edges repeated.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        // For radius 2 the window is 5 pixels; a, r, g and b hold each channel's sum over the
        // current window.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums with the window around pixel 0; indices below 0 clamp to pixel 0, so
            // pixel 0 counts radius + 1 times.
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + clamp(k, len) * step];
                // >>> keeps alpha unsigned; the other channels are masked with 0xff, so sign
                // extension from >> has no effect.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int j = 0; j < len; j++) {
                // Integer division truncates each mean; every mean stays within 0..255, so the
                // packed value needs no masking.
                out[base + j * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: pixel j - radius leaves and pixel j + radius + 1
                // enters, both clamped, so the sums are right for pixel j + 1 at constant cost per
                // pixel.
                int leaving = in[base + clamp(j - radius, len) * step];
                int entering = in[base + clamp(j + radius + 1, len) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
