/*
 * Draws one dot for each adapter page of the attached ViewPager and fills the dot whose index
 * equals currentPage. setViewPager registers this view as the pager's page-change listener, so
 * onPageSelected updates currentPage and redraws. All three callbacks are passed on to the
 * listener given to setOnPageChangeListener, if any. The dot count is read from the adapter on
 * each measure and draw, so notifyDataSetChanged must be called when the page count changes so
 * that the view is measured again.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the dot of the current page filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(Color.parseColor("#BDBDBD"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#00AC4C"));
        // The radius is fixed here: 4 dp at density 2.0 gives 8 px. getRadiusDp runs inside this
        // constructor, so an override must not depend on fields of the subclass.
        radius = getRadiusDp() * getResources().getDisplayMetrics().density;
    }

    /**
     * Radius of a dot in dp.
     */
    protected float getRadiusDp() {
        return 4f;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The same pager again registers no second listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the old pager so its page changes no longer move this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // view must not be null, or this line throws NullPointerException.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // currentPage is set even with no pager, and item is not range-checked; an index outside 0
        // to count-1 fills no dot.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // No pager or no adapter counts as zero pages.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each dot takes two radii and the gap between dots is one more radius.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // For 4 pages at a radius of 8 px the wanted width is 64 + 24 + 1 = 89 px plus padding.
        // resolveSize keeps that size unless the spec is EXACTLY, or AT_MOST with a smaller limit.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With no pages nothing is drawn.
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        float rowWidth = count * 2 * radius + (count - 1) * radius;
        // Centres the row in the padded width. A view narrower than the row gives a left edge
        // inside the padding, and the outer dots are cut off.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres are 3 radii apart. At a radius of 8 px and 3 pages they sit at left+8,
            // left+32 and left+56, and the row is 64 px wide.
            float cx = left + radius + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }
}
