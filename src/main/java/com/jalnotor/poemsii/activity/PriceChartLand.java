/*
 * Shows price and volume charts for the active quote. onCreate sets up a line chart for intraday
 * prices, a candlestick chart for daily prices and a bar chart for volume, then loads the daily
 * view. The initial load and each range button go through setActiveChartButton and initChart,
 * which choose the service name, the range and the tick dates and then start a GetChartData task.
 * That task posts the request off the main thread and passes the parsed JSON to ShowChart, which
 * fills the line chart or the candlestick chart along with the volume bars. iXAxis is set in
 * initChart and decides how ShowChart reads the next response.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceChartLand extends Activity {

    LineChart  lChart;
    CandleStickChart csChart;
    BarChart bChart;

    /**
     * Series rebuilt by ShowChart for each non-empty response; each label list runs parallel, by
     * index, to its entry list.
     */
    private ArrayList<Entry> yLVals;
    private ArrayList<String> xLVals;
    private ArrayList<String> xBVals;
    private ArrayList<BarEntry> yBVals;
    private ArrayList<String> xCsVals;

    TextView tvDialy;
    TextView tvOneMonth;
    TextView tvThreeMonth;
    TextView tvOneYear;
    TextView tvChartNoData;

    /**
     * Visible while a request is running; the range buttons check it to ignore taps during that
     * time.
     */
    ProgressBar progressChart;

    /**
     * Range code stored by initChart; ShowChart compares it with CHART_DAILY_SET to choose between
     * the intraday and daily JSON layouts.
     */
    private int iXAxis;
    /**
     * Running price extremes, updated only for intraday rows; a minVal of 0 means not yet seeded.
     * No code here resets them between responses.
     */
    private Double maxVal = 0.0;
    private Double minVal = 0.0;

    /**
     * Tick dates that initChart builds for each range.
     */
    Date[] dt;
    SimpleDateFormat sdf;
    private Calendar cal;
    ArrayList<CandleEntry> yCsVals;
    private GetChartData getChart;

    /**
     * Sizes chosen by determineScreenDensity from the display's dpi.
     */
    private int labelSize;
    private int marginX;
    private int marginY;

    private ViewGroup chartPriceContainer;
    private ViewGroup chartVolumeContainer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_chart_new);

        determineScreenDensity();


        lChart = (LineChart) findViewById(R.id.line_chart);
        lChart.setDescription("");
        // All three charts animate both axes over 2000 ms when they first draw.
        lChart.animateXY(2000, 2000);
        lChart.getLegend().setEnabled(false);
        // Auto-scaling refits the y range to the entries in view while the user pans or zooms.
        lChart.setAutoScaleMinMaxEnabled(true);
        // Returning false declines drag-and-drop events. The gesture callbacks below are empty, so
        // touches get only the chart's built-in handling.
        lChart.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        lChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });
        XAxis xLAxis = lChart.getXAxis();
        xLAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLAxis.setSpaceBetweenLabels(2);
        xLAxis.setDrawGridLines(false);

        YAxis leftLAxis = lChart.getAxisLeft();
        leftLAxis.setLabelCount(7, false);
        leftLAxis.setDrawGridLines(true);
        leftLAxis.setDrawAxisLine(false);
        // With start-at-zero off, the price axis can begin near the lowest price instead of at
        // zero.
        leftLAxis.setStartAtZero(false);
        lChart.getAxisRight().setEnabled(false);

        csChart = (CandleStickChart) findViewById(R.id.candlestick_chart);
        csChart.setDescription("");
        csChart.animateXY(2000, 2000);
        csChart.getLegend().setEnabled(false);
        csChart.setAutoScaleMinMaxEnabled(true);
        XAxis xCsAxis = csChart.getXAxis();
        xCsAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xCsAxis.setSpaceBetweenLabels(2);
        xCsAxis.setDrawGridLines(false);

        YAxis leftCsAxis = csChart.getAxisLeft();
        leftCsAxis.setLabelCount(7, false);
        leftCsAxis.setDrawGridLines(true);
        leftCsAxis.setDrawAxisLine(false);
        leftCsAxis.setStartAtZero(false);
        csChart.getAxisRight().setEnabled(false);

        bChart = (BarChart) findViewById(R.id.bar_chart);
        bChart.setDescription("");
        bChart.animateXY(2000, 2000);
        bChart.getLegend().setEnabled(false);
        bChart.setAutoScaleMinMaxEnabled(true);
        XAxis xBAxis = bChart.getXAxis();
        // The volume chart hides its x axis; its bars use the same row indexes as the price chart.
        xBAxis.setEnabled(false);
        xBAxis.setSpaceBetweenLabels(2);
        xBAxis.setDrawGridLines(false);

        YAxis leftBAxis = bChart.getAxisLeft();
        leftBAxis.setLabelCount(7, false);
        leftBAxis.setDrawGridLines(true);
        leftBAxis.setDrawAxisLine(false);
        leftBAxis.setStartAtZero(false);
        bChart.getAxisRight().setEnabled(false);

        tvDialy = (TextView) findViewById(R.id.tvDialyDay);
        tvDialy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the spinner is visible, so these buttons never start a
                // second request while one is pending.
                if (progressChart.getVisibility() != View.VISIBLE) {
                    setActiveChartButton(Constant.CHART_DAILY_SET);
                    initChart(Constant.CHART_DAILY_SET);
                }
            }
        });
        tvOneMonth = (TextView) findViewById(R.id.tvOneMonth);
        tvOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressChart.getVisibility() != View.VISIBLE) {
                    setActiveChartButton(Constant.CHART_ONE_MONTH);
                    initChart(Constant.CHART_ONE_MONTH);
                }
            }
        });
        tvThreeMonth = (TextView) findViewById(R.id.tvThreeMonth);
        tvThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressChart.getVisibility() != View.VISIBLE) {
                    // The literal codes 4 and 12 must match the cases in setActiveChartButton and
                    // initChart, or the tap changes nothing.
                    setActiveChartButton(4);
                    initChart(4);
                }
            }
        });
        tvOneYear = (TextView) findViewById(R.id.tvOneYear);
        tvOneYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressChart.getVisibility() != View.VISIBLE) {
                    setActiveChartButton(12);
                    initChart(12);
                }
            }
        });
        tvChartNoData = (TextView) findViewById(R.id.tvNoData);

        progressChart = (ProgressBar) findViewById(R.id.progressChart);

        // cal must exist before initChart, which moves it to build the date ranges.
        cal = Calendar.getInstance();


        // The first load always uses the daily range, which also selects the daily button.
        initChart(Constant.CHART_DAILY_SET);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the chosen range button as selected. The line chart is shown only for the daily code
     * and the candlestick chart for the other three; an unknown code changes nothing.
     */
    protected void setActiveChartButton(int iTime) {
        switch (iTime) {
            case Constant.CHART_DAILY_SET:
                tvDialy.setSelected(true);
                tvOneMonth.setSelected(false);
                tvThreeMonth.setSelected(false);
                tvOneYear.setSelected(false);
                lChart.setVisibility(View.VISIBLE);
                csChart.setVisibility(View.GONE);
                break;
            case Constant.CHART_ONE_MONTH:
                tvDialy.setSelected(false);
                tvOneMonth.setSelected(true);
                tvThreeMonth.setSelected(false);
                tvOneYear.setSelected(false);
                lChart.setVisibility(View.GONE);
                csChart.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvDialy.setSelected(false);
                tvOneMonth.setSelected(false);
                tvThreeMonth.setSelected(true);
                tvOneYear.setSelected(false);
                lChart.setVisibility(View.GONE);
                csChart.setVisibility(View.VISIBLE);
                break;
            case 12:
                tvDialy.setSelected(false);
                tvOneMonth.setSelected(false);
                tvThreeMonth.setSelected(false);
                tvOneYear.setSelected(true);
                lChart.setVisibility(View.GONE);
                csChart.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Does nothing when no quote model is loaded. Otherwise it shows all four range buttons for
     * SET quotes and only the daily button for others, sets the service, range and ticks for
     * iTime, and starts the download.
     */
    public void initChart(int iTime) {
        tvChartNoData.setVisibility(View.INVISIBLE);
        if (Resource.actQuoteInfoModel != null) {
            if (Resource.actQuoteInfoModel.getIsSET()) {
                tvDialy.setVisibility(View.VISIBLE);
                tvOneMonth.setVisibility(View.VISIBLE);
                tvThreeMonth.setVisibility(View.VISIBLE);
                tvOneYear.setVisibility(View.VISIBLE);
            }
            if (!Resource.actQuoteInfoModel.getIsSET()) {
                tvDialy.setVisibility(View.VISIBLE);
                tvOneMonth.setVisibility(View.GONE);
                tvThreeMonth.setVisibility(View.GONE);
                tvOneYear.setVisibility(View.GONE);
            }

            // start and end keep these time-of-day strings only for the daily range; the other
            // ranges replace them with yyyyMMdd dates. An unmatched iTime leaves service empty.
            String service = "";
            String start = "094500";
            String end = "173000";
            setActiveChartButton(iTime);
            switch (iTime) {
                case Constant.CHART_DAILY_SET:
                    if (Resource.actQuoteInfoModel.getIsSET()) {
                        service = "STOCK_GETINTRADAYPRICE";
                    }
                    if (!Resource.actQuoteInfoModel.getIsSET()) {
                        // Non-SET quotes use the derivatives intraday service.
                        service = "Derivatives_GETINTRADAYPRICE";
                    }
                    iXAxis = Constant.CHART_DAILY_SET;
                    sdf = new SimpleDateFormat("H");
                    dt = new Date[9];
                    // Builds nine hour ticks: i runs from 0 to 8, so the strings "10" to "18" are
                    // parsed with the hour-only pattern.
                    for (int i = 0; i < 9; i++) {
                        try {
                            Date date = sdf.parse(new StringBuilder().append(i + 10).toString());
                            dt[i] = date;
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Constant.CHART_ONE_MONTH:
                    service = "STOCK_GETDAILYPRICE";
                    iXAxis = Constant.CHART_ONE_MONTH;
                    sdf = new SimpleDateFormat("yyyyMMdd");
                    // end is today and start is one month back. cal stays at start and then moves
                    // forward three days per tick, so the ten ticks fall 3, 6, … 30 days after
                    // start.
                    cal.setTime(new Date());
                    end = sdf.format(cal.getTime());
                    cal.add(Calendar.MONTH, -1);
                    start = sdf.format(cal.getTime());
                    dt = new Date[10];
                    for (int i = 0; i < dt.length; i++) {
                        try {
                            cal.add(Calendar.DATE, 3);
                            // Formatting and then parsing with yyyyMMdd drops the time of day, so
                            // each tick is midnight.
                            String sMonth = sdf.format(cal.getTime());
                            Date date = sdf.parse(sMonth);
                            dt[i] = date;
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    service = "STOCK_GETDAILYPRICE";
                    iXAxis = 4;
                    sdf = new SimpleDateFormat("yyyyMMdd");
                    cal.setTime(new Date());
                    end = sdf.format(cal.getTime());
                    // start is three months back. The four monthly steps place ticks one, two,
                    // three and four months after start, that is up to one month past today.
                    cal.add(Calendar.MONTH, -3);
                    start = sdf.format(cal.getTime());
                    dt = new Date[4];
                    for (int i = 0; i < dt.length; i++) {
                        try {
                            cal.add(Calendar.MONTH, 1);
                            String sMonth = sdf.format(cal.getTime());
                            Date date = sdf.parse(sMonth);
                            dt[i] = date;
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 12:
                    service = "STOCK_GETDAILYPRICE";
                    iXAxis = 12;
                    sdf = new SimpleDateFormat("yyyyMMdd");
                    cal.setTime(new Date());
                    end = sdf.format(cal.getTime());
                    // The same pattern over a year: twelve monthly steps from start give ticks
                    // from eleven months back up to today.
                    cal.add(Calendar.MONTH, -12);
                    start = sdf.format(cal.getTime());
                    dt = new Date[12];
                    for (int i = 0; i < dt.length; i++) {
                        try {
                            cal.add(Calendar.MONTH, 1);
                            String sMonth = sdf.format(cal.getTime());
                            Date date = sdf.parse(sMonth);
                            dt[i] = date;
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // An exception while creating or starting the task is printed, and the charts keep
            // their current data.
            try {
                getChart = new GetChartData(this, Resource.activeQuote, service, start, end);
                getChart.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects an array whose first object holds status and, when status is 1, a msg string. A null
     * result returns with no change, and any other status shows the no-data label.
     */
    public void ShowChart(JSONArray result) throws JSONException {
        if (result != null) {
            JSONObject resObj = result.getJSONObject(0);
            int status = resObj.getInt("status");
            if (status == 1) {
                String sMsg = resObj.getString("msg");
                // msg arrives as a string, so it is parsed a second time to reach the price
                // arrays.
                JSONObject jsonMsg = new JSONObject(sMsg);
                JSONArray jsonChartArray;
                if (iXAxis == Constant.CHART_DAILY_SET) {
                    jsonChartArray = jsonMsg.getJSONArray("intradayPrice");
                    // An empty array clears the price and volume charts and shows the no-data
                    // label instead of drawing empty series.
                    if (jsonChartArray.length() == 0) {
                        tvChartNoData.setVisibility(View.VISIBLE);
                        lChart.clear();
                        bChart.clear();
                        return;
                    } else {
                        yLVals = new ArrayList<>();
                        xLVals = new ArrayList<>();
                        yBVals = new ArrayList<>();
                        xBVals = new ArrayList<>();
                        for (int i = 0; i < jsonChartArray.length(); i++) {
                            JSONObject data = jsonChartArray.getJSONObject(i);
                            // Entries use the loop index as x, so position i in all four lists
                            // describes the same row.
                            yLVals.add(new Entry(Float.parseFloat(data.getString("nmrPrice")), i));
                            xLVals.add(data.getString("sTime"));
                            // Volume is scaled to millions: an nmrVol of 2500000 becomes 2.5. The
                            // trip through String.valueOf and parseFloat narrows the double to a
                            // float.
                            yBVals.add(new BarEntry(Float.parseFloat(String.valueOf(data.getDouble("nmrVol") / 1000000)), i));
                            // Volume labels pass through formatDate, so each sTime needs at least
                            // four characters.
                            xBVals.add(formatDate(data.getString("sTime")));

                            maxVal = Math.max(maxVal, data.getDouble("nmrPrice"));
                            // The first price seeds minVal. With both values at 0 and prices 12.5,
                            // 12.1 and 12.8, the result is minVal 12.1 and maxVal 12.8.
                            minVal = (minVal == 0) ? data.getDouble("nmrPrice") : Math.min(minVal, data.getDouble("nmrPrice"));

                        }
                    }
                } else {
                    jsonChartArray = jsonMsg.getJSONArray("dailyPrice");
                    if (jsonChartArray.length() == 0) {
                        tvChartNoData.setVisibility(View.VISIBLE);
                        csChart.clear();
                        bChart.clear();
                        return;
                    } else {
                        yCsVals = new ArrayList<CandleEntry>();
                        xCsVals = new ArrayList<>();
                        yBVals = new ArrayList<>();
                        xBVals = new ArrayList<>();
                        for (int i = 0; i < jsonChartArray.length(); i++) {
                            JSONObject data = jsonChartArray.getJSONObject(i);
                            // CandleEntry takes the x index, high, low, open and close.
                            // Prior_Close is given as the open, so each candle's direction
                            // compares Day_Close with the previous close.
                            yCsVals.add(new CandleEntry(
                                    i,
                                    Float.parseFloat(data.getString("Day_High")),
                                    Float.parseFloat(data.getString("Day_Low")),
                                    Float.parseFloat(data.getString("Prior_Close")),
                                    Float.parseFloat(data.getString("Day_Close"))
                            ));
                            xCsVals.add(data.getString("sDate"));
                            yBVals.add(new BarEntry(Float.parseFloat(String.valueOf(data.getDouble("Day_Vol") / 1000000)), i));
                            xBVals.add(data.getString("sDate"));
                        }
                    }
                }
                if (iXAxis == Constant.CHART_DAILY_SET) {
                    LineDataSet set1;
                    set1 = new LineDataSet(yLVals, "DataSet 1");
                    // The highlight line is dashed. A zero text size hides value labels and a zero
                    // circle size hides the points.
                    set1.enableDashedHighlightLine(10f, 5f, 0f);
                    set1.setColor(Color.BLACK);
                    set1.setCircleColor(Color.BLACK);
                    set1.setLineWidth(1f);
                    set1.setDrawCircleHole(false);
                    set1.setValueTextSize(0f);
                    set1.setFillAlpha(65);
                    set1.setFillColor(Color.BLACK);
                    set1.setCircleSize(0);
                    ArrayList<LineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);
                    LineData data = new LineData(xLVals, dataSets);
                    // resetTracking clears touch state left from the previous data before the new
                    // data is attached.
                    lChart.resetTracking();
                    lChart.setData(data);

                    bChart.invalidate();
                    BarDataSet bSet = new BarDataSet(yBVals, "Data Set");
                    // 35 percent of each bar slot is left as space between bars.
                    bSet.setBarSpacePercent(35f);
                    bSet.setValueTextSize(0f);
                    ArrayList<BarDataSet> bDataSets = new ArrayList<>();
                    bDataSets.add(bSet);
                    BarData bData = new BarData(xBVals, bDataSets);
                    bChart.resetTracking();
                    bChart.setData(bData);
                    bChart.invalidate();
                } else {
                    CandleDataSet set1;
                    set1 = new CandleDataSet(yCsVals, "Data Set");
                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set1.setShadowColor(Color.DKGRAY);
                    set1.setShadowWidth(0.7f);
                    set1.setDecreasingColor(Color.RED);
                    set1.setDecreasingPaintStyle(Paint.Style.STROKE);
                    // Rising candles are filled green and falling ones outlined in red.
                    set1.setIncreasingColor(Color.rgb(122, 242, 84));
                    set1.setIncreasingPaintStyle(Paint.Style.FILL);
                    set1.setValueTextSize(0f);
                    CandleData data = new CandleData(xCsVals, set1);
                    csChart.resetTracking();
                    csChart.setData(data);
                    csChart.invalidate();

                    BarDataSet bSet = new BarDataSet(yBVals, "Data Set");
                    bSet.setBarSpacePercent(35f);
                    bSet.setValueTextSize(0f);
                    ArrayList<BarDataSet> bDataSets = new ArrayList<>();
                    bDataSets.add(bSet);
                    BarData bData = new BarData(xBVals, bDataSets);
                    bChart.resetTracking();
                    bChart.setData(bData);
                    bChart.invalidate();
                }
            } else {
                tvChartNoData.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * Inserts colons after the second and fourth characters, so "093015" becomes "09:30:15". Input
     * shorter than four characters makes substring throw StringIndexOutOfBoundsException.
     */
    private String formatDate(String dTime) {
        StringBuilder bTime = new StringBuilder();
        bTime.append(dTime.substring(0, 2));
        bTime.append(":");
        bTime.append(dTime.substring(2, 4));
        bTime.append(":");
        bTime.append(dTime.substring(4));
        return bTime.toString();
    }

    /**
     * Runs the chart request off the main thread. onPreExecute shows the spinner, doInBackground
     * downloads and parses, and onPostExecute hides the spinner and passes the array, or null, to
     * ShowChart on the main thread.
     */
    class GetChartData extends AsyncTask<Object, Integer, JSONArray> {

        Context context;
        private String service;
        private String start;
        private String end;
        private String quote;


        public GetChartData(Context context, String quote, String service, String start, String end) {
            this.context = context;
            this.service = service;
            this.start = start;
            this.end = end;
            this.quote = quote;
        }

        @Override
        protected void onPreExecute() {
            progressChart.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONArray doInBackground(Object... params) {

            try {

                // Any failure, including a body that is not a JSON array, is logged and turned
                // into null.
                String respone = getData(context, quote, service, start, end);

                if (respone != null) {
                    return new JSONArray(respone);
                }

            } catch (Exception e) {
                Log.e("Chart", "Chart request failed", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            try {
                progressChart.setVisibility(View.INVISIBLE);
                // A null result shows the no-data label; ShowChart then returns without touching
                // the charts.
                if (result == null) {
                    tvChartNoData.setVisibility(View.VISIBLE);
                }
                ShowChart(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * Builds a form body from session values in Resource and posts it to the gateway. It
         * returns the response text, or null when the response has no entity or the request fails
         * with a protocol or I/O error.
         */
        public String getData(Context context, String quote, String service, String startTime, String endTime)
        {
            String body;
            try
            {
                List<NameValuePair> chartValuePairs = new ArrayList<>();
                chartValuePairs.add(new BasicNameValuePair("fn", service));
                chartValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(context))));
                chartValuePairs.add(new BasicNameValuePair("token", Resource.token));
                chartValuePairs.add(new BasicNameValuePair("ticket", Resource.ticket));
                chartValuePairs.add(new BasicNameValuePair("version", Resource.getVersion(context)));
                chartValuePairs.add(new BasicNameValuePair("symbol", quote));


                // The two intraday services name the range startTime/endTime; every other service
                // uses startDate/endDate.
                if (service.equalsIgnoreCase("STOCK_GETINTRADAYPRICE") || service.equalsIgnoreCase("Derivatives_GETINTRADAYPRICE")) {
                    chartValuePairs.add(new BasicNameValuePair("startTime", startTime));
                    chartValuePairs.add(new BasicNameValuePair("endTime", endTime));
                } else {
                    chartValuePairs.add(new BasicNameValuePair("startDate", startTime));
                    chartValuePairs.add(new BasicNameValuePair("endDate", endTime));
                }

                HttpClient client = Resource.getHttpClient();
                HttpPost post = new HttpPost(Resource.GatewayURL);
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(chartValuePairs);
                post.setEntity(entity);
                // client.execute blocks, and the shown code calls getData only from
                // doInBackground.
                HttpResponse responseGetQuoteList = client.execute(post);
                HttpEntity resEntityQuoteList = responseGetQuoteList.getEntity();

                if (resEntityQuoteList != null)
                {
                    body = new String(EntityUtils.toString(resEntityQuoteList));
                    Log.d("Chart", body);
                    return body;
                }
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Picks the label size and the x and y margins from the display's dpi: 240 gives 22/60/15, 160
     * gives 18/40/10 and 120 gives 15/20/10. Every other density, higher or in between, gets
     * 25/80/20.
     */
    public void determineScreenDensity(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int density = dm.densityDpi;
        if (density == 240) {
            labelSize = 22;
            marginX = 60;
            marginY = 15;
        } else if (density == 160) {
            labelSize = 18;
            marginX = 40;
            marginY = 10;
        } else if (density == 120) {
            labelSize = 15;
            marginX = 20;
            marginY = 10;
        } else {
            labelSize = 25;
            marginX = 80;
            marginY = 20;
        }
    }

    /**
     * Counts interval steps from minVal until the value passes maxVal, then adds one; a count
     * above 15 is replaced by 5. With max 10, min 8 and interval 1 the loop runs three times (8,
     * 9, 10), giving 4. The loop ends only when interval is positive or minVal already exceeds
     * maxVal.
     */
    private int getYNumber(double maxVal, double minVal, float interval) {
        int result = 0;
        int count = 0;
        double tempMin = minVal;
        while (tempMin <= maxVal) {
            tempMin += interval;
            count++;
        }
        count += 1;
        result = count;
        if (result > 15) {
            result = 5;
        }
        return result;
    }

}
