// Stand-in for MPAndroidChart's YAxis (library not served): the line chart draws no axes, so its options are accepted and ignored.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency { LEFT }

    public void setEnabled(boolean enabled) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setGridColor(int color) {
    }

    public void setTextColor(int color) {
    }
}
