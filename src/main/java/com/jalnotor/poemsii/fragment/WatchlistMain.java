/*
 * Shows two lists of watchlist names, SET and TFEX, and opens the tapped watchlist by replacing
 * the header and body fragments. On first display, when Resource.watchListListName is null, a
 * background task posts a request to the gateway behind a progress dialog. The returned
 * comma-separated SET names are cached there, so later views reuse them without a request. Both
 * paths fill the adapters and then reopen the watchlist number and market last saved through
 * SpUtil, if both are set.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.WhatchListNameAdapter;
import com.jalnotor.poemsii.model.WatchListNameModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistMain extends Fragment {
	/**
	 * The running fetch task, kept so the progress dialog's cancel listener can stop it.
	 */
	private GetWatchListName getWatchlistName;
	// Default names, replaced by the server's SET watchlist names when available
	String[] arrSetWatchList = { "List1", "List2", "List3", "List4", "List5" };
	/**
	 * In the shown code only the SET names are replaced by server data. These TFEX names are used
	 * as written.
	 */
	String[] arrTfexWatchList = { "List1", "List2", "List3" };
	/**
	 * Saved 1-based watchlist number as text. An empty value means no watchlist was opened before.
	 */
	private String watchListNo;
	private String market;
	WhatchListNameAdapter setWatchListAdapter;
	WhatchListNameAdapter tfexWatchListAdapter;
	private Runnable runPager;
	/**
	 * Used to post fragment transactions to the looper of the thread that created this fragment.
	 */
	private final Handler handler = new Handler();
	ListView lvSetWatchList, lvTfexWatchList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.watchlist, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		lvSetWatchList = (ListView) getActivity().findViewById(
				R.id.lvSetWatchList);
		lvSetWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WatchListNameModel temp = setWatchListAdapter.getItem(arg2);
				// Rows are 0-based and watchlist numbers 1-based, so tapping the third row (arg2 =
				// 2) opens watchlist "3".
				showWatchListData(temp.getMarket(), "" + (arg2 + 1),
						temp.getName());
			}
		});

		lvTfexWatchList = (ListView) getActivity().findViewById(
				R.id.lvTfexWatchList);
		lvTfexWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WatchListNameModel temp = tfexWatchListAdapter.getItem(arg2);
				showWatchListData(temp.getMarket(), "" + (arg2 + 1),
						temp.getName());
			}
		});

		// The adapters start with no data. The setDefault methods append their rows later.
		Resource.currentWatchListList = null;
		setWatchListAdapter = new WhatchListNameAdapter(getActivity(), null);
		lvSetWatchList.setAdapter(setWatchListAdapter);

		tfexWatchListAdapter = new WhatchListNameAdapter(getActivity(), null);
		lvTfexWatchList.setAdapter(tfexWatchListAdapter);

		watchListNo = SpUtil.getWatchlistShow(getActivity());
		market = SpUtil.getWatchlistMarketShow(getActivity());

		// The name list is cached in shared Resource state, so only the first display pays for the
		// request.
		if (Resource.watchListListName == null) {
			getWatchlistName = new GetWatchListName(getActivity());
			getWatchlistName.execute();
		} else {
			arrSetWatchList = Resource.watchListListName;
			setDefaultSETWatch();
			setDefaultTFEXWatch();

			// Nothing is reopened unless both saved values are set. For example, number "2" with
			// market "TFEX" opens the name at arrTfexWatchList[1].
			if (watchListNo.equalsIgnoreCase("")
					|| market.equalsIgnoreCase(""))
				;
			else {
				showWatchListData(
						market,
						watchListNo,
						market.equalsIgnoreCase("SET") ? arrSetWatchList[Integer
								.parseInt(watchListNo) - 1]
								: arrTfexWatchList[Integer
										.parseInt(watchListNo) - 1]);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reads only the first object of the array. Status 1 means "msg" holds comma-separated SET
	 * names: "A,B,C" gives three SET rows. If the split yields no names, the defaults are cached
	 * instead.
	 */
	public void ShowWatchListName(JSONArray result) throws JSONException {
		if (result != null) {
			JSONObject resObj = result.getJSONObject(0);

			if (resObj.getInt("status") == 1) {
				Resource.watchListListName = resObj.getString("msg").split(",");

				if (Resource.watchListListName.length > 0) {
					arrSetWatchList = Resource.watchListListName;
				} else {
					Resource.watchListListName = arrSetWatchList;
				}
			}
		}

		// Runs for any status, so a status other than 1 still fills both lists with the current
		// names.
		setDefaultSETWatch();
		setDefaultTFEXWatch();

		if (watchListNo.equalsIgnoreCase("") || market.equalsIgnoreCase(""))
			;
		else {
			showWatchListData(
					market,
					watchListNo,
					market.equalsIgnoreCase("SET") ? arrSetWatchList[Integer
							.parseInt(watchListNo) - 1]
							: arrTfexWatchList[Integer.parseInt(watchListNo) - 1]);
		}
	}

	/**
	 * Appends one SET row per name to whatever the adapter already holds.
	 */
	private void setDefaultSETWatch() {
		for (int i = 0; i < arrSetWatchList.length; i++) {
			WatchListNameModel watchListTemp = new WatchListNameModel();
			watchListTemp.setName(arrSetWatchList[i]);
			watchListTemp.setMarket("SET");
			setWatchListAdapter.add(watchListTemp);
			setWatchListAdapter.notifyDataSetChanged();
		}
	}

	private void setDefaultTFEXWatch() {
		for (int i = 0; i < arrTfexWatchList.length; i++) {
			WatchListNameModel watchListTemp = new WatchListNameModel();
			watchListTemp.setName(arrTfexWatchList[i]);
			watchListTemp.setMarket("TFEX");
			tfexWatchListAdapter.add(watchListTemp);
			tfexWatchListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The preferences are written at once, while the transaction only runs when the handler gets
	 * to the posted Runnable. The saved pair is what the next onActivityCreated reopens.
	 */
	public void showWatchListData(final String market,
			final String sWatchlistNumber, final String sWatchlistName) {
		runPager = new Runnable() {
			@Override
			public void run() {
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();

				// The header gets the display name. The body gets the watchlist number used to
				// load the quotes.
				fragmentTransaction.replace(R.id.head_content,
						new WatchlistShowQuoteHeader(market, sWatchlistName),
						"watchlist_header_show");

				fragmentTransaction.replace(R.id.body_content,
						new WatchlistShowListQuote(market, sWatchlistNumber),
						"watchlist_show");
				fragmentTransaction.commit();
			}
		};
		handler.post(runPager);
		SpUtil.setWatchlistMarketShow(getActivity(), market);
		SpUtil.setWatchlistShow(getActivity(), sWatchlistNumber);
	}

	/**
	 * Runs in this order: the constructor shows the dialog, doInBackground fetches and parses, and
	 * onPostExecute fills the lists on the UI thread.
	 */
	class GetWatchListName extends AsyncTask<Object, Integer, JSONArray> {

		Context context;
		String flag;

		public GetWatchListName(Context context) {
			this.context = context;

			// The dialog is created and shown here, and kept in shared Resource state so
			// onPostExecute can dismiss it.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "",
					"Get Watch List name...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancelled AsyncTask does not call onPostExecute, so the default names must
					// be filled here.
					getWatchlistName.cancel(true);
					setDefaultSETWatch();
					setDefaultTFEXWatch();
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

			JSONArray array = null;
			try {
				String respone = getWatchListName();
				// Any exception from the request or parsing, including a null response, leaves
				// array null. onPostExecute then falls back to the defaults.
				array = new JSONArray(respone);
			} catch (Exception e) {

			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// The result is handled only when it is not null. On null the lists get the default
			// names directly.
			Resource.ProgressDlg.dismiss();
			// A JSONException from ShowWatchListName is only printed, and in that case the lists
			// stay empty.
			if (result != null) {
				try {
					ShowWatchListName(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				setDefaultSETWatch();
				setDefaultTFEXWatch();
			}
			super.onPostExecute(result);
		}

		/**
		 * Posts the function name, token, ticket, session id and an MD5 hash of the device ID as a
		 * UTF-8 form. Returns the response body, or null when there is no entity or the request
		 * fails.
		 */
		public String getWatchListName() {
			try {
				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fn",
						"STOCK_GETWATCHLISTNAME"));
				nameValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				nameValuePairs
						.add(new BasicNameValuePair("ticket", Resource.ticket));
				nameValuePairs.add(new BasicNameValuePair("_sessionID",
						Resource.session));
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource
						.md5(Resource.findDeviceID(context))));

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();

				if (resEntity != null) {
					// The body is also written to the debug log before it is returned.
					String s = new String(EntityUtils.toString(resEntity));
					Log.d("Get watchlist list", s);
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
