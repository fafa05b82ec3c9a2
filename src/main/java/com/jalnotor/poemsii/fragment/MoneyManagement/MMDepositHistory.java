/*
 * Shows a customer's deposit history as a list loaded from the gateway, under a two-page header
 * that the user switches by swiping the list. The constructor stores the customer code and account
 * type and resolves account details through the inherited helper. onActivityCreated binds the
 * views, installs the swipe handler and sends the request. onRequestCompleted parses the JSON
 * reply into MMHistoryModel rows and adds them on the UI thread. childView is shared state: the
 * swipe handlers and updateAccount set it, and each new row reads it so the row shows the same
 * page as the header.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MMHistoryAdapter;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.MMHistoryModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDepositHistory extends MoneymanagementParent implements
		OnRequestListener {

	/**
	 * Index of the header page on screen, 0 or 1; rows copy it into their showFirstPage flag.
	 */
	protected int childView = 0;
	ViewFlipper vfDepositHeader;

	LinearLayout indicat01, indicat02;
	
	ListView lvDepositHistory;
	MMHistoryAdapter adapter;
	TextView tvSNoData;
	ProgressBar progressHistory;
	private RelativeLayout RelativeLayout1;
	
	/**
	 * Runs before any view exists, so only account fields are set here; the inherited helper
	 * resolves them before getDepositHistory builds a request.
	 */
	public MMDepositHistory(String bcdepositActCust, String bcdepositActAcctType) {		
		this.mmActCust = bcdepositActCust;
		this.mmActAcctType = bcdepositActAcctType;
		getFrontAccountAndAcountType();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.mm_deposit_history, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// All views are looked up through the activity, not this fragment's own view, so these ids
		// must be unique in the activity's whole layout.
		RelativeLayout1 = (RelativeLayout)getActivity().findViewById(R.id.RelativeLayout1);
		indicat01 = (LinearLayout)getActivity().findViewById(R.id.indicat01);
		indicat02 = (LinearLayout)getActivity().findViewById(R.id.indicat02);
		vfDepositHeader = (ViewFlipper) getActivity().findViewById(R.id.vfDepositHeader);
		tvSNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		progressHistory = (ProgressBar) getActivity().findViewById(R.id.pgDepositHistory);
		
		lvDepositHistory = (ListView) getActivity().findViewById(R.id.lvDepositHistory);		
		// The adapter starts with null data; rows are only added later from onRequestCompleted.
		adapter = new MMHistoryAdapter(getActivity(), null);
		lvDepositHistory.setAdapter(adapter);
		
		// A left swipe moves to page 1 and a right swipe back to page 0; each acts only when not
		// already on its target page, so repeated swipes in one direction do nothing.
		lvDepositHistory.setOnTouchListener(new OnSwipeTouchListener (getActivity()) {
		    public void onSwipeRight() {
		    	if (childView == 1)  {
		    		childView = 0;
		    		// Every row's flag is flipped so each list row shows the same column set as
		    		// the header page.
		    		for(int i=0; i < adapter.getCount(); i++){
		    			adapter.getItem(i).setShowFirstPage(true);
		    		}
		    		adapter.notifyDataSetChanged();
		    		
		    		vfDepositHeader.setDisplayedChild(0);
		    		
		    		indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
		    		indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
					
		    	}
		    }
		    public void onSwipeLeft() {
		    	if (childView != 1)  {
		    		childView = 1;//second child
		    		
		    		for(int i=0; i < adapter.getCount(); i++){
		    			adapter.getItem(i).setShowFirstPage(false);
		    		}
		    		adapter.notifyDataSetChanged();
		    		
		    		vfDepositHeader.setDisplayedChild(1);
		    		
		    		indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
		    		indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
		    		
		    	}
		    }
		    
		});
		
		getDepositHistory();
		super.onActivityCreated(savedInstanceState);
	}

	private void getDepositHistory() {
		// Clearing first means a reload from updateAccount replaces the old rows instead of
		// appending to them.
		adapter.clear();

		// Without connectivity only a toast is shown; the list stays empty and the no-data label
		// is not changed.
		if (Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> content = new HashMap<String, String>();
				content.put("fn", "MM_GETDEPOSITHISTORY");
				content.put("frontAccount", mmActsFrontAccount);

				Resource.addBaseContentValueWithTicket(content);
				callRequest(content, RequestType.MM_DEPOSIT_HISTORY,
						Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}

	/**
	 * Switches to another customer code and takes the first account under it as the account type,
	 * so that code must have at least one account. The header is reset to page 0 before reloading
	 * so the new rows arrive on the first page.
	 */
	public void updateAccount(String bcdepositActCust) {
		this.mmActCust = bcdepositActCust;		
		listAccItemsAll = Resource.userModel.getAllAcctUnderCustCode(this.mmActCust);
		mmActAcctType = listAccItemsAll.get(0);
		getFrontAccountAndAcountType();
		
		vfDepositHeader.setDisplayedChild(0);
		childView = 0;
		indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
		indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
		
		getDepositHistory();
	}

	/**
	 * Posts to the UI thread, so it can be called from the request callbacks whatever thread they
	 * run on.
	 */
	private void showNoData(final boolean isShow) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isShow) {
					tvSNoData.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the label's layout space, so the list does not shift when it
					// hides.
					tvSNoData.setVisibility(View.INVISIBLE);
				}
			}

		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestType requestType) {
		Resource.showProgressRequest(Resource.requestMessage
				.getRequestMessage(requestType));
	}

	@Override
	public void onRequestEnd() {
		Resource.hideProgressRequest();
	}

	@Override
	public void onRequestCompleted(RequestType type, String rawString) {
		switch (type) {

		case MM_DEPOSIT_HISTORY:
			try {
				String chequeAmount, amount;

				// Expected reply: a JSON array whose first object has an integer status and a msg
				// object holding a Deposit array.
				JSONArray arr = new JSONArray(rawString);

				JSONObject obj = arr.getJSONObject(0);

				if (obj.getInt("status") == 1) {
					JSONObject msg = obj.getJSONObject("msg");

					JSONArray depositList = msg.getJSONArray("Deposit");
					if (depositList.length() > 0) {
						for (int i = 0; i < depositList.length(); i++) {
							JSONObject item = depositList.getJSONObject(i);

							final MMHistoryModel mmHistoryModel = new MMHistoryModel();
							// depby picks the amount field: "CHEQUE" in any letter case uses
							// chequeamount, anything else uses cashamount; e.g. depby "Cheque"
							// reads chequeamount.
							chequeAmount = (String) item.get("depby");
							if (chequeAmount.toUpperCase().equals("CHEQUE")) {
								amount = item.get("chequeamount").toString();
							} else {
								amount = item.get("cashamount").toString();
							}

							mmHistoryModel.setMmHistory01(item.get("depby").toString());
							mmHistoryModel.setMmHistory02(item.get("acct_type").toString());
							mmHistoryModel.setMmHistoryDate(item.get("deposit_date").toString());
							mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(amount));
							mmHistoryModel.setMmHistoryStatus(item.get("status").toString());
							mmHistoryModel.setMmHistoryLastUpdate(item.get("lastupdate").toString());
							mmHistoryModel.setMmHistoryRefNo(item.get("id").toString());
							
							// Each row is added in its own UI-thread runnable, and childView is
							// read when it runs, so the row matches the header page at that
							// moment.
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									mmHistoryModel.setShowFirstPage(childView == 0);
									adapter.add(mmHistoryModel);
									adapter.notifyDataSetChanged();
									showNoData(false);
								}
							});
						}
					} else {
						showNoData(true);
					}
				} else {
					// A status other than 1 is shown the same way as an empty Deposit list.
					showNoData(true);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// After a parse error the label is shown only when the adapter holds no rows.
				showNoData(adapter.getCount() == 0);
			}

			break;

		}

	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		// The toast is the request's message with "Failed" appended; the list is left as it was.
		Resource.showToast(Resource.requestMessage
				.getRequestMessage(requestType) + "Failed");

	}

}
