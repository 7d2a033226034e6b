// Stand-in for an AChartEngine series renderer (AChartEngine is not served here): how one series
// is drawn (colour, and whether and how its values are written on the bars).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private boolean fillPoints;
    private float lineWidth = 1;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Kept for line charts; bars are always filled. */
    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    /** Kept for line charts; bars have no line. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float textSize) {
        chartValuesTextSize = textSize;
    }


    public void setChartValuesTextAlign(Paint.Align align) {
        chartValuesTextAlign = align;
    }
}
