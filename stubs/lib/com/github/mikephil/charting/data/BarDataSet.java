// Stand-in for MPAndroidChart's BarDataSet (2.x calls): a bar series and the space left between bars; not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float mBarSpacePercent = 15f;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return mBarSpacePercent;
    }
}
