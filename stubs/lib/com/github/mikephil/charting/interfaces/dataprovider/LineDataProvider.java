// Stand-in for MPAndroidChart's LineDataProvider: the type a LineChart is handed to fill formatters as; not the real library.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
