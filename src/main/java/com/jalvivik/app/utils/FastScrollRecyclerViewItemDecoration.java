/*
 * Draws a rounded index strip with one label per section down the right edge of a RecyclerView,
 * and turns touches on that strip into scrolls. The sections are the keys of the adapter's map
 * index, and each key's value is the adapter position to jump to. Drawing and touch handling share
 * one stripRect, which both sides recompute from the view size before use. The touch listener is
 * added during drawing, so the strip does not react to touches until the decoration has drawn at
 * least once over that RecyclerView.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws an index strip (one letter per section) over the right edge of a RecyclerView whose
 * adapter implements {@link FastScrollRecyclerViewInterface}. Touching a letter of the strip
 * scrolls the list to the first item of that section.
 */
public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes are given in dp and scaled by density. For example, at density 3 the strip is 60 px
     * wide with a 12 px gap from the edges, and the text is capped at 12 sp.
     */
    private final float stripWidth;
    private final float margin;
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final RectF stripRect = new RectF();
    /**
     * The RecyclerView that last got a touch listener from this decoration. The decoration only
     * receives its parent through draw calls, so this field is what keeps one listener from being
     * added on every frame.
     */
    private RecyclerView attachedTo;

    public FastScrollRecyclerViewItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        stripWidth = 20 * density;
        margin = 4 * density;
        maxTextSize = 12 * scaledDensity;
        stripPaint.setColor(Color.parseColor("#33000000"));
        textPaint.setColor(Color.parseColor("#263238"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // A listener is added on the first draw over each new parent. Later draws over the same
        // parent add nothing.
        if (attachedTo != parent) {
            attachedTo = parent;
            parent.addOnItemTouchListener(new IndexTouchListener());
        }
        ArrayList<String> sections = getSections(parent);
        // An adapter without the interface, or one with an empty map, draws nothing at all, not
        // even the background strip.
        if (sections.isEmpty()) {
            return;
        }
        // The strip is recomputed on every frame so it follows size changes. For a view 1080 px
        // wide at density 3, it spans x 1008 to 1068 and runs from 12 px below the top to 12 px
        // above the bottom.
        updateStrip(parent);
        canvas.drawRoundRect(stripRect, stripWidth / 2f, stripWidth / 2f, stripPaint);

        // Every section gets an equal share of the strip. For example, a strip 1776 px tall with
        // 26 letters gives 68.3 px per slot, and the text size becomes min(36, 61.5) = 36 px.
        float sectionHeight = stripRect.height() / sections.size();
        textPaint.setTextSize(Math.min(maxTextSize, sectionHeight * 0.9f));
        // Ascent is negative and descent is positive, so adding half of their negated sum to the
        // slot centre moves the baseline down far enough to centre the glyphs vertically in the
        // slot.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < sections.size(); i++) {
            float cy = stripRect.top + sectionHeight * i + sectionHeight / 2f;
            canvas.drawText(sections.get(i), stripRect.centerX(), cy + textOffset, textPaint);
        }
    }

    private void updateStrip(RecyclerView parent) {
        stripRect.set(parent.getWidth() - stripWidth - margin, margin,
                parent.getWidth() - margin, parent.getHeight() - margin);
    }

    /**
     * Returns null when the adapter is missing or does not implement the interface. Both callers
     * treat that case as having no sections.
     */
    private static HashMap<String, Integer> getMapIndex(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof FastScrollRecyclerViewInterface) {
            return ((FastScrollRecyclerViewInterface) adapter).getMapIndex();
        }
        return null;
    }

    /**
     * The section names in the map's order (the caller's LinkedHashMap keeps list order).
     */
    private static ArrayList<String> getSections(RecyclerView parent) {
        HashMap<String, Integer> map = getMapIndex(parent);
        return map == null ? new ArrayList<String>() : new ArrayList<String>(map.keySet());
    }

    private class IndexTouchListener implements RecyclerView.OnItemTouchListener {
        private boolean tracking;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                updateStrip(rv);
                // The strip is recomputed here because a touch can arrive before any draw has set
                // it. Only a DOWN inside the strip starts tracking, and it also jumps to the
                // touched letter at once.
                tracking = !getSections(rv).isEmpty() && stripRect.contains(e.getX(), e.getY());
                if (tracking) {
                    scrollToSectionAt(rv, e.getY());
                }
            }
            // Returning true routes the rest of the gesture to onTouchEvent, so the list does not
            // scroll under the finger. Once tracking is true, later events keep being intercepted
            // until UP or CANCEL clears it.
            return tracking;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                scrollToSectionAt(rv, e.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                tracking = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void scrollToSectionAt(RecyclerView rv, float y) {
            HashMap<String, Integer> map = getMapIndex(rv);
            ArrayList<String> sections = getSections(rv);
            if (map == null || sections.isEmpty()) {
                return;
            }
            // The y position is converted into a slot index and clamped to the valid range. With
            // top 12 and 68.3 px slots, y 700 gives 688 / 68.3 = 10.07, which becomes slot 10.
            // Touches above or below the strip select the first or last section.
            int section = (int) ((y - stripRect.top) / (stripRect.height() / sections.size()));
            section = Math.max(0, Math.min(sections.size() - 1, section));
            int position = map.get(sections.get(section));
            // With a LinearLayoutManager, an offset of 0 puts the section's first item at the top
            // of the list. Other layout managers only scroll until the item is visible.
            if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                rv.scrollToPosition(position);
            }
        }
    }
}
