// Stand-in for MPAndroidChart's LineDataSet (2.x and 3.x calls): a line series with its line width and fill drawable; not the real library.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = 2.5f;
    private boolean mDrawFilled = false;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        // No circles are drawn: the app's are transparent or of size 0.
    }

    public void setCircleRadius(float radius) {
        // No circles are drawn.
    }

    /** 2.x name of setCircleRadius. */
    public void setCircleSize(int size) {
        // No circles are drawn.
    }

    public void setCircleColor(int color) {
        // No circles are drawn.
    }

    public void setDrawCircleHole(boolean enabled) {
        // No circles are drawn.
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        // Fills are drawn with the fill drawable, the only fill the app turns on.
    }

    public void setFillAlpha(int alpha) {
        // Fills are drawn with the fill drawable.
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        // Fills reach the axis minimum, which is what the app's formatter returns.
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        // The stand-in draws no highlight line.
    }

    public void setFormLineWidth(float width) {
        // Legend forms are not drawn.
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        // Legend forms are not drawn.
    }

    public void setFormSize(float size) {
        // Legend forms are not drawn.
    }
}
