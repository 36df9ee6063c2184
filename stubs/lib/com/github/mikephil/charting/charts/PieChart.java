// Stand-in for MPAndroidChart's PieChart (library not served): draws one arc per entry, its share of the sum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private final Legend legend = new Legend();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Hole, percent and rotation setters are ignored, so the stub draws solid slices with no hole,
     * labels or legend, unlike MPAndroidChart, which draws a centre hole by default.
     */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) return;
        PieDataSet set = getData().getDataSet();
        float sum = 0;
        for (Entry e : set.getYVals()) sum += e.getVal();
        if (sum <= 0) return;
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f, start = -90;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        List<Integer> colors = set.getColors();
        for (int i = 0; i < set.getYVals().size(); i++) {
            float sweep = 360 * set.getYVals().get(i).getVal() / sum;
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
