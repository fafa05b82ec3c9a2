/*
 * Runs the startup quote load in the background while a non-cancellable progress dialog is shown.
 * doInBackground first fetches the market list, then either reads the stored quote tables or
 * refreshes them through getQuoteFromServer, depending on the terms flag, the saved fetch
 * timestamp and the clock. A refresh posts four form requests, rewrites one database table per
 * response and then reads the tables back. Every request method shares the one HttpPost and client
 * created in the constructor, so calls run one after another, and the client is shut down when
 * doInBackground ends. onPostExecute closes the dialog and, when started from SplashActivity,
 * calls its finishActivity.
 */
package com.jalnotor.poemsii.resource;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalnotor.poemsii.activity.SplashActivity;
import com.jalnotor.poemsii.model.QuoteData;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.IOException;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitialGetQuoteList extends AsyncTask<Object, Integer, Object> {

	Context context;
	/**
	 * Shared by every request method and shut down when doInBackground ends, so requests belong
	 * inside that method.
	 */
	HttpClient client;
	/**
	 * One POST to the gateway is reused by every request; each method replaces its entity with its
	 * own form pairs, so two requests must not overlap.
	 */
	HttpPost post;
	String MSG = "Initializing Price Feed";

	/**
	 * Reads Resource.GatewayURL at construction, so the gateway address must already be set. It
	 * also shows a dialog and stores it in Resource.mDialog, replacing any earlier one;
	 * ProgressDialog.show needs a looper thread, so build this on the main thread, as
	 * InitialGetToken.onPostExecute does.
	 */
	public InitialGetQuoteList(Context context) {
		this.context = context;
		post = new HttpPost(Resource.GatewayURL);
		client = new DefaultHttpClient();
		Resource.mDialog = ProgressDialog.show(this.context, "",
				MSG);
		
		Resource.mDialog.setCanceledOnTouchOutside(false);
		Resource.mDialog.setCancelable(false);

	}

	/**
	 * Network and database work use Resource.context, not the context given to the constructor.
	 * Only NullPointerException and JSONException are caught and logged; either one ends the load
	 * early, and the dialog is still closed in onPostExecute. Returns null on every path.
	 */
	@Override
	protected Object doInBackground(Object... params) {

		try {

			//for market list
			Resource.setMarketList(getPOEMSMarketList(Resource.context));
			
			//load quote from server or database
			if (SpUtil.getAcceptTerm(Resource.context)) {

				// A zero timestamp is taken as no earlier fetch, so the server is queried.
				// Otherwise the value is read as milliseconds since the epoch, the unit Date(long)
				// expects.
				if (SpUtil.getPREFSOpenAppOnDate(Resource.context) != 0) {

					Calendar now = Calendar.getInstance();
					Calendar lastdate = Calendar.getInstance();

					Date currentDate = new Date();
					Date dateGetQuote = new Date(
							SpUtil.getPREFSOpenAppOnDate(Resource.context));

					now.setTime(currentDate);
					lastdate.setTime(dateGetQuote);

					// Quotes already fetched today (same year and day of year) are read from the database. On
					// a new day the server is queried only after 07:30 local time; earlier, the
					// stored lists are used.
					if (now.get(Calendar.YEAR) == lastdate.get(Calendar.YEAR)
							&& now.get(Calendar.DAY_OF_YEAR) == lastdate
							.get(Calendar.DAY_OF_YEAR)) {

						// load quote list from database
						Resource.loadQuoteListFromDb(Resource.context);

					} else {

						// compare time
						if (now.get(Calendar.HOUR_OF_DAY) > 7) {

							// get quote list from server
							getQuoteFromServer();

						} else {

							// Boundary trace on a new day: 07:31 has hour 7 and minute 31, so it
							// fetches; 07:30 has minute 30, not above 30, so it loads from the
							// database; 08:00 was already taken by the hour test above.
							if (now.get(Calendar.HOUR_OF_DAY) == 7
									&& now.get(Calendar.MINUTE) > 30) {

								// get quote list from server
								getQuoteFromServer();

							} else {

								// load quote list from database
								Resource.loadQuoteListFromDb(Resource.context);
							}
						}
					}

				} else {

					// get quote list from server
					getQuoteFromServer();
				}

			} else {

				// get quote list from server
				getQuoteFromServer();
			}

		} catch (NullPointerException e) {
			Log.d("InitialGetQuoteList NullPointerException : ",
					e.toString());
		} catch (JSONException e) {
			Log.d("InitialGetQuoteList JSONException : ", e.toString());
		} finally {
			// Runs on every path, even after a caught exception, so the shared client cannot be
			// used after this method returns.
			client.getConnectionManager().shutdown();
		}
			
		return null;
	}

	/**
	 * Refreshes four tables in a fixed order: stock info, instrument info, underlying list and
	 * series info. It then fetches the market list again, saves the current time as the fetch date
	 * and reloads the quote lists from the database. A null response skips only that table. A
	 * JSONException from any parse leaves the method at once, so later tables keep their old rows
	 * and the fetch date is not updated.
	 */
	private void getQuoteFromServer() throws JSONException {

		String respone;

		// stock_getstockinfo
		respone = getPOEMSGetStockInfo(Resource.context);
		if (respone != null) {
			// Each response is an array of objects whose msg holds a StockInfo array, and each
			// item's JSON text becomes one QuoteData row. The row id is the index within its inner
			// array, so it restarts for each outer element: inner arrays of 3 and 2 items give ids
			// 0, 1, 2, 0, 1.
			Vector<QuoteData> vQuote = new Vector<QuoteData>();
			JSONArray jArrQuestList = new JSONArray(respone);

			for (int i = 0; i < jArrQuestList.length(); i++) {
				JSONObject jObj = jArrQuestList
						.getJSONObject(i);
				JSONObject jMsg = jObj.getJSONObject("msg");
				JSONArray quoteList = jMsg
						.getJSONArray("StockInfo");
				for (int j = 0; j < quoteList.length(); j++) {
					JSONObject jData = quoteList
							.getJSONObject(j);
					QuoteData quote = new QuoteData();
					quote.set_id(j);
					quote.set_data(jData.toString());
					vQuote.add(quote);
				}
			}

			// The table is cleared and refilled only when at least one item was read, so an empty
			// reply keeps the stored rows.
			if (vQuote.size() > 0) {
				Resource.poemsDB
						.deleteAllDataInTable(Resource.TB_QUOTE);
				Resource.poemsDB.insertAllData(Resource.TB_QUOTE,
						vQuote);
			}
		}

		// derivatives_getinstrumentinfo
		respone = getPOEMSDerivativesGetInstrumentInfo(Resource.context);
		// Follows the stock block's parse, id and replace rules. The three derivatives blocks
		// differ only in the request, the msg key and the target table.
		if (respone != null) {
			Vector<QuoteData> vQuote = new Vector<QuoteData>();
			JSONArray jArrInstrument = new JSONArray(respone);

			for (int i = 0; i < jArrInstrument.length(); i++) {
				JSONObject jObj = jArrInstrument
						.getJSONObject(i);
				JSONObject jMsg = jObj.getJSONObject("msg");
				JSONArray jArrInstrumentInfo = jMsg
						.getJSONArray("InstrumentInfo");

				for (int j = 0; j < jArrInstrumentInfo.length(); j++) {
					JSONObject jData = jArrInstrumentInfo
							.getJSONObject(j);
					QuoteData quote = new QuoteData();
					quote.set_id(j);
					quote.set_data(jData.toString());
					vQuote.add(quote);
				}
			}

			if (vQuote.size() > 0) {
				Resource.poemsDB
						.deleteAllDataInTable(Resource.TB_INSTRUMENT_INFO);
				Resource.poemsDB.insertAllData(
						Resource.TB_INSTRUMENT_INFO, vQuote);
			}
		}

		// derivatives_getunderlyinglist
		respone = getPOEMSDerivativesGetUnderlyingList(Resource.context);
		if (respone != null) {
			Vector<QuoteData> vQuote = new Vector<QuoteData>();
			JSONArray jArrUnderline = new JSONArray(respone);

			for (int i = 0; i < jArrUnderline.length(); i++) {
				JSONObject jObj = jArrUnderline
						.getJSONObject(i);
				JSONObject jMsg = jObj.getJSONObject("msg");
				JSONArray jArrUnderlying = jMsg
						.getJSONArray("Underlying");

				for (int j = 0; j < jArrUnderlying.length(); j++) {
					JSONObject jData = jArrUnderlying
							.getJSONObject(j);
					QuoteData quote = new QuoteData();
					quote.set_id(j);
					quote.set_data(jData.toString());
					vQuote.add(quote);
				}
			}

			if (vQuote.size() > 0) {
				Resource.poemsDB
						.deleteAllDataInTable(Resource.TB_UNDERLYING);
				Resource.poemsDB.insertAllData(Resource.TB_UNDERLYING,
						vQuote);
			}
		}

		// derivatives_getseriesinfo
		respone = getPOEMSDerivativesGetSeriesInfo(Resource.context);
		if (respone != null) {
			Vector<QuoteData> vQuote = new Vector<QuoteData>();
			JSONArray jArrSeries = new JSONArray(respone);
			for (int i = 0; i < jArrSeries.length(); i++) {
				JSONObject jObj = jArrSeries.getJSONObject(i);
				JSONObject jMsg = jObj.getJSONObject("msg");
				JSONArray jArrSeriesInfo = jMsg
						.getJSONArray("SeriesInfo");

				for (int j = 0; j < jArrSeriesInfo.length(); j++) {
					JSONObject jData = jArrSeriesInfo
							.getJSONObject(j);
					QuoteData quote = new QuoteData();
					quote.set_id(j);
					quote.set_data(jData.toString());
					vQuote.add(quote);
				}
			}

			if (vQuote.size() > 0) {
				Resource.poemsDB
						.deleteAllDataInTable(Resource.TB_SERIES_INFO);
				Resource.poemsDB.insertAllData(Resource.TB_SERIES_INFO,
						vQuote);
			}
		}

		// for market list
		Resource.setMarketList(getPOEMSMarketList(Resource.context));

		//SaveDatePREFS
		SpUtil.setPREFSOpenAppOnDate(Resource.context);

		// load quote from database
		Resource.loadQuoteListFromDb(Resource.context);
	}

	/**
	 * Runs on the main thread after doInBackground, including after a caught exception. It
	 * dismisses whichever dialog Resource.mDialog holds at that moment, then asks the splash
	 * screen to finish when it was the context given to the constructor.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Resource.mDialog.dismiss();
		if (context instanceof SplashActivity) {
			((SplashActivity) context).finishActivity();
		}
		super.onPostExecute(result);
	}

	/**
	 * Each request method follows one pattern: build form pairs with the function name as fn, the
	 * MD5 of the device ID as _hash, and the shared token and ticket, POST them on the shared
	 * client and return the body as text. A protocol or I/O error is printed and gives null, as
	 * does a response without a body; getQuoteFromServer skips a table on null.
	 */
	public String getPOEMSGetQuoteList(Context context) {

		try {

			List<NameValuePair> quotelistValuePairs = new ArrayList<NameValuePair>();
			quotelistValuePairs
					.add(new BasicNameValuePair("fn", "POEMS_GETQUOTELIST"));
			quotelistValuePairs
					.add(new BasicNameValuePair("ticket", Resource.ticket));
			quotelistValuePairs.add(new BasicNameValuePair("_hash", Resource
					.md5(Resource.findDeviceID(context))));
			quotelistValuePairs
					.add(new BasicNameValuePair("token", Resource.token));

			post.setEntity(new UrlEncodedFormEntity(quotelistValuePairs));

			HttpResponse responseGetQuoteList = client.execute(post);

			HttpEntity resEntityQuoteList = responseGetQuoteList.getEntity();

			if (resEntityQuoteList != null) {

				return new String(EntityUtils.toString(resEntityQuoteList));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Its reply is parsed by getQuoteFromServer into the TB_QUOTE table.
	 */
	public String getPOEMSGetStockInfo(Context context) {

		try {

			List<NameValuePair> quotelistValuePairs = new ArrayList<NameValuePair>();
			quotelistValuePairs
					.add(new BasicNameValuePair("fn", "Stock_GetStockInfo"));
			quotelistValuePairs.add(new BasicNameValuePair("_hash", Resource
					.md5(Resource.findDeviceID(context))));
			quotelistValuePairs
					.add(new BasicNameValuePair("token", Resource.token));
			quotelistValuePairs
					.add(new BasicNameValuePair("ticket", Resource.ticket));

			post.setEntity(new UrlEncodedFormEntity(quotelistValuePairs));

			HttpResponse responseGetQuoteList = client.execute(post);

			HttpEntity resEntityQuoteList = responseGetQuoteList.getEntity();

			if (resEntityQuoteList != null) {

				return new String(EntityUtils.toString(resEntityQuoteList));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	public String getPOEMSDerivativesGetInstrumentInfo(Context context) {

		try {

			List<NameValuePair> instrumentInofValuePairs = new ArrayList<NameValuePair>();
			instrumentInofValuePairs.add(new BasicNameValuePair("fn",
					"DERIVATIVES_GETINSTRUMENTINFO"));
			instrumentInofValuePairs.add(new BasicNameValuePair("_hash",
					Resource.md5(Resource.findDeviceID(context))));
			instrumentInofValuePairs.add(new BasicNameValuePair("token",
					Resource.token));
			instrumentInofValuePairs.add(new BasicNameValuePair("ticket",
					Resource.ticket));

			post.setEntity(new UrlEncodedFormEntity(instrumentInofValuePairs));

			HttpResponse responseGetInstrumentInfo = client.execute(post);

			HttpEntity resEntityInstrumentInfo = responseGetInstrumentInfo
					.getEntity();

			if (resEntityInstrumentInfo != null) {

				return new String(
						EntityUtils.toString(resEntityInstrumentInfo));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	public String getPOEMSDerivativesGetUnderlyingList(Context context) {

		try {

			List<NameValuePair> underlyingListValuePairs = new ArrayList<NameValuePair>();
			underlyingListValuePairs.add(new BasicNameValuePair("fn",
					"DERIVATIVES_GETUNDERLYINGLIST"));
			underlyingListValuePairs.add(new BasicNameValuePair("_hash",
					Resource.md5(Resource.findDeviceID(context))));
			underlyingListValuePairs.add(new BasicNameValuePair("token",
					Resource.token));
			underlyingListValuePairs.add(new BasicNameValuePair("ticket",
					Resource.ticket));

			post.setEntity(new UrlEncodedFormEntity(underlyingListValuePairs));

			HttpResponse responseGetUnderlyingList = client.execute(post);

			HttpEntity resEntityUnderlyingList = responseGetUnderlyingList
					.getEntity();

			if (resEntityUnderlyingList != null) {

				return new String(
						EntityUtils.toString(resEntityUnderlyingList));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	public String getPOEMSDerivativesGetSeriesInfo(Context context) {

		try {

			List<NameValuePair> seriesInfoValuePairs = new ArrayList<NameValuePair>();
			seriesInfoValuePairs.add(new BasicNameValuePair("fn",
					"DERIVATIVES_GETSERIESINFO"));
			seriesInfoValuePairs.add(new BasicNameValuePair("_hash", Resource
					.md5(Resource.findDeviceID(context))));
			seriesInfoValuePairs.add(new BasicNameValuePair("token",
					Resource.token));
			seriesInfoValuePairs.add(new BasicNameValuePair("ticket",
					Resource.ticket));

			post.setEntity(new UrlEncodedFormEntity(seriesInfoValuePairs));

			HttpResponse responseGetSeriesInfo = client.execute(post);

			HttpEntity resEntitySeriesInfo = responseGetSeriesInfo.getEntity();

			if (resEntitySeriesInfo != null) {

				return new String(EntityUtils.toString(resEntitySeriesInfo));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Called twice on a server refresh: once at the start of doInBackground and again at the end
	 * of getQuoteFromServer. Each result goes to Resource.setMarketList even when it is null.
	 */
	public String getPOEMSMarketList(Context context) {

		try {

			List<NameValuePair> marketListValuePairs = new ArrayList<NameValuePair>();
			marketListValuePairs.add(new BasicNameValuePair("fn",
					"POEMS_GETMKTLIST"));
			marketListValuePairs.add(new BasicNameValuePair("_hash", Resource
					.md5(Resource.findDeviceID(context))));
			marketListValuePairs
					.add(new BasicNameValuePair("token", Resource.token));
			marketListValuePairs
					.add(new BasicNameValuePair("ticket", Resource.ticket));

			post.setEntity(new UrlEncodedFormEntity(marketListValuePairs));

			HttpResponse responseMarketList = client.execute(post);

			HttpEntity resEntitySeriesInfo = responseMarketList.getEntity();

			if (resEntitySeriesInfo != null) {

				return new String(EntityUtils.toString(resEntitySeriesInfo));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	public String getPOEMSBankInfo(Context context) {

		try {

			List<NameValuePair> pstBankInfoValuePairs = new ArrayList<NameValuePair>();
			pstBankInfoValuePairs.add(new BasicNameValuePair("fn",
					"MM_GETPSTBANKINFO"));
			pstBankInfoValuePairs.add(new BasicNameValuePair("_hash", Resource
					.md5(Resource.findDeviceID(context))));
			pstBankInfoValuePairs.add(new BasicNameValuePair("token",
					Resource.token));
			pstBankInfoValuePairs.add(new BasicNameValuePair("ticket",
					Resource.ticket));

			post.setEntity(new UrlEncodedFormEntity(pstBankInfoValuePairs));

			HttpResponse responePstBankInfo = client.execute(post);

			HttpEntity resEntitySeriesInfo = responePstBankInfo.getEntity();

			if (resEntitySeriesInfo != null) {

				return new String(EntityUtils.toString(resEntitySeriesInfo));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}
}
