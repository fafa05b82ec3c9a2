// Stand-in for MPAndroidChart's ChartTouchListener: only its ChartGesture type is used; not the real library.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
    }
}
