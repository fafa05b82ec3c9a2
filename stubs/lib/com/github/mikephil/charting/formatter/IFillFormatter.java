// Stand-in for MPAndroidChart's IFillFormatter: the type of the app's fill formatter (the stand-in fills to the axis minimum and calls none); not the real library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
