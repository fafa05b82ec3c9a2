// Stand-in for MPAndroidChart's YAxis (2.x and 3.x calls): a value axis that pads the data range by a tenth; not the real library.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean mStartAtZero = false;

    public enum AxisDependency {
        LEFT
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float space = (dataMax - dataMin) * 0.1f;
        super.calculate(mStartAtZero ? Math.min(0f, dataMin) : dataMin - space, dataMax + space);
    }
}
