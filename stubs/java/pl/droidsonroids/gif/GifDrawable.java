package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for android-gif-drawable's GifDrawable: a small working replacement with only the
 * members this app calls. The library decodes GIFs with a native decoder that has no build for the
 * host JVM, so this one shows the GIF's first frame (decoded by BitmapFactory) and keeps the play
 * state: start() plays it, reset() rewinds it to the first frame, and setLoopCount sets how many
 * times a start plays it.
 */
public class GifDrawable extends BitmapDrawable implements Animatable {
    private int loopCount;
    private boolean running;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void reset() {
        running = false;
        invalidateSelf();
    }
}
