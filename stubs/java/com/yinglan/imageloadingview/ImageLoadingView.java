package com.yinglan.imageloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for ImageLoadingView: a small working replacement with only the members this app
 * calls. A view laid over its target that dims it and draws a ring filling with the load
 * progress; it hides itself when the load completes and shows a cross when it fails.
 */
public class ImageLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private double progress;
    private boolean failed;

    public ImageLoadingView(Context context) {
        this(context, null);
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Lays this view over the target, in the target's FrameLayout parent, or in a FrameLayout put
     * in the target's place when the parent is another kind of layout.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (parent instanceof FrameLayout) {
            parent.addView(this, lp);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetLp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(this, lp);
        parent.addView(wrapper, index, targetLp);
    }

    /**
     * The loaded fraction, 0 to 1. May be called from any thread.
     */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        postInvalidate();
    }

    public void loadCompleted() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    public void loadFaild() {
        failed = true;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                invalidate();
            }
        });
    }

    private void runOnUi(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x66000000);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStyle(Paint.Style.STROKE);
        if (failed) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(cx - radius, cy - radius, cx + radius, cy + radius, paint);
            canvas.drawLine(cx - radius, cy + radius, cx + radius, cy - radius, paint);
            return;
        }
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(0x55FFFFFF);
        canvas.drawOval(ring, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(ring, -90, (float) (progress * 360), false, paint);
    }
}
