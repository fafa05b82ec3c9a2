/*
 * Fetches price history for the active quote from the gateway and draws it as a filled line time
 * chart with AChartEngine. A period button, or the menu becoming visible, calls initChart.
 * initChart resets the shared series, dataset and renderer, chooses the service, the start/end
 * window and the x-axis tick dates, then starts a GetChartData task. The task posts form
 * parameters, turns the reply into a JSONArray and passes it to ShowChart on the UI thread.
 * ShowChart builds sorted PriceChartModel points, fills the series, sets the price range with
 * padding and adds a new chart view. onActivityCreated must run before any load, because it builds
 * the renderer and dataset and finds the views that initChart uses.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PriceChartModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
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

public class PriceChart extends Fragment {

	private GraphicalView mChartPrc;

	/**
	 * The renderer, series, dataset and multi-renderer are created once and reused for every load;
	 * initChart clears them rather than replacing them.
	 */
	XYSeriesRenderer quotePrcRenderer;
	TimeSeries quotePrcSeries;
	XYMultipleSeriesDataset datasetPrc;
	XYMultipleSeriesRenderer multiRendererPrc;
	TextView tvDialy, tvOneMonth, tvThreeMonth, tvOneYear;
	// Chart
	private ViewGroup chartPriceContainer;
	private GetChartData getChart;
	private int labelSize;
	private int marginX;
	private int marginY;
	TextView tvChartNoData;
	ProgressBar progressChart;
	/**
	 * Shared calendar; each period branch of initChart sets it to now and then moves it forward,
	 * so its value only holds within one call.
	 */
	private Calendar cal;
	/**
	 * Tick dates for the current period; ShowChart reads its first entry and one later entry as
	 * the x-axis limits.
	 */
	Date[] dt;
	SimpleDateFormat sdf;
	/**
	 * Period code of the latest request: 9 or 15 for intraday (stock or derivative), 30 for one
	 * month, 4 for three months, 12 for one year. ShowChart reads it to pick the JSON key, the x
	 * limits and the label format.
	 */
	private int iXAxis;
	List<PriceChartModel> listPriceChart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.price_chart, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must come before the renderer setup below, which reads labelSize, marginX and marginY.
		determineScreenDensity();
		// set up chart
		chartPriceContainer = (ViewGroup) getActivity().findViewById(
				R.id.chartPriceContainer);
		// OnClick Dialy
		tvDialy = (TextView) getActivity().findViewById(R.id.tvDialyDay);
		tvDialy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While a load runs, the progress bar is visible from onPreExecute to
				// onPostExecute, so clicks are ignored then and no second task starts.
				if (progressChart.getVisibility() != View.VISIBLE) {
					setActiveChartButton(9);
					initChart(9);
				}
			}
		});

		// OnClick TvOneMonth
		tvOneMonth = (TextView) getActivity().findViewById(R.id.tvOneMonth);
		tvOneMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (progressChart.getVisibility() != View.VISIBLE) {
					setActiveChartButton(30);
					initChart(30);
				}
			}
		});

		// OnClick TvThreeMonth
		tvThreeMonth = (TextView) getActivity()
				.findViewById(R.id.tvThreeMonth);
		tvThreeMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (progressChart.getVisibility() != View.VISIBLE) {
					setActiveChartButton(4);
					initChart(4);
				}
			}
		});

		// OnClick TvOneYear
		tvOneYear = (TextView) getActivity().findViewById(R.id.tvOneYear);
		tvOneYear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (progressChart.getVisibility() != View.VISIBLE) {
					setActiveChartButton(12);
					initChart(12);
				}
			}
		});

		tvChartNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		progressChart = (ProgressBar) getActivity().findViewById(
				R.id.progressChart);
		// Blue line with filled points and no value text; the area fill under the line is added
		// later in ShowChart.
		quotePrcRenderer = new XYSeriesRenderer();
		// for set color line graph
		quotePrcRenderer.setColor(Color.BLUE);
		quotePrcRenderer.setPointStyle(PointStyle.POINT);
		quotePrcRenderer.setFillPoints(true);
		quotePrcRenderer.setLineWidth(3);
		quotePrcRenderer.setDisplayChartValues(false);
		cal = Calendar.getInstance();
		quotePrcSeries = new TimeSeries("");
		datasetPrc = new XYMultipleSeriesDataset();
		multiRendererPrc = new XYMultipleSeriesRenderer();
		// legend hidden
		multiRendererPrc.setShowLegend(false);
		// axis color
		multiRendererPrc.setAxesColor(Color.TRANSPARENT);
		multiRendererPrc.setLabelsColor(Color.DKGRAY);
		// size label X,Y
		multiRendererPrc.setLabelsTextSize(labelSize);
		multiRendererPrc.setXLabelsPadding(5);
		multiRendererPrc.setYLabelsPadding(5);
		// update text to the right at Y
		multiRendererPrc.setYLabelsAlign(Paint.Align.RIGHT);
		// hide the labels color in chart
		multiRendererPrc.setLabelsColor(Color.TRANSPARENT);
		multiRendererPrc.setShowGridX(true);
		multiRendererPrc.setGridColor(Color.DKGRAY);
		// AChartEngine margins are top, left, bottom, right, so the density-based marginX goes on
		// the left (the y labels) and marginY on the bottom.
		multiRendererPrc.setMargins(new int[] { 0, marginX, marginY, 0 });
		multiRendererPrc.setBackgroundColor(Color.TRANSPARENT);
		multiRendererPrc.setPanEnabled(false, false);
		multiRendererPrc.setZoomButtonsVisible(false);
		multiRendererPrc.setDisplayValues(false);

		//to prevent the zooming the graphics
		multiRendererPrc.setZoomEnabled(false, false);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// On show, loads the intraday chart only if a quote is active; on hide, cancels any
		// running task so a stale result is not drawn.
		if (menuVisible) {
			if (!Resource.activeQuote.equalsIgnoreCase("")) {
				initChart(9);
			}
		} else {
			if (getChart != null) {
				getChart.cancel(true);
			}
		}
	}

	/**
	 * Marks one period button as selected and clears the rest; codes other than 9, 30, 4 and 12
	 * change nothing.
	 */
	protected void setActiveChartButton(int iTime) {
		switch (iTime) {
		case 9:
			tvDialy.setSelected(true);
			tvOneMonth.setSelected(false);
			tvThreeMonth.setSelected(false);
			tvOneYear.setSelected(false);
			break;
		case 30:
			tvDialy.setSelected(false);
			tvOneMonth.setSelected(true);
			tvThreeMonth.setSelected(false);
			tvOneYear.setSelected(false);
			break;
		case 4:
			tvDialy.setSelected(false);
			tvOneMonth.setSelected(false);
			tvThreeMonth.setSelected(true);
			tvOneYear.setSelected(false);
			break;
		case 12:
			tvDialy.setSelected(false);
			tvOneMonth.setSelected(false);
			tvThreeMonth.setSelected(false);
			tvOneYear.setSelected(true);
			break;
		}
	}

	/**
	 * Does nothing if no quote info model is set. The active quote comes from Resource, not from a
	 * parameter.
	 */
	public void initChart(int iTime) {
		tvChartNoData.setVisibility(View.INVISIBLE);
		if (Resource.actQuoteInfoModel != null) {

			// Stock quotes get all four periods; otherwise only the intraday button stays visible.
			if (Resource.actQuoteInfoModel.getIsSET() == true) {
				tvDialy.setVisibility(View.VISIBLE);
				tvOneMonth.setVisibility(View.VISIBLE);
				tvThreeMonth.setVisibility(View.VISIBLE);
				tvOneYear.setVisibility(View.VISIBLE);
			}
			if (Resource.actQuoteInfoModel.getIsSET() == false) {
				tvDialy.setVisibility(View.VISIBLE);
				tvOneMonth.setVisibility(View.GONE);
				tvThreeMonth.setVisibility(View.GONE);
				tvOneYear.setVisibility(View.GONE);
			}

			// Empties the container and all chart state so the next chart starts from nothing; a
			// failed load then leaves the area blank with the no-data text.
			chartPriceContainer.removeAllViews();
			datasetPrc.clear();
			quotePrcSeries.clear();
			multiRendererPrc.removeAllRenderers();
			multiRendererPrc.clearXTextLabels();
			multiRendererPrc.clearYTextLabels();
			String service = "";
			// Format(HHmmss)
			String start = "093000";
			String end = "173000";
			if (Resource.actQuoteInfoModel.getIsSET() == false) {
				end = "223000";
			}
			setActiveChartButton(iTime);
			switch (iTime) {
			case 9:
				service = "STOCK_GETINTRADAYPRICE";
				if (Resource.actQuoteInfoModel.getIsSET() == false) {
					service = "Derivatives_GETINTRADAYPRICE";
				}
				// Stock intraday spans 9 hourly ticks (9 to 17); the other kind spans 15 (9 to
				// 23).
				iXAxis = 9;
				if (Resource.actQuoteInfoModel.getIsSET() == false) {
					iXAxis = 15;
				}
				// hour
				sdf = new SimpleDateFormat("H");
				dt = new Date[iXAxis];
				if (Resource.actQuoteInfoModel.getIsSET() == false) {
					dt = new Date[iXAxis];
				}
				for (int i = 0; i < iXAxis; i++) {
					try {
						// Parsing only the hour with pattern "H" gives times that carry an hour of
						// day but no date from today; i = 0 gives 09:00 and i = 8 gives 17:00.
						dt[i] = sdf.parse(String.valueOf(i + 9));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case 30:
				service = "STOCK_GETDAILYPRICE";
				iXAxis = 30;
				// yyyyMMdd
				sdf = new SimpleDateFormat("yyyyMMdd");
				// Window runs from one month ago to today. Ticks start at the start date and step
				// 3 days, so dt[10] is start + 30 days. Formatting and parsing again drops the
				// time of day.
				cal.setTime(new Date());
				end = sdf.format(cal.getTime());
				cal.add(Calendar.MONTH, -1);
				start = sdf.format(cal.getTime());
				dt = new Date[11];
				// days + 3
				for (int i = 0; i < dt.length; i++) {
					try {
						if (i != 0) {
							cal.add(Calendar.DAY_OF_MONTH, 3);
						}
						String temp = sdf.format(cal.getTime());
						dt[i] = sdf.parse(temp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				service = "STOCK_GETDAILYPRICE";
				iXAxis = 4;
				// yyyyMMdd
				sdf = new SimpleDateFormat("yyyyMMdd");
				// Three-month window: five ticks one month apart from the start date. ShowChart
				// uses dt[3], start + 3 months, as the right edge.
				cal.setTime(new Date());
				end = sdf.format(cal.getTime());
				cal.add(Calendar.MONTH, -3);
				start = sdf.format(cal.getTime());
				dt = new Date[5];
				for (int i = 0; i < dt.length; i++) {
					try {
						if (i != 0) {
							cal.add(Calendar.MONTH, 1);
						}
						String temp = sdf.format(cal.getTime());
						dt[i] = sdf.parse(temp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case 12:
				service = "STOCK_GETDAILYPRICE";
				iXAxis = 12;
				// yyyyMMdd
				sdf = new SimpleDateFormat("yyyyMMdd");
				// One-year window: thirteen monthly ticks, so dt[12] is start + 12 months, which
				// is this month.
				cal.setTime(new Date());
				end = sdf.format(cal.getTime());
				cal.add(Calendar.MONTH, -12);
				start = sdf.format(cal.getTime());
				dt = new Date[13];
				for (int i = 0; i < dt.length; i++) {
					try {
						if (i != 0) {
							cal.add(Calendar.MONTH, 1);
						}
						String temp = sdf.format(cal.getTime());
						dt[i] = sdf.parse(temp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			try {
				// Stores the task so setMenuVisibility can cancel it. The activity is handed over
				// as the Context for the device ID and version lookups.
				getChart = new GetChartData(getActivity(), Resource.activeQuote,
						service, start, end);
				getChart.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the POST off the UI thread, then switches the progress bar and no-data text and draws
	 * the chart on the UI thread. It reads and writes the outer fragment's views.
	 */
	class GetChartData extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		private String service, start, end, quote;

		public GetChartData(Context context, String quote, String service,
				String start, String end) {
			super();
			this.context = context;
			this.service = service;
			this.start = start;
			this.end = end;
			this.quote = quote;
		}

		@Override
		protected void onPreExecute() {
			progressChart.setVisibility(View.VISIBLE);
		};

		@Override
		protected JSONArray doInBackground(Object... params) {
			String respone;
			JSONArray jArr;
			try {
				respone = this.getData(context, quote, service, start, end);
				// Any failure here, whether network or JSON, ends as null. onPostExecute then shows
				// the no-data text, and the container has already been emptied.
				if (respone != null) {
					jArr = new JSONArray(respone);
					return jArr;
				} else
					return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {
				progressChart.setVisibility(View.INVISIBLE);
				// A null result shows the no-data text; ShowChart then returns at once because it
				// skips null.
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
		 * Returns the raw response body, or null if there is no entity or the request throws a
		 * protocol or I/O error.
		 */
		public String getData(Context context, String quote, String service,
				String startTime, String endTime) {
			List<NameValuePair> chartValuePairs;
			HttpResponse responseGetQuoteList;
			HttpEntity resEntityQuoteList;
			try {
				chartValuePairs = new ArrayList<NameValuePair>();
				chartValuePairs.add(new BasicNameValuePair("fn", service));
				// Every request carries the MD5 of the device ID plus the session token, ticket
				// and app version kept in Resource.
				chartValuePairs.add(new BasicNameValuePair("_hash",
						Resource.md5(Resource.findDeviceID(context))));
				chartValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				chartValuePairs.add(new BasicNameValuePair("ticket",
						Resource.ticket));
				chartValuePairs.add(new BasicNameValuePair("version",
						Resource.getVersion(context)));
				chartValuePairs.add(new BasicNameValuePair("symbol",
						quote));

				// Intraday services take HHmmss values as startTime/endTime; the daily service
				// takes yyyyMMdd values as startDate/endDate.
				if (service.equalsIgnoreCase("STOCK_GETINTRADAYPRICE")
						|| service
								.equalsIgnoreCase("Derivatives_GETINTRADAYPRICE")) {
					chartValuePairs.add(new BasicNameValuePair("startTime",
							startTime));
					chartValuePairs
							.add(new BasicNameValuePair("endTime", endTime));
				} else {
					chartValuePairs.add(new BasicNameValuePair("startDate",
							startTime));
					chartValuePairs
							.add(new BasicNameValuePair("endDate", endTime));
				}

				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				post.setEntity(new UrlEncodedFormEntity(chartValuePairs));
				responseGetQuoteList = client.execute(post);
				resEntityQuoteList = responseGetQuoteList.getEntity();

				if (resEntityQuoteList != null) {
					String s = new String(EntityUtils
							.toString(resEntityQuoteList));
					Log.d("Chart", s);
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

	public void ShowChart(JSONArray result) throws JSONException {
		if (result != null) {
			PriceChartModel tempChartData;
			// Only the first object of the array is read. A status of 1 means success, and its msg
			// field is itself a JSON string, so it is parsed a second time.
			JSONObject resObj = result.getJSONObject(0);
			int status = resObj.getInt("status");
			double minVal = 0;// min value
			double maxVal = 0;// max value
			if (status == 1) {
				listPriceChart = new ArrayList<PriceChartModel>();
				String sMsg = resObj.getString("msg");
				JSONObject jsonMsg = new JSONObject(sMsg);
				// Intraday is detected when iXAxis equals the intraday code for this quote type: 9
				// for stocks, 15 otherwise.
				if (iXAxis == (Resource.actQuoteInfoModel.getIsSET() == true ? 9
						: 15)) {
					JSONArray jsonChartArray = jsonMsg
							.getJSONArray("intradayPrice");
					if (jsonChartArray.length() == 0) {
						tvChartNoData.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < jsonChartArray.length(); i++) {
						JSONObject data = jsonChartArray.getJSONObject(i);
						PriceChartModel temp = new PriceChartModel();
						temp.setiCount(data.getInt("iCount"));
						Log.d("", data.toString());
						temp.setdPrice(data.getDouble("nmrPrice"));
						temp.setdTime(data.getString("sTime"), iXAxis);
						listPriceChart.add(temp);
					}
				} else {
					JSONArray jsonChartArray = jsonMsg
							.getJSONArray("dailyPrice");
					if (jsonChartArray.length() == 0) {
						tvChartNoData.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < jsonChartArray.length(); i++) {
						JSONObject data = jsonChartArray.getJSONObject(i);
						PriceChartModel temp = new PriceChartModel();
						temp.setiCount(data.getInt("iCount"));
						temp.setdPrice(data.getDouble("Day_Close"));
						temp.setdTime(data.getString("sDate"), iXAxis);
						listPriceChart.add(temp);
					}
				}
				// The order comes from PriceChartModel's comparison, which Collections.sort
				// requires it to define.
				Collections.sort(listPriceChart);
				for (int i = 0; i < listPriceChart.size(); i++) {
					tempChartData = new PriceChartModel();
					tempChartData = listPriceChart.get(i);
					// A price of 0 is never plotted. minVal uses 0 to mean not yet set, so the
					// first non-zero price seeds it.
					if (Resource.actQuoteInfoModel.getIsSET() == true) {
						if (tempChartData.getdPrice() != 0) {
							quotePrcSeries.add(tempChartData.getdTime(),
									tempChartData.getdPrice());
							maxVal = Math.max(maxVal,
									tempChartData.getdPrice());
							if (minVal == 0) {
								minVal = tempChartData.getdPrice();
							} else
								minVal = Math.min(minVal,
										tempChartData.getdPrice());
						}
					} else {
						// For non-stock quotes the min/max tracking runs before the zero check,
						// using 0 as the not-set marker for both.
						if (maxVal == 0) {
							maxVal = tempChartData.getdPrice();
						} else {
							if (tempChartData.getdPrice() > maxVal) {
								maxVal = tempChartData.getdPrice();
							}
						}
						if (minVal == 0) {
							minVal = tempChartData.getdPrice();
						} else {
							if (tempChartData.getdPrice() < minVal) {
								minVal = tempChartData.getdPrice();
							}
						}
						if (tempChartData.getdPrice() != 0) {
							quotePrcSeries.add(tempChartData.getdTime(),
									tempChartData.getdPrice());
						}
					}
				}
				// # fill series
				datasetPrc.addSeries(quotePrcSeries);
				// # Graph limit settings correspond to its price range.
				// range = range values will range from max to min in both
				// axes.
				float range = 0;
				// The bucket of maxVal picks the scale and a padding step, range. Example: maxVal
				// 150 gives 0.5, so prices 140 to 150 become a y-axis of 139.5 to 150.5.
				if (maxVal < 2) {
					multiRendererPrc.setScale((float) 0.01);
					range = (float) 0.01;
				} else if (maxVal >= 2 && maxVal < 5) {
					multiRendererPrc.setScale((float) 0.02);
					range = (float) 0.02;
				} else if (maxVal >= 5 && maxVal < 10) {
					multiRendererPrc.setScale((float) 0.05);
					range = (float) 0.05;
				} else if (maxVal >= 10 && maxVal < 25) {
					multiRendererPrc.setScale((float) 0.1);
					range = (float) 0.1;
				} else if (maxVal >= 25 && maxVal < 100) {
					multiRendererPrc.setScale((float) 0.25);
					range = (float) 0.25;
				} else if (maxVal >= 100 && maxVal < 200) {
					multiRendererPrc.setScale((float) 0.5);
					range = (float) 0.5;
				} else if (maxVal >= 200 && maxVal < 400) {
					multiRendererPrc.setScale((float) 1);
					range = (float) 1;
				} else if (maxVal >= 400 && maxVal < 1000) {
					multiRendererPrc.setScale((float) 5);
					range = (float) 5;
				} else if (maxVal >= 1000 && maxVal < 2000) {
					multiRendererPrc.setScale((float) 20);
					range = (float) 10;
				} else if (maxVal >= 2000) {
					multiRendererPrc.setScale((float) 50);
					range = (float) 20;
				}
				// Padding applies only when some price set both bounds; with no plotted points the
				// axis stays 0 to 0.
				if (minVal != 0 && maxVal != 0) {
					minVal -= range;
					maxVal += range;
				}
				double[] limits;
				// set X and Y axis limits
				if (iXAxis == (Resource.actQuoteInfoModel.getIsSET() ? 9
						: 15)) {
					// The x-axis runs from the first tick to the last hourly tick: 9:00 to 17:00
					// for stocks, 9:00 to 23:00 otherwise.
					limits = new double[] { dt[0].getTime(),
							dt[8].getTime(), minVal, maxVal };
					if (Resource.actQuoteInfoModel.getIsSET() == false) {
						limits = new double[] { dt[0].getTime(),
								dt[14].getTime(), minVal, maxVal };
					}
					// Intraday y label count comes from the padded range and step; daily periods
					// use a fixed 5.
					multiRendererPrc.setYLabels(getYNumber(maxVal, minVal,
							range));
					multiRendererPrc.setXLabels((Resource.actQuoteInfoModel
							.getIsSET() == true ? 9 : 15));
				} else if (iXAxis == 30) {
					limits = new double[] { dt[0].getTime(),
							dt[10].getTime(), minVal, maxVal };
					multiRendererPrc.setYLabels(5);
					multiRendererPrc.setXLabels(10);
				} else if (iXAxis == 4) {
					limits = new double[] { dt[0].getTime(),
							dt[3].getTime(), minVal, maxVal };
					multiRendererPrc.setYLabels(5);
					multiRendererPrc.setXLabels(6);
				} else {
					limits = new double[] { dt[0].getTime(),
							dt[12].getTime(), minVal, maxVal };
					multiRendererPrc.setYLabels(5);
					multiRendererPrc.setXLabels(3);
				}
				multiRendererPrc.setYAxisMin(minVal);
				multiRendererPrc.setYAxisMax(maxVal);
				multiRendererPrc.setRange(limits);

				// fill color below the line
				XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(
						XYSeriesRenderer.FillOutsideLine.Type.BELOW);
				fill.setColor(Color.argb(150, 61, 111, 209));
				// The renderer outlives each redraw, so the fill under the line is attached only
				// the first time and does not stack up.
				if (quotePrcRenderer.getFillOutsideLine().length == 0) {
					quotePrcRenderer.addFillOutsideLine(fill);
				}
				multiRendererPrc.addSeriesRenderer(quotePrcRenderer);

				// create the time chart view using dataset and
				// multipleRenderer
				if (iXAxis == (Resource.actQuoteInfoModel.getIsSET() == true ? 9
						: 15)) {
					// Label format follows the period: hours and minutes for intraday, day/month
					// for one month, month/year for the longer periods.
					mChartPrc = ChartFactory.getTimeChartView(
							getActivity(), datasetPrc, multiRendererPrc,
							"HH:mm");
				} else if (iXAxis == 30) {
					mChartPrc = ChartFactory.getTimeChartView(
							getActivity(), datasetPrc, multiRendererPrc,
							"d/M");
				} else if (iXAxis == 4) {
					mChartPrc = ChartFactory.getTimeChartView(
							getActivity(), datasetPrc, multiRendererPrc,
							"M/yy");
				} else {
					mChartPrc = ChartFactory.getTimeChartView(
							getActivity(), datasetPrc, multiRendererPrc,
							"M/yy");
				}
				// chart adding / update
				chartPriceContainer.addView(mChartPrc);
			} else {
				// Any status other than 1 shows the no-data text and draws nothing.
				tvChartNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	// number of Y axis labels
	private int getYNumber(double maxVal, double minVal, float range) {
		// Counts the steps of size range from minVal up to and past maxVal, plus one. Example:
		// 149.5 to 150.5 with step 0.5 passes 149.5, 150 and 150.5, so it returns 4. A count above
		// 15 falls back to 5 labels.
		int n = 1;
		while (minVal <= maxVal) {
			minVal += range;
			n++;
		}
		if (n > 15) {
			n = 5;
		}
		return n;
	}

	/**
	 * Builds a new fragment, not this one, with the text stored under "msg" in its arguments.
	 */
	public PriceChart newInstance(String text) {
		PriceChart f = new PriceChart();
		Bundle b = new Bundle();
		b.putString("msg", text);
		f.setArguments(b);
		return f;
	}

	// determine screen density
	public void determineScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int density = metrics.densityDpi;
		// Label size and margins grow with density; any density other than high, medium or low,
		// including higher ones, gets the largest values.
		if (density == DisplayMetrics.DENSITY_HIGH) {
			labelSize = 22;
			marginX = 60;
			marginY = 15;
		} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
			labelSize = 18;
			marginX = 40;
			marginY = 10;
		} else if (density == DisplayMetrics.DENSITY_LOW) {
			labelSize = 15;
			marginX = 20;
			marginY = 10;
		} else {
			labelSize = 25;
			marginX = 80;
			marginY = 20;
		}
	}
}
