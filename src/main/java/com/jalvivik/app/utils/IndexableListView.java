/*
 * Extends ListView so that enabling fast scroll shows a custom section bar instead of the platform
 * thumb. The bar is drawn on top of the list after the normal drawing. Touch handling intercepts a
 * DOWN that lands on the bar, keeps the whole gesture while the tracking flag is set, and converts
 * each y position into a section index. The adapter's getPositionForSection then turns that index
 * into the position passed to setSelection. The bar rectangle is shared by drawing and touch code,
 * and each of them recomputes it from the current view size.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with a section index down its right edge. With fast scroll enabled and an adapter
 * that is a {@link SectionIndexer}, the index shows the adapter's sections, and touching one
 * moves the list to the position the adapter gives for it.
 */
public class IndexableListView extends ListView {

    /**
     * This flag is set only through setFastScrollEnabled. While it is false, getSections returns
     * null, so nothing is drawn and no touches are taken.
     */
    private boolean indexEnabled = false;
    /**
     * This flag is true from a DOWN on the bar until UP or CANCEL. While it is set, onTouchEvent
     * consumes every event instead of passing it to ListView.
     */
    private boolean tracking = false;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private float barWidth;
    private float margin;
    private float maxTextSize;

    public IndexableListView(Context context) {
        super(context);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this method, so the sizes always match the current density
     * whichever inflation path was used.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        margin = 4 * density;
        maxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        barPaint.setColor(Color.parseColor("#33000000"));
        textPaint.setColor(Color.parseColor("#263238"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows or hides the section index (in place of the platform's fast scroll thumb).
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // The override does not call super, so the platform fast scroller stays off and this bar
        // takes its place. Invalidating makes the bar appear or disappear right away.
        indexEnabled = enabled;
        invalidate();
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (!indexEnabled || !(adapter instanceof SectionIndexer)) {
            return null;
        }
        Object[] sections = ((SectionIndexer) adapter).getSections();
        // A null or empty array is reported as null, so callers need only one check.
        return sections == null || sections.length == 0 ? null : sections;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after super.draw, which puts it above the list rows and dividers.
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        updateBar();
        canvas.drawRoundRect(barRect, barWidth / 2f, barWidth / 2f, barPaint);
        float sectionHeight = barRect.height() / sections.length;
        textPaint.setTextSize(Math.min(maxTextSize, sectionHeight * 0.9f));
        // Ascent is negative, so this offset moves the baseline down far enough to centre each
        // label in its slot.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < sections.length; i++) {
            float cy = barRect.top + sectionHeight * i + sectionHeight / 2f;
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), cy + textOffset, textPaint);
        }
    }

    private void updateBar() {
        barRect.set(getWidth() - barWidth - margin, margin, getWidth() - margin, getHeight() - margin);
    }

    private boolean inBar(MotionEvent ev) {
        if (getSections() == null) {
            return false;
        }
        updateBar();
        // The bar is refreshed before the hit test, and the rectangle left here is also the one
        // moveToSectionAt divides.
        return barRect.contains(ev.getX(), ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a DOWN inside the bar is stolen from the child rows. Every other event goes through
        // the normal ListView interception.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && inBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && inBar(ev)) {
            tracking = true;
        }
        if (tracking) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                moveToSectionAt(ev.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                tracking = false;
            }
            // While tracking, UP and CANCEL are consumed as well, so ListView never sees half of
            // the gesture.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveToSectionAt(float y) {
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        // For example, with a bar 1000 px tall starting at 8 and 20 sections of 50 px each, y 333
        // gives (325 / 50) = 6.5, which becomes section 6. The clamp then maps touches outside the
        // bar to the first or last section.
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
    }
}
