/*
 * Shows the header bar for watchlist editing, with a title, a Done button and an Add button. Add
 * opens WatchlistSearchQuote for a result, and onActivityResult puts in a WatchlistEdit body built
 * with the returned quote, which appends that quote to the shared watchlist. Done starts
 * AddQuoteToWatchList to post the shared list to the gateway, and at once replaces both panes with
 * the show fragments without waiting for the reply. The list number and market come from SpUtil in
 * onActivityCreated, so both buttons and the task rely on that step having run.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.WatchlistSearchQuote;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.IOException;
import java.util.ArrayList;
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

public class WatchlistEditHeader extends Fragment {

	private TextView tvWatchListEditDone;
	private TextView tvWatchListEditAdd;
	private String title;
	/**
	 * Filled in onActivityCreated, then sent as listNO and handed to the show fragment on Done.
	 */
	public String watchlist_number;
	public String market;
	private TextView headerTitle;

	SharedPreferences sharedPrefs ;

	public WatchlistEditHeader() {
	}

	public WatchlistEditHeader(String market, String name) {
		this.title = name;
	}

	public WatchlistEditHeader(String name) {
		this.title = name;
	}
	
	/**
	 * Only the field changes; the text view picks the title up in onCreateView or
	 * onActivityCreated.
	 */
	public void setTitle(String name){
		this.title = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.watchlist_edit_header, container, false);

		headerTitle = (TextView) view.findViewById(R.id.tvWatchlistEditHeader);
		headerTitle.setText(title);

		tvWatchListEditDone = ((TextView) view
				.findViewById(R.id.tvDoneEditWatchlist));


		tvWatchListEditDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save the edited watchlist, then go back to the watchlist view
				new AddQuoteToWatchList(Resource.watchlistMarket, watchlist_number).execute();

				// Both panes are replaced in one commit, and the save task keeps running in the
				// background.
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.head_content,
						new WatchlistShowQuoteHeader(title),
						"watchlist_header_show");
				fragmentTransaction.replace(R.id.body_content,
						new WatchlistShowListQuote(market,watchlist_number), "watchlist_show");
				fragmentTransaction.commit();
			}
		});

		tvWatchListEditAdd = ((TextView) view
				.findViewById(R.id.tvAddEditWatchlist));

		tvWatchListEditAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WatchlistSearchQuote.class);
				// Request code 0 is not checked in onActivityResult, and neither is the result
				// code.
				startActivityForResult(intent, 0);

			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When the search returns no Intent, data is null and the thrown exception is caught,
			// so the current body stays in place.
			String sQuoteAdd = data.getStringExtra("ADD_QUOTE");

			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			// The new WatchlistEdit appends the quote to the shared list while it is being
			// constructed.
			fragmentTransaction.replace(R.id.body_content, new WatchlistEdit(sQuoteAdd), "watchlist_edit");
			fragmentTransaction.commit();

		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These are the values stored by WatchlistEdit.showWatchListData, and they are read before
		// the header title is set again.
		watchlist_number = SpUtil.getWatchlistShow(getActivity());
		market = SpUtil.getWatchlistMarketShow(getActivity());
		setWatchlistHeader(title);
		super.onActivityCreated(savedInstanceState);
	}
	private void setWatchlistHeader(String title) {
		headerTitle.setText(title);

	}

	/**
	 * Posts the current watchlist to the gateway. A reply that does not come or does not parse is
	 * reported as a failed save.
	 */
	class AddQuoteToWatchList extends AsyncTask<Object, Integer, JSONArray> {
		/**
		 * sMarket picks the gateway function; sListNo is stored but the request reads the
		 * fragment's watchlist_number.
		 */
		String sMarket;
		String sListNo;

		public AddQuoteToWatchList(String market, String strListNo) {
			super();
			this.sMarket = market;
			this.sListNo = strListNo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try {

				// Any market other than SET goes to the derivatives function.
				if (!this.sMarket.equalsIgnoreCase("SET")) {
					String respone = AddQuoteToWatchList("DERIVATIVES_SETWATCHLIST");
					// A null reply, or one that is not a JSON array, throws here, and the catch
					// leaves array null.
					array = new JSONArray(respone);	
				} else {
					String respone = AddQuoteToWatchList("STOCK_SETWATCHLIST");
					array = new JSONArray(respone);	
				}

			} catch (Exception ex) {
			}
			return array;
		}

		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// The show view is already up, so a save that did not go through is told here.
			if (result == null)
				Resource.showToast("Add to watchlist...Failed");
		}

		/**
		 * Sends the series list and session fields as a UTF-8 form post and returns the body text,
		 * or null when there is no entity or the post throws.
		 */
		public String AddQuoteToWatchList(String sFunction) {
			try {

				// Build the comma-separated series list sent to the gateway
				String sTempSeries = "";
				if (Resource.currentWatchListList != null) {
					for (int i = 0; i < Resource.currentWatchListList.length; i++) {

						if (Resource.watchlistMarket.equalsIgnoreCase("SET")) {
							sTempSeries += Resource.currentWatchListList[i] + ",";
						} else {

							// For GOLD only the entry whose third segment is GOLD is sent, so a
							// GOLD pair is sent once as "GOLD".
							if (Resource.currentWatchListList[i].split("/")[0].equalsIgnoreCase("GOLD")) {
								if (Resource.currentWatchListList[i].split("/")[0].equalsIgnoreCase("GOLD")&& Resource.currentWatchListList[i].split("/")[2].equalsIgnoreCase("GOLD")) {
									//Gold
									sTempSeries += Resource.currentWatchListList[i].split("/")[0] + ",";
								}
							} else if (Resource.currentWatchListList[i].split("/")[0].equalsIgnoreCase("SILVER")) {
								//Silver
								if (Resource.currentWatchListList[i].split("/")[0].equalsIgnoreCase("SILVER")&& Resource.currentWatchListList[i].split("/")[2].equalsIgnoreCase("SILVER")) {
									sTempSeries += Resource.currentWatchListList[i].split("/")[0] + ",";
								}
							} else {
								if (Resource.currentWatchListList[i].split("/")[0] != "GOLD"|| Resource.currentWatchListList[i].split("/")[0] != "SILVER") {
									// For example,
									// ["GOLD/CommPublisher/LGOLDSPOTOBJECT","GOLD/CommPublisher/GOLD","X/TFEX/X"]
									// gives "GOLD,X," before the trim below.
									sTempSeries += Resource.currentWatchListList[i].split("/")[0] + ",";
								}
							}
						}
					}
					// The trailing comma is dropped, and when the array is null the list is sent
					// as "".
					if (sTempSeries.length() > 0)
						sTempSeries = sTempSeries.substring(0, sTempSeries.length() - 1);
					else
						sTempSeries = "";
				}

				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// Stock saves identify the user by front account under frontAccount, and
				// derivatives saves by login name under custId.
				nameValuePairs.add(new BasicNameValuePair(
						(sFunction.equalsIgnoreCase("STOCK_SETWATCHLIST") ? "frontAccount" : "custId"),
						(sFunction.equalsIgnoreCase("STOCK_SETWATCHLIST") ? Resource.sFrontAccount: Resource.sLoginName)));
				
				nameValuePairs.add(new BasicNameValuePair("fn", sFunction));
				nameValuePairs.add(new BasicNameValuePair("listNO", watchlist_number));
				nameValuePairs.add(new BasicNameValuePair("seriesList", sTempSeries));
				nameValuePairs.add(new BasicNameValuePair("token", Resource.token));
				nameValuePairs.add(new BasicNameValuePair("ticket", Resource.ticket));
				nameValuePairs.add(new BasicNameValuePair("_hash",Resource.md5(Resource.findDeviceID(Resource.context))));
				nameValuePairs.add(new BasicNameValuePair("version",Resource.getVersion(Resource.context)));

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();

				// A missing entity falls through to return null, which onPostExecute reports as a
				// failed save.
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

}
