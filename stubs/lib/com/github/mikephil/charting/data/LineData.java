// Stand-in for MPAndroidChart's LineData (2.x and 3.x constructors): the line series of a LineChart; not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<ILineDataSet> dataSets) {
        super(null, dataSets);
    }

    /** 2.x form: labels by x index and the series. */
    public LineData(List<String> xVals, List<? extends ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
