package com.app.modelclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "typing..." indicator of three dots in a row. While the view is shown, one dot after the other
 * is drawn larger and darker.
 */
public class DotProgressBar extends View {

    private static final int DOT_COUNT = 3;
    private static final long STEP_MILLIS = 300;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot = 0;
    private boolean running = false;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            if (running) {
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public DotProgressBar(Context context) {
        super(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int wantedHeight = (int) (16 * density) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) (DOT_COUNT * 16 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cell = w / (float) DOT_COUNT;
        float maxRadius = Math.min(cell, h) / 2f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            boolean active = i == activeDot;
            dotPaint.setColor(active ? Color.parseColor("#607D8B") : Color.parseColor("#CFD8DC"));
            float radius = active ? maxRadius * 0.8f : maxRadius * 0.55f;
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            canvas.drawCircle(cx, cy, radius, dotPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isShown()) {
            if (!running) {
                running = true;
                postDelayed(stepRunnable, STEP_MILLIS);
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        running = false;
        removeCallbacks(stepRunnable);
    }
}
