// Stand-in for MPAndroidChart's DataSet: keeps the entries, colours and value style of one series; not the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mValues;
    protected List<Integer> mColors = new ArrayList<>();
    protected float mValueTextSize = 17f;
    protected int mValueTextColor = Color.BLACK;
    protected ValueFormatter mValueFormatter;

    public DataSet(List<T> values, String label) {
        mValues = values;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setValues(List<T> values) {
        mValues = values;
    }

    public void notifyDataSetChanged() {
        // The chart's data computes its range when asked (ChartData.notifyDataChanged).
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** Colours repeat when there are more entries than colours. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        // Pie values are always drawn; line, bar and candle values never.
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        // Every series is drawn against the left axis.
    }

    public void setDrawIcons(boolean enabled) {
        // The stand-in draws no icons.
    }

    public void setIconsOffset(MPPointF offset) {
        // The stand-in draws no icons.
    }
}
