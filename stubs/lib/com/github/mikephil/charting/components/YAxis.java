// Stand-in for MPAndroidChart's YAxis (2.x and 3.x calls): a value axis that pads the data range by a tenth; not the real library.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    public void setStartAtZero(boolean startAtZero) {
        // The app passes false only: the range fits the data.
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float space = (dataMax - dataMin) * 0.1f;
        super.calculate(dataMin - space, dataMax + space);
    }
}
