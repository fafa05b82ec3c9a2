// Stand-in for MPAndroidChart's PieChart: keeps the data and draws a slice per entry by value in the set colours, with labels and values outside; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mRotationAngle = 270f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        // Values always reach the formatter as percentages of the total.
    }

    public void setDrawHoleEnabled(boolean enabled) {
        // The hole is always drawn.
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Degrees clockwise from three o'clock where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setTransparentCircleColor(int color) {
        // No transparent circle is drawn.
    }

    public void setTransparentCircleAlpha(int alpha) {
        // No transparent circle is drawn.
    }

    public void setTransparentCircleRadius(float percent) {
        // No transparent circle is drawn.
    }

    public void setRotationEnabled(boolean enabled) {
        // The pie does not turn by touch.
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        // The hole is drawn over the slices.
    }

    /** Slices are not selected by touch. */
    @Override
    protected Entry entryAt(float x) {
        return null;
    }

    /** The pie takes two thirds of the room so that the labels fit outside it. */
    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> values = set.getValues();
        float total = 0f;
        for (PieEntry e : values) {
            total += e.getValue();
        }
        float cx = mContent.centerX();
        float cy = mContent.centerY();
        float radius = Math.min(mContent.width(), mContent.height()) / 3f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float[] sweeps = new float[values.size()];
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < values.size(); i++) {
            sweeps[i] = total == 0f ? 0f : values.get(i).getValue() / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweeps[i], true, mPaint);
            angle += sweeps[i];
        }
        mPaint.setColor(mHoleColor);
        canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        angle = mRotationAngle;
        for (int i = 0; i < values.size(); i++) {
            PieEntry e = values.get(i);
            double middle = Math.toRadians(angle + sweeps[i] / 2f);
            float x = cx + (float) Math.cos(middle) * (radius + dp(8f));
            float y = cy + (float) Math.sin(middle) * (radius + dp(8f));
            mPaint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            if (e.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y, mPaint);
            }
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(set.getValueFormatter().getFormattedValue(total == 0f ? 0f : e.getValue() / total * 100f), x, y + mPaint.getTextSize(), mPaint);
            angle += sweeps[i];
        }
    }
}
