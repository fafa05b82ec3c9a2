/*
 * Top bar of the portfolio screen with three buttons. Chart pushes a chart header and chart body,
 * Wealth Tracker starts WealthTrackerActivity, and Refresh asks the fragment tagged "Portfolio" to
 * reload. The Wealth Tracker button shows or hides according to the configured wealth tracker type
 * and the account's stock flag. That check first runs against the current account, then again
 * whenever a "portfolio_action_type" broadcast carries an "isStock" extra.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.WealthTrackerActivity;
import com.jalnotor.poemsii.resource.Resource;

public class PortfolioHeader extends Fragment{
	private ImageView btnPortfolioRefresh;
	private ImageView btnPortfolioChart;
	private ImageView btnPortfolioWealthtracker;
	/**
	 * Configured wealth tracker type, read once in onActivityCreated; setWealthUI switches on it.
	 */
	String WealthType;
	FragmentManager fm;
	ActionReceiver actionRec;

	/**
	 * String codes that checkAccountType compares against the account's isStock value.
	 */
	final  String IS_STOCK = "1";
	final  String WEALTH_SHOW_ITEM = "1";
	final  String WEALTH_NOT_SHOW_ITEM = "0";
	final  String IS_TFEX = "0";
	final  String IS_ALL = "2";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.portfolio_header, container,false);
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		fm = getActivity().getSupportFragmentManager();
		WealthType = Resource.poemsEnv.getWhealthTracker_type();
		// Registered on the application context for "portfolio_action_type"; unregistered in
		// onDestroyView.
		actionRec = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("portfolio_action_type");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		ContextCompat.registerReceiver(getActivity().getApplicationContext(), actionRec, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		btnPortfolioChart = (ImageView) getActivity().findViewById(R.id.btnPortfolioChart);
		btnPortfolioChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try{
                    // Chart header and body are added over the current content, not in place of
                    // it, in one transaction on the "Portfolio" back stack entry, so Back removes
                    // both together. A failure is logged and the click does nothing.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.head_content, new ChartHeader(), "portfolio_chart_header");
                    fragmentTransaction.add(R.id.body_content, new Chart(), "portfolio_chart");
                    fragmentTransaction.addToBackStack("Portfolio");
                    fragmentTransaction.commit();
                }catch (Exception e){
                    Log.e("PortfolioHeader", "Could not open portfolio chart", e);
                }
			}
		});
		
		btnPortfolioWealthtracker = (ImageView) getActivity().findViewById(R.id.btnPortfolioWealthtracker);
		btnPortfolioWealthtracker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WealthTrackerActivity.class);
				startActivity(intent);
			}
		});
		
		btnPortfolioRefresh = (ImageView) getActivity().findViewById(R.id.btnPortfolioRefresh);
		btnPortfolioRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try{
                    // If no fragment carries the "Portfolio" tag, nothing happens; any exception,
                    // such as a cast failure, is swallowed silently.
                    Portfolio fragment = (Portfolio) fm.findFragmentByTag("Portfolio");
                    if(fragment != null){
                        fragment.showPort();
                    }
                }catch (Exception e){}

			}
		});
		super.onActivityCreated(savedInstanceState);
		// Must run after btnPortfolioWealthtracker has been looked up, because checkAccountType
		// sets its visibility.
		defaultUI();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getApplicationContext().unregisterReceiver(actionRec);
	}
	private void defaultUI(){
		setWealthUI(Resource.currentAccount.getIsStock());
	}
	private void setWealthUI(String isStock) {
        // "A" always shows the button and an unknown type always hides it, whatever the account.
        // "E" shows it for isStock "1", and "T" shows it for isStock "0". A null type or a null
        // isStock under "E" or "T" throws, and the catch leaves the visibility unchanged.
        try {
            switch (WealthType) {
                case "A" :
                    checkAccountType(IS_STOCK,IS_ALL);
                    break;
                case "E" :
                    checkAccountType(isStock, IS_STOCK);
                    break;
                case "T" :
                    checkAccountType(isStock, IS_TFEX);
                    break;
                default:
                    checkAccountType(IS_TFEX, IS_ALL);
            }
        }catch (Exception e){}
	} 
	private void checkAccountType(String accType,String poemType){
		
		// IS_ALL is treated as IS_STOCK for the comparison. So ("1","2") shows the button,
		// ("0","2") hides it, and ("0","0") shows it.
		if(accType.equals(poemType.equals(IS_ALL)?IS_STOCK:poemType)){
			btnPortfolioWealthtracker.setVisibility(View.VISIBLE);
		}else{
			btnPortfolioWealthtracker.setVisibility(View.GONE);
		}
	}
	public class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// A broadcast without the extra gives null, which changes nothing under "E" or "T"
				// and is ignored under the other types.
				String isStock = intent.getStringExtra("isStock");
				setWealthUI(isStock);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
