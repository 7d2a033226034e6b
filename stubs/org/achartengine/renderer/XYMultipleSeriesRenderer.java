// Stand-in for the AChartEngine chart renderer (AChartEngine is not served here): the settings of
// a whole chart (axes range, labels, colours, margins, bar size) and one renderer per series. The
// stand-in view is a still picture: the zoom, pan, click and scroll settings are only kept.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
    private final Map<Double, String> yTextLabels = new LinkedHashMap<Double, String>();

    private Orientation orientation = Orientation.HORIZONTAL;
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private float chartTitleTextSize = 15;
    private float axisTitleTextSize = 12;
    private int xLabels = 5;
    private int yLabels = 5;
    private float labelsTextSize = 10;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private Typeface textTypeface = Typeface.DEFAULT;
    private boolean showAxes = true;
    private int axesColor = Color.LTGRAY;
    private boolean showGridX;
    private boolean showGridY;
    private boolean showCustomTextGrid;
    private boolean showLegend = true;
    private boolean antialiasing = true;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private double barSpacing;
    private float barWidth;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private int marginsColor = Color.TRANSPARENT;
    private int[] margins = {20, 30, 10, 20};
    private boolean zoomButtonsVisible;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean externalZoomEnabled;
    private boolean clickEnabled;
    private boolean inScroll;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /**
     * Only kept: this stub's chart never reads the orientation and always draws upright bars,
     * unlike AChartEngine, which turns the chart for VERTICAL.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }


    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    /** The number of automatic numeric x labels (0: only the text labels). */
    public void setXLabels(int count) {
        xLabels = count;
    }

    /** The number of automatic numeric y labels (0: only the text labels). */
    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public Map<Double, String> getYTextLabels() {
        return yTextLabels;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    /** The colour of the chart's texts (title, values); x and y labels have their own. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    /** The colour of the y labels of the given scale (this chart has one scale). */
    public void setYLabelsColor(int scale, int color) {
        // The scale argument is ignored in this stub, which keeps a single colour; AChartEngine
        // keeps a y label colour per scale.
        yLabelsColor = color;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }


    public void setTextTypeface(String familyName, int style) {
        textTypeface = Typeface.create(familyName, style);
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setShowGrid(boolean show) {
        showGridX = show;
        showGridY = show;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        // Only kept: this stub's chart draws no vertical grid lines, unlike AChartEngine, which
        // draws them at the x labels when this is set.
        showGridY = show;
    }

    /** Whether horizontal grid lines are drawn (at the y text labels or numeric labels). */
    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowCustomTextGrid(boolean show) {
        showCustomTextGrid = show;
    }

    public boolean isShowCustomTextGrid() {
        return showCustomTextGrid;
    }

    /** Kept; the stand-in view draws no legend. */
    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    /** The space between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    /** The width of a bar in pixels (0: worked out from the room per x value). */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomXEnabled = enabled;
        zoomYEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomXEnabled = enabledX;
        zoomYEnabled = enabledY;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        externalZoomEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }
}
