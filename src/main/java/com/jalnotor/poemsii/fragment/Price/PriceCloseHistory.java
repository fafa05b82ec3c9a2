/*
 * Lists a quote's daily closes for roughly the last three months and lets the user cycle which
 * extra column is shown. onActivityCreated binds the views, creates the list adapter and fixes the
 * start and end dates. setMenuVisibility resets the column and clears the list whenever the page
 * is shown with an active quote, then getPriceCloseHistory sends the request. The reply reaches
 * onRequestCompleted, which parses it and hands it to ShowCloseHistory to build one row per
 * trading day, newest first. The column choice lives in iCol and is copied into every row, both
 * when a row is built and on each tap of the header.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceCloseHistoryAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PriceCloseHistoryModel;
import com.jalnotor.poemsii.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceCloseHistory extends POEMSFragment {

	/**
	 * Static, so all instances share one list adapter; each onActivityCreated replaces it with a
	 * new one bound to that instance's list.
	 */
	static PriceCloseHistoryAdapter tempAdapter, adapter;
	RelativeLayout loChgColCloseHistory;
	LinearLayout loCloseHiLoHistory;
	TextView tvCloseValHdHistory, tvCloseVolHdHistory;
	String start, end;
	SimpleDateFormat sdf;
	private Calendar cal;
	/**
	 * Which extra column is shown: 0 volume, 1 value, 2 high and low.
	 */
	int iCol = 0;
	ArrayList<PriceCloseHistoryModel> closeHistory = new ArrayList<PriceCloseHistoryModel>();
	String tempTime = "";
	public View progressCloseHistory;

	ListView lvCloseHistory;
	private View tvCloseHistoryNoData;

	public PriceCloseHistory() {
	}

	public static PriceCloseHistory newInstance(String text) {

		PriceCloseHistory f = new PriceCloseHistory();
		Bundle b = new Bundle();
		b.putString("msg", text);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tvCloseHistoryNoData = getActivity().findViewById(R.id.tvNoData);
		loChgColCloseHistory = (RelativeLayout) getActivity().findViewById(R.id.loChgColCloseHistory);
		// The listener uses header views that are only assigned further down; this works because
		// they are read only when a tap happens, after this method has finished.
		loChgColCloseHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iCol++;
				// Cycles 0, 1, 2 and back to 0; for example, a tap at 2 raises iCol to 3, which
				// wraps to 0 and shows volume again.
				if (iCol > 2) {
					iCol = 0;
				}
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
				}
				// Each row keeps its own column choice for the adapter, so every existing row is
				// updated before the list is redrawn.
				for (int i = 0; i < adapter.getCount(); i++) {
					PriceCloseHistoryModel temp = adapter.getItem(i);
					temp.setColShow(iCol);
				}
				adapter.notifyDataSetChanged();
			}
		});
		loCloseHiLoHistory = (LinearLayout) getActivity().findViewById(R.id.loCloseHiLoHistory);
		tvCloseVolHdHistory = (TextView) getActivity().findViewById(R.id.tvCloseHistoryHdVolume);
		tvCloseValHdHistory = (TextView) getActivity().findViewById(R.id.tvCloseHistoryHdValue);
		progressCloseHistory = getActivity().findViewById(R.id.progressCloseHistory);
		lvCloseHistory = (ListView) getActivity().findViewById(R.id.lvPriceCloseHistory);
		adapter = new PriceCloseHistoryAdapter(getActivity(), null);
		lvCloseHistory.setAdapter(adapter);
		// Request range: end is today and start is the same day three months earlier, both as
		// yyyyMMdd; Calendar.add moves to the month's last day when the earlier month is shorter.
		sdf = new SimpleDateFormat("yyyyMMdd");
		cal = Calendar.getInstance();
		cal.setTime(new Date());
		end = sdf.format(cal.getTime());
		cal.add(Calendar.MONTH, -3);
		start = sdf.format(cal.getTime());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.price_close_history, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onRequestStart(RequestType requestType) {
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}

	@Override
	public void onRequestCompleted(final RequestType requestType, final String data) {
		switch (requestType) {
			case PRICE_CLOSE_HISTORY:
				// A reply that arrives after the screen was left is dropped.
				if (getActivity() == null)
					break;
				JSONArray jA = null;
				try {
					jA = new JSONArray(data);
					// Rows of an earlier fetch still in flight are replaced, not added to.
					adapter.clear();
					ShowCloseHistory(jA);
				} catch (JSONException e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvCloseHistoryNoData.setVisibility(View.VISIBLE);
						}
					});
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		// Resets the header to the volume column and clears rows left from an earlier symbol
		// before fetching. If this runs before onActivityCreated, the header views are still null,
		// so the exception is caught and printed and no request is sent.
		if (isVisibleToUser) {
			if (!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
				try {
					tvCloseVolHdHistory.setVisibility(View.VISIBLE);
					tvCloseValHdHistory.setVisibility(View.INVISIBLE);
					loCloseHiLoHistory.setVisibility(View.INVISIBLE);
					adapter.clear();
					iCol = 0;
					getPriceCloseHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getPriceCloseHistory() {
		// Without a connection only a toast is shown, and the list stays as setMenuVisibility
		// cleared it.
		if (Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> paramsGetDailyPrice = new HashMap<>();
				paramsGetDailyPrice.put("fn",
						"STOCK_GETDAILYPRICE");
				paramsGetDailyPrice.put("symbol",
						Resource.poemsEnv.getActiveQuote());
				paramsGetDailyPrice.put("startDate", start);
				paramsGetDailyPrice.put("endDate", end);
				paramsGetDailyPrice.put("frontAccount",
						Resource.currentAccount.getsFrontAccount());
				// Resource adds its base values and ticket to the same map before sending; the
				// reply comes back to onRequestCompleted tagged PRICE_CLOSE_HISTORY.
				Resource.addBaseContentValueWithTicket(paramsGetDailyPrice);
				callRequest(paramsGetDailyPrice,
						RequestType.PRICE_CLOSE_HISTORY,
						Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}

	public void ShowCloseHistory(JSONArray jA) throws JSONException {
		if (jA != null) {
			// Only the first element of the reply is read; an empty array makes this throw, and
			// onRequestCompleted catches that and shows the no-data view.
			JSONObject jO = jA.getJSONObject(0);
			int status = jO.getInt("status");
			// Status 1 means msg holds JSON object text whose dailyPrice array lists the days; any
			// other status shows the no-data view straight away.
			if (status == 1) {
				String sEnCodeBase64 = jO.getString("msg");
				JSONObject jsonObject = new JSONObject(sEnCodeBase64);
				JSONArray jArr = jsonObject.getJSONArray("dailyPrice");

				Vector<PriceCloseHistoryModel> data = new Vector<PriceCloseHistoryModel>();
				// Walk from the newest entry back to the oldest
				for (int i = jArr.length(); i > 0; --i) {
					JSONObject obj = jArr.getJSONObject(i - 1);
					// Days whose close is zero get no row at all.
					if (obj.getDouble("Day_Close") != 0) {
						final PriceCloseHistoryModel temp = new PriceCloseHistoryModel();
						temp.setClose(Resource.numberFormat(obj.getDouble("Day_Close")));
						temp.setVol(Resource.numberFormatWithOutDigit(obj.getDouble("Day_Vol")));
						// An empty Day_Value string shows as N/A instead of being parsed as a
						// number.
						temp.setVal(obj.getString("Day_Value").equalsIgnoreCase("") ?
								"N/A" :
								Resource.numberFormatWithOutDigit(obj.getDouble("Day_Value"))
						);
						temp.setLow(Resource.numberFormat(obj.getDouble("Day_Low")));
						temp.setHigh(Resource.numberFormat(obj.getDouble("Day_High")));
						temp.setTime(obj.getString("sDate"));
						temp.setColShow(iCol);
						temp.setCheckIpo(false);
						double dChange = 0;
						double fClose = obj.getDouble("Day_Close");
						double fPriorClose;
						// Without Prior_Close, the close of the previous array entry is used. For
						// the first entry, index -1 throws, so the prior is 0 and the change
						// is left at 0 rather than equal to the close.
						try {
							fPriorClose = obj.getDouble("Prior_Close");
						} catch (Exception e) {
							try {
								fPriorClose = jArr.getJSONObject(i - 2).getDouble("Day_Close");
							} catch (Exception ex) {
								fPriorClose = 0;
							}
						}
						// Example: a close of 10.5 with a prior of 10.0 gives a change of 0.5,
						// which is passed to changeFormat; a prior of 0 leaves the change at 0.
						if (fPriorClose != 0) {
							dChange = fClose - fPriorClose;
						}
						temp.setChg(Resource.changeFormat(dChange));

						// Rows are added through runOnUiThread, and the no-data check below goes
						// the same way after them, so it counts every row added in this pass.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.add(temp);
							}
						});
					}
				}
				adapter.notifyDataSetChanged();
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// True when every day was skipped for a zero close or dailyPrice held no
						// entries.
						if (adapter.getCount() <= 0) {
							tvCloseHistoryNoData.setVisibility(View.VISIBLE);
						} else {
							tvCloseHistoryNoData.setVisibility(View.INVISIBLE);
						}
					}
				});
			} else {
				tvCloseHistoryNoData.setVisibility(View.VISIBLE);
			}
		}
	}
}
