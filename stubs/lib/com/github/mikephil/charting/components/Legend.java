// Stand-in for MPAndroidChart's Legend (library not served): the charts draw no legend, so its options are accepted and ignored.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { LEFT_OF_CHART }

    public enum LegendForm { CIRCLE }

    public void setEnabled(boolean enabled) {
    }

    public void setFormSize(float size) {
    }

    public void setTextSize(float size) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }
}
