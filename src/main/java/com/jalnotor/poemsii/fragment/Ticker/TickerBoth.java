/*
 * Shows two rolling tick tables, one for SET/MAI trades and one for TFEX trades, fed by realtime
 * pushes. onResume subscribes to the MarketTicker and TFEXMarketTicker streams, and onPause
 * unsubscribes. updateSetTicker and updateTfexTicker write each tick into the next row of their
 * TableLayout, highlight that row and restore the stripe colour of the row before it. The row
 * counters and table references are static, so every instance shares them, and init resets them
 * from onActivityCreated.
 */
package com.jalnotor.poemsii.fragment.Ticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TickerBoth extends BaseRealtimeFragment {
	/**
	 * Index of the next row to write; it wraps back to 0 once it reaches Constant.TICKER_SET_ROWS.
	 */
	private static int numRowsSet;
	private static int numRowsTfex;
	static TableLayout tableSet;
	static TableLayout tableTfex;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ticker_both, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		init();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subscriptions are made on every resume and paired with the unsub calls in onPause.
		SignalRJSClientEquity.getInstant().sub("MarketTicker", "<A>");
		SignalRJSClientDerivative.getInstant().sub("TFEXMarketTicker", "<A>");

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			SignalRJSClientEquity.getInstant().unsub("MarketTicker", "SET");
			SignalRJSClientDerivative.getInstant().unsub("TFEXMarketTicker", "TFEX");
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

	}

	private void init() {
		numRowsSet = 0;
		numRowsTfex = 0;

		tableSet = (TableLayout) getActivity().findViewById(R.id.tbSetBoth);
		tableTfex = (TableLayout) getActivity().findViewById(R.id.tbTfexBoth);
		Resource.realtime = "realtime_ticker";

	}

	/**
	 * The message carries s, the market, and fids, an array of {i, v} pairs; only SET or MAI
	 * messages are drawn here. Worked example: with numRowsSet 3, row 2 gets the odd stripe, row 3
	 * is highlighted and filled, and the counter becomes 4.
	 */
	@Override
	public void updateSetTicker(String json) throws Exception {
		JSONObject jO = new JSONObject(json);
		String s = jO.getString("s");
		String k = jO.getString("k");

		JSONArray jAFids = jO.getJSONArray("fids");

		if (s.equalsIgnoreCase("SET") || s.equalsIgnoreCase("MAI")) {
			// When the table is full, child 11 gets its stripe back and writing restarts at row 0.
			if (numRowsSet == Constant.TICKER_SET_ROWS) {
				TableRow rows = (TableRow) tableSet.getChildAt(11);


				// The stripe follows the counter's parity, not the row's own index: with counter
				// n, row n-1 gets even when n is even.
				if (numRowsSet % 2 == 0) {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				} else {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				}

				// reset counter
				numRowsSet = 0;
			}
			if (numRowsSet != 0) {
				TableRow rows = (TableRow) tableSet.getChildAt((numRowsSet - 1));
				if (numRowsSet % 2 == 0) {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				} else {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				}
			}

			// The row being written is highlighted with orenge_text until the next tick restores
			// its stripe.
			TableRow row = (TableRow) tableSet.getChildAt(numRowsSet);
			row.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));

			double change = 0;
			double last = 0;
			int changeColor = 0;
			String symbol = "";

			// R1 goes into column 0 as the symbol, R17 into column 1 coloured by
			// Resource.checkColorBS, R16 into column 2 formatted without digits, and R15 into
			// column 3 as the last price.
			for (int i = 0; i < jAFids.length(); i++) {
				JSONObject newjO = jAFids.getJSONObject(i);

				String fid = newjO.getString("i");

				if (fid.equalsIgnoreCase("R1")) {
					symbol = newjO.getString("v");
					TextView tv = (TextView) row.getChildAt(0);
					tv.setText(newjO.getString("v"));
				} else if (fid.equalsIgnoreCase("R17")) {

					TextView tv = (TextView) row.getChildAt(1);
					tv.setText(newjO.getString("v"));

					tv.setTextColor(Resource.checkColorBS(newjO.getString("v")));

				} else if (fid.equalsIgnoreCase("R16")) {
					TextView tv = (TextView) row.getChildAt(2);
					tv.setText(Resource.numberFormatWithOutDigit(Double.valueOf(newjO.getDouble("v"))));
				} else if (fid.equalsIgnoreCase("R15")) {
					last = newjO.getDouble("v");
					TextView tv = (TextView) row.getChildAt(3);
					tv.setText(Resource.numberFormat(Double.valueOf(newjO.getDouble("v"))));
				}

				// Recomputed on every field once the symbol is known, so the final pass uses the
				// final last price whatever order the fields come in. Example: prior 10.00 and
				// last 10.50 give a change of 0.50. The symbol must be present in hQuoteInfoModel,
				// or the exception propagates to the caller.
				if (!symbol.equalsIgnoreCase("")) {
					double prev = Double.parseDouble(Resource.hQuoteInfoModel.get(symbol).getPrior());
					change = last - prev;
					TextView tv1 = (TextView) row.getChildAt(4);
					tv1.setText(Resource.changeFormat(Double.valueOf(change)));
					changeColor = Resource.checkColor(Double.valueOf(change));
				}

				// 0 means no change has been computed yet. Columns 0, 2, 3 and 4 take the change
				// colour, while column 1 keeps its own colour.
				if (changeColor != 0) {
					TextView tv = (TextView) row.getChildAt(0);
					tv.setTextColor(changeColor);

					tv = (TextView) row.getChildAt(2);
					tv.setTextColor(changeColor);

					tv = (TextView) row.getChildAt(3);
					tv.setTextColor(changeColor);

					tv = (TextView) row.getChildAt(4);
					tv.setTextColor(changeColor);
				}
			}

			// Advances only after the row is fully written, so the next tick restripes this row.
			numRowsSet++;

		}
	}

	@Override
	public void updateTfexTicker(String json) throws Exception {
		JSONObject jO = new JSONObject(json);
		String s = jO.getString("s");
		String k = jO.getString("k");

		JSONArray jAFids = jO.getJSONArray("fids");


		// Same flow as updateSetTicker for TFEX messages, but the stripe colours are swapped (odd
		// for an even counter) and wrapping repaints child 3 when the counter reaches
		// Constant.TICKER_TFEX_ROWS.
		if (s.equalsIgnoreCase("TFEX")) {

			if (numRowsTfex == Constant.TICKER_TFEX_ROWS) {

				TableRow rows = (TableRow) tableTfex.getChildAt(3);
				if (numRowsTfex % 2 == 0) {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				} else {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				}
				// reset counter
				numRowsTfex = 0;
			}
			if (numRowsTfex != 0) {
				TableRow rows = (TableRow) tableTfex.getChildAt((numRowsTfex - 1));
				if (numRowsTfex % 2 == 0) {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
				} else {
					rows.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
				}
			}

			TableRow row = (TableRow) tableTfex.getChildAt(numRowsTfex);

			row.setBackgroundColor(Resource.context.getResources().getColor(R.color.orenge_text));


			double change = 0;
			double last = 0;
			int changeColor = 0;
			String symbol = "";

			for (int i = 0; i < jAFids.length(); i++) {
				JSONObject newjO = jAFids.getJSONObject(i);

				String fid = newjO.getString("i");

				if (fid.equalsIgnoreCase("R1")) {
					symbol = newjO.getString("v");
					TextView tv = (TextView) row.getChildAt(0);
					tv.setText(symbol);
				} else if (fid.equalsIgnoreCase("R17")) {

					TextView tv = (TextView) row.getChildAt(1);
					tv.setText(newjO.getString("v"));
					tv.setTextColor(Resource.checkColorBS(newjO.getString("v")));
				} else if (fid.equalsIgnoreCase("R16")) {
					TextView tv = (TextView) row.getChildAt(2);
					tv.setText(Resource.numberFormatWithOutDigit(Double.valueOf(newjO.getDouble("v"))));
				} else if (fid.equalsIgnoreCase("R15")) {
					last = newjO.getDouble("v");
					TextView tv = (TextView) row.getChildAt(3);
					tv.setText(Resource.numberFormat(Double.valueOf(last)));
				}

				// Same recomputation as in the SET table: the change is last minus the prior value
				// from hQuoteInfoModel, refreshed on every field once the symbol is set.
				if (!symbol.equalsIgnoreCase("")) {
					double prev = Double.parseDouble(Resource.hQuoteInfoModel.get(symbol).getPrior());
					change = last - prev;
					TextView tv1 = (TextView) row.getChildAt(4);
					tv1.setText(Resource.changeFormat(Double.valueOf(change)));
					changeColor = Resource.checkColor(Double.valueOf(change));
				}

				if (changeColor != 0) {
					TextView tv = (TextView) row.getChildAt(0);
					tv.setTextColor(changeColor);

					tv = (TextView) row.getChildAt(2);
					tv.setTextColor(changeColor);

					tv = (TextView) row.getChildAt(3);
					tv.setTextColor(changeColor);

					tv = (TextView) row.getChildAt(4);
					tv.setTextColor(changeColor);
				}
			}
			// Advances after the row is written; the next TFEX tick restripes this row.
			numRowsTfex++;
		}


	}
}
