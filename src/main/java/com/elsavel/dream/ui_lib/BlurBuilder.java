/*
 * Static state links the calls: snapShotWithoutStatusBar fills snapshot, blur reads it and sets
 * blurFlag, and recycle clears both. Take the snapshot on the outgoing screen before the new one
 * opens, then call blur from the new screen. A blur with no snapshot returns null.
 */
package com.elsavel.dream.ui_lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.elsavel.dream.utils.FastBlurUtil;

/**
 * Keeps a snapshot of a screen (taken before another screen opens over it) and gives a blurred
 * copy of it to show behind the new screen.
 */
public class BlurBuilder {

    /**
     * The snapshot is scaled down by this factor before blurring.
     */
    private static final int SCALE = 8;
    /**
     * The blur radius passed to FastBlurUtil.doBlur, applied to the shrunken bitmap rather than
     * the full-size one.
     */
    private static final int RADIUS = 6;

    private static Bitmap snapshot;
    private static boolean blurFlag;

    /**
     * Draws the activity's window, less the status bar, into the stored snapshot. A window that is
     * not laid out yet leaves no snapshot.
     */
    public static void snapShotWithoutStatusBar(Activity activity) {
        // Frees any earlier snapshot first, so an early return below cannot leave a stale picture
        // behind.
        recycle();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame marks where the status bar ends. A value outside 0..height
        // falls back to 0, which keeps the crop inside the bitmap.
        int top = frame.top > 0 && frame.top < height ? frame.top : 0;
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        if (top > 0) {
            // Cropping creates a new bitmap, so the full one is freed. When top is 0, the full
            // bitmap itself becomes the snapshot.
            snapshot = Bitmap.createBitmap(full, 0, top, width, height - top);
            full.recycle();
        } else {
            snapshot = full;
        }
    }

    /**
     * The blurred snapshot, or null when there is none (then isBlurFlag() is false). view is the
     * view that will show it.
     */
    public static Bitmap blur(View view) {
        blurFlag = false;
        if (snapshot == null || snapshot.isRecycled()) {
            return null;
        }
        // Shrinks each side by SCALE, for example 1080x1920 to 135x240. max(1, ...) keeps a
        // snapshot smaller than 8 px from giving a zero size, which createScaledBitmap rejects.
        int w = Math.max(1, snapshot.getWidth() / SCALE);
        int h = Math.max(1, snapshot.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(snapshot, w, h, true);
        Bitmap blurred = FastBlurUtil.doBlur(small, RADIUS, true);
        blurFlag = true;
        return blurred;
    }

    /**
     * Whether the last blur() produced a picture.
     */
    public static boolean isBlurFlag() {
        return blurFlag;
    }

    /**
     * Drops the snapshot. The blurred copy is left to the view showing it.
     */
    public static void recycle() {
        // Recycling twice throws no error here because of the isRecycled check. The field is
        // nulled even when the bitmap was already recycled.
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        snapshot = null;
        blurFlag = false;
    }
}
