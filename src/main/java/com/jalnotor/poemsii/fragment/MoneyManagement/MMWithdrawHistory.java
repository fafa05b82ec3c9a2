/*
 * Shows a customer's money-management withdrawal history in a list whose rows and header have two
 * pages, switched by swiping. onActivityCreated binds the views, attaches the swipe handlers and
 * starts the first history request. Results come back through onRequestCompleted, which parses the
 * JSON, builds one model per withdrawal and adds it on the UI thread, or shows the no-data label.
 * updateAccount switches customer, resets the header to the first page and reloads. The childView
 * field is shared between the swipe handlers, which set it, and the result parser, which reads it
 * so new rows open on the page currently shown.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.annotation.SuppressLint;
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

public class MMWithdrawHistory  extends MoneymanagementParent implements OnRequestListener {
	private RelativeLayout RelativeLayout1;
	ProgressBar progressHistory;
	ListView lvWithdrawHistory;
	TextView tvSNoData;
	MMHistoryAdapter adapter;
	LinearLayout indicat01,indicat02,loBackToDeductionMenu;
	ViewFlipper vfWithdrawHeader;
	private final int FIRST_CHILD = 0;
	private final int SECOND_CHILD = 1;
	
	/**
	 * 0 while the first page is shown and 1 after a left swipe; updateAccount resets it to 0.
	 */
	protected int childView = 0;
	 
	 /**
	  * Stores the customer code and account type in fields inherited from the parent, then lets
	  * the parent's getFrontAccountAndAcountType run.
	  */
	 public MMWithdrawHistory(String cust, String type) {
		 mmActCust = cust;
		 mmActAcctType = type;
		 getFrontAccountAndAcountType();
	 }
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.mm_withdraw_history, container, false);
		return v;
	}
	 
	 @SuppressLint("ClickableViewAccessibility")
	@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// Views are looked up through the activity, not the inflated fragment view, so these
			// ids must exist in the activity's hierarchy by now.
			RelativeLayout1 = (RelativeLayout)getActivity().findViewById(R.id.RelativeLayout1);
			indicat01 = (LinearLayout)getActivity().findViewById(R.id.indicat01);
	        indicat02 = (LinearLayout)getActivity().findViewById(R.id.indicat02);
			vfWithdrawHeader = (ViewFlipper) getActivity().findViewById(R.id.vfWithdrawHeader);

				tvSNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
				progressHistory = (ProgressBar) getActivity().findViewById(R.id.pgWithdrawHistory);
				lvWithdrawHistory = (ListView) getActivity().findViewById(R.id.lvWithdrawHistory);
				// The adapter starts with no list; rows arrive later through add in
				// onRequestCompleted.
				adapter = new MMHistoryAdapter(getActivity(), null);
				lvWithdrawHistory.setAdapter(adapter);
				lvWithdrawHistory.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
					@Override
					public void onSwipeLeft() {
						// A repeated left swipe does nothing; otherwise every loaded row's page
						// flag is flipped and redrawn, and the header and indicators move to the
						// second page.
						if (childView != SECOND_CHILD) {
							childView = 1;
							for(int i = 0; i < adapter.getCount(); i++)
								adapter.getItem(i).setShowFirstPage(false);
							adapter.notifyDataSetChanged();
							vfWithdrawHeader.setDisplayedChild(SECOND_CHILD);
							indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
				            indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
							
						}
					}
					public void onSwipeRight() {
						// Only acts from the second page and mirrors the left swipe, restoring
						// rows, header and indicators to the first page.
						if (childView == SECOND_CHILD ) {
							childView = 0;
							for(int i = 0; i < adapter.getCount(); i++)
								adapter.getItem(i).setShowFirstPage(true);
							adapter.notifyDataSetChanged();
							vfWithdrawHeader.setDisplayedChild(FIRST_CHILD);
							indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
				            indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
						}
					}

				});
				
				// The request only starts here; its results arrive later through the
				// OnRequestListener callbacks.
				getWithdrawHistory();
				super.onActivityCreated(savedInstanceState);
			
		}
	 @Override
	 public void onPause()
	    { 
	        super.onPause();  // Always call the superclass method first
	    }
	 
	 @Override
		public void onDestroy() {
			super.onDestroy();
		}
	 
		@Override
		public void onRequestStart(RequestType request) {
			// The progress text is chosen by request type; onRequestFailed reuses that text with
			// "Failed" appended directly, without a space.
			Resource.showProgressRequest(Resource.requestMessage
					.getRequestMessage(request));
	
		}
	
		@Override
		public void onRequestEnd() {
			Resource.hideProgressRequest();
		}
	
		@Override
		public void onRequestFailed(RequestType request) {
			Resource.showToast((Resource.requestMessage
					.getRequestMessage(request) + "Failed"));
		}
	 
	 private void getWithdrawHistory() {
		// Cleared before the connectivity check, so a reload while offline leaves an empty list
		// and only a toast.
		adapter.clear();
		if (Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> listParam = new HashMap<String, String>();

				listParam.put("fn", "MM_GETWITHDRAWHISTORY");
				listParam.put("frontAccount", mmActsFrontAccount);

				// Shared base values are added to the same parameter map before the request is
				// sent.
				Resource.addBaseContentValueWithTicket(listParam);

				callRequest(listParam, RequestType.MM_WITHDRAW_HISTORY,
						Resource.poemsEnv.getkGateWay_URL());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// There is no internet connection.
			Resource.showToast("Please check your internet signal");
		}
	}
	 
	 
	 public void updateAccount(String cust) {
		 
		  // Takes the first account listed under the new customer as the active type, and resets
		  // the header and childView so reloaded rows open on the first page.
		  mmActCust = cust;
				listAccItemsAll = Resource.userModel.getAllAcctUnderCustCode(mmActCust);
				mmActAcctType = listAccItemsAll.get(0);
				getFrontAccountAndAcountType();
				vfWithdrawHeader.setDisplayedChild(FIRST_CHILD);
				childView = 0;
				indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
	            indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
			 
			getWithdrawHistory();
		}
	 
	 /**
	  * Posts to the UI thread so it can be called from the request callback; INVISIBLE hides the
	  * label but keeps its layout space.
	  */
	 private void showNoData(final boolean flag){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if(flag){
						tvSNoData.setVisibility(View.VISIBLE);
					}else {
						tvSNoData.setVisibility(View.INVISIBLE);
					}
			    }
			}); //close runOnUiThread
			
		}
	 
	 @Override
		public void onRequestCompleted(RequestType request, String modelToJson) {
			switch (request) {
			case MM_WITHDRAW_HISTORY:
				JSONArray listJson;
				try {
					// Expects an array whose first object holds status and msg.Withdraw; status 1
					// with a non-empty Withdraw array fills the list, while any other status or an
					// empty array shows the no-data label.
					listJson = new JSONArray(modelToJson);
					JSONObject json = listJson.getJSONObject(0);
					
					 int status = json.getInt("status");
						if (status == 1) {
							JSONObject List = json.getJSONObject("msg");
							JSONArray ListArray = List.getJSONArray("Withdraw");
							 
							if (ListArray.length() > 0) {
								for (int i = 0; i < ListArray.length(); i++) {
									
									JSONObject json_data = ListArray.getJSONObject(i);
									final MMHistoryModel mmHistoryModel = new MMHistoryModel();
									// A row parsed after a left swipe (childView 1) starts on its
									// second page, matching the header.
									mmHistoryModel.setShowFirstPage(childView != 1);
									mmHistoryModel.setMmHistory01(json_data.get("accttype").toString());
									mmHistoryModel.setMmHistory02(json_data.get("rec").toString());
									mmHistoryModel.setMmHistoryDate(json_data.get("withdraw_date").toString());
									// The formatted amount and the currency sit on two lines, e.g.
									// the result of Resource.numberFormat for withdraw_amount,
									// then a line break, then the sCurrency value.
									mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(
											json_data.get("withdraw_amount").toString()) + "\n"
											+ json_data.get("sCurrency"));
									mmHistoryModel.setMmHistoryStatus(json_data
											.get("status").toString());
									mmHistoryModel.setMmHistoryLastUpdate(json_data
											.get("lastupdate").toString());
									mmHistoryModel.setMmHistoryRefNo(json_data
											.get("id").toString());
									// Each row is posted to the UI thread on its own, and each
									// post also hides the no-data label.
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
										    adapter.add(mmHistoryModel);
										    adapter.notifyDataSetChanged();
										    showNoData(false);
									    }
									});//runOnUiThread
								}
							}else{
								
								showNoData(true);
							}
						}else{
							
							showNoData(true);
							
						}
				} catch (JSONException e) {
					// On a parse error the label is shown only if no rows are in the adapter yet;
					// rows already added stay.
					showNoData(adapter.getCount() == 0);
				}
				break;

			}
		}
}
