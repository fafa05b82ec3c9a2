// Stand-in for MPAndroidChart's BarEntry: one bar's value at an x index (2.x form); not the real library.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
