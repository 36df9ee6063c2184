// Stand-in for MPAndroidChart's PieData (library not served): a pie chart's one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
