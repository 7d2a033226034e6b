/*
 * Clips drawing to a circle centred in the padded content area, with a diameter equal to its
 * shorter side, then lets AppCompatImageView draw the image inside that clip.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture cut to the largest circle that fits the view.
 */
public class CircularImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area the image is drawn unclipped.
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // One path is reused on every draw. Resetting it drops the previous circle, which may have
        // had a different size.
        clipPath.reset();
        // A content area of 100 by 60 px gives a radius of 30, so the left and right parts of the
        // wider side are cut away.
        clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f,
                Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from reaching anything drawn after this
        // view's onDraw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
