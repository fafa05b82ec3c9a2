// Stand-in for MPAndroidChart's ILineDataSet: the type of LineData's series (every one is a LineDataSet); not the real library.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
