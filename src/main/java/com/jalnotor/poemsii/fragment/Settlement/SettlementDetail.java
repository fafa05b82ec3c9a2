/*
 * Shows the settled trades of one trade date for the current account as a sectioned list with two
 * column pages. getUnofficialHistory sends a STOCK_GETSETTLEMENT_DETAIL request.
 * onRequestCompleted stores the BU, SE, SH and BH groups in fields and calls showTradeHistory.
 * That method turns the groups into section, trade and total rows for
 * TradeHistoryWithSectionAdapter, sharing the accumulator fields and clearing them with
 * resetAllData between sides. Horizontal swipes on the list move the trade rows, the header
 * ViewFlipper and the two page dots together between pages 0 and 1, tracked in childView, and
 * pull-to-refresh repeats the request.
 */
package com.jalnotor.poemsii.fragment.Settlement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.TradeHistoryWithSectionAdapter;
import com.jalnotor.poemsii.adapter.TradeHistoryWithSectionAdapter.Item;
import com.jalnotor.poemsii.adapter.TradeHistoryWithSectionAdapter.Section;
import com.jalnotor.poemsii.adapter.TradeHistoryWithSectionAdapter.TradeHistoryRow;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDetail extends POEMSFragment {

	LinearLayout indicat01, indicat02, loBuyUnofficial, loSellUnofficial, loCoverUnofficial, loShortUnofficial, loNoData;
	ScrollView loTradeHistory;
	ViewFlipper vfHeader;
	ListView lvSell, lvBuy, lvShort, lvCover;
	TextView tvNoData, tvSettlementHistoryDate, tvSettlementTotalNet;
	/**
	 * Current column page, 0 or 1; the swipe handlers only ever move between these two values.
	 */
	protected int childView = 0;
	private final static int DELETE_DIALOG = 0;
	protected ArrayList<JSONObject>  array;
	protected double totalNet, totalComm;
	List<TradeHistoryRow> rows;
	protected RelativeLayout parentLayout;
	private ListView lvTradeHistory;
	
	protected String quote = "";
	protected String side = "";
	/**
	 * Latest groups from the response: BU is read as buy, SE as sell, SH as short and BH as cover
	 * by showTradeHistory.
	 */
	public JSONObject jsonObjBu, jsonObjSe, jsonObjSh, jsonObjBh;
	private TextView tvTotalNet, tvTotalNetLabel, tvTotalComm, tvTotalVat;
	/**
	 * Per-trade scratch values, overwritten for each transaction row as it is built.
	 */
	double dVolume = 0, dPrice = 0, dAmount = 0, dComm = 0, dVat = 0, dNet = 0;
	/**
	 * Per-side values: only dTotalAmountBySide is accumulated across trades, the rest are set from
	 * each side's totals, and resetAllData zeroes all of them after every side.
	 */
	double dTotalVolumeBySide = 0, dAvgPriceBySide = 0, dTotalAmountBySide = 0, dTotalCommBySide = 0,
			dTotalVatBySide = 0, dTotalNetBySide = 0;
	private SwipeRefreshLayout pullToRefresh;

	private Runnable runPager;
	private final Handler handler = new Handler();

	private TradeHistoryWithSectionAdapter adapter = new TradeHistoryWithSectionAdapter();

	String tradeDate, displayTradeDate;
	private String settle, dayNet;

	/**
	 * tradeDate is sent as the request's sdate and displayTradeDate is only displayed. settle
	 * feeds Resource.settlement for the first net label, and dayNet is shown as the net until a
	 * successful response replaces it.
	 */
	public SettlementDetail(String tradeDate, String displayTradeDate, String settle, String dayNet) {
		this.tradeDate = tradeDate;
		this.displayTradeDate = displayTradeDate;
		this.dayNet = dayNet;
		this.settle = settle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.settlementl_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		lvTradeHistory = (ListView) getActivity().findViewById(R.id.lvTradeHistory);
		indicat01 = (LinearLayout) getActivity().findViewById(R.id.indicat01);
		indicat02 = (LinearLayout) getActivity().findViewById(R.id.indicat02);
		loNoData = (LinearLayout) getActivity().findViewById(R.id.LoNoData);
		tvNoData = (TextView) getActivity().findViewById(R.id.tvNoData);

		tvSettlementHistoryDate = (TextView) getActivity().findViewById(R.id.tvSettlementHistoryDate);
		tvSettlementHistoryDate.setText(displayTradeDate);

		tvSettlementTotalNet = (TextView) getActivity().findViewById(R.id.tvSettlementTotalNet);
		tvSettlementTotalNet.setText(Resource.numberFormat(dayNet));

		vfHeader = (ViewFlipper) getActivity().findViewById(R.id.vfTradeHistory);

		// Same view id as tvSettlementTotalNet, so the response's netAmount overwrites the dayNet
		// value shown above.
		tvTotalNet = (TextView) getActivity().findViewById(R.id.tvSettlementTotalNet);

		tvTotalNetLabel = (TextView) getActivity().findViewById(R.id.tvLabelTotalNet);
		// Starts as "Net " plus the text for settle and becomes "Total ... : " from netAmount
		// after a status-1 response.
		tvTotalNetLabel.setText("Net " + Resource.settlement(settle));

		pullToRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// setRefreshing(false) runs as soon as the request is issued, so the spinner stops
				// before the response arrives.
				getUnofficialHistory();
				pullToRefresh.setRefreshing(false);
			}
		});

		lvTradeHistory.setOnTouchListener(new OnSwipeTouchListener(Resource.context) {
			public void onSwipeLeft() {
				// Next
				if (childView != 1) {
					childView = 1;

					for (int i = 0; i < adapter.getCount(); i++) {
						TradeHistoryRow row = adapter.getItem(i);
						if (row instanceof Item) {
							((Item) row).showFirst = false;
						}
					}
					adapter.notifyDataSetChanged();

					changeSubPage(childView);
					vfHeader.setDisplayedChild(1);
					indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
					indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
				}
			}

			public void onSwipeRight() {
				// Pre
				if (childView == 1) {
					childView = 0;

					for (int i = 0; i < adapter.getCount(); i++) {
						TradeHistoryRow row = adapter.getItem(i);
						if (row instanceof Item) {
							((Item) row).showFirst = true;
						}
					}
					adapter.notifyDataSetChanged();

					changeSubPage(childView);
					vfHeader.setDisplayedChild(0);
					indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
					indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
				}
			}

			public void onSwipeTop() {
			}

			public void onSwipeBottom() {
			}
		});

		// First load; the rows appear once onRequestCompleted calls showTradeHistory.
		getUnofficialHistory();

		handler.post(runPager);

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called after each page switch with the new page number; empty here, and the protected hook
	 * can be overridden.
	 */
	protected void changeSubPage(int page){}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(runPager);

		super.onPause();
	}

	@Override
	public void onResume() {
		// Same guard as the summary screen: without a gateway URL or token the app relaunches on a
		// cleared task and the process exits with status 2.
		if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			getActivity().finish();
			System.exit(2);
		}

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
	public void onRequestCompleted(RequestType requestType, String response) {
		// Only SETTLEMENT_HISTORY is handled. The response is a JSON array whose first element
		// holds an int status and a string msg, and on status 1 msg is itself JSON text.
		switch (requestType) {
		case SETTLEMENT_HISTORY:
			JSONArray jsonNews;
			try {
				jsonNews = new JSONArray(response);
				JSONObject jsonResponse = jsonNews.getJSONObject(0);

				int status = jsonResponse.getInt("status");
				String msg = jsonResponse.getString("msg");

				if (status == 1) {
					JSONObject jsonResult = new JSONObject(msg);

					// getJSONObject throws if any of the four groups is absent, which lands in the
					// catch and shows the no-data text.
					jsonObjBu = jsonResult.getJSONObject("BU");
					jsonObjSe = jsonResult.getJSONObject("SE");
					jsonObjSh = jsonResult.getJSONObject("SH");
					jsonObjBh = jsonResult.getJSONObject("BH");

					showTradeHistory();

					// Total Net
					tvTotalNet.setText(Resource.numberFormat(jsonResult.getDouble("netAmount")));
					tvTotalNetLabel.setText("Total " + Resource.settlement(jsonResult.getDouble("netAmount")) + " : ");

				} else {
					// Statuses -999 and -998 open a dialog with msg; any other non-1 status shows
					// the no-data text and toasts msg.
					if (status != -999 && status != -998) {
						showNoData();
						showToast(msg);
					} else {
						createDialog(DELETE_DIALOG, msg);
					}
				}

			} catch (JSONException e) {
				// Malformed JSON or a missing key reveals the no-data text; rows already in the
				// list stay.
				showNoData(true);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}

	/**
	 * Posts showNoData(true) to the UI thread, so callers on any thread can use it.
	 */
	protected void showNoData() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showNoData(true);
			}
		});
	}

	/**
	 * true only reveals the no-data text and leaves the list and header as they are; false hides
	 * it and returns the header to its first child.
	 */
	private void showNoData(boolean show) {
		if (show) {
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
			vfHeader.setDisplayedChild(0);
		}
	}

	/**
	 * Clears the scratch and per-side values so the next side's total starts at zero. For example,
	 * buys of 100 × 10 and 200 × 5 leave dTotalAmountBySide at 2000, which is cleared before the
	 * sell rows add theirs.
	 */
	protected void resetAllData() {

		quote = "";
		side = "";
		dVolume = 0;
		dPrice = 0;
		dAmount = 0;
		dComm = 0;
		dVat = 0;
		dNet = 0;
		dTotalVolumeBySide = 0;
		dAvgPriceBySide = 0;
		dTotalAmountBySide = 0;
		dTotalCommBySide = 0;
		dTotalVatBySide = 0;
		dTotalNetBySide = 0;
		totalComm = 0;
		totalNet = 0;
	}

	/**
	 * Without connectivity only a toast appears and no request is sent; otherwise the answer
	 * arrives in onRequestCompleted as SETTLEMENT_HISTORY. Exceptions while building the request
	 * are only printed.
	 */
	public void getUnofficialHistory() {
		HashMap<String, String> parameters;

		if (Resource.checkInternetPresent(getActivity())) {
			try {
				parameters = new HashMap<String, String>();
				parameters.put("fn", "STOCK_GETSETTLEMENT_DETAIL");
				parameters.put("sdate", tradeDate);
				parameters.put("frontAccount", Resource.currentAccount.getsFrontAccount());

				// Adds the shared base values and the ticket to the same map before the call.
				Resource.addBaseContentValueWithTicket(parameters);

				callRequest(parameters, RequestType.SETTLEMENT_HISTORY, Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}

	/**
	 * Rows are added in the order buy from BU as "B", sell from SE as "S", cover from BH as "C",
	 * then short from SH as "H". Each side with trades adds a Section, one Item per trade and a
	 * total Item; a side with an empty transactions array adds nothing.
	 */
	public void showTradeHistory() {

		// buy
		rows = new ArrayList<TradeHistoryWithSectionAdapter.TradeHistoryRow>();

		try {
			JSONArray historyBuy = jsonObjBu.getJSONArray("transactions");
			if (historyBuy.length() != 0) {

				rows.add(new Section("B"));

				for (int i = 0; i < historyBuy.length(); i++) {
					JSONObject historyBuyObj = historyBuy.getJSONObject(i);

					quote = historyBuyObj.getString("sSymbol");
					side = "B";
					dVolume = historyBuyObj.getDouble("iQty");
					dPrice = historyBuyObj.getDouble("nrmPrice");
					// The row amount is computed here as quantity times price, for example iQty
					// 100 at nrmPrice 2.5 gives 250. Commission, VAT and net come per trade from
					// the server.
					dAmount = dVolume * dPrice;
					dComm = historyBuyObj.getDouble("nrmCom");
					dVat = historyBuyObj.getDouble("nrmVat");
					dNet = historyBuyObj.getDouble("nrmAmount");

					// Summary total of each side
					dTotalAmountBySide = dTotalAmountBySide + dAmount;

					TradeHistoryWithSectionAdapter.Item item = new TradeHistoryWithSectionAdapter.Item(quote, side, dVolume, dPrice, dAmount, dComm, dVat, dNet, true);

					rows.add(item);
				}

				// Comm, Vat, Net
				dTotalCommBySide = jsonObjBu.getDouble("totalCom");
				dTotalVatBySide = jsonObjBu.getDouble("totalVat");
				dTotalNetBySide = jsonObjBu.getDouble("totalAmount");

				// Total row: volume and price are 0, the amount is the sum of the computed row
				// amounts, and commission, VAT and net are the side's totalCom, totalVat and
				// totalAmount rather than sums made here. Its side is the last trade's side.
				Item itemTotal = new Item("Total Buy", side, 0, 0, dTotalAmountBySide, dTotalCommBySide, dTotalVatBySide, dTotalNetBySide, true);

				rows.add(itemTotal);

				// Must follow the total row so the sell side's sum does not include buy amounts.
				resetAllData();
			}
			// sell
			JSONArray historySell = jsonObjSe.getJSONArray("transactions");
			if (historySell.length() != 0) {

				rows.add(new Section("S"));

				for (int i = 0; i < historySell.length(); i++) {
					JSONObject historySellObj = historySell.getJSONObject(i);
					quote = historySellObj.getString("sSymbol");
					side = "S";
					dVolume = historySellObj.getDouble("iQty");
					dPrice = historySellObj.getDouble("nrmPrice");
					dAmount = dVolume * dPrice;
					dComm = historySellObj.getDouble("nrmCom");
					dVat = historySellObj.getDouble("nrmVat");
					dNet = historySellObj.getDouble("nrmAmount");

					// Summary total of each side
					dTotalAmountBySide = dTotalAmountBySide + dAmount;

					Item item = new Item(quote, side, dVolume, dPrice, dAmount, dComm, dVat, dNet, true);

					rows.add(item);

				}

				// Comm, Vat, Net
				dTotalCommBySide = jsonObjSe.getDouble("totalCom");
				dTotalVatBySide = jsonObjSe.getDouble("totalVat");
				dTotalNetBySide = jsonObjSe.getDouble("totalAmount");

				Item itemTotal = new Item("Total Sell", side, 0, 0, dTotalAmountBySide, dTotalCommBySide, dTotalVatBySide, dTotalNetBySide, true);

				rows.add(itemTotal);

				resetAllData();
			}

			// cover
			JSONArray historyCover = jsonObjBh.getJSONArray("transactions");
			if (historyCover.length() != 0) {

				rows.add(new Section("C"));

				for (int i = 0; i < historyCover.length(); i++) {
					JSONObject historyCoverObj = historyCover.getJSONObject(i);

					quote = historyCoverObj.getString("sSymbol");
					side = "C";
					dVolume = historyCoverObj.getDouble("iQty");
					dPrice = historyCoverObj.getDouble("nrmPrice");
					dAmount = dVolume * dPrice;
					dComm = historyCoverObj.getDouble("nrmCom");
					dVat = historyCoverObj.getDouble("nrmVat");
					dNet = historyCoverObj.getDouble("nrmAmount");

					// Summary total of each side
					dTotalAmountBySide = dTotalAmountBySide + dAmount;
					Item item = new Item(quote, side, dVolume, dPrice, dAmount, dComm, dVat, dNet, true);

					rows.add(item);

				}

				// Comm, Vat, Net
				dTotalCommBySide = jsonObjBh.getDouble("totalCom");
				dTotalVatBySide = jsonObjBh.getDouble("totalVat");
				dTotalNetBySide = jsonObjBh.getDouble("totalAmount");

				Item itemTotal = new Item("Total Cover", side, 0, 0, dTotalAmountBySide, dTotalCommBySide, dTotalVatBySide, dTotalNetBySide, true);

				rows.add(itemTotal);

				resetAllData();
			}

			// short
			JSONArray historyShort = jsonObjSh.getJSONArray("transactions");
			if (historyShort.length() != 0) {

				rows.add(new Section("H"));

				for (int i = 0; i < historyShort.length(); i++) {
					JSONObject historyShortObj = historyShort.getJSONObject(i);

					quote = historyShortObj.getString("sSymbol");
					side = "H";
					dVolume = historyShortObj.getDouble("iQty");
					dPrice = historyShortObj.getDouble("nrmPrice");
					dAmount = dVolume * dPrice;
					dComm = historyShortObj.getDouble("nrmCom");
					dVat = historyShortObj.getDouble("nrmVat");
					dNet = historyShortObj.getDouble("nrmAmount");

					// Summary total of each side
					dTotalAmountBySide = dTotalAmountBySide + dAmount;
					Item item = new Item(quote, side, dVolume, dPrice, dAmount, dComm, dVat, dNet, true);

					rows.add(item);

				}

				// Comm, Vat, Net
				dTotalCommBySide = jsonObjSh.getDouble("totalCom");
				dTotalVatBySide = jsonObjSh.getDouble("totalVat");
				dTotalNetBySide = jsonObjSh.getDouble("totalAmount");

				Item itemTotal = new Item("Total Short", side, 0, 0, dTotalAmountBySide, dTotalCommBySide, dTotalVatBySide, dTotalNetBySide, true);

				rows.add(itemTotal);

				resetAllData();
			}

			// Setadapter
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.setRows(rows);
					lvTradeHistory.setAdapter(adapter);
					// The new rows replace any no-data text and show the first column page, and the
					// header and dots follow.
					childView = 0;
					showNoData(false);
					indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
					indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
				}
			});
		} catch (JSONException e) {
			// Only the stack trace is printed: no no-data text appears, and the caller still
			// updates the total net afterwards.
			e.printStackTrace();
		}
	}
}
