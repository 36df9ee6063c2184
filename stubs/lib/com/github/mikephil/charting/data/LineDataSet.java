// Stand-in for MPAndroidChart's LineDataSet (library not served): keeps the entry list it is given (no copy) and the line's colour and width.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> yVals;
    private int color = Color.GRAY;
    private float lineWidth = 1;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    @Override
    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Circle, fill, highlight and value setters are ignored here, so the stub draws only the line,
     * unlike MPAndroidChart.
     */
    public void setCircleSize(float size) {
    }

    public void setCircleColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setFillColor(int color) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
