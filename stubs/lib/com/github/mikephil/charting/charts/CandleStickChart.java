// Stand-in for MPAndroidChart's CandleStickChart: keeps the data and draws each candle as a high/low line and an open/close body; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

public class CandleStickChart extends Chart<CandleData> {

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXSpace = 0.5f;
    }

    /** A close at or above the open is an increasing candle, below it a decreasing one. */
    @Override
    protected void drawData(Canvas canvas) {
        drawAxes(canvas);
        float half = (px(1f) - px(0f)) * 0.4f;
        for (CandleDataSet set : mData.getDataSets()) {
            for (CandleEntry e : set.getValues()) {
                float x = px(e.getX());
                boolean increasing = e.getClose() >= e.getOpen();
                mPaint.setStrokeWidth(dp(set.getShadowWidth()));
                mPaint.setColor(set.getShadowColor());
                canvas.drawLine(x, py(e.getHigh()), x, py(e.getLow()), mPaint);
                mPaint.setColor(increasing ? set.getIncreasingColor() : set.getDecreasingColor());
                mPaint.setStyle(increasing ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                canvas.drawRect(x - half, py(Math.max(e.getOpen(), e.getClose())), x + half, py(Math.min(e.getOpen(), e.getClose())), mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
    }
}
