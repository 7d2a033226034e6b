// Stand-in for the AChartEngine bar chart (AChartEngine is not served here): draws the series of
// the dataset as plain filled bars side by side at each x value, with the axes, the x and y text
// labels (or numeric y labels), horizontal grid lines at the y labels when asked, and each bar's
// value written on top when its renderer asks for it. No legend is drawn.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Locale;
import java.util.Map;

public class BarChart {

    public enum Type {
        DEFAULT,
        STACKED
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    /** The series drawn (as AChartEngine's XYChart.getDataset). */
    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    /** The renderer used (as AChartEngine's XYChart.getRenderer). */
    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /**
     * Axis titles set on the renderer are never drawn here, unlike AChartEngine, which writes the
     * x and y titles beside the axes.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setTypeface(renderer.getTextTypeface());
        paint.setStyle(Paint.Style.FILL);

        int[] margins = renderer.getMargins();
        float labelSize = renderer.getLabelsTextSize();
        float titleSize = renderer.getChartTitle() == null || renderer.getChartTitle().isEmpty()
                ? 0 : renderer.getChartTitleTextSize();
        float left = x + margins[1];
        float top = y + margins[0] + titleSize;
        float right = x + width - margins[3];
        float bottom = y + height - margins[2]
                - (renderer.getXTextLabels().isEmpty() ? 0 : labelSize * 1.5f);
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (titleSize > 0) {
            paint.setColor(renderer.getLabelsColor());
            paint.setTextSize(titleSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(renderer.getChartTitle(), x + width / 2f, y + margins[0] + titleSize, paint);
        }

        // The ranges: what the renderer sets, or what the data spans.
        double minX = renderer.getXAxisMin();
        double maxX = renderer.getXAxisMax();
        double minY = renderer.getYAxisMin();
        double maxY = renderer.getYAxisMax();
        double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE;
        double dataMinY = 0, dataMaxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dataMinX = Math.min(dataMinX, series.getX(i));
                dataMaxX = Math.max(dataMaxX, series.getX(i));
                dataMinY = Math.min(dataMinY, series.getY(i));
                dataMaxY = Math.max(dataMaxY, series.getY(i));
            }
        }
        if (dataMinX > dataMaxX) {
            dataMinX = 0;
            dataMaxX = 1;
        }
        if (Double.isNaN(minX)) minX = dataMinX - 0.5;
        if (Double.isNaN(maxX)) maxX = dataMaxX + 0.5;
        if (Double.isNaN(minY)) minY = dataMinY;
        if (Double.isNaN(maxY)) maxY = dataMaxY == dataMinY ? dataMinY + 1 : dataMaxY;
        if (maxX <= minX || maxY <= minY) {
            return;
        }
        float xScale = (float) ((right - left) / (maxX - minX));
        float yScale = (float) ((bottom - top) / (maxY - minY));

        // Y labels and their grid lines.
        paint.setTextSize(labelSize);
        // Y labels are always right-aligned here whatever alignment the renderer holds, unlike
        // AChartEngine, which applies the renderer's y label alignment.
        paint.setTextAlign(Paint.Align.RIGHT);
        Map<Double, String> yLabels = renderer.getYTextLabels();
        boolean grid = renderer.isShowGridX() || renderer.isShowCustomTextGrid();
        if (yLabels.isEmpty() && renderer.getYLabels() > 0) {
            int n = renderer.getYLabels();
            for (int i = 0; i <= n; i++) {
                double v = minY + (maxY - minY) * i / n;
                drawYLabel(canvas, paint, left, right, bottom - (float) ((v - minY) * yScale), format(v), grid);
            }
        }
        for (Map.Entry<Double, String> label : yLabels.entrySet()) {
            if (label.getKey() >= minY && label.getKey() <= maxY) {
                drawYLabel(canvas, paint, left, right, bottom - (float) ((label.getKey() - minY) * yScale),
                        label.getValue(), grid);
            }
        }

        // Bars.
        int seriesCount = dataset.getSeriesCount();
        boolean stacked = type == Type.STACKED;
        int slots = stacked ? 1 : Math.max(1, seriesCount);
        float barWidth = renderer.getBarWidth();
        float room = xScale / (float) (1 + renderer.getBarSpacing());
        if (barWidth <= 0 || barWidth * slots > xScale) {
            barWidth = room / slots;
        }
        float baseValue = (float) Math.max(minY, Math.min(0, maxY));
        float baseline = bottom - (baseValue - (float) minY) * yScale;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = s < renderer.getSeriesRendererCount()
                    ? renderer.getSeriesRendererAt(s) : null;
            for (int i = 0; i < series.getItemCount(); i++) {
                float center = left + (float) ((series.getX(i) - minX) * xScale);
                float barLeft = center - barWidth * slots / 2f + (stacked ? 0 : s * barWidth);
                float valueY = bottom - (float) ((series.getY(i) - minY) * yScale);
                paint.setColor(seriesRenderer != null ? seriesRenderer.getColor() : renderer.getLabelsColor());
                RectF bar = new RectF(barLeft, Math.min(valueY, baseline), barLeft + barWidth, Math.max(valueY, baseline));
                canvas.drawRect(bar, paint);
                if (seriesRenderer != null && seriesRenderer.isDisplayChartValues()) {
                    paint.setColor(renderer.getLabelsColor());
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    float textY = Math.max(top + seriesRenderer.getChartValuesTextSize(), bar.top - 4);
                    canvas.drawText(format(series.getY(i)), bar.centerX(), textY, paint);
                }
            }
        }
        canvas.restore();

        // Axes.
        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }

        // X labels under the axis.
        paint.setTextSize(labelSize);
        // Only the x text labels are drawn; the renderer's x label count is never read, so no
        // numeric x labels appear, unlike AChartEngine, which also draws them.
        paint.setTextAlign(renderer.getXLabelsAlign());
        paint.setColor(renderer.getXLabelsColor());
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                float lx = left + (float) ((label.getKey() - minX) * xScale);
                canvas.drawText(label.getValue(), lx, bottom + labelSize * 1.2f, paint);
            }
        }
    }

    private void drawYLabel(Canvas canvas, Paint paint, float left, float right, float ly, String text, boolean grid) {
        if (grid) {
            paint.setColor(renderer.getAxesColor());
            paint.setAlpha(80);
            canvas.drawLine(left, ly, right, ly, paint);
        }
        paint.setColor(renderer.getYLabelsColor());
        canvas.drawText(text, left - 4, ly + paint.getTextSize() / 3, paint);
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }
}
