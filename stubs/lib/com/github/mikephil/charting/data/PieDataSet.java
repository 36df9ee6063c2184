// Stand-in for MPAndroidChart's PieDataSet (library not served): the slices' values and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    /**
     * Ignored here, so slices touch and never shift, unlike MPAndroidChart.
     */
    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
