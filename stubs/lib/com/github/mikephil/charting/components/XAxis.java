// Stand-in for MPAndroidChart's XAxis (library not served): the line chart draws no axes, so its options are accepted and ignored.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }

    public void setGridColor(int color) {
    }

    public void setTextColor(int color) {
    }
}
