// Stand-in for MPAndroidChart's BarChart: keeps the data and draws each entry as a bar from zero in the series colours; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXSpace = 0.5f;
    }

    /** A bar takes its x slot less the set's bar space; zero below the axis range means the bottom edge. */
    @Override
    protected void drawData(Canvas canvas) {
        drawAxes(canvas);
        float base = Math.max(mContent.top, Math.min(mContent.bottom, py(0f)));
        float slot = px(1f) - px(0f);
        mPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            float half = slot * (1f - set.getBarSpacePercent() / 100f) / 2f;
            List<BarEntry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                BarEntry e = values.get(i);
                float top = py(e.getY());
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX()) - half, Math.min(top, base), px(e.getX()) + half, Math.max(top, base), mPaint);
            }
        }
    }
}
