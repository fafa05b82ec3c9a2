// Stand-in for MPAndroidChart's Chart: a View that keeps the data, axes, legend, description, marker and selection listener, and draws the data plainly; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ComponentBase mDescription = new ComponentBase();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected OnChartValueSelectedListener mSelectionListener;
    protected MarkerView mMarker;
    /** The entry a tap selected, or null. */
    protected Entry mSelected;
    protected final float[] mExtraOffsets = new float[4];
    /** Room beside the first and last x value, in x units: half a bar or candle. */
    protected float mXSpace = 0f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mSelected = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        setData(null);
    }

    /** The axes fit the data on each draw; a selection does not outlive the old values. */
    public void notifyDataSetChanged() {
        mSelected = null;
        invalidate();
    }

    /** Fits the x axis and the left axis to the entries; candles count from their low to their high, no entries give 0..0. */
    private void calcMinMax() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (Object set : mData.getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getY());
                yMax = Math.max(yMax, e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        mXAxis.calculate(xMin - mXSpace, xMax + mXSpace);
        mAxisLeft.calculate(yMin, yMax);
    }

    /** 2.x form of getDescription().setText(); the description is not drawn. */
    public void setDescription(String description) {
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void animateX(int durationMillis) {
        // The stand-in draws the data at once.
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // The stand-in draws the data at once.
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        // The y range always fits the data.
    }

    public void resetTracking() {
        // No touch gesture is tracked across data changes.
    }

    public void setDrawGridBackground(boolean enabled) {
        // No grid background is drawn.
    }

    public void setDragEnabled(boolean enabled) {
        // The stand-in neither drags nor zooms.
    }

    public void setScaleEnabled(boolean enabled) {
        // The stand-in neither drags nor zooms.
    }

    public void setPinchZoom(boolean enabled) {
        // The stand-in neither drags nor zooms.
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
        // The stand-in neither drags nor zooms.
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        // A tap selects whatever entryAt gives.
    }

    public void setTouchEnabled(boolean enabled) {
        // Taps always select.
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        // No gesture is reported.
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    /** In dp, like the real library. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /** The app passes null only: clears the selection. */
    public void highlightValues(Highlight[] highs) {
        mSelected = null;
        invalidate();
    }

    public float getXChartMin() {
        return mXAxis.getAxisMinimum();
    }

    public float getXChartMax() {
        return mXAxis.getAxisMaximum();
    }

    public float getYChartMin() {
        return mAxisLeft.getAxisMinimum();
    }

    public float getYChartMax() {
        return mAxisLeft.getAxisMaximum();
    }

    /** Nothing is zoomed, so the whole x range is visible. */
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    /** A tap selects the nearest entry, tells the listener and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mSelected = entryAt(event.getX());
            if (mSelectionListener != null) {
                if (mSelected != null) {
                    mSelectionListener.onValueSelected(mSelected, new Highlight());
                } else {
                    mSelectionListener.onNothingSelected();
                }
            }
            invalidate();
        }
        return true;
    }

    /** The entry of the first data set nearest to screen x. */
    protected Entry entryAt(float x) {
        Entry nearest = null;
        for (Entry e : ((DataSet<?>) mData.getDataSetByIndex(0)).getValues()) {
            if (nearest == null || Math.abs(px(e.getX()) - x) < Math.abs(px(nearest.getX()) - x)) {
                nearest = e;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        mContent.set(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]), getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
        drawData(canvas);
        if (mSelected != null && mMarker != null) {
            mMarker.refreshContent(mSelected, new Highlight());
            mMarker.draw(canvas, px(mSelected.getX()), py(mSelected.getY()));
        }
    }

    /** Draws mData inside mContent. */
    protected abstract void drawData(Canvas canvas);

    /**
     * For the x/y charts: fits the ranges, leaves room for the labels, then draws the left axis
     * (grid, labels, line), the x axis and the left axis's limit lines. The right axis is kept but
     * not drawn.
     */
    protected void drawAxes(Canvas canvas) {
        calcMinMax();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setTypeface(null);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setTextSize(dp(10f));
        List<Float> yValues = axisValues(mAxisLeft);
        if (mAxisLeft.isEnabled()) {
            float width = 0f;
            for (float v : yValues) {
                width = Math.max(width, mPaint.measureText(axisLabel(mAxisLeft, v)));
            }
            mContent.left += width + dp(6f);
        }
        if (mXAxis.isEnabled()) {
            mContent.bottom -= dp(14f);
            mContent.right -= dp(16f);
        }
        mContent.top += dp(6f);
        mContent.bottom -= dp(6f);

        if (mAxisLeft.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : yValues) {
                float y = py(v);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
                mPaint.setColor(Color.BLACK);
                canvas.drawText(axisLabel(mAxisLeft, v), mContent.left - dp(3f), y + dp(3f), mPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float v : axisValues(mXAxis)) {
                float x = px(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                }
                mPaint.setColor(Color.BLACK);
                canvas.drawText(axisLabel(mXAxis, v), x, mContent.bottom + dp(12f), mPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine limitLine : mAxisLeft.getLimitLines()) {
            float y = py(limitLine.getLimit());
            Path path = new Path();
            path.moveTo(mContent.left, y);
            path.lineTo(mContent.right, y);
            mPaint.setColor(Color.rgb(237, 91, 91));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(limitLine.getLineWidth()));
            mPaint.setPathEffect(limitLine.getDashPathEffect());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            mPaint.setTypeface(limitLine.getTypeface());
            mPaint.setTextSize(dp(limitLine.getTextSize()));
            canvas.drawText(limitLine.getLabel(), mContent.right, y - dp(2f), mPaint);
        }
        mPaint.setTypeface(null);
    }

    /** About getLabelCount() values across the axis range, on multiples of the granularity when it is enabled (of 1 for 2.x x labels). */
    private List<Float> axisValues(AxisBase axis) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        float step = (max - min) / Math.max(1, axis.getLabelCount() - 1);
        float first = min;
        float granularity = axis.isGranularityEnabled() ? axis.getGranularity() : (axis == mXAxis && mData.getXVals() != null ? 1f : 0f);
        if (granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
            first = (float) Math.ceil(min / granularity) * granularity;
        }
        List<Float> values = new ArrayList<>();
        for (float v = first; v <= max && values.size() <= axis.getLabelCount(); v += step) {
            values.add(v);
        }
        return values;
    }

    /** The axis's formatter, else the 2.x label at that x index, else the number. */
    private String axisLabel(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getAxisLabel(value, axis);
        }
        List<String> xVals = mData.getXVals();
        if (axis == mXAxis && xVals != null) {
            int index = Math.round(value);
            return index >= 0 && index < xVals.size() ? xVals.get(index) : "";
        }
        return new DecimalFormat("#,##0.##").format(value);
    }

    /** Screen x of an x value. */
    protected float px(float x) {
        return mContent.left + (x - mXAxis.getAxisMinimum()) / (mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum()) * mContent.width();
    }

    /** Screen y of a y value on the left axis. */
    protected float py(float y) {
        return mContent.bottom - (y - mAxisLeft.getAxisMinimum()) / (mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum()) * mContent.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
