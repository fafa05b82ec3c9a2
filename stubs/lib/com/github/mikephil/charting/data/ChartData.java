// Stand-in for MPAndroidChart's ChartData: keeps the data sets (and the 2.x x labels); not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T> {
    protected final List<String> mXVals;
    protected final List<T> mDataSets;

    /** xVals: the 2.x labels by x index, or null. */
    public ChartData(List<String> xVals, List<? extends T> dataSets) {
        mXVals = xVals;
        mDataSets = new ArrayList<T>(dataSets);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void notifyDataChanged() {
        // The chart fits its axes to the entries when it draws.
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : mDataSets) {
            ((DataSet<?>) set).setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            ((DataSet<?>) set).setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            ((DataSet<?>) set).setValueTextColor(color);
        }
    }

    public void setDrawValues(boolean enabled) {
        // Pie values are always drawn; line, bar and candle values never.
    }
}
