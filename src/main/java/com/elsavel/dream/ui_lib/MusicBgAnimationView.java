/*
 * Cross-fades the view's background from one picture to the next with a two-layer LayerDrawable.
 * setForeground puts the new drawable, fully transparent, in the top layer, and beginAnimation
 * raises its alpha from 0 to 255 over 500 ms. When the fade ends, the same drawable is also put in
 * the bottom layer. isNeed2UpdateBackground keeps the last picture URL so callers can skip
 * reloading the same one.
 */
package com.elsavel.dream.ui_lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elsavel.dream.R;

/**
 * Root of the disc player. Its background is two layers: the current picture and, above it, the
 * next one, which fades in (beginAnimation) and then becomes the current one.
 */
public class MusicBgAnimationView extends RelativeLayout {

    private static final int LAYER_BACKGROUND = 0;
    private static final int LAYER_FOREGROUND = 1;
    private static final long DURATION_MS = 500;

    private LayerDrawable layerDrawable;
    private ValueAnimator animator;
    /**
     * Last URL accepted by isNeed2UpdateBackground; it stays null until the first non-null one
     * arrives.
     */
    private String musicPicUrl;

    public MusicBgAnimationView(Context context) {
        this(context, null);
    }

    public MusicBgAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = new ColorDrawable(getResources().getColor(R.color.ui_music_background));
        Drawable foreground = new ColorDrawable(Color.TRANSPARENT);
        layerDrawable = new LayerDrawable(new Drawable[]{background, foreground});
        // The layer ids let the animator and setForeground find and replace a layer by id.
        layerDrawable.setId(0, LAYER_BACKGROUND);
        layerDrawable.setId(1, LAYER_FOREGROUND);
        setBackground(layerDrawable);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Drawable top = layerDrawable.findDrawableByLayerId(LAYER_FOREGROUND);
                // Maps the animated value 0..1 to an alpha of 0..255, so 0.5 gives 127.
                top.setAlpha((int) (255 * (float) animation.getAnimatedValue()));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The faded-in picture becomes the background layer.
                Drawable top = layerDrawable.findDrawableByLayerId(LAYER_FOREGROUND);
                top.setAlpha(255);
                // The drawable now sits in both layers; the next setForeground replaces only the
                // top one, so this picture stays visible under the next fade.
                layerDrawable.setDrawableByLayerId(LAYER_BACKGROUND, top);
                invalidate();
            }
        });
    }

    /**
     * True (and remembered) when picUrl differs from the picture last asked about.
     */
    public boolean isNeed2UpdateBackground(String picUrl) {
        // A null URL never triggers an update and is not remembered.
        if (picUrl == null || picUrl.equals(musicPicUrl)) {
            return false;
        }
        musicPicUrl = picUrl;
        return true;
    }

    /**
     * Puts drawable, still invisible, above the current background; beginAnimation() fades it in.
     */
    @Override
    public void setForeground(Drawable drawable) {
        if (layerDrawable == null || drawable == null) {
            // Called by View's constructor, before this view's layers exist.
            return;
        }
        // Ending a running fade jumps it to full alpha and runs onAnimationEnd, so the half-faded
        // picture first becomes the background instead of vanishing.
        if (animator.isRunning()) {
            animator.end();
        }
        // Starts invisible, so nothing changes on screen until beginAnimation.
        drawable.setAlpha(0);
        layerDrawable.setDrawableByLayerId(LAYER_FOREGROUND, drawable);
        // Gives the new layer the bounds of the whole background, so it covers the same area.
        drawable.setBounds(layerDrawable.getBounds());
        invalidate();
    }

    public void beginAnimation() {
        // Fades in whatever setForeground last put on top, so setForeground must come first.
        animator.start();
    }
}
