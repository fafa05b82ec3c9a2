/*
 * Adds a picked quote to the shared watchlist held in Resource.currentWatchListList and lists that
 * watchlist for editing. The one-argument constructor changes the shared array before the fragment
 * has a view, so onActivityCreated then builds one row per entry, and the new quote appears. SET
 * lists store instrument ids, while other markets store slash-separated entries whose first
 * segment is the shown name. showWatchListData swaps in the show fragments and stores the list
 * number and market through SpUtil.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.WhatchListEditAdapter;
import com.jalnotor.poemsii.model.WatchListNameModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class WatchlistEdit extends Fragment {
	ListView lvWatchListEdit;
	WhatchListEditAdapter watchListEditAdapter;
	/**
	 * Stays "" unless the quote is found in Resource.hQuoteInfoModel.
	 */
	String sNewQuote = "";
	/**
	 * Index of the first "/"-segment, which holds the displayed name of a non-SET entry.
	 */
	protected static final int STATIC_INTEGER_VALUE = 0;

	public WatchlistEdit() {
	}


	public WatchlistEdit(String sQuoteAdd) {
		// Append the chosen quote to the current watchlist unless it is already there
		if (Resource.hQuoteInfoModel.get(sQuoteAdd) != null) {
			sNewQuote = sQuoteAdd;

			if (!sNewQuote.equalsIgnoreCase("")) {
				// Each existing entry is joined with a trailing comma, for example ["11","22"]
				// becomes "11,22,".
				String sTemp = "";
				if (Resource.watchlistMarket.equalsIgnoreCase("SET")) {

					if (Resource.currentWatchListList != null) {
						for (int i = 0; i < Resource.currentWatchListList.length; i++) {
							sTemp += Resource.currentWatchListList[i] + ",";
						}
					}

					// The duplicate check matches whole comma-separated entries of the joined
					// string.
					if (!("," + sTemp).contains("," + Resource.hSymbolToInstrumentId.get(sNewQuote) + ",")) {
						// The id is appended with no trailing comma, so "11,22," plus "33" splits
						// back into three entries.
						sTemp += Resource.hSymbolToInstrumentId.get(sNewQuote);

						Resource.currentWatchListList = sTemp.split(",");
					} else {
						showToast("Duplicate Quote name");

					}

				} else {
					if (Resource.currentWatchListList != null) {
						for (int i = 0; i < Resource.currentWatchListList.length; i++) {
							sTemp += Resource.currentWatchListList[i] + ",";
						}
					}

					// GOLD adds two entries, but only the spot entry is checked for a duplicate.
					if (sNewQuote.equalsIgnoreCase("GOLD")) {
						if (!sTemp.contains("GOLD/CommPublisher/LGOLDSPOTOBJECT")) {

							sTemp += "GOLD/CommPublisher/LGOLDSPOTOBJECT" + ",";

							sTemp += "GOLD/CommPublisher/GOLD";
						} else {
							showToast("Duplicate Quote name");
						}
					} else if (sNewQuote.equalsIgnoreCase("SILVER")) {
						if (!sTemp.contains("SILVER/CommPublisher/LSILVERSPOTOBJECT")) {

							sTemp += "SILVER/CommPublisher/LSILVERSPOTOBJECT" + ",";

							sTemp += "SILVER/CommPublisher/SILVER";
						} else {
							showToast("Duplicate Quote name");
						}
					} else {
						// Non-metal TFEX quotes are stored as "X/TFEX/X" for symbol X.
						if (!sTemp.contains(sNewQuote + "/TFEX/" + sNewQuote)) {

							sTemp += sNewQuote + "/TFEX/" + sNewQuote;

						} else {
							showToast("Duplicate Quote name");
						}
					}

					// On a duplicate, sTemp ends with a comma, and split drops the trailing empty
					// string, so the array keeps the same entries.
					Resource.currentWatchListList = sTemp.split(",");
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.watchlist_show, container, false);
		lvWatchListEdit = (ListView) view.findViewById(R.id.lvWatchlistList);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts with no data, and rows are added one by one through showQuote.
		watchListEditAdapter = new WhatchListEditAdapter(getActivity(), null);
		lvWatchListEdit.setAdapter(watchListEditAdapter);
		if (Resource.currentWatchListList != null) {
			for (int i = 0; i < Resource.currentWatchListList.length; i++) {
				WatchListNameModel temp = new WatchListNameModel();

				if (Resource.watchlistMarket.equalsIgnoreCase("SET")) {
					temp.setName(Resource.currentWatchListList[i]);
					temp.setMarket("SET");

					showQuote(temp);
				} else {
					// Both GOLD entries start with "GOLD", but only the one whose third segment is
					// also GOLD makes a row, so a GOLD pair shows as one row.
					if (Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE].equalsIgnoreCase("GOLD")) {
						if (Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE].equalsIgnoreCase("GOLD") && Resource.currentWatchListList[i].split("/")[2].equalsIgnoreCase("GOLD")) {
							//Gold
							temp.setName("GOLD");
							temp.setMarket("TFEX");
							showQuote(temp);
						}
					} else if (Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE].equalsIgnoreCase("SILVER")) {
						//Silver
						if (Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE].equalsIgnoreCase("SILVER") && Resource.currentWatchListList[i].split("/")[2].equalsIgnoreCase("SILVER")) {
							temp.setName("SILVER");
							temp.setMarket("TFEX");
							showQuote(temp);
						}
					} else {
						// Any other entry is shown by its first segment, so "X/TFEX/X" shows as X.
						if (Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE] != "GOLD" || Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE] != "SILVER") {
							temp.setName(Resource.currentWatchListList[i].split("/")[STATIC_INTEGER_VALUE]);
							temp.setMarket("TFEX");
							showQuote(temp);
						}
					}
				}

			}
		}
	}

	public void showQuote(WatchListNameModel temp) {
		// Each add is followed by a notify, so the list redraws once per row.
		watchListEditAdapter.add(temp);
		watchListEditAdapter.notifyDataSetChanged();
	}


	/**
	 * The list number and market stored here are what WatchlistEditHeader reads back in
	 * onActivityCreated.
	 */
	public void showWatchListData(String market, String sWatchlistNumber) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.head_content, new WatchlistShowQuoteHeader(market, sWatchlistNumber), "watchlist_header");
		fragmentTransaction.replace(R.id.body_content, new WatchlistShowListQuote(market, sWatchlistNumber), "watchlist_show");
		fragmentTransaction.commit();

		SpUtil.setWatchlistShow(getActivity(), sWatchlistNumber);
		SpUtil.setWatchlistMarketShow(getActivity(), market);
	}

	protected void showToast(final String msg) {
		// Returns without a toast when no activity is attached, which includes calls made from the
		// constructor before the fragment is added.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
				.show();
			}
		});
	}
}
