// Stand-in for MPAndroidChart's XAxis (2.x and 3.x calls): labels are drawn below the chart; not the real library.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        // BOTTOM is the only position the stand-in draws.
    }

    public void setSpaceBetweenLabels(int characters) {
        // 2.x label spacing; the stand-in spaces labels by label count.
    }
}
