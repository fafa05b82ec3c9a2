/*
 * Shows a price chart for the active quote: an intraday line chart or a daily candlestick chart,
 * with a volume bar chart beside either. A period button, or the page becoming visible, calls
 * initChart. initChart picks a service name and a date range, then starts GetChartData, which
 * posts a form to the gateway off the UI thread and parses the reply body as a JSON array.
 * ShowChart then receives that array on the UI thread, fills the entry lists and hands them to the
 * charts. iXAxis is the state they share: initChart sets it and ShowChart reads it to choose the
 * reply key and the chart to fill, while the progress bar's visibility serves as the busy flag.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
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

/**
 * The views are looked up through the host activity rather than the inflated view, so
 * onActivityCreated must run before any other method touches them.
 */
public class PriceChart_NewLib extends Fragment {
	
	/**
	 * Intraday price line: entries use the row index as x, and the labels come from each row's
	 * time.
	 */
	LineChart lChart;
	private ArrayList<String> xLVals; 
    private ArrayList<Entry> yLVals;
    
    /**
     * The volume bars are shared by both modes and refilled on every successful reply.
     */
    BarChart bChart;
    private ArrayList<String> xBVals; 
    private ArrayList<BarEntry> yBVals;
    
    /**
     * Daily candles: index-based entries, with each row's date as the label.
     */
    CandleStickChart csChart;
    private ArrayList<String> xCsVals; 
    ArrayList<CandleEntry> yCsVals;
    
    /**
     * Period buttons, using the codes 9, 30, 4 and 12, plus the text shown when there is nothing
     * to draw.
     */
    TextView tvDialy, tvOneMonth, tvThreeMonth, tvOneYear, tvChartNoData;
    /**
     * Visible only while a request runs; the click handlers read it to ignore taps during a load.
     */
    ProgressBar progressChart;
    
    
	/**
	 * The most recent task, kept so that hiding the page can cancel it.
	 */
	private GetChartData getChart;
	
	/**
	 * Set from the screen density in determineScreenDensity.
	 */
	private int labelSize;
	private int marginX;
	private int marginY;
	
	/**
	 * Running highest and lowest intraday price seen by ShowChart; a minVal of 0.0 means no price
	 * has been seen yet.
	 */
	private Double maxVal = 0.0;
	private Double minVal = 0.0;
	
	/**
	 * Period code of the last request (9, 30, 4 or 12); ShowChart treats only 9 as intraday.
	 */
	private int iXAxis;
	/**
	 * Axis tick dates built by initChart, with sdf as the pattern used to build them.
	 */
	Date dt[];
	SimpleDateFormat sdf;
	private Calendar cal;
	
	private ViewGroup chartPriceContainer;
	private ViewGroup chartVolumeContainer;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		 
	    View view = inflater.inflate(R.layout.price_chart_new, container, false);    
		 		  		 
	    return view;	    
	 }

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {		
		determineScreenDensity();
		
		lChart = (LineChart) getActivity().findViewById(R.id.line_chart);
		lChart.setDescription("");
		
		lChart.animateXY(2000, 2000);
		
		Legend l = lChart.getLegend();
		l.setEnabled(false);
		
		// The y range is refitted to the entries in view whenever the chart is zoomed or scrolled.
		lChart.setAutoScaleMinMaxEnabled(true);
		
		lChart.setOnDragListener(new View.OnDragListener(){
			@Override
			public boolean onDrag(View arg0, DragEvent arg1) {
				return false;
			}			
		});
		
		// Every callback is empty, so gestures get only the chart's default handling.
		lChart.setOnChartGestureListener(new OnChartGestureListener(){
			@Override
			public void onChartGestureStart(MotionEvent me,
					ChartTouchListener.ChartGesture lastPerformedGesture) {
				
			}

			@Override
			public void onChartGestureEnd(MotionEvent me,
					ChartTouchListener.ChartGesture lastPerformedGesture) {
				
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
			public void onChartFling(MotionEvent me1, MotionEvent me2,
					float velocityX, float velocityY) {
				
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
		// About seven y labels, not forced to exactly seven.
		leftLAxis.setLabelCount(7, false);
		leftLAxis.setDrawGridLines(true);
		leftLAxis.setDrawAxisLine(false);
		// The axis hugs the price range instead of stretching down to zero, so small moves stay
		// visible.
		leftLAxis.setStartAtZero(false);
		
		YAxis rightLAxis = lChart.getAxisRight();
		rightLAxis.setEnabled(false);
		
		/*****CandleStick Chart************/
		
		csChart = (CandleStickChart) getActivity().findViewById(R.id.candlestick_chart);
		csChart.setDescription("");
		
		csChart.animateXY(2000, 2000);
		
		Legend lCs = csChart.getLegend();
		lCs.setEnabled(false);
		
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
		
		YAxis rightCsAxis = csChart.getAxisRight();
		rightCsAxis.setEnabled(false);
		
		/*******Bar Chart*************/
		
		bChart = (BarChart) getActivity().findViewById(R.id.bar_chart);
		bChart.setDescription("");
		
		bChart.animateXY(2000, 2000);
		
		Legend lB = bChart.getLegend();
		lB.setEnabled(false);
		
		bChart.setAutoScaleMinMaxEnabled(true);
		
		XAxis xBAxis = bChart.getXAxis();
		// The volume chart shows no x axis, so its bars have no date or time labels.
		xBAxis.setEnabled(false);
		xBAxis.setSpaceBetweenLabels(2);
		xBAxis.setDrawGridLines(false);
		
		YAxis leftBAxis = bChart.getAxisLeft();
		leftBAxis.setLabelCount(7, false);
		leftBAxis.setDrawGridLines(true);
		leftBAxis.setDrawAxisLine(false);
		leftBAxis.setStartAtZero(false);
		
		YAxis rightBAxis = bChart.getAxisRight();
		rightBAxis.setEnabled(false);
		
		tvDialy = (TextView) getActivity().findViewById(R.id.tvDialyDay);
		tvDialy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A visible progress bar means a load is in flight, so the tap is ignored rather
				// than starting a second request.
				if (progressChart.getVisibility() != View.VISIBLE ) {
					setActiveChartButton(9);
					initChart(9);
				}
			}
		});
		
		tvOneMonth = (TextView) getActivity().findViewById(R.id.tvOneMonth);
		tvOneMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (progressChart.getVisibility() != View.VISIBLE ) {
					setActiveChartButton(30);
					initChart(30);
				}
			}
		});
		
		tvThreeMonth = (TextView) getActivity().findViewById(R.id.tvThreeMonth);
		tvThreeMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (progressChart.getVisibility() != View.VISIBLE ) {
					setActiveChartButton(4);
					initChart(4);
				}
			}
		});
		
		tvOneYear = (TextView) getActivity().findViewById(R.id.tvOneYear);
		tvOneYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (progressChart.getVisibility() != View.VISIBLE ) {
					setActiveChartButton(12);
					initChart(12);
				}
			}
		});
		
		tvChartNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		
		progressChart = (ProgressBar) getActivity().findViewById(R.id.progressChart);	
	
	    cal = Calendar.getInstance();
	        
	    // A page marked visible before its views existed loads its chart now.
	    if (isMenuVisible() && !Resource.activeQuote.equalsIgnoreCase("")) {
	    	initChart(9);
	    }
	    super.onActivityCreated(savedInstanceState);	 
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
	 }
	 
	 @Override
	 public void setMenuVisibility(final boolean menuVisible) {
	     super.setMenuVisibility(menuVisible);
	     // Visibility to the user is taken as the cue: becoming visible loads intraday data for
	     // the active quote once the views exist, and becoming hidden cancels any request in flight.
	     if (menuVisible) {
	         if (!Resource.activeQuote.equalsIgnoreCase("") && tvChartNoData != null) {     	
				initChart(9);			
	         }
	     } else {
	         if (getChart != null) {
	         	getChart.cancel(true);
	         }
	     }
	 }
	 
	 /**
	  * Marks the matching button selected and shows the line chart for code 9 and the candlestick
	  * chart for the other three; any other code leaves everything as it was.
	  */
	 protected void setActiveChartButton(int iTime) {
		 switch (iTime) {
			case 9:
				tvDialy.setSelected(true);
				tvOneMonth.setSelected(false);
				tvThreeMonth.setSelected(false);
				tvOneYear.setSelected(false);
				lChart.setVisibility(View.VISIBLE);
				csChart.setVisibility(View.GONE);
				break;
			case 30:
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
   	 
  	 public void initChart(int iTime) {
  		// Clears any no-data text from the previous load before the new request starts.
  		tvChartNoData.setVisibility(View.INVISIBLE);
  		
  		// With no quote info, nothing is requested at all.
  		if (Resource.actQuoteInfoModel != null) {
  			if (Resource.actQuoteInfoModel.getIsSET())  {
  				tvDialy.setVisibility(View.VISIBLE);
  				tvOneMonth.setVisibility(View.VISIBLE);
  				tvThreeMonth.setVisibility(View.VISIBLE);
  				tvOneYear.setVisibility(View.VISIBLE);
  			}
  			
  			// Quotes where getIsSET is false keep only the intraday button.
  			if (!Resource.actQuoteInfoModel.getIsSET()) {
  				tvDialy.setVisibility(View.VISIBLE);
  				tvOneMonth.setVisibility(View.GONE);
  				tvThreeMonth.setVisibility(View.GONE);
  				tvOneYear.setVisibility(View.GONE);
  			}
  			
  			String service = "";
  			// These defaults are sent only for intraday; each daily case overwrites both with
  			// yyyyMMdd dates.
  			String start = "094500", end = "173000";
  			
  			setActiveChartButton(iTime);
  		
  			switch (iTime) {
				case 9:
					if (Resource.actQuoteInfoModel.getIsSET()) {
						service = "STOCK_GETINTRADAYPRICE";
					}
				
					if (!Resource.actQuoteInfoModel.getIsSET()) {
						service = "Derivatives_GETINTRADAYPRICE";
					}
					iXAxis = 9;
					
					// The pattern H turns 10 through 18 into nine dates that carry only an hour.
					sdf = new SimpleDateFormat("H");
					dt = new Date[iXAxis];
					for (int i = 0; i < dt.length; i++) {
						try {
							dt[i] = sdf.parse(String.valueOf((i + 10)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					break;
				case 4:
					service = "STOCK_GETDAILYPRICE";
					
					iXAxis = 4 ;
					
					sdf = new SimpleDateFormat("yyyyMMdd");
					
					// The shared calendar is reset to now in each daily case, because the loop
					// below leaves it moved forward.
					cal.setTime(new Date());
					end = sdf.format(cal.getTime());
					
					// For example, if today were 20240515, end is 20240515, start is 20240215, and
					// the loop yields 20240315, 20240415, 20240515 and 20240615.
					cal.add(Calendar.MONTH, -3);
					start = sdf.format(cal.getTime());
					
					dt = new Date[iXAxis];
					for (int i = 0; i < dt.length; i++) {
						try {
							cal.add(Calendar.MONTH, 1);
							
							String temp = sdf.format(cal.getTime());
							// Formatting and then parsing drops the time of day, so each tick
							// falls at midnight.
							dt[i] = sdf.parse(temp);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					break;
				case 30:
					service = "STOCK_GETDAILYPRICE";
					
					iXAxis = 30;
					
					sdf = new SimpleDateFormat("yyyyMMdd");
					
					cal.setTime(new Date());
					end = sdf.format(cal.getTime());
					
					cal.add(Calendar.MONTH, -1);
					start = sdf.format(cal.getTime());
					
					// (30 + 1) / 3 is 10 in integer division, giving ten ticks three days apart
					// that run from start plus 3 days to start plus 30 days.
					dt = new Date[(iXAxis + 1) / 3];
					for (int i = 0; i < (dt.length); i++) {
						try {
							cal.add(Calendar.DAY_OF_MONTH, 3);
							
							String temp = sdf.format(cal.getTime());
							dt[i] = sdf.parse(temp);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					break;
				case 12:
					service = "STOCK_GETDAILYPRICE";
					
					iXAxis = 12 ;
					
					sdf = new SimpleDateFormat("yyyyMMdd");
					
					cal.setTime(new Date());
					end = sdf.format(cal.getTime());
					
					cal.add(Calendar.MONTH, -12);
					start = sdf.format(cal.getTime());
					
					dt = new Date[iXAxis];
					for (int i = 0; i < dt.length; i++) {
						try {
							cal.add(Calendar.MONTH, 1);
							
							String temp = sdf.format(cal.getTime());
							dt[i] = sdf.parse(temp);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					break;
			}
  		
	  		try {
				// A new task is created on every call; the earlier one is not cancelled here.
				getChart = new GetChartData(getActivity(), Resource.activeQuote, service, start, end);
				getChart.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
  		}
	}
  	          
  	 /**
  	  * Renders one server reply. It expects result[0] to hold an int "status"; only status 1 is
  	  * drawn, and its "msg" field is itself a JSON string that is parsed a second time. A null
  	  * result, from any failure in the task, leaves the charts as they were; an empty price list
  	  * clears them under the no-data text.
  	  */
  	 public void ShowChart(JSONArray result) throws JSONException {
  		if (result != null) {
			JSONObject resObj = result.getJSONObject(0);
			int status = resObj.getInt("status");
			if (status == 1) {
				String sMsg = resObj.getString("msg");
				
				JSONObject jsonMsg = new JSONObject(sMsg);
				if (iXAxis == 9) {
					JSONArray jsonChartArray = jsonMsg.getJSONArray("intradayPrice");
					
					if (jsonChartArray.length() == 0) {
						tvChartNoData.setVisibility(View.VISIBLE);
						lChart.clear();
						bChart.clear();
						return;
					} else {
						yLVals = new  ArrayList<Entry>();
						xLVals = new  ArrayList<String>();
						
						yBVals = new  ArrayList<BarEntry>();
						xBVals = new  ArrayList<String>();
						
						for (int i = 0; i < jsonChartArray.length(); i++) {
							JSONObject data = jsonChartArray.getJSONObject(i);
							
							// Prices arrive as strings, and the row index i is the x position that
							// lines them up with the time labels.
							yLVals.add(new Entry(Float.parseFloat(data.getString("nmrPrice")), i));
							xLVals.add(data.getString("sTime"));	
							
							// Volume is shown in millions, so 2500000 becomes the bar height 2.5.
							yBVals.add(new BarEntry(Float.parseFloat(String.valueOf(data.getDouble("nmrVol")/1000000)), i));
							xBVals.add(data.getString("sTime"));
							
							maxVal = Math.max(maxVal, data.getDouble("nmrPrice"));
							// Zero means unset: the first price becomes the minimum, and later
							// prices can only lower it.
							minVal = minVal == 0 ? data.getDouble("nmrPrice") : Math.min(minVal, data.getDouble("nmrPrice"));
						}
					}
				} else {
					JSONArray jsonChartArray = jsonMsg.getJSONArray("dailyPrice");
					
					if (jsonChartArray.length() == 0) {
						tvChartNoData.setVisibility(View.VISIBLE);
						csChart.clear();
						bChart.clear();
						return;
					} else {	
						yCsVals = new  ArrayList<CandleEntry>();
						xCsVals = new  ArrayList<String>();
						
						yBVals = new  ArrayList<BarEntry>();
						xBVals = new  ArrayList<String>();
						
						for (int i = 0; i < jsonChartArray.length(); i++) {
							JSONObject data = jsonChartArray.getJSONObject(i);
													
							// The library's constructor takes x, high, low, open and close, so the
							// prior close fills the open slot and each candle's colour compares
							// the day's close with the previous close.
							yCsVals.add(new CandleEntry(i, Float.parseFloat(data.getString("Day_High")),
															Float.parseFloat(data.getString("Day_Low")),
															Float.parseFloat(data.getString("Prior_Close")),
															Float.parseFloat(data.getString("Day_Close"))));
							
							xCsVals.add(data.getString("sDate"));
							
							yBVals.add(new BarEntry(Float.parseFloat(String.valueOf(data.getDouble("Day_Vol")/1000000)), i));
							xBVals.add(data.getString("sDate"));
						}
					}
				}
				
				// The mode is taken from iXAxis as it stands now, so a reply is drawn for the most
				// recently chosen period.
				if (iXAxis == 9) {
					LineDataSet lineDataset = new LineDataSet(yLVals, "DataSet 1");
					
					// highlight line is drawn dashed
					lineDataset.enableDashedHighlightLine(10, 5, 0);
					lineDataset.setColor(Color.BLACK);
					lineDataset.setCircleColor(Color.BLACK);
					lineDataset.setLineWidth(1f);
					lineDataset.setDrawCircleHole(false);
					lineDataset.setValueTextSize(0);
					lineDataset.setFillAlpha(65);
					lineDataset.setFillColor(Color.BLACK);
					lineDataset.setCircleSize(0f);
	
					ArrayList<LineDataSet> lineDatasets = new ArrayList<LineDataSet>();
					lineDatasets.add(lineDataset); 
	
					// xLVals and yLVals have the same length, one label per entry.
					LineData lineData = new LineData(xLVals, lineDatasets);
					
					// Tracking is reset before new data replaces the old.
					lChart.resetTracking();
					lChart.setData(lineData);
					
					bChart.invalidate();
					
					BarDataSet barDataSet = new BarDataSet(yBVals, "Data Set");
					barDataSet.setBarSpacePercent(35f);
					barDataSet.setValueTextSize(0);
					
					ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
					dataSets.add(barDataSet); 
	
					BarData barData = new BarData(xBVals, dataSets);
					
					bChart.resetTracking();
					bChart.setData(barData);
					
					bChart.invalidate();
				} else {
					CandleDataSet set = new CandleDataSet(yCsVals, "Data Set");
					set.setAxisDependency(YAxis.AxisDependency.LEFT);
					set.setShadowColor(Color.DKGRAY);
					set.setShadowWidth(0.7f);
					
					set.setDecreasingColor(Color.RED);
					set.setDecreasingPaintStyle(Paint.Style.STROKE);
					// Up days are filled green and down days are drawn in red outline.
					set.setIncreasingColor(Color.rgb(122, 242, 84));
					set.setIncreasingPaintStyle(Paint.Style.FILL);
					
					set.setValueTextSize(0);
					
					CandleData data = new CandleData(xCsVals, set);
					
					csChart.resetTracking();
					csChart.setData(data);
					
					csChart.invalidate();
					
					BarDataSet barDataSet = new BarDataSet(yBVals, "Data Set");
					barDataSet.setBarSpacePercent(35f);
					barDataSet.setValueTextSize(0);
					
					ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
					dataSets.add(barDataSet); 
	
					BarData barData = new BarData(xBVals, dataSets);
					
					bChart.resetTracking();
					bChart.setData(barData);
					
					bChart.invalidate();
				}				
			} else {
				// Any status other than 1 shows the no-data text but leaves the old chart data in
				// place.
				tvChartNoData.setVisibility(View.VISIBLE);
			}
		}
  	 }
  	 
  	 /**
  	  * Counts steps of size range from minVal up to maxVal, plus one. For example, min 10, max 11
  	  * and range 0.25 take five steps, so n is 6.
  	  */
  	 private int getYNumber(double maxVal, double minVal, float range){
  		 int n = 1;
  		 int i = 0;
  		 for (double m = minVal; m <= maxVal; m += range, i++) {
  			n++;
  		 }
  		 
  		 // Any count above 15 falls back to 5.
  		 if (n > 15) n = 5;
  		 
  		 return n;
  	 }
  	 
	 /**
	  * Builds a separate fragment and stores the text under the key msg; the instance it is called
	  * on is not changed.
	  */
	 public PriceChart_NewLib newInstance(String text) {		 
		 PriceChart_NewLib f = new PriceChart_NewLib();

        // Supply text input as an argument.
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
	 }
	 
	 /**
	  * Only exact matches for high, medium and low density get their own sizes.
	  */
	 public void determineScreenDensity() {
    	DisplayMetrics lMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(lMetrics);

        int lDensity = lMetrics.densityDpi;

        if(lDensity == DisplayMetrics.DENSITY_HIGH){
		    labelSize = 22;
		    marginX = 60;
		    marginY = 15;
		}
		else if(lDensity == DisplayMetrics.DENSITY_MEDIUM){
			labelSize = 18;
		    marginX = 40;
		    marginY = 10;
		}
		else if(lDensity == DisplayMetrics.DENSITY_LOW){
			labelSize = 15;
		    marginX = 20;
		    marginY = 10;
		}
		else{
			// Any other density, such as 320 dpi, gets the largest label size and margins.
			labelSize = 25;
		    marginX = 80;
		    marginY = 20;
		}
	}              
     
	 /**
	  * Runs one chart request off the UI thread and returns the parsed reply to ShowChart on the
	  * UI thread.
	  */
	 class GetChartData extends AsyncTask<Object, Integer, JSONArray> {
		/**
		 * This is the activity passed in by initChart, used to read the device id and the version.
		 */
		Context context;
		private String quote, service, start, end;
		 
		public GetChartData(Context context, String quote, String service, String start, String end) {
			this.context = context;
			this.service = service;
			this.start   = start;
			this.end     = end;
			this.quote   = quote;
		 }
		 
		protected void onPreExecute()  {
			// This also blocks the period buttons until onPostExecute hides the bar again.
			progressChart.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Any exception, a null response or invalid JSON all end in null, which shows the no-data text.
		 */
		protected JSONArray doInBackground(Object... params) {
	        try {
	        	String respone = getData(context, quote, service, start, end);
	        	
	        	if( respone != null) {
	        		return new JSONArray(respone);
	        	}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return null;
		}
		
		protected void onPostExecute(JSONArray result)  {
	
			try {
				progressChart.setVisibility(View.INVISIBLE);
				// For a null result, ShowChart returns without drawing, so only this no-data text
				// changes.
				if (result == null) {
					tvChartNoData.setVisibility(View.VISIBLE);
				}
				// A JSONException thrown midway, such as a missing key, is caught here; any lists
				// or charts already changed stay as they are.
				ShowChart(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}
		     
	    /**
	     * Posts the request as a URL-encoded form and returns the body as text. It returns null
	     * when there is no entity or when the call fails with a protocol or I/O error.
	     */
	    public String getData(Context context, String quote, String service, String startTime, String endTime) {
			try {
        		List<NameValuePair> chartValuePairs = new ArrayList<NameValuePair>();      		
        		
        		chartValuePairs.add(new BasicNameValuePair("fn", service));
        		// The device id is sent only as an MD5 hash, next to the session token and ticket.
        		chartValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(context))));
        		chartValuePairs.add(new BasicNameValuePair("token", Resource.token));
        		chartValuePairs.add(new BasicNameValuePair("ticket", Resource.ticket));
        		chartValuePairs.add(new BasicNameValuePair("version", Resource.getVersion(context)));
        		chartValuePairs.add(new BasicNameValuePair("symbol", quote));  
        		
        		// The two intraday services take startTime and endTime; every other service takes
        		// startDate and endDate.
        		if (service.equalsIgnoreCase("STOCK_GETINTRADAYPRICE") || service.equalsIgnoreCase("Derivatives_GETINTRADAYPRICE")) {
        			chartValuePairs.add(new BasicNameValuePair("startTime", startTime));  
        			chartValuePairs.add(new BasicNameValuePair("endTime", endTime));  
        		} else {
        			chartValuePairs.add(new BasicNameValuePair("startDate", startTime));  
        			chartValuePairs.add(new BasicNameValuePair("endDate", endTime));  
        		}
        		
        		HttpClient client = Resource.getHttpClient();
        		HttpPost post = new HttpPost(Resource.GatewayURL);  
        		post.setEntity(new UrlEncodedFormEntity(chartValuePairs));
        		
        		HttpResponse responseGetQuoteList;
    			responseGetQuoteList = client.execute(post);
    			
    			HttpEntity resEntityQuoteList = responseGetQuoteList.getEntity();
    				
    			// The body is logged under the tag Chart before it is returned.
    			if (resEntityQuoteList != null) {
    				String s = new String(EntityUtils.toString(resEntityQuoteList));
    				Log.d("Chart",s);
    				return s;
    			}
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}   
	    	return null;
		}
	}
}
