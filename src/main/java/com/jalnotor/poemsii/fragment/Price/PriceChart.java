/*
 * Draws a price line chart for the active quote with MPAndroidChart, switchable between an
 * intraday view and one-month, three-month and one-year daily views. initChart sets sdf, iXAxis
 * and iInterval for the chosen range and sends a request. onRequestCompleted parses the reply and
 * hands it to a ShowChart overload, which fills listPriceChart, sizes the y-axis, configures the
 * x-axis and calls setData. setData walks the range minute by minute or day by day, matches each
 * step to a record through sdf, and stores x as milliseconds from baseTime. These steps share the
 * fields sdf, cal, baseTime, iXAxis and listPriceChart, so the order of calls matters.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PriceChartModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.PriceChartMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceChart extends POEMSFragment implements OnChartValueSelectedListener {
    TextView tvDialy, tvOneMonth, tvThreeMonth, tvOneYear, tvChartNoData;
    private LineChart chart;
    YAxis yAxis;
    XAxis xAxis;
    private SwipeRefreshLayout pullToRefresh;

    protected Typeface tfRegular;
    protected Typeface tfLight;
    /**
     * Current chart mode, one of the Constant chart values. It is also a base for label counts
     * and, for the daily views, the number of days to go back.
     */
    private int iXAxis;
    /**
     * Label spacing set per mode in initChart: 60 for intraday, and 5, 30 or 90 for the daily
     * views. Only the daily branch of ShowChart(JSONArray) reads it, to derive a label count.
     */
    private float iInterval;
    /**
     * Bounds of the intraday walk in ShowChart(JSONArray). iStartM is 30 in every path initChart
     * takes. iEndH and iEndM stay 0 until a non-SET quote sets them to 23:59, and they are not
     * reset for SET quotes.
     */
    private int iStartH = 0;
    private int iStartM = 30;
    private int iEndH = 0;
    private int iEndM = 0;
    /**
     * Rebuilt by setChartXAxisLable each time setChartXAxis runs.
     */
    private List<String> xAxisLable;
    /**
     * Records from the last successful reply. Each ShowChart call replaces it, containsTime
     * searches it, and setChartStyle hands the current list object to the marker.
     */
    List<PriceChartModel> listPriceChart;

    /**
     * Shared date format. initChart sets it per mode, containsTime uses it as the key when
     * matching records, and the axis formatter renders labels with it. Changing it therefore
     * changes record matching as well as display.
     */
    SimpleDateFormat sdf;
    /**
     * Scratch calendar. createLimitTimeHHmm and createLimitDate replace it with a new instance and
     * return that instance, so a returned Calendar is the same object as cal until the next such
     * call, and later writes through cal also change it.
     */
    Calendar cal;
    /**
     * Origin for x values. Entries store their time minus baseTime in milliseconds, and the axis
     * formatter adds it back.
     */
    private Calendar baseTime;
    ProgressBar progressChart;

    /**
     * Filled by determineScreenDensity from the display density.
     */
    private int marginX, marginY, labelSize;

    /**
     * Inflates the layout without attaching it. The views inside are looked up later, in
     * onActivityCreated.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_chart, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        determineScreenDensity();

        tfRegular = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        tfLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");

        // Every view here is found through the activity's view hierarchy, not through this
        // fragment's own view.
        chart = (LineChart) getActivity().findViewById(R.id.chartPriceContainer);
        pullToRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.pullToRefresh);

        // A pull always reloads the intraday view for the current quote. The spinner is stopped
        // right away, before any reply arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (actQuoteInfoModel != null) {
                    initChart(Constant.CHART_DAILY_SET);

                }
                pullToRefresh.setRefreshing(false);
            }
        });

        tvDialy = (TextView) getActivity().findViewById(R.id.tvDialyDay);
        tvDialy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing while progressChart is visible. The other three range
                // buttons below follow the same rule.
                if (progressChart.getVisibility() != View.VISIBLE)
                    initChart(Constant.CHART_DAILY_SET);
            }
        });

        tvOneMonth = (TextView) getActivity().findViewById(R.id.tvOneMonth);
        tvOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressChart.getVisibility() != View.VISIBLE)
                    initChart(Constant.CHART_ONE_MONTH);
            }
        });

        tvThreeMonth = (TextView) getActivity().findViewById(R.id.tvThreeMonth);
        tvThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressChart.getVisibility() != View.VISIBLE)
                    initChart(Constant.CHART_THREE_MONTH);
            }
        });

        tvOneYear = (TextView) getActivity().findViewById(R.id.tvOneYear);
        tvOneYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressChart.getVisibility() != View.VISIBLE)
                    initChart(Constant.CHART_ONE_YEAR);
            }
        });

        tvChartNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
        progressChart = (ProgressBar) getActivity().findViewById(R.id.progressChart);

        // cal must exist before initChart runs, because the daily cases call setTime on it
        // directly.
        cal = Calendar.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs when the fragment's visibility in its host changes. baseTime is reset to 00:00:00 of
     * the current day on every call, with milliseconds left as they were. The intraday view loads
     * only when visible, and any exception is printed and dropped.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        try {
            baseTime = createLimitTimeHHmm(0, 0);
            if (visible) {
                initChart(Constant.CHART_DAILY_SET);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PRICE_CHART_INTRADAY replies arrive as a JSON object and go to ShowChart(JSONObject).
     * PRICE_CHART replies from the gateway arrive as an array whose first element carries the
     * status.
     */
    @Override
    public void onRequestCompleted(final RequestType requestType, String _response) {
        // Other request types are ignored, and malformed JSON shows the no-data text.
        switch (requestType) {
            case PRICE_CHART_INTRADAY:
                try {
                    JSONObject response_object = new JSONObject(_response);
                    ShowChart(response_object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvChartNoData.setVisibility(View.VISIBLE);
                }
                break;
            case PRICE_CHART:
                try {
                    JSONArray response_object = new JSONArray(_response);
                    ShowChart(response_object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvChartNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Marks exactly one of the four range buttons selected. Any other value, such as
     * CHART_DAILY_TFEX, leaves the current selection unchanged.
     */
    protected void setActiveChartButton(int dialy) {
        switch (dialy) {
            case Constant.CHART_DAILY_SET:
                tvDialy.setSelected(true);
                tvOneMonth.setSelected(false);
                tvThreeMonth.setSelected(false);
                tvOneYear.setSelected(false);
                break;
            case Constant.CHART_ONE_MONTH:
                tvDialy.setSelected(false);
                tvOneMonth.setSelected(true);
                tvThreeMonth.setSelected(false);
                tvOneYear.setSelected(false);
                break;
            case Constant.CHART_THREE_MONTH:
                tvDialy.setSelected(false);
                tvOneMonth.setSelected(false);
                tvThreeMonth.setSelected(true);
                tvOneYear.setSelected(false);
                break;
            case Constant.CHART_ONE_YEAR:
                tvDialy.setSelected(false);
                tvOneMonth.setSelected(false);
                tvThreeMonth.setSelected(false);
                tvOneYear.setSelected(true);
                break;
        }
    }

    /**
     * Applies the look and touch settings and installs a new marker built from the current sdf,
     * baseTime and listPriceChart objects. It must run after ShowChart has replaced the list for
     * the marker to receive the new one. Dragging and scaling are off, so the whole range stays in
     * view.
     */
    private void setChartStyle() {
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        MarkerView mv = new PriceChartMarkerView(getContext(), R.layout.custom_marker_view, chart, sdf, baseTime, listPriceChart);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);
        // Replays a one-second left-to-right draw each time the style is applied.
        chart.animateX(1000);
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Configures the bottom axis with iSize labels and a granularity in milliseconds, since x
     * values are millisecond offsets. When bLimitLine is false, existing x-axis limit lines are
     * removed; when true, they draw behind the data. dBegin and dEnd are only written to the log.
     */
    private void setChartXAxis(int iSize, Calendar dBegin, Calendar dEnd, float fGranularity, boolean bLimitLine, String sFormat) {
        setChartXAxisLable();
        xAxis = chart.getXAxis();

        xAxis.setLabelCount(iSize);
        xAxis.setGranularityEnabled(true);

        Log.d("Begin : ", sdf.format(dBegin.getTimeInMillis()));
        Log.d("End : ", sdf.format(dEnd.getTimeInMillis()));

        if (iXAxis == Constant.CHART_DAILY_SET || iXAxis == Constant.CHART_DAILY_TFEX) {
            // 1000 * 60 * 60f = 3,600,000 ms, one hour between labels. The day case below is
            // 86,400,000 ms.
            xAxis.setGranularity(1000 * 60 * 60f);
        } else {
            xAxis.setGranularity(1000 * 60 * 60 * 24f);
        }

        xAxis.setDrawLimitLinesBehindData(bLimitLine);
        if (!bLimitLine) {
            xAxis.removeAllLimitLines();
        }
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setValueFormatter(new ValueFormatter() {
            // The base getAxisLabel delegates to getFormattedValue below, so this override only
            // adds a log line.
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                Log.d("Xaxiz Label : ", sdf.format(baseTime.getTimeInMillis() + value));
                return super.getAxisLabel(value, axis);
            }

            @Override
            public String getFormattedValue(float value) {
                // For the TFEX intraday view, the shared sdf is replaced with an hour-only pattern
                // on every label. containsTime then matches with that pattern too.
                if (iXAxis == Constant.CHART_DAILY_TFEX) {
                    sdf = new SimpleDateFormat("H");
                }

                // Turns an x offset back into a clock time or date by adding baseTime's
                // milliseconds.
                return sdf.format(baseTime.getTimeInMillis() + value);
            }
        });
    }

    /**
     * Rebuilds xAxisLable for the current mode using the current sdf. SET intraday yields ten
     * labels, 9:30 to 18:30. TFEX intraday yields sixteen, from 15:30 up to hour 30, which the
     * lenient Calendar rolls into the next day.
     */
    private void setChartXAxisLable() {
        xAxisLable = new ArrayList<>();
        switch (iXAxis) {
            case Constant.CHART_DAILY_SET:
                for (int i = 0; i <= 9; i++) {
                    xAxisLable.add(createLimitTime(i + 9, 30, 0));
                }
                break;
            case Constant.CHART_DAILY_TFEX:
                for (int i = 0; i <= 15; i++) {
                    xAxisLable.add(createLimitTime(i + 15, 30, 0));
                }
                break;
            case Constant.CHART_ONE_MONTH:
                // Only i divisible by four is kept: i = 28, 24, ..., 0 gives eight labels at 58
                // down to 30 days back. Each createLimitDate call replaces cal.
                for (int i = 30; i >= 0; i--) {
                    if (i % 4 == 0) {
                        xAxisLable.add(String.valueOf(createLimitDate(i + 30)));
                    }
                }
                break;
            case Constant.CHART_THREE_MONTH:
                // i = 88 down to 0 in steps of four gives 23 labels.
                for (int i = 90; i >= 0; i--) {
                    if (i % 4 == 0) {
                        xAxisLable.add(String.valueOf(createLimitDate(i + 90)));
                    }
                }
                break;
            case Constant.CHART_ONE_YEAR:
                // 365 is not a multiple of four, so the first kept value is 364, giving 92 labels
                // in all.
                for (int i = 365; i >= 0; i--) {
                    if (i % 4 == 0) {
                        xAxisLable.add(String.valueOf(createLimitDate(i + 365)));
                    }
                }
                break;
        }
    }

    /**
     * Pads the range by one spread on each side and uses the spread as the label step. For
     * example, dMin 97, dMax 103 and spread 0.5 give an axis from 96.5 to 103.5. The right axis is
     * hidden.
     */
    private void setChartYAxis(double dMin, double dMax, float fSpread) {
        yAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        yAxis.setGranularity(fSpread);
        yAxis.setDrawGridLines(false);

        yAxis.setAxisMaximum((float) dMax + fSpread);
        yAxis.setAxisMinimum((float) dMin - fSpread);

        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Prices up to 200 show two decimals (150.5 becomes "150.50"); larger ones show
                // none (250.4 becomes "250").
                if (value <= 200) {
                    return String.format("%.2f", value);
                } else {
                    return String.format("%.0f", value);
                }
            }
        });
    }

    /**
     * Draws a single dashed Prior line on the left axis at the prior price. Commas are stripped
     * before parsing, so "1,234.50" becomes 1234.5. It needs the yAxis field, so setChartYAxis
     * must run first.
     */
    private void createLimitsLine() {
        LimitLine ll = new LimitLine(Float.parseFloat(actQuoteInfoModel.getPrior().replace(",", "")), "Prior");
        ll.setLineWidth(1f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.setTextSize(10f);
        ll.setTypeface(tfRegular);

        yAxis.removeAllLimitLines();
        yAxis.addLimitLine(ll);
    }

    /**
     * Entry point for a range change. It shows the buttons that apply, clears the chart, sets sdf,
     * iXAxis and iInterval, then sends the request whose reply drives ShowChart. It does nothing
     * without an active quote and a quote model, and exceptions are printed and dropped.
     */
    public void initChart(int dialy) {
        if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("") && actQuoteInfoModel != null) {
            try {
                tvChartNoData.setVisibility(View.INVISIBLE);
                // SET quotes offer all four ranges; other quotes offer only the intraday view.
                if (actQuoteInfoModel.getIsSET()) {
                    tvDialy.setVisibility(View.VISIBLE);
                    tvOneMonth.setVisibility(View.VISIBLE);
                    tvThreeMonth.setVisibility(View.VISIBLE);
                    tvOneYear.setVisibility(View.VISIBLE);
                }

                if (!actQuoteInfoModel.getIsSET()) {
                    tvDialy.setVisibility(View.VISIBLE);
                    tvOneMonth.setVisibility(View.GONE);
                    tvThreeMonth.setVisibility(View.GONE);
                    tvOneYear.setVisibility(View.GONE);
                }


                // clear() drops the chart data, so setData later builds a fresh data set instead
                // of reusing the old one. Axis limit lines are not part of that data.
                chart.clear();

                setActiveChartButton(dialy);

                // The defaults suit SET quotes. sStartTime and sEndTime are sent only in the
                // non-SET intraday request. iStartH and iStartM mark where ShowChart(JSONArray)
                // starts its walk.
                String sStartTime = "093000";
                iStartH = 9;
                String sEndTime = "173000";

                if (!actQuoteInfoModel.getIsSET()) {
                    sStartTime = "090000";
                    iStartH = 9;
                    iStartM = 30;
                    sEndTime = "235900";
                    iEndH = 23;
                    iEndM = 59;
                }

                switch (dialy) {
                    case Constant.CHART_DAILY_SET:
                        iInterval = 60f;
                        sdf = new SimpleDateFormat("HH:mm");
                        if (actQuoteInfoModel.getIsSET()) {
                            iXAxis = Constant.CHART_DAILY_SET;
                        } else {
                            iXAxis = Constant.CHART_DAILY_TFEX;
                        }

                        // SET intraday goes to the equity endpoint and answers as a JSON object.
                        // Non-SET intraday goes through the gateway and answers as an array.
                        if (actQuoteInfoModel.getIsSET()) {
                            getChartOneDayData();
                        } else {
                            getChartData("Derivatives_GETINTRADAYPRICE", sStartTime, sEndTime);
                        }
                        break;
                    case Constant.CHART_ONE_MONTH:
                        iInterval = 5f;
                        // yyyyMMdd is used only for the request dates. sdf is switched to dd/MM
                        // right after the request, and containsTime matches records by that
                        // display format. For example, a request made on the 15th covers the 15th
                        // of the previous month up to today.
                        sdf = new SimpleDateFormat("yyyyMMdd");
                        iXAxis = Constant.CHART_ONE_MONTH;
                        cal.setTime(new Date());
                        String sMonth = sdf.format(cal.getTime());
                        cal.add(Calendar.MONTH, -1);
                        getChartData("STOCK_GETDAILYPRICE", sdf.format(cal.getTime()), sMonth);
                        sdf = new SimpleDateFormat("dd/MM");
                        break;
                    case Constant.CHART_THREE_MONTH:
                        iInterval = 30f;
                        iXAxis = Constant.CHART_THREE_MONTH;
                        sdf = new SimpleDateFormat("yyyyMMdd");
                        cal.setTime(new Date());
                        String sThreeMonth = sdf.format(cal.getTime());
                        cal.add(Calendar.MONTH, -3);
                        getChartData("STOCK_GETDAILYPRICE", sdf.format(cal.getTime()), sThreeMonth);
                        sdf = new SimpleDateFormat("dd/MM");
                        break;
                    case Constant.CHART_ONE_YEAR:
                        iInterval = 90f;
                        iXAxis = Constant.CHART_ONE_YEAR;
                        sdf = new SimpleDateFormat("yyyyMMdd");
                        cal.setTime(new Date());
                        String sOneYear = sdf.format(cal.getTime());
                        cal.add(Calendar.MONTH, -12);
                        getChartData("STOCK_GETDAILYPRICE", sdf.format(cal.getTime()), sOneYear);
                        // The one-year view keeps the year in sdf, so matching and labels can tell
                        // apart days a year apart.
                        sdf = new SimpleDateFormat("dd/MM/yy");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the intraday request with user, instrument and ticket parameters. The endpoint follows
     * the quote's market, and the reply returns through onRequestCompleted as
     * PRICE_CHART_INTRADAY. Without a connection, only a toast is shown.
     */
    public void getChartOneDayData() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("UserID", Resource.userModel.getLogin());
                params.put("InstrumentID", Resource.poemsEnv.getActiveQuote());
                Resource.addBaseContentValueWithTicket(params);
                if (actQuoteInfoModel.getIsSET()) {
                    callRequest(params, RequestType.PRICE_CHART_INTRADAY, Resource.poemsEnv.getZeusEquity_URL() + "/api/MarketEquity/TicketGetIntradayChartData");
                } else {
                    callRequest(params, RequestType.PRICE_CHART_INTRADAY, (Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/TicketGetIntradayChartData"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Sends a gateway request named by sFn. The two intraday function names take startTime and
     * endTime; every other name takes startDate and endDate. The reply returns as PRICE_CHART, and
     * without a connection only a toast is shown.
     */
    public void getChartData(String sFn, String sFrom, String sTo) {

        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("fn", sFn);
                params.put("symbol", Resource.poemsEnv.getActiveQuote());
                if (sFn.equalsIgnoreCase("STOCK_GETINTRADAYPRICE") || sFn.equalsIgnoreCase("Derivatives_GETINTRADAYPRICE")) {
                    params.put("startTime", sFrom);
                    params.put("endTime", sTo);
                } else {
                    params.put("startDate", sFrom);
                    params.put("endDate", sTo);
                }
                params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.PRICE_CHART, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");

        }
    }

    /**
     * Builds one entry per step from cStart to cEnd inclusive, advancing cStart in place: one
     * minute per step in intraday modes, one day otherwise. Each step is formatted with sdf and
     * looked up in listPriceChart, so sdf must match the precision of the records. In the daily
     * views, days with no record are skipped, and the line joins their neighbours.
     */
    private void setData(Calendar cStart, Calendar cEnd, boolean bFillArea, boolean bDrawValues, boolean bLimitLine) {
        try {
            ArrayList<Entry> values = new ArrayList<>();
            Calendar cSValue = Calendar.getInstance();
            // Walking 9:30 to 17:30 by minute gives 8 * 60 + 1 = 481 steps.
            while (cStart.getTimeInMillis() <= cEnd.getTimeInMillis()) {

                PriceChartModel priceChartModel;
                // A hit runs containsTime twice, and each run is a linear scan, so the cost grows
                // with steps times records.
                if (containsTime(sdf.format(cStart.getTime())) != null) {
                    priceChartModel = containsTime(sdf.format(cStart.getTime()));
                    float val = Float.parseFloat(priceChartModel.getdPrice().toString());
                    Log.d("SetData Entry  : ", sdf.format(cStart.getTime()));
                    // With baseTime at 00:00 of the same day and matching milliseconds, 09:31
                    // gives x = 32,400,000 + 1,860,000 = 34,260,000.
                    values.add(new Entry(cStart.getTimeInMillis() - baseTime.getTimeInMillis(), val));

                } else {
                    // intraday minutes without a trade are drawn at the prior price
                    if (iXAxis == Constant.CHART_DAILY_SET || iXAxis == Constant.CHART_DAILY_TFEX) {
                        values.add(new Entry(cStart.getTimeInMillis() - baseTime.getTimeInMillis(), Float.parseFloat(actQuoteInfoModel.getPrior().replace(",", ""))));
                    }
                }

                if (iXAxis == Constant.CHART_DAILY_SET || iXAxis == Constant.CHART_DAILY_TFEX) {
                    cStart.add(Calendar.MINUTE, 1);

                } else {
                    cStart.add(Calendar.DATE, 1);
                }

            }

            // A LineDataSet expects its entries in ascending x order.
            Collections.sort(values, new EntryXComparator());
            for(int i = 0 ; i < values.size();i++ ){
                Entry entry = values.get(i);
                Log.d("xTime : ", sdf.format(entry.getX()));

            }


            // Reuses the first data set while the chart still holds data. After initChart's
            // clear(), the else branch builds a new one.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);

                set1.setValues(values);
                set1.notifyDataSetChanged();
                set1.setDrawCircles(false);

                set1.setDrawValues(bDrawValues);
                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
            } else {
                LineDataSet set1;
                set1 = new LineDataSet(values, "DataSet 1");
                set1.setDrawIcons(false);

                set1.setColor(Color.BLUE);
                set1.setCircleColor(Color.TRANSPARENT);
                set1.setLineWidth(0.7f);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                set1.setFormSize(15.f);
                set1.setValueTextSize(9f);
                set1.setDrawValues(bDrawValues);
                set1.setDrawFilled(bFillArea);
                set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.chart_fill));
                set1.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        // The fill reaches down to the current left-axis minimum, so the shaded
                        // area follows the padded y range.
                        return chart.getAxisLeft().getAxisMinimum();
                    }
                });

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the data sets

                // create a data object with the data sets
                LineData data = new LineData(dataSets);

                // The daily views pass true here, which removes any Prior line an earlier intraday
                // view left on the left axis.
                if (bLimitLine) {
                    chart.getAxisLeft().removeAllLimitLines();
                }
                chart.setData(data);
                chart.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a record whose time, formatted with the current sdf, equals sTimeName, or null if
     * none does. When several records match, any one of them may come back. listPriceChart must be
     * non-null.
     */
    public PriceChartModel containsTime(final String sTimeName) {
        return listPriceChart.stream().filter(o -> sTimeName.equals(sdf.format(o.getdTime()))).findAny().orElse(null);
    }

    /**
     * Handles the SET intraday reply. On Status 1 it reads Value records (C count, P price, T
     * time), fits the y-axis around the prior price, and draws 9:30 to 17:30 with a Prior line.
     * Any other status shows the no-data text, but the style is still applied afterwards.
     */
    public void ShowChart(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            try {
                int iStatus = jsonObject.getInt("Status");
                if (iStatus == 1) {
                    listPriceChart = new ArrayList<>();
                    // Records are parsed only while the current mode is the intraday one for this
                    // market; otherwise the list stays empty.
                    if (iXAxis == (actQuoteInfoModel.getIsSET() ? Constant.CHART_DAILY_SET : Constant.CHART_DAILY_TFEX)) {
                        JSONArray priceChart = jsonObject.getJSONArray("Value");

                        // For an empty array the no-data text is shown, and Collections.max below
                        // then throws on the empty list. The catch absorbs that, so no axes, data
                        // or style are set.
                        if (priceChart.length() == 0) {
                            tvChartNoData.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < priceChart.length(); i++) {
                            JSONObject priceJson = priceChart.getJSONObject(i);
                            PriceChartModel pChart = new PriceChartModel(actQuoteInfoModel);
                            pChart.setiCount(priceJson.getInt("C"));
                            pChart.setdPrice(priceJson.getDouble("P"));
                            pChart.setdTime(priceJson.getString("T"), this.iXAxis);
                            listPriceChart.add(pChart);
                        }
                    }

                    PriceChartModel dMaxPrice = Collections.max(listPriceChart, Comparator.comparing(o -> o.getdPrice()));
                    double dPrior = Double.parseDouble(actQuoteInfoModel.getPrior().replace(",", ""));
                    double dHigh = dPrior;
                    double dLow = dPrior;
                    if (dMaxPrice.getdPrice() > dPrior) {
                        dHigh = dMaxPrice.getdPrice();
                    }

                    PriceChartModel dMinPrice = Collections.min(listPriceChart, Comparator.comparing(o -> o.getdPrice()));
                    if (dMinPrice.getdPrice() < dPrior) {
                        dLow = dMinPrice.getdPrice();
                    }

                    // centre the range on the prior price
                    double dRage;
                    // Example: prior 100, high 103, low 98. The upward move of 3 is larger, so
                    // dRage is 3 and the range becomes 97 to 103, symmetric about the prior.
                    if (Math.abs(dHigh - dPrior) > Math.abs(dLow - dPrior)) {
                        dHigh = Math.abs(dHigh - dPrior) + dPrior;
                        dRage = Math.abs(dHigh - dPrior);
                    } else {
                        dHigh = Math.abs(dLow - dPrior) + dPrior;
                        dRage = Math.abs(dLow - dPrior);
                    }

                    dLow = dPrior - dRage;

                    // Resource.checkSpread(dPrior) supplies both the padding and the label step,
                    // based on the prior price.
                    setChartYAxis(dLow, dHigh, Resource.checkSpread(dPrior));

                    if (iXAxis == (actQuoteInfoModel.getIsSET() ? Constant.CHART_DAILY_SET : Constant.CHART_DAILY_TFEX)) {

                        Calendar cBegin = createLimitTimeHHmm(9, 30);
                        Calendar cEnd = createLimitTimeHHmm(17, 30);

                        // The label count is the mode constant plus one, and false removes any
                        // x-axis limit lines.
                        setChartXAxis(iXAxis + 1, cBegin, cEnd, iInterval, false, "H:mm");
                        createLimitsLine();

                        setData(createLimitTimeHHmm(9, 30), createLimitTimeHHmm(17, 30), false, false, false);
                    }
                } else {
                    tvChartNoData.setVisibility(View.VISIBLE);
                }
                setChartStyle();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles gateway replies. Element 0 carries the status and a msg string that is itself JSON.
     * Intraday modes read intradayPrice records and fit the y-axis around the prior price; the
     * daily views read dailyPrice closes. Here the style is applied before the data.
     */
    public void ShowChart(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            try {
                JSONObject jsonStatus = jsonArray.getJSONObject(0);
                int iStatus = jsonStatus.getInt("status");
                if (iStatus == 1) {
                    listPriceChart = new ArrayList<>();
                    String jsonRecords = jsonStatus.getString("msg");
                    JSONObject jsonRecord = new JSONObject(jsonRecords);
                    if (iXAxis == (actQuoteInfoModel.getIsSET() ? Constant.CHART_DAILY_SET : Constant.CHART_DAILY_TFEX)) {
                        JSONArray priceChart = jsonRecord.getJSONArray("intradayPrice");
                        if (priceChart.length() == 0) {
                            tvChartNoData.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < priceChart.length(); i++) {
                            JSONObject priceJson = priceChart.getJSONObject(i);
                            PriceChartModel pChart = new PriceChartModel(actQuoteInfoModel);
                            pChart.setiCount(priceJson.getInt("iCount"));
                            pChart.setdPrice(priceJson.getDouble("nmrPrice"));
                            // Times may arrive without a leading zero: a five-character "93000"
                            // becomes "093000", so setdTime always receives six characters.
                            if (priceJson.getString("sTime").length() == 5) {
                                pChart.setdTime("0" + priceJson.getString("sTime"), this.iXAxis);
                            } else {
                                pChart.setdTime(priceJson.getString("sTime"), this.iXAxis);
                            }
                            listPriceChart.add(pChart);
                        }
                    } else {
                        JSONArray priceChart = jsonRecord.getJSONArray("dailyPrice");
                        if (priceChart.length() == 0) {
                            tvChartNoData.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < priceChart.length(); i++) {
                            JSONObject priceJson = priceChart.getJSONObject(i);
                            PriceChartModel pChart = new PriceChartModel(actQuoteInfoModel);
                            pChart.setiCount(priceJson.getInt("iCount"));
                            pChart.setdPrice(priceJson.getDouble("Day_Close"));
                            pChart.setdTime(priceJson.getString("sDate"), this.iXAxis);
                            listPriceChart.add(pChart);
                        }
                    }

                    // Sorted by PriceChartModel's own ordering before the price range is measured.
                    Collections.sort(listPriceChart);


                    PriceChartModel dMaxPrice = Collections.max(listPriceChart, Comparator.comparing(o -> o.getdPrice()));
                    double dPrior = Double.parseDouble(actQuoteInfoModel.getPrior().replace(",", ""));
                    double dHigh = dPrior;
                    double dLow = dPrior;

                    // Intraday keeps the prior-centred range, computed as in
                    // ShowChart(JSONObject). The daily views use the lowest and highest close
                    // directly.
                    if (iXAxis == Constant.CHART_DAILY_SET || iXAxis == Constant.CHART_DAILY_TFEX) {
                        if (dMaxPrice.getdPrice() > dPrior) {
                            dHigh = dMaxPrice.getdPrice();
                        }

                        PriceChartModel dMinPrice = Collections.min(listPriceChart, Comparator.comparing(o -> o.getdPrice()));
                        if (dMinPrice.getdPrice() < dPrior) {
                            dLow = dMinPrice.getdPrice();
                        }

                        double dRage;
                        if (Math.abs(dHigh - dPrior) > Math.abs(dLow - dPrior)) {
                            dHigh = Math.abs(dHigh - dPrior) + dPrior;
                            dRage = Math.abs(dHigh - dPrior);
                        } else {
                            dHigh = Math.abs(dLow - dPrior) + dPrior;
                            dRage = Math.abs(dLow - dPrior);
                        }

                        dLow = dPrior - dRage;
                    } else {
                        dHigh = Collections.max(listPriceChart, Comparator.comparing(o -> o.getdPrice())).getdPrice();
                        dLow = Collections.min(listPriceChart, Comparator.comparing(o -> o.getdPrice())).getdPrice();
                    }

                    setChartYAxis(dLow, dHigh, Resource.checkSpread(dPrior));
                    setChartStyle();


                    if (iXAxis == (actQuoteInfoModel.getIsSET() ? Constant.CHART_DAILY_SET : Constant.CHART_DAILY_TFEX)) {

                        // cBegin and cEnd are only logged. The walk below runs from
                        // iStartH:iStartM to iEndH:iEndM, as set in initChart.
                        Calendar cBegin = createLimitTimeHHmm(1, 30);
                        Calendar cEnd = createLimitTimeHHmm(23, 30);

                        Log.d("Set XAxis : ", sdf.format(cBegin.getTime()) + " : " + sdf.format(cEnd.getTime()));

                        // Integer division: the label count is half the mode constant, rounded
                        // down, plus one.
                        setChartXAxis(iXAxis / 2 + 1, cBegin, cEnd, iInterval, true, "H:mm");
                        createLimitsLine();

                        setData(createLimitTimeHHmm(iStartH, iStartM), createLimitTimeHHmm(iEndH, iEndM), false, false, false);


                    } else if (iXAxis == Constant.CHART_ONE_MONTH || iXAxis == Constant.CHART_THREE_MONTH || iXAxis == Constant.CHART_ONE_YEAR) {

                        // The mode constant doubles as the number of days back, and the range ends
                        // one day before now. Both ends keep the current time of day, so each
                        // daily step lands on the same clock time.
                        Calendar cBegin = createLimitDate(iXAxis);
                        Calendar cEnd = createLimitDate(1);

                        // The label count is the span divided by iInterval, truncated, plus one.
                        // For example, a span of 60 at interval 5 gives 13.
                        setChartXAxis((int) (iXAxis / iInterval) + 1, cBegin, cEnd, iInterval, false, "dd/MM");
                        setData(createLimitDate(this.iXAxis), createLimitDate(1), true, false, true);

                    }
                } else {
                    // Any status other than 1 shows the no-data text and leaves the cleared chart
                    // empty.
                    tvChartNoData.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the shared cal to the given time in place, keeping its date, and formats it with the
     * current sdf.
     */
    private String createLimitTime(int hour, int min, int sec) {
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        return sdf.format(cal.getTime());
    }

    /**
     * Moves cal in place to the given hour and minute and returns its epoch milliseconds as a
     * Float.
     */
    private Float createLimitTime(int hour, int min) {
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        return Float.parseFloat(String.valueOf(cal.getTime().getTime()));
    }

    /**
     * Replaces cal with a new Calendar for today at hour:min:00 and returns it. Milliseconds keep
     * their current value, and hours past 23 roll into the next day.
     */
    private Calendar createLimitTimeHHmm(int hour, int min) {
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }

    /**
     * Replaces cal with a new Calendar set Day days before now, keeping the current time of day,
     * and returns it.
     */
    private Calendar createLimitDate(int Day) {
        cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -Day);
        return cal;
    }

    /**
     * Shifts cal in place by month months from now and formats the result with sdf.
     */
    private String createLimitMonth(int month) {
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, month);
        return sdf.format(cal.getTime());

    }

    /**
     * Builds a separate fragment carrying msg in its arguments; this instance is left unchanged.
     */
    public PriceChart newInstance(String msg) {
        PriceChart fragment = new PriceChart();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks label size and margins for high, medium and low density. Any other density, including
     * higher ones, gets the largest values.
     */
    public void determineScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int density = metrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            this.labelSize = 22;
            this.marginX = 60;
            this.marginY = 15;
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            this.labelSize = 18;
            this.marginX = 40;
            this.marginY = 10;
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            this.labelSize = 15;
            this.marginX = 20;
            this.marginY = 10;
        } else {
            this.labelSize = 25;
            this.marginX = 80;
            this.marginY = 20;
        }
    }

    /**
     * Tap handling only logs the chosen entry and the chart's visible and total ranges.
     * onNothingSelected below likewise only logs.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());

        Log.i("LOW HIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xMin: " + chart.getXChartMin() + ", xMax: " + chart.getXChartMax() + ", yMin: " + chart.getYChartMin() + ", yMax: " + chart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }


}
