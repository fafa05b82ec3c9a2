/*
 * Shows the settlement summary for the current account and lets the user switch accounts. On
 * creation it posts a task that swaps a new SettlementSummary into R.id.loSettlement. It also
 * wires the account button to open a bottom popup with an account list. Picking an entry rewrites
 * the shared Resource.currentAccount, saves it through SpUtil, relabels the button and reloads the
 * summary. An account whose type name contains "Derivatives" is swapped for the first list entry
 * during setup. onResume relaunches the app when the gateway URL or token is gone.
 */
package com.jalnotor.poemsii.fragment.Settlement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class Settlement extends POEMSFragment {

	protected boolean showSum;
	LinearLayout parentLayout;
	TextView tvSettlementBtnAccount, tvShowAccount;

	/**
	 * Bound to the looper of the thread that constructs the fragment; runPager is posted to it and
	 * removed from it in onPause.
	 */
	private final Handler handler = new Handler();

	private Runnable runPager;

	/**
	 * Matched as a substring of getsAcctTypeFullName(), so any type name containing this word
	 * counts as a derivatives account.
	 */
	final String CHECK_DERIVATIVES_ACCOUNT_TYPE = "Derivatives";

	public Settlement() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settlement, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		tvSettlementBtnAccount = (TextView)getActivity().findViewById(R.id.tvSettlementBtnAccount);
		tvSettlementBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());
		
		// Posting defers the summary swap until after onActivityCreated returns, and lets onPause
		// cancel it if it has not run yet.
		runPager = new Runnable() {
	
			@Override
			public void run() {
				showSettlement();
			}
		};
		
		handler.post(runPager);
		
		// This separately inflated layout is used only as the anchor view passed to
		// showAtLocation.
		parentLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.settlement, null);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		// A tap anywhere on the popup's root view closes it.
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(puSelectAccount.isShowing()){
					puSelectAccount.dismiss();
				}
			}
		});
		
		tvShowAccount = (TextView)viewSelectAccount.findViewById(R.id.tvShowAccount);
		tvShowAccount.setText("User ID : "+Resource.currentAccount.getLoginName());

		tvSettlementBtnAccount.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A new focusable popup is built on every tap. Height rule: more than four adapter
				// entries gives a fixed height of 800 pixels, otherwise it wraps its content; for
				// example 5 accounts give 800 and 3 give WRAP_CONTENT.
				puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT, 
						arrayAcclistAdapter.getCount()>4?800:LayoutParams.WRAP_CONTENT, true);
				puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
				puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			}
		});
		
		lvAccount = (ListView)viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener (new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With several customer codes, the list entry is already the full key for
				// getAcctModel. With one, entries lack the code, so "custCode : " is prefixed; for
				// example code 123 and entry E give "123 : E".
				if(Resource.userModel.getListCustCodeCount() > 1){
					String temp = arrayAcclistAdapter.getItem(position);
					Resource.currentAccount = Resource.userModel.getAcctModel(temp);
				}else{
					String temp = Resource.currentAccount.getCustCode()+" : "+arrayAcclistAdapter.getItem(position);
					Resource.currentAccount = Resource.userModel.getAcctModel(temp);
				}
				// The new account is saved first, then the button is relabelled, the popup closed
				// and the summary rebuilt for the new account.
				SpUtil.setActiveAccount(getActivity(), Resource.currentAccount.getAccount());
				tvSettlementBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());
				
				if(puSelectAccount.isShowing()){
					puSelectAccount.dismiss();
				}
				
				showSettlement();
			}
		});
		
		// Called before the check below, which reads entry 0 of arrayAcclistAdapter.
		createAccountListWithoutDerivative();
		
		// The label is set first using the same key format as the item click, because the
		// currentAccount lookup after it reads that label text back.
		if(Resource.currentAccount.getsAcctTypeFullName().contains(CHECK_DERIVATIVES_ACCOUNT_TYPE)){
			if(Resource.userModel.getListCustCodeCount() > 1){
				tvSettlementBtnAccount.setText(arrayAcclistAdapter.getItem(0));
			}else{
				tvSettlementBtnAccount.setText(Resource.currentAccount.getCustCode() + " : " + arrayAcclistAdapter.getItem(0));
			}
			//set first account non derivatives
			Resource.currentAccount = Resource.userModel.getAcctModel(tvSettlementBtnAccount.getText().toString());
		}

		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public void onPause() {
		handler.removeCallbacks(runPager);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Without a gateway URL or token no request can be made. The app's launch intent is
		// started on a cleared task, this activity finishes, and the process exits with status 2,
		// so super.onResume is not reached.
		if(Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null){
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			
			getActivity().finish();
			System.exit(2);
		}
		
		super.onResume();
	}
	
	/**
	 * Each call builds a fresh SettlementSummary and replaces whatever occupies R.id.loSettlement
	 * under the tag "settlement_summary", without adding to the back stack. Any exception is only
	 * printed.
	 */
	public void showSettlement(){
		Fragment settlementSummary;
		try {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			settlementSummary = new SettlementSummary();
			fragmentTransaction.replace(R.id.loSettlement, settlementSummary, "settlement_summary");
			fragmentTransaction.commit();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
