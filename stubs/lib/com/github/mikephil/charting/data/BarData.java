// Stand-in for MPAndroidChart's BarData (2.x constructor): the bar series of a BarChart; not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
