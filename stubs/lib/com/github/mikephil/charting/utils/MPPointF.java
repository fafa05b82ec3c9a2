// Stand-in for MPAndroidChart's MPPointF: a float point, handed only to calls that draw nothing; not the real library.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public MPPointF(float x, float y) {
    }
}
