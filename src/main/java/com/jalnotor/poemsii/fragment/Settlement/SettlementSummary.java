/*
 * Shows the settlement summary for the current account: once the activity exists it binds the
 * layout's views, asks the gateway for settlement data, and fills a list plus four totals and a
 * date from the reply. getSettlement sends a request tagged SETTLEMENT, and the reply returns
 * through onRequestCompleted, which parses it and passes it to ShowSettlement. Pull to refresh
 * clears the adapter and repeats the request. Tapping a row swaps the header and body containers
 * for that row's detail fragments and keeps the summary on the back stack. Parse failures, empty
 * replies and error statuses show the no-data label.
 */
package com.jalnotor.poemsii.fragment.Settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SettlementAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.SettlementModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementSummary extends POEMSFragment {
	private SwipeRefreshLayout pullToRefresh ;
	/*
	 * View
	 */
	TextView tvSettlementTotalBought;
	TextView tvSettlementTotalSold;
	TextView tvSettlementTotalComm;
	TextView tvSettlementNetBalance;
	TextView tvSettlementAtDate;
	TextView tvNoData;
	ListView lvSettlement;
	TextView tvRemark;
	LinearLayout loRemark;
	/*
	 * Data
	 */

	private SettlementAdapter adapter;

	/**
	 * Passed to createDialog only when the reply status is -999 or -998.
	 */
	protected final static int DELETE_DIALOG = 0;
	TextView tvShowAccount;
	LinearLayout loBtnPortfolioAcc;

	TextView account;
	LinearLayout parentLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settlement_summary, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		/*
		 * init View
		 */
		lvSettlement = (ListView) getActivity().findViewById(R.id.lvSettlement);

		tvSettlementTotalBought = (TextView) getActivity().findViewById(
				R.id.tvSettlementTotalBought);
		tvSettlementTotalSold = (TextView) getActivity().findViewById(
				R.id.tvSettlementTotalSold);
		tvSettlementTotalComm = (TextView) getActivity().findViewById(
				R.id.tvSettlementTotalComm);
		tvSettlementNetBalance = (TextView) getActivity().findViewById(
				R.id.tvSettlementNetBalance);
		tvSettlementAtDate = (TextView) getActivity().findViewById(
				R.id.tvSettlementAtDate);
		tvNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		/*
		 * View Rmark init
		 */

		loRemark = (LinearLayout) getActivity().findViewById(
				R.id.loSettlementRemark);

		tvRemark = (TextView) getActivity().findViewById(R.id.tvRemark);

		// Tapping the remark title toggles the remark block between VISIBLE and GONE, so a hidden
		// block takes no space in the layout.
		tvRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loRemark.getVisibility() == View.VISIBLE) {
					loRemark.setVisibility(View.GONE);
				} else {
					loRemark.setVisibility(View.VISIBLE);
				}

			}
		});

		/*
		 * Pull to Refresh listiview
		 */
		pullToRefresh = (SwipeRefreshLayout) getActivity()
				.findViewById(R.id.pullToRefresh);
		pullToRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// ShowSettlement only appends rows, so the old rows must be cleared first
						// or the refreshed reply would be added after them.
						adapter.clear();
						getSettlement();
						// The spinner is stopped as soon as the request is sent, not when its
						// reply arrives.
						pullToRefresh.setRefreshing(false);
					}
				});

		/*
		 * Init adapter
		 */

		adapter = new SettlementAdapter(getActivity(), null);
		// The adapter starts with no data; rows arrive later through the add calls in
		// ShowSettlement.
		lvSettlement.setAdapter(adapter);
		lvSettlement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail fragment is built from this row's trade date, displayed trade date,
				// settlement title and net balance.
				SettlementModel model = adapter
						.getItem(position);
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction
						.replace(R.id.head_content,
								new SettlementDetailHeader(),
								"settlement_detail_header");

				transaction.replace(
						R.id.body_content,
						new SettlementDetail(model.getTradeDate(), model
								.getDisplayTradeDate(), model.getSettlement(),
								model.getNetBalance()), "settlement_detail");

				// Adding to the back stack lets Back restore this summary and its header.
				transaction.addToBackStack("Settlement_summary");
				transaction.commit();
			}
		});
		// The first load runs only after the adapter and listeners exist, so a reply always has an
		// adapter to add rows to.
		try {
			getSettlement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestStart(RequestType request) {
		super.onRequestStart(request);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType request) {
		super.onRequestFailed(request);
	}

	@Override
	public void onRequestCompleted(RequestType request, String json) {
		// Only SETTLEMENT replies are handled and other request types are ignored; malformed JSON
		// shows the no-data label instead of throwing.
		try {
			switch (request) {
				case SETTLEMENT:
					JSONArray array = new JSONArray(json);
					ShowSettlement(array);
					break;
			}
		} catch (JSONException e) {

			showNoData(true);
		}
	}

	private void showNoData(final boolean isShow) {
		// Posts to the UI thread so it can be called from the request callback; hiding uses
		// INVISIBLE, which keeps the label's space.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					tvNoData.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Requests the settlement summary of the current account.
	 **/
	public void getSettlement() {
		// Without connectivity only a toast is shown and no request is sent.
		if (Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> content = new HashMap<String, String>();
				// The body names the gateway function and the front account, then Resource adds
				// its base values and ticket.
				content.put("fn", "STOCK_GETSETTLEMENT_INFO");
				content.put("frontAccount",
						Resource.currentAccount.getsFrontAccount());
				Resource.addBaseContentValueWithTicket(content);
				callRequest(content, RequestType.SETTLEMENT,
						Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}

	/**
	 * GET INFOS Summary FROM Settlement
	 * 
	 * @param array
	 *            JSONArray
	 */
	public void ShowSettlement(JSONArray array) throws JSONException {
		// The reply is an array whose first object holds status and msg; on status 1, msg is
		// itself JSON text holding a "transaction" array and the totals, so it is parsed a second
		// time.
		JSONObject objectStatus = array.getJSONObject(0);
		final int status = objectStatus.getInt("status");
		String msg = objectStatus.getString("msg");
		if (status == 1) {
			JSONObject object = new JSONObject(msg);
			if (object.has("transaction")) {

				JSONArray arrayInfo = object.getJSONArray("transaction");
				for (int i = 0; i < arrayInfo.length(); i++) {

					final SettlementModel model = new SettlementModel();
					JSONObject infoObject = arrayInfo.getJSONObject(i);
					model.setDisPlayTradeDate(infoObject
							.getString("displayedTradeDate"));
					model.setDisPlayDueDate(infoObject
							.getString("displayedDueDate"));
					model.setDueDate(infoObject
							.getString("dueDate"));

					model.setTradeDate(infoObject.getString("tradeDate"));
					model.setSettlement(infoObject.getString("settlementTitle"));
					model.setNetBalance(infoObject.getString("amount"));

					// Each row is posted to the UI thread on its own, and adding any row hides the
					// no-data label.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.add(model);
							adapter.notifyDataSetChanged();
							showNoData(false);

						}
					});

				}

				// Bought is read as a double while sold, commission and net are read as strings;
				// all four go through Resource.numberFormat.
				tvSettlementTotalBought.setText(Resource.numberFormat(object
						.getDouble("nrmBought")));
				tvSettlementTotalSold.setText(Resource.numberFormat(object
						.getString("nrmSold")));
				tvSettlementTotalComm.setText(Resource.numberFormat(object
						.getString("nrmComVat")));
				tvSettlementNetBalance.setText(Resource.numberFormat(object
						.getString("nrmTotalNet")));
				tvSettlementAtDate.setText(object
						.getString("displayRequestDate"));

			} else {
				// Status 1 with no "transaction" key counts as no data, and the totals are left
				// unchanged.
				showNoData(true);
			}

		} else {
			// These two statuses open DELETE_DIALOG with the message; any other status besides 1
			// shows the no-data label and toasts the message.
			if (status == -999 || status == -998) {
				createDialog(DELETE_DIALOG, msg);

			} else {
				showNoData(true);
				showToast(msg);
			}
		}

	}
}
