/*
 * Loads about three months of daily closing prices for the active quote and lists them newest
 * first. Each time the fragment becomes visible with a non-empty Resource.activeQuote,
 * setMenuVisibility cancels any running GetCloseHistoryData task, clears the shared adapter,
 * resets the column mode and starts a new task. The task posts a form request to
 * Resource.GatewayURL off the main thread and parses the reply as a JSON array. onPostExecute
 * hands that array to ShowCloseHistory, but only when the active quote info reports isSET.
 * onActivityCreated has to run first, because it binds the views, creates the adapter and fixes
 * the start and end dates that the request sends.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceCloseHistoryAdapter;
import com.jalnotor.poemsii.model.PriceCloseHistoryModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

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

public class PriceCloseHistory extends Fragment {
	/**
	 * Static, so every instance shares one adapter, and each onActivityCreated replaces it with a
	 * new, empty one.
	 */
	static PriceCloseHistoryAdapter adapter;
	static PriceCloseHistoryAdapter tempAdapter;

	ListView lvCloseHistory;
	public View progressCloseHistory;

	String start, end;

	RelativeLayout loChgColCloseHistory;
	LinearLayout loCloseHiLoHistory;


	TextView tvCloseVolHdHistory, tvCloseValHdHistory;
	private View tvCloseHistoryNoData;

	SimpleDateFormat sdf;
	private Calendar cal;

	/**
	 * Column mode: 0 shows volume, 1 shows value, 2 shows high/low. Each row model keeps its own
	 * copy through setColShow.
	 */
	int iCol = 0;

	GetCloseHistoryData closeHistoryTask;

	ArrayList<PriceCloseHistoryModel> closeHistory = new ArrayList<PriceCloseHistoryModel>();

	String tempTime = "";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tvCloseHistoryNoData = (TextView) getActivity().findViewById(
				R.id.tvNoData);
		loChgColCloseHistory = (RelativeLayout) getActivity().findViewById(
				R.id.loChgColCloseHistory);
		loChgColCloseHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cycles 0 to 1 to 2 and back to 0. For example, from 2 the next value would be 3,
				// which is greater than 2, so it wraps to 0.
				iCol = (iCol + 1) > 2 ? 0 : (iCol + 1);
				switch (iCol) {
				case 0:
					tvCloseVolHdHistory.setVisibility(View.VISIBLE);
					tvCloseValHdHistory.setVisibility(View.INVISIBLE);
					loCloseHiLoHistory.setVisibility(View.INVISIBLE);
					break;

				case 1:
					tvCloseVolHdHistory.setVisibility(View.INVISIBLE);
					tvCloseValHdHistory.setVisibility(View.VISIBLE);
					loCloseHiLoHistory.setVisibility(View.INVISIBLE);
					break;

				case 2:
					tvCloseVolHdHistory.setVisibility(View.INVISIBLE);
					tvCloseValHdHistory.setVisibility(View.INVISIBLE);
					loCloseHiLoHistory.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

				// Rows hold their own column mode, so every existing row must be updated before
				// the refresh. Otherwise the old rows would still draw the previous column.
				for (int i = 0; i < adapter.getCount(); i++) {
					PriceCloseHistoryModel tempAdapter = adapter.getItem(i);
					tempAdapter.setColShow(iCol);
				}

				adapter.notifyDataSetChanged();
			}
		});
		// These views are looked up after the listener is attached. That works because the
		// listener reads them only when clicked.
		loCloseHiLoHistory = (LinearLayout) getActivity().findViewById(R.id.loCloseHiLoHistory);
		tvCloseVolHdHistory = (TextView) getActivity().findViewById(R.id.tvCloseHistoryHdVolume);
		tvCloseValHdHistory = (TextView) getActivity().findViewById(R.id.tvCloseHistoryHdValue);

		progressCloseHistory = (ProgressBar) getActivity().findViewById(
				R.id.progressCloseHistory);

		lvCloseHistory = (ListView) getActivity().findViewById(R.id.lvPriceCloseHistory);
		// Starts with no data; rows are added later by ShowCloseHistory.
		adapter = new PriceCloseHistoryAdapter(getActivity(), null);
		lvCloseHistory.setAdapter(adapter);

		// The yyyyMMdd strings become the startDate and endDate request parameters.
		sdf = new SimpleDateFormat("yyyyMMdd");
		// Get a Calendar instance
		cal = Calendar.getInstance();

		cal.setTime(new Date());

		end = sdf.format(cal.getTime());
		// go back 3 months
		cal.add(Calendar.MONTH, -3);
		// end is today and start is the same day three months back. If that month is shorter,
		// Calendar.add clamps the day to its last day.
		start = sdf.format(cal.getTime());
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.price_close_history, container,
				false);
		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Runs on every visit, so the data is fetched again each time. cancel(true) stops the old
		// task's onPostExecute from running, so stale rows cannot land in the cleared adapter. Any
		// exception here is printed and ignored.
		if (menuVisible && !Resource.activeQuote.equalsIgnoreCase("")) {
			try{
				if (closeHistoryTask != null)
					closeHistoryTask.cancel(true);
				adapter.clear();
				// The headers are reset to volume mode because new rows copy iCol and must match
				// the headers.
				iCol = 0;
				tvCloseVolHdHistory.setVisibility(View.VISIBLE);
				tvCloseValHdHistory.setVisibility(View.INVISIBLE);
				loCloseHiLoHistory.setVisibility(View.INVISIBLE);
				closeHistoryTask = new GetCloseHistoryData(getActivity(),Resource.activeQuote);
				closeHistoryTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Runs on the main thread from onPostExecute. Its first object carries status; when status is
	 * 1, its msg field is itself a JSON string that holds the dailyPrice array.
	 */
	public void ShowCloseHistory(JSONArray result) throws JSONException {
		if (result != null) {
			JSONObject resObj = result.getJSONObject(0);
			int status = resObj.getInt("status");
			if (status == 1) {
				String sMsg = resObj.getString("msg");
				JSONObject jsonMsg = new JSONObject(sMsg);
				JSONArray jsonChartArray = jsonMsg.getJSONArray("dailyPrice");
				Vector<PriceCloseHistoryModel> vtemp = new Vector<PriceCloseHistoryModel>();
				// newest entries last in the response, list them newest first
				for (int i = jsonChartArray.length(); i > 0; i--) {
					// i runs from length down to 1, so index i-1 walks the array from its last
					// entry to its first.
					JSONObject data = jsonChartArray.getJSONObject(i-1);
					// Days with a zero close are skipped entirely and never become rows.
					if (data.getDouble("Day_Close") != 0) {
						PriceCloseHistoryModel temp = new PriceCloseHistoryModel();
						temp.setClose(Resource.numberFormat(data
								.getDouble("Day_Close")));
						temp.setVol(Resource.numberFormatWithOutDigit(data
								.getDouble("Day_Vol")));
						// An empty Day_Value string is shown as "N/A" instead of being parsed as a
						// number.
						temp.setVal(data.getString("Day_Value").equalsIgnoreCase("") ? "N/A"
								: Resource.numberFormatWithOutDigit(data
										.getDouble("Day_Value")));
						temp.setLow(Resource.numberFormat(data
								.getDouble("Day_Low")));
						temp.setHigh(Resource.numberFormat(data
								.getDouble("Day_High")));
						temp.setTime(data.getString("sDate"));
						temp.setColShow(iCol);
						temp.setCheckIpo(false);
						double cl01 = data.getDouble("Day_Close");
						double cl02 = 0;
						try {
							cl02 = data.getDouble("Prior_Close");
						} catch (Exception ex) {
							// no prior close given, fall back to the previous day's close
							try {
								// When "Prior_Close" is absent, the change uses the close of the
								// entry just before this one in the array. For the first array
								// entry (i == 1), index -1 throws and is swallowed, so cl02 stays
								// 0 and the change is left at 0 rather than equal to the close.
								JSONObject data2 = jsonChartArray.getJSONObject(i-2);
								cl02 = data2.getDouble("Day_Close");
							} catch (Exception ex1) {
							}
						}
						// The change is the close minus the prior close. For example, a close of
						// 10.5 and a prior of 10.0 passes 0.5 to changeFormat. A prior of 0 gives
						// a change of 0.
						temp.setChg(Resource.changeFormat(cl02 != 0 ? cl01 - cl02 : 0));
						adapter.add(temp);
					}
				}
				// The refresh is queued on the main looper, so it runs after this method returns.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});

				// The no-data label shows when no row passed the zero-close filter or the status
				// is not 1. A null result also shows the label.
				if (adapter.getCount() > 0)
					tvCloseHistoryNoData.setVisibility(View.INVISIBLE);
				else
					tvCloseHistoryNoData.setVisibility(View.VISIBLE);
			} else
				tvCloseHistoryNoData.setVisibility(View.VISIBLE);
		} else
			tvCloseHistoryNoData.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores text in the fragment's arguments under the key "msg".
	 */
	public static PriceCloseHistory newInstance(String text) {
		PriceCloseHistory f = new PriceCloseHistory();
		Bundle b = new Bundle();
		b.putString("msg", text);
		f.setArguments(b);
		return f;
	}

	/**
	 * An inner class, so it reads the fragment's start, end, progress and no-data views directly.
	 */
	class GetCloseHistoryData extends
			AsyncTask<Object, Integer, JSONArray> {

		Context context;
		private String quote;

		public GetCloseHistoryData(Context context, String quote) {
			this.context = context;
			this.quote = quote;
		}

		@Override
		protected void onPreExecute() {
			// The no-data label is hidden while loading, so the previous result's label does not
			// linger.
			progressCloseHistory.setVisibility(View.VISIBLE);
			tvCloseHistoryNoData.setVisibility(View.INVISIBLE);
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			try {
				// Any failure in the fetch or the JSON parse ends in null, which ShowCloseHistory
				// treats as no data.
				String respone = getData(context, quote);
				JSONArray jsonDetail = null;
				if (respone != null) {
					jsonDetail = new JSONArray(respone);
					return jsonDetail;
				}
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {
				progressCloseHistory.setVisibility(View.INVISIBLE);
				// When the quote is not isSET, the progress bar hides but nothing is shown, and
				// the no-data label stays hidden from onPreExecute.
				if (Resource.actQuoteInfoModel != null
						&& Resource.actQuoteInfoModel.getIsSET()) {
					ShowCloseHistory(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply, such as a missing status or a missing dailyPrice, ends here
				// and shows the no-data label.
				tvCloseHistoryNoData.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

		/**
		 * Sends the function name, the md5 of the device id, the token, the ticket, the app
		 * version, the symbol and the date range as form fields. Returns the body text, or null
		 * when there is no entity or on a protocol or IO error.
		 */
		public String getData(Context context, String quote) {
			try {
				List<NameValuePair> chartValuePairs = new ArrayList<NameValuePair>();
				chartValuePairs.add(new BasicNameValuePair("fn",
						"STOCK_GETDAILYPRICE"));
				chartValuePairs.add(new BasicNameValuePair("_hash", Resource
						.md5(Resource.findDeviceID(context))));
				chartValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				chartValuePairs.add(new BasicNameValuePair("ticket",
						Resource.ticket));
				chartValuePairs.add(new BasicNameValuePair("version", Resource
						.getVersion(context)));
				chartValuePairs.add(new BasicNameValuePair("symbol", quote));
				chartValuePairs.add(new BasicNameValuePair("startDate", start));
				chartValuePairs.add(new BasicNameValuePair("endDate", end));

				HttpClient client = Resource.getHttpClient();
				// Resource.getHttpClient supplies the client, and the form fields are URL-encoded
				// into the POST body.
				HttpPost post = new HttpPost(Resource.GatewayURL);
				post.setEntity(new UrlEncodedFormEntity(chartValuePairs));
				HttpResponse responseGetQuoteList = client.execute(post);
				HttpEntity resEntityQuoteList = responseGetQuoteList
						.getEntity();
				if (resEntityQuoteList != null) {

					String s = new String(
							EntityUtils.toString(resEntityQuoteList));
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
}
