/*
 * Draws a circular progress indicator. onDraw fits a square ring into the smaller inner side,
 * paints a grey full track, then a round-capped arc over it, then the rounded percentage as text.
 * Two values drive it: progress is the clamped target and shownProgress is what is drawn.
 * startAnimation moves shownProgress from 0 up to progress over one second, and each frame
 * invalidates the view.
 */
package com.jalvivik.app.homesections.beanandenum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a progress between 0 and 1, with the percentage
 * written in its middle. startAnimation() grows the ring from empty to the progress set last.
 */
public class ProgressCircle extends View {

    private static final long ANIMATION_DURATION = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * The target set by setProgress, always within 0..1.
     */
    private float progress;
    /**
     * The value actually drawn; it equals progress except while an animation runs.
     */
    private float shownProgress;
    private ValueAnimator animator;

    public ProgressCircle(Context context) {
        super(context);
        init();
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#2E9E4F"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#2E9E4F"));
    }

    /**
     * @param progress a fraction from 0 to 1; values outside are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        // Without startAnimation the ring jumps straight to the new value.
        this.shownProgress = this.progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Animates the ring from 0 to the current progress.
     */
    public void startAnimation() {
        // Cancelling first keeps two animators from writing shownProgress at once.
        if (animator != null) {
            animator.cancel();
        }
        // With progress 0 this runs from 0 to 0, and the ring stays empty.
        animator = ValueAnimator.ofFloat(0f, progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Snapping to the target keeps a view that is attached again from stopping on a part-drawn
        // frame.
        if (animator != null) {
            animator.cancel();
            shownProgress = progress;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the side, but at least 2 px. The oval is inset by half a stroke
        // so the whole stroke stays inside the square. Example: a 200x100 view with no padding
        // gives size 100, stroke 10 and an oval from (55,5) to (145,95).
        float stroke = Math.max(2f, size / 10f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (w - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (h - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is the top, and the sweep runs clockwise; a shownProgress of 0.25 draws a
        // 90-degree arc ending at the right side.
        canvas.drawArc(oval, -90, 360 * shownProgress, false, progressPaint);

        textPaint.setTextSize(size / 4f);
        String text = Math.round(shownProgress * 100) + "%";
        // ascent is negative, so subtracting half of descent+ascent centres the glyphs vertically
        // on the ring; a shownProgress of 0.426 is written as 43%.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, oval.centerX(), baseline, textPaint);
    }
}
