// Stand-in for MPAndroidChart's ILineDataSet (library not served): what the line chart draws of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getYVals();

    int getColor();

    float getLineWidth();
}
