package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PriceChartModel;
import com.jalnotor.poemsii.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Marker of the price chart: shows the time and price of the selected point. Entry x values are
 * milliseconds from baseTime, so the time is baseTime plus x, printed with the chart's sdf.
 */
public class PriceChartMarkerView extends MarkerView {
    private final TextView tvContent;
    private final SimpleDateFormat sdf;
    private final Calendar baseTime;

    public PriceChartMarkerView(Context context, int layoutResource, LineChart chart, SimpleDateFormat sdf, Calendar baseTime, List<PriceChartModel> listPriceChart) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.sdf = sdf;
        this.baseTime = baseTime;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(sdf.format(baseTime.getTimeInMillis() + (long) e.getX()) + "  " + Resource.numberFormat((double) e.getY()));
        super.refreshContent(e, highlight);
    }
}
