// Stand-in for the AChartEngine chart view (AChartEngine is not served here): a View that draws its
// chart over its whole size.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.BarChart;

public class GraphicalView extends View {

    private final BarChart chart;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        this.chart = chart;
    }

    /** The chart it draws (as AChartEngine's getChart). */
    public BarChart getChart() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }
}
