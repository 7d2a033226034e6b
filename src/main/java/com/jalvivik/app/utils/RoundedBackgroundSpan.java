/*
 * Replaces a stretch of text with the same characters drawn on a rounded, filled rectangle.
 * getSize reserves room for the text plus padding on both sides, and draw fills that same width
 * before writing the text inside it. Colours come from resources and the sizes are scaled by
 * density.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.jalvivik.app.learnenglish.R;

/**
 * Draws its text on a rounded highlight, marking the words of a question that can be tapped.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final float cornerRadius;
    private final float padding;
    private final RectF rect = new RectF();

    public RoundedBackgroundSpan(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        backgroundColor = ContextCompat.getColor(context, R.color.word_highlight_background);
        textColor = ContextCompat.getColor(context, R.color.word_highlight_text);
        cornerRadius = 4 * density;
        padding = 2 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // When font metrics are requested, the paint's own metrics are copied in, so the line
        // height stays the same as for plain text.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // The width is the text width plus padding on both sides. For example, 100 px of text at
        // density 2 gets 4 px of padding in total and a width of 108.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // The paint is shared with the rest of the text layout, so its colour is saved here and
        // restored once the span has been drawn.
        int oldColor = paint.getColor();
        // The rectangle spans the full line height, from top to bottom, and matches the width that
        // getSize reported.
        rect.set(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
    }
}
