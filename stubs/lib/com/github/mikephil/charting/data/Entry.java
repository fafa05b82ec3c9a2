// Stand-in for MPAndroidChart's Entry: one (x, y) point; takes both the 3.x (x, y) and the 2.x (value, xIndex) constructors; not the real library.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** 2.x form: the value and its x index. */
    public Entry(float val, int xIndex) {
        this.x = xIndex;
        this.y = val;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
