/*
 * Shows one numbered watchlist of quotes for a market and keeps its rows current from realtime
 * broadcasts. When the activity is created, the fragment builds an adapter and registers a
 * receiver for "realtime_watchlist". It then either fetches the list entries from the gateway with
 * an AsyncTask or reuses the list already held in Resource. showList turns each entry into a row,
 * records in hList which realtime key feeds which row, seeds the row from cached quote data and
 * turns on monitoring; updatedata then applies each incoming update to its row. State is shared
 * through static Resource fields, and tapping a row opens the price screen for that symbol.
 */
package com.jalnotor.poemsii.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.TopAndWatchListAdapter;
import com.jalnotor.poemsii.model.TopAndWatchModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check for fragments without a public no-argument constructor; this class
 * declares only the two-argument one.
 */
@SuppressLint("ValidFragment")
public class WatchlistShowListQuote extends Fragment implements View.OnClickListener {

	ListView lvWatchListShow;
	/**
	 * Static, so it is shared by every instance: each onActivityCreated replaces it, and the click
	 * listener, showList and updatedata all use whichever adapter was created last.
	 */
	private static TopAndWatchListAdapter adapter;
	private RealtimeReceiver receiver;
	// realtime key -> row position in the adapter
	private HashMap<String, Integer> hList;
	/**
	 * Watchlist number sent to the gateway as listNo.
	 */
	private String stingListNumber;
	/**
	 * Kept as a field so the progress dialog's cancel listener can reach the running fetch.
	 */
	private GetWatchListList getWatchlistList;

	/**
	 * The market is written into the shared Resource.watchlistMarket rather than into this
	 * instance, so it also drives the click handler, showList and the fetch.
	 */
	public WatchlistShowListQuote(String market, String number) {
		setStringMarket(market);
		setStringListNumber(number);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Looked up through the activity because the layout inflated in onCreateView is attached
		// to it by this point.
		lvWatchListShow = (ListView) getActivity().findViewById(
				R.id.lvWatchlistList);
		lvWatchListShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TopAndWatchModel temp = adapter.getItem(arg2);
				// Rows whose symbol is "-" ignore taps.
				if (!temp.getSymbol().equals("-")) {
					// The lookup uses the displayed symbol, so a row renamed in showList, such as
					// "GOLD (USD)", opens only if the cached quote map holds that exact text.
					if (Resource.hQuoteInfoModel.get(temp.getSymbol()) != null) {
						// Stores the chosen symbol and market both in preferences and in the
						// shared active-quote fields before the price fragments are added.
						SpUtil.setQuote(getActivity(), temp.getSymbol());
						Resource.activeQuote = temp.getSymbol();
						Resource.actQuoteInfoModel = Resource.hQuoteInfoModel
								.get(Resource.activeQuote);
						Resource.actQuoteBidOfferModel = Resource.hQuoteBidOfferModel
								.get(Resource.activeQuote);
						Resource.activeMarket = Resource.watchlistMarket;
						SpUtil.setMarket(getActivity(),
								Resource.watchlistMarket);
						try {
							FragmentTransaction fragmentTransaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							// Adds header and body on top of the current fragments in one
							// transaction named "Watchlist", so Back returns to this list; any
							// exception is ignored.
							fragmentTransaction.add(R.id.head_content,
									new PriceHeader("Watchlist"), "price_header");
							fragmentTransaction.add(R.id.body_content,
									new Price(), "price_back");
							fragmentTransaction.addToBackStack("Watchlist");
							fragmentTransaction.commit();
						} catch (Exception e) {
						}
					} else {
						// Item clicks already arrive on the UI thread, so runOnUiThread shows the
						// toast at once.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(),
										"This symbol not include in market lists?",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});

		// Created empty before init, because showList appends rows to it and relies on positions
		// starting at zero.
		adapter = new TopAndWatchListAdapter(this.getActivity(), null);
		lvWatchListShow.setAdapter(adapter);

		init();
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		// Rebuilt on each init, so keys point only at rows of the new adapter.
		hList = new HashMap<String, Integer>();

		IntentFilter filter = new IntentFilter("realtime_watchlist");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new RealtimeReceiver();
		// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
		// the app's own signature permission.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		try {
			// A list fetched by an earlier instance is reused without a network call; otherwise
			// the rows appear only after the fetch completes.
			if (Resource.currentWatchListList == null) {
				getWatchlistList = new GetWatchListList(getActivity(),
						Resource.watchlistMarket, stingListNumber);
				getWatchlistList.execute();
			} else {
				showList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		// Unregisters from the application context, the same one init registered with, and then
		// stops the realtime feed for the list.
		getActivity().getApplicationContext().unregisterReceiver(receiver);
		Resource.realTimeWatchList("Unmonitor");
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.watchlist_show, container, false);

		return view;
	}

	public void onClick(View arg0) {
	}

	public String getStringListNumber() {
		return stingListNumber;
	}

	public void setStringListNumber(String sListNumber) {
		this.stingListNumber = sListNumber;
	}

	public void setStringMarket(String stringMarket) {
		Resource.watchlistMarket = stringMarket;
	}

	/**
	 * Parses an update shaped as {s: market, k: key, fids: [{i: field id, v: value}]} and applies
	 * it to the row hList maps k to; a key that is not in hList is ignored.
	 */
	public void updatedata(String responseString) throws Exception {
		JSONObject jObj = new JSONObject(responseString);
		String s = jObj.getString("s"); // market
		String k = jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");

		if (hList.get(k) != null) {
			TopAndWatchModel temp = adapter.getItem(hList.get(k));
			// For SET, field ids map to setters as follows: P9 last, P18 prior (reformatted
			// through numberFormat), P7 high, P8 low, P11 change, P17 percent change and P12
			// value; P3 and unknown ids are skipped.
			if (s.equalsIgnoreCase("SET")) {
				for (int j = 0; j < fids.length(); j++) {
					JSONObject data = fids.getJSONObject(j);
					String sfid = data.getString("i");
					if (!sfid.equalsIgnoreCase("P3")) {
						if (sfid.equalsIgnoreCase("P9")) {
							temp.setLast(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P18")) {
							temp.setPrior(Resource.numberFormat(data
									.getDouble("v")));
						} else if (sfid.equalsIgnoreCase("P7")) {
							temp.setHi(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P8")) {
							temp.setLo(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P11")) {
							temp.setChg(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P17")) {
							temp.setPerChg(data.getString("v"));
						} else if (sfid.equalsIgnoreCase("P12")) {
							temp.setValue(data.getString("v"));
						}
					}
				}
			}else if (s.equalsIgnoreCase("CommPublisher")) {
				// CommPublisher updates apply only when both the key and the row's display name
				// match, e.g. key LGOLDSPOTOBJECT only reaches the "GOLD (USD)" row. Besides the
				// SET fields they read P1017 lot and P1015 settlement, and P11 goes through
				// tfexChg so a positive change gets a plus sign.
				if(k.equalsIgnoreCase("LGOLDSPOTOBJECT") && temp.getSymbol().equalsIgnoreCase("GOLD (USD)")){
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (!sfid.equalsIgnoreCase("P3")) {
							if (sfid.equalsIgnoreCase("P9")) {
								temp.setLast(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P18")) {
								temp.setPrior(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P7")) {
								temp.setHi(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P8")) {
								temp.setLo(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P11")) {
								temp.setChg(tfexChg(data.getString("v")));
							} else if (sfid.equalsIgnoreCase("P17")) {
								temp.setPerChg(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P12")) {
								temp.setValue(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1017")) {
								temp.setLot(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1015")) {
								temp.setSettlement(Resource.numberFormat(data
										.getDouble("v")));
							}
						}
					}
				}else if(k.equalsIgnoreCase("LSILVERSPOTOBJECT") && temp.getSymbol().equalsIgnoreCase("SILVER (USD)")){
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (!sfid.equalsIgnoreCase("P3")) {
							if (sfid.equalsIgnoreCase("P9")) {
								temp.setLast(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P18")) {
								temp.setPrior(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P7")) {
								temp.setHi(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P8")) {
								temp.setLo(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P11")) {
								temp.setChg(tfexChg(data.getString("v")));
							} else if (sfid.equalsIgnoreCase("P17")) {
								temp.setPerChg(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P12")) {
								temp.setValue(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1017")) {
								temp.setLot(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1015")) {
								temp.setSettlement(Resource.numberFormat(data
										.getDouble("v")));
							}
						}
					}
				}else if(k.equalsIgnoreCase("GOLD")  && temp.getSymbol().equalsIgnoreCase("GOLD (THB EST.)")){
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (!sfid.equalsIgnoreCase("P3")) {
							if (sfid.equalsIgnoreCase("P9")) {
								temp.setLast(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P18")) {
								temp.setPrior(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P7")) {
								temp.setHi(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P8")) {
								temp.setLo(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P11")) {
								temp.setChg(tfexChg(data.getString("v")));
							} else if (sfid.equalsIgnoreCase("P17")) {
								temp.setPerChg(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P12")) {
								temp.setValue(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1017")) {
								temp.setLot(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1015")) {
								temp.setSettlement(Resource.numberFormat(data
										.getDouble("v")));
							}
						}
					}
				}else if(k.equalsIgnoreCase("SILVER")  && temp.getSymbol().equalsIgnoreCase("SILVER (THB EST.)")){
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");
						if (!sfid.equalsIgnoreCase("P3")) {
							if (sfid.equalsIgnoreCase("P9")) {
								temp.setLast(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P18")) {
								temp.setPrior(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P7")) {
								temp.setHi(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P8")) {
								temp.setLo(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P11")) {
								temp.setChg(tfexChg(data.getString("v")));
							} else if (sfid.equalsIgnoreCase("P17")) {
								temp.setPerChg(data.getString("v"));
							} else if (sfid.equalsIgnoreCase("P12")) {
								temp.setValue(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1017")) {
								temp.setLot(data.getString("v"));
							}else if (sfid.equalsIgnoreCase("P1015")) {
								temp.setSettlement(Resource.numberFormat(data
										.getDouble("v")));
							}
						}
					}
				}
			} else {
				

					// Any other market applies an update only when the key equals the row's
					// symbol, ignoring case; the fields are handled as for CommPublisher.
					if (k.equalsIgnoreCase(temp.getSymbol())) {
						for (int j = 0; j < fids.length(); j++) {
							JSONObject data = fids.getJSONObject(j);
							String sfid = data.getString("i");
							if (!sfid.equalsIgnoreCase("P3")) {
								if (sfid.equalsIgnoreCase("P9")) {
									temp.setLast(data.getString("v"));
								} else if (sfid.equalsIgnoreCase("P18")) {
									temp.setPrior(data.getString("v"));
								} else if (sfid.equalsIgnoreCase("P7")) {
									temp.setHi(data.getString("v"));
								} else if (sfid.equalsIgnoreCase("P8")) {
									temp.setLo(data.getString("v"));
								} else if (sfid.equalsIgnoreCase("P11")) {
									temp.setChg(tfexChg(data.getString("v")));
								} else if (sfid.equalsIgnoreCase("P17")) {
									temp.setPerChg(data.getString("v"));
								} else if (sfid.equalsIgnoreCase("P12")) {
									temp.setValue(data.getString("v"));
								}else if (sfid.equalsIgnoreCase("P1017")) {
									temp.setLot(data.getString("v"));
								}else if (sfid.equalsIgnoreCase("P1015")) {
									temp.setSettlement(Resource.numberFormat(data
											.getDouble("v")));
								}

							}
						}
					}
					
				
			}

			// The percentage is recomputed only when last and change are non-empty and last is not
			// "0.00". Commas are stripped from last and the plus sign from change before parsing,
			// so a non-numeric value throws to the caller.
			if (!(temp.getLast().equalsIgnoreCase("")) && !(temp.getChg().equalsIgnoreCase("")) && !(temp.getLast().equalsIgnoreCase("0.00"))) {
				double last = Double.valueOf(temp.getLast().replace(",", ""));
				double chg = Double.valueOf(temp.getChg().replace("+", ""));

				// Only TFEX and CommPublisher rows get a derived percentage; SET rows keep
				// whatever P17 supplied.
				if (s.equalsIgnoreCase("TFEX") || s.equalsIgnoreCase("CommPublisher")) {
					if (chg == 0.0 || (last - chg) == 0.0) {

						// With no change or a zero base, the percentage is forced to "0.00" only
						// for a non-SET quote whose settlement is still "-"; otherwise the
						// previous value stays.
						if(!Resource.hQuoteInfoModel.get(k).getIsSET() && temp.getSettlement().equalsIgnoreCase("-")){
							temp.setPerChg("0.00");
						}

					} else {
						// The base is last minus change, i.e. the prior price. For example, last
						// 105 and change +5 give 5 / 100 * 100 = 5, shown with a leading plus.
						double pch = ((chg / ((-1 * chg) + last)) * 100);
						temp.setPerChg((pch > 0.0 ? "+" : "")
								+ Resource.numberFormat(pch));
					}
				}
			}
			
			// The row's market is overwritten with the update's s, even when no field matched.
			temp.setMarket(s);
			adapter.notifyDataSetChanged();

		}
	}
	
	/**
	 * Formats a change string: an empty string counts as zero, and only positive values get a "+".
	 * So "1.5" becomes "+" followed by numberFormat(1.5), while "" and "-2" get no sign added.
	 */
	private String tfexChg(String chg) {
		double temp = 0.0;
		if (!(chg.equalsIgnoreCase(""))) {
			temp = Double.parseDouble(chg);
		}
		return (temp > 0.0 ? "+" : "") + Resource.numberFormat(temp);
	}

	/**
	 * Reads only the first element of the gateway reply. Only status 1 with a non-empty msg is
	 * used, and msg is split on commas into the shared current list.
	 */
	public void ShowWatchList(JSONArray result) throws JSONException {

		JSONObject jObj = result.getJSONObject(0);
		if (jObj.getInt("status") == 1) {
			String msg = jObj.getString("msg");
			if (!(msg.equalsIgnoreCase(""))) {
				Resource.currentWatchListList = msg.split(",");
				
				try {
					// Monitoring is requested before the rows exist; showList requests it again
					// once every row has its key in hList.
					Resource.realTimeWatchList("Monitor");
				} catch (Exception e) {
					
				}
				showList();
			}
		}
	}

	/**
	 * Builds one row per entry in order, so entry i becomes adapter position i, which is the index
	 * hList stores for that entry's key.
	 */
	public void showList() {
		for (int i = 0; i < Resource.currentWatchListList.length; i++) {
			TopAndWatchModel topAndWatchModel = new TopAndWatchModel();

			// SET entries display without "@XBKK" but are keyed by the full entry, e.g. "ABC@XBKK"
			// shows "ABC" and is keyed "ABC@XBKK".
			if (Resource.watchlistMarket.equalsIgnoreCase("SET")) {
				topAndWatchModel
						.setSymbol(Resource.currentWatchListList[i].replace(
								"@XBKK", ""));
				hList.put(Resource.currentWatchListList[i], i);

			} else {
				
				// Other entries must split on "/" into at least three parts: the first is the
				// displayed name and the third is the realtime key. GOLD and SILVER get "(USD)"
				// when the key is the matching spot object and "(THB EST.)" otherwise, producing
				// the name and key pairs updatedata checks.
				if(Resource.currentWatchListList[i].split("/")[0].equalsIgnoreCase("GOLD")){
					if(Resource.currentWatchListList[i].split("/")[2].equalsIgnoreCase("LGOLDSPOTOBJECT")){
						topAndWatchModel
						.setSymbol(Resource.currentWatchListList[i].split("/")[0] + " (USD)");
						hList.put(Resource.currentWatchListList[i].split("/")[2], i);
					}else{
						topAndWatchModel
						.setSymbol(Resource.currentWatchListList[i].split("/")[0] + " (THB EST.)");
						hList.put(Resource.currentWatchListList[i].split("/")[2], i);
					}
					
				}else if(Resource.currentWatchListList[i].split("/")[0].equalsIgnoreCase("SILVER")){
					if(Resource.currentWatchListList[i].split("/")[2].equalsIgnoreCase("LSILVERSPOTOBJECT")){
						topAndWatchModel
						.setSymbol(Resource.currentWatchListList[i].split("/")[0] + " (USD)");
						hList.put(Resource.currentWatchListList[i].split("/")[2], i);
					}else{
						topAndWatchModel
						.setSymbol(Resource.currentWatchListList[i].split("/")[0] + " (THB EST.)");
						hList.put(Resource.currentWatchListList[i].split("/")[2], i);
					}
					
				}else{
					topAndWatchModel
					.setSymbol(Resource.currentWatchListList[i].split("/")[0]);
					hList.put(Resource.currentWatchListList[i].split("/")[2], i);
				}
					
				

			}
			
			topAndWatchModel.setMarket(Resource.watchlistMarket);
			adapter.add(topAndWatchModel);
			
			try {
				Resource.cometD.delayTime();
				// Seeds the new row from the cached quote found under the entry minus "@XBKK". Any
				// exception is printed, and the loop moves on to the next entry.
				updatedata(Resource.hQuoteInfoModel
						.get(Resource.currentWatchListList[i].replace("@XBKK", ""))
						.getQuoteData());
			} catch (Exception e) {
				
				e.printStackTrace();
			}

		}
		Resource.realTimeWatchList("Monitor");
	}

	/**
	 * Fetches the list entries for sMarket and sListNo on a background thread while a cancellable
	 * progress dialog is shown.
	 */
	class GetWatchListList extends AsyncTask<Object, Integer, JSONArray> {

		String sMarket;
		String sListNo;

		Context context;

		public GetWatchListList(Context context, String sMarket, String sListNo) {
			this.context = context;
			this.sMarket = sMarket;
			this.sListNo = sListNo;
			// The dialog is shown from the constructor, so the task must be created on the UI
			// thread; cancelling the dialog cancels the task held in getWatchlistList.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "",
					"Get list quote...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {

					getWatchlistList.cancel(true);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			String respone;
			JSONArray array = null;
			try {
				// SET lists use STOCK_GETWATCHLIST and any other market uses
				// DERIVATIVES_GETWATCHLIST; a failed request or an unparsable body yields null.
				respone = getWatchListList(sMarket.equalsIgnoreCase("SET") ? "STOCK_GETWATCHLIST"
						: "DERIVATIVES_GETWATCHLIST");

				array = new JSONArray(respone);
			} catch (Exception e) {

			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// A null result hides the dialog and shows nothing.
			Resource.ProgressDlg.hide();
			if (result != null) {
				try {
					ShowWatchList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

		/**
		 * Posts a UTF-8 form to the gateway and returns the body, or null when the response has no
		 * entity or the request throws.
		 */
		public String getWatchListList(String sFunction) {
			try {
				HttpClient client = Resource.getHttpClient();

				HttpPost post = new HttpPost(Resource.GatewayURL);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fn", sFunction));
				// The stock function identifies the user with frontAccount, the derivatives one
				// with custId.
				nameValuePairs
						.add(new BasicNameValuePair(sFunction
								.equalsIgnoreCase("STOCK_GETWATCHLIST") ? "frontAccount"
								: "custId",
								sFunction.equalsIgnoreCase("STOCK_GETWATCHLIST") ? Resource.sFrontAccount
										: Resource.sLoginName));
				nameValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				nameValuePairs.add(new BasicNameValuePair("ticket",
						Resource.ticket));
				// _hash carries the MD5 of the device id.
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource
						.md5(Resource.findDeviceID(Resource.context))));
				nameValuePairs.add(new BasicNameValuePair("listNo", sListNo));

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String s = new String(EntityUtils.toString(resEntity));
					Log.d("Watchlist", s);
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

	/**
	 * Registered in init without a handler, so onReceive runs on the main thread and updatedata
	 * can change the adapter directly.
	 */
	public class RealtimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String responseString = intent
					.getStringExtra("watchlist_realtime");

			try {
				// A missing extra or malformed update throws inside updatedata and is only
				// printed.
				updatedata(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
